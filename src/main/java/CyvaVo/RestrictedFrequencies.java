/*
 * Keeps a list of closed frequency intervals and tests whether a frequency falls in any of them,
 * ends included. Intervals may overlap and are never merged.
 */
package CyvaVo;

import java.util.Vector;

/** Frequency intervals (kHz) in which the sounder does not transmit. */
public class RestrictedFrequencies {
  private Vector<double[]> intervals = new Vector<double[]>();

  public void init() {
    intervals.clear();
  }

  public void add(double startFreq_kHz, double endFreq_kHz) {
    intervals.add(new double[] {startFreq_kHz, endFreq_kHz});
  }

  public boolean isRestricted(double freq_kHz) {
    for (double[] interval : intervals)
      if (freq_kHz >= interval[0] && freq_kHz <= interval[1]) return true;
    return false;
  }
}
