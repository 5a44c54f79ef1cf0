/*
 * A modal dialog that lets the user pick one station and day from a tree filled lazily from the
 * measurement database: years, then months, days, stations and info lines. Years are loaded when
 * the dialog is built. Each deeper level is queried through queryDialog.didb the first time a node
 * with no children is clicked. Clicking a station node or one of its info lines fills the public
 * startTime, endTime and stationIndex and enables Set. Set only hides the dialog so the caller can
 * read those fields. Cancel clears them first. The scroll position saved after each click is put
 * back when the tree is resized.
 */
package CyvaVo;

import General.DBUtil;
import General.FC;
import General.Interbase;
import General.TimeScale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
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

public class CalendarInvTree extends JDialog
{
    /**
     * Level 0 of the tree; its children are year strings, and deeper levels hang below them in the
     * order year, month, day, station, info.
     */
    DefaultMutableTreeNode rootNode;
    DefaultTreeModel treeModel;
    /**
     * Results for the caller: start and end of the chosen day, null after Cancel.
     */
    public TimeScale startTime=null, endTime=null;
    /**
     * Index into queryDialog's location list of the chosen station; -1 means no station is
     * selected.
     */
    public int  stationIndex=-1;
	private QueryDialog	queryDialog=null;
	/**
	 * Viewport position saved after the last handled click; null until the first one.
	 */
	Point scrollPosition;
  
    JPanel	mainPanel = new JPanel();
    BorderLayout	mainPanelBorderLayout = new BorderLayout();
    JPanel	treePanel = new JPanel();
    BorderLayout	treePanelBorderLayout = new BorderLayout();
    BorderLayout	borderLayout2 = new BorderLayout();
    JScrollPane	spCalendarInvTree = new JScrollPane();
    JTree	treeCalendar;
    JButton	btnCancel = new JButton();
    JButton	btnSet = new JButton();
    JPanel	buttonPanel = new JPanel();
//------------------------------------------------------------    
    public CalendarInvTree(QueryDialog parent, String title, Frame frame)
    {
        // The dialog is modal, so showing it blocks the caller until Set or Cancel hides it.
        super(frame, title, true);
        queryDialog = parent;
        rootNode = new DefaultMutableTreeNode("Years list");
        treeModel = new DefaultTreeModel(rootNode);
		treeCalendar = new JTree(treeModel);
		treeCalendar.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Tells the tree that all rows have the same height.
		treeCalendar.setLargeModel(true);
		treeCalendar.setFont(  new Font("Monospaced", Font.PLAIN, 12) );
		
        try	{ 
        	jbInit(); 
            setSize(new Dimension(600, 600));
            // Centres the dialog over the query dialog; for example, a dialog at (100,100) of size
            // 800x700 places this 600x600 dialog at (200,150).
            Point loc = queryDialog.getLocation();
            Dimension dlgSize = getSize();
            Dimension frmSize = queryDialog.getSize();
            setLocation((frmSize.width - dlgSize.width)/2+loc.x, (frmSize.height - dlgSize.height)/2+loc.y);
            
            // Any exception here is only printed, so the dialog can still open with an empty tree.
            loadYearsList();            
        }
        catch(Exception ex)	{	ex.printStackTrace(); }
     }
 //------------------------------------------------------------  
    void jbInit() throws Exception
    {
        treeCalendar.addComponentListener(new CalendarInvTree_treeCalendar_componentAdapter(this));
        treeCalendar.addMouseListener(new CalendarInvTree_treeCalendar_mouseAdapter(this));
        treePanel.setLayout(treePanelBorderLayout);
        treePanel.add(treeCalendar, BorderLayout.CENTER);
        spCalendarInvTree.setOpaque(true);
        spCalendarInvTree.setRequestFocusEnabled(false);
        spCalendarInvTree.setAutoscrolls(true);
        spCalendarInvTree.setBackground(Color.lightGray);
        // Rows are the font height plus two pixels, and the scroll bar steps one row at a time.
        treeCalendar.setRowHeight(treeCalendar.getFontMetrics(treeCalendar.getFont()).getHeight()+2);
        spCalendarInvTree.getVerticalScrollBar().setUnitIncrement(treeCalendar.getRowHeight() );
        spCalendarInvTree.getViewport().add(treePanel, null);
        spCalendarInvTree.setDoubleBuffered(true);
  
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new CalendarInvTree_btnCancel_actionAdapter(this));
        // Set stays disabled until a station-level node is clicked.
        btnSet.setEnabled(false);
        btnSet.setText("Set");
        btnSet.addActionListener(new CalendarInvTree_btnSet_actionAdapter(this));
        buttonPanel.add(btnCancel, null);
        buttonPanel.add(btnSet, null);
        mainPanel.setLayout(mainPanelBorderLayout);
        mainPanel.add(spCalendarInvTree, BorderLayout.CENTER);
        mainPanel.add(buttonPanel,  BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }
//------------------------------------------------------------    
    public void show(){
        super.show();
    }
//------------------------------------------------------------  
    void btnCancel_actionPerformed(ActionEvent e)
    {	startTime=null;
    	endTime=null;
    	stationIndex=-1;
    	setVisible(false);
    }
//------------------------------------------------------------  
	public void loadYearsList()
	{
		ResultSet rs=null;
		try {
    		Statement statement = queryDialog.didb.createStatement();
    		// One query returns the earliest and latest TimeUT, each both as a timestamp and as a
    		// 24-character string; getTimescale reads each bound from its pair of columns.
    		String queryStr = "SELECT MIN(TimeUT), CAST(MIN(TimeUT) AS CHAR(24)), MAX(TimeUT), CAST(MAX(TimeUT) AS CHAR(24)) FROM Measurement";
    		TimeScale sTime=null, eTime=null;
    		rs = statement.executeQuery(queryStr);
    		// With no row, the tree keeps only its root.
    		if(!rs.next()) return;
    		sTime = Interbase.getTimescale(rs, 1, 2);
    		eTime = Interbase.getTimescale(rs, 3, 4);
    		boolean exists=false;
    		// Tests each calendar year from the earliest one; data from mid-2001 to mid-2003 tests
    		// 2001, 2002 and 2003, then stops when sTime reaches the start of 2004.
    		do {
    			sTime = sTime.startOfYear();
    			TimeScale tmpTime = sTime.endOfYear();
    			exists = DIDBConnect.isAnyMeasurementInTimeRange(statement, sTime, tmpTime);
    			if(exists) rootNode.add(new DefaultMutableTreeNode(sTime.get(Calendar.YEAR)+"", true));
    			sTime.add(Calendar.YEAR, 1);
    		}
    		while(sTime.before(eTime));
    		// Row 0 is the root, so expanding it shows the years.
    		if(rootNode.getChildCount()>0)	treeCalendar.expandRow(0);
    	}
    	catch(SQLException e) { DBUtil.showSQLError(e,"Calendar tree: years list"); }
	}
//------------------------------------------------------------  	
	void treeCalendar_mouseClicked(MouseEvent e)
	{
		// getRowForLocation gives -1 when the click hits no row; neither branch below handles -1,
		// so such clicks are ignored.
		int selRow = treeCalendar.getRowForLocation(e.getX(), e.getY());
		TreePath selPath = treeCalendar.getPathForRow(selRow);
		
		// Row 0 is the root, which is only expanded, never selected.
		if(selRow>0)	{
			// Single and double clicks are handled alike; clicks with a higher count are ignored.
			if(e.getClickCount()==2 || e.getClickCount()==1)	{
				DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) selPath.getLastPathComponent(),
									   tmpNode;
				// Level 1 is a year, 2 a month, 3 a day, 4 a station and 5 an info line.
				int level = currentNode.getLevel();

				// An info line (level 5) selects its parent station, so both levels set the same
				// outputs.
				if(level>=4)	{
					tmpNode=currentNode;
					btnSet.setEnabled(true);
					if(level>4) tmpNode = (DefaultMutableTreeNode) currentNode.getParent();
					initSetVariables(tmpNode);
				} 
				else {
					// Any node above station level clears the station choice.
					btnSet.setEnabled(false);
					stationIndex=-1;
				}
				
				// Children are loaded only while a node has none; a node whose query found nothing
				// is queried again on each click, and level 5 has no loader.
				if(currentNode.getChildCount()==0)	{	
					Cursor cursor = getCursor();
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					
					if(level==1) 		addMonthList(currentNode, selRow);
					else if(level==2)	addDayList(currentNode, selRow);
					else if(level==3)	addStationList(currentNode, selRow);
					else if(level==4)	addInfoList(currentNode, selRow);
									
					setCursor(cursor);
				}
				else {
					// A node that already has children is toggled between expanded and collapsed.
					if (treeCalendar.isCollapsed(selRow))	treeCalendar.expandRow(selRow);
					else 									treeCalendar.collapseRow(selRow);
				}
		
				// Saved here so restoreScrollPosition can undo a jump when the tree resizes.
				scrollPosition = spCalendarInvTree.getViewport().getViewPosition();
			}
		}
		else if(selRow==0)	treeCalendar.expandRow(selRow);
	}	
//------------------------------------------------------------  	
	private void addMonthList(DefaultMutableTreeNode currentNode, int row)
	{
		// The year is parsed from the node's own text.
		int year = FC.StringToInteger((String)currentNode.getUserObject());
		boolean exists=false;
		// Built from time 0 with only the year set, then moved to the year's start.
		TimeScale sTime = new TimeScale(0L);
		sTime.set(Calendar.YEAR, year);
		sTime = sTime.startOfYear();
		TimeScale eTime = sTime.endOfYear();
		TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());
		try {
			Statement statement = queryDialog.didb.createStatement();
			do {
				// Each step checks one calendar month, running from sTime to tmpTime.
				tmpTime.add(Calendar.MONTH, 1);
				exists = DIDBConnect.isAnyMeasurementInTimeRange(statement, sTime, tmpTime);
				// Calendar months count from 0, so January's 0 becomes 1 for shortNameOfMonth.
				if(exists) currentNode.add(new DefaultMutableTreeNode(TimeScale.shortNameOfMonth(sTime.get(Calendar.MONTH)+1), true));
				// The window moves on: the next month starts where this one ended.
				sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
			}
			while(sTime.before(eTime));
			if(currentNode.getChildCount()>0) treeCalendar.expandRow(row);
		}
		catch(SQLException e) { DBUtil.showSQLError(e,"Calendar tree: months"); }
	}
//------------------------------------------------------------  	
	private void addDayList(DefaultMutableTreeNode currentNode, int row)
	{
		// The year comes from the parent node; the month number comes from this node's short name
		// and counts from 1, hence month-1 below.
		int year = FC.StringToInteger((String)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()),
		    month= TimeScale.monthToNumber((String)currentNode.getUserObject());
		boolean exists=false;
		TimeScale sTime = new TimeScale(0L), eTime;
		sTime.set(Calendar.YEAR, year);
		sTime.set(Calendar.MONTH, month-1);
		sTime = sTime.startOfMonth();
		eTime = sTime.endOfMonth();
		TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());
		try {
			Statement statement = queryDialog.didb.createStatement();
			do {
				// Same stepping as addMonthList, one day at a time within the month.
				tmpTime.add(Calendar.DAY_OF_MONTH, 1);
				exists = DIDBConnect.isAnyMeasurementInTimeRange(statement, sTime, tmpTime);
				// Day labels are padded to two digits, for example 5 becomes "05", and
				// setStartTime parses them back.
				if(exists) currentNode.add(new DefaultMutableTreeNode(
						FC.padLeft(sTime.get(Calendar.DAY_OF_MONTH)+"", 2, '0'), true));
				sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
			}
			while(sTime.before(eTime));
			if(currentNode.getChildCount()>0) treeCalendar.expandRow(row);
		}
		catch(SQLException e) { DBUtil.showSQLError(e,"Calendar tree: days"); }
	}
//------------------------------------------------------------  	
	private TimeScale setStartTime(DefaultMutableTreeNode currentNode)
	{
		// Expects a day node (level 3); its grandparent holds the year and its parent the month.
		int year = FC.StringToInteger((String)((DefaultMutableTreeNode)currentNode.getParent().getParent()).getUserObject()),
		    month= TimeScale.monthToNumber((String)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()), 
		    day  = FC.StringToInteger((String)currentNode.getUserObject());
		TimeScale sTime = new TimeScale(0L);
		sTime.set(Calendar.YEAR, year);
		sTime.set(Calendar.MONTH, month-1);
		sTime.set(Calendar.DAY_OF_MONTH, day);
		return sTime.startOfDay();
	}
//------------------------------------------------------------  
	private int getStationIndex(DefaultMutableTreeNode currentNode)
	{
	    // The node text is the 25-character station label, which queryDialog maps back to a list
	    // index.
	    return queryDialog.getLocationIndex((String)currentNode.getUserObject());		
	}
//------------------------------------------------------------  	
	private void addStationList(DefaultMutableTreeNode currentNode, int row)
	{
		TimeScale	sTime=setStartTime(currentNode), 
					eTime=sTime.endOfDay();
		boolean exists;
		int tmpStationIndex, tmpStationIdent;		
		try {		
			Statement statement = queryDialog.didb.createStatement();
			// Every entry of the location list is tested for measurements on that day through its
			// ident.
			for(tmpStationIndex=0; tmpStationIndex<queryDialog.cbLocationList.getItemCount(); tmpStationIndex++)	{
				tmpStationIdent = queryDialog.getLocationIdent(tmpStationIndex);
				exists = DIDBConnect.isMeasurementsInTimeRange(statement, tmpStationIdent, sTime, eTime);
				// The label stored here is the same text getStationIndex later looks up.
				if(exists)	{
					// station name is the first 25 characters of the list item
					currentNode.add(new DefaultMutableTreeNode(
							((String)queryDialog.cbLocationList.getItemAt(tmpStationIndex)).substring(0,25), true));
				}
			}
			if(currentNode.getChildCount()>0) treeCalendar.expandRow(row);
	    }
		catch(SQLException e) { DBUtil.showSQLError(e,"Calendar tree: stations"); }
	}
	//------------------------------------------------------------  
	private void addInfoList(DefaultMutableTreeNode currentNode, int row)
	{	
		TimeScale sTime= setStartTime((DefaultMutableTreeNode)currentNode.getParent()), eTime=sTime.endOfDay();

		// The station ident is found through the label, then the list index, then the ident.
		int tmpStationIdent = queryDialog.getLocationIdent(getStationIndex(currentNode));
		ResultSet rs=null;
		int count=0;
		try {
    		Statement statement = queryDialog.didb.createStatement();
    		// Counts ionograms at this station from the start of the day up to the end of the day.
    		String queryStr="SELECT COUNT(I.MeasurementID)"+
    					" FROM Measurement M, Ionogram I"+
    					" WHERE M.LocationID="+tmpStationIdent+
    					" AND M.Ident=I.MeasurementID"+
    					" AND M.TimeUT>='"+sTime.toTimestamp()+'\''+
    			    	" AND M.TimeUT<'"+eTime.toTimestamp()+'\'';
    		rs = statement.executeQuery(queryStr);
    		if(rs.next()){
    			// For example, 96 ionograms give an estimated interval of 1440/96 = 15 min.
    			count = rs.getInt(1);
    			// 1440 minutes per day
    			if(count>0)	currentNode.add(
    					new DefaultMutableTreeNode("Ionogram: "+count+
    							", estimated interval: "+Math.round(1440.0/count)+" min", true));
    		}
    		// The second query adds one line for each scaler with a count, name and login, ordered
    		// by Rank.
    		queryStr="SELECT COUNT(S.MeasurementID), SC.FName, SC.LName, SC.LogName, SC.Rank"+
					" FROM Measurement M, Scaling S, Scaler SC"+
					" WHERE M.LocationID="+tmpStationIdent+
					" AND M.Ident=S.MeasurementID"+
					" AND SC.Ident=S.ScalerID"+
					" AND M.TimeUT>='"+sTime.toTimestamp()+'\''+
					" AND M.TimeUT<'"+eTime.toTimestamp()+'\''+
					" GROUP BY SC.FName, SC.LName, SC.LogName, SC.Rank"+
					" ORDER BY SC.Rank";
			rs = statement.executeQuery(queryStr);
			while(rs.next()){
				count = rs.getInt(1);
				if(count>0)	currentNode.add(
	    					new DefaultMutableTreeNode("Scaling: "+count
	    								+", scaler: "+rs.getString(2).trim()+" "+rs.getString(3).trim()
	    								+" ("+rs.getString(4).trim()+")", true));
	    	}
    	
    		// Expands the station row only if at least one info line was added.
    		if(currentNode.getChildCount()>0) treeCalendar.expandRow(row);
    	}
    	catch(SQLException e) { DBUtil.showSQLError(e,"Calendar tree: info"); }
		
	}
//------------------------------------------------------------  	
	void treeCalendar_componentResized(ComponentEvent e)
	{
		restoreScrollPosition();
	}
	/**
	 * Does nothing until the first click has stored a position.
	 */
	void restoreScrollPosition(){
		if (treeCalendar != null && scrollPosition != null) {
			spCalendarInvTree.getViewport().setViewPosition(scrollPosition);
	    }
	}
//------------------------------------------------------------  
	private void initSetVariables(DefaultMutableTreeNode currentNode)
	{
		// The node is a station node; its parent day gives the time range, from the start to the
		// end of that day.
		startTime = setStartTime((DefaultMutableTreeNode)currentNode.getParent());
		endTime = startTime.endOfDay();
		stationIndex = getStationIndex(currentNode);
	}	
//-----------------------------------------------------------------------------
	void btnSet_actionPerformed(ActionEvent e)
	{
		// The outputs were already set by the click that enabled Set, so hiding is enough.
		setVisible(false);
	}
//-------------------------------------------------------
}
