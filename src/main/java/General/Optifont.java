package General;

import ColorScale.ColorScale_2;
import ColorScale.NASA;

import Graph.FrameGraph;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws value-scaled, color-coded squares, with optional mapping into a frame's corner-based
 * coordinate system. Results are kept in instance fields, so one instance is not meant for
 * concurrent drawing.
 */
public class Optifont {

  private static final Color noValueColor = Color.gray;
  /**
   * Codes equal 10 * origin type + orientation, as computed in setFrameGraphParam. The _A variants
   * have orientation 1, which swaps the roles of x and y.
   */
  private static final int
            BOTTOM_LEFT   = 0,
            BOTTOM_RIGHT  = 10,
            TOP_LEFT      = 20,
            TOP_RIGHT     = 30,
            BOTTOM_LEFT_A = 1,
            BOTTOM_RIGHT_A= 11,
            TOP_LEFT_A    = 21,
            TOP_RIGHT_A   = 31;

  private double noValue;
  private ColorScale_2 colorScale = new NASA();
  private transient Graphics g;
  private transient int variant;
  private transient int xOrigin;
  private transient int yOrigin;
  private transient int x, y, width, height;
  private transient Color color;

  /** The palette of the echo colours of ionograms (index = colour code of a cell). */
  private static final Color[] PALETTE = {
    Color.gray, new Color(255, 0, 0), new Color(255, 128, 0), new Color(255, 255, 0),
    new Color(0, 255, 0), new Color(0, 160, 0), new Color(0, 255, 255), new Color(0, 128, 255),
    new Color(0, 0, 255), new Color(128, 0, 255), new Color(255, 0, 255), new Color(255, 128, 192),
    new Color(160, 80, 0), new Color(128, 128, 0), new Color(0, 0, 0), new Color(255, 255, 255)};
  /** Amplitude that fills a whole cell in drawRectFont. */
  private double maxAmplitude = 1.0;

  public static int getNumberOfColors() { return PALETTE.length; }

  public static Color getColor(int colorCode) { return PALETTE[Math.abs(colorCode) % PALETTE.length]; }

  public void setMaxAmplitude(double maxAmplitude) { this.maxAmplitude = maxAmplitude; }

  /** Fills the whole cell at (x, y) in the colour of colorCode. */
  public void drawPixel(Graphics graphics, int x, int y, int amp, int colorCode, double widthInPixels,
                        double heightInPixels) {
    graphics.setColor(getColor(colorCode));
    graphics.fillRect(x, y, (int)Math.ceil(widthInPixels), (int)Math.ceil(heightInPixels));
  }

  /** Draws a square of the colour of colorCode, its side the share amp / maxAmplitude of the cell. */
  public void drawRectFont(Graphics graphics, int x, int y, int amp, int colorCode, double widthInPixels,
                           double heightInPixels) {
    double value = Math.max(0.0, Math.min(1.0, amp / maxAmplitude));
    int w = (int) Math.round(value * widthInPixels + 0.5);
    int h = (int) Math.round(value * heightInPixels + 0.5);
    graphics.setColor(getColor(colorCode));
    graphics.fillRect(x + (int) (widthInPixels - w) / 2, y + (int) (heightInPixels - h) / 2, w, h);
  }

  /**
   * Draws number in the colour of colorCode on a cell of the colour of backColorCode; without a
   * number (Integer.MAX_VALUE) or where it does not fit, the square of drawRectFont.
   */
  public void drawNumberFont(Graphics graphics, int x, int y, int amp, int colorCode, int backColorCode,
                             double widthInPixels, double heightInPixels, int number) {
    String text = String.valueOf(number);
    java.awt.FontMetrics fm = graphics.getFontMetrics();
    if (number == Integer.MAX_VALUE || fm.stringWidth(text) > widthInPixels || fm.getAscent() > heightInPixels) {
      drawRectFont(graphics, x, y, amp, colorCode, widthInPixels, heightInPixels);
      return;
    }
    graphics.setColor(getColor(backColorCode));
    graphics.fillRect(x, y, (int)Math.ceil(widthInPixels), (int)Math.ceil(heightInPixels));
    graphics.setColor(getColor(colorCode));
    graphics.drawString(text, x + (int)(widthInPixels - fm.stringWidth(text)) / 2,
                        y + (int)(heightInPixels + fm.getAscent()) / 2);
  }

  public Optifont(double noValue) {
    this(noValue, new NASA());
  }

  public Optifont(double noValue, ColorScale_2 colorScale) {
    this.noValue = noValue;
    this.colorScale = colorScale;
  }

  /**
   * Draws a square font within the (x, y, width, height) rectangle.
   * This routine supplements fillRect() function and implemented using normalized font
   * representation. Normalized font is a square with width and height equal to 100%
   * of the cell. To render font a particular size, the fillRect() function
   * is used and coresponding amp values are scaled into required range.
   *
   * @param  x          A x coordinate of rectangle's top left corner
   * @param  y          A y coordinate of rectangle's top left corner
   * @param  amp        Current value (currValue)
   * @param  ampMin     A low boundary for value
   * @param  ampDiapason  A diapason between low and high boudaries for value
   * @param  colorValue A value for color rendering
   * @param  colorValueMin  A low boundary for color rendering
   * @param  colorValueDiapason A diapason between low and high boudaries for color rendering
   * @param  widthInPixels  width in pixels
   * @param  heightInPixels  height in pixels
   */
  public void drawRectFont(Graphics graphics, int x, int y, float amp, float ampMin,
                           float ampDiapason, float colorValue, float colorValueMin,
                           float colorValueDiapason, double widthInPixels,
                           double heightInPixels) {
    prepareRectFont(x, y, amp, ampMin, ampDiapason, colorValue, colorValueMin,
                    colorValueDiapason,  widthInPixels, heightInPixels);
    graphics.setColor(color);
    graphics.fillRect(this.x, this.y, width, height);
  }

  /**
   * Overloaded.
   * Works like drawRectFont(), but supports positional font rendering.
   * Positions represent corners of a frame.
   *
   * @param  x          A x coordinate of rectangle's top left corner
   * @param  y          A y coordinate of rectangle's top left corner
   * @param  amp        Current value (currValue)
   * @param  ampMin     A low boundary for value
   * @param  ampDiapason  A diapason between low and high boudaries for value
   * @param  colorValue A value for color rendering
   * @param  colorValueMin  A low boundary for color rendering
   * @param  colorValueDiapason A diapason between low and high boudaries for color rendering
   * @param  widthInPixels  width in pixels
   * @param  heightInPixels  height in pixels
   */
  public void drawRectFont(int x, int y, float amp, float ampMin,
                           float ampDiapason, float colorValue, float colorValueMin,
                           float colorValueDiapason, double widthInPixels,
                           double heightInPixels) {
    prepareRectFont(x, y, amp, ampMin, ampDiapason, colorValue, colorValueMin,
                    colorValueDiapason,  widthInPixels, heightInPixels);
    // Requires setFrameGraphParam (or setGraphics) to have been called first. Origin offsets come
    // only from setFrameGraphParam, and any unknown variant draws nothing.
    g.setColor(color);
    switch (variant) {
    case BOTTOM_LEFT:
      // The y axis points up from the origin. Subtracting the top edge (y + height - 1) makes the
      // cell extend upward.
      g.fillRect(xOrigin + this.x, yOrigin - (this.y + height - 1), width, height);
      break;
    case BOTTOM_LEFT_A:
      g.fillRect(xOrigin + this.y, yOrigin - (this.x + width  - 1), height, width);
      break;
    case BOTTOM_RIGHT:
      g.fillRect(xOrigin - (this.y + height - 1), yOrigin - (this.x + width  - 1), height, width);
      break;
    case BOTTOM_RIGHT_A:
      g.fillRect(xOrigin - (this.x + width  - 1), yOrigin - (this.y + height - 1), width, height);
      break;
    case TOP_LEFT:
      g.fillRect(xOrigin + this.y, yOrigin + this.x, height, width);
      break;
    case TOP_LEFT_A:
      g.fillRect(xOrigin + this.x, yOrigin + this.y, width, height);
      break;
    case TOP_RIGHT:
      g.fillRect(xOrigin - (this.x + width  - 1), yOrigin + this.y, width, height);
      break;
    case TOP_RIGHT_A:
      g.fillRect(xOrigin - (this.y + height - 1), yOrigin + this.x, height, width);
      break;
    }
  }


  /**
   * Calculates a color and dimensions in pixels of the square according to the parameters.
   * Results are saved within instance members
   *
   * @param  x          A x coordinate of rectangle's top left corner
   * @param  y          A y coordinate of rectangle's top left corner
   * @param  amp        Current value (currValue)
   * @param  ampMin     A low boundary for value
   * @param  ampDiapason  A diapason between low and high boudaries for value
   * @param  colorValue A value for color rendering
   * @param  colorValueMin  A low boundary for color rendering
   * @param  colorValueDiapason A diapason between low and high boudaries for color rendering
   * @param  widthInPixels  width in pixels
   * @param  heightInPixels  height in pixels
   */
  private void prepareRectFont(int x, int y, float amp, float ampMin,
                           float ampDiapason, float colorValue, float colorValueMin,
                           float colorValueDiapason, double widthInPixels,
                           double heightInPixels) {
    double value;

    // Exact comparison with the no-value marker. A missing amp or color value draws a full-size
    // gray cell.
    if ((amp != noValue) && (colorValue != noValue)) {
      // Fraction of the range, for example amp 7, min 2 and range 10 give 0.5. A zero range
      // produces infinity or NaN, and values outside the range are not clamped.
      value = (double) (amp - ampMin) / ampDiapason;
      color = colorScale.getColor((double) (colorValue - colorValueMin) / colorValueDiapason);
    } else {
      value = 1.0;
      color = noValueColor;
    }

    // Adding 0.5 before rounding biases the size up by one pixel at exact halves. For example, 0.5
    // of 10 gives round(5.5), which is 6.
    width  = (int) Math.round(value * widthInPixels  + 0.5);
    height = (int) Math.round(value * heightInPixels + 0.5);
    // Centers the smaller square in the cell. Cell 10 and width 6 give an offset of 2.
    this.x = x + ((int) (widthInPixels - width  ) / 2);
    this.y = y + ((int) (heightInPixels - height) / 2);
  }

  /**
   * Sets up correct graphic context
   */
  public void setFrameGraphParam(FrameGraph frameGraph) {
    g = frameGraph.getGraphics();
    // For example, origin type 2 and orientation 1 give 21, which is TOP_LEFT_A.
    variant = 10 * frameGraph.getOriginType() + frameGraph.getOrientation();
    xOrigin = frameGraph.getXAxis().getXOrigin();
    yOrigin = frameGraph.getXAxis().getYOrigin();
  }

  /**
   * Sets up correct graphic context
   */
  public void setGraphics(Graphics graphics) {
    g = graphics;
  }

  /**
   * Accessor
   */
  public ColorScale_2 getColorScale() {
    return colorScale;
  }

  public void setColorScale(ColorScale_2 cs) {
    colorScale = cs;
  }

}
