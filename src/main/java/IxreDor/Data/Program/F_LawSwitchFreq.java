/*
 * Integer field laid out and range-checked by the upper-frequency-limit descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_LawSwitchFreq
    extends IntegerField
{
    public F_LawSwitchFreq(){ super(FD_UpperFreqLimit.desc); }
}
