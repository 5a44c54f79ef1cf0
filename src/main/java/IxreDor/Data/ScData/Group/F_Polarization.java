package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the polarization descriptor.
 */
public class F_Polarization
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_Polarization.desc descriptor object.
     */
    public F_Polarization(){ super(FD_Polarization.desc); }
}
