/*
 * Stores rules as two parallel arrays, schedule numbers and condition strings, both sized by one
 * count field, so index i of each belongs to the same rule. For serialization, writeReplace swaps
 * in a SchedulingRulesPar. put(SchedulingRulesPar) reloads the count and both arrays, then
 * recomputes offsets.
 */
package IxreDor.Data.SST;

import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.FD_ScheduleNumber;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;
import IxreDor.Data.StringField;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Rules for building SSTs: each rule is a schedule number with the condition of its start.
 * Serialized as {@link SchedulingRulesPar}.
 */
public class SchedulingRules extends FieldStruct implements Serializable {
    public static final String MNEMONIC = "RULES";
    public static final String NAME = "Scheduling Rules";
    public static final String SCHEDULES_MNEMONIC = "RULE_SN_ARR";
    public static final String CONDITIONS_MNEMONIC = "RULE_COND_ARR";
    private static final long serialVersionUID = 1L;

    /** No rules */
    public SchedulingRules() {
        super(MNEMONIC, NAME);
        add(new IntegerField(FD_SchedulingRulesCount.desc));
        add(new ArrayOfProFields<IntegerField>(SCHEDULES_MNEMONIC, "Rule Schedule Numbers",
                                               new IntegerField(FD_ScheduleNumber.desc)));
        add(new ArrayOfProFields<StringField>(CONDITIONS_MNEMONIC, "Rule Conditions",
                                              new StringField(FD_SSTCondition.desc)));
        // Both arrays are linked to the same count, so their lengths stay equal.
        setArrayType(SCHEDULES_MNEMONIC, FD_SchedulingRulesCount.MNEMONIC);
        setArrayType(CONDITIONS_MNEMONIC, FD_SchedulingRulesCount.MNEMONIC);
        // A new set of rules starts with a count of zero and empty arrays.
        put(FD_SchedulingRulesCount.MNEMONIC, 0);
        calcOffset();
    }

    public static SchedulingRules createEmptySchedulingRules() {
        return new SchedulingRules();
    }

    public Object writeReplace() throws ObjectStreamException {
        return getPar();
    }

    public int getNumberOfRules() {
        return (int) longValue(FD_SchedulingRulesCount.MNEMONIC);
    }

    public int getScheduleNumber(int index) {
        // The index must be below getNumberOfRules().
        return intValues(SCHEDULES_MNEMONIC)[index];
    }

    public String getCondition(int index) {
        // Each element of the condition array is a StringField, and its text is read with
        // strValue.
        return ((StringField) ((ArrayOfProFields<?>) getProField(CONDITIONS_MNEMONIC)).getProField(index)).strValue();
    }

    public SchedulingRulesPar getPar() {
        SchedulingRulesPar par = new SchedulingRulesPar();
        int number = getNumberOfRules();
        // Schedule numbers are taken in one call, while conditions are read one by one, up to the
        // count.
        par.scheduleNumbers = intValues(SCHEDULES_MNEMONIC);
        par.conditions = new String[number];
        for (int i = 0; i < number; i++)
            par.conditions[i] = getCondition(i);
        return par;
    }

    /** Replaces the rules by those of the parameters. */
    public void put(SchedulingRulesPar par) {
        // The count comes from par.scheduleNumbers, so par.conditions must have the same length,
        // because both arrays share this count.
        put(FD_SchedulingRulesCount.MNEMONIC, par.scheduleNumbers.length);
        put(SCHEDULES_MNEMONIC, par.scheduleNumbers);
        put(CONDITIONS_MNEMONIC, par.conditions);
        calcOffset();
    }
}
