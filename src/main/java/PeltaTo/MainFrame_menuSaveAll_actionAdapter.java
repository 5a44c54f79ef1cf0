/*
 * Forwards every action event unchanged to menuSaveAll_actionPerformed on the SAOX_Frame supplied
 * to its constructor, with no other work.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_menuSaveAll_actionAdapter implements ActionListener
{
    SAOX_Frame adaptee;

    MainFrame_menuSaveAll_actionAdapter(SAOX_Frame adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.menuSaveAll_actionPerformed(e);
    }
}
