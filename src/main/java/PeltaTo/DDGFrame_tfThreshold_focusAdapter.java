/*
 * Forwards focus-lost events to tfThreshold_focusLost of the DDGFrame passed to its constructor
 * and ignores other focus events.
 */
package PeltaTo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DDGFrame_tfThreshold_focusAdapter extends FocusAdapter {
  DDGFrame adaptee;

  DDGFrame_tfThreshold_focusAdapter(DDGFrame adaptee) {
    this.adaptee = adaptee;
  }

  @Override
public void focusLost(FocusEvent e) {
    adaptee.tfThreshold_focusLost(e);
  }
}
