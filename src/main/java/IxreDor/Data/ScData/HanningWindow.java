package IxreDor.Data.ScData;

/**
 * Hanning (raised cosine) window: w(n) = 0.5 - 0.5*cos(2*pi*n/(length-1)), zero at both ends and
 * 1 in the middle; a window of length 1 is 1.
 */
public class HanningWindow extends ConvolutionWindow {

    public HanningWindow(int length) {
        super(length);
    }

    @Override
    public double getWinValue(int n) {
        if (n < 0 || n >= length)
            throw new IllegalArgumentException("HanningWindow: n is out of window, " + n);
        // For length 1 the formula would divide 0 by 0 and give NaN.
        if (length == 1) return 1.;
        // With length 5, n = 2 gives 0.5 - 0.5*cos(pi) = 1.
        return 0.5 - 0.5 * Math.cos(2. * Math.PI * n / (length - 1));
    }
}
