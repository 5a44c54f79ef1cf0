package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the coarse freq step descriptor.
 */
public class F_CoarseFreqStep
    extends IntegerField
{
    /**
     * Every coarse frequency step field shares the one descriptor instance.
     */
    public F_CoarseFreqStep(){ super(FD_CoarseFreqStep.desc); }
}
