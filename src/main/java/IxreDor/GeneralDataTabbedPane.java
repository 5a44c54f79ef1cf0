package IxreDor;

import General.KeyPressedAware;

import IxreDor.Control.TabRemovedEvent;
import IxreDor.Control.TabRemovedListener;
import IxreDor.Display.GeneralControlDataPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the data panels: one tab per control data panel, then the HK header tab. A tab
 * keeps its place when it is removed and added again. Double-clicking a tab asks the listeners to
 * remove it (e.g. to show it in a separate frame).
 */
public class GeneralDataTabbedPane extends JTabbedPane {

  protected GeneralControlDataPanel[] controlDataPanels;
  protected Component hkHeadersPanel;
  protected boolean hotPanels;

  /** Components in the order of their tabs; tabs of other components come first. */
  protected Vector<Component> tabOrder = new Vector<Component>();

  private Vector<TabRemovedListener> tabRemovedListeners = new Vector<TabRemovedListener>();

public GeneralDataTabbedPane(GeneralControlDataPanel[] controlDataPanels, Component hkHeadersPanel, boolean hotPanels) {
  this.controlDataPanels = controlDataPanels;
  this.hkHeadersPanel = hkHeadersPanel;
  this.hotPanels = hotPanels;
  // Place order: control data panels in array order, then the HK headers.
  for (int i = 0; i < controlDataPanels.length; i++)
    tabOrder.add(controlDataPanels[i]);
  if (hkHeadersPanel != null)
    tabOrder.add(hkHeadersPanel);
  addMouseListener(new MouseAdapter() {
    public void mouseClicked(MouseEvent e) {
      // Only double clicks count; a click outside any tab gives -1 and is ignored.
      if (e.getClickCount() == 2) {
        int index = indexAtLocation(e.getX(), e.getY());
        if (index >= 0)
          fireTabRemoved(getComponentAt(index));
      }
    }
  });
}

  /**
   * Adds the tabs of the control data panels and of the HK headers.
   */
protected void addTabs() {
  for (int i = 0; i < controlDataPanels.length; i++)
    addControlDataTab(controlDataPanels[i].getOperationCode());
  if (hkHeadersPanel != null)
    addHKHeaderTab();
}

  /**
   * Inserts the tab of component at its place, unless it is shown already.
   */
protected void insertOrderedTab(String title, Component component, String tip) {
  // A tab already shown is not added twice.
  if (indexOfComponent(component) >= 0) return;
  int rank = tabOrder.indexOf(component);
  int index = 0;
  while (index < getTabCount()) {
    int r = tabOrder.indexOf(getComponentAt(index));
    // Inserts before the first tab ranked higher. Tabs not in tabOrder rank -1 and stay ahead.
    // Example: order A,B,C with A and C shown; B goes to index 1.
    if (r > rank) break;
    index++;
  }
  insertTab(title, null, component, tip, index);
}

protected void removeTab(Component component) {
  int index = indexOfComponent(component);
  if (index >= 0) removeTabAt(index);
}

protected void selectTab(Component component) {
  int index = indexOfComponent(component);
  if (index >= 0) setSelectedIndex(index);
}

private GeneralControlDataPanel getControlDataPanel(int operationCode) {
  for (int i = 0; i < controlDataPanels.length; i++)
    if (controlDataPanels[i].getOperationCode() == operationCode)
      return controlDataPanels[i];
  // An operation code with no panel is a caller error.
  throw new IllegalArgumentException("no data panel of operation " + operationCode);
}

public synchronized void addControlDataTab(int operationCode) {
  GeneralControlDataPanel panel = getControlDataPanel(operationCode);
  insertOrderedTab(" " + panel.getOperationName() + " ", panel, panel.getOperationDesc());
}

public synchronized void removeControlDataTab(int operationCode) {
  removeTab(getControlDataPanel(operationCode));
}

public synchronized void selectControlDataTab(int operationCode) {
  selectTab(getControlDataPanel(operationCode));
}

public synchronized void addHKHeaderTab() {
  // The HK header methods may be called only when an HK headers panel was given.
  if (hkHeadersPanel == null) throw new RuntimeException("illegal call");
  insertOrderedTab(" HK Headers ", hkHeadersPanel, "Housekeeping headers");
}

public synchronized void removeHKHeaderTab() {
  if (hkHeadersPanel == null) throw new RuntimeException("illegal call");
  removeTab(hkHeadersPanel);
}

public synchronized void selectHKHeaderTab() {
  if (hkHeadersPanel == null) throw new RuntimeException("illegal call");
  selectTab(hkHeadersPanel);
}

public void moveToNextTab() {
  int n = getTabCount();
  // Wraps from the last tab to the first: with 3 tabs, 2 goes to 0.
  if (n > 0) setSelectedIndex((getSelectedIndex() + 1) % n);
}

public void moveToPrevTab() {
  int n = getTabCount();
  // Adding n keeps the operand non-negative: with 3 tabs, 0 goes to 2.
  if (n > 0) setSelectedIndex((getSelectedIndex() + n - 1) % n);
}

protected void setTabColor(int index, Color fg, Color bg) {
  setForegroundAt(index, fg);
  setBackgroundAt(index, bg);
}

  // Keys go to the panel of the selected tab.

public void keyTyped(KeyEvent e) {
  // Only panels that implement KeyPressedAware get the keys.
  Component c = getSelectedComponent();
  if (c instanceof KeyPressedAware) ((KeyPressedAware)c).keyTyped(e);
}

public void keyPressed(KeyEvent e) {
  Component c = getSelectedComponent();
  if (c instanceof KeyPressedAware) ((KeyPressedAware)c).keyPressed(e);
}

public void keyReleased(KeyEvent e) {
  Component c = getSelectedComponent();
  if (c instanceof KeyPressedAware) ((KeyPressedAware)c).keyReleased(e);
}

public void addTabRemovedListener(TabRemovedListener listener) {
  tabRemovedListeners.add(listener);
}

protected void fireTabRemoved(Component component) {
  TabRemovedEvent event = new TabRemovedEvent(this, component);
  // Same lock as addTabRemovedListener. A listener must not add listeners from inside
  // stateChanged.
  synchronized (tabRemovedListeners) {
    for (TabRemovedListener listener : tabRemovedListeners)
      listener.stateChanged(event);
  }
}

} // end of class GeneralDataTabbedPane.
