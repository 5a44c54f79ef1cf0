/*
 * Holds the parameters of one database load: a time range and parallel arrays of location IDs and
 * URSI codes, read back through getters.
 */
package CyvaVo;

import General.TimeScale;

//===========================================================================
public class DFQuery
{
  private TimeScale minTime;
  private TimeScale maxTime;
  /**
   * Index i of locationIDs and ursiCodes must describe the same station, because DFDBQuery titles
   * progress for station i with ursiCodes[i]; the getters return these arrays themselves, not
   * copies.
   */
  private int[] locationIDs;
  private String[] ursiCodes;

//===========================================================================
public DFQuery(TimeScale minTime, TimeScale maxTime, int[] locationIDs, String[] ursiCodes)
{
  this.minTime = minTime;
  this.maxTime = maxTime;
  this.locationIDs = locationIDs;
  this.ursiCodes = ursiCodes;
}

//===========================================================================
public TimeScale getMinTime()
{
  return minTime;
}

//===========================================================================
public TimeScale getMaxTime()
{
  return maxTime;
}

//===========================================================================
public int[] getLocationsIDs()
{
  return locationIDs;
}

//===========================================================================
public String[] getURSIcodes()
{
  return ursiCodes;
}

//===========================================================================
} //End of class
