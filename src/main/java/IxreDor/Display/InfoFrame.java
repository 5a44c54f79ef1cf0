/*
 * Shows an InfoPanel above a Close button that only hides the frame. refresh and getInfoPanel give
 * access to that panel.
 */
package IxreDor.Display;

import General.SingleFrame;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Frame of the application information (versions, state of the instrument, ...); Esc closes it.
 */
public class InfoFrame extends SingleFrame {
   private InfoPanel infoPanel = new InfoPanel();
   private JButton btnClose = new JButton("Close");

   public InfoFrame(IxreDor_ControlPar cp) {
      super(true);
      setPanel(infoPanel);
      setTitle("Application information");
      btnClose.setToolTipText("<HTML>Close this window, <b>Esc</b></HTML>");
      btnClose.addActionListener(new ActionListener() {
         // Hiding instead of disposing keeps the frame and its panel for the next showing.
         public void actionPerformed(ActionEvent e) { setVisible(false); }
      });
      JPanel pnlControl = new JPanel();
      pnlControl.add(btnClose);
      // borderLayout1 is inherited from SingleFrame and is not declared here.
      getContentPane().setLayout(borderLayout1);
      getContentPane().add(infoPanel, BorderLayout.CENTER);
      getContentPane().add(pnlControl, BorderLayout.SOUTH);
      // The frame takes the preferred size of the info panel and the button row.
      pack();
   }

   public InfoPanel getInfoPanel() {
      return infoPanel;
   }

   public void refresh() {
      infoPanel.refresh();
   }
}
