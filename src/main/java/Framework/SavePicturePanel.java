/*
 * Shows and edits the settings for saving a picture: width, height, fixed-size use, file format, X
 * and Y scale, keep-ratio and quality flags. setFields loads a SavePictureOptions into the widgets
 * and clones it as a baseline. accept writes the widgets back into the same options object and
 * compares the result with that baseline, and the isChanged* queries read that comparison
 * afterwards. Text fields are checked and corrected when they lose focus or Enter is pressed. Each
 * field falls back to the value it held when it gained focus. Enter in a text field also passes
 * the event on through generateExternal_actionPerformed.
 */
package Framework;

import General.EventEnabledPanel;
import General.FC;
import General.SaveImage;
import General.StrUtil;

import Graph.Draw;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

//------------------------------------------------------------------------------------------------------------
// Panel for Save Picture Options.
//------------------------------------------------------------------------------------------------------------

public class SavePicturePanel extends EventEnabledPanel
         {

  // constants
  
  public static final int LAYOUT_HORIZONTAL = 0;
  /**
   * Any value other than LAYOUT_HORIZONTAL gets the two-row grid in addComponents.
   */
  public static final int LAYOUT_VERTICAL   = 1;

  /**
   * Source of the '9' characters that maxScaleStrValue uses.
   */
  private static final String NINES = "9999999999999999999"; // just string with many '9'
  
  /**
   * Upper bound for width and height; larger integer entries are cut down to it.
   */
  private static final int MAX_PICTURE_PIXELS = 9999; // maximum pixels in picture pixels width or height
  /**
   * Digit count of 9999, which is 4; it sets the column width of the width and height fields.
   */
  private static final int MAX_PICTURE_PIXELS_DIGITS_QTY = FC.IntegerToString(MAX_PICTURE_PIXELS).length(); 
  /**
   * Four nines, the widest legal pixel value, used as the first text of the size fields; the
   * substring would throw if the digit count ever passed ten.
   */
  private static final String maxPicturePixelsStrFillValue = "9999999999".substring(0,MAX_PICTURE_PIXELS_DIGITS_QTY); 
  
  /**
   * A scale below this bound is not clamped; the field reverts to its previous scale.
   */
  private static final double MIN_SCALE                 = 0.01;  // minimum scale
  /**
   * A scale above this bound is clamped to 50 and rewritten in the field.
   */
  private static final double MAX_SCALE                 = 50.0;  // maximum scale
  /**
   * Total length passed to FC.DoubleToString and StringToDouble for scales; "50.00" fits in
   * exactly five characters.
   */
  private static final int    MAX_SCALE_LENGTH          = 5;     // maximum length scale
  /**
   * Scales are shown with two decimals, so 1.5 is shown as "1.50".
   */
  private static final int    MAX_SCALE_DECIMALS        = 2;     // maximum number of digits after decimal point for scale
  /**
   * Builds "99.99" (two nines, a dot, two nines), the first text of both scale fields.
   */
  private static final String maxScaleStrValue = new StringBuilder().append(NINES.substring(0,MAX_SCALE_DECIMALS))
                                                                    .append(".")
                                                                    .append(NINES.substring(0,MAX_SCALE_DECIMALS))
                                                                    .toString();

  // fields' section
  
  protected SavePictureOptions 
               options = null,
               prevOptions = null;
  /**
   * Set only by accept; setFields clears it.
   */
  protected boolean changed = false;
  /**
   * Read by addComponents during init, so it decides the first arrangement of the sub-panels.
   */
  protected int layout  = LAYOUT_VERTICAL; 

  /**
   * Width that was in the field when it last gained focus; an invalid or non-positive entry
   * reverts to it.
   */
  private int    prevPictureWidth = -1;  
  /**
   * Height that was in the field when it last gained focus, used as the fallback in the same way
   * as the width.
   */
  private int    prevPictureHeight = -1;
  /**
   * Fallback for an unreadable or too-small X scale; setFields also uses it, so a first load with
   * a bad scale shows 1.0.
   */
  private double prevXScale = 1.0;        
  /**
   * Fallback for the Y scale, kept up to date by the Y field's focus and Enter handlers.
   */
  private double prevYScale = 1.0;        

  // components' section
  
  private Border border                     = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray),"Save Picture Options",
                                                                               TitledBorder.CENTER,TitledBorder.TOP);
  protected FlowLayout flowLayout           = new FlowLayout();
  /**
   * Two rows of four cells hold exactly the eight sub-panels of the vertical layout.
   */
  protected GridLayout gridLayout           = new GridLayout(2,4);
  
  private   JLabel     lblWidth             = new JLabel();
  private   JTextField tfWidth              = new JTextField();
  private   FlowLayout pnlWidthFlowLayout   = new FlowLayout(FlowLayout.TRAILING, 4, 0);
  protected JPanel     pnlWidth             = new JPanel();

  private   JLabel     lblHeight            = new JLabel();
  private   JTextField tfHeight             = new JTextField();
  private   FlowLayout pnlHeightFlowLayout  = new FlowLayout(FlowLayout.TRAILING, 4, 0);
  protected JPanel     pnlHeight            = new JPanel();

  private   JLabel     lblUseFixSize               = new JLabel();
  protected JCheckBox  ckbUseFixSize               = new JCheckBox();
  private   FlowLayout pnlUseFixSizeFlowLayout     = new FlowLayout(FlowLayout.TRAILING, 4, 0);
  protected JPanel     pnlUseFixSize               = new JPanel();

  private   JLabel     lblFormat            = new JLabel();
  /**
   * Lists every SaveImage.Format constant in declaration order.
   */
  private   JComboBox  cbFormat             = new JComboBox(SaveImage.Format.values());
  private   FlowLayout pnlFormatFlowLayout  = new FlowLayout(FlowLayout.TRAILING, 4, 0);
  protected JPanel     pnlFormat            = new JPanel();

  private   JLabel     lblXScale                  = new JLabel("XScale",JLabel.RIGHT);
  /**
   * Five columns, the same as MAX_SCALE_LENGTH, so the widest scale text fits.
   */
  private   JTextField tfXScale                   = new JTextField(maxScaleStrValue, 5);
  private   FlowLayout pnlXScaleFlowLayout        = new FlowLayout(FlowLayout.TRAILING, 4, 0);
  /**
   * Receives its layout in the constructor, while the width, height, fixed-size and format panels
   * get theirs in jbInit.
   */
  protected JPanel     pnlXScale                  = new JPanel(pnlXScaleFlowLayout);

  private   JLabel     lblYScale                  = new JLabel("YScale",JLabel.RIGHT);
  private   JTextField tfYScale                   = new JTextField(maxScaleStrValue, 5);
  private   FlowLayout pnlYScaleFlowLayout        = new FlowLayout(FlowLayout.TRAILING, 4, 0);
  protected JPanel     pnlYScale                  = new JPanel(pnlYScaleFlowLayout);

  private   JLabel     lblKeepRatio               = new JLabel("Keep ratio",JLabel.RIGHT);
  private   JCheckBox  ckbKeepRatio               = new JCheckBox();
  private   FlowLayout pnlKeepRatioFlowLayout     = new FlowLayout(FlowLayout.TRAILING, 4, 0);
  protected JPanel     pnlKeepRatio               = new JPanel(pnlKeepRatioFlowLayout);
  
  private   JLabel     lblPresentationQuality          = new JLabel("Quality",JLabel.RIGHT);
  private   JCheckBox  ckbPresentationQuality          = new JCheckBox();
  private   FlowLayout pnlPresentationQualityFlowLayout= new FlowLayout(FlowLayout.TRAILING, 4, 0);
  protected JPanel     pnlPresentationQuality          = new JPanel(pnlPresentationQualityFlowLayout);
  
  /**
   * Builds the widgets without loading values; setFields must run before accept, reset, getOptions
   * use or any isChanged* query, since they read options and prevOptions.
   */
  public SavePicturePanel() {
    this(null);
  }

  /**
   * Loads the given options when they are non-null; init catches failures, so the constructor
   * itself never throws from setup.
   */
  public SavePicturePanel(SavePictureOptions options) {
    init(options);
  } // ctor()

  public void setFields(SavePictureOptions options) {
    this.options = options;
    // The clone is the baseline for accept and every isChanged* query; later edits go into options
    // only.
    prevOptions  = (SavePictureOptions) options.clone();
    changed = false;

    // The fields are enabled before their text is set, because setText selects the text only in an
    // enabled field.
    tfWidth.setEnabled(options.getUseFixedPictureSizeForOutputEnable());
    tfHeight.setEnabled(options.getUseFixedPictureSizeForOutputEnable());

    setText(tfWidth,FC.IntegerToString(options.getPictureWidth()));
    setText(tfHeight,FC.IntegerToString(options.getPictureHeight()));
    ckbUseFixSize.setSelected(options.getUseFixedPictureSizeForOutputEnable());    
    cbFormat.setSelectedItem(options.getPictureFormat());
    // If the stored format leaves no item selected, PNG is shown instead.
    if ( cbFormat.getSelectedIndex() == -1 ) cbFormat.setSelectedItem(SaveImage.Format.PNG);
    // Passing null applies the checkbox state to the size labels and fields without an event.
    ckbUseFixSize_actionPerformed(null);

    setText(tfXScale,FC.DoubleToString(options.getXScale(),MAX_SCALE_LENGTH,MAX_SCALE_DECIMALS));
    // Clamps a loaded scale into 0.01..50; a value below 0.01 falls back to prevXScale, for
    // example 1.0 on the first load.
    checkNumericFieldValue(tfXScale,MIN_SCALE,MAX_SCALE,prevXScale,MAX_SCALE_LENGTH,MAX_SCALE_DECIMALS);    
    setText(tfYScale,FC.DoubleToString(options.getYScale(),MAX_SCALE_LENGTH,MAX_SCALE_DECIMALS));
    checkNumericFieldValue(tfYScale,MIN_SCALE,MAX_SCALE,prevYScale,MAX_SCALE_LENGTH,MAX_SCALE_DECIMALS);    
    ckbKeepRatio.setSelected(options.getKeepRatioEnable());
    ckbPresentationQuality.setSelected(options.getPresentationQualityEnable());
    // With keep-ratio on, the Y field is made equal to X after both are loaded.
    ckbKeepRatio_actionPerformed(null);
    // Runs last, so an EPS format disables the scale controls that were just filled.
    cbFormat_actionPerformed(null);
  } // setFields
  
  /**
   * Returns false and prints the stack trace if any step throws; widgets are wired first, then
   * placed, then loaded.
   */
  protected boolean init(SavePictureOptions options) {
    boolean result = true;
    try {
      jbInit();
      addComponents();
      if ( options != null ) {
        setFields(options);
      } // if options
      // Focus goes to the width field even when no options were loaded.
      tfWidth.requestFocus();
    } catch ( Exception ex ) {
      result = false;
      ex.printStackTrace();
    }  
    return result;
  } // init

  protected void jbInit() throws Exception {

    lblWidth.setText("Width");    
    lblWidth.setHorizontalAlignment(SwingConstants.RIGHT);
    lblWidth.setLabelFor(tfWidth);    
    tfWidth.setColumns(MAX_PICTURE_PIXELS_DIGITS_QTY);
    // The second setText just below replaces this text with the four-nine fill value.
    tfWidth.setText(String.valueOf(MAX_PICTURE_PIXELS)); // to make default size equal width of maximum field value
    tfWidth.setText(maxPicturePixelsStrFillValue);
    tfWidth.setHorizontalAlignment(JTextField.RIGHT);    
    tfWidth.setToolTipText("Set width of picture in pixels");    
    // Focus handlers record the fallback width on entry and validate on exit.
    tfWidth.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          tfWidth_focusGained(e);
        } /* focusGained */
        public void focusLost(FocusEvent e) {
          tfWidth_focusLost(e);
        } /* focusLost */
    });
    // Enter validates the width and then forwards the event.
    tfWidth.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfWidth_actionPerformed(e);
      }
    });
    // Label and field sit right-aligned with a 4-pixel gap.
    pnlWidth.setLayout(pnlWidthFlowLayout);
    pnlWidth.add(lblWidth);
    pnlWidth.add(tfWidth);
    
    lblHeight.setText("Height");
    lblHeight.setHorizontalAlignment(SwingConstants.RIGHT);    
    lblHeight.setLabelFor(tfHeight);
    tfHeight.setColumns(MAX_PICTURE_PIXELS_DIGITS_QTY);
    tfHeight.setText(String.valueOf(MAX_PICTURE_PIXELS)); // to make default size equal width of maximum field value
    tfHeight.setText(maxPicturePixelsStrFillValue);
    tfHeight.setHorizontalAlignment(JTextField.RIGHT);    
    tfHeight.setToolTipText("Set height of picture in pixels");
    // Same flow as the width field, with prevPictureHeight as the fallback.
    tfHeight.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          tfHeight_focusGained(e);
        } /* focusGained */
        public void focusLost(FocusEvent e) {
          tfHeight_focusLost(e);
        } /* focusLost */
    });
    tfHeight.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfHeight_actionPerformed(e);
      }
    });
    pnlHeight.setLayout(pnlHeightFlowLayout);
    pnlHeight.add(lblHeight);
    pnlHeight.add(tfHeight);

    lblUseFixSize.setText("Use fixed sizes");
    ckbUseFixSize.setToolTipText("Check it if you want to use your own width and height");
    // The checkbox has no value to check, so it uses the panel-wide focus handlers, which only
    // track focus.
    ckbUseFixSize.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          SavePicturePanel.this.focusGained(e);
        } /* focusGained */
        public void focusLost(FocusEvent e) {
          SavePicturePanel.this.focusLost(e);
        } /* focusLost */
    });
    // Toggling the box enables or disables the width and height inputs together.
    ckbUseFixSize.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ckbUseFixSize_actionPerformed(e);
      }
    });
    pnlUseFixSize.setLayout(pnlUseFixSizeFlowLayout);
    pnlUseFixSize.add(lblUseFixSize);
    pnlUseFixSize.add(ckbUseFixSize);
    
    lblFormat.setText("Format");
    lblFormat.setHorizontalAlignment(SwingConstants.RIGHT);
    lblFormat.setLabelFor(cbFormat);
    // Fixed preferred size of 60 by 20 pixels keeps the combo box narrow in both layouts.
    cbFormat.setPreferredSize(new Dimension(60 ,20));
    cbFormat.setToolTipText("Choose format for picture");
    cbFormat.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          SavePicturePanel.this.focusGained(e);
        } /* focusGained */
        public void focusLost(FocusEvent e) {
          SavePicturePanel.this.focusLost(e);
        } /* focusLost */
    });
    // Choosing a format toggles the scale controls, which are disabled only for EPS.
    cbFormat.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbFormat_actionPerformed(e);
      }
    });
    pnlFormat.setLayout(pnlFormatFlowLayout);
    pnlFormat.add(lblFormat);
    pnlFormat.add(cbFormat);

    tfXScale.setHorizontalAlignment(JTextField.RIGHT);    
    tfXScale.setToolTipText("Set Scale to resize or change resolution");    
    lblXScale.setLabelFor(tfXScale);    
    // Entry records prevXScale; exit validates and, with keep-ratio on, copies X into Y.
    tfXScale.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          tfXScale_focusGained(e);
        } /* focusGained */
        public void focusLost(FocusEvent e) {
          tfXScale_focusLost(e);
        } /* focusLost */
    });
    tfXScale.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfXScale_actionPerformed(e);
      }
    });
    pnlXScale.add(lblXScale);
    pnlXScale.add(tfXScale);

    tfYScale.setHorizontalAlignment(JTextField.RIGHT);    
    tfYScale.setToolTipText("Set Scale to resize or change resolution");    
    lblYScale.setLabelFor(tfYScale);    
    // Mirror of the X scale wiring; with keep-ratio on, Y is copied into X.
    tfYScale.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          tfYScale_focusGained(e);
        } /* focusGained */
        public void focusLost(FocusEvent e) {
          tfYScale_focusLost(e);
        } /* focusLost */
    });
    tfYScale.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfYScale_actionPerformed(e);
      }
    });
    pnlYScale.add(lblYScale);
    pnlYScale.add(tfYScale);

    ckbKeepRatio.setToolTipText("Uncheck if you \"don't want keep ratio\"");
    // Action handler re-syncs Y to X when the box becomes checked.
    ckbKeepRatio.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          SavePicturePanel.this.focusGained(e);
        } /* focusGained */
        public void focusLost(FocusEvent e) {
          SavePicturePanel.this.focusLost(e);
        } /* focusLost */
    });
    ckbKeepRatio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ckbKeepRatio_actionPerformed(e);
      }
    });
    pnlKeepRatio.add(lblKeepRatio);
    pnlKeepRatio.add(ckbKeepRatio);
    
    // Has no action listener; its state is read only by accept.
    ckbPresentationQuality.setToolTipText("Check for quality rendering");
    ckbPresentationQuality.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
          SavePicturePanel.this.focusGained(e);
        } /* focusGained */
        public void focusLost(FocusEvent e) {
          SavePicturePanel.this.focusLost(e);
        } /* focusLost */
    });
    pnlPresentationQuality.add(lblPresentationQuality);
    pnlPresentationQuality.add(ckbPresentationQuality);
    
    setToolTipText("Here you set various parameters/options for saving picture onto file");    
    setBorder(border);
        
  } // jbInit
  
  /**
   * The horizontal layout puts all eight panels in one flow row; the grid fills row by row, so
   * each column pairs width with height, X with Y scale, keep-ratio with quality, and format with
   * fixed size.
   */
  protected void addComponents() {
    if ( layout == LAYOUT_HORIZONTAL ) {
      setLayout(flowLayout);
      add(pnlWidth, null);      
      add(pnlHeight, null);      
      add(pnlXScale, null);
      add(pnlYScale, null);
      add(pnlKeepRatio, null);      
      add(pnlPresentationQuality, null);      
      add(pnlFormat, null);
      add(pnlUseFixSize, null);      
    } else {
      setLayout(gridLayout);
      add(pnlWidth, null);      
      add(pnlXScale, null);
      add(pnlKeepRatio, null);      
      add(pnlFormat, null);
      add(pnlHeight, null);      
      add(pnlYScale, null);
      add(pnlPresentationQuality, null);      
      add(pnlUseFixSize, null);      
    } // if - else
  } // addComponents

  /**
   * Rebuilds only when the type changes; removeAll drops the sub-panels before they are added
   * again in the new order.
   */
  public void setLayoutType(int type) {
    if ( type != layout ) {
      removeAll();
      layout = type;
      addComponents();
    } // if
  } // setLayoutType
  
  /**
   * Parses all widgets into the live options object, then sets changed by comparing with the clone
   * made in setFields; repeated calls compare with that same baseline.
   */
  public void accept() {
    options.setPictureWidth(FC.StringToInteger(tfWidth.getText()));
    options.setPictureHeight(FC.StringToInteger(tfHeight.getText()));
    options.setUseFixedPictureSizeForOutputEnable(ckbUseFixSize.isSelected());
    options.setPictureFormat((SaveImage.Format) cbFormat.getSelectedItem());
    options.setXScale(FC.StringToDouble(tfXScale.getText()));
    options.setYScale(FC.StringToDouble(tfYScale.getText()));
    options.setKeepRatioEnable(ckbKeepRatio.isSelected());
    options.setPresentationQualityEnable(ckbPresentationQuality.isSelected());
    changed = !options.equals(prevOptions);
  } // accept
  
  /**
   * Reloads from options, which already hold any accepted values, and makes them the new baseline
   * for isChanged*.
   */
  public void reset() {
    setFields(options);    
  } // reset

  public boolean isChanged() {
    return changed;
  } // isChanged

  public SavePictureOptions getOptions() {
    return options;
  } // getOptions
  
  /**
   * Compares the width from the last accept with the width from the last setFields.
   */
  public boolean isChangedWidth() {
    if ( options.getPictureWidth() != prevOptions.getPictureWidth() ) return true;
    return false;
  } // isChangedWidth
  
  public boolean isChangedHeight() {
    if ( options.getPictureHeight() != prevOptions.getPictureHeight() ) return true;
    return false;
  } // isChangedHeight
  
  public boolean isChangedUseFixedSizeForOutput() {
    // XOR of the two flags is true only when the fixed-size setting changed.
    return options.getUseFixedPictureSizeForOutputEnable() ^ prevOptions.getUseFixedPictureSizeForOutputEnable();
  } // isChangedUseFixedSizeForOutput  
  
  public boolean isChangedFormat() {
    // Calls equals on the current format, so it expects a non-null format in options.
    return !options.getPictureFormat().equals(prevOptions.getPictureFormat());
  } // isChangedFormat
  
  public boolean isChangedPath() {
    // Objects.equals treats two null paths as equal and one null path as changed.
    return !java.util.Objects.equals(options.getPicturePath().get(), prevOptions.getPicturePath().get());
  } // isChangedPath
  
  /**
   * Overridden so a focus request on the panel lands in the width field.
   */
  public void requestFocus() {
    tfWidth.requestFocus();
  } // requestFocus
  
  protected void setText(JTextField tf,String text) {
    tf.setText(text);
    if ( tf.isEnabled() ) {
      // Caret at the end, then moved back to 0, selects the whole text so typing replaces it.
      tf.setCaretPosition(text.length());
      tf.moveCaretPosition(0);
    } // if
  } // setText

  /**
   * Only digit text is parsed; a value of 0 or less returns previous, a value above maxValue
   * returns maxValue, and any other text returns previous. The field is rewritten only when
   * corrected; for example "12000" becomes 9999 and "12a" becomes the previous width.
   */
  private int checkNumericFieldValue(JTextField tf,int maxValue, int previous) {
    int val = previous;
    boolean reset = false;
    if ( StrUtil.isOnlyDigits(tf.getText()) ) {
      val = FC.StringToInteger(tf.getText());
      if ( val <=  0 ) {
        val = previous;
        reset = true;
      } else if ( val > maxValue ) {
        val = maxValue;
        reset = true;        
      } // if - else
    } else {
      reset = true;
    } // if - else
    if ( reset ) tf.setText(String.valueOf(val));
    return val;
  } //  checkNumericFieldValue

  /**
   * Uses -999999 as the marker for text that cannot be parsed. Below minValue gives previous,
   * above maxValue gives maxValue, and the field is then rewritten with length and decimals; for
   * example "75" becomes "50.00" and "0.001" becomes the previous scale.
   */
  protected double  checkNumericFieldValue(JTextField tf,double minValue,double maxValue,double previous,int length,int decimals) {
    boolean reset = false;  
    double val = FC.StringToDouble(tf.getText(),10,-999999);
    if ( val != -999999 ) {
      if ( val < minValue ) {
        val = previous;
        reset = true;
      } else if (  val > maxValue ) {
        val = maxValue;
        reset = true;
      } // if - else
    } else {
        val = previous;
        reset = true;
    } // if - else
    if ( reset ) tf.setText(FC.DoubleToString(val,length,decimals));
    return val;
  } // checkNumericFieldValue
  
  /**
   * Shared forwarding point for the scale fields' Enter events.
   */
  protected void common_actionPerformed(ActionEvent e) {
    generateExternal_actionPerformed(e);    
  } // common_actionPerformed

  /**
   * Runs the focus monitor before marking the panel as focused, which is the opposite order from
   * the width and height focus handlers.
   */
  protected void focusGained(FocusEvent e) {
   runFocusMonitor(); 
   isFocused = true;
  } // focusGained

  protected void focusLost(FocusEvent e) {
    isFocused = false;
  } // focusLost
  
  // private methods
  
  private void tfWidth_actionPerformed(ActionEvent e) {
    // The field is corrected before the event is forwarded, so listeners see a valid width text.
    checkNumericFieldValue(tfWidth, MAX_PICTURE_PIXELS, prevPictureWidth);
    generateExternal_actionPerformed(e);
  } // tfWidth_actionPerformed

  private void tfWidth_focusLost(FocusEvent e) {
    // Validates on exit too, so a bad width cannot stay in the field when focus moves elsewhere.
    checkNumericFieldValue(tfWidth, MAX_PICTURE_PIXELS,prevPictureWidth);
    isFocused = false;
  } // tfWidth_focusLost

  private void tfHeight_actionPerformed(ActionEvent e) {
    // Height counterpart of tfWidth_actionPerformed, with the same bounds.
    checkNumericFieldValue(tfHeight,MAX_PICTURE_PIXELS,prevPictureHeight);
    generateExternal_actionPerformed(e);
  } // tfHeight_actionPerformed

  private void tfHeight_focusLost(FocusEvent e) {
    // Corrects the height on exit using the height that was shown when focus arrived.
    checkNumericFieldValue(tfHeight,MAX_PICTURE_PIXELS,prevPictureHeight);
    isFocused = false;
  } // tfHeight_focusLost

  /**
   * The labels follow the fields, so a disabled size shows greyed text as well.
   */
  protected void ckbUseFixSize_actionPerformed(ActionEvent e) {
    lblWidth.setEnabled(ckbUseFixSize.isSelected());
    tfWidth.setEnabled(ckbUseFixSize.isSelected());
    lblHeight.setEnabled(ckbUseFixSize.isSelected());
    tfHeight.setEnabled(ckbUseFixSize.isSelected());
  } // ckbUseFixSize_actionPerformed

  private void tfWidth_focusGained(FocusEvent e) {
    // Captures the value on entry, so later corrections revert to the width shown when editing
    // began.
    prevPictureWidth = FC.StringToInteger(tfWidth.getText());
    isFocused = true;
    runFocusMonitor(); 
  } // tfWidth_focusGained

  private void tfHeight_focusGained(FocusEvent e) {
    // Captures the height on entry as the fallback for corrections.
    prevPictureHeight = FC.StringToInteger(tfHeight.getText());
    isFocused = true;
    runFocusMonitor(); 
  } // tfHeight_focusGained

  private void tfXScale_actionPerformed(ActionEvent e) {
    // This check uses MIN_SCALE as its lower bound, so values below it restore the previous
    // scale. The checked value becomes the new prevXScale.
    prevXScale = checkNumericFieldValue(tfXScale,MIN_SCALE,MAX_SCALE,prevXScale,MAX_SCALE_LENGTH,MAX_SCALE_DECIMALS);
    // Copies the validated X text into Y as is; prevYScale stays unchanged until the Y field's own
    // handlers run.
    if ( ckbKeepRatio.isSelected() ) tfYScale.setText(tfXScale.getText());
    common_actionPerformed(e);
  } // tfXScale_actionPerformed

  private void tfXScale_focusGained(FocusEvent e) {
    // Remembers the X scale shown on entry as the fallback for an invalid edit.
    prevXScale = FC.StringToDouble(tfXScale.getText(),MAX_SCALE_LENGTH,2.0);
    focusGained(e);
  } // tfXScale_focusGained

  private void tfXScale_focusLost(FocusEvent e) {
    // The checked value becomes the fallback for the next correction.
    prevXScale = checkNumericFieldValue(tfXScale,MIN_SCALE,MAX_SCALE,prevXScale,MAX_SCALE_LENGTH,MAX_SCALE_DECIMALS);
    if ( ckbKeepRatio.isSelected() ) tfYScale.setText(tfXScale.getText());
    focusLost(e);
  } // tfXScale_focusLost

  private void tfYScale_actionPerformed(ActionEvent e) {
    // Mirror of the X handler: validate Y, copy it into X if keep-ratio is on, then forward.
    prevYScale = checkNumericFieldValue(tfYScale,MIN_SCALE,MAX_SCALE,prevYScale,MAX_SCALE_LENGTH,MAX_SCALE_DECIMALS);
    if ( ckbKeepRatio.isSelected() ) tfXScale.setText(tfYScale.getText());
    common_actionPerformed(e);
  } // tfYScale_actionPerformed

  private void tfYScale_focusGained(FocusEvent e) {
    // Remembers the Y scale shown on entry as the fallback for an invalid edit.
    prevYScale = FC.StringToDouble(tfYScale.getText(),MAX_SCALE_LENGTH,2.0);
    focusGained(e);
  } // tfYScale_focusGained

  private void tfYScale_focusLost(FocusEvent e) {
    // Validates Y on exit; the text copied into X afterwards is already corrected.
    prevYScale = checkNumericFieldValue(tfYScale,MIN_SCALE,MAX_SCALE,prevYScale,MAX_SCALE_LENGTH,MAX_SCALE_DECIMALS);
    if ( ckbKeepRatio.isSelected() ) tfXScale.setText(tfYScale.getText());
    focusLost(e);
  } // tfYScale_focusLost

  /**
   * Runs only when the box is checked. When the two scales differ, the Y field is reloaded from
   * the current X field and validated.
   */
  private void ckbKeepRatio_actionPerformed(ActionEvent e) {
    if ( ckbKeepRatio.isSelected() ) {
      // Both branches copy X into Y; for example X "1.50" and Y "2.00" give Y "1.50", and X "3.00"
      // and Y "2.00" give Y "3.00", while equal values leave Y alone.
      if ( FC.StringToDouble(tfXScale.getText()) < FC.StringToDouble(tfYScale.getText())) {
        setText(tfYScale,tfXScale.getText());
        // The copy is checked against prevYScale, so an out-of-range X text cannot stay in Y.
        checkNumericFieldValue(tfYScale,MIN_SCALE,MAX_SCALE,prevYScale,MAX_SCALE_LENGTH,MAX_SCALE_DECIMALS);
      } else {
        if ( FC.StringToDouble(tfYScale.getText()) < FC.StringToDouble(tfXScale.getText())) {
          setText(tfYScale,tfXScale.getText());
          checkNumericFieldValue(tfYScale,MIN_SCALE,MAX_SCALE,prevYScale,MAX_SCALE_LENGTH,MAX_SCALE_DECIMALS);
        } // if
      } // if - else
    } // if
  } // ckbKeepRatio_actionPerformed

  private void cbFormat_actionPerformed(ActionEvent e) {
    // Compares by identity, which holds for enum constants.
    boolean eps = (cbFormat.getSelectedItem()==SaveImage.Format.EPS);
    Draw.setEnabled(pnlXScale,!eps);
    Draw.setEnabled(pnlYScale,!eps);
    // Only scale-related controls react; the size, format and quality widgets stay enabled.
    ckbKeepRatio.setEnabled(!eps);
  } // cbFormat_actionPerformed
  
} // class SavePicturePanel
