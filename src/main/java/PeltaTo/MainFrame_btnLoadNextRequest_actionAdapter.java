/*
 * Passes each action event straight to btnLoadNextRequest_actionPerformed on the SAOX_Frame given
 * at construction, adding no handling of its own.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnLoadNextRequest_actionAdapter implements ActionListener
{
    SAOX_Frame adaptee;

    MainFrame_btnLoadNextRequest_actionAdapter(SAOX_Frame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnLoadNextRequest_actionPerformed(e);
    }
}
