/*
 * Frame that reports, for the programs of the visible PROGSCHED, when and at which frequencies
 * they work inside a band entered by the user. report reads the frequency, half band and merge
 * interval fields in their configured units and converts them to Hz and milliseconds. It then asks
 * each general reception program for its frequency report over the band. The answers are printed
 * one block per program, in program slot order.
 */
package IxreDor.Display;

import General.FC;
import General.Quantities.U_Hz;
import General.Quantities.U_ms;
import General.Quantities.Units;
import General.SimpleFrame;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Report of the frequencies that the programs of the shown PROGSCHED transmit within a band
 * (a frequency and a half band around it): for each such program, the offsets from its start and
 * the frequencies. Intervals closer than the merge threshold are reported as one.
 */
public class FreqReportFrame extends SimpleFrame {
   private IxreDor_ControlPar cp;
   private Units<?> freqUnits = Const.getFreqReportFrequencyUnits();
   private Units<?> halfBandUnits = Const.getFreqReportHalfBandUnits();
   private Units<?> mergeUnits = Const.getFreqReportThresholdMergeIntervalUnits();
   /**
    * The fields start with the configured defaults, and their units are named in the labels next
    * to them.
    */
   private JTextField tfFreq = new JTextField(String.valueOf(Const.getDefaultFreqReportFrequency()), 8);
   private JTextField tfHalfBand = new JTextField(String.valueOf(Const.getDefaultFreqReportHalfBand()), 6);
   private JTextField tfMerge = new JTextField(String.valueOf(Const.getDefaultFreqReportThresholdMergeInterval()), 6);
   private JButton btnReport = new JButton("Report");
   private JTextArea taReport = new JTextArea();

   public FreqReportFrame(IxreDor_ControlPar cp) {
      // Lays out the parameter row over a read-only, scrollable report area; the Report button
      // runs report.
      super(true);
      this.cp = cp;
      setTitle("Frequency report");
      JPanel pnlParams = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pnlParams.add(new JLabel("Frequency, " + freqUnits.getName()));
      pnlParams.add(tfFreq);
      pnlParams.add(new JLabel("Half band, " + halfBandUnits.getName()));
      pnlParams.add(tfHalfBand);
      pnlParams.add(new JLabel("Merge interval, " + mergeUnits.getName()));
      pnlParams.add(tfMerge);
      pnlParams.add(btnReport);
      btnReport.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { report(); }
      });
      taReport.setEditable(false);
      getContentPane().setLayout(borderLayout1);
      getContentPane().add(pnlParams, BorderLayout.NORTH);
      getContentPane().add(new JScrollPane(taReport), BorderLayout.CENTER);
      setSize(700, 450);
   }

   private void report() {
      double freq = FC.StringToDouble(tfFreq.getText());
      double halfBand = FC.StringToDouble(tfHalfBand.getText());
      double merge = FC.StringToDouble(tfMerge.getText());
      // Only the half band and the merge interval are checked. The frequency is used as entered.
      if (halfBand < 0 || merge < 0) {
         taReport.setText("The half band and the merge interval must not be negative");
         return;
      }
      // The band is freq_Hz ± halfBand_Hz after rounding to whole hertz. For example, freq_Hz
      // 5000000 and halfBand_Hz 100000 ask for 4900000 to 5100000 Hz.
      long freq_Hz = Math.round(freqUnits.qy(freq).get(U_Hz.get()));
      long halfBand_Hz = Math.round(halfBandUnits.qy(halfBand).get(U_Hz.get()));
      // The merge interval is rounded to whole milliseconds: intervals closer than this are merged
      // by the program's own report.
      int merge_ms = (int)Math.round(mergeUnits.qy(merge).get(U_ms.get()));
      AllPrograms programs = cp.getClnCP().getVisibleProgschedPanels().getProgsched().getPrograms();
      StringBuilder sb = new StringBuilder();
      // Every program slot is visited. Empty slots and programs whose operation is not a general
      // reception are skipped.
      for (int i = 0; i < AllPrograms.MAX_ITEMS; i++) {
         if (programs.isEmpty(i)) continue;
         AbstractProgram program = programs.getProgram(i);
         if (!(program.getOperation() instanceof OpSpec_AbstractGeneralReception)) continue;
         AbstractProgram.ProgramFreqReport r = ((OpSpec_AbstractGeneralReception)program.getOperation())
            .getFrequencyReport(freq_Hz - halfBand_Hz, freq_Hz + halfBand_Hz, merge_ms);
         // Programs with no report or no interval in the band add nothing. The "Program" header is
         // written only when at least one row follows.
         if (r == null || r.offsets.length == 0) continue;
         sb.append("Program ").append(AllPrograms.indexToNumber(i)).append('\n');
         // Row k pairs offsets[k] (milliseconds from the program start) with freqs[k] (hertz).
         // Both are printed as space-separated lists on one line.
         for (int k = 0; k < r.offsets.length; k++) {
            sb.append("  offset, ms:");
            for (int j = 0; j < r.offsets[k].length; j++) sb.append(' ').append(r.offsets[k][j]);
            sb.append("   frequency, Hz:");
            for (int j = 0; j < r.freqs[k].length; j++) sb.append(' ').append(r.freqs[k][j]);
            sb.append('\n');
         }
      }
      // An empty report means no program had an interval in the band. Moving the caret to 0
      // scrolls the area back to the top.
      taReport.setText(sb.length() == 0 ? "No program transmits in the band" : sb.toString());
      taReport.setCaretPosition(0);
   }
}
