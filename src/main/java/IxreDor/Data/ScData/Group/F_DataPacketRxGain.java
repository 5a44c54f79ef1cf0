package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the data packet receiver gain code descriptor.
 */
public class F_DataPacketRxGain
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_DataPacketRxGain.desc descriptor object.
     */
    public F_DataPacketRxGain(){ super(FD_DataPacketRxGain.desc); }
}
