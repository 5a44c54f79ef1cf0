/*
 * Passes each list selection change it receives on to originalRSList_valueChanged of the
 * AlgorithmForRS_panel given at construction, adding no logic of its own.
 */
package Recognizer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AlgorithmForRS_panel_originalRSList_listSelectionAdapter implements ListSelectionListener {
  AlgorithmForRS_panel adaptee;

  AlgorithmForRS_panel_originalRSList_listSelectionAdapter(AlgorithmForRS_panel adaptee) {
    this.adaptee = adaptee;
  }
  public void valueChanged(ListSelectionEvent e) {
    adaptee.originalRSList_valueChanged(e);
  }
}
