/*
 * Swing panel that edits a CastAwaySLOptions through a range text field and keep and high check
 * boxes. setFields loads the controls and keeps a cloned snapshot in prevOptions. accept writes
 * the controls back into the same options object and compares it with that snapshot, so setFields
 * must run, from the constructor or directly, before accept or the isChanged methods. The
 * keep_high table lists the allowed (keep, high) pairs; setEnablings moves the boxes onto an
 * allowed pair and disables a box whose toggle would leave the table. Enter in the range field,
 * and optionally check box clicks, go out as an ActionEvent with command "SET" and a CTRL_
 * modifier naming the control.
 */
package General;

import Graph.Draw;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class CastAwaySLPanel extends EventEnabledPanel{
public static final int 
	LAYOUT_HORIZONTAL = 0,
	LAYOUT_VERTICAL   = 1;
/**
 * 3 for a MAX_RANGE of 128; used as the range field's column count.
 */
private static final int 
	MAX_RANGE_DIGITS_QTY = FC.IntegerToString(CastAwaySLOptions.MAX_RANGE).length();
/**
 * "999" for three digits; jbInit shows it until setFields writes the real range.
 */
private static final String 
	maxRangeStrFillValue = "9999999999".substring(0, MAX_RANGE_DIGITS_QTY);

/**
 * Sent as the modifier of the forwarded event; -1 when the source is none of these controls.
 */
static final int
	CTRL_RANGE = 0,
	CTRL_KEEP  = 1,
	CTRL_HIGH  = 2;

private static final String 
	SHORT_RANGE_LABEL = "range, in SL",
	FULL_RANGE_LABEL  = "range, in spectral lines";

private CastAwaySLOptions options = null;
private CastAwaySLOptions prevOptions = null;
private boolean
	changed = false;
private int layout = LAYOUT_HORIZONTAL;
private boolean
	shortLabel = true,
	generateActionPerformedOnAllControls = false;
private Border border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray),"Cast away spectral lines",TitledBorder.CENTER,TitledBorder.TOP);
private FlowLayout
	flowLayout = new FlowLayout();
private GridLayout
	gridLayout = new GridLayout(2,1);
private JLabel lblRange = new JLabel(FULL_RANGE_LABEL);
private JTextField tfRange = new JTextField();
private JCheckBox
	ckbKeep = new JCheckBox("keep", true),
	ckbHigh = new JCheckBox("high spectral lines", true);

// [][]{keep, high}
// {0, 0} - cast away low SL
// {0, 1} - cast away high SL
// {1, 0} - keep low SL
// {1, 1} - keep high SL
private int[][] keep_high = new int[][]{
	{0, CastAwaySLOptions.LOW},
	{0, CastAwaySLOptions.HIGH},
	{1, CastAwaySLOptions.LOW},
	{1, CastAwaySLOptions.HIGH},
	};

/**
 * checkNewRange restores this value when the field text is not all digits.
 */
private int previousRange = -1;

//----------------------------------------------------
public CastAwaySLPanel(){
	this(null);
	}

public CastAwaySLPanel(CastAwaySLOptions options){
	this(options, null);
	}

/**
 * With a null table the default stays, which allows all four pairs.
 */
public CastAwaySLPanel(CastAwaySLOptions options, int[][] keep_high){
	if (keep_high != null){
		setKeepHigh(keep_high);
		}
	init(options);
	}

public void setKeepHigh(int[][] keep_high){
	this.keep_high = keep_high;
	}

public void setFields(CastAwaySLOptions options){
	this.options = options;
	// A separate copy, so accept's edits to options leave this snapshot unchanged.
	prevOptions = (CastAwaySLOptions)options.clone();

	actionEvent = null;
	
	previousRange = options.getRange();
	changed = false;
	setText(tfRange, FC.IntegerToString(options.getRange()));
	ckbKeep.setSelected(options.getKeepEnable());
	ckbHigh.setSelected(options.getHighEnable());

	// Runs after the boxes are set, so an options pair missing from keep_high is moved onto an
	// allowed one.
	setEnablings();
	}

public void setEnable(boolean flag){
	Draw.setEnabled(this, flag);
	if (flag){
		// Re-enabling alone could activate a box whose toggle gives a pair missing from keep_high.
		setEnablings();
		}
	}

private void setEnablings(){
	// Boxes map to 1 or 0, matching the table columns (CastAwaySLOptions.LOW is 0, HIGH is 1).
	int keep = (ckbKeep.isSelected()) ? 1 : 0;
	int high = (ckbHigh.isSelected()) ? 1 : 0;
	int keepQty = getKeepQty(keep);
	int highQty = getHighQty(high);

	// If no row has this keep value, keep flips, and high flips too if that still misses. Example:
	// table {{0,1},{1,1}} with keep 1 and high 0 gives keepQty 1 and highQty 0, so high flips to 1
	// and (1,1) is listed.
	if (keepQty == 0){
		keep = 1-keep;
		if (!existKeepHigh(keep, high)){
			high = 1-high;
			}
		}
	else if (highQty == 0){
		high = 1-high;
		if (!existKeepHigh(keep, high)){
			keep = 1-keep;
			}
		}
	else{
		// Both values of keep and of high occur, but not this pair. The order of preference is:
		// flip high if both keep values exist at the other high, then flip keep if both high
		// values exist at the other keep, then any single flip that lands in the table, and lastly
		// flip both.
		if (!existKeepHigh(keep, high)){
			if (existKeepHigh(0, 1-high) && existKeepHigh(1, 1-high)){
				high = 1-high;
				}
			else if (existKeepHigh(1-keep, 0) && existKeepHigh(1-keep, 1)){
				keep = 1-keep;
				}
			else if (existKeepHigh(keep, 1-high)){
				high = 1-high;
				}
			else if (existKeepHigh(1-keep, high)){
				keep = 1-keep;
				}
			else{
				keep = 1-keep;
				high = 1-high;
				}
			}
		}
	ckbKeep.setSelected(keep == 1);
	ckbHigh.setSelected(high == 1);

	// Usually a box is enabled only if flipping it alone gives a listed pair; when neither flip
	// does, keep stays enabled and high is disabled. In the example above (0,1) exists, so keep is
	// enabled, while high is disabled because (1,0) is absent.
	if (existKeepHigh(1-keep, high)){
		ckbKeep.setEnabled(true);
		ckbHigh.setEnabled(existKeepHigh(keep, 1-high));
		}
	else if (existKeepHigh(keep, 1-high)){
		ckbKeep.setEnabled(false);
		ckbHigh.setEnabled(true);
		}
	else{
		ckbKeep.setEnabled(true);
		ckbHigh.setEnabled(false);
		}
	}

/**
 * Counts rows whose keep column equals the argument; getHighQty does the same for column 1.
 */
private int getKeepQty(int keep){
	int qty = 0;
	for (int i=0; i<keep_high.length; i++){
		if (keep_high[i][0] == keep){
			qty++;
			}
		}
	return qty;
	}

private int getHighQty(int high){
	int qty = 0;
	for (int i=0; i<keep_high.length; i++){
		if (keep_high[i][1] == high){
			qty++;
			}
		}
	return qty;
	}

private boolean existKeepHigh(int keep, int high){
	boolean exist = false;
	for (int i=0; i<keep_high.length; i++){
		if (keep_high[i][0] == keep && keep_high[i][1] == high){
			exist = true;
			break;
			}
		}
	return exist;
	}

//============================== PRIVATE ===================================

private boolean init(CastAwaySLOptions options){
	boolean result = true;

	try{
		// jbInit must come first: it writes the fill text into the range field, which setFields
		// then overwrites.
		jbInit();
		if (options != null){
			setFields(options);
			}
		}
	catch (Exception ex){
		result = false;
		ex.printStackTrace();
		}
	return result;
	}

void jbInit() throws Exception{

	setLayout(flowLayout);
	setBorder(border);
	setLabel();
	tfRange.setPreferredSize(new Dimension(0, 18));
	tfRange.setColumns(2);
	tfRange.setColumns(MAX_RANGE_DIGITS_QTY);
	tfRange.setText("10");
	tfRange.setText(maxRangeStrFillValue);
	tfRange.setHorizontalAlignment(JTextField.RIGHT);
	tfRange.setToolTipText("Set range as number of spectral lines and push <enter>");
	tfRange.addFocusListener(new FocusListener() 
		{
		public void focusLost(FocusEvent e) 
			{
			tfRange_focusLost(e);
			}
		public void focusGained(FocusEvent e) 
			{
			tfRange_focusGained(e);
			}
		});
	tfRange.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			tfRange_actionPerformed(e);
			}
		});

	ckbKeep.setToolTipText("Check if you want to keep spectral lines");
	ckbKeep.addFocusListener(new FocusListener(){
		public void focusLost(FocusEvent e) 
			{
			common_focusLost(e);
			}
		public void focusGained(FocusEvent e) 
			{
			common_focusGained(e);
			}
		});
	ckbKeep.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			ckbKeep_actionPerformed(e);
			}
		});

	ckbHigh.setToolTipText("Check if you want to cast away/keep high spectral lines");
	ckbHigh.addFocusListener(new FocusListener(){
		public void focusLost(FocusEvent e) 
			{
			common_focusLost(e);
			}
		public void focusGained(FocusEvent e) 
			{
			common_focusGained(e);
			}
		});
	ckbHigh.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			ckbHigh_actionPerformed(e);
			}
		});

	setToolTipText("Here you set various options/parameters for Cast Away Spectral Lines options");

	add(tfRange, null);
	add(lblRange, null);
	add(ckbKeep, null);
	add(ckbHigh, null);
	}

//============================= PUBLIC =======================================

public void accept(){
	// The text is read as shown; checkNewRange rewrites invalid text only on Enter or focus loss.
	options.setRange(FC.StringToInteger(tfRange.getText()));
	options.setKeepEnable(ckbKeep.isSelected());
	options.setHighEnable(ckbHigh.isSelected());
	// Recomputed on each accept against the snapshot from the last setFields.
	changed = !options.equals(prevOptions);
	}

public boolean isChanged(){
	return changed;
	}

public CastAwaySLOptions getOptions(){
	return options;
	}

public boolean isChangedRange(){
	if (options.getRange() != prevOptions.getRange()){
		return true;
		}
	return false;
	}

public boolean isChangedHigh(){
	// True exactly when the two high flags differ.
	return options.getHighEnable() ^ prevOptions.getHighEnable();
	}

public void setShortLabelEnable(boolean value){
	if (value != shortLabel){
		shortLabel = value;
		setLabel();
		}
	}

private void setLabel(){
	if (shortLabel){
		lblRange.setText(SHORT_RANGE_LABEL);
		}
	else{
		lblRange.setText(FULL_RANGE_LABEL);
		}
	}

public void setLayoutType(int layout){
	if (layout == this.layout){
		return;
		}
	if (layout == LAYOUT_HORIZONTAL || layout == LAYOUT_VERTICAL){
		this.layout = layout;
		setLayout();
		}
	}

private void setLayout(){
	// Clears the old children, including the vertical layout's nested range panel, before
	// re-adding them in the new arrangement.
	removeAll();
	if (layout == LAYOUT_HORIZONTAL){
		setLayout(flowLayout);
		add(tfRange, null);
		add(lblRange, null);
		add(ckbKeep, null);
		add(ckbHigh, null);
		}
	else{
		// With two rows and three children GridLayout uses two columns: range panel and keep on
		// the first row, high on the second.
		setLayout(gridLayout);
		JPanel panel = new JPanel();
		panel.setBorder(null);
		FlowLayout flow = new FlowLayout();
		panel.setLayout(flow);
		panel.add(lblRange, null);
		panel.add(tfRange, null);
		add(panel, null);
		add(ckbKeep, null);
		add(ckbHigh, null);
		}
	}

protected void generateExternal_actionPerformed(ActionEvent e){
	String command = "SET";
	int modifier  = -1;
	if (e.getSource() == tfRange){
		modifier = CTRL_RANGE;
		}
	else if (e.getSource() == ckbKeep){
		modifier = CTRL_KEEP;
		}
	else if (e.getSource() == ckbHigh){
		modifier = CTRL_HIGH;
		}
	// The event's source is the panel itself, and the modifier identifies the control.
	actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, modifier);
	fireActionPerformed();
	}

// if true fire action performed on ckbKeep and ckbHigh selection
// if false NOT fire action performed on ckbKeep and ckbHigh selection
public void setGenerateActionPerformedOnAllControlsEnable(boolean flag){
	generateActionPerformedOnAllControls = flag;
	}

public void requestFocus(){
	tfRange.requestFocus();
	}

private void setText(JTextField tf, String text){
	tf.setText(text);
	// Caret at the end, then moved back to 0, selects the whole text so typing replaces it.
	tf.setCaretPosition(text.length());
	tf.moveCaretPosition(0);
	}

private void tfRange_actionPerformed(ActionEvent e){
	checkNewRange();
	generateExternal_actionPerformed(e);
	}

private void tfRange_focusGained(FocusEvent e){
	// Keeps the value at focus time so that non-digit text typed later reverts to it.
	previousRange = FC.StringToInteger(tfRange.getText());
	common_focusGained();
	}

private void tfRange_focusLost(FocusEvent e){
	checkNewRange();
	common_focusLost();
	}

/**
 * Examples with previousRange 10: "200" becomes "128", "1a" reverts to "10", "50" stays.
 */
private void checkNewRange(){
	int val = previousRange;
	boolean reset = false;
	if (StrUtil.isOnlyDigits(tfRange.getText())){
		if (tfRange.getText().length() > 0){
			val = FC.StringToInteger(tfRange.getText());
			reset = !CastAwaySLOptions.isLegalRange(val);
			if (reset){
				val = CastAwaySLOptions.getCorrectedRange(val, previousRange);
				}
			}
		else{
			reset = true;
			val = 0;
			}
		}
	else{
		reset = true;
		}
	if (reset){
		tfRange.setText(val+"");
		}
	// Re-reading the field keeps previousRange equal to what is now shown.
	previousRange = FC.StringToInteger(tfRange.getText());
	}

private void ckbKeep_actionPerformed(ActionEvent e){
	// Corrected before forwarding, so listeners see an allowed pair.
	setEnablings();
	// Box clicks are forwarded only when setGenerateActionPerformedOnAllControlsEnable turned this
	// on; Enter in the range field always is.
	if (generateActionPerformedOnAllControls){
		generateExternal_actionPerformed(e);
		}
	}

private void ckbHigh_actionPerformed(ActionEvent e){
	setEnablings();
	if (generateActionPerformedOnAllControls){
		generateExternal_actionPerformed(e);
		}
	}

private void common_focusGained(){
	common_focusGained(null);
	}

private void common_focusLost(){
	common_focusLost(null);
	}

private void common_focusGained(FocusEvent e){
	isFocused = true;
	runFocusMonitor();
	}

private void common_focusLost(FocusEvent e){
	// For the range field, checkNewRange has already run before this.
	isFocused = false;
	}

}
