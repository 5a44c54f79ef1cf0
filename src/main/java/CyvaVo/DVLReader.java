/*
 * Reads per-station entries from DVLData and splits them into F and E layers by comparing each
 * entry's upper height with the maximum E-region height. For each station it caches in-range
 * lists, whole-data layer summaries and optional daily-average lists built on a time grid.
 * setMainStation, setAltStation, setTimeRange, setShowERegion and setDailyAVG store settings and
 * raise recalc flags; onMainStation or onAltStation then rebuilds whatever is stale and points dvl
 * at the list to use. Callers iterate with rewind, isMoreEntry and calcVelocityComponents, or ask
 * for a value at a time or at a time-axis offset. Each result is smoothed over dvl, rotated into
 * the representation coordinate system and written into one shared scratch entry, so results that
 * must persist are cloned.
 */
package CyvaVo;

import General.AngleDeg;
import General.Entry;
import General.EntryRecordList;
import General.ErrorMsg;
import General.FC;
import General.GroundSolar;
import General.LocalCoordSys;
import General.R2;
import General.Statistic;
import General.TimeIntervals;
import General.TimeOrderedMetric;
import General.TimeProratableData;
import General.TimeScale;
import General.WaitWindow;

import Graph.TimeAxis;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class DVLReader{
  /**
   * Altitude value given to alt whenever setMainStation finds the station.
   */
  static final double ALTITUDE_KM = 300;
  
	private static final double LAT_OF_CG_NORTH_POLE_DEG = 80;
	private static final double LON_OF_CG_NORTH_POLE_DEG = 280;

  private Frame frame = null;
  private DVLData data = null;
  private DVLOptions options = null;
  /**
   * Start of the selected range in UT minutes. NaN means the range is open at that end, and
   * moveToFirstEntry and moveToNextEntry then skip the matching check.
   */
  private double startUT = Double.NaN;  //in minutes
  private double endUT = Double.NaN;  //in minutes
  /**
   * Switches setDataPointer to the averaged lists and lets the smoothing index walk wrap from the
   * last entry to the first.
   */
  private boolean dailyAVG = false;
  /**
   * When true, getRotationAngle_deg returns 0, so calcVelocityComponents leaves X/Y and azimuth in
   * each entry's own coordinate system.
   */
  private boolean dontUseRepresentativeCoord = false;
  
  /**
   * Chooses the E-layer lists instead of the F-layer lists in setDataPointer, onMainStation,
   * onAltStation and the averaged-list getters.
   */
  private boolean e_Region = false;
  private Station station = null;
  /**
   * Index of the station currently shown. It is compared with mainStationIndex and altStationIndex
   * to decide which cached lists and infos apply, and -1 blocks iteration and
   * isAnyDataInGivenTimeRange.
   */
  private int stationIndex = -1;
  private int mainStationIndex = -1;
  private int altStationIndex = -1;

  /**
   * Each extractor reads from whatever list dvl points to when calculate is called, so the
   * extractors follow station, layer and average-mode switches without being rebuilt.
   */
  private XSmoothingExtractor xExtract = null;
  private YSmoothingExtractor yExtract = null;
  private ZSmoothingExtractor zExtract = null;
  private AZSmoothingExtractor azExtract = null;
  private HSmoothingExtractor hExtract = null;

  protected double lat = Double.NaN;
  protected double lon = Double.NaN;
  protected double alt = Double.NaN; // fixed altitude
  protected LocalCoordSys coordSystemForRep = null;

  /**
   * Shared by calcCoordTransformParam (time and position) and getRotationAngle_deg (x-axis
   * declination), so the rotation angle depends on the last values set in both places.
   */
  private LocalCoord localCoord = new LocalCoord();

  //part of iterator
  private int index = -1;  //current index
  private int firstIndex = -1;  //first index
  /**
   * Updated by the iterator methods; holds the raw entry time, not local time.
   */
  private double timeUT = Double.NaN;  //time of current entry in minutes
  /**
   * Coordinate system of the entry last reached by the iterator or processed by
   * calcVelocityComponents; it is the source system for the rotation angle.
   */
  private LocalCoordSys coordSystem = null;  //for currtime entry
  /**
   * Version of the last processed entry; for versions 3 and lower getRotationAngle_deg obtains the
   * angle differently.
   */
  private int version = 1;
  private double xAxisDeclination_deg;

  /**
   * All index ranges in the DataInfo objects and all extractor reads refer to this list, so
   * setDataPointer must set it before any of them is used.
   */
  private EntryRecordList dvl = null; //main dvl list of entries (can point to f_dvl or e_dvl or other data)
  private EntryRecordList f_dvl = null; // corrected velocities from RAW record at F-region height
  private EntryRecordList e_dvl = null; // E-region entries
  //data intended to use for daily average
  private EntryRecordList fMain_dvl = null; // corrected velocities from RAW record at F-region height
  private EntryRecordList eMain_dvl = null; // E-region entries
  //alternate station
  private EntryRecordList fAlt_dvl = null; // corrected velocities from RAW record at F-height
  private EntryRecordList eAlt_dvl = null; // E-region entries

  private boolean eod = false;
  /**
   * Scratch result reused by every calcVelocityComponents call. Anything that must survive the
   * next call has to be cloned, as getDVLEntry(int) does.
   */
  private DVLEntry dvlEntry = new DVLEntry(true);

  //settings for moving "hole" determination:
  private int holeFactor = 3;
  //daily average:
  private double avgStartTime = Double.NaN;
  private double avgEndTime = Double.NaN;
  private double avgMainStartTime = Double.NaN;
  private double avgMainEndTime = Double.NaN;
  private double avgAltStartTime = Double.NaN;
  private double avgAltEndTime = Double.NaN;
  /**
   * Always set to false in getAvgDataEntriesForMainStation, so intTimeInside normally takes the
   * plain window test.
   */
  private boolean overMidnight = false;
  /**
   * Calendar date of the main station's first entry. intTimeInside and toIndex move every time
   * onto this date before comparing it with the grid.
   */
  private int year = -1;
  private int month = -1;
  private int day = -1;

  /**
   * Span from the first to the last main-station entry; calcAvgDataEntries ignores entries outside
   * it.
   */
  private TimeIntervals timeIntervals = new TimeIntervals();
  //for daily average:
  private EntryRecordList avg_dvl = null; //main dvl list of entries (can point to f_dvl or e_dvl or other data)
  private EntryRecordList avgFdvl = null; // corrected velocities from RAW record at F-region height (average)
  private EntryRecordList avgEdvl = null; // E-region entries (average)
  //data intended to use for daily average
  private EntryRecordList avgFMain_dvl = null; // corrected vel. from RAW record at F-height (average)
  private EntryRecordList avgEMain_dvl = null; // E-region entries (average)
  /**
   * Local-time enable flag and type that the averaged main list was last shifted for. shiftData
   * compares them with the current options to decide whether to shift again.
   */
  private boolean avgMainDataForLocalTime = false;
  private int avgMainDataLocalTimeType = 0;
  //alternate station
  private EntryRecordList avgFAlt_dvl = null; // corrected velocities from RAW record at F-height (average)
  private EntryRecordList avgEAlt_dvl = null; // E-region entries (average)
  private boolean avgAltDataForLocalTime = false;
  private int avgAltDataLocalTimeType = 0;


  /**
   * Once-per-change flags for calcCoordTransformParam, one per mode; recalcCoordTransformParam
   * resets both.
   */
  private boolean recalcCoordTransformParamForUsualMode = true;
	private boolean recalcCoordTransformParamForAverageMode = true;

  /**
   * Describes an index window into one list. firstDataIndex -1 marks a layer with no data in
   * range, and mostProbableInterval is in minutes.
   */
  private class DataInfo implements Cloneable {
    int firstDataIndex = -1;
    int lastDataIndex = -1;
    double mostProbableInterval = 0.;
    int numberOfEntries = 0;
    boolean isHeightFreqPresent = false;

    /**
     * All fields are primitives, so the shallow copy from Object.clone is fully independent of its
     * source.
     */
    public Object clone() {
      try {
        return super.clone();
      }
      catch (CloneNotSupportedException e) {
        // should never get here; we support clone
        throw new RuntimeException(e);
      }

    }
  }

  /**
   * A null layer reference means the station has no entry of that layer at all. clone is shallow,
   * so a copy shares the same DataInfo objects with its source.
   */
  private class GlobalDataInfo implements Cloneable {
    DataInfo fLayer;
    DataInfo eLayer;

    public Object clone() {
      try {
        return super.clone();
      }
      catch (CloneNotSupportedException e) {
        // should never get here; we support clone
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Copy of the cached global info for the current station, refreshed by onMainStation and
   * onAltStation.
   */
  private GlobalDataInfo globalDataInfo;
  /**
   * Window used by getLeftNearest, getDVLEntry(int), getFirstIndex, getLastIndex and
   * getMostProbableInterval; its indices refer to dvl.
   */
  private DataInfo inRangeDataInfo;

  private GlobalDataInfo globalMainDataInfo;
	private boolean recalcGlobalMainDataInfo = true;

  private GlobalDataInfo globalAltDataInfo;
  private boolean recalcGlobalAltDataInfo = true;

  /**
   * calcInRangeMainDataInfo rebuilds the F and E infos; the unprefixed one is a clone of whichever
   * layer e_Region selects.
   */
  private DataInfo inRangeMainDataInfo;
  private DataInfo f_inRangeMainDataInfo;
  private DataInfo e_inRangeMainDataInfo;
	private boolean recalcInRangeMainDataInfo = true;

  private DataInfo inRangeAltDataInfo;
  private DataInfo f_inRangeAltDataInfo;
  private DataInfo e_inRangeAltDataInfo;
	private boolean recalcInRangeAltDataInfo = true;

	/**
	 * Most probable interval of the averaged list; stays -1 until getAvgDataEntriesFor* has
	 * computed it.
	 */
	private double mostProbableIntervalDailyAverageForMainStation = -1;
	private double mostProbableIntervalDailyAverageForAltStation = -1;
  private double mostProbableIntervalFDailyAverageForMainStation = -1;
  private double mostProbableIntervalEDailyAverageForMainStation = -1;
  private double mostProbableIntervalFDailyAverageForAltStation = -1;
  private double mostProbableIntervalEDailyAverageForAltStation = -1;

	/**
	 * Set whenever station data or the station selection changes. The averaged lists are rebuilt
	 * only while these flags are true; otherwise they are only re-shifted.
	 */
	private boolean recalcAvgDataEntriesForMainStation = true;
	private boolean recalcAvgDataEntriesForAltStation = true;

  /**
   * Each extractor gets the tolerable error for its own component from the options; it becomes the
   * tErr used in the weights in SmoothingExtractor.calculate.
   */
  public DVLReader(Frame frame, DVLData data, DVLOptions options) {
    this.frame = frame;
    this.data = data;
    this.options = options;
    xExtract = new XSmoothingExtractor(options.getVelTErr().getVXTErr());
    yExtract = new YSmoothingExtractor(options.getVelTErr().getVYTErr());
    zExtract = new ZSmoothingExtractor(options.getVelTErr().getVZTErr());
    azExtract = new AZSmoothingExtractor(options.getVelTErr().getVATErr());
    hExtract = new HSmoothingExtractor(options.getVelTErr().getVHTErr());
  }

  /**
   * Order matters here. stationIndex must be set first because calcInRangeMainDataInfo reads
   * data.getRecordList(stationIndex). The in-range lists must be rebuilt before f_dvl and e_dvl
   * point at them, and the global info must exist before setDataPointer builds averaged lists from
   * it.
   */
  public void onMainStation() {
    stationIndex = mainStationIndex;
    calcInRangeMainDataInfo();
	  calcGlobalMainDataInfo();
	  f_dvl = fMain_dvl;
	  e_dvl = eMain_dvl;
	  //calc in range F or E dataInfo
	  if (!e_Region) {
      inRangeMainDataInfo = (DataInfo)f_inRangeMainDataInfo.clone();
	  }
	  else {
      inRangeMainDataInfo = (DataInfo)e_inRangeMainDataInfo.clone();
	  }
    // setDataPointer may shift the averaged lists and move avgStartTime/avgEndTime, so the main
    // station's window is loaded before the call and saved back after it.
    avgStartTime = avgMainStartTime;
    avgEndTime = avgMainEndTime;
    setDataPointer();
    avgMainStartTime = avgStartTime;
    avgMainEndTime = avgEndTime;
    globalDataInfo = (GlobalDataInfo)globalMainDataInfo.clone();
    // Outside daily average, the forced interval, if enabled, replaces the computed one. In daily
    // average the window spans the whole averaged list from index 0.
    if (!dailyAVG) {
		  if (options.getForceMPIValueEnable())
		    inRangeMainDataInfo.mostProbableInterval = options.getForcedMPI();
    }
    else {
		  if (!options.getForceMPIValueEnable())
        inRangeMainDataInfo.mostProbableInterval = mostProbableIntervalDailyAverageForMainStation;
	    else
		    inRangeMainDataInfo.mostProbableInterval = options.getForcedMPI();
	    inRangeMainDataInfo.firstDataIndex = 0;
	    inRangeMainDataInfo.lastDataIndex = dvl.totalRecords() - 1;
	    inRangeMainDataInfo.numberOfEntries = dvl.totalRecords();
    }
    inRangeDataInfo = (DataInfo)inRangeMainDataInfo.clone();
    // Needs dvl already set, since calcCoordTransformParam does nothing on an empty list.
    calcCoordTransformParam();
	}

	/**
	 * Outside average mode this tests the in-range F list for the current station. In average mode
	 * it tests whether the whole-data scan found any F entry for that station.
	 */
	public boolean isFRegionMeasured() {
		if (!dailyAVG) {
			if (f_dvl.totalRecords() > 0)
				return true;
			else
				return false;
		}
		else {
			if (stationIndex == mainStationIndex) {
        if (globalMainDataInfo.fLayer != null)
          return true;
        else
          return false;
			}
			else {
        if (globalAltDataInfo.fLayer != null)
          return true;
        else
          return false;
      }
		}
	}

  public boolean isERegionMeasured() {
    if (!dailyAVG) {
      if (e_dvl.totalRecords() > 0)
        return true;
      else
        return false;
    }
    else {
      if (stationIndex == mainStationIndex) {
        if (globalMainDataInfo.eLayer != null)
          return true;
        else
          return false;
      }
      else {
        if (globalAltDataInfo.eLayer != null)
          return true;
        else
          return false;
      }
    }
  }

  /**
   * Mirrors onMainStation for the alternate station, with the same ordering needs.
   */
  public void onAltStation() {
    stationIndex = altStationIndex;
    calcInRangeAltDataInfo();
	  calcGlobalAltDataInfo();
	  f_dvl = fAlt_dvl;
	  e_dvl = eAlt_dvl;
	  //calc in range F or E dataInfo
    if (!e_Region) {
	    inRangeAltDataInfo = (DataInfo)f_inRangeAltDataInfo.clone();
    }
    else {
	    inRangeAltDataInfo = (DataInfo)e_inRangeAltDataInfo.clone();
	  }
    avgStartTime = avgAltStartTime;
    avgEndTime = avgAltEndTime;
    setDataPointer();
    avgAltStartTime = avgStartTime;
    avgAltEndTime = avgEndTime;
    globalDataInfo = (GlobalDataInfo)globalAltDataInfo.clone();
    if (!dailyAVG) {
      if (options.getForceMPIValueEnable())
        inRangeAltDataInfo.mostProbableInterval = options.getForcedMPI();
    }
    else {
      if (!options.getForceMPIValueEnable())
        inRangeAltDataInfo.mostProbableInterval = mostProbableIntervalDailyAverageForAltStation;
      else
        inRangeAltDataInfo.mostProbableInterval = options.getForcedMPI();
      inRangeAltDataInfo.firstDataIndex = 0;
      inRangeAltDataInfo.lastDataIndex = dvl.totalRecords() - 1;
      inRangeAltDataInfo.numberOfEntries = dvl.totalRecords();
    }
	  inRangeDataInfo = (DataInfo)inRangeAltDataInfo.clone();
  }


	public void setDontUseRepresentativeCoordEnabled(boolean flag) {
		dontUseRepresentativeCoord = flag;
	}

  /**
   * Points dvl at the list the reader works on: normally the in-range F or E list, or in daily
   * average the averaged list for the current station. Taking the averaged list also refreshes
   * that list and its interval.
   */
  private void setDataPointer() {
    if (!dailyAVG) {
      if (e_Region) {
        dvl = e_dvl;
      }
      else {
        dvl = f_dvl;
      }
    }
    else {
	    if (stationIndex == mainStationIndex)
		    dvl = getAvgDataEntriesForMainStation();
	    else
        dvl = getAvgDataEntriesForAltStation();
    }
  }

  //
  // assume coordinate system is the same for all entry
	private void calcCoordTransformParam() {
    if (dvl.totalRecords() > 0) {
      boolean recalc = false;
		  if (!dailyAVG  &&  recalcCoordTransformParamForUsualMode) {
			  recalcCoordTransformParamForUsualMode = false;
        recalc = true;
      }
      else //dailyAVG
      if (dailyAVG  &&  recalcCoordTransformParamForAverageMode) {
			  recalcCoordTransformParamForAverageMode = false;
        recalc = true;
      }
      if (recalc) {
        coordSystemForRep = options.getLocalCoordSys();
        localCoord.setTime(new TimeScale(startUT));
        localCoord.setCoord(station.getLatitude(), station.getLongitude());
      }
    }
	}

  /**
   * An unknown index only prints a message and changes no state.
   */
  void onStation(int stationIndex) {
    if (stationIndex == mainStationIndex) {
      onMainStation();
    }
    else
    if (stationIndex == altStationIndex) {
      onAltStation();
    }
    else {
      System.out.println("DVLReader.onStation: illegal station index - " +
                         stationIndex);
    }
  }

  /**
   * Clearing startUT and endUT leaves the range open until setTimeRange is called again. If the
   * station lookup returns null, lat/lon and the caches are left as they were.
   */
  public void setMainStation(int stationIndex) {
    mainStationIndex = stationIndex;
	  coordSystemForRep = null;
	  startUT = Double.NaN;
	  endUT = Double.NaN;
	  station = (Station)data.getStation(mainStationIndex);
    if (station != null) {
      lat = station.getLatitude();
      lon = station.getLongitude();
      alt = ALTITUDE_KM; //km
      recalcCoordTransformParam();
      recalcGlobalMainDataInfo = true;
      recalcInRangeMainDataInfo = true;
      recalcAvgDataEntriesForMainStation = true;
    }
  }

	public int getMainStationIndex() {
		return mainStationIndex;
	}

  /**
   * Only invalidates caches; nothing is recomputed until onAltStation.
   */
  public void setAltStation(int stationIndex) {
    altStationIndex = stationIndex;
	  recalcGlobalAltDataInfo = true;
	  recalcInRangeAltDataInfo = true;
    recalcAvgDataEntriesForAltStation = true;
  }

	public int getAltStationIndex() {
		return altStationIndex;
	}

	public void setTimeRange(TimeScale startUT, TimeScale endUT) {
    setTimeRange(startUT, endUT, false);
  }

  /**
   * When only switching between usual and average mode, the in-range caches stay valid because the
   * time range is unchanged. The coordinate parameters are recomputed in both cases.
   */
  void setTimeRange(TimeScale startUT, TimeScale endUT,
                    boolean switchingBetweenUsualAndAverageModes) {
    if (startUT != null)
	    this.startUT = startUT.getTimeInMinutes();
    else
      this.startUT = Double.NaN;
    if (endUT != null)
	    this.endUT = endUT.getTimeInMinutes();
    else
      this.endUT = Double.NaN;
    recalcCoordTransformParam();
    if (!switchingBetweenUsualAndAverageModes) {
      recalcInRangeMainDataInfo = true;
      recalcInRangeAltDataInfo = true;
    }
	}

  public void setShowERegion(boolean value) {
    e_Region = value;
  }

  void setDailyAVG(boolean flag) {
    dailyAVG = flag;
}

  /**
   * Invalidates every cache, so the next onMainStation or onAltStation rebuilds the in-range,
   * global and averaged data.
   */
  public void dataChanged() {
    dataRepresenationChanged();
    recalcGlobalMainDataInfo = true;
    recalcGlobalAltDataInfo = true;
    recalcInRangeMainDataInfo = true;
    recalcInRangeAltDataInfo = true;
    recalcAvgDataEntriesForMainStation = true;
    recalcAvgDataEntriesForAltStation = true;
  }

  public void dataRepresenationChanged() {
    recalcCoordTransformParam();
  }


  private void recalcCoordTransformParam() {
    recalcCoordTransformParamForUsualMode = true;
    recalcCoordTransformParamForAverageMode = true;
  }

  /**
   * Iterates the current list from the start, because rewind resets any earlier iteration. For
   * each entry it computes the velocities and writes one line to the chosen file, plus a time and
   * solar-zenith line to sunzen.txt in the working directory. An IOException is only printed, and
   * both writers are closed in finally.
   */
  public void export() {
    if (!isAnyDataInGivenTimeRange()) {
      new ErrorMsg("No data!");
      return;
    }

    final String fileName = getExportFileName();
    if (fileName == null) {
      return;
    }

    PrintWriter pw = null;
    PrintWriter pw1 = null;
    try {
      pw = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
      pw1 = new PrintWriter(new BufferedWriter(new FileWriter("sunzen.txt")));
	    // The main station is used for every line, even while the alternate station is current.
	    Station station = (Station)data.getStation(mainStationIndex);
      rewind();
      while (isMoreEntry()) {
        calcVelocityComponents();
        pw.println((getDVLEntry()).toDVLString(station));
	      GroundSolar gs = new GroundSolar(station.getLatitude(),
	                                       station.getLongitude(), 300.,
	                                       getDVLEntry().getTime());
	      pw1.println(getDVLEntry().getTime().toHumanUT() + ", " +
	                  FC.DoubleToString(gs.getZenith(), 6, 1));
      }
    }
    catch (IOException e) {
      System.out.println(e.toString());
    }
    finally {
      if (pw != null) {
        pw.close();
      }
      if (pw1 != null) {
        pw1.close();
      }
    }
  }

  /**
   * In daily average only the averaged F lists are checked. Otherwise a station has data when
   * either layer's in-range window starts at index 0 or later.
   */
  public boolean isAnyDataInGivenTimeRange() {
    if (stationIndex < 0)
      return false;
	  if (dailyAVG) {
      if ((stationIndex == mainStationIndex  &&  avgFMain_dvl.totalRecords() > 0)
		      ||
          (stationIndex == altStationIndex  &&  avgFAlt_dvl.totalRecords() > 0))
        return true;
      else
        return false;
    }
    else {
	    if ((stationIndex == mainStationIndex  &&
           (f_inRangeMainDataInfo.firstDataIndex >= 0
           ||
           e_inRangeMainDataInfo.firstDataIndex >= 0))
          ||
          (stationIndex == altStationIndex  &&
           (f_inRangeAltDataInfo.firstDataIndex >= 0
           ||
           e_inRangeAltDataInfo.firstDataIndex >= 0)))
	      return true;
      else
	      return false;
    }
  }

  public int getFirstIndex() {
    return inRangeDataInfo.firstDataIndex;
  }

  public int getLastIndex() {
    return inRangeDataInfo.lastDataIndex;
  }

  /**
   * Combines the two layers' first indices, treating -1 as absent: f=5, e=-1 gives 5; f=5, e=2
   * gives 2; both -1 gives -1. If the current station is neither main nor alternate, the result is
   * -1.
   */
  public int getMinFirstIndexOfLayers() {
    int index = -1;
    int f_ind = -1;
    int e_ind = -1;
    if (stationIndex == mainStationIndex) {
      f_ind = f_inRangeMainDataInfo.firstDataIndex;
      e_ind = e_inRangeMainDataInfo.firstDataIndex;
    }
    else if (stationIndex == altStationIndex) {
      f_ind = f_inRangeAltDataInfo.firstDataIndex;
      e_ind = e_inRangeAltDataInfo.firstDataIndex;
    }
    if (f_ind >= 0) {
      if (e_ind < 0)
        index = f_ind;
      else
        index = Math.min(f_ind, e_ind);
    }
    else
      index = e_ind;
    return index;
  }

  /**
   * Same rule with the maximum: f=7, e=12 gives 12; f=-1, e=4 gives 4.
   */
  public int getMaxLastIndexOfLayers() {
    int index = -1;
    int f_ind = -1;
    int e_ind = -1;
    if (stationIndex == mainStationIndex) {
      f_ind = f_inRangeMainDataInfo.lastDataIndex;
      e_ind = e_inRangeMainDataInfo.lastDataIndex;
    }
    else if (stationIndex == altStationIndex) {
      f_ind = f_inRangeAltDataInfo.lastDataIndex;
      e_ind = e_inRangeAltDataInfo.lastDataIndex;
    }
    if (f_ind >= 0) {
      if (e_ind < 0)
        index = f_ind;
      else
        index = Math.max(f_ind, e_ind);
    }
    else
      index = e_ind;
    return index;
  }




  /**
   * Returns null when the dialog is cancelled. Otherwise the chosen directory is stored in options
   * as the next default export path.
   */
  private String getExportFileName() {
    FileDialog fd = new FileDialog(frame, "Export represented DVL data",
                                   FileDialog.SAVE);
    fd.setDirectory(options.getExportPath().get());
    fd.setFile("Export.DVL");
    fd.setVisible(true);
    String path = fd.getDirectory();
    if (path == null || fd.getFile() == null) {
      return null;
    }
    File file = new File(path, fd.getFile());
    options.setExportPath(path);
    fd.dispose();
    fd = null;
    return file.getPath();
  }

  // these functions are to support iterative navigation through the data
  // (rewind, isMoreEntry, getDVLEntry) you must do a rewind before the
  // first isMoreEntry
  public void rewind() {
    eod = false;
    index = -1;
  }

  // this returns true iff there is more elements in the data, the
  // iterator is increased if there are more elements.
  public boolean isMoreEntry() {
    if (!eod) {
      if (index == -1)
        moveToFirstEntry();
      else
        moveToNextEntry();
    }
    return (!eod);
  }

  public double getTime() {
    return getTime(index);
  }

  /**
   * Returns raw minutes plus the station's local-time shift when local time is enabled: an entry
   * at 600 with a shift of 120 gives 720.
   */
  double getTime(int index) {
    return getTime((DVLEntry)dvl.getRecord(index));
  }

  double getTime(DVLEntry dvlEntry) {
    if (options.getLocalTimeEnable()) {
      return dvlEntry.getTimeInMinutes() +
          data.getLocalTimeShiftInMin(stationIndex, options.getLocalTimeTypeID());
    }
    else {
      return dvlEntry.getTimeInMinutes();
    }
  }
  LocalCoordSys getCoordSystem() {
    return coordSystem;
  }

  LocalCoordSys getCoordSystemForRep() {
    return coordSystemForRep;
  }

  /**
   * Fills the shared dvlEntry for the iterator's current index.
   */
  public void calcVelocityComponents() {
    calcVelocityComponents(index);
  }

  /**
   * Builds the output entry for one index. It takes smoothed X, Y and Z with their errors, then
   * horizontal speed and azimuth either from X/Y or from their own smoothed fields, then rotates
   * into the representation system. A no-value index gets zeroed velocity data, but time, version,
   * heights and frequencies are still copied from the source entry.
   */
  private void calcVelocityComponents(int index) {
    if (hasNoValue(index)) {
      dvlEntry.zeroVelData();
    }
    else {
      coordSystem = ((DVLEntry)dvl.getRecord(index)).getCoord();
      version = ((DVLEntry)dvl.getRecord(index)).getVersion();
      // The declination is taken for startUT, not for the entry's time, and is applied inside
      // getRotationAngle_deg.
      xAxisDeclination_deg = station.getSys(new TimeScale(startUT)).getXAxisDeclination();

      // rotate to the same coord syst
      final double angle = -getRotationAngle_deg();

      xExtract.calculate(index);
      yExtract.calculate(index);
      zExtract.calculate(index);

      dvlEntry.putVX(xExtract.getValue());
      dvlEntry.putVX_err(xExtract.getError());
      dvlEntry.putVY(yExtract.getValue());
      dvlEntry.putVY_err(yExtract.getError());
      dvlEntry.putVZ(zExtract.getValue());
      dvlEntry.putVZ_err(zExtract.getError());

      // VH and its error are the Euclidean norms of the smoothed X/Y values and errors: X=3, Y=4
      // gives VH=5.
      if (options.getCalCylindricEnable()) {
        dvlEntry.putVH(Math.sqrt(xExtract.getValue() * xExtract.getValue() +
                                 yExtract.getValue() * yExtract.getValue()));
        dvlEntry.putVH_err(Math.sqrt(xExtract.getError() * xExtract.getError() +
                                     yExtract.getError() * yExtract.getError()));
        // Azimuth is left at 0 when VH is 0, because the phase angle of a zero vector carries no
        // direction.
        if (dvlEntry.getVH() != 0) {
          dvlEntry.putAZ(Math.toDegrees(R2.phaseAngle(xExtract.getValue(),
                                                      yExtract.getValue())));
        }
        else {
          dvlEntry.putAZ(0);
        }
        if (dvlEntry.getVH_err() != 0) {
          // An error at most VH gives atan(err/VH), from 0 to 45 degrees (err=VH=1 gives 45). A
          // larger error gives 90*(1+1/(1+VH/err)), above 135 and up to 180 (VH=1, err=2 gives
          // 150).
          if (dvlEntry.getVH_err() <= dvlEntry.getVH()) {
            dvlEntry.putAZ_err(Math.toDegrees(Math.atan(dvlEntry.getVH_err() /
                                                        dvlEntry.getVH())));
          }
          else {
            dvlEntry.putAZ_err(90. * (1. + 1. /
                                      (1. + dvlEntry.getVH() / dvlEntry.getVH_err())));
          }
        }
        else {
          dvlEntry.putAZ_err(0);
        }
      }
      else {
        hExtract.calculate(index);
        azExtract.calculate(index);
        dvlEntry.putVH(hExtract.getValue());
        dvlEntry.putVH_err(hExtract.getError());
        dvlEntry.putAZ(azExtract.getValue());
        dvlEntry.putAZ_err(azExtract.getError());
      }
      // Rotates velocities and errors, then moves azimuth by the same angle and wraps it once into
      // [0, 360): 350 plus 20 gives 10. A single wrap step covers angles within one turn.
      if (angle != 0) {
        rotateXY(Math.toRadians(angle));
        dvlEntry.putAZ(dvlEntry.getAZ() + angle);
        if (dvlEntry.getAZ() >= 360)
          dvlEntry.putAZ(dvlEntry.getAZ() - 360);
        if (dvlEntry.getAZ() < 0)
          dvlEntry.putAZ(dvlEntry.getAZ() + 360);
      }
    }
    // Every output entry is labelled with the representation system, whether or not it was
    // rotated.
    dvlEntry.putCoord(coordSystemForRep);

    DVLEntry sourceEntry = (DVLEntry)dvl.getRecord(index);
	  dvlEntry.setTime(sourceEntry.getTimeInMinutes());
    dvlEntry.setVersion(sourceEntry.getVersion());
    dvlEntry.putLowHgt(sourceEntry.getLowHgt());
	  dvlEntry.putUpperHgt(sourceEntry.getUpperHgt());
	  dvlEntry.putLowFreq(sourceEntry.getLowFreq());
	  dvlEntry.putUpperFreq(sourceEntry.getUpperFreq());
  }

  /**
   * Set by getLeftNearest to the window bounds and read afterwards by the getDVLEntry overloads
   * and getNearestExactOffset; getDVLEntry(int) declares locals with the same names.
   */
  int left =-1, right = -1; // left & right indexes, containing in result

  /**
   * Returns -100 when there is no main station or the window is empty, and -1 when
   * dvl.getLeftNearest finds nothing within the window. Otherwise it returns the found index into
   * dvl.
   */
  private int getLeftNearest(double time) {
    left = -1;
    right = -1;
    int index = -100;
    if (mainStationIndex < 0) {
      return index;
    }
    left = inRangeDataInfo.firstDataIndex;
    right = inRangeDataInfo.lastDataIndex;

    if (left == -1 || right < left) {
      return index;
    }

    index = dvl.getLeftNearest(time, left, right);
    if (index < 0)
      return -1;
    else
      return index;
  }

  DVLEntry getDVLEntry(TimeScale timeObj) {
    return getDVLEntry(timeObj.getTimeInMinutes());
  }

  /**
   * Returns the entry on an exact time match. Otherwise it prorates between the left entry and its
   * right neighbour when their gap is within connectionFactor times the most probable interval
   * (factor 3 and interval 5 allow gaps up to 15 minutes), else returns null. The time is compared
   * with raw entry minutes.
   */
  DVLEntry getDVLEntry(double time) {
    DVLEntry entry = null;
    int index = getLeftNearest(time);
    if (index >= 0) {
      if (index == right) {
        if (((Entry)dvl.getRecord(right)).getTimeInMinutes() == time)
          entry = getDVLEntry(right);
      }
      else {
        if (((Entry)dvl.getRecord(index)).getTimeInMinutes() == time) {
          entry = getDVLEntry(index); //last is center

        }
        else
        if (((Entry)dvl.getRecord(index + 1)).getTimeInMinutes() -
            ((Entry)dvl.getRecord(index)).getTimeInMinutes() <=
            options.getConnectionFactor() * inRangeDataInfo.mostProbableInterval) {
          DVLEntry leftEntry = getDVLEntry(index); //left is center
          DVLEntry rightEntry = getDVLEntry(index + 1); //right is center
          entry = (DVLEntry) leftEntry.prorate(rightEntry, time);
        }
      }
    }
    return entry;
  }

  /**
   * Returns the value for one pixel offset of a time axis, mapping each entry by its displayed
   * time (local when enabled). All entries on that offset are averaged. When none falls on it, the
   * two neighbours around the time are prorated if connected, as in getDVLEntry(double); otherwise
   * the result is null.
   */
  DVLEntry getDVLEntry(TimeScale timeObj, TimeAxis ts, int offset) {
    DVLEntry entry = null;
    double time = timeObj.getTimeInMinutes();
    double timeUT = time;
    // getLeftNearest works on raw entry time, so local time is converted back before the search.
    if (options.getLocalTimeEnable()) {
      timeUT = time - data.getLocalTimeShiftInMin(stationIndex,
          options.getLocalTimeTypeID());
    }
    int index = getLeftNearest(timeUT);
    if (index == -100)
      return entry;

    boolean nearestLeftFitBack, nearestRightFitBack;

    // A time before the first entry still yields data when the first window entry falls on the
    // same offset.
    if (index < 0) {
      if (ts.timeToOffset(getTime((DVLEntry)dvl.getRecord(left))) != offset)
        return entry;
      else {
        index = left;
      }
    }
    else {
      if (index == right) {
        if (ts.timeToOffset(getTime((DVLEntry)dvl.getRecord(right))) != offset)
          return entry; //outOfRange
      }
    }

    nearestLeftFitBack = (ts.timeToOffset(getTime((DVLEntry)dvl.getRecord(index))) ==
                          offset);
    nearestRightFitBack = false;
    if (index < right)
      nearestRightFitBack = (ts.timeToOffset(getTime((DVLEntry)dvl.getRecord(index + 1))) ==
                             offset);

    // Walks left from index and then right from index+1 while entries stay on the offset. Both
    // walks stop at the first entry off it, so only a contiguous run is used.
    if (nearestLeftFitBack || nearestRightFitBack) {
      //get average values of data first
      int sumQty = 0;
      double azX = 0;
      double azY = 0;
      double timeInMin = 0;
      int minVersion = Integer.MAX_VALUE;

      entry = new DVLEntry(timeUT, true);
      entry.zero();

      DVLEntry tmpEntry;
      for (int i = index; i >= left; --i) {
        tmpEntry = getDVLEntry(i);
        if (ts.timeToOffset(getTime(tmpEntry)) != offset)
          break;

        if (tmpEntry.getVersion() < minVersion)
          minVersion = tmpEntry.getVersion();
        entry.add(tmpEntry);
        // Azimuth is averaged as a sum of unit vectors, not arithmetically: 350 and 10 give 0
        // instead of 180.
        azX += Math.cos(Math.toRadians(tmpEntry.getAZ()));
        azY += Math.sin(Math.toRadians(tmpEntry.getAZ()));
        timeInMin += tmpEntry.getTimeInMinutes();
        ++sumQty;
      }

      for (int i = index + 1; i <= right; ++i) {
        tmpEntry = getDVLEntry(i);
        if (ts.timeToOffset(getTime(tmpEntry)) != offset)
          break;

        if (tmpEntry.getVersion() < minVersion)
          minVersion = tmpEntry.getVersion();
        entry.add(tmpEntry);
        azX += Math.cos(Math.toRadians(tmpEntry.getAZ()));
        azY += Math.sin(Math.toRadians(tmpEntry.getAZ()));
        timeInMin += tmpEntry.getTimeInMinutes();
        ++sumQty;
      }
      // The combined entry carries the lowest version among its parts. Sums are divided by the
      // count only when more than one entry contributed.
      entry.setVersion(minVersion);
      if (sumQty > 1) {
        entry.scalar(1. / sumQty);
        double az = Math.toDegrees(Math.atan2(azY, azX));
        entry.putAZ(az < 0 ? az + 360 : az);
        timeInMin /= sumQty;
        entry.setTime(timeInMin);
      }
      else
        entry.setTime(timeInMin);
    }
    else {
      //interpolate between neighbouring entries if they are connected
      if (((Entry)dvl.getRecord(index + 1)).getTimeInMinutes() -
          ((Entry)dvl.getRecord(index)).getTimeInMinutes() <=
          options.getConnectionFactor() * inRangeDataInfo.mostProbableInterval) {
        DVLEntry leftEntry = getDVLEntry(index); //left is center
        DVLEntry rightEntry = getDVLEntry(index + 1); //right is center
        entry = (DVLEntry) leftEntry.prorate(rightEntry, timeUT);
      }
    }

    return entry;
  }

  /**
   * Returns the axis offset of whichever neighbour of the time lies closer to the given offset,
   * preferring the left on a tie: offset 50 with neighbours at 45 and 58 gives 45. Returns -1 when
   * there is no window or neither neighbour exists.
   */
  int getNearestExactOffset(TimeScale time, TimeAxis ts, int offset) {
    int nearestExactOffset = -1;
    int leftIndex = getLeftNearest(time.getTimeInMinutes());
    if (leftIndex == -100) {
      return nearestExactOffset;
    }
    int rightIndex = -1;

    // A time before the first window entry has no left neighbour, so the first entry serves as the
    // right one.
    if (leftIndex == -1) {
      rightIndex = left;
    }
    else {
     if (leftIndex < right) {
       rightIndex = leftIndex + 1;
     }
    }

    int leftExactOffset = -1;
    int rightExactOffset = -1;
    TimeScale temp = null;
    if (leftIndex >= 0) {
      leftExactOffset = ts.timeToOffset(getTime(leftIndex));
    }
    if (rightIndex >= 0) {
      rightExactOffset = ts.timeToOffset(getTime(rightIndex));
    }

    if (leftExactOffset >= 0) {
      if (rightExactOffset >= 0) {
        if (offset - leftExactOffset <= rightExactOffset - offset) {
          nearestExactOffset = leftExactOffset;
        }
        else {
          nearestExactOffset = rightExactOffset;
        }
      }
      else {
        nearestExactOffset = leftExactOffset;
      }
    }
    else {
      nearestExactOffset = rightExactOffset;
    }

    return nearestExactOffset;
  }

  /**
   * Returns null outside the in-range window. The result is a clone, so it survives later calls
   * that overwrite dvlEntry.
   */
  DVLEntry getDVLEntry(int index) {
    if (mainStationIndex < 0) {
      return null;
    }
    int left = inRangeDataInfo.firstDataIndex;
    int right = inRangeDataInfo.lastDataIndex;

    if (left == -1 || right < left) {
      return null;
    }

    if (index < left || index > right) {
      return null;
    }

    calcVelocityComponents(index);
    return (DVLEntry)dvlEntry.clone();
  }

  /**
   * Returns the shared scratch entry itself, which the next calcVelocityComponents call
   * overwrites.
   */
  public DVLEntry getDVLEntry() {
    return dvlEntry;
  }

  public double getMostProbableInterval() {
    return inRangeDataInfo.mostProbableInterval;
  }

  public boolean hasNoValue() {
    return ((dvlEntry == null) || dvlEntry.noData()) ?
        true : false;
  }

  /**
   * A missing list or an index outside it counts as no value, just like an entry flagged noData.
   */
  public boolean hasNoValue(int index) {
    return ((dvl == null) || (index < 0) || (index >= dvl.totalRecords())) ?
        true : ((DVLEntry)dvl.getRecord(index)).noData();
  }

  private double getRotationAngle_deg() {
    if (!dontUseRepresentativeCoord) {
      return getRotationAngle_deg(coordSystem, coordSystemForRep);
    }
    else {
      return 0;
    }
  }


  /**
   * Returns the negated localCoord rotation angle. For entries of version 3 and lower labelled
   * COM, the single-argument form is used, so the entry's own system is not passed.
   */
  public double getRotationAngle_deg(LocalCoordSys coordSystem,
                                     LocalCoordSys coordSystemForRep) {
    localCoord.setXAxisDeclination(xAxisDeclination_deg);
    // for version 3 and lower coordSystem is for DPS not Commanded
    if (version <= 3  &&  coordSystem == LocalCoordSys.COM) {
      return -localCoord.getRotationAngle(coordSystemForRep);
    }
    else {
      return -localCoord.getRotationAngle(coordSystem, coordSystemForRep);
    }
  }

  private R2 temp = new R2();

  /**
   * Errors are rotated as a vector like the velocities, so rotated error components can come out
   * negative.
   */
  private void rotateXY(double angle) {
    //rotate velocity
    temp.setX(dvlEntry.getVX());
    temp.setY(dvlEntry.getVY());
    temp.rotate(angle);
    dvlEntry.putVX(temp.getX());
    dvlEntry.putVY(temp.getY());
    //rotate errors
    temp.setX(dvlEntry.getVX_err());
    temp.setY(dvlEntry.getVY_err());
    temp.rotate(angle);
    dvlEntry.putVX_err(temp.getX());
    dvlEntry.putVY_err(temp.getY());
  }

  // get next from current
  private void moveToNextEntry() {
    if (eod) return;
    ++index;

    if (index < dvl.totalRecords()) {

      if (dailyAVG  &&  options.getLocalTimeEnable()) {
        if (firstIndex > 0  &&  index == firstIndex) {
          eod = true;
        }
      }
      else
      if (!Double.isNaN(endUT)) {
        timeUT = ((Entry)dvl.getRecord(index)).getTimeInMinutes();
        if (timeUT > endUT) {
          eod = true;
        }
      }
    }
    else {
      if (dailyAVG  &&  options.getLocalTimeEnable()  &&  firstIndex > 0)
        index = 0;
      else
        eod = true;
    }
    if (!eod) {
      timeUT = ((Entry)dvl.getRecord(index)).getTimeInMinutes();
      coordSystem = ((DVLEntry)dvl.getRecord(index)).getCoord();
    }
  }

  // move from init state to the first element of the dvl
  private void moveToFirstEntry() {
    eod = true;
    if (stationIndex < 0) {
      return;
    }

    if (dvl.totalRecords() == 0 ||
        !Double.isNaN(endUT) &&
        dvl.getFirstTimeInMinutes() > endUT ||
        !Double.isNaN(startUT) &&
        dvl.getLastTimeInMinutes() < startUT) {
      return;
    }

    if (!Double.isNaN(startUT)) {
      for (int i = 0; i < dvl.totalRecords(); i++) {
        timeUT = ((Entry)dvl.getRecord(i)).getTimeInMinutes();
        coordSystem = ((DVLEntry)dvl.getRecord(i)).getCoord();
        if (!(timeUT < startUT)) {
          index = i;
          eod = false;
          return;
        }
      }
    }
    else { //Double.isNaN(startUT)
      timeUT = dvl.getFirstTimeInMinutes();
      coordSystem = ((DVLEntry)dvl.getRecord(0)).getCoord();
      index = 0;
      eod = false;
      return;
    }
  }

  /**
   * Rebuilds the main station's in-range F and E lists and infos once per invalidation. Result 0
   * (only F) or 1 (only E) replaces that layer's list with the station's whole list, since the
   * info's indices then point into it. Result 2 keeps the filtered lists, indexed from 0.
   */
  private void calcInRangeMainDataInfo() {
    if (recalcInRangeMainDataInfo) {
      f_inRangeMainDataInfo = new DataInfo();
      e_inRangeMainDataInfo = new DataInfo();
      fMain_dvl = new EntryRecordList();
      eMain_dvl = new EntryRecordList();
      int result = calcInRangeDataInfo(mainStationIndex,
                                       f_inRangeMainDataInfo,
                                       e_inRangeMainDataInfo,
                                       fMain_dvl,
                                       eMain_dvl);
      // Reads stationIndex rather than mainStationIndex, so onMainStation must set stationIndex
      // before calling this.
      EntryRecordList entries = (EntryRecordList)data.getRecordList(stationIndex);
      if (result == 0) {
        fMain_dvl = entries;
      }
      else if (result == 1) {
	      eMain_dvl = entries;
      }
      recalcInRangeMainDataInfo = false;
    }
  }

  /**
   * Same as calcInRangeMainDataInfo, for the alternate station, and likewise reads the current
   * stationIndex.
   */
  private void calcInRangeAltDataInfo() {
    if (recalcInRangeAltDataInfo) {
      f_inRangeAltDataInfo = new DataInfo();
      e_inRangeAltDataInfo = new DataInfo();
	    fAlt_dvl = new EntryRecordList();
      eAlt_dvl = new EntryRecordList();
      int result = calcInRangeDataInfo(altStationIndex,
                                       f_inRangeAltDataInfo,
                                       e_inRangeAltDataInfo,
                                       fAlt_dvl,
                                       eAlt_dvl);
      EntryRecordList entries = (EntryRecordList)data.getRecordList(stationIndex);
      if (result == 0) {
        fAlt_dvl = entries;
      }
      else if (result == 1) {
        eAlt_dvl = entries;
      }
      recalcInRangeAltDataInfo = false;
    }
  }

  /**
   * Splits the station's entries between startUT and endUT by layer. With a height/frequency, an
   * upper height above the maximum E height is F (200 with maximum 150), otherwise E; without one
   * the entry is F. Returns 0 when only F is found, 1 when only E, and 2 when both are found, when
   * ind1 is negative, or when the window holds no entry; in the last two cases both infos keep
   * firstDataIndex -1.
   */
  private int calcInRangeDataInfo(int stationIndex,
                                  DataInfo f_inRangeDataInfo,
                                  DataInfo e_inRangeDataInfo,
                                  EntryRecordList f_List,
                                  EntryRecordList e_List) {
    final int BOTH_LAYERS = 2;
    final int FLAYER = 0;
    final int ELAYER = 1;
    int result = BOTH_LAYERS;
    EntryRecordList entries = (EntryRecordList)data.getRecordList(stationIndex);
    //find in range data entry indexes
    int ind1 = entries.getRightNearest(startUT);
    int ind2 = entries.getLeftNearest(endUT);
    boolean isHeightFreqPresent = false;
    boolean isFLayerPresent = false;
    boolean isELayerPresent = false;
    //presence of E and F-layer
    if (ind1 >= 0) {
      DVLEntry entry;
      for (int i = ind1; i <= ind2; i++) {
        entry = (DVLEntry) entries.getRecord(i);
        if (entry.isHeightFreqPresent()) {
          isHeightFreqPresent = true;
          if (entry.getUpperHgt() > options.getMaxERegionHeight()) {
            isFLayerPresent = true;
          }
          else {
            isELayerPresent = true;
          }
        }
        else { //Height and Freq not present!
          isFLayerPresent = true;
        }
        // The first pass only decides which layers exist and stops once both have been seen.
        if (isFLayerPresent && isELayerPresent) {
          break;
        }
      }
      // With both layers present, entries are copied into separate lists, so the infos use indices
      // from 0 into those lists.
      if (isFLayerPresent && isELayerPresent) {
        for (int i = ind1; i <= ind2; i++) {
          entry = (DVLEntry)entries.getRecord(i);
          if (entry.isHeightFreqPresent()) {
            if (entry.getUpperHgt() > options.getMaxERegionHeight()) {
              f_List.addRecord(entry);
              f_inRangeDataInfo.isHeightFreqPresent = true;
            }
            else {
              e_List.addRecord(entry);
              e_inRangeDataInfo.isHeightFreqPresent = true;
            }
          }
          else {//height freq. is not present
            f_List.addRecord(entry);
          }
        }

        //fill f_inRangeDataInfo
        f_inRangeDataInfo.firstDataIndex = 0;
        f_inRangeDataInfo.lastDataIndex = f_List.totalRecords() - 1;
        f_inRangeDataInfo.numberOfEntries = f_List.totalRecords();
        f_inRangeDataInfo.mostProbableInterval = f_List.getMostProbableInterval();

        //fill e_inRangeDataInfo
        e_inRangeDataInfo.firstDataIndex = 0;
        e_inRangeDataInfo.lastDataIndex = e_List.totalRecords() - 1;
        e_inRangeDataInfo.numberOfEntries = e_List.totalRecords();
        e_inRangeDataInfo.mostProbableInterval = e_List.getMostProbableInterval();
        return result;
      }
      else { //only one type of layer is present
        // With a single layer no copy is made; the info indexes the station's full list from ind1
        // to ind2.
        if (isFLayerPresent) {
          result = FLAYER;
          //fill f_inRangeDataInfo
          f_inRangeDataInfo.firstDataIndex = ind1;
          f_inRangeDataInfo.lastDataIndex = ind2;
          f_inRangeDataInfo.numberOfEntries = ind2 - ind1 + 1;
          f_inRangeDataInfo.mostProbableInterval = entries.getMostProbableInterval(
              ind1, ind2);
          f_inRangeDataInfo.isHeightFreqPresent = isHeightFreqPresent;
          return result;
        }
        else
        if (isELayerPresent) {
          result = ELAYER;
          //fill e_inRangeDataInfo
          e_inRangeDataInfo.firstDataIndex = ind1;
          e_inRangeDataInfo.lastDataIndex = ind2;
          e_inRangeDataInfo.numberOfEntries = ind2 - ind1 + 1;
          e_inRangeDataInfo.mostProbableInterval = entries.getMostProbableInterval(
              ind1, ind2);
          e_inRangeDataInfo.isHeightFreqPresent = isHeightFreqPresent;
        }
        return result;
      }
    }
    return result;
  }


  private void calcGlobalMainDataInfo() {
    if (recalcGlobalMainDataInfo) {
      globalMainDataInfo = calcGlobalDataInfo(mainStationIndex);
      recalcGlobalMainDataInfo = false;
    }
  }

  private void calcGlobalAltDataInfo() {
    if (recalcGlobalAltDataInfo) {
      globalAltDataInfo = calcGlobalDataInfo(altStationIndex);
      recalcGlobalAltDataInfo = false;
    }
  }

// Calculates ranges and most probable intervals of F and E region data separately
  private GlobalDataInfo calcGlobalDataInfo(int stationIndex) {
    GlobalDataInfo dataInfo = new GlobalDataInfo();
    EntryRecordList entries = (EntryRecordList)data.getRecordList(stationIndex);
    // Gaps between consecutive same-layer entries go into 60 one-minute bins, and gaps of 59.5
    // minutes or more land in the last bin. The fullest bin gives the interval, with ties going to
    // the lower bin and a floor of one minute: gaps 5, 5, 5, 10 give 5, and a single entry leaves
    // every bin empty and gives 1.
    final int HIST_LEN = 60;
    final double HIST_INT = 1.0; // minutes
    final int[] fHist = new int[HIST_LEN]; //histogram
    final int[] eHist = new int[HIST_LEN]; //histogram
    // -1 marks that no earlier entry of the layer has been seen yet.
    double fPrevTime = -1.0;
    double ePrevTime = -1.0;
    double diff = 0.;
    int i;
    // The layer test matches calcInRangeDataInfo. First and last indices and counts cover the
    // whole station list regardless of the time range.
    for (i = 0; i < entries.totalRecords(); i++) {
      DVLEntry entry = (DVLEntry)entries.getRecord(i);
      if (entry.isHeightFreqPresent() &&
          !(entry.getUpperHgt() > options.getMaxERegionHeight())) {
        //E-layer
        if (dataInfo.eLayer == null) {
          dataInfo.eLayer = new DataInfo();
          dataInfo.eLayer.firstDataIndex = i;
        }
        dataInfo.eLayer.lastDataIndex = i;
        dataInfo.eLayer.numberOfEntries++;
        if (ePrevTime != -1.) {
          diff = entry.getTimeInMinutes() - ePrevTime;
          int index = (int)Math.round(diff / HIST_INT);
          index = Math.min(index, HIST_LEN - 1);
          eHist[index]++;
        }
        ePrevTime = entry.getTimeInMinutes();
      }
      else {
        //F-layer
        if (dataInfo.fLayer == null) {
          dataInfo.fLayer = new DataInfo();
          dataInfo.fLayer.firstDataIndex = i;
        }
        dataInfo.fLayer.lastDataIndex = i;
        dataInfo.fLayer.numberOfEntries++;
        if (fPrevTime != -1.) {
          diff = entry.getTimeInMinutes() - fPrevTime;
          int index = (int) Math.round(diff / HIST_INT);
          index = Math.min(index, HIST_LEN - 1);
          fHist[index]++;
        }
        fPrevTime = entry.getTimeInMinutes();
      }
    }

    //F-Layer
    int hitIndex;
    double hitValue;
    if (dataInfo.fLayer != null) { //find the most probable interval
      hitIndex = 0;
      hitValue = fHist[0];
      for (i = 1; i < HIST_LEN; i++) {
        if (fHist[i] > hitValue) {
          hitIndex = i;
          hitValue = fHist[i];
        }
      }
      dataInfo.fLayer.mostProbableInterval = hitIndex * HIST_INT;
      if (dataInfo.fLayer.mostProbableInterval < HIST_INT) {
        dataInfo.fLayer.mostProbableInterval = HIST_INT;
      }
    }

    //E-Layer
    if (dataInfo.eLayer != null) { //find the most probable interval
      hitIndex = 0;
      hitValue = eHist[0];
      for (i = 1; i < HIST_LEN; i++) {
        if (eHist[i] > hitValue) {
          hitIndex = i;
          hitValue = eHist[i];
        }
      }
      dataInfo.eLayer.mostProbableInterval = hitIndex * HIST_INT;
      if (dataInfo.eLayer.mostProbableInterval < HIST_INT) {
        dataInfo.eLayer.mostProbableInterval = HIST_INT;
      }
    }

    return dataInfo;
  }

  /**
   * On rebuild, the reference day and date come from the main station's first entry, and the grid
   * interval is each layer's global most probable interval. The fresh lists are then shifted to
   * startUT. Otherwise the existing lists are only re-shifted if the local-time settings changed.
   * Needs globalMainDataInfo computed first.
   */
  private EntryRecordList getAvgDataEntriesForMainStation() {
    if (recalcAvgDataEntriesForMainStation) {
      // Calc for average array interval to
      //intTimeInside() and toIndex() functions
      timeIntervals = new TimeIntervals();
      if (data.getSize(mainStationIndex) > 0) {
        timeIntervals.add(new TimeScale(data.getFirstTimeInMinutes(mainStationIndex)),
                          new TimeScale(data.getLastTimeInMinutes(
                              mainStationIndex)));
        TimeScale temp = new TimeScale(data.getFirstTimeInMinutes(mainStationIndex));
        temp = temp.startOfDay();
        // The averaging window becomes the whole calendar day of the first entry.
        avgStartTime = temp.getTimeInMinutes();
        avgEndTime = temp.endOfDay().getTimeInMinutes();
        overMidnight = false;

        year = temp.get(temp.YEAR);
        month = temp.get(temp.MONTH);
        day = temp.get(temp.DAY_OF_MONTH);
      }

      // A layer absent from the station gets an empty list.
      if (globalMainDataInfo.fLayer != null) {
        avgFMain_dvl = calcAvgDataEntries(mainStationIndex, false,
                                          globalMainDataInfo.fLayer.
                                          mostProbableInterval);
        shiftData(avgFMain_dvl, true, false, 0);
        mostProbableIntervalFDailyAverageForMainStation = avgFMain_dvl.
            getMostProbableInterval();
      }
      else {
        avgFMain_dvl = new EntryRecordList();
      }

      if (globalMainDataInfo.eLayer != null) {
        avgEMain_dvl = calcAvgDataEntries(mainStationIndex, true,
                                          globalMainDataInfo.eLayer.
                                          mostProbableInterval);
        shiftData(avgEMain_dvl, true, false, 0);

        mostProbableIntervalEDailyAverageForMainStation = avgEMain_dvl.
            getMostProbableInterval();
      }
      else {
        avgEMain_dvl = new EntryRecordList();
      }
      recalcAvgDataEntriesForMainStation = false;
    }
    else {
      if (globalMainDataInfo.fLayer != null) {
        shiftData(avgFMain_dvl, false, avgMainDataForLocalTime,
                  avgMainDataLocalTimeType);
        mostProbableIntervalFDailyAverageForMainStation = avgFMain_dvl.
            getMostProbableInterval();
      }

      if (globalMainDataInfo.eLayer != null) {
        shiftData(avgEMain_dvl, false, avgMainDataForLocalTime,
                  avgMainDataLocalTimeType);
        mostProbableIntervalEDailyAverageForMainStation = avgEMain_dvl.
            getMostProbableInterval();
      }
    }
    // Remembers the local-time settings the lists now match, for the next shiftData comparison.
    avgMainDataForLocalTime = options.getLocalTimeEnable();
    avgMainDataLocalTimeType = options.getLocalTimeType();

    // Also sets the interval that onMainStation copies into the in-range info.
    if (!e_Region) {
      mostProbableIntervalDailyAverageForMainStation =
          mostProbableIntervalFDailyAverageForMainStation;
      return avgFMain_dvl;
    }
    else {
      mostProbableIntervalDailyAverageForMainStation =
          mostProbableIntervalEDailyAverageForMainStation;
      return avgEMain_dvl;
    }
  }

  /**
   * The day window comes from the main station's first entry, and calcAvgDataEntries uses the date
   * and timeIntervals last set for the main station. The alternate station is therefore averaged
   * onto the main station's day.
   */
  private EntryRecordList getAvgDataEntriesForAltStation() {
    if (recalcAvgDataEntriesForAltStation) {
      if (data.getSize(mainStationIndex) > 0) {
        TimeScale temp = new TimeScale(data.getFirstTimeInMinutes(mainStationIndex));
        avgStartTime = temp.startOfDay().getTimeInMinutes();
        avgEndTime = temp.endOfDay().getTimeInMinutes();
      }

      if (globalAltDataInfo.fLayer != null) {
        avgFAlt_dvl = calcAvgDataEntries(altStationIndex, false,
                                         globalAltDataInfo.fLayer.
                                         mostProbableInterval);
        shiftData(avgFAlt_dvl, true, false, 0);
        mostProbableIntervalFDailyAverageForAltStation = avgFAlt_dvl.
            getMostProbableInterval();
      }
      else {
        avgFAlt_dvl = new EntryRecordList();
      }
      if (globalAltDataInfo.eLayer != null) {
        avgEAlt_dvl = calcAvgDataEntries(altStationIndex, true,
                                         globalAltDataInfo.eLayer.
                                         mostProbableInterval);
        shiftData(avgEAlt_dvl, true, false, 0);

        mostProbableIntervalEDailyAverageForAltStation = avgEAlt_dvl.
            getMostProbableInterval();
      }
      else {
        avgEAlt_dvl = new EntryRecordList();
      }
      recalcAvgDataEntriesForAltStation = false;
    }
    else {
      if (globalAltDataInfo.fLayer != null) {
        shiftData(avgFAlt_dvl, false, avgAltDataForLocalTime,
                  avgAltDataLocalTimeType);
        mostProbableIntervalFDailyAverageForAltStation = avgFAlt_dvl.
            getMostProbableInterval();
      }
      if (globalAltDataInfo.eLayer != null) {
        shiftData(avgEAlt_dvl, false, avgAltDataForLocalTime,
                  avgAltDataLocalTimeType);
        mostProbableIntervalEDailyAverageForAltStation = avgEAlt_dvl.
            getMostProbableInterval();
      }
    }
    avgAltDataForLocalTime = options.getLocalTimeEnable();
    avgAltDataLocalTimeType = options.getLocalTimeType();

    if (!e_Region) {
      mostProbableIntervalDailyAverageForAltStation =
          mostProbableIntervalFDailyAverageForAltStation;
      return avgFAlt_dvl;
    }
    else {
      mostProbableIntervalDailyAverageForAltStation =
          mostProbableIntervalEDailyAverageForAltStation;
      return avgEAlt_dvl;
    }
  }

  /**
   * Builds a time grid spaced intervalInMin over the averaging day and fills it from one layer of
   * a station. Each entry connected to the previous same-layer entry (a gap from 0 up to
   * connectionFactor times the interval, rounded) is prorated at the grid time at or before it and
   * added to that slot. Slots are then averaged. Slots with only no-data entries become
   * zero-velocity entries of version 2, and empty slots are removed.
   */
  private EntryRecordList calcAvgDataEntries(int stationInd, boolean eLayer,
                                             double intervalInMin) {
    EntryRecordList avgDataEntries = new EntryRecordList();
    int connectionFactor = options.getConnectionFactor();
    DVLEntry tmpEntry;
    EntryRecordList avgNoValueEntries = new EntryRecordList();
    WaitWindow ww = null;
    // A progress window appears only for stations with more than 100 entries.
    if (data.getSize(stationInd) > 100) {
      ww = new WaitWindow(this.frame, "Averaging " + (eLayer ? "E-layer" : "F-layer") +
                          " for station: " +
                          this.data.getStation(stationInd).getUrsi());
      ww.setVisible(true);
    }
    TimeScale startTime = getStartTime(intervalInMin);
    int maxQty = getMaxQty(startTime, intervalInMin);
    double currTime = startTime.getTimeInMinutes();
    for (int i = 0; i < maxQty; i++) {
      DVLEntry currEntry = new DVLEntry(true);
      currEntry.zero();
      currEntry.setTime(currTime);
      avgDataEntries.addRecord(currEntry);
      // Parallel list that collects no-data contributions, using the same slots as avgDataEntries.
      avgNoValueEntries.addRecord( (TimeOrderedMetric) currEntry.clone());
      currTime += intervalInMin;
    }
    DVLEntry currEntry;
    TimeScale intTime;
    double minute, minuteDiff;
    AngleDeg angle = new AngleDeg();
    int[] qtys = new int[maxQty];
    Vector[] vAz = new Vector[maxQty];
    int[] noValueQtys = new int[maxQty];
    int maxQtyForAvg = 0;
    int ind;
    int[] auxQtys = new int[maxQty];
    double lowHeight = 0., upperHeight = 0., lowFreq = 0., upperFreq = 0.;
    for (int i = 0; i < maxQty; i++) {
      qtys[i] = 0;
      auxQtys[i] = 0;
      vAz[i] = new Vector(10, 50);
      noValueQtys[i] = 0;
    }
    // The last entry, moved back one day, serves as the previous entry for the first one, so the
    // day's first entries can connect across midnight.
    DVLEntry prevEntry = (DVLEntry) ( (DVLEntry) data.getRecord(stationInd,
        data.getSize(stationInd) - 1)).clone();
    prevEntry.addTime( -1440);
    boolean isELayer = false;

    for (int i = 0; i < data.getSize(stationInd); i++) {
      if (ww != null) {
        ww.setProgressBarValue( (double) i / data.getSize(stationInd));
      }
      currEntry = (DVLEntry) data.getRecord(stationInd, i);
//Calculate layer type for current entry:
      if (currEntry.isHeightFreqPresent()) {
        if (currEntry.getUpperHgt() > options.getMaxERegionHeight()) {
          isELayer = false; //F-region
        }
        else {
          isELayer = true; //E-region
        }
      }
      else {
        isELayer = false; //F-region - Height and Freq is not present
      }

      if (eLayer == isELayer) {
        if (timeIntervals.inside(currEntry.getTime()) &&
            (currEntry.getTimeInMinutes() - prevEntry.getTimeInMinutes() >= 0) &&
            (currEntry.getTimeInMinutes() - prevEntry.getTimeInMinutes() <=
             (int)Math.round(connectionFactor * intervalInMin))) { //connection
          intTime = currEntry.getTime();
          //round down to the interval grid
          minute = intTime.diffIn(intTime.MINUTE, intTime.startOfHour());
          minuteDiff = minute - (int) (minute / intervalInMin) * intervalInMin;
          intTime.add(intTime.MILLISECOND, -(int) (60000. * minuteDiff));
          if (intTime.getTimeInMinutes() >= prevEntry.getTimeInMinutes() &&
              intTimeInside(intTime)) {
            ind = toIndex(intTime, startTime, intervalInMin);
            tmpEntry = (DVLEntry) prevEntry.prorate(currEntry, intTime);
            if (!currEntry.noData()) {
              qtys[ind]++;
              if (qtys[ind] > maxQtyForAvg)
                maxQtyForAvg = qtys[ind];
              if (tmpEntry.getVH() != 0) {
                // Azimuths are kept only for nonzero horizontal speed and are later combined as an
                // angular mean.
                vAz[ind].addElement(new Double(tmpEntry.getAZ()));
              }
              ( (TimeProratableData) avgDataEntries.getRecord(ind)).add(tmpEntry);
              //calc Low Height and Upper Height and Low Freq and Upper Freq
              if (tmpEntry.isHeightFreqPresent()) {
                auxQtys[ind]++;
              }

              // A slot keeps the highest version among its contributions.
              if (((DVLEntry) avgDataEntries.getRecord(ind)).getVersion() <
                  tmpEntry.getVersion()) {
                ((DVLEntry) avgDataEntries.getRecord(ind)).
                    setVersion(tmpEntry.getVersion());
              }
            }
            else {
              noValueQtys[ind]++;
              ( (TimeProratableData) avgNoValueEntries.getRecord(ind)).add(tmpEntry);
            }
          }
        }
        // Updated for every entry of the chosen layer, connected or not, so a gap breaks only the
        // link to the next entry.
        prevEntry = currEntry;
      }
    }
    // Empty slots are deleted from both lists, so i (list position) falls behind j (slot arrays)
    // by the number of deletions so far.
    int i = 0; //entry record list index
    int j = 0; //index of qtys, vAz arrays
    DVLEntry entry;
    while (i < avgDataEntries.totalRecords()) { //calculate averages
      if (qtys[j] > 0) {
        entry = (DVLEntry) avgDataEntries.getRecord(i);
        //calc Low Height and Upper Height and Low Freq and Upper Freq
        if (auxQtys[j] > 0 && auxQtys[j] < qtys[j]) {
          lowHeight = entry.getLowHgt() / auxQtys[j];
          upperHeight = entry.getUpperHgt() / auxQtys[j];
          lowFreq = entry.getLowFreq() / auxQtys[j];
          upperFreq = entry.getUpperFreq() / auxQtys[j];
        }
        entry.scalar(1. / qtys[j]);
        if (vAz[j].size() > 0)
          entry.putAZ(angle.getMeanValue(vAz[j]));
        else
          entry.putAZ(0.);
        //assign Low Height and Upper Height and Low Freq and Upper Freq
        if (auxQtys[j] > 0 && auxQtys[j] < qtys[j]) {
          entry.putLowHgt(lowHeight);
          entry.putUpperHgt(upperHeight);
          entry.putLowFreq(lowFreq);
          entry.putUpperFreq(upperFreq);
        }
        i++;
      }
      else {
        if (noValueQtys[j] > 0) {
          entry = (DVLEntry) avgNoValueEntries.getRecord(i);
          entry.scalar(1. / noValueQtys[j]);
          entry.zeroVelData();
          ( (DVLEntry) avgDataEntries.getRecord(i)).set(entry);
          ( (DVLEntry) avgDataEntries.getRecord(i)).setVersion(2);
          i++;
        }
        else {
          avgDataEntries.delete(i);
          avgNoValueEntries.delete(i);
        }
      }
      j++;
    }
    if (ww != null) {
      ww.dispose();
    }
    return avgDataEntries;
  }

  /**
   * Moves averaged entries by whole days so the list runs from startUT. With avgStartTime at
   * midnight and startUT at 360, entries before 360 get 1440 added and shiftCircularly moves them
   * to the end; with avgStartTime later, entries after endUT get 1440 subtracted and move to the
   * front. Runs only when the list was just created in average mode, when the local-time enable
   * changed in average mode, or when local time is on and its type changed.
   */
  private void shiftData(EntryRecordList dataEntries,
                         boolean avgDataJustCreated,
                         boolean avgDataForLocalTime,
                         int avgDataLocalTimeType) {
    //shift data if necessary (if start UT or local time settings are changed)
    if (dailyAVG && (avgDataJustCreated ||
                     options.getLocalTimeEnable() != avgDataForLocalTime) ||
        options.getLocalTimeEnable() &&
        options.getLocalTimeType() != avgDataLocalTimeType) {
      if (avgStartTime != startUT) {
        // shift counts the moved entries, negative when moving forward and positive when moving
        // back, and is then used as the rotation amount.
        int shift = 0;
        if (avgStartTime < startUT) {
          //shift forward, add 1440 minutes
          for (int i = 0; i < dataEntries.totalRecords(); i++) {
            if (((Entry)dataEntries.getRecord(i)).getTimeInMinutes() < startUT) {
              ((Entry)dataEntries.getRecord(i)).addTime(1440);
              shift--;
            }
            else {
              break;
            }
          }
        }
        else {
          //shift back, substract 1440 minutes
          for (int i = dataEntries.totalRecords() - 1; i >= 0; i--) {
            if (endUT < ((Entry)dataEntries.getRecord(i)).getTimeInMinutes()) {
              ((Entry)dataEntries.getRecord(i)).addTime( -1440);
              shift++;
            }
            else {
              break;
            }
          }
        }
        dataEntries.shiftCircularly(shift);
      }
      // Afterwards the stored day window equals the selected range.
      avgStartTime = startUT;
      avgEndTime = endUT;
    }
  }

  /**
   * Moves the time onto the reference date and checks it against the averaging window. In the
   * over-midnight case, a time before the start is pushed a day ahead and checked against the end.
   */
  private boolean intTimeInside(TimeScale time) {
    boolean result = false;
    time = new TimeScale(time.getTimeInMinutes());
    time.set(year, month, day);
    if (!overMidnight) {
      result = time.getTimeInMinutes() >= avgStartTime &&
          time.getTimeInMinutes() <= avgEndTime;
    }
    else {
      if (time.getTimeInMinutes() < avgStartTime) {
        time.add(time.DAY_OF_MONTH, 1); //add one day
        result = time.getTimeInMinutes() <= avgEndTime;
      }
      else {
        result = true;
      }
    }
    return result;
  }

  /**
   * Moves the time onto the reference date, a day later if it falls before the grid start, and
   * returns the slot number: start 00:00, interval 5 and time 00:10 give 10.001/5, which is slot
   * 2. The 0.001 keeps a time a hair below a slot boundary from dropping into the previous slot.
   */
  private int toIndex(TimeScale time, TimeScale startTime, double intervalInMin) {
    time = new TimeScale(time.getTimeInMinutes());
    time.set(time.MONTH, month);
    time.set(time.DAY_OF_MONTH, day);
    time.set(time.YEAR, year);
    if (time.before(startTime)) {
      time.add(time.DAY_OF_MONTH, 1);
    }
    return (int) ( (time.getTimeInMinutes() - startTime.getTimeInMinutes() +
                    0.001) / intervalInMin);
  }

  /**
   * Rounds avgStartTime up to the next multiple of the interval within its hour: minute 7 with
   * interval 5 gives (7+4)/5 = 2, so minute 10 and 3 minutes added. Minute 0 stays as it is.
   */
  private TimeScale getStartTime(double intervalInMin) {
    TimeScale startTime = new TimeScale(avgStartTime);
    double minute = startTime.diffIn(startTime.MINUTE, startTime.startOfHour());
    double firstMinutes = (int) ((minute + intervalInMin - 1.) /
                                 intervalInMin) * intervalInMin;
    startTime.add(startTime.MILLISECOND, (int) (60000 * (firstMinutes - minute)));
    return startTime;
  }

  /**
   * Counts grid points from the start to avgEndTime inclusive: a 1439-minute span with interval 5
   * gives 1 + 287 = 288.
   */
  private int getMaxQty(TimeScale startTime, double intervalInMin) {
    return 1 + (int) ( (avgEndTime - startTime.getTimeInMinutes()) / intervalInMin);
  };


  /**
   * Supplies the raw X velocity and error from the current dvl to the smoothing in
   * SmoothingExtractor; the Y, Z, AZ and H extractors below do the same for their components.
   */
  private class XSmoothingExtractor extends SmoothingExtractor {
    public XSmoothingExtractor(double tolerableErr) {
      super();
      tErr = tolerableErr;
    }

    double getExactValue(int i) {
      return ( (DVLEntry)dvl.getRecord(i)).getVX();
    }

    double getExactError(int i) {
      return ( (DVLEntry)dvl.getRecord(i)).getVX_err();
    }
  }

  private class YSmoothingExtractor extends SmoothingExtractor {
    public YSmoothingExtractor(double tolerableErr) {
      super();
      tErr = tolerableErr;
    }

    double getExactValue(int i) {
      return ( (DVLEntry)dvl.getRecord(i)).getVY();
    }

    double getExactError(int i) {
      return ( (DVLEntry)dvl.getRecord(i)).getVY_err();
    }
  }

  private class ZSmoothingExtractor extends SmoothingExtractor {
    public ZSmoothingExtractor(double tolerableErr) {
      super();
      tErr = tolerableErr;
    }

    double getExactValue(int i) {
      return ((DVLEntry)dvl.getRecord(i)).getVZ();
    }

    double getExactError(int i) {
      return ((DVLEntry)dvl.getRecord(i)).getVZ_err();
    }
  }

  private class AZSmoothingExtractor extends SmoothingExtractor {
    public AZSmoothingExtractor(double tolerableErr) {
      super();
      tErr = tolerableErr;
      // Angle mode makes the smoothing use angular means, so azimuths near 0 and 360 average
      // correctly.
      setAngleValuesEnable(true);
    }

    double getExactValue(int i) {
      return ((DVLEntry)dvl.getRecord(i)).getAZ();
    }

    double getExactError(int i) {
      return ((DVLEntry)dvl.getRecord(i)).getAZ_err();
    }
  }

  private class HSmoothingExtractor extends SmoothingExtractor {
    public HSmoothingExtractor(double tolerableErr) {
      super();
      tErr = tolerableErr;
    }

    double getExactValue(int i) {
      return ((DVLEntry)dvl.getRecord(i)).getVH();
    }

    double getExactError(int i) {
      return ((DVLEntry)dvl.getRecord(i)).getVH_err();
    }
  }

  /**
   * Smooths one component over the entries whose time lies within half the window length of a
   * centre entry. Results stay in value and error until the next calculate. The buffers hold 500
   * entries, which bounds how many can fall into one window.
   */
  private abstract class SmoothingExtractor {
    protected double value = Double.NaN;
    protected double error = Double.NaN;
    private double halfLength = 0.;
    private boolean useErrorsAsWeights = true;
    private boolean angleValues = false;
    protected double tErr = 1.;

    private transient double[] valArr = new double[500];
    private transient double[] errArr = new double[500];
    private transient double[] weightArr = new double[500];
    private transient AngleDeg angle = new AngleDeg();

    abstract double getExactValue(int index);

    abstract double getExactError(int index);

    public void setAngleValuesEnable(boolean flag) {
      this.angleValues = flag;
    }

    public void setTolerableError(double value) {
      tErr = value;
    }

    /**
     * Window length and weighting mode are read from options on every call. An invalid index gives
     * NaN, a no-value entry gives 0, and a zero half length gives the raw value and error.
     */
    public void calculate(int index) {
      halfLength = options.getSmoothing().getWinLength() / 2.;
      useErrorsAsWeights = options.getSmoothing().getUseErrorsAsWeightsEnable();

      if ( (dvl == null) || (index < 0) || (index >= dvl.totalRecords())) {
        setBadValueError();
      }
      else
      if (hasNoValue(index)) {
        value = 0.;
        error = 0.;
      }
      else
      if (halfLength == 0.) {
        value = getExactValue(index);
        error = getExactError(index);
      }
      else { //smoothing length > 0
        double center = getTime(index);
        double totWeight;
        value = 0.;
        error = 0.;

        // Plain mode takes the unweighted mean of the values and of the errors over the window.
        if (!useErrorsAsWeights) {
          int mixQty = 0, stopIndex = index, lastIndex = index;
          // Walks backward from the centre. getPreviousIndex returns -1 to end the walk at the
          // list start or, in daily average, when it wraps round to the centre. No-value entries
          // are skipped but still advance lastIndex.
          for (int i = index; (i >= 0) &&
               (Math.abs(center - getTime(i)) <= halfLength);
	           i = getPreviousIndex(i, stopIndex)) {
            if (!hasNoValue(i)) {
              valArr[mixQty] = getExactValue(i);
              errArr[mixQty] = getExactError(i);
              mixQty++;
            }
            lastIndex = i;
          }
          // The forward walk stops at the last index the backward walk reached, so in a wrapped
          // daily-average list no entry is counted twice.
          stopIndex = lastIndex;

          for (int i = getNextIndex(index, stopIndex);
               (i >= 0) &&
               (Math.abs(center - getTime(i)) <= halfLength);
               i = getNextIndex(i, stopIndex)) {
            if (!hasNoValue(i)) {
              valArr[mixQty] = getExactValue(i);
              errArr[mixQty] = getExactError(i);
              mixQty++;
            }
          }
	        if (!angleValues) {
	          value = Statistic.mean(valArr, 0, mixQty);
	        }
	        else {
		        value = angle.getMeanValue(valArr, 0, mixQty);
	        }
	        error = Statistic.mean(errArr, 0, mixQty);
        }
        else {
          totWeight = 0.;
          int mixQty = 0, stopIndex = index, lastIndex = index;
          double weight;
          for (int i = index; (i >= 0) &&
               (Math.abs(center - getTime(i)) <= halfLength);
	           i = getPreviousIndex(i, stopIndex)) {
            if (!hasNoValue(i)) {
              // The weight tErr/(tErr+err) falls as the error grows: tErr 10 with error 10 gives
              // 0.5, and error 0 gives 1.
              weight = tErr / (tErr + getExactError(i));
              valArr[mixQty] = getExactValue(i);
              weightArr[mixQty] = weight;
              totWeight += weight;
              mixQty++;
            }
            lastIndex = i;
          }
          stopIndex = lastIndex;
          for (int i = getNextIndex(index, stopIndex);
               (i >= 0) &&
               (Math.abs(center - getTime(i)) <= halfLength);
               i = getNextIndex(i, stopIndex)) {
            if (!hasNoValue(i)) {
              weight = tErr / (tErr + getExactError(i));
              valArr[mixQty] = getExactValue(i);
              weightArr[mixQty] = weight;
              ++mixQty;
              totWeight += weight;
            }
          }
          if (!angleValues)
            value = Statistic.weighedMean(valArr, weightArr, 0, mixQty);
          else
	          value = angle.getWeighedMeanValue(valArr, weightArr, 0, mixQty);

          // In weighted mode the error is the centre entry's own error, not a combination.
          error = getExactError(index);
        }
      }
    }
    public double getValue() {return value;}
    public double getError() {return error;}
    private void setBadValueError() {
      value = Double.NaN;
      error = Double.NaN;
    }

    /**
     * Steps forward, wrapping to 0 in daily average (in a list of 10, index 9 goes to 0). It
     * returns -1 past the end outside daily average, or on reaching stopIndex.
     */
    private int getNextIndex(int index, int stopIndex) {
      //assume that index != stopIndex now!
      ++index;
      if (index >= dvl.totalRecords()) {
        if (dailyAVG) {
          index = 0;
        }
        else {
          index = -1;
        }
      }
      if (index == stopIndex) {
        index = -1;
      }
      return index;
    }

    /**
     * Mirror of getNextIndex going backwards: in daily average, index 0 wraps to the last index.
     */
    private int getPreviousIndex(int index, int stopIndex) {
      //assume that index != stopIndex now!
      --index;
      if (index < 0) {
        if (dailyAVG) {
          index = dvl.totalRecords() - 1;
        }
        else {
          index = -1;
        }
      }
      if (index == stopIndex) {
        index = -1;
      }
      return index;
    }
  }
}
