package ColorScale;

import java.awt.Color;

/**
 * A color scale: maps a fraction of a value range (0 at its low end, 1 at its high end) to a
 * color, interpolating linearly between the scale's key colors, spread evenly over 0..1.
 * Fractions outside 0..1 take the end colors; an undefined fraction (NaN) takes the low one.
 */
public abstract class ColorScale_2
{

	private Color[] keyColors;

	protected ColorScale_2(Color[] keyColors)
	{
		this.keyColors = keyColors;
	}

	public Color getColor(double fraction)
	{
		int last = keyColors.length - 1;
		// Written as !(fraction > 0) so that NaN, for which every comparison is false, also takes
		// the low end color.
		if (!(fraction > 0.0))
			return keyColors[0];
		if (fraction >= 1.0)
			return keyColors[last];
		// Example with seven key colors: last is 6, so fraction 0.5 gives pos 3.0, i 3 and t 0,
		// which is exactly key color 3. A scale needs at least two key colors.
		double pos = fraction * last;
		int i = (int) pos;
		double t = pos - i;
		Color a = keyColors[i], b = keyColors[i + 1];
		return new Color((int) Math.round(a.getRed() + t * (b.getRed() - a.getRed())),
		                 (int) Math.round(a.getGreen() + t * (b.getGreen() - a.getGreen())),
		                 (int) Math.round(a.getBlue() + t * (b.getBlue() - a.getBlue())));
	}

}
