/*
 * Modal dialog whose public checkboxes and combo boxes the caller reads after it closes; `ok`
 * records whether OK or Cancel hid it. The three stage checkboxes share one listener that calls
 * `setEnablings`, which ties each choice widget to its checkbox. The constructor does not call
 * `setEnablings`, so enabled states match the checkboxes only after the caller calls it or a
 * checkbox is clicked.
 */
package ARTIST;

import CyvaVo.Thresholder;

import Recognizer.TraceRecognizer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog choosing the stages of IonogramRec: thresholder, edge extractor, trace recognizer
 * (with its parameters) and trace classification; ok tells if the user confirmed.
 */
public class SelectAlgorithms extends JDialog {
	/**
	 * Only the OK button sets this true, so closing the window any other way leaves the value from
	 * the last choice, false at first.
	 */
	public boolean ok = false;

	public JCheckBox ckbApplyThreshold = new JCheckBox("Apply thresholder");
	public JComboBox cbChooseThresholder = new JComboBox();
	public JCheckBox ckbApplyEdgeExtractor = new JCheckBox("Apply edge extractor");
	public JComboBox cbChooseEdgeExtractor = new JComboBox(EdgeExtractor.algorithms);
	public JCheckBox ckbAddSteepEdges = new JCheckBox("Add steep edges");
	public JCheckBox ckbApplyTraceRecognizer = new JCheckBox("Apply trace recognizer");
	public JComboBox cbChooseTraceRecognizer = new JComboBox();
	public JCheckBox ckbRepeatWithSteepEdges = new JCheckBox("Repeat with steep edges");
	public JCheckBox ckbApplyTraceClassificator = new JCheckBox("Apply trace classification");

	JButton btnRecognizerOptions = new JButton("Recognizer options...");
	JButton btnOK = new JButton("OK");
	JButton btnCancel = new JButton("Cancel");

	Thresholder thresholder;
	EdgeExtractor edgeExtractor;
	TraceRecognizer recognizer;

	public SelectAlgorithms(Thresholder thresholder, EdgeExtractor edgeExtractor,
	                        TraceRecognizer recognizer, Frame frame) {
		// The `true` makes the dialog modal, so `setVisible(true)` blocks the caller until OK or
		// Cancel hides it.
		super(frame, "Select algorithms", true);
		this.thresholder = thresholder;
		this.edgeExtractor = edgeExtractor;
		this.recognizer = recognizer;
		jbInit();
		pack();
		setLocationRelativeTo(frame);
	}

	private void jbInit() {
		// Zero rows with two columns lets the grid grow row by row, pairing each stage checkbox
		// with its choice.
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 2));
		panel.add(ckbApplyThreshold);        panel.add(cbChooseThresholder);
		panel.add(ckbApplyEdgeExtractor);    panel.add(cbChooseEdgeExtractor);
		// The empty label fills the left cell so "Add steep edges" sits under the edge extractor
		// choice.
		panel.add(new JLabel(""));           panel.add(ckbAddSteepEdges);
		panel.add(ckbApplyTraceRecognizer);  panel.add(cbChooseTraceRecognizer);
		panel.add(ckbRepeatWithSteepEdges);  panel.add(btnRecognizerOptions);
		panel.add(ckbApplyTraceClassificator);
		ActionListener enablings = new ActionListener() {
			public void actionPerformed(ActionEvent e) { setEnablings(); }
		};
		ckbApplyThreshold.addActionListener(enablings);
		ckbApplyEdgeExtractor.addActionListener(enablings);
		ckbApplyTraceRecognizer.addActionListener(enablings);
		btnRecognizerOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { recognizer.tuneParameters(); }
		});
		btnOK.addActionListener(new ActionListener() {
			// Hiding rather than disposing keeps the widgets readable afterwards and lets the
			// dialog be shown again with the same choices.
			public void actionPerformed(ActionEvent e) { ok = true; setVisible(false); }
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ok = false; setVisible(false); }
		});
		JPanel buttons = new JPanel();
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** Choices of a stage that is not applied are disabled */
	public void setEnablings() {
		cbChooseThresholder.setEnabled(ckbApplyThreshold.isSelected());
		cbChooseEdgeExtractor.setEnabled(ckbApplyEdgeExtractor.isSelected());
		ckbAddSteepEdges.setEnabled(ckbApplyEdgeExtractor.isSelected());
		cbChooseTraceRecognizer.setEnabled(ckbApplyTraceRecognizer.isSelected());
		ckbRepeatWithSteepEdges.setEnabled(ckbApplyTraceRecognizer.isSelected());
		// The options button is enabled only when a recognizer exists, so its listener cannot be
		// clicked into calling `tuneParameters` on null.
		btnRecognizerOptions.setEnabled(ckbApplyTraceRecognizer.isSelected() && recognizer != null);
	}
}
