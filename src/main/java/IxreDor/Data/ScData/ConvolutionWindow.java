/*
 * Abstract window that multiplies a run of length array elements, optionally strided, by weights a
 * subclass defines through getWinValue; the weights are computed once on the first apply and
 * cached.
 */
package IxreDor.Data.ScData;

public abstract class ConvolutionWindow {

    protected int length;
    protected double[] winValues;

    public ConvolutionWindow (int length) {
        if (length <= 0)
            throw new IllegalArgumentException ("ConvolutionWindow: length should be > 0");
        this.length = length;
    }

    public void apply (double[] data) {
        apply (data, 0);
    }
    /**
     * For interleaved re/im data: weights the real parts at even indices and the imaginary parts
     * at odd indices of length complex samples.
     */
    public void applyComplex (double[] data) {
        apply (data, 0, 2);
        apply (data, 1, 2);
    }
    public void apply (double[] data, int off) {
        apply (data, off, 1);
    }
    public void apply (double[] data, int off, int stride) {
        if (data == null)
            throw new IllegalArgumentException ("ConvolutionWindow: data is null!");
        // The last touched index is off + stride*(length-1), e.g. length 4, stride 2, off 1
        // touches 1, 3, 5, 7 and needs data.length of at least 8.
        if ((off < 0) || (off + stride * (length - 1) >= data.length))
            throw new IllegalArgumentException ("ConvolutionWindow: off, stride or its combination is illegal!");

        if (winValues == null)
            calcWinValues ();
        for (int i = 0, j = 0; i < length; i++) {
            data[off + j] *= winValues[i];
            j += stride;
        }
    }

    public abstract double getWinValue (int n);

    private void calcWinValues () {
        winValues = new double[length];
        for (int i = 0; i < length; i++)
            winValues[i] = getWinValue (i);
    }

}
