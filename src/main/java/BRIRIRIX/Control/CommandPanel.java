/*
 * Toolbar panel with a combo box of four commands and a send button. Pressing send builds the
 * payload for the selected command and posts it through the communication control. Posting is
 * preceded by a switch to standby state and followed by a switch to diagnostic state. The combo
 * box index picks the command, so the index constants and commandNames must stay in the same
 * order. Reboot is handed straight to cp.proc and skips the posting path.
 */
package BRIRIRIX.Control;

import General.EventEnabledPanel;
import General.KeyPressedAware;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class CommandPanel extends EventEnabledPanel implements KeyPressedAware {

  /**
   * These values are combo box indices and must match the positions of the names in commandNames.
   */
  private static final int FLUSH_SST = 0;
  private static final int LOAD_RFL  = 1;
  private static final int CLEAN_RFL = 2;
  private static final int REBOOT    = 3;

  private static final String[] commandNames = {"Flush SST Queue", "Load RFL", "Clean RFL", "Reboot"};

  private IxreDor_ControlPar cp;

  private Border borderForBar = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,
		                                                         Color.white, new Color(156, 156, 158));
  private JLabel lblCommand = new JLabel("Command:");
  private FineControls.ComboBox cbCommands = new FineControls.ComboBox();
  private FineControls.Button btnSend = new FineControls.Button();

  public CommandPanel(IxreDor_ControlPar controlParameters) {
    cp = controlParameters;
    jbInit();
    // Calls the overridden requestFocus, which gives focus to the combo box rather than to the
    // panel.
    requestFocus();
  }

  protected void paintComponent(Graphics g) {
    Util.setQualityRendering(g);
    super.paintComponent(g);
  }

  void jbInit() {

    Insets btnInsets = new Insets(0, 1, 0, 1);
    int cbHeight = 22;

    cbCommands.setMaximumRowCount(20);
    for (int i = 0; i < commandNames.length; i++) {
      cbCommands.addItem(commandNames[i]);
    }
    cbCommands.setPreferredSize(new Dimension(180, cbHeight));
    cbCommands.setToolTipText("Select command to send. You can type first letter of command");

    btnSend.setText("send");
    btnSend.setToolTipText("Send selected command");
    btnSend.setMargin(btnInsets);
    btnSend.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSend_actionPerformed(e);
      }
    });

    setBorder(borderForBar);
    add(lblCommand);
    add(cbCommands);
    add(btnSend);
  }

  public void requestFocus() {
    cbCommands.requestFocus();
  }

  /**
   * The selected index picks how the payload array is built, and an unknown index throws a
   * RuntimeException. A RuntimeException is also thrown when no payload could be built. Reboot
   * returns before any posting.
   */
  private void btnSend_actionPerformed(ActionEvent e) {
    int command = cbCommands.getSelectedIndex();
    Payload[] payloads = null;
    try {
      switch (command) {
      case FLUSH_SST:
        payloads = new Payload[] {AppSpecificForge.getPayloadFlushSSTQueue()};
        break;
      case LOAD_RFL:
        // The restrictions are re-read before they are fetched. If getImposedRestrictions then
        // returns null, payloads stays null and the check below throws, naming the command.
        cp.readImposedRestrictions();
        GenImposedRestrictions imposedRestrictions = cp.getImposedRestrictions();
        if (imposedRestrictions != null) {
          payloads = new Payload[] {AppSpecificForge.getPayloadLoadRestFreqList(imposedRestrictions)};
        }
        break;
      case CLEAN_RFL:
        payloads = new Payload[] {AppSpecificForge.getPayloadCleanRestFreq()};
        break;
      case REBOOT:
        cp.proc.rebootESC();
        return;
      default:
        throw new RuntimeException("Command with index, " + command + ", is unknown");
      }
      if (payloads == null) {
        throw new RuntimeException("Command " + commandNames[command] + " is not legal");
      }
      boolean result = true;
      int state = cp.getESCState();
      // Nothing is sent unless the link is connected, unattended mode is off and the ESC state is
      // not 3. When any of these fails, the method returns quietly.
      if (cp.getCommControl().isConnected() && !cp.getUnattendedModeEnabled() && state != 3) {
        // If switching to standby fails, no payload is posted.
        if (!cp.util.sendStateStandby()) return;
        for (int i = 0; i < payloads.length; i++) {
          // Urgent payloads go through postUrgent. A false result from either call is reported as
          // a full framer queue: the remaining payloads are dropped and the switch to diagnostic
          // state is skipped.
          if (!payloads[i].getUrgent()) {
            result = cp.getCommControl().post(payloads[i]);
          } else {
            result = cp.getCommControl().postUrgent(payloads[i]);
          }
          if (!result) {
            Util.showError("Framer queue is full!");
            break;
          }
        }
        if (result) {
          cp.util.sendStateDiag();
        }
      }
    } catch (InterruptedException ex) {
      Util.showMsg(ex.toString());
    }
  }

  /**
   * The key handlers do nothing.
   */
  public void keyTyped(KeyEvent e) {

  }

  public void keyPressed(KeyEvent e) {

  }

  public void keyReleased(KeyEvent e) {

  }
 
}
