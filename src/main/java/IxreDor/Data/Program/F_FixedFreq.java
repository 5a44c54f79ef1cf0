/*
 * Integer field whose layout and range come from the fixed-frequency descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FixedFreq
    extends IntegerField
{
    public F_FixedFreq(){ super(FD_FixedFreq.desc); }
}
