/*
 * Stand-in for the jnt.FFT library (not served by any registry): the complex FFT that the science
 * data processing calls. It hands the work on to the served JTransforms package.
 */
package jnt.FFT;

import org.jtransforms.fft.DoubleFFT_1D;

/** Complex FFT of n points; the data array holds n complex values interleaved as re, im. */
public abstract class ComplexDoubleFFT {
  private final DoubleFFT_1D fft;

  public ComplexDoubleFFT(int n) {
    fft = new DoubleFFT_1D(n);
  }

  /** Forward transform (exponent sign -1), in place. */
  public void transform(double[] data) {
    // The jnt.FFT class also offers backtransform, inverse and normalization, and this stub does
    // not.
    fft.complexForward(data);
  }
}
