package IxreDor.Display;

import General.SimpleFrame;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;

/**
 * Frame of the ionogram file viewer; the application gives the ionogram panel.
 */
public abstract class IonogramFrame extends SimpleFrame {
   protected IonogramPanel panel;

   public IonogramFrame(IxreDor_ControlPar cp) {
      setTitle("Ionogram");
      // Called from this constructor before the subclass's own fields are initialized, so the
      // override must not rely on them.
      panel = createIonogramPanel(cp);
      setPanel(panel);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(panel, BorderLayout.CENTER);
      setSize(900, 700);
   }

   protected abstract IonogramPanel createIonogramPanel(IxreDor_ControlPar cp);
}
