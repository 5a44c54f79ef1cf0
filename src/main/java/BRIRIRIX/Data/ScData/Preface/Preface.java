package BRIRIRIX.Data.ScData.Preface;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.Time.Timestamp;

import CyvaVo.BadUddException;
import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.StationLocation;
import CyvaVo.SystemSpecs;
import CyvaVo.SystemSpecsHist;

import General.AbstractStation;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_deg;
import General.Quantities.U_m;
import General.Quantities.U_ms;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.Search;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ArrayOfBytes;
import IxreDor.Data.FA_AppliedProcSteps;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.F_NumberOfAppliedProcSteps;
import IxreDor.Data.F_ProgramNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.GlobalParams;
import IxreDor.Data.ProField;
import IxreDor.Data.ProcessingParams;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.Program.SEVProgram;
import IxreDor.Data.ScData.FD_MeasRuntime;
import IxreDor.Data.ScData.F_MeasRuntime;
import IxreDor.Data.ScData.Preface.F_ESCProcSteps;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.ScienceDataOperator;
import IxreDor.UnitsConverter;

import java.util.Vector;

//Forge for preface of data header 
public class Preface extends UniPreface{
  
  public static final String MNEMONIC = "PRF";
  public static final String NAME = "Preface of Data Header";
 
  private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();

  public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
  public static final String[] errConsistencies = new String[]{
                                      };

  private static Preface prf = new Preface();      // canonical object

  // names of params in ProcessingParams (in CIT record),
  // the values of which should not be stored in Preface for the old format applied fully or partially 
  private static final String[] FORMAT_RELATED_IONO_PARAM_NAMES =
    new String[]{"ZenithAngleDeg", "MaxZenithAngleDeg", "UseMultibeamAnalysis", "SimpleAntennaAverageAmplitude"};
  
  private transient int selectedTwinFreqsCode;    // for twin frequencies sounding on multiple ant.groups may be: 0,1,2,3
  private transient int twinFreqOffset_Hz;        // frequency difference for twins, Hz, measured from the central freq
  private transient int numberOfPulsesPerCIT;     // relatively small nuumber if operation uses multiple ant.groups

  // fragments of UDD read error messages
  private static final String CANNOT_FIND_PATH = "cannot find the path specified";
  private static final String CANNOT_FIND_FILE = "cannot find the file specified";
  private static final int NUMBER_OF_SECS_BETWEEN_CHECK_UDD = 60;
  private static boolean uddDirNotFound;
  private static TimeScale lastTimeUDDDirNotFound;

  //////////////////////////////////////////////////////////////////////////////////////

  // constructor for reading; in data field of complex record - only bytes of the record
  public Preface(byte[] data) throws IllegalDataFieldException{
    this(data, 0);
  }

  // constructor for reading; in data field of complex record - only bytes of the record
  public Preface(byte[] data, int nOff) throws IllegalDataFieldException{
    super(MNEMONIC, NAME);
    setFields();
    extract(data, nOff);
    calcOffset();
  }


  /**
  * Constructor for creating new preface
  * @param fake - if true, then - constructor for faking preface, otherwise - for real process of measurement
  * @param startTime - time for start of measurement and for staring preface
  * @param schedNumber - number of schedule to which the following program belongs
  * @param progNumber - program number
  * @param program - source program for piling the preface and writing on it in binary file
  * @param appliedProcSteps - array of applied procesing steps
  * @param numberOfStepsAppInESC - number of processing steps applied in ESC
  * @param gp - GenGlobalProcessingParameters, required processing related parameters(if processing supported)
  **/
  public Preface(boolean fake, TimeScale startTime, int schedNumber, int progNumber, AbstractProgram program,
                                int[] appliedProcSteps, int numberOfStepsAppInESC, GenGlobalProcessingParameters gp){
    super(MNEMONIC, NAME, fake, startTime, schedNumber, progNumber, program);
    if (gp == null) 
      throw new IllegalArgumentException("gp is null");

    // A fake preface gets the DESC version "0" and is exempt from check(), because its fields may
    // be uninitialized.
    if (fake)
      putDESCVersionStr("0");

    else
      putDESCVersionStr( ((BRIRIRIX_ControlPar)Const.getCP()).getBRIRIRIX().getDESCVersion());

    putBRIRIRIXVersionStr(Const.getApplicationVersion());
    putAppliedProcSteps(appliedProcSteps);
    putNumberOfDESCProcSteps(numberOfStepsAppInESC);
    // Processing parameters are recorded only when the Const setting enables it. The applied steps
    // must already be put, because setProcessingParams reads them.
    if (MAINTAIN_PROC_PARAMS_IN_PREFACE) 
      setProcessingParams(gp);
    if (!fake){   // if not fake preface : check deep inside
      String errMsg = check();
      if (errMsg != null)
        throw new IllegalArgumentException(errMsg);
    }

    // The offset is recomputed after all fields are filled, because variable-length fields change
    // it.
    calcOffset();
  }


  /** Constructor for unknown preface and putting in minimumlength */
  public Preface(){
    super(MNEMONIC, NAME);
    setFields();
    putRuntime(0L);
    putNumberOfDESCProcSteps(0);
    putDESCVersionStr(((BRIRIRIX_ControlPar)Const.getCP()).getBRIRIRIX().getDESCVersion());
    putBRIRIRIXVersionStr(Const.getApplicationVersion());
    calcOffset();
  }
  
  
  // putting to the preface station-related parameters at its creation; startTime - for polar system specs
  public void putStationRelatedPar(TimeScale startTime){
    Station station = (Station)((BRIRIRIX_ControlPar)Const.getCP()).getStation();
 
    if (station != null)
      fillStationRelatedPar(station, startTime);

    else
      if (!fake)
        throw new NullPointerException(Const.getStationIsNotSetMsg());
      else
        fillFakeStationRelatedPar();

    // This drops the cached station, so that getStationFromPreface rebuilds it from the fields
    // just written.
    stationFromPreface = null;  // for reiniting on next getStation
  }
  
  // forms an array of Data Fields, included in a record

  protected void setFields(){
    add(new F_SID());
    add(new Timestamp());
    add( new F_MeasRuntime());
    add(new F_Latitude());
    add(new F_Longitude());
    add(new FS_URSI());
    add(new FS_StationName());
    add(new AntConf());
    add(new FS_Equipment());
    add(new F_DESCVersion());
    add(new F_BRIRIRIXVersion());
    add(new F_ScheduleNumber());
    add(new F_ProgramNumber());
    add(new F_NumberOfAppliedProcSteps());
    add(new FA_AppliedProcSteps());
    add(new F_ESCProcSteps());
    add(new SEVProgram());
    addFields();
    // This binds the APS array to its count field NAPS, so putAppliedProcSteps must write both.
    setArrayType("APS", "NAPS");
  }

  /** Clones record */
  public Preface clone(){
    // A fake preface has uninitialized fields, so cloning it is refused.
    if (fake) 
      throw new RuntimeException("attempt to clone faked preface"); // throw, because at fake uninitialized
    return (Preface)super.clone();
  }
  
  
  /** creates new non deep copy (copy with realated fields copied by link) */
  public UniPreface shallowClone(){
  
    // These are the fields that the shallow copy gets copies of; it shares the others by reference.
    return (UniPreface)shallowClone(new String[]{"NAPS", "APS", "ARR_STEP_PARAMS"});
    
  }


  /**
  * Packs the preface in data at nOff.
  * @param data - for data record
  * @param nOff - start offset in data
  */
  public void packShortPreface(byte[] data, int nOff) throws IllegalDataFieldException{
    // Only the fields up to and including SEVProgram are packed.
    packNotBeyondOf(SEVProgram.class, true, data, nOff, 0);
  }

  /**
  * Extracts data from array into object
  * @param data - data record
  * @param nOff - start offset in data
  * @return error message or null
  */
  public String extractShortPreface(byte[] data, int nOff) throws IllegalDataFieldException{
    String errMsg = extractNotBeyondOf(SEVProgram.class, true, data, nOff, 0);
    // This returns the extraction error message, or null when there is none.
    return(errMsg != null ? errMsg : null);
  }


  public int getNumberOfBitsPerESCSample(){
    // An unknown model falls back to 12 bits, the same as DPS-4S. Only DPS-4D uses 16.
    DigisondeModel model = DigisondeModel.get(getEquipment().trim());
    if (model == DigisondeModel.DPS_4S)        return 12;
    else if (model == DigisondeModel.DPS_4D)   return 16;

    else
      return 12;
  }

  ////////////////////////////////////////////////////////////////////////////////////////


  private static Vector<Integer> badSIDs = new Vector<Integer>(10, 10);
  private static Vector<TimeScale> lastTimeUDDNotFound = new Vector<TimeScale>(10, 10);

  private static final Object syncReadStation = new Object();

  private transient Station stationFromPreface;  // transient (not stored in format, but calculated on demand)


  /**
  * Gets station from UDD
  * A parallel method: Station.getStationFromUDD
  */
  public AbstractStation getStation(){
    int sid = getSID();
    // A fake preface, or SID 0, never consults the UDD.
    if (fake || sid == 0)
      return getStationFromPreface();
    Station station = null;
    boolean tryToReadUDD = true;
    int i = -1;
    TimeScale time = new TimeScale();
    // The shared badSIDs, lastTimeUDDNotFound and UDD-dir state are read and updated only inside
    // this lock.
    synchronized(syncReadStation){
      // if we saw in last NUMBER_OF_SECS_BETWEEN_CHECK_UDD seconds that the folder with bases is not found - return from preface 
      if (uddDirNotFound){
        // While the UDD directory is missing, no SID is looked up in the UDD again until
        // NUMBER_OF_SECS_BETWEEN_CHECK_UDD seconds have passed. The station is taken from the
        // preface meanwhile.
        if (time.diffWholeIn(13, lastTimeUDDDirNotFound) < NUMBER_OF_SECS_BETWEEN_CHECK_UDD)
          tryToReadUDD = false;
      }
        // if we saw in last NUMBER_OF_SECS_BETWEEN_CHECK_UDD seconds that there is no sid in base
      else if (badSIDs != null){
        i = badSIDs.indexOf(sid);
        // Per-SID back-off: a SID that failed recently is not retried within the interval. i is
        // kept so that a later success or failure can update the same entry.
        if (i >= 0 && time.diffWholeIn(13, lastTimeUDDNotFound.get(i)) < NUMBER_OF_SECS_BETWEEN_CHECK_UDD)
          tryToReadUDD = false;
      }

      if (tryToReadUDD)
        try{
          station = Station.getStationFromUDD(sid);
          // On success only one cache is cleared: the directory flag if it was set, otherwise this
          // SID's failure entry.
          if (uddDirNotFound) uddDirNotFound = false;
          else                if (i >= 0){
            badSIDs.remove(i);
            lastTimeUDDNotFound.remove(i);
          }
        }
        catch(BadUddException e){
          String errMsg = e.toString();
          boolean cannotFindUDDDir = errMsg.indexOf(CANNOT_FIND_PATH) >= 0;
          if (cannotFindUDDDir){
            // The warning is shown only on the first detection. The per-SID lists are cleared
            // because the directory error supersedes them.
            if (!uddDirNotFound){
              uddDirNotFound = true;
              lastTimeUDDDirNotFound = time;
              badSIDs.clear();
              lastTimeUDDNotFound.clear();
              Util.showWarn(errMsg);
              Util.showWarn("Can not find UDD-dir, - take station from preface");
            }
          } 
          else{
            // A new bad SID is added to both lists together, which keeps badSIDs and
            // lastTimeUDDNotFound index-aligned. A known bad SID only has its time refreshed.
            if (i < 0){
              boolean cannotFindUDD = errMsg.indexOf(CANNOT_FIND_FILE) >= 0;
              badSIDs.add(sid);
              lastTimeUDDNotFound.add(time);
              Util.showWarn(errMsg);
              Util.showWarn((cannotFindUDD ? "Can not find UDD-file, - t" : "T") + "ake station from preface");
            } else 
              lastTimeUDDNotFound.set(i, time);
          }
        }
    }

    if (station == null)
      station = getStationFromPreface();

    return station;
  }


  public Station getStationFromPreface(){
    // The result is cached. putStationRelatedPar resets the cache to null so that new station
    // fields are picked up.
    if (stationFromPreface != null) 
      return stationFromPreface;

    StationLocation location = new StationLocation();
    location.ursi = getURSI();
    location.name = getStationName();
    location.lat = getLatitude(U_deg.get());
    location.lon = getLongitude(U_deg.get());
    AntConf antConf = getAntConf();
    int numberOfAntennas = antConf.getNumberOfAntennas();
    double[][] antCoords = antConf.getAntCoords(U_m.get());
    double[] antX = new double[numberOfAntennas];
    double[] antY = new double[numberOfAntennas];
    double[] antZ = new double[numberOfAntennas];

    for (int i = 0; i < numberOfAntennas; i++){
      antX[i] = antCoords[i][0];
      antY[i] = antCoords[i][1];
      antZ[i] = antCoords[i][2];
    }
    
    SystemSpecs systemSpecs = new SystemSpecs(getModelCode(), antConf.getLayout(), antConf.getDeviation(U_deg.get()),
                                  antConf.getMaxDistance(U_m.get()), antConf.getXAxisDeclination(U_deg.get()),
                                  antX, antY, antZ, 3, 1);
    SystemSpecsHist systemHist = new SystemSpecsHist(new SystemSpecs[]{systemSpecs}, new TimeScale[]{getStartTime()});
    stationFromPreface = new Station(getSID(), location, systemHist, null);
    return stationFromPreface;
  }
  
  
  /** Upgrades preface from previous version */
  public UniPreface upgradeFromPreviousVersion(UniPreface previousPreface){
    throw new RuntimeException("illegal call: this is the first version of Preface");
  }


  /**
  * Extracts data from array into object up to and including the program
  * @param data - data record
  * @param nOff - start byte offset in data
  * @param bitOffset - start bit offset
  * @return error message or null
  */
  public String extractNotBeyondOfProgram(byte[] data, int nOff, int bitOffset) throws IllegalDataFieldException{
    return extractNotBeyondOf(SEVProgram.class, true, data, nOff, bitOffset);
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////////
  
  /**
  * Gets Revision of Rx module
  */  
  public int getRxRevision(){
    String strRev = null;
    // for complete and forged version: extracting from "GLOBAL_PARAMS"
    if (!isShortenedPreface()){
      GlobalParams gPar = (GlobalParams)getProField("GLOBAL_PARAMS");
      strRev = gPar.getParam("RxRevision");
    }
    // A complete preface without RxRevision, and any shortened preface, defaults to revision 2.
    if (strRev != null)
      return FC.StringToInteger(strRev);
    // default revision
    return 2;
  }
  
  
  // Whether the data was processed at DPS-4D-level within the old formatwithout multi-beam mechanism
  @Override
  protected boolean isNotApplied(String paramName, int procStepIdent){
    // Only processing step 5 on a sounding operation with all antennas enabled omits the
    // format-related parameters in FORMAT_RELATED_IONO_PARAM_NAMES.
    if (procStepIdent != 5) return false;
    ProField operation= getOperation();
    if (!(operation instanceof OpSpec_Sounding)) return false;
    // measuring was performed at DPS-4D-level within the old format without multi-beam mechanism, then
    // don't set  the parameters that relates to the above-mentioned mechanism, and indicate their absense
    if (((OpSpec_Sounding)operation).isAllAntennasEnabled() &&
        Search.scanStr(FORMAT_RELATED_IONO_PARAM_NAMES, paramName) >= 0)
        return true;
    return false;  
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  // information about the record  
  // should be (guaranteed) >= minimum necessary for packing
  /** Returns min byte length*/
  public static int getMinLength(){
    return prf.getMinRoundUpBytesLength();
  }

  // should be (guaranteed) >= maximum necessary for packing
  /** Returns max byte length*/
  public static int getMaxLength(){
    return prf.getMaxRoundUpBytesLength();
  }

  // - until Program inclusive, NAPS parameter shold contain number of applied
  // precript steps
  public int getMaxLengthNotBeyondOfProgram(){
    return getMaxLengthNotBeyondOf(SEVProgram.class, true);
  }

  //////////////////////////////////////////////////////////////////////////////////////////////
  // API for operatins with preface date
  // for complete and shortened and forged version

  // Unit SID
  public int getSID(){
    return (int)longValue("SID");
  }
  
  
  //////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and shortened and forged version
  public TimeScale getStartTime(){
    return ((Timestamp)getProField("TS")).getTimeScale();
  }
  
  //////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and shortened and forged version

  public long getRuntime(){
    return longValue("M_RUNTIME");
  }

  public double getRuntime(Units<?> units){
    return FD_MeasRuntime.desc.getExtUnits().qy(getRuntime()).get(units);
  }


  // for complete and shortened and forged version

  // latitude, FD_Latitude.UNITS_PER_DEGREE units per degree
  public int getLatitude(){
    return (int)longValue("LAT");
  }

  public double getLatitude(Units<?> units){
    // The stored integer is in FD_Latitude.UNITS_PER_DEGREE units per degree.
    return U_deg.get().qy(getLatitude() / FD_Latitude.UNITS_PER_DEGREE).get(units);
  }


  ///////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and shortened and forged version
  
  // longitude, FD_Longitude.UNITS_PER_DEGREE units per degree
  public int getLongitude(){
    return (int)longValue("LON");
  }
  
  public double getLongitude(Units<?> units){
    return U_deg.get().qy(getLongitude() / FD_Longitude.UNITS_PER_DEGREE).get(units);
  }


  ///////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and shortened
  
  public String getURSI(){
    return ((ArrayOfBytes)getProField("URSI")).strValue();
  }
  
 
  ///////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and shortened

  public String getStationName(){
    return ((ArrayOfBytes)getProField("STN")).strValue();
  }
  
  
  //////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and shortened
    
  public AntConf getAntConf(){
    return (AntConf)getProField("ANT_CONF");
  }
  
  //////////////////////////////////////////////////////////////////////////////////////////////

  // for complete and shortened

  public String getEquipment(){
    return ((ArrayOfBytes)getProField("EQUIP")).strValue();
  }
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and shortened
  
  
  public boolean getDigitalEnabled(){
    if (DigisondeModel.get(getEquipment().trim()) == DigisondeModel.DPS_4D)
      return true;
    else
      return false;
  }

  public int getModelCode(){
    DigisondeModel model = DigisondeModel.get(getEquipment().trim());
    return (model != null) ? model.getCode() : DigisondeModel.UNKNOWN.getCode();
  }

  // for complete and compressed and short

  public F_AppVersion getDESCVersion(){
    return (F_AppVersion)getProField("DESC_VER");
  }

  public String getDESCVersionStr(){
    return getDESCVersion().getVersion();
  }

  public F_AppVersion getBRIRIRIXVersion(){
    return (F_AppVersion)getProField("BRIRIRIX_VER");
  }
 
  public String getBRIRIRIXVersionStr(){
    return getBRIRIRIXVersion().getVersion();
  }

  public int getNumberOfAppliedProcSteps(){
    return (int)longValue("NAPS");
  }


  public int[] getAppliedProcSteps(){
    return intValues("APS");
  }
  
  
  // presumes that preface is fully extracted
  // returns index of processing step applied so far
  // starting from 0, -1 if error  
  public int getIndexOfProcStepAppliedSoFar(){
    DataProcessing dp = getProgram().getAllDataProcessing();
    int[] appliedSteps = getAppliedProcSteps();
    
    // The raw code is prepended so that the list can be matched against the program's processing
    // chain. The returned index counts that raw step, so it equals the number of applied steps.
    int[] appliedStepsWithNoOp = new int[appliedSteps.length + 1];
    appliedStepsWithNoOp[0] = Const.getPsCodeRaw();
    System.arraycopy(appliedSteps, 0, appliedStepsWithNoOp, 1, appliedSteps.length);
    
    // Without prefix matching this returns -1. With no applied steps it returns 0.
    if (dp.startsWith(appliedStepsWithNoOp, false))
      return appliedStepsWithNoOp.length - 1;   // ! last element coressponds to last step applied so far
    else
      return -1;
  }


  public int getNumberOfDESCProcSteps(){
    return getNumberOfESCProcSteps();  // historical DESC name of the ESC processing steps count
  }


  public int getNumberOfESCProcSteps(){
    return (int)longValue("NP_ESC");
  }

  
  ///////////////////////////////////////////////////////////////////////////////////////////////////
  // for compressed
    
  public F_AppVersion getESCVersion(){
    return getDESCVersion();
  }
  
  public String getESCVersionStr(){
    return getDESCVersionStr();
  }
  
  public F_AppVersion getCARTVersion(){
    return getBRIRIRIXVersion();
  }
  
  public String getCARTVersionStr(){
    return getBRIRIRIXVersionStr();
  }
  
  /////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and shortened (needed for operations with program - program there is not changing)
  
  public void putProgram(AbstractProgram program){
    super.putProgram(program);
    program.estimateTimes();
    // The runtime is taken from the program's estimated duration, so putting a program overwrites
    // any runtime set before.
    putRuntime(program.getDuration(U_ms.get()), U_ms.get());
  }


  // for complete and compressed and in forge
  
  public void putSID(int value){
    put("SID", value);
  }


  public void putStartTime(TimeScale time){
    Timestamp tm;
    try{
      tm = new Timestamp(time);
      
      // putStationRelatedPar is called only while SID is still unset. This keeps the station
      // fields from being overwritten on later time updates and stops the mutual recursion with
      // the superclass.
      if (!getProField("SID").isValueSet()) // !!! to avoid eternal recursion in call putStartTime from Preface on first call it
        putStationRelatedPar(time);
    }
    catch(IllegalDataFieldException e){
      Util.showError("Preface.putStartTime: " + e.toString());
      return;
    }
    // On a Timestamp error the method returns before this put, so TS keeps its previous value.
    put("TS", tm);
  }



  /////////////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and in forge
  
  public void putRuntime(long value){
    put("M_RUNTIME", value);
  }
  
  public void putRuntime(double value, Units<?> units){
    // The runtime is converted to the field's stored units and truncated to a long.
    putRuntime((long)units.qy(value).get(FD_MeasRuntime.desc.getExtUnits()));
  }
  
  


 ///////////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and in forge
  
 // latitude, FD_Latitude.UNITS_PER_DEGREE units per degree
  public void putLatitude(int value){
    put("LAT", value);
  }
  
  public void putLatitude(double value, Units<?> units){
    // The value is truncated toward zero by the int cast, not rounded.
    put("LAT", (int)(FD_Latitude.UNITS_PER_DEGREE * units.qy(value).get(U_deg.get())));
  }
  
  /////////////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and in forge
  
  // longitude, FD_Longitude.UNITS_PER_DEGREE units per degree
  public void putLongitude(int value){
    put("LON", value);
  }
  
  public void putLongitude(double value, Units<?> units){
    put("LON", (int)(FD_Longitude.UNITS_PER_DEGREE * units.qy(value).get(U_deg.get())));
  }

  
  //////////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and in forge
  
  public void putURSI(String value){
    ((ArrayOfBytes)getProField("URSI")).put(value);
  }
  
  ////////////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and in forge

  public void putStationName(String value){
    ((ArrayOfBytes)getProField("STN")).put(value);
  }
    
  
  //////////////////////////////////////////////////////////////////////////////////////////////////////
  // in forge
    
  public void putAntConf(AntConf value){
    getProField("ANT_CONF").put(value);
  }
 
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  // in forge
  
  public void putEquipment(String value){
    ((ArrayOfBytes)getProField("EQUIP")).put(value);
  }
  

  ////////////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete and in, forge
  
  public void putDESCVersion(Object object){
    put("DESC_VER", object);  
  }

  public void putDESCVersionStr(String strValue){
    ((F_DESCVersion) getProField("DESC_VER")).putVersion(strValue);
  }

  public void putBRIRIRIXVersion(Object object){
    put("BRIRIRIX_VER", object);
  }
  
  public void putBRIRIRIXVersionStr(String strValue){
    ((F_BRIRIRIXVersion) getProField("BRIRIRIX_VER")).putVersion(strValue);
  }
  


  ////////////////////////////////////////////////////////////////////////////////////////////////////////
  
  // for complete
  /**
  * Puts array of applied processing steps
  * The list of applied steps and the number of steps in ESC
  */
  public void putAppliedProcSteps(int[] values){
    super.putAppliedProcSteps(values);   // - for AppSpecific ...
    // NAPS must match the length of APS. A null array throws here.
    put("NAPS", values.length);
    put("APS", values);
  }
  

  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  // for complete
  
  public void putNumberOfDESCProcSteps(int value){
    putNumberOfESCProcSteps(value);  // historical DESC name of the ESC processing steps count
  }

  // for complete and in forge
  
  public void putNumberOfESCProcSteps(int value){
    put("NP_ESC", value);
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////

  public String check(){
    return super.check();
  }
  
  /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // for average heights data  
  
  /** Returns number of groups */
  public long getNumberOfGroups(){
    if (isAvgHeightData()){
      OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
      // Average-height data has one group per frequency and polarization pair. Example: 10
      // frequencies with 2 polarizations give 20 groups.
      return operation.getTotalNumberOfFreqs() * operation.getNumberOfPolarizations();    
    } else
      return super.getNumberOfGroups();
  } 
  
  //   for twin frequencies code 3 (Doppler and ionogram data): 3 groups are for one freq
  //   for ionogram with PGH mode on: frequency number is scaled by the number of fine steps

  public double getFrequencyByGroupNo_Hz(long groupNumber){
    checkForReceptionOperation();
    
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();

    if (isAvgHeightData()){
      int numberOfPolarizations = operation.getNumberOfPolarizations();
      // Groups are frequency-major: group 5 with 2 polarizations is frequency 2.
      int freqNumber = ((int)groupNumber) / numberOfPolarizations;
      return operation.getFrequencyHzByFreqNo(freqNumber);
    }

    int freqCode = getSelectedTwinFreqsCode();
    if (freqCode == 0)
      return super.getFrequencyByGroupNo_Hz(groupNumber);

    double freq;
    if (isTimeDomainData()){
      int[] procSteps = getAppliedProcSteps();
      // When the sum-complementary step has been applied, one group holds all codes of a look. The
      // group number is scaled by the number of codes so that it indexes looks again.
      long grpNum = groupNumber;
      if (Search.scan(procSteps, Const.getPsCodeSumComplementary()) >= 0)
        grpNum = operation.getNumberOfCodes() * groupNumber;
      if (freqCode == 2)
        freq = operation.getFrequencyHzByLookNo(grpNum)  - twinFreqOffset_Hz;
      else if (freqCode == 1)
        freq = operation.getFrequencyHzByLookNo(grpNum)  + twinFreqOffset_Hz; 
      else{
        // Twin code 3 interleaves three blocks of numberOfPulsesPerCIT looks per base CIT: n1
        // picks the base CIT and n2 the pulse within the block. Example with 4 pulses per CIT and
        // grpNum 9: n1 = 9/12 = 0, n2 = 9%4 = 1, so the base look is 1.
        long n1 = grpNum / (3 * numberOfPulsesPerCIT);
        long n2 = grpNum % numberOfPulsesPerCIT;
        freq = operation.getFrequencyHzByLookNo(n1 * numberOfPulsesPerCIT + n2);
        // Here n1 is the block index, and n1 % 3 picks the twin: 0 is below the central frequency,
        // 1 is central, 2 is above. Example with 4 pulses per CIT: grpNum 9 gives block 2, so the
        // offset is added.
        n1 = grpNum / numberOfPulsesPerCIT;
        if (n1 % 3 == 0) freq -= twinFreqOffset_Hz;
        else if (n1 % 3 == 2) freq += twinFreqOffset_Hz;
      }
    
    } 
    else if (isDopplerData()){
      if (freqCode == 3){
        // For Doppler twin code 3, each frequency owns three consecutive groups: the lower twin,
        // the centre and the upper twin. Example: group 7 is frequency 2 with remainder 1, so the
        // central frequency is used.
        freq = operation.getFrequencyHzByFreqNo((int)groupNumber / 3);
        if (groupNumber % 3 == 0) freq -= twinFreqOffset_Hz;
        else if (groupNumber % 3 == 2) freq += twinFreqOffset_Hz;
      } else if (freqCode == 2)
        freq = operation.getFrequencyHzByFreqNo((int)groupNumber)  - twinFreqOffset_Hz;
      else
        freq = operation.getFrequencyHzByFreqNo((int)groupNumber)  + twinFreqOffset_Hz;
    } 
    else if (isIonogramData()){
      if (!operation.getIonoPGHModeEnabled()){
        if (freqCode == 3){
          freq = operation.getFrequencyHzByFreqNo((int)groupNumber / 3);
          if (groupNumber % 3 == 0) freq -= twinFreqOffset_Hz;
          else if (groupNumber % 3 == 2) freq += twinFreqOffset_Hz;
        } else if (freqCode == 2)
          freq = operation.getFrequencyHzByFreqNo((int)groupNumber)  - twinFreqOffset_Hz;
        else
          freq = operation.getFrequencyHzByFreqNo((int)groupNumber)  + twinFreqOffset_Hz;
      } else{
        if (freqCode == 3){
          // In PGH mode the frequency number counts fine steps, so the base index is scaled by the
          // number of fine steps. Example with 3 fine steps: group 7 becomes 2 * 3 = 6.
          long grpNum = (groupNumber / 3) * operation.getNumberOfFineSteps();  // here fine is only for 1ant.group
          freq = operation.getFrequencyHzByFreqNo((int)grpNum);
          if (groupNumber % 3 == 0) freq -= twinFreqOffset_Hz;
          else if (groupNumber % 3 == 2) freq += twinFreqOffset_Hz;
        } else{
          long grpNum = groupNumber * operation.getNumberOfFineSteps();    // here fine is only for 1ant.group
          if (freqCode == 2)
            freq = operation.getFrequencyHzByFreqNo((int)grpNum)  - twinFreqOffset_Hz;
          else
            freq = operation.getFrequencyHzByFreqNo((int)grpNum)  + twinFreqOffset_Hz;
        }
      }
    } 
    else
       throw new RuntimeException("Not Time Domain, Dopler or Ionogram Data");
    return freq;
  }
  
  public int getPolarizationByGroupNo (long groupNumber){
    checkForReceptionOperation();
    
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    
    if (isAvgHeightData()){
      int polarizations = operation.getPolarizations();
      if (polarizations == -1) return -1;
      if (polarizations != 0)  return polarizations;
      long polIndex = groupNumber % operation.getNumberOfPolarizations();
      // When polarizations is 0, the groups alternate between the polarizations. Index 0 maps to 1
      // and every other index maps to 2.
      return polIndex == 0 ? 1 : 2;
    }
   
    int freqCode = getSelectedTwinFreqsCode();
    if (freqCode == 0)
      return super.getPolarizationByGroupNo(groupNumber);
    
    int pol;
    if (isTimeDomainData()){
      int[] procSteps = getAppliedProcSteps();
      long grpNum = groupNumber;
      if (Search.scan(procSteps, Const.getPsCodeSumComplementary()) >= 0)
        grpNum = operation.getNumberOfCodes() * groupNumber;
      if (freqCode == 2)
        pol = operation.getPolarizationByLookNo(grpNum);// grpNum not groupNumber (when SUM)
      else if (freqCode == 1)
        pol = operation.getPolarizationByLookNo(grpNum); // grpNum not groupNumber (when SUM)
      else{
        // This uses the same base-look mapping as the twin code 3 branch of
        // getFrequencyByGroupNo_Hz. All three twins of a look share the polarization of the base
        // look.
        long n1 = grpNum / (3 * numberOfPulsesPerCIT);
        long n2 = grpNum % numberOfPulsesPerCIT;
        pol = operation.getPolarizationByLookNo(n1 * numberOfPulsesPerCIT + n2);
      }
    } else
      return super.getPolarizationByGroupNo(groupNumber);
    return pol;
  }
  
  ///////////////////////////////////////////////////////////////////////////////////////////
  
  public int getNumberOfCodes(){
    checkForReceptionOperation();

    if (isAvgHeightData())
      return 1;
    else
      return super.getNumberOfCodes();
  }


  public int getNumberOfFineSteps(){
    checkForReceptionOperation();

    if (isAvgHeightData()){
      OpSpec_AbstractGeneralReception operation = 
                    (OpSpec_AbstractGeneralReception)getOperation();
      // With a positive fine step there is one CIT per fine frequency, otherwise all fine steps
      // fall in one CIT. getNumberOfIntegReps is the complement of this.
      return operation.getFineFreqStep() > 0 ? operation.getNumberOfFineSteps() : 1; 
                                                              // for fine steps - 1 CIT per fine freq
    } else{                                                  // for profile all fine steps in 1 CIT
      return super.getNumberOfFineSteps();
    }
  }

  public int getNumberOfIntegReps(){
    checkForReceptionOperation();

    if (isAvgHeightData()){
      OpSpec_AbstractGeneralReception operation = 
                    (OpSpec_AbstractGeneralReception)getOperation();
      return operation.getFineFreqStep() > 0 ? 1 : operation.getNumberOfFineSteps();
    } else
      return super.getNumberOfIntegReps();
  }
  
  
  /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  /** Returns start range for ionograms */
  public int getStartRange(){
    checkForReceptionOperation();

    if (isAvgHeightData())
      return 0;
    
    return super.getStartRange();
  }

  public double getStartRange(Units<?> units){
    checkForReceptionOperation();

    if (isAvgHeightData())
      return 0;
  
    return super.getStartRange(units);
  }
  
  
  /** Returns last range for ionograms, m */
  public int getEndRange(){
    checkForReceptionOperation();
    
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    
    if (isAvgHeightData())
      return getRangeStep() * (operation.getNumberOfIntegReps() - 1);
    else
      return super.getEndRange();
  }
  
  public double getEndRange(Units<?> units){
    checkForReceptionOperation();
    
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    
    if (isAvgHeightData())
      return getRangeStep(units) * (operation.getNumberOfIntegReps() - 1);
    else
      return super.getEndRange(units);
  }

  
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  /**
  * Returns range in m on index for profile record
  * @param index - range index
  */
  public int getRangeByIndex(int index){
    checkForReceptionOperation();

    if (isAvgHeightData())
      return getStartRange() + index * getRangeStep();
    else
      return super.getRangeByIndex(index);
  }
  
  public double getRangeByIndex(int index, Units<?> units){
    checkForReceptionOperation();

    if (isAvgHeightData())
      return getStartRange(units) + index * getRangeStep(units);
    else
      return super.getRangeByIndex(index, units);
  }
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  /**
  * Returns index in array for profile for given range in SI Units
  */
  public int getIndexByRange(double range){
    checkForReceptionOperation();
    
    if (isAvgHeightData()){
      int startRange = getStartRange();
      int endRange = getEndRange();
      
      if (range >= startRange && range <= endRange)
        return (int)((range - startRange + 1e-07) / getRangeStep());
    
      // if wrong range then returns 0 or last - nearest the border one
      else if (range < startRange)
        return 0;
      
      else 
        return (int)((endRange - startRange + 1e-07) / getRangeStep());

    } else
      return super.getIndexByRange(range);
  }
  
  public int getIndexByRange(double range, Units<?> units){
    checkForReceptionOperation();
    
    if (isAvgHeightData()){
      return getIndexByRange(range, units, false);
    } else 
      return super.getIndexByRange(range, units);
  }

  
  public int getIndexByRange(double range, Units<?> units, boolean unsafe){
    checkForReceptionOperation(); 

    if (isAvgHeightData()){
      double eps = UnitsConverter.convert(1e-07, DIST_UNITS, units);
      double startRange = getStartRange(units);
      double endRange = getEndRange(units);

      // if (!unsafe) - out of range selection is truncated to the nearest legal index
      if (!unsafe)
        if (range >= startRange && range <= endRange)
          return (int)((range - startRange + eps) / getRangeStep(units));
      
        // if wrong range then returns 0 or last - nearest the border one
        else if (range < startRange)
          return 0;
        
        else 
          return (int)((endRange - startRange + eps) / getRangeStep(units));
      
      // unsafe: no truncation, ranges below start give negative indexes
    
      else
        if (range >= startRange){
          return (int)((range - startRange + eps) / getRangeStep(units));
        } else 
          return (int)Math.floor((range - startRange) / getRangeStep(units));  // negative floor
        
    } else
      return super.getIndexByRange(range, units, unsafe);
  }
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public int getRangeStep(){
    checkForReceptionOperation();

    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    if (isAvgHeightData()){
      // The integer step scales by the number of fine steps when multiplexing is on, the same as
      // the unit version below.
      if (!operation.getFineStepMultiplexingEnabled())
        return operation.getInterPulsePeriod();
      else
        return operation.getInterPulsePeriod() * operation.getNumberOfFineSteps();  
    } else
      return super.getRangeStep();
  }

  
  public double getRangeStep(Units<?> units){
    checkForReceptionOperation();

    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    if (isAvgHeightData()){
      if (!operation.getFineStepMultiplexingEnabled())
        return operation.getInterPulsePeriod(units);
      else
        return operation.getInterPulsePeriod(units) * operation.getNumberOfFineSteps();  
    } else
      return super.getRangeStep(units);
  }
  
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public int getNumberOfRanges(){
    checkForReceptionOperation();
    
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    if (isAvgHeightData())
      return operation.getNumberOfIntegReps();
    else
      return super.getNumberOfRanges();
  }
  
  
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // length of CIT in microseconds
  public long getCIT_us(){
    checkForReceptionOperation();

    if (isAvgHeightData())
      return (long)getRangeStep(U_us.get()) * (long)getNumberOfRanges();
    else
      return super.getCIT_us();
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  public String getFileExtension(){
    if (isAvgHeightData())
      return "tav";
    else
      return super.getFileExtension();
  }
  
  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  public boolean isTimeDomainData(){
    // A non-reception operation is never time-domain data, which avoids the throwing checks inside
    // the superclass.
    if (!(getOperation() instanceof OpSpec_AbstractGeneralReception))
      return false;
    if (isAvgHeightData())
      return false;
    else
      return super.isTimeDomainData();
  }


  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  public boolean isAvgHeightData(){
    return isAvgHeightsApplied();
  }
  
  /////////////////////////////////////////////////////////////////////////////////////
  // for real ionogram data or average heights
  
  public int getSelectedTwinFreqsCode(){
    // selectedTwinFreqsCode, twinFreqOffset_Hz and numberOfPulsesPerCIT are filled lazily. Every
    // reader must come through this check or through oneTimeCalculationPerPreface before using
    // them.
    if (!oneTimeCalculationPerPrefaceDone) oneTimeCalculationPerPreface();
    return selectedTwinFreqsCode;
  }
  
  //////////////////////////////////////////////////////////////////////////////////////
  // the part of functionality should be calculated just by the first call
  synchronized protected void oneTimeCalculationPerPreface(){
    // This is double-checked under the lock, so a second caller that was waiting returns without
    // recomputing.
    if (oneTimeCalculationPerPrefaceDone) return;
    super.oneTimeCalculationPerPreface();

    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    
    // for DPS-4D sounding data: for twin frequencies and average height for all ant.groups
    selectedTwinFreqsCode = 0;
    if (operation instanceof OpSpec_Sounding)
      if (Search.scan(getAppliedProcSteps(), 9) >= 0) // twin steps were applied -> calculate twin freqs
        selectedTwinFreqsCode = ((OpSpec_Sounding)operation).getFreqsSelectedCode();

    twinFreqOffset_Hz = 0;
    if (selectedTwinFreqsCode != 0){
      double chipFreq_Hz = operation.getWaveform().getChipFreq_Hz();
      // The twin offset is half the chip frequency, rounded to whole Hz. Example: a chip frequency
      // of 33333 Hz gives an offset of 16667 Hz.
      twinFreqOffset_Hz = (int)Math.round(chipFreq_Hz / 2);
    }
    
    numberOfPulsesPerCIT = operation.getNumberOfPulsesPerCIT();
    
    // The flag is set last, so an unsynchronized reader of the flag never sees it true before the
    // fields are filled.
    oneTimeCalculationPerPrefaceDone = true;
  }
  
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////
  
  private void setProcessingParams(GenGlobalProcessingParameters gp){
  
    int[] appliedProcSteps = getAppliedProcSteps();

    // No applied steps means no parameter records at all, not even the raw preprocessing entry.
    if (appliedProcSteps.length > 0){
      AbstractProgram program = getProgram(); 
      ProcessingParams procParams = getUniPreface().getProcessingParams();
      try{
        procParams.addStepParams(Const.getPsCodeRaw(), gp.getPreprocessingParameters());
        for (int i = 0; i < appliedProcSteps.length; i++){
          ScienceDataOperator operator =
              AppSpecificForge.getScienceDataOperator(appliedProcSteps[i], program, gp);
          procParams.addStepParams(appliedProcSteps[i], operator.getParameters());
        }
      } 
      catch(IllegalDataFieldException e){
        // The checked exception is rethrown unchecked, so a constructor fails when the parameters
        // cannot be recorded.
        throw new RuntimeException(e.toString());
      }
    }
  }
  
  private void fillStationRelatedPar(Station station, TimeScale startTime){
    SystemSpecs ss = station.getSys(startTime);

    putSID(station.getSID());
    putLatitude(station.getLatitude(), U_deg.get());
    putLongitude(station.getLongitude(), U_deg.get());
    putURSI(station.getUrsi());
    putStationName(station.getName());
    AntConf antConf = (AntConf)getProField("ANT_CONF");
    antConf.putLayout(ss.getLayout());
    antConf.putDeviation(ss.getDevN(), U_deg.get());
    antConf.putMaxDistance(ss.getMaxDist(), U_m.get());
    antConf.putXAxisDeclination(ss.getXAxisDeclination(), U_deg.get());
    // Exactly four antennas are copied, so the station's system specs must hold at least four
    // antenna coordinates.
    antConf.putAntCoords(new double[][]{
                                          {ss.getAntX()[0], ss.getAntY()[0], ss.getAntZ()[0]}, 
                                          {ss.getAntX()[1], ss.getAntY()[1], ss.getAntZ()[1]}, 
                                          {ss.getAntX()[2], ss.getAntY()[2], ss.getAntZ()[2]},
                                          {ss.getAntX()[3], ss.getAntY()[3], ss.getAntZ()[3]}
                                       }, 
                                       U_m.get()
                        );
    putEquipment(ss.getModelName());
  }

  private void fillFakeStationRelatedPar(){

    putSID(  0);
    putLatitude(0.0, U_deg.get());
    putLongitude(0.0, U_deg.get());
    putURSI("Fake");
    putStationName("Fake");
    AntConf antConf = (AntConf)getProField("ANT_CONF");
    antConf.putLayout(0);
    antConf.putDeviation(0.0, U_deg.get());
    antConf.putMaxDistance(60.0, U_m.get());
    antConf.putXAxisDeclination(0.0, U_deg.get());
    // The fake layout is a centre antenna plus three antennas about 34.64 m from the centre, with
    // the maximum distance set to 60 m.
    antConf.putAntCoords(new double[][]{
                                          {0.0, 0.0, 0.0}, 
                                          {0.0, 34.64, 0.0}, 
                                          {30.00, -17.32, 0.0},
                                          {-30.00, -17.32, 0.0}
                                       }, 
                                       U_m.get()
                        );
    putEquipment("DPS-4D");
  }

  private void checkForReceptionOperation(){
    if (!(getOperation() instanceof OpSpec_AbstractGeneralReception))
      throw new RuntimeException("Not Reception/Sounding");
  }

}
