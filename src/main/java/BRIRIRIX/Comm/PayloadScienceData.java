package BRIRIRIX.Comm;

import General.IllegalDataFieldException;

import IxreDor.AllProcSteps;
import IxreDor.Comm.Payload;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataProducer;
import IxreDor.Data.ScData.DataPacketHeader;
import IxreDor.Data.ScData.DataPayloadCracker;

/**
 * Science data packet of one operation. A received packet is handed to the cracker of its
 * operation, which collects the packets of a measurement for the data processor.
 */
public class PayloadScienceData extends PayloadBRIRIRIX implements DataProducer {
	private DataPayloadCracker cracker;

	/**
	 * Receiving payload of the given operation, reused for each of its packets.
	 */
	public PayloadScienceData(int operation) {
		// No data yet; the name and length bounds come from the operation's settings.
		super();
		category = Payload.Cat.SC;
		setSpecificPacketTypeParam(AllProcSteps.getOpPacketName(operation),
			AllProcSteps.getOpPacketMinSize(operation), AllProcSteps.getOpPacketMaxSize(operation));
		// Only this constructor makes a cracker; with none, check, process, release and the end
		// calls do nothing beyond the base check.
		cracker = new DataPayloadCracker(operation, this);
	}

	/**
	 * Packet built to be sent, as the emulator does.
	 */
	public PayloadScienceData(int operation, String name, int minLength, int maxLength, int type,
			byte[] data, int length) {
		super(name, minLength, maxLength, type, data, length);
		category = Payload.Cat.SC;
	}

	/**
	 * Reads the data packet header of a received packet and hands it to the cracker, which
	 * places the groups of the packet by it.
	 */
	public int check() {
		// Without a cracker, as in a packet built to be sent, only the base check runs.
		if ((error = super.check()) != 0 || cracker == null)
			return error;
		// The header form is chosen by the packet type.
		DataPacketHeader dph = AppSpecificForge.getEmptyDataPacketHeader(type);
		try {
			errMsg = dph.extract(data);
		} catch (IllegalDataFieldException e) {
			// A parse exception becomes the error text instead of being rethrown.
			errMsg = e.toString();
		}
		if (errMsg != null)
			error = 3;
		else
			cracker.setDPH(dph);
		return error;
	}

	public void process() throws InterruptedException {
		if (cracker != null)
			cracker.process();
	}

	public Object getAbstractData() throws InterruptedException {
		return cracker.getAbstractData();
	}

	public void release() throws InterruptedException {
		if (cracker != null)
			cracker.release();
	}

	public void prematureEndOfMeasurement() throws InterruptedException {
		if (cracker != null)
			cracker.prematureEndOfMeasurement();
	}

	public void finishing() {
		if (cracker != null)
			cracker.finishing();
	}

	public String getErrText() {
		return getErrText((String[])null);
	}
}
