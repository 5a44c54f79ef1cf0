/*
 * Online panel that shows each BIT measurement passed to setData as its text export, with a
 * waiting message above the text while there is no data.
 */
package BRIRIRIX.Display;

import IxreDor.Data.ProField;
import IxreDor.Display.AbstractHotPanel;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Hot (online) view of the latest built-in test data, as text.
 */
public class HotBITDataPanel extends AbstractHotPanel {
  private JLabel lblNoDataMessage = new JLabel("Waiting for BIT data");
  private JTextArea taData = new JTextArea();

  public HotBITDataPanel(IxreDor_ControlPar cp) {
    super(cp);
    taData.setEditable(false);
    setLayout(new BorderLayout());
    add(lblNoDataMessage, BorderLayout.NORTH);
    add(new JScrollPane(taData), BorderLayout.CENTER);
  }

  public void setNoDataMessage(String message) {
    lblNoDataMessage.setText(message);
  }

  /**
   * The message is visible only for null data. processingChanged is not used here. The caret is
   * reset so each new measurement is shown from its top.
   */
  public void setData(Object data, boolean processingChanged) {
    lblNoDataMessage.setVisible(data == null);
    taData.setText(data == null ? "" : ((ProField)data).textExport(0, ""));
    taData.setCaretPosition(0);
  }
}
