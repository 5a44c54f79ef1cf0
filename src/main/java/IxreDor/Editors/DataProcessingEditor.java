package IxreDor.Editors;

import General.EventEnabledPanel;
import General.Search;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.OperationDPs;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DataProcessingEditor extends EventEnabledPanel {
/*
 An editor for a *DataProcessing* instance. All instances of *DataProcessing* must 
 belong to a branch of instances produced from the largest *DataProcessing* instance of the branch.
 A family of instances is treated as a sequence of processing steps. The user can choose which
 steps in the sequence should be applied and which ones should be omitted.
 All the steps of the family are divided into two categories: not-optional and optional.
 The set of not-optional steps is ordered. Every step from this category can be selected
 only together with all the previous steps. To choose an approriate step in
 this category, it is necessary to choose radio button.
 In contrast to not optional steps, any optional step is switched on or off with a check box
 independently from other optional steps. Every optional step follows a specific
 not-optional step.
*/
  private DataProcessing 
    dpOfLargestBranch;  //The root of the branch an editing instance belongs to.
  private DataProcessing
    dataProc = null,
    prevDataProc = null;
  private boolean 
    changed = false,
    readOnly = false;
  private boolean customizedIcons = false; 
  private int 
    operationCode; //Specifies a family of *DataProcessing* the testing instance belongs to
  private String 
    operationName; //For communication with an user
  private OperationDPs 
    operationDPs;
  private int[] //Identifies all processing steps with unique integers
    operationIdents;
  private int 
    indexOfMaxProcStep;
  private int 
    numberOfNotOptionalProcSteps,
    numberOfOptionalProcSteps;
  private String[] 
    notOptionalProcStepNames, 
    optionalProcStepNames;
  private int[] 
    optionalProcStepPositions; //Numbers of the chained steps the optional ones follow
  private int 
    notOptionalProcStep,
    notOptionalProcStepApplied;
  private int[] 
    optionalStepsAtTheEndApplied;
   //Indicates the limits allowed for changing instances of steps  
  private GridLayout gridLayout = new GridLayout();
  private JRadioButton[] rbNotOptionalProcSteps;
  private JLabel[] lblNotOptionalProcSteps;
  private JPanel[] pnlNotOptionalProcSteps;
  private JCheckBox[] ckbOptionalProcSteps;
  private JLabel[] lblOptionalProcSteps;
  private JPanel[] pnlOptionalProcSteps;

  public DataProcessingEditor(final DataProcessing dpOfLargestBranch,
                              int maxProcStepIdent, boolean readOnly) {
/*
maxProcStepIdent limits the steps shown by the editor; -1 means all steps of the branch.
*/
    if (dpOfLargestBranch == null)
      throw new IllegalArgumentException("dpOfLargestBranch is null");
    this.dpOfLargestBranch = dpOfLargestBranch;
    operationCode = dpOfLargestBranch.getOperationCode();
    this.readOnly = readOnly;    
    operationName = Const.getOperationNames()[operationCode];    
    operationDPs = AllProcSteps.getOperationDPs(operationCode);
    if (!operationDPs.isGreatestInBranch(dpOfLargestBranch.getDPIndex()))
      throw new IllegalArgumentException("DataProcessing *dpOfLargestBranch*, "+
        dpOfLargestBranch.getName()+", is not the largest in its branch, "+operationDPs.getNameByDPIndex(
        operationDPs.getDPIndexOfGreatest(dpOfLargestBranch.getDPIndex())) );
    operationIdents = operationDPs.getStepIdentsByDPIndex(dpOfLargestBranch.getDPIndex());    
    // -1 selects the last step ident of the branch, so every step is shown.
    if (maxProcStepIdent == -1)
      maxProcStepIdent = operationIdents[operationIdents.length-1];
    indexOfMaxProcStep = Search.scan(operationIdents,maxProcStepIdent);
    if (indexOfMaxProcStep == -1) throw new IllegalArgumentException(
        "*maxProStepIdent* is not appropreate for "+ operationName);
    numberOfNotOptionalProcSteps = operationDPs.getNumberOfNotOptionalSteps(
                                    dpOfLargestBranch.getDPIndex(),indexOfMaxProcStep);
    numberOfOptionalProcSteps = operationDPs.getNumberOfOptionalSteps(
                                    dpOfLargestBranch.getDPIndex(),indexOfMaxProcStep);               
    notOptionalProcStepNames =   
                operationDPs.getNamesOfNotOptionalSteps(
                                    dpOfLargestBranch.getDPIndex(),indexOfMaxProcStep);
    optionalProcStepNames = operationDPs.getOptionalStepNames();
    optionalProcStepPositions = new int[numberOfOptionalProcSteps];
    for (int i = 0; i < numberOfOptionalProcSteps; i++)
      optionalProcStepPositions[i] = operationDPs.
                           getPositionOfOptionalStep(dpOfLargestBranch.getDPIndex(),i); 
    jbInit();
    // jbInit has already selected radio button 0 and left the others clear. This value keeps
    // selectNotOptionalProcSteps consistent with that display.
    notOptionalProcStep = 0;
    // An empty array makes the Search.scan test in setUnchainedEnablings find nothing before any
    // applied index is set.
    optionalStepsAtTheEndApplied = new int[0]; //No optional step is applied while a dataProc is absent
    if (readOnly) Draw.setEnabled(this,false); 

  }

  private void jbInit() {    
    ckbOptionalProcSteps = new JCheckBox[numberOfOptionalProcSteps];
    lblOptionalProcSteps = new JLabel[numberOfOptionalProcSteps];
    pnlOptionalProcSteps = new JPanel[numberOfOptionalProcSteps];
    for (int i = 0; i < numberOfOptionalProcSteps; i++) {
      ckbOptionalProcSteps[i] = new JCheckBox();
      setIcons(ckbOptionalProcSteps[i], true);
      lblOptionalProcSteps[i] = new JLabel(" "+optionalProcStepNames[i]);
      lblOptionalProcSteps[i].setLabelFor(ckbOptionalProcSteps[i]);
      ckbOptionalProcSteps[i].setSelected(false);
      lblOptionalProcSteps[i].setEnabled(false);
      pnlOptionalProcSteps[i] = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
      pnlOptionalProcSteps[i].setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
      pnlOptionalProcSteps[i].add( ckbOptionalProcSteps[i] );
      pnlOptionalProcSteps[i].add( lblOptionalProcSteps[i] );
      ckbOptionalProcSteps[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ckbOptionalProcSteps_actionPerformed(e);
        }
      });
    }
    rbNotOptionalProcSteps = new JRadioButton[numberOfNotOptionalProcSteps];
    lblNotOptionalProcSteps = new JLabel[numberOfNotOptionalProcSteps];
    pnlNotOptionalProcSteps = new JPanel[numberOfNotOptionalProcSteps];
    for (int i = 0; i < numberOfNotOptionalProcSteps; i++) {
      rbNotOptionalProcSteps[i] = new JRadioButton();
      setIcons(rbNotOptionalProcSteps[i],false);
      lblNotOptionalProcSteps[i] = new JLabel(" "+notOptionalProcStepNames[i]);
      lblNotOptionalProcSteps[i].setLabelFor(rbNotOptionalProcSteps[i]);
      if (i > 0) {
        rbNotOptionalProcSteps[i].setSelected(false);
        lblNotOptionalProcSteps[i].setEnabled(false);
      }else{
        rbNotOptionalProcSteps[i].setSelected(true);
        lblNotOptionalProcSteps[i].setEnabled(true);
      }
      pnlNotOptionalProcSteps[i] = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
      pnlNotOptionalProcSteps[i].setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
      pnlNotOptionalProcSteps[i].add( rbNotOptionalProcSteps[i] );
      pnlNotOptionalProcSteps[i].add( lblNotOptionalProcSteps[i] );
      rbNotOptionalProcSteps[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          rb_actionPerformed(e);
        }
      });
    }
    gridLayout.setRows(numberOfNotOptionalProcSteps+numberOfOptionalProcSteps);
    gridLayout.setHgap(0);
    gridLayout.setVgap(0); 
    setLayout(gridLayout);          
    // Each optional step's panel is placed right after the not-optional step it follows. Rows
    // therefore read in processing order. The grid row count set above must equal the total number
    // of panels.
    for (int i = 0; i < numberOfNotOptionalProcSteps; i++) { 
      add(pnlNotOptionalProcSteps[i],null);
      for (int j = 0; j < numberOfOptionalProcSteps; j++) 
        if (optionalProcStepPositions[j] == i) add(pnlOptionalProcSteps[j],null);
    }
  }

  public void setEditMode() {
/*
Set the editor in an edit mode:
the editor behaves as when it is not read only
*/
    readOnly = false;
    Draw.setEnabled(this,true);
    for (int i = 0; i < numberOfNotOptionalProcSteps; i++)
      lblNotOptionalProcSteps[i].setEnabled(i <= notOptionalProcStep);
    for (int i = 0; i < notOptionalProcStepApplied; i++) {
      rbNotOptionalProcSteps[i].setEnabled(false);
      lblNotOptionalProcSteps[i].setEnabled(false);
    }
    setUnchainedEnablings();
  }

  public void setDataProcessing(final DataProcessing dataProc) { 
/*
The dataProc instance must be included in the branch started from dpOfLargestBranch.
The selected steps shown by the editor are set from dataProc.
*/
    if (!dpOfLargestBranch.startsWith(dataProc,true))
      throw new IllegalArgumentException("Data Processing *dataProc*, "+dataProc.getName()+
        ", is not a subset of "+dpOfLargestBranch.getName());
    this.dataProc = dataProc;
    // The clone is what accept compares against to set changed. It must be taken before any edits,
    // so it reflects the state as loaded.
    prevDataProc = dataProc.clone();
    changed = false;
    // A count of not-optional steps turned into a zero-based index. Example: an instance with 3
    // not-optional steps selects radio button 2.
    int newNotOptionalProcStep = 
      operationDPs.getNumberOfNotOptionalSteps(dataProc.getDPIndex())-1;
    // Must run before notOptionalProcStep is updated, because selectNotOptionalProcSteps compares
    // the new step against the old value to know which buttons to change.
    selectNotOptionalProcSteps(newNotOptionalProcStep);
    notOptionalProcStep = newNotOptionalProcStep;
    // Resets the applied limit to the first step. No limit is known until
    // setIndexOfProcStepAppliedSoFar is called.
    if (!readOnly)
      for (int i = 0; i < notOptionalProcStepApplied; i++) {
        rbNotOptionalProcSteps[i].setEnabled(true);
        lblNotOptionalProcSteps[i].setEnabled(i <= notOptionalProcStep);
      }
    notOptionalProcStepApplied = 0;
    optionalStepsAtTheEndApplied = new int[0];
    boolean optionalProcStepsFlags[] = dataProc.getOptionalProcStepSwitches();
    for (int i = 0; i < numberOfOptionalProcSteps; i++)  
      ckbOptionalProcSteps[i].setSelected(optionalProcStepsFlags[i]);
    if (!readOnly) setUnchainedEnablings();
  }

  public void setIndexOfProcStepAppliedSoFar(final int indexOfProcStepAppliedSoFar) {
/*
This call defines what processing steps of the current dataProc have been applied.
It must be preceded by a call of the setDataProcessing procedure.
*/
    int allSteps[] = operationDPs.getStepIdentsByDPIndex(dataProc.getDPIndex());
    int allStepsToBeApplied[] = dataProc.getOperatorIdents(); 
    // Negative indexes are not rejected here; they fail on the array access below.
    if (indexOfProcStepAppliedSoFar >= allStepsToBeApplied.length) 
      throw new IllegalArgumentException(
        "*indexOfProcStepAppliedSoFar*, "+indexOfProcStepAppliedSoFar+
        ", is greater than maximum possible, "+(allStepsToBeApplied.length-1));
    int lastAppliedStepIdent = allStepsToBeApplied[indexOfProcStepAppliedSoFar];
    int globalIndexOfLast = Search.scan(allSteps,lastAppliedStepIdent);
    // The count up to the step's position in the full branch gives the zero-based index of the
    // last applied not-optional step.
    notOptionalProcStepApplied = operationDPs.getNumberOfNotOptionalSteps(dataProc.
                                                         getDPIndex(),globalIndexOfLast)-1;    
    int qtyOfOptionalStepsAtTheEndApplied = 0;
    // Counts only the trailing run of optional steps ending at the applied index, walking
    // backwards and stopping at the first not-optional step. Only steps whose check box is
    // currently selected are counted, so this must run after setDataProcessing has set the boxes.
    for (int i = indexOfProcStepAppliedSoFar; i >= 0; i--) {
      if( !operationDPs.isOptionalStep( allStepsToBeApplied[i] ) ) break;
      if (ckbOptionalProcSteps[ operationDPs.getOptionalStepIndex(allStepsToBeApplied[i]) ].
                                                             isSelected()) qtyOfOptionalStepsAtTheEndApplied++;      
    }
    optionalStepsAtTheEndApplied = new int[qtyOfOptionalStepsAtTheEndApplied];
    qtyOfOptionalStepsAtTheEndApplied = 0;
    // Second pass over the same trailing run fills the array sized by the first pass. Both loops
    // must use the same stop rule and the same selection test, or the array index overruns or
    // leaves trailing zeros.
    for (int i = indexOfProcStepAppliedSoFar; i >= 0; i--) {
      if( !operationDPs.isOptionalStep( allStepsToBeApplied[i] ) ) break;
      if (ckbOptionalProcSteps[ operationDPs.getOptionalStepIndex(allStepsToBeApplied[i]) ].
                                                             isSelected()) 
        optionalStepsAtTheEndApplied[qtyOfOptionalStepsAtTheEndApplied++] = 
                                                          allStepsToBeApplied[i];      
    }
    if (!readOnly) {
      // Not-optional steps before the last applied one are locked. The applied step itself stays
      // enabled, so the user can still go back to it but not below it.
      for (int i = 0; i < notOptionalProcStepApplied; i++) {
        rbNotOptionalProcSteps[i].setEnabled(false);  
        lblNotOptionalProcSteps[i].setEnabled(false);
      }
      setUnchainedEnablings();      
    }  
  }

  public void accept() {
    // Turns the selected not-optional step back into a DataProcessing index within this branch;
    // the optional switches are stored separately.
    dataProc.putDPIndex(operationDPs.
                          getDPIndex(dpOfLargestBranch.getDPIndex(),    
       dpOfLargestBranch.getNotOptionalOperatorIdents()[notOptionalProcStep] ));    
    // The flag array is sized for every optional step of the operation. Steps beyond those shown
    // by this editor stay false.
    boolean[] optionalProcStepsFlags = new boolean[operationDPs.getNumberOfOptionalSteps()];
    for (int i = 0; i < numberOfOptionalProcSteps; i++)
      optionalProcStepsFlags[i] = ckbOptionalProcSteps[i].isSelected();
    dataProc.putOptionalProcStepSwitches(optionalProcStepsFlags);
    // changed compares the edited instance against the snapshot taken in setDataProcessing, so
    // reverting a choice by hand gives false.
    changed = !dataProc.equals(prevDataProc);
  }

  public void reset() {
    // Reloads the controls from dataProc, discarding unaccepted UI choices. setDataProcessing also
    // clears changed and the applied limit.
    setDataProcessing(dataProc);
  }

  public boolean isChanged() {
    return changed;
  }

  public DataProcessing getDataProcessing() {
    return dataProc;
  }

  private void setIcons(AbstractButton button, boolean unchained) {
    // With customizedIcons false, buttons keep the default look and nothing is loaded.
    if (!customizedIcons) return;
    String subdir;
    if (unchained) subdir = "GoldProcs";     else subdir = "BlueProcs";
    ImageIcon icon = 
       new ImageIcon(
            DataProcessingEditor.class.getResource("/IxreDor/Images/"+subdir+"/procBtnDefault.png")
       );
    ImageIcon selectedIcon = 
       new ImageIcon(
            DataProcessingEditor.class.getResource("/IxreDor/Images/"+subdir+"/procBtnSelected.png")
       );
    ImageIcon pressedIcon = 
       new ImageIcon(
            DataProcessingEditor.class.getResource("/IxreDor/Images/"+subdir+"/procBtnPressed.png")
       );
    ImageIcon rolloverIcon = 
       new ImageIcon(
            DataProcessingEditor.class.getResource("/IxreDor/Images/"+subdir+"/procBtnRollover.png")
       );
    ImageIcon rolloverSelectedIcon = 
       new ImageIcon(
            DataProcessingEditor.class.getResource("/IxreDor/Images/"+subdir+"/procBtnRolloverSelected.png")
       );
    ImageIcon disabledIcon =
       new ImageIcon(
            DataProcessingEditor.class.getResource("/IxreDor/Images/"+subdir+"/procBtnDisabled.png")
       );    
    ImageIcon disabledSelectedIcon =
      new ImageIcon(
            DataProcessingEditor.class.getResource("/IxreDor/Images/"+subdir+"/procBtnDisabledSelected.png")
      );

      button.setIcon(icon);
      button.setSelectedIcon(selectedIcon);
      button.setPressedIcon(pressedIcon);
      button.setRolloverIcon(rolloverIcon);
      button.setRolloverSelectedIcon(rolloverSelectedIcon);
      button.setDisabledIcon(disabledIcon);
      button.setDisabledSelectedIcon(disabledSelectedIcon);

      button.setBorder(BorderFactory.createEmptyBorder());
  }  

  private void rb_actionPerformed(ActionEvent e) {
    JRadioButton rbSelected = (JRadioButton)e.getSource();
    int newChainedProcStep = Search.scan(rbNotOptionalProcSteps,rbSelected);
    selectNotOptionalProcSteps(newChainedProcStep);
    notOptionalProcStep = newChainedProcStep;
    setUnchainedEnablings();    
  }

  private void ckbOptionalProcSteps_actionPerformed(ActionEvent e) {
    JCheckBox ckbSelected = (JCheckBox)e.getSource();
    int index = Search.scan(ckbOptionalProcSteps,ckbSelected);
    // Only the label is dimmed or restored here. The chosen switches are read from the check boxes
    // in accept.
    lblOptionalProcSteps[index].setEnabled(ckbSelected.isSelected());
  } 

  private void selectNotOptionalProcSteps(int newNotOptionalProcStep) {
    // Moving forward selects every radio button from the old step up to the new one, because a
    // not-optional step is chosen only together with all previous steps. Moving back deselects the
    // ones above the new step. The result always leaves buttons 0..new selected and the rest
    // cleared, provided notOptionalProcStep still describes what is shown.
    if (notOptionalProcStep < newNotOptionalProcStep) {
      for (int i = notOptionalProcStep+1; i <= newNotOptionalProcStep; i++) {
          rbNotOptionalProcSteps[i].setSelected(true); 
        if (!readOnly) lblNotOptionalProcSteps[i].setEnabled(true);
      }
    }else{
       rbNotOptionalProcSteps[newNotOptionalProcStep].setSelected(true);
       if (!readOnly) lblNotOptionalProcSteps[newNotOptionalProcStep].setEnabled(true);
      for (int i = newNotOptionalProcStep+1; i <= notOptionalProcStep; i++) { 
        rbNotOptionalProcSteps[i].setSelected(false);
        if (!readOnly) lblNotOptionalProcSteps[i].setEnabled(false);
      }
    }
  }

  private void setUnchainedEnablings() {
/*
An optional step is enabled if it follows a not-optional step after the last applied one
up to the selected one, or if it follows the last applied not-optional step and
has not been applied yet.
*/
    boolean enabled;
    for (int i = 0; i < numberOfOptionalProcSteps; i++) {
      // Two cases enable an optional step. It may follow a not-optional step strictly after the
      // last applied one and no later than the selected one. Or it may follow exactly the last
      // applied one and not be among the optional steps already applied at the end. Example:
      // applied = 1, selected = 3; optional steps at positions 2 and 3 are enabled, position 4 is
      // not, and position 1 only if not yet applied.
      if (optionalProcStepPositions[i] > notOptionalProcStepApplied &&
          optionalProcStepPositions[i] <= notOptionalProcStep ||
          optionalProcStepPositions[i] == notOptionalProcStepApplied &&
          Search.scan(optionalStepsAtTheEndApplied,operationDPs.
                              getOptionalStepIdent(i)) < 0) enabled = true;
      else enabled = false;      
      ckbOptionalProcSteps[i].setEnabled(enabled);
      lblOptionalProcSteps[i].setEnabled(enabled);
    }
  }
}
