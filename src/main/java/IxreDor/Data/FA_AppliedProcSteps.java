package IxreDor.Data;

/**
 * Array of the codes of the applied processing steps; its size is given by the Number of
 * Applied Processing Steps field (NAPS).
 */
public class FA_AppliedProcSteps extends ArrayOfProFields<IntegerField> {

    public static final String MNEMONIC = "APS";
    public static final String NAME = "Applied Processing Steps";

    public FA_AppliedProcSteps() {
        // Each element is an integer field of the processing step descriptor.
        super(MNEMONIC, NAME, new IntegerField(FD_ProcStep.desc));
    }
}
