/*
 * Forwards the Set button's action events to StnInvTree.btnSet_actionPerformed, which hides the
 * dialog and keeps the chosen selection.
 */
package CyvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StnInvTree_btnSet_actionAdapter implements ActionListener
{
    StnInvTree adaptee;

    StnInvTree_btnSet_actionAdapter(StnInvTree adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnSet_actionPerformed(e);
    }
}
