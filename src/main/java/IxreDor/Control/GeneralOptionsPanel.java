/*
 * Edits the server and client halves of a GeneralOptions through six label/control rows. setFields
 * must come first: it keeps the object, clears the change flags and loads the controls. Until
 * then, accept and reset throw NullPointerException on the null options. accept writes the
 * controls back into the same SrvGeneralOptions and ClnGeneralOptions objects, records which of
 * three settings differed, and copies the debug settings into DebugParam's static fields. reset
 * reloads the controls from the kept object, which drops unaccepted edits.
 */
package IxreDor.Control;

import General.DebugParam;

import IxreDor.Const;


import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 Panel for editing {@link GeneralOptions General Options}: the server options (automatic SST
 addition, debug output, termination on fatal errors) and the client options (development
 interface, quality rendering). The options are written into the objects held by the
 GeneralOptions given to setFields.
*/
public class GeneralOptionsPanel extends OptionRowsPanel {

	private GeneralOptions options = null;
	/**
	 * Each flag is set by accept to whether its control differed from the stored option just
	 * before accept wrote it; setFields clears them, and the isChanged methods read them.
	 */
	private boolean changedAutoSST = false;
	private boolean changedInterface = false;
	private boolean changedQualityRendering = false;

	private JCheckBox ckbAutoSST = new JCheckBox();
	private JCheckBox ckbDebugInfo = new JCheckBox();
	private JComboBox<String> cbVerboseLevel = new JComboBox<String>();
	private JCheckBox ckbTerminateOnFatalErrors = new JCheckBox();
	private JCheckBox ckbDevelopmentInterface = new JCheckBox();
	private JCheckBox ckbQualityRendering = new JCheckBox();

//------------------------------
public GeneralOptionsPanel() {
//------------------------------
	jbInit();
}
//------------------------------
private void jbInit() {
//------------------------------
	for (int i = 0; DebugParam.getVerboseLevelIdent(DebugParam.getVerboseLevelName(i), -1) == i; i++)
		cbVerboseLevel.addItem(DebugParam.getVerboseLevelName(i));
	// The checkbox is greyed out when Const reports that the addition is not possible, but
	// setFields and accept still load and read it either way.
	ckbAutoSST.setEnabled(Const.getAutoSSTAdditionIsPossible());
	addRow("Automatic SST addition ", ckbAutoSST);
	addRow("Debug info ", ckbDebugInfo);
	// The loop above added the names of levels 0, 1, 2 and so on, for as long as
	// getVerboseLevelIdent, called with -1 as its second argument, maps each name back to its own
	// index. The list ends at the first level whose name does not map back.
	addRow("Verbose level ", cbVerboseLevel);
	addRow("Terminate on fatal errors ", ckbTerminateOnFatalErrors);
	addRow("Development interface ", ckbDevelopmentInterface);
	addRow("Quality rendering ", ckbQualityRendering);
}
//------------------------------
public void setFields(final GeneralOptions opt) {
//------------------------------
	options = opt;
	// Cleared here so that the isChanged methods report nothing until the next accept.
	changedAutoSST = false;
	changedInterface = false;
	changedQualityRendering = false;
	SrvGeneralOptions srv = opt.getSrvOptions();
	ClnGeneralOptions cln = opt.getClnOptions();
	ckbAutoSST.setSelected(srv.getAutoSSTAdditionEnabled());
	ckbDebugInfo.setSelected(srv.getDebugInfoEnable());
	// The combo holds names, not numbers, so the stored level is turned into its name to select
	// the matching item.
	cbVerboseLevel.setSelectedItem(DebugParam.getVerboseLevelName(srv.getVerboseLevel()));
	ckbTerminateOnFatalErrors.setSelected(srv.getTerminateOnFatalErrorsEnable());
	ckbDevelopmentInterface.setSelected(cln.getDevelopmentInterfaceEnabled());
	ckbQualityRendering.setSelected(cln.getQualityRenderingEnable());
}
//------------------------------
public void accept() {
//------------------------------
	SrvGeneralOptions srv = options.getSrvOptions();
	ClnGeneralOptions cln = options.getClnOptions();
	// The differences must be computed before the setters below overwrite the stored values;
	// computed after them, every flag would be false.
	changedAutoSST = srv.getAutoSSTAdditionEnabled() != ckbAutoSST.isSelected();
	changedInterface = cln.getDevelopmentInterfaceEnabled() != ckbDevelopmentInterface.isSelected();
	changedQualityRendering = cln.getQualityRenderingEnable() != ckbQualityRendering.isSelected();
	srv.setAutoSSTAdditionEnabled(ckbAutoSST.isSelected());
	srv.setDebugInfoEnable(ckbDebugInfo.isSelected());
	// The selected name is turned back into a level, with 0 passed as the second argument to
	// getVerboseLevelIdent.
	srv.setVerboseLevel(DebugParam.getVerboseLevelIdent((String)cbVerboseLevel.getSelectedItem(), 0));
	srv.setTerminateOnFatalErrorsEnable(ckbTerminateOnFatalErrors.isSelected());
	// The client options are saved under the same keys after the server ones, so they take the
	// same values.
	cln.setDebugInfoEnable(srv.getDebugInfoEnable());
	cln.setVerboseLevel(srv.getVerboseLevel());
	// Writing DebugParam's static fields applies the new debug flag and verbose level to the whole
	// process at once, not only to the options objects.
	DebugParam.debug = srv.getDebugInfoEnable();
	DebugParam.verboseLevel = srv.getVerboseLevel();
	// Fired only on a change, since each call tells the listeners to rebuild their interface.
	if (changedInterface)
		cln.setDevelopmentInterfaceEnabled(ckbDevelopmentInterface.isSelected());
	// Unlike the interface setting, quality rendering is written even when unchanged;
	// changedQualityRendering still tells whether it differed.
	cln.setQualityRenderingEnable(ckbQualityRendering.isSelected());
}
//------------------------------
public void reset() {
//------------------------------
	setFields(options);
}
//------------------------------
public GeneralOptions getOptions() {
//------------------------------
	return options;
}
//------------------------------
public boolean isChangedAutoSST() {
//------------------------------
	return changedAutoSST;
}
//------------------------------
public boolean isChangedInterface() {
//------------------------------
	return changedInterface;
}
//------------------------------
public boolean isChangedQualityRendering() {
//------------------------------
	return changedQualityRendering;
}
//------------------------------
public void requestFocus() {
//------------------------------
	ckbAutoSST.requestFocus();
}
}
