package IxreDor.Data.ScData.Group;

import IxreDor.Data.LongField;

/**
 * Long field bound to the start height descriptor.
 */
public class F_StartHeight_m
    extends LongField
{
    /**
     * Every instance is built on the same FD_StartHeight_m.desc descriptor object.
     */
    public F_StartHeight_m(){ super(FD_StartHeight_m.desc); }
}
