/*
 * Shows a progress bar for each data operation of the control parameters whose processing queue
 * has a positive maximum size, and colors each bar by how full its queue is. The constructor first
 * counts those operations so the arrays and the grid can be sized, then builds a label and bar
 * pair for each, fills them once and only then registers the listener. Each queue event posts
 * refresh() to the event dispatch thread. cleanup() unregisters the listener, so the bars stop
 * following the queues once the frame is cleaned up.
 */
package IxreDor.Display;

import General.SimpleFrame;

import IxreDor.Const;
import IxreDor.Control.ProcessingQueueEvent;
import IxreDor.Control.ProcessingQueueListener;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Fill of the processing queue of each data operation: one bar per queue, green up to the alert
 * size, yellow up to the dangerous size, red beyond.
 */
public class ProcessingQueuesControlFrame extends SimpleFrame {
   /**
    * The levels index LEVEL_COLORS, so they must stay 0, 1 and 2 in this order.
    */
   public static final int LEVEL_NORMAL = 0, LEVEL_ALERT = 1, LEVEL_DANGEROUS = 2;
   private static final Color[] LEVEL_COLORS = {new Color(0, 160, 0), Color.yellow, Color.red};

   private IxreDor_ControlPar cp;
   private int[] opCodes;
   private JProgressBar[] bars;
   /**
    * The refresh is handed to the event dispatch thread, so the bars are changed only there,
    * whichever thread sends the event.
    */
   private ProcessingQueueListener listener = new ProcessingQueueListener() {
      public void stateChanged(ProcessingQueueEvent e) {
         SwingUtilities.invokeLater(new Runnable() { public void run() { refresh(); } });
      }
   };

   public ProcessingQueuesControlFrame(IxreDor_ControlPar cp) {
      super(true);
      this.cp = cp;
      setTitle("Processing queues");
      // This counting pass sizes opCodes and bars exactly; the building loop below must skip by
      // the same test (maximum <= 0), or k would run past n or fall short of it.
      int n = 0;
      int[] dataOps = cp.getDataOperations();
      for (int i = 0; i < dataOps.length; i++)
         if (cp.getProcessingQueueMaxSize(dataOps[i]) > 0) n++;
      opCodes = new int[n];
      bars = new JProgressBar[n];
      JPanel pnl = new JPanel(new GridLayout(n, 2, 6, 4));
      // k advances only for kept operations, so opCodes[k] and bars[k] stay paired; the bar's
      // maximum is the queue's maximum size.
      for (int i = 0, k = 0; i < dataOps.length; i++) {
         if (cp.getProcessingQueueMaxSize(dataOps[i]) <= 0) continue;
         opCodes[k] = dataOps[i];
         bars[k] = new JProgressBar(0, cp.getProcessingQueueMaxSize(dataOps[i]));
         bars[k].setStringPainted(true);
         pnl.add(new JLabel(Const.getOperationNames()[dataOps[i]]));
         pnl.add(bars[k]);
         k++;
      }
      getContentPane().setLayout(borderLayout1);
      getContentPane().add(pnl, BorderLayout.CENTER);
      // The bars get their first values before the listener is added, and an event can reach
      // refresh() only after every bar exists.
      refresh();
      cp.addProcessingQueueListener(listener);
      pack();
   }

   /** Level of a queue of the given size against the alert and dangerous sizes. */
   public static int getLevel(int size, int alertSize, int dangerousSize) {
      // Dangerous is tested first, so a size that reaches both limits is dangerous: with alert 10
      // and dangerous 20, size 9 is normal, 15 is alert and 20 is dangerous.
      if (size >= dangerousSize) return LEVEL_DANGEROUS;
      if (size >= alertSize) return LEVEL_ALERT;
      return LEVEL_NORMAL;
   }

   private void refresh() {
      for (int i = 0; i < opCodes.length; i++) {
         int size = cp.getProcessingQueueSize(opCodes[i]);
         bars[i].setValue(size);
         // The text shows the real size against the maximum, e.g. "7 / 50", while the bar's model
         // holds its value within the bar's range.
         bars[i].setString(size + " / " + bars[i].getMaximum());
         bars[i].setForeground(LEVEL_COLORS[getLevel(size, cp.getProcessingQueueAlertSize(opCodes[i]),
                                                     cp.getProcessingQueueDangerousSize(opCodes[i]))]);
      }
   }

   public boolean cleanup() {
      // Stops the refreshes from queue events before the frame itself is cleaned up.
      cp.removeProcessingQueueListener(listener);
      return super.cleanup();
   }
}
