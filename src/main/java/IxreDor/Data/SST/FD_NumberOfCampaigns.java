/*
 * Defines the single shared descriptor, desc, for a 1-byte campaign count whose upper limit is
 * read from Const.
 */
package IxreDor.Data.SST;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * Number of campaigns, 1-byte.
 * @see FieldDesc
 */
public final class FD_NumberOfCampaigns extends ByteFieldDesc {

    /** Maximum number of campaigns, cached value of Const.getMaxNumberOfCampaigns(). */
    public static final int MAX_ENTRIES = Const.getMaxNumberOfCampaigns();

    public static final String NAME = "Number of Campaigns";
    public static final String MNEMONIC = "N_CAMPAIGNS";
    public static final int LENGTH = 1;

    public static final String DESCRIPTION = "Number of Campaigns";

    /**
     * Declared after MAX_ENTRIES because the constructor reads it; static fields initialize in
     * text order, so if desc were moved above it, the range would be set as 0 to 0.
     */
    public static final FD_NumberOfCampaigns desc = new FD_NumberOfCampaigns();

    private FD_NumberOfCampaigns() {
        super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(0, MAX_ENTRIES);
        checkInit();
    }
}
