/*
 * Canvas that paints one ionogram measurement either as a coloured range–frequency echogram or as
 * amplitude-per-frequency spectrum lines. Setters only store options, and the owner repaints
 * afterwards. setMeasurement and setupOriginalSize derive the axis extents from the filled
 * frequencies, unless a zoom set by setZoom is kept. paintComponent builds a new frame graph and
 * axes on each paint, clips to the plot area and dispatches on the presentation, then adds the
 * title, start time and legend. Painting and the extent setters are synchronized on the image, so
 * a paint never sees half-updated extents. The mouse handlers are present but do nothing.
 */
package IxreDor.Display;

import General.AbstractCanvas;
import General.ExtMath;
import General.FixedFormat;
import General.GraphConstants;
import General.Interactable;
import General.PlayImage;
import General.Quantities.U_km;
import General.Quantities.U_number;
import General.Quantities.Units;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.NumericAxis;

import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.IonoMeasurement;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Echogram of an ionogram measurement: frequency along x. Presentation 1 (echogram) shows the
 * amplitude of each frequency and range as a colour, ranges along y; presentation 2 (spectrum)
 * shows one amplitude per frequency (of an antenna, or of all antennas) along y.
 */
public class EchogramImage extends AbstractCanvas implements Interactable, PlayImage,
                                                              MouseListener, MouseMotionListener {
   /** How the amplitude of a frequency is taken in the spectrum. */
   public static final String[] AMPLITUDE_TYPE_STR = {
      "Max over ranges", "Mean over ranges", "Coherent sum of antennas"};
   /**
    * Indexes into AMPLITUDE_TYPE_STR, and the values that setAmplitudeType expects.
    */
   public static final int AMPLITUDE_MAX = 0, AMPLITUDE_MEAN = 1, AMPLITUDE_COHERENT = 2;
   public static final int PRESENTATION_ECHOGRAM = 1, PRESENTATION_SPECTRUM = 2;

   /**
    * Line and legend colours for antennas 1, 2, …. The index wraps with the array length, so a
    * ninth antenna reuses the first colour.
    */
   protected static final Color[] ANT_COLORS = {
      new Color(200, 0, 0), new Color(0, 150, 0), new Color(0, 0, 220), new Color(200, 130, 0),
      new Color(150, 0, 150), new Color(0, 150, 150), new Color(120, 80, 40), Color.gray};
   protected static final Color AVG_COLOR = new Color(230, 0, 230);
   /**
    * The colour scale is quantized to this many steps above zero, giving 65 distinct colours.
    */
   private static final int NUMBER_OF_COLOR_STEPS = 64;

   protected IonoMeasurement echoMeas;
   protected UniPreface preface;
   protected int presentation = PRESENTATION_ECHOGRAM;
   protected boolean playMode = false;

   /**
    * Frequency units have no default. Until setFrequencyUnits is called, the canvas paints "NO
    * DATA".
    */
   protected Units<?> freqUnits, distUnits = U_km.get(), ampUnits = U_number.get();
   protected FixedFormat freqFormat, distFormat, ampFormat;
   protected boolean use_dB = false;
   protected int amplitudeType = AMPLITUDE_MAX;
   protected int polarizationIndex = 0;
   protected int noiseThreshold = 0;
   /**
    * Count of antennas plus one for their average, or 1 when the data has one amplitude.
    * antennaIdent selects within it, and the last index (antennasQty - 1) is the average.
    */
   protected int antennasQty = 1;
   protected int antennaIdent = 0;
   protected boolean drawAllAntennas = false;

   protected boolean zoomed = false;
   /**
    * Axis extents in the current units: frequency and range for the echogram; the spectrum uses
    * startAmp and endAmp for y.
    */
   protected double startFreq, endFreq, startHeight, endHeight;
   protected double startAmp = 0, endAmp = 1;

   protected Font basicFont = GraphConstants.BASIC_FONT;
   protected FontMetrics basicFontMetrics;
   protected int line_height;
   protected Color bgColor, axisColor;
   protected FrameGraph frameGraph;
   protected NumericAxis frequencyAxis, yAxis;
   protected int legendWidth;
   protected int graphicWidth;
   protected int graphicRegionRightMargin = 4;
   protected int xAxisXOrigin, xAxisYOrigin, xLength, yLength;
   protected boolean positionDisplayCleared = true;
   protected boolean displayQuality = true;
   protected String mainProgramNameVersion = "";
   private boolean interactable = true, editable = false;

   public EchogramImage() {
      basicFontMetrics = getFontMetrics(basicFont);
      line_height = basicFontMetrics.getHeight();
      setDefaultColorScheme();
      addMouseListener(this);
      addMouseMotionListener(this);
      setPreferredSize(new Dimension(800, 600));
   }

   // ------------------------------------------------------------ settings

   public synchronized void setMeasurement(IonoMeasurement echoMeas) {
      this.echoMeas = echoMeas;
      // While zoomed, a new measurement keeps the zoom extents. Otherwise the extents are
      // recomputed from the new measurement.
      preface = echoMeas == null ? null : echoMeas.getPreface();
      if (echoMeas != null && !zoomed) setupOriginalSize(startAmp, endAmp);
   }

   public void setupMainProgramNameVersion(String name) { mainProgramNameVersion = name; }
   public void setFrequencyUnits(Units<?> units, FixedFormat format) { freqUnits = units; freqFormat = format; }
   public void setDistUnits(Units<?> units, FixedFormat format) { distUnits = units; distFormat = format; }
   public void setAmpUnits(Units<?> units, FixedFormat format) { ampUnits = units; ampFormat = format; }
   public void setDrawAllAntennasEnabled(boolean value) { drawAllAntennas = value; }
   public void setDisplayQuality(boolean value) { displayQuality = value; }
   public void setAmplitudeType(int type) { amplitudeType = type; }
   public void setUse_dB(boolean value) { use_dB = value; }
   public void setStartAmp(double value) { startAmp = value; }
   public void setEndAmp(double value) { endAmp = value; }
   public void setNoiseThreshold(int value) { noiseThreshold = value; }
   public void setPolarizationIndex(int index) { polarizationIndex = index; }
   public void setPresentation(int presentation) { this.presentation = presentation; }
   public void setPlayMode(boolean playMode) { this.playMode = playMode; }

   /** @param qty number of antennas plus one for their average (1 with a single amplitude) */
   public void setAntennas(int qty, int ident) {
      antennasQty = qty;
      antennaIdent = ident;
   }

   public synchronized void setZoom(double startFreq, double endFreq, double startHeight, double endHeight,
                                    double startAmp, double endAmp) {
      // After this, setMeasurement keeps these extents for later measurements until
      // setupOriginalSize is called.
      zoomed = true;
      this.startFreq = startFreq;
      this.endFreq = endFreq;
      this.startHeight = startHeight;
      this.endHeight = endHeight;
      this.startAmp = startAmp;
      this.endAmp = endAmp;
   }

   /** Frequencies and ranges of the whole measurement, with the given amplitudes. */
   public synchronized void setupOriginalSize(double startAmp, double endAmp) {
      zoomed = false;
      this.startAmp = startAmp;
      this.endAmp = endAmp;
      if (echoMeas == null) return;
      // Frequency extents are the minimum and maximum applied frequency over the filled
      // frequencies only. Starting from the opposite extremes means no filled frequency leaves
      // startFreq above endFreq.
      startFreq = Double.MAX_VALUE;
      endFreq = -Double.MAX_VALUE;
      for (int f = 0; f < echoMeas.getNumberOfFreqs(); f++) {
         if (!echoMeas.isFreqFilled(f)) continue;
         double freq = echoMeas.getFreqData(f).getAppliedFreq(freqUnits);
         startFreq = Math.min(startFreq, freq);
         endFreq = Math.max(endFreq, freq);
      }
      // With no filled frequency both become 0 and then 0 to 1. A single filled frequency, for
      // example 5, gives 5 to 6, so the axis never has zero length.
      if (startFreq > endFreq) startFreq = endFreq = 0;
      if (startFreq == endFreq) endFreq = startFreq + 1;
      // The range axis is taken from the group header of the first filled frequency: its first and
      // last range. With no filled frequency both are 0, which becomes 0 to 1.
      startHeight = getRange(firstFilled(), 0);
      endHeight = getRange(firstFilled(), echoMeas.getNumberOfRanges() - 1);
      if (startHeight >= endHeight) endHeight = startHeight + 1;
   }

   public void setupAll() {
      setupOriginalSize(startAmp, endAmp);
   }

   public void setPrinterColorScheme() {
      bgColor = Color.white;
      axisColor = Color.black;
   }

   public void setDefaultColorScheme() {
      bgColor = Color.black;
      axisColor = Color.white;
   }

   public boolean getInteractable() { return interactable; }
   public void setInteractable(boolean value) { interactable = value; }
   /**
    * Interaction needs a measurement and is off while playing, whatever setInteractable set.
    */
   public boolean getTrueInteractable() { return interactable && echoMeas != null && !playMode; }
   public void setEditable(boolean value) { editable = value; }
   public boolean getTrueEditable() { return getTrueInteractable() && editable; }

   // ------------------------------------------------------------ values

   private int firstFilled() {
      // Returns -1 when no frequency is filled, which getRange turns into range 0.
      for (int f = 0; f < echoMeas.getNumberOfFreqs(); f++)
         if (echoMeas.isFreqFilled(f)) return f;
      return -1;
   }

   private double getRange(int freqIndex, int rangeIndex) {
      if (freqIndex < 0) return 0;
      return ((ReceptionDataGroupHeader)echoMeas.getFreqData(freqIndex).getGroupHeader())
         .getRangeByIndex(rangeIndex, distUnits);
   }

   /** Linear amplitude of a frequency and range: of the current antenna, or their average. */
   protected double getSimpleAmplitude(int freqIndex, int rangeIndex) {
      // For example, with 4 antennas (antennasQty 5), idents 0 to 3 read that antenna and ident 4,
      // the average, falls through to the combined amplitude. A single-amplitude measurement
      // always uses the combined one.
      if (antennasQty > 1 && antennaIdent < antennasQty - 1)
         return echoMeas.getAntAmplitude(freqIndex, polarizationIndex, rangeIndex, antennaIdent);
      return echoMeas.getAmplitude(freqIndex, polarizationIndex, rangeIndex);
   }

   /**
    * Spectrum value of a frequency (of the current antenna), by the amplitude type, in dB when
    * use_dB is set.
    */
   protected double getValue(int freqIndex) {
      // Aggregates over every range of one frequency. Max starts from 0, and mean and coherent
      // divide the sum by the number of ranges. The coherent sum does not depend on antennaIdent.
      // Conversion to dB is applied to the aggregate, not to each range.
      int n = echoMeas.getNumberOfRanges();
      double value = 0;
      for (int h = 0; h < n; h++) {
         double amp = amplitudeType == AMPLITUDE_COHERENT
            ? echoMeas.getCoherentIntegrationAmp(freqIndex, polarizationIndex, h)
            : getSimpleAmplitude(freqIndex, h);
         if (amplitudeType == AMPLITUDE_MAX) value = Math.max(value, amp);
         else value += amp;
      }
      if (amplitudeType != AMPLITUDE_MAX && n > 0) value /= n;
      return use_dB ? ExtMath.linToDb(value) : value;
   }

   // ------------------------------------------------------------ painting

   protected void setLegendWidth() {
      // Reserves the width of a sample antenna label plus 8 pixels. The frame graph keeps this
      // space free on the right for the legend.
      legendWidth = basicFontMetrics.stringWidth("A9 99999.9") + 8;
   }

   private Color colorOf(double value) {
      // Maps the value linearly between startAmp and endAmp, clamped to 0..1, and quantizes it to
      // 0..255 in 64 steps. For example, startAmp 0, endAmp 1 and value 0.5: f 0.5, step 32*255/64
      // = 127, hue 0.66*(1-127/255) ≈ 0.33, brightness ≈ 0.67. Low values come out dark blue (hue
      // 0.66) and high values bright red (hue 0).
      double f = (value - startAmp) / (endAmp - startAmp);
      f = Math.max(0, Math.min(1, f));
      int step = (int)Math.round(f * NUMBER_OF_COLOR_STEPS) * 255 / NUMBER_OF_COLOR_STEPS;
      return Color.getHSBColor((float)(0.66 * (1 - step / 255.0)), 1f, 0.35f + 0.65f * step / 255f);
   }

   private int freqIndexToX(int f) {
      // Offset along the frequency axis, not restricted to the axis, so frequencies outside a zoom
      // map outside the plot and are cut by the clip.
      return frequencyAxis.valueToUnrestrictedOffset(echoMeas.getFreqData(f).getAppliedFreq(freqUnits));
   }

   protected synchronized void paintComponent(Graphics master) {
      // A copy is painted on, so clip, font and rendering changes do not leak into the caller's
      // Graphics. The copy is disposed on both return paths.
      Graphics g = master.create();
      Util.setQualityRendering(g, displayQuality);
      Dimension size = getSize();
      graphicWidth = size.width;
      g.setColor(bgColor);
      g.fillRect(0, 0, size.width, size.height);
      g.setFont(basicFont);
      if (echoMeas == null || freqUnits == null) {
         g.setColor(axisColor);
         g.drawString("NO DATA", size.width / 2 - 30, size.height / 2);
         g.dispose();
         return;
      }
      GraphBase gb = new GraphBase(g, size, bgColor, axisColor);
      setLegendWidth();
      // The right margin reserves room for the legend computed just before, so setLegendWidth must
      // precede this.
      frameGraph = new FrameGraph(gb, 0, 0, 2 * line_height + 6, 2, 18,
                                  5 + 1 + legendWidth + graphicRegionRightMargin);
      frameGraph.setQuality(displayQuality);
      frequencyAxis = new LinearAxis(frameGraph, 0, startFreq, endFreq, "Frequency, " + freqUnits.getName());
      // Only the y axis changes with the presentation: amplitude for the spectrum, range for the
      // echogram. x is always frequency.
      if (presentation == PRESENTATION_SPECTRUM)
         yAxis = new LinearAxis(frameGraph, 1, startAmp, endAmp, "Amplitude" + (use_dB ? ", dB" : ""));
      else
         yAxis = new LinearAxis(frameGraph, 1, startHeight, endHeight, "Range, " + distUnits.getName());
      frequencyAxis.setAnnotFont(basicFont);
      yAxis.setAnnotFont(basicFont);
      // Axis origins and lengths are read after this layout step and are used by the plot and
      // legend code below.
      frameGraph.setAllStuff();
      xAxisXOrigin = frequencyAxis.getXOrigin();
      xAxisYOrigin = frequencyAxis.getYOrigin();
      xLength = frequencyAxis.getLength();
      yLength = yAxis.getLength();
      frameGraph.draw();
      // Data is clipped to the plot rectangle; the extra pixel of height keeps the bottom row on
      // the x axis.
      g.setClip(xAxisXOrigin, xAxisYOrigin - yLength, xLength, yLength + 1);
      if (presentation == PRESENTATION_SPECTRUM) paintSpectrum(g);
      else paintEchogram(g);
      g.setClip(null);
      g.setColor(axisColor);
      g.drawString(mainProgramNameVersion, 4, line_height);
      if (preface != null)
         g.drawString(preface.getStartTime().toFormatUT("yyyy.MM.dd HH:mm:ss"), 4, 2 * line_height);
      // No legend in play mode. The program name and start time are still drawn.
      if (!playMode) paintLegend(g);
      positionDisplayCleared = true;
      g.dispose();
   }

   private void paintEchogram(Graphics g) {
      int nFreqs = echoMeas.getNumberOfFreqs(), nRanges = echoMeas.getNumberOfRanges();
      for (int f = 0; f < nFreqs; f++) {
         if (!echoMeas.isFreqFilled(f)) continue;
         int x0 = freqIndexToX(f);
         // A cell extends to the next frequency when that one is filled, otherwise it is 2 pixels
         // wide. Reversed or equal x positions still give a 1 pixel cell.
         int x1 = (f + 1 < nFreqs && echoMeas.isFreqFilled(f + 1)) ? freqIndexToX(f + 1) : x0 + 2;
         if (x1 <= x0) x1 = x0 + 1;
         int y0 = yAxis.valueToUnrestrictedOffset(getRange(f, 0));
         for (int h = 0; h < nRanges; h++) {
            // Cell h spans from range h to range h+1 of this frequency, so each range is read once
            // as it moves into y0.
            int y1 = yAxis.valueToUnrestrictedOffset(getRange(f, h + 1));
            double amp = getSimpleAmplitude(f, h);
            double amp_dB = ExtMath.linToDb(amp);
            // The noise threshold is always compared in dB, even when the colour uses linear
            // amplitude. Cells below it are left in the background colour.
            if (amp_dB >= noiseThreshold) {
               g.setColor(colorOf(use_dB ? amp_dB : amp));
               // The rectangle is anchored at the larger of the two offsets and is at least one
               // pixel high.
               Point p = frameGraph.getScrPoint(x0, Math.max(y0, y1));
               g.fillRect(p.x, p.y, x1 - x0, Math.max(1, Math.abs(y1 - y0)));
            }
            y0 = y1;
         }
      }
   }

   private void paintSpectrum(Graphics g) {
      // antennaIdent is changed in the loop because getValue reads it through getSimpleAmplitude,
      // and it is restored at the end.
      int oldAntenna = antennaIdent;
      int first = antennaIdent, last = antennaIdent;
      // With all antennas on, for example 4 antennas (antennasQty 5), antennas 0 to 3 are drawn
      // and the average (index 4) is not. Otherwise only the selected ident is drawn, which may be
      // the average.
      if (antennasQty > 1 && drawAllAntennas) {
         first = 0;
         last = antennasQty - 2;
      }
      for (int a = first; a <= last; a++) {
         antennaIdent = a;
         g.setColor(antennasQty == 1 ? axisColor
                    : (a == antennasQty - 1 ? AVG_COLOR : ANT_COLORS[a % ANT_COLORS.length]));
         Point prev = null;
         for (int f = 0; f < echoMeas.getNumberOfFreqs(); f++) {
            // An unfilled frequency or a non-finite value breaks the line. For example, a zero
            // amplitude in dB gives -Infinity and leaves a gap instead of a vertical line.
            if (!echoMeas.isFreqFilled(f)) { prev = null; continue; }
            double value = getValue(f);
            if (Double.isInfinite(value) || Double.isNaN(value)) { prev = null; continue; }
            Point p = frameGraph.getScrPoint(freqIndexToX(f), yAxis.valueToUnrestrictedOffset(value));
            if (prev != null) g.drawLine(prev.x, prev.y, p.x, p.y);
            prev = p;
         }
      }
      antennaIdent = oldAntenna;
   }

   private void paintLegend(Graphics g) {
      int x = graphicWidth - graphicRegionRightMargin - legendWidth;
      int top = xAxisYOrigin - yLength;
      if (presentation == PRESENTATION_SPECTRUM) {
         // A single amplitude has no antenna legend. Otherwise every antenna and the average are
         // listed, one line each, in their line colours.
         if (antennasQty <= 1) return;
         for (int a = 0; a < antennasQty; a++) {
            g.setColor(a == antennasQty - 1 ? AVG_COLOR : ANT_COLORS[a % ANT_COLORS.length]);
            g.drawString(a == antennasQty - 1 ? "Av" : "A" + (a + 1), x, top + (a + 1) * line_height);
         }
         return;
      }
      // The colour bar leaves a line of text above and below for its end labels and is at least
      // one pixel tall.
      int barHeight = Math.max(1, yLength - 2 * line_height);
      for (int i = 0; i < barHeight; i++) {
         // Row 0 gets endAmp, since (barHeight - 0)/barHeight is 1, and values decrease downwards.
         // The bar therefore runs from the highest colour at the top toward startAmp at the
         // bottom.
         g.setColor(colorOf(startAmp + (endAmp - startAmp) * (barHeight - i) / barHeight));
         g.drawLine(x, top + line_height + i, x + 10, top + line_height + i);
      }
      g.setColor(axisColor);
      // Without an amplitude format the end values are printed with String.valueOf.
      g.drawString(ampFormat == null ? String.valueOf(endAmp) : ampFormat.format(endAmp), x, top + line_height - 2);
      g.drawString(ampFormat == null ? String.valueOf(startAmp) : ampFormat.format(startAmp), x,
                   top + 2 * line_height + barHeight - 2);
   }

   // ------------------------------------------------------------ mouse

   public void mouseClicked(MouseEvent e) {}
   /**
    * Mouse events are received but have no effect.
    */
   public void mousePressed(MouseEvent e) {}
   public void mouseReleased(MouseEvent e) {}
   public void mouseEntered(MouseEvent e) {}
   public void mouseExited(MouseEvent e) {}
   public void mouseDragged(MouseEvent e) {}
   public void mouseMoved(MouseEvent e) {}
}
