package BRIRIRIX.Editors;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FD_BottomOfRangeWindow;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_NumberOfRangesToOutput;
import BRIRIRIX.Data.Program.FD_RangeStep;
import BRIRIRIX.Data.Program.FD_StartRange;
import BRIRIRIX.Data.Program.FD_TopOfRangeWindow;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.F_Waveform;
import General.FC;
import General.Quantities.U_km;
import IxreDor.Const;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_FineFreqStep;
import IxreDor.Data.Program.FD_FreqSteppingLaw;
import IxreDor.Data.Program.FD_InterPulsePeriod;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_NumberOfFineSteps;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Editors.ProgramEditor;
import IxreDor.IxreDor_Util;
import IxreDor.UnitsConverter;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PEP_Sounding extends ProgramEditor
	{
	//----------------- Frequency constraints ------------------------
	
	private static final int MIN_LIN_COARSE_FREQ_STEP;
	private static final int MAX_LIN_COARSE_FREQ_STEP;
	
	private int prevLowerFreqLimit = (int)FD_LowerFreqLimit.desc.getMinValue();
	private int prevUpperFreqLimit = (int)FD_LowerFreqLimit.desc.getMaxValue();

	/**
	 * Initial step state matches the linear law.
	 */
	private int prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP;
	private int prevLogarithmicCoarseFreqStep = 1;
	private int prevCoarseFreqStep = prevLinearCoarseFreqStep;
	private int minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
	private int maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;

	private int prevFineFreqStep = 50;

	//----------------- Range constraints ------------------------

	private int prevStartRange = 0;
	private int prevEndRange = 48;
	private int prevRangeStep = 1;
	private int prevNumReducedRanges = 8;
	private int prevBottomOfRangeWindow = 30;
	private int prevTopOfRangeWindow = 200;
	private int prevInterPulsePeriod = 1;


	//---------------- GUI objects -----------------------------

	private JComboBox cbFreqSteppingLaw = new JComboBox();
	private JLabel lblFreqSteppingLaw = new JLabel();
	private JTextField tfLowerFreqLimit = new JTextField();
	private JTextField tfUpperFreqLimit = new JTextField();
	private JTextField tfCoarseFreqStep = new JTextField();
	private JLabel lblCoarseFreqStepUnits = new JLabel();
	private JTextField tfFineFreqStep = new JTextField();
	private JComboBox cbNumberOfFineSteps = new JComboBox();
	private JComboBox cbWaveform = new JComboBox();
	private FlexListEditor flexListEditor = new FlexListEditor();

	private JComboBox cbStartRangeSimple = new JComboBox(new Object[]{"0","80"});
	private JComboBox cbNumberOfSamplesSimple = new JComboBox(new Object[]{"256","512"});

	private JTextField tfStartRange = new JTextField();
	private JTextField tfEndRange = new JTextField();
	private JTextField tfRangeStep = new JTextField();
	private JCheckBox ckbAutoIPPselection = new JCheckBox();
	private JTextField tfInterPulsePeriod = new JTextField();
	private JLabel lblInterPulsePeriodUnits = new JLabel();

	private JComboBox cbDataProduct = new JComboBox();
 	private JTextField tfNumReducedRanges = new JTextField();
 	private JTextField tfBottomRange = new JTextField();
 	private JTextField tfTopRange = new JTextField();
 	private JCheckBox ckbRadioSilence = new JCheckBox();
 	private JRadioButton rbStandardSounding = new JRadioButton();


	/**
	 * Gets true if the number of fine frequency steps is more than 1.
	 *
	 * @return true if the number of fine frequency steps is more than 1.
	 */

	private boolean fineFrequencyStepping()
		{
		// Fine stepping is on whenever the selection is not the entry whose value is 1.
		if (cbNumberOfFineSteps.getSelectedIndex()!=FD_NumberOfFineSteps.desc.getIndexByIntValue(1.0))
			return true;
		return false;
		}


	/**
	 * Gets true if a linear or logarithmic stepping law is specified.
	 *
	 * @return true if a linear or logarithmic stepping law is specified.
	 */

	private boolean coarseFrequencyStepping()
	{
	// Positions 0 and 1 hold the coarse stepping laws only as long as the descriptor lists them
	// first.
	if ((cbFreqSteppingLaw.getSelectedIndex() == 0) ||
	    (cbFreqSteppingLaw.getSelectedIndex() == 1)) return true;
	    return false;
       }


	/**
	 * Gets true if a fixed frequency stepping law is specified.
	 *
	 * @return true if a fixed frequency stepping law is specified.
	 */

	private boolean fixedFrequency()
		{
		if (cbFreqSteppingLaw.getSelectedIndex()==2)
			return true;
		return false;
		}

	private void btnFlexListEditor_actionPerformed(ActionEvent e) {
		flexListEditor.setVisible(true);
		calculateProgramChars();
	}

	/**
	 * Makes specific actions on a stepping law change.
	 * 
	 */

	private void cbFreqSteppingLaw_actionPerformed(ActionEvent e) {

		int index = cbFreqSteppingLaw.getSelectedIndex();
		// Branches below go by the descriptor code, not the combo position: 0 is linear, 1 is
		// logarithmic, and 3 opens the flex list editor.
		int code = (int) FD_FreqSteppingLaw.desc.getExtValueByIndex(index);

		if (isLimitedUsageSteppingLaw(index)) {
			lblFreqSteppingLaw.setBackground(Const.ATTENTION_OP_BGCOLOR);
			cbFreqSteppingLaw.setBackground(Const.ATTENTION_OP_BGCOLOR);
			lblFreqSteppingLaw
					.setToolTipText("<HTML><B>Attention!</B><BR>This Stepping Law still has limited usage in applications</HTML>");
			cbFreqSteppingLaw
					.setToolTipText("<HTML><B>Attention!</B><BR>This Stepping Law still has limited usage in applications</HTML>");
		} else {
			lblFreqSteppingLaw.setBackground(getBackground());
			cbFreqSteppingLaw.setBackground(getBackground());
			lblFreqSteppingLaw.setToolTipText(null);
			cbFreqSteppingLaw.setToolTipText(null);
		}

		// Each law restores its own remembered step and limits. This keeps a linear step from
		// being read as a percentage, and the reverse.
		if (code == 0) {
			prevCoarseFreqStep = prevLinearCoarseFreqStep;
			setText(tfCoarseFreqStep, prevCoarseFreqStep,
					FD_CoarseFreqStep.desc, freqFineUnits);
			minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
			maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
			lblCoarseFreqStepUnits.setText(freqCoarseUnits.getNameSq());
		} else if (code == 1) {
			prevCoarseFreqStep = prevLogarithmicCoarseFreqStep;
			// The percentage is shown as typed, with no unit conversion.
			tfCoarseFreqStep.setText("" + prevCoarseFreqStep);
			minCoarseFreqStep = 1;
			// Logarithmic steps are percentages limited to 1..100.
			maxCoarseFreqStep = 100;
			lblCoarseFreqStepUnits.setText("%");
		} else if (code == 3 && !initFields) {
			btnFlexListEditor_actionPerformed(null);

		}
		if (!initFields) {
			calculateProgramChars();
			refreshEnabledControls();
		}

	}

	private void initSteppingLawComboBox() {
		cbFreqSteppingLaw.setSelectedIndex(-1);
		cbFreqSteppingLaw.removeAllItems();
		String[] names = FD_FreqSteppingLaw.desc.getNames();
		// Every descriptor name is added in order, so a combo index equals a descriptor index.
		// getExtValueByIndex and isLimitedUsageSteppingLaw depend on this.
		for (int i = 0; i < names.length; i++) {
			if (!isLimitedUsageSteppingLaw(i))
				cbFreqSteppingLaw.addItem(names[i]);
			else
				cbFreqSteppingLaw
						.addItem("<HTML><FONT COLOR=\"#FF3205\">" + names[i]
								+ "</FONT></HTML>");
		}
	}

	/**
	 * Codes 1 and 3 are shown in the highlight colour and get the attention tooltip.
	 */
	private boolean isLimitedUsageSteppingLaw(int index) {
		int code = (int) FD_FreqSteppingLaw.desc.getExtValueByIndex(index);
		if (code == 1 || code == 3)
			return true;
		return false;
	}

	private void cbStartRangeSimple_actionPerformed(ActionEvent e)
		{
		// The 0.001 km is added before the cast truncates, so a conversion that lands just under a
		// whole unit (79.9999 instead of 80) does not drop to the unit below.
		int startRange = (int)U_km.get().qy(FC.StringToInteger((String)cbStartRangeSimple.getSelectedItem())+1.e-3).get(BRIRIRIX_Constants.DISTANCE_UNITS);
		int rangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits);
		int numberOfSamples = FC.StringToInteger((String)cbNumberOfSamplesSimple.getSelectedItem());
		// The end range is the last of numberOfSamples samples spaced rangeStep apart. For
		// example, start 0, step 5 and 512 samples give 0 + 5*511 = 2555.
		int endRange = startRange+rangeStep*(numberOfSamples-1);
		setText(tfStartRange, startRange, FD_StartRange.desc,distUnits,distFactor);				savePrevStartRange();
		setText(tfEndRange, endRange, FD_EndRange.desc,distUnits,distFactor);					savePrevEndRange();
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void cbNumberOfSamplesSimple_actionPerformed(ActionEvent e)
		{
		// Unlike the start-range combo, this keeps the current start range and moves only the end.
		int startRange = getFromTextField(tfStartRange, FD_StartRange.desc, distUnits);
		int rangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits);
		int numberOfSamples = FC.StringToInteger((String)cbNumberOfSamplesSimple.getSelectedItem());
		int endRange = startRange+rangeStep*(numberOfSamples-1);
		// Going through the end-range handler checks the new end range against the IPP limit and,
		// under auto IPP, recomputes the period from it.
		setText(tfEndRange, endRange, FD_EndRange.desc,distUnits,distFactor);					tfEndRange_actionPerformed(null);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfStartRange_actionPerformed(ActionEvent e)
		{
		savePrevStartRange();
		common_actionPerformed(e);
		calculateProgramChars();
		}


	private void tfStartRange_focusGained(FocusEvent e)
		{
		// The value on entry is kept so the check on leaving has the last accepted value to fall
		// back on.
		prevStartRange = getFromTextField(tfStartRange, FD_StartRange.desc, distUnits);
		common_focusGained(e);
		}

	private void tfStartRange_focusLost(FocusEvent e)
		{
		savePrevStartRange();
		calculateProgramChars();
		common_focusLost(e);
		}

	private void savePrevStartRange()
		{
		// The start range is bounded only by its descriptor limits.
		prevStartRange = checkNumericFieldValue(tfStartRange, FD_StartRange.desc,
				                                distUnits, (int)FD_StartRange.desc.getMinValue(),
					                            (int)FD_StartRange.desc.getMaxValue(), prevStartRange);
		}


	private void tfEndRange_actionPerformed(ActionEvent e)
		{
		savePrevEndRange();
		common_actionPerformed(e);
		// The end range is validated before the period is recomputed from it.
		if (ckbAutoIPPselection.isSelected())
			tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
		calculateProgramChars();
		}

	private void tfEndRange_focusGained(FocusEvent e)
		{
		prevEndRange = getFromTextField(tfEndRange, FD_EndRange.desc, distUnits);
		common_focusGained(e);
		}

	private void tfEndRange_focusLost(FocusEvent e)
		{
		savePrevEndRange();
		if (ckbAutoIPPselection.isSelected())
			tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
		calculateProgramChars();
		common_focusLost(e);
		}

	private void savePrevEndRange()
		{
		int maxValue;
		// With auto IPP the period follows the end range, so only the descriptor maximum applies.
		// Otherwise the end range may not exceed the farthest range the typed inter-pulse period
		// allows.
		if (ckbAutoIPPselection.isSelected())
			maxValue = (int)FD_EndRange.desc.getMaxValue();
		else
			maxValue = IxreDor_Util.calcMaxPossibleRange_ExtUnits(FC.StringToInteger(tfInterPulsePeriod.getText()));

		prevEndRange = checkNumericFieldValue(tfEndRange, FD_EndRange.desc,
				                              distUnits, (int)FD_EndRange.desc.getMinValue(),
					                          maxValue, prevEndRange);
		}


	private void tfRangeStep_actionPerformed(ActionEvent e)
		{
		prevRangeStep = checkNumericFieldValue(tfRangeStep, FD_RangeStep.desc, distUnits,
				                               (int)FD_RangeStep.desc.getMinValue(),
				                               (int)FD_RangeStep.desc.getMaxValue(), prevRangeStep);
		// The distance factor follows the range step, so later setText calls with distFactor use
		// the new step.
		setDistFactor(UnitsConverter.fromHuman(FC.StringToDouble(tfRangeStep.getText()), FD_RangeStep.desc, distUnits));
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfRangeStep_focusGained(FocusEvent e)
		{
		prevRangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits);
		common_focusGained(e);
		}

	private void tfRangeStep_focusLost(FocusEvent e)
		{
		prevRangeStep = checkNumericFieldValue(tfRangeStep, FD_RangeStep.desc, distUnits,
											   (int)FD_RangeStep.desc.getMinValue(),
											   (int)FD_RangeStep.desc.getMaxValue(), prevRangeStep);
		setDistFactor(UnitsConverter.fromHuman(FC.StringToDouble(tfRangeStep.getText()), FD_RangeStep.desc, distUnits));
		calculateProgramChars();
		common_focusLost(e);
		}


	private void tfNumReducedRanges_actionPerformed(ActionEvent e)
		{
		prevNumReducedRanges = checkNumericFieldValue(tfNumReducedRanges,
				                                      (int) FD_NumberOfRangesToOutput.desc.getMinValue(),
				                                      (int) FD_NumberOfRangesToOutput.desc.getMaxValue(),
				                                      prevNumReducedRanges);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfNumReducedRanges_focusGained(FocusEvent e)
		{
		// This count has no unit descriptor, so it is parsed as a plain integer.
		prevNumReducedRanges = FC.StringToInteger(tfNumReducedRanges.getText());
		common_focusGained(e);
		}

	private void tfNumReducedRanges_focusLost(FocusEvent e)
		{
		prevNumReducedRanges = checkNumericFieldValue(tfNumReducedRanges,
				                                      (int) FD_NumberOfRangesToOutput.desc.getMinValue(),
				                                      (int) FD_NumberOfRangesToOutput.desc.getMaxValue(),
				                                      prevNumReducedRanges);
		common_focusLost(e);
		calculateProgramChars();
		}


	private void tfBottomRange_actionPerformed(ActionEvent e)
		{
		// Range window limits are always in km, whatever distUnits is.
		prevBottomOfRangeWindow = checkNumericFieldValue(tfBottomRange, FD_BottomOfRangeWindow.desc, U_km.get(),
				                                         (int)FD_BottomOfRangeWindow.desc.getMinValue(),
				                                         (int)FD_BottomOfRangeWindow.desc.getMaxValue(), prevBottomOfRangeWindow);
		common_actionPerformed(e);
		calculateProgramChars();
		}

		private void tfBottomRange_focusGained(FocusEvent e)
		{
		prevBottomOfRangeWindow = getFromTextField(tfBottomRange, FD_BottomOfRangeWindow.desc, U_km.get());
		common_focusGained(e);
		}

	private void tfBottomRange_focusLost(FocusEvent e)
		{
		prevBottomOfRangeWindow = checkNumericFieldValue(tfBottomRange, FD_BottomOfRangeWindow.desc, U_km.get(),
				                                         (int)FD_BottomOfRangeWindow.desc.getMinValue(),
				                                         (int)FD_BottomOfRangeWindow.desc.getMaxValue(), prevBottomOfRangeWindow);
		calculateProgramChars();
		common_focusLost(e);
		}


	private void tfTopRange_actionPerformed(ActionEvent e)
		{
		prevTopOfRangeWindow = checkNumericFieldValue(tfTopRange, FD_TopOfRangeWindow.desc, U_km.get(),
				                                      (int)FD_TopOfRangeWindow.desc.getMinValue(),
				                                      (int)FD_TopOfRangeWindow.desc.getMaxValue(), prevTopOfRangeWindow);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfTopRange_focusGained(FocusEvent e)
		{
		prevTopOfRangeWindow = getFromTextField(tfTopRange, FD_TopOfRangeWindow.desc, U_km.get());
		common_focusGained(e);
		}

	private void tfTopRange_focusLost(FocusEvent e)
		{
		prevTopOfRangeWindow = checkNumericFieldValue(tfTopRange, FD_TopOfRangeWindow.desc, U_km.get(),
				                                      (int)FD_TopOfRangeWindow.desc.getMinValue(),
				                                      (int)FD_TopOfRangeWindow.desc.getMaxValue(), prevTopOfRangeWindow);
		calculateProgramChars();
		common_focusLost(e);
		}


	private void ckbAutoIPPselection_actionPerformed(ActionEvent e)
		{
		// The field is read-only under auto IPP. Its text is recomputed in both states, so
		// unchecking starts from the computed minimum.
		tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
		lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());
		tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
		calculateProgramChars();
		}

	private int calcAutoIPP_rPulseUnits()
		{
		int value = getFromTextField(tfEndRange, FD_EndRange.desc, distUnits);
		int ind = cbWaveform.getSelectedIndex();
		F_Waveform waveform;
		// The selected waveform is used only when the data product code is not 5 and either radio
		// silence is on or standard sounding is off. Every other case computes with waveform 2.
		if (getDPCodeByCbInd(cbDataProduct.getSelectedIndex())!=5 &&
				                  (ckbRadioSilence.isSelected() || !rbStandardSounding.isSelected()))
			waveform = new F_Waveform((int)Math.round(FD_Waveform.desc.getExtValueByIndex(ind)));
		else
			waveform = new F_Waveform(2);
		// The result is the minimum look period, in pulse units, that covers the current end
		// range.
		return IxreDor_Util.calcMinPossibleLookPeriod_rPulseUnits(value, waveform);
		}


	private void tfInterPulsePeriod_actionPerformed(ActionEvent e)
		{
		prevInterPulsePeriod = checkNumericFieldValue(tfInterPulsePeriod, (int) FD_InterPulsePeriod.desc.getMinValue(),
				                                      (int) FD_InterPulsePeriod.desc.getMaxValue(), prevInterPulsePeriod);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfInterPulsePeriod_focusGained(FocusEvent e)
		{
		// The period is held in pulse units with no conversion, so it is parsed as a plain
		// integer.
		prevInterPulsePeriod = FC.StringToInteger(tfInterPulsePeriod.getText());
		common_focusGained(e);
		}

	private void tfInterPulsePeriod_focusLost(FocusEvent e)
		{
		prevInterPulsePeriod = checkNumericFieldValue(tfInterPulsePeriod, (int) FD_InterPulsePeriod.desc.getMinValue(),
				                                      (int) FD_InterPulsePeriod.desc.getMaxValue(), prevInterPulsePeriod);
		common_focusLost(e);
		calculateProgramChars();
		}




	private void cbNumberOfFineSteps_actionPerformed(ActionEvent e)
		{
		if (!initFields)
			{
			calculateProgramChars();
			refreshEnabledControls();
			}
		}


	private void tfFineFreqStep_actionPerformed(ActionEvent e)
		{
		prevFineFreqStep = checkNumericFieldValue(tfFineFreqStep, FD_FineFreqStep.desc, freqFineUnits,
				                                  (int) FD_FineFreqStep.desc.getMinValue(),
				                                  (int) FD_FineFreqStep.desc.getMaxValue(), prevFineFreqStep);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfFineFreqStep_focusGained(FocusEvent e)
		{
		prevFineFreqStep = getFromTextField(tfFineFreqStep, FD_FineFreqStep.desc, freqFineUnits);
		common_focusGained(e);
		}

	private void tfFineFreqStep_focusLost(FocusEvent e)
		{
		prevFineFreqStep = checkNumericFieldValue(tfFineFreqStep, FD_FineFreqStep.desc, freqFineUnits,
				                                  (int) FD_FineFreqStep.desc.getMinValue(),
				                                  (int) FD_FineFreqStep.desc.getMaxValue(), prevFineFreqStep);
		calculateProgramChars();
		common_focusLost(e);
		}


	private void tfLowerFreqLimit_actionPerformed(ActionEvent e)
		{
		prevLowerFreqLimit = checkNumericFieldValue(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits,
				                                    (int) FD_LowerFreqLimit.desc.getMinValue(),
				                                    (int) FD_LowerFreqLimit.desc.getMaxValue(), prevLowerFreqLimit);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfLowerFreqLimit_focusGained(FocusEvent e)
		{
		prevLowerFreqLimit = getFromTextField(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits);
		common_focusGained(e);
		}

	private void tfLowerFreqLimit_focusLost(FocusEvent e)
		{
		prevLowerFreqLimit = checkNumericFieldValue(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits,
				                                    (int) FD_LowerFreqLimit.desc.getMinValue(),
				                                    (int) FD_LowerFreqLimit.desc.getMaxValue(), prevLowerFreqLimit);
		common_focusLost(e);
		calculateProgramChars();
		}


	private void tfUpperFreqLimit_actionPerformed(ActionEvent e)
		{
		prevUpperFreqLimit = checkNumericFieldValue(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits,
				                                    (int) FD_UpperFreqLimit.desc.getMinValue(),
				                                    (int) FD_UpperFreqLimit.desc.getMaxValue(), prevUpperFreqLimit);
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfUpperFreqLimit_focusGained(FocusEvent e)
		{
		prevUpperFreqLimit = getFromTextField(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits);
		common_focusGained(e);
		}

	private void tfUpperFreqLimit_focusLost(FocusEvent e)
		{
		prevUpperFreqLimit = checkNumericFieldValue(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits,
				                                    (int) FD_UpperFreqLimit.desc.getMinValue(),
				                                    (int) FD_UpperFreqLimit.desc.getMaxValue(), prevUpperFreqLimit);
		common_focusLost(e);
		calculateProgramChars();
		}


	private void tfCoarseFreqStep_actionPerformed(ActionEvent e)
		{
		// Goes by combo position, so positions 0 and 1 must stay linear and logarithmic.
		if (cbFreqSteppingLaw.getSelectedIndex()==0)
			{
			prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep, FD_CoarseFreqStep.desc, freqCoarseUnits,
					                                    minCoarseFreqStep,	maxCoarseFreqStep, prevCoarseFreqStep);
			// Remembered per law so switching laws can restore it.
			prevLinearCoarseFreqStep = prevCoarseFreqStep;
			}
		else if (cbFreqSteppingLaw.getSelectedIndex()==1)
			{
			// A logarithmic step is a plain percentage, so it is checked without a descriptor or
			// unit conversion.
			prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep, minCoarseFreqStep,
				                                    maxCoarseFreqStep, prevCoarseFreqStep);
			prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
			}
		common_actionPerformed(e);
		calculateProgramChars();
		}

	private void tfCoarseFreqStep_focusGained(FocusEvent e)
		{
		prevCoarseFreqStep = getFromTextField(tfCoarseFreqStep, FD_CoarseFreqStep.desc, freqCoarseUnits);
		common_focusGained(e);
		}
		
   }
