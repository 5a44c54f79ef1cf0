package EllaLia;

/**
 * Annealing schedule of the rotor network: the temperature falls geometrically from the start
 * temperature to the stop temperature over processLength steps and stays there afterwards.
 */
public class TemperatureScheme {
    private float startTemperature = 2.05f;
    private float stopTemperature = 0.05f;
    private int processLength = 20;
    private double[] temperatures;

    public TemperatureScheme() {
        calculate();
    }

    public float getStartTemperature() { return startTemperature; }

    public void setStartTemperature(float t) { startTemperature = t; }

    public float getStopTemperature() { return stopTemperature; }

    public void setStopTemperature(float t) { stopTemperature = t; }

    public int getProcessLength() { return processLength; }

    /**
     * At least 1, so calculate never takes a zeroth root and the schedule has a distinct end.
     */
    public void setProcessLength(int length) { processLength = Math.max(length, 1); }

    /**
     * Rebuilds the schedule from the current start, stop and length.
     */
    public void calculate() {
        // The setters do not call this; until it runs, get keeps the old schedule.
        temperatures = new double[processLength + 1];
        // With the defaults, (0.05 / 2.05)^(1/20) is about 0.83 per step.
        double ratio = Math.pow(stopTemperature / startTemperature, 1.0 / processLength);
        temperatures[0] = startTemperature;
        for (int i = 1; i <= processLength; i++)
            temperatures[i] = temperatures[i - 1] * ratio;
        // Set exactly so rounding in the repeated products cannot leave the last step off the stop
        // temperature.
        temperatures[processLength] = stopTemperature;
    }

    /**
     * Temperature at the given step; steps past the end give the stop temperature.
     */
    public double get(int step) {
        // Negative steps give the start temperature.
        if (step < 0) step = 0;
        if (step >= temperatures.length) step = temperatures.length - 1;
        return temperatures[step];
    }
}
