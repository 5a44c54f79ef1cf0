package IxreDor.Data;

import General.EntryLocation;

/**
 * Location of a UMS entry in its data file.
 */
public class UMSEntryLocation extends EntryLocation
{
    /**
     * No state of its own; all of it is in EntryLocation.
     */
    public UMSEntryLocation()
    {
    }
}
