package General;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * Text field that takes only the characters of a real number (digits, sign, decimal point and
 * exponent); other typed or pasted characters are dropped. Its window's key dispatcher leaves
 * these characters to it.
 */
public class RealField extends JTextField implements InputAware {

  /**
   * Only characters are filtered; a text like "1-e." still passes and must be checked when parsed.
   */
  private static final String LEGAL_CHARS = "0123456789.-+eE";

  public RealField() {
    ((AbstractDocument)getDocument()).setDocumentFilter(new PosIntegerField.CharFilter(this));
  }

  public String getLegalChars() {
    return LEGAL_CHARS;
  }
}
