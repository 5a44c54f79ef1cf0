/*
 * A modal dialog that lets the user browse a station inventory as a tree with the levels root,
 * station, year, month, day and per-day info, then pick one day. Station nodes come from the
 * parent dialog's location combo box. Each deeper level is filled lazily on the first single click
 * by asking the database whether measurements exist in each year, month or day range; a day node
 * gets ionogram and scaling counts instead. Clicking a day or info node fills startTime, endTime
 * and stationIndex and enables Set, and the caller reads those public fields after the modal show
 * returns.
 */
package CyvaVo;

import General.DBUtil;
import General.FC;
import General.TimeScale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class StnInvTree extends JDialog
{
    /**
     * Level 0 of the tree. Its children are added in combo box order, so
     * rootNode.getIndex(stationNode) doubles as the combo item index passed to
     * queryDialog.getLocationIdent.
     */
    DefaultMutableTreeNode rootNode;
    DefaultTreeModel treeModel;

    //начало и конец выбранного для показа куска ионограмм
    public TimeScale startTime = null, endTime = null;
    //индекс станции в списке
    public int stationIndex = -1;
    //родительский диалог
    private QueryDialog queryDialog = null;

    /**
     * Viewport position saved after each handled click; it stays null until the first one, and
     * restoreScrollPosition does nothing while it is null.
     */
    Point scrollPosition;
    JPanel mainPanel = new JPanel();
    BorderLayout mainPanelBorderLayout = new BorderLayout();
    JPanel treePanel = new JPanel();
    BorderLayout treePanelBorderLayout = new BorderLayout();
    JScrollPane spStationInvTree = new JScrollPane();
    FlowLayout spFlowLayout = new FlowLayout();
    JTree treeOfStations;
    JButton btnCancel = new JButton();
    JButton btnSet = new JButton();
    JPanel buttonPanel = new JPanel();


    /**
     * The tree must be built before jbInit, because jbInit attaches listeners to treeOfStations
     * and measures its font. Any exception during layout, positioning or loading is only printed,
     * leaving a dialog that may be partly filled.
     */
    public StnInvTree(QueryDialog queryDialog, String title, Frame frame)
    {
        // The true flag makes the dialog modal, so show blocks the caller until Set or Cancel
        // hides it.
        super(frame, title, true);
        this.queryDialog = queryDialog;
        
        rootNode = new DefaultMutableTreeNode("Station list");
        treeModel = new DefaultTreeModel(rootNode);
        treeOfStations = new JTree(treeModel);

        treeOfStations.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The large-model hint relies on a fixed row height, which jbInit sets from the font
        // metrics.
        treeOfStations.setLargeModel(true);
        treeOfStations.setFont(new Font("Monospaced", Font.PLAIN , 12));

        try
        {
            jbInit();
            this.setSize(new Dimension(650, 600));

            //позиционировать на центральную часть окна QueryDialog
            Point loc = queryDialog.getLocation();
            Dimension dlgSize  = this.getSize();
            Dimension frmSize  = queryDialog.getSize();
            // Centres the dialog over the parent, e.g. parent 800x700 at (100,50) and dialog
            // 650x600 give x = 75 + 100 = 175 and y = 50 + 50 = 100.
            this.setLocation(
                (frmSize.width  - dlgSize.width) / 2 + loc.x,
                (frmSize.height - dlgSize.height)/ 2 + loc.y
                );

            // Runs after jbInit so that the station nodes go into a tree that already has its
            // listeners.
            loadLocationList();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        treeOfStations.addComponentListener(
            new StnInvTree_treeOfStations_componentAdapter(this));
        treeOfStations.addMouseListener(
            new StnInvTree_treeOfStations_mouseAdapter(this));
        treePanel.setLayout(treePanelBorderLayout);
        treePanel.add(treeOfStations, BorderLayout.CENTER);

        spStationInvTree.setOpaque(true);
        spStationInvTree.setRequestFocusEnabled(false);
        spStationInvTree.setAutoscrolls(true);
        spStationInvTree.setBackground(Color.lightGray);
        // The row height is the font height plus 2 pixels, and the next line makes one scroll-bar
        // step equal one row.
        treeOfStations.setRowHeight(treeOfStations.getFontMetrics(treeOfStations.getFont()).getHeight() + 2);
        spStationInvTree.getVerticalScrollBar().setUnitIncrement(treeOfStations.getRowHeight());
        // The tree sits in treePanel, which is the scroll pane's view, so scrolling moves the
        // panel and not the tree directly.
        spStationInvTree.getViewport().add(treePanel, null);
        spStationInvTree.setDoubleBuffered(true);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new StnInvTree_btnCancel_actionAdapter(this));
        // Set stays disabled until a day or info node is clicked, so it cannot close the dialog
        // without a chosen day.
        btnSet.setEnabled(false);
        btnSet.setText("Set");
        btnSet.addActionListener(new StnInvTree_btnSet_actionAdapter(this));
        buttonPanel.add(btnCancel, null);
        buttonPanel.add(btnSet, null);

        mainPanel.setLayout(mainPanelBorderLayout);
        mainPanel.add(spStationInvTree, BorderLayout.CENTER);
        mainPanel.add(buttonPanel,  BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }

    public void show()
    {
        super.show();
    }

    /**
     * Clears the result fields so that a caller reading them after show sees no selection.
     */
    void btnCancel_actionPerformed(ActionEvent e)
    {
        startTime = null;
        endTime = null;
        stationIndex = -1;
        setVisible(false);
    }
    
    /**
     * Adds one station node per combo item, using the item text verbatim; addYearList later parses
     * that same text at fixed offsets. Each call appends again, so calling it twice duplicates the
     * stations.
     */
    public void loadLocationList()
    {
        for (int i = 0; i < queryDialog.cbLocationList.getItemCount(); i++)
        {
            rootNode.add(new DefaultMutableTreeNode((String)queryDialog.cbLocationList.getItemAt(i), true));
        }
        
        treeOfStations.expandRow(0);
    }

    void treeOfStations_mouseClicked(MouseEvent e)
    {
        // getRowForLocation gives -1 for a click outside any row and 0 for the root, so the path
        // is only used in the selRow > 0 branch.
        int selRow = treeOfStations.getRowForLocation(e.getX(), e.getY());
        TreePath selPath = treeOfStations.getPathForRow(selRow);
        
        if (selRow > 0)
        {
            if (e.getClickCount() == 1)
            {
                DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
                // Node levels: 1 station, 2 year, 3 month, 4 day, 5 info line.
                int level = currentNode.getLevel();
                
                if (level >= 4)
                {
                    DefaultMutableTreeNode tmpNode = currentNode;
                    
                    btnSet.setEnabled(true);

                    // An info node (level 5) stands for its parent day, so the selection variables
                    // are always taken from a level-4 node.
                    if (level > 4)
                        tmpNode = (DefaultMutableTreeNode)currentNode.getParent();
                
                    //параметры для диалога просмотра ионограмм
                    initSetVariables(tmpNode);
                }
                else
                {
                    // Only stationIndex is reset here; startTime and endTime keep the previous
                    // day's values.
                    btnSet.setEnabled(false);
                    stationIndex = -1;
                }
                
                // A node with no children is taken to be not yet loaded, so a year, month or day
                // that had no data is queried again on every click. Info nodes at level 5 match no
                // branch below and load nothing.
                if (currentNode.getChildCount() == 0)
                {
                    //запросить список дочерних записей
                    Cursor cursor = getCursor();
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    
                    if (level == 1)
                        addYearList(currentNode, selRow);
                    else if (level == 2)
                        addMonthList(currentNode, selRow);
                    else if (level == 3)
                        addDayList(currentNode, selRow);
                    else if (level == 4)
                        addInfoList(currentNode, selRow);
                        
                    setCursor(cursor);
                }
                else
                {
                    // Nodes that already have children just toggle between expanded and collapsed
                    // on each single click.
                    if (treeOfStations.isCollapsed(selRow))
                        treeOfStations.expandRow(selRow);
                    else
                        treeOfStations.collapseRow(selRow);
                }
                
                // Saved after every handled single click so that the resize that follows an
                // expansion can put the view back.
                scrollPosition = spStationInvTree.getViewport().getViewPosition();
            }
        }
        else if (selRow == 0)
            treeOfStations.expandRow(selRow);
    }

    /*
    обозначения в запросах:
    getIndex у DefaultMutableTreeNode - порядковый номер дочернего узла по
        отношению к родительскому (0, 1, 2 ...)
    getRow у TreePath - порядковый номер узла, если все дочерние узлы развёрнуты.
        Например, если первый узел 1-го уровня развёрнут, то для первого
        узла второго уровня номер строки (getRow) = 1, а его индекс для
        первого родительского узла равен 0.
    */

    private void addYearList(DefaultMutableTreeNode currentNode, int row)
    {
        // The station item text holds a 24-character code and a space, then the start time in
        // F_LEN_SHORT_TIME characters, a space and the end time; with field length L the start is
        // read from [25, 25+L) and the end from [26+L, 26+2L).
        int tmpStationIndex = rootNode.getIndex(currentNode);
        String str = (String)queryDialog.cbLocationList.getItemAt(tmpStationIndex);
        //первые 24 позиции зарезервированы для кода станции, одна для пробела
        int strBeginIndex = 25,
            strEndIndex = strBeginIndex + QueryDialog.F_LEN_SHORT_TIME;
        
        TimeScale sTime = new TimeScale(str.substring(strBeginIndex, strEndIndex));

        strBeginIndex = strEndIndex + 1;
        strEndIndex = strBeginIndex + QueryDialog.F_LEN_SHORT_TIME;
        TimeScale eTime = new TimeScale(str.substring(strBeginIndex, strEndIndex));
        boolean exists = false;
        
        try
        {
            // The do-while runs at least once, so the start year is always checked even if the
            // range is empty. Each pass creates a new Statement for the existence check.
            do
            {
                sTime = sTime.startOfYear();
                TimeScale tmpTime = sTime.endOfYear();                
                exists = DIDBConnect.isMeasurementsInTimeRange(queryDialog.didb.createStatement(), queryDialog.getLocationIdent(tmpStationIndex), sTime, tmpTime);
                
                if (exists)
                {
                    currentNode.add(new DefaultMutableTreeNode(String.valueOf(sTime.get(Calendar.YEAR)), true));
                }

                // Because sTime was snapped to the start of its year, adding one year lands on the
                // next year's start. A range from mid-year Y to early Y+2 therefore checks Y, Y+1
                // and Y+2 and stops when the start of Y+3 is no longer before eTime.
                sTime.add(Calendar.YEAR, 1);
            }
            while (sTime.before(eTime));

            // Expands only when at least one year was added, so an empty station stays collapsed.
            if (currentNode.getChildCount() > 0)
                treeOfStations.expandRow(row);
        }
        catch (SQLException e)
        {
            DBUtil.showSQLError(e, "Stations tree: years");
        }
    }
    
    private void addMonthList(DefaultMutableTreeNode currentNode, int row)
    {
        // A year node's parent is the station, and its index under the root is the combo index.
        int tmpStationIndex = rootNode.getIndex(currentNode.getParent());
        //get year number
        int year = FC.StringToInteger((String)currentNode.getUserObject());
        boolean exists = false;

        // Starts from time 0 with only the year replaced; startOfYear then clears the remaining
        // fields.
        TimeScale sTime = new TimeScale(0L);
        sTime.set(Calendar.YEAR, year);
        sTime = sTime.startOfYear();
        TimeScale eTime = sTime.endOfYear();
        // tmpTime is a separate copy that serves as the moving end of each one-month window, while
        // sTime is its start.
        TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());
                
        try
        {
            do
            {
                // Each pass checks the window from sTime to one month later, labels it with
                // sTime's month (Calendar months are 0-based, hence the +1), then moves sTime to
                // the window's end until it is no longer before eTime.
                tmpTime.add(Calendar.MONTH, 1);
                exists = DIDBConnect.isMeasurementsInTimeRange(queryDialog.didb.createStatement(), queryDialog.getLocationIdent(tmpStationIndex), sTime, tmpTime);
                
                if (exists)
                {
                    currentNode.add(new DefaultMutableTreeNode(TimeScale.shortNameOfMonth(sTime.get(Calendar.MONTH) + 1), true));
                }

                sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
            } while (sTime.before(eTime));

            if (currentNode.getChildCount() > 0)
                treeOfStations.expandRow(row);
        }
        catch (SQLException e)
        {
            DBUtil.showSQLError(e, "Stations tree: monthes");
        }
    }
    
    private void addDayList(DefaultMutableTreeNode currentNode, int row)
    {
        // A month node's grandparent is the station. The month label is turned back into 1-based
        // form by monthToNumber, and 1 is subtracted for Calendar.
        int tmpStationIndex = rootNode.getIndex(currentNode.getParent().getParent());
        //get year number
        int year = FC.StringToInteger((String)(((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()));
        int month = TimeScale.monthToNumber((String)currentNode.getUserObject());
        boolean exists = false;

        TimeScale sTime = new TimeScale(0L);
        sTime.set(Calendar.YEAR, year);
        sTime.set(Calendar.MONTH, month - 1);
        sTime = sTime.startOfMonth();
        TimeScale eTime = sTime.endOfMonth();
        TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());
                
        try
        {
            do
            {
                tmpTime.add(Calendar.DAY_OF_MONTH, 1);
                exists = DIDBConnect.isMeasurementsInTimeRange(queryDialog.didb.createStatement(), queryDialog.getLocationIdent(tmpStationIndex), sTime, tmpTime);
                
                if (exists)
                {
                    // Day labels are padded to two digits, e.g. 7 becomes "07"; setStartTime
                    // parses them back with StringToInteger.
                    currentNode.add(new DefaultMutableTreeNode(FC.padLeft(String.valueOf(sTime.get(Calendar.DAY_OF_MONTH)), 2, '0'), true));
                }

                sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
            } while (sTime.before(eTime));

            if (currentNode.getChildCount() > 0)
                treeOfStations.expandRow(row);
        }
        catch (SQLException e)
        {
            DBUtil.showSQLError(e, "Stations tree: days");
        }
    }
    
    /**
     * Rebuilds a day's date from the labels of a level-4 node and its parent (month) and
     * grandparent (year), and returns the start of that day. Passing a node from any other level
     * reads the wrong labels.
     */
    private TimeScale setStartTime(DefaultMutableTreeNode currentNode)
    {
        //родительский узел - месяца
        int year = FC.StringToInteger((String)(((DefaultMutableTreeNode)currentNode.getParent().getParent()).getUserObject()));
        int month = TimeScale.monthToNumber((String)(((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()));
        int day = FC.StringToInteger((String)currentNode.getUserObject());
        
        TimeScale sTime = new TimeScale(0L);
        sTime.set(Calendar.YEAR, year);
        sTime.set(Calendar.MONTH, month - 1);
        sTime.set(Calendar.DAY_OF_MONTH, day);
        
        return sTime.startOfDay();
    }
    
    private int getStationIndex(DefaultMutableTreeNode currentNode)
    {
        // For a day node the great-grandparent is the station node, and its index under the root
        // equals the combo item index.
        return rootNode.getIndex(currentNode.getParent().getParent().getParent());
    }
    
    /**
     * Adds the info lines for one day: an ionogram count line and one scaling line per scaler.
     * Both queries run on one Statement, so the second executeQuery replaces the first result set.
     */
    private void addInfoList(DefaultMutableTreeNode currentNode, int row)
    {
        TimeScale sTime = setStartTime(currentNode);
        TimeScale eTime = sTime.endOfDay();
        int tmpStationIdent = queryDialog.getLocationIdent(getStationIndex(currentNode));
        ResultSet rs = null;
        int count = 0;
        String queryStr;

        try
        {
            Statement statement = queryDialog.didb.createStatement();

            // The day range is half-open: TimeUT must be at least the day's start and strictly
            // before endOfDay.
            queryStr = "SELECT COUNT(I.MeasurementID) FROM Measurement M, Ionogram I WHERE M.LocationID=" + tmpStationIdent + " AND " +
                "M.Ident=I.MeasurementID AND M.TimeUT>='" + sTime.toTimestamp() + "' AND M.TimeUT<'" + eTime.toTimestamp() + "'";
            rs = statement.executeQuery(queryStr);
            
            if (rs.next())
            {
                count = rs.getInt(1);
                        
                // The count > 0 check also guards the division; the interval is 1440 minutes per
                // day divided by the count, e.g. 96 ionograms give Math.round(15.0) = 15 min.
                if (count > 0)
                    currentNode.add(new DefaultMutableTreeNode("Ionogram: " + count + ", estimated interval: " + Math.round(1440.0 / count) + " min" , true));
            }
        
            queryStr = "SELECT COUNT(S.MeasurementID), SC.FName, SC.LName, SC.LogName, SC.Rank " +
                " FROM Measurement M, Scaling S, Scaler SC" +
                " WHERE M.LocationID=" + tmpStationIdent + " AND M.Ident=S.MeasurementID AND SC.Ident=S.ScalerID AND M.TimeUT>='" + sTime.toTimestamp() + "' AND M.TimeUT<'" + eTime.toTimestamp() + "'" +
                " GROUP BY SC.FName, SC.LName, SC.LogName, SC.Rank" +
                " ORDER BY SC.Rank";

            rs = statement.executeQuery(queryStr);

            // One line per scaler group, ordered by rank, in the form "Scaling: n, scaler: first
            // last (login)".
            while (rs.next())
            {
                count = rs.getInt(1);
                if (count > 0)
                    currentNode.add(new DefaultMutableTreeNode("Scaling: " + count + ", scaler: " + rs.getString(2).trim() + " " + rs.getString(3).trim() + " (" + rs.getString(4).trim() + ")", true));
            }

            if(currentNode.getChildCount() > 0)
                treeOfStations.expandRow(row);
        }
        catch (SQLException e)
        {
            DBUtil.showSQLError(e, "Stations tree: info");
        }
    }

    /**
     * Expanding rows resizes the tree inside its panel, which can move the viewport, so the view
     * is put back to where it was at the last click.
     */
    void treeOfStations_componentResized(ComponentEvent e)
    {
        restoreScrollPosition();
    }

    void restoreScrollPosition()
    {
        if (treeOfStations != null && scrollPosition != null)
            spStationInvTree.getViewport().setViewPosition(scrollPosition);
    }

    /**
     * Must receive a level-4 day node; the chosen range runs from that day's start to its
     * endOfDay.
     */
    private void initSetVariables(DefaultMutableTreeNode currentNode)
    {
        startTime = setStartTime(currentNode);
        endTime = startTime.endOfDay();
        stationIndex = getStationIndex(currentNode);
    }

    /**
     * Set only hides the dialog, leaving the fields from the last day or info node clicked for the
     * caller.
     */
    void btnSet_actionPerformed(ActionEvent e)
    {
        setVisible(false);
    }
}
