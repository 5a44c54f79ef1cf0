/*
 * Holds the loaded data of one UMSEntry, read from the host's file name and offset. For science
 * entries read opens a UMSReader and keeps it open for use through getUMSReader until close. For
 * housekeeping entries it reads the first measurement into hkData and closes its reader at once.
 * close releases both after the base close.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.PersistentEntryData;
import General.ReadOptions;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.ScData.HKReader;
import IxreDor.Data.ScData.UMSReader;

import java.io.IOException;

public class UMSEntryData
    extends PersistentEntryData
{
    private UMSReader umsReader;
    private AbstractHKData hkData;

    public UMSEntryData(){}

    public UMSEntryData(UMSEntry host)
        throws IOException, IllegalDataFieldException
    {
        super(host);
    }

    /**
     * Returns the copy made by the base clone; if that throws CloneNotSupportedException, the
     * error is printed and null is returned.
     */
    public synchronized Object clone(UMSEntry host)
    {
        UMSEntryData dataEntry = null;
        try
        {
            dataEntry = (UMSEntryData)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            System.out.println(e.toString());
        }
        return dataEntry;
    }

    protected synchronized void read(ReadOptions readOptions)
        throws IOException, IllegalDataFieldException
    {
        String filename = host.getFileName();
        // Fails with IOException when the host has no file name; the offset and the science or
        // housekeeping choice also come from the host.
        if(filename == null) throw new IOException("No location specified for entry!");
        long offset = host.getOffset();
        if(((UMSEntry)host).isScientificData())
            readScientificMeasurement(filename, offset, readOptions);
        else
            readHousekeepingMeasurement(filename, offset);
    }

    public synchronized void close(PersistentEntry entry)
        throws IOException
    {
        super.close(entry);
        // The base close runs first; then the housekeeping data is dropped and any open science
        // reader is closed and cleared, so both getters return null.
        hkData = null;
        if(umsReader != null)
        {
            umsReader.close();
            umsReader = null;
        }
    }

    public AbstractHKData getHkData(){ return hkData; }

    public UMSReader getUMSReader(){ return umsReader; }

    private void readScientificMeasurement(String filename, long offset, ReadOptions readOptions)
        throws IOException, IllegalDataFieldException
    {
        UMSReader reader = null;
        boolean result = false;
        // With incomplete records disabled, a measurement whose completeness is below 100 is
        // skipped with a warning and umsReader is not set.
        boolean readIncomplete = readOptions.getReadIncompleteRecordEnable();
        try
        {
            reader = new UMSReader(filename, offset);
            AbstractScPreface preface = reader.getPreface();
            int completeness = reader.getMeasHeader().getMeasGenHeader().getMeasCompleteness();
            if(!readIncomplete && completeness < 100)
            {
                // The station name is left out of the warning when the project has a unique
                // station.
                Util.showWarn("Measurement is incomplete: " +
                              (Const.getUniqueStationProject() ? "" : preface.getStation().getUniqueName() + ", ") +
                              preface.getStartTime().toTimestamp());
                reader.close();
                return;
            }
            // The group count is compared as a long; a count above Integer.MAX_VALUE stops the
            // read with a RuntimeException.
            if(reader.getNumberOfDataGroups() > Integer.MAX_VALUE)
                throw new RuntimeException("Number of data groups is more then Integer.MAX_VALUE");
            // Set only after every check passes; the finally block then keeps the reader in
            // umsReader and otherwise closes it, including on any exception.
            result = true;
        }
        finally
        {
            if(!result)
            {
                if(reader != null)
                {
                    reader.close();
                    reader = null;
                }
            }
            else
            {
                umsReader = reader;
            }
        }
    }

    private void readHousekeepingMeasurement(String filename, long offset)
        throws IOException, IllegalDataFieldException
    {
        HKReader reader = null;
        try
        {
            // Only the first housekeeping measurement at the offset is kept; the reader is closed
            // in finally even if reading fails.
            reader = new HKReader(filename, offset);
            hkData = reader.getFirstMeas();
        }
        finally
        {
            if(reader != null)
            {
                reader.close();
                reader = null;
            }
        }
    }
}
