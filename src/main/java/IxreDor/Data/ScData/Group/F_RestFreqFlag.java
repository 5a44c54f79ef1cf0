package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the restricted frequency flag descriptor.
 */
public class F_RestFreqFlag
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_RestFreqFlag.desc descriptor object.
     */
    public F_RestFreqFlag(){ super(FD_RestFreqFlag.desc); }
}
