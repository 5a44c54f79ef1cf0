/*
 * Carries one scan result: station code, start time, location, and either the science preface or
 * the housekeeping data.
 */
package IxreDor.Data;

import General.TimeScale;

import IxreDor.Data.HkData.AbstractHKData;

public class UMSEntryLocAndIdent
{
    public int stationID = -1;
    public TimeScale time = null;
    public UMSEntryLocation location = null;
    public AbstractCommonScPreface preface;
    public AbstractHKData hkData;
}
