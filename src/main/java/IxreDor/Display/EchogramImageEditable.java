/*
 * Draws a readout box at the top right of the echogram for a mouse point, such as one from a drag.
 * positionDisplay maps the point to a frequency-group index and, except in presentation 2, a
 * height index through echoMeas. It checks both indices, then draws the lines into an offscreen
 * image and copies that image onto the component. positionDisplayCleared prevents the blank box
 * from being redrawn again and again. Mouse dragging always updates the readout, but it calls the
 * empty changeTrace hook only when the image is editable and the pointer lies within the x axis.
 */
package IxreDor.Display;

import CyvaVo.CONST;

import General.ExtMath;
import General.FC;
import General.Quantities.U_MHz;
import General.Util;

import IxreDor.Const;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class EchogramImageEditable extends EchogramImage {

  /**
   * The legend is at least eight digits wide plus 4 px; the readout box width is derived from
   * legendWidth.
   */
  protected void setLegendWidth() {
    super.setLegendWidth();
    legendWidth = Math.max(legendWidth, 4 + basicFontMetrics.stringWidth("99999999"));
  }

  public void setupAll() {
  }

  int lineNumber = 0;

  /**
   * Returns early with no graph, no measurement data, or a point that toInternal maps to null; the
   * inner synchronized block re-enters the same monitor.
   */
  public synchronized void positionDisplay(Point pnt) {
    if (frameGraph == null)
      return;
    if (echoMeas == null) {
      return;
    }
    synchronized(this) {
      pnt = frameGraph.toInternal(pnt);
      if (pnt == null) {
        return;
      }
      double freq, range;
      int indFrq;
      freq = frequencyAxis.offsetToValue(pnt.x);
      range = yAxis.offsetToValue(pnt.y);
        boolean displayValues = true;
        // In presentation 2 no height index is looked up, so indHi stays 0 and the y value is
        // shown as an amplitude-axis value.
        indFrq = echoMeas.getFreqIndex(freq, freqUnits);
        int indHi = 0;
        if (presentation != 2) {
          indHi = echoMeas.getHeightIndex(indFrq, range, distUnits);
        }
        // An out-of-range frequency index invalidates both indices and hides all values.
        if (indFrq < 0 || indFrq >= echoMeas.getNumberOfFreqs()) {
          displayValues = false;
          indFrq = -1;
          indHi = -1;
          freq = Double.NaN;
        }
        // The cursor frequency is replaced by the group's own frequency, so the readout shows the
        // group value.
        if (indFrq >= 0) {
          freq = preface.getFrequencyByGroupNo(indFrq, freqUnits);
        }
        if (presentation != 2 && (indHi < 0 || indHi >= echoMeas.getNumberOfRanges())) {
          displayValues = false;
          indHi = -1;
          range = Double.NaN;
        }
        // A valid but unfilled frequency group still shows its indices but no amplitudes.
        if (displayValues && !echoMeas.isFreqFilled(indFrq)) {
          displayValues = false;
        }
        // If nothing is valid and the box is already blank, repainting is skipped.
        if (positionDisplayCleared && indFrq < 0 && indHi < 0 && !displayValues) {
          return;
        }
        // Draw an information rectangle
        int rectW, rectH, rectX, rectY;
        // The two offsets cancel to rectW = legendWidth + 3; for example, legendWidth 60 gives a
        // 63 px wide box flush with the right margin.
        rectX = graphicWidth - graphicRegionRightMargin - legendWidth - 6 + 3;
        rectY = xAxisYOrigin - yLength;
        rectW = graphicWidth - rectX - graphicRegionRightMargin;
        int lines;
        // Presentation 2 needs three frequency lines, one axis-value line and one line per antenna
        // entry; the other presentations need three frequency lines, two height lines and one
        // amplitude line, which is six.
        if (presentation == 2) {
          lines = 4 + antennasQty;
        }
        else {
          lines = 6;
        }
        rectH = lines * line_height;
        Graphics g = getGraphics();
        Image blankImage = createImage(rectW, rectH);
        Graphics bg = blankImage.getGraphics();
        Util.setQualityRendering(bg);

        bg.setFont(basicFont);
        bg.setColor(bgColor);
        bg.fillRect(0, 0, rectW, rectH);
        bg.setColor(axisColor);
        // With nothing valid, the blank box covers the old readout and is marked as cleared.
        if (indFrq < 0 && indHi < 0 && !displayValues) {
          g.drawImage(blankImage, rectX, rectY, this);
          positionDisplayCleared = true;
          return;
        }
        boolean freqGroupAlarm = false;
        // Only a saturated group with displayable values gets alert colours, and only on its first
        // line.
        if (indFrq >= 0) {
          if (displayValues && echoMeas.getFreqData(indFrq).isSaturated()) {
            freqGroupAlarm = true;
          }
        }
        int curY = 0, fontAscent = basicFontMetrics.getAscent();
        if (indFrq >= 0) {
          // Frequency of freq-group No
          if (freqGroupAlarm) {
            bg.setColor(Const.ALERT_OP_BGCOLOR);
          } else {
            bg.setColor(bgColor);
          }
          bg.fillRect(0, curY * line_height, rectW, line_height);
          if (freqGroupAlarm) {
            bg.setColor(Const.ALERT_OP_FGCOLOR);
          } else {
            bg.setColor(axisColor);
          }
          bg.drawString("F# " + FC.IntegerToString(indFrq, 4), 1,
                        curY * line_height + fontAscent);
          curY++;
          // Restores the normal colour after the alert-coloured first line.
          if (freqGroupAlarm)
            bg.setColor(axisColor);
          bg.drawString(freqFormat.format(freq), 1, curY * line_height + fontAscent);
          curY++;
          // The frequency is converted to MHz before CONST.freq2Concentration is applied.
          double freqMHz = freqUnits.convert(freq, U_MHz.get());
          bg.drawString(FC.ScientificToString(CONST.freq2Concentration(freqMHz),
                                              7, 2, 2),
                        1, curY * line_height + fontAscent);
          curY++;
        }

        if (indHi >= 0) {
          if (presentation != 2) {
            bg.drawString("H #" + FC.IntegerToString(indHi, 3), 1,
                          curY * line_height + fontAscent);
            curY++;
            bg.drawString(distFormat.format(range), 1, curY * line_height + fontAscent);
            curY++;
          } else {
            bg.drawString(ampFormat.format(range), 1,
                          curY * line_height + fontAscent);
            curY++;
          }
        }
        if (displayValues) {
          // Amplitude of AntenNo 1 (2,3...) or average when only 1 antenna
          String s;
          if (presentation == 2) {
            // The loop temporarily changes antennaIdent before each getValue call; the original
            // value is restored afterwards.
            int oldAntenna = antennaIdent;
            int firstAnt, lastAnt;
            Color[] colors;
            // The last index (antennasQty-1) is the average. When drawing all entries it is left
            // out: antennasQty 4 gives entries 0..2 in ANT_COLORS, and a single antenna gives
            // entry 0 in axisColor. Otherwise only the current antenna is shown, in AVG_COLOR when
            // it is the average.
            if (antennasQty == 1 || drawAllAntennas) {
              firstAnt = 0;
              lastAnt = (antennasQty > 1) ? antennasQty - 2 : 0;
              colors = new Color[lastAnt - firstAnt + 1];
              if (antennasQty > 1)
                for (int i = 0; i < colors.length; i++)
                  colors[i] = ANT_COLORS[firstAnt + i];
              else
                colors[0] = axisColor;
            } else {
              firstAnt = lastAnt = antennaIdent;
              colors = new Color[1];
              if (antennaIdent == antennasQty - 1)
                colors[0] = AVG_COLOR;
              else
                colors[0] = ANT_COLORS[antennaIdent];
            }
            for (int i = firstAnt; i <= lastAnt; i++) {
              antennaIdent = i;
              bg.setColor(colors[i - firstAnt]);
              double amplitude = getValue(indFrq);
              // Negative infinity cannot be formatted as a number, so it is shown as minus
              // infinity.
              if (amplitude != Double.NEGATIVE_INFINITY)
                s = ampFormat.format(amplitude, false);
              else
                s = "-\u221e";
              // The average index is labelled "Av" and the others by their one-based number.
              if (antennasQty > 0)
                s = "A" +
                    ( (antennaIdent == antennasQty - 1) ? "v": String.valueOf(i+1) ) +
                    " " + s;
              else
                s = "A " + s;
              bg.drawString(s, 1, curY * line_height + fontAscent);
              curY++;
            }
            antennaIdent = oldAntenna;
          } else {
            // Presentations other than 2 show one amplitude, converted to dB when use_dB is set.
            double ampl = getSimpleAmplitude(indFrq, indHi);
            if (use_dB)
              ampl = ExtMath.linToDb(ampl) ;
            s = "A " + ampFormat.format(ampl);
            bg.drawString(s, 1, curY * line_height + fontAscent);
            curY++;
          }
        }
        g.drawImage(blankImage, rectX, rectY, this);
        positionDisplayCleared = false;
      }
  }

  /**
   * The readout updates whenever interaction is allowed; editing requires editability and an x
   * inside the axis span.
   */
  public void mouseDragged(MouseEvent e) {
    if (!getTrueInteractable())
      return;
    Point pnt = e.getPoint();
    positionDisplay(pnt);
    if (!getTrueEditable())
      return;
    Graphics g = getGraphics();
    frameGraph.setGraphics(g);

    if (pnt.x > xAxisXOrigin + xLength || pnt.x < xAxisXOrigin)
      return;
    changeTrace(g, e);
  }


  // Changing activated by mouse dragging
  public void changeTrace(Graphics g, MouseEvent e) {}

  /**
   * A press only binds the component's graphics to frameGraph.
   */
  public void mousePressed(MouseEvent e) {
    if (!getTrueInteractable())
      return;
    Graphics g = getGraphics();
    frameGraph.setGraphics(g);
  }

  public void mouseReleased(MouseEvent e) {
    if (!getTrueInteractable())
      return;
  }
}
