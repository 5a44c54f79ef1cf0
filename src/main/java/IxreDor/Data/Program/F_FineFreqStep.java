/*
 * Integer field whose layout and range come from the fine-frequency-step descriptor.
 */
package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FineFreqStep
    extends IntegerField
{
    public F_FineFreqStep(){ super(FD_FineFreqStep.desc); }
}
