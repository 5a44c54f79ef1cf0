/*
 * Fixed at construction. The count field is set to the length of the given array, the array field
 * is linked to that count and filled with the given SSTs, and then offsets are computed.
 */
package IxreDor.Data.SST;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;

/**
 * A list of SSTs sent together: their number, then the SSTs.
 */
public class SSTs extends FieldStruct {
    public static final String MNEMONIC = "SSTS";
    public static final String NAME = "SSTs";
    public static final String ARRAY_MNEMONIC = "SST_ARR";

    public SSTs(AbstractSST[] ssts) {
        super(MNEMONIC, NAME);
        add(new IntegerField(FD_NumberOfSSTs.desc));
        add(new ArrayOfProFields<AbstractSST>(ARRAY_MNEMONIC, NAME, AppSpecificForge.getEmptySST()));
        setArrayType(ARRAY_MNEMONIC, FD_NumberOfSSTs.MNEMONIC);
        put(FD_NumberOfSSTs.MNEMONIC, ssts.length);
        put(ARRAY_MNEMONIC, ssts);
        calcOffset();
    }
}
