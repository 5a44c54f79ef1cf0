/*
 * Holds the application's shared constants and settings as static members: fixed codes, names,
 * masks and colors are public finals, while project limits, units, versions and feature flags sit
 * in private static fields behind paired static getters and setters. At class initialization the
 * three projects are registered into a name-keyed map, and getProject() finds the current one from
 * the name held in CommonConst. Application names, directories and the control parameter object
 * are not stored here but passed through to CommonConst. The control, backup, history and
 * per-period history directories are created lazily on first request under one shared lock.
 * Unit-aware accessors convert stored integers through unit fields that must be set first, and
 * file channel names get macro substitution from the current station.
 */
package IxreDor;

import General.AbstractStation;
import General.CommonConst;
import General.ControlPar;
import General.FileRW;
import General.Quantities.U_Hz;
import General.Quantities.U_ms;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.Search;
import General.TimeScale;
import General.Util;

import IxreDor.Data.ScData.IncompleteMeas;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;

/**
 * Every field and method of this class is static; the only use of an instance shown here is the
 * new Const() that registerProject stores for each project in CONSTANTS.
 */
public class Const
{
    /**
     * Outcome codes carried in ECCheckStatus.errorCode next to that holder's minor, fatal and
     * reboot message strings.
     */
    public static enum ECEConst {
        OK,
        REBOOTABLE_INCOMPATIBILITY,
        MINOR_CARDS_FAILURE,
        FATAL_INCOMPATIBILITY,
        FATAL_CARDS_FAILURE,
    }

    /**
     * Alert levels that string-based callers look up by their exact constant name through get and
     * isLegal.
     */
    public static enum SensAlert {
        GO,
        WARN,
        NOGO,
        WARN_YELLOW_LOW,
        WARN_YELLOW_HIGH,
        NOGO_RED_LOW,
        NOGO_RED_HIGH;

        /**
         * Scans every constant and compares its toString(), which is the plain constant name
         * because no constant overrides it, with the argument, case-sensitively. Unlike valueOf it
         * returns null instead of throwing for an unknown name, and a null argument also yields
         * null because equals(null) is false. Example: "NOGO" returns NOGO, while "nogo" and "NOGO
         * " return null.
         */
        public static SensAlert get(String alertName) {
            SensAlert[] alerts = SensAlert.values();
            for (int i = 0; i < alerts.length; i++) {
                if (alerts[i].toString().equals(alertName))
                    return alerts[i];
            }
            return null;
        }

        /**
         * True exactly when get finds a constant, so a null, misspelled or wrongly cased name
         * gives false without raising an exception.
         */
        public static boolean isLegal(String alertName) {
            if (get(alertName) != null)
                return true;
            return false;
        }
    }

    //**********************************************************************************************************
//                                 ::: Project :::
//**********************************************************************************************************

    public static final class Project {
        /**
         * All three values are stored trimmed and never change after construction; NAME alone is
         * the identity used by equals, hashCode and the PROJECTS key.
         */
        private final String NAME;
        private final String SHORT_NAME;
        private final String DATA_PROCESSING_APP_NAME;

        /**
         * Private, so projects can only be created inside Const and reach the registry through
         * registerProject. Each argument must be non-null and non-empty, tested before trimming,
         * and surrounding spaces are dropped from the stored values.
         */
        private Project(String name, String shortName, String dataProcessingAppName) {
            if (name == null || name.length() == 0)
                throw new IllegalArgumentException("name == null || name.length() == 0");
            if (shortName == null || shortName.length() == 0)
                throw new IllegalArgumentException("shortName == null || shortName.length() == 0");
            if (dataProcessingAppName == null || dataProcessingAppName.length() == 0)
                throw new IllegalArgumentException("dataProcessingAppName == null || dataProcessingAppName.length() == 0");
            NAME = name.trim();
            SHORT_NAME = shortName.trim();
            DATA_PROCESSING_APP_NAME = dataProcessingAppName.trim();
        }

        public String getName() {
            return NAME;
        }

        public String getShortName() {
            return SHORT_NAME;
        }

        public String getDPAppName() {
            return DATA_PROCESSING_APP_NAME;
        }

        /**
         * Two projects are equal when their names match, whatever their short names or application
         * names; hashCode below hashes the same name, which keeps the pair consistent for use as
         * HashMap keys in CONSTANTS.
         */
        public boolean equals(Object object) {
            if (object == null || !(object instanceof Project))
                return false;
            return this.NAME.equals(((Project) object).NAME);
        }

        /**
         * For a project named A with short name B and application C this builds "Project A(short
         * name B, data processing application C)"; there is no space before the first parenthesis.
         */
        public String toString() {
            return new StringBuilder()
                    .append("Project ")
                    .append(NAME)
                    .append("(short name ")
                    .append(SHORT_NAME)
                    .append(", data processing application ")
                    .append(DATA_PROCESSING_APP_NAME)
                    .append(")")
                    .toString();
        }

        public int hashCode() {
            return NAME.hashCode();
        }
    }

    /**
     * Puts the project into PROJECTS under its trimmed name, gives it its own new Const in
     * CONSTANTS, and returns it so the PROJECT_* initializers can call it inline. A null project
     * throws IllegalArgumentException and a name already in PROJECTS throws RuntimeException, so
     * every registered name must be unique.
     */
    private static Project registerProject(Project project) {
        if (project == null)
            throw new IllegalArgumentException("project == null");
        if (PROJECTS.containsKey(project.NAME))
            throw new RuntimeException(
                    new StringBuilder()
                            .append("Project ")
                            .append(project.NAME)
                            .append(" is already registered")
                            .toString());
        PROJECTS.put(project.NAME, project);
        CONSTANTS.put(project, new Const());
        return project;
    }

    /**
     * Map &lt{@code String} name, {@code Project} project&gt.
     */
    private static final HashMap<String, Project>
            PROJECTS = new HashMap<>(64);

    /**
     * Map &lt{@code Project} project, {@code Const} constants}&gt.
     */
    private static final HashMap<Project, Const>
            CONSTANTS = new HashMap<>(64);

    /**
     * Registered while the class initializes. Java runs static initializers in textual order, so
     * PROJECTS and CONSTANTS must stay declared above these lines; moved below, registerProject
     * would find them still null.
     */
    public static final Project
            PROJECT_DIGISONDE = registerProject(new Project("Digisonde", "DPS", "BRIRIRIX")),
            PROJECT_DSX_TNT = registerProject(new Project("DSX-TNT", "TNT", "TCART")),
            PROJECT_DPTIS = registerProject(new Project("Topside Ionosphere Sounding", "DPTIS", "TiCART"));

    /**
     * Exact, case-sensitive lookup against the trimmed names given at registration. Returns null
     * when no project has that name and throws IllegalArgumentException for a null or empty name.
     */
    public static Project getProject(String name) {
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name == null || name.length() == 0");
        return PROJECTS.get(name);
    }

    /**
     * Looks up the project whose name is currently held in CommonConst; a null or empty current
     * name throws, and a name that was never registered gives null.
     */
    public static Project getProject() {
        return getProject(getProjectName());
    }

    /**
     * Calls getShortName on the result of getProject() straight away, so the current project name
     * must match a registered project before this is used.
     */
    public static String getProjectShortName() {
        return getProject().getShortName();
    }

    /**
     * Like getProjectShortName, this needs getProject() to find a registered project for the
     * current name.
     */
    public static String getDPAppName() {
        return getProject().getDPAppName();
    }

    //**********************************************************************************************************

    public static final int PRIORITY_HARD_REAL_TIME = 9;
    /**
     * These priorities, together with PRIORITY_HARD_REAL_TIME above, all lie between 1 and 10, the
     * range that java.lang.Thread accepts for thread priorities.
     */
    public static final int PRIORITY_REAL_TIME_ESC = 8;
    public static final int PRIORITY_REAL_TIME_PROCESSING = 7;
    public static final int PRIORITY_REAL_TIME_OTHER = 6;
    public static final int PRIORITY_HOT_DISPLAY = 5;
    public static final int PRIORITY_STANDALONE_PROCESSING = 2;

    /**
     * Connection type codes also serve as indexes into CONNECTION_TYPE_NAMES, so
     * CONNECTION_TYPE_UDP (2) maps to "udp"; the array order must follow the codes.
     */
    public static final int CONNECTION_TYPE_TCPIP = 0;
    public static final int CONNECTION_TYPE_SERIAL = 1;
    public static final int CONNECTION_TYPE_UDP = 2;

    public static final String[] CONNECTION_TYPE_NAMES = {
            "tcpip",
            "serial",
            "udp",
    };

    /**
     * The RATE_* codes index RATES, so RATES[RATE_38400] is 38400. The serialPortRate setting
     * further down holds the baud value itself, 115200 by default, not one of these codes.
     */
    public static final int RATE_9600 = 0;
    public static final int RATE_19200 = 1;
    public static final int RATE_38400 = 2;
    public static final int RATE_57600 = 3;
    public static final int RATE_115200 = 4;
    public static final int[] RATES = {
            9600,
            19200,
            38400,
            57600,
            115200,
    };

    //***************************************************************************
    //                           ::: CEQ file names :::
    //***************************************************************************
    public static final String LATEST_CEQ_FILE_NAME = "latest.ceq";
    /**
     * Derived from LATEST_CEQ_FILE_NAME through FileRW.getExt, so renaming that file changes this
     * extension with it.
     */
    public static final String CEQ_FILE_EXT = FileRW.getExt(LATEST_CEQ_FILE_NAME);

    //***************************************************************************
    //                          ::: Dual Mode Antenna Codes :::
    //***************************************************************************

    public static final int CODE_UNDEFINED = -1;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;

    public static final int POL_UNDEFINED = -1;
    /**
     * POL_BOTH, POL_ORDINARY and POL_EXTRAORDINARY equal the positions of their names in
     * POL_NAMES, which lets getPolIdentByName return a scan index directly as the ident;
     * POL_UNDEFINED has no name entry.
     */
    public static final int POL_BOTH = 0;
    public static final int POL_ORDINARY = 1;
    public static final int POL_EXTRAORDINARY = 2;
    public static final String[] POL_NAMES = {
            "both",
            "ordinary",
            "extraordinary",
    };

    public static final int NO_ATTENUATION = 0;
    public static final int SATURATION = 32768;

    /**
     * Looks the name up in POL_NAMES with Search.scanStrIgnoreCase and treats a negative result as
     * no match, which falls back to POL_ORDINARY. Example: "extraordinary" gives 2, "both" gives
     * 0, and an unrecognized name gives 1.
     */
    public static final int getPolIdentByName(String name) {
        int ident = Search.scanStrIgnoreCase(POL_NAMES, name);
        if (ident < 0) {
            ident = POL_ORDINARY;
        }
        return ident;
    }

    /**
     * Narrows the result to one polarization: POL_BOTH becomes POL_ORDINARY, so "both" gives 1
     * instead of 0, while "extraordinary" still gives 2.
     */
    public static final int getPolOXIdentByName(String name) {
        int ident = getPolIdentByName(name);
        if (ident == POL_BOTH) {
            ident = POL_ORDINARY;
        }
        return ident;
    }

    //***************************************************************************
    //            Bus Operation Constants
    //***************************************************************************
    public static final int WRITE_BUS = 0;
    public static final int READ_BUS = 1;

    /**
     * Indexed by WRITE_BUS (0) and READ_BUS (1), so the entry order must follow those codes.
     */
    public static final String[] BUS_OPERATION_NAMES = {
            "Write bus",
            "Read bus",
    };
    //***************************************************************************
    //            PCI Operation Constants
    //***************************************************************************

    public static final int WRITE_PCI = 0;
    public static final int READ_PCI = 1;

    /**
     * Indexed by WRITE_PCI (0) and READ_PCI (1), matching the bus name table above.
     */
    public static final String[] PCI_OPERATION_NAMES = {
            "Write PCI",
            "Read PCI",
    };

    public static final int HANDSHAKE_NOTHING = 0;
    public static final int HANDSHAKE_HELLO_WORLD = 1;
    public static final int HANDSHAKE_ANY_ACTIVITY = 2;

    public static final int EMPTY_OPERATION_CODE = 0;

    public static final int FORMAT_NONE = -1;
    public static final int FORMAT_UMS = 0;

    public static final int MAX_NUMBER_OF_UNCHAINED_STEPS = 8;

    //***************************************************************************
    //            General Operational States
    //***************************************************************************

    public static final int OP_STATE_CODE_CONNECTING = -1;
    /**
     * Each OP_STATE_CODE_* value has a matching OP_STATE_NAME_* string below, but nothing here
     * links a code to its name; they pair only by their names.
     */
    public static final int OP_STATE_CODE_SAFE = 0;
    public static final int OP_STATE_CODE_STANDBY = 1;
    public static final int OP_STATE_CODE_DIAGNOSTIC = 2;
    public static final int OP_STATE_CODE_SCHEDULED = 3;

    public static final String OP_STATE_NAME_CONNECTING = "CONNECTING";
    public static final String OP_STATE_NAME_SAFE = "SAFE";
    public static final String OP_STATE_NAME_STANDBY = "STANDBY";
    public static final String OP_STATE_NAME_DIAGNOSTIC = "DIAGNOSTIC";
    public static final String OP_STATE_NAME_SCHEDULED = "SCHEDULED OPERATIONS";

    //***************************************************************************
    //            Battery Status
    //***************************************************************************
    public static final int BATTERY_STATUS_CODE_GREEN = 0;
    public static final int BATTERY_STATUS_CODE_YELLOW = 1;

    public static final String BATTERY_STATUS_NAME_GREEN = "GREEN";
    public static final String BATTERY_STATUS_NAME_YELLOW = "YELLOW";

    //***************************************************************************
    //            Packet Grouping Flags
    //***************************************************************************
    public static final int GROUPING_FLAG_FIRST = 0x4000;
    /**
     * Together with GROUPING_FLAG_FIRST above, the flags occupy the two top bits of a 16-bit word.
     * Masking with GROUPING_FLAG_MASK isolates them: 0x4A12 gives 0x4000 (first), 0x0A12 gives 0
     * (continued), 0x8A12 gives 0x8000 (last) and 0xCA12 gives 0xC000 (short).
     */
    public static final int GROUPING_FLAG_CONTINUED = 0x0000;
    public static final int GROUPING_FLAG_LAST = 0x8000;
    public static final int GROUPING_FLAG_SHORT = 0xC000;

    /**
     * Clears the low 14 bits, so a masked word can only be one of the four flag values; SHORT and
     * the mask are the same value, so a masked word equal to the mask means short.
     */
    public static final int GROUPING_FLAG_MASK = 0xC000;

    public static final String ENGINEERING_FILE_EXT = "eng";

    public static final String INCOMPLETE_FILE_EXT = "rpt";

    /**
     * Mutable holder with public fields and no constructor; each field stays null until something
     * assigns it.
     */
    public static class ECCheckStatus {
        public ECEConst errorCode;
        public String minorErrorMes;
        public String fatalErrorMes;
        public String rebootInfoMes;
    }

    //***************************************************************************


    public static final String[] MACROS = {
            "URSI",
    };
    /**
     * Parallel to MACROS: VALUES[i] is the text substituted for $(MACROS[i]). It starts as
     * "UNKNOWN" and is overwritten by fillMacroValues whenever a station is available, otherwise
     * it keeps its last value.
     */
    public static String[] VALUES = {
            "UNKNOWN",
    };

    //***************************************************************************


    public static final int EDITED_PROGSCHED_FROM_SCRATCH = 0;
    /**
     * The EDITED_PROGSCHED_* codes index EDITED_PROGSCHED_NAMES, so code 2 maps to "copy of Active
     * PROGSCHED"; the array order must follow the codes.
     */
    public static final int EDITED_PROGSCHED_FILE = 1;
    public static final int EDITED_PROGSCHED_ACTIVE = 2;

    public static final String[] EDITED_PROGSCHED_NAMES = {
            "From scratch",
            "Unknown",
            "copy of Active PROGSCHED",
    };


    public static final int CLIENT_TYPE_USER = 0;
    public static final int CLIENT_TYPE_FILE_CHANNEL = 1;


    /**
     * Sensor type codes run from 0 to 5; NUMBER_OF_SENSOR_TYPES is one past the last code, so
     * adding a type means raising that count too.
     */
    public static final int STATIC_DIGITAL_SENSOR = 0;
    public static final int DYNAMIC_DIGITAL_SENSOR = 1;
    public static final int STATIC_DIGITAL_MULTI_VALUE_SENSOR = 2;
    public static final int DYNAMIC_DIGITAL_MULTI_VALUE_SENSOR = 3;
    public static final int STATIC_ANALOG_SENSOR = 4;
    public static final int DYNAMIC_ANALOG_SENSOR = 5;

    public static final int NUMBER_OF_SENSOR_TYPES = 6;


    public static final String DEFAULT_COMMENT_FOR_SPEC_VAL = "Bad measurement";
    public static final String DEFAULT_COMMENT_FOR_OUT_OF_RANGE_VAL = "Out of range";

    public static final int FAKE_STATION_ID = 0;


    /**
     * Each operation class gets a background and foreground color pair meant to be used together.
     */
    public static final Color ALERT_OP_BGCOLOR = Color.RED;
    public static final Color ALERT_OP_FGCOLOR = Color.WHITE;

    public static final Color HAZARDOUS_OP_BGCOLOR = new Color(255, 204, 153);
    public static final Color HAZARDOUS_OP_FGCOLOR = Color.BLACK;

    public static final Color ATTENTION_OP_BGCOLOR = new Color(255, 255, 198);
    public static final Color ATTENTION_OP_FGCOLOR = Color.BLACK;

    public static final Color UNATTENDED_OP_BGCOLOR = new Color(0, 152, 0);
    public static final Color UNATTENDED_OP_FGCOLOR = Color.WHITE;


    public static final Color
            CLR_COMFORT_GREEN = new Color(199, 250, 78)
            ,
            CLR_ATTENTION_RED = new Color(189, 3, 37)
            ,
            CLR_FAINT_GRAY = new Color(235, 235, 235)
            ;

    /**
     * Running-mode bits that combine with OR; a mode is any mix of the three, e.g. 5 (0x1 | 0x4)
     * means instrument plus data analysis, and 7 is all three.
     */
    public static final int RM_MASK_INSTRUMENT = 0x1
            ,
            RM_MASK_PLANNING_TOOLS = 0x2
            ,
            RM_MASK_DATA_ANALYSIS = 0x4
            ;

    /**
     * Every history log prefix starts with this marker, so HISTORY_LOG_PREF_ERROR is "*ERROR "
     * including the trailing space.
     */
    public static final String HISTORY_LOG_SPEC_LINE_START = "*";
    public static final String HISTORY_LOG_PREF_INFO = HISTORY_LOG_SPEC_LINE_START + "INFO ";
    public static final String HISTORY_LOG_PREF_STAT = HISTORY_LOG_SPEC_LINE_START + "STAT ";
    public static final String HISTORY_LOG_PREF_ERROR = HISTORY_LOG_SPEC_LINE_START + "ERROR ";

    /**
     * HISTORY_TIME_PERIOD_FORMAT is passed to TimeScale.toFormatUT to name one history subfolder
     * per formatted period; CONTROL_DIR is resolved under the user directory by checkControlPath,
     * and PROGSCHED_FILE_NAME_ONLY under the control directory.
     */
    private static final String
            HISTORY_PROGSCHED_PREFIX = "PS",
            HISTORY_GLOBAL_PARAMS_PREFIX = "GP",
            HISTORY_TIME_FILE_SUFFIX = "yyyy_MM_dd_DDD_HH-mm-ss",
            HISTORY_TIME_PERIOD_FORMAT = "yyyy",
            PROGSCHED_FILE_NAME_ONLY = "progsched",
            CONTROL_DIR = "Control"
            ;

    /**
     * Filled lazily by the check* methods while holding syncControlDirsCreation; the public
     * getters run the matching check first, so these fields should only be read through those
     * getters.
     */
    private static volatile String
            CONTROL_PATH,
            HISTORY_PATH,
            PROGSCHED_FILE_NAME,
            BACKUP_PATH
            ;

    /**
     * Creates the control directory on the first call; the path is returned even when creation
     * failed, that failure being reported only through Util.showError.
     */
    public static String getControlPath() {
        checkControlPath();
        return CONTROL_PATH;
    }

    /**
     * Creating the history folder also creates the control folder first, because the history
     * folder lives inside it.
     */
    public static String getHistoryPath() {
        checkHistoryPath();
        return HISTORY_PATH;
    }

    /**
     * Same behaviour as getHistoryPath, but for the backup folder inside the control directory.
     */
    public static String getBackupPath() {
        checkBackupPath();
        return BACKUP_PATH;
    }

    public static String getHistoryProgSchedPrefix() {
        return HISTORY_PROGSCHED_PREFIX;
    }

    public static String getHistoryGlobalParamsPrefix() {
        return HISTORY_GLOBAL_PARAMS_PREFIX;
    }

    public static String getHistoryTimeFileSuffix() {
        return HISTORY_TIME_FILE_SUFFIX;
    }

    /**
     * Ensures the history subfolder for this time exists, then returns it as a File under
     * HISTORY_PATH. Two times that format to the same text with HISTORY_TIME_PERIOD_FORMAT share
     * one folder.
     */
    public static File getHistoryPeriodPath(TimeScale time) {
        checkHistoryPeriodPath(time);
        return new File(HISTORY_PATH, time.toFormatUT(HISTORY_TIME_PERIOD_FORMAT));
    }

    /**
     * One lock for every directory check, so the control, history, backup and period creation
     * blocks never run at the same time; nested calls such as the history check running the
     * control check re-enter it, since Java monitors are reentrant.
     */
    private static final transient Object syncControlDirsCreation = new Object();
    /**
     * Each flag is set once its directory has been tried, whether or not creation worked. They are
     * volatile so that the first, unlocked test in each check method sees a value another thread
     * wrote under the lock.
     */
    private static transient volatile boolean controlDirWasChecked,
            historyDirWasChecked,
            backupDirWasChecked;

    /**
     * Keys are period folder names already checked; the map is used as a set, the "Y" values carry
     * no meaning, and entries are never removed.
     */
    private static transient HashMap<String, String> histPeriodsChecked = new HashMap<>();

    public static final String PACKET_OUTPUT_TIME_FORMAT = "yyyyMMdd_HHmmss";

    /**
     * The $(NPRG) token uses the same $(...) form as MACROS but is not one of them, so
     * replaceMacros in this class leaves it unchanged.
     */
    public static final String TOOLTIP_RX_GAIN_COMMON_START = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>";
    public static final String TOOLTIP_RX_GAIN_COMBOBOX = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>";
    public static final String TOOLTIP_RX_GAIN_TOTAL_LABEL_BUTTON = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>You see true receiver gain values,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB<BR><BR><B>Click left mouse button to see attenuations relative to<BR>maximum possible receiver gain</B></HTML>";
    public static final String TOOLTIP_RX_GAIN_REL_LABEL_BUTTON = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>You see attenuations relative to maximum possible receiver gain<BR><BR><B>Click left mouse button to see true receiver gain values,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>";
    public static final String TOOLTIP_FREQ_RX_GAIN_COMMON_START = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>";
    public static final String TOOLTIP_FREQ_RX_GAIN = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>";
    public static final String TOOLTIP_FREQ_RX_GAIN_TOTAL_LABEL_BUTTON = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>You see true receiver gain value,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB<BR><BR><B>Click left mouse button to see attenuation relative to<BR>maximum possible receiver gain</B></HTML>";
    public static final String TOOLTIP_FREQ_RX_GAIN_REL_LABEL_BUTTON = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>You see attenuation relative to maximum possible receiver gain<BR><BR><B>Click left mouse button to see true receiver gain value,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>";

    public static final int FE_CODE_IN_LOG_KEEPER = 1;

    /**
     * Double-checked: the outer test skips the lock once setup is done, and the inner test stops
     * two threads that both passed the outer one from repeating it. Uses mkdirs so any missing
     * parents of the user directory are created as well.
     */
    private static void checkControlPath() {
        if (!controlDirWasChecked) {
            synchronized (syncControlDirsCreation) {
                if (!controlDirWasChecked) {
                    CONTROL_PATH = new File(getUserDir(), CONTROL_DIR).getPath();
                    File dir = new File(CONTROL_PATH);
                    // A failed creation is shown to the user but not retried on later calls,
                    // because the flag below is set regardless.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        Util.showError("Can not create control directory: " + CONTROL_PATH);
                    }
                    controlDirWasChecked = true;
                    // PROGSCHED_FILE_NAME is only assigned here, which is why getProgschedFileName
                    // runs this check before returning it.
                    PROGSCHED_FILE_NAME = new File(CONTROL_PATH, PROGSCHED_FILE_NAME_ONLY).getPath();
                }
            }
        }
    }

    /*
    History root directory, inside control one.
     */
    private static void checkHistoryPath() {
        // Runs checkControlPath first so CONTROL_PATH is set and the parent folder exists, which
        // is why a plain mkdir is enough for the history folder.
        if (!historyDirWasChecked) {
            synchronized (syncControlDirsCreation) {
                if (!historyDirWasChecked) {
                    checkControlPath();
                    HISTORY_PATH = new File(CONTROL_PATH, "History").getPath();
                    File dir = new File(HISTORY_PATH);
                    if (!dir.isDirectory() && !dir.mkdir()) {
                        Util.showError("Can not create history directory: " + HISTORY_PATH);
                    }
                    historyDirWasChecked = true;
                }
            }
        }
    }

    /*
    Backup directory, inside control one.
*/
    private static void checkBackupPath() {
        // Same pattern as the history check: the control directory is ensured first, then the
        // backup folder is created with mkdir and marked as tried.
        if (!backupDirWasChecked) {
            synchronized (syncControlDirsCreation) {
                if (!backupDirWasChecked) {
                    checkControlPath();
                    BACKUP_PATH = new File(CONTROL_PATH, "backup").getPath();
                    File dir = new File(BACKUP_PATH);
                    if (!dir.isDirectory() && !dir.mkdir()) {
                        Util.showError("Can not create backup directory: " + BACKUP_PATH);
                    }
                    backupDirWasChecked = true;
                }
            }
        }
    }

    /**
     * The key is formatted before locking, and the map test is repeated inside the lock in the
     * same way as the boolean flags elsewhere. checkHistoryPath runs first so HISTORY_PATH is set
     * and exists when the period folder is built from it.
     */
    private static void checkHistoryPeriodPath(TimeScale time) {
        String key = time.toFormatUT(HISTORY_TIME_PERIOD_FORMAT);
        if (!histPeriodsChecked.containsKey(key)) {
            synchronized (syncControlDirsCreation) {
                if (!histPeriodsChecked.containsKey(key)) {
                    checkHistoryPath();
                    File dir = new File(HISTORY_PATH, key);
                    if (!dir.isDirectory() && !dir.mkdir()) {
                        Util.showError("Can not create history directory: " + dir.getPath());
                    }
                    // Recorded even when mkdir failed, so a failing period folder is reported once
                    // and not retried.
                    histPeriodsChecked.put(key, "Y");
                }
            }
        }
    }

    public static String getProgschedFileName() {
        checkControlPath();
        return PROGSCHED_FILE_NAME;
    }

    //***************************************************************************
    //                          ::: Running modes :::
    //***************************************************************************

    private static int getAllRunningModeMasks() {
        // Union of all three running-mode bits, which is 0x7.
        return (RM_MASK_INSTRUMENT | RM_MASK_PLANNING_TOOLS | RM_MASK_DATA_ANALYSIS);
    }

    /**
     * Legal when no bit outside the three masks is set: 0 and 7 are legal, while 8 or 9 are not.
     */
    public static boolean isLegalRunningMode(int mode) {
        if ((mode & ~getAllRunningModeMasks()) == 0)
            return true;
        return false;
    }

    /**
     * This and the two tests below each check a single bit, so a combined mode passes several of
     * them: mode 3 is both instrument and planning tools.
     */
    public static boolean isInstrumentOnlineMode(int mode) {
        if ((mode & RM_MASK_INSTRUMENT) != 0)
            return true;
        return false;
    }

    public static boolean isPlanningToolsMode(int mode) {
        if ((mode & RM_MASK_PLANNING_TOOLS) != 0)
            return true;
        return false;
    }

    public static boolean isOfflineDataAnalysisMode(int mode) {
        if ((mode & RM_MASK_DATA_ANALYSIS) != 0)
            return true;
        return false;
    }

    /**
     * Exact equality, unlike the bit tests above: 4 is browser-only, but 6 (planning tools plus
     * data analysis) is not.
     */
    public static boolean isBrowserOnlyMode(int mode) {
        if (mode == RM_MASK_DATA_ANALYSIS)
            return true;
        return false;
    }

    /**
     * Exact equality as well: only the value 2 counts, so 3 or 6 return false.
     */
    public static boolean isPlanningToolsOnlyMode(int mode) {
        if (mode == RM_MASK_PLANNING_TOOLS)
            return true;
        return false;
    }

    public static int getFullRunningModeMask() {
        return getAllRunningModeMasks();
    }

    /**
     * 0x2 | 0x4 gives 6, which is every running mode bit except the instrument bit.
     */
    public static int getOfflineRunningModeMask() {
        return (RM_MASK_PLANNING_TOOLS | RM_MASK_DATA_ANALYSIS);
    }

    //***************************************************************************
    //                          ::: ControlPar parameters :::
    //***************************************************************************

    private static String ipAddresss = "192.168.0.1";
    private static int port = 4100;

    private static String serialPortName = "COM1";
    private static int serialPortRate = 115200;

    private static int commTimeout = 10000;

    /**
     * Starts at HANDSHAKE_NOTHING, and the setter stores any int it receives.
     */
    private static int handshakeAtConnect = HANDSHAKE_NOTHING;

    private static boolean askForConfigurationAtConnect = false;
    private static int waitForConfiguration_ms = 5000;

    private static String defaultOutgoingDataFolder;

    private static int packetMaxLength;
    private static int packetWrapperLength;
    private static int payloadMaxLength;
    private static int payloadMinLength;

    private static boolean maintainChannelEqualizing;

    private static boolean appendCEQDataToPreface;

    private static boolean maintainTwinFreqs;

    private static int maxNumberOfAntennas;


    private static boolean ampSwFreqsSupported;
    private static Units<?> ampSwFreqsUnits;

    private static boolean energyAwarenessSupported;
    private static double idlePower_W;
    private static double overEstimatedIdlePower_W;

    /**
     * The packet, group and databin limits start at -1 and stay there until set; their getters
     * return the value unchanged, so a limit that was never configured shows up as -1 rather than
     * as an exception.
     */
    private static int numberOfBytesForPacketLengthField = -1;
    private static long maxNumberOfPacketsInSequence = -1;
    private static int maxNumberOfGroupsInPacket = -1;
    private static long maxNumberOfGroupsInMeasurement = -1;
    private static long maxNumberOfDatabinsInGroup = -1;
    private static int maxNumberOfDatabinsInPacket = -1;

    private static boolean terminateOnFatalErrorsIsPossible;

    private static boolean autogainTechniqueEnabled = false;

    private static int numberOfReceiverGainCodes;
    private static int zeroCodeReceieverGain_dB;
    private static int incrementReceiverGain_dB;

    private static boolean escCalculateSaturation;

    private static boolean directionCalculator;

    private static boolean builtinFreqsEnabled;
    private static double builtinFreqs_kHz[];

    private static boolean debugFrequency = false;
    private static Units<?> debugFrequencyUnits = null;
    private static int debugFrequencyNOfBytes = -1;

    private static TimeScale
            minPossibleTime,
            maxPossibleTime
            ;

    private static boolean debugPolarization = false;
    private static boolean debugCode = false;

    private static int udpMaxSize = 0;
    private static int waitPeriodThreshold_ms = 0;

    private static int ccsdsMinApId = 0;
    private static int ccsdsMaxApId = 0;

    /**
     * This and the other array settings are kept by reference: setters store the caller's array
     * and getters return that same array, so a later change made by either side is seen by both.
     */
    private static byte preamble[];

    private static int embeddedSoftwareMaxSize = -1;

    private static int payloadTypeUnknown = -1;
    private static int payloadTypePM = -1;

    private static int pmExpired_ms = 200;

    private static boolean outputSyncNeeded;

    private static byte measurementSignature[];

    private static byte hkSignature[];

    /**
     * These arrays are read only while dataVersioningSupport is true; otherwise the version
     * getters report version 1 regardless of their contents.
     */
    private static int umssVersions[];
    private static int umshVersions[];
    private static int prefaceVersions[];
    private static int programVersions[];
    private static int programSubversion = 1;
    private static int scheduleSubversion = 1;
    private static int metaScheduleSubversion = 1;
    private static int sstSubversion = 1;
    private static int ruleSubversion = 1;
    private static int campaignSubversion = 1;

    private static boolean maintainProcParamsInPreface;
    private static boolean globalProcParamsForOfflineProcessingEnabled;

    private static boolean controlOverSaveMeasOptionsPossible;

    private static boolean sstExtensionExists;

    private static boolean scheduleSSTExtensionSetExists;
    private static String sstExtensionDisplayName = "SST ext";
    private static String sstExtensionAbbreviatedDisplayName = "Ext";
    private static String sstExtensionLetterCodeDisplay = "E";

    private static boolean unattendedModePossible;

    private static boolean rocketInterfacePossible;

    private static boolean uploadSSTTimeoutPossible;
    private static int uploadSSTDefaultTimeout_ms;

    private static Units<?> RFIMFrequencyUnits;
    private static int RFIMDecimalsForFreq;
    private static int maxNumberOfRFIMIterations;
    private static int thresholdInterferenceForRFIM;
    private static double windowLengthForRFIM_HZ;

    private static boolean saveMeasAsIndividualFiles;
    private static boolean saveMeasAsDayfiles;
    private static String sharedOutputFile;
    private static IncompleteMeas saveIncompleteMeasurement;

    private static int defaultFreqReportFrequency;
    private static int defaultFreqReportHalfBand;
    private static int defaultFreqReportThresholdMergeInterval;

    private static int bytesPerBusAddress;
    private static int bytesPerBusData;

    private static boolean pciDeveopmentEnabled;

    private static int bytesPerPCIAddress;
    private static int bytesPerPCIData;

    private static String busScriptSignature;
    private static int busReadAddr[];
    private static String busReadAddrNames[];
    private static int busWriteAddr[];
    private static String busWriteAddrNames[];

    private static int minMaxHeap_MB;
    private static int maxProcessingAccumulativeNumber;
    private static int processingQueueMaxSize;
    private static int processingQueueAlertSize;
    private static int processingQueueDangerousSize;
    private static int maxNumberOfEchoBins;

    /**
     * Program, schedule, SST, rule and campaign limits default to -1 and are returned exactly as
     * stored.
     */
    private static int maxNumberOfPrograms = -1;
    private static int maxNumberOfSchedules = -1;
    private static int maxEntriesInSchedule = -1;

    private static int maxNumberOfMetaSchedules = -1;
    private static int maxEntriesInMetaSchedule = -1;

    private static int maxNumberOfSSTExtensionsInSet;
    private static int maxNumberOfSSTs = -1;

    private static int maxNumberOfSchedulingRules = -1;
    private static int maxNumberOfCampaigns = -1;

    private static int maxSizeOfFreqFlexTable = -1;
    private static int maxNumberOfRFIntervals = -1;

    private static int maxLogNumberOfRepeats = -1;

    private static boolean twoRFILSupport;

    private static boolean antennaDamageSupport;

    private static boolean dataVersioningSupport;

    private static int maxPROGSCHDversion = -1;

    /**
     * Kept in hertz; the unit-aware accessors convert on the way in and out, and the value stays
     * -1 until set.
     */
    private static double digitizingFrequency_Hz = -1;
    private static int tickLength_us;
    private static Units<?> shortestInterpulsePeriodUnits;
    private static int maxInterpulsePeriod = -1;
    private static int shortestInterpulsePeriod_us = -1;
    /**
     * samplingPeriod_us starts at 1.0 rather than -1, so getSamplesInShortestInterpulsePeriod
     * divides by a non-zero value even before setup.
     */
    private static double samplingPeriod_us = 1.0;
    private static double representativeRange_km = -1.0;
    private static double representativeZoomMinFreq_kHz = -1.0;
    private static double representativeZoomMaxFreq_kHz = -1.0;
    private static double representativeZoomMinRange_km = -1.0;
    private static double representativeZoomMaxRange_km = -1.0;
    private static double representativeZoomMaxAmp = -1.0;

    /**
     * Starts at 100.0 and is returned unchanged until a setter replaces it.
     */
    private static double minAmpToShowPhase = 100.0;

    /**
     * All six flags start false, so the features they control stay off unless a setter turns them
     * on.
     */
    private static boolean
            escMinorVersionMaintained = false
            ,
            escBldVersionMaintained = false
            ,
            progschedVersionMaintained = false
            ,
            rfilVersionMaintained = false
            ,
            batteryStatusMaintained = false
            ,
            fileChannelCommanding = false
            ;
    /**
     * Starts as an empty array rather than null, so getFileChannelFileNames returns an empty array
     * without touching the station when nothing has been configured.
     */
    private static String
            fileChannelFileNames[] = new String[0]
            ;

    private static String operationalStateName;

    private static boolean sstAutoBuildingIsPossible;

    private static boolean snapToTimeGridIsPossible;
    private static boolean snapToTimeGridDefault;
    private static boolean snapCampaignsToTimeGridDefault;

    private static boolean defaultAltitudeForDayNightModelIsPossible;
    private static double initialDefaultAltitudeForDayNightModel_km;

    private static boolean sstManualEditorExtensionExists;

    private static boolean groupDataByDayFolders;
    private static boolean groupDataByTypeFolders;

    private static boolean groupDataByDayFirst;

    private static String stationIsNotSetMsg;

    private static Units<?> freqCoarseUnits, freqFineUnits;
    private static Units<?> freqHumanCoarseUnits[];
    private static Units<?> freqHumanFineUnits[];

    private static Units<?> freqForIonoPresentationUnits[];

    private static Units<?> freqOffsetUnits;

    private static Units<?> distanceUnits;
    private static Units<?> distanceHumanUnits[];
    private static Units<?> distanceForIonoPresentationUnits[];

    private static Units<?> freqReportFrequencyUnits;
    private static Units<?> freqReportHalfBandUnits;
    private static Units<?> freqReportThresholdMergeIntervalUnits;

    /**
     * minFreq and maxFreq count freqCoarseUnits, while the two step limits count freqFineUnits, as
     * their unit-aware accessors show; all four start at -1.
     */
    private static int
            minFreq = -1
            ,
            maxFreq = -1
            ,
            minLinCoarseFreqStep = -1,
            maxLinCoarseFreqStep = -1

            ;
    /**
     * Both distances count distanceUnits and start at -1 until set.
     */
    private static int
            minDistance = -1,
            maxDistance = -1

            ;

    private static boolean polarizationEnabled;

    private static boolean uniqueStationProject;
    private static int minStationID;
    private static int maxStationID;
    private static String stationsDir;
    private static String stationFileExt;

    private static int opCodeSounding;

    private static boolean saveOnlyRawData;

    private static boolean dataProcessingDrivenByProgram;


    private static int numberOfOperations;

    private static String operationMnems[];
    private static String operationNames[];
    private static String operationDescs[];
    private static boolean operationVisibleToOperator[];

    private static Color operationColorCodes[];
    private static Color scheduleBackgroundColorCodes[];
    private static Color optionalColorCode;


    private static int
            numberOfAllProcessSteps
            ;
    private static String psNames[];
    private static int
            psCodeRaw
            ,
            psCodeRFIM
            ,
            psCodeCompression
            ,
            psCodeSumComplementary
            ,
            psCodeDopplerCalc
            ,
            psCodeIonogramCalc
            ,
            psCodeChannelEqCalc
            ,
            psCodeChannelEqAppl
            ,
            psCodeAvgHeights
            ,
            psCodeTwinFreqs
            ;
    private static int
            dpIndexRaw
            ,
            dpIndexDopplerCalc
            ,
            dpIndexIonogramCalc
            ;

    private static boolean multibeamProcessing = false;

    private static int numberOfHKTypes;

    private static String scPacketNames[];
    private static String hkPacketNames[];
    private static String msgPacketNames[];
    private static String errPacketNames[];

    private static int pktLogMaskLength;

    private static boolean bulkSSTUploadPossible;

    private static String fileFormatNames[];
    private static String fileFormatExtensions[];

    private static int minFrameWidth = -1;
    private static int minFrameHeight = -1;

    private static String msgErrPrefix;
    private static Thread splashThread;

    private static int sstBuildNumberOfDays;

    private static int timelineLength_min;
    private static int realTimelineLength_min;
    private static int realTimelineRefreshInterval_ms;
    private static int timelineMaxNumberOfProgramsToDraw;
    private static int timelineMaxNumberOfSchedulesToDraw;

    private static boolean schedEntriesAutoMode;
    private static int schedEntriesInitalGap_ms;
    private static int schedEntriesBetweenGap_ms;
    private static int schedEntriesLastGap_ms;

    /**
     * The accessors from here to getTempDir hand each value on to CommonConst, which holds it;
     * Const keeps no copy, so reading either class gives the same answer.
     */
    public static String getProjectName() {
        return CommonConst.getProjectName();
    }

    public static void setProjectName(String value) {
        CommonConst.setProjectName(value);
    }

    public static String getApplicationName() {
        return CommonConst.getApplicationName();
    }

    public static void setApplicationName(String value) {
        CommonConst.setApplicationName(value);
    }

    public static String getApplicationVersion() {
        return CommonConst.getApplicationVersion();
    }

    public static void setApplicationVersion(String value) {
        CommonConst.setApplicationVersion(value);
    }

    public static String getApplicationCopyright() {
        return CommonConst.getApplicationCopyright();
    }

    public static void setApplicationCopyright(String value) {
        CommonConst.setApplicationCopyright(value);
    }

    public static String getApplicationFullName() {
        return CommonConst.getApplicationFullName();
    }

    public static void setApplicationFullName(String value) {
        CommonConst.setApplicationFullName(value);
    }

    /**
     * getWorkingDir has no setter here; the working directory can only be read through Const.
     */
    public static String getWorkingDir() {
        return CommonConst.getWorkingDir();
    }

    public static String getUserDir() {
        return CommonConst.getUserDir();
    }

    public static void setUserDir(String value) {
        CommonConst.setUserDir(value);
    }

    public static String getShareResourcesDir() {
        return CommonConst.getShareResourcesDir();
    }

    public static void setShareResourcesDir(String value) {
        CommonConst.setShareResourcesDir(value);
    }

    public static boolean getWriteAccessToShareDirEnabled() {
        return CommonConst.getWriteAccessToShareDirEnabled();
    }

    public static void setWriteAccessToShareDirEnabled(boolean value) {
        CommonConst.setWriteAccessToShareDirEnabled(value);
    }

    public static String getTempDir() {
        return CommonConst.getTempDir();
    }

    public static void setTempDir(String value) {
        CommonConst.setTempDir(value);
    }

    /**
     * Unlike the surrounding accessors, the outgoing data folder is held in Const itself rather
     * than in CommonConst.
     */
    public static String getDefaultOutgoingDataFolder() {
        return defaultOutgoingDataFolder;
    }

    public static void setDefaultOutgoingDataFolder(String value) {
        defaultOutgoingDataFolder = value;
    }

    /**
     * The embedded application name and its major and minor version numbers are plain stored
     * settings; the setters store whatever they are given.
     */
    private static String embeddedApplicationName;

    public static String getEmbeddedApplicationName() {
        return embeddedApplicationName;
    }

    public static void setEmbeddedApplicationName(String value) {
        embeddedApplicationName = value;
    }

    private static int embeddedMajorVersionNumber;

    public static int getEmbeddedMajorVersionNumber() {
        return embeddedMajorVersionNumber;
    }

    public static void setEmbeddedMajorVersionNumber(int value) {
        embeddedMajorVersionNumber = value;
    }

    private static int embeddedMinorVersionNumber;

    public static int getEmbeddedMinorVersionNumber() {
        return embeddedMinorVersionNumber;
    }

    public static void setEmbeddedMinorVersionNumber(int value) {
        embeddedMinorVersionNumber = value;
    }

    /**
     * The file time format and the two data file patterns are held in CommonConst, like the
     * application settings above.
     */
    public static String getFileTimeFormat() {
        return CommonConst.getFileTimeFormat();
    }

    public static void setFileTimeFormat(String format) {
        CommonConst.setFileTimeFormat(format);
    }

    public static String getDataFormatOneDayPattern() {
        return CommonConst.getDataFormatOneDayPattern();
    }

    public static void setDataFormatOneDayPattern(String value) {
        CommonConst.setDataFormatOneDayPattern(value);
    }

    public static String getDataFormatIndividualPattern() {
        return CommonConst.getDataFormatIndividualPattern();
    }

    public static void setDataFormatIndividualPattern(String value) {
        CommonConst.setDataFormatIndividualPattern(value);
    }

    /**
     * The product tables below are kept as whole nested arrays, exactly as the setters received
     * them.
     */
    private static String groupedFileExtensions[][];

    public static String[][] getGroupedFileExtensions() {
        return groupedFileExtensions;
    }

    public static void setGroupedFileExtensions(String[][] value) {
        groupedFileExtensions = value;
    }

    private static char charIdentsForProducts[][];

    public static char[][] getCharIdentsForProducts() {
        return charIdentsForProducts;
    }

    public static void setCharIdentsForProducts(char[][] value) {
        charIdentsForProducts = value;
    }

    private static String namesForProducts[][];

    public static String[][] getNamesForProducts() {
        return namesForProducts;
    }

    public static void setNamesForProducts(String[][] value) {
        namesForProducts = value;
    }

    private static int finalStepsForProducts[][][];

    public static int[][][] getFinalStepsForProducts() {
        return finalStepsForProducts;
    }

    public static void setFinalStepsForProducts(int[][][] value) {
        finalStepsForProducts = value;
    }

    private static int parentIndexesForProducts[][];

    public static int[][] getParentIndexesForProducts() {
        return parentIndexesForProducts;
    }

    public static void setParentIndexesForProducts(int[][] value) {
        parentIndexesForProducts = value;
    }

    private static String allMixedFileExtensions[];

    public static String[] getAllMixedFileExtensions() {
        return allMixedFileExtensions;
    }

    public static void setAllMixedFileExtensions(String[] value) {
        allMixedFileExtensions = value;
    }

    /**
     * The four data file extensions are held in Const and start null until their setters run.
     */
    private static String fileExtRawData;

    public static String getFileExtRawData() {
        return fileExtRawData;
    }

    public static void setFileExtRawData(String value) {
        fileExtRawData = value;
    }

    private static String fileExtTimeDomainData;

    public static String getFileExtTimeDomainData() {
        return fileExtTimeDomainData;
    }

    public static void setFileExtTimeDomainData(String value) {
        fileExtTimeDomainData = value;
    }

    private static String fileExtDopplerData;

    public static String getFileExtDopplerData() {
        return fileExtDopplerData;
    }

    public static void setFileExtDopplerData(String value) {
        fileExtDopplerData = value;
    }

    private static String fileExtIonogramData;

    public static String getFileExtIonogramData() {
        return fileExtIonogramData;
    }

    public static void setFileExtIonogramData(String value) {
        fileExtIonogramData = value;
    }

    /**
     * The cast fails if the stored ControlPar is not a IxreDor_ControlPar.
     */
    public static IxreDor_ControlPar getCP() {
        return (IxreDor_ControlPar) CommonConst.getCP();
    }

    /**
     * Takes the base ControlPar type, while getCP and fillMacroValues expect the
     * IxreDor_ControlPar subtype when reading it back.
     */
    public static void setCP(ControlPar value) {
        CommonConst.setCP(value);
    }

    /**
     * The TCP/IP, serial, UDP and listen-only flags start false until set.
     */
    private static boolean tcpipEnabled;

    public static boolean getTCPIPEnabled() {
        return tcpipEnabled;
    }

    public static void setTCPIPEnabled(boolean value) {
        tcpipEnabled = value;
    }

    private static boolean serialEnabled;

    public static boolean getSerialEnabled() {
        return serialEnabled;
    }

    public static void setSerialEnabled(boolean value) {
        serialEnabled = value;
    }

    private static boolean udpEnabled;

    public static boolean getUDPEnabled() {
        return udpEnabled;
    }

    public static void setUDPEnabled(boolean value) {
        udpEnabled = value;
    }

    private static boolean listenOnlyEnabled;

    public static boolean getListenOnlyEnabled() {
        return listenOnlyEnabled;
    }

    public static void setListenOnlyEnabled(boolean value) {
        listenOnlyEnabled = value;
    }

    private static int defaultConnectionType;

    public static int getDefaultConnectionType() {
        return defaultConnectionType;
    }

    public static void setDefaultConnectionType(int value) {
        defaultConnectionType = value;
    }

    public static String getIPAddresss() {
        return ipAddresss;
    }

    public static void setIPAddresss(String value) {
        ipAddresss = value;
    }

    public static int getPort() {
        return port;
    }

    public static void setPort(int value) {
        port = value;
    }

    public static String getSerialPortName() {
        return serialPortName;
    }

    public static void setSerialPortName(String value) {
        serialPortName = value;
    }

    public static int getSerialPortRate() {
        return serialPortRate;
    }

    public static void setSerialPortRate(int value) {
        serialPortRate = value;
    }

    public static int getCommTimeout() {
        return commTimeout;
    }

    public static void setCommTimeout(int value) {
        commTimeout = value;
    }

    public static int getHandshakeAtConnect() {
        return handshakeAtConnect;
    }

    public static void setHandshakeAtConnect(int value) {
        handshakeAtConnect = value;
    }

    public static boolean getAskForConfigurationAtConnect() {
        return askForConfigurationAtConnect;
    }

    public static void setAskForConfigurationAtConnect(boolean value) {
        askForConfigurationAtConnect = value;
    }

    public static int getWaitForConfiguration_ms() {
        return waitForConfiguration_ms;
    }

    public static void setWaitForConfiguration_ms(int value) {
        waitForConfiguration_ms = value;
    }

    public static int getPacketMaxLength() {
        return packetMaxLength;
    }

    public static void setPacketMaxLength(int value) {
        packetMaxLength = value;
    }

    public static int getPacketWrapperLength() {
        return packetWrapperLength;
    }

    public static void setPacketWrapperLength(int value) {
        packetWrapperLength = value;
    }

    public static int getPayloadMaxLength() {
        return payloadMaxLength;
    }

    public static void setPayloadMaxLength(int value) {
        payloadMaxLength = value;
    }

    public static int getPayloadMinLength() {
        return payloadMinLength;
    }

    public static void setPayloadMinLength(int value) {
        payloadMinLength = value;
    }

    public static boolean getMaintainChannelEqualizing() {
        return maintainChannelEqualizing;
    }

    public static void setMaintainChannelEqualizing(boolean value) {
        maintainChannelEqualizing = value;
    }

    public static boolean getAppendCEQDataToPreface() {
        return appendCEQDataToPreface;
    }

    public static void setAppendCEQDataToPreface(boolean value) {
        appendCEQDataToPreface = value;
    }

    public static boolean getMaintainTwinFreqs() {
        return maintainTwinFreqs;
    }

    public static void setMaintainTwinFreqs(boolean value) {
        maintainTwinFreqs = value;
    }

    public static int getMaxNumberOfAntennas() {
        return maxNumberOfAntennas;
    }

    public static void setMaxNumberOfAntennas(int value) {
        maxNumberOfAntennas = value;
    }

    public static boolean getAmpSwFreqsSupported() {
        return ampSwFreqsSupported;
    }

    public static void setAmpSwFreqsSupported(boolean value) {
        ampSwFreqsSupported = value;
    }

    public static Units<?> getAmpSwFreqsUnits() {
        return ampSwFreqsUnits;
    }

    public static void setAmpSwFreqsUnits(Units<?> value) {
        ampSwFreqsUnits = value;
    }

    public static boolean getEnergyAwarenessSupported() {
        return energyAwarenessSupported;
    }

    public static void setEnergyAwarenessSupported(boolean value) {
        energyAwarenessSupported = value;
    }

    public static double getIdlePower_W() {
        return idlePower_W;
    }

    public static void setIdlePower_W(double value) {
        idlePower_W = value;
    }

    /**
     * Returns the over-estimate only when it is positive; 0 or a negative value falls back to
     * idlePower_W, so with an idle power of 2.5 W and no over-estimate set the result is 2.5.
     */
    public static double getOverEstimatedIdlePower_W() {
        if (overEstimatedIdlePower_W > 0.0) {
            return overEstimatedIdlePower_W;
        }
        return idlePower_W;
    }

    public static void setOverEstimatedIdlePower_W(double value) {
        overEstimatedIdlePower_W = value;
    }

    public static int getNumberOfBytesForPacketLengthField() {
        return numberOfBytesForPacketLengthField;
    }

    public static void setNumberOfBytesForPacketLengthField(int value) {
        numberOfBytesForPacketLengthField = value;
    }

    public static long getMaxNumberOfPacketsInSequence() {
        return maxNumberOfPacketsInSequence;
    }

    public static void setMaxNumberOfPacketsInSequence(long value) {
        maxNumberOfPacketsInSequence = value;
    }

    public static int getMaxNumberOfGroupsInPacket() {
        return maxNumberOfGroupsInPacket;
    }

    public static void setMaxNumberOfGroupsInPacket(int value) {
        maxNumberOfGroupsInPacket = value;
    }

    public static long getMaxNumberOfGroupsInMeasurement() {
        return maxNumberOfGroupsInMeasurement;
    }

    public static void setMaxNumberOfGroupsInMeasurement(long value) {
        maxNumberOfGroupsInMeasurement = value;
    }

    public static long getMaxNumberOfDatabinsInGroup() {
        return maxNumberOfDatabinsInGroup;
    }

    public static void setMaxNumberOfDatabinsInGroup(long value) {
        maxNumberOfDatabinsInGroup = value;
    }

    /**
     * Widens the stored int to long on return; the setter takes an int, so the value never goes
     * beyond the int range.
     */
    public static long getMaxNumberOfDatabinsInPacket() {
        return maxNumberOfDatabinsInPacket;
    }

    public static void setMaxNumberOfDatabinsInPacket(int value) {
        maxNumberOfDatabinsInPacket = value;
    }

    public static boolean getTerminateOnFatalErrorsIsPossible() {
        return terminateOnFatalErrorsIsPossible;
    }

    public static void setTerminateOnFatalErrorsIsPossible(boolean value) {
        terminateOnFatalErrorsIsPossible = value;
    }

    public static boolean getAutogainTechniqueEnabled() {
        return autogainTechniqueEnabled;
    }

    public static void setAutogainTechniqueEnabled(boolean value) {
        autogainTechniqueEnabled = value;
    }

    public static int getNumberOfReceiverGainCodes() {
        return numberOfReceiverGainCodes;
    }

    public static void setNumberOfReceiverGainCodes(int value) {
        numberOfReceiverGainCodes = value;
    }

    public static int getZeroCodeReceiverGain_dB() {
        return zeroCodeReceieverGain_dB;
    }

    public static void setZeroCodeReceiverGain_dB(int value) {
        zeroCodeReceieverGain_dB = value;
    }

    public static int getIncrementReceiverGain_dB() {
        return incrementReceiverGain_dB;
    }

    /**
     * The setter is spelled setIncrementReceieverGain_dB; it writes the same field that
     * getIncrementReceiverGain_dB reads.
     */
    public static void setIncrementReceieverGain_dB(int value) {
        incrementReceiverGain_dB = value;
    }

    public static boolean getESCCalculateSaturationEnabled() {
        return escCalculateSaturation;
    }

    public static void setESCCalculateSaturationEnabled(boolean value) {
        escCalculateSaturation = value;
    }

    public static boolean getDirectionCalculatorEnabled() {
        return directionCalculator;
    }

    public static void setDirectionCalculatorEnabled(boolean value) {
        directionCalculator = value;
    }

    public static boolean getBuiltinFreqsEnabled() {
        return builtinFreqsEnabled;
    }

    public static void setBuiltinFreqsEnabled(boolean value) {
        builtinFreqsEnabled = value;
    }

    public static double[] getBuiltinFreqs_kHz() {
        return builtinFreqs_kHz;
    }

    public static void setBuiltinFreqs_kHz(double[] value) {
        builtinFreqs_kHz = value;
    }

    public static boolean getDebugFrequency() {
        return debugFrequency;
    }

    public static void setDebugFrequency(boolean value) {
        debugFrequency = value;
    }

    public static Units<?> getDebugFrequencyUnits() {
        return debugFrequencyUnits;
    }

    public static void setDebugFrequencyUnits(Units<?> value) {
        debugFrequencyUnits = value;
    }

    public static int getDebugFrequencyNOfBytes() {
        return debugFrequencyNOfBytes;
    }

    public static void setDebugFrequencyNOfBytes(int value) {
        debugFrequencyNOfBytes = value;
    }

    /**
     * The earliest and latest possible times are kept as the TimeScale objects passed in, and both
     * start null.
     */
    public static TimeScale getMinPossibleTime() {
        return minPossibleTime;
    }

    public static void setMinPossibleTime(TimeScale time) {
        minPossibleTime = time;
    }

    public static TimeScale getMaxPossibleTime() {
        return maxPossibleTime;
    }

    public static void setMaxPossibleTime(TimeScale time) {
        maxPossibleTime = time;
    }

    public static boolean getDebugPolarization() {
        return debugPolarization;
    }

    public static void setDebugPolarization(boolean value) {
        debugPolarization = value;
    }

    public static boolean getDebugCode() {
        return debugCode;
    }

    public static void setDebugCode(boolean value) {
        debugCode = value;
    }

    public static int getUDPMaxSize() {
        return udpMaxSize;
    }

    public static void setUDPMaxSize(int value) {
        udpMaxSize = value;
    }

    public static int getWaitPeriodThreshold_ms() {
        return waitPeriodThreshold_ms;
    }

    public static void setWaitPeriodThreshold_ms(int value) {
        waitPeriodThreshold_ms = value;
    }

    public static int getCCSDS_MinApId() {
        return ccsdsMinApId;
    }

    public static void setCCSDS_MinApId(int value) {
        ccsdsMinApId = value;
    }

    public static int getCCSDS_MaxApId() {
        return ccsdsMaxApId;
    }

    public static void setCCSDS_MaxApId(int value) {
        ccsdsMaxApId = value;
    }

    public static byte[] getPreamble() {
        return preamble;
    }

    public static void setPreamble(byte[] value) {
        preamble = value;
    }

    public static int getEmbeddedSoftwareMaxSize() {
        return embeddedSoftwareMaxSize;
    }

    public static void setEmbeddedSoftwareMaxSize(int value) {
        embeddedSoftwareMaxSize = value;
    }

    public static int getPayloadTypeUnknown() {
        return payloadTypeUnknown;
    }

    public static void setPayloadTypeUnknown(int value) {
        payloadTypeUnknown = value;
    }

    public static int getPayloadTypePM() {
        return payloadTypePM;
    }

    public static void setPayloadTypePM(int value) {
        payloadTypePM = value;
    }

    public static int getPMExpired_ms() {
        return pmExpired_ms;
    }

    public static void setPMExpired_ms(int value) {
        pmExpired_ms = value;
    }

    public static boolean getOutputSyncNeeded() {
        return outputSyncNeeded;
    }

    public static void setOutputSyncNeeded(boolean value) {
        outputSyncNeeded = value;
    }

    public static byte[] getMeasurementSignature() {
        return measurementSignature;
    }

    public static void setMeasurementSignature(byte[] value) {
        measurementSignature = value;
    }

    /**
     * With versioning on, the first and last array entries are taken as the lowest and highest
     * versions, so the arrays must be set, non-empty and ordered lowest to highest before
     * versioning is enabled; with versioning off every minimum and maximum is 1.
     */
    public static int getMinUMSSVersion() {
        if (dataVersioningSupport) {
            return umssVersions[0];
        }
        return 1;
    }

    public static int getMaxUMSSVersion() {
        if (dataVersioningSupport) {
            return umssVersions[umssVersions.length - 1];
        }
        return 1;
    }

    public static byte[] getHKSignature() {
        return hkSignature;
    }

    public static void setHKSignature(byte[] value) {
        hkSignature = value;
    }

    /**
     * Same rule as the UMSS pair above, applied to umshVersions.
     */
    public static int getMinUMSHVersion() {
        if (dataVersioningSupport) {
            return umshVersions[0];
        }
        return 1;
    }

    public static int getMaxUMSHVersion() {
        if (dataVersioningSupport) {
            return umshVersions[umshVersions.length - 1];
        }
        return 1;
    }

    /**
     * Returns the stored array itself when versioning is on, but a new one-element {1} array on
     * every call when it is off.
     */
    public static int[] getUMSSVersions() {
        if (dataVersioningSupport) {
            return umssVersions;
        }
        return new int[]{1};
    }

    public static void setUMSSVersions(int[] value) {
        umssVersions = value;
    }

    public static int[] getUMSHVersions() {
        if (dataVersioningSupport) {
            return umshVersions;
        }
        return new int[]{1};
    }

    public static void setUMSHVersions(int value[]) {
        umshVersions = value;
    }

    public static int[] getPrefaceVersions() {
        if (dataVersioningSupport) {
            return prefaceVersions;
        }
        return new int[]{1};
    }

    /**
     * Last entry of prefaceVersions, so {1, 2, 4} gives 4; with versioning off it is always 1.
     */
    public static int getPrefaceLastVersion() {
        if (dataVersioningSupport) {
            return prefaceVersions[prefaceVersions.length - 1];
        }
        return 1;
    }

    public static void setPrefaceVersions(int value[]) {
        prefaceVersions = value;
    }

    public static int[] getProgramVersions() {
        if (dataVersioningSupport) {
            return programVersions;
        }
        return new int[]{1};
    }

    /**
     * Last entry of programVersions, read the same way as the preface version.
     */
    public static int getProgramLastVersion() {
        if (dataVersioningSupport) {
            return programVersions[programVersions.length - 1];
        }
        return 1;
    }

    public static void setProgramVersions(int versions[]) {
        programVersions = versions;
    }

    /**
     * The subversions start at 1 and are returned as stored, whatever dataVersioningSupport says.
     */
    public static int getProgramSubversion() {
        return programSubversion;
    }

    public static void setProgramSubversion(int value) {
        programSubversion = value;
    }

    public static int getScheduleSubversion() {
        return scheduleSubversion;
    }

    public static void setScheduleSubversion(int value) {
        scheduleSubversion = value;
    }

    public static int getMetaScheduleSubversion() {
        return metaScheduleSubversion;
    }

    public static void setMetaScheduleSubversion(int value) {
        metaScheduleSubversion = value;
    }

    public static int getSstSubversion() {
        return sstSubversion;
    }

    public static void setSstSubversion(int value) {
        sstSubversion = value;
    }

    public static int getRuleSubversion() {
        return ruleSubversion;
    }

    public static void setRuleSubversion(int value) {
        ruleSubversion = value;
    }

    public static int getCampaignSubversion() {
        return campaignSubversion;
    }

    public static void setCampaignSubversion(int value) {
        campaignSubversion = value;
    }

    public static boolean getMaintainProcParamsInPreface() {
        return maintainProcParamsInPreface;
    }

    public static void setMaintainProcParamsInPreface(boolean value) {
        maintainProcParamsInPreface = value;
    }

    public static boolean getGlobalProcParamsForOfflineProcessingEnabled() {
        return globalProcParamsForOfflineProcessingEnabled;
    }

    public static void setGlobalProcParamsForOfflineProcessingEnabled(boolean value) {
        globalProcParamsForOfflineProcessingEnabled = value;
    }

    public static boolean getControlOverSaveMeasOptionsPossible() {
        return controlOverSaveMeasOptionsPossible;
    }

    public static void setControlOverSaveMeasOptionsPossible(boolean value) {
        controlOverSaveMeasOptionsPossible = value;
    }

    public static boolean getSSTExtensionExists() {
        return sstExtensionExists;
    }

    public static void setSSTExtensionExists(boolean value) {
        sstExtensionExists = value;
    }

    public static boolean getScheduleSSTExtensionSetExists() {
        return scheduleSSTExtensionSetExists;
    }

    public static void setScheduleSSTExtensionSetExists(boolean value) {
        scheduleSSTExtensionSetExists = value;
    }

    /**
     * The three SST extension display strings start with their own defaults and are replaced only
     * through their setters.
     */
    public static String getSSTExtensionDisplayName() {
        return sstExtensionDisplayName;
    }

    public static void setSSTExtensionDisplayName(String value) {
        sstExtensionDisplayName = value;
    }

    public static String getSSTExtensionAbbreviatedDisplayName() {
        return sstExtensionAbbreviatedDisplayName;
    }

    public static void setSSTExtensionAbbreviatedDisplayName(String value) {
        sstExtensionAbbreviatedDisplayName = value;
    }

    public static String getSSTExtensionLetterCodeDisplay() {
        return sstExtensionLetterCodeDisplay;
    }

    public static void setSSTExtensionLetterCodeDisplay(String value) {
        sstExtensionLetterCodeDisplay = value;
    }

    public static boolean getUnattendedModePossible() {
        return unattendedModePossible;
    }

    public static void setUnattendedModePossible(boolean value) {
        unattendedModePossible = value;
    }

    public static boolean getRocketInterfacePossible() {
        return rocketInterfacePossible;
    }

    public static void setRocketInterfacePossible(boolean value) {
        rocketInterfacePossible = value;
    }

    public static boolean getUploadSSTTimeoutPossible() {
        return uploadSSTTimeoutPossible;
    }

    public static void setUploadSSTTimeoutPossible(boolean value) {
        uploadSSTTimeoutPossible = value;
    }

    public static int getUploadSSTDefaultTimeout_ms() {
        return uploadSSTDefaultTimeout_ms;
    }

    public static void setUploadSSTDefaultTimeout_ms(int value) {
        uploadSSTDefaultTimeout_ms = value;
    }

    public static Units<?> getRFIMFrequencyUnits() {
        return RFIMFrequencyUnits;
    }

    public static void setRFIMFrequencyUnits(Units<?> value) {
        RFIMFrequencyUnits = value;
    }

    public static int getRFIMDecimalsForFreq() {
        return RFIMDecimalsForFreq;
    }

    public static void setRFIMDecimalsForFreq(int value) {
        RFIMDecimalsForFreq = value;
    }

    public static int getMaxNumberOfRFIMIterations() {
        return maxNumberOfRFIMIterations;
    }

    public static void setMaxNumberOfRFIMIterations(int value) {
        maxNumberOfRFIMIterations = value;
    }

    public static int getThresholdInterferenceForRFIM() {
        return thresholdInterferenceForRFIM;
    }

    public static void setThresholdInterferenceForRFIM(int value) {
        thresholdInterferenceForRFIM = value;
    }

    public static double getWindowLengthForRFIM_Hz() {
        return windowLengthForRFIM_HZ;
    }

    public static void setWindowLengthForRFIM_Hz(double value) {
        windowLengthForRFIM_HZ = value;
    }

    public static boolean getSaveMeasAsIndividualFilesEnabled() {
        return saveMeasAsIndividualFiles;
    }

    public static void setSaveMeasAsIndividualFilesEnabled(boolean value) {
        saveMeasAsIndividualFiles = value;
    }

    public static boolean getSaveMeasAsDayfilesEnabled() {
        return saveMeasAsDayfiles;
    }

    public static void setSaveMeasAsDayfilesEnabled(boolean value) {
        saveMeasAsDayfiles = value;
    }

    public static String getSharedOutputFile() {
        return sharedOutputFile;
    }

    public static void setSharedOutputFile(String value) {
        sharedOutputFile = value;
    }

    public static IncompleteMeas getSaveIncompleteMeasurementMode() {
        return saveIncompleteMeasurement;
    }

    public static void setSaveIncompleteMeasurementMode(IncompleteMeas value) {
        saveIncompleteMeasurement = value;
    }

    public static int getDefaultFreqReportFrequency() {
        return defaultFreqReportFrequency;
    }

    public static void setDefaultFreqReportFrequency(int value) {
        defaultFreqReportFrequency = value;
    }

    public static int getDefaultFreqReportHalfBand() {
        return defaultFreqReportHalfBand;
    }

    public static void setDefaultFreqReportHalfBand(int value) {
        defaultFreqReportHalfBand = value;
    }

    public static int getDefaultFreqReportThresholdMergeInterval() {
        return defaultFreqReportThresholdMergeInterval;
    }

    public static void setDefaultFreqReportThresholdMergeInterval(int value) {
        defaultFreqReportThresholdMergeInterval = value;
    }

    public static int getBytesPerBusAddress() {
        return bytesPerBusAddress;
    }

    public static void setBytesPerBusAddress(int value) {
        bytesPerBusAddress = value;
    }

    public static int getBytesPerBusData() {
        return bytesPerBusData;
    }

    public static void setBytesPerBusData(int value) {
        bytesPerBusData = value;
    }

    public static boolean getPCIDevelopmentEnabled() {
        return pciDeveopmentEnabled;
    }

    public static void setPCIDevelopmentEnabled(boolean flag) {
        pciDeveopmentEnabled = flag;
    }

    public static int getBytesPerPCIAddress() {
        return bytesPerPCIAddress;
    }

    public static void setBytesPerPCIAddress(int value) {
        bytesPerPCIAddress = value;
    }

    public static int getBytesPerPCIData() {
        return bytesPerPCIData;
    }

    public static void setBytesPerPCIData(int value) {
        bytesPerPCIData = value;
    }

    public static String getBusScriptSignature() {
        return busScriptSignature;
    }

    public static void setBusScriptSignature(String value) {
        busScriptSignature = value;
    }

    /**
     * The read and write bus address arrays go with the matching name arrays, each stored by
     * reference as the setter received it.
     */
    public static int[] getReadBusAddr() {
        return busReadAddr;
    }

    public static void setReadBusAddr(int[] value) {
        busReadAddr = value;
    }

    public static String[] getReadBusAddrNames() {
        return busReadAddrNames;
    }

    public static void setReadBusAddrNames(String[] value) {
        busReadAddrNames = value;
    }

    public static int[] getWriteBusAddr() {
        return busWriteAddr;
    }

    public static void setWriteBusAddr(int[] value) {
        busWriteAddr = value;
    }

    public static String[] getWriteBusAddrNames() {
        return busWriteAddrNames;
    }

    public static void setWriteBusAddrNames(String[] value) {
        busWriteAddrNames = value;
    }

    public static int getMinMaxHeap_MB() {
        return minMaxHeap_MB;
    }

    public static void setMinMaxHeap_MB(int value) {
        minMaxHeap_MB = value;
    }

    public static int getMaxProcessingAccumulativeNumber() {
        return maxProcessingAccumulativeNumber;
    }

    public static void setMaxProcessingAccumulativeNumber(int value) {
        maxProcessingAccumulativeNumber = value;
    }

    public static int getProcessingQueueMaxSize() {
        return processingQueueMaxSize;
    }

    public static void setProcessingQueueMaxSize(int value) {
        processingQueueMaxSize = value;
    }

    public static int getProcessingQueueAlertSize() {
        return processingQueueAlertSize;
    }

    public static void setProcessingQueueAlertSize(int value) {
        processingQueueAlertSize = value;
    }

    public static int getProcessingQueueDangerousSize() {
        return processingQueueDangerousSize;
    }

    public static void setProcessingQueueDangerousSize(int value) {
        processingQueueDangerousSize = value;
    }

    public static int getMaxNumberOfEchoBins() {
        return maxNumberOfEchoBins;
    }

    public static void setMaxNumberOfEchoBins(int value) {
        maxNumberOfEchoBins = value;
    }

    public static int getMaxNumberOfPrograms() {
        return maxNumberOfPrograms;
    }

    public static void setMaxNumberOfPrograms(int value) {
        maxNumberOfPrograms = value;
    }

    public static int getMaxNumberOfSchedules() {
        return maxNumberOfSchedules;
    }

    public static void setMaxNumberOfSchedules(int value) {
        maxNumberOfSchedules = value;
    }

    public static int getMaxEntriesInSchedule() {
        return maxEntriesInSchedule;
    }

    public static void setMaxEntriesInSchedule(int value) {
        maxEntriesInSchedule = value;
    }

    public static int getMaxNumberOfMetaSchedules() {
        return maxNumberOfMetaSchedules;
    }

    public static void setMaxNumberOfMetaSchedules(int value) {
        maxNumberOfMetaSchedules = value;
    }

    public static int getMaxEntriesInMetaSchedule() {
        return maxEntriesInMetaSchedule;
    }

    public static void setMaxEntriesInMetaSchedule(int value) {
        maxEntriesInMetaSchedule = value;
    }

    public static int getMaxNumberOfSSTExtensionsInSet() {
        return maxNumberOfSSTExtensionsInSet;
    }

    public static void setMaxNumberOfSSTExtensionsInSet(int value) {
        maxNumberOfSSTExtensionsInSet = value;
    }

    public static int getMaxNumberOfSSTs() {
        return maxNumberOfSSTs;
    }

    public static void setMaxNumberOfSSTs(int value) {
        maxNumberOfSSTs = value;
    }

    public static int getMaxVersionOfPROGSCHD() {
        return maxPROGSCHDversion;
    }

    public static void setMaxVersionOfPROGSCHD(int value) {
        maxPROGSCHDversion = value;
    }

    public static int getMaxSizeOfFreqFlexTable() {
        return maxSizeOfFreqFlexTable;
    }

    public static void setMaxSizeOfFreqFlexTable(int value) {
        maxSizeOfFreqFlexTable = value;
    }

    public static int getMaxNumberOfRFIntervals() {
        return maxNumberOfRFIntervals;
    }

    public static void setMaxNumberOfRFIntervals(int value) {
        maxNumberOfRFIntervals = value;
    }

    public static int getMaxLogNumberOfRepeats() {
        return maxLogNumberOfRepeats;
    }

    public static void setMaxLogNumberOfRepeats(int value) {
        maxLogNumberOfRepeats = value;
    }

    public static boolean getTwoRFILSupportEnabled() {
        return twoRFILSupport;
    }

    public static void setTwoRFILSupportEnabled(boolean value) {
        twoRFILSupport = value;
    }

    public static boolean getAntennaDamageSupportEnabled() {
        return antennaDamageSupport;
    }

    public static void setAntennaDamageSupportEnabled(boolean value) {
        antennaDamageSupport = value;
    }

    /**
     * Switches every version getter above between the configured arrays and the fixed answer 1.
     */
    public static boolean getDataVersioningSupportEnabled() {
        return dataVersioningSupport;
    }

    public static void setDataVersioningSupportEnabled(boolean value) {
        dataVersioningSupport = value;
    }

    /**
     * Converts the stored hertz value into the requested units through a Units quantity, so
     * callers choose the units on each read.
     */
    public static double getDigitizingFrequency(Units<?> units) {
        return U_Hz.get().qy(digitizingFrequency_Hz).get(units);
    }

    /**
     * Converts the incoming value from its units into hertz before storing, so the stored field is
     * always in hertz.
     */
    public static void setDigitizingFrequency(double value, Units<?> units) {
        digitizingFrequency_Hz = units.qy(value).get(U_Hz.get());
    }

    public static int getTickLength_us() {
        return tickLength_us;
    }

    public static double getTickLength_ms() {
        return getTickLength(U_ms.get());
    }

    /**
     * Rounds the millisecond tick up, e.g. 1500 µs is 1.5 ms and gives 2, while exactly 2000 µs
     * gives 2.
     */
    public static int getCeilOfTickLength_ms() {
        return (int) Math.ceil(getTickLength_ms());
    }

    /**
     * tickLength_us is held in microseconds and converted into the requested units on each call;
     * getTickLength_ms is this call with milliseconds.
     */
    public static double getTickLength(Units<?> units) {
        return U_us.get().qy(tickLength_us).get(units);
    }

    public static void setTickLength_us(int value) {
        tickLength_us = value;
    }

    public static Units<?> getShortestInterpulsePeriodUnits() {
        return shortestInterpulsePeriodUnits;
    }

    public static void setShortestInterpulsePeriodUnits(Units<?> value) {
        shortestInterpulsePeriodUnits = value;
    }

    public static int getShortestInterpulsePeriod_us() {
        return shortestInterpulsePeriod_us;
    }

    public static void setShortestInterpulsePeriod_us(int value) {
        shortestInterpulsePeriod_us = value;
    }

    public static int getMaxInterpulsePeriod() {
        return maxInterpulsePeriod;
    }

    public static void setMaxInterpulsePeriod(int value) {
        maxInterpulsePeriod = value;
    }

    public static double getSamplingPeriod_us() {
        return samplingPeriod_us;
    }

    public static void setSamplingPeriod_us(double value) {
        samplingPeriod_us = value;
    }

    // small epsilon guards against floating point truncation
    public static int getSamplesInShortestInterpulsePeriod() {
        // With shortestInterpulsePeriod_us 5000 and samplingPeriod_us 2.5 the result is 2000; a
        // quotient that comes out as 1999.9999999997 still gives 2000, while a true fraction such
        // as 10.4 truncates to 10. Before setup the defaults give (int)(-1 + 1e-8), which is 0.
        return (int) (shortestInterpulsePeriod_us / samplingPeriod_us + 1.0e-8);
    }

    /**
     * The representative range and zoom limits start at -1.0 and are returned exactly as stored.
     */
    public static double getRepresentativeRange_km() {
        return representativeRange_km;
    }

    public static void setRepresentativeRange_km(double value) {
        representativeRange_km = value;
    }

    public static double getRepresentativeZoomMinFreq_kHz() {
        return representativeZoomMinFreq_kHz;
    }

    public static void setRepresentativeZoomMinFreq_kHz(double value) {
        representativeZoomMinFreq_kHz = value;
    }

    public static double getRepresentativeZoomMaxFreq_kHz() {
        return representativeZoomMaxFreq_kHz;
    }

    public static void setRepresentativeZoomMaxFreq_kHz(double value) {
        representativeZoomMaxFreq_kHz = value;
    }

    public static double getRepresentativeZoomMinRange_km() {
        return representativeZoomMinRange_km;
    }

    public static void setRepresentativeZoomMinRange_km(double value) {
        representativeZoomMinRange_km = value;
    }

    public static double getRepresentativeZoomMaxRange_km() {
        return representativeZoomMaxRange_km;
    }

    public static void setRepresentativeZoomMaxRange_km(double value) {
        representativeZoomMaxRange_km = value;
    }

    public static double getRepresentativeZoomMaxAmp() {
        return representativeZoomMaxAmp;
    }

    public static void setRepresentativeZoomMaxAmp(double value) {
        representativeZoomMaxAmp = value;
    }

    public static double getMinAmpToShowPhase() {
        return minAmpToShowPhase;
    }

    public static void setMinAmpToShowPhase(double value) {
        minAmpToShowPhase = value;
    }

    public static boolean getESCMinorVersionMaintained() {
        return escMinorVersionMaintained;
    }

    public static void setESCMinorVersionMaintained(boolean value) {
        escMinorVersionMaintained = value;
    }

    public static boolean getESCBldVersionMaintained() {
        return escBldVersionMaintained;
    }

    public static void setESCBldVersionMaintained(boolean value) {
        escBldVersionMaintained = value;
    }

    public static boolean getProgschedVersionMaintained() {
        return progschedVersionMaintained;
    }

    public static void setProgschedVersionMaintained(boolean value) {
        progschedVersionMaintained = value;
    }

    public static boolean getRFILVersionMaintained() {
        return rfilVersionMaintained;
    }

    public static void setRFILVersionMaintained(boolean value) {
        rfilVersionMaintained = value;
    }

    public static boolean getBatteryStatusMaintained() {
        return batteryStatusMaintained;
    }

    public static void setBatteryStatusMaintained(boolean value) {
        batteryStatusMaintained = value;
    }

    public static boolean getFileChannelCommandingEnabled() {
        return fileChannelCommanding;
    }

    public static void setFileChannelCommandingEnabled(boolean value) {
        fileChannelCommanding = value;
    }

    /**
     * Returns a new array with each $(URSI) form replaced by the current station's value; the
     * stored names keep their macros, so a later change of station shows up on the next call.
     */
    public static String[] getFileChannelFileNames() {
        return replaceMacros(fileChannelFileNames);
    }

    /**
     * Builds a copy of the same length with one substituted name per entry; an empty input returns
     * an empty array without calling getMacroValue or getCP.
     */
    private static String[] replaceMacros(String names[]) {
        String adjustedNames[] = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            adjustedNames[i] = replaceMacros(names[i]);
        }
        return adjustedNames;
    }

    private static String replaceMacros(String name) {
        for (int i = 0; i < MACROS.length; i++) {
            // The pattern \$\(NAME\) matches the literal text $(NAME), so "file_$(URSI).dat"
            // becomes "file_" followed by the value and ".dat". getMacroValue runs for every macro
            // even when the name contains none, and a name without the pattern comes back
            // unchanged.
            name = name.replaceAll("\\$\\(" + MACROS[i] + "\\)", getMacroValue(i));
        }
        return name;
    }

    /**
     * An index outside MACROS throws IllegalArgumentException; otherwise VALUES is refreshed from
     * the current station before it is read, so the value reflects the station at call time.
     */
    private static String getMacroValue(int index) {
        if (index < 0 || index >= MACROS.length) {
            throw new IllegalArgumentException("illegal macro index, " + index);
        }
        fillMacroValues();
        return VALUES[index];
    }

    /**
     * Only "URSI" is handled; any other entry in MACROS throws RuntimeException, so a new macro
     * needs its own branch here and a slot in VALUES.
     */
    private static void fillMacroValues() {
        AbstractStation station = getCP().getStation();
        for (int i = 0; i < MACROS.length; i++) {
            if (MACROS[i].equals("URSI")) {
                // With no station, VALUES keeps its earlier entry, which is "UNKNOWN" until a
                // station has been seen.
                if (station != null) {
                    VALUES[i] = station.getUrsi();
                }
            } else {
                throw new RuntimeException("Unknown macro " + MACROS[i]);
            }
        }
    }

    public static void setFileChannelFileNames(String[] value) {
        fileChannelFileNames = value;
    }

    public static String getOperationalStateName() {
        return operationalStateName;
    }

    public static void setOperationalStateName(String value) {
        operationalStateName = value;
    }

    /**
     * The getter and setter names differ, but both use sstAutoBuildingIsPossible.
     */
    public static boolean getAutoSSTAdditionIsPossible() {
        return sstAutoBuildingIsPossible;
    }

    public static void setAutoSSTBuildingIsPossible(boolean value) {
        sstAutoBuildingIsPossible = value;
    }

    public static boolean getSnapToTimeGridIsPossible() {
        return snapToTimeGridIsPossible;
    }

    public static void setSnapToTimeGridIsPossible(boolean value) {
        snapToTimeGridIsPossible = value;
    }

    public static boolean getSnapToTimeGridDefault() {
        return snapToTimeGridDefault;
    }

    public static void setSnapToTimeGridDefault(boolean value) {
        snapToTimeGridDefault = value;
    }

    public static boolean getSnapCampaignsToTimeGridDefault() {
        return snapCampaignsToTimeGridDefault;
    }

    public static void setSnapCampaignsToTimeGridDefault(boolean value) {
        snapCampaignsToTimeGridDefault = value;
    }

    public static boolean getDefaultAltitudeForDayNightModelIsPossible() {
        return defaultAltitudeForDayNightModelIsPossible;
    }

    public static void setDefaultAltitudeForDayNightModelIsPossible(boolean value) {
        defaultAltitudeForDayNightModelIsPossible = value;
    }

    public static double getInitialDefaultAltitudeForDayNightModel_km() {
        return initialDefaultAltitudeForDayNightModel_km;
    }

    public static void setInitialDefaultAltitudeForDayNightModel_km(double value) {
        initialDefaultAltitudeForDayNightModel_km = value;
    }

    public static boolean getSSTManualEditorExtensionExists() {
        return sstManualEditorExtensionExists;
    }

    public static void setSSTManualEditorExtensionExists(boolean value) {
        sstManualEditorExtensionExists = value;
    }

    public static boolean getGroupDataByDayFoldersEnabled() {
        return groupDataByDayFolders;
    }

    public static void setGroupDataByDayFoldersEnabled(boolean value) {
        groupDataByDayFolders = value;
    }

    public static boolean getGroupDataByTypeFoldersEnabled() {
        return groupDataByTypeFolders;
    }

    public static void setGroupDataByTypeFoldersEnabled(boolean value) {
        groupDataByTypeFolders = value;
    }

    public static boolean getGroupDataByDayFirstEnabled() {
        return groupDataByDayFirst;
    }

    public static void setGroupDataByDayFirstEnabled(boolean value) {
        groupDataByDayFirst = value;
    }

    public static String getStationIsNotSetMsg() {
        return stationIsNotSetMsg;
    }

    public static void setStationIsNotSetMsg(String msg) {
        stationIsNotSetMsg = msg;
    }

    /**
     * freqCoarseUnits and freqFineUnits are the scales in which minFreq, maxFreq and the step
     * limits are stored, so changing them after those values were set makes the stored integers
     * count in the new units.
     */
    public static Units<?> getFreqCoarseUnits() {
        return freqCoarseUnits;
    }

    public static void setFreqCoarseUnits(Units<?> units) {
        freqCoarseUnits = units;
    }

    public static Units<?> getFreqFineUnits() {
        return freqFineUnits;
    }

    public static void setFreqFineUnits(Units<?> units) {
        freqFineUnits = units;
    }

    public static Units<?>[] getFreqHumanCoarseUnits() {
        return freqHumanCoarseUnits;
    }

    public static void setFreqHumanCoarseUnits(Units<?> units[]) {
        freqHumanCoarseUnits = units;
    }

    public static Units<?>[] getFreqHumanFineUnits() {
        return freqHumanFineUnits;
    }

    public static void setFreqHumanFineUnits(Units<?> units[]) {
        freqHumanFineUnits = units;
    }

    public static Units<?>[] getFreqForIonoPresentationUnits() {
        return freqForIonoPresentationUnits;
    }

    public static void setFreqForIonoPresentationUnits(Units<?> units[]) {
        freqForIonoPresentationUnits = units;
    }

    public static Units<?> getFreqOffsetUnits() {
        return freqOffsetUnits;
    }

    public static void setFreqOffsetUnits(Units<?> value) {
        freqOffsetUnits = value;
    }

    public static Units<?> getDistanceUnits() {
        return distanceUnits;
    }

    public static void setDistanceUnits(Units<?> units) {
        distanceUnits = units;
    }

    public static Units<?>[] getDistanceHumanUnits() {
        return distanceHumanUnits;
    }

    public static void setDistanceHumanUnits(Units<?> units[]) {
        distanceHumanUnits = units;
    }

    public static Units<?>[] getDistanceForIonoPresentationUnits() {
        return distanceForIonoPresentationUnits;
    }

    public static void setDistanceForIonoPresentationUnits(Units<?> units[]) {
        distanceForIonoPresentationUnits = units;
    }

    public static Units<?> getFreqReportFrequencyUnits() {
        return freqReportFrequencyUnits;
    }

    public static void setFreqReportFrequencyUnits(Units<?> units) {
        freqReportFrequencyUnits = units;
    }

    public static Units<?> getFreqReportHalfBandUnits() {
        return freqReportHalfBandUnits;
    }

    public static void setFreqReportHalfBandUnits(Units<?> units) {
        freqReportHalfBandUnits = units;
    }

    public static Units<?> getFreqReportThresholdMergeIntervalUnits() {
        return freqReportThresholdMergeIntervalUnits;
    }

    public static void setFreqReportThresholdMergeIntervalUnits(Units<?> units) {
        freqReportThresholdMergeIntervalUnits = units;
    }

    public static int getMinFreq() {
        return minFreq;
    }

    public static void setMinFreq(int value) {
        minFreq = value;
    }

    public static int getMaxFreq() {
        return maxFreq;
    }

    public static void setMaxFreq(int value) {
        maxFreq = value;
    }

    /**
     * minFreq is held as a whole number of freqCoarseUnits and converted into the requested units
     * here, so freqCoarseUnits must be set before any unit-aware frequency accessor runs.
     */
    public static double getMinFreq(Units<?> units) {
        return freqCoarseUnits.qy(minFreq).get(units);
    }

    /**
     * Converts into freqCoarseUnits and truncates toward zero with the int cast, so 12.9 coarse
     * units are stored as 12 and a round trip can lose the fraction.
     */
    public static void setMinFreq(double value, Units<?> units) {
        minFreq = (int) (units.qy(value).get(freqCoarseUnits));
    }

    public static double getMaxFreq(Units<?> units) {
        return freqCoarseUnits.qy(maxFreq).get(units);
    }

    public static void setMaxFreq(double value, Units<?> units) {
        maxFreq = (int) (units.qy(value).get(freqCoarseUnits));
    }

    public static int getMinLinCoarseFreqStep() {
        return minLinCoarseFreqStep;
    }

    public static void setMinLinCoarseFreqStep(int value) {
        minLinCoarseFreqStep = value;
    }

    public static int getMaxLinCoarseFreqStep() {
        return maxLinCoarseFreqStep;
    }

    public static void setMaxLinCoarseFreqStep(int value) {
        maxLinCoarseFreqStep = value;
    }

    /**
     * The step limits convert through freqFineUnits, not the coarse units that minFreq and maxFreq
     * use.
     */
    public static double getMinLinCoarseFreqStep(Units<?> units) {
        return freqFineUnits.qy(minLinCoarseFreqStep).get(units);
    }

    /**
     * Truncates to a whole number of freqFineUnits, in the same way as the frequency setters.
     */
    public static void setMinLinCoarseFreqStep(double value, Units<?> units) {
        minLinCoarseFreqStep = (int) (units.qy(value).get(freqFineUnits));
    }

    public static double getMaxLinCoarseFreqStep(Units<?> units) {
        return freqFineUnits.qy(maxLinCoarseFreqStep).get(units);
    }

    public static void setMaxLinCoarseFreqStep(double value, Units<?> units) {
        maxLinCoarseFreqStep = (int) (units.qy(value).get(freqFineUnits));
    }

    public static int getMinDistance() {
        return minDistance;
    }

    public static void setMinDistance(int value) {
        minDistance = value;
    }

    public static int getMaxDistance() {
        return maxDistance;
    }

    public static void setMaxDistance(int value) {
        maxDistance = value;
    }

    /**
     * Distances are held as whole distanceUnits, so distanceUnits must be set before these
     * conversions run.
     */
    public static double getMinDistance(Units<?> units) {
        return distanceUnits.qy(minDistance).get(units);
    }

    /**
     * The int cast truncates toward zero, so 7.6 distance units are stored as 7.
     */
    public static void setMinDistance(double value, Units<?> units) {
        minDistance = (int) (units.qy(value).get(distanceUnits));
    }

    public static double getMaxDistance(Units<?> units) {
        return distanceUnits.qy(maxDistance).get(units);
    }

    public static void setMaxDistance(double value, Units<?> units) {
        maxDistance = (int) (units.qy(value).get(distanceUnits));
    }

    /**
     * numberOfOperations sets how far the data-producing operation methods at the end of the class
     * loop.
     */
    public static int getNumberOfOperations() {
        return numberOfOperations;
    }

    public static void setNumberOfOperations(int value) {
        numberOfOperations = value;
    }

    /**
     * The operation mnemonic, name, description, visibility and color arrays are stored by
     * reference as the setters received them.
     */
    public static String[] getOperationMnems() {
        return operationMnems;
    }

    public static void setOperationMnems(String[] value) {
        operationMnems = value;
    }

    public static String[] getOperationNames() {
        return operationNames;
    }

    public static void setOperationNames(String[] value) {
        operationNames = value;
    }

    public static String[] getOperationDescs() {
        return operationDescs;
    }

    public static boolean[] getOperationVisibleToOperator() {
        return operationVisibleToOperator;
    }

    public static void setOperationVisibleToOperator(boolean[] value) {
        operationVisibleToOperator = value;
    }

    public static void setOperationDescs(String[] value) {
        operationDescs = value;
    }

    public static Color[] getOperationColorCodes() {
        return operationColorCodes;
    }

    public static Color[] getScheduleBackgroundColorCodes() {
        return scheduleBackgroundColorCodes;
    }

    public static Color getOptionalColorCode() {
        return optionalColorCode;
    }

    public static void setOperationColorCodes(Color[] value) {
        operationColorCodes = value;
    }

    public static void setScheduleBackgroundColorCodes(Color[] value) {
        scheduleBackgroundColorCodes = value;
    }

    public static void setOptionalColorCode(Color value) {
        optionalColorCode = value;
    }

    public static int getNumberOfAllProcessSteps() {
        return numberOfAllProcessSteps;
    }

    public static void setNumberOfAllProcessSteps(int value) {
        numberOfAllProcessSteps = value;
    }

    public static boolean getPolarizationEnabled() {
        return polarizationEnabled;
    }

    public static void setPolarizationEnabled(boolean value) {
        polarizationEnabled = value;
    }

    public static boolean getUniqueStationProject() {
        return uniqueStationProject;
    }

    public static void setUniqueStationProject(boolean value) {
        uniqueStationProject = value;
    }

    public static int getMinStationID() {
        return minStationID;
    }

    public static void setMinStationID(int value) {
        minStationID = value;
    }

    public static int getMaxStationID() {
        return maxStationID;
    }

    public static void setMaxStationID(int value) {
        maxStationID = value;
    }

    public static String getStationsDir() {
        return stationsDir;
    }

    public static void setStationsDir(String value) {
        stationsDir = value;
    }

    public static String getStationFileExt() {
        return stationFileExt;
    }

    public static void setStationFileExt(String value) {
        stationFileExt = value;
    }

    public static int getOpCodeSounding() {
        return opCodeSounding;
    }

    public static void setOpCodeSounding(int value) {
        opCodeSounding = value;
    }

    public static boolean getSaveOnlyRawData() {
        return saveOnlyRawData;
    }

    public static void setSaveOnlyRawData(boolean value) {
        saveOnlyRawData = value;
    }

    public static boolean getDataProcessingDrivenByProgram() {
        return dataProcessingDrivenByProgram;
    }

    public static void setDataProcessingDrivenByProgram(boolean value) {
        dataProcessingDrivenByProgram = value;
    }

    public static String[] getPsNames() {
        return psNames;
    }

    public static void setPsNames(String[] value) {
        psNames = value;
    }

    public static int getPsCodeRaw() {
        return psCodeRaw;
    }

    public static void setPsCodeRaw(int value) {
        psCodeRaw = value;
    }

    public static int getPsCodeRFIM() {
        return psCodeRFIM;
    }

    public static void setPsCodeRFIM(int value) {
        psCodeRFIM = value;
    }

    public static int getPsCodeCompression() {
        return psCodeCompression;
    }

    public static void setPsCodeCompression(int value) {
        psCodeCompression = value;
    }

    public static int getPsCodeSumComplementary() {
        return psCodeSumComplementary;
    }

    public static void setPsCodeSumComplementary(int value) {
        psCodeSumComplementary = value;
    }

    public static int getPsCodeDopplerCalc() {
        return psCodeDopplerCalc;
    }

    public static void setPsCodeDopplerCalc(int value) {
        psCodeDopplerCalc = value;
    }

    public static int getPsCodeIonogramCalc() {
        return psCodeIonogramCalc;
    }

    public static void setPsCodeIonogramCalc(int value) {
        psCodeIonogramCalc = value;
    }

    public static int getPsCodeChannelEqCalc() {
        return psCodeChannelEqCalc;
    }

    public static void setPsCodeChannelEqCalc(int value) {
        psCodeChannelEqCalc = value;
    }

    public static int getPsCodeChannelEqAppl() {
        return psCodeChannelEqAppl;
    }

    public static void setPsCodeChannelEqAppl(int value) {
        psCodeChannelEqAppl = value;
    }

    public static int getPsCodeAvgHeights() {
        return psCodeAvgHeights;
    }

    public static void setPsCodeAvgHeights(int value) {
        psCodeAvgHeights = value;
    }

    public static int getPsCodeTwinFreqs() {
        return psCodeTwinFreqs;
    }

    public static void setPsCodeTwinFreqs(int value) {
        psCodeTwinFreqs = value;
    }

    public static int getDPIndexRaw() {
        return dpIndexRaw;
    }

    public static void setDPIndexRaw(int value) {
        dpIndexRaw = value;
    }

    public static int getDPIndexDopplerCalc() {
        return dpIndexDopplerCalc;
    }

    public static void setDPIndexDopplerCalc(int value) {
        dpIndexDopplerCalc = value;
    }

    public static int getDPIndexIonogramCalc() {
        return dpIndexIonogramCalc;
    }

    public static void setDPIndexIonogramCalc(int value) {
        dpIndexIonogramCalc = value;
    }

    /**
     * Starts false until a setter turns multibeam processing on.
     */
    public static boolean getMultibeamProcessing() {
        return multibeamProcessing;
    }

    public static void setMultibeamProcessing(boolean value) {
        multibeamProcessing = value;
    }

    public static int getNumberOfHKTypes() {
        return numberOfHKTypes;
    }

    public static void setNumberOfHKTypes(int value) {
        numberOfHKTypes = value;
    }

    /**
     * The four packet name arrays are kept by reference like the other array settings.
     */
    public static String[] getScPacketNames() {
        return scPacketNames;
    }

    public static void setScPacketNames(String names[]) {
        scPacketNames = names;
    }

    public static String[] getHkPacketNames() {
        return hkPacketNames;
    }

    public static void setHkPacketNames(String names[]) {
        hkPacketNames = names;
    }

    public static String[] getMsgPacketNames() {
        return msgPacketNames;
    }

    public static void setMsgPacketNames(String names[]) {
        msgPacketNames = names;
    }

    public static String[] getErrPacketNames() {
        return errPacketNames;
    }

    public static void setErrPacketNames(String names[]) {
        errPacketNames = names;
    }

    public static int getPktLogMaskLength() {
        return pktLogMaskLength;
    }

    public static void setPktLogMaskLength(int value) {
        pktLogMaskLength = value;
    }

    public static boolean getBulkSSTUploadPossible() {
        return bulkSSTUploadPossible;
    }

    public static void setBulkSSTUploadPossible(boolean value) {
        bulkSSTUploadPossible = value;
    }

    public static String[] getFileFormatNames() {
        return fileFormatNames;
    }

    public static void setFileFormatNames(String[] value) {
        fileFormatNames = value;
    }

    public static String[] getFileFormatExtensions() {
        return fileFormatExtensions;
    }

    public static void setFileFormatExtensions(String[] value) {
        fileFormatExtensions = value;
    }

    public static int getMinFrameWidth() {
        return minFrameWidth;
    }

    public static void setMinFrameWidth(int value) {
        minFrameWidth = value;
    }

    public static int getMinFrameHeight() {
        return minFrameHeight;
    }

    public static void setMinFrameHeight(int value) {
        minFrameHeight = value;
    }

    public static String getMsgErrPrefix() {
        return msgErrPrefix;
    }

    public static void setMsgErrPrefix(String value) {
        msgErrPrefix = value;
    }

    /**
     * Stores a Thread reference only; nothing in this class starts, interrupts or joins it.
     */
    public static Thread getSplashThread() {
        return splashThread;
    }

    public static void setSplashThread(Thread value) {
        splashThread = value;
    }

    public static int getSSTBuildNumberOfDays() {
        return sstBuildNumberOfDays;
    }

    public static void setSSTBuildNumberOfDays(int value) {
        sstBuildNumberOfDays = value;
    }

    /**
     * The timeline lengths, refresh interval and drawing limits start at 0 until their setters
     * run.
     */
    public static int getTimelineLength_min() {
        return timelineLength_min;
    }

    public static void setTimelineLength_min(int value) {
        timelineLength_min = value;
    }

    public static int getRealTimelineLength_min() {
        return realTimelineLength_min;
    }

    public static void setRealTimelineLength_min(int value) {
        realTimelineLength_min = value;
    }

    public static int getRealTimelineRefreshInterval_ms() {
        return realTimelineRefreshInterval_ms;
    }

    public static void setRealTimelineRefreshInterval_ms(int value) {
        realTimelineRefreshInterval_ms = value;
    }

    public static int getTimelineMaxNumberOfProgramsToDraw() {
        return timelineMaxNumberOfProgramsToDraw;
    }

    public static void setTimelineMaxNumberOfProgramsToDraw(int value) {
        timelineMaxNumberOfProgramsToDraw = value;
    }

    public static int getTimelineMaxNumberOfSchedulesToDraw() {
        return timelineMaxNumberOfSchedulesToDraw;
    }

    public static void setTimelineMaxNumberOfSchedulesToDraw(int value) {
        timelineMaxNumberOfSchedulesToDraw = value;
    }

    /**
     * The auto mode flag and the three gap settings start false or 0 and are returned as stored.
     */
    public static boolean getSchedEntriesAutoMode() {
        return schedEntriesAutoMode;
    }

    public static void setSchedEntriesAutoMode(boolean value) {
        schedEntriesAutoMode = value;
    }

    public static int getSchedEntriesInitalGap_ms() {
        return schedEntriesInitalGap_ms;
    }

    public static void setSchedEntriesInitalGap_ms(int value) {
        schedEntriesInitalGap_ms = value;
    }

    public static int getSchedEntriesBetweenGap_ms() {
        return schedEntriesBetweenGap_ms;
    }

    public static void setSchedEntriesBetweenGap_ms(int value) {
        schedEntriesBetweenGap_ms = value;
    }

    public static int getSchedEntriesLastGap_ms() {
        return schedEntriesLastGap_ms;
    }

    public static void setSchedEntriesLastGap_ms(int value) {
        schedEntriesLastGap_ms = value;
    }

    public static int getMaxNumberOfSchedulingRules() {
        return maxNumberOfSchedulingRules;
    }

    public static void setMaxNumberOfSchedulingRules(int value) {
        maxNumberOfSchedulingRules = value;
    }

    public static int getMaxNumberOfCampaigns() {
        return maxNumberOfCampaigns;
    }

    public static void setMaxNumberOfCampaigns(int value) {
        maxNumberOfCampaigns = value;
    }

    /**
     * Counts the indexes 0 to getNumberOfOperations() - 1 for which AllProcSteps.getOpProduceData
     * is true; the count is 0 when no operations are configured.
     */
    public static int getNumberOfDataProducingOperations() {
        int qty = 0;
        for (int i = 0; i < getNumberOfOperations(); i++) {
            if (AllProcSteps.getOpProduceData(i)) {
                qty++;
            }
        }
        return qty;
    }

    /**
     * Two passes: first the count sizes the array, then the same test fills it in ascending index
     * order, so with four operations where only 1 and 3 produce data the result is {1, 3}. Filling
     * the array needs both passes to get the same answers from AllProcSteps.
     */
    public static int[] getIdentsOfDataProducingOperations() {
        int operations[] = new int[getNumberOfDataProducingOperations()];
        int next = 0;
        for (int i = 0; i < getNumberOfOperations(); i++) {
            if (AllProcSteps.getOpProduceData(i)) {
                operations[next++] = i;
            }
        }
        return operations;
    }

    /**
     * Same two-pass selection, returning AllProcSteps.getOpName for each selected index, so each
     * position lines up with getIdentsOfDataProducingOperations.
     */
    public static String[] getNamesOfDataProducingOperations() {
        String names[] = new String[getNumberOfDataProducingOperations()];
        int next = 0;
        for (int i = 0; i < getNumberOfOperations(); i++) {
            if (AllProcSteps.getOpProduceData(i)) {
                names[next++] = AllProcSteps.getOpName(i);
            }
        }
        return names;
    }

    /**
     * Mnemonics come from AllProcSteps.getOpMnem in the same order, matching the idents and names
     * returned above.
     */
    public static String[] getMnemonicsOfDataProducingOperations() {
        String mnems[] = new String[getNumberOfDataProducingOperations()];
        int next = 0;
        for (int i = 0; i < getNumberOfOperations(); i++) {
            if (AllProcSteps.getOpProduceData(i)) {
                mnems[next++] = AllProcSteps.getOpMnem(i);
            }
        }
        return mnems;
    }
}
