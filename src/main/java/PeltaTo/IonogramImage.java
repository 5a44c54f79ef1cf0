/*
 * Renders an ionogram as a Swing canvas: a grid of signal cells over frequency and height axes,
 * with layer traces, electron-density profiles, layer bounds, a colour legend and text panels, in
 * either a screen or a printer colour scheme. Data arrives through setupSourcesList, and the zoom
 * is set through setZoom and setIonogramZoom. paintComponent calls drawBase, which calls
 * preparedForPaint to rebuild the frame and axes only when size, steps or zoom changed, then
 * drawSignals and drawAdditionalInfo. The axes, origins, lengths, pixel steps and index ranges
 * computed during a paint are shared fields, reused later by the incremental drawOneFrequency and
 * by the offset converters. thumbnailMode, view2GifMode and playMode change the margins, the text
 * drawn and whether drawing goes to an offscreen image.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.FrequencyArray;
import CyvaVo.FullProfile;
import CyvaVo.HeightArray;
import General.Optifont;
import CyvaVo.PolarizationFilter;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.AbstractCanvas;
import General.DisplayQualityControllable;
import General.FC;
import General.GraphConstants;
import General.Interactable;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.GraphUtil;
import Graph.LinearAxis;
import Graph.MonotonicAxis;
import Graph.NumericAxis;

import IxreDor.Const;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;

/**
 * <p>This class is designed basically for setting of size, fonts and colors of
 * the ionogram image. Since the printing process requires another size, color, and fonts, the
 * class has methods for those two modes, screen and printer</p>
 */
public class IonogramImage  extends AbstractCanvas
		implements GraphConstants, DisplayQualityControllable, Interactable {
	/**
	 * When non-null, paintComponent paints only this text over the background; setupSourcesList
	 * resets it to null.
	 */
	private transient String errMsg;

	//========================================================================
	protected GraphBase gb;
	/**
	 * Rebuilt in preparedForPaint only when the layout keys change; every drawing helper rebinds
	 * it with setGraphics before use, because the Graphics object differs from paint to paint.
	 */
	protected FrameGraph frameGraph;
	/**
	 * Created together with frameGraph on the first paint that has data; drawOneFrequency treats a
	 * null heightAxis as "never laid out".
	 */
	protected NumericAxis frequencyAxis;
	protected NumericAxis heightAxis;

	/**
	 * Built in setupSourcesList over the full index ranges 0..tHeight-1 and 0..tFreq-1, not just
	 * the zoomed part; the frequency array feeds the frequency axis and gives drawTrace its upper
	 * frequency limit.
	 */
	protected HeightArray heightArray_km;
	protected FrequencyArray frequencyArray_MHz;

	protected int minXAxisData, maxXAxisData;
	protected int minXScreenData, maxXScreenData;
	protected int minYAxisData, maxYAxisData;
	protected int minYScreenData, maxYScreenData;

	int repaintCount;

	protected static final double HOT_VALUES_FOR_LOGARITHMIC_STEP[]
		= {1, 3, 5, 10, 30, 50, 100, 300, 500, 1000, 3000};


	/**
	 * Layer labels written beside the bound lines by drawTraceBounds and drawTraceMaxBound.
	 */
	protected final static String F1_NAME = "F1";
	protected final static String F2_NAME = "F2";
	protected final static String E_NAME  = "E";
	protected final static String EA_NAME  = "Ea";
	protected final static String ES_NAME = "Es";

	/**
	* Fonts
	*/

	/**
	 * Font for displaying some service information
	 */
	private final static String
			FONT_NAME = "Serif";
	/**
	 * Static initialisers run in textual order, so these directories must stay declared above the
	 * font fields that call createFont with them.
	 */
	private final static File
			RSRC_DIR = new File(Const.getShareResourcesDir()),
			FONTS_DIR = new File(RSRC_DIR, "fonts");
	private final static String
		    MONO_FONT = "dejavu/DejaVuSansMono.ttf",
			MONO_BOLD_FONT = "dejavu/DejaVuSansMono-Bold.ttf",
			MONO_ITALIC_FONT = "dejavu/DejaVuSansMono-Oblique.ttf",
			MONO_BOLDITALIC_FONT = "dejavu/DejaVuSansMono-BoldOblique.ttf";
	/**
	 * Monospaced fonts loaded from the shared resources;
	 * null when loading fails and the system monospaced font is used.
	 */
	private static Font monoFont = createFont(Font.TRUETYPE_FONT, new File(FONTS_DIR, MONO_FONT));
	/**
	 * Each font is loaded once, when the class loads; a null result makes the constructor keep the
	 * default "Monospaced" fonts.
	 */
	private static Font monoBoldFont = createFont(Font.TRUETYPE_FONT, new File(FONTS_DIR, MONO_BOLD_FONT));
	private static Font monoItalicFont = createFont(Font.TRUETYPE_FONT, new File(FONTS_DIR, MONO_ITALIC_FONT));
	private static Font monoBoldItalicFont = createFont(Font.TRUETYPE_FONT, new File(FONTS_DIR, MONO_BOLDITALIC_FONT));

	/**
	 * Returns the font read from the file, or null after a warning when the file is absent or an
	 * error dialog when reading fails. Font.createFont yields a 1-point font, which is why the
	 * constructor always derives a real size from it.
	 */
	private static Font createFont(int fontFormat, File fontFile) {
		if(fontFile.isFile()) {
			String errMsg ;
			try {
				return Font.createFont(fontFormat, fontFile);
			} catch(FontFormatException ex) {
				errMsg = ex.toString();
			} catch(IOException ex) {
				errMsg = ex.toString();
			}
			// Reached only when createFont threw; both catch branches assign errMsg, so the
			// concatenation always has a message.
			Util.showError(errMsg +
					"\nSystem monospaced font will be used.");
		} else {
			Util.showWarn("font file "
					+ fontFile
					+ " does not exist.\n"
					+ "  System monospaced font will be used.");
		}
		return null;
	}

	/**
	 * Initial cap handed to the Optifont constructor; drawIonogram and drawOneFrequency replace it
	 * with the ionogram's own display maximum before drawing.
	 */
	private final static double MAX_POSSIBLE_AMPLITUDE = 15.;
	/**
	 * Chooses, per (frequency index, height index) cell, which polarization the drawing loops
	 * read; setupSourcesList rebinds it to the current ionogram.
	 */
	private PolarizationFilter polFilter = new PolarizationFilter();
	/**
	 * Persistent part of options.
	 */
	protected PersistentStateOptions persistentOptions;

	/**
	 * Pixel margins passed to FrameGraph; preparedForPaint overwrites the left margin for each
	 * mode, while the others keep these values.
	 */
	protected int graphicRegionUpperMargin = 1;
	protected int graphicRegionLeftMargin = 2;
	protected int graphicRegionBottomMargin = 1;
	protected int graphicRegionRightMargin = 6;
	/**
	 * Heights of the text bands above and below the graph, recomputed in preparedForPaint for the
	 * current mode and fonts.
	 */
	protected int topOffset;
	protected int bottomOffset;

	protected ImageIcon iconLogo;

	protected String freqLabel = "";
	protected String heightLabel = "";

	protected int ALIGN_AXE_X = 3;
	protected int ALIGN_AXE_Y = 4;

	/**
	 * Sized to the palette; drawLegend fills it in row order with the palette index drawn on each
	 * row.
	 */
	protected int tmpColorLegendIndex[] = new int[Optifont.getNumberOfColors()];
	// number of items in tmpColorLegendIndex that are filled with color and name
	protected int totalColorLegendIndex = 0;

	/**
	 * Inclusive index ranges of the current zoom, set by setIonogramZoom and used as loop bounds
	 * and as the yHeight array size.
	 */
	protected int minFreqInd;
	protected int maxFreqInd;
	protected int minHeightInd;
	protected int maxHeightInd;

	/**
	 * Actual size of the graphic entity
	 */
	protected Dimension graphSize;
	/**
	 * A variable with current image size that might be set before printing starts
	 */
	protected Dimension printSize;
	/**
	 * A variable with image size that was in the
	 * previous recalculation of paramater sizes.
	 */
	protected Dimension prevGraphSize = null;

	/**
	 * Corresponding variables for frequency and height
	 */
	protected double prevEndFreq = 0f;
	/**
	 * Layout cache keys: preparedForPaint compares them with the current zoom and data steps and
	 * rebuilds the axes only on a difference.
	 */
	protected double prevEndHeight = 0f;
	protected double prevStartFreq = 0f;
	protected double prevStartHeight = 0f;

	protected double prevHeightStep = 0f;
	protected double prevFreqStep = 0f;

	/**
	 * Screen pixel of the axes origin, read from the frequency axis; yOrigin is the bottom edge,
	 * so the plot's top edge is yOrigin - yLength.
	 */
	protected int xOrigin;
	protected int yOrigin;

	/**
	 * xlength is linked to the frequency range
	 */
	protected int xLength;

	/**
	 * ylength is linked to the height range
	 */
	protected int yLength;

	protected int prevDragX = 0; // start values
	protected int prevDragY = 0; // start values

	/**
	 * in playMode the image is drawn offscreen first
	 */
	public boolean playMode = false;
	/**
	 * Current zoom in MHz and km; setZoom stores new values, and the next paint notices the change
	 * through the prev* keys.
	 */
	public double startFreq = 0f;
	public double endFreq = 1f;
	public double startHeight = 0f;
	public double endHeight = 100f;

	/**
	 * pixel size of one frequency/height step
	 */
	public double stepWidth = 0f;
	/**
	 * Pixels covered by one frequency step and one height step, derived in preparedForPaint and
	 * passed to the Optifont cell painters.
	 */
	public double stepHeight =0f;

	public boolean showIonogram = true;

	public boolean showProfile = true;

	public boolean showProfileBounds = false;

	public boolean showProfileBars = true;

	public boolean showTrace = true;

	public boolean showBounds = true;

	public boolean showAuroral = false;

	public boolean showAsOptifont = false;

	/**
	 * Chooses the number printed in each cell when neither showAsOptifont nor snapToPgh applies: 1
	 * amplitude in dB, 2 bin amplitude, 3 Doppler, 4 pgh, 5 pgh adjustment; any other value passes
	 * Integer.MAX_VALUE.
	 */
	public int dataLabels = 0;

	/**
	 * When true and the data passport reports pgh available, drawIonogram places each cell at its
	 * pgh_km height instead of its grid height.
	 */
	public boolean snapToPgh = false;

	public boolean showAmplitude = false;

	/**
	 * The two flags interact: setEditable(true) also sets interactable, while the getTrue*
	 * variants further require screen painting.
	 */
	private boolean interactable = false;

	private boolean editable = false;

	/**
	 * Display higher quality of graphics at the expense of speed up renderig.
	 * @see Util#setQualityRendering(java.awt.Graphics, boolean)
	 */
	private boolean displayQuality = true;

	/**
	 * The variables showTrueGain and showRestricted are initialized
	 * in the setShowTrueGainEnabled
	 * and setShowRestrictedEnabled methods.
	 */
	protected boolean showTrueGain;

	/**
	 * When false, restricted frequencies get only their marker line, unless radio_silent is set
	 * for the sweep.
	 */
	private boolean showRestricted;

	// profiles
	public double[] oldProfile;
	/**
	 * Plain height arrays used by drawTraces only when the matching FullProfile field is null.
	 */
	public double[] prevProfile;
	public double[] nextProfile;

	public FullProfile oldFullProfile;
	public FullProfile prevFullProfile;
	public FullProfile nextFullProfile;

	public boolean showOldProfile = false;
	public boolean showPrevNext = false;

	// gif mode
	public boolean thumbnailMode = false;
	public boolean showTimeInThumbnailMode = false;
	public boolean showDateTimeInThumbnailMode = false;
	public boolean showAclInThumbnailMode = false;
	public boolean showFSpreadInThumbnailMode = false;
	public boolean view2GifMode = false;
	/**
	 * Default fonts; the constructor replaces them with DejaVu fonts when those loaded.
	 */
	protected Font headFont = new Font("Monospaced", Font.BOLD, 15);
	protected Font charsFont = new Font("Monospaced", Font.PLAIN, 12);
	protected Font smallFont = new Font("Monospaced", Font.PLAIN, 11);
	protected FontMetrics headFontMetrics;
	protected FontMetrics charsFontMetrics;
	protected FontMetrics smallFontMetrics;
	/**
	 * Width of 15 spaces in charsFont, set in view2Gif layout; it sizes the left characteristics
	 * column and the logo box.
	 */
	protected int charBoxWidth;
	protected int logoWidth = 100;
	protected int logoHeight = 100;

	/**
	 * Fonts
	 */
	protected Font bigFont;
	protected FontMetrics bigFontMetrics;

	protected Font basicFont;
	protected FontMetrics basicFontMetrics;

	/**
	 * Set from basicFontMetrics in drawLegend and used as the legend row height.
	 */
	protected int line_height, line_ascent;

	protected int graphicWidth = 100;
	protected int graphicHeight = 100;
	/**
	 * Pixel indices of the zoom ends from freq_to_pixels, refreshed with each axes rebuild.
	 */
	protected int startFreqInPixel;
	protected int endFreqInPixel;
	/**
	 * Width of the colour legend column at the right, also reserved in the frame's right margin; 0
	 * in thumbnail mode.
	 */
	protected int legendWidth;

	/**
	 * Colors
	 */
	protected Color
		bgColor,
		axisColor,
		legendTextColor,

		traceColor,
		secondaryTraceColor,
		gridColor,
		newProfileColor,
		newEaProfileColor,
		oldProfileColor,
		prevProfileColor,
		nextProfileColor,
		profileBoundColor,
		secondaryProfileColor;

	/**
	 * Used only in playMode: preparedForPaint creates an image of the graphic size and
	 * paintComponent copies it to the screen.
	 */
	Graphics offscreenGraphics;
	Image offscreenImage = null;

	/**
	 * Source data.
	 */
	protected SourcesList SL; // set in setupSourcesList
	/**
	 * Taken from SL in setupSourcesList; most drawing reads its DP dimensions and conversions.
	 */
	protected Scalings SC;

	/**
	 * Used to check that a drawing action is relevant
	 * to the current data set.
	 * It is set in the setStartTime_ms method of this class.
	 */
	private long startTime_msec;

	/**
	 * The Optifont will be set before drawing
	 */
	protected Optifont optifont = new Optifont(MAX_POSSIBLE_AMPLITUDE);

	/**
	 * Image observer passed when the logo is drawn.
	 */
	Frame tmpFrame;


	String mainProgramNameVersion;

	//========================================================================
	public IonogramImage() {
		// The colour scheme and fonts must be set here, because the first paint measures fonts and
		// fills with bgColor.
		super();
		/**
		 * Colors
		 */
		setDefaultColorScheme();

		// "Serif" fonts for axis annotations, legend and titles; they always exist, unlike the
		// DejaVu files.
		basicFont = new Font(FONT_NAME, Font.BOLD, 13);
		bigFont = new Font(FONT_NAME, Font.BOLD, 17);

		// deriveFont sets both style and size, needed because fonts loaded from files come at 1
		// point.
		if (monoBoldFont != null) {
			headFont = monoBoldFont.deriveFont(Font.BOLD, 15f);
		}
		if(monoFont != null) {
			charsFont = monoFont.deriveFont(Font.PLAIN, 13f);
			smallFont = monoFont.deriveFont(Font.PLAIN, 11f);
		}
		repaintCount = 0;
		// frameGraph is still null here, so only the flag is stored; createFrameGraph copies it
		// later.
		setDisplayQuality(true);
		// A tall, narrow preferred size; the real size comes from the layout and is read in
		// calcSize.
		setPreferredSize(new Dimension(100, 500));
	}

	/**
	 * Requires setupSourcesList to have run, since setupOriginalSize reads SC; the paint is
	 * skipped when no Graphics is available.
	 */
	public synchronized void setupOriginalSizeAndPaint() {
		setupOriginalSize();

		Graphics g = getGraphics();
		if (g != null) {
			paintComponent(g);
		}
	}
	public void setupOriginalSize() {
		// Full data extent: frequency from 0 to eFreq, and height from sHeight up to eHeight minus
		// emptyHeights.
		setZoom(0d, SC.DP.dim.eFreq, SC.DP.dim.sHeight, SC.DP.dim.eHeight - SC.DP.dim.emptyHeights);

		// Must follow setZoom so that the index ranges match the new zoom values.
		setIonogramZoom();
	}

	public synchronized void setZoomAndPaint(double startFreq, double endFreq,
		double startHeight, double endHeight) {
		setZoom(startFreq, endFreq, startHeight, endHeight);

		setIonogramZoom();

		// Paints immediately on the component's own Graphics instead of waiting for a repaint;
		// getGraphics returns null when the component is not displayable.
		Graphics g = getGraphics();
		if (g != null) {
			paintComponent(g);
		}
	}
	/**
	 * Only stores the values; index ranges and axes are refreshed later by setIonogramZoom and by
	 * the next paint.
	 */
	public synchronized void setZoom(double startFreq, double endFreq,
				double startHeight, double endHeight) {
		this.startFreq = startFreq;
		this.endFreq = endFreq;
		this.startHeight = startHeight;
		this.endHeight = endHeight;
	}

	public void setupTmpFrame(Frame tmpFrame) {
		this.tmpFrame = tmpFrame;
	}

	public PolarizationFilter getPolarizationFilter() {
		return polFilter;
	}
	public void setPolarizationFilter(PolarizationFilter filter) {
		polFilter = filter;
	}

	public synchronized void setupMainProgramNameVersion(String mainProgramNameVersion) {
		this.mainProgramNameVersion = mainProgramNameVersion;
	}

	public synchronized void setupIconLogo(ImageIcon icon) {
		iconLogo = icon;
	}
	//========================================================================
	protected void setLegendWidth() {
		// Legend width is the width of "WWW-" in the basic font, so basicFontMetrics must already
		// be measured, as preparedForPaint does before calling this.
		if(!thumbnailMode) {
			legendWidth = basicFontMetrics.stringWidth("WWW-");
		} else {
			legendWidth = 0;
		}
	}

	//========================================================================
	public boolean getDisplayQuality() {
		return displayQuality;
	}

	public void setDisplayQuality(boolean value) {
		// frameGraph is null before the first layout; in that case createFrameGraph later applies
		// the flag.
		displayQuality = value;
		if(frameGraph != null) {
			frameGraph.setQuality(value);
		}
	}

	public synchronized void setShowTrueGainEnabled(boolean flag) {
		showTrueGain = flag;
	}

	public synchronized void setShowRestrictedEnabled(boolean flag) {
		showRestricted = flag;
	}

	//========================================================================
	public boolean getInteractable() {
		return interactable;
	}

	public void setInteractable(boolean value) {
		interactable = value;
	}

	/**
	 * Also false when screenPaint, inherited from AbstractCanvas, is off, so printed output never
	 * uses the XOR editing mode.
	 */
	public boolean getTrueInteractable() {
		if(!interactable || !screenPaint) {
			return false;
		}
		return true;
	}

	public boolean getEditable() {
		return editable;
	}

	/**
	 * Turning editing on forces interactable on; turning it off leaves interactable as it was.
	 */
	public void setEditable(boolean value) {
		editable = value;
		if(value) {
			interactable = true;
		}
	}

	/**
	 * Editable behaviour, and with it XOR drawing of traces and bounds, needs editable,
	 * interactable and screen painting together.
	 */
	public boolean getTrueEditable() {
		if(!getTrueInteractable() || !editable) {
			return false;
		}
		return true;
	}

	//========================================================================
	// define: screenPaint, graphSize = printSize
	protected void calcSize() {
		// On screen the component size is used. For printing, printSize must already be set by
		// setPrintDimension and is shrunk by an eighth in each dimension, e.g. 800x600 becomes
		// 700x525 (shiftW 100, shiftH 75).
		if (screenPaint) {
			graphSize = getSize();
		} else {
			graphSize = new Dimension(printSize); // should be set before
			// for printing make space on the paper's border
			int shiftW = graphSize.width / 8;
			int shiftH = graphSize.height / 8;
			graphSize.width = graphSize.width - shiftW;
			graphSize.height = graphSize.height - shiftH;
		}
		graphicWidth = graphSize.width;
		graphicHeight = graphSize.height;
	}

	//========================================================================
	private Graphics preparedForPaint(Graphics g) {
		// Metrics are measured on the incoming Graphics before layout, because setLegendWidth and
		// the offsets below read them.
		g.setFont(basicFont);
		basicFontMetrics = g.getFontMetrics();
		g.setFont(bigFont);
		bigFontMetrics = g.getFontMetrics();
		g.setFont(basicFont);

		// recalculates fonts
		setupAll();
		calcSize();
		Graphics graphics;
		// In playMode everything is drawn into a fresh offscreen image, which paintComponent then
		// copies in one step.
		if (playMode) {
			offscreenImage = createImage(graphicWidth, graphicHeight);
			graphics = offscreenImage.getGraphics();
		} else {
			graphics = g;
		}

		Util.setQualityRendering(graphics, displayQuality);

		// Without data no frame or axes are built, so frameGraph and heightAxis can still be null
		// after this return.
		if (SL == null) {
			return graphics;
		}

		// Reuse path: the same size, data steps and zoom keep the existing frame and axes, which
		// only get the new Graphics and axis colour.
		if((prevGraphSize != null) && (prevGraphSize.width == graphicWidth)
			&& (prevGraphSize.height == graphicHeight)
			&& (prevFreqStep == SC.DP.dim.iFreq)
			&& (prevHeightStep == SC.DP.dim.iHeight)
			&& (prevEndFreq == endFreq)
			&& (prevEndHeight == endHeight)
			&& (prevStartFreq == startFreq)
			&& (prevStartHeight == startHeight)) {
			frameGraph.setGraphics(graphics);
			frameGraph.setForeground(axisColor);
		} else {
			// Keys are saved before rebuilding so the next paint can take the reuse path.
			prevGraphSize = graphSize; // may be used in the next time
			prevEndFreq = endFreq;
			prevEndHeight = endHeight;
			prevStartFreq = startFreq;
			prevStartHeight = startHeight;
			prevFreqStep = SC.DP.dim.iFreq;
			prevHeightStep = SC.DP.dim.iHeight;

			// The GraphBase must exist before createFrameGraph, which builds on gb.
			createGraphBase(graphics);

			// The legend width must be known before the frame is built, because it is part of the
			// right margin.
			setLegendWidth();

			if (!thumbnailMode) {
				// The screen layout reserves three basic-font lines plus 6 px on top; view2Gif
				// reserves 2*18+6 = 42 px at the bottom for two text lines, and a left column of
				// 15 spaces plus 18 px for the characteristics.
				topOffset = 3 * basicFontMetrics.getHeight() + 6;
				if(view2GifMode) {
					bottomOffset = 2 * 18 + 6;
					charBoxWidth = charsFontMetrics
							.stringWidth(FC.padLeft(" ", 15));
					graphicRegionLeftMargin = charBoxWidth + 18;
					// must provide the possibility to draw the logo on the same space
					topOffset = 3 * headFontMetrics.getHeight();
				} else {
					bottomOffset = 18;
					graphicRegionLeftMargin = 2;
				}
			} else {
				// Thumbnails keep only half a line on top for the time title and no bottom or left
				// margin.
				topOffset = basicFontMetrics.getHeight() / 2;
				bottomOffset =  0;
				graphicRegionLeftMargin = 0;
			}

			createFrameGraph();

			// set axes

			heightAxis = new LinearAxis(frameGraph, 1, startHeight, endHeight,
				heightLabel);

			heightAxis.setIntegerValuesFlag();
			heightAxis.setAnnotFont(basicFont);

			// The frequency axis comes from GraphUtil and is built from the frequency array; its
			// ends are then forced to the zoom through the MonotonicAxis interface.
			frequencyAxis = GraphUtil.createAxis(3, frameGraph, 0, frequencyArray_MHz, freqLabel);

			frequencyAxis.clearDrawMarginValues();

			if (thumbnailMode || view2GifMode) {
				frequencyAxis.setIntegerValuesFlag();
			}

			((MonotonicAxis) frequencyAxis).setStartValue(startFreq);
			((MonotonicAxis) frequencyAxis).setEndValue(endFreq);

			frequencyAxis.setAnnotFont(basicFont);

			// Lays out the frame and axes; the origin and length values read below are valid only
			// after this call.
			frameGraph.setAllStuff();

			// definition of xOrigin, yOrigin, xyLength
			xOrigin = frequencyAxis.getXOrigin();
			yOrigin = frequencyAxis.getYOrigin();
			xLength = frequencyAxis.getLength();
			yLength = heightAxis.getLength();

			// definition of steps: stepWidth and stepHeight
			double totalStepsInFreq =
					(endFreq - startFreq) / SC.DP.dim.iFreq;
				double totalStepsInHeight =
					(endHeight - startHeight) / SC.DP.dim.iHeight;

			stepWidth = xLength / totalStepsInFreq;
			stepHeight = yLength / totalStepsInHeight;

			startFreqInPixel = SC.DP.freq_to_pixels(startFreq);
			endFreqInPixel = SC.DP.freq_to_pixels(endFreq);
		} // fi data parameters do not change

		return graphics;
	} // preparedForPaint


	//========================================================================
	protected void createGraphBase(Graphics graphics) {
		// The GraphBase carries the Graphics, the full graph size and the background and axis
		// colours.
		gb = new GraphBase(graphics, graphSize, bgColor, axisColor);
	}

	//========================================================================
	protected void createFrameGraph() {
		// The margins are top (upper + topOffset), left, bottom (bottom + bottomOffset) and right;
		// the right one is 5 + 1 + legendWidth + graphicRegionRightMargin, e.g. 5+1+40+6 = 52 px
		// when the legend is 40 px wide.
		frameGraph = new FrameGraph(
			gb, 0, 0, graphicRegionUpperMargin + topOffset, graphicRegionLeftMargin,
			graphicRegionBottomMargin + bottomOffset,
			5 + 1 + legendWidth + graphicRegionRightMargin);
		frameGraph.setQuality(displayQuality);
	}
	//========================================================================
	/**
	 * Draws the legend of colors and their corresponding names
	 */
	public void drawLegend(Graphics g) {

		// Legend rows start level with the top end of the y axis, at its pixel for offset =
		// length.
		NumericAxis axis = frameGraph.getYAxis();

		// y origin pixel for the first rectangle
		int topMargin = axis.getY(axis.getLength());

		int j = 0;
		g.setFont(basicFont);
		line_height = basicFontMetrics.getHeight();

		// scan over color legend list
		for (int i = 0; i < tmpColorLegendIndex.length; i++) {
			// Only palette entries that have a name in SL.PZAD get a row, and j counts rows, so
			// unnamed entries leave no gaps. totalColorLegendIndex changes only when at least one
			// row is drawn.
			if (SL.PZAD.name[i] != null) {

				tmpColorLegendIndex[j] = i;

				totalColorLegendIndex = j + 1;

				// Rows are right-aligned inside the reserved legend column and spaced line_height
				// + 1 px apart.
				int x = graphicWidth - graphicRegionRightMargin - legendWidth;
				int y = topMargin + j * (line_height + 1);

				// draw a rectangle that is filled with correpsonsing color
				g.setColor(Optifont.getColor(i));
				g.fillRect(x, y, legendWidth, line_height);

				// displays legend string
				g.setColor(legendTextColor);
				// The text baseline is the bottom of the colour box minus the font descent, so the
				// descenders stay inside the box.
				g.drawString(SL.PZAD.name[i], x + 1, y + line_height - basicFontMetrics.getDescent());
				j++;
			}
		}
	}


	//========================================================================
	/**
	 * Hook called before each paint; may be redefined by subclasses.
	 */
	public void setupAll() {
	}

	//========================================================================
	/**
	 * Sets the source data and the height and frequency arrays derived from it.
	 */
	public synchronized void setupSourcesList(SourcesList sl) {
		// SL is assigned before the null check, so passing null clears the data and any error
		// message and makes later paints draw only the background.
		SL = sl;
		errMsg = null;
		if(sl == null)
			return;
		polFilter.setIonogram(SL.II);
		SC = SL.SC;
		// Both arrays cover every data index, so a zoom change needs no rebuild of them.
		heightArray_km = new HeightArray(SL, 0, SC.DP.dim.tHeight - 1);
		frequencyArray_MHz = new FrequencyArray(SL, 0, SC.DP.dim.tFreq - 1);
		if(SC.DP.dim.tFreq <= 0)
			Util.showWarn("SC.DP.dim.tFreq = " + SC.DP.dim.tFreq);
	}

	/**
	 * drawOneFrequency compares its argument with this stamp and ignores any column whose stamp
	 * differs.
	 */
	public void setStartTime_ms(long startTime_msec) {
		this.startTime_msec = startTime_msec;
	}
	//========================================================================
	public synchronized void setPrinterColorScheme() {
		/**
		 * Colors as they used for displaying on printer
		 */
		bgColor = Color.white;
		axisColor = Color.black;
		legendTextColor = Color.white;
		traceColor = new Color(20, 20, 20);
		gridColor = new Color(90, 100, 120);

		newProfileColor = Color.black;
		newEaProfileColor = Color.green;
		oldProfileColor = Color.blue;
		prevProfileColor = Color.pink;
		nextProfileColor = Color.red;
		profileBoundColor = Color.lightGray;
		secondaryProfileColor = Color.magenta;
	}

	/**
	 * Screen scheme on a black background, applied by the constructor.
	 */
	public void setDefaultColorScheme() {
		bgColor = Color.black;
		axisColor = Color.white;
		legendTextColor = Color.black;
		traceColor = Color.yellow;
		secondaryTraceColor = Color.cyan;
		gridColor = new Color(90, 100, 120);

		newProfileColor = Color.white;
		newEaProfileColor = Color.green;
		oldProfileColor = Color.blue;
		prevProfileColor = Color.pink;
		nextProfileColor = Color.red;
		profileBoundColor = Color.darkGray;
		secondaryProfileColor = Color.magenta;

	}



	public void setPrintDimension(Dimension dimension) {
		printSize = dimension;
	}

	//========================================================================
	public Graphics getGraphics() {
		// Every Graphics handed out gets the current quality rendering hints.
		final Graphics g = super.getGraphics();
		Util.setQualityRendering(g, displayQuality);
		return g;

	}
	public void setErrorMessage(String errMsg) {
		this.errMsg = errMsg;
	}
	//========================================================================
	/**
	 * Draws the error message if set, otherwise the ionogram with
	 * its traces and additional information.
	 */
	protected synchronized void paintComponent(Graphics master) {
		// Works on a copy so that clip, font and XOR changes made while drawing do not leak into
		// the caller's Graphics.
		final Graphics g = master.create();
		Util.setQualityRendering(g, displayQuality);
		// The error view covers the whole component, not just the graphic area, and skips all
		// layout.
		if(errMsg != null) {
			fillWithBackground(g, getWidth(), getHeight());
			drawErrorMessage(g, errMsg);
			return;
		}
		// drawBase returns either this copy or the offscreen graphics, and drawing continues on
		// whichever it returns.
		final Graphics graphics = drawBase(g);
		if (SL == null) {
			return ;
		}

		drawSignals(graphics);

		drawAdditionalInfo(graphics);

		// The version string is drawn only in plain screen mode, because view2Gif draws it in the
		// bottom box and thumbnails omit it.
		if (playMode) {
			g.drawImage(offscreenImage, 0, 0, this);
		} else {
			if(!thumbnailMode && !view2GifMode) {
				drawVersions(graphics);
			}
		}
		// releases the copy of the graphics
		g.dispose();
	}

	//========================================================================
	private void drawErrorMessage(Graphics g, String errMsg) {
		// The font is scaled so that the message spans about 64% of the width, with a floor of 7,
		// e.g. width 800 and 40 characters give 0.8*0.8*800/40 = 12.8, so fontWidth 12 and height
		// 18.
		Util.setQualityRendering(g, displayQuality);
		final int
			width = getWidth(),
			height = getHeight(),
			fontWidth = Math.max(7, (int)(0.8 * (0.8 * width / errMsg.length()))),
			fontHeight = (int) (1.5 * fontWidth);
		final Font font = new Font(FONT_NAME, Font.BOLD, fontHeight);
		g.setFont(font);
		g.setColor(axisColor);
		// Centres the text horizontally; the vertically centred value is used directly as the
		// baseline.
		final int
				strWidth = g.getFontMetrics().stringWidth(errMsg),
				strHeight = g.getFontMetrics().getHeight(),
				x = (width - strWidth)/2,
				y = (height - strHeight)/2;
		g.drawString(errMsg, x, y);
	}

	//========================================================================
	/**
	 * Prepares the graphics, draws the background, the logo, the legend and the frame.
	 */
	public Graphics drawBase(Graphics g) {

		// essential initialization needed for layout
		if(view2GifMode) {
			g.setFont(headFont);
			headFontMetrics = g.getFontMetrics();
			g.setFont(charsFont);
			charsFontMetrics = g.getFontMetrics();
			g.setFont(smallFont);
			smallFontMetrics = g.getFontMetrics();
		}
		final Graphics graphics = preparedForPaint(g);

		graphics.setFont(basicFont);

	   	// Paints bgColor over the graphic size computed by calcSize, clearing the previous frame.
	   	fillWithBackground(graphics);

		if (errMsg != null) {

			return graphics;
		}

		if (SL == null) {
			return graphics;
		}

		// draws a logo in the top-left corner if view2GifMode
		if(!thumbnailMode && view2GifMode && (iconLogo != null)) {
			logoWidth = charBoxWidth + 6;
			logoHeight = topOffset;
			if((iconLogo.getIconWidth() <= logoWidth)
				&& (iconLogo.getIconHeight() <= logoHeight)) {
				logoWidth = iconLogo.getIconWidth();
				logoHeight = iconLogo.getIconHeight();
			} else {
				// image scaling (necessary)
				double wScale = (double)iconLogo.getIconWidth()/(double)logoWidth;
				double hScale = (double)iconLogo.getIconHeight()/(double)logoHeight;
				double scale;
				if(wScale >= hScale) {
					scale = wScale;
				} else {
					scale = hScale;
				}
				logoWidth = (int)((double)iconLogo.getIconWidth()/scale);
				logoHeight = (int)((double)iconLogo.getIconHeight()/scale);
			}
			// Drawn at (1,1) on g, the Graphics passed into drawBase, with tmpFrame as the image
			// observer.
			g.drawImage(iconLogo.getImage(), 1, 1, logoWidth, logoHeight, tmpFrame);
		}

		// In playMode and thumbnail mode no legend is drawn.
		if(!playMode) {
			if(!thumbnailMode) {
				drawLegend(graphics);
			}
		}

		// The axes are drawn after background and legend, so they stay on top of both.
		frameGraph.draw();

		return graphics;

	}

	//========================================================================
	/**
	 * Draws the text information around the ionogram.
	 */
	private void drawAdditionalInfo(Graphics graphics) {
		// The text depends on mode: date and station for the screen, upper box, characteristics
		// and bottom box for view2Gif, and small badges for thumbnails.
		if(!thumbnailMode) {
			if(!view2GifMode) {
				showDateTimeStr(graphics);
				showStationNameStr(graphics);
			} else {
				showUpperBox(graphics);
				showCharacteristics(graphics);
				showBottomBox(graphics);

			}
		} else {
			// With no time title the spread dot sits 2 px below the top of the axis; with a title
			// it moves down by one line.
			int titleHeight = 2;

			if(showTimeInThumbnailMode || showDateTimeInThumbnailMode) {
				Font tmpFont = new Font(FONT_NAME, Font.BOLD, 14);
				graphics.setFont(tmpFont);
				graphics.setColor(axisColor);
				FontMetrics metrics = graphics.getFontMetrics();
				String str;
				if(showTimeInThumbnailMode) {
					str = SL.SC.DP.ts.toFormatUT("HH:mm:ss");
				} else {
					str = SL.SC.DP.ts.toFormatUT("yyyy.MM.dd HH:mm");
				}
				titleHeight = metrics.getHeight();
				// The title starts one "|" width right of the height axis, with its baseline one
				// line below the axis top.
				int x = heightAxis.getXOrigin()
					+ metrics.stringWidth("|");
				int y = heightAxis.getYOrigin() - heightAxis.getLength()
					+ metrics.getLeading() + metrics.getAscent();
				graphics.drawString(str, x, y);
			}

			// Shown only for automatic, non-human scaling; spread levels 0 to 3 map to the four
			// spread colours, and other levels give light gray.
			if(showFSpreadInThumbnailMode) {
				if (SL.isAnyScaling() && !SL.SC.scaler.isHuman()) {
					switch(SL.SC.getSpreadFlevel()) {
						case 0:
							graphics.setColor(SPREAD_COLOR_QUIET);
							break;
						case 1:
							graphics.setColor(SPREAD_COLOR_MODERATE);
							break;
						case 2:
							graphics.setColor(SPREAD_COLOR_SEVERE);
							break;
						case 3:
							graphics.setColor(SPREAD_COLOR_TOO_SEVERE);
							break;
						default:
							graphics.setColor(Color.lightGray);
					}
					// A 15 px dot at the top right of the axes, 2 px inside; with the longer date
					// title it moves to the right edge of the whole panel.
					int x = frequencyAxis.getXOrigin() + frequencyAxis.getLength()
							- 15 - 2;
					if (showDateTimeInThumbnailMode && !showTimeInThumbnailMode) {
						x = graphSize.width // width and height of full panel
								- 15 - 2;
					}
					int y = heightAxis.getYOrigin() - heightAxis.getLength() + titleHeight;
					graphics.fillOval(x, y, 15, 15);
				}
			}
			// The red "ACL" badge, 25x12 px in the bottom-left corner, appears only for automatic
			// scaling with a confidence level above 33.
			if(showAclInThumbnailMode) {
				if ((SL.isAnyScaling() && !SL.SC.scaler.isHuman())
					&& (SL.SC.getConfidenceLevel() > 33)) {
					// rectangle with text "ACL"
					Font tmpFont = new Font(FONT_NAME, Font.BOLD, 9);
					graphics.setFont(tmpFont);
					graphics.setColor(Color.red);
					graphics.fillRect(2, graphicHeight - 14, 25, 12);
					graphics.setColor(Color.white);
					graphics.drawString("ACL", 5, graphicHeight - 4);
				}

			}
		}

		// The legend is drawn again after the text, so text cannot overwrite it.
		if(!playMode) {
			if(!thumbnailMode) {
				drawLegend(graphics);
			}
		}
	}

	//========================================================================
	protected void fillWithBackground(Graphics g) {
		fillWithBackground(g, graphicWidth, graphicHeight);
	}

	private void fillWithBackground(final Graphics g, final int width, final int height) {
		// fill with background color
		g.setColor(bgColor);
		g.fillRect(0, 0, width, height);
	}

	//========================================================================
	private void drawSignals(Graphics g) {
		// Cells first, then traces, so traces and bounds are painted over the signal.
		drawIonogram(g);
		drawTraces(g);
	}
	/**
	 * Converts the zoom into inclusive index ranges; a -1 from the conversion clamps that end to
	 * the full data range, e.g. a startFreq below the data gives minFreqInd 0.
	 */
	private void setIonogramZoom() {
		// -1 means the value is out of range
		minFreqInd = SC.DP.freq_to_index(startFreq);
		if (minFreqInd == -1) {
			minFreqInd = 0;
		}

		maxFreqInd = SC.DP.freq_to_index(endFreq);
		if (maxFreqInd == -1) {
			maxFreqInd = SC.DP.dim.tFreq - 1;
		}

		minHeightInd = SC.DP.height_to_index(startHeight);
		if (minHeightInd == -1) {
			minHeightInd = 0;
		}

		maxHeightInd = SC.DP.height_to_index(endHeight);
		if (maxHeightInd == -1) {
			maxHeightInd = SC.DP.dim.tHeight - 1;
		}
	}
	//========================================================================
	/**
	 * Draws the ionogram signals within the current zoom.
	 */
	public void drawIonogram(Graphics g) {

		// Cells are drawn only when the ionogram is flagged good and showIonogram is set; the
		// Optifont maximum and index ranges are refreshed first, so colours and bounds match the
		// current data.
		if (SL.II.good && showIonogram) {

			int pol;
			int amp;
			int color;

			optifont.setMaxAmplitude(SL.II.getMaxAmpForDisplay());
			setIonogramZoom();

			/**
			 * Setup clipping rectangle equal to axes square
			 */
			final Shape prevClip = g.getClip();
			g.clipRect(xOrigin + 1, yOrigin - yLength + 1,
				xLength - 1, yLength - 1);
			/**
			 * y pixel value for drawing this height,
			 * 1D array of size = total num of heights = maxHeightInd + 1
			 *
			 */
			final int[] yHeight = new int[maxHeightInd + 1];
			for (int ht = minHeightInd; ht <= maxHeightInd; ht++) {
				final double height = SC.DP.index_to_height(ht);
				yHeight[ht] =
					heightAxis.getY(heightAxis.valueToUnrestrictedOffset(
						height + SC.DP.dim.iHeight / 2.));
			}

			/**
			 *  scan map matrix for objects and print them
			 */
			for (int fr = minFreqInd; fr <= maxFreqInd; fr++) {

				// get pixel coordinate for this frequency
				final double freq = SC.DP.index_to_freq(fr);
				final int x1 = frequencyAxis.getX(
					frequencyAxis.valueToUnrestrictedOffset(
						freq - SC.DP.dim.iFreq / 2.));

				if (SL.II.isRestricted(fr)) {
					Shape tmpClip = g.getClip();
					g.setClip(prevClip);

					g.setColor(axisColor);
					final int x2 = frequencyAxis.getX(
							frequencyAxis.valueToUnrestrictedOffset(
								freq + SC.DP.dim.iFreq / 2.));
					g.drawLine(x1, yOrigin + 3, x2, yOrigin + 3);
					// restores clipping state
					g.setClip(tmpClip);

					// with the (radio_silent == false) two lines are displayed:
					// a line indicating silent and the trace itself

					if(!showRestricted && !SL.SC.DP.sp.radio_silent) {
						continue;
					}

				}

				/**
				 * pixel ampitude for this height scanning
				 */
				for (int ht = minHeightInd; ht <= maxHeightInd; ht++) {

					// The polarization is chosen per cell, and only cells with positive dB
					// amplitude are drawn.
					pol = polFilter.getPolarization(fr, ht);

					// is there a point?
					if (SL.II.getAmplitude_dB(pol, fr, ht) > 0) {

						amp = SL.II.getDisplayAmp(pol, fr, ht);

						// respective color (0..15 for the standard palette)
						color = SL.II.getColor(pol, fr, ht);

						// Three renderings: Optifont pixels, rectangles moved to the pgh height,
						// or numeric labels chosen by dataLabels.
						if(showAsOptifont) {
							optifont.drawPixel(g, x1, yHeight[ht], amp, color,
								stepWidth, stepHeight);
						} else {

							if(snapToPgh && SL.II.getDataPassport().sp.pgh_available) {
								double height = SL.II.pgh_km(pol, fr, ht);
								int y = heightAxis.getY(
										heightAxis.valueToUnrestrictedOffset(
												height + SC.DP.dim.iHeight / 2.));

								optifont.drawRectFont(g, x1, y, amp, color,
										stepWidth, stepHeight);
							} else {
								int showNumberValue = 0;

								switch(dataLabels) {
									case 1: // amplitude
										showNumberValue = SL.II.getAmplitude_dB(pol, fr, ht);
										break;
									case 2: // bin amplitude
										showNumberValue = SL.II.getBinAmplitude(pol, fr, ht);
										break;
									case 3: // doppler
										showNumberValue
												= SL.SC.DP.dopplerToMeaning(SL.II.getDoppler(pol, fr, ht));
										break;
									case 4: // pgh
										showNumberValue = SL.II.getDataPassport().sp.pgh_available
												? SL.II.pgh_km(pol, fr, ht): Integer.MAX_VALUE;
										break;
									case 5: // pgh adjustment
										showNumberValue =  SL.II.getDataPassport().sp.pgh_available
												? SL.II.pghAdjustment[pol][fr][ht] : Integer.MAX_VALUE;
										break;
									default:
										showNumberValue = Integer.MAX_VALUE;
								} // end switch
								// Palette index 15 is passed as the label back colour only when
								// bgColor is exactly Color.white, as set by setPrinterColorScheme;
								// otherwise 0 is passed.
								int backColor = 0;
								if(bgColor == Color.white) {
									backColor = 15;
								}
	                            optifont.drawNumberFont(g, x1, yHeight[ht], amp, color, backColor, stepWidth,
										stepHeight, showNumberValue);
							} // end Rectfont
						}
					}
				}
			}
			// restores clipping
			g.setClip(prevClip);
		}
	}

	//========================================================================
	/**
	 * Draws one frequency of the ionogram on the component graphics.
	 */
	public synchronized void drawOneFrequency(int freqInd, long startTime_ms) {
		// Uses the component's own Graphics, which may be null; the overload below then does
		// nothing.
		drawOneFrequency(getGraphics(), freqInd, startTime_ms);
	}

	//========================================================================
	/**
	 * Draws one frequency of the ionogram if it belongs to the current data set.
	 */
	public synchronized void drawOneFrequency(Graphics g, int freqInd, long startTime_ms) {

		// Incremental drawing is skipped before the first full layout, without a Graphics, for a
		// column from another data set (a start-time mismatch), or while the component is hidden.
		if((heightAxis == null)	// Ionogram has not been drawn even once?
			|| (g == null)		// no, there is no Graphics object?
			|| (startTime_ms != startTime_msec)	 // the signal does not correspond
				// ... to the base picture
			|| !isShowing()		 // no, there is currently no image's displaying?
			) {
			return;
		}

		if (SL.II.good && showIonogram) {
			optifont.setMaxAmplitude(SL.II.getMaxAmpForDisplay());
			setIonogramZoom();

			final double freq = SC.DP.index_to_freq(freqInd);
			// replaces the previous frequency label
			drawLastFrequency(g, freq);


			// sets clipping square equal to axes square
			final Shape prevClip = g.getClip();
			g.clipRect(xOrigin + 1, yOrigin - yLength + 1,
				xLength - 1, yLength - 1);

			/**
			 * y pixel value for drawing this height,
			 * 1D array of size = total num of heights
			 *
			 */
			int[] yHeight = new int[maxHeightInd + 1];
			int heightInd;
			for (heightInd = minHeightInd; heightInd <= maxHeightInd; heightInd++) {
				final double height = SC.DP.index_to_height(heightInd);
				yHeight[heightInd] = heightAxis.getY(
						heightAxis.valueToUnrestrictedOffset(
								height + SC.DP.dim.iHeight / 2.));
			}
			// get pixel coordinate for this frequency
			final int x1 = frequencyAxis.getX(
					frequencyAxis.valueToUnrestrictedOffset(
							freq - SC.DP.dim.iFreq / 2.));

			// Same restricted-frequency marker as in drawIonogram, drawn outside the clip.
			if (SL.II.isRestricted(freqInd)) {
				Shape tmpClip = g.getClip();
				g.setClip(prevClip);

				g.setColor(axisColor);
				final int x2 = frequencyAxis.getX(
						frequencyAxis.valueToUnrestrictedOffset(
								freq + SC.DP.dim.iFreq / 2.));
				g.drawLine(x1, yOrigin + 3, x2, yOrigin + 3);
				// restores clipping state
				g.setClip(tmpClip);
			}
			// with the (radio_silent == false) two lines are displayed:
			// a line indicating silent and the trace itself

			if(showRestricted || !SL.II.isRestricted(freqInd) || SL.SC.DP.sp.radio_silent) {

			/**
			 * pixel ampitude for this height scanning
			 */
			for (heightInd = minHeightInd; heightInd <= maxHeightInd; heightInd++) {

				final int pol = polFilter.getPolarization(freqInd, heightInd);

				// is there a point?
				if (SL.II.getAmplitude_dB(pol, freqInd, heightInd) > 0) {

					final int amp = SL.II.getDisplayAmp(pol, freqInd, heightInd);

					// respective color (0..15 for the standard palette)
					final int color = SL.II.getColor(pol, freqInd, heightInd);

						if(showAsOptifont) {
							optifont.drawPixel(g, x1, yHeight[heightInd], amp, color, stepWidth, stepHeight);
						} else {
							optifont.drawRectFont(g, x1, yHeight[heightInd], amp, color, stepWidth, stepHeight);
						}

				} // end is there a point?
			}

			} // end radio_silent condition

			// restores clip value
			g.setClip(prevClip);

		}

	}

	//========================================================================
	private void drawTraces(Graphics g) {

		// Drawing order decides what lies on top: bound profiles, confidence bars, previous/next
		// and old profiles, the current profile, Ea, then layer bounds and finally traces.
		if(SL == null) {
			return;
		}
		if (showProfile) {
			// Both bound profiles use profileBoundColor, and the bars use the per-point
			// uncertainty profile.
			if(showProfileBounds && SL.SC.profileBoundsExist()) {
				// Thin bound profiles for External and Internal bounds
				drawFullProfile(g, SL.SC.thExternalBound.fullProfile, profileBoundColor, 0);
				drawFullProfile(g, SL.SC.thInternalBound.fullProfile, profileBoundColor, 0);
			}
			if(showProfileBars && SL.SC.profileBoundsExist()) {
				// Thin bars for the confidence interval
				drawProfileBars(g, SL.SC.th.fullProfile, SL.SC.fpPerPointUncertainty, newProfileColor, 0);
			}
			// Comparison profiles are hidden in playMode and in auroral view. A full profile is
			// preferred; otherwise the plain array is drawn over pixel indices 0..999.
			if(showPrevNext && !playMode && !showAuroral) {
				// Previous and next profile
				if(prevFullProfile != null) {
					drawFullProfile(g, prevFullProfile, prevProfileColor, 0);
				} else {
					if(prevProfile != null) {
						drawTrace(g, prevProfile, 0, 999,
								prevProfileColor, 0);
					}
				}

				if(nextFullProfile != null) {
					drawFullProfile(g, nextFullProfile, nextProfileColor, 0);
				} else {
					if(nextProfile != null) {
						drawTrace(g, nextProfile, 0, 999,
								nextProfileColor, 0);

					}
				}
			}

			if(showOldProfile && !playMode && !showAuroral) {
				if(oldFullProfile != null) {
					drawFullProfile(g, oldFullProfile, oldProfileColor, 0);
				} else {
					if(oldProfile != null) {
						drawTrace(g, oldProfile, 0, 999,
								oldProfileColor, 0);
					}
				}
			}

			// The current profile is split at stopIndexE when a peak height other than 9999 is
			// found and the index is not -1. The two calls then draw their parts with their own
			// dashed limits, the E peak height and then the main peak height. Otherwise one call
			// draws it all.
			if(SC.th.fullProfile != null) {
				// the part up to the E peak and the rest up to the main peak are drawn separately
				double peakHeightE = SC.E() ? SC.th.fullProfile.getBottomsideHeightForFreq(SC.get(8)) : 0.;
				int stopIndexE = SC.th.fullProfile.getBottomsideIndexForFreq(SC.get(6));
				if(peakHeightE != 9999. && stopIndexE != -1) {
					drawFullProfile(g, SC.th.fullProfile, newProfileColor, 0, 0, stopIndexE, peakHeightE);
					drawFullProfile(g, SC.th.fullProfile, newProfileColor, 0, stopIndexE,
							SC.th.fullProfile.height.length - 1, SC.th.fullProfile.getPeakHeight());
				} else {
					drawFullProfile(g, SC.th.fullProfile, newProfileColor, 0);
				}
			} else {
				// With no full profile, the simple profile array is drawn as a trace.
				drawTrace(g, SC.th.simpleProfile, 0, 999,
						newProfileColor, 0);
			}

			if(showAuroral) {
				drawFullProfile(g, SC.aTh.fullProfile, newEaProfileColor, 0);
			}
		}

		// Auroral view shows only the Ea bounds; otherwise the Es bound is drawn when SC.get(5) is
		// below 999.9, followed by the F1, F2 and E bounds.
		if (showBounds) {
			if(showAuroral) {
				if(SC.Ea()) {
					drawTraceBounds(g, SC.start_Ea(), SC.end_Ea(), EA_NAME,
							false);
				}
			} else {
				if (SC.get(5) < 999.9) {
					drawTraceMaxBound(g, SC.get(5),
						SC.get(13), ES_NAME, false);
				}
				if(SC.F1()) {
					drawTraceBounds(g, SC.start_F1(), SC.end_F1(), F1_NAME, false);
				}
				if(SC.F2()) {
					drawTraceBounds(g, SC.start_F2(), SC.end_F2(), F2_NAME, false);
				}
				if(SC.E()) {
					drawTraceBounds(g, SC.start_E(), SC.end_E(), E_NAME, false);
				}
			}
		}


		// Mode 1, meaning XOR, is used only when getTrueEditable holds; the F1, F2 and E traces
		// all read SC.oH over their own pixel ranges.
		if (showTrace) {
			// mode 1 (XOR) when the trace is editable
			if(showAuroral) {
				if(SC.Ea()) {
					drawTrace(g, SC.eaH, SC.start_Ea(), SC.end_Ea(), traceColor,
						(getTrueEditable() ? 1 : 0));
				}
			} else {
				if(SC.F1()) {
					drawTrace(g, SC.oH, SC.start_F1(), SC.end_F1(), traceColor,
							(getTrueEditable() ? 1 : 0));
				}
				if(SC.F2()) {
					drawTrace(g, SC.oH, SC.start_F2(), SC.end_F2(), traceColor,
							(getTrueEditable() ? 1 : 0));
				}
				if(SC.E()) {
					drawTrace(g, SC.oH, SC.start_E(), SC.end_E(), traceColor,
							(getTrueEditable() ? 1 : 0));
				}
			}
		}

	} // drawTraces


	//========================================================================
	/**
	 * Shows the given frequency in the bottom left corner.
	 */
	private void drawLastFrequency(Graphics g, double freq) {

		// A box as wide as "999999" is erased first, so a shorter new value leaves no digits of
		// the old one.
		String tmpStr;

		// maximum amount of characters
		// to fill with back color the space for the last frequency
		String pattern = "999999";
		int maxStrWidth = basicFontMetrics.stringWidth(pattern);
		int strHeight = basicFontMetrics.getAscent()
			+ basicFontMetrics.getDescent();
		int x = graphicRegionLeftMargin + 2;
		int y = graphicHeight - graphicRegionBottomMargin - 2 - strHeight;

		// erase
		g.setColor(bgColor);
		g.fillRect(x, y, maxStrWidth, strHeight);

		// draws current frequency
		tmpStr = FC.DoubleToString(freq, 6, 3);
		g.setFont(basicFont);
		g.setColor(axisColor);
		g.drawString(tmpStr, x, y + basicFontMetrics.getAscent());

	}

	//========================================================================
	private void drawVersions(Graphics g) {
		// Right-aligned at the bottom-right of the graphic area, just above the bottom margin.
		g.setFont(basicFont);
		g.setColor(axisColor);
		int strWidth = basicFontMetrics.stringWidth(mainProgramNameVersion);
		g.drawString(mainProgramNameVersion,
			graphicWidth - graphicRegionRightMargin - strWidth,
			graphicHeight - graphicRegionBottomMargin
				- basicFontMetrics.getDescent() - 2);

	}

	//========================================================================
	private void showStationNameStr(Graphics g) {

		g.setFont(bigFont);
		g.setColor(axisColor);

		// Oblique soundings show "name, Tx X -> Rx Y", with "unknown" for a missing code; vertical
		// soundings append ", code" only when the receiver code is non-empty.
		String str = SC.DP.station.getLoc().name;
		String ursiRx = SC.DP.station.getLoc().ursi;

		if(SC.DP.isOblique()) {
			str += ", Tx ";
			String ursiTx = SC.DP.getUrsiTx();
			if(ursiTx == null || ursiTx.length() <= 0) {
				str += "unknown";
			} else {
				str += ursiTx;
			}
			str += " -> Rx ";
			if(ursiRx == null || ursiRx.length() <= 0) {
				str += "unknown";
			} else {
				str += ursiRx;
			}
		} else if(ursiRx != null && ursiRx.length() > 0) {
			str += ", " + ursiRx;
		}
		if(str != null) {
			g.drawString(str, graphicRegionLeftMargin,
				graphicRegionUpperMargin + bigFontMetrics.getAscent());
		}
	}

	//========================================================================
	public void showDateTimeStr(Graphics g) {
		g.setFont(bigFont);
		g.setColor(axisColor);

		// The x position is measured with the last three characters replaced by "___", so changing
		// seconds digits do not shift the right-aligned text, e.g. "12:34:56" is measured as
		// "12:34___".
		String str = SL.getTimeElement(SL.currentRecord);

		// truncates seconds before the position is calculated.  The purpose:
		// to allow the time to remain in the same place without
		// fluctuations when time changes
		int strWidth = bigFontMetrics.stringWidth(str.substring(0, str.length() - 3) + "___");

		g.drawString(str, graphicWidth - graphicRegionRightMargin - strWidth,
				graphicRegionUpperMargin + bigFontMetrics.getAscent());

		// A second line shows the confidence level unless it equals 9999.
		int confLevel = SL.SC.getConfidenceLevel();
		if (confLevel != 9999) {
			str = "C-level " + confLevel;
			strWidth = bigFontMetrics.stringWidth(str);

			g.drawString(str, graphicWidth - graphicRegionRightMargin - strWidth,
				graphicRegionUpperMargin +
					bigFontMetrics.getAscent() * 2);
		}

	} // showDateTimeStr

	//========================================================================
	private void showUpperBox(Graphics g) {

		String str;

		// The header's "Station" column is padded to the station name's length, so the heading
		// columns line up with the data line below.
		str = FC.padRight("Station", SC.DP.station.getLoc().name.length());
		str += " YYYY DAY   DDD HHMMSS P1  FFS S AXN PPS IGA PS";
		g.setFont(headFont);
		g.setColor(axisColor);
		// Both lines end just left of the legend column: the x is the width minus right margin,
		// legend width, 6 px and the header's width.
		final int leftBoxOffset = graphicWidth - graphicRegionRightMargin - legendWidth - 6
				- headFontMetrics.stringWidth(str);
		g.drawString(str, leftBoxOffset,
				graphicRegionUpperMargin + 2 * headFontMetrics.getAscent());

		str = SC.DP.station.getLoc().name;
		str += " " + SC.DP.ts.toFormatUT("yyyy MMMdd DDD HHmmss");

		// ionogram file type like SAO, RSF
		if(SL.II.good) {
			str += " " + FC.padLeft(SL.ionogramFileType, 3);
		} else {
			str += "    ";
		}

		// show the current sweep freq. start and
		// the number of consequently located sweeps
		if (Math.abs(SL.SC.DP.sp.nss) < 2) {
			str += "     1"; // sweepStartFreq, nss
		} else {
			str += " " + FC.IntegerToString((int)(SL.SC.DP.sp.ffs * 1000), 3).replace(' ', '0');
			str += FC.IntegerToString(SL.SC.DP.sp.nss, 2);
		}
		str += " " + SL.SC.DP.sp.ant_seq + SL.SC.DP.sp.phase_code + SL.SC.DP.sp.n; // AXN;
		str += " " + FC.IntegerToString(SL.SC.DP.sp.pulse_rate, 3);
		str += " " + SL.SC.DP.sp.freq_search_preface + SL.SC.DP.sp.base_gain_code;
		str += (SL.SC.DP.sp.auto_gain ? "+" : "-");

		// program and schedule
		str += " "
				+ Integer.toHexString(SL.SC.DP.sp.program % 15).toUpperCase()
				+ Integer.toHexString(SL.SC.DP.sp.schedule % 15).toUpperCase();

		g.drawString(str, leftBoxOffset,
				graphicRegionUpperMargin + 3 * headFontMetrics.getAscent());
	} // showUpperBox

	//========================================================================
	private void showBottomBox(Graphics g) {
		// MUF lines are drawn only when a scaling exists; the file, sweep and station line and the
		// version line are always drawn.
		String str;
		int descent;

		g.setFont(charsFont);
		g.setColor(axisColor);
		if (SL.isAnyScaling()) {

			// MUFD() is called before the distance and frequency tables below are read.
			SL.SC.MUFD();
			str = "D   ";
			// creates string for the first line
			for (int ii = 0; ii < Scalings.muf_distance.length; ii++) {
				str += FC.IntegerToString((int) Scalings.muf_distance[ii], 5);
			}
			str += " [km]";
			// Distances sit one line plus an ascent above the bottom margin, and MUF values one
			// line above it.
			g.drawString(str, 2,
					graphicHeight - graphicRegionBottomMargin
							- (charsFontMetrics.getHeight() + charsFontMetrics.getAscent()));

			// creates string for the second line
			str = "MUF ";
			for (int ii = 0; ii < SL.SC.muf_frequency.length; ii++) {
				str += FC.DoubleToString(SL.SC.muf_frequency[ii], 5, 1);
			}
			str += " [MHz]";
			g.drawString(str, 2,
					graphicHeight - graphicRegionBottomMargin
							- charsFontMetrics.getHeight());
		}

		// prints file name
		String name = SL.getIonogramFileName();
		if (name == null) {
			name = SL.getScalingFileName();
		}
		if (name != null) {
			int iNameStart = name.lastIndexOf(File.separatorChar);
			str = name.substring(iNameStart + 1) + " / ";
		} else {
			str = "";
		}

		// prints sweep characteristics
		str += SL.SC.DP.dim.tFreq + "fx" + SL.SC.DP.dim.tHeight + "h";
		// The frequency step is shown in kHz, e.g. iFreq 0.05 MHz gives "50 kHz".
		str += " " + (int) (SL.SC.DP.dim.iFreq * 1000) + " kHz";
		str += " " + SL.SC.DP.dim.iHeight + " km";
		str += " / " + SL.SC.DP.station.getSys().getModelName();

		// creates string for this radar system
		if(SL.SC.DP.isOblique()) {
			String ursiTx = SC.DP.getUrsiTx();
			if(ursiTx == null || ursiTx.length() == 0) {
				ursiTx = "UNKNOWN";
			}
			str += " Tx" + ursiTx + "->Rx" + SL.SC.DP.station.getLoc().ursi;
		} else {
			str += " " + SL.SC.DP.station.getLoc().ursi;
			str += " " + SL.SC.DP.station.getSIDstring();
		}
		str += " / ";
		// Latitude is printed as a magnitude with N or S; longitude keeps its sign with a fixed
		// "E".
		str += FC.DoubleToString(Math.abs(SL.SC.DP.station.getLoc().lat), 6, 1).trim()
				+ " "
				+ (SL.SC.DP.station.getLoc().lat >= 0. ? "N" : "S");
		str += " "
				+ FC.DoubleToString(SL.SC.DP.station.getLoc().lon, 6, 1).trim()
				+ " E";

		// draw info
		g.setFont(smallFont);
		// The baseline is lowered by descent minus 1 so the small text sits just above the bottom
		// margin.
		descent = smallFontMetrics.getDescent() - 1;
		// draws first line to bottom text box using information above
		g.drawString(str, 2, graphicHeight - graphicRegionBottomMargin - descent);
		// draws second line to bottom text box
		str = mainProgramNameVersion;
		// The version is right-aligned 2 px from the panel edge on the same baseline as the info
		// line.
		g.drawString(str, graphicWidth - smallFontMetrics.stringWidth(str) - 2,
				graphicHeight - graphicRegionBottomMargin - descent);

	} // end showBottomBox

	//========================================================================
	private void showCharacteristics(Graphics g) {
		int x, y, lineHeight, lineLength;
		String str;

		g.setFont(charsFont);
		g.setColor(axisColor);
		if (SL.isAnyScaling()) {
			// Draws a fixed sequence of characteristic indices in a column at x = 2 from the top
			// offset, with separator lines between groups; reordering these calls reorders the
			// printed table.
			x = 2;
			// The row pitch is ascent+descent-1, a tight spacing without leading.
			lineHeight = charsFontMetrics.getAscent() + charsFontMetrics.getDescent() - 1;
			// lineLength corresponds to "MUF(D)    20.80"
			lineLength = charsFontMetrics.stringWidth("MUF(D)    20.80");

			y = topOffset + lineHeight / 2;
			drawOneCharacteristic(g, 0, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 1, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 30, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 8, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 27, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 9, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 5, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 4, x, y);

			// Half a row of gap, then the separator; the next row adds a full line height.
			y += lineHeight / 2;
			g.drawLine(x, y, x + lineLength, y);

			y += lineHeight;
			drawOneCharacteristic(g, 3, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 2, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 23, x, y);

			y += lineHeight / 2;
			g.drawLine(x, y, x + lineLength, y);

			y += lineHeight;
			drawOneCharacteristic(g, 10, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 11, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 12, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 13, x, y);

			y += lineHeight / 2;
			g.drawLine(x, y, x + lineLength, y);

			y += lineHeight;
			drawOneCharacteristic(g, 31, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 32, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 14, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 36, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 37, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 15, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 40, x, y);

			y += lineHeight;
			drawOneCharacteristic(g, 41, x, y);

			y += lineHeight / 2;
			g.drawLine(x, y, x + lineLength, y);

			// A confidence level of 9999 prints as "N/A".
			str = "C-level     ";
			y += lineHeight;
			int confLevel = SL.SC.getConfidenceLevel();
			if (confLevel == 9999) {
				str += "N/A";
			} else {
				str += FC.IntegerToString(confLevel, 3);
			}
			g.drawString(str, x, y);

			y += lineHeight / 2;
			g.drawLine(x, y, x + lineLength, y);

			y += lineHeight;
			// "Manual:" or "Auto:" depending on the scaler, followed by the scaler's first and
			// last name lines.
			str = (SL.SC.scaler.isHuman()) ? "Manual:" : "Auto:";
			g.drawString(str, x, y);

			// prints scaler
			str = SL.SC.scaler.fName;
			y += lineHeight;
			g.drawString(str, x, y);

			str = SL.SC.scaler.lName;
			y += lineHeight;
			g.drawString(str, x, y);

		}
	} // showCharacteristics

	//========================================================================
	private void drawOneCharacteristic(Graphics g, int charIndex, int x, int y) {
		// The name is padded right to 9 and the value left to 6, so the values line up. Any value
		// at or above the index's no_value threshold prints "N/A", and the rest use the format
		// from CH.FORMAT.
		String str = FC.padRight(CH.NAME[charIndex], 9);
		double paramValue = SL.SC.get(charIndex);

		String tmpStr;
		if (paramValue >= Scalings.no_value(charIndex)) {
			tmpStr = "N/A";
		} else {
			tmpStr = FC.DoubleToString(paramValue,
					CH.FORMAT[charIndex][0],
					CH.FORMAT[charIndex][1]);
		}
		tmpStr = FC.padLeft(tmpStr, 6);
		str += tmpStr;
		g.drawString(str, x, y);
	} // end char out

	//========================================================================
	/**
	 * Draws the start and end frequency bounds of a layer trace.
	 */
	protected void drawTraceBounds(Graphics g, int pixStartFreq,
			int pixEndFreq, String layerName, boolean clear) {
		// A pixel index of -1 marks a missing bound, so nothing is drawn.
		if(g == null) {
			return;
		}

		if(pixStartFreq == -1 || pixEndFreq == -1) {
			return;
		}

		// converts pixel coordinates into frequencies
		double startFreq = SC.DP.pixels_to_freq(pixStartFreq);
		double endFreq = SC.DP.pixels_to_freq(pixEndFreq);

		// With editing on, the lines are drawn in XOR against bgColor, so drawing the same bound
		// again removes it.
		if(getTrueEditable()) {
			g.setXORMode(bgColor);
		}
		frameGraph.setGraphics(g);
		frameGraph.setForeground(traceColor);


		FontMetrics metrics = g.getFontMetrics(basicFont);
		String tmpStr;

		int y1;
		int y2;
		int x1;
		int x2;
		/* draws start fequency */
		if (startFreq >= this.startFreq
				&& startFreq <= this.endFreq) {

			x1 = frequencyAxis.valueToUnrestrictedOffset(startFreq);
			x2 = x1; // vertical line
			// The line spans from one pixel above the axes' top to one below their bottom, in
			// offsets relative to the axes, with a 6x6 box centred at each end.
			y1 = yLength + 1;
			y2 = -1;

			frameGraph.drawLineUnbound(x1, y1, x2, y2);

			// draws two small rectangles at the drawn line
			frameGraph.drawRectUnbound(x1 - 3, y1, 6, 6);   // bottom rectangle,  6 by 6 pixels
			frameGraph.drawRectUnbound(x1 - 3, y2 - 6, 6, 6);

			// draws text below x-axis
			tmpStr = FC.DoubleToString(startFreq,
				CH.FORMAT[4][0],
				CH.FORMAT[4][1]);

			// The label is drawn in paint mode, and XOR is switched back on for the following
			// lines.
			if(getTrueEditable()) {
				g.setPaintMode();
			}
			// With clear set, the label area is filled with the background instead, erasing a
			// label drawn earlier at this position.
			if(clear) {
				int width = metrics.stringWidth(tmpStr);
				int height =  metrics.getAscent() + metrics.getDescent();
				frameGraph.setForeground(bgColor);
				frameGraph.fillRectUnbound(x1,
				-frequencyAxis.getLengthAcross() - 6
				, width, height);

				frameGraph.setForeground(traceColor);
			} else {
				frameGraph.drawStringUnbound(tmpStr, x1,
				-frequencyAxis.getLengthAcross() - 6);

			}
			if(getTrueEditable()) {
				g.setXORMode(bgColor);
			}

		}

		/* draws end frequency */
		if (endFreq >= this.startFreq
				&& endFreq <= this.endFreq) {

			x1 = frequencyAxis.valueToUnrestrictedOffset(endFreq);
			x2 = x1;
			y1 = yLength + 1;
			y2 = -1;

			// draws vertical line
			frameGraph.drawLineUnbound(x1, y1, x2, y2);

			// draws two small rectangles at the drawn line
			frameGraph.drawRectUnbound(x1 - 3, y1, 6, 6);
			frameGraph.drawRectUnbound(x1 - 3, y2 - 6, 6, 6);

			// draws text below x-axis
			tmpStr = FC.DoubleToString(endFreq,
				CH.FORMAT[4][0],
				CH.FORMAT[4][1]);

			if(getTrueEditable()) {
				g.setPaintMode();
			}
			if(clear) {
				int width = metrics.stringWidth(tmpStr);
				int height =  metrics.getAscent() + metrics.getDescent();
				int width1 = metrics.stringWidth(layerName);
				frameGraph.setForeground(bgColor);
				// The end label is right-aligned at the line; the layer name is placed one line
				// higher at the layer's mid frequency. The clear branch fills the same places with
				// the background.
				frameGraph.fillRectUnbound(x1 - width,
					yLength + 1 + 5 + metrics.getDescent(), width, height);
					x1 = frequencyAxis.valueToUnrestrictedOffset(
					startFreq + (endFreq - startFreq) / 2.);
				frameGraph.fillRectUnbound(x1, yLength + 1 + 5 + height,
				  width1, height);
			} else {

				frameGraph.drawStringUnbound(tmpStr,
					x1 - basicFontMetrics.stringWidth(tmpStr),
					yLength + 1 + 5 + basicFontMetrics.getDescent());
				// draw layer title

				x1 = frequencyAxis.valueToUnrestrictedOffset(
					startFreq + (endFreq - startFreq) / 2.);

				frameGraph.drawStringUnbound(layerName, x1,
					yLength + 1 + 5 + basicFontMetrics.getHeight()
					+ basicFontMetrics.getDescent());
			}
		}
		// Drawing leaves the Graphics in paint mode whatever mode it was set to inside.
		if(getTrueEditable()) {
			g.setPaintMode();
		}
	}

	//========================================================================
	/**
	 * Draws the maximum frequency bound of a layer (used for Es).
	 */
	private void drawTraceMaxBound(Graphics g, double endFreq, double height, String layerName, boolean clear) {
		if(g == null) {
			return;
		}

		// endFreq values of 999.9 and above are skipped, and a height of 9999 or more is replaced
		// by the start of the height axis.
		if(endFreq >= 999.9) {
			return;
		}

		if(height >= 9999.) {
			height = heightAxis.getStartValue();
		}

		String tmpStr;

		frameGraph.setGraphics(g);

		int x1;
		int x2;
		int y1;
		int y2;

		/* draws end frequency */
		x1 = frequencyAxis.valueToUnrestrictedOffset(endFreq);
		x2 = x1;
		y1 = 0;
		y2 = heightAxis.valueToUnrestrictedOffset(height);
		// The line runs from the bottom of the axes up to the height and is drawn only for a
		// non-negative offset; the label sits 3 px to the right of it.
		if(y2 >= 0) {
			frameGraph.setForeground(traceColor);

			// draws vertical line
			frameGraph.drawLineUnbound(x1, y1, x2, y2);
			// draws text above x-axis
			tmpStr = null;
			tmpStr = FC.DoubleToString(endFreq, CH.FORMAT[4][0],
					CH.FORMAT[4][1]);
			// The clear branch draws the same label in bgColor, painting over the earlier text.
			if(clear) {
				frameGraph.setForeground(bgColor);
				frameGraph.drawStringUnbound(tmpStr + "  " + layerName,
					x1 + 3, 1);
			} else {
				frameGraph.drawStringUnbound(tmpStr + "  " + layerName,
					x1 + 3, 1);
			}
		}
	}

	//========================================================================
	/**
	 * Draws the whole profile; mode 1 draws in XOR mode.
	 */
	protected void drawFullProfile(Graphics g, FullProfile fullProfile, Color color, int mode) {
		// Draws every point, with the profile's own peak as the limit between the solid and dashed
		// parts.
		if(fullProfile == null || fullProfile.isEmpty()) {
			return; // no data to print
		}

		drawFullProfile(g, fullProfile, color, mode, 0,
			fullProfile.height.length - 1, fullProfile.getPeakHeight());
	}
	/**
	 * Draws the profile between the given indices; the part above
	 * peakHeight is drawn dashed. Mode 1 draws in XOR mode.
	 */
	protected void drawFullProfile(Graphics g, FullProfile fullProfile, Color color, int mode,
				int startIndex, int stopIndex, double peakHeight) {

		if(g == null) {
			return;
		}
		if(fullProfile == null || fullProfile.isEmpty()) {
			return; // no data to print
		}

		Point p1;
		// Mode 1 draws in XOR against the background, and paint mode is restored at the end.
		if(mode == 1) {
			g.setXORMode(bgColor);
		}

		frameGraph.setGraphics(g);
		frameGraph.setForeground(color);
		if(!displayQuality) {
			// Low-quality path: segments are drawn for i up to stopIndex-2 and only when an
			// endpoint is inside the axes; points below peakHeight give solid lines, and the rest
			// use drawSparseLine.
			for(int i = startIndex; i < stopIndex - 1; i++) {
				final int
					x1 = frequencyAxis.valueToUnrestrictedOffset(
							fullProfile.frequency[i]),
					x2 = frequencyAxis.valueToUnrestrictedOffset(
							fullProfile.frequency[i + 1]),
					y1 = heightAxis.valueToUnrestrictedOffset(
							fullProfile.height[i]),
					y2 = heightAxis.valueToUnrestrictedOffset(
							fullProfile.height[i + 1]);
				if(frameGraph.isInsideGraphAxes(x1, y1) || frameGraph.isInsideGraphAxes(x2, y2)) {
					if(fullProfile.height[i] < peakHeight) {
						frameGraph.drawLine(x1, y1, x2, y2);
					} else {
						frameGraph.drawSparseLine(x1, y1, x2, y2);
					}
				}
			}
		} else {
			// High-quality path: it draws on the frame's Graphics2D, clipped to the frame's clip
			// region, which is restored afterwards.
			Graphics2D g2 = (Graphics2D) frameGraph.getGraphics();
			Shape oldClip = g2.getClip();
			g2.setClip(frameGraph.getClipRegion());
			g2.setColor(color);
			int xPoints[] = new int[fullProfile.height.length];
			int yPoints[] = new int[fullProfile.height.length];
			int count = 0;
			int i;
			// The solid polyline takes points from startIndex through the first point above
			// peakHeight. E.g. heights 100,150,200,250 with a peak of 180 add points 0,1,2 and
			// break at i=2.
			for(i = startIndex; i <= stopIndex; i++) {
				p1 = frameGraph.getScrPoint(
					frequencyAxis.valueToUnrestrictedOffset(fullProfile.frequency[i]),
					heightAxis.valueToUnrestrictedOffset(fullProfile.height[i])
					);
				xPoints[count] = (int)p1.getX();
				yPoints[count++] = (int)p1.getY();
				// stop the solid part after the peak
				if(fullProfile.height[i] > peakHeight) {
					break;
				}
			}
			g2.drawPolyline(xPoints, yPoints, count);
			// i steps back one, so the dashed part starts one point before the break, e.g. point 1
			// in the example. Without a break i becomes stopIndex, and the dashed part has a
			// single point, which is not drawn.
			if(--i < 0) {
				i = 0;
			}
			count = 0;
			while(i <= stopIndex) {
				p1 = frameGraph.getScrPoint(
					frequencyAxis.valueToUnrestrictedOffset(fullProfile.frequency[i]),
					heightAxis.valueToUnrestrictedOffset(fullProfile.height[i])
					);
				xPoints[count] = (int)p1.getX();
				yPoints[count++] = (int)p1.getY();
				i++;
			}
			if(count > 1) {
				Stroke s = g2.getStroke();
				// The dashed stroke uses 5 px dashes and 5 px gaps; the previous stroke is
				// restored after the polyline.
				g2.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 1, new float[]{5, 5}, 0));
				g2.drawPolyline(xPoints, yPoints, count);
				g2.setStroke(s);
			}
			g2.setClip(oldClip);
		}

		if(mode == 1) {
			g.setPaintMode();
		}
	}

	/**
	 * Draws horizontal error bars at each profile point, from frequency minus to plus the bar
	 * value, with 6 px end ticks. It stops at the first point above the profile's peak and
	 * restores the previous foreground.
	 */
	private void drawProfileBars(Graphics g, FullProfile fullProfile, FullProfile bars, Color color, int mode) {
		if(g == null) {
			return;
		}

		if(fullProfile == null) {
			return;
		}

		if(bars == null || bars.isEmpty()) {
			return; // no data to print
		}

		// Starting at -3000 makes the first bar always pass the spacing test.
		int yPrevious = -3000, x2Previous = 0;

		if(mode == 1) {
			g.setXORMode(bgColor);
		}

		frameGraph.setGraphics(g);
		Color fc = frameGraph.getForeground();
		frameGraph.setForeground(color);
		for(int i = 0; i < fullProfile.height.length - 1; i++) {
			if(fullProfile.height[i] > fullProfile.getPeakHeight())
				break;
			int y = heightAxis.valueToUnrestrictedOffset(fullProfile.height[i]);
			int x1 = frequencyAxis.valueToUnrestrictedOffset(fullProfile.frequency[i] - bars.frequency[i]);
			int x2 = frequencyAxis.valueToUnrestrictedOffset(fullProfile.frequency[i] + bars.frequency[i]);
			// Avoid too frequent drawing
			if(y - yPrevious >= 12 || x1 - x2Previous >= 12) {
				yPrevious = y;
				x2Previous = x2;
				frameGraph.drawLine(x1, y, x2, y);
				frameGraph.drawLine(x1, y - 3, x1, y + 3);
				frameGraph.drawLine(x2, y - 3, x2, y + 3);
			}
		}
		frameGraph.setForeground(fc);

		if(mode == 1) {
			g.setPaintMode();
		}
	}

	//========================================================================
	/**
	 * Draws the trace heights between the given pixel frequencies;
	 * mode 1 draws in XOR mode.
	 */
	protected void drawTrace(Graphics g, double[] where,
			int pixStartFreq, int pixEndFreq, Color color, int mode) {

		if(g == null) {
			return;
		}

		if(where == null) {
			return;
		}

		// Negative pixel indices, including -1 for a missing bound, draw nothing.
		if(pixStartFreq < 0 || pixEndFreq < 0) {
			return;
		}

		if(pixStartFreq == -1 || pixEndFreq == -1) {
			return;
		}

		// Segments whose frequencies fall outside 0..last frequency are skipped, as are heights at
		// or below 0.
		double minFreq = 0;
		double maxFreq = frequencyArray_MHz.last();
		double minHeight = 0;

		if(mode == 1) {
			g.setXORMode(bgColor);
		}
		g.setColor(color);
		final Shape prevClip = g.getClip();
		g.clipRect(xOrigin, yOrigin - yLength, xLength, yLength);

		int x1, x2, y1, y2;

		int fr; // loop index
		// Each step joins pixel index fr to fr+1, so the array must hold at least pixEndFreq+1
		// entries; callers passing 999 need 1000.
		for (fr = pixStartFreq; fr < pixEndFreq; fr++) {
			final double height1 = where[fr];
			// 9999 means no height
			if(height1 == 9999.) {
				continue;
			}
			final double height2 = where[fr + 1];
			if(height2 == 9999.) {
				continue;
			}

			// One pixel index equals one frequency step, since freq2 is freq1 plus iFreq.
			final double freq1 = SC.DP.pixels_to_freq(fr);
			final double freq2 = freq1 + SC.DP.dim.iFreq;

			if(freq1 < minFreq || freq1 > maxFreq || freq2 < minFreq || freq2 > maxFreq) {
				continue;
			}

			// These are absolute screen coordinates: x grows right from xOrigin, and y is
			// subtracted from yOrigin because screen y grows downward.
			x1 = xOrigin + frequencyAxis.valueToUnrestrictedOffset(freq1);
			y1 = yOrigin - heightAxis.valueToUnrestrictedOffset(height1);
			x2 = xOrigin + frequencyAxis.valueToUnrestrictedOffset(freq2);
			y2 = yOrigin - heightAxis.valueToUnrestrictedOffset(height2);

			if(height1 <= minHeight || height2 <= minHeight) {
				continue;
			}

			// In XOR a pixel drawn twice reverts, so shifting each segment's start by one keeps
			// the point shared with the previous segment visible.
			if (mode == 1) {
				++x1;
			}

			g.drawLine(x1, y1, x2, y2);
		}

		// restores clipping
		g.setClip(prevClip);

		if(mode == 1) {
			g.setPaintMode();
		}

	}
	//========================================================================
	/**
	 * Fills array with linearly interpolated values.
	 */
	// it is not currently in use
	private static void fillHeightArray(double[] h, int startX, int endX, double startH, double endH,
			int start, int end) {
		// Interpolates height linearly in x: a = dx/dh and b = startX - a*startH, so h = (x-b)/a,
		// e.g. x 10..20 over 100..200 km gives a = 0.1, b = 0 and h(15) = 150. A zero slope fills
		// with endH, and only x within start..end is written.
		double a = 0f; // angle tangens
		if (endX == startX) { // !!! Vertical line !!!
			a = 0f;
		} else {
			if ((float) endH == (float) startH) { // !!! Horizontal line !!!
				a = 0f;
			} else {
				a = (endX - startX) / (endH - startH); // tg
			}
		}
		final double b = startX - a * startH;
		for(int x = startX; x <= endX; x++) {
			if(x >= start && x <= end) {
				if((float) a == 0) {
					h[x] = endH;
				} else {
					h[x] = (x - b) / a;
				}
			}
		}
	} // fillHeightArray

	//========================================================================

	public int freqToAxisOffset(double freq_MHz) {
		// Converters for other classes, valid only after a paint has built the axes; the
		// restricted variants use valueToOffset instead of the unrestricted mapping.
		return frequencyAxis.valueToUnrestrictedOffset(freq_MHz);
	}
	public int freqToAxisOffset(double freq_MHz, boolean restricted) {
		return (restricted
				? frequencyAxis.valueToOffset(freq_MHz)
				: frequencyAxis.valueToUnrestrictedOffset(freq_MHz));
	}
	public int heightToAxisOffset(double height_km) {
		return heightAxis.valueToUnrestrictedOffset(height_km);
	}
	public int heightToAxisOffset(double height_km, boolean restricted) {
		return (restricted
				? heightAxis.valueToOffset(height_km)
				: heightAxis.valueToUnrestrictedOffset(height_km));
	}
}
