/*
 * Forwards Cancel button clicks to the dialog's btnCancel_actionPerformed, which hides the dialog
 * and records that the choice was cancelled.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmForRS_dialog_btnCancel_actionAdapter implements ActionListener {
  AlgorithmForRS_dialog adaptee;

  AlgorithmForRS_dialog_btnCancel_actionAdapter(AlgorithmForRS_dialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
