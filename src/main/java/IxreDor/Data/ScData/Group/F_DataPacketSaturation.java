package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the data packet saturation descriptor.
 */
public class F_DataPacketSaturation
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_DataPacketSaturation.desc descriptor object.
     */
    public F_DataPacketSaturation(){ super(FD_DataPacketSaturation.desc); }
}
