package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the auto gain control descriptor.
 */
public class F_AutoGainControl
    extends IntegerField
{
    /**
     * Every auto gain control field shares the one descriptor instance.
     */
    public F_AutoGainControl(){ super(FD_AutoGainControl.desc); }
}
