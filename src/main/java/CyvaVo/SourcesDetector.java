/*
 * Turns a DFT entry into SKY data by computing arrival directions in-process, then registers the
 * result in the SKY data. setOptions must run before createEntry, because createEntry uses the
 * stored options and the station for temp naming and for building the direction calculator.
 * createEntry loads the DFT data if needed and builds a calculator from antenna coordinates
 * rotated into the geographic frame. The DFT data then produces SKY entry data, which is written
 * to a temp .sky file. That file is read back and merged into the existing SKY record for the
 * station and time, or added as a new record. Read and write failures are reported and give null.
 */
package CyvaVo;

import General.AbstractEntryCalc;
import General.AbstractOptions_Ix;
import General.AbstractStation;
import General.CommonConst;
import General.DirOfArrivalCalc;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.PersistentEntry;
import General.ReadOptions;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;

//----------------------------------------------------------------------
/**
Class is for creating SKY entries onto the base of DFT entries.
<p>
  Here the existing SKY record is added by new subcases for calculated sources,
or a new SKY record is created and added to the SKY data.
*/
//======================================================================
public class SourcesDetector  extends AbstractEntryCalc {
//----------------------------------------------------------------------
  public static final String TEMP_DIR = CommonConst.getTempDir();

//----------------------------------------------------------------------

  private SKYData skyData;
  /**
   * May be null; createSKYRecord adds new records to it only when it is set.
   */
  private DriftDataList ddList;
  private ReadOptions readOptions;

  private AbstractStation station;
  private SDOptions options;
  private DirOfArrivalCalc dirCalc;

  /**
   * createCalculator passes this zenith/azimuth window, with its deltas, to each new calculator
   * only while sourceKnown is true.
   */
  private boolean sourceKnown= false;
  private double sourceZenith= 55.;
  private double sourceAzimuth= 332.;
  private double sourceZenithDelta= 10.;
  private double sourceAzimuthDelta= 10.;

//======================================================================
  public SourcesDetector() {
      // This form leaves skyData null, so createEntry on such an object throws at its skyData
      // check.
      station = null;
      options= null;
      dirCalc = null;
      skyData= null;
      ddList= null;
      readOptions= null;
  }
//======================================================================
  public SourcesDetector(SKYData skyData, DriftDataList ddList, ReadOptions readOptions) {
      station = null;
      options= null;
      dirCalc = null;
      // skyData is required, while ddList may be null.
      if(skyData==null) throw new IllegalArgumentException("skyData is null");
      this.skyData= skyData;
      this.ddList= ddList;
      this.readOptions= readOptions;
  }
//======================================================================
  public boolean setOptions(AbstractStation station, AbstractOptions_Ix options) {
      // The type checks run before anything is stored, so a rejected call leaves the options and
      // station unchanged. An accepted call always returns true.
      if(options==null) throw new IllegalArgumentException("options is null");
      if(!(options instanceof SDOptions)) throw new IllegalArgumentException("options must be instance of "+
              SDOptions.class.getName()+" but is "+options.getClass().getName());
      this.options= (SDOptions)options;
      setStation(station);
      return true;
  }
//======================================================================
  public SKYRecord createEntry(PersistentEntry entry) {
      if(entry==null) throw new IllegalArgumentException("entry is null");
      if(!(entry instanceof DFTEntry)) throw new IllegalArgumentException("entry must be instance of "+
              DFTEntry.class.getName()+" but is "+entry.getClass().getName());
      if(skyData==null) throw new RuntimeException("illegal call for empty Constructor");
      DFTEntry dftEntry= (DFTEntry)entry;
      SKYEntryData skyEntryData= createSKYData(dftEntry);
      if(skyEntryData==null)
          return null;
      //create sky file in shared temp dir
      SKYRecord skyRecord= null;
      // The temp name derives from the entry and the station. Any older file of that name is
      // deleted first, and its full path serves both for writing and as the recalculation file
      // recorded in the SKY location.
      String filename= dftEntry.createTempName(station) +".sky";
      File file= new File(TEMP_DIR, filename);
      file.delete();
      filename= file.getPath();
      try{
          skyEntryData.write(filename);
          // The file is fully written before it is read back here for merging.
          skyRecord= createSKYRecord(filename, dftEntry.getTime());
      }catch(IOException e){
          Util.showError(e.toString());
      }
      return skyRecord;
  }
//======================================================================
  public SKYEntryData createSKYData(DFTEntry dftEntry) {
      // Null data means the entry is not loaded. dftDataOpen records that this method loaded it,
      // so only such data is closed afterwards and already loaded data stays open.
      DFTEntryData dftData= (DFTEntryData)dftEntry.getData();
      boolean dftDataOpen= false;
      if(dftData==null) {
          try{
              dftEntry.read();
              dftDataOpen= true;
          }catch(IllegalDataFieldException e){
              Util.showError(e.toString());
          }catch(IOException e){
              Util.showError(e.toString());
          }catch(BadUddException e){
              Util.showError(e.toString());
          }catch(BadPrefaceException e){
              Util.showError(e.toString());
          }
          // Checked again after the read attempt: if the read failed and left no data, the method
          // returns null.
          dftData= (DFTEntryData)dftEntry.getData();
          if(dftData==null)
              return null;
      }
      // The calculator is rebuilt per entry, because the antenna layout comes from the station's
      // system specs at the entry time and the antenna count from the DFT header.
      createCalculator(dftEntry.getTime(), dftData.getHeader().getNumberOfAntennas());
      dirCalc.setMaxZenith_deg(options.getZenithMax());
      SKYEntryData skyEntryData= null;
      try{
          skyEntryData= dftData.createSKY(dirCalc, options, station);
      }catch(IllegalDataFieldException e){
          Util.showError(e.toString());
      }catch(BadUddException e){
          Util.showError(e.toString());
      }
      // Closes the data loaded here even when createSKY failed.
      if(dftDataOpen)
          dftEntry.closeData();
      return skyEntryData;
  }
//======================================================================
// Reads the SKY file and merges it into an existing or a new SKY record
  private SKYRecord createSKYRecord(String skyFilename, TimeScale time) {
      // A negative station index means the station has no SKY records yet, so a new record is
      // needed.
      SKYRecord skyRecord= null;
      int stInd= skyData.getStationIndex(station);
      boolean addSKYRecord= false;
      if(stInd>=0)
          skyRecord= (SKYRecord)skyData.getRecord(stInd, time);
      if(skyRecord==null) {
          addSKYRecord= true;
          // A placeholder that marks the new-record case; it is replaced by a fresh record once
          // the file has been read.
          skyRecord= new SKYRecord(station, time.getTimeInMinutes());
      }

      FileRW reader= null;
      SKYEntryLocAndIdent entryAndIdent= null;
      try{
          reader= new FileRW(skyFilename);
          // Failures are printed to the console and leave entryAndIdent null, which makes the
          // method return null. The reader is closed in every case.
          entryAndIdent= (new SKYEntryData()).readForReference(reader, null, readOptions);
      }catch(BadUddException e){
          System.out.println(e.toString());
      }catch(IllegalDataFieldException e){
          System.out.println(e.toString());
      }catch(IOException e){
          System.out.println(e.toString());
      }finally{
          if(reader!=null) try { reader.close(); } catch(IOException ex){ Util.printThreadStackTrace(ex); }
      }

      if(entryAndIdent!=null) {
          SKYEntryLocation location;
          // A new record takes the location read from the file whole. An existing record keeps its
          // own location and only updates the file, subcase count and read options from the file.
          // Coordinates are put in both cases.
          if(addSKYRecord) {
              skyRecord= new SKYRecord(station, time.getTimeInMinutes());
              location= entryAndIdent.location;
          }
          else
              location= (SKYEntryLocation)skyRecord.getLocation();
          location.recalcEntryFile= skyFilename;
          location.numberOfSubcases= entryAndIdent.location.numberOfSubcases;
          location.readOptions= entryAndIdent.location.readOptions;
          skyRecord.putCoord(entryAndIdent.coord);
          if(addSKYRecord) {
              skyRecord.setLocation(location);
              // Only a new record is added to skyData and ddList; an existing one is updated in
              // place.
              skyData.add(skyRecord, station);
              if(ddList!=null)
                  ddList.add(skyRecord, 1, station);
          }
      }
      else
          skyRecord= null;
      return skyRecord;
  }
//======================================================================
  private void setStation(AbstractStation st) {
      station = st;
  }
//======================================================================
  private void createCalculator(TimeScale time, int antQty) {
      // The station must be a Station set through setOptions; otherwise the cast or the call
      // fails.
      SystemSpecs ss= ((Station)station).getSys(time);
      LocalCoord localCoord= new LocalCoord(ss.getXAxisDeclination());
      localCoord.setCoord(station.getLatitude(), station.getLongitude());
      localCoord.setTime(time);
      double[][] coords= ss.getAntCoords();
      // Copies x, y, z of the first antQty antennas into a new array, which transform then
      // converts to the geographic frame for the calculator. getAntCoords must have at least
      // antQty rows.
      double[][] rotatedCoords= new double[antQty][3];
      for(int i=0; i<antQty; i++) {
          rotatedCoords[i][0]= coords[i][0];
          rotatedCoords[i][1]= coords[i][1];
          rotatedCoords[i][2]= coords[i][2];
      }
      localCoord.transform(rotatedCoords, LocalCoordSys.GEO);
      dirCalc= new DirOfArrivalCalc(rotatedCoords);

      if(sourceKnown)
          dirCalc.setKnownSource(sourceZenith, sourceAzimuth, sourceZenithDelta, sourceAzimuthDelta);
  }
//======================================================================
}
