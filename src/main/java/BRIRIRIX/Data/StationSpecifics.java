package BRIRIRIX.Data;

import BRIRIRIX.Data.ScData.Preface.FD_SID;

import General.ApplicationProperties;

import IxreDor.Data.AbstractStationSpecifics;

/**
 * Station specifics of BRIRIRIX: the ident (SID) of the station whose UDD file describes the
 * instrument. SID -1 is the "empty station", when no station is selected.
 */
public class StationSpecifics extends AbstractStationSpecifics {
    /** Key of the SID in the properties. */
    public static final String SID_KEY = "StationID";
    /** SID of the empty station. */
    public static final int EMPTY_SID = -1;

    /**
     * Starts as the empty station until properties or setSID give a legal ident.
     */
    private int sid = EMPTY_SID;

    public StationSpecifics() {
        setDefaults();
    }

    public void setDefaults() {
        sid = EMPTY_SID;
    }

    /**
     * Reads the SID from the properties; a value that is not a legal SID gives the empty station.
     */
    public void get(ApplicationProperties properties) {
        // The current SID is the default, so a missing key leaves it unchanged.
        int value = properties.get(SID_KEY, sid);
        // An illegal stored value falls back to the empty station instead of throwing, unlike
        // setSID.
        sid = (checkSID(value) == null) ? value : EMPTY_SID;
    }

    public void put(ApplicationProperties properties) {
        // Saves whatever SID is held, including EMPTY_SID.
        properties.put(SID_KEY, sid);
    }

    public int getSID() {
        return sid;
    }

    /**
     * @throws IllegalArgumentException if the value is not a legal SID
     */
    public void setSID(int value) {
        String errMsg = checkSID(value);
        if (errMsg != null) throw new IllegalArgumentException(errMsg);
        // Assigned only after the check passes, so an illegal value leaves the old SID.
        sid = value;
    }

    /**
     * @return null if the value is EMPTY_SID or a station ident that fits its field, else the error
     */
    public static String checkSID(int value) {
        // EMPTY_SID is accepted whether or not it lies in the field's range.
        if (value == EMPTY_SID) return null;
        // Bounds are cast to long so the message prints them as whole numbers.
        if (value < FD_SID.desc.getMinValue() || value > FD_SID.desc.getMaxValue())
            return "Station ident, " + value + ", is out of [" + (long) FD_SID.desc.getMinValue()
                + ", " + (long) FD_SID.desc.getMaxValue() + "] and is not " + EMPTY_SID;
        return null;
    }
}
