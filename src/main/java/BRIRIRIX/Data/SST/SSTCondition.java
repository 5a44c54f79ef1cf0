package BRIRIRIX.Data.SST;

import IxreDor.Data.FieldStruct;
import IxreDor.Data.StringField;
import IxreDor.Data.SST.FD_SSTCondition;

/**
 * SST condition: the character string that describes the condition of a scheduled start.
 */
public class SSTCondition extends FieldStruct {
    public static final String MNEMONIC = "SST_CONDITION";
    public static final String NAME = "SST Condition";

    /**
     * Creates an empty condition.
     */
    public SSTCondition() {
        super(MNEMONIC, NAME);
        // The single field is the condition string.
        add(new StringField(FD_SSTCondition.desc));
        // The field holds a value from the start, before calcOffset runs.
        put(FD_SSTCondition.MNEMONIC, "");
        calcOffset();
    }
}
