package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Non-modal window that shows a text and the progress of a long job, centred over its owner. The
 * progress is set by the job (as a fraction or in percent), or, in automode, the bar runs by
 * itself over a given number of seconds and starts again. It can be updated from any thread; on
 * the Swing thread it repaints at once, so it shows progress while that thread is busy.
 */
public class WaitWindow extends JDialog {

  /**
   * One automode tick; setAutomode derives its step size from it.
   */
  private static final int AUTOMODE_STEP_MS = 100;

  private Window owner;
  private String text;
  private String titleStart = "";
  private JLabel lblText = new JLabel();
  private JProgressBar progressBar = new JProgressBar(0, 100);
  private JPanel pnlMain = new JPanel(new BorderLayout(0, 8));
  private Timer autoTimer = null;

  public WaitWindow(Window owner, String text) {
    this(owner, text, false);
  }

  /**
   * @param alwaysOnTop whether the window stays above the other windows
   */
  public WaitWindow(Window owner, String text, boolean alwaysOnTop) {
    // Modeless, so the thread that opens the window goes on with the job instead of blocking.
    super(owner, ModalityType.MODELESS);
    this.owner = owner;
    this.text = text;
    setAlwaysOnTop(alwaysOnTop);
    jbInit();
  }

  private void jbInit() {
    // The user cannot close the window; only dispose() removes it.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    lblText.setText(text);
    progressBar.setStringPainted(true);
    // The width is fixed at 300 pixels; the height stays the look and feel's own.
    progressBar.setPreferredSize(new Dimension(300, progressBar.getPreferredSize().height));
    pnlMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    pnlMain.add(lblText, BorderLayout.NORTH);
    pnlMain.add(progressBar, BorderLayout.CENTER);
    getContentPane().add(pnlMain);
    setTitle(titleStart + text);
    pack();
    // After pack(), so the window size is known when it is centred.
    Draw.centerPosition(this, owner);
  }

  /** @param fraction the part done, 0.0 to 1.0 */
  public void setProgressBarValue(double fraction) {
    // Clamped to 0..1 and rounded to percent: 0.456 gives 46, 1.7 gives 100, -0.2 gives 0.
    setProgressBarValue((int)Math.round(100 * Math.max(0.0, Math.min(1.0, fraction))));
  }

  /** @param percent the part done in percent, 0 to 100 */
  public void setProgressBarValue(final int percent) {
    update(new Runnable() {
      public void run() {
        progressBar.setValue(percent);
      }
    });
  }

  public void setText(String text) {
    this.text = text;
    update(new Runnable() {
      public void run() {
        lblText.setText(WaitWindow.this.text);
        setTitle(titleStart + WaitWindow.this.text);
        // Grows the window when the new text is wider than the panel, but never shrinks it.
        if (pnlMain.getPreferredSize().width > pnlMain.getWidth()) pack();
      }
    });
  }

  /** Sets a text put before the text in the title, e.g. the item in work. */
  public void setTitleStart(String titleStart) {
    this.titleStart = titleStart;
    update(new Runnable() {
      public void run() {
        // The fields are read when this runs, so the latest title start and text are used.
        setTitle(WaitWindow.this.titleStart + text);
      }
    });
  }

  /**
   * The bar runs from 0 to 100 % in the given number of seconds and starts again, until the
   * window is disposed.
   */
  public void setAutomode(int seconds) {
    // Percent per tick, at least 1: 5 seconds give 100 * 100 / 5000 = 2 per 100 ms tick. Zero or
    // negative seconds count as 1.
    final int step = Math.max(1, Math.round(100f * AUTOMODE_STEP_MS / (1000f * Math.max(1, seconds))));
    update(new Runnable() {
      public void run() {
        // The previous timer is stopped first, so two timers never advance the bar together.
        if (autoTimer != null) autoTimer.stop();
        autoTimer = new Timer(AUTOMODE_STEP_MS, new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            int value = progressBar.getValue() + step;
            // Past 100 the bar starts again at 0.
            progressBar.setValue(value > 100 ? 0 : value);
          }
        });
        autoTimer.start();
      }
    });
  }

  public void dispose() {
    update(new Runnable() {
      public void run() {
        if (autoTimer != null) autoTimer.stop();
        autoTimer = null;
      }
    });
    super.dispose();
  }

  private void update(Runnable r) {
    // Swing state is changed only on the event thread; from any other thread the change is queued
    // with invokeLater.
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
      // A repaint request would wait for the busy event thread, so the panel is painted at once.
      if (isShowing()) pnlMain.paintImmediately(0, 0, pnlMain.getWidth(), pnlMain.getHeight());
    }
    else SwingUtilities.invokeLater(r);
  }
}
