package IxreDor.Data;

import General.IllegalDataFieldException;

/**
 * Parameters of the processing steps applied to the data, one list of parameters for each step
 * in the order of their application. Each list starts with the ident of its step.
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
        this();
        if (stepIdents != null)
            for (int i = 0; i < stepIdents.length; i++)
                addStepParams(stepIdents[i], stepParams[i]);
    }

    /**
     * Appends the parameters of a step.
     */
    public void addStepParams(int stepIdent, String[][] params) throws IllegalDataFieldException
    {
        String[][] rows = new String[params.length + 1][];
        rows[0] = new String[] { STEP_IDENT, String.valueOf(stepIdent) };
        System.arraycopy(params, 0, rows, 1, params.length);
        String errMsg = getComponent().check((Object) rows);
        if (errMsg != null)
            throw new IllegalDataFieldException(errMsg);
        int size = getSize();
        changeArraySize(size + 1);
        put(size, (Object) rows);
    }

    public int getStepIdent(int index)
    {
        return Integer.parseInt(getProField(index).getParams()[0][1]);
    }

    /**
     * @return parameters of the step at the index, without its ident
     */
    public String[][] getParams(int index)
    {
        String[][] rows = getProField(index).getParams();
        String[][] params = new String[rows.length - 1][];
        System.arraycopy(rows, 1, params, 0, params.length);
        return params;
    }
}
