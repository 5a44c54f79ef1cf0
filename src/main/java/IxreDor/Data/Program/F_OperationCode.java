package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the operation code descriptor.
 */
public class F_OperationCode
    extends IntegerField
{
    /**
     * Every operation code field shares the one descriptor instance.
     */
    public F_OperationCode(){ super(FD_OperationCode.desc); }
}
