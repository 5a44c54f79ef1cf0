/*
 * Forwards resize events of the calendar tree to CalendarInvTree, which puts back the saved scroll
 * position.
 */
package CyvaVo;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CalendarInvTree_treeCalendar_componentAdapter extends ComponentAdapter
{
   CalendarInvTree adaptee;

   CalendarInvTree_treeCalendar_componentAdapter(CalendarInvTree adaptee)
   {
      this.adaptee = adaptee;
   }

   public void componentResized(ComponentEvent e)
   {
      adaptee.treeCalendar_componentResized(e);
   }
}
