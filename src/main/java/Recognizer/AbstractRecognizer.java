package Recognizer;

/**
 * Adds drawing and data input to Recognizer; getDataElement indexes the pData rows and columns.
 */
public interface AbstractRecognizer extends Recognizer {

    public void setDrawing(Drawing pDrawing);

    /**
     * Sets data for process
     * @param pX float[]
     * @param pY float[]
     * @param pData float[][]
     */
    public void setData(float[] pX, float[] pY, float[][] pData);

    public float getDataElement(int pRow,int pCol);

}
