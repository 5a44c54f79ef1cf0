package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.ScData.Preface.FD_SID;

import IxreDor.Data.IntegerField;
import IxreDor.Data.ProField;
import IxreDor.Data.Upgradeable;

/**
 * BIT data as BRIRIRIX keeps it (version 2): the BIT data of version 1 followed by the ident of
 * the station.
 */
public class BITData extends BITDataV1 {
    public static final String MNEMONIC = "BIT_DATA";
    public static final String NAME = "BIT Data";

    /** Empty data used to report the lengths */
    private static BITData bd = new BITData();

    public BITData() {
        super(MNEMONIC, NAME);
    }

    protected void setFields() {
        // The version 1 fields are added first, so the station ident comes last, after all of
        // them.
        super.setFields();
        add(new IntegerField(FD_SID.desc));
    }

    public static int getMinLength() {
        return bd.getMinWholeBytesLength();
    }

    public static int getMaxLength() {
        return bd.getMaxWholeBytesLength();
    }

    public int getStationID() {
        // The field value is read as a long and narrowed to int.
        return (int) longValue(FD_SID.MNEMONIC);
    }

    public void setStationID(int stationID) {
        put(FD_SID.MNEMONIC, stationID);
    }

    /**
     * @param previousData BIT data of version 1
     * @return BIT data of this version with the fields of the previous one; the station ident is
     *         left to be set
     */
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        BITData data = new BITData();
        // previousData must be a BITDataV1 (or a subclass), or the cast throws ClassCastException.
        ProField[] fields = ((BITDataV1) previousData).getProFields();
        for (int i = 0; i < fields.length; i++)
            data.put(fields[i].getMnemonic(), fields[i]);
        // Offsets are recomputed once all copied fields are in place; the station ident keeps its
        // default until setStationID.
        data.calcOffset();
        return data;
    }
}
