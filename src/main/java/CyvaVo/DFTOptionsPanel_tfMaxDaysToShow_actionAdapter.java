/*
 * Hands each action event it receives, unchanged, to tfMaxDaysToShow_actionPerformed on the
 * DFTOptionsPanel passed to the constructor.
 */
package CyvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DFTOptionsPanel_tfMaxDaysToShow_actionAdapter implements ActionListener {
    DFTOptionsPanel adaptee;

    DFTOptionsPanel_tfMaxDaysToShow_actionAdapter(DFTOptionsPanel adaptee) {
        this.adaptee = adaptee;
    }
  
    public void actionPerformed(ActionEvent e) {
        adaptee.tfMaxDaysToShow_actionPerformed(e);
    }

}
