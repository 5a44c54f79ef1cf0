package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ProField;
import IxreDor.Data.ProcessingParams;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;

/** An abstract data operator which totally depends on its data
 *  supplier processor.
 */

public abstract class  ScienceDataOperator {

    /**
     * Read once at class load, so changing this setting later has no effect on operators already
     * running.
     */
    private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();

    /** The processor supplying incoming data.
     */
    protected ScienceDataProcessor processor = null;
    /** End of data marker: once true, no more data is delivered.
     */
    protected boolean eod = false;  // the end of data

    public ScienceDataOperator() { }

    public ScienceDataOperator(ScienceDataProcessor processor) {
        setScienceDataProcessor(processor);
    }
//======================================
    public void setScienceDataProcessor(ScienceDataProcessor processor) {
        // Attaching a processor calls init(), which clears the end-of-data flag, so one operator
        // can be reused on a new data source.
        this.processor = processor;
        init();
    }

//======================================
    public abstract  String[][] getParameters();

//======================================
    /** Gets the next item of science data.
     *  @return processed science data, or <b> null </b> if the end of data
     *          is reached.
     */
    public abstract  AbstractDataGroup get() 
                 throws RequestForChangeDataProcessingException, InterruptedException;

//======================================
    public int getAccumulated(UniCommonScPreface preface) {
        return 1;
    }

//======================================
    public int getReduction(UniCommonScPreface preface) {
        return 1;
    }

//======================================
    public abstract  boolean  isDataModifiedInPlace();

//======================================
    /** Restores the operator to its initial state by clearing
     *  the end of data flag.
     */
    public void init() {
        eod = false;
    }

//======================================
    /** Gets the output preface of the processor. If none is set yet,
     *  it is made as a clone of <b> pref </b> with this processing step
     *  (and, if configured, its parameters) added, and stored in the processor.
     *  @return the output preface.
     */

    protected AbstractScPreface  getOutPreface(AbstractScPreface pref) {
        // The preface is built once and then cached in the processor, so every later look shares
        // the same instance and parameters.
        AbstractScPreface preface = processor.getOutPreface();
        if (preface == null) {
            preface = pref.shallowClone();
            preface.getUniPreface().addAppliedProcStep(processor.getOperatorIdent());
            if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
                ProcessingParams procParams = preface.getUniPreface().getProcessingParams();
                try {
                    //if no params available from the processor yet
                    if (procParams.getSize() == 0)
                        procParams.addStepParams(Const.getPsCodeRaw(),
                                                 Const.getCP().getGlobalProcessingParameters().getPreprocessingParameters());
                } catch (IllegalDataFieldException e) {
                    throw new RuntimeException(e.toString());
                }
                try {
                    procParams.addStepParams(processor.getOperatorIdent(),
                                             getParameters());
                } catch (IllegalDataFieldException e) {
                    throw new RuntimeException(e.toString());
                }
            }
            // A preface that fails its own check stops processing at once rather than being passed
            // downstream.
            String errMag = ((ProField)preface).check();
            if (errMag != null)
                throw new RuntimeException(errMag);
            processor.setOutPreface(preface);
        }
        return preface;
    }

}
