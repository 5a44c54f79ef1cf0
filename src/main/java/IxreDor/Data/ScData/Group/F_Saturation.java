package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the saturation descriptor.
 */
public class F_Saturation
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_Saturation.desc descriptor object.
     */
    public F_Saturation(){ super(FD_Saturation.desc); }
}
