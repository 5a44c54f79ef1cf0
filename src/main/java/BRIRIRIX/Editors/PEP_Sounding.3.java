package BRIRIRIX.Editors;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.F_AntennaOption;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;
import General.C;
import General.Quantities.U_kHz;
import General.Search;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.GainHelper;
import IxreDor.Control.RxGainLayoutChangedListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditor;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * The sounding program editor.
 */
public class PEP_Sounding extends ProgramEditor
{
    private static final int[] DATA_PROCESSES_CODES;

    private static final int[][] DATA_PROCESSES_FORMATS_IDENTS;

    private static final boolean[] ALLOWABLE_PROCESSES_WITHOUT_PREFACE;

    private static final boolean[] ALLOWABLE_PROCESSES_WITH_PREFACE;

    private IxreDor_ControlPar cp;
    private GainHelper gh;
    private PersistentStateOptions persistentOptions;

    private boolean firstTimeSettingOpOption = true;
    private int prevIndexOfConstantGainForLoopback = -1;
    private int prevIndexOfConstantGainForMeas = -1;

    private AllDataProcessing allProc;
    private FieldParams      fieldParams = new FieldParams(new OpSpec_Sounding());
    private TxStations ts = TxStations.getTransmitterStations();

    private RxGainLayoutChangedListener rxGainLayoutChangedListener;

    private JComboBox cbConstantGain = new JComboBox();
    private JButton btnConstantGain = new JButton();
    private JComboBox cbRxGain = new JComboBox();
    private JButton btnRxGain = new JButton();
    private JCheckBox ckbAutoIPPselection = new JCheckBox();
    private JComboBox cbDataProduct = new JComboBox();
    private JCheckBox ckbRFIM = new JCheckBox();
    private JCheckBox ckbApplyRFIMinDESC = new JCheckBox();
    private JCheckBox ckbReapplyRFIM = new JCheckBox();
      //is updated in setProgram() and setLegalDPs()
    private boolean[] allowableProcesses =
                                     (boolean[])ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();

    private SameUnitsFields[] freqCoarseUnitsFields, freqFineUnitsFields,
                              distUnitsFields;

      //suppresses tooltip updates while the receiver gain combo box is refilled
    private transient boolean internalCall;


/**
 * Extends super-class method in order to update the allowable data processes
 * and the controls depending on the preface.
 */
protected void setProgram(AbstractProgram program, UniPreface pref)
{
int dp;
DataProcessing dataProcessing;

    // A null preface resets the list only when the editor currently has a preface; with a preface
    // the list is rebuilt and reduced. This must precede initDataProduct() and super.setProgram(),
    // because combo indexes are mapped through allowableProcesses.
    if (pref == null) {
        if (preface != null)
            allowableProcesses = (boolean[])ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();
    } else {
        allowableProcesses =  (boolean[])ALLOWABLE_PROCESSES_WITH_PREFACE.clone();
        reduceProcessesIfNeeded(pref);
    }

    initDataProduct();
    super.setProgram(program, pref);
    // Re-selects the current entry so the combo box's action listeners run again against the
    // rebuilt list.
    cbDataProduct.setSelectedIndex(cbDataProduct.getSelectedIndex());

    fieldParams.setPreface(pref);
    fieldParams.setInitialEnablings();

    ckbReapplyRFIM.setSelected(false);
    dataProcessing = fieldParams.getDataProcessing();
    if (pref != null) {
        // RFIM is checked but locked and is the last applied step, so the user gets "reapply RFIM"
        // in place of "apply in DESC"; the repeat count of optional step 1 is carried into allProc
        // only when above 1.
        if (!readonly && ckbRFIM.isSelected() && !ckbRFIM.isEnabled() &&
                                       dataProcessing.getIdentOfTheLastStep() ==
                                                              Const.getPsCodeRFIM()) {
            ckbApplyRFIMinDESC.setVisible(false);
            ckbReapplyRFIM.setVisible(true);
            ckbReapplyRFIM.setEnabled(true);
            dp = dataProcessing.getNumberOfRepeatsForOptionalStepIdent(1);
            if (dp > 1)
                allProc.setOptionalStepRepeats(1, dp);
        } else
            ckbReapplyRFIM.setVisible(false);

        // With a preface the receiver gain names come from the preface, so layout change
        // notifications are dropped before the combo box is refilled.
        if (rxGainLayoutChangedListener != null) {
            gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
            rxGainLayoutChangedListener = null;
        }
        refreshRxGainAppearance();
    } else {
        if (!readonly)
            refreshEnabledControls();
    }

    // Auto IPP selection stays disabled whatever the program or preface.
    fieldParams.setEnabled(ckbAutoIPPselection, false);
}

/**
 * Extends super-class method in order to update combo box {@code cbDataProduct}
 * if there is a non-null preface.
 */
public void setLegalDPs(int[] list)
{
    super.setLegalDPs(list);
    if (preface != null) {
        // A new legal list can change which products the preface permits, so the reduction is
        // redone; without a preface the list is left as it is.
        allowableProcesses =  (boolean[])ALLOWABLE_PROCESSES_WITH_PREFACE.clone();
        reduceProcessesIfNeeded(preface);
        initDataProduct();
        cbDataProduct.setSelectedIndex(cbDataProduct.getSelectedIndex());
    }
}

/**
 * Extends super-class method in order to update the "save product file"
 * setting and the program characteristics when the read-only state changes.
 */
public void setReadonly(boolean ro)
{
OpSpec_Sounding operation;

    super.setReadonly(ro);
    // Without an edited program only the read-only flag changes.
    if (editedProgram != null) {
        operation = (OpSpec_Sounding)editedProgram.getOperation();
        setSaveProductFile(operation);
        calculateProgramChars();
    }
}

/**
 * Extends super-class method in such a way that if there is no preface,
 * it is checked whether ESC is a start part of All Data Processing.
 * If this is not the case, then it is treated as incorrect.
 */
protected String check(AbstractProgram program)
{
DataProcessing allDP, escDP;
String msg;

    // The ESC prefix check runs only when the super-class finds no error and there is no preface.
    // Any message gets the operation name appended.
    msg = super.check(program);
    if (msg == null) {
        if (preface == null) {
            allDP = program.getAllDataProcessing();
            escDP = program.getESCDataProcessing();
            if (!allDP.startsWith(escDP))
                msg = "ESC Data Processing is not a start part of All Data Processing";
        }
        if (msg != null)
            msg += C.EOL + program.getOperation().getName();
    }
    return msg;
}

private void reduceProcessesIfNeeded(UniPreface pref)
{
boolean dpIndexReached;
int dpIndex, i;
OperationDPs operationDPs;
int[] allDPsByPsCodes, sounding_cwis;

    // Builds the processing chain of the preface data as the raw code followed by the applied
    // steps, e.g. applied {a, b} gives {raw, a, b}. Every product listed before the chain's own DP
    // index is disabled. If that index is not in DATA_PROCESSES_CODES, every entry is disabled.
    operationDPs = AllProcSteps.getOperationDPs(1);
    allDPsByPsCodes = pref.getAppliedProcSteps();
    sounding_cwis = new int[allDPsByPsCodes.length + 1];
    sounding_cwis[0] = Const.getPsCodeRaw();
    System.arraycopy(allDPsByPsCodes, 0, sounding_cwis, 1, allDPsByPsCodes.length);
    dpIndex = operationDPs.getDataProcessing(sounding_cwis).getDPIndex();
    dpIndexReached = false;
    // Runs over allowableProcesses but reads DATA_PROCESSES_CODES at the same index, so both
    // arrays must be the same length.
    for (i = 0; i < allowableProcesses.length; i++) {
        if (!dpIndexReached && DATA_PROCESSES_CODES[i] == dpIndex)
            dpIndexReached = true;
        if (dpIndexReached) {
            //some of the processing steps could be "illegal", i.e. produce not
            //interpretable products, so here we excludes them
            if (legalDPs == null)
                break;

            if (Search.scan(legalDPs, DATA_PROCESSES_CODES[i]) < 0)
                allowableProcesses[i] = false;
            else
            if (DATA_PROCESSES_CODES[i] == 5) {
                if (((OpSpec_Sounding)editedOperation).getTransmitterModeEnabled())
                    allowableProcesses[i] = false;
            }
        } else
            allowableProcesses[i] = false;
    }
}

/** @exclude */
protected void paintComponent(Graphics grx)
{
    Util.setQualityRendering(grx);
    super.paintComponent(grx);
}

/** @exclude */
protected SameUnitsFields[] getFreqCoarseUnitsFields()
{
    return freqCoarseUnitsFields;
}

/** @exclude */
protected SameUnitsFields[] getFreqFineUnitsFields()
{
    return freqFineUnitsFields;
}

/** @exclude */
protected SameUnitsFields[] getDistUnitsFields()
{
    return distUnitsFields;
}

private int getProcIndByDPCode(int code)
{
int i;

    i = Search.scan(DATA_PROCESSES_CODES, code);
    if (i < 0)
        throw new RuntimeException("illegal dpCode, " + code);

    return i;
}

/**
 * Combo box entries are only the allowable processes. With allowable {F, T, F, T}, combo index 1
 * maps to process index 3. An index past the last allowable entry throws.
 */
private int getProcIndByCbInd(int ind)
{
int i, j;

    j = -1;
    for (i = 0; i < allowableProcesses.length; i++) {
        if (!allowableProcesses[i])
            continue;

        j++;
        if (j == ind)
            return i;
    }

    throw new RuntimeException("illegal index");
}

/**
 * Inverse of getProcIndByCbInd. With {F, T, F, T}, the code at process index 3 gives combo index
 * 1. Codes that are unknown or not allowable throw.
 */
private int getCbIndByDPCode(int code)
{
int i, j;
    j = getProcIndByDPCode(code);
    if (!allowableProcesses[j])
        throw new RuntimeException("not allowable dpCode, " + code);

    i = -1;
    for (j = 0; j <= getProcIndByDPCode(code); j++) {
        if (allowableProcesses[j])
            i++;
    }
    return i;
}

private int getDPCodeByCbInd(int cbInd)
{
    return DATA_PROCESSES_CODES[getProcIndByCbInd(cbInd)];
}

private int getCbIndByFormatIdent(int dpIndex, int formatIdent)
{
int i;

    i = Search.scan(DATA_PROCESSES_FORMATS_IDENTS[dpIndex], formatIdent);
    if (i < 0)
        throw new RuntimeException("illegal *formatIdent*, " + formatIdent +
                                   ", for DP index " + getDPCodeByCbInd(dpIndex));

    return i;
}

/**
 * Recalculates characteristics of the edited program and sets a warning if
 * needed. In particular, the following warnings are generated:
 * <ul>
 *   <li>some of the selected directional antennas are damaged;
 *   <li>in oblique sounding mode, the transmitter station is not in a normal
 *   state or is inconsistent with the transmitter model;
 *   <li>(DFT-specific) inappropriate Fine Frequency Step for the "DFT" output format.
 * </ul>
 */
public void calculateProgramChars()
{
AbstractProgram prog;
OpSpec_Sounding operation;
GlobalProcessingParameters params;
int len, i, fineFreqStep, state;
boolean[] antGoStatus;
boolean[] antSelected;
String msg;
TxStations.Snapshot snapshot;

    prog = getProgramForCalculateChars();
    if (prog == null)
        return;

    operation = (OpSpec_Sounding)prog.getOperation();
    params = (GlobalProcessingParameters)cp.getGlobalProcessingParameters();

    msg = null;

//antennas damage check
    if (!operation.isTestPattern() && params.isAntennasDamaged() &&
                               operation.getAllDataProcessing().getDPIndex() == 4 &&
                               operation.isDirectional()) {
        antGoStatus = params.getAntennasGoStatus();
        antSelected = ((F_AntennaOption)operation.getProField("A")).getSelectedStatus();

        //will consider two arrays antGoStatus and antSelected of a different length
        len = Math.min(antGoStatus.length, antSelected.length);

        for (i = 0; i < len; i++) {
            if (!antGoStatus[i] && antSelected[i]) {
                if (msg == null)
                    msg = "" + (i + 1);
                else
                    msg += ", " + (i + 1);
            }
        }
        if (msg != null) {
            msg = "Damaged antenna(s): " + params.getAntennasDamagedStrList() +
                                                                  C.EOL +
                  "Advice: disable damaged antenna(s) " + msg + " and choose SBF-format file or UMS-format file with non-directional bins";
        }
    }

//oblique sounding check
    if (msg == null && !operation.isTestPattern() && operation.isObliqueSoundingMode()) {
        snapshot = ts.getSnapshot();
        state = operation.getTransmitterState(snapshot);
        // A nonzero state is used directly as an index into UDD_STATES.
        if (state != 0)
            msg = "Oblique sounding: " + TxStations.UDD_STATES[state];
        else if (!operation.isTxModelConsistentWithTxStation(snapshot))
            msg = "Oblique sounding: transmitter model is inconsistent with transmitter station " +
                                                                            "UDD-file";
    }

//DFT-format fine frequency step check
    if (msg == null) {
        // The step is rounded to whole kHz. Warnings need format 1, product saving, fine stepping,
        // and a nonzero step that is not a multiple of 10, e.g. 25 kHz warns and 30 kHz does not.
        fineFreqStep = (int)Math.round(operation.getFineFreqStep(U_kHz.get()));
        if (operation.getOutputFormat() == 1 &&
                    !operation.getDontSaveProductEnabled() &&
                                         operation.isFineFrequencySteppingEnabled() &&
                                                                           fineFreqStep != 0 &&
                         fineFreqStep%10 != 0) {
            msg = "DFT-format stores Fine Frequency Step in " +
                      10 + "kHz units." + C.EOL +
                  "Your step, " + fineFreqStep + ", is not multiple to " +
                      10 + "." + C.EOL +
                  "So, after retrieving from DFT-format, Fine Frequency Step will be incorrect." +
                                                                                      C.EOL +
                  "Good news are this value will be used only for displaying purpose," + C.EOL +
                  "and frequencies itself are stored in 1kHz units in DFT-format";
        }
    }

    if (msg != null)
        listener.setWarningMessage(msg);

    calculateProgramChars(prog);
}

/**
 * Extends super-class method in order to update the constant gain combo box
 * when switching between measurement, internal loopback and other options,
 * the polarizations appearance when the measurement option changes (or is
 * not set at the first call), and the test-pattern dependent controls.
 */
public void setOperationOption(int optionValue)
{
boolean wasInternalLoopback;
boolean nowInternalLoopback;
boolean wasTestPattern;
boolean nowTestPattern;
boolean wasMeasurement;
boolean nowMeasurement;
int code, index;

    // Option 1 is internal loopback and option 0 is measurement. The old flags must be read before
    // super.setOperationOption() replaces operationOption.
    wasInternalLoopback = operationOption == 1;
    nowInternalLoopback = optionValue == 1;
    wasTestPattern = isTestPattern();
    nowTestPattern = isTestPattern(optionValue);
    wasMeasurement = operationOption == 0;
    nowMeasurement = optionValue == 0;

    super.setOperationOption(optionValue);

    // The current gain index is remembered under the option being left, so returning to
    // measurement or loopback restores it; -1 means nothing remembered yet.
    index = cbConstantGain.getSelectedIndex();
    if (wasMeasurement)
        prevIndexOfConstantGainForMeas = index;
    else if (wasInternalLoopback)
        prevIndexOfConstantGainForLoopback = index;

    // The gain list is refilled only when loopback or measurement status changes, and never on the
    // first call.
    if (!firstTimeSettingOpOption &&
                (nowInternalLoopback != wasInternalLoopback || nowMeasurement != wasMeasurement)) {
        code = (int)FD_ConstantGain.desc.getExtValueByIndex(index);
        Util.initComboBox(cbConstantGain,
                          FD_ConstantGain.getNames(nowInternalLoopback,
                                                   persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));
        if (nowInternalLoopback != wasInternalLoopback) {
            if (nowInternalLoopback) {
                // On entering loopback with no remembered loopback index, the remembered
                // measurement gain is converted with getNearestForMeas. With neither index
                // remembered, gain code 0 is used.
                if (prevIndexOfConstantGainForLoopback >= 0)
                    cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForLoopback);
                else {
                    if (prevIndexOfConstantGainForMeas >= 0) {
                        code = (int)FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForMeas);
                        code = FD_ConstantGain.getNearestForMeas(code);
                    } else
                        code = 0;

                    index = FD_ConstantGain.desc.getIndexByExtValue(code);
                    cbConstantGain.setSelectedIndex(index);
                }
            } else {
                if (nowMeasurement) {
                    if (prevIndexOfConstantGainForMeas >= 0)
                        cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
                    else {
                        if (prevIndexOfConstantGainForLoopback >= 0) {
                            code = (int)FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
                            code = FD_ConstantGain.getNearestForLoopback(code);
                        } else
                            code = 0;

                        index = FD_ConstantGain.desc.getIndexByExtValue(code);
                        cbConstantGain.setSelectedIndex(index);
                    }
                } else {
                    index = FD_ConstantGain.desc.getIndexByExtValue(0.0);
                    cbConstantGain.setSelectedIndex(index);
                }
            }
        } else {
            if (nowMeasurement) {
                if (prevIndexOfConstantGainForMeas >= 0)
                    cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
                else {
                    if (prevIndexOfConstantGainForLoopback >= 0) {
                        code = (int)FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
                        code = FD_ConstantGain.getNearestForLoopback(code);
                    } else
                        code = 0;

                    index = FD_ConstantGain.desc.getIndexByExtValue(code);
                    cbConstantGain.setSelectedIndex(index);
                }
            } else {
                index = FD_ConstantGain.desc.getIndexByExtValue(0.0);
                cbConstantGain.setSelectedIndex(index);
            }
        }
    }

    // On the first call polarizations are updated only for a non-measurement option; later, only
    // when measurement status flips.
    if (!firstTimeSettingOpOption && nowMeasurement != wasMeasurement ||
            firstTimeSettingOpOption && !nowMeasurement)
        setPolarizationsAppearance(nowMeasurement);

    if (nowTestPattern != wasTestPattern) {
        setTestPatternDependentVisibility();
        calculateProgramChars();
    }

    resizeWindow();

    // Cleared last so every step above still sees the first call.
    firstTimeSettingOpOption = false;
}

private void btnConstantGain_actionPerformed(ActionEvent e)
{
int index;
boolean showTotalGain;

    // The toggle is saved in the persistent options, so it affects later editors as well.
    showTotalGain = !persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled();
    persistentOptions.setShowTrueConstantGainForSoundingProgramEnabled(showTotalGain);

    // The selected index is carried across the refill, so the total-gain and relative-gain name
    // lists must match entry for entry.
    index = cbConstantGain.getSelectedIndex();
    Util.initComboBox(cbConstantGain,
                      FD_ConstantGain.getNames(operationOption == 1,
                                               showTotalGain));
    cbConstantGain.setSelectedIndex(index);

    if (showTotalGain) {
        btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>" +
                                                                                                          "<BR>" +
                            "This gain will be applied to all data of the measurement" +
                                                                        "<BR>" +
                            "You see total constant gain values" +
                            "<BR>" +
                            "<B>Click left mouse button to see attenuation relative to" +
                            "<BR>" +
                            "maximum possible total constant gain</B></HTML>");

    } else {
        btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I>" +
                                                                                                          "<BR>" +
                            "This gain will be applied to all data of the measurement" +
                                                                        "<BR>" +
                            "You see attenuation relative to maximum possible constant gain" +
                            "<BR>" +
                            "<B>Click left mouse button to see total constant gain values</B></HTML>");

    }

    resizeWindow();
}

private void cbRxGain_actionPerformed(ActionEvent e)
{
    // Ignores events fired while refreshRxGainAppearance() refills the list.
    if (internalCall)
        return;

    cbRxGain.setToolTipText(BRIRIRIX_Util.getRxGainTooltips(cbRxGain.getSelectedIndex(),
                                                         preface,
                                                         persistentOptions.getShowTrueRxGainForSoundingProgramEnabled()));
}

private void btnRxGain_actionPerformed(ActionEvent e)
{
boolean showTotalGain;

    showTotalGain = !persistentOptions.getShowTrueRxGainForSoundingProgramEnabled();
    persistentOptions.setShowTrueRxGainForSoundingProgramEnabled(showTotalGain);
    refreshRxGainAppearance();
}

private void refreshRxGainAppearance()
{
boolean showTotalGain;
int index;

    showTotalGain = persistentOptions.getShowTrueRxGainForSoundingProgramEnabled();
    index = cbRxGain.getSelectedIndex();
    // Suppresses tooltip updates only during the refill. The index is restored after the flag is
    // cleared, so the tooltip is recomputed once for the final selection.
    internalCall = true;
    if (preface == null)
        Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(showTotalGain));
    else
        Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(preface, showTotalGain));
    internalCall = false;
    cbRxGain.setSelectedIndex(index);

    if (showTotalGain) {
        btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>" +
                                                                             "<BR>" +
                            "<BR>" +
                            "You see true receiver gain values," +
                                                      "<BR>" +
                            "which include non-programmable part of receiver amplifier, <b>" + "$(NPRG)" + "</b> dB" +
                                                      "<BR>" +
                            "<BR>" +
                            "<B>Click left mouse button to see attenuations relative to" +
                                                           "<BR>" +
                            "maximum possible receiver gain</B></HTML>"));
    } else {
        btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>" +
                                                                             "<BR>" +
                            "<BR>" +
                            "You see attenuations relative to maximum possible receiver gain" +
                                                      "<BR>" +
                            "<BR>" +
                            "<B>Click left mouse button to see true receiver gain values," +
                                                           "<BR>" +
                            "which include non-programmable part of receiver amplifier, <b>" + "$(NPRG)" + "</b> dB</B></HTML>"));
    }
}

}
