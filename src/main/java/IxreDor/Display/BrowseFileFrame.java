/*
 * Frame that opens a measurement file chosen by the user and passes its UMSReader to a browse
 * panel that the subclass supplies. The subclass constructor must call setBrowsePanel before open
 * is used, because open hands the reader to that panel. The Open button runs the file chooser and
 * then open. If the reader reports an error or throwing occurs, open shows an error dialog and
 * leaves the shown data and file name as they were.
 */
package IxreDor.Display;

import General.EventEnabledPanel;
import General.SimpleFrame;
import General.Util;

import IxreDor.Data.ScData.UMSReader;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Viewer of a measurement file: Open chooses the file, whose reader the browse panel shows.
 */
public abstract class BrowseFileFrame<P extends EventEnabledPanel & AbstractBrowsePanel> extends SimpleFrame {
   private IxreDor_ControlPar cp;
   protected P panel;
   private JButton btnOpen = new JButton("Open");
   private JLabel lblFile = new JLabel();

   protected BrowseFileFrame(IxreDor_ControlPar cp, String title) {
      this.cp = cp;
      setTitle(title);
   }

   /** Lays out the frame around its browse panel; the subclass's constructor calls it. */
   protected void setBrowsePanel(P panel) {
      this.panel = panel;
      setPanel(panel);
      // Each call adds another listener to the Open button, so the method is meant to run once per
      // frame.
      btnOpen.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { btnOpen_actionPerformed(); }
      });
      JPanel pnlUpper = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pnlUpper.add(btnOpen);
      pnlUpper.add(lblFile);
      getContentPane().setLayout(borderLayout1);
      getContentPane().add(pnlUpper, BorderLayout.NORTH);
      getContentPane().add(panel, BorderLayout.CENTER);
      setSize(900, 700);
   }

   private void btnOpen_actionPerformed() {
      // The chooser starts in the outgoing data folder. Cancelling or closing the dialog returns
      // without opening anything.
      JFileChooser chooser = new JFileChooser(cp.getOutgoingDataFolder());
      if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
      open(chooser.getSelectedFile());
   }

   public void open(File file) {
      try {
         // The reader is checked with isOK before the panel gets it. The file name label is set
         // only after the panel has accepted the data, so on failure it still names the previously
         // opened file.
         UMSReader reader = new UMSReader(file.getPath());
         if (!reader.isOK()) {
            Util.showError(file.getPath() + ": " + reader.getErrorMessage());
            return;
         }
         panel.setData(reader);
         lblFile.setText(file.getName());
      }
      catch (Exception e) {
         Util.showError(file.getPath() + ": " + e);
      }
   }
}
