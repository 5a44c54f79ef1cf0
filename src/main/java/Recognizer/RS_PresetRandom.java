package Recognizer;

import General.StrictProperties;

import java.util.Random;

/**
 * Input for testing the recognizers: number dots of weight 1 at random cells of the image area;
 * the echoes themselves are not used.
 */
public class RS_PresetRandom extends ImageToDotsStep {

    public int number = 200;

    /**
     * Not seeded, so each call gives different dots.
     */
    private Random random = new Random();

    public String getStepShortName() {
        return "PresetRandom";
    }

    public String getStepFullName() {
        return "Preset random dots";
    }

    void detect(double[][] data, Dots dots) {
        // Column 0 sets the height range for the random cells.
        if (data.length == 0 || data[0].length == 0) return;
        // Zero or a negative number gives no dots; the same cell may be drawn more than once.
        for (int i = 0; i < number; i++)
            dots.add(random.nextInt(data.length), random.nextInt(data[0].length), 1);
    }

    public void setAlgorithmParameters(StrictProperties p) {
        number = p.get("Number", number);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("Number", number);
    }
}
