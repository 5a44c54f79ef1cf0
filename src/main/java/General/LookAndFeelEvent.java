/*
 * Carries to the listeners both the newly installed look and feel and the one in use before it,
 * with the installing object as the event source.
 */
package General;

import java.util.EventObject;

import javax.swing.LookAndFeel;

/**
 * A look and feel was installed by LookAndFeelMgr.
 */
public class LookAndFeelEvent extends EventObject {

  private LookAndFeel prevLookAndFeel;
  private LookAndFeel lookAndFeel;

  public LookAndFeelEvent(Object source, LookAndFeel prevLookAndFeel, LookAndFeel lookAndFeel) {
    super(source);
    this.prevLookAndFeel = prevLookAndFeel;
    this.lookAndFeel = lookAndFeel;
  }

  public LookAndFeel getPrevLookAndFeel() {
    return prevLookAndFeel;
  }

  public LookAndFeel getLookAndFeel() {
    return lookAndFeel;
  }
}
