/*
 * Lays out the recognizer's parameters as label-control pairs in a two-column grid with OK and
 * Cancel below, and greys out the inputs that the current choices make irrelevant. The dialog
 * neither loads nor stores any parameter: its controls are public, so the caller fills them, shows
 * the dialog and, once it is hidden, reads them back when ok is true. Both buttons hide the
 * dialog, which ends the blocking setVisible(true) of this modal window.
 */
package EllaLia;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog with the tunable parameters of the Anna trace recognizer; ok tells if the user
 * confirmed.
 */
public class AnnaOptions extends JDialog {
    /**
     * Starts false and keeps the value from the last button press, since closing the window by its
     * frame goes through neither button.
     */
    public boolean ok = false;

    public JComboBox cbInitialState = new JComboBox(new String[] {
        "Histogramming", "Random", "Horizontal", "Vertical", "Chord" });
    /**
     * Except for the initial state list, the combo boxes start empty, so the caller has to add
     * their items before a choice can be made.
     */
    public JComboBox cbRotorModel = new JComboBox();
    public JComboBox cbDeadZone = new JComboBox();
    public JComboBox cbClusteringAlgorithm = new JComboBox();
    public JComboBox cbClosenessCriterion = new JComboBox();
    public JComboBox cbSegmentsBuilder = new JComboBox();
    public JComboBox cbSegmentCombining = new JComboBox();

    public JCheckBox ckbStepThroughEvolving = new JCheckBox("Step through evolving");
    public JCheckBox ckbWeightEnhancer = new JCheckBox("Weight enhances contribution");
    public JCheckBox ckbColorMatchEnhancer = new JCheckBox("Color match enhances contribution");
    public JCheckBox ckbAutoScheme = new JCheckBox("Automatic temperature adjusting");
    public JCheckBox ckbFixedNumSteps = new JCheckBox("Fixed number of steps");
    public JCheckBox ckbResolveConflictingLinks = new JCheckBox("Resolve conflicting links");
    public JCheckBox ckbSmoothTrace = new JCheckBox("Smooth traces");

    public JTextField tfStartRadius = new JTextField(6);
    public JTextField tfRadiusIncrements = new JTextField(6);
    public JTextField tfNearZone = new JTextField(6);
    public JTextField tfMidZone = new JTextField(6);
    public JTextField tfDeadZoneAngleLimit = new JTextField(6);
    public JTextField tfBetaAngleTerm = new JTextField(6);
    public JTextField tfAutoTempCoef = new JTextField(6);
    public JTextField tfStartTemperature = new JTextField(6);
    public JTextField tfStopTemperature = new JTextField(6);
    public JTextField tfStepsTemperature = new JTextField(6);
    public JTextField tfTerminatingEnergyChange = new JTextField(6);
    public JTextField tfDistanceAttenuationLaw = new JTextField(6);
    public JTextField tfLinkRangeX = new JTextField(6);
    public JTextField tfLinkRangeY = new JTextField(6);
    public JTextField tfMinFitForClusterConnecting = new JTextField(6);
    public JTextField tfFreqOverlapClustering = new JTextField(6);
    public JTextField tfSmootherLength = new JTextField(6);
    public JTextField tfMinTraceLength = new JTextField(6);
    public JTextField tfMaxTraceGaps = new JTextField(6);
    public JTextField tfSegmentConnectionThreshold = new JTextField(6);
    public JTextField tfAngleDistLambda = new JTextField(6);

    /**
     * Zero rows lets the grid grow to any number of rows; with two columns, each addRow call fills
     * exactly one row.
     */
    JPanel panelFields = new JPanel(new GridLayout(0, 2, 4, 2));
    JPanel panelButtons = new JPanel();
    JButton btnOK = new JButton("OK");
    JButton btnCancel = new JButton("Cancel");

    /**
     * The enablings are not set here; until setEnablings is called or one of its four controls
     * changes, every field stays enabled.
     */
    public AnnaOptions(Frame frame) {
        super(frame, "Anna trace recognizer options", true);
        jbInit();
        pack();
        setLocationRelativeTo(frame);
    }

    private void jbInit() {
        addRow("Initial state", cbInitialState);
        addRow("Start radius", tfStartRadius);
        addRow("Radius increments", tfRadiusIncrements);
        // An empty label keeps the checkbox in the input column; dropping it would shift every
        // following pair by one cell.
        addRow("", ckbStepThroughEvolving);
        addRow("Near zone", tfNearZone);
        addRow("Mid zone", tfMidZone);
        addRow("Dead zone", cbDeadZone);
        addRow("Dead zone angle limit", tfDeadZoneAngleLimit);
        addRow("Rotor model", cbRotorModel);
        addRow("Beta angle term", tfBetaAngleTerm);
        addRow("", ckbWeightEnhancer);
        addRow("", ckbColorMatchEnhancer);
        addRow("", ckbAutoScheme);
        addRow("Auto temperature coefficient", tfAutoTempCoef);
        addRow("Start temperature", tfStartTemperature);
        addRow("Stop temperature", tfStopTemperature);
        addRow("", ckbFixedNumSteps);
        addRow("Temperature steps", tfStepsTemperature);
        addRow("Terminating energy change", tfTerminatingEnergyChange);
        addRow("Distance attenuation law", tfDistanceAttenuationLaw);
        addRow("Clustering algorithm", cbClusteringAlgorithm);
        addRow("Closeness criterion", cbClosenessCriterion);
        addRow("Link range X", tfLinkRangeX);
        addRow("Link range Y", tfLinkRangeY);
        addRow("Min fit for cluster connecting", tfMinFitForClusterConnecting);
        addRow("", ckbResolveConflictingLinks);
        addRow("Max frequency overlap of clusters", tfFreqOverlapClustering);
        addRow("Segments builder", cbSegmentsBuilder);
        addRow("Segment combining", cbSegmentCombining);
        addRow("Smoother length", tfSmootherLength);
        addRow("Min trace length", tfMinTraceLength);
        addRow("Max trace gaps, %", tfMaxTraceGaps);
        addRow("Segment connection threshold", tfSegmentConnectionThreshold);
        addRow("Angle/distance lambda", tfAngleDistLambda);
        addRow("", ckbSmoothTrace);
        // One listener serves the four controls that setEnablings depends on; the other checkboxes
        // and the text fields change no enabling.
        ActionListener enablings = new ActionListener() {
            public void actionPerformed(ActionEvent e) { setEnablings(); }
        };
        cbDeadZone.addActionListener(enablings);
        cbRotorModel.addActionListener(enablings);
        ckbAutoScheme.addActionListener(enablings);
        ckbFixedNumSteps.addActionListener(enablings);
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { ok = true; setVisible(false); }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { ok = false; setVisible(false); }
        });
        panelButtons.add(btnOK);
        panelButtons.add(btnCancel);
        // The content pane of a JDialog uses BorderLayout by default, so these constraints place
        // the grid in the middle and the buttons below it.
        getContentPane().add(panelFields, BorderLayout.CENTER);
        getContentPane().add(panelButtons, BorderLayout.SOUTH);
    }

    /**
     * Label first, then the control, so the left column holds the text; the order of calls in
     * jbInit is the order shown on screen.
     */
    private void addRow(String label, JComponent c) {
        panelFields.add(new JLabel(label));
        panelFields.add(c);
    }

    /**
     * Fields that have no effect under the current choices are disabled.
     */
    public void setEnablings() {
        // Comparing from the constant's side means a null selection in an empty combo counts as
        // not none, which leaves the field enabled.
        tfDeadZoneAngleLimit.setEnabled(!Anna.DEAD_ZONE_NONE.equals(cbDeadZone.getSelectedItem()));
        // Without a rotor model, the beta and temperature fields are all disabled whatever the
        // checkboxes say.
        boolean evolving = !Anna.ROTOR_MODEL_NONE.equals(cbRotorModel.getSelectedItem());
        tfBetaAngleTerm.setEnabled(evolving);
        // Auto scheme and fixed steps each pick between fields: for example, with a rotor model
        // chosen, auto on and fixed off, the coefficient and the terminating energy change are
        // enabled while start, stop and step count are disabled.
        tfAutoTempCoef.setEnabled(evolving && ckbAutoScheme.isSelected());
        tfStartTemperature.setEnabled(evolving && !ckbAutoScheme.isSelected());
        tfStopTemperature.setEnabled(evolving && !ckbAutoScheme.isSelected());
        tfStepsTemperature.setEnabled(evolving && ckbFixedNumSteps.isSelected());
        tfTerminatingEnergyChange.setEnabled(evolving && !ckbFixedNumSteps.isSelected());
    }
}
