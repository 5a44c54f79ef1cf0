package BRIRIRIX.Display;

import IxreDor.Display.IonogramFrame;
import IxreDor.Display.IonogramPanel;
import IxreDor.IxreDor_ControlPar;

/**
 * Ionogram file viewer of the Digisonde: the general ionogram frame around the Digisonde
 * ionogram panel.
 */
public class IonogramFrameDigisonde extends IonogramFrame {

  public IonogramFrameDigisonde(IxreDor_ControlPar cp) {
    super(cp);
  }

  /**
   * Lets the general frame hold the Digisonde panel, which gets this frame as its owner.
   */
  protected IonogramPanel createIonogramPanel(IxreDor_ControlPar cp) {
    return new IonogramPanelDigisonde(this, cp);
  }
}
