/*
 * Carries an ALIVE housekeeping record, an HKHeader, which is either serialized from an existing
 * header or decoded from received bytes. check() validates the length through the superclass and
 * then extracts the header fields. process() prints a one-line notice, or a detailed status at
 * high verbosity.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.HKHeader;

import General.C;
import General.DebugParam;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Data.FD_OpState;

/**
 * This instance represents Housekeeping information.
 * This applies to both incoming and outgoing commands since the data structure is the same.
 */

public class PayloadAlive extends PayloadBRIRIRIX{
  public static final String NAME = "ALIVE";
  public static final int TYPE = 1;
  public static final int
    MIN_LENGTH = HKHeader.getMinLength(),
    MAX_LENGTH = HKHeader.getMaxLength();
  /**
   * Empty array of extra error texts handed to getErrText.
   */
  private static final String[] MY_ERR_MES = new String[0];

  private HKHeader hk;

  public PayloadAlive(HKHeader hk) {
    this(buildPayloadArray(hk));
  }

  public PayloadAlive(byte[] data) {
    this(data, data.length);
  }

  /**  Health Type Constructor */
  public PayloadAlive(byte[] data, int length){
    // Accepts any length from the header's minimum to its maximum.
    super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
    hk = new HKHeader();
  }

  private static byte[] buildPayloadArray(HKHeader hk) {
    byte[] array = (byte[])null;
    try {
      array = hk.getBytes();
    } catch (IllegalDataFieldException e) {
      Util.showError(e.toString());
      // The error text is shown first because the thrown exception carries no message or cause.
      throw new RuntimeException();
    }
    return array;
  }

  /**
   * Extract the data from the raw byte array, perform checks
   */
  public int check(){
	if ((error = super.check()) != 0)
		return error;
    try {
      errMsg = hk.extract(data);
    } catch(IllegalDataFieldException e) {
      error = 3;
      // Outside debug mode a bad field aborts with an exception; in debug mode it only sets error
      // 3.
      if (!DebugParam.debug) throw new RuntimeException(e);
	  else Util.printThreadStackTrace(e);
    }

    if (errMsg != null) error = 3;

    return error;
  }

  /**
   * Actions for this type of packet -- report
   */
  public void process(){
	if (error == 0) {
		// Below verbosity 4 only the packet name is shown; otherwise time, version, operating
		// state name and top schedule follow, plus the top SST time only when the top schedule
		// number is above zero.
		if (DebugParam.verboseLevel < 4)
			Util.showMsg(getInfoStart() + NAME + " packet");
		else 
			Util.showMsg(getInfoStart() + NAME + " packet" + C.EOL +
				"Time " + hk.getTime().toTimestamp() + ", " +
				"DESC " + hk.getESCVer() + ", " +
				"State " + FD_OpState.getOpStateNameByCode(hk.getOpState()) + C.EOL +
				" TopSchedule " + hk.getTopSched() +
				(hk.getTopSched() > 0?
					", " + hk.getTopSSTTime().toTimestamp() : ""));
	} else {
		showError();
	}
  }//end process()

  public String getErrText(){
    return getErrText(MY_ERR_MES);
  }

}
