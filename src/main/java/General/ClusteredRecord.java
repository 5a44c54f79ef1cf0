/*
 * Holds, for one moment in time, at most one entry per entry type, with the number of types and
 * each slot's allowed class and display character taken from a ClusteredRecordDesc. dsc and
 * entries start null and must be assigned before any slot method is called, since each one
 * dereferences them. add checks the slot index and class and then fills a slot only if it is
 * empty; the signature string and getRawestEntry read the slots in index order.
 */
package General;

public abstract class ClusteredRecord extends TimeOrderedMetric {

    protected ClusteredRecordDesc dsc = null;
    /**
     * Indexed by entry type, one slot per type in dsc; null marks an empty slot.
     */
    protected Entry[] entries = null;

    protected double timeInMin = 0.0D;

    public ClusteredRecord(TimeScale time) {
        this(time.getTimeInMinutes());
    }

    public ClusteredRecord(double timeInMin) {
        this.timeInMin = timeInMin;
    }

    @Override
    public double getTimeInMinutes() {
        return timeInMin;
    }

    public ClusteredRecordDesc getClusterDesc() {
        return dsc;
    }

    public String getDescMnem() {
        return dsc.getMnem();
    }

    /**
     * Throws RuntimeException for an out-of-range type or an entry that is not an instance of the
     * slot's class; returns false and keeps the old entry when the slot is already filled.
     */
    public boolean add(Entry entry, int type) {
        checkType(type);
        if (!dsc.getClass(type).isInstance(entry)) {
            throw new RuntimeException(
                    "illegal class, " + entry.getClass().getName() + ", for index " + type);
        }
        if (entries[type] != null) {
            return false;
        }
        entries[type] = entry;
        return true;
    }

    @Override
    public String toString() {
        return getTime().toString() + " " + getSignStr();
    }

    /**
     * One character per type, e.g. three types with only slot 1 filled and ident 'B' give "_B_".
     */
    protected String getSignStr() {
        int qty = dsc.getQtyOfEntryTypes();
        char[] sign = new char[qty];

        for (int i = 0; i < qty; i++) {
            if (entries[i] == null) {
                sign[i] = '_';
            } else {
                sign[i] = dsc.getCharIdent(i);
            }
        }
        return new String(sign);
    }

    public boolean isEntryPresent(int type) {
        checkType(type);
        if (entries[type] != null) {
            return true;
        }
        return false;
    }

    public Entry getEntry(int type) {
        checkType(type);
        return entries[type];
    }

    /**
     * Returns the filled slot with the lowest index, or null when every slot is empty.
     */
    public Entry getRawestEntry() {
        for (int i = 0; i < dsc.getQtyOfEntryTypes(); i++) {
            if (entries[i] != null) {
                return entries[i];
            }
        }
        return null;
    }

    private void checkType(int type) {
        if (!typeOK(type)) {
            throw new RuntimeException("type is out of range, " + type);
        }
    }

    private boolean typeOK(int type) {
        if (type < 0 || type >= dsc.getQtyOfEntryTypes()) {
            return false;
        }
        return true;
    }
}
