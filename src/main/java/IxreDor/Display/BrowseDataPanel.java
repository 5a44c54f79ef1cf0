package IxreDor.Display;

import General.KeyPressedAware;

import IxreDor.Data.ScData.UMSReader;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * A browse (offline) panel that shows a record in one of several presentations; the panel of the
 * current presentation does the showing.
 */
public abstract class BrowseDataPanel extends JPanel implements AbstractBrowsePanel {
   /** Panel of the current presentation. */
   protected KeyPressedAware panel;

   public BrowseDataPanel() {
      super(new BorderLayout());
   }

   public abstract String[] getAllPresentationNames();

   public abstract void setPresentation(int index);

   /** Forgets the shown record. */
   public abstract void close();

   public void setData(UMSReader umsReader) {
      // The cast makes Java call setData(Object) instead of this method again.
      setData((Object)umsReader);
   }

   /**
    * Keys go to the current presentation panel, which must be set first, or a NullPointerException
    * follows.
    */
   public void keyTyped(KeyEvent e)    { panel.keyTyped(e); }
   public void keyPressed(KeyEvent e)  { panel.keyPressed(e); }
   public void keyReleased(KeyEvent e) { panel.keyReleased(e); }
}
