package IxreDor.Data.Program;

/**
 * Data processing the ESC has applied to the data of a packet. It is extracted before the
 * operation of its program is known, so the operation code is set afterwards.
 */
public class ESCAppDataProcessing extends DataProcessing {

    public static final String MNEMONIC = "ESC_APP_PROC";
    public static final String NAME = "ESC Applied Data Processing";

    public ESCAppDataProcessing() {
        // Operation code -1 until the operation of the program is known and the code is set.
        this(-1);
    }

    public ESCAppDataProcessing(int operationCode) {
        super(MNEMONIC, NAME, operationCode);
    }
}
