package IxreDor.Data.ScData;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the measurement truncated flag descriptor.
 */
public class F_MeasTruncated
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_MeasTruncated.desc descriptor object.
     */
    public F_MeasTruncated(){ super(FD_MeasTruncated.desc); }
}
