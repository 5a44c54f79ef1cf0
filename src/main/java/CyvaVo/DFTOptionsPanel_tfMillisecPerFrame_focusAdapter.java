/*
 * FocusAdapter that passes focus-gained and focus-lost events unchanged to
 * tfMillisecPerFrame_focusGained and tfMillisecPerFrame_focusLost of the DFTOptionsPanel given to
 * its constructor. It keeps no state besides that panel reference. Each focus event maps to
 * exactly one panel call, in the order the events arrive.
 */
package CyvaVo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

//--------------------------------------------------------------------------------------------------
// FocusAdapter for tfMillisecPerFrame field
//--------------------------------------------------------------------------------------------------
class DFTOptionsPanel_tfMillisecPerFrame_focusAdapter extends FocusAdapter {
    DFTOptionsPanel adaptee;

    DFTOptionsPanel_tfMillisecPerFrame_focusAdapter(DFTOptionsPanel adaptee) {
        this.adaptee = adaptee;
    }//constructor

    public void focusGained(FocusEvent e) {
        adaptee.tfMillisecPerFrame_focusGained(e);
    }//focusGained

    public void focusLost(FocusEvent e) {
        adaptee.tfMillisecPerFrame_focusLost(e);
    }//focusLost

}//DFTOptionsPanel_tfMillisecPerFrame_focusAdapter class
// end of DFTOptionsPanel_tfMillisecPerFrame_focusAdapter.java
//--------------------------------------------------------------------------------------------------
