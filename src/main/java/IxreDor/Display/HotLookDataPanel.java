/*
 * Wraps a GeneralLookDataPanel created with a null frame. Data go to that panel, while the parent
 * frame and the no-data message go straight to its image.
 */
package IxreDor.Display;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

/**
 * Hot (online) view of the latest look (raw receiver samples) data.
 */
public class HotLookDataPanel extends AbstractHotPanel {
   private GeneralLookDataPanel pnlData;

   public HotLookDataPanel(IxreDor_ControlPar cp) {
      super(cp);
      pnlData = new GeneralLookDataPanel(null, cp);
      setLayout(new BorderLayout());
      add(pnlData, BorderLayout.CENTER);
   }

   public void setParentFrame(Frame frame) {
      super.setParentFrame(frame);
      // The inner panel keeps its own null frame; only its image gets the real one.
      pnlData.image.setParentFrame(frame);
   }

   public void setNoDataMessage(String message) {
      pnlData.image.setNoDataMessage(message);
   }

   public void setData(Object data, boolean processingChanged) {
      pnlData.setData(data, processingChanged);
   }

   /**
    * These reach GeneralLookDataPanel, whose key handlers are empty.
    */
   public void keyTyped(KeyEvent e)    { pnlData.keyTyped(e); }
   public void keyPressed(KeyEvent e)  { pnlData.keyPressed(e); }
   public void keyReleased(KeyEvent e) { pnlData.keyReleased(e); }
}
