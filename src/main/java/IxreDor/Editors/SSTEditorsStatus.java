package IxreDor.Editors;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Status line shared by the SST editors: the result of the latest edit, errors in red.
 */
public class SSTEditorsStatus extends JLabel {
  private static final Color ERROR_COLOR = Color.red;
  private Color messageColor;

  public SSTEditorsStatus() {
    super(" ");
    // The default colour, so setMessage can undo the red of setError.
    messageColor = getForeground();
  }

  public void setMessage(String message) {
    setForeground(messageColor);
    setText(message == null || message.length() == 0 ? " " : message);
  }

  public void setError(String error) {
    setForeground(ERROR_COLOR);
    // Unlike setMessage, null or empty text is not replaced by a blank.
    setText(error);
  }
}
