package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the lower freq limit descriptor.
 */
public class F_LowerFreqLimit
    extends IntegerField
{
    /**
     * Every lower frequency limit field shares the one descriptor instance.
     */
    public F_LowerFreqLimit(){ super(FD_LowerFreqLimit.desc); }
}
