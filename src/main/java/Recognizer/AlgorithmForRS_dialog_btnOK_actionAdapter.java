/*
 * Forwards OK button clicks to the dialog's btnOK_actionPerformed, which hides the dialog and
 * records the selection as accepted.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmForRS_dialog_btnOK_actionAdapter implements ActionListener {
  AlgorithmForRS_dialog adaptee;

  AlgorithmForRS_dialog_btnOK_actionAdapter(AlgorithmForRS_dialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnOK_actionPerformed(e);
  }
}
