package IxreDor.Comm;

import General.IllegalDataFieldException;
import General.MSQueue;
import General.MutableLong;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.HKMeasurement;
import IxreDor.Data.ScData.MeasWriterParams;

import java.io.IOException;

/**
 A class encapsulating some general info (type, length, data...) of a single
 payload and some related activities including general handling and processing.
 The class plays role of an abstract parent class. Typically an object of
 this class is a one particular package that is read from an input stream.
*/
public class Payload {
	/**
	 The category of the current payload packet.
	*/
	public enum Cat {
		/**
		 * SC and HK count as measurements in isMeasurement. MS, the default category, counts as a
		 * message.
		 */
		SC,
		HK,
		MS;
	};
	/**
	 Maximal payload length.
	*/
	public static final int
		PAYLOAD_MAX_LENGTH = Const.getPayloadMaxLength();
	/**
	 Payload unknown type value.
	*/
	public static final int
		PAYLOAD_TYPE_UNKNOWN = Const.getPayloadTypeUnknown();

	/**
	 Error value that indicates there's no error to report.
	*/
	public static final int ERR_NO_ERROR = 0;
	/**
	 Error value that indicates unknown packet.
	*/
	public static final int ERR_UNKNOWN_PACKET = 1;
	/**
	 Error value that indicates bad message length.
	*/
	public static final int ERR_BAD_LENGTH = 2;
	/**
	 Error value that indicates there are some errors reported in the packet.
	*/
	public static final int ERR_PAYLOAD_CHECK_ERROR = 3;
	/**
	 Error value that indicates an unknown reply type has been received.
	*/
	public static final int ERR_UNKNOWN_TYPE = 4;
	/**
	 The set of predefined error message strings.
	*/
	public static final String[] ERR_MES = {
		"",
		"Unknown packet",
		"Bad length",
		"Error(s) detected inside of payload",
		"Unknown reply type"
	};

	/**
	 Packet type for a payload.
	*/
	protected int type;
	/**
	 Packet length for a payload.
	*/
	protected int length;
	/**
	 Maximal allowed packet length for a payload.
	*/
	protected int maxLength;
	/**
	 Data holder for a payload.
	*/
	protected byte[] data;
	/**
	 Urgent flag of the payload.
	*/
	protected boolean urgent = false;
	/**
	 The <code>out</code> flag indicates in which direction the transmission goes.
	*/
	protected boolean out = false;
	/**
	 The category of the current payload packet.
	*/
	protected Cat category =
		Cat.MS;
	/**
	 Payload's internal error indicator.
	*/
	protected int error = ERR_NO_ERROR;
	/**
	 Payload's internal message holder.
	*/
	protected String errMsg = null;
	/**
	 The <code>checksumError</code> flag indicates presence of a checksum error.
	*/
	protected boolean checksumError;

	/**
	 Set to <code>true</code> when an ESC simulator
	 is used.
	*/
	protected boolean escEmulator = false;
	/**
	 The name of the concrete payload; intended for debug/info purpose.
	*/
	protected String name;
	/**
	 The specific minimal length of a payload's packet type.
	*/
	protected int minTypeLength;
	/**
	 The specific maximal length of a payload's packet type.
	*/
	protected int maxTypeLength;
	/**
	 Lazily computed class name without package name.
	*/
	private transient String className;

	// methods
	/**
	 Constructs and initializes a <code>Payload<code> for data receiving.
	*/
	public Payload() {
		// A receive buffer always has PAYLOAD_MAX_LENGTH bytes, and setReadyToReceive then allows
		// the whole buffer.
		maxLength = PAYLOAD_MAX_LENGTH;
		data = new byte[maxLength];
		setReadyToReceive();
	}
	/**
	 Constructs and initializes a <code>Payload<code> with the given parameters.
	 The <code>out</code> flag indicates <code>true</code>.
	 @param type the type of the payload (may be <code>PAYLOAD_TYPE_UNKNOWN</code>)
	 @param length the declared length of the packet (may be a zero)
	 @param data the data array of the arbitrary size, but not bigger
		<code>PAYLOAD_MAX_LENGTH</code>
	*/
	public Payload(int type, int length, byte[] data) {
		setPayload(type, length, data, true);
	}
	/**
	 Payload setter.
	 @param type the type of the payload (may be <code>PAYLOAD_TYPE_UNKNOWN</code>)
	 @param length the declared length of the packet (may be a zero)
	 @param data the data array of the arbitrary size, but not bigger
		<code>PAYLOAD_MAX_LENGTH</code>
	 @param out flag indicating in which direction the transmission goes
	*/
	public void setPayload(int type, int length, byte[] data, boolean out) {
		this.type = type;
		this.length = length;
		// The array is stored by reference, not copied. A null array throws NullPointerException
		// at data.length below.
		this.data = data;
		// maxLength follows the array size, not the declared length.
		this.maxLength = data.length;
		this.out = out;
	}
	/**
	 Payload's packet type getter.
	*/
	public int getType() {
		return type;
	}
	/**
	 Payload's packet type setter.
	*/
	public void setType(int value) {
		type = value;
	}
	/**
	 Payload's packet length getter.
	*/
	public int getLength() {
		return length;
	}
	/**
	 Payload's packet length setter.
	*/
	public void setLength(int value) {
		length = value;
	}
	/**
	 Payload's maximum packet length getter.
	*/
	public int getMaxLength() {
		return maxLength;
	}
	/**
	 Payload's maximum packet length setter.
	*/
	public void setMaxLength(int value) {
		maxLength = value;
	}
	/**
	 Payload's packet data getter.
	*/
	public byte[] getData() {
		return data;
	}
	/**
	 Payload's packet out flag getter.
	*/
	public boolean getOut() {
		return out;
	}
	/**
	 Payload's packet concrete name getter.
	*/
	public String getName() {
		return name;
	}
	/**
	 Marks the payload as used with an ESC emulator.
	*/
	public void setESCEmulator() {
		escEmulator = true;
	}
	/**
	 Payload buffer preparator for receiving.
	*/
	public void setReadyToReceive() {
		setReadyToReceive(data.length);
	}
	/**
	 Payload buffer preparator for receiving.
	 Leaves the buffer untouched, just prepares the corresponding fields,
	 but also sets maximal packet length available for receiving.
	 @param payloadMaxLength allowed length of an income packet
	*/
	public void setReadyToReceive(int payloadMaxLength) {
		// maxLength must lie in [0, data.length].
		if (payloadMaxLength < 0)
			throw new IllegalArgumentException(
				"payloadMaxLength is negative!"
			);
		if (payloadMaxLength > data.length)
			throw new IllegalArgumentException(
				"payloadMaxLength is too big!"
			);
		maxLength = payloadMaxLength;
		// Only the type, length, direction and checksum flag are reset. Error, errMsg, category,
		// urgent and the buffer contents stay as they were.
		type = PAYLOAD_TYPE_UNKNOWN;
		length = 0;
		out = false;
		checksumError = false;
	}
	/**
	 Transmission direction setter.
	 Leaves the buffer untouched.
	 @param flag <code>true</code> for an outgoing payload
	*/
	public void setOut(boolean flag) {
		out = flag;
	}
	/**
	 Payload buffer preparator for sending.
	 Leaves the buffer untouched, just sets the <code>out</code> flag.
	*/
	public void setReadyToSend() {
		out = true;
	}
	/**
	 Payload buffer preparator for sending.
	 Leaves the buffer untouched, just stuffs the corresponding out fields.
	 @param type the type of the payload
	 @param length the declared length of the packet (may be a zero)
	*/
	public void setReadyToSend(int type, int length) {
		setReadyToSend(type, length, null);
	}
	/**
	 Payload buffer preparator for sending.
	 Stuffs the corresponding out fields.
	 @param type the type of the payload
	 @param length the declared length of the packet (may be a zero)
	 @param data the data array of the arbitrary size, but not bigger
		<code>PAYLOAD_MAX_LENGTH</code>; may be <code>null</code>, then
		current data array is used
	*/
	public void setReadyToSend(int type, int length, byte[] data) {
		// The new array replaces the current one before the checks, so length is checked against
		// the new array.
		if (data != null)
			this.data = data;
		if (length < 0)
			throw new IllegalArgumentException(
				"length is negative!"
			);
		// length may equal the array size, and zero is allowed.
		if (length > this.data.length)
			throw new IllegalArgumentException(
				"length is too big!"
			);
		this.type = type;
		this.length = length;
		out = true;
	}
	/**
	 Urgent flag getter.
	*/
	public boolean getUrgent() {
		return urgent;
	}
	/**
	 The method would implement substantial activities of
	 handling of an exemplar of a generic packet that is already injected
	 within <code>Payload</code> data array.
	 The specifics of the packet type should be reflected in derived classes.
	*/
	public void handle() throws InterruptedException {
		handle(null);
	}
	/**
	 The method would implement substantial activities of
	 handling of an exemplar of a generic packet that is already injected
	 within <code>Payload</code> data array.
	 The specifics of the packet type should be reflected in derived classes.
	 @param queue a reference to the MSQueue used by the handling
	*/
	public void handle(MSQueue queue) throws InterruptedException
	{
	}
	/**
	 The method would implement substantial activities of
	 checking of an exemplar of a generic packet that is already injected
	 within <code>Payload</code> data array.
	 @return the check result code; this implementation returns 0
	*/
	public int check()
	{
		return 0;
	}
	/**
	 The method would implement substantial activities of
	 processing of a generic packet that is already injected
	 within <code>Payload</code> data array.
	 The specifics of the packet type should be reflected in derived classes.
	*/
	public void process() throws InterruptedException
	{
	}
	/**
	 Get the category of the current payload packet.
	 @return the category of the current payload packet
	*/
	public Cat getCategory() {
		return category;
	}
	/**
	 Method returns "true" if packet is a message packet.
	 @return <code>true</code> if the category is <code>MS</code>
	*/
	public boolean isMessage() {
		// isMessage and isMeasurement always give opposite answers.
		if (category == Cat.MS)
			return true;
		return false;
	}
	/**
	 Method returns "true" if packet is a measurement packet.
	 @return <code>true</code> if the category is not <code>MS</code>
	*/
	public boolean isMeasurement() {
		if (category != Cat.MS)
			return true;
		return false;
	}
	/**
	 The method would implement some resources release
	*/
	public void release() throws InterruptedException
	{
	}
	/**
	 Sets early end of measurements occurred.
	 The method would implement some resources release
	*/
	public void prematureEndOfMeasurement() throws InterruptedException
	{
	}
	/**
	 The method would implement after last work finish activities.
	*/
	public void finishing()
	{
	}
	/**
	 Is packet time available.
	 @return <code>true</code> if packet time is available, <code>false</code> otherwise
	*/
	public boolean isPacketTimeAvailable() {
		return false;
	}
	/**
	 Returns packet's time.
	 The function should be called only if one ensures that the packet time is available.
	*/
	public TimeScale getPacketTime() {
		// This base version always throws. A subclass that returns true from isPacketTimeAvailable
		// must override it.
		throw new RuntimeException("illegal call");
	}
	/**
	 Returns internal error status code.
	*/
	public int getError() {
		return error;
	}
	/**
	 Returns message allocated for internal errors online processing.
	*/
	public String getErrMsg() {
		return errMsg;
	}
	/**
	 Message updater.
	*/
	public void setErrMsg(String value) {
		errMsg = value;
	}
	/**
	 The method would return some error text representation
	*/
	public String getErrText() {
		return "";
	}
	/**
	 A template method that should generate an acknowledge packet
	 as a reply to some received packet. The reply packet object
	 should have its data properly set and its <code>out</code>
	 field initialized as <code>true</code>.
	*/
	protected Payload getAckPacket() {
		return null;
	}
	/**
	 Returns the start phrase of the info message.
	*/
	public String getInfoStart() {
		if (out)
			return "sent ";
		return "received ";
	}
	/**
	 Returns the in-message preposition.
	*/
	public String getInfoPreposition() {
		if (out)
			return " for ";
		return " from ";
	}
	/**
	 The method sets specific packet type parameters:
	 the concrete name and the length bounds.
	*/
	public void setSpecificPacketTypeParam(
		String name, int minTypeLength, int maxTypeLength
	) {
		this.name = name;
		this.minTypeLength = minTypeLength;
		this.maxTypeLength = maxTypeLength;
	}
	/**
	 Checksum error indicator getter.
	*/
	public boolean getChecksumError() {
		return checksumError;
	}
	/**
	 Checksum error indicator setter.
	*/
	public void setChecksumError(boolean checksumError) {
		this.checksumError = checksumError;
	}

	/**
	 Save a measurement to a data file.
	 Errors are only reported.
	 @param hkMeasurement measurement to be saved
	 @param writerParams output file parameters
	 @return <code>true</code>
	*/
	protected boolean save(
		HKMeasurement hkMeasurement,
		MeasWriterParams writerParams
	) throws InterruptedException {
		boolean result = true;
		// This local shadows the field, so save never changes what getErrMsg returns.
		String errMsg = null;
		long key = -1;
		try {
			// lock returns -1 when no key was obtained. Nothing is then written, and the finally
			// block reports it.
			key = writerParams.getSharedFileRW().lock();
			if (key != -1)
				writerParams.getSharedFileRW().write(
					key, hkMeasurement.getBytes()
				);
		} catch (IOException ex) {
			errMsg = ex.toString();
		} catch (IllegalDataFieldException ex) {
			errMsg = ex.toString();
		} finally {
			// Unlock only with a real key, and in finally so it also runs after a write error.
			if (key != -1)
				writerParams.getSharedFileRW().unlock(key);
			else
				Util.showError(
					getClassName()
					+ ".save(): could not get key for shared output file"
				);
			if (errMsg != null)
				Util.showError(
					getClassName()
					+ ".save(): " + errMsg
				);
		}
		return result;
	}
	/**
	 Returns lazily computed class name without package name.
	 @return class name
	*/
	private String getClassName() {
		// Computed on first use: "IxreDor.Comm.Payload" gives "Payload". A name without a dot is
		// kept as it is.
		if (className == null) {
			className = getClass().getName();
			int pos = className.lastIndexOf('.');
			if (pos >= 0)
				className = className.substring(pos + 1);
		}
		return className;
	}
	/**
	 Returns error text by error code.
	 @param err error code
	 @param myErrMes own error message set (may be <code>null</code>)
	*/
	public static String getErrText(int err, String[] myErrMes) {
		String msg = null;
		// Codes 0 to 4 come from ERR_MES, and code 0 gives an empty string.
		if (err >= 0 && err < ERR_MES.length)
			msg = ERR_MES[err];
		else {
			int myMesLen = (myErrMes != null)? myErrMes.length: 0;
			// Higher codes index the caller's set from 0: with 5 built-in messages, code 5 is
			// myErrMes[0]. Any other code, negatives included, gives null.
			if (err >= ERR_MES.length && err < ERR_MES.length + myMesLen)
				msg = myErrMes[err - ERR_MES.length];
		}
		return msg;
	}
	/**
	 Returns the current identifier and advances the holder to the next one,
	 wrapping to 0 after <code>Long.MAX_VALUE</code>.
	 @return the identifier to be used
	*/
	public static long getNextIdent(MutableLong oIdent) {
		long nextIdent = 0;
		// The read and the advance happen under the holder's lock, so callers sharing one holder
		// never get the same value between wraps.
		synchronized(oIdent) {
			long ident = oIdent.get();
			nextIdent = ident;
			// Long.MAX_VALUE is handed out once, and the holder then wraps to 0 instead of
			// overflowing to a negative value.
			if (ident != Long.MAX_VALUE)
				ident++;
			else
				ident = 0;
			oIdent.put(ident);
		}
		return nextIdent;
	}
	/**
	 Returns a text describing a range.
	 @param start range start value (-1 means no start range)
	 @param end range end value (-1 means no end range)
	*/
	public static String getRangeMessage(
		int start, int end
	) {
		// Both bounds given: (2, 5) gives "between 2 and 5", and (3, 3) gives "3".
		if (start >= 0 && end >= 0) {
			if (start != end)
				return "between "+start+" and "+end;
			else
				return ""+start;
		}
		// With one bound at -1, only the other bound is described: (4, -1) gives "greater or equal
		// than 4".
		if (end == -1)
			return "greater or equal than "+start;
		else
			return "less or equal than "+end;
	}
}
