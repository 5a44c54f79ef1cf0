package BRIRIRIX.Comm;

import BRIRIRIX.Control.ImposedRestrictions;
import BRIRIRIX.Data.Error.EventMessage;

import General.C;
import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.Units;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Data.Program.RestFreq.FA_RestFreqArray;
import IxreDor.Data.Program.RestFreq.RestFreqInterval;
import IxreDor.Data.Program.RestFreq.RestFreqList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class implements the packet to load the restricted frequency list.
 * The packet consists of the following elements:
 * <li> version of the restricted frequency list (1 unsigned byte)
 * <li> drift restricted frequency intervals list
 * <li> iono restricted frequency intervals list
 */
public class PayloadLoadRestFreqList extends PayloadBRIRIRIX
{
	// PACKET SPECIFIC INFORMATION
	/** The name string of this packet. */
	public static final String NAME = "LOAD_RFL";
	/** The type of this packet. */
	public static final int TYPE = 119;
	//////////////////////////////////////////////////////////////////////////////////
	/** The minimum length of the payload data for this packet (in bytes). */
	public static final int MIN_LENGTH = RestFreqList.getMinLength();
	/** The maximum length of the payload data for this packet (in bytes). */
	public static final int MAX_LENGTH = RestFreqList.getMaxLength();
	//////////////////////////////////////////////////////////////////////////////////
	/** The version */
	private int version;
	/** Restricted frequency list for drift */
	private RestFreqList driftRFL;
	/** Restricted frequency list for iono */
	private RestFreqList ionoRFL;
	
	
	
	// PUBLIC CONSTRUCTOR
	/**
	 * Constructs a packet with a given restricted frequency list and all needed
	 * header parameters.
	 * @param imposedRestrictions the imposed restrictions
	 */
	public PayloadLoadRestFreqList(GenImposedRestrictions imposedRestrictions)
	{
		// The cast means only an ImposedRestrictions instance is accepted; any other
		// GenImposedRestrictions subtype fails here with ClassCastException.
		this(buildPayloadArray((ImposedRestrictions)imposedRestrictions));
	}		
	
	
	
	// PUBLIC CONSTRUCTOR
	/**
	 * Constructs a packet from a given array of bytes
	 * @param data the array
	 */
	public PayloadLoadRestFreqList(byte[] data)
	{
		this(data, data.length);
	}		
	
	
	
	// PUBLIC CONSTRUCTOR
	/**
	 * Constructs a packet from a given array of bytes with a given length.
	 * @param data the array bytes
	 * @param length array's length
	 * @throws IllegalArgumentException if the <code>data</code> parameter is null
	 * or the length of the string is illegal.
	 */
	public PayloadLoadRestFreqList(byte[] data, int length)
	{
		// Drift and iono lists start empty and are filled only by check(), so interval counts and
		// strings read before a successful check() reflect the empty lists.
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
		driftRFL = new RestFreqList();
		ionoRFL  = new RestFreqList();
	}		
	
	
	
	// PRIVATE STATIC METHOD
	/**
	 * Builds a payload data array using a given restricted frequency list and the version.
	 * @param imposedRestrictions the imposed restrictions
	 * @return data array
	 */
	private static byte[] buildPayloadArray(ImposedRestrictions imposedRestrictions)
	{
		byte[] array = null, driftArray = null, ionoArray = null;
		
		try
		{
			RestFreqList driftFreqList = imposedRestrictions.getDriftRFIL();
			RestFreqList ionoFreqList  = imposedRestrictions.getIonoRFIL ();
			
			driftArray = driftFreqList.getBytes();
			ionoArray  = ionoFreqList .getBytes();
			
			int index = 0;
			
			// Layout is one version byte, then the drift list bytes, then the iono list bytes; for
			// example a 10-byte drift list and 6-byte iono list give 17 bytes, with iono starting
			// at offset 11.
			array = new byte[1 + driftArray.length + ionoArray.length];
			// The version is narrowed to one byte, so values above 255 keep only their low 8 bits.
			array[index] = ((byte)imposedRestrictions.getVersion());			
			// Index ends at 1 + drift length, the first byte after the drift block.
			System.arraycopy(driftArray,0,array,1,driftArray.length);  index++; index += driftArray.length;
			System.arraycopy(ionoArray, 0,array,index,ionoArray.length);
			
			return array;
		}
		catch (IllegalDataFieldException e) { Util.showError(e.toString()); throw new RuntimeException(); }
	}		


	
	// Flag used to avoid multiple saving of the same RAW packet this class
	private boolean packetSaved = false;
	
	// PUBLIC
	public int check()
	{
		// ANALYZE COMMON PAYLOAD PART
		if ((error = super.check()) != 0) return error;
		
		// ANALYZE INDIVIDUAL PAYLOAD PART
		String driftErrMsg = null, ionoErrMsg = null;
		try 
		{
			// The raw payload is written to a file only for incoming packets and only once per
			// instance, so repeated check() calls do not rewrite it; a write failure is reported
			// but still marks the packet as saved.
			if (!packetSaved && !out)
			{
				// A relative name resolves against the working directory, and each new incoming
				// packet overwrites the same file.
				File file = new File("loadRestFreqList.pkt");
				BufferedOutputStream os = null;
				try
				{
					os = new BufferedOutputStream(new FileOutputStream(file));
	    			os.write(data, 0, this.length);
	    			os.flush();
	    		}
				catch(IOException ex)
				{
					Util.showError("Error during saving raw payload: " + ex.toString());
				}
	    		finally
				{
	    			if (os != null)
	    			{
	    				try { os.close(); } catch(IOException ex) { Util.printThreadStackTrace(ex); }
	    			}
				}
				packetSaved = true;
			}
			
			int index = 0;
			version = FC.unsignedBytes2Int(data, index, 1); index++;
			// The iono offset is advanced by the drift list's rounded-up byte length rather than
			// by the bytes actually consumed, so the two lists must agree on this padding with the
			// builder side.
			driftErrMsg = driftRFL.extract(data, index); index += driftRFL.getRoundUpBytesLength(); 
			ionoErrMsg  = ionoRFL .extract(data, index);
		} 
		catch (IllegalDataFieldException e) { error = 3; if (!DebugParam.debug) throw new RuntimeException(e); Util.printThreadStackTrace(e); }
		
		// When both lists fail, only the drift message is kept.
		if (driftErrMsg != null) errMsg = driftErrMsg;
		else if (ionoErrMsg != null) errMsg = ionoErrMsg;
		
		if (errMsg != null) error = 3;
		return error;
	}
	
	
	
	// PUBLIC
	public void process()
	{
		if (error == 0)
		{
			// INCREMENT COMMAND COUNTER IF THE PACKET ORIGINATES FROM THE CLN.
			if (out) cp.incCommandCounter();
		
			Units<?> freqUnits = Const.getFreqHumanFineUnits()[0];

			Util.showMsg
			(
					getInfoStart()  					+ NAME + " packet: "									+ C.EOL +
					"number of \"drift\" intervals = " 	+ getNumberOfDriftIntervals() 	+ ", " 	+ freqUnits.getName() 	+ C.EOL +
					getDriftIntervalsAsString(freqUnits)														+ C.EOL +
					"number of \"iono\" intervals = " 	+ getNumberOfIonoIntervals() 	+ ", " 	+ freqUnits.getName() 	+ C.EOL +
					getIonoIntervalsAsString(freqUnits)
			);
		}
		// ERROR OCCURED DURING CHECKING
		else
		{
			showError();
		}
	}
	

	// PUBLIC
	/**
	 * Returns number of drift intervals contained in this packet.
	 * @return number of intervals
	 */
	public int getNumberOfDriftIntervals()
	{
		// The interval count comes from the list's "N" field and is narrowed from long to int.
		return ((int)driftRFL.longValue("N"));
	}
	
	
	
	// PUBLIC
	/**
	 * Returns number of iono intervals contained in this packet.
	 * @return number of intervals
	 */
	public int getNumberOfIonoIntervals()
	{
		return ((int)ionoRFL.longValue("N"));
	}
	
	
	
	// PROTECTED
	protected Payload getAckPacket()
	{
		EventMessage evMsg = null;
		try
		{
			// The acknowledgement echoes the received version, which is set only by check().
			evMsg = new EventMessage(4136, new int[] {version});
		}
		catch (IllegalDataFieldException e) { Util.printThreadStackTrace(e); return null; }
		
		return new PayloadEventMessage(cp.getDESC().getHKHeader(), evMsg);
	}
	
	
	
	// PRIVATE
	private String getDriftIntervalsAsString(Units<?> freqUnits)
	{
		String s = "";
		final int GROUP = 3;
		RestFreqInterval interval;
		FA_RestFreqArray intervals = getDriftIntervals();
		int nIntervals = intervals.getSize();
		// Intervals are printed three per line; k counts the position within the current line and
		// starts a new line every GROUP entries, so 7 intervals give lines of 3, 3 and 1.
		for (int i=0, k=0; i<nIntervals; i++)
		{
			if ((k == 0) && (i != 0)) s += C.EOL;
			if (k != 0) s += ", ";
			interval = intervals.getProField(i);
			// Frequencies are truncated to whole units by the int cast, not rounded.
			s += ((int)interval.getStartFreq(freqUnits)) + " - " + ((int)interval.getEndFreq(freqUnits));
			k++;
			if (k == GROUP) k = 0;
		}
		return s;
	}
	
	
	
	// PRIVATE
	private String getIonoIntervalsAsString(Units<?> freqUnits)
	{
		String s = "";
		final int GROUP = 3;
		RestFreqInterval interval;
		FA_RestFreqArray intervals = getIonoIntervals();
		int nIntervals = intervals.getSize();
		// Same three-per-line layout as the drift list.
		for (int i=0, k=0; i<nIntervals; i++)
		{
			if ((k == 0) && (i != 0)) s += C.EOL;
			if (k != 0) s += ", ";
			interval = intervals.getProField(i);
			s += ((int)interval.getStartFreq(freqUnits)) + " - " + ((int)interval.getEndFreq(freqUnits));
			k++;
			if (k == GROUP) k = 0;
		}
		return s;
	}
	
	
	
	// PRIVATE
	private FA_RestFreqArray getDriftIntervals()
	{
		return (FA_RestFreqArray)(driftRFL.getProField("ARFI"));
	}

	
	
	// PRIVATE
	private FA_RestFreqArray getIonoIntervals()
	{
		return (FA_RestFreqArray)(ionoRFL.getProField("ARFI"));
	}

	
	
	// PUBLIC
	public String getErrText()
	{
		return getErrText((String[])null);
	}	
}
