package IxreDor.Data;

import General.IllegalDataFieldException;

/**
 * Parameters of the processing of the data: one list of parameters for the preprocessing and one
 * for each applied step, in the order of their application. Each list starts with the ident of its
 * step. Sized by the applied steps (see {@link #changeArraySize}), the array holds one entry more
 * than there are steps; entries are filled in order by {@link #addStepParams}.
 */
public class ProcessingParams extends ArrayOfProFields<GlobalParams>
{
    public static final String MNEMONIC = "ARR_STEP_PARAMS";
    public static final String NAME = "Processing Steps Parameters";
    private static final String STEP_IDENT = "StepIdent";

    public ProcessingParams()
    {
        super(MNEMONIC, NAME, new GlobalParams("STEP_PARAMS", "Step Parameters"));
    }

    /**
     * @param stepIdents idents of the steps, or null for none
     * @param stepParams parameters of the steps, rows of {name, value}
     * @throws IllegalDataFieldException parameters can not be stored
     */
    public ProcessingParams(int[] stepIdents, String[][][] stepParams) throws IllegalDataFieldException
    {
        // stepParams needs at least as many entries as stepIdents, or indexing it fails.
        this();
        if (stepIdents != null)
            for (int i = 0; i < stepIdents.length; i++)
                addStepParams(stepIdents[i], stepParams[i]);
    }

    /**
     * Sizes the array for the given number of applied steps: none, or one entry for each and one
     * for the preprocessing. The entries held are kept.
     */
    @Override
    public void changeArraySize(int numberOfAppliedSteps)
    {
        // No steps give an empty array, not one holding only the preprocessing entry; 3 steps give
        // 4 entries.
        super.changeArraySize(numberOfAppliedSteps == 0 ? 0 : numberOfAppliedSteps + 1);
    }

    /**
     * @return number of the entries that hold parameters
     */
    @Override
    public int getSize()
    {
        int size = 0;
        // Counts only the leading entries that hold a value; entries after the first unset one are
        // not counted.
        while (size < super.getSize() && getProField(size).isValueSet())
            size++;
        return size;
    }

    /**
     * Puts the parameters of a step into the first entry without parameters, appending one when
     * there is none.
     */
    public void addStepParams(int stepIdent, String[][] params) throws IllegalDataFieldException
    {
        // Row 0 carries the step ident, so a step with 2 parameter rows is stored as 3 rows.
        String[][] rows = new String[params.length + 1][];
        rows[0] = new String[] { STEP_IDENT, String.valueOf(stepIdent) };
        System.arraycopy(params, 0, rows, 1, params.length);
        // Checked before any resizing, so a rejected step leaves the array as it was.
        String errMsg = getComponent().check((Object) rows);
        if (errMsg != null)
            throw new IllegalDataFieldException(errMsg);
        int index = getSize();
        // Grows by exactly one only when every entry is filled. The super method is called so the
        // preprocessing +1 of the override is not added.
        if (index == super.getSize())
            super.changeArraySize(index + 1);
        put(index, (Object) rows);
    }

    /**
     * @return parameters of the step at the index, without its ident
     */
    public String[][] getParams(int index)
    {
        String[][] rows = getProField(index).getParams();
        // Drops row 0, the step ident; a stored entry always has that row.
        String[][] params = new String[rows.length - 1][];
        System.arraycopy(rows, 1, params, 0, params.length);
        return params;
    }
}
