package IxreDor.Data.Program;

import IxreDor.Data.ArrayOfProFields;

/**
 * Array of the frequencies of the flexible frequency list; its size is given by the Flex List
 * Size field (FLEX_SIZE).
 */
public class FA_FlexListFrequencies extends ArrayOfProFields<F_Frequency> {

    public static final String MNEMONIC = "FLEX_FREQS";
    public static final String NAME = "Flexible List Frequencies";

    public FA_FlexListFrequencies() {
        // The empty frequency field given here is the model for each element of the array.
        super(MNEMONIC, NAME, new F_Frequency());
    }
}
