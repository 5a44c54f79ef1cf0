package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the frequency offset descriptor.
 */
public class F_FreqOffset
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_FreqOffset.desc descriptor object.
     */
    public F_FreqOffset(){ super(FD_FreqOffset.desc); }
}
