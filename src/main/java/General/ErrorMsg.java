package General;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

/**
 * An error message: it is logged and, where there is a screen, shown at once in a modal window.
 */
public class ErrorMsg extends Msg {

  public ErrorMsg(String msg) {
    super(msg);
    Util.showError(msg);
    // Without a screen the message is only logged; with one, setVisible of the modal window
    // returns only when it is closed, so this constructor blocks.
    if (!GraphicsEnvironment.isHeadless()) {
      MessageWindow mw = new MessageWindow((Frame)null, "Error", true, msg);
      mw.setFgColor(Color.RED);
      mw.setVisible(true);
    }
  }
}
