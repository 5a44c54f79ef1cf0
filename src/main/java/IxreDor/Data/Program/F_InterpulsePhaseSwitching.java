package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the interpulse phase switching descriptor.
 */
public class F_InterpulsePhaseSwitching
    extends IntegerField
{
    /**
     * Every interpulse phase switching field shares the one descriptor instance.
     */
    public F_InterpulsePhaseSwitching(){ super(FD_InterpulsePhaseSwitching.desc); }
}
