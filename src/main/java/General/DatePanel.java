package General;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Field for a UT date, "yyyy.MM.dd", with the hour ("yyyy.MM.dd HH") or the hour and minute
 * ("yyyy.MM.dd HH:mm") when asked for. Enter in the field fires an action event of the panel;
 * focus listeners of the panel follow the field.
 */
public class DatePanel extends JPanel {

  private static final Color COLOR_BAD = new Color(255, 190, 190);

  private SimpleDateFormat format;
  private int resolution;
  private TimeScale date;
  private JTextField tfDate = new JTextField();
  private Color colorGood;

  public DatePanel(TimeScale date, boolean useHours, boolean useMinutes) {
    if (useHours && useMinutes) {
      format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
      resolution = Calendar.MINUTE;
    }
    else if (useHours) {
      format = new SimpleDateFormat("yyyy.MM.dd HH");
      resolution = Calendar.HOUR_OF_DAY;
    }
    else {
      format = new SimpleDateFormat("yyyy.MM.dd");
      resolution = Calendar.DAY_OF_MONTH;
    }
    // UTC, so the text means UT whatever the local time zone.
    format.setTimeZone(TimeScale.tzUTC);
    // Strict, so a day past the end of its month is rejected instead of rolled over.
    format.setLenient(false);
    jbInit();
    setDate(date);
  }

  private void jbInit() {
    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    setBorder(BorderFactory.createEtchedBorder());
    // Wide enough for the pattern, as formatted text has the pattern's length.
    tfDate.setColumns(format.toPattern().length());
    tfDate.setHorizontalAlignment(JTextField.CENTER);
    // Taken before the field can turn red, to restore it later.
    colorGood = tfDate.getBackground();
    tfDate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The action is fired only for valid text.
        if (checkOK()) fireActionPerformed();
      }
    });
    add(tfDate, null);
  }

  /**
   * Reads the field: a valid date is kept and shown in its normal form; an invalid one turns the
   * field red and keeps the last valid date.
   */
  public boolean checkOK() {
    try {
      // parse reads from the start and ignores any text after a valid date.
      TimeScale ts = new TimeScale(format.parse(tfDate.getText().trim()).getTime());
      tfDate.setBackground(colorGood);
      // setDate rewrites the field in its normal form.
      setDate(ts);
      return true;
    }
    catch (ParseException ex) {
      tfDate.setBackground(COLOR_BAD);
      return false;
    }
  }

  /** @return the last valid date (a copy), truncated to the shown fields */
  public TimeScale getDate() {
    return (TimeScale)date.clone();
  }

  public void setDate(TimeScale date) {
    // Formatting and parsing back truncates to the resolution: with hours only, 14:37 becomes
    // 14:00.
    String text = format.format(date.getTime());
    try {
      this.date = new TimeScale(format.parse(text).getTime());
    }
    catch (ParseException ex) {
      // Parsing the format's own output is not expected to fail.
      throw new IllegalStateException(ex);
    }
    tfDate.setText(text);
    tfDate.setBackground(colorGood);
  }

  /** @return the smallest shown Calendar field: MINUTE, HOUR_OF_DAY or DAY_OF_MONTH */
  public int getResolution() {
    return resolution;
  }

  public void removeBorder() {
    setBorder(new EmptyBorder(0, 0, 0, 0));
  }

  public void requestFocus() {
    tfDate.requestFocus();
  }

  public void addActionListener(ActionListener l) {
    listenerList.add(ActionListener.class, l);
  }

  public void removeActionListener(ActionListener l) {
    listenerList.remove(ActionListener.class, l);
  }

  /**
   * While JPanel's constructor runs, tfDate is not yet set, so such listeners go on the panel
   * itself.
   */
  public void addFocusListener(FocusListener l) {
    if (tfDate == null) super.addFocusListener(l);  // during the construction of the JPanel
    else tfDate.addFocusListener(l);
  }

  public void removeFocusListener(FocusListener l) {
    if (tfDate == null) super.removeFocusListener(l);
    else tfDate.removeFocusListener(l);
  }

  protected void fireActionPerformed() {
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SET");
    Object[] listeners = listenerList.getListenerList();
    // The list holds class and listener pairs; walked backwards, so the listener added last is
    // called first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ActionListener.class)
        ((ActionListener)listeners[i + 1]).actionPerformed(e);
    }
  }
}
