package IxreDor.Display;

import General.AbstractCanvas;
import General.PlayImage;

/**
 * Canvas of a data panel (look data, Doppler data, ...): painted for the screen or the printer,
 * played frame by frame by a PlayThread, repainted as a whole on request.
 */
public abstract class AbstractDataImage extends AbstractCanvas implements PlayImage {

   /** Message shown while there is no data. */
   public abstract void setNoDataMessage(String message);

   /** Set when the next paint must redraw everything, not only the changed parts. */
   protected boolean repaintAll = true;

   /** Forces the next paint to redraw everything (not only the changed parts). */
   public void setRepaintAll() {
      // Only sets the flag; nothing is drawn until the next paint.
      repaintAll = true;
   }

   /** 1 for the printer colours, else the default ones; the caller repaints. */
   public void changeColorScheme(int scheme) {
      changeColorScheme(scheme, false);
   }
}
