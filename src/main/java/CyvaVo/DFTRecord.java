/*
 * A DFTEntry that also carries the AbstractStation it belongs to. Constructors take the time
 * either directly in minutes or from a TimeScale converted with getTimeInMinutes, optionally with
 * a station. The create*Name methods pass the stored station to the matching DFTEntry methods, and
 * clone copies the station reference into the copy. Both empty-entry factory methods return
 * records with no station, so the station must be set afterwards.
 */
package CyvaVo;

import General.AbstractStation;
import General.PersistentEntry;
import General.TimeScale;

public class DFTRecord extends DFTEntry {
    private AbstractStation station=null;

    DFTRecord() {}

    DFTRecord(TimeScale time) {
        this(time.getTimeInMinutes());
    }

    DFTRecord(double timeInMinutes) {
        super(timeInMinutes);
    }

    DFTRecord(AbstractStation station,TimeScale time) {
        this(station,time.getTimeInMinutes());
    }

    DFTRecord(AbstractStation station,double timeInMinutes) {
        super(timeInMinutes);
        setStation(station);
    }

    public AbstractStation getStation() {
        return station;
    }

    public void setStation(AbstractStation station) {
        this.station=station;
    }

    public PersistentEntry createEmptyPersistentEntry() {
        return new DFTRecord();
    }

    public PersistentEntry createEmptyPersistentEntry(double time) {
        return new DFTRecord(time);
    }

    public synchronized Object clone() {
        DFTRecord record=(DFTRecord)super.clone();
        record.station=station;
        return record;
    }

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
