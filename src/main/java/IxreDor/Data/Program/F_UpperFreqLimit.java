package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the upper freq limit descriptor.
 */
public class F_UpperFreqLimit
    extends IntegerField
{
    /**
     * Every upper frequency limit field shares the one descriptor instance.
     */
    public F_UpperFreqLimit(){ super(FD_UpperFreqLimit.desc); }
}
