package IxreDor.Data.Program.RestFreq;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the end rest freq descriptor.
 */
public class F_EndRestFreq
    extends IntegerField
{
    /**
     * Every field of this type shares the one descriptor instance.
     */
    public F_EndRestFreq(){ super(FD_EndRestFreq.desc); }
}
