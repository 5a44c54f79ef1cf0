package Recognizer;

/**
 * Recognition step that turns a dot pattern into traces; the intermediate rotors, clusters and
 * segments are kept for drawing.
 */
public abstract class TraceRecognizer extends RecognitionStep implements AbstractRecognizer {

    /**
     * The setData arrays are held by reference, not copied, so the caller's later changes show
     * here.
     */
    protected float[] dataX;
    protected float[] dataY;
    protected float[][] data;

    public abstract Rotors getRotors();

    public abstract Clusters getClusters();

    public abstract TraceSegments getTraceSegments();

    public abstract Traces getTraceList();

    public abstract int getQtyOfTraces();

    public abstract Tracel[] getTrace(int index);

    public void setData(float[] pX, float[] pY, float[][] pData) {
        dataX = pX;
        dataY = pY;
        data = pData;
    }

    public float getDataElement(int pRow, int pCol) {
        // Data is indexed row first; an index out of range throws.
        return data[pRow][pCol];
    }
}
