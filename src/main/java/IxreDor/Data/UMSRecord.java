/*
 * Adds a station to UMSEntry and passes it to the base methods that build file and entry names.
 * Science records take the station from their preface, housekeeping records from the
 * configuration, and empty entries and clones keep the UMSRecord type.
 */
package IxreDor.Data;

import General.AbstractStation;
import General.PersistentEntry;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;

public class UMSRecord extends UMSEntry
{
    private AbstractStation station = null;

    protected UMSRecord(){}

    public UMSRecord(UMSScanner scanner, AbstractCommonScPreface preface)
    {
        super(scanner, preface);
        setStation(preface.getStation());
    }

    public UMSRecord(UMSScanner scanner, AbstractHKData hkData)
    {
        super(scanner, hkData);
        // Housekeeping records take the station from the configuration rather than from the data.
        setStation(Const.getCP().getStation());
    }

    public AbstractStation getStation()
    {
        return station;
    }

    public void setStation(AbstractStation station)
    {
        this.station = station;
    }

    public PersistentEntry createEmptyPersistentEntry(){ return new UMSRecord(); }

    /**
     * Copies the station reference onto the clone returned by the base class.
     */
    public synchronized Object clone()
    {
        UMSRecord record = (UMSRecord) super.clone();
        record.station = station;
        return record;
    }

    public String createFileName()
    {
        return super.createFileName(station);
    }

    public String createTempFileName()
    {
        return super.createTempFileName(station);
    }

    public String createName()
    {
        return super.createName(station);
    }

    public String createTempName()
    {
        return super.createTempName(station);
    }
}
