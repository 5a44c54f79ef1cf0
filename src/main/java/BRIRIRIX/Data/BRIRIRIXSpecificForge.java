/*
 * Supplies the BRIRIRIX-specific objects that the generic AppSpecificForge base class asks for
 * through its overridden getApplicationSpecific..., createApplicationSpecific... and isEmpty...
 * hooks. These cover programs, SSTs, editors, command payloads, versioned housekeeping, program
 * and preface structures, packet and data-group headers, data groups, science-data operators,
 * writers and display panels. Most methods build a fresh instance on each call, and the cached
 * splash panel is the only state the class keeps. Choices hinge on small integer codes: operation
 * codes 1 to 4 select the sounding, built-in-test, channel-equalizing and tracker-calibration
 * classes, and processing-step idents pick operators and data types. Version numbers are first
 * checked against lists in BRIRIRIX_Constants before a switch builds the matching class, and many
 * factories read shared state through Const.getCP().
 */
package BRIRIRIX.Data;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.Comm.Framer;
import BRIRIRIX.Comm.Parser;
import BRIRIRIX.Comm.PayloadAddSST;
import BRIRIRIX.Comm.PayloadBIT;
import BRIRIRIX.Comm.PayloadBootEmbeddedSoftware;
import BRIRIRIX.Comm.PayloadCleanRestFreqList;
import BRIRIRIX.Comm.PayloadCmdBus;
import BRIRIRIX.Comm.PayloadFlushSSTQueue;
import BRIRIRIX.Comm.PayloadLoadProg;
import BRIRIRIX.Comm.PayloadLoadRestFreqList;
import BRIRIRIX.Comm.PayloadLoadSchedule;
import BRIRIRIX.Comm.PayloadPCICmd;
import BRIRIRIX.Comm.PayloadPM;
import BRIRIRIX.Comm.PayloadRequestConf;
import BRIRIRIX.Comm.PayloadScienceData;
import BRIRIRIX.Comm.PayloadStartProg;
import BRIRIRIX.Comm.PayloadStartSchedule;
import BRIRIRIX.Comm.PayloadStateDiag;
import BRIRIRIX.Comm.PayloadStateOper;
import BRIRIRIX.Comm.PayloadStateStandby;
import BRIRIRIX.Comm.PayloadStop;
import BRIRIRIX.Comm.PayloadTrkCal;
import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.Control.DESCConfigurationException;
import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Control.ImposedRestrictions;
import BRIRIRIX.Control.ImposedRestrictionsUDDIO;
import BRIRIRIX.Control.OfflineGlobalProcessingParameters;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.HkData.BITData;
import BRIRIRIX.Data.HkData.BITDataV1;
import BRIRIRIX.Data.HkData.DESCConfigConst;
import BRIRIRIX.Data.HkData.SEVBITData;
import BRIRIRIX.Data.HkData.SEVTrkCalData;
import BRIRIRIX.Data.HkData.TrkCalData;
import BRIRIRIX.Data.HkData.TrkCalDataV1;
import BRIRIRIX.Data.Program.FD_BITDPIndex;
import BRIRIRIX.Data.Program.FD_CEQDPIndex;
import BRIRIRIX.Data.Program.FD_OpOptionBIT;
import BRIRIRIX.Data.Program.FD_OpOptionCEQ;
import BRIRIRIX.Data.Program.FD_OpOptionS;
import BRIRIRIX.Data.Program.FD_OpOptionTrackerCal;
import BRIRIRIX.Data.Program.FD_ProgramVersion;
import BRIRIRIX.Data.Program.FD_SoundingDPIndex;
import BRIRIRIX.Data.Program.FD_TrackerCalDPIndex;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;
import BRIRIRIX.Data.Program.OpSpec_ChannelEq;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.Program.ProgramPar;
import BRIRIRIX.Data.Program.ProgramParV3;
import BRIRIRIX.Data.Program.ProgramV3;
import BRIRIRIX.Data.SST.Campaign;
import BRIRIRIX.Data.SST.SST;
import BRIRIRIX.Data.SST.SSTCondition;
import BRIRIRIX.Data.ScData.CEQDataPacketHeader;
import BRIRIRIX.Data.ScData.DFTDopplerDataWriter;
import BRIRIRIX.Data.ScData.GHeader.DataPacketGenHeader;
import BRIRIRIX.Data.ScData.Group.DataPacketCEQLookHeader;
import BRIRIRIX.Data.ScData.Group.DataPacketSLookHeader;
import BRIRIRIX.Data.ScData.Group.Look;
import BRIRIRIX.Data.ScData.IonogramWriter_DPS;
import BRIRIRIX.Data.ScData.Preface.FD_PrefaceVersion;
import BRIRIRIX.Data.ScData.Preface.PacketPreface;
import BRIRIRIX.Data.ScData.Preface.Preface;
import BRIRIRIX.Data.ScData.Preface.PrefaceV1;
import BRIRIRIX.Data.ScData.PulseCompression_DPS;
import BRIRIRIX.Data.ScData.SDataPacketHeader;
import BRIRIRIX.Data.ScData.ScienceDataProcessor_DPS;
import BRIRIRIX.Data.Schedule.Schedule_DPS;
import BRIRIRIX.Display.HKHeaderPanel;
import BRIRIRIX.Display.HotBITDataPanel;
import BRIRIRIX.Display.HotIonogramPanelDigisonde;
import BRIRIRIX.Display.HotTrkCalDataPanel;
import BRIRIRIX.Display.IonogramFrameDigisonde;
import BRIRIRIX.Display.PrefacePanel;
import BRIRIRIX.Editors.PEP_BuiltInTest;
import BRIRIRIX.Editors.PEP_ChannelEq;
import BRIRIRIX.Editors.PEP_Sounding;
import BRIRIRIX.Editors.PEP_TrackerCal;
import BRIRIRIX.LayoutOptions;
import BRIRIRIX.SplashPanel;

import General.DirOfArrivalCalc;
import General.IllegalDataFieldException;
import General.Quantities.U_m;
import General.Search;
import General.TimeScale;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.ESCConfigurationException;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ImposedRestrictionsIO;
import IxreDor.Control.SensorsDescIO;
import IxreDor.Control.SensorsDescUDDIO;
import IxreDor.Data.AbstractPacketPreface;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.FD_AbstractOpOption;
import IxreDor.Data.FieldDesc;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.ChannelEqualizingApply;
import IxreDor.Data.HkData.ChannelEqualizingCalc;
import IxreDor.Data.HkData.ESCConfigConst;
import IxreDor.Data.HkData.SEHKData;
import IxreDor.Data.HkData.SEVHKData;
import IxreDor.Data.HotDataViewer;
import IxreDor.Data.ProField;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Program.ESCAppDataProcessing;
import IxreDor.Data.Program.FD_OperationCode;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.Program.Program;
import IxreDor.Data.Program.SEVProgram;
import IxreDor.Data.Program.VProgramPar;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Data.SST.SSTs;
import IxreDor.Data.ScData.AbstractMeasurementWriter;
import IxreDor.Data.ScData.AvgOverHeights;
import IxreDor.Data.ScData.ChipCompression;
import IxreDor.Data.ScData.DataPacketHeader;
import IxreDor.Data.ScData.DeSpiker;
import IxreDor.Data.ScData.DopplerCalc;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.DataPacketGroupHeader;
import IxreDor.Data.ScData.Group.DataPacketLookHeader;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Group.HRFreqGroupHeader;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.IonogramCalc;
import IxreDor.Data.ScData.IonogramCalcWithPrecisionRanging;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Data.ScData.MeasHeader;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.MultibeamProcessor;
import IxreDor.Data.ScData.Preface.SEVPreface;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.RFIM;
import IxreDor.Data.ScData.ScienceDataOperator;
import IxreDor.Data.ScData.ScienceDataProcessor;
import IxreDor.Data.ScData.SumComplementary;
import IxreDor.Data.ScData.TwinFrequencies;
import IxreDor.Data.ScData.UMSWriter;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.Data.Upgradeable;
import IxreDor.Display.AbstractAccumulativeHotPanel;
import IxreDor.Display.AbstractHotPanel;
import IxreDor.Display.DataPanelInterface;
import IxreDor.Display.DopplerDataPanel;
import IxreDor.Display.HKHeaderPanelIx;
import IxreDor.Display.HotControlDataPanel;
import IxreDor.Display.HotDopplerDataPanel;
import IxreDor.Display.HotEchogramPanel;
import IxreDor.Display.HotFreqScanPanel;
import IxreDor.Display.HotLookDataPanel;
import IxreDor.Display.HotPacketCountersInterface;
import IxreDor.Display.IonogramFrame;
import IxreDor.Display.LookDataPanel;
import IxreDor.Display.PrefaceGeneralPanel;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;
import IxreDor.Editors.SSTEditorsStatus;
import IxreDor.Editors.SSTListPanel;
import IxreDor.Editors.SSTManualEditorPanel;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The class <code>BRIRIRIXSpecificForge</code> is used for creating a set of BRIRIRIX-specific dynamic application-specific instances.
 */
public class BRIRIRIXSpecificForge extends AppSpecificForge {

	/** Cached splash panel. */
	private SplashPanel splashPanel;

	// ---------- Program subclasses ----------

	@Override
	protected SEVProgram getApplicationSpecificNullProgram() {
		// A plain SEVProgram with no content stands for the null program, while the empty and
		// built-in default programs below come from TestProg instead.
		return new SEVProgram();
	}

	@Override
	protected SEVProgram getApplicationSpecificEmptyProgram() {
		// The empty program is obtained from TestProg rather than constructed here, so its content
		// is whatever TestProg defines as empty.
		return TestProg.getEmptyProg();
	}

	@Override
	protected SEVProgram getApplicationSpecificBuiltInDefaultProgram(int operationCode) {
		// The operation code is passed on unchanged to TestProg, which decides which default
		// program to build for it.
		return TestProg.getBuiltInDefaultProg(operationCode);
	}

	@Override
	protected boolean isEmptyApplicationSpecificProgram(AbstractProgram program) {
		// an empty program has operation code 0
		if (program.getOperationCode()==0)
			return true;
		// Any non-zero code, including a negative one, counts as a non-empty program.
		return false;
	}

	// ---------- SST subclasses ----------

	@Override
	protected SST getApplicationSpecificEmptySST() {
		// Empty SSTs and campaigns come from static factories on their own classes, while the
		// empty condition is a plain new instance.
		return SST.getEmptySST();
	}

	@Override
	protected Campaign getApplicationSpecificEmptyCampaign() {
		return Campaign.getEmptyCampaign();
	}

	@Override
	protected SSTCondition getApplicationSpecificEmptySSTCondition() {
		return new SSTCondition();
	}
	// ---------- ProgramEditor subclasses ----------

	@Override
	protected ProgramEditor getApplicationSpecificProgramEditor(int operationCode, ProgramEditorListener programEditorListener, Window parent) {
		// Operation codes 1 to 4 open PEP_Sounding, PEP_BuiltInTest, PEP_ChannelEq and
		// PEP_TrackerCal. Code 0 and any unlisted code fall through and return null, so callers
		// must handle a missing editor.
		ProgramEditor programEditor = null;
		switch(operationCode) {
		case 0:
			break;
		case 1:
			programEditor = new PEP_Sounding(parent, programEditorListener);
			break;
		case 2:
			programEditor = new PEP_BuiltInTest(parent, programEditorListener);
			break;
		case 3:
			programEditor = new PEP_ChannelEq(parent, programEditorListener);
			break;
		case 4:
			programEditor = new PEP_TrackerCal(parent, programEditorListener);
			break;
		}
		return programEditor;
	}


	@Override
	protected FD_AbstractOpOption getApplicationSpecificOperationOptionDesc(int opcode) {
		// Mirrors the editor switch above: codes 1 to 4 return the static desc of the matching
		// option descriptor class, and code 0 or any other code returns null rather than throwing.
		FD_AbstractOpOption desc = null;
		switch(opcode) {
		case 0:
			break;
		case 1:
			desc = FD_OpOptionS.desc;
			break;
		case 2:
			desc = FD_OpOptionBIT.desc;
			break;
		case 3:
			desc = FD_OpOptionCEQ.desc;
			break;
		case 4:
			desc = FD_OpOptionTrackerCal.desc;
			break;
		}
		return desc;
	}

	// ---------- Other ----------

	@Override
	protected SplashPanel getApplicationSpecificSplashPanel() {
		// Lazily creates the splash panel on the first call and returns that same cached instance
		// afterwards. The control parameters from Const.getCP() are read only at that first
		// creation.
		if (splashPanel == null)
			splashPanel = new SplashPanel(Const.getCP());
		return splashPanel;
	}

	@Override
	protected SplashPanel createApplicationSpecificSplashPanel() {
		// Unlike the cached getter above, this builds a new panel on every call and leaves the
		// cached field untouched.
		return new SplashPanel(Const.getCP());
	}

	@Override
	protected Parser getApplicationSpecificParser(InputStream is) {
		return new Parser(is);
	}

	@Override
	protected Framer getApplicationSpecificFramer(OutputStream os) {
		return new Framer(os);
	}

	@Override
	protected Payload getApplicationSpecificPayloadPM(){
		// The no-argument form delegates with a freshly constructed TimeScale, so both entry
		// points yield the same PayloadPM type.
		return getApplicationSpecificPayloadPM(new TimeScale());
	}

	@Override
	protected PayloadPM getApplicationSpecificPayloadPM(TimeScale time){
		return new PayloadPM(time);
	}

	@Override
	protected MultibeamProcessor getApplicationSpecificMultibeamProcessor() {
		// The multibeam processor is not created here but fetched from the control parameters,
		// which must be a BRIRIRIX_ControlPar or the cast throws ClassCastException. Each call
		// returns whatever processor that object currently holds.
		return  ((BRIRIRIX_ControlPar)Const.getCP()).getMultibeamProcessor();
	}

	@Override
	protected AbstractMeasurementWriter getApplicationSpecificWriter(AbstractProgram operation) {
		// Only sounding operations consult the output format. Any other operation gets a
		// UMSWriter, and a sounding with its don't-save flag set gets null. Otherwise the choice
		// falls to the format-based overload, which may itself return null for format -1.
		if (!(operation instanceof OpSpec_Sounding))
			return new UMSWriter();
		else
			if (!((OpSpec_Sounding)operation).getDontSaveProductEnabled())
				return getApplicationSpecificWriter(operation.getOutputFormat());
			else
				return null;
	}

	@Override
	protected AbstractMeasurementWriter getApplicationSpecificWriter(int outputFormat) {
		// Format -1 gives null, 0 a UMSWriter, 1 a DFTDopplerDataWriter, and both 2 and 3 a new
		// IonogramWriter_DPS. For example, a format of 4 reaches the default and throws
		// IllegalArgumentException naming the value.
		switch (outputFormat) {
			case -1:
				return null;
			case 0:
				return new UMSWriter();
			case 1:
				return new DFTDopplerDataWriter();
			case 2:
				return new IonogramWriter_DPS();
			case 3:
				return new IonogramWriter_DPS();
			default:
				throw new IllegalArgumentException("Bad value for *outputFormat*, " +	outputFormat);
		}
	}

	/**
	 * Returns class instance to execute <code>dataProcStepNumber</code> step
	 * of applying science data.
	 * 
	 * @param dataProcStepNumber Current data processing step number
	 * @param program program, may be null. Some steps may use some operation parameters. 
	 * @param globalParam global processing parameters. Some steps may use some global processing parameters. 
	 * @param writerParams writer parameters. Some steps may use writer parameters.
	 * @return class instance to execute <code>dataProcStepNumber</code> step
	 * of applying science data.
	 */
	@Override
	protected ScienceDataOperator getApplicationSpecificScienceDataOperator(
			int dataProcStepNumber,
			AbstractProgram program,
			GenGlobalProcessingParameters globalParam,
			MeasWriterParams writerParams) {
		// Every case below either assigns an operator or throws, so a normal return never carries
		// null.
		ScienceDataOperator scienceDataOperator = null;
		// The global parameters must be CommonGlobalProcessingParameters. The cast throws
		// ClassCastException otherwise, even for steps that read nothing from them.
		CommonGlobalProcessingParameters gp = (CommonGlobalProcessingParameters)globalParam;
		AbstractProgram operation = program;
		// Steps that read program settings work on the inner operation rather than the wrapping
		// program. With a null program, operation stays null.
		if (operation!=null)
			operation = (AbstractProgram)operation.getOperation();
		switch(dataProcStepNumber) {
		case 0:
			// Step 0 has no operator here, so asking for it is rejected outright.
			throw new IllegalArgumentException("parameter dataProcStepNumber should not be PS_RAW (=0)");
		case 1:
			// getNotDamagedAntenna starts from the configured RFIM reference antenna and,
			// depending on the antenna state held in gp, may return a different one.
			int refAntenna = IxreDor_Util.getNotDamagedAntenna(gp.getRefAntennaForRFIM(), gp);
			scienceDataOperator = new RFIM(refAntenna, 
					gp.getThresholdInterferenceForRFIM(), 
					gp.getMaxNumberOfRFIMIterations(),
					gp.getWindowLengthForRFIM_Hz(),
					gp.getNumberOfFirstZeroFilledSamples());
			break;
		case 2:
			scienceDataOperator = new PulseCompression_DPS();
			break;
		case 3:
			scienceDataOperator = new SumComplementary();
			break;
		case 4:
			// Doppler calculation prefers antenna 1 as reference, again passed through
			// getNotDamagedAntenna. The two flags from gp decide whether Doppler shift and
			// convolution are applied.
			refAntenna = IxreDor_Util.getNotDamagedAntenna(1, gp);
			scienceDataOperator = new DopplerCalc(refAntenna, gp.getApplyDopplerShiftEnabled(), gp.getApplyDopplerConvolutionEnabled());
			break;
		case 5:
			// Precision ranging is chosen only when a program is given and its operation reports
			// PGH mode. With a null program the && stops before the cast, so IonogramCalc is used.
			// A non-null program whose operation is not an AbstractReceptionProgram throws
			// ClassCastException.
			if ((program!=null) && (((AbstractReceptionProgram)operation).getIonoPGHModeEnabled()))
				scienceDataOperator = new IonogramCalcWithPrecisionRanging();
			else
				scienceDataOperator = new IonogramCalc();
			break;
		case 6:
			refAntenna = IxreDor_Util.getNotDamagedAntenna(1, gp);
			// CEQ file history stays off unless gp is the GlobalProcessingParameters subclass. Any
			// other CommonGlobalProcessingParameters keeps the false default.
			boolean keepHistoryOfCEQFiles = false;
			if (gp instanceof GlobalProcessingParameters)
				keepHistoryOfCEQFiles = ((GlobalProcessingParameters)gp).getKeepHistoryOfCEQFilesEnabled();
			// Among the steps built here, only channel-equalizing calculation receives
			// writerParams, together with the reference antenna and the history flag.
			scienceDataOperator = new ChannelEqualizingCalc(refAntenna, keepHistoryOfCEQFiles, writerParams);
			break;
		case 7:
			scienceDataOperator = new ChannelEqualizingApply();
			break;
		case 8:
			scienceDataOperator = new AvgOverHeights();
			break;
		case 9:
			int freqSelectedCode = 0;
			// With no program the code stays 0 and the default TwinFrequencies constructor is
			// used; a non-null program must hold an OpSpec_Sounding operation or the cast throws
			// ClassCastException.
			if (program!=null)
				freqSelectedCode = ((OpSpec_Sounding)operation).getFreqsSelectedCode();
			if (freqSelectedCode==0)
				scienceDataOperator = new TwinFrequencies();
			else
				scienceDataOperator = new TwinFrequencies(freqSelectedCode);
			break;
		case 10:
			// Spike removal takes its peak and drop thresholds in dB and its maximum spike length
			// in microseconds, straight from the global parameters.
			scienceDataOperator = new DeSpiker(gp.getMinPeakThreshold_dB(), gp.getMaxDropThreshold_dB(), gp.getMaxSpikeLength_us());
			break;
		case 11:
			// ChipCompression is always built with the literal false, and no parameter here
			// changes it.
			scienceDataOperator = new ChipCompression(false);
			break;
		default:
			// Negative idents and idents above 11 end here.
			throw new IllegalArgumentException("illegal dataProcStepNumber, " + dataProcStepNumber);
		}
		return scienceDataOperator;
	}

	@Override
	protected AbstractHotPanel createApplicationSpecificAbstractHotPanel(int dataProcStepIdent) {
		// Steps 0, 2, 3 and 8 get a HotLookDataPanel, and steps 4 and 6 get a HotDopplerDataPanel.
		// Any other ident, for example 5, throws IllegalArgumentException.
		AbstractHotPanel hotPanel = null;
		switch(dataProcStepIdent) {
		case 0:
		case 2:
		case 3:
		case 8:
			hotPanel = new HotLookDataPanel(Const.getCP());
			break;
		case 4:
			hotPanel = new HotDopplerDataPanel(Const.getCP());
			break;
		case 6:
			hotPanel = new HotDopplerDataPanel(Const.getCP());
			break;
		default:
			throw new IllegalArgumentException("illegal dataProcStepIdent, " + dataProcStepIdent);
		}
		return hotPanel;
	}

	@Override
	protected HotDataViewer getApplicationSpecificCustomDataViewer(int operation, int dataProcStep) {
		// Only operation 1 at step 5 can return a viewer: the ionogram viewer registered on the
		// client's hot control data panel for that operation. Every other accepted pair returns
		// null, and the listed cases only mark which step idents are legal for each operation.
		HotDataViewer hotDataViewer = null;
		switch(operation) {
		case 1:	
			switch(dataProcStep) {
			case 0:	
				break;
			case 1:
				break;
			case 2: 	
				break;
			case 3:	
				break;
			case 4: 		
				break;
			case 5:	
				HotControlDataPanel hotControlDataPanel = null;
				// Without client control parameters, or without a panel for this operation, the
				// viewer stays null instead of failing.
				ClnIxreDor_ControlPar clnCP = Const.getCP().getClnCP();
				if (clnCP!=null)
					hotControlDataPanel = clnCP.getHotControlDataPanel(operation);
				if (hotControlDataPanel!=null)
					hotDataViewer = hotControlDataPanel.getHotViewer(IonogramFreqData.class.getName());
				break;
			case 7:
				break;
			case 8:	
				break;
			case 9: 	
				break;
			case 10: 
				break;
			case 11:
				break;
			default:
				// Step 6 is not listed for operation 1, so it throws along with any other unlisted
				// ident.
				throw new IllegalArgumentException("illegal dataProcStepIdent, " + dataProcStep);
			}
			break;
		case 3:
			switch(dataProcStep){
			case 0:	
				break;
			case 2:	
				break;
			case 3:
				break;
			case 4:
				break;
			case 6:	
				break;
			default:
				// Operation 3 accepts only steps 0, 2, 3, 4 and 6.
				throw new IllegalArgumentException("illegal dataProcStepIdent, " + dataProcStep);
			}
			break;
		default:
			// Operations other than 1 and 3, including 2 and 4, have no custom viewer and throw.
			throw new IllegalArgumentException("illegal opCode, " + operation);
		}
		return hotDataViewer;
	}

	@Override
	protected Payload getApplicationSpecificDataProduciblePayload(int operation) {
		// Operations that produce non-housekeeping data get a PayloadScienceData tagged with the
		// operation code. Housekeeping operations 2 and 4 get their own payload classes, and any
		// other housekeeping operation throws with its name.
		if (!AllProcSteps.getOpHousekeepingData(operation))
			return new PayloadScienceData(operation);
		else if (operation==2)
			return new PayloadBIT();
		else if (operation==4)
			return new PayloadTrkCal();
		else
			throw new RuntimeException("illegal operation, " + AllProcSteps.getOpName(operation));
	}

	@Override
	protected PayloadStop getApplicationSpecificPayloadStop() {
		return new PayloadStop();
	}

	@Override
	protected PayloadLoadProg getApplicationSpecificPayloadLoadProg(int progNumber, AbstractProgram program) {
		return new PayloadLoadProg( progNumber + 1, program ); // program numbers start with 1
	}

	@Override
	protected PayloadStartProg getApplicationSpecificPayloadStartProg(int progNumber) {
		// Converts the zero-based index to the one-based program number, as for the load payload,
		// so index 0 starts program 1.
		return new PayloadStartProg( progNumber + 1 );
	}

	@Override
	protected PayloadLoadSchedule getApplicationSpecificPayloadLoadSchedule(int schedNumber, Schedule schedule) {
		return new PayloadLoadSchedule(schedNumber + 1,  schedule); // schedule numbers start with 1
	}

	/**
	 * Returns payload that starts the schedule with the given index.
	 * 
	 * @param schedIndex schedule index; the schedule number sent is <code>schedIndex + 1</code>
	 * @return payload that starts the schedule
	 */
	@Override
	protected PayloadStartSchedule getApplicationSpecificPayloadStartSchedule(int schedIndex){
		return new PayloadStartSchedule(schedIndex + 1);
	}

	@Override
	protected PayloadAddSST getApplicationSpecificPayloadAddSST(AbstractSST sst) {
		// Each SST is wrapped in its own payload, which is the only SST upload path this class
		// builds.
		return new PayloadAddSST(sst);
	}

	@Override
	protected Payload getApplicationSpecificPayloadBulkSSTs(SSTs ssts) {
		// Not supported
		throw new RuntimeException("illegal call");
	}

	@Override
	protected PayloadFlushSSTQueue getApplicationSpecificPayloadFlushSSTQueue() {
		// Flushing needs no arguments, so a new payload is built per call.
		return new PayloadFlushSSTQueue();
	}

	@Override
	protected VProgramPar getApplicationSpecificProgramPar() {
		return new VProgramPar();
	}

	@Override
	protected Upgradeable getApplicationSpecificNotVersionedSEHKData() {
		return new SEVHKData();
	}

	@Override
	protected Upgradeable getApplicationSpecificNotVersionedSEHKData(int version) {
		// Two checks run in order. scanOrdered returns a negative result for a version missing
		// from UMSH_VERSIONS, and the switch then rejects a listed version that has no class here.
		// Version 1 maps to SEHKData and version 2 to SEVHKData.
		if (Search.scanOrdered(BRIRIRIX_Constants.UMSH_VERSIONS, version)<0)
			throw new IllegalArgumentException("UMSH version " + version + " is illegal");
		Upgradeable uhk = null;
		switch(version) {
		case 1: 
			uhk = new SEHKData(); 
			break;
		case 2: 
			uhk = new SEVHKData(); 
			break;
		default: 
			throw new IllegalArgumentException("UMSH version " + version + " is not described here");
		}
		return uhk;
	}

	@Override
	protected ProgramPar getApplicationSpecificNotVersionedProgramPar() {
		// The unversioned parameter type is ProgramPar, and the versioned overload below builds
		// ProgramParV3.
		return new ProgramPar();
	}

	@Override
	protected AbstractProgramPar getApplicationSpecificNotVersionedProgramPar(int version) {
		// Only version 3 is built. A version absent from PROGRAM_VERSIONS fails with the 'is
		// illegal' message, while one that is listed but unhandled fails in the switch with 'is
		// not described here'.
		if (Search.scanOrdered(BRIRIRIX_Constants.PROGRAM_VERSIONS, version)<0)
			throw new IllegalArgumentException("Program version " + version + " is illegal");
		AbstractProgramPar pp = null;
		switch(version) {
		case 3: 
			pp = new ProgramParV3(); 
			break;
		default: 
			throw new IllegalArgumentException("ProgramPar version " + version + " is not described here");
		}
		return pp;
	}

	/**
	 * Uses the same version check as the other versioned factories. For version 3 each slot holds
	 * a fresh operation structure, so programs[2] is the OpSpec_BuiltInTest for operation code 2
	 * and programs[0] is null.
	 */
	@Override
	protected FieldStruct[] getApplicationSpecificProgramOperations(int version) {
		if (Search.scanOrdered(BRIRIRIX_Constants.PROGRAM_VERSIONS, version)<0)
			throw new IllegalArgumentException("program version " + version + " is illegal");
		FieldStruct[] programs = null;
		switch(version) {
		case 3: 
			// indexed by operation code, index 0 is left empty
			programs = new FieldStruct[5];
			programs[1] = new OpSpec_Sounding();
			programs[2] = new OpSpec_BuiltInTest();
			programs[3] = new OpSpec_ChannelEq();
			programs[4] = new OpSpec_TrackerCal();
			break;
		default: 
			throw new IllegalArgumentException("program version " + version + " is not described here");
		}
		return programs;
	}

	@Override	
	protected FieldStruct[] getApplicationSpecificHKData() {
		// The BIT entry comes first and tracker calibration second, the same order as the
		// versioned array in getApplicationSpecificVHKData.
		return new FieldStruct[] { new BITDataV1(), new TrkCalDataV1() };
	}

	@Override
	protected ProField[] getApplicationSpecificVHKData() {
		return new ProField[] { new SEVBITData(), new SEVTrkCalData() };
	}

	@Override
	protected FD_OperationCode getApplicationSpecificOperationCodeDesc(){
		return FD_OperationCode.desc;
	}

	@Override
	protected FD_ProgramVersion getApplicationSpecificProgramVersionDesc() {
		return FD_ProgramVersion.desc;
	}

	@Override
	protected int[] getApplicationSpecificProgramVersions() {
		// Returns a new one-element array on each call, listing version 3, the only program
		// version the switches in this class build.
		return new int []{3};
	}

	@Override
	protected FD_PrefaceVersion getApplicationSpecificPrefaceVersionDesc(){
		return FD_PrefaceVersion.desc;
	}

	@Override
	protected ProField[] getApplicationSpecificPrograms() {
		return new ProField[] { new Program() };
	}

	@Override
	protected ProField[] getApplicationSpecificPrefaces() {
		return new ProField[] { new Preface() };
	}

	@Override
	protected AbstractProgram getApplicationSpecificNotVersionedProgram() {
		// The unversioned program is a Program, while the versioned overload below returns
		// ProgramV3 for version 3.
		return new Program();
	}

	@Override
	protected AbstractProgram getApplicationSpecificNotVersionedProgram(int version) {
		// Rejects versions missing from PROGRAM_VERSIONS before the switch, then accepts only
		// version 3.
		if (Search.scanOrdered(BRIRIRIX_Constants.PROGRAM_VERSIONS, version)<0)
			throw new IllegalArgumentException("Program version " + version + " is illegal");
		AbstractProgram p = null;
		switch(version) {
		case 3: 
			p = new ProgramV3(); 
			break;
		default: 
			throw new IllegalArgumentException("Program version " + version + " is not described here");
		}
		return p;
	}

	@Override
	protected UniPreface getApplicationSpecificNotVersionedPreface() {
		return new Preface();
	}

	@Override
	protected UniPreface getApplicationSpecificNotVersionedPreface(int version) {
		// Preface version 1 is the only one built here. The check against PREFACE_VERSIONS comes
		// first, so an unlisted version fails with 'is illegal' and a listed but unhandled one
		// with 'is not described here'.
		if (Search.scanOrdered(BRIRIRIX_Constants.PREFACE_VERSIONS, version)<0)
			throw new IllegalArgumentException("Preface version " + version + " is illegal");
		UniPreface p = null;
		switch(version) {
		case 1: 
			p = new PrefaceV1(); 
			break;
		default: 
			throw new IllegalArgumentException("Preface version " + version + " is not described here");
		}
		return p;
	}

	@Override
	protected PacketPreface getApplicationSpecificEmptyPacketPreface() {
		return new PacketPreface();
	}

	@Override
	protected PacketPreface getApplicationSpecificPacketPreface(int version, int esc, TimeScale ts, 
		int schedNum, int progNum, AbstractProgram program, ESCAppDataProcessing escDataProcessing) {
		// The packet preface keeps the program and ESC data processing it is given, and the
		// private preface overload below reads both back from it.
		return new PacketPreface(ts, schedNum, progNum, program, escDataProcessing);
	}

	@Override
	protected SEVPreface getApplicationSpecificEmptyPreface() {
		return new SEVPreface();
	}

	@Override
	protected SEVPreface getApplicationSpecificPreface(DataPacketHeader dph, GenGlobalProcessingParameters gpp) {
		// Delegates with the packet preface carried in the header, and the private overload then
		// derives the applied steps from it.
		return getApplicationSpecificPreface(dph.getPreface(), gpp);
	}

	/**
	 * Returns application-specific preface of <code>packetPreface</code>.
	 * 
	 * @param packetPreface packet preface
	 * @param gpp global processing parameters
	 * @return application-specific preface of <code>packetPreface</code>
	 */	
	private SEVPreface getApplicationSpecificPreface(AbstractPacketPreface packetPreface, GenGlobalProcessingParameters gpp) {
		// Rejects a packet preface whose value was never set, before any of its program or step
		// data is read.
		if (!((ProField)packetPreface).isValueSet())
			throw new IllegalArgumentException("packetPreface is not set");
		// The step idents come from the data processing of the program stored in the packet
		// preface.
		int[] allProcSteps = packetPreface.getProgram().getAllDataProcessing().getOperatorIdentsWithoutNoOp();
		int[] appliedProcSteps = packetPreface.getAppliedProcSteps();
		// Fills the array returned by getAppliedProcSteps with the leading entries of
		// allProcSteps, copying exactly appliedProcSteps.length values. For example, a three-slot
		// array receives the first three idents. allProcSteps must be at least that long or
		// arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(allProcSteps, 0, appliedProcSteps, 0, appliedProcSteps.length);
		ESCAppDataProcessing escDP = ((PacketPreface)packetPreface).getESCAppDataProcessing();
		// The ESC step count is one less than the operator count of the ESC data processing, so 4
		// operators give 3.
		int numberOfStepsAppInESC = escDP.getNumberOfOperators() - 1;
		return getApplicationSpecificPreface(0, 0, packetPreface.getStartTime(),
				packetPreface.getSchedNumber(), packetPreface.getProgNumber(),
				packetPreface.getProgram(), appliedProcSteps, numberOfStepsAppInESC, gpp);
	}

	/**
	 * Returns application-specific preface instance built from the given parameters.
	 * 
	 * @param psVer not used
	 * @param sdi not used
	 * @param startTime start time
	 * @param schedNumber schedule number
	 * @param progNumber program number
	 * @param program The instance of AbstractProgram to be stored in the preface. 
	 * @param appliedProcSteps applied data processing steps
	 * @param numberOfStepsAppInESC applied data processing steps in ESC
	 * @param gpp global processing parameters
	 * @return application-specific preface instance
	 */	
	private SEVPreface getApplicationSpecificPreface(
			int psVer, 
			int sdi,
			TimeScale startTime, 
			int schedNumber, int progNumber,
			AbstractProgram program,
			int[] appliedProcSteps, 
			int numberOfStepsAppInESC,
			GenGlobalProcessingParameters gpp){
		// The Preface is built with false as its first argument, where
		// getApplicationSpecificFakedPreface passes true. The finished Preface is then put into a
		// new SEVPreface wrapper.
		SEVPreface p = new SEVPreface();
		Preface pp = new Preface(
				false,
				startTime, 
				schedNumber, progNumber, 
				program, 
				appliedProcSteps, numberOfStepsAppInESC, gpp);
		p.putPreface(pp);
		return p;
	}

	@Override
	protected SEVPreface getApplicationSpecificFakedPreface(AbstractProgram program, int[] appliedProcSteps) {
		// A faked preface is built with a fresh TimeScale, schedule and program number 1, and zero
		// ESC steps. It also takes the current global processing parameters from the control
		// parameters, plus the given program and applied steps.
		SEVPreface p = new SEVPreface();
		Preface pp = new Preface(
				true,
				new TimeScale(), 
				1, 1, 
				program, 
				appliedProcSteps, 0, 
				Const.getCP().getGlobalProcessingParameters());
		p.putPreface(pp);
		return p;
	}

	@Override
	protected DataPacketGenHeader getApplicationSpecificEmptyDataPacketGenHeader(int packetType) {
		// Every packet type gets the same empty DataPacketGenHeader class.
		return new DataPacketGenHeader();
	}

	@Override
	protected DataPacketGenHeader getApplicationSpecificDefaultDataPacketGenHeader(int packetType) {
		// The default header is built from fixed literal values. The constructor declares
		// IllegalDataFieldException, which these values are not expected to raise, so it is
		// rethrown unchecked.
		try {
			return new DataPacketGenHeader(1L, 0L, 1, 1L, 1000);
		} catch (IllegalDataFieldException e) {
			//must never happen
			throw new RuntimeException(e);
		}
	}

	@Override
	protected DataPacketGroupHeader getApplicationSpecificEmptyDataPacketGroupHeader(AbstractProgram program) {
		// The header class follows the program's operation. Sounding gets DataPacketSLookHeader,
		// while channel equalizing and tracker calibration both get DataPacketCEQLookHeader.
		// Built-in test or any other operation throws RuntimeException.
		if (program.getOperation() instanceof OpSpec_Sounding)	
			return new DataPacketSLookHeader();
		else if(program.getOperation() instanceof OpSpec_ChannelEq)
			return new DataPacketCEQLookHeader();
		else if(program.getOperation() instanceof OpSpec_TrackerCal)
			return new DataPacketCEQLookHeader();
		else if(program.getOperation() instanceof OpSpec_BuiltInTest)
			throw new RuntimeException("not implemented for " + program.getOperation().getClass().getName());
		else
			throw new RuntimeException("unknown program type " + program.getOperation().getClass().getName());
	}

	@Override
	protected DataPacketGroupHeader getApplicationSpecificDataPacketGroupHeader(
			DataPacketHeader gdph,
			int startOffset_ms,
			int attenuation, int saturation, long freq, int polarization, int code) {
		// The empty group header comes from the inherited factory for this packet header, and the
		// fields below are then put into it.
		DataPacketGroupHeader dpgh = getEmptyDataPacketGroupHeader(gdph);
		dpgh.putStartOffset_ms(startOffset_ms);
		// The operation is read through the packet preface's program, so the header must carry a
		// preface with a program.
		AbstractProgram operation = (AbstractProgram)gdph.getPreface().getProgram().getOperation();
		// Look fields are filled only for reception operations; for any other operation only the
		// start offset is set. The casts assume that the empty header for a reception operation is
		// a DataPacketLookHeader.
		if (operation instanceof OpSpec_AbstractGeneralReception){
			// The restricted-frequency flag is cleared only for operations that are not
			// listen-only, and listen-only headers keep their current value.
			if (!((DataPacketLookHeader)dpgh).isListenOnlyOperation())
				((DataPacketLookHeader)dpgh).putRestrictedFreqFlag(false);
			((DataPacketLookHeader)dpgh).putRxGainCode(attenuation);
			((DataPacketLookHeader)dpgh).putSaturation(saturation);
			((DataPacketLookHeader)dpgh).putSuggestedFrequency_Hz(freq);
			((DataPacketLookHeader)dpgh).putPolarization(polarization);
			((DataPacketLookHeader)dpgh).putCode(code);
		}
		// calcOffset runs last, after the start offset and look fields are in place.
		dpgh.calcOffset();
		return dpgh;
	}

	@Override
	protected DataPacketGroupHeader getApplicationSpecificDataPacketGroupHeader(
			DataPacketHeader gdph,
			int startOffset_ms,
			long freq, int polarization, int code) {
		// Same steps as the overload above, but receiver gain and saturation are not put, so they
		// keep the values of the empty header.
		DataPacketGroupHeader dpgh = getEmptyDataPacketGroupHeader(gdph);
		dpgh.putStartOffset_ms(startOffset_ms);
		AbstractProgram operation = (AbstractProgram)gdph.getPreface().getProgram().getOperation();
		if (operation instanceof OpSpec_AbstractGeneralReception){
			if (!((DataPacketLookHeader)dpgh).isListenOnlyOperation())
				((DataPacketLookHeader)dpgh).putRestrictedFreqFlag(false);
			((DataPacketLookHeader)dpgh).putSuggestedFrequency_Hz(freq);
			((DataPacketLookHeader)dpgh).putPolarization(polarization);
			((DataPacketLookHeader)dpgh).putCode(code);
		}
		dpgh.calcOffset();
		return dpgh;
	}	

	@Override
	public DataPacketHeader getApplicationSpecificEmptyDataPacketHeader(int packetType) {
		// Packet type 129 selects SDataPacketHeader and 131 selects CEQDataPacketHeader. Any other
		// value, such as 130, throws RuntimeException.
		DataPacketHeader dph = null;
		switch (packetType){
			case 129:
				dph = new SDataPacketHeader();
				break;
			case 131:
				dph = new CEQDataPacketHeader();
				break;
			default:
				throw new RuntimeException("illegal/unknown data packet type, " + packetType);
		}
		return dph;
	}

	@Override
	protected MeasHeader getApplicationSpecificMeasHeader() {
		return new MeasHeader();
	}

	@Override
	protected MeasHeader getApplicationSpecificMeasHeader(AbstractScPreface preface, MeasGenHeader mgh) {
		try {
			// The checked IllegalDataFieldException from MeasHeader is rethrown unchecked, so
			// callers see a RuntimeException instead.
			return new MeasHeader(preface, mgh);
		} catch (IllegalDataFieldException e) {
			//must never happen
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates data group header.
	 * 
	 * @param gsp science data preface
	 * @param groupNumber data group number
	 * @param startOffset_ms look start offset (in ms) with respect to the starting point of the measurement
	 * @param freqOffset offset of a down-converted spectrum from RF frequency (Hz)
	 * @param restrictedFreq restricted frequency usage flag
	 * @param heightStart_m vertical coordinate of the first point (in meters)
	 * @param saturation saturation value (for arrays of magnitude, real and imaginary)
	 * @return Created data group header
	 */
	@Override
	protected GeneralDataGroupHeader createApplicationSpecificDataGroupHeader(
			AbstractScPreface gsp,
			long groupNumber,
			long startOffset_ms,
			int freqOffset,
			boolean restrictedFreq,
			long heightStart_m,
			int saturation
			){
		// The header class is chosen from the uni-preface. Time-domain or averaged-height data get
		// a LookHeader, high-resolution frequency groups get an HRFreqGroupHeader with the start
		// height, and other data a FreqGroupHeader. The averaged-height test casts to Preface, so
		// a different UniPreface throws ClassCastException unless the time-domain test is already
		// true.
		UniPreface up = gsp.getUniPreface();
		GeneralDataGroupHeader dgh = null;
		// Non-reception operations are rejected, so every header built here belongs to reception
		// data.
		if (gsp.getOperation() instanceof OpSpec_AbstractGeneralReception){
			if (up.isTimeDomainData() || ((Preface)up).isAvgHeightData())
				dgh = new LookHeader(gsp, groupNumber, startOffset_ms, freqOffset, restrictedFreq, saturation);
			else if (up.isHRFrequencyGroupData())
				dgh = new HRFreqGroupHeader(gsp, groupNumber, startOffset_ms, freqOffset, restrictedFreq, heightStart_m, saturation);
			else
				//both Doppler and ionogram frequency data are considered to have the same group header
				dgh = new FreqGroupHeader(gsp, groupNumber, startOffset_ms, freqOffset, restrictedFreq, saturation);
		} else
			throw new RuntimeException("unsupported preface class " + gsp.getOperation().getClass().getName());
		return dgh;
	}

	/**
	 * Creates data group header.
	 * 
	 * @param gsp science data preface
	 * @param groupNumber data group number
	 * @param startOffset_ms look start offset (in ms) with respect to the starting point of the measurement
	 * @param freqOffset offset of a down-converted spectrum from RF frequency (Hz)
	 * @param restrictedFreq restricted frequency usage flag
	 * @param heightStart_m vertical coordinate of the first point (in meters)
	 * @param attenuation_dB receiver attenuation (dB)
	 * @param saturation saturation value (for arrays of magnitude, real and imaginary)
	 * @return Created data group header
	 */
	@Override
	protected GeneralDataGroupHeader createApplicationSpecificDataGroupHeader(
			AbstractScPreface gsp,
			long groupNumber,
			long startOffset_ms,
			int freqOffset,
			boolean restrictedFreq, 
			long heightStart_m,
			int attenuation_dB, 
			int saturation){
		// This overload also carries receiver attenuation and tests the data type another way.
		// Anything that is neither Doppler nor ionogram data gets a LookHeader, with no cast to
		// Preface.
		UniPreface up = gsp.getUniPreface();
		GeneralDataGroupHeader dgh = null;
		if (gsp.getOperation() instanceof OpSpec_AbstractGeneralReception){
			if (!up.isDopplerData() && !up.isIonogramData())
				dgh = new LookHeader(gsp, groupNumber, startOffset_ms, freqOffset, restrictedFreq, attenuation_dB, saturation);
			else if (up.isHRFrequencyGroupData())
				dgh = new HRFreqGroupHeader(gsp, groupNumber, startOffset_ms, freqOffset, restrictedFreq, heightStart_m, attenuation_dB, saturation);
			else
				//both Doppler and ionogram frequency data are considered to have the same group header
				dgh = new FreqGroupHeader(gsp, groupNumber, startOffset_ms, freqOffset, restrictedFreq, attenuation_dB, saturation);
		} else
			throw new RuntimeException("unsupported preface class " + gsp.getOperation().getClass().getName());
		return dgh;
	}

	@Override
	protected GeneralDataGroup createApplicationSpecificDataGroup(GeneralDataGroupHeader gdgh, byte[] inputBuffer, int position, boolean includeDataSize) {
		try{
			// The data type is read from the preface attached to the header, and the header passed
			// in must match it. It is cast to LookHeader for look data and to
			// ReceptionDataGroupHeader for Doppler and ionogram data.
			Preface p = (Preface)gdgh.getPreface().getUniPreface();
			GeneralDataGroup dg = null;
			// Time-domain and averaged-height data are both read as a Look. Checks run in this
			// order, so a preface reporting several types takes the first match.
			if (p.isTimeDomainData() || p.isAvgHeightData())
				dg = new Look((LookHeader) gdgh, inputBuffer, position, includeDataSize);
			else if (p.isDopplerData())
				dg = new DopplerFreqData((ReceptionDataGroupHeader) gdgh, inputBuffer, position);
			else if (p.isIonogramData())
				dg = new IonogramFreqData((ReceptionDataGroupHeader) gdgh, inputBuffer, position);
			else
				throw new RuntimeException("Unknown data type. Operation code " + p.getProgram().getOperationCode());
			return dg;
		}catch(IllegalDataFieldException e){
			//must never happen
			throw new RuntimeException(e);
		}
	}

	@Override
	protected GeneralDataGroup createApplicationSpecificDataGroup(AbstractScPreface gsp, byte[] inputBuffer, int position) {
		// Unlike the overload above, no header is passed in. Each data class is built from the
		// preface, buffer and position alone, with no includeDataSize flag.
		Preface p = (Preface)gsp.getUniPreface();
		try{
			GeneralDataGroup dg = null;
			if (p.isTimeDomainData() || p.isAvgHeightData())
				dg = new Look(gsp, inputBuffer, position);
			else if (p.isDopplerData())
				dg = new DopplerFreqData(gsp, inputBuffer, position);
			else if (p.isIonogramData())
				dg = new IonogramFreqData(gsp, inputBuffer, position);
			else
				throw new RuntimeException("unknown data type. Operation code " + gsp.getProgram().getOperationCode());
			return dg;
		}catch(IllegalDataFieldException e){
			//must never happen
			throw new RuntimeException(e);
		}
	}


	@Override
	protected Look createApplicationSpecificLook(LookHeader lh, double[][] re_im) {
		return new Look(lh, re_im);
	}

	/**
	 * Returns whether the CCSDS stream is read.
	 * @return always false
	 */
	@Override
	protected boolean getApplicationSpecificReadCCSDSStreamEnabled(){
		return false;
	}

	@Override
	protected HotPacketCountersInterface getApplicationSpecificHotPacketCountersInterface(){
		// Packet counters are returned only in project mode, where the client control parameters
		// are cast to ClnBRIRIRIX_ControlPar to reach the central panel's counters panel.
		// Otherwise the result is null.
		IxreDor_ControlPar cp =Const.getCP(); 
		if (cp.isProject())
			return ((ClnBRIRIRIX_ControlPar)cp.getClnCP()).getCentralPanel().hotPacketCountersPanel;
		return null;
	}

	@Override
	protected FieldDesc getApplicationSpecificDPIndexFieldDesc(int operationCode) {
		// Unlike the option descriptor switch, an unknown code here throws. Code 0 is accepted but
		// returns null.
		FieldDesc fieldDesc = null;
		switch(operationCode) {
		case 0:
			break;
		case 1:
			fieldDesc = FD_SoundingDPIndex.desc;
			break;
		case 2:
			fieldDesc = FD_BITDPIndex.desc;
			break;
		case 3:
			fieldDesc = FD_CEQDPIndex.desc;
			break;
		case 4:
			fieldDesc = FD_TrackerCalDPIndex.desc;
			break;
		default:
			throw new IllegalArgumentException("opCode value, " + operationCode + ", is illegal");
		}
		return fieldDesc;
	}

	@Override
	protected String[] getApplicationSpecificDataTypeNames(int operationCode) {
		// Codes outside 0 to getNumberOfOperations()-1 and operations that produce no data are
		// rejected before the switch. The second check indexes getOperationNames with the code
		// already range-checked.
		if(operationCode<0 || operationCode>=Const.getNumberOfOperations())
			throw new IllegalArgumentException("operation code " + operationCode + " is illegal");
		if (!AllProcSteps.getOpProduceData(operationCode)) 
			throw new IllegalArgumentException(Const.getOperationNames()[operationCode] + " does not produce any data");
		String[] dataTypeNames = null;
		// Sounding yields look, Doppler and ionogram data, and channel equalizing yields look and
		// Doppler data. Built-in test and tracker calibration each yield one housekeeping type. A
		// data-producing code other than 1 to 4 still throws at default.
		switch(operationCode) {
		case 1:
			dataTypeNames = new String[] {
					Look.class.getName(),
					DopplerFreqData.class.getName(),
					IonogramFreqData.class.getName()
			};
			break;
		case 2:
			dataTypeNames = new String[] {
					BITData.class.getName()
			};
			break;
		case 3:
			dataTypeNames = new String[] {
					Look.class.getName(),
					DopplerFreqData.class.getName()
			};
			break;
		case 4:
			dataTypeNames = new String[] {
					TrkCalData.class.getName()
			};
			break;
		default:
			throw new IllegalArgumentException("illegal operationCode, " + operationCode);
		}
		return dataTypeNames;
	}

	@Override
	protected AbstractHotPanel[] createApplicationSpecificHotDataPanels(int operationCode) {
		if(operationCode<0 || operationCode>=Const.getNumberOfOperations())
			throw new IllegalArgumentException("operation code " + operationCode + " is illegal");
		if (!AllProcSteps.getOpProduceData(operationCode)) 
			throw new IllegalArgumentException(Const.getOperationNames()[operationCode] + " does not produce any data");
		// Follows the same per-operation data types as getApplicationSpecificDataTypeNames. For
		// sounding, the ionogram and echogram panels sit inside a HotFreqScanPanel instead of
		// standing alone.
		AbstractHotPanel[] hotPanels = null;
		switch(operationCode) {
		case 1:
			hotPanels = new AbstractHotPanel[] {
					new HotLookDataPanel(Const.getCP()),
					new HotDopplerDataPanel(Const.getCP()),
					new HotFreqScanPanel(
							Const.getCP(),
							new AbstractAccumulativeHotPanel[] { new HotIonogramPanelDigisonde(Const.getCP()), new HotEchogramPanel(Const.getCP()) })
			};
			break;
		case 2:
			hotPanels = new AbstractHotPanel[] {
					new HotBITDataPanel(Const.getCP())
			};
			break;
		case 3:
			hotPanels = new AbstractHotPanel[] {
					new HotLookDataPanel(Const.getCP()),
					new HotDopplerDataPanel(Const.getCP())
			};
			break;
		case 4:
			hotPanels = new AbstractHotPanel[] {
					new HotTrkCalDataPanel(Const.getCP())
			};
			break;
		default:
			throw new IllegalArgumentException("illegal operationCode, " + operationCode);
		}
		return hotPanels;
	}

	@Override
	protected String[] getApplicationSpecificGroupDataTypeNames() {
		// Group data types and the panels from createApplicationSpecificGroupDataPanels are listed
		// in the same order, look first and Doppler second.
		return new String[] {
				Look.class.getName(),
				DopplerFreqData.class.getName(),
		};
	}

	@Override
	protected DataPanelInterface[] createApplicationSpecificGroupDataPanels() {
		IxreDor_ControlPar cp = Const.getCP();

		// Both panels are built with null as the first argument and the shared control parameters
		// as the second.
		return new DataPanelInterface[] {
				new LookDataPanel(null, cp),
				new DopplerDataPanel(null, cp),
		};
	}

	@Override
	protected Class<?> getApplicationSpecificDataType(int operationCode, int processingStepCode) {
		if(operationCode<0 || operationCode>=Const.getNumberOfOperations())
			throw new IllegalArgumentException("operation code " + operationCode + " is illegal");
		if (!AllProcSteps.getOpProduceData(operationCode)) 
			throw new IllegalArgumentException(Const.getOperationNames()[operationCode] + " does not produce any data");

		// Step idents are grouped by the data type their step produces, and Search.scan looks for
		// processingStepCode in each group in turn. For operation 1, step 10 is found among the
		// look idents and gives Look, step 11 gives DopplerFreqData and step 5 gives
		// IonogramFreqData.
		int[] lookDataStepIdents = 	{0, 7, 1, 10, 2, 3, 9, 8};
		int[] dopplerDataStepIdents = 	{4, 11};
		int[] ionogramDataStepIdents = 	{5};

		int[] ceqDataStepIdents = 	{6};		
		Class<?> dataType = null;
		switch(operationCode) {
		case 1:
			if (Search.scan(lookDataStepIdents, processingStepCode)>=0)
				dataType = Look.class;
			else if (Search.scan(dopplerDataStepIdents, processingStepCode)>=0)
				dataType = DopplerFreqData.class;
			else if (Search.scan(ionogramDataStepIdents, processingStepCode)>=0)
				dataType = IonogramFreqData.class;
			else
				throw new IllegalArgumentException("Illegal step ident, " + 
						processingStepCode + " for operation code " + operationCode);
			break;
		// Operation 3 maps step 6 to DopplerFreqData as well and does not accept ionogram step 5.
		// Operations 2 and 4 pass the data checks above but have no case here, so they throw at
		// default.
		case 3:
			if (Search.scan(lookDataStepIdents, processingStepCode)>=0)
				dataType = Look.class;
			else if (Search.scan(dopplerDataStepIdents, processingStepCode)>=0)
				dataType = DopplerFreqData.class;
			else if (Search.scan(ceqDataStepIdents, processingStepCode)>=0)
				dataType = DopplerFreqData.class;
			else
				throw new IllegalArgumentException("Illegal step ident, " + 
						processingStepCode + " for operation code " + operationCode);
			break;
		default:
			throw new IllegalArgumentException("operationCode value, " + operationCode + ", is not found");
		}
		return dataType;
	}

	@Override
	protected String getApplicationSpecificDataTypeName(int operationCode, int processingStepCode) {
		// Built on getApplicationSpecificDataType, so it throws for the same codes.
		return getApplicationSpecificDataType(operationCode, processingStepCode).getName();
	}

	/**
	 * Each state and request payload below is a new, argument-free instance built on every call.
	 */
	@Override
	protected Payload createApplicationSpecificPayloadRequestConf() {
		return new PayloadRequestConf();
	}

	@Override
	protected PayloadStateStandby createApplicationSpecificPayloadStateStandby() {
		return new PayloadStateStandby();
	}

	@Override
	protected PayloadStateDiag createApplicationSpecificPayloadStateDiag() {
		return new PayloadStateDiag();
	}

	@Override
	protected PayloadStateOper createApplicationSpecificPayloadStateOper() {
		return new PayloadStateOper();
	}

	@Override
	protected PayloadCmdBus createApplicationSpecificPayloadCmdBus(int antenna, String reference) {
		// An IOException while building the bus command is shown to the user through
		// Util.showError and null is returned, so callers must handle a null payload.
		try {
			return new PayloadCmdBus(antenna, reference);
		} catch (IOException e) {
			Util.showError("BRIRIRIXSpecificForge.createApplicationSpecificPayloadComBus(): " + e);
			return null;
		}
	}

	@Override
	protected GenImposedRestrictions getApplicationSpecificEmptyImposedRestrictions() {
		return new ImposedRestrictions();
	}


	@Override
	protected PayloadCmdBus createApplicationSpecificPayloadCmdBus(byte[] data) {
		return new PayloadCmdBus(data);
	}

	@Override
	protected PayloadPCICmd createApplicationSpecificPayloadPCICmd(byte[] data) {
		return new PayloadPCICmd(data);
	}

	@Override
	protected PayloadCleanRestFreqList getApplicationSpecificPayloadCleanRestFreq(){
		return new PayloadCleanRestFreqList();
	}

	@Override
	protected Payload getApplicationSpecificPayloadLoadRestFreqList(GenImposedRestrictions imposedRestrictions){
		// The restrictions object is handed to the payload as given, so it should hold the list to
		// load at call time.
		return new PayloadLoadRestFreqList(imposedRestrictions);
	}

	@Override
	protected GeneralDataGroup getApplicationSpecificEmptyDataGroup(AbstractScPreface preface){
		// The order differs from createApplicationSpecificDataGroup because averaged-height data
		// is tested last, after Doppler and ionogram. Time-domain and averaged-height data both
		// give an empty Look.
		Preface up = (Preface)preface.getUniPreface();
		try{
			if (up.isTimeDomainData())
				return new Look (preface);
			else if (up.isDopplerData())
				return new DopplerFreqData(preface);
			else if (up.isIonogramData())
				return new IonogramFreqData(preface);
			else if (up.isAvgHeightData())
				return new Look (preface);
			
			// Reached only when the preface reports none of the four data types.
			throw new RuntimeException("unknown data type. Operation code " + preface.getProgram().getOperationCode());
			
		} catch (IllegalDataFieldException e){
			// An IllegalDataFieldException from any of the constructors is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected F_Waveform getApplicationSpecificEmptyWaveform(){
		return new F_Waveform();
	}
	
	@Override
	protected HKHeaderPanelIx getApplicationSpecificHKHeaderPanel() {
		return new HKHeaderPanel();
	}

	@Override
	protected DirOfArrivalCalc getApplicationSpecificDirOfArrivalCalc(UniPreface preface){
		Preface pref = (Preface)preface;
		// Antenna coordinates come from the preface's antenna configuration in meters. The first
		// four entries of the array are passed to DirOfArrivalCalc, so it must hold at least four.
		double[][] coords = pref.getAntConf().getAntCoords(U_m.get());
		return new DirOfArrivalCalc(coords[0], coords[1], coords[2], coords[3]);
	}

	@Override
	protected ImposedRestrictionsIO getApplicationSpecificImposedRestrictionsIO(){
		// A new reader is built on every call with the restrictions file path read from the
		// control parameters and fixed numeric arguments.
		return new ImposedRestrictionsUDDIO
				(Const.getCP().getImposedRestrictionsFile(), -1, 961, 946);
	}

	@Override
	protected SensorsDescIO getApplicationSpecificSensorsDescIO(){
		// A new reader is built on every call with the sensors description file read from the
		// control parameters.
		return new SensorsDescUDDIO
		(Const.getCP().getSensorsDescFile(), 951);
	}

	@Override
	protected Schedule getApplicationSpecificSchedule(int maxDuration_ms, ScheduleEntry[] se) 
			throws IllegalDataFieldException {
		// The constructor's IllegalDataFieldException is declared and passed to the caller rather
		// than rethrown unchecked as in the header factories.
		return new Schedule_DPS(maxDuration_ms, se);
	}

	@Override
	protected SSTManualEditorPanel getApplicationSpecificSSTManualEditorPanel(IxreDor_ControlPar cp,
			ProgSched progsched, SSTListPanel campaignPanel, SSTEditorsStatus status){
		return new SSTManualEditorPanel(cp, progsched, campaignPanel, status);
	}

	@Override
	protected GenPersistentStateOptions getApplicationSpecificPersistentStateOptions(String name){
		return new PersistentStateOptions(name);
	}

	@Override
	protected PrefaceGeneralPanel getApplicationSpecificPrefacePanel(){
		return new PrefacePanel(Const.getCP());
	}

	@Override
	protected IonogramFrame getApplicationSpecificIonogramFrame(){
		return new IonogramFrameDigisonde(Const.getCP());
	}

	@Override
	protected ScienceDataProcessor getApplicationSpecificScienceDataProcessor(
			int operation,
			DataProducer dataProducer,
			DataConsumer dataConsumer){
		// Both overloads build a ScienceDataProcessor_DPS; this one has no hot data viewer, and
		// the next takes one.
		return new ScienceDataProcessor_DPS(operation, dataProducer, dataConsumer);
	}

	@Override
	protected ScienceDataProcessor getApplicationSpecificScienceDataProcessor(
			int operation,
			DataProducer dataProducer,
			DataConsumer dataConsumer,
			HotDataViewer dataViewer){
		return new ScienceDataProcessor_DPS(operation, dataProducer, dataConsumer, dataViewer);
	}
	
	@Override
	public LayoutOptions getApplicationSpecificLayoutOptions(String name) {
		return new LayoutOptions(name);
	}
	
	@Override
	public GenGlobalProcessingParameters getApplicationSpecificGlobalProcessingParameters()  {
		// Live processing uses GlobalProcessingParameters, the type for which step 6 reads the CEQ
		// file history flag. The offline variant below is built from a name.
		return new GlobalProcessingParameters();
	}
	
	@Override
	public GenGlobalProcessingParameters getApplicationSpecificOfflineGlobalProcessingParameters(String name)  {
		return new OfflineGlobalProcessingParameters(name);
	}

	@Override
	protected ESCConfigConst.Card[] getApplicationSpecificESCConfigCards() {
		// Returns the shared static CARDS array itself, so changes by a caller are seen by every
		// later caller.
		return DESCConfigConst.CARDS;
	}
	
	@Override
	protected ESCConfigurationException getApplicationSpecificESCConfigationException(String s) {
		// The exception is created and returned, not thrown, so the caller decides whether to
		// throw it.
		return new DESCConfigurationException(s);
	}
	
	@Override
	protected Payload getApplicationSpecificPayloadBootEmbedded() {
		return new PayloadBootEmbeddedSoftware();
	}

	@Override
	protected ProField[] createApplicationSpecificVSEHKData() {
		// The order, SEHKData then SEVHKData, matches versions 1 and 2 in
		// getApplicationSpecificNotVersionedSEHKData.
		return new ProField[]{new SEHKData(), new SEVHKData()};
	}
}
