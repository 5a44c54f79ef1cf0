package General;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;

/**
 * Draws the logo of a graph into a space of the given size: the external logo file when the logo
 * options ask for one and it can be read, else the built-in logo for the screen colours (light
 * logo) or for print (dark logo). The logo is scaled down to fit the space, keeping its aspect.
 */
public class LogoAdjuster {

  private LogoOptions options;
  private ImageIcon builtinLogoIconScreen;
  private ImageIcon builtinLogoIconPrint;
  /**
   * The size of the space the logo must fit; the logo is never drawn larger than this.
   */
  private int spaceWidth;
  private int spaceHeight;
  /**
   * The file name that externalLogoIcon was read from; it is compared to detect a changed option.
   */
  private String externalFile = null;
  private ImageIcon externalLogoIcon = null;

  public LogoAdjuster(LogoOptions options, ImageIcon builtinLogoIconScreen,
                      ImageIcon builtinLogoIconPrint, int spaceWidth, int spaceHeight) {
    this.options = options;
    this.builtinLogoIconScreen = builtinLogoIconScreen;
    this.builtinLogoIconPrint = builtinLogoIconPrint;
    this.spaceWidth = spaceWidth;
    this.spaceHeight = spaceHeight;
  }

  /**
   * @param frame observer of the image drawing, may be null
   * @param screenColors true for the screen colours, false for print
   */
  public void draw(Graphics g, int x, int y, Frame frame, boolean screenColors) {
    ImageIcon icon = screenColors ? builtinLogoIconScreen : builtinLogoIconPrint;
    // A missing or unreadable external logo falls back to the built-in logo for the chosen
    // colours.
    if (options.getUseExternalEnable()) {
      ImageIcon external = getExternalLogoIcon();
      if (external != null) icon = external;
    }
    // An icon without a positive size would make the scale divide by zero, so nothing is drawn.
    if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) return;
    int w = icon.getIconWidth();
    int h = icon.getIconHeight();
    // Only scales down, never up. For example, a 200x100 logo in a 100x100 space gets scale 0.5
    // and is drawn at 100x50.
    double scale = Math.min(1.0, Math.min((double)spaceWidth / w, (double)spaceHeight / h));
    g.drawImage(icon.getImage(), x, y, (int)Math.round(w * scale), (int)Math.round(h * scale), frame);
  }

  /** The external logo, read again when its file name changed; null when it cannot be read. */
  private ImageIcon getExternalLogoIcon() {
    String file = options.getExternalFile();
    if (file == null || file.length() == 0) return null;
    // The file is read only when its name changes. A failed file is not tried again, and its
    // warning not repeated, until the name changes.
    if (!file.equals(externalFile)) {
      externalFile = file;
      ImageIcon icon = new ImageIcon(file);
      // Anything other than COMPLETE, including an aborted load, counts as unreadable.
      if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) externalLogoIcon = icon;
      else {
        externalLogoIcon = null;
        Util.showWarn("Can not read logo file " + file);
      }
    }
    return externalLogoIcon;
  }
}
