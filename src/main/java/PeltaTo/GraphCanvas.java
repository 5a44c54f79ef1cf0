/*
 * Plots the selected characteristics against time on a canvas, with a height or amplitude axis on
 * the left and a frequency or Ne axis on the right, plus a colour legend, sunrise and sunset
 * marks, a caption and a readout box that follows the mouse. Every paint rebuilds two overlaid
 * FrameGraph objects with identical margins: frameGraph maps time to height and frameGraphAlt maps
 * time to frequency, so one pixel rectangle serves both. calcStartAndEndJ then fixes the sample
 * window that drawCurves walks. Callers must fill times, selectedValues and vListOfSelected before
 * painting, and mouse readouts use the graphs built by the latest paint.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.CONST;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.AbstractCanvas;
import General.ExtMath;
import General.FC;
import General.GraphConstants;
import General.GroundSolar;
import General.TimeScale;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.LogarithmicAxis;
import Graph.NumericAxis;
import Graph.TimeAxis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Vector;

public class GraphCanvas extends AbstractCanvas implements GraphConstants{
	
	// SIZES
	private static final int GRAPHIC_REGION_UPPER_MARGIN = 6;
	private static final int GRAPHIC_REGION_LEFT_MARGIN = 6;
	private static final int GRAPHIC_REGION_BOTTOM_MARGIN = 6;
	private static final int GRAPHIC_REGION_RIGHT_MARGIN = 6;
	/**
	 * Added to the upper margin of both frame graphs, so the plot starts at 6 + 40 = 46 pixels;
	 * the readout box and caption sit in that band, and legendOffsetY uses the same 46.
	 */
	private static final int TOP_MARGIN = 40;
	//Units
	private static final double HEIGHT_FOR_SUN_CALCULATION = 300.0;// [km]
	/**
	 * The sunrise mark fills circles of 11, 9, 7, 5, 3 and 1, and the sunset mark fills one circle
	 * of this size.
	 */
	private static final int SUN_DIAMETER = 11;



	// COLORS
	public Color bgColor;
	public Color axisColor;
	public Color legendTextColor;
	// CHARACTERISTICS
	public Vector<Integer> vListOfSelected;
	/**
	 * Indexed by sample j; calcStartAndEndJ searches it as if it were in ascending time order.
	 */
	public TimeScale [] times;
	/**
	 * Row i holds the samples of the characteristic at position i of vListOfSelected, with column
	 * j matching times[j].
	 */
	public double[][] selectedValues;
	protected TXToutFrame frame;
	protected SourcesList SL;
	/**
	 * Endpoints of the current segment in drawCurves, carried from one step to the next so each
	 * segment starts where the last valid one ended.
	 */
	protected int x1,x2,y1,y2;   
	/**
	 * Inclusive sample window set by calcStartAndEndJ; -1 means no sample was found on that side.
	 */
	protected int startJ, endJ;
	/**
	 * Set in calcStartAndEndJ, which runs during setAllStuffBeforePaint, so drawSunMarks must run
	 * after it.
	 */
	private TimeScale startUT = null;
	private TimeScale endUT = null;
	protected FontMetrics fm;
	protected int line_height;
	protected int legendWidth;
	protected int legendOffsetX;
	protected int legendOffsetY;
	protected GraphBase gb;
	protected boolean useFreqAxis = true;
	
	protected FrameGraph frameGraph;
	protected NumericAxis heightAxis;
	protected TimeAxis timeAxis;
	private FrameGraph frameGraphAlt;
	private NumericAxis freqAxis;
	private TimeAxis timeAxisAlt;
	/**
	 * Drawn at the right end of the time axis, while freqAxis holds the same range anchored at the
	 * left and only serves frameGraphAlt's value mapping.
	 */
	private NumericAxis freqAxisToShow;
	private boolean displayQuality = true;
	private Dimension graphSize;
	private Dimension printSize;
	// box showing the values under the mouse pointer
	private int showBoxWidth;
	private int showBoxHeight;
	private int showBoxOffsetX;
	private int showBoxOffsetY;
	private Font basicFont;
	protected boolean screenPaint = true;
	

	public GraphCanvas(TXToutFrame frame, SourcesList SL){
		super();
		this.frame = frame;
		this.SL = SL;
		setDefaultColorScheme();
		basicFont = new Font("Dialog", Font.BOLD, 11);
		setFont(new Font("Dialog", Font.BOLD, 13));
		fm = getFontMetrics(getFont());
		line_height = fm.getHeight() - 3;
		legendWidth = fm.stringWidth("wwwwwwwww"); 
		
		// Width taken from a template of the widest readout, so the box can be sized before any
		// value is known.
		showBoxWidth = fm.stringWidth("YYYY.MM.DD HH:MM:SS Freq:000.0 Height:00000.0");

		showBoxOffsetY = 2; 
		showBoxHeight = line_height;
		
		// Matches the plot top: 6 for the upper margin plus 40 for the top margin.
		legendOffsetY = 46; 
		setDisplayQuality(true);
	}
	
	
	@Override
	public void setPrinterColorScheme(){
		bgColor = Color.white;
		axisColor = Color.black;
		legendTextColor = Color.white;
	}
	@Override
	public void setDefaultColorScheme(){
		// on screen
		bgColor = Color.black;
		axisColor = Color.white;
		legendTextColor = Color.black;
	}
	
	@Override
	public void setScreenPaint(){
		screenPaint = true;
		// On screen the printer scheme is still used when the menu checkbox is ticked.
		if(frame.miCkbPrinterColor.isSelected())	setPrinterColorScheme();
		else setDefaultColorScheme();		
		repaint();
	}
	
	@Override
	public void setPrintPaint(){
		screenPaint = false;
		// No repaint here; the caller paints after switching to the print state.
		if(usePrinterColorSchemeForPrint) setPrinterColorScheme();
	}
	

	public void setPrintDimension(Dimension dimension){
		printSize = dimension;
	}
	
	public boolean getDisplayQuality(){
		return displayQuality;
	}
	/**
	 * Pushed into graphs that already exist; graphs built later get the same flag in
	 * setAllStuffBeforePaint.
	 */
	public void setDisplayQuality(boolean value){
		displayQuality = value;
		if(frameGraph != null){
			frameGraph.setQuality(value);
		}
		if(frameGraphAlt != null){
			frameGraphAlt.setQuality(value);
		}
	}

	/**
	 * Draws straight onto getGraphics() outside paintComponent, and is skipped while in print
	 * mode. Outside the plot, the box is erased by filling it with the background colour.
	 */
	protected void mouseMoved(MouseEvent e) {
		if(!screenPaint) return;
		Point p = e.getPoint();
		Graphics g = getGraphics();
		if(frameGraph.contains(p))
			instantValueDisplay(g, p);
		else{
			g.setColor(bgColor);
			g.fillRect(showBoxOffsetX, showBoxOffsetY, showBoxWidth + 1, showBoxHeight + 1);
		}
	}
	
	protected void instantValueDisplay(Graphics g, Point p){
		// toInternal gives null for points it cannot map, and then no readout is drawn.
		p = frameGraph.toInternal(p);
		if(p == null)
			return;
		TimeScale timeScale = pickTimeAtPoint(p);
		double height = pickHeightAtPoint(p);
		String str = timeScale.getAsString();
		double frequency = pickFrequencyAtPoint(p);
		str += frequencyString(frequency);
		str += heightString(height);
		int strWidth = fm.stringWidth(str);
		int strOffsetX = showBoxOffsetX + (showBoxWidth - strWidth) / 2;
		// Baseline sits 3 pixels above the box bottom: 2 - 3 + (line_height + 1).
		int strOffsetY = showBoxOffsetY - 3 + (showBoxHeight + 1);
		g.setColor(bgColor); 
		g.fillRect(showBoxOffsetX, showBoxOffsetY, showBoxWidth + 1, showBoxHeight + 1);
		g.setColor(axisColor); 
		g.drawRect(showBoxOffsetX, showBoxOffsetY, showBoxWidth, showBoxHeight);
		g.drawString(str, strOffsetX, strOffsetY);
	}
	
	protected TimeScale pickTimeAtPoint(Point p){
		return ((TimeAxis) frameGraph.getXAxis()).offsetToTime(frameGraph.getOffset(p, 0));
	}
	
	protected double pickHeightAtPoint(Point p){
		return frameGraph.getYAxis().offsetToValue(frameGraph.getOffset(p, 1));
	}
	
	/**
	 * Uses frameGraphAlt's axis on the same pixel row; this works because both frame graphs share
	 * margins.
	 */
	protected double pickFrequencyAtPoint(Point p){		
		return frameGraphAlt.getYAxis().offsetToValue(frameGraphAlt.getOffset(p, 1));
	}

	@Override
	public Graphics getGraphics() {
	    Graphics g = super.getGraphics();	    
	    // *** related to antialiasing ***
	    setQualityRendering(g);	    
		return g;
	}
	//related to antialiasing
	protected void setQualityRendering(Graphics g){
	    if(g != null){
	    	Graphics2D g2D = (Graphics2D)g;
	    	g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	    	g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	    }	
	}
	
	@Override
	protected void paintComponent(Graphics gMaster) {
		// Works on a copy so the hints and colours set here do not leak back to the caller; the
		// copy is disposed at the end.
		Graphics g = gMaster.create();
		
		if(displayQuality) setQualityRendering(g);
		// Must come first, because it builds frameGraph, the axes and the sample window that the
		// later calls use.
		setAllStuffBeforePaint(g);
		frameGraph.draw();
		freqAxisToShow.draw();
		drawLegend(g);
		drawSunMarks();
		if(vListOfSelected != null && vListOfSelected.size() > 0){
			drawCurves(g);
			drawVersions(g);
		}

		
		g.dispose();
	}
	
	/**
	 * Rows stack downward from legendOffsetY, each line_height + 1 apart; with a line_height of
	 * 13, row 2 starts at 46 + 2 * 14 = 74.
	 */
	protected void drawLegend(Graphics g){
		for(int i = 0; i < vListOfSelected.size(); i++){
			int y = legendOffsetY + i * (line_height + 1);
			g.setColor(frame.mf.getCharacteristicColor(getRowIndex(i)));
			g.fillRect(legendOffsetX, y, legendWidth, line_height);
			g.setColor(legendTextColor);		
			String tmpStr = CH.NAME[vListOfSelected.get(i).intValue()];
			tmpStr = FC.padRight(tmpStr, 8);
			g.drawString(tmpStr, legendOffsetX + 1, y - 3 + (line_height + 1));
		}
	}

	protected String frequencyString(double frequency){
		String strFreq = !frame.getUseN() ? " Freq: " : " Ne: ";
		// A frequency exactly equal to this value is printed as NONE instead of being formatted.
		if(frequency != -9.99999999E08)
			strFreq += frame.freq2String(frequency);		
		else
			strFreq += "NONE";
		return strFreq;
	}
	
	protected String heightString(double height){
		String scaleName = "";
		// Uses the same test as the axis name in setAllStuffBeforePaint, so the readout label
		// matches the axis.
		if(frame.btnProfileSelected == 2) //amplitude profile
			scaleName = "Amplitude";
		else 
			scaleName = "Height";
		return " " + scaleName + ":" + frame.height2String(height);
	}
	
	// initiates or configures all graph parametres and items shown on graph
	protected void setAllStuffBeforePaint(Graphics g){
		int widthForFreqAxis=0;
		// For printing, a copy of printSize is shrunk by an eighth in each direction, e.g. 800 x
		// 600 becomes 700 x 525, and printSize itself stays unchanged.
		if(screenPaint)	graphSize = getSize();
		else{			
			graphSize = new Dimension(printSize);
			int shiftW= graphSize.width/8;
			int shiftH= graphSize.height/8;
			graphSize.width= graphSize.width - shiftW;
			graphSize.height= graphSize.height - shiftH;			
		}
	
		legendOffsetX = graphSize.width - GRAPHIC_REGION_RIGHT_MARGIN - legendWidth;
		showBoxOffsetX = (graphSize.width - showBoxWidth) / 2;
		if(useFreqAxis){
			// Reserves room for the right-hand axis labels, measured on "99999999" in Ne mode or
			// on "999" for MHz.
			widthForFreqAxis = GRAPHIC_REGION_RIGHT_MARGIN + 
					fm.stringWidth(frame.getUseN() ? "99999999" : "999");
		}

		gb = new GraphBase(g, graphSize, bgColor, axisColor);
		
		g.setColor(bgColor);
		g.fillRect(0, 0, graphSize.width, graphSize.height);
		calcStartAndEndJ();
		
		g.setColor(axisColor);
		int orientation = 0; // HORIZONTAL
		// The right margin covers the frequency labels, a margin, the legend and a further margin,
		// so the legend sits to the right of the frequency axis.
		frameGraph = new FrameGraph(gb, 0, orientation, GRAPHIC_REGION_UPPER_MARGIN+TOP_MARGIN, GRAPHIC_REGION_LEFT_MARGIN, GRAPHIC_REGION_BOTTOM_MARGIN, widthForFreqAxis + GRAPHIC_REGION_RIGHT_MARGIN + legendWidth + GRAPHIC_REGION_RIGHT_MARGIN);
		frameGraph.setQuality(displayQuality);
		String axisName = "";
		if(frame.btnProfileSelected == 2) //amplitude profile
			axisName = "Amplitude [db]";
		else 
			axisName = "Height [km]";
		heightAxis = new LinearAxis(frameGraph, 1, frame.minHeight, frame.maxHeight, axisName);
		heightAxis.setLabelLocation(3);
		heightAxis.setLabelOrientation(3);
		heightAxis.setLabelAlignment(1);
		heightAxis.setLabelFont(getFont());
		heightAxis.setMinDecimalsToDisplay(1);
		timeAxis = new TimeAxis(frameGraph, 0, frame.dateRangePanel.getStart(), frame.dateRangePanel.getEnd());
		if(bgColor == Color.white ) timeAxis.setHighlightAnnot(Color.blue);
		else timeAxis.setHighlightAnnot(Color.cyan);
		frameGraph.setAllStuff();
		frameGraph.setGridsVisible(false);
		// alternative frequency scale
		int len = frameGraph.getXAxis().getLength();
		// Placed at the far end of the x axis and spanning the full height of the y axis, which
		// makes it the visible right-hand scale.
		if(useFreqAxis){
			if(!frame.getUseN()){
				freqAxisToShow = new LinearAxis(gb, frame.minFreq, frame.maxFreq, 1, 0, "Frequency [MHz]",frameGraph.getXAxis().getX(len), 
						frameGraph.getXAxis().getY(len), frameGraph.getYAxis().getLength());
			}else
				freqAxisToShow = new LogarithmicAxis(gb, frame.minFreq, frame.maxFreq, 1, 0, "Ne [m**3]",frameGraph.getXAxis().getX(len), 
						frameGraph.getXAxis().getY(len), frameGraph.getYAxis().getLength());
			if(!frame.getUseN())freqAxisToShow.setMinDecimalsToDisplay(1);
			else freqAxisToShow.setScientificValuesFlag();
			freqAxisToShow.setLabelLocation(3);
			freqAxisToShow.setLabelOrientation(3);
			freqAxisToShow.setLabelAlignment(1);
			freqAxisToShow.setLabelFont(getFont());	
		}
		
		// Uses the same margins as frameGraph, so both graphs cover the same rectangle. It is not
		// drawn in paintComponent; it only maps frequencies and draws curves.
		frameGraphAlt = new FrameGraph(gb, 0, orientation, GRAPHIC_REGION_UPPER_MARGIN+TOP_MARGIN, GRAPHIC_REGION_LEFT_MARGIN, GRAPHIC_REGION_BOTTOM_MARGIN, widthForFreqAxis + GRAPHIC_REGION_RIGHT_MARGIN + legendWidth + GRAPHIC_REGION_RIGHT_MARGIN);
		frameGraphAlt.setQuality(displayQuality);
		
		if(!frame.getUseN()){
			freqAxis = new LinearAxis(gb, frame.minFreq, frame.maxFreq, 1, 1, "Frequency [MHz]",frameGraph.getXAxis().getX(0), 
					frameGraph.getXAxis().getY(0), frameGraph.getYAxis().getLength());
		}else
			freqAxis = new LogarithmicAxis(gb, frame.minFreq, frame.maxFreq, 1, 1, "Ne [m**3]",frameGraph.getXAxis().getX(0), 
					frameGraph.getXAxis().getY(0), frameGraph.getYAxis().getLength());

		timeAxisAlt = new TimeAxis(gb, frame.dateRangePanel.getStart(), frame.dateRangePanel.getEnd(), 0, 0, "",frameGraph.getXAxis().getX(0), 
				frameGraph.getXAxis().getY(0), frameGraph.getXAxis().getLength());

		if(bgColor == Color.white ) timeAxisAlt.setHighlightAnnot(Color.blue);
		else timeAxisAlt.setHighlightAnnot(Color.cyan);
		
		frameGraphAlt.setAdjust(false);
		frameGraphAlt.setXAxis(timeAxisAlt, true);
		frameGraphAlt.setYAxis(freqAxis, true);
		
		frameGraphAlt.setAllStuff();
	}
	
	
	public void mouseClicked(MouseEvent e) {
		if(!screenPaint) return;
	}
	
	/**
	 * Widens the window by one sample on each side when no sample falls exactly on a boundary.
	 * Example: times 0, 15, 30, 45 and range 10 to 40 give startJ 0 and endJ 3. If every sample is
	 * before the start, startJ stays -1 and drawCurves draws nothing.
	 */
	protected void calcStartAndEndJ(){
		double startTime = frame.dateRangePanel.getStart().getTimeInMinutes();
		double endTime = frame.dateRangePanel.getEnd().getTimeInMinutes();
		
		double time;
		startUT = frame.dateRangePanel.getStart();
		endUT = frame.dateRangePanel.getEnd();
		startJ=-1; endJ=-1;
		for (int i=0; i<times.length;i++){
			time = times[i].getTimeInMinutes();
			if(time >= startTime){
				if(time == startTime)	startJ = i;
				else {
					startJ = Math.max(i-1, 0);
				}
				break;
			}
		}
		for (int i= times.length-1; i>=0;i--){
			time = times[i].getTimeInMinutes();
			if(time <= endTime){
				if(time == endTime) endJ = i;
				else {
					endJ = Math.min(i+1, times.length-1);
				}
				break;
			}
		}					
	}

	protected void drawCurves(Graphics g){
		double sY = 0.0, time1 = 0.0, eY, time2; 	
		// drawCurves reads index j + 1 up to endJ, so it needs at least two samples in the window.
		if (startJ == endJ || startJ < 0) // zero time interval or no sample in range
			return;
		for(int i=0, numPar; i < vListOfSelected.size(); i++){
			
			numPar=vListOfSelected.get(i).intValue();
			boolean firstPoint = true;
			FrameGraph frameGraph;
			NumericAxis yAxis;
			// Curves with units 2 or index 38 use the height axis; all others go on the frequency
			// frame. Both use timeAxis for x.
			if(CH.UNITS[numPar] != 2 && numPar != 38){
				frameGraph = frameGraphAlt;
				yAxis = freqAxis;
			}else{
				frameGraph = this.frameGraph;
				yAxis = heightAxis;
			}
			
			Color prevColor = frameGraph.getForeground();
			frameGraph.setForeground(frame.mf.getCharacteristicColor(getRowIndex(i)));
			for (int j=startJ; j < endJ; j++){
				
				if(firstPoint) {
					// A missing first value makes the loop try the next sample as the start point;
					// values at or above Scalings.no_value(numPar) count as missing.
					sY = selectedValues[i][j];

					if(sY >= Scalings.no_value(numPar))
						continue;

					if(frame.getUseN()) sY = CONST.freq2Concentration(sY); // if value into Ne               
					time1 = times[j].getTimeInMinutes();
					// Unrestricted offsets give coordinates even for the boundary samples added
					// outside the date range.
					x1 = timeAxis.timeToUnrestrictedOffset(time1);
					y1 = yAxis.valueToUnrestrictedOffset(sY);
					
					frameGraph.drawCircle(x1, y1, 2);
					firstPoint = false;
				}
				eY = selectedValues[i][j+1];
				// A missing value keeps the last valid point, so the next valid point joins it
				// unless the gap rule below applies.
				if(eY >= Scalings.no_value(numPar))
					continue;
				
				if(frame.getUseN()) eY = CONST.freq2Concentration(eY); // if value into Ne	
				time2 = times[j+1].getTimeInMinutes();
				x2 = timeAxis.timeToUnrestrictedOffset(time2);
				y2 = yAxis.valueToUnrestrictedOffset(eY);
				frameGraph.drawCircle(x2, y2, 2);

				// no connecting line across gaps longer than the fill interval
				if((time2 - time1 > frame.fillInterval)){
					sY=eY; time1=time2; x1=x2; y1=y2;
					continue;
				}
				frameGraph.drawLine(x1, y1, x2, y2);
				sY=eY; time1=time2; x1=x2; y1=y2;
			}
			// The foreground is restored after each curve, because both frame graphs outlive this
			// call.
			frameGraph.setForeground(prevColor);
		}
	}
	protected int getRowIndex(int index){
		return frame.mf.getRowIndex(vListOfSelected.get(index).intValue());
	}

	void drawVersions(Graphics g) {
		g.setFont(basicFont);
		g.setColor(axisColor);
		String tmpStr = frame.getTitle() + ", ";
		
		// Uses the station's ursi code when it is non-empty and otherwise its name; a model name
		// is added only when the model code is not -1.
		if(SL.SC.DP.station.getLoc().ursi != null && SL.SC.DP.station.getLoc().ursi.length() > 0)
			tmpStr = tmpStr + SL.SC.DP.station.getLoc().ursi + ", ";
		else tmpStr = tmpStr + SL.SC.DP.station.getLoc().name + ", ";
					
		if(SL.SC.DP.station.getSys().getModelCode() != -1) 
			tmpStr = tmpStr + SL.SC.DP.station.getSys().getModelName() + ", ";
		tmpStr = tmpStr + "PeltaTo, v 3.5.2b8";		
		// The baseline is set to the ascent so the caption fits fully inside the top band.
		g.drawString(tmpStr, 2, getFontMetrics(basicFont).getAscent());
	}
	
	
	/**
	 * Steps one day at a time from startUT, and the last step is clamped to endUT. For each day it
	 * draws a polar strip or the sunrise and sunset marks. Events before startUT are skipped, and
	 * the loop stops at the first event after endUT or after processing endUT.
	 */
	private void drawSunMarks() {
		GroundSolar gs = null;
		// A fresh TimeScale, so the daily add does not change startUT. Once time is set to endUT,
		// the equals check breaks before add can run on it.
		TimeScale time = new TimeScale(startUT.getTimeInMinutes());
		
		TimeScale sunrise = null;
		TimeScale sunset = null;
		
		while(true){
			if(time.after(endUT))	time = endUT;
			gs = new GroundSolar( SL.SC.DP.station.getLatitude(), SL.SC.DP.station.getLongitude(), HEIGHT_FOR_SUN_CALCULATION, time);			
			
			if(gs.isAlwaysAbove()){
				drawSunAlwaysAboveHorizon(time);
			}else if(gs.isAlwaysBelow()){
				drawSunAlwaysBelowHorizon(time);
			}else{
				sunrise = gs.getSunriseTimeUT();
				if(sunrise.before(startUT)){					
				}else{
					if(endUT.before(sunrise))
						break;
					drawSunriseMark(sunrise);
				}
				sunset = gs.getSunsetTimeUT();
				if(sunset.before(startUT)){					
				}else{
					if(endUT.before(sunset))
						break;
					drawSunsetMark(sunset);
				}
			}
			if(time.equals(endUT))
				break;
			time.add(Calendar.DATE, 1);
		}
		
	}
	
	private void drawSunriseMark(TimeScale timeUT){
		// x,y: center of the sun on map coordinates  (not on the graphic window coordinates)
		TimeScale time = null;
		time = timeUT;
		int x = timeAxis.timeToOffset(time.getTimeInMinutes()); //time
		int y = 0;
		
		//SUN drawing
		// draws half yellow and half red sun
		Color prevColor = frameGraph.getForeground();
		
		Color[] colors = {Color.yellow, Color.red};
		int colorInd = 0;
		// Alternates colours from the outside in: red at 11, yellow at 9 and so on down to yellow
		// at 1, leaving colorInd at 0.
		for(int i=SUN_DIAMETER; i >=1; i -=2){
			colorInd = (colorInd + 1) % 2;
			
			frameGraph.setForeground(colors[colorInd]);
			frameGraph.fillCircleED(x, y, i);
		}
		
		
		// draws rays between red and yellow color of the sun
		for (int i=0; i<=180; i += 30){
			int x1 = x + (int)(6.0 * Math.cos(ExtMath.toRadian(i)));
			int y1 = y + (int)(6.0 * Math.sin(ExtMath.toRadian(i)));
			int x2 = x + (int)(11.0 * Math.cos(ExtMath.toRadian(i)));
			int y2 = y + (int)(11.0 * Math.sin(ExtMath.toRadian(i)));			
			colorInd = (colorInd + 1) % 2;
			frameGraph.setForeground(colors[colorInd]);
			frameGraph.drawSparseLine(x1, y1, x2, y2, colors[ (colorInd+1) % 2]);
		}
		
		frameGraph.setForeground(prevColor);
	}
	
	private void drawSunsetMark(TimeScale timeUT){
		// x,y: center of the sun on map coordinates  (not on the graphic window coordinates)
		TimeScale time = null;
		time = timeUT;
		int x = timeAxis.timeToOffset(time.getTimeInMinutes()); //time
		int y = 0;
		
		//SUN drawing
		// here draws only half red sun
		Color prevColor = frameGraph.getForeground();
		frameGraph.setForeground(Color.red);
		frameGraph.fillCircleED(x, y, SUN_DIAMETER);
		frameGraph.setForeground(prevColor);
	}



	private void drawSunAlwaysAboveHorizon(TimeScale time){
		drawNoSunrise(time, Color.red);
	}
	
	private void drawSunAlwaysBelowHorizon(TimeScale time){
		drawNoSunrise(time, Color.blue);
	}
	
	/**
	 * Clamps the day to the range from startUT to endUT and fills it column by column from y 0 to
	 * 5: red when the sun stays up all day, blue when it stays down.
	 */
	private void drawNoSunrise(TimeScale time, Color color){
		TimeScale start = time.startOfDay();
		TimeScale end = time.endOfDay();
		if(start.before(startUT))	start = startUT;
		if(endUT.before(end))	end = endUT;
		
		int x1 = timeAxis.timeToOffset(start.getTimeInMinutes()); //time
		int x2 = timeAxis.timeToOffset(end.getTimeInMinutes()); //time
		int y = 0;
		
		//DRAWING
		// *** draws complete colored strip ***
		Color prevColor = frameGraph.getForeground();
		for(int i=x1; i <= x2; i++){
			frameGraph.setForeground(color);
			frameGraph.drawLine(i, y, i, y+5);
		}		
		frameGraph.setForeground(prevColor);
	}
	
	
	
}
