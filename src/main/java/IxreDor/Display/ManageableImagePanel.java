package IxreDor.Display;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Panel that shows an image scaled to the room it is given, keeping the image's proportions and
 * centering it; its preferred size is the image's own size.
 */
public class ManageableImagePanel extends JPanel {
   private Image image;

   public ManageableImagePanel(Image image) {
      this.image = image;
   }

   public Dimension getPreferredSize() {
      Insets in = getInsets();
      // Image.getWidth/getHeight return -1 while the size is not yet known; clamping to 0 keeps
      // the preferred size from shrinking below the insets.
      int w = Math.max(image.getWidth(this), 0), h = Math.max(image.getHeight(this), 0);
      return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
   }

   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      int iw = image.getWidth(this), ih = image.getHeight(this);
      if (iw <= 0 || ih <= 0) return;
      Insets in = getInsets();
      int w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
      // The smaller ratio makes the whole image fit: a 200x100 image in a 100x100 room gets scale
      // 0.5, drawn 100x50 with 25 px above and below.
      double scale = Math.min((double)w / iw, (double)h / ih);
      int sw = (int)Math.round(iw * scale), sh = (int)Math.round(ih * scale);
      g.drawImage(image, in.left + (w - sw) / 2, in.top + (h - sh) / 2, sw, sh, this);
   }
}
