package IxreDor.Data.ScData.Group;

/**
 * GroupNumber field of the LookNumber descriptor.
 */
public class F_LookNumber
    extends F_GroupNumber
{
    /**
     * The group number is stored under the mnemonic of the look descriptor.
     */
    public F_LookNumber(){ super(FD_LookNumber.desc); }
}
