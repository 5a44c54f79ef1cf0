/*
 * Builds a Swing panel with an echogram or spectrum image in the centre and two rows of controls
 * above it. The controls set the zoom ranges, amplitude scale, antenna choice, polarization,
 * colour scheme and noise threshold. A raised bottom panel is left empty for extension. Each
 * control handler writes its value into the shared GenPersistentStateOptions and into the
 * EchogramImageEditable. It then either reapplies the whole zoom window through zoom() or pushes
 * any pending amplitude limits through syncImageValues() and repaints. Frequencies and heights are
 * edited in display units but persisted in kHz and km, and amplitude limits are kept as a linear
 * and a dB pair. Once data and preface are set, setNumberOfAntennas, setPolarizationControls and
 * processingChanged adapt the controls to them.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.EventEnabledPanel;
import General.ExtMath;
import General.FC;
import General.FixedFormat;
import General.KeyPressedAware;
import General.QualityRenderingEvent;
import General.QualityRenderingListener;
import General.Quantities.U_dB;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_number;
import General.Quantities.Units;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Implements KeyPressedAware so that typed digits fill the threshold field and Ctrl-Z toggles
 * zooming without the panel needing focus on a particular field.
 */
public class GeneralEchogramPanel extends EventEnabledPanel implements KeyPressedAware {

    /**
     * Read once at class load; when false the polarization widgets are never created and stay
     * null, so every use of them below is guarded by this flag.
     */
    private static final boolean POLARIZATION_ENABLED = Const.getPolarizationEnabled();
    private static final Units<?>[] FREQ_PRESENTATION_UNITS = Const.getFreqForIonoPresentationUnits();
    private static final Units<?>[] DIST_PRESENTATION_UNITS = Const.getDistanceForIonoPresentationUnits();
    /**
     * Linear amplitude ceiling, 32768 times the square root of 2, about 46341; MAX_AMP_DB is the
     * same ceiling passed through ExtMath.linToDb.
     */
    private static final double MAX_AMP_LIN = Math.sqrt(2.0) * 32768.0;
    private static final double MAX_AMP_DB = ExtMath.linToDb(MAX_AMP_LIN);
    /**
     * Linear amplitude floor; a start amplitude at this value maps to MIN_AMP_DB instead of being
     * converted, because zero has no finite logarithm.
     */
    private static final double MIN_AMP_LIN = 0.0;
    private static final double MIN_AMP_DB = -100.0; //for -infinity

    protected static final boolean debug = false;
    
    protected Frame frame;
    protected IxreDor_ControlPar cp;
    protected ClnIxreDor_ControlPar clnCP;
    protected GenPersistentStateOptions persistentOptions;

    /**
     * Stays null until a dataset is assigned; many handlers test for null so the controls still
     * work on an empty panel.
     */
    protected IonogramFreqData data = null;
    protected UniPreface preface;

    protected AbstractStation station;

    protected EchogramImageEditable image;

    /**
     * Noise threshold in steps, starting at 1 and afterwards taken from tfThreshold whenever that
     * field is committed.
     */
    protected int threshold = 1;
    
    /**
     * Both unit indices are set to 0 in the constructor and pick the first entry of the
     * presentation unit arrays.
     */
    private int freqUnitsIndex;
    private int distUnitsIndex;
    private Units<?> freqUnits;
    private Units<?> distUnits;
    /**
     * Allowed frequency and height bounds in the current display units, taken from Const;
     * focus-loss handlers clamp the zoom fields against them.
     */
    private double minFrequency;
    private double maxFrequency;
    private double minHeight;
    private double maxHeight;
    /**
     * Bounds of the active amplitude scale, either linear or dB, swapped by setNewAmpUnits
     * together with ampFormat.
     */
    private double minAmpValue = MIN_AMP_LIN;
    private FixedFormat freqFormat;
    private FixedFormat distFormat;
    private Units<?> ampUnits;
    /**
     * Upper bound of the active amplitude scale, MAX_AMP_LIN or MAX_AMP_DB; tfEndAmp_focusLost
     * clamps against it.
     */
    private double maxAmpValue;
    private FixedFormat ampFormat;

    private BorderLayout borderLayout = new BorderLayout();
    private Border borderPnlBottom = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    private GridLayout gridLayoutUpperPanel = new GridLayout();

    private JPanel upperPanel = new JPanel();
    private JPanel upper1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    protected JPanel upper2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    protected JPanel pnlBottom = new JPanel();

    private JLabel lblFreq = new JLabel();
    private JTextField tfStartFreq = new JTextField();
    private JTextField tfEndFreq = new JTextField();

    private JLabel lblHeight = new JLabel();
    private JTextField tfStartHeight = new JTextField();
    private JTextField tfEndHeight = new JTextField();

    private JLabel lblAmp = new JLabel();
    private JTextField tfStartAmp = new JTextField();
    private JTextField tfEndAmp = new JTextField();

    private JLabel lblThreshold = new JLabel();
    private JTextField tfThreshold = new JTextField();

    protected JCheckBox ckbUseZoom = new JCheckBox();

    protected JCheckBox ckbUse_dB = new JCheckBox();
    private JCheckBox ckbDrawAllAntennas = new JCheckBox();
    private JComboBox cbAntennaIdent = new JComboBox();
    private JCheckBox ckbSpectrPresentation = new JCheckBox();
    private JLabel lblPol;
    private JRadioButton rbOPolarization;
    private JRadioButton rbXPolarization;
    private JCheckBox ckbPrintingColor = new JCheckBox();
    private JComboBox cbAmplitudeType = new JComboBox();

    /**
     * Zoom window in display units, seeded from the persisted kHz and km values by setNewFreqUnits
     * and setNewDistUnits.
     */
    private double zoomStartFreq;
    private double zoomEndFreq;
    private double zoomStartHeight;
    private double zoomEndHeight;
    /**
     * Linear and dB copies of the amplitude limits, kept consistent by the focus-loss handlers.
     * These initial values are replaced from persistent options in initAmpUnits before anything
     * reads them.
     */
    private double zoomStartAmpLin = 1.0;
    private double zoomStartAmpDB = 0.0;
    /**
     * Start amplitude in whichever scale is active; setNewAmpUnits copies it from the matching
     * linear or dB twin when the scale changes.
     */
    protected double zoomStartAmp;
    private double zoomEndAmpLin = MAX_AMP_LIN;
    private double zoomEndAmpDB = MAX_AMP_DB;
    protected double zoomEndAmp;

    private int numberOfAntennas = 1;  //1=combobox is invisible
    /**
     * Index into cbAntennaIdent; when several antennas are listed, the last index is the average
     * entry.
     */
    private int currentAntennaIdent = 0;

    /**
     * The order of steps matters. Units and formats must exist before jbInit reads them to size
     * and fill the text fields. The polarization radio buttons only exist after jbInit, and the
     * restored checkbox states are pushed to the image last.
     */
    public GeneralEchogramPanel(IxreDor_ControlPar cp) {

        this.cp = cp;
        this.clnCP = cp.getClnCP();
        this.persistentOptions = clnCP.getPersistentStateOptions();

        image = new EchogramImageEditable();
        image.setupMainProgramNameVersion(Const.getApplicationName() + " " + Const.getApplicationVersion());

        // Units must be set before jbInit, because jbInit sizes the text fields from freqFormat
        // and distFormat and fills them with the zoom values computed here.
        freqUnitsIndex = 0;
        distUnitsIndex = 0;
        setNewFreqUnits(FREQ_PRESENTATION_UNITS[freqUnitsIndex]);
        setNewDistUnits(DIST_PRESENTATION_UNITS[distUnitsIndex]);
        // ampFormat must also exist before jbInit, which uses it to size tfStartAmp and tfEndAmp.
        initAmpUnits();
        
        image.setFrequencyUnits(freqUnits, freqFormat);
        image.setDistUnits(distUnits, distFormat);
        
        jbInit();

        // Polarization is applied after jbInit because the radio buttons are created there.
        if (POLARIZATION_ENABLED) {
            setPolarization(persistentOptions.getEchoImagePolarization());
        }
        setEnablingsButtons(true);

        // Selecting an index fires the combo box action listener, so setAmplitudeType stores the
        // restored type and applies it to the image.
        cbAmplitudeType.setSelectedIndex(persistentOptions.getEchoImageSpectAmpType());
        if (ckbUseZoom.isSelected()) {
            zoom();
        }

        // Drawing all antennas is only offered in spectrum mode, so a restored "All" state forces
        // spectrum presentation on.
        if (ckbDrawAllAntennas.isSelected()) {
            ckbSpectrPresentation.setSelected(true);
        }
        // Spectrum switch is hidden only when several antenna entries exist and "All" is checked,
        // since unchecking spectrum would leave "All" without meaning.
        ckbSpectrPresentation.setVisible((cbAntennaIdent.getItemCount()==1) || !ckbDrawAllAntennas.isSelected());
        ckbPrintingColor.setSelected(persistentOptions.getEchoImagePrintingColorEnabled());
        // Handlers are called with a null event to push the restored states into the image. The dB
        // handler runs last and overwrites the amplitude fields, which jbInit filled with the
        // fixed values 1.0 and MAX_AMP_LIN.
        ckbPrintingColor_actionPerformed(null);
        ckbSpectrPresentation_actionPerformed(null);
        ckbUse_dB_actionPerformed(null);
    }

    public void setParentFrame(Frame frame) {
        this.frame = frame;
    }

    /**
     * Creates and wires all controls and lays out the panel: controls in a two-row grid at the
     * top, the image in the centre, pnlBottom at the bottom. Each text field commits both on Enter
     * and on focus loss.
     */
    protected void jbInit(){
        image.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                image_mouseMoved(e);
            }
        });

        pnlBottom.setBorder(borderPnlBottom);
        lblThreshold.setText("Threshold above MPA in steps");
        tfThreshold.setColumns(2);
        tfThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
        // Shows the default threshold of 1 until the user types a new value.
        tfThreshold.setText(threshold + "");
        tfThreshold.setToolTipText("hot input: just type any number 0-9 or Alt-1 - Alt-9");
        tfThreshold.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) { tfThreshold_focusLost(e); }
        });
        tfThreshold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfThreshold_actionPerformed(e); }
        });

        // The combo box is filled before its listener is attached, so populating it does not yet
        // call setAntennaIdent.
        createAntCombobox();
        cbAntennaIdent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { setAntennaIdent(); }
        });

        // Polarization widgets are created only when enabled, so fillUpper1Panel and every other
        // user of them check the same flag.
        if (POLARIZATION_ENABLED) {
            lblPol = new JLabel();
            rbOPolarization = new JRadioButton();
            rbXPolarization = new JRadioButton();

            lblPol.setText("   " + "Polarization");
            rbOPolarization.setText("O ");
            rbOPolarization.setToolTipText("Select to show only Ordinary polarization");
            rbOPolarization.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    rbOPolarization_actionPerformed(actionEvent);
                }
            });
            rbXPolarization.setText("X ");
            rbXPolarization.setToolTipText("Select to show only Extraordinary polarization");
            rbXPolarization.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    rbXPolarization_actionPerformed(actionEvent);
                }
            });
        }

        ckbPrintingColor.setText("printing color scheme ");
        ckbPrintingColor.setToolTipText("Check to use white background, good for printing purpose");
        ckbPrintingColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbPrintingColor_actionPerformed(e); }
        });

        // Restored draw-all state goes to the image at once; the other restored checkboxes reach
        // the image through the handler calls in the constructor.
        ckbDrawAllAntennas.setSelected(persistentOptions.getEchoImageDrawAllAntennasEnabled());
        image.setDrawAllAntennasEnabled(ckbDrawAllAntennas.isSelected());
        ckbDrawAllAntennas.setText("All");
        ckbDrawAllAntennas.setToolTipText("Draw all antennas in spectrogram mode");
        ckbDrawAllAntennas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbDrawAllAntennas_actionPerformed(e); }
        });

        // Only the checkbox state is restored here; the image presentation, visibility changes and
        // colour scheme follow when the constructor calls ckbSpectrPresentation_actionPerformed.
        ckbSpectrPresentation.setSelected(persistentOptions.getEchoImageSpectrogramEnabled());
        ckbSpectrPresentation.setText("Spectrum ");
        ckbSpectrPresentation.setToolTipText("Echogram/Spectrum representation switch");
        ckbSpectrPresentation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbSpectrPresentation_actionPerformed(e); }
        });
        // Labels carry the unit name from the Units object, so they follow whichever presentation
        // unit was chosen.
        lblFreq.setText("Freq " + freqUnits.getNameSq() + ":");

        tfStartFreq.setColumns(freqFormat.getLength());
        tfStartFreq.setHorizontalAlignment(SwingConstants.RIGHT);
        tfStartFreq.setText(freqFormat.format(zoomStartFreq));
        tfStartFreq.setToolTipText("Start frequency for zooming");
        tfStartFreq.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) { tfStartFreq_focusLost(e); }
        });
        tfStartFreq.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfStartFreq_actionPerformed(e); }
        });

        tfEndFreq.setColumns(freqFormat.getLength());
        tfEndFreq.setHorizontalAlignment(SwingConstants.RIGHT);
        tfEndFreq.setText(freqFormat.format(zoomEndFreq));
        tfEndFreq.setToolTipText("End frequency for zooming");
        tfEndFreq.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) { tfEndFreq_focusLost(e); }
        });
        tfEndFreq.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfEndFreq_actionPerformed(e); }
        });
        lblHeight.setText("Height " + distUnits.getNameSq());

        tfStartHeight.setColumns(distFormat.getLength());
        tfStartHeight.setHorizontalAlignment(SwingConstants.RIGHT);
        tfStartHeight.setText(distFormat.format(zoomStartHeight));
        tfStartHeight.setToolTipText("Start height/range for zooming");
        tfStartHeight.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) { tfStartHeight_focusLost(e); }
        });
        tfStartHeight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfStartHeight_actionPerformed(e); }
        });
        tfEndHeight.setColumns(distFormat.getLength());
        tfEndHeight.setHorizontalAlignment(SwingConstants.RIGHT);
        tfEndHeight.setText(distFormat.format(zoomEndHeight));
        tfEndHeight.setToolTipText("End height/range for zooming");
        tfEndHeight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfEndHeight_actionPerformed(e); }
        });
        tfEndHeight.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) { tfEndHeight_focusLost(e); }
        });

        lblAmp.setText("Amp ");

        tfStartAmp.setColumns(ampFormat.getLength());
        tfStartAmp.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder text only; the constructor's call to ckbUse_dB_actionPerformed replaces it
        // with the restored start amplitude.
        tfStartAmp.setText(ampFormat.format(1.0));
        tfStartAmp.setToolTipText("Min amplitide for spectr / min color for echogram");
        tfStartAmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { tfStartAmp_actionPerformed(e); }
        });
        tfStartAmp.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) { tfStartAmp_focusLost(e); }
        });
        tfEndAmp.setColumns(ampFormat.getLength());
        tfEndAmp.setHorizontalAlignment(SwingConstants.RIGHT);
        tfEndAmp.setText(ampFormat.format(MAX_AMP_LIN));
        tfEndAmp.setToolTipText("Max amplitide for spectr / max color for echogram");
        tfEndAmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { tfEndAmp_actionPerformed(e); }
        });
        tfEndAmp.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) { tfEndAmp_focusLost(e); }
        });

        ckbUseZoom.setText("Use zoom ");
        ckbUseZoom.setToolTipText("Check to zoom, hot key Ctrl-Z");
        ckbUseZoom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbUseZoom_actionPerformed(e); }
        });

        ckbUse_dB.setSelected(persistentOptions.getEchoImageDBScaleEnabled());
        ckbUse_dB.setText("Use dB ");
        ckbUse_dB.setToolTipText("Check to switch to dB scale");
        ckbUse_dB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbUse_dB_actionPerformed(e); }
        });

        // Starts with the full amplitude-type list; setupAmplitudeTypesComboBox later drops the
        // last type when the data has no individual antennas.
        Util.initComboBox(cbAmplitudeType, EchogramImage.AMPLITUDE_TYPE_STR);
        cbAmplitudeType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { setAmplitudeType(); }
        });

        // Must come after the polarization widgets are created, because fillUpper1Panel adds them
        // to the first row.
        fillUpper1Panel();

        upper2Panel.add(lblFreq);
        upper2Panel.add(tfStartFreq);
        upper2Panel.add(tfEndFreq);
        upper2Panel.add(lblHeight);
        upper2Panel.add(tfStartHeight);
        upper2Panel.add(tfEndHeight);
        upper2Panel.add(lblAmp);
        upper2Panel.add(tfStartAmp);
        upper2Panel.add(tfEndAmp);
        upper2Panel.add(ckbPrintingColor);
        upper2Panel.add(cbAmplitudeType);

        // Two grid rows hold the first row (zoom, dB, antennas, spectrum, polarization) and the
        // second row (range fields, colour scheme, amplitude type).
        gridLayoutUpperPanel.setRows(2);
        upperPanel.setLayout(gridLayoutUpperPanel);
        upperPanel.add(upper1Panel, null);
        upperPanel.add(upper2Panel, null);

        setLayout(borderLayout);
        add(upperPanel, BorderLayout.NORTH);
        add(image, BorderLayout.CENTER);
        add(pnlBottom, BorderLayout.SOUTH);

        // Keeps the image rendering quality in step with the global setting, now and on every
        // later change event.
        image.setDisplayQuality(Util.getQualityRendering());
        Util.addQualityRenderingListener(new QualityRenderingListener() {
            public void stateChanged(QualityRenderingEvent e) {
                image.setDisplayQuality(e.getState());
                image.repaint();
            }
        });
    }

    /**
     * True while the amplitude-type combo box is being rebuilt, so that setAmplitudeType ignores
     * the action events fired by removeAllItems and addItem.
     */
    private transient boolean internalAmplitudeTypesComboBoxReconstruction = false; /*recursive*/
    /**
     * Set when an amplitude field is committed and cleared once the value reaches the image,
     * either through syncImageValues or through zoom().
     */
    private transient boolean syncStartAmp;
    private transient boolean syncEndAmp;

    /**
     * Rebuilds the amplitude-type list only when its size does not fit the data. It needs the full
     * list when there is no data or the data has individual antennas, and the list without its
     * last type otherwise. The rebuild itself runs later on the event dispatch thread.
     */
    private void setupAmplitudeTypesComboBox() {
        // Example: a full list while the data reports no individual antennas matches the third
        // clause, and the list is shortened. A list that already has the expected size is left
        // alone.
        if (cbAmplitudeType.getItemCount()==0
                ||  (cbAmplitudeType.getItemCount()==EchogramImage.AMPLITUDE_TYPE_STR.length-1
                            && (data==null || data.isIndividualAntennasAvailable()))
                ||  (cbAmplitudeType.getItemCount()==EchogramImage.AMPLITUDE_TYPE_STR.length
                            && data!=null && !data.isIndividualAntennasAvailable())) {
            int selectedIndex = cbAmplitudeType.getSelectedIndex();
            {
                //correct amplitude type
                if (selectedIndex==EchogramImage.AMPLITUDE_TYPE_STR.length-1
                        && data!=null && !data.isIndividualAntennasAvailable()) {
                    selectedIndex = 0;
                    image.setAmplitudeType(selectedIndex);
                }
            }
            // Copied to a final local so the Runnable can reselect it after the items are
            // replaced.
            final int index = selectedIndex;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Use the event dispatch thread for Swing components
                    internalAmplitudeTypesComboBoxReconstruction = true;
                    cbAmplitudeType.removeAllItems();
                    if (data==null || data.isIndividualAntennasAvailable()) {
                        Util.initComboBox(cbAmplitudeType, EchogramImage.AMPLITUDE_TYPE_STR);
                    } else {
                        for (int i=0; i < EchogramImage.AMPLITUDE_TYPE_STR.length-1; i++) {
                            cbAmplitudeType.addItem(EchogramImage.AMPLITUDE_TYPE_STR[i]);
                        }
                    }
                    internalAmplitudeTypesComboBoxReconstruction = false;
                    // Set after the guard is cleared, so the resulting action event reaches
                    // setAmplitudeType, which persists the index and refreshes the image.
                    cbAmplitudeType.setSelectedIndex(index);
                }
            });
        }
    }

    /**
     * Hook to call when the processed data changes; for now it only refits the amplitude-type
     * list.
     */
    protected void processingChanged() {
        setupAmplitudeTypesComboBox();
    }

    private void fillUpper1Panel() {
        upper1Panel.add(ckbUseZoom);
        upper1Panel.add(ckbUse_dB);
        upper1Panel.add(ckbDrawAllAntennas);
        upper1Panel.add(cbAntennaIdent);
        upper1Panel.add(ckbSpectrPresentation);
        if (POLARIZATION_ENABLED) {
            upper1Panel.add(lblPol);
            upper1Panel.add(rbOPolarization);
            upper1Panel.add(rbXPolarization);
        }
    }

    /**
     * Three states are possible. With a single antenna entry, both antenna controls are hidden. In
     * echogram mode the antenna combo box is usable and "All" is shown disabled. In spectrum mode
     * "All" is enabled and the combo box is disabled while "All" is checked.
     */
    private void setUpper1PanelEnablings() {
        if (cbAntennaIdent.getItemCount()==1) {
            ckbDrawAllAntennas.setVisible(false);
            cbAntennaIdent.setVisible(false);
        } else if (!ckbSpectrPresentation.isSelected()) {
            ckbDrawAllAntennas.setVisible(true);
            ckbDrawAllAntennas.setEnabled(false);
            cbAntennaIdent.setVisible(true);
            cbAntennaIdent.setEnabled(true);
        } else {
            ckbDrawAllAntennas.setVisible(true);
            ckbDrawAllAntennas.setEnabled(true);
            cbAntennaIdent.setVisible(true);
            cbAntennaIdent.setEnabled(!ckbDrawAllAntennas.isSelected());
        }
    }

    /**
     * Lists one entry per antenna plus a final average entry when several antennas are available
     * individually; otherwise it lists a single entry.
     */
    private void createAntCombobox() {
        int itemsQty;
        // Example: 4 antennas with individual data gives 5 entries, "antenna 1" to "antenna 4"
        // followed by "avg antenna" at index 4.
        if ((data!=null && !data.isIndividualAntennasAvailable()) || numberOfAntennas <= 1) {
            itemsQty = 1;
        } else {
            itemsQty = numberOfAntennas + 1;
        }
        String ant[] = new String[itemsQty];
        ant[itemsQty - 1] = "avg antenna";
        // With one antenna and data null or individual, the loop overwrites the only slot, so the
        // entry reads "antenna 1". With non-individual data the loop is skipped and the entry
        // stays "avg antenna".
        if (data==null || data.isIndividualAntennasAvailable()) {
            for (int i = 0; i < numberOfAntennas; i++) {
                ant[i] = "antenna " + (i + 1);
            }
        }

        // Clearing and refilling fires the combo box listener once the constructor has attached
        // it, so setAntennaIdent may run during the rebuild.
        cbAntennaIdent.removeAllItems();
        for (int i = 0; i < itemsQty; i++)
            cbAntennaIdent.addItem(ant[i]);
    }

    /**
     * Sends the image the entry count, computed by the same rule as createAntCombobox, together
     * with the selected index, so the image and the list agree on which index means the average.
     */
    private void setAntennaIdent() {
        currentAntennaIdent = cbAntennaIdent.getSelectedIndex();
        int antennasQty;
        if ((data!=null && !data.isIndividualAntennasAvailable()) || numberOfAntennas <= 1) {
            antennasQty = 1;
        } else {
            antennasQty = numberOfAntennas + 1;
        }
        image.setAntennas(antennasQty, currentAntennaIdent);
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else  {
            syncImageValues();
            image.repaint();
        }
    }

    private void setAmplitudeType() {
        // Skips events caused by rebuilding the list; only a real selection is persisted and
        // applied.
        if (!internalAmplitudeTypesComboBoxReconstruction) {
            persistentOptions.setEchoImageSpectAmpType(cbAmplitudeType.getSelectedIndex());
            image.setAmplitudeType(cbAmplitudeType.getSelectedIndex());
            if (ckbUseZoom.isSelected()) {
                syncImageValuesBeforeZoom();
                zoom();
            } else  {
                syncImageValues();
                image.repaint();
            }
        }
    }

    public EchogramImage getImage() {
        return image;
    }

    /**
     * Precondition: data must be non-null, because it is dereferenced straight away.
     */
    protected void setNumberOfAntennas() {
        int numberOfAntennas;
        if (data.isIndividualAntennasAvailable()) {
            numberOfAntennas = data.getNumberOfAntennas();
        } else {
            numberOfAntennas = 1;
        }
        // Controls are rebuilt only when the count changes, so repeated calls with similar data
        // keep the user's antenna selection.
        if (this.numberOfAntennas != numberOfAntennas) {
            this.numberOfAntennas = numberOfAntennas;
            createAntCombobox();
            ckbSpectrPresentation.setVisible((cbAntennaIdent.getItemCount()==1) || !ckbDrawAllAntennas.isSelected());
            // Applies the rebuilt list's current selection to the image and then updates which
            // antenna controls are shown.
            setAntennaIdent();
            setUpper1PanelEnablings();
        }
    }

    /**
     * Precondition: when data is set, preface must be set too, and its operation must be an
     * OpSpec_AbstractGeneralReception, or the cast fails. The operation's polarization code
     * selects the controls shown. Code 0 offers both buttons. Codes 1 and 2 show a fixed O-only or
     * X-only label. Any other code hides everything.
     */
    protected void setPolarizationControls() {
        if (POLARIZATION_ENABLED) {
            if (data != null) {
                OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)preface.getOperation();
                if (operation.getPolarizations() == 0) {
                    lblPol.setText("    " + "Polarization");
                    lblPol.setVisible(true);
                    rbOPolarization.setVisible(true);
                    rbOPolarization.setEnabled(true);
                    rbXPolarization.setVisible(true);
                    rbXPolarization.setEnabled(true);
                } else if (operation.getPolarizations() == 1) {
                    lblPol.setText("    " + "Only O-Polarization");
                    lblPol.setVisible(true);
                    rbOPolarization.setVisible(false);
                    rbXPolarization.setVisible(false);
                } else if (operation.getPolarizations() == 2) {
                    lblPol.setText("    " + "Only X-Polarization");
                    lblPol.setVisible(true);
                    rbOPolarization.setVisible(false);
                    rbXPolarization.setVisible(false);
                } else {
                    lblPol.setVisible(false);
                    rbOPolarization.setVisible(false);
                    rbOPolarization.setEnabled(false);
                    rbXPolarization.setVisible(false);
                    rbXPolarization.setEnabled(false);
                }
            } else {
                // With no data, both buttons stay available but the label is hidden.
                lblPol.setVisible(false);
                rbOPolarization.setVisible(true);
                rbOPolarization.setEnabled(true);
                rbXPolarization.setVisible(true);
                rbXPolarization.setEnabled(true);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // KeyPressedAware
    //

    public void keyTyped(KeyEvent e) {
        // Only the text of the threshold field changes here; the threshold value itself is read
        // when that field is committed or loses focus.
        char c = e.getKeyChar();
        if ((c >= '0') && ((c <= '9'))) {
            if ((e.getModifiers() & KeyEvent.ALT_MASK) == 0) {
                tfThreshold.setText(c+"");
            } else {
                // With Alt held the digit becomes negative, so Alt-3 puts "-3" in the field.
                tfThreshold.setText("-"+c);
            }
            // Consumed so the digit is not also typed into whichever component has focus.
            e.consume();
        }
    }

    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        switch (keyCode) {
            case KeyEvent.VK_Z:
                // Calling setSelected on a JCheckBox does not fire an ActionEvent, so the zoom
                // handler is invoked directly to apply the toggled state.
                if ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
                    ckbUseZoom.setSelected(!ckbUseZoom.isSelected());
                    ckbUseZoom_actionPerformed(null);
                    e.consume();
                }
                break;
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    /////////////////////////////////////////////////////////////////////
    // logic

    protected void setEnablingsButtons(boolean flag) {
    }

    /**
     * Passes the whole zoom window, with both amplitude limits in the active scale, to the image.
     * The pending amplitude flags are then cleared because setZoom already carries those values.
     */
    protected void zoom() {
        image.setZoom(zoomStartFreq, zoomEndFreq, zoomStartHeight, zoomEndHeight, zoomStartAmp, zoomEndAmp);
        syncStartAmp = false;
        syncEndAmp = false;
        image.repaint();
    }

    private void ckbUseZoom_actionPerformed(ActionEvent e) {
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            // With no data there is nothing to restore, so turning zoom off has no effect on the
            // image.
            if (data != null) {
                syncImageValues();
                // Resets the image to its full extent while keeping the user's amplitude limits.
                image.setupOriginalSize(zoomStartAmp, zoomEndAmp);
                image.repaint();
            }
        }
    }

    /**
     * Switching the scale first swaps the active amplitude limits to their twins in the new units,
     * so the fields and the image both show the new scale.
     */
    private void ckbUse_dB_actionPerformed(ActionEvent e) {
        image.setUse_dB(ckbUse_dB.isSelected());
        // Example: checking dB makes zoomStartAmp take zoomStartAmpDB and the format change to a
        // 0.1 dB step. Re-selecting the same units returns early and changes nothing.
        setNewAmpUnits(ckbUse_dB.isSelected() ? U_dB.get() : U_number.get());
        tfStartAmp.setText(ampFormat.format(zoomStartAmp));
        tfEndAmp.setText(ampFormat.format(zoomEndAmp));
        image.setAmpUnits(ampUnits, ampFormat); //must be after zoomStartAmp/zoomEndAmp recalculation
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
         } else {
            if (data != null) {
                syncImageValues();
                image.setupOriginalSize(zoomStartAmp, zoomEndAmp);
                image.repaint();
            }
        }
        persistentOptions.setEchoImageDBScaleEnabled(ckbUse_dB.isSelected());
    }

    /**
     * Reuses the focus-loss parser with a null event, so Enter and focus loss validate the field
     * the same way; the image is updated only while zoom is on.
     */
    private void tfStartFreq_actionPerformed(ActionEvent e) {
        tfStartFreq_focusLost(null);
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        }
    }

    /**
     * Parses the field, clamps it, writes back the normalised text and persists the value in kHz.
     * Storing in kHz keeps the saved value independent of the display unit.
     */
    private void tfStartFreq_focusLost(FocusEvent e) {
        String str = tfStartFreq.getText();
        str = str.trim();
        // Previous start frequency is passed as the parser's last argument.
        zoomStartFreq = FC.StringToDouble(str, 0, zoomStartFreq);
        // Only the lower bound is applied to the start value; the end value is checked against
        // maxFrequency in its own handler.
        if (zoomStartFreq < minFrequency)
            zoomStartFreq = minFrequency;
        tfStartFreq.setText(freqFormat.format(zoomStartFreq));
        persistentOptions.setEchoImageZoomMinFreq_kHz(freqUnits.qy(zoomStartFreq).get(U_kHz.get()));
    }

    private void tfEndFreq_actionPerformed(ActionEvent e) {
        tfEndFreq_focusLost(null);
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        }
    }

    /**
     * Mirror of the start-frequency handler: it clamps only against maxFrequency and persists the
     * end in kHz.
     */
    private void tfEndFreq_focusLost(FocusEvent e) {
        String str = tfEndFreq.getText();
        str = str.trim();
        zoomEndFreq = FC.StringToDouble(str, 0, zoomEndFreq);
        if (zoomEndFreq > maxFrequency)
            zoomEndFreq = maxFrequency;
        tfEndFreq.setText(freqFormat.format(zoomEndFreq));
        persistentOptions.setEchoImageZoomMaxFreq_kHz(freqUnits.qy(zoomEndFreq).get(U_kHz.get()));
    }

    private void tfStartHeight_actionPerformed(ActionEvent e) {
        tfStartHeight_focusLost(null);
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
       }
    }

    /**
     * Same pattern for heights: it clamps at minHeight and persists the value in km, whatever the
     * display distance unit.
     */
    private void tfStartHeight_focusLost(FocusEvent e) {
        String str = tfStartHeight.getText();
        str = str.trim();
        zoomStartHeight = FC.StringToDouble(str, 0, zoomStartHeight);
        if (zoomStartHeight < minHeight)
            zoomStartHeight = minHeight;
        tfStartHeight.setText(distFormat.format(zoomStartHeight));
        persistentOptions.setEchoImageZoomMinRange_km(distUnits.qy(zoomStartHeight).get(U_km.get()));
    }

    private void tfEndHeight_actionPerformed(ActionEvent e) {
        tfEndHeight_focusLost(null);
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
       }
    }

    /**
     * Clamps the end height at maxHeight and persists it in km.
     */
    private void tfEndHeight_focusLost(FocusEvent e) {
        String str = tfEndHeight.getText();
        str = str.trim();
        zoomEndHeight = FC.StringToDouble(str, 0, zoomEndHeight);
        if (zoomEndHeight > maxHeight)
            zoomEndHeight = maxHeight;
        tfEndHeight.setText(distFormat.format(zoomEndHeight));
        persistentOptions.setEchoImageZoomMaxRange_km(distUnits.qy(zoomEndHeight).get(U_km.get()));
    }

    /**
     * Amplitude limits affect the image even without zoom, so the unzoomed branch pushes the
     * pending value and repaints.
     */
    private void tfStartAmp_actionPerformed(ActionEvent e) {
        tfStartAmp_focusLost(null);
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            image.repaint();
        }
    }

    /**
     * Sends only the amplitude limits that were committed since the last push, then clears their
     * flags.
     */
    private void syncImageValues() {
        syncStartAmp();
        syncEndAmp();
    }

    private void syncImageValuesBeforeZoom() {
    }

    private void syncStartAmp() {
            if (syncStartAmp) {
                image.setStartAmp(zoomStartAmp);
                syncStartAmp = false;
            }
    }

    private void syncEndAmp() {
        if (syncEndAmp) {
            image.setEndAmp(zoomEndAmp);
            syncEndAmp = false;
        }
    }

    /**
     * Parses the start amplitude in the active scale and clamps it up to minAmpValue. It then
     * derives the twin value in the other scale, so switching units later shows the same limit.
     */
    private void tfStartAmp_focusLost(FocusEvent e) {
        String str = tfStartAmp.getText();
        str = str.trim();

        zoomStartAmp = FC.StringToDouble(str, 0, zoomStartAmp);
        if (zoomStartAmp < minAmpValue)
            zoomStartAmp = minAmpValue;

        if (ampUnits == U_number.get()) {
            zoomStartAmpLin = zoomStartAmp;
            // Example for linear values: 0 is the floor and maps to MIN_AMP_DB (-100) rather than
            // being converted; any value above 0 is converted with linToDb.
            if (zoomStartAmp > minAmpValue) {
                zoomStartAmpDB = ExtMath.linToDb(zoomStartAmpLin);
            } else {
                zoomStartAmpDB = MIN_AMP_DB;
            }
        } else {
            zoomStartAmpDB = zoomStartAmp;
            // For dB values, an entry at the floor of -100 maps to a linear 0; higher entries are
            // converted with dbToLin.
            if (zoomStartAmp > minAmpValue) {
                zoomStartAmpLin = ExtMath.dbToLin(zoomStartAmpDB);
            } else {
                zoomStartAmpLin = MIN_AMP_LIN;
            }
        }

        tfStartAmp.setText(ampFormat.format(zoomStartAmp));
        // Both scales are persisted so either can be restored on the next start.
        persistentOptions.setEchoImageZoomMinAmplitude_lin(zoomStartAmpLin);
        persistentOptions.setEchoImageZoomMinAmplitude_dB(zoomStartAmpDB);
        // Marks the new start amplitude as pending for the next syncImageValues call.
        syncStartAmp = true;
    }

    private void tfEndAmp_actionPerformed(ActionEvent e) {
        tfEndAmp_focusLost(null);
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
       } else {
            syncImageValues();
            image.repaint();
       }
    }

    /**
     * Mirror of the start handler at the upper end: clamps down to maxAmpValue, and a value at the
     * ceiling maps to the exact constant of the other scale instead of being converted.
     */
    private void tfEndAmp_focusLost(FocusEvent e) {
        String str = tfEndAmp.getText();
        str = str.trim();
        zoomEndAmp = FC.StringToDouble(str, 0, zoomEndAmp);
        if (zoomEndAmp > maxAmpValue)
            zoomEndAmp = maxAmpValue;

        if (ampUnits == U_number.get()) {
            zoomEndAmpLin = zoomEndAmp;
            if (zoomEndAmp < maxAmpValue) {
                zoomEndAmpDB = ExtMath.linToDb(zoomEndAmpLin);
            } else {
                zoomEndAmpDB = MAX_AMP_DB;
            }
        } else {
            zoomEndAmpDB = zoomEndAmp;
            if (zoomEndAmp < maxAmpValue) {
                zoomEndAmpLin = ExtMath.dbToLin(zoomEndAmpDB);
            } else {
                zoomEndAmpLin = MAX_AMP_LIN;
            }
        }

        tfEndAmp.setText(ampFormat.format(zoomEndAmp));
        persistentOptions.setEchoImageZoomMaxAmplitude_lin(zoomEndAmpLin);
        persistentOptions.setEchoImageZoomMaxAmplitude_dB(zoomEndAmpDB);
        syncEndAmp = true;
    }

    /**
     * Threshold changes only reach the image once data is loaded; the value is still parsed and
     * normalised without data.
     */
    private void tfThreshold_actionPerformed(ActionEvent e) {
        tfThreshold_focusLost(null);
        if (data!=null) {
            image.setNoiseThreshold(threshold);
            image.repaint();
        }
    }

    /**
     * Whatever FC.StringToInteger returns is written back, so the field always shows the stored
     * threshold.
     */
    private void tfThreshold_focusLost(FocusEvent e) {
        threshold = FC.StringToInteger(tfThreshold.getText(), 4, 1);
        tfThreshold.setText(threshold + "");
    }


    /**
     * Polarization code 1 means O and 2 means X. The image instead takes an index of 0 for O and 1
     * for anything else.
     */
    private void setPolarization(int newPolarization) {
        if (POLARIZATION_ENABLED) {
            persistentOptions.setEchoImagePolarization(newPolarization);
            // Selecting one button deselects the other by hand, since the buttons are not in a
            // ButtonGroup.
            rbOPolarization.setSelected(newPolarization == 1);
            rbXPolarization.setSelected(newPolarization == 2);
            int polIndex;
            if (newPolarization == 1) {
                polIndex = 0;
            } else {
                polIndex = 1;
            }
            image.setPolarizationIndex(polIndex);
        }
    }

    /**
     * Returns 2 whenever O is not selected, including when neither button is selected; returns 1
     * when polarization is disabled.
     */
    protected int getPolarization() {
        if (POLARIZATION_ENABLED) {
            if (rbOPolarization.isSelected()) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    private void rbOPolarization_actionPerformed(ActionEvent actionEvent) {
        setPolarization(1);
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
       } else {
            syncImageValues();
            image.repaint();
       }
    }

    private void rbXPolarization_actionPerformed(ActionEvent actionEvent) {
        setPolarization(2);
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
       } else {
            syncImageValues();
            image.repaint();
       }
    }


    /**
     * Persists the colour scheme and redraws, reapplying the zoom if it is on.
     */
    private void ckbPrintingColor_actionPerformed(ActionEvent e) {
        if (ckbPrintingColor.isSelected()) {
            image.setPrinterColorScheme();
        } else {
            image.setDefaultColorScheme();
        }
        persistentOptions.setEchoImagePrintingColorEnabled(ckbPrintingColor.isSelected());
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            image.repaint();
        }
    }

    /**
     * Recomputes the spectrum switch visibility and the antenna control states before updating the
     * image, then persists the choice.
     */
    private void ckbDrawAllAntennas_actionPerformed(ActionEvent e) {
        ckbSpectrPresentation.setVisible((cbAntennaIdent.getItemCount() == 1) || !ckbDrawAllAntennas.isSelected());
        setUpper1PanelEnablings();
        image.setDrawAllAntennasEnabled(ckbDrawAllAntennas.isSelected());
        persistentOptions.setEchoImageDrawAllAntennasEnabled(ckbDrawAllAntennas.isSelected());
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            image.repaint();
        }
    }

    /**
     * Presentation 2 is spectrum and 1 is echogram. Spectrum mode forces the printer colour scheme
     * and hides the height, threshold and colour-scheme controls, which only apply to the
     * echogram. It also shows the amplitude-type list.
     */
    private void ckbSpectrPresentation_actionPerformed(ActionEvent e) {
        setUpper1PanelEnablings();
        if (ckbSpectrPresentation.isSelected()) {
            image.setPresentation(2);
            image.setPrinterColorScheme();
            ckbPrintingColor.setVisible(false);
            lblHeight.setVisible(false);
            tfStartHeight.setVisible(false);
            tfEndHeight.setVisible(false);
            lblThreshold.setVisible(false);
            tfThreshold.setVisible(false);
            cbAmplitudeType.setVisible(true);
        } else {
            image.setPresentation(1);
            // Returning to the echogram restores whatever colour scheme the checkbox holds,
            // undoing the scheme forced in spectrum mode.
            if (ckbPrintingColor.isSelected()) {
                image.setPrinterColorScheme();
            } else {
                image.setDefaultColorScheme();
            }
            ckbPrintingColor.setVisible(true);
            lblHeight.setVisible(true);
            tfStartHeight.setVisible(true);
            tfEndHeight.setVisible(true);
            lblThreshold.setVisible(true);
            tfThreshold.setVisible(true);
            cbAmplitudeType.setVisible(false);
        }
        // "All" can be enabled only in spectrum mode; this repeats the rule applied by
        // setUpper1PanelEnablings above.
        ckbDrawAllAntennas.setEnabled(ckbSpectrPresentation.isSelected());
        persistentOptions.setEchoImageSpectrogramEnabled(ckbSpectrPresentation.isSelected());
        if (ckbUseZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            image.repaint();
        }
    }

    /**
     * Position readout is suppressed while the image is in play mode.
     */
    private void image_mouseMoved(MouseEvent e) {
        if (image.playMode)
            return;
        image.positionDisplay(e.getPoint());
    }

//============================================================== parameters set

    private void setNewFreqUnits(Units<?> units) {
        // Sets the frequency bounds and zoom values in the new units. The zoom values are
        // converted from the persisted kHz figures, and the display format is built from the range
        // and from one fine frequency step expressed in these units.
        freqUnits = units;
        minFrequency = Const.getMinFreq(freqUnits);
        maxFrequency = Const.getMaxFreq(freqUnits);
        zoomStartFreq = U_kHz.get().qy(persistentOptions.getEchoImageZoomMinFreq_kHz()).get(units);
        zoomEndFreq = U_kHz.get().qy(persistentOptions.getEchoImageZoomMaxFreq_kHz()).get(units);
        freqFormat = FixedFormat.createFormat(minFrequency, maxFrequency, Const.getFreqFineUnits().qy(1.0).get(units));
    }

    /**
     * Same steps for distance: bounds from Const, zoom heights converted from the persisted km
     * figures, and a format from the range and one distance unit step.
     */
    private void setNewDistUnits(Units<?> units) {
        distUnits = units;
        minHeight = Const.getMinDistance(distUnits);
        maxHeight = Const.getMaxDistance(distUnits);
        zoomStartHeight = U_km.get().qy(persistentOptions.getEchoImageZoomMinRange_km()).get(units);
        zoomEndHeight = U_km.get().qy(persistentOptions.getEchoImageZoomMaxRange_km()).get(units);
        distFormat = FixedFormat.createFormat(minHeight, maxHeight, Const.getDistanceUnits().qy(1.0).get(units));
    }

    /**
     * Switches the active amplitude scale by loading the bounds and the stored twin limits for the
     * new units. Granulation is 1 for linear values and 0.1 for dB. It does nothing when the units
     * are already active.
     */
    private void setNewAmpUnits(Units<?> units) {
        if (ampUnits == units)
            return;
        this.ampUnits = units;
        double granulation;
        if (units == U_number.get()) {
            minAmpValue = MIN_AMP_LIN;
            zoomStartAmp = zoomStartAmpLin;
            maxAmpValue = MAX_AMP_LIN;
            zoomEndAmp = zoomEndAmpLin;
            granulation = 1.0;
        } else {
            minAmpValue = MIN_AMP_DB;
            zoomStartAmp = zoomStartAmpDB;
            maxAmpValue = MAX_AMP_DB;
            zoomEndAmp = zoomEndAmpDB;
            granulation = 0.1;
        }
        ampFormat = FixedFormat.createFormat(minAmpValue, maxAmpValue, granulation);
    }

    /**
     * Loads all four persisted amplitude limits and always starts in linear units. The
     * constructor's later dB handler call switches to dB when that option was saved.
     */
    private void initAmpUnits() {
        zoomStartAmpLin = persistentOptions.getEchoImageZoomMinAmplitude_lin();
        zoomStartAmpDB  = persistentOptions.getEchoImageZoomMinAmplitude_dB();
        zoomEndAmpLin   = persistentOptions.getEchoImageZoomMaxAmplitude_lin();
        zoomEndAmpDB    = persistentOptions.getEchoImageZoomMaxAmplitude_dB();

        ampUnits = U_number.get();
        minAmpValue = MIN_AMP_LIN;
        zoomStartAmp = zoomStartAmpLin;
        maxAmpValue = MAX_AMP_LIN;
        zoomEndAmp = zoomEndAmpLin;
        ampFormat = FixedFormat.createFormat(minAmpValue, maxAmpValue, 1.0);
    }

}
