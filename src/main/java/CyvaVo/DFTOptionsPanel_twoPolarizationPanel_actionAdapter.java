/*
 * ActionListener that passes each event unchanged to twoPolarizationPanel_actionPerformed of the
 * DFTOptionsPanel given to its constructor. It holds only that panel reference and does no work of
 * its own. A null panel fails only when the first event is delivered.
 */
package CyvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//--------------------------------------------------------------------------------------------------
// ActionListener for twoPolarizationPanel
//--------------------------------------------------------------------------------------------------
class DFTOptionsPanel_twoPolarizationPanel_actionAdapter implements ActionListener {
    DFTOptionsPanel adaptee;

    DFTOptionsPanel_twoPolarizationPanel_actionAdapter(DFTOptionsPanel adaptee) {
        this.adaptee = adaptee;
    }//constructor

    public void actionPerformed(ActionEvent e) {
        adaptee.twoPolarizationPanel_actionPerformed(e);
    }//actionPerformed

}//DFTOptionsPanel_twoPolarizationPanel_actionAdapter class
// end of DFTOptionsPanel_twoPolarizationPanel_actionAdapter.java
//--------------------------------------------------------------------------------------------------
