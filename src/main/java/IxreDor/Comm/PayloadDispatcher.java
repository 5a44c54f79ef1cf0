package IxreDor.Comm;

import General.MSQueue;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Control.CommControl;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

/**
 A class that contains a thread loop that takes Payloads from a message queue
 and passes them to the payload handling.
*/
public class PayloadDispatcher extends ThreadLoop {
	/**
	 A flag notifying handler about a new data packet
	 has been received.
	*/
	private static boolean dataPacketReceivedFlag;
	/**
	 Queue used for payload receiving.
	*/
	private MSQueue payloadQueue;
	/**
	 Queue used for payload handling.
	*/
	private MSQueue framerQueue;
	/**
	 IxredorControl object  that provides reference to application data.
	*/
	private IxreDor_ControlPar cp;
	/**
	 Flag indicating the availability of an ESC simulator.
	*/
	private boolean escSimulator;
	/**
	 A reference to CommControl object.
	*/
	private CommControl commControl;
	/**
	 A temporary handler.
	*/
	private Payload payload;
	/**
	 The variable is set to <code>true</code> by method <code>finishing()</code>.
	*/
	private boolean finishing = false;
	/**
	 The value <code>true</code> means that this class's
	 method <code>interruptWithoutMsg()</code> was called. 
	*/
	private boolean doNotShowInterruptMsg = false;
	/**
	 A category of the last read value from payload queue.
	*/
	private Payload.Cat prevCategory;
	/**
	 A type of the last read value from payload queue.
	*/
	private int prevType;

	// methods
	/**
	 Constructs and initializes a <code>PayloadDispatcher</code> with the given queues.
	 @param payloadQueue queue used for payload receiving
	 @param framerQueue queue used for payload handling
	 @param cp IxredorControl object  that provides reference to application data
	*/
	public PayloadDispatcher(MSQueue payloadQueue, MSQueue framerQueue, IxreDor_ControlPar cp) {
		super("PldDispatcher");
		this.payloadQueue = payloadQueue;
		this.framerQueue = framerQueue;
		this.cp = cp;
		escSimulator = cp.isESCEmulator();
		commControl = cp.getCommControl();
	}
	/**
	 The worker method called by looping.
	 @return <code>true</code> if the loop should be finished
	*/
	public boolean passWork() {
		boolean finish = false;
		try {
			// The stop conditions are checked only on an empty queue, so payloads already queued
			// are handled before the loop ends.
			if (payloadQueue.isEmpty()) {
				// Without a connection nothing more can arrive, unless the ESC simulator is in
				// use.
				if (!escSimulator && !commControl.isConnected())
					return true;
				if (finishing)
					return true;
			}
			// A null result means nothing arrived within the wait. The next pass rechecks the stop
			// conditions.
			payload = (Payload)payloadQueue.pend(1000);
			if (payload != null)
				handlePayload(payload);
		} catch (InterruptedException e) {
			if (!doNotShowInterruptMsg)
				Util.showError(
					"PayloadDispatcher: interrupted!"
				);
			finish = true;
		}
		return finish;
	}
	/**
	 The method includes a common action for the first
	 in-loop trigger.
	*/
	protected synchronized void startWork() {
		super.startWork();
		// Cleared so that the first packet after a start cannot end a measurement seen earlier.
		prevCategory = null;
	}
	/**
	 Interrupts the thread without showing the interrupt message.
	*/
	public void interruptWithoutMsg() {
		doNotShowInterruptMsg = true;
		super.interrupt();
	}
	/**
	 The method is used for setting the structure to
	 the finishing regime.
	*/
	public void finishing() {
		finishing = true;
	}
	/**
	 The getter of the "data packet received" flag.
	 @return the current state of data packet received flag
	*/
	public static boolean getDataPacketReceivedFlag() {
		return dataPacketReceivedFlag;
	}
	/**
	 Sets data packet received flag off.
	*/
	public static void clearDataPacketReceivedFlag() {
		dataPacketReceivedFlag = false;
	}
	/**
	 Handles a received payload
	 @param payload a payload packet to be handled
	*/
	private void handlePayload(Payload payload) throws InterruptedException {
		Payload contentPayload = cp.util.createContentAwarePayload(payload);
		if (contentPayload != null) {
			if (!cp.isESCEmulator()) { // monitor only external packets
				Payload.Cat category = contentPayload.getCategory();
				int type = contentPayload.getType();
				// An SC measurement in progress ends early when the next measurement packet is HK,
				// or SC of another type. The producer for the previous type is then told.
				if (prevCategory == Payload.Cat.SC) {
					if (category != Payload.Cat.MS) { // measurement
						if (category == Payload.Cat.HK
							|| type != prevType) // early end of measurement
						{
							commControl.getDataProduciblePayloads(
								AllProcSteps.getOpCodeByDataType(prevType)
							).prematureEndOfMeasurement();
						}
					}
				}
				// Message packets leave the tracking untouched, so messages arriving between SC
				// packets of one measurement do not end it.
				if (category != Payload.Cat.MS) { // measurement
					prevCategory = category;
					prevType = type;
				}
			}
			// Handled after the early-end notice, so the previous measurement is closed first.
			contentPayload.handle(framerQueue);
			if (!cp.isESCEmulator()) {
				// Set for every recognized packet, messages included. The flag is static and is
				// cleared only by clearDataPacketReceivedFlag.
				dataPacketReceivedFlag = true;
			}
		} else {
			// Unrecognized packets are counted and reported, and are never handled.
			IxreDor_Util.showErrorUnknownPacket(payload.getType());
			cp.incUnknownPktCounter();
			if (!cp.isESCEmulator()
				&& cp.getCommControl().getFileForStreamingEnabled()
				&& cp.getSavePacketLogEnabled())
			{
				Util.writeMsgNoEx(
					"*ERROR "+IxreDor_Util.getErrorUnknownPacket(payload.getType()),
					cp.getCommControl().getPacketLogFile()
				);
			}
		}
	}
}
