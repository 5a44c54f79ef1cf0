/*
 * Passes action events of the Add After button to AlgorithmForRS_panel's
 * btnAddAfter_actionPerformed.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmForRS_panel_btnAddAfter_actionAdapter implements ActionListener {
  AlgorithmForRS_panel adaptee;

  AlgorithmForRS_panel_btnAddAfter_actionAdapter(AlgorithmForRS_panel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnAddAfter_actionPerformed(e);
  }
}
