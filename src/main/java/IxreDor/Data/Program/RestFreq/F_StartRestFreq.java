package IxreDor.Data.Program.RestFreq;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the start rest freq descriptor.
 */
public class F_StartRestFreq
    extends IntegerField
{
    /**
     * Every field of this type shares the one descriptor instance.
     */
    public F_StartRestFreq(){ super(FD_StartRestFreq.desc); }
}
