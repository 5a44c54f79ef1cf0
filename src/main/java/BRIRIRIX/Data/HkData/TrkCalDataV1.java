package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;

import General.IllegalDataFieldException;

import IxreDor.Data.Upgradeable;

/**
 * Tracker calibration data as the instrument sends it (first version). This version carries no
 * station ident; it is kept aside, not in the data.
 */
public class TrkCalDataV1 extends AbstractTrkCalData implements Upgradeable {
    public static final String MNEMONIC = "TRK_CAL_DATA_V1";
    public static final String NAME = "Tracker Calibration Data, version 1";

    /** Empty data used to report the lengths */
    private static TrkCalDataV1 td = new TrkCalDataV1();

    /**
     * Kept outside the fields, so it never changes the lengths or the packed bytes; 0 means
     * unknown.
     */
    private int stationID = 0;

    public TrkCalDataV1() {
        super(MNEMONIC, NAME);
    }

    /**
     * @param voltages voltages, step by step, antenna by antenna
     * @throws IllegalDataFieldException if a value does not fit its field
     */
    public TrkCalDataV1(HKHeader hkHeader, int schedNumber, int progNumber,
                        OpSpec_TrackerCal operation, int[] voltages)
        throws IllegalDataFieldException {
        // Builds the empty fields first; putValues then fills them and may throw
        // IllegalDataFieldException.
        this();
        putValues(hkHeader, schedNumber, progNumber, operation, voltages);
    }

    public static int getMinLength() {
        return td.getMinWholeBytesLength();
    }

    public static int getMaxLength() {
        return td.getMaxWholeBytesLength();
    }

    /** @return station ident set aside, 0 (unknown) if none was set */
    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    /** The first version has no previous one. */
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        // Version 1 starts the upgrade chain, so this always throws.
        throw new RuntimeException("illegal call: this is the first version");
    }
}
