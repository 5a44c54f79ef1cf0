/*
 * Declares what a measurement's science-data preface offers on top of the common science-data
 * header and upgradeability: versions of the ESC, PROGSCHED and RFIL, access to the UniPreface, a
 * shallow clone, size expectations of the measurement, and put methods for the start time,
 * numbers, program and applied steps.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniPreface;

/** Preface of the science data of a measurement. */
public interface AbstractScPreface extends AbstractCommonScPreface, Upgradeable {
  public UniPreface getUniPreface();
  public AbstractScPreface shallowClone();
  public GeneralDataGroupHeader createEmptyDataGroupHeader();
  public String getESCVersionStr();
  public int getProgSchedVersion();
  public int getRFILVersion();
  public int getIndexOfProcStepAppliedSoFar();
  /**
   * Reads the shortened form from data at byteOffset, and packShortened writes it there; both
   * signal a bad field with IllegalDataFieldException.
   */
  public String extractShortened(byte[] data, int byteOffset) throws IllegalDataFieldException;
  public void packShortened(byte[] data, int byteOffset) throws IllegalDataFieldException;
  public boolean getDigitalEnabled();
  public boolean isVariableSizeDataGroup();
  public long getExpectedSizeOfMeasurement();
  public int getMaxLengthNotBeyondOfProgram();
  public void putStartTime(TimeScale time);
  public void putProgSchedVersion(int value);
  public void putRFILVersion(int value);
  public void putSchedNumber(int value);
  public void putProgNumber(int value);
  public void putProgram(AbstractProgram program);
  public void putAppliedProcSteps(int[] steps);
}
