package IxreDor;

import IxreDor.Control.DevelopmentPanel;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Display.GeneralControlDataPanel;

import java.awt.Component;

/**
 * Tabbed pane of the online mode: the PROGSCHED tab, the hot data tabs, the HK header tab and
 * the development tab. The tab of the operation that runs is marked.
 */
public class HotDataTabbedPane extends ProgschedAwareDataTabbedPane {

  private DevelopmentPanel developmentPanel;
  private int activeOperation = -1;

public HotDataTabbedPane(ProgschedPanels progschedPanels, GeneralControlDataPanel[] hotControlDataPanels,
                         Component hkHeadersPanel, DevelopmentPanel developmentPanel) {
  super(progschedPanels, hotControlDataPanels, hkHeadersPanel, true);
  this.developmentPanel = developmentPanel;
  if (developmentPanel != null) {
    // Registered in tabOrder before insertion, so the tab takes its place in that order.
    tabOrder.add(developmentPanel);
    addDevelopmentTab();
  }
}

public synchronized void addDevelopmentTab() {
  // The development tab methods work only when a development panel was given to the constructor.
  if (developmentPanel == null) throw new RuntimeException("illegal call");
  insertOrderedTab(" Development ", developmentPanel, "Development tools");
}

public synchronized void removeDevelopmentTab() {
  if (developmentPanel == null) throw new RuntimeException("illegal call");
  removeTab(developmentPanel);
}

public synchronized void selectDevelopmentTab() {
  if (developmentPanel == null) throw new RuntimeException("illegal call");
  selectTab(developmentPanel);
}

  /**
   * Marks the tab of the running operation with the unattended operation colours; -1 marks none.
   */
public synchronized void setActiveOperation(int operationCode) {
  activeOperation = operationCode;
  // With -1, every shown tab gets the default colours, unless a panel itself reports operation
  // code -1.
  for (int i = 0; i < controlDataPanels.length; i++) {
    int index = indexOfComponent(controlDataPanels[i]);
    // A panel whose tab is not shown has no index and is skipped.
    if (index < 0) continue;
    if (controlDataPanels[i].getOperationCode() == activeOperation)
      setTabColor(index, Const.UNATTENDED_OP_FGCOLOR, Const.UNATTENDED_OP_BGCOLOR);
    else
      setTabColor(index, null, null);
  }
}

} // end of class HotDataTabbedPane.
