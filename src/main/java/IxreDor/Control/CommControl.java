/*
 * Runs as a thread that repeatedly opens a link (a device connection or, in file streaming mode, a
 * packet file) and stands up a pipeline for it. Incoming bytes go from a parser thread into
 * payloadQueue, then to a PayloadDispatcher, and on to per-operation payloads that feed
 * ScienceDataProcessor threads. Outgoing payloads enter through the post methods into framerQueue,
 * which a framer thread writes to the link. The pass waits until the shared semaphore signals or a
 * pipeline thread dies, then shuts down and reconnects; a file-streaming pass drains instead and
 * the run ends. Connection state changes go to cp and registered listeners, and unattended mode is
 * saved and restored around failures.
 */
package IxreDor.Control;

import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import General.C;
import General.FileRW;
import General.MSQueue;
import General.MessageWindow;
import General.Semaphore;
import General.TimeScale;
import General.Util;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Comm.Communication;
import IxreDor.Comm.Connect;
import IxreDor.Comm.FileCommunication;
import IxreDor.Comm.FramerThread;
import IxreDor.Comm.PMSender;
import IxreDor.Comm.ParserThread;
import IxreDor.Comm.Payload;
import IxreDor.Comm.PayloadDispatcher;
import IxreDor.Comm.WaitForAnyActivity;
import IxreDor.Comm.WaitForHandshake;
import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataProducer;
import IxreDor.Data.HotDataViewer;
import IxreDor.Data.PacketLogStat;
import IxreDor.Data.ScData.HotDataQueueViewer;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.ScienceDataProcessor;
import IxreDor.Display.DataShowQueueContainer;
import IxreDor.Editors.DataVisualizingChooserOptions;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;

/**
 *
 * CommControl
 */
public class CommControl implements Runnable {

	// Data fields //

	private static final String DIGITAL_RECEIVER_INIT_FILENAME = "drxinit.bin";

	/**
	 * Current link; each pass closes it before creating a new one, and finally closes the last
	 * one.
	 */
	private Communication communication;
	/**
	 * Filled by the parser thread and read by the payload dispatcher (and by the handshake
	 * waiter); recreated on every pass with the configured size and post wait.
	 */
	private MSQueue payloadQueue;

	/**
	 * Outgoing queue read by the framer thread; it stays null before connection and in read-only
	 * sessions, where the post methods then return true without queuing anything.
	 */
	private MSQueue framerQueue;

	private IxreDor_ControlPar cp;
	private ConnectionOptions connOptions;
	private CommOptions commOptions;
	private IxreDor_Util util;

	/**
	 * These four arrays are sized by Const.getNumberOfOperations() and indexed by operation code;
	 * entries stay null for operations that produce no data.
	 */
	private MSQueue[] hotDataViewerQueue = new MSQueue[Const.getNumberOfOperations()];
	private HotDataViewer[] dataViewer = new HotDataViewer[Const.getNumberOfOperations()];
	/**
	 * run replaces this array on every pass, so threads started earlier are reached only through
	 * the array passed to shutDown or finishing.
	 */
	private ScienceDataProcessor[] dataProcessor = new ScienceDataProcessor[Const.getNumberOfOperations()];
	/**
	 * Housekeeping operations get their payload once, in createHotDataViewers; other data
	 * operations get a new payload on each pass through createDataProduciblePayloads.
	 */
	private Payload[] dataProduciblePayloads = new Payload[Const.getNumberOfOperations()];

	private PMSender pmSender;

	/**
	 * Set true after the handshake; cleared by shutDown and finishing. syncPMSenderWithSettings
	 * checks it before starting a sender.
	 */
	private boolean connected;
	/**
	 * Set when the handshake fails, so shutDown does not show its "Communication error" message
	 * for that pass.
	 */
	private boolean connectionFailed;
	/**
	 * True for listen-only option, a link with no output stream, or CCSDS stream reading; then no
	 * handshake, framer, configuration request, periodic sender or start-up commands are used.
	 */
	private boolean isReadonly;
	/**
	 * Must be set before run starts; it selects FileCommunication over a device link, makes run
	 * end after one pass, and is reset to false in finally.
	 */
	private boolean useFileForStreaming;
	/**
	 * Snapshot of useFileForStreaming taken at each pass, still readable after finally has cleared
	 * the live flag.
	 */
	private boolean fileWasUsedForStreaming;
	private String fileForStreaming;
	/**
	 * Opened only when streaming from a file with packet logging enabled; finally closes it and
	 * sets it to null.
	 */
	private FileRW packetLogFile;
	/**
	 * Read through getMeasWriterParams and replaced through setMeasWriterParams under
	 * measWriterParamsSync; run also stores cp's current params after the handshake.
	 */
	private MeasWriterParams writerParams;

	private Vector<ConnectionListener> connectionEventListeners = new Vector<ConnectionListener>();

	/**
	 * Shown while an embedded reboot is pending; the next pass after a reboot hides and disposes
	 * it.
	 */
	private transient MessageWindow rebootInfoWindow;
	/**
	 * One alert window shared by both alert methods: reused with new text if it exists, hidden at
	 * the start of each pass and in finally.
	 */
	private transient AnnoyingAlertWindow annoyingAlertWindow;

	/**
	 * Unattended-mode setting captured at each pass; after a session ends it is used to turn
	 * unattended mode back on if the session turned it off. stopUnattendedMode clears it to
	 * prevent that.
	 */
	transient boolean savedUnattendedModeEnabled;

	// ============ Constructor =========================================
	public CommControl(IxreDor_ControlPar cp) {
		super();

		this.cp = cp;
		connOptions = cp.getConnectionOptions();
		commOptions = cp.getCommOptions();
		util = cp.util;

		// cp gets this object before any payload or viewer is built. Housekeeping payloads and all
		// viewer queues come first, then the other data payloads.
		cp.setCommControl(this);

		setSaveMeasOptions();
		createHotDataViewers();
		createDataProduciblePayloads();
	}

	/**
	 * Writes back a clone pointing at cp's outgoing data folder, so the stored options object is
	 * replaced, not edited in place.
	 */
	private void setSaveMeasOptions() {
		SaveMeasOptions options = (SaveMeasOptions) cp.getSrvGeneralOptions().getSaveMeasOptions().clone();
		options.setOutgoingDataFolder(cp.getOutgoingDataFolder());
		cp.getSrvGeneralOptions().setSaveMeasOptions(options);
	}

	/**
	 * Data-producing, non-housekeeping operations get a one-slot queue and a HotDataQueueViewer
	 * that is later handed to their processor. Housekeeping operations get their payload here, and
	 * that payload, as a DataShowQueueContainer, supplies the viewer queue. Other operations keep
	 * null entries.
	 */
	private void createHotDataViewers() {
		for (int i = 0; i < hotDataViewerQueue.length; i++) {
			if (AllProcSteps.getOpProduceData(i)) {
				if (!AllProcSteps.getOpHousekeepingData(i)) {
					hotDataViewerQueue[i] = new MSQueue(1);
					dataViewer[i] = new HotDataQueueViewer(hotDataViewerQueue[i]);
				} else {
					dataProduciblePayloads[i] = AppSpecificForge.getDataProduciblePayload(i);
					dataProduciblePayloads[i].setSpecificPacketTypeParam(AllProcSteps.getOpPacketName(i),
							AllProcSteps.getOpPacketMinSize(i), AllProcSteps.getOpPacketMaxSize(i));
					hotDataViewerQueue[i] = ((DataShowQueueContainer) dataProduciblePayloads[i]).getDataShowQueue();
				}
			}
		}
	}

	/**
	 * synchronized
	 * 
	 * @param dataVisualizingChooserOptions
	 *            DataVisualizingChooserOptions
	 */
	public synchronized void setDataVisualizingChooserOptions(
			DataVisualizingChooserOptions dataVisualizingChooserOptions) {
		// The operation code indexes dataProcessor directly; while no processor exists for it (not
		// yet connected, or a housekeeping operation) the options are ignored.
		int operationCode = dataVisualizingChooserOptions.getOperationCode();
		if (dataProcessor[operationCode] != null) {
			dataProcessor[operationCode].setDataVisualizingChooserOptions(dataVisualizingChooserOptions);
		}
	}

	/**
	 * Covers only non-housekeeping data operations, overwriting any payload from an earlier pass;
	 * housekeeping payloads from the constructor are left alone.
	 */
	private void createDataProduciblePayloads() {
		int numberOfOperations = Const.getNumberOfOperations();
		for (int i = 0; i < numberOfOperations; i++) {
			if (AllProcSteps.getOpProduceData(i) && !AllProcSteps.getOpHousekeepingData(i)) {
				dataProduciblePayloads[i] = AppSpecificForge.getDataProduciblePayload(i);
				dataProduciblePayloads[i].setSpecificPacketTypeParam(AllProcSteps.getOpPacketName(i),
						AllProcSteps.getOpPacketMinSize(i), AllProcSteps.getOpPacketMaxSize(i));
			}
		}
	}

	/**
	 * Releases every existing payload of a data-producing operation, housekeeping ones included;
	 * called by shutDown and finishing.
	 */
	private void releaseDataProduciblePayloads() throws InterruptedException {
		int numberOfOperations = Const.getNumberOfOperations();
		for (int i = 0; i < numberOfOperations; i++) {
			if (AllProcSteps.getOpProduceData(i) && (dataProduciblePayloads[i] != null)) {
				dataProduciblePayloads[i].release();
			}
		}
	}

	/**
	 * One processor thread per non-housekeeping data operation, taking that operation's payload as
	 * producer and its hot viewer. Priority 7 lies between NORM_PRIORITY (5) and MAX_PRIORITY
	 * (10). run calls this only after the configuration step.
	 */
	private void createDataProcessor() {
		for (int i = 0; i < dataProcessor.length; i++) {
			if (AllProcSteps.getOpProduceData(i) && !AllProcSteps.getOpHousekeepingData(i)) {
				dataProcessor[i] = AppSpecificForge.getScienceDataProcessor(i,
						(DataProducer) dataProduciblePayloads[i], null, dataViewer[i]);
				dataProcessor[i].setPriority(7);
				dataProcessor[i].start();
			}
		}
	}

	/**
	 * True when no processor was created; false as soon as one created processor has ended, which
	 * ends run's wait loop.
	 */
	private boolean dataProcessor_AllAlive() {
		boolean alive = true;
		for (int i = 0; i < dataProcessor.length; i++) {
			if (AllProcSteps.getOpProduceData(i) && (dataProcessor[i] != null)) {
				if (!dataProcessor[i].isAlive()) {
					alive = false;
					break;
				}
			}
		}
		return alive;
	}

	/**
	 * True if any created processor is still running; shutDown uses it to decide whether to
	 * interrupt them.
	 */
	private boolean dataProcessor_AtLeastOneAlive() {
		boolean alive = false;
		for (int i = 0; i < dataProcessor.length; i++) {
			if (AllProcSteps.getOpProduceData(i) && (dataProcessor[i] != null)) {
				if (dataProcessor[i].isAlive()) {
					alive = true;
					break;
				}
			}
		}
		return alive;
	}

	/**
	 * Called at the top of each pass, before the array is replaced, so processors left from the
	 * previous pass are stopped first.
	 */
	private void dataProcessor_interrupt() {
		for (int i = 0; i < dataProcessor.length; i++) {
			if (AllProcSteps.getOpProduceData(i) && (dataProcessor[i] != null) && dataProcessor[i].isAlive()) {
				dataProcessor[i].interruptWithoutMsg();
			}
		}

	}

	/**
	 * Joins only processors that are alive at the moment of the check.
	 */
	private void dataProcessor_join() throws InterruptedException {
		for (int i = 0; i < dataProcessor.length; i++) {
			if (AllProcSteps.getOpProduceData(i) && (dataProcessor[i] != null) && dataProcessor[i].isAlive()) {
				dataProcessor[i].join();
			}
		}

	}

	/**
	 * stopUnattendedMode
	 */
	public void stopUnattendedMode() {
		// Only the current pass's snapshot is cleared; run reloads it from cp at the start of the
		// next pass.
		savedUnattendedModeEnabled = false;
	}

	/**
	 * run
	 */
	@Override
	public void run() {
		// These references live outside the loop so that finally can stop whatever the last pass
		// started.
		Connect connectCommand = null;
		ParserThread parserThread = null;
		FramerThread framerThread = null;
		PayloadDispatcher payloadDispatcher = null;
		boolean interrupted = false;
		boolean configurationError = false;
		Throwable err = null;
		TimeScale timeOfError = null;
		Semaphore terminated = null;
		WaitForHandshake waitForHandshake = null;
		int waitFor_ms = -1;
		// Set when a reboot command was sent; the next pass hides the reboot window and passes the
		// flag to the configuration check.
		boolean afterRebooting = false;
		boolean unstableSystem;
		savedUnattendedModeEnabled = cp.getUnattendedModeEnabled();
		SaveMeasOptions saveMeasOptions = null;
		PacketLogStat packetLogStat = null;

		try {
			// Each pass is one connection attempt. continue retries after a failed device connect
			// or a reboot; break ends on a file-mode end, a handshake failure, a parser death
			// during the handshake or a packet-log error.
			while (true) {
				saveMeasOptions = null;
				savedUnattendedModeEnabled = cp.getUnattendedModeEnabled();
				if (afterRebooting) {
					if (rebootInfoWindow != null) {
						rebootInfoWindow.setVisible(false);
						rebootInfoWindow.dispose();
						rebootInfoWindow = null;
					}
				}
				if (annoyingAlertWindow != null) {
					annoyingAlertWindow.setVisible(false);
				}
				// State 1 is reported at the start of every attempt; device mode also stores that
				// status through saveProperties.
				fireConnectionEvent(new ConnectionEvent(this, 1));
				fileWasUsedForStreaming = useFileForStreaming;
				if (!useFileForStreaming) {
					connOptions.setConnectStatus(1);
					cp.saveProperties();
				}

				// Stops the previous pass's processors and dispatcher before the old link is
				// closed.
				dataProcessor_interrupt();
				dataProcessor_join();
				if (payloadDispatcher != null && payloadDispatcher.isAlive()) {
					payloadDispatcher.interrupt();
					payloadDispatcher.join();
				}
				if (communication != null) {
					communication.close();
				}
				if (!useFileForStreaming) {
					communication = util.createCommunication(connOptions);
				} else {
					// The original save options are cloned into saveMeasOptions, which finally
					// restores, and then edited in place from the packet-file input options.
					// Output goes to a folder named from the first packet's time under the
					// input-stream output folder.
					communication = new FileCommunication(fileForStreaming);
					SaveMeasOptions origSaveMeasOptions = cp.getSrvGeneralOptions().getSaveMeasOptions();
					saveMeasOptions = (SaveMeasOptions) origSaveMeasOptions.clone();
					origSaveMeasOptions.setSaveMeasAsIndividualFilesEnable(
							cp.getPacketFileInputStreamOptions().getSaveMeasAsIndividualFilesEnable());
					origSaveMeasOptions.setSaveIncompleteMeasurementOption(
							cp.getPacketFileInputStreamOptions().getSaveIncompleteMeasurementOption());
					String outgoing = cp.getPacketFileInputStreamOptions().getTrueBaseFISOutputFolder();
					outgoing = new File(outgoing, cp.getPacketsLogTimeString(cp.getTimeOfFirstPacket())).getPath();
					// In project mode the output folder is created, or emptied of data subfolders
					// if present, and the old packet log is deleted so a replay starts fresh.
					if (cp.isProject()) {
						if (!new File(outgoing).exists()) {
							new File(outgoing).mkdirs();
						} else {
							IxreDor_Util.deleteAllDataSubDirs(outgoing);
						}
						cp.setPacketsOutputDir(outgoing);
						new File(cp.getPacketLogFilename()).delete();
					}
					// Removes earlier parser outputs for the same first-packet time.
					new File(cp.getParserOutputFilename(cp.getTimeOfFirstPacket(), "ums")).delete();
					new File(cp.getParserOutputFilename(cp.getTimeOfFirstPacket(), "_msg", "txt")).delete();
					new File(cp.getParserOutputFilename(cp.getTimeOfFirstPacket(), "_err", "txt")).delete();

					origSaveMeasOptions.setOutgoingDataFolder(outgoing);
					origSaveMeasOptions.setGroupDataByDayFolders(false);
					origSaveMeasOptions.setGroupDataByTypeFolders(true);
					// Writer params are rebuilt from the edited options; run picks them up from cp
					// after the handshake.
					cp.setMeasWriterParams(origSaveMeasOptions, null, false, true);
					if (cp.getSavePacketLogEnabled()) {
						// The packet log is opened read-write and positioned at its end to append;
						// an IOException ends the loop.
						try {
							packetLogFile = new FileRW(cp.getPacketLogFilename(), "rw");
							if (cp.isProject()) {
								packetLogStat = new PacketLogStat(cp, cp.getPacketLogFilename());
								packetLogStat.writeInfoLine(
										new TimeScale(TimeZone.getDefault()) + ": Output directory - " + outgoing);
								packetLogStat.writeInfoLine(
										new TimeScale(TimeZone.getDefault()) + ": Input file: " + fileForStreaming
												+ ", size = " + new File(fileForStreaming).length());
								packetLogStat.writeSepLine();
							}
							packetLogFile.seek(packetLogFile.length());
						} catch (IOException e) {
							Util.printThreadStackTrace(e);
							break;
						}
					}
				}
				payloadQueue = new MSQueue(commOptions.getQueueSize(), commOptions.getPostQueueWait());

				// Fresh non-housekeeping payloads on every pass.
				createDataProduciblePayloads();

				// Starts at zero and is shared with the parser and framer; the wait loops below
				// end when pend returns true.
				terminated = new Semaphore(0);

				// Clears the previous pass's references so that shutDown and finally act only on
				// threads started in this pass.
				framerQueue = null;
				framerThread = null;
				parserThread = null;
				payloadDispatcher = null;
				dataProcessor = new ScienceDataProcessor[Const.getNumberOfOperations()];
				pmSender = null;
				connectionFailed = false;
				isReadonly = false;

				// Connect runs on its own thread and is joined at once, so run blocks until the
				// attempt ends; finally can still interrupt and join it.
				connectCommand = new Connect(communication);
				connectCommand.start();
				connectCommand.join();
				// A failed device connect retries at once; a failed file open ends the run.
				if (!connectCommand.isConnected()) {
					if (!useFileForStreaming)
						continue;
					else
						break;
				}
				// created connection //////////

				if (connOptions.getListenOnlyEnabled() || communication.getOutputStream() == null
						|| AppSpecificForge.getReadCCSDSStreamEnabled()) {
					isReadonly = true;
				}

				// The parser starts before the handshake because the handshake waiter reads from
				// payloadQueue.
				parserThread = util.createParserThread(communication, payloadQueue, terminated);
				parserThread.setPriority(Thread.NORM_PRIORITY + 3);
				parserThread.start();

				// Hello ESC - first handshake
				if (!isReadonly && Const.getHandshakeAtConnect() != 0) {
					if (Const.getHandshakeAtConnect() == 2) {
						waitForHandshake = new WaitForAnyActivity(cp, payloadQueue, waitFor_ms);
					} else {
						waitForHandshake = AppSpecificForge.getWaitForHelloWorld(cp, payloadQueue, waitFor_ms);
					}
					Util.showMsg(waitForHandshake.getWaitMessage());
					waitForHandshake.start();

					// Polls once per second until the semaphore signals, the parser dies, or the
					// waiter finishes.
					while (!terminated.pend(1000) && parserThread.isAlive() && waitForHandshake.isAlive()) {
					}
					if (!parserThread.isAlive()) {
						waitForHandshake.interrupt();
						shutDown(parserThread, framerThread, payloadDispatcher, dataProcessor, false, false);
						break;
					}

					// A failed handshake sets connectionFailed and breaks, so finally's shutDown
					// stays silent about it.
					if (!waitForHandshake.getResult()) {
						parserThread.setDoNotShowInterruptMsg(true);
						connectionFailed = true;
						break;
					}
				}

				// Hello ESC succeed
				writerParams = cp.getMeasWriterParams();
				connected = true;

				// File mode reports state 2 right after the handshake; device mode waits until
				// configuration is done.
				if (useFileForStreaming) {
					fireConnectionEvent(new ConnectionEvent(this, 2));
				}

				// The framer starts only on a writable link, and the first payload sent is the
				// stop payload.
				if (!isReadonly) {
					framerQueue = new MSQueue(commOptions.getQueueSize(), commOptions.getPostQueueWait());

					framerThread = util.createFramerThread(communication, framerQueue, terminated);
					framerThread.setPriority(Thread.NORM_PRIORITY + 4);
					framerThread.start();
					cp.util.send(AppSpecificForge.getPayloadStop(), true);
				}

				// In read-only sessions the dispatcher gets a null framerQueue.
				payloadDispatcher = new PayloadDispatcher(payloadQueue, framerQueue, cp);
				payloadDispatcher.setPriority(Thread.NORM_PRIORITY + 3);
				payloadDispatcher.start();

				// -------- Get configuration -----------
				if (!isReadonly && Const.getAskForConfigurationAtConnect()) {
					unstableSystem = false;

					Const.ECCheckStatus status = new Const.ECCheckStatus();
					status.errorCode = Const.ECEConst.OK;
					String cartErrMsg = null;
					cp.clearESCConfiguration();
					if (!framerQueue.post(AppSpecificForge.createPayloadRequestConf(), 1)) {
						cartErrMsg = "Can not send Request Configuration packet";
					} else {
						if (!cp.waitForESCConfigReceived()) {
							status = cp.checkForESCConfiguration(afterRebooting);
						} else {
							status = cp.checkForESCConfiguration(afterRebooting);
						}

						// On a rebootable incompatibility: send the boot command, show the reboot
						// window unless in console mode, wait 3 s, shut down silently (rebooting =
						// true), wait 1 s, then reconnect with afterRebooting set.
						if (status.errorCode == Const.ECEConst.REBOOTABLE_INCOMPATIBILITY) {
							if (!framerQueue
									.post(AppSpecificForge.getPayloadBootEmbedded(),
											1)) {
								cartErrMsg = new StringBuilder(
										"Can not send REBOOT command to upload compatible ")
										.append(Const.getEmbeddedApplicationName()).append(" version")
										.toString();
							} else {

								if (!cp.isConsoleMode()) {
									rebootInfoWindow = createRebootInfoWindow(status.rebootInfoMes);
									rebootInfoWindow.setVisible(true);
								}
							}
							Util.showWarn(status.rebootInfoMes);
							try {
								Thread.sleep(3000L); // wait for message delivering
							} catch (InterruptedException e) {
							}
							shutDown(parserThread, framerThread, payloadDispatcher, dataProcessor, false, true);
							try {
								Thread.sleep(1000L); // wait for communication freeing
							} catch (InterruptedException e) {
							}
							afterRebooting = true;
							continue;
						}
					}

					cp.reflectESCConfig();
					// Failure to send the request or reboot command is treated as unstable and
					// shows the suspicious-error alert.
					if (cartErrMsg != null) {
						unstableSystem = true;
						createSuspiciousCARTErrorWindow(cartErrMsg);
					} else {
						// Any status other than OK, rebootable or minor card failure makes the
						// system unstable and disables unattended mode. MINOR_CARDS_FAILURE is
						// only reported as an error.
						if (status.errorCode != Const.ECEConst.OK
								&& status.errorCode != Const.ECEConst.REBOOTABLE_INCOMPATIBILITY
								&& status.errorCode != Const.ECEConst.MINOR_CARDS_FAILURE) {

							unstableSystem = true;
							Util.showError(status.fatalErrorMes);

							if (!cp.isConsoleMode()) {
								createAnnoyingAlertWindow(status.fatalErrorMes);
							}
						} else if (status.errorCode == Const.ECEConst.MINOR_CARDS_FAILURE) {
							Util.showError(status.minorErrorMes);
						}
					}
					// Flags cp and, if unattended mode is on, turns it off, saves and notifies.
					// savedUnattendedModeEnabled keeps the earlier value, so a later restore can
					// turn it back on.
					if (unstableSystem) {
						cp.setUnstableSystem();
						if (cp.getUnattendedModeEnabled()) {
							cp.setUnattendedModeEnabled(false);
							cp.saveProperties();
							cp.proc.fireUnattendedModeEvent(new UnattendedModeEvent(this, false));
						}
					}
				}

				afterRebooting = false;

				createDataProcessor();

				// ----------------------------------------
				if (!useFileForStreaming) {
					fireConnectionEvent(new ConnectionEvent(this, 2));
					connOptions.setConnectStatus(2);
					cp.saveProperties();
				}

				// Locked because syncPMSenderWithSettings, also synchronized, replaces pmSender
				// too.
				if (!isReadonly) {
					synchronized (this) {
						if (commOptions.getSendPeriodicMessageEnable() && (pmSender == null || !pmSender.isAlive())) {
							pmSender = null;
							pmSender = new PMSender(framerQueue, commOptions.getSendPeriodicMessageInterval());
							pmSender.setPriority(Thread.NORM_PRIORITY + 4);
							pmSender.start();
						}
					}

					util.sendStateStandby(false, 0);

					// With a digital transceiver the init file is sent as a command payload. If
					// the file is missing, and a client control par exists without the development
					// interface, an error is shown and InterruptedException ends the run as
					// interrupted. A null client control par or an enabled development interface
					// lets the session continue without it.
					if (Const.getCP().getDigitalTransceiverEnabled()) {
						Payload payload = AppSpecificForge.createPayloadCmdBus(0, DIGITAL_RECEIVER_INIT_FILENAME);
						if (payload == null) {
							ClnIxreDor_ControlPar clnCP = cp.getClnCP();
							if (clnCP != null && !clnCP.getDevelopmentInterfaceEnabled()) {
								Util.showError(
										"Digital receiver init file " + DIGITAL_RECEIVER_INIT_FILENAME + " not found");
								throw new InterruptedException();
							}
						} else {
							framerQueue.post(payload, 0);
						}
					}

					// After the specific uploads, either unattended mode starts and its result is
					// announced, or the initial state is applied.
					cp.proc.uploadSpecific();
					if (cp.getUnattendedModeEnabled()) {
						cp.proc
								.fireUnattendedModeEvent(new UnattendedModeEvent(this, cp.proc.startUnattendedMode(true)));
					} else {
						cp.setESCInitialState();
					}
				} // if (!isReadonly)
				// wait while all communication threads are alive
				while (!terminated.pend(connOptions.getCheckCommunicationInterval()) && parserThread.isAlive()
						&& (isReadonly || framerThread.isAlive()) && payloadDispatcher.isAlive()
						&& dataProcessor_AllAlive()) {
				}

				// Reached when the semaphore signals or the parser, framer (writable links only),
				// dispatcher or any processor has ended. File mode leaves the loop so finally can
				// drain; device mode cleans up and reconnects.
				if (useFileForStreaming)
					break;

				cp.clearUnstableSystem();
				cp.clearESCConfiguration();
				shutDown(parserThread, framerThread, payloadDispatcher, dataProcessor, false, false);
				// Restores unattended mode if it was on at pass start and got turned off during
				// the session.
				if (savedUnattendedModeEnabled && !cp.getUnattendedModeEnabled()) {
					cp.setUnattendedModeEnabled(true);
					cp.saveProperties();
					cp.proc.fireUnattendedModeEvent(new UnattendedModeEvent(this, true));
				}
			}
		} catch (InterruptedException ex) {
			// Makes finally interrupt everything and show the interruption warning.
			interrupted = true;
		} catch (ESCConfigurationException ex) {
			// Makes finally turn unattended mode off.
			configurationError = true;
			Util.printThreadStackTrace(ex);
		} catch (Throwable e) {
			// The error and its time are kept for the terminate decision below.
			err = e;
			timeOfError = new TimeScale();
			Util.printThreadStackTrace(e);
		} finally {
			cp.clearUnstableSystem();
			cp.clearESCConfiguration();
			if (annoyingAlertWindow != null) {
				annoyingAlertWindow.setVisible(false);
			}
			if (communication != null) {
				communication.close();
			}
			if (connectCommand != null) {
				connectCommand.interrupt();
			}

			try {
				// ------ terminate threads -----------------
				if (useFileForStreaming && !interrupted) {
					finishing(payloadDispatcher, dataProcessor);
				} else {
					if (connectCommand != null) {
						connectCommand.join();
					}
					shutDown(parserThread, framerThread, payloadDispatcher, dataProcessor, interrupted, false);
				}
				// ------------------------------------------
				if (saveMeasOptions != null) {
					cp.setMeasWriterParams(saveMeasOptions, null, false, false);
				}
			} catch (InterruptedException ex1) {
			}
			// In project mode the packet statistics are appended before the stat file is closed;
			// packetLogStat exists whenever packetLogFile does in project mode.
			if (useFileForStreaming && packetLogFile != null) {
				try {
					packetLogFile.close();
				} catch (IOException ex2) {
				}
				packetLogFile = null;
				if (cp.isProject()) {
					packetLogStat.addStatistics(cp.getPacketFileInputStreamOptions().getSaveMsgPacketLogEnable(),
							cp.getPacketFileInputStreamOptions().getSaveErrPacketLogEnable());
					packetLogStat.close();
				}
			}
			// After the run ends, a new run connects to a device unless file streaming is enabled
			// again.
			useFileForStreaming = false;
			connOptions.setConnectStatus(0);
			if (!cp.isStandalone()) {
				cp.saveProperties();
			}
			
			// && binds tighter than ||, so any Error terminates, while other throwables terminate
			// only with unattended mode and terminate-on-fatal both on.
			if (err != null && cp.getUnattendedModeEnabled() && cp.getSrvGeneralOptions().getTerminateOnFatalErrorsEnable() || err instanceof Error) {
				cp.util.terminate(err, timeOfError);
			}
			// A new ThreadDeath is thrown after cleanup so the thread still dies.
			if(err instanceof ThreadDeath) throw new ThreadDeath();

			if (cp.getUnattendedModeEnabled()) {
				if (configurationError) {
					cp.setUnattendedModeEnabled(false);
					cp.saveProperties();
					cp.proc.fireUnattendedModeEvent(new UnattendedModeEvent(this, false));
				} else {
					if (savedUnattendedModeEnabled && !cp.getUnattendedModeEnabled()) {
						cp.setUnattendedModeEnabled(true);
						cp.saveProperties();
						cp.proc.fireUnattendedModeEvent(new UnattendedModeEvent(this, true));
					}
				}
			} // if (cp.getUnattendedModeEnabled())
		}
	}

	/**
	 * post
	 *
	 * @param object
	 *            Object
	 * @throws InterruptedException
	 * @return boolean
	 */
	public boolean post(Object object) throws InterruptedException {
		// With no framer queue, returns true without queuing anything.
		if (framerQueue != null) {
			return framerQueue.post(object);
		} else {
			return true;
		}
	}

	/**
	 * post
	 *
	 * @param object
	 *            Object
	 * @param waitMillisec
	 *            int
	 * @throws InterruptedException
	 * @return boolean
	 */
	public boolean post(Object object, int waitMillisec) throws InterruptedException {
		// Same as post, bounded by waitMillisec; also returns true when there is no framer queue.
		if (framerQueue != null) {
			return framerQueue.post(object, waitMillisec);
		} else {
			return true;
		}
	}

	/**
	 * postUrgent
	 *
	 * @param object
	 *            Object
	 * @throws InterruptedException
	 * @return boolean
	 */
	public boolean postUrgent(Object object) throws InterruptedException {
		// Urgent variant; also returns true when there is no framer queue.
		if (framerQueue != null) {
			return framerQueue.postUrgent(object);
		} else {
			return true;
		}
	}

	/**
	 * getFileForCommunication
	 *
	 * @return String
	 */
	public String getFileForCommunication() {
		return fileForStreaming;
	}

	/**
	 * setFileForStreaming
	 *
	 * @param value
	 *            String
	 */
	public void setFileForStreaming(String value) {
		fileForStreaming = value;
	}

	/**
	 * getFileForStreamingEnabled
	 *
	 * @return boolean
	 */
	public boolean getFileForStreamingEnabled() {
		return useFileForStreaming;
	}

	/**
	 * setFileForStreamingEnabled
	 *
	 * @param value
	 *            boolean
	 */
	public void setFileForStreamingEnabled(boolean value) {
		// Read at the top of each pass of run and cleared in its finally block.
		useFileForStreaming = value;
	}

	/**
	 * getFileWasUsedForStreaming
	 *
	 * @return boolean
	 */
	public boolean getFileWasUsedForStreaming() {
		return fileWasUsedForStreaming;
	}

	/**
	 * getPacketLogFile
	 *
	 * @return FileRW
	 */
	public FileRW getPacketLogFile() {
		return packetLogFile;
	}

	/**
	 * Lock that guards only the writerParams accessors.
	 */
	private transient Object measWriterParamsSync = new Object();

	/**
	 * getMeasWriterParams
	 *
	 * @return MeasWriterParams
	 */
	public MeasWriterParams getMeasWriterParams() {
		MeasWriterParams writerParams;
		synchronized (measWriterParamsSync) {
			writerParams = this.writerParams;
		}
		return writerParams;
	}

	/**
	 * setMeasWriterParams
	 *
	 * @param value
	 *            MeasWriterParams
	 */
	public void setMeasWriterParams(MeasWriterParams value, Runnable action) {
		// If the previous params hold a shared file and the new ones hold none or a file with a
		// different full name, the old file is closed 5000 ms later on cp's timer, passing action
		// to close. If the previous params had no shared file, action is not used.
		synchronized (measWriterParamsSync) {
			if (this.writerParams != null && this.writerParams.getSharedFileRW() != null) {
				if (value.getSharedFileRW() == null || !writerParams.getSharedFileRW().getFullFileName()
						.equals(value.getSharedFileRW().getFullFileName())) {
					final MeasWriterParams prevWriterParams = this.writerParams;
					cp.getTimer().schedule(new TimerTask() {
						public void run() {
							prevWriterParams.getSharedFileRW().close(action);
						}
					}, 5000L);
				}
			}
			this.writerParams = value;
		}
	}

	/**
	 * getDataProduciblePayloads
	 *
	 * @return Payload
	 */
	public Payload getDataProduciblePayloads(int operationCode) {
		// Null for operations that produce no data.
		return dataProduciblePayloads[operationCode];
	}

	/**
	 * getHotDataViewerQueue
	 *
	 * @return MSQueue
	 */
	public MSQueue getHotDataViewerQueue(int operationCode) {
		// Null for operations that produce no data.
		return hotDataViewerQueue[operationCode];
	}

	/**
	 * setPmEnabled
	 *
	 * @param choice
	 *            boolean
	 */
	public void setPmEnabled(boolean choice) throws InterruptedException {
		// Stores the option, then starts or stops the sender to match it.
		commOptions.setSendPeriodicMessageEnable(choice);
		syncPMSenderWithSettings();
	}

	/**
	 * syncPMSenderWithSettings
	 */
	public synchronized void syncPMSenderWithSettings() throws InterruptedException {
		// Starts a sender when none is running and sending is enabled on a connected, writable
		// link. Otherwise, if sending was disabled, it interrupts the running sender, polls every
		// 200 ms until it ends, and clears it.
		if (pmSender == null || !pmSender.isAlive() || pmSender.isInterrupted()) { // pmSender may be interrupted, but
																					// isAlive() return true too
			if (commOptions.getSendPeriodicMessageEnable() && isConnected() && !isReadonly) {
				pmSender = new PMSender(framerQueue, commOptions.getSendPeriodicMessageInterval());
				pmSender.setPriority(Thread.NORM_PRIORITY + 4);
				pmSender.start();
			}
		} else if (!commOptions.getSendPeriodicMessageEnable()) {
			pmSender.interrupt();
			while (pmSender.isAlive()) {
				Thread.sleep(200L);
			}
			pmSender = null;
		}
	}

	/**
	 * Affects only a running sender; new senders take their interval from commOptions.
	 */
	public void setPMInterval_s(int seconds) {
		if (pmSender != null) {
			pmSender.setInterval_s(seconds);
		}
	}

	/**
	 * Graceful end for file streaming: the dispatcher is told to finish and joined, then each live
	 * processor's payload is told to finish and the processor joined, ignoring interrupts during
	 * the joins. Payloads are then released and state 0 reported.
	 */
	private void finishing(PayloadDispatcher payloadDispatcher, ScienceDataProcessor[] dataProcessor)
			throws InterruptedException {
		if (payloadDispatcher != null && payloadDispatcher.isAlive()) {
			payloadDispatcher.finishing();
			try {
				payloadDispatcher.join();
			} catch (InterruptedException ex2) {
			}
		}

		if (dataProcessor != null) {
			for (int i = 0; i < dataProcessor.length; i++) {
				if (AllProcSteps.getOpProduceData(i) && (dataProcessor[i] != null) && dataProcessor[i].isAlive()) {
					dataProduciblePayloads[i].finishing();
					try {
						dataProcessor[i].join();
					} catch (InterruptedException ex2) {
					}
				}
			}
		}

		releaseDataProduciblePayloads();

		fireConnectionEvent(new ConnectionEvent(this, 0));
		connected = false;
	}

	/**
	 * Interrupts every thread first, then joins them. In file mode without interruption,
	 * processors and the dispatcher are neither interrupted nor joined here, so finishing can
	 * drain them. rebooting returns before any message; otherwise an interruption shows a warning,
	 * and an unexpected device-link loss shows an error.
	 */
	private void shutDown(ParserThread parserThread, FramerThread framerThread, PayloadDispatcher payloadDispatcher,
			ScienceDataProcessor[] dataProcessor, boolean interrupted, boolean rebooting) throws InterruptedException {
		connected = false;
		// Payloads are released before any thread is stopped.
		releaseDataProduciblePayloads();
		if (pmSender != null && pmSender.isAlive()) {
			pmSender.interruptWithoutMsg();
		}
		if (dataProcessor_AtLeastOneAlive() && (!useFileForStreaming || interrupted)) {
			dataProcessor_interrupt();
		}
		if (parserThread != null && parserThread.isAlive()) {
			parserThread.interruptWithoutMsg();
		}
		if (framerThread != null && framerThread.isAlive()) {
			framerThread.interruptWithoutMsg();
		}
		if (payloadDispatcher != null && payloadDispatcher.isAlive() && (!useFileForStreaming || interrupted)) {
			payloadDispatcher.interruptWithoutMsg();
		}
		if (dataProcessor != null && (!useFileForStreaming || interrupted)) {
			dataProcessor_join();
		}
		if (parserThread != null) {
			parserThread.join();
		}
		if (framerThread != null) {
			framerThread.join();
		}

		if (payloadDispatcher != null && (!useFileForStreaming || interrupted)) {
			payloadDispatcher.join();
		}
		// State 0 is reported in every case; device mode also saves the status.
		fireConnectionEvent(new ConnectionEvent(this, 0));
		if (!useFileForStreaming) {
			connOptions.setConnectStatus(0);
			cp.saveProperties();
		}
		if (rebooting) {
			return;
		}
		if (!interrupted) {
			if (!connectionFailed) {
				if (!useFileForStreaming) {
					Util.showError("Communication error. Reset.");
				}
			}
		} else {
			Util.showWarn("CommControl is interrupted!");
		}
	}

	/**
	 * isConnected
	 *
	 * @return boolean
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * getCommunication
	 *
	 * @return Communication
	 */
	public Communication getCommunication() {
		return communication;
	}

	/**
	 * addConnectionListener
	 *
	 * @param listener
	 *            ConnectionListener
	 */
	public synchronized void addConnectionListener(ConnectionListener listener) {
		connectionEventListeners.addElement(listener);
	}

	/**
	 * removeConnectionListener
	 *
	 * @param listener
	 *            ConnectionListener
	 */
	public synchronized void removeConnectionListener(ConnectionListener listener) {
		connectionEventListeners.remove(listener);
	}

	/**
	 * cp is told before the listeners, which run in registration order on the calling thread.
	 */
	private void fireConnectionEvent(ConnectionEvent event) {
		cp.connectionStateChanged(event.getState());
		for (int i = 0; i < connectionEventListeners.size(); i++) {
			connectionEventListeners.elementAt(i).stateChanged(event);
		}
	}

	/**
	 * Bold 20-point Courier, yellow on dark gray; run decides when to show and dispose it.
	 */
	private MessageWindow createRebootInfoWindow(String message) {
		MessageWindow mw = new MessageWindow((Frame) null, "", false, message);
		mw.setFont(new Font("Courier", Font.BOLD, 20));
		mw.setBgColor(Color.DARK_GRAY);
		mw.setFgColor(Color.YELLOW);
		return mw;
	}

	/**
	 * Adds a recommendation to restart the application, then shows the shared alert window.
	 */
	private void createSuspiciousCARTErrorWindow(String msg) {
		String cartName = Const.getApplicationName();
		msg += C.EOL + "Suspicious " + cartName + " error" + C.EOL + "Strongly recommend to restart " + cartName + C.EOL
				+ "Contact ACME Research if this error persists";
		if (annoyingAlertWindow == null) {
			annoyingAlertWindow = new AnnoyingAlertWindow(msg);
		} else {
			annoyingAlertWindow.setText(msg);
		}
		annoyingAlertWindow.setVisible(true);
	}

	/**
	 * Reuses the existing window with new text, or creates it.
	 */
	private void createAnnoyingAlertWindow(String msg) {
		if (annoyingAlertWindow == null) {
			annoyingAlertWindow = new AnnoyingAlertWindow(msg);
		} else {
			annoyingAlertWindow.setText(msg);
		}
		annoyingAlertWindow.setVisible(true);
	}

	/**
	 * Undecorated, always on top, not closable by the window close, with a button that calls
	 * rebootESC. A background thread keeps moving it around the screen.
	 */
	static class AnnoyingAlertWindow extends JFrame {

		private JTextArea message = new JTextArea();
		private JPanel pnlControl = new JPanel();
		private JButton btnReboot = new JButton("Reboot " + Const.getEmbeddedApplicationName());
		AnnoyingAlertWindow win;
		int width;
		int height;

		AnnoyingAlertWindow(String msg) {
			super("Alert !!!");

			message.setEditable(false);
			message.setBackground(Color.RED);
			message.setForeground(Color.WHITE);
			message.setFont(new Font("Courier", Font.BOLD, 16));
			btnReboot.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Const.getCP().proc.rebootESC();
				}
			});

			pnlControl.add(btnReboot);

			setLayout(new BorderLayout());
			add(message, BorderLayout.CENTER);
			add(pnlControl, BorderLayout.SOUTH);

			setUndecorated(true);
			getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			setResizable(false);
			setAlwaysOnTop(true);
			// Text is set and packed before width and height are read, so the ellipse uses the
			// first packed size; later setText calls do not update them.
			setText(msg);
			setVisible(true);
			win = this;
			width = getWidth();
			height = getHeight();

			// moves the window around the screen along an ellipse
			Thread moving = new Thread() {
				// Screen size is read once, when the thread is created.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

				@Override
				public void run() {
					int x = 0, y = 0;
					int i;
					// One degree in radians; each step of i advances one degree.
					double period = 2 * Math.PI / 360;
					// The half-axes keep the whole window on screen: x = r + r·sin runs from 0 to
					// 2r, the screen width minus the window width. A 1920-pixel screen with a
					// 400-pixel window gives r = 760, x from 0 to 1520.
					int r = screenSize.width / 2 - width / 2;
					int r1 = screenSize.height / 2 - height / 2;
					long dt1, dt = 20;
					while (true) {
						// Runs 0..360 inclusive and repeats forever; interrupts are swallowed, so
						// the thread never stops.
						for (i = 0; i <= 360; i++) {
							try {

								// Steps are slowest where sin is near zero, at the top and bottom
								// centre. With r = 760 and r1 = 340: at i = 0 the delay is 20·(1 +
								// 340/(0 + 2.81 + 1)) ≈ 1802 ms; at i = 90 it is 20·(1 +
								// 340/343.8) ≈ 39 ms.
								dt1 = (long) (dt * (1 + r1 / (abs(r1 * sin(period * i)) + r / 270.0 + 1)));
								Thread.sleep(dt1);
								x = r + (int) (r * sin(period * i));
								y = r1 + (int) (r1 * cos(period * i));
								win.setLocation(x, y);

							} catch (InterruptedException ex) {
							}
						}
					}
				}
			};
			moving.start();

		}

		/**
		 * Resizes the text area to fit, packs and centres the window; the moving thread moves it
		 * again on its next step.
		 */
		public void setText(String msg) {
			message.setText(msg);
			message.setPreferredSize(Draw.rebuildTextArea(message));
			pack();
			Draw.centerPosition(this);
		}

	}
}
