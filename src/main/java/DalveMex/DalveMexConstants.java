/*
 * Holds application-wide constants: names, the run modes with their command-line keys, and
 * request-file extensions. getModeDesc turns the MK table into the help text for the -m option.
 */
package DalveMex;

import General.C;
import General.FC;

import IxreDor.Const;

public class DalveMexConstants {


    public static final String PROJECT_NAME          = Const.PROJECT_DIGISONDE.getName();
    public static final String APPLICATION_NAME      = "DalveMex";
    public static final String APPLICATION_SHORT_NAME= "DalveMex";
    public static final String APPLICATION_VERSION   = "1.2.12";
    public static final String APPLICATION_COPYRIGHT = "Copyright (c) Example Lab 2001-2012";
    public static final String APPLICATION_FULL_NAME = "Automatic Data Request Executing Subsystem";

    public static final String LOG_EXT               = "log";

    static final int MODE_FULL           = 0;
    static final int MODE_LOAD_REQUEST   = 1;
    static final int MODE_FLAG_REQUEST   = 2;
    static final int MODE_FLAG_ACQUIRED  = 3;
    static final int MODE_FLAG_VALIDATED = 4;
    static final int MODE_RECREATE_REPORT= 5;

    /**
     * Links one mode code to the key typed after -m and to the text shown in help.
     */
    static class MK {
        int    code;
        String key;
        String description;

        MK(int code, String key, String description) {
            this.code = code; this.key = key; this.description = description;
        }
    }
    /**
     * Order here is the order the modes are listed in help.
     */
    static final MK MK[] = {
        new MK(MODE_FULL,            "f" , "Full mode"),
        new MK(MODE_LOAD_REQUEST,    "lr", "Load Request mode"),
        new MK(MODE_FLAG_REQUEST,    "fr", "Flag Request mode"),
        new MK(MODE_FLAG_ACQUIRED,   "fa", "Flag Aqcuired mode"),
        new MK(MODE_FLAG_VALIDATED,  "fv", "Flag Validated mode"),
        new MK(MODE_RECREATE_REPORT, "rr", "Recreate Report mode")
    };

    static final String REQFILE_EXT          = ".REQ";
    static final String RECEIPTREQFILE_EXT   = ".RRQ";

    static final int CHARACTERISTICS_LIST[] = {0, 31, 38, 43, 8, 14};


    /**
     * Builds one line per MK entry: indent, the key passed through FC.padRight with MAX_KEY_WIDTH,
     * DASH, then the description. Lines after the first are joined with C.EOL. Example: indent "
     * " and entry "lr" give "  " + FC.padRight("lr", 3) + " - Load Request mode".
     */
    static String getModeDesc(String indent) {
        String desc = null;
        final int    MAX_KEY_WIDTH = 3;
        final String DASH          = " - ";

        for(MK mk: MK) {
            if (desc != null) desc += C.EOL +
                                      indent + FC.padRight(mk.key, MAX_KEY_WIDTH) + DASH + mk.description;
            else              desc = indent + FC.padRight(mk.key, MAX_KEY_WIDTH) + DASH + mk.description;
        }
        return desc;
    }


}
