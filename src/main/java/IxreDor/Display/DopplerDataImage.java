/*
 * Draws the Doppler spectra of one sounding record as an AWT/Swing component. setData takes a
 * DopplerFreqData and caches its preface, operation and range header. It derives the antenna,
 * range, polarization and Doppler counts and the Doppler resolution. setHeight and
 * setPrefPolarization choose the indexes into amp_ph, which is laid out as
 * [polarization][range][antenna][2*doppler], with amplitude in the even slot and phase in the odd
 * one. paintComponent recomputes box sizes, optionally redirects drawing into an offscreen image
 * in play mode, and calls drawIt. drawIt draws the header lines and either per-antenna amplitude
 * and phase plots or a waterfall of stacked ranges for one antenna. Mouse moves add an
 * instant-values box and an XOR crosshair on top of the picture, tracked through the prev* fields
 * so they can be erased later.
 */
package IxreDor.Display;

import CyvaVo.DFTOptions;

import General.DebugParam;
import General.FC;
import General.GraphConstants;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_ms;
import General.TimeScale;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.NumericAxis;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.HkData.ESCConfigConst;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.FD_Distance_km;
import IxreDor.Data.ScData.Group.FD_GroupFrequency;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public class DopplerDataImage extends AbstractDopplerImage {
  /**
   * Appended to the first header line in place of the "Sat n" value when the record is saturated.
   * drawHeader paints the text after the last comma, which is this message, in bold red.
   */
  final private static String SATURATION_MSG = "A/DC SATURATION";
  /**
   * Courier fonts two points larger than the basic and small graph fonts. drawHeader tries the
   * basic one first and falls back to the small one when a header line is too wide.
   */
  private static final Font BASIC_MONOSPACED_FONT = new Font("Courier", Font.PLAIN, GraphConstants.BASIC_FONT.getSize() + 2);
  private static final Font SMALL_MONOSPACED_FONT = new Font("Courier", Font.PLAIN, GraphConstants.SMALL_FONT.getSize() + 2);

  /**
   * May be null. getDigisondeParamsForHeaderLines checks for null before asking it about the
   * amplifier.
   */
  private static final ESCConfigConst.Card RECEIVER = Const.getCP().getReceiverCard();

  /**
   * Shares the array held by the current data record (a reference is copied in setData). The last
   * index interleaves amplitude at 2*d and phase at 2*d+1 for Doppler bin d.
   */
  public double[][][][] amp_ph;

  private DopplerFreqData data;
  private UniPreface preface;
  private OpSpec_AbstractGeneralReception operation;
  private FreqGroupHeader header;
  /**
   * These two gain parts are set only in setData when Autogain_Technique_Enabled and
   * processingChanged are both true. getRxGain_dB adds them only in the true-gain display mode.
   */
  private int maxProgrammableRxGain_dB;
  private int nonProgrammableRxGain_dB;

  private boolean showTrueRxGain;

  private boolean displayQuality = true;

  /**
   * prefPolarization is the requested polarization (1 or 2). polarization is the one actually
   * shown in the header, where 1 prints as "O" and anything else as "X".
   */
  private int prefPolarization = 1;
  private int polarization = 1;
  /**
   * height_km is the requested height. corrHeight_km is the range the header maps the chosen index
   * back to, and that value is what the header line prints.
   */
  private double height_km = Const.getRepresentativeRange_km();
  private double corrHeight_km = height_km;
  /**
   * Index into the first dimension of amp_ph. It is 0 or 1, and setPolInd keeps it in step with
   * polarization.
   */
  private int polInd;

  /**
   * In linear scale, outside waterfall mode, this chooses the y-axis top. When true it is the
   * record's largest amplitude at the current range; when false it is data.getMaxScaleValue().
   */
  private boolean adjustToMaxAmplitude = true;

  public DopplerDataImage(DFTOptions options) {
    super();
    this.options = options;

    // initControl fills the unit, width and feature-flag fields before the box sizes below are
    // computed. paintComponent recomputes all these metrics and sizes on every paint from the real
    // Graphics, so the values set here only serve until the first paint.
    initControl();

    basicFontMetrics = getFontMetrics(GraphConstants.BASIC_FONT);
    titleFontMetrics = getFontMetrics(GraphConstants.TITLE_FONT);
    courier11pFontMetrics = getFontMetrics(COURIER_11P_FONT);
    courier13bFontMetrics = getFontMetrics(COURIER_13B_FONT);

    showBoxWidth = calcShowBoxWidth();
    showBoxHeight = calcShowBoxHeight(4);

    widthOfInfoLinesBox = calcWidthOfInfoLinesBox();
    heightOfInfoLinesBox = calcHeightOfInfoLinesBox();

    setFont(GraphConstants.BASIC_FONT);
    ensureDefaultColorScheme();
    setPrinterColors(!options.getScreenColorsEnable());

    // Switches to screen mode. setPaintMode accepts a change to mode 0 from any current mode.
    setPaintMode(0);

    // drawIt walks four box slots and paints only non-null ones. Slot 2 must hold an UpperBox,
    // because the time-only repaint casts it to that type.
    boxes[2] = new AbstractDopplerImage.UpperBox();
    boxes[1] = new AbstractDopplerImage.RightBox();

    setDisplayQuality(true);

    setPreferredSize(new Dimension(100, 500));
  }

  protected void initControl() {
    dataInLinearScale = true;
    ampPhStoredAsPairs = true;

    maxValue_dB = 120;
    useMilliseconds = true;

    // The first fine frequency unit is used for header text. Max_Str_Freq_Width is the character
    // length of the maximum frequency in that unit, so padding to it keeps the header from
    // shifting as the frequency changes.
    Freq_Human_Units = Const.getFreqHumanFineUnits()[0];
    Max_Str_Freq_Width = ProgramEditor.getAsText((int)Const.getMaxFreq(FD_GroupFrequency.desc.getExtUnits()),
                                                 FD_GroupFrequency.desc, Freq_Human_Units).length();

    Dist_Human_Units = Const.getDistanceHumanUnits()[0];
    // Converts one internal distance unit into the first human distance unit. That conversion sets
    // how many decimals distances are printed with.
    Minimal_Distance_In_Human_Units =
      Const.getDistanceUnits().qy(1.).get(Const.getDistanceHumanUnits()[0]);
    Minimal_Distance_In_Human_Units_Str = FC.doubleToString(Minimal_Distance_In_Human_Units, 5, true);
    // Counts the characters after the decimal point in the formatted value. For example, "0.5"
    // gives 3 - 1 - 1 = 1 decimal, and a string without '.' gives 0.
    Number_Of_Decimals_For_Distance = Minimal_Distance_In_Human_Units_Str.indexOf('.') < 0 ?
                                      0 :
                                      Minimal_Distance_In_Human_Units_Str.length() -
                                      Minimal_Distance_In_Human_Units_Str.indexOf('.') - 1;
    // Width is the text length of ten times the maximum distance, plus room for the decimals and
    // the point. With 1 decimal this adds 2 characters; with none it adds nothing.
    Max_Str_Dist_Width = ProgramEditor.getAsText((int)Const.getMaxDistance(U_km.get()) * 10,
                                                 FD_Distance_km.desc, Dist_Human_Units).length() +
                         (Number_Of_Decimals_For_Distance == 0 ? 0 : Number_Of_Decimals_For_Distance + 1);

    Polarization_Enabled = Const.getPolarizationEnabled();

    Autogain_Technique_Enabled = Const.getAutogainTechniqueEnabled();

    Direction_Calculator_Enabled = Const.getDirectionCalculatorEnabled();

    Info_Lines = new String[0][2];

    // Runs last, so the superclass sees the fields set above.
    super.initControl();
  }

  protected boolean isNullData() {
    // Every other accessor that reads data assumes this returned false, because none of them check
    // for null.
    if (data == null) return true;
    return false;
  }

  protected TimeScale getStartTime() { return data.getStartTime(); }

  protected TimeScale getTimeForHeaderLines() {
    // Copies the start time through its minute value, then adds data.getTimeOffset_ms() truncated
    // to an int.
    TimeScale time = new TimeScale(getStartTime().getTimeInMinutes());
    time.add(14, (int)data.getTimeOffset_ms());
    return time;
  }

  protected String getDigisondeParamsForHeaderLines() {
    // The gain symbol stays blank unless the receiver card includes an amplifier for this receiver
    // revision. When it does, the symbol is '8' under automatic gain control, otherwise the hex
    // digit of the gain code; a code of 16 or more leaves '?'.
    char gainSymbol = ' ';
    int pos;
    if (RECEIVER != null && RECEIVER.isAmplifierIncluded(preface.getRxRevision())) {
      gainSymbol = '?';
      if (operation.getAutoGainControlEnabled())
        pos = 8;
      else
        pos = operation.getRxGainCode();
      if (pos < "0123456789ABCDEF".length()) gainSymbol = "0123456789ABCDEF".charAt(pos);
    }
    // Layout: "7", the waveform ident, the log2 of the integration count, the pulse rate in 1/s
    // padded to 3, then '-' with the gain symbol, then the program number zero-padded to 3. For
    // example, a 5 ms inter-pulse period gives 1000/5 = 200.
    return "7" + operation.getWaveform().getIdent() +
           operation.getLog2OfNumberOfIntegReps() + " " +
           FC.padLeft(""+((int)(1000./operation.getInterPulsePeriod(U_ms.get()))), 3) + " " +
           '-' + gainSymbol + " " + FC.padLeft(""+data.getProgNumber(), 3, '0');
  }

  /**
   * Returns the interleaved amplitude/phase arrays of all antennas at the current polarization and
   * range.
   */
  protected double[][] getAmplitudes() { return amp_ph[polInd][heightInd]; }

  /**
   * Centers a window of desiredNumberOfHeightsForWaterfall ranges on heightInd and clips it to the
   * available ranges. With 5 wanted and heightInd 10, the window is 8..12. With heightInd 0 it is
   * 0..2, so only 3 ranges are used.
   */
  protected void setHeightIndexes() {
    firstHeightIndForWaterfall = Math.max(0, heightInd - (desiredNumberOfHeightsForWaterfall - desiredNumberOfHeightsForWaterfall / 2 - 1));
    lastHeightIndForWaterfall = Math.min(numberOfHeights - 1, heightInd + desiredNumberOfHeightsForWaterfall / 2);
    numberOfHeightsForWaterfall = lastHeightIndForWaterfall - firstHeightIndForWaterfall + 1;
  }

  protected boolean getPresentationQualityEnable() { return displayQuality; }

  public boolean getDisplayQuality() { return displayQuality; }

  /**
   * Pushes the flag into the frame graphs that already exist. Graphs built later get it through
   * createFrameGraph.
   */
  public void setDisplayQuality(boolean f) {
    displayQuality = f;

    if (ampFrameGraph != null)
      for (int i = 0; i < numberOfAmpFrameGraph; i++)
        if (ampFrameGraph[i] != null) ampFrameGraph[i].setQuality(displayQuality);
    if (phaseFrameGraph != null)
      for (int i = 0; i < numberOfPhaseFrameGraph; i++)
        if (phaseFrameGraph[i] != null) phaseFrameGraph[i].setQuality(displayQuality);
  }

  public void setParentFrame(Frame f) { this.frame = f; }

  synchronized public void showTrueRxGain(boolean flag) { showTrueRxGain = flag; }

  /**
   * Without data only the requested height is stored. setData converts it to an index when a
   * record arrives.
   */
  public void setHeight(double height) {
    height_km = height;
    if (data != null) {
      heightInd = header.getIndexByRange(height_km, U_km.get());
      corrHeight_km = header.getRangeByIndex(heightInd, U_km.get());
    }
  }

  public void setAdjustToMaxAmplitudeEnabled(boolean f) { adjustToMaxAmplitude = f; }

  public void setDesiredNumberOfHeightsForWaterfall(int i) {
    // The window is recomputed now only when data exists. paintComponent recomputes it before
    // every paint anyway.
    desiredNumberOfHeightsForWaterfall = i;
    if (data != null) setHeightIndexes();
  }

  public int getPrefPolarization() { return prefPolarization; }

  public void setPrefPolarization(int polarization) {
    // Any value other than 1 or 2 is reported and ignored, keeping the previous preference.
    if (polarization != 1 &&
        polarization != 2) {
      Util.showError("DopplerDataImage.setPolarization: illegal " +
                     "polarization number, " + polarization);
      return;
    }
    prefPolarization = polarization;
    setPolInd();
  }

  public void setRepaintAll() { repaintAll = true; }

  /**
   * The frequency last passed to the direction calculator. The value -1 forces the next record to
   * pass its frequency again.
   */
  private transient double prevFreq_kHz = -1.d;
  synchronized public void setData(Object data, boolean processingChanged) {
    // A null record is stored and the method returns. The cached preface, header and counts from
    // the previous record stay as they were.
    this.data = (DopplerFreqData)data;
    if (this.data == null) return;
    double currFreq_kHz = this.data.getAppliedFreq(U_kHz.get());
    // The preface, operation and header are refreshed only here. The first non-null record must
    // therefore arrive with processingChanged true, because header is dereferenced unconditionally
    // further down.
    if (processingChanged) {
      preface = this.data.getPreface().getUniPreface();
      operation = (OpSpec_AbstractGeneralReception)preface.getOperation();
      header = (FreqGroupHeader)this.data.getGroupHeader();
      station = this.data.getPreface().getUniPreface().getStation();
      amplitudeScaleChanged();

      if (Direction_Calculator_Enabled) {
        dirCalc = AppSpecificForge.getDirOfArrivalCalc(this.data.getPreface().getUniPreface());
        // The direction calculator is created anew for each processing change and limited to a 45
        // degree zenith angle.
        dirCalc.setMaxZenith_deg(45.d);
      }
      prevFreq_kHz = -1.d;

      if (Autogain_Technique_Enabled) {
        nonProgrammableRxGain_dB = Const.getCP().getNonProgrammablePartRxGain_dB(preface);
        maxProgrammableRxGain_dB = Const.getCP().getMaxProgrammablePartRxGain_dB(preface);
      }
    }

    // The calculator is retuned only when the applied frequency actually changes from one record
    // to the next.
    if (currFreq_kHz != prevFreq_kHz) {
      prevFreq_kHz = currFreq_kHz;
      if (Direction_Calculator_Enabled) dirCalc.setFreq_kHz(currFreq_kHz);
    }
    this.data.getProgram().estimateTimes();

    numberOfAntennas = this.data.getNumberOfAntennas();
    numberOfHeights = this.data.getNumberOfRanges();
    numberOfPolarizations = this.data.getNumberOfPolarizations();
    // The coherent integration time arrives in microseconds. For example, 10 s gives 0.1 Hz
    // resolution, and 128 Dopplers then span ±6.4 Hz.
    lengthOfCIT_s = this.data.getCIT_us()/1.e6;
    numberOfDopplers = this.data.getNumberOfDopplers();
    dopplerResolution_Hz = 1./lengthOfCIT_s;
    dopplerRange_Hz = dopplerResolution_Hz*numberOfDopplers/2.;

    // Must follow the update of numberOfPolarizations, because setPolInd branches on it.
    setPolInd();
    // The index is re-derived from the requested height_km on every record, so a header with a
    // different range list still lands near the same height.
    heightInd = header.getIndexByRange(height_km, U_km.get());
    corrHeight_km = header.getRangeByIndex(heightInd, U_km.get());

    amp_ph = this.data.amp_ph;
  }

  private void setPolInd() {
    // With a single polarization the index is 0 and the shown polarization comes from the
    // operation. In that case the user preference is ignored.
    if (numberOfPolarizations <= 1) {
      polInd = 0;
      if (data != null) polarization = operation.getPolarizations();
    }
    else {
      polarization = prefPolarization;
      if (prefPolarization == 1)
        polInd = 0;
      else
        polInd = 1;
    }
  }

  public void setTrueDomain() { /* empty body */ }

  synchronized public void setPlayMode(boolean playing) {
    // Leaving play mode drops the offscreen image and forces a full repaint, so the next screen
    // paint starts from scratch.
    playMode = playing;
    if (!playMode) {
      redrawPlayPicture = true;
      offscreenImage = null;
    }
  }

  synchronized public boolean setPaintMode(int newPaintMode) {
    // Rules: the same mode is a no-op that returns true. A change is allowed only from the
    // uninitialised state -1, or when either the old or the new mode is 0. So 0 to 1 and 1 to 0
    // succeed, while 1 to 2 and 2 to 1 are refused and return false.
    boolean result = true;

    if (newPaintMode == paintMode) {
      // do nothing
    } else
    // check implicit calling super.setPrintPaint
    if (paintMode == -1 || // -1 corresponds to not initialized yet
      newPaintMode == 0 ||
      paintMode == 0) {
      if (newPaintMode == 0 ||
        newPaintMode == 1 ||
        newPaintMode == 2) {
        // The new mode is passed explicitly because paintMode is updated only after a successful
        // layout.
        setSizeAndPrincipalLayout(newPaintMode);
      } else {
        System.out.println("Unknown paint mode: " + newPaintMode);
        result = false;
      }
      if (result) {
        Graphics g = getGraphics();
        // Layout is prepared right away only when the component already has a graphics context and
        // a non-empty size.
        if (g != null && graphSize.width > 0 && graphSize.height > 0) prepareForPaint();
        paintMode = newPaintMode;
      }
    } else {
      System.out.println("can't switch from Image to Print mode and vice versa!");
      result = false;
    }
    return result;
  }

  public void setPrintPaint() {
    // The superclass switches first, then the local paint mode follows; setScreenPaint uses the
    // same order.
    super.setPrintPaint();
    setPaintMode(1);
  }

  public void setScreenPaint() {
    super.setScreenPaint();
    setPaintMode(0);
  }

  /**
   * Every frame graph is built here so that each one picks up the current quality setting.
   */
  protected FrameGraph createFrameGraph(GraphBase gb, int originType,
                                          int originOrientation, int topMargin,
                                          int leftMargin, int bottomMargin, int rightMargin) {
    FrameGraph frameGraph = new FrameGraph(gb, originType, originOrientation,
                                              topMargin, leftMargin, bottomMargin,
                                              rightMargin);
    frameGraph.setQuality(displayQuality);
    return frameGraph;
  }

  protected LinearAxis createLinearAxis(FrameGraph frameGraph, int index,
                                           double startValue, double endValue)  {
    return new LinearAxis(frameGraph, index, startValue, endValue);
  }

  private void setSizeAndPrincipalLayout() { setSizeAndPrincipalLayout(paintMode); }

  private void setSizeAndPrincipalLayout(int paintMode) {
    Dimension newSize = getGraphSize(paintMode);

    // A size change, or the first call, discards the offscreen image and forces a full repaint in
    // play mode.
    if (graphSize == null ||
        newSize.width != graphSize.width ||
        newSize.height != graphSize.height) {
      redrawPlayPicture = true;
      offscreenImage = null;
    }
    graphSize = newSize;
  }

  private Dimension getGraphSize(int paintMode) {
    Dimension dim = new Dimension(0, 0);

    // Modes 0 and 2 use the component size. Mode 1 uses 95% of printSize, so 800x600 becomes
    // 760x570. Any other mode yields 0x0.
    if (paintMode == 0)
      dim = getSize();
    else
    if (paintMode == 1) {
      dim = new Dimension(printSize);
      dim.width = (int)(dim.width*.95d);
      dim.height = (int)(dim.height*.95d);
    }
    else
    if (paintMode == 2)
      dim = getSize();
    return dim;
  }

  /**
   * Returns true when the paint mode is 1 or 2, i.e. not the screen mode.
   */
  public boolean isForeignMode() {
    if (paintMode == 1 || paintMode == 2)
      return true;
    return false;
  }

  public void setPrintDimension(Dimension printSize) { this.printSize = printSize; }

  public void setPrinterColorScheme() {
    this.bgColor = GraphConstants.BG_PRN_COLOR;
    this.fgColor = GraphConstants.FG_PRN_COLOR;
    this.altfgColor = new Color(150, 0, 150);
    Color dimFgColor = new Color(150, 150, 0);
    this.instantParamColor = GraphConstants.INSTANT_PARAM_PRN_COLOR;
    this.interiorAnnotColor = new Color(200, 200, 0);
  }

  private void ensureDefaultColorScheme() {
    // Applies scheme 0 first, then overwrites the colours with the explicit screen set below.
    setPrinterColors(false);
    setDefaultColorScheme();
  }

  public void setPrinterColors(boolean printer) {
    if (printer)
      changeColorScheme(1);
    else
      changeColorScheme(0);
  }

  public void setDefaultColorScheme() {
    this.bgColor = GraphConstants.BG_SCR_COLOR;
    this.fgColor = GraphConstants.FG_SCR_COLOR;
    this.altfgColor =  new Color(200, 200, 0);
    this.instantParamColor = GraphConstants.INSTANT_PARAM_SCR_COLOR;
    this.interiorAnnotColor = new Color(200, 200, 0);
  }

  /**
   * Remembers whether the previous mouse move was over a plot, so leaving a plot erases the
   * overlays exactly once.
   */
  private boolean prevMousePositionInsideGraph = false;
  synchronized public void mouseMoved(MouseEvent e) {
    // Overlays are skipped without data, in print or other non-screen modes, and while a
    // presentation change is still waiting for its repaint.
    if (data == null) return;

    Point mousePosition = e.getPoint();
    Graphics g = getGraphics();

    if (isForeignMode()) return;

    if (presentationChanged) return;

    int[] whatFrame = insideFrameGraph(mousePosition);
    if (whatFrame != null) {
      FrameGraph frameGraph = null;
      if (whatFrame[0] == 0) //amp branch
        frameGraph = ampFrameGraph[whatFrame[1]];
      else //phase branch
        frameGraph = phaseFrameGraph[whatFrame[1]];
      // Converts the pointer x to a Doppler frequency through the x axis of the plot under the
      // pointer.
      double dopplerHz = frameGraph.getXAxis().offsetToValue(frameGraph.toInternal(mousePosition).x);

      if (options.getShowInstantValuesEnable())
        showInstantValues(g, mousePosition, dopplerHz, whatFrame);
      if (options.getShowCrossHairDopplerLineEnable())
        showCrossHairDopplerLine(g, dopplerHz);

      prevMousePositionInsideGraph = true;
    }
    else {
      if (prevMousePositionInsideGraph) {
        if (options.getShowInstantValuesEnable()) { //erasing previous instant values
          // Uses the same height clamp as showInstantValues, so the background fill covers exactly
          // the box drawn there.
          int boxHeight = Math.min(showBoxHeight, graphSize.height - showBoxOffsetY - 3 - 6);

          if (boxHeight > 0) { //box drawn
            g.setColor(bgColor);
            g.fillRect(showBoxOffsetX, showBoxOffsetY, showBoxWidth + 1, boxHeight + 1);
          }
          // In waterfall mode the highlighted trace and its range label are redrawn in the normal
          // colour. The frame index f maps to height sequence numberOfAmpFrameGraph - f - 1, so
          // with 5 frames, frame 0 is sequence 4.
          if (prevWhatFrame != null && options.getPresentation() == 1) {
            drawAntennaAmpDopplers(antIndForWaterfall, numberOfAmpFrameGraph - prevWhatFrame[1] - 1, g, fgColor);
            drawOneRangeLabelForWaterFall(numberOfAmpFrameGraph - prevWhatFrame[1] - 1, g, fgColor);
          }
        }
        if (options.getShowCrossHairDopplerLineEnable())
          eraseCrossHairDopplerLine(g);
        prevMousePositionInsideGraph = false;
      }
      // Clearing the position makes the next entry into a plot redraw the box even at the same x.
      prevInstantValuesPosition = null;
    }
  }

  private int[] insideFrameGraph(Point p) {
    // Returns {0, i} for amplitude plot i and {1, i} for phase plot i (the new int[2] starts as
    // zeros), or null outside all plots. Amplitude plots are checked first.
    int[] where = (int[])null;
    for (int i = 0; i < numberOfAmpFrameGraph; i++) {
      if (ampFrameGraph[i].contains(p)) {
        where = new int[2];
        where[1] = i;
        break;
      }
    }
    if (where == null) {
      for (int i = 0; i < numberOfPhaseFrameGraph; i++)
        if (phaseFrameGraph[i].contains(p)) return new int[] { 1, i };
    }
    return where;
  }

  private Point prevInstantValuesPosition = null;
  private int[] prevWhatFrame = null;
  /**
   * Sentinel meaning no crosshair is currently drawn. It lies far outside any Doppler range.
   */
  private static final double NO_POSITION = -999999.d;
  private void showInstantValues(Graphics g, Point p, double dopplerHz, int[] whatFrame) {

    // Nothing is redrawn while the pointer stays on the same x column of the same plot.
    if (prevInstantValuesPosition != null &&
        prevInstantValuesPosition.x == p.x &&
        prevWhatFrame != null &&
        prevWhatFrame[0] == whatFrame[0] &&
        prevWhatFrame[1] == whatFrame[1]) return;

    // In waterfall mode, moving to another stacked trace erases the crosshair first, because the
    // highlight redraw would otherwise disturb its XOR pixels. The old trace and label then go
    // back to the normal colour and the new ones are drawn in altfgColor.
    if (options.getPresentation() == 1 &&
      (prevWhatFrame == null || prevWhatFrame[1] != whatFrame[1])) {

      eraseCrossHairDopplerLine(g); //the last will be redrawn at the end

      if (prevWhatFrame != null) {
        drawAntennaAmpDopplers(antIndForWaterfall, numberOfAmpFrameGraph - prevWhatFrame[1] - 1, g, fgColor);
        drawOneRangeLabelForWaterFall(numberOfAmpFrameGraph - prevWhatFrame[1] - 1, g, fgColor);
      }

      drawAntennaAmpDopplers(antIndForWaterfall, numberOfAmpFrameGraph - whatFrame[1] - 1, g, altfgColor);
      drawOneRangeLabelForWaterFall(numberOfAmpFrameGraph - whatFrame[1] - 1, g, altfgColor);
    }

    prevInstantValuesPosition = p;
    prevWhatFrame = whatFrame;

    int boxHeight = Math.min(showBoxHeight, graphSize.height - showBoxOffsetY - 3 - 6);

    // The box is skipped when it cannot hold at least one text line plus its margins.
    if (boxHeight < 4+basicFontMetrics.getHeight()+3+1) return; //too small size to fit the box

    int boxOffsetY = showBoxOffsetY;

    int ascent = basicFontMetrics.getAscent();
    int height = basicFontMetrics.getHeight();

    Font prevFont = g.getFont();
    Color prevColor = g.getColor();

    g.setFont(prevFont);

    Shape prevClip = null;

    int dopplerSeq;
    int dopplerNo;

    // Maps the frequency to a signed Doppler number with no zero and to a bin index. With 8
    // Dopplers at 0.5 Hz: -0.3 Hz gives number -1 and bin 3, -2.2 Hz is clamped to -4 and bin 0,
    // 0.3 Hz gives 1 and bin 4, and 1.9 Hz gives 4 and bin 7.
    if (dopplerHz < 0.) {
      dopplerNo = (int)(dopplerHz/dopplerResolution_Hz)-1;
      if (dopplerNo < -(numberOfDopplers / 2)) dopplerNo = -(numberOfDopplers / 2);
      dopplerSeq = numberOfDopplers / 2 + dopplerNo;
    }
    else {
      dopplerNo = (int)(dopplerHz/dopplerResolution_Hz)+1;
      if (dopplerNo > (numberOfDopplers / 2)) dopplerNo = (numberOfDopplers / 2);
      dopplerSeq = numberOfDopplers / 2 + (dopplerNo-1);
    }
    dopplerSeq = Math.max(dopplerSeq, 0);

    g.setColor(instantParamColor);
    g.fillRect(showBoxOffsetX+1, boxOffsetY+1, showBoxWidth-1, boxHeight-1);
    g.setColor(fgColor);
    g.drawRect(showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);
    prevClip = g.getClip();
    g.clipRect(showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);

    g.setFont(GraphConstants.BASIC_FONT);

    String str;

    // Both names refer to the same interleaved arrays. Amplitudes are read at even slots and
    // phases at the following odd slots.
    double[][] amplitudes = amp_ph[polInd][heightInd];
    double[][] phases = amp_ph[polInd][heightInd];

    int x = showBoxOffsetX + 3;
    int y = boxOffsetY + 3 + ascent;
    int xE = showBoxOffsetX + showBoxWidth - 3;

    FontMetrics fm = g.getFontMetrics();
    g.drawString("Doppler#", x, y);
    str = ""+dopplerNo;
    g.drawString(str, xE-fm.stringWidth(str), y);
    y += height;

    if (options.getPresentation() != 1) {
      // dInd is the amplitude slot of the bin. After dInd++ below it points to that bin's phase.
      int dInd = 2*dopplerSeq;
      for (int i = 0; i < numberOfAmpFrameGraph; i++) {
        if (whatFrame[1] == i) g.setColor(altfgColor);
        str = FC.DoubleToString(getAmp(amplitudes[i][dInd]), 8, 1).trim();
        g.drawString("Amp"+(i+1), x, y);
        g.drawString(str, xE-fm.stringWidth(str), y);
        y += height;
        if (whatFrame[1] == i) g.setColor(fgColor);
      }

      dInd++;
      for (int i = 0; i < numberOfPhaseFrameGraph; i++) {
        if (whatFrame[1] == i) g.setColor(altfgColor);
        double phase = phases[i][dInd];
        // Phases above 180 are shown as their negative equivalents, so 270 appears as -90.0.
        if (phase > 180.) phase -= 360.;
        str = FC.DoubleToString(phase, 6, 1).trim();
        g.drawString("Phase"+(i+1), x, y);
        g.drawString(str, xE-fm.stringWidth(str), y);
        y += height;
        if (whatFrame[1] == i) g.setColor(fgColor);
      }

      // The calculator takes the phases of antennas 0 to 3. The box prints "N/A" when the bin is
      // not strong enough, and "N/C" when the third result element is negative. Otherwise it
      // prints zenith, azimuth and phase error from elements 0, 1 and 2.
      if (Direction_Calculator_Enabled) {
        g.drawString("Direction, deg:", x, y);
        y += height;
        double[] result = (double[])null;
        String zenithStr  = "N/A";
        String azimuthStr = "N/A";
        String phaseErrStr = "N/A";
        if (isDopplerStrong(dopplerSeq, amplitudes)) {
          result = dirCalc.calc(new double[]{phases[0][dInd], phases[1][dInd],
                                            phases[2][dInd], phases[3][dInd]});
          if (result[2] >= 0.d) {
            zenithStr = FC.DoubleToString(result[0], 5, 1);
            azimuthStr = FC.DoubleToString(result[1], 5, 1);
            phaseErrStr = FC.DoubleToString(result[2], 5, 1);
          }
          else {
            zenithStr = "N/C";
            azimuthStr = "N/C";
            phaseErrStr = "N/C";
          }
        }
        g.drawString("Zen", x, y);
        g.drawString(zenithStr, xE-fm.stringWidth(zenithStr), y);
        y += height;
        g.drawString("Azim", x, y);
        g.drawString(azimuthStr, xE-fm.stringWidth(azimuthStr), y);
        y += height;
        g.drawString("PhErr", x, y);
        g.drawString(phaseErrStr, xE-fm.stringWidth(phaseErrStr), y);
        y += height;
      }
    }
    else { //WATERFALL
      // The waterfall box lists frames from the highest index down. Trace i holds range
      // firstHeightIndForWaterfall + i. Traces beyond a window shortened by the range edges print
      // "N/A" instead of reading outside the window.
      int dInd = 2*dopplerSeq;
      for (int i = numberOfAmpFrameGraph-1; i >= 0; i--) {
        if (whatFrame[1] == numberOfAmpFrameGraph-i-1) g.setColor(altfgColor);
        if (i < numberOfHeightsForWaterfall) //to avoid WATERFALL distortion at the bottom
          str = FC.DoubleToString(getAmp(amp_ph[polInd][firstHeightIndForWaterfall+i][antIndForWaterfall][dInd]), 8, 1).trim();
        else
          str = "N/A";
        g.drawString("Amp"+(i+1), x, y);
        g.drawString(str, xE-fm.stringWidth(str), y);
        y += height;
        if (whatFrame[1] == numberOfAmpFrameGraph-i-1) g.setColor(fgColor);
      }
    }

    // Restores the caller's clip, font and colour, because the same Graphics is used for later
    // overlay drawing.
    g.setClip(prevClip);
    g.setFont(prevFont);
    g.setColor(prevColor);
  }

  protected Shape getRectangle(double x, double y, double width, double height) {
    return new Rectangle((int)x, (int)y, (int)width, (int)height);
  }

  /**
   * The Doppler frequency where the crosshair is currently drawn, or NO_POSITION when none is
   * shown.
   */
  private double prevDopplerHz = NO_POSITION;
  private void eraseCrossHairDopplerLine(Graphics g) {
    //once more with XOR to erase the line of the last drawing
    redrawCrossHairDopplerLine(g);
    prevDopplerHz = NO_POSITION;
  }

  /**
   * After a full repaint the crosshair is gone, so drawIt calls this to XOR it back at its
   * remembered position.
   */
  private void redrawCrossHairDopplerLine(Graphics g) {
    if (prevDopplerHz != NO_POSITION) {
      g.setColor(options.getScreenColorsEnable() ? Color.cyan : Color.blue);
      g.setXORMode(interiorAnnotColor);
      drawCrossHairDopplerLine(g, prevDopplerHz);
      g.setPaintMode();
      g.setColor(fgColor);
    }
  }

  private void showCrossHairDopplerLine(Graphics g, double dopplerHz) {

    // Drawing the same position again would erase the line, so an unchanged position returns
    // early.
    if (prevDopplerHz != NO_POSITION && prevDopplerHz == dopplerHz) return;

    g.setColor(options.getScreenColorsEnable() ? Color.cyan : Color.blue);
    g.setXORMode(interiorAnnotColor);
    //erase old line in case of prevDopplerHz != NO_POSITION
    if (prevDopplerHz != NO_POSITION)
      drawCrossHairDopplerLine(g, prevDopplerHz);

    drawCrossHairDopplerLine(g, dopplerHz);

    prevDopplerHz = dopplerHz;

    g.setPaintMode();
    g.setColor(fgColor);
  }

  private void drawCrossHairDopplerLine(Graphics g, double dopplerHz) {
    // In plot mode a vertical line is drawn through every amplitude and phase plot. In waterfall
    // mode a single line runs from the baseline of the last, lowest frame to the top of frame 0,
    // using the last frame's x axis.
    if (options.getPresentation() != 1) {
      for (int i = 0; i < numberOfAmpFrameGraph; i++) {
        FrameGraph frameGraph = ampFrameGraph[i];
        int offset = frameGraph.getXAxis().valueToOffset(dopplerHz);
        drawCrossHairDopplerLine(g, offset, frameGraph);
      }
      for (int i = 0; i < numberOfPhaseFrameGraph; i++) {
        FrameGraph frameGraph = phaseFrameGraph[i];
        int offset = frameGraph.getXAxis().valueToOffset(dopplerHz);
        drawCrossHairDopplerLine(g, offset, frameGraph);
      }
    }
    else {
      FrameGraph frameGraph = ampFrameGraph[numberOfAmpFrameGraph-1];
      int offset = frameGraph.getXAxis().valueToOffset(dopplerHz);
      int x = frameGraph.getScrPoint(offset, 0).x;
      int y1 = frameGraph.getScrPoint(offset,0).y;
      frameGraph = ampFrameGraph[0];
      int y2 = frameGraph.getScrPoint(offset, frameGraph.getYAxis().getLength()-1).y;
      g.drawLine(x,y1,x,y2);
    }
  }

  private void drawCrossHairDopplerLine(Graphics g, int offset, FrameGraph frameGraph) {
    // The line spans the full y-axis length of the plot at the x pixel of the offset.
    Point startP = frameGraph.getScrPoint(0, 0);
    Point endP = frameGraph.getScrPoint(0, frameGraph.getYAxis().getLength()-1);
    int x = frameGraph.getScrPoint(offset, 0).x;
    g.drawLine(x, startP.y, x, endP.y);
  }

 public Graphics getGraphics() {
   // Applies the display-quality rendering setting to contexts fetched for direct overlay drawing
   // outside paintComponent.
   Graphics g = super.getGraphics();
   Util.setQualityRendering(g, displayQuality);
   return g;
 }

  synchronized protected void paintComponent(Graphics gMaster) {
    if (gMaster == null) return;

    // All drawing uses a copy that is disposed at the end, so the caller's Graphics keeps its own
    // state.
    Graphics g = gMaster.create();

    Util.setQualityRendering(g, getPresentationQualityEnable());

    // Metrics come from the painting context, so text widths match what is actually rendered.
    basicFontMetrics = g.getFontMetrics(GraphConstants.BASIC_FONT);
    titleFontMetrics = g.getFontMetrics(GraphConstants.TITLE_FONT);
    courier11pFontMetrics = g.getFontMetrics(COURIER_11P_FONT);
    courier13bFontMetrics = g.getFontMetrics(COURIER_13B_FONT);

    setPrinterColors(!options.getScreenColorsEnable());

    if (options.getShowLocalTimeEnable())
      localtimeName = options.getLocalTimeTypeName();
    else
      localtimeName = "";
    // The label is padded to at least 14 characters, or to the local time name when that is
    // longer, so the header annotation lines up.
    headerLines[0] = FC.padRight("STATION NAME", Math.max(14, localtimeName.length())) + " " + Header_Annot;

    widthOfHeaderBox = calcWidthOfHeaderBox();
    heightOfHeaderBox = calcHeightOfHeaderBox();

    widthOfInfoLinesBox = calcWidthOfInfoLinesBox();
    heightOfInfoLinesBox = calcHeightOfInfoLinesBox();

    showBoxWidth = calcShowBoxWidth();
    showBoxHeight = calcShowBoxHeight(4);

    // The waterfall window is recomputed before layout, because calcRangeLabelLength and the
    // drawing code read it.
    setHeightIndexes();

    Shape clip = null;
    // A full repaint lifts the clip, so the whole component is redrawn regardless of the damaged
    // area. The clip is put back below.
    if (repaintAll) {
      clip = g.getClip();
      if (clip != null) g.setClip(null);
    }


    // The g field is the target all drawing helpers use. In play mode it is replaced by the
    // offscreen image context, and targetGraphics keeps the screen context for the final copy.
    this.g = g;
    Graphics targetGraphics = g;
    setSizeAndPrincipalLayout();

    if (playMode) {
      if (redrawPlayPicture)
        offscreenImage = createImage(graphSize.width, graphSize.height);
      this.g = offscreenImage.getGraphics();

      Util.setQualityRendering(this.g, getPresentationQualityEnable());
    }

    if (!isNullData()) {
      prepareForPaint();
    }

    drawIt();

    if (playMode) {
      targetGraphics.drawImage(offscreenImage, 0, 0, this);
      // While no data is shown, redrawPlayPicture stays true, so the first real record gets a full
      // redraw.
      redrawPlayPicture = isNullData();
    }

    amplitudeScaleChanged = false;
    presentationChanged = false;

    if (repaintAll) {
      g.setClip(clip);
      repaintAll = false;
    }
    // Clearing this makes the next mouse move redraw the waterfall highlight on the fresh picture.
    prevWhatFrame = null;
    g.dispose();
  }

  protected void layoutPlots() {
    int x = 0;
    int y = headerHeight;
    double dy = y;

    // The waterfall stacks desiredNumberOfHeightsForWaterfall amplitude frames with partial
    // overlap. The range labels take the left margin.
    if (options.getPresentation() == 1) {
      upperInsetPlot = 0;
      leftInsetPlot = 0;
      rightInsetPlot = 12;
      bottomInsetPlot = 0;

      rangeLabelLength = calcRangeLabelLength(); //on the left for waterfall

      x = 3+rangeLabelLength+3;

      numberOfAmpFrameGraph = desiredNumberOfHeightsForWaterfall; //defined in AbstractDopplerImage
      numberOfPhaseFrameGraph = 0;
      plotWidth = contentWidth-x;
      ampPlotX[0] = x;

      createVerticallyUnjustedAxisesSpecificForWaterFall();
      // Frame height h satisfies h + (N-1) * h * (1 - overlap) = available height. For 400 px, N =
      // 5 and 50% overlap, h = 400/3 = 133 and the shift is 66.5, so the frames start at offsets
      // 0, 66, 133, 199 and 266 below the header.
      plotHeight = (int)((contentHeight - headerHeight - dopplerAxis.getLengthAcross()-3)/
                         (1.+(numberOfAmpFrameGraph-1)*(1.-overLappingPercent/100.)));
      plotShift = plotHeight*(1.-overLappingPercent/100.);
      for (int i = 0; i < numberOfAmpFrameGraph; i++) {
        ampPlotX[i] = x;
        ampPlotY[i] = y;
        dy += plotShift;
        y = (int)dy;
      }
    }
    else { //Amplitude or Phase
      upperInsetPlot = 3;
      leftInsetPlot = 18;
      rightInsetPlot = 3;
      bottomInsetPlot = 3;

      // In plot mode the left half holds one amplitude plot per antenna and the right half one
      // phase plot per antenna, each taking an equal share of the height.
      numberOfAmpFrameGraph = numberOfAntennas;
      numberOfPhaseFrameGraph = numberOfAntennas;
      plotWidth = contentWidth/2;
      plotHeight = (contentHeight-headerHeight)/numberOfAntennas;
      plotShift = plotHeight;
      for (int i = 0; i < numberOfAmpFrameGraph; i++) {
        ampPlotX[i] = x;
        ampPlotY[i] = y;
        phasePlotX[i] = x+plotWidth;
        phasePlotY[i] = y;
        y = (int)(y+plotShift);
      }
    }

    // Frame graphs are rebuilt only when the size, range count, antenna count, amplitude scale or
    // presentation changed. Otherwise the existing ones get the current graphics context and
    // colours.
    if (needRecalculateFrameGraphs()) {
      ampFrameGraph = new FrameGraph[numberOfAmpFrameGraph];
      ampFrameGraph[0] = createAmpFrameGraph(0); //1st Amplitude frameGraph
      for (int i = 1; i < numberOfAmpFrameGraph; i++) {
        // Each further frame is a clone of the first, moved down by i * plotShift, so all frames
        // share the same axes and scale.
        ampFrameGraph[i] = (FrameGraph)ampFrameGraph[0].clone();
          ampFrameGraph[i].setOrigin(ampFrameGraph[0].getXAxis().getXOrigin(),
                                     ampFrameGraph[0].getXAxis().getYOrigin() + ((int)(i*plotShift)));
        ampFrameGraph[i].setAdjust(false);
      }

      if (options.getPresentation() != 1) {
        phaseFrameGraph = new FrameGraph[numberOfPhaseFrameGraph];
        phaseFrameGraph[0] = createPhaseFrameGraph(0); //1st Phase frameGraph
        for (int i = 1; i < numberOfPhaseFrameGraph; i++) {
          phaseFrameGraph[i] = (FrameGraph)phaseFrameGraph[0].clone();
          phaseFrameGraph[i].setOrigin(phaseFrameGraph[0].getXAxis().getXOrigin(),
                                       phaseFrameGraph[0].getXAxis().getYOrigin() + ((int)(i*plotShift)));
          phaseFrameGraph[i].setAdjust(false);
        }
      }
      else createAxisesSpecificForWaterFall();
    }
    else {
      GraphBase gb = null;

      for (int i = 0; i < numberOfAmpFrameGraph; i++) {
        ampFrameGraph[i].setGraphicsContext(g);
        gb = ampFrameGraph[i].getGraphBase();
        gb.background = bgColor;
        gb.foreground = fgColor;
        ampFrameGraph[i].setGraphBase(gb);
      }

      for (int i = 0; i < numberOfPhaseFrameGraph; i++) {
        phaseFrameGraph[i].setGraphicsContext(g);
        gb = phaseFrameGraph[i].getGraphBase();
        gb.background = bgColor;
        gb.foreground = fgColor;
        phaseFrameGraph[i].setGraphBase(gb);
      }

      if (options.getPresentation() == 1)
        createAxisesSpecificForWaterFall();
    }
    setFrameGraphsCalculated();
  }

  /**
   * The sentinels below never equal real values, so the first layout always builds frame graphs.
   * prevNumberOfAntennas is set while data is still null, so it starts at -1.
   */
  private int prevPlotWidth = Integer.MIN_VALUE;
  private int prevPlotHeight = Integer.MIN_VALUE;
  private double prevNumberOfRanges = Double.MIN_VALUE;
  private int prevNumberOfAntennas = data == null ? -1 : data.getNumberOfAntennas();

  /**
   * Requires data to be non-null.
   */
  private boolean needRecalculateFrameGraphs() {

    if (plotWidth               == prevPlotWidth &&
        plotHeight              == prevPlotHeight &&
        data.getNumberOfRanges()== prevNumberOfRanges &&
        data.getNumberOfAntennas()==prevNumberOfAntennas &&
        !amplitudeScaleChanged &&
        !presentationChanged) return false;

    return true;
  }

  private void setFrameGraphsCalculated() {
    prevPlotWidth = plotWidth;
    prevPlotHeight= plotHeight;
    prevNumberOfRanges = data.getNumberOfRanges();
    prevNumberOfAntennas = data.getNumberOfAntennas();
  }

  private FrameGraph createAmpFrameGraph(int antenna) {
    // The four margins are distances from the graph edges to the plot area, inset by the plot
    // insets chosen in layoutPlots.
    final int origX = 0;
    int upper = contentY + ampPlotY[antenna] + upperInsetPlot;
    int down = graphSize.height - (contentY + ampPlotY[antenna] + plotHeight - bottomInsetPlot);
    int left = contentX + ampPlotX[antenna] + leftInsetPlot;
    int right= graphSize.width - (contentX + ampPlotX[antenna] + plotWidth - rightInsetPlot);

    // The y axis ends at maxValue_dB unless linear scale is chosen outside waterfall mode. In that
    // case the top is the largest amplitude or the record's scale maximum, as set by
    // adjustToMaxAmplitude.
    double maxValue = maxValue_dB;
    if (options.getShowAmpInLinearScaleEnable() &&
        options.getPresentation() != 1) {
      if (adjustToMaxAmplitude)
        maxValue = getAmp(getMaxAmplitude(amp_ph[polInd][heightInd])[0]);
      else
        maxValue = getAmp(data.getMaxScaleValue());
    }

    GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
    FrameGraph frameGraph = createFrameGraph(gb, 1,
                                             1,
                                             upper, left, down, right);
    LinearAxis xAxis =
      createLinearAxis(frameGraph, 0, -origX+dopplerRange_Hz, 0.-origX-dopplerRange_Hz);
    LinearAxis yAxis =
      createLinearAxis(frameGraph, 1, 0., maxValue);
    xAxis.setAnnotDensity(90);
    xAxis.setAnnotMinimalGap(1.);
    xAxis.setMinDecimalsToDisplay(1);
    xAxis.setDiscardTrailingZeroes();
    // Marks 0 and both ends of the Doppler span as fixed annotations on the x axis.
    xAxis.addOneHot(0.-origX, "0");
    xAxis.addOneHot(0.-origX+dopplerRange_Hz, FC.doubleToString(dopplerRange_Hz, 3));
    xAxis.addOneHot(0.-origX-dopplerRange_Hz, FC.doubleToString(-dopplerRange_Hz, 3));
    xAxis.setHotValueColor(fgColor);
    yAxis.setAnnotDensity(90);
    yAxis.setAnnotMinimalGap(1.);
    yAxis.setIntegerValuesFlag();

    // Waterfall frames overlap, so their axes, labels, ticks and frame lines are hidden. The
    // separate dopplerAxis supplies the frequency scale.
    if (options.getPresentation() == 1) {
      xAxis.disableAnnot();
      xAxis.disableLabel();
      xAxis.disableTicks();
      yAxis.disableAnnot();
      yAxis.disableLabel();
      yAxis.disableTicks();
      frameGraph.setFrameVisible(false);
    }
    frameGraph.setGridsVisible(false);
    frameGraph.setAllStuff();
    return frameGraph;
  }

  private int calcRangeLabelLength() {
    // Measures the widest "range(seq)" label over the waterfall window, stepping ranges by the
    // preface range step from the window's first range. The labels are numbered from 1.
    int rangeLabelLength = 0;
    double range_km = header.getRangeByIndex(firstHeightIndForWaterfall, U_km.get());
    double rangeStep_km = data.getPreface().getUniPreface().getRangeStep(U_km.get());
    int j = 0;
    for (int i = firstHeightIndForWaterfall; i <= lastHeightIndForWaterfall; i++) {
      int strLength = basicFontMetrics.stringWidth(FC.doubleToString(range_km, 1)+"("+(j+1)+")");
      if (strLength > rangeLabelLength) rangeLabelLength = strLength;
      range_km += rangeStep_km;
      j++;
    }
    return rangeLabelLength;
  }

  private FrameGraph createPhaseFrameGraph(int antenna) {
    FrameGraph frameGraph = null;

    final int origX = 0;
    // The insets are fixed here at the same values layoutPlots uses for the amplitude plots in
    // plot mode.
    int upper = contentY + phasePlotY[antenna] + 3;
    int down = graphSize.height - (contentY + phasePlotY[antenna] + plotHeight - 3);
    int left = contentX + phasePlotX[antenna] + 18;
    int right= graphSize.width - (contentX + phasePlotX[antenna] + plotWidth - 3);

    GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
    frameGraph = createFrameGraph(gb, 1,
                                  1,
                                  upper, left, down, right);
    LinearAxis xAxis =
      createLinearAxis(frameGraph, 0, -origX+dopplerRange_Hz, 0.-origX-dopplerRange_Hz);
    // The phase axis is symmetric, -180 to 180. Its midpoint therefore corresponds to zero phase,
    // which drawAntennaPhaseDopplers uses as the bar base.
    LinearAxis yAxis =
      createLinearAxis(frameGraph, 1, -180., 180);
    xAxis.setAnnotDensity(90);
    xAxis.setAnnotMinimalGap(1.);
    xAxis.setMinDecimalsToDisplay(1);
    xAxis.setDiscardTrailingZeroes();
    xAxis.addOneHot(0.-origX, "0");
    xAxis.addOneHot(0.-origX+dopplerRange_Hz, FC.doubleToString(dopplerRange_Hz, 3));
    xAxis.addOneHot(0.-origX-dopplerRange_Hz, FC.doubleToString(-dopplerRange_Hz, 3));
    xAxis.setHotValueColor(fgColor);

    yAxis.setBase(90);
    yAxis.setAnnotDensity(90);
    yAxis.setAnnotMinimalGap(1.);
    yAxis.setIntegerValuesFlag();
    frameGraph.setGridsVisible(false);
    frameGraph.setAllStuff();
    return frameGraph;
  }

  private void drawIt() {
    // With data, no pending full redraw and no clip, only the time in the upper box is refreshed.
    // Otherwise the background, the border inset 6 px and, with data, the right-hand separator are
    // repainted.
    if (data != null && !redrawPlayPicture && g.getClip() == null)
      ((AbstractDopplerImage.UpperBox)boxes[2]).clearTime();
    else {
      g.setColor(bgColor);
      g.fillRect(0, 0, graphSize.width, graphSize.height);
      g.setColor(fgColor);
      g.drawRect(6, 6, graphSize.width-6-6, graphSize.height-6-6);

      if (data != null)
        g.drawLine(graphSize.width-offsetFromRight, 6,
                   graphSize.width-offsetFromRight, graphSize.height-6);
    }
    if (data != null && options.getShowLogoEnable() &&
        (redrawPlayPicture || g.getClip() != null))
      logoAdjuster.draw(g, 8, 8, null, options.getScreenColorsEnable());

    if (data == null) {
      drawNullEntry();
      return;
    }

    drawContent();

    int i = 0;
    // On a full redraw every box is painted. Otherwise only slot 2 gets its time repainted.
    boolean drawAllBoxes = redrawPlayPicture || g.getClip() != null;
    while (i < 4) {
      if (boxes[i] != null && (drawAllBoxes || i == 2))
        if (drawAllBoxes)
          boxes[i].paint();
        else
          ((AbstractDopplerImage.UpperBox)boxes[i]).paintTime();
      i++;
    }

    // The crosshair is XOR-restored last, so it sits on top of the freshly drawn plots.
    if (!isForeignMode() && options.getShowCrossHairDopplerLineEnable())
      redrawCrossHairDopplerLine(g);
  }

  private void drawContent() {
    // On the time-only path the outer background was not cleared, so the inside of the content
    // frame is cleared here.
    if (!redrawPlayPicture && g.getClip() == null) {
      g.setColor(bgColor);
      g.fillRect(contentX+1, contentY+1, contentWidth-1, contentHeight-1);
      g.setColor(fgColor);
    }
    drawDopplers();
  }

  private void drawDopplers() {
    if (options.getPresentation() == 1) {
      // The waterfall antenna option counts from 1 and is clamped to the last antenna.
      antIndForWaterfall = Math.min(options.getWaterFallAntenna()-1, numberOfAntennas-1);
      maxWaterfallValue = getMaxAmplitudeForWaterfall()[0];
    }

    // The threshold is calcMPA() plus the user offset, never below 0 dB. It is converted once to
    // the data scale and once to the plot scale for the drawing loops.
    threshold_dB = Math.max(0., calcMPA() + options.getThreshold());
    threshold_asDataScale = dB2DataScale(threshold_dB);
    threshold_asRepScale = dB2RepScale(threshold_dB);

    drawHeader();

    if (options.getPresentation() != 1) {
      for (int i = 0; i < numberOfAntennas; i++)
        drawAntennaDopplers(i);
    }
    else {//WATERFALL
      dopplerAxis.draw();
      drawRangeLabelsForWaterFall();
      drawAntennaDopplers(antIndForWaterfall);
    }
  }

  private void drawRangeLabelsForWaterFall() {
    double range_km = header.getRangeByIndex(firstHeightIndForWaterfall, U_km.get());
    double rangeStep_km = data.getPreface().getUniPreface().getRangeStep(U_km.get());
    // Labels start at the baseline of the lowest frame with the first range of the window and move
    // up by plotShift per range.
    double y = contentY + ampPlotY[0] + plotHeight + (numberOfAmpFrameGraph-1)*plotShift;
    int x = contentX + ampPlotX[0] - 3;
    g.setFont(GraphConstants.BASIC_FONT);
    g.setColor(fgColor);

    int j = 0;
    for (int i = firstHeightIndForWaterfall; i <= lastHeightIndForWaterfall; i++) {
      String str = FC.doubleToString(range_km, 1)+"("+(j+1)+")";
      int lenStr = basicFontMetrics.stringWidth(str);
      g.drawString(str, x - lenStr, (int)y);
      y -= plotShift;
      range_km += rangeStep_km;
      j++;
    }
  }

  private void drawOneRangeLabelForWaterFall(int heightSeqNo, Graphics g, Color color) {
    // Sequences beyond a window shortened by the range edges have no trace, so no label is drawn.
    if (heightSeqNo > numberOfHeightsForWaterfall-1) return;
    double range_km = header.getRangeByIndex(firstHeightIndForWaterfall+heightSeqNo, U_km.get());
    int x = contentX + ampPlotX[0] - 3;
    double y = contentY + ampPlotY[0] + plotHeight + (numberOfAmpFrameGraph-1)*plotShift;
    for (int i = 0; i < heightSeqNo; i++) y -= plotShift;
    int fontAscent = basicFontMetrics.getAscent(); //to move up font drawing
    int fontHeight = basicFontMetrics.getHeight();
    g.setFont(GraphConstants.BASIC_FONT);
    String str = FC.doubleToString(range_km, 1)+"("+(heightSeqNo+1)+")";
    g.setColor(bgColor);
    // The old label area is cleared to the background first, so a highlighted label fully replaces
    // the normal one.
    g.fillRect(x - rangeLabelLength, (int)y-fontAscent, rangeLabelLength, fontHeight+1);
    g.setColor(color);
    int lenStr = basicFontMetrics.stringWidth(str);
    g.drawString(str, x - lenStr, (int)y);
  }

  private void drawHeader() {
    Font font = g.getFont();

    FontMetrics fm = (FontMetrics)null;
    String str = (String)null;

    int y = contentY + headerY + basicFontMetrics.getAscent();

    int nHeaderLines = 2;
    // Each header line tries, in order: the full text in the basic font, the full text in the
    // small font, the short text in the basic font, and the short text in the small font. If none
    // fits, the line is skipped, but y still advances.
    for (int i = 0; i < nHeaderLines; i++) {
      str = getFullLengthHeaderString(i);
      g.setFont(BASIC_MONOSPACED_FONT);
      fm = g.getFontMetrics();
      int length = fm.stringWidth(str);
      if (length > headerWidth) {
        g.setFont(SMALL_MONOSPACED_FONT);
        fm = g.getFontMetrics();
        length = fm.stringWidth(str);
        if (length > headerWidth) {
          str = getShortLengthHeaderString(i);
          g.setFont(BASIC_MONOSPACED_FONT);
          fm = g.getFontMetrics();
          length = fm.stringWidth(str);
          if (length > headerWidth) {
            g.setFont(SMALL_MONOSPACED_FONT);
            fm = g.getFontMetrics();
            length = fm.stringWidth(str);
            if (length > headerWidth) str = null;
          }
        }
      }
      if (str != null) { //null means the line does not fit the header
        // When saturated, the text after the last comma (the saturation message) is drawn in bold
        // red right after the plain part. Centering uses the width of the whole string in the
        // regular font.
        if (i == 0 && data.isSaturated()) {
          int pos = str.lastIndexOf(',') + 1;
          String str1 = str.substring(0, pos);
          String str2 = str.substring(pos);
          int len1 = fm.stringWidth(str1);
          g.drawString(str1, contentX + headerX + (headerWidth - length)/2, y);
          Color prevColor = g.getColor();
          g.setColor(Color.RED);
          Font prevFont = g.getFont();
          Font newFont = new Font(prevFont.getName(), Font.BOLD, prevFont.getSize());
          g.setFont(newFont);
          g.drawString(str2, contentX + headerX + (headerWidth - length)/2 + len1, y);
          g.setColor(prevColor);
          g.setFont(prevFont);
        }
        else
          g.drawString(str, contentX + headerX + (headerWidth - length)/2, y);
      }
      y += basicFontMetrics.getHeight();
    }
    g.setFont(font);
  }

  private String getFullLengthHeaderString(int i) {
    if (i == 0)
      return getFullLength1stHeaderString();
    if (i == 1)
      return getFullLength2ndHeaderString();
    return null;
  }

  private String getShortLengthHeaderString(int i) {
    if (i == 0)
      return getShortLength1stHeaderString();
    if (i == 1)
      return getShortLength2ndHeaderString();
    return null;
  }

  private String getFullLength1stHeaderString() {
    String strFreq = FC.padLeft(ProgramEditor.getAsText((int)data.getAppliedFreq(FD_GroupFrequency.desc.getExtUnits()),
                                                        FD_GroupFrequency.desc, Freq_Human_Units),
                                Max_Str_Freq_Width);
    String strDist = convertDistToStr(corrHeight_km);
    String strPol = "";
    if (Polarization_Enabled)
      strPol = ", Polarization " + (polarization == 1 ? "O" : "X");
    String strAttenuation = "";
    String strRestricted = "";
    if (Autogain_Technique_Enabled)
      strAttenuation = ", " + getRxGainStr_dB();

    // Either the numeric saturation value or SATURATION_MSG is appended, never both.
    if (!data.isSaturated())
      strAttenuation += ", Sat " + data.getSaturation();
    else
      strAttenuation += ", "+SATURATION_MSG;

    // ", R" appears only for measurement operations with the transmitter enabled on a frequency
    // the record flags as restricted.
    if (operation.isMeasurement() &&
        operation.getTransmitterModeEnabled() &&
        data.getRestrictedFreqFlag()) strRestricted = ", R";
    // Order: frequency, height, polarization, restricted flag, then gain and saturation.
    return "Freq " + strFreq + " " + Freq_Human_Units.getNameSq() +
           ", Height " + strDist + " " + Dist_Human_Units.getNameSq() +
           strPol + strRestricted + strAttenuation;
  }

  private String getShortLength1stHeaderString() {
    String strFreq = FC.padLeft(ProgramEditor.getAsText((int)data.getAppliedFreq(FD_GroupFrequency.desc.getExtUnits()),
                                                        FD_GroupFrequency.desc, Freq_Human_Units),
                                Max_Str_Freq_Width);
    String strDist = convertDistToStr(corrHeight_km);
    String strPol = "";
    if (Polarization_Enabled)
      strPol = ", P " + (polarization == 1 ? "O" : "X");
    String strAttenuation = "";
    String strRestricted = "";
    if (Autogain_Technique_Enabled)
      strAttenuation = ", " + getRxGainStr_dB();
    if (!data.isSaturated())
      strAttenuation += ", Sat " + data.getSaturation();
    else
      strAttenuation += ", "+SATURATION_MSG;

    if (operation.isMeasurement() &&
        operation.getTransmitterModeEnabled() &&
        data.getRestrictedFreqFlag()) strRestricted = ", R";
    return "F " + strFreq + " " + Freq_Human_Units.getNameSq() +
           ", H " + strDist + " " + Dist_Human_Units.getNameSq() +
           strPol + strRestricted + strAttenuation;
  }

   private String getRxGainStr_dB() {
    // In the default mode the value is the attenuation below full gain, shown as "FULL-n".
    int gain_dB = getRxGain_dB();
    if (!showTrueRxGain)
      return "Rx Gain FULL-" + gain_dB + "dB";
    else
      return "True Rx Gain " + gain_dB + "dB";
  }

  private int getRxGain_dB() {
    if (!showTrueRxGain)
      return data.getRxAttenuation_dB();
    else
      return nonProgrammableRxGain_dB + maxProgrammableRxGain_dB - data.getRxAttenuation_dB();
  }

  private String convertDistToStr(double dist_km) {
    // Without decimals the distance is truncated to an int and formatted by the program editor.
    // With decimals it is formatted directly to the padded width.
    if (Number_Of_Decimals_For_Distance == 0)
      return FC.padLeft(ProgramEditor.getAsText((int)dist_km, FD_Distance_km.desc, Dist_Human_Units),
                        Max_Str_Dist_Width);
    else
      return FC.DoubleToString(dist_km, Max_Str_Dist_Width, Number_Of_Decimals_For_Distance);
  }

  private String getFullLength2ndHeaderString() {
    String str = "";
    if (options.getPresentation() != 1)
      str = "one range";
    else
      str = "waterfall by ranges";
    if (!options.getShowAmpInLinearScaleEnable())
      str += ", dB scale";
    else
      str += ", linear scale";
    double[] maxAmplResult;
    double phase;
    // In plot mode the maximum is searched at the current range and its third element indexes the
    // antenna. In waterfall mode it indexes the range. The phase is read from the odd slot next to
    // the maximum's Doppler bin.
    if (options.getPresentation() != 1) {
      maxAmplResult = getMaxAmplitude(amp_ph[polInd][heightInd]);
      phase = amp_ph[polInd][heightInd][(int)maxAmplResult[2]][2*(int)maxAmplResult[1]+1];
    }
    else {
      maxAmplResult = getMaxAmplitudeForWaterfall();
      phase = amp_ph[polInd][(int)maxAmplResult[2]][antIndForWaterfall][2*(int)maxAmplResult[1]+1];
    }
    if (phase > 180.) phase -= 360.d;
    str += ", max amp " + FC.doubleToString(getAmp(maxAmplResult[0]), 0) + ", phase " + (int)phase +
           (options.getPresentation() == 1 ?
            ", height " + FC.doubleToString(header.getRangeByIndex((int)maxAmplResult[2], U_km.get()), 1, true) :
            ", ant# " + (int)maxAmplResult[2]) +
           ", dop# " + getDopplerNumberByIndex((int)maxAmplResult[1]);
    return str;
  }

  private String getShortLength2ndHeaderString() {
    String str = "";
    if (options.getPresentation() != 1)
      str = "one range";
    else
      str = "waterfall by ranges";
    if (!options.getShowAmpInLinearScaleEnable())
      str += ", dB scale";
    else
      str += ", linear scale";
    return str;
  }

  private void drawAntennaDopplers(int antenna) {
    drawAntennaAmpDopplers(antenna);
    if (options.getPresentation() != 1) drawAntennaPhaseDopplers(antenna);
  }

  private void drawAntennaAmpDopplers(int antenna) {
    drawAntennaAmpDopplers(antenna, -1, null, null);
  }

  /**
   * A heightIndex of -1 draws every trace into the frame graphs' own context. A heightIndex of 0
   * or more redraws only that height sequence into g with the given colour, which is how the mouse
   * code highlights or restores a waterfall trace.
   */
  private void drawAntennaAmpDopplers(int antenna, int heightIndex, Graphics g, Color color) {
    double[][] amplitudes = amp_ph[polInd][heightInd];
    double[] amp = amplitudes[antenna];

    // Plot mode draws into one frame of this antenna. Waterfall mode uses all stacked frames.
    int numberOfFramesToUse = options.getPresentation() == 1 ? numberOfAmpFrameGraph : 1;
    FrameGraph[] frameGraph = (FrameGraph[])null;
    LinearAxis[] xAxis = new LinearAxis[numberOfFramesToUse];
    LinearAxis[] yAxis = new LinearAxis[numberOfFramesToUse];

    if (options.getPresentation() == 1)
      frameGraph = ampFrameGraph;
    else
      frameGraph = new FrameGraph[] { ampFrameGraph[antenna] };

    for (int i = 0; i < numberOfFramesToUse; i++) {
      xAxis[i] = (LinearAxis)frameGraph[i].getXAxis();
      yAxis[i] = (LinearAxis)frameGraph[i].getYAxis();
    }

    double maxValue;
    if (options.getShowAmpInLinearScaleEnable()) {
      if (options.getPresentation() == 1) {
        maxValue = getAmp(maxWaterfallValue);
        for (int i = 0; i < numberOfFramesToUse; i++)
          yAxis[i].setEndValue(maxValue);
      }
      else { //in case of one_by_one antenna and in Linear Scale
        if (adjustToMaxAmplitude) {
          maxValue = getAmp(getMaxAmplitude(amp_ph[polInd][heightInd])[0]);
          for (int i = 0; i < numberOfFramesToUse; i++)
            yAxis[i].setEndValue(maxValue);
        }
        else
          maxValue = getAmp(data.getMaxScaleValue());
      }
    }
    else
      maxValue = maxValue_dB;

    Color mainColor = frameGraph[0].getForeground();
    Color altColor = Color.GRAY;
    Color currentColor = mainColor;

    if (options.getPresentation() != 1) {
      frameGraph[0].draw();
      int yTreshold = yAxis[0].valueToOffset(threshold_asRepScale);
      if (options.getShowInteriorPlotAnnotEnable() &&
        !options.getForegroundInteriorPlotAnnotEnable())
        drawInteriorPlotAnnotation(frameGraph[0], new String("Amplitudes "+(antenna+1)));

      // Each x pixel is mapped to a Doppler bin. With a ±6.4 Hz span and 0.1 Hz bins, -6.4 Hz is
      // bin 0, 0.05 Hz is bin 64, and 6.4 Hz gives 128, which is skipped.
      for (int xOff = 0; xOff < xAxis[0].getLength(); xOff++) {
        double val = xAxis[0].offsetToValue(xOff);

        if (Double.isNaN(val)) continue;

        int dopIndex = (int)((val+dopplerRange_Hz)/dopplerResolution_Hz);
        if (dopIndex >= numberOfDopplers || dopIndex < 0) continue;

        double value = getAmp(amp[dopIndex+dopIndex]);
        // Values above the axis top are clipped to it, so the bars stay inside the plot.
        if (value > maxValue) value = maxValue;

        int yOff = yAxis[0].valueToOffset(value);

        // A strong bin above the threshold is drawn grey up to the threshold line and in the main
        // colour above it. Every other bin is drawn entirely grey.
        if (isDopplerStrong(dopIndex, amplitudes) && yOff > yTreshold) {
          if (currentColor != altColor) {
            frameGraph[0].setForeground(altColor);
            currentColor = altColor;
          }
          frameGraph[0].drawLineUnbound(xOff, 0, xOff, yTreshold);
          frameGraph[0].setForeground(mainColor);
          currentColor = mainColor;
          frameGraph[0].drawLineUnbound(xOff, yTreshold+1, xOff, yOff);
        }
        else {
          if (currentColor != altColor) {
            frameGraph[0].setForeground(altColor);
            currentColor = altColor;
          }
          frameGraph[0].drawLineUnbound(xOff, 0, xOff, yOff);
        }
      }
      if (options.getShowInteriorPlotAnnotEnable() &&
         options.getForegroundInteriorPlotAnnotEnable())
        drawInteriorPlotAnnotation(frameGraph[0], new String("Amplitudes "+(antenna+1)));

      frameGraph[0].setForeground(mainColor);
    }
    else {
      int prevXOff = -1;
      int prevYOff = -1;
      int ampBufInd = firstHeightIndForWaterfall-1;

      if (heightIndex >= 0) {
        // Turns the caller's height sequence back into a frame index, since the lowest frame holds
        // the first range of the window.
        heightIndex = numberOfAmpFrameGraph-1-heightIndex; //inversion (turning upside down) of the FrameGraph order
        frameGraph[heightIndex].setGraphicsContext(g);
      }
      // k counts frames down from the bottom one while ampBufInd walks ranges up from the window
      // start. When the window is shorter than the frame count, the top frames stay empty.
      int k = desiredNumberOfHeightsForWaterfall;
      for (int i = lastHeightIndForWaterfall; i >= firstHeightIndForWaterfall; i--) {
        ampBufInd++;
        k--;

        if (heightIndex >= 0 && k != heightIndex) continue;
        amp = amp_ph[polInd][ampBufInd][antIndForWaterfall];

        prevXOff = -1;
        prevYOff = -1;
        // Starts one bin below the lowest frequency, so the first increment lands on -resolution *
        // N/2. With 8 bins at 0.5 Hz the trace covers -2.0 to 1.5 Hz.
        double dopFreq = -(dopplerResolution_Hz*(numberOfDopplers/2))-dopplerResolution_Hz;
        int deltaX = 0;
        if (color != null) {
          mainColor = frameGraph[k].getForeground();
          frameGraph[k].setForeground(color);
        }

        for (int j = 0; j < numberOfDopplers; j++) {
          dopFreq += dopplerResolution_Hz;

          int xOff = xAxis[k].valueToOffset(dopFreq);
          if (xOff < 0) continue;

          int yOff = yAxis[k].valueToOffset(getAmp(amp[j+j]));

          // Each bin is drawn as a step: a horizontal segment at the previous level, then a
          // vertical one to the new level. The last bin gets a final horizontal stub as wide as
          // the previous step.
          if (prevXOff >= 0) {
            frameGraph[k].drawLineUnbound(prevXOff, prevYOff, xOff, prevYOff);
            frameGraph[k].drawLineUnbound(xOff, prevYOff, xOff, yOff);
            deltaX = xOff-prevXOff;
          }
          prevXOff = xOff;
          prevYOff = yOff;
        }
        frameGraph[k].drawLineUnbound(prevXOff, prevYOff, prevXOff+deltaX, prevYOff);

        if (color != null)
          frameGraph[k].setForeground(mainColor);

        // In single-trace mode the loop stops once the requested frame is drawn.
        if (k == heightIndex) break;
      }
    }
  }

  private void drawInteriorPlotAnnotation(FrameGraph frameGraph, String annot) {
    NumericAxis axisX = frameGraph.getXAxis();
    NumericAxis axisY = frameGraph.getYAxis();
    int frameHeight = axisY.getLength();
    int frameWidth = axisX.getLength();
    // The label must fit within 20% of the plot height and 80% of its width. It is skipped when
    // the height allows less than 8 px or the width is under 3 px per character.
    int maxHeight = (int)(0.2*frameHeight);
    int maxWidth = (int)(0.8*frameWidth);
    if (maxHeight < 8 || maxWidth < 3*annot.length()) return;

    Font prevFont = g.getFont();
    Color prevColor = g.getColor();

    int style = Font.BOLD;
    String fontName = "Times New Roman";
    int height = -1;
    // Bold sizes are tried from the largest down to 8, then plain sizes. The first size whose
    // width fits is used.
    for (int i = 0; i < 2; i++) {
      if (i == 1) style = Font.PLAIN;
      for (int j = maxHeight; j >= 8; j--) {
        g.setFont(new Font(fontName, style, j));
        FontMetrics fm = g.getFontMetrics();
        if (fm.stringWidth(annot) <= maxWidth) {
          height = j;
          break;
        }
      }
      if (height > 0) break;
    }

    if (height > 0) {
      Color color = new Color(10, 200, 150);
      g.setColor(color);
      int xPos = axisX.getX(frameWidth) + 3;
      int yPos = axisY.getY(frameHeight) + height + 3;
      g.drawString(annot, xPos, yPos);
    }

    // Restores the font and colour, since the shared g continues to draw plots.
    g.setFont(prevFont);
    g.setColor(prevColor);
  }

  private void drawAntennaPhaseDopplers(int antenna) {
    double[][] amplitudes = amp_ph[polInd][heightInd];
    double[] phase = amplitudes[antenna];

    FrameGraph frameGraph = phaseFrameGraph[antenna];
    LinearAxis xAxis = (LinearAxis)frameGraph.getXAxis();
    LinearAxis yAxis = (LinearAxis)frameGraph.getYAxis();

    frameGraph.draw();

    Color mainColor = frameGraph.getForeground();
    Color altColor = Color.gray;
    Color currentColor = mainColor;

      if (options.getShowInteriorPlotAnnotEnable() &&
        !options.getForegroundInteriorPlotAnnotEnable())
      drawInteriorPlotAnnotation(frameGraph, new String("Phases "+(antenna+1)));

    // The axis midpoint is zero phase. Each shown bin is a bar from there to its phase.
    int median = yAxis.getLength()/2;
    for (int xOff = 0; xOff < xAxis.getLength(); xOff++) {
      double val = xAxis.offsetToValue(xOff);
      if (val == Double.MAX_VALUE) continue;

      int dopIndex = (int)((val+dopplerRange_Hz)/dopplerResolution_Hz);
      if (dopIndex >= numberOfDopplers || dopIndex < 0) continue;

      // Only bins passing isDopplerStrong are drawn unless the show-all-phases option is on.
      if (options.getShowAllPhasesEnable() || isDopplerStrong(dopIndex, amplitudes)) {
        int pInd = 2*dopIndex+1; //phases are in odd positions
        int yOff = yAxis.valueToOffset(phase[pInd]);
        if (phase[pInd] <= 180.) {
          if (currentColor != mainColor) {
            frameGraph.setForeground(mainColor);
            currentColor = mainColor;
          }
          yOff = yAxis.valueToOffset(phase[pInd]);
        }
        else {
          if (currentColor != altColor) {
            frameGraph.setForeground(altColor);
            currentColor = altColor;
          }
          // A phase above 180 is drawn in grey at phase - 360, so 270 appears at -90.
          yOff = yAxis.valueToOffset(phase[pInd]-360.d); //to show in negative part of phase axis
        }
        frameGraph.drawLineUnbound(xOff, median, xOff, yOff);
      }
    }
      if (options.getShowInteriorPlotAnnotEnable() &&
        options.getForegroundInteriorPlotAnnotEnable())
      drawInteriorPlotAnnotation(frameGraph, new String("Phases "+(antenna+1)));

    frameGraph.setForeground(mainColor);
    // A sparse line marks the zero-phase axis over the whole plot width.
    frameGraph.drawSparseLineUnbound(0, median, xAxis.getLength(), median);
  }

  private int getDopplerNumberByIndex(int index) {
    // Inverse of the bin mapping in showInstantValues; there is no Doppler number 0. With 8 bins,
    // index 0 maps to -4, 3 to -1, 4 to 1 and 7 to 4.
    if (index < numberOfDopplers / 2) return index - numberOfDopplers / 2;
    return index - numberOfDopplers / 2 + 1;
  }

  /**
   * Returns { max amplitude, doppler index, height index } over the waterfall heights.
   */
  private double[] getMaxAmplitudeForWaterfall() {
    // Only even amplitude slots are scanned. The start value -1 lets any amplitude of -1 or more
    // win, and with equal values the first, lower range and bin is kept. If nothing beats -1, both
    // indices stay -1.
    double maxValue = -1.;
    int index = -1;
    int hInd = -1;

    int n2 = 2*numberOfDopplers;
    for (int i = firstHeightIndForWaterfall; i <= lastHeightIndForWaterfall; i++) {
      for (int j = 0; j < n2; j += 2) {
        double value = amp_ph[polInd][i][antIndForWaterfall][j];
        if (maxValue < value) {
          maxValue = value;
          index = j/2;
          hInd = i;
        }
      }
    }
    return new double[] { maxValue, index, hInd };
  }

  protected void finalize() throws Throwable {
    // The debug message is printed only for this exact class, not for subclasses.
    if (DebugParam.debug && getClass().getName().equals(DopplerDataImage.class.getName()))
      Util.showMsg(getClass().getName() + " --> GC");
    super.finalize();
  }
}
