package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the multiple freq operation descriptor.
 */
public class F_MultipleFreqOperation
    extends IntegerField
{
    /**
     * Every multiple frequency operation field shares the one descriptor instance.
     */
    public F_MultipleFreqOperation(){ super(FD_MultipleFreqOperation.desc); }
}
