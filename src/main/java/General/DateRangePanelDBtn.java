package General;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A DateRangePanel with day buttons: "-1D" and "+1D" move the whole range one day back or on.
 * The end it gives is exclusive: the end shown plus one unit of the shown resolution (e.g. shown
 * 12:30 gives 12:31:00.000), so a range read and written back stays the same.
 */
public class DateRangePanelDBtn extends JPanel {

  private DateRangePanel dateRangePanel;
  private JButton btnDayBack = new JButton("-1D");
  private JButton btnDayOn = new JButton("+1D");
  private JPanel pnlButtons = new JPanel();

  /**
   * The given panel becomes the centre of this one; Swing takes it out of any container it was in
   * before.
   */
  public DateRangePanelDBtn(DateRangePanel dateRangePanel) {
    this.dateRangePanel = dateRangePanel;
    jbInit();
  }

  private void jbInit() {
    // Narrow side margins keep the two buttons small beside the date fields.
    btnDayBack.setMargin(new Insets(0, 2, 0, 2));
    btnDayBack.setToolTipText("Move the time interval one day back");
    btnDayBack.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        shiftDays(-1);
      }
    });
    btnDayOn.setMargin(new Insets(0, 2, 0, 2));
    btnDayOn.setToolTipText("Move the time interval one day on");
    btnDayOn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        shiftDays(1);
      }
    });
    pnlButtons.add(btnDayBack, null);
    pnlButtons.add(btnDayOn, null);
    setLayout(new BorderLayout());
    add(dateRangePanel, BorderLayout.CENTER);
    add(pnlButtons, BorderLayout.EAST);
  }

  private void shiftDays(int days) {
    dateRangePanel.checkOK();
    TimeScale start = dateRangePanel.getStart();
    TimeScale end = dateRangePanel.getEnd();
    // Both ends move by the same number of calendar days, so the range keeps its length in days.
    start.add(TimeScale.DAY_OF_MONTH, days);
    end.add(TimeScale.DAY_OF_MONTH, days);
    dateRangePanel.setStart(start);
    dateRangePanel.setEnd(end);
  }

  public boolean checkOK() {
    return dateRangePanel.checkOK();
  }

  /**
   * The start is passed on as shown, unlike the end in getEnd.
   */
  public TimeScale getStart() {
    return dateRangePanel.getStart();
  }

  /** @return the end shown plus one unit of its resolution */
  public TimeScale getEnd() {
    TimeScale end = dateRangePanel.getEnd();
    // The unit is the resolution of the end field: a field showing minutes adds one minute, one
    // showing days adds a day.
    end.add(dateRangePanel.getEndPanel().getResolution(), 1);
    return end;
  }

  public void setStart(TimeScale start) {
    dateRangePanel.setStart(start);
  }

  public void setEnd(TimeScale end) {
    dateRangePanel.setEnd(end);
  }

  /**
   * The focus goes to the inner panel, since this one has only the two buttons of its own.
   */
  public void requestFocus() {
    dateRangePanel.requestFocus();
  }
}
