package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the absolute programmable attenuation descriptor.
 */
public class F_DataGroupAbsProgAttenuation_dB
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_DataGroupAbsProgAttenuation_dB.desc descriptor
     * object.
     */
    public F_DataGroupAbsProgAttenuation_dB(){ super(FD_DataGroupAbsProgAttenuation_dB.desc); }
}
