package IxreDor.Data.ScData.Group;

import IxreDor.Data.DoubleField;

/**
 * Double field bound to the scale factor descriptor.
 */
public class F_ScaleFactor
    extends DoubleField
{
    /**
     * Every instance is built on the same FD_ScaleFactor.desc descriptor object.
     */
    public F_ScaleFactor(){ super(FD_ScaleFactor.desc); }
}
