package General;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;

/**
 * A JComboBox wrapper allowing to customise its keystroke behavior.
 */
public class KRComboBox extends JComboBox {

  // Constants
  // Static
  // Variables
  private KeyStroke[] registeredKeystrokes;

  public KRComboBox() {
    this(null);
  }

  public KRComboBox(KeyStroke[] excludedKeystrokes) {
    super();
    excludeKeystrokes(excludedKeystrokes);
  }

  public KeyStroke[] getRegisteredKeyStrokes() {
    // Falls back to the base list only while registeredKeystrokes is still unset, such as during
    // JComboBox construction.
    if (registeredKeystrokes == null)
      return super.getRegisteredKeyStrokes();
    else
      return registeredKeystrokes;
  }

  /**
   * Excludes <code>excludedKeystrokes</code> from
   * the default set of keystrokes used by this combo box
   * in comparison to base class.
   * @param excludedKeystrokes array of keystrokes to exclude
   */
  public void excludeKeystrokes(KeyStroke[] excludedKeystrokes) {
    // The result is Object[], so it is copied into a KeyStroke[] element by element.
    Object[] keystrokes = Util.arrayDiff(super.getRegisteredKeyStrokes(), excludedKeystrokes);
    registeredKeystrokes = new KeyStroke[keystrokes.length];
    for (int i = 0; i < keystrokes.length; i++)
      registeredKeystrokes[i] = (KeyStroke)keystrokes[i];
  }
}
