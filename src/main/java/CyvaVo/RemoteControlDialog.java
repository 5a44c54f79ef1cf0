/*
 * Wraps a RemoteControlPanel in a dialog. The constructor builds the panel, and create() lays it
 * out, marks the dialog as visual and applies the frame rectangle from the layout options. Showing
 * the dialog first resets the panel's status and button states, while properties, status and file
 * name are passed through to the panel.
 */
package CyvaVo;

import BRIRIRIX.LayoutOptions;

import General.ApplicationProperties;
import General.SingleDialog;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

public class RemoteControlDialog extends SingleDialog
{
  private RemoteControlPanel remoteControlPanel;
  /**
   * Only create() sets this to true, so it stays false until the dialog has been built.
   */
  private boolean isVisual = false;

  public RemoteControlDialog(Frame frame, boolean modal)
  {
    super(frame, modal);
    isVisual = false;
    remoteControlPanel = new RemoteControlPanel(this);
  }

  public boolean isVisual() { return isVisual; }

  public void setVisible(boolean aFlag)
  {
    // The panel is refreshed before the superclass shows the dialog, and only when it is being
    // shown.
    if (aFlag == true)
    {
      remoteControlPanel.startClearStatus();
      remoteControlPanel.checkButtonEnabled();
    }
    super.setVisible(aFlag);
  }

  public void create(IxreDor_ControlPar cp)
  {
    isVisual = true;
    // The panel must be built before setPanel and jbInit, which add it to the content pane.
    remoteControlPanel.createPanel(this, new Font("Courier", Font.BOLD, 14));
    setPanel(remoteControlPanel);
    jbInit();
    // The cast throws ClassCastException if the stored layout is not a LayoutOptions.
    LayoutOptions lo = (LayoutOptions) cp.getClnCP().getClnGeneralOptions().getLayout();
    setRectangle(lo.getRemoteControlFrame());
    setSizeAndPos();
  }

  private void jbInit()
  {
    setTitle("Remote Control frame");
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(remoteControlPanel, BorderLayout.CENTER);
  }

  public void loadFromProperties(ApplicationProperties props)
  {
    remoteControlPanel.loadFromProperties(props);
  }

  public void saveToProperties(ApplicationProperties props)
  {
    remoteControlPanel.saveToProperties(props);
  }

  public int getStatus() { return remoteControlPanel.getStatus(); }

  public String getFileName() { return remoteControlPanel.getFileName(); }
}
