package IxreDor;

import Graph.UIDef;

import IxreDor.Control.ProgschedModifiedEvent;
import IxreDor.Control.ProgschedModifiedListener;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Display.GeneralControlDataPanel;

import java.awt.Color;
import java.awt.Component;

public class ProgschedAwareDataTabbedPane extends GeneralDataTabbedPane {
  
  /**
   * The progsched tab is added before addTabs, so it always sits at index 0 when it is present.
   */
  private static final int P_PROGSCHED = 0;

  private ProgschedPanels progschedPanels; // data for P_PROGSCHED
  private ProgschedModifiedListener progschedModifiedListener = new ProgschedModifiedListener() {
    public void stateChanged(ProgschedModifiedEvent e) {
      progschedModified_stateChanged(e);
    }
  };
  
  
public ProgschedAwareDataTabbedPane(ProgschedPanels progschedPanels, GeneralControlDataPanel[] controlDataPanels, Component hkHeadersPanel, boolean hotPanels) {
  super(controlDataPanels, hkHeadersPanel, hotPanels);
  this.progschedPanels = progschedPanels;
  if (progschedPanels!=null) {
    addTab(" "+getProgschedTitle()+" ", null, progschedPanels, null);
    setProgschedTooltip();
  }
  addTabs();
  
  // Only an editable progsched can change, so a listener is needed only in that case.
  if (progschedPanels!=null && !progschedPanels.getProgsched().isReadonly()) {
    progschedPanels.addProgschedModifiedListener(progschedModifiedListener);
  }
}

    /**
     * Sets the index of currently selected tab and updates the color
     * of the progsched tab if it exists.
     * 
     * @param newIndex  The index to be selected.
     *
     * @see #isProgschedChanged()
     * @see javax.swing.JTabbedPane#setSelectedIndex(int)
     */

  public void setSelectedIndex(int newIndex) {
    super.setSelectedIndex(newIndex);
    if (progschedPanels!=null) {
      setProgschedTabColor();
    }
  }

  /**
   * Selects progsched tab.
   * 
   * @throws RuntimeException if progsched was not specified.
   */
    
public synchronized void selectProgschedTab() {
  if (progschedPanels==null) {
    throw new RuntimeException("illegal call");
  }
  setSelectedIndex(P_PROGSCHED);
}

/**
 * Replaces the progsched tab by the new progsched tab.
 * 
 * @throws RuntimeException if <code>progschedPanels</code> is null.
 */
  
public synchronized void replaceProgschedTab(ProgschedPanels progschedPanels) {
  if (progschedPanels==null) {
    throw new RuntimeException("illegal call");
  }
  this.progschedPanels = progschedPanels;
  int selectedTabIndex = getSelectedIndex();
  // The old tab is removed before the new one is inserted at the same index, so the other tabs
  // keep their positions.
  removeTabAt(P_PROGSCHED);
  insertTab(" "+getProgschedTitle()+" ", null, progschedPanels, null, P_PROGSCHED);
  setProgschedTooltip();
  // The same panels come back at each switch, so the listener is registered only once.
  if (!progschedPanels.getProgsched().isReadonly()) {
    progschedPanels.removeProgschedModifiedListener(progschedModifiedListener);
    progschedPanels.addProgschedModifiedListener(progschedModifiedListener);
  }
  // Selecting the tab again also refreshes the tab colour through the overridden setSelectedIndex.
  setSelectedIndex(selectedTabIndex);
}

protected boolean isProgschedChanged() {
  if (progschedPanels==null) {
    throw new RuntimeException("illegal call");
  }
  return progschedPanels.isChanged();
}

protected void setProgschedTabColor() {
  
	boolean changed = isProgschedChanged();
	
	Color fg = getForeground();
	Color bg = getBackground();
	// The attention colours mark unsaved changes only when the tab is not selected. The selected
	// tab uses selection colours, with a different foreground when it has changes.
	if (getSelectedIndex()!=P_PROGSCHED) {
		if (changed) {
			fg = Const.ATTENTION_OP_FGCOLOR;
			bg = Const.ATTENTION_OP_BGCOLOR;
		}
	} else {
		if (!changed) {
			fg = UIDef.getTextFieldSelectionForeground(Color.BLUE);
			bg = UIDef.getTextFieldSelectionForeground(Color.WHITE);
		} else {
			fg = new Color(196, 64, 0);
			bg = UIDef.getTextFieldSelectionForeground(Color.WHITE);
		}
	}
	setTabColor(P_PROGSCHED, fg, bg);
}

  /**
  * Called when the progsched is modified.
  */
  
private void progschedModified_stateChanged(ProgschedModifiedEvent e) {
  setProgschedTooltip();
  setProgschedTabColor();
}

private void setProgschedTooltip() {
  if (progschedPanels.isChanged()) {
    setToolTipTextAt(P_PROGSCHED, "<HTML><b><FONT COLOR=\"BLUE\">m o d i f i e d</FONT></b></HTML>");
  } else {
    setToolTipTextAt(P_PROGSCHED, null);
  }
}

private String getProgschedTitle() {
  if (!progschedPanels.getProgsched().isReadonly()) {
    if (Const.getCP().isInstrumentOnlineMode() && Const.getUnattendedModePossible()) {
      return "EDITED PROGSCHED";
    } else {
      return "PROGSCHED";
    }
  } else {
    return "ACTIVE PROGSCHED";
  }
}

} // end of class ProgschedAwareDataTabbedPane.
