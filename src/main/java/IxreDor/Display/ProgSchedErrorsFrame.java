/*
 * Shows an ErrorsInProgSched as text in a read-only, scrolled text area: first the total number of
 * errors, then the report of each error list that has errors. Each call of setProgSchedErrors()
 * replaces the whole text.
 */
package IxreDor.Display;

import General.SimpleFrame;

import IxreDor.Data.ErrorsInList;
import IxreDor.Data.ErrorsInProgSched;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Report of the errors found in a PROGSCHED: its programs, schedules, SSTs and their references.
 */
public class ProgSchedErrorsFrame extends SimpleFrame {
   private JTextArea taErrors = new JTextArea();

   public ProgSchedErrorsFrame(IxreDor_ControlPar cp) {
      super(true);
      setTitle("Errors in PROGSCHED");
      taErrors.setEditable(false);
      getContentPane().setLayout(borderLayout1);
      getContentPane().add(new JScrollPane(taErrors), BorderLayout.CENTER);
      setSize(600, 400);
   }

   public void setProgSchedErrors(ErrorsInProgSched errors) {
      StringBuilder sb = new StringBuilder();
      sb.append(errors.getNumberOfErrors()).append(" error(s)\n");
      // The order of this array is the order of the sections; null lists and lists without errors
      // are left out, and each kept report follows a blank line.
      ErrorsInList[] lists = {errors.getProgErrors(), errors.getSchedErrors(), errors.getSSTErrors(),
                              errors.getSchedNullRefs(), errors.getSSTNullRefs(),
                              errors.getRuleNullRefs(), errors.getCampaignNullRefs()};
      for (int i = 0; i < lists.length; i++)
         if (lists[i] != null && lists[i].getNumberOfErrors() > 0)
            sb.append('\n').append(lists[i].getReport());
      taErrors.setText(sb.toString());
      // The caret is put at the start so the area shows the top of the report, not the place where
      // setText() left it.
      taErrors.setCaretPosition(0);
   }
}
