package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;
import BRIRIRIX.Data.Schedule.Schedule_DPS;

import General.C;
import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.Schedule.FA_ScheduleEntries;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.IxreDor_ControlPar;

/**
 * Payload is one schedule-number byte followed by the serialized schedule.
 */
public class PayloadLoadSchedule extends PayloadBRIRIRIX
{
	// PACKET SPECIFIC INFORMATION
	/** This is the maximum number of schedules which can be distinguished by the DPS. 
	 *  This value is a system constant. */
	private static final int MAX_NUMBER_OF_SCHEDULES = Const.getMaxNumberOfSchedules();
	/** This is the number of bytes used to transfer a schedule number between the
	 *  CLN and the DPS. */
	public static final int NUMBER_OF_BYTES_PER_SCHED_NUMBER = 1;
	/** This is the minimum allowed value for a schedule number. */
	public static final int MIN_SCHEDULES_NUMBER = 1;
	/** This is the maximum allowed value for a schedule number. */
	public static final int MAX_SCHEDULES_NUMBER = 1 + MAX_NUMBER_OF_SCHEDULES - 1;
	/** The name string of this packet. */
	public static final String NAME = "SCHD_UPLOAD";
	/** The type of this packet. */
	public static final int TYPE = 116;
	//////////////////////////////////////////////////////////////////////////////////
	/** The minimum length of the payload data for this packet (in bytes). */
	public static final int MIN_LENGTH = NUMBER_OF_BYTES_PER_SCHED_NUMBER + Schedule.getMinLength();
	/** The maximum length of the payload data for this packet (in bytes). */
	public static final int MAX_LENGTH = NUMBER_OF_BYTES_PER_SCHED_NUMBER + Schedule.getMaxLength();
	//////////////////////////////////////////////////////////////////////////////////
	// MY ERROR CODES
	// ERROR CODES
	private static final int ERR_SCHEDULE_NUMBER = ERR_MES.length; 
	//////////////////////////////////////////////////////////////////////////////////
	// MY ERROR MESSAGES
	// ERROR MESSAGES
	private static final String[] MY_ERR_MES = 
	{												// ERR_SCHEDULE_NUMBER
		"Schedule number is out of range (" + MIN_SCHEDULES_NUMBER + " - " 
		                                    + MAX_SCHEDULES_NUMBER + ")"
	};
	
	// The schedule
	private Schedule sch;
	
	
	/**
	 * This field initialiser runs after the superclass constructor, so cp must already be
	 * available by then.
	 */
	private IxreDor_ControlPar.UploadingProgschedMsgHelper upsMsgHelper = cp.getUPSMsgHelper();
	
	// It is possible that a large number of schedules will be transferred. Hence,
	// the display of relevant information about each schedule can flusth other valuable 
	// infos out of the screen buffer. Additionaly, the CPU power will be wasted for
	// the showing of a large number of that all other things will suffer.  To avoid
	// the above problems, the following flag is needed.  Its value controll the 
	// allowance for display of the information about the schedule. 
	private boolean hideMsg = false;
	
	
	
	// PUBLIC CONSTRUCTOR
	/**
	 * Constructs a packet with a given schedule number, a given schedule object
	 * and all needed header parameters.
	 * @param schedNumber the schedule number
	 * @param schedule the schedule object
	 * @throws IllegalArgumentException if the schedule number is out of range.
	 */
	public PayloadLoadSchedule(int schedNumber, Schedule schedule)
	{
		this(buildPayloadArray(schedNumber, schedule));
	}
	
	
	
	// PUBLIC CONSTRUCTOR
	/**
	 * Constructs a packet from a given array of bytes
	 * @param data the array
	 */
	public PayloadLoadSchedule(byte[] data)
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
	public PayloadLoadSchedule(byte[] data, int length)
	{
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
		sch = Schedule.getEmptySchedule(); // creating an empty schedule
		
		// During a program and schedule upload, each packet built from bytes bumps the upload
		// counter and suppresses its own message, so many schedules do not flood the display.
		if (upsMsgHelper.isProgschedUploading())
		{
			upsMsgHelper.incUploadScheduleCounter();
			hideMsg = true;
		}
	}		
	
	
	
	// PRIVATE STATIC METHOD
	/**
	 * Builds a payload data array using a given schedule number, a given schedule object.
	 * @param schedNumber the schedule number
	 * @param schedule the schedule object
	 * @return data array
	 * @throws IllegalArgumentException if the schedule number is out of range.
	 */
	private static byte[] buildPayloadArray(int schedNumber, Schedule schedule)
	{
		// The number is validated before serializing, so an out-of-range value fails with
		// IllegalArgumentException and never reaches the byte conversion, where it could be
		// truncated to one byte.
		int error = checkScheduleNumber(schedNumber);
		if (error != 0) throw new IllegalArgumentException
			               (
			            			   "PayloadLoadSchedule.constructor: " + getErrText(error)
			               );
		
		byte[] tmp = null;
		
		try
		{
			tmp = schedule.getBytes();
		}
		catch (IllegalDataFieldException e) { Util.showError(e.toString()); throw new RuntimeException(); }
	
		byte[] array = new byte[NUMBER_OF_BYTES_PER_SCHED_NUMBER + tmp.length];
		FC.convertInt2Bytes(schedNumber, array, 0, NUMBER_OF_BYTES_PER_SCHED_NUMBER);
		System.arraycopy(tmp, 0, array, NUMBER_OF_BYTES_PER_SCHED_NUMBER, tmp.length);
		
		return array;
	}		


	
	// PUBLIC
	public int check()
	{
		// ANALYZE COMMON PAYLOAD PART
		if ((error = super.check()) != 0) return error;
		
		// ANALYZE INDIVIDUAL PAYLOAD PART
	
		// CHECK SCHEDULE NUMBER
		if ((error = checkScheduleNumber(getScheduleNumber())) != 0) return error;
		
		try 
		{
			// The schedule is parsed starting just after the schedule-number byte.
			errMsg = sch.extract(data, NUMBER_OF_BYTES_PER_SCHED_NUMBER);
		} 
		catch (IllegalDataFieldException e) 
		{ 
			Util.showError(e.toString());
			if (!DebugParam.debug) throw new RuntimeException();
			error = 3; 
		}
		// A non-null parse message marks the packet as failed even when no exception was thrown.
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
			
			// FOR THE UPLOAD PROGRAM TO THE OBC, ALL INFO WILL BE SHOWN BY OTHER
			// PLACES, SO HERE IT IS NOT NECESSARY
			if (!hideMsg)
			{
				Util.showMsg
				(
						getInfoStart() + NAME + " packet: " 																+ C.EOL +
						"schedule " + getScheduleNumber()																	+ C.EOL +
						"duration = " + (getDuration() >= 0L ? ("" + getDuration() + " ms") : "ASAP") 						+ C.EOL +
						"number of entries = " + getNumberOfEntries()														+ C.EOL + 
						getEntriesAsString()
				);
			}
		}
		// ERROR OCCURED DURING CHECKING
		else
		{
			showError();
		}
	}
	
	
	
	// PUBLIC
	/**
	 * Returns the schedule object associated with this packet.
	 * @return the schedule object
	 */
	public Schedule getSchedule() throws IllegalDataFieldException
	{
		// Each call builds a new Schedule_DPS from the raw bytes, independent of the schedule
		// parsed in check().
		return new Schedule_DPS(data, NUMBER_OF_BYTES_PER_SCHED_NUMBER);
	}

	
	
	// PUBLIC
	/**
	 * Returns the schedule number.
	 * @return schedule number
	 */
	public int getScheduleNumber()
	{
		return FC.unsignedBytes2Int(data, 0, NUMBER_OF_BYTES_PER_SCHED_NUMBER);
	}

	
	
	// PUBLIC
	/**
	 * Returns the duration of the schedule in milliseconds.
	 * @return the duration
	 */
	public int getDuration()
	{
		return (int)(sch.getDuration(U_ms.get()));
	}

	
	// PUBLIC
	/**
	 * Returns the number of entries in this schedule.
	 * @return number of entries
	 */
	public int getNumberOfEntries()
	{
		return sch.getNumberOfEntries();
	}
	
	
	// PROTECTED
	protected Payload getAckPacket()
	{
		EventMessage evMsg = null;
		try
		{
			evMsg = new EventMessage(4130, new int[] {getScheduleNumber()});
		}
		catch (IllegalDataFieldException e) { Util.printThreadStackTrace(e); return null; }

		return new PayloadEventMessage(cp.getDESC().getHKHeader(), evMsg);
	}

	
	
	// PRIVATE
	private String getEntriesAsString()
	{
		String s = "";
		ScheduleEntry entry;
		FA_ScheduleEntries entries = getEntries();
		int nEntries = entries.getSize();
		for (int i=0; i<nEntries; i++)
		{
			entry = entries.getProField(i);
			// The per-entry duration comes from the "OFF" field; a negative value is shown as
			// ASAP.
			int duration = ((int)(entry.longValue("OFF")));
			s += "prog number = "  + ((int)(entry.longValue("PRN"))) + 
				                    "    " +
				 "duration = " + (duration >= 0 ? (duration + " ms") : "ASAP") + C.EOL;
		}
		return s;
	}
	
	
	
	// PRIVATE
	private FA_ScheduleEntries getEntries()
	{
		return (FA_ScheduleEntries)(sch.getProField("ET"));
	}

	
	
	// PRIVATE STATIC
	/**
	 * Checks a given schedule number.
	 * @param scheduleNumber the schedule number
	 * @return error code (0 means no error)
	 */
	private static int checkScheduleNumber(int scheduleNumber)
	{
		// CHECK SCHEDULE NUMBER
		if ((scheduleNumber < MIN_SCHEDULES_NUMBER) ||
			(scheduleNumber > MAX_SCHEDULES_NUMBER)    )
    	{
			return ERR_SCHEDULE_NUMBER;
		}

		return 0;
	}

	
	
	// PUBLIC
	public String getErrText()
	{
		return getErrText(MY_ERR_MES);
	}
	
	
	
	// PUBLIC STATIC
	public static String getErrText(int err)
	{
		return PayloadBRIRIRIX.getErrText(err, MY_ERR_MES);
	}	
}
