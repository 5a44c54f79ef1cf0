/*
 * Integer field whose layout and range come from the frequency-stepping-law descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FreqSteppingLaw
    extends IntegerField
{
    public F_FreqSteppingLaw(){ super(FD_FreqSteppingLaw.desc); }
}
