package IxreDor.Data.ScData.Group;

/**
 * GroupStartOffset field of the FreqGroupStartOffset descriptor.
 */
public class F_FreqGroupStartOffset
    extends F_GroupStartOffset
{
    /**
     * The start offset is stored under the mnemonic of the frequency group descriptor.
     */
    public F_FreqGroupStartOffset(){ super(FD_FreqGroupStartOffset.desc); }
}
