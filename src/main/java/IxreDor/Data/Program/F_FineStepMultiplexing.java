package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the fine step multiplexing descriptor.
 */
public class F_FineStepMultiplexing
    extends IntegerField
{
    /**
     * Every fine step multiplexing field shares the one descriptor instance.
     */
    public F_FineStepMultiplexing(){ super(FD_FineStepMultiplexing.desc); }
}
