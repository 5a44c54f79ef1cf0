/*
 * Builds the operation-code field descriptor from the operation count, names, descriptions and
 * colours held in Const. The codes are plain indices, and a multi-line description lists every
 * code.
 */
package IxreDor.Data.Program;

import General.C;

import IxreDor.Const;
import IxreDor.Data.FD_AbstractOperationCode;

import java.awt.Color;

public final class FD_OperationCode
    extends FD_AbstractOperationCode
{
    public static final int NUMBER_OF_OPERATIONS = Const.getNumberOfOperations();
    public static final String[] NAMES = Const.getOperationNames();
    public static final String[] DESCS = Const.getOperationDescs();
    public static final Color[] COLOR_CODES = Const.getOperationColorCodes();

    public static final long[] CODES = new long[NUMBER_OF_OPERATIONS];
    static{
        // Code i is used as the index into NAMES, DESCS and COLOR_CODES, so those arrays must hold
        // at least NUMBER_OF_OPERATIONS entries.
        for(int i=0; i<NUMBER_OF_OPERATIONS; i++) CODES[i] = i;
    }

    public static final String NAME            = "Operation Code";
    public static final String MNEMONIC        = "OP_CODE";
    public static final int    LENGTH          = 1;
    public static final String DESCRIPTION;
    static{
        String temp = "Operation code:";
        // For two operations this gives "Operation code:", then one line "  0 = " plus DESCS[0],
        // then one line "  1 = " plus DESCS[1].
        for(int i=0; i<NUMBER_OF_OPERATIONS; i++) temp += (C.EOL + "  " + i + " = " + DESCS[i]);
        DESCRIPTION = temp;
    }

    /**
     * Static blocks run in textual order, so CODES and DESCRIPTION are already set when the
     * constructor reads them.
     */
    public static final FD_OperationCode desc;
    static{ desc = new FD_OperationCode(); }
    private FD_OperationCode(){
        super(CODES, NAMES, COLOR_CODES, MNEMONIC, NAME, LENGTH, DESCRIPTION);
    }
}
