/*
 * Stand-in for the Jimi image library (not served by any registry): writes an image in the format
 * that a MIME type names, through javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class Jimi {
  public static void putImage(String mimeType, Image image, OutputStream os) throws JimiException {
    String format = mimeType.substring(mimeType.indexOf('/') + 1);
    boolean alpha = !format.equalsIgnoreCase("jpg") && !format.equalsIgnoreCase("jpeg");
    BufferedImage img = new BufferedImage(image.getWidth(null), image.getHeight(null),
        alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    try {
      if (!ImageIO.write(img, format, os))
        throw new JimiException("no writer for " + mimeType);
    } catch (IOException e) {
      throw new JimiException(e.toString());
    }
  }
}
