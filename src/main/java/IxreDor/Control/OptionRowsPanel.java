package IxreDor.Control;

import General.EventEnabledPanel;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 Options panel in two columns: each control has its label, right-aligned, to the left of it.
*/
public class OptionRowsPanel extends EventEnabledPanel {

//------------------------------
public OptionRowsPanel() {
//------------------------------
	setLayout(new GridLayout(0, 2, 10, 2));
	setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
}
//------------------------------
protected void addRow(String text, Component c) {
//------------------------------
	JLabel label = new JLabel(text, JLabel.RIGHT);
	// Links the label to its control for accessibility and mnemonics.
	label.setLabelFor(c);
	// Label and control are added as a pair. The two-column grid fills row by row, so a single
	// extra add would shift every later row.
	add(label);
	add(c);
}
}
