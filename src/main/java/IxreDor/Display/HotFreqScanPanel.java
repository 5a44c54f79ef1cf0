/*
 * Fans every frequency group, the parent frame, the no-data message and the HotControlDataPanel
 * out to all of its accumulative panels. Panels in hidden tabs therefore keep building their
 * pictures. Key events go only to the selected tab.
 */
package IxreDor.Display;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JTabbedPane;

/**
 * Hot (online) view of a frequency scan: each of its accumulative panels (ionogram, echogram,
 * ...) builds its own picture from every frequency group, and they are shown as tabs.
 */
public class HotFreqScanPanel extends AbstractHotPanel {
   private AbstractAccumulativeHotPanel[] panels;
   private JTabbedPane tabbedPane = new JTabbedPane();

   public HotFreqScanPanel(IxreDor_ControlPar cp, AbstractAccumulativeHotPanel[] panels) {
      super(cp);
      this.panels = panels;
      for (int i = 0; i < panels.length; i++)
         tabbedPane.addTab(tabName(panels[i]), panels[i]);
      setLayout(new BorderLayout());
      add(tabbedPane, BorderLayout.CENTER);
   }

   private static String tabName(AbstractAccumulativeHotPanel panel) {
      // instanceof also matches subclasses, so any HotIonogramPanel implementation is titled
      // "ionogram". A panel of an unlisted class gets its simple class name, such as "FooPanel".
      if (panel instanceof HotIonogramPanel) return "ionogram";
      if (panel instanceof HotEchogramPanel) return "echogram";
      return panel.getClass().getSimpleName();
   }

   public void setHotControlDataPanel(HotControlDataPanel hotControlDataPanel) {
      // Each child gets the same control panel so it can do its own accumulation bookkeeping.
      super.setHotControlDataPanel(hotControlDataPanel);
      for (int i = 0; i < panels.length; i++)
         panels[i].setHotControlDataPanel(hotControlDataPanel);
   }

   public void setParentFrame(Frame frame) {
      super.setParentFrame(frame);
      for (int i = 0; i < panels.length; i++)
         panels[i].setParentFrame(frame);
   }

   public void setNoDataMessage(String message) {
      for (int i = 0; i < panels.length; i++)
         panels[i].setNoDataMessage(message);
   }

   /** Every frequency group goes to every panel. */
   public void setData(Object data, boolean processingChanged) {
      // Each panel gets the same processingChanged flag and decides on its own whether the group
      // starts a new accumulation. Panels ignore data types they do not handle.
      for (int i = 0; i < panels.length; i++)
         panels[i].setData(data, processingChanged);
   }

   /**
    * Only the panel in the selected tab gets the key, so zoom or navigation keys never change the
    * hidden pictures.
    */
   public void keyTyped(KeyEvent e)    { ((AbstractHotPanel)tabbedPane.getSelectedComponent()).keyTyped(e); }
   public void keyPressed(KeyEvent e)  { ((AbstractHotPanel)tabbedPane.getSelectedComponent()).keyPressed(e); }
   public void keyReleased(KeyEvent e) { ((AbstractHotPanel)tabbedPane.getSelectedComponent()).keyReleased(e); }
}
