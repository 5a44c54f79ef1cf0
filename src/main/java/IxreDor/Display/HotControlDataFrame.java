/*
 * Holds the hot data panel of one operation in its centre. addHotControlDataPanel and
 * removeHotControlDataPanel both fetch that panel from cp.getClnCP() by operation code, so the
 * same panel object moves in and out of this frame. The close button does nothing on its own.
 */
package IxreDor.Display;

import General.SimpleFrame;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;

import javax.swing.WindowConstants;

/**
 * Frame into which the hot data display of one operation is torn off from the main window.
 */
public class HotControlDataFrame extends SimpleFrame {
   private int operationCode;
   private IxreDor_ControlPar cp;

   public HotControlDataFrame(int operationCode, IxreDor_ControlPar cp) {
      this.operationCode = operationCode;
      this.cp = cp;
      // operationCode must be a valid index into Const.getOperationNames().
      setTitle(Const.getOperationNames()[operationCode] + " - hot data");
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      getContentPane().setLayout(new BorderLayout());
      setSize(900, 700);
   }

   public void addHotControlDataPanel() {
      HotControlDataPanel panel = cp.getClnCP().getHotControlDataPanel(operationCode);
      setPanel(panel);
      getContentPane().add(panel, BorderLayout.CENTER);
      // Re-lays out the content so the newly added panel is sized and shown.
      validate();
   }

   public void removeHotControlDataPanel() {
      HotControlDataPanel panel = cp.getClnCP().getHotControlDataPanel(operationCode);
      setPanel(null);
      getContentPane().remove(panel);
   }
}
