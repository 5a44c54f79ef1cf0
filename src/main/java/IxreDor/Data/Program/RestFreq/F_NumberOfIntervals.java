package IxreDor.Data.Program.RestFreq;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the number of intervals descriptor.
 */
public class F_NumberOfIntervals
    extends IntegerField
{
    /**
     * Its value sets the length of the restricted frequency intervals array.
     */
    public F_NumberOfIntervals(){ super(FD_NumberOfIntervals.desc); }
}
