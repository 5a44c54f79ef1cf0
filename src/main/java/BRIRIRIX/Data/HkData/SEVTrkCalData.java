package BRIRIRIX.Data.HkData;

/**
 * Tracker calibration data as the versioned housekeeping data holds it: the data of the latest
 * version (BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS), right after the housekeeping data type and
 * without a version field of its own, as the housekeeping readers read it.
 */
public class SEVTrkCalData extends TrkCalData {
}
