/*
 * Forwards the Cancel button's action events to StnInvTree.btnCancel_actionPerformed, which resets
 * the selection and hides the dialog.
 */
package CyvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StnInvTree_btnCancel_actionAdapter implements ActionListener
{
    StnInvTree adaptee;

    StnInvTree_btnCancel_actionAdapter(StnInvTree adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnCancel_actionPerformed(e);
    }
}
