/*
 * Splits each received payload into data groups and feeds them, in order, to a bounded processing
 * queue that a consumer drains through getAbstractData. The caller sets the packet header with
 * setDPH and then calls process. Packets sharing one preface start time form one measurement. The
 * first packet of a measurement builds its measurement header and a processor message, each packet
 * posts its groups, and the last one, or a stop or timeout, posts an end-of-measurement marker. An
 * optional PayloadWatcher thread receives commands through its own queue and cuts off a
 * measurement when packets stop arriving. Shared state is guarded by syncObj.
 */
package IxreDor.Data.ScData;

import General.C;
import General.DebugParam;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.Quantities.U_Hz;
import General.TimeScale;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.GHeader.AbstractDataPacketGenHeader;
import IxreDor.Data.ScData.Group.DataPacketGroupHeader;
import IxreDor.Data.ScData.Group.DataPacketLookHeader;
import IxreDor.Data.ScData.Group.FD_GroupFrequency;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniPacketPreface;
import IxreDor.IxreDor_ControlPar;

import java.io.IOException;
import java.util.Calendar;

/**
 * Goes through data packets from payload, checks their sequence and posts extracted
 * data groups, processing messages and end-of-measurement markers to the processing queue.
 *
 * @see DataPacketGroupHeader
 * @see AbstractDataPacketGenHeader
 * @see IxreDor_ControlPar
 */
public class DataPayloadCracker implements Cloneable {

    /**
     * Shared control parameters: the source of settings, and the target for program start, finish
     * and stop events, the active operation, progress and queue-size reports.
     */
    private static final IxreDor_ControlPar cp = Const.getCP();

    private static final String EMBEDDED_APPLICATION_NAME = Const.getEmbeddedApplicationName();
    private static final boolean isProgschedVersionMaintained = Const.getProgschedVersionMaintained();
    private static final boolean isRFILVersionMaintained = Const.getRFILVersionMaintained();
    private static final boolean POLARIZATION_ENABLED = Const.getPolarizationEnabled();
    private static final boolean AUTOGAIN_TECHNIQUE_ENABLED = Const.getAutogainTechniqueEnabled();
    private static final boolean DEBUG_FREQUENCY = Const.getDebugFrequency();
    private static final boolean DEBUG_POLARIZATION = Const.getDebugPolarization();
    private static final boolean DEBUG_CODE = Const.getDebugCode();
    /**
     * Longest gap in milliseconds between packets of one measurement before the watcher cuts the
     * measurement off.
     */
    private static final int WAIT_PERIOD_THRESHOLD_MS = Const.getWaitPeriodThreshold_ms();
    private static final boolean USE_PAYLOAD_WATCHER = true;

    /**
     * Capacity of processingQueue; post warns when the queue reaches MAX_SIZE - 1.
     */
    public static final int PROCESSING_QUEUE_MAX_SIZE = Const.getProcessingQueueMaxSize();
    /**
     * Yellow and red thresholds; post warns once each time the queue count rises past them.
     */
    private static final int PROCESSING_QUEUE_ALERT_SIZE = Const.getProcessingQueueAlertSize();
    private static final int PROCESSING_QUEUE_DANGEROUS_SIZE = Const.getProcessingQueueDangerousSize();
    private static final boolean MAINTAIN_CHANNEL_EQUALIZING = Const.getMaintainChannelEqualizing();
    /**
     * Minimum interval between repeated "queue is full" messages.
     */
    private static final int MAX_TIME_BETWEEN_FULL_QEUEUE_MSG_MS = 5000;

    /**
     * Static, so any instance sets it on a good packet; a poller reads it with
     * getDataPacketReceivedFlag and resets it with clearDataPacketReceivedFlag.
     */
    private static boolean dataPacketReceivedFlag = false;

    /**
     * whether a watcher thread is used to detect late or missing payloads
     */
    private final boolean usePayloadWatcher = cp.isProject();

    /**
     * Selects the online processing options and is the key under which the queue size is reported
     * to cp.
     */
    private int operationCode;
    private String opMnem;
    private Payload payload;
    /**
     * Filled only through post by the packet thread and the watcher; drained by getAbstractData.
     */
    private MSQueue processingQueue = new MSQueue(PROCESSING_QUEUE_MAX_SIZE);
    /**
     * Header of the payload now being processed; it must be set before process, because
     * processGoodPayload reads packet number, group counts and preface from it.
     */
    private DataPacketHeader dph;
    private MeasHeader measHeader = null;
    /**
     * Serial number of the last processed packet; compared only after prevStart has been set, so
     * the initial value never enters that check.
     */
    private long prevSerNo = Long.MAX_VALUE;
    /**
     * Start time of the last processed packet; a different start time marks a new measurement, and
     * null means no packet has been seen yet.
     */
    private TimeScale prevStart = null;
    private AbstractProgram program = null;
    private UniPacketPreface measPreface = null;
    /**
     * Group count the current measurement's preface expects; the last packet is the one whose
     * firstGroupNumber + groupsInPacket equals it.
     */
    private long numberOfGroups = Long.MIN_VALUE;
    /**
     * Starts true, so no marker is posted for a measurement that never began; it is false only
     * while a measurement is open and its groups are being posted.
     */
    private boolean endOfMeasurement = true;
    /**
     * True when the operation is an OpSpec_AbstractGeneralReception; it selects look headers and
     * the "look" or "group" wording in messages.
     */
    private boolean isLook = true;
    private String groupName = "look";
    private long lastGroupOffset_ms;
    private long numberOfGroupsSoFar;
    /**
     * Time of the last progress report to cp, used to limit reports to about one per second.
     */
    private long prevTimeOfGroupsSoFarReporting_ms;

    private PayloadWatcher payloadWatcher;

    /**
     * Lets post drop an end-of-measurement marker that directly follows another one.
     */
    private boolean prevWasEOMMarker = false;
    /**
     * Once set, getAbstractData stops waiting and returns null when the queue is empty.
     */
    private boolean finishing;

    /**
     * Lock shared by process, stop, premature end and the watcher's calls back in, so packet
     * handling and forced ends never interleave.
     */
    private final transient Object syncObj = new Object();
    /**
     * Queue count seen by the previous post or getAbstractData; post compares against it so
     * threshold warnings fire only on an upward crossing.
     */
    private transient int prevNumberInQueue;
    /**
     * Time of the last "queue full" message; zero means the next one is shown at once.
     */
    private transient long prevTimeOfQueueFullMessage;

    /**
     * Rejects operations that produce no data and null payloads; when cp.isProject() is true it
     * starts a watcher thread right away, so release must be called to end it.
     */
    public DataPayloadCracker(int operationCode, Payload payload) {
        if (!AllProcSteps.getOpProduceData(operationCode))
            throw new IllegalArgumentException("operationCode, " + operationCode +
                    ", does not produce data");
        if (payload == null)
            throw new IllegalArgumentException("payload is null");
        this.operationCode = operationCode;
        this.payload = payload;
        opMnem = AllProcSteps.getOpMnem(operationCode);
        if (usePayloadWatcher) {
            payloadWatcher = new PayloadWatcher(this);
            payloadWatcher.setWaitPeriod(WAIT_PERIOD_THRESHOLD_MS);
            payloadWatcher.start();
        }

    }

    public DataPacketHeader getDPH() {
        return dph;
    }

    /**
     * Must be called with the header of the current payload before each process call.
     */
    public void setDPH(DataPacketHeader value) {
        dph = value;
    }

    /**
     * Forces end of the currently running measurement. If the watcher thread
     * is no longer alive, it is restarted instead.
     */
    public void stopCurrentProgram() throws InterruptedException {
        // With a watcher, the stop goes through the watcher's event queue, so it is handled in
        // order after earlier commands. A dead watcher is replaced instead, and the open
        // measurement is only flagged as ended, with no marker posted. Without a watcher, the
        // measurement is ended at once if any packet has been seen.
        synchronized (syncObj) {
            if (usePayloadWatcher) {
                if (!payloadWatcher.isAlive()) {
                    endOfMeasurement = true;
                    payloadWatcher = new PayloadWatcher(this);
                    payloadWatcher.setWaitPeriod(WAIT_PERIOD_THRESHOLD_MS);
                    payloadWatcher.start();
                } else
                    payloadWatcher.commandStop(this);
            } else
                if (prevStart != null)
                    forceEndOfMeasurement(prevStart, /* stop= */ true);
        }
    }

    /**
     * Signals that the current measurement ended prematurely: posts the EOM marker
     * if it was not sent yet and sets endOfMeasurement flag
     */
    public void prematureEndOfMeasurement() throws InterruptedException {
        // Same dispatch as stopCurrentProgram, but the end is reported as caused by another
        // measurement starting, not as a forced stop.
        synchronized (syncObj) {
            if (usePayloadWatcher) {
                if (!payloadWatcher.isAlive()) {
                    endOfMeasurement = true;
                    payloadWatcher = new PayloadWatcher(this);
                    payloadWatcher.setWaitPeriod(WAIT_PERIOD_THRESHOLD_MS);
                    payloadWatcher.start();
                } else
                    payloadWatcher.commandPrematureEndOfMeasurement(this);
            } else
                if (prevStart != null)
                    signalPrematureEndOfMeasurement(prevStart);
        }
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the queue, payload, watcher and lock
     * with this instance. It returns null only if cloning fails.
     */
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return object;
    }

    /**
     * Sends the watcher a die command; the watcher first force-ends a measurement that was still
     * waiting for packets.
     */
    public void release() throws InterruptedException {
        if (usePayloadWatcher)
            payloadWatcher.commandDie(this);
    }

    public void finishing() {
        finishing = true;
    }

    /**
     * Until finishing is set, it keeps waiting in one-second slices until an object arrives. After
     * finishing it takes what is left in the queue and returns null once the queue is empty, which
     * tells the consumer that nothing more will come.
     */
    public Object getAbstractData() throws InterruptedException {
        Object object = null;
        while (object == null)
            if (finishing)
                if (processingQueue.isEmpty())
                    return null;
                else
                    object = processingQueue.pend(0);
            else
                object = processingQueue.pend(1000);
        // Records the count after removal, so the next post measures threshold crossings from the
        // drained level.
        prevNumberInQueue = processingQueue.howMany();
        cp.setProcessingQueueSize(operationCode, prevNumberInQueue);
        return object;
    }

    /**
     * A payload with an error, or an IOException while handling it, re-arms the watcher, so a
     * measurement with missing packets still ends by timeout. An "out" payload returns without any
     * watcher command.
     */
    public void process() throws InterruptedException {
        synchronized (syncObj) {
            try {
                if (payload.getError() == 0) {

                    if (payload.getOut())
                        return;

                    processGoodPayload();

                } else {
                    Util.showError(payload.getErrText());

                    if (usePayloadWatcher)
                        payloadWatcher.commandWatch(this);
                }
            } catch (IOException e) {
                Util.printThreadStackTrace(e);

                if (usePayloadWatcher)
                    payloadWatcher.commandWatch(this);
            }
        }
    }

    public static boolean getDataPacketReceivedFlag() {
        return dataPacketReceivedFlag;
    }

    public static void clearDataPacketReceivedFlag() {
        dataPacketReceivedFlag = false;
    }

    // ===  P R I V A T E ============================================================

    /**
     * Checks the packet sequence, starts a new measurement when needed and posts
     * the data groups of the packet to the processing queue
     */
    private void processGoodPayload() throws IOException, InterruptedException {

        // Cancels the pending timeout while this packet is handled; the packet is re-watched at
        // the end unless it closed the measurement.
        if (usePayloadWatcher)
            payloadWatcher.commandInterrupt(this);

        GeneralDataGroup group = null;
        MessageForDataProcessor msgForDataProcessor = null;

        AbstractDataPacketGenHeader genHeader = dph.getDataPacketGenHeader();
        UniPacketPreface packetPreface = dph.getPreface();
        long serNo = genHeader.getPacketNumber();
        TimeScale start = packetPreface.getStartTime();
        long firstGroupNumber = genHeader.getFirstGroupIndex();
        int groupsInPacket = genHeader.getNumOfGroups();
        long firstGroupOffset_ms = 0L;

        AbstractProgram operation = (AbstractProgram) packetPreface.getOperation();
        // && binds tighter than ||: raw data is saved when global saving is on, or when
        // per-program saving is on and the reception program itself enables it.
        boolean saveESCData = cp.getSaveRawDataEnabled() ||
                cp.getSaveRawDataPerProgramEnabled() &&
                        operation instanceof OpSpec_AbstractGeneralReception &&
                        ((OpSpec_AbstractGeneralReception) operation).getSaveRawDataEnabled();

        // The sequence checks only report; the packet is still processed. With a new start time,
        // anything but packet 1 means earlier packets were lost; for example, serNo 4 reports 3
        // missing. Within a running measurement it checks the group range first and then the
        // serial number continuity.
        if (prevStart == null || !prevStart.equals(start))
            if (serNo == 1) {
                // do nothing; new measurement will be created momentarily
            } else
                Util.showError("Missing packet(s) at the beginning: "
                        + (serNo - 1));
        else if (firstGroupNumber + groupsInPacket - 1 > numberOfGroups)
            Util.showError("Number of " + groupName + "s = " +
                    (firstGroupNumber + groupsInPacket - 1) +
                    " is more than maximum expected, " + numberOfGroups + " !");
        else if (serNo != prevSerNo + 1)
            Util.showError("Ser no = " + serNo + " but prev ser no = " + prevSerNo + " !");

        // An IllegalDataFieldException skips only the rest of this packet's groups; the serial and
        // start bookkeeping and the end check below still run.
        try {
            dataPacketReceivedFlag = true;

            // A change of start time opens a new measurement. If the old one never got its last
            // packet, it is closed first, so the consumer sees an end marker before the new
            // processor message.
            if (prevStart == null || !start.equals(prevStart)) {

                if (!endOfMeasurement) {
                    post(DataPayloadCracker.this, new EndOfMeasurementMarker());
                    cp.eventProgramFinished(measPreface.getSchedNumber(), measPreface.getProgNumber());
                    cp.setActiveOperation(-1);
                    showIncompleteMeasurement(prevStart);
                }

                Util.showMsg("New measurement starts, program# " + packetPreface.getProgNumber() +
                        ", time " + start.toTimestamp());
                cp.eventProgramStarted(packetPreface.getSchedNumber(), packetPreface.getProgNumber());
                cp.setActiveOperation(packetPreface.getProgram().getOperationCode());

                lastGroupOffset_ms = 0L;

                MeasGenHeader measGenHeader = new MeasGenHeader(0L, 0, true, 1);
                // A clone is used so the parameters extended below with saveESCData affect only
                // this measurement, not cp's global set.
                GenGlobalProcessingParameters globalParams = (GenGlobalProcessingParameters) cp.getGlobalProcessingParameters().clone();
                measHeader = AppSpecificForge.getMeasHeader(AppSpecificForge.getPreface(dph, globalParams), measGenHeader);
                program = packetPreface.getProgram();
                measPreface = packetPreface;
                isLook = dph.getPreface().getOperation() instanceof OpSpec_AbstractGeneralReception;
                groupName =  isLook ? "look" : "group";
                numberOfGroups = packetPreface.getNumberOfGroups();
                endOfMeasurement = false;
                numberOfGroupsSoFar = 0;
                // Setting the report time ten seconds back makes the first packet of the
                // measurement report progress at once, since the gap already exceeds one second.
                prevTimeOfGroupsSoFarReporting_ms = System.currentTimeMillis() - 10000L;

                MeasWriterParams writerParams = cp.getCommControl().getMeasWriterParams();

                // Either the program chooses the processing steps and the applied steps come from
                // the preface, or the online options for this operation are used with no applied
                // steps; the last flag tells the processor which case applies.
                if (Const.getDataProcessingDrivenByProgram()) {
                    int[] appliedProcSteps = packetPreface.getAppliedProcSteps();

                    msgForDataProcessor = new MessageForDataProcessor((AbstractProgram) packetPreface.getOperation(),
                                                                      program.getAllDataProcessing(),
                                                                      appliedProcSteps,
                                                                      saveESCData,
                                                                      globalParams,
                                                                      writerParams,
                                                                      false);
                } else
                    msgForDataProcessor = new MessageForDataProcessor((AbstractProgram) packetPreface.getOperation(),
                                                                      cp.getOnlineDataProcessingOptions(operationCode).getDataProcessing(),
                                                                      new int[0],
                                                                      saveESCData,
                                                                      globalParams,
                                                                      writerParams,
                                                                      true);

                // The key and value pair is added to the measurement's global processing
                // parameters, so downstream processing knows whether raw data is saved.
                String[][] addToGlobalPar = {{"saveESCData", "" + saveESCData}};
                measHeader.getPreface().getUniPreface().setGlobalProcessingParameters(globalParams, addToGlobalPar);

                // The preface gets CEQ data reduced to the program's unique frequencies when the
                // operation allows it and data exist, and an empty CEQ set otherwise, so the
                // header always carries an entry.
                if (MAINTAIN_CHANNEL_EQUALIZING) {
                    CEQData ceqData = cp.getCEQData();
                    if (AllProcSteps.getOpCEQDataPossible(operationCode) && ceqData != null && !ceqData.empty()) {
                        ceqData = ceqData.createMinimalCEQData(program.getUniqueFrequencyList_Hz());
                    } else {
                        ceqData = CEQData.getEmptyCEQData();
                    }
                    measHeader.getPreface().getUniPreface().putCEQData(ceqData);
                }
            }

            // After the measurement has ended, further packets with the same start time post no
            // groups, but they still update the sequence state.
            if (!endOfMeasurement) {

                numberOfGroupsSoFar += groupsInPacket;
                long currTime = System.currentTimeMillis();
                // For example, 250 groups so far out of 1000 expected reports 25 percent; reports
                // are spaced more than 1000 ms apart.
                if (currTime - prevTimeOfGroupsSoFarReporting_ms > 1000L) {
                    prevTimeOfGroupsSoFarReporting_ms = currTime;
                    cp.setPercentOfRunningProgramSoFar((int) (100 * ((double) numberOfGroupsSoFar / numberOfGroups)));
                }

                GeneralDataGroupHeader dgh = null;
                // One header object is reused for every group; each extract call overwrites its
                // fields.
                DataPacketGroupHeader dpgh = AppSpecificForge.getEmptyDataPacketGroupHeader(dph);

                // Groups begin right after the packet header; each group is its header followed by
                // dpgh.getDataSize() bytes of data.
                int offset = dph.getWholeBytesLength();
                if (DebugParam.debug) Util.showMsg("Packet# " + serNo + ", number of " + groupName + "s in packet, " + groupsInPacket);
                String msg = null;
                for (int i = 0; i < groupsInPacket; i++) {
                    msg = dpgh.extract(payload.getData(), offset);

                    if (DebugParam.debug)
                        Util.showMsg("Packet# " + serNo + ", " + groupName + "#/# " + i + "/" +
                                (firstGroupNumber + i) + ", offset_ms = " + dpgh.getStartOffset_ms());

                    // A non-null message from extract means a bad group header; throwing it
                    // abandons this group and every later group in the packet.
                    if (msg != null)
                        throw new IllegalDataFieldException("Packet# " + serNo + ", " + groupName + "#/# " + i + "/" +
                                (firstGroupNumber + i) + C.EOL + msg);

                    lastGroupOffset_ms = dpgh.getStartOffset_ms(firstGroupNumber + i);

                    if (i == 0) {
                        firstGroupOffset_ms = lastGroupOffset_ms;
                        // Checked once per packet. With 100 expected groups, first index 96 and 4
                        // groups give 100, which is accepted as the last packet, while first index
                        // 97 gives 101 and drops the whole packet.
                        if (firstGroupNumber + groupsInPacket > numberOfGroups)
                            throw new IllegalDataFieldException("Number of " + groupName + "s, " + (firstGroupNumber + groupsInPacket) + ", is greater than " +
                                    "calculated from program, " + numberOfGroups);
                    }

                    if (isLook) {
                        DataPacketLookHeader dplh = (DataPacketLookHeader) dpgh;
                        int freqOffset = 0;
                        boolean restrictedFreq = false;

                        // Listen-only looks always use restrictedFreq false; the flag is read only
                        // for other operations.
                        if (!dplh.isListenOnlyOperation())
                            restrictedFreq = dplh.getRestrictedFreqFlag();

                        // Attenuation and saturation are passed to the header only when the
                        // autogain technique is enabled; otherwise zero is passed.
                        if (AUTOGAIN_TECHNIQUE_ENABLED) {
                            dgh = AppSpecificForge
                                    .createDataGroupHeader(measHeader.getPreface(), firstGroupNumber + i, dplh.getStartOffset_ms(),
                                            freqOffset, restrictedFreq,
                                            0L,
                                            dplh.getRxAttenuation_dB(), dplh.getSaturation());
                        } else {
                            dgh = AppSpecificForge
                                    .createDataGroupHeader(measHeader.getPreface(), firstGroupNumber + i, dplh.getStartOffset_ms(),
                                            freqOffset, restrictedFreq,
                                            0L, 0);
                        }

                        // Runs after the header is built, so a debug mismatch drops this look and
                        // the rest of the packet before anything is posted.
                        checkLookAttr(packetPreface, dplh, firstGroupNumber + i);
                    } else {
                        // Non-look groups take a frequency offset of -1 and no
                        // restricted-frequency flag.
                        dgh = AppSpecificForge
                                .createDataGroupHeader(measHeader.getPreface(), firstGroupNumber + i, dpgh.getStartOffset_ms(firstGroupNumber + i),
                                        -1,
                                        false,
                                        0L, 0);
                    }

                    // Moves past the group header so createDataGroup reads from the first data
                    // byte of the group.
                    offset += dpgh.getWholeBytesLength();
                    group = AppSpecificForge.createDataGroup(dgh, payload.getData(), offset, true);

                    // The processor message goes out once, just before the first group of a new
                    // measurement, so the consumer is configured before any data arrives.
                    if (msgForDataProcessor != null) {
                        post(DataPayloadCracker.this, msgForDataProcessor);
                        msgForDataProcessor = null;
                    }

                    dgh.checksumError = payload.getChecksumError();
                    post(DataPayloadCracker.this, group);
                    // Moves to the next group header.
                    offset += dpgh.getDataSize();
                }
            }
        } catch (IllegalDataFieldException e) {
            Util.printThreadStackTrace(e);
        }

        // Updated even after a bad packet, so the next packet is checked against this one.
        prevSerNo = serNo;
        prevStart = start;

        // The last packet is recognised by its group range reaching numberOfGroups exactly. It
        // posts the marker and closes the measurement without re-arming the watcher.
        if (firstGroupNumber + groupsInPacket == numberOfGroups) {
            Util.showMsg("Last packet received, #" + serNo + C.EOL +
                    getExtraInfo(packetPreface, firstGroupOffset_ms));

            post(DataPayloadCracker.this, new EndOfMeasurementMarker());
            cp.eventProgramFinished(packetPreface.getSchedNumber(), packetPreface.getProgNumber());
            cp.setActiveOperation(-1);

            endOfMeasurement = true;
        } else if (!endOfMeasurement) {
            if (DebugParam.verboseLevel > 0)
                Util.showMsg("Packet received, #" + serNo + C.EOL +
                        getExtraInfo(packetPreface, firstGroupOffset_ms));

            // Arms the watcher: if no further packet or command arrives within the wait period,
            // the measurement is cut off.
            if (usePayloadWatcher)
                payloadWatcher.commandWatch(this);
        }

        cp.incSciencePacketCounter();
    }

    /**
     * Each check compares a field of the look header with the value the preface derives from the
     * group number. The frequency, polarization and code checks each run only under its own debug
     * flag, and polarization and code only for time-domain data.
     */
    private void checkLookAttr(UniPacketPreface preface, DataPacketLookHeader dataPacketLookHeader, long groupNumber)
        throws IllegalDataFieldException
    {
        if (DEBUG_FREQUENCY) {
            long freqFromPacket = dataPacketLookHeader.getSuggestedFrequency_Hz();
            // The calculated frequency goes through FD_GroupFrequency.UNITS and back, truncated by
            // the long casts, so it is compared at the same granularity as the packet field.
            long calcFreq = (long) U_Hz.get().convert(preface.getFrequencyByGroupNo_Hz(groupNumber), FD_GroupFrequency.UNITS);
            calcFreq = (long) FD_GroupFrequency.UNITS.convert(calcFreq, U_Hz.get());
            if (freqFromPacket != calcFreq)
                throw new IllegalDataFieldException("DataPayloadCracker.checkLookAttr(): frequency from packet, " + freqFromPacket +
                        "Hz, not equal to calculated one, " + calcFreq + "Hz");
        }

        if (POLARIZATION_ENABLED && DEBUG_POLARIZATION && preface.isTimeDomainData()) {
            int polFromPacket = dataPacketLookHeader.getPolarization();
            int calcPol = preface.getPolarizationByGroupNo(groupNumber);
            if (polFromPacket != calcPol)
                throw new IllegalDataFieldException("DataPayloadCracker.checkLookAttr(): polarization from packet, " + polFromPacket +
                        ", not equal to calculated one, " + calcPol);
        }

        if (DEBUG_CODE && preface.isTimeDomainData()) {
            int codeFromPacket = dataPacketLookHeader.getCode();
            int calcCode = preface.getCodeByGroupNo(groupNumber);
            if (codeFromPacket != calcCode)
                throw new IllegalDataFieldException("DataPayloadCracker.checkLookAttr(): code from packet, " + codeFromPacket +
                        ", not equal to calculated one, " + calcCode);
        }
    }

    /**
     * Builds the log suffix: operation name, program number, the start time advanced by the first
     * group's offset, the embedded application and its version, plus the schedule and RFIL
     * versions when those are maintained.
     */
    private String getExtraInfo(UniPacketPreface preface, long firstGroupOffset_ms) {
        AbstractProgram program = preface.getProgram();
        String progMode = program.getOperation().getName();

        TimeScale time = preface.getStartTime();
        time.add(Calendar.MILLISECOND, (int) firstGroupOffset_ms);

        String psVersion = isProgschedVersionMaintained ? ", PS " + preface.getProgSchedVersion() : "";
        String rfilVersion = isRFILVersionMaintained ? ", RFIL " + preface.getRFILVersion() : "";

        return progMode +
                ", Prog# " + preface.getProgNumber() +
                ", Time " + time.toTimestamp() +
                ", " + EMBEDDED_APPLICATION_NAME + " " + dph.getESCVersion() + psVersion + rfilVersion;
    }

    /**
     * Closes the open measurement for a timeout or stop. A timeout (stop false) acts only if
     * prevStart still equals the start time captured when watching began, so a late timeout from
     * an older measurement leaves a newer one alone. A stop acts on whatever is open. Nothing
     * happens if the measurement has already ended.
     */
    private void forceEndOfMeasurement(TimeScale startTime, boolean stop) throws InterruptedException {

        synchronized (syncObj) {

            if (!endOfMeasurement && (stop || prevStart.equals(startTime))) {

                if (!stop)
                    showIncompleteMeasurementDueToTimeout(startTime, WAIT_PERIOD_THRESHOLD_MS);
                else
                    showIncompleteMeasurementDueToStop(startTime);

                // dph is null only before any packet header has been set; the stop event is then
                // skipped, but the marker is still posted.
                if (dph != null) {
                    cp.eventProgramStopped(dph.getPreface().getSchedNumber(), dph.getPreface().getProgNumber());
                    cp.setActiveOperation(-1);
                }

                post(DataPayloadCracker.this, new EndOfMeasurementMarker());
                endOfMeasurement = true;
            }
        }
    }

    /**
     * Like a forced stop, but with no start-time match and a message blaming the start of another
     * measurement.
     */
    private void signalPrematureEndOfMeasurement(TimeScale startTime) throws InterruptedException {

        synchronized (syncObj) {

            if (!endOfMeasurement) {

                showIncompleteMeasurementDueToStartOfAnother(startTime);

                if (dph != null) {
                    cp.eventProgramStopped(dph.getPreface().getSchedNumber(), dph.getPreface().getProgNumber());
                    cp.setActiveOperation(-1);
                }

                post(DataPayloadCracker.this, new EndOfMeasurementMarker());
                endOfMeasurement = true;
            }
        }
    }

    /**
     * Static with an explicit cracker, so the watcher thread and the packet thread post through
     * the same bookkeeping. Null counts as a marker for deduplication. numberInQueue is read
     * before the object is added.
     */
    private static void post(DataPayloadCracker cracker, Object object) throws InterruptedException
    {
        // consecutive end-of-measurement markers are posted only once
        if (object == null || object instanceof EndOfMeasurementMarker)
            if (cracker.prevWasEOMMarker)
                return;
            else
                cracker.prevWasEOMMarker = true;
        else
            cracker.prevWasEOMMarker = false;

        int numberInQueue = cracker.processingQueue.howMany();

        // Warnings depend on where the previous count was. With an alert size of 100, going from
        // 100 to 101 warns once, and the next post, starting from 101, moves to the red check.
        // Messages are suppressed when disconnected or when streaming from a file.
        if (cracker.prevNumberInQueue <= PROCESSING_QUEUE_ALERT_SIZE) {
            if (numberInQueue > PROCESSING_QUEUE_ALERT_SIZE && cp.getCommControl().isConnected())
                if (!cp.getCommControl().getFileForStreamingEnabled()) // do not complain when reading from measurement files
                    Util.showError("Number of looks in " + cracker.opMnem + "_processing queue exceeds alert/yellow threshold (" + PROCESSING_QUEUE_ALERT_SIZE + ")");
            cracker.prevTimeOfQueueFullMessage = 0L;
        } else if (cracker.prevNumberInQueue <= PROCESSING_QUEUE_DANGEROUS_SIZE) {
            if (numberInQueue > PROCESSING_QUEUE_DANGEROUS_SIZE && cp.getCommControl().isConnected())
                if (!cp.getCommControl().getFileForStreamingEnabled()) // do not complain when reading from measurement files
                    Util.showError("Number of looks in " + cracker.opMnem + "_processing queue exceeds dangerous/red threshold (" + PROCESSING_QUEUE_DANGEROUS_SIZE + ")");
            cracker.prevTimeOfQueueFullMessage = 0L;
        } else if (numberInQueue == PROCESSING_QUEUE_MAX_SIZE - 1) {
            // Reached only when the previous count was above the red threshold; the full message
            // repeats at most every 5000 ms while the queue stays near capacity.
            long time = System.currentTimeMillis();
            if (time - cracker.prevTimeOfQueueFullMessage > MAX_TIME_BETWEEN_FULL_QEUEUE_MSG_MS || cracker.prevTimeOfQueueFullMessage == 0L) {
                if (cp.getCommControl().isConnected())
                    if (!cp.getCommControl().getFileForStreamingEnabled()) // do not complain when reading from measurement files
                        Util.showError(cracker.opMnem + "_processing queue is full (" + PROCESSING_QUEUE_MAX_SIZE + ") slow down expected");
                cracker.prevTimeOfQueueFullMessage = time;
            }
        }
        // Posted whether or not a warning fired; no data is dropped here.
        cracker.processingQueue.post(object, 0);
        // Stores the count before this post, which the next call uses to detect a crossing.
        cracker.prevNumberInQueue = numberInQueue;
        cp.setProcessingQueueSize(cracker.operationCode, cracker.prevNumberInQueue);
    }

    /**
     * Used when a new start time arrives before the previous measurement reached its last packet.
     */
    private static void showIncompleteMeasurement(TimeScale startOfMeasurement) {
        Util.showError("Incomplete data, start time " + startOfMeasurement.toHumanUT() + C.EOL +
                "Force End Of Measurement");
    }

    /**
     * Message for the watcher timeout path of forceEndOfMeasurement.
     */
    private static void showIncompleteMeasurementDueToTimeout(TimeScale startOfMeasurement, int timeGap_ms) {
        Util.showError("Due to large time gap between packets (>" + timeGap_ms + "ms) measurement " + C.EOL +
                "(" + startOfMeasurement.toHumanUT() + ") " +
                "will be immediately cut off");
    }

    private static void showIncompleteMeasurementDueToStartOfAnother(TimeScale startOfMeasurement) {
        Util.showError("Measurement started at " + startOfMeasurement.toHumanUT() +
                " ended prematurely");
    }

    private static void showIncompleteMeasurementDueToStop(TimeScale startOfMeasurement) {
        Util.showError("Currently running measurement was forcibly terminated " + C.EOL +
                "(" + startOfMeasurement.toHumanUT() + ") ");
    }

    // == Thread to deal with late or not coming at all payloads from CommControl ===========================================

    private class PayloadWatcher extends Thread {

        /**
         * Identity tokens compared with ==, so each command is recognised by reference, not by
         * value.
         */
        private final Object EVENT_WATCH = new Object();
        private final Object EVENT_INTERRUPT = new Object();
        private final Object EVENT_STOP = new Object();
        private final Object EVENT_PREMATURE_END_OF_MEASUREMENT = new Object();
        private final Object EVENT_DIE = new Object();

        private int waitPeriod_ms = WAIT_PERIOD_THRESHOLD_MS;
        /**
         * Holds up to five commands, each an array of the event, the cracker and a start-time
         * snapshot.
         */
        private MSQueue eventQueue = new MSQueue(5);
        private DataPayloadCracker masterCracker;

        PayloadWatcher(DataPayloadCracker masterCracker) {
            super(opMnem + "_watcher");
            // Runs above normal priority so timeouts are detected even while the packet and
            // processing threads are busy.
            setPriority(Thread.NORM_PRIORITY + 3);
            this.masterCracker = masterCracker;
        }

        /**
         * Loops until a die command or an interrupt. After a watch, the next wait is bounded by
         * waitPeriod_ms, and a null result then means neither a packet nor a command came in time,
         * so the measurement is cut off. After an interrupt, stop or timeout, the wait uses 0.
         */
        public void run() {
            int wait_ms = 0;
            Object event;
            // Starts as if the last command were an interrupt, so the first wait is 0 and nothing
            // times out before the first packet.
            Object prevEvent = EVENT_INTERRUPT;
            DataPayloadCracker cracker;
            TimeScale startTime = null;
            Object[] eventArray;

            while (true) {
                try {
                    cracker = masterCracker;
                    // The start time is kept across loops; a timeout uses the snapshot of the last
                    // command received, normally the watch that armed it.
                    if ((eventArray = (Object[]) eventQueue.pend(wait_ms)) != null) {
                        event = eventArray[0];
                        cracker = (DataPayloadCracker) eventArray[1];
                        startTime = (TimeScale) eventArray[2];
                    } else
                        event = null;

                    // A die during an active watch means the measurement is still open, so it is
                    // closed as stopped before the thread exits.
                    if (event == EVENT_DIE) {
                        if (prevEvent == EVENT_WATCH)
                            cracker.forceEndOfMeasurement(startTime, /* stop= */ true);
                        return;
                    } else if (event != null) {
                        if (event == EVENT_STOP)
                            cracker.forceEndOfMeasurement(startTime, /* stop= */ true);
                        else if (event == EVENT_PREMATURE_END_OF_MEASUREMENT)
                            cracker.signalPrematureEndOfMeasurement(startTime);
                        prevEvent = event;
                    } else {
                        // no event within the wait period: the measurement is cut off
                        cracker.forceEndOfMeasurement(startTime, /* stop= */ false);
                        prevEvent = EVENT_INTERRUPT;
                    }
                    // Premature-end commands, like watches, leave the timeout armed at
                    // waitPeriod_ms.
                    if (prevEvent == EVENT_INTERRUPT || prevEvent == EVENT_STOP)
                        wait_ms = 0;
                    else
                        wait_ms = waitPeriod_ms;
                } catch (Exception e) {
                    // Other exceptions are logged and the loop goes on; an interrupt ends the
                    // thread.
                    if (!(e instanceof InterruptedException))
                        Util.printThreadStackTrace(e);
                    else
                        return;
                }
            }
        }

        /**
         * Each command carries the calling cracker and a snapshot of prevStart taken at the moment
         * the command is sent.
         */
        private void commandWatch(DataPayloadCracker cracker)
                throws InterruptedException {
            eventQueue.post(new Object[]{EVENT_WATCH, cracker, getStartTime()}, 1);
        }

        private void commandInterrupt(DataPayloadCracker cracker)
                throws InterruptedException {
            eventQueue.post(new Object[]{EVENT_INTERRUPT, cracker, getStartTime()}, 1);
        }

        private void commandStop(DataPayloadCracker cracker)
                throws InterruptedException {
            eventQueue.post(new Object[]{EVENT_STOP, cracker, getStartTime()}, 1);
        }

        private void commandPrematureEndOfMeasurement(DataPayloadCracker cracker)
                throws InterruptedException {
            eventQueue.post(new Object[]{EVENT_PREMATURE_END_OF_MEASUREMENT, cracker, getStartTime()}, 1);
        }

        private void commandDie(DataPayloadCracker cracker)
                throws InterruptedException {
            eventQueue.post(new Object[]{EVENT_DIE, cracker, getStartTime()}, 1);
        }

        /**
         * Returns a clone of prevStart, or null before the first packet, so the start time a
         * timeout is tied to cannot change after the command is queued.
         */
        private TimeScale getStartTime() {
            TimeScale startTime = prevStart;
            return startTime != null ? (TimeScale) startTime.clone() : null;
        }

        /**
         * Affects only waits armed after the current pend returns.
         */
        private void setWaitPeriod(int waitPeriod_ms) {
            this.waitPeriod_ms = waitPeriod_ms;
        }
    }
}
