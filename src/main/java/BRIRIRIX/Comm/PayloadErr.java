/*
 * Decodes an error-report payload made of a housekeeping header followed by an error message that
 * carries an error ID and integer info items, then renders it through a C-style template chosen by
 * that ID. At class load, the static block parses the hex IDs of DESC_ERRORS into messageIDs,
 * builds the order mapping and rejects duplicate IDs. handle runs check and then process. check
 * extracts hk and errorMes from data, verifies the lengths, finds the template row and compares
 * the number of info items with the number of placeholders. process then either records the packet
 * in cp and shows the formatted text, or shows the error.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.ErrorMes;
import BRIRIRIX.Data.HKHeader;

import General.C;
import General.CStyleFormat;
import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.Search;
import General.Sort;
import General.Util;

import IxreDor.Data.FD_OpState;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.IxreDor_Util;

public class PayloadErr extends PayloadBRIRIRIX {

	public static final String NAME = "ERR";
	public static final int TYPE = 3;


	public static final int MIN_LENGTH = HKHeader.getMinLength() + ErrorMes.getMinLength();
	public static final int MAX_LENGTH = HKHeader.getMaxLength() + ErrorMes.getMaxLength();


	/**
	 * These codes start at ERR_MES.length, so they come after the parent's error codes. For
	 * example, if ERR_MES has 4 entries, the codes are 4, 5 and 6.
	 */
	private static final int ERR_ILLEGAL_ERR_ID = ERR_MES.length;
	private static final int ERR_TOO_FEW_ITEMS = ERR_MES.length+1;
	private static final int ERR_TOO_MANY_ITEMS = ERR_MES.length+2;

    private static final String MY_ERR_MES[] = {
		"Illegal error ident",
		"Too few items",
		"Too many items",
	};
	

	/**
	 * These IDs are turned into 4-digit hex keys in the table, so 17 becomes "0011", which sits
	 * between "000C" and "0012". getReplyErrorText also tests 17 directly.
	 */
	private static final int CMD_QUEUE_FULL = 14;
	private static final int UNSTABLE_CLOCK = 17;
	private static final int DATA_TIMEOUT = 19;
	private static final int PROG_TERM_DUE_COMM_ERR = 20;

	/**
	 * Each row holds a hex error ID and a C-style template. check requires the number of %d, %x,
	 * %X and %u placeholders to equal the number of info items, so a date such as "%4d.%02d.%02d
	 * %02d:%02d:%02d.%03d" uses seven items.
	 */
	private static final String DESC_ERRORS[][] = {

		{"0000", "Command 0x%02X returns error %u"},
		{"0001", "Command stream out of sync, skipped %u bytes to next sync pattern"},
		{"0002", "Bad checksum in packet 0x%02X"},
		{"0003", "Command packet is %u byte long, too large for packet pool"},
		{"0004", "Unknown Command 0x%02X"},
		{"0005", "Wrong packet length of %u bytes for command 0x%02X"},
		{"0006", "Not in Standby state for upload command 0x%02X to proceed"},
		{"0007", "Upload packet 0x%02X with grouping flag 0x%02X and sequence count %u is out of sequence"},
		{"0008", "Incomplete upload sequence of %u packets is descarded"},
		{"0009", "Upload data not available to execute command 0x%02X"},
		{"000A", "System in Standby state, cannot run command 0x%02X"},
		{"000B", "System in Standby state, cannot start schedule %u at SST %4d.%02d.%02d %02d:%02d:%02d.%03d"},
		{"000C", "Command 0x%02X: bad EEPROM bank number %u"},
		{FC.int2HexStr(CMD_QUEUE_FULL, 4), "Cannot execute command 0x%02X, command queue is full"},
		{FC.int2HexStr(UNSTABLE_CLOCK, 4), "Unstable clock, time drift is %d sec"},
		{"0012", "Bad timing while running program %u, processed %u looks"},
		{FC.int2HexStr(DATA_TIMEOUT, 4), "Program %d stopped due to data timeout, number of data interrupts %d"},
		{FC.int2HexStr(PROG_TERM_DUE_COMM_ERR, 4), "Current program terminated due to communication error"},

		{"2100", "Reserved error condition 0x%04X in PROG_UPLOAD command"},
		{"2101", "Bad program number %u in PROG_UPLOAD command"},

		{"2200", "Reserved error condition 0x%04X in SCHD_UPLOAD command"},
		{"2201", "Bad schedule number %u in SCHD_UPLOAD command"},
		{"2202", "Bad program number %u in schedule %u definition"},

		{"3100", "Reserved error condition 0x%04X in ADD_SST command"},
		{"3101", "Cannot add schedule %u to SST queue: Start time %4d.%02d.%02d %02d:%02d:%02d.%03d is expired"},
		{"3102", "Cannot add start of schedule %u at %4d.%02d.%02d %02d:%02d:%02d.%03d: SST queue is full"},

		{"3700", "Reserved error condition 0x%04X in SCHD_RUN command"},
		{"3701", "Schedule %u is empty, cannot SCHD_RUN"},

		{"3A00", "Reserved error condition 0x%04X in PROG_RUN command"},
		{"3A01", "Program %u is empty, cannot PROG_RUN"},

		{"8401", "Nothing to run in Scheduled Operations state: SST queue is empty"},
	};

	private static final int[] messageIDs = 
		new int[DESC_ERRORS.length];

	private static int[] order;

	static{
		for (int i = 0; i < DESC_ERRORS.length; i++) {
		      messageIDs[i] = FC.hexStr2Int(DESC_ERRORS[i][0]);
		}
		Sort sort = new Sort(messageIDs);
		// order maps a position in messageIDs back to its row in DESC_ERRORS, as
		// getErrorMessageIndex uses it.
		order = sort.templateOrder;
		// check for a duplication

		for (int i = 1; i < messageIDs.length; i++) {
	          if(messageIDs[i]==(messageIDs[i-1])){
		          throw new RuntimeException("Duplication of Error Message Idents, "+messageIDs[i]);
		      }	
		}
	}
	


	
	private HKHeader hk;
	private ErrorMes errorMes;
	/**
	 * Stays -1 until check finds a matching template; getReplyErrorText and getErrText index
	 * DESC_ERRORS with it.
	 */
	private int errorMessageIndex = -1;
	private int[] infoItems;
	private int numberOfPlaceHolders;
	/**
	 * A per-instance formatter, because getLastError is read after a failed encode.
	 */
	private CStyleFormat cFormat = new CStyleFormat();


	/**
	 * The given hk and errorMes are only serialized; the new object holds fresh instances that
	 * check refills from the bytes.
	 */
	public PayloadErr(HKHeader hk, ErrorMes errorMes, String  packetName) {
	    this(buildPayloadArray(hk, errorMes));
	}

	public PayloadErr(byte[] arr) {
       this(arr,arr.length);
	}

	public PayloadErr(byte[] arr, int lngth) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE,  arr, lngth);
		// These start empty and are filled only by check(), so any getter that relies on them
		// needs check to run first.
		hk = new HKHeader();
		errorMes = new ErrorMes();
	}
	
	

	/**
	 * Concatenates the header bytes and then the error-message bytes. The checked
	 * IllegalDataFieldException is wrapped, so the constructor declares no checked exception.
	 */
	private static byte[] buildPayloadArray(HKHeader hk, ErrorMes errorMes){
		try{
			byte hkArr[] = hk.getBytes();
			byte errMesArr[] = errorMes.getBytes();
			byte byteArr[] = new byte[hkArr.length+errMesArr.length];
			System.arraycopy(hkArr, 0, byteArr ,0 ,hkArr.length);
			System.arraycopy(errMesArr, 0, byteArr, hkArr.length, errMesArr.length);
			return byteArr;
		}catch(IllegalDataFieldException ex){
		   throw new RuntimeException(ex);
		}
	            }
	
	
	
	
	

	public void handle(MSQueue cpQin) {
		// check must come first because process reads error, infoItems and errorMessageIndex,
		// which check sets.
		check();
		process();
	}

	public int check() {
		error = super.check();
		if (error != 0) return error;

		String errMsg_hk = null;
		String errMsg_errMes = null;
		try{
			// Each extract returns null on success or a message describing the problem. The error
			// message is parsed starting right after the header's whole-byte length.
			errMsg_hk = hk.extract(data);
			errMsg_errMes = errorMes.extract(data,  hk.getWholeBytesLength());
		}catch(IllegalDataFieldException ex){
			// In debug mode the trace is printed and decoding stops with error 3; otherwise the
			// exception is rethrown unchecked.
			error = 3;
			if(DebugParam.debug){
				Util.printThreadStackTrace(ex);
			} else {
			    throw new RuntimeException(ex);	
			}
		}
		if(error==0){
			// When both parts report problems, their messages are joined with a line break in
			// errMsg.
			if(errMsg_hk !=null || errMsg_errMes !=null){
				error = 3;
				if(errMsg_hk !=null){
				    errMsg=errMsg_hk;
			    }
			    if(errMsg_errMes !=null){
			    	if(errMsg==null){
					    errMsg=errMsg_errMes;
				    }else{
					    errMsg=errMsg +C.EOL+errMsg_errMes;
				    }
			    }
			}else{
			    // The rounded-up lengths of both parts must add up exactly to the payload length.
			    // For example, a 20-byte header and an 8-byte message need length 28; any other
			    // length gives error 2.
			    if(hk.getRoundUpBytesLength()+errorMes.getRoundUpBytesLength() != length){
					error = 2;
			    }
			}
		}

	
		
		if(error == 0){
			errorMessageIndex = getErrorMessageIndex();

		    if(errorMessageIndex <0){
			    error = ERR_ILLEGAL_ERR_ID;
		    }else{
			    infoItems = getInfoItems();
			    // Only the d, x, X and u conversions are counted as placeholders for info items.
			    numberOfPlaceHolders = CStyleFormat.getInfoPlaceHoldersPositions(DESC_ERRORS[errorMessageIndex][1], "dxXu").length;
			
			    if(infoItems.length <numberOfPlaceHolders){
				    error = ERR_TOO_FEW_ITEMS;
			    }else if(infoItems.length > numberOfPlaceHolders){
				    error = ERR_TOO_MANY_ITEMS;
			    }
		    }
		}
		return error;
	}

	public void process() {


		if (error == 0) {
			// Incoming packets (out false) update cp's housekeeping display and error-packet
			// counter. Outgoing packets print the raw info list instead of the formatted text.
			if(!out){
				cp.setHKParams(new HKHeaderInfo(hk  , "0x"+FC.int2HexStr(TYPE, 2) + ", " + NAME, getErrorIDHex()+", "+getReplyErrorText() , true),false);
				cp.incErrPacketCounter();
			}
			if(out){
			  Util.showError(getInfoStart()+NAME + getInfoPreposition()+C.EOL+"Error ID "+getErrorIDHex()+": " + getInfoString());
			} else {

			// At verbose level 4 or more, the header details are printed before the formatted
			// text.
			if(DebugParam.verboseLevel >= 4){
			  Util.showError(getInfoStart()+NAME + " packet"+C.EOL+"Message ID "+getErrorIDHex()+", Time "+hk.getTime().toTimestamp()+", DESC "+ hk.getESCVer()+ ", State "+getOpStateName()+C.EOL+" TopSchedule " +hk.getTopSched()+(hk.getTopSched() >0? ", "+hk.getTopSSTTime().toTimestamp():""));
			}	

		    Util.showError(getReplyErrorText());		
			}
		}else{
		    showError();	
		}
	}


	private int getErrorMessageIndex() {
		// Returns a negative value when the ID is not in the table. Otherwise the position in
		// messageIDs is turned into the DESC_ERRORS row through order.
		int index = Search.scanOrdered(messageIDs , getErrorID());
		if(index >=0){
			index = order[index];
		}
		return index;
	}

	private String getReplyErrorText() {
		// ID 17 gets a fixed message when its first item is 0. check guarantees that one item
		// exists, because that template has a single placeholder.
		if(getErrorID()==17){
            if(infoItems[0]==0){
	            return "Can not set time, check transmitter card";
            }
        }

		// If encoding fails, the formatter's last error is shown and the unformatted template is
		// returned, so a reply text is always produced.
		String format = IxreDor_Util.adjustFormattedText(DESC_ERRORS[errorMessageIndex][1], infoItems);
		String text = cFormat.encode(format, infoItems);
		if(text ==null){
			Util.showError("PayloadErr.getReplyErrorText: error ID#"+" "+getErrorIDHex()+C.EOL+cFormat.getLastError());
		   text = DESC_ERRORS[errorMessageIndex][1];
	        }

		return text;
	}

	public int getErrorID(){
		return errorMes.getErrorID();
	}

  private String getErrorIDHex() {
	    return "0x" + getAsHexStr(getErrorID());
	            }

  /**
   * Gives four hex digits, so ID 0x3101 prints as "0x3101".
   */
  private static String getAsHexStr(int i) {
	return FC.int2HexStr(i, 4);
  }

  public int getNumberOfInfoItems(){
	  return errorMes.getNumberOfInfoItems();
  }

  public int getInfoItem(int i){
	  return errorMes.getInfoItem(i);
  }

  public int[] getInfoItems(){
	  return errorMes.getInfoItems();
  }

	/**
	 * For items [5, 9], produces "info1=5, info2=9"; with no items, produces an empty string.
	 */
	private String getInfoString() {
		String infoStr ="";
		int infoArray[] = getInfoItems();
		for(int i=0; i <infoArray.length;i++){
			if(i>0){
				infoStr = infoStr+", ";
			}
			infoStr +="info"+(i+1)+"="+infoArray[i];
		}
		return infoStr;
	}

	private String getOpStateName() {
		return FD_OpState.getOpStateNameByCode(hk.getOpState());
	}
	
	/**
	 * Adds detail depending on the error code: the error ID for an unknown ID, and the header,
	 * item count, item list, expected count and template for a count mismatch.
	 */
	public String getErrText(){
		String msg=getErrText(MY_ERR_MES);
		if(error==ERR_ILLEGAL_ERR_ID){
			msg =getInfoStart()+NAME+" packet: "+msg +", "+getErrorIDHex();
		}else if(error==ERR_TOO_FEW_ITEMS || error ==ERR_TOO_MANY_ITEMS){
	     msg =getInfoStart()+NAME+" packet"+C.EOL+"Message ID "+getErrorIDHex()+", Time "+hk.getTime().toTimestamp()+", DESC "+ hk.getESCVer()+ ", State "+getOpStateName()+C.EOL+" TopSchedule " +hk.getTopSched()+(hk.getTopSched() >0? ", "+hk.getTopSSTTime().toTimestamp():"")+C.EOL+msg+", "+infoItems.length+getListOfItems()+", should be "+numberOfPlaceHolders+C.EOL+"Text template is:"+C.EOL+DESC_ERRORS[errorMessageIndex][1];
		}
		return msg;
	}

	/**
	 * For items [3, 7], produces " (3, 7)"; with no items, returns an empty string so nothing is
	 * appended.
	 */
	private String getListOfItems() {
		if(infoItems.length==0){
			return "";
		}
		String list=" (";
		for(int i=0; i <infoItems.length;i++){
			if(i>0){
				list = list+", "+infoItems[i];
			}else{
			  list = list+infoItems[i];
			}
		}
	    list = list+")";
        return list;
	}

}
