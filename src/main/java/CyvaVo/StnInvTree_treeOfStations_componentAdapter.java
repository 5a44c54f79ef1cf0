/*
 * Forwards resize events of the station tree to StnInvTree.treeOfStations_componentResized so that
 * the saved scroll position can be restored.
 */
package CyvaVo;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class StnInvTree_treeOfStations_componentAdapter extends ComponentAdapter
{
    StnInvTree adaptee;

    StnInvTree_treeOfStations_componentAdapter(StnInvTree adaptee)
    {
        this.adaptee = adaptee;
    }

    public void componentResized(ComponentEvent e)
    {
        adaptee.treeOfStations_componentResized(e);
    }
}
