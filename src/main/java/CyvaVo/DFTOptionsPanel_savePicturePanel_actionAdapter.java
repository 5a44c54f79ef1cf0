/*
 * Hands each action event it receives to savePicturePanel_actionPerformed on the DFTOptionsPanel
 * given at construction, adding no processing of its own.
 */
package CyvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DFTOptionsPanel_savePicturePanel_actionAdapter
        implements ActionListener{
    DFTOptionsPanel adaptee;

    DFTOptionsPanel_savePicturePanel_actionAdapter(DFTOptionsPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.savePicturePanel_actionPerformed(e);
    }
}
