package IxreDor.Data.ScData.Preface;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the number of ESC process steps descriptor.
 */
public class F_ESCProcSteps
    extends IntegerField
{
    /**
     * Every instance is built on the same FD_ESCProcSteps.desc descriptor object.
     */
    public F_ESCProcSteps(){ super(FD_ESCProcSteps.desc); }
}
