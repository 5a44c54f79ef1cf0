/*
 * Shows the measurements of a BIT data file as read-only text. The base frame reads the file and
 * steps through it, and showData fills the text area with the text export of the measurement being
 * shown.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Comm.PayloadBIT;

import IxreDor.Data.ProField;
import IxreDor.IxreDor_ControlPar;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the built-in test measurements of a BIT data file as text.
 */
public class BITDataFrame extends HKDataFileFrame {
  private JTextArea taData = new JTextArea();

  public BITDataFrame(IxreDor_ControlPar cp) {
    super(cp, "BIT Data", PayloadBIT.FILE_EXT, getLayoutOptions(cp).getBITDataFrame());
    taData.setEditable(false);
    jbInit(new JScrollPane(taData));
  }

  /**
   * A null measurement clears the text. The caret goes back to the start so each measurement is
   * shown from its top rather than scrolled to its end.
   */
  protected void showData(ProField data) {
    taData.setText(data == null ? "" : data.textExport(0, ""));
    taData.setCaretPosition(0);
  }
}
