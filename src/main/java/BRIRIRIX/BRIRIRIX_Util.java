/*
 * Gives the processor its BRIRIRIX-specific behaviour. Numeric packet types get names and typed
 * payload classes in two separate tables, one for CART packets and one for ESC packets. The tables
 * overlap: 3 and 6 are in both, and 129 means S_DATA for CART but STATE_STANDBY for ESC. Each
 * decoder wraps a raw payload's data and length in a typed payload, calls setOut(false) on it, and
 * returns null for unlisted types. It also builds data file names as "<lowercased URSI>_<UT
 * time>[.<ext>]", the global-parameter payload and the receiver-gain tooltip.
 */
package BRIRIRIX;

import BRIRIRIX.Comm.PayloadAddSST;
import BRIRIRIX.Comm.PayloadAlive;
import BRIRIRIX.Comm.PayloadAmpSwFreqs;
import BRIRIRIX.Comm.PayloadAutodriftMsg;
import BRIRIRIX.Comm.PayloadBootEmbeddedSoftware;
import BRIRIRIX.Comm.PayloadBusReply;
import BRIRIRIX.Comm.PayloadCleanRestFreqList;
import BRIRIRIX.Comm.PayloadCmdBus;
import BRIRIRIX.Comm.PayloadDESCConfig;
import BRIRIRIX.Comm.PayloadErr;
import BRIRIRIX.Comm.PayloadEventMessage;
import BRIRIRIX.Comm.PayloadFlushSSTQueue;
import BRIRIRIX.Comm.PayloadGlobalParam;
import BRIRIRIX.Comm.PayloadLoadProg;
import BRIRIRIX.Comm.PayloadLoadRestFreqList;
import BRIRIRIX.Comm.PayloadLoadSchedule;
import BRIRIRIX.Comm.PayloadPCICmd;
import BRIRIRIX.Comm.PayloadPCIReply;
import BRIRIRIX.Comm.PayloadPM;
import BRIRIRIX.Comm.PayloadProgSchedCountdown;
import BRIRIRIX.Comm.PayloadRequestConf;
import BRIRIRIX.Comm.PayloadStartProg;
import BRIRIRIX.Comm.PayloadStartSchedule;
import BRIRIRIX.Comm.PayloadStateDiag;
import BRIRIRIX.Comm.PayloadStateOper;
import BRIRIRIX.Comm.PayloadStateStandby;
import BRIRIRIX.Comm.PayloadStop;
import BRIRIRIX.Comm.PayloadTrkCal;
import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Data.ScData.Preface.Preface;

import General.TimeScale;

import IxreDor.AllProcSteps;
import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_Util;

/*>>
 * BRIRIRIX_Util: application-specific utility class.
 * <<
 */
public class BRIRIRIX_Util extends IxreDor_Util { 

	// data
	BRIRIRIX_ControlPar briririxCP;
	
	// static
	static {RESERVED_SPACE = new byte[10000000];}
	
	/**
	 * briririxCP keeps the typed control parameters so BRIRIRIX-only accessors need no cast.
	 */
	public BRIRIRIX_Util(BRIRIRIX_ControlPar controlPar) {
		super(controlPar);
		briririxCP = controlPar;
	}

	// Abstracts
	// gets CART packet type names, see abstract method description
	public String getCARTPacketName(int type) {
	    // Any type not listed, such as 8, keeps the name "UNKNOWN".
	    String packetName = "UNKNOWN";
	    switch(type) {
	    case 1: // ALIVE
	    	packetName = "ALIVE";
	    	break;
	    case 2: // EVENT_MSG
	    	packetName = "EVENT_MSG";
	    	break;
	    case 3: // ERR
	    	packetName = "ERR";
	    	break;
	    case 4: // PROGSCHED_COUNTDOWN
	    	packetName = "PROGSCHED_COUNTDOWN";
	    	break;
	    case 5: // BIT_DATA
	    	packetName = "BIT_DATA";
	    	break;
	    // 129 is S_DATA only in this CART table. getESCPacketName maps the same number to
	    // STATE_STANDBY.
	    case 129: // S_DATA
	    	packetName = "S_DATA";
	    	break;
	    case 6: // TRK_CAL_DATA
	    	packetName = "TRK_CAL_DATA";
	    	break;
	    case 131: // CEQ_DATA
	    	packetName = "CEQ_DATA";
	    	break;
	    case 7: // DESC_CONF
	    	packetName = "DESC_CONF";
	    	break;
	    case 221: // BUS_REPLY
	    	packetName = "BUS_REPLY";
	    	break;
	    case 222: // PCI_REPLY
	    	packetName = "PCI_REPLY";
	    	break;
	    }
	    return packetName;	
	}
	
	// gets ESC type names, see abstract method description
	public String getESCPacketName(int type) {
	    // Unlisted ESC types also give "UNKNOWN".
	    String packetName = "UNKNOWN";
	    switch(type) {
	    case 3: // ERR
	    	packetName = "ERR";
	    	break;
	    case 48: // CMD_BUS
	    	packetName = "CMD_BUS";
	    	break;
	    case 49: // REQUEST_CONF
	    	packetName = "REQUEST_CONF";
	    	break;
	    case 50: // SST_FLUSH
	    	packetName = "SST_FLUSH";
	    	break;
	    case 64: // PCI_CMD
	    	packetName = "PCI_CMD";
	    	break;
	    case 112: // PM
	    	packetName = "PM";
	    	break;
	    case 113: // PROG_UPLOAD
	    	packetName = "PROG_UPLOAD";
	    	break;
	    case 114: // START_PROG
	    	packetName = "START_PROG";
	    	break;
	    case 115: // STOP
	    	packetName = "STOP";
	    	break;
	    case 116: // SCHD_UPLOAD
	    	packetName = "SCHD_UPLOAD";
	    	break;
	    case 117: // START_SCHEDULE
	    	packetName = "START_SCHEDULE";
	    	break;
	    case 118: // ADD_SST
	    	packetName = "ADD_SST";
	    	break;
	    case 119: // LOAD_RFL
	    	packetName = "LOAD_RFL";
	    	break;
	    case 120: // RFIL_FLUSH
	    	packetName = "RFIL_FLUSH";
	    	break;
	    case 121: // REBOOT_DESC
	    	packetName = "REBOOT_DESC";
	    	break;
	    case 133: // GLOBAL_PARAM
	    	packetName = "GLOBAL_PARAM";
	    	break;
	    case 134: // HALF_OCTAVE_FILTER
	    	packetName = "HALF_OCTAVE_FILTER";
	    	break;	    	
	    case 130: // STATE_DIAG
	    	packetName = "STATE_DIAG";
	    	break;
	    case 132: // STATE_OPER
	    	packetName = "STATE_OPER";
	    	break;
	    // The same number as CART S_DATA. The table in use depends on which side the packet
	    // belongs to.
	    case 129: // STATE_STANDBY
	    	packetName = "STATE_STANDBY";
	    	break;
	    case 6: // TRK_CAL_DATA
	    	packetName = "TRK_CAL_DATA";
	    	break;
	    case 51: // AUTO_DRIFT_MSG
	    	packetName = "AUTO_DRIFT_MSG";
	    	break;
	    }
	    return packetName;	
	}
	
	// creates CART specific payloads 
	protected Payload createCARTContentAwarePayload(Payload payload) {
		int type = payload.getType();
		// Stays null for unlisted types, and null is returned to the caller.
		Payload contentPayload = null;
	    switch(type) {
	    case 1: // ALIVE
	    	contentPayload = new PayloadAlive(payload.getData(), payload.getLength());
	    	break;
	    case 2: // EVENT_MSG
	    	contentPayload = new PayloadEventMessage(payload.getData(), payload.getLength());
	    	break;
	    case 3: // ERR
	    	contentPayload = new PayloadErr(payload.getData(), payload.getLength());
	    	break;
	    case 4: // PROGSCHED_COUNTDOWN
	    	contentPayload = new PayloadProgSchedCountdown(payload.getData(), payload.getLength());
	    	break;
	    // These four data types have no class of their own here. The op code for the type selects
	    // a payload object from the comm control, and that object is refilled with this packet's
	    // type, length and data.
	    case 5: // BIT_DATA
	    case 129: // S_DATA
	    case 6: // TRK_CAL_DATA
	    case 131: // CEQ_DATA
	    	int opCode = AllProcSteps.getOpCodeByDataType(type);
		    contentPayload = briririxCP.getCommControl().getDataProduciblePayloads(opCode);
		    contentPayload.setPayload(type, payload.getLength(), payload.getData(), false);
		    break;
	    case 7: // DESC_CONF
	    	contentPayload = new PayloadDESCConfig(payload.getData(), payload.getLength());
	    	break;
	    case 221: // BUS_REPLY
	    	contentPayload = new PayloadBusReply(payload.getData(), payload.getLength());
	    	break;
	    case 222: // PCI_REPLY
	    	contentPayload = new PayloadPCIReply(payload.getData(), payload.getLength());
	    	break;
	    }
	    // setOut(false) is applied only when a payload was created.
	    if(contentPayload != null) contentPayload.setOut(false);
	    return contentPayload;
	}

	// creates ESC specific payloads
	protected Payload createESCContentAwarePayload(Payload payload) {
		int type = payload.getType();
		Payload contentPayload = null;
	    switch(type) {
	    case 3: // ERR
	    	contentPayload = new PayloadErr(payload.getData(), payload.getLength());
	    	break;
	    case 48: // CMD_BUS
	    	contentPayload = new PayloadCmdBus(payload.getData(), payload.getLength());
	    	break;
	    case 49: // REQUEST_CONF
	    	contentPayload = new PayloadRequestConf(payload.getData(), payload.getLength());
	    	break;
	    case 50: // SST_FLUSH
	    	contentPayload = new PayloadFlushSSTQueue(payload.getData(), payload.getLength());
	    	break;
	    case 64: // PCI_CMD
	    	contentPayload = new PayloadPCICmd(payload.getData(), payload.getLength());
	    	break;
	    case 112: // PM
	    	contentPayload = new PayloadPM(payload.getData(), payload.getLength());
	    	break;
	    case 113: // PROG_UPLOAD
	    	contentPayload = new PayloadLoadProg(payload.getData(), payload.getLength());
	    	break;
	    case 114: // START_PROG
	    	contentPayload = new PayloadStartProg(payload.getData(), payload.getLength());
	    	break;
	    case 115: // STOP
	    	contentPayload = new PayloadStop(payload.getData(), payload.getLength());
	    	break;
	    case 116: // SCHD_UPLOAD
	    	contentPayload = new PayloadLoadSchedule(payload.getData(), payload.getLength());
	    	break;
	    case 117: // START_SCHEDULE
	    	contentPayload = new PayloadStartSchedule(payload.getData(), payload.getLength());
	    	break;
	    case 118: // ADD_SST
	    	contentPayload = new PayloadAddSST(payload.getData(), payload.getLength());
	    	break;
	    case 119: // LOAD_RFL
	    	contentPayload = new PayloadLoadRestFreqList(payload.getData(), payload.getLength());
	    	break;
	    case 120: // RFIL_FLUSH
	    	contentPayload = new PayloadCleanRestFreqList(payload.getData(), payload.getLength());
	    	break;
	    case 121: // REBOOT_DESC
	    	contentPayload = new PayloadBootEmbeddedSoftware(payload.getData(), payload.getLength());
	    	break;
	    case 130: // STATE_DIAG
	    	contentPayload = new PayloadStateDiag(payload.getData(), payload.getLength());
	    	break;
	    case 132: // STATE_OPER
	    	contentPayload = new PayloadStateOper(payload.getData(), payload.getLength());
	    	break;
	    case 129: // STATE_STANDBY
	    	contentPayload = new PayloadStateStandby(payload.getData(), payload.getLength());
	    	break;
	    case 133: // GLOBAL_PARAM
	    	contentPayload = new PayloadGlobalParam(payload.getData(), payload.getLength());
	    	break;
	    case 51: // AUTO_DRIFT_MSG
	    	contentPayload = new PayloadAutodriftMsg(payload.getData(), payload.getLength());
	    	break;
		// In the ESC table, type 6 decodes straight to PayloadTrkCal. CART type 6 goes through the
		// data-producing payloads instead.
		case 6: // TRK_CAL_DATA
	    	contentPayload = new PayloadTrkCal(payload.getData(), payload.getLength());
	    	break;
	    // Decodes to PayloadAmpSwFreqs, the same class that uploadSpecific sends.
	    case 134: // HALF_OCTAVE_FILTER
	    	contentPayload = new PayloadAmpSwFreqs(payload.getData(), payload.getLength());
	    	break;
	    }
	    // Unknown ESC types return null without calling setOut.
	    if(contentPayload != null) contentPayload.setOut(false);
	    return contentPayload;
	}

	// gets individual data file name
	public String standardIndividualDataFileName(AbstractScPreface preface, String fileExt) {
		// Names look like "<ursi lowercased>_<start time UT>.<ext>"; the start time comes from the
		// BRIRIRIX Preface, so the preface must be of that type.
		Preface pref = (Preface)preface.getUniPreface();
		// The station comes from the preface here, while standardDataFileNamePrefix uses the
		// station of the current control parameters. For example, URSI "XY12" with extension "dat"
		// gives "xy12_<formatted start>.dat".
		return preface.getStation().getUrsi().toLowerCase()+"_"+pref.getStartTime().toFormatUT(Const.getDataFormatIndividualPattern())+
			"."+fileExt;
	}

	// gets individual data file name			
	public String standardIndividualDataFileName(TimeScale startTime, String fileExt) {
		// Differs from the one-day variant only in the time pattern it passes.
		return standardDataFileName(startTime, fileExt, Const.getDataFormatIndividualPattern());
	}
	
	// gets one-day data file name
	public String standardOneDayDataFileName(TimeScale time, String fileExt) {
		return standardDataFileName(time, fileExt, Const.getDataFormatOneDayPattern());
	}

	// gets data file name
	public String standardDataFileName(TimeScale time, String fileExt, String timeFormat) {
		// A null fileExt adds no dot. For example, prefix "xy12", formatted time "T" and a null
		// extension give "xy12_T".
		return standardDataFileNamePrefix()+"_"+time.toFormatUT(timeFormat)+
		((fileExt != null) ? "."+fileExt : "");
	}
	
	// standard name data file prefix
	public String standardDataFileNamePrefix() {return Const.getCP().getStation().getUrsi().toLowerCase();}

	// gets GlobalParam payload
	public PayloadGlobalParam getGlobalParamPayload() {
		// The global processing parameters must be a GlobalProcessingParameters, or this cast
		// throws.
		GlobalProcessingParameters globalProcParam = (GlobalProcessingParameters)briririxCP.getGlobalProcessingParameters();
   		return new PayloadGlobalParam(globalProcParam.getDESCParameters());
   	}
	
	// gets Rx gain tooltips
	public static String getRxGainTooltips(int gainIndex, UniPreface preface, boolean showTotalGain) {
		// -1 means there is no gain index, so there is no tooltip.
		if(gainIndex == -1) return null;
		// The index is mapped to a gain code through the FD_RxGain descriptor. The dB value comes
		// from that code.
		int gainCode = (int)FD_RxGain.desc.getExtValueByIndex(gainIndex);
		int nonProgrammableGain_dB = Const.getCP().getNonProgrammablePartRxGain_dB(preface);
		String tooltip;
		// The breakdown appears only when it is requested and the non-programmable part is
		// non-zero. For example, 20 dB programmable plus 10 dB non-programmable shows a total of
		// 30 dB. Otherwise the single-line text is returned.
		if(showTotalGain && (nonProgrammableGain_dB != 0)) {
			tooltip = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>";
			int programmableGain_dB = FD_RxGain.getGain_dB(gainCode, true);
			int totalGain_dB = programmableGain_dB+nonProgrammableGain_dB;
			tooltip += "<BR><BR>Total gain, <B>"+totalGain_dB+"</B>dB, is sum of two gains:"+
					"<BR>gain produced by <I>programmable</I> part of Rx amplifier, <B>"+programmableGain_dB+
					"</B>dB<BR>and,<BR>gain produced by <I>non-programmable</I> part of Rx amplifier, <B>"+
					nonProgrammableGain_dB+"</B>dB</HTML>";
			return tooltip;
		} else
			return "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>";
	}
}
