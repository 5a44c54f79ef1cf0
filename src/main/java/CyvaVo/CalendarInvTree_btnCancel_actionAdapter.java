/*
 * Forwards the Cancel button's action events to CalendarInvTree.btnCancel_actionPerformed, which
 * clears the selection and hides the dialog.
 */
package CyvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CalendarInvTree_btnCancel_actionAdapter implements java.awt.event.ActionListener
{
   CalendarInvTree adaptee;

   CalendarInvTree_btnCancel_actionAdapter(CalendarInvTree adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.btnCancel_actionPerformed(e);
   }
}
