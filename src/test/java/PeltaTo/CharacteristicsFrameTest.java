/*
 * Writes two records of station 021, 15 minutes apart, into an SBF file in a temporary directory.
 * It opens them in SAOX_Frame and its characteristics window on the event thread and checks two
 * things. Frequency bounds entered while Ne is on must come back as frequencies once Ne is off,
 * and painting a range after the last record must complete. The share and user resource
 * directories point at the temporary directory and are restored in finally.
 */
package PeltaTo;

import static org.junit.Assert.assertEquals;

import static CyvaVo.TestIonograms.copy;
import static CyvaVo.TestIonograms.record;
import static CyvaVo.TestIonograms.write;
import static CyvaVo.TestIonograms.writeUdd;

import ARTIST.Artist_ControlPar;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import General.CommonConst;
import General.FileRW;
import General.JavaConsole;
import General.TimeScale;

import IxreDor.Data.AppSpecificForge;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * PeltaTo's characteristics window (View > Characteristics) on two records read from an SBF
 * file, as the frame opens them, with no database.
 */
public class CharacteristicsFrameTest {
  private static final double EPS = 1e-3;

  @Test(timeout = 60000)
  public void rangesKeepTheirFrequenciesInNeAndARangeAfterTheLastRecordPaints() throws Exception {
    File dir = Files.createTempDirectory("peltato").toFile();
    writeUdd(dir, "021", "PeltaTo Test", "PT021");
    copy("/run/PZAD/DOPPLER.PZA", dir, "PZAD/DOPPLER.PZA");
    // The current directories are saved before they are redirected, so finally can restore them.
    String shareDir = CommonConst.getShareResourcesDir(), userDir = CommonConst.getUserDir();
    CommonConst.setShareResourcesDir(dir.getPath());
    CommonConst.setUserDir(dir.getPath());
    try {
      File sbf = new File(dir, "PT021.SBF");
      // The output file is closed in finally, before the frame reads it.
      FileRW out = new FileRW(sbf.getPath(), "rw");
      try {
        write(record(2026, 11, 21, 10, 0, "021"), out);
        write(record(2026, 11, 21, 10, 15, "021"), out);
      } finally {
        out.close();
      }
      BRIRIRIX.SetConst.set();
      AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
      JavaConsole console = new JavaConsole(new File(dir, "PeltaTo.log").getPath());
      // One-element arrays let the lambdas run on the event thread hand back the frame and window,
      // because lambdas capture only effectively final locals.
      SAOX_Frame[] frame = new SAOX_Frame[1];
      TXToutFrame[] chars = new TXToutFrame[1];
      // invokeAndWait runs the block on the event dispatch thread and blocks until it ends, so the
      // assertions that follow see its results.
      SwingUtilities.invokeAndWait(() -> {
        frame[0] = new SAOX_Frame(new BRIRIRIX_ControlPar(new String[0], 2),
            new Artist_ControlPar(new String[] {"-i:ARTIST5_SAOX.ini"}, true), console, new String[0]);
        try {
          frame[0].SL.readFile(sbf.getPath(), null, false);
          frame[0].SL.sort();
          frame[0].SL.readRecord(0, 0);
        } catch (Exception e) {
          // Checked exceptions cannot leave the Runnable, so they are wrapped, and invokeAndWait
          // rethrows them as an InvocationTargetException that fails the test.
          throw new RuntimeException(e);
        }
        chars[0] = new TXToutFrame(frame[0], "Characteristics");
        chars[0].reload();
      });
      TXToutFrame tx = chars[0];
      // One time per record written.
      assertEquals(2, tx.canvas.times.length);

      // Ne on, Enter in both frequency fields, Ne off: the densities shown are read back as such.
      SwingUtilities.invokeAndWait(() -> {
        // The strings "2" and "12" are what minFreq and maxFreq must hold afterwards.
        tx.setAllGraphParameters(false, "2", "12", "100", "600");
        tx.tbUseN.doClick();
        // postActionEvent fires each field's action listeners as Enter would, while Ne is shown.
        tx.tfMinFreq.postActionEvent();
        tx.tfMaxFreq.postActionEvent();
        tx.tbUseN.doClick();
      });
      assertEquals(2, tx.minFreq, EPS);
      assertEquals(12, tx.maxFreq, EPS);

      // A shown range that starts after the last record has no curve to draw.
      SwingUtilities.invokeAndWait(() -> {
        // The shown range runs from 60 to 120 minutes after the last record's time.
        double last = tx.canvas.times[1].getTimeInMinutes();
        tx.dateRangePanel.setStart(new TimeScale(last + 60));
        tx.dateRangePanel.setEnd(new TimeScale(last + 120));
        // The canvas is in no visible window, so it gets an explicit size and paints into an
        // offscreen image; the check is that painting throws nothing.
        tx.canvas.setSize(600, 400);
        Graphics g = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics();
        tx.canvas.paintComponent(g);
        g.dispose();
        // Both windows are disposed on the event thread, where Swing work belongs.
        tx.dispose();
        frame[0].dispose();
      });
    } finally {
      // Restored whether or not the test passed, so later tests see the original directories.
      CommonConst.setShareResourcesDir(shareDir);
      CommonConst.setUserDir(userDir);
    }
  }
}
