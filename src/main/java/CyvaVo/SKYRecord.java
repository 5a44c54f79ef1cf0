/*
 * A SKYEntry that also keeps an AbstractStation, which it passes to the base class's name
 * builders.
 */
package CyvaVo;

import General.AbstractStation;
import General.PersistentEntry;
import General.TimeScale;

/** 
    Zapis lokacijskih meritev ene ionogramske meritve (oznake).
*/
public class SKYRecord extends SKYEntry {
    private AbstractStation station = null;
    
    public SKYRecord() {
    }
       
    public SKYRecord(TimeScale time) {
        this(time.getTimeInMinutes());
    }
       
    public SKYRecord(double timeInMinutes) {
        super(timeInMinutes);
    }
       
    public SKYRecord(AbstractStation station, TimeScale time) {
        this(station, time.getTimeInMinutes());
    }
        
    public SKYRecord(AbstractStation station, double timeInMinutes) {
        super(timeInMinutes);
        setStation(station);
    }
    
    public AbstractStation getStation() {
        return this.station;
    }
    
    public void setStation(AbstractStation station) {
        this.station = station;
    }
        
    /**
     * The factory methods create records without a station, so names built from them get a null
     * station until setStation is called.
     */
    public PersistentEntry createEmptyPersistentEntry() {
        return new SKYRecord();
    }
        
    public PersistentEntry createEmptyPersistentEntry(double timeInMinutes) {
        return new SKYRecord(timeInMinutes); 
    }
   
    /**
     * The copy shares the same station object; only the reference is copied.
     */
    public synchronized Object clone() {
        SKYRecord record  = (SKYRecord)super.clone();
        record.station = station;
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
