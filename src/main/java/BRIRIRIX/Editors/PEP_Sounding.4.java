package BRIRIRIX.Editors;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.Control.TxStationsEvent;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FD_BottomOfRangeWindow;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_FreqSelected;
import BRIRIRIX.Data.Program.FD_RangeStep;
import BRIRIRIX.Data.Program.FD_StartRange;
import BRIRIRIX.Data.Program.FD_TopOfRangeWindow;
import BRIRIRIX.Data.Program.FD_TxStationModel;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;

import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import General.FC;
import General.Quantities.U_Hz;
import General.Quantities.U_km;
import General.StrParams;
import General.Util;
import IxreDor.Control.RxGainLayoutChangedEvent;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FD_AutoGainControl;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_FineFreqStep;
import IxreDor.Data.Program.FD_FineStepMultiplexing;
import IxreDor.Data.Program.FD_FixedFreq;
import IxreDor.Data.Program.FD_FreqSteppingLaw;
import IxreDor.Data.Program.FD_InterpulsePhaseSwitching;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_NumberOfFineSteps;
import IxreDor.Data.Program.FD_NumberOfIntegReps;
import IxreDor.Data.Program.FD_Polarizations;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Editors.AntennaSelectorPanel;
import IxreDor.Editors.ProgramEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Editor for a sounding program. setEditorFields copies an OpSpec_Sounding into the controls, and
 * the tx-station handlers keep the oblique-mode controls in line with the current station list.
 */
public class PEP_Sounding extends ProgramEditor {
	// Model descriptors of all transmitters used
	public static final DigisondeModel[] TX_MODELS = DigisondeModel.getTxModels();
	private static final int DEFAULT_LINEAR_COARSE_FREQ_STEP;
	private static final int MIN_LIN_COARSE_FREQ_STEP;
	private static final int MAX_LIN_COARSE_FREQ_STEP;
	private PersistentStateOptions persistentOptions; // Persistent state-options.

	// Previous values of parameters
	private int prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP; // for linear stepping.
	private int prevLogarithmicCoarseFreqStep = 1; // for logarithmic stepping.
	/**
	 * Field initializers run in declaration order, so this takes the value
	 * prevLinearCoarseFreqStep has just been given.
	 */
	private int prevCoarseFreqStep = prevLinearCoarseFreqStep; // storage for calculations.
	private int minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
	private int maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
	private int initialCoarseFreqStep; // For the first change of Coarse Freq Step
	private int prevStartRange = 0;
	private int prevEndRange = 48;
	private int prevRangeStep = 1;

	// Previous waveform
	private F_Waveform prevWaveform = new F_Waveform();
	// Set true on each filling of the editor fields
	private boolean firstTimeSettingOpOption = true;
	// Remembered indexes of "constant gain" combo-boxes
	private int prevIndexOfConstantGainForLoopback = -1;
	private int prevIndexOfConstantGainForMeas = -1;
	// Previous state of "polarization" selection
	private int polarizations;
	// Data processing specifications
	private AllDataProcessing allProc;
	private ESCDataProcessing descProc;

	private FieldParams fieldParams = new FieldParams(new OpSpec_Sounding());
	private TxStations ts = TxStations.getTransmitterStations();
	private TxStations.Snapshot txSnapshot = ts.getSnapshot();
	private Station txStation = ts.getStation(txSnapshot, 0);
	private boolean manuallyChooseTxStationModel;
	private boolean txUDDProblem; // for the non-registered (UDD) transmitters.
	private boolean txModelProblem; // for registered transmitters.
	private JComboBox cbFreqSteppingLaw = new JComboBox<>();
	private JTextField tfLowerFreqLimit = new JTextField();
	private JTextField tfUpperFreqLimit = new JTextField();
	private JTextField tfCoarseFreqStep = new JTextField();
	private JTextField tfFixedFreq = new JTextField();
	private JTextField tfFixedFreqRep = new JTextField();
	private JTextField tfFineFreqStep = new JTextField();
	private JComboBox cbNumberOfFineSteps = new JComboBox<>();
	private JComboBox cbMultiplexingFineSteps = new JComboBox<>();
	private JComboBox cbInterpulsePhaseSwitching = new JComboBox<>();
	private JComboBox cbIntegratedRepeats = new JComboBox<>();
	private JComboBox cbWaveform = new JComboBox<>();
	private JComboBox cbConstantGain = new JComboBox<>();
	private JComboBox cbAutogain = new JComboBox<>();
	private JComboBox cbRxGain = new JComboBox<>();
	private JLabel lblTxStationProblem = new JLabel("Tx station:");
	private JButton btnTxStationProblem = new JButton();
	private JComboBox cbTxStation = new JComboBox<>();
	/**
	 * Combo indexes match TX_MODELS indexes, which is why TX_MODELS[getSelectedIndex()] is used to
	 * read the chosen model.
	 */
	private JComboBox cbTxStationModel = new JComboBox<>(PEP_Sounding.TX_MODELS);
	private JButton btnTxStationModelProblem = new JButton();
	private JTextField tfDistance = new JTextField();
	private JTextField tfSamplingDelay = new JTextField();
	private JCheckBox ckbAutoDistance = new JCheckBox();
	private JCheckBox ckbAutoSamplingDelay = new JCheckBox();
	private FlexListEditor flexListEditor = new FlexListEditor();
	private JComboBox cbStartRangeSimple = new JComboBox<>(new Object[]{"0", "80"});
	private JComboBox cbNumberOfSamplesSimple = new JComboBox<>(new Object[]{"256", "512"});
	private JTextField tfStartRange = new JTextField();
	private JTextField tfEndRange = new JTextField();
	private JTextField tfRangeStep = new JTextField();
	private JCheckBox ckbAutoIPPselection = new JCheckBox();
	private JTextField tfInterPulsePeriod = new JTextField();
	private JLabel lblInterPulsePeriodUnits = new JLabel();
	private JComboBox cbPolarizations = new JComboBox<>();
	private AntennaSelectorPanel pnlAntennaSelector = new AntennaSelectorPanel(4);
	private JComboBox cbDataProduct = new JComboBox<>();
	private JCheckBox ckbRFIM = new JCheckBox();
	private JCheckBox ckbApplyRFIMinDESC = new JCheckBox();
	private JCheckBox ckbCEQ = new JCheckBox();
	private JCheckBox ckbDeSpiker = new JCheckBox();
	private JCheckBox ckbChipComp = new JCheckBox();
	private JCheckBox ckbSaveRawData = new JCheckBox();
	private JComboBox cbTwinFreqsSelected = new JComboBox<>();
	private JCheckBox ckbIonoReduction = new JCheckBox();
	private JLabel lblPGH2ionogram = new JLabel();
	private JTextField tfNumReducedRanges = new JTextField();
	private JTextField tfBottomRange = new JTextField();
	private JTextField tfTopRange = new JTextField();

	@Override
	protected synchronized void setEditorFields(final AbstractProgram pr) {
		// The remembered waveform is reset to 1 here. It is replaced below only when the program
		// uses pulse processing outside data product 5.
		prevWaveform.put(1);
		firstTimeSettingOpOption = true;
		prevIndexOfConstantGainForLoopback = -1;
		prevIndexOfConstantGainForMeas = -1;
		OpSpec_Sounding prog = (OpSpec_Sounding)pr.getOperation();
		// Stays raised while the controls are filled and is lowered just before the final
		// visibility and enabling refreshes.
		initFields = true;
		// Initializing the data processing related stuffs
		allProc = (AllDataProcessing)prog.getAllDataProcessing();
		descProc = (ESCDataProcessing)prog.getESCDataProcessing();
		createDataProcEditorDialog(allProc);
		// Fill the optional data processing step controls
		ckbRFIM.setSelected(allProc.isOptionalStepIdentActive(1));
		// Unchecked only when RFIM is active in ALL processing but not in DESC processing.
		ckbApplyRFIMinDESC.setSelected(descProc.isOptionalStepIdentActive(1) ||
				! allProc.isOptionalStepIdentActive(1)); // in all cases except ALL w/o RFIM
		fieldParams.setEnabled(ckbApplyRFIMinDESC, ckbRFIM.isSelected());
		ckbCEQ.setSelected(allProc.isOptionalStepIdentActive(7));
		ckbDeSpiker.setSelected(allProc.isOptionalStepIdentActive(10));
		ckbChipComp.setSelected(allProc.isOptionalStepIdentActive(11));
		// Fill the data products related controls
		int tmpInt = getProcIndByDPCode(allProc.getDPIndex());
		formatIndex[tmpInt] = getCbIndByFormatIdent(tmpInt, prog.getOutputFormat());
		// The stored bin format is clamped to the largest bin index allowed for the chosen output
		// format.
		binIndex[tmpInt][formatIndex[tmpInt]] = Math.min(prog.getBinFormat(), maxBinIndex[tmpInt][formatIndex[tmpInt]]);
		cbDataProduct.setSelectedIndex(getCbIndByDPCode(allProc.getDPIndex()));
		// Filling the frequencies section
		cbFreqSteppingLaw.setSelectedIndex(FD_FreqSteppingLaw.desc.getIndexByExtValue(prog.getFreqSteppingLaw()));
		setText(tfLowerFreqLimit, prog.getLowerFreqLimit(), FD_LowerFreqLimit.desc, freqCoarseUnits);
		setText(tfUpperFreqLimit, prog.getUpperFreqLimit(), FD_UpperFreqLimit.desc, freqCoarseUnits);

		// Coarse frequency step setup, with different units for linear
		// and logarithmic stepping
		// ---> Just to remember the last coarse frequency step
		initialCoarseFreqStep = prog.getCoarseFreqStep();
		// ---> Initializing the remembered coarse frequency step(s)
		prevCoarseFreqStep = initialCoarseFreqStep;
		// Defaults are restored before the branch below. For a stepping law other than 0 or 1, the
		// linear limits and defaults remain in effect.
		prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP;
		prevLogarithmicCoarseFreqStep = 1;
		minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
		maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
		// ---> Handling two separate cases: linear and logarithmic stepping
		if (prog.getFreqSteppingLaw() == 0) {
			prevLinearCoarseFreqStep = prevCoarseFreqStep;
			setText(tfCoarseFreqStep, prevCoarseFreqStep, FD_CoarseFreqStep.desc, freqFineUnits);
			minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
			maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
		} else if (prog.getFreqSteppingLaw() == 1) {
			prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
			// The logarithmic step is a plain number limited to 1..100, so it is written without
			// unit conversion.
			tfCoarseFreqStep.setText(prevCoarseFreqStep + "");
			minCoarseFreqStep = 1;
			maxCoarseFreqStep = 100;
		}
		// --->Finished coarse frequency step setup
		// Possible flexible list of users frequencies
		flexListEditor.clear();
		if (prog.getFreqSteppingLaw() == 3) {
			flexListEditor.setIntegerValues(prog.getFlexListFrequencies());
		}

		setText(tfFixedFreq, prog.getFixedFreq(), FD_FixedFreq.desc, freqCoarseUnits);
		tfFixedFreqRep.setText(FC.IntegerToString(prog.getFixedFreqRep()));
		cbNumberOfFineSteps.setSelectedIndex(FD_NumberOfFineSteps.desc.getIndexByExtValue(prog.getNumberOfFineSteps()));
		setText(tfFineFreqStep, prog.getFineFreqStep(), FD_FineFreqStep.desc, freqFineUnits);
		cbMultiplexingFineSteps.setSelectedIndex(FD_FineStepMultiplexing.desc.getIndexByExtValue(prog
				.getFineStepMultiplexing()));
		cbInterpulsePhaseSwitching.setSelectedIndex(FD_InterpulsePhaseSwitching.desc.getIndexByExtValue(prog
				.getInterpulsePhaseSwitching()));
		cbIntegratedRepeats.setSelectedIndex(FD_NumberOfIntegReps.desc.getIndexByExtValue(prog.getNumberOfIntegReps()));
		// Filling the "Begin Range", "End range", "Range step" controls
		setText(tfStartRange, prog.getStartRange(), FD_StartRange.desc, distUnits);
		setText(tfEndRange, prog.getEndRange(), FD_EndRange.desc, distUnits);
		setText(tfRangeStep, prog.getRangeStep(), FD_RangeStep.desc, distUnits);
		prevStartRange = prog.getStartRange();
		prevEndRange = prog.getEndRange();
		prevRangeStep = prog.getRangeStep();
		// The simple combo has only "0" and "80", so any nonzero start range shows as "80".
		if (prog.getStartRange() == 0) {
			cbStartRangeSimple.setSelectedIndex(0);
		} else {
			cbStartRangeSimple.setSelectedIndex(1);
		}
		// Any count other than 256 shows as "512".
		if (prog.getNumberOfRanges() == 256) {
			cbNumberOfSamplesSimple.setSelectedIndex(0);
		} else {
			cbNumberOfSamplesSimple.setSelectedIndex(1);
		}
		setDistFactor(prog.getRangeStep());
		tfInterPulsePeriod.setText(FC.IntegerToString(prog.getInterPulsePeriod()));
		// The waveform is taken only for pulse processing outside data product 5
		if (allProc.getDPIndex() != 5 && prog.isPulseProcessingEnabled()) {
			cbWaveform.setSelectedIndex(FD_Waveform.desc.getIndexByExtValue(prog.getWaveform().getIdent()));
			prevWaveform = (F_Waveform)((F_Waveform)prog.getWaveform()).clone();
		}
		Util.initComboBox(cbConstantGain,
				FD_ConstantGain.getNames(prog.isInternalLoopback(),
				persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));
		cbConstantGain.setSelectedIndex(FD_ConstantGain.desc.getIndexByExtValue(prog.getConstantGainCode()));
		cbAutogain.setSelectedIndex(FD_AutoGainControl.desc.getIndexByExtValue(prog.getAutoGainControl()));
		cbRxGain.setSelectedIndex(FD_RxGain.desc.getIndexByExtValue(prog.getRxGainCode()));
		// Setting up polarization settings
		polarizations = prog.getPolarizations();
		cbPolarizations.setSelectedIndex(FD_Polarizations.desc.getIndexByExtValue(prog.getPolarizations()));
		// Filling Receiving Antennas panel
		pnlAntennaSelector.set(prog.getAntennaOption());
		// Oblique sounding editor parameters
		StrParams editorParams = prog.getEditorParams();
		StrParams.Param obliquePath_km = editorParams.getParam("obliquePath_km");
		StrParams.Param autoCalcDist = editorParams.getParam("obliqueAutoCalcDist");
		StrParams.Param autoCalcDelay = editorParams.getParam("obliqueAutoCalcDelay");
		if (obliquePath_km != null && obliquePath_km.getValue() != null) {
			tfDistance.setText(obliquePath_km.getValue());
		}
		ckbAutoDistance.setSelected(autoCalcDist != null && autoCalcDist.getValue() != null
				&& autoCalcDist.getValue().equals("true"));
		ckbAutoSamplingDelay.setSelected(autoCalcDelay != null && autoCalcDelay.getValue() != null
				&& autoCalcDelay.getValue().equals("true"));
		txModelProblem = false;
		int model; // Tx station model
		if (prog.isObliqueSoundingMode()) {
			rbOblique.setSelected(true);
			rbOblique_actionPerformed(null);
			tfSamplingDelay.setText(FC.IntegerToString(prog.getSamplingStartDelay())); // Before auto delay!
			int txSID = FC.StringToInteger(prog.getTransmitterID()); // Before reading the Tx station.
			// A transmitter ID of 0 is treated like SID -1, a UDD transmitter.
			if (txSID == 0) txSID = -1; // A UDD transmitter.
			int stationIndex = getLegalTxIndex(txSID);
			// getLegalTxIndex returns -1 when the SID is not among the legal stations.
			if (stationIndex == -1) { // Non-existing (UDD) transmitter
				txUDDProblem = true;
				readTxStation(0); // Reading nothing
				manuallyChooseTxStationModel = true;
				model = prog.getTxStationModel();
				int modelIndex = FD_TxStationModel.getIndex(model);
				if (modelIndex >= 0) {
					cbTxStationModel.setSelectedIndex(modelIndex);
				}
				else {
					cbTxStationModel.setSelectedIndex(FD_TxStationModel.getDefaultIndex());
				}
				cbTxStation.setSelectedIndex(0);
				int state = ts.getUDDState(txSnapshot, txSID);
				lblTxStationProblem.setToolTipText(TxStations.UDD_STATES[state]);
				btnTxStationProblem.setText(Station.getSIDstring(txSID) + ".UDD");
			} else { // Regular TX stations in operation
				readTxStation(stationIndex);
				model = prog.getTxStationModel();
				int modelIndex = FD_TxStationModel.getIndex(model);
				// Entry 0 is "None", and only in that case is the model chosen by hand.
				manuallyChooseTxStationModel = (stationIndex == 0);
				cbTxStation.setSelectedIndex(stationIndex);
				cbTxStationModel.setSelectedIndex(modelIndex);
				txModelProblem = false;
				// An unknown program model falls back to the station's own model. This affects
				// only the label appearance set below.
				if (modelIndex < 0) {
					model = getModelFromStation();
					modelIndex = FD_TxStationModel.getIndex(model);
				} else {
					// A mismatch between the program's model and the station's model is flagged
					// only for a real station, never for "None".
					if (stationIndex != 0 && /* this is for regular transmitters only */
							model != getModelFromStation()) {
						txModelProblem = true;
						btnTxStationModelProblem.setText(TX_MODELS[model].getName());
					}
				}
				ckbAutoDistance_actionPerformed(null);
			}
		} else { // Standard or compatible (DPS-4) sounding
			model = prog.getTxStationModel();
			// Only the DPS-4 model code selects compatible sounding. Every other code selects
			// standard sounding.
			boolean standard = (model != (DigisondeModel.DPS_4).getCode());
			if (standard) {
				rbStandardSounding.setSelected(true);
				rbStandardSounding_actionPerformed(null);
			} else {
				rbCompatibleSounding.setSelected(true);
				rbCompatibleSounding_actionPerformed(null);
			}
			readTxStation(0); // Reading nothing
			manuallyChooseTxStationModel = true;
			cbTxStationModel.setSelectedIndex(FD_TxStationModel.getDefaultIndex());
			cbTxStation.setSelectedIndex(0);
		}
		setLblTxStationModelAppearance(model);
		// Automatic distance needs a real station, which means a non-negative SID.
		fieldParams.setEnabled(ckbAutoDistance, txStation.getSID() >= 0);
		if (ckbAutoDistance.isSelected() && txStation.getSID() >= 0) {
			ckbAutoDistance_actionPerformed(null);
		}
		if (ckbAutoSamplingDelay.isSelected()) {
			ckbAutoSamplingDelay_actionPerformed(null);
		}
		setDistanceEnabling();
		setSamplingDelayEnabling();
		// Stored again after the mode and auto handlers above have run, so the remembered step for
		// the current law equals the program's value.
		if (prog.getFreqSteppingLaw() == 0) {
			prevLinearCoarseFreqStep = prog.getCoarseFreqStep();
		} else if (prog.getFreqSteppingLaw() == 1) {
			prevLogarithmicCoarseFreqStep = prog.getCoarseFreqStep();
		}
		// The box counts as checked only when the computed automatic IPP equals the stored IPP.
		// The IPP field can be edited only when the box is unchecked.
		ckbAutoIPPselection.setSelected(calcAutoIPP_rPulseUnits() == FC.StringToInteger(tfInterPulsePeriod.getText()));
		tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
		lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());
		lblPGH2ionogram.setVisible(prog.getIonoPGHModeEnabled());
		ckbFreqOverride.setSelected(prog.getAutoDriftEnabled());
		ckbSaveRawData.setSelected(prog.getSaveRawDataEnabled());
		setSaveProductFile(prog);
		ckbIonoReduction.setSelected(prog.getIonoReductionEnabled());
		double chipFreq_Hz = prog.getWaveform().getChipFreq_Hz();
		// The twin offset is half the chip frequency, expressed in fine units. For example, a
		// 20000 Hz chip frequency gives an offset of 10000 Hz.
		int twinFreqOffset = (int)Math.round(U_Hz.get().qy(chipFreq_Hz / 2).get(BRIRIRIX_Constants.FREQ_FINE_UNITS));
		// Code 2 is the lower twin (minus the offset) and code 1 is the upper twin (plus the
		// offset).
		int[] codes = new int[] {2, 1};
		String[] names = new String[] {"-" + twinFreqOffset + BRIRIRIX_Constants.FREQ_FINE_UNITS.getName(),
				"+" + twinFreqOffset + BRIRIRIX_Constants.FREQ_FINE_UNITS.getName()};
		Util.initComboBox(cbTwinFreqsSelected, FD_FreqSelected.getModifiedNames(codes, names));
		// An unknown code is reported and replaced by code 0, the main frequency.
		if ((tmpInt = FD_FreqSelected.getIndexByCode(prog.getFreqsSelectedCode())) < 0) {
			Util.showError("PEP_Sounding.setEditorFields(): Illegal Twin Frequency code, "
					+ prog.getFreqsSelectedCode() + ", Main Frequency Code will be used");
			tmpInt = FD_FreqSelected.getIndexByCode(0);
		}
		cbTwinFreqsSelected.setSelectedIndex(tmpInt);
		// Range window parameters
		setText(tfBottomRange, prog.getBottomOfRangeWindow(), FD_BottomOfRangeWindow.desc, U_km.get());
		setText(tfTopRange, prog.getTopOfRangeWindow(), FD_TopOfRangeWindow.desc, U_km.get());
		// Only data product 3 takes the program's number of output ranges. All other products show
		// 8.
		if (allProc.getDPIndex() != 3) {
			tfNumReducedRanges.setText("8");
		} else {
			tfNumReducedRanges.setText("" + prog.getNumberOfRangesToOutput());
		}

		// Reading "Radio silence" flag
		ckbRadioSilence.setSelected(!prog.getTransmitterModeEnabled());
		initFields = false;
		cbWaveform.setVisible(prog.isPulseProcessingEnabled() && getDPCodeByCbInd(cbDataProduct.getSelectedIndex())
				!= 5);
		setInterface();
		ckbApplyRFIMinDESC_actionPerformed(null);
		refreshEnabledControls();
		ckbIonoReduction_actionPerformed(); // To regulate enabling/disabling.
	}

	/**
	 * The refresh is posted to the Swing event thread, and only when there is no preface.
	 */
	private void rxGainLayoutChanged(RxGainLayoutChangedEvent e) {
		if (preface == null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refreshRxGainAppearance();
				}
			});
		}
	}

	// Replaces "$(NPRG)" with the non-programmable part of the Rx gain.
	private String setNPRG(String str) {
		// String.replace substitutes every occurrence of the placeholder.
		String strGain = cp.getNonProgrammablePartRxGain_dB(preface) + "";
		return str.replace("$(NPRG)", strGain);
	}

	/**
	 * Refreshes the visibility of controls that depend on the interface settings.
	 */
	private void setInterface() {
		ckbApplyRFIMinDESC.setVisible(cp.getClnCP().getDevelopmentInterfaceEnabled() && ckbRFIM.isSelected());
		setTwinFreqsSelectedVisibility();
	}

	/**
	 * Rebuilds the station combo from a fresh snapshot and keeps the same transmitter selected by
	 * its SID, falling back to the UDD state when that SID is gone.
	 */
	private synchronized void txStationsChanged(final TxStationsEvent e) {
		int txSID;
		// The SID has to be captured before the rebuild, because the old combo index no longer
		// means anything afterwards.
		if (!txUDDProblem) {
			int index = cbTxStation.getSelectedIndex();
			txSID = legalTxStations[index].getSID();
		} else {
			String strSID = btnTxStationProblem.getText();
			// The button text has the form "<SID>.UDD", so the SID is the part before the last
			// dot.
			strSID = strSID.substring(0, strSID.lastIndexOf('.'));
			txSID = FC.StringToInteger(strSID);
			if (txSID == 0) txSID = -1; // A UDD transmitter.
		}
		txSnapshot = ts.getSnapshot();
		legalTxStations = ts.getLegalTxStations(txSnapshot);
		// Raised while the combo is emptied and refilled, and lowered once the selection or UDD
		// state has been settled.
		txStationsComboRebuild = true;
		cbTxStation.removeAllItems();
		for (int i = 0; i < legalTxStations.length; i++) {
			cbTxStation.addItem(legalTxStations[i].getUrsi());
		}
		int index = getLegalTxIndex(txSID);
		if (index >= 0) {
			txUDDProblem = false;
			readTxStation(index);
			cbTxStation.setSelectedIndex(index);
		} else {
			txUDDProblem = true;
			txModelProblem = false;
			lblTxStationProblem.setToolTipText(TxStations.UDD_STATES[ts.getUDDState(txSnapshot, txSID)]);
			btnTxStationProblem.setText(Station.getSIDstring(txSID) + ".UDD");
		}
		txStationsComboRebuild = false;
		// Checking the selected transmitter model against the station
		int model = TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode();
		// The model is checked only for a listed real station. UDD and "None" never raise a model
		// problem.
		if (!txUDDProblem && index > 0) {
			int stModel = txStation.getSys(txSnapshot.getTimestamp()).getModelCode();
			txModelProblem = (model != stModel);
			if (txModelProblem) {
				btnTxStationModelProblem.setText(TX_MODELS[model].getName());
			}
		} else { // UDD or "None"
			txModelProblem = false;
		}
		refreshObliqueRelatedStuff();
	}
}
