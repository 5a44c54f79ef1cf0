package General;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that takes only the characters of a positive integer (digits); other typed or
 * pasted characters are dropped. Its window's key dispatcher leaves these characters to it.
 */
public class PosIntegerField extends JTextField implements InputAware {

  /**
   * No sign or point, so negative numbers cannot be typed; the text may still be empty.
   */
  private static final String LEGAL_CHARS = "0123456789";

  public PosIntegerField() {
    ((AbstractDocument)getDocument()).setDocumentFilter(new CharFilter(this));
  }

  public String getLegalChars() {
    return LEGAL_CHARS;
  }

  /**
   * Drops from inserted text the characters that the field's getLegalChars does not list.
   */
  static class CharFilter extends DocumentFilter {

    private InputAware field;

    CharFilter(InputAware field) {
      this.field = field;
    }

    /**
     * Null passes through, so a replace without text stays a pure removal.
     */
    private String legal(String text) {
      if (text == null) return null;
      String legalChars = field.getLegalChars();
      StringBuilder sb = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); i++) {
        // A character is kept when it occurs anywhere in legalChars, so the order and repeats of
        // that list do not matter.
        if (legalChars.indexOf(text.charAt(i)) >= 0) sb.append(text.charAt(i));
      }
      return sb.toString();
    }

    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
        throws BadLocationException {
      super.insertString(fb, offset, legal(text), attr);
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
        throws BadLocationException {
      super.replace(fb, offset, length, legal(text), attrs);
    }
  }
}
