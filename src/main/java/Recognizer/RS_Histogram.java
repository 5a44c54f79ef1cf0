package Recognizer;

/**
 * Height profile of the ionogram: the output image shows, at each height, a bar from the first
 * frequency as long as the number of echo cells (above 0) at that height, valued by that number.
 */
public class RS_Histogram extends RecognitionStep {

    public String getStepShortName() {
        return "Histogram";
    }

    public String getStepFullName() {
        return "Height histogram of echoes";
    }

    public String getInputContentClassName() {
        return "Recognizer.ImageContent";
    }

    public String getOutputContentClassName() {
        return "Recognizer.ImageContent";
    }

    public boolean nextStep() {
        double[][] data = ((ImageContent) inputContent).data;
        ImageContent image = new ImageContent();
        image.data = new double[data.length][data.length == 0 ? 0 : data[0].length];
        // Column 0 sets the height range for all columns.
        for (int y = 0; y < (data.length == 0 ? 0 : data[0].length); y++) {
            int count = 0;
            // Counts cells above 0, not above a threshold.
            for (int x = 0; x < data.length; x++) if (data[x][y] > 0) count++;
            // count never exceeds the number of frequencies, so the bar fits: 3 echo cells fill x
            // 0..2 with 3.
            for (int x = 0; x < count; x++) image.data[x][y] = count;
        }
        outputContent = image;
        return false;
    }
}
