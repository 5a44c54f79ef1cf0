/*
 * Seven independent boolean flags, all false when the object is created, each with a plain getter
 * and setter. Nothing here links one flag to another, so setting the error flag does not clear the
 * added or changed flags.
 */
package CyvaVo;

/**
 * What opening drift data (DFT, SKY, DVL) did: which kinds got records added, which changed, and
 * whether an error occurred.
 */
public class OpenDriftDataFlags
{
  private boolean dftDataAdded;
  private boolean skyDataAdded;
  private boolean dvlDataAdded;
  private boolean dftDataChanged;
  private boolean skyDataChanged;
  private boolean dvlDataChanged;
  /**
   * Set apart from the six data flags, so callers decide how an error combines with what was added
   * or changed.
   */
  private boolean errorOccurred;

  public boolean getDFTDataAdded() { return dftDataAdded; }
  public void setDFTDataAdded(boolean flag) { dftDataAdded = flag; }
  public boolean getSKYDataAdded() { return skyDataAdded; }
  public void setSKYDataAdded(boolean flag) { skyDataAdded = flag; }
  public boolean getDVLDataAdded() { return dvlDataAdded; }
  public void setDVLDataAdded(boolean flag) { dvlDataAdded = flag; }
  public boolean getDFTDataChanged() { return dftDataChanged; }
  public void setDFTDataChanged(boolean flag) { dftDataChanged = flag; }
  public boolean getSKYDataChanged() { return skyDataChanged; }
  public void setSKYDataChanged(boolean flag) { skyDataChanged = flag; }
  public boolean getDVLDataChanged() { return dvlDataChanged; }
  public void setDVLDataChanged(boolean flag) { dvlDataChanged = flag; }
  public boolean getErrorOccurred() { return errorOccurred; }
  public void setErrorOccurred(boolean flag) { errorOccurred = flag; }
}
