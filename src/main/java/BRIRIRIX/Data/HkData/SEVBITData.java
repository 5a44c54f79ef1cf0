package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;

import IxreDor.Data.IntegerField;
import IxreDor.Data.ProField;
import IxreDor.Data.SEBranchedStruct;
import IxreDor.Data.Upgradeable;
import IxreDor.Data.Versionable;

/**
 * BIT data led by its version: the form the versioned housekeeping data holds it in.
 */
public class SEVBITData extends SEBranchedStruct implements Versionable, Upgradeable {
    public static final String MNEMONIC = "SEV_BIT_DATA";
    public static final String NAME = "Versioned BIT Data";

    private static final int[] VERSIONS = BRIRIRIX_Constants.BIT_DATA_VERSIONS;
    private static final int LATEST_VERSION = VERSIONS[VERSIONS.length - 1];

    public SEVBITData() {
        super(MNEMONIC, NAME, new IntegerField(FD_BITDataVersion.desc), new ProField[] { new BITData() });
    }

    public int[] getVersions() {
        return VERSIONS;
    }

    public int getVersion() {
        return getSwitchCode();
    }

    public void setVersion(int v) {
        putSwitchCode(v);
    }

    /** @return empty BIT data of the latest version */
    public Upgradeable getNotVersionedData() {
        return new BITData();
    }

    /** @return empty BIT data of version n */
    public Upgradeable getNotVersionedData(int n) {
        if (n != LATEST_VERSION)
            throw new IllegalArgumentException("illegal version, " + n + ", of " + getName());
        return new BITData();
    }

    /**
     * @param previousData BIT data of version 1, as the first version of the housekeeping data holds it
     * @return the data upgraded to the latest version, led by that version
     */
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        SEVBITData data = new SEVBITData();
        data.setVersion(LATEST_VERSION);
        data.putBranch(getNotVersionedData().upgradeFromPreviousVersion(previousData));
        data.calcOffset();
        return data;
    }
}
