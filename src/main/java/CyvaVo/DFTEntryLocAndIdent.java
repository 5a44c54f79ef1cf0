package CyvaVo;

import General.TimeScale;

/** DFT entry location and the ident of its record: time and station. */
public class DFTEntryLocAndIdent
{
  public TimeScale time = null;
  /**
   * -1 means no station has been set.
   */
  public int stationID = -1;
  public DFTEntryLocation location = null;
}
