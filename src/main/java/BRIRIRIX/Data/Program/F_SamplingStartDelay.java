package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * The Database Field for *Sampling Start Delay*.
 */
public class F_SamplingStartDelay extends IntegerField {
  /**
   * The standard constructor. Creates binary representation of an integer field in
   * not-initialized state.
   */
  public F_SamplingStartDelay() {
    // Units come from the shortest interpulse period.
    super( FD_SamplingStartDelay.desc);
  }
}
