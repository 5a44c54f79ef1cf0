package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the number of integ reps descriptor.
 */
public class F_NumberOfIntegReps
    extends IntegerField
{
    /**
     * Every field of this type shares the one descriptor instance.
     */
    public F_NumberOfIntegReps(){ super(FD_NumberOfIntegReps.desc); }
}
