/*
 * Stand-in for the jnt.FFT library (not served by any registry): the FFT for any length.
 */
package jnt.FFT;

public class ComplexDoubleFFT_Mixed extends ComplexDoubleFFT {
  public ComplexDoubleFFT_Mixed(int n) {
    super(n);
  }
}
