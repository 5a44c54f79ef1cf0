package IxreDor.Data.ScData.Group;

import IxreDor.Data.LongField;

/**
 * Number of a data group; the descriptor names the kind of group (look, frequency group).
 */
public class F_GroupNumber
    extends LongField
{
    /**
     * The descriptor's mnemonic is the key GeneralDataGroupHeader uses to read the number.
     */
    public F_GroupNumber(FD_GroupNumber desc){ super(desc); }
}
