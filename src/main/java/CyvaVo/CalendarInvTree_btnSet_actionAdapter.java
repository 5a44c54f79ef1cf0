/*
 * Forwards the Set button's action events to CalendarInvTree.btnSet_actionPerformed, which hides
 * the dialog and keeps the chosen station and day.
 */
package CyvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CalendarInvTree_btnSet_actionAdapter implements java.awt.event.ActionListener
{
   CalendarInvTree adaptee;

   CalendarInvTree_btnSet_actionAdapter(CalendarInvTree adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.btnSet_actionPerformed(e);
   }
}
