package IxreDor.Data.Program;

import General.IllegalDataFieldException;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;
import IxreDor.OperationDPs;

import java.util.Arrays;

/**
 * Data processing of an operation: the index of one chain of process steps (as listed by the
 * operation's {@link OperationDPs}) and the on/off switches of its optional steps.
 * The operator list starts with the raw step (the NoOp of the chain); an optional step that is
 * switched off is left out, a reapplicable one that is switched on appears once per repeat.
 * The operation code is not packed: it comes from the program the field belongs to.
 */
public class DataProcessing extends FieldStruct {

    /** At most 8 optional steps, packed as one byte of switches, leftmost bit first. */
    public static final int MAX_NUMBER_OF_OPTIONAL_STEPS = 8;
    public static final String SWITCHES_MNEMONIC = "UPSSW_ARR";

    /**
     * Not packed with the fields; put and clone carry it along with the repeats.
     */
    private int operationCode;
    // repeats of the optional steps that are switched on (kept in memory only)
    private int[] optionalStepRepeats = new int[MAX_NUMBER_OF_OPTIONAL_STEPS];

    public DataProcessing(String mnemonic, String name, int operationCode) {
        super(mnemonic, name);
        this.operationCode = operationCode;
        setFields();
        // Offsets are computed once both fields have been added.
        calcOffset();
    }

    public DataProcessing(String mnemonic, String name, int operationCode, byte[] data, int offset)
            throws IllegalDataFieldException {
        this(mnemonic, name, operationCode);
        String errMsg = extract(data, offset);
        if (errMsg != null) throw new IllegalDataFieldException(errMsg);
        calcOffset();
    }

    public DataProcessing(String mnemonic, String name, int operationCode, int dpIndex,
                          boolean[] optionalProcStepSwitches) throws IllegalDataFieldException {
        this(mnemonic, name, operationCode);
        // More than 8 switches can not be packed into one byte; null is refused too.
        if (optionalProcStepSwitches == null || optionalProcStepSwitches.length > MAX_NUMBER_OF_OPTIONAL_STEPS)
            throw new IllegalDataFieldException("illegal optional process step switches");
        // Refused before anything is stored, so a bad index leaves the fields at their defaults.
        if (!isDPIndexOfOperation(operationCode, dpIndex))
            throw new IllegalDataFieldException("Data processing index " + dpIndex +
                                                " is not defined for operation " + operationCode);
        putDPIndex(dpIndex);
        putOptionalProcStepSwitches(optionalProcStepSwitches);
        calcOffset();
    }

    private void setFields() {
        add(new IntegerField(FD_DPIndex.desc));
        ArrayOfProFields<IntegerField> switches = new ArrayOfProFields<IntegerField>(
            SWITCHES_MNEMONIC, "Optional Process Step Switches",
            new IntegerField(FD_UnchainedProcStepSwitch.desc), MAX_NUMBER_OF_OPTIONAL_STEPS, true);
        add(switches);
    }

    @Override
    public DataProcessing clone() {
        DataProcessing dp = (DataProcessing) super.clone();
        // The repeats array is copied, so the clone and this object can change repeats
        // independently.
        dp.optionalStepRepeats = optionalStepRepeats.clone();
        return dp;
    }

    /** Takes also the operation code and the repeats of the optional steps of a data processing. */
    @Override
    public void put(Object value) {
        super.put(value);
        if (value instanceof DataProcessing) {
            DataProcessing dp = (DataProcessing) value;
            operationCode = dp.operationCode;
            // Copied, so later repeat changes on the source do not reach this object.
            optionalStepRepeats = dp.optionalStepRepeats.clone();
        }
    }

    // ***** operation

    public int getOperationCode() { return operationCode; }

    public void setOpCode(int operationCode) { this.operationCode = operationCode; }

    private OperationDPs getOperationDPs() { return AllProcSteps.getOperationDPs(operationCode); }

    private static boolean isDPIndexOfOperation(int operationCode, int dpIndex) {
        OperationDPs opDPs = AllProcSteps.getOperationDPs(operationCode);
        for (int i = 0; i < opDPs.getNumberOfDPs(); i++)
            if (opDPs.getDPIndex(i) == dpIndex) return true;
        return false;
    }

    // ***** data access

    public int getDPIndex() { return (int) longValue(FD_DPIndex.MNEMONIC); }

    public void putDPIndex(int dpIndex) { put(FD_DPIndex.MNEMONIC, dpIndex); }

    private ArrayOfProFields<?> getSwitches() {
        return (ArrayOfProFields<?>) getProField(SWITCHES_MNEMONIC);
    }

    /** Switches of the optional steps of the operation, in the order of its optional steps. */
    public boolean[] getOptionalProcStepSwitches() {
        // Only as many switches as the operation has optional steps; the remaining packed switches
        // are not returned.
        boolean[] switches = new boolean[getOperationDPs().getNumberOfOptionalSteps()];
        for (int i = 0; i < switches.length; i++)
            switches[i] = getSwitches().intValue(i) == FD_UnchainedProcStepSwitch.ON;
        return switches;
    }

    /** Switches not given are set off; a step switched on is applied once. */
    public void putOptionalProcStepSwitches(boolean[] switches) {
        // Checked before any switch is written, so a refused array changes nothing.
        if (switches.length > MAX_NUMBER_OF_OPTIONAL_STEPS)
            throw new IllegalArgumentException("too many optional process step switches, " + switches.length);
        // All 8 entries are written, so no switch from an earlier call stays. For example, {true}
        // sets entry 0 on and entries 1 to 7 off.
        for (int i = 0; i < MAX_NUMBER_OF_OPTIONAL_STEPS; i++) {
            boolean on = i < switches.length && switches[i];
            getSwitches().put(i, on ? FD_UnchainedProcStepSwitch.ON : FD_UnchainedProcStepSwitch.OFF);
            optionalStepRepeats[i] = on ? 1 : 0;
        }
    }

    public boolean isOptionalStepIdentActive(int stepIdent) {
        return getNumberOfRepeatsForOptionalStepIdent(stepIdent) > 0;
    }

    /** @return times the optional step is applied; 0 for a step that is off or not optional */
    public int getNumberOfRepeatsForOptionalStepIdent(int stepIdent) {
        int index = getOperationDPs().getOptionalStepIndex(stepIdent);
        if (index < 0) return 0;
        if (getSwitches().intValue(index) != FD_UnchainedProcStepSwitch.ON) return 0;
        // A switch read on from packed data, with its repeats still 0, counts as one application.
        return Math.max(optionalStepRepeats[index], 1);
    }

    /** Sets how many times an optional step is applied; 0 switches it off. */
    public void setOptionalStepRepeats(int stepIdent, int repeats) {
        if (repeats < 0) throw new IllegalArgumentException("repeats is negative, " + repeats);
        int index = getOperationDPs().getOptionalStepIndex(stepIdent);
        if (index < 0) throw new IllegalArgumentException("step " + stepIdent + " is not optional");
        // The switch and the repeat count are set together; 0 repeats turns the switch off.
        getSwitches().put(index, repeats > 0 ? FD_UnchainedProcStepSwitch.ON : FD_UnchainedProcStepSwitch.OFF);
        optionalStepRepeats[index] = repeats;
    }

    // ***** operators

    /** Idents of the steps applied, starting with the raw step (NoOp). */
    public int[] getOperatorIdents() {
        OperationDPs opDPs = getOperationDPs();
        int[] steps = opDPs.getStepIdentsByDPIndex(getDPIndex());
        int[] idents = new int[0];
        for (int i = 0; i < steps.length; i++) {
            // A step that is not optional appears once; an optional one appears 0 to n times. For
            // example, {raw, A, B} with B optional and 2 repeats gives {raw, A, B, B}.
            int repeats = opDPs.isOptionalStep(steps[i]) ? getNumberOfRepeatsForOptionalStepIdent(steps[i]) : 1;
            for (int k = 0; k < repeats; k++) {
                idents = Arrays.copyOf(idents, idents.length + 1);
                idents[idents.length - 1] = steps[i];
            }
        }
        return idents;
    }

    public int[] getOperatorIdentsWithoutNoOp() {
        int[] idents = getOperatorIdents();
        int count = 0;
        for (int i = 0; i < idents.length; i++)
            if (idents[i] != Const.getPsCodeRaw()) idents[count++] = idents[i];
        return Arrays.copyOf(idents, count);
    }

    /** Idents of the not optional steps of the chain, whatever the switches. */
    public int[] getNotOptionalOperatorIdents() {
        OperationDPs opDPs = getOperationDPs();
        int[] steps = opDPs.getStepIdentsByDPIndex(getDPIndex());
        int count = 0;
        int[] idents = new int[steps.length];
        for (int i = 0; i < steps.length; i++)
            if (!opDPs.isOptionalStep(steps[i])) idents[count++] = steps[i];
        return Arrays.copyOf(idents, count);
    }

    public int getNumberOfOperators() { return getOperatorIdents().length; }

    public boolean isOperatorPresent(int stepIdent) {
        int[] idents = getOperatorIdents();
        for (int i = 0; i < idents.length; i++)
            if (idents[i] == stepIdent) return true;
        return false;
    }

    /** A step is covered when this processing applies it. */
    public boolean isCoveredOperator(int stepIdent) { return isOperatorPresent(stepIdent); }

    /** Last not optional step; the raw step for the raw data processing. */
    public int getIdentOfTheMostAdvancedStep() {
        int[] idents = getNotOptionalOperatorIdents();
        // The chain must hold a step that is not optional; otherwise the index is -1 and the
        // access throws.
        return idents[idents.length - 1];
    }

    public int getIdentOfTheLastStep() {
        int[] idents = getOperatorIdents();
        // Needs at least one applied step; the raw step normally fills that role.
        return idents[idents.length - 1];
    }

    /** Branch is named by the greatest data processing index of the branch. */
    public int getBranchIndex() { return getOperationDPs().getDPIndexOfGreatest(getDPIndex()); }

    /**
     * @param idents step idents, starting with the raw step
     * @param notOptionalOnly compare the not optional steps only
     * @return true if the operators of this processing begin with <code>idents</code>
     */
    public boolean startsWith(int[] idents, boolean notOptionalOnly) {
        int[] own;
        if (notOptionalOnly) {
            OperationDPs opDPs = getOperationDPs();
            own = getNotOptionalOperatorIdents();
            int count = 0;
            int[] filtered = new int[idents.length];
            // Optional steps are filtered from the given idents too, so only the non-optional
            // sequences are compared.
            for (int i = 0; i < idents.length; i++)
                if (!opDPs.isOptionalStep(idents[i])) filtered[count++] = idents[i];
            idents = Arrays.copyOf(filtered, count);
        } else {
            own = getOperatorIdents();
        }
        // A longer sequence can not be a prefix; an empty one always matches.
        if (idents.length > own.length) return false;
        for (int i = 0; i < idents.length; i++)
            if (own[i] != idents[i]) return false;
        return true;
    }

    /** @return true if the operators of this processing begin with all operators of <code>dp</code> */
    public boolean startsWith(DataProcessing dp) { return startsWith(dp, false); }

    public boolean startsWith(DataProcessing dp, boolean notOptionalOnly) {
        // Processings of different operations never match.
        if (dp.getOperationCode() != operationCode) return false;
        return startsWith(notOptionalOnly ? dp.getNotOptionalOperatorIdents() : dp.getOperatorIdents(),
                          notOptionalOnly);
    }

    // ***** static operations

    /** Sets the chain with the fewest steps of the operation of <code>dp</code>, optional steps off. */
    public static void setOneOfTheSmallestDataProcessing(DataProcessing dp) {
        OperationDPs opDPs = AllProcSteps.getOperationDPs(dp.getOperationCode());
        int best = opDPs.getDPIndex(0);
        // Lengths count every step of the chain whatever the switches. The strict < keeps the
        // first of equally short chains.
        for (int i = 1; i < opDPs.getNumberOfDPs(); i++)
            if (opDPs.getStepIdentsByDPIndex(opDPs.getDPIndex(i)).length <
                opDPs.getStepIdentsByDPIndex(best).length) best = opDPs.getDPIndex(i);
        dp.putDPIndex(best);
        // An empty array sets all 8 switches off.
        dp.putOptionalProcStepSwitches(new boolean[0]);
    }

    public static DataProcessing getOneOfTheSmallestDataProcessing(int operationCode) {
        DataProcessing dp = new AllDataProcessing(operationCode);
        setOneOfTheSmallestDataProcessing(dp);
        return dp;
    }

    /**
     * @param optionalStepsOn whether the optional steps are switched on
     * @return the chain with the most steps of the operation
     */
    public static DataProcessing getOneOfTheGreatestDataProcessing(int operationCode, boolean optionalStepsOn) {
        OperationDPs opDPs = AllProcSteps.getOperationDPs(operationCode);
        int best = opDPs.getDPIndex(0);
        // The strict > keeps the first of equally long chains.
        for (int i = 1; i < opDPs.getNumberOfDPs(); i++)
            if (opDPs.getStepIdentsByDPIndex(opDPs.getDPIndex(i)).length >
                opDPs.getStepIdentsByDPIndex(best).length) best = opDPs.getDPIndex(i);
        DataProcessing dp = new AllDataProcessing(operationCode);
        dp.putDPIndex(best);
        // One switch per optional step of the operation; more than 8 would make
        // putOptionalProcStepSwitches throw.
        boolean[] switches = new boolean[opDPs.getNumberOfOptionalSteps()];
        Arrays.fill(switches, optionalStepsOn);
        dp.putOptionalProcStepSwitches(switches);
        return dp;
    }
}
