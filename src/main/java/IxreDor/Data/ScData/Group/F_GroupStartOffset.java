package IxreDor.Data.ScData.Group;

import IxreDor.Data.LongField;

/**
 * Start offset of a data group, ms; the descriptor names the kind of group (look, frequency
 * group).
 */
public class F_GroupStartOffset
    extends LongField
{
    /**
     * The descriptor's mnemonic is the key GeneralDataGroupHeader uses to read the offset.
     */
    public F_GroupStartOffset(FD_GroupStartOffset desc){ super(desc); }
}
