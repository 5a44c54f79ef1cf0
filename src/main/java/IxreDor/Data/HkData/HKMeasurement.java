package IxreDor.Data.HkData;

import General.IllegalDataFieldException;
import General.Search;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.MeasGenHeader;

/**
 * Housekeeping measurement as a UMS file holds it: the housekeeping signature, one byte of
 * measurement version, the general header of the measurement (in the room of its maximum
 * length) and the housekeeping data of that version.
 */
public class HKMeasurement {

    /**
     * The layout is the signature at 0, then one version byte, then the general header. The header
     * gets its maximum length, so the housekeeping data always start at the same offset. For
     * example, a 4-byte signature and a 20-byte header maximum give version at 4, header at 5 and
     * data at 25.
     */
    private static final int VERSION_OFFSET = FS_HKSignature.LENGTH;
    private static final int GEN_HEADER_OFFSET = VERSION_OFFSET + 1;
    private static final int HK_DATA_OFFSET = GEN_HEADER_OFFSET + MeasGenHeader.getMaxLength();

    private int version;
    private MeasGenHeader measGenHeader;
    private SEHKData hkData;

    /** Empty measurement to extract. */
    public HKMeasurement() {
        measGenHeader = new MeasGenHeader();
    }

    /**
     * Measurement of the latest version whose housekeeping data are of the class of
     * <code>hkData</code>.
     */
    public HKMeasurement(SEHKData hkData, MeasGenHeader measGenHeader) {
        int[] versions = Const.getUMSHVersions();
        version = -1;
        // Scans from the end of the version list, so the last listed version whose data class
        // matches wins.
        for (int i = versions.length - 1; i >= 0 && version < 0; i--)
            if (AppSpecificForge.getNotVersionedSEHKData(versions[i]).getClass() == hkData.getClass())
                version = versions[i];
        if (version < 0)
            throw new IllegalArgumentException("no housekeeping measurement version for " + hkData.getName());
        this.hkData = hkData;
        this.measGenHeader = measGenHeader;
    }

    public int getVersion() { return version; }

    public MeasGenHeader getMeasGenHeader() { return measGenHeader; }

    public SEHKData getHKData() { return hkData; }

    /** @return maximum length in bytes of a housekeeping measurement */
    public static int getMaxLength() {
        return HK_DATA_OFFSET + SEHKData.getMaxLength();
    }

    public int getRoundUpBytesLength() {
        // hkData must be set, and the empty constructor leaves it null until extract succeeds.
        return HK_DATA_OFFSET + hkData.getRoundUpBytesLength();
    }

    /**
     * Reads the measurement from the start of the buffer.
     * @return error message, or <code>null</code> if the measurement is legal
     */
    public String extract(byte[] data) throws IllegalDataFieldException {
        String errMsg = new FS_HKSignature().extract(data);
        if (errMsg != null) return errMsg;
        // Read unsigned, 0..255. packing writes the low 8 bits back.
        version = 0xff & data[VERSION_OFFSET];
        if (Search.scan(Const.getUMSHVersions(), version) < 0)
            return "illegal housekeeping measurement version, " + version;
        errMsg = measGenHeader.extract(data, GEN_HEADER_OFFSET);
        if (errMsg != null) return errMsg;
        // The version decides the data structure before the data are read.
        hkData = (SEHKData) AppSpecificForge.getNotVersionedSEHKData(version);
        errMsg = hkData.extract(data, HK_DATA_OFFSET);
        if (errMsg != null) return errMsg;
        // Offsets are computed only after a successful extract.
        hkData.calcOffset(HK_DATA_OFFSET);
        return null;
    }

    /** @return the measurement packed as the file holds it */
    public byte[] getBytes() throws IllegalDataFieldException {
        // Bytes between the header's real end and HK_DATA_OFFSET stay zero.
        byte[] data = new byte[getRoundUpBytesLength()];
        FS_HKSignature signature = new FS_HKSignature();
        signature.put(FS_HKSignature.SIGNATURE);
        signature.pack(data, 0);
        data[VERSION_OFFSET] = (byte) version;
        measGenHeader.pack(data, GEN_HEADER_OFFSET);
        hkData.pack(data, HK_DATA_OFFSET);
        return data;
    }
}
