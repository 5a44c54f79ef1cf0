/*
 * Forwards mouse clicks on the calendar tree to CalendarInvTree, which loads, toggles or selects
 * the clicked node.
 */
package CyvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CalendarInvTree_treeCalendar_mouseAdapter extends MouseAdapter
{
   CalendarInvTree adaptee;

   CalendarInvTree_treeCalendar_mouseAdapter(CalendarInvTree adaptee)
   {
      this.adaptee = adaptee;
   }

   public void mouseClicked(MouseEvent e)
   {
      adaptee.treeCalendar_mouseClicked(e);
   }
}
