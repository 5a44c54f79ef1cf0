/*
 * ActionListener that passes each event unchanged to tfThreshold_actionPerformed of the
 * DFTOptionsPanel given to its constructor. It holds only that panel reference, so every decision
 * about the event is made in the panel. A null panel fails only when an event arrives.
 */
package CyvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//--------------------------------------------------------------------------------------------------
// ActionListener for tfThreshold field
//--------------------------------------------------------------------------------------------------
class DFTOptionsPanel_tfThreshold_actionAdapter implements ActionListener {
    DFTOptionsPanel adaptee;

    DFTOptionsPanel_tfThreshold_actionAdapter(DFTOptionsPanel adaptee) {
        this.adaptee = adaptee;
    }//constructor

    public void actionPerformed(ActionEvent e) {
        adaptee.tfThreshold_actionPerformed(e);
    }//actionPerformed

}//DFTOptionsPanel_tfThreshold_actionAdapter class
// end of DFTOptionsPanel_tfThreshold_actionAdapter.java
//--------------------------------------------------------------------------------------------------
