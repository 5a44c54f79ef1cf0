/*
 * Runs the BRIRIRIX side of the processor: it starts up, connects, uploads settings to the
 * instrument, reboots the ESC and queues commands. The constructor initializes the BRIRIRIX
 * object. In online mode it also loads the system schedule and starts removing obsolete campaigns,
 * then it starts an executor thread that takes Runnables from commandQueue. startConnect either
 * enters unattended mode or connects. If unattended mode fails, it turns the flag off, saves
 * properties and fires an event. uploadSpecific sends global parameters, tracker calibration, the
 * autodrift message and amplifier switching frequencies, but only while connected.
 */
package BRIRIRIX;

import BRIRIRIX.Comm.PayloadAmpSwFreqs;
import BRIRIRIX.Comm.PayloadAutodriftMsg;
import BRIRIRIX.Comm.PayloadTrkCal;
import BRIRIRIX.Data.AutodriftMessage;
import BRIRIRIX.Data.HkData.TrkCalDataV1;
import BRIRIRIX.Data.HkData.TrkCalMeasurementV1;

import General.MSQueue;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Processor;

import java.io.File;

/*>>
 * BRIRIRIX_Processor: application-specific Processor
 * <<
 */
public class BRIRIRIX_Processor extends Processor {
	// lists queued commands
	private MSQueue commandQueue      = new MSQueue(100);
	/**
	 * Consumes commandQueue, which putToCommandQueue fills. The thread is only started at the end
	 * of the constructor.
	 */
	private CommandExecutor com = new CommandExecutor(commandQueue, "CmdExecutor");

	// attributes
	private BRIRIRIX_Util util = null;
	/**
	 * Passed to startRemoveObsoleteCampaigns, and only in instrument online mode.
	 */
	private final static int INTERVAL_MIN_BETWEEN_REMOVING_OBSOLETE_CAMPAIGNS = 60;

	public BRIRIRIX_Processor(BRIRIRIX_ControlPar cp) {
		super(cp);
		// cp.util must really be a BRIRIRIX_Util, or this cast throws.
		util = (BRIRIRIX_Util)cp.util;
		cp.getBRIRIRIX().init();
		if(cp.isInstrumentOnlineMode()) {
			loadSystemProgsched();
			startRemoveObsoleteCampaigns(INTERVAL_MIN_BETWEEN_REMOVING_OBSOLETE_CAMPAIGNS);
		}
		// Started last, so queued commands run only after util and the BRIRIRIX object are set up.
		com.start();
	}
	
	public void startConnect() {
		if(cp.isInstrumentOnlineMode()) {			
			if(cp.getUnattendedModeEnabled()) {
				boolean result = false;
				try {
					result = startUnattendedMode();
				} catch(InterruptedException e) {
					Util.showError("startUnattendedMode() was interrupted");
				}
				// result stays false when startUnattendedMode is interrupted, so an interrupt is
				// handled like a failure.
				if(!result) {
					cp.setUnattendedModeEnabled(false);
					cp.saveProperties();
					fireUnattendedModeEvent(new UnattendedModeEvent(this,false));
				}
			} else {
				// Connects in console mode, or when the connect status is non-zero.
				if(cp.isConsoleMode() || connOptions.getConnectStatus() != 0)
					connect();
			}
		}
	}

    public void uploadSpecific() {
    	if(cp.getCommControl().isConnected()) {
    		// send global parameters
    		sendGlobalParam(true);
    		// send tracker data
   			if(Const.getCP().getDigitalTransceiverEnabled())
   				sendTrackerCalData();
   			// The autodrift message is optional and is sent only when one is set.
   			AutodriftMessage autodriftMessage = ((BRIRIRIX_ControlPar)cp).getAutodriftMessage();
   			if(autodriftMessage != null) util.send(new PayloadAutodriftMsg(autodriftMessage), false, 0);
   			// Sensor descriptions and switching frequencies are re-read here, so the upload
   			// carries current values.
   			cp.readSensorsDesc();
   			((BRIRIRIX_ControlPar)cp).readAmpSwitchingFreqs();
   			util.send(new PayloadAmpSwFreqs(((BRIRIRIX_ControlPar)cp).getAmpSwFreqs()), false, 0);
    	}
   	}
 
	// Instrument-specific resetting
	public void rebootESC() {
		Payload payload = AppSpecificForge.getPayloadBootEmbedded();
		int state = cp.getESCState();
       	// No reboot when not connected, when in unattended mode, or when the ESC state is 3.
       	if(!cp.getCommControl().isConnected() || cp.getUnattendedModeEnabled() ||
           	(state == 3)) return;  
		// Standby must be sent successfully before the boot payload is posted.
		if(!cp.util.sendStateStandby()) return;		
		try {
            // A full framer queue aborts the reboot. If the post is interrupted, the code goes on
            // to sendStateDiag.
            if(!cp.getCommControl().post(payload)) {
            	Util.showError("Framer queue is full!");
            	return;
            }
		} catch(InterruptedException e) {
		}
		cp.util.sendStateDiag();
		// Waits 3 s before disconnecting and 1 s before reconnecting.
		try {Thread.sleep(3000);} catch(InterruptedException e) {}
		disconnect();
		try {Thread.sleep(1000);} catch(InterruptedException e) {}
		connect();
	}

   	// sends global parameters
   	public void sendGlobalParam() {
   		sendGlobalParam(false);
   	}

   	/**
   	 * uploadSpecific passes true because it has already checked the connection.
   	 */
   	private void sendGlobalParam(boolean noConnectChecking) {
       	if(noConnectChecking || cp.getCommControl().isConnected()) 
       		util.send(util.getGlobalParamPayload(), false, 0);
   	}

   	// reads tracker data from "trackers.dat" file and sends them
   	private void sendTrackerCalData() {
  		// A relative path, resolved against the working directory.
  		File file = new File("trackers.dat");
   		if(!file.isFile()) {
   			Util.showError("trackers.dat file does not exist");
   			return;
   		}
		TrkCalMeasurementV1 TrkCalMeas = new TrkCalMeasurementV1();
		// read returns null on success and an error text otherwise.
		String errMsg = TrkCalMeas.read("trackers.dat");
		if(errMsg == null) 
			util.send(new PayloadTrkCal((TrkCalDataV1)TrkCalMeas.getHKData().getBranch()), false, 0);
		else
			Util.showError("BRIRIRIX_Processor.sendTrackerCalData(): "+errMsg);
   	}

	// putToCommandQueue() related methods and classes
	public boolean auto() {return putToCommandQueue(new Auto_Thread());}
	public boolean commandQueueExists() {return true;}

	public boolean putToCommandQueue(Runnable command) {
		try {
			// false means the post failed, and that is reported as a full queue. An interrupt
			// returns false with no message.
			boolean result = commandQueue.post(command, 1);
			if(!result) Util.showError("BRIRIRIX_Processor.putCommandQueue(): command queue is full");
			return result;
		} catch(InterruptedException e) { return false;}
	}

	@Override
	public void newConnectionStateAction(int connectionState) {
		// State 0 reinitializes the BRIRIRIX object; the window title is refreshed on every state
		// change when a main frame exists.
		if(connectionState == 0) 
			((BRIRIRIX_ControlPar)cp).getBRIRIRIX().init();
		if(cp.mainFrame != null) ((BRIRIRIX_Frame)cp.mainFrame).setTitle();
	}

   	/**
   	 * Queued by auto() as a Runnable for the executor.
   	 */
   	private class Auto_Thread extends Thread {
   		private Auto_Thread() {
   			super("AutoStart");
   		}

   		public void run() {
   			boolean ok = false;
   			try {
   				waitUntilIdle();
   				cp.setUnattendedModeEnabled(true);
   				cp.saveProperties();
   				ok = startUnattendedMode();
   			} catch(InterruptedException e) {
   				Util.showWarn("Auto_Thread was interrupted");
   			}
   			if(ok) fireUnattendedModeEvent(new UnattendedModeEvent(this,true));
   			else {
   				cp.setUnattendedModeEnabled(false);
   				cp.saveProperties();
   				fireUnattendedModeEvent(new UnattendedModeEvent(this,false));
   			}
   		}
   	}
}
