/*
 * Forwards each focus gain and loss on the components it listens to into the panel's shared common
 * focus handlers.
 */
package CyvaVo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DFTOptionsPanel_focusAdapter extends FocusAdapter{
    DFTOptionsPanel adaptee;

    DFTOptionsPanel_focusAdapter( DFTOptionsPanel adaptee ){
        this.adaptee = adaptee;
    }

    public void focusGained(FocusEvent e){ adaptee.common_focusGained(e); }

    public void focusLost(FocusEvent e){ adaptee.common_focusLost(e); }
}
