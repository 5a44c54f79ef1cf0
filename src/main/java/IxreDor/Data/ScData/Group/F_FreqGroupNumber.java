package IxreDor.Data.ScData.Group;

/**
 * GroupNumber field of the FreqGroupNumber descriptor.
 */
public class F_FreqGroupNumber
    extends F_GroupNumber
{
    /**
     * The group number is stored under the mnemonic of the frequency group descriptor.
     */
    public F_FreqGroupNumber(){ super(FD_FreqGroupNumber.desc); }
}
