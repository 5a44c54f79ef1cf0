package General;

import javax.swing.JPanel;

/**
 * A graph drawn for the screen or for the printer: the two paint modes switch the colour scheme
 * (on print, the printer scheme only when usePrinterColorSchemeForPrint is set).
 */
public abstract class AbstractCanvas extends JPanel {

  /** true while the canvas paints for the screen, false while it paints for print. */
  protected boolean screenPaint = true;
  protected boolean usePrinterColorSchemeForPrint = true;

  public abstract void setPrinterColorScheme();

  public abstract void setDefaultColorScheme();

  /**
   * @param scheme 1 for the printer colours, else the default ones
   * @param repaint whether to repaint at once
   */
  public void changeColorScheme(int scheme, boolean repaint) {
    // Any value other than 1 gives the default colours.
    if (scheme == 1) setPrinterColorScheme();
    else setDefaultColorScheme();
    if (repaint) repaint();
  }

  /** Back to screen painting with the default colours. */
  public void setScreenPaint() {
    screenPaint = true;
    // Always the default colours, whatever scheme changeColorScheme had set.
    setDefaultColorScheme();
    repaint();
  }

  /** To print painting, in the printer colours when they are to be used for print. */
  public void setPrintPaint() {
    screenPaint = false;
    // No repaint here; with the flag off the present colours are used for print.
    if (usePrinterColorSchemeForPrint) setPrinterColorScheme();
  }
}
