package IxreDor.Data.ScData;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the measurement completeness descriptor.
 */
public class F_MeasCompleteness
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_MeasCompleteness.desc descriptor object.
     */
    public F_MeasCompleteness(){ super(FD_MeasCompleteness.desc); }
}
