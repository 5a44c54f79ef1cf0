package General;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a stream in the GIF format (the colours reduced to a 256 colour palette).
 */
public class GIFEncoder {

  private Image image;
  private OutputStream os;

  public GIFEncoder(Image image, OutputStream os) {
    this.image = image;
    this.os = os;
  }

  public void encode() throws IOException {
    // The image is drawn onto an opaque RGB copy first. With a null observer the size is -1 while
    // it is not known, and the constructor then throws.
    BufferedImage img = new BufferedImage(image.getWidth(null), image.getHeight(null),
                                          BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    // ImageIO.write returns false when no writer takes the format; this turns that into an
    // IOException.
    if (!ImageIO.write(img, "gif", os)) throw new IOException("no GIF writer available");
  }
}
