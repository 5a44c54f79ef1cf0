/*
 * Loads measurement sessions for a set of stations and a time range from the database into up to
 * four containers: a combined drift list and separate raw, SKY and DVL data sets. openFromDatabase
 * runs one MeasListInfo query per station and reads a row's location only when the location ID
 * changes from the previous row. For each row it builds a raw record when raw data exists and a
 * SKY or DVL record when that expert ID is non-negative, then adds each record to whichever
 * containers are non-null. Progress goes to a wait window unless console mode is on, and the
 * returned flags report what was cleared, added or failed.
 */
package CyvaVo;

import General.ControlPar;
import General.DBConnect;
import General.Interbase;
import General.TimeScale;
import General.WaitWindow;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

//===========================================================================
public class DFDBQuery
{
  /**
   * Supplies the database connection and the console-mode switch that decides whether a wait
   * window exists.
   */
  private ControlPar cp;
  /**
   * Any of these four containers may be null; the loader then skips it, and builds a record type
   * only if its own container or ddList is present.
   */
  private DriftDataList ddList;
  private DFTData dftData;
  private SKYData skyData;
  private DVLData dvlData;

//===========================================================================
public DFDBQuery(ControlPar cp, DriftDataList ddList, DFTData dftData, SKYData skyData, DVLData dvlData)
{
  this.cp = cp;
  this.ddList = ddList;
  this.dftData = dftData;
  this.skyData = skyData;
  this.dvlData = dvlData;
}

//===========================================================================
public OpenDriftDataFlags openFromDatabase(DFQuery dfQuery, boolean addSessions)
{
  int stInd, measurementID, locationID, prevLocationID, skyExpertID, dvlExpertID;
  boolean rawExists;
  ResultSet res;
  DFDBConnect connect = (DFDBConnect)cp.getConnect();
  OpenDriftDataFlags openFlags = new OpenDriftDataFlags();
  DFLocation location;
  TimeScale time, start, end;
  Station station;
  double totLengthInMin, totCount;
  DFTRecord dftRecord;
  SKYRecord skyRecord;
  DVLRecord dvlRecord;
  Statement stm, stmLoc;
  DFTEntryLocation dftEntryLocation;
  SKYEntryLocation skyEntryLocation;
  String queryStr;
  int stQty;
  int[] stationIDs;
  String[] ursiCodes;
  
  res = null;
  stmLoc = stm = null;
  location = null;
  station = null;
  dftRecord = null;
  skyRecord = null;
  dvlRecord = null;
  // The -1 start never matches a real location ID, so the first row always triggers a location
  // read.
  prevLocationID = locationID = -1;
  
  dftEntryLocation = null;
  skyEntryLocation = null;

  measurementID = -1;
  
  stationIDs = dfQuery.getLocationsIDs();
  ursiCodes = dfQuery.getURSIcodes();
  stQty = stationIDs.length;
  start = dfQuery.getMinTime();
  end = dfQuery.getMaxTime();
  
  // The whole query span in diffIn(12, ...) units; multiplied by the station count it becomes the
  // progress denominator.
  totLengthInMin = end.diffIn(12, start);
  totCount = stQty*totLengthInMin;
//Show wait bar...
  WaitWindow ww = null;
  // ww stays null in console mode, so every later use of ww is guarded by the same check.
  if (!cp.isConsoleMode())
  { ww = new WaitWindow(null, "Loading from database...", true);
    if (stQty > 1) ww.setTitleStart(ursiCodes[0] + " - ");
    ww.setProgressBarValue(0.0);
    
    ww.setVisible(true);
  }
  // Without addSessions every present container is emptied first and marked changed, so the load
  // replaces rather than appends.
  if (!addSessions)
  { if (ddList != null) ddList.initData();
    if (dftData != null)
    { dftData.initData();
      openFlags.setDFTDataChanged(true);
    }
    if (skyData != null)
    { skyData.initData();
      openFlags.setSKYDataChanged(true);
    }
    if (dvlData != null)
    { dvlData.initData();
      openFlags.setDVLDataChanged(true);
    }
  }
  try
    {
    for (stInd=0; stInd<stQty; stInd++)
    { queryStr = 
        "SELECT MeasID,LocID,TimeUT,StrTimeUT,DExists,SBest,VBest FROM MeasListInfo(" + stationIDs[stInd]  + "," + "'" + start.toTimestamp() + "'" + "," + "'" + end.toTimestamp() + "'" + ")";
      stm = connect.createStatement();
      // A second statement serves location and DVL lookups, because a new query on stm would close
      // the result set res that is still being read.
      stmLoc = connect.createStatement();
      
      res = stm.executeQuery(queryStr);
      while (res.next())
      { measurementID = res.getInt(1);
        locationID = res.getInt(2);
        time = Interbase.getTimescale(res,3,4);
        rawExists = (res.getInt(5) > 0);
        skyExpertID = res.getInt(6);
        dvlExpertID = res.getInt(7);

        // Rows for one station usually share a location, so the DFLocation and Station are rebuilt
        // only when the ID changes.
        if (locationID != prevLocationID)
        { location = DFLocation.read(stmLoc, locationID);
          station = new Station(location.sid, location.ursiCode, location.name, location.lat, location.lon);
          prevLocationID = locationID;
        }
        
        if ((dftData != null) || (ddList != null))
        { if (rawExists)
          { dftRecord = new DFTRecord();
            dftEntryLocation = new DFTEntryLocation();
            dftEntryLocation.setConnectContainter(cp);
            dftEntryLocation.measurementID = measurementID;
            dftRecord.setLocation(dftEntryLocation);
            dftRecord.setTime(time.getTimeInMinutes());
            if (dftData != null)
            { if (dftData.add(dftRecord, station))
              { openFlags.setDFTDataAdded(true);
                // After a successful add the record is pointed at the container's own Station for
                // that URSI code instead of the freshly built one.
                dftRecord.setStation((Station)dftData.getStation(dftData.getStationIndex(station.getUrsi())));
              }
            }
            if (ddList != null)
            { if (ddList.add(dftRecord, 0, station))
                openFlags.setDFTDataAdded(true);
            }            
          }
        }
        
        if ((skyData != null) || (ddList != null))
        { if (skyExpertID >= 0)
          { skyRecord = new SKYRecord();
            skyEntryLocation = new SKYEntryLocation();
            skyEntryLocation.setConnectContainter(cp);
            skyEntryLocation.measurementID = measurementID;
            skyEntryLocation.expertID = skyExpertID;
            skyRecord.setLocation(skyEntryLocation);
            skyRecord.setTime(time.getTimeInMinutes());
            if (skyData != null)
            { if (skyData.add(skyRecord, station))
              { openFlags.setSKYDataAdded(true);
                skyRecord.setStation((Station)skyData.getStation(skyData.getStationIndex(station.getUrsi())));
              }
            }
            if (ddList != null)
            { if(ddList.add(skyRecord, 1, station))
                openFlags.setSKYDataAdded(true);
            }            
          }
        }

        if ((dvlData != null) || (ddList != null))
        { if (dvlExpertID >= 0)
          { dvlRecord = connect.getDVLRecord(stmLoc, measurementID, dvlExpertID);
            if (dvlData != null)
            { if (dvlData.add(dvlRecord, station))
              { openFlags.setDVLDataAdded(true);
                dvlRecord.setStation((Station)dvlData.getStation(dvlData.getStationIndex(station.getUrsi())));
              }
            }
            if (ddList != null)
            { if(ddList.add(dvlRecord, 2, station))
                openFlags.setDVLDataAdded(true);
            }            
          }
        }

        if (!cp.isConsoleMode())
          ww.setProgressBarValue((stInd*totLengthInMin + time.diffIn(12, start))/totCount);
      }
      // Closes each station's result set before the next pass; the last one is closed in finally.
      if (stInd < stQty-1)
      { DBConnect.close(res);
        if (!cp.isConsoleMode()) ww.setTitleStart(ursiCodes[stInd+1] + " - ");
      }
    }
    if (!cp.isConsoleMode()) ww.setProgressBarValue(1.0);
  } 
  catch (SQLException e)
    { openFlags.setErrorOccurred(true);
      System.out.println(e.toString());
    } finally
    { if (res != null) DBConnect.close(res);
      if (stm != null) DBConnect.close(stm);
      if (stmLoc != null) DBConnect.close(stmLoc);
    }

  // Any added record also marks its data set as changed, even when addSessions kept the old
  // contents.
  if (openFlags.getDFTDataAdded()) openFlags.setDFTDataChanged(true);
  if (openFlags.getSKYDataAdded()) openFlags.setSKYDataChanged(true);
  if (openFlags.getDVLDataAdded()) openFlags.setDVLDataChanged(true);

  if (!cp.isConsoleMode())
  { ww.dispose();
    ww = null;
  }
  return openFlags;
}

//===========================================================================

} //End of class
