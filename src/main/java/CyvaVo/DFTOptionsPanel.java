/*
 * Builds a Swing form for editing a DFTOptions object and copies values between that object and
 * its controls. Construction runs jbInit to create and lay out the controls, refills the combo
 * boxes from DFTOptions name lists, and loads an options object through setFields if one is given.
 * setFields keeps a reference to the caller's options plus a clone, while accept clones the old
 * state, writes every control back into that same object and sets the changed flag by comparing
 * the two; the isChanged methods read those two objects. The three numeric text fields are
 * range-checked by checkNumericFieldValue on focus loss and Enter, falling back to the value they
 * held on gaining focus. Small adapter classes at the end route Swing focus and action events into
 * this panel's handler methods.
 */
package CyvaVo;

import Framework.SavePicturePanel;

import General.DebugParam;
import General.EventEnabledPanel;
import General.FC;
import General.QualityRenderingEvent;
import General.QualityRenderingListener;
import General.StrUtil;
import General.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class DFTOptionsPanel extends EventEnabledPanel implements AntennaConstants {

  // String of nines from which the maximum value strings are cut
  private static final String NINES = "9999999999999999999";

  /**
   * Upper bound for tfMaxDaysToShow; its lower bound of 1 is passed separately to
   * checkNumericFieldValue.
   */
  private static final int MAX_DAYS_TO_SHOW = 99;
  /**
   * Digit count of the maximum, used both as the text field's column width and as the length cut
   * from NINES; for 99 it is 2.
   */
  private static final int MAX_DAYS_TO_SHOW_DIGITS_QTY = 
      FC.IntegerToString(MAX_DAYS_TO_SHOW).length();
  /**
   * The maximum written as nines of the same length: the first 2 characters of NINES give "99",
   * the field's starting text.
   */
  private static final String maxMaxDaysToShowStrValue = NINES.substring(0, 
      MAX_DAYS_TO_SHOW_DIGITS_QTY);

  /**
   * Upper bound for the play-mode frame delay field, whose lower bound is 0; with 4 digits its
   * starting text is "9999".
   */
  private static final int MAX_MILLISEC_PER_FRAME = 9999;
  private static final int MAX_MILLISEC_PER_FRAME_DIGITS_QTY = 
      FC.IntegerToString(MAX_MILLISEC_PER_FRAME).length();
  private static final String maxMillisecPerFrameStrValue = NINES.substring(0, 
      MAX_MILLISEC_PER_FRAME_DIGITS_QTY);

  /**
   * Upper bound for tfThreshold, whose lower bound is 0; 3 digits, so the field starts as "999"
   * and is 3 columns wide.
   */
  private static final int MAX_THRESHOLD = 999;
  private static final int MAX_THRESHOLD_DIGITS_QTY = 
      FC.IntegerToString(MAX_THRESHOLD).length();
  private static final String maxMaxThresholdStrValue = NINES.substring(0, 
      MAX_THRESHOLD_DIGITS_QTY);

  /**
   * options is the caller's object, edited in place by accept; prevOptions is a clone taken by
   * setFields and again at the start of each accept, so the isChanged methods compare the latest
   * accept against the state just before it.
   */
  private DFTOptions options, prevOptions;
  /**
   * Result of the last accept; setFields clears it.
   */
  private boolean changed;
  /**
   * Fallback values for the numeric fields: checkNumericFieldValue restores them when a field
   * holds non-digit text or a value below its minimum. Focus-gained handlers overwrite them with
   * the field's current value, and focus-lost and action handlers with the checked value.
   */
  private int prevThreshold = 0, prevMillisecPerFrame = 200, prevMaxDaysToShow = 1;

  //Variables declaration
  private Border borderPnlNorth = BorderFactory.createLineBorder(Color.gray);
  /**
   * Twelve rows by two columns match the 24 components jbInit adds to pnlNorth, placed left then
   * right, row by row.
   */
  private GridLayout pnlNorthGridLayout = new GridLayout(12, 2);
  private FlowLayout pnlCenterCenterSouthFlowLayout = new FlowLayout();
  private BorderLayout pnlCenterCenterBorderLayout = new BorderLayout();
  private BorderLayout pnlCenterBorderLayout = new BorderLayout();
  private BorderLayout borderLayout = new BorderLayout();
  private JPanel pnlNorth = new JPanel();
  /**
   * Sub-panel with its own setFields, accept and isChanged, driven from this panel's methods of
   * the same names, as is savePicturePanel below.
   */
  private DFT2PolarizationPanel twoPolarizationPanel = new DFT2PolarizationPanel();
  private SavePicturePanel savePicturePanel = new SavePicturePanel();
  private JPanel pnlCenter = new JPanel();
  private JPanel pnlCenterCenter = new JPanel();
  private JPanel pnlCenterCenterSouth = new JPanel();
  /**
   * Shown inverted: checked means the options' screen-colors flag is off, since setFields and
   * accept both negate it.
   */
  private JCheckBox ckbPrinterColor = new JCheckBox();
  private JCheckBox ckbShowHeader = new JCheckBox();
  private JCheckBox ckbShowAmpInLinearScale = new JCheckBox();
  private JCheckBox ckbShowAllPhases = new JCheckBox();
  private JPanel pnlPresentation = new JPanel();
  private JLabel lblPresentation = new JLabel();
  private JComboBox cbPresentation = new JComboBox<>();
  private JPanel pnlWaterFallAntenna = new JPanel();
  private JLabel lblWaterFallAntenna = new JLabel();
  /**
   * Index i stands for antenna i + 1; setFields subtracts 1 and accept adds 1.
   */
  private JComboBox cbWaterFallAntenna = new JComboBox<>();
  /**
   * Blank grid cell; without it pnlThreshold would move into the left-hand column and shift every
   * later cell.
   */
  private JPanel pnl1Empty = new JPanel();
  private JPanel pnlThreshold = new JPanel();
  private JLabel lblThreshold = new JLabel();
  private JTextField tfThreshold = new JTextField();
  private JCheckBox ckbShowTitle = new JCheckBox();
  private JCheckBox ckbShowLocalTime = new JCheckBox();
  private JCheckBox ckbShowInteriorPlotAnnot = new JCheckBox();
  private JCheckBox ckbForegroundInteriorPlotAnnot = new JCheckBox();
  private JCheckBox ckbShowInfo = new JCheckBox();
  private JCheckBox ckbLocalTime = new JCheckBox();
  private JCheckBox ckbShowLogo = new JCheckBox();
  private JPanel pnlLocalTimeType = new JPanel();
  private JLabel lblLocalTimeType = new JLabel();
  private JComboBox cbLocalTimeType = new JComboBox<>();
  private JCheckBox ckbShowInstantValues = new JCheckBox();
  private JCheckBox ckbShowCrossHairDopplerLine = new JCheckBox();
  private JCheckBox ckbBrowsingSpanOverRecords = new JCheckBox();
  private JCheckBox ckbBrowsingCyclicBehaviour = new JCheckBox();
  private JCheckBox ckbShowEmptySubcases = new JCheckBox();
  private JPanel pnlBrowsingMode = new JPanel();
  private JLabel lblBrowsingMode = new JLabel();
  private JComboBox cbBrowsingMode = new JComboBox<>();
  private JCheckBox ckbShowNullSubcases = new JCheckBox();
  private JCheckBox ckbPresentationQuality = new JCheckBox();
  private JLabel lblMaxDaysToShow = new JLabel();
  private JTextField tfMaxDaysToShow = new JTextField();
  private JLabel lblMillisecPerFrame = new JLabel();
  private JTextField tfMillisecPerFrame = new JTextField();
  //End of variables declaration

  private transient boolean displayQualityControlDisabled = false;
  /**
   * Keeps ckbPresentationQuality in step with the global quality-rendering state; it is registered
   * only by setDisplayQualityControlDisable and removed in cleanup.
   */
  private final transient QualityRenderingListener qualityRenderingListener = 
    new QualityRenderingListener() {
      public void stateChanged(QualityRenderingEvent e) {
        ckbPresentationQuality.setSelected(e.getState());
      }
    };

  /**
   * Builds the form with default control values; setFields must be called before accept, reset or
   * the option comparisons, which all use the stored options.
   */
  public DFTOptionsPanel() {
    this(null);
  }

  /**
   * A null argument leaves the controls at their jbInit defaults and options unset.
   */
  public DFTOptionsPanel(final DFTOptions options) {
    super();
    init(options);
  }

  /**
   * Detaches all child components and unsubscribes the quality listener, so the global rendering
   * notifier stops updating this panel's checkbox.
   */
  public void cleanup() {
    this.removeAll();
    Util.removeQualityRenderingListener(qualityRenderingListener);
  }

  /**
   * Order matters: jbInit creates the controls with starter combo items, the set...Items methods
   * replace those items with the real lists, and only then can setFields select indexes in them.
   */
  private void init(final DFTOptions options) {
    jbInit();
    setBrowsingModeItems();
    setPresentationItems();
    setWaterFallAntennaItems();
    setLocalTimeTypeItems();
    if (options != null) {
      setFields(options);
    }
    requestFocus();
  }

  /**
   * Item position is the browsing-mode value: setFields selects the index
   * options.getBrowsingMode() and accept stores the selected index back.
   */
  private void setBrowsingModeItems() {
    cbBrowsingMode.removeAllItems();
    final String[] items = DFTOptions.getDFTItemNames();
    for (int i = 0; i < items.length; i++) {
      cbBrowsingMode.addItem(items[i]);
    }
  }

  /**
   * Position in this list is the presentation value exchanged with DFTOptions by setFields and
   * accept.
   */
  private void setPresentationItems() {
    cbPresentation.removeAllItems();
    final String items[] = DFTOptions.getPresentationNames();
    for (int i = 0; i < items.length; i++) {
      cbPresentation.addItem(items[i]);
    }
  }

  /**
   * Produces " 1st  " through " 7th  ": indexes 0 to 2 take "st", "nd", "rd" from enumSuffix,
   * every later index "th", each padded with spaces.
   */
  private void setWaterFallAntennaItems() {
    final String[] enumSuffix = {"st", "nd", "rd"};
    cbWaterFallAntenna.removeAllItems();
    for (int i = 0; i < 7; i++) {
      cbWaterFallAntenna.addItem(
          new StringBuilder(" ").
              append(i + 1).
              append(i < 3 ? enumSuffix[i] : "th").
              append("  ").
              toString());
    }
  }

  /**
   * Position in this list is the local time type value stored in the options.
   */
  private void setLocalTimeTypeItems() {
    cbLocalTimeType.removeAllItems();
    final String[] items = DFTOptions.getLocalTimeTypeNames();
    for (int i = 0; i < items.length; i++) {
      cbLocalTimeType.addItem(items[i]);
    }
  }

//Initialize fields
  private void jbInit() {
    this.setLayout(borderLayout);
    ckbPrinterColor.setText("Printer color scheme");
    ckbPrinterColor.setSelected(true);
    ckbPrinterColor.setToolTipText("Check to set look like for printing (white background)");
    // Each checkbox and combo box gets the shared focus adapter, which only tracks whether the
    // panel holds focus and starts the focus monitor.
    ckbPrinterColor.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbShowHeader.setText("Show header");
    ckbShowHeader.setSelected(false);
    ckbShowHeader.setToolTipText("Check to show Header Panel to look up measurement header");
    ckbShowHeader.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbShowAmpInLinearScale.setText("Linear scale");
    ckbShowAmpInLinearScale.setSelected(false);
    ckbShowAmpInLinearScale.setToolTipText("Check to show amplitude in linear (vs. dB) scale");
    ckbShowAmpInLinearScale.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbShowAllPhases.setText("Show all doppler phases");
    ckbShowAllPhases.setSelected(false);
    ckbShowAllPhases.setToolTipText("Check to show all (not only strong) doppler phases");
    ckbShowAllPhases.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    lblPresentation.setText("   Presentation");
    // These items, like the starter items of the other combo boxes in jbInit, are removed by the
    // set...Items calls that init runs next.
    cbPresentation.addItem("single range");
    cbPresentation.addItem("waterfall");
    cbPresentation.setSelectedIndex(0);
    cbPresentation.setToolTipText("Select presentation");
    cbPresentation.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    pnlPresentation.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlPresentation.add(cbPresentation, null);
    pnlPresentation.add(lblPresentation, null);
    lblWaterFallAntenna.setText("   antenna for waterfall");
    cbWaterFallAntenna.addItem(" 1st  ");
    cbWaterFallAntenna.addItem(" 2nd  ");
    cbWaterFallAntenna.addItem(" 3rd  ");
    cbWaterFallAntenna.addItem(" 4th  ");
    cbWaterFallAntenna.setSelectedIndex(0);
    cbWaterFallAntenna.setToolTipText("Select antenna for waterfall presentation");
    cbWaterFallAntenna.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    pnlWaterFallAntenna.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlWaterFallAntenna.add(cbWaterFallAntenna, null);
    pnlWaterFallAntenna.add(lblWaterFallAntenna, null);
    lblThreshold.setText("  Threshold");
    // The field starts at its maximum text, is as wide as the maximum's digit count, and is
    // right-aligned for numbers.
    tfThreshold.setText(Integer.toString(MAX_THRESHOLD));
    tfThreshold.setText(maxMaxThresholdStrValue);
    tfThreshold.setColumns(3);
    tfThreshold.setColumns(MAX_THRESHOLD_DIGITS_QTY);
    tfThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
    tfThreshold.setToolTipText("<HTML>" + "Dopplers with amplitude less than <b>MPA + threshold</b><BR> " + "will be considered weak, and so, excluded from skymap" + "</HTML>");
    // Unlike the checkboxes, the threshold field has its own focus and action adapters so its
    // value is recorded and range-checked.
    tfThreshold.addFocusListener(new DFTOptionsPanel_tfThreshold_focusAdapter(this));
    tfThreshold.addActionListener(new DFTOptionsPanel_tfThreshold_actionAdapter(this));
    pnlThreshold.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlThreshold.add(tfThreshold, null);
    pnlThreshold.add(lblThreshold, null);
    ckbShowTitle.setText("Show title");
    ckbShowTitle.setSelected(false);
    ckbShowTitle.setToolTipText("Show title for current measurement");
    ckbShowTitle.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbShowLocalTime.setText("Show local time");
    ckbShowLocalTime.setSelected(false);
    ckbShowLocalTime.setToolTipText("Show local time for current measurement");
    ckbShowLocalTime.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbShowInteriorPlotAnnot.setText("Show interior plot annotation");
    ckbShowInteriorPlotAnnot.setSelected(false);
    ckbShowInteriorPlotAnnot.setToolTipText("Check to show interior plot annotation");
    ckbShowInteriorPlotAnnot.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbForegroundInteriorPlotAnnot.setText("Foreground interior plot annotation");
    ckbForegroundInteriorPlotAnnot.setSelected(false);
    ckbForegroundInteriorPlotAnnot.setToolTipText("Check to bring to foreground interior plot annotation");
    ckbForegroundInteriorPlotAnnot.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbShowInfo.setText("Show info lines");
    ckbShowInfo.setSelected(false);
    ckbShowInfo.setToolTipText("Check to show info at the right side to image");
    ckbShowInfo.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbLocalTime.setText("Local time for date/time range panel");
    ckbLocalTime.setSelected(false);
    ckbLocalTime.setToolTipText("Check to use local time for date/time range panel");
    ckbLocalTime.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbShowLogo.setText("Show logotype");
    ckbShowLogo.setSelected(false);
    ckbShowLogo.setToolTipText("Check to show logotype icon");
    ckbShowLogo.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    lblLocalTimeType.setText(" Local Time types");
    cbLocalTimeType.addItem("Local Mean Time");
    cbLocalTimeType.addItem("Strict Zone Time");
    cbLocalTimeType.setSelectedIndex(0);
    cbLocalTimeType.setToolTipText("Select type of local time");
    cbLocalTimeType.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    pnlLocalTimeType.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlLocalTimeType.add(cbLocalTimeType, null);
    pnlLocalTimeType.add(lblLocalTimeType, null);
    ckbShowInstantValues.setText("Show instant values");
    ckbShowInstantValues.setSelected(true);
    ckbShowInstantValues.setToolTipText("Check to show instant values at mouse position");
    ckbShowInstantValues.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbShowCrossHairDopplerLine.setText("Show cross-hair doppler line");
    ckbShowCrossHairDopplerLine.setSelected(true);
    ckbShowCrossHairDopplerLine.setToolTipText("Check to show cross-hair doppler line at current mouse position");
    ckbShowCrossHairDopplerLine.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbBrowsingSpanOverRecords.setText("Span over record boundary");
    ckbBrowsingSpanOverRecords.setSelected(false);
    ckbBrowsingSpanOverRecords.setToolTipText("Span over record boundary in fine browsing modes");
    ckbBrowsingSpanOverRecords.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbBrowsingCyclicBehaviour.setText("Cyclic behaviour");
    ckbBrowsingCyclicBehaviour.setSelected(false);
    ckbBrowsingCyclicBehaviour.setToolTipText("Browser cyclic behaviour: go to 1st after last");
    ckbBrowsingCyclicBehaviour.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    lblBrowsingMode.setText("  Browsing mode");
    cbBrowsingMode.addItem("record");
    cbBrowsingMode.addItem("CIT");
    cbBrowsingMode.addItem("freq");
    cbBrowsingMode.addItem("range");
    cbBrowsingMode.setSelectedIndex(0);
    cbBrowsingMode.setToolTipText("Select initial browsing mode here");
    cbBrowsingMode.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    pnlBrowsingMode.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlBrowsingMode.add(cbBrowsingMode, null);
    pnlBrowsingMode.add(lblBrowsingMode, null);
    ckbShowEmptySubcases.setText("Show empty subcases");
    ckbShowEmptySubcases.setSelected(false);
    ckbShowEmptySubcases.setToolTipText("Check to show empty data subcases");
    ckbShowEmptySubcases.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbShowNullSubcases.setText("Show null subcases");
    ckbShowNullSubcases.setSelected(false);
    ckbShowNullSubcases.setToolTipText("Check to show null(absent) subcases");
    ckbShowNullSubcases.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    ckbPresentationQuality.setText("Presentation quality");
    ckbPresentationQuality.setSelected(true);
    ckbPresentationQuality.setToolTipText("Check to use presentation quality graphics");
    ckbPresentationQuality.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    // Add order fixes grid position: 24 cells filled left then right, top to bottom.
    pnlNorth.setBorder(borderPnlNorth);
    pnlNorth.setLayout(pnlNorthGridLayout);
    pnlNorth.add(ckbPrinterColor, null);
    pnlNorth.add(ckbShowHeader, null);
    pnlNorth.add(ckbShowAmpInLinearScale, null);
    pnlNorth.add(ckbShowAllPhases, null);
    pnlNorth.add(pnlPresentation, null);
    pnlNorth.add(pnlWaterFallAntenna, null);
    pnlNorth.add(pnl1Empty, null);
    pnlNorth.add(pnlThreshold, null);
    pnlNorth.add(ckbShowTitle, null);
    pnlNorth.add(ckbShowLocalTime, null);
    pnlNorth.add(ckbShowInteriorPlotAnnot, null);
    pnlNorth.add(ckbForegroundInteriorPlotAnnot, null);
    pnlNorth.add(ckbShowInfo, null);
    pnlNorth.add(ckbShowLogo, null);
    pnlNorth.add(ckbLocalTime, null);
    pnlNorth.add(pnlLocalTimeType, null);
    pnlNorth.add(ckbShowInstantValues, null);
    pnlNorth.add(ckbShowCrossHairDopplerLine, null);
    pnlNorth.add(ckbBrowsingSpanOverRecords, null);
    pnlNorth.add(ckbBrowsingCyclicBehaviour, null);
    pnlNorth.add(ckbShowEmptySubcases, null);
    pnlNorth.add(pnlBrowsingMode, null);
    pnlNorth.add(ckbShowNullSubcases, null);
    pnlNorth.add(ckbPresentationQuality, null);
    twoPolarizationPanel.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    // Actions from the two sub-panels are passed on as this panel's own actions.
    twoPolarizationPanel.addActionListener(new DFTOptionsPanel_twoPolarizationPanel_actionAdapter(this));
    savePicturePanel.setLayoutType(1);
    savePicturePanel.addFocusListener(new DFTOptionsPanel_focusAdapter(this));
    savePicturePanel.addActionListener(new DFTOptionsPanel_savePicturePanel_actionAdapter(this));
    lblMillisecPerFrame.setText("Millisec per frame ");
    tfMillisecPerFrame.setText(Integer.toString(MAX_MILLISEC_PER_FRAME));
    tfMillisecPerFrame.setText(maxMillisecPerFrameStrValue);
    tfMillisecPerFrame.setColumns(4);
    tfMillisecPerFrame.setColumns(MAX_MILLISEC_PER_FRAME_DIGITS_QTY);
    tfMillisecPerFrame.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMillisecPerFrame.setToolTipText("Milleseconds per frame for play mode");
    tfMillisecPerFrame.addFocusListener(new DFTOptionsPanel_tfMillisecPerFrame_focusAdapter(this));
    tfMillisecPerFrame.addActionListener(new DFTOptionsPanel_tfMillisecPerFrame_actionAdapter(this));
    lblMaxDaysToShow.setText("Max. days displayed ");
    tfMaxDaysToShow.setText(Integer.toString(MAX_DAYS_TO_SHOW));
    tfMaxDaysToShow.setText(maxMaxDaysToShowStrValue);
    tfMaxDaysToShow.setColumns(2);
    tfMaxDaysToShow.setColumns(MAX_DAYS_TO_SHOW_DIGITS_QTY);
    tfMaxDaysToShow.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMaxDaysToShow.setToolTipText("Maximum days displayed when station just selected");
    tfMaxDaysToShow.addFocusListener(new DFTOptionsPanel_tfMaxDaysToShow_focusAdapter(this));
    tfMaxDaysToShow.addActionListener(new DFTOptionsPanel_tfMaxDaysToShow_actionAdapter(this));
    // Frame delay and day count fields share one flow row under the save-picture panel, with the
    // polarization panel on the west side.
    pnlCenterCenterSouth.setLayout(pnlCenterCenterSouthFlowLayout);
    pnlCenterCenterSouth.add(lblMillisecPerFrame, null);
    pnlCenterCenterSouth.add(tfMillisecPerFrame, null);
    pnlCenterCenterSouth.add(lblMaxDaysToShow, null);
    pnlCenterCenterSouth.add(tfMaxDaysToShow, null);
    pnlCenterCenter.setLayout(pnlCenterCenterBorderLayout);
    pnlCenterCenter.add(savePicturePanel, BorderLayout.NORTH);
    pnlCenterCenter.add(pnlCenterCenterSouth, BorderLayout.CENTER);
    pnlCenter.setLayout(pnlCenterBorderLayout);
    pnlCenter.add(twoPolarizationPanel, BorderLayout.WEST);
    pnlCenter.add(pnlCenterCenter, BorderLayout.CENTER);
    this.add(pnlNorth, BorderLayout.NORTH);
    this.add(pnlCenter, BorderLayout.CENTER);
  }
//End of initialize fields

  public void setDisplayQualityControlDisable() {
    // Runs at most once; later calls return here, so the listener is never added twice.
    if (displayQualityControlDisabled) {
      return;
    }
    displayQualityControlDisabled = true;
    // The checkbox becomes read-only and starts from the current global setting; the listener then
    // keeps it updated.
    ckbPresentationQuality.setEnabled(false);
    ckbPresentationQuality.setSelected(Util.getQualityRendering());
    Util.addQualityRenderingListener(qualityRenderingListener);
  }

  /**
   * Keeps the given object, not a copy, so accept writes straight into the caller's options;
   * options must not be null, as clone is called on it.
   */
  public void setFields(final DFTOptions options) {
    this.options = options;
    // With a fresh snapshot the field-level isChanged methods report no change until the next
    // accept.
    prevOptions = (DFTOptions) (options.clone());
    changed = false;
    ckbPrinterColor.setSelected(!options.getScreenColorsEnable());
    ckbShowHeader.setSelected(options.getShowHeaderEnable());
    ckbShowAmpInLinearScale.setSelected(options.getShowAmpInLinearScaleEnable());
    ckbShowAllPhases.setSelected(options.getShowAllPhasesEnable());
    cbPresentation.setSelectedIndex(options.getPresentation());
    // Stored antenna numbers are 1-based, combo indexes 0-based: antenna 2 selects index 1.
    cbWaterFallAntenna.setSelectedIndex(options.getWaterFallAntenna() - 1);
    // The threshold is converted to int before display, then the text is range-checked; a stored
    // 1500 exceeds 999 and is shown as "999".
    setText(tfThreshold, FC.IntegerToString((int) options.getThreshold()));
    // The returned value is discarded, so prevThreshold keeps its old value; only the displayed
    // text is corrected.
    checkNumericFieldValue(tfThreshold, 0, MAX_THRESHOLD, prevThreshold);
    ckbShowTitle.setSelected(options.getShowTitleEnable());
    ckbShowLocalTime.setSelected(options.getShowLocalTimeEnable());
    ckbShowInteriorPlotAnnot.setSelected(options.getShowInteriorPlotAnnotEnable());
    ckbForegroundInteriorPlotAnnot.setSelected(options.getForegroundInteriorPlotAnnotEnable());
    ckbShowInfo.setSelected(options.getShowInfoEnable());
    ckbLocalTime.setSelected(options.getLocalTimeEnable());
    cbLocalTimeType.setSelectedIndex(options.getLocalTimeType());
    ckbBrowsingSpanOverRecords.setSelected(options.getBrowsingSpanOverRecordsEnable());
    ckbBrowsingCyclicBehaviour.setSelected(options.getBrowsingCyclicBehaviourEnable());
    ckbShowEmptySubcases.setSelected(options.getShowEmptySubcasesEnable());
    ckbShowNullSubcases.setSelected(options.getShowNullSubcasesEnable());
    // When the checkbox mirrors the global rendering state, the options value is not shown.
    if (!displayQualityControlDisabled) {
      ckbPresentationQuality.setSelected(options.getPresentationQualityEnable());
    }
    cbBrowsingMode.setSelectedIndex(options.getBrowsingMode());
    ckbShowLogo.setSelected(options.getShowLogoEnable());
    // Day count is checked against 1..99; a stored 0 is below the minimum and is replaced by
    // prevMaxDaysToShow, which starts at 1.
    setText(tfMaxDaysToShow, FC.IntegerToString(options.getMaxDaysToShow()));
    checkNumericFieldValue(tfMaxDaysToShow, 1, MAX_DAYS_TO_SHOW, prevMaxDaysToShow);
    // Frame delay is checked against 0..9999; a stored 12000 is shown as "9999".
    setText(tfMillisecPerFrame, FC.IntegerToString(options.getMillisecPerFrame()));
    checkNumericFieldValue(tfMillisecPerFrame, 0, MAX_MILLISEC_PER_FRAME, prevMillisecPerFrame);
    ckbShowInstantValues.setSelected(options.getShowInstantValuesEnable());
    ckbShowCrossHairDopplerLine.setSelected(options.getShowCrossHairDopplerLineEnable());
    // Sub-panels load their own parts of the options last.
    savePicturePanel.setFields(options.getSavePicture());
    twoPolarizationPanel.setFields(options.getTwoPolarization());

  }

  /**
   * Requires setFields to have run. The old state is cloned before any setter runs, so the
   * comparison at the end sees the values from before this call.
   */
  public void accept() {
    prevOptions = (DFTOptions) (options.clone());
    options.setScreenColorsEnable(!ckbPrinterColor.isSelected());
    options.setShowHeaderEnable(ckbShowHeader.isSelected());
    options.setShowAmpInLinearScaleEnable(ckbShowAmpInLinearScale.isSelected());
    options.setShowAllPhasesEnable(ckbShowAllPhases.isSelected());
    options.setPresentation(cbPresentation.getSelectedIndex());
    // Index 0 is stored as antenna 1.
    options.setWaterFallAntenna(cbWaterFallAntenna.getSelectedIndex() + 1);
    // Text is parsed as it stands; the numeric fields are normally already corrected by their
    // focus-lost and Enter handlers.
    options.setThreshold(FC.StringToInteger(tfThreshold.getText()));
    options.setShowTitleEnable(ckbShowTitle.isSelected());
    options.setShowLocalTimeEnable(ckbShowLocalTime.isSelected());
    options.setShowInteriorPlotAnnotEnable(ckbShowInteriorPlotAnnot.isSelected());
    options.setForegroundInteriorPlotAnnotEnable(ckbForegroundInteriorPlotAnnot.isSelected());
    options.setShowInfoEnable(ckbShowInfo.isSelected());
    options.setLocalTimeEnable(ckbLocalTime.isSelected());
    options.setLocalTimeType(cbLocalTimeType.getSelectedIndex());
    options.setBrowsingSpanOverRecordsEnable(ckbBrowsingSpanOverRecords.isSelected());
    options.setBrowsingCyclicBehaviourEnable(ckbBrowsingCyclicBehaviour.isSelected());
    options.setShowEmptySubcasesEnable(ckbShowEmptySubcases.isSelected());
    options.setShowNullSubcasesEnable(ckbShowNullSubcases.isSelected());
    // Skipped when the checkbox mirrors the global rendering state, so the stored option keeps its
    // value.
    if (!displayQualityControlDisabled) {
      options.setPresentationQualityEnable(ckbPresentationQuality.isSelected());
    }
    options.setBrowsingMode(cbBrowsingMode.getSelectedIndex());
    options.setShowLogoEnable(ckbShowLogo.isSelected());
    options.setMaxDaysToShow(FC.StringToInteger(tfMaxDaysToShow.getText()));
    options.setMillisecPerFrame(FC.StringToInteger(tfMillisecPerFrame.getText()));
    options.setShowInstantValuesEnable(ckbShowInstantValues.isSelected());
    options.setShowCrossHairDopplerLineEnable(ckbShowCrossHairDopplerLine.isSelected());
    // The sub-panels accept their own edits; isChangedSavePictureOptions and
    // isChangedTwoPolarizationOptions report their changes.
    savePicturePanel.accept();
    twoPolarizationPanel.accept();
    // Relies on DFTOptions.equals, so edits that were typed and then reverted before accept give
    // changed false.
    changed = !options.equals(prevOptions);

  }

  /**
   * Drops unaccepted edits by reloading the controls from options, which after accept already hold
   * the accepted values; it also refreshes prevOptions and clears changed.
   */
  public void reset() {
    setFields(options);
  }

  public boolean isChanged() {
    return changed;
  }

  /**
   * Returns the same object passed to setFields, updated in place by accept.
   */
  public DFTOptions getOptions() {
    return options;
  }

  /**
   * XOR is true only when the flag differs between the options and the snapshot taken at the
   * latest accept or setFields.
   */
  public boolean isChangedLocalTimeEnable() {
    return options.getLocalTimeEnable() ^ prevOptions.getLocalTimeEnable();
  }

  /**
   * Same comparison for the header flag; e.g. false before accept and true after gives true.
   */
  public boolean isChangedShowHeaderEnable() {
    return options.getShowHeaderEnable() ^ prevOptions.getShowHeaderEnable();
  }

  /**
   * Compares the day count set by the last accept with the one before it.
   */
  public boolean isChangedMaxDaysToShow() {
    if (options.getMaxDaysToShow() != prevOptions.getMaxDaysToShow()) {
      return true;
    }
    return false;
  }

  /**
   * Compares the frame delay set by the last accept with the one before it.
   */
  public boolean isChangedMillisecPerFrame() {
    if (options.getMillisecPerFrame() != prevOptions.getMillisecPerFrame()) {
      return true;
    }
    return false;
  }

  /**
   * Delegates to the sub-panel, which tracks its own change state.
   */
  public boolean isChangedSavePictureOptions() {
    return savePicturePanel.isChanged();
  }

  public boolean isChangedTwoPolarizationOptions() {
    return twoPolarizationPanel.isChanged();
  }

  /**
   * Putting the caret at the end and then moving it back to 0 selects the whole text, so typing
   * replaces it.
   */
  private void setText(final JTextField tf, final String text) {
    tf.setText(text);
    tf.setCaretPosition(text.length());
    tf.moveCaretPosition(0);
  }

  /**
   * Range-checks a numeric field and returns the value to keep. Digit-only text below minValue
   * falls back to previous, above maxValue is clamped to maxValue, and text that
   * StrUtil.isOnlyDigits rejects falls back to previous. E.g. with 1..99 and previous 5: "0" gives
   * 5, "150" gives 99, "abc" gives 5, "42" gives 42.
   */
  private int checkNumericFieldValue(final JTextField tf, final int minValue,
      final int maxValue, 
      final int previous) 
  {
    int val = previous;
    boolean reset = false;
    if (StrUtil.isOnlyDigits(tf.getText())) {
      val = FC.StringToInteger(tf.getText());
      if (val < minValue) {
        val = previous;
        reset = true;
      } else if (val > maxValue) {
        val = maxValue;
        reset = true;
      }
    } else {
      reset = true;
    }
    // The field text is rewritten only for a fallback or clamp; valid text is left exactly as
    // typed.
    if (reset) {
      tf.setText(new StringBuilder().append(val).toString());
    }
    return val;
  }

  /**
   * All action routes funnel here and pass the event on through generateExternal_actionPerformed.
   */
  void common_actionPerformed(ActionEvent e) {
    generateExternal_actionPerformed(e);
  }

  void savePicturePanel_actionPerformed(ActionEvent e) {
    common_actionPerformed(e);
  }

  void twoPolarizationPanel_actionPerformed(ActionEvent e) {
    common_actionPerformed(e);
  }

  /**
   * isFocused is not declared in this class; every focusable control in the form sets it here and
   * clears it in common_focusLost.
   */
  void common_focusGained(FocusEvent e) {
    isFocused = true;
    runFocusMonitor();
  }

  void common_focusLost(FocusEvent e) {
    isFocused = false;
  }

  /**
   * Enter in the field: the checked value becomes the new fallback, then the action is passed on.
   */
  void tfThreshold_actionPerformed(ActionEvent e) {
    prevThreshold = checkNumericFieldValue(tfThreshold, 0, MAX_THRESHOLD, prevThreshold);
    common_actionPerformed(e);
  }

  /**
   * Remembers the value at focus time, so a later invalid entry reverts to it.
   */
  void tfThreshold_focusGained(FocusEvent e) {
    prevThreshold = FC.StringToInteger(tfThreshold.getText());
    common_focusGained(e);
  }

  /**
   * Checks the field as focus leaves and stores the result as the new fallback.
   */
  void tfThreshold_focusLost(FocusEvent e) {
    prevThreshold = checkNumericFieldValue(tfThreshold, 0, MAX_THRESHOLD, prevThreshold);
    common_focusLost(e);
  }

  /**
   * Enter in the day count field: checks it against 1..99, keeps the result as the fallback, then
   * passes the action on.
   */
  void tfMaxDaysToShow_actionPerformed(ActionEvent e) {
    prevMaxDaysToShow = checkNumericFieldValue(tfMaxDaysToShow, 1, MAX_DAYS_TO_SHOW, 
        prevMaxDaysToShow);
    common_actionPerformed(e);
  }

  /**
   * Records the day count held when editing starts.
   */
  void tfMaxDaysToShow_focusGained(FocusEvent e) {
    prevMaxDaysToShow = FC.StringToInteger(tfMaxDaysToShow.getText());
    common_focusGained(e);
  }

  /**
   * Checks the day count as focus leaves; e.g. "0" reverts to the recorded value.
   */
  void tfMaxDaysToShow_focusLost(FocusEvent e) {
    prevMaxDaysToShow = checkNumericFieldValue(tfMaxDaysToShow, 1, MAX_DAYS_TO_SHOW, 
        prevMaxDaysToShow);
    common_focusLost(e);
  }

  /**
   * Enter in the frame delay field: checks it against 0..9999, keeps the result, then passes the
   * action on.
   */
  void tfMillisecPerFrame_actionPerformed(ActionEvent e) {
    prevMillisecPerFrame = checkNumericFieldValue(tfMillisecPerFrame, 0, MAX_MILLISEC_PER_FRAME, 
        prevMillisecPerFrame);
    common_actionPerformed(e);
  }

  /**
   * Records the frame delay held when editing starts.
   */
  void tfMillisecPerFrame_focusGained(FocusEvent e) {
    prevMillisecPerFrame = FC.StringToInteger(tfMillisecPerFrame.getText());
    common_focusGained(e);
  }

  /**
   * Checks the frame delay as focus leaves; e.g. "20000" becomes 9999.
   */
  void tfMillisecPerFrame_focusLost(FocusEvent e) {
    prevMillisecPerFrame = checkNumericFieldValue(tfMillisecPerFrame, 0, MAX_MILLISEC_PER_FRAME, 
        prevMillisecPerFrame);
    common_focusLost(e);
  }

  /**
   * Shows a debug message when an instance of exactly this class is collected; the class-name test
   * leaves subclasses out.
   */
  @Override
  protected void finalize() throws Throwable {
    // For debug
    if (DebugParam.debug && this.getClass().getName().equals(DFTOptionsPanel.class.getName())) {
      Util.showMsg(new StringBuilder(this.getClass().getName()).append(" --> GC").toString());
    }
    super.finalize();
  }
}

/**
 * Shared focus adapter for checkboxes, combo boxes and sub-panels; forwards to the generic focus
 * handlers.
 */
class DFTOptionsPanel_focusAdapter extends java.awt.event.FocusAdapter {

  DFTOptionsPanel adaptee;

  DFTOptionsPanel_focusAdapter(DFTOptionsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void focusGained(FocusEvent e) {
    adaptee.common_focusGained(e);
  }

  public void focusLost(FocusEvent e) {
    adaptee.common_focusLost(e);
  }
}

/**
 * Routes save-picture panel actions into this panel's common action path.
 */
class DFTOptionsPanel_savePicturePanel_actionAdapter implements java.awt.event.ActionListener {

  DFTOptionsPanel adaptee;

  DFTOptionsPanel_savePicturePanel_actionAdapter(DFTOptionsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.savePicturePanel_actionPerformed(e);
  }
}

/**
 * Routes polarization panel actions into this panel's common action path.
 */
class DFTOptionsPanel_twoPolarizationPanel_actionAdapter implements java.awt.event.ActionListener {

  DFTOptionsPanel adaptee;

  DFTOptionsPanel_twoPolarizationPanel_actionAdapter(DFTOptionsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.twoPolarizationPanel_actionPerformed(e);
  }
}

/**
 * Focus adapter for the threshold field; it calls handlers that record and check the fallback
 * value before the generic focus handling.
 */
class DFTOptionsPanel_tfThreshold_focusAdapter extends java.awt.event.FocusAdapter {

  DFTOptionsPanel adaptee;

  DFTOptionsPanel_tfThreshold_focusAdapter(DFTOptionsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void focusGained(FocusEvent e) {
    adaptee.tfThreshold_focusGained(e);
  }

  public void focusLost(FocusEvent e) {
    adaptee.tfThreshold_focusLost(e);
  }
}

/**
 * Routes Enter in the threshold field to its range check and action forwarding.
 */
class DFTOptionsPanel_tfThreshold_actionAdapter implements java.awt.event.ActionListener {

  DFTOptionsPanel adaptee;

  DFTOptionsPanel_tfThreshold_actionAdapter(DFTOptionsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.tfThreshold_actionPerformed(e);
  }
}

/**
 * Focus adapter for the day count field, calling its record and check handlers.
 */
class DFTOptionsPanel_tfMaxDaysToShow_focusAdapter extends java.awt.event.FocusAdapter {

  DFTOptionsPanel adaptee;

  DFTOptionsPanel_tfMaxDaysToShow_focusAdapter(DFTOptionsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void focusGained(FocusEvent e) {
    adaptee.tfMaxDaysToShow_focusGained(e);
  }

  public void focusLost(FocusEvent e) {
    adaptee.tfMaxDaysToShow_focusLost(e);
  }
}

/**
 * Routes Enter in the day count field to its range check and action forwarding.
 */
class DFTOptionsPanel_tfMaxDaysToShow_actionAdapter implements java.awt.event.ActionListener {

  DFTOptionsPanel adaptee;

  DFTOptionsPanel_tfMaxDaysToShow_actionAdapter(DFTOptionsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.tfMaxDaysToShow_actionPerformed(e);
  }
}

/**
 * Focus adapter for the frame delay field, calling its record and check handlers.
 */
class DFTOptionsPanel_tfMillisecPerFrame_focusAdapter extends java.awt.event.FocusAdapter {

  DFTOptionsPanel adaptee;

  DFTOptionsPanel_tfMillisecPerFrame_focusAdapter(DFTOptionsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void focusGained(FocusEvent e) {
    adaptee.tfMillisecPerFrame_focusGained(e);
  }

  public void focusLost(FocusEvent e) {
    adaptee.tfMillisecPerFrame_focusLost(e);
  }
}

/**
 * Routes Enter in the frame delay field to its range check and action forwarding.
 */
class DFTOptionsPanel_tfMillisecPerFrame_actionAdapter implements java.awt.event.ActionListener {

  DFTOptionsPanel adaptee;

  DFTOptionsPanel_tfMillisecPerFrame_actionAdapter(DFTOptionsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.tfMillisecPerFrame_actionPerformed(e);
  }
}
