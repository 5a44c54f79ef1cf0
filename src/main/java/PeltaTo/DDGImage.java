/*
 * Draws the directogram, its colour legend and a title line, and turns mouse moves and drags into
 * a readout and a time zoom. paintComponent rebuilds frameGraph, yAxis and timeAxis on each paint,
 * then draws each record's west and east echoes through drawSide. The mouse handlers read the
 * objects of the last paint, so they do nothing until a paint has built frameGraph. A zoom only
 * sets startTime and endTime and repaints, so the next paint builds new axes.
 */
package PeltaTo;

import ColorScale.ColorScale_2;
import ColorScale.NASA;

import CyvaVo.Directogram;
import CyvaVo.SourcesList;

import General.AbstractCanvas;
import General.TimeScale;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.NumericAxis;
import Graph.TimeAxis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

/**
 * The directogram graph: for each record the echoes west (negative) and east (positive) of the
 * station, by ground distance or by zenith angle over the record's reference height, coloured by
 * amplitude. Echoes below the amplitude threshold or from directions whose button is up are left out.
 * Dragging the mouse across the graph zooms into the dragged time interval.
 */
public class DDGImage extends AbstractCanvas
{
	private static final ColorScale_2 COLOR_SCALE = new NASA();
	/**
	 * Pixels. TOP_MARGIN leaves room for the title and the readout box (rows 18 to 34), and
	 * LEGEND_WIDTH keeps the right edge free for the colour bar.
	 */
	private static final int MARGIN = 6, TOP_MARGIN = 40, LEGEND_WIDTH = 40;
	/** the amplitude, in dB, that takes the top colour */
	private static final int MAX_AMPLITUDE = 120;

	public Directogram directogram;
	public TimeScale startTime, endTime;
	/**
	 * Minutes, compared with record time differences: records 5 minutes apart get bars only 1
	 * minute wide, leaving a gap.
	 */
	public double fillInterval = 1;
	/**
	 * km for the distance scale and degrees for the angle scale; paintComponent picks one pair by
	 * presentation.
	 */
	public double minDistance = -640, maxDistance = 640;
	public double minAngle = -90, maxAngle = 90;
	/** 1 - distance scale, 2 - angle scale */
	public int presentation = 1;
	public boolean printerColorScheme = false;

	private DDGFrame frame;
	private SourcesList SL;
	private String versionStr;
	/**
	 * Besides hiding weaker echoes, it is the amplitude of the bottom colour and the lower legend
	 * label.
	 */
	private int threshold = 20;
	private boolean displayQuality = true;
	private Color bgColor, axisColor;
	private Font basicFont = new Font("Dialog", Font.BOLD, 11);
	/**
	 * Null after a paint with no valid time range, which the mouse handlers check.
	 */
	private FrameGraph frameGraph;
	private NumericAxis yAxis;
	private TimeAxis timeAxis;
	/**
	 * Points in graph-internal coordinates, kept between press and release.
	 */
	private Point dragStart, dragEnd;

	public DDGImage(DDGFrame frame, SourcesList SL, String appName, String appVersion)
	{
		this.frame = frame;
		this.SL = SL;
		versionStr = appName + ", v " + appVersion;
		setDefaultColorScheme();
		setPreferredSize(new Dimension(800, 500));
	}

	public void setPrinterColorScheme()
	{
		bgColor = Color.white;
		axisColor = Color.black;
	}

	public void setDefaultColorScheme()
	{
		bgColor = Color.black;
		axisColor = Color.white;
	}

	/** Back to the screen, in the printer colours when they are chosen. */
	public void setScreenPaint()
	{
		screenPaint = true;
		if (printerColorScheme) setPrinterColorScheme();
		else setDefaultColorScheme();
		repaint();
	}

	public boolean getDisplayQuality()
	{
		return displayQuality;
	}

	public void setDisplayQuality(boolean value)
	{
		displayQuality = value;
	}

	public void setThreshold(int threshold)
	{
		this.threshold = threshold;
	}

	protected void paintComponent(Graphics master)
	{
		// A copy, so the rendering hints and colours set here stay off the caller's Graphics; it
		// is disposed on both exits.
		Graphics g = master.create();
		if (displayQuality)
		{
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		Dimension size = getSize();
		g.setColor(bgColor);
		g.fillRect(0, 0, size.width, size.height);
		// Only a range where the end is strictly after the start is drawn.
		if (startTime == null || endTime == null || !(endTime.getTimeInMinutes() > startTime.getTimeInMinutes()))
		{
			frameGraph = null;
			g.dispose();
			return;
		}
		GraphBase gb = new GraphBase(g, size, bgColor, axisColor);
		frameGraph = new FrameGraph(gb, 0, 0, MARGIN + TOP_MARGIN, MARGIN, MARGIN, MARGIN + LEGEND_WIDTH);
		frameGraph.setQuality(displayQuality);
		if (presentation == 1)
			yAxis = new LinearAxis(frameGraph, 1, minDistance, maxDistance, "Distance [km]");
		else
			yAxis = new LinearAxis(frameGraph, 1, minAngle, maxAngle, "Angle [degree]");
		timeAxis = new TimeAxis(frameGraph, 0, startTime, endTime);
		frameGraph.setAllStuff();
		frameGraph.draw();
		if (directogram != null) drawEchoes();
		drawLegend(g, size);
		g.setFont(basicFont);
		g.setColor(axisColor);
		g.drawString(frame.getTitle() + ", " + versionStr, 2, g.getFontMetrics().getAscent());
		g.dispose();
	}

	private void drawEchoes()
	{
		Color prevColor = frameGraph.getForeground();
		// Only records that both the sources list and the directogram hold are drawn.
		int records = Math.min(SL.totalRecords(), directogram.good.length);
		for (int i = 0; i < records; i++)
		{
			if (!directogram.good[i]) continue;
			double time1 = SL.getTimeInMinutesForRecord(i);
			// The last record has no successor, so its bar is fillInterval wide.
			double time2 = (i + 1 < records) ? SL.getTimeInMinutesForRecord(i + 1) : time1 + fillInterval;
			if (time2 - time1 > fillInterval) time2 = time1 + fillInterval;
			// Unrestricted offsets may fall outside the plot for times outside startTime..endTime.
			int x1 = timeAxis.timeToUnrestrictedOffset(time1);
			int x2 = timeAxis.timeToUnrestrictedOffset(time2);
			drawSide(i, -1, directogram.westCount[i], directogram.wDistances[i], directogram.wAmplitude[i], directogram.wDirection[i], x1, x2);
			drawSide(i, 1, directogram.eastCount[i], directogram.eDistances[i], directogram.eAmplitude[i], directogram.eDirection[i], x1, x2);
		}
		frameGraph.setForeground(prevColor);
	}

	private void drawSide(int record, int sign, int count, int[] distances, int[] amplitudes, byte[] directions,
		int x1, int x2)
	{
		for (int k = 0; k < count; k++)
		{
			if (amplitudes[k] < threshold) continue;
			if (!isDirectionShown(directions[k])) continue;
			// The stored sign is dropped and the side's sign applied, so west is always negative.
			// On the angle scale, distance 100 over height 100 gives 45, or -45 on the west side.
			double value = sign * Math.abs(distances[k]);
			if (presentation != 1)
				value = Math.toDegrees(Math.atan2(value, directogram.minHeightArray[record]));
			int y = yAxis.valueToUnrestrictedOffset(value);
			// Threshold 20 and amplitude 70 give (70-20)/(120-20) = 0.5.
			frameGraph.setForeground(COLOR_SCALE.getColor((double)(amplitudes[k] - threshold) / (MAX_AMPLITUDE - threshold)));
			// At least one pixel wide, so records closer than a pixel still show.
			frameGraph.fillRect(x1, y, Math.max(1, x2 - x1), 2);
		}
	}

	/** Directions 1..6 are west, 7..12 east, each shown while its button in the frame is down. */
	private boolean isDirectionShown(int direction)
	{
		// Built on each call, so every echo reads the buttons' current state.
		JToggleButton[] buttons = {frame.tbDir1, frame.tbDir2, frame.tbDir3, frame.tbDir4, frame.tbDir5, frame.tbDir6,
			frame.tbDir7, frame.tbDir8, frame.tbDir9, frame.tbDir10, frame.tbDir11, frame.tbDir12};
		// Directions outside 1..12 are never shown.
		return direction >= 1 && direction <= buttons.length && buttons[direction - 1].isSelected();
	}

	private void drawLegend(Graphics g, Dimension size)
	{
		int x = size.width - MARGIN - LEGEND_WIDTH + 8;
		int top = MARGIN + TOP_MARGIN, bottom = size.height - MARGIN;
		int n = bottom - top;
		for (int i = 0; i < n; i++)
		{
			// The top row gets fraction 1 and the bottom row 0; with n = 1 the single row gets 0,
			// avoiding division by zero.
			g.setColor(COLOR_SCALE.getColor(n > 1 ? (double)(n - 1 - i) / (n - 1) : 0.0));
			g.drawLine(x, top + i, x + 10, top + i);
		}
		g.setFont(basicFont);
		g.setColor(axisColor);
		g.drawString("" + MAX_AMPLITUDE, x, top - 2);
		g.drawString("" + threshold, x, bottom);
	}

	public void mouseMoved(MouseEvent e)
	{
		// The readout needs screen painting and a frameGraph from the last paint.
		if (!screenPaint || frameGraph == null) return;
		Point p = frameGraph.toInternal(e.getPoint());
		Graphics g = getGraphics();
		if (g == null) return;
		// Drawn straight onto the component, outside paintComponent; each move first clears the
		// box so old text goes, and a repaint erases it.
		int boxWidth = 300, boxHeight = 16, boxX = (getWidth() - boxWidth) / 2, boxY = 18;
		g.setColor(bgColor);
		g.fillRect(boxX, boxY, boxWidth + 1, boxHeight + 1);
		// A null point leaves only the cleared box.
		if (p != null)
		{
			TimeScale time = timeAxis.offsetToTime(frameGraph.getOffset(p, 0));
			double value = yAxis.offsetToValue(frameGraph.getOffset(p, 1));
			String str = time.getAsString() + (presentation == 1 ? " Distance: " : " Angle: ") + Math.round(value);
			g.setFont(basicFont);
			g.setColor(axisColor);
			g.drawRect(boxX, boxY, boxWidth, boxHeight);
			g.drawString(str, boxX + 4, boxY + boxHeight - 3);
		}
		g.dispose();
	}

	public void mousePressed(MouseEvent e)
	{
		// A null start, off screen, before a paint or outside the plot, disables this drag.
		dragStart = (frameGraph != null && screenPaint) ? frameGraph.toInternal(e.getPoint()) : null;
		dragEnd = null;
	}

	public void mouseDragged(MouseEvent e)
	{
		if (dragStart == null) return;
		Point p = frameGraph.toInternal(e.getPoint());
		// A point outside the plot keeps the last point inside it.
		if (p != null) dragEnd = p;
	}

	/** A drag over at least two pixels of time zooms into the dragged interval. */
	public void mouseReleased(MouseEvent e)
	{
		if (dragStart != null && dragEnd != null)
		{
			// Axis 0 is the time axis, as timeAxis was built on it.
			int o1 = frameGraph.getOffset(dragStart, 0), o2 = frameGraph.getOffset(dragEnd, 0);
			// Offsets 100 and 101 differ by 1, so a plain click does not zoom.
			if (Math.abs(o2 - o1) >= 2)
			{
				// min and max let a right-to-left drag zoom too.
				TimeScale t1 = timeAxis.offsetToTime(Math.min(o1, o2));
				TimeScale t2 = timeAxis.offsetToTime(Math.max(o1, o2));
				startTime = t1;
				endTime = t2;
				repaint();
			}
		}
		// Cleared so a release without a new press never zooms.
		dragStart = null;
		dragEnd = null;
	}
}
