package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the rx gain descriptor.
 */
public class F_RxGain
    extends IntegerField
{
    /**
     * Every rx gain field shares the one descriptor instance.
     */
    public F_RxGain(){ super(FD_RxGain.desc); }
}
