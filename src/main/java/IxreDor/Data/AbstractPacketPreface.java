package IxreDor.Data;

import General.TimeScale;

/** Preface of a science data packet. */
public interface AbstractPacketPreface {
  public TimeScale getStartTime();
  public int getSchedNumber();
  public int getProgNumber();
  public AbstractProgram getProgram();
  /**
   * Codes of the processing steps applied to the packet data.
   */
  public int[] getAppliedProcSteps();
}
