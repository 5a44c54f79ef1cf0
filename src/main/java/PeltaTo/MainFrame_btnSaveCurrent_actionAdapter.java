/*
 * Hands each action event directly to btnSaveCurrent_actionPerformed of the SAOX_Frame it was
 * constructed with, doing nothing else.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnSaveCurrent_actionAdapter implements ActionListener
{
    SAOX_Frame adaptee;

    MainFrame_btnSaveCurrent_actionAdapter(SAOX_Frame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnSaveCurrent_actionPerformed(e);
    }
}
