/*
 * Shows a modal dialog with a tree of stations, years, months, days and per-day data summaries,
 * and lets the user pick one day of one station. Station nodes come from the query dialog's name
 * and time-range arrays when the dialog is built. Each single click on a childless node runs
 * database checks through the shared connection and adds the next level under it. Clicking a day
 * or one of its info lines fills startTime, endTime and stationIndex, which the caller reads after
 * Set hides the dialog; Cancel clears them. A station node's position under the root is used as
 * the index into the query dialog's arrays, so the tree and those arrays must stay in the same
 * order.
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

public class DFStnInvTree extends JDialog {

    /**
     * Results read by the caller once the dialog is hidden: the first instant of the chosen day
     * and the end of that day. Both are null after Cancel and stay null until a day is clicked.
     */
    public TimeScale startTime;
    public TimeScale endTime;
    /**
     * Position of the chosen station under the root node, which is also its index in the query
     * dialog's arrays; -1 means no day is selected.
     */
    public int stationIndex = -1;

    private DFQueryDialog queryDialog;
    private DFDBConnect connect;
    private DefaultMutableTreeNode rootNode;
    private DefaultTreeModel treeModel;
    /**
     * Viewport position captured after each handled click; it is put back when expansion resizes
     * the tree, so the view does not jump.
     */
    private Point scrollPosition;

    private JPanel mainPanel = new JPanel();
    private BorderLayout mainPanelBorderLayout = new BorderLayout();
    private JPanel treePanel = new JPanel();
    private BorderLayout treePanelBorderLayout = new BorderLayout();
    private JScrollPane spStationInvTree = new JScrollPane();
    private JTree treeOfStations;
    private JButton btnCancel = new JButton();
    private JButton btnSet = new JButton();
    private JPanel buttonPanel = new JPanel();

    /**
     * The tree and its layout are built before the stations are loaded, so the root row exists
     * when loadLocationList expands row 0.
     */
    public DFStnInvTree(DFQueryDialog queryDialog, String title, Frame frame) {
        super(frame, title, true);
        this.queryDialog = queryDialog;
        connect = queryDialog.getConnect();
        rootNode = new DefaultMutableTreeNode("Station list");
        treeModel = new DefaultTreeModel(rootNode);
        treeOfStations = new JTree(treeModel);
        // Only one node can be selected, so each click names exactly one station, year, month, day
        // or info line.
        treeOfStations.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeOfStations.setLargeModel(true);
        treeOfStations.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
        jbInit();
        setSize(new Dimension(500, 600));
        Draw.centerPosition(this, queryDialog);
        loadLocationList();
    }

    private void jbInit() {
        treeOfStations.addComponentListener(
                new ComponentAdapter() {

                    @Override
                    public void componentResized(ComponentEvent e) {
                        treeOfStations_componentResized(e);
                    }
                });

        treeOfStations.addMouseListener(
                new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        treeOfStations_mouseClicked(e);
                    }
                });
        treePanel.setLayout(treePanelBorderLayout);
        treePanel.add(treeOfStations, BorderLayout.CENTER);
        spStationInvTree.setOpaque(true);
        spStationInvTree.setRequestFocusEnabled(false);
        spStationInvTree.setAutoscrolls(true);
        spStationInvTree.setBackground(Color.lightGray);
        // Rows are sized from the monospaced font height plus two pixels, and one scroll unit
        // moves exactly one row.
        treeOfStations.setRowHeight(treeOfStations.getFontMetrics(treeOfStations.getFont()).getHeight() + 2);
        spStationInvTree.getVerticalScrollBar().setUnitIncrement(treeOfStations.getRowHeight());
        spStationInvTree.getViewport().add(treePanel, null);
        spStationInvTree.setDoubleBuffered(true);
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        btnCancel_actionPerformed(e);
                    }
                });
        // Set stays disabled until a day node or an info node is clicked.
        btnSet.setEnabled(false);
        btnSet.setText("Set");
        btnSet.addActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        btnSet_actionPerformed(e);
                    }
                });
        buttonPanel.add(btnCancel, null);
        buttonPanel.add(btnSet, null);
        mainPanel.setLayout(mainPanelBorderLayout);
        mainPanel.add(spStationInvTree, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }

    /**
     * Clearing all three results lets the caller tell a cancelled dialog from a chosen day.
     */
    private void btnCancel_actionPerformed(ActionEvent e) {
        startTime = null;
        endTime = null;
        stationIndex = -1;
        setVisible(false);
    }

    /**
     * Adds one station node for each non-null description. When the name array is null, no
     * stations are added and only the root shows.
     */
    public void loadLocationList() {
        String[] allUrsiAndNames = queryDialog.getAllUrsiAndNames();
        int qty = 0;

        if (allUrsiAndNames != null) {
            qty = allUrsiAndNames.length;
        }
        for (int i = 0; i < qty; i++) {
            String str = getStationLineDescription(i);

            if (str != null) {
                rootNode.add(new DefaultMutableTreeNode(str, true));
            }
        }
        treeOfStations.expandRow(0);
    }

    /**
     * Acts on single clicks only. selRow is -1 for a click outside any row, so nothing happens
     * then. The root (row 0) is only ever expanded, never collapsed.
     */
    private void treeOfStations_mouseClicked(MouseEvent e) {
        int selRow = treeOfStations.getRowForLocation(e.getX(), e.getY());
        TreePath selPath = treeOfStations.getPathForRow(selRow);

        if (selRow > 0) {
            if (e.getClickCount() == 1) {
          // calc current level: 1 station, 2 year, 3 month, 4 day, 5 info
                DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                int level = currentNode.getLevel();

                // Days (level 4) and their info lines (level 5) both select a day; for an info
                // line the parent day node supplies the date and the station.
                if (level >= 4) {
                    DefaultMutableTreeNode tmpNode = currentNode;

                    btnSet.setEnabled(true);
                    if (level > 4) {
                        tmpNode = (DefaultMutableTreeNode) currentNode.getParent();
                    }
                    initSetVariables(tmpNode);
                } else {
                    btnSet.setEnabled(false);
                    stationIndex = -1;
                }
                // A station label loaded without a time range is upgraded before its years are
                // built.
                if (level == 1) {
                    tryToSetYearRangeIfEmpty(currentNode);
                }
                // Children are loaded on the first click of a childless node, and later clicks
                // toggle expansion instead. A node whose queries found nothing stays childless and
                // is queried again on its next click.
                if (currentNode.getChildCount() == 0) {
                    Cursor cursor = getCursor();

                    // The wait cursor covers the database queries and is put back afterwards,
                    // because each level issues one query per period it probes.
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    if (level == 1) {
                        addYearList(currentNode, selRow);
                    } else {
                        if (level == 2) {
                            addMonthList(currentNode, selRow);
                        } else {
                            if (level == 3) {
                                addDayList(currentNode, selRow);
                            } else {
                                if (level == 4) {
                                    addInfoList(currentNode, selRow);
                                }
                            }
                        }
                    }
                    setCursor(cursor);
                } else {

                    if (treeOfStations.isCollapsed(selRow)) {
                        treeOfStations.expandRow(selRow);
                    } else {
                        treeOfStations.collapseRow(selRow);
                    }
                }

                // Saved after every handled click so the resize caused by expanding or collapsing
                // can restore the view.
                scrollPosition = spStationInvTree.getViewport().getViewPosition();
            }
        } else {
            if (selRow == 0) {
                treeOfStations.expandRow(selRow);
            }
        }
    }

    /**
     * From position 25 the station description holds the start time, F_LEN_SHORT_TIME characters
     * long, then one separator, then the end time. For a length L the start is read from 25 to
     * 25+L and the end from 26+L to 26+2L. Without that tail the range runs from 1990 to a
     * default-constructed TimeScale.
     */
    private void addYearList(DefaultMutableTreeNode stationNode, int row) {
        int index = rootNode.getIndex(stationNode);
        TimeScale sTime = new TimeScale("1990");
        TimeScale eTime = new TimeScale();
        String str = getStationLineDescription(index);
        int strBeginIndex = 25;
        int strEndIndex = strBeginIndex + DFQueryDialog.F_LEN_SHORT_TIME;

        if (str != null) {
            if (str.length() > strBeginIndex) {
                sTime = new TimeScale(str.substring(strBeginIndex, strEndIndex));
                strBeginIndex = strEndIndex + 1;
                strEndIndex = strBeginIndex + DFQueryDialog.F_LEN_SHORT_TIME;
                eTime = new TimeScale(str.substring(strBeginIndex, strEndIndex));
            }
        }

        boolean exists = false;

        try {

            // The do-while probes at least one year, even when the start is not before the end.
            // Each pass snaps to the start of the year and asks the connection whether any
            // measurement lies within that year. If one does, it adds a label such as 2004. The
            // loop ends once the next start of year is no longer before the end time.
            do {
                sTime = sTime.startOfYear();
                TimeScale tmpTime = sTime.endOfYear();

                exists = connect.isMeasurementsInTimeRange(queryDialog.getLocationIdent(index), sTime, tmpTime);
                if (exists) {
                    stationNode.add(new DefaultMutableTreeNode("" + sTime.get(Calendar.YEAR), true));
                }
                sTime.add(Calendar.YEAR, 1);
            } while (sTime.before(eTime));

            // The station row is expanded only when at least one year was found, so an empty
            // station stays collapsed.
            if (stationNode.getChildCount() > 0) {
                treeOfStations.expandRow(row);
            }
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Stations tree: years");
        }
    }

    /**
     * Joins the name entry with the time-range entry at the same index. It returns null only when
     * the name is missing, and the name alone when there is no range. When the arrays exist, the
     * index must lie within them.
     */
    private String getStationLineDescription(int index) {
        String stationLineDescription = null;
        String[] allUrsiAndNames = queryDialog.getAllUrsiAndNames();
        String[] allTimeRanges = queryDialog.getAllTimeRanges();
        String ursiAndName = null;
        String timeRange = null;

        if (allUrsiAndNames != null) {
            ursiAndName = allUrsiAndNames[index];
        }
        if (allTimeRanges != null) {
            timeRange = allTimeRanges[index];
        }
        if (ursiAndName != null) {
            if (timeRange != null) {
                stationLineDescription = ursiAndName + timeRange;
            } else {
                stationLineDescription = ursiAndName;
            }
        }
        return stationLineDescription;
    }

    /**
     * A label of at most 25 characters holds no time range. If the description now built for the
     * same index is longer, the label is replaced, so the tree shows the range that addYearList
     * also reads.
     */
    private void tryToSetYearRangeIfEmpty(DefaultMutableTreeNode stationNode) {
        int index = rootNode.getIndex(stationNode);
        int len = 25;
        String str = getStationLineDescription(index);

        if (str != null) {
            if (str.length() > len) {
                if (((String) stationNode.getUserObject()).length() <= len) {
                    stationNode.setUserObject(str);
                }
            }
        }
    }

    /**
     * Steps month by month through the year named in the node's label, with each window running
     * from the start of one month to the start of the next. The label uses Calendar's zero-based
     * month plus one, so January gives shortNameOfMonth(1). After the December window the start
     * has reached the next year and is no longer before the end of the year, so the loop stops
     * after twelve probes.
     */
    private void addMonthList(DefaultMutableTreeNode currentNode, int row) {
        int tmpStationIndex = rootNode.getIndex(currentNode.getParent());
        int year = FC.StringToInteger((String) currentNode.getUserObject());
        boolean exists = false;
        TimeScale sTime = new TimeScale(0L);

        sTime.set(Calendar.YEAR, year);
        sTime = sTime.startOfYear();
        TimeScale eTime = sTime.endOfYear();
        TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());

        try {

            do {
                tmpTime.add(Calendar.MONTH, 1);
                exists = connect.isMeasurementsInTimeRange(queryDialog.getLocationIdent(tmpStationIndex), sTime, tmpTime);
                if (exists) {
                    currentNode.add(new DefaultMutableTreeNode(TimeScale.shortNameOfMonth(sTime.get(Calendar.MONTH) + 1), true));
                }
                sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
            } while (sTime.before(eTime));
            if (currentNode.getChildCount() > 0) {
                treeOfStations.expandRow(row);
            }
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Stations tree: monthes");
        }
    }

    /**
     * Follows the month scheme with one-day windows, for the month named in the label and the year
     * of its parent node. Day numbers are left-padded to two digits, so the 7th becomes 07, which
     * getStartTime later parses back.
     */
    private void addDayList(DefaultMutableTreeNode currentNode, int row) {
        int tmpStationIndex = rootNode.getIndex(currentNode.getParent().getParent());
        int year = FC.StringToInteger((String) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject());
        int month = TimeScale.monthToNumber((String) currentNode.getUserObject());
        boolean exists = false;
        TimeScale sTime = new TimeScale(0L);

        sTime.set(Calendar.YEAR, year);
        // Calendar months are zero-based while monthToNumber gives 1 for January, hence the minus
        // one.
        sTime.set(Calendar.MONTH, month - 1);
        sTime = sTime.startOfMonth();
        TimeScale eTime = sTime.endOfMonth();
        TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());

        try {

            do {
                tmpTime.add(Calendar.DAY_OF_MONTH, 1);

                exists = connect.isMeasurementsInTimeRange(queryDialog.getLocationIdent(tmpStationIndex), sTime, tmpTime);
                if (exists) {
                    currentNode.add(new DefaultMutableTreeNode(FC.padLeft(sTime.get(Calendar.DAY_OF_MONTH) + "", 2, '0'), true));
                }
                sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
            } while (sTime.before(eTime));
            if (currentNode.getChildCount() > 0) {
                treeOfStations.expandRow(row);
            }
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Stations tree: days");
        }
    }

    /**
     * Rebuilds the date from the labels of the day node, its month parent and its year
     * grandparent, and returns the start of that day. The node must be a day node.
     */
    private TimeScale getStartTime(DefaultMutableTreeNode currentNode) {
        int year = FC.StringToInteger((String) ((DefaultMutableTreeNode) currentNode.getParent().getParent()).getUserObject());
        int month = TimeScale.monthToNumber((String) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject());
        int day = FC.StringToInteger((String) currentNode.getUserObject());
        TimeScale sTime = new TimeScale(0L);

        sTime.set(Calendar.YEAR, year);
        sTime.set(Calendar.MONTH, month - 1);
        sTime.set(Calendar.DAY_OF_MONTH, day);
        return sTime.startOfDay();
    }

    /**
     * The station sits three levels above a day node, so this also expects a day node.
     */
    private int getStationIndex(DefaultMutableTreeNode currentNode) {
        return rootNode.getIndex(currentNode.getParent().getParent().getParent());
    }

    /**
     * Runs three queries for the station's day through one statement and adds leaf nodes. The
     * first gives a count of drift measurements with the most probable interval between them. The
     * other two give one skymap line and one velocity line for each expert.
     */
    private void addInfoList(DefaultMutableTreeNode currentNode, int row) {
        TimeScale sTime = getStartTime(currentNode);
        TimeScale eTime = sTime.endOfDay();
        int tmpStationIdent = queryDialog.getLocationIdent(getStationIndex(currentNode));

        ResultSet rs = null;
        Statement statement = null;
        // The same vector is reused for all three queries and cleared before each is filled.
        Vector recs = new Vector(300, 300);
        Object[] rec = (Object[]) null;
        String firstName = null;
        String lastName = null;
        int count = 0;

        try {
            statement = connect.createStatement();
            String queryStr
                    = "SELECT M.TimeUT, "
                    + "CAST(M.TimeUT AS CHAR(24)) "
                    + "FROM Measurement M, DriftHeader DH "
                    + "WHERE LocationID = " + tmpStationIdent + " "
                    + "AND TimeUT >= '" + sTime.toTimestamp() + "'"
                    + " AND TimeUT <= '" + eTime.toTimestamp() + "'"
                    + " AND DH.MeasurementID = M.Ident "
                    + "ORDER BY M.TimeUT";

            recs.clear();
            rs = statement.executeQuery(queryStr);
            while (rs.next()) {
                recs.add(new TimeScaleOrderedMetric(Interbase.getTimescale(rs, 1, 2)));
            }
            count = recs.size();
            // The interval is computed over the ordered measurement times and printed in minutes
            // with one decimal.
            if (count > 0) {
                currentNode.add(new DefaultMutableTreeNode(
                        "Raw data: " + count
                        + ", most probable interval: "
                        + FC.doubleToString(Statistic.getMostProbableInterval(recs), 1, true) + " min", false));
            }
            // Each result set is set to null after closing, so the finally block receives null
            // rather than a set that is already closed.
            rs.close();
            rs = null;

            queryStr
                    = "SELECT E.FName, E.LName, E.LogName, "
                    + "S.MajorVer, S.MinorVer "
                    + "FROM SkyHeader S, Expert E, Measurement M "
                    + "WHERE M.LocationID = " + tmpStationIdent + " "
                    + "AND M.Ident = S.MeasurementID"
                    + " AND E.Ident = S.ExpertID"
                    + " AND M.TimeUT >= '" + sTime.toTimestamp() + "'"
                    + " AND M.TimeUT <= '" + eTime.toTimestamp() + "'"
                    + " ORDER BY E.FName, E.LName, E.LogName";
            rs = statement.executeQuery(queryStr);
            recs.clear();
            while (rs.next()) {
                rec = new Object[5];
                rec[0] = new Integer(rs.getInt(4));
                rec[1] = new Integer(rs.getInt(5));
                rec[2] = rs.getString(1).trim();
                rec[3] = rs.getString(2).trim();
                rec[4] = rs.getString(3).trim();
                recs.add(rec);
            }
            rs.close();
            rs = null;
            count = 0;
            Vector<int[]> versions = new Vector(10, 10);
            String prevLogName = null;

            // Rows arrive sorted by the expert's name fields, so one expert's rows are adjacent.
            // Groups are formed by comparing LogName with the previous row, and the first row
            // never matches because prevLogName starts null. Each group keeps [major, minor,
            // count] for each distinct version and is written out when LogName changes. Example:
            // one expert with versions 1.2, 1.2, 1.3 gives count 3 and versions {[1,2,2],[1,3,1]}.
            for (int i = 0; i < recs.size(); i++) {
                rec = (Object[]) recs.get(i);
                int majorVer = ((Integer) rec[0]).intValue();
                int minorVer = ((Integer) rec[1]).intValue();

                if (rec[4].equals(prevLogName)) {
                    count++;

                    boolean verFound = false;

                    for (int j = 0; j < versions.size(); j++) {
                        int[] ver = versions.get(j);

                        if (ver[0] == majorVer
                                && ver[1] == minorVer) {
                            verFound = true;
                            ver[2] = ver[2] + 1;
                            break;
                        }
                    }
                    if (!verFound) {
                        versions.add(new int[]{majorVer, minorVer, 1});
                    }
                } else {
                    if (count > 0) {
                        currentNode.add(new DefaultMutableTreeNode(getSKYStr(count, firstName, lastName, versions), false));
                    }
                    count = 1;
                    versions.clear();
                    versions.add(new int[]{majorVer, minorVer, 1});
                    prevLogName = (String) rec[4];
                    firstName = (String) rec[2];
                    lastName = (String) rec[3];
                }
            }
            // The last group has no following row to trigger its output, so it is flushed here.
            if (count > 0) {
                currentNode.add(new DefaultMutableTreeNode(getSKYStr(count, firstName, lastName, versions), false));
            }

            // Unlike the two queries above, this one excludes the end-of-day bound.
            queryStr
                    = "SELECT E.FName, E.LName, E.LogName, V.version "
                    + "FROM Vel V, Expert E "
                    + "WHERE V.LocationID = " + tmpStationIdent + " "
                    + "AND E.Ident = V.ExpertID"
                    + " AND V.TimeUT >= '" + sTime.toTimestamp() + "'"
                    + " AND V.TimeUT < '" + eTime.toTimestamp() + "'"
                    + " ORDER BY E.FName, E.LName, E.LogName";
            rs = statement.executeQuery(queryStr);
            recs.clear();
            while (rs.next()) {
                rec = new Object[4];
                rec[0] = new Integer(rs.getInt(4));
                rec[1] = rs.getString(1).trim();
                rec[2] = rs.getString(2).trim();
                rec[3] = rs.getString(3).trim();
                recs.add(rec);
            }
            rs.close();
            rs = null;
            // Grouping state from the skymap pass is reset. The first and last names are
            // overwritten on the first row, which always takes the else branch.
            count = 0;
            versions.clear();
            prevLogName = null;
            // The grouping matches the skymap pass, but each version entry is just [version,
            // count].
            for (int i = 0; i < recs.size(); i++) {
                rec = (Object[]) recs.get(i);
                int majorVer = ((Integer) rec[0]).intValue();

                if (rec[3].equals(prevLogName)) {
                    count++;

                    boolean verFound = false;

                    for (int j = 0; j < versions.size(); j++) {
                        int[] ver = versions.get(j);

                        if (ver[0] == majorVer) {
                            verFound = true;
                            ver[1] = ver[1] + 1;
                            break;
                        }
                    }
                    if (!verFound) {
                        versions.add(new int[]{majorVer, 1});
                    }
                } else {
                    if (count > 0) {
                        currentNode.add(new DefaultMutableTreeNode(getDVLStr(count, firstName, lastName, versions), false));
                    }
                    count = 1;
                    versions.clear();
                    versions.add(new int[]{majorVer, 1});
                    prevLogName = (String) rec[3];
                    firstName = (String) rec[1];
                    lastName = (String) rec[2];
                }
            }
            if (count > 0) {
                currentNode.add(new DefaultMutableTreeNode(getDVLStr(count, firstName, lastName, versions), false));
            }
            statement.close();
            statement = null;
            if (currentNode.getChildCount() > 0) {
                treeOfStations.expandRow(row);
            }
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Stations tree: info");
        } finally {
            DBConnect.close(rs);
            DBConnect.close(statement);
        }
    }

    /**
     * With exactly one version the count is left out and only major.minor follows SD. Otherwise
     * each version is listed with its count: {[1,2,2],[1,3,1]} gives SD 1.2 2, 1.3 1. The last
     * name is appended only when it is non-empty after trimming.
     */
    private String getSKYStr(int count, String firstName, String lastName, Vector<int[]> versions) {
        firstName = firstName.trim();
        lastName = lastName.trim();
        String str = "Skymaps: " + count + ", expert: " + firstName + (lastName.length() > 0 ? " " + lastName : "");

        str += ", SD ";
        if (versions.size() != 1) {
            for (int i = 0; i < versions.size(); i++) {
                str += versions.get(i)[0] + "." + versions.get(i)[1] + " " + versions.get(i)[2];
                if (i < versions.size() - 1) {
                    str += ", ";
                }
            }
            return str;
        }

        str += versions.get(0)[0] + "." + versions.get(0)[1];
        return str;
    }

    /**
     * Uses the same layout as getSKYStr with single-number versions after VC: {[3,4],[5,1]} gives
     * VC 3 4, 5 1, and a single version shows just 3.
     */
    private String getDVLStr(int count, String firstName, String lastName, Vector<int[]> versions) {
        firstName = firstName.trim();
        lastName = lastName.trim();
        String str = "Velocities: " + count + ", expert: " + firstName + (lastName.length() > 0 ? " " + lastName : "");

        str += ", VC ";
        if (versions.size() != 1) {
            for (int i = 0; i < versions.size(); i++) {
                str += versions.get(i)[0] + " " + versions.get(i)[1];
                if (i < versions.size() - 1) {
                    str += ", ";
                }
            }
            return str;
        }

        str += versions.get(0)[0];
        return str;
    }

    private void treeOfStations_componentResized(ComponentEvent e) {
        restoreScrollPosition();
    }

    /**
     * The saved position is applied only after a click has stored one.
     */
    private void restoreScrollPosition() {
        if (treeOfStations != null) {
            if (scrollPosition != null) {
                spStationInvTree.getViewport().setViewPosition(scrollPosition);
            }
        }
    }

    /**
     * Takes a day node; the selected range covers that whole day, from its start to its end.
     */
    private void initSetVariables(DefaultMutableTreeNode currentNode) {
        startTime = getStartTime(currentNode);
        endTime = startTime.endOfDay();
        stationIndex = getStationIndex(currentNode);
    }

    /**
     * Only hides the dialog, and the values stored by the last day or info click remain for the
     * caller.
     */
    private void btnSet_actionPerformed(ActionEvent e) {
        setVisible(false);
    }
}
