/*
 * Swing panel that edits a time interval as two DatePanels, a start and an end, with optional
 * "from"/"to" labels. The two are placed either in one FlowLayout row or stacked through a
 * BorderLayout with upper and lower rows. Action events from either subpanel are re-sent as a
 * "SET" event to listeners registered on this panel. Gaining focus in either subpanel sets
 * isFocused and starts one FocusMonitor thread. The layout and label switches remove components
 * from where the current layout and useLabels state say they are, so those fields must always
 * match the actual component tree.
 */
package General;

import Graph.Draw;
import Graph.UIDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DateRangePanel extends JPanel implements FocusMonitoredObject{

  public static final int HORIZONTAL_LAYOUT = 0;
  public static final int VERTICAL_LAYOUT = 1;

  /**
   * A single Border instance shared by every panel of this class.
   */
  private static final Border TITLE_BORDER = BorderFactory.createTitledBorder(" Time Interval, UT ");

  private String txtFrom = "from";
  private String txtTo = "to";
  private int layout = HORIZONTAL_LAYOUT;
  private boolean useLabels = true;
  private boolean useHours;
  /**
   * Manager for the horizontal layout. The vertical layout uses borderLayout with pnlUpper and
   * pnlBottom as its rows.
   */
  private FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER,0,0);
  private JLabel lblFrom = new JLabel();
  private JLabel lblTo = new JLabel();
  private DatePanel pnlStart;
  private DatePanel pnlEnd;
  private BorderLayout borderLayout = new BorderLayout(0,0);
  private FlowLayout flowLayoutUpper = new FlowLayout(FlowLayout.LEFT,0,0);
  private FlowLayout flowLayoutBottom = new FlowLayout(FlowLayout.LEFT,0,0);
  private JPanel pnlUpper = new JPanel(flowLayoutUpper);
  private JPanel pnlBottom = new JPanel(flowLayoutBottom);
  private ActionEvent actionEvent = null;
  private FocusEvent focusEvent = null;
  private boolean isFocused = false;
  private FocusMonitor focusMonitor = null;

  public DateRangePanel(){
    // Defaults to the interval from the start of the current year up to now.
    this(new TimeScale().startOfYear());
  }

  public DateRangePanel(TimeScale start){
    this(start, new TimeScale());
  }

  public DateRangePanel(TimeScale start, TimeScale end){
    this(start, end, false);
  }

  public DateRangePanel(TimeScale start, TimeScale end, boolean useHours){
    this(start, end, useHours, false);
  }

  public DateRangePanel(TimeScale start, TimeScale end, boolean useHours, boolean useMinutes){
	// Null bounds default to the start of the current year and now.
	if( start == null ) start = new TimeScale().startOfYear();
	if( end == null ) end = new TimeScale();
    pnlStart = new DatePanel(start, useHours, useMinutes);
	pnlEnd = new DatePanel(end, useHours, useMinutes);
	this.useHours = useHours;
    pnlStart.removeBorder();
    pnlEnd.removeBorder();
	// When end precedes start, both bounds fall back to the defaults and new subpanels replace the
	// ones just built.
	if( end.before(start) ){
	  start = new TimeScale().startOfYear();
	  end = new TimeScale();
      pnlStart = new DatePanel(start, useHours, useMinutes);
	  pnlEnd = new DatePanel(end, useHours, useMinutes);
	}
    jbInit();
  }

  /**
   * Builds the initial state, a horizontal row with labels in the order from, start, to, end. This
   * matches the initial values of layout and useLabels.
   */
  private void jbInit(){
    lblTo.setText(txtTo);
    lblTo.setHorizontalAlignment(SwingConstants.CENTER);
    lblTo.setFont(new Font("Monospaced", Font.BOLD, 12));
    pnlStart.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        actionOKFired(e);
      }
    });
	pnlStart.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        pnlStart_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        pnlStart_focusLost(e);
      }
    });
    pnlEnd.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        actionOKFired(e);
      }
    });
	pnlEnd.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        pnlEnd_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        pnlEnd_focusLost(e);
      }
    });
    // Replaces the zero gaps given at construction.
    flowLayout.setHgap(4);
    flowLayout.setVgap(1);
    lblFrom.setText(txtFrom);
    lblFrom.setFont(new Font("Monospaced", Font.BOLD, 12));
    borderLayout.setVgap(0);
    setLayout(flowLayout);
    setBorder(TITLE_BORDER);
	add(lblFrom, null);
	add(pnlStart, null);
	add(lblTo, null);
	add(pnlEnd, null);
  }

  public void setCompactSize(){
    lblFrom.setVisible(false);
    // Shows "-" in place of the end label. setNominalSize restores the literal "to" rather than
    // txtTo.
    lblTo.setText("-");
  }

  public void setNominalSize(){
	lblFrom.setVisible(true);
	lblTo.setText("to");
  }

  public void setNegativeImage(Color backgroundColor){
    setBackground(backgroundColor);
    pnlStart.setBackground(backgroundColor);
    pnlEnd.setBackground(backgroundColor);
	lblFrom.setForeground(Color.white);
	lblTo.setForeground(Color.white);
  }

  public void setNominalImage(){
    Color bg = UIDef.getPanelBackground(Color.LIGHT_GRAY);
    setBackground(bg);
    pnlStart.setBackground(bg);
    pnlEnd.setBackground(bg);
	lblFrom.setForeground(Color.WHITE);
	lblTo.setForeground(Color.WHITE);
  }

  public TimeScale getStart(){
    return pnlStart.getDate();
  }

  public TimeScale getEnd(){
    return pnlEnd.getDate();
  }

  public void setStart(TimeScale date){
    pnlStart.setDate(date);
  }

  public void setEnd(TimeScale date){
    pnlEnd.setDate(date);
  }

  /**
   * Both subpanels are checked even when the first fails. The result is true only if both are
   * valid and start is equal to or before end.
   */
  public boolean checkOK(){
	boolean result = true;
	if( !pnlStart.checkOK() ) result = false;
	if( !pnlEnd.checkOK() ) result =  false;
	result = result &&
	    ( pnlStart.getDate().equals(pnlEnd.getDate())
		    || pnlStart.getDate().before(pnlEnd.getDate()) );
    return result;
  }

  public DatePanel getStartPanel(){
    return pnlStart;
  }

  public DatePanel getEndPanel(){
    return pnlEnd;
  }

  public boolean getUseHours(){
	return useHours;
  }

  public void setEnable(boolean flag){
    Draw.setEnabled(this, flag);
  }

  public void requestFocus(){
    pnlStart.requestFocus();
  }

  public void addActionListener(ActionListener l){
	// Stored in JComponent's listenerList, which holds pairs of listener class and listener. The
	// fire loops therefore step by 2, reading the class at i and the listener at i+1.
	listenerList.add(ActionListener.class, l);
  }

  public void removeActionListener(ActionListener l){
	listenerList.remove(ActionListener.class, l);
  }

  /**
   * Reuses the cached actionEvent, which is created here only if null. actionOKFired replaces it
   * with a fresh event before each fire.
   */
  protected void fireActionPerformed(){
	// Guaranteed to return a non-null array
	Object[] listeners = listenerList.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	for(int i = listeners.length-2; i >= 0; i -= 2){
	  if( listeners[i] == ActionListener.class ){
		if( actionEvent == null )
          actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SET");
		((ActionListener)listeners[i+1]).actionPerformed(actionEvent);
	  }
	}
  }

  /**
   * Overrides the Component method without calling super, so the listener goes only into
   * listenerList. It is notified only through fireFocusGained and fireFocusLost.
   */
  public void addFocusListener(FocusListener l){
	listenerList.add(FocusListener.class, l);
  }

  public void removeFocusListener(FocusListener l){
	listenerList.remove(FocusListener.class, l);
  }

  /**
   * Shares the cached focusEvent field with fireFocusLost. The event is created only when the
   * field is null.
   */
  public void fireFocusGained(){
	// Guaranteed to return a non-null array
	Object[] listeners = listenerList.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	for(int i = listeners.length-2; i >= 0; i -= 2){
	  if( listeners[i] == FocusListener.class ){
		if( focusEvent == null )
		  focusEvent = new FocusEvent(this, FocusEvent.FOCUS_GAINED, false);
		((FocusListener)listeners[i+1]).focusGained(focusEvent);
	  }
	}
  }

  public void fireFocusLost(){
	// Guaranteed to return a non-null array
	Object[] listeners = listenerList.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	for(int i = listeners.length-2; i >= 0; i -= 2){
	  if( listeners[i] == FocusListener.class ){
		if( focusEvent == null )
		  focusEvent = new FocusEvent(this, FocusEvent.FOCUS_LOST, false);
		((FocusListener)listeners[i+1]).focusLost(focusEvent);
	  }
	}
  }

  public boolean isFocused(){
	// Set true by either subpanel's focusGained handler and false by its focusLost handler.
	return isFocused;
  }

  public void focusMonitorExit(){
	// Clearing the reference lets the next focus gain start a new monitor.
	focusMonitor = null;
  }

  public void clearBorder(){
    removeBorder();
  }

  public void removeBorder(){
    setBorder(new EmptyBorder(0,0,0,0));
  }

  public void enableLabels(boolean flag){
	// No-op when the flag is unchanged. Label text is refreshed for the current layout before the
	// components move.
	if( flag != useLabels ){
	  setTextInLabels();
      if( flag ){
        // The subpanels are removed and all four components are re-added so the labels end up
        // interleaved as from, start, to, end.
        if( layout == HORIZONTAL_LAYOUT ){
		  remove(pnlStart);
          remove(pnlEnd);
          add(lblFrom, null);
          add(pnlStart, null);
          add(lblTo, null);
          add(pnlEnd, null);
        }
        else{
          // In the vertical layout, each label is paired with its subpanel inside the upper or
          // lower row panel.
          remove(pnlStart);
          remove(pnlEnd);
          pnlUpper.add(lblFrom, null);
          pnlUpper.add(pnlStart, null);
          pnlBottom.add(lblTo, null);
          pnlBottom.add(pnlEnd, null);
          add(pnlUpper, BorderLayout.NORTH);
          add(pnlBottom, BorderLayout.CENTER);
        }
      }
      else{
        if( layout == HORIZONTAL_LAYOUT ){
          remove(lblFrom);
          remove(lblTo);
        }
        else{
          // In the vertical layout, the subpanels leave the row panels and go directly into NORTH
          // and CENTER of this panel.
          pnlUpper.remove(lblFrom);
          pnlUpper.remove(pnlStart);
          pnlBottom.remove(lblTo);
          pnlBottom.remove(pnlEnd);
          remove(pnlUpper);
          remove(pnlBottom);
          add(pnlStart, BorderLayout.NORTH);
          add(pnlEnd, BorderLayout.CENTER);
        }
      }
      useLabels = flag;
    }
  }

  /**
   * Overload of Container.setLayout. The calls inside pass a LayoutManager and so reach the
   * inherited method. Values equal to the current layout or not one of the two constants are
   * ignored.
   */
  public void setLayout(int layout){
	if( (layout != this.layout) && isLayoutLegal(layout) ){
  	  // Formats the label text for the target layout, not the current one, because this.layout is
  	  // updated only at the end.
  	  setTextInLabels(layout);
      if( layout == HORIZONTAL_LAYOUT ){
		// Teardown depends on useLabels: with labels, the components sit inside the row panels,
		// and without them, the subpanels sit directly in this panel.
		if( useLabels ){
          pnlUpper.remove(lblFrom);
          pnlUpper.remove(pnlStart);
          pnlBottom.remove(lblTo);
          pnlBottom.remove(pnlEnd);
          remove(pnlUpper);
          remove(pnlBottom);
		}
		else{
          remove(pnlStart);
          remove(pnlEnd);
		}
        setLayout(flowLayout);
		if( useLabels ) add(lblFrom, null);
		add(pnlStart, null);
		if( useLabels ) add(lblTo, null);
		add(pnlEnd, null);
      }
      else
      if( layout == VERTICAL_LAYOUT ){
        if( useLabels ){
          remove(lblFrom);
          remove(lblTo);
        }
        remove(pnlStart);
        remove(pnlEnd);
		if( useLabels ){
          pnlUpper.add(lblFrom, null);
          pnlUpper.add(pnlStart, null);
          pnlBottom.add(lblTo, null);
          pnlBottom.add(pnlEnd, null);
        }
        setLayout(borderLayout);
		if( useLabels ){
          add(pnlUpper, BorderLayout.NORTH);
          add(pnlBottom, BorderLayout.CENTER);
		}
		else{
          add(pnlStart, BorderLayout.NORTH);
          add(pnlEnd, BorderLayout.CENTER);
		}
      }
      this.layout = layout;
    }
  }

  public void setLabels(String from, String to){
    // Null texts become empty, which setTextInLabels treats as no label.
    txtFrom = from == null ? "" : from;
    txtTo = to == null ? "" : to;
    setTextInLabels();
  }

  private void setTextInLabels(){
	setTextInLabels(layout);
  }

  private void setTextInLabels(int layout){
	if( isLayoutLegal(layout) ){
	  if( layout == HORIZONTAL_LAYOUT ){
		if( txtFrom.length() > 0 ) lblFrom.setText(txtFrom + " ");
		else lblFrom.setText("");
		if( txtTo.length() > 0 ) lblTo.setText(" " + txtTo + " ");
		else lblTo.setText("");
	    lblFrom.setFont(new Font("Helvetica", Font.BOLD, 12));
	    lblTo.setFont(new Font("Helvetica", Font.BOLD, 12));
	  }
	  else if( layout == VERTICAL_LAYOUT ){
		// Both texts are padded to the longer length so the two rows can line up. For example,
		// "from" and "to" give len 4. The monospaced font makes equal-length texts equal in width.
		if( (txtFrom.length() > 0) || (txtTo.length() > 0) ){
		  int len = Math.max(txtFrom.length(), txtTo.length());
		  lblFrom.setText(FC.padLeft(txtFrom, len) + " ");
		  lblTo.setText(FC.padLeft(txtTo, len) + " ");
		}
		else{
		  lblFrom.setText("");
		  lblTo.setText("");
		}
	    lblFrom.setFont(new Font("Monospaced", Font.BOLD, 12));
	    lblTo.setFont(new Font("Monospaced", Font.BOLD, 12));
	  }
	}
  }

  private boolean isLayoutLegal(int layout){
	if( (layout == HORIZONTAL_LAYOUT) || (layout == VERTICAL_LAYOUT) )
	  return true;
	return false;
  }

  private void runFocusMonitor(){
	// At most one monitor is created until focusMonitorExit clears the field.
	if( focusMonitor == null ){
	  focusMonitor = new FocusMonitor(this);
	  (new Thread(focusMonitor)).start();
	}
  }

  private void actionOKFired(ActionEvent e){
	// A new event is built with this panel as the source, so listeners see this panel and not the
	// subpanel that fired.
	actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SET");
	fireActionPerformed();
  }

  private void pnlStart_focusGained(FocusEvent e){
	isFocused = true;
	runFocusMonitor();
  }

  private void pnlStart_focusLost(FocusEvent e){
	isFocused = false;
  }

  private void pnlEnd_focusGained(FocusEvent e){
	isFocused = true;
	runFocusMonitor();
  }

  private void pnlEnd_focusLost(FocusEvent e){
	isFocused = false;
  }

}
