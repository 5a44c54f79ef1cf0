package CyvaVo;

import General.EntryLocation;

/**
 * Coordinates of a particular DVL sounding
 */
public class DVLEntryLocation extends EntryLocation {

    /**
     * Adds no fields, so the inherited clone is enough.
     */
    public Object clone() {
        return super.clone();
    }
}
