/*
 * Entry location that also carries a DFT entry's subcase count, -1 until set, and copies it when
 * cloned.
 */
package CyvaVo;

import General.EntryLocation;

public class DFTEntryLocation extends EntryLocation
{
    int numberOfSubcases = -1;


    public DFTEntryLocation()
    {
    }

    
    public Object clone()
    {
        DFTEntryLocation location = (DFTEntryLocation)super.clone();

        location.numberOfSubcases = this.numberOfSubcases;

        return location;
    }

} // End of class
