/*
 * Swing panel that edits a CommOptions object in place. setFields loads the object into the
 * widgets and keeps a clone as a snapshot. Each numeric field is checked and clamped when it loses
 * focus or Enter is pressed. accept writes every widget back into the same object and compares it
 * with the snapshot, and the isChanged methods then report which settings differ. jbInit must
 * build the components before setFields writes into them, and the constructors keep that order
 * through init; which rows appear and which are enabled depends on flags from Const and on the
 * periodic-message checkbox.
 */
package IxreDor.Control;

import General.EventEnabledPanel;
import General.FC;
import General.PosIntegerField;
import General.StrUtil;

import Graph.Draw;

import IxreDor.Const;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 Panel for editing {@link CommOptions Communication Options}.
 */
public class CommOptionsPanel extends EventEnabledPanel {
//------------------------------

	private static final String NINES = "9999999999999999999";

	/**
	 * The limit's digit count sets the field's column width, and a prefix of NINES of that length
	 * is the field's placeholder text until setFields replaces it. NINES has 19 characters, so any
	 * limit whose string form is longer would make substring throw.
	 */
	private static final int MAX_QUEUE_SIZE = 1000;
	private static final int MAX_QUEUE_SIZE_DIGITS_QTY = FC.IntegerToString(MAX_QUEUE_SIZE).length();
	private static final String maxQueueSizeStrValue = NINES.substring(0, MAX_QUEUE_SIZE_DIGITS_QTY);

	/**
	 * Upper bound for the post-queue wait field, in ms; values above it are clamped down to it by
	 * checkNumericFieldValue.
	 */
	private static final int MAX_POST_QUEUE_WAIT = 1000000;
	private static final int MAX_POST_QUEUE_WAIT_DIGITS_QTY = FC.IntegerToString(MAX_POST_QUEUE_WAIT).length();
	private static final String maxPostQueueWaitStrValue = NINES.substring(0, MAX_POST_QUEUE_WAIT_DIGITS_QTY);

	// 30 Days in seconds:
	// 30.0*24.0*60.0*60.0 is a maximum in practical sence,
	// no point in 2^31-1
	private static final int MAX_SEND_PM_INTERVAL = 2592000;
	/**
	 * Width and placeholder are derived from MAX_SEND_PM_INTERVAL in the same way as for the queue
	 * size.
	 */
	private static final int MAX_SEND_PM_INTERVAL_DIGITS_QTY =
		FC.IntegerToString(MAX_SEND_PM_INTERVAL).length();
	private static final String maxSendPeriodicMessageIntervalStrValue =
		NINES.substring(0, MAX_SEND_PM_INTERVAL_DIGITS_QTY);

	/**
	 * Unlike the other numeric fields, whose lower bound is 1, this field accepts zero.
	 */
	private static final int MIN_UPLOAD_SST_TIMEOUT_MS = 0;
	private static final int MAX_UPLOAD_SST_TIMEOUT_MS = 99999;
	private static final int MAX_UPLOAD_SST_TIMEOUT_MS_DIGITS_QTY = FC.IntegerToString(MAX_UPLOAD_SST_TIMEOUT_MS).length();
	private static final String maxUploadSSTTimeoutStrValue = NINES.substring(0, MAX_UPLOAD_SST_TIMEOUT_MS_DIGITS_QTY);

	/**
	 Communication options instance, changes occur at that instance
	 */
	private CommOptions options = null;

	/**
	 A working copy of {@link #options}, each time clone operation is done, it used during {@link #accept} operation.
	 It helps recognize actual changes at original object
	 */
	private CommOptions prevOptions = null;

	/**
	 * Result of the last accept: true when the edited options no longer equal prevOptions.
	 * setFields clears it.
	 */
	private boolean changed = false;

	/**
	 * Fallback values for the four numeric fields. When a field holds non-digits or a value below
	 * its minimum, checkNumericFieldValue puts the matching value back. Focus-gained handlers
	 * refresh these from the field text, and focus-lost and Enter handlers store the checked
	 * result.
	 */
	private int prevQueueSize = 10;
	private int prevPostQueueWait = 100;
	private int prevSendPeriodicMessageInterval = 60;
	private int prevUploadSSTTimeout_ms = 0;
	/**
	 * Created in jbInit with three rows when the upload-timeout row is shown and two rows
	 * otherwise.
	 */
	private GridLayout gridLayout;

    //Component initialization
	private JPanel pnlUseBasicParser = new JPanel();
    private JLabel lblUseBasicParser = new JLabel();
    private JCheckBox ckbUseBasicParser = new JCheckBox();

    private JPanel pnlQueueSize = new JPanel();
    private JLabel lblQueueSize = new JLabel();
    private JTextField tfQueueSize = new JTextField();

    private JPanel pnlPostQueueWait = new JPanel();
    private JLabel lblPostQueueWait = new JLabel();
    private JTextField tfPostQueueWait = new JTextField();

    private JPanel pnlSendPeriodicMessage = new JPanel();
    private JLabel lblSendPeriodicMessage = new JLabel();
    private JCheckBox ckbSendPeriodicMessage = new JCheckBox();

    private JPanel pnlSendPeriodicMessageInterval = new JPanel();
    private JLabel lblSendPeriodicMessageInterval = new JLabel();
    private JTextField tfSendPeriodicMessageInterval = new JTextField();

	private JPanel pnlUploadSSTTimeout_ms = new JPanel();
	private JLabel lblUploadSSTTimeout_ms = new JLabel();
	private PosIntegerField tfUploadSSTTimeout_ms = new PosIntegerField();

    private JPanel pnlUseLocalTime = new JPanel();
    private JLabel lblUseLocalTime = new JLabel();
    private JCheckBox ckbUseLocalTime = new JCheckBox();
//------------------------------
public CommOptionsPanel() {
//------------------------------
	this(null);
}
//------------------------------
public CommOptionsPanel(final CommOptions opt) {
//------------------------------
	init(opt);
}
//------------------------------
public void setFields(final CommOptions opt) {
//------------------------------
	options = opt;
	// opt must not be null, since it is cloned here. The clone is the baseline that accept and
	// every isChanged method compare against, so reloading also clears any earlier change state.
	prevOptions = (CommOptions)(opt.clone());

	changed = false;
	// Both disabled checkboxes are cleared here rather than loaded from opt.
	ckbUseBasicParser.setSelected(false);

	setText(tfQueueSize, FC.IntegerToString(opt.getQueueSize()));
	// Clamps the loaded value into range and rewrites the text if needed. The returned value is
	// not stored, so the prev fallback fields keep their current values.
	checkNumericFieldValue(tfQueueSize, 1, MAX_QUEUE_SIZE, prevQueueSize);

	setText(tfPostQueueWait, FC.IntegerToString(opt.getPostQueueWait()));
	checkNumericFieldValue(tfPostQueueWait, 1, MAX_POST_QUEUE_WAIT, prevPostQueueWait);

	ckbSendPeriodicMessage.setSelected(opt.getSendPeriodicMessageEnable());
	setText(tfSendPeriodicMessageInterval, FC.IntegerToString(opt.getSendPeriodicMessageInterval()));
	checkNumericFieldValue(tfSendPeriodicMessageInterval, 1, MAX_SEND_PM_INTERVAL, prevSendPeriodicMessageInterval);

	setText(tfUploadSSTTimeout_ms, FC.IntegerToString(opt.getUploadSSTimeout_ms()));
	checkNumericFieldValue(tfUploadSSTTimeout_ms, MIN_UPLOAD_SST_TIMEOUT_MS, MAX_UPLOAD_SST_TIMEOUT_MS, prevUploadSSTTimeout_ms);

	ckbUseLocalTime.setSelected(false);

	// setEnablings runs last, so for the four panels it covers, its development-interface flag
	// decides their final enabled state.
	setSendPeriodicMessageEnablings();
	setEnablings();
}
//------------------------------
private void init(final CommOptions opt) {
//------------------------------
	jbInit();

	// With no options given, the fields keep the placeholder text set in jbInit, and options stays
	// null until setFields is called.
	if(opt != null) {
		setFields(opt);
	}
	requestFocus();
}
//------------------------------
private void jbInit() {
//------------------------------
	//                           <<< UseBasicParser controls >>>
	lblUseBasicParser.setEnabled(false);
	ckbUseBasicParser.setEnabled(false);
	lblUseBasicParser.setText("Use Basic Parser ");
	lblUseBasicParser.setLabelFor(ckbUseBasicParser);
	ckbUseBasicParser.setSelected(false);
	// Disabled checkboxes still share the common focus handlers, so focus is tracked through the
	// base panel.
	ckbUseBasicParser.addFocusListener(new FocusListener() {
		public void focusGained(final FocusEvent e) {
			common_focusGained(e);
		}
		public void focusLost(final FocusEvent e) {
			common_focusLost(e);
		}
	});
	pnlUseBasicParser.setToolTipText("Check if you want to use Basic Parser");
	pnlUseBasicParser.setLayout(new FlowLayout(FlowLayout.LEFT));
	pnlUseBasicParser.add(lblUseBasicParser, null);
	pnlUseBasicParser.add(ckbUseBasicParser, null);


	//                           <<< QueueSize controls >>>
	lblQueueSize.setText("Queue size ");
	lblQueueSize.setLabelFor(tfQueueSize);
	// Shows an all-nines placeholder as wide as the limit until setFields puts in a real value.
	tfQueueSize.setText(maxQueueSizeStrValue);
	tfQueueSize.setColumns(MAX_QUEUE_SIZE_DIGITS_QTY);
	tfQueueSize.setHorizontalAlignment(SwingConstants.RIGHT);
	tfQueueSize.setToolTipText("Queue size for Parser/Framer, has effect after reconnecting");
	tfQueueSize.addFocusListener(new FocusListener() {
		public void focusGained(final FocusEvent e) {
			tfQueueSize_focusGained(e);
		}
		public void focusLost(final FocusEvent e) {
			tfQueueSize_focusLost(e);
		}
	});
	// Enter in the field validates it at once and forwards the event to the base panel's external
	// listeners.
	tfQueueSize.addActionListener(new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
			tfQueueSize_actionPerformed(e); // process Enter pressing
		}
	});
	pnlQueueSize.setToolTipText("Queue size for Parser/Framer, has effect after reconnecting");
	pnlQueueSize.setLayout(new FlowLayout(FlowLayout.LEFT));
	pnlQueueSize.add(lblQueueSize, null);
	pnlQueueSize.add(tfQueueSize, null);


	//                           <<< PostQueueWait controls >>>
	lblPostQueueWait.setText("Post Queue Wait (in ms) ");
	lblPostQueueWait.setLabelFor(tfPostQueueWait);
	tfPostQueueWait.setText(maxPostQueueWaitStrValue);
	tfPostQueueWait.setColumns(MAX_POST_QUEUE_WAIT_DIGITS_QTY);
	tfPostQueueWait.setHorizontalAlignment(SwingConstants.RIGHT);
	tfPostQueueWait.setToolTipText("Slice wait period on post operation for Parser/Framer, has effect after reconnecting");
	tfPostQueueWait.addFocusListener(new FocusListener() {
		public void focusGained(final FocusEvent e) {
			tfPostQueueWait_focusGained(e);
		}
		public void focusLost(final FocusEvent e) {
			tfPostQueueWait_focusLost(e);
		}
	});
	tfPostQueueWait.addActionListener(new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
			tfPostQueueWait_actionPerformed(e); // process Enter pressing
		}
	});
	// The second setToolTipText call replaces this one, so only the later text is shown.
	pnlPostQueueWait.setToolTipText("Enter post queue wait in millisec");
	pnlPostQueueWait.setToolTipText("Slice wait period on post operation for Parser/Framer, has effect after reconnecting");
	pnlPostQueueWait.setLayout(new FlowLayout(FlowLayout.RIGHT));
	pnlPostQueueWait.add(lblPostQueueWait, null);
	pnlPostQueueWait.add(tfPostQueueWait, null);


	//                           <<< SendPeriodicMessage controls >>>
	lblSendPeriodicMessage.setText("Send Periodic Message ");
	lblSendPeriodicMessage.setLabelFor(ckbSendPeriodicMessage);
	ckbSendPeriodicMessage.setSelected(false);
	// Toggling the checkbox enables or disables the interval row to match it.
	ckbSendPeriodicMessage.addActionListener(new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
			ckbSendPeriodicMessage_actionPerformed(e);
		}
	});
	ckbSendPeriodicMessage.addFocusListener(new FocusListener() {
		public void focusGained(final FocusEvent e) {
			common_focusGained(e);
		}
		public void focusLost(final FocusEvent e) {
			common_focusLost(e);
		}
	});
	pnlSendPeriodicMessage.setToolTipText("Check if you want to send Periodic Message");
	pnlSendPeriodicMessage.setLayout(new FlowLayout(FlowLayout.LEFT));
	pnlSendPeriodicMessage.add(lblSendPeriodicMessage, null);
	pnlSendPeriodicMessage.add(ckbSendPeriodicMessage, null);


	//                           <<< SendPeriodicMessageInterval controls >>>
	lblSendPeriodicMessageInterval.setText("Set interval, in sec ");
	lblSendPeriodicMessageInterval.setLabelFor(tfSendPeriodicMessageInterval);
	tfSendPeriodicMessageInterval.setText(maxSendPeriodicMessageIntervalStrValue);
	tfSendPeriodicMessageInterval.setColumns(MAX_SEND_PM_INTERVAL_DIGITS_QTY);
	tfSendPeriodicMessageInterval.setHorizontalAlignment(SwingConstants.RIGHT);
	tfSendPeriodicMessageInterval.setToolTipText("Number of seconds between successive Periodic Messages");
	tfSendPeriodicMessageInterval.addFocusListener(new FocusListener() {
		public void focusGained(final FocusEvent e) {
			tfSendPeriodicMessageInterval_focusGained(e);
		}
		public void focusLost(final FocusEvent e) {
			tfSendPeriodicMessageInterval_focusLost(e);
		}
	});
	tfSendPeriodicMessageInterval.addActionListener(new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
			tfSendPeriodicMessageInterval_actionPerformed(e); // process Enter pressing
		}
	});
	pnlSendPeriodicMessageInterval.setToolTipText("Number of seconds between successive Periodic Messages");
	pnlSendPeriodicMessageInterval.setLayout(new FlowLayout(FlowLayout.LEFT));
	pnlSendPeriodicMessageInterval.add(lblSendPeriodicMessageInterval, null);
	pnlSendPeriodicMessageInterval.add(tfSendPeriodicMessageInterval, null);


	//                           <<< UploadSSTTimeout_ms controls >>>
	String uploadSSTTimeoutToolTip =
		new StringBuilder("Timeout, in ms, between two successive ").append(Const.getBulkSSTUploadPossible() ? "bulk" : "individual").append(" SST-uploads in command 'Upload All SSTs'").toString();
	lblUploadSSTTimeout_ms.setText(new StringBuilder(Const.getBulkSSTUploadPossible() ? "'Bulk Upload " : "'Upload ").append("SSTs' timeout, ms ").toString());
	lblUploadSSTTimeout_ms.setLabelFor(tfUploadSSTTimeout_ms);
	// PosIntegerField is used as a JTextField here, so it can go through the same setText and
	// checkNumericFieldValue helpers as the other fields.
	tfUploadSSTTimeout_ms.setText(maxUploadSSTTimeoutStrValue);
	tfUploadSSTTimeout_ms.setColumns(MAX_UPLOAD_SST_TIMEOUT_MS_DIGITS_QTY);
	tfUploadSSTTimeout_ms.setHorizontalAlignment(SwingConstants.RIGHT);
	tfUploadSSTTimeout_ms.setToolTipText(uploadSSTTimeoutToolTip);
	tfUploadSSTTimeout_ms.addFocusListener(new FocusListener() {
		public void focusGained(final FocusEvent e) {
			tfUploadSSTTimeout_ms_focusGained(e);
		}
		public void focusLost(final FocusEvent e) {
			tfUploadSSTTimeout_ms_focusLost(e);
		}
	});
	tfUploadSSTTimeout_ms.addActionListener(new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
			tfUploadSSTTimeout_ms_actionPerformed(e); // process Enter pressing
		}
	});
	pnlUploadSSTTimeout_ms.setToolTipText(uploadSSTTimeoutToolTip);
	pnlUploadSSTTimeout_ms.setLayout(new FlowLayout(FlowLayout.LEFT));
	pnlUploadSSTTimeout_ms.add(lblUploadSSTTimeout_ms, null);
	pnlUploadSSTTimeout_ms.add(tfUploadSSTTimeout_ms, null);


	//                           <<< UseLocalTime controls >>>
	lblUseLocalTime.setEnabled(false);
	ckbUseLocalTime.setEnabled(false);
	lblUseLocalTime.setText("Use Local Time ");
	lblUseLocalTime.setLabelFor(ckbUseLocalTime);
	ckbUseLocalTime.setSelected(false);
	ckbUseLocalTime.addFocusListener(new FocusListener() {
		public void focusGained(final FocusEvent e) {
			common_focusGained(e);
		}
		public void focusLost(final FocusEvent e) {
			common_focusLost(e);
		}
	});
	pnlUseLocalTime.setToolTipText("Check if you want to use 'Local Time' instead of 'Universal Time'");
	pnlUseLocalTime.setLayout(new FlowLayout(FlowLayout.LEFT));
	pnlUseLocalTime.add(lblUseLocalTime, null);
	pnlUseLocalTime.add(ckbUseLocalTime, null);


	// The upload-timeout panel is added only when Const allows it. The grid gains a third row to
	// hold it, and it stays hidden otherwise.
	if(Const.getUploadSSTTimeoutPossible()) {
		pnlUploadSSTTimeout_ms.setVisible(true);
		gridLayout = new GridLayout(3, 2);
	} else {
		pnlUploadSSTTimeout_ms.setVisible(false);
		gridLayout = new GridLayout(2, 2);
	}
	// GridLayout fills row by row, so queue size and the periodic-message checkbox share the first
	// row, post-queue wait and the interval share the second, and the upload timeout, if shown,
	// takes the first cell of the third.
	this.setLayout(gridLayout);
	this.add(pnlQueueSize);
	this.add(pnlSendPeriodicMessage);
	this.add(pnlPostQueueWait);
	this.add(pnlSendPeriodicMessageInterval);
	if(Const.getUploadSSTTimeoutPossible()) {
		this.add(pnlUploadSSTTimeout_ms);
	}

	// Sets the initial enabled state for the empty panel; setFields runs the same two steps again
	// after loading values.
	setSendPeriodicMessageEnablings();
	setEnablings();
}
//------------------------------
private void setSendPeriodicMessageEnablings() {
//------------------------------
	Draw.setEnabled(pnlSendPeriodicMessageInterval, ckbSendPeriodicMessage.isSelected());
}
//------------------------------
public void accept() {
//------------------------------
	options.setBasicParserEnable(ckbUseBasicParser.isSelected());
	// Text is read as left by the last focus-lost or Enter check. A field edited but never checked
	// before accept is read unchecked.
	options.setQueueSize(FC.StringToInteger(tfQueueSize.getText()));
	options.setPostQueueWait(FC.StringToInteger(tfPostQueueWait.getText()));
	options.setSendPeriodicMessageEnable(ckbSendPeriodicMessage.isSelected());
	options.setSendPeriodicMessageInterval(FC.StringToInteger(tfSendPeriodicMessageInterval.getText()));
	options.setUploadSSTimeout_ms(FC.StringToInteger(tfUploadSSTTimeout_ms.getText()));
	options.setUseLocalTimeEnable(ckbUseLocalTime.isSelected());

	// The result depends on CommOptions.equals, compared against the clone taken in setFields.
	// accept needs setFields to have run first, because options and prevOptions are otherwise
	// null.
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
public CommOptions getOptions() {
//------------------------------
	return options;
}
//------------------------------
public boolean isChangedUseBasicParser() {
//------------------------------
	return options.getBasicParserEnable() ^ prevOptions.getBasicParserEnable();
}
//------------------------------
public boolean isChangedQueueSize() {
	// Compares the edited object with the snapshot, so the answer reflects only what accept has
	// written since the last setFields or reset. For example, a queue size changed from 10 to 20
	// and accepted returns true.
	if(options.getQueueSize() != prevOptions.getQueueSize()) {
		return true;
	}
	return false;
}
//------------------------------
public boolean isChangedPostQueueWait() {
	// Like the other isChanged checks, this is true only when the accepted value differs from the
	// one loaded by setFields.
	if(options.getPostQueueWait() != prevOptions.getPostQueueWait()) {
		return true;
	}
	return false;
}
//------------------------------
public boolean isChangedSendPeriodicMessage() {
//------------------------------
	return options.getSendPeriodicMessageEnable() ^ prevOptions.getSendPeriodicMessageEnable();
}
//------------------------------
public boolean isChangedSendPeriodicMessageInterval() {
//------------------------------
	if(options.getSendPeriodicMessageInterval() != prevOptions.getSendPeriodicMessageInterval()) {
		// For the boolean settings, the XOR in the sibling methods gives the same answer: true
		// exactly when the two values differ.
		return true;
	}
	return false;
}
//------------------------------
public boolean isChangedUploadSSTTimeout_ms() {
//------------------------------
	if(options.getUploadSSTimeout_ms() != prevOptions.getUploadSSTimeout_ms()) {
		// Compares the upload timeout even when its row is hidden, because accept always writes
		// the field's value.
		return true;
	}
	return false;
}
//------------------------------
public boolean isChangedUseLocalTime() {
//------------------------------
	return options.getUseLocalTimeEnable() ^ prevOptions.getUseLocalTimeEnable();
}
//------------------------------
public void requestFocus() {
//------------------------------
	ckbUseBasicParser.requestFocus();
}
//------------------------------
private void setText(final JTextField tf, final String text) {
//------------------------------
	tf.setText(text);
	// Placing the caret at the end and then moving it to 0 selects the whole text, so typing
	// replaces it. Disabled fields only get their text set.
	if(tf.isEnabled()) {
		tf.setCaretPosition(text.length());
		tf.moveCaretPosition(0); // to begin
	}
}
//------------------------------
private int checkNumericFieldValue(final JTextField tf, final int minValue, final int maxValue, final int previous) {
//------------------------------
	int val = previous;
	// Marks that the field text must be rewritten with the returned value.
	boolean reset = false;

	// Only digit-only text is parsed. With minimum 1, maximum 1000 and previous 10: "500" returns
	// 500 and leaves the text alone; "0" returns 10; "5000" returns 1000; "12a" returns 10. Each
	// of the last three rewrites the field.
	if(StrUtil.isOnlyDigits(tf.getText())) {
		val = FC.StringToInteger(tf.getText());
		if(val < minValue) {
			val = previous;
			reset = true;
		} else if(val > maxValue) {
			val = maxValue;
			reset = true;
		}
	} else { // contains other characters
		reset = true;
	}
	if(reset) {
		tf.setText((new StringBuilder()).append(val).toString());
	}
	return val;
}
//------------------------------
private void common_actionPerformed(final ActionEvent e) {
//------------------------------
	generateExternal_actionPerformed(e);
}
//------------------------------
private void common_focusGained(final FocusEvent e) {
//------------------------------
	runFocusMonitor();
	// isFocused and runFocusMonitor come from EventEnabledPanel; every focus handler in this panel
	// ends up here or in common_focusLost.
	isFocused = true;
}
//------------------------------
private void common_focusLost(final FocusEvent e) {
//------------------------------
	isFocused = false;
}
//------------------------------
private void ckbSendPeriodicMessage_actionPerformed(final ActionEvent e) {
//------------------------------
	setSendPeriodicMessageEnablings();
}
//------------------------------
private void tfQueueSize_actionPerformed(final ActionEvent e) {
//------------------------------
	prevQueueSize = checkNumericFieldValue(tfQueueSize, 1, MAX_QUEUE_SIZE, prevQueueSize);
	// Validation runs before the event is forwarded, so listeners see the corrected text.
	common_actionPerformed(e);
}
//------------------------------
private void tfQueueSize_focusGained(final FocusEvent e) {
//------------------------------
	prevQueueSize = FC.StringToInteger(tfQueueSize.getText());
	common_focusGained(e);
}
//------------------------------
private void tfQueueSize_focusLost(final FocusEvent e) {
//------------------------------
	prevQueueSize = checkNumericFieldValue(tfQueueSize, 1, MAX_QUEUE_SIZE, prevQueueSize);
	common_focusLost(e);
}
//------------------------------
private void tfPostQueueWait_actionPerformed(final ActionEvent e) {
//------------------------------
	prevPostQueueWait = checkNumericFieldValue(tfPostQueueWait, 1, MAX_POST_QUEUE_WAIT, prevPostQueueWait);
	common_actionPerformed(e);
}
//------------------------------
private void tfPostQueueWait_focusGained(final FocusEvent e) {
//------------------------------
	prevPostQueueWait = FC.StringToInteger(tfPostQueueWait.getText());
	common_focusGained(e);
}
//------------------------------
private void tfPostQueueWait_focusLost(final FocusEvent e) {
//------------------------------
	prevPostQueueWait = checkNumericFieldValue(tfPostQueueWait, 1, MAX_POST_QUEUE_WAIT, prevPostQueueWait);
	common_focusLost(e);
}
//------------------------------
private void tfSendPeriodicMessageInterval_actionPerformed(final ActionEvent e) {
//------------------------------
	prevSendPeriodicMessageInterval = checkNumericFieldValue(tfSendPeriodicMessageInterval, 1, MAX_SEND_PM_INTERVAL, prevSendPeriodicMessageInterval);
	common_actionPerformed(e);
}
//------------------------------
private void tfSendPeriodicMessageInterval_focusGained(final FocusEvent e) {
//------------------------------
	prevSendPeriodicMessageInterval = FC.StringToInteger(tfSendPeriodicMessageInterval.getText());
	common_focusGained(e);
}
//------------------------------
private void tfSendPeriodicMessageInterval_focusLost(final FocusEvent e) {
//------------------------------
	prevSendPeriodicMessageInterval = checkNumericFieldValue(tfSendPeriodicMessageInterval, 1, MAX_SEND_PM_INTERVAL, prevSendPeriodicMessageInterval);
	common_focusLost(e);
}
//------------------------------
private void tfUploadSSTTimeout_ms_actionPerformed(final ActionEvent e) {
//------------------------------
	setUploadSSTTimeout();
	common_actionPerformed(e);
}
//------------------------------
private void tfUploadSSTTimeout_ms_focusGained(final FocusEvent e) {
//------------------------------
	prevUploadSSTTimeout_ms = FC.StringToInteger(tfUploadSSTTimeout_ms.getText());
	common_focusGained(e);
}
//------------------------------
private void tfUploadSSTTimeout_ms_focusLost(final FocusEvent e) {
//------------------------------
	setUploadSSTTimeout();
	common_focusLost(e);
}
//------------------------------
private void setUploadSSTTimeout() {
//------------------------------
	prevUploadSSTTimeout_ms = checkNumericFieldValue(tfUploadSSTTimeout_ms, MIN_UPLOAD_SST_TIMEOUT_MS, MAX_UPLOAD_SST_TIMEOUT_MS, prevUploadSSTTimeout_ms);
}
//------------------------------
private void setEnablings() {
//------------------------------
	final boolean developmentInterface = Const.getCP().getClnCP().getDevelopmentInterfaceEnabled();
	// The upload-timeout panel is not among these four, so the development-interface flag never
	// disables it.
	Draw.setEnabled(pnlQueueSize, developmentInterface);
	Draw.setEnabled(pnlSendPeriodicMessage, developmentInterface);
	Draw.setEnabled(pnlPostQueueWait, developmentInterface);
	Draw.setEnabled(pnlSendPeriodicMessageInterval, developmentInterface);
}
//------------------------------
} // end of CommOptionsPanel class
//------------------------------
