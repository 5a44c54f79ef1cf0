/*
 * Forwards focus gained and focus lost events to the matching tfMaxDaysToShow handlers of the
 * DFTOptionsPanel passed to the constructor, one handler per event kind.
 */
package CyvaVo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DFTOptionsPanel_tfMaxDaysToShow_focusAdapter extends FocusAdapter {
    DFTOptionsPanel adaptee;

    DFTOptionsPanel_tfMaxDaysToShow_focusAdapter(DFTOptionsPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void focusGained(FocusEvent e) {
        adaptee.tfMaxDaysToShow_focusGained(e);
    }

    public void focusLost(FocusEvent e) {
        adaptee.tfMaxDaysToShow_focusLost(e);
    }
}
