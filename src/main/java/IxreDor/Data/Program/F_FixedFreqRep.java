/*
 * Integer field whose layout and range come from the fixed-frequency-repeat descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FixedFreqRep
    extends IntegerField
{
    public F_FixedFreqRep(){ super(FD_FixedFreqRep.desc); }
}
