/*
 * Shows the programs, schedules, metaschedules, SST queue and options editor panels as tabs, and
 * tracks a modified flag for each tab that drives tab colors and tooltips. setProgschedPanels
 * stores the panels, sets the progsched type text and rebuilds the tabs; the modified flags
 * survive each rebuild. In editable mode, leaving the programs or schedules tab first asks that
 * tab's list panel to save its edits. If the save fails, the tab change is refused; if it
 * succeeds, the next panel along is updated. Key events go to the selected tab's component.
 */
package IxreDor.Control;

import General.KeyPressedAware;

import Graph.UIDef;

import IxreDor.Const;
import IxreDor.Editors.MetaSchedulesPanel;
import IxreDor.Editors.ProgramsPanel;
import IxreDor.Editors.SSTsPanel;
import IxreDor.Editors.SchedulesPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JTabbedPane;

public class ProgschedTabbedPane
	extends JTabbedPane
	implements KeyPressedAware
{
	/**
	 * Pane tab index, tabs array index and ProgschdTab ordinal are the same number, because
	 * addTabs adds tabs[i] in array order; setDiff, setDiffForTab and setSelectedIndex rely on
	 * that.
	 */
	private final static int NUMBER_OF_TABS = ProgschdTab.values().length;

	private boolean readonly = false;
	private ProgramsPanel programsPanel;
	private SchedulesPanel schedulesPanel;
	private MetaSchedulesPanel metaSchedulesPanel;
	private SSTsPanel sstsPanel;
	private SSTBuildOptionsPanel sstBuildOptionsPanel;
	private int tabPlacement;
	private String progschedType;
	/**
	 * Entries are replaced on each rebuild, but the old entry is read first so its modified flag
	 * carries over.
	 */
	private Tab[] tabs = new Tab[NUMBER_OF_TABS];

	public ProgschedTabbedPane(
		boolean readonly,
		ProgramsPanel programsPanel,
		SchedulesPanel schedulesPanel,
		MetaSchedulesPanel metaSchedulesPanel,
		SSTsPanel sstsPanel,
		SSTBuildOptionsPanel sstBuildOptionsPanel,
		int tabPlacement)
	{
		super(tabPlacement);

		// Must be stored before setProgschedPanels runs, because Tab.getTitle reads it while
		// addTabs builds the tabs.
		this.tabPlacement = tabPlacement;

		setProgschedPanels(
			readonly,
			programsPanel,
			schedulesPanel,
			metaSchedulesPanel,
			sstsPanel,
			sstBuildOptionsPanel);
	}

	public void setProgschedPanels(
		boolean readonly,
		ProgramsPanel programsPanel,
		SchedulesPanel schedulesPanel,
		MetaSchedulesPanel metaSchedulesPanel,
		SSTsPanel sstsPanel,
		SSTBuildOptionsPanel sstBuildOptionsPanel)
	{
		this.readonly = readonly;
		this.programsPanel = programsPanel;
		this.schedulesPanel = schedulesPanel;
		this.metaSchedulesPanel = metaSchedulesPanel;
		this.sstsPanel = sstsPanel;
		this.sstBuildOptionsPanel = sstBuildOptionsPanel;
		// Must come before addTabs, since Tab.getTooltip calls progschedType.length() and would
		// fail on a null value.
		setProgschedType();
		addTabs();
	}

	private void addTabs()
	{
		// Clears existing tabs so that a rebuild, such as a placement change, does not add
		// duplicates.
		removeAll();

		createTab(ProgschdTab.PROGRAMS, programsPanel);
		createTab(ProgschdTab.SCHEDULES, schedulesPanel);
		createTab(ProgschdTab.METASCHEDULES, metaSchedulesPanel);
		createTab(ProgschdTab.SST_QUEUE, sstsPanel);
		createTab(ProgschdTab.OPTIONS, sstBuildOptionsPanel);

		// Adds tabs in ordinal order whatever order createTab was called in; no icon is used.
		for (int i = 0; i < NUMBER_OF_TABS; i++)
			addTab(tabs[i].getTitle(), null, tabs[i].component, tabs[i].getTooltip());
	}

	//-------------------------------------------------------------------------
	// createTab ...
	//-------------------------------------------------------------------------
	private void createTab(ProgschdTab ptab, Component component)
	{
		// On the first build no Tab exists yet, so the flag starts false; on later builds the
		// previous value is kept.
		boolean dataModified =
			tabs[ptab.ordinal()] == null?
			false :
			tabs[ptab.ordinal()].dataModified;
		tabs[ptab.ordinal()] = new Tab(ptab.getShortName(), ptab.getLongName(), component);
		tabs[ptab.ordinal()].dataModified = dataModified;
	}

	/**
	 * changed is indexed by tab ordinal and needs at least NUMBER_OF_TABS entries, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setDiff(boolean[] changed)
	{
		for (int i = 0; i < NUMBER_OF_TABS; i++)
			setDiffForTab(i, changed[i]);
	}

	public void setNoDiff()
	{
		for (int i = 0; i < NUMBER_OF_TABS; i++)
			setDiffForTab(i, false);
	}

	public void setDiffForTab(int ptab, boolean changed)
	{
		// Sets the flag before the tooltip and colors are recomputed, because both read it.
		tabs[ptab].dataModified = changed;
		setToolTipTextAt(ptab, tabs[ptab].getTooltip());
		paintTab(ptab);
	}

	//-------------------------------------------------------------------------
	// setReadonly ...
	//-------------------------------------------------------------------------
	public void setReadonly(boolean readonly)
	{
		// Does nothing when the mode is unchanged.
		if (this.readonly != readonly)
		{
			this.readonly = readonly;
			// The type text changes between " Active " and the editable value, so every tooltip is
			// rebuilt below.
			setProgschedType();
			boolean changed = false;

			for (int i = 0; i < NUMBER_OF_TABS; i++)
			{
				setToolTipTextAt(i, tabs[i].getTooltip());
				if (tabs[i].dataModified)
					changed = true;
			}
			// Entering read-only mode clears all modified marks; going back to editable mode keeps
			// the marks.
			if (this.readonly && changed)
				setNoDiff();
		}
	}

	//-------------------------------------------------------------------------
	// setTabPosition ... tab positions may be TOP, LEFT, BOTTOM, or RIGHT.
	//-------------------------------------------------------------------------
	public void setTabPosition(int tabPlacement)
	{
		this.tabPlacement = tabPlacement;
		super.setTabPlacement(tabPlacement);
		// Rebuilds the tabs because titles depend on placement: long titles for TOP and BOTTOM,
		// short titles for LEFT and RIGHT.
		addTabs();
	}

	//-------------------------------------------------------------------------
	// getProgramsPanel ...
	//-------------------------------------------------------------------------
	public ProgramsPanel getProgramsPanel()
	{
		return programsPanel;
	}

	//-------------------------------------------------------------------------
	// getSchedulesPanel ...
	//-------------------------------------------------------------------------
	public SchedulesPanel getSchedulesPanel()
	{
		return schedulesPanel;
	}

	//-------------------------------------------------------------------------
	// getMetaSchedulesPanel ...
	//-------------------------------------------------------------------------
	public MetaSchedulesPanel getMetaSchedulesPanel()
	{
		return metaSchedulesPanel;
	}

	//-------------------------------------------------------------------------
	// getSSTsPanel ...
	//-------------------------------------------------------------------------
	public SSTsPanel getSSTsPanel()
	{
		return sstsPanel;
	}

	//-------------------------------------------------------------------------
	// getSSTBuildOptionsPanel ...
	//-------------------------------------------------------------------------
	public SSTBuildOptionsPanel getSSTBuildOptionsPanel()
	{
		return sstBuildOptionsPanel;
	}

	//-------------------------------------------------------------------------
	// moveToNextTab ...
	//-------------------------------------------------------------------------
	public synchronized void moveToNextTab()
	{
		int nTabs = getTabCount();
		int currentTab = getSelectedIndex();
		// Wraps around: with 5 tabs and index 4 selected, selection goes to 0. With no selection
		// (-1) it also goes to 0. The change still passes through the overridden setSelectedIndex,
		// which can refuse it.
		if (currentTab < nTabs -1)
			currentTab++;
		else
			currentTab = 0;
		setSelectedIndex(currentTab);
	}

	//-------------------------------------------------------------------------
	// moveToPrevTab ...
	//-------------------------------------------------------------------------
	public void moveToPrevTab()
	{
		int nTabs = getTabCount();
		int currentTab = getSelectedIndex();
		// From index 0, or from -1 when nothing is selected, moves to the last tab, nTabs - 1.
		if (currentTab > 0)
			currentTab--;
		else
			currentTab = nTabs -1;
		setSelectedIndex(currentTab);
	}

	//-------------------------------------------------------------------------
	// paintTabs ...
	//-------------------------------------------------------------------------
	private void paintTabs()
	{
		for (int i = 0; i < getTabCount(); i++)
			paintTab(i);
	}

	//-------------------------------------------------------------------------
	// paintTab ...
	//-------------------------------------------------------------------------
	private void paintTab(int index)
	{
		// An unselected, unmodified tab keeps the pane's own colors.
		Color fg = getForeground();
		Color bg = getBackground();

		if (index != getSelectedIndex())
		{
			// An unselected tab with unsaved changes gets the attention colors.
			if (tabs[index].dataModified)
			{
				fg = Const.ATTENTION_OP_FGCOLOR;
				bg = Const.ATTENTION_OP_BGCOLOR;
			}
		}
		else
		{
			// The selected tab gets selection colors; when it is modified, its foreground is a
			// fixed RGB color instead.
			if (!tabs[index].dataModified)
			{
				fg = UIDef.getTextFieldSelectionForeground(Color.BLUE);
				bg = UIDef.getTextFieldSelectionForeground(Color.WHITE);
			}
			else
			{
				fg = new Color(0xC4, 0x40, 0x00);
				bg = UIDef.getTextFieldSelectionForeground(Color.WHITE);
			}
		}

		setForegroundAt(index, fg);
		setBackgroundAt(index, bg);
	}

	//-------------------------------------------------------------------------
	// setSelectedIndex ...
	//-------------------------------------------------------------------------
	@Override
	public void setSelectedIndex(int newIndex)
	{
		// In read-only mode there is nothing to save, so the switch happens with no save check and
		// no panel update.
		if (readonly)
		{
			super.setSelectedIndex(newIndex);
			return;
		}

		boolean allowedToChangeTab = true;
		// Reads the model directly to get the tab being left, before the superclass changes the
		// selection.
		int oldIndex = model.getSelectedIndex();

		if (oldIndex >= 0)
		{
			// Maps the old pane index to the enum through the ordinal; tabs not listed in the
			// switch change with no check.
			ProgschdTab tab = ProgschdTab.values()[oldIndex];
			switch (tab)
			{
				case PROGRAMS:

					// saveEdited(true) returning false blocks the switch; on success the schedules
					// panel is refreshed.
					allowedToChangeTab = programsPanel.getListPanel().saveEdited(true);
					if (allowedToChangeTab)
						schedulesPanel.update();

					break;

				case SCHEDULES:

					allowedToChangeTab = schedulesPanel.getListPanel().saveEdited(true);
					if (allowedToChangeTab)
						sstsPanel.update();

					break;
			}
		}

		// A refused switch re-selects the old index, so the user stays on the tab with the unsaved
		// edit.
		super.setSelectedIndex(allowedToChangeTab? newIndex : oldIndex);

		// All tabs are repainted because selection colors move from the old tab to the new one.
		paintTabs();
	}

	//-------------------------------------------------------------------------
	// keyTyped ...
	//-------------------------------------------------------------------------

	public void keyTyped(KeyEvent e)
	{
		((KeyPressedAware)getSelectedComponent()).keyTyped(e);
	}

	//-------------------------------------------------------------------------
	// keyPressed ...
	//-------------------------------------------------------------------------

	public void keyPressed(KeyEvent e)
	{
		((KeyPressedAware)getSelectedComponent()).keyPressed(e);
	}

	//-------------------------------------------------------------------------
	// keyReleased ...
	//-------------------------------------------------------------------------

	public void keyReleased(KeyEvent e)
	{
		((KeyPressedAware)getSelectedComponent()).keyReleased(e);
	}

	//=========================================================================
	// supporting classes
	//=========================================================================
	//-------------------------------------------------------------------------
	// Tab ...
	//-------------------------------------------------------------------------

	private class Tab
	{
		/**
		 * Used in the tab header when the tabs sit at LEFT or RIGHT.
		 */
		private String shortTitle;
		private String longTitle;
		private Component component;

		/**
		 * Written by createTab and setDiffForTab; read for the tooltip and the tab colors.
		 */
		boolean dataModified;

		Tab(String shortTitle, String longTitle, Component component)
		{
			this.shortTitle = shortTitle;
			this.longTitle = longTitle;
			this.component = component;
		}

		String getTitle()
		{
			return (tabPlacement == TOP || tabPlacement == BOTTOM)?
				 longTitle :
				 shortTitle;
		}

		String getTooltip()
		{
			// Builds an HTML tooltip: the long title, " of ", then the type text and "Progsched"
			// in bold. When the tab is read-only, the bold part contains " Active Progsched"; when
			// the tab is modified, a blue "m o d i f i e d" line is added.
			return
				"<HTML>" +
				longTitle +
				" of " + (progschedType.length() > 0?
					"&nbsp;<b>" + progschedType :
					"&nbsp;<b>") +
					"Progsched" + "</b>" +
					(dataModified?
						"<BR><B><FONT COLOR=\"BLUE\">m o d i f i e d</FONT></B>" :
						"") +
				"</HTML>";
		}
	}

	//-------------------------------------------------------------------------
	// setProgschedType ...
	//-------------------------------------------------------------------------

	private void setProgschedType()
	{
		// Read-only mode is labeled Active. Editable mode is labeled Edited only when the
		// instrument is online and unattended mode is possible; otherwise the text is empty.
		if (readonly)
			progschedType = " Active ";
		else
		if (Const.getCP().isInstrumentOnlineMode() && Const.getUnattendedModePossible())
			progschedType = " Edited ";
		else
			progschedType = "";
	}
}
