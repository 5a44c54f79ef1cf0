/*
 * Checks how FrameGraph and its axes map values to pixels and back, and that axis text is drawn
 * inside the margins. It also checks that annotations are round values spaced apart, and that a
 * logarithmic axis spaces decades evenly. Each test draws into an in-memory image.
 */
package Graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class AxisTest {

   /**
    * A 600 by 400 RGB image supplies the graphics to draw into.
    */
   private static GraphBase base() {
      BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
      return new GraphBase(img.createGraphics(), new Dimension(600, 400), Color.black);
   }

   @Test
   public void frameAxesMapValuesToPixelsAndBack() {
      // The expected lengths below show margins of 20 at top, 60 at left, 40 at bottom and 20 at
      // right.
      FrameGraph frame = new FrameGraph(base(), 0, 0, 20, 60, 40, 20);
      LinearAxis x = new LinearAxis(frame, 0, 0.0, 100.0, "km");
      LinearAxis y = new LinearAxis(frame, 1, -180.0, 180.0);
      frame.setAllStuff();

      // the written values and the label take their room inside the margins
      int left = 60 + y.getLengthAcross(), bottom = 359 - x.getLengthAcross();
      // The x axis runs from left up to pixel 579, so its length is 580 - left; the y axis runs
      // from bottom up to row 20, which is bottom - 19 pixels.
      assertEquals(580 - left, x.getLength());
      assertEquals(bottom - 19, y.getLength());
      assertEquals(new Point(left, bottom), frame.getScrPoint(0, 0));
      // Offsets run from 0 to length - 1, so 50 on a 0 to 100 axis sits at half of length - 1.
      assertEquals(Math.round(0.5 * (x.getLength() - 1)), x.valueToOffset(50.0));
      assertEquals(100.0, x.offsetToValue(x.getLength() - 1), 1e-9);
      // A value past the axis end gives -1, while the unrestricted form extends the scale to 1.5 ×
      // (length - 1).
      assertEquals(-1, x.valueToOffset(150.0));
      assertEquals(Math.round(1.5 * (x.getLength() - 1)), x.valueToUnrestrictedOffset(150.0));
      // Double.MIN_VALUE marks an offset outside the axis.
      assertEquals(Double.MIN_VALUE, x.offsetToValue(-1), 0.0);
      assertEquals(new Point(10, 20), frame.toInternal(frame.getScrPoint(10, 20)));
      // (10,10) lies in the top-left margin, outside the plot, so it has no internal point.
      assertNull(frame.toInternal(new Point(10, 10)));
   }

   @Test
   public void writtenValuesAndLabelsAreDrawnInsideTheMargins() {
      BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
      // Left and bottom margins of only 2 pixels leave the axis text little room outside the plot.
      FrameGraph frame = new FrameGraph(new GraphBase(img.createGraphics(), new Dimension(600, 400),
         Color.black), 0, 0, 30, 2, 2, 20);
      new LinearAxis(frame, 0, 0.0, 100.0, "Frequency, MHz");
      LinearAxis y = new LinearAxis(frame, 1, -180.0, 180.0, "Amplitude");
      y.setLabelLocation(3);
      y.setLabelOrientation(3);
      frame.setAllStuff();
      frame.draw();
      Point o = frame.getScrPoint(0, 0);
      int leftOfY = 0, belowX = 0;
      // Every lit pixel must stay inside the 2-pixel left and bottom margins. Pixels more than 7
      // pixels left of the y axis, or below the x axis, show that written values and labels were
      // drawn there.
      for (int i = 0; i < 600; i++)
         for (int j = 0; j < 400; j++)
            if ((img.getRGB(i, j) & 0xffffff) != 0) {
               assertTrue(i >= 2 && j < 398);
               leftOfY += i < o.x - 7 && j < o.y ? 1 : 0;
               belowX += j > o.y + 7 && i > o.x ? 1 : 0;
            }
      assertTrue(leftOfY > 0 && belowX > 0);
   }

   @Test
   public void annotationsAreRoundValuesThatDoNotOverlap() {
      GraphBase gb = base();
      FrameGraph frame = new FrameGraph(gb, 0, 0, 20, 60, 40, 20);
      LinearAxis x = new LinearAxis(frame, 0, 0.0, 100.0);
      new LinearAxis(frame, 1, 0.0, 1.0);
      frame.setAllStuff();
      FontMetrics fm = gb.g.getFontMetrics(General.GraphConstants.BASIC_FONT);
      Vector<Annotation> written = new Vector<Annotation>();
      // Only annotations flagged isAnnot carry written values.
      for (Annotation a : x.getAnnotations())
         if (a.isAnnot)
            written.add(a);
      assertTrue(written.size() >= 3);
      // The step is taken from the first two written values, and every written value must be a
      // multiple of it.
      double step = written.get(1).value - written.get(0).value;
      for (int i = 0; i < written.size(); i++) {
         Annotation a = written.get(i);
         assertEquals(a.offset, x.valueToOffset(a.value));
         assertEquals(0.0, Math.IEEEremainder(a.value, step), 1e-9);
         if (i > 0) {
            Annotation p = written.get(i - 1);
            // Centred texts of neighbouring annotations overlap unless their offsets differ by
            // more than half the sum of their widths.
            int room = (fm.stringWidth(x.format(a.value)) + fm.stringWidth(x.format(p.value))) / 2;
            assertTrue(a.offset - p.offset > room);
         }
      }
   }

   @Test
   public void logarithmicAxisPutsDecadesAtEqualDistances() {
      // Three decades over a length of 301 give offsets 0 to 300, which is 100 pixels per decade.
      LogarithmicAxis axis = new LogarithmicAxis(base(), 1.0, 1000.0, 1, 0, "", 500, 350, 301);
      axis.setAllStuff();
      assertEquals(0, axis.valueToOffset(1.0));
      assertEquals(100, axis.valueToOffset(10.0));
      assertEquals(200, axis.valueToOffset(100.0));
      // Offset 300 falls on row 50, 300 rows above the 350 given to the constructor, so offsets
      // count upward.
      assertEquals(50, axis.getY(300));
      assertEquals(10.0, axis.offsetToValue(100), 1e-9);
   }

}
