/*
 * Tracks a cursor over a data list: which station is current and, for each station, which record
 * is current. Most query methods just forward to the list, using the current station when no index
 * is given. save bookmarks the current station and each station's current record by object, and
 * restore finds those objects again in the list after it has changed and rebuilds the indices from
 * them. stQty is taken from the list only in restore and decremented by remove_Station. All index
 * setters check against it, so restore must run before any station or record index can be set.
 */
package General;

import java.util.Vector;

// содержит текущие станцию и запись, а также текущие станции из других списков
public class CRB {
    // Class states
    private BasicDataList dl = null;
    /**
     * -1 means that no station is selected.
     */
    private int stationIndex = -1;
    /**
     * Holds one current record index per station, with -1 for none; it is replaced in restore and
     * in remove_Station.
     */
    private int[] recordIndex = new int[0];
    private int stQty = 0; //общее кол-во станций

    private AbstractStation bookmarkedStation = null;
    /**
     * Parallel to bookmarkedRecords: slot i holds the record that was current for the station in
     * slot i.
     */
    private Vector<AbstractStation> bookmarkedStations = new Vector<AbstractStation>(5, 5);
    private Vector<TimeOrderedMetric> bookmarkedRecords = new Vector<TimeOrderedMetric>(5, 5);


    /**
     * At this point stQty is 0, so the save inside init bookmarks no records; restore has to be
     * called to size the index arrays.
     */
    public CRB(BasicDataList dl) {
        this.dl = dl;
        init();
    }

    public void init() {
        // Saving first keeps the current station and records bookmarked before the station
        // selection is cleared.
        save();
        this.stationIndex = -1;
        return;
    }

    public void save() {
        // save current station
        this.bookmarkedStation = this.dl.getStation(stationIndex);

        AbstractStation station = null;
        TimeOrderedMetric record = null;
        int stInd = -1;
        for (int i = 0; i < stQty; i++) {
            record = this.dl.getRecord(i, recordIndex[i]); // copy current records
            if (record != null) {
                station = dl.getStation(i);
                // Stations are matched through Vector.indexOf, which uses equals, so a station
                // that is saved again replaces its old bookmark instead of adding a second entry.
                stInd = bookmarkedStations.indexOf(station);
                if (stInd < 0) {
                    this.bookmarkedStations.addElement(
                            station); // copy current stations
                    this.bookmarkedRecords.addElement(record);
                }
                else {
                    this.bookmarkedStations.setElementAt(
                            station, stInd); // copy current stations
                    this.bookmarkedRecords.setElementAt(record, stInd);
                }
            }
        }
        return;
    }

    public void restore() {
        // Both the station and the records are looked up by object, so their positions in the
        // rebuilt list may differ from the saved ones; a station that is no longer present gives
        // an index from the list's own lookup.
        this.stationIndex =
                this.dl.getStationIndex(this.bookmarkedStation);

        this.stQty = this.dl.getStationsQty();
        // Every station starts with no current record; only stations whose bookmarked record is
        // still found get an index back.
        this.recordIndex = new int[stQty];
        for (int i = 0; i < stQty; i++) {
            recordIndex[i] = -1;
        }

        // create new list with restored station index
        int recInd = -1;
        int stInd;
        TimeOrderedMetric record = null;
        for (int i = 0; i < this.bookmarkedStations.size(); i++) {
            stInd = this.dl.getStationIndex(this.bookmarkedStations.
                    elementAt(i));
            if (stInd >= 0) { // если есть такая станция
                record = bookmarkedRecords.elementAt(i);
                recInd = this.dl.indexOf(stInd, record); // поищем такую запись, если есть - записать ее индекс
                if (recInd >= 0) {
                    this.recordIndex[stInd] = recInd;
                }
            }
        }
        return;
    }

    public BasicDataList getDataList() {
        return this.dl;
    }

    public int getStationIndex() {
        return this.stationIndex;
    }

    public void setStationIndex(int stInd) {
        // Out-of-range indices are ignored silently and leave the current station unchanged.
        if (stInd >= 0 && stInd < this.stQty) {
            this.stationIndex = stInd;
        }
        return;
    }

    public int getRecordIndex() {
        return getRecordIndex(this.stationIndex);
    }

    public int getRecordIndex(int stInd) {
        if (stInd >= 0 && stInd < this.stQty) {
            return this.recordIndex[stInd];
        }
        return -1;
    }

    public void setRecordIndex(int index) {
        setRecordIndex(this.stationIndex, index);
        return;
    }

    public void setRecordIndex(int stInd, int recInd) {
        if (stInd >= 0 && stInd < this.stQty) {
            this.recordIndex[stInd] = recInd;
        }
    }

    public void delete() {
        // The current station must be valid here, because its index is used directly on
        // recordIndex.
        delete(this.stationIndex, this.recordIndex[this.stationIndex]);
        return;
    }

    public void delete(int stInd, int index) {
        int deleteCode = this.dl.delete(stInd, index);
        // After a record is deleted, a current index past the new end is moved to the last record;
        // for example, a size of 5 with index 5 gives 4, and an empty list gives -1.
        if (deleteCode == 1) { // delete only record
            if (this.recordIndex[stInd] >= this.dl.getSize(stInd)) {
                this.recordIndex[stInd] = this.dl.getSize(stInd) - 1;
            }
        }
        return;
    }

    public void deleteStation() {
        this.dl.deleteStation(this.stationIndex);
        return;
    }

    public void deleteAll() {
        // Only the list is reset; this object's station and record indices are left as they were.
        this.dl.initData();
        this.dl.restoreCurrents();
        return;
    }


    /**
     * Drops one station's slot and shifts the later slots down. For example, with 4 stations,
     * removing index 1 while stationIndex is 3 moves it to 2. Removing the current last station,
     * index 3, also gives 2, while removing the current station 1 keeps index 1, which then points
     * at the next station.
     */
    void remove_Station(int stInd) {

        stQty--;

        int[] newRecordIndex = new int[stQty];

        int j = 0;
        // The loop runs up to the decremented stQty inclusive, which covers every slot of the old
        // array.
        for (int i = 0; i <= stQty; i++) {
            if (i != stInd) {
                newRecordIndex[j] = recordIndex[i];
                j++;
            }
        }

        this.recordIndex = newRecordIndex;

        if (stationIndex > stInd) {
            stationIndex--;
        }
        else if (stationIndex == stInd) {
            if (stationIndex >= stQty) {
                stationIndex--;
            }
        }

    }


    public Vector<AbstractStation> getStations() {
        return this.dl.getStations();
    }


    public int getStationsQty() {
        return this.stQty;
    }


    public BasicRecordList getRecordList() {
        return getRecordList(stationIndex);
    }


    public BasicRecordList getRecordList(int stInd) {
        return this.dl.getRecordList(stInd);
    }


    public int getSize() {
        return getSize(this.stationIndex);
    }


    public int getSize(int stInd) {
        return this.dl.getSize(stInd);
    }

    public int getTotalSize() {
        return dl.getTotalSize();
    }


    public double getFirstTimeInMinutes() {
        return getFirstTimeInMinutes(this.stationIndex);
    }


    public TimeScale getFirstTime() {
        return getFirstTime(this.stationIndex);
    }


    public double getFirstTimeInMinutes(int stInd) {
        return this.dl.getFirstTimeInMinutes(stInd);
    }


    public TimeScale getFirstTime(int stInd) {
        return this.dl.getFirstTime(stInd);
    }


    public double getLastTimeInMinutes() {
        return getLastTimeInMinutes(this.stationIndex);
    }


    public TimeScale getLastTime() {
        return getLastTime(this.stationIndex);
    }


    public double getLastTimeInMinutes(int stInd) {
        return this.dl.getLastTimeInMinutes(stInd);
    }


    public TimeScale getLastTime(int stInd) {
        return this.dl.getLastTime(stInd);
    }


    public int getRightNearest(TimeScale time) {
        return getRightNearest(this.stationIndex, time);
    }


    public int getRightNearest(int stInd, TimeScale time) {
        return this.dl.getRightNearest(stInd, time);
    }


    public int getLeftNearest(TimeScale time) {
        return getLeftNearest(this.stationIndex, time);
    }


    public int getLeftNearest(int stInd, TimeScale time) {
        return this.dl.getLeftNearest(stInd, time);
    }


    public int getClosest(TimeScale time) {
        return getClosest(this.stationIndex, time);
    }


    public int getClosest(int stInd, TimeScale time) {
        return this.dl.getClosest(stInd, time);
    }


    public int indexOf(TimeOrderedMetric record, int startInd, int endInd) {
        return indexOf(this.stationIndex, record, startInd, endInd);
    }


    public int indexOf(int stInd, TimeOrderedMetric record, int startInd,
                       int endInd) {
        return this.dl.indexOf(stInd, record, startInd, endInd);
    }


    public double getMostProbableInterval() {
        return getMostProbableInterval(this.stationIndex);
    }

    public double getMostProbableInterval(int stInd) {
        return this.dl.getMostProbableInterval(stInd);
    }

    public boolean isEmpty() {
        return isEmpty(this.stationIndex);
    }

    public boolean isEmpty(int stInd) {
        return this.dl.isEmpty(stInd);
    }

    public boolean isTotalEmpty() {
        return this.dl.isTotalEmpty();
    }

    public AbstractStation getStation() {
        return getStation(this.stationIndex);
    }

    public AbstractStation getStation(int stInd) {
        return this.dl.getStation(stInd);
    }

    public void leaveElements(TimeScale start, TimeScale end, int offsetInSeconds,
                              int stepInSeconds, int windowInSeconds) {
        leaveElements(this.stationIndex, start, end, offsetInSeconds, stepInSeconds,
                windowInSeconds);
        return;
    }

    public double getSolarTimeShiftInMin() {
        return getSolarTimeShiftInMin(this.stationIndex);
    }

    public double getSolarTimeShiftInMin(int stInd) {
        // Always throws, for every station index, including through the no-argument form.
        throw new RuntimeException("not implemented");
    }

    // индекс станции по УРСИ
    public int getStationIndex(String ursi) {
        return this.dl.getStationIndex(ursi);
    }

    // индекс станции в списке
    public int getStationIndex(AbstractStation station) {
        return this.dl.getStationIndex(station);
    }


    public TimeOrderedMetric getRecord(String ursi, int ind) {
        return getRecord(getStationIndex(ursi), ind);
    }

    public TimeOrderedMetric getRecord(String timeStr) {
        return getRecord(this.stationIndex, timeStr);
    }

    public TimeOrderedMetric getRecord(int stInd, String timeStr) {
        return getRecord(stInd, new TimeScale(timeStr));
    }

    public TimeOrderedMetric getRecord(TimeScale time) {
        return getRecord(this.stationIndex, time);
    }

    public TimeOrderedMetric getRecord(int stInd, TimeScale time) {
        // The time is first resolved to an index; getRecord(int, int) then checks only the station
        // index and passes the record index on to the list as it is.
        return getRecord(stInd, getRecordIndex(stInd, time));
    }

    public int getRecordIndex(String timeStr) {
        return getRecordIndex(this.stationIndex, timeStr);
    }

    public int getRecordIndex(int stInd, String timeStr) {
        return getRecordIndex(stInd, new TimeScale(timeStr));
    }

    public int getRecordIndex(TimeScale time) {
        return getRecordIndex(this.stationIndex, time);
    }

    public int getRecordIndex(int stInd, TimeScale time) {
        // Builds a probe record for the time and searches for it, so a match depends on how the
        // list's indexOf compares records.
        return getRecordIndex(stInd, this.dl.createRecord(time));
    }

    public int getRecordIndex(TimeOrderedMetric record) {
        return getRecordIndex(this.stationIndex, record);
    }

    public int getRecordIndex(int stInd, TimeOrderedMetric record) {
        return this.dl.indexOf(stInd, record);
    }

    public TimeOrderedMetric getRecord() {
        return getRecord(this.stationIndex);
    }

    public TimeOrderedMetric getRecord(int stInd) {
        // Returns null for an unknown station; otherwise the station's current record index, which
        // may be -1, goes to the list.
        if (stInd >= 0 && stInd < this.stQty) {
            return getRecord(stInd, this.recordIndex[stInd]);
        }
        return null;
    }

    public TimeOrderedMetric getRecord(int stInd, int ind) {
        if (stInd >= 0 && stInd < this.stQty) {
            return this.dl.getRecord(stInd, ind);
        }
        return null;
    }

    public void leaveElements(int stInd, TimeScale start, TimeScale end,
                              int offsetInSeconds, int stepInSeconds,
                              int windowInSeconds) {
        this.dl.leaveElements(stInd, start, end, offsetInSeconds, stepInSeconds,
                windowInSeconds);
        return;
    }

    public String createName(int entryType) {
        // Returns null when no station is selected or the current station has no current record.
        if (this.stationIndex < 0 || this.recordIndex[this.stationIndex] < 0) {
            return null;
        }
        return createName(this.stationIndex, this.recordIndex[this.stationIndex],
                          entryType);
    }

    public String createTempName(int entryType) {
        if (this.stationIndex < 0 || this.recordIndex[this.stationIndex] < 0) {
            return null;
        }
        return createTempName(this.stationIndex,
                              this.recordIndex[this.stationIndex],
                              entryType);
    }

    public String createFileName(int entryType) {
        if (this.stationIndex < 0 || this.recordIndex[this.stationIndex] < 0) {
            return null;
        }
        return createFileName(this.stationIndex, this.recordIndex[this.stationIndex],
                              entryType);
    }

    public String createTempFileName(int entryType) {
        if (this.stationIndex < 0 || this.recordIndex[this.stationIndex] < 0) {
            return null;
        }
        return createTempFileName(this.stationIndex,
                                  this.recordIndex[this.stationIndex],
                                  entryType);
    }

    public String createName(int stInd, int index, int entryType) {
        // Returns null only when both indices are negative; if only one is negative, the call
        // still goes to the list.
        if (stInd < 0 && index < 0) {
            return null;
        }
        return this.dl.createName(stInd, index, entryType);
    }

    public String createTempName(int stInd, int index, int entryType) {
        if (stInd < 0 && index < 0) {
            return null;
        }
        return this.dl.createTempName(stInd, index, entryType);
    }

    public String createFileName(int stInd, int index, int entryType) {
        if (stInd < 0 && index < 0) {
            return null;
        }
        return this.dl.createFileName(stInd, index, entryType);
    }

    public String createTempFileName(int stInd, int index, int entryType) {
        if (stInd < 0 && index < 0) {
            return null;
        }
        return this.dl.createTempFileName(stInd, index, entryType);
    }


}
