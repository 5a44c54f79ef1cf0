/*
 * Builds the master window's central area, a vertical split pane with either a tabbed data view or
 * the program/schedule panels on top and a bottom strip below. The strip holds a logo, live
 * housekeeping and packet-counter panels, and a log pane. The three constructors differ in the
 * mode checks they make and in which tabbed pane they create; each then runs jbInit and applies
 * the initial enabled state. Listeners on the connection and unattended-mode sources keep the
 * command panel enabled only while connected and attended. Key events pass through a fixed chain
 * of command panels before reaching the data view, and tab operations are forwarded to the tabbed
 * pane when one exists.
 */
package BRIRIRIX;

import BRIRIRIX.Control.UpperToolPanel;

import General.EventEnabledPanel;

import Graph.Draw;

import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.DevelopmentPanel;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Display.BrowseControlDataPanel;
import IxreDor.Display.FineControls;
import IxreDor.Display.HotControlDataPanel;
import IxreDor.Display.HotHousekeepingDataPanel;
import IxreDor.Display.HotPacketCountersPanel;
import IxreDor.Display.LogPane;
import IxreDor.Display.ManageableImagePanel;
import IxreDor.GeneralDataTabbedPane;
import IxreDor.HotDataTabbedPane;
import IxreDor.ProgschedAwareDataTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

//****************************************************************
// CentralPanel.java: class to pack central pieces of the master
// window.
//****************************************************************

public class CentralPanel extends EventEnabledPanel
{
	/**
	 * When true, jbInit creates a LogPane, registers it as the log keeper's viewer and places it
	 * in the centre of the bottom strip; when false no log pane is created and logPane stays null.
	 */
	private static final boolean USE_GRAPHICAL_CONSOLE = true;

	private BRIRIRIX_ControlPar cp;
	private LogPane logPane;
	public HotHousekeepingDataPanel hotHkDataPanel;
	public HotPacketCountersPanel hotPacketCountersPanel;
	public UpperToolPanel upperToolPanel;

	/**
	 * Holds the divider position across sessions: jbInit reads it once and the divider listener
	 * rewrites it on every move.
	 */
	private GenPersistentStateOptions persistentOptions;
	
	private BorderLayout borderLayout = new BorderLayout();
	private GeneralDataTabbedPane dataTabbedPane;
	private FineControls.SplitPane sppCentral = new FineControls.SplitPane();
	private FineControls.Panel pnlBottomInfo = new FineControls.Panel();
	private BorderLayout borderLayoutBottomInfo = new BorderLayout();
	private FineControls.Panel pnlVersionsCounters = new FineControls.Panel();
	private BorderLayout borderLayoutVersionsCounters = new BorderLayout();
	/**
	 * Logo image loaded from BRIRIRIX.png next to this class on the classpath; it is the first
	 * component of the versions/counters panel, which dockHotHkDataPanel checks when deciding
	 * where to insert.
	 */
	private ManageableImagePanel pnlVcLogo = new ManageableImagePanel(
		new ImageIcon(CentralPanel.class.getResource("BRIRIRIX.png")).getImage());
	private Border borderVcLogo =
		BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white,
			new Color(148, 145, 140));

	private ProgschedPanels progschedPanels;

	/**
	 * True when the caller supplied no data panels; then dataTabbedPane stays null, the
	 * program/schedule panels fill the top of the split directly, and each tab-forwarding method
	 * below does nothing beyond its mode check.
	 */
	private boolean onlyProgSched;

	//==========================================
	// constructors
	//==========================================
	public CentralPanel(JFrame callerFrame, BRIRIRIX_ControlPar cp,
		ProgschedPanels progschedPanels, HotControlDataPanel[] hotControlDataPanels,
		Component hkHeadersPanel, DevelopmentPanel developmentPanel)
	{
		// Rejects a parameter set that is in offline data-analysis mode without instrument-online
		// mode; this constructor is the one that builds the hot tabbed pane.
		if (!cp.isInstrumentOnlineMode() && cp.isOfflineDataAnalysisMode())
			throw new RuntimeException("illegal call");

		this.cp = cp;
		this.progschedPanels = progschedPanels;
		persistentOptions = cp.getClnCP().getPersistentStateOptions();

		// Example: an empty hotControlDataPanels array with null headers and development panels
		// gives true; any one of them present gives false.
		onlyProgSched = (hotControlDataPanels.length == 0 &&
			hkHeadersPanel == null && developmentPanel == null);

		hotHkDataPanel = new HotHousekeepingDataPanel(cp.getCommControl());
		hotPacketCountersPanel = new HotPacketCountersPanel();
		if (!onlyProgSched)
		{
			dataTabbedPane = new HotDataTabbedPane(progschedPanels, hotControlDataPanels,
				hkHeadersPanel, developmentPanel);
		}

		upperToolPanel = new UpperToolPanel(callerFrame, cp);

		jbInit();

		// Listeners registered in jbInit fire only on later changes, so the current state is
		// applied once here; the null event makes the handler read the last stored connection
		// state.
		connectionStateChanged(null); // set actual enablings
		// Opens the control data tab for operation code 1 as the initial view.
		if (!onlyProgSched)
			dataTabbedPane.selectControlDataTab(1);
	}

	/**
	 * Makes no mode check and builds a ProgschedAwareDataTabbedPane from the given browse panels
	 * and program/schedule panels.
	 */
	public CentralPanel(JFrame callerFrame, BRIRIRIX_ControlPar cp,
		ProgschedPanels progschedPanels, BrowseControlDataPanel[] coldControlDataPanels,
		Component hkHeadersPanel)
	{
		this.cp = cp;
		this.progschedPanels = progschedPanels;
		persistentOptions = cp.getClnCP().getPersistentStateOptions();

		onlyProgSched = (coldControlDataPanels.length == 0 && hkHeadersPanel == null);

		hotHkDataPanel = new HotHousekeepingDataPanel(cp.getCommControl());
		hotPacketCountersPanel = new HotPacketCountersPanel();
		if (!onlyProgSched)
		{
			dataTabbedPane = new ProgschedAwareDataTabbedPane(progschedPanels,
				coldControlDataPanels, hkHeadersPanel, false);
		}

		upperToolPanel = new UpperToolPanel(callerFrame, cp);

		jbInit();

		connectionStateChanged(null); // set actual enablings
		if (!onlyProgSched)
			dataTabbedPane.selectControlDataTab(1);
	}

	public CentralPanel(JFrame callerFrame, BRIRIRIX_ControlPar cp,
		BrowseControlDataPanel[] coldControlDataPanels, Component hkHeadersPanel)
	{
		// Rejects instrument-online and planning-tools modes; this form has no program/schedule
		// panels, so it passes null to the tabbed pane and leaves progschedPanels unset.
		if (cp.isInstrumentOnlineMode() || cp.isPlanningToolsMode())
			throw new RuntimeException("illegal call");

		this.cp = cp;
		persistentOptions = cp.getClnCP().getPersistentStateOptions();

		onlyProgSched = (coldControlDataPanels.length == 0 && hkHeadersPanel == null);

		hotHkDataPanel = new HotHousekeepingDataPanel(cp.getCommControl());
		hotPacketCountersPanel = new HotPacketCountersPanel();
		if (!onlyProgSched)
		{
			dataTabbedPane = new ProgschedAwareDataTabbedPane(null,
				coldControlDataPanels, hkHeadersPanel, false);
		}

		upperToolPanel = new UpperToolPanel(callerFrame, cp);

		jbInit();

		connectionStateChanged(null); // set actual enablings
		if (!onlyProgSched)
			dataTabbedPane.selectControlDataTab(1);
	}

	private void jbInit()
	{
		//==== bottom information area ========
		pnlVcLogo.setBorder(borderVcLogo);
		pnlVersionsCounters.setLayout(borderLayoutVersionsCounters);
		pnlVersionsCounters.add(pnlVcLogo, BorderLayout.WEST);

		// Live housekeeping and packet counters are shown only in instrument-online mode;
		// otherwise the strip holds just the logo, plus the log pane when enabled.
		if (cp.isInstrumentOnlineMode())
		{
			pnlVersionsCounters.add(hotHkDataPanel, BorderLayout.CENTER);
			pnlVersionsCounters.add(hotPacketCountersPanel, BorderLayout.EAST);
		}

		if (USE_GRAPHICAL_CONSOLE)
		{
			logPane = new LogPane();
			cp.getLogKeeper().setLogViewer(logPane);
		}

		pnlBottomInfo.setLayout(borderLayoutBottomInfo);
		// Keeps the bottom strip at least 112 pixels high, which also limits how far the divider
		// can be dragged down.
		pnlBottomInfo.setMinimumSize(new Dimension(0, 112)); //+++ hard-coded
		pnlBottomInfo.add(pnlVersionsCounters, BorderLayout.WEST);
		if (USE_GRAPHICAL_CONSOLE)
			pnlBottomInfo.add(logPane, BorderLayout.CENTER);

		//==== central area ===================
		sppCentral.setOrientation(FineControls.SplitPane.VERTICAL_SPLIT);
		if (!onlyProgSched)
			sppCentral.setTopComponent(dataTabbedPane);
		else
			sppCentral.setTopComponent(progschedPanels);
		sppCentral.setBottomComponent(pnlBottomInfo);
		sppCentral.setContinuousLayout(true);
		// Weight 1.0 gives all extra height to the top view when the window resizes, so the bottom
		// strip keeps its size.
		sppCentral.setResizeWeight(1.0);
		sppCentral.setDividerSize(8);
		sppCentral.setOneTouchExpandable(true);
		// A negative stored value means no saved position, and the split pane keeps its default
		// layout.
		int dividerLocation = persistentOptions.getCentralPanelsDividerLocation();
		if (dividerLocation >= 0)
			sppCentral.setDividerLocation(dividerLocation);
		// Saves each new divider location as it changes, so the next construction restores it.
		sppCentral.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				if (e.getPropertyName().equals(FineControls.SplitPane.DIVIDER_LOCATION_PROPERTY))
				{
					persistentOptions.setCentralPanelsDividerLocation((Integer) e.getNewValue());
				}
			}
		});

		//====
		this.setLayout(borderLayout);
		// The upper tool panel is always created but only shown in instrument-online mode; key
		// events still pass through it in every mode.
		if (cp.isInstrumentOnlineMode())
			this.add(upperToolPanel, BorderLayout.NORTH);
		this.add(sppCentral, BorderLayout.CENTER);

		// Each listener supplies one input to setPanelEnablings and reads the other from cp, so a
		// change in either re-evaluates both.
		cp.getCommControl().addConnectionListener(new ConnectionListener()
		{
			public void stateChanged(ConnectionEvent e)
			{
				connectionStateChanged(e);
			}
		});

		cp.proc.addUnattendedModeListener(new UnattendedModeListener()
		{
			public void stateChanged(UnattendedModeEvent e)
			{
				unattendedModeStateChanged(e);
			}
		});
	}

	/**
	 * Returns null when onlyProgSched is true.
	 */
	public GeneralDataTabbedPane getTabbedPane() { return dataTabbedPane; }

	public void selectProgschedTab()
	{
		if (!cp.isPlanningToolsMode())
			throw new RuntimeException("illegal call");

		// The cast holds only for a pane built by the first constructor, the only one that creates
		// a HotDataTabbedPane; the development and active-operation methods below make the same
		// cast.
		if (!onlyProgSched)
			((HotDataTabbedPane) dataTabbedPane).selectProgschedTab();
	}

	public void addControlDataTab(int operationCode)
	{
		if (!onlyProgSched)
			dataTabbedPane.addControlDataTab(operationCode);
	}

	public void removeControlDataTab(int operationCode)
	{
		if (!onlyProgSched)
			dataTabbedPane.removeControlDataTab(operationCode);
	}

	public void selectControlDataTab(int operationCode)
	{
		if (!onlyProgSched)
			dataTabbedPane.selectControlDataTab(operationCode);
	}

	public void addHKHeaderTab()
	{
		if (!onlyProgSched)
			dataTabbedPane.addHKHeaderTab();
	}

	public void removeHKHeaderTab()
	{
		if (!onlyProgSched)
			dataTabbedPane.removeHKHeaderTab();
	}

	public void selectHKHeaderTab()
	{
		if (!onlyProgSched)
			dataTabbedPane.selectHKHeaderTab();
	}

	public void addDevelopmentTab()
	{
		if (!cp.isInstrumentOnlineMode())
			throw new RuntimeException("illegal call");

		if (!onlyProgSched)
			((HotDataTabbedPane) dataTabbedPane).addDevelopmentTab();
	}

	public void removeDevelopmentTab()
	{
		if (!cp.isInstrumentOnlineMode())
			throw new RuntimeException("illegal call");

		if (!onlyProgSched)
			((HotDataTabbedPane) dataTabbedPane).removeDevelopmentTab();
	}

	public void selectDevelopmentTab()
	{
		if (!cp.isInstrumentOnlineMode())
			throw new RuntimeException("illegal call");

		if (!onlyProgSched)
			((HotDataTabbedPane) dataTabbedPane).selectDevelopmentTab();
	}

	public void moveToNextTab()
	{
		if (!onlyProgSched)
			dataTabbedPane.moveToNextTab();
	}

	public void moveToPrevTab()
	{
		if (!onlyProgSched)
			dataTabbedPane.moveToPrevTab();
	}

	public void setActiveOperation(int operationCode)
	{
		if (!cp.isInstrumentOnlineMode())
			throw new RuntimeException("illegal call");
		if (!onlyProgSched)
			((HotDataTabbedPane) dataTabbedPane).setActiveOperation(operationCode);
	}

	/**
	 * Replaces the program/schedule tab with the given panels; ignored when there is no tabbed
	 * pane.
	 */
	public void repclaceProgschedTab(ProgschedPanels progschedPanels)
	{ if (!onlyProgSched) ((HotDataTabbedPane) dataTabbedPane).replaceProgschedTab(progschedPanels); }

	/**
	 * Offers the key in fixed priority order: quick command panel, command panel, visible programs
	 * panel's command panel, visible schedules panel's command panel, then the data view. Each
	 * handler sees the event only if none before consumed it, so reordering changes which handler
	 * wins a shortcut.
	 */
	public void keyTyped(KeyEvent e)
	{
		upperToolPanel.quickCommandPanel.keyTyped(e);
		if (!e.isConsumed())
		{
			upperToolPanel.commandPanel.keyTyped(e);
			if (!e.isConsumed())
			{
				cp.getClnCP().getVisibleProgramsPanel().
					getCommandPanel().keyTyped(e);
				if (!e.isConsumed())
				{
					cp.getClnCP().getVisibleSchedulesPanel().
						getCommandPanel().keyTyped(e);
					if (!e.isConsumed())
					{
						if (!onlyProgSched)
							dataTabbedPane.keyTyped(e);
						else
							progschedPanels.keyTyped(e);
						if (e.isConsumed());
					}
				}
			}
		}
	}

	/**
	 * Same consumption chain as keyTyped; keeping the three orders identical sends press, type and
	 * release of one key to the same handler.
	 */
	public void keyPressed(KeyEvent e)
	{
		upperToolPanel.quickCommandPanel.keyPressed(e);
		if (!e.isConsumed())
		{
			upperToolPanel.commandPanel.keyPressed(e);
			if (!e.isConsumed())
			{
				cp.getClnCP().getVisibleProgramsPanel().
					getCommandPanel().keyPressed(e);
				if (!e.isConsumed())
				{
					cp.getClnCP().getVisibleSchedulesPanel().
						getCommandPanel().keyPressed(e);
					if (!e.isConsumed())
					{
						if (!onlyProgSched)
							dataTabbedPane.keyPressed(e);
						else
							progschedPanels.keyPressed(e);
						if (e.isConsumed());
					}
				}
			}
		}
	}

	public void keyReleased(KeyEvent e)
	{
		upperToolPanel.quickCommandPanel.keyReleased(e);
		if (!e.isConsumed())
		{
			upperToolPanel.commandPanel.keyReleased(e);
			if (!e.isConsumed())
			{
				cp.getClnCP().getVisibleProgramsPanel().
					getCommandPanel().keyReleased(e);
				if (!e.isConsumed())
				{
					cp.getClnCP().getVisibleSchedulesPanel().
						getCommandPanel().keyReleased(e);
					if (!e.isConsumed())
					{
						if (!onlyProgSched)
							dataTabbedPane.keyReleased(e);
						else
							progschedPanels.keyReleased(e);
						if (e.isConsumed());
					}
				}
			}
		}
	}

	//-------------------------------------
	// connectionStateChanged()
	//-------------------------------------
	private void connectionStateChanged(ConnectionEvent e)
	{
		// Without an event the last state cached in the client parameters is used, as in the
		// constructors' initial call.
		int state = cp.getClnCP().getLastConnectionState();
		if (e != null) state = e.getState();
		// state 2 means connected
		setPanelEnablings((state == 2),
			cp.getUnattendedModeEnabled());
	}

	//-------------------------------------
	// unattendedModeStateChanged()
	//-------------------------------------
	private void unattendedModeStateChanged(UnattendedModeEvent e)
	{
		// A null event falls back to cp's stored unattended flag; the connection input is read
		// live from the communication control.
		boolean state = cp.getUnattendedModeEnabled();
		if (e != null) state = e.getState();
		setPanelEnablings(cp.getCommControl().isConnected(), state);
	}

	//-------------------------------------
	// setPanelEnablings()
	//-------------------------------------
	private void setPanelEnablings(boolean connected, boolean unattended)
	{
		// Example: connected true and unattended false enables the command panel; losing the
		// connection or entering unattended mode disables it.
		Draw.setEnabled(upperToolPanel.commandPanel,
			connected && unattended == false);
	}

	//-----------------------------------
	// dockHotHkDataPanel()
	//-----------------------------------
	public void dockHotHkDataPanel()
	{
		// Re-inserts the housekeeping panel into the versions/counters strip: right after the logo
		// when the logo is first, otherwise at the front, and not at all if it already sits at
		// that index. Adding a component that has another parent moves it here; validate and
		// repaint then refresh the layout.
		if (pnlVersionsCounters.getComponent(0) == pnlVcLogo)
		{
			if (pnlVersionsCounters.getComponent(1) != hotHkDataPanel)
				pnlVersionsCounters.add(hotHkDataPanel, 1);
		}
		else
		{
			if (pnlVersionsCounters.getComponent(0) != hotHkDataPanel)
				pnlVersionsCounters.add(hotHkDataPanel, 0);
		}
		pnlVersionsCounters.validate();
		pnlVersionsCounters.repaint();
	}
}
