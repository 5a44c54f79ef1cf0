/*
 * Turns requests for application-specific programs, prefaces, headers, data groups, payloads,
 * panels and processors into calls on one subclass instance kept in a static field. An application
 * subclasses this class, implements the protected factory methods and installs the instance; each
 * public static front end then reads that field when it is called, so calling one before
 * installation fails with a NullPointerException. Most front ends pass their arguments on
 * unchanged and return the subclass's result as it is. A few add a step: the no-argument
 * getProgramOperations picks the latest version, the three-argument getScienceDataOperator
 * supplies no writer parameters, the header-based getEmptyDataPacketGroupHeader links the header
 * back, and createBrowseDataPanels and getWaitForHelloWorld never touch the subclass.
 */
package IxreDor.Data;

import General.DirOfArrivalCalc;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.TimeScale;

import IxreDor.AllProcSteps;
import IxreDor.Comm.BasicFramer;
import IxreDor.Comm.BasicParser;
import IxreDor.Comm.Payload;
import IxreDor.Comm.WaitForAnyActivity;
import IxreDor.Comm.WaitForHandshake;
import IxreDor.Const;
import IxreDor.Control.ESCConfigurationException;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ImposedRestrictionsIO;
import IxreDor.Control.SensorsDescIO;
import IxreDor.Data.HkData.ESCConfigConst;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.ESCAppDataProcessing;
import IxreDor.Data.Program.FD_OperationCode;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Data.SST.SSTs;
import IxreDor.Data.ScData.AbstractMeasurementWriter;
import IxreDor.Data.ScData.DataPacketHeader;
import IxreDor.Data.ScData.GHeader.AbstractDataPacketGenHeader;
import IxreDor.Data.ScData.Group.DataPacketGroupHeader;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Data.ScData.MeasHeader;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.MultibeamProcessor;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.ScienceDataOperator;
import IxreDor.Data.ScData.ScienceDataProcessor;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.Display.AbstractBrowsePanel;
import IxreDor.Display.AbstractHotPanel;
import IxreDor.Display.BrowseSoundingDataPanel;
import IxreDor.Display.DataPanelInterface;
import IxreDor.Display.HKHeaderPanelIx;
import IxreDor.Display.HotPacketCountersInterface;
import IxreDor.Display.IonogramFrame;
import IxreDor.Display.PrefaceGeneralPanel;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;
import IxreDor.Editors.SSTEditorsStatus;
import IxreDor.Editors.SSTListPanel;
import IxreDor.Editors.SSTManualEditorPanel;
import IxreDor.GeneralLayoutOptions;
import IxreDor.IxreDor_ControlPar;

import java.awt.Window;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JPanel;

/**
 * Factory of the application-specific structures, panels and payloads. Each program sets the
 * factory of its application once, at start, with {@link #setApplicationSpecificForge}; the
 * static methods then hand each request on to it.
 */
public abstract class AppSpecificForge {

    /** The factory of the running application */
    private static AppSpecificForge forge;

    /**
     * A plain static assignment: a second call replaces the factory for every later front-end
     * call, and passing null makes later front ends throw NullPointerException.
     */
    public static void setApplicationSpecificForge(AppSpecificForge applicationSpecificForge) {
        forge = applicationSpecificForge;
    }

    //---------- methods each application implements

    protected abstract AbstractProgram getApplicationSpecificNullProgram();
    /**
     * Separate from the null program above; whether a program counts as empty is decided by
     * isEmptyApplicationSpecificProgram, which isEmptyProgram forwards to.
     */
    protected abstract AbstractProgram getApplicationSpecificEmptyProgram();
    /**
     * The int operation code picks one built-in default; the same kind of code is passed to
     * getProgramEditor.
     */
    protected abstract AbstractProgram getApplicationSpecificBuiltInDefaultProgram(int operationCode);
    protected abstract boolean isEmptyApplicationSpecificProgram(AbstractProgram program);
    /**
     * AllSSTs fills each slot, and each SST it reads from a stream, with the result of this method
     * and then extracts bytes into it, so a shared instance would let one extract overwrite
     * another slot.
     */
    protected abstract AbstractSST getApplicationSpecificEmptySST();
    protected abstract AbstractCampaign getApplicationSpecificEmptyCampaign();
    protected abstract FieldStruct getApplicationSpecificEmptySSTCondition();
    /**
     * Receives the listener and parent window exactly as getProgramEditor was given them.
     */
    protected abstract ProgramEditor getApplicationSpecificProgramEditor(int operationCode, ProgramEditorListener programEditorListener, Window parent);
    protected abstract FD_AbstractOpOption getApplicationSpecificOperationOptionDesc(int opcode);
    protected abstract JPanel getApplicationSpecificSplashPanel();
    protected abstract JPanel createApplicationSpecificSplashPanel();
    /**
     * The parser reads from the stream passed to getParser; the framer below writes to the one
     * passed to getFramer.
     */
    protected abstract BasicParser getApplicationSpecificParser(InputStream is);
    protected abstract BasicFramer getApplicationSpecificFramer(OutputStream os);
    /**
     * Two overloads, one taking a time and one not; getPayloadPM picks between them by its own
     * arguments.
     */
    protected abstract Payload getApplicationSpecificPayloadPM();
    protected abstract Payload getApplicationSpecificPayloadPM(TimeScale time);
    protected abstract MultibeamProcessor getApplicationSpecificMultibeamProcessor();
    /**
     * A writer is chosen either from a program or from an output format number; the two overloads
     * share one name.
     */
    protected abstract AbstractMeasurementWriter getApplicationSpecificWriter(AbstractProgram operation);
    protected abstract AbstractMeasurementWriter getApplicationSpecificWriter(int outputFormat);
    /**
     * writerParams may be null: the three-argument getScienceDataOperator passes null, so an
     * implementation has to accept it.
     */
    protected abstract ScienceDataOperator getApplicationSpecificScienceDataOperator(int dataProcStepNumber, AbstractProgram program, GenGlobalProcessingParameters globalParam, MeasWriterParams writerParams);
    protected abstract AbstractHotPanel createApplicationSpecificAbstractHotPanel(int dataProcStepIdent);
    protected abstract HotDataViewer getApplicationSpecificCustomDataViewer(int operation, int dataProcStep);
    protected abstract Payload getApplicationSpecificDataProduciblePayload(int operation);
    protected abstract Payload getApplicationSpecificPayloadStop();
    protected abstract Payload getApplicationSpecificPayloadLoadProg(int progNumber, AbstractProgram program);
    protected abstract Payload getApplicationSpecificPayloadStartProg(int progNumber);
    /**
     * Takes a schedule number, while the start request below takes a value named as an index;
     * AllSchedules converts between the two by adding or taking away one.
     */
    protected abstract Payload getApplicationSpecificPayloadLoadSchedule(int schedNumber, Schedule schedule);
    protected abstract Payload getApplicationSpecificPayloadStartSchedule(int schedIndex);
    protected abstract Payload getApplicationSpecificPayloadAddSST(AbstractSST sst);
    protected abstract Payload getApplicationSpecificPayloadBulkSSTs(SSTs ssts);
    protected abstract Payload getApplicationSpecificPayloadFlushSSTQueue();
    protected abstract AbstractProgramPar getApplicationSpecificProgramPar();
    /**
     * Each not-versioned request comes in two overloads, one without a version and one with a
     * version number.
     */
    protected abstract Upgradeable getApplicationSpecificNotVersionedSEHKData();
    protected abstract Upgradeable getApplicationSpecificNotVersionedSEHKData(int version);
    protected abstract AbstractProgramPar getApplicationSpecificNotVersionedProgramPar();
    protected abstract AbstractProgramPar getApplicationSpecificNotVersionedProgramPar(int version);
    protected abstract FieldStruct[] getApplicationSpecificProgramOperations(int version);
    protected abstract FieldStruct[] getApplicationSpecificHKData();
    protected abstract ProField[] getApplicationSpecificVHKData();
    protected abstract FD_OperationCode getApplicationSpecificOperationCodeDesc();
    protected abstract FieldDesc getApplicationSpecificProgramVersionDesc();
    /**
     * getProgramOperations() takes the last element as the latest version, so the array must be
     * non-empty and its newest version placed last.
     */
    protected abstract int[] getApplicationSpecificProgramVersions();
    protected abstract FieldDesc getApplicationSpecificPrefaceVersionDesc();
    protected abstract ProField[] getApplicationSpecificPrograms();
    protected abstract ProField[] getApplicationSpecificPrefaces();
    protected abstract AbstractProgram getApplicationSpecificNotVersionedProgram();
    protected abstract AbstractProgram getApplicationSpecificNotVersionedProgram(int version);
    protected abstract UniPreface getApplicationSpecificNotVersionedPreface();
    protected abstract UniPreface getApplicationSpecificNotVersionedPreface(int version);
    protected abstract AbstractPacketPreface getApplicationSpecificEmptyPacketPreface();
    /**
     * The seven values go in unchanged from getPacketPreface.
     */
    protected abstract AbstractPacketPreface getApplicationSpecificPacketPreface(int version, int esc, TimeScale ts, int schedNum, int progNum, AbstractProgram program, ESCAppDataProcessing escDataProcessing);
    protected abstract AbstractScPreface getApplicationSpecificEmptyPreface();
    /**
     * getEmptyDataPacketGroupHeader(DataPacketHeader) later reads the program from a packet
     * header's preface, so prefaces tied to headers need a program set.
     */
    protected abstract AbstractScPreface getApplicationSpecificPreface(DataPacketHeader dph, GenGlobalProcessingParameters gpp);
    protected abstract AbstractScPreface getApplicationSpecificFakedPreface(AbstractProgram program, int[] appliedProcSteps);
    protected abstract AbstractDataPacketGenHeader getApplicationSpecificEmptyDataPacketGenHeader(int packetType);
    protected abstract AbstractDataPacketGenHeader getApplicationSpecificDefaultDataPacketGenHeader(int packetType);
    protected abstract DataPacketGroupHeader getApplicationSpecificEmptyDataPacketGroupHeader(AbstractProgram program);
    /**
     * The longer overload adds attenuation and saturation between the start offset and the
     * frequency; the shared arguments keep the same order.
     */
    protected abstract DataPacketGroupHeader getApplicationSpecificDataPacketGroupHeader(DataPacketHeader gdph, int startOffset_ms, int attenuation, int saturation, long freq, int polarization, int code);
    protected abstract DataPacketGroupHeader getApplicationSpecificDataPacketGroupHeader(DataPacketHeader gdph, int startOffset_ms, long freq, int polarization, int code);
    protected abstract DataPacketHeader getApplicationSpecificEmptyDataPacketHeader(int packetType);
    protected abstract MeasHeader getApplicationSpecificMeasHeader();
    protected abstract MeasHeader getApplicationSpecificMeasHeader(AbstractScPreface preface, MeasGenHeader mgh);
    /**
     * The second overload adds attenuation_dB just before saturation; both are ints side by side,
     * so swapping them compiles yet changes the meaning.
     */
    protected abstract GeneralDataGroupHeader createApplicationSpecificDataGroupHeader(AbstractScPreface gsp, long groupNumber, long startOffset_ms, int freqOffset, boolean restrictedFreq, long heightStart_m, int saturation);
    protected abstract GeneralDataGroupHeader createApplicationSpecificDataGroupHeader(AbstractScPreface gsp, long groupNumber, long startOffset_ms, int freqOffset, boolean restrictedFreq, long heightStart_m, int attenuation_dB, int saturation);
    /**
     * includeDataSize is passed on from createDataGroup for the application to interpret; reading
     * starts at position in inputBuffer.
     */
    protected abstract GeneralDataGroup createApplicationSpecificDataGroup(GeneralDataGroupHeader gdgh, byte[] inputBuffer, int position, boolean includeDataSize);
    protected abstract GeneralDataGroup createApplicationSpecificDataGroup(AbstractScPreface gsp, byte[] inputBuffer, int position);
    protected abstract GeneralDataGroup createApplicationSpecificLook(LookHeader lh, double[][] re_im);
    protected abstract boolean getApplicationSpecificReadCCSDSStreamEnabled();
    protected abstract HotPacketCountersInterface getApplicationSpecificHotPacketCountersInterface();
    protected abstract FieldDesc getApplicationSpecificDPIndexFieldDesc(int operationCode);
    protected abstract String[] getApplicationSpecificDataTypeNames(int operationCode);
    protected abstract AbstractHotPanel[] createApplicationSpecificHotDataPanels(int operationCode);
    protected abstract String[] getApplicationSpecificGroupDataTypeNames();
    protected abstract DataPanelInterface[] createApplicationSpecificGroupDataPanels();
    protected abstract Class<?> getApplicationSpecificDataType(int operationCode, int processingStepCode);
    protected abstract String getApplicationSpecificDataTypeName(int operationCode, int processingStepCode);
    protected abstract Payload createApplicationSpecificPayloadRequestConf();
    protected abstract Payload createApplicationSpecificPayloadStateStandby();
    protected abstract Payload createApplicationSpecificPayloadStateDiag();
    protected abstract Payload createApplicationSpecificPayloadStateOper();
    protected abstract Payload createApplicationSpecificPayloadCmdBus(int antenna, String reference);
    protected abstract GenImposedRestrictions getApplicationSpecificEmptyImposedRestrictions();
    protected abstract Payload createApplicationSpecificPayloadCmdBus(byte[] data);
    protected abstract Payload createApplicationSpecificPayloadPCICmd(byte[] data);
    protected abstract Payload getApplicationSpecificPayloadCleanRestFreq();
    protected abstract Payload getApplicationSpecificPayloadLoadRestFreqList(GenImposedRestrictions imposedRestrictions);
    protected abstract GeneralDataGroup getApplicationSpecificEmptyDataGroup(AbstractScPreface preface);
    protected abstract AbstractWaveform getApplicationSpecificEmptyWaveform();
    protected abstract HKHeaderPanelIx getApplicationSpecificHKHeaderPanel();
    protected abstract DirOfArrivalCalc getApplicationSpecificDirOfArrivalCalc(UniPreface preface);
    protected abstract ImposedRestrictionsIO getApplicationSpecificImposedRestrictionsIO();
    protected abstract SensorsDescIO getApplicationSpecificSensorsDescIO();
    /**
     * May throw IllegalDataFieldException for entries it rejects; AllSchedules.readObject turns
     * that into an IOException naming the schedule number.
     */
    protected abstract Schedule getApplicationSpecificSchedule(int maxDuration_ms, ScheduleEntry[] se) throws IllegalDataFieldException;
    protected abstract SSTManualEditorPanel getApplicationSpecificSSTManualEditorPanel(IxreDor_ControlPar cp, ProgSched progsched, SSTListPanel campaignPanel, SSTEditorsStatus status);
    protected abstract GenPersistentStateOptions getApplicationSpecificPersistentStateOptions(String name);
    protected abstract PrefaceGeneralPanel getApplicationSpecificPrefacePanel();
    protected abstract IonogramFrame getApplicationSpecificIonogramFrame();
    protected abstract ScienceDataProcessor getApplicationSpecificScienceDataProcessor(int operation, DataProducer dataProducer, DataConsumer dataConsumer);
    protected abstract ScienceDataProcessor getApplicationSpecificScienceDataProcessor(int operation, DataProducer dataProducer, DataConsumer dataConsumer, HotDataViewer dataViewer);
    protected abstract GeneralLayoutOptions getApplicationSpecificLayoutOptions(String name);
    protected abstract GenGlobalProcessingParameters getApplicationSpecificGlobalProcessingParameters();
    protected abstract GenGlobalProcessingParameters getApplicationSpecificOfflineGlobalProcessingParameters(String name);
    protected abstract ESCConfigConst.Card[] getApplicationSpecificESCConfigCards();
    protected abstract ESCConfigurationException getApplicationSpecificESCConfigationException(String s);
    protected abstract Payload getApplicationSpecificPayloadBootEmbedded();
    protected abstract ProField[] createApplicationSpecificVSEHKData();

    //---------- front ends

    public static AbstractProgram getNullProgram() {
        // The forge field is read at the moment of the call, so this reflects the latest
        // setApplicationSpecificForge.
        return forge.getApplicationSpecificNullProgram();
    }

    public static AbstractProgram getEmptyProgram() {
        // Returns whatever the application builds; any check for emptiness goes through
        // isEmptyProgram.
        return forge.getApplicationSpecificEmptyProgram();
    }

    public static AbstractProgram getBuiltInDefaultProgram(int operationCode) {
        return forge.getApplicationSpecificBuiltInDefaultProgram(operationCode);
    }

    public static boolean isEmptyProgram(AbstractProgram program) {
        // Nothing here inspects the program; the answer is the application's own test.
        return forge.isEmptyApplicationSpecificProgram(program);
    }

    public static AbstractSST getEmptySST() {
        // AllSSTs calls this in its constructor and during deserialization, so SST lists cannot be
        // built or read before the factory is installed.
        return forge.getApplicationSpecificEmptySST();
    }

    public static AbstractCampaign getEmptyCampaign() {
        return forge.getApplicationSpecificEmptyCampaign();
    }

    public static FD_AbstractOpOption getOperationOptionDesc(int opcode) {
        // The option description comes from the application for this operation code.
        return forge.getApplicationSpecificOperationOptionDesc(opcode);
    }

    public static JPanel getSplashPanel() {
        // Forwards to getApplicationSpecificSplashPanel, not to
        // createApplicationSpecificSplashPanel.
        return forge.getApplicationSpecificSplashPanel();
    }

    public static BasicParser getParser(InputStream is) {
        // The stream goes in unchanged; the parser reads from it.
        return forge.getApplicationSpecificParser(is);
    }

    public static BasicFramer getFramer(OutputStream os) {
        // The stream goes in unchanged; the framer writes to it.
        return forge.getApplicationSpecificFramer(os);
    }

    public static Payload getPayloadPM() {
        // The overload without a time.
        return forge.getApplicationSpecificPayloadPM();
    }

    public static Payload getPayloadPM(TimeScale time) {
        // The overload with a time; the time goes in unchanged.
        return forge.getApplicationSpecificPayloadPM(time);
    }

    public static MultibeamProcessor getMultibeamProcessor() {
        return forge.getApplicationSpecificMultibeamProcessor();
    }

    public static AbstractMeasurementWriter getWriter(AbstractProgram operation) {
        // Writer chosen from the program; the overload below chooses from an output format number.
        return forge.getApplicationSpecificWriter(operation);
    }

    public static AbstractMeasurementWriter getWriter(int outputFormat) {
        return forge.getApplicationSpecificWriter(outputFormat);
    }

    public static ScienceDataOperator getScienceDataOperator(int dataProcStepNumber, AbstractProgram program, GenGlobalProcessingParameters globalParam, MeasWriterParams writerParams) {
        // The full form; the three-argument overload further down calls this with writerParams
        // null.
        return forge.getApplicationSpecificScienceDataOperator(dataProcStepNumber, program, globalParam, writerParams);
    }

    public static Payload getDataProduciblePayload(int operation) {
        // The operation code is passed as given; no check here that the operation produces data,
        // unlike createBrowseDataPanels.
        return forge.getApplicationSpecificDataProduciblePayload(operation);
    }

    public static Payload getPayloadStop() {
        return forge.getApplicationSpecificPayloadStop();
    }

    public static Payload getPayloadLoadProg(int progNumber, AbstractProgram program) {
        // The program number and the program travel together into one payload.
        return forge.getApplicationSpecificPayloadLoadProg(progNumber, program);
    }

    public static Payload getPayloadStartProg(int progNumber) {
        return forge.getApplicationSpecificPayloadStartProg(progNumber);
    }

    public static Payload getPayloadLoadSchedule(int schedNumber, Schedule schedule) {
        // schedNumber is a number as AllSchedules.indexToNumber gives it, so the slot at index 0
        // is schedule 1.
        return forge.getApplicationSpecificPayloadLoadSchedule(schedNumber, schedule);
    }

    public static Payload getPayloadStartSchedule(int schedIndex) {
        // The argument is named as an index, unlike the schedule number taken by
        // getPayloadLoadSchedule; numberToIndex(1) is 0.
        return forge.getApplicationSpecificPayloadStartSchedule(schedIndex);
    }

    public static Payload getPayloadAddSST(AbstractSST sst) {
        // One SST per payload.
        return forge.getApplicationSpecificPayloadAddSST(sst);
    }

    public static Payload getPayloadFlushSSTQueue() {
        return forge.getApplicationSpecificPayloadFlushSSTQueue();
    }

    public static AbstractProgramPar getProgramPar() {
        // A program parameter object from the application, independent of any version.
        return forge.getApplicationSpecificProgramPar();
    }

    public static Upgradeable getNotVersionedSEHKData() {
        return forge.getApplicationSpecificNotVersionedSEHKData();
    }

    public static Upgradeable getNotVersionedSEHKData(int version) {
        // The overload with a version number.
        return forge.getApplicationSpecificNotVersionedSEHKData(version);
    }

    public static AbstractProgramPar getNotVersionedProgramPar() {
        return forge.getApplicationSpecificNotVersionedProgramPar();
    }

    public static AbstractProgramPar getNotVersionedProgramPar(int version) {
        // The overload with a version number.
        return forge.getApplicationSpecificNotVersionedProgramPar(version);
    }

    public static FieldStruct[] getProgramOperations(int version) {
        // version picks the set of operations; the no-argument overload further down calls this
        // with the latest version.
        return forge.getApplicationSpecificProgramOperations(version);
    }

    public static FieldStruct[] getHKData() {
        return forge.getApplicationSpecificHKData();
    }

    public static ProField[] getVHKData() {
        return forge.getApplicationSpecificVHKData();
    }

    public static FieldDesc getProgramVersionDesc() {
        return forge.getApplicationSpecificProgramVersionDesc();
    }

    public static int[] getProgramVersions() {
        // getProgramOperations() relies on the last element being the newest version.
        return forge.getApplicationSpecificProgramVersions();
    }

    public static FieldDesc getPrefaceVersionDesc() {
        return forge.getApplicationSpecificPrefaceVersionDesc();
    }

    public static ProField[] getPrograms() {
        return forge.getApplicationSpecificPrograms();
    }

    public static ProField[] getPrefaces() {
        return forge.getApplicationSpecificPrefaces();
    }

    public static AbstractProgram getNotVersionedProgram() {
        return forge.getApplicationSpecificNotVersionedProgram();
    }

    public static AbstractProgram getNotVersionedProgram(int version) {
        // The overload with a version number.
        return forge.getApplicationSpecificNotVersionedProgram(version);
    }

    public static UniPreface getNotVersionedPreface() {
        return forge.getApplicationSpecificNotVersionedPreface();
    }

    public static UniPreface getNotVersionedPreface(int version) {
        // The overload with a version number.
        return forge.getApplicationSpecificNotVersionedPreface(version);
    }

    public static AbstractPacketPreface getEmptyPacketPreface() {
        return forge.getApplicationSpecificEmptyPacketPreface();
    }

    public static AbstractPacketPreface getPacketPreface(int version, int esc, TimeScale ts, int schedNum, int progNum, AbstractProgram program, ESCAppDataProcessing escDataProcessing) {
        // Seven values pass straight through to the application in the same order.
        return forge.getApplicationSpecificPacketPreface(version, esc, ts, schedNum, progNum, program, escDataProcessing);
    }

    public static AbstractScPreface getEmptyPreface() {
        return forge.getApplicationSpecificEmptyPreface();
    }

    public static AbstractScPreface getPreface(DataPacketHeader dph, GenGlobalProcessingParameters gpp) {
        // Both the packet header and the processing parameters go in unchanged.
        return forge.getApplicationSpecificPreface(dph, gpp);
    }

    public static AbstractScPreface getFakedPreface(AbstractProgram program, int[] appliedProcSteps) {
        // Program and applied steps pass straight in; no packet is read to build this preface.
        return forge.getApplicationSpecificFakedPreface(program, appliedProcSteps);
    }

    public static AbstractDataPacketGenHeader getDefaultDataPacketGenHeader(int packetType) {
        return forge.getApplicationSpecificDefaultDataPacketGenHeader(packetType);
    }

    public static DataPacketGroupHeader getEmptyDataPacketGroupHeader(AbstractProgram program) {
        // The header overload further down builds on this and then links the packet header.
        return forge.getApplicationSpecificEmptyDataPacketGroupHeader(program);
    }

    public static DataPacketGroupHeader getDataPacketGroupHeader(DataPacketHeader gdph, int startOffset_ms, int attenuation, int saturation, long freq, int polarization, int code) {
        // The longer overload, carrying attenuation and saturation as well.
        return forge.getApplicationSpecificDataPacketGroupHeader(gdph, startOffset_ms, attenuation, saturation, freq, polarization, code);
    }

    public static DataPacketGroupHeader getDataPacketGroupHeader(DataPacketHeader gdph, int startOffset_ms, long freq, int polarization, int code) {
        // The shorter overload, without attenuation and saturation.
        return forge.getApplicationSpecificDataPacketGroupHeader(gdph, startOffset_ms, freq, polarization, code);
    }

    public static DataPacketHeader getEmptyDataPacketHeader(int packetType) {
        return forge.getApplicationSpecificEmptyDataPacketHeader(packetType);
    }

    public static MeasHeader getMeasHeader() {
        return forge.getApplicationSpecificMeasHeader();
    }

    public static MeasHeader getMeasHeader(AbstractScPreface preface, MeasGenHeader mgh) {
        // Built from a science preface and a general measurement header, both passed on unchanged.
        return forge.getApplicationSpecificMeasHeader(preface, mgh);
    }

    public static GeneralDataGroupHeader createDataGroupHeader(AbstractScPreface gsp, long groupNumber, long startOffset_ms, int freqOffset, boolean restrictedFreq, long heightStart_m, int saturation) {
        // The overload without attenuation_dB.
        return forge.createApplicationSpecificDataGroupHeader(gsp, groupNumber, startOffset_ms, freqOffset, restrictedFreq, heightStart_m, saturation);
    }

    public static GeneralDataGroupHeader createDataGroupHeader(AbstractScPreface gsp, long groupNumber, long startOffset_ms, int freqOffset, boolean restrictedFreq, long heightStart_m, int attenuation_dB, int saturation) {
        // The overload with attenuation_dB just before saturation.
        return forge.createApplicationSpecificDataGroupHeader(gsp, groupNumber, startOffset_ms, freqOffset, restrictedFreq, heightStart_m, attenuation_dB, saturation);
    }

    public static GeneralDataGroup createDataGroup(GeneralDataGroupHeader gdgh, byte[] inputBuffer, int position, boolean includeDataSize) {
        // Reads from inputBuffer starting at position; the header and flag go to the application
        // unchanged.
        return forge.createApplicationSpecificDataGroup(gdgh, inputBuffer, position, includeDataSize);
    }

    public static GeneralDataGroup createDataGroup(AbstractScPreface gsp, byte[] inputBuffer, int position) {
        // Built from a preface instead of a group header; buffer and position pass straight in.
        return forge.createApplicationSpecificDataGroup(gsp, inputBuffer, position);
    }

    public static GeneralDataGroup createLook(LookHeader lh, double[][] re_im) {
        // The look header and the real/imaginary array go in unchanged; the application decides
        // how the array is laid out.
        return forge.createApplicationSpecificLook(lh, re_im);
    }

    public static boolean getReadCCSDSStreamEnabled() {
        return forge.getApplicationSpecificReadCCSDSStreamEnabled();
    }

    public static String[] getDataTypeNames(int operationCode) {
        // Names of the data types produced for an operation code, as the application lists them.
        return forge.getApplicationSpecificDataTypeNames(operationCode);
    }

    public static AbstractHotPanel[] createHotDataPanels(int operationCode) {
        return forge.createApplicationSpecificHotDataPanels(operationCode);
    }

    public static String[] getGroupDataTypeNames() {
        return forge.getApplicationSpecificGroupDataTypeNames();
    }

    public static DataPanelInterface[] createGroupDataPanels() {
        return forge.createApplicationSpecificGroupDataPanels();
    }

    public static Class<?> getDataType(int operationCode, int processingStepCode) {
        // Operation code and processing-step code together select the data type class.
        return forge.getApplicationSpecificDataType(operationCode, processingStepCode);
    }

    public static String getDataTypeName(int operationCode, int processingStepCode) {
        return forge.getApplicationSpecificDataTypeName(operationCode, processingStepCode);
    }

    public static Payload createPayloadRequestConf() {
        return forge.createApplicationSpecificPayloadRequestConf();
    }

    public static Payload createPayloadStateStandby() {
        return forge.createApplicationSpecificPayloadStateStandby();
    }

    public static Payload createPayloadStateDiag() {
        return forge.createApplicationSpecificPayloadStateDiag();
    }

    public static Payload createPayloadStateOper() {
        return forge.createApplicationSpecificPayloadStateOper();
    }

    public static Payload createPayloadCmdBus(int antenna, String reference) {
        // The CmdBus overload built from an antenna number and a reference string.
        return forge.createApplicationSpecificPayloadCmdBus(antenna, reference);
    }

    public static GenImposedRestrictions getEmptyImposedRestrictions() {
        return forge.getApplicationSpecificEmptyImposedRestrictions();
    }

    public static Payload createPayloadCmdBus(byte[] data) {
        // The CmdBus overload built from raw bytes passed in as they are.
        return forge.createApplicationSpecificPayloadCmdBus(data);
    }

    public static Payload getPayloadCleanRestFreq() {
        return forge.getApplicationSpecificPayloadCleanRestFreq();
    }

    public static Payload getPayloadLoadRestFreqList(GenImposedRestrictions imposedRestrictions) {
        // The restrictions go in unchanged to build a payload loading the restricted-frequency
        // list.
        return forge.getApplicationSpecificPayloadLoadRestFreqList(imposedRestrictions);
    }

    public static GeneralDataGroup getEmptyDataGroup(AbstractScPreface preface) {
        return forge.getApplicationSpecificEmptyDataGroup(preface);
    }

    public static DirOfArrivalCalc getDirOfArrivalCalc(UniPreface preface) {
        // The calculator is built for the given preface.
        return forge.getApplicationSpecificDirOfArrivalCalc(preface);
    }

    public static ImposedRestrictionsIO getImposedRestrictionsIO() {
        return forge.getApplicationSpecificImposedRestrictionsIO();
    }

    public static SensorsDescIO getSensorsDescIO() {
        // By the SensorsDescIO contract, the returned object's read gives null when the
        // description cannot be read.
        return forge.getApplicationSpecificSensorsDescIO();
    }

    public static Schedule getSchedule(int maxDuration_ms, ScheduleEntry[] se) throws IllegalDataFieldException {
        // AllSchedules.readObject calls this with the stored duration and rebuilt entries; the
        // checked exception reaches the caller unchanged.
        return forge.getApplicationSpecificSchedule(maxDuration_ms, se);
    }

    public static GenPersistentStateOptions getPersistentStateOptions(String name) {
        // The name goes to the application, which decides what options it names.
        return forge.getApplicationSpecificPersistentStateOptions(name);
    }

    public static IonogramFrame getIonogramFrame() {
        return forge.getApplicationSpecificIonogramFrame();
    }

    public static ScienceDataProcessor getScienceDataProcessor(int operation, DataProducer dataProducer, DataConsumer dataConsumer) {
        return forge.getApplicationSpecificScienceDataProcessor(operation, dataProducer, dataConsumer);
    }

    public static ScienceDataProcessor getScienceDataProcessor(int operation, DataProducer dataProducer, DataConsumer dataConsumer, HotDataViewer dataViewer) {
        // The overload that also takes a viewer for the data.
        return forge.getApplicationSpecificScienceDataProcessor(operation, dataProducer, dataConsumer, dataViewer);
    }

    public static GeneralLayoutOptions getLayoutOptions(String name) {
        return forge.getApplicationSpecificLayoutOptions(name);
    }

    public static GenGlobalProcessingParameters getGlobalProcessingParameters() {
        return forge.getApplicationSpecificGlobalProcessingParameters();
    }

    public static GenGlobalProcessingParameters getOfflineGlobalProcessingParameters(String name) {
        // Offline parameters are selected by name; the no-argument form above has no name.
        return forge.getApplicationSpecificOfflineGlobalProcessingParameters(name);
    }

    public static ESCConfigConst.Card[] getESCConfigCards() {
        return forge.getApplicationSpecificESCConfigCards();
    }

    public static Payload getPayloadBootEmbedded() {
        return forge.getApplicationSpecificPayloadBootEmbedded();
    }

    /**
     * @return the operations of the latest program version
     */
    public static FieldStruct[] getProgramOperations() {
        // Picks the last listed version: with versions {1, 2, 3} this calls
        // getProgramOperations(3); an empty array throws ArrayIndexOutOfBoundsException.
        int[] versions = getProgramVersions();
        return getProgramOperations(versions[versions.length - 1]);
    }

    public static ScienceDataOperator getScienceDataOperator(int dataProcStepNumber, AbstractProgram program,
                                                             GenGlobalProcessingParameters globalParam) {
        // Passes null writer parameters to the four-argument form.
        return getScienceDataOperator(dataProcStepNumber, program, globalParam, null);
    }

    /**
     * @return an empty group header for the program of the packet preface of <code>dph</code>
     */
    public static DataPacketGroupHeader getEmptyDataPacketGroupHeader(DataPacketHeader dph) {
        // dph.getPreface() must be non-null and carry a program; the header is made for that
        // program and then linked back to dph.
        DataPacketGroupHeader header = getEmptyDataPacketGroupHeader(dph.getPreface().getProgram());
        header.setDataPacketHeader(dph);
        return header;
    }

    /**
     * @return the browse panels of the data of <code>operationCode</code>: a sounding data panel
     */
    public static Object createBrowseDataPanels(int operationCode) {
        // AllProcSteps decides whether the operation code produces data; one that does not gets an
        // IllegalArgumentException naming the code.
        if (!AllProcSteps.getOpProduceData(operationCode))
            throw new IllegalArgumentException("operation code " + operationCode + " does not produce any data");
        // The declared result is Object though the value is a one-element AbstractBrowsePanel
        // array, so callers must cast it; the panel takes its control parameters from
        // Const.getCP(), not from any argument.
        return new AbstractBrowsePanel[] { new BrowseSoundingDataPanel(null, Const.getCP()) };
    }

    /**
     * The hello-world handshake: an application that names no packet of its own for it takes the
     * first packet that arrives.
     */
    public static WaitForHandshake getWaitForHelloWorld(IxreDor_ControlPar cp, MSQueue payloadQueue, int waitFor_ms) {
        // Never uses the factory, so it works before setApplicationSpecificForge; the control
        // parameters, queue and wait time go to WaitForAnyActivity unchanged.
        return new WaitForAnyActivity(cp, payloadQueue, waitFor_ms);
    }

    public static HKHeaderPanelIx getHKHeaderPanel() {
        // The housekeeping header panel comes from the application.
        return forge.getApplicationSpecificHKHeaderPanel();
    }

    public static PrefaceGeneralPanel getPrefacePanel() {
        return forge.getApplicationSpecificPrefacePanel();
    }

    public static ProgramEditor getProgramEditor(int operationCode, ProgramEditorListener programEditorListener, Window parent) {
        // The operation code, listener and parent window pass straight to the application.
        return forge.getApplicationSpecificProgramEditor(operationCode, programEditorListener, parent);
    }

    public static SSTManualEditorPanel getSSTManualEditorPanel(IxreDor_ControlPar cp, ProgSched progsched, SSTListPanel campaignPanel, SSTEditorsStatus status) {
        // The control parameters, PROGSCHED, list panel and status object pass straight to the
        // application.
        return forge.getApplicationSpecificSSTManualEditorPanel(cp, progsched, campaignPanel, status);
    }
}
