/*
 * Forwards each action event it receives to tfThreshold_actionPerformed of the DDGFrame passed to
 * its constructor.
 */
package PeltaTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DDGFrame_tfThreshold_actionAdapter implements ActionListener {
  DDGFrame adaptee;

  DDGFrame_tfThreshold_actionAdapter(DDGFrame adaptee) {
    this.adaptee = adaptee;
  }

  @Override
public void actionPerformed(ActionEvent e) {
    adaptee.tfThreshold_actionPerformed(e);
  }
}
