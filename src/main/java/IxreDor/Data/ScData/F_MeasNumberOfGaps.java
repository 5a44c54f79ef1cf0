package IxreDor.Data.ScData;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the measurement number of gaps descriptor.
 */
public class F_MeasNumberOfGaps
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_MeasNumberOfGaps.desc descriptor object.
     */
    public F_MeasNumberOfGaps(){ super(FD_MeasNumberOfGaps.desc); }
}
