/*
 * Holds one DVL sounding as a persistent entry: a time in minutes, a version number and a
 * DVLEntryData object that stores the velocities, their errors, the coordinate system and the
 * height and frequency bounds. Almost every accessor and arithmetic method casts data to
 * DVLEntryData and delegates to it, so data must first be created by a synthetic constructor, by
 * read or by prorate. The zero, scalar, add and prorate methods support time-weighted combination
 * of entries. The toDVLStr methods turn an entry into a one-line text record.
 */
package CyvaVo;

import General.AbstractStation;
import General.Entry;
import General.EntryLocation;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.MsgLogManager;
import General.PersistentEntry;
import General.PersistentEntryData;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;
import java.util.Calendar;

/**
 * Basic description of a particular DVL sounding
 */
public class DVLEntry extends PersistentEntry implements TimeProratableData {

    /**
     * DVL version
     */
    protected int version = -1;

    public DVLEntry() {
        this(false);
    }

    /**
     * A synthetic entry gets version 1 and empty data and location, and its data is linked back to
     * this entry as host; an IOException from that link is rethrown as a RuntimeException.
     * Otherwise version stays -1, and data and location are left as the superclass constructor
     * leaves them.
     */
    public DVLEntry(boolean synthetic) {
        if (synthetic) {
            version = 1;
            data = new DVLEntryData();
            location = new DVLEntryLocation();
            try {
                data.setHost(this);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public DVLEntry(TimeScale time) {
        this(time, false);
    }

    public DVLEntry(TimeScale time, boolean synthetic) {
        this(time.getTimeInMinutes(), synthetic);
    }

    public DVLEntry(double time) {
        this(time, false);
    }

    /**
     * Does the same synthetic setup at the given time but does not link data to its host; prorate
     * does that link itself after replacing data.
     */
    public DVLEntry(double time, boolean synthetic) {
        super(time);
        if (synthetic) {
            version = 1;
            data = new DVLEntryData();
            location = new DVLEntryLocation();
        }
    }

    public EntryLocation createEmptyLocation() {
        return new DVLEntryLocation();
    }

    public PersistentEntry createEmptyPersistentEntry() {
        return new DVLEntry();
    }

    public PersistentEntry createEmptyPersistentEntry(double timeInMinutes) {
        return new DVLEntry(timeInMinutes);
    }

    public synchronized Object clone() {
        DVLEntry entry = (DVLEntry) super.clone();
        entry.version = version;
        return entry;
    }

    /**
     * Parses with a fresh DVLEntryData that is not bound to this entry, so this entry's own data
     * is left untouched.
     */
    public DVLEntryLocAndIdent readForReference(FileRW reader, MsgLogManager mlm)
            throws IOException,
            BadUddException,
            BadPrefaceException {
        return new DVLEntryData().readForReference(reader,
                mlm);
    }

    public synchronized void read()
            throws IOException,
            IllegalDataFieldException,
            BadUddException,
            BadPrefaceException {
        // Data is built from this entry only when increaseOpenCount returns 0; any other return
        // value leaves the current data object in place.
        if (increaseOpenCount() == 0) {
            data = new DVLEntryData(this);
        }
    }

    public void set(Entry entry) {
        if (!(entry instanceof DVLEntry)) {
            System.out.println("DVLEntry.set: entry (" + entry.getTimeInMinutes() + ") is not of DVLEntry type!");
        }
        DVLEntry dvlEntry = (DVLEntry) entry;
        timeInMinutes = dvlEntry.timeInMinutes;
        // Time and version are copied first; data values are copied only when the source has data,
        // and they go into this entry's existing data object.
        setVersion(dvlEntry.getVersion());
        if (dvlEntry.data != null) {
            ((DVLEntryData) data).set(dvlEntry.data);
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Only versions above 1 carry height and frequency fields: version 1 or the default -1 give
     * false, and version 2 gives true.
     */
    public boolean isHeightFreqPresent() {
        if (version > 1) {
            return true;
        }
        return false;
    }

    /**
     * Like zero and scalar below, this does nothing when data is null.
     */
    public void zeroVelData() {
        if (data != null) {
            ((DVLEntryData) data).zeroVelData();
        }
    }

    public void zero() {
        if (data != null) {
            ((DVLEntryData) data).zero();
        }
    }

    public void scalar(double scalar) {
        if (data != null) {
            ((DVLEntryData) data).scalar(scalar);
        }
    }

    public void add(Object entry) {
        // The other entry's data is added into this entry's data; nothing is added when this entry
        // has no data.
        if ((entry == null) || (!(entry instanceof DVLEntry))) {
            System.out.println("DVLEntry.add: entry is null not of DVLEntry type!");
        }
        DVLEntry dvlEntry = (DVLEntry) entry;
        if (data != null) {
            ((DVLEntryData) data).add(dvlEntry.data);
        }
    }

    public Object prorate(Object entry, TimeScale proratedTime) {
        return prorate(entry,
                proratedTime.getTimeInMinutes());
    }

    /**
     * Builds a new entry at the given time whose data comes from DVLEntryData.prorate applied to
     * this entry's data and the other entry's data. Returns null when this entry has no data or
     * the other object is not a DVLEntry.
     */
    public Object prorate(Object entry, double proratedTimeInMinutes) {
        CyvaVo.DVLEntry prorated;
        if ((data == null) || (!(entry instanceof DVLEntry))) {
            System.out.println("DVLEntry.prorate: entry is null or not of DVLEntry type!");
            return null;
        }

        prorated = new DVLEntry(proratedTimeInMinutes, true);

        prorated.data = (PersistentEntryData) ((DVLEntryData) data).prorate(((DVLEntry) entry).data, proratedTimeInMinutes);

        // The lower version is kept: if one side is version 1 and the other version 2, the result
        // is version 1 and reports no height or frequency fields.
        prorated.setVersion(Math.min(version,
                ((DVLEntry) entry).getVersion()));

        try {
            // The replaced data must point back to the new entry; a failure here is only printed,
            // and the entry is still returned.
            prorated.data.setHost(prorated);
        } catch (java.io.IOException e) {
            System.out.println(e.toString());
        }
        return prorated;
    }

    public String toDVLString(AbstractStation station) {
        // Without data an empty data part is used, so only the station and time prefix is written.
        return toDVLStr(station, getTime(), (data != null) ? ((DVLEntryData) data).toDVLString() : "", version);
    }

    public static String toDVLStr(AbstractStation station, TimeScale time, String dvlDataStr, int version) {
        // station.getUrsi() is padded with spaces and cut to exactly 5 characters, so AB12 becomes
        // 'AB12 ' and ABCDEFG becomes ABCDE. Latitude and longitude follow, each formatted by
        // FC.DoubleToString with 6 and 1.
        String str = (station.getUrsi() + "     ").substring(0, 5) + FC.DoubleToString(station.getLatitude(), 6, 1) + FC.DoubleToString(station.getLongitude(), 6, 1)
                + " " + toDVLStr(time, dvlDataStr);

        int sid = station.getUniqueCode();

        // A negative unique code falls back to a lookup in Stations by the same getUrsi() string.
        if (sid < 0) {
	        // try get SID from Stations object
	        Station st = Stations.getStation(station.getUrsi());
	        if (st != null)
	            sid = st.getSID();
        }

        // The 'DVL V<version> <sid>' header is added only when a non-negative id was found. For
        // example, version 2 and sid 7 give 'DVL V2 ' followed by FC.padLeft of '7' to width 3
        // with '0'.
        if (sid >= 0)
            str = "DVL V" + version + " " + FC.padLeft("" + sid, 3, '0') + " " + str;

        return str;
    }

    public String toDVLString() {
        return toDVLStr(getTime(), (data != null) ? ((DVLEntryData) data).toDVLString() : "");
    }

    public static String toDVLStr(TimeScale time, String dvlDataStr) {
        // Writes the short UT date, then the day of year passed through FC.padLeft to width 3 with
        // '0', then the UT time. The data string is appended with no separator.
        return time.toShortDateUT() + " " + FC.padLeft("" + time.get(Calendar.DAY_OF_YEAR), 3, '0') + " " + time.toTimeUT() + dvlDataStr;
    }

    public boolean noData() {
        // True when there is no data object or when the data itself reports no values.
        return (data == null) || ((DVLEntryData) data).noData();
    }

    /**
     * This accessor and the get/put accessors that follow cast data without a null check, so data
     * must already exist (see the synthetic constructors and read).
     */
    public double getVX() {
        return ((DVLEntryData) data).getVX();
    }

    public void putVX(double value) {
        ((DVLEntryData) data).putVX(value);
    }

    public double getVY() {
        return ((DVLEntryData) data).getVY();
    }

    public void putVY(double value) {
        ((DVLEntryData) data).putVY(value);
    }

    public double getVZ() {
        return ((DVLEntryData) data).getVZ();
    }

    public void putVZ(double value) {
        ((DVLEntryData) data).putVZ(value);
    }

    public double getVH() {
        return ((DVLEntryData) data).getVH();
    }

    public void putVH(double value) {
        ((DVLEntryData) data).putVH(value);
    }

    public double getAZ() {
        return ((DVLEntryData) data).getAZ();
    }

    public void putAZ(double value) {
        ((DVLEntryData) data).putAZ(value);
    }

    public double getVX_err() {
        return ((DVLEntryData) data).getVX_err();
    }

    public void putVX_err(double value) {
        ((DVLEntryData) data).putVX_err(value);
    }

    public double getVY_err() {
        return ((DVLEntryData) data).getVY_err();
    }

    public void putVY_err(double value) {
        ((DVLEntryData) data).putVY_err(value);
    }

    public double getVZ_err() {
        return ((DVLEntryData) data).getVZ_err();
    }

    public void putVZ_err(double value) {
        ((DVLEntryData) data).putVZ_err(value);
    }

    public double getVH_err() {
        return ((DVLEntryData) data).getVH_err();
    }

    public void putVH_err(double value) {
        ((DVLEntryData) data).putVH_err(value);
    }

    public double getAZ_err() {
        return ((DVLEntryData) data).getAZ_err();
    }

    public void putAZ_err(double value) {
        ((DVLEntryData) data).putAZ_err(value);
    }

    public LocalCoordSys getCoord() {
        return ((DVLEntryData) data).getCoord();
    }

    public void putCoord(LocalCoordSys value) {
        ((DVLEntryData) data).putCoord(value);
    }

    public double getLowHgt() {
        return ((DVLEntryData) data).getLowHgt();
    }

    public void putLowHgt(double value) {
        ((DVLEntryData) data).putLowHgt(value);
    }

    public double getUpperHgt() {
        return ((DVLEntryData) data).getUpperHgt();
    }

    public void putUpperHgt(double value) {
        ((DVLEntryData) data).putUpperHgt(value);
    }

    public double getLowFreq() {
        return ((DVLEntryData) data).getLowFreq();
    }

    public void putLowFreq(double value) {
        ((DVLEntryData) data).putLowFreq(value);
    }

    public double getUpperFreq() {
        return ((DVLEntryData) data).getUpperFreq();
    }

    public void putUpperFreq(double value) {
        ((DVLEntryData) data).putUpperFreq(value);
    }

    public String getCoordSystemAsShortStr() {
        // Unlike the value accessors, the coordinate-system strings return null when there is no
        // data.
        if (data != null) {
            return ((DVLEntryData) data).getCoordSystemAsShortStr();
        }
        return null;
    }

    public String getCoordSystemAsShortStr(boolean initialCaps) {
        if (data != null) {
            return ((DVLEntryData) data).getCoordSystemAsShortStr(initialCaps);
        }
        return null;
    }

    public String getCoordSystemAsStr() {
        if (data != null) {
            return ((DVLEntryData) data).getCoordSystemAsStr();
        }
        return null;
    }

    public String getCoordSystemAsStr(boolean initialCaps) {
        if (data != null) {
            return ((DVLEntryData) data).getCoordSystemAsStr(initialCaps);
        }
        return null;
    }

    public String getDefaultDataFileExtension() {
        // Row DATA_TYPE_DVL, first column, of the grouped extension table, which is 'dvl'.
        return DX_NographConstants.GROUPPED_DATA_FILE_EXTENSIONS[DX_NographConstants.DATA_TYPE_DVL][0];
    }

}
