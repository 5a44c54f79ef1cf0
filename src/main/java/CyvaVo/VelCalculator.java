/*
 * Turns a SKY entry into a DVL entry and registers it with the shared DVLData and, when present,
 * the DriftDataList. createEntry gets DVL content from createDVLData, which loads the SKY data if
 * needed and has it build the DVL data with the current options and station. The result is written
 * to a file in the temp directory, read back for its reference location, and attached to a new or
 * existing DVLRecord by createDVLRecord. setOptions must be called first, since options and
 * station start out null and are only set there.
 */
package CyvaVo;

import General.AbstractEntryCalc;
import General.AbstractOptions_Ix;
import General.AbstractStation;
import General.CommonConst;
import General.FileRW;
import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;

public class VelCalculator extends AbstractEntryCalc {

  public static final String TEMP_DIR = CommonConst.getTempDir();

  private DVLData dvlData;
  /**
   * May be null; createDVLRecord then adds a new record to dvlData only.
   */
  private DriftDataList ddList;

  private AbstractStation station = null;
  private VCOptions options = null;


  //------------------------
  // C O N S T R U C T O R
  //------------------------

  public VelCalculator(DVLData dvlData, DriftDataList ddList) {
    super();

    if (dvlData == null)
      throw new IllegalArgumentException("dvlData is null");

    this.dvlData = dvlData;
    this.ddList = ddList;
  }

  //--------------------------------------
  //  I M P L E M E N T S    M E T H O D S
  //--------------------------------------

  // From class AbstractEntryCalc

  /**
   Setzt die Optionen (müssen VCOptions sein) und die Station.
   */

  public boolean setOptions (AbstractStation station, AbstractOptions_Ix options) {

    // Null and any type other than VCOptions both throw IllegalArgumentException, so a true return
    // means the options were accepted; the station is stored unchecked.
    if (options == null)
      throw new IllegalArgumentException("options is null");

    if (options instanceof VCOptions)
      this.options = (VCOptions)options;
    else
      throw new IllegalArgumentException(
          "options must be instance of " + VCOptions.class.getName() +
          " but is " + options.getClass().getName());
    setStation(station);

    return true;
  }

  /**
   * Erzeugt aus einem SKYEntry eine temporäre DVL-Datei und den zugehörigen DVLRecord.
   * @return Der DVLRecord oder null, falls die Erzeugung nicht erfolgreich war.
   */

  public DVLEntry createEntry(PersistentEntry entry) {

    if (entry == null)
      throw new IllegalArgumentException("entry is null");
    if (!(entry instanceof SKYEntry))
      throw new IllegalArgumentException(
          "entry must be instance of " + SKYEntry.class.getName() +
          " but is " + entry.getClass().getName());
    SKYEntry skyEntry = (SKYEntry)entry;

    DVLEntryData dvlEntryData = createDVLData(skyEntry);
    if (dvlEntryData == null)
      return null;

    DVLRecord dvlRecord = null;
    String filename = skyEntry.createTempName(station) + ".dvl";
    File file = new File(TEMP_DIR, filename);
    // Removes a file left from an earlier conversion of the same entry; the result is ignored,
    // since a missing file is fine.
    file.delete();  // try to do.

    // The path including TEMP_DIR is what createDVLRecord reads back and stores as the
    // recalculation file.
    filename = file.getPath();

    FileRW fileRW = null;
    try {
      fileRW     = new FileRW(file.getAbsolutePath(), "rw");
      fileRW.write(
          DVLEntry.toDVLStr(
              station,
              skyEntry.getTime(),
              dvlEntryData.toDVLString(),
              2));

      dvlRecord = createDVLRecord(filename, skyEntry.getTime());
    }
    catch (IOException e) {
      // An I/O failure is only reported and leaves dvlRecord null, so the caller gets null.
      Util.showError(e.toString());
    }
    finally {
      if (fileRW != null) {
        try {
          fileRW.close();
        } catch (IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
    }
    return dvlRecord;
  }

  /**
   * Erzeugt eine DVLEntryData-Instanz mittels einer SKYEntry-Instanz.
   * @param skyEntry Die SKY-Instance.
   * @return Die neu erzeugte DVLEntryData-Instanz oder null, falls die Erzeugung nicht erfolgreich war.
   */
  public DVLEntryData createDVLData(SKYEntry skyEntry) {
    // Prüfe, ob SKY-Daten rein geladen sind

    boolean skyDataOpen = false;

    SKYEntryData skyData = (SKYEntryData)skyEntry.getData();

    // skyDataOpen is set only when this method loaded the data itself, so only that data is closed
    // again afterwards; data already loaded by the caller stays open.
    if (skyData == null) {
        try {
          skyEntry.read();
          skyDataOpen = true;
        }
        catch (IllegalDataFieldException e) {
          Util.showError(e.toString());
        }
        catch (IOException e) {
          Util.showError(e.toString());
        }
        catch (BadUddException e) {
          Util.showError(e.toString());
        }
        catch (BadPrefaceException e) {
          Util.showError(e.toString());
        }
        // Read errors are only reported, so the data is checked again and null is returned if it
        // still could not be loaded.
        skyData = (SKYEntryData)skyEntry.getData();
        if (skyData == null) {
          return null;
        }
    }

    DVLEntryData dvlEntryData = null;

    dvlEntryData = skyData.createDVL(options, station);

    if (skyDataOpen) {
      skyEntry.closeData();
    }

    return dvlEntryData;
  }

  private DVLRecord createDVLRecord(String dvlFilename, TimeScale time) {

    DVLRecord dvlRecord = null;

    // A negative index means the station is not yet in dvlData, so no existing record is looked
    // up.
    int stInd = dvlData.getStationIndex(station);
    boolean addDVLRecord = false;

    // hole existierenden Eintrag

    if (stInd >= 0) {
      dvlRecord = (DVLRecord)dvlData.getRecord(stInd, time);
    }
    if (dvlRecord == null) {
      addDVLRecord = true;
      // wenn kein neuer DVL-DataRecord geholt werden konnte, erzeuge neuen
      dvlRecord = new DVLRecord(station, time.getTimeInMinutes());
    }

    FileRW reader = null;
    DVLEntryLocAndIdent entryAndIdent = null;
    try {
      reader = new FileRW(dvlFilename);
      // Reads the just-written file back for its location and read options; on failure
      // entryAndIdent stays null and the method returns null.
      entryAndIdent = new DVLEntryData().readForReference(reader, null);
    }
    catch (BadPrefaceException e) {
      System.out.println(e.toString());
    }
    catch (IOException e) {
      System.out.println(e.toString());
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        }
        catch (IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
    }
    if (entryAndIdent != null) {
      DVLEntryLocation location;
      if (addDVLRecord) {
        dvlRecord = new DVLRecord(station, time.getTimeInMinutes());
        location = entryAndIdent.location;
      }
      else {
        // An existing record keeps its location object, which is updated in place with the new
        // file and read options; only a new record is added to dvlData and ddList.
        location = (DVLEntryLocation)dvlRecord.getLocation();
      }
      location.recalcEntryFile = dvlFilename;
      location.readOptions = entryAndIdent.location.readOptions;
      if (addDVLRecord) {
        dvlRecord.setLocation(location);
        dvlData.add(dvlRecord, station);
        if (ddList != null) {
          ddList.add(dvlRecord, 2, station);
        }
      }
    }
    else {
      dvlRecord = null;
    }
    return dvlRecord;
  }

  private void setStation (AbstractStation station) {
    this.station = station;
  }

}
