package IxreDor.Data.ScData;

import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.HotDataViewer;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;
import IxreDor.Editors.DataVisualizingChooserOptions;

/**
 * Thread that takes the science data of one operation from a producer, runs them through the
 * processing steps that the latest {@link MessageForDataProcessor} asks for, and hands the
 * result to the consumer and to the hot data viewer.
 * <p>The steps form a chain: each step operator takes its input from a stage, an instance of this
 * class that knows the ident of the step and keeps its output preface, and that gets the data
 * from the operator before it (the first stage from the producer). A message arriving in the
 * middle of the data stops the chain with {@link RequestForChangeDataProcessingException}; the
 * chain is then rebuilt for the new message.
 */
public class ScienceDataProcessor extends Thread {

    /** Rule of the caller: it takes the product itself, no file is written. */
    public static final int CALLER_TAKES_PRODUCT = 2;

    /**
     * Operation code; a stage copies it from its thread processor.
     */
    private final int operation;
    /**
     * Only the thread processor has producer, consumer and viewer; a stage leaves them null.
     */
    private final DataProducer dataProducer;
    private final DataConsumer dataConsumer;
    private final HotDataViewer dataViewer;

    // the thread processor for the stages, this for the thread processor itself
    private final ScienceDataProcessor top;
    // stage: ident of the step fed, operator the data come from (null: from the producer)
    private final int operatorIdent;
    private final ScienceDataOperator input;
    private AbstractScPreface outPreface = null;

    // thread processor only
    private MessageForDataProcessor message = null;
    private MessageForDataProcessor newMessage = null;
    private ScienceDataOperator output = null;
    private ScienceDataProcessor rawStage = null;
    private boolean processingChanged = false;
    private boolean endOfData = false;
    /**
     * Volatile because it is set by the thread that calls interruptWithoutMsg and read by this
     * thread in run.
     */
    private volatile boolean doNotShowInterruptMsg = false;
    private int dataProductCallerForcibleRule = 0;
    private DataVisualizingChooserOptions dataVisualizingChooserOptions = null;

    public ScienceDataProcessor(int operation, DataProducer dataProducer, DataConsumer dataConsumer) {
        this(operation, dataProducer, dataConsumer, null);
    }

    public ScienceDataProcessor(int operation, DataProducer dataProducer, DataConsumer dataConsumer,
                                HotDataViewer dataViewer) {
        this.operation = operation;
        this.dataProducer = dataProducer;
        this.dataConsumer = dataConsumer;
        this.dataViewer = dataViewer;
        this.top = this;
        // The thread processor feeds no step itself, so it carries the raw data ident.
        this.operatorIdent = Const.getPsCodeRaw();
        this.input = null;
    }

    /** Stage of the chain of <code>top</code>. */
    private ScienceDataProcessor(ScienceDataProcessor top, int operatorIdent, ScienceDataOperator input) {
        this.operation = top.operation;
        this.dataProducer = null;
        this.dataConsumer = null;
        this.dataViewer = null;
        this.top = top;
        this.operatorIdent = operatorIdent;
        this.input = input;
    }

    // ***** stage

    /** @return ident of the processing step this stage feeds */
    public int getOperatorIdent() { return operatorIdent; }

    public AbstractScPreface getOutPreface() { return outPreface; }

    public void setOutPreface(AbstractScPreface preface) { outPreface = preface; }

    /**
     * @return the next data element for the step of this stage, <code>null</code> at the end of
     * data
     */
    public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
        // Each stage pulls from the operator before it, so one get at the end of the chain pulls
        // the data through every step.
        if (input != null) return input.get();
        return top.getFromProducer();
    }

    private AbstractDataGroup getFromProducer()
            throws RequestForChangeDataProcessingException, InterruptedException {
        // Once the producer has returned null it is never asked again; every later call returns
        // null.
        if (endOfData) return null;
        Object obj = dataProducer.getAbstractData();
        if (obj == null) {
            endOfData = true;
            return null;
        }
        if (obj instanceof MessageForDataProcessor) {
            // The message is only stored here. Throwing unwinds the whole chain back to run, which
            // rebuilds it for the message.
            setDataProcessing((MessageForDataProcessor) obj);
            throw new RequestForChangeDataProcessingException();
        }
        return (AbstractDataGroup) obj;
    }

    // ***** thread processor

    public int getOperation() { return operation; }

    /**
     * Synchronized with acceptNewDataProcessing, so a message set from another thread is taken
     * over whole or not at all.
     */
    public synchronized void setDataProcessing(MessageForDataProcessor message) {
        newMessage = message;
    }

    /**
     * Builds the chain of steps for the latest message: the steps of its data processing not yet
     * applied to the data, preceded by a writer of the incoming data if they are to be saved and
     * followed by a writer of the product.
     */
    public synchronized void acceptNewDataProcessing() {
        // Without a new message, the chain is rebuilt for the current one, as on the first call.
        if (newMessage != null) {
            message = newMessage;
            newMessage = null;
        }
        // Makes the next data handed on carry changed = true, so consumers restart.
        processingChanged = true;
        // Fresh raw stage, used directly when no operator is appended.
        rawStage = new ScienceDataProcessor(this, Const.getPsCodeRaw(), null);
        output = null;
        // Without a message there are no steps; data go from the producer straight through.
        if (message == null) return;

        int[] steps = message.getDataProcessing() == null ? new int[0] :
                      message.getDataProcessing().getOperatorIdentsWithoutNoOp();
        int[] applied = message.getAppliedProcSteps() == null ? new int[0] : message.getAppliedProcSteps();
        // Counts the leading steps already applied. Example: steps {3,5,7}, applied {3,5} gives
        // first = 2, so only step 7 is appended.
        int first = 0;
        while (first < applied.length && first < steps.length && applied[first] == steps[first]) first++;
        // data processed beyond or aside of the processing asked for go through as they are
        if (first < applied.length) first = steps.length;

        MeasWriterParams writerParams = message.getWriterParams();
        // When the caller takes the product, fileParams is null and neither writer below is
        // appended.
        MeasWriterParams fileParams = dataProductCallerForcibleRule == CALLER_TAKES_PRODUCT ? null : writerParams;
        AbstractProgram program = message.getOperation();
        // Ident of the incoming data: the last step applied to them, else raw.
        int ident = applied.length > 0 ? applied[applied.length - 1] : Const.getPsCodeRaw();
        if (message.getSaveESCData() && fileParams != null)
            append(ident, new MeasurementWriter(0, fileParams, false));
        // Each operator is appended after the one before, so the steps run in the order of the
        // message.
        for (int i = first; i < steps.length; i++)
            append(steps[i], AppSpecificForge.getScienceDataOperator(steps[i], program,
                                 message.getGlobalParams(), writerParams));
        // the product, unless it is the incoming data already written above
        boolean incomingWritten = message.getSaveESCData() && first == steps.length;
        // Output format below 0, or no writer for the program, means no product file.
        if (fileParams != null && !incomingWritten && program != null && program.getOutputFormat() >= 0 &&
            AppSpecificForge.getWriter(program) != null)
            append(steps.length > 0 ? steps[steps.length - 1] : ident,
                   new MeasurementWriter(program.getOutputFormat(), fileParams, false));
    }

    /** Adds a step fed by the output of the chain so far (by the producer for the first). */
    private void append(int ident, ScienceDataOperator operator) {
        // The new stage reads from the current output (the producer when output is null), so the
        // order of append calls is the order of the steps.
        operator.setScienceDataProcessor(new ScienceDataProcessor(this, ident, output));
        output = operator;
    }

    /**
     * @param rule {@link #CALLER_TAKES_PRODUCT}, or 0 to write the files the messages ask for;
     * taken into account when the steps are built next
     */
    public void setDataProductCallerForcibleRule(int rule) { dataProductCallerForcibleRule = rule; }

    public int getDataProductCallerForcibleRule() { return dataProductCallerForcibleRule; }

    public void setDataVisualizingChooserOptions(DataVisualizingChooserOptions options) {
        dataVisualizingChooserOptions = options;
    }

    public DataVisualizingChooserOptions getDataVisualizingChooserOptions() {
        return dataVisualizingChooserOptions;
    }

    /** Stops the thread without reporting the interruption. */
    public void interruptWithoutMsg() {
        // Set before interrupting, so run sees it when the InterruptedException arrives.
        doNotShowInterruptMsg = true;
        interrupt();
    }

    @Override
    public void run() {
        try {
            // A chain built before start is kept; otherwise it is built here.
            if (rawStage == null) acceptNewDataProcessing();
            while (!isInterrupted()) {
                AbstractDataGroup data;
                try {
                    data = output == null ? rawStage.get() : output.get();
                } catch (RequestForChangeDataProcessingException e) {
                    // Processing goes on with the new chain; no data element is lost, since the
                    // message was not a data element.
                    acceptNewDataProcessing();
                    continue;
                }
                // End-of-measurement markers are dropped and never handed on.
                if (data != null && data.isEndOfMeasurementMarker()) continue;
                boolean changed = processingChanged;
                // The changed flag goes with the first data after a rebuild only, then is reset.
                processingChanged = false;
                if (dataConsumer != null) dataConsumer.putAbstractData(data, changed);
                if (dataViewer != null) dataViewer.putAbstractData(data, changed);
                // Null has been handed on as the end-of-data signal; the thread then ends.
                if (data == null) break;
            }
        } catch (InterruptedException e) {
            // Reported only for an interrupt not made by interruptWithoutMsg.
            if (!doNotShowInterruptMsg) Util.showError(getName() + " is interrupted");
        }
    }

    /**
     * @param operators processing steps
     * @param preface preface of the data they get
     * @return {reduction, multiplication} of the number of groups by the steps: a positive
     * reduction of a step divides, a negative one multiplies by its magnitude
     */
    public static int[] getReduction(ScienceDataOperator[] operators, UniCommonScPreface preface) {
        // Example: step reductions {2, -3, 4} give {8, 3}; a step returning 0 changes neither.
        int reduction = 1;
        int multiplication = 1;
        for (int i = 0; i < operators.length; i++) {
            int r = operators[i].getReduction(preface);
            if (r > 0) reduction *= r;
            else if (r < 0) multiplication *= -r;
        }
        return new int[] {reduction, multiplication};
    }
}
