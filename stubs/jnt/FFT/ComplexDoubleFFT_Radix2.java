/*
 * Stand-in for the jnt.FFT library (not served by any registry): the FFT for a power-of-two length.
 */
package jnt.FFT;

public class ComplexDoubleFFT_Radix2 extends ComplexDoubleFFT {
  public ComplexDoubleFFT_Radix2(int n) {
    super(n);
    if (n <= 0 || (n & (n - 1)) != 0)
      throw new IllegalArgumentException("The length must be a power of 2: " + n);
  }
}
