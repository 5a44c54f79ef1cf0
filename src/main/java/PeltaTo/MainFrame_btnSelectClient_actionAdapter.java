/*
 * Passes each action event straight to btnSelectClient_actionPerformed on the SAOX_Frame given at
 * construction, adding no handling of its own.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnSelectClient_actionAdapter implements ActionListener
{
    SAOX_Frame adaptee;

    MainFrame_btnSelectClient_actionAdapter(SAOX_Frame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnSelectClient_actionPerformed(e);
    }
}
