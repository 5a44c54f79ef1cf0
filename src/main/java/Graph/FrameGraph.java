package Graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import General.GraphConstants;

/**
 * A rectangular plot area with an X and a Y axis along two of its sides, meeting at the origin
 * corner. The area lies within the drawing area of the GraphBase less the four margins and less
 * the room the drawn axes take across them for their ticks, written values and labels.
 * <br>Origin type (the corner): 0 - bottom left, 1 - bottom right, 2 - top left, 3 - top right.
 * <br>Orientation 0: from the X axis to the Y axis is a turn against the clock on the screen
 * (bottom left: X runs right, Y runs up); orientation 1: the mirror image (bottom left: X runs
 * up, Y runs right).
 * <br>The drawing methods take internal coordinates: x is the offset along the X axis, y the
 * offset along the Y axis. The bound ones draw only inside the plot area; the Unbound ones
 * anywhere.
 */
public class FrameGraph implements GraphConstants, Cloneable
{

	/** direction of the X axis and of the Y axis for [orientation][originType] */
	private static final int[][][] DIRECTIONS = {
		{{DIR_RIGHT, DIR_UP}, {DIR_UP, DIR_LEFT}, {DIR_DOWN, DIR_RIGHT}, {DIR_LEFT, DIR_DOWN}},
		{{DIR_UP, DIR_RIGHT}, {DIR_LEFT, DIR_UP}, {DIR_RIGHT, DIR_DOWN}, {DIR_DOWN, DIR_LEFT}}};

	private GraphBase gb;
	private int originType;
	private int orientation;
	private int topMargin, leftMargin, bottomMargin, rightMargin;
	private NumericAxis[] axes = new NumericAxis[2];
	private boolean[] axisVisible = {true, true};
	private boolean adjust = true;
	private boolean gridsVisible = true;
	private boolean frameVisible = true;
	private boolean quality = false;
	private Color foreground;
	private Color gridColor = GRID_SCR_COLOR;
	private Font font = BASIC_FONT;

	public FrameGraph(GraphBase gb, int originType, int orientation, int topMargin,
		int leftMargin, int bottomMargin, int rightMargin)
	{
		if (gb == null)
			throw new IllegalArgumentException("parameter gb is null");
		if (originType < 0 || originType > 3)
			throw new IllegalArgumentException("illegal origin type " + originType);
		if (orientation < 0 || orientation > 1)
			throw new IllegalArgumentException("illegal orientation " + orientation);
		this.gb = gb;
		this.originType = originType;
		this.orientation = orientation;
		this.topMargin = topMargin;
		this.leftMargin = leftMargin;
		this.bottomMargin = bottomMargin;
		this.rightMargin = rightMargin;
		// Taken from the GraphBase once; setGraphBase takes it again.
		this.foreground = gb.foreground;
	}

	// ---------------------------------------------------------------- axes and geometry

	/** Called by an axis made for this frame. */
	void setAxis(int axisIndex, NumericAxis axis)
	{
		// setXAxis and setYAxis replace an axis without this check and also set its visibility.
		if (axisIndex != X_AXIS && axisIndex != Y_AXIS)
			throw new IllegalArgumentException("illegal axis index " + axisIndex);
		axes[axisIndex] = axis;
	}

	public NumericAxis getXAxis()
	{
		return axes[X_AXIS];
	}

	public NumericAxis getYAxis()
	{
		return axes[Y_AXIS];
	}

	/** Puts a given axis as the X axis; visible: whether draw() draws it. */
	public void setXAxis(NumericAxis axis, boolean visible)
	{
		axes[X_AXIS] = axis;
		axisVisible[X_AXIS] = visible;
	}

	/** Puts a given axis as the Y axis; visible: whether draw() draws it. */
	public void setYAxis(NumericAxis axis, boolean visible)
	{
		axes[Y_AXIS] = axis;
		axisVisible[Y_AXIS] = visible;
	}

	public int getOriginType()
	{
		return originType;
	}

	public int getOrientation()
	{
		return orientation;
	}

	/**
	 * Whether setAllStuff() places the axes along the frame from the margins (true, the default)
	 * or leaves them where they are.
	 */
	public void setAdjust(boolean adjust)
	{
		this.adjust = adjust;
	}

	/** Places the axes (when adjusting) and lays their marks out. */
	public void setAllStuff()
	{
		// Placing comes first, as the marks are laid out for the axis length.
		if (adjust)
			placeAxes();
		for (NumericAxis axis : axes)
			if (axis != null)
				axis.calcAllStuff();
	}

	/**
	 * The margins are kept free; the ticks, written values and labels of the drawn axes take their
	 * room (getLengthAcross, as laid out along the margins) inside the margins, on the outer side.
	 */
	private void placeAxes()
	{
		// A first pass with no room gives each axis its full length, so getLengthAcross measures
		// the layout along the margins.
		placeAxes(0, 0, 0, 0);
		int[] room = new int[4]; // left, right, top, bottom
		for (int i = 0; i < 2; i++)
			if (axes[i] != null && axisVisible[i]) {
				Point s = Draw.getScrSideVector(Draw.getScrVectorDirection(axes[i].getDirection()),
					axes[i].getAnnotSide()).getP();
				// The outward side vector picks the margin: x < 0 left, x > 0 right, y < 0 top,
				// else bottom. Two axes on one side add their room.
				room[s.x < 0 ? 0 : s.x > 0 ? 1 : s.y < 0 ? 2 : 3] += axes[i].getLengthAcross();
			}
		// Second pass: the measured room is taken off the plot area.
		placeAxes(room[2], room[0], room[3], room[1]);
	}

	private void placeAxes(int topRoom, int leftRoom, int bottomRoom, int rightRoom)
	{
		int width = gb.size.width - leftMargin - rightMargin - leftRoom - rightRoom;
		int height = gb.size.height - topMargin - bottomMargin - topRoom - bottomRoom;
		// Right and bottom are the last pixels, hence the -1: a width of 500 with left and right
		// margins 40 and 10 gives left 40, right 489, 450 pixels.
		int left = leftMargin + leftRoom, right = gb.size.width - rightMargin - rightRoom - 1;
		int top = topMargin + topRoom, bottom = gb.size.height - bottomMargin - bottomRoom - 1;
		int x = (originType == ORIGIN_LEFT_BOTTOM || originType == ORIGIN_LEFT_TOP) ? left : right;
		int y = (originType == ORIGIN_LEFT_BOTTOM || originType == ORIGIN_RIGHT_BOTTOM) ? bottom : top;
		int[] dirs = DIRECTIONS[orientation][originType];
		for (int i = 0; i < 2; i++) {
			if (axes[i] == null)
				continue;
			int dir = dirs[i];
			int len = (dir == DIR_RIGHT || dir == DIR_LEFT) ? width : height;
			// A negative length, when margins and room exceed the size, becomes 0.
			axes[i].setGeometry(x, y, dir, outwardSide(dir, dirs[1 - i]), Math.max(len, 0));
			axes[i].setGraphBase(gb);
		}
	}

	/** The side of an axis in direction dir that looks away from the other axis direction. */
	private static int outwardSide(int dir, int otherDir)
	{
		Point o = Draw.getScrVectorDirection(otherDir);
		Point s0 = Draw.getScrSideVector(Draw.getScrVectorDirection(dir), SIDE_RIGHT).getP();
		// The right-hand side vector against the other axis direction: a negative dot product
		// means the right side looks away from the other axis.
		return s0.x * o.x + s0.y * o.y < 0 ? SIDE_RIGHT : SIDE_LEFT;
	}

	/** Moves the frame (both axes) so that its origin corner is at the screen point (x, y). */
	public void setOrigin(int x, int y)
	{
		// Both axes share the origin corner; getScrPoint relies on this by taking the X axis
		// origin for both.
		for (NumericAxis axis : axes)
			if (axis != null)
				axis.setOrigin(x, y);
	}

	public GraphBase getGraphBase()
	{
		return gb;
	}

	public void setGraphBase(GraphBase gb)
	{
		this.gb = gb;
		this.foreground = gb.foreground;
		for (NumericAxis axis : axes)
			if (axis != null)
				axis.setGraphBase(gb);
	}

	public Graphics getGraphics()
	{
		return gb.g;
	}

	public void setGraphics(Graphics g)
	{
		gb.g = g;
	}

	public void setGraphicsContext(Graphics g)
	{
		setGraphics(g);
	}

	public void setGraphicsContext(Graphics2D g)
	{
		setGraphics(g);
	}

	/** Antialiased drawing (true) or plain. */
	public void setQuality(boolean quality)
	{
		this.quality = quality;
	}

	public void setGridsVisible(boolean visible)
	{
		gridsVisible = visible;
	}

	public void setFrameVisible(boolean visible)
	{
		frameVisible = visible;
	}

	public Color getForeground()
	{
		return foreground;
	}

	/** Color of the drawing methods. */
	public void setForeground(Color color)
	{
		foreground = color;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	// ---------------------------------------------------------------- coordinates

	private int xLength()
	{
		return axes[X_AXIS] != null ? axes[X_AXIS].getLength() : 0;
	}

	private int yLength()
	{
		return axes[Y_AXIS] != null ? axes[Y_AXIS].getLength() : 0;
	}

	private Point xDir()
	{
		return Draw.getScrVectorDirection(axes[X_AXIS].getDirection());
	}

	private Point yDir()
	{
		return Draw.getScrVectorDirection(axes[Y_AXIS].getDirection());
	}

	/** Screen point of the internal point (x, y). */
	public Point getScrPoint(int x, int y)
	{
		Point dx = xDir(), dy = yDir();
		NumericAxis a = axes[X_AXIS];
		// Screen point = origin + x times the X direction + y times the Y direction; both axes
		// must be set.
		return new Point(a.getXOrigin() + x * dx.x + y * dy.x, a.getYOrigin() + x * dx.y + y * dy.y);
	}

	/** Internal point of the screen point, or null when it is outside the plot area. */
	public Point toInternal(Point p)
	{
		NumericAxis a = axes[X_AXIS];
		int ex = p.x - a.getXOrigin(), ey = p.y - a.getYOrigin();
		Point dx = xDir(), dy = yDir();
		// Projection on the two directions, the inverse of getScrPoint for the perpendicular pairs
		// of DIRECTIONS.
		Point q = new Point(ex * dx.x + ey * dx.y, ex * dy.x + ey * dy.y);
		return isInsideGraphAxes(q.x, q.y) ? q : null;
	}

	/** The coordinate of the internal point along the axis (X_AXIS or Y_AXIS). */
	public int getOffset(Point p, int axisIndex)
	{
		return axisIndex == X_AXIS ? p.x : p.y;
	}

	/** Whether the screen point lies in the plot area. */
	public boolean contains(Point p)
	{
		return toInternal(p) != null;
	}

	/** Whether the internal point lies in the plot area. */
	public boolean isInsideGraphAxes(int x, int y)
	{
		// Half-open: an axis of length L takes the offsets 0 to L - 1.
		return x >= 0 && x < xLength() && y >= 0 && y < yLength();
	}

	/** The plot area on the screen. */
	public Rectangle getClipRegion()
	{
		return screenRect(0, 0, xLength() - 1, yLength() - 1);
	}

	/** Screen rectangle covering the internal points from (x1, y1) to (x2, y2), both included. */
	private Rectangle screenRect(int x1, int y1, int x2, int y2)
	{
		Point p1 = getScrPoint(x1, y1), p2 = getScrPoint(x2, y2);
		// The +1 is there because both corners are included: from 0 to 9 is 10 pixels.
		return new Rectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y),
			Math.abs(p2.x - p1.x) + 1, Math.abs(p2.y - p1.y) + 1);
	}

	// ---------------------------------------------------------------- drawing

	/** Graphics set for one drawing: color, font, quality and (bound) the clip to the area. */
	private Graphics begin(boolean bound)
	{
		// A copy, so the font, hints, clip and color set here never reach gb.g; every caller
		// disposes it.
		Graphics g = gb.g.create();
		g.setFont(font);
		if (quality && g instanceof Graphics2D)
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		if (bound) {
			// A clip already on the graphics is intersected with the plot area, not replaced.
			Shape clip = g.getClip();
			if (clip == null)
				g.setClip(getClipRegion());
			else
				g.clipRect(getClipRegion().x, getClipRegion().y, getClipRegion().width,
					getClipRegion().height);
		}
		// after the clip: an EPS writer's clip restores the graphics state, colour included
		g.setColor(foreground);
		return g;
	}

	/** Draws the frame, the grids at the big ticks and the visible axes. */
	public void draw()
	{
		Graphics g = begin(false);
		int xl = xLength(), yl = yLength();
		// Grids need both axes, as each grid line spans the length of the other axis.
		if (gridsVisible && axes[X_AXIS] != null && axes[Y_AXIS] != null) {
			g.setColor(gridColor);
			for (Annotation a : axes[X_AXIS].getAnnotations())
				if (a.isBigTick)
					drawLine(g, a.offset, 0, a.offset, yl - 1);
			for (Annotation a : axes[Y_AXIS].getAnnotations())
				if (a.isBigTick)
					drawLine(g, 0, a.offset, xl - 1, a.offset);
		}
		if (frameVisible) {
			// The frame is drawn in the GraphBase foreground, not in the frame's own foreground.
			g.setColor(gb.foreground);
			Rectangle r = getClipRegion();
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		}
		g.dispose();
		// The axes come last, so their ticks and values lie over the grid and the frame.
		for (int i = 0; i < 2; i++)
			if (axes[i] != null && axisVisible[i])
				axes[i].draw();
	}

	/** Fills the plot area with the color, then draws as draw(). */
	public void draw(Color background)
	{
		Graphics g = begin(false);
		// Filled before draw(), so the grid, frame and axes lie on top.
		g.setColor(background);
		Rectangle r = getClipRegion();
		g.fillRect(r.x, r.y, r.width, r.height);
		g.dispose();
		draw();
	}

	/** Fills the plot area with the background color. */
	public void erase()
	{
		Graphics g = begin(false);
		g.setColor(gb.background);
		Rectangle r = getClipRegion();
		g.fillRect(r.x, r.y, r.width, r.height);
		g.dispose();
	}

	private void drawLine(Graphics g, int x1, int y1, int x2, int y2)
	{
		Point p1 = getScrPoint(x1, y1), p2 = getScrPoint(x2, y2);
		g.drawLine(p1.x, p1.y, p2.x, p2.y);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		Graphics g = begin(true);
		drawLine(g, x1, y1, x2, y2);
		g.dispose();
	}

	public void drawLineUnbound(int x1, int y1, int x2, int y2)
	{
		Graphics g = begin(false);
		drawLine(g, x1, y1, x2, y2);
		g.dispose();
	}

	public void drawSparseLine(int x1, int y1, int x2, int y2)
	{
		drawSparseLine(x1, y1, x2, y2, null);
	}

	/** A dotted line, on a solid line of the background color when it is not null. */
	public void drawSparseLine(int x1, int y1, int x2, int y2, Color background)
	{
		Graphics g = begin(true);
		Point p1 = getScrPoint(x1, y1), p2 = getScrPoint(x2, y2);
		Draw.drawSparseLine(g, p1.x, p1.y, p2.x, p2.y, background);
		g.dispose();
	}

	public void drawSparseLineUnbound(int x1, int y1, int x2, int y2)
	{
		Graphics g = begin(false);
		Point p1 = getScrPoint(x1, y1), p2 = getScrPoint(x2, y2);
		Draw.drawSparseLine(g, p1.x, p1.y, p2.x, p2.y);
		g.dispose();
	}

	/** Outline of the internal rectangle from (x, y) to (x + width, y + height). */
	private void drawRect(Graphics g, int x, int y, int width, int height)
	{
		Rectangle r = screenRect(x, y, x + width, y + height);
		// Graphics.drawRect covers width + 1 pixels, hence the -1; the outline spans the points x
		// to x + width.
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}

	/** Fills the internal rectangle of width by height points from (x, y). */
	private void fillRect(Graphics g, int x, int y, int width, int height)
	{
		// Negative sizes flip: x = 10, width = -3 becomes x = 7, width = 3, the points 7 to 9.
		if (width < 0) {
			x += width;
			width = -width;
		}
		if (height < 0) {
			y += height;
			height = -height;
		}
		// An empty rectangle draws nothing.
		if (width == 0 || height == 0)
			return;
		Rectangle r = screenRect(x, y, x + width - 1, y + height - 1);
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	public void drawRect(int x, int y, int width, int height)
	{
		Graphics g = begin(true);
		drawRect(g, x, y, width, height);
		g.dispose();
	}

	public void drawRectUnbound(int x, int y, int width, int height)
	{
		Graphics g = begin(false);
		drawRect(g, x, y, width, height);
		g.dispose();
	}

	public void fillRect(int x, int y, int width, int height)
	{
		Graphics g = begin(true);
		fillRect(g, x, y, width, height);
		g.dispose();
	}

	public void fillRectUnbound(int x, int y, int width, int height)
	{
		Graphics g = begin(false);
		fillRect(g, x, y, width, height);
		g.dispose();
	}

	public void drawOval(int x, int y, int width, int height)
	{
		Graphics g = begin(true);
		Rectangle r = screenRect(x, y, x + width, y + height);
		g.drawOval(r.x, r.y, r.width - 1, r.height - 1);
		g.dispose();
	}

	public void fillOval(int x, int y, int width, int height)
	{
		Graphics g = begin(true);
		Rectangle r = screenRect(x, y, x + width, y + height);
		g.fillOval(r.x, r.y, r.width - 1, r.height - 1);
		g.dispose();
	}

	/** Circle of the diameter around the internal point (x, y). */
	public void drawCircle(int x, int y, int diameter)
	{
		Graphics g = begin(true);
		Point c = getScrPoint(x, y);
		g.drawOval(c.x - diameter / 2, c.y - diameter / 2, diameter, diameter);
		g.dispose();
	}

	/** Disk of the diameter around the internal point (x, y). */
	public void fillCircle(int x, int y, int diameter)
	{
		Graphics g = begin(true);
		Point c = getScrPoint(x, y);
		g.fillOval(c.x - diameter / 2, c.y - diameter / 2, diameter, diameter);
		g.dispose();
	}

	/**
	 * Disk of the diameter around the internal point (x, y), filled pixel row by pixel row: the
	 * pixels whose centres lie within diameter / 2 of the centre (exact also for small disks).
	 */
	public void fillCircleED(int x, int y, int diameter)
	{
		Graphics g = begin(true);
		Point c = getScrPoint(x, y);
		double r = diameter / 2.0;
		// One row for each |dy| up to r: diameter 5 gives r = 2.5 and rows of 3, 5, 5, 5 and 3
		// pixels.
		int n = (int)Math.floor(r);
		for (int dy = -n; dy <= n; dy++) {
			int dx = (int)Math.floor(Math.sqrt(r * r - dy * dy));
			g.drawLine(c.x - dx, c.y + dy, c.x + dx, c.y + dy);
		}
		g.dispose();
	}

	/** Fills the polygon of internal points. */
	public void fillPolygon(Polygon polygon)
	{
		Graphics g = begin(true);
		Polygon p = new Polygon();
		for (int i = 0; i < polygon.npoints; i++) {
			// Each vertex is taken as an internal point and mapped to the screen.
			Point s = getScrPoint(polygon.xpoints[i], polygon.ypoints[i]);
			p.addPoint(s.x, s.y);
		}
		g.fillPolygon(p);
		g.dispose();
	}

	/** Writes the text with its baseline start at the internal point (x, y). */
	public void drawString(String text, int x, int y)
	{
		Graphics g = begin(true);
		Point p = getScrPoint(x, y);
		// Bound: the part of the text outside the plot area is clipped.
		g.drawString(text, p.x, p.y);
		g.dispose();
	}

	public void drawStringUnbound(String text, int x, int y)
	{
		Graphics g = begin(false);
		Point p = getScrPoint(x, y);
		g.drawString(text, p.x, p.y);
		g.dispose();
	}

	/** A copy with copies of the axes, which belong to the copy. */
	@Override
	public Object clone()
	{
		try {
			FrameGraph c = (FrameGraph)super.clone();
			// Own axis array and visibility flags, so changes to the copy do not reach the
			// original; the GraphBase stays shared.
			c.axes = new NumericAxis[2];
			c.axisVisible = axisVisible.clone();
			for (int i = 0; i < 2; i++) {
				if (axes[i] != null) {
					c.axes[i] = (NumericAxis)axes[i].clone();
					// Only an axis that pointed at this frame is moved to the copy; an axis of
					// another frame keeps its frame.
					if (c.axes[i].frame == this)
						c.axes[i].frame = c;
				}
			}
			return c;
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

}
