package IxreDor.Data.ScData.Group;

import IxreDor.Data.LongField;

/**
 * Long field bound to the group frequency descriptor.
 */
public class F_GroupFrequency
    extends LongField
{
    /**
     * Every instance is built on the same FD_GroupFrequency.desc descriptor object.
     */
    public F_GroupFrequency(){ super(FD_GroupFrequency.desc); }
}
