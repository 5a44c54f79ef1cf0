/*
 * ActionListener that passes each event unchanged to tfMillisecPerFrame_actionPerformed of the
 * DFTOptionsPanel given to its constructor. It keeps no state besides that panel reference, so all
 * handling happens in the panel. A null panel fails only when the first event arrives.
 */
package CyvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//--------------------------------------------------------------------------------------------------
// ActionListener for tfMillisecPerFrame field
//--------------------------------------------------------------------------------------------------
class DFTOptionsPanel_tfMillisecPerFrame_actionAdapter implements ActionListener {
    DFTOptionsPanel adaptee;

    DFTOptionsPanel_tfMillisecPerFrame_actionAdapter(DFTOptionsPanel adaptee) {
        this.adaptee = adaptee;
    }//constructor

    public void actionPerformed(ActionEvent e) {
        adaptee.tfMillisecPerFrame_actionPerformed(e);
    }//actionPerformed

}//DFTOptionsPanel_tfMillisecPerFrame_actionAdapter class

// end of DFTOptionsPanel_tfMillisecPerFrame_actionAdapter.java
//--------------------------------------------------------------------------------------------------
