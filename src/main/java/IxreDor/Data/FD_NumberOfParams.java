package IxreDor.Data;

import General.Quantities.U_number;

/**
* Number Of Parameters Field.
*/
public final class FD_NumberOfParams extends ByteFieldDesc {
    /** Field name: <code>*Number of Parameters*</code> */
    public static final String NAME = "Number of Parameters";
    /** Field mnemonic: <code>*N_PARAMS*</code> */
    public static final String MNEMONIC = "N_PARAMS";
    /** Field length: <code>1</code> */
    public static final int LENGTH=1;
    /** Description: <code>*Number of Parameters*</code> */
    public static final String DESCRIPTION = "Number of Parameters";

    /** Static instance of {@link FD_NumberOfParams} descriptor */
    public static final FD_NumberOfParams desc =
        new FD_NumberOfParams();

    /**
     * Private, so the shared desc is the only instance. No minimum, maximum or code table is set
     * here, only the name, unit, length, mnemonic and description.
     */
    private FD_NumberOfParams() {
        super(NAME,U_number.get(),0,LENGTH,MNEMONIC,DESCRIPTION);
        checkInit();
    }
}
