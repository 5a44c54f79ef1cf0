package IxreDor.Display;

import General.SimpleFrame;

import IxreDor.IxreDor_ControlPar;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Frame of the latest housekeeping headers, latest first. Its pane is shown as a tab of the main
 * window and moves into this frame when the tab is torn off.
 */
public class HKHeaderFrame extends SimpleFrame {
   private JScrollPane hkHeadersPane;

   public HKHeaderFrame(IxreDor_ControlPar cp, HKHeaderPanelIx[] hkHeaderPanels) {
      setTitle("Latest HK headers");
      // The window close button has no effect on this frame.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      // One column with as many rows as there are header panels.
      JPanel pnlHeaders = new JPanel(new GridLayout(0, 1, 0, 4));
      for (int i = 0; i < hkHeaderPanels.length; i++) {
         JPanel pnl = new JPanel(new GridLayout(1, 1));
         // Index 0 is the newest header. The titles read "latest", "latest - 1", "latest - 2", and
         // so on.
         pnl.setBorder(BorderFactory.createTitledBorder(i == 0 ? "latest" : "latest - " + i));
         // Each element must be a Component, or the cast throws.
         pnl.add((Component)hkHeaderPanels[i]);
         pnlHeaders.add(pnl);
      }
      hkHeadersPane = new JScrollPane(pnlHeaders);
      // The pane carries its own name because it is also shown as a tab outside this frame.
      hkHeadersPane.setName("HK headers");
      setSize(420, 600);
   }

   public Component getHKHeadersPane() {
      return hkHeadersPane;
   }
}
