package IxreDor.Data.ScData;

import IxreDor.Data.LongField;

/**
 * Long field bound to the measurement run time descriptor.
 */
public class F_MeasRuntime
    extends LongField
{
    /**
     * Every instance is built on the same FD_MeasRuntime.desc descriptor object.
     */
    public F_MeasRuntime(){ super(FD_MeasRuntime.desc); }
}
