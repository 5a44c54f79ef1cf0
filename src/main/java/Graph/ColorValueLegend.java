package Graph;

import General.GraphConstants;

/**
 * A legend of colors for values: a color bar along an axis of the values. The axis starts at the
 * screen point (x, y) and runs length pixels in the direction; its values are written on the
 * annotation side and the bar (COLOR_BAR_WIDTH pixels wide) lies on the other side.
 * The bar is a ColorScaleBar made for the legend, the axis one made for it (LinearAxis,
 * LogarithmicAxis or TimeAxis with the legend as its first parameter).
 */
public class ColorValueLegend implements GraphConstants
{

	private GraphBase gb;
	private int direction;
	private int annotSide;
	private int length;
	private int x, y;
	private NumericAxis axis = null;
	/** draws the color bar (set by the ColorScaleBar made for the legend) */
	private Runnable barPainter = null;

	public ColorValueLegend(GraphBase gb, int direction, int annotSide, int length, int x, int y)
	{
		if (gb == null)
			throw new IllegalArgumentException("parameter gb is null");
		// Direction and side are checked here, since both the bar and the axis use them.
		General.CheckConstants.validDirection(direction);
		General.CheckConstants.validSide(annotSide);
		this.gb = gb;
		this.direction = direction;
		this.annotSide = annotSide;
		this.length = length;
		this.x = x;
		this.y = y;
	}

	public GraphBase getGraphBase()
	{
		return gb;
	}

	/** Called by the axis made for this legend. */
	void setAxis(NumericAxis axis)
	{
		this.axis = axis;
		// The axis gets the legend geometry at once, so it is placed before setAllStuff is called.
		axis.setGeometry(x, y, direction, annotSide, length);
	}

	/** Called by the color bar made for this legend with its drawing. */
	void setBarPainter(Runnable barPainter)
	{
		this.barPainter = barPainter;
	}

	public int getDirection()
	{
		return direction;
	}

	public int getAnnotSide()
	{
		return annotSide;
	}

	public int getLength()
	{
		return length;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	/** Places the axis along the bar and lays its marks out. */
	public void setAllStuff()
	{
		if (axis != null) {
			// Applied again before the layout, so the axis follows the legend even if its geometry
			// was changed on the axis itself.
			axis.setGeometry(x, y, direction, annotSide, length);
			axis.calcAllStuff();
		}
	}

	/** Draws the color bar and the axis. */
	public void draw()
	{
		// Bar first, so the axis marks are drawn over it; a missing bar or axis is skipped.
		if (barPainter != null)
			barPainter.run();
		if (axis != null)
			axis.draw();
	}

}
