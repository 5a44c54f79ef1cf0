package IxreDor.Data.Program;

import General.IllegalDataFieldException;

/**
 * Part of the data processing of a program that the ESC (embedded system controller) performs.
 */
public class ESCDataProcessing extends DataProcessing {

    public static final String MNEMONIC = "ESC_PROC";
    public static final String NAME = "ESC Data Processing";

    public ESCDataProcessing(int operationCode) {
        super(MNEMONIC, NAME, operationCode);
    }

    /**
     * Also takes the index of the data processing and the switches of its optional steps, which
     * the superclass may reject.
     */
    public ESCDataProcessing(int operationCode, int dpIndex, boolean[] optionalProcStepSwitches)
            throws IllegalDataFieldException {
        super(MNEMONIC, NAME, operationCode, dpIndex, optionalProcStepSwitches);
    }
}
