/*
 * Extends a DVL entry with the station where it was measured. The name and file-name builders pass
 * that station on to the superclass, and a record can be parsed together with its station and data
 * from one text line.
 */
package CyvaVo;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.TimeScale;

import java.io.IOException;

/**
 * Basic description of a particular DVL sounding with reference to the station
 */
public class DVLRecord extends DVLEntry {

    /**
     * station reference
     */
    AbstractStation station = null;

    DVLRecord() {
    }

    public DVLRecord(boolean synthetic) {
        super(synthetic);
    }

    DVLRecord(TimeScale time) {
        super(time);
    }

    DVLRecord(AbstractStation station, double timeInMinutes) {
        super(timeInMinutes);
        setStation(station);
    }

    /**
     * Time, station and data are all taken from the line; data is bound to this record before
     * fillFromLine fills it.
     */
    DVLRecord(String line) {
        Exception ex = null;
        try {
            timeInMinutes = DVLEntryData.getTimeFromLine(line).getTimeInMinutes();
            station = DVLEntryData.getStation(line);
            data = new DVLEntryData(this);
            ((DVLEntryData) data).fillFromLine(line);
        } catch (IOException e) {
            ex = e;
        } catch (IllegalDataFieldException e) {
            ex = e;
        } catch (BadPrefaceException e) {
            ex = e;
        } catch (BadUddException e) {
            ex = e;
        }

        // On any of the four caught exceptions data is dropped, so noData() reports true, while
        // time and station keep whatever was parsed before the failure.
        if (ex != null) {
            data = null;
            System.out.println(ex.toString());
        }
    }

    DVLRecord(AbstractStation station, DVLEntry entry) {
        setStation(station);
        super.set(entry);
    }

    public AbstractStation getStation() {
        return station;
    }

    public void setStation(AbstractStation station) {
        this.station = station;
    }

    public Object clone() {
        // A synthetic record is used so that a data object exists for set to copy into;
        // set(DVLRecord) copies the station, then the time, version and data values.
        DVLRecord entry = new DVLRecord(true);
        entry.set(this);
        return entry;
    }

    public void set(DVLRecord record) {
        station = record.station;
        super.set(record);
    }

    /**
     * Each name builder hands this record's station to the superclass version.
     */
    public String createName() {
        return super.createName(station);
    }

    public String createTempName() {
        return super.createTempName(station);
    }

    public String createFileName() {
        return super.createFileName(station);
    }

    public String createTempFileName() {
        return super.createTempFileName(station);
    }

}
// end of class DVLRecord
