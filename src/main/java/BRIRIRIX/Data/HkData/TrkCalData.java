package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.ScData.Preface.FD_SID;

import IxreDor.Data.IntegerField;
import IxreDor.Data.ProField;
import IxreDor.Data.Upgradeable;

/**
 * Tracker calibration data as BRIRIRIX keeps it (version 2): the data of version 1 followed by
 * the ident of the station.
 */
public class TrkCalData extends AbstractTrkCalData implements Upgradeable {
    public static final String MNEMONIC = "TRK_CAL_DATA";
    public static final String NAME = "Tracker Calibration Data";

    /** Empty data used to report the lengths */
    private static TrkCalData td = new TrkCalData();

    public TrkCalData() {
        super(MNEMONIC, NAME);
    }

    protected void setFields() {
        // The version 1 fields are added first, so the station ident comes last.
        super.setFields();
        add(new IntegerField(FD_SID.desc));
    }

    public static int getMaxLength() {
        return td.getMaxWholeBytesLength();
    }

    public int getStationID() {
        // The field value is read as a long and narrowed to int.
        return (int) longValue(FD_SID.MNEMONIC);
    }

    public void setStationID(int stationID) {
        put(FD_SID.MNEMONIC, stationID);
    }

    /**
     * @param previousData tracker calibration data of version 1
     * @return data of this version with the fields of the previous one; the station ident is left
     *         to be set
     */
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        TrkCalData data = new TrkCalData();
        // The cast accepts any AbstractTrkCalData, so data already of this version also passes.
        ProField[] fields = ((AbstractTrkCalData) previousData).getProFields();
        for (int i = 0; i < fields.length; i++)
            data.put(fields[i].getMnemonic(), fields[i]);
        // Offsets are recomputed once all copied fields are in place; the station ident keeps its
        // default until setStationID.
        data.calcOffset();
        return data;
    }
}
