package IxreDor.Data.Program;

import General.IllegalDataFieldException;

/**
 * Data processing the whole chain of a program performs, in the ESC and on the host.
 */
public class AllDataProcessing extends DataProcessing {

    public static final String MNEMONIC = "ALL_PROC";
    public static final String NAME = "All Data Processing";

    /**
     * The processing index and switches keep their field defaults until they are set.
     */
    public AllDataProcessing(int operationCode) {
        super(MNEMONIC, NAME, operationCode);
    }

    /**
     * The index is validated against the operation, and the switches are stored with one repeat
     * each.
     */
    public AllDataProcessing(int operationCode, int dpIndex, boolean[] optionalProcStepSwitches)
            throws IllegalDataFieldException {
        super(MNEMONIC, NAME, operationCode, dpIndex, optionalProcStepSwitches);
    }
}
