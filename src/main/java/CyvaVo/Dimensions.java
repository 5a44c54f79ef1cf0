package CyvaVo;

/**
 * frequency and height dimensions of sounding data
 */
public class Dimensions {

    /**
     * Start Frequency
     */
    public double sFreq;
    /**
     * End Frequency
     */
    public double eFreq;
    /**
     * Increment Frequency
     */
    public double iFreq;
    /**
     * Quantity of Frequency items
     */
    public int tFreq;
    /**
     * Start Height
     */
    public double sHeight;
    /**
     * End Height
     */
    public double eHeight;
    /**
     * Increment Height
     */
    public double iHeight;
    /**
     * Quantity of Height items
     */
    public int tHeight;

    /**
     * Empty heights block value
     */
    public double emptyHeights;

    /**
     * reset frequency and height dimensions to 0
     */
    public void init() {
        // emptyHeights is not reset here.
        sFreq = 0;
        eFreq = 0;
        iFreq = 0;
        tFreq = 0;

        sHeight = 0;
        eHeight = 0;
        iHeight = 0;
        tHeight = 0;
    }

    /**
     * set dimensions
     *
     * @param startFreq   Start Frequency
     * @param endFreq     End frequency
     * @param freqStep    Increment frequency
     * @param startHeight Start Height
     * @param endHeight   End Height
     * @param heightStep  Increment Height
     */
    public void set(double startFreq, double endFreq, double freqStep,
                    double startHeight, double endHeight, double heightStep) {

        sFreq = startFreq;
        eFreq = endFreq;
        iFreq = freqStep;
        // Counts truncate toward zero and leave out the end point. For example, 2.0 to 10.0 in
        // steps of 0.5 gives 16, not 17.
        tFreq = (int) ((eFreq - sFreq) / iFreq);

        sHeight = startHeight;
        eHeight = endHeight;
        iHeight = heightStep;
        tHeight = (int) ((eHeight - sHeight) / iHeight);
    }

    /**
     * @return true if any frequency items are available
     */
    public boolean anyDataAvailable() {
        // Only the frequency bounds are checked. Both being zero means nothing was set, as after
        // init().
        if ((sFreq == 0) && (eFreq == 0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return number of height steps to empty heights
     */
    public int emptyHeightSteps() {
        // Rounds to the nearest step. For example, 25 with a step of 10 gives 3, since 2.5 rounds
        // up.
        return (int) Math.round(emptyHeights / iHeight);
    }

}
