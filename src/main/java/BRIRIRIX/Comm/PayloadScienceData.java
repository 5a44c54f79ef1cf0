package BRIRIRIX.Comm;

import IxreDor.AllProcSteps;
import IxreDor.Comm.Payload;
import IxreDor.Data.DataProducer;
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
		super();
		category = Payload.Cat.SC;
		setSpecificPacketTypeParam(AllProcSteps.getOpPacketName(operation),
			AllProcSteps.getOpPacketMinSize(operation), AllProcSteps.getOpPacketMaxSize(operation));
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
