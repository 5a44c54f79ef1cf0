package IxreDor.Data.Program.RestFreq;

import IxreDor.Data.ArrayOfProFields;

/**
 * Array of restricted frequency intervals; its size is given by the Number of Intervals field.
 */
public class FA_RestFreqArray extends ArrayOfProFields<RestFreqInterval> {

    public static final String MNEMONIC = "ARFI";
    public static final String NAME = "Restricted Frequency Intervals";

    public FA_RestFreqArray() {
        // The empty interval given here is the model for each element of the array.
        super(MNEMONIC, NAME, new RestFreqInterval());
    }
}
