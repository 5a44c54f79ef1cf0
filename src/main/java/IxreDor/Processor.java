package IxreDor;

import General.TimeScale;
import General.Util;

import IxreDor.Control.CommControl;
import IxreDor.Control.ConnectionOptions;
import IxreDor.Control.ProgSchedManager;
import IxreDor.Control.SSTBuildEvent;
import IxreDor.Control.SysProgschedEvent;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.Campaigns;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/*>>
 * Processor: the application's control of the instrument. It owns the communication control and
 * its thread, the active (system) PROGSCHED, and the unattended mode.
 * <<
 */
public abstract class Processor {

  private static final int IDLE_POLL_MS = 500;

  protected IxreDor_ControlPar cp;
  protected ConnectionOptions connOptions;
  protected CommControl commControl;

  private Thread commThread;
  private final Object commThreadSync = new Object();

  private ProgSched activeProgsched = new ProgSched(true);
  private final Object activeProgschedSync = new Object();
  private final Object campaignsSync = new Object();

  private Thread autoSSTBuilding;
  private Timer removeObsoleteCampaignsTimer;

  private Vector<UnattendedModeListener> unattendedModeListeners = new Vector<UnattendedModeListener>();

  /**
   * Registers itself as cp.proc and creates the communication control of cp.
   */
  public Processor(IxreDor_ControlPar cp) {
    this.cp = cp;
    // Set before the CommControl is created, so cp already refers to this object during that
    // construction.
    cp.proc = this;
    connOptions = cp.getConnectionOptions();
    commControl = new CommControl(cp);
  }

  public CommControl getCommControl() {
    return commControl;
  }

  //----------------------------------------------------------- connection

  /**
   * Starts the communication thread unless it runs already.
   */
  public void connect() {
    synchronized (commThreadSync) {
      // A finished thread is replaced by a new thread running the same commControl.
      if (commThread != null && commThread.isAlive()) return;
      commThread = new Thread(commControl, "CommControl");
      commThread.start();
    }
  }

  /**
   * Stops the communication thread and waits for its end.
   */
  public void disconnect() {
    Thread thread;
    // The reference is taken and cleared under the lock, but join runs outside it. connect is
    // therefore not held up and may start a new thread before the old one has ended.
    synchronized (commThreadSync) {
      thread = commThread;
      commThread = null;
    }
    if (thread == null) return;
    thread.interrupt();
    try {
      thread.join();
    } catch (InterruptedException e) {
      // The communication thread may still be running here.
      Util.showWarn("Processor.disconnect(): interrupted");
    }
  }

  /** Called by the control parameters on each change of the connection state. */
  public abstract void newConnectionStateAction(int connectionState);

  /** Uploads what the instrument needs after each connection, besides the PROGSCHED. */
  public abstract void uploadSpecific();

  public abstract void rebootESC();

  /** Starts the unattended mode through the command queue. */
  public abstract boolean auto();

  public abstract boolean commandQueueExists();

  public abstract boolean putToCommandQueue(Runnable command);

  public void saveCommOptions(boolean changedSendPeriodicMessage, boolean changedSendPeriodicMessageInterval) {
    cp.saveProperties();
    if (changedSendPeriodicMessage) {
      try {
        commControl.syncPMSenderWithSettings();
      } catch (InterruptedException e) {
        Util.showWarn("Processor.saveCommOptions(): interrupted");
      }
    }
    if (changedSendPeriodicMessageInterval)
      commControl.setPMInterval_s(cp.getCommOptions().getSendPeriodicMessageInterval());
  }

  //----------------------------------------------------------- instrument states

  /**
   * Leaves the unattended mode and sends the stop command when connected.
   */
  public boolean stop() {
    // The unattended mode is left even when not connected; false is returned then.
    leaveUnattendedMode();
    if (!commControl.isConnected()) return false;
    return cp.util.send(AppSpecificForge.getPayloadStop(), true);
  }

  public boolean setStateDiagnostic() throws InterruptedException {
    leaveUnattendedMode();
    if (!commControl.isConnected()) return false;
    return cp.util.sendStateDiag();
  }

  public boolean setStateStandby() throws InterruptedException {
    leaveUnattendedMode();
    if (!commControl.isConnected()) return false;
    return cp.util.sendStateStandby();
  }

  private void leaveUnattendedMode() {
    stopAutoSSTBuildingProcess();
    commControl.stopUnattendedMode();
    // Saving and the event happen only when the flag was on, so repeated calls notify once.
    if (cp.getUnattendedModeEnabled()) {
      cp.setUnattendedModeEnabled(false);
      cp.saveProperties();
      fireUnattendedModeEvent(new UnattendedModeEvent(this, false));
    }
  }

  /**
   * Waits while the instrument runs a program.
   */
  public void waitUntilIdle() throws InterruptedException {
    // Returns at once when disconnected. Otherwise it polls every IDLE_POLL_MS, 500 ms.
    while (commControl.isConnected() && cp.isProgramRunning())
      Thread.sleep(IDLE_POLL_MS);
  }

  //----------------------------------------------------------- unattended mode

  /**
   * Starts the unattended mode: at once when connected, otherwise by connecting, after which the
   * communication control starts it.
   */
  public boolean startUnattendedMode() throws InterruptedException {
    if (commControl.isConnected())
      return startUnattendedMode(true);
    // Returns true once the thread is started, before it is known whether the connection succeeds.
    connect();
    return true;
  }

  /**
   * Uploads the active PROGSCHED (when uploadProgsched) and puts the instrument into scheduled
   * operations. With automatic SST addition on, the SSTs are uploaded by the SST building process.
   */
  public boolean startUnattendedMode(boolean uploadProgsched) throws InterruptedException {
    if (!commControl.isConnected()) return false;
    // With automatic SST addition on, the SSTs are left out here and uploaded by the building
    // thread after the SST building event.
    if (uploadProgsched && !uploadProgsched(getActiveProgsched(), !cp.getAutoSSTAdditionEnabled()))
      return false;
    if (cp.getAutoSSTAdditionEnabled())
      startAutoSSTBuildingProcess();
    return cp.util.sendStateOper();
  }

  private boolean uploadProgsched(ProgSched progsched, boolean withSSTs) {
    boolean ok = cp.util.uploadPrograms(progsched.getPrograms())
              && cp.util.uploadSchedules(progsched.getSchedules());
    if (ok && withSSTs)
      ok = cp.util.uploadSSTs(progsched.getSSTs());
    return ok;
  }

  private synchronized void startAutoSSTBuildingProcess() {
    // The previous thread is only interrupted, not waited for.
    stopAutoSSTBuildingProcess();
    // The PROGSCHED is taken once at start. Later changes of the system PROGSCHED do not reach
    // this thread.
    final ProgSched progsched = getActiveProgsched();
    autoSSTBuilding = new Thread("AutoSSTBuilding") {
      public void run() {
        cp.getSrvGeneralOptions().fireSSTBuildingEvent(new SSTBuildEvent(Processor.this));
        // An interrupt during the building event skips the upload.
        if (!isInterrupted() && !cp.util.uploadSSTs(progsched.getSSTs()))
          Util.showError("Processor: SSTs were not uploaded");
      }
    };
    autoSSTBuilding.start();
  }

  public synchronized void stopAutoSSTBuildingProcess() {
    if (autoSSTBuilding != null && autoSSTBuilding.isAlive())
      autoSSTBuilding.interrupt();
    autoSSTBuilding = null;
  }

  public void addUnattendedModeListener(UnattendedModeListener listener) {
    unattendedModeListeners.add(listener);
  }

  public void fireUnattendedModeEvent(UnattendedModeEvent event) {
    // Holds the Vector's own lock during the callbacks, so an add from another thread waits until
    // all listeners are done.
    synchronized (unattendedModeListeners) {
      for (UnattendedModeListener listener : unattendedModeListeners)
        listener.stateChanged(event);
    }
  }

  //----------------------------------------------------------- system PROGSCHED

  public ProgSched getActiveProgsched() {
    synchronized (activeProgschedSync) {
      return activeProgsched;
    }
  }

  /**
   * Reads the system PROGSCHED file; a missing or unreadable file leaves the empty PROGSCHED
   * active.
   */
  public void loadSystemProgsched() {
    if (!new File(Const.getProgschedFileName()).exists()) return;
    ProgSched progsched = ProgSchedManager.read(Const.getProgschedFileName(), true);
    if (progsched != null) {
      synchronized (activeProgschedSync) {
        activeProgsched = progsched;
      }
    }
  }

  /**
   * Makes progsched the system PROGSCHED: it is written to the system file and, when
   * uploadProgsched and connected, uploaded. Listeners get return code 0 when it was updated,
   * 1 when it equals the active one.
   *
   * @param clientType 0 - this client, 1 - file channel
   * @return false when it could not be written or uploaded
   */
  public boolean setSystemProgsched(int clientType, ProgSched progsched, boolean uploadProgsched)
      throws InterruptedException {
    // Nothing is written or uploaded; listeners get code 1.
    if (progsched.equals(getActiveProgsched())) {
      cp.fireSysProgschedEvent(new SysProgschedEvent(this, clientType, 1));
      return true;
    }
    if (!ProgSchedManager.write(progsched, Const.getProgschedFileName())) {
      Util.showError("System PROGSCHED can not be written to " + Const.getProgschedFileName());
      return false;
    }
    synchronized (activeProgschedSync) {
      // The active PROGSCHED is only ever held in read-only form.
      activeProgsched = progsched.isReadonly() ? progsched : progsched.cloneAsReadonly();
    }
    boolean result = true;
    if (uploadProgsched && commControl.isConnected())
      result = uploadProgsched(getActiveProgsched(), !cp.getAutoSSTAdditionEnabled());
    // Code 0 is sent even when the upload failed; the return value reports the failure.
    cp.fireSysProgschedEvent(new SysProgschedEvent(this, clientType, 0));
    return result;
  }

  /**
   * Adds campaigns to the system PROGSCHED.
   */
  public boolean addCampaigns(Campaigns campaigns) throws InterruptedException {
    // campaignsSync makes this read-modify-write and the timer task's one take turns, so neither
    // loses the other's change.
    synchronized (campaignsSync) {
      ProgSched progsched = getActiveProgsched().cloneAsEdited();
      for (int i = 0; i < campaigns.getNumberOfCampaigns(); i++)
        progsched.getCampaigns().addCampaign(campaigns.getCampaign(i));
      return setSystemProgsched(1, progsched.cloneAsReadonly(), true);
    }
  }

  /**
   * Removes the campaigns that have ended from the system PROGSCHED every given number of minutes.
   */
  public synchronized void startRemoveObsoleteCampaigns(int intervalMinutes) {
    if (removeObsoleteCampaignsTimer != null) removeObsoleteCampaignsTimer.cancel();
    // Daemon timer, so it does not keep the JVM alive. A previous timer is cancelled first, so
    // only one runs.
    removeObsoleteCampaignsTimer = new Timer("RemoveObsoleteCampaigns", true);
    // Example: 15 minutes gives 900000 ms. The long factor keeps large intervals from overflowing
    // int. Timer.schedule rejects a period of zero or less.
    long period = intervalMinutes * 60000L;
    removeObsoleteCampaignsTimer.schedule(new TimerTask() {
      public void run() {
        synchronized (campaignsSync) {
          ProgSched progsched = getActiveProgsched().cloneAsEdited();
          if (progsched.getCampaigns().removeObsoleteCampaigns(new TimeScale()) > 0) {
            try {
              setSystemProgsched(1, progsched.cloneAsReadonly(), true);
            } catch (InterruptedException e) {
              // Cancels only this task, which ends the periodic removal.
              cancel();
            }
          }
        }
      }
    }, period, period);
  }
}
