/*
 * Edits a ConnectionOptions object in place. setFields keeps a reference to it and a cloned
 * snapshot, fills each widget from it, and enables only the widgets that apply to the chosen link
 * type and to the terminal switch. accept writes every widget back into the same object and sets
 * changed when the result differs from the snapshot, and reset refills the widgets from that
 * object. setFields has to run first, because options starts null and accept and reset would fail
 * without it.
 */
package IxreDor.Control;

import General.FC;

import IxreDor.Const;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 Panel for editing {@link ConnectionOptions Connection Options}: the link type with its TCP/UDP
 or serial settings, and the terminal port.
*/
public class ConnectionOptionsPanel extends OptionRowsPanel {

	/**
	 * The live object that accept writes into, so the caller sees the edits through the reference
	 * it passed to setFields.
	 */
	private ConnectionOptions options = null;
	/**
	 * Snapshot taken in setFields and used as the baseline for the changed flag.
	 */
	private ConnectionOptions prevOptions = null;
	private boolean changed = false;

	private JComboBox<String> cbConnectionType = new JComboBox<String>(Const.CONNECTION_TYPE_NAMES);
	private JCheckBox ckbListenOnly = new JCheckBox();
	private JTextField tfIPAddress = new JTextField(15);
	private JTextField tfPort = new JTextField(6);
	private JCheckBox ckbConnectAsClient = new JCheckBox();
	private JTextField tfComName = new JTextField(8);
	private JTextField tfRate = new JTextField(8);
	private JCheckBox ckbHardwareFlowControl = new JCheckBox();
	private JCheckBox ckbTerminalEnabled = new JCheckBox();
	private JTextField tfTerminalPortName = new JTextField(8);
	private JTextField tfTerminalPortRate = new JTextField(8);
	private JTextField tfCheckCommunicationInterval = new JTextField(8);

//------------------------------
public ConnectionOptionsPanel() {
//------------------------------
	jbInit();
}
//------------------------------
public void setFields(final ConnectionOptions opt) {
//------------------------------
	options = opt;
	// Cloned so that the writes accept makes into opt do not also change the baseline.
	prevOptions = (ConnectionOptions)(opt.clone());
	changed = false;
	// The stored connection type is used directly as the combo index into
	// Const.CONNECTION_TYPE_NAMES.
	cbConnectionType.setSelectedIndex(opt.getConnectionType());
	ckbListenOnly.setSelected(opt.getListenOnlyEnabled());
	tfIPAddress.setText(opt.getIPAddress());
	tfPort.setText(FC.IntegerToString(opt.getPort()));
	ckbConnectAsClient.setSelected(opt.getConnectAsClientEnable());
	tfComName.setText(opt.getComName());
	tfRate.setText(FC.IntegerToString(opt.getRate()));
	ckbHardwareFlowControl.setSelected(opt.getHardwareFlowControlEnable());
	ckbTerminalEnabled.setSelected(opt.getTerminalEnabled());
	tfTerminalPortName.setText(opt.getTerminalPortName());
	tfTerminalPortRate.setText(FC.IntegerToString(opt.getTerminalPortRate()));
	tfCheckCommunicationInterval.setText(FC.IntegerToString(opt.getCheckCommunicationInterval()));
	// Called explicitly because setSelected on the checkbox does not fire its action listener, so
	// the terminal fields would otherwise keep a stale enabled state.
	setEnablings();
}
//------------------------------
private void jbInit() {
//------------------------------
	cbConnectionType.addActionListener(new ActionListener() {
		// Switching between the serial type and the network types changes which fields can be
		// edited.
		public void actionPerformed(final ActionEvent e) {
			setEnablings();
		}
	});
	ckbTerminalEnabled.addActionListener(new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
			setEnablings();
		}
	});
	addRow("Connection type ", cbConnectionType);
	addRow("Listen only ", ckbListenOnly);
	addRow("IP address ", tfIPAddress);
	addRow("Port ", tfPort);
	addRow("Connect as client ", ckbConnectAsClient);
	addRow("Serial port ", tfComName);
	addRow("Serial port rate ", tfRate);
	addRow("Hardware flow control ", ckbHardwareFlowControl);
	addRow("Terminal ", ckbTerminalEnabled);
	addRow("Terminal port ", tfTerminalPortName);
	addRow("Terminal port rate ", tfTerminalPortRate);
	addRow("Check communication interval, ms ", tfCheckCommunicationInterval);
}
//------------------------------
private void setEnablings() {
//------------------------------
	// Index 1 is the serial link, the others are network links.
	boolean serial = cbConnectionType.getSelectedIndex() == 1;
	tfIPAddress.setEnabled(!serial);
	tfPort.setEnabled(!serial);
	ckbConnectAsClient.setEnabled(!serial);
	tfComName.setEnabled(serial);
	tfRate.setEnabled(serial);
	ckbHardwareFlowControl.setEnabled(serial);
	// The terminal port fields follow the checkbox, whatever the link type.
	tfTerminalPortName.setEnabled(ckbTerminalEnabled.isSelected());
	tfTerminalPortRate.setEnabled(ckbTerminalEnabled.isSelected());
}
//------------------------------
public void accept() {
//------------------------------
	options.setConnectionType(cbConnectionType.getSelectedIndex());
	// Every field is written back, disabled ones included, so the settings of the unused link type
	// are kept as they were loaded.
	options.setListenOnlyEnabled(ckbListenOnly.isSelected());
	options.setIPAddress(tfIPAddress.getText().trim());
	options.setPort(FC.StringToInteger(tfPort.getText()));
	options.setConnectAsClientEnable(ckbConnectAsClient.isSelected());
	options.setComName(tfComName.getText().trim());
	options.setRate(FC.StringToInteger(tfRate.getText()));
	options.setHardwareFlowControlEnable(ckbHardwareFlowControl.isSelected());
	options.setTerminalEnabled(ckbTerminalEnabled.isSelected());
	options.setTerminalPortName(tfTerminalPortName.getText().trim());
	options.setTerminalPortRate(FC.StringToInteger(tfTerminalPortRate.getText()));
	options.setCheckCommunicationInterval(FC.StringToInteger(tfCheckCommunicationInterval.getText()));
	// The comparison is with the snapshot from the last setFields, not with the previous accept.
	// Because accept writes into options itself, a later reset reloads these accepted values and
	// takes them as the new baseline.
	changed = ! options.equals(prevOptions);
}
//------------------------------
public void reset() {
//------------------------------
	setFields(options);
}
//------------------------------
public boolean isChanged() {
//------------------------------
	return changed;
}
//------------------------------
public ConnectionOptions getOptions() {
//------------------------------
	return options;
}
//------------------------------
public void requestFocus() {
//------------------------------
	cbConnectionType.requestFocus();
}
}
