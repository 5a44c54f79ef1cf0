package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the code descriptor.
 */
public class F_Code
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_Code.desc descriptor object.
     */
    public F_Code(){ super(FD_Code.desc); }
}
