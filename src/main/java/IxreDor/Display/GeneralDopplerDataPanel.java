/*
 * Shows one group of Doppler reception data as an image, with a toolbar that picks which height
 * (range, in km) is drawn and how amplitudes are scaled. The current height lives as text in
 * tfHeight. The first/prev/next/last navigation, the play thread, auto-height and manual typing
 * all write that text and then validate it through the tfHeight handlers, which pass an accepted
 * value to the image. A play thread steps through heights via moveToNextAndDraw. Its state,
 * playMode and playThread, is guarded by playModeSync and torn down through stopPlay, which joins
 * the thread off the calling thread. setData must supply data before most controls do anything,
 * since the handlers return early while data is null.
 */
package IxreDor.Display;

import General.DebugParam;
import General.EventEnabledPanel;
import General.FC;
import General.NavigationExecutor;
import General.NavigatorPanel;
import General.PlayExecutor;
import General.PlayThread;
import General.PosIntegerField;
import General.QualityRenderingEvent;
import General.QualityRenderingListener;
import General.Quantities.U_km;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Data.AbstractData;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.FD_Distance_km;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Editors.ProgramEditor;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

/**
* Generalized panel for viewing IxreDor spectral (after coherent integration)
* data.
*/

public class GeneralDopplerDataPanel extends EventEnabledPanel implements
                        NavigationExecutor, PlayExecutor
{
    /**
     * Read once when the class loads; decides whether the true-Rx-gain checkbox is added to the
     * toolbar at all.
     */
    private static final boolean AUTOGAIN_TECHNIQUE_ENABLED = Const.getAutogainTechniqueEnabled();

    protected Frame        frame;
    protected IxreDor_ControlPar cp;
    private ClnIxreDor_ControlPar
                           clnCP;
    protected GenPersistentStateOptions persistentOptions;
    /**
     * When true, jbInit leaves out the play-interval spinner, its units label and the navigator
     * panel.
     */
    private boolean        doNotAddHeightNavigator = false;

    /**
     * Null until setData is called; navigation, validation, auto-height and play all check it
     * before touching the data.
     */
    protected GeneralReceptionDataGroup data;

    private BorderLayout   borderLayout = new BorderLayout();
    private Border         borderPnlUpper = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    protected DopplerDataImage   image;

    protected JPanel       pnlUpper = new JPanel();
    protected JCheckBox    ckb_dBScale = new JCheckBox();
    protected JCheckBox    ckbAjustToMaxAmplitude = new JCheckBox();
    protected JButton      btnPref = new JButton();
    protected JButton      btnPol  = new JButton();
    protected JCheckBox    ckbShowTrueRxGain = new JCheckBox();
    protected JCheckBox    ckbAutoHeight = new JCheckBox();
    protected JLabel       lblHeight = new JLabel();
    protected PosIntegerField
                           tfHeight = new PosIntegerField();
    protected JLabel       lblNumberOfHeights = new JLabel();
    protected PosIntegerField
                           tfNumberOfHeights = new PosIntegerField();
    private JSpinner       spnHeightPlayTimeInterval = new JSpinner();
    private JLabel         lblHeightPlayTimeIntervalUnits = new JLabel("ms");
    protected NavigatorPanel
                           pnlNavigator;

    /**
     * Kept in a field so cleanup can remove the very instance that jbInit registered on the image.
     */
    private final transient MouseMotionListener
            mouseMotionListener = new java.awt.event.MouseMotionAdapter() {

        public void mouseMoved(java.awt.event.MouseEvent e)
        {
            // Forwards every mouse move on the image back to the image itself.
            image.mouseMoved(e);
        }
      };

    /**
     * Held in a field for the same reason: cleanup must unregister the instance jbInit added via
     * Util.
     */
    private final transient QualityRenderingListener
            qualityRenderingListener = new QualityRenderingListener() {

        public void stateChanged(QualityRenderingEvent e)
        {
            // Applies the new rendering quality, then repaints so the change shows at once.
            image.setDisplayQuality(e.getState());
            image.repaint();
        }
    };

    // To save this height in case of parsing errors:
    private transient double      prevHeight;
    /** To save number of heights when this edit box is given the focus */
    private transient int         prevNumberOfHeights;
    /**
     * playMode and playThread are read and written under playModeSync, except in
     * setRecordChangedEnablings and the unsynchronized check in play.
     */
    private transient boolean playMode = false;
    private transient PlayThread playThread = null;
    private transient Object      playModeSync = new Object();


/**
 * Creates a <code>GeneralDopplerDataPanel</code>-object.
 *
 * @param frame parent frame
 * @param cp <code>IxreDor_ControlPar</code>-object
 */
    public GeneralDopplerDataPanel(Frame frame, IxreDor_ControlPar cp)
    {
        this(frame, cp, false);
    }

/**
 * Creates a <code>GeneralDopplerDataPanel</code>-object.
 *
 * @param frame parent frame
 * @param cp <code>IxreDor_ControlPar</code>-object
 * @param doNotAddHeightNavigator if <code>true</code> height navigator
 * isn't visualized.
 */
    public GeneralDopplerDataPanel(Frame frame, IxreDor_ControlPar cp,
                                                boolean doNotAddHeightNavigator)
    {
        // prevHeight and prevNumberOfHeights must be set before jbInit, which uses them as the
        // initial text of the two fields; 17 is odd, matching the rule enforced in
        // tfNumberOfHeights_focusLost.
        prevHeight = Const.getRepresentativeRange_km();
        prevNumberOfHeights = 17;
        this.frame = frame;
        this.cp = cp;
        this.doNotAddHeightNavigator = doNotAddHeightNavigator;
        clnCP = cp.getClnCP();
        persistentOptions = clnCP.getPersistentStateOptions();
        // The image must exist before jbInit, which sets its polarization, adds it to the layout
        // and registers listeners on it.
        image = new DopplerDataImage(cp.getClnCP().getDOPOptions());

        image.setParentFrame(frame);
        image.setHeight(prevHeight);
        pnlNavigator = new NavigatorPanel(this);
        pnlNavigator.setBorder(null);
        jbInit();
        // Pushes the initial unchecked state of the adjust-to-max box into the image, because
        // jbInit only sets the box and doesn't run its handler.
        ckbAjustToMaxAmplitude_actionPerformed(null);
        image.showTrueRxGain(ckbShowTrueRxGain.isSelected());
    }

    public void cleanup()
    {
        // Detaches the panel's children and drops the frame reference. It also unregisters both
        // listeners so that the image and Util no longer refer back to this panel.
        removeAll();
        frame = null;
        image.setParentFrame(frame);
        image.removeMouseMotionListener(mouseMotionListener);
        Util.removeQualityRenderingListener(qualityRenderingListener);
    }

    private void jbInit()
    {
        ckb_dBScale.setEnabled(false);
        // The options store a linear-scale flag, so the dB box shows its inverse.
        ckb_dBScale.setSelected(!cp.getClnCP().getDOPOptions().getShowAmpInLinearScaleEnable());
        ckb_dBScale.setText("dB scale");
        ckb_dBScale.setToolTipText(
                            "Check for showing amplitudes in dB scale");
        ckb_dBScale.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ckb_dBScale_actionPerformed(e);
                }
            });

        ckbAjustToMaxAmplitude.setEnabled(false);
        ckbAjustToMaxAmplitude.setSelected(false);
        ckbAjustToMaxAmplitude.setText("Adjust to max amp");
        ckbAjustToMaxAmplitude.setToolTipText(
                            "Check for adjusting axis to maximum amplitude, in linear scale");
        ckbAjustToMaxAmplitude.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ckbAjustToMaxAmplitude_actionPerformed(e);
                }
            });

        btnPref.setEnabled(false);
        btnPref.setText("Pref");
        btnPref.setToolTipText("Set preferred options for doppler viewer");
        btnPref.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnPref_actionPerformed(e);
                }
            });
        btnPref.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyTyped(KeyEvent e)
                {
                    btnPref_keyTyped(e);
                }
            });

        btnPol.setEnabled(false);
        btnPol.setToolTipText("Set polarization for doppler viewer");
        // Polarization 1 is the starting preference; setButtonPolAppearance then labels the button
        // with the polarization it would switch to.
        image.setPrefPolarization(1);
        setButtonPolAppearance();
        btnPol.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnPol_actionPerformed(e);
                }
            });
        btnPol.addKeyListener(new java.awt.event.KeyAdapter()
            {
                public void keyTyped(KeyEvent e)
                {
                    btnPol_keyTyped(e);
                }
            });

        // Starts from the persisted choice, so the setting survives between sessions.
        ckbShowTrueRxGain.setSelected(
            persistentOptions.getDopplerImageShowTrueRxGainEnabled());
        ckbShowTrueRxGain.setText("True Rx Gain");
        ckbShowTrueRxGain.setHorizontalTextPosition(SwingConstants.LEFT);
        setTooltipForCkbShowTrueGain();
        ckbShowTrueRxGain.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    ckbShowTrueRxGain_actionPerformed(e);
                }
            });

        ckbAutoHeight.setEnabled(false);
        ckbAutoHeight.setSelected(true);
        ckbAutoHeight.setText("Auto height");
        ckbAutoHeight.setHorizontalTextPosition(SwingConstants.LEFT);
        ckbAutoHeight.setToolTipText("Check to choose the 'best' height automatically");
        ckbAutoHeight.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ckbAutoHeight_actionPerformed(e);
                }
            });

        lblHeight.setText("Height ");
        lblHeight.setEnabled(false);
        tfHeight.setEnabled(false);
        tfHeight.setText(convertDistToStr(prevHeight));
        // Sized to the same width convertDistToStr pads to, so formatted heights fit the field.
        tfHeight.setColumns(DopplerDataImage.Max_Str_Dist_Width);
        tfHeight.setToolTipText("Type height, in km");
        tfHeight.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    tfHeight_actionPerformed(e);
                }
            });
        tfHeight.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusGained(FocusEvent e)
                {
                    tfHeight_focusGained(e);
                }

                public void focusLost(FocusEvent e)
                {
                    tfHeight_focusLost(e);
                }
            });

        lblNumberOfHeights.setText("No of heights ");
        lblNumberOfHeights.setEnabled(false);
        tfNumberOfHeights.setEnabled(false);
        tfNumberOfHeights.setText(FC.IntegerToString(prevNumberOfHeights));
        tfNumberOfHeights.setColumns(2);
        tfNumberOfHeights.setToolTipText("Number of heights for waterfall representation");
        tfNumberOfHeights.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    tfNumberOfHeights_actionPerformed(e);
                }
            });
        tfNumberOfHeights.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusGained(FocusEvent e)
                {
                    tfNumberOfHeights_focusGained(e);
                }

                public void focusLost(FocusEvent e)
                {
                    tfNumberOfHeights_focusLost(e);
                }
            });

        // Default 200 ms per height step, range 1 to 5000 ms, changed in steps of 10.
        spnHeightPlayTimeInterval.setModel(new SpinnerNumberModel(200, 1, 5000, 10));
        spnHeightPlayTimeInterval.setToolTipText("Set number of millsec per height play shot");
        spnHeightPlayTimeInterval.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                spnHeightPlayTimeInterval_stateChanged(e);
            }
        });


        pnlUpper.setBorder(borderPnlUpper);
        pnlUpper.add(ckb_dBScale);
        pnlUpper.add(ckbAjustToMaxAmplitude);
        pnlUpper.add(btnPref);
        // Polarization and true-gain controls appear only when their Const feature flags are on;
        // the handlers still run if the flags are off.
        if (Const.getPolarizationEnabled())
            pnlUpper.add(btnPol);
        if (AUTOGAIN_TECHNIQUE_ENABLED)
            pnlUpper.add(ckbShowTrueRxGain);
        pnlUpper.add(ckbAutoHeight);
        pnlUpper.add(lblHeight);
        pnlUpper.add(tfHeight);
        pnlUpper.add(lblNumberOfHeights);
        pnlUpper.add(tfNumberOfHeights);
        if (!doNotAddHeightNavigator)
        {
            pnlUpper.add(spnHeightPlayTimeInterval);
            pnlUpper.add(lblHeightPlayTimeIntervalUnits);
            pnlUpper.add(pnlNavigator);
        }
        image.addMouseMotionListener(mouseMotionListener);

        setLayout(borderLayout);
        add(pnlUpper, BorderLayout.NORTH);
        add(image, BorderLayout.CENTER);

        // Takes the current global quality before registering for later changes, so the image is
        // correct even if no change event ever fires.
        image.setDisplayQuality(Util.getQualityRendering());
        Util.addQualityRenderingListener(qualityRenderingListener);
    }

    protected void setData(Object data, boolean processingChanged)
    {
        // The cast requires a GeneralReceptionDataGroup; the image receives the same object as
        // AbstractData.
        this.data = (GeneralReceptionDataGroup)data;
        image.setData((AbstractData)data, processingChanged);
        image.repaint();
        // The tooltip depends on the gain stored in the new data's preface, so it is rebuilt on
        // every data change.
        setTooltipForCkbShowTrueGain();
    }

    private String convertDistToStr(double dist_km)
    {
        // With zero decimals the distance is truncated to whole km (123.7 becomes 123) and
        // formatted through ProgramEditor, then padded left to the field width. Otherwise it is
        // formatted with the fixed decimal count.
        if (AbstractDopplerImage.Number_Of_Decimals_For_Distance == 0)
            return FC.padLeft(ProgramEditor.getAsText((int)dist_km, FD_Distance_km.desc,
                                    DopplerDataImage.Dist_Human_Units),
                                    DopplerDataImage.Max_Str_Dist_Width);
        else return FC.DoubleToString(dist_km,
                                      DopplerDataImage.Max_Str_Dist_Width,
                                      AbstractDopplerImage.Number_Of_Decimals_For_Distance);
    }

    public void optionsChanged()
    {
        // Options may have changed the antenna used for the waterfall, so the best height is
        // recomputed when auto mode is on.
        if (ckbAutoHeight.isSelected())
            chooseTheBestHeight();
        image.presentationChanged();
        image.amplitudeScaleChanged();
        // Re-syncs the dB box with the options, which the dialog may have changed.
        ckb_dBScale.setSelected(!cp.getClnCP().getDOPOptions().getShowAmpInLinearScaleEnable());
        image.repaint();
    }

    private void btnPref_actionPerformed(ActionEvent e)
    {
        DopImageOptionsDialog dialog = clnCP.getDopImageOptionsDialog();
        dialog.setVisible(true);
        // Properties are saved and the view refreshed only when the dialog was accepted and its
        // panel reports a change.
        if (dialog.isAccepted() && dialog.getPanel().isChanged())
        {
            cp.saveProperties();
            optionsChanged();
        }
    }

    private void btnPref_keyTyped(KeyEvent e)
    {
        // Enter typed on the focused button acts like a click.
        if (e.getKeyChar() == '\n')
        {
            btnPref_actionPerformed(null);
        }

    }

    private void btnPol_actionPerformed(ActionEvent e)
    {
        // Toggles 1 to 2; any value other than 1 becomes 1.
        if (image.getPrefPolarization() == 1)
            image.setPrefPolarization(2);
        else image.setPrefPolarization(1);
        setButtonPolAppearance();
        // The best echo is searched per polarization index, so a new preference can move the
        // auto-chosen height.
        if (ckbAutoHeight.isSelected())
            chooseTheBestHeight();
        image.repaint();
    }

    private void setButtonPolAppearance()
    {
        // The button shows the target polarization: while 1 is preferred it offers X-pol,
        // otherwise O-pol.
        if (image.getPrefPolarization() == 1)
        {
            btnPol.setText("X-pol");
            btnPol.setToolTipText("Push to switch to EXTRAORDINARY as preferred polarization for viewer");
        }
        else
        {
            btnPol.setText("O-pol");
            btnPol.setToolTipText("Push to switch to ORDINARY as preferred polarization for viewer");
        }
    }

    private void btnPol_keyTyped(KeyEvent e)
    {
        if (e.getKeyChar() == '\n')
            btnPol_actionPerformed(null);
    }

    private void ckb_dBScale_actionPerformed(ActionEvent e)
    {
        // Stores the inverse of the box, since the options keep a linear-scale flag.
        cp.getClnCP().getDOPOptions().setShowAmpInLinearScaleEnable(!ckb_dBScale.isSelected());
        image.presentationChanged();
        // Adjusting to the maximum amplitude applies to linear scale only, so the box is enabled
        // only when dB is off.
        ckbAjustToMaxAmplitude.setEnabled(!ckb_dBScale.isSelected());
        image.repaint();
    }

    private void ckbAjustToMaxAmplitude_actionPerformed(ActionEvent e)
    {
        image.setAdjustToMaxAmplitudeEnabled(ckbAjustToMaxAmplitude.isSelected());
        image.amplitudeScaleChanged();
        image.repaint();
    }

    private void ckbShowTrueRxGain_actionPerformed(ActionEvent e)
    {
        // Persists the choice, pushes it to the image, then refreshes the tooltip that describes
        // the current mode.
        persistentOptions.setDopplerImageShowTrueRxGainEnabled(ckbShowTrueRxGain.isSelected());
        image.showTrueRxGain(ckbShowTrueRxGain.isSelected());
        image.repaint();
        setTooltipForCkbShowTrueGain();
    }

    private void setTooltipForCkbShowTrueGain()
    {
        // Stays 0 without data, which selects the short tooltip below.
        int nonProgrammableGain_dB = 0;

        if (data != null)
        {
            nonProgrammableGain_dB =
                cp.getNonProgrammablePartRxGain_dB(data.getPreface().getUniPreface());
        }
        // The two long texts are used only for a nonzero gain. That also guarantees data is
        // non-null when setNPRG reads it.
        if (nonProgrammableGain_dB != 0)
        {
            if (ckbShowTrueRxGain.isSelected())
                 ckbShowTrueRxGain.setToolTipText(
                     setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>"+
                     "You see true receiver gain value,<BR>"+
                     "which include non-programmable part of receiver amplifier, "+
                     "<b>$(NPRG)</b> dB<BR><BR>"+
                     "<B>Click left mouse button "+
                     "to see attenuation relative to<BR>"+
                     "maximum possible receiver gain</B></HTML>"));
            else ckbShowTrueRxGain.setToolTipText(
                 setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>"+
                          "You see attenuation relative to maximum possible receiver gain"+
                          "<BR><BR><B>Click left mouse button "+
                     "to see true receiver gain value,<BR>"+
                     "which include non-programmable part of receiver amplifier, "+
                     "<b>$(NPRG)</b> dB</B></HTML>"));
        }
        else ckbShowTrueRxGain.setToolTipText(
                "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>");
    }

    private String setNPRG(String str)
    {
        // Reads the gain again from the data's preface and substitutes it for the $(NPRG)
        // placeholder; a gain of 20 gives "<b>20</b> dB".
        String strGain = ""+cp.getNonProgrammablePartRxGain_dB(data.getPreface().getUniPreface());
        return str.replace("$(NPRG)", strGain);
    }

    private void ckbAutoHeight_actionPerformed(ActionEvent e)
    {
        // The manual height field is editable only when auto height is off; unchecking keeps the
        // last auto-chosen height.
        lblHeight.setEnabled(!ckbAutoHeight.isSelected());
        tfHeight.setEnabled(!ckbAutoHeight.isSelected());
        if (ckbAutoHeight.isSelected())
        {
            chooseTheBestHeight();
            image.repaint();
        }
    }

    private void tfHeight_actionPerformed(ActionEvent e)
    {
        // Enter runs the same validation as leaving the field, then repaints, since focusLost only
        // updates the image's height.
        tfHeight_focusLost(null);
        image.repaint();
    }

    private void tfHeight_focusGained(FocusEvent e)
    {
        // Remembers the value shown on entry, so a bad edit can be reverted to it.
        prevHeight = FC.StringToDouble(tfHeight.getText());
    }

    private void tfHeight_focusLost(FocusEvent e)
    {
        // Without data there is no end range to check against, so the typed text is left as is.
        if (data == null) return;
        // Validation:
        double height;
        double faultVal = -9.9999999E07;
        // faultVal is a sentinel, so a result equal to it is treated as unparseable.
        height = FC.StringToDouble(tfHeight.getText(), 10, faultVal);
        // Accepts 0 up to the group's end range in km; with an end range of 800, typing 950 is
        // rejected and the remembered prevHeight is shown again.
        if (height != faultVal && height >= 0 &&
            height <= ((FreqGroupHeader)data.getGroupHeader()).getEndRange(U_km.get()))
        {
            // Reformats accepted input, so the text matches what later navigation parses back.
            tfHeight.setText(convertDistToStr(height));
            prevHeight = height;
            image.setHeight(height);
        }
        else
        {
            tfHeight.setText(convertDistToStr(prevHeight));
        }
    }

    private void tfNumberOfHeights_actionPerformed(ActionEvent e)
    {
        tfNumberOfHeights_focusLost(null);
        image.repaint();
    }

    private void tfNumberOfHeights_focusGained(FocusEvent e)
    {
        prevNumberOfHeights = FC.StringToInteger(tfNumberOfHeights.getText());
    }

    private void tfNumberOfHeights_focusLost(FocusEvent e)
    {
        int numberOfHeights;
        int faultVal = -99999999;
        // faultVal again marks unparseable input.
        numberOfHeights = FC.StringToInteger(tfNumberOfHeights.getText(), 2, faultVal);
        // Values outside 1 to 99 revert to the number remembered on focus gain.
        if (numberOfHeights == faultVal || numberOfHeights < 1 || numberOfHeights > 99)
        {
            tfNumberOfHeights.setText(FC.doubleToString(prevNumberOfHeights, 1));
        }
        else
        {
            // To keep it odd:
            if (numberOfHeights % 2 == 0) numberOfHeights++;
            // Even counts are raised by one: 4 becomes 5 and 98 becomes 99, so the result never
            // exceeds 99.
            tfNumberOfHeights.setText(FC.IntegerToString(numberOfHeights));
            prevNumberOfHeights = numberOfHeights;
            image.setDesiredNumberOfHeightsForWaterfall(numberOfHeights);
        }
    }


// Implementation of "NavigationExecutor":

    public void last()
    {
        // Each move updates the height, then resets the navigator buttons for the new position.
        if (data != null)
        {
            lastHeight();
            setRecordChangedEnablings();
        }
    }

    public void first()
    {
        if (data != null)
        {
            firstHeight();
            setRecordChangedEnablings();
        }
    }

    public void prev()
    {
        if (data != null)
        {
            prevHeight();
            setRecordChangedEnablings();
        }
    }

    public void next()
    {
        if (data != null)
        {
            nextHeight();
            setRecordChangedEnablings();
        }
    }

    private boolean isFirst()
    {
        if (data != null)
        {
            // The current position is the parsed field text, compared for exact equality with the
            // start range.
            if (FC.StringToDouble(tfHeight.getText())==
                ((FreqGroupHeader)data.getGroupHeader()).getStartRange(U_km.get()))
            {
                return true;
            }
            else return false;
        }
        else return false;
    }

    private boolean isLast()
    {
        if (data != null)
        {
            // Likewise compares the field text with the end range; both checks return false
            // without data.
            if (FC.StringToDouble(tfHeight.getText())==
                ((FreqGroupHeader)data.getGroupHeader()).getEndRange(U_km.get()))
            {
                return true;
            }
            else return false;
        }
        else return false;
    }

    public boolean moveToNextAndDraw()
    {
        boolean moved = false;
        // The return value reports whether a step was taken, so it turns false once the last
        // height is shown.
        if (!isLast())
        {
            moved = true;
            next();
        }
        return moved;
    }

    public void stop()
    {
        synchronized (playModeSync)
        {
            // stop goes through the internal path, which also tells the play thread to stop.
            if (playMode) stopPlayInternally();
        }
    }

    private void stopPlayInternally()
    {
        stopPlay(true);
    }

    public void stopPlay()
    {
        // The public variant doesn't signal the thread and doesn't wait for it to finish.
        stopPlay(false);
    }

    private synchronized void stopPlay(boolean internalCall)
    {
        if (playMode)
        {
            // Only the internal path asks the thread to stop; the join happens later on a helper
            // thread.
            if (internalCall && playThread != null)
                playThread.stopPlay(); // however, not join here, join later
            // Cleared before the wait, so setRecordChangedEnablings, which returns early while
            // playing, can refresh the buttons afterwards.
            playMode = false;
            waitUntilPlayThreadFinished(internalCall);
        }
    }

    private void waitUntilPlayThreadFinished(boolean internalCall)
    {
        final boolean intCall = internalCall;
        final PlayThread finishingThread = playThread;
        // The join runs on a new thread so the caller, possibly the Swing event thread, is never
        // blocked.
        new Thread() {
            public void run()
            {
                if (intCall && finishingThread != null)
                    try {finishingThread.join();} catch (InterruptedException e) {}
                synchronized (playModeSync)
                {
                    // playThread is cleared only if it is still the thread being finished, so a
                    // play started in the meantime keeps its own reference.
                    if (playThread == finishingThread) playThread = null;
                }
                // Button states and repaint are applied on the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        setRecordChangedEnablings();
                        image.repaint();
                    }
                });
            }
        }.start();
    }

    public void play()
    {
        if (!playMode)
        {
            if (data != null)
            {
                // The play thread is built with the spinner's current interval; a later spinner
                // change is passed on by spnHeightPlayTimeInterval_stateChanged.
                synchronized (playModeSync)
                {
                    playMode = true;
                    playThread = new PlayThread(this, image,
                                    (Integer)spnHeightPlayTimeInterval.getValue());
                }
            }
        }
        else stop();
    }

    protected void setRecordChangedEnablings()
    {
        // While playing, the buttons are left as they are; they are refreshed once play stops.
        if (playMode) return;
        pnlNavigator.setFirstEnabled(!isFirst());
        pnlNavigator.setPrevEnabled(!isFirst());
        pnlNavigator.setLastEnabled(!isLast());
        pnlNavigator.setNextEnabled(!isLast());
        // Stop is enabled only during play, so it is always off here.
        pnlNavigator.setStopEnabled(false);
        // Play is offered only when there is a next height to step to.
        pnlNavigator.setPlayEnabled(!isLast());
    }

    private void spnHeightPlayTimeInterval_stateChanged(ChangeEvent e)
    {
        synchronized (playModeSync)
        {
            // Passes a new interval to the running thread; when not playing nothing happens.
            if (playMode)
                playThread.setMillisecPerFrame(((Integer)spnHeightPlayTimeInterval.getValue()).intValue());
        }
    }


    protected void firstHeight()
    {
        // Writes the start range as text, then validates and applies it through the normal Enter
        // path.
        tfHeight.setText(convertDistToStr(((FreqGroupHeader)data.getGroupHeader()).getStartRange(U_km.get())));
        tfHeight_actionPerformed(null);
    }

    protected void prevHeight()
    {
        // Steps down by the preface's range step; with text 200 and step 5 the new height is 195,
        // applied only if it is not below the start range.
        double height_km = FC.StringToDouble(tfHeight.getText()) -
                           data.getPreface().getUniPreface().getRangeStep(U_km.get());
        if (height_km >= ((FreqGroupHeader)data.getGroupHeader()).getStartRange(U_km.get()))
        {
            tfHeight.setText(convertDistToStr(height_km));
            tfHeight_actionPerformed(null);
        }
    }

    protected void nextHeight()
    {
        // Steps up by the range step; 200 with step 5 gives 205, applied only if it does not
        // exceed the end range.
        double height_km = FC.StringToDouble(tfHeight.getText()) +
                           data.getPreface().getUniPreface().getRangeStep(U_km.get());
        if (height_km <= ((FreqGroupHeader)data.getGroupHeader()).getEndRange(U_km.get()))
        {
            tfHeight.setText(convertDistToStr(height_km));
            tfHeight_actionPerformed(null);
        }
    }

    protected void lastHeight()
    {
        // Writes the end range as text and applies it through the Enter path.
        tfHeight.setText(convertDistToStr(((FreqGroupHeader)data.getGroupHeader()).getEndRange(U_km.get())));
        tfHeight_actionPerformed(null);
    }

    /**
     * Choose the best height automatically
     */
    protected void chooseTheBestHeight()
    {
        if (data == null) return;
        // Also checked here because optionsChanged and btnPol_actionPerformed call this only after
        // their own check, while the guard keeps any other caller from overriding a manual height.
        if (!ckbAutoHeight.isSelected()) return;
        int numberOfAntennas = data.getNumberOfAntennas();
        // The waterfall antenna option is 1-based, so 1 is subtracted; too large an index is
        // clamped to the last antenna, e.g. option 6 with 4 antennas gives index 3.
        int antNo = cp.getClnCP().getDOPOptions().getWaterFallAntenna() - 1;
        if (antNo >= numberOfAntennas-1) antNo = numberOfAntennas - 1;
        // The best-echo search needs the data to be a DopplerFreqData.
        DopplerFreqData dopplerData = (DopplerFreqData)data;
        int polInd;
        // Polarization index 1 is used only when polarization 1 isn't preferred and the data holds
        // more than one polarization; otherwise index 0.
        if (image.getPrefPolarization() != 1 &&
        data.getNumberOfPolarizations() != 1)
        {
            polInd = 1;
        }
        else polInd = 0;
        // Searches the full range index span, from 0 to the number of ranges minus 1.
        int heightIndex = dopplerData.findRangeIndexOfBestEcho(
                0, data.getNumberOfRanges()-1, polInd, antNo);
        double height_km = ((FreqGroupHeader)data.getGroupHeader()).getRangeByIndex(heightIndex, U_km.get());
        tfHeight.setText(convertDistToStr(height_km));
        // Sets the image height directly, skipping the range check in tfHeight_focusLost, since
        // the height comes from a range index of the data itself.
        image.setHeight(height_km);
    }


    /**
     * Key callbacks are left empty; Enter handling is wired on the buttons in jbInit.
     */
    public void keyTyped(KeyEvent e) {}
    public void keyPressed(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}


    protected void finalize() throws Throwable
    {
        // The debug message appears only for this exact class, not for subclasses.
        if (DebugParam.debug && getClass().getName().equals(GeneralDopplerDataPanel.class.getName()))
        {
            Util.showMsg(getClass().getName()+" --> GC");
        }
        super.finalize();
    }

}
