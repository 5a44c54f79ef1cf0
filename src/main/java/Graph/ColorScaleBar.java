package Graph;

import ColorScale.ColorScale_2;

import General.GraphConstants;
import General.R2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * The color bar of a ColorValueLegend: at each pixel along the legend the color that the color
 * scale gives for the fraction of the legend length (0 at the start, 1 at the end), drawn
 * COLOR_BAR_WIDTH pixels wide on the side of the legend opposite to its written values.
 */
public class ColorScaleBar implements GraphConstants
{

	private ColorValueLegend legend;
	private ColorScale_2 colorScale;

	public ColorScaleBar(ColorValueLegend legend, ColorScale_2 colorScale)
	{
		if (legend == null || colorScale == null)
			throw new IllegalArgumentException("ColorScaleBar: null parameters");
		this.legend = legend;
		this.colorScale = colorScale;
		// Registers the drawing with the legend, so legend.draw() paints the bar before its axis.
		legend.setBarPainter(this::draw);
	}

	public ColorScale_2 getColorScale()
	{
		return colorScale;
	}

	public void draw()
	{
		Graphics g = legend.getGraphBase().g;
		// Restored at the end, since the Graphics belongs to the GraphBase and is shared with the
		// other drawings.
		Color prevColor = g.getColor();
		Point d = Draw.getScrVectorDirection(legend.getDirection());
		// The side opposite to the written values.
		R2 side = Draw.getScrSideVector(d, 1 - legend.getAnnotSide());
		Point s = side.getP();
		int n = legend.getLength();
		for (int i = 0; i < n; i++) {
			// Fraction of the length: with n = 101, i = 50 gives 0.5; a legend of one pixel or
			// less takes 0.0 instead of dividing by zero.
			g.setColor(colorScale.getColor(n > 1 ? (double)i / (n - 1) : 0.0));
			int x = legend.getX() + i * d.x, y = legend.getY() + i * d.y;
			g.drawLine(x + s.x, y + s.y, x + s.x * COLOR_BAR_WIDTH, y + s.y * COLOR_BAR_WIDTH);
		}
		g.setColor(prevColor);
	}

}
