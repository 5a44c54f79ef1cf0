package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the inter pulse period descriptor.
 */
public class F_InterPulsePeriod
    extends IntegerField
{
    /**
     * Every inter pulse period field shares the one descriptor instance.
     */
    public F_InterPulsePeriod(){ super(FD_InterPulsePeriod.desc); }
}
