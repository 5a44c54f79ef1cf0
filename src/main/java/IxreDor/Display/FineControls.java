package IxreDor.Display;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

/**
 * Compact ("fine") variants of the Swing controls used on the densely packed panels: a slightly
 * smaller font, and no outer border where Swing draws one by default.
 */
public class FineControls {

  /** Size of the font given to the fine controls. */
  public static final int FINE_FONT_SIZE = 11;

  private static Font fineFont(String uiKey) {
    Font font = UIManager.getFont(uiKey);
    // Without a look-and-feel font for the key, plain Dialog is used.
    if (font == null) font = new Font("Dialog", Font.PLAIN, FINE_FONT_SIZE);
    // Only the size changes; the family and style of the look-and-feel font are kept.
    return font.deriveFont((float)FINE_FONT_SIZE);
  }

  public static class Button extends JButton {
    public Button() {
      super();
      setFont(fineFont("Button.font"));
    }
  }

  public static class ComboBox extends JComboBox<String> {
    public ComboBox() {
      super();
      setFont(fineFont("ComboBox.font"));
    }
  }

  public static class Panel extends JPanel {
    public Panel() {
      super();
      // Replaces the border the look-and-feel may give.
      setBorder(BorderFactory.createEmptyBorder());
    }
  }

  public static class SplitPane extends JSplitPane {
    public SplitPane() {
      super();
      // The split pane's default border is replaced by an empty one.
      setBorder(BorderFactory.createEmptyBorder());
    }
  }
}
