package IxreDor.Data.ScData.Group;

/**
 * GroupStartOffset field of the LookStartOffset descriptor.
 */
public class F_LookStartOffset
    extends F_GroupStartOffset
{
    /**
     * The start offset is stored under the mnemonic of the look descriptor.
     */
    public F_LookStartOffset(){ super(FD_LookStartOffset.desc); }
}
