package BRIRIRIX.Editors;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_FreqSelected;
import BRIRIRIX.Data.Program.FD_StartRange;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import CyvaVo.Station;
import General.Quantities.U_km;
import General.Util;
import IxreDor.Const;
import IxreDor.Control.GainHelper;
import IxreDor.Data.Program.FD_AutoGainControl;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_FineFreqStep;
import IxreDor.Data.Program.FD_FineStepMultiplexing;
import IxreDor.Data.Program.FD_FixedFreq;
import IxreDor.Data.Program.FD_FixedFreqRep;
import IxreDor.Data.Program.FD_InterPulsePeriod;
import IxreDor.Data.Program.FD_InterpulsePhaseSwitching;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_NumberOfFineSteps;
import IxreDor.Data.Program.FD_NumberOfIntegReps;
import IxreDor.Data.Program.FD_Polarizations;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Editors.ProgramEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Program editor for sounding programs.
 */
public class PEP_Sounding extends ProgramEditor {
   // ---- raw data format ----------------------------------------------
   private static final String FILE_EXT_RAW_DATA;

   /**
    * gh and persistentOptions are not set here, yet jbInit reads both while building the gain
    * controls, so they must be assigned before it is called.
    */
   private GainHelper gh;
   private PersistentStateOptions persistentOptions;
   /**
    * Starts from prevLinearCoarseFreqStep; jbInit shows it in tfCoarseFreqStep, so it must hold a
    * valid step before jbInit runs.
    */
   private int prevCoarseFreqStep = prevLinearCoarseFreqStep;
   /**
    * Initial value shown in tfDistance.
    */
   private int prevDistance = 0;
   /**
    * Controls registered through fieldParams.add are recorded here against a sounding operation
    * spec, keyed by a parameter name, a list of names or an int.
    */
   private FieldParams fieldParams =
      new FieldParams(new OpSpec_Sounding());
   /**
    * Evaluated once at construction, after the superclass constructor has run, so ts and
    * txSnapshot must already be set by then. cbTxStation lists these stations in this same order.
    */
   private Station[] legalTxStations = ts.getLegalTxStations(txSnapshot);
   /**
    * When true, cbTwinFreqsSelected is hidden and never registered with fieldParams. These three
    * hide flags are read while jbInit builds the controls, so they must hold their final values
    * before it runs.
    */
   private boolean hideTwinFreqInterface = true;
   /**
    * When true, the D-Spike box is hidden and left out of fieldParams.
    */
   private boolean hideDSpikerInterface = false;
   /**
    * When true, the ChipComp box is hidden and left out of fieldParams.
    */
   private boolean hideChipCompInterface = false;
   private Border borderSampledRanges = new TitledBorder(getEtchedBorder(),
                                                         " RANGES TO SAMPLE ");
   private Border borderFreqStepping = new TitledBorder(getEtchedBorder(),
                                                        " FREQUENCY STEPPING ");
   private Border borderPulseIntegration = new TitledBorder(getEtchedBorder(),
                                                            " PULSE REPEATS ");
   private Border borderSystemSettings = new TitledBorder(getEtchedBorder(),
                                                          " SYSTEM SETTINGS ");
   private Border borderDataProcessing = new TitledBorder(getEtchedBorder(),
                                                          " DATA PROCESSING ");
   private Border borderOutputFiles    = new TitledBorder(getEtchedBorder(),
                                                          " OUTPUT FILES ");
   /**
    * Zero rows with one column: the grid adds one row for each component added.
    */
   private GridLayout gridLayoutFreqSteppingLabels = new GridLayout(0, 1);
   private GridLayout gridLayoutFreqSteppingFields = new GridLayout(0, 1);
   private GridLayout gridLayoutFreqSteppingUnits = new GridLayout(0, 1);
   private GridLayout gridLayoutInfoFrequency = new GridLayout(0, 1);
   private GridLayout gridLayoutInfoRanges = new GridLayout(0, 1);
   private BorderLayout borderLayoutPulseIntegration =
      new BorderLayout(5, 5);
   private GridLayout gridLayoutPulseIntegrationLabels = new GridLayout(0, 1);
   private GridLayout gridLayoutPulseIntegrationFields = new GridLayout(0, 1);

   private JPanel pnlFreqStepping = new JPanel();
   private JPanel pnlInfoTimes = new JPanel();
   private JPanel pnlSampledRanges = new JPanel();
   private JPanel pnlPulseIntegration = new JPanel();
   private JPanel pnlSystemSettings = new JPanel();
   private JPanel pnlFreqSteppingLabels = new JPanel();
   private JPanel pnlFreqSteppingFields = new JPanel();
   private JPanel pnlFreqSteppingUnits = new JPanel();
   private JPanel pnlInfoFrequency = new JPanel();
   private JPanel pnlInfoRanges = new JPanel();
   private JPanel pnlRangeCoverageData = new JPanel();
   private JPanel pnlPulseIntegrationLabels = new JPanel();
   private JPanel pnlPulseIntegrationFields = new JPanel();
   private JComboBox cbFreqSteppingLaw = new JComboBox<>();
   private JLabel lblFreqSteppingLaw = new JLabel();
   private JLabel lblLowerFreqLimit = new JLabel();
   private JTextField tfLowerFreqLimit = new JTextField();
   private JLabel lblLowerFreqLimitUnits = new JLabel();
   private JLabel lblUpperFreqLimit = new JLabel();
   private JTextField tfUpperFreqLimit = new JTextField();
   private JLabel lblUpperFreqLimitUnits = new JLabel();
   private JLabel lblCoarseFreqStep = new JLabel();
   private JTextField tfCoarseFreqStep = new JTextField();
   private JLabel lblCoarseFreqStepUnits = new JLabel();
   private JLabel lblFixedFreq = new JLabel();
   private JTextField tfFixedFreq = new JTextField();
   private JLabel lblFixedFreqUnits = new JLabel();
   private JLabel lblFixedFreqRep = new JLabel();
   private JTextField tfFixedFreqRep = new JTextField();
   private JLabel lblFixedFreqRepUnits = new JLabel();
   private JLabel lblFineFreqStep = new JLabel();
   private JTextField tfFineFreqStep = new JTextField();
   private JLabel lblFineFreqStepUnits = new JLabel();
   private JLabel lblNumberOfFineSteps = new JLabel();
   private JComboBox cbNumberOfFineSteps = new JComboBox<>();
   private JLabel lblNumberOfFineStepsUnits = new JLabel();
   private JLabel lblMultiplexingFineSteps = new JLabel();
   private JComboBox cbMultiplexingFineSteps = new JComboBox<>();
   private JLabel lblMultiplexingFineStepsUnits = new JLabel();
   private JComboBox cbInterpulsePhaseSwitching = new JComboBox<>();
   private JLabel lblInterpulsePhaseSwitching = new JLabel();
   private JComboBox cbIntegratedRepeats = new JComboBox<>();
   private JLabel lblIntegratedRepeats = new JLabel();
   private JComboBox cbWaveform = new JComboBox<>();
   private JLabel lblWaveform = new JLabel();
   private JComboBox cbConstantGain = new JComboBox<>();
   private JButton btnConstantGain = new JButton();

   // Builds the editor's components, their listeners and the panel layout
   private void jbInit() {
      // One mutable Insets object is shared by three buttons as their margin, so changing it
      // through one button would change the others too.
      final Insets btnInsets = new Insets(0, 1, 0, 1);

      // These replace the titled borders built by the field initializers, so the panels show these
      // titles. The setBorder calls for pnlPulseIntegration and pnlSampledRanges come later in
      // this method and must stay after this reassignment.
      borderPulseIntegration =
         new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
         new Color(156, 156, 158)), " PULSE INTEGRATION ");
      borderSampledRanges =
         new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
         new Color(156, 156, 158)), " RANGE SAMPLING  ");
      String colon = ":";

      lblTrafficVolume.setText("DESC-to-BRIRIRIX volume ");
      lblTrafficVolumeVal.setText("80 packets = 100 kB");
      lblTrafficFlow.setText("DESC-to-BRIRIRIX flow ");
      lblTrafficFlowVal.setText("25 kbit/s");
      lblOnDiskVolume.setText("Exact on-disk volume");
      lblOnDiskVolumeVal.setText("129,250 KB");
      lblTrafficVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblTrafficFlowVal.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblTrafficVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblTrafficFlow.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblOnDiskVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblOnDiskVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblTrafficVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblTrafficFlowVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblTrafficVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblTrafficFlow.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblOnDiskVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblOnDiskVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);

      // Pulse Integration
      pnlPulseIntegrationLabels.setBorder(border1);
      // Freq Stepping
      lblFreqSteppingLaw.setOpaque(true);
      // Opaque so the label paints its own background.
      lblFreqSteppingLaw.setText("Freq Stepping Law" + colon);
      // The combo is filled before its listener is attached, so populating it cannot trigger
      // cbFreqSteppingLaw_actionPerformed.
      initSteppingLawComboBox();
      cbFreqSteppingLaw.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {cbFreqSteppingLaw_actionPerformed(e);}
      });
      // The stepping-law combo and the flex-list button share the F_STEPLAW key.
      fieldParams.add(cbFreqSteppingLaw, "F_STEPLAW");
      btnFlexListEditor.setBorder(border2);
      btnFlexListEditor.setVisible(false);
      btnFlexListEditor.setText("Flex freq");
      btnFlexListEditor.setToolTipText("Create/View/modify frequency list");
      btnFlexListEditor.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {btnFlexListEditor_actionPerformed(e);}
      });
      fieldParams.add(btnFlexListEditor, "F_STEPLAW");
      lblLowerFreqLimit.setText("Lower Freq Limit" + colon);
      // The field is as many columns wide as the largest allowed value has digits; a maximum of
      // 30000 would give 5 columns.
      tfLowerFreqLimit.setColumns(String.valueOf(FD_LowerFreqLimit.desc.getMaxValue()).length());
      tfLowerFreqLimit.setHorizontalAlignment(SwingConstants.RIGHT);
      // Lower and upper limits start at the descriptor's minimum and maximum, so a new program
      // covers the whole allowed range.
      tfLowerFreqLimit.setText(String.valueOf(FD_LowerFreqLimit.desc.getMinValue()));
      tfLowerFreqLimit.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfLowerFreqLimit_focusGained(e);}

         public void focusLost(FocusEvent e) {tfLowerFreqLimit_focusLost(e);}
      });
      tfLowerFreqLimit.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfLowerFreqLimit_actionPerformed(e);}
      });
      lblLowerFreqLimitUnits.setText(freqCoarseUnits.getNameSq());
      fieldParams.add(tfLowerFreqLimit, "LL");
      lblUpperFreqLimit.setText("Upper Freq Limit" + colon);
      tfUpperFreqLimit.setColumns(String.valueOf(FD_UpperFreqLimit.desc.getMaxValue()).length());
      tfUpperFreqLimit.setHorizontalAlignment(SwingConstants.RIGHT);
      tfUpperFreqLimit.setText(String.valueOf(FD_UpperFreqLimit.desc.getMaxValue()));
      tfUpperFreqLimit.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfUpperFreqLimit_focusGained(e);}

         public void focusLost(FocusEvent e) {tfUpperFreqLimit_focusLost(e);}
      });
      tfUpperFreqLimit.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfUpperFreqLimit_actionPerformed(e);}
      });
      lblUpperFreqLimitUnits.setText(freqCoarseUnits.getNameSq());
      fieldParams.add(tfUpperFreqLimit, "UU");

      lblCoarseFreqStep.setText("Coarse Freq Step" + colon);
      tfCoarseFreqStep.setColumns(String.valueOf(FD_CoarseFreqStep.desc.getMaxValue()).length());
      tfCoarseFreqStep.setHorizontalAlignment(SwingConstants.RIGHT);
      // The start value comes from prevCoarseFreqStep through the setText helper with the
      // descriptor and freqFineUnits, not from a literal.
      setText(tfCoarseFreqStep, prevCoarseFreqStep, FD_CoarseFreqStep.desc, freqFineUnits);
      tfCoarseFreqStep.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfCoarseFreqStep_focusGained(e);}

         public void focusLost(FocusEvent e) {tfCoarseFreqStep_focusLost(e);}
      });
      tfCoarseFreqStep.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfCoarseFreqStep_actionPerformed(e);}
      });
      lblCoarseFreqStepUnits.setText(freqCoarseUnits.getNameSq());
      fieldParams.add(tfCoarseFreqStep, "CFS");
      lblFixedFreq.setText("Fixed Frequency" + colon);
      tfFixedFreq.setColumns(String.valueOf(FD_FixedFreq.desc.getMaxValue()).length());
      tfFixedFreq.setHorizontalAlignment(SwingConstants.RIGHT);
      tfFixedFreq.setText("1000");
      tfFixedFreq.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfFixedFreq_focusGained(e);}

         public void focusLost(FocusEvent e) {tfFixedFreq_focusLost(e);}
      });
      tfFixedFreq.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfFixedFreq_actionPerformed(e);}
      });
      lblFixedFreqUnits.setText(freqCoarseUnits.getNameSq());
      fieldParams.add(tfFixedFreq, "FF");

      // Fixed Freq Repeats
      lblFixedFreqRep.setText("Fixed Freq Repeats" + colon);
      tfFixedFreqRep.setColumns(
         String.valueOf(FD_FixedFreqRep.desc.getMaxValue()).length());
      tfFixedFreqRep.setHorizontalAlignment(SwingConstants.RIGHT);
      tfFixedFreqRep.setText("20");
      tfFixedFreqRep.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfFixedFreqRep_focusGained(e);}

         public void focusLost(FocusEvent e) {tfFixedFreqRep_focusLost(e);}
      });
      tfFixedFreqRep.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfFixedFreqRep_actionPerformed(e);}
      });
      fieldParams.add(tfFixedFreqRep, "FF_REP");
      lblFineFreqStep.setText("Fine Freq Step" + colon);
      tfFineFreqStep.setColumns(String.valueOf(FD_FineFreqStep.desc.getMaxValue()).length());
      tfFineFreqStep.setHorizontalAlignment(SwingConstants.RIGHT);
      tfFineFreqStep.setText("50");
      tfFineFreqStep.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {tfFineFreqStep_focusGained(e);}

         public void focusLost(FocusEvent e) {tfFineFreqStep_focusLost(e);}
      });
      tfFineFreqStep.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {tfFineFreqStep_actionPerformed(e);}
      });
      lblFineFreqStepUnits.setText(freqFineUnits.getNameSq());
      fieldParams.add(tfFineFreqStep, "FFS");

      Util.initComboBox(cbNumberOfFineSteps, FD_NumberOfFineSteps.desc.getNames());
      lblNumberOfFineSteps.setText("Number of Fine Steps" + colon);
      cbNumberOfFineSteps.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {cbNumberOfFineSteps_actionPerformed(e);}
      });
      fieldParams.add(cbNumberOfFineSteps, "NFS");

      // "Fine Step Multiplexing"
      Util.initComboBox(cbMultiplexingFineSteps, FD_FineStepMultiplexing.desc.getNames());
      lblMultiplexingFineSteps.setText("Fine Step Multiplexing:  ");
      cbMultiplexingFineSteps.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Multiplexing only changes the derived program figures, so the listener just
            // recalculates them.
            calculateProgramChars();
         }
      });
      fieldParams.add(cbMultiplexingFineSteps, "MXFS");
      // Interpulse Phase Switching
      Util.initComboBox(cbInterpulsePhaseSwitching, FD_InterpulsePhaseSwitching.desc.getNames());
      lblInterpulsePhaseSwitching.setText("Interpulse Phase Switching" + colon);
      // No action listener is attached, so changing the phase-switching choice does not call
      // calculateProgramChars.
      fieldParams.add(cbInterpulsePhaseSwitching, "IPS");

      // Integrated Repeats
      Util.initComboBox(cbIntegratedRepeats, FD_NumberOfIntegReps.desc.getNames());
      lblIntegratedRepeats.setText("Number of Integrated Repeats:");
      cbIntegratedRepeats.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {calculateProgramChars();}
      });
      fieldParams.add(cbIntegratedRepeats, "N_LOOKS");

      // Wave Form
      Util.initComboBox(cbWaveform, FD_Waveform.desc.getNames());
      lblWaveform.setText("Wave Form" + colon);
      cbWaveform.addActionListener(new ActionListener() {
         // With auto IPP selected, the inter-pulse period is recomputed for the new waveform
         // first, so calculateProgramChars sees the updated period rather than the old one.
         public void actionPerformed(ActionEvent e) {
            // Calc auto Inter-Pulse Period
            if (ckbAutoIPPselection.isSelected()) {
               tfInterPulsePeriod.setText(String.valueOf(calcAutoIPP_rPulseUnits()));
            }
            calculateProgramChars();
         }
      });
      fieldParams.add(cbWaveform, "W");
      Util.initComboBox(cbAutogain, FD_AutoGainControl.desc.getNames());
      lblAutogain.setText("Auto Gain Control" + colon);
      cbAutogain.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbAutogain_actionPerformed(e);
         }
      });
      fieldParams.add(cbAutogain, "AGC");

      cbConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>"
                                    +"<BR>This gain will be applied to all data of the measurement"
                                    +"</HTML>");
      // Twelve entries show before the drop-down starts to scroll.
      cbConstantGain.setMaximumRowCount(12);
      // gh and persistentOptions are dereferenced here and in the Rx gain setup below, so both
      // must be assigned before jbInit runs. The gain names depend on whether operationOption is 1
      // and on the true-constant-gain display option.
      Util.initComboBox(cbConstantGain,
                        FD_ConstantGain.getNames(operationOption == 1,
                           persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));
      btnConstantGain.setText("Constant Gain"+colon);
      // An empty border removes the button frame so it reads like the labels in the same column.
      btnConstantGain.setBorder(new EmptyBorder(2, 4, 2, 4));
      btnConstantGain.setBackground(Util.changeMin(this.getBackground()));
      btnConstantGain.setMargin(btnInsets);
      // The tooltip describes the gain view currently shown and names the other view reached by a
      // left click.
      if (persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled())
         btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>"
                                    +"<BR>This gain will be applied to all data of the measurement"
                                    +"<BR>You see total constant gain values"
                                    +"<BR><B>Click left mouse button to see attenuation relative to"
                                    +"<BR>maximum possible total constant gain</B></HTML>");
      else
         btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>"
                                    +"<BR>This gain will be applied to all data of the measurement"
                                    +"<BR>You see attenuation relative to maximum possible constant gain"
                                    +"<BR><B>Click left mouse button to see total constant gain values</B></HTML>");
      btnConstantGain.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnConstantGain_actionPerformed(e);
         }
      });
      // Hovering re-enables the button if something disabled it, so the gain display can still be
      // switched.
      btnConstantGain.addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            if (!btnConstantGain.isEnabled()) {
               btnConstantGain.setEnabled(true);
            }

            // The button has an empty border and looks like a label; the blue foreground on hover
            // marks it as clickable.
            btnConstantGain.setForeground(Color.BLUE);
         }

         public void mouseExited(MouseEvent e) {
            btnConstantGain.setForeground(Color.BLACK);
         }
      });
      fieldParams.add(cbConstantGain, "CA");
      cbRxGain.setToolTipText("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>");
      Util.initComboBox(cbRxGain,
                        gh.getRxGainComboboxNames(persistentOptions.getShowTrueRxGainForSoundingProgramEnabled()));
      // Fixed-width font, so every character in the gain names takes the same width.
      cbRxGain.setFont(new Font("Courier", Font.BOLD, 12));
      cbRxGain.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbRxGain_actionPerformed(e);
         }
      });
      btnRxGain.setText("Rx Gain" + colon);
      btnRxGain.setBorder(new EmptyBorder(2, 4, 2, 4));
      btnRxGain.setBackground(Util.changeMin(this.getBackground()));
      btnRxGain.setMargin(btnInsets);
      if (persistentOptions.getShowTrueRxGainForSoundingProgramEnabled())
         btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
                                    +"<BR><BR>You see true receiver gain values,"
                                    +"<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB"
                                    +"<BR><BR><B>Click left mouse button to see attenuations relative to"
                                    +"<BR>maximum possible receiver gain</B></HTML>"));
      else
         btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
                                    +"<BR><BR>You see attenuations relative to maximum possible receiver gain"
                                    +"<BR><BR><B>Click left mouse button to see true receiver gain values,"
                                    +"<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>"));
      btnRxGain.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnRxGain_actionPerformed(e);
         }
      });
      // Same hover behaviour as the constant-gain button: re-enable, then colour cue.
      btnRxGain.addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            if (!btnRxGain.isEnabled()) {
               btnRxGain.setEnabled(true);
            }

            btnRxGain.setForeground(Color.BLUE);
         }

         public void mouseExited(MouseEvent e) {
            btnRxGain.setForeground(Color.BLACK);
         }
      });
      // Button and combo both use the RX_A key.
      fieldParams.add(btnRxGain, "RX_A");
      fieldParams.add(cbRxGain, "RX_A");
      String tooltip =
         "List all data processing steps (both in DESC and BRIRIRIX)";
      btnViewProcessChain.setToolTipText(tooltip);
      btnViewProcessChain.setText("View Process Chain");
      btnViewProcessChain.setMargin(btnInsets);
      btnViewProcessChain.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnViewProcessChain_actionPerformed(e);
         }
      });
      // Hovering re-enables this button too, but without the colour change.
      btnViewProcessChain.addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            if (!btnViewProcessChain.isEnabled()) {
               btnViewProcessChain.setEnabled(true);
            }
         }
      });
      fieldParams.add(btnViewProcessChain, 1000000);
      // Filled before the listener below is attached, so loading the names does not recalculate
      // anything through it.
      Util.initComboBox(cbPolarizations, FD_Polarizations.desc.getNames());
      lblPolarizations.setText("Polarizations" + colon);
      lblAntenna.setText("Antennas enabled:");
      cbPolarizations.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // While internalCbPolarizations is set, selection changes do not recalculate the
            // program figures.
            if (!internalCbPolarizations) calculateProgramChars();
         }
      });
      fieldParams.add(cbPolarizations, "POL");
      lblLabelPulsesPerFrequency.setText("Pulses/freq : CIT : total  ");
      lblDataPulsesPerFrequency.setText("128");
      lblLabelPulsesPerFrequency.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblDataPulsesPerFrequency.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblLabelTotalFrequencies.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblDataTotalFrequencies.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblLabelRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblDataRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblLabelCITTime.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblDataCITTime.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblLabelPulsesPerFrequency.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblDataPulsesPerFrequency.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblLabelTotalFrequencies.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblDataTotalFrequencies.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblLabelRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblDataRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblLabelCITTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblDataCITTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblLabelTotalFrequencies.setText("Total frequencies");
      lblDataTotalFrequencies.setText("150");
      lblLabelRunningTime.setText("Running Time");
      lblDataRunningTime.setText("2m 20s");
      lblLabelCITTime.setText("CIT time");
      lblDataCITTime.setText("10m 20s 10ms");

      pnlFreqStepping.setBorder(borderFreqStepping);
      pnlFreqStepping.setLayout(gridBagLayout2);
      pnlFreqSteppingLabels.setLayout(gridLayoutFreqSteppingLabels);
      pnlFreqSteppingFields.setLayout(gridLayoutFreqSteppingFields);
      pnlFreqSteppingUnits.setLayout(gridLayoutFreqSteppingUnits);
      // Zero rows and one column let gridLayout1 grow by one row per component.
      gridLayout1.setColumns(1);
      gridLayout1.setRows(0);
      pnlProcessing.setLayout(gridBagLayout3);
      pnlOutputFiles.setLayout(gridBagLayout7);
      ckbRFIM.setText("RFIM");
      ckbRFIM.setToolTipText("Check to apply Radio Frequency Interference Mitigation");
      ckbRFIM.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbRFIM_actionPerformed(e);
         }
      });
      fieldParams.add(ckbRFIM, 1);
      ckbApplyRFIMinDESC.setText("in FPGA");
      ckbApplyRFIMinDESC.setToolTipText("If available, perform RFIM in Preprocessor FPGA (hardware implementation)");
      ckbApplyRFIMinDESC.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbApplyRFIMinDESC_actionPerformed(e);
         }
      });
      fieldParams.add(ckbApplyRFIMinDESC, 0);
      // ckbReapplyRFIM starts hidden and is not registered with fieldParams. It is laid out in the
      // same cell as ckbApplyRFIMinDESC, which keeps the space while this box stays invisible.
      ckbReapplyRFIM.setVisible(false);
      ckbReapplyRFIM.setText("ReApply");
      ckbReapplyRFIM.setToolTipText("Reapply RFIM ");
      ckbReapplyRFIM.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbReapplyRFIM_actionPerformed(e);
         }
      });
      ckbCEQ.setText("CCEQ");
      ckbCEQ.setToolTipText("Check to apply Cross-Channel EQualizing");
      ckbCEQ.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbCEQ_actionPerformed(e);
         }
      });
      fieldParams.add(ckbCEQ, 7);

      ckbDeSpiker.setText("D-Spike");
      ckbDeSpiker.setToolTipText("Check to apply D-Spike");
      ckbDeSpiker.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbDeSpiker_actionPerformed(e);
         }
      });
      // A hidden D-Spike box is not added to fieldParams, so nothing fieldParams does to its
      // registered controls reaches it.
      if (hideDSpikerInterface) {
         ckbDeSpiker.setVisible(false);
      } else {
         fieldParams.add(ckbDeSpiker, 10);
      }
      ckbChipComp.setText("ChipComp");
      ckbChipComp.setToolTipText("Check to apply Chip Compression");
      ckbChipComp.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbChipComp_actionPerformed(e);
         }
      });
      // Same rule as D-Spike: hidden means unregistered.
      if (hideChipCompInterface) {
         ckbChipComp.setVisible(false);
      } else {
         fieldParams.add(ckbChipComp, 11);
      }
      ckbIonoReduction.setText("Clear data below MPA");
      ckbIonoReduction.setToolTipText(
            "<HTML>Data with amplitude \u2264 MPA will be lost,"
            +"<BR>which is not much of concern in most cases"
            +"<BR>Compression coefficient is 2-3 times better, and so,"
            +"<BR>it takes 2-3 times less space in DIDB</HTML>");
      ckbIonoReduction.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbIonoReduction_actionPerformed();
         }
      });
      fieldParams.add(ckbIonoReduction, "IONO_REDUC");
      lblPGH2ionogram.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      lblPGH2ionogram.setText("2-frequency PGH (5 kHz)");
      lblPGH2ionogram.setToolTipText(
         "<HTML>The following condition declare Precision Group Height mode:" +
         "<BR><UL><LI>" +
         "<FONT FACE=\"New Courier\" SIZE=\"4\">" +
         "<B>N</B>umber of <B>F</B>ine <B>S</B>teps (<B>NFS</B>) is <FONT SIZE=\"5\" COLOR=\"RED\"><B>2</B></FONT>" +
         "</FONT>, and</LI>" +
         "<LI><FONT FACE=\"New Courier\" SIZE=\"4\"><B>F</B>ine <B>F</B>requency <B>S</B>tep (<B>FFS</B>) is <FONT SIZE=\"5\" COLOR=\"RED\"><B>5</B></FONT> kHz</FONT>, and</LI>" +
         "<LI><FONT FACE=\"New Courier\" SIZE=\"4\"><B>C</B>oarse <B>F</B>requency <B>S</B>tep (<B>CFS</B>) is greater than <FONT SIZE=\"5\" COLOR=\"RED\"><B>10</B></FONT> kHz</FONT>" +
         "</LI></UL></HTML>");
      // A JLabel paints its background only when opaque, so this is needed for the attention
      // colour to show.
      lblPGH2ionogram.setOpaque(true);
      lblPGH2ionogram.setBackground(Const.ATTENTION_OP_BGCOLOR);
      lblPGH2ionogram.setForeground(Const.ATTENTION_OP_FGCOLOR);
      // Starts hidden. The tooltip gives the 2-frequency PGH conditions: 2 fine steps, a 5 kHz
      // fine step and a coarse step above 10 kHz.
      lblPGH2ionogram.setVisible(false);
      lblFinalProcStep.setText("Final Processing Step:");

      rbStandardSounding.setVisible(true);
      rbStandardSounding.setSelected(true);
      // Standard is selected before the three buttons join bgrpSoundingMode. ButtonGroup.add keeps
      // a selected button as the group's selection only if the group has none yet; a later
      // selected button would be deselected, so Standard must stay the only one selected before
      // grouping.
      rbStandardSounding.setText("Standard");
      rbStandardSounding.setToolTipText("Standard sounding, neither Oblique nor DPS-4 compatible");
      rbStandardSounding.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            rbStandardSounding_actionPerformed(e);
         }
      });
      fieldParams.add(rbStandardSounding, 0);
      rbOblique.setVisible(true);
      rbOblique.setText("Oblique");
      rbOblique.setToolTipText("Receiving transmitted signals from other station");
      rbOblique.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            rbOblique_actionPerformed(e);
         }
      });
      fieldParams.add(rbOblique, 0);
      rbCompatibleSounding.setVisible(true);
      rbCompatibleSounding.setText("Compatible");
      rbCompatibleSounding.setToolTipText("DPS-4 compatible sounding");
      rbCompatibleSounding.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            rbCompatibleSounding_actionPerformed(e);
         }
      });
      fieldParams.add(rbCompatibleSounding, 0);
      pnlSoundingMode.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      pnlSoundingMode.setBackground(new Color(180, 180, 180));
      pnlSoundingMode.add(rbStandardSounding);
      pnlSoundingMode.add(rbOblique);
      pnlSoundingMode.add(rbCompatibleSounding);

      // The group makes the three sounding modes mutually exclusive.
      bgrpSoundingMode.add(rbStandardSounding);
      bgrpSoundingMode.add(rbOblique);
      bgrpSoundingMode.add(rbCompatibleSounding);

      // The combo is cleared and refilled before its listener is attached, so loading the stations
      // never calls cbTxStation_actionPerformed. Item i is the URSI code of legalTxStations[i]; an
      // empty array leaves the combo with no items.
      cbTxStation.removeAllItems();
      for (int i = 0; i < legalTxStations.length; i++) {
         cbTxStation.addItem(legalTxStations[i].getUrsi());
      }

      cbTxStation.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbTxStation_actionPerformed(e);
         }
      });
      fieldParams.add(cbTxStation, 0);
      // The distance stays black instead of greyed while the field is disabled.
      tfDistance.setDisabledTextColor(Color.black);
      tfDistance.setHorizontalAlignment(SwingConstants.RIGHT);
      tfDistance.setText("" + prevDistance);
      tfDistance.setColumns(4);
      tfDistance.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {
            tfDistance_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfDistance_focusLost(e);
         }
      });
      tfDistance.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfDistance_actionPerformed(e);
         }
      });
      fieldParams.add(tfDistance, 0);
      ckbAutoDistance.setText("auto");
      ckbAutoDistance.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbAutoDistance_actionPerformed(e);
         }
      });
      fieldParams.add(ckbAutoDistance, 0);
      // Same as tfDistance: the delay stays readable when the field is disabled.
      tfSamplingDelay.setDisabledTextColor(Color.black);
      tfSamplingDelay.setHorizontalAlignment(SwingConstants.RIGHT);
      tfSamplingDelay.setText("0");
      tfSamplingDelay.setColumns(1);
      fieldParams.add(tfSamplingDelay, 0);
      ckbAutoSamplingDelay.setText("auto");
      ckbAutoSamplingDelay.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbAutoSamplingDelay_actionPerformed(e);
         }
      });
      fieldParams.add(ckbAutoSamplingDelay, 0);
      gridLayout5.setColumns(2);
      gridLayout5.setRows(3);
      gridLayout6.setColumns(2);
      gridLayout6.setRows(3);
      pnlIonogramOptions.setBorder(border4);
      pnlIonogramOptions.setLayout(borderLayout1);
      // A value of 0 outputs all ranges.
      tooltip = "Number of ranges to output, 0 means All Ranges";
      lblNumReducedRanges.setText("Select");
      lblNumReducedRanges.setToolTipText(tooltip);
      // The label, the field and the "best ranges" text all use the NRO key.
      fieldParams.add(lblNumReducedRanges, "NRO");
      tfNumReducedRanges.setToolTipText(tooltip);
      tfNumReducedRanges.setText("16"); // default
      tfNumReducedRanges.setColumns(3);
      tfNumReducedRanges.setHorizontalAlignment(SwingConstants.RIGHT);
      tfNumReducedRanges.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfNumReducedRanges_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfNumReducedRanges_focusLost(e);
         }
      });
      tfNumReducedRanges.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfNumReducedRanges_actionPerformed(e);
         }
      });
      fieldParams.add(tfNumReducedRanges, "NRO");
      lblRangesNum.setText("best ranges");
      fieldParams.add(lblRangesNum, "NRO");
      lblSearchWindow.setText("in window");
      lblSearchWindow.setToolTipText("Search window for strongest echo");
      fieldParams.add(lblSearchWindow, "BOT_RANGE");
      tfBottomRange.setToolTipText("Bottom value of search window");
      // The search window defaults to 110 to 250, in the kilometre units that lblSearchWindowUnits
      // shows.
      tfBottomRange.setText("110"); // default
      tfBottomRange.setColumns(4);
      tfBottomRange.setHorizontalAlignment(SwingConstants.RIGHT);
      tfBottomRange.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfBottomRange_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfBottomRange_focusLost(e);
         }
      });
      tfBottomRange.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfBottomRange_actionPerformed(e);
         }
      });
      fieldParams.add(tfBottomRange, "BOT_RANGE");
      lblToSearch.setText("to");
      fieldParams.add(lblToSearch, "TOP_RANGE");
      tfTopRange.setText("250"); // default
      tfTopRange.setToolTipText("Top value of search window");
      tfTopRange.setColumns(4);
      tfTopRange.setHorizontalAlignment(SwingConstants.RIGHT);
      tfTopRange.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfTopRange_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfTopRange_focusLost(e);
         }
      });
      tfTopRange.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfTopRange_actionPerformed(e);
         }
      });
      fieldParams.add(tfTopRange, "TOP_RANGE");
      lblSearchWindowUnits.setText(U_km.get().getNameSq());
      fieldParams.add(lblSearchWindowUnits, "TOP_RANGE");
      ckbFreqOverride.setText("from latest ionogram");
      fieldParams.add(ckbFreqOverride, "AUTO_DRIFT");
      pnlDriftOptions.setBorder(border6);
      pnlDriftOptions.setLayout(gridBagLayout6);
      // pnlDriftOptions starts hidden. In pnlProcessing it spans column 2, rows 1 to 3, the same
      // cells used by pnlIonogramOptions and pnlPGH2ionogram; GridBagLayout skips hidden
      // components, but visible ones placed there overlap.
      pnlDriftOptions.setVisible(false);
      // The station-problem label and button share their cells with lblTxStation and cbTxStation;
      // they start hidden so the normal station controls take the space.
      lblTxStationProblem.setVisible(false);

      lblTxStationProblem.setText("UDD-file problem");
      // Opaque so the hazard background colour is painted.
      lblTxStationProblem.setOpaque(true);
      lblTxStationProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
      lblTxStationProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
      btnTxStationProblem.setVisible(false);

      btnTxStationProblem.setToolTipText(
         "Push to substitute with UNKNOWN station");
      btnTxStationProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
      btnTxStationProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
      btnTxStationProblem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnTxStationProblem_actionPerformed(e);
         }
      });
      fieldParams.add(btnTxStationProblem, 0);
      cbTxStationModel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbTxStationModel_actionPerformed(e);
         }
      });
      fieldParams.add(cbTxStationModel, 0);
      // Shares its cell with cbTxStationModel and starts hidden so the model combo is what shows.
      btnTxStationModelProblem.setVisible(false);

      btnTxStationModelProblem.setToolTipText(
         "Push to set consistent model");
      btnTxStationModelProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
      btnTxStationModelProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
      btnTxStationModelProblem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            btnTxStationModelProblem_actionPerformed(e);
         }
      });
      fieldParams.add(btnTxStationModelProblem, 0);

      pnlDriftOptions.add(lblNumReducedRanges,
                          new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0
                                                 , GridBagConstraints.WEST
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 5, 0, 5)
                                                 , 0, 0));
      pnlDriftOptions.add(tfNumReducedRanges,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 0, 0, 0)
                                                 , 0, 0));
      pnlDriftOptions.add(lblSearchWindow,
                          new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0
                                                 , GridBagConstraints.WEST
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 5, 0, 0)
                                                 , 0, 0));
      pnlDriftOptions.add(tfBottomRange,
                          new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.EAST
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 0, 0, 0)
                                                 , 0, 0));
      pnlDriftOptions.add(lblToSearch,
                          new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER
                                                 , GridBagConstraints.NONE
                                                 , new Insets(0, 5, 0, 5)
                                                 , 0, 0));
      pnlDriftOptions.add(tfTopRange,
                          new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST
                                                 , GridBagConstraints.NONE
                                                 , new Insets(0, 0, 0, 0)
                                                 , 0, 0));

      // Filled before its listener is attached, so cbDataProduct_actionPerformed does not fire
      // during loading.
      initDataProduct();
      cbDataProduct.setToolTipText("Choose Data Product");
      cbDataProduct.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbDataProduct_actionPerformed(e);
         }
      });
      fieldParams.add(cbDataProduct, 1000000);
      fieldParams.add(lblFinalProcStep, 1000000);
      ckbSaveProductFile.setText("Save product data");
      ckbSaveProductFile.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbSaveProductFile_actionPerformed(e);
         }
      });
      fieldParams.add(ckbSaveProductFile, "DONT_SAVE_PRODUCT");
      Util.initComboBox(cbTwinFreqsSelected, FD_FreqSelected.NAMES);
      cbTwinFreqsSelected.setToolTipText(normalTooltipForTwinFreqsSelected);
      cbTwinFreqsSelected.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbTwinFreqsSelected_actionPerformed(e);
         }
      });
      // Same rule: a hidden twin-frequency combo is not registered under SEL_FREQS.
      if (hideTwinFreqInterface) {
         cbTwinFreqsSelected.setVisible(false);
      } else {
         fieldParams.add(cbTwinFreqsSelected, "SEL_FREQS");
      }
      // The checkbox text includes the raw-data file extension.
      ckbSaveRawData.setText("Save " + FILE_EXT_RAW_DATA + " data");
      ckbSaveRawData.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbSaveRawData_actionPerformed(e);
         }
      });
      fieldParams.add(ckbSaveRawData, "SAVE_RAW_DATA");
      cbFileFormat.setToolTipText("Choose Product File Format for chosen Data Process");
      cbFileFormat.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbFileFormat_actionPerformed(e);
         }
      });
      fieldParams.add(cbFileFormat, "FILE_FORMAT");
      cbBinFormat.setToolTipText("Choose Databin Format for chosen Data Process and Product File Format");
      cbBinFormat.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbBinFormat_actionPerformed(e);
         }
      });
      fieldParams.add(cbBinFormat, "BIN_FORMAT");
      // gridLayout6 has 3 rows and 2 columns; the six telemetry labels added below fill it as
      // three label/value pairs.
      pnlInfoTelemetry.setLayout(gridLayout6);
      ckbRadioSilence.setText("Radio Silent");
      ckbRadioSilence.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {ckbRadioSilence_actionPerformed(e);}
      });
      fieldParams.add(ckbRadioSilence, "TM");
      pnlSampledRanges.setBorder(borderSampledRanges);
      pnlSampledRanges.setLayout(gridBagLayout5);
      pnlPulseIntegrationLabels.setLayout(gridLayoutPulseIntegrationLabels);
      pnlPulseIntegrationFields.setLayout(gridLayoutPulseIntegrationFields);
      // COMPOSE <PULSE INTEGRATION> PANEL
      pnlPulseIntegrationLabels.add(lblIntegratedRepeats);
      pnlPulseIntegrationLabels.add(lblInterpulsePhaseSwitching);
      pnlPulseIntegrationFields.add(cbIntegratedRepeats);
      pnlPulseIntegrationFields.add(cbInterpulsePhaseSwitching);
      pnlPulseIntegration.setBorder(borderPulseIntegration);
      pnlPulseIntegration.setLayout(borderLayoutPulseIntegration);
      pnlPulseIntegration.add(pnlPulseIntegrationFields, BorderLayout.CENTER);
      pnlPulseIntegration.add(pnlPulseIntegrationLabels, BorderLayout.WEST);
      // Created as GridLayout(0, 1); setColumns(2) below takes effect at layout time, so the two
      // labels sit side by side as one label/value row.
      pnlInfoFrequency.setLayout(gridLayoutInfoFrequency);
      pnlInfoFrequency.setBorder(new EmptyBorder(0, 4, 4, 0));
      pnlInfoFrequency.add(lblLabelTotalFrequencies, null);
      pnlInfoFrequency.add(lblDataTotalFrequencies, null);
      gridLayoutInfoFrequency.setColumns(2);
      pnlInfoRanges.setLayout(gridLayoutInfoRanges);
      pnlInfoRanges.setBorder(new EmptyBorder(0, 4, 4, 0));
      pnlInfoRanges.add(lblRangeCoverage, null);
      pnlInfoRanges.add(pnlRangeCoverageData, null);
      pnlRangeCoverageData.add(lblRangeCoverageData, null);
      pnlRangeCoverageData.add(lblRangeOutOf, null);
      pnlRangeCoverageData.add(lblRadarRangeData, null);
      // Two columns here as well: the range-coverage label, then its data panel.
      gridLayoutInfoRanges.setColumns(2);
      pnlInfoTimes.setBorder(new EmptyBorder(0, 6, 6, 0));
      pnlInfoTimes.add(lblLabelPulsesPerFrequency, null);
      pnlInfoTimes.add(lblDataPulsesPerFrequency, null);
      pnlInfoTimes.add(lblLabelCITTime, null);
      pnlInfoTimes.add(lblDataCITTime, null);
      pnlInfoTimes.add(lblLabelRunningTime, null);
      pnlInfoTimes.add(lblDataRunningTime, null);
      // The layout is set after the labels are added, which works because GridLayout needs no
      // constraints. With 3 rows fixed, GridLayout uses (6 + 3 - 1) / 3 = 2 columns, giving
      // pulses, CIT time and running time as label/value pairs in add order.
      pnlInfoTimes.setLayout(gridLayout5);
      pnlInfoTelemetry.add(lblTrafficVolume);
      pnlInfoTelemetry.add(lblTrafficVolumeVal);
      pnlInfoTelemetry.add(lblTrafficFlow);
      pnlInfoTelemetry.add(lblTrafficFlowVal);
      pnlInfoTelemetry.add(lblOnDiskVolume);
      pnlInfoTelemetry.add(lblOnDiskVolumeVal);
      pnlProcessing.setBorder(borderDataProcessing);
      pnlOutputFiles.setBorder(borderOutputFiles);
      pnlSystemSettings.setBorder(borderSystemSettings);
      pnlSystemSettings.setLayout(gridBagLayout4);

      // Column 0 holds labels, column 1 fields and column 2 units. Row 5 is left for the
      // frequency-override controls added further down.
      pnlFreqStepping.add(lblFreqSteppingLaw, new GridBagConstraints(0, 0, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblLowerFreqLimit, new GridBagConstraints(0, 1, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblUpperFreqLimit, new GridBagConstraints(0, 2, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblCoarseFreqStep, new GridBagConstraints(0, 3, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFixedFreq, new GridBagConstraints(0, 4, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFixedFreqRep, new GridBagConstraints(0, 6, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblNumberOfFineSteps, new GridBagConstraints(0, 7, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFineFreqStep, new GridBagConstraints(0, 8, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblMultiplexingFineSteps, new GridBagConstraints(0, 9, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));

      pnlFreqStepping.add(cbFreqSteppingLaw, new GridBagConstraints(1, 0, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfLowerFreqLimit, new GridBagConstraints(1, 1, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfUpperFreqLimit, new GridBagConstraints(1, 2, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfCoarseFreqStep, new GridBagConstraints(1, 3, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfFixedFreq, new GridBagConstraints(1, 4, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfFixedFreqRep, new GridBagConstraints(1, 6, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(cbNumberOfFineSteps, new GridBagConstraints(1, 7, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(tfFineFreqStep, new GridBagConstraints(1, 8, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(cbMultiplexingFineSteps, new GridBagConstraints(1, 9, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      // The flex-list button takes the units column of the stepping-law row.
      pnlFreqStepping.add(btnFlexListEditor, new GridBagConstraints(2, 0, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));

      pnlFreqStepping.add(lblLowerFreqLimitUnits, new GridBagConstraints(2, 1, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblUpperFreqLimitUnits, new GridBagConstraints(2, 2, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblCoarseFreqStepUnits, new GridBagConstraints(2, 3, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFixedFreqUnits, new GridBagConstraints(2, 4, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFixedFreqRepUnits, new GridBagConstraints(2, 6, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblNumberOfFineStepsUnits, new GridBagConstraints(2, 7, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblFineFreqStepUnits, new GridBagConstraints(2, 8, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      pnlFreqStepping.add(lblMultiplexingFineStepsUnits, new GridBagConstraints(2, 9, 1, 1, 0.4, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
      lblStartRange.setText("Start Range" + colon);
      lblStartRangeUnits.setText(distUnits.getNameSq());
      // Start and end ranges default to 12 and 48, and the range step to 1, all in distUnits.
      tfStartRange.setText("12");
      tfStartRange.setColumns(String.valueOf(FD_StartRange.desc.getMaxValue()).length());
      tfStartRange.setHorizontalAlignment(SwingConstants.CENTER);
      tfStartRange.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfStartRange_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfStartRange_focusLost(e);
         }
      });
      tfStartRange.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfStartRange_actionPerformed(e);
         }
      });
      fieldParams.add(tfStartRange, "START_RANGE");
      cbStartRangeSimple.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbStartRangeSimple_actionPerformed(e);
         }
      });
      // cbStartRangeSimple is registered under three keys at once: START_RANGE, END_RANGE and IPP.
      fieldParams.add(cbStartRangeSimple, new String[]{"START_RANGE",
                      "END_RANGE",
                      "IPP"});
      cbNumberOfSamplesSimple.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cbNumberOfSamplesSimple_actionPerformed(e);
         }
      });
      lblEndRange.setText("End Range:");
      lblEndRangeUnits.setText(distUnits.getNameSq());
      tfEndRange.setColumns(String.valueOf(FD_EndRange.desc.getMaxValue()).length());
      tfEndRange.setHorizontalAlignment(SwingConstants.CENTER);
      tfEndRange.setText("48");
      tfEndRange.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfEndRange_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfEndRange_focusLost(e);
         }
      });
      tfEndRange.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfEndRange_actionPerformed(e);
         }
      });
      fieldParams.add(tfEndRange, "END_RANGE");
      lblRangeStep.setText("Range Step" + colon);
      lblRangeStepUnits.setText(distUnits.getNameSq());
      tfRangeStep.setText("1");
      tfRangeStep.setHorizontalAlignment(SwingConstants.CENTER);
      tfRangeStep.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {
            tfRangeStep_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfRangeStep_focusLost(e);
         }

      });
      tfRangeStep.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfRangeStep_actionPerformed(e);
         }
      });
      fieldParams.add(tfRangeStep, "RANGE_STEP");
      // Auto IPP starts selected; the lines below read this state, so the IPP field starts
      // read-only and its units label disabled. Keep this call before them.
      ckbAutoIPPselection.setSelected(true);
      ckbAutoIPPselection.setText("auto");
      ckbAutoIPPselection.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ckbAutoIPPselection_actionPerformed(e);
         }
      });
      fieldParams.add(ckbAutoIPPselection, "IPP");
      lblInterPulsePeriod.setText("Inter-Pulse Period:");
      lblInterPulsePeriodUnits.setText(FD_InterPulsePeriod.desc.getExtUnits().getNameSq());
      lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());
      // Placeholder period; while auto IPP is on, a waveform change overwrites it with the
      // computed value.
      tfInterPulsePeriod.setText("1");
      tfInterPulsePeriod.setHorizontalAlignment(SwingConstants.CENTER);
      tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
      tfInterPulsePeriod.addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
            tfInterPulsePeriod_focusGained(e);
         }

         public void focusLost(FocusEvent e) {
            tfInterPulsePeriod_focusLost(e);
         }
      });
      tfInterPulsePeriod.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tfInterPulsePeriod_actionPerformed(e);

         }
      });
      fieldParams.add(tfInterPulsePeriod, "IPP");

      lblRadarRangeData.setText("unknown");
      lblRangeCoverage.setText("Range coverage");
      lblRangeCoverageData.setText("unknown");
      lblRangeCoverage.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblRadarRangeData.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblRangeCoverageData.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblRangeOutOf.setFont(BRIRIRIX_Constants.INFO_FONT);
      lblRangeCoverage.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblRangeCoverageData.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblRangeOutOf.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblRadarRangeData.setForeground(BRIRIRIX_Constants.INFO_COLOR);
      lblTxStationModel.setOpaque(true);

      pnlSampledRanges.add(lblStartRangeSimple,      new GridBagConstraints(0, 1, 2, 1, 0.2, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      pnlSampledRanges.add(lblNumberOfSamplesSimple, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 5, 0, 0), 0, 0));
      pnlSampledRanges.add(cbStartRangeSimple,       new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSampledRanges.add(cbNumberOfSamplesSimple,  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSampledRanges.add(lblStartRangeSimpleUnits, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 5, 0, 5), 0, 0));
      pnlSampledRanges.add(lblNumberOfSamplesUnits,  new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 5, 0, 5), 0, 0));
      pnlSampledRanges.add(lblInterPulsePeriod,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 5, 0, 5), 0, 0));
      pnlSampledRanges.add(ckbAutoIPPselection,      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 0, 0, 0), 0, 0));
      pnlSampledRanges.add(tfInterPulsePeriod,       new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),0, 0));
      pnlSampledRanges.add(lblInterPulsePeriodUnits, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE      , new Insets(0, 5, 0, 5), 0, 0));
      pnlOutputFiles.add(ckbSaveProductFile, new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pnlOutputFiles.add(ckbSaveRawData, new GridBagConstraints(1, 0, 1, 1, 0.7, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pnlOutputFiles.add(cbFileFormat, new GridBagConstraints(0, 1, 1, 1, 0.3, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlOutputFiles.add(cbBinFormat, new GridBagConstraints(1, 1, 1, 1, 0.7, 0.0
                                            , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(btnConstantGain, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbConstantGain, new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
      pnlSystemSettings.add(lblAutogain, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbAutogain, new GridBagConstraints(1, 1, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
      pnlSystemSettings.add(btnRxGain, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbRxGain, new GridBagConstraints(1, 2, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));

      pnlSystemSettings.add(lblWaveform, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbWaveform, new GridBagConstraints(1, 3, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
      pnlSystemSettings.add(lblPolarizations, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbPolarizations, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
      pnlSystemSettings.add(lblAntenna, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(pnlAntennaSelector, new GridBagConstraints(4, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 5), 0, 0));

      pnlSystemSettings.add(ckbRadioSilence, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pnlSystemSettings.add(pnlSoundingMode, new GridBagConstraints(1, 5, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

      pnlSystemSettings.add(lblTxStation, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbTxStation, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // Same cell as lblTxStation; whichever of the two is visible fills it.
      pnlSystemSettings.add(lblTxStationProblem, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      // Same cell as cbTxStation.
      pnlSystemSettings.add(btnTxStationProblem, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSystemSettings.add(lblDistance, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(tfDistance, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSystemSettings.add(lblkm, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
      pnlSystemSettings.add(ckbAutoDistance, new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(lblTxStationModel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(cbTxStationModel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // Same cell as cbTxStationModel.
      pnlSystemSettings.add(btnTxStationModelProblem, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSystemSettings.add(lblSamplingDelay, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlSystemSettings.add(tfSamplingDelay, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlSystemSettings.add(lblSamplingDelay_km, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      pnlSystemSettings.add(ckbAutoSamplingDelay, new GridBagConstraints(5, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

      // Fills row 5 of the frequency-stepping grid, between Fixed Frequency in row 4 and Fixed
      // Freq Repeats in row 6.
      pnlFreqStepping.add(lblFreqOverride, new GridBagConstraints(0, 5, 2, 1, 0.1, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      pnlFreqStepping.add(ckbFreqOverride, new GridBagConstraints(1, 5, 2, 1, 0.1, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlDriftOptions.add(lblRangesNum,
                          new GridBagConstraints(2, 0, 3, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 5, 0, 0)
                                                 , 0, 0));
      pnlPGH2ionogram.add(lblPGH2ionogram);
      pnlProcessing.add(ckbRFIM, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                    , new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(ckbApplyRFIMinDESC, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                    , new Insets(0, 0, 0, 0), 0, 0));
      // Same cell as ckbApplyRFIMinDESC; only the visible one takes the space.
      pnlProcessing.add(ckbReapplyRFIM, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                    , new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(ckbCEQ, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(cbTwinFreqsSelected, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(ckbDeSpiker, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(ckbChipComp, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlProcessing.add(btnViewProcessChain, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
      pnlProcessing.add(cbDataProduct, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlProcessing.add(pnlIonogramOptions, new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      pnlProcessing.add(pnlDriftOptions, new GridBagConstraints(2, 1, 1, 3, 0.1, 0.1
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 3), 0, 0));
      pnlProcessing.add(pnlPGH2ionogram,     new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pnlIonogramOptions.add(ckbIonoReduction, BorderLayout.NORTH);
      pnlDriftOptions.add(lblSearchWindowUnits,
            new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
                  , GridBagConstraints.CENTER
                  , GridBagConstraints.NONE
                  , new Insets(0, 5, 0, 3)
                  , 0, 0));

      // Two columns. The left holds frequency stepping, frequency info, sampled ranges, range
      // info, pulse integration and time info; the right holds system settings, processing, output
      // files and telemetry. No component starts in rows 4 and 5.
      setLayout(gridBagLayout1);
      add(pnlSystemSettings,    new GridBagConstraints(1, 0, 1, 2, 0.0, 0.1
                                    ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      add(pnlProcessing,        new GridBagConstraints(1, 2, 1, 2, 0.0, 0.1
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
      add(pnlOutputFiles,       new GridBagConstraints(1, 6, 1, 3, 0.0, 0.1
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
      add(pnlFreqStepping,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));
      add(pnlPulseIntegration,  new GridBagConstraints(0, 6, 1, 3, 0.0, 0.3
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 8), 0, 0));
      add(pnlInfoTelemetry,  new GridBagConstraints(1, 9, 1, 2, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 10), 0, 0));
      add(pnlInfoTimes, new GridBagConstraints(0, 9, 1, 3, 0.0, 0.1
                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 8), 0, 0));
      add(pnlInfoFrequency,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
      add(pnlInfoRanges,        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
      add(pnlSampledRanges,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.2
                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 8), 0, 0));
      // Runs last so the enabled state of every control matches the selections, defaults and
      // visibility set above; moving it earlier would leave later settings unaccounted for.
      refreshEnabledControls();
   }
}
