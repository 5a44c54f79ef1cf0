/*
 * Holds client-side parameters, adding project-specific pieces to the generic client parameter
 * class. These are colour and tooltip tables for data-product and raw-data options, offline global
 * processing parameters loaded and saved alongside the generic options, and a link to the
 * CentralPanel. Housekeeping and program/schedule updates are posted to the Swing event thread and
 * applied to that panel, but only once frameInstalled is set. Several state-name and colour
 * getters return fixed values instead of the generic ones whenever the development interface is
 * disabled. setCentralPanel has to run before any method that forwards to centralPanel, since they
 * dereference it.
 */
package BRIRIRIX;

import BRIRIRIX.Control.OfflineGlobalProcessingParameters;
import BRIRIRIX.Control.OfflineGlobalProcessingParametersDialog;
import BRIRIRIX.Control.OfflineGlobalProcessingParametersPanel;
import BRIRIRIX.Data.HKHeader;

import General.ApplicationProperties;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.ClnGeneralOptions;
import IxreDor.Control.SrvGeneralOptions;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Display.HotHousekeepingDataPanel;
import IxreDor.Display.InfoFrame;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.SwingUtilities;

//**************************************************************
// ClnBRIRIRIX_ControlPar.java: BRIRIRIX class holding client-side
// parameters.
//**************************************************************

public class ClnBRIRIRIX_ControlPar extends ClnIxreDor_ControlPar
{
	/**
	 * Index-aligned with the BG colours and tooltips below: entry 0 pairs alert colours with the
	 * no-products-saved warning, entry 1 pairs unattended colours with all products saved.
	 */
	public static final Color[] DATA_PRODUCTS_FG_COLORS =
		{Const.ALERT_OP_FGCOLOR, Const.UNATTENDED_OP_FGCOLOR};
	public static final Color[] DATA_PRODUCTS_BG_COLORS =
		{Const.ALERT_OP_BGCOLOR, Const.UNATTENDED_OP_BGCOLOR};
	public static final String[] DATA_PRODUCTS_TOOLTIPS =
		{"<HTML><b>Attention!</b> No products will be saved.<br>Double Check, please.</HTML>",
		"All products will be saved"};
	/**
	 * Three-entry tables aligned the same way: 0 attention colours with no raw data saved, 1 alert
	 * colours with raw data for all programs, 2 unattended colours with saving only where a
	 * program asks.
	 */
	public static final Color[] RAW_DATA_OPTION_FG_COLORS =
		{Const.ATTENTION_OP_FGCOLOR, Const.ALERT_OP_FGCOLOR, Const.UNATTENDED_OP_FGCOLOR};
	public static final Color[] RAW_DATA_OPTION_BG_COLORS =
		{Const.ATTENTION_OP_BGCOLOR, Const.ALERT_OP_BGCOLOR, Const.UNATTENDED_OP_BGCOLOR};
	public static final String[] RAW_DATA_OPTION_TOOLTIPS =
		{"<HTML>No raw data will be saved.<br>Program's option <i>Save Raw Data</i> will be ignored</HTML>",
		"<HTML>Raw data for ALL programs will be saved.<br>High volume data has to be expected</HTML>",
		"Raw data will be saved only for Programs that specify it"};

	private CentralPanel centralPanel;
	/**
	 * Created lazily by editOfflineGlobalProcessingParams and reused; transient, so serializing
	 * this object skips the dialog and its panel.
	 */
	private transient OfflineGlobalProcessingParametersDialog offlineParametersDialog;
	private transient OfflineGlobalProcessingParametersPanel pnlOfflineGlobalProcessingParameters;

	//==========================================
	// constructor
	//==========================================
	public ClnBRIRIRIX_ControlPar(IxreDor_ControlPar cp)
	{
		this(cp, new String[0]);
	}

	public ClnBRIRIRIX_ControlPar(IxreDor_ControlPar cp, String[] args)
	{
		super(cp, args);

		// Set only after the superclass constructor returns, so the flag is true only for a fully
		// constructed object.
		constructorFinished = true;
	}

	//==========================================
	// Standard getters and setters
	//==========================================
	public CentralPanel getCentralPanel() { return centralPanel; }
	/**
	 * Also hands the panel's packet-counters view to the superclass; a null value throws
	 * NullPointerException.
	 */
	public void setCentralPanel(CentralPanel value) { centralPanel = value; setHotPacketCountersPanel(value.hotPacketCountersPanel); }

	//==========================================
	// get()
	//==========================================
	/**
	 * Read all generic and project specific options from standardized (Preferences) storage
	 * @param properties
	 */
	public void get(ApplicationProperties properties)
	{
		// Generic options are read first, then the project-specific offline parameters.
		super.get(properties);

		getProjectSpecificOptions(properties);
	}

	/**
	 * Read all project specific options from standardized (Preferences) storage
	 * @param properties	
	 */
	private void getProjectSpecificOptions(ApplicationProperties properties)
	{
		offlineGlobalProcessingParameters.get(properties);
	}

	//==========================================
	// save()
	//==========================================
	/** 
	 * Save all project specific options to standardized (Preferences) storage.
	 */
	public void saveProjectOptions()
	{
		// Standalone runs save nothing; otherwise the offline parameters go into the inherited
		// properties store before the superclass saves its share.
		if (cp.isStandalone()) return;

		saveProjectSpecificOptions(properties);
		
		super.saveProjectOptions();
	}

	public void put(ApplicationProperties properties)
	{
		// Unlike get, this writes the project-specific options before the generic ones.
		saveProjectSpecificOptions(properties);
		super.put(properties);
	}

	private void saveProjectSpecificOptions(ApplicationProperties properties)
	{
		// project-specific options
		offlineGlobalProcessingParameters.put(properties);
	}

	//==========================================
	// setHKParams()
	//==========================================
	public void setHKParams(HKHeaderInfo hkInfo)
	{
		// The header is extracted and cast on the caller's thread and infoFrame is captured now,
		// so the queued task uses the frame present at call time. Before the frame is installed
		// the call does nothing.
		final HKHeader hk = (HKHeader) hkInfo.getHKHeader();
		final InfoFrame fnlInfoFrame = infoFrame;
		if (frameInstalled)
		{
			SwingUtilities.invokeLater(new Runnable()
				{ public void run()
					{
						centralPanel.hotHkDataPanel.setOpState(hk.getOpState());
	
						// The info frame may be absent; then only the central panel and the header
						// list are updated.
						if (fnlInfoFrame != null)
						{
							fnlInfoFrame.getInfoPanel().setESCVersion(hk.getESCVer());
							fnlInfoFrame.getInfoPanel().setOpState(hk.getOpState());
						}

						addHKHeader(hkInfo);
					} });
		}
	}

	//---------------------------------------
	// dockHotHkDataPanel()
	//---------------------------------------
	public void dockHotHkDataPanel()
	{ centralPanel.dockHotHkDataPanel(); }

	//---------------------------------------
	// getHotHkDataPanel()
	//---------------------------------------
	public HotHousekeepingDataPanel getHotHkDataPanel()
	{ return centralPanel.hotHkDataPanel; }

	//---------------------------------------
	// setActiveOperation()
	//---------------------------------------
	public void setActiveOperation(final int operationCode)
	{
		// Dropped before frameInstalled; otherwise forwarded on the event thread, where
		// CentralPanel throws unless in instrument-online mode.
		if (frameInstalled)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					centralPanel.setActiveOperation(operationCode);
				}
			});
		}
	}

	//-------------------------------------
	// setActiveProgschedVisible()
	//-------------------------------------
	public void setActiveProgschedVisible()
	{ 
		if (frameInstalled)
		{
			// Skips all work when the active panels are already the visible ones.
			if (visibleProgschedPanels != activeProgschedPanels)
			{
				SwingUtilities.invokeLater(new Runnable()
				{ 
					public void run()
					{
						// The superclass switch runs first and visibleProgschedPanels is read
						// afterwards, so the tab receives whatever that call left there;
						// selectProgschedTab then throws unless in planning-tools mode.
						ClnBRIRIRIX_ControlPar.super.setActiveProgschedVisible();
						centralPanel.repclaceProgschedTab(visibleProgschedPanels);
						centralPanel.selectProgschedTab();
					}
				});
			}
		}
	}

	//-------------------------------------
	// setEditedProgschedVisible()
	//-------------------------------------
	public void setEditedProgschedVisible()
	{
		if (frameInstalled)
		{
			// Same sequence as setActiveProgschedVisible, for the edited panels.
			if (visibleProgschedPanels != editedProgschedPanels)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						ClnBRIRIRIX_ControlPar.super.setEditedProgschedVisible();
						centralPanel.repclaceProgschedTab(visibleProgschedPanels);
						centralPanel.selectProgschedTab();
					}
				});
			}
		}
	}

	//-------------------------------------
	// getStandbyStateName()
	//-------------------------------------
	public String getStandbyStateName()
	{
		ClnGeneralOptions options = getClnGeneralOptions();
		// With the development interface disabled, standby is reported as Manual in hazardous
		// colours; the diagnostic getters below behave the same way.
		if (options.getDevelopmentInterfaceEnabled())
			return super.getStandbyStateName();
		else
			return "Manual";
	}
	
	//-------------------------------------
	// getStandbyStateBG()
	//-------------------------------------
	public Color getStandbyStateBG()
	{
		ClnGeneralOptions options = getClnGeneralOptions();
		if (options.getDevelopmentInterfaceEnabled())
			return super.getStandbyStateBG();
		else
			return Const.HAZARDOUS_OP_BGCOLOR;
	}
	
	//-------------------------------------
	// getStandbyStateFG()
	//-------------------------------------
	public Color getStandbyStateFG()
	{
		ClnGeneralOptions options = getClnGeneralOptions();
		if (options.getDevelopmentInterfaceEnabled())
			return super.getStandbyStateFG();
		else
			return Const.HAZARDOUS_OP_FGCOLOR;
	}
	
	//-------------------------------------
	// getDiagnosticStateName()
	//-------------------------------------
	public String getDiagnosticStateName()
	{
		ClnGeneralOptions options = getClnGeneralOptions();
		if (options.getDevelopmentInterfaceEnabled())
			return super.getDiagnosticStateName();
		else
			return "Manual";
	}
	
	//-------------------------------------
	// getDiagnosticStateBG()
	//-------------------------------------
	public Color getDiagnosticStateBG()
	{
		ClnGeneralOptions options = getClnGeneralOptions();
		if (options.getDevelopmentInterfaceEnabled())
			return super.getDiagnosticStateBG();
		else
			return Const.HAZARDOUS_OP_BGCOLOR;
	}
	
	//-------------------------------------
	// getDiagnosticStateFG()
	//-------------------------------------
	public Color getDiagnosticStateFG()
	{
		ClnGeneralOptions options = getClnGeneralOptions();
		if (options.getDevelopmentInterfaceEnabled())
			return super.getDiagnosticStateFG();
		else
			return Const.HAZARDOUS_OP_FGCOLOR;
	}
	
	//-------------------------------------
	// getOperationalStateName()
	//-------------------------------------
	public String getOperationalStateName()
	{
		// Example: interface on, unattended on, automatic SST addition off gives Sched-Ops, and
		// with addition on, Automatic; attended falls back to the superclass name. With the
		// interface off only unattended mode counts: Automatic or Manual.
		SrvGeneralOptions srvOptions = cp.getSrvGeneralOptions();
		ClnGeneralOptions clnOptions = getClnGeneralOptions();
		if (clnOptions.getDevelopmentInterfaceEnabled())
		{
			if (cp.getUnattendedModeEnabled())
			{
				if (srvOptions.getAutoSSTAdditionEnabled())
					return "Automatic";
				else
					return "Sched-Ops";
			}
			else
				return super.getOperationalStateName();
		}
		else
		{
			if (cp.getUnattendedModeEnabled())
				return "Automatic";
			else
				return "Manual";
		}
	}
	
	/**
	 * Editor for OFF-Line Global Parameters dialog box 
	 * @param frame
	 */
	public void editOfflineGlobalProcessingParams(java.awt.Frame frame)
	{
		// The frame argument is used only on the first call, when the dialog is built; later calls
		// reuse that dialog.
		if (offlineParametersDialog == null)
		{
			pnlOfflineGlobalProcessingParameters = new OfflineGlobalProcessingParametersPanel();
			offlineParametersDialog = new OfflineGlobalProcessingParametersDialog(frame,
														pnlOfflineGlobalProcessingParameters, 
														"OFF-Line Global Parameters");
		}
		// Refreshes the fields from the current parameters on every opening; the cast requires
		// offlineGlobalProcessingParameters to be an OfflineGlobalProcessingParameters.
		offlineParametersDialog.setFields((OfflineGlobalProcessingParameters) offlineGlobalProcessingParameters);
		offlineParametersDialog.setVisible(true);
	}
}
