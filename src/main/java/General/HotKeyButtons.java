package General;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.List;

/**
 * A group of HotKeyButtons of one window. While the modifier of the hot keys is held down their
 * letters are marked in the button texts (in colour, underlined and/or bold, as chosen), and
 * releasing it removes the marks. A key press with the modifier goes to the button of that key.
 */
public class HotKeyButtons {

   private List<HotKeyButton> buttons;
   private boolean colored;
   private boolean underlined;
   private boolean bold;
   private Color color = C.COLOR_HOT_KEY;

   public HotKeyButtons(List<HotKeyButton> buttons, boolean colored, boolean underlined, boolean bold) {
      this.buttons = buttons;
      this.colored = colored;
      this.underlined = underlined;
      this.bold = bold;
      setTags();
   }

   public void setColor(Color color) {
      this.color = color;
      // The colour is part of the start tag, so all buttons get new tags.
      setTags();
   }

   private void setTags() {
      String startTag = "", endTag = "";
      if (colored) {
         startTag += "<FONT COLOR=\"" + C.getHtmlColorStr(color) + "\">";
         // End tags are prepended, so they close in the reverse order of the start tags:
         // <FONT><U>...</U></FONT>.
         endTag = "</FONT>" + endTag;
      }
      if (underlined) {
         startTag += "<U>";
         endTag = "</U>" + endTag;
      }
      if (bold) {
         startTag += "<B>";
         endTag = "</B>" + endTag;
      }
      for (HotKeyButton b : buttons) b.setTags(startTag, endTag);
   }

   /** Marks the hot keys in the texts of all buttons. */
   public void setKeys() {
      for (HotKeyButton b : buttons) b.setKey();
   }

   /** Shows the plain texts of all buttons. */
   public void removeKeys() {
      for (HotKeyButton b : buttons) b.removeKey();
   }

   /**
    * The modifier key alone marks the hot keys; any other key goes to the buttons until one of
    * them consumes it.
    */
   public void keyPressed(KeyEvent e) {
      int keyCode = e.getKeyCode();
      for (HotKeyButton b : buttons) {
         // Only the modifier key, with exactly that modifier mask, marks the keys. Any other
         // combination falls through to the buttons.
         if (keyCode == b.getModifierKeyCode() && e.getModifiersEx() == b.getModifier()) {
            setKeys();
            return;
         }
      }
      for (HotKeyButton b : buttons) {
         b.keyPressed(e);
         // Stops at the first button that consumes the event, so when two buttons share a key the
         // earlier one in the list wins.
         if (e.isConsumed()) return;
      }
   }

   /** Releasing the modifier removes the marks. */
   public void keyReleased(KeyEvent e) {
      for (HotKeyButton b : buttons) {
         // Releasing any button's modifier key removes all marks, even while other modifiers stay
         // held.
         if (e.getKeyCode() == b.getModifierKeyCode()) {
            removeKeys();
            return;
         }
      }
   }
}
