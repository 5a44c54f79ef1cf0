package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the number of fine steps descriptor.
 */
public class F_NumberOfFineSteps
    extends IntegerField
{
    /**
     * Its descriptor bounds the value from 1 to 16.
     */
    public F_NumberOfFineSteps(){ super(FD_NumberOfFineSteps.desc); }
}
