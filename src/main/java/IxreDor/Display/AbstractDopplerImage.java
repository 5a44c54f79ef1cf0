/*
 * Builds pictures of Doppler data. It splits the drawing area into up to four border boxes around
 * a content rectangle, places the waterfall axes, and supplies the amplitude arithmetic (linear/dB
 * conversion, per-Doppler minimum and maximum, a 1-dB histogram level) that subclasses use when
 * painting. prepareForPaint drives the layout: it runs each box's doLayout and derives the border
 * offsets and content rectangle in doLayoutBoxes, then calls layoutHeader and the subclass's
 * layoutPlots, and finally places the instant-values box. The inner box classes read the outer
 * instance's fields directly, including the Graphics g, graphSize, the font metrics and options,
 * so those must be set before any layout or paint call. Info_Lines, Header_Annot and the enable
 * flags are static and shared by every instance, and initControl must run before calcMPA because
 * it allocates the histogram.
 */
package IxreDor.Display;

import CyvaVo.DFTOptions;
import CyvaVo.DX_GraphConstants;

import General.AbstractStation;
import General.DirOfArrivalCalc;
import General.ExtMath;
import General.FC;
import General.GraphConstants;
import General.LogoAdjuster;
import General.Quantities.Units;
import General.StrUtil;
import General.TimeScale;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Calendar;

abstract public class AbstractDopplerImage extends AbstractDataImage {

    /**
     * getFormatMask takes prefixes of this string, so masks can be built for format widths of up
     * to 20 digits.
     */
    protected final static String NINES = "99999999999999999999"; // 20 nines

    protected final static double MAX_ZENITH_DEG = 45.0;

    //Modes of painting
    public final static int PAINT_MODE_SCREEN  = 0;
    public final static int PAINT_MODE_PRINT   = 1;
    public final static int PAINT_MODE_IMAGE   = 2;
    /**
     * PAINT_MODE_UNDEF is the initial value of paintMode below.
     */
    public final static int PAINT_MODE_UNDEF   = -1;
    protected final static Font COURIER_11P_FONT = new Font("Courier", Font.PLAIN,  11);
    protected final static Font COURIER_12B_FONT = new Font("Courier", Font.BOLD,   12);
    protected final static Font COURIER_13B_FONT = new Font("Courier", Font.BOLD,   13);
    protected final static Font COURIER_12I_FONT = new Font("Courier", Font.ITALIC, 12);

    /**
     * Outer margins in pixels between the picture edge and the border boxes; doLayoutBoxes adds
     * each box's thickness to them to get the content offsets.
     */
    protected final static int UPPER_INSET = 6;
    protected final static int LEFT_INSET  = 6;
    protected final static int BOTTOM_INSET= 6;
    protected final static int RIGHT_INSET = 6;

    protected final static int UPPER_INSET_PLOT = 3;
    protected final static int BOTTOM_INSET_PLOT= 3;
    protected final static int LEFT_INSET_PLOT  = 18;
    protected final static int RIGHT_INSET_PLOT = 3;

    /**
     * Logo area in the upper left; UpperBox reserves 82 px for it when the logo is shown, which
     * equals LOGO_X plus LOGO_SPACE_WIDTH.
     */
    protected final static int LOGO_X = 8;
    protected final static int LOGO_Y = 8;
    protected final static int LOGO_SPACE_WIDTH  = 74;
    protected final static int LOGO_SPACE_HEIGHT = 39;

    public static Units<?>  Freq_Human_Units;
    public static int Max_Str_Freq_Width;

    public static Units<?> Dist_Human_Units;
    public static double Minimal_Distance_In_Human_Units;
    public static String Minimal_Distance_In_Human_Units_Str;
    public static int Number_Of_Decimals_For_Distance;
    public static int Max_Str_Dist_Width;

    protected static boolean Polarization_Enabled;
    protected static boolean Autogain_Technique_Enabled;
    protected static boolean Direction_Calculator_Enabled;

    /** Info lines shown at the right-hand side of Dop and Raw */
    protected static String[][] Info_Lines;
    /**
     * Column captions for the first header line, chosen in initControl from useMilliseconds; being
     * static, the last instance to call initControl sets it for all.
     */
    protected static String Header_Annot;

    protected boolean dataInLinearScale;
    protected boolean ampPhStoredAsPairs;
    /**
     * Upper clamp in dB for linear-to-dB conversion, and the number of 1-dB bins that calcMPA
     * counts.
     */
    protected int     maxValue_dB = 120;
    //
    protected boolean useMilliseconds;

    //+++++++++++++++++ view control ++++++++++++++++++++++
    protected String[] headerLines;
    /** Frame to which this comp belongs (unknown if applet) */
    protected Frame frame;
    /** Options for view control. */
    protected DFTOptions  options;
    protected AbstractStation station;
    protected String localtimeName = "";
    protected String noDataText = "NO DOPPLER DATA";

    /**  direction calculator */
    protected DirOfArrivalCalc dirCalc;

    /**
     * Sizes of the info-lines box, read by RightBox.doLayout and prepareForPaint to size the
     * right-hand column.
     */
    protected int widthOfInfoLinesBox;
    protected int heightOfInfoLinesBox;
    /**
     * Values drawn by RightBox, one per Info_Lines row and indexed the same way; fillInfoValues is
     * the hook meant to fill them.
     */
    protected double[] infoValues;
    //
    protected int paintMode = PAINT_MODE_UNDEF;
    /**  set on each paint call */
    protected Graphics g;
    protected Image offscreenImage;
    protected boolean redrawPlayPicture = true;

    /** size of graph picture in on-screen mode */
    protected Dimension graphSize;
    protected Dimension printSize;
    protected boolean playMode;
    //
    protected int numberOfPolarizations;
    protected int numberOfHeights;
    protected int numberOfAntennas;
    protected int numberOfDopplers;
    protected double lengthOfCIT_s;
    protected double dopplerResolution_Hz;
    protected double dopplerRange_Hz;
    protected boolean presentationChanged;
    protected boolean amplitudeScaleChanged;


    //+++++++++++++++++++   Main layout & boxes descendents ++++++++++++++++++

    //
    protected LogoAdjuster logoAdjuster;

    /**   Main boxes. */
    protected AbstractBox[] boxes = new AbstractBox[4];

    /** actual width/height without boxes */
    protected int contentWidth;
    protected int contentHeight;
    /** metrics of content box, absolute coords */
    protected int contentX, contentY;

    protected int offsetFromUpper;
    protected int offsetFromLeft;
    protected int offsetFromDown;
    protected int offsetFromRight;

    /*  Instant values box.
     *  Ampl.: show antennas left-to-right, phase: bottom-to-top.
     */
    protected int showBoxWidth;
    protected int showBoxHeight;
    protected int showBoxOffsetX;
    protected int showBoxOffsetY;
    //
    protected int widthOfHeaderBox;
    protected int heightOfHeaderBox;

    /**
     * Every width and height computed in this class is measured with these metrics, so they must
     * be set before any layout call.
     */
    protected FontMetrics basicFontMetrics;
    protected FontMetrics titleFontMetrics;
    protected FontMetrics courier11pFontMetrics;
    protected FontMetrics courier13bFontMetrics;

    protected Color bgColor;
    protected Color fgColor;
    protected Color altfgColor;
    protected Color instantParamColor;
    protected Color interiorAnnotColor;

    protected boolean repaintAll;

    protected transient int desiredNumberOfHeightsForWaterfall = 17;
    protected transient int firstHeightIndForWaterfall;
    protected transient int lastHeightIndForWaterfall;
    protected transient int numberOfHeightsForWaterfall;
    protected transient int heightInd;
    protected transient int antIndForWaterfall;
    /**
     * isDopplerStrong compares against threshold_asDataScale, so that value must be in the same
     * scale as the amplitude arrays, linear or dB according to dataInLinearScale.
     */
    protected transient double threshold_dB;
    protected transient double threshold_asDataScale;
    protected transient double threshold_asRepScale;
    /**
     * One counter per whole dB from 0 to maxValue_dB - 1, allocated in initControl and refilled on
     * each calcMPA call.
     */
    protected transient int[] histo;
    protected transient double maxWaterfallValue;

    protected transient int headerX;
    protected transient int headerY;
    protected transient int headerWidth;
    protected transient int headerHeight;

    /**
     * Per-plot origins relative to contentX/contentY, with room for 512 plots; the Doppler axis
     * reads entry 0 of the amplitude arrays.
     */
    protected transient int[] ampPlotX   = new int[512];
    protected transient int[] phasePlotX = new int[512];
    protected transient int[] ampPlotY   = new int[512];
    protected transient int[] phasePlotY = new int[512];
    protected transient int plotWidth  = 0;
    protected transient int plotHeight = 0;
    protected transient double overLappingPercent = 66.0;
    /**
     * Vertical pixel step between stacked amplitude plots; the waterfall axis sits
     * (numberOfAmpFrameGraph - 1) steps below the first plot.
     */
    protected transient double plotShift = 0.0;
    protected transient FrameGraph[] ampFrameGraph;
    protected transient FrameGraph[] phaseFrameGraph;
    protected transient int rangeLabelLength;
    protected transient LinearAxis dopplerAxis;
    protected transient int numberOfAmpFrameGraph;
    protected transient int numberOfPhaseFrameGraph;
    protected transient int upperInsetPlot;
    protected transient int leftInsetPlot;
    protected transient int rightInsetPlot;
    protected transient int bottomInsetPlot;

    /**
     * Must run after maxValue_dB and useMilliseconds are set, because the histogram size and the
     * header captions are taken from them here; the second header line starts empty.
     */
    protected void initControl() {
        histo = new int[maxValue_dB];
        if (useMilliseconds)
            Header_Annot = "YYYY DATE  DDD HHMMSS.SSS AXN PPS IG PRN";
        else
            Header_Annot = "YYYY DATE  DDD HHMMSS AXN PPS IG";
        headerLines = new String[] { "STATION NAME   " + Header_Annot, "" };
    }

    protected abstract TimeScale getStartTime();
    protected abstract TimeScale getTimeForHeaderLines();
    protected abstract String getDigisondeParamsForHeaderLines();

    protected abstract void layoutPlots();

    protected abstract void setHeightIndexes();

    protected abstract boolean getPresentationQualityEnable();
    protected abstract boolean isNullData();
    /**
     * A subclass returns true from either hook to make prepareForPaint skip layoutPlots.
     */
    protected boolean isNullSubcase()     { return false; }
    protected boolean isEmptySubcase()    { return false; }

    //+++++++++++++++++++++++++++++ public methods +++++++++++++++++++

    /*
     * Set message to show if no data
     */

    @Override
    public void setNoDataMessage(String m) { noDataText = m; }

    /**
     * Only raises a flag; nothing in this class reads or clears it.
     */
    public void amplitudeScaleChanged() { amplitudeScaleChanged = true; }

    public void presentationChanged() { presentationChanged = true; }

    //---------------------------------------------------------------

    /**
     *    Width of the info lines box: the widest label with its value mask.
     */
    protected int calcWidthOfInfoLinesBox() {
        // Measures each label plus a space plus a mask of nines as wide as its value format, in
        // the 11-point Courier that RightBox draws with. For example, label "Freq" with format
        // F6.2 is measured as "Freq 999.99". The 4 and 3 + 1 are the padding and border pixels
        // used by every box size here.
        int width = 0;
        for (int i = 0; i < Info_Lines.length; i++)
            width = Math.max(courier11pFontMetrics.stringWidth(
                                Info_Lines[i][0] + " " + getFormatMask(Info_Lines[i][1])),
                             width);
        return 4 +
               width + 3 + 1;
    }


    /**
     * A format string is a type letter followed by a width and optional decimals, such as F6.2 or
     * I4; the letter's case is ignored, and an empty string throws.
     */
    protected static char getFormatChar(String format) {
        return Character.toUpperCase(format.charAt(0));
    }

    protected static int getFormatLen(String format) {
        // Returns the digits between the letter and the dot (or the end of the string), or -1 if
        // there are none or they are not all digits: F6.2 gives 6, I4 gives 4, and both F.2 and X
        // give -1.
        int retval = -1;
        int dotPos = format.indexOf(".");
        if (dotPos == -1)
            dotPos = format.length();
        if (dotPos >= 2) {
            String str = format.substring(1, dotPos);
            if (StrUtil.isOnlyDigits(str))
                retval = Integer.parseInt(str);
        }
        return retval;
    }

    protected static int getFormatDec(String format) {
        // Decimals exist for F formats only, so any other letter gives -1. A missing dot, nothing
        // after it, or non-digits after it give 0, so F6.2 gives 2 while F6 and F6. give 0.
        int retval = -1;
        if (getFormatChar(format) == 'F') {
            retval = 0;
            // extract number after the dot
            int dotPos = format.indexOf(".");
            if (dotPos >= 2 && dotPos < format.length() - 1) {
                String str = format.substring(dotPos + 1);
                if ((str.length() > 0)  && StrUtil.isOnlyDigits(str))
                    retval = Integer.parseInt(str);
            }
        }
        return retval;
    }

    private static String getFormatMask(String format) {
        // Builds a run of nines with the dot in place, as long as the formatted value will be, so
        // widths can be measured before any value exists. F6.2 gives 999.99 (3 + 1 + 2 = 6 chars),
        // F5 gives 9999., and I4 gives 9999; any other letter or a missing width gives an empty
        // mask.
        String retval = "";
        char fc = getFormatChar(format);
        switch (fc) {
        case 'F':
            int length = getFormatLen(format);
            if (length > 0) {
                int dec = getFormatDec(format);
                if (dec > 0)
                    retval = NINES.substring(0, length - 1 - dec) + "." + NINES.substring(0, dec);
                else
                    retval = NINES.substring(0, length - 1) + ".";
            }
            break;
        case 'I':
            length = getFormatLen(format);
            if (length > 0)
                retval = NINES.substring(0, length);
            break;
        }
        return retval;
    }

    //------------------------------------------------------------------

    protected int calcHeightOfInfoLinesBox() {
        // Reserves the same 1.5-line spacing that RightBox.paint steps by, plus the usual 4 + 3 +
        // 1 padding; for example, 4 lines of a 14-px font give 84 + 8 = 92 px.
        int height = 0;
        height = (int)(Info_Lines.length * 1.5d * courier11pFontMetrics.getHeight());
        return 4 +
               height + 3 + 1;
    }

    //-------------------------------------------------------------

    /** Fills "infoValues" array with numbers; does nothing here. */
    protected void fillInfoValues() {
    }

    //------------------------------------------------------------

    /** Calc Y and X coords of header and its height/width. */
    protected void layoutHeader() {
        // Reads contentWidth, so it must follow doLayoutBoxes; the header is two lines of the
        // basic font high.
        headerX = 0;
        headerY = 0;
        headerWidth = contentWidth;
        headerHeight = 2 * basicFontMetrics.getHeight();
    }

    /**
     *   Creates the Doppler axis below the stacked waterfall plots.
     */
    protected void createAxisesSpecificForWaterFall() {
        // The axis runs from +dopplerRange_Hz to -dopplerRange_Hz and spans the plot width minus
        // both insets. Its x is the first amplitude plot's right edge less rightInsetPlot, and its
        // y is the bottom of the last stacked plot: with plotShift 20 and 5 plots it sits 80 px
        // below the first plot's bottom, less bottomInsetPlot. It needs g, graphSize and the plot
        // geometry set first.
        GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
        //
            dopplerAxis = new LinearAxis(gb,
                                         dopplerRange_Hz, -dopplerRange_Hz,
                                         2, 1, null,
                                         contentX + ampPlotX[0] + plotWidth  - rightInsetPlot,
                                         contentY + ampPlotY[0] + plotHeight +
                                                        (int)((numberOfAmpFrameGraph - 1) * plotShift) - bottomInsetPlot,
                                         plotWidth - leftInsetPlot - rightInsetPlot);

    }

    /**
     * Creates the Doppler axis at the vertical middle of the content.
     */
    protected void createVerticallyUnjustedAxisesSpecificForWaterFall() {
        // Same axis as the stacked variant, but placed at half the content height whatever the
        // plot positions.
        GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
        //
        dopplerAxis = new LinearAxis(gb,
                                     dopplerRange_Hz, -dopplerRange_Hz,
                                     2, 1, null,
                                     contentX + ampPlotX[0] + plotWidth - rightInsetPlot,
                                     contentY + contentHeight/2,
                                     plotWidth - leftInsetPlot - rightInsetPlot);
    }

    /**
     * Draws the no-data message in the centre of the picture.
     */
    protected void drawNullEntry() {
        // Centres the text horizontally. The y passed to drawString is a baseline computed as
        // (height - fontHeight) / 2, so the text lies somewhat above the true centre.
        g.setFont(GraphConstants.TITLE_FONT);
        int lenStr = titleFontMetrics.stringWidth(noDataText);
        int height = titleFontMetrics.getHeight();
        g.drawString(noDataText, (graphSize.width  - lenStr) / 2,
                                 (graphSize.height - height) / 2);
    }


    /** Returns the amplitudes to display, per antenna. */
    protected abstract double[][] getAmplitudes();
    /**
     *  Trivial threshold for selecting strong dops:
     *          all amplitudes should be above threshold.
     */
    protected boolean isDopplerStrong(int dopIndex, double[][] amplitudes) {
        // True only when the weakest antenna still reaches the threshold, that is, when every
        // antenna's amplitude for this Doppler is at or above it.
        if (minAmp(dopIndex, amplitudes) >= threshold_asDataScale)
            return true;
        return false;
    }

    /** Return min amplitude of chosen Doppler.
     *  Is used inside isDopplerStrong() as TRIVIAL test for strongness.
     */
    protected double minAmp(int dopIndex, double[][] amplitudes) {
        // because of the possibility to store complex values as pairs of double
        if (ampPhStoredAsPairs) dopIndex += dopIndex;
        // With interleaved amplitude/phase pairs, the amplitude of Doppler n sits at index 2n, so
        // index 3 becomes 6; at least one antenna row is required.
        double minAmplitude = amplitudes[0][dopIndex];
        int numberOfAntennas = amplitudes.length;
        for (int ant = 1 ; ant < numberOfAntennas ; ant++) {
            if ( amplitudes[ant][dopIndex] < minAmplitude ) {
                minAmplitude = amplitudes[ant][dopIndex];
            }
        }
        return minAmplitude;
    }

    /**
     *  Get MAX of amplitudes.
     *
     *  @return array of 3 elements:
     *     Max ampitude,
     *     doppler number
     *     antenna number
     */
    protected double[] getMaxAmplitude() {
        return getMaxAmplitude(getAmplitudes());
    }

    protected double[] getMaxAmplitude(double[][] amplitudes) {
        // Starts from -Double.MAX_VALUE so any finite value wins, and with no rows or no Dopplers
        // the result is {-Double.MAX_VALUE, 0, 0}. Ties keep the first hit, scanning antenna by
        // antenna.
        double maxValue = -Double.MAX_VALUE;
        int index = 0;
        int ant = 0;
        int i, j, k;
        int inc = ampPhStoredAsPairs ? 2 : 1;
        for (i = 0; i < amplitudes.length; i++) {
            // k steps by 2 over interleaved pairs while j counts Dopplers, so the returned index
            // is a Doppler number, not an array index.
            for (j = 0, k = 0 ; j < numberOfDopplers ; j++, k+=inc) {
                if (maxValue < amplitudes[i][k]) {
                    maxValue = amplitudes[i][k];
                    index = j;
                    ant = i;
                }
            }
        }
        return new double[] { maxValue, index, ant };
    }

    /** Get value converted to view/print scale, <BR>
     *  depending on linear/logarithm scale.
     */
    protected double getAmp(double value) {
        return getAmp(value, options.getShowAmpInLinearScaleEnable());
    }

    /** Get value converted to view/print scale, <BR>
     *  depending on linear/logarithm scale.
     */
    protected double getAmp(double value, boolean destInLinearUnits) {
        // Returns the value unchanged when the source and target scales agree. Linear to dB is
        // 20·log10, capped at maxValue_dB, and values up to 1 map to 0, so 1000 gives 60 and 0.5
        // gives 0. dB to linear turns 60 back into 1000.
        if (dataInLinearScale == destInLinearUnits) return value;
        if (dataInLinearScale)
            if (value > 1) // to avoid negative log
                return Math.min(20d * ExtMath.log10(value), maxValue_dB);
            else
                return 0;
        else
            return Math.pow(10d, value / 20d);
    }

    /**
     * Converts a dB level into the scale of the amplitude arrays; 20 dB becomes 10 when the data
     * is linear.
     */
    protected double dB2DataScale(double valueIndB) {
        if (dataInLinearScale)
            return Math.pow(10d, valueIndB / 20d);
        else
            return valueIndB;
    }

    /**
     * Same conversion, but toward the scale the linear-scale option chooses for display.
     */
    protected double dB2RepScale(double valueIndB) {
        if (options.getShowAmpInLinearScaleEnable())
            return Math.pow(10d, valueIndB / 20d);
        else
            return valueIndB;
    }


    protected int calcMPA() {
        int retval = 0;
        // Returns 0 when the subclass supplies no amplitude array.
        double[][] amplitudes = getAmplitudes();
        if (amplitudes != null)
            retval = calcMPA(amplitudes);
        return retval;
    }

    protected int calcMPA(double[][] amplitudes) {
        int i, k;
        int mpa = 0;  // return zero for empty data
        double val;
        // set histogram
        for (i = 0; i < maxValue_dB; i++) histo[i] = 0;
        int inc = ampPhStoredAsPairs ? 2 : 1;
        for (int ant = 0; ant < numberOfAntennas; ant++)
            for (i = 0, k = 0; i < numberOfDopplers; i++, k+=inc) {
                // below 'false' == always need dB scale
                val = getAmp(amplitudes[ant][k], false);
                // don't support negative numbers
                if (val >= maxValue_dB) val = maxValue_dB-1;
                // Truncation to int picks the bin, so 57.8 dB is counted in bin 57.
                histo[(int)val]++;
            }
        int maxPairCount = 0;
        int pairCount;
        // Finds the adjacent pair of bins with the largest combined count; because of the >=, a
        // later pair wins ties, so the highest such pair is kept.
        for (i = 0; i < maxValue_dB-1; i++)
            if ((pairCount = histo[i] + histo[i+1]) >= maxPairCount) {
                maxPairCount = pairCount;
                mpa = i;
            }
        // Then takes the fuller bin of that pair. For example, if bins 30 and 31 hold 5 and 7 and
        // their total of 12 is the largest, mpa becomes 30 and then 31.
        if (histo[mpa+1] > histo[mpa]) mpa++;
        return mpa;
    }

    /**
     *  Create computed and view independent objects,
     *     such as fonts and so on.
     */
    protected void prepareForPaint() {

        // Built on the first call only and reused afterwards.
        if (logoAdjuster == null)
           logoAdjuster =
             new LogoAdjuster(options.getLogotype(),
                              DX_GraphConstants.BUILTIN_LOGO_ICON_W,
                              DX_GraphConstants.BUILTIN_LOGO_ICON_B,
                              LOGO_SPACE_WIDTH,
                              LOGO_SPACE_HEIGHT);
        //
        doLayoutBoxes();

        // Order matters here, because doLayoutBoxes fixes the content rectangle that layoutHeader
        // and layoutPlots read. Plots are laid out only when the subclass reports neither a null
        // nor an empty subcase, and showBoxHeight then uses the frame-graph counts as they stand.
        layoutHeader();
        if (! isNullSubcase() && ! isEmptySubcase())
            layoutPlots();
        //
        showBoxHeight =
            calcShowBoxHeight(numberOfAmpFrameGraph, numberOfPhaseFrameGraph);
        //
        int maxWidth;
        // maxWidth is the width of the right-hand column holding the info lines and/or the
        // instant-values box, following the same rule as RightBox.doLayout. The values box is
        // centred in that column: with width 800, maxWidth 200 and showBoxWidth 150,
        // showBoxOffsetX = 800 - 6 - 200 + 25 = 619.
        if (options.getShowInfoEnable()) {
            if (options.getShowInstantValuesEnable())
                maxWidth = Math.max(showBoxWidth, widthOfInfoLinesBox);
            else
                maxWidth = widthOfInfoLinesBox;
            // The values box goes below the info lines, with one UPPER_INSET above and one below
            // them.
            showBoxOffsetY = UPPER_INSET +
                             heightOfInfoLinesBox +
                             UPPER_INSET ;
        } else {
            // Here maxWidth is showBoxWidth plus two border pixels, so the centring offset below
            // works out to 1 px.
            if (options.getShowInstantValuesEnable())
                maxWidth = 1 + showBoxWidth + 1;
            else
                maxWidth = 0;
            showBoxOffsetY = 
                             UPPER_INSET +
                             UPPER_INSET ;
        }
        // this is to place box right aligned with an indent
        showBoxOffsetX = graphSize.width 
                         - RIGHT_INSET
                         - maxWidth
                         + (maxWidth - showBoxWidth)/2 ;
    }

    /**  Lays out the boxes: 0 - down, 1 - right, 2 - header, 3 - left. */
    protected void doLayoutBoxes() {
        // Each box sizes itself first, so the sizes read below are current.
        for (int i = 0; i < 4; i++)
            if (boxes[i] != null)
                boxes[i].doLayout();

        // Each offset is the outer margin plus the box's thickness, or just the margin when the
        // slot is empty; the bottom and header boxes are then stretched across the full inner
        // width.
        for (int i = 0; i < 4; i++) {
            AbstractBox box = boxes[i];
            switch (i) {
            case 0:
                if (box != null) {
                    offsetFromDown = BOTTOM_INSET + box.getHeight();
                    box.setWidth(graphSize.width - LEFT_INSET - RIGHT_INSET);
                } else
                    offsetFromDown = BOTTOM_INSET;
                break;
            case 1:
                if (box != null)
                    offsetFromRight = RIGHT_INSET + box.getWidth();
                else
                    offsetFromRight = RIGHT_INSET;
                break;
            case 2:
                if (box != null) {
                    offsetFromUpper = UPPER_INSET + box.getHeight();
                    box.setWidth(graphSize.width - LEFT_INSET - RIGHT_INSET);
                } else
                    offsetFromUpper = UPPER_INSET;
                break;
            case 3:
                if (box != null)
                    offsetFromLeft = LEFT_INSET + box.getWidth();
                else
                    offsetFromLeft = LEFT_INSET;
                break;
            }
        }

        // Side boxes fill the height between the header and bottom offsets, clamped at 0 for very
        // small pictures.
        if (boxes[3] != null)
            boxes[3]
                    .setHeight(Math.max(0, graphSize.height - offsetFromUpper - offsetFromDown));
        if (boxes[1] != null)
            boxes[1]
                    .setHeight(Math.max(0, graphSize.height - offsetFromUpper - offsetFromDown));

        // y increases from top to down
        if (boxes[2] != null) {
            boxes[2].setX(LEFT_INSET);
            boxes[2].setY(UPPER_INSET);
        }
        if (boxes[3] != null) {
            boxes[3].setX(LEFT_INSET);
            boxes[3].setY(offsetFromUpper);
        }
        if (boxes[0] != null) {
            boxes[0].setX(LEFT_INSET);
            boxes[0].setY(graphSize.height - offsetFromDown);
        }
        if (boxes[1] != null) {
            boxes[1].setX(graphSize.width - offsetFromRight);
            boxes[1].setY(offsetFromUpper);
        }
        //
        contentWidth  = graphSize.width - offsetFromLeft - offsetFromRight;
        // Example: an 800x600 picture with only a 200-px right box and a 30-px header gives
        // offsets of left 6, right 206, top 36 and bottom 6, so the content is 588x558 at (6, 36).
        contentHeight = graphSize.height - offsetFromUpper - offsetFromDown;
        contentX = offsetFromLeft;
        contentY = offsetFromUpper;
    }

    /** Formats time as "YYYY MonDD DDD HHMMSS[.SSS]". */
    protected String getTimeStr(TimeScale time) {
        // The short month name is followed directly by the two-digit day of month with no space.
        // Day of year is padded to 3 digits, and hour, minute and second run together as HHMMSS,
        // with .SSS milliseconds only when useMilliseconds is set. Calendar months start at 0,
        // hence the + 1 before shortNameOfMonth.
        return    time.get(Calendar.YEAR) + " " +
                  TimeScale.shortNameOfMonth(
                        time.get(Calendar.MONTH) + 1) +
                  FC.padLeft(FC.IntegerToString(time.get(Calendar.DAY_OF_MONTH)), 2, '0') + " " +
                  FC.padLeft(FC.IntegerToString(time.get(Calendar.DAY_OF_YEAR)), 3, '0') + " " +
                  FC.padLeft(FC.IntegerToString(time.get(Calendar.HOUR_OF_DAY)), 2, '0') +
                  FC.padLeft(FC.IntegerToString(time.get(Calendar.MINUTE)), 2, '0') +
                  FC.padLeft(FC.IntegerToString(time.get(Calendar.SECOND)), 2, '0') +
            (useMilliseconds ? "." + FC.padLeft(FC.IntegerToString(time.get(Calendar.MILLISECOND)), 3, '0') : "");
    }

    /**
     * Depends on font metrics.
     */
    protected int calcShowBoxWidth() {
        // Sized for the widest expected row, a two-digit antenna number with a 9999.9 value, plus
        // the usual box padding.
        return 4 +
               Math.max(basicFontMetrics.stringWidth("Amp99 9999.9"),
                        basicFontMetrics.stringWidth("Phase99 9999.9")) +
               3 + 1;
    }
    /**
     * Depends on font metrics.
     */
    protected int calcShowBoxHeight(int antQty) {
        // Rows are one caption, two per antenna, and four more when the direction calculator is
        // enabled. For example, 4 antennas with the calculator on and a 15-px font give 3 + 13 *
        // 15 + 3 = 201 px.
        int numberOfLinesForDirOfArrivals = Direction_Calculator_Enabled ? 4 : 0;
        return 3 +                                  // space from box borders
                    (1 +                                    // caption ""
                     2 * antQty +   // 2 row per antenna
                     numberOfLinesForDirOfArrivals) *        // lines about directions of arrivals
                         basicFontMetrics.getHeight() +
               3;                                   // space from box borders
    }

    /**
     *   Depends on font metrics.
     */
    protected int calcShowBoxHeight(int numberOfAmpFrameGraph,
                                        int numberOfPhaseFrameGraph) {
        int numberOfLinesForDirOfArrivals = Direction_Calculator_Enabled ? 4 : 0;

        // Presentation 1 gets only the amplitude rows plus one caption row; any other presentation
        // adds the phase rows and the direction-of-arrival lines.
        if (options.getPresentation() != 1)
            return 3 +
                       (1 + // caption ""
                    numberOfAmpFrameGraph +
                    numberOfPhaseFrameGraph +
                    numberOfLinesForDirOfArrivals) *
                          basicFontMetrics.getHeight() +
                   3;
        else
            return 3 +
                       // caption for Phase:
                       (numberOfAmpFrameGraph + 1) *
                           basicFontMetrics.getHeight() +
                   3;
    }


    protected int calcWidthOfHeaderBox() {
        int width = 0;
        int currWidth = 0;
        String localTime = null;

        // The width is that of the widest shown line in 13-point bold Courier. It is zero when
        // neither the title nor local time is enabled, and padding is added only when something is
        // shown.
        if (options.getShowTitleEnable())
            for (int i = 0; i < headerLines.length; i++) {
                currWidth = courier13bFontMetrics.stringWidth(headerLines[i]);
                if (currWidth > width) width = currWidth;
            }

        if (options.getShowLocalTimeEnable()) {
            // Measured on a time string built from a newly created TimeScale, not from the time
            // the header actually displays.
            localTime = localtimeName + " " +
                        getTimeStr(new TimeScale());
            currWidth = courier13bFontMetrics.stringWidth(localTime);
            if (currWidth > width)
                width = currWidth;
        }
        if (width > 0)
            width = 4 + width + 3 + 1;
        return width;
    }

    protected int calcHeightOfHeaderBox() {
        int height = 0;
        int nLines = 0;

        // Counts every header line when the title is on, plus one for local time; 2 lines of a
        // 15-px font give 30 + 8 = 38 px.
        if (options.getShowTitleEnable()) nLines = headerLines.length;
        if (options.getShowLocalTimeEnable()) nLines++;

        height = nLines * courier13bFontMetrics.getHeight();

        if (height > 0)
            height = 4 + height + 3 + 1;
        return height;
    }

    //++++++++++++++ descendents +++++++++++++++++++++++++


    private interface Box {

        void init();

        void doLayout();

        void paint();

        int getWidth();

        int getHeight();

        void setX(int x);

        void setY(int y);

        void setWidth(int width);

        void setHeight(int height);

    }


    /**
     *    Box with info lines at the right-hand side.
     */
    public class RightBox extends AbstractBox {

        /**
         * Follows the same width rule as prepareForPaint's maxWidth, so the values box is centred
         * in this column. The height is always the info-lines height, even when info is off.
         */
        @Override
        public void doLayout() {
            height = heightOfInfoLinesBox;
            if (options.getShowInfoEnable()) {
                if (options.getShowInstantValuesEnable())
                    width = Math.max(widthOfInfoLinesBox,
                        1 +  showBoxWidth + 1);
                else
                    width = widthOfInfoLinesBox;
            } else
                if (options.getShowInstantValuesEnable())
                    width = 1 +  showBoxWidth + 1;
                else
                    width = 0;
        }

        @Override
        public void paint() {
            // Draws only when the box has a size, a station is set and info lines are enabled.
            if (height <= 0) return;
            if (width <= 0) return;
            if (station == null) return;
            if (! options.getShowInfoEnable()) return;
    //
            g.setFont(COURIER_11P_FONT);
            g.setColor(fgColor);
            int fontHeight = courier11pFontMetrics.getHeight();
            int fontAscent = courier11pFontMetrics.getAscent();
            // Labels start just inside the box's left border, while values are right-aligned to a
            // column 4 px inside the picture's right margin.
            int xText = graphSize.width - RIGHT_INSET
                            - width
                                   + 1 + 3;
            int xValRightAdjustPos = graphSize.width - RIGHT_INSET
                            - 1
                            - 3;
            int y = 10 + fontAscent;
            char fc;
            String strValue;
            for (int i = 0 ; i < Info_Lines.length ; i++) {
                g.drawString(Info_Lines[i][0], xText, y);
                fc = getFormatChar(Info_Lines[i][1]);
                strValue = "";
                switch (fc) {
                case 'F':
                    strValue = FC.DoubleToString(infoValues[i],
                        getFormatLen(Info_Lines[i][1]),
                        getFormatDec(Info_Lines[i][1]));
                    break;
                case 'I':
                    strValue = FC.IntegerToString((int)infoValues[i]);
                    break;
                }
                // Removes leading and trailing blanks, so the right alignment is based on the
                // visible characters only.
                strValue = strValue.trim();
                int lengthOfValueInPixels =
                                   courier11pFontMetrics.stringWidth(strValue);
                g.drawString(strValue,
                             xValRightAdjustPos - lengthOfValueInPixels,
                             y);
                // Steps by 1.5 font heights, the same factor calcHeightOfInfoLinesBox reserves;
                // the sum is truncated back to int.
                y += 1.5 * fontHeight;
                // Stop if all will be overdrawn
                if (y > graphSize.height - BOTTOM_INSET - 1)
                    break;
            }
        }
    }

    /**
     * Base of the boxes placed around the content.
     */
    public abstract class AbstractBox implements Box {

        /**
         * Public so that other code, such as UpperBox.calcLayout reading boxes[1].width, can read
         * the sizes directly.
         */
        public int width  = 0;
        public int height = 0;

        /**
         * init runs during construction, before a subclass's own field initialisers, so an
         * override must not depend on them.
         */
        protected AbstractBox() {
            init();
        }

        @Override
        public void init() {
        }

        @Override
        public abstract void doLayout();

        @Override
        public abstract void paint();

        @Override
        public int getWidth()  { return width;  }

        @Override
        public int getHeight() { return height; }

        @Override
        public void setX(int x) { }

        @Override
        public void setY(int y) { }


        @Override
        public void setWidth(int width) { this.width = width; }

        @Override
        public void setHeight(int height) { this.height = height; }

    }

    ///+++++++++++++++++++++++++++++++++

    /**   Header: station name, UT time with sounding parameters,
     *        local time.
     */
    public class UpperBox extends AbstractBox {

        /**
         * Layout results, recomputed by calcLayout on every doLayout, paint, clearTime and
         * paintTime call.
         */
        private Font font;
        private int fontHeight;
        private int fontAscent;
    	private int strWidth;

    	private int xLabelStr;
    	private int yLabelStr;

        private int xInfoStr;
        private int yInfoStr;

    	private int xTimeStr;
    	private int yTimeStr;
        private int lengthTimeStr;
        private String timeStr;


        private int xInfoLocalTimeStr;
        private int yInfoLocalTimeStr;

        private int xLocalTimeStr;
    	private int yLocalTimeStr;
        private int lengthLocalTimeStr;
        private String localTimeStr;

        private String stationName;

        @Override
        public void doLayout() {
            calcLayout();
        }

        /** draw caption, info and time */
        @Override
        public void paint() {
            // The relayout right before drawing picks up the current header time, so the time text
            // matches getTimeForHeaderLines at paint time.
            if (height == 0) return;
            if (station == null) return;
            g.setFont(font);
            g.setColor(fgColor);

            calcLayout();

            if (options.getShowTitleEnable()) {
                g.drawString(headerLines[0],     xLabelStr, yLabelStr);
                g.drawString(stationName + " " + timeStr,  xInfoStr, yInfoStr);
            }
            if (options.getShowLocalTimeEnable()) {
                String prefix;
                // With the title on, the local-time label is padded to the station name's length
                // so that both time strings start in the same column of the monospace font.
                if (options.getShowTitleEnable())
                    prefix = FC.padRight(localtimeName, stationName.length());
                else
                    prefix = localtimeName;
                g.drawString(prefix + " " +
                             localTimeStr,  xInfoLocalTimeStr, yInfoLocalTimeStr);
            }
        }

        /**    Draws background over the old place
         *      of the time strings.
         *
         *   Only UTC time string and local time string are cleared.
         */
        public void clearTime() {
            // Paints background over the two time strings only; the local-time rectangle is inset
            // by 1 px at the top and left. Use it with paintTime to refresh the times without
            // redrawing the whole header.
            if (height == 0) return;
            if (station == null) return;

            calcLayout();

            Color prevColor = g.getColor();
            g.setColor(bgColor);
            if (options.getShowTitleEnable())
                g.fillRect(xTimeStr,
                           yTimeStr - fontAscent,
                           lengthTimeStr, fontHeight);
            if (options.getShowLocalTimeEnable())
                g.fillRect(xLocalTimeStr + 1,
                           yLocalTimeStr - fontAscent + 1,
                           lengthLocalTimeStr - 1, fontHeight - 1);
            g.setColor(prevColor);
        }

        /**
         * Draws only the time strings, at the positions from calcLayout. drawString does not
         * erase, so the old text should be cleared first with clearTime.
         */
        public void paintTime() {
            if (height == 0) return;
            if (station == null) return;

            g.setFont(font);
            g.setColor(fgColor);

            calcLayout();

            if (options.getShowTitleEnable())
                g.drawString(timeStr, xTimeStr, yTimeStr);
            if (options.getShowLocalTimeEnable())
                g.drawString(localTimeStr, xLocalTimeStr, yLocalTimeStr);
        }

    	private void calcLayout() {

    	    // Starts from the sizes stored in widthOfHeaderBox and heightOfHeaderBox, and may set
    	    // height to 0 below to hide the header.
    	    width = widthOfHeaderBox;
            height = heightOfHeaderBox;
            if (height == 0) return;
            if (station == null) return;

            // With the logo shown, the text keeps 82 px free on the left, the same as LOGO_X plus
            // LOGO_SPACE_WIDTH.
            int leftReserved = 0;
            if (options.getShowLogoEnable())
                leftReserved = Math.max(LEFT_INSET,
                                        82);
            else
                leftReserved = LEFT_INSET;

            font = COURIER_13B_FONT;
            FontMetrics fm = courier13bFontMetrics;
    	    strWidth = fm.stringWidth(headerLines[0]);

    	    // Tries 13-point bold first, then 11-point plain. If the first header line still does
    	    // not fit between the reserved left part and the right box plus a 10-px gap, the
    	    // header is hidden by setting height to 0. boxes[1] must be set.
    	    if (strWidth > graphSize.width - leftReserved -
                    RIGHT_INSET -
    		    boxes[1].width - 10) // 10: gap from the right box
            {
                font = COURIER_11P_FONT;
                fm = courier11pFontMetrics;
    		strWidth = fm.stringWidth(headerLines[0]);

    		if ( strWidth > graphSize.width - leftReserved -
                            RIGHT_INSET -
    			 boxes[1].width - 10)
            {
                // not enough width

                height = 0;
                return;
            }
    	    }

            // if program reach this point, width is enough.
    	    fontHeight = fm.getHeight();
            // Example of the centring below: with leftReserved 82, width 800, a 200-px right box
            // and a 400-px line, x = (82 + 800 - 6 - 200 - 400) / 2 = 138.
            fontAscent = fm.getAscent();

            // Set coordinates

            xLabelStr = (leftReserved +
                            graphSize.width - RIGHT_INSET -
    		            boxes[1].width -
                        strWidth) / 2;
            // Lines are stacked one font height apart from the top margin; without the title, the
            // local-time line takes the first row.
            yLabelStr = UPPER_INSET + fontAscent;

            xInfoStr = xLabelStr;
            yInfoStr = yLabelStr + fontHeight;

            if (options.getShowTitleEnable()) {
                xInfoLocalTimeStr = xInfoStr;
                yInfoLocalTimeStr = yInfoStr + fontHeight;
            } else {
                xInfoLocalTimeStr = xLabelStr;
                yInfoLocalTimeStr = UPPER_INSET + fontAscent;
            }

            // Padding the name to at least 14 characters and to the local-time label's length
            // keeps the UT and local time columns aligned.
            stationName = FC.padRight(station.getName(), Math.max(14, localtimeName.length()));
            xTimeStr = xInfoStr + fm.stringWidth(stationName + " ");
            yTimeStr = yInfoStr;
            // The UT text is the header time formatted by getTimeStr, followed by the subclass's
            // sounding parameters.
            timeStr = getUTTimeStr() + " " +
                              someDigisondeParams();
            lengthTimeStr = fm.stringWidth(timeStr);

            if (options.getShowTitleEnable())
                xLocalTimeStr = xInfoLocalTimeStr +
                    fm.stringWidth(stationName + " ");
            else
                xLocalTimeStr = xInfoLocalTimeStr +
                    fm.stringWidth(localtimeName + " ");
            yLocalTimeStr = yInfoLocalTimeStr;
            localTimeStr = getLocalTimeStr();
            lengthLocalTimeStr = fm.stringWidth(localTimeStr);

        }

    	private String getUTTimeStr() {
            return getTimeStr(getTimeForHeaderLines());
        }

        private String getLocalTimeStr() {
            // Local time is derived from the header UT time, the station longitude and the
            // selected local-time type.
            return getTimeStr(
                    TimeScale.convertUT2Local(station.getLongitude(),
                                      getTimeForHeaderLines(),
                                      options.getLocalTimeTypeID()));
        }

    	private String someDigisondeParams() {
    	    return getDigisondeParamsForHeaderLines();
        }

    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++


}
