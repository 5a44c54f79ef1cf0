/*
 * Shows a modal dialog with a tree of years, months, days, stations and info lines that have
 * measurement data. The tree is filled lazily. loadYearsList fills the years at construction. Each
 * later level is queried through the DFDBConnect the first time its parent node is clicked while
 * it has no children. Clicking a station node (level 4) or one of its info lines (level 5) stores
 * that day and station in the public fields. Cancel clears those fields, and both buttons only
 * hide the dialog, so the values stay there to be read afterwards.
 */
package CyvaVo;

import General.DBConnect;
import General.DBUtil;
import General.FC;
import General.Interbase;
import General.Statistic;
import General.TimeScale;
import General.TimeScaleOrderedMetric;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DFCalendarInvTree extends JDialog {

  /**
   * Start of the selected day, set by initSetVariables; null after Cancel.
   */
  public TimeScale startTime;
  /**
   * End of the same day as startTime.
   */
  public TimeScale endTime;
  /**
   * Index into queryDialog's location list; -1 means no station is selected.
   */
  public int stationIndex = -1;

  private DFQueryDialog queryDialog;
  private DFDBConnect connect;
  private DefaultMutableTreeNode rootNode;
  private DefaultTreeModel treeModel;
  /**
   * Viewport position saved after each handled click and reapplied when the tree resizes, so
   * expanding or collapsing a row does not make the view jump.
   */
  private Point scrollPosition;

  private JPanel mainPanel = new JPanel();
  private BorderLayout mainPanelBorderLayout = new BorderLayout();
  private JPanel treePanel = new JPanel();
  private BorderLayout treePanelBorderLayout = new BorderLayout();
  private JScrollPane spCalendarInvTree = new JScrollPane();
  private JTree treeCalendar;
  private JButton btnCancel = new JButton();
  private JButton btnSet = new JButton();
  private JPanel buttonPanel = new JPanel();

  /**
   * The dialog is modal (third super argument). The tree is built before jbInit because jbInit
   * adds it to the panel and reads its font metrics.
   */
  public DFCalendarInvTree(DFQueryDialog queryDialog, String title, Frame frame) {
    super(frame, title, true);
    this.queryDialog = queryDialog;
    this.connect = queryDialog.getConnect();

    rootNode = new DefaultMutableTreeNode("Years list");
    treeModel = new DefaultTreeModel(rootNode);
    treeCalendar = new JTree(treeModel);
    treeCalendar.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    treeCalendar.setLargeModel(true);
    treeCalendar.setFont(new Font("Monospaced", Font.PLAIN, 12));

    jbInit();
    setSize(new Dimension(600,600));
    Draw.centerPosition(this, queryDialog);
    loadYearsList();
  }

  private void jbInit() {
    treeCalendar.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        treeCalendar_componentResized(e);
      }
    });
    treeCalendar.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        treeCalendar_mouseClicked(e);
      }
    });

    treePanel.setLayout(treePanelBorderLayout);
    treePanel.add(treeCalendar, java.awt.BorderLayout.CENTER);

    spCalendarInvTree.setOpaque(true);
    spCalendarInvTree.setRequestFocusEnabled(false);
    spCalendarInvTree.setAutoscrolls(true);
    spCalendarInvTree.setBackground(Color.lightGray);
    // Row height is fixed from the font height plus 2 pixels, which setLargeModel relies on. The
    // scroll unit increment below equals one row.
    treeCalendar.setRowHeight(treeCalendar.getFontMetrics(treeCalendar.getFont()).getHeight()+2);
    spCalendarInvTree.getVerticalScrollBar().setUnitIncrement(treeCalendar.getRowHeight());
    spCalendarInvTree.getViewport().add(treePanel, null);
    spCalendarInvTree.setDoubleBuffered(true);

    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });

    btnSet.setEnabled(false);
    btnSet.setText("Set");
    btnSet.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSet_actionPerformed(e);
      }
    });
    buttonPanel.add(btnCancel);
    buttonPanel.add(btnSet);

    mainPanel.setLayout(mainPanelBorderLayout);
    mainPanel.add(spCalendarInvTree, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    getContentPane().add(mainPanel);
  }

  // BUTTON ACTIONS

  private void btnCancel_actionPerformed(ActionEvent e) {
    // Clearing all three fields lets the code that opened the dialog tell a cancel from a
    // selection.
    startTime = null;
    endTime = null;
    stationIndex = -1;
    setVisible(false);
  }

  /**
   * Reads the earliest and latest TimeUT in Measurement, then steps one calendar year at a time.
   * It adds a year node only when connect reports measurements in that year. Example: a minimum in
   * May 2003 and a maximum in February 2005 test 2003, 2004 and 2005, since 1 Jan 2005 is still
   * before the maximum.
   */
  public void loadYearsList() {
    Statement st = null;
    ResultSet rs = null;

    try {
      String queryStr = "SELECT MIN(TimeUT), CAST(MIN(TimeUT) AS CHAR(24)), MAX(TimeUT), CAST(MAX(TimeUT) AS CHAR(24)) FROM Measurement";
      TimeScale sTime = null;
      TimeScale eTime = null;
      TimeScale tmpTime;

      st = connect.createStatement();
      rs = st.executeQuery(queryStr);
      if(rs.next()) {
        sTime = Interbase.getTimescale(rs, 1, 2);  // Last parameter = index of the column with SQL format
        eTime = Interbase.getTimescale(rs, 3, 4);  // Last parameter = index of the column with SQL format
        // The result set and statement are closed as soon as the bounds are read and then set to
        // null, so the finally block gets null rather than the already closed objects.
        rs.close();  rs = null;
        st.close();  st = null;

        boolean exists = false;
        // A do-while, so the first year is tested even when the minimum and maximum fall in the
        // same year.
        do {
          sTime = sTime.startOfYear();
          tmpTime = sTime.endOfYear();
          exists = connect.isAnyMeasurementsInTimeRange(sTime, tmpTime);
          if(exists) {
            rootNode.add(new DefaultMutableTreeNode(sTime.get(Calendar.YEAR)+"", true));
          }
          sTime.add(Calendar.YEAR, 1);
        } while(sTime.before(eTime));
        if(rootNode.getChildCount() > 0) {
          // Row 0 is the root, so this opens the year list.
          treeCalendar.expandRow(0);
        }
      }
    }
    catch(SQLException e) {
      DBUtil.showSQLError(e, "Calendar tree: years list");
      return;
    }
    finally {
      DBConnect.close(rs);
      DBConnect.close(st);
    }
  }

  private void treeCalendar_mouseClicked(MouseEvent e) {
    int selRow = treeCalendar.getRowForLocation(e.getX(), e.getY());
    TreePath selPath = treeCalendar.getPathForRow(selRow);

    if (selRow>0) {
      if (e.getClickCount() == 1) {
        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
        int level = currentNode.getLevel();
        // Set is enabled only for a station or an info line. For any other level, the stored
        // station is reset to -1.
        if(level >= 4) {
          DefaultMutableTreeNode tmpNode = currentNode;
          btnSet.setEnabled(true);
          if(level > 4) {
            // An info line (level 5) is clicked
            // Actions should relate to parent node (level 4, station)
            tmpNode = (DefaultMutableTreeNode)currentNode.getParent();
          }
          initSetVariables(tmpNode);
        }
        else {
          btnSet.setEnabled(false);
          stationIndex = -1;
        }
        // Having no children is the "not loaded yet" test. A node whose query found nothing is
        // therefore queried again on each click. Info lines (level 5) match no branch below.
        if (currentNode.getChildCount()==0) {
          Cursor cursor = getCursor();
          setCursor(new Cursor(Cursor.WAIT_CURSOR));
          if(level == 1) {
            addMonthList(currentNode, selRow);
          }
          else if(level == 2) {
            addDayList(currentNode, selRow);
          }
          else if(level == 3) {
            addStationList(currentNode, selRow);
          }
          else if(level == 4) {
            addInfoList(currentNode, selRow);
          }
          setCursor(cursor);
        }
        else {
          if (treeCalendar.isCollapsed(selRow))
            treeCalendar.expandRow(selRow);
          else
            treeCalendar.collapseRow(selRow);
        }
        scrollPosition = spCalendarInvTree.getViewport().getViewPosition();
      }
    }
    else if (selRow==0)
      treeCalendar.expandRow(selRow);
  }

  /**
   * Builds month nodes for a year node. It starts from TimeScale(0L) with only the year set, moves
   * to the start of that year, and tests the windows [sTime, sTime + 1 month] until sTime passes
   * the end of the year. For 2004 the windows are 1 Jan–1 Feb, then 1 Feb–1 Mar, and so on; after
   * December, sTime is 1 Jan 2005 and the loop stops.
   */
  private void addMonthList(DefaultMutableTreeNode currentNode, int row) {
    int year = FC.StringToInteger((String)currentNode.getUserObject());
    boolean exists = false;
    TimeScale sTime = new TimeScale(0L);
    sTime.set(Calendar.YEAR, year);
    sTime = sTime.startOfYear();
    TimeScale eTime = sTime.endOfYear();
    // tmpTime is a separate object built from the minute value, so advancing it does not move
    // sTime.
    TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());

    try {
      do {
        tmpTime.add(Calendar.MONTH, 1);
        exists = connect.isAnyMeasurementsInTimeRange(sTime, tmpTime);
        if(exists) {
          // Calendar.MONTH is 0-based, so 1 is added to get the month number for shortNameOfMonth.
          currentNode.add(new DefaultMutableTreeNode(TimeScale.shortNameOfMonth(sTime.get(Calendar.MONTH)+1), true));
        }
        // The next window starts where this one ended.
        sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
      } while(sTime.before(eTime));

      if(currentNode.getChildCount() > 0) {
        treeCalendar.expandRow(row);
      }
    }
    catch(SQLException e) {
      DBUtil.showSQLError(e, "Calendar tree: months");
    }
  }

  /**
   * Builds day nodes for a month node. The year comes from the parent node, and the month name is
   * turned back into a number and reduced by 1 for Calendar. Each window is one day wide, as in
   * addMonthList.
   */
  private void addDayList(DefaultMutableTreeNode currentNode, int row) {
    int year = FC.StringToInteger((String)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject());
    int month = TimeScale.monthToNumber((String)currentNode.getUserObject());
    boolean exists = false;
    TimeScale sTime = new TimeScale(0L);
    sTime.set(Calendar.YEAR, year);
    sTime.set(Calendar.MONTH, month-1);
    sTime = sTime.startOfMonth();
    TimeScale eTime = sTime.endOfMonth();
    TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());

    try {
      do {
        tmpTime.add(Calendar.DATE, 1);
        exists = connect.isAnyMeasurementsInTimeRange(sTime, tmpTime);
        if(exists) {
          // Days are zero-padded to two digits, for example "05". getStartTime parses them back as
          // integers.
          currentNode.add(new DefaultMutableTreeNode(
            FC.padLeft(sTime.get(Calendar.DATE)+"", 2, '0'), true));
        }
        sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
      } while(sTime.before(eTime));

      if(currentNode.getChildCount() > 0) {
        treeCalendar.expandRow(row);
      }
    }
    catch(SQLException e) {
      DBUtil.showSQLError(e, "Calendar tree: days");
    }
  }

  /**
   * Expects a day node (level 3). The year is read from its grandparent, the month from its parent
   * and the day from the node itself, and the result is the start of that day.
   */
  private TimeScale getStartTime(DefaultMutableTreeNode currentNode) {
    int year = FC.StringToInteger((String)((DefaultMutableTreeNode)currentNode.getParent().getParent()).getUserObject());
    int month = TimeScale.monthToNumber((String)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject());
    int day = FC.StringToInteger((String)currentNode.getUserObject());
    TimeScale sTime = new TimeScale(0L);
    sTime.set(Calendar.YEAR, year);
    sTime.set(Calendar.MONTH, month-1);
    sTime.set(Calendar.DATE, day);
    return sTime.startOfDay();
  }

  /**
   * Maps a station label back to its location index by asking queryDialog.
   */
  private int getStationIndex(DefaultMutableTreeNode currentNode) {
    return queryDialog.getLocationIndex((String)currentNode.getUserObject());
  }

  /**
   * Checks every entry of queryDialog's location combo for measurements within the day, using that
   * entry's location ident. Each hit is added with the first 25 characters of the combo text as
   * its label, which getStationIndex later resolves back to an index.
   */
  private void addStationList(DefaultMutableTreeNode currentNode, int row) {
    TimeScale sTime = getStartTime(currentNode);
    TimeScale eTime = sTime.endOfDay();
    int tmpStationIndex;
    boolean exists;

    try {
      for(tmpStationIndex = 0; tmpStationIndex < queryDialog.cbLocationList.getItemCount(); tmpStationIndex++) {
        exists = connect.isMeasurementsInTimeRange(queryDialog.getLocationIdent(tmpStationIndex), sTime, eTime);
        if(exists) {
          currentNode.add(new DefaultMutableTreeNode(
            ((String)queryDialog.cbLocationList.getItemAt(tmpStationIndex)).substring(0,25), true));
        }
      }

      if(currentNode.getChildCount() > 0) {
        treeCalendar.expandRow(row);
      }
    }
    catch(SQLException e) {
      DBUtil.showSQLError(e, "Calendar tree: stations");
    }
  }

  /**
   * Builds the info lines for a station node using three queries over that station's day. The
   * first counts drift measurements (Measurement joined with DriftHeader) and reports the most
   * probable interval between their times. The second tallies skymaps per expert and SkyHeader
   * version. The third tallies velocities per expert and Vel version.
   */
  private void addInfoList(DefaultMutableTreeNode currentNode, int row) {
    TimeScale sTime = getStartTime((DefaultMutableTreeNode)currentNode.getParent());
    TimeScale eTime = sTime.endOfDay();
    int tmpStationIdent = queryDialog.getLocationIdent(getStationIndex(currentNode));
    ResultSet rs = null;
    Statement statement = null;

    String queryStr;
    int majorVer;
    int minorVer;
    Vector<TimeScaleOrderedMetric> times = new Vector<TimeScaleOrderedMetric>(300, 300);
    Vector<Object[]> recs = new Vector<Object[]>(300, 300);
    Object[] rec = null;
    int count;
    int[] ver;
    int i;
    int j;
    boolean verFound;
    String prevLogName;
    String firstName = null;
    String lastName = null;

    try {
      statement = connect.createStatement();
      queryStr = "SELECT M.TimeUT, CAST(M.TimeUT AS CHAR(24)) FROM Measurement M, DriftHeader DH WHERE " +
        "LocationID = " + tmpStationIdent +
        " AND TimeUT >= '" + sTime.toTimestamp() + "'" +
        " AND TimeUT <= '" + eTime.toTimestamp() + "'" +
        " AND DH.MeasurementID = M.Ident ORDER BY M.TimeUT";
      rs = statement.executeQuery(queryStr);
      while(rs.next()) {
        times.addElement(new TimeScaleOrderedMetric(Interbase.getTimescale(rs, 1, 2)));
      }
      count = times.size();
      // The raw-data line is added only when at least one drift measurement exists.
      if(count > 0) {
        currentNode.add(new DefaultMutableTreeNode(
          "Raw data: "+count+", most probable interval: "+FC.doubleToString(
          Statistic.getMostProbableInterval(times), 1, true)+" min", false));
      }
      rs.close();
      rs = null;

      queryStr = "SELECT E.FName, E.LName, E.LogName, S.MajorVer, S.MinorVer FROM SkyHeader S, Expert E, Measurement M WHERE " +
        "M.LocationID = " + tmpStationIdent + " AND M.Ident = S.MeasurementID" +
        " AND E.Ident = S.ExpertID" +
        " AND M.TimeUT >= '" + sTime.toTimestamp() + "'" +
        " AND M.TimeUT <= '" + eTime.toTimestamp() + "'" +
        " ORDER BY E.FName, E.LName, E.LogName";
      // The time list is no longer needed after the interval is computed.
      times.clear();
      times = null;
      rs = statement.executeQuery(queryStr);
      while(rs.next()) {
        rec = new Object[5];
        rec[0] = new Integer(rs.getInt(4));
        rec[1] = new Integer(rs.getInt(5));
        rec[2] = rs.getString(1).trim(); // FName
        rec[3] = rs.getString(2).trim(); // LName
        rec[4] = rs.getString(3).trim(); // LogName
        recs.add(rec);
      }
      rs.close();
      rs = null;
      // With count at 0 and prevLogName null, the first row takes the else branch and starts a
      // group without emitting one.
      count = 0;
      Vector<int[]> versions = new Vector<int[]>(10, 10);
      prevLogName = null;
      // Rows are ordered by expert names, so one expert's rows arrive together. A change of
      // LogName closes the previous group. Each versions entry is {major, minor, count}. Example:
      // versions 2.1, 2.1, 3.0 for one expert give count 3 and entries [2,1,2] and [3,0,1].
      for(i = 0; i < recs.size(); i++) {
        rec = recs.get(i);
        majorVer = ((Integer)rec[0]).intValue();
        minorVer = ((Integer)rec[1]).intValue();
        if(rec[4].equals(prevLogName)) {
          count++;
          verFound = false;
          for(j = 0; j < versions.size(); j++) {
            ver = versions.get(j);
            if(ver[0] == majorVer && ver[1] == minorVer) {
              verFound = true;
              ver[2]++;
              break;
            }
          }
          if(!verFound) {
            versions.add(new int[]{majorVer, minorVer, 1});
          }
        }
        else {
          if(count > 0) {
            currentNode.add(new DefaultMutableTreeNode(this.getSKYStr(count, firstName, lastName, versions), false));
          }
          count = 1;
          versions.clear();
          versions.add(new int[]{majorVer, minorVer, 1});
          prevLogName = (String)rec[4];
          firstName = (String)rec[2];
          lastName = (String)rec[3];
        }
      }
      // Emits the last group, which no LogName change follows.
      if(count > 0) {
        currentNode.add(new DefaultMutableTreeNode(this.getSKYStr(count, firstName, lastName, versions), false));
      }

      // Velocity rows use the same grouping, but the upper time bound here is exclusive and each
      // versions entry is {version, count}.
      queryStr = "SELECT E.FName, E.LName, E.LogName, V.version FROM Vel V, Expert E WHERE V.LocationID = " + tmpStationIdent +
        " AND E.Ident = V.ExpertID" +
        " AND V.TimeUT >= '" + sTime.toTimestamp() + "'" +
        " AND V.TimeUT < '" + eTime.toTimestamp() + "'" +
        " ORDER BY E.FName, E.LName, E.LogName";
      rs = statement.executeQuery(queryStr);
      // The record list and versions vector are reused for the velocity pass.
      recs.clear();
      while(rs.next()) {
        rec = new Object[4];
        rec[0] = new Integer(rs.getInt(4));             // version
        rec[1] = rs.getString(1).trim();                // FName
        rec[2] = rs.getString(2).trim();                // LName
        rec[3] = rs.getString(3).trim();                // LogName
        recs.add(rec);
      }
      rs.close();
      rs = null;
      count = 0;
      versions.clear();
      prevLogName = null;
      for(i = 0; i < recs.size(); i++) {
        rec = recs.get(i);
        majorVer = ((Integer)rec[0]).intValue();
        if(rec[3].equals(prevLogName)) {
          count++;
          verFound = false;
          for(j = 0; j < versions.size(); j++) {
            ver = versions.get(j);
            if(ver[0] == majorVer) {
              verFound = true;
              ver[1]++;
              break;
            }
          }
          if(!verFound) {
            versions.add(new int[]{majorVer, 1});
          }
        }
        else {
          if(count > 0) {
            currentNode.add(new DefaultMutableTreeNode(this.getDVLStr(count, firstName, lastName, versions), false));
          }
          count = 1;
          versions.clear();
          versions.add(new int[]{majorVer, 1});
          prevLogName = (String)rec[3];
          firstName = (String)rec[1];
          lastName = (String)rec[2];
        }
      }
      if(count > 0) {
        currentNode.add(new DefaultMutableTreeNode(this.getDVLStr(count, firstName, lastName, versions), false));
      }

      statement.close();
      statement = null;

      if(currentNode.getChildCount() > 0) {
        treeCalendar.expandRow(row);
      }
    }
    catch(SQLException e) {
      DBUtil.showSQLError(e, "Calendar tree: info");
      return;
    }
    finally {
      DBConnect.close(rs);
      DBConnect.close(statement);
    }
  }

  /**
   * Formats one skymap line. A single version is shown as "major.minor" without a count. Several
   * versions are each followed by their count, for example "Skymaps: 3, expert: A B, SD 2.1 2, 3.0
   * 1". The last name is left out when it is empty. Callers always pass at least one entry, which
   * the single-version branch reads.
   */
  private String getSKYStr(int count, String firstName, String lastName, Vector<int[]> versions) {
    String str;
    firstName = firstName.trim();
    lastName = lastName.trim();
    str = "Skymaps: " + count + ", expert: " + firstName + (lastName.length() > 0 ? " " + lastName : "");
    str += ", SD ";
    if(versions.size() != 1) {
      for(int i = 0; i < versions.size(); ++i) {
        str += versions.get(i)[0] + "." + versions.get(i)[1] + " " + versions.get(i)[2];
        if(i < versions.size() - 1) {
          str += ", ";
        }
      }
    }
    else {
      str += versions.get(0)[0] + "." + versions.get(0)[1];
    }
    return str;
  }

  /**
   * Formats one velocity line like getSKYStr, with one version number per entry. Example: "VC 4"
   * for a single version, or "VC 3 2, 4 1" for several.
   */
  private String getDVLStr(int count, String firstName, String lastName, Vector<int[]> versions) {
    String str;
    firstName = firstName.trim();
    lastName = lastName.trim();
    str = "Velocities: " + count + ", expert: " + firstName + (lastName.length() > 0 ? " " + lastName : "");
    str += ", VC ";
    if(versions.size() != 1) {
      for(int i = 0; i < versions.size(); ++i) {
        str += versions.get(i)[0] + " " + versions.get(i)[1];
        if(i < versions.size() - 1) {
          str += ", ";
        }
      }
    }
    else {
      str += versions.get(0)[0];
    }
    return str;
  }

  private void treeCalendar_componentResized(ComponentEvent e) {
    restoreScrollPosition();
  }

  /**
   * Does nothing until the first handled click has stored a position.
   */
  private void restoreScrollPosition() {
    if(treeCalendar != null && scrollPosition != null) {
      spCalendarInvTree.getViewport().setViewPosition(scrollPosition);
    }
  }

  /**
   * Expects a station node. Its parent is the day node that getStartTime needs, and the selection
   * covers that whole day.
   */
  private void initSetVariables(DefaultMutableTreeNode currentNode) {
    startTime = getStartTime((DefaultMutableTreeNode)currentNode.getParent());
    endTime = startTime.endOfDay();
    stationIndex = getStationIndex(currentNode);
  }

  /**
   * Hiding keeps the values stored by the last station or info-line click.
   */
  private void btnSet_actionPerformed(ActionEvent e) {
    setVisible(false);
  }
}
