package IxreDor.Data;

import General.ApplicationProperties;

/**
 * Specifics of the station that an application keeps in its properties. The general station has
 * none; an application that has some extends this class.
 */
public class AbstractStationSpecifics {

    /** Sets the specifics to their defaults; the general station has none to set. */
    public void setDefaults() {
    }

    /** Reads the specifics from the properties; the general station has none to read. */
    public void get(ApplicationProperties properties) {
    }

    /** Writes the specifics to the properties; the general station has none to write. */
    public void put(ApplicationProperties properties) {
    }
}
