/*
 * Forwards mouse clicks on the station tree to StnInvTree.treeOfStations_mouseClicked, which
 * loads, expands and selects tree nodes.
 */
package CyvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StnInvTree_treeOfStations_mouseAdapter extends MouseAdapter
{
    StnInvTree adaptee;

    StnInvTree_treeOfStations_mouseAdapter(StnInvTree adaptee)
    {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e)
    {
        adaptee.treeOfStations_mouseClicked(e);
    }
}
