/*
 * FocusAdapter that passes focus-gained and focus-lost events unchanged to tfThreshold_focusGained
 * and tfThreshold_focusLost of the DFTOptionsPanel given to its constructor. It keeps no state
 * besides that panel reference. Each focus event becomes exactly one panel call, in the order the
 * events are delivered.
 */
package CyvaVo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//--------------------------------------------------------------------------------------------------
// FocusAdapter for tfThreshold field
//--------------------------------------------------------------------------------------------------
class DFTOptionsPanel_tfThreshold_focusAdapter extends FocusAdapter {
    DFTOptionsPanel adaptee;

    DFTOptionsPanel_tfThreshold_focusAdapter(DFTOptionsPanel adaptee) {
        this.adaptee = adaptee;
    }//constructor

    public void focusGained(FocusEvent e) {
        adaptee.tfThreshold_focusGained(e);
    }//focusGained

    public void focusLost(FocusEvent e) {
        adaptee.tfThreshold_focusLost(e);
    }//focusLost

}//DFTOptionsPanel_tfThreshold_focusAdapter class
// end of DFTOptionsPanel_tfThreshold_focusAdapter.java
//--------------------------------------------------------------------------------------------------
