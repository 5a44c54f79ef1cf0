/*
 * Shows the characteristics ticked in the main frame's table for every record of the sources list,
 * both as a monospaced text table and as a graph drawn by a GraphCanvas. reload drives the work:
 * getData reads each record and fills the canvas's vListOfSelected, times and selectedValues while
 * writing the text, initTimeZoom then fits the date range and gap to those times, and the canvas
 * repaints. The range fields, the Ne toggle and the date panel hold the graph limits in this
 * frame, and ranges_focusLost clamps them. The text options are copied into the main frame's chars
 * flags, and getData reads them back from there.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.CONST;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.CommonConst;
import General.DateRangePanel;
import General.FC;
import General.MessageWindow;
import General.PrintImage;
import General.SaveImage;
import General.Statistic;
import General.TimeScale;
import General.WaitWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Text and graphic output of the characteristics selected in the main frame's table, for all
 * loaded records: a text table (with optional C-score, Q/D letters, statistics and station
 * header) and a time graph. Subclasses take the values from the DIDB or show other data.
 */
public class TXToutFrame extends JFrame
{
    /**
     * The frequency limits are in MHz. With Ne on, toShownUnit converts them to densities before
     * they are used as clamps.
     */
    static final double ABSOLUTE_MINIMUM_FREQ = 0.1;
    static final double ABSOLUTE_MAXIMUM_FREQ = 39.0;

    /**
     * The main frame supplies the table selection, the text option flags, the text save path and
     * the base file name for output.
     */
    SAOX_Frame mf;
    /**
     * getData moves this list to each record in turn and afterwards reads back the record that was
     * current before.
     */
    SourcesList sl;
    protected String title;
    protected GraphCanvas canvas;
    PrintImage printImage;

    /** the scaler whose scalings are read, when useSelectedScaler is set; else the best one */
    int scalerID = -1;
    /**
     * This flag is passed to every readRecord call in getData, together with scalerID.
     */
    boolean useSelectedScaler = false;

    /** the frequency range in the unit shown: MHz, or electron density when getUseN is set */
    double minFreq = ABSOLUTE_MINIMUM_FREQ, maxFreq = 18.0;
    /**
     * The height range in km has no absolute bounds, unlike the frequency range. The only rule is
     * that the maximum is never below the minimum.
     */
    double minHeight = 50.0, maxHeight = 1000.0;
    /** records further apart than this, in minutes, are not joined in the graph */
    double fillInterval = 60.0;
    /** 2 when the height axis shows amplitudes, else heights */
    int btnProfileSelected = 0;

    JTabbedPane tpPresentation = new JTabbedPane();
    JPanel pnlTextPresentation = new JPanel(new BorderLayout());
    JPanel pnlTextControl = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JScrollPane spTextPresentation = new JScrollPane();
    JTextArea taTextPresentation = new JTextArea();
    JButton btnSaveAs = new JButton();
    JCheckBox ckbFromListOnly = new JCheckBox();
    JCheckBox ckbShowEmpty = new JCheckBox();
    JCheckBox ckbShowCScore = new JCheckBox();
    JCheckBox ckbShowQD = new JCheckBox();
    JCheckBox ckbShowStatistics = new JCheckBox();
    JCheckBox ckbShowHeader = new JCheckBox();

    JPanel pnlGraphicPresentation = new JPanel(new BorderLayout());
    JPanel pnlForGraphCanvas = new JPanel(new BorderLayout());
    JPanel pnlGraphicControl = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel pnlFreqRange = new JPanel();
    JTextField tfMinFreq = new JTextField(4);
    JTextField tfMaxFreq = new JTextField(4);
    JToggleButton tbUseN = new JToggleButton();
    JPanel pnlHeightRange = new JPanel();
    JTextField tfMinHeight = new JTextField(4);
    JTextField tfMaxHeight = new JTextField(4);
    JPanel pnlProfileAndStep = new JPanel();
    JTextField tfStep = new JTextField(4);
    /**
     * The Peak control lives in this panel, and the constructor hides the panel.
     */
    JPanel pnlContourControl = new JPanel();
    JToggleButton tbShowPeak = new JToggleButton();
    JToggleButton tbPolygon = new JToggleButton();
    DateRangePanel dateRangePanel = new DateRangePanel(null, null, true, true);
    JButton btnReload = new JButton();
    JButton btnPrint = new JButton();
    JButton btnSaveImage = new JButton();
    /**
     * The menu is shown only by the plain right click handled in canvas_mouseClicked.
     */
    JPopupMenu popupMenu = new JPopupMenu();
    JCheckBoxMenuItem miCkbPrinterColor = new JCheckBoxMenuItem();

    /**
     * This constructor lays out nothing and leaves mf, sl and canvas null. Whoever uses it must
     * set these up before any handler runs.
     */
    public TXToutFrame()
    {
    }

    /**
     * jbInit runs before the canvas is created, so the listeners it installs that touch canvas
     * must not fire until the constructor has finished.
     */
    public TXToutFrame(SAOX_Frame mf, String title)
    {
        this.mf = mf;
        this.sl = mf.SL;
        this.title = title;
        jbInit();
        canvas = new GraphCanvas(this, sl);
        canvas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                canvas_mouseClicked(e);
            }
        });
        canvas.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                canvas_mouseMoved(e);
            }
        });
        pnlForGraphCanvas.add(canvas, BorderLayout.CENTER);
        initFrameSizePosition();
        pnlContourControl.setVisible(false);
        // getData copies five of the six text flags from mf into their boxes but not this one.
        // While the box is hidden, each text option change writes its unchanged state into
        // mf.charsFromListOnly.
        ckbFromListOnly.setVisible(false);
    }

    protected void jbInit()
    {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(title);
        setSize(new Dimension(900, 700));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tpPresentation, BorderLayout.CENTER);

        // A fixed-width font is needed so that the columns padded by FC.padLeft line up.
        taTextPresentation.setFont(new Font("Monospaced", Font.PLAIN, 12));
        taTextPresentation.setEditable(false);
        spTextPresentation.getViewport().add(taTextPresentation);
        spTextPresentation.getVerticalScrollBar().setUnitIncrement(10);
        btnSaveAs.setText("Save As ...");
        btnSaveAs.setToolTipText("Save the text to a file");
        btnSaveAs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSaveAs_actionPerformed(e);
            }
        });
        ckbFromListOnly.setText("Loaded records only");
        ckbShowEmpty.setText("Empty lines");
        ckbShowCScore.setText("C-score");
        ckbShowQD.setText("Q/D letters");
        ckbShowStatistics.setText("Statistics");
        ckbShowHeader.setText("Header");
        // One listener is shared by all six boxes. Any change copies all six states into mf and
        // rereads every record.
        ActionListener textOptionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textOptions_actionPerformed(e);
            }
        };
        pnlTextControl.add(btnSaveAs);
        JCheckBox[] textOptions = {ckbFromListOnly, ckbShowEmpty, ckbShowCScore, ckbShowQD, ckbShowStatistics, ckbShowHeader};
        for (int i = 0; i < textOptions.length; i++)
        {
            textOptions[i].addActionListener(textOptionListener);
            pnlTextControl.add(textOptions[i]);
        }
        pnlTextPresentation.add(pnlTextControl, BorderLayout.NORTH);
        pnlTextPresentation.add(spTextPresentation, BorderLayout.CENTER);
        tpPresentation.addTab("Text", pnlTextPresentation);

        // Pressing Enter in a field applies the ranges and repaints. Losing focus only applies
        // them, so the graph changes at its next repaint.
        ActionListener rangeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ranges_focusLost(null);
                canvas.repaint();
            }
        };
        FocusAdapter rangeFocusListener = new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                ranges_focusLost(e);
            }
        };
        JTextField[] rangeFields = {tfMinFreq, tfMaxFreq, tfMinHeight, tfMaxHeight, tfStep};
        for (int i = 0; i < rangeFields.length; i++)
        {
            rangeFields[i].addActionListener(rangeListener);
            rangeFields[i].addFocusListener(rangeFocusListener);
        }
        pnlFreqRange.setBorder(BorderFactory.createTitledBorder("Frequency [MHz]"));
        pnlFreqRange.add(tfMinFreq);
        pnlFreqRange.add(tfMaxFreq);
        tbUseN.setText("Ne");
        tbUseN.setToolTipText("Show plasma frequencies as electron density");
        tbUseN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tbUseN_actionPerformed(e);
            }
        });
        pnlFreqRange.add(tbUseN);
        pnlHeightRange.setBorder(BorderFactory.createTitledBorder("Height [km]"));
        pnlHeightRange.add(tfMinHeight);
        pnlHeightRange.add(tfMaxHeight);
        pnlProfileAndStep.setBorder(BorderFactory.createTitledBorder("Gap [min]"));
        pnlProfileAndStep.add(tfStep);
        tbShowPeak.setText("Peak");
        tbShowPeak.setToolTipText("Show the F layer peak height");
        tbShowPeak.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tbShowPeak_actionPerformed(e);
            }
        });
        pnlContourControl.add(tbShowPeak);
        // The panel's own checkOK runs on the chosen dates before the canvas redraws with them.
        dateRangePanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dateRangePanel.checkOK();
                canvas.repaint();
            }
        });
        btnReload.setText("Reload");
        btnReload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reload();
            }
        });
        btnPrint.setText("Print");
        btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnPrint_actionPerformed(e);
            }
        });
        btnSaveImage.setText("Pic");
        btnSaveImage.setToolTipText("Save image to file in raster(PNG/GIF) or vector(EPS) form");
        btnSaveImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSaveImage_actionPerformed(e);
            }
        });
        pnlGraphicControl.add(pnlFreqRange);
        pnlGraphicControl.add(pnlHeightRange);
        pnlGraphicControl.add(pnlProfileAndStep);
        pnlGraphicControl.add(pnlContourControl);
        pnlGraphicControl.add(dateRangePanel);
        pnlGraphicControl.add(btnReload);
        pnlGraphicControl.add(btnPrint);
        pnlGraphicControl.add(btnSaveImage);
        pnlGraphicPresentation.add(pnlForGraphCanvas, BorderLayout.CENTER);
        pnlGraphicPresentation.add(pnlGraphicControl, BorderLayout.SOUTH);
        tpPresentation.addTab("Graphic", pnlGraphicPresentation);

        miCkbPrinterColor.setText("Printer Color Scheme");
        miCkbPrinterColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                canvas.setScreenPaint();
            }
        });
        popupMenu.add(miCkbPrinterColor);
        // This call runs while canvas is still null. That is fine because neither this method nor
        // ranges_focusLost touches canvas. It passes the texts "0.1", "18.0", "50.0" and "1000.0".
        setAllGraphParameters(false, "" + minFreq, "" + maxFreq, "" + minHeight, "" + maxHeight);
    }

    protected void initFrameSizePosition()
    {
        Graph.Draw.centerPosition(this);
    }

    /**
     * Sets the graph ranges from their texts, each clamped as the range fields are.
     */
    public void setAllGraphParameters(boolean useN, String minFreq, String maxFreq, String minHeight, String maxHeight)
    {
        // setSelected does not fire the toggle's action listener, so no unit conversion happens
        // here. The frequency texts passed in must already be in the unit chosen by useN.
        tbUseN.setSelected(useN);
        tfMinFreq.setText(minFreq);
        tfMaxFreq.setText(maxFreq);
        tfMinHeight.setText(minHeight);
        tfMaxHeight.setText(maxHeight);
        // The current gap is written back so that ranges_focusLost reads it unchanged.
        tfStep.setText("" + (int)fillInterval);
        ranges_focusLost(null);
    }

    /**
     * Reads the range fields. Frequencies are kept within 0.1..39 MHz (or the densities of these
     * with Ne), a maximum below its minimum is raised to it, and the gap is at least one minute;
     * the fields show the values taken.
     */
    void ranges_focusLost(FocusEvent e)
    {
        // Example with Ne off: the bounds are 0.1 and 39. A minimum of 50 becomes 39, and then the
        // maximum becomes 39 whatever was typed. A maximum of 5 typed with a minimum of 10 is
        // raised to 10.
        double absoluteMinimum = toShownUnit(ABSOLUTE_MINIMUM_FREQ), absoluteMaximum = toShownUnit(ABSOLUTE_MAXIMUM_FREQ);
        minFreq = Math.max(absoluteMinimum, Math.min(absoluteMaximum, FC.StringToDouble(tfMinFreq.getText())));
        maxFreq = Math.max(minFreq, Math.min(absoluteMaximum, FC.StringToDouble(tfMaxFreq.getText())));
        minHeight = FC.StringToDouble(tfMinHeight.getText());
        maxHeight = Math.max(minHeight, FC.StringToDouble(tfMaxHeight.getText()));
        // A gap below one becomes 1. A fractional gap is kept inside, but the field shows it
        // truncated. For example, 2.7 stays 2.7 in fillInterval and is shown as "2", so the next
        // read gives 2.
        fillInterval = Math.max(1, FC.StringToDouble(tfStep.getText()));
        // The DoubleToString results are padded to a fixed width, so they are trimmed before going
        // into the small fields.
        tfMinFreq.setText(freq2String(minFreq).trim());
        tfMaxFreq.setText(freq2String(maxFreq).trim());
        tfMinHeight.setText(height2String(minHeight).trim());
        tfMaxHeight.setText(height2String(maxHeight).trim());
        tfStep.setText("" + (int)fillInterval);
    }

    /**
     * True when frequencies are shown as electron densities.
     */
    public boolean getUseN()
    {
        return tbUseN.isSelected();
    }

    /** A frequency in MHz in the unit shown. */
    private double toShownUnit(double freq)
    {
        // The conversion goes one way only, from MHz to density. tbUseN_actionPerformed converts
        // back when the toggle is turned off.
        return getUseN() ? CONST.freq2Concentration(freq) : freq;
    }

    /** A value of the frequency range, in the unit shown. */
    public String freq2String(double freq)
    {
        // Densities are shown as whole numbers 10 wide, and MHz with two decimals 6 wide.
        if (getUseN()) return FC.DoubleToString(freq, 10, 0);
        return FC.DoubleToString(freq, 6, 2);
    }

    public String height2String(double height)
    {
        return FC.DoubleToString(height, 7, 1);
    }

    /** The range is kept in the unit shown, so it is converted when the unit changes. */
    void tbUseN_actionPerformed(ActionEvent e)
    {
        // The stored range is converted in place, so the graph keeps the same plasma frequencies
        // in the new unit. The values are not clamped again here.
        minFreq = getUseN() ? CONST.freq2Concentration(minFreq) : CONST.concentraion2Freq(minFreq);
        maxFreq = getUseN() ? CONST.freq2Concentration(maxFreq) : CONST.concentraion2Freq(maxFreq);
        tfMinFreq.setText(freq2String(minFreq).trim());
        tfMaxFreq.setText(freq2String(maxFreq).trim());
        canvas.repaint();
    }

    void tbShowPeak_actionPerformed(ActionEvent e)
    {
        // The null check guards against the canvas not existing yet.
        if (canvas != null) canvas.repaint();
    }

    void canvas_mouseMoved(MouseEvent e)
    {
        canvas.mouseMoved(e);
    }

    void canvas_mouseClicked(MouseEvent e)
    {
        // Only a plain right click opens the menu.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK)
            popupMenu.show(canvas, e.getX(), e.getY());
        else
            canvas.mouseClicked(e);
    }

    /**
     * Takes the text options from their boxes into the main frame and rereads the data.
     */
    void textOptions_actionPerformed(ActionEvent e)
    {
        mf.charsFromListOnly = ckbFromListOnly.isSelected();
        mf.charsShowEmpty = ckbShowEmpty.isSelected();
        mf.charsShowCScore = ckbShowCScore.isSelected();
        mf.charsShowQDletters = ckbShowQD.isSelected();
        mf.charsShowStatistics = ckbShowStatistics.isSelected();
        mf.charsShowHeader = ckbShowHeader.isSelected();
        reload();
    }

    public void reload()
    {
        // getData must come first, because initTimeZoom reads the times it fills.
        getData();
        initTimeZoom();
        canvas.repaint();
    }

    /**
     * Sets the shown time range to the records read, and the gap to one more than the mean
     * spacing of the records.
     */
    public void initTimeZoom()
    {
        // When no records were read, the date range and the gap stay as they were.
        if (canvas.times == null || canvas.times.length == 0) return;
        double start = canvas.times[0].getTimeInMinutes();
        double period = canvas.times[canvas.times.length - 1].getTimeInMinutes() - start;
        // Example: records at 0, 30 and 60 minutes give a period of 60 and a mean spacing of 30,
        // so the gap becomes 31 and the end becomes start + 91. With a single record the old gap
        // is kept.
        if (canvas.times.length > 1)
            fillInterval = Math.round(period / (canvas.times.length - 1.0)) + 1;
        tfStep.setText("" + (int)fillInterval);
        dateRangePanel.setStart(new TimeScale(start));
        dateRangePanel.setEnd(new TimeScale(start + period + fillInterval));
        dateRangePanel.checkOK();
    }

    /**
     * Reads the selected characteristics of every loaded record from its scaling.
     */
    public void getData()
    {
        ckbShowEmpty.setSelected(mf.charsShowEmpty);
        ckbShowCScore.setSelected(mf.charsShowCScore);
        ckbShowQD.setSelected(mf.charsShowQDletters);
        ckbShowStatistics.setSelected(mf.charsShowStatistics);
        ckbShowHeader.setSelected(mf.charsShowHeader);

        // The list is emptied or created, and then refilled in table row order, which sets the
        // column order of the text and the order of selectedValues.
        if (canvas.vListOfSelected != null)
            canvas.vListOfSelected.removeAllElements();
        else
            canvas.vListOfSelected = new Vector<Integer>();
        for (int row = 0; row < mf.vCharacteristics.size(); row++)
            if (mf.isCharacteristicSelected(row))
                canvas.vListOfSelected.addElement(mf.getCharacteristicIndex(row));
        // With nothing selected the text is cleared, but times and selectedValues keep their
        // previous contents. The following initTimeZoom and repaint use those old contents.
        if (canvas.vListOfSelected.size() == 0)
        {
            new MessageWindow(this, "Warning", true, "No characteristics were selected from the table.\nUse check boxes in the column 'Show'").setVisible(true);
            taTextPresentation.setText("");
            return;
        }
        // The current record and scaler are saved here so that the scan can restore them at the
        // end.
        int count = sl.totalRecords();
        int currentRecord = sl.currentRecord;
        int currentScalerID = sl.getCurrentScalerID();
        // The WaitWindow is disposed in finally, so it closes even when a read throws.
        WaitWindow f = new WaitWindow(mf, "Reading Characteristics ...");
        try
        {
            f.setVisible(true);
            taTextPresentation.setText("");
            if (mf.charsShowHeader && count > 0)
            {
                // Record 0 is read with the chosen scaler so that the station location is loaded
                // before the header is printed.
                sl.readRecord(0, 1, scalerID, useSelectedScaler);
                taTextPresentation.append(sl.SC.DP.station.getLoc().name + "\n" + sl.SC.DP.station.getLoc().ursi + "\n"
                    + "Geographic latitude  " + FC.DoubleToString(sl.SC.DP.station.getLoc().lat, 6, 1)
                    + "\nGeographic longitude " + FC.DoubleToString(sl.SC.DP.station.getLoc().lon, 6, 1) + "\n\n");
            }
            // A width of 4 leaves room for a space and two Q/D letters after each value. A width
            // of 1 gives a single separating space.
            int width = mf.charsShowQDletters ? 4 : 1;
            // The header row starts with the time format string itself, so its length matches the
            // time column of the rows. calcStatistics pads its labels to the same length.
            String tmpStr = OptionFrame.timeFormat;
            // " C-score" is 8 characters wide, which matches the padLeft width of 8 used for the
            // scores in the rows.
            if (mf.charsShowCScore) tmpStr += " C-score";
            for (int k = 0; k < canvas.vListOfSelected.size(); k++)
            {
                int iParam = canvas.vListOfSelected.get(k).intValue();
                tmpStr += FC.padLeft(CH.NAME[iParam], CH.FORMAT[iParam][0] + width);
            }
            taTextPresentation.append(tmpStr + "\n\n");
            // Both arrays are sized for every record, and each slot is filled even when the text
            // line for it is left out.
            canvas.times = new TimeScale[count];
            canvas.selectedValues = new double[canvas.vListOfSelected.size()][count];
            for (int i = 0; i < count; i++)
            {
                f.setProgressBarValue((double)i / count);
                sl.readRecord(i, 1, scalerID, useSelectedScaler);
                canvas.times[i] = sl.getRecordTime(i);
                tmpStr = canvas.times[i].toFormatUT(OptionFrame.timeFormat);
                boolean empty = true;
                if (mf.charsShowCScore)
                {
                    // A score of -1 means none. It is shown as dashes and does not make the line
                    // count as non-empty.
                    if (sl.SC.getConfidenceScore() != -1)
                    {
                        tmpStr += FC.padLeft("" + sl.SC.getConfidenceScore(), 8);
                        empty = false;
                    }
                    else
                        tmpStr += "     ---";
                }
                for (int k = 0; k < canvas.vListOfSelected.size(); k++)
                {
                    int iParam = canvas.vListOfSelected.get(k).intValue();
                    double value = sl.SC.get(iParam);
                    // The raw value is stored even when it marks a value that was not scaled, so
                    // that calcStatistics can filter it out again.
                    canvas.selectedValues[k][i] = value;
                    String s;
                    if (value >= Scalings.no_value(iParam))
                        s = mf.charsShowQDletters ? "--- --" : "---";
                    else
                    {
                        s = FC.DoubleToString(value, CH.FORMAT[iParam][0], CH.FORMAT[iParam][1]);
                        if (mf.charsShowQDletters)
                            s += " " + letter(sl.SC.qual_letter, iParam) + letter(sl.SC.desc_letter, iParam);
                        empty = false;
                    }
                    tmpStr += FC.padLeft(s, CH.FORMAT[iParam][0] + width);
                }
                // A line is written when it has a value or a score, or when empty lines are
                // wanted.
                if (mf.charsShowEmpty || !empty)
                    taTextPresentation.append(tmpStr + "\n");
            }
            if (mf.charsShowStatistics)
                taTextPresentation.append("\n" + calcStatistics(sl, canvas, mf.charsShowQDletters));
            // The record current before the scan is read back for the other frames.
            if (currentRecord >= 0)
                sl.readRecord(currentRecord, 0, currentScalerID, false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            f.dispose();
        }
    }

    /**
     * A null string or an index past its end gives a space.
     */
    private static char letter(String letters, int i)
    {
        return (letters != null && i < letters.length()) ? letters.charAt(i) : ' ';
    }

    /**
     * Number of values, minimum, maximum, mean and standard deviation of each characteristic shown,
     * leaving out the values not scaled.
     */
    static String calcStatistics(SourcesList sl, GraphCanvas canvas, boolean showQDletters)
    {
        int width = showQDletters ? 4 : 1;
        String[] names = {"Count", "Min", "Max", "Mean", "StdDev"};
        String[] lines = new String[names.length];
        for (int n = 0; n < names.length; n++)
            lines[n] = FC.padRight(names[n], OptionFrame.timeFormat.length());
        for (int k = 0; k < canvas.vListOfSelected.size(); k++)
        {
            int iParam = canvas.vListOfSelected.get(k).intValue();
            int w = CH.FORMAT[iParam][0], d = CH.FORMAT[iParam][1];
            int count = 0;
            double[] values = canvas.selectedValues[k];
            // The scaled values are packed to the front of scaled, and count says how many there
            // are. Example: 3.1, not scaled, 4.5 gives [3.1, 4.5] and count 2, so the mean is 3.8.
            double[] scaled = new double[values.length];
            for (int i = 0; i < values.length; i++)
                if (values[i] < Scalings.no_value(iParam)) scaled[count++] = values[i];
            lines[0] += FC.padLeft("" + count, w + width);
            // When a column has no scaled value, its Count is 0 and the other four rows show
            // dashes.
            if (count == 0)
            {
                for (int n = 1; n < names.length; n++) lines[n] += FC.padLeft("---", w + width);
                continue;
            }
            double mean = Statistic.mean(scaled, count);
            lines[1] += FC.padLeft(FC.DoubleToString(Statistic.min(scaled, count), w, d), w + width);
            lines[2] += FC.padLeft(FC.DoubleToString(Statistic.max(scaled, count), w, d), w + width);
            lines[3] += FC.padLeft(FC.DoubleToString(mean, w, d), w + width);
            lines[4] += FC.padLeft(FC.DoubleToString(Statistic.deviation(scaled, 0, count, mean), w, d), w + width);
        }
        String result = "";
        for (int n = 0; n < lines.length; n++) result += lines[n] + "\n";
        return result;
    }

    void btnSaveAs_actionPerformed(ActionEvent e)
    {
        // The first save starts in the user directory. Later saves start in the directory last
        // chosen, which is remembered in mf.
        if (mf.txtoutPath == null) mf.txtoutPath = CommonConst.getUserDir() + File.separator;
        FileDialog fd = new FileDialog(this, "Save text", FileDialog.SAVE);
        fd.setDirectory(mf.txtoutPath);
        fd.setFile(mf.createFileNameOfAll() + ".TXT");
        fd.setVisible(true);
        // A cancelled dialog leaves the directory or the file null, and nothing is written.
        if (fd.getDirectory() == null || fd.getFile() == null) return;
        mf.txtoutPath = fd.getDirectory();
        try
        {
            // FileWriter writes in the platform's default charset.
            FileWriter fout = new FileWriter(new File(mf.txtoutPath, fd.getFile()));
            try
            {
                taTextPresentation.write(fout);
            }
            finally
            {
                fout.close();
            }
        }
        catch (IOException ex)
        {
            new MessageWindow(this, "Error writing " + fd.getFile() + ": " + ex.getMessage()).setVisible(true);
        }
    }

    void btnPrint_actionPerformed(ActionEvent e)
    {
        // Only one print window at a time.
        if (printImage == null || printImage.isFinished())
            printImage = new PrintImage(this, canvas);
        else
            new MessageWindow(this, "Please switch to the Print window").setVisible(true);
    }

    void btnSaveImage_actionPerformed(ActionEvent e)
    {
        Framework.SavePictureOptions options = OptionFrame.savePictureOptions;
        boolean presentation = options.getPresentationQualityEnable();
        // The screen quality is saved here and restored after the export, which may switch to
        // presentation quality.
        boolean prevDisplayQuality = canvas.getDisplayQuality();
        canvas.setDisplayQuality(presentation);
        Dimension dim = options.getUseFixedPictureSizeForOutputEnable()
            ? new Dimension(options.getPictureWidth(), options.getPictureHeight()) : canvas.getSize();
        // The file name takes up to the first three characters of the title. For example, a title
        // "Characteristics" with format png gives name_Cha.png.
        String tag = title.length() > 3 ? title.substring(0, 3) : title;
        SaveImage saveImage = new SaveImage(this,
            mf.createFileNameOfAll() + "_" + tag + "." + options.getPictureFormat(),
            options.getPicturePath().get(), dim, presentation);
        saveImage.save(canvas, options.getXScale(), options.getYScale());
        // The picture path is remembered only when the save reports one.
        if (saveImage.getPath() != null)
            options.setPicturePath(saveImage.getPath());
        canvas.setDisplayQuality(prevDisplayQuality);
    }
}
