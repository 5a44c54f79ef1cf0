package CyvaVo;

import General.LocalCoordSys;
import General.TimeScale;

/** SKY entry location and the ident of its record: time, station and coordinate system. */
public class SKYEntryLocAndIdent
{
  /**
   * Each field starts unset: null, or -1 for the station.
   */
  public TimeScale time = null;
  public int stationID = -1;
  public LocalCoordSys coord = null;
  public SKYEntryLocation location = null;
}
