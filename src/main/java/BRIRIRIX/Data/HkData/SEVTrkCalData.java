package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;

import IxreDor.Data.IntegerField;
import IxreDor.Data.ProField;
import IxreDor.Data.SEBranchedStruct;
import IxreDor.Data.Upgradeable;
import IxreDor.Data.Versionable;

/**
 * tracker calibration data led by its version: the form the versioned housekeeping data holds it in.
 */
public class SEVTrkCalData extends SEBranchedStruct implements Versionable, Upgradeable {
    public static final String MNEMONIC = "SEV_TRK_CAL_DATA";
    public static final String NAME = "Versioned Tracker Calibration Data";

    private static final int[] VERSIONS = BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS;
    private static final int LATEST_VERSION = VERSIONS[VERSIONS.length - 1];

    public SEVTrkCalData() {
        super(MNEMONIC, NAME, new IntegerField(FD_TrkCalDataVersion.desc), new ProField[] { new TrkCalData() });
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

    /** @return empty tracker calibration data of the latest version */
    public Upgradeable getNotVersionedData() {
        return new TrkCalData();
    }

    /** @return empty tracker calibration data of version n */
    public Upgradeable getNotVersionedData(int n) {
        if (n != LATEST_VERSION)
            throw new IllegalArgumentException("illegal version, " + n + ", of " + getName());
        return new TrkCalData();
    }

    /**
     * @param previousData tracker calibration data of version 1, as the first version of the housekeeping data holds it
     * @return the data upgraded to the latest version, led by that version
     */
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        SEVTrkCalData data = new SEVTrkCalData();
        data.setVersion(LATEST_VERSION);
        data.putBranch(getNotVersionedData().upgradeFromPreviousVersion(previousData));
        data.calcOffset();
        return data;
    }
}
