package Graph;

import General.GraphConstants;
import General.R2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Locale;
import java.util.Vector;

/**
 * An axis of numbers: a line of <i>length</i> pixels from an origin in one of the four screen
 * directions, the values from a start value (offset 0) to an end value (offset length - 1), ticks
 * and annotations on the annotation side and a label.
 * <br>The axis belongs to a FrameGraph (which places it along its frame), to a ColorValueLegend
 * (which places it along its color bar) or stands alone at a given origin.
 * <br>The marks are laid out in passes: startFirstLayout() sets the densest layout, the marks are
 * collected by getNextAnnotation() until it returns null, and while the written values overlap,
 * startNextLayout() makes the layout sparser (unless forceThisLayout() accepts it).
 * <br>The values map to pixels through the axis scale (toAxisScale): offset is linear in it.
 */
public abstract class NumericAxis implements GraphConstants, Cloneable
{

	/** At most this many layout passes are tried. */
	private static final int MAX_LAYOUT_PASSES = 200;

	protected GraphBase gb;
	protected FrameGraph frame = null;
	protected ColorValueLegend legend = null;
	protected int axisIndex = X_AXIS;

	private double startValue, endValue;

	protected int direction = DIR_RIGHT;
	protected int annotSide = SIDE_RIGHT;
	protected int xOrigin, yOrigin;
	/** number of pixels of the axis; offsets run from 0 to length - 1 */
	protected int length = 0;
	/** for an axis placed along a border of the drawing area (-1: the origin is given) */
	private int borderMargin = -1;

	private String label = "";
	private Font annotFont = BASIC_FONT;
	private Font labelFont = LABEL_FONT;
	private Color labelColor = null;
	private Color hotValueColor = AXIS_HOT_VALUES_SCR_COLOR;
	private int labelLocation = 0;
	private int labelAlignment = 0;
	private int labelOrientation = 0;
	private double labelTransparency = 0.0;

	private boolean annotVisible = true;
	private boolean tickVisible = true;
	private boolean labelVisible = true;
	private boolean lineVisible = true;

	private boolean integerValues = false;
	private boolean scientificValues = false;
	private int minDecimals = 0;
	private int exponentSize = 1;
	private boolean discardTrailingZeroes = false;
	private boolean drawMarginValues = false;

	/**
	 * Percent: at 70 the written values need their mean size / 0.7 between them.
	 */
	private int annotDensity = 70;
	private double annotMinimalGap = 0.5;

	/** step of the written values in the current layout, for the number of decimals */
	protected double annotStep = 0.0;

	private Vector<Annotation> annotations = new Vector<Annotation>();
	private Vector<Annotation> hotAnnotations = new Vector<Annotation>();
	private Vector<Double> hotValues = new Vector<Double>();
	private Vector<String> hotTexts = new Vector<String>();
	private Vector<String> annotStrings = new Vector<String>();

	private boolean layoutDone = false;

	/**
	 * An axis along a border of the drawing area of gb: it spans the area in its direction less
	 * borderMargin at both ends and lies borderMargin plus its width across from the border on its
	 * annotation side.
	 */
	protected NumericAxis(GraphBase gb, double startValue, double endValue, int direction,
		int annotSide, String label, int borderMargin)
	{
		this(gb, startValue, endValue, direction, annotSide, label, 0, 0, 0);
		// A negative margin becomes 0; borderMargin >= 0 is what makes calcAllStuff place the axis
		// along the border.
		this.borderMargin = Math.max(borderMargin, 0);
		Point d = Draw.getScrVectorDirection(direction);
		// Only the length is fixed here; the origin is set at each layout. A horizontal axis with
		// width 400 and margin 20 gets 360 pixels.
		length = (d.x != 0 ? gb.size.width : gb.size.height) - 2 * this.borderMargin;
	}

	/**
	 * A stand-alone axis from the screen point (xStart, yStart), axisLength pixels long.
	 */
	protected NumericAxis(GraphBase gb, double startValue, double endValue, int direction,
		int annotSide, String label, int xStart, int yStart, int axisLength)
	{
		if (gb == null)
			throw new IllegalArgumentException("parameter gb is null");
		// Only this constructor checks direction and side. Frame and legend axes keep the defaults
		// until setGeometry.
		General.CheckConstants.validDirection(direction);
		General.CheckConstants.validSide(annotSide);
		this.gb = gb;
		this.startValue = startValue;
		this.endValue = endValue;
		this.direction = direction;
		this.annotSide = annotSide;
		this.label = label == null ? "" : label;
		this.xOrigin = xStart;
		this.yOrigin = yStart;
		this.length = axisLength;
	}

	/**
	 * An axis of a frame; axisIndex is X_AXIS or Y_AXIS. The frame places it in setAllStuff().
	 */
	protected NumericAxis(FrameGraph frame, int axisIndex, double startValue, double endValue,
		String label)
	{
		if (frame == null)
			throw new IllegalArgumentException("parameter frame is null");
		this.gb = frame.getGraphBase();
		this.frame = frame;
		this.axisIndex = axisIndex;
		this.startValue = startValue;
		this.endValue = endValue;
		this.label = label == null ? "" : label;
		// Runs inside the superclass constructor, so subclass field initializers (such as marks in
		// LogarithmicAxis) have not run yet when the frame gets the axis.
		frame.setAxis(axisIndex, this);
	}

	/**
	 * The axis of a color value legend, placed along its color bar.
	 */
	protected NumericAxis(ColorValueLegend legend, double startValue, double endValue,
		String label)
	{
		if (legend == null)
			throw new IllegalArgumentException("parameter legend is null");
		this.gb = legend.getGraphBase();
		this.legend = legend;
		this.startValue = startValue;
		this.endValue = endValue;
		this.label = label == null ? "" : label;
		legend.setAxis(this);
	}

	// ---------------------------------------------------------------- scale

	/** The scale in which the offset is linear (the value itself, its logarithm, an index). */
	protected abstract double toAxisScale(double value);

	/** Inverse of toAxisScale. */
	protected abstract double fromAxisScale(double scaleValue);

	/** Sets the layout with the densest marks. */
	protected abstract void startFirstLayout();

	/** Makes the layout sparser than the last one. */
	protected abstract void startNextLayout();

	/** The next mark of the current layout, or null after the last one. */
	protected abstract Annotation getNextAnnotation();

	/** True when the current layout is to be taken even if the written values overlap. */
	protected boolean forceThisLayout()
	{
		return false;
	}

	/** Called at the start of each layout pass: drops the marks of the previous pass. */
	protected void startAnnotationProcess()
	{
		annotations = new Vector<Annotation>();
	}

	// ---------------------------------------------------------------- values and pixels

	public double getStartValue()
	{
		return startValue;
	}

	public void setStartValue(double startValue)
	{
		this.startValue = startValue;
		layoutDone = false;
	}

	public double getEndValue()
	{
		return endValue;
	}

	public void setEndValue(double endValue)
	{
		this.endValue = endValue;
		layoutDone = false;
	}

	public double getMinValue()
	{
		return Math.min(startValue, endValue);
	}

	public double getMaxValue()
	{
		return Math.max(startValue, endValue);
	}

	/** Offset of value as a fraction of the axis (0 at the start value, 1 at the end value). */
	protected double valueToFraction(double value)
	{
		double s = toAxisScale(startValue), e = toAxisScale(endValue);
		// Equal start and end in axis scale put every value at offset 0 instead of dividing by
		// zero.
		if (e == s)
			return 0.0;
		double f = (toAxisScale(value) - s) / (e - s);
		// NaN (e.g. the logarithm of a non-positive value) counts as far before the start, so
		// valueToOffset gives -1.
		if (Double.isNaN(f))
			return -1000.0;
		// The clamp keeps the int cast in range for huge or infinite fractions. With 500 pixels an
		// offset stays within ±499000.
		return Math.max(-1000.0, Math.min(1000.0, f));
	}

	/**
	 * Offset of value along the axis, also outside the axis (for drawing that is clipped later).
	 */
	public int valueToUnrestrictedOffset(double value)
	{
		return (int)Math.round(valueToFraction(value) * (length - 1));
	}

	/**
	 * Offset of value along the axis, from 0 to length - 1; -1 for a value out of the axis range.
	 */
	public int valueToOffset(double value)
	{
		double f = valueToFraction(value);
		// The slack lets start and end values that carry rounding error still map to 0 and length
		// - 1.
		if (f < -1e-9 || f > 1.0 + 1e-9)
			return -1;
		return Math.max(0, Math.min(length - 1, (int)Math.round(f * (length - 1))));
	}

	/**
	 * Value at the offset along the axis; Double.MIN_VALUE for an offset out of the axis.
	 */
	public double offsetToValue(int offset)
	{
		// Double.MIN_VALUE is the smallest positive double, not the most negative one; callers
		// must test for it exactly.
		if (offset < 0 || offset >= length)
			return Double.MIN_VALUE;
		double s = toAxisScale(startValue), e = toAxisScale(endValue);
		// A one-pixel axis maps every offset to the start value.
		double f = length > 1 ? (double)offset / (length - 1) : 0.0;
		return fromAxisScale(s + (e - s) * f);
	}

	/** Value at the offset along the axis, also outside the axis. */
	public double unrestrictedOffsetToValue(int offset)
	{
		double s = toAxisScale(startValue), e = toAxisScale(endValue);
		double f = length > 1 ? (double)offset / (length - 1) : 0.0;
		return fromAxisScale(s + (e - s) * f);
	}

	// ---------------------------------------------------------------- geometry

	public int getLength()
	{
		return length;
	}

	public int getXOrigin()
	{
		return xOrigin;
	}

	public int getYOrigin()
	{
		return yOrigin;
	}

	/** Screen x of the point at the offset along the axis. */
	public int getX(int offset)
	{
		return xOrigin + offset * Draw.getScrVectorDirection(direction).x;
	}

	/** Screen y of the point at the offset along the axis. */
	public int getY(int offset)
	{
		return yOrigin + offset * Draw.getScrVectorDirection(direction).y;
	}

	public int getDirection()
	{
		return direction;
	}

	public int getAnnotSide()
	{
		return annotSide;
	}

	/** Moves the axis to start at the screen point (x, y). */
	public void setOrigin(int x, int y)
	{
		xOrigin = x;
		yOrigin = y;
	}

	/** Places the axis; used by its frame or legend. */
	void setGeometry(int x, int y, int direction, int annotSide, int length)
	{
		this.xOrigin = x;
		this.yOrigin = y;
		this.direction = direction;
		this.annotSide = annotSide;
		// Only a change of length moves the marks; a new origin, direction or side keeps the
		// layout.
		if (this.length != length)
			layoutDone = false;
		this.length = length;
	}

	void setGraphBase(GraphBase gb)
	{
		this.gb = gb;
	}

	public GraphBase getGraphBase()
	{
		return gb;
	}

	/**
	 * Pixels taken across the axis by the ticks, the written values and the label beside them
	 * (a label past an end of the axis reaches as far across as it is wide on the screen).
	 */
	public int getLengthAcross()
	{
		// The width across depends on the written values, so the layout must exist first.
		ensureLayout();
		int across = tickVisible ? BIG_TICK : 0;
		if (annotVisible)
			across += 2 + maxAnnotAcross();
		if (labelVisible && labelLocation == 0 && label.length() > 0)
			across += 2 + labelAcross();
		if (labelVisible && (labelLocation == 2 || labelLocation == 3) && label.length() > 0)
			across = Math.max(across, labelAcross());
		return across;
	}

	private boolean isHorizontal()
	{
		return direction == DIR_RIGHT || direction == DIR_LEFT;
	}

	private Point sideVector()
	{
		R2 v = Draw.getScrSideVector(Draw.getScrVectorDirection(direction), annotSide);
		return v.getP();
	}

	// ---------------------------------------------------------------- layout

	/** Makes the layout (once per change of the axis). */
	public void setAllStuff()
	{
		calcAllStuff();
	}

	protected void ensureLayout()
	{
		if (!layoutDone)
			calcAllStuff();
	}

	/**
	 * Lays the marks out: from the densest layout to sparser ones until the written values do not
	 * overlap; then places the hot values.
	 */
	protected void calcAllStuff()
	{
		// Set first so that a call back into ensureLayout during the layout does not start it
		// again.
		layoutDone = true;
		annotations = new Vector<Annotation>();
		// Under 2 pixels there is no room for marks, since offsets scale by length - 1.
		if (length < 2) {
			hotAnnotations = new Vector<Annotation>();
			return;
		}
		if (borderMargin >= 0)
			placeAlongBorder();
		startFirstLayout();
		// If no layout fits within the passes, the marks of the last one are kept.
		for (int pass = 0; pass < MAX_LAYOUT_PASSES; pass++) {
			Vector<Annotation> list = new Vector<Annotation>();
			Annotation an;
			// The cap bounds a layout that returns marks without end. Marks outside 0 to length -
			// 1 are dropped.
			while ((an = getNextAnnotation()) != null && list.size() < 10 * length + 10)
				if (an.offset >= 0 && an.offset < length)
					list.add(an);
			annotations = list;
			if (forceThisLayout() || fits(list))
				break;
			startNextLayout();
		}
		// Hot values are placed after the fit test and take no part in it.
		reFillHotValues();
	}

	private void placeAlongBorder()
	{
		Point d = Draw.getScrVectorDirection(direction);
		Point s = sideVector();
		int w = gb.size.width, h = gb.size.height;
		// An estimate from font heights, as the written values are not laid out yet; a label adds
		// one more height.
		int across = borderMargin + (tickVisible ? BIG_TICK : 0) + 2
			+ annotFontMetrics().getHeight() * (label.length() > 0 ? 2 : 1);
		// Along the axis the origin is borderMargin in from the border where the axis starts.
		// DIR_LEFT on a width of 400 with margin 20 gives x = 379.
		int x = d.x > 0 ? borderMargin : d.x < 0 ? w - 1 - borderMargin : 0;
		int y = d.y > 0 ? borderMargin : d.y < 0 ? h - 1 - borderMargin : 0;
		// Across the axis the origin is kept `across` pixels off the border on the annotation
		// side. Width 400, across 40 and a side to the right give x = 359.
		if (s.x != 0)
			x = s.x > 0 ? w - 1 - across : across;
		if (s.y != 0)
			y = s.y > 0 ? h - 1 - across : across;
		xOrigin = x;
		yOrigin = y;
	}

	/**
	 * True when the written values of the layout keep apart: each pair of neighbours is at least
	 * their mean size divided by the density (in percent) plus the minimal gap (in font heights).
	 */
	protected boolean fits(Vector<Annotation> list)
	{
		FontMetrics fm = annotFontMetrics();
		int gap = (int)Math.round(annotMinimalGap * fm.getHeight());
		int prevOffset = 0;
		double prevSize = -1;
		Vector<Annotation> sorted = new Vector<Annotation>(list);
		// Layouts list marks from the smallest value up, which runs backwards along the axis when
		// the start value is the larger one.
		sorted.sort((a, b) -> Integer.compare(a.offset, b.offset));
		for (Annotation a : sorted) {
			if (!a.isAnnot)
				continue;
			double size = annotSizeAlong(annotText(a), fm);
			if (prevSize >= 0) {
				// Sizes 30 and 40, density 70 and a gap of 7 need 35 * 100 / 70 + 7 = 57 pixels.
				double need = (prevSize + size) / 2.0 * 100.0 / annotDensity + gap;
				if (a.offset - prevOffset < need)
					return false;
			}
			prevOffset = a.offset;
			prevSize = size;
		}
		return true;
	}

	private double annotSizeAlong(String text, FontMetrics fm)
	{
		// On a vertical axis the texts stack, so only the ascent counts along it.
		return isHorizontal() ? fm.stringWidth(text) : fm.getAscent();
	}

	/** Average size along the axis of the written values (in pixels). */
	protected double averageAnnotSizeAlongAxis()
	{
		FontMetrics fm = annotFontMetrics();
		double sum = annotSizeAlong(format(getMaxValue()), fm)
			+ annotSizeAlong(format(getMinValue()), fm);
		int n = 2;
		for (String s : annotStrings) {
			sum += annotSizeAlong(s, fm);
			n++;
		}
		return sum / n;
	}

	private int maxAnnotAcross()
	{
		FontMetrics fm = annotFontMetrics();
		if (isHorizontal())
			return fm.getAscent() + fm.getDescent();
		int max = 0;
		for (Annotation a : annotations)
			if (a.isAnnot)
				max = Math.max(max, fm.stringWidth(annotText(a)));
		// Hot texts count here although they are left out of the fit test.
		for (Annotation a : hotAnnotations)
			max = Math.max(max, fm.stringWidth(annotText(a)));
		for (String s : annotStrings)
			max = Math.max(max, fm.stringWidth(s));
		return max;
	}

	private int labelAcross()
	{
		FontMetrics fm = gb.g.getFontMetrics(labelFont);
		if (isHorizontal() || labelOrientation == 0)
			return fm.getAscent() + fm.getDescent();
		return fm.stringWidth(label);
	}

	private FontMetrics annotFontMetrics()
	{
		return gb.g.getFontMetrics(annotFont);
	}

	protected void clearAnnotStrings()
	{
		annotStrings = new Vector<String>();
	}

	/** Adds a text that the axis may write, for the estimate of the room it needs. */
	protected void addToAnnotStrings(String text)
	{
		annotStrings.add(text);
	}

	// ---------------------------------------------------------------- hot values

	/** Drops the hot values. */
	public void clearHots()
	{
		// Unlike addOneHot this keeps layoutDone; the placed hot marks are dropped directly.
		hotValues = new Vector<Double>();
		hotTexts = new Vector<String>();
		hotAnnotations = new Vector<Annotation>();
	}

	/** Marks a value to be shown in the hot value color. */
	public void addOneHot(double hotValue)
	{
		addOneHot(hotValue, null);
	}

	/** Marks a value to be shown in the hot value color with the text (null: the value). */
	public void addOneHot(double hotValue, String text)
	{
		hotValues.add(hotValue);
		hotTexts.add(text);
		// The hot marks are placed at the next layout.
		layoutDone = false;
	}

	public void addHots(double[] hotValues)
	{
		for (int i = 0; i < hotValues.length; i++)
			addOneHot(hotValues[i]);
	}

	/** Places the hot values on the axis; those out of the axis range are not shown. */
	protected void reFillHotValues()
	{
		hotAnnotations = new Vector<Annotation>();
		for (int i = 0; i < hotValues.size(); i++) {
			double v = hotValues.get(i);
			int offs = valueToOffset(v);
			if (offs >= 0)
				hotAnnotations.add(new Annotation(offs, v, true, false, true, 0,
					hotTexts.get(i), hotValueColor));
		}
	}

	public void setHotValueColor(Color color)
	{
		hotValueColor = color;
	}

	// ---------------------------------------------------------------- format of values

	public void setIntegerValuesFlag()
	{
		integerValues = true;
		// Integer and scientific forms exclude each other; the last one set wins.
		scientificValues = false;
		layoutDone = false;
	}

	public void setScientificValuesFlag()
	{
		scientificValues = true;
		integerValues = false;
		layoutDone = false;
	}

	public boolean getIntegerValuesFlag()
	{
		return integerValues;
	}

	public void setMinDecimalsToDisplay(int decimals)
	{
		minDecimals = Math.max(decimals, 0);
		layoutDone = false;
	}

	/** Number of digits of the exponent of values written in scientific form. */
	public void setExponentSize(int size)
	{
		exponentSize = Math.max(size, 1);
		layoutDone = false;
	}

	public void setDiscardTrailingZeroes()
	{
		discardTrailingZeroes = true;
		layoutDone = false;
	}

	public boolean getDrawMarginValues()
	{
		return drawMarginValues;
	}

	/** The start and end values are written too. */
	public void setDrawMarginValues()
	{
		drawMarginValues = true;
		layoutDone = false;
	}

	public void clearDrawMarginValues()
	{
		drawMarginValues = false;
		layoutDone = false;
	}

	/**
	 * The value as written on the axis: an integer, a mantissa with exponent, or with the
	 * decimals that the step of the written values needs (at least the minimum set).
	 */
	public String format(double value)
	{
		String s;
		if (integerValues) {
			s = Long.toString(Math.round(value));
		} else if (scientificValues) {
			// Zero has no logarithm, so it is written without an exponent.
			if (value == 0.0) {
				s = String.format(Locale.US, "%." + minDecimals + "f", 0.0);
			} else {
				int exp = (int)Math.floor(Math.log10(Math.abs(value)));
				double mant = value / Math.pow(10.0, exp);
				String m = String.format(Locale.US, "%." + minDecimals + "f", mant);
				// Only rounding can give a mantissa of 10. 9.96 with 1 decimal gives "10.0" and
				// becomes "1.0E1".
				if (m.startsWith("10") || m.startsWith("-10")) {
					exp++;
					m = String.format(Locale.US, "%." + minDecimals + "f", value / Math.pow(10.0, exp));
				}
				if (discardTrailingZeroes)
					m = dropZeroes(m);
				String e = Integer.toString(Math.abs(exp));
				while (e.length() < exponentSize)
					e = "0" + e;
				// Returns at once, so the "-0" check below does not apply to this form.
				return m + "E" + (exp < 0 ? "-" : "") + e;
			}
		} else {
			int decimals = minDecimals;
			if (annotStep > 0.0 && annotStep < 1.0)
				decimals = Math.max(decimals, (int)Math.ceil(-Math.log10(annotStep) - 1e-9));
			s = String.format(Locale.US, "%." + Math.min(decimals, 12) + "f", value);
		}
		if (discardTrailingZeroes)
			s = dropZeroes(s);
		// Small negatives rounded to no decimals, or "-0.00" trimmed, would show a minus sign on
		// zero.
		if (s.equals("-0"))
			s = "0";
		return s;
	}

	private static String dropZeroes(String s)
	{
		// Without a point, zeroes are digits of the integer part and must stay.
		if (s.indexOf('.') < 0)
			return s;
		int end = s.length();
		while (s.charAt(end - 1) == '0')
			end--;
		if (s.charAt(end - 1) == '.')
			end--;
		return s.substring(0, end);
	}

	private String annotText(Annotation a)
	{
		return a.text != null ? a.text : format(a.value);
	}

	// ---------------------------------------------------------------- look

	public void setAnnotDensity(int density)
	{
		// Density is a divisor in fits(); zero or negative values are ignored.
		if (density > 0) {
			annotDensity = density;
			layoutDone = false;
		}
	}

	public int getAnnotDensity()
	{
		return annotDensity;
	}

	/** Minimal gap between written values, in font heights. */
	public void setAnnotMinimalGap(double gap)
	{
		annotMinimalGap = Math.max(gap, 0.0);
		layoutDone = false;
	}

	public void setAnnotFont(Font font)
	{
		annotFont = font;
		layoutDone = false;
	}

	public void setLabelFont(Font font)
	{
		labelFont = font;
	}

	public void setLabel(String label)
	{
		this.label = label == null ? "" : label;
	}

	public void setLabelColor(Color color)
	{
		labelColor = color;
	}

	/**
	 * 0 - across the axis behind the written values, 1 - on the annotation side at the end of the
	 * axis, 2 - past the start of the axis, 3 - past the end of the axis.
	 */
	public void setLabelLocation(int location)
	{
		labelLocation = location;
	}

	/** 0 - centered, 1 - toward the end of the axis, 2 - toward its start. */
	public void setLabelAlignment(int alignment)
	{
		labelAlignment = alignment;
	}

	/** 0 - written along the axis, else horizontally. */
	public void setLabelOrientation(int orientation)
	{
		labelOrientation = orientation;
	}

	/** Transparency (0 to 1) of the background box behind the label; 0 draws no box. */
	public void setLabelTransparency(double transparency)
	{
		labelTransparency = Math.max(0.0, Math.min(1.0, transparency));
	}

	public void setAnnotVisible(boolean visible)
	{
		annotVisible = visible;
	}

	public void setTickVisible(boolean visible)
	{
		tickVisible = visible;
	}

	public void setLabelVisible(boolean visible)
	{
		labelVisible = visible;
	}

	public void disableAnnot()
	{
		setAnnotVisible(false);
	}

	public void disableTicks()
	{
		setTickVisible(false);
	}

	public void disableLabel()
	{
		setLabelVisible(false);
	}

	/** The marks of the current layout (for drawing grids). */
	Vector<Annotation> getAnnotations()
	{
		ensureLayout();
		return annotations;
	}

	// ---------------------------------------------------------------- drawing

	/** Draws the line, the ticks, the written values, the hot values and the label. */
	public void draw()
	{
		ensureLayout();
		if (length < 2)
			return;
		Graphics g = gb.g;
		Color prevColor = g.getColor();
		Font prevFont = g.getFont();
		Point s = sideVector();
		g.setColor(gb.foreground);
		if (lineVisible)
			g.drawLine(getX(0), getY(0), getX(length - 1), getY(length - 1));
		g.setFont(annotFont);
		FontMetrics fm = g.getFontMetrics();
		for (Annotation a : annotations) {
			// Ticks are drawn for every mark, including those whose text a hot value hides.
			if (tickVisible && (a.isBigTick || a.isSmallTick))
				drawTick(g, a.offset, a.isBigTick ? BIG_TICK : SMALL_TICK, s);
			if (annotVisible && a.isAnnot && !hidByHot(a, fm)) {
				g.setColor(a.color != null ? a.color : gb.foreground);
				drawAnnotText(g, fm, annotText(a), a.offset, a.position, s);
				g.setColor(gb.foreground);
			}
		}
		for (Annotation a : hotAnnotations) {
			// Hot values are drawn after the other marks, so they lie on top.
			g.setColor(a.color != null ? a.color : hotValueColor);
			drawTick(g, a.offset, BIG_TICK, s);
			if (annotVisible)
				drawAnnotText(g, fm, annotText(a), a.offset, 0, s);
		}
		g.setColor(prevColor);
		g.setFont(prevFont);
		if (labelVisible)
			drawLabel();
	}

	private boolean hidByHot(Annotation a, FontMetrics fm)
	{
		double size = annotSizeAlong(annotText(a), fm);
		for (Annotation h : hotAnnotations)
			if (Math.abs(h.offset - a.offset) < (size + annotSizeAlong(annotText(h), fm)) / 2.0 + 2)
				return true;
		return false;
	}

	private void drawTick(Graphics g, int offset, int size, Point s)
	{
		int x = getX(offset), y = getY(offset);
		g.drawLine(x, y, x + s.x * size, y + s.y * size);
	}

	private void drawAnnotText(Graphics g, FontMetrics fm, String text, int offset, int position,
		Point s)
	{
		int dist = (tickVisible ? BIG_TICK : 0) + 2;
		int x = getX(offset) + s.x * dist, y = getY(offset) + s.y * dist;
		int w = fm.stringWidth(text);
		Point d = Draw.getScrVectorDirection(direction);
		// shift along the axis: centered, or kept within the axis for the margin values
		double along = -0.5;
		// The start margin value (position 3) extends from its offset into the axis, the end one
		// (position 2) ends at its offset, so neither runs past the axis.
		if (position == 3)
			along = 0.0;
		else if (position == 2)
			along = -1.0;
		if (isHorizontal()) {
			// For an axis running left, the shift is taken in the axis direction, so the text box
			// is mirrored.
			int left = d.x > 0 ? (int)Math.round(x + along * w) : (int)Math.round(x - (1.0 + along) * w);
			// Text below the axis hangs from its ascent; text above sits on its descent.
			int base = s.y > 0 ? y + fm.getAscent() : y - fm.getDescent();
			g.drawString(text, left, base);
		}
		else {
			int h = fm.getAscent();
			int left = s.x > 0 ? x : x - w;
			// On an upward axis offsets grow toward smaller y, so the shift is subtracted.
			int base = d.y < 0 ? (int)Math.round(y - along * h) : (int)Math.round(y + (1.0 + along) * h);
			g.drawString(text, left, base);
		}
	}

	/** Draws the label of the axis where setLabelLocation and setLabelAlignment put it. */
	public void drawLabel()
	{
		if (label.length() == 0 || length < 2)
			return;
		ensureLayout();
		Graphics g = gb.g;
		Color prevColor = g.getColor();
		Font prevFont = g.getFont();
		g.setFont(labelFont);
		FontMetrics fm = g.getFontMetrics();
		Point s = sideVector();
		Point d = Draw.getScrVectorDirection(direction);
		boolean rotated = !isHorizontal() && labelOrientation == 0;
		int w = fm.stringWidth(label), h = fm.getAscent() + fm.getDescent();
		// sizes of the label box on the screen
		int bw = rotated ? h : w, bh = rotated ? w : h;
		int along;
		switch (labelAlignment) {
		case 1:
			along = length - 1;
			break;
		case 2:
			along = 0;
			break;
		default:
			along = (length - 1) / 2;
		}
		int px, py; // center of the label box
		int dist;
		switch (labelLocation) {
		case 1:
			along = length - 1;
			// Half the box size across keeps the box clear of the ticks.
			dist = (tickVisible ? BIG_TICK : 0) + 2 + (s.x != 0 ? bw : bh) / 2;
			px = getX(along) + s.x * dist - d.x * bw / 2;
			py = getY(along) + s.y * dist - d.y * bh / 2;
			break;
		case 2:
			px = getX(0) - d.x * (bw / 2 + 4);
			py = getY(0) - d.y * (bh / 2 + 4);
			if (d.x == 0)
				px += s.x * bw / 2;
			else
				py += s.y * bh / 2;
			break;
		case 3:
			px = getX(length - 1) + d.x * (bw / 2 + 4);
			py = getY(length - 1) + d.y * (bh / 2 + 4);
			if (d.x == 0)
				px += s.x * bw / 2;
			else
				py += s.y * bh / 2;
			break;
		default:
			dist = (tickVisible ? BIG_TICK : 0) + 2 + (annotVisible ? maxAnnotAcross() + 2 : 0)
				+ (s.x != 0 ? bw : bh) / 2;
			// A label aligned to an end is shifted half its size inward, so it stays within the
			// axis.
			int shift = along == length - 1 ? -1 : along == 0 ? 1 : 0;
			px = getX(along) + s.x * dist + d.x * shift * bw / 2;
			py = getY(along) + s.y * dist + d.y * shift * bh / 2;
		}
		// Alpha is 1 - transparency, so 0.25 gives 0.75; the box needs Graphics2D.
		if (labelTransparency > 0.0 && g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D)g;
			Composite c = g2.getComposite();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float)(1.0 - labelTransparency)));
			g2.setColor(gb.background);
			g2.fillRect(px - bw / 2 - 1, py - bh / 2 - 1, bw + 2, bh + 2);
			g2.setComposite(c);
		}
		g.setColor(labelColor != null ? labelColor : gb.foreground);
		if (rotated && g instanceof Graphics2D) {
			// A copy of the graphics takes the rotation, so gb.g keeps its transform.
			Graphics2D g2 = (Graphics2D)g.create();
			g2.translate(px, py);
			g2.rotate(-Math.PI / 2);
			// After turning by -90 degrees the text reads upward; -w / 2 centres it along, ascent
			// - h / 2 centres it across.
			g2.drawString(label, -w / 2, fm.getAscent() - h / 2);
			g2.dispose();
		}
		else
			g.drawString(label, px - w / 2, py - h / 2 + fm.getAscent());
		g.setColor(prevColor);
		g.setFont(prevFont);
	}

	/** A copy that is laid out and drawn on its own (the marks are copied). */
	@Override
	public Object clone()
	{
		try {
			// super.clone() shares gb, frame, legend and fonts. The vectors are copied because
			// addOneHot and addToAnnotStrings add to them in place.
			NumericAxis c = (NumericAxis)super.clone();
			c.annotations = new Vector<Annotation>(annotations);
			c.hotAnnotations = new Vector<Annotation>(hotAnnotations);
			c.hotValues = new Vector<Double>(hotValues);
			c.hotTexts = new Vector<String>(hotTexts);
			c.annotStrings = new Vector<String>(annotStrings);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

}
