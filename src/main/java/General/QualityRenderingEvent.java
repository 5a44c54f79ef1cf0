package General;

import java.util.EventObject;

/**
 * The quality rendering switch (Util.setQualityRendering) was changed.
 */
public class QualityRenderingEvent extends EventObject {

  /**
   * The switch's value after the change, fixed at creation.
   */
  private boolean state;

  public QualityRenderingEvent(Object source, boolean state) {
    super(source);
    this.state = state;
  }

  /** @return the new value of the switch */
  public boolean getState() {
    return state;
  }
}
