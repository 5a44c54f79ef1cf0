/*
 * Stores an ESC version in one integer field, packed in one of three layouts chosen once at class
 * load by two Const flags. With the build flag, the layout is major.minor.build, with minor and
 * build in 8 bits each. With only the minor flag, it is major.minor, with minor in the low 8 bits.
 * Otherwise it is a bare number. The build flag wins when both are set. putVersion parses dotted
 * text into the chosen layout, and getVersion and the getters unpack it by the same branches, so a
 * stored value reads back correctly only while both flags keep their values.
 */
package IxreDor.Data;

import General.FC;

import IxreDor.Const;

public class F_ESCVersion extends IntegerField {

    private final static boolean ESC_MINOR_VERSION_MAINTAINED = Const.getESCMinorVersionMaintained();

    private final static boolean ESC_BLD_VERSION_MAINTAINED = Const.getESCBldVersionMaintained();

    public F_ESCVersion() {
        super(FD_ESCVersion.desc);
    }

    /**
     * Gets version packed to field.
     * @return version string representation.
     */
    public String getVersion() {
        int version = intValue();
        if (ESC_BLD_VERSION_MAINTAINED) {
            // Example with build kept: 132359 is 2<<16 | 5<<8 | 7 and prints as "2.5.7"; major
            // takes every bit above the low 16.
            return ((version >> (Short.SIZE)) + "."
                    + (version >> Byte.SIZE & 0xFF) + "."
                    + (version & 0xFF));
        } else if (ESC_MINOR_VERSION_MAINTAINED) {
            return ((version >> Byte.SIZE) + "."
                    + (version & 0xFF));
        } else {
            return "" + version;
        }
    }

    /**
     * Puts version number.
     * @param strValue version string representation.
     */
    public void putVersion(String strValue) {
        // Parts missing from the text stay zero, so "2" packs as 2<<16 in the three-part layout
        // and reads back as "2.0.0".
        int majorVer = 0;
        int minorVer = 0;
        int bldVer = 0;
        int pos = 0;
        if (ESC_BLD_VERSION_MAINTAINED) {
            pos = strValue.indexOf('.');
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
            // Minor and build are not masked, so each must fit in 8 bits to read back unchanged.
            put(majorVer << (Short.SIZE)
                    | (minorVer << Byte.SIZE) | bldVer);
        } else if (ESC_MINOR_VERSION_MAINTAINED) {
            pos = strValue.indexOf('.');
            if (pos >= 0) {
                majorVer = FC.StringToInteger(strValue.substring(0, pos));
                minorVer = FC.StringToInteger(strValue.substring(pos + 1));
            } else {
                majorVer = FC.StringToInteger(strValue);
            }
            // Example: "3.4" packs as 3<<8 | 4 = 772.
            put(majorVer << Byte.SIZE | minorVer);
        } else {
            put(FC.StringToInteger(strValue));
        }
    }

    /**
     * Gets Major version number.
     * @return Major version number.
     */
    public int getMajorNumber() {
        int version = intValue();
        if (ESC_BLD_VERSION_MAINTAINED) {
            return version >> (Short.SIZE);
        } else if (ESC_MINOR_VERSION_MAINTAINED) {
            return version >> (Byte.SIZE);
        } else {
            return version;
        }
    }

    /**
     * Gets Minor version number.
     * @return Minor version number.
     */
    public int getMinorNumber() {
        int version = intValue();
        if (ESC_BLD_VERSION_MAINTAINED) {
            return version >> (Byte.SIZE) & 0xFF;
        } else if (ESC_MINOR_VERSION_MAINTAINED) {
            return version & 0xFF;
        } else {
            // With neither flag the whole value is the major number, so there is no minor part to
            // return.
            throw new RuntimeException("minor number is not supported");
        }
    }

    /**
     * Gets Build version number.
     * @return Build version number.
     */
    public int getBuildNumber() {
        if (ESC_BLD_VERSION_MAINTAINED) {
            return intValue() & 0xFF;
        } else {
            // A build part exists only in the three-part layout.
            throw new RuntimeException("build number is not supported");
        }
    }

}
