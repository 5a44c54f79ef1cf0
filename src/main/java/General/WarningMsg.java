package General;

import java.awt.GraphicsEnvironment;

/**
 * A warning: it is logged and, where there is a screen, shown in a window that closes by itself
 * after the given number of seconds.
 */
public class WarningMsg extends Msg {

  public WarningMsg(String msg, int durationSec) {
    super(msg);
    Util.showWarn(msg);
    // Without a screen, creating a window would throw HeadlessException, so the warning is only
    // logged.
    if (!GraphicsEnvironment.isHeadless()) {
      new MessageWindow(null, "Warning", true, msg, MessageWindow.BTN_OK, durationSec).setVisible(true);
    }
  }
}
