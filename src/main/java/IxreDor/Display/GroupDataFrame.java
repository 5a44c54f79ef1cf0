package IxreDor.Display;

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
 * Viewer of a group data (measurement) file: the groups of the chosen file, one by one.
 */
public class GroupDataFrame extends SimpleFrame {
   private IxreDor_ControlPar cp;
   private BrowseGroupDataPanel panel;
   private JButton btnOpen = new JButton("Open");
   private JLabel lblFile = new JLabel();

   public GroupDataFrame(IxreDor_ControlPar cp) {
      this.cp = cp;
      setTitle("Group data");
      panel = new BrowseGroupDataPanel(this, cp);
      setPanel(panel);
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

   public BrowseGroupDataPanel getPanel() {
      return panel;
   }

   public void setRepaintAll() {
      panel.setRepaintAll();
   }

   private void btnOpen_actionPerformed() {
      JFileChooser chooser = new JFileChooser(cp.getOutgoingDataFolder());
      if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
      open(chooser.getSelectedFile());
   }

   public void open(File file) {
      try {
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

   public boolean cleanup() {
      panel.cleanup();
      return super.cleanup();
   }
}
