package Recognizer;

/**
 * Recognition step that filters an image: each cell of the output image is computed from the
 * input image around the same cell.
 */
public abstract class ImageFilterStep extends RecognitionStep {

    public String getInputContentClassName() {
        return "Recognizer.ImageContent";
    }

    public String getOutputContentClassName() {
        return "Recognizer.ImageContent";
    }

    /** Filtered value of cell (x, y) */
    abstract double filter(double[][] data, int x, int y);

    /**
     * The image is filtered in one step into a new image.
     */
    public boolean nextStep() {
        double[][] data = ((ImageContent) inputContent).data;
        ImageContent image = new ImageContent();
        // The output has the shape of the input, with every column as long as column 0; an empty
        // image gives an empty one.
        image.data = new double[data.length][data.length == 0 ? 0 : data[0].length];
        // The result goes into a new array, so filter always reads unfiltered neighbours.
        for (int x = 0; x < data.length; x++)
            for (int y = 0; y < data[x].length; y++)
                image.data[x][y] = filter(data, x, y);
        outputContent = image;
        // False: the whole result is ready after this one call.
        return false;
    }
}
