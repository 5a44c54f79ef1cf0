/*
 * Lets the user build an ordered list of recognition steps from a catalog, edit a property string
 * for each chosen step, check that adjacent steps fit together, and save or load the list. The
 * left list shows the catalog, optionally filtered to steps compatible with the selected one. The
 * right list is the algorithm, and the button column between them moves entries across. A Vector
 * of property strings is kept index-aligned with the algorithm list model: an insert adds an empty
 * string at the same index, a removal drops the same index, and tuning replaces the entry in
 * place. Step metadata and tuning come from RecognitionStep objects created from the class names
 * when needed, and the optional classificator's property string is saved and loaded with the list.
 */
package Recognizer;

import ARTIST.TraceClassificator;

import General.CommonConst;
import General.MessageWindow;
import General.StrictProperties;
import General.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

/**
 * Panel allows to create or reconfigure the order of recognition steps.
 */

public class AlgorithmForRS_panel extends JPanel {
  /**
   * Array of step names last handed in or out; getAlgorithmArray rebuilds it from the model, so
   * the model, not this field, holds the current order.
   */
  private String[] algorithmRS;
  /**
   * One property string per algorithm entry, at the same index as in algorithmRSModel;
   * getAlgorithmPropertiesArray reads as many entries as the model has, so the two must stay the
   * same size.
   */
  private Vector algorithmRsProperties = new Vector();
  private TraceClassificator traceClassificator;
  private Frame frame; //used for load/save DialogBoxes
  /**
   * Full catalog of step class names; originalRSModel may hold only a filtered subset of it, and
   * the Show All choice refills the model from here.
   */
  String[] originalRS;
  DefaultListModel algorithmRSModel = new DefaultListModel();
  DefaultListModel originalRSModel = new DefaultListModel();

  // initial attributes of the panel
  private String atrFirsClassName = null;
  /**
   * Starting point for the order check, set by setInitialAtributes: the content name is compared
   * with the first step's input, and the class name only appears in the warning text. The content
   * name must therefore be non-null before any check runs.
   */
  private String atrFirsContentName = null;

  //Properties support
  public String path = CommonConst.getUserDir();
  private String optionFilename = "RSListOption.RSL"; //Recognition Step List

  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();

  JList originalRSList = new JList();
  JList algorithmRSList = new JList();

  JPanel jPanel3 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JPanel jPanel4 = new JPanel();
  JButton btnAddBefore = new JButton();
  JPanel jPanel5 = new JPanel();
  JButton btnRemove = new JButton();
  BorderLayout borderLayout3 = new BorderLayout();
  BorderLayout borderLayout4 = new BorderLayout();
  JLabel jLabel2 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  JPanel jPanel6 = new JPanel();
  JButton btnCheckList = new JButton();
  JPanel jPanel7 = new JPanel();
  JButton btnAddAfter = new JButton();

  JPanel jPanel8 = new JPanel();
  JPanel jPanel9 = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  JPanel jPanel10 = new JPanel();
  GridLayout gridLayout2 = new GridLayout();
  JLabel lblOrigInputContent = new JLabel();
  JLabel lblOrigOutputContent = new JLabel();
  JTextArea taOrigDescription = new JTextArea();
  BorderLayout borderLayout6 = new BorderLayout();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JPanel jPanel11 = new JPanel();
  JLabel lblSelecOutputContent = new JLabel();
  JLabel lblSelecInputContent = new JLabel();
  BorderLayout borderLayout7 = new BorderLayout();
  BorderLayout borderLayout8 = new BorderLayout();
  JPanel jPanel12 = new JPanel();
  JPanel jPanel13 = new JPanel();
  JTextArea taSelecDescription = new JTextArea();
  GridLayout gridLayout3 = new GridLayout();
  JPanel jPanel14 = new JPanel();
  JLabel jLabel1 = new JLabel();
  GridLayout gridLayout4 = new GridLayout();
  JPanel jPanel15 = new JPanel();
  JRadioButton rbShowSame = new JRadioButton();
  JRadioButton rbShowAll = new JRadioButton();
  JPanel jPanel16 = new JPanel();
  JButton btnTuneParameters = new JButton();
  JButton btnSaveList = new JButton();
  JButton btnLoadList = new JButton();
  JPanel pnlSaveLoad = new JPanel();
  JPanel pnlDummy = new JPanel();
  private JPanel jPanel17 = new JPanel();
  private BorderLayout borderLayout9 = new BorderLayout();
  JPanel jPanel18 = new JPanel();
  JButton btnClassificatorOptions = new JButton();
  JPanel pnlDummy2 = new JPanel();

  private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204,
                                                                       204), 4);
  private Border lineBorder = BorderFactory.createLineBorder(Color.black, 1);

  /**
   * The properties array is copied before the components are built so that it lines up with
   * algorithmRS entry for entry; both arrays are expected to have the same length. Any exception
   * while building or filling is only printed, which can leave a partly filled panel.
   */
  public AlgorithmForRS_panel(Frame frame, String[] allRS, String[] algorithmRS,
                              String[] algorithmRsProperties, TraceClassificator traceClassificator) {
    this.algorithmRS = algorithmRS;
    this.originalRS = allRS;
    this.traceClassificator = traceClassificator;
    this.frame = frame;
    setAlgorithmPropertiesArray(algorithmRsProperties);
    try {
      jbInit();
      fillOriginalArray();
      fillAlgorithmArray();

      setShowButtonMode();
      updateInfoInAlgorithmPanel();

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds three columns: the catalog with its radio buttons and step details on the west, a grid
   * of buttons in the center, and the algorithm list with the selected step's details on the east.
   * Both lists allow a single selection, which the index-based handlers rely on.
   */
  void jbInit() throws Exception {

    jPanel1.setLayout(borderLayout3);
    jPanel2.setLayout(borderLayout4);

    jPanel1.setBorder(lineBorder);
    jPanel2.setBorder(insetBorder);

    originalRSList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    originalRSList.addListSelectionListener(new
        AlgorithmForRS_panel_originalRSList_listSelectionAdapter(this));
    algorithmRSList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    algorithmRSList.setModel(algorithmRSModel);
    algorithmRSList.addMouseListener(new
             AlgorithmForRS_panel_algorithmRSList_mouseAdapter(this));
    originalRSList.setModel(originalRSModel);
    algorithmRSList.addListSelectionListener(new
        AlgorithmForRS_panel_algorithmRSList_listSelectionAdapter(this));
    btnAddBefore.setText("Insert before Selected >>");
    btnAddBefore.setMargin(new Insets(2, 10, 2, 10));
    btnAddBefore.addActionListener(new
                                   AlgorithmForRS_panel_btnAddBefore_actionAdapter(this));
    btnRemove.setText("Remove Selected <<");
    jLabel2.setText("Selected Recognition Steps");
    jLabel2.setForeground(Color.black);
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
    btnCheckList.setText("Check Algorithm List");
    btnAddAfter.setText("Insert after Selected >>");
    jPanel10.setLayout(borderLayout6);
    gridLayout2.setRows(2);
    lblOrigInputContent.setText("Input:                  ");
    lblOrigOutputContent.setText("Output:                 ");
    taOrigDescription.setPreferredSize(new Dimension(150, 45));
    taOrigDescription.setLineWrap(true);
    taOrigDescription.setWrapStyleWord(true);
    taOrigDescription.setText(" ");
    taOrigDescription.setEditable(false);
    jLabel4.setText("Description:");
    jPanel11.setLayout(borderLayout8);
    lblSelecInputContent.setText("Input:                  ");
    lblSelecOutputContent.setText("Output:                 ");
    jPanel12.setLayout(borderLayout7);
    jPanel13.setLayout(gridLayout3);
    taSelecDescription.setPreferredSize(new Dimension(200, 45));
    taSelecDescription.setLineWrap(true);
    taSelecDescription.setWrapStyleWord(true);
    taSelecDescription.setText(" ");
    taSelecDescription.setEditable(false);
    gridLayout3.setRows(2);
    jPanel14.setLayout(gridLayout4);
    jLabel1.setText("    All Recognition Steps    ");
    jLabel1.setForeground(Color.black);
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    gridLayout4.setRows(2);
    rbShowSame.setText("Same As Selected");
    rbShowSame.addActionListener(new
        AlgorithmForRS_panel_rbShowSame_actionAdapter(this));
    rbShowAll.setText("Show All");
    rbShowAll.setSelected(true);
    btnTuneParameters.setText("Tune Step Parameters");
    btnSaveList.setText("Save As");
    btnLoadList.setText("Load");
    btnSaveList.setToolTipText("Save list with options to RSL file");
    btnLoadList.setToolTipText("Load list with options from RSL file");
    btnTuneParameters.addActionListener(new
        AlgorithmForRS_panel_btnTuneParameters_actionAdapter(this));
    btnSaveList.addActionListener(new
                                  AlgorithmForRS_panel_btnSaveList_actionAdapter(this));
    btnLoadList.addActionListener(new
                                 AlgorithmForRS_panel_btnLoadList_actionAdapter(this));
    rbShowAll.addActionListener(new
        AlgorithmForRS_panel_rbShowAll_actionAdapter(this));
    jLabel3.setText("Description:");
    jPanel9.setLayout(gridLayout2);
    jPanel8.setLayout(borderLayout5);
    btnAddAfter.addActionListener(new
                                  AlgorithmForRS_panel_btnAddAfter_actionAdapter(this));
    btnCheckList.addActionListener(new
        AlgorithmForRS_panel_btnCheckList_actionAdapter(this));
    btnRemove.addActionListener(new AlgorithmForRS_panel_btnRemove_actionAdapter(this));
    jPanel3.setLayout(gridLayout1);
    // Ten rows, but only nine cells are added below; the dummy panels act as spacers between the
    // button groups.
    gridLayout1.setRows(10);
    this.setLayout(borderLayout1);
    jScrollPane1.getViewport().setView(originalRSList);
    jPanel17.setLayout(borderLayout9);
    btnClassificatorOptions.setText("Classificator Options");
    btnClassificatorOptions.addActionListener(new
        AlgorithmForRS_panel_btnClassificatorOptions_actionAdapter(this));
    jPanel1.add(jPanel8, BorderLayout.SOUTH);
    jPanel8.add(jPanel9, BorderLayout.NORTH);
    jPanel9.add(lblOrigInputContent, null);
    jPanel9.add(lblOrigOutputContent, null);
    jPanel8.add(jPanel10, BorderLayout.CENTER);
    jPanel10.add(taOrigDescription, BorderLayout.CENTER);
    jPanel10.add(jLabel3, BorderLayout.NORTH);
    jPanel14.add(jLabel1, null);
    jPanel14.add(jPanel15, null);
    jPanel15.add(rbShowAll, null);
    jPanel15.add(rbShowSame, null);
    jScrollPane2.getViewport().setView(algorithmRSList);
    jPanel2.add(jScrollPane2, BorderLayout.CENTER);
    jPanel2.add(jPanel12, BorderLayout.SOUTH);
    jPanel12.add(jPanel13, BorderLayout.NORTH);
    jPanel13.add(lblSelecInputContent, null);
    jPanel13.add(lblSelecOutputContent, null);
    jPanel12.add(jPanel11, BorderLayout.CENTER);
    jPanel11.add(taSelecDescription, BorderLayout.CENTER);
    jPanel11.add(jLabel4, BorderLayout.NORTH);
    jPanel2.add(jPanel17, BorderLayout.NORTH);
    this.add(jPanel2, BorderLayout.EAST);
    this.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jPanel4, null);
    jPanel4.add(btnAddBefore, null);

    jPanel3.add(jPanel7, null);

    jPanel7.add(btnAddAfter, null);

    jPanel3.add(jPanel5, null);
    jPanel5.add(btnRemove, null);

    jPanel3.add(jPanel6, null);
    jPanel6.add(btnCheckList, null);

    jPanel3.add(jPanel16, null);
    jPanel16.add(btnTuneParameters, null);

    jPanel3.add(pnlDummy, null);

    jPanel3.add(jPanel18, null);
    jPanel18.add(btnClassificatorOptions);

    jPanel3.add(pnlDummy2, null);

    jPanel3.add(pnlSaveLoad, null);
    pnlSaveLoad.add(btnSaveList, null);
    pnlSaveLoad.add(btnLoadList, null);

    jPanel1.add(jPanel14, BorderLayout.NORTH);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    this.add(jPanel1, BorderLayout.WEST);
    jPanel17.add(jLabel2, BorderLayout.SOUTH);

  }

  // retun list size
  public int getAlgorithmListSize() {
    return algorithmRSModel.getSize();
  }

  // fill algorithm array
  private void fillAlgorithmArray() {
    // Appends without clearing, so it gives the right result only on an empty model, as in the
    // constructor.
    for (int i = 0; i < algorithmRS.length; i++) {
      algorithmRSModel.addElement(
          algorithmRS[i]);
    }
  }

  // fill original array
  private void fillOriginalArray() {
    // Also appends; setStepsToShow clears the model before calling it.
    for (int i = 0; i < originalRS.length; i++) {
      originalRSModel.addElement(originalRS[i]);
    }
  }

  /**
   * Keeps catalog entries whose input and output content classes the given step accepts through
   * isCompatibleInput and isCompatibleOutput, creating one step object per catalog entry. For
   * example, if the selected step has input A and output B, a catalog step with input A and output
   * C passes only if isCompatibleOutput accepts C.
   */
  private void fillOriginalWithSameOnly(String className) {
    RecognitionStep step = RecognitionStep.createObject(className);
    for (int i = 0; i < originalRS.length; i++) {
      RecognitionStep currentStep = RecognitionStep.createObject(originalRS[i]);
      if (step.isCompatibleInput(currentStep.getInputContentClassName()) &&
          step.isCompatibleOutput(currentStep.getOutputContentClassName())) {
        originalRSModel.addElement(originalRS[i]);
      }
    }
  }

  // Set initial parameters
  public void setInitialAtributes(String className, String contentName) {
    atrFirsClassName = className;
    atrFirsContentName = contentName;
  }

  // return algorithm array
  public String[] getAlgorithmArray() {
    // Rebuilds the field from the model on each call, so the returned array reflects the current
    // order.
    algorithmRS = new String[getAlgorithmListSize()];
    for (int i = 0; i < algorithmRS.length; i++) {
      algorithmRS[i] =
          getElementFromAlgorithmList(i);
    }
    return algorithmRS;
  }

  public String[] getAlgorithmPropertiesArray() {
    String[] strAlgorithmRsProperties = new String[getAlgorithmListSize()];
    for (int i = 0; i < strAlgorithmRsProperties.length; i++) {
      // Reads the Vector by model size; insert, remove and load keep the two equal so every index
      // exists.
      strAlgorithmRsProperties[i] = (String) algorithmRsProperties.elementAt(i);
    }
    return strAlgorithmRsProperties;
  }

  // return [i] element from algorithm list
  private String getElementFromAlgorithmList(int index) {
    return (String) algorithmRSModel.getElementAt(index);
  }

  public void setAlgorithmPropertiesArray(String[] algorithmRsProperties) {
    // Replaces the whole Vector; the caller must pass one entry per algorithm step, in step order.
    this.algorithmRsProperties.removeAllElements();
    for (int i = 0; i < algorithmRsProperties.length; i++) {
      this.algorithmRsProperties.addElement(algorithmRsProperties[i]);
    }
  }

  // return [i] element from original array
  private String getElementFromOriginalList(int index) {
    return (String) originalRSModel.getElementAt(index);
  }

  // remove item from algorithm order list
  void btnRemove_actionPerformed(ActionEvent e) {
    int index = algorithmRSList.getSelectedIndex();
    if (index >= 0) {
      algorithmRSModel.remove(index);
      // Removed at the same index to keep the properties aligned with the steps.
      algorithmRsProperties.removeElementAt(index);
      // The selection stays at the same index, which now holds the next step, or moves back one if
      // the last step was removed. With four steps and index 3 removed, the size becomes 3, so the
      // index becomes 2. Nothing is selected once the list is empty.
      if (algorithmRSModel.size() > 0) {
        if (index == algorithmRSModel.size()) {
          index--;
        }
        algorithmRSList.setSelectedIndex(index);
      }
    }
  }

  // inset actual original list item before selected item
  void btnAddBefore_actionPerformed(ActionEvent e) {
    insertItem(false);
  }

  // inset actual original list item after selected item
  void btnAddAfter_actionPerformed(ActionEvent e) {
    insertItem(true);
  }

  // selected item insertion to algorithm order list
  void insertItem(boolean after) {
    // Target index: the selected position for insert-before, or one past it for insert-after. With
    // three steps and index 1 selected, before inserts at 1 and pushes the old step to 2, while
    // after inserts at 2. With no selection, after gives 0 (top of the list) and before gives -1,
    // which inserts nothing.
    int selectedIndex = algorithmRSList.getSelectedIndex();
    if (after) {
      selectedIndex++;
    }

    // An empty list has no selection, so either direction inserts at the start.
    if (algorithmRSModel.size() == 0) {
      selectedIndex = 0;
    }
    if (selectedIndex >= 0) {
      int originalIndex = originalRSList.getSelectedIndex();
      if (originalIndex >= 0) {
        Object value = originalRSModel.getElementAt(originalIndex);
        if (value != null) {
          algorithmRSModel.insertElementAt(value,
                                           selectedIndex);
          // The new step starts with an empty property string at the matching index.
          algorithmRsProperties.insertElementAt("", selectedIndex);
        }
        // Selecting the new step makes repeated inserts chain: after inserting after index 2 at 3,
        // the next insert-after goes to 4.
        algorithmRSList.setSelectedIndex(selectedIndex);
      }
    }
  }

  // check order of algorithm items
  void btnCheckList_actionPerformed(ActionEvent e) {
    // Walks the list comparing each step's input content name with the previous step's output,
    // starting from the initial content set by setInitialAtributes. Example: with initial content
    // X, step S1 taking X to Y, and step S2 with input Z, S1 matches, but Y differs from Z, so the
    // warning names S1 and S2 and S2 is selected.
    String firsClassName = atrFirsClassName;
    String firsContentName = atrFirsContentName;
    String secondClassName, secondContentName;

    for (int i = 0; i < getAlgorithmListSize(); i++) {
      secondClassName =
          getElementFromAlgorithmList(i);
      RecognitionStep secondStep = RecognitionStep.createObject(secondClassName);
      secondContentName = secondStep.getInputContentClassName();

      // Plain string equality is used here, unlike the compatibility tests used by the filtered
      // catalog view.
      if (!firsContentName.equals(secondContentName)) {
        MessageWindow mw = new MessageWindow( (Frame) null, "Warning", true,
            "Incompatible step order !!!\n" +
            "Object " + firsClassName +
            " has output " + firsContentName + "\n" +
            "Object " + secondClassName +
            " has input " + secondContentName + "\n");
        // The dialog is modal and the loop continues afterward, so each mismatch shows its own
        // warning and the last mismatching step ends up selected.
        mw.setVisible(true);
        mw.dispose();
        // set actual selected item to position where situation is incompatible
        algorithmRSList.setSelectedValue(secondClassName, true);
      }
      // The next comparison uses this step's output even after a mismatch, so a later step is only
      // flagged if it does not fit its own neighbour.
      firsClassName = secondClassName;
      firsContentName = secondStep.getOutputContentClassName();
    }
  }

  // Update original panel
  void updateInfoInOriginalPanel() {
    // Shows the input, output and description of the catalog selection; with no selection, the
    // previous text stays.
    int selectedIndex = originalRSList.getSelectedIndex();
    if (selectedIndex >= 0) {
      String className = getElementFromOriginalList(
          selectedIndex);
      RecognitionStep step = RecognitionStep.createObject(className);

      lblOrigInputContent.setText("Input: " +
                                  step.getInputContentClassName());
      lblOrigOutputContent.setText("Output: " +
                                   step.getOutputContentClassName());
      taOrigDescription.setText(step.description());
    }
  }

  // Update algorithm panel
  void updateInfoInAlgorithmPanel() {
    int selectedIndex = algorithmRSList.getSelectedIndex();
    boolean selected = selectedIndex >= 0;

    // Insert-after is also allowed on an empty list because insertItem then targets index 0;
    // insert-before needs a selection.
    btnAddAfter.setEnabled(selected ||
                           getAlgorithmListSize() == 0);
    btnAddBefore.setEnabled(selected);
    btnRemove.setEnabled(selected);
    btnTuneParameters.setEnabled(selected);

    if (selected) {
      String className = getElementFromAlgorithmList(
                    selectedIndex);
      RecognitionStep step = RecognitionStep.createObject(className);

      lblSelecInputContent.setText("Input: " +
                                   step.getInputContentClassName());
      lblSelecOutputContent.setText("Output: " +
                                    step.getOutputContentClassName());
      taSelecDescription.setText(step.description());
      // Overrides the enable state set above: a selected step can still refuse tuning.
      btnTuneParameters.setEnabled(step.isTuneParametersEnabled());
    }
  }

  // event when original list item was changed
  void originalRSList_valueChanged(ListSelectionEvent e) {
    updateInfoInOriginalPanel();
    setShowButtonMode();
  }

  // event when algorithm list item was changed
  void algorithmRSList_valueChanged(ListSelectionEvent e) {
    updateInfoInAlgorithmPanel();
  }

  void setShowButtonMode() {
    // The filter choices need a selected catalog step because setStepsToShow filters relative to
    // it.
    boolean isSelectedItem = originalRSList.getSelectedIndex() >= 0;
    rbShowAll.setEnabled(isSelectedItem);
    rbShowSame.setEnabled(isSelectedItem);
  }

  void setStepsToShow(boolean showSameAsSelected) {

    // clear selected item in original algorithm list and fill a new one
    int selectedIndex = originalRSList.getSelectedIndex();
    // Without a catalog selection there is nothing to filter against, so the list is left
    // unchanged.
    if (selectedIndex < 0) {
      return;
    }
    // Saved before the model is cleared, since clearing discards the selection, and selected again
    // afterward; if the refilled list lacks it, nothing stays selected.
    String selectedString = (String) originalRSList.getSelectedValue();

    originalRSModel.removeAllElements();

    if (showSameAsSelected) {
      fillOriginalWithSameOnly(selectedString);
    }
    else {
      fillOriginalArray();
    }
    originalRSList.setSelectedValue(selectedString, true);
  }

  void rbShowAll_actionPerformed(ActionEvent e) {
    // Both radio buttons are set here so that exactly one of them stays selected.
    rbShowAll.setSelected(true);
    rbShowSame.setSelected(false);
    setStepsToShow(false);
  }

  void rbShowSame_actionPerformed(ActionEvent e) {
    rbShowAll.setSelected(false);
    rbShowSame.setSelected(true);
    setStepsToShow(true);
  }

  void algorithmRSList_mouseClicked(MouseEvent e) {
    int index = -1;
    if (e.getClickCount() == 2) {
      // locationToIndex returns the nearest cell, so a double-click below the last entry tunes the
      // last step; on an empty list it returns -1, which tuneParameters ignores.
      index = algorithmRSList.locationToIndex(e.getPoint());
      tuneParameters(index);
    }
  }

  void tuneParameters(int index) {
    if (index < 0) {
      return;
    }
    String className = getElementFromAlgorithmList(index);
    RecognitionStep step = RecognitionStep.createObject(className);

    // A fresh step object is created each time, so the stored string is the only state carried
    // between tunings: it is loaded into the step, tuned, and the result is written back at the
    // same index.
    step.setProrerties((String) algorithmRsProperties.elementAt(index));
    step.tuneParameters();
    algorithmRsProperties.setElementAt(step.getProrerties(), index);
  }

  void btnTuneParameters_actionPerformed(ActionEvent e) {
    int index = algorithmRSList.getSelectedIndex();
    tuneParameters(index);
  }

  /**
   * Gets the filename from user via file dialog
   *
   * @param dialogTitle the dialog box title
   * @param mode SAVE/LOAD
   * @return true if a file was selected
   */
  boolean getFileName(String dialogTitle, int mode) {
    FileDialog fd = new FileDialog(frame, dialogTitle, mode);
    fd.setDirectory(path);
    // Save proposes the last file name used; Load shows a mask of RSL files instead.
    String fileMask = optionFilename;
    if (mode == FileDialog.LOAD) {
      fileMask = "*.RSL";
    }
    fd.setFile(fileMask);
    fd.setVisible(true);
    // Both values come from the dialog and are null when it is cancelled, in which case the method
    // returns false.
    path = fd.getDirectory();
    optionFilename = fd.getFile();
    fd.dispose();
    fd = null;
    System.gc();

    if (path == null || optionFilename == null) {
      return false;
    }
    if (mode == FileDialog.SAVE) {
      // Any existing file with the chosen name is deleted before the save writes a new one.
      new File(path, optionFilename).delete();
    }
    return true;
  }



  // Save Dialog
  void btnSaveList_actionPerformed(ActionEvent e) {

    // An empty list is never saved.
    if (getAlgorithmListSize() == 0) {
      return;
    }
    if (!getFileName("Save List and Options", FileDialog.SAVE)) {
      return;
    }
    StrictProperties sp = new StrictProperties();
    FileOutputStream outStream = null;

    try {
      outStream = new FileOutputStream(path + optionFilename);
      // Three keys are written: the step names, the matching property strings, and the
      // classificator's property string, but only when a classificator exists.
      sp.put("selRS", getAlgorithmArray());
      sp.put("selRsProp",getAlgorithmPropertiesArray());
      if (traceClassificator != null) {
        sp.put("Classificator", traceClassificator.getPropertyString());
      }
      sp.store(outStream,
               "(c) UMLCAR, Recognition Step list and properties File, v 1.0 ");
    }
    catch (IOException ex) {
      System.out.println("Error*** can't save property file");
      System.out.println(ex.getMessage());
    }
    finally {
      // The stream is closed even if writing failed; failures are printed to the console, not
      // shown to the user.
      if (outStream != null) {
        try {
          outStream.close();
        }
        catch (IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
    }
  }

  // Load Dialog
  void btnLoadList_actionPerformed(ActionEvent e) {

    if (!getFileName("Load List and Options", FileDialog.LOAD)) {
      return;
    }

    loadRsConfiguration(path + optionFilename);
  }

  /**
   * Load recognition steps configuration from file
   *
   * @param filename
   * @return true if load was success
   */
  public boolean loadRsConfiguration(String filename) {
    StrictProperties sp = new StrictProperties();
    FileInputStream inStream = null;
    try {
      inStream = new FileInputStream(filename);
      sp.load(inStream);

      // Missing keys fall back to the current list and properties; the properties are then sized
      // to the loaded list, with empty strings for steps that have none.
      String[] currentRS = getAlgorithmArray();
      String[] tmpAlgorithmRS = sp.get("selRS", currentRS);
      String[] tmpProps = sp.get("selRsProp",
          tmpAlgorithmRS == currentRS ? getAlgorithmPropertiesArray() : new String[0]);
      String[] tmpAlgorithmRsProperties = new String[tmpAlgorithmRS.length];
      for (int i = 0; i < tmpAlgorithmRsProperties.length; i++) {
        tmpAlgorithmRsProperties[i] = i < tmpProps.length ? tmpProps[i] : "";
      }
      setAlgorithmPropertiesArray(tmpAlgorithmRsProperties);
      if (traceClassificator != null) {
        // A file without a classificator entry resets the classificator rather than keeping its
        // current settings.
        String s = sp.get("Classificator", (String)null);
        if (s!=null) {
          traceClassificator.setPropertyString(s);
        } else {
          traceClassificator.resetProperties();
        }
      }


      // The model is rebuilt after the properties were replaced, so both again hold one entry per
      // step.
      algorithmRSModel.removeAllElements();
      for (int i = 0; i < tmpAlgorithmRS.length; i++) {
        algorithmRSModel.insertElementAt(tmpAlgorithmRS[i], i);
      }
      // The first step is selected and the order check runs at once, so a loaded list with
      // mismatched steps shows warnings right after loading; this needs the initial content from
      // setInitialAtributes.
      algorithmRSList.setSelectedIndex(0);
      btnCheckList_actionPerformed(null);
      return true;
    }
    catch (IOException ex) {
      // On a read error, the error is printed and the method returns false.
      System.out.println(ex.getMessage());
      System.out.println("Error*** can't load property file");
    }
    finally {
      if (inStream != null) {
        try {
          inStream.close();
        }
        catch (IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
    }
    return false;
  }

  /**
   * Delegates to the classificator's own tuning; its property string is what Save writes under the
   * Classificator key.
   */
  public void btnClassificatorOptions_actionPerformed(ActionEvent e) {
    traceClassificator.tuneParameters();
  }
}
