/*
 * Checks that a line drawn in red into an EPS graphics, after the frame is drawn, is written with
 * its red colour set after the clip that precedes the stroke.
 */
package Graph;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.io.ByteArrayOutputStream;

import org.jibble.epsgraphics.EpsGraphics2D;
import org.junit.Test;

public class FrameGraphEpsTest {

   @Test
   public void curveDrawnIntoEpsKeepsItsColor() throws Exception {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      EpsGraphics2D eps = new EpsGraphics2D("EPS", os, 0, 0, 400, 300);
      // In EpsGraphics2D, 3 selects RGB colour output.
      eps.setColorDepth(3);
      FrameGraph frame = new FrameGraph(new GraphBase(eps, new Dimension(400, 300), Color.black,
         Color.white), 0, 0, 20, 60, 40, 20);
      new LinearAxis(frame, 0, 0.0, 100.0);
      new LinearAxis(frame, 1, 0.0, 10.0);
      frame.setAllStuff();
      frame.draw(Color.black);
      frame.setForeground(Color.red);
      frame.drawLine(10, 10, 200, 150);
      eps.flush();
      eps.close();
      // ISO-8859-1 maps each byte to one character, so the PostScript can be searched as written.
      String ps = os.toString("ISO-8859-1");
      // Searches backward from the last stroke for the colour and clip that govern it.
      int stroke = ps.lastIndexOf("stroke");
      int colour = ps.lastIndexOf("setrgbcolor", stroke);
      int clip = ps.lastIndexOf("clip", stroke);
      // the curve is stroked in red set after its clip, which resets the graphics state
      assertTrue(ps, colour > clip && ps.substring(ps.lastIndexOf('\n', colour), colour).trim()
         .matches("1(\\.0+)? 0(\\.0+)? 0(\\.0+)?"));
   }
}
