/*
 * Stand-in for org.jibble.epsgraphics (not served by any registry): hands on to the served
 * net.sf.epsgraphics package, which draws Graphics2D calls as an EPS document.
 */
package org.jibble.epsgraphics;

import java.awt.Graphics;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

public class EpsGraphics2D extends EpsGraphics {
  public EpsGraphics2D(String title, OutputStream os, int minX, int minY, int maxX, int maxY)
      throws IOException {
    super(title, os, minX, minY, maxX, maxY, ColorMode.COLOR_RGB);
  }

  /** 1 black and white, 2 grayscale, 3 RGB, 4 CMYK. */
  public void setColorDepth(int depth) {
    ColorMode mode = depth == 1 ? ColorMode.BLACK_AND_WHITE : depth == 2 ? ColorMode.GRAYSCALE
        : depth == 4 ? ColorMode.COLOR_CMYK : ColorMode.COLOR_RGB;
    try {
      Field f = EpsGraphics.class.getDeclaredField("colorMode");
      f.setAccessible(true);
      f.set(this, mode);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private EpsGraphics2D(EpsGraphics2D g) throws IOException {
    super(g);
    setColor(g.getColor());
  }

  /**
   * The served copy takes the paint after the colour, so it would draw in the paint's black; the
   * copy is one of these, so its own copies keep their colour too.
   */
  public Graphics create() {
    try {
      return new EpsGraphics2D(this);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
