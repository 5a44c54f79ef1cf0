/*
 * Wraps a Swing button with one or more label texts, a hot key character and a single modifier
 * mask, and draws the label as HTML with the hot key wrapped in caller-supplied tags. keyPressed
 * fires the wrapped listener on an exact key-plus-modifier match and consumes the event; with
 * several texts it also cycles to the next text and redraws it. setTags has to be called before
 * setKey, because the tags are concatenated into the label as they stand.
 */
package General;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;

public class HotKeyButton {

   private AbstractButton button;

   private String[] texts;

   private char hotKey;

   /**
    * Key code compared with KeyEvent.getKeyCode(); the upper-cased character equals the VK_ code
    * for letters and digits, e.g. 's' gives 83, which is VK_S.
    */
   private int hotKeyCode;

   private int modifier;

   private int modifierKeyCode;

   private KeyListener listener;

   private String forTooltip = "";

   private transient String startTag;

   private transient String endTag;

   /**
    * Index of the text currently shown; starts at 0 and wraps around in advanceTextIndex and
    * keyPressed.
    */
   private transient int txtIndex;

   public HotKeyButton(AbstractButton button, String text, char hotKey, int modifier, KeyListener listener) {
      this(button, new String[] { text }, hotKey, modifier, listener);
   }

   public HotKeyButton(AbstractButton button, String[] texts, char hotKey, int modifier, KeyListener listener) {
      if (button == null)
         throw new IllegalArgumentException("button is null");
      if (texts == null)
         throw new IllegalArgumentException("texts is null");
      if (texts.length == 0)
         throw new IllegalArgumentException("texts.length == 0");
      this.button = button;
      this.texts = texts;
      this.hotKey = hotKey;
      this.hotKeyCode = Character.toUpperCase(hotKey);
      // Only one of the three masks on its own is accepted, so a combination such as Ctrl+Shift,
      // or no modifier at all, throws; the VK_ code of the modifier key itself is stored
      // alongside.
      if (modifier == KeyEvent.CTRL_DOWN_MASK)
         modifierKeyCode = KeyEvent.VK_CONTROL;
      else if (modifier == KeyEvent.ALT_DOWN_MASK)
         modifierKeyCode = KeyEvent.VK_ALT;
      else if (modifier == KeyEvent.SHIFT_DOWN_MASK)
         modifierKeyCode = KeyEvent.VK_SHIFT;
      else
         throw new IllegalArgumentException(
               "illegal modifier, CTRL_DOWN_MASK or ALT_DOWN_MASK exptected");
      this.modifier = modifier;
      this.listener = listener;
   }

   public void setTags(String startTag, String endTag) {
      this.startTag = startTag;
      this.endTag = endTag;
   }

   public AbstractButton getButton() {
      return button;
   }

   public String getText() {
      return texts[txtIndex];
   }

   public void advanceTextIndex() {
      if (texts.length > 1) {
         txtIndex++;
         if (txtIndex >= texts.length)
            txtIndex = 0;
      }
   }

   public char getHotKey() {
      return hotKey;
   }

   public boolean withModifier() {
      if (modifier != 0)
         return true;
      return false;
   }

   public int getModifier() {
      return modifier;
   }

   public int getModifierKeyCode() {
      return modifierKeyCode;
   }

   public String getForTooltip() {
      return forTooltip;
   }

   public void setKey() {
      setKey(button, texts[txtIndex], hotKey, startTag, endTag);
   }

   public void removeKey() {
      button.setText(texts[txtIndex]);
      button.setMnemonic(-1);
   }

   public void keyPressed(KeyEvent e) {
      if (listener == null)
         return;
      int keyCode = e.getKeyCode();
      int modif = e.getModifiersEx();
      // Modifiers must match exactly: with CTRL_DOWN_MASK, pressing Ctrl+Shift+S does not fire.
      if (keyCode == hotKeyCode && modif == modifier) {
         listener.keyPressed(e);
         e.consume();
         if (texts.length > 1) {
            // With three texts the index goes 0, 1, 2, 0; setKey then redraws the new text with
            // its hot key markup.
            txtIndex++;
            if (txtIndex >= texts.length)
               txtIndex = 0;
            setKey();
         }
      }
   }

   /**
    * The first occurrence of hotKey in text is wrapped into startTag and endTag. The hot key
    * becomes the mnemonic of the button.
    */
   public static void setKey(AbstractButton button, String text, char hotKey, String startTag,
         String endTag) {
      String resultText = text;
      // The search is case-sensitive, so hot key 'v' marks the 'v' in "Save" but nothing in
      // "View"; without a match the plain text is shown, yet the mnemonic is still set.
      int pos = text.indexOf(hotKey);
      if (pos >= 0) {
         resultText = "<HTML>" + text.substring(0, pos) + startTag
               + text.substring(pos, pos + 1) + endTag + text.substring(pos + 1) + "</HTML>";
      }
      button.setText(resultText);
      button.setMnemonic((int) Character.toUpperCase(hotKey));
   }

   /**
    * The character at offset pos is processed. It obtains the hot key.
    */
   public static void setKey(AbstractButton button, String text, int pos, String startTag,
         String endTag) {
      String resultText = text;
      // pos must lie within text or charAt throws; e.g. "Open" with pos 0 and tags <u>, </u> gives
      // <HTML><u>O</u>pen</HTML> and mnemonic 'O'.
      char key = Character.toUpperCase(text.charAt(pos));
      resultText = "<HTML>" + text.substring(0, pos) + startTag + text.substring(pos, pos + 1)
            + endTag + text.substring(pos + 1) + "</HTML>";
      button.setText(resultText);
      button.setMnemonic((int) Character.toUpperCase(key));
   }

}
