package Graph;

import java.awt.Color;

/**
 * One mark of an axis layout: a tick at a pixel offset along the axis and, when isAnnot is set,
 * the value written beside it.
 * Position: 0 - ordinary mark, 1 - start of a new period (roll-over), 2 - the end (max) margin
 * value, 3 - the start (min) margin value. Margin values are aligned so that their text stays
 * within the axis length.
 */
public class Annotation
{

	/**
	 * The fields are package-private; FrameGraph reads offset and isBigTick directly to draw its
	 * grid lines.
	 */
	int offset;
	double value;
	boolean isAnnot, isSmallTick, isBigTick;
	int position;
	String text;
	Color color;

	public Annotation(int offset, double value, boolean isAnnot, boolean isSmallTick,
		boolean isBigTick, int position)
	{
		// No text and no color: the value is formatted and written in the axis color.
		this(offset, value, isAnnot, isSmallTick, isBigTick, position, null, null);
	}

	/**
	 * @param text the text to write instead of the formatted value (null: the value is formatted)
	 * @param color the color of the text (null: the axis color)
	 */
	public Annotation(int offset, double value, boolean isAnnot, boolean isSmallTick,
		boolean isBigTick, int position, String text, Color color)
	{
		this.offset = offset;
		this.value = value;
		this.isAnnot = isAnnot;
		this.isSmallTick = isSmallTick;
		this.isBigTick = isBigTick;
		this.position = position;
		this.text = text;
		this.color = color;
	}

	public int getOffset()
	{
		return offset;
	}

	public double getValue()
	{
		return value;
	}

}
