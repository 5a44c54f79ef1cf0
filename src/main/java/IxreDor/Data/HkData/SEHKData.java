package IxreDor.Data.HkData;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.IntegerField;
import IxreDor.Data.ProField;
import IxreDor.Data.SEBranchedStruct;
import IxreDor.Data.Upgradeable;

/**
 * Housekeeping data led by its type code ({@link FD_HKDataType}); the code chooses among the
 * application's housekeeping data structures. This is the form of the first housekeeping
 * measurement version, {@link SEVHKData} that of the later ones.
 */
public class SEHKData extends SEBranchedStruct implements Upgradeable {

    public static final String MNEMONIC = "SEHK";
    public static final String NAME = "Housekeeping Data";

    /**
     * Built at class initialisation to answer the length queries across both forms, so
     * AppSpecificForge must be ready when this class loads.
     */
    private static SEHKData hk = new SEHKData();
    private static SEVHKData vhk = new SEVHKData();

    public SEHKData() {
        this(MNEMONIC, NAME, AppSpecificForge.getHKData());
    }

    protected SEHKData(String mnemonic, String name, ProField[] branches) {
        // The type code field leads and chooses the branch.
        super(mnemonic, name, new IntegerField(FD_HKDataType.desc), branches);
    }

    /** @return minimum length in bytes of the housekeeping data of any version */
    public static int getMinLength() {
        // The minimum counts whole bytes and the maximum rounds up, each over both forms.
        return Math.min(hk.getMinWholeBytesLength(), vhk.getMinWholeBytesLength());
    }

    /** @return maximum length in bytes of the housekeeping data of any version */
    public static int getMaxLength() {
        return Math.max(hk.getMaxRoundUpBytesLength(), vhk.getMaxRoundUpBytesLength());
    }

    /** The first version has no previous one. */
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        // Always throws, since no earlier form exists.
        throw new RuntimeException("illegal call: this is the first version");
    }
}
