package IxreDor.Data.Program;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the program version descriptor of the application.
 */
public class F_ProgramVersion
    extends IntegerField
{
    /**
     * Descriptor comes from the application rather than from a fixed descriptor class.
     */
    public F_ProgramVersion(){ super(AppSpecificForge.getProgramVersionDesc()); }
}
