package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the default program version descriptor.
 */
public class F_ProgramVersion
    extends IntegerField
{
    public F_ProgramVersion(){ super(FD_DefaultProgramVersion.desc); }
}
