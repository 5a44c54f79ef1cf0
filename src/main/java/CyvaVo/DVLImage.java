/*
 * Plots the drift velocity components read through DVLReader into three stacked panels and lets
 * the mouse trace them. paintRegion computes the plot geometry and time range, and stores them in
 * fields that xOf, yOf, collect and the mouse handlers reuse, so a region must be painted before
 * mouse events are handled. collect rewinds the reader and gathers the in-range points, and
 * drawPanel scales each panel to their values plus and minus their errors. The cross hair lines
 * are drawn in XOR mode, and crossX and crossY remember them so the next move can erase them.
 * setStartEndTime turns the shown local times into UT for the reader, using the main station's
 * shift.
 */
package CyvaVo;

import General.AbstractStation;
import General.ControlPar;
import General.TimeScale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Plot of drift velocities against time for one region (F or E) of the main station: three
 * panels, Vx (north), Vy (east) and Vz (up), in m/s, with error bars; points closer in time than
 * the connection factor times the most probable interval are joined. The cross hair follows the
 * mouse (time line, and value line when the options say so); a click marks the nearest point.
 */
public class DVLImage extends DVLAbstractImage
{
  /**
   * Panel p shows the value at index 1 + 2p and the error at index 2 + 2p of each row from
   * collect; dataColors is indexed by the same p.
   */
  private static final String[] PANEL_NAMES = {"Vx", "Vy", "Vz"};
  private static final int PANELS = 3;
  /**
   * Folds times for the daily average and is the upper end of its time range.
   */
  private static final double MINUTES_PER_DAY = 1440.0;

  private final Frame frame;
  private final DVLData data;
  private final DVLReader reader;
  private final DVLOptions options;
  private final ControlPar cp;

  private TimeScale startTime;
  private TimeScale endTime;
  private boolean titleForBothRegions;
  private boolean considerInsideTimeAxis;
  private boolean justReserveSpaceForLogo;
  private boolean showERegion;
  private boolean dailyAVG;
  /**
   * While this is -1, localShift gives 0 and the title has no URSI code.
   */
  private int mainStationIndex = -1;

  private Color bgColor, fgColor, gridColor, xorColor;
  private final Color[] dataColors = {new Color(255, 80, 80), new Color(80, 200, 80), new Color(80, 160, 255)};

  // geometry of the last painted region: plot area and the value range of each panel
  private int plotX, plotY, plotWidth, panelHeight;
  /**
   * The time range in minutes of the last painted region; xOf maps it onto plotWidth.
   */
  private double t0, t1;
  /**
   * Each panel starts at -50..50 and is widened so every value plus or minus its error fits.
   */
  private final double[] vMin = new double[PANELS], vMax = new double[PANELS];
  /**
   * Pixel positions of the XOR lines on screen, -1 when none is drawn; XOR-drawing a line again
   * erases it, so these must match what is shown.
   */
  private int crossX = -1, crossY = -1;
  /**
   * NaN marks no point, because NaN compares unequal to every time in drawPanel.
   */
  private double selectedTime = Double.NaN;

  public DVLImage(Frame frame, DVLData data, DVLReader reader, DVLOptions options, ControlPar cp)
  {
    this.frame = frame;
    this.data = data;
    this.reader = reader;
    this.options = options;
    this.cp = cp;
    setPrinterColors(!options.getScreenColorsEnable());
  }

  // settings =====================================================================================
  public void setTitleForBothRegions(boolean flag) { titleForBothRegions = flag; }
  /** With true the time axis labels are drawn inside the plot area. */
  public void setConsiderInsideTimeAxisEnable(boolean flag) { considerInsideTimeAxis = flag; }
  /** With true the corner of the logo is left free, as when another region shows it. */
  public void setJustReserveSpaceForLogo(boolean flag) { justReserveSpaceForLogo = flag; }
  public void setShowERegion(boolean value) { showERegion = value; }

  public void setMainStationIndex(int stationIndex)
  {
    mainStationIndex = stationIndex;
    // The reader is given the same index, so its main station and the local time shift here refer
    // to one station.
    reader.setMainStation(stationIndex);
  }

  public void setAltStationIndex(int stationIndex)
  {
    reader.setAltStation(stationIndex);
  }

  public void optionsChanged()
  {
    setPrinterColors(!options.getScreenColorsEnable());
    reader.dataRepresenationChanged();
  }

  public void setPrinterColors(boolean printer)
  {
    // Passes 1 for printer colors and 0 for screen colors to the inherited changeColorScheme.
    changeColorScheme(printer ? 1 : 0, false);
  }

  public void setDefaultColorScheme()
  {
    bgColor = BG_SCR_COLOR;
    fgColor = FG_SCR_COLOR;
    gridColor = GRID_SCR_COLOR;
    xorColor = XOR_ELEMENT_SCR_COLOR;
  }

  public void setPrinterColorScheme()
  {
    bgColor = BG_PRN_COLOR;
    fgColor = FG_PRN_COLOR;
    gridColor = GRID_PRN_COLOR;
    xorColor = XOR_ELEMENT_PRN_COLOR;
  }

  public void setStartEndTime(TimeScale start, TimeScale end)
  {
    setStartEndTime(start, end, false);
  }

  /** The times are local when local time is on, else UT; the reader gets them in UT. */
  public void setStartEndTime(TimeScale start, TimeScale end, boolean switchingBetweenUsualAndAverageModes)
  {
    startTime = start;
    endTime = end;
    // Example: with a shift of 60 minutes, a local start of 600 minutes goes to the reader as 540
    // UT.
    double shift = localShift();
    reader.setTimeRange(new TimeScale(start.getTimeInMinutes() - shift), new TimeScale(end.getTimeInMinutes() - shift),
                        switchingBetweenUsualAndAverageModes);
  }

  private double localShift()
  {
    // No shift when local time is off or no main station is set.
    if (!options.getLocalTimeEnable() || mainStationIndex < 0) return 0.0;
    return data.getLocalTimeShiftInMin(mainStationIndex, options.getLocalTimeTypeID());
  }

  /** Keeps the shown interval when the time changes between UT and local time. */
  public void setLocalTimeEnable(boolean value)
  {
    options.setLocalTimeEnable(value);
    // Sending the stored times again recomputes the UT range for the reader with the new shift.
    if (startTime != null && endTime != null) setStartEndTime(startTime, endTime);
  }

  /** With true the points of all days are drawn over one day (0..24 h). */
  public void setDailyAVG(boolean value)
  {
    dailyAVG = value;
    reader.setDailyAVG(value);
  }

  /** 0 - screen, 1 - print, 2 - image (all painted alike); false for another mode. */
  public boolean setPaintMode(int newPaintMode)
  {
    // Only checks the range; the mode is not stored, since every mode is painted alike.
    if (newPaintMode < DVLBothRegionImage.PAINT_MODE_SCREEN || newPaintMode > DVLBothRegionImage.PAINT_MODE_IMAGE)
      return false;
    return true;
  }

  // painting =====================================================================================
  protected void paintComponent(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(bgColor);
    g.fillRect(0, 0, d.width, d.height);
    paintRegion(g, 0, 0, d.width, d.height);
  }

  /** Paints the plot into the rectangle (x, y, width, height) of g. */
  public void paintRegion(Graphics g, int x, int y, int width, int height)
  {
    // A paint covers any old cross hair, so the positions are reset; an erase that followed would
    // otherwise XOR the line back on.
    crossX = crossY = -1;
    g.setFont(BASIC_FONT);
    FontMetrics fm = g.getFontMetrics();
    int top = y + fm.getHeight() + 4;
    if (options.getShowTitleEnable())
    {
      g.setFont(TITLE_FONT);
      g.setColor(fgColor);
      g.drawString(title(), x + 8, y + g.getFontMetrics().getAscent() + 2);
      top = y + g.getFontMetrics().getHeight() + 6;
      g.setFont(BASIC_FONT);
    }
    // The left margin fits a value label as wide as "-0000" plus 12 pixels.
    int left = x + fm.stringWidth("-0000") + 12;
    int right = x + width - (justReserveSpaceForLogo ? 40 : 8);
    int bottom = y + height - (considerInsideTimeAxis ? 4 : fm.getHeight() + 6);
    plotX = left;
    plotY = top;
    // At least 1 pixel, so the panel index in mouseMovedInRegion never divides by zero.
    plotWidth = Math.max(1, right - left);
    panelHeight = Math.max(1, (bottom - top) / PANELS);
    // The geometry is stored even without a time range, so the mouse bounds checks still work.
    if (startTime == null || endTime == null) return;

    t0 = dailyAVG ? 0.0 : startTime.getTimeInMinutes();
    t1 = dailyAVG ? MINUTES_PER_DAY : endTime.getTimeInMinutes();
    // Keeps t1 above t0, so the division in xOf is never by zero.
    if (t1 <= t0) t1 = t0 + 1.0;

    reader.setShowERegion(showERegion);
    // collect filters by t0 and t1, so they must be set first.
    double[][] points = collect();
    for (int p = 0; p < PANELS; p++)
    {
      vMin[p] = -50.0;
      vMax[p] = 50.0;
      for (double[] pt : points)
      {
        // Example: vx 30 with error 25 raises vMax of panel 0 from 50 to 55.
        vMin[p] = Math.min(vMin[p], pt[1 + 2 * p] - pt[2 + 2 * p]);
        vMax[p] = Math.max(vMax[p], pt[1 + 2 * p] + pt[2 + 2 * p]);
      }
      drawPanel(g, p, points);
    }
    drawTimeAxis(g, fm, bottom);
    if (options.getShowCoordTypeEnable())
    {
      g.setColor(fgColor);
      String coord = options.getLocalCoordSys().fullName() + " coordinates";
      g.drawString(coord, right - fm.stringWidth(coord), top - 2);
    }
    if (options.getShowAppVersionEnable() && cp != null)
    {
      g.setColor(gridColor);
      g.setFont(SMALL_FONT);
      g.drawString(cp.appName + " " + cp.appVersion, x + 8, y + height - 2);
    }
  }

  private String title()
  {
    String region = showERegion ? "E region" : "F region";
    String station = "";
    if (mainStationIndex >= 0 && mainStationIndex < data.getStationsQty())
    {
      AbstractStation s = data.getStation(mainStationIndex);
      station = s.getUrsi() + " ";
    }
    String time = options.getLocalTimeEnable() ? "LT" : "UT";
    // A title shared by both regions leaves out the region name.
    return "Drift velocities " + station + (titleForBothRegions ? "" : region + " ")
        + startTime.toShortUT() + " - " + endTime.toShortUT() + " " + time;
  }

  /** Points in range: {time, vx, vx_err, vy, vy_err, vz, vz_err}. */
  private double[][] collect()
  {
    java.util.Vector<double[]> v = new java.util.Vector<double[]>();
    // The reader keeps a cursor, so it is switched to the main station and rewound before each
    // pass; nearest calls this again on every mouse move and click.
    reader.onMainStation();
    reader.rewind();
    double shift = localShift();
    while (reader.isMoreEntry())
    {
      reader.calcVelocityComponents();
      if (reader.hasNoValue()) continue;
      DVLEntry e = reader.getDVLEntry();
      double t = reader.getTime();
      // With local time on, the entry's time plus the shift replaces the reader's time, except in
      // the daily average.
      if (options.getLocalTimeEnable() && shift != 0.0 && !dailyAVG) t = e.getTimeInMinutes() + shift;
      // The double modulo keeps negative times in [0, 1440); example: -30 % 1440 is -30, plus 1440
      // is 1410, and 1410 % 1440 is 1410.
      if (dailyAVG) t = ((t % MINUTES_PER_DAY) + MINUTES_PER_DAY) % MINUTES_PER_DAY;
      if (t < t0 || t > t1) continue;
      v.add(new double[] {t, e.getVX(), e.getVX_err(), e.getVY(), e.getVY_err(), e.getVZ(), e.getVZ_err()});
    }
    return v.toArray(new double[v.size()][]);
  }

  /**
   * Example: t0 0, t1 1440 and plotWidth 720 put t = 720 at plotX + 360.
   */
  private int xOf(double t) { return plotX + (int)Math.round((t - t0) / (t1 - t0) * plotWidth); }

  private int yOf(int panel, double value)
  {
    double f = (value - vMin[panel]) / (vMax[panel] - vMin[panel]);
    // vMin lands on the bottom of the panel and vMax on its top; example: range -50..50 and
    // panelHeight 100 put 0 at 50 pixels below the panel's top.
    return plotY + panel * panelHeight + panelHeight - (int)Math.round(f * panelHeight);
  }

  private void drawPanel(Graphics g, int p, double[][] points)
  {
    int top = plotY + p * panelHeight;
    g.setColor(gridColor);
    g.drawRect(plotX, top, plotWidth, panelHeight);
    int zero = yOf(p, 0.0);
    g.drawLine(plotX, zero, plotX + plotWidth, zero);
    g.setColor(fgColor);
    g.drawString(PANEL_NAMES[p], plotX - g.getFontMetrics().stringWidth(PANEL_NAMES[p]) - 4, top + panelHeight / 2);
    g.drawString(String.valueOf((int)Math.round(vMax[p])), plotX + 2, top + g.getFontMetrics().getAscent());
    g.drawString(String.valueOf((int)Math.round(vMin[p])), plotX + 2, top + panelHeight - 2);

    // Example: a connection factor of 1.5 and an interval of 10 minutes join points up to 15
    // minutes apart.
    double gap = options.getConnectionFactor() * (options.getForceMPIValueEnable()
                                                  ? options.getForcedMPI() : reader.getMostProbableInterval());
    g.setColor(dataColors[p]);
    for (int i = 0; i < points.length; i++)
    {
      int px = xOf(points[i][0]);
      int py = yOf(p, points[i][1 + 2 * p]);
      double err = points[i][2 + 2 * p];
      g.drawLine(px, yOf(p, points[i][1 + 2 * p] - err), px, yOf(p, points[i][1 + 2 * p] + err));
      g.fillRect(px - 1, py - 1, 3, 3);
      // In the daily average no lines are drawn, since neighbouring points may come from different
      // days.
      if (i > 0 && !dailyAVG && points[i][0] - points[i - 1][0] <= gap)
        g.drawLine(xOf(points[i - 1][0]), yOf(p, points[i - 1][1 + 2 * p]), px, py);
      // Exact equality holds because selectedTime comes from the same computation in collect.
      if (points[i][0] == selectedTime)
        g.drawOval(px - 4, py - 4, 8, 8);
    }
  }

  private void drawTimeAxis(Graphics g, FontMetrics fm, int bottom)
  {
    double span = t1 - t0;
    // Grid lines every hour up to 6 hours, every 3 hours up to a day, every 12 hours up to 3 days,
    // else daily.
    double step = span <= 360 ? 60 : span <= 1440 ? 180 : span <= 4320 ? 720 : 1440;
    // The first grid line is the first multiple of step at or after t0.
    double first = Math.ceil(t0 / step) * step;
    for (double t = first; t <= t1; t += step)
    {
      int x = xOf(t);
      g.setColor(gridColor);
      g.drawLine(x, plotY, x, plotY + PANELS * panelHeight);
      // The daily average shows the hour of the day; otherwise a daily step shows the date and a
      // shorter one the time.
      String label = dailyAVG ? String.format("%02d", (int)(t / 60) % 24)
                              : new TimeScale(t).toFormatUT(step >= MINUTES_PER_DAY ? "MM.dd" : "HH:mm");
      g.setColor(fgColor);
      int ly = considerInsideTimeAxis ? plotY + PANELS * panelHeight - 2 : bottom + fm.getAscent() + 2;
      g.drawString(label, x - fm.stringWidth(label) / 2, ly);
    }
  }

  // cross hair ===================================================================================
  private void xorLine(Graphics g, int x1, int y1, int x2, int y2)
  {
    if (g == null) return;
    // In XOR mode a second drawing of the same line brings back the background, which is how the
    // cross hair is erased.
    g.setXORMode(bgColor);
    g.setColor(xorColor);
    g.drawLine(x1, y1, x2, y2);
    g.setPaintMode();
  }

  public void eraseCrossHairTimeLine(Graphics g)
  {
    Dimension d = getSize();
    eraseCrossHairTimeLineInRegion(g, 0, 0, d.width, d.height);
  }

  public void eraseCrossHairValueLine(Graphics g)
  {
    Dimension d = getSize();
    eraseCrossHairValueLineInRegion(g, 0, 0, d.width, d.height);
  }

  /** Removes the time line of the cross hair drawn in the region. */
  public void eraseCrossHairTimeLineInRegion(Graphics g, int x, int y, int width, int height)
  {
    if (crossX >= 0) xorLine(g, crossX, plotY, crossX, plotY + PANELS * panelHeight);
    crossX = -1;
  }

  /** Removes the value line of the cross hair drawn in the region. */
  public void eraseCrossHairValueLineInRegion(Graphics g, int x, int y, int width, int height)
  {
    if (crossY >= 0) xorLine(g, plotX, crossY, plotX + plotWidth, crossY);
    crossY = -1;
  }

  public Point mouseMoved(MouseEvent e)
  {
    Dimension d = getSize();
    return mouseMovedInRegion(this, e, 0, 0, d.width, d.height);
  }

  /**
   * Moves the cross hair to the mouse (to the nearest point when the options stick to exact
   * values) and returns the point it is drawn at.
   */
  public Point mouseMovedInRegion(DVLAbstractImage image, MouseEvent e, int x, int y, int width, int height)
  {
    Graphics g = image.getGraphics();
    eraseCrossHairTimeLineInRegion(g, x, y, width, height);
    eraseCrossHairValueLineInRegion(g, x, y, width, height);
    Point p = e.getPoint();
    // Outside the plot area the old lines are already erased and no new ones are drawn.
    if (p.x < plotX || p.x > plotX + plotWidth || p.y < plotY || p.y > plotY + PANELS * panelHeight)
      return p;
    if (options.getStickToExactValuesEnable())
    {
      double[] nearest = nearest(p);
      if (nearest != null)
      {
        // The mouse y picks the panel; Math.min keeps the bottom edge, where the index would be 3,
        // in the last panel.
        int panel = Math.min(PANELS - 1, (p.y - plotY) / panelHeight);
        // Snaps to the nearest point's time and to its value in the panel under the mouse.
        p = new Point(xOf(nearest[0]), yOf(panel, nearest[1 + 2 * panel]));
      }
    }
    crossX = p.x;
    xorLine(g, crossX, plotY, crossX, plotY + PANELS * panelHeight);
    if (options.getShowCrossHairValueLineEnable())
    {
      // crossY is set only when the value line is drawn, so erasing leaves the screen alone
      // otherwise.
      crossY = p.y;
      xorLine(g, plotX, crossY, plotX + plotWidth, crossY);
    }
    return p;
  }

  private double[] nearest(Point p)
  {
    // There are no points before a time range is set; nearness is measured by the pixel x only,
    // and on a tie the earlier point stays.
    if (startTime == null) return null;
    double[] best = null;
    for (double[] pt : collect())
      if (best == null || Math.abs(xOf(pt[0]) - p.x) < Math.abs(xOf(best[0]) - p.x)) best = pt;
    return best;
  }

  public void mouseClicked(MouseEvent e)
  {
    Dimension d = getSize();
    mouseClickedInRegion(getGraphics(), e, 0, 0, d.width, d.height);
  }

  /** Marks the point nearest in time to the click and paints the region again. */
  public void mouseClickedInRegion(Graphics g, MouseEvent e, int x, int y, int width, int height)
  {
    double[] nearest = nearest(e.getPoint());
    // A click with no points in range clears the mark.
    selectedTime = nearest == null ? Double.NaN : nearest[0];
    if (g != null)
    {
      g.setColor(bgColor);
      // A full repaint draws the new mark and drops the cross hair state.
      g.fillRect(x, y, width, height);
      paintRegion(g, x, y, width, height);
    }
  }
}
