/*
 * Holds one LocProperty row for a location: get and put paths with their user names and passwords,
 * data manager and operator contacts, and data delay and keep day counts. read is the usual entry
 * point. It calls fill, which runs select with a LocationID filter and copies the first row by
 * column position, and falls back to fillDefault when no row matches. getCommand then uses the
 * loaded locationID to look up a command in LocInstruction.
 */
package CyvaVo;

import General.Record;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

//*****************************************************************************
// Location property  (LocProperty table)
//*****************************************************************************

public class LocProperty extends Record
{
//*****************************
// See public method select()
//*****************************
	public static final String FIELD_LIST =
							" lp.LocationID, "+
							" lp.GetPath, lp.GetUserName, lp.GetPassword,"+
							" lp.PutPath, lp.PutUserName, lp.PutPassword,"+
							" lp.DataManager, lp.DataManagerEMail, "+
							" lp.Operator, lp.OperatorEMail,"+
							" lp.DataDelayDays, lp.DataKeepDays "	;

	/**
	 * Field order matches FIELD_LIST, which fill(LocProperty, ResultSet) reads by position.
	 */
	public int 		locationID; // foreign, loc property is on Loc
	public String	getPath, getUserName, getPassword;
	public String   putPath, putUserName, putPassword;
	public String 	dataManager, dataManagerEMail;
	public String	operatorName, operatorEMail;
	public int 		dataDelayDays, dataKeepDays;

//**********************************************
	public LocProperty()
//**********************************************
	{	super();
		// Stays false until one of the fill methods or fillDefault has run.
		filled		 = false;
	}
//**********************************************
	public boolean fill(java.sql.Statement statement, int ident)
			throws java.sql.SQLException
//**********************************************
	{
		// True only when a row matched; only the first matching row is copied and the result set
		// is closed even when an exception is thrown.
		boolean result = false;
		java.sql.ResultSet rs = null;
		try
		{	// select location property by ident
			rs = select(statement, "LocationID = "+ ident);
			if(rs.next())
			{	fill(this, rs); // fill from rs to this records
				result = true;
			}
		}
		finally
		{	if(rs != null)
				rs.close();
		}
		return result;
	}
//**********************************************
	public void fill(LocProperty locProperty, java.sql.ResultSet rs)
			throws java.sql.SQLException
//**********************************************
	{
		// Column numbers 1 to 13 follow the order of FIELD_LIST, so changing that list requires
		// changing these indexes too.
		locProperty.locationID     = rs.getInt(1);
		locProperty.getPath        = getTrimmedStringParam(2, rs);
		locProperty.getUserName    = getTrimmedStringParam(3, rs);
		locProperty.getPassword    = getTrimmedStringParam(4, rs);
		locProperty.putPath        = getTrimmedStringParam(5, rs);
		locProperty.putUserName    = getTrimmedStringParam(6, rs);
		locProperty.putPassword    = getTrimmedStringParam(7, rs);
		locProperty.dataManager     = getTrimmedStringParam(8, rs);
		locProperty.dataManagerEMail= getTrimmedStringParam(9, rs);
		locProperty.operatorName    = getTrimmedStringParam(10, rs);
		locProperty.operatorEMail   = getTrimmedStringParam(11, rs);
		locProperty.dataDelayDays   = rs.getInt(12);
		locProperty.dataKeepDays    = rs.getInt(13);

		locProperty.filled          = true;
	}
//**********************************************
	public void fillDefault(int locationID)
//**********************************************
	{
		this.locationID       = locationID;
		// Defaults give empty path and login strings, null contacts, a delay of 1 day and a keep
		// value of 0, and still mark the record filled.
		this.getPath          = "";
		this.getUserName      = "";
		this.getPassword      = "";
		this.putPath          = "";
		this.putUserName      = "";
		this.putPassword      = "";
		this.dataManager      = null;
		this.dataManagerEMail = null;
		this.operatorName     = null;
		this.operatorEMail    = null;
		this.dataDelayDays    = 1;
		this.dataKeepDays     = 0;

		this.filled          = true;
	}
//*******************************************************************
	public ResultSet select(Statement statement, String whereStr)
	  throws SQLException
//*******************************************************************
	{
		// A null or blank condition yields no WHERE clause; otherwise it is trimmed and prefixed
		// with " WHERE ".
		if(whereStr != null)
		{	whereStr  = whereStr.trim();
			if(!whereStr.equals(""))
				whereStr = " WHERE " + whereStr;
		}
		else
			whereStr = "";
		// FIELD_LIST starts and ends with a space, which separates it from "SELECT" and "FROM" in
		// the concatenated query.
		return statement.executeQuery(
			"SELECT"  + FIELD_LIST +
			"FROM LocProperty lp"+ whereStr );
	}
//**********************************************
	public static LocProperty read(Statement statement, int ident)
			throws SQLException
//********************************************
	{	LocProperty locProperty = new LocProperty();
		// Never returns null: a missing row gives a default record for the same ident.
		if(!locProperty.fill(statement, ident))
			locProperty.fillDefault(ident);

		return locProperty;
	}
//**********************************************
	public String getCommand(Statement statement, int sysInstrID)
			throws SQLException
//**********************************************
	{
		// Returns null when no instruction matches; otherwise the first matching Command, trimmed.
		String command = null;
		java.sql.ResultSet rs = null;
		try
		{
			rs = statement.executeQuery(
				"SELECT Command FROM LocInstruction" +
				" WHERE LocationID = "+ this.locationID    +
				   " AND SysInstrID = "+ sysInstrID );
			if(rs.next())
				command = rs.getString(1).trim();
		}
		finally
		{	if(rs != null)
				rs.close();
		}
		return command;
	}

}
