/*
 * Shows one label and one value per counter. Each increment updates a long array under its own
 * lock from the calling thread. The label update is then handed to the Swing event thread.
 */
package IxreDor.Display;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Grid of the packet counters: one label and one value per counter. The counters are raised by
 * the communication threads and shown on the event thread.
 */
public class HotPacketCountersPanel extends JPanel implements HotPacketCountersInterface {
   private static final String[] NAMES = {"Commands", "PM", "Science", "HK", "Error",
                                          "Bad", "Unknown", "Bad preamble bytes"};
   /**
    * These indices must match the positions of the names in NAMES, or a counter updates the wrong
    * label.
    */
   private static final int COMMAND = 0, PM = 1, SCIENCE = 2, HK = 3, ERR = 4, BAD = 5,
                            UNKNOWN = 6, BAD_PREAMBLE_BYTES = 7;

   /**
    * Guarded by synchronizing on the array itself, both when counting and when reading for
    * display.
    */
   private final long[] counters = new long[NAMES.length];
   private final JLabel[] lblValues = new JLabel[NAMES.length];

   public HotPacketCountersPanel() {
      setLayout(new GridLayout(NAMES.length, 2, 6, 0));
      setBorder(BorderFactory.createTitledBorder("Packets"));
      for (int i = 0; i < NAMES.length; i++) {
         add(new JLabel(NAMES[i]));
         add(lblValues[i] = new JLabel("0"));
      }
   }

   /**
    * The label update re-reads the current total rather than the value at call time. For example,
    * three quick increments before the first queued runnable runs make all three runnables show 3.
    */
   private void add(final int index, long value) {
      synchronized (counters) { counters[index] += value; }
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            synchronized (counters) { lblValues[index].setText(Long.toString(counters[index])); }
         }
      });
   }

   public void incCommandCounter()       { add(COMMAND, 1); }
   public void incPmCounter()            { add(PM, 1); }
   public void incSciencePacketCounter() { add(SCIENCE, 1); }
   public void incHkPacketCounter()      { add(HK, 1); }
   public void incErrPacketCounter()     { add(ERR, 1); }
   public void incBadPktCounter()        { add(BAD, 1); }
   public void incUnknownPktCounter()    { add(UNKNOWN, 1); }
   public void incBadPreambleBytesCounter(long value) { add(BAD_PREAMBLE_BYTES, value); }
}
