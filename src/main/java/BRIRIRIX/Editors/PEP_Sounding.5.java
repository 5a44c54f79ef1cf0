package BRIRIRIX.Editors;
import BRIRIRIX.Control.TxStationsListener;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FD_BottomOfRangeWindow;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_FreqSelected;
import BRIRIRIX.Data.Program.FD_PulseOrderingCode;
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
import CyvaVo.SystemSpecs;
import General.FC;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_s;
import General.StrParams;
import General.StrUtil;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Control.GainHelper;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.RxGainLayoutChangedListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FD_AutoGainControl;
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
import IxreDor.Editors.DataProcessingEditorDialog;
import IxreDor.Editors.ProgramEditor;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;
import java.awt.Color;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PEP_Sounding extends ProgramEditor {

  /**
   * The tx model combo index is used directly as an index into this array.
   */
  public final static DigisondeModel[]    TX_MODELS                   = DigisondeModel.getTxModels();
  private static final int[][]            DATA_PROCESSES_FORMATS_IDENTS;
  
  private IxreDor_ControlPar              cp;
  private GainHelper                      gh;
  private int[]                           flexListFrequencies;
  private int                             prevCoarseFreqStep          = prevLinearCoarseFreqStep;
  private int                             initialCoarseFreqStep;
  /**
   * Holds the last user-selected waveform, so that a forced waveform does not overwrite it.
   */
  private F_Waveform                      prevWaveform                = new F_Waveform();
  private int                             polarizations;

  private AllDataProcessing               allProc;
  private ESCDataProcessing               descProc;

  private TxStations                      ts                          = TxStations.getTransmitterStations();
  /**
   * The legal stations and the initial station (index 0) are taken from one snapshot, so indexes
   * into legalTxStations match it.
   */
  private TxStations.Snapshot             txSnapshot                  = ts.getSnapshot();
  private Station[]                       legalTxStations             = ts.getLegalTxStations(txSnapshot);
  private Station                         txStation                   = ts.getStation(txSnapshot, 0);
  private SystemSpecs                     txStationSys;
  private boolean                         txUDDProblem;

  private InterfaceChangedListener        interfaceChangedListener;
  private TxStationsListener              txStationsListener;
  private DataProductionChangedListener   dataProductionChangedListener;
  private RxGainLayoutChangedListener     rxGainLayoutChangedListener;

  private boolean                         hideDSpikerInterface         = false;
  private boolean                         hideChipCompInterface        = false;

  private JComboBox      cbFreqSteppingLaw                   = new JComboBox();

  private JTextField     tfLowerFreqLimit                    = new JTextField();

  private JTextField     tfUpperFreqLimit                    = new JTextField();

  private JTextField     tfFixedFreq                         = new JTextField();

  private JTextField     tfFixedFreqRep                      = new JTextField();

  private JTextField     tfFineFreqStep                      = new JTextField();

  private JComboBox      cbNumberOfFineSteps                 = new JComboBox();

  private JComboBox      cbMultiplexingFineSteps             = new JComboBox();

  private JComboBox      cbInterpulsePhaseSwitching          = new JComboBox();

  private JComboBox      cbIntegratedRepeats                 = new JComboBox();

  private JComboBox      cbWaveform                          = new JComboBox();

  private JLabel         lblWaveform                         = new JLabel();

  private JComboBox      cbConstantGain                      = new JComboBox();

  private JComboBox      cbAutogain                          = new JComboBox();

  private JComboBox      cbRxGain                            = new JComboBox();

  private JButton        btnTxStationProblem                 = new JButton();

  private JComboBox      cbTxStation                         = new JComboBox();

  private JComboBox      cbTxStationModel                    = new JComboBox(TX_MODELS);

  private JTextField     tfDistance                          = new JTextField();

  private JTextField     tfSamplingDelay                     = new JTextField();

  private JCheckBox      ckbAutoDistance                     = new JCheckBox();

  private JCheckBox      ckbAutoSamplingDelay                = new JCheckBox();

  private FlexListEditor flexListEditor                      = new FlexListEditor();

  private JTextField     tfStartRange                        = new JTextField();

  private JTextField     tfEndRange                          = new JTextField();

  private JTextField     tfRangeStep                         = new JTextField();

  private JTextField     tfInterPulsePeriod                  = new JTextField();

  private JLabel         lblRadarRangeData                   = new JLabel();

  private JLabel         lblRangeCoverageData                = new JLabel();

  private JLabel         lblDataPulsesPerFrequency           = new JLabel();

  private JLabel         lblDataTotalFrequencies             = new JLabel();

  private JLabel         lblDataRunningTime                  = new JLabel();

  private JLabel         lblDataCITTime                      = new JLabel();

  private DataProcessingEditorDialog allDataProcEditorDialog;
  
  private JComboBox      cbPolarizations                     = new JComboBox();

  private AntennaSelectorPanel pnlAntennaSelector               = new AntennaSelectorPanel(4);

  private JLabel           lblTrafficVolumeVal                 = new JLabel();

  private JLabel           lblTrafficFlowVal                   = new JLabel();

  private JLabel           lblOnDiskVolume                     = new JLabel();

  private JLabel           lblOnDiskVolumeVal                  = new JLabel();

  private JComboBox        cbDataProduct                       = new JComboBox();

  private JComboBox        cbFileFormat                        = new JComboBox();

  private JComboBox        cbBinFormat                         = new JComboBox();
  private JCheckBox        ckbApplyRFIMinDESC                  = new JCheckBox();

  private JCheckBox        ckbDeSpiker                         = new JCheckBox();

  private JCheckBox        ckbChipComp                         = new JCheckBox();

  private JCheckBox        ckbSaveRawData                      = new JCheckBox();

  private JCheckBox        ckbSaveProductFile                  = new JCheckBox();

  private JComboBox        cbTwinFreqsSelected                 = new JComboBox();

  private JCheckBox        ckbIonoReduction                    = new JCheckBox();
  
  private JLabel           lblPGH2ionogram                     = new JLabel();

  private JTextField       tfNumReducedRanges                  = new JTextField();

  private JTextField       tfBottomRange                       = new JTextField();

  private JTextField       tfTopRange                          = new JTextField();

  private JCheckBox        ckbFreqOverride                     = new JCheckBox();

  private JCheckBox        ckbRadioSilence                     = new JCheckBox();

  private JRadioButton     rbStandardSounding                  = new JRadioButton();

  private JRadioButton     rbOblique                           = new JRadioButton();
  
 /** Removes the listeners registered by the editor. */
 @Override
 public void cleanup() {
    // The station listener is nulled so that a repeated cleanup does not try to remove it again.
    if (txStationsListener != null) {
      ts.removeTxStationsListener(txStationsListener);
      txStationsListener = null;
    }
    if (this.interfaceChangedListener!=null)
      this.cp.getClnCP().getClnGeneralOptions().removeInterfaceChangedListener(interfaceChangedListener);
    if (this.dataProductionChangedListener!=null)
      this.cp.removeDataProductionChangedListener(dataProductionChangedListener);
    if (this.rxGainLayoutChangedListener!=null)
      this.gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
  }
  
 /**
  * The index must lie within legalTxStations. System specs are read at the snapshot timestamp, so
  * station and specs come from the same snapshot.
  */
 private synchronized void readTxStation(int index) {
    txStation = legalTxStations[index];
    txStationSys = txStation.getSys(txSnapshot.getTimestamp());
  }
  
 private int getModelFromStation() {
    // A station without system specs falls back to the default transmitter model code.
    return txStationSys==null ? FD_TxStationModel.DEFAULT_MODEL.getCode() : txStationSys.getModelCode();
  }
  
  private void createDataProcEditorDialog(DataProcessing dp) {
    OperationDPs operationDPs = AllProcSteps.getOperationDPs(1);
    //create new DataProcessing allowing for THE LARGEST branch of current dp
    int dpIndexOfLargestBranch = operationDPs.getDPIndexOfGreatest(dp.getDPIndex());
    String name = operationDPs.getNameByDPIndex(dpIndexOfLargestBranch);
    int numberOfOptionalSteps = operationDPs.getNumberOfOptionalSteps();
    // optional steps all switched off; the actual dp is supplied via setDataProcessing()
    boolean[] optionalProcStepSwitches = new boolean[numberOfOptionalSteps];
    DataProcessing dpOfLargestBranch = new DataProcessing(name, name, 1, dpIndexOfLargestBranch, optionalProcStepSwitches);
    allDataProcEditorDialog = new DataProcessingEditorDialog(cp, "Processes", dpOfLargestBranch, -1, true);
    allDataProcEditorDialog.setDataProcessing(dp);
  }
  
  /* calculate characteristics of the program and update labels */
  @Override
  protected void calculateProgramChars(AbstractProgram program) {
    OpSpec_Sounding   prog                = (OpSpec_Sounding)program.getOperation();
             
    lblPGH2ionogram.setVisible(prog.getIonoPGHModeEnabled());
    
    int pulsesPerFreq = prog.getNumberOfPulsesPerFreq();
    int totNumberOfFineFreqs = prog.getTotalNumberOfFreqs();
    // Shown as pulses per frequency : pulses per CIT : total pulses. For example, 8 pulses over
    // 100 frequencies ends in "8 : ... : 800".
    lblDataPulsesPerFrequency.setText(pulsesPerFreq+" : "+prog.getNumberOfPulsesPerCIT()+" : "+pulsesPerFreq*totNumberOfFineFreqs);

    lblDataTotalFrequencies.setText(totNumberOfFineFreqs+"");

    prog.estimateTimes();
    
    lblDataRunningTime.setText(FC.timeIntervalToString(prog.getDuration_us()));
    lblDataCITTime.setText(FC.timeIntervalToString(prog.getCIT_us()));

    long[] dataVolume = prog.getTelemetryDataVolume();  // number of packets and data volume
    lblTrafficVolumeVal.setText(dataVolume[0]+ " packets = " +
        Util.getInfoVolSizeAsStr(dataVolume[1]));
    // Bytes are converted to kbit and divided by the run time in seconds, then rounded by adding
    // 0.5. For example, 1,250,000 bytes over 100 s gives 8*1250000/1000/100 = 100 kbit/s. A zero
    // duration yields Infinity, which the int cast turns into Integer.MAX_VALUE.
    lblTrafficFlowVal.setText(StrUtil.toTriplets((int)(8*dataVolume[1]/1000./prog.getDuration(U_s.get())+0.5))+" kbit/s");
    displayOnDiskVolumeInfo(prog, lblOnDiskVolume, lblOnDiskVolumeVal);

    lblRangeCoverageData.setText(FC.doubleToString(prog.getStartRange(U_km.get()), 1, true)+ " to " +
                                  FC.doubleToString(prog.getEndRange(U_km.get()), 1, true));
    lblRadarRangeData.setText(FC.doubleToString(prog.getRadarRange(U_km.get()), 1, true)+" km");
    // An overshooting range is flagged in red for coverage and in blue for radar range.
    boolean rangeOvershooting = prog.checkRangeOvershooting();
    lblRangeCoverageData.setForeground(rangeOvershooting ? Color.red : BRIRIRIX_Constants.INFO_COLOR);
    lblRadarRangeData.setForeground(rangeOvershooting ? Color.blue : BRIRIRIX_Constants.INFO_COLOR);

    // Waveform and chip compensation need pulse processing and a DP index other than 5. The
    // DeSpiker check box depends only on the DP index and its hide flag.
    boolean visible = prog.isPulseProcessingEnabled() && (prog.getAllDataProcessing().getDPIndex()!=5);
    lblWaveform.setVisible(visible);
    cbWaveform.setVisible(visible);
    ckbChipComp.setVisible(visible && !hideChipCompInterface);
    ckbDeSpiker.setVisible(!hideDSpikerInterface && prog.getAllDataProcessing().getDPIndex()!=5);
  }
  
  /* set accepted program from the editor fields */
  @Override
  public synchronized void setProgramFromEditorFields(AbstractProgram program) {
    // The operation code is put first because the ESC data processing below is built from
    // prog.getOperationCode().
    program.putOperationCode(acceptedProgram.getOperationCode());
    OpSpec_Sounding prog = (OpSpec_Sounding)program.getOperation();
    int i;
    
    prog.putOperationOption(operationOption);

    // set allDataProcessing
    prog.putAllDataProcessing(allProc);

    // create descDataProcessing from allDataProcessing
    descProc = new ESCDataProcessing(prog.getOperationCode());    //set OperationCode in DP
    // With optional step 1 active and RFI-in-DESC unchecked, DESC gets the smallest processing.
    // Otherwise it copies the DP index and optional step switches of allProc.
    if (allProc.isOptionalStepIdentActive(1) && !ckbApplyRFIMinDESC.isSelected())
       DataProcessing.setOneOfTheSmallestDataProcessing(descProc);
    else {
      descProc.putDPIndex(allProc.getDPIndex());
      descProc.putOptionalProcStepSwitches(allProc.getOptionalProcStepSwitches());
    }
    prog.putESCDataProcessing(descProc);

    int i1 = cbDataProduct.getSelectedIndex();
    int i2 = getProcIndByCbInd(i1);
    i = cbFileFormat.getSelectedIndex();
    // Rows are selected by the processing index derived from the data product combo, and columns
    // by the file format combo index.
    int fileFormat = DATA_PROCESSES_FORMATS_IDENTS[i2][i];
    prog.putFileFormat(fileFormat);
    i = cbBinFormat.getSelectedIndex();
    // No selection (-1) falls back to binary format 0.
    if (i < 0) i = 0;
    prog.putBinFormat(i);
     
    // Radio silence stores transmitter mode 0; otherwise the mode is 1.
    prog.putTransmitterMode(ckbRadioSilence.isSelected() ? 0 : 1);
    
    i = (int)FD_FreqSteppingLaw.desc.getExtValueByIndex(cbFreqSteppingLaw.getSelectedIndex());
    // Only stepping law 3 reads the flex list. For other laws the list is null, and the flex list
    // size below becomes 0.
    if (i == 3) flexListFrequencies = flexListEditor.getIntegerArray();
    else flexListFrequencies = null;

    prog.putLowerFreqLimit(getFromTextField(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits));
    prog.putUpperFreqLimit(getFromTextField(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits));
    prog.putFreqSteppingLaw((int)FD_FreqSteppingLaw.desc.getExtValueByIndex(cbFreqSteppingLaw.getSelectedIndex()));
    prog.putFlexListSize(flexListFrequencies == null ? 0 : flexListFrequencies.length);
    // Stepping laws 0 and 1 use the coarse step last kept in prevCoarseFreqStep. Every other law
    // uses initialCoarseFreqStep.
    if (prog.getFreqSteppingLaw() == 0 ||
        prog.getFreqSteppingLaw() == 1)
      prog.putCoarseFreqStep(prevCoarseFreqStep);
    else
      prog.putCoarseFreqStep(initialCoarseFreqStep);

    prog.putFixedFreq(getFromTextField(tfFixedFreq, FD_FixedFreq.desc, freqCoarseUnits));
    prog.putFixedFreqRep(FC.StringToInteger(tfFixedFreqRep.getText()));
    prog.putNumberOfFineSteps((int)FD_NumberOfFineSteps.desc.getExtValueByIndex(cbNumberOfFineSteps.getSelectedIndex()));
    prog.putFineFreqStep(getFromTextField(tfFineFreqStep, FD_FineFreqStep.desc, freqFineUnits));
    prog.putFineStepMultiplexing((int)FD_FineStepMultiplexing.desc.getExtValueByIndex(cbMultiplexingFineSteps.getSelectedIndex()));

    prog.putAntennaOption(pnlAntennaSelector.getAntennaOption());
    prog.putMultipleFreqOperation(0);
    
    // Waveform 2 is forced for DP index 5 or for radio silence in standard sounding. Only the
    // user-chosen waveform is kept in prevWaveform, so a forced value never replaces it.
    if (allProc.getDPIndex()==5 || (ckbRadioSilence.isSelected() && rbStandardSounding.isSelected()))
      prog.putWaveform(2);
    else {
      prevWaveform.put((int)FD_Waveform.desc.getExtValueByIndex(cbWaveform.getSelectedIndex()));
      prog.putWaveform(prevWaveform.getIdent());
    }
    prog.putConstantGainCode((int)FD_ConstantGain.desc.getExtValueByIndex(cbConstantGain.getSelectedIndex()));
    prog.putRxGainCode((int)FD_RxGain.desc.getExtValueByIndex(cbRxGain.getSelectedIndex()));
    prog.putAutoGainControl((int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex()));
    // With a nonzero operation option, combo index 1 stores 0 and any other index keeps the
    // previous nonzero value, turning a 0 into 1. The last real polarization choice therefore
    // survives switching back and forth. With option 0 the combo value is stored directly.
    if (operationOption!=0) {
      if (cbPolarizations.getSelectedIndex()==1) polarizations = 0;
      else
      if (polarizations == 0) polarizations = 1;
    }
    else polarizations = (int)FD_Polarizations.desc.getExtValueByIndex(cbPolarizations.getSelectedIndex());
    prog.putPolarizations(polarizations);
    prog.putInterpulsePhaseSwitching((int)FD_InterpulsePhaseSwitching.desc.getExtValueByIndex(cbInterpulsePhaseSwitching.getSelectedIndex()));
    prog.putNumberOfIntegReps((int)FD_NumberOfIntegReps.desc.getExtValueByIndex(cbIntegratedRepeats.getSelectedIndex()));
    prog.putInterPulsePeriod(FC.StringToInteger(tfInterPulsePeriod.getText()));
    prog.putStartRange(getFromTextField(tfStartRange, FD_StartRange.desc, distUnits));
    prog.putEndRange  (getFromTextField(tfEndRange,   FD_EndRange.desc, distUnits));
    prog.putRangeStep (getFromTextField(tfRangeStep,  FD_RangeStep.desc, distUnits));
    prog.putFlexListFrequencies(flexListFrequencies);
    prog.putAutoDriftEnabled(ckbFreqOverride.isSelected());
    prog.putSaveRawDataEnabled(ckbSaveRawData.isSelected());
    prog.putDontSaveProductEnabled(!ckbSaveProductFile.isSelected());
    // The twin frequency code is stored only when twin mode is eligible; otherwise it is 0.
    if (isTwinModeEligible())
      prog.putFreqsSelectedCode(FD_FreqSelected.CODES[cbTwinFreqsSelected.getSelectedIndex()]);
    else prog.putFreqsSelectedCode(0);

    
    if (allProc.getDPIndex()==4) {
      prog.putIonoReductionEnabled(ckbIonoReduction.isSelected());
  
      // PGH mode is on only for DP index 4 with exactly 2 fine steps, a 5.0 kHz fine step and a
      // coarse step above 10 kHz. calculateProgramChars shows lblPGH2ionogram from this flag.
      if (prog.getNumberOfFineSteps()==2 && prog.getFineFreqStep(U_kHz.get())==5.0
          && prog.getCoarseFreqStep(U_kHz.get())>10)
        prog.putIonoPGHModeEnabled(true);
      else prog.putIonoPGHModeEnabled(false);      
    }
    else {
      prog.putIonoReductionEnabled(false);
      prog.putIonoPGHModeEnabled(false);      
    }
    
    prog.putBottomOfRangeWindow(getFromTextField(tfBottomRange, FD_BottomOfRangeWindow.desc, U_km.get()));
    prog.putTopOfRangeWindow(   getFromTextField(tfTopRange,    FD_TopOfRangeWindow.desc, U_km.get()));
    // Reduced range output is used only with DP index 3; all other indexes store 0 ranges.
    if (allProc.getDPIndex()!=3) prog.putNumberOfRangesToOutput(0);
    else prog.putNumberOfRangesToOutput(FC.StringToInteger(tfNumReducedRanges.getText()));

    boolean multiplexed = (int)FD_FineStepMultiplexing.desc.getExtValueByIndex(cbMultiplexingFineSteps.getSelectedIndex())==1;
    // The default pulse ordering depends only on whether fine step multiplexing has external value
    // 1.
    prog.putOrderOfPulseSequencing(FD_PulseOrderingCode.getDefault(multiplexed));
    
    if (rbOblique.isSelected() && !isTestPattern()) {
      prog.putSamplingStartDelay(FC.StringToInteger(tfSamplingDelay.getText()));     
      prog.putTxStationModel(TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode());
      
      String txUDD;
      if (!txUDDProblem) {
        int stationIndex = cbTxStation.getSelectedIndex();
        txUDD = legalTxStations[stationIndex].getSIDstring();
      }
      else {
        // With a station problem the ID comes from the button text up to its last '.'. The text
        // must contain a '.', otherwise substring(0, -1) throws StringIndexOutOfBoundsException.
        txUDD = btnTxStationProblem.getText();
        txUDD = txUDD.substring(0, txUDD.lastIndexOf('.'));
      }
      // The transmitter ID is always 6 characters wide. Standard mode stores 6 spaces instead.
      prog.putTransmitterID(FC.padLeft(txUDD, 6, '0'));
    } else { // standard mode
      prog.putSamplingStartDelay(0);
      // Compatible sounding stores the DPS_4 model; any other standard sounding uses the default
      // model.
      if (!rbCompatibleSounding.isSelected())
        prog.putTxStationModel(FD_TxStationModel.DEFAULT_MODEL.getCode());
      else
        prog.putTxStationModel(DigisondeModel.DPS_4.getCode());
      prog.putTransmitterID(StrUtil.repeat(' ', 6));      
    }
    
    // The three oblique parameters must already exist in the editor parameters. The check boxes
    // are stored as the text "true" or "false".
    StrParams editorParams = prog.getEditorParams();
    StrParams.Param obliquePath_km = editorParams.getParam("obliquePath_km");
    StrParams.Param autoCalcDist = editorParams.getParam("obliqueAutoCalcDist");
    StrParams.Param autoCalcDelay = editorParams.getParam("obliqueAutoCalcDelay");
    obliquePath_km.setValue(tfDistance.getText());    
    if (ckbAutoDistance.isSelected()) autoCalcDist.setValue("true");
    else autoCalcDist.setValue("false");
    if (ckbAutoSamplingDelay.isSelected()) autoCalcDelay.setValue("true");
    else autoCalcDelay.setValue("false");    
  }

  private void refreshEnabledControls() {
    // The flex list editor button is shown only for combo index 3.
    btnFlexListEditor.setVisible(cbFreqSteppingLaw.getSelectedIndex() == 3);
    
    // frequency controls
    lblLowerFreqLimit.setVisible(coarseFrequencyStepping());
    tfLowerFreqLimit.setVisible(coarseFrequencyStepping());
    lblLowerFreqLimitUnits.setVisible(coarseFrequencyStepping());
    lblUpperFreqLimit.setVisible(coarseFrequencyStepping());
    tfUpperFreqLimit.setVisible(coarseFrequencyStepping());
    lblUpperFreqLimitUnits.setVisible(coarseFrequencyStepping());
    lblCoarseFreqStep.setVisible(coarseFrequencyStepping());
    tfCoarseFreqStep.setVisible(coarseFrequencyStepping());
    lblCoarseFreqStepUnits.setVisible(coarseFrequencyStepping());
    
    lblFixedFreq.setVisible(fixedFrequency());
    tfFixedFreq.setVisible(fixedFrequency());
    lblFixedFreqUnits.setVisible(fixedFrequency());
    lblFixedFreqRep.setVisible(fixedFrequency());
    tfFixedFreqRep.setVisible(fixedFrequency());
    
    lblFineFreqStep.setVisible(fineFrequencyStepping());
    tfFineFreqStep.setVisible(fineFrequencyStepping());
    lblFineFreqStepUnits.setVisible(fineFrequencyStepping());
    lblMultiplexingFineSteps.setVisible(fineFrequencyStepping());
    cbMultiplexingFineSteps.setVisible(fineFrequencyStepping());
    lblNumberOfFineStepsUnits.setVisible(fineFrequencyStepping());
    // Automatic inter-pulse period selection is always disabled here.
    fieldParams.setEnabled(ckbAutoIPPselection, false);
    
    refreshDataProductOption();

    // The handlers are called with a null event to reapply dependent state, so they must accept
    // null.
    ckbRadioSilence_actionPerformed(null);
    ckbSaveRawData_actionPerformed(null);
    ckbSaveProductFile_actionPerformed(null);
    refreshObliqueRelatedStuff();
    
    // Frequency override is offered only for a fixed frequency with data product code 3.
    boolean overrideAllowed = fixedFrequency() && (getDPCodeByCbInd(cbDataProduct.getSelectedIndex()) == 3);
    ckbFreqOverride.setVisible(overrideAllowed);
    lblFreqOverride.setVisible(overrideAllowed);
    
    setTestPatternDependentVisibility();
    setRxGainEnabling();
    setRunningTimeType();
  }
}
