package IxreDor.Data.ScData;

import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.DataProcessing;

/**
 * Tells a science data processor how to process the data that follow: the operation, the data
 * processing to reach, the steps already applied to the data, and where to write.
 */
public class MessageForDataProcessor {

    private final AbstractProgram operation;
    private final DataProcessing dataProcessing;
    /**
     * The array is stored as given, not copied.
     */
    private final int[] appliedProcSteps;
    private final boolean saveESCData;
    private final GenGlobalProcessingParameters globalParams;
    private final MeasWriterParams writerParams;
    private final boolean dataProcessingOfUser;

    /**
     * @param operation operation of the program
     * @param dataProcessing data processing to reach
     * @param appliedProcSteps steps the data already went through (without the raw step)
     * @param saveESCData whether the data are also written as they come
     * @param globalParams global processing parameters
     * @param writerParams output parameters, or <code>null</code> to write nothing
     * @param dataProcessingOfUser whether the data processing is chosen by the user rather than
     *        by the program
     */
    public MessageForDataProcessor(AbstractProgram operation, DataProcessing dataProcessing,
                                   int[] appliedProcSteps, boolean saveESCData,
                                   GenGlobalProcessingParameters globalParams,
                                   MeasWriterParams writerParams, boolean dataProcessingOfUser) {
        // No argument is checked; nulls are stored and returned as they are.
        this.operation = operation;
        this.dataProcessing = dataProcessing;
        this.appliedProcSteps = appliedProcSteps;
        this.saveESCData = saveESCData;
        this.globalParams = globalParams;
        this.writerParams = writerParams;
        this.dataProcessingOfUser = dataProcessingOfUser;
    }

    public AbstractProgram getOperation() { return operation; }
    public DataProcessing getDataProcessing() { return dataProcessing; }
    /**
     * Returns the stored array itself, so a change made through it is seen by every holder of this
     * message.
     */
    public int[] getAppliedProcSteps() { return appliedProcSteps; }
    public boolean getSaveESCData() { return saveESCData; }
    public GenGlobalProcessingParameters getGlobalParams() { return globalParams; }
    public MeasWriterParams getWriterParams() { return writerParams; }
    public boolean isDataProcessingOfUser() { return dataProcessingOfUser; }
}
