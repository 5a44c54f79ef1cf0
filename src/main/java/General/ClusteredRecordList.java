/*
 * Keeps a list of ClusteredRecords and merges entries that have equal times into one record.
 * addEntry builds a candidate record through createRecord for the entry's time and asks
 * Search.rightNearest for a position. If the record already at that position has exactly the same
 * time, the entry goes into it; otherwise the candidate is inserted at that position, or appended
 * when the position is -1. Per-type queries scan all records one by one.
 */
package General;

public abstract class ClusteredRecordList extends BasicRecordList {

    public ClusteredRecord createClusteredRecord(double timeInMinutes) {
        return (ClusteredRecord) createRecord(timeInMinutes);
    }

    public ClusteredRecord createClusteredRecord(TimeScale time) {
        return createClusteredRecord(time.getTimeInMinutes());
    }

    public boolean addEntry(Entry entry, int entryType) {
        boolean result = false;

        // The candidate is built before the position is known; when an equal-time record exists it
        // is dropped unused.
        ClusteredRecord record = createClusteredRecord(entry.getTimeInMinutes());
        int ind = Search.rightNearest(this.list, record);
        boolean addIt = true;
        if (ind == -1) {
            ind = list.size();
        } else if (((ClusteredRecord) list.elementAt(ind)).getTimeInMinutes() == record.getTimeInMinutes()) {
            addIt = false;
        }

        if (addIt) {
            // The new record enters the list only if it accepted the entry; add throws on a bad
            // type or class, so nothing is inserted then.
            result = record.add(entry, entryType);
            if (result) {
                if (ind == list.size()) {
                    add_record(record);
                } else {
                    insert_record(record, ind);
                }
            }
        } else {
            // Gives false when that record's slot for this type is already filled.
            result = addEntry(entry, entryType, ind);
        }
        return result;
    }

    public boolean isEntryPresent(int index, int entryType) {
        // An out-of-range record index gives false rather than an exception; an out-of-range
        // entryType still throws from ClusteredRecord.
        if (index < 0 || index >= totalRecords()) {
            return false;
        }
        return getClusteredRecord(index).isEntryPresent(entryType);
    }

    public Entry getEntry(int index, int entryType) {
        if (index < 0 || index >= totalRecords()) {
            return null;
        }
        return getClusteredRecord(index).getEntry(entryType);
    }

    public ClusteredRecord getClusteredRecord(int index) {
        return (ClusteredRecord) getRecord(index);
    }

    private boolean addEntry(Entry entry, int entryType, int index) {
        ClusteredRecord record = (ClusteredRecord) list.elementAt(index);
        return record.add(entry, entryType);
    }

    /**
     * Counts the records whose slot for entryType is filled, scanning the whole list.
     */
    public int totalRecords(int entryType) {
        int count = 0;
        for (int i = 0; i < totalRecords(); i++) {
            if (isEntryPresent(i, entryType)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gives -1 when no record has this type.
     */
    public int getFirstIndex(int entryType) {
        int index = -1;

        for (int i = 0; i < totalRecords(); i++) {
            if (isEntryPresent(i, entryType)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Scans from the end and gives -1 when no record has this type.
     */
    public int getLastIndex(int entryType) {
        int index = -1;

        for (int i = totalRecords() - 1; i >= 0; i--) {
            if (isEntryPresent(i, entryType)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
