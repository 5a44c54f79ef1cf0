package BRIRIRIX;

import General.C;
import General.Quantities.U_MHz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_m;
import General.Quantities.U_ms;
import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.ScData.IncompleteMeas;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.charset.Charset;

/**
 * Project-wide constants. Many arrays below are parallel tables. Changing the length or order of
 * one means changing every table indexed the same way.
 */
public abstract class BRIRIRIX_Constants {

    // Project name
    public static final String PROJECT_NAME = Const.PROJECT_DIGISONDE.getName();

    // Application names
    public static final String APPLICATION_NAME        = Const.PROJECT_DIGISONDE.getDPAppName();
    public static final String APPLICATION_VERSION     = "1.5.1";
    public static final String APPLICATION_COPYRIGHT   = "Copyright (c) Example Lab 2006-2013";

    public static final String APPLICATION_FULL_NAME         = "Digisonde Commanding and Acquisition Remote Tool";
    public static final String EMBEDDED_APPLICATION_NAME     = "DESC";
    public static final int    EMBEDDED_MAJOR_VER_NUMBER     = 1;
    public static final int    EMBEDDED_MINOR_VER_NUMBER     = 5;

    
    
    // Format of date used in file names
    public static final String FILE_TIME_FORMAT = "yyyyMMdd_HHmmss";

    // Day and individual data file name patterns
    public static final String DATA_FORMAT_ONE_DAY_PATTERN     = "yyyyDDD";
    public static final String DATA_FORMAT_INDIVIDUAL_PATTERN  = "yyyyDDDHHmmss";
    
    // Data file extensions
    public static final String FILE_EXT_RAW_DATA        = "raw";
    public static final String FILE_EXT_TIME_DOMAIN_DATA = "tdd";
    public static final String FILE_EXT_DOPPLER_DATA    = "dop";
    public static final String FILE_EXT_IONOGRAM_DATA   = "ing";
    public static final String FILE_EXT_TAV_DATA        = "tav";
    public static final String FILE_EXT_BIT_DATA        = "btd2";
    public static final String FILE_EXT_TRK_CAL_DATA    = "trk";
    /**
     * An array, unlike the single extensions above.
     */
    public static final String[] ALL_FILE_EXT_MIXED_DATA = {"ums"};
    
    
    // If true polarizations are enabled
    public static final boolean POLARIZATIONS_ENABLED = true;

    // If true the dcc works only with one station and does not need to open it
    public static final boolean UNIQUE_STATION_PROJECT = false;
    
    /** Allowable values range for station ID  */
    public static final int  MIN_STATION_ID = 1;
    /**
     * Inclusive range 1..999.
     */
    public static final int  MAX_STATION_ID = 999;
    
    /**  Folder and file extension for station related data */
    public static final String STATIONS_DIR      = "UDD"; 
    /**
     * Includes the leading dot, unlike the FILE_EXT_* values.
     */
    public static final String STATION_FILE_EXT  = ".UDD";
    
    
    /** The length of the Timing System tick in microseconds. */
    public static final int TICK_LENGTH_US = 5000;

    /** The shortest inter-pulse period supported by the Timing System. */
    public static final int SHORTEST_INTER_PULSE_PERIOD_US = 5000;
    /**
     * Integer division, so 5000 µs gives 5 ms. A period that is not a whole number of milliseconds
     * would be truncated here.
     */
    public static final int SHORTEST_INTER_PULSE_PERIOD_MS = SHORTEST_INTER_PULSE_PERIOD_US / 1000;
    /**
     * Built from the truncated millisecond value above, not from the microsecond value.
     */
    public static final Units<?> SHORTEST_INTER_PULSE_PERIOD_UNITS = U_ms.get(SHORTEST_INTER_PULSE_PERIOD_MS);

    /** The maximum inter-pulse period. */
    public static final int MAX_INTER_PULSE_PERIOD = 35; // ms

    /** Digitizing frequency in kHz. */
    public static final double DIGITIZING_FREQUENCY_KHZ = 120;

    /** Sampling period in microseconds. */
    public static final double SAMPLING_PERIOD_US = 1000 / DIGITIZING_FREQUENCY_KHZ;

    /**
     * Whole samples that fit in the shortest inter-pulse period: 5000 µs / (1000/120 µs) gives
     * nominally 600. The cast truncates toward zero, so floating-point rounding in
     * SAMPLING_PERIOD_US can decide the last sample.
     */
    public static final int SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD = (int) (SHORTEST_INTER_PULSE_PERIOD_US / SAMPLING_PERIOD_US);



    /*-----------------------------------------------------------------------------------------------*/



    /** If true AGC technique is enabled. */
    public static final boolean AUTOGAIN_TECHNIQUE_ENABLED = true;

    /** The number of different gain codes. */
    public static final int NUMBER_OF_RECEIVER_GAIN_CODES = 8;

    /** The value of receiver gain, dB, which corresponds to zero gain code. */
    public static final int ZERO_CODE_RECEIVER_GAIN_DB = 30;

    /** Increment of receiver gain corresponding to increment of receiver gain code. */
    public static final int INCREMENT_RECEIVER_GAIN_DB = 6;
    
    /** If true Sounding Mode Embedded Software Calculates Saturation and Dynamic Range */
    public static final boolean ESC_CALCULATE_SATURATION   = true;
    
    
    /** If true the direction calculator is enabled */
    public static final boolean DIRECTION_CALCULATOR_ENABLED  = true;

    
    /** Built-In Frequencies support */
    public static final boolean BUILTIN_FREQS_ENABLED = false; 
    
    /** Built-In Frequencies */ 
    public static final double[] BUILTIN_FREQS_KHZ = {};
    
    
    /** The maximum size of Embedded Software, in bytes. */
    public static final int EMBEDDED_SOFTWARE_MAX_SIZE = 0x7D000;


    /*-----------------------------------------------------------------------------------------------*/


    /** The maximum payload length supported by Packet protocol. */
    public static final int PAYLOAD_MAX_LENGTH = 9 * 1000; // bytes

    /** The minimum payload length supported by Packet protocol. */
    public static final int PAYLOAD_MIN_LENGTH = 0; // bytes

    /** The packet wrapper length - without payload. */
    public static final int PACKET_WRAPPER_LENGTH = 7; // bytes

    /** The maximum packet length supported by Packet protocol. */
    public static final int PACKET_MAX_LENGTH = PACKET_WRAPPER_LENGTH + PAYLOAD_MAX_LENGTH; // bytes


    /** Maintain Channel Equalizing */ 
    public static final boolean MAINTAIN_CHANNEL_EQUALIZING = true;

    /** If true Preface contains Channel Equalizing data */
    public static final boolean APPEND_CEQ_DATA_TO_PREFACE  = true;

    /** If true twin frequencies are maintained */
    public static final boolean MAINTAIN_TWIN_FREQS = true;

    /** The maximum number of antennas supported */
    public static final int MAX_NUMBER_OF_ANTENNAS = 4;

    public static final boolean AMPLIFIER_SWITCHING_FREQS_SUPPORTED = true;
    public static final Units<?> AMPLIFIER_SWITCHING_FREQS_UNITS = U_kHz.get();

    public static final boolean ENERGY_AWARENESS_SUPPORTED = false;
    
    /** If YES then TCPIP connection method is enabled */
    public static final boolean TCPIP_ENABLED = true;

    /** If YES then Serial communication method is enabled */
    public static final boolean SERIAL_ENABLED = false;
    
    /** If YES then UDP connection method is enabled */
    public static final boolean UDP_ENABLED = false;
    
    /** If YES then method Listen Only is enabled */
    public static final boolean LISTEN_ONLY_ENABLED = false;

    /** TCPIP, SERIAL, by default */
    public static final int DEFAULT_CONNECTION_TYPE = TCPIP_ENABLED ? 0 : SERIAL_ENABLED ? 1 : 2;  

    
    public static final String IP_ADDRESS = "192.168.0.1";
    public static final int PORT_COMMAND = 4100;

    public static final String SERIAL_PORT_NAME = "COM1";
    public static final int SERIAL_PORT_RATE = 115200;

    /** Ethernet connect timeout in ms */
    public static final int COMM_TIMEOUT = 1000;

    /** Kind of handshake to do with the Digisonde at connect */
    public static final int HANDSHAKE_AT_CONNECT = 0;  
    public static final boolean ASK_FOR_CONFIGURATION_AT_CONNECT = true;
    public static final int WAIT_FOR_CONFIGURATION_MS = 5000;


    /*-----------------------------------------------------------------------------------------------*/



    public static final int UDP_MAX_SIZE = 4 * 1000;

    /**
     * Zero is reserved for an unknown payload type.
     */
    public static final int PAYLOAD_TYPE_UNKNOWN = 0x00;

    /** No packet has been received from the peer within this period. */
    public static final int WAIT_PERIOD_THRESHOLD_MS = 4 * 1000;

    /** A control byte indicating Post Mortem Segment payload type. */
    public static final int PAYLOAD_TYPE_PM = 0x70;

    /**
     * Measured in milliseconds, like the other timing values in this group.
     */
    public static final int PM_EXPIRED_MS = 50;
    
    
    /*-----------------------------------------------------------------------------------------------*/



    public static final boolean OUTPUT_SYNC_NEEDED = false;


    /** Values for Measurement / Process signatures. */
    public static final byte[] MEASUREMENT_SIGNATURE  = {(byte) 0xfe, (byte) 0xfa, (byte) 0x31, (byte) 0x44 , (byte) 0x50, (byte) 0x53};

    // Housekeeping signatures
    private static final String HK_SIGNATURE_STR = "DPTIS_HKD";
    /**
     * Encoded as US-ASCII, one byte per character.
     */
    public static final byte[] HK_SIGNATURE = "DPS_HKD".getBytes(Charset.forName("US-ASCII"));
    
    /** If true processing parameters are maintained in Preface */
    public static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = true;

    /** If true global processing parameters are used in raw data processing */
    public static final boolean GLOBAL_PROC_PARAMS_FOR_OFFLINE_PROCESSING = true;

    
    /** If true the Save Meas/Save Options can be controlled */
    public static final boolean CONTROL_OVER_SAVE_MEAS_SAVE_OPTIONS_POSSIBLE  = false;
    
    /** If true the Paired SST Extensions exists */
    public static final boolean SST_EXTENSION_EXISTS = false;
    
    /** If true the Program and Schedule SST Extensions exists */
    public static final boolean SCHEDULE_SST_EXTENSION_SET_EXISTS = false;
    
    /** The Message Structure Version-Subversion Number of the Binary Stream File. */
    public static final int[] UMSS_VERSIONS = {3};

    /** The Message Structure Version-Subversion Number of the 
     * MEOF (Post-Measurement) Message Segment. */
    public static final int[] UMSH_VERSIONS = {1, 2};

    /** The Message Structure Version-Subversion Number of the 
     * MPRH (Preface) Message Segment. */
    public static final int[] PREFACE_VERSIONS = {1};

    /** The Message Structure Version-Subversion Number of the MCRE Message Segment. */
    public static final int[] PROGRAM_VERSIONS = {3};


    /** The Sub Format Version-Subversion Number of the raw data processing BIT Data. */
    public static final int[] BIT_DATA_VERSIONS = {2};

    /** The Sub Format Version-Subversion Number of the raw data processing Tracker Calibration Data. */
    public static final int[] TRK_CAL_DATA_VERSIONS = {2};
    
    /** The Subversion Number. */
    public static final int PROGRAM_SUBVERSION = 3;
    

    /**
     * Bus addresses and data are one byte each, and PCI addresses and data are four bytes each.
     */
    public static final int BYTES_PER_BUS_ADDRESS = 1;
    public static final int BYTES_PER_BUS_DATA = 1;

    /** If false then PCI development unavailable */
    public static boolean PCI_DEVELOPMENT_ENABLED = true;
    public static final int BYTES_PER_PCI_ADDRESS = 4;
    public static final int BYTES_PER_PCI_DATA = 4;
    

    /** Read-only addresses  */
    public static final int[] BUS_READ_ADDR = new int[] { 0x42, 0x21 };     // "RxData", "TxData"
    /**
     * Parallel to BUS_READ_ADDR.
     */
    public static final String[] BUS_READ_ADDR_NAMES = new String[] { "RxData", "TxData" };

    /** Write BUS addresses  */
    public static final int[] BUS_WRITE_ADDR = new int[] { 0x40, 0x41, 0x42, 0x20, 0x21, 0x25 };  
    /**
     * Parallel to BUS_WRITE_ADDR, six entries. Addresses 0x42 and 0x21 appear in both the read and
     * write tables.
     */
    public static final String[] BUS_WRITE_ADDR_NAMES = new String[] { "RxChipSelect", "RxAddress", "RxData", "TxAddress", "TxData", "TxReset" };
    public static final String BUS_SCRIPT_SIGNATURE = ";COM BUS SCRIPT";

    /*-----------------------------------------------------------------------------------------------*/
    public static final long MAX_NUMBER_OF_PACKETS_IN_SEQUENCE  = (long) Math.pow(2, 32) - 1;

    /**
     * 2^8 - 1 = 255, the largest value of an unsigned 8-bit count. Math.pow returns a double, so
     * the cast happens before the subtraction.
     */
    public static final int MAX_NUMBER_OF_GROUPS_IN_PACKET = (int) Math.pow(2, 8) - 1;

    /**
     * Same unsigned 32-bit ceiling as the packet sequence count.
     */
    public static final long MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT = (long) Math.pow(2, 32) - 1;

    /**
     * Same unsigned 32-bit ceiling.
     */
    public static final long MAX_NUMBER_OF_DATABINS_IN_GROUP = (long) Math.pow(2, 32) - 1;

    /**
     * 2^16 - 1 = 65535, which fits in an int.
     */
    public static final int MAX_NUMBER_OF_DATABINS_IN_PACKET = (int) Math.pow(2, 16) - 1;

    public static final boolean TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE = true;
    
    /*-----------------------------------------------------------------------------------------------*/


    // Data packet types
    public static final int S_DATA = 0x81;
    public static final String S_DATA_NAME = "S_DATA";

    public static final int CEQ_DATA = 0x83;
    public static final String CEQ_DATA_NAME = "CEQ_DATA";
    
    public static final int BIT_DATA = 0x05;
    public static final String BIT_DATA_NAME = "BIT_DATA";
    
    public static final int TRK_CAL_DATA = 0x06;
    public static final String TRK_CAL_DATA_NAME = "TRK_CAL_DATA";

    public static final int BIT_HK_CODE = 0x00;
    public static final int TRK_CAL_HK_CODE = 0x01;
    /**
     * Housekeeping codes are 0 and 1, so this count is the exclusive upper bound.
     */
    public static final int NUMBER_OF_HK = 2;

    /** If true SST's extensions can be uploaded in bulk */
    public static final boolean BULK_SST_UPLOAD_IS_POSSIBLE = false;

    /** Forced Mode Debug options. */
    public static final boolean DEBUG_FREQUENCY = true;
    public static final Units<?> DEBUG_FREQUENCY_UNITS = U_kHz.get();

    /**
     * The debug frequency is carried in 2 bytes.
     */
    public static final int DEBUG_FREQUENCY_N_OF_BYTES = 2;

    public static final boolean DEBUG_POLARIZATION = true;
    public static final boolean DEBUG_CODE = true;

    /**
     * Long.MIN_VALUE and Long.MAX_VALUE give the widest TimeScale bounds.
     */
    public static final TimeScale MIN_POSSIBLE_TIME = new TimeScale(Long.MIN_VALUE);
    public static final TimeScale MAX_POSSIBLE_TIME = new TimeScale(Long.MAX_VALUE);

    /**
     * In megabytes.
     */
    public static final int MIN_MAX_HEAP_MB = 700;

    /**
     * Upper limit for the accumulative number used in processing.
     */
    public static final int MAX_PROCESSING_ACCUMULATIVE_NUMBER = 4096;

    public static final int PROCESSING_QUEUE_MAX_SIZE = 2048;
    /**
     * 1536 is 75% of the 2048 maximum.
     */
    public static final int PROCESSING_QUEUE_ALERT_SIZE = 1536;
    /**
     * 1792 is 87.5% of the 2048 maximum, between the alert size and the maximum.
     */
    public static final int PROCESSING_QUEUE_DANGEROUS_SIZE = 1792;

    /**
     * 1000 * 1024 = 1024000 bins.
     */
    public static final int MAX_NUMBER_OF_ECHO_BINS = 1000 * 1024;


    /*-----------------------------------------------------------------------------------------------*/


    // Program and Schedule Limitations
    public static final int MAX_NUMBER_OF_PROGRAMS  = 128;
    public static final int MAX_NUMBER_OF_SCHEDULES = 128;
    /**
     * 255 per schedule.
     */
    public static final int MAX_ENTRIES_IN_SCHEDULE = 255;

    public static final int MAX_NUMBER_OF_META_SCHEDULES = 64;
    public static final int MAX_ENTRIES_IN_META_SCHEDULE = 64;

    /**
     * Zero, consistent with SST extensions being disabled.
     */
    public static final int MAX_NUMBER_OF_SST_EXTENSIONS_IN_SET = 0;

    // Maximum number of SSTs in a set. 
    public static final int MAX_NUMBER_OF_SSTS = 256;

    public static final int MAX_NUMBER_OF_SCHEDULING_RULES = 128;
    public static final int MAX_NUMBER_OF_CAMPAIGNS = 256;


    /**
     * 255, the largest unsigned byte value.
     */
    public static final int MAX_VERSION_OF_PROGSCHD = 255;

    /** Frequency Flexible Campaign Control limitations */
    public static final int MAX_SIZE_OF_FREQ_FLEX_TABLE = 32;               // For Campaign Control
    
    /** The maximum number of RF intervals */
    public static final int MAX_NUMBER_OF_RF_INTERVALS = 255;
    

    // Program and Schedule Limitations 
    /*-----------------------------------------------------------------------------------------------*/


    /*-----------------------------------------------------------------------------------------------*/


    /** The logarithm of the maximal number of repeats. */
    public static final int MAX_LOG_NUMBER_OF_REPEATS = 13;


    /** If true two RFIL are supported. */
    public static final boolean TWO_RFIL_SUPPORT = true;

    /** If true antenna damage is supported. */
    public static final boolean ANTENNA_DAMAGE_SUPPORT = true;

    public static final boolean DATA_VERSIONING_SUPPORT = true;

    public static final double REPRESENTATIVE_RANGE_KM = 300;
    public static final double REPRESENTATIVE_ZOOM_MIN_FREQ_KHZ = 500;
    public static final double REPRESENTATIVE_ZOOM_MAX_FREQ_KHZ = 12000;
    public static final double REPRESENTATIVE_ZOOM_MIN_RANGE_KM = 80;
    public static final double REPRESENTATIVE_ZOOM_MAX_RANGE_KM = 900;
    /**
     * Largest magnitude of a complex sample whose real and imaginary parts are both 0x7FFF
     * (32767): sqrt(2) * 32767, about 46339.
     */
    public static final double REPRESENTATIVE_ZOOM_MAX_AMP = Math.sqrt(2) * 0x7FFF;
    
    /** If true DPE's EscMinorVer-Subver Version is maintained */
    public static final boolean ESC_MINOR_VERSION_MAINTAINED = true;
    
    /** If true ESC's BLD Version is maintained */
    public static final boolean ESC_BLD_VERSION_MAINTAINED = true;
    
    /** If true ProgSchedule Version is maintained */
    public static final boolean PROGSCHED_VERSION_MAINTAINED = false;
    
    /** If true ReqestFile Version is maintained */
    public static final boolean RFIL_VERSION_MAINTAINED = false;

    /** If true Battery Status is maintained */
    public static final boolean BATTERY_STATUS_MAINTAINED = false;
    
    
    /**
     * If true the standard file channels can be manipulated by the operator.
     */
    public static final boolean FILE_CHANNEL_COMMANDING = true;
    /**
     * Single quotes set apart literal text from the pattern letters around it. "$(URSI)" is left
     * as written.
     */
    public static final String[] FILE_CHANNEL_FILE_NAMES =  new String[] {"'autofreq.rem'", 
                                                                          "'command.rem'", 
                                                                          "'dcd.rem'", 
                                                                          "'progschd.rem'", 
                                                                          "$(URSI)_yyyyDDDHHmmss'.rcr'", 
                                                                          "'deadlock.rem'"};
    
    /** Name of the main operational state */
    public static final String OPERATIONAL_STATE_NAME = "Automatic";
    
    public static final boolean AUTO_SST_BUILDING_IS_POSSIBLE = true;

    /**
     * These static fields are not final and may be reassigned while the program runs.
     */
    public static boolean SNAP_TO_TIME_GRID_IS_POSSIBLE = true;
    public static boolean SNAP_TO_TIME_GRID_DEFAULT = true;
    public static boolean SNAP_CAMPAIGNS_TO_TIME_GRID_DEFAULT = false;
    
    public static boolean DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE = true;
    public static double INITIAL_DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_KM = 300;
    
    public static boolean SST_MANUAL_EDITOR_EXTENSION_EXISTS = false;

    /*-----------------------------------------------------------------------------------------------*/
    
    
    public static final String STATION_IS_NOT_SET_MSG = "Station is not set:  " + C.EOL + "Go to Options->Station menu item to set it";

    
    /*-----------------------------------------------------------------------------------------------*/
    
    public static final boolean GROUP_DATA_BY_DAY_FOLDERS    = false;
    public static final boolean GROUP_DATA_BY_TYPE_FOLDERS   = false;
    public static final boolean GROUP_DATA_BY_DAY_FIRST      = true;
    
    
    public static final Units<?> FREQ_COARSE_UNITS = U_kHz.get();       // This Units is Measurement Units 
    public static final Units<?> FREQ_FINE_UNITS = U_kHz.get();         // This Units is Measurement Units
    public static final Units<?>[] FREQ_HUMAN_COARSE_UNITS = {U_kHz.get(), U_MHz.get()};
    public static final Units<?>[] FREQ_HUMAN_FINE_UNITS = {U_kHz.get()};
    public static final Units<?>[] FREQ_FOR_IONO_PRESENTATION_UNITS = {U_MHz.get(), U_kHz.get()};
    /**
     * Shares the fine-frequency units, so a change to FREQ_FINE_UNITS carries over to offsets.
     */
    public static final Units<?> FREQ_OFFSET_UNITS = FREQ_FINE_UNITS;

    /**
     * Distance unit built with 1250 as its argument to U_m.get.
     */
    public static final Units<?> DISTANCE_UNITS = U_m.get(1250);        // This Units is Measurement Units
    public static final Units<?>[] DISTANCE_HUMAN_UNITS = {U_km.get()};
    public static final Units<?>[] DISTANCE_FOR_IONO_PRESENTATION_UNITS = {U_km.get()};


    public static final double MIN_FREQ_kHz = 100;
    /**
     * 30 * 1000 kHz = 30 MHz.
     */
    public static final double MAX_FREQ_kHz = 30 * 1000;

    public static final double MIN_LIN_COARSE_FREQ_STEP_KHZ = 1;      // 1   kHz
    /**
     * 30 * 1000 kHz = 30 MHz, equal to MAX_FREQ_kHz.
     */
    public static final double MAX_LIN_COARSE_FREQ_STEP_KHZ = 30 * 1000;      // 30  MHz

    public static final double MIN_DISTANCE_KM = 0;
    /**
     * 10 * 1000 km = 10000 km.
     */
    public static final double MAX_DISTANCE_KM = 10 * 1000;

    public static final boolean SAVE_ONLY_RAW_DATA = false;
    public static final boolean DATA_PROCESSING_DRIVEN_BY_PROGRAM = true;

    public static final Units<?> FREQ_REPORT_FREQUENCY_UNITS = U_kHz.get();
    public static final Units<?> FREQ_REPORT_HALF_BAND_UNITS = U_kHz.get();
    public static final Units<?> FREQ_REPORT_THRESHOLD_MERGE_INTERVAL_UNITS = U_ms.get();


    /*-----------------------------------------------------------------------------------------------*/


    /*-----------------------------------------------------------------------------------------------*/


    public static final int OP_CODE_NO_OP = 0;
    public static final int OP_CODE_SOUNDING = 1;
    public static final int OP_CODE_BIT = 2;
    public static final int OP_CODE_CHANNEL_EQ = 3;
    public static final int OP_CODE_TRACKER_CAL = 4;
    /**
     * Operation codes run 0..4 and index every OP_* table below. Adding an operation means raising
     * this count and growing each of them.
     */
    public static final int NUMBER_OF_OPERATIONS = 5;

    public static final int PS_RAW = 0;
    public static final int PS_RFIM = 1;
    public static final int PS_COMPRESSION = 2;
    public static final int PS_SUM_COMPLEMENTARY = 3;
    public static final int PS_DOPPLER_CALC = 4;
    public static final int PS_IONOGRAM_CALC = 5;
    public static final int PS_CHANNEL_EQ_CALC = 6;
    public static final int PS_CHANNEL_EQ_APPL = 7;
    public static final int PS_AV_HEIGHTS = 8;
    public static final int PS_TWIN_FREQ = 9;
    public static final int PS_DESPIKER = 10;
    public static final int PS_CHIP_COMP = 11;

    /**
     * Step codes PS_RAW..PS_CHIP_COMP run 0..11. PS_NAMES, PS_DESCS, PS_MNEMS and
     * PS_GROUP_DISPLAYABLE must each have 12 entries in that order.
     */
    public static final int NUMBER_OF_ALL_PROCESS_STEPS = 12;

    // Indexed by operation code; NoOp has no products
    public static final String[][] GROUPED_FILE_EXTENSIONS = {null,
        {"raw", "tdd", "dop", "ing", "tav"},
        {"btd2"}, {"raw"}, {"trk"}};

    /**
     * One identifier per product, in the same order as GROUPED_FILE_EXTENSIONS and
     * NAMES_FOR_PRODUCTS for each operation.
     */
    public static final char[][] CHAR_IDENTS_FOR_PRODUCTS = {null,
        {'R', 'L', 'D', 'I', 'A'},
        {'R'}, {'R'}, {'R'}};


    /**
     * Operation data packet type.
     * If  < 0 then the Operation has no data packet in embedded software.
     */
    public static final int[] OP_DATA_PACKET_TYPES = {-1, S_DATA, BIT_DATA, CEQ_DATA, TRK_CAL_DATA};
    /**
     * Parallel to OP_DATA_PACKET_TYPES, with null for the operation that has no packet.
     */
    public static final String[] OP_DATA_PACKET_NAMES = {null, S_DATA_NAME, BIT_DATA_NAME, CEQ_DATA_NAME, TRK_CAL_DATA_NAME};
    /**
     * Indexed by operation code like OP_DATA_PACKET_TYPES.
     */
    public static final int[] OP_DATA_PACKET_MIN_SIZES = {-1, 0, -1, 0, -1};
    public static final int[] OP_DATA_PACKET_MAX_SIZES = {-1, -1, -1, -1, -1};
    /**
     * Only Sounding (index 1) is marked true.
     */
    public static final boolean[] OP_CEQ_DATA_POSSIBLE = {false,true,false,false,false};
    /**
     * Created with NUMBER_OF_OPERATIONS null rows. Each row stays null until assigned elsewhere,
     * so readers must allow for null.
     */
    public static final int[][] OP_NOT_PROGRAM_CONTROLLABLE_OPTIONAL_STEPS = new int[NUMBER_OF_OPERATIONS][];
    

    public static final String[][] NAMES_FOR_PRODUCTS = {null,
        {"Raw", "Look", "Doppler", "Ionogram", "Average over heights"},
        {"Raw"}, {"Raw"}, {"Raw"}};

    /**
     * For each product, the processing steps that finish it. Sounding "Look" ends with the RFIM
     * through twin-frequency steps, and "Doppler" ends with Doppler plus chip compression.
     */
    public static final int[][][] FINAL_PROC_STEPS_FOR_PRODUCTS = {null,
        {{PS_RAW}, {PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_COMPRESSION, PS_SUM_COMPLEMENTARY,
                PS_TWIN_FREQ}, {PS_DOPPLER_CALC, PS_CHIP_COMP}, {PS_IONOGRAM_CALC},
            {PS_AV_HEIGHTS}},
        {{PS_RAW}},
        {{PS_RAW}},
        {{PS_RAW}}
    };

    /**
     * Index of the product each one is derived from within the same operation, with -1 for a root.
     * For Sounding: Look comes from Raw (0), Doppler from Look (1), Ionogram from Doppler (2), and
     * Average over heights from Raw (0).
     */
    public static final int[][] PARENT_INDEXES_FOR_PRODUCTS = {null,
        {-1, 0, 1, 2, 0},
        {-1}, {-1}, {-1}};

    /**
     * Indexed by operation code, like OP_DESCS and OP_MNEMS.
     */
    public static final String[] OP_NAMES = {"NoOp (empty program)", "Sounding Mode",
        "Built-In Test", "Channel Equalizing",
        "Tracker Calibration"};

    public static final boolean[] OP_VISIBLE_TO_OPERATOR = {true, true, true, true, true};

    public static final String[] OP_DESCS = {"NoOp (empty program)", "Sounding Mode",
        "Built-In Test (BIT)", "Equalizing of Channel Transfer Functions",
        "Tracker Calibration"};

    public static final String[] OP_MNEMS = {"NOP", "SND", "BIT", "CEQ", "TRKCAL"};

    /**
     * The flag arrays have one entry per operation code.
     */
    public static final boolean[] OP_UNDER_DEBUGGING_FLAGS = {false, false, false, false, false};
    public static final boolean[] OP_DATA_PRODUCTION_FLAGS = {false, true, true, true, true};
    public static final boolean[] OP_DATA_HOUSEKEEPING_FLAGS = {false, false, true, false, true};
    public static final boolean[] OP_DATA_BUILTIN_PROGRAM_FLAGS = {false, false, false, false, false};

    public static final boolean[] OP_UNIQUE_DATA_PROCESSING_STEP_SEQUENCE = {true, false, true, false, true};

    /**
     * Indexed by operation code.
     */
    public static final Color[] OP_COLOR_CODES = {Color.black, new Color(49, 1, 200), new Color(43, 198, 206),
        new Color(160, 160, 160), Color.MAGENTA};
    public static final Color OPTIONAL_COLOR = new Color(128, 8, 119);
    /**
     * Eight background colors.
     */
    public static final Color[] SCH_BKG_COLOR_CODES = {new Color(219, 232, 249), new Color(219, 245, 221),
        new Color(255, 255, 198), new Color(233, 219, 245), new Color(255, 255, 255), new Color(226, 226, 226),
        new Color(245, 219, 229), new Color(245, 234, 219)};

    public static final String[] PS_NAMES = {"Raw Data", "Radio Frequency Interference Mitigation (RFIM)",
        "Pulse Compression", "Sum Complementary", "Doppler Calculation", "Ionogram Calculation",
        "Channel Equalizing Calculation", "Channel Equalizing Application",
        "Average Over Heights (passive mode)", "Twin Frequencies", "DeSpiker", "Chip Compression"};

    public static final String[] PS_DESCS = {"raw data (no processing)",
        "RFIM (RF interference mitigator)",
        "chip-coded pulse compression",
        "sum compressed complementary codes",
        "doppler calculation "
        + "[amplitude + phase] X # of repeates X # of antennas X # of ranges X # of fine freqs X # of polarizations x # of coarse freq steps",
        "ionogram calculation "
        + "[(Doppler + amplitude + azimuth + zenith) X # of antennas] X # of ranges X # of fine freqs X # of polarizations x # of coarse freq steps",
        "channel equalizing calculation", "channel equalizing application",
        "Average Over Heights (passive listen-only mode)",
        "Twin Frequencies Data extracting", "DeSpiker - erases spikes",
        "Chip Compression After Doppler"};

    public static final String[] PS_MNEMS = {"RAW", "RFIM", "COMP", "SUMCOMP", "DOP", "IONO",
        "CEQC", "CEQA", "AVHGHT", "TWINFREQ", "DESPIKER", "CH_COMP"};


    /**
     * Indexed by step code. PS_IONOGRAM_CALC (5) is the only step that cannot be displayed.
     */
    public static final boolean[] PS_GROUP_DISPLAYABLE = new boolean[] {true, true, true, true, true, false, true, true, true, true, true, true};

    public static final String[] SND_DP_NAMES = {"Raw Data", "Pulse Compression", "Sum Complementary", "Doppler Calculation",
        "Ionogram Calculation", "Average Over Heights"};
    public static final String[] SND_DP_MNEMS = {"RAW", "PULSCOMP", "SUMCOMP", "DOPPLER", "IONOGRAM", "AVGHEIGHTS"};
    /**
     * These five optional steps also appear inside SND_DP_STEPS. SND_REAPPLICABLE_OPTIONAL_STEPS
     * is matched to this array by position.
     */
    public static final int[] SND_OPTIONAL_STEPS = {PS_RFIM, PS_CHANNEL_EQ_APPL, PS_TWIN_FREQ, PS_DESPIKER, PS_CHIP_COMP};

    /** Optional steps that might be turned on and off in editing process of a flex program.
     *  If it is possible disable optional step and set it again without editing the program
     *  then the step is reapplicable.
     *  In other words the program will change nothing for this step in raw data. */
    public static final boolean[] SND_REAPPLICABLE_OPTIONAL_STEPS = {true, false, false, false, false};
    /**
     * One step list per Sounding product, in SND_DP_NAMES order, six rows. Each list gives its
     * steps in execution order. The Average Over Heights row skips compression and goes straight
     * from DeSpiker to averaging.
     */
    public static final int[][] SND_DP_STEPS = {
        {PS_RAW, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER},
        {PS_RAW, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_COMPRESSION},
        {PS_RAW, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_COMPRESSION, PS_SUM_COMPLEMENTARY, PS_TWIN_FREQ},
        {PS_RAW, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_COMPRESSION, PS_SUM_COMPLEMENTARY, PS_TWIN_FREQ,
            PS_DOPPLER_CALC, PS_CHIP_COMP},
        {PS_RAW, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_COMPRESSION, PS_SUM_COMPLEMENTARY, PS_TWIN_FREQ,
            PS_DOPPLER_CALC, PS_CHIP_COMP, PS_IONOGRAM_CALC},
        {PS_RAW, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_AV_HEIGHTS}};


    /**
     * One row of bin formats per Sounding product, in SND_DP_NAMES order. Column positions are
     * matched by DIRECTIONS_AVAILABLE_BINS and ALL_ANTENNAS_AVAILABLE_BINS.
     */
    public static final String[][] SND_DP_BIN_FORMATS = {
        {"2-byte Re/Im", "1-byte Amp(dB)/Ph(360/256deg)"},
        {"2-byte Re/Im", "1-byte Amp(dB)/Ph(360/256deg)"},
        {"2-byte Re/Im", "1-byte Amp(dB)/Ph(360/256deg)"},
        {"2-byte Amp(lin)/Ph(0.01deg)", "1-byte Amp(dB)/Ph(360/256deg)"},
        {"all antennas, 2-byte Amp(lin)/Ph(0.01deg)", "all antennas, 1-byte Amp(dB)/Ph(360/256deg)",
            "2-byte Amp(lin)/Zen/Az(0.01deg)", "byte Amp(dB)/Zen/Az(360/256deg)", "RSF-like compression",
            "3-bytes non-directional, 2-byte Amp(lin)/1-byte doppler",
            "2-bytes non-directional, 1-byte Amp(dB)/1-byte doppler",
            "1-byte non-direction\u00e4l, 5-bits Amp(3dB)/3-bits doppler"},
        {"2-byte Re/Im", "1-byte Amp(dB)/Ph(360/256deg)"}
    };

    // Direction Presentation is not available for AverageOverHeights
    public static final boolean[][] DIRECTIONS_AVAILABLE_BINS = {{true, true}, {true, true}, {true, true},
        {true, true}, {true, true, true, true, true, false, false, false}, {false, false}};

    /**
     * Same shape as SND_DP_BIN_FORMATS. For the Ionogram row, only the first two "all antennas"
     * formats are true.
     */
    public static final boolean[][] ALL_ANTENNAS_AVAILABLE_BINS = {{true, true}, {true, true}, {true, true},
        {true, true}, {true, true, false, false, false, false, false, false}, {false, false}};



    public static final String[] CEQ_DP_NAMES = {"Raw Data", "Pulse Compression", "Sum Complementary", "Doppler Calculation",
        "Channel Equalizing Calculation"};
    public static final String[] CEQ_DP_MNEMS = {"RAW", "PULSCOMP", "SUMCOMP", "DOPPLER", "CEQC"};
    /**
     * Empty because CEQ has no optional steps. The matching reapplicable array must stay the same
     * length, which is zero.
     */
    public static final int[] CEQ_OPTIONAL_STEPS = {};
    public static final boolean[] CEQ_REAPPLICABLE_OPTIONAL_STEPS = {};
    /**
     * One step list per CEQ product, in CEQ_DP_NAMES order, five rows. No optional steps are
     * inserted here.
     */
    public static final int[][] CEQ_DP_STEPS = {{PS_RAW},
        {PS_RAW, PS_COMPRESSION},
        {PS_RAW, PS_COMPRESSION, PS_SUM_COMPLEMENTARY},
        {PS_RAW, PS_COMPRESSION, PS_SUM_COMPLEMENTARY, PS_DOPPLER_CALC},
        {PS_RAW, PS_COMPRESSION, PS_SUM_COMPLEMENTARY, PS_DOPPLER_CALC, PS_CHANNEL_EQ_CALC}};


    public static final int BIT_DP_TEST = 0;
    public static final String[] BIT_DP_NAMES = {"Built-in Test"};
    public static final String[] BIT_DP_MNEMS = {"BIT"};
    public static final int[] BIT_OPTIONAL_STEPS = {};
    public static final boolean[] BIT_REAPPLICABLE_OPTIONAL_STEPS = {};
    public static final int[][] BIT_DP_STEPS = {{PS_RAW}};

    public static final int TRK_CAL_DP_CAL = 0;
    public static final String[] TRK_CAL_DP_NAMES = {"Tracker Calibration"};
    public static final String[] TRK_CAL_DP_MNEMS = {"TRKCAL"};
    public static final int[] TRK_CAL_OPTIONAL_STEPS = {};
    public static final boolean[] TRK_REAPPLICABLE_OPTIONAL_STEPS = {};
    public static final int[][] TRK_CAL_DP_STEPS= {{PS_RAW}};


    public static final boolean MULTIBEAM_PROCESSING = true;

    public static final int FORMAT_DFT = 1;
    public static final int FORMAT_RSF = 2;
    public static final int FORMAT_SBF = 3;
    /**
     * Index 0 is UMS, so FORMAT_DFT, FORMAT_RSF and FORMAT_SBF (1..3) index both this array and
     * FILE_FORMAT_EXTENSIONS directly.
     */
    public static final String[] FILE_FORMAT_NAMES = {"UMS", "DFT", "RSF", "SBF"};
    public static final String[] FILE_FORMAT_EXTENSIONS = {"ums", "dft", "rsf", "sbf"};

    /**
     * Resolved once, when the class is initialized, from the java.io.tmpdir system property.
     */
    public static final String TEMP_DIR                          = new File(System.getProperty("java.io.tmpdir"), "BRIRIRIX").getPath();

    public static final String DEFAULT_OUTGOING_DATA_FOLDER = "../DPSMAIN/DPS2AUX";

    public static final boolean UNATTENDED_MODE_POSSIBLE = true;
    public static final boolean ROCKET_INTERFACE_POSSIBLE = true;

    public static final boolean UPLOAD_SST_TIMEOUT_POSSIBLE = false;
    public static final int UPLOAD_SST_DEFAULT_TIMEOUT_MS = 0;

    /**
     * In pixels.
     */
    public static final int MIN_FRAME_WIDTH = 80;
    public static final int MIN_FRAME_HEIGHT = 80;

    public static final String MSGERR_PREFIX = "*** ERROR: ";

    // Oblique sounding property names and default values
    public static final String OBL_SND_PATH_KM_NAME = "obliquePath_km";
    /**
     * Property values are stored as strings.
     */
    public static final String OBL_SND_PATH_KM_VALUE = "0";
    public static final String OBL_SND_AUTO_CALC_DIST_NAME = "obliqueAutoCalcDist";
    public static final String OBL_SND_AUTO_CALC_DIST_VAL = "true";
    public static final String OBL_SND_AUTO_CALC_DELAY_NAME = "obliqueAutoCalcDelay";
    public static final String OBL_SND_AUTO_CALC_DELAY_VAL = "true";

    /**
     * One year of days.
     */
    public static final int SST_BUILD_NUMBER_OF_DAYS = 365;

    // Timeline
    public static final int TIMELINE_LENGTH_MIN = 180;
    /**
     * 4000 ms refresh over a 30-minute window.
     */
    public static final int REAL_TIMELINE_REFRESH_INTERVAL_MS = 4000;
    public static final int REAL_TIMELINE_LENGTH_MIN = 30;
    /**
     * Drawing limits for the timeline.
     */
    public static final int TIMELINE_MAX_NUMBER_OF_PROGRAMS_TO_DRAW = 50;
    public static final int TIMELINE_MAX_NUMBER_OF_SCHEDULES_TO_DRAW = 50;

    // Gaps between schedule entries
    public static final boolean SCHED_ENTRIES_AUTO_MODE = true;
    /**
     * Gaps in milliseconds: none before the first entry, 1 s between entries, and 2 s after the
     * last.
     */
    public static final int SCHED_ENTRIES_INITIAL_GAP_MS = 0;
    public static final int SCHED_ENTRIES_BETWEEN_GAP_MS = 1000;
    public static final int SCHED_ENTRIES_LAST_GAP_MS = 2000;

    // PS_RFIM
    public static final Units<?> RFIM_FREQUENCY_UNITS = U_kHz.get();
    /**
     * Digits after the decimal point shown for RFIM frequencies.
     */
    public static final int RFIM_DECIMALS_FOR_FREQ = 1;
    /**
     * The RFIM tuning values are mutable statics, not constants.
     */
    public static int MAX_NUMBER_OF_RFIM_ITERATIONS = 20;
    public static int THRESHOLD_INTERFERENCE_FOR_RFIM = 100;
    public static double WINDOW_LENGTH_FOR_RFIM_HZ = 5040;
    

    /**
     * Digits after the decimal point shown for dB values.
     */
    public static final int DESPIKER_DECIMALS_FOR_DB = 1;

    public static final double DEFAULT_DESPIKER_MIN_PEAK_THRESHOLD_DB = 14;
    public static final double DEFAULT_DESPIKER_MAX_DROP_THRESHOLD_DB = 8;
    /**
     * Spike length is in microseconds, while the thresholds above are in dB.
     */
    public static final int DEFAULT_DESPIKER_MAX_SPIKE_LENGTH_US = 530;

    /**
     * Not final. Both save flags can be true at once.
     */
    public static boolean SAVE_MEAS_AS_INDIVIDUAL_FILES = true;

    /** If YES then measurements are saved into day files */
    public static boolean SAVE_MEAS_AS_DAYFILES = true;
    
    /** Name of the cumulative output file */
    public static String SHARED_OUTPUT_FILE = "sharedOutput.ums";
    
    /** Save incomplete measurements policy */
    public static IncompleteMeas SAVE_INCOMPLETE_MEASUREMENT = IncompleteMeas.SAVE_AS_INDIVIDUAL_FILE;
    
    
    /**
     * Default frequency report values, in kHz where marked.
     */
    public static final int DEFAULT_FREQ_REPORT_FREQUENCY = 3700;                   // kHz
    public static final int DEFAULT_FREQ_REPORT_HALF_BAND = 60;                     // kHz
    /**
     * No unit is stated here. FREQ_REPORT_THRESHOLD_MERGE_INTERVAL_UNITS is milliseconds.
     */
    public static final int DEFAULT_FREQ_REPORT_THRESHOLD_MERGE_INTERVAL = 120;
    
    public static final Font INFO_FONT = new Font("Courier New", Font.ITALIC, 11);
    public static final Color INFO_COLOR = new Color(50, 50, 50);
    
    /**
     * An HTML fragment left unclosed. Each tooltip below appends its own text and the closing
     * </HTML>.
     */
    private static final String TOOLTIP_CONST_GAIN_COMMON_START = "<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>" +
                                     "<BR>This gain will be applied to all data of the measurement";

    public static final String TOOLTIP_CONST_GAIN_COMBOBOX = TOOLTIP_CONST_GAIN_COMMON_START +
                                     "</HTML>";
    
    public static final String TOOLTIP_CONST_GAIN_TOTAL_LABEL_BUTTON = TOOLTIP_CONST_GAIN_COMMON_START +
                                     "<BR>You see total constant gain values" +
                                     "<BR><B>Click left mouse button to see attenuation relative to" +
                                     "<BR>maximum possible total constant gain</B></HTML>";
    
    public static final String TOOLTIP_CONST_GAIN_REL_LABEL_BUTTON = TOOLTIP_CONST_GAIN_COMMON_START +
                                     "<BR>You see attenuation relative to maximum possible constant gain" +
                                     "<BR><B>Click left mouse button to see total constant gain values</B></HTML>";
    
    
    
    static {
        //--------------------------------
        // Check Constants
        //--------------------------------
        if (STATIONS_DIR.trim().length() == 0) {
            throw new RuntimeException("STATIONS_DIR is empty");
        }
    }
    
    

}
