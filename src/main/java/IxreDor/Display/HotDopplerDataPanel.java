/*
 * Wraps a DopplerDataPanel created with a null frame. It forwards data, the no-data message, the
 * parent frame and all key events to that panel.
 */
package IxreDor.Display;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

/**
 * Hot (online) view of the latest Doppler data; the height to show is chosen anew for each
 * data.
 */
public class HotDopplerDataPanel extends AbstractHotPanel {
   private DopplerDataPanel pnlData;

   public HotDopplerDataPanel(IxreDor_ControlPar cp) {
      super(cp);
      pnlData = new DopplerDataPanel(null, cp);
      setLayout(new BorderLayout());
      add(pnlData, BorderLayout.CENTER);
   }

   public void setParentFrame(Frame frame) {
      super.setParentFrame(frame);
      pnlData.setParentFrame(frame);
   }

   public void setNoDataMessage(String message) {
      pnlData.setNoDataMessage(message);
   }

   public void setData(Object data, boolean processingChanged) {
      // The processingChanged flag from HotControlDataPanel is passed through unchanged.
      pnlData.setData(data, processingChanged);
   }

   public void keyTyped(KeyEvent e)    { pnlData.keyTyped(e); }
   public void keyPressed(KeyEvent e)  { pnlData.keyPressed(e); }
   public void keyReleased(KeyEvent e) { pnlData.keyReleased(e); }
}
