package General;

import IxreDor.Const;

import java.io.File;
import java.util.Vector;

/**
 * Defines a list of stations with data corresponding to each station. The list can be used as a "Master copy" of data
 *
 * @noinspection ALL
 */
public abstract class BasicDataList {
    /**
     * List of stations
     */
    protected Vector<AbstractStation> stations = new Vector<>(5, 10);
    /**
     * List of record-lists, corresponding to the stations List
     * List of records corresponding to each station. Records have to be time ordered. For example for seismic module it
     * can be a list of phases.
     */
    protected Vector<BasicRecordList> recordLists = new Vector<>(5, 10);
    /**
     * List of saved/restored CRB objects
     */
    private Vector<CRB> vCRB = new Vector<>(5, 5);
    //------events-------------
    private DataChangedEventProducer dataChangedEventProducer;

    public BasicDataList() {
        initData();
    }

    public void initData() {
        // CRB selections are saved before the lists are replaced, so registered CRB objects can
        // restore valid selections afterward.
        saveCurrents();
        stations = null;
        stations = new Vector<>(5, 10);
        recordLists = null;
        recordLists = new Vector<>(5, 10);
    }

    public void setDataChangedEventProducer(DataChangedEventProducer dataChangedEventProducer) {
        this.dataChangedEventProducer = dataChangedEventProducer;
    }

    public void addDataChangedListener(DataChangedListener listener) {
        if (dataChangedEventProducer == null)
            throw new RuntimeException("DataChangedEventProducer was not set");
        dataChangedEventProducer.add(listener);
    }

    public void removeDataChangedListener(DataChangedListener listener) {
        if (dataChangedEventProducer == null)
            throw new RuntimeException("DataChangedEventProducer was not set");
        dataChangedEventProducer.remove(listener);
    }

    public abstract TimeOrderedMetric createRecord(double minutes);

    public abstract BasicRecordList createRecordList();

    public abstract String getDataTypeMnemonic();

    public TimeOrderedMetric createRecord(TimeScale time) {
        return createRecord(time.getTimeInMinutes());
    }

    // code to Save/Restore current selections --------------------------------
    // selected item can be greatly modified. Save/restore operations guarantee,
    // that current selections are always valid.
    public void addCRB(CRB crb) {
        // The CRB restores right after registering so its selection matches the current data at
        // once.
        vCRB.addElement(crb);
        crb.restore();

    }

    public void removeCRB(CRB crb) {
        vCRB.removeElement(crb);
    }

    public void saveCurrents() {
        for (int i = 0; i < vCRB.size(); i++) {
            vCRB.elementAt(i).save();
        }
    }

    public void restoreCurrents() {
        for (int i = 0; i < vCRB.size(); i++) {
            vCRB.elementAt(i).restore();
        }
    }

    public Vector<AbstractStation> getStations() {
        return stations;
    }

    /**
     * in calling modules it is usual to call getStations().length, but
     * for this object I avoid getting Vector
     *
     * @return
     */
    public int getStationsQty() {
        return stations.size();
    }

    /**
     * Returns record list referred to the provided station or <i>null</i>
     *
     * @param stInd
     * @return
     */
    public BasicRecordList getRecordList(int stInd) {
        if (stInd < 0 || stInd >= stations.size())
            return null;
        // recordLists runs parallel to stations: index i in both refers to the same station, so
        // every insert or remove must touch both vectors.
        return recordLists.get(stInd);
    }

    public int getSize(int stInd) {
        if (stInd < 0 || stInd >= stations.size())
            return 0;
        return recordLists.get(stInd).totalRecords();
    }

    /**
     * This method returns the total size for all stations!!!
     *
     * @return
     */
    public int getTotalSize() {
        int qty = 0;
        for (int i = 0; i < getStationsQty(); i++) {
            qty += getSize(i);
        }
        return qty;
    }

    /**
     * @param stInd
     * @param index
     * @return
     */
    public double getTimeInMinutes(int stInd, int index) {
        if (stInd < 0 || stInd >= getStationsQty())
            return Double.NaN;
        return getRecordList(stInd).getTimeInMinutes(index);
    }

    public TimeScale getTime(int stInd, int index) {
        if (stInd < 0 || stInd >= getStationsQty())
            return null;
        return getRecordList(stInd).getTime(index);
    }

    /**
     * @param station
     * @param timeInMinutes
     * @return 0 - no station, 1 - OK, 2 - no stations left
     */
    public int delete(AbstractStation station, double timeInMinutes) {
        int stInd = getStationIndex(station);
        // If the station or time is not found, an index of -1 is passed on and the delete returns
        // 0.
        return delete(stInd, indexOf(stInd, timeInMinutes));
    }

    /**
     * @param stInd
     * @param index
     * @return
     */
    public int delete(int stInd, int index) {
        int deleteCode = 0;    // 0-error, 1-ok, 2-OK and station was removed
        if (stInd < 0 || stInd >= getStationsQty()) {
            return deleteCode;
        }
        BasicRecordList recordList = getRecordList(stInd);
        deleteCode = recordList.delete(index);
        // A record-list code of 2 means its last record went, so the station and its list are
        // removed together.
        if (deleteCode == 2) {
            deleteStation(stInd);
        }
        return deleteCode;
    }


    /**
     * Removes station from database.
     * List of registered CRB objects is used to discard selected, mark or active stations
     * In case of error a previously saved list of selected/current stations is restored
     *
     * @param stInd
     * @return
     */
    public int deleteStation(int stInd) {
        // Saving first gives the CRBs a consistent state before the index shift; on a bad index
        // nothing is changed and the caller must restore.
        saveCurrents();         // updates internal parameters for CRB-s
        int deleteCode = 0;        // 0-error, 1-ok, 2-OK and there is no stations left
        if (stInd < 0 || stInd >= getStationsQty()) {
            return deleteCode;   // restoration of CRB-s is assumed to be done by calling code!!!
        }
        deleteCode = 1;
        stations.removeElementAt(stInd);
        recordLists.removeElementAt(stInd);
        if (stations.size() == 0) {
            deleteCode = 2;
        }
        //-----deletion of station in CRB-----
        // deleteCode == 2 if no stations left, so we always must update CRB-s!!!
        for (int i = 0; i < vCRB.size(); i++) {
            vCRB.elementAt(i).remove_Station(stInd);
        }
        return deleteCode;
    }

    /**
     * @param stInd
     * @return
     */
    public double getFirstTimeInMinutes(int stInd) {
        if (stInd < 0 || stInd >= getStationsQty())
            return Double.NaN;
        return getRecordList(stInd).getFirstTimeInMinutes();
    }

    public TimeScale getFirstTime(int stInd) {
        if (stInd < 0 || stInd >= getStationsQty())
            return null;
        return getRecordList(stInd).getFirstTime();
    }

    /**
     * @param stInd
     * @return
     */
    public double getLastTimeInMinutes(int stInd) {
        if (stInd < 0 || stInd >= getStationsQty())
            return Double.NaN;
        return getRecordList(stInd).getLastTimeInMinutes();
    }

    public TimeScale getLastTime(int stInd) {
        if (stInd < 0 || stInd >= getStationsQty())
            return null;
        return getRecordList(stInd).getLastTime();
    }

    /**
     * Returns index of record with given time for specified station or
     * next right index. It is possible that returned index is equal to size
     * <p>
     * The FUNCTION of this type is used for sorted lists!!!!
     *
     * @param stInd This search is used for sorted lists. It doesn't work with unordered lists.
     * @param time  Time instance
     * @return Index of a record referred by the given time or next index to the right. If index returned is equal
     * to the total size it means that given time is greater then all records in the list
     */
    public int getRightNearest(int stInd, TimeScale time) {
        // -1 stands for no station or no records; otherwise the result may equal the size when the
        // time is later than all records.
        if (stInd < 0 || stInd >= stations.size() || getSize(stInd) == 0)
            return -1;
        return recordLists.get(stInd).getRightNearest(time);
    }

    public int getLeftNearest(int stInd, TimeScale time) {
        if (stInd < 0 || stInd >= stations.size() || getSize(stInd) == 0)
            return -1;
        return recordLists.get(stInd).getLeftNearest(time);
    }

    public int getClosest(int stInd, TimeScale time) {
        if (stInd < 0 || stInd >= stations.size() || getSize(stInd) == 0)
            return -1;
        return recordLists.get(stInd).getClosest(time);
    }

    public int indexOf(int stInd, TimeOrderedMetric record) {
        if (stInd < 0 || stInd >= stations.size() || getSize(stInd) == 0 || record == null) {
            return -1;
        }
        return recordLists.get(stInd).indexOf(record);
    }

    public int indexOf(int stInd, TimeOrderedMetric record, int startInd, int endInd) {
        if (stInd < 0 || stInd >= stations.size() || getSize(stInd) == 0 || record == null) {
            return -1;
        }
        return recordLists.get(stInd).indexOf(record, startInd, endInd);
    }

    public double getMostProbableInterval(int stInd) {
        return getMostProbableInterval(getRecordList(stInd));
    }

    public double getMostProbableInterval(int stInd, int ind1, int ind2) {
        return getMostProbableInterval(getRecordList(stInd), ind1, ind2);
    }

    public double getMostProbableInterval(int stInd, TimeScale t1, TimeScale t2) {
        return getMostProbableInterval(getRecordList(stInd), t1, t2);
    }

    public static double getMostProbableInterval(BasicRecordList recordList) {
        return recordList.getMostProbableInterval();
    }

    public static double getMostProbableInterval(BasicRecordList recordList, int ind1, int ind2) {
        return recordList.getMostProbableInterval(ind1, ind2);
    }

    public static double getMostProbableInterval(BasicRecordList recordList, TimeScale t1, TimeScale t2) {
        return recordList.getMostProbableInterval(t1, t2);
    }

    public boolean isEmpty(int stInd) {
        if (getSize(stInd) == 0)
            return true;
        return false;
    }

    public boolean isTotalEmpty() {
        if (stations.size() == 0)
            return true;
        return false;
    }

    /**
     * Returns station with given index. Returned value can be <i>null</i>
     *
     * @param ind
     * @return
     */
    public AbstractStation getStation(int ind) {
        AbstractStation station = null;
        if (ind >= 0 && ind < stations.size())
            station = stations.get(ind);
        return station;
    }

    /**
     * Returns local time shift by value defined in Const.CENTRAL_TIME or Const.LOCAL_TIME (for seismic module only)
     *
     * @param stInd
     * @return local time shift
     */
    public double getLocalTimeShiftInMin(int stInd, int typeOfLocalTime) {
        double shift = 0;
        if (stInd < 0 || stInd >= stations.size())
            return shift;
        else {
            return stations.get(stInd).getLocalTimeShiftInMin(typeOfLocalTime);
        }
    }

    /**
     * Returns position of station with given unique ID
     *
     * @param uniqueName
     * @return
     *
     * @noinspection ALL
     */
    public int getStationIndex(String uniqueName) {
        if (uniqueName != null) {
            int index = -1;
            for (int i = 0; i < stations.size(); i++) {
                // Matching is delegated to the station's equals with a String argument.
                if (stations.get(i).equals(uniqueName)) {
                    index = i;
                    break;
                }
            }
            return index;
        }
        return -1;

    }

    /**
     * Returns the index of given station. The station is referred
     * by the unique name
     *
     * @param station
     * @return
     */
    public int getStationIndex(AbstractStation station) {
        if (station != null) {
            return stations.indexOf(station);
        }
        return -1;
    }

    public TimeOrderedMetric getRecord(String station, int ind) {
        return getRecord(getStationIndex(station), ind);
    }

    public TimeOrderedMetric getRecord(int stInd, String time) {
        return getRecord(stInd, new TimeScale(time));
    }

    public TimeOrderedMetric getRecord(int stInd, TimeScale time) {
        return getRecord(stInd, indexOf(stInd, time));
    }

    public int indexOf(int stInd, String time) {
        return indexOf(stInd, new TimeScale(time));
    }

    public int indexOf(int stInd, double timeMin) {
        // A temporary record holding only the time is built so the list can search by its time
        // ordering.
        return indexOf(stInd, createRecord(timeMin));
    }

    public int indexOf(int stInd, TimeScale time) {
        return indexOf(stInd, createRecord(time));
    }


    public TimeOrderedMetric getRecord(int stInd, int ind) {
        if (stInd < 0 || stInd >= stations.size() || ind < 0) {
            return null;
        }
        return recordLists.get(stInd).getRecord(ind);
    }


    public void leaveElements(int stInd, TimeScale start, TimeScale end, int offsetInSeconds, int stepInSeconds, int windowInSeconds) {
        if (stInd < 0 || stInd >= stations.size()) {
            return;
        }
        BasicRecordList recordList = recordLists.get(stInd);
        recordList.leaveElements(start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
        if (recordList.totalRecords() == 0) {
            // Filtering that removes every record also removes the station, keeping no empty
            // station in the lists.
            deleteStation(stInd);
        }
    }


    public boolean add(TimeOrderedMetric record, AbstractStation station) {
        boolean added;
        added = false;
        int index = getStationIndex(station);
        boolean newStation = false;
        BasicRecordList recordList;
        if (index >= 0) {
            recordList = recordLists.get(index);
            //-----the code for update of the unique code of station---
            // The unique code value is as follows:
            //if code=-1, then the station is new or the code is not available
            // if may be because station is not codes yet OR it is from GSN
            // OR from artificial event list, such as THSKE, AK135, etc!

            AbstractStation masterCopyStation = getStation(index);
            // A code of -1 means unknown; a known code from the incoming station fills in an
            // unknown master code, while a conflicting known code is only reported and the master
            // code is kept.
            if (masterCopyStation.getUniqueCode() == -1) {
                if (station.getUniqueCode() != -1)
                    masterCopyStation.setUniqueCode(station.getUniqueCode());  // if all is OK!!!
            } else {
                if (station.getUniqueCode() != -1) {
                    if (station.getUniqueCode() != masterCopyStation.getUniqueCode())
                        System.out.println("The same station (" + masterCopyStation.getUniqueName() + ") with different SID encountered!");
                }
            }

        } else {
            newStation = true;
            // A new station's list is filled before insertion, so the station is added only after
            // its first record.
            recordList = createRecordList();
        }
        added = (recordList.addRecord(record)) >= 0;
        if (newStation) {
            addNewStation(station, recordList);
        }
        return added;
    }

    /**
     * Stations are kept sorted by compareTo; the new one goes before the first larger station, or
     * at the end. Returns the insertion index, or -1 when appended.
     */
    protected int addNewStation(AbstractStation station, BasicRecordList recordList) {
        int pos = -1;
        for (int i = 0; i < stations.size(); i++) {
            if (station.compareTo(stations.get(i)) < 0) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            stations.insertElementAt(station, pos);
            recordLists.insertElementAt(recordList, pos);
        } else {
            stations.addElement(station);
            recordLists.addElement(recordList);
        }
        return pos;
    }

    /**
     * Creates the full path of the file for the given record, placed in the temporary directory.
     * Returns <i>null</i> if there is no such record.
     *
     * @return
     */

    public String createFullFileName(int stInd, int ind) {
        String name = createFileName(stInd, ind);
        if (name != null) {
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }

    public String createFullTempFileName(int stInd, int ind) {
        String name = createTempFileName(stInd, ind);
        if (name != null) {
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }

    public String createName(int stInd, int ind) {
        if (stInd < 0 || stInd >= stations.size() || ind < 0) {
            return null;
        }
        return recordLists.get(stInd).createName(ind);
    }

    public String createTempName(int stInd, int ind) {
        if (stInd < 0 || stInd >= stations.size() || ind < 0) {
            return null;
        }
        return recordLists.get(stInd).createTempName(ind);
    }

    public String createFileName(int stInd, int ind) {
        if (stInd < 0 || stInd >= stations.size() || ind < 0) {
            return null;
        }
        return recordLists.get(stInd).createFileName(ind);
    }

    public String createTempFileName(int stInd, int ind) {
        if (stInd < 0 || stInd >= stations.size() || ind < 0) {
            return null;
        }
        return recordLists.get(stInd).createTempFileName(ind);
    }

    public String createFullFileName(int stInd, int ind1, int ind2) {
        String name = createFileName(stInd, ind1, ind2);
        if (name != null) {
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }

    public String createFullTempFileName(int stInd, int ind1, int ind2) {
        String name = createTempFileName(stInd, ind1, ind2);
        if (name != null) {
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }

    public String createName(int stInd, int ind1, int ind2) {
        return create_Name(stInd, ind1, ind2);
    }

    /**
     * The temp and regular names share one builder, so they are identical for a range of records.
     */
    public String createTempName(int stInd, int ind1, int ind2) {
        return create_Name(stInd, ind1, ind2);
    }

    public String createFileName(int stInd, int ind1, int ind2) {
        return create_FileName(stInd, ind1, ind2);
    }

    public String createTempFileName(int stInd, int ind1, int ind2) {
        return create_FileName(stInd, ind1, ind2);
    }

    private String create_Name(int stInd, int ind1, int ind2) {
        // A one-record range uses the single-record name, not the range format.
        if (ind1 == ind2) {
            return createName(stInd, ind1);
        }
        String name = null;
        if (stInd < 0 || stInd >= stations.size() || ind1 < 0 || ind2 < 0) {
            return name;
        }
        String recName = recordLists.get(stInd).createName(ind1, ind2);
        if (recName != null) {
            String mn = getDataTypeMnemonic();
            // Range names take the form ursi_recName, with _mnemonic appended when the data type
            // mnemonic is non-empty.
            name = getStation(stInd).getUrsi() + "_" + recName + (mn.length() > 0 ? "_" + mn : "");
        }

        return name;
    }

    private String create_FileName(int stInd, int ind1, int ind2) {
        if (ind1 == ind2) {
            return createFileName(stInd, ind1);
        }
        String name = null;
        if (stInd < 0 || stInd >= stations.size() || ind1 < 0 || ind2 < 0) {
            return name;
        }
        String recName = recordLists.get(stInd).createFileName(ind1, ind2);
        if (recName != null) {
            String mn = getDataTypeMnemonic();
            // File names append the mnemonic as an extension with a dot instead of an underscore.
            name = getStation(stInd).getUrsi() + "_" + recName + (mn.length() > 0 ? "." + mn : "");
        }
        return name;
    }

    public String createFullFileName(int stationIndex) {
        String name = createFileName(stationIndex);
        if (name != null) {
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }

    public String createFullTempFileName(int stationIndex) {
        String name = createTempFileName(stationIndex);
        if (name != null) {
            name = new File(Const.getTempDir(), name).getPath();
        }
        return name;
    }

    public String createName(int stationIndex) {
        return create_Name(stationIndex);
    }

    public String createTempName(int stationIndex) {
        return create_Name(stationIndex);
    }

    public String createFileName(int stationIndex) {
        return create_FileName(stationIndex);
    }

    public String createTempFileName(int stationIndex) {
        return create_FileName(stationIndex);
    }

    private String create_Name(int stationIndex) {
        String name = null;
        if (stationIndex >= 0 && stationIndex < stations.size()) {
            BasicRecordList recordList = recordLists.elementAt(stationIndex);
            // A station with no records yields null because no range 0..size-1 exists.
            if (recordList.totalRecords() > 0) {
                name = createName(stationIndex, 0, recordList.totalRecords() - 1);
            }
        }
        return name;
    }

    private String create_FileName(int stationIndex) {
        String name = null;
        if (stationIndex >= 0 && stationIndex < stations.size()) {
            BasicRecordList recordList = recordLists.get(stationIndex);
            if (recordList.totalRecords() > 0) {
                name = createFileName(stationIndex, 0, recordList.totalRecords() - 1);
            }
        }
        return name;
    }
}
