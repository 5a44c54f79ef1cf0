package IxreDor.Display;

import General.EventEnabledPanel;

import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;

/**
 * A panel of the hot (online) data display of one operation: it shows the latest data of one
 * type as they come from the instrument. The control data panel of the operation hands the data
 * to it.
 */
public abstract class AbstractHotPanel extends EventEnabledPanel implements DataImageInterface {
   protected IxreDor_ControlPar cp;
   protected Frame frame;
   protected HotControlDataPanel hotControlDataPanel;

   public AbstractHotPanel(IxreDor_ControlPar cp) {
      // frame and hotControlDataPanel stay null until their setters are called.
      this.cp = cp;
   }

   public void setHotControlDataPanel(HotControlDataPanel hotControlDataPanel) {
      this.hotControlDataPanel = hotControlDataPanel;
   }

   public void setParentFrame(Frame frame) {
      this.frame = frame;
   }
}
