package IxreDor.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * Integer field bound to the flex list size descriptor.
 */
public class F_FlexListSize
    extends IntegerField
{
    /**
     * Its value sets the length of the flexible list frequencies array.
     */
    public F_FlexListSize(){ super(FD_FlexListSize.desc); }
}
