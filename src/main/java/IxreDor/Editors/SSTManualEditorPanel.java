package IxreDor.Editors;

import General.KeyPressedAware;
import General.TimeScale;

import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.IxreDor_ControlPar;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Manual entry of a campaign: a schedule to run from a start to an end time (UT). The campaign is
 * added to the campaigns of the PROGSCHED; the result goes to the status line.
 */
public class SSTManualEditorPanel extends JPanel implements KeyPressedAware {
  /**
   * The same pattern formats the default times and parses the typed ones, so the initial field
   * text always parses.
   */
  public static final String TIME_PATTERN = "yyyy.MM.dd HH:mm:ss";

  private ProgSched progsched;
  private SSTListPanel campaignPanel;
  private SSTEditorsStatus status;
  private JTextField tfSchedule = new JTextField("1", 3);
  private JTextField tfStart = new JTextField(16);
  private JTextField tfEnd = new JTextField(16);
  private JButton btnAdd = new JButton("Add campaign");

  public SSTManualEditorPanel(IxreDor_ControlPar cp, ProgSched progsched, SSTListPanel campaignPanel,
                              SSTEditorsStatus status) {
    this.campaignPanel = campaignPanel;
    this.status = status;
    TimeScale now = new TimeScale();
    // Start and end both begin at the same instant, so Add is refused until the end is moved past
    // the start.
    tfStart.setText(now.toFormatUT(TIME_PATTERN));
    tfEnd.setText(now.toFormatUT(TIME_PATTERN));
    btnAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { addCampaign(); }
    });
    setLayout(new FlowLayout(FlowLayout.LEFT));
    add(new JLabel("Schedule"));
    add(tfSchedule);
    add(new JLabel("from (UT)"));
    add(tfStart);
    add(new JLabel("to"));
    add(tfEnd);
    add(btnAdd);
    setProgsched(progsched);
  }

  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    // A read-only PROGSCHED takes no new campaigns.
    btnAdd.setEnabled(!progsched.isReadonly());
  }

  /**
   * Check of what the user typed for a campaign.
   * @return {schedule number, start ms, end ms}
   * @throws IllegalArgumentException with the error: the schedule number is not 1 to
   * maxScheduleNumber, a time is not in the pattern, or the end is not after the start
   */
  public static long[] parseCampaign(String schedule, String start, String end, int maxScheduleNumber) {
    int number;
    try {
      // Surrounding spaces are accepted: " 3 " gives schedule 3.
      number = Integer.parseInt(schedule.trim());
    }
    catch (NumberFormatException e) {
      throw new IllegalArgumentException("Schedule \"" + schedule + "\" is not a number");
    }
    // Schedule 0 is refused here, while a schedule entry may start program 0.
    if (number < 1 || number > maxScheduleNumber)
      throw new IllegalArgumentException("Schedule " + number + " is out of 1.." + maxScheduleNumber);
    long start_ms, end_ms;
    try {
      start_ms = new TimeScale(start.trim(), TIME_PATTERN).getTimeInMillis();
      end_ms = new TimeScale(end.trim(), TIME_PATTERN).getTimeInMillis();
    }
    catch (ParseException e) {
      throw new IllegalArgumentException("Times must be given as " + TIME_PATTERN);
    }
    // An end equal to the start is refused as well.
    if (end_ms <= start_ms)
      throw new IllegalArgumentException("The campaign must end after its start");
    // The number is widened to long to share the array. addCampaign casts it back to int, and it
    // fits because it is at most maxScheduleNumber.
    return new long[] {number, start_ms, end_ms};
  }

  private void addCampaign() {
    try {
      long[] values = parseCampaign(tfSchedule.getText(), tfStart.getText(), tfEnd.getText(),
                                    AllSchedules.MAX_ITEMS);
      AbstractCampaign campaign = AppSpecificForge.getEmptyCampaign();
      campaign.putScheduleNumber((int)values[0]);
      campaign.putStartTime_ms(values[1]);
      campaign.putEndTime_ms(values[2]);
      progsched.getCampaigns().addCampaign(campaign);
      campaignPanel.refresh();
      status.setMessage("Campaign of schedule " + values[0] + " added");
      // Old and new values differ, so the change is fired on every add. SSTsPanel relays it as an
      // SSTsChangedEvent.
      firePropertyChange("campaigns", false, true);
    }
    catch (IllegalArgumentException e) {
      // Nothing is added on any input error; only the message is shown.
      status.setError(e.getMessage());
    }
  }

  public void keyTyped(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}
}
