package BRIRIRIX.Editors;
import BRIRIRIX.Data.Program.FD_FreqSelected;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_Sounding;

import CyvaVo.DigisondeModel;
import General.FC;
import General.IllegalDataFieldException;
import General.StrUtil;
import IxreDor.Const;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.FD_AutoGainControl;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_FixedFreq;
import IxreDor.Data.Program.FD_FixedFreqRep;
import IxreDor.Data.Program.FD_Polarizations;
import IxreDor.Editors.DataProcessingEditorDialog;
import IxreDor.Editors.ProgramEditor;
import IxreDor.IxreDor_ControlPar;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Program editor for the sounding operation. Field enabling goes through fieldParams, which is
 * built for an OpSpec_Sounding.
 */
public class PEP_Sounding extends ProgramEditor {
	  public static final DigisondeModel[] TX_MODELS = DigisondeModel.getTxModels();

	  /**
	   * Indexed by process index (from getProcIndByCbInd), then by format index. The bin-names
	   * table adds a third level for the binary version.
	   */
	  private static final String[][] DATA_PROCESSES_FORMATS_NAMES;
	  private static final boolean[][] DATA_PROCESSES_FORMATS_LIMITED_USAGE;
	// Format//Binary File Format Version
	  private static final String[][][] DATA_PROCESSES_FORMAT_BIN_NAMES;
	  /**
	   * Slot positions in the 8-element unchained-steps array built by setAllProcFromFields.
	   */
	  private static final int RFIM_POS;
	  private static final int CEQ_APPL_POS;
	  private static final int DESPIKER_POS;
	  private static final int TWIN_FREQ_POS;
	  private static final int CHIP_COMP_POS;
	  private IxreDor_ControlPar cp;
	  /**
	   * Linear and logarithmic stepping each remember their last valid step, so switching law does
	   * not carry one law's value into the other.
	   */
	  private int prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP;
	  private int prevLogarithmicCoarseFreqStep = 1;
	  private int prevCoarseFreqStep = prevLinearCoarseFreqStep;
	  private int minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
	  private int maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
	  private int prevFixedFreq = 1000;
	  private int prevFixedFreqRep = 20;
	  private int prevDistance = 0;
	  private F_Waveform prevWaveform = new F_Waveform();
	  private int polarizations;
	  private AllDataProcessing allProc;
	  private FieldParams fieldParams = new FieldParams(new OpSpec_Sounding());
	  private boolean hideTwinFreqInterface = true;

	  private JComboBox cbFreqSteppingLaw = new JComboBox();
	  private JTextField tfCoarseFreqStep = new JTextField();
	  private JTextField tfFixedFreq = new JTextField();
	  private JTextField tfFixedFreqRep = new JTextField();
	  private JComboBox cbWaveform = new JComboBox();
	  private JComboBox cbAutogain = new JComboBox();
	  private JComboBox cbRxGain = new JComboBox();
	  private JComboBox cbTxStationModel = new JComboBox(TX_MODELS);

	  private JTextField tfDistance = new JTextField();
	  private JCheckBox ckbAutoSamplingDelay = new JCheckBox();
	  private JLabel lblLabelRunningTime = new JLabel();
	  private DataProcessingEditorDialog allDataProcEditorDialog;
	  private JLabel lblPolarizations = new JLabel();
	  private JComboBox cbPolarizations = new JComboBox();
	  private JComboBox cbDataProduct = new JComboBox();
	  private JComboBox cbFileFormat = new JComboBox();
	  private JComboBox cbBinFormat = new JComboBox();
	  private JCheckBox ckbRFIM = new JCheckBox();
	  private JCheckBox ckbApplyRFIMinDESC = new JCheckBox(); // Do Preproc RFIM in DESC
	  private JCheckBox ckbReapplyRFIM = new JCheckBox();
	  private JCheckBox ckbCEQ = new JCheckBox();
	  private JCheckBox ckbDeSpiker = new JCheckBox();
	  private JCheckBox ckbChipComp = new JCheckBox();
	  private JCheckBox ckbSaveRawData = new JCheckBox();
	  private JComboBox cbTwinFreqsSelected = new JComboBox();
	  private String normalTooltipForTwinFreqsSelected = "Choose frequencies: main, main+15kHz, main-15KHz or all three";
	  private String warningTooltipForTwinFreqsSelected = "(ATT: Transmitting is OFF) Choose frequencies: main, main+15kHz, main-15KHz or all three";

	  private JPanel pnlIonogramOptions = new JPanel();
	  private JPanel pnlDriftOptions = new JPanel();
	  private JCheckBox ckbFreqOverride = new JCheckBox();
	  
// Tx: passive mode
	  private JCheckBox ckbRadioSilence = new JCheckBox();

// RX (active/passive): mode selection  
// Active mode: standard/oblique sounding
// Passive mode: radio silence/oblique receiver
	  private JRadioButton rbStandardSounding = new JRadioButton();
	  private JRadioButton rbOblique = new JRadioButton();
	  
	  /**
	   * Per-process memory of the chosen format and, per format, the chosen binary version.
	   * Switching data product restores these choices.
	   */
	  private int[] formatIndex; // current format// Format//Binary File Format Version for all Data Processes
	  private int[][] binIndex;
	  private boolean[] limitedUsageFormats; // limited usage format// Format//Binary File Format Version
	  /**
	   * Set while a combo is cleared and refilled, so the listeners ignore the events those calls
	   * fire.
	   */
	  private transient boolean internalCbPolarizations;
	  private transient boolean internalFileBinComboCall;
	  private transient boolean initDataProductComboBox;

	  private void tfCoarseFreqStep_focusLost(FocusEvent e) {
	    if (cbFreqSteppingLaw.getSelectedIndex() == 0) {
	      prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep,
						      FD_CoarseFreqStep.desc,
						      freqCoarseUnits,
						      minCoarseFreqStep,
						      maxCoarseFreqStep,
						      prevCoarseFreqStep);
	      // Linear steps are checked against the step field's units and range. Logarithmic steps
	      // are checked as a bare integer.
	      prevLinearCoarseFreqStep = prevCoarseFreqStep;
	    } else if (cbFreqSteppingLaw.getSelectedIndex() == 1) {
	      prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep,
						      minCoarseFreqStep,
						      maxCoarseFreqStep,
						      prevCoarseFreqStep);
	      prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
	    }
	    common_focusLost(e);
	    calculateProgramChars();
	  }
	  private void tfFixedFreq_actionPerformed(ActionEvent e) {
		    prevFixedFreq = checkNumericFieldValue(tfFixedFreq,
		    					   FD_FixedFreq.desc,
		    					   freqCoarseUnits,
		    					   (int) FD_FixedFreq.desc.getMinValue(),
		    					   (int) FD_FixedFreq.desc.getMaxValue(),
		    					   prevFixedFreq);
		    common_actionPerformed(e);
		  }

		  private void tfFixedFreq_focusGained(FocusEvent e) {
		    // Keeps the value present on entry as the fallback if the edited text fails
		    // validation.
		    prevFixedFreq = getFromTextField(tfFixedFreq, FD_FixedFreq.desc, freqCoarseUnits);
		    common_focusGained(e);
		  }

		  private void tfFixedFreq_focusLost(FocusEvent e) {
		    prevFixedFreq = checkNumericFieldValue(tfFixedFreq,
		    					   FD_FixedFreq.desc,
		    					   freqCoarseUnits,
		    					   (int) FD_FixedFreq.desc.getMinValue(),
		    					   (int) FD_FixedFreq.desc.getMaxValue(),
		    					   prevFixedFreq);
		    common_focusLost(e);
		  }
	  private void tfFixedFreqRep_actionPerformed(ActionEvent e) {
	    prevFixedFreqRep = checkNumericFieldValue(tfFixedFreqRep,
	    					      (int) FD_FixedFreqRep.desc.getMinValue(),
	    					      (int) FD_FixedFreqRep.desc.getMaxValue(),
	    					      prevFixedFreqRep);
	    common_actionPerformed(e);
	    calculateProgramChars();
	  }

	  private void tfFixedFreqRep_focusGained(FocusEvent e) {
	    prevFixedFreqRep = FC.StringToInteger(tfFixedFreqRep.getText());
	    common_focusGained(e);
	  }

	  private void tfFixedFreqRep_focusLost(FocusEvent e) {
	    prevFixedFreqRep = checkNumericFieldValue(tfFixedFreqRep,
	    					      (int) FD_FixedFreqRep.desc.getMinValue(),
	    					      (int) FD_FixedFreqRep.desc.getMaxValue(),
	    					      prevFixedFreqRep);
	    common_focusLost(e);
	    calculateProgramChars();
	  }
	  
	  private void cbAutogain_actionPerformed(ActionEvent e) {
	    if (initFields) {
	      return;
	    }
	    setRxGainEnabling();
	    setRunningTimeType();
	    calculateProgramChars();
	  }
	  private void tfDistance_actionPerformed(ActionEvent e) {
	    // Non-digit text is reverted to the value captured on focus gain. The sampling delay is
	    // recomputed only for valid text with auto delay on.
	    if (!StrUtil.isOnlyDigits(tfDistance.getText())) {
	      tfDistance.setText(prevDistance + "");
	    } else if (ckbAutoSamplingDelay.isSelected()) {
	      recalculateDelay();
	    }
	    common_actionPerformed(e);
	  }

	  private void tfDistance_focusGained(FocusEvent e) {
	    prevDistance = FC.StringToInteger(tfDistance.getText());
	    common_focusGained(e);
	  }

	  private void tfDistance_focusLost(FocusEvent e) {
	    if (!StrUtil.isOnlyDigits(tfDistance.getText())) {
	      tfDistance.setText(prevDistance + "");
	    } else if (ckbAutoSamplingDelay.isSelected()) {
	      recalculateDelay();
	    }
	    common_focusLost(e);
	  }

	  private void setRxGainEnabling() {
	    // You can set rec gain only when Auto Gain Control is off
	    int index = (int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex());
	    boolean enable = (index == 0);
	    fieldParams.setEnabled(cbRxGain, enable);
	  }
	  private void setRunningTimeType() {
	    // Only external value 1 makes the running time an upper bound. Any other value gives an
	    // exact time.
	    if ((int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex()) != 1) {
	      lblLabelRunningTime.setText("Exact Running Time");
	    } else {
	      lblLabelRunningTime.setText("Max Running Time");
	    }
	  }

	  private void btnViewProcessChain_actionPerformed(ActionEvent e) {
	    allDataProcEditorDialog.setVisible(true);
	  }
	  private void ckbRFIM_actionPerformed(ActionEvent e) {
	    setAllProcFromFields();
	    // If RFIM is applied, you should enable DESC/.. option
	    fieldParams.setEnabled(ckbApplyRFIMinDESC, ckbRFIM.isSelected());
	    // The handler ignores its event, so null just refreshes the tooltip and colors after the
	    // enabling changes.
	    ckbApplyRFIMinDESC_actionPerformed(null);
	    // The DESC option is shown or hidden only under the development interface. Otherwise only
	    // its enabled state follows RFIM.
	    if (cp.getClnCP().getClnGeneralOptions().getDevelopmentInterfaceEnabled()) {
	      ckbApplyRFIMinDESC.setVisible(ckbRFIM.isSelected());
	    }
	  }

	  private void ckbApplyRFIMinDESC_actionPerformed(ActionEvent e) {
	    if (ckbApplyRFIMinDESC.isSelected()) {
	      ckbApplyRFIMinDESC.setToolTipText("If available, perform RFIM in Preprocessor FPGA (hardware implementation)");
	    } else {
	      ckbApplyRFIMinDESC.setToolTipText("Always apply RFIM in BRIRIRIX (software implementation)");
	    }
	    // Unchecked means RFIM runs in software, which is shown in attention colors.
	    if (!ckbApplyRFIMinDESC.isSelected()) {
	      ckbApplyRFIMinDESC.setForeground(Const.ATTENTION_OP_FGCOLOR);
	      ckbApplyRFIMinDESC.setBackground(Const.ATTENTION_OP_BGCOLOR);
	    } else {
	      ckbApplyRFIMinDESC.setForeground(this.getForeground());
	      ckbApplyRFIMinDESC.setBackground(this.getBackground());
	    }
	  }

	  private void ckbReapplyRFIM_actionPerformed(ActionEvent e) {
	    // Changes the current repeat count by one rather than setting it, so the count must
	    // reflect the checkbox's previous state.
	    int reps = allProc.getNumberOfRepeatsForOptionalStepIdent(1);
	    if (ckbReapplyRFIM.isSelected()) {
	      reps++;
	    } else {
	      reps--;
	    }
	    allProc.setOptionalStepRepeats(1, reps);
	  }
	  private void ckbCEQ_actionPerformed(ActionEvent e) {
	    setAllProcFromFields();
	  }
	  private void ckbDeSpiker_actionPerformed(ActionEvent e) {
	    setAllProcFromFields();
	  }
	  private void ckbChipComp_actionPerformed(ActionEvent e) {
	    if (initFields) {
	      return;
	    }
	    setAllProcFromFields();
	  }
	  private void cbDataProduct_actionPerformed(ActionEvent e) {
	    if (initDataProductComboBox) {
	      return;
	    }
	    setAllProcFromFields();
	    int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
	    // Without this flag, each addItem would run cbFileFormat_actionPerformed against a
	    // half-filled list.
	    internalFileBinComboCall = true;
	    cbFileFormat.removeAllItems();
	    // Must be filled before setSelectedIndex below, because that call runs
	    // cbFileFormat_actionPerformed, which reads this array.
	    limitedUsageFormats = new boolean[DATA_PROCESSES_FORMATS_NAMES[procIndex].length];
	    for (int i = 0; i < DATA_PROCESSES_FORMATS_NAMES[procIndex].length; i++) {
	      limitedUsageFormats[i] = DATA_PROCESSES_FORMATS_LIMITED_USAGE[procIndex][i];
	      if (!limitedUsageFormats[i]) {
		cbFileFormat.addItem(DATA_PROCESSES_FORMATS_NAMES[procIndex][i]);
	      } else {
		// Limited-usage formats are shown in colored HTML text. The combo index still matches the
		// format index, since every format is added in order.
		cbFileFormat.addItem(new StringBuilder("<HTML><FONT COLOR=\"#FF3205\">").append(DATA_PROCESSES_FORMATS_NAMES[procIndex][i]).append("</FONT></HTML>").toString());
	      }
	    }
	    internalFileBinComboCall = false;
	    // Called after the flag is cleared so the handler runs and rebuilds the binary-version
	    // combo for the restored format.
	    cbFileFormat.setSelectedIndex(formatIndex[procIndex]);
	    int dpCode = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());
	    // The override is kept only for code 3, the code for which refreshDataProductOption shows
	    // the drift panel.
	    if (dpCode != 3) {
	      ckbFreqOverride.setSelected(false);
	    }
	    // Outside code 5, radio silence or oblique mode brings the waveform back to the last one
	    // saved in prevWaveform.
	    if (dpCode != 5 &&
		(ckbRadioSilence.isSelected() || !rbStandardSounding.isSelected())) {
	      cbWaveform.setSelectedIndex(FD_Waveform.desc.getIndexByExtValue(prevWaveform.getIdent()));
	    }
	    setTwinFreqsSelectedVisibility();
	    refreshEnabledControls();
	    calculateProgramChars();
	    resizeWindow();
	  }
	  private void refreshDataProductOption() {
	    int selection = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());
	    // Both panels are hidden first, so codes other than 3 and 4 show neither.
	    pnlDriftOptions.setVisible(false);
	    pnlIonogramOptions.setVisible(false);
	    if (selection == 4) {
	      pnlIonogramOptions.setVisible(true);
	    }
	    if (selection == 3) {
	      pnlDriftOptions.setVisible(true);
	    }
	  }

	  private void cbFileFormat_actionPerformed(ActionEvent e) {
	    if (internalFileBinComboCall) {
	      return;
	    }
	    int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
	    formatIndex[procIndex] = cbFileFormat.getSelectedIndex();
	    if (limitedUsageFormats[formatIndex[procIndex]]) {
	      cbFileFormat.setBackground(Const.ATTENTION_OP_BGCOLOR);
	      cbFileFormat.setToolTipText("<HTML><B>Attention:</B><BR>This format still has limited usage in applications</HTML>");
	    } else {
	      cbFileFormat.setBackground(getBackground());
	      cbFileFormat.setToolTipText("Choose Product File Format for chosen Data Process");
	    }
	    // A format may have no binary versions. Then the combo is hidden and nothing is stored in
	    // binIndex, as guarded again in cbBinFormat_actionPerformed.
	    int qty = DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length;
	    internalFileBinComboCall = true;
	    cbBinFormat.removeAllItems();
	    for (int i = 0; i < qty; i++) {
	      cbBinFormat.addItem(DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]][i]);
	    }
	    internalFileBinComboCall = false;
	    if (qty > 0) {
	      cbBinFormat.setSelectedIndex(binIndex[procIndex][formatIndex[procIndex]]);
	      cbBinFormat.setVisible(true);
	    } else {
	      cbBinFormat.setVisible(false);
	    }
	    calculateProgramChars();
	  }
	  private void cbBinFormat_actionPerformed(ActionEvent e) {
	    if (internalFileBinComboCall)
	      return;
	    int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
	    if (DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length > 0) {
	      binIndex[procIndex][formatIndex[procIndex]] = cbBinFormat.getSelectedIndex();
	    }
	    calculateProgramChars();
	  }
	  private void setAllProcFromFields() {
	    // Rebuilt from scratch on each call, so every step flag comes from the current widget
	    // state.
	    boolean[] unchainedSteps = new boolean[8];
	    unchainedSteps[RFIM_POS] = ckbRFIM.isSelected();
	    unchainedSteps[CEQ_APPL_POS] = ckbCEQ.isSelected();
	    unchainedSteps[DESPIKER_POS] = ckbDeSpiker.isSelected();
	    // The twin-frequency step is on whenever the selection is anything other than the code-0
	    // entry.
	    unchainedSteps[TWIN_FREQ_POS] = cbTwinFreqsSelected.getSelectedIndex() != FD_FreqSelected.getIndexByCode(0);
	    // Chip compensation is dropped when radio silence and standard sounding are both selected,
	    // even if its box is checked.
	    unchainedSteps[CHIP_COMP_POS] = ckbChipComp.isSelected() && !(ckbRadioSilence.isSelected() && rbStandardSounding.isSelected());
	    
	    try {
	      allProc = new AllDataProcessing(1,
					      getDPCodeByCbInd(cbDataProduct.getSelectedIndex()),
					      unchainedSteps);
	    } catch (IllegalDataFieldException e) {
	      // The checked exception is rethrown unchecked, carrying only its text, not the cause.
	      throw new RuntimeException(e.toString());
	    }
	    // The dialog is recreated so it shows the newly built allProc.
	    createDataProcEditorDialog(allProc);
	  }


	  private void ckbRadioSilence_actionPerformed(ActionEvent e) {
		  Color background, foreground;
		  String tooltip;
		if(ckbRadioSilence.isSelected()) {
		  if(!rbOblique.isSelected()) {
		    background = Const.ATTENTION_OP_BGCOLOR;
		    foreground = Const.ATTENTION_OP_FGCOLOR;
		    tooltip = "No signal will be transmitted (passive mode)";
		  } else {
		    background = this.getBackground();
		    foreground = this.getForeground();
		    tooltip = "No signal will be transmitted (oblique reception mode)";
		  }
		} else {
		  background = this.getBackground();
		  foreground = this.getForeground();
		  tooltip = "Sounding mode. Signal will be transmitted per each look";
		}

		ckbRadioSilence.setBackground(background);
		ckbRadioSilence.setForeground(foreground);
		ckbRadioSilence.setToolTipText(tooltip);

		setTwinFreqsSelectedVisibility();
		calculateProgramChars();
	  }

	  private void setTwinFreqsSelectedVisibility() {
	    // With the default of true this returns at once, so the twin-frequency combo's visibility
	    // is never touched here.
	    if (hideTwinFreqInterface) {
	      return;
	    }
	    boolean developmentIx = cp.getClnCP().getDevelopmentInterfaceEnabled();
	    boolean visible = developmentIx && isTwinModeEligible();
	    cbTwinFreqsSelected.setVisible(visible);
	    if (visible) {
	      setAppearanceForTwinFreqsSelected();
	    }
	  }

	  private void setAppearanceForTwinFreqsSelected() {
	    int index = cbTwinFreqsSelected.getSelectedIndex();
	    // getSelectedIndex returns -1 with no selection, which must not reach CODES. The warning
	    // covers a non-zero frequency code while transmitting is off, except oblique mode with a
	    // DPS-4D transmitter.
	    if ((index >= 0) &&
	        (FD_FreqSelected.CODES[index] != 0) &&
	        ckbRadioSilence.isSelected() &&
		!(rbOblique.isSelected() && isDPS4D_TxStationModel()) ) {
	      cbTwinFreqsSelected.setToolTipText(warningTooltipForTwinFreqsSelected);
	      cbTwinFreqsSelected.setBackground(Const.ATTENTION_OP_BGCOLOR);
	    } else {
	      cbTwinFreqsSelected.setToolTipText(normalTooltipForTwinFreqsSelected);
	      cbTwinFreqsSelected.setBackground(this.getBackground());
	    }
	  }
	  /**
	   * Test patterns and data product codes 0, 1 and 5 never offer twin frequencies.
	   */
	  private boolean isTwinModeEligible() {
	    if (isTestPattern()) {
	      return false;
	    }
	    int dpCode = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());
	    if (dpCode != 0 &&
	        dpCode != 1 &&
		dpCode != 5) {
	      return true;
	    }
	    return false;
	  }

	  private boolean isDPS4D_TxStationModel() {
	    if (this.getTxStationModel() == DigisondeModel.DPS_4D.getCode()) {
	      return true;
	    }
	    return false;
	  }
	  private int getTxStationModel() {
	    // The combo is built from TX_MODELS, so its index addresses the same array. A -1 selection
	    // would throw.
	    return TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode();
	  }
	  private void setPolarizationsAppearance(boolean measurement) {
	    if (measurement) {
	      // Called when leaving the two-item pulse combo, so this index is 0 for "1 pulse" and 1
	      // for "2 pulses".
	      int numberOfPulses = cbPolarizations.getSelectedIndex();
	      lblPolarizations.setText("Polarizations:");
	      lblPolarizations.setToolTipText(null);
	      cbPolarizations.setToolTipText(null);
	      internalCbPolarizations = true;
	      // Clearing the selection and items under the flag keeps the polarization listener from
	      // reacting to the transient changes.
	      cbPolarizations.setSelectedIndex(-1);
	      cbPolarizations.removeAllItems();
	      for (int i = 0; i < FD_Polarizations.desc.getNames().length; i++) {
		cbPolarizations.addItem(FD_Polarizations.desc.getNames()[i]);
	      }
	      // Two pulses map to polarization 0. One pulse forces a non-zero polarization, defaulting
	      // to 1.
	      if (numberOfPulses == 1) {
		polarizations = 0;
	      } else {
		if (polarizations == 0) {
		  polarizations = 1;
		}
	      }
	      internalCbPolarizations = false;
	      // The stored value is used directly as the combo index here.
	      cbPolarizations.setSelectedIndex(polarizations);
	    } else {
	      // Saved before the items are replaced, so returning to measurement mode can restore it.
	      polarizations = (int) FD_Polarizations.desc.getExtValueByIndex(cbPolarizations.getSelectedIndex());
	      lblPolarizations.setText("Number of pulses:");
	    lblPolarizations.setToolTipText("<HTML>This is not <B>Measurement mode</B>, polarizations does not have sense" +
						  "<BR>HW polarization bits are not changed. Instead of polarizations combo box" +
						  "<BR>you see this combo box with two items in it:" +
						  "<UL><LI><B>1 pulse</B>, command sequencing is similar to <B>O-</B> or <B>X-only</B> sequencing" +
						  "<BR></LI><LI><B>2 pulses</B>, command sequencing is similar to <B>O and X</B> sequencing," +
						  "<BR>two times more data than <B>1 pulse</B> produces" +
						  "</LI></HTML>");
	    cbPolarizations.setToolTipText("<HTML>This is not <B>Measurement mode</B>, polarizations does not have sense" +
						 "<BR>HW polarization bits are not changed. Instead of polarizations combo box" +
						 "<BR>you see this combo box with two items in it:" +
						 "<UL><LI><B>1 pulse</B>, command sequencing is similar to <B>O-</B> or <B>X-only</B> sequencing" +
						 "<BR></LI><LI><B>2 pulses</B>, command sequencing is similar to <B>O and X</B> sequencing," +
						 "<BR>two times more data than <B>1 pulse</B> produces" +
						 "</LI></HTML>");
	    internalCbPolarizations = true;
	    cbPolarizations.setSelectedIndex(-1);
	    cbPolarizations.removeAllItems();
	    cbPolarizations.addItem("1 pulse");
	    cbPolarizations.addItem("2 pulses");
	    internalCbPolarizations = false;
	    // Reverse of the mapping above: non-zero polarization selects "1 pulse", 0 selects "2
	    // pulses".
	    cbPolarizations.setSelectedIndex(polarizations != 0 ? 0: 1);
	    }
	  }

	  private void cbTwinFreqsSelected_actionPerformed(ActionEvent e) {
	    setAllProcFromFields();
	    setAppearanceForTwinFreqsSelected();
	    calculateProgramChars();
	  }

	  private void ckbSaveRawData_actionPerformed(ActionEvent e) {
	    if (ckbSaveRawData.isSelected()) {
	      ckbSaveRawData.setBackground(Const.ATTENTION_OP_BGCOLOR);
	      ckbSaveRawData.setForeground(Const.ATTENTION_OP_FGCOLOR);
	      ckbSaveRawData.setToolTipText("WARNING: Raw data require large disk space");
	    } else {
	      ckbSaveRawData.setBackground(this.getBackground());
	      ckbSaveRawData.setForeground(this.getForeground());
	      ckbSaveRawData.setToolTipText(null);
	    }
	    calculateProgramChars();
	  }

}
