/*
 * Renders one DFT entry as a Doppler image: each subcase holds per-antenna Doppler amplitude and
 * phase spectra, and subcases are grouped into CITs. Presentation 0 is block mode, with an
 * amplitude and a phase plot per antenna side by side; presentation 1 is a waterfall of
 * consecutive subcases (ranges) for one antenna. setEntryToDraw loads the entry and copies its
 * header counts into shared fields, and setSubcase selects the CIT, subcase and polarization that
 * every drawing method then fetches through getSubcase. paintComponent refreshes metrics and
 * sizes, calls prepareForPaint, then drawIt, which goes through drawDopplers to the per-antenna
 * plotters; layoutPlots builds the FrameGraph arrays and rebuilds them only when geometry or scale
 * changes. Mouse movement draws an XOR crosshair across the frames and an instant-values box.
 */
package CyvaVo;

import General.DirOfArrivalCalc;
import General.ExtMath;
import General.FC;
import General.GraphConstants;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.TimeScale;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.NumericAxis;

import IxreDor.Display.AbstractDopplerImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public class DFTImage extends AbstractDopplerImage {

	/**
	 * Slot indices shared by Info_Lines (label and format pair) and infoValues; getFreqMin and
	 * getFreqMax read slots 0 and 1 directly, so those two indices must stay as they are.
	 */
	private static final int INFO_MIN_FREQ = 0;
	private static final int INFO_MAX_FREQ = 1;
	private static final int INFO_MIN_HEIGHT = 2;
	private static final int INFO_MAX_HEIGHT = 3;
	private static final int INFO_DOPPLER_RES = 4;
	private static final int INFO_CIT = 5;
	
	private DFTEntry entry;
	private DFTEntryData entryData;
	private DFTEntryHeader header;

	private int qtyOfCITs;		// number of CITs
	private int sizeOfCIT;		// size of one CIT in number of subcases

	/**
	 * Zero-based CIT index; the header shows it as cit+1.
	 */
	private int cit;
	private int subcaseInCIT;		// 0-based number of subcase in CIT
	/**
	 * Polarization index passed to every getSubcase call, including the scan in
	 * calcAggregateValues.
	 */
	private int polarization = 0;

	/**
	 * Set by setSubcase and cleared by setEntryToDraw; while false, isNullData reports no data
	 * even if an entry is loaded, so nothing is drawn until a subcase has been chosen.
	 */
	private boolean subcaseSet;
	
	// Aggregate values

	private transient double minFreq;
	private transient double maxFreq;
	private transient double minHeight;
	private transient double maxHeight;
	/**
	 * Rebuilt on each waterfall paint by drawDopplers. Row k holds the chosen antenna's spectrum
	 * for subcase subcaseInCIT+k, already converted with getAmp. Rows past the end of the CIT stay
	 * zero.
	 */
	private transient double ampForHeights[][];	// [subcases][dopplers]

	/**
	 * Options must be assigned before initControl and the font and box sizing, because those read
	 * options and the control fields set there. setPaintMode(0) runs before the boxes exist, so
	 * that call only sizes the graph.
	 */
	public DFTImage(DFTOptions options) {

		this.options = options;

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

		setPaintMode(0);

		// drawIt casts boxes[2] to UpperBox when it repaints only the time, so slot 2 must hold an
		// UpperBox; slots 0 and 3 stay null and are skipped.
		boxes[2] = new AbstractDopplerImage.UpperBox();
		boxes[1] = new AbstractDopplerImage.RightBox();
	}

	/**
	 * Fields are set before super.initControl, so the superclass sees the DFT units, the 96 dB
	 * ceiling and the six info lines; infoValues is sized to match Info_Lines.
	 */
	protected void initControl() {
		dataInLinearScale = false;
		ampPhStoredAsPairs = false;
		maxValue_dB = 96;
		useMilliseconds = false;
		Freq_Human_Units = U_kHz.get();
		Max_Str_Freq_Width = 5;
		Dist_Human_Units = U_km.get();
		Minimal_Distance_In_Human_Units = 1.0;
		Minimal_Distance_In_Human_Units_Str = "1";
		Number_Of_Decimals_For_Distance = 0;
		Max_Str_Dist_Width = 4;
		Polarization_Enabled = true;
		Autogain_Technique_Enabled = true;
		Direction_Calculator_Enabled = true;

		Info_Lines = new String[6][2];

		Info_Lines[INFO_MIN_FREQ] = new String[]{"Min Freq, kHz", "F7.1"};
		Info_Lines[INFO_MAX_FREQ] = new String[]{"Max Freq, kHz", "F7.1"};
		Info_Lines[INFO_MIN_HEIGHT] = new String[]{"Min Height,km", "I4"};
		Info_Lines[INFO_MAX_HEIGHT] = new String[]{"Max Height,km", "I4"};
		Info_Lines[INFO_DOPPLER_RES] = new String[]{"Doppler Res, Hz", "F5.3"};
		Info_Lines[INFO_CIT] = new String[]{"CIT, sec", "F5.2"};
		infoValues = new double[Info_Lines.length];
		super.initControl();
	}
	
	protected boolean isNullData() {
		if (entryData == null || subcaseSet == false)
			return true;
		return false;
	}

	protected TimeScale getStartTime() {
		return entryData.getHeader().getTime();
	}

	protected TimeScale getTimeForHeaderLines() {
		return getStartTime();
	}
	
	/**
	 * Builds a compact parameter string for the header lines: antenna sequencing, phase code, an
	 * integer from ExtMath.log of the Doppler count, pulses per second padded to 3, a '+' or '-'
	 * for frequency search, and one gain character.
	 */
	protected String getDigisondeParamsForHeaderLines() {

		// Gain item is the start gain in 6 dB steps, offset by 8 when autogain is on; e.g.
		// autogain with 12 dB gives 8+2=10, so the substring picks 'A'. The index must stay within
		// 0..15 for the substring call.
		int startGainItem = 
			((header.getAutoGainEnable()) ? 8 : 0)
				+ (int)(header.getStartGain()/6.0);

		return  "" + header.getMultiAntennaSequencing() +
				header.getPhaseCode() + 
				(int)ExtMath.log(header.getNumberOfDopplers(), 2) +
				" " +
				FC.padLeft("" + header.getPulsesPerSecond(), 3) +
				" " +
				(header.getFreqSearchEnable() ? '+' : '-') +
				"0123456789ABCDEF".substring(startGainItem, startGainItem + 1);
	}
	
	/**
	 * Returns null for a missing or empty subcase, so callers in the superclass must handle null.
	 */
	protected double[][] getAmplitudes() {
		DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);
		if (subcase == null || subcase.getEmptyFlag())
			return null;
		return subcase.getAmplitudes();
	}
	
	/**
	 * The waterfall window starts at heightInd and spans desiredNumberOfHeightsForWaterfall rows;
	 * e.g. heightInd 0 with 8 desired gives indexes 0..7 and a count of 8.
	 */
	protected void setHeightIndexes() {
		firstHeightIndForWaterfall = heightInd;
		lastHeightIndForWaterfall = heightInd + desiredNumberOfHeightsForWaterfall - 1;
		numberOfHeightsForWaterfall = (lastHeightIndForWaterfall - firstHeightIndForWaterfall + 1);
	} 

	protected boolean getPresentationQualityEnable() {
		return options.getPresentationQualityEnable();
	}

	public void setParentFrame(Frame frame) {
		this.frame = frame;
	}

	public double getFreqMin() { return infoValues[0]; }
	public double getFreqMax() { return infoValues[1]; }

	/**
	 * Stores the selection even when the subcase is missing. Only a non-empty subcase updates the
	 * direction calculator's frequency, so dirCalc keeps the previous frequency otherwise.
	 * subcaseSet becomes true either way, so isNullSubcase still guards the missing case.
	 */
	public synchronized void setSubcase(
			int cit, int subcaseInCIT, int polarization) {
		
		// No entry is loaded yet, so the selection is ignored and subcaseSet stays false.
		if (entryData == null)
			return;

		this.cit = cit;
		this.subcaseInCIT = subcaseInCIT;
		this.polarization = polarization;

		DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);
		if (subcase != null && !subcase.getEmptyFlag())
			dirCalc.setFreq_kHz(subcase.getFrequency_kHz());

		subcaseSet = true;
	}

	public synchronized void setData(Object object, boolean processingChanged) {
		setEntryToDraw((DFTEntry)object);
	}

	/**
	 * Clears all entry-derived state first, so a null entry or an entry without data leaves the
	 * image in the null-data state that drawIt shows through drawNullEntry. The entry must be a
	 * DFTRecord and its station a Station, or the casts fail.
	 */
	public synchronized void setEntryToDraw(DFTEntry entry) {

		station = null;
		entryData = null;
		header = null;

		numberOfAntennas = -1;
		subcaseSet = false;
		
		this.entry = entry;

		if (entry == null)
			return; 

		entryData = (DFTEntryData)entry.getData();

		station = ((DFTRecord)entry).getStation();
		SystemSpecs sys = null;

		if (entryData != null) {
			header = entryData.getHeader();
			// The system specs are looked up for the entry time, so the antenna coordinates used
			// for direction finding match that measurement.
			sys = ((Station)station).getSys(entryData.getHeader().getTime());

			// A fresh calculator per entry; zenith angles are limited to 45 degrees.
			dirCalc = new DirOfArrivalCalc(sys.getAntGeographicCoords());
			dirCalc.setMaxZenith_deg(45.0);

			numberOfAntennas = entryData.getNumberOfAntennas();
			numberOfPolarizations = header.getNumberOfPolarizations();
			qtyOfCITs = entryData.getQtyOfCITs();
			sizeOfCIT = entryData.getQtyOfSubcasesInCIT();
			numberOfDopplers = header.getNumberOfDopplers();
			numberOfHeights = header.getNumberOfHeightsToOutput();
			lengthOfCIT_s = header.getCalculatedLengthOfCIT();
			dopplerResolution_Hz = header.getDopplerResolution();
			// Half-span of the Doppler axis; e.g. 64 Dopplers at 0.5 Hz give 0.5*64/2 = 16 Hz, so
			// the axes run between +16 and -16 Hz.
			dopplerRange_Hz = dopplerResolution_Hz * numberOfDopplers/2;

			// Every output height is shown in the waterfall window.
			desiredNumberOfHeightsForWaterfall = numberOfHeights;

			setHeightIndexes();
		}
	}

	/**
	 * Leaving play mode drops the offscreen buffer and forces a full redraw, so the next paint
	 * draws straight to the screen again.
	 */
	public void setPlayMode(boolean playMode) { 
		this.playMode = playMode;
		if (!playMode) {
			redrawPlayPicture = true;
			offscreenImage = null;
		}
	}
	
	/**
	 * Accepted modes are 0, 1 and 2. Switching between two non-zero modes, such as 1 to 2, is
	 * refused unless the current mode is -1; switching to or from 0 is always allowed. On success
	 * the graph is resized for the new mode and paintMode is updated. Returns false when the
	 * change is refused.
	 */
	public boolean setPaintMode(int newPaintMode) {
				
		boolean result = true;		
		
		if (newPaintMode != paintMode) { 

			if (paintMode != -1 && 
					(newPaintMode != 0
						&& paintMode != 0)) {			
				System.out.println("can't switch from Image to Print mode and vice versa!");				
				result = false;		
			}
			else {

				if (newPaintMode != 0
						&& newPaintMode != 1
						&& newPaintMode != 2) {
					System.out.println("Unknown paint mode: " + newPaintMode);
					result = false;
				}
				else { 
					setSizeAndPrincipalLayout(newPaintMode);
				}

				if (result) {
					Graphics g = getGraphics();

					// prepareForPaint runs only when the component can give a graphics context and
					// has a positive size; otherwise layout waits for the next paint.
					if (g != null && graphSize.width > 0 && graphSize.height > 0) {
						prepareForPaint();
					}

					paintMode = newPaintMode;
				}
			}
		}
		return result;			 
	}	

	public void setPrintPaint() {
		super.setPrintPaint();
		setPaintMode(1);
	}

	public void setScreenPaint() {
		super.setScreenPaint();
		setPaintMode(0);
	}
	
	protected FrameGraph createFrameGraph(GraphBase gb, int originType, 
			int originOrientation, int topMargin, int leftMargin, int bottomMargin, int rightMargin) {
		return new FrameGraph(gb, originType, originOrientation, topMargin, leftMargin, bottomMargin, rightMargin);
	}
	protected LinearAxis createLinearAxis(FrameGraph frameGraph, int axisIndex, double startValue, double endValue) {
		return new LinearAxis(frameGraph, axisIndex, startValue, endValue);
	}
	
	
	private void setSizeAndPrincipalLayout() {
		setSizeAndPrincipalLayout(paintMode);
	}		
	
	/**
	 * A change in size drops the offscreen image and requests a full play-mode redraw, because the
	 * old buffer no longer matches the graph.
	 */
	private void setSizeAndPrincipalLayout(int paintMode) {

		Dimension newSize = getGraphSize(paintMode);

		if (graphSize == null 
				|| newSize.width != graphSize.width 
				|| newSize.height != graphSize.height) { 	
			// size changed

			redrawPlayPicture = true;
			offscreenImage = null;
		}

		graphSize = newSize;
	}

	/**
	 * Mode 1 uses 95% of the print size, e.g. 1000x800 becomes 950x760; setPrintDimension must be
	 * called first, because copying a null Dimension throws. Modes 0 and 2 use the component size,
	 * and any other mode gives 0x0.
	 */
	private Dimension getGraphSize(int paintMode) {		
		Dimension dim = new Dimension(0, 0);
		
		if (paintMode == 0)
			dim = getSize();
		else if (paintMode == 1) {
			dim = new Dimension(printSize);
			dim.width = (int)(dim.width * 0.95);
			dim.height = (int)(dim.height * 0.95); 
		}
		else if (paintMode == 2) {
			dim = getSize();
		}
		return dim;
	}

	/**
	 * Print mode (1) and mode 2 count as foreign; mouse feedback and crosshair redraws are skipped
	 * in them.
	 */
	public boolean isForeignMode() {		
		if (paintMode == 1 
				|| paintMode == 2)
			return true;
		return false;
	}

	public void setPrintDimension(Dimension dimension) {
		this.printSize = dimension;
	}

	public void setPrinterColorScheme() {
		bgColor = GraphConstants.BG_PRN_COLOR;
		fgColor = GraphConstants.FG_PRN_COLOR;
		altfgColor = new Color(150,0,150);
		new Color(150,150,0);
		instantParamColor = GraphConstants.INSTANT_PARAM_PRN_COLOR;
		interiorAnnotColor = new Color(200,200,0);
	}

	/**
	 * Runs the screen branch of changeColorScheme, then forces the screen colors so the color
	 * fields are set before first use.
	 */
	private void ensureDefaultColorScheme() {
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
		bgColor = GraphConstants.BG_SCR_COLOR;
		fgColor = GraphConstants.FG_SCR_COLOR;
		altfgColor = new Color(200,200,0);
		instantParamColor = GraphConstants.INSTANT_PARAM_SCR_COLOR;
		interiorAnnotColor = new Color(200,200,0);
	}

	// ---------------------------------------------------- mouse process

	private transient boolean prevMousePositionInsideGraph = false;
	/**
	 * Tracks whether the crosshair has been drawn at least once, so mouseMoved switches quality
	 * rendering off and back on only around the first crosshair.
	 */
	private transient boolean crossHairDopplerLineWasDrawn;

	/**
	 * Last pointer position that filled the instant-values box; an unchanged x within the same
	 * frame skips the redraw.
	 */
	private Point prevInstantValuesPosition;
	/**
	 * Frame under the pointer as {kind, index}: kind 0 is an amplitude frame, 1 a phase frame.
	 * Null means no frame, and paintComponent resets it after every paint.
	 */
	private int[] prevWhatFrame;


	/**
	 * Drives the hover feedback. Inside a frame it converts the pointer x to a Doppler value and
	 * updates the instant-values box and the crosshair. On leaving all frames it clears the box,
	 * restores any highlighted waterfall subcase and erases the crosshair.
	 */
	public synchronized void mouseMoved(MouseEvent e)  {

		if (isEmptySubcase())		
			return;
		
		Point mousePosition = e.getPoint();

		Graphics g = getGraphics();		

		// Print and mode 2 images get no hover feedback.
		if (isForeignMode())
			return;

		// After a presentation change the frame arrays may be stale until the next paint clears
		// presentationChanged, so the pointer is ignored until then.
		if (presentationChanged)
			return;
		
		int[] whatFrame;
		
		whatFrame = insideFrameGraph(mousePosition);

		if (whatFrame != null) { // mouse inside frameGraph
			// The first crosshair is drawn with quality rendering off; later it is turned back on
			// and a repaint is requested.
			if (			
					!crossHairDopplerLineWasDrawn	
					&& options.getShowCrossHairDopplerLineEnable() 
					&& options.getPresentationQualityEnable()
			) {
					Util.setQualityRendering(g, false);
			}

			FrameGraph frameGraph;
			if (whatFrame[0] == 0) {
				frameGraph = ampFrameGraph[ whatFrame[1] ];
			}
			else {
				frameGraph = phaseFrameGraph[ whatFrame[1] ];
			}

			// The pointer is mapped into the frame's own coordinates before its x offset becomes a
			// Doppler frequency on that frame's x axis.
			double dopplerHz = frameGraph.getXAxis().offsetToValue(frameGraph.toInternal(mousePosition).x);

			if (options.getShowInstantValuesEnable()) {						
				showInstantValues(g, mousePosition, dopplerHz, whatFrame);
			}				
			
			if (options.getShowCrossHairDopplerLineEnable()) {
				showCrossHairDopplerLine(g, dopplerHz);
			}					

			prevMousePositionInsideGraph = true;
			if (	// go on drawing hairDopplerLine
					!crossHairDopplerLineWasDrawn 
					&& options.getShowCrossHairDopplerLineEnable()
			) {
				crossHairDopplerLineWasDrawn = true;
				if (options.getPresentationQualityEnable()) {
					Util.setQualityRendering(g, true);
					repaint();
				}
			}
		}
		else {	// mouse outside frameGraph
			// Cleanup runs only once per exit from the plots, because the flag is then cleared.
			if (prevMousePositionInsideGraph) {  // end of plot

				if (options.getShowInstantValuesEnable()) { // redraw instant params buffer and press area

					// The box height is limited to the space below its offset, less 3 and 6 pixels
					// of margin, matching the size used in showInstantValues.
					int maxShowBoxHeight = graphSize.height - showBoxOffsetY - 3 - 6;
					int boxHeight = Math.min(showBoxHeight, maxShowBoxHeight);
					if (boxHeight > 0) {
						g.setColor(bgColor);
						g.fillRect(showBoxOffsetX, showBoxOffsetY, 
								showBoxWidth + 1, boxHeight + 1);
					}
					
					// In waterfall mode the hovered subcase was drawn in the alternate color; it
					// is redrawn in the normal color together with its range label.
					if (prevWhatFrame != null && options.getPresentation() == 1) {
						// restore highlighted subcase and its range label
						drawAntennaAmpDopplers(antIndForWaterfall, 
								numberOfAmpFrameGraph - prevWhatFrame[1] - 1, 
								g, fgColor);
						drawOneRangeLabelForWaterFall( 
								numberOfAmpFrameGraph - prevWhatFrame[1] - 1, 
								g, fgColor);
					}
				}

				if (options.getShowCrossHairDopplerLineEnable()) { // erase crosshair line
					eraseCrossHairDopplerLine(g);
				}
				prevMousePositionInsideGraph = false;
			}
			// Forgetting the last position and frame makes the next entry into a frame redraw the
			// box and the highlight.
			prevInstantValuesPosition = null;
			prevWhatFrame = null;
		}

		g.dispose(); 
	}

	/**
	 * Returns {0, i} for amplitude frame i or {1, i} for phase frame i, or null when the point is
	 * in no frame.
	 */
	private int[] insideFrameGraph(Point p) {
		if (options.getPresentation() == 0) {
			for (int i = 0; i < numberOfAmpFrameGraph; i++) {
				if (ampFrameGraph[i].contains(p)) {
					// frameIndex[0] keeps its default 0, which marks an amplitude frame.
					int frameIndex[] = new int[2];
					frameIndex[1] = i;
					return frameIndex;
				}
			}
			for (int i = 0; i < numberOfPhaseFrameGraph; i++) {
				if (phaseFrameGraph[i].contains(p)) {
					return new int[] {1, i};
				}
			}			
			return null;
		}
		// waterfall:
		// false detection of insideness between rectangles
		//  so check smaller indexes
		for (int i = numberOfAmpFrameGraph - 1; i >= 0; i--) {
			// Waterfall frames overlap vertically. Scanning from the last index down and accepting
			// i only when frame i-1 does not also contain the point returns the lowest-index frame
			// of the overlapping run.
			if (ampFrameGraph[i].contains(p) 
				&& (i == 0 || !ampFrameGraph[i-1].contains(p)) ) {
				int frameIndex[] = new int[2];
				frameIndex[1] = i;
				return frameIndex;
			}
		}			
		return null;
	}


	/**
	 * Fills the instant-values box for the Doppler bin under the pointer and, in waterfall mode,
	 * moves the highlight to the hovered subcase. It saves and restores the font, color and clip
	 * of g.
	 */
	private void showInstantValues(Graphics g, Point p, double dopplerHz, int[] whatFrame) {

		if (entryData == null)
			return;

		// Same x within the same frame shows the same bin, so nothing is redrawn.
		if (prevInstantValuesPosition != null 
			&& prevInstantValuesPosition.x == p.x 
			&& prevWhatFrame != null 
			&& prevWhatFrame[0] == whatFrame[0] 
			&& prevWhatFrame[1] == whatFrame[1]) {
			return; // the same position
		}

		// Entering a different waterfall frame erases the crosshair, which spans all frames,
		// restores the old highlight and paints the new subcase and its label in the alternate
		// color. The frame index is turned into a subcase offset with numberOfAmpFrameGraph -
		// index - 1, because frames are stacked bottom-up.
		if (options.getPresentation() == 1
				&& (prevWhatFrame == null || prevWhatFrame[1] != whatFrame[1])) {
			eraseCrossHairDopplerLine(g);	// erase crosshair on other frames
			
			if (prevWhatFrame != null) {
				// restore previously highlighted subcase and its range label
				drawAntennaAmpDopplers(antIndForWaterfall, 
						numberOfAmpFrameGraph - prevWhatFrame[1] - 1, 
						g, fgColor);
				drawOneRangeLabelForWaterFall( 
								numberOfAmpFrameGraph - prevWhatFrame[1] - 1, 
								g, fgColor);
			}
			
			// highlight subcase
			drawAntennaAmpDopplers(antIndForWaterfall, 
					numberOfAmpFrameGraph - whatFrame[1] - 1, 
					g, altfgColor);
			// draw range label
			drawOneRangeLabelForWaterFall( 
					numberOfAmpFrameGraph - whatFrame[1] - 1, 
					g, altfgColor);
		}

		prevInstantValuesPosition = p;
		prevWhatFrame = whatFrame;

		int maxShowBoxHeight = graphSize.height - showBoxOffsetY - 3 - 6;
		int boxHeight = Math.min(showBoxHeight, maxShowBoxHeight);
		// The box is skipped when it cannot hold 2-pixel borders, one text line and 4 more pixels.
		if (boxHeight < 2*2 + basicFontMetrics.getHeight() + 3 + 1)
			return;

		int boxOffsetY = showBoxOffsetY;

		int ascent = basicFontMetrics.getAscent();
		int height = basicFontMetrics.getHeight();

		Font prevFont = g.getFont();
		Color prevColor = g.getColor();
		g.setFont(prevFont);

		Shape prevClip = null;

		int dopplerNo, dopplerSeq;
		// Maps the frequency to a signed Doppler number with no zero and to a zero-based array
		// index. With 64 Dopplers at 0.5 Hz, -1.2 Hz gives (int)(-2.4)-1 = -3 and index 32-3 = 29,
		// while +1.2 Hz gives 2+1 = 3 and index 32+3-1 = 34. Exactly 0 Hz falls in the positive
		// branch as number 1, index 32. Numbers are clamped to ±N/2.
		if (dopplerHz < 0) {
			dopplerNo = (int)(dopplerHz/dopplerResolution_Hz) - 1;
			if (dopplerNo < -numberOfDopplers/2)
				dopplerNo = -numberOfDopplers/2;
			dopplerSeq = numberOfDopplers/2 + (dopplerNo);
		}
		else {
			dopplerNo = (int)(dopplerHz/dopplerResolution_Hz) + 1;
			if (dopplerNo > numberOfDopplers/2)
				dopplerNo = numberOfDopplers/2;
			dopplerSeq = numberOfDopplers/2 + (dopplerNo - 1);
		}
		// Guards the negative-branch index from going below zero.
		dopplerSeq = Math.max(dopplerSeq, 0);

		g.setColor(instantParamColor);	// background color for the buffer
		g.fillRect(	// the buffer
				showBoxOffsetX + 1, boxOffsetY + 1, 
				showBoxWidth - 1, boxHeight - 1);
		g.setColor(fgColor);
		g.drawRect(	// the buffer border
				showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);

		prevClip = g.getClip();

		// Text drawing is clipped to the box so long values cannot spill onto the plots.
		g.clipRect(	// the buffer
				showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);

		g.setFont(GraphConstants.BASIC_FONT);

		//__________ calc and fill buffer of info ________

		DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);

		double amplitudes[][] = subcase.getAmplitudes();
		double phases[][] = subcase.getPhases();

		// The waterfall reads the per-subcase amplitudes already converted by getAmp, not the
		// antenna rows of the current subcase.
		if (options.getPresentation() == 1)
			amplitudes = ampForHeights;

		String str;
		int x = showBoxOffsetX + 3;
		int y = boxOffsetY + 3 + ascent;
		int xE = showBoxOffsetX + showBoxWidth - 3;

		FontMetrics fm = g.getFontMetrics();

		g.drawString("Doppler#", x, y);
		str = "" + dopplerNo;
		g.drawString(str, xE - fm.stringWidth(str), y);
		y += height;

		if (options.getPresentation() == 0) {

			for (int i = 0; i < numberOfAmpFrameGraph; i++) {

				if (whatFrame[1] == i)
					g.setColor(altfgColor);

				str = FC.DoubleToString(getAmp(amplitudes[i][dopplerSeq]), 8, 2).trim();
				g.drawString("Amp"+(i+1), x, y);
				g.drawString(str, xE - fm.stringWidth(str), y);
				y += height;

				if (whatFrame[1] == i)
					g.setColor(fgColor);
			}

			for (int i = 0; i < numberOfPhaseFrameGraph; i++) {

				if (whatFrame[1] == i)
					g.setColor(altfgColor);

				// Phases above 180 are shown as negative, so the displayed value lies in (-180,
				// 180]; e.g. 270 is shown as -90.0.
				double phase = phases[i][dopplerSeq];
				if (phase > 180) {
					phase -= 360 ;
				}
				str = FC.DoubleToString(phase,6,1).trim();
				g.drawString("Phase"+(i+1), x, y);
				g.drawString(str, xE - fm.stringWidth(str), y);

				y += height;

				if (whatFrame[1] == i)
					g.setColor(fgColor);
			}

			g.drawString("Direction, deg:", x, y);
			y += height;


			double directions[];

			directions = null;

			String zStr = "N/A";
			String aStr = "N/A";
			String pStr = "N/A";

			// A direction is computed only for strong Doppler bins, using one phase per antenna
			// for that bin; weak bins show N/A.
			if (isDopplerStrong(dopplerSeq, amplitudes)) {

				double antPhases[] = new double[phases.length];
				for (int i = 0; i < antPhases.length; i++) {
					antPhases[i] = phases[i][dopplerSeq];
				}

				directions = dirCalc.calc(antPhases);

				// A negative third result marks a failed calculation and is shown as N/C;
				// otherwise zenith, azimuth and phase error are printed.
				if (directions[2] >= 0) {
					zStr = FC.DoubleToString(directions[0],5,1);
					aStr = FC.DoubleToString(directions[1],5,1);
					pStr = FC.DoubleToString(directions[2],5,1);
				}
				else { 
					zStr = "N/C";
					aStr = "N/C";
					pStr = "N/C";
				}
			} 

			g.drawString("Zen", x, y);
			g.drawString(zStr,
					xE - fm.stringWidth(zStr), y);
			y += height;

			g.drawString("Azim", x, y);
			g.drawString(aStr,
					xE - fm.stringWidth(aStr), y);
			y += height;

			g.drawString("PhErr", x, y);
			g.drawString(pStr, 
					xE - fm.stringWidth(pStr), y);
			y += height;
		}
		else { // Waterfall


			// Fewer subcases than heights may remain in the CIT, e.g. 8 heights with sizeOfCIT 10
			// and subcaseInCIT 5 leave 5.
			int noOfGraphs = Math.min(numberOfHeights, 
					sizeOfCIT - subcaseInCIT);			

			for (int i = 0; i < numberOfAmpFrameGraph; i++) {

				if (whatFrame[1] == i)
					g.setColor(altfgColor);
				// Rows at or beyond the number of available subcases show N/A.
				if (i < noOfGraphs) 
					str = FC.DoubleToString(amplitudes[numberOfAmpFrameGraph - i - 1][dopplerSeq], 8, 2).trim();
				else
					str = "N/A";
				g.drawString("Amp" + (numberOfAmpFrameGraph - i), x, y);
				g.drawString(str, xE - fm.stringWidth(str), y);
				y += height;
				if (whatFrame[1] == i)
					g.setColor(fgColor);
			}
		}

		g.setClip(prevClip);

		g.setFont(prevFont);
		g.setColor(prevColor);	
	}

	/**
	 * The value -999999 marks that no crosshair is currently on screen.
	 */
	private double prevDopplerHz = -999999.0;

	/**
	 * Drawing the same XOR line again removes it; the sentinel then records that nothing is left
	 * to erase.
	 */
	private void eraseCrossHairDopplerLine(Graphics g) {
		redrawCrossHairDopplerLine(g);
		prevDopplerHz = -999999.0;
	}

	/**
	 * Draws the stored line once more in XOR mode. drawIt calls this after a full repaint to
	 * restore a crosshair the repaint wiped out, and eraseCrossHairDopplerLine calls it to remove
	 * one.
	 */
	private void redrawCrossHairDopplerLine(Graphics g) {
		if (prevDopplerHz != -999999) {
			g.setColor(
				options.getScreenColorsEnable()
				? Color.cyan
				: Color.blue
			);

			// XOR against interiorAnnotColor makes the second drawing of a line restore the pixels
			// underneath.
			g.setXORMode(interiorAnnotColor);
			drawCrossHairDopplerLine(g, prevDopplerHz);
			g.setPaintMode();
			g.setColor(fgColor);
		}
	}
	 
	/**
	 * Moves the crosshair by XOR-drawing the old line, which erases it, and then the new one. An
	 * unchanged frequency draws nothing, since drawing the line twice would make it vanish.
	 */
	private void showCrossHairDopplerLine(Graphics g, double dopplerHz) {

		if (prevDopplerHz != -999999 && prevDopplerHz == dopplerHz) 
			return;

		g.setColor(
				options.getScreenColorsEnable()
				? Color.cyan
				: Color.blue
		);

		// Restoring paint mode afterwards keeps later drawing opaque.
		g.setXORMode(interiorAnnotColor);
			// with highlights vertical line (may look like comb)
		
		if (prevDopplerHz != -999999.0) {
			drawCrossHairDopplerLine(g, prevDopplerHz);
		} 
		drawCrossHairDopplerLine(g, dopplerHz);

		prevDopplerHz = dopplerHz;

		g.setPaintMode();	// to continue drawing as before
		g.setColor(fgColor);
	}

	/**
	 * In block mode one line is drawn per amplitude and phase frame. In waterfall mode a single
	 * line runs from the bottom of the last frame to the top of frame 0, using the last frame's
	 * axis for x.
	 */
	private void drawCrossHairDopplerLine(Graphics g, double dopplerHz) {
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
		else {	// one line across all waterfall frames
			FrameGraph frameGraph = ampFrameGraph[numberOfAmpFrameGraph - 1];
			int offset = frameGraph.getXAxis().valueToOffset(dopplerHz);
			int x = frameGraph.getScrPoint(offset, 0).x;
			int y1 = frameGraph.getScrPoint(offset, 0).y;
			frameGraph = ampFrameGraph[0];
			int y2 = frameGraph.getScrPoint(offset, frameGraph.getYAxis().getLength() - 1).y;

			g.drawLine(x, y1, x, y2);
		}
			
	}
				
	/**
	 * The x comes from the frame's own axis offset. In waterfall mode the top end is taken from
	 * frame 0, so the line covers the overlapping stack.
	 */
	private void drawCrossHairDopplerLine(Graphics g, int offset, FrameGraph frameGraph) {
		Point startP, endP;
		if (options.getPresentation() == 0) {
			startP = frameGraph.getScrPoint(0, 0);
			endP = frameGraph.getScrPoint(0, frameGraph.getYAxis().getLength() - 1);
		}
		else {
			startP = frameGraph.getScrPoint(0, 0);
			endP = ampFrameGraph[0].getScrPoint(
									0, ampFrameGraph[0].getYAxis().getLength() - 1);
		}

		int x = frameGraph.getScrPoint(offset, 0).x;
		g.drawLine(x, startP.y, x, endP.y); 
	}

	/**
	 * Every graphics context obtained here gets the rendering quality from the options, including
	 * those used by the mouse handlers.
	 */
	public Graphics getGraphics() {
		Graphics g = super.getGraphics();
		Util.setQualityRendering(g, options.getPresentationQualityEnable());
		return g;
	}

	/**
	 * Paints on a copy of the passed graphics and disposes only that copy. In play mode drawing
	 * goes to an offscreen image that is then blitted, so successive frames need not redraw the
	 * static parts.
	 */
	protected synchronized void paintComponent(Graphics gMaster) {

		if (gMaster == null)
			return;

		Graphics g = gMaster.create();
		Util.setQualityRendering(g, getPresentationQualityEnable());

		// Metrics come from the painting graphics, which can differ from the component metrics
		// taken in the constructor, such as when printing.
		basicFontMetrics = g.getFontMetrics(GraphConstants.BASIC_FONT);
		titleFontMetrics = g.getFontMetrics(GraphConstants.TITLE_FONT);
		courier11pFontMetrics = g.getFontMetrics(COURIER_11P_FONT);
		courier13bFontMetrics = g.getFontMetrics(COURIER_13B_FONT);

		setPrinterColors(!options.getScreenColorsEnable());

		if (options.getShowLocalTimeEnable())
			localtimeName = options.getLocalTimeTypeName();
		else 
			localtimeName = "";

		// The first header label is padded to the longer of 14 characters and the local time name,
		// keeping its annotation aligned.
		headerLines[0] = FC.padRight("STATION NAME", 
				Math.max(14, localtimeName.length())) + 
				" " + Header_Annot;

		widthOfHeaderBox = calcWidthOfHeaderBox();
		heightOfHeaderBox = calcHeightOfHeaderBox();

		widthOfInfoLinesBox = calcWidthOfInfoLinesBox();
		heightOfInfoLinesBox = calcHeightOfInfoLinesBox();

		showBoxWidth = calcShowBoxWidth();
		showBoxHeight = calcShowBoxHeight(4);

		setHeightIndexes();

		Shape clip = null;
		// A full repaint removes the clip so the whole area is drawn; the old clip is restored at
		// the end.
		if (repaintAll) {
			clip = g.getClip();
			if (clip != null)
				g.setClip(null);
		}
	
		this.g = g;

		Graphics targetGraphics = g;

		setSizeAndPrincipalLayout();

		// A new offscreen image is made only when a full redraw is pending; otherwise the previous
		// image is drawn over, and drawIt updates just the time and content.
		if (playMode) {
			if (redrawPlayPicture) {
				offscreenImage = createImage(
				graphSize.width, graphSize.height);
			}

			this.g = offscreenImage.getGraphics();
			Util.setQualityRendering(this.g, getPresentationQualityEnable());
		}

		if (!isNullData()) {
			prepareForPaint();
		}

		drawIt();

		if (playMode) {
			targetGraphics.drawImage(offscreenImage, 0, 0, this);
			// Once real data has been painted, later play frames reuse the image; with no data a
			// full redraw stays pending.
			redrawPlayPicture = isNullData();
		}

		// Paint consumes these change flags, so frame rebuilding and the mouse block on
		// presentationChanged end here.
		amplitudeScaleChanged = false;
		presentationChanged = false;

		if (repaintAll) {
			g.setClip(clip);
			repaintAll = false;
		}

		// The repaint removed any waterfall highlight, so the next hover must treat its frame as
		// new.
		prevWhatFrame = null;
		g.dispose();
	}		

	/**
	 * True when there is no data or no subcase exists at the current selection.
	 */
	protected boolean isNullSubcase() {
		if (isNullData() || entryData.getSubcase(cit, subcaseInCIT, polarization) == null)
			return true;
		return false;
	}

	/**
	 * Also true for a subcase that exists but is flagged empty; mouseMoved uses this to ignore the
	 * pointer.
	 */
	protected boolean isEmptySubcase() {
		if (isNullSubcase() || entryData.getSubcase(cit, subcaseInCIT, polarization).getEmptyFlag())
			return true;
		return false;
	}
	
	/**
	 * Sets plot origins and sizes for the current presentation, then either rebuilds the
	 * FrameGraph arrays or points the cached ones at the current graphics and colors.
	 */
	protected void layoutPlots() {
		int k, x = 0, y = headerHeight;
		double dy = y;

		if (options.getPresentation() == 1) {

			upperInsetPlot = 0;
			leftInsetPlot = 0;
			rightInsetPlot = 12;
			bottomInsetPlot = 0;

			rangeLabelLength = calcRangeLabelLength();

			x = 3 + rangeLabelLength + 3;

			numberOfAmpFrameGraph = numberOfHeights;
			numberOfPhaseFrameGraph = 0;

			plotWidth = contentWidth - x;	// plot occupies all the width
			ampPlotX[0] = x;

			createVerticallyUnjustedAxisesSpecificForWaterFall();

			// adjust plotHeight after all yAxis are at place
			double linesToDraw = 1.0;
			// Each waterfall plot overlaps the next by overLappingPercent, so the available height
			// is split over one full plot plus (n-1) shifts. E.g. 400 px, 4 plots and 50% overlap
			// give 400/(1+3*0.5) = 160 px plots, shifted by 80 px.
			plotHeight = (int)((contentHeight - headerHeight - dopplerAxis.getLengthAcross() - 1
					- 2) 	// 3 is baseline to compensate drawing round error
					/ ( linesToDraw + (numberOfAmpFrameGraph - 1) 
						* ( 1.0 - overLappingPercent/100.0)) );

			plotShift = plotHeight * ( 1.0 - overLappingPercent/100.0);

			// Plots are stacked top-down with a fractional y accumulator, so rounding errors do
			// not add up across many plots.
			for (int i = 0; i < numberOfAmpFrameGraph; i++) {
				ampPlotX[i] = x;
				ampPlotY[i] = y;
				dy += plotShift;
				y = (int)dy;
			}
		}
		else { // block presentation

			upperInsetPlot = 3;
			leftInsetPlot = 18;
			rightInsetPlot = 3;
			bottomInsetPlot = 3;

			// Block mode has one row per antenna: amplitude in the left half and phase in the
			// right. E.g. 600 px of content, a 40 px header and 4 antennas give 140 px rows.
			numberOfAmpFrameGraph = numberOfAntennas;
			numberOfPhaseFrameGraph = numberOfAntennas;
			plotWidth =  contentWidth / 2;
			plotHeight = (contentHeight - headerHeight) / numberOfAntennas;
			for (k = 0; k < numberOfAmpFrameGraph; k++) {
				ampPlotX[k] = x;
				ampPlotY[k] = y;
				phasePlotX[k] = x + plotWidth;
				phasePlotY[k] = y;
				y += plotHeight;
			}

			plotShift = plotHeight;
		}

		// Rebuilding the frames is the costly path; it runs only when cached geometry, scale or
		// presentation differ from the last layout.
		if (needRecalculateFrameGraphs()) {

			ampFrameGraph = new FrameGraph[numberOfAmpFrameGraph];
			for (int i = 0; i < numberOfAmpFrameGraph; i++) {				
				ampFrameGraph[i] = createAmpFrameGraph(i);
			}		

			if (options.getPresentation() != 1) {
				phaseFrameGraph = new 
				FrameGraph[numberOfPhaseFrameGraph];
				for (int i = 0; i < numberOfPhaseFrameGraph; i++) {				
					phaseFrameGraph[i] = createPhaseFrameGraph(i);
				}		
			}
			else { 
				createAxisesSpecificForWaterFall();				
			}
		}					
		else {	// reset graphics to draw
			// Cached frames still hold the previous graphics context and colors, which are
			// replaced so drawing goes to the current target and scheme.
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
			
			if (options.getPresentation() == 1) {
				createAxisesSpecificForWaterFall();
			}
		}

		setFrameGraphsCalculated();

	}	

	/**
	 * Snapshot of the last layout, compared by needRecalculateFrameGraphs. The extreme start
	 * values force a rebuild on the first layout.
	 */
	private int prevPlotWidth = Integer.MIN_VALUE;
	private int prevPlotHeight = Integer.MIN_VALUE;
	private double prevDopplerRange = Double.MIN_VALUE;
	/**
	 * Captured at construction, before any entry sets numberOfAntennas.
	 */
	private int prevNumberOfAntennas = numberOfAntennas;

	private boolean needRecalculateFrameGraphs() {
		if (plotWidth != prevPlotWidth 
				|| plotHeight != prevPlotHeight 
				|| dopplerRange_Hz != prevDopplerRange
				|| numberOfAntennas != prevNumberOfAntennas
				|| amplitudeScaleChanged
				|| presentationChanged) {
			return true;
		}
		return false;
	}

	/**
	 * Records the geometry just laid out; the change flags are cleared in paintComponent, not
	 * here.
	 */
	private void setFrameGraphsCalculated() {
		prevPlotWidth = plotWidth;
		prevPlotHeight = plotHeight;
		prevDopplerRange = dopplerRange_Hz;
		prevNumberOfAntennas = numberOfAntennas;
		}

	private FrameGraph createAmpFrameGraph(int antIndex) {
		FrameGraph frameGraph = null;

		// create frames for plots
		int upper = contentY + ampPlotY[antIndex] + upperInsetPlot;
		// FrameGraph margins are distances from each edge of the graph area, so the bottom and
		// right margins are the graph size minus the plot's far edge, inset by the plot insets.
		int down = graphSize.height - (contentY + ampPlotY[antIndex] + plotHeight 
				- bottomInsetPlot);
		int left = contentX + ampPlotX[antIndex] + leftInsetPlot;
		int right = graphSize.width - (contentX + ampPlotX[antIndex] + plotWidth
				- rightInsetPlot);

		// A fixed 100 ceiling is used for dB and waterfall plots; linear block plots start from
		// the first value of getMaxAmplitude, and drawAntennaAmpDopplers later rescales it.
		double maxValue = 100;
		DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);

		double[][] amplitudes = subcase.getAmplitudes();
		
		if (	options.getShowAmpInLinearScaleEnable()
				&& options.getPresentation() != 1
		)
			//if its not in dB
			maxValue = getMaxAmplitude(amplitudes)[0];

		GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
		frameGraph = createFrameGraph(gb, 
				1, 1, 
				upper, left, down, right);
		// The x axis is built from +range to -range as given, and hot values mark 0 and both ends.
		LinearAxis xAxis = createLinearAxis(frameGraph, 0,
									dopplerRange_Hz, -dopplerRange_Hz);
		LinearAxis yAxis = createLinearAxis(frameGraph, 1, 0, maxValue);

		xAxis.setAnnotDensity(90);
		xAxis.setAnnotMinimalGap(1.0);
		xAxis.setMinDecimalsToDisplay(1);
		xAxis.setDiscardTrailingZeroes();
		xAxis.addOneHot(0.0, "0");
		xAxis.addOneHot(dopplerRange_Hz, FC.doubleToString(dopplerRange_Hz, 3));
		xAxis.addOneHot(-dopplerRange_Hz, FC.doubleToString(-dopplerRange_Hz, 3));
		xAxis.setHotValueColor(fgColor);

		yAxis.setAnnotDensity(90);
		yAxis.setAnnotMinimalGap(1.0);
		yAxis.setIntegerValuesFlag();

		// Waterfall frames show no frame, ticks, labels or annotations, since they overlap and
		// share one separate Doppler axis.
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

	/**
	 * Measures the widest range label, assuming ranges rise from the current subcase by the header
	 * height resolution, e.g. "120.0(1)" through "190.0(8)". One extra pixel is added.
	 */
	private int calcRangeLabelLength() {
			int rangeLabelLength = 0;
			DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);
			double range = subcase.getRange_km();
			double rangeStep = header.getHeightResolution();
			int strLength;
			for (int i = 0; i < numberOfHeights; i++) {
				strLength = basicFontMetrics.stringWidth(
								FC.doubleToString(range, 1) + "(" + (i + 1) + ")" );
				if (strLength > rangeLabelLength)
					rangeLabelLength = strLength;
				range += rangeStep;
			}
			return rangeLabelLength + 1;
	}

	/**
	 * Phase frames use fixed insets and a y axis from -180 to 180 degrees, with 90 passed to
	 * setBase.
	 */
	private FrameGraph createPhaseFrameGraph(int antIndex) {

		FrameGraph frameGraph = null;

		// create frames for plots
		int upper = contentY + phasePlotY[antIndex] + 3;
		int down = graphSize.height - (contentY + phasePlotY[antIndex] + plotHeight 
				- 3);
		int left = contentX + phasePlotX[antIndex] + 18;
		int right = graphSize.width - (contentX + phasePlotX[antIndex] + plotWidth 
				- 3);

		GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
		frameGraph = createFrameGraph(gb, 
				1, 1, 
				upper, left, down, right);
		LinearAxis xAxis = createLinearAxis(frameGraph, 0,
									dopplerRange_Hz, -dopplerRange_Hz);
		LinearAxis yAxis = createLinearAxis(frameGraph, 1,
						-180.0, 180.0);

		xAxis.setAnnotDensity(90);
		xAxis.setAnnotMinimalGap(1.0);
		xAxis.setMinDecimalsToDisplay(1);
		xAxis.setDiscardTrailingZeroes();
		xAxis.addOneHot(0, "0");
		xAxis.addOneHot(dopplerRange_Hz, FC.doubleToString(dopplerRange_Hz, 3));
		xAxis.addOneHot(-dopplerRange_Hz, FC.doubleToString(-dopplerRange_Hz, 3));
		xAxis.setHotValueColor(fgColor);

		yAxis.setBase(90);
		yAxis.setAnnotDensity(90);
		yAxis.setAnnotMinimalGap(1.0);
		yAxis.setIntegerValuesFlag();

		frameGraph.setGridsVisible(false);

		frameGraph.setAllStuff();

		return frameGraph;
	}

	/**
	 * A partial play-mode frame (no pending full redraw and no clip) only clears the upper box
	 * time. Otherwise the background, a border 6 px inside the edge and the divider before the
	 * right box are drawn.
	 */
	private void drawIt() {

		if (!redrawPlayPicture && g.getClip() == null) {
			if (entryData != null)
				((AbstractDopplerImage.UpperBox)boxes[2]).clearTime();
		}
		else {
			g.setColor(bgColor);
			g.fillRect(0, 0, graphSize.width, graphSize.height);

			g.setColor(fgColor);

			g.drawRect(6, 6, graphSize.width - 6 - 6, graphSize.height - 6 - 6);

			if (entry != null)
				g.drawLine(graphSize.width - 6 - boxes[1].width, 6, 
						graphSize.width - 6 - boxes[1].width,
						graphSize.height - 6);
		}


		// The logo is drawn only on full redraws, because partial frames never erase it.
		if (options.getShowLogoEnable()
			&& (redrawPlayPicture || g.getClip() != null)
		) {
			logoAdjuster.draw(g, 8, 8, null, options.getScreenColorsEnable());
		}

		if (entryData == null) {
			drawNullEntry();
			return;
		}

		drawContent();

		// A partial frame repaints only the time of the upper box; a full one paints every box
		// that exists.
		boolean drawAllBoxes = redrawPlayPicture || g.getClip() != null; 

		for (int i = 0; i < 4; i++) {				

			if (boxes[i] == null || !(drawAllBoxes || i == 2)) {
				continue;
			}

			if (drawAllBoxes)
				boxes[i].paint();
			else {
				((AbstractDopplerImage.UpperBox)boxes[i]).paintTime();
			}
		}

		// The repaint erased the XOR crosshair, so it is drawn again at its last position.
		if (!isForeignMode() && options.getShowCrossHairDopplerLineEnable())
			redrawCrossHairDopplerLine(g);
	}

	private void drawContent() {

		// In partial play frames only the content area is cleared, which leaves the header boxes
		// in the offscreen image untouched.
		if (!redrawPlayPicture && g.getClip() == null) {
			g.setColor(bgColor);
			g.fillRect(contentX + 1, contentY + 1, contentWidth - 1, contentHeight - 1);
			g.setColor(fgColor);
		}

		drawDopplers();
	}

	/**
	 * Draws the header and either the plots for the current subcase or an N U L L or E M P T Y
	 * notice. Info values and threshold are recomputed for every paint.
	 */
	private void drawDopplers() {

		DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);

		if (subcase == null) {
			drawHeader();
			drawEmptySubcase("N U L L");
			return;
		}

		if (options.getPresentation() == 1) {

			ampForHeights = new double[numberOfHeights][numberOfDopplers];
			// The waterfall antenna option counts from 1 and is capped at the last antenna; e.g.
			// option 5 with 4 antennas gives index 3.
			antIndForWaterfall = Math.min(
					options.getWaterFallAntenna() - 1,
					numberOfAntennas - 1);

			getAmplitudesForHeights(antIndForWaterfall);
			maxWaterfallValue = getMaxAmplitude(ampForHeights)[0];
		}

		calcAggregateValues();
		fillInfoValues();

		// The threshold is the calcMPA result plus the option offset, never below 0 dB, kept in
		// dB, data scale and display scale.
		threshold_dB = Math.max(0, calcMPA() + options.getThreshold());
		threshold_asDataScale = dB2DataScale(threshold_dB);
		threshold_asRepScale = dB2RepScale(threshold_dB);

		drawHeader();

		if (!subcase.getEmptyFlag()) {
			if (options.getPresentation() != 1) {
				for (int i = 0; i < numberOfAntennas; i++) {
					drawAntennaDopplers(i);
				}
			}
			else {
				dopplerAxis.draw();

				drawRangeLabelsForWaterFall();
				drawAntennaDopplers(antIndForWaterfall);
			}
		}
		else {
			drawEmptySubcase("E M P T Y");
		}
	}

	/**
	 * Labels go bottom-up: the first subcase sits at the baseline of the lowest plot, each next
	 * one is plotShift higher, and the loop stops at the end of the CIT.
	 */
	private void drawRangeLabelsForWaterFall() {

			DFTSubcase subcase = null;

			double y = contentY + ampPlotY[0] + plotHeight  
					+ ( numberOfAmpFrameGraph - 1 ) * plotShift;
			int x = contentX + ampPlotX[0] - 3;

			g.setFont(GraphConstants.BASIC_FONT);
			g.setColor(fgColor);

			int subInCIT = subcaseInCIT - 1;

			for (int i = 0; i < numberOfAmpFrameGraph; i++) {
				subInCIT++;
				if (subInCIT > sizeOfCIT - 1)
					break;
				subcase = entryData.getSubcase(cit, subInCIT, polarization);

				double range = subcase.getRange_km();
				String str = 
						FC.doubleToString(range, 1) + "(" + (i + 1) + ")";
				g.drawString(str, x - rangeLabelLength, (int)y);

				y -= plotShift;
			}
	}

	
	/**
	 * Redraws the label of the subcase seqRelSubcase positions after the current one in the given
	 * color. It erases the old text first so that highlighting and restoring do not overdraw each
	 * other.
	 */
	private void drawOneRangeLabelForWaterFall(int seqRelSubcase, Graphics g, Color color) {
		
			// Offsets past the end of the CIT have no subcase and so no label.
			if (seqRelSubcase > sizeOfCIT - subcaseInCIT - 1)
				return;
		
			DFTSubcase subcase = 
				entryData.getSubcase(cit, subcaseInCIT + seqRelSubcase, polarization);

			double range = subcase.getRange_km();
			// Starts at the lowest plot baseline and moves up one plotShift per offset, matching
			// drawRangeLabelsForWaterFall.
			double y = contentY + ampPlotY[0] + plotHeight  
					+ ( numberOfAmpFrameGraph - 1 ) * plotShift;
			for (int i = 0; i < seqRelSubcase; i++) {
				y -= plotShift;
			}
			int x = contentX + ampPlotX[0] - 3;
			int fontAscent = basicFontMetrics.getAscent();
			int fontHeight = basicFontMetrics.getHeight();

			g.setFont(GraphConstants.BASIC_FONT);
			String str = 
					FC.doubleToString(range, 1)
					+ "(" + (seqRelSubcase + 1) + ")";
			g.setColor(bgColor);
			g.fillRect(x - rangeLabelLength, (int)y - fontAscent, 
						rangeLabelLength, fontHeight + 1);

			g.setColor(color);
			g.drawString(str, x - rangeLabelLength, (int)y);
	}
	
	private void drawHeader() {
		Font font = g.getFont();
		FontMetrics fm = null;
		int length = 0;
		String str = null;
		int y = contentY + headerY + basicFontMetrics.getAscent();

		// Two header lines are drawn and centered. For each, the full text is tried in the basic
		// font, then the small font, then the short text; if nothing fits the line is left blank
		// but its height is still used.
		for (int i = 0; i < 2; i++) {
			str = getFullLengthDopplersHeaderString(i); // first try

			g.setFont(GraphConstants.BASIC_FONT);
			fm = g.getFontMetrics();
			length = fm.stringWidth(str);	
			if (length > headerWidth) {
				g.setFont(GraphConstants.SMALL_FONT);
				fm = g.getFontMetrics();
				length = fm.stringWidth(str);	
				if (length > headerWidth) {	// try to cut, because too big

					str = getShortLengthDopplersHeaderString(i);

					g.setFont(GraphConstants.BASIC_FONT);
					fm = g.getFontMetrics();

					if (length > headerWidth) {
						g.setFont(GraphConstants.SMALL_FONT);
						fm = g.getFontMetrics();
						length = fm.stringWidth(str);

						if (length > headerWidth) {
							str = null;
						}
					}
				}
			}

			if (str != null) {
				g.drawString(str, contentX + headerX + (headerWidth - length)/2, y);
			}

			y += basicFontMetrics.getHeight();
		}
		g.setFont(font);
	}

	private String getFullLengthDopplersHeaderString(int i) {
		if (i == 0) 
			return getFullLength1stDopplersHeaderString();
		if (i == 1) 
			return getFullLength2ndDopplersHeaderString(); 	 
		return null;
	}

	private String 	getShortLengthDopplersHeaderString(int i) {
		if (i == 0) 
			return getShortLength1stDopplersHeaderString();
		if (i == 1) 
			return getShortLength2ndDopplersHeaderString(); 	 
		return null;
	}

	/**
	 * Centers the notice in the content area, falling back from the title font to the basic and
	 * then the small font; if even that does not fit, nothing is drawn.
	 */
	private void drawEmptySubcase(String infoStr) {

		Font font = g.getFont();
		int length = 0, height = 0;

		FontMetrics fm = null;

		g.setFont(GraphConstants.TITLE_FONT);
		fm = g.getFontMetrics();

		length = fm.stringWidth(infoStr);

		height = fm.getHeight();

		if (length > contentWidth || height > contentHeight) {
			g.setFont(GraphConstants.BASIC_FONT);

			fm = g.getFontMetrics();
			length = fm.stringWidth(infoStr);
			height = fm.getHeight();

			if (length > contentWidth || height > contentHeight ) {
				g.setFont(GraphConstants.SMALL_FONT);
				fm = g.getFontMetrics();
				length = fm.stringWidth(infoStr);
				height = fm.getHeight();
			}

			if (length > contentWidth || height > contentHeight ) {
				infoStr = null;
			}
		}

		if (infoStr != null) {
			g.drawString(infoStr, 
					contentX + (contentWidth - length)/2, 
					contentY + (contentHeight - height)/2 + fm.getAscent());
		}

		g.setFont(font);
	}

	/**
	 * Full first header line: time, frequency, gain in 6 dB steps (e.g. 30 dB gives 5), range or
	 * waterfall range span, polarization and CIT position. Without a subcase only the CIT position
	 * is returned.
	 */
	private String getFullLength1stDopplersHeaderString() {
		DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);
		if (subcase != null) {

			String rangeStr = null;

			// The last subcase of the waterfall span is capped at the CIT end; e.g. 8 heights from
			// subcase 5 of 10 give last index 9 and a count of 5.
			int subInCIT = subcaseInCIT + numberOfHeights - 1;

			if (subInCIT > sizeOfCIT - 1)
				subInCIT = sizeOfCIT - 1;

			int noOfHeights = Math.min(numberOfHeights, sizeOfCIT - subcaseInCIT);

			if (options.getPresentation() == 1)
				rangeStr = noOfHeights + " Ranges from "
					+ FC.doubleToString(subcase.getRange_km(), 1, true) 
						+ "km to " 
						+ FC.doubleToString(
								entryData.getSubcase(cit, subInCIT, polarization).
									getRange_km(), 1, true) + "km,  ";
			else 
				rangeStr = "Range "
					+ FC.doubleToString(subcase.getRange_km(), 1) 
						+ "km,  ";

			return getSubcaseUTTimeOnlyStr() + ", "
				+ "Freq "
				+ FC.doubleToString(subcase.getFrequency_kHz(),1) 
				+ "kHz,  "
				+ "gain "
					+ FC.IntegerToString((int)(subcase.getGain_dB()/6)) 
						+ ", "
						+ rangeStr
				+ "Polarization "
					+ (subcase.isOrdinary() ? "O" : "X")
						+ ", "
				+ "CIT# " + (cit+1) + " "
					+ "sub# " + (subcaseInCIT+1) + " of "
					+ qtyOfCITs + "X" + sizeOfCIT;
		}
		return "CIT# " + (cit+1) + " "
			+ "sub# " + (subcaseInCIT+1) + " of "
			+ qtyOfCITs + "X" + sizeOfCIT;
	}

	private String getShortLength1stDopplersHeaderString() {
		DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);
		if (subcase != null) {
			return getSubcaseUTTimeOnlyStr() + ", "
				+ "F "
				+ FC.doubleToString(subcase.getFrequency_kHz(),1) 
				+ "kHz,  "
				+ "R "
					+ FC.doubleToString(subcase.getRange_km(), 1) 
						+ "km,  "
				+ (subcase.isOrdinary() ? "O" : "X");
		}
		return "";
	}

	/**
	 * Second header line: presentation, scale and maximum amplitude, with the antenna added in
	 * waterfall mode. The antenna number uses the same cap as drawDopplers but counts from 1.
	 */
	private String getFullLength2ndDopplersHeaderString() {
		DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);
		if (subcase != null) {

			String str = "";

			if (options.getPresentation() != 1) {
				str = "one subcase/range";
			}
			else {
				str = "waterfall by ranges";
			}

			if (!options.getShowAmpInLinearScaleEnable()) {
				str += ", dB scale";
			}
			else {
				str += ", linear scale";
			}

			double maxValue;
			// The waterfall maximum was computed from already converted values, so getAmp is
			// applied only in block mode.
			if (options.getPresentation() == 1)
				maxValue = maxWaterfallValue;
			else 
				maxValue = getAmp(getMaxAmplitude(subcase.getAmplitudes())[0]);

			str += ", max = " + FC.doubleToString(maxValue, 0);

			if (options.getPresentation() == 1) {
				int ant = options.getWaterFallAntenna();
				if (ant > numberOfAntennas)
					ant = numberOfAntennas;
				str += ", antenna " + ant;
			}

			return str;
		}
		return "";
	}

	private String getShortLength2ndDopplersHeaderString() {
		
		DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);
		if (subcase != null) {

			String str = "";

			if (options.getPresentation() != 1) {
				str = "one range";
			}
			else {
				str = "waterfall";
			}

			if (!options.getShowAmpInLinearScaleEnable()) {
				str += ", dB scale";
			}
			else {
				str += ", linear scale";
			}

			return str;
		}
		return "";
	}

	/**
	 * The subcase time is formatted as UT time of day only; a current subcase must exist.
	 */
	private String getSubcaseUTTimeOnlyStr() {
		DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);
		return new TimeScale(subcase.getTime()).toTimeUT();
	}

	/**
	 * Phases are plotted only in block mode; the waterfall shows amplitudes alone.
	 */
	private void drawAntennaDopplers(int antIndex) {

		drawAntennaAmpDopplers(antIndex);

		if (options.getPresentation() != 1) {
			drawAntennaPhaseDopplers(antIndex);
		}
	}

	private void drawAntennaAmpDopplers(final int antenna) {
		
		drawAntennaAmpDopplers(antenna, -1, null, null);
	}
	
	/**
	 * Drawing on screen, print, erase need to draw on different contexts.
	 * @param antenna
	 * @param heightIndex: for cross hair line - index of waterfall subcase,
	 * 							negative - all the subcases
	 * @param g - graphics to draw the single waterfall subcase on
	 * @param color - null means don't apply color
	 */
	private void drawAntennaAmpDopplers(final int antenna, 
			int heightIndex, Graphics g, Color color) {

			// Block mode draws one frame for the antenna as vertical bars. Waterfall mode draws
			// each subcase's spectrum as a step line in its own frame. A non-negative heightIndex
			// redraws only that subcase, on the given graphics and color, for hover highlighting.
			int numberOfFramesToUse = 
				(options.getPresentation() == 1) ? 
					numberOfAmpFrameGraph
					: 1;
					
			DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);
			double[][] amplitudes = subcase.getAmplitudes();
			double amp[] = amplitudes[antenna];
			FrameGraph frameGraph[] = null;
			LinearAxis[] xAxis = new LinearAxis[numberOfFramesToUse];
			LinearAxis[] yAxis = new LinearAxis[numberOfFramesToUse];

			// In linear block mode and in the waterfall the y axes are rescaled to the current
			// maximum before drawing; the dB block plot keeps its fixed ceiling.
			if (options.getPresentation() == 1)
				frameGraph = ampFrameGraph;
			else
				frameGraph = new FrameGraph[]{ampFrameGraph[antenna]};

			for (int i = 0; i < numberOfFramesToUse; i++) {				
				xAxis[i] = (LinearAxis)frameGraph[i].getXAxis();
				yAxis[i] = (LinearAxis)frameGraph[i].getYAxis();
			}

			double maxValue;
			if (options.getPresentation() == 1) {
				maxValue = maxWaterfallValue;

				for (int i = 0; i < numberOfFramesToUse; i++) {
					yAxis[i].setEndValue(maxValue);
				}
			}
			else if (options.getShowAmpInLinearScaleEnable()) {
				maxValue = getAmp(getMaxAmplitude(amplitudes)[0]);
				for (int i = 0; i < numberOfFramesToUse; i++) {
					yAxis[i].setEndValue(maxValue);
				}
			}

			// Pixel row of the threshold, used to split strong bars into a gray part below it and
			// a main-color part above.
			int yTreshold = yAxis[0].valueToOffset(getAmp(threshold_asRepScale));

			int prevXOff, prevYOff, xOff, yOff;

			Color mainColor = frameGraph[0].getForeground();
			Color altColor = Color.gray;	// for weak ampitudes
			Color currentColor = mainColor;

			// Each pixel column is mapped to a Doppler bin, so the bars fill the plot whatever the
			// pixel-to-bin ratio.
			if (options.getPresentation() != 1) { // one frame only
			
				frameGraph[0].draw();

				if (options.getShowInteriorPlotAnnotEnable()
					&& ! options.getForegroundInteriorPlotAnnotEnable()) {
					drawInteriorPlotAnnotation(frameGraph[0], "Amplitudes " + (antenna + 1));
				}

				for (int i = 0; i < xAxis[0].getLength(); i++) {

					double val = xAxis[0].offsetToValue(i);

					if (Double.isNaN(val))
						continue;

					// Bins count up from -range; with ±16 Hz at 0.5 Hz, -16 Hz gives bin 0 and
					// 15.9 Hz gives 63. A value of 16 Hz gives 64 and is skipped.
					int dopIndex = (int)((val + dopplerRange_Hz)/dopplerResolution_Hz);

					if (dopIndex >= numberOfDopplers || dopIndex < 0)
						continue;
	
					xOff = i;
					yOff = yAxis[0].valueToOffset(getAmp(amp[dopIndex]));

					// Only strong bins above the threshold get the main color above the threshold
					// row; all other bars are entirely gray.
					if (isDopplerStrong(dopIndex, amplitudes) && yOff > yTreshold) {
						if (currentColor != altColor) {
							frameGraph[0].setForeground(altColor);
							currentColor = altColor;
						}

						frameGraph[0].drawLineUnbound(xOff, 0, xOff, yTreshold);
						frameGraph[0].setForeground(mainColor);
						currentColor = mainColor;
						
						frameGraph[0].drawLineUnbound(xOff, yTreshold + 1, xOff, yOff);
					}
					else {
						// Weak or below-threshold bins are drawn gray from the base to the
						// amplitude.
						if (currentColor != altColor) {
							frameGraph[0].setForeground(altColor);
							currentColor = altColor;
						}

						frameGraph[0].drawLineUnbound(xOff, 0, xOff, yOff);
					}
				}

				if (options.getShowInteriorPlotAnnotEnable()
						&& options.getForegroundInteriorPlotAnnotEnable()) {
					drawInteriorPlotAnnotation(frameGraph[0], "Amplitudes " + (antenna + 1));
				}

				frameGraph[0].setForeground(mainColor);
				return;
			}

			// FRAMES PART

			prevXOff = -1;
			// Waterfall part: frames are walked from the last index (bottom) up, while ampBufInd
			// counts subcases from the current one, so the bottom frame shows the first subcase.
			prevYOff = -1;

			int subInCIT = subcaseInCIT - 1; 

			int ampBufInd = -1;

			// The caller passes a subcase offset, which is turned back into a frame index, e.g.
			// offset 0 with 8 frames becomes frame 7. Only that frame gets the supplied graphics.
			if (heightIndex >= 0) {
				heightIndex = numberOfAmpFrameGraph - 1 - heightIndex;
				frameGraph[heightIndex].setGraphicsContext(g);
			}

			for (int i = numberOfAmpFrameGraph - 1; i >= 0; i--) {

				subInCIT++;

				if (subInCIT > sizeOfCIT - 1)
					break;

				ampBufInd++;

				if (heightIndex >= 0 && i != heightIndex)
					continue;

				amp = ampForHeights[ampBufInd];

				prevXOff = -1;
				prevYOff = -1;

				// Starts one step below the lowest bin, because it is incremented before use; with
				// 64 bins at 0.5 Hz the first plotted bin is -16 Hz and the last 15.5 Hz.
				double dopFreq = - (dopplerResolution_Hz * (numberOfDopplers/2)) - dopplerResolution_Hz;

				int deltaX = 0;

				if (color != null) {
					mainColor = frameGraph[i].getForeground();
					frameGraph[i].setForeground(color);
				}

				for (int j = 0; j < numberOfDopplers; j++) {

					dopFreq += dopplerResolution_Hz;

					xOff = xAxis[i].valueToOffset(dopFreq);

					// Bins that map to a negative offset are left out of the step line.
					if (xOff >= 0) {
						yOff = yAxis[i].valueToOffset(amp[j]);

						if (prevXOff >= 0) {
							frameGraph[i].drawLineUnbound(
									prevXOff, prevYOff, xOff, prevYOff);
							frameGraph[i].drawLineUnbound(xOff, prevYOff, xOff, yOff);
							deltaX = xOff - prevXOff;
						}
						prevXOff = xOff; 
						prevYOff = yOff;
					}
				}
				// Closes the last step with one more horizontal segment as wide as the previous
				// step.
				frameGraph[i].drawLineUnbound(prevXOff, prevYOff, prevXOff + deltaX, prevYOff);

				if (color != null) {
					frameGraph[i].setForeground(mainColor);
				}

				// A single highlighted frame is done, so the walk stops.
				if (i == heightIndex)
					break;
			}
	}
	
	/**
	 * Writes a label inside the frame, at most 20% of its height and 80% of its width; e.g. a 200
	 * px high, 300 px wide frame allows 40 px text within 240 px.
	 */
	private void drawInteriorPlotAnnotation(FrameGraph frameGraph, String annot) {
		NumericAxis axisX = frameGraph.getXAxis();
		NumericAxis axisY = frameGraph.getYAxis();
		
		int frameHeight = axisY.getLength();
		int frameWidth = axisX.getLength();
		
		final double INTERIORPLOTANNOT_HEIGHT_PERCENT = 20;
		final double INTERIORPLOTANNOT_MAX_WIDTH_PERCENT = 80;
		
		int maxHeight = (int)(0.01 * INTERIORPLOTANNOT_HEIGHT_PERCENT * frameHeight);
		int maxWidth = (int)(0.01 * INTERIORPLOTANNOT_MAX_WIDTH_PERCENT * frameWidth);

		// Frames too small for 8 px text, or narrower than 3 px per character, get no label.
		if (maxHeight < 8
			|| maxWidth < 3 * annot.length())
			return;
		
		Font prevFont = g.getFont();
		Color prevColor = g.getColor();
		
		int style = Font.BOLD;
		String fontName = "Times New Roman";
		
		int height = -1;
	
		// find the largest font size that fits, bold first, then plain
		for (int i = 0; i < 2; i++) {
			// Sizes go from the maximum down to 8, bold first and then plain; the first size whose
			// width fits is used.
			if (i == 1)
				style = Font.PLAIN;
			for (int j = maxHeight; j >= 8; j--) {
				g.setFont(new Font(fontName, style, j));
				FontMetrics fm = g.getFontMetrics();
				if (fm.stringWidth(annot) <= maxWidth) {
					height = j;
					break;
				}
			}
			if (height > 0)
				break;
		}
	
		if (height > 0) {
			Color color = new Color(10, 200, 150);
			final int XINTERIORPLOTANNOT_GAP = 3;
			final int YINTERIORPLOTANNOT_GAP = 3;
			g.setColor(color);
			int xPos = axisX.getX(frameWidth) + XINTERIORPLOTANNOT_GAP;
			int yPos = axisY.getY(frameHeight) + height + YINTERIORPLOTANNOT_GAP;
			g.drawString(annot, xPos, yPos);
		}
		
		g.setFont(prevFont);
		g.setColor(prevColor);
		
	}

	/**
	 * Draws phase bars from the vertical centre for strong bins, or for all bins when the option
	 * asks, using the same pixel-to-bin mapping as the block amplitude plot.
	 */
	private void drawAntennaPhaseDopplers(int antIndex) {
			DFTSubcase subcase = entryData.getSubcase(cit, subcaseInCIT, polarization);
			double amplitudes[][] = subcase.getAmplitudes();
			double phase[] = subcase.getPhases(antIndex);
			FrameGraph frameGraph = null;
			frameGraph = phaseFrameGraph[antIndex];
			LinearAxis xAxis = (LinearAxis)frameGraph.getXAxis();
			LinearAxis yAxis = (LinearAxis)frameGraph.getYAxis();

			frameGraph.draw();

			final Color mainColor = frameGraph.getForeground();
			Color altColor = Color.gray;
			Color currentColor = mainColor;

			if (options.getShowInteriorPlotAnnotEnable()
					&& ! options.getForegroundInteriorPlotAnnotEnable()) {
				drawInteriorPlotAnnotation(frameGraph, "Phases " + (antIndex + 1));
			}
			
			int xOff, yOff;
			// The centre row is the zero-phase base of every bar.
			int median = yAxis.getLength() / 2;

			for (int i = 0; i < xAxis.getLength(); i++) {

				double val = xAxis.offsetToValue(i);

				// A column that maps to Double.MAX_VALUE has no usable frequency and is skipped.
				if (val == Double.MAX_VALUE) {
					continue; // defence from repaints
				}

				int dopIndex = (int)((val + dopplerRange_Hz)/dopplerResolution_Hz);

				if (dopIndex >= numberOfDopplers || dopIndex < 0)
					continue;	// defence

				if (options.getShowAllPhasesEnable() || isDopplerStrong(dopIndex, amplitudes)) {

					xOff = i;
					yOff = yAxis.valueToOffset(phase[dopIndex]);

					// Phases up to 180 are drawn in the main color; larger ones are shifted down
					// by 360 and drawn gray, e.g. 270 is drawn as -90.
					if (phase[dopIndex] <= 180) {

						if (currentColor != mainColor) {
							frameGraph.setForeground(mainColor);
							currentColor = mainColor;
						}
						
						yOff = yAxis.valueToOffset(phase[dopIndex]);
					} 
					else {
						if (currentColor != altColor) {
							frameGraph.setForeground(altColor);
							currentColor = altColor;
						}
						
						yOff = yAxis.valueToOffset(phase[dopIndex] - 360);
					}
						
					frameGraph.drawLineUnbound(xOff, median, xOff, yOff);
				}
			}

			if (options.getShowInteriorPlotAnnotEnable()
					&& options.getForegroundInteriorPlotAnnotEnable()) {
				drawInteriorPlotAnnotation(frameGraph, "Phases " + (antIndex + 1));
			}
			
			frameGraph.setForeground(mainColor);
			// A sparse zero line is drawn last, on top of the bars.
			frameGraph.drawSparseLineUnbound(0, median, xAxis.getLength(), median);
	}

	/**
	 * Scans every subcase of every CIT for the current polarization to find the frequency and
	 * range limits shown in the info lines. Missing subcases are skipped.
	 */
	private void calcAggregateValues() {
		minFreq = Double.MAX_VALUE;
		maxFreq = Double.MIN_VALUE;
		minHeight = Double.MAX_VALUE;
		maxHeight = Double.MIN_VALUE;

		DFTSubcase subcase = null;
		for (int i = 0; i < qtyOfCITs; i++) {
			for (int j = 0; j < sizeOfCIT; j++) {
				subcase = entryData.getSubcase(i, j, polarization);
				if (subcase != null) {

					if (minFreq > subcase.getFrequency_kHz())
						minFreq = subcase.getFrequency_kHz();
					if (maxFreq < subcase.getFrequency_kHz())
						maxFreq = subcase.getFrequency_kHz();
					if (minHeight > subcase.getRange_km())
						minHeight = subcase.getRange_km();
					if (maxHeight < subcase.getRange_km())
						maxHeight = subcase.getRange_km();
				}
			}
		}
	}

	/**
	 * Copies the aggregates, Doppler resolution and CIT length into infoValues in INFO_* order,
	 * where the info lines read them.
	 */
	protected void fillInfoValues() {

		infoValues[INFO_MIN_FREQ] = minFreq;
		infoValues[INFO_MAX_FREQ] = maxFreq;
		infoValues[INFO_MIN_HEIGHT] = minHeight;
		infoValues[INFO_MAX_HEIGHT] = maxHeight;
		infoValues[INFO_DOPPLER_RES] = header.getDopplerResolution();
		infoValues[INFO_CIT] = lengthOfCIT_s;
	}
	
	public void drawCircle(int x, int y, int r) {
		g.drawOval(x - r, y - r, 2 * r, 2 * r);
	}

	/**
	 * Draws the oval as single-pixel dots every step degrees; e.g. a step of 30 gives 12 dots. The
	 * step must be positive for the loop to end.
	 */
	protected void drawSparsedOval(final int xO, final int yO, 
				final int radX, final int radY, final int step) {

		if (radX <= 0 || radY == 0)
			return;

		int x, y;

		for (int phi = 0; phi < 360; phi += step) {

				x = xO + (int)(radX * Math.cos(ExtMath.toRadian(phi)));
				y = yO + (int)(radY * Math.sin(ExtMath.toRadian(phi)));
				g.drawLine(x, y, x, y);
		}
	}
	
	/**
	 * Fills ampForHeights rows for consecutive subcases starting at the current one, stopping at
	 * the end of the CIT, so later rows stay zero.
	 */
	private void getAmplitudesForHeights(int antenna) {
		int subInCIT = this.subcaseInCIT - 1;
		DFTSubcase subcase;
		double[] amplitudes; 
		for (int i = 0; i < numberOfHeights; i++) {
			subInCIT++;
			if (subInCIT > sizeOfCIT - 1)
				break;
			subcase = entryData.getSubcase(this.cit, subInCIT, polarization);
			amplitudes = subcase.getAmplitudes(antenna);
			// Values are stored after getAmp, so later waterfall drawing and the maximum use the
			// display scale directly.
			for (int j = 0; j < amplitudes.length; j++)
				ampForHeights[i][j] = getAmp(amplitudes[j]);
		}
	}
}
