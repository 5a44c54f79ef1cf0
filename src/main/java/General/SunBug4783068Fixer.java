package General;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

/**
 * Works around Sun bug 4783068: a disabled button with an HTML text does not grey its text. While
 * an attached button is disabled it shows its text with the HTML tags removed (which Swing greys),
 * and the HTML text comes back when it is enabled again.
 */
public class SunBug4783068Fixer implements PropertyChangeListener {

  private static final String HTML_TEXT = "SunBug4783068Fixer.htmlText";

  /**
   * This is true while update changes the text itself, so the text change that setText fires does
   * not re-enter update.
   */
  private boolean switching = false;

  private SunBug4783068Fixer() {
  }

  public static void attach(AbstractButton button) {
    SunBug4783068Fixer fixer = new SunBug4783068Fixer();
    button.addPropertyChangeListener("enabled", fixer);
    button.addPropertyChangeListener(AbstractButton.TEXT_CHANGED_PROPERTY, fixer);
    // Puts a button that is already disabled into the right state.
    fixer.update(button);
  }

  public void propertyChange(PropertyChangeEvent e) {
    if (!switching) update((AbstractButton)e.getSource());
  }

  private void update(AbstractButton button) {
    switching = true;
    try {
      String text = button.getText();
      if (!button.isEnabled()) {
        // Only a text starting with <html>, in any case, is HTML to Swing.
        if (text != null && text.regionMatches(true, 0, "<html>", 0, 6)) {
          button.putClientProperty(HTML_TEXT, text);
          // The tags are removed and &nbsp; becomes a space; any other entity stays as written.
          button.setText(text.replaceAll("<[^>]*>", "").replace("&nbsp;", " "));
        }
        else button.putClientProperty(HTML_TEXT, null);  // a plain text was set while disabled
      }
      else {
        String html = (String)button.getClientProperty(HTML_TEXT);
        if (html != null) {
          button.putClientProperty(HTML_TEXT, null);
          button.setText(html);
        }
      }
    }
    finally {
      switching = false;
    }
  }
}
