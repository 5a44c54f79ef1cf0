package IxreDor.Data.ScData;

import IxreDor.Data.LongField;

/**
 * Long field bound to the measurement length descriptor.
 */
public class F_MeasLength
    extends LongField
{
    /**
     * Every instance is built on the same FD_MeasLength.desc descriptor object.
     */
    public F_MeasLength(){ super(FD_MeasLength.desc); }
}
