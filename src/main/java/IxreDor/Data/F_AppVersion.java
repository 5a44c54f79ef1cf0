package IxreDor.Data;

import General.FC;

/**
 * A field to store and operate an application version.
 */
public class F_AppVersion extends LongField {
    /**
     * Constructs version number.
     * @param desc version field description.
     */
    public F_AppVersion(FieldDesc desc) {
        super(desc);
    }

    /**
     * Gets version packed to field.
     * @return version string representation.
     */
    public String getVersion() {
        // The layout is major in the bits from 24 up, minor in bits 16 to 23 and build in bits 0
        // to 15, so 1.2.3 is stored as 0x01020003.
        return ((longValue() >> (Byte.SIZE + Short.SIZE)) + "."
            + (longValue() >> Short.SIZE & 0xFF) + "."
            + (longValue() & 0xFFFF));
    }

    /**
     * Puts version number.
     * @param majorVer Major version number.
     * @param minorVer Minor version number.
     * @param buildVer Build version number.
     */
    public void putVersion(int majorVer, int minorVer, int buildVer) {
        // No masking is applied, so a minor above 255 or a build above 65535 spills into the
        // neighbouring part, and only the getters mask it back out.
        put(majorVer << (Byte.SIZE + Short.SIZE)
                | (minorVer << Short.SIZE) | buildVer);
    }

    /**
     * Puts version number.
     * @param strValue version string representation.
     */
    public void putVersion(String strValue) {
        int majorVer = 0;
        int minorVer = 0;
        int bldVer = 0;
        // A missing part stays 0, so "5" becomes 5.0.0 and "5.1" becomes 5.1.0.
        int pos = strValue.indexOf('.');
        if (pos >= 0) {
            majorVer = FC.StringToInteger(strValue.substring(0, pos));
            strValue = strValue.substring(pos + 1);
            pos = strValue.indexOf('.');
            if (pos >= 0) {
                minorVer = FC.StringToInteger(strValue.substring(0, pos));
                bldVer = FC.StringToInteger(strValue.substring(pos + 1));
            } else {
                minorVer = FC.StringToInteger(strValue);
            }
        } else {
            majorVer = FC.StringToInteger(strValue);
        }
        putVersion(majorVer, minorVer, bldVer);
    }

    /**
     * Gets Major version number.
     * @return Major version number.
     */
    public int getMajorNumber() {
        return (int)(longValue() >> (Byte.SIZE + Short.SIZE));
    }

    /**
     * Gets Minor version number.
     * @return Minor version number.
     */
    public int getMinorNumber() {
        return (int)(longValue() >> Short.SIZE & 0xFF);
    }

    /**
     * Gets Build version number.
     * @return Build version number.
     */
    public int getBuildNumber() {
        return (int)(longValue() & 0xFFFF);
    }

}
