/*
 * Forwards every action event unchanged to btnSaveAll_actionPerformed on the SAOX_Frame supplied
 * to its constructor.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnSaveAll_actionAdapter implements ActionListener
{
    SAOX_Frame adaptee;

    MainFrame_btnSaveAll_actionAdapter(SAOX_Frame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) { adaptee.btnSaveAll_actionPerformed(e); }
}
