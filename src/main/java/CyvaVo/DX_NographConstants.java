package CyvaVo;

import General.CommonConst;
import General.TimeConstants;

import IxreDor.Const;

import java.io.File;

/**
 * Constants used by Drift Explorer and its nograph counterpart
 */
public interface DX_NographConstants
        extends AntennaConstants, TimeConstants {

    // The context
    String PROJECT_NAME = Const.PROJECT_DIGISONDE.getName();
    String APPLICATION_NAME = "DriftExplorer";
    String APPLICATION_SHORT_NAME = "DX";
    String APPLICATION_VERSION = "1.2.14";
    String APPLICATION_COPYRIGHT = "Copyright (c) Example Lab 2002-2012";
    String APPLICATION_FULL_NAME = "Digisonde data drift analysis";

    // date/time formats
    String FILE_TIME_FORMAT = "yyyyMMdd(DDD)HHmmss";
    /**
     * Pattern letters follow SimpleDateFormat: DDD is the day of year and HHmmss the 24-hour time.
     */
    String DATA_FORMAT_ONE_DAY_PATTERN = "yyyyDDD";
    String DATA_FORMAT_INDIVIDUAL_PATTERN = "yyyyDDDHHmmss";

    // directory of DX temp files
    String TEMP_DIR = (new File(CommonConst.getUserDir(),
            "temp")).getPath();

    // minimum frame width and height
    int MIN_FRAME_WIDTH = 80;
    int MIN_FRAME_HEIGHT = 80;

    // data type IDs
    /**
     * DFT object
     */
    int DATA_TYPE_DFT = 0;
    /**
     * SKY object
     */
    int DATA_TYPE_SKY = 1;
    /**
     * DVL object
     */
    int DATA_TYPE_DVL = 2;
    /**
     * Unknown object
     */
    int DATA_TYPE_UNKNOWN = -1;

    /**
     * DFT file
     */
    int DATA_FILE_TYPE_DFT = 0;
    /**
     * SKY file
     */
    int DATA_FILE_TYPE_SKY = 1;
    /**
     * DVL file
     */
    int DATA_FILE_TYPE_DVL = 2;
    /**
     * Unknown file
     */
    int DATA_FILE_TYPE_UNKNOWN = -1;

    /**
     * data file extensions
     */
    String[][] GROUPPED_DATA_FILE_EXTENSIONS = {
            {
                    "dft",
                    "tap"
            },
            {
                    "sky"
            },
            {
                    "dvl"
            }};
    /**
     * Lists the same extensions as GROUPPED_DATA_FILE_EXTENSIONS in group order. Both arrays must
     * be changed together when a type is added.
     */
    String[] DATA_FILE_EXTENSIONS = {
            "dft",
            "tap",
            "sky",
            "dvl"
    };

    // types of velocity coordinates
    /**
     * Cartesian type of velocity coordinates
     */
    int VEL_COORD_TYPE_CARTESIAN = 0;
    /**
     * Cylindric type of velocity coordinates
     */
    int VEL_COORD_TYPE_CYLINDRIC = 1;
    /**
     * quantity of types of velocity coordinates
     */
    int VEL_COORD_TYPE_QTY = 2;

    // DFT items
    String[] DFT_ITEMS = {
            "range",
            "freq",
            "CIT",
            "record"
    };
    /**
     * Indexes into DFT_ITEMS, so they must follow its order.
     */
    int DFT_ITEM_RANGE = 0;
    int DFT_ITEM_FREQ = 1;
    int DFT_ITEM_CIT = 2;
    int DFT_ITEM_RECORD = 3;

    // polarizations
    String[] POLARIZATIONS = {
            "ordinary",
            "extraordinary"
    };
    String[] USE_POLARIZATIONS = {
            "ordinary",
            "extraordinary",
            "both"
    };

    /**
     * These index USE_POLARIZATIONS. POLARIZATIONS has no entry for POLARIZATION_BOTH.
     */
    int POLARIZATION_ORDINARY = 0;
    int POLARIZATION_EXTRAORDINARY = 1;
    int POLARIZATION_BOTH = 2;

    // methods used for separation DFT files into records
    int SEP_METHOD_BY_TIME_GAP = 0;
    /**
     * Separation method values index SEP_METHOD_NAMES in the same order, starting with
     * SEP_METHOD_BY_TIME_GAP at 0.
     */
    int SEP_METHOD_WHOLE_FILE_AS_RECORD = 1;
    int SEP_METHOD_USING_SPECIFIED_NUMBER_OF_REPS = 2;

    // names of the methods used for separation DFT files into records
    String[] SEP_METHOD_NAMES = {
            "time gap",
            "whole file",
            "number of repetitions"
    };

}
