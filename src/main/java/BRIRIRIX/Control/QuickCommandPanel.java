/*
 * Builds a strip of operator command buttons (Stop, Soft STOP or S/by and Diag, Auto or Sched-Ops,
 * Info) whose layout depends on online mode and on whether the development interface is enabled.
 * Listeners registered in jbInit on the connection, unattended mode, interface choice and SST
 * auto-build mode keep the buttons' enablings, tooltips, Info colours and Auto label current. The
 * Auto button runs a fixed chain of confirmation dialogs, each of which can abort, before asking
 * cp.proc to start unattended mode. The F10 key, when forwarded through KeyPressedAware, acts like
 * the Stop button.
 */
package BRIRIRIX.Control;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.Schedule.Schedule_DPS;

import General.C;
import General.EventEnabledPanel;
import General.KeyPressedAware;
import General.ThreeBtnMsgWin;

import IxreDor.Const;
import IxreDor.Control.CommOptions;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.SSTAutoBuildModeEvent;
import IxreDor.Control.SSTAutoBuildModeListener;
import IxreDor.Control.SrvGeneralOptions;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.HkData.ESCConfig_Ix;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.Campaigns;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.Display.InfoFrame;
import IxreDor.IxreDor_Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class QuickCommandPanel  extends EventEnabledPanel  implements KeyPressedAware {
  /**
   * Neutral Info background, restored by connectionStateChanged when the connection state is 0.
   */
  private static final Color INFO_COLOR = new Color(207, 254, 216);
  /**
   * The Stop, S/by and Diag tooltips are swapped by setControlEnablings according to the
   * connection and unattended flags.
   */
  private static final String TOOLTIP_STOP_NOT_UNATTENDED = "<HTML>Send 'Stop' command, hot key <b>F10</b></HTML>";
  private static final String TOOLTIP_STOP_UNATTENDED = "<HTML>" +
          "Stop unattended mode and send 'Stop' command<BR>" +
          "Current program will be terminated. hot key F10</HTML>";
  private static final String TOOLTIP_DIAG_NOT_UNATTENDED = "<HTML>" +
          "Switch to Diagnostic State<BR>Current program not terminated</HTML>";
  private static final String TOOLTIP_DIAG_UNATTENDED = "<HTML>" +
          "Stop unattended mode and Switch to Diagnostic State<BR>Current program not terminated</HTML>";
  private static final String TOOLTIP_STANDBY_NOT_UNATTENDED = "<HTML>" +
          "Switch to Standby State.<BR>Current program is terminated</HTML>";
  private static final String TOOLTIP_STANDBY_UNATTENDED = "<HTML>" +
          "Stop unattended mode and Switch to Standby State<BR>Current program is terminated</HTML>";
  /**
   * Soft STOP always keeps this tooltip: it is set once in jbInit and never changed.
   */
  private static final String TOOLTIP_SOFT_STOP_UNATTENDED = "<HTML>" +
          "Stop unattended mode and Switch to Diagnostic State<BR>Current program not terminated</HTML>";

  /**
   * Intervals strictly above 90 s trigger the periodic-message warning, and 17 s is written when
   * the user picks the correcting option; for example 120 s is warned and becomes 17 s, while
   * exactly 90 s passes without a dialog.
   */
  private static final int MAX_SEND_PERIODOC_MESSAGE_INTERVAL_SEC = 90;
  private static final int ADVISABLE_SEND_PERIODOC_MESSAGE_INTERVAL_SEC = 17;

  /**
   * Source of every option, state query and command used here, and owner of the listener lists the
   * panel subscribes to.
   */
  private BRIRIRIX_ControlPar cp;
  private JFrame frame;

  private BorderLayout borderLayout = new BorderLayout();
  private JPanel pnlWest = new JPanel();
  private Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(156, 156, 158));

  /**
   * All six buttons exist even when not added to pnlWest, so setControlEnablings and setInterface
   * can touch any of them without null checks.
   */
  private JButton btnStop = new JButton();
  private JButton btnSoftStop = new JButton();
  private JButton btnStandby = new JButton();
  private JButton btnDiag = new JButton();
  private JButton btnAuto = new JButton();
  private JButton btnInfo = new JButton();

  /**
   * jbInit must run first because it builds the buttons and registers the listeners;
   * connectionStateChanged(null) then applies the last known connection state so the panel is
   * correct before any event arrives.
   */
  public QuickCommandPanel(JFrame frame, BRIRIRIX_ControlPar cp) {
    this.cp = cp;
    this.frame = frame;
    jbInit();

    // The connectionStateChanged call below sets this again, adding the unstable-system check from
    // setControlEnablings.
    btnAuto.setEnabled(!cp.getUnattendedModeEnabled());

    connectionStateChanged(null);
  }

  /**
   * Configures each button, chooses which ones appear, and subscribes to four event sources, so
   * callbacks can reach the panel at any time after construction.
   */
  private void jbInit() {
    // Zero top and bottom margins and one pixel at each side keep the buttons compact.
    Insets btnInsets = new Insets(0, 1, 0, 1);
    btnStop.setText(" STOP");
    btnStop.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
    btnStop.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
    btnStop.setMargin(btnInsets);
    btnStop.setToolTipText("<HTML>Send 'Stop' command, hot key <b>F10</b></HTML>");
    btnStop.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnStop_actionPerformed(e);
      }
    });

    btnSoftStop.setText(" Soft STOP");
    btnSoftStop.setBackground(Const.ATTENTION_OP_BGCOLOR);
    btnSoftStop.setForeground(Const.ATTENTION_OP_FGCOLOR);
    btnSoftStop.setMargin(btnInsets);
    btnSoftStop.setToolTipText(TOOLTIP_SOFT_STOP_UNATTENDED);
    btnSoftStop.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSoftStop_actionPerformed(e);
      }
    });

    btnStandby.setText(" S/by ");
    btnStandby.setBackground(new Color(227, 221, 146));
    btnStandby.setMargin(btnInsets);
    btnStandby.setToolTipText(TOOLTIP_STANDBY_NOT_UNATTENDED);
    btnStandby.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnStandby_actionPerformed(e);
      }
    });

    btnDiag.setText(" Diag ");
    btnDiag.setBackground(new Color(0, 102, 234));
    btnDiag.setForeground(Color.white);
    btnDiag.setMargin(btnInsets);
    btnDiag.setToolTipText(TOOLTIP_DIAG_NOT_UNATTENDED);
    btnDiag.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDiag_actionPerformed(e);
      }
    });

    btnAuto.setText(" Auto ");
    btnAuto.setBackground(Const.UNATTENDED_OP_BGCOLOR);
    btnAuto.setForeground(Const.UNATTENDED_OP_FGCOLOR);
    btnAuto.setMargin(btnInsets);
    btnAuto.setToolTipText("<HTML>Upload ProgSched, RFIL and<BR>start unattended mode of operation</HTML>");
    btnAuto.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAuto_actionPerformed(e);
      }
    });
    // Label and tooltip follow the current auto SST addition setting; later changes arrive through
    // the listener registered at the end of this method.
    setBtnAutoAppearance(cp.getAutoSSTAdditionEnabled());

    btnInfo.setText(" Info ");
    btnInfo.setBackground(INFO_COLOR);
    btnInfo.setForeground(Color.BLACK);
    btnInfo.setMargin(btnInsets);
    btnInfo.setToolTipText("Show information window");
    btnInfo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnInfo_actionPerformed(e);
      }
    });
    // Command buttons appear only in online mode, otherwise Info stands alone; non-development
    // layouts show Soft STOP, development layouts show S/by and Diag instead.
    if(cp.isInstrumentOnlineMode()) {
      pnlWest.add(btnStop);
      if(!cp.getClnCP().getDevelopmentInterfaceEnabled()) {
        pnlWest.add(btnSoftStop);
      }
      else {
        pnlWest.add(btnStandby);
        pnlWest.add(btnDiag);
      }

      pnlWest.add(btnAuto);
    }
    pnlWest.add(btnInfo);

    setBorder(border);
    this.setLayout(borderLayout);
    this.add(pnlWest, BorderLayout.WEST);

    // Each listener forwards to a handler that recomputes state, so the panel never caches
    // connection or unattended flags itself.
    cp.getCommControl().addConnectionListener(new ConnectionListener() {
      public void stateChanged(ConnectionEvent e) {
        connectionStateChanged(e);
      }
    });

    cp.proc.addUnattendedModeListener(new UnattendedModeListener() {
      public void stateChanged(UnattendedModeEvent e) {
        unattendedModeStateChanged(e);
      }
    });

    cp.getClnCP().getClnGeneralOptions().addInterfaceChangedListener(new InterfaceChangedListener() {
      public void interfaceChanged(InterfaceChangedEvent e) {
        setInterface();
      }
    });
    // Switching auto SST build mode only relabels btnAuto; its enabling is left to
    // setControlEnablings.
    cp.addSSTAutoBuildModeListener( new SSTAutoBuildModeListener() {
      public void stateChanged(SSTAutoBuildModeEvent event) {
        setBtnAutoAppearance( event.getState() );
      }
    });
  }

  // 'KeyPressedAware' interface
  public void keyTyped(KeyEvent e) {}
  /**
   * Only an unmodified F10 acts; it calls the Stop handler directly, without consulting whether
   * btnStop is enabled or shown, and consumes the event so it goes no further.
   */
  public void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
    case KeyEvent.VK_F10:
      if (e.getModifiers() == 0) {
        btnStop_actionPerformed(null);
        e.consume();
      }
      break;
    default:
      break;
    }
  }
  public void keyReleased(KeyEvent e) {}
  // end 'KeyPressedAware' implementation

  private void connectionStateChanged(ConnectionEvent e) {
    // The event's state wins when present; the constructor passes null, so the last recorded
    // connection state is used then.
    int state = cp.getClnCP().getLastConnectionState();
    if(e != null) {
      state = e.getState();
    }

    // state 2 - connected
    setControlEnablings(state == 2, cp.getUnattendedModeEnabled());

    // State 0 resets Info to neutral; state 2 shows the alert colours when the configuration is
    // absent, incompatible with CART or hardware, or has missing cards, else the hazardous colours
    // when any card has an illegal version; other states, and state 2 with no problem found, leave
    // the colours as they were.
    ESCConfig_Ix escConfig = cp.getESCConfiguration();
    switch(state) {
    case 0:
      btnInfo.setBackground(INFO_COLOR);
      btnInfo.setForeground(Color.BLACK);
      break;
    case 2:
      if(escConfig == null || !escConfig.isCompatibleWithCART() ||
         !escConfig.isCompatibleWithHW() || escConfig.getMissingCards().length > 0) {
        btnInfo.setBackground(Const.ALERT_OP_BGCOLOR);
        btnInfo.setForeground(Const.ALERT_OP_FGCOLOR);
      }
      else {
        if(escConfig.getIllegalVersionCards().length > 0) {
          btnInfo.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
          btnInfo.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
        }
      }
      break;
    }

  }

  /**
   * Counterpart of connectionStateChanged: the unattended flag comes from the event when present,
   * while the connection flag is read live from the comm control.
   */
  private void unattendedModeStateChanged(UnattendedModeEvent e) {
    boolean state = cp.getUnattendedModeEnabled();
    if(e != null) {
      state = e.getState();
    }
    setControlEnablings(cp.getCommControl().isConnected(), state);
  }

  /**
   * Stop stays enabled while unattended even when disconnected; Soft STOP, S/by and Diag need a
   * connection; Auto needs unattended mode off and a stable system. For example, disconnected and
   * unattended gives Stop enabled with the unattended tooltip and every other command disabled.
   */
  private void setControlEnablings(boolean connected, boolean unattended) {
    btnStop.setEnabled(connected || unattended);
    if(!unattended) {
      btnStop.setToolTipText(TOOLTIP_STOP_NOT_UNATTENDED);
    }
    else {
      btnStop.setToolTipText(TOOLTIP_STOP_UNATTENDED);
    }

    btnSoftStop.setEnabled(connected);

    btnStandby.setEnabled(connected);
    if(connected && unattended) {
      btnStandby.setToolTipText(TOOLTIP_STANDBY_UNATTENDED);
    }
    else {
      btnStandby.setToolTipText(TOOLTIP_STANDBY_NOT_UNATTENDED);
    }

    btnDiag.setEnabled(connected);
    if(connected && unattended) {
      btnDiag.setToolTipText(TOOLTIP_DIAG_UNATTENDED);
    }
    else {
      btnDiag.setToolTipText(TOOLTIP_DIAG_NOT_UNATTENDED);
    }

    btnAuto.setEnabled(!unattended && !cp.isUnstableSystem());
  }

  /**
   * Also reached from F10 with a null event, which this handler never reads.
   */
  private void btnStop_actionPerformed(ActionEvent e) {
    cp.proc.stop();
  }

  /**
   * Soft STOP sends the same request as Diag; it is the variant shown in non-development layouts.
   */
  private void btnSoftStop_actionPerformed(ActionEvent e) {
    try {
      cp.proc.setStateDiagnostic();
    }
    catch(InterruptedException ex) {
    }
  }

  private void btnStandby_actionPerformed(ActionEvent e) {
    try {
      cp.proc.setStateStandby();
    }
    catch(InterruptedException ex) {
    }
  }

  private void btnDiag_actionPerformed(ActionEvent e) {
    try {
      cp.proc.setStateDiagnostic();
    }
    catch(InterruptedException ex) {
    }
  }

  /**
   * Gates run in order and any false return aborts: station set, edited progsched activated,
   * measurement-program warnings, oblique inconsistencies, verbose mode, periodic message. The
   * active schedule list is computed once and shared by the two schedule checks. Options changed
   * and saved by an earlier gate stay saved even if a later gate is cancelled.
   */
  private void btnAuto_actionPerformed(ActionEvent e) {
    if(cp.getStation() == null) {
      IxreDor_Util.showWinStationIsNotSetMsg();
      return;
    }

    if(!warnIfProgschedModified()) {
      return;
    }

    ProgSched progsched = cp.proc.getActiveProgsched();
    Vector<Integer> activeScheduleIndexes = getActiveSchedules(progsched,
                                                            cp.getAutoSSTAdditionEnabled());

    if( !warnIfNotMeasurementProgramFound(progsched, activeScheduleIndexes) ) {
      return;
    }
    if( !warnIfObliqueInconsistencies(progsched, activeScheduleIndexes) ) {
      return;
    }
    if( !warnIfVerboseMode() ) {
      return;
    }
    if( !warnIfNoPeriodicMessage() ) {
      return;
    }

    // The button is re-enabled only when auto() reports failure; on success it stays disabled
    // until setControlEnablings sees unattended mode end.
    btnAuto.setEnabled(false);
    if(!cp.proc.auto()) {
      // Unattended mode was not started
      btnAuto.setEnabled(true);
    }
  }

  /**
   * Refresh happens before showing so the window opens with current data; NORMAL restores it if
   * iconified and toFront raises it above other windows.
   */
  private void btnInfo_actionPerformed(ActionEvent e) {
    InfoFrame infoFrame = cp.getClnCP().getInfoFrame();
    infoFrame.refresh();

    infoFrame.setVisible(true);
    infoFrame.setState(Frame.NORMAL);
    infoFrame.toFront();
  }

 /**
  * Adjust the panel according to the changed interface
  */
  private void setInterface()
  {
    // Rebuilds the strip from scratch so buttons are never added twice; unlike jbInit it adds Stop
    // and Auto without checking online mode.
    pnlWest.removeAll();

    pnlWest.add(btnStop);
    if(!cp.getClnCP().getDevelopmentInterfaceEnabled()) {
      pnlWest.add(btnSoftStop);
      // Non-development layouts force auto SST addition on, so Auto rather than Sched-Ops is the
      // mode offered there.
      cp.setAutoSSTAdditionEnabled(true); // always ON for non development interface
    }
    else {
      pnlWest.add(btnStandby);
      pnlWest.add(btnDiag);
    }

    pnlWest.add(btnAuto);
    pnlWest.add(btnInfo);

    // The parent is revalidated because the set of child buttons changed, which can change the
    // panel's preferred size.
    getParent().validate();
    getParent().repaint();
  }

 /**
  * Set the appearance of the 'Auto' button
  * @param autoSSTBuild - if true, then 'Auto' mode; otherwise - 'Sched-ops' mode of operation 
  */
  private void setBtnAutoAppearance( boolean autoSSTBuild )
  {
    // false selects the Sched-Ops label and tooltip, true the Auto ones.
    if( autoSSTBuild == false ) {
      btnAuto.setText(" Sched-Ops ");
      btnAuto.setToolTipText("<HTML>Upload Programs, Schedules, SST List, RFIL<BR>and start unattended mode of operation</HTML>");
    }
    else {
      btnAuto.setText(" Auto ");
      btnAuto.setToolTipText("<HTML>Upload ProgSched, RFIL and<BR>start unattended mode of operation<BR>with automatic addition of new SST</HTML>");
    }
  }

  /**
   * @return true if either no warning or it is decided to 'Proceed'
   */
  private boolean warnIfProgschedModified() {
    // Two-button dialog: only a YES exit code proceeds, and any other code, such as closing the
    // window, aborts.
    if( cp.getClnCP().isProgschedModified() == false ) {
      // OK
      return true;
    }

    ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window", true,
        "Your edited PROGSCHED is modified but not activated." +
        C.EOL + C.EOL + "Are you sure to proceed ?");
    mesW.setTwoButtonsMode();
    mesW.setVisible(true);
    if (mesW.getExitCode() == JOptionPane.YES_OPTION) {
      return true;
    }
    return false;
  }

  /**
   * @return true if either no warning or it is decided to 'Proceed'
   */
  private boolean warnIfVerboseMode() {
    // Any nonzero verbose level counts as verbose, so a debug flag or a level of 1 or higher
    // triggers the dialog.
    SrvGeneralOptions options = cp.getSrvGeneralOptions();
    boolean debug = options.getDebugInfoEnable();
    boolean verbose = (options.getVerboseLevel() != 0);

    if( debug == false && verbose == false ) {
      // No verbose/debug mode
      return true;
    }

    // Warning
    ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window", true,
        "Debug/Verbose modes are ON (in General options)");
    // Button labels do not match their exit codes: NO is labelled Cancel and aborts, YES turns
    // both settings off, saves and proceeds, and the CANCEL button labelled Proceed continues
    // unchanged, as does any other exit code.
    mesW.setYesButtonText("Turn it OFF and Proceed");
    mesW.setNoButtonText("Cancel");
    mesW.setCancelButtonText("Proceed");
    mesW.setVisible(true);

    if( mesW.getExitCode() == JOptionPane.NO_OPTION ) {
      // Cancel
      return false;
    }

    if( mesW.getExitCode() == JOptionPane.YES_OPTION ) {
      // Turn it OFF
      options.setDebugInfoEnable(false);
      options.setVerboseLevel(0);
      cp.saveProperties();
    }

    // proceed
    return true;
  }


  /**
   * @return true if either no warning or it is decided to 'Proceed'
   */
  private boolean warnIfNoPeriodicMessage() {
    // Warns when periodic messages are off, when the interval exceeds the maximum, or both; a
    // disabled sender with a 120 s interval shows both texts and the YES button turns sending on,
    // sets 17 s and saves.
    CommOptions options = cp.getCommOptions();
    boolean sendPeriodicMsg = options.getSendPeriodicMessageEnable();
    int interval_sec = options.getSendPeriodicMessageInterval();

    boolean tooBigInterval = (interval_sec > MAX_SEND_PERIODOC_MESSAGE_INTERVAL_SEC);

    if (sendPeriodicMsg == false || tooBigInterval == true) {

      // No or too big, warning
      String bigIntervalMsg = "Periodic Message interval is too big, greater than " +
          MAX_SEND_PERIODOC_MESSAGE_INTERVAL_SEC + " sec" + C.EOL +
          "advisable interval is " + ADVISABLE_SEND_PERIODOC_MESSAGE_INTERVAL_SEC + " sec";

      String msg;
      String yesBtnText;
      // With sending off and an interval of 30 s only the OFF text is shown, so YES turns sending
      // on and leaves 30 s untouched.
      if (sendPeriodicMsg == false) {
        msg = "Send Periodic Message is OFF";
        yesBtnText = "Turn it ON and Proceed";

        if (tooBigInterval == true) {
          msg += C.EOL + bigIntervalMsg;
          yesBtnText = "Turn ON, correct interval, and Proceed";
        }
      }
      else {
        msg = bigIntervalMsg;
        yesBtnText = "Correct interval and Proceed";
      }

      ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window", true, msg);
      mesW.setYesButtonText(yesBtnText);
      mesW.setNoButtonText("Cancel");
      mesW.setCancelButtonText("Proceed as is");
      mesW.setVisible(true);

      // NO, labelled Cancel, aborts; the Proceed as is button and any other exit code fall through
      // to true without changes.
      if (mesW.getExitCode() == JOptionPane.NO_OPTION) {
        // Cancel
        return false;
      }

      // Proceed: perform correction if needed as pre-requisite
      if (mesW.getExitCode() == JOptionPane.YES_OPTION) {
        if (sendPeriodicMsg == false) {
          options.setSendPeriodicMessageEnable(true);
        }

        // Equivalent to tooBigInterval, so the interval is corrected only when it was actually
        // part of the warning.
        if (interval_sec > MAX_SEND_PERIODOC_MESSAGE_INTERVAL_SEC) {
          options.setSendPeriodicMessageInterval(ADVISABLE_SEND_PERIODOC_MESSAGE_INTERVAL_SEC);
        }
        cp.saveProperties();
      }
    }

    // proceed
    return true;
  }


/**
 * Warnings about active schedules not suitable for unattended mode
 * @param progsched
 * @param activeScheduleIndexes - vector of Integer objects
 * @return true if either no warning or it is decided to 'Proceed'
 */
  private boolean warnIfNotMeasurementProgramFound(ProgSched progsched, Vector<Integer> activeScheduleIndexes) {

    // Each active schedule is asked for its unattended-mode warnings, and those found are grouped
    // under a header carrying the schedule number.
    AllPrograms programs = progsched.getPrograms();
    AllSchedules schedules = progsched.getSchedules();
    String[] warnMsgs = null;

    String errMsg = null;
    int numberOfWarnings = 0;

    for(Integer schedIndex : activeScheduleIndexes) {
      warnMsgs = ((Schedule_DPS)schedules.getSchedule(schedIndex.intValue())).checkForUnattendedMode(programs);
      if( warnMsgs != null  &&  warnMsgs.length > 0 ) {
        if (errMsg == null) {
          errMsg = "";
        }
        else {
          errMsg += C.EOL;
        }

        // indexToNumber turns the internal index back into the schedule number shown to the user.
        errMsg += "++++ warning for schedule " +
            AllSchedules.indexToNumber(schedIndex.intValue()) +
            " ++++" + C.EOL +
            warnMsgs[0] + C.EOL;
        for(int i = 1; i < warnMsgs.length; i++) {
          errMsg += warnMsgs[i] + C.EOL;
        }

        // Counts warning lines across all schedules, not schedules, and picks the message layout
        // below.
        numberOfWarnings += warnMsgs.length;
      }
    }

    if( errMsg == null ) {
      // OK
      return true;
    }

    String msg;
    // A single warning is shown first with the question after it; several warnings put the
    // question on top so it is not buried under the list.
    if(numberOfWarnings == 1) {
      msg = errMsg + C.EOL + C.EOL + "Are you sure to proceed ?";
    }
    else {
      msg = "Below are the warnings. Are you sure to proceed ?" + C.EOL +
          C.EOL + errMsg;
    }

    ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window", true,
        msg);
    mesW.setTwoButtonsMode();
    mesW.setVisible(true);
    if (mesW.getExitCode() == JOptionPane.YES_OPTION) {
      return true;
    }
    return false;
  }

/**
 * Warning about the first oblique inconsistency found in active schedules
 * @param progsched
 * @param activeScheduleIndexes - vector of Integer objects
 * @return true if either no warning or it is decided to 'Proceed'
 */
  private boolean warnIfObliqueInconsistencies(ProgSched progsched, Vector<Integer> activeScheduleIndexes) {
    // Stops at the first schedule that reports an inconsistency, so at most one message is shown
    // even if several schedules have problems.
    AllPrograms programs = progsched.getPrograms();
    AllSchedules schedules = progsched.getSchedules();

    String errMsg = null;

    for(Integer schedIndex : activeScheduleIndexes) {
      errMsg = ((Schedule_DPS)schedules.getSchedule(schedIndex.intValue())).
              checkForObliqueInconsistensies(programs);
      if(errMsg != null ) {
        break;
      }
    }

    if( errMsg == null ) {
      // OK
      return true;
    }

    ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window", true,
        errMsg + C.EOL + C.EOL + "Are you sure to proceed ?");
    mesW.setTwoButtonsMode();
    mesW.setVisible(true);
    if (mesW.getExitCode() == JOptionPane.YES_OPTION) {
      return true;
    }
    return false;
  }

/**
 * Get set of indexes for not empty, hence active schedules
 * @param progsched
 * @param autoSSTEnabled - if true, then use Campaigns & Rules information; otherwise SST list
 * @return - sorted vector of Integer objects
 */
  private Vector<Integer> getActiveSchedules(ProgSched progsched, boolean autoSSTEnabled) {
    // In auto SST mode schedules come from the scheduling rules and then the campaigns, otherwise
    // from the SST list; addIfNotPresent keeps the result sorted without duplicates, so rule
    // indexes 3 and 1 plus campaign indexes 3 and 5 give [1, 3, 5].
    Vector<Integer> activeScheduleIndexes = new Vector<Integer>(10, 10);

    if( autoSSTEnabled == true ) {

      // Use Rules information
      SchedulingRules rules = progsched.getSchedulingRules();
      int numberOfRules = rules.getNumberOfRules();
      for(int i = 0; i < numberOfRules; i++) {
        int schedNumber = rules.getScheduleNumber(i);
        int schedIndex = AllSchedules.numberToIndex(schedNumber);
        addIfNotPresent(activeScheduleIndexes, schedIndex);
      }

      // Use Campaigns information
      Campaigns campaigns = progsched.getCampaigns();
      int numberOfCampaigns = campaigns.getNumberOfCampaigns();
      for(int i = 0; i < numberOfCampaigns; i++) {
        int schedNumber = campaigns.getScheduleNumber(i);
        int schedIndex = AllSchedules.numberToIndex(schedNumber);
        addIfNotPresent(activeScheduleIndexes, schedIndex);
      }

      return activeScheduleIndexes;
    }

    AllSSTs ssts = progsched.getSSTs();
    int numberOfSSTs = ssts.getNumberOfSST();
    for(int i = 0; i < numberOfSSTs; i++) {
      int schedNumber = ssts.getSST(i).getScheduleNumber();
      int schedIndex = AllSchedules.numberToIndex(schedNumber);
      addIfNotPresent(activeScheduleIndexes, schedIndex);
    }

    return activeScheduleIndexes;
  }

  /**
   * Insert schedule index into the sorted vector unless already present
   * @param scheduleIndexes
   * @param schedIndex
   */
  private void addIfNotPresent(Vector<Integer> scheduleIndexes, int schedIndex) {
    // Finds the first element not smaller than schedIndex, appends when there is none (including
    // an empty vector), inserts before it when greater, and does nothing when equal; with [1, 3,
    // 5], 4 gives [1, 3, 4, 5], 3 leaves it unchanged and 7 is appended.
    int size = scheduleIndexes.size();
    int index = -1;
    for(int i = 0; i < size; i++) {
      if( schedIndex <= scheduleIndexes.elementAt(i).intValue() ) {
        index = i;
        break;
      }
    }

    if( index < 0 ) {
      // insert last
      scheduleIndexes.add( Integer.valueOf(schedIndex) );
    }
    else if(schedIndex < scheduleIndexes.elementAt(index).intValue()) {
      scheduleIndexes.insertElementAt( schedIndex, index );
    }
  }

}
