package IxreDor.Data.HkData;

/**
 * Housekeeping header together with a text on the packet it came with and, for an error
 * packet, the error text.
 */
public class HKHeaderInfo implements HKHeaderIx {

    private final HKHeaderIx hkHeader;
    private final String packetInfo;
    private final String errorInfo;
    private final boolean error;

    public HKHeaderInfo(HKHeaderIx hkHeader, String packetInfo) {
        // A packet without error has errorInfo null and error false.
        this(hkHeader, packetInfo, null, false);
    }

    public HKHeaderInfo(HKHeaderIx hkHeader, String packetInfo, String errorInfo, boolean error) {
        this.hkHeader = hkHeader;
        this.packetInfo = packetInfo;
        this.errorInfo = errorInfo;
        // The error flag is not tied to errorInfo, so isError alone tells an error packet.
        this.error = error;
    }

    public HKHeaderIx getHKHeader() { return hkHeader; }

    public String getPacketInfo() { return packetInfo; }

    /** @return error text, <code>null</code> for a packet without error */
    public String getErrorInfo() { return errorInfo; }

    public boolean isError() { return error; }
}
