/*
 * Bundles a Graphics context, a drawing size and background and foreground colors into one holder
 * with public fields. The three-argument constructor defaults the foreground to white, and both
 * constructors reject a null argument with an IllegalArgumentException.
 */
package Graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

// Base information for drawing.

public final class GraphBase
{

	public Graphics g;
	public Dimension size;
	public Color background, foreground;

	public GraphBase(Graphics g, Dimension size, Color background)
	{
		this(g, size, background, Color.white);
	}

	public GraphBase(Graphics g, Dimension size, Color background, Color foreground)
	{
		// Checks run in parameter order, so the message names the first null argument found.
		if (g == null)
			throw new IllegalArgumentException("parameter g is null");

		if (size == null)
			throw new IllegalArgumentException("parameter size is null");

		if (background == null)
			throw new IllegalArgumentException("parameter background is null");

		if (foreground == null)
			throw new IllegalArgumentException("parameter foreground is null");

		this.g = g;
		this.size = size;
		this.background = background;
		this.foreground = foreground;
	}

}
