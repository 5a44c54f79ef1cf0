package General;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * One line of an information list: a name on the left and its value on the right. In a vertical
 * BoxLayout the line keeps its preferred height.
 */
public class InfoLine extends JPanel {

  /**
   * Kept in a field so setGaps can change the gaps of this layout later.
   */
  private BorderLayout borderLayout = new BorderLayout();

  public InfoLine(JComponent name, JComponent value) {
    // The name keeps its preferred width, and the value takes the rest of the width.
    setLayout(borderLayout);
    add(name, BorderLayout.WEST);
    add(value, BorderLayout.CENTER);
  }

  /** Sets the gap between the name and the value, and the vertical gap. */
  public void setGaps(int hgap, int vgap) {
    borderLayout.setHgap(hgap);
    borderLayout.setVgap(vgap);
    // Revalidates so that the new gaps take effect at the next layout.
    revalidate();
  }

  /**
   * Keeps the parent's maximum width but caps the height at the preferred one, so a vertical
   * BoxLayout never stretches the line.
   */
  public Dimension getMaximumSize() {
    return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
  }
}
