package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the frequency descriptor.
 */
public class F_Frequency
    extends IntegerField
{
    /**
     * Also serves as the element model of the flexible list frequencies array.
     */
    public F_Frequency(){ super(FD_Frequency.desc); }
}
