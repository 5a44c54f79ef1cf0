/*
 * Version 1 of the preface: every constructor forwards to Preface, and the value constructor
 * always passes false as its first argument. Upgrading is rejected because no earlier version
 * exists.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ScData.Preface.UniPreface;

/**
 * 
 * Version 1 of Preface.
 * 
 */

public class PrefaceV1 extends Preface {

  public static final String MNEMONIC = "PRF";

  public static final String NAME = "Preface of Data Header";

  public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

  /**
   * Left empty, consistent with NUMBER_OF_CONSISTENCY_ERRORS being 0.
   */
  public static final String[] errConsistencies = {};

  public PrefaceV1(byte[] data) throws IllegalDataFieldException {
    super(data);
  }

  public PrefaceV1(byte[] data, int offset) throws IllegalDataFieldException {
    super(data, offset);
  }

  public PrefaceV1(TimeScale startTime, int schedNumber, int progNumber, AbstractProgram program, int[] appliedProcSteps, int numberOfStepsAppInESC, GenGlobalProcessingParameters gp) {
    // The false argument is fixed for this version; the other values pass through unchanged.
    super(false, startTime, schedNumber, progNumber, program, appliedProcSteps, numberOfStepsAppInESC, gp);
  }

  public PrefaceV1() {
    super();
  }

  /* ============ Upgrade ========== */

  /**
   * 
   * This is the first version of Preface, so there is nothing to upgrade from; always throws.
   * 
   */
  @Override
  public UniPreface upgradeFromPreviousVersion(UniPreface previousPreface) {
    throw new RuntimeException("illegal call: this is the first version of Preface");
  }

}
