/*
 * Produces SKY entries from DFT entries by running the external ddas.exe with a per-station
 * parameter file. setOptions must come first. It derives the parameter file path from the
 * station's URSI code, checks that the file exists and is not empty, and rewrites selected starred
 * lines with values from the SDOptions. createEntry passes ddas.exe the entry's data and takes
 * drift0.sky from the working directory. It moves that file to the temp directory under an
 * entry-specific name and merges it into an existing or new SKY record. Failures are reported and
 * give null.
 */
package CyvaVo;

import General.AbstractEntryCalc;
import General.AbstractOptions_Ix;
import General.AbstractStation;
import General.CommonConst;
import General.CopyUtil;
import General.Exec;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.ReadOptions;
import General.StrUtil;
import General.TimeScale;
import General.UniqueFile;
import General.Util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

//----------------------------------------------------------------------
/**
Class is for creating SKY entries onto the base of DFT entries by the external
program ddas.exe.
<p>
  Here the existing SKY record is added by new subcases for calculated sources,
or a new SKY record is created and added to the SKY data.
*/
//======================================================================
public class SourcesExtDetector  extends AbstractEntryCalc {
//----------------------------------------------------------------------
  private static final String SHARE_DIR = CommonConst.getShareResourcesDir();
  /**
   * Parameter files live under the ONL folder of the user directory, one file per station.
   */
  private static final String USER_DIR = CommonConst.getUserDir();
  public static final String DDA_PARAM_DIR =
      new File(USER_DIR, "ONL").getPath();

  public static final String TEMP_DIR = CommonConst.getTempDir();

//----------------------------------------------------------------------
  private SKYData skyData;
  private DriftDataList ddList;
  private ReadOptions readOptions;

  private AbstractStation station= null;
  private SDOptions options;

  private String paramFileName= null;
  private Exec exec= new Exec(new File(SHARE_DIR, "ddas.exe").getPath(), 5000);
  /**
   * Supplies unused temp names for partial copies of input files.
   */
  private UniqueFile uniqueFile= new UniqueFile(TEMP_DIR);

//======================================================================
// no other constructor
  public SourcesExtDetector(SKYData skyData, DriftDataList ddList, ReadOptions readOptions) {
      // skyData is required, while ddList may be null.
      if(skyData==null) throw new IllegalArgumentException("skyData is null");
      this.skyData= skyData;
      this.ddList= ddList;
      this.readOptions= readOptions;
  }
//======================================================================
  public boolean setOptions(AbstractStation station, AbstractOptions_Ix options) {
      if(options==null) throw new IllegalArgumentException("options is null");
      if(!(options instanceof SDOptions)) throw new IllegalArgumentException("options must be instance of "+
              SDOptions.class.getName()+" but is "+options.getClass().getName());
      this.options= (SDOptions)options;
      boolean result= false;
      // Must run before the file check, because it sets paramFileName from the station.
      setStation(station);

      //try parameter file name
      File temp= new File(paramFileName);
      // A missing or empty file shows an error and returns false. The options stay stored, but the
      // parameter file is not edited.
      if(!temp.isFile())
          Util.showError("File "+paramFileName+" doesn't exist");
      else if(temp.length()==0)
          Util.showError("File "+paramFileName+" is zero length");
      else {
          //alter parameter
          setOptionsForDDA(this.options);
          result= true;
      }
      return result;
  }
//======================================================================
  public SKYRecord createEntry(PersistentEntry entry) {
      if(entry==null) throw new IllegalArgumentException("entry is null");
      if(!(entry instanceof DFTEntry)) throw new IllegalArgumentException("entry must be instance of "+
              DFTEntry.class.getName()+" but is "+entry.getClass().getName());
      DFTEntry dftEntry= (DFTEntry)entry;
      SKYRecord skyRecord= null;

      //prepare input file for ddas.exe
      String tempInputFileName= null;
      // Without a source file name the entry cannot be passed to ddas.exe, so the method returns
      // null.
      String inputFileName= dftEntry.getFileName();
      long offset= dftEntry.getOffset();
      long length= dftEntry.getLength();
      boolean deleteInput= false;
      if(inputFileName==null){
          Util.showError("No source file name for DFT record");
          return null;
      }
      else
          if(offset==0 && (new File(inputFileName)).length()==length) {
          tempInputFileName= inputFileName;
          deleteInput= false;
      }
      else {
        //input file name (copy a part of DCO file to unique input file name)
        tempInputFileName= uniqueFile.create();
        CopyUtil.copyPartOfFile(inputFileName, offset, length, tempInputFileName);
        deleteInput= true;
      }

      //run ddas.exe
      File resultFile= new File ("drift0.sky");
      // drift0.sky is resolved in the working directory. It is removed before the run, so a stale
      // file is not taken as this entry's result.
      resultFile.delete(); //delete old
      // Both paths are quoted and passed as the input and parameter arguments.
      int exitValue= exec.run( StrUtil.quote(tempInputFileName)+" "+StrUtil.quote(paramFileName));
      if(deleteInput)
          new File(tempInputFileName).delete();
      // Any non-zero exit gives no record, but a message is shown only when Exec classes the code
      // as an external error.
      if(exitValue!=0 && Exec.isExternalError(exitValue))
          Util.showMsg("DDAS.EXE: exit code = "+exitValue);

      //result
      if(exitValue==0 && resultFile.isFile()) {
          // An empty result is deleted and gives null. A non-empty one is moved to the temp
          // directory, replacing any older file of that name, and then merged.
          if(resultFile.length()>0) {
              String outFileName= dftEntry.createTempName(station) +".sky";
              File outFile= new File(TEMP_DIR, outFileName);
              outFile.delete();
              outFileName= outFile.getPath();
              resultFile.renameTo(outFile);
              skyRecord= createSKYRecord(outFileName, dftEntry.getTime());
          }
          else //length==0
              resultFile.delete();
      }
      return skyRecord;
  }
//======================================================================
// Reads the SKY file and merges it into an existing or a new SKY record
  private SKYRecord createSKYRecord(String skyFilename, TimeScale time) {
      SKYRecord skyRecord= null;
      // Merges as in the in-process detector, except that read failures are shown through Util
      // rather than printed.
      int stInd= skyData.getStationIndex(station);
      boolean addSKYRecord= false;
      if(stInd>=0)
          skyRecord= (SKYRecord)skyData.getRecord(stInd, time);
      if(skyRecord==null) {
          addSKYRecord= true;
          skyRecord= new SKYRecord(station, time.getTimeInMinutes());
      }

      FileRW reader= null;
      SKYEntryLocAndIdent entryAndIdent= null;
      try{
          reader= new FileRW(skyFilename);
          entryAndIdent= (new SKYEntryData()).readForReference(reader, null, readOptions);
      }catch(BadUddException e){
          Util.showError(e.toString());
      }catch(IllegalDataFieldException e){
          Util.showError(e.toString());
      }catch(IOException e){
          Util.showError(e.toString());
      }finally{
          if(reader!=null) try { reader.close(); } catch(IOException ex){ Util.printThreadStackTrace(ex); }
      }

      if(entryAndIdent!=null) {
          SKYEntryLocation location;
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
      // The station's URSI code is lower-cased into the name, so "AB123" gives dda_ab123.onl.
      paramFileName= new File (DDA_PARAM_DIR, "dda_"+station.getUrsi().toLowerCase()+".onl") .getPath();
  }
//======================================================================
  private void setOptionsForDDA(SDOptions options) {
      // The whole file is edited in memory and written back once at the end.
      Vector<String> lines= CopyUtil.fileToStringVector(paramFileName);
      String line= null;
      int code= -1;
      int val= -1;
      String valStr= null;
      int pos1= 0;
      int pos2= 0;
      boolean set= false;
      boolean exactPositions= false;

      for(int i=0; i<lines.size(); i++) {
          line= lines.elementAt(i);
          // Only lines starting with '*' are parameters, and they must have at least four
          // characters. Characters 1 to 3 hold the code, so "*020 ..." gives code 20.
          if(line.length()==0 || line.charAt(0)!='*')
              continue;
          code= FC.StringToInteger(line.substring(1, 4), 3, -999);
          set= true;
          exactPositions= false;
          switch(code) {
          case 20:
              valStr= FC.DoubleToString(options.getZenithMax(), 5, 1);
              break;
          case 22:
              // The SNR is divided by 1.5 and rounded, so an SNR of 9 gives 6; codes 22 and 24
              // receive the same value.
              valStr= FC.IntegerToString((int)Math.round((options.getSpectralLineSNR())/1.5));
              break;
          case 24:
              valStr= FC.IntegerToString((int)Math.round((options.getSpectralLineSNR())/1.5));
              break;
          case 25:
              //Cast away config: '-n' for high, '+n' otherwise, '0' for no cast away
              if (!options.getCastAwaySomeSLEnable())
                  val = 0;
              else
              if (options.getCastAwaySL().getHighEnable())
                  val = -options.getCastAwaySL().getRange();
              else
                  val = options.getCastAwaySL().getRange();
              valStr= FC.IntegerToString(val);
              break;
         // Lines with other codes are left unchanged.
         default:
              set= false;
          }

          // The value replaces the text between the first '<' and the next '>', keeping both
          // brackets, so "<45.0>" becomes "<55.0>". A line without such a pair stays unchanged.
          if(set) {
              if(!exactPositions) {
                  pos2= 0;
                  pos1= line.indexOf('<');
                  if(pos1>0)
                      pos2= line.indexOf('>', pos1+1);
              }
              if(pos2>0) {
                  line= line.substring(0, pos1+1) +valStr +line.substring(pos2);
                  lines.setElementAt(line, i);
              }
          }
      }
      CopyUtil.stringVectorToFile(lines, paramFileName);
  }
//======================================================================
}
