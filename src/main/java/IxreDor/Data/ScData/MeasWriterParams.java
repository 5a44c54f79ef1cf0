package IxreDor.Data.ScData;

import General.SharedFileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Const;

import java.io.File;
import java.util.Calendar;

/**
 * Where and how measurements are written: the outgoing data folder and its grouping by day and
 * by data type, the shared day file (if measurements go into one file), and what to do with an
 * incomplete measurement.
 */
public class MeasWriterParams {

    private final String outgoingDataFolder;
    private final boolean groupDataByDayFolders;
    private final boolean groupDataByTypeFolders;
    private final boolean groupDataByDayFirst;
    private final SharedFileRW sharedFileRW;
    private final IncompleteMeas incompleteMeasMode;

    /**
     * @param outgoingDataFolder base folder of the measurement files
     * @param groupDataByDayFolders whether files go into one folder per day (yyyyMMdd)
     * @param groupDataByTypeFolders whether files go into one folder per data type
     * @param groupDataByDayFirst whether the day folder comes before the type folder
     * @param sharedFileRW shared output file, or <code>null</code> for individual files
     * @param incompleteMeasMode what to do with an incomplete measurement
     */
    public MeasWriterParams(String outgoingDataFolder, boolean groupDataByDayFolders,
                            boolean groupDataByTypeFolders, boolean groupDataByDayFirst,
                            SharedFileRW sharedFileRW, IncompleteMeas incompleteMeasMode) {
        this.outgoingDataFolder = outgoingDataFolder;
        this.groupDataByDayFolders = groupDataByDayFolders;
        this.groupDataByTypeFolders = groupDataByTypeFolders;
        this.groupDataByDayFirst = groupDataByDayFirst;
        this.sharedFileRW = sharedFileRW;
        this.incompleteMeasMode = incompleteMeasMode;
    }

    /**
     * Parameters whose folders are those of the control parameters.
     */
    public MeasWriterParams(SharedFileRW sharedFileRW, IncompleteMeas incompleteMeasMode) {
        // With a null folder, getOutgoingDataFolder defers to the control parameters and the three
        // grouping flags are never read.
        this(null, false, false, false, sharedFileRW, incompleteMeasMode);
    }

    public SharedFileRW getSharedFileRW() { return sharedFileRW; }

    public IncompleteMeas getIncompleteMeasMode() { return incompleteMeasMode; }

    /**
     * Folder for the data of the given start time and type, made if missing: the outgoing folder
     * followed by the day folder (yyyyMMdd) and the type folder, in the order chosen.
     */
    public String getOutgoingDataFolder(TimeScale startTime, String dataType) {
        // The control parameters choose the folder, and the grouping flags here are ignored.
        if (outgoingDataFolder == null)
            return Const.getCP().getOutgoingDataFolder(startTime, dataType);
        // Calendar.MONTH counts from 0, hence the +1; month index 0 gives "01".
        String dayFolder = String.format("%04d%02d%02d", startTime.get(Calendar.YEAR),
                                         startTime.get(Calendar.MONTH) + 1,
                                         startTime.get(Calendar.DAY_OF_MONTH));
        String folder = outgoingDataFolder;
        // With both flags set, this gives base/day/type when day comes first and base/type/day
        // otherwise; with neither flag it gives the base folder itself.
        if (groupDataByDayFirst) {
            if (groupDataByDayFolders) folder += File.separator + dayFolder;
            if (groupDataByTypeFolders) folder += File.separator + dataType;
        } else {
            if (groupDataByTypeFolders) folder += File.separator + dataType;
            if (groupDataByDayFolders) folder += File.separator + dayFolder;
        }
        File file = new File(folder);
        // A folder that can't be made is reported, but its path is still returned.
        if (!file.exists() && !file.mkdirs())
            Util.showError("Can't create directory " + folder);
        return folder;
    }
}
