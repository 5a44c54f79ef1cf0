/*
 * Base panel for operations that show a control panel and their processed data in one viewer
 * window. The constructor checks an operation code against the Const tables, loads that
 * operation's metadata and processing steps, rejects operations that produce no data, and makes
 * the last data type name the active one. processedData and allDataPanels are not assigned here
 * and must be set before setDataPanel, chooseViewer or viewPreface read them. Key events go to the
 * active data panel. chooseViewer and viewPreface create their frames or dialog on first use and
 * reuse them afterwards.
 */
package IxreDor.Display;

import General.EventEnabledPanel;
import General.KeyPressedAware;
import General.Search;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.DataVisualizingChooser;
import IxreDor.Editors.DataVisualizingChooserFrame;
import IxreDor.Editors.ProgramEditorDialog;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;
import java.awt.event.KeyEvent;

/**
 * <p> GeneralControlDataPanel is the superclass for IxreDor_ControlOperationPanels
 * which have to display a control panel and the 
 * processed data in one data viewer window.
 *
 */

public class GeneralControlDataPanel extends EventEnabledPanel 
						implements KeyPressedAware {

    protected Frame frame;

    protected IxreDor_ControlPar cp;              // Control parameters

    protected int operationCode;
    protected String operationMnemonic;
    protected String operationName;
    protected String operationDesc;

    protected PrefaceFrame prefaceFrame;
    protected ProgramEditorDialog programEditorDialog;

    protected boolean visibleToOperator;

    protected OperationDPs operationDPs;
    /**
     * True when the operation has no processing steps; the visualization chooser is then never
     * built and stays null.
     */
    protected boolean emptyDataProcessing;

    protected DataVisualizingChooserFrame 
            frmDataVisualizationChooser;                // DataViewerChooser frame
    protected DataVisualizingChooser 
            pnlDataVisualizationChooser;        // DataViewerChooser for the current data

    protected Object processedData = null;
    protected String activeDataTypeName;
    protected String[] allDataTypeNames;

    protected KeyPressedAware activeDataPanel;
    /**
     * Position of activeDataTypeName in allDataTypeNames, also used to pick the entry of
     * allDataPanels.
     */
    protected int activeDataPanelIndex;
    protected KeyPressedAware[] allDataPanels;

    public GeneralControlDataPanel(int operationCode, 
                                                                                    IxreDor_ControlPar cp) {

	    // Valid codes run from 0 to the number of operations minus one; any other code falls
	    // through to the IllegalArgumentException at the end.
	    if (operationCode >= 0 && 
		     operationCode < Const.getNumberOfOperations()) {
                
		    this.operationCode = operationCode;
		    operationDPs = AllProcSteps.getOperationDPs(operationCode);
                    
		    emptyDataProcessing = operationDPs.isEmpty();

		operationMnemonic = Const.getOperationMnems()[operationCode];
		operationName = Const.getOperationNames()[operationCode];
		operationDesc = Const.getOperationDescs()[operationCode];
		visibleToOperator = Const.getOperationVisibleToOperator()
				[operationCode];
					
		// This check runs after the operation name is read so the exception message can include
		// it; on failure cp is never assigned.
		if (!AllProcSteps.getOpProduceData(operationCode)) {
		    throw new IllegalArgumentException(operationName + 
		    " does not produce any data");
		    }

	    this.cp = cp;

            allDataTypeNames = cp.getDataTypeNames(operationCode);
            // This must follow the allDataTypeNames assignment, because the active name is taken
            // from that array.
            setDataTypeFromGlobalProcessingOptions();
            if (!emptyDataProcessing) {
		    pnlDataVisualizationChooser = new DataVisualizingChooser(
                        cp.getClnCP().getDataVisualizingChooserOptions(operationCode),
			    AllProcSteps.getOpNotProgramControllableOptionalSteps(operationCode));
            }
        } else throw new IllegalArgumentException(
            "operation code " + operationCode + " is illegal");
     }

    public int getOperationCode() {
        return operationCode;
    }

    public String getOperationMnemonic() {
        return operationMnemonic;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getOperationDesc() {
        return operationDesc;
    }

    public boolean getVisibleToOperator() {
        return visibleToOperator;
    }

    protected void chooseViewer() {
	// The frame is created once and then reused; later calls bring it to the front and restore it
	// if iconified.
	if (frmDataVisualizationChooser == null)
	    frmDataVisualizationChooser = new DataVisualizingChooserFrame(pnlDataVisualizationChooser);
	else {
	    frmDataVisualizationChooser.toFront();
	    frmDataVisualizationChooser.setState(Frame.NORMAL);
	    }
        // For grouped data, the chooser preselects the branch index stored in the data's program,
        // so it opens on the branch that produced the data.
        if (processedData != null && 
		    processedData instanceof GeneralDataGroup) {
            GeneralDataGroup processedDataGroup = 
		    (GeneralDataGroup) processedData;
            AbstractProgram program = processedDataGroup.getProgram();
            pnlDataVisualizationChooser.selectBranch(
			    program.getAllDataProcessing().getBranchIndex());
        }
	frmDataVisualizationChooser.setVisible(true);
    }

    protected void viewPreface() {

        Object data = processedData;

        if (data == null) return;
        // Grouped data shows its preface; any other non-null data is treated as AbstractHKData and
        // opens its program in the editor dialog.
        if (data instanceof GeneralDataGroup) {
            if (prefaceFrame == null) prefaceFrame = new PrefaceFrame(true);
	    UniPreface preface = (((GeneralDataGroup) data).getPreface()).getUniPreface();
	    prefaceFrame.setPreface(preface);
	    prefaceFrame.setVisible(true);
	    prefaceFrame.setState(Frame.NORMAL);
	    }
	else {
	    AbstractProgram program = 
			    (((AbstractHKData) data).getProgram());
	    int progNumber = (((AbstractHKData) data).getProgNumber());
	    // Housekeeping data with no program shows nothing.
	    if (program == null) return;
	    boolean firstTime = false;
	    if (programEditorDialog == null) {
		programEditorDialog = new ProgramEditorDialog(cp, null, true);
		firstTime = true;
		}
	    programEditorDialog.setProgram(program);
	    programEditorDialog.setProgramNumber(progNumber);
            // The dialog is packed on every call so it fits the newly set program.
            programEditorDialog.pack();
	    // The dialog is centred only when first created, so a later call keeps any position the
	    // operator chose.
	    if (firstTime) Draw.centerPosition(programEditorDialog);
	    programEditorDialog.setVisible(true);
	    }
	    }

   /**
    * Key events are passed on only once an active data panel has been chosen; before that they are
    * dropped.
    */
   public void keyTyped(KeyEvent e) {
        if (activeDataPanel != null) {
            activeDataPanel.keyTyped(e);
        }
    }

    public void keyPressed(KeyEvent e) {
        if (activeDataPanel != null) {
            activeDataPanel.keyPressed(e);
        }
    }

    public void keyReleased(KeyEvent e) {
        if (activeDataPanel != null) {
            activeDataPanel.keyReleased(e);
        }
    }

    protected void setDataPanel() {
        // allDataPanels must be in the same order as allDataTypeNames, because the index found for
        // the name also selects the panel.
        activeDataPanelIndex = 
		    Search.scan(allDataTypeNames, activeDataTypeName);
        activeDataPanel = allDataPanels[activeDataPanelIndex];
    }

    private void setDataTypeFromGlobalProcessingOptions() {
         // The last name is always chosen; for names {"A","B","C"} the active type is "C". An
         // empty array throws ArrayIndexOutOfBoundsException.
         activeDataTypeName = 
		allDataTypeNames[allDataTypeNames.length - 1];
    }


    /**
     * Arrays of different length are unequal at once; otherwise elements are compared in order and
     * the loop stops at the first mismatch, e.g. {1,2} against {1,3} stops at index 1 and returns
     * false.
     */
    protected boolean isEqualed(int[] a1, int[] a2) {
        if (a1.length != a2.length) return false;
        boolean result = true;
        for (int i = 0; i < a1.length; i++) {
            if (a1[i] != a2[i]) {
                result = false;
                break;
            }
        }
        return result;
    }
}
