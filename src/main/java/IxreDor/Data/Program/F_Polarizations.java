/*
 * Integer field whose layout and encoding come from the polarizations descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_Polarizations
    extends IntegerField
{
    public F_Polarizations(){ super(FD_Polarizations.desc); }
}
