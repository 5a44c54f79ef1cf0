/*
 * Builds and drives a window that shows a directogram made from the loaded ionogram records, as a
 * text table on one tab and as a DDGImage plot on the other. The constructor lays out the controls
 * in jbInit and then copies the image's range limits and quality flag back into the fields. On
 * Reload, getData builds a Directogram from the SourcesList, shares it with ddgImage, fills the
 * table and enables the direction buttons from it. Field handlers parse, clamp and write their
 * values into ddgImage's public fields; the action variants also repaint. Each small class at the
 * end forwards one listener callback to a DDGFrame method.
 */
package PeltaTo;

import CyvaVo.Directogram;
import CyvaVo.SourcesList;

import Framework.SavePictureOptions;

import General.CommonConst;
import General.DateRangePanel;
import General.FC;
import General.MessageWindow;
import General.PrintImage;
import General.SaveImage;
import General.TimeScale;
import General.WaitWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

public class DDGFrame extends JFrame 
{

  /**
   * Clamping limits for the range fields. The height pair applies while ddgImage.presentation is 1
   * (distance) and the angle pair otherwise; see getAbsoluteMinimumHeight and
   * getAbsoluteMaximumHeight.
   */
  static final double ABSENT_VALUE = -999999999.0;
  static final double ABSOLUTE_MINIMUM_FREQ        = 0.1;
  static final double ABSOLUTE_MAXIMUM_FREQ        = 39.0;
  static final int FREQ_FORMAT_WIDTH               = 5;
  static final int FREQ_FORMAT_PRECISION           = 1;
  static final int NE_FORMAT_WIDTH                 = 9;
  static final int NE_FORMAT_PRECISION             = 4;
  static final int NE_FORMAT_EXPONENT_WIDTH        = 2;
  static final double ABSOLUTE_MINIMUM_HEIGHT      = -1000.0;
  static final double ABSOLUTE_MAXIMUM_HEIGHT      = 1000.0;
  static final double ABSOLUTE_MINIMUM_ANGLE       = -90.0;
  static final double ABSOLUTE_MAXIMUM_ANGLE       = 90.0;
  public static final int
    BTNPS_PROFILE    = 0,
    BTNPS_TRACE      = 1,
    BTNPS_AMPLITUDES = 2,
    BTNPS_DOPPLERS   = 3;

  /**
   * Title border of the range panel. tbDistAngle_actionPerformed replaces it with "Distance [km]"
   * or "Angle [degree]" on each toggle.
   */
  private Border heightRangeTitleBorder;
  
  /**
   * Plot component, created inside jbInit. Nearly every handler reads or writes its public fields
   * (presentation, min/max distance and angle, startTime, endTime, directogram), so no handler may
   * run before jbInit.
   */
  protected DDGImage ddgImage;
  SAOX_Frame MF;
  SourcesList SL;

  PrintImage printImage;

  /**
   * Time span of the record set in minutes, set by initTimeZoom from the first and last record
   * times.
   */
  protected double startTime;
  protected double period;
  protected String title;
  /**
   * Latest result of getData. The same object is handed to ddgImage, so the table and the plot
   * always describe one computation.
   */
  public Directogram directogram;

  public DDGFrame() {
  }

  /**
   * Order matters: jbInit must create ddgImage before the later steps read its presentation,
   * limits and quality flag. Selecting tab 1 shows the Graphic tab first. setDistanceAngle
   * overwrites the "-640"/"640" defaults with the image's own limits. Any exception is only
   * printed, so a failure leaves the frame partly built.
   */
  public DDGFrame(SAOX_Frame mainFrame, String title) 
  {
    MF = mainFrame;
        SL = MF.SL;
        this.title = title;
    try 
    {
      heightRangeTitleBorder = BorderFactory.createTitledBorder("Distance [km]");
      jbInit();
      // The change listener is already registered by jbInit, so this call also runs
      // jTabbedPane_stateChanged and makes ddgImage visible.
      tpPresentation.setSelectedIndex(1);
      spTextPresentation.getVerticalScrollBar().setUnitIncrement(10);
      initFrameSizePosition();
      setButtonsSelected();
      setDistanceAngle();
      ckbDisplayQuality.setSelected(ddgImage.getDisplayQuality());
      miCkbDisplayQuality.setSelected(ddgImage.getDisplayQuality());
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }

  JTabbedPane tpPresentation = new JTabbedPane();
  BorderLayout borderLayout3 = new BorderLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout4 = new BorderLayout();
  JScrollPane spTextPresentation = new JScrollPane();
  JPanel pnlForSPTextPresentation = new JPanel();
  JTextArea taTextPresentation = new JTextArea();
  JButton btnSaveAs = new JButton();
  JPanel pnlTextPresentationControl = new JPanel();
  JPanel pnlTextPresentation = new JPanel();
  JPanel pnlGraphicPresentation = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  JPanel pnlForDDGImage = new JPanel();
  BorderLayout borderLayout6 = new BorderLayout();
  BorderLayout borderLayout7 = new BorderLayout();
  JPanel pnlCommonControl = new JPanel();
  JButton btnReload = new JButton();
  JPanel pnlGraphicPresentationControl = new JPanel();
  DateRangePanel dateRangePanel = new DateRangePanel(null, null, true, true);
  JPanel pnlEastDirections = new JPanel();
  JPopupMenu jPopupMenu1 = new JPopupMenu();
  JButton btnPrintForGraphic = new JButton();
  JButton btnSaveImage = new JButton();
  FlowLayout flowLayoutPrintPic = new FlowLayout(FlowLayout.LEFT, 6, 0);
  JPanel pnlPrintPic = new JPanel(flowLayoutPrintPic);
  JCheckBox ckbDisplayQuality = new JCheckBox();
  FlowLayout flowLayoutDisplayQlty = new FlowLayout(FlowLayout.LEFT, 6, 0);
  JPanel pnlDisplayQlty = new JPanel(flowLayoutDisplayQlty);
  GridLayout gridLayoutPrintPicQlty = new GridLayout(2, 1);
  JPanel pnlPrintPicQlty = new JPanel(gridLayoutPrintPicQlty);
  JPanel pnlHeightRange = new JPanel();
  JTextField tfMinDistance = new JTextField();
  JTextField tfMaxDistance = new JTextField();
  JCheckBoxMenuItem miCkbPrinterColor = new JCheckBoxMenuItem();
  JCheckBoxMenuItem miCkbDisplayQuality = new JCheckBoxMenuItem();
  JPanel pnlWestDirections = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  GridLayout gridLayout2 = new GridLayout();
  JToggleButton tbDir1 = new JToggleButton();
  JToggleButton tbDir2 = new JToggleButton();
  JToggleButton tbDir3 = new JToggleButton();
  JToggleButton tbDir4 = new JToggleButton();
  JToggleButton tbDir5 = new JToggleButton();
  JToggleButton tbDir6 = new JToggleButton();
  JToggleButton tbDir7 = new JToggleButton();
  JToggleButton tbDir8 = new JToggleButton();
  JToggleButton tbDir9 = new JToggleButton();
  JToggleButton tbDir10 = new JToggleButton();
  JToggleButton tbDir11 = new JToggleButton();
  JToggleButton tbDir12 = new JToggleButton();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JToggleButton tbUseHMinF = new JToggleButton();
  JComboBox cbDrift_Both_WE_EW = new JComboBox();
  JToggleButton tbDistAngle = new JToggleButton();
  JLabel lThreshold = new JLabel();
  JTextField tfThreshold = new JTextField();

  /**
   * Creates and wires every component. Each handler is attached through a forwarding adapter class
   * from the end of this file. The Text tab is added first (index 0) and the Graphic tab second
   * (index 1); jTabbedPane_stateChanged relies on that order.
   */
  protected void jbInit() throws Exception 
  {
    getContentPane().setLayout(borderLayout2);
    pnlWestDirections.setLayout(gridLayout1);
    pnlEastDirections.setLayout(gridLayout2);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle(this.title);
    setSize(new Dimension(867, 700));
    pnlTextPresentation.setLayout(borderLayout4);
    btnSaveAs.addActionListener(new DDGFrame_btnSaveAs_actionAdapter(this));
    taTextPresentation.setFont(new java.awt.Font("Courier", 0, 12));
    taTextPresentation.setEditable(false);
    taTextPresentation.setText("Directogram text table");
    btnSaveAs.setText("Save As ...");
    btnSaveAs.setToolTipText("Save the text to a file");
    pnlGraphicPresentation.setLayout(borderLayout6);
    pnlForSPTextPresentation.setLayout(borderLayout3);
    // A heavyweight popup, so the right-click menu is not hidden under the plot component.
    jPopupMenu1.setLightWeightPopupEnabled(false);
    jPopupMenu1.setInvoker(this);
    getContentPane().add(tpPresentation, BorderLayout.CENTER);
    tpPresentation.addTab("Text", pnlTextPresentation);
    pnlTextPresentationControl.setLayout(borderLayout1);
    pnlTextPresentation.add(pnlTextPresentationControl, BorderLayout.NORTH);
    pnlTextPresentationControl.add(btnSaveAs, BorderLayout.WEST);

    pnlTextPresentation.add(pnlForSPTextPresentation, BorderLayout.CENTER);
    pnlForSPTextPresentation.add(spTextPresentation, BorderLayout.CENTER);
    spTextPresentation.getViewport().add(taTextPresentation, null);
    tpPresentation.addTab("Graphic", pnlGraphicPresentation);
    pnlForDDGImage.setLayout(borderLayout7);
    // Must come before the mouse listeners below are attached to ddgImage and before it is placed
    // in pnlForDDGImage.
    ddgImage = new DDGImage(this, SL, "PeltaTo","3.5.2b8");

    // Default amplitude threshold. It reaches ddgImage only when tfThreshold_focusLost or
    // tfThreshold_actionPerformed runs.
    tfThreshold.setText("20");
    tfThreshold.addFocusListener(new DDGFrame_tfThreshold_focusAdapter(this));
    tfThreshold.addActionListener(new DDGFrame_tfThreshold_actionAdapter(this));
    lThreshold.setText("Amp threshold");
    tbDistAngle.setText("Distance");
    tbDistAngle.setMargin(new Insets(0, 0, 0, 0));
    tbDistAngle.setToolTipText("Switch scale between Distance and Angle");
    tbDistAngle.addActionListener(new DDGFrame_tbDistAngle_actionAdapter(this));
    // Label only. The selected state is read by getData when it builds a Directogram, so a change
    // takes effect on the next Reload.
    tbUseHMinF.setText("MVA in use");
    tbUseHMinF.setMargin(new Insets(2, 8, 2, 8));
    tbUseHMinF.setSelected(false);
    tbUseHMinF.setToolTipText("If selected use h`F, if not use max vertical amplitude");
    tbUseHMinF.addActionListener(new DDGFrame_tbUseHMinF_actionAdapter(this));
    // The twelve direction buttons run from N (tbDir1) through the west side to NNE (tbDir12).
    // tbDir1 to tbDir6 sit in the west panel and tbDir7 to tbDir12 in the east panel, and
    // setButtonsEnabled maps listOfDirections[k] to tbDirk.
    tbDir12.setText("NNE");
    tbDir12.setMargin(new Insets(2, 4, 2, 4));
    tbDir11.setText("ENE");
    tbDir11.setMargin(new Insets(2, 4, 2, 4));
    tbDir10.setText("E");
    tbDir10.setMargin(new Insets(2, 4, 2, 4));
    tbDir9.setText("ESE");
    tbDir9.setMargin(new Insets(2, 4, 2, 4));
    tbDir8.setText("SSE");
    tbDir8.setMargin(new Insets(2, 4, 2, 4));
    tbDir7.setText("S");
    tbDir7.setMargin(new Insets(2, 4, 2, 4));
    tbDir6.setText("SSW");
    tbDir6.setMargin(new Insets(2, 4, 2, 4));
    tbDir5.setText("WSW");
    tbDir5.setMargin(new Insets(2, 4, 2, 4));
    tbDir4.setText("W");
    tbDir4.setMargin(new Insets(2, 4, 2, 4));
    tbDir3.setText("WNW");
    tbDir3.setMargin(new Insets(2, 4, 2, 4));
    tbDir2.setText("NNW");
    tbDir2.setMargin(new Insets(2, 4, 2, 4));
    tbDir1.setText("N");
    tbDir1.setMargin(new Insets(2, 4, 2, 4));
    gridLayout2.setColumns(6);
    gridLayout1.setColumns(6);
    miCkbPrinterColor.setText("Printer Color Scheme");
    miCkbPrinterColor.addActionListener(new DDGFrame_miCkbPrinterColor_actionAdapter(this));
    miCkbDisplayQuality.setText("Quality display");
    miCkbDisplayQuality.addActionListener(new DDGFrame_miCkbDisplayQuality_actionAdapter(this));
    dateRangePanel.addFocusListener(new DDGFrame_dateRangePanel_focusAdapter(this));
    pnlGraphicPresentation.setPreferredSize(new Dimension(1060, 600));
    tfMinDistance.setText("-640");
    tfMinDistance.setColumns(4);
    tfMinDistance.addActionListener(new DDGFrame_tfMinDistance_actionAdapter(this));
    tfMinDistance.addFocusListener(new DDGFrame_tfMinDistance_focusAdapter(this));
    tfMaxDistance.setText("640");
    tfMaxDistance.setColumns(4);
    tfMaxDistance.addActionListener(new DDGFrame_tfMaxDistance_actionAdapter(this));
    tfMaxDistance.addFocusListener(new DDGFrame_tfMaxDistance_focusAdapter(this));
    btnPrintForGraphic.setText("Print");
    btnPrintForGraphic.setMargin(new Insets(0, 0, 0, 0));
    btnPrintForGraphic.addActionListener(new DDGFrame_btnPrintForGraphic_actionAdapter(this));
    btnSaveImage.setText("Pic");
    btnSaveImage.setMargin(new Insets(0, 0, 0, 0));
    btnSaveImage.setToolTipText("Save image to file in raster(PNG/GIF) or vector(EPS) form");
    btnSaveImage.addActionListener(new DDGFrame_btnSaveImage_actionAdapter(this));
    pnlPrintPic.add(btnPrintForGraphic);
    pnlPrintPic.add(btnSaveImage);
    String tip = "Check for quality display";
    ckbDisplayQuality.setText("Quality");
    ckbDisplayQuality.setMargin(new Insets(0, 0, 0, 0));
    ckbDisplayQuality.setToolTipText(tip);
    ckbDisplayQuality.setMargin(new Insets(0, 0, 0, 0));
    ckbDisplayQuality.addActionListener(new DDGFrame_ckbDisplayQuality_actionAdapter(this));
    pnlDisplayQlty.setToolTipText(tip);
    pnlDisplayQlty.add(ckbDisplayQuality);
    pnlPrintPicQlty.add(pnlPrintPic, null);
    pnlPrintPicQlty.add(pnlDisplayQlty, null);
    dateRangePanel.addActionListener(new DDGFrame_dateRangePanel_actionAdapter(this));
    btnReload.setText("Reload");
    btnReload.setMargin(new Insets(2, 8, 2, 8));
    btnReload.setToolTipText("Reload data from the source files");
    btnReload.addActionListener(new DDGFrame_btnReload_actionAdapter(this));
    ddgImage.addMouseListener(new DDGFrame_ddgImage_mouseAdapter(this));
    ddgImage.addMouseMotionListener(new DDGFrame_ddgImage_mouseMotionAdapter(this));
    pnlForDDGImage.add(ddgImage, BorderLayout.CENTER);
    pnlGraphicPresentation.add(pnlGraphicPresentationControl, BorderLayout.SOUTH);
    pnlGraphicPresentationControl.add(lThreshold, null);
    pnlGraphicPresentationControl.add(tfThreshold, null);
    pnlGraphicPresentationControl.add(tbDistAngle, null);
    pnlHeightRange.setBorder(heightRangeTitleBorder);
    pnlGraphicPresentationControl.add(pnlHeightRange, null);
    pnlHeightRange.add(tfMinDistance, null);
    pnlHeightRange.add(tfMaxDistance, null);
    pnlGraphicPresentationControl.add(pnlPrintPicQlty, null);
    pnlGraphicPresentationControl.add(dateRangePanel, null);
    getContentPane().add(pnlCommonControl, BorderLayout.SOUTH);
    pnlCommonControl.add(jPanel2, null);
    // The item index (0 all, 1 W-E, 2 E-W) is passed unchanged to the Directogram constructor in
    // getData, so the order of these items must match what Directogram expects.
    cbDrift_Both_WE_EW.addItem("All drifts");
    cbDrift_Both_WE_EW.addItem("W-E drift");
    cbDrift_Both_WE_EW.addItem("E-W drift");
    jPanel2.add(                    cbDrift_Both_WE_EW, null);
    jPanel2.add(tbUseHMinF, null);
    pnlCommonControl.add(pnlWestDirections, null);
    pnlWestDirections.add(tbDir1, null);
    pnlWestDirections.add(tbDir2, null);
    pnlWestDirections.add(tbDir3, null);
    pnlWestDirections.add(tbDir4, null);
    pnlWestDirections.add(tbDir5, null);
    pnlWestDirections.add(tbDir6, null);
    pnlCommonControl.add(jPanel1, null);
    jPanel1.add(btnReload, null);
    pnlCommonControl.add(pnlEastDirections, null);
    pnlEastDirections.add(tbDir7, null);
    pnlEastDirections.add(tbDir8, null);
    pnlEastDirections.add(tbDir9, null);
    pnlEastDirections.add(tbDir10, null);
    pnlEastDirections.add(tbDir11, null);
    pnlEastDirections.add(tbDir12, null);
    // Registered last, so the layout is complete before the first tab change fires.
    tpPresentation.addChangeListener(new DDGFrame_jTabbedPane_ChangeAdapter(this));
    pnlGraphicPresentation.add(pnlForDDGImage, BorderLayout.CENTER);
    jPopupMenu1.add(miCkbPrinterColor);
    jPopupMenu1.add(miCkbDisplayQuality);
  }


/**
 * Turns every direction on. setButtonsEnabled can later turn some off for directions the data
 * marks with -1.
 */
public void setButtonsSelected()
  {
    tbDir1.setSelected(true);  
    tbDir2.setSelected(true);
    tbDir3.setSelected(true);  
    tbDir4.setSelected(true);
    tbDir5.setSelected(true);  
    tbDir6.setSelected(true);
    tbDir7.setSelected(true);  
    tbDir8.setSelected(true);
    tbDir9.setSelected(true);  
    tbDir10.setSelected(true);
    tbDir11.setSelected(true);  
    tbDir12.setSelected(true);
  }

/**
 * Derives the full time window from the first and last records and sets ddgImage.fillInterval to
 * the mean spacing, rounded, plus one. Example: records at 0, 10 and 20 minutes give period 20,
 * fillInterval round(20/2)+1 = 11, and an end of start+31. With a single record, 0/0.0 is NaN,
 * Math.round turns it into 0, and fillInterval becomes 1. The SourcesList must hold at least one
 * record, since index 0 is read unconditionally.
 */
public void initTimeZoom() {
    TimeScale ts = SL.getTimeScale(0);
    startTime = ts.getWholeTimeInMinutes();
        ts = SL.getTimeScale(SL.totalRecords()-1);
    period = ts.getWholeTimeInMinutes() - startTime;
        ddgImage.fillInterval = Math.round(period/(SL.totalRecords()-1.0)) + 1;

    dateRangePanel.setStart(new TimeScale(startTime));
        // The end is pushed one fillInterval past the last record so that the last record's strip
        // is still inside the window.
        dateRangePanel.setEnd(new TimeScale(startTime + period + ddgImage.fillInterval));
        dateRangePanel.checkOK();
    dateRangePanel.setLabels("","-");
    // The image takes its limits from the panel after checkOK, not from the raw values, so any
    // correction made by checkOK reaches the plot.
    ddgImage.startTime = dateRangePanel.getStart();
    ddgImage.endTime = dateRangePanel.getEnd();
  }

  /**
   * Centers the frame on the screen. Oversized dimensions are clamped only for the position math;
   * the frame size itself is not changed. Example: 867x700 on an 800x600 screen is treated as
   * 800x600, which gives location (0,0).
   */
  protected void initFrameSizePosition() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    this.setLocation((screenSize.width - frameSize.width) / 2,
         (screenSize.height - frameSize.height) / 2);
  }

    /**
     * Recomputes the directogram from all records while a wait window is shown, then rebuilds the
     * text table and the direction buttons. It returns before showing any window when there are no
     * records. The finally block disposes the wait window even if reading throws; the exception is
     * only printed.
     */
    void getData()
    {
        if (SL.totalRecords() == 0) return;
    WaitWindow ww = new WaitWindow(MF, "Reading Ionograms in progress ...");
    try {
      ww.setVisible(true);
      // The current record and scaler ID are saved here so that readRecord below can reload that
      // same record once the pass over all records is done.
      int currentRecord = SL.currentRecord;
      int tmpScalerID = SL.getCurrentScalerID();

      // Header row: the configured time format followed by the min H and Amp column titles, then a
      // blank line.
      String tmpStr = OptionFrame.timeFormat;
      tmpStr += "   min H";
      tmpStr += "     Amp";
      taTextPresentation.setText(tmpStr + "\n");
      taTextPresentation.append("\n");

      // Snapshot of the h`F/MVA toggle and the drift selection. Changing either control later has
      // no effect until the next call.
      directogram = new Directogram(SL.totalRecords(), tbUseHMinF.isSelected(), cbDrift_Both_WE_EW.getSelectedIndex());
      directogram.fillFromIonograms(ww, SL, null);
      ddgImage.directogram = directogram;

      // One row per record: the UT time, then minHeightArray[i] and sumAmplitudeArray[i], each 8
      // wide with 1 decimal. Both arrays must have at least totalRecords entries.
      for (int i = 0; i < SL.totalRecords(); i++) {
        tmpStr = SL.getRecordTime(i).toFormatUT(OptionFrame.timeFormat);
        tmpStr += FC.DoubleToString(directogram.minHeightArray[i], 8, 1);
        tmpStr += FC.DoubleToString(directogram.sumAmplitudeArray[i], 8, 1);

        taTextPresentation.append(tmpStr + "\n");
      }

      SL.readRecord(currentRecord, 0, tmpScalerID, false);
      setButtonsEnabled(directogram);
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      ww.dispose();
    }
    }

    /**
     * listOfDirections is read at indexes 1 to 12, matching tbDir1 to tbDir12. A value of 1
     * enables the button and any other value disables it. Only -1 also clears the selection, so a
     * button disabled by 0 keeps its earlier selected state.
     */
    public void setButtonsEnabled(Directogram directogram)
    {
        tbDir1.setEnabled((directogram.listOfDirections[1] == 1)); if( directogram.listOfDirections[1] == -1 ) tbDir1.setSelected(false);
        tbDir2.setEnabled((directogram.listOfDirections[2] == 1)); if( directogram.listOfDirections[2] == -1 ) tbDir2.setSelected(false);
        tbDir3.setEnabled((directogram.listOfDirections[3] == 1)); if( directogram.listOfDirections[3] == -1 ) tbDir3.setSelected(false);
        tbDir4.setEnabled((directogram.listOfDirections[4] == 1)); if( directogram.listOfDirections[4] == -1 ) tbDir4.setSelected(false);
        tbDir5.setEnabled((directogram.listOfDirections[5] == 1)); if( directogram.listOfDirections[5] == -1 ) tbDir5.setSelected(false);
        tbDir6.setEnabled((directogram.listOfDirections[6] == 1)); if( directogram.listOfDirections[6] == -1 ) tbDir6.setSelected(false);
        tbDir7.setEnabled((directogram.listOfDirections[7] == 1)); if( directogram.listOfDirections[7] == -1 ) tbDir7.setSelected(false);
        tbDir8.setEnabled((directogram.listOfDirections[8] == 1)); if( directogram.listOfDirections[8] == -1 ) tbDir8.setSelected(false);
        tbDir9.setEnabled((directogram.listOfDirections[9] == 1)); if( directogram.listOfDirections[9] == -1 ) tbDir9.setSelected(false);
        tbDir10.setEnabled((directogram.listOfDirections[10] == 1)); if( directogram.listOfDirections[10] == -1 ) tbDir10.setSelected(false);
        tbDir11.setEnabled((directogram.listOfDirections[11] == 1)); if( directogram.listOfDirections[11] == -1 ) tbDir11.setSelected(false);
        tbDir12.setEnabled((directogram.listOfDirections[12] == 1)); if( directogram.listOfDirections[12] == -1 ) tbDir12.setSelected(false);
    }

  /**
   * Index 1 is the Graphic tab, so the plot is visible only while that tab is selected.
   */
  void jTabbedPane_stateChanged(ChangeEvent e) {
    ddgImage.setVisible(tpPresentation.getSelectedIndex() == 1);
  }

  /**
   * Writes the text table to a file the user picks, starting in the last used directory or in the
   * user directory. On cancel the directory is stored as it comes back from the dialog, which can
   * be null; the next call then falls back to the user directory. Open and write errors are only
   * printed.
   */
  void btnSaveAs_actionPerformed(ActionEvent e) {

    if (MF.txtoutPath == null) MF.txtoutPath = CommonConst.getUserDir() + File.separator;

        FileDialog fd = new FileDialog(this,"Save SAO-file",FileDialog.SAVE);
        fd.setDirectory(MF.txtoutPath);
        fd.setFile(MF.createFileNameOfAll() + ".TXT");
        fd.setVisible(true);

        MF.txtoutPath = fd.getDirectory();
    if ((MF.txtoutPath == null) || (fd.getFile() == null)) return;

        String TXTFileOut = MF.txtoutPath + fd.getFile();
        File delFile = new File(TXTFileOut);
        // Any existing file of that name is removed before the writer opens it.
        delFile.delete();

        try {
            BufferedWriter fout = new BufferedWriter(new FileWriter(TXTFileOut));
            try
            {
                // JTextArea.write emits the whole table text, including the header lines.
                taTextPresentation.write(fout);
            }
            catch(IOException ex)
            {
                System.out.println("Error writing to file " + TXTFileOut  );
            }
            finally
            {
                // The writer is closed whether or not the write failed.
                fout.close();
            }
        }
        catch(IOException ex)
        {
            System.out.println("Error creating the file " + TXTFileOut );
        }
  }

  /**
   * Recomputes the data and the table, then repaints the plot so that it shows the new
   * directogram.
   */
  void btnReload_actionPerformed(ActionEvent e) {
    getData();
    ddgImage.repaint();
  }

  /**
   * Validates the panel, copies the checked start and end into ddgImage and repaints. The
   * focus-lost path only validates, so the plot changes only on this action.
   */
  void dateRangePanel_actionPerformed(ActionEvent e) {
    dateRangePanel_focusLost(null);
    ddgImage.startTime = dateRangePanel.getStart();
    ddgImage.endTime = dateRangePanel.getEnd();
    ddgImage.repaint();
  }

  void ddgImage_mouseMoved(MouseEvent e) {
    ddgImage.mouseMoved(e);
  }

  void ddgImage_mouseClicked(MouseEvent e) {
    // An exact comparison: the popup opens only for a right click with no modifier key held,
    // because Shift or Ctrl add bits that make the value unequal.
    if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
      jPopupMenu1.show(ddgImage, e.getPoint().x, e.getPoint().y);
    }
  }

  /**
   * Keeps a single print window. It creates one if none exists, replaces it once it has finished,
   * and otherwise asks the user to return to the one still open.
   */
  void btnPrintForGraphic_actionPerformed(ActionEvent e) {
    if (printImage == null) {
      printImage = new PrintImage(this, ddgImage);
    }
    else if (printImage.isFinished()) {
      printImage = null;
      System.gc();
      printImage = new PrintImage(this, ddgImage);
    }
    else
      new MessageWindow(this, "Please switch to the Print window").setVisible(true);
  }

  /**
   * Saves the plot with the picture options. For the duration of the save, the display quality is
   * switched to the presentation-quality option and is restored afterwards. The size is either the
   * fixed size from the options or the current component size. The file name combines the main
   * frame's name, the first three characters of the title (so the title needs at least three) and
   * the picture format.
   */
  void btnSaveImage_actionPerformed(ActionEvent e) {
    SavePictureOptions options = OptionFrame.savePictureOptions;
    boolean usePictureFixedSize = options.getUseFixedPictureSizeForOutputEnable();
    int width = options.getPictureWidth();
    int height = options.getPictureHeight();
    boolean presentation = options.getPresentationQualityEnable();
    double xScale = options.getXScale();
    double yScale = options.getYScale();

    boolean prevDisplayQuality = ddgImage.getDisplayQuality();
    ddgImage.setDisplayQuality(presentation);

    Dimension dim;
    if (usePictureFixedSize)
      dim = new Dimension(width, height);
    else
      dim = ddgImage.getSize();

    SaveImage saveImage = new SaveImage(this,
        MF.createFileNameOfAll() + "_" + title.substring(0, 3)
        + "." + options.getPictureFormat(),
        options.getPicturePath().get(),
        dim, presentation);

    saveImage.save(ddgImage, xScale, yScale);
    // The chosen directory is remembered in the options only when the save dialog returned a path.
    if (saveImage.getPath() != null)
      options.setPicturePath(saveImage.getPath());

    ddgImage.setDisplayQuality(prevDisplayQuality);
  }

  /**
   * The new value is the inverse of the image's current flag, not the checkbox state, and the
   * popup menu item is synced to match. The two quality controls therefore stay consistent
   * whichever one is used.
   */
  void ckbDisplayQuality_actionPerformed(ActionEvent e) {
    boolean quality = !ddgImage.getDisplayQuality();
    miCkbDisplayQuality.setSelected(quality);
    ddgImage.setDisplayQuality(quality);
    ddgImage.repaint();
  }

  /**
   * Mirror of ckbDisplayQuality_actionPerformed, syncing the checkbox instead of the menu item.
   */
  void miCkbDisplayQuality_actionPerformed(ActionEvent e) {
    boolean quality = !ddgImage.getDisplayQuality();
    ckbDisplayQuality.setSelected(quality);
    ddgImage.setDisplayQuality(quality);
    ddgImage.repaint();
  }

  // presentation: 1 = distance scale, 2 = angle scale
  public void setDistanceAngle()
  {
    // Reads the limits of the active scale and routes them through the focus-lost handlers, so
    // they are clamped and written back the same way as typed input. The min handler runs first
    // and is clamped against the stored max.
    int min, max;
    if (ddgImage.presentation == 1) {
      min = (int)ddgImage.minDistance;
      max = (int)ddgImage.maxDistance;
    }
    else {
      min = (int)ddgImage.minAngle;
      max = (int)ddgImage.maxAngle;
    }

    tfMinDistance.setText(""+min);
    tfMaxDistance.setText(""+max);
    tfMinDistance_focusLost(null);
    tfMaxDistance_focusLost(null);
  }

  /**
   * Clamps the typed minimum to the absolute lower limit and to the current maximum, shows it as
   * an integer, and stores it in the field for the active scale. Example in distance mode with max
   * 640: "-1500" becomes -1000 and "700" becomes 640.
   */
  void tfMinDistance_focusLost(FocusEvent e) {
    double min = minHeightToNumber();
    if (min < getAbsoluteMinimumHeight())
      min = getAbsoluteMinimumHeight();
    if (min > getMaxHeight())
      min = getMaxHeight();
    setMinHeightField(min);
    if (ddgImage.presentation == 1)
      ddgImage.minDistance = min;
    else
      ddgImage.minAngle = min;
  }

  /**
   * Enter applies the value and also repaints; focus loss alone only stores it.
   */
  void tfMinDistance_actionPerformed(ActionEvent e) {
    tfMinDistance_focusLost(null);
    ddgImage.repaint();
  }

  /**
   * Counterpart of tfMinDistance_focusLost: clamps to the absolute upper limit and to no less than
   * the current minimum. Example in angle mode: "120" becomes 90.
   */
  void tfMaxDistance_focusLost(FocusEvent e) {
    double max = maxHeightToNumber();
    if (max > getAbsoluteMaximumHeight())
      max = getAbsoluteMaximumHeight();
    if (max < getMinHeight())
      max = getMinHeight();
    setMaxHeightField(max);
    if (ddgImage.presentation == 1)
      ddgImage.maxDistance = max;
    else
      ddgImage.maxAngle = max;
  }

  void tfMaxDistance_actionPerformed(ActionEvent e) {
    tfMaxDistance_focusLost(null);
    ddgImage.repaint();
  }

  private double minHeightToNumber() {
    return heightToNumber(tfMinDistance.getText());
  }

  private double maxHeightToNumber() {
    return heightToNumber(tfMaxDistance.getText());
  }

  /**
   * Parsing is delegated to FC.StringToDouble, so non-numeric text gets whatever value that method
   * returns, and the callers then clamp it.
   */
  private double heightToNumber(String str) {
    return FC.StringToDouble(str);
  }

  /**
   * Each scale-dependent getter tests presentation == 1 for distance and treats every other value
   * as angle.
   */
  private double getAbsoluteMinimumHeight()
  {
    if (ddgImage.presentation == 1) {
      return ABSOLUTE_MINIMUM_HEIGHT;
    } else {
      return ABSOLUTE_MINIMUM_ANGLE;
    }
  }

  private double getAbsoluteMaximumHeight() {
    if (ddgImage.presentation == 1) {
      return ABSOLUTE_MAXIMUM_HEIGHT;
    } else {
      return ABSOLUTE_MAXIMUM_ANGLE;
    }
  }

  private double getMinHeight() {
    if (ddgImage.presentation == 1) {
      return ddgImage.minDistance;
    } else {
      return ddgImage.minAngle;
    }
  }

  private double getMaxHeight() {
    if (ddgImage.presentation == 1) {
      return ddgImage.maxDistance;
    } else {
      return ddgImage.maxAngle;
    }
  }

  /**
   * The int cast truncates toward zero, so -12.7 is shown as -12 while the unrounded value still
   * goes to ddgImage.
   */
  private void setMinHeightField(double min) {
    tfMinDistance.setText(""+((int)min));
  }

  private void setMaxHeightField(double max) {
    tfMaxDistance.setText(""+((int)max));
  }

  /**
   * Only validates the panel contents; the dates reach ddgImage in dateRangePanel_actionPerformed.
   */
  void dateRangePanel_focusLost(FocusEvent e) {
    dateRangePanel.checkOK();
  }

  /**
   * setScreenPaint is called right after the flag is set so that the new color scheme takes
   * effect.
   */
  void miCkbPrinterColor_actionPerformed(ActionEvent e) {
    ddgImage.printerColorScheme = miCkbPrinterColor.isSelected();
    ddgImage.setScreenPaint();
  }

  void ddgImage_mousePressed(MouseEvent e) {
    ddgImage.mousePressed(e);
  }

  void ddgImage_mouseReleased(MouseEvent e) {
    ddgImage.mouseReleased(e);
  }

  void ddgImage_mouseDragged(MouseEvent e) {
    ddgImage.mouseDragged(e);
  }

  /**
   * Changes only the label. The toggle state is read when getData builds the next Directogram.
   */
  void tbUseHMinF_actionPerformed(ActionEvent e) 
  {
    if (tbUseHMinF.isSelected()) 
      tbUseHMinF.setText("h`F in use");
    else 
      tbUseHMinF.setText("MVA in use");
  }

  /**
   * Switches the plot between distance (1) and angle (2). The panel title and the button text are
   * updated, and setDistanceAngle reloads the fields from the limits stored for the newly active
   * scale, so each scale keeps its own range.
   */
  void tbDistAngle_actionPerformed(ActionEvent e) 
  {
    heightRangeTitleBorder = null;
    if (tbDistAngle.isSelected()) {
      ddgImage.presentation = 2;
      heightRangeTitleBorder = BorderFactory.createTitledBorder("Angle [degree]");
      tbDistAngle.setText("Angle");
    }
    else {
      ddgImage.presentation = 1;
      heightRangeTitleBorder = BorderFactory.createTitledBorder("Distance [km]");
      tbDistAngle.setText("Distance");
    }
    pnlHeightRange.setBorder(heightRangeTitleBorder);
    setDistanceAngle();
    ddgImage.repaint();
  }

  void tfThreshold_actionPerformed(ActionEvent e) 
  {
    tfThreshold_focusLost(null);
    ddgImage.repaint();
  }

  /**
   * Parsed as an integer and clamped to 0..999, so "-5" becomes 0 and "1200" becomes 999. The
   * field text itself is left as typed.
   */
  void tfThreshold_focusLost(FocusEvent e) {
    int threshold = FC.StringToInteger(tfThreshold.getText());
    if (threshold < 0) threshold = 0;
    if (threshold > 999) threshold = 999;
    ddgImage.setThreshold(threshold);
  }

}

/**
 * Each adapter class below keeps a reference to its frame and forwards one listener callback to
 * the matching DDGFrame method. This lets those methods stay package-private.
 */
class DDGFrame_jTabbedPane_ChangeAdapter implements javax.swing.event.ChangeListener {
  DDGFrame adaptee;

  DDGFrame_jTabbedPane_ChangeAdapter(DDGFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    adaptee.jTabbedPane_stateChanged(e);
  }
}

/**
 * Forwards both motion callbacks, which the frame passes on to ddgImage's own handlers.
 */
class DDGFrame_ddgImage_mouseMotionAdapter extends java.awt.event.MouseMotionAdapter {
  DDGFrame adaptee;

  DDGFrame_ddgImage_mouseMotionAdapter(DDGFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseMoved(MouseEvent e) {
    adaptee.ddgImage_mouseMoved(e);
  }
  public void mouseDragged(MouseEvent e) {
    adaptee.ddgImage_mouseDragged(e);
  }
}

/**
 * Clicks go to the popup menu logic; presses and releases go straight to ddgImage.
 */
class DDGFrame_ddgImage_mouseAdapter extends java.awt.event.MouseAdapter {
  DDGFrame adaptee;

  DDGFrame_ddgImage_mouseAdapter(DDGFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.ddgImage_mouseClicked(e);
  }
  public void mousePressed(MouseEvent e) {
    adaptee.ddgImage_mousePressed(e);
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.ddgImage_mouseReleased(e);
  }
}

/**
 * Fires when the date range panel reports an action; the frame then validates and applies the
 * range.
 */
class DDGFrame_dateRangePanel_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_dateRangePanel_actionAdapter(DDGFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.dateRangePanel_actionPerformed(e);
  }
}

/**
 * Forwards the Save As button to the text export.
 */
class DDGFrame_btnSaveAs_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_btnSaveAs_actionAdapter(DDGFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnSaveAs_actionPerformed(e);
  }
}

/**
 * The min and max field adapters come in focus and action pairs, so that both Tab and Enter apply
 * the value.
 */
class DDGFrame_tfMinDistance_focusAdapter extends java.awt.event.FocusAdapter {
  DDGFrame adaptee;

  DDGFrame_tfMinDistance_focusAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.tfMinDistance_focusLost(e);
  }
}

class DDGFrame_tfMinDistance_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_tfMinDistance_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.tfMinDistance_actionPerformed(e);
  }
}

class DDGFrame_tfMaxDistance_focusAdapter extends java.awt.event.FocusAdapter {
  DDGFrame adaptee;

  DDGFrame_tfMaxDistance_focusAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.tfMaxDistance_focusLost(e);
  }
}

class DDGFrame_tfMaxDistance_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_tfMaxDistance_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.tfMaxDistance_actionPerformed(e);
  }
}

/**
 * Forwards the Print button to the single-window print logic.
 */
class DDGFrame_btnPrintForGraphic_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_btnPrintForGraphic_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnPrintForGraphic_actionPerformed(e);
  }
}

/**
 * Forwards the Pic button to the image export.
 */
class DDGFrame_btnSaveImage_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_btnSaveImage_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnSaveImage_actionPerformed(e);
  }
}

/**
 * The checkbox and menu item adapters lead to twin handlers that keep the two controls in step.
 */
class DDGFrame_ckbDisplayQuality_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_ckbDisplayQuality_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.ckbDisplayQuality_actionPerformed(e);
  }
}

class DDGFrame_miCkbDisplayQuality_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_miCkbDisplayQuality_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miCkbDisplayQuality_actionPerformed(e);
  }
}

/**
 * Focus loss on the date panel only validates it.
 */
class DDGFrame_dateRangePanel_focusAdapter extends java.awt.event.FocusAdapter {
  DDGFrame adaptee;

  DDGFrame_dateRangePanel_focusAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.dateRangePanel_focusLost(e);
  }
}

/**
 * Forwards the popup's printer-color toggle.
 */
class DDGFrame_miCkbPrinterColor_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_miCkbPrinterColor_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miCkbPrinterColor_actionPerformed(e);
  }
}

/**
 * Forwards Reload, which recomputes the data and repaints.
 */
class DDGFrame_btnReload_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_btnReload_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnReload_actionPerformed(e);
  }
}

/**
 * The threshold adapters form a focus and action pair like the range fields; only the action
 * repaints.
 */
class DDGFrame_tfThreshold_focusAdapter extends java.awt.event.FocusAdapter {
  DDGFrame adaptee;

  DDGFrame_tfThreshold_focusAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.tfThreshold_focusLost(e);
  }
}

class DDGFrame_tfThreshold_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_tfThreshold_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.tfThreshold_actionPerformed(e);
  }
}

/**
 * Forwards the Distance/Angle toggle.
 */
class DDGFrame_tbDistAngle_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_tbDistAngle_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.tbDistAngle_actionPerformed(e);
  }
}

/**
 * Forwards the h`F/MVA toggle, whose handler only relabels the button.
 */
class DDGFrame_tbUseHMinF_actionAdapter implements java.awt.event.ActionListener {
  DDGFrame adaptee;

  DDGFrame_tbUseHMinF_actionAdapter(DDGFrame adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.tbUseHMinF_actionPerformed(e);
  }
}
