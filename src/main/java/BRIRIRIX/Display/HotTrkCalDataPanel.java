/*
 * Online panel that wraps a tracker calibration data panel and passes the no-data message, new
 * data and the parent frame on to it.
 */
package BRIRIRIX.Display;

import IxreDor.Display.AbstractHotPanel;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;

/**
 * Hot (online) view of the latest tracker calibration data.
 */
public class HotTrkCalDataPanel extends AbstractHotPanel {
  private GeneralTrkCalDataPanel pnlData;

  public HotTrkCalDataPanel(IxreDor_ControlPar cp) {
    super(cp);
    pnlData = new GeneralTrkCalDataPanel(cp);
    pnlData.setNoDataMessage("Waiting for tracker calibration data");
    setLayout(new BorderLayout());
    add(pnlData, BorderLayout.CENTER);
  }

  /**
   * The inner panel needs the frame too, so the call is passed on after the base class has taken
   * it.
   */
  public void setParentFrame(Frame frame) {
    super.setParentFrame(frame);
    pnlData.setParentFrame(frame);
  }

  public void setNoDataMessage(String message) {
    pnlData.setNoDataMessage(message);
  }

  public void setData(Object data, boolean processingChanged) {
    pnlData.setData(data, processingChanged);
  }
}
