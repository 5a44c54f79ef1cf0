package CyvaVo;

import General.TimeScale;

/** DVL entry location and the ident of its record: time, station and DVL version. */
public class DVLEntryLocAndIdent
{
  public TimeScale time = null;
  public Station station = null;
  /**
   * -1 until readForReference sets it from the line.
   */
  public int version = -1;
  public DVLEntryLocation location = null;
}
