package ColorScale;

import java.awt.Color;

/**
 * The rainbow scale of satellite image maps: violet, blue, cyan, green, yellow, orange, red.
 */
public class NASA extends ColorScale_2
{

	public NASA()
	{
		// Seven key colors, so each color step spans one sixth of the range.
		super(new Color[] {
			new Color(128, 0, 255),
			Color.blue,
			Color.cyan,
			Color.green,
			Color.yellow,
			new Color(255, 128, 0),
			Color.red });
	}

}
