/*
 * Runs the print dialog on a daemon thread that the constructor starts, with itself as the job's
 * Printable; the printer system then calls print, which paints the component on the Swing thread,
 * and finished turns true once dialog and printing end, even after an error.
 */
package General;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Prints an image on one page, scaled to fit the page: the print dialog is opened at once, on a
 * thread of its own; isFinished tells when the dialog and the printing are over. An AbstractCanvas
 * is painted in its print mode.
 */
public class PrintImage extends Thread implements Printable {

  private Frame owner;
  private JComponent image;
  /**
   * Volatile because run sets it on the printing thread while other threads poll isFinished.
   */
  private volatile boolean finished = false;

  public PrintImage(Frame owner, JComponent image) {
    this.owner = owner;
    this.image = image;
    setDaemon(true);
    start();
  }

  public boolean isFinished() {
    return finished;
  }

  public void run() {
    try {
      PrinterJob job = PrinterJob.getPrinterJob();
      if (owner != null && owner.getTitle() != null) job.setJobName(owner.getTitle());
      job.setPrintable(this);
      // Printing happens only if the user confirms the dialog; cancelling just ends the thread.
      if (job.printDialog()) job.print();
    }
    catch (PrinterException ex) {
      Util.showError("Printing failed: " + ex.getMessage());
    }
    finally {
      finished = true;
    }
  }

  public int print(final Graphics g, final PageFormat pf, int pageIndex) throws PrinterException {
    if (pageIndex > 0) return NO_SUCH_PAGE;
    Runnable paint = new Runnable() {
      public void run() {
        Graphics2D g2 = (Graphics2D)g;
        g2.translate(pf.getImageableX(), pf.getImageableY());
        // E.g. a 1000x500 component on a 500x700 imageable area gives min(0.5, 1.4) = 0.5; a scale
        // of 1 or more is not applied, so images shrink but never grow.
        double scale = Math.min(pf.getImageableWidth() / image.getWidth(),
                                pf.getImageableHeight() / image.getHeight());
        if (scale < 1) g2.scale(scale, scale);
        if (image instanceof AbstractCanvas) ((AbstractCanvas)image).setPrintPaint();
        try {
          image.printAll(g2);
        }
        finally {
          if (image instanceof AbstractCanvas) ((AbstractCanvas)image).setScreenPaint();
        }
      }
    };
    try {
      // Swing components are painted on the event thread; invokeAndWait blocks, so print returns
      // only after the page is painted.
      if (SwingUtilities.isEventDispatchThread()) paint.run();
      else SwingUtilities.invokeAndWait(paint);
    }
    catch (InterruptedException ex) {
      throw new PrinterException("printing interrupted");
    }
    catch (InvocationTargetException ex) {
      throw new PrinterException(ex.getCause().toString());
    }
    return PAGE_EXISTS;
  }
}
