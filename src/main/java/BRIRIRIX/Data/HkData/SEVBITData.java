package BRIRIRIX.Data.HkData;

/**
 * BIT data as the versioned housekeeping data holds it: the BIT data of the latest version
 * (BRIRIRIX_Constants.BIT_DATA_VERSIONS), right after the housekeeping data type and without a
 * version field of its own, as PayloadBIT writes it and the housekeeping readers read it.
 */
public class SEVBITData extends BITData {
}
