package IxreDor.Display;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Names and values of processing parameters, one parameter a row: the first string of a row is
 * the name, the others (value, units, ...) follow it. A long list (e.g. the global parameters) is
 * given scrolled.
 */
public class ParamValuesPane extends JPanel {

   public ParamValuesPane(String[][] params, boolean scrollable) {
      JPanel pnlRows = new JPanel(new GridBagLayout());
      pnlRows.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.WEST;
      // The 8 px right inset separates the columns; a row with fewer strings leaves its later
      // cells empty.
      c.insets = new Insets(0, 0, 0, 8);
      for (int row = 0; row < params.length; row++) {
         c.gridy = row;
         for (int col = 0; col < params[row].length; col++) {
            c.gridx = col;
            // Each string takes the column of its position, so values of different rows line up by
            // position.
            pnlRows.add(new JLabel(params[row][col]), c);
         }
      }
      setLayout(new BorderLayout());
      add(scrollable ? new JScrollPane(pnlRows) : pnlRows, BorderLayout.CENTER);
   }
}
