/*
 * Builds an Intervals whose base class is General.TimeScale, which is looked up by its fully
 * qualified name.
 */
package General;

public class TimeIntervals
  extends Intervals
  {
    public TimeIntervals()
    {
      super(Simple.getClassByName("General.TimeScale"));
    }
  }
