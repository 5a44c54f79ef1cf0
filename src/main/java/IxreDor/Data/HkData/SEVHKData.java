package IxreDor.Data.HkData;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Upgradeable;

/**
 * Housekeeping data led by its type code, of the later housekeeping measurement versions: the
 * type code is followed directly by the data of the latest version of that type.
 */
public class SEVHKData extends SEHKData {

    public static final String MNEMONIC = "SEVHK";
    public static final String NAME = "Versioned Housekeeping Data";

    public SEVHKData() {
        super(MNEMONIC, NAME, AppSpecificForge.getVHKData());
    }

    /**
     * Upgrades housekeeping data of the first version: the same type, its structure upgraded to
     * the versioned one.
     */
    @Override
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        SEHKData previous = (SEHKData) previousData;
        SEVHKData data = new SEVHKData();
        // The same type code selects the versioned structure of the same type.
        data.putSwitchCode(previous.getSwitchCode());
        // Both branches must implement Upgradeable.
        data.putBranch(((Upgradeable) data.getBranch()).upgradeFromPreviousVersion(
            (Upgradeable) previous.getBranch()));
        // Offsets are recomputed after the branch is replaced.
        data.calcOffset();
        return data;
    }
}
