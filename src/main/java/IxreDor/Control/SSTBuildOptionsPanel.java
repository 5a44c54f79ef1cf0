/*
 * Loads the SST building options of a PROGSCHED into two checkboxes and two text fields, and
 * enables them only when the PROGSCHED is not readonly. Every checkbox click or key release in a
 * field fires a change event. isChanged and accept both build a clone of the stored options
 * overwritten from the fields. accept copies that clone into the stored options and fires the
 * build event only when needToRebuild reports that the new options differ in a way that matters.
 * setProgsched must have run before isChanged or accept; the constructor calls it.
 */
package IxreDor.Control;

import General.FC;

import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_ControlPar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Panel of the SST building options of a PROGSCHED. Each edit is told to the SSTBuildChanged
 * listeners; accept() writes the edits into the PROGSCHED and, when they change the SSTs to be
 * built, tells the SSTBuild listeners.
 */
public class SSTBuildOptionsPanel extends OptionRowsPanel
{
	/**
	 * Consulted only in setProgsched, to decide whether the snap-to-time-grid checkbox may be
	 * enabled.
	 */
	private IxreDor_ControlPar cp;
	/**
	 * The PROGSCHED whose options are shown and written by accept; setProgsched replaces it
	 * without telling any listener.
	 */
	private ProgSched progsched;

	private JCheckBox ckbSnapToTimeGrid = new JCheckBox();
	private JCheckBox ckbSnapCampaignsToTimeGrid = new JCheckBox();
	private JTextField tfSnapOffsetFromHour_ms = new JTextField(8);
	private JTextField tfDefaultAltitude_km = new JTextField(8);

	/**
	 * Told of every edit, even one that leaves a value as it was; a listener that needs to know
	 * more can call isChanged.
	 */
	private Vector<SSTBuildChangedListener> changedListeners = new Vector<SSTBuildChangedListener>();
	/**
	 * Told only from accept, and only when the edits call for a rebuild; each fire method holds
	 * the vector's lock while it walks the list.
	 */
	private Vector<SSTBuildListener> buildListeners = new Vector<SSTBuildListener>();

	public SSTBuildOptionsPanel(IxreDor_ControlPar cp, ProgschedPanels progschedPanels)
	{
		this.cp = cp;
		// Builds the rows and attaches the listeners before the values are loaded; setSelected and
		// setText raise neither action nor key events, so loading the values fires no change
		// event.
		jbInit();
		setProgsched(progschedPanels.getProgsched());
	}

	private void jbInit()
	{
		ActionListener edited = new ActionListener() {
			public void actionPerformed(ActionEvent e) { fireSSTBuildChanged(); }
		};
		// Fires on every key release, including arrows and Shift, so a change event does not mean
		// the text has changed.
		KeyAdapter typed = new KeyAdapter() {
			public void keyReleased(KeyEvent e) { fireSSTBuildChanged(); }
		};
		ckbSnapToTimeGrid.addActionListener(edited);
		ckbSnapCampaignsToTimeGrid.addActionListener(edited);
		tfSnapOffsetFromHour_ms.addKeyListener(typed);
		tfDefaultAltitude_km.addKeyListener(typed);
		addRow("Snap to time grid ", ckbSnapToTimeGrid);
		addRow("Snap campaigns to time grid ", ckbSnapCampaignsToTimeGrid);
		addRow("Snap offset from hour, ms ", tfSnapOffsetFromHour_ms);
		addRow("Default altitude for day/night model, km ", tfDefaultAltitude_km);
	}

	/**
	 * Shows the options of progsched; they can be edited unless it is readonly.
	 */
	public void setProgsched(ProgSched progsched)
	{
		this.progsched = progsched;
		SSTBuildOptions options = progsched.getSSTBuildOptions();
		ckbSnapToTimeGrid.setSelected(options.getSnapToTimeGridEnabled());
		ckbSnapCampaignsToTimeGrid.setSelected(options.getSnapCampaignsToTimeGridEnabled());
		tfSnapOffsetFromHour_ms.setText(FC.IntegerToString(options.getSnapOffsetFromHour_ms()));
		tfDefaultAltitude_km.setText(Double.toString(options.getDefaultAltitude_km()));
		boolean editable = !progsched.isReadonly();
		// The snap-to-grid checkbox needs both an editable PROGSCHED and the control parameters'
		// permission; the other three controls need only the first.
		ckbSnapToTimeGrid.setEnabled(editable && cp.isSnapToTimeGridUserControllable());
		ckbSnapCampaignsToTimeGrid.setEnabled(editable);
		tfSnapOffsetFromHour_ms.setEnabled(editable);
		tfDefaultAltitude_km.setEnabled(editable);
	}

	/**
	 * The options as edited; a field that is not a number keeps the stored value.
	 */
	private SSTBuildOptions getEditedOptions()
	{
		// Works on a clone, so reading the edits never touches the stored options before accept.
		SSTBuildOptions options = (SSTBuildOptions)progsched.getSSTBuildOptions().clone();
		options.setSnapsToTimeGridEnabled(ckbSnapToTimeGrid.isSelected());
		options.setSnapsCampaignsToTimeGridEnabled(ckbSnapCampaignsToTimeGrid.isSelected());
		options.setSnapOffsetFromHour_ms(FC.StringToInteger(tfSnapOffsetFromHour_ms.getText(),
		                                                    options.getSnapOffsetFromHour_ms()));
		try {
			// trim lets " 300 " parse as 300.0; empty or non-numeric text throws, and the clone
			// keeps the stored altitude.
			options.setDefaultAltitude_km(Double.parseDouble(tfDefaultAltitude_km.getText().trim()));
		} catch (NumberFormatException e) {
		}
		return options;
	}

	public boolean isChanged()
	{
		// A readonly PROGSCHED always reports no change, whatever the fields show.
		return !progsched.isReadonly() && !getEditedOptions().equals(progsched.getSSTBuildOptions());
	}

	/**
	 * Writes the edited options into the PROGSCHED.
	 */
	public void accept()
	{
		if (progsched.isReadonly()) return;
		SSTBuildOptions options = progsched.getSSTBuildOptions();
		SSTBuildOptions edited = getEditedOptions();
		// Asked before set, because once the edits have been copied in, the stored options would
		// match them and no rebuild would be seen.
		boolean rebuild = options.needToRebuild(edited);
		// Copies into the object the PROGSCHED holds rather than replacing it, so any holder of
		// that object sees the new values.
		options.set(edited);
		if (rebuild)
			fireSSTBuild();
	}

	public void addSSTBuildChangedListener(SSTBuildChangedListener listener)
	{
		changedListeners.add(listener);
	}

	public void removeSSTBuildChangedListener(SSTBuildChangedListener listener)
	{
		changedListeners.remove(listener);
	}

	public void addSSTBuildListener(SSTBuildListener listener)
	{
		buildListeners.add(listener);
	}

	public void removeSSTBuildListener(SSTBuildListener listener)
	{
		buildListeners.remove(listener);
	}

	private void fireSSTBuildChanged()
	{
		SSTBuildChangedEvent event = new SSTBuildChangedEvent(this);
		synchronized (changedListeners)
		{
			for (SSTBuildChangedListener listener : changedListeners)
				listener.stateChanged(event);
		}
	}

	private void fireSSTBuild()
	{
		SSTBuildEvent event = new SSTBuildEvent(this);
		synchronized (buildListeners)
		{
			for (SSTBuildListener listener : buildListeners)
				listener.stateChanged(event);
		}
	}
}
