/*
 * Draws one look of multi-antenna receiver data as bar plots, with two columns per antenna showing
 * either Re/Im or magnitude/phase, over range gates or over a frequency window. It also follows
 * the mouse with XOR crosshair lines and a box of instant values. setData takes range, sampling
 * and gain parameters from the data's preface and derives the height, frequency and amplitude
 * windows; each zoom setter reruns the same clamp chain and flags a representation change.
 * paintComponent refreshes font metrics and calls prepareForPaint, which lays out the upper header
 * box and the per-antenna FrameGraphs. drawIt then paints the header and bars and restores the
 * crosshairs. The axes are cached and rebuilt only when needRecalculateFrameGraphs sees a change
 * in size, data shape, amplitude scale or representation; the paint mode, play-mode buffering and
 * the xShiftToZero offset decide where the drawing lands.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.C;
import General.DebugParam;
import General.ExtMath;
import General.FC;
import General.GraphConstants;
import General.LogoAdjuster;
import General.LogoOptions;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_ms;
import General.Quantities.U_s;
import General.Quantities.Units;
import General.R2;
import General.TimeScale;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.NumericAxis;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.HkData.ESCConfigConst;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.FD_GroupFrequency;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditor;
import IxreDor.UnitsConverter;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/**
 * Most setters, mouseMoved and paintComponent are synchronized on the instance, so those setters
 * cannot change zoom windows, domain or representation while a paint or a mouse trace is reading
 * them; setRepaintAll, amplitudeScaleChanged and changePresentation only raise flags and are not
 * synchronized.
 */
public class LookDataImage extends AbstractDataImage {

    /**
     * Values for setRepresentationType: RE_IM plots the even column of each pair on the left and
     * the odd column on the right; MAG_PH plots the magnitude of the pair on the left and its
     * phase in degrees on the right.
     */
    public static final int REPRESENTATION_RE_IM = 0;
    public static final int REPRESENTATION_MAG_PH = 1;


    /**
     * First of the fine frequency units from Const; both first header strings print the applied
     * frequency in these units, and the full header also prints their bracketed name.
     */
    private static final Units<?> FREQ_HUMAN_UNITS = Const.getFreqHumanFineUnits()[0];
    /**
     * Text width of the largest programmable frequency plus 2; every header frequency is padded to
     * this width, so the fields after it keep their place on screen from look to look.
     */
    private static final int MAX_STR_FREQ_WIDTH = ProgramEditor.getAsText((int )Const.getMaxFreq(FD_GroupFrequency.desc.getExtUnits()),
            FD_GroupFrequency.desc, FREQ_HUMAN_UNITS).length() + 2;
    private static final boolean POLARIZATION_ENABLED = Const.getPolarizationEnabled();
    private static final boolean AUTOGAIN_TECHNIQUE_ENABLED = Const.getAutogainTechniqueEnabled();
    /**
     * Digitizing frequency in kHz; its half, with both signs, gives the default frequency zoom
     * window before any data arrives.
     */
    private static final double SAMPLING_FREQ_KHZ = Const.getDigitizingFrequency(U_kHz.get());
    /**
     * Receiver card from the Const configuration; commonInstrumentParams shows a gain symbol only
     * when this is non-null and reports an amplifier for the preface's receiver revision.
     */
    private static final ESCConfigConst.Card RECEIVER = Const.getCP().getReceiverCard();

    private static final String SATURATION_MSG = "A/DC SATURATION";

    /**
     * Only this antenna's FrameGraph is built from scratch; layoutPlots clones it for the other
     * antennas and moves each clone down by whole plot heights.
     */
    private static final int BASE_ANTENNA = 0;

    /**
     * Screen mode shifts drawing right by the width of the upper-left component; print and image
     * modes draw from x = 0 and count as foreign modes, in which crosshairs are not drawn.
     */
    public static final int PAINT_MODE_SCREEN = 0;
    public static final int PAINT_MODE_PRINT = 1;
    public static final int PAINT_MODE_IMAGE = 2;
    public static final int PAINT_MODE_UNDEF = -1;

    //  fonts
    private static final Font COURIER_11P_FONT = new Font("Courier", Font.PLAIN, 11);
    private static final Font COURIER_12B_FONT = new Font("Courier", Font.BOLD, 12);
    private static final Font COURIER_13B_FONT = new Font("Courier", Font.BOLD, 13);
    private static final Font COURIER_12I_FONT = new Font("Courier", Font.ITALIC, 12);

    /**
     * Header fonts are one point larger than the basic and small graph fonts; drawHeader tries the
     * basic one first and falls back to the small one when the line is too wide.
     */
    private static final Font BASIC_MONOSPACED_FONT = new Font("Courier", Font.PLAIN, GraphConstants.BASIC_FONT.getSize() + 2);
    private static final Font SMALL_MONOSPACED_FONT = new Font("Courier", Font.PLAIN, GraphConstants.SMALL_FONT.getSize() + 2);

    private static final Color LABEL_COLOR = new Color(10, 200, 150);
    private static final Color OVERFLOW_BG_COLOR = new Color(236, 120, 15);

    private static final boolean USE_OVERFLOW_BG_COLOR = false;

    /**
     * Margins in pixels between the component edge and the outer frame; doLayoutBoxes adds box
     * sizes to them to find where the plot content starts.
     */
    private static final int upperInset = 6;
    private static final int leftInset = 6;
    private static final int downInset = 6;
    private static final int rightInset = 6;
    /**
     * Logo position and reserved space; when showLogo is set, UpperBox.calcLayout keeps the header
     * text to the right of logoX + logoSpaceWidth, for example 8 + 74 = 82 pixels.
     */
    private static final int logoX = 8;
    private static final int logoY = 8;
    private static final int logoSpaceWidth = 74;
    private static final int logoSpaceHeight = 39;

    /**
     * Light and dark logo images read from classpath resources when the class loads;
     * prepareForPaint passes both to the LogoAdjuster, together with the reserved logo space.
     */
    public static final ImageIcon builtinLogoIcon_w;
    static {
        builtinLogoIcon_w = new ImageIcon(C.class.getResource("/Images/digiLogo.gif"));
    }
    public static final ImageIcon builtinLogoIcon_b;
    static {
        builtinLogoIcon_b = new ImageIcon(C.class.getResource("/Images/digiLogo_b.gif"));
    }

    private static final boolean showTitle = true;
    private static final boolean showLocalTime = false;
    private static final boolean showInstantValues = true;
    private static final boolean showCrossHairHeightLine = true;
    private static final boolean showCrossHairValueLine = true;
    private static final boolean screenColors = false;
    private static final boolean showInteriorPlotAnnot = true;
    private static final boolean foregroundInteriorPlotAnnot = false;
    /**
     * Column labels of the upper box; paintComponent puts them after a station-name column at
     * least 14 characters wide to build the first line of headerLines.
     */
    private static final String headerAnnot = "YYYY DATE  DDD HHMMSS.SSS AXN PPS IG PRN";

    /**
     * localtimeID is passed to TimeScale.convertUT2Local; the length of localtimeName can widen
     * the station-name column past 14 characters.
     */
    private static int localtimeID = 2;
    private static String localtimeName = "";


    /**
     * In screen mode its width becomes xShiftToZero, and its height pushes the instant-value box
     * down so the two do not overlap.
     */
    private Dimension upperLeftComponentDim = new Dimension(0, 0);
    /**
     * Each screen drawing path translates by this amount, and mouse positions are shifted by it,
     * so that graph coordinates start at zero.
     */
    private int xShiftToZero; //offset of axis OX to zero display screen case
    private boolean showLogo;

    private boolean freqDomainShow;
    private boolean domainChangePending;
    /**
     * One row per antenna, with two interleaved columns per range gate, [2k] and [2k + 1]; range 5
     * uses columns 10 and 11. setTrueDomain fills it with either time-domain or frequency-domain
     * values.
     */
    private double[][] re_im; //value matrix for display.

    /**
     * When this flag changes, setShowAmpInLinearScaleEnabled converts the remembered crosshair
     * value, so the line stays on the same level in the new scale.
     */
    private boolean showAmpInLinearScale = true; //show amplitude values in linear scale

    /**
     * Read from Const only when the autogain technique is enabled; getRxGain_dB combines them with
     * the data's attenuation for the true-gain header text.
     */
    private int maxProgrammableRxGain_dB;
    private int nonProgrammableRxGain_dB;
    private boolean showTrueRxGain;
    private boolean showPhaseDiff;

    /**
     * The desired values are user requests; the zoom values are those requests clamped to the
     * measured span; minHeight and maxHeight are the window the axes actually use, which is the
     * zoom window when zoomHeight is on and the measured span otherwise.
     */
    private boolean zoomHeight;
    private double desiredZoomMinHeight = 0.0; //km
    private double desiredZoomMaxHeight = 200.0; //km
    private double zoomMinHeight; //km
    private double zoomMaxHeight; //km
    private double measMinHeight; //km
    private double measMaxHeight; //km
    private double minHeight; //km
    private double maxHeight; //km
    private Units<?> heightRepresentationUnits = U_km.get();
    private int heightRepresentationDecimals = 1;

    /**
     * Same three-level scheme as the heights, in kHz; minHeightForFreq and maxHeightForFreq map
     * the chosen frequency window onto the height scale, because frequency bars are placed with
     * the same index-to-height mapping as range gates.
     */
    private boolean zoomFreq = false;
    private double desiredZoomMinFreq = -(SAMPLING_FREQ_KHZ / 2); //kHz
    private double desiredZoomMaxFreq = SAMPLING_FREQ_KHZ / 2; //kHz
    private double zoomMinFreq;
    private double zoomMaxFreq;
    private double measMinFreq;
    private double measMaxFreq;
    private double minFreq;
    private double maxFreq;
    private double minHeightForFreq;
    private double maxHeightForFreq;
    private Units<?> freqRepresentationUnits = U_kHz.get();
    private int freqRepresentationDecimals = 1;

    /**
     * The requested amplitude ceiling; setZoomMaxAmp floors it at 0, and it replaces the data's
     * maximum scale value only while the zoom of the shown domain is on.
     */
    private double desiredZoomMaxAmp = 200.0;
    private double zoomMaxAmp;
    private double maxAmp;

    private boolean alternateColors;
    /**
     * Tolerance passed to ExtMath.areClose; when a magnitude counts as close to zero under it, its
     * phase is shown and exported as 0 instead of an angle.
     */
    private double minAmpToShowPhase;

    private boolean tabulatedExport = true;

    /**
     * Two lines measured to size the upper header box; paintComponent rebuilds the first line on
     * every paint, and UpperBox draws that first line as the label row.
     */
    private String[] headerLines = new String[] {
        "STATION NAME   " + headerAnnot,
        "               9999 AAA99 999 999999.999 999 999 99 999"
    };

    private Frame frame;
    private AbstractStation station;
    private GeneralReceptionDataGroup data;
    private GeneralLook lookData;
    private UniPreface preface;
    private OpSpec_AbstractGeneralReception operation;
    private int numberOfAntennas;
    private int numberOfRanges;
    private AbstractWaveform waveform;
    private double rangeStep_km;
    private double chipLength_us;
    private int samplesPerChip;
    private String noDataText = "NO LOOK DATA";

    /**
     * Starts as UNDEF so that the first setPaintMode call, made by the constructor, is allowed to
     * choose any mode.
     */
    private int paintMode = PAINT_MODE_UNDEF; //graphic context mode

    /**
     * The shared drawing target for every helper: paintComponent sets it to a copy of the
     * component's graphics, or to the offscreen image's graphics in play mode.
     */
    protected Graphics2D g;
    private java.awt.Image offscreenImage;
    /**
     * When true, the next play-mode paint recreates the offscreen image and clears the whole area;
     * after a paint with data it becomes false, so later frames only clear and redraw the content
     * and the time text.
     */
    private boolean redrawPlayPicture = true;
    /**
     * Drawing area; in screen and image modes it is the component size minus xShiftToZero.
     */
    private Dimension graphSize; //graph rectange
    private Dimension printSize;

    private boolean playMode;
    private boolean displayQuality = true;
    /**
     * Set by setRepaintAll; the next paintComponent removes the clip while it draws, then restores
     * the clip and clears this flag.
     */
    private boolean repaintAll = false;
    private int representationType = REPRESENTATION_RE_IM;
    /**
     * Both flags force needRecalculateFrameGraphs to rebuild the axes and are cleared at the end
     * of paintComponent; mouseMoved ignores events while representationChanged is set, because the
     * axes are still the old ones.
     */
    private boolean representationChanged;
    private boolean amplitudeScaleChanged;

    private LogoAdjuster logoAdjuster;

    /**
     * Only the upper box is ever created; the null slots make doLayoutBoxes fall back to the bare
     * insets on those sides.
     */
    private AbstractBox[] boxes = new AbstractBox[4]; //boxes order: lower, right, upper, left
    /**
     * The plot area left over after the boxes; doLayoutBoxes computes it, and layoutHeader and
     * layoutPlots divide it.
     */
    private int contentWidth;
    private int contentHeight;
    private int contentX; //left-upper point of plots area
    private int contentY = 0; //left-upper point of plots area
    private int offsetFromUpper;
    private int offsetFromLeft;
    private int offsetFromDown;
    private int offsetFromRight;

    /**
     * Size and position of the instant-value box; prepareForPaint places it below the upper-left
     * component at twice the left inset.
     */
    private int showBoxWidth;
    private int showBoxHeight;
    private int showBoxOffsetX;
    private int showBoxOffsetY;

    //header variables
    private int widthOfHeaderBox;
    /**
     * Width and height are computed from headerLines in the 13-point bold metrics, and
     * UpperBox.calcLayout takes them as its own size.
     */
    private int heightOfHeaderBox;

    //fontMetrics
    private FontMetrics basicFontMetrics;
    /**
     * Cached metrics used by the layout code; the constructor fills them from the component, and
     * each paintComponent replaces them with metrics from the actual Graphics.
     */
    private FontMetrics titleFontMetrics;
    private FontMetrics courier11pFontMetrics;
    private FontMetrics courier13bFontMetrics;


    private java.awt.Color bgColor;
    private java.awt.Color fgColor;
    private java.awt.Color altfgColor;
    private java.awt.Color instantParamColor;
    private java.awt.Color interiorAnnotColor;

    /**
     * Only the font-metrics calls whose results are kept matter for layout. The box sizes are
     * first computed for 4 antennas, until data gives the real count. The color calls run in this
     * order: ensureDefaultColorScheme sets the screen scheme, then setPrinterColors(true) changes
     * to the printer scheme. Because data is still null, setPaintMode(SCREEN) only sets
     * xShiftToZero and graphSize and skips prepareForPaint.
     */
    public LookDataImage() {
        super();
        basicFontMetrics = getFontMetrics(GraphConstants.BASIC_FONT);
        getFontMetrics(GraphConstants.LABEL_FONT);
        titleFontMetrics = getFontMetrics(GraphConstants.TITLE_FONT);
        getFontMetrics(GraphConstants.SMALL_FONT);
        courier11pFontMetrics = getFontMetrics(COURIER_11P_FONT);
        getFontMetrics(COURIER_12B_FONT);
        getFontMetrics(COURIER_12I_FONT);
        courier13bFontMetrics = getFontMetrics(COURIER_13B_FONT);

        localtimeName = "";

        showBoxWidth = calcShowBoxWidth();
        showBoxHeight = calcShowBoxHeight(4);
        setFont(GraphConstants.BASIC_FONT);
        ensureDefaultColorScheme();
        boxes[2] = new UpperBox(this);
        boxes[3] = null;
        boxes[0] = null;
        boxes[1] = null;
        setPrinterColors(true);
        setPaintMode(PAINT_MODE_SCREEN);
        setDisplayQuality(true);
        setPreferredSize(new Dimension(800, 650));
    }
    public boolean getDisplayQuality() {
        return displayQuality;
    }
    /**
     * Pushes the quality flag into every existing left and right FrameGraph; graphs built later
     * get it from createFrameGraph, so the flag set here also applies after a rebuild.
     */
    public void setDisplayQuality(boolean value) {
        displayQuality = value;
        if (leftFrameGraph != null) {
            for (int i = 0; i < numberOfAntennas; i++) {
                if (leftFrameGraph[i] != null) {
                    leftFrameGraph[i].setQuality(displayQuality);
                }
            }
        }
        if (rightFrameGraph != null) {
            for (int i = 0; i < numberOfAntennas; i++) {
                if (rightFrameGraph[i] != null) {
                    rightFrameGraph[i].setQuality(displayQuality);
                }
            }
        }
    }
    public void setParentFrame(Frame frame) {
        this.frame = frame;
    }
    /**
     * Does nothing unless data is a GeneralLook. It writes lookdata.txt in the working directory
     * after deleting any old file, using a 500000-byte buffer; an IOException is printed rather
     * than thrown, and the stream is closed in every case.
     */
    public void saveDataAsText() {
        if (!(data instanceof GeneralLook)) {
            return;
        }
        BufferedOutputStream bs = null;
        File file = new File("lookdata.txt");
        file.delete();
        try {
            bs = new BufferedOutputStream(new FileOutputStream(file), 500000);
            saveDataAsText((GeneralLook )data, bs);
        } catch (IOException e) {
            System.out.println(e.toString());
        } finally {
            if (bs != null) {
                try {
                    bs.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
            }
        }
    }
    /**
     * Writes one line per range gate with the two columns of row 3 of the matrix, truncated to
     * int, and ends with one extra EOL; the matrix must have at least four rows.
     */
    public static void saveDataAsText(GeneralLook data, OutputStream os) throws IOException {
        int numberOfRanges = data.getNumberOfRanges();
        double[][] re_im = data.getReIm();
        // Field width is one more than the text length of the data's maximum scale value, so the
        // largest value still leaves at least one separating character.
        int frmLen = 1 + String.valueOf(data.getMaxScaleValue()).length();

        int k = 0;
        for (int i = 0; i < numberOfRanges; i++) {
            os.write((FC.padLeft(FC.IntegerToString((int )re_im[3][k]), frmLen) + "   "
                + FC.padLeft(FC.IntegerToString((int )re_im[3][k + 1]), frmLen)
                + C.EOL).getBytes());
            k += 2;
        }
        os.write(C.EOL.getBytes());
    }
    public int getRepresentationType() {
        return representationType;
    }
    /**
     * Always flags representationChanged, even for the same value, so the next paint rebuilds the
     * axes. When the type really changes while a right-column crosshair is shown, the crosshair
     * value is stored as a pixel offset; drawIt converts it back with the new axis, so the line
     * keeps its screen position.
     */
    public synchronized void setRepresentationType(int value) {
        boolean changed = representationType != value;
        representationType = value;
        representationChanged = true;
        if (changed
            && prevValue != NO_POSITION_VAL && prevWhatFrame != null && prevWhatFrame[0] == 1)
        {
            prevValue = rightFrameGraph[prevWhatFrame[1]].getYAxis().valueToOffset(prevValue);
            recalcPrevValueUsingOffset = true;
        }
    }
    public boolean getFreqDomainShowEnable() {
        return freqDomainShow;
    }
    /**
     * Only records the choice and marks it pending; re_im is swapped, and the amplitude window
     * recomputed, the next time setTrueDomain runs, which setData calls.
     */
    public synchronized void setFreqDomainShowEnable(boolean value) {
        freqDomainShow = value;
        domainChangePending = true;
    }
    public void amplitudeScaleChanged() {
        amplitudeScaleChanged = true;
    }
    public void changePresentation() {
        representationChanged = true;
    }
    /**
     * The crosshair value is converted only when the remembered value sits on an amplitude axis,
     * which means the left column, or either column in RE_IM. In MAG_PH the right column shows
     * degrees and is not affected by the scale.
     */
    public synchronized void setShowAmpInLinearScaleEnabled(boolean value) {
        boolean changed = showAmpInLinearScale ^ value;
        showAmpInLinearScale = value;
        if (changed
            && prevValue != NO_POSITION_VAL && prevWhatFrame != null
            && (prevWhatFrame[0] == 0 || representationType == REPRESENTATION_RE_IM))
        {
            if (showAmpInLinearScale) {
                prevValue = ExtMath.dbToLin(prevValue);
            } else {
                // A zero value stays zero. Other values keep their sign: the dB value of the
                // magnitude is floored at 0 and the sign is put back, the same rule that getVal
                // applies to data.
                if (prevValue != 0) {
                    if (prevValue > 0) {
                        prevValue = Math.max(ExtMath.linToDb(prevValue), 0);
                    } else {
                        prevValue = -Math.max(ExtMath.linToDb(-prevValue), 0);
                    }
                }
            }
        }
        changePresentation();
    }
    public synchronized void showTrueRxGain(boolean value) {
        showTrueRxGain = value;
    }
    public synchronized void showPhaseDiff(boolean value) {
        showPhaseDiff = value;
    }
    /**
     * Each zoom setter reruns the whole chain in this order, because the global window reads the
     * zoom window and the amplitude ceiling depends on which zoom is active.
     */
    public synchronized void zoomHeight(boolean value) {
        zoomHeight = value;
        setZoomMinHeight();
        setZoomMaxHeight();
        setGlobalMinMaxHeights();
        setZoomMaxAmp();
        setGlobalMinMaxAmps();
        changePresentation();
    }
    public boolean getZoomHeightEnabled() {
        return zoomHeight;
    }
    public synchronized void setZoomMinHeight(double value) {
        desiredZoomMinHeight = value;
        setZoomMinHeight();
        setZoomMaxHeight();
        setGlobalMinMaxHeights();
        setZoomMaxAmp();
        setGlobalMinMaxAmps();
        changePresentation();
    }
    public double getZoomMinHeight() {
        return zoomMinHeight;
    }
    public synchronized void setZoomMaxHeight(double value) {
        desiredZoomMaxHeight = value;
        setZoomMinHeight();
        setZoomMaxHeight();
        setGlobalMinMaxHeights();
        setZoomMaxAmp();
        setGlobalMinMaxAmps();
        changePresentation();
    }
    public double getZoomMaxHeight() {
        return zoomMaxHeight;
    }
    public Units<?> getHeightRepresentationUnits() {
        return heightRepresentationUnits;
    }
    public int getHeightDecimals() {
        return heightRepresentationDecimals;
    }
    public synchronized void zoomFreq(boolean value) {
        zoomFreq = value;
        setZoomMinFreq();
        setZoomMaxFreq();
        setGlobalMinMaxFreqs();
        setZoomMaxAmp();
        setGlobalMinMaxAmps();
        changePresentation();
    }
    public boolean getZoomFreqEnabled() {
        return zoomFreq;
    }
    public synchronized void setZoomMinFreq(double value) {
        desiredZoomMinFreq = value;
        setZoomMinFreq();
        setZoomMaxFreq();
        setGlobalMinMaxFreqs();
        setZoomMaxAmp();
        setGlobalMinMaxAmps();
        changePresentation();
    }
    public double getZoomMinFreq() {
        return zoomMinFreq;
    }
    public synchronized void setZoomMaxFreq(double value) {
        desiredZoomMaxFreq = value;
        setZoomMinFreq();
        setZoomMaxFreq();
        setGlobalMinMaxFreqs();
        setZoomMaxAmp();
        setGlobalMinMaxAmps();
        changePresentation();
    }
    public double getZoomMaxFreq() {
        return zoomMaxFreq;
    }
    public Units<?> getFreqRepresentationUnits() {
        return freqRepresentationUnits;
    }
    public int getFreqDecimals() {
        return freqRepresentationDecimals;
    }
    public synchronized void setZoomMaxAmp(double value) {
        desiredZoomMaxAmp = value;
        setZoomMaxAmp();
        setGlobalMinMaxAmps();
        changePresentation();
    }
    /**
     * Clamps the request into the measured span and keeps it below the requested maximum. Example:
     * measured from 90 km, desired 0 to 200 km, gives 90. Nothing changes until data is set.
     */
    private void setZoomMinHeight() {
        if (data != null) {
            zoomMinHeight = Math.max(measMinHeight, desiredZoomMinHeight);
            zoomMinHeight = Math.min(zoomMinHeight, desiredZoomMaxHeight);
        }
    }
    /**
     * The upper bound is one range step past the last gate's start, because each gate occupies a
     * whole step. Example: end 600 km with a 2.5 km step and desired 200 gives 200; with desired
     * 700 it gives 602.5.
     */
    private void setZoomMaxHeight() {
        if (data != null) {
            zoomMaxHeight = Math.min(measMaxHeight + preface.getRangeStep(U_km.get()), desiredZoomMaxHeight);
            zoomMaxHeight = Math.max(zoomMaxHeight, desiredZoomMinHeight);
        }
    }
    /**
     * With zoom off and data present, the window is the measured span plus one step; otherwise,
     * including before any data, it is the zoom window.
     */
    private void setGlobalMinMaxHeights() {
        if (!zoomHeight && data != null) {
            minHeight = measMinHeight;
            maxHeight = measMaxHeight + preface.getRangeStep(U_km.get());
        } else {
            minHeight = zoomMinHeight;
            maxHeight = zoomMaxHeight;
        }
    }
    /**
     * Clamps the frequency request into the measured ±fs/2 window, in kHz, in the same way as the
     * height clamp but without the extra step.
     */
    private void setZoomMinFreq() {
        if (data != null) {
            zoomMinFreq = Math.max(measMinFreq, desiredZoomMinFreq);
            zoomMinFreq = Math.min(zoomMinFreq, desiredZoomMaxFreq);
        }
    }
    private void setZoomMaxFreq() {
        if (data != null) {
            zoomMaxFreq = Math.min(measMaxFreq, desiredZoomMaxFreq);
            zoomMaxFreq = Math.max(zoomMaxFreq, desiredZoomMinFreq);
        }
    }
    /**
     * After choosing the frequency window, maps its ends onto the height scale, so the shared
     * index-based bar placement can show frequency bins.
     */
    private void setGlobalMinMaxFreqs() {
        if (!zoomFreq && data != null) {
            minFreq = measMinFreq;
            maxFreq = measMaxFreq;
        } else {
            minFreq = zoomMinFreq;
            maxFreq = zoomMaxFreq;
        }
        if (data != null) {
            minHeightForFreq = freqToHeight(minFreq);
            maxHeightForFreq = freqToHeight(maxFreq);
        }
    }
    /**
     * Linear map from the measured frequency span onto the measured height span. Example: heights
     * 90 to 600 km with a 2.5 km step, so 90 to 602.5, and frequencies −5 to 5 kHz; a frequency of
     * 0 maps to 90 + 512.5 × 0.5 = 346.25 km.
     */
    private double freqToHeight(double freq) {
        return measMinHeight + ((measMaxHeight + preface.getRangeStep(U_km.get())) - measMinHeight)
            * (freq - measMinFreq) / (measMaxFreq - measMinFreq);
    }
    private void setZoomMaxAmp() {
        zoomMaxAmp = Math.max(0, desiredZoomMaxAmp);
    }
    /**
     * Uses the zoom flag of the domain that is shown: the height zoom in the time domain and the
     * frequency zoom in the frequency domain. An inactive zoom uses the data's maximum scale
     * value.
     */
    private void setGlobalMinMaxAmps() {
        if (!freqDomainShow) {
            if (!zoomHeight && data != null) {
                maxAmp = data.getMaxScaleValue();
            } else {
                maxAmp = zoomMaxAmp;
            }
        } else {
            if (!zoomFreq && data != null) {
                maxAmp = data.getMaxScaleValue();
            } else {
                maxAmp = zoomMaxAmp;
            }
        }
    }
    public synchronized void setMinAmpToShowPhase(double value) {
        minAmpToShowPhase = value;
        changePresentation();
    }
    public synchronized void setAlternateColors(boolean value) {
        alternateColors = value;
    }
    public void setRepaintAll() {
        repaintAll = true;
    }
    /**
     * Copies the dimension and forces a screen re-layout even if the mode is already SCREEN,
     * because xShiftToZero and graphSize depend on this width.
     */
    public void setUpperLeftComponentDimension(Dimension value) {
        upperLeftComponentDim = new Dimension(value);
        setPaintMode(PAINT_MODE_SCREEN, true);
    }

    /**
     * Inner width of the instant-value box: the widest of two sample labels plus 4 pixels on the
     * left and 3 + 1 on the right for the border.
     */
    private int calcShowBoxWidth() {
        return 4
            + Math.max(basicFontMetrics.stringWidth("Amp9 99999.99"),
                      basicFontMetrics.stringWidth("Phase9 9999.9"))
            + 3 + 1;
    }
    /**
     * Three top rows (position, index and value) plus a Re/Im or Amp/Ph pair for each antenna,
     * with 3-pixel padding above and below. Example: 4 antennas and a 15-pixel font give 3 + 11 ×
     * 15 + 3 = 171.
     */
    private int calcShowBoxHeight(int antQty) {
        return 3
            + (2 * antQty + 3) * basicFontMetrics.getHeight()
            + 3;
    }
    /**
     * Width of the widest header line plus the same 4 + 3 + 1 border padding; it stays 0 when
     * every line is empty.
     */
    private int calcWidthOfHeaderBox() {
        int width = 0;
        int currWidth = 0;
        String localTime = null;
        for (int i = 0; i < headerLines.length; i++) {
            currWidth = courier13bFontMetrics.stringWidth(headerLines[i]);
            if (currWidth > width) {
                width = currWidth;
            }
        }
        if (width > 0) {
            width = 4 + width + 3 + 1;
        }
        return width;
    }
    /**
     * One line height per header line plus the border padding; 0 when headerLines is empty, which
     * makes UpperBox skip drawing.
     */
    private int calcHeightOfHeaderBox() {
        int height = 0;
        int nLines = 0;
        nLines = headerLines.length;
        height = nLines * courier13bFontMetrics.getHeight();
        if (height > 0) {
            height = 4 + height + 3 + 1;
        }
        return height;
    }
    public void setNoDataMessage(String message) {
        noDataText = message;
    }
    /**
     * A null argument clears data and returns, which leaves the no-data message on the next paint.
     * processingChanged must be true on the first call, because the preface, operation, waveform
     * and every measured span are set only in that branch.
     */
    public synchronized void setData(Object object, boolean processingChanged) {
        data = (GeneralReceptionDataGroup )object;

        if (data == null) {
            return;
        }

        numberOfAntennas = data.getNumberOfAntennas();
        numberOfRanges = data.getNumberOfRanges();
        if (processingChanged) {
            preface = data.getPreface().getUniPreface();
            station = preface.getStation();
            operation = (OpSpec_AbstractGeneralReception )preface.getOperation();
            measMinHeight = preface.getStartRange(U_km.get());
            measMaxHeight = preface.getEndRange(U_km.get());
            if (!preface.isAvgHeightsApplied()) {
                heightRepresentationUnits = U_km.get();
            } else {
                heightRepresentationUnits = U_s.get();
            }
            // Decimals shown on the height axis and in the instant box, chosen from the end range
            // expressed in the display units.
            heightRepresentationDecimals = getNumberOfDecimals(preface.getEndRange(heightRepresentationUnits));
            waveform = data.getProgram().getWaveform();
            rangeStep_km = ((AbstractReceptionProgram )data.getOperation()).getRangeStep(U_km.get());
            chipLength_us = waveform.getChipLength_us();
            // 0.3 km/us: speed of light
            samplesPerChip = (int )Math.round(chipLength_us / (2.0 * rangeStep_km / 0.3));
            double samplingFreq;
            // Without height averaging, the sampling rate is samplesPerChip times the chip rate,
            // and frequencies are shown in kHz.
            if (!preface.isAvgHeightsApplied()) {
                samplingFreq = U_Hz.get().qy((samplesPerChip * waveform.getChipFreq_Hz())).get(U_kHz.get());
                freqRepresentationUnits = U_kHz.get();
            } else {
                // With averaged heights the rate comes from the pulse repetition. Example: a 0.01
                // s inter-pulse period, 2 polarizations and 1 fine step give round(1 / 0.02) = 50
                // Hz, stored as 0.05 kHz and shown in Hz.
                int numberOfIntegratedFineSteps = 1;
                if (operation.getFineStepMultiplexingEnabled()) {
                    numberOfIntegratedFineSteps = operation.getNumberOfFineSteps();
                }
                samplingFreq = Math.round((1.0
                    / (operation.getInterPulsePeriod(U_s.get())
                    * operation.getNumberOfPolarizations()
                    * numberOfIntegratedFineSteps)));
                freqRepresentationUnits = U_Hz.get();
                samplingFreq = UnitsConverter.convert(samplingFreq, freqRepresentationUnits, U_kHz.get());
            }
            // The measured frequency window is symmetric around zero, ±fs/2 in kHz; the decimals
            // are chosen from fs/2 in the units that are displayed.
            measMinFreq = -(samplingFreq / 2.0);
            measMaxFreq = samplingFreq / 2.0;
            freqRepresentationDecimals = getNumberOfDecimals(
                UnitsConverter.convert(samplingFreq / 2.0, U_kHz.get(), freqRepresentationUnits));

            amplitudeScaleChanged();
            // New processing invalidates the remembered crosshair position and frame, so the next
            // paint does not redraw lines in stale units.
            prevHeight_km = NO_POSITION_HEIGHT;
            prevValue = NO_POSITION_VAL;
            prevWhatFrame = null;

            if (AUTOGAIN_TECHNIQUE_ENABLED) {
                nonProgrammableRxGain_dB = Const.getCP().getNonProgrammablePartRxGain_dB(preface);
                maxProgrammableRxGain_dB = Const.getCP().getMaxProgrammablePartRxGain_dB(preface);
            }
        }
        if (data instanceof GeneralLook) {
            lookData = (GeneralLook )data;
            setTrueDomain();
            setZoomMinHeight();
            setZoomMaxHeight();
            setGlobalMinMaxHeights();
            setZoomMinFreq();
            setZoomMaxFreq();
            setGlobalMinMaxFreqs();
            setZoomMaxAmp();
            setGlobalMinMaxAmps();
        } else {
            // data, numberOfAntennas and numberOfRanges have already been replaced when this is
            // thrown.
            throw new IllegalArgumentException("LookDataImage.setData: *data* is not instance of ScDataLook!");
        }
    }
    public void setTabulatedExportEnabled(boolean value) {
        tabulatedExport = value;
    }
    /**
     * Does nothing without look data or when the dialog is cancelled. It writes the domain that is
     * shown, in the current representation and scale, to a user-chosen file. Errors are reported
     * through Util.showError, and the writer is closed in the finally block.
     */
    public synchronized void textExport() {
        boolean OUTPUT_HEADER = true;

        if (lookData == null) {
            return;
        }
        int numberOfRanges = data.getNumberOfRanges();
        //select file for text export
        String fileName = requestWriteFileName("Choose file name for txt-export", "lookdata.txt");
        if (fileName == null) {
            return;
        }

        BufferedWriter bw = null;
        double[][] dataShow;
        try {
            bw = new BufferedWriter(new FileWriter(fileName), 20000);

            String domain;
            // Both branches read re_im because setTrueDomain has already filled it with the
            // frequency-domain or time-domain values; only the label differs.
            if (!freqDomainShow) {
                dataShow = re_im;
                domain = "Time";
            } else {
                dataShow = re_im;
                domain = "Frequency";
            }
            String leftPartName;
            String rightPartName;
            String representation;
            if (representationType == REPRESENTATION_RE_IM) {
                leftPartName = "Re";
                rightPartName = "Im";
                representation = "Re and Im";
            } else {
                leftPartName = "Mag";
                rightPartName = "Phase";
                representation = "mag and phase";
            }
            bw.write(domain + " domain data (" + representation + ") for station " + station.getUrsi() + ", time "
                + lookData.getStartTime().toTimestamp() + C.EOL);
            // Column width for each value; tabulated mode uses 2 × wd for each antenna title.
            int wd = 9;
            // Untabulated layout writes antenna after antenna; each range gate puts its two values
            // on two lines, and every entry except the very last is followed by a separator.
            if (!tabulatedExport) {
                for (int i = 0; i < numberOfAntennas; i++) {
                    int k = 0;
                    for (int j = 0; j < numberOfRanges; j++) {
                        if (representationType == REPRESENTATION_RE_IM) {
                            bw.write(FC.DoubleToString(getVal(dataShow[i][k]), wd, 2).trim()
                                + C.EOL);
                            bw.write(FC.DoubleToString(getVal(dataShow[i][k + 1]), wd, 2).trim());
                        } else {
                            double tmp = Math.sqrt(dataShow[i][k] * dataShow[i][k]
                                + dataShow[i][k + 1] * dataShow[i][k + 1]);
                            bw.write(FC.DoubleToString(getVal(tmp), wd, 2).trim()
                                + C.EOL);
                            if (ExtMath.areClose(tmp, 0.0, minAmpToShowPhase)) {
                                tmp = 0.0;
                            } else {
                                tmp = Math.toDegrees(R2.phaseAngle(dataShow[i][k], dataShow[i][k + 1]));
                            }
                            bw.write(FC.DoubleToString(tmp, wd, 2).trim());
                        }
                        if (i < numberOfAntennas - 1 || j < numberOfRanges - 1) {
                            bw.write(C.EOL);
                        }
                        k += 2;
                    }
                }
            } else {
                // Tabulated layout has a row of antenna titles, a row of column names, then one
                // row per range with two columns per antenna.
                for (int i = 0; i < numberOfAntennas; i++) {
                    bw.write(FC.padLeft("ANTENNA " + (i + 1), 2 * wd, ' '));
                }
                bw.write(C.EOL);
                for (int i = 0; i < numberOfAntennas; i++) {
                    bw.write(FC.padLeft(leftPartName, wd, ' '));
                    bw.write(FC.padLeft(rightPartName, wd, ' '));
                }
                bw.write(C.EOL);
                for (int i = 0; i < numberOfRanges; i++) {
                    for (int j = 0; j < numberOfAntennas; j++) {
                        if (representationType == REPRESENTATION_RE_IM) {
                            bw.write(FC.DoubleToString(getVal(dataShow[j][2 * i]), wd, 2));
                            bw.write(FC.DoubleToString(getVal(dataShow[j][2 * i + 1]), wd, 2));
                        } else {
                            double tmp = Math.sqrt(dataShow[j][2 * i] * dataShow[j][2 * i]
                                + dataShow[j][2 * i + 1] * dataShow[j][2 * i + 1]);
                            bw.write(FC.DoubleToString(getVal(tmp), wd, 2));
                            if (ExtMath.areClose(tmp, 0.0, minAmpToShowPhase)) {
                                tmp = 0.0;
                            } else {
                                tmp = Math.toDegrees(R2.phaseAngle(dataShow[j][2 * i], dataShow[j][2 * i + 1]));
                            }
                            bw.write(FC.DoubleToString(tmp, wd, 2));
                        }
                    }
                    bw.write(C.EOL);
                }
            }
        } catch (IOException e) {
            Util.showError("LookDataImage.textExport(): " + e.toString());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    Util.showError(e.toString());
                }
                bw = null;
            }
        }
    }
    /**
     * Save dialog that starts in the working directory with the suggested name; it returns null on
     * cancel or error, otherwise the chosen path.
     */
    private String requestWriteFileName(String comment, String filename) {
        JFileChooser cf = new JFileChooser();
        cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        cf.setMultiSelectionEnabled(false);
        cf.setCurrentDirectory(new File("."));
        cf.setSelectedFile(new File(filename));
        cf.setDialogTitle(comment);
        if (cf.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return cf.getSelectedFile().getPath();
    }

    /**
     * The frequency-domain matrix is recomputed through GeneralLook.getFreqDomain on each call. A
     * pending domain switch is consumed only here: it flags a rebuild and recomputes maxAmp for
     * the new domain.
     */
    public synchronized void setTrueDomain() {
        if (lookData == null) {
            return;
        }
        if (freqDomainShow) {
            re_im = GeneralLook.getFreqDomain(lookData);
        } else {
            re_im = lookData.getReIm();
        }
        if (domainChangePending) {
            representationChanged = true;
            setGlobalMinMaxAmps();
            domainChangePending = false;
        }
    }
    /**
     * Leaving play mode drops the offscreen image and forces a full redraw on the next paint.
     */
    public synchronized void setPlayMode(boolean flag) {
        playMode = flag;
        if (!playMode) {
            redrawPlayPicture = true;
            offscreenImage = null;
        }
    }
    public synchronized boolean setPaintMode(int newPaintMode) {
        return setPaintMode(newPaintMode, false);
    }
    /**
     * Returns false, and changes nothing, for an unknown mode or for a forbidden switch. Layout is
     * refreshed when the mode changes or forceSet is true.
     */
    private synchronized boolean setPaintMode(int newPaintMode, boolean forceSet) {
        boolean result = true;

        if (forceSet || newPaintMode != paintMode) {
            //checking
            if (paintMode == PAINT_MODE_UNDEF || newPaintMode == PAINT_MODE_SCREEN || paintMode == PAINT_MODE_SCREEN) {
                //setting values
                if (newPaintMode == PAINT_MODE_SCREEN || newPaintMode == PAINT_MODE_PRINT
                    || newPaintMode == PAINT_MODE_IMAGE)
                {
                    setSizeAndPrincipalLayout(newPaintMode);
                } else {
                    result = false;
                    System.out.println("Unknown paint mode: " + newPaintMode);
                }
                if (result) {
                    Graphics g = getGraphics();
                    // Layout is prepared only when the component can give graphics, data exists
                    // and the area is not empty; otherwise the next paintComponent prepares it.
                    if (g != null && data != null && graphSize.width > 0 && graphSize.height > 0) {
                        prepareForPaint();
                    }
                    paintMode = newPaintMode;
                }
            } else {
                result = false;
                System.out.println("can't switch from Image to Print mode and vice versa!");
            }
        }
        return result;
    }
    public void setPrintPaint() {
        super.setPrintPaint();
        setPaintMode(PAINT_MODE_PRINT);
    }
    public void setScreenPaint() {
        super.setScreenPaint();
        setPaintMode(PAINT_MODE_SCREEN);
    }
    protected FrameGraph createFrameGraph(GraphBase gb, int originType, int originOrientation, int topMargin,
        int leftMargin, int bottomMargin, int rightMargin)
    {
        FrameGraph frameGraph = new FrameGraph(gb, originType, originOrientation, topMargin, leftMargin,
            bottomMargin, rightMargin);
        frameGraph.setQuality(displayQuality);
        return frameGraph;
    }
    protected LinearAxis createLinearAxis(FrameGraph frameGraph, int axisIndex, double startValue, double endValue) {
        return new LinearAxis(frameGraph, axisIndex, startValue, endValue);
    }
    private void setSizeAndPrincipalLayout() {
        setSizeAndPrincipalLayout(paintMode);
    }
    /**
     * Sets the x offset for the mode, then recomputes graphSize. Any change of size discards the
     * play-mode image, because it was created for the old size.
     */
    private void setSizeAndPrincipalLayout(int paintMode) {
        //principal layout
        if (paintMode == PAINT_MODE_SCREEN) {
            xShiftToZero = upperLeftComponentDim.width;
        } else if (paintMode == PAINT_MODE_PRINT) {
            xShiftToZero = 0;
        } else if (paintMode == PAINT_MODE_IMAGE) {
            xShiftToZero = 0;
        }
        Dimension newSize = getGraphSize(paintMode);
        if (graphSize == null
            || newSize.width != graphSize.width || newSize.height != graphSize.height)
        {
            redrawPlayPicture = true;
            offscreenImage = null;
        }
        graphSize = newSize;
    }
    private Dimension getGraphSize(int paintMode) {
        Dimension dim = new Dimension(0, 0);

        if (paintMode == PAINT_MODE_SCREEN) {
            dim = new Dimension(this.getSize().width - xShiftToZero, this.getSize().height);
        } else if (paintMode == PAINT_MODE_PRINT) {
            // Print size is cut to 95%; 1000 × 800 gives 950 × 760, and the compound assignment
            // truncates to int.
            dim = new Dimension(printSize);
            dim.width *= 0.95;
            dim.height *= 0.95;
        } else if (paintMode == PAINT_MODE_IMAGE) {
            dim = new Dimension(this.getSize().width - xShiftToZero, this.getSize().height);
        }
        return dim;
    }
    /**
     * Foreign modes are print and image; mouse crosshairs and instant values are not drawn in
     * them.
     */
    public boolean isForeingMode() {
        if (paintMode == PAINT_MODE_PRINT || paintMode == PAINT_MODE_IMAGE) {
            return true;
        }
        return false;
    }
    public void setPrintDimension(Dimension dimension) {
        printSize = dimension;
    }
    public void setPrinterColors(boolean printer) {
        if (printer) { //принтер
            changeColorScheme(1);
        } else { //screen
            changeColorScheme(0);
        }
    }
    /**
     * The content color computed here is never stored.
     */
    public void setPrinterColorScheme() {
        bgColor = GraphConstants.BG_PRN_COLOR;
        fgColor = GraphConstants.FG_PRN_COLOR;
        altfgColor = new Color(150, 0, 150);
        Color bContentColor = new Color(150, 150, 0);
        instantParamColor = GraphConstants.INSTANT_PARAM_PRN_COLOR;
        interiorAnnotColor = new Color(200, 200, 0);
    }
    private void ensureDefaultColorScheme() {
        setPrinterColors(false);
        setDefaultColorScheme();
    }
    public void setDefaultColorScheme() {
        bgColor = GraphConstants.BG_SCR_COLOR;
        fgColor = GraphConstants.FG_SCR_COLOR;
        altfgColor = new Color(200, 200, 0);
        instantParamColor = GraphConstants.INSTANT_PARAM_SCR_COLOR;
        interiorAnnotColor = new Color(200, 200, 0);
    }

    private boolean prevMousePositionInsideGraph = false;
    /**
     * The mouse point is moved into graph coordinates before the hit test. Outside every plot, the
     * instant box and both crosshairs are erased once and the remembered frame is cleared. Inside
     * a plot, the pixel is converted to a height or value on that plot's axes, and the box and
     * crosshairs are updated.
     */
    public synchronized void mouseMoved(MouseEvent e) {
        if (data == null) {
            return;
        }

        Point mousePosition = new Point(e.getPoint().x - xShiftToZero, e.getPoint().y);
        Graphics g = getGraphics();
        //в печать и в образ рисовать нельзя
        if (isForeingMode()) {
            return;
        }
        // While a representation change waits for a paint, the axes still belong to the old
        // representation, so their values would be wrong.
        if (representationChanged) {
            return;
        }

        int[] whatFrame = insideFrameGraph(mousePosition);
        if (whatFrame == null) {
            // The box area is filled with background only as far as the visible height allows, so
            // it does not paint into the bottom inset.
            if (prevMousePositionInsideGraph) {
                //затирание поля показа максимальной амплитуды и позиции
                int boxHeight = Math.min(
                    showBoxHeight, graphSize.height - showBoxOffsetY
                    - 3 - downInset);
                if (boxHeight > 0) {
                    g.setColor(bgColor);
                    g.fillRect(showBoxOffsetX, showBoxOffsetY, showBoxWidth + 1, boxHeight + 1);
                }
                //затирание старых crossing lines
                eraseCrossHairHeightLine(g);
                eraseCrossHairValueLine(g);
                prevMousePositionInsideGraph = false;
            }
            prevInstantValuesPosition = null;
            prevWhatFrame = null;
            return;
        }
        FrameGraph frameGraph;
        if (whatFrame[0] == 0) {
            frameGraph = leftFrameGraph[whatFrame[1]];
        } else {
            frameGraph = rightFrameGraph[whatFrame[1]];
        }
        // FrameGraph.toInternal gives axis offsets; the X offset becomes a height, or a
        // height-mapped frequency, and the Y offset becomes a value in the axis units.
        int xOffset = frameGraph.toInternal(mousePosition).x;
        double height = frameGraph.getXAxis().offsetToValue(xOffset);
        int yOffset = frameGraph.toInternal(mousePosition).y;
        double value = frameGraph.getYAxis().offsetToValue(yOffset);
        //установка числовых величин
        showInstantValues(g, mousePosition, height, value, whatFrame);
        //показ crossing lines
        showCrossHairHeightLine(g, height);
        showCrossHairValueLine(g, value);
        prevMousePositionInsideGraph = true;
    }
    /**
     * Returns {0, antenna} for a left plot or {1, antenna} for a right plot, or null. Left plots
     * are checked first, so a point lying in both would count as left.
     */
    private int[] insideFrameGraph(Point p) {
        int[] where = null;
        for (int i = 0; i < numberOfAntennas; i++) {
            if (leftFrameGraph[i].contains(p)) {
                where = new int[]{0, i};
                break;
            }
        }
        if (where == null) {
            for (int i = 0; i < numberOfAntennas; i++) {
                if (rightFrameGraph[i].contains(p)) {
                    where = new int[]{1, i};
                    return where;
                }
            }
        }
        return where;
    }
    private Point prevInstantValuesPosition = null;
    private int[] prevWhatFrame = null;
    private static final double NO_POSITION_HEIGHT = -999999.0;
    /**
     * Skips the redraw when the pixel and the frame are unchanged; it stores the new position and
     * frame before drawing.
     */
    private void showInstantValues(Graphics g, Point p, double height, double value, int[] whatFrame) {
        if (prevInstantValuesPosition != null && prevInstantValuesPosition.x == p.x && prevInstantValuesPosition.y == p.y
            && prevWhatFrame != null && prevWhatFrame[0] == whatFrame[0] && prevWhatFrame[1] == whatFrame[1])
        {
            return;
        }
        prevInstantValuesPosition = p;
        prevWhatFrame = whatFrame;
        showInstantValues(g, height, value, whatFrame);
    }
    /**
     * Fills and draws the box, then writes rows clipped to it: the X value, the gate index, the
     * cursor value, and a Re/Im or Amp/Ph pair for each antenna. The row of the antenna under the
     * cursor is drawn in altfgColor. Clip, font and color are restored afterwards.
     */
    private void showInstantValues(Graphics g, double height, double value, int[] whatFrame) {
        int boxHeight = Math.min(showBoxHeight, getSize().height - showBoxOffsetY - 3 - downInset);
        // Needs room for at least one text row with padding; on a short window nothing is drawn.
        if (boxHeight < 4 + basicFontMetrics.getHeight() + 3 + 1) {
            return; //на экране нет места для показа
        }
        String strAntNumber;
        String strNoValue;
        int boxOffsetY = showBoxOffsetY;
        int ascent = basicFontMetrics.getAscent();
        int fontHeight = basicFontMetrics.getHeight();
        Font prevFont = g.getFont();
        Color prevColor = g.getColor();
        g.setFont(prevFont);

        Shape prevClip = null;
        String xValueName;
        Units<?> xUnits;
        double firstStepValue;
        double stepSizeInUnits;
        int representationDecimals;
        if (!freqDomainShow) {
            xValueName = "H";
            xUnits = heightRepresentationUnits;
            firstStepValue = preface.getStartRange(xUnits);
            stepSizeInUnits = preface.getRangeStep(xUnits);
            representationDecimals = heightRepresentationDecimals;
        } else {
            xValueName = "F";
            xUnits = freqRepresentationUnits;
            firstStepValue = U_kHz.get().qy(measMinFreq).get(freqRepresentationUnits);
            // In the frequency domain the step is the measured window divided by the number of
            // ranges. Example: fs = 10 kHz and 200 ranges give a 0.05 kHz step from −5 kHz, so
            // index 100 shows 0.
            stepSizeInUnits = U_kHz.get().qy((measMaxFreq - measMinFreq) / preface.getNumberOfRanges())
                .get(freqRepresentationUnits);
            representationDecimals = freqRepresentationDecimals;
        }
        // The index comes from the height scale in both domains, because frequency bins are placed
        // on that scale; an index outside 0 to numberOfRanges − 1 prints N/A.
        int heightIndex = preface.getIndexByRange(height, heightRepresentationUnits, true);
        g.setColor(instantParamColor);
        g.fillRect(showBoxOffsetX + 1, boxOffsetY + 1, showBoxWidth - 1, boxHeight - 1);
        g.setColor(fgColor);
        g.drawRect(showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);

        prevClip = g.getClip();
        g.clipRect(showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);
        g.setFont(GraphConstants.BASIC_FONT);

        int x = showBoxOffsetX + 3;
        int y = boxOffsetY + 3 + ascent;
        int xE = showBoxOffsetX + showBoxWidth - 3;
        FontMetrics fm = g.getFontMetrics();

        //позиция по оси OX
        g.drawString(xValueName + "," + xUnits.getName(), x, y);
        String str = FC.doubleToString(firstStepValue + heightIndex * stepSizeInUnits, representationDecimals);
        g.drawString(str, xE - fm.stringWidth(str), y);
        y += fontHeight;
        g.drawString("H,ind", x, y);
        str = "" + heightIndex;
        g.drawString(str, xE - fm.stringWidth(str), y);
        y += fontHeight;

        // The value row is in lin or dB units on an amplitude axis; on the MAG_PH right column it
        // is in degrees.
        if (whatFrame[0] == 0 || representationType == REPRESENTATION_RE_IM) {
            g.drawString("V," + (showAmpInLinearScale ? "lin": "dB"), x, y);
        } else {
            g.drawString("V,deg", x, y);
        }
        str = FC.doubleToString(value, 1);
        g.drawString(str, xE - fm.stringWidth(str), y);
        g.drawLine(showBoxOffsetX, y + 3, showBoxOffsetX + showBoxWidth - 1, y + 3);
        y += fontHeight;

        strAntNumber = "";
        strNoValue = "N/A";

        int frmDec = 2; //Format decimals
        // Width passed for the formatting: one more than the length of the maximum scale value's
        // text, plus one for the point and two decimals.
        int frmLen = 1 + String.valueOf(data.getMaxScaleValue()).length() + 1 + frmDec; //Format length


        for (int i = 0; i < numberOfAntennas; i++) {
            if (whatFrame[1] == i) {
                g.setColor(altfgColor);
            }
            if (numberOfAntennas > 1) {
                strAntNumber = "" + (i + 1);
            }
            if (representationType == REPRESENTATION_RE_IM) { //Re, Im
                if (heightIndex >= 0 && heightIndex < numberOfRanges) {
                    str = FC.DoubleToString(getRe(i, heightIndex), frmLen, frmDec).trim();
                } else {
                    str = strNoValue;
                }
                g.drawString("Re" + strAntNumber, x, y);
                g.drawString(str, xE - fm.stringWidth(str), y);
                y += fontHeight;
                if (heightIndex >= 0 && heightIndex < numberOfRanges) {
                    str = FC.DoubleToString(getIm(i, heightIndex), frmLen, frmDec).trim();
                } else {
                    str = strNoValue;
                }
                g.drawString("Im" + strAntNumber, x, y);
                g.drawString(str, xE - fm.stringWidth(str), y);
                y += fontHeight;
            } else {
                //Amp, Phase
                if (heightIndex >= 0 && heightIndex < numberOfRanges) {
                    str = FC.DoubleToString(getAmp(i, heightIndex), frmLen, frmDec).trim();
                } else {
                    str = strNoValue;
                }
                g.drawString("Amp" + strAntNumber, x, y);
                g.drawString(str, xE - fm.stringWidth(str), y);
                if (heightIndex >= 0 && heightIndex < numberOfRanges) {
                    str = FC.DoubleToString(getPhase(i, heightIndex), 6, 1).trim();
                } else {
                    str = strNoValue;
                }
                // Phase rows are drawn numberOfAntennas rows below the matching magnitude row, so
                // two antennas give Amp1, Amp2, Ph1, Ph2, while y moves on one row per antenna.
                g.drawString("Ph" + strAntNumber, x, y + numberOfAntennas * fontHeight);
                g.drawString(str, xE - fm.stringWidth(str), y + numberOfAntennas * fontHeight);
                y += fontHeight;
            }
            if (whatFrame[1] == i) {
                g.setColor(fgColor);
            }
        }
        g.setClip(prevClip);
        g.setFont(prevFont);
        g.setColor(prevColor);
    }
    protected Shape getRectangle(double x, double y, double width, double height) {
        return new Rectangle2D.Double(x, y, width, height);
    }

    //API для организации crossing lines
    private double prevHeight_km = NO_POSITION_HEIGHT;
    /**
     * Sentinels for no remembered crosshair; they are far outside any plotted height or value.
     */
    private static final double NO_POSITION_VAL = -999999999999.0;
    private static final int NO_VALUE_TYPE = -1;

    /**
     * XOR drawing of the same line a second time restores the pixels beneath it, so redrawing the
     * remembered line erases it. The translate is needed because graphics from getGraphics is not
     * shifted by xShiftToZero.
     */
    private void eraseCrossHairHeightLine(Graphics g) {
        if (prevHeight_km != NO_POSITION_HEIGHT) {
            g.setColor(Color.blue);
            g.setXORMode(interiorAnnotColor);
            g.translate(xShiftToZero, 0);
            drawCrossHairHeightLine(g, prevHeight_km);
            g.translate(-xShiftToZero, 0);
            prevHeight_km = NO_POSITION_HEIGHT;
            g.setPaintMode();
            g.setColor(fgColor);
        }
    }
    /**
     * Used from drawIt on this.g, which paintComponent has already translated, so there is no
     * extra shift; it puts the remembered line back after a repaint has cleared it.
     */
    private void redrawCrossHairHeightLine(Graphics g) {
        if (prevHeight_km != NO_POSITION_HEIGHT) {
            g.setColor(Color.blue);
            g.setXORMode(interiorAnnotColor);
            drawCrossHairHeightLine(g, prevHeight_km);
            g.setPaintMode();
            g.setColor(fgColor);
        }
    }
    /**
     * Unchanged heights are skipped; otherwise the old line is erased by XOR and the new one drawn
     * in a single pass, then remembered.
     */
    private void showCrossHairHeightLine(Graphics g, double height_km) {
        if (prevHeight_km != NO_POSITION_HEIGHT && prevHeight_km == height_km) {
            return;
        }
        g.setColor(Color.blue);
        g.setXORMode(interiorAnnotColor);
        g.translate(xShiftToZero, 0);
        if (prevHeight_km != NO_POSITION_HEIGHT) {
            drawCrossHairHeightLine(g, prevHeight_km);
        }
        drawCrossHairHeightLine(g, height_km);
        g.translate(-xShiftToZero, 0);
        prevHeight_km = height_km;
        g.setPaintMode();
        g.setColor(fgColor);
    }
    /**
     * All plots share the same X range, so one height gives a vertical line through every left and
     * right plot.
     */
    private void drawCrossHairHeightLine(Graphics g, double height_km) {
        int offset;

        for (int i = 0; i < numberOfAntennas; i++) {
            FrameGraph frameGraph = leftFrameGraph[i];
            offset = frameGraph.getXAxis().valueToOffset(height_km);
            drawCrossHairHeightLine(g, offset, frameGraph);
        }
        for (int i = 0; i < numberOfAntennas; i++) {
            FrameGraph frameGraph = rightFrameGraph[i];
            offset = frameGraph.getXAxis().valueToOffset(height_km);
            drawCrossHairHeightLine(g, offset, frameGraph);
        }
    }
    /**
     * The line spans the full Y-axis length of the frame at the pixel for the given X offset.
     */
    private void drawCrossHairHeightLine(Graphics g, int offset, FrameGraph frameGraph) {
        Point startP = frameGraph.getScrPoint(0, 0);
        Point endP = frameGraph.getScrPoint(0, frameGraph.getYAxis().getLength() - 1);
        int x = frameGraph.getScrPoint(offset, 0).x;
        g.drawLine(x, startP.y, x, endP.y);
    }

    private double prevValue = NO_POSITION_VAL;
    private int prevValueType = NO_VALUE_TYPE;
    private boolean recalcPrevValueUsingOffset = false;

    private void eraseCrossHairValueLine(Graphics g) {
        if (prevValue != NO_POSITION_VAL) {
            g.setColor(Color.blue);
            g.setXORMode(interiorAnnotColor);
            g.translate(xShiftToZero, 0);
            drawCrossHairValueLine(g, prevValue, prevValueType);
            g.translate(-xShiftToZero, 0);
            prevValue = NO_POSITION_VAL;
            prevValueType = NO_VALUE_TYPE;
            g.setPaintMode();
            g.setColor(fgColor);
        }
    }
    private void redrawCrossHairValueLine(Graphics g) {
        if (prevValue != NO_POSITION_VAL) {
            g.setColor(Color.blue);
            g.setXORMode(interiorAnnotColor);
            drawCrossHairValueLine(g, prevValue, prevValueType);
            g.setPaintMode();
            g.setColor(fgColor);
        }
    }
    /**
     * The remembered value type is the column, 0 for left and 1 for right, of prevWhatFrame; the
     * line is redrawn when either the value or the column changes.
     */
    private void showCrossHairValueLine(Graphics g, double value) {
        if (prevValue != NO_POSITION_VAL && prevValue == value && prevValueType == prevWhatFrame[0]) {
            return;
        }
        g.setColor(Color.blue);
        g.setXORMode(interiorAnnotColor);
        g.translate(xShiftToZero, 0);
        if (prevValue != NO_POSITION_VAL) {
            drawCrossHairValueLine(g, prevValue, prevValueType);
        }
        drawCrossHairValueLine(g, value, prevWhatFrame[0]);
        g.translate(-xShiftToZero, 0);
        prevValue = value;
        prevValueType = prevWhatFrame[0];
        g.setPaintMode();
        g.setColor(fgColor);
    }
    /**
     * In RE_IM both columns share one amplitude scale, so the line crosses every plot. In MAG_PH
     * the magnitude and phase scales differ, so only the column under the cursor gets it.
     */
    private void drawCrossHairValueLine(Graphics g, double value, int valueType) {
        int offset;

        if (valueType == 0 || representationType == REPRESENTATION_RE_IM) {
            for (int i = 0; i < numberOfAntennas; i++) {
                FrameGraph frameGraph = leftFrameGraph[i];
                offset = frameGraph.getYAxis().valueToOffset(value);
                drawCrossHairValueLine(g, offset, frameGraph);
            }
        }
        if (valueType == 1 || representationType == REPRESENTATION_RE_IM) {
            for (int i = 0; i < numberOfAntennas; i++) {
                FrameGraph frameGraph = rightFrameGraph[i];
                offset = frameGraph.getYAxis().valueToOffset(value);
                drawCrossHairValueLine(g, offset, frameGraph);
            }
        }
    }
    private void drawCrossHairValueLine(Graphics g, int offset, FrameGraph frameGraph) {
        Point startP = frameGraph.getScrPoint(0, 0);
        Point endP = frameGraph.getScrPoint(frameGraph.getXAxis().getLength() - 1, 0);
        int y = frameGraph.getScrPoint(0, offset).y;
        g.drawLine(startP.x, y, endP.x, y);
    }
    /**
     * Each Graphics handed out gets the rendering quality that displayQuality selects, including
     * the ones used for mouse drawing.
     */
    public Graphics getGraphics() {
        Graphics g = super.getGraphics();
        Util.setQualityRendering(g, displayQuality);
        return g;
    }
    /**
     * Works on a copy of the given graphics, translated by xShiftToZero, and disposes of it at the
     * end. Metrics, colors, the header line and box sizes are refreshed first. Then come the
     * layout, the optional offscreen buffer, prepareForPaint when data exists, and drawIt. Change
     * flags are cleared only after drawing.
     */
    protected synchronized void paintComponent(Graphics gMaster) {
        if (gMaster == null) {
            return;
        }
        Graphics g = gMaster.create();
        g.translate(xShiftToZero, 0);

        Util.setQualityRendering(g, displayQuality);

        //fontMetrics
        basicFontMetrics = g.getFontMetrics(GraphConstants.BASIC_FONT);
        g.getFontMetrics(GraphConstants.LABEL_FONT);
        titleFontMetrics = g.getFontMetrics(GraphConstants.TITLE_FONT);
        g.getFontMetrics(GraphConstants.SMALL_FONT);
        courier11pFontMetrics = g.getFontMetrics(COURIER_11P_FONT);
        g.getFontMetrics(COURIER_12B_FONT);
        g.getFontMetrics(COURIER_12I_FONT);
        courier13bFontMetrics = g.getFontMetrics(COURIER_13B_FONT);

        // The printer color scheme is set again before every paint.
        setPrinterColors(true);


        localtimeName = "";
        // The station-name column is at least 14 characters wide, or the length of localtimeName
        // if that is longer, so the labels line up with the station name that UpperBox draws under
        // them.
        headerLines[0] = FC.padRight("STATION NAME", Math.max(14, localtimeName.length()))
            + " " + headerAnnot;
        widthOfHeaderBox = calcWidthOfHeaderBox();
        heightOfHeaderBox = calcHeightOfHeaderBox();

        showBoxWidth = calcShowBoxWidth();
        showBoxHeight = calcShowBoxHeight(4);

        Shape clip = null;
        // Removing the clip lets drawIt treat this paint as an unclipped refresh.
        if (repaintAll) {
            clip = g.getClip();
            if (clip != null) {
                g.setClip(null);
            }
        }
        //double buffer
        this.g = (Graphics2D )g;
        Graphics targetGraphics = g;
        setSizeAndPrincipalLayout();
        // In play mode the image is recreated only when redrawPlayPicture is set. Drawing then
        // goes into the image, and the image is blitted at the end, so a frame appears in a single
        // step.
        if (playMode) {
            if (redrawPlayPicture) {
                offscreenImage = createImage(graphSize.width, graphSize.height);
            }
            this.g = (Graphics2D )offscreenImage.getGraphics();
        }

        if (data != null) {
            prepareForPaint();
        }

        drawIt();
        if (playMode) {
            targetGraphics.drawImage(offscreenImage, 0, 0, this);
            // After a frame with data, later frames reuse the image and take the partial-redraw
            // path in drawIt.
            redrawPlayPicture = data == null;
        }

        amplitudeScaleChanged = false;
        representationChanged = false;
        if (repaintAll) {
            g.setClip(clip);
            repaintAll = false;
        }
        g.translate(-xShiftToZero, 0);
        g.dispose();
    }
    /**
     * The LogoAdjuster is created once. Boxes are laid out first, because the header and plots are
     * placed inside the content area they leave, and the instant box size is then fixed for the
     * real antenna count.
     */
    private void prepareForPaint() {
        if (logoAdjuster == null) {
            logoAdjuster = new LogoAdjuster(
                new LogoOptions(),
                builtinLogoIcon_w, builtinLogoIcon_b, logoSpaceWidth, logoSpaceHeight);
        }

        doLayoutBoxes();
        //paint boxes
        for (int i = 0; i < boxes.length; i++) {
            AbstractBox box = boxes[i];
            switch (i) {
                case 0: //lower
                    break;
                case 1: //right
                    break;
                case 2: //upper
                    break;
                case 3: //left
                    break;
            }
        }
        layoutHeader();
        layoutPlots();
        showBoxHeight = calcShowBoxHeight(numberOfAntennas);
        showBoxOffsetY = upperInset + upperLeftComponentDim.height;
        showBoxOffsetX = 2 * leftInset;
    }

    //data for display
    //header area
    private int headerX = 0;
    private int headerY = 0;
    private int headerWidth = 0;
    private int headerHeight = 0;
    //plots
    private final int UPPER_INSET_PLOT = 3;
    private final int BOTTOM_INSET_PLOT = 3;
    private final int LEFT_INSET_PLOT = 18;
    private final int RIGHT_INSET_PLOT = 3;
    private int[] leftPlotX = new int[32];
    private int[] rightPlotX = new int[32];
    private int[] leftPlotY = new int[32];
    private int[] rightPlotY = new int[32];
    private int plotWidth = 0;
    private int plotHeight = 0;
    private double plotShift = 0.0;
    private FrameGraph[] leftFrameGraph;
    private FrameGraph[] rightFrameGraph;
    private LinearAxis[] altLeftXAxis;
    private LinearAxis[] altRightXAxis;
    private int upperInsetPlot;
    private int leftInsetPlot;
    private int rightInsetPlot;
    private int bottomInsetPlot;

    /**
     * The header band takes the full content width and two basic-font lines at the top of the
     * content area.
     */
    private void layoutHeader() {
        headerX = 0;
        headerY = 0;
        headerWidth = contentWidth;
        headerHeight = 2 * basicFontMetrics.getHeight();
    }
    /**
     * Splits the content below the header into one row per antenna, with left and right plots each
     * half as wide. numberOfAntennas must be positive here because it divides the height. The
     * graphs are rebuilt only when needed; otherwise the existing graphs only get the new graphics
     * context and colors.
     */
    private void layoutPlots() {
        int x = 0;
        int y = headerHeight;
        upperInsetPlot = UPPER_INSET_PLOT;
        leftInsetPlot = LEFT_INSET_PLOT;
        rightInsetPlot = RIGHT_INSET_PLOT;
        bottomInsetPlot = BOTTOM_INSET_PLOT;
        plotWidth = contentWidth / 2;
        // Example: content height 600 and header 30 with 4 antennas give (600 − 30) / 4 = 142
        // pixels per row.
        plotHeight = (contentHeight - headerHeight) / numberOfAntennas;
        plotShift = plotHeight;
        for (int i = 0; i < numberOfAntennas; i++) {
            leftPlotX[i] = x;
            leftPlotY[i] = y;
            rightPlotX[i] = x + plotWidth;
            rightPlotY[i] = y;
            y += plotShift;
        }
        if (needRecalculateFrameGraphs()) {
            leftFrameGraph = new FrameGraph[numberOfAntennas];
            altLeftXAxis = new LinearAxis[numberOfAntennas];
            createLeftFrameGraph(BASE_ANTENNA);
            for (int i = BASE_ANTENNA + 1; i < numberOfAntennas; i++) {
                // Clones share the base layout and axes; only the origin moves down by i ×
                // plotShift, and setAdjust(false) is applied to each clone.
                leftFrameGraph[i] = (FrameGraph )leftFrameGraph[BASE_ANTENNA].clone();
                leftFrameGraph[i].setOrigin(leftFrameGraph[BASE_ANTENNA].getXAxis().getXOrigin(),
                    leftFrameGraph[BASE_ANTENNA].getXAxis().getYOrigin() + (int )(i * plotShift));
                leftFrameGraph[i].setAdjust(false);
                if (freqDomainShow) {
                    altLeftXAxis[i] = (LinearAxis )altLeftXAxis[BASE_ANTENNA].clone();
                    altLeftXAxis[i].setOrigin(altLeftXAxis[BASE_ANTENNA].getXOrigin(),
                        altLeftXAxis[BASE_ANTENNA].getYOrigin() + (int )(i * plotShift));
                }
            }
            rightFrameGraph = new FrameGraph[numberOfAntennas];
            altRightXAxis = new LinearAxis[numberOfAntennas];
            createRightFrameGraph(BASE_ANTENNA);
            for (int i = BASE_ANTENNA + 1; i < numberOfAntennas; i++) {
                rightFrameGraph[i] = (FrameGraph )rightFrameGraph[BASE_ANTENNA].clone();
                rightFrameGraph[i].setOrigin(rightFrameGraph[BASE_ANTENNA].getXAxis().getXOrigin(),
                    rightFrameGraph[BASE_ANTENNA].getXAxis().getYOrigin() + (int )(i * plotShift));
                rightFrameGraph[i].setAdjust(false);
                if (freqDomainShow) {
                    altRightXAxis[i] = (LinearAxis )altRightXAxis[BASE_ANTENNA].clone();
                    altRightXAxis[i].setOrigin(altRightXAxis[BASE_ANTENNA].getXOrigin(),
                        altRightXAxis[BASE_ANTENNA].getYOrigin() + (int )(i * plotShift));
                }
            }
        } else {
            // The graphs stay, but the graphics target can change between paints, for example to
            // the offscreen image, so each graph is pointed at the current g and colors.
            GraphBase gb = null;
            for (int i = 0; i < numberOfAntennas; i++) {
                leftFrameGraph[i].setGraphicsContext(g);
                gb = leftFrameGraph[i].getGraphBase();
                gb.background = bgColor;
                gb.foreground = fgColor;
                leftFrameGraph[i].setGraphBase(gb);
            }
            for (int i = 0; i < numberOfAntennas; i++) {
                rightFrameGraph[i].setGraphicsContext(g);
                gb = rightFrameGraph[i].getGraphBase();
                gb.background = bgColor;
                gb.foreground = fgColor;
                rightFrameGraph[i].setGraphBase(gb);
            }
        }
        setFrameGraphsCalculated();
    }

    private int prevPlotWidth = Integer.MIN_VALUE;
    private int prevPlotHeight = Integer.MIN_VALUE;
    private double prevNumberOfRanges = Double.MIN_VALUE;
    /**
     * data is still null when this initializer runs, so the value is −1 and the first layout
     * always rebuilds the graphs.
     */
    private int prevNumberOfAntennas = data == null ? -1 : numberOfAntennas;
    private double prevStartRange = Double.MIN_VALUE;
    private double prevEndRange = Double.MIN_VALUE;

    /**
     * A rebuild is needed when the plot size, range count, antenna count or measured span has
     * changed, or when a scale or representation change is flagged.
     */
    private boolean needRecalculateFrameGraphs() {

        if (plotWidth != prevPlotWidth || plotHeight != prevPlotHeight
            || data.getNumberOfRanges() != prevNumberOfRanges || numberOfAntennas != prevNumberOfAntennas
            || measMinHeight != prevStartRange || measMaxHeight != prevEndRange
            || amplitudeScaleChanged || representationChanged)
        {
            return true;
        }
        return false;
    }
    private void setFrameGraphsCalculated() {
        prevPlotWidth = this.plotWidth;
        prevPlotHeight = this.plotHeight;
        prevNumberOfRanges = data.getNumberOfRanges();
        prevNumberOfAntennas = numberOfAntennas;
        prevStartRange = measMinHeight;
        prevEndRange = measMaxHeight;
    }
    /**
     * Linear scale passes the value through. The dB scale keeps the sign, floors the converted
     * magnitude at 0 dB and puts the sign back, so small values of either sign become 0.
     */
    private double getVal(double value) {
        if (showAmpInLinearScale) {
            return value;
        }
        if (value >= 0.0) {
            return Math.max(ExtMath.linToDb(value), 0.0);
        } else {
            return -Math.max(ExtMath.linToDb(-value), 0.0);
        }
    }
    private double getRe(int antNo, int heightNo) {
        return getVal(re_im[antNo][2 * heightNo]);
    }
    private double getIm(int antNo, int heightNo) {
        return getVal(re_im[antNo][2 * heightNo + 1]);
    }
    /**
     * Magnitude of the pair for one gate, with the display scale applied.
     */
    private double getAmp(int antNo, int heightNo) {
        return getVal(Math.sqrt(re_im[antNo][2 * heightNo] * re_im[antNo][2 * heightNo]
            + re_im[antNo][2 * heightNo + 1] * re_im[antNo][2 * heightNo + 1]));
    }
    /**
     * Angles above 180 degrees move down by 360, so 270 becomes −90.
     */
    private double getPhase(int antNo, int heightNo) {
        double phase = Math.toDegrees(R2.phaseAngle(re_im[antNo][2 * heightNo], re_im[antNo][2 * heightNo + 1]));
        // bring the phase into (-180, 180]
        if (phase <= 180.0) { // = Math.toDegrees(Math.PI);
            return phase;
        }
        return phase - 360.0;
    }
    /**
     * The axis ceiling follows the display scale, and in dB it never goes below 0.
     */
    private double getMaxAmplitudeForAxis() {
        if (showAmpInLinearScale) {
            return maxAmp;
        }
        return Math.max(ExtMath.linToDb(maxAmp), 0.0);
    }
    /**
     * Builds the FrameGraph and axes for one left plot. The margins are distances from each edge
     * of graphSize, so the frame covers this plot's cell minus its insets.
     */
    private void createLeftFrameGraph(int antenna) {

        int upper = contentY + leftPlotY[antenna] + upperInsetPlot;
        int down = graphSize.height - (contentY + leftPlotY[antenna] + plotHeight - bottomInsetPlot);
        int left = contentX + leftPlotX[antenna] + leftInsetPlot;
        int right = graphSize.width - (contentX + leftPlotX[antenna] + plotWidth - rightInsetPlot);
        double maxAmpValue;
        double minAmpValue;
        if (representationType == REPRESENTATION_RE_IM) {
            maxAmpValue = getMaxAmplitudeForAxis();
            minAmpValue = -maxAmpValue;
        } else { //REPRESENTATION_MAG_PH
            minAmpValue = 0;
            // A magnitude built from two components each bounded by max can reach max × √2, for
            // example 141.4 for 100, so the axis is sized for that.
            maxAmpValue = getMaxAmplitudeForAxis() * Math.sqrt(2);
        }
        double minHeightValue;
        double maxHeightValue;
        // In the frequency domain the X axis keeps height units over the mapped window, and a
        // second axis labelled in frequency is laid on top.
        if (!freqDomainShow) {
            minHeightValue = minHeight;
            maxHeightValue = maxHeight;
        } else {
            minHeightValue = minHeightForFreq;
            maxHeightValue = maxHeightForFreq;
        }
        // The windows are kept in km and converted to the display units, which are seconds when
        // averaged heights apply.
        minHeightValue = UnitsConverter.convert(minHeightValue, U_km.get(), heightRepresentationUnits);
        maxHeightValue = UnitsConverter.convert(maxHeightValue, U_km.get(), heightRepresentationUnits);

        GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
        FrameGraph frameGraph = createFrameGraph(gb, 0, 0, upper, left, down, right);
        //значение амплитуды ограничено по модулю maxAmp
        LinearAxis xAxis = createLinearAxis(frameGraph, 0,
            minHeightValue, maxHeightValue);
        LinearAxis yAxis = createLinearAxis(frameGraph, 1,
            minAmpValue, maxAmpValue);
        xAxis.setAnnotDensity(90);
        xAxis.setAnnotMinimalGap(1.0);
        xAxis.setMinDecimalsToDisplay(heightRepresentationDecimals);
        xAxis.setDiscardTrailingZeroes();
        xAxis.setHotValueColor(fgColor);
        xAxis.setLabel(heightRepresentationUnits.getHumanName() + " ");
        xAxis.setLabelColor(LABEL_COLOR);
        xAxis.setLabelLocation(1);
        xAxis.setLabelAlignment(1);
        xAxis.setLabelTransparency(0.5);
        xAxis.setLabelVisible(false);

        yAxis.setAnnotDensity(90);
        yAxis.setAnnotMinimalGap(1.0);
        yAxis.setIntegerValuesFlag();

        frameGraph.setGridsVisible(false);
        frameGraph.setAllStuff();
        //freq domain with alternative X-scale
        if (freqDomainShow) {
            double minFreqValue = UnitsConverter.convert(minFreq, U_kHz.get(), freqRepresentationUnits);
            double maxFreqValue = UnitsConverter.convert(maxFreq, U_kHz.get(), freqRepresentationUnits);
            LinearAxis altXAxis = new LinearAxis(gb,
                minFreqValue, maxFreqValue, 0, 0, null,
                xAxis.getXOrigin(), xAxis.getYOrigin(), xAxis.getLength());
            altXAxis.setMinDecimalsToDisplay(freqRepresentationDecimals);
            altXAxis.setDiscardTrailingZeroes();
            altXAxis.setHotValueColor(fgColor);
            altXAxis.setAnnotDensity(90);
            altXAxis.setAnnotMinimalGap(1.0);
            altXAxis.setLabel("" + freqRepresentationUnits.getName() + " ");
            altXAxis.setLabelColor(LABEL_COLOR);
            altXAxis.setLabelLocation(1);
            altXAxis.setLabelAlignment(1);
            altXAxis.setLabelTransparency(0.5);
            xAxis.setTickVisible(false);
            xAxis.setAnnotVisible(false);
            altLeftXAxis[antenna] = altXAxis;
        }
        leftFrameGraph[antenna] = frameGraph;
    }
    /**
     * Mirrors createLeftFrameGraph, using the fixed inset constants, with a symmetric Y axis: ±
     * the amplitude ceiling in RE_IM, or ±180 degrees for phase.
     */
    private void createRightFrameGraph(int antenna) {
        FrameGraph frameGraph = null;

        int upper = contentY + rightPlotY[antenna] + UPPER_INSET_PLOT;
        int down = graphSize.height - (contentY + rightPlotY[antenna] + plotHeight - BOTTOM_INSET_PLOT);
        int left = contentX + rightPlotX[antenna] + LEFT_INSET_PLOT;
        int right = graphSize.width - (contentX + rightPlotX[antenna] + plotWidth - RIGHT_INSET_PLOT);
        double maxYValue;
        if (representationType == REPRESENTATION_RE_IM) {
            maxYValue = getMaxAmplitudeForAxis();
        } else {
            maxYValue = 180.0;
        }
        double minHeightValue;
        double maxHeightValue;
        if (!freqDomainShow) {
            minHeightValue = minHeight;
            maxHeightValue = maxHeight;
        } else {
            minHeightValue = minHeightForFreq;
            maxHeightValue = maxHeightForFreq;
        }
        minHeightValue = UnitsConverter.convert(minHeightValue, U_km.get(), heightRepresentationUnits);
        maxHeightValue = UnitsConverter.convert(maxHeightValue, U_km.get(), heightRepresentationUnits);

        GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
        frameGraph = createFrameGraph(gb, 0, 0, upper, left, down, right);
        //значение амплитуды ограничено по модулю maxAmp
        LinearAxis xAxis = createLinearAxis(frameGraph, 0, minHeightValue, maxHeightValue);
        LinearAxis yAxis = createLinearAxis(frameGraph, 1, -maxYValue, maxYValue);
        xAxis.setAnnotDensity(90);
        xAxis.setAnnotMinimalGap(1.0);
        xAxis.setMinDecimalsToDisplay(heightRepresentationDecimals);
        xAxis.setDiscardTrailingZeroes();
        xAxis.setHotValueColor(fgColor);
        xAxis.setLabel(heightRepresentationUnits.getHumanName() + " ");
        xAxis.setLabelColor(LABEL_COLOR);
        xAxis.setLabelLocation(1);
        xAxis.setLabelAlignment(1);
        xAxis.setLabelTransparency(0.5);
        xAxis.setLabelVisible(false);

        yAxis.setAnnotDensity(90);
        yAxis.setAnnotMinimalGap(1.0);
        yAxis.setIntegerValuesFlag();

        frameGraph.setGridsVisible(false);
        frameGraph.setAllStuff();
        //freq domain with alternative X-scale
        if (freqDomainShow) {
            double minFreqValue = UnitsConverter.convert(minFreq, U_kHz.get(), freqRepresentationUnits);
            double maxFreqValue = UnitsConverter.convert(maxFreq, U_kHz.get(), freqRepresentationUnits);
            LinearAxis altXAxis = new LinearAxis(gb,
                minFreqValue, maxFreqValue, 0, 0, null,
                xAxis.getXOrigin(), xAxis.getYOrigin(), xAxis.getLength());
            altXAxis.setMinDecimalsToDisplay(freqRepresentationDecimals);
            altXAxis.setDiscardTrailingZeroes();
            altXAxis.setHotValueColor(fgColor);
            altXAxis.setAnnotDensity(90);
            altXAxis.setAnnotMinimalGap(1.0);
            altXAxis.setLabel("" + freqRepresentationUnits.getName() + " ");
            altXAxis.setLabelColor(LABEL_COLOR);
            altXAxis.setLabelLocation(1);
            altXAxis.setLabelAlignment(1);
            altXAxis.setLabelTransparency(0.5);
            xAxis.setTickVisible(false);
            xAxis.setAnnotVisible(false);
            altRightXAxis[antenna] = altXAxis;
        }
        rightFrameGraph[antenna] = frameGraph;
    }
    /**
     * Runs in three passes: each box computes its own size; the offsets from each edge follow from
     * the box sizes plus the insets; then the side boxes get heights and every box gets a
     * position. The content rectangle is what remains.
     */
    private void doLayoutBoxes() {
        //compute frame height
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] != null) {
                boxes[i].doLayout();
            }
        }
        //compute x and width for falone boxes, y and height for falone boxes
        for (int i = 0; i < boxes.length; i++) {
            AbstractBox box = boxes[i];
            switch (i) {
                case 0: //lower; y
                    if (box != null) {
                        offsetFromDown = downInset + box.getHeight();
                        box.setWidth(graphSize.width - leftInset - rightInset);
                    } else {
                        offsetFromDown = downInset;
                    }
                    break;
                case 1: //right; x
                    if (box != null) {
                        offsetFromRight = rightInset + box.getWidth();
                    } else {
                        offsetFromRight = rightInset;
                    }
                    break;
                case 2: //upper; y
                    if (box != null) {
                        offsetFromUpper = upperInset + box.getHeight();
                        box.setWidth(graphSize.width - leftInset - rightInset);
                    } else {
                        offsetFromUpper = upperInset;
                    }
                    break;
                case 3: //left; x
                    if (box != null) {
                        offsetFromLeft = leftInset + box.getWidth();
                    } else {
                        offsetFromLeft = leftInset;
                    }
                    break;
            }
        }
        //compute height for juxtapose boxes, x for upper box, y for left box
        if (boxes[3] != null) {
            boxes[3].setHeight(Math.max(0, graphSize.height - offsetFromUpper - offsetFromDown));
        }
        if (boxes[1] != null) {
            boxes[1].setHeight(Math.max(0, graphSize.height - offsetFromUpper - offsetFromDown));
        }
        if (boxes[2] != null) {
            boxes[2].setX(leftInset);
            boxes[2].setY(upperInset);
        }
        if (boxes[3] != null) {
            boxes[3].setX(leftInset);
            boxes[3].setY(offsetFromUpper);
        }
        if (boxes[0] != null) {
            boxes[0].setX(leftInset);
            boxes[0].setY(graphSize.height - offsetFromDown);
        }
        //set y for right box
        if (boxes[1] != null) {
            boxes[1].setX(graphSize.width - offsetFromRight);
            boxes[1].setY(offsetFromUpper);
        }
        // With only the upper box present, the content spans the full width minus both side insets
        // and starts below the header box.
        contentWidth = graphSize.width - offsetFromLeft - offsetFromRight;
        contentHeight = graphSize.height - offsetFromUpper - offsetFromDown;
        contentX = offsetFromLeft;
        contentY = offsetFromUpper;
    }
    /**
     * Draws a large translucent TIME or FREQUENCY DOMAIN watermark. The font size is the smaller
     * of a quarter of the height and 80% of the width per character; a 788 × 638 area with
     * FREQUENCY gives min(159, 0.8 × 87) = 69.
     */
    private void drawDomainType() {
        int width = graphSize.width - leftInset - rightInset;
        int height = graphSize.height - upperInset - downInset;
        String line1 = freqDomainShow ? "FREQUENCY" : "TIME";
        String line2 = "DOMAIN";
        int maxLen = Math.max(line1.length(), line2.length());
        int size = Math.min(height / 4, (int )(0.8 * (width / maxLen)));
        Composite prevComposite  = g.getComposite();
        g.setComposite(Util.makeComposite(0.2f));
        g.setColor(new Color(0, 128, 128));
        Font prevFont = g.getFont();
        g.setFont(new Font("Times Roman", Font.BOLD, size));
        FontMetrics fm = g.getFontMetrics();
        g.drawString(line1, leftInset + (width - fm.stringWidth(line1)) / 2, upperInset + height / 2);
        g.drawString(line2, leftInset + (width - fm.stringWidth(line2)) / 2, upperInset + height - height / 4);
        g.setFont(prevFont);
        g.setComposite(prevComposite);
    }
    /**
     * With data, no full redraw pending and no clip, only the time text is cleared; otherwise the
     * whole component is cleared, framed and split by the right-box line. Then come the logo, the
     * content, the boxes, the watermark and the restored crosshairs.
     */
    private void drawIt() {
        //setup area for drawing
        if (data != null && !redrawPlayPicture && g.getClip() == null) {
            ((UpperBox )boxes[2]).clearTime();
        } else {
            //clear area used for drawing
            g.setColor(bgColor);
            // The clear covers the whole component, including the strip under the upper-left
            // component, so the shift is undone around it.
            g.translate(-xShiftToZero, 0);
            g.fillRect(0, 0, this.getSize().width, this.getSize().height);
            g.setColor(fgColor);
            g.drawRect(leftInset, upperInset, getSize().width - leftInset - rightInset, getSize().height
                - upperInset - downInset);
            g.translate(xShiftToZero, 0);
            if (data != null) {
                g.drawLine(
                    graphSize.width - offsetFromRight, upperInset,
                    graphSize.width - offsetFromRight, graphSize.height - downInset);
            }
        }
        // The logo is drawn only during full or clipped redraws, because the partial path never
        // clears it.
        if (data != null && showLogo) {
            if (redrawPlayPicture || g.getClip() != null) {
                logoAdjuster.draw(g, logoX, logoY, frame, false);
            }
        }
        if (data == null) {
            drawNullEntry();
            recalcPrevValueUsingOffset = false;
            return;
        }
        drawContent();

        // In the partial path only the upper box gets a refresh, and only of its time text.
        boolean drawAllBoxes = (redrawPlayPicture || g.getClip() != null);
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] != null) {
                if (drawAllBoxes || i == 2) {
                    if (drawAllBoxes) {
                        boxes[i].paint();
                    } else {
                        ((UpperBox )boxes[i]).paintTime();
                    }
                }
            }
        }

        drawDomainType();

        //битмеппинг поверх всего экрана (включая заголовок и лого)
        if (!isForeingMode()) {
            // Converts a crosshair value stored as a pixel offset by setRepresentationType back
            // into a value on the rebuilt right-column axis.
            if (recalcPrevValueUsingOffset) {
                if (prevValue != NO_POSITION_VAL && prevWhatFrame != null) {
                    prevValue = rightFrameGraph[prevWhatFrame[1]].getYAxis().unrestrictedOffsetToValue((int )prevValue);
                }
            }
            //общая картина
            redrawCrossHairHeightLine(g); //разрешаем битмаппинг
            redrawCrossHairValueLine(g); //разрешаем битмаппинг
            //рисуем instant values где надо
            if (prevHeight_km != NO_POSITION_HEIGHT && prevValue != NO_POSITION_VAL && prevWhatFrame != null) {
                g.translate(-xShiftToZero, 0);
                showInstantValues(g, prevHeight_km, prevValue, prevWhatFrame);
                g.translate(xShiftToZero, 0);
            }
        }
        recalcPrevValueUsingOffset = false;
    }
    /**
     * In the partial path the old bars are cleared inside the content frame before all antennas
     * are redrawn.
     */
    private void drawContent() {
        if (!redrawPlayPicture && g.getClip() == null) {
            //clear area used for drawing
            g.setColor(bgColor);
            g.fillRect(contentX + 1, contentY + 1, contentWidth - 1, contentHeight - 1);
            g.setColor(fgColor);
        }
        drawAmplitudes();
    }
    /**
     * Centers the no-data message in the graph area using the title font metrics.
     */
    private void drawNullEntry() {
        //графика
        g.setFont(GraphConstants.TITLE_FONT);
        int lenStr = titleFontMetrics.stringWidth(noDataText);
        int height = titleFontMetrics.getHeight();
        //text display
        g.drawString(noDataText,
            (graphSize.width - lenStr) / 2, (graphSize.height - height) / 2);
    }
    double[][] ampForHeights = null;
    double maxWaterfallValue;
    int antForWaterFall;
    private void drawAmplitudes() {
        //header
        drawHeader();
        for (int i = 0; i < numberOfAntennas; i++) {
            drawAntennaData(i);
        }
    }
    /**
     * Draws one or two centered lines. For each line it tries the full text in the basic font,
     * then the small font, then the short text; a line is skipped when nothing fits in
     * headerWidth.
     */
    private void drawHeader() {
        Font font = g.getFont();
        FontMetrics fm = null;
        String str = null;
        int length;
        int y = contentY + headerY + basicFontMetrics.getAscent();
        int nHeaderLines = lookData != null ? 2 : 1;

        //рисуем по-линейно
        for (int i = 0; i < nHeaderLines; i++) {
            str = getFullLengthHeaderString(i);
    //попытка рисования с полноценным виполнением
            g.setFont(BASIC_MONOSPACED_FONT);
            fm = g.getFontMetrics();
            length = fm.stringWidth(str);
            // Fallback order: full text in the basic font, full text in the small font, short text
            // in the small font.
            if (length > headerWidth) {
                g.setFont(SMALL_MONOSPACED_FONT);
                fm = g.getFontMetrics();
                length = fm.stringWidth(str);
                if (length > headerWidth) {
                    //попытка рисования с минимальным виполнением
                    str = getShortLengthHeaderString(i);
                    g.setFont(BASIC_MONOSPACED_FONT);
                    fm = g.getFontMetrics();
                    if (length > headerWidth) {
                        g.setFont(SMALL_MONOSPACED_FONT);
                        fm = g.getFontMetrics();
                        length = fm.stringWidth(str);
                        if (length > headerWidth) {
                            str = null;
                        }
                    }
                }
            }
            if (str != null) {
                // When saturated, the first line is split after its last comma and the tail is
                // drawn in bold red; the tail is the saturation message, which the header strings
                // append last.
                if (i == 0 && data.isSaturated()) {
                    int pos = str.lastIndexOf(',') + 1;
                    String str1 = str.substring(0, pos);
                    String str2 = str.substring(pos);
                    int len1 = fm.stringWidth(str1);
                    g.drawString(str1, contentX + headerX + (headerWidth - length) / 2, y);
                    Color prevColor = g.getColor();
                    g.setColor(Color.RED); //set bold font <A/DC SATURATION>
                    Font prevFont = g.getFont();
                    Font newFont = new Font(prevFont.getName(), Font.BOLD, prevFont.getSize());
                    g.setFont(newFont);
                    g.drawString(str2, contentX + headerX + (headerWidth - length) / 2 + len1, y);
                    g.setColor(prevColor);
                    g.setFont(prevFont);
                } else {
                    g.drawString(str, contentX + headerX + (headerWidth - length) / 2, y);
                }
            }
            y += basicFontMetrics.getHeight();
        }
        g.setFont(font);
    }
    private String getFullLengthHeaderString(int i) {
        if (i == 0) {
            return getFullLength1stHeaderString();
        } else if (i == 1) {
            return getFullLength2ndHeaderString();
        }
        return null;
    }
    private String getShortLengthHeaderString(int i) {
        if (i == 0) {
            return getShortLength1stHeaderString();
        } else if (i == 1) {
            return getShortLength2ndHeaderString();
        }
        return null;
    }
    /**
     * Builds "Look#, Freq" and adds optional code, polarization (1 is O, anything else X),
     * restricted flag, receiver gain and either the saturation count or the saturation message.
     */
    private String getFullLength1stHeaderString() {
        String strFreq = FC.padLeft(ProgramEditor.getAsText((int )lookData.getAppliedFreq(FD_GroupFrequency.desc.getExtUnits()),
            FD_GroupFrequency.desc, FREQ_HUMAN_UNITS), MAX_STR_FREQ_WIDTH);
        String strCode = "";
        if (lookData.getCode() != -1) {
            strCode = ", Code " + lookData.getCode();
        }
        String strPol = "";
        if (POLARIZATION_ENABLED) {
            strPol = ", Polarization " + (lookData.getPolarization() == 1 ? "O": "X");
        }
        String strAttenuation = "";
        String strRestricted = "";
        if (AUTOGAIN_TECHNIQUE_ENABLED) {
            strAttenuation = ", " + getRxGainStr_dB();
        }
        if (!data.isSaturated()) {
            strAttenuation += ", Sat " + data.getSaturation();
        } else {
            strAttenuation += ", " + SATURATION_MSG;
        }
        // The restricted marker appears only for a measurement with the transmitter enabled on a
        // look flagged as restricted.
        if (operation.isMeasurement() && operation.getTransmitterModeEnabled() && lookData.getRestrictedFreqFlag()) {
            strRestricted = ", R";
        }
        return "Look# " + FC.IntegerToString(lookData.getLookNumber(), 5)
            + ", Freq " + strFreq + " " + FREQ_HUMAN_UNITS.getNameSq()
            + strCode
            + strPol
            + strRestricted
            + strAttenuation;
    }
    private String getShortLength1stHeaderString() {
        String strFreq = FC.padLeft(ProgramEditor.getAsText((int )lookData.getAppliedFreq(FD_GroupFrequency.desc.getExtUnits()),
            FD_GroupFrequency.desc, FREQ_HUMAN_UNITS), MAX_STR_FREQ_WIDTH);
        String strCode = "";
        if (lookData.getCode() != -1) {
            strCode = ", Code " + lookData.getCode();
        }
        String strPol = "";
        if (POLARIZATION_ENABLED) {
            strPol = ", P " + (lookData.getPolarization() == 1 ? "O": "X");
        }
        String strAttenuation = "";
        String strRestricted = "";
        if (AUTOGAIN_TECHNIQUE_ENABLED) {
            strAttenuation = ", " + getRxGainStr_dB();
        }
        if (!data.isSaturated()) {
            strAttenuation += ", Sat " + data.getSaturation();
        } else {
            strAttenuation += ", " + SATURATION_MSG;
        }
        if (operation.isMeasurement() && operation.getTransmitterModeEnabled() && lookData.getRestrictedFreqFlag()) {
            strRestricted = ", R";
        }
        return "L# " + FC.IntegerToString(lookData.getLookNumber(), 5)
            + ", F " + strFreq
            + strCode
            + strPol
            + strRestricted
            + strAttenuation;
    }
    /**
     * Without true gain the header shows the attenuation as a deficit from full gain, for example
     * "Rx Gain FULL-10dB".
     */
    private String getRxGainStr_dB() {
        int gain_dB = getRxGain_dB();
        if (!showTrueRxGain) {
            return "Rx Gain FULL-" + gain_dB + "dB";
        } else {
            return "Rx Gain " + gain_dB + "dB";
        }
    }
    /**
     * True gain is the non-programmable part plus the programmable maximum minus the attenuation;
     * 20 + 40 − 10 gives 50 dB.
     */
    private int getRxGain_dB() {
        if (!showTrueRxGain) {
            return data.getRxAttenuation_dB();
        } else {
            return nonProgrammableRxGain_dB + maxProgrammableRxGain_dB - data.getRxAttenuation_dB();
        }
    }
    /**
     * Adds the scale name, the peak value with its components or phase, the antenna when there are
     * several, and the gate index; the entries of maxAmplResult are value, range index and
     * antenna.
     */
    private String getFullLength2ndHeaderString() {

        String str = "";
        if (!showAmpInLinearScale) {
            str = "dB scale";
        } else {
            str = "linear scale";
        }
        //max data
        double[] maxAmplResult = getMaxAmplitude();
        String strAntNumber = "";
        if (numberOfAntennas > 1) {
            strAntNumber = ", ant " + ((int )maxAmplResult[2] + 1);
        }
        if (representationType == REPRESENTATION_RE_IM) {
            str += ", max " + FC.doubleToString(maxAmplResult[0], 0)
                + ", re " + (int )getVal(re_im[(int )maxAmplResult[2]][2 * (int )maxAmplResult[1]])
                + ", im " + (int )getVal(re_im[(int )maxAmplResult[2]][2 * (int )maxAmplResult[1] + 1])
                + strAntNumber
                + ", range# " + (int )maxAmplResult[1];
        } else {
            double phase = ExtMath.toDegree(R2.phaseAngle(
                re_im[(int )maxAmplResult[2]][2 * (int )maxAmplResult[1]],
                re_im[(int )maxAmplResult[2]][2 * (int )maxAmplResult[1] + 1]));
            // bring the phase into (-180, 180]
            if (phase > 180.0) { // = Math.toDegrees(Math.PI);
                phase -= 360.0;
            }
            str += ", max amp " + FC.doubleToString(maxAmplResult[0], 0)
                + ", phase " + (int )phase
                + strAntNumber
                + ", range# " + (int )maxAmplResult[1];
        }
        return str;
    }
    /**
     * The short second line keeps only the scale name.
     */
    private String getShortLength2ndHeaderString() {
        String str = "";
        if (!showAmpInLinearScale) {
            str = "dB scale";
        } else {
            str = "linear scale";
        }
        return str;
    }
    private void drawAntennaData(int antenna) {
        drawAntennaDataLeft(antenna);
        drawAntennaDataRight(antenna);
    }
    /**
     * Left column: the even-column values in RE_IM, or magnitudes in MAG_PH. In the time domain
     * the height label is made visible just long enough to draw it.
     */
    private void drawAntennaDataLeft(int antenna)  {
        if (lookData == null) {
            return;
        }
        String label;
        if (representationType == REPRESENTATION_RE_IM) {
            label = "Re";
        } else {
            label = "Mag";
        }
        boolean overflow = lookData.isSaturated();
        drawAntenna(antenna, re_im[antenna], 0, 2, data.getNumberOfRanges(), leftFrameGraph[antenna], label, overflow, false);
        if (freqDomainShow) {
            altLeftXAxis[antenna].draw();
        } else {
            LinearAxis xAxis = (LinearAxis )leftFrameGraph[antenna].getXAxis();
            xAxis.setLabelVisible(true);
            xAxis.drawLabel();
            xAxis.setLabelVisible(false);
        }
    }
    private void drawAntennaDataRight(int antenna)  {
        if (lookData == null) {
            return;
        }
        String label;
        int offset;
        if (representationType == REPRESENTATION_RE_IM) {
            label = "Im";
            offset = 1;
        } else {
            // Phase starts at column 0 of each pair because drawAntenna reads both columns to get
            // the angle.
            label = "Ph";
            offset = 0;
        }
        boolean overflow = lookData.isSaturated();
        drawAntenna(antenna, re_im[antenna], offset, 2, data.getNumberOfRanges(), rightFrameGraph[antenna], label, overflow, true);
        if (freqDomainShow) {
            altRightXAxis[antenna].draw();
        } else {
            LinearAxis xAxis = (LinearAxis )rightFrameGraph[antenna].getXAxis();
            xAxis.setLabelVisible(true);
            xAxis.drawLabel();
            xAxis.setLabelVisible(false);
        }
    }
    /**
     * Draws the frame, then one bar per visible range gate from the zero line to the value. amp is
     * one antenna's row, offset picks the column within each pair, and step 2 moves between gates.
     */
    private void drawAntenna(int antenna, double[] amp, int offset, int step, int maxIndex, FrameGraph frameGraph,
        String dataLabel, boolean overflow, boolean rightComponent)
    {
        LinearAxis xAxis = (LinearAxis )frameGraph.getXAxis();
        LinearAxis yAxis = (LinearAxis )frameGraph.getYAxis();

        Color bk = null;

        int prevRangeIndex = -999999;
        Color saveColor = frameGraph.getForeground();
        Color mainColor = Color.gray;
        Color altColor = new Color(200, 200, 200);
        Color[] colors = new Color[]{
            mainColor,
            altColor
        };
        int colorInd = 0;
        frameGraph.setForeground(mainColor);
        // Zero-line offset; bars grow up or down from here, so negative values draw downward.
        int y0 = yAxis.valueToOffset(0.0);

        frameGraph.draw(bk);

        int xOff;
        // Only gates inside the visible X window are drawn: the start is floored at 0 and the end
        // capped at the last gate; an empty window draws nothing.
        double startRange = xAxis.offsetToValue(0);
        int startIndex = preface.getIndexByRange(startRange, heightRepresentationUnits);
        startIndex = Math.max(0, startIndex);
        double endRange = xAxis.offsetToValue(xAxis.getLength() - 1);
        int endIndex = preface.getIndexByRange(endRange, heightRepresentationUnits);
        // maxIndex is numberOfRanges here, so the last valid index is maxIndex - 1.
        endIndex = Math.min(maxIndex - 1, endIndex);
        if (endIndex < startIndex) {
            return;
        }
        double val;
        // One range step in pixels, plus one so that neighboring bars leave no gap.
        int xStepSize = xAxis.valueToUnrestrictedOffset(preface.getRangeStep(heightRepresentationUnits))
            - xAxis.valueToUnrestrictedOffset(0.0) + 1;
        int rangeIndex;
        for (int index = startIndex; index <= endIndex; index++) {
            rangeIndex = offset + step * index;
            // rangeIndex rises on every gate, so with alternateColors the bars switch between the
            // two grays gate by gate.
            if (alternateColors && prevRangeIndex != rangeIndex) {
                colorInd = (colorInd + 1) % 2;
                frameGraph.setForeground(colors[colorInd]);
                prevRangeIndex = rangeIndex;
            }
            if (representationType == REPRESENTATION_RE_IM) {
                val = getVal(amp[rangeIndex]);
            } else { //REPRESENTATION_MAG_PH
                if (!rightComponent) {
                    double re = amp[rangeIndex];
                    double im = amp[rangeIndex + 1];
                    val = getVal(Math.sqrt(re * re + im * im));
                } else {
                    double re = amp[rangeIndex];
                    double im = amp[rangeIndex + 1];
                    val = Math.sqrt(re * re + im * im);
                    if (ExtMath.areClose(val, 0.0, minAmpToShowPhase)) {
                        val = 0.0;
                    } else {
                        val = Math.toDegrees(R2.phaseAngle(re, im));
                    }
                    // Phase difference from antenna 0 is wrapped once into ±180; for example 170 −
                    // (−150) = 320 becomes −40.
                    if (showPhaseDiff && numberOfAntennas > 1) {
                        re = re_im[0][rangeIndex];
                        im = re_im[0][rangeIndex + 1];
                        double val0 = Math.sqrt(re * re + im * im);
                        if (ExtMath.areClose(val0, 0.0, minAmpToShowPhase)) {
                            val0 = 0.0;
                        } else {
                            val0 = Math.toDegrees(R2.phaseAngle(re, im));
                        }
                        val -= val0;
                    }
                    // bring the phase into [-180, 180]
                    if (val > 180.0) { // = Math.toDegrees(Math.PI);
                        val -= 360.0;
                    } else if (val < -180.0) {
                        val += 360.0;
                    }
                }
            }
            // Unrestricted offsets let bars beyond the axis limits be drawn with their full
            // computed size.
            int yOff = yAxis.valueToUnrestrictedOffset(val);
            xOff = xAxis.valueToUnrestrictedOffset(preface.getRangeByIndex(index, heightRepresentationUnits));
            frameGraph.fillRect(xOff, y0, xStepSize, yOff - y0);
        }
        String strAntNumber = "";
        if (numberOfAntennas > 1) {
            strAntNumber = " " + (antenna + 1);
        }
        drawInteriorPlotAnnotation(frameGraph, dataLabel + strAntNumber, false);
        frameGraph.setForeground(saveColor);
    }
    //показ аннотации в пределах фрейма на основе сопоставления размеров фрейма с размерами фонта
    private void drawInteriorPlotAnnotation(FrameGraph frameGraph, String annot, boolean foreground) {
        if (!showInteriorPlotAnnot) {
            return;
        }
        NumericAxis axisX = frameGraph.getXAxis();
        NumericAxis axisY = frameGraph.getYAxis();
        int frameHeight = axisY.getLength();
        int frameWidth = axisX.getLength();
        // Example: a 140 × 300 frame gives at most 28-point text within 240 pixels.
        int maxHeight = (int )(0.2 * frameHeight);
        int maxWidth = (int )(0.8 * frameWidth);
        if (maxHeight >= 8 && maxWidth >= 3 * annot.length()) {
            Font prevFont = g.getFont();
            Color prevColor = g.getColor();
            Composite prevComposite = g.getComposite();
            g.setComposite(Util.makeComposite(foreground ? 1.0f : 0.5f));

            int style = Font.BOLD;
            String fontName = "Times New Roman";
            FontMetrics fm = null;
            int height = -1;
            for (int i = 0; i < 2; i++) {
                if (i == 1) {
                    style = Font.PLAIN;
                }
                for (int j = maxHeight; j >= 8 ; j--) {
                    g.setFont(new Font(fontName, style, j));
                    fm = g.getFontMetrics();
                    if (fm.stringWidth(annot) <= maxWidth) {
                        height = j;
                        break;
                    }
                }
                if (height > 0) {
                    break;
                }
            }
            if (height > 0) {
                g.setColor(LABEL_COLOR);
                int xPos = axisX.getX(frameWidth) - 3 - fm.stringWidth(annot);
                int yPos = axisY.getY(frameHeight) + height + 3;
                g.drawString(annot, xPos, yPos);
            }
            g.setFont(prevFont);
            g.setColor(prevColor);
            g.setComposite(prevComposite);
        }
    }
    /**
     * The peak value is converted to the display scale; index and antenna pass through unchanged.
     */
    private double[] getMaxAmplitude() {
        double[] result = getMaxAmplitude(re_im);
        return new double[] {getVal(result[0]), result[1], result[2]};
    }
    private double[] getMaxAmplitude(double[][] amplitudes) {
        if (representationType == REPRESENTATION_RE_IM) {
            return getMaxAmplitude_re_im(amplitudes);
        } else { //REPRESENTATION_MAG_PH
            return getMaxAmplitude_mag_ph(amplitudes);
        }
    }
    /**
     * Takes the largest absolute value over every column of every antenna; the column is halved to
     * get the range index, so column 7 gives range 3.
     */
    private double[] getMaxAmplitude_re_im(double[][] amplitudes) {
        double maxValue = -Double.MAX_VALUE;
        int index = -1;
        int ant = -1;
        int n1 = amplitudes.length;
        int n2 = amplitudes[0].length;

        double val;
        for (int i = 0; i < n1; i++) {
            for (int j = 0; j < n2; j++) {
                val = Math.abs(amplitudes[i][j]);
                if (maxValue < val) {
                    maxValue = val;
                    index = j / 2;
                    ant = i;
                }
            }
        }
        return new double[] {maxValue, index, ant};
    }
    /**
     * Takes the largest pair magnitude, so its index is already a range index. Both scans need at
     * least one row, and the first strictly larger value wins ties.
     */
    private double[] getMaxAmplitude_mag_ph(double[][] amplitudes) {
        double maxValue = -Double.MAX_VALUE;
        int index = -1;
        int ant = -1;
        int n1 = amplitudes.length;
        int n2 = amplitudes[0].length;

        double val;
        for (int i = 0; i < n1; i++) {
            for (int j = 0; j < n2; j += 2) {
                val = Math.sqrt(amplitudes[i][j] * amplitudes[i][j] + amplitudes[i][j + 1] * amplitudes[i][j + 1]);
                if (maxValue < val) {
                    maxValue = val;
                    index = j / 2;
                    ant = i;
                }
            }
        }
        return new double[] {maxValue, index, ant};
    }
    /**
     * Piecewise linear: 0 to 50 percent runs from min to center, 50 to 100 from center to max.
     * With min 0, center 10 and max 100, 25 gives 5 and 75 gives 55.
     */
    private double getValueThroughPercent(int percent, double centerValue, double minValue, double maxValue) {
        double val = 0.0;
        if (percent < 50) {
            val = minValue + (centerValue - minValue) * percent / 50.0;
        } else {
            val = centerValue + (maxValue - centerValue) * (percent - 50) / 50.0;
        }
        return val;
    }
    private transient int[] histo = new int[96];
    /**
     * Histogram of truncated absolute values in both columns of one antenna; it returns the most
     * frequent value, with the lowest winning ties. Every absolute value must be below 96, or the
     * histogram index goes out of bounds.
     */
    private int mpaCal(int antenna) {
        int mpa = 0;
        int maxhisto = 0;
        int j;

        for (j = 0; j < 96; j ++) {
            histo[j] = 0;
        }
        int k = 0;
        int numberOfRanges = data.getNumberOfRanges();
        for (j = 0; j < numberOfRanges; j ++) {
            histo[(int )Math.abs(re_im[antenna][k])] ++;
            histo[(int )Math.abs(re_im[antenna][k + 1])] ++;
            k += 2;
        }
        for (j = 0; j < 96; j ++) {
            if (histo[j] > maxhisto) {
                maxhisto = histo[j];
                mpa = j;
            }
        }
        return mpa; // most frequent amplitude
    }
    /**
     * Same mode search over every antenna together.
     */
    private int mpaCal() {
        int mpa = 0;
        int maxhisto = 0;
        int j;

        for (j = 0 ; j < 96 ; j ++) {
            histo[j] = 0;
        }
        int numberOfRanges = data.getNumberOfRanges();
        for (int ant = 0; ant < numberOfAntennas; ant++) {
            int k = 0;
            for (j = 0; j < numberOfRanges; j ++) {
                histo[(int )Math.abs(re_im[ant][k])]++;
                histo[(int )Math.abs(re_im[ant][k + 1])]++;
                k += 2;
            }
        }
        for (j = 0; j < 96; j ++) {
            if (histo[j] > maxhisto) {
                maxhisto = histo[j];
                mpa = j;
            }
        }
        return mpa;
    }
    /**
     * Joins TimeScale fields into the header time text, with zero padding to widths 2, 3, 2, 2, 2
     * and 3 around the short month name.
     */
    private String getTimeStr(TimeScale time) {
        return ""
            + time.get(1) + " "
            + TimeScale.shortNameOfMonth(time.get(2) + 1)
              + FC.padLeft(FC.IntegerToString(time.get(5)), 2, '0') + " "
            + FC.padLeft(FC.IntegerToString(time.get(6)), 3, '0') + " "

            + FC.padLeft(FC.IntegerToString(time.get(11)), 2, '0')
            + FC.padLeft(FC.IntegerToString(time.get(12)), 2, '0')
            + FC.padLeft(FC.IntegerToString(time.get(13)), 2, '0') + "."
            + FC.padLeft(FC.IntegerToString(time.get(14)), 3, '0');
    }
    /**
     * Picks the decimals from the decimal logarithm of the value: 1500 gives max(0, 4 − 4) = 0, 75
     * gives 4 − 2 = 2, and 0.5 gives round(0.801) + 1 = 2.
     */
    private static int getNumberOfDecimals(double maxAbsValue) {
        double logVal = Math.log10(maxAbsValue);
        int decimals;
        if (logVal > 0.0) {
            decimals = Math.max(0, 4 - (int )Math.round(logVal + 0.5));
        } else {
            decimals = (int )Math.round(-logVal + 0.5) + 1;
        }
        return decimals;
    }
    /**
     * In debug mode it reports collection of this exact class, but not of subclasses.
     */
    protected void finalize() throws Throwable {
        if (DebugParam.debug && getClass().getName().equals(LookDataImage.class.getName())) {
            Util.showMsg(getClass().getName() + " --> GC");
        }
        super.finalize();
    }
    //boxes
    private interface Box {

        /**
         * Contract for the frame boxes placed by doLayoutBoxes: doLayout sizes a box, the setters
         * place it, and paint draws it into the shared graphics.
         */
        public void init();
        public void doLayout();
        public void paint();
        public int getWidth();
        public int getHeight();
        public void setX(int x);
        public void setY(int y);
        public void setWidth(int width);
        public void setHeight(int height);
    }
    /**
     * Keeps width and height; position setters do nothing, so a box must work out its own
     * position, as UpperBox does from the insets.
     */
    private abstract class AbstractBox implements Box {
        protected int width = 0;
        protected int height = 0;

        AbstractBox(LookDataImage image) {
            init();
        }
        public void init() {
        }
        public abstract void doLayout();
        public abstract void paint();
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public void setX(int x) {}
        public void setY(int y) {}
        public void setWidth(int width) { this.width = width; }
        public void setHeight(int height) { this.height = height; }
    }
    /**
     * Header box with the label line and a station-and-time line, centered in the space right of
     * the logo. It recomputes its layout before every draw, so its text follows the latest data
     * and fonts.
     */
    private class UpperBox extends AbstractBox {
        private Font font = null;
        private int fontHeight = 0;
        private int fontAscent = 0;
        private int strWidth = 0; //длина первой строки с учетом фона
        private int xLabelStr = 0;
        private int yLabelStr = 0;
        private int xInfoStr = 0;
        private int yInfoStr = 0;
        private int xTimeStr = 0;
        private int yTimeStr = 0;
        private int lengthTimeStr = 0;
        private String timeStr = null;
        private int xInfoLocalTimeStr = 0;
        private int yInfoLocalTimeStr = 0;
        private int xLocalTimeStr = 0;
        private int yLocalTimeStr = 0;
        private int lengthLocalTimeStr = 0;
        private String localTimeStr = null;
        private String stationName = null;

        UpperBox(LookDataImage image) {
            super(image);
        }
        public void doLayout() {
            calcLayout();
        }
        /**
         * A height of 0, set by calcLayout when the text cannot fit, suppresses drawing.
         */
        public void paint() {
            if (height == 0) return;
            g.setFont(font);
            g.setColor(fgColor);
            calcLayout();
            //header text строка лейблов
            g.drawString(headerLines[0], xLabelStr, yLabelStr);
            //time and address
            g.drawString(stationName + " " + timeStr, xInfoStr, yInfoStr);
        }
        /**
         * Clears only the time-and-parameters rectangle, so the partial redraw path can replace
         * that text without clearing the station name or labels.
         */
        public void clearTime() {
            if (height == 0) return;
            calcLayout();
            Color prevColor = g.getColor();
            g.setColor(bgColor);
            g.fillRect(xTimeStr, yTimeStr - fontAscent, lengthTimeStr, fontHeight);
            g.setColor(prevColor);
        }
        /**
         * Redraws only the time text at the position calcLayout computes; used when the rest of
         * the box is still on screen.
         */
        public void paintTime() {
            if (height == 0) return;
            g.setFont(font);
            g.setColor(fgColor);
            calcLayout();
            //time and address
            g.drawString(timeStr, xTimeStr, yTimeStr);
        }
        /**
         * Takes its size from the header-box fields, tries the 13-point bold font, then the
         * 11-point plain one, and gives up with height 0 when the label line fits neither. The
         * time text starts right after the padded station name.
         */
        private void calcLayout() {
            width = widthOfHeaderBox;
            height = heightOfHeaderBox;
            if (height == 0) return;
            int leftReserved = 0;
            if (showLogo) {
                leftReserved = Math.max(upperInset, logoX + logoSpaceWidth);
            } else {
                leftReserved = upperInset;
            }

            font = COURIER_13B_FONT;
            FontMetrics fm = courier13bFontMetrics;
            strWidth = fm.stringWidth(headerLines[0]);
            if (strWidth > graphSize.width - leftReserved - rightInset - 10) {
                font = COURIER_11P_FONT;
                fm = courier11pFontMetrics;
                strWidth = fm.stringWidth(headerLines[0]);
                if (strWidth > graphSize.width - leftReserved - rightInset - 10) {
                    height = 0; //запрещаем рисование UpperBox
                    return;
                }
            }
            fontHeight = fm.getHeight();
            fontAscent = fm.getAscent();
            // Centered between the reserved left space and the right inset; the info line uses the
            // same x, one font height lower.
            xLabelStr = leftReserved + (graphSize.width - leftReserved - rightInset - strWidth) / 2;
            yLabelStr = upperInset + fontAscent;
            xInfoStr = xLabelStr;
            yInfoStr = yLabelStr + fontHeight;
            xInfoLocalTimeStr = xInfoStr;
            yInfoLocalTimeStr = yInfoStr + fontHeight;

            stationName = FC.padRight(station.getName(), Math.max(14, localtimeName.length()));
            xTimeStr = xInfoStr + fm.stringWidth(stationName + " ");
            yTimeStr = yInfoStr;
            timeStr = getUTTimeStr() + " " + commonInstrumentParams();
            lengthTimeStr = fm.stringWidth(timeStr);

            xLocalTimeStr = xInfoLocalTimeStr + fm.stringWidth(stationName + " ");
            yLocalTimeStr = yInfoLocalTimeStr;
            localTimeStr = getLocalTimeStr();
            lengthLocalTimeStr = fm.stringWidth(localTimeStr);
        }
        /**
         * Start time plus the data's time offset in milliseconds, added through the TimeScale
         * field used for that offset.
         */
        private String getUTTimeStr() {
            TimeScale time = new TimeScale(data.getStartTime().getTimeInMinutes());
            time.add(14, (int )data.getTimeOffset_ms());
            return getTimeStr(time);
        }
        private String getLocalTimeStr() {
            TimeScale time = new TimeScale(data.getStartTime().getTimeInMinutes());
            time.add(14, (int )data.getTimeOffset_ms());
            return getTimeStr(TimeScale.convertUT2Local(station.getLongitude(), time, localtimeID));
        }
        /**
         * The gain symbol is blank without an amplified receiver, 8 under automatic gain control,
         * otherwise the gain code as one character from the digit string, or '?' when the code
         * falls outside it. For example, code 11 gives B. The pulse rate is 1000 divided by the
         * inter-pulse period in ms, so 10 ms gives 100.
         */
        private String commonInstrumentParams() {
            char gainSymbol = ' ';
            if (RECEIVER != null && RECEIVER.isAmplifierIncluded(preface.getRxRevision())) {
                gainSymbol = '?';
                int pos;
                if (operation.getAutoGainControlEnabled()) {
                    pos = 8;
                } else {
                    pos = operation.getRxGainCode();
                }
                if (pos < "0123456789ABCDEF".length()) {
                    gainSymbol = "0123456789ABCDEF".charAt(pos);
                }
            }
            return "7" + data.getRcpOperation().getWaveform().getIdent()
                + data.getRcpOperation().getLog2OfNumberOfIntegReps() + " "
                + FC.padLeft("" + (int )(1000.0 / data.getRcpOperation().getInterPulsePeriod(U_ms.get())), 3) + " "
                + '-' + gainSymbol + " "
                + FC.padLeft("" + data.getProgNumber(), 3, '0');
        }
    }
}
