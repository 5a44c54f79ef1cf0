/*
 * Decodes an ionogram preface into this passport's start time, ionogram dimensions, station
 * constants and sounder-program parameters, then converts between frequency or height, array
 * indices and display pixels. A preface arrives in one of three ways: unpack copies raw header
 * bytes and calls decode_preface, which picks the decimal-digit decoder for version 0 and the BCD
 * decoder for any other version; fillFrom reads a unified Preface directly; unpackToLegacePreface
 * first re-encodes a unified Preface as a legacy header and then runs it through unpack. Each
 * decoder sets ts first and then loads station constants through get_station_const, from DIDB over
 * SQL or from UDD files, with cached IDs that let it skip rereads. This order matters because
 * is_DPS, isDPS4D, the gain tables and the pulse multiplier all depend on the station model and
 * the time. Every decode ends with set_doppler_table and calculatePixelCorrection, which read the
 * sp and dim values filled before them.
 */
package CyvaVo;

import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.Preface.Preface;

import General.CommonConst;
import General.DBUtil;
import General.FC;
import General.Quantities.U_Hz;
import General.Quantities.U_MHz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_ms;
import General.Quantities.U_s;
import General.StrDecoder;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.Program.FD_RxGain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
   Contains all passport parameters of digisonde station and a sounding program.
 */
public class DataPassport {

  /**
   * Bounds the preface buffer; unpack rejects any header whose preface part (header_length minus
   * 3) would not fit.
   */
  public final static int MAX_PREFACE_LENGTH = 100;
  /**
   * Length given to headers built by makeLegacyBlock1Header: 3 leading bytes (record type, length,
   * version) followed by the 57-byte legacy preface, 60 bytes in all.
   */
  public final static int STARDARD_HEADER_LENGTH = 60;

  /**
   * Codes stored in sp.operating_mode; decode_preface_0 chooses OM_VI or OM_BEAM, and for PGH data
   * writes the literal 3, which equals OM_CAL.
   */
  public final static int OM_VI = 0;
  public final static int OM_STD_DRIFT = 1;
  public final static int OM_AUTO_DRIFT = 2;
  public final static int OM_CAL = 3;
  public final static int OM_HRR = 4;
  public final static int OM_BEAM = 5;
  public final static int OM_PGH = 6;
  public final static int OM_TEST = 7;

  /**
   * Codes stored in sp.data_format; BCD prefaces carry the code directly in byte 42, and
   * makeLegacyPreface writes 4 (DF_RSF) or 5 (DF_SBF) there.
   */
  public final static int DF_NO_DATA = 0;
  public final static int DF_MMM = 1;
  public final static int DF_DRIFT = 2;
  public final static int DF_PGH = 3;
  public final static int DF_RSF  = 4;
  public final static int DF_SBF  = 5;
  public final static int DF_BIT  = 6;

  /**
   * Attenuation in dB indexed by the 3-bit gain code; getGain_dB picks one table according to the
   * ionogram start time ts.
   */
  private final static byte[] DPS_GAIN_1999 = {0,6,12,18,24,30,36,42};
  private final static byte[] DPS_GAIN_1996 = {0,6,12,18,24,30,36,54};
  private final static byte[] DPS_GAIN_1993 = {0,6,12,24,30,36,42,54};
  private final static byte[] DPS_GAIN_1990 = {0,6,12,18,24,30,36,42};

  static public final byte [] DGS_GAIN = {-6,0,6,12};  // attn in dB
  /**
   * Indexed by the frequency-search code; both decoders reject codes at or beyond the table
   * length, and code 2, for example, gives 15 kHz.
   */
  static public final byte [] DPS_FREQ_SEARCH_STEP = {0,10,15,20,25,30,35,40,45};  // in kHz

  // Path to directory with Universal Digisonde Database (UDD)
  public final static String UDD_PATH = new File(CommonConst.getShareResourcesDir(), "UDD").getPath();
  /** Source list for this ionogram data */
  private SourcesList sl;
  /** Necessary pixel correction to given frequency in MHz  */
  double  offsetPixelCorrection_MHz;
  /** Time scale of ionogram start */
  public TimeScale ts;
  /** Ionogram dimensions */
  public Dimensions dim;
  /** Station parameters */
  public Station station;
  /** Sounding program parameters */
  public SounderProgram sp;
  /** Restricted frequency intervals */
  public RestrictedFrequencies rfil;
  /** Path to UDDfile */
  public String UDDFilePathName=null;
  /** Path to *zt file */
  public String ZTFilePathName="";
  /** Marker of obsolette data from UDD */
  private boolean uddObsolete;
  /** Use fixed station ID */
  private boolean useFixedSid;
  /** Station ID from FIXED variant */
  private int fixedSid;
  /** UDD file with station parameters */

  private UDDFile uddFile = new UDDFile();

  /**
   * Passed to uddFile.read in getStationInfoFromUDD; the constructor sets it, and the one-argument
   * constructor uses true.
   */
  private boolean compatibleWithOldUDD = true;

  /**
   * Set to "Ionosonde" by unpack.
   */
  public String source = null;

  /** Ionogram Preface memory */
  public byte[] preface;

  /** Station ID for transmitter; -1 for unknown station ID */
  private int sidTx  = -1;
  /** URSI code for oblique ionosonde */
  private String ursiTx = null;
  /** for optimization: just SID for ursiTx variable.*/
  private int cashedSidTx = -1;

  /**
   * Filled by calcTimeDependentParams from iriModel once the station location is known.
   */
  public float sunSpotNumberSmoothed;
  public float sunSpotNumberOriginal;
  public IRIModel iriModel = new IRIModel();
  /**
   * init sets dip, fce and declination to 9999 to mark them as not yet computed;
   * calcTimeDependentParams overwrites them.
   */
  public double  dip;
  public double  fce;
  public double  declination;
  /** Type of data base, 0 is for record from DIDB */
  public int databaseType =0;

  /** 'Measurement' records reference in DIDB, using long to store it*/
  public long measurementID =0;

   /**
    * Used only for DIDB records; setStatement must be called before decoding a record for which
    * isRecordFromDIDB is true.
    */
   private Statement statement ;
   /**
    * Cache keys for the last station data read; -1 means nothing is cached, which forces the next
    * get_station_const to reread.
    */
   private int prevLocationID ;
   private int prevEquipmentID;
   private int prevStationID;
   /**
    * Format flags passed to unpack; decode_preface_0 tests bit 0x10 (RSF versus MMM) and bit 4
    * (start height taken from byte 16).
    */
   public long ionogram_dfs  ;
   /**
    * record_type, header_length and preface_version are copied from header bytes 0, 1 and 2;
    * version 0 selects the decimal-digit decoder.
    */
   public byte record_type;
   public byte header_length ;
   public byte   preface_version;
   /**
    * Makes getConstGain_dB use loopback attenuation on DPS-4D; every decoder resets it before
    * setting it again.
    */
   private boolean internalLoopbackDPS4D;

  // Decoding tables for version 0 preface codes
  static final int[] freqStep    = {200,100,50,25,100,50,25,12,10,5,1,1,1,1,1,1};
  /**
   * Version-0 code tables read through tableValue, which bounds-checks the code. freqStep values
   * are in kHz and are divided by 1000 to get MHz; the height tables are in tenths of km and are
   * divided by 10, so heightStep code 1 gives 5.0 km and heightStart code 1 gives 10.0 km.
   */
  static final int[] heightStep  = {25,50,100,25,50,100,1,1};
  static final int[] heightTotal = {128,128,128,1,1,1,1,1,256,256,256,128,128,1,1,1};
  static final int[] heightStart = {0,100,600,1600,3800,7600,7000,10200};

  /** Class constructor.     */
  public DataPassport(SourcesList sl) {
    // Delegates with old-UDD compatibility switched on.
    this(sl, true);
  }

  /**
   * Builds empty defaults. initStation marks the UDD data obsolete, so the first get_station_const
   * always reads station constants.
   */
  public DataPassport(SourcesList sl, boolean compatibleWithOldUDD) {
    this.sl = sl;
    ts = new TimeScale(0L);
    dim = new Dimensions();
    initStation();
    sp = new SounderProgram();
    rfil = new RestrictedFrequencies();
    preface = new byte[MAX_PREFACE_LENGTH];
    useFixedSid = false;
    // The fixed SID is stored but takes effect only after setFixedSid(true).
    setFixedSID(0);
    this.compatibleWithOldUDD = compatibleWithOldUDD;
  }

  /** Set using fixed station ID*/
  public void setFixedSID(int sid){
    fixedSid = sid;
  }

  /** Get fixed station ID*/
  public int getFixedSID() {
    return fixedSid;
  }

  /** Initialization.
   */
  public void init(){
    // Resets only dimensions, program and restricted frequencies; station, ts and the station
    // caches are kept.
    dim.init();
    sp.init();
    rfil.init();
    dip = 9999;
    fce = 9999;
    declination = 9999;
  }

  public void initStation() {
    // A fresh Station plus cleared cache IDs forces the next get_station_const to reread from DIDB
    // or UDD.
    station = new Station();
    prevLocationID = -1;
    prevEquipmentID= -1;
    prevStationID = -1;
    setUddObsolete(true);
  }

  /** Fills preface bytes to follow calls of decode_prefaces().
      @param uniPreface - unified preface, used as preface source.
      @throws BadUddException,BadPrefaceException   */
  public void unpackToLegacePreface(Preface uniPreface)
      throws BadUddException, BadPrefaceException {
    // The built header carries version 0xFE, which is nonzero, so decode_preface takes the BCD
    // path. The format flag is 2 for directional soundings and 4 otherwise, the same values
    // fillFrom stores.
    byte[] header = makeLegacyBlock1Header(uniPreface);
    OpSpec_GeneralReception operation = (OpSpec_GeneralReception)uniPreface.getOperation();
    unpack(header, operation.isDirectional() ? 2 : 4);
    // Attached to the source list only after decoding has succeeded.
    sl.setUniPreface(uniPreface);
  }

  /**
     Fills preface bytes to follow calls of decode_prefaces().
     @param header - header byte array containing the preface.
     @param format - data format flags.
   */
  public void unpack(byte[] header, int format)
      throws BadUddException, BadPrefaceException {

    // At least the record type, length and version bytes must be present.
    if(header.length < 3)
      throw new BadPrefaceException("Bad header length in Preface");
    ionogram_dfs = format;
    record_type     = header[0];
    header_length   = header[1];
    preface_version = header[2];

    // header_length is a signed byte and counts the 3 leading bytes; a value above 127 reads as
    // negative and fails the first test, and 60 copies 57 preface bytes.
    if(header_length < 3 || header_length > header.length ||
       header_length - 3 > preface.length)
      throw new BadPrefaceException("Bad header length in Preface");
    // Only header_length-3 bytes are overwritten; buffer bytes beyond them keep the contents of
    // the previous preface.
    System.arraycopy(header, 3, preface, 0,  header_length-3);
    source="Ionosonde";
    // decode the data record and initialize
    // all public variables depending on
    // data sampling parameters (dimensions, etc.)
    decode_preface();
  }

  /**
   * Needs ts and the station location from a prior decode. A latitude or longitude of 9999 means
   * unknown, and the previous values are then left unchanged.
   */
  public void calcTimeDependentParams(){
    if(station.getLoc().lat != 9999 && station.getLoc().lon !=9999){

     iriModel.calculate(station.getLoc().lat, station.getLoc().lon, ts);
     sunSpotNumberSmoothed  = iriModel.getSunspotNumber();
     dip            = iriModel.dip;
     fce            = iriModel.fce;
     declination    = iriModel.dec;
    }
  }
  /*
    Decodes the preface according to its version.
  */
  public void decode_preface()
      throws BadUddException, BadPrefaceException{
    // Any nonzero version, including the 0xFE written for unified prefaces, goes to the BCD
    // decoder.
    if (preface_version == 0) decode_preface_0();
    else                      decode_preface_FF();
  }

  /**
     Decodes ionogram preface of version 0 (one decimal digit per byte).
   */
  public void decode_preface_0() throws BadUddException, BadPrefaceException{
    // Cleared here so a loopback flag from a previous ionogram cannot affect getConstGain_dB.
    internalLoopbackDPS4D = false;

    int tmpSID;
    // Two decimal digits give the year within a century; values above 50 map into the 1900s and
    // the rest into the 2000s, so digits 9,8 give 1998 and 0,5 give 2005.
    int yy = preface[0]*10 + preface[1];
    yy += (yy > 50 ? 1900:2000);
    ts.set(Calendar.YEAR, yy);
    // Day of year comes from three digits, e.g. 0,4,5 gives day 45.
    ts.set(Calendar.DAY_OF_YEAR, preface[2]*100 + preface[3]*10 + preface[4]);
    ts.set(Calendar.HOUR_OF_DAY, preface[5]*10  + preface[6]);
    ts.set(Calendar.MINUTE,      preface[7]*10  + preface[8]);
    ts.set(Calendar.SECOND,      preface[9]*10  + preface[10]);
    ts.set(Calendar.MILLISECOND, 0);
    StringBuffer strSid = new StringBuffer();
    // The station ID is three digit bytes at 40-42; a non-digit first byte becomes '0', so bytes
    // 0,7,6 give "076", which is 76.
    char tmpChar = (char)(preface[40] + '0');
    if(!Character.isDigit(tmpChar)) tmpChar = '0';
    strSid.append(tmpChar);
    strSid.append((char)(preface[41] + '0'));
    strSid.append((char)(preface[42] + '0'));
    tmpSID = FC.StringToInteger(new String(strSid));
    // A fixed SID replaces the preface SID before the station lookup.
    if(useFixedSid)tmpSID = getFixedSID();
    // Must run before any is_DPS() call below, because the model comes from the loaded station.
    get_station_const(tmpSID);
    // Version-0 prefaces carry one SID, so transmitter and receiver get the same value here.
    setSIDTx(tmpSID);

    // For DPS record type 9 with byte 18 equal to 2, byte 18 is rewritten to 1 and the height-step
    // code in byte 53 is raised by one before the heights are decoded below.
    if(is_DPS() && (record_type == 9) &&
       preface[18] == 2){                        // OGRAM ADJC
      preface[18]  = 1;
      preface[53] += 1;
    }

    // p1 decides below whether PGH data is available: 3 on DPS, 11 on other models.
    sp.p1    = preface[25];

    sp.pgh_available = false;
    if( (is_DPS()) && (sp.p1 == 3)) sp.pgh_available = true;//DIONOGRAM for 6-pos ant.
    if((!is_DPS()) && (sp.p1 == 11))sp.pgh_available = true;//DIONOGRAM

    // Start frequency is two digits in MHz; 0 is replaced by 0.5 MHz.
    dim.sFreq = preface[32]*10 + preface[33];
    if(dim.sFreq == 0.0)dim.sFreq = 0.5;
    // The low nibble of byte 34 selects the coarse step, e.g. code 2 gives 50 kHz = 0.05 MHz.
    dim.iFreq = tableValue(freqStep, preface[34]%16)/1000.0;
    sp.cfs = dim.iFreq;
    sp.nss = preface[29]%16;  // number of fine frequency steps
    sp.ffs = preface[13]/10;
    // For multi-step DPS data without PGH, the grid uses the fine step. A given ffs becomes the
    // grid step and cfs is recomputed as ffs*nss; otherwise the step is cfs/nss, e.g. 0.1 MHz over
    // 4 steps gives 0.025 MHz.
    if(is_DPS() && sp.nss > 1 && !sp.pgh_available){// DIVISION OF STEPS
      dim.iFreq = (sp.ffs > 0) ? sp.ffs : sp.cfs/sp.nss;
      if(sp.ffs == 0)sp.ffs = dim.iFreq;
      else{
        sp.cfs = dim.iFreq * sp.nss;
      }
    }
    // Non-DPS PGH data uses a fixed 0.01 MHz fine step.
    if(!is_DPS() && sp.pgh_available){// DIGISONDE DIONOGRAM
      sp.ffs = 0.01;
    }

    dim.eFreq = preface[35]*10 + preface[36];
    // Equal start and end frequencies mean a single-frequency record: tFreq holds the raw
    // step-table value and iFreq gets the 999.9 sentinel.
    if(dim.eFreq == dim.sFreq){         // MONO_IONOGRAMS
      dim.tFreq = tableValue(freqStep, preface[34]%16);
      dim.iFreq = 999.9;
    } else{                             // VERTICAL INCIDENCES
      // A tenth of a step is added to absorb rounding: 1.0 to 10.0 MHz in 0.1 MHz steps gives
      // (9+0.01)/0.1 = 90. With DPS nss = 4 this is then cut to a multiple of 4, giving 88.
      dim.tFreq = (int)((dim.eFreq - dim.sFreq + dim.iFreq/10.0)/dim.iFreq);
      if(is_DPS() && sp.nss > 1)dim.tFreq = (dim.tFreq/sp.nss)*sp.nss;
    }

    // Byte 46 equal to 1 means vertical incidence; any other value means beam mode.
    sp.operating_mode = (preface[46] == 1) ? 0 : OM_BEAM;

    // RSF when bit 0x10 of the format flags is set, otherwise MMM, which may become PGH further
    // down.
    sp.data_format = ((ionogram_dfs &  0x10)!=0) ? DF_RSF : DF_MMM;
    // Start height comes from the code in byte 54, e.g. code 1 gives 10.0 km; DPS data with format
    // bit 4 and a positive byte 16 uses byte16*10 km instead.
    dim.sHeight = tableValue(heightStart, preface[54]%8)/10.0;
    if(((ionogram_dfs & 4)!=0) && is_DPS() && preface[16] > 0) dim.sHeight = preface[16]*10.0;

    dim.iHeight = tableValue(heightStep, preface[53]%8)/10.0;
    // On DPS a positive byte 18 gives 128 heights per unit. Otherwise byte 53 indexes heightTotal
    // unreduced, unlike the step lookup, so a code of 16 or more throws.
    if(is_DPS() && preface[18] > 0){                      // TEC MODE
      dim.tHeight = 128*preface[18];
    } else{                                               // OGRAM MODE
      dim.tHeight = tableValue(heightTotal, preface[53]);
    }

    // End height = start + count*step, e.g. 10 + 128*5 = 650 km.
    dim.eHeight = dim.sHeight + dim.tHeight*dim.iHeight;
    adjustEmptyHeights();


    //------ HARDWARE PARAMETERS -----------
    sp.base_gain_code = preface[56]&7;
    // Byte 56 holds the gain code in its low 3 bits, and bit 8 enables auto gain.
    sp.auto_gain      = (preface[56]&8)!=0;
    // DPS uses the gain table and const code -1, for which getConstGain_dB returns 0 dB. Other
    // models use 6 dB per code, and byte 45 below 8 selects todb 6 with const code 0, otherwise
    // todb 4 with const code 1.
    if(is_DPS()){          // TEC 1
      sp.base_gain_db   = getGain_dB(sp.base_gain_code);
      sp.todb           =  (sp.data_format == DF_RSF)?3:6;// TEC 1
      sp.const_gain_code=-1;                              // TEC 1
    } else{
      sp.base_gain_db = sp.base_gain_code*6;              // TEC 2,3,4
      sp.todb           =  (preface[45] < 8)?6:4;         // TEC 2,3,4
      sp.const_gain_code=  (preface[45] < 8)?0:1;         // TEC 2,3,4
    }
    sp.const_gain_db  = getConstGain_dB(sp.const_gain_code);
    sp.schedule = preface[11];
    sp.program  = preface[12];
    // The station's pulse multiplier scales one of four standard rates picked by byte 48 mod 4, so
    // station.getSys() must already be set.
    sp.pulse_rate = (int)(station.getSys().getPulseMultiplier()*
                          SystemSpecs.STANDARD_PULSE_REPETITION_RATES[preface[48]%4]);

    sp.phase_code = preface[43];

    sp.delay = preface[50];

    // On DPS any nonzero code turns search on, and the code is range-checked before indexing the
    // step table; the error names the station. Other models search only for codes above 1, using
    // 10 kHz for code 2 and 20 kHz otherwise.
    if(is_DPS()){
      sp.freq_search_preface     =  preface[55];
      sp.frequency_search        =  sp.freq_search_preface > 0;
      if(preface[55] >= DPS_FREQ_SEARCH_STEP.length){
        throw new BadPrefaceException("Bad frequency search code in Preface. Station URSI "+
                                   station.getLoc().ursi + ", SID " + station.getSID() + ", NAME " +station.getLoc().name);
      }
      sp.freq_search_step_kHz = DPS_FREQ_SEARCH_STEP[sp.freq_search_preface];
    } else{
      sp.freq_search_preface     =  preface[55];
      sp.frequency_search        =  sp.freq_search_preface > 1;
      sp.freq_search_step_kHz    =  (sp.freq_search_preface == 2)?10:20;
    }
    sp.nominal_freq_prelude =  true;

    // n is byte 47 mod 9, plus one on non-DPS, and N = 2^n integrations; a value of 3 gives N = 8
    // on DPS and 16 elsewhere.
    sp.n = preface[47]%9;
    if(!is_DPS()) sp.n++;
    sp.N = 1<<sp.n;              // TEC 1
    // Beams are 2^(byte46 mod 4) and dopplers 16/beams, e.g. 2 gives 4 beams and 4 dopplers;
    // non-DPS halves the dopplers when there are more than 128 heights.
    if(is_DPS()){     // PULSES & INTEGRATIONS
      sp.n_beams     = (1<<(preface[46]%4));
      sp.n_dopplers  = 16/sp.n_beams;
    } else{                                             // TEC 2,3,4
      sp.n_beams     = 1<<(preface[46]%4);
      sp.n_dopplers  = 16/sp.n_beams;                         // TEC 2,3,4
      if(dim.tHeight > 128) sp.n_dopplers/=2;
    }


    // MMM data with PGH available is reclassified as PGH format with operating mode 3.
    if((sp.data_format == DF_MMM)&&sp.pgh_available){
      sp.data_format = DF_PGH;
      sp.operating_mode = 3;
    }
    sp.thresholded = false;
    // DPS uses fixed hardware flags: a 10-unit pulse width, phase switching on and no radio
    // silence.
    if(is_DPS()){                              // TEC 1
      sp.ant_seq       = preface[30]%8;                     // TEC 1
      sp.alt_antenna   = false;                             // TEC 1
      sp.o_and_x       = (sp.ant_seq < 8);                  // TEC 1
      sp.multiplexed   = (sp.nss > 1);                      // TEC 1
      sp.phase_switched= true;                // reflects the +/- phase
      sp.radio_silent  = false;
      sp.pulse_width   = 10;
    } else{
      sp.pulse_width   = ((preface[49]&1)==0)?20:40;          // TEC 2,3,4
    }
    // z and t are raw bytes 45 and 46. z' = z mod 8, shift = t mod 4, and t' adds 4 when t is 8 or
    // more; shift 0 is raised to 1 only after t' is computed, so t' can stay 0. For example, t = 9
    // gives shift 1 and t' 5.
    sp.z = preface[45];                 // some general Tecnico parameters
    sp.t = preface[46];

    sp.z_prime = ((sp.z)%8);
    sp.shift   = (sp.t)%4;
    sp.t_prime = sp.shift + ((sp.t >= 8)?4:0);
    if ((sp.shift == 0)) sp.shift++;
    // Must follow the z/t settings above, which it reads.
    sp.fillAvailableDirections();

    sp.l = (is_DPS())?0:preface[44];                      // TEC 2,3,4
    sp.double_samples = ((preface[49]&2)!=0);             // TEC 4
    // The doppler table needs N, pulse rate, nss, tFreq and the antenna flags, so it comes last.
    set_doppler_table();
    calculatePixelCorrection();
  }



  /**
   * Preface bytes are signed, so negative codes are rejected as well as codes past the table end.
   */
  private static int tableValue(int[] table, int code) throws BadPrefaceException{
    if(code < 0 || code >= table.length)
      throw new BadPrefaceException("Bad code in Preface");
    return table[code];
  }

  public void setSIDTx(int sid){
    sidTx = sid;
  }

  public void setSIDRx(int sid){
    station.setSID(sid);
  }

  public int  getSIDTx(){
    return sidTx;
  }

  public int  getSIDRx(){
    return station.getSID();
  }

  /**
   * Oblique only for a digisonde with a known transmitter SID that differs from the receiver SID.
   */
  public boolean isOblique(){
    if(isDigisonde() && getSIDTx() != -1 && getSIDTx() != station.getSID()){
      return true;
    }
    return false;
  }

  /**
   * Cached by SID, and a failed read is cached as null too, so the UDD is read again only when
   * sidTx changes. Since both start at -1, an unknown SID returns null without any read.
   */
  public String getUrsiTx(){
    if(cashedSidTx == sidTx) return ursiTx;
    // Read UDD info for transmitter station
    cashedSidTx = sidTx;
    UDDFile uddFileTx = new UDDFile();
    try{
     uddFileTx.read(sidTx, true);
    } catch(BadUddException ex){
      uddFileTx = null;
    }
    if(uddFileTx != null) ursiTx = uddFileTx.getStation().getUrsi();
    else                  ursiTx = null;
    return ursiTx;
  }

  /**
     Calculate frequency/pixel correction.
   */
  private void calculatePixelCorrection(){
    // With a zero offset, frequency pixels are simply frequency/iFreq.
    offsetPixelCorrection_MHz =  0.0;
  }

  /**
     Decodes ionogram preface in the binary (BCD) format.
   */
  private boolean decode_preface_FF()
      throws BadUddException, BadPrefaceException{
    // Cleared so a previous ionogram's loopback state is not carried over.
    internalLoopbackDPS4D = false;

    int tmpSID;
    // BCD year with the same 50-year pivot as version 0. Calendar months are 0-based, hence the
    // minus 1; the day-of-year bytes 1-2 are not read here.
    int yy = FC.BCD2toByte(preface, 0);
    yy += (yy > 50 ? 1900:2000);
    ts.set(Calendar.YEAR, yy);
    ts.set(Calendar.MONTH, FC.BCD2toByte(preface, 3)-1);
    ts.set(Calendar.DAY_OF_MONTH, FC.BCD2toByte(preface, 4));
    ts.set(Calendar.HOUR_OF_DAY, FC.BCD2toByte(preface, 5));
    ts.set(Calendar.MINUTE,      FC.BCD2toByte(preface, 6));
    ts.set(Calendar.SECOND,      FC.BCD2toByte(preface, 7));
    ts.set(Calendar.MILLISECOND, 0);

    // Receiver SID is three ISO-8859-1 characters at 8; the transmitter SID at 11-13 is decoded
    // with the platform default charset.
    tmpSID = FC.StringToInteger(StrDecoder.runISO_8859_1(preface,8, 3));
    if(useFixedSid)tmpSID = getFixedSID();

    get_station_const(tmpSID); // receiver station parameters
    tmpSID = FC.StringToInteger(new String(preface, 11, 3));
    setSIDTx(tmpSID);
    // Frequencies are BCD in 100 Hz units (divide by 10000 for MHz), and steps are in kHz (divide
    // by 1000).
    dim.sFreq = FC.BCD6toInt  (preface, 16)/10000.0;
    sp.cfs = FC.BCD4toShort(preface, 19)/1000.0;
    sp.ffs = FC.BCD4toShort(preface, 24)/1000.0;
    sp.ffsStepping = 0; // no stepping
    // The sign of byte 26 carries multiplexing and its magnitude the fine-step count, matching the
    // negative count that makeLegacyPreface writes when multiplexing is off.
    sp.nss = Math.abs(preface[26]);
    sp.multiplexed = (preface[26] > 0);
    sp.data_format = FC.BCD2toByte(preface, 42);
    // PGH is recognised by RSF format, a 0.005 MHz fine step, exactly 2 fine steps and a coarse
    // step above about 10 kHz.
    sp.pgh_available = (sp.data_format == DF_RSF &&
                       sp.ffs == 0.005  && sp.nss == 2 &&
                       sp.cfs > 0.010001);
    dim.iFreq = sp.cfs;
    dim.eFreq = FC.BCD6toInt  (preface, 21)/10000.0;
    // In single-frequency mode the raw coarse-step value is kept as tFreq and iFreq gets the 999.9
    // sentinel.
    if(dim.eFreq == dim.sFreq){         // MONO_IONOGRAMS
      dim.tFreq = FC.BCD4toShort(preface, 19);
      dim.iFreq = 999.9;
    } else{                             // VERTICAL INCIDENCES
      // When nss fine steps do not add up to the coarse step, the direction is recorded (2 if the
      // product is smaller, 1 if larger) and ffs is forced to cfs/nss. For example, cfs 0.1, nss 4
      // and ffs 0.02 give a product of 0.08, so stepping is 2 and ffs becomes 0.025.
      if((sp.nss > 1) && !sp.pgh_available){
        if(sp.ffs == 0.0){
          sp.ffs = sp.cfs/sp.nss;
        } else if(sp.ffs*sp.nss != sp.cfs){
          if(sp.ffs*sp.nss < sp.cfs) sp.ffsStepping =  2;  // Fine steps are decreasing
          else                       sp.ffsStepping =  1;  // Fine steps are increasing
          sp.ffs = sp.cfs/sp.nss;
        }
        dim.iFreq = sp.ffs;
      }
      dim.tFreq = (int)((dim.eFreq - dim.sFreq + dim.iFreq/10.0)/dim.iFreq);
      if(sp.nss > 1 && !sp.pgh_available)
        dim.tFreq   = (dim.tFreq/sp.nss)*sp.nss;
    }

    // Start height in km. On DPS-4D, 0 marks internal loopback and becomes -20, and 77 means 77.5;
    // 80 inside a fixed time window is lowered by 2.5 to 77.5. On other DPS models 0 becomes -32.
    dim.sHeight = FC.BCD4toShort(preface, 32);
    if(isDPS4D()){
      if(dim.sHeight == 0){ // DPS-4D test loopback for control parameters
        internalLoopbackDPS4D = true;
        dim.sHeight = -20;
      }
      else if(dim.sHeight == 77) dim.sHeight = 77.5;
      else if(dim.sHeight == 80 && ts.after(new TimeScale(2006,8,20,0,0,0)) && ts.before(new TimeScale(2007,7,29,0,0,0))){
        dim.sHeight += -2.5;
      }
    }
    else if(is_DPS() && dim.sHeight == 0) dim.sHeight = -32;

    // Step code 2 stands for 2.5 km.
    dim.iHeight = FC.BCD2toByte(preface, 34);
    if(dim.iHeight == 2.0) dim.iHeight = 2.5; // code 2 means 2.5 km
    dim.tHeight = FC.BCD4toShort(preface, 35);
    dim.eHeight = dim.sHeight + dim.tHeight*dim.iHeight;
    adjustEmptyHeights();

    sp.schedule   = FC.BCD2toByte(preface, 14);
    sp.program    = FC.BCD2toByte(preface, 15);
    // Radio silence defaults to the oblique state. A DPS rate above 1000 carries silence in the
    // extra 1000, so 1100 gives 100 and silent; the station multiplier is applied afterwards.
    sp.pulse_rate = FC.BCD4toShort(preface, 30);
    sp.radio_silent = isOblique();
    if(is_DPS() && sp.pulse_rate > 1000){
      sp.pulse_rate -= 1000;
      sp.radio_silent = true;
    }
    sp.pulse_rate = (int)(sp.pulse_rate * station.getSys().getPulseMultiplier());
    sp.phase_code = FC.BCD2toByte(preface, 27);
    sp.phase_switched = true;
    // Codes of 8 and above mean phase switching off, with the code kept in the lower part; this
    // matches the +8 in makeLegacyPreface.
    if(sp.phase_code >= 8){
      sp.phase_code -= 8;
      sp.phase_switched = false;
    }
    // The BCD delay value is multiplied by 15.
    sp.delay = FC.BCD4toShort  (preface,  37)*15;
    sp.freq_search_preface   = preface[40];
    sp.frequency_search      = (sp.freq_search_preface != 0);
    if(sp.freq_search_preface < DPS_FREQ_SEARCH_STEP.length)
      sp.freq_search_step_kHz= DPS_FREQ_SEARCH_STEP[sp.freq_search_preface];
    else
      throw new BadPrefaceException("Bad frequency search code in Preface");
    // Both sides are -1 after promotion only for version byte 0xFF, so the prelude flag is false
    // for that version alone and true for 0xFE.
    sp.nominal_freq_prelude= (preface_version&(byte)0xFF)!=(byte)255;
    // Bit 8 is auto gain and the low 3 bits the gain code, so 11 gives auto gain with code 3.
    sp.base_gain_code = FC.BCD2toByte(preface, 39);
    sp.auto_gain      = (sp.base_gain_code&8)!=0;
    sp.base_gain_code = sp.base_gain_code&7;

    sp.base_gain_db    = getGain_dB(sp.base_gain_code);
    sp.n = FC.BCD2toByte  (preface,  29);
    if(!is_DPS())sp.n++;
    sp.N = 1<<sp.n;

    // Byte 28: a negative sign means alternate antenna, the low 3 bits give the sequence, and a
    // clear bit 8 means O and X.
    sp.ant_seq       =  Math.abs(preface[28]%8);
    sp.fixAntennaOption = false;
    if(!isDPS4D()){
      sp.o_and_x       =  (Math.abs(preface[28])&8 ) == 0;
    } else{
       // DPS-4D values above 15 select a fixed antenna: 35 means single polarisation, any other
       // value both. The sequence is 0 for data format 5 and 7 otherwise.
       if(preface[28] > 15){ // fixed antenna option
          if(preface[28] == 35) sp.o_and_x = false;

          else                  sp.o_and_x = true;

          if(FC.BCD2toByte(preface, 42) == 5) sp.ant_seq = 0;
          else                                sp.ant_seq = 7;

          sp.fixAntennaOption = true;
       }
       else{
          sp.o_and_x       =  (preface[28]&8 ) == 0;
       }
    }
    sp.alt_antenna   =  preface[28] < 0;
    // BCD records always assume 8 dopplers and 7 beams, whatever the operating mode.
    sp.operating_mode =FC.BCD2toByte(preface, 41);
    sp.n_dopplers     = 8;
    sp.n_beams        = 7;

    sp.thresholded = preface[44]>0;
    sp.const_gain_code= preface[45];
    // A constant-gain code beyond the measurement range also marks loopback, and this must be set
    // before getConstGain_dB on the next lines.
    if(isDPS4D() && sp.const_gain_code >= FD_ConstantGain.getNumberOfCodesForMeasurement())
      internalLoopbackDPS4D = true;
    sp.const_gain_db  = getConstGain_dB(sp.const_gain_code);
    // SBF records get fixed z/t direction values; all other formats zero them.
    if(sp.data_format == DF_SBF){
      sp.z       = 13;     //DRIFT IONOGRAM
      sp.z_prime = 5;
      sp.t_prime = sp.t = 1;
    }
    else{
      sp.t = sp.z = sp.l = sp.z_prime = sp.shift = sp.t_prime = 0;            // No direction in the name
    }
    sp.fillAvailableDirections();
    sp.todb = 3;
    sp.pulse_width = 10;
    set_doppler_table();
    calculatePixelCorrection();
    return true;
  }

  /**
     Computes the height range left empty at the start of the ionogram.
  */
  public void adjustEmptyHeights(){
    // On DPS, the empty part is the number of steps in 80 km, minus the steps in 30 km for MMM.
    // With 5 km steps this gives 16 steps (80 km), or 10 steps (50 km) for MMM; other models get
    // 0.
    int emptySteps = 0;
    if(is_DPS()){
      emptySteps = (int)(80.0/dim.iHeight);
      if(sp.data_format == DF_MMM) emptySteps -= (int)(30.0/dim.iHeight);
    }
    dim.emptyHeights = emptySteps*dim.iHeight;
  }

  /**
      Doppler initialization for different configurations
   */
  public boolean set_doppler_table(){
    double dopSpacing;
    // DPS cycle time starts at 2 for O and X (else 1), doubles for phase code 1, is multiplied by
    // N, by 4 for DPS-1 cross antennas and by nss when multiplexed, then divided by pulse rate.
    // For example, 2*8*4/200 = 0.32 s.
    if(is_DPS()){
      if(sp.o_and_x) sp.cit = 2.0;
      else           sp.cit = 1.0;
      if(sp.phase_code == 1)    sp.cit *= 2.0; // parity sounding cycle
      sp.cit *= sp.N;                          // correlated pulses
      if((sp.ant_seq == 7)&&(isDPS1())) sp.cit *= 4.0;   // DPS with cross-antennas
      if(sp.multiplexed) sp.cit *= sp.nss; // multiple frequencies
      sp.cit /= sp.pulse_rate;             // CIT period
      // Returning here leaves the doppler table with its previous values.
      if(sp.cit < 0.001) return false;     // it's an unrealistically fast period

      // Doppler spacing is 1/cit, or 0 without integration (N = 1).
      if(sp.N > 1) dopSpacing = 1.0/sp.cit;// aliasing frequency spacing that is multiplied by kernel #
      else         dopSpacing = 0;
      // Survey time is cit per frequency over tFreq frequencies, divided by nss for multiplexed
      // data. Except on DPS-4D, auto gain and frequency search each add 5 pulses per frequency, or
      // 10 with phase code 1.
      sp.duration_sec = sp.cit*dim.tFreq;
      if(sp.multiplexed) sp.duration_sec /= sp.nss;

      if(!isDPS4D()){
        if(sp.auto_gain){ // 5 preloading pulses
          int agcExtraSteps = 5;
          if(sp.phase_code == 1) agcExtraSteps *= 2; // preloading pulses are all correlated
          sp.duration_sec += agcExtraSteps*1.0/sp.pulse_rate*dim.tFreq;
        }
        if(sp.frequency_search){// 5 preloading pulses  added to the survey time
          int fsnExtraSteps = 5;// for each major frequency step
          if(sp.phase_code == 1) fsnExtraSteps *= 2; // preloading pulses are all correlated
          sp.duration_sec += fsnExtraSteps*1.0/sp.pulse_rate*dim.tFreq;
        }
      }
    }else{
      // Non-DPS cycle time is beams*N/pulse rate, doubled for double sampling; the spacing is
      // doubled when t mod 8 exceeds 4.
      sp.cit = (sp.n_beams*(double)sp.N)/sp.pulse_rate;
      if(sp.double_samples) sp.cit *= 2.0;
      if(sp.cit < 0.001)   return false;
      dopSpacing = 1.0/sp.cit;
      if( (sp.t%8) > 4) dopSpacing *= 2.0;   // samples overlapping offset
    }

    // Builds a table symmetric about the centre: with 8 dopplers and spacing 2, indexes 4-7 get 1,
    // 3, 5, 7 and indexes 3-0 get -1, -3, -5, -7.
    int i, j=sp.n_dopplers/2;
    for(i=0; i < j; i++){
      sp.doppler_table  [j + i]   =  (i + .5) *   dopSpacing;
      sp.doppler_table[j - i - 1] = -sp.doppler_table[j + i];
    }
    return true;
  }

  /**
     Transfer doppler number into doppler array index.
   */
  public int  dopplerToIndex(int doppler){
    // Shifts by half the gap to 8 dopplers; with 4 dopplers, doppler 3 becomes index 1.
    return doppler - (8 - sp.n_dopplers)/2;
  }

  /**
     Transfer doppler array index into signed doppler number.
   */
  public int dopplerToMeaning(int dopplerIndex){
    // Zero is skipped: with 8 dopplers, indexes 0-3 map to -4..-1 and 4-7 to 1..4.
    int halfOfTotalDopplers = sp.n_dopplers/2;
    if(dopplerIndex < halfOfTotalDopplers) return dopplerIndex - halfOfTotalDopplers;
    return dopplerIndex - halfOfTotalDopplers + 1;
  }

  public boolean isDigisonde(){
    // Any nonzero model code counts as a digisonde.
    if(station.getSys().getModelCode() != 0) return true;
    else return false;
  }

  public boolean is_DGS256(){
    if(station.getSys() == null) return false;
    if(station.getSys().getModel() == DigisondeModel.DGS_256) return true;
    return false;
  }

  public boolean is_DPS(){
    if(station.getSys() == null) return false;
    return station.getSys().getModel().isDPS();
  }

  public boolean isDPS1(){
    if(station.getSys().getModel() == DigisondeModel.DPS_1) return true;
    return false;
  }

  public boolean isDPS4D(){
    if(station.getSys().getModel() == DigisondeModel.DPS_4D) return true;
    return false;
  }

  /**
     Frequency in MHz to index.
   */
  public int freq_to_index(double freq_MHz){
    // The tiny term keeps exact half steps from rounding down through float error. For example,
    // start 1.0 with step 0.05 maps 2.0 MHz to index 20; indexes outside the grid give -1.
    if(freq_MHz >= 999.9) return -1;
    int index = (int)Math.round((freq_MHz - dim.sFreq + 0.0000000001)/dim.iFreq);
    return checkFreqIndex(index);
  }

  /**
     Frequency to Frequency index (float).
   */
  public double freq_to_floatIndex(double freq){
    // Unrounded index; the valid range is [0, tFreq), and anything else gives -1.
    if(freq >= 999.9) return -1.0d;
    double index = (freq - dim.sFreq)/dim.iFreq;
    if(index < 0.0 || index >= dim.tFreq) return -1.0d;
    return index;
  }

  /**
     Frequency in MHz to Freq. pixels
   */
  public int freq_to_pixels(double freq){
    if(freq >= 999.9) return -1;
    // Pixels count from 0 MHz rather than from sFreq, which makes them comparable across ionograms
    // with the same step.
    return (int)Math.round((freq - offsetPixelCorrection_MHz)/dim.iFreq);
  }

  /**
     Freq. pixel to frequency in MHz
   */
  public double pixels_to_freq(int pixels){
    if(pixels == -1) return 999.9;
    return pixels*dim.iFreq + offsetPixelCorrection_MHz;
  }

  /**
   *  Frequency pixel to frequency index.
   */
  public int f_pixels_to_index(int pixels){
    int index = -1;
    if(pixels == -1) return index;
    // Subtracts the start frequency in pixels and clamps to 0 rather than -1. With start 1.0 and
    // step 0.05 the offset is 20, so pixel 25 gives index 5.
    index = pixels - (int)Math.round((dim.sFreq - offsetPixelCorrection_MHz)/dim.iFreq);
    if(index < 0) index = 0;
    return index;
  }

  /**
     Freq.index to frequency in MHz
   */
  public double index_to_freq(int index){
    if(index == -1) return 999.9;
    return dim.sFreq + index*dim.iFreq;
  }

  /**
     Freq.float index to frequency in MHz
   */
  public double index_to_freq(double floatIndex){
    // Interpolates linearly between neighbouring grid frequencies; the last index returns the last
    // frequency, and out-of-range indexes give 999.9.
    double freq = 999.9;
    int ind = (int)floatIndex;
    if(ind >= 0 && ind < total_freqs()){
      if (ind < total_freqs()-1){
        freq = index_to_freq(ind);
        freq += (floatIndex - ind)*(index_to_freq(ind+1) - freq);
      } else{
        freq = index_to_freq(total_freqs()-1);
      }
    }
    return freq;
  }

  /**
     Freq.index to freq. pixels
   */
  public int freqIndex_to_pixels(int index){
    if(index == -1) return -1;
    return index + (int)Math.round((dim.sFreq - offsetPixelCorrection_MHz)/dim.iFreq);
  }

  /**
     Height in km to height index.
   */
  public int height_to_index(double height){
    // 9999 is the unknown-height sentinel; the rounded index is range-checked to -1.
    if(height >= 9999.0) return -1;
    int index = (int) Math.round((height - dim.sHeight)/dim.iHeight);
    return checkHeightIndex(index);
  }

  /**
     Check if height index is valid.
   */
  public int checkHeightIndex(int index){
    if(index < 0 || index >= dim.tHeight) index = -1;
    return index;
  }

  /**
     Check if frequency index is valid.
   */
  public int checkFreqIndex(int index){
    if(index < 0 || index >= dim.tFreq) index = -1;
    return index;
  }

  /**
     Height to height index (float).
   */
  public double height_to_floatIndex(double height){
    // Valid from the start height, with a small tolerance, up to the last gate at eHeight-iHeight.
    if((height < dim.sHeight - 0.0001) || (height > dim.eHeight - dim.iHeight) || height >= 9999.0){
      return -1.0d;
    }
    return (height - dim.sHeight)/dim.iHeight;
  }

  /**
     Height in km to height pixels
   */
  public int height_to_pixels(double height){
    if(height >= 9999.0) return -1;
    // Height pixels count from 0 km, not from sHeight.
    return (int)Math.round((height/dim.iHeight));
  }

  /**
     Height pixel to height in km
   */
  public double pixels_to_height(int pixels){
    if(pixels == -1) return 9999.0;
    return pixels*dim.iHeight;
  }

  /**
     Height index to height in km
   */
  public double index_to_height(int index){
    if(index == -1) return 9999.0;
    return index*dim.iHeight + dim.sHeight;
  }

  /**
     Height float index to height in km
   */
  public double index_to_height(double floatIndex){
    // Same interpolation as for frequency, with 9999 for out-of-range indexes.
    double height = 9999.0;
    int ind = (int)floatIndex;
    if(ind >= 0 && ind < total_heights()){
      if (ind < total_heights()-1){
        height = index_to_height(ind);
        height += (floatIndex - ind)*(index_to_height(ind+1) - height);
      } else{
        height = index_to_height(total_heights()-1);
      }
    }
    return height;
  }

  /**
     Height index to height pixel.
  */
  public int heightIndex_to_pixels(int index){
    if(index == -1) return -1;
    // Adds the start height in pixels, the inverse of subtracting it.
    return index + (int)Math.round((dim.sHeight/dim.iHeight));
  }

  /** Set the SQL Statement of active DIDB connection,
      used then to obtain necessary information about station parameters.
  */
  public void setStatement(Statement statement) {
    this.statement = statement;
  }

  public boolean isRecordFromDIDB(){
    // Database type 0 with a positive measurement ID means the record comes from DIDB.
    if(databaseType == 0 && measurementID > 0) return true;
    else return false;
  }

  /**  Reads parameters for digisonde station of given id (sid) 
   * from current digisonde database
   */
  public void get_station_const(int sid) throws BadUddException{
    // For DIDB, the measurement's location and equipment IDs select the station, and SQL errors
    // are rethrown as BadUddException.
    if(isRecordFromDIDB()){
      try {
        int locID = Location.getIdent(statement, measurementID);
        int eqID = DIDBConnect.getEquipmentIdent(statement, measurementID);
        getStationInfoFromDIDB(statement, locID, eqID, sid);
      } catch (SQLException ex) {
        throw new BadUddException("Error of reading station parameters from DIDB");
      }
    } else{ // UDD-FORMAT_USING;
      // Leaving DIDB data clears its cache and marks UDD data obsolete, so the UDD is reread.
      if (prevLocationID != -1 || prevEquipmentID != -1) {
        setUddObsolete(true);
        prevLocationID  = -1;
        prevEquipmentID = -1;
      }
      // The UDD is reread only when the SID changes or the data is obsolete; otherwise only the
      // station time is updated. The ZT table is reloaded on every UDD call.
      if (sid != prevStationID || isUddObsolete()) {
        getStationInfoFromUDD(sid);
      } else {
        station.setTime(ts);
      }
      get_zt_to_status(station.getSys().getAntPattern());
    }
  }

  /**
     Set UDD data obsolete. UDD will be reread for next measurement test.
   */
  public void setUddObsolete(boolean flag){
    uddObsolete = flag;
  }

  /**
     Tests if UDD is obsolete. If yes, the UDD is going to be reread.
   */
  public boolean isUddObsolete(){
    return uddObsolete;
  }

  /**
     Set using fixed station ID*/
  public void setFixedSid(boolean flag){
    useFixedSid = flag;
  }

  /**
     Get information about using fixed station ID*/
  public boolean isFixedSid() {
    return useFixedSid;
  }

  /**
     Reads parameters for digisonde station and frequency from current Digisonde Database.
   */
  private void getStationInfoFromDIDB(Statement statement, int locationID, int equipmentID, int sid)
      throws BadUddException{
    // With the same location and equipment, only the SID changes.
    if (prevLocationID == locationID && prevEquipmentID == equipmentID) {
      station.setSID(sid); return;//DIDB info is already read
    }

    // The cache is cleared before querying, so a failure leaves nothing cached and the next call
    // retries.
    prevLocationID  = -1;
    prevEquipmentID = -1;

    int    tmpModelCode=-1;
    double pulseMultiplier=100.0;
    int    tmpAntPattern = -1;
    int    tmpAntRotation = -1;
    int    tmpQtyOfAnt = -1;
    double tmpAnt_x[] = null;
    double tmpAnt_y[] = null;
    double tmpAnt_z[] = null;

    try {
      // A missing Location row leaves the previous location values in place.
      ResultSet rs = statement.executeQuery("SELECT Name,Lat,Lon,WMOID1,WMOID2,WMOID3,UrsiCode FROM Location WHERE Ident=" +
                                            locationID);
      if (rs.next()) {
        station.getLoc().name = rs.getString(1).trim();
        station.getLoc().lat = rs.getFloat(2);
        station.getLoc().lon = rs.getFloat(3);
        station.getLoc().wmoid1 = rs.getString(4).trim();
        station.getLoc().wmoid2 = rs.getString(5).trim();
        station.getLoc().wmoid3 = rs.getString(6).trim();
        station.getLoc().ursi = rs.getString(7).trim();
        station.setSID(sid);
      }

      int antennaID = 0;
      rs = statement.executeQuery("SELECT I.Ident,A.Ident,PulseMult,A.TotAntennas,A.AntPatternID,A.AntRotationID " +
                                  "FROM Equipment E,Ionosonde I,Antenna A "+
                                  "WHERE I.Ident=E.IonosondeID AND A.Ident=E.AntennaID AND E.Ident=" + equipmentID);
      if (rs.next()) {
        tmpModelCode = rs.getShort(1);
        antennaID = rs.getShort(2);
        // PulseMult is stored times 100, so 100 gives 1.0.
        pulseMultiplier = rs.getInt(3)/100.0;
        tmpQtyOfAnt = rs.getShort(4);
        tmpAntPattern = rs.getShort(5);
        tmpAntRotation = rs.getShort(6);

        // Coordinate arrays are sized by TotAntennas and filled in SeqNumber order.
        tmpAnt_x = new double[tmpQtyOfAnt];
        tmpAnt_y = new double[tmpQtyOfAnt];
        tmpAnt_z = new double[tmpQtyOfAnt];

        rs = statement.executeQuery("SELECT x,y,z FROM AntCoord WHERE AntennaID=" + antennaID +
                                    " ORDER BY SeqNumber");
        int i=0;
        while (rs.next()) {
          tmpAnt_x[i] = rs.getFloat(1);
          tmpAnt_y[i] = rs.getFloat(2);
          tmpAnt_z[i] = rs.getFloat(3);
          i++;
        }

        SystemSpecs ss = new SystemSpecs(tmpModelCode, tmpAnt_x, tmpAnt_y, tmpAnt_z, tmpAntPattern, tmpAntRotation,
                                         pulseMultiplier);
        station.setSys(ss);
        // The cache IDs are recorded only after the system specs and ZT table are loaded; a
        // missing equipment row leaves them at -1.
        get_zt_to_status(station.getSys().getAntPattern());
        prevLocationID = locationID;
        prevEquipmentID = equipmentID;
      }
    } catch (SQLException ex) {
      DBUtil.showSQLError(ex, "Error of reading station info");
      throw new BadUddException("From DIDB");
    }
  }

  /**
     Reads parameters for digisonde station and frequency from current SPIDR Database.
   */
  public void getStationInfoFromSPIDR() throws BadUddException{
  }

  /**
     Reads station parameters from UDD files.
   */
  public void getStationInfoFromUDD(int sid) throws BadUddException{
    // Replaces the whole station object with the one read from UDD, then stamps it with the
    // current time.
    uddFile.read(sid, compatibleWithOldUDD);
    station        = uddFile.getStation();
    UDDFilePathName= UDDFile.getUDDFileName(sid);
    station.setTime(ts);
    setUddObsolete(false);
    prevStationID  = sid;
  }

  /**
     Fills azimuth mapping for given antenna pattern and reads
     the zt-to-status table from the corresponding ZT file.
   */
  public void get_zt_to_status(int antenna_pattern) throws BadUddException{

    String ZTFilePathName;
    int i;
    // Pattern 1 is rotated, 2 is mirror and any other value standard. The mapping is copied into
    // sp, and the file name gets P for DPS or S otherwise, e.g. STANDARD.ZTP; is_DPS needs the
    // station already set.
    switch(antenna_pattern){
       case 1://Rotated
         for(i=0; i<SounderProgram.mirror6_to_12.length; i++)sp.az6_to_az12[i] = SounderProgram.rotated6_to_12[i];
         ZTFilePathName = new File(UDD_PATH, "ROTATED.ZT").getPath();
         break;
       case 2: //Mirror
         for(i=0; i<SounderProgram.mirror6_to_12.length; i++)sp.az6_to_az12[i] = SounderProgram.mirror6_to_12[i];
         ZTFilePathName = new File(UDD_PATH, "MIRROR.ZT").getPath();
         break;
       default://Standard
         for(i=0; i<SounderProgram.mirror6_to_12.length; i++)sp.az6_to_az12[i] = SounderProgram.standard6_to_12[i];
         ZTFilePathName = new File(UDD_PATH, "STANDARD.ZT").getPath();
         break;
    }
    if(is_DPS())ZTFilePathName += "P";
    else        ZTFilePathName += "S";

    FileReader fr = null;
    try{
      fr = new FileReader(ZTFilePathName);
      BufferedReader br = new BufferedReader(fr);
      String one_line;

      // Only lines starting with 'z' that are at least 2 characters long are used. After two
      // skipped tokens come z, t and eight status values; z is reduced mod 8, and t maps like t'
      // (mod 4, plus 4 when 8 or more).
      while ((one_line=br.readLine())!= null){
        if(one_line.length() < 2) continue;
        if(one_line.charAt(0) == ';')continue;
        if(one_line.charAt(0) != 'z')continue;
        StringTokenizer st = new StringTokenizer(one_line, " (),=;");
        st.nextToken(); // Z
        st.nextToken(); // =
        int zz = Integer.parseInt( st.nextToken());
        zz %= 8;
        i = Integer.parseInt( st.nextToken());
        int tt = i%4;
        if(i >= 8)tt += 4;
        for(i=0; i<8; i++){
          sp.zt_to_status[zz][tt][i] = (byte)Integer.parseInt(st.nextToken());
        }
      }
    }catch(IOException ex){Util.printThreadStackTrace(ex);}
    finally{
      if(fr != null){
       try{ fr.close();}
       catch(IOException ex){ Util.showError(ex.toString());}
      }
    }
  }

  /*****************
   *  SOUNDER INFO
  ******************/
  public boolean fixed_frequency(){
    // A single-frequency record has equal start and end frequencies.
    if(dim.sFreq == dim.eFreq) return true;
    return false;
  }
  public int total_freqs(){
    return dim.tFreq;
  }
  public int total_heights()  {
    return dim.tHeight;
  }
  /**
     Returns base system gain contribution; 0 for DPS with auto gain.
   */
  public int baseGainContribution(){
    // DPS with auto gain contributes 0 dB of base gain.
    int base_gain_contribution_db = sp.base_gain_db;
    if(is_DPS()){
      if(sp.auto_gain)base_gain_contribution_db = 0;
    }
    return base_gain_contribution_db;
  }

  /**
     Get real attenuation in dB for variable Rx gain.
   */
  public byte getGain_dB(int gainCode){
    // Negative codes count as 0. DPS-4D uses its own attenuation table; other models use the code
    // mod 8 in the table for the latest time threshold that ts falls after.
    if(gainCode < 0) gainCode = 0;
    if(isDPS4D()){
      return (byte)FD_RxGain.getAtten_dB(gainCode);
    }
    gainCode %= 8;
    if(     ts.after(new TimeScale(1999,  7, 29,0,0,0))) return DPS_GAIN_1999[gainCode];
    else if(ts.after(new TimeScale(1996,  5, 31,0,0,0))) return DPS_GAIN_1996[gainCode];
    else if(ts.after(new TimeScale(1993, 12,  1,0,0,0))) return DPS_GAIN_1993[gainCode];
    return DPS_GAIN_1990[gainCode];
  }

  /**
     Get real attenuation in dB for constant Rx gain.
   */
  public byte getConstGain_dB(int gainCode){
    // Negative codes give 0 dB. DPS-4D uses the loopback table when loopback is flagged; other DPS
    // models use 6 dB per code and remaining models 32 dB.
    if(gainCode < 0) return 0;
    if(isDPS4D()){
      if(!internalLoopbackDPS4D)return (byte)FD_ConstantGain.getAtten_dB(gainCode);
      else                      return (byte)FD_ConstantGain.getLoopbackAtten_dB(gainCode);
    }
    if(is_DPS()) return (byte)(6*gainCode);
    return (byte)(32*gainCode);
  }

  /**
   * Make GIRO data block 1 header meant for DATA PASSPORT
   * @param uniPreface
   */
  private static byte[] makeLegacyBlock1Header(Preface uniPreface) {
    // Record type 7 for directional soundings and 3 otherwise. The version byte 0xFE is nonzero,
    // so it selects the BCD decoder, and it is not 0xFF, so the nominal prelude stays on.
    byte[] preface = makeLegacyPreface(uniPreface);
    byte[] header = new byte[STARDARD_HEADER_LENGTH];
    OpSpec_Sounding operation = (OpSpec_Sounding) uniPreface.getOperation();
    if(operation.isDirectional())header[0] = 7;
    else                         header[0] = 3;
    header[1] = (byte)STARDARD_HEADER_LENGTH;
    header[2] = (byte)0xFE;  // preface version number
    System.arraycopy(preface, 0, header, 3,  preface.length);
    return header;
  }

  /**
   * Fill passport using data from unified preface
   * @param uniPreface
   * @throws BadUddException
   */
  public void fillFrom(Preface uniPreface) throws BadUddException, BadPrefaceException {

    // Fills the same fields as decode_preface_FF directly from the unified preface, without
    // building legacy bytes.
    OpSpec_Sounding operation = (OpSpec_Sounding) uniPreface.getOperation();

    ts = uniPreface.getStartTime();
    int tmpSID = ((Station)uniPreface.getStation()).getSID();
    if(useFixedSid) tmpSID = getFixedSID();
    get_station_const(tmpSID);
    // For oblique soundings the transmitter SID is characters 3-5 of the transmitter ID; otherwise
    // it equals the receiver SID.
    if(operation.isObliqueSoundingMode()){
      tmpSID = FC.StringToInteger(operation.getTransmitterID().substring(3,6));
    }
    setSIDTx(tmpSID);

    int lowerFreq_kHz = (int)Math.round(operation.getLowerFreqLimit(U_kHz.get()));
    int upperFreq_kHz = (int)Math.round(operation.getUpperFreqLimit(U_kHz.get()));

    // For bi-frequency waveforms both limits shift by half the chip frequency: down for code 2, up
    // for code 1, unchanged otherwise. A 30000 Hz chip gives 15 kHz.
    if(operation.getWaveform().isBiFreqSignal()){
      int twinFreqOffset_kHz = (int)Math.round(operation.getWaveform().getChipFreq_Hz()/2.0/1000.0);
      if(operation.getFreqsSelectedCode() == 2){
        lowerFreq_kHz -= twinFreqOffset_kHz;
        upperFreq_kHz -= twinFreqOffset_kHz;
      }
      else if(operation.getFreqsSelectedCode() == 1){
        lowerFreq_kHz += twinFreqOffset_kHz;
        upperFreq_kHz += twinFreqOffset_kHz;
      }
    }

    dim.sFreq = lowerFreq_kHz/1000.0;
    dim.eFreq = upperFreq_kHz/1000.0;
    sp.cfs = operation.getCoarseFreqStep(U_MHz.get());
    sp.ffs = operation.getFineFreqStep(U_MHz.get());
    sp.nss = operation.getNumberOfFineSteps();
    sp.multiplexed = operation.getFineStepMultiplexingEnabled();
    sp.data_format = operation.isDirectional() ? DF_RSF : DF_SBF;
    sp.pgh_available = (sp.data_format == DF_RSF &&
                        sp.ffs == 0.005  && sp.nss == 2 &&
                        sp.cfs > 0.010001);

    // The grid uses the fine step for multi-step non-PGH data, as in the BCD decoder.
    dim.iFreq = (sp.nss > 1 && !sp.pgh_available) ? sp.ffs : sp.cfs;
    dim.tFreq = (int)((dim.eFreq - dim.sFreq + dim.iFreq/10.0)/dim.iFreq);
    sp.ffsStepping = 0; // no stepping

    dim.sHeight = uniPreface.getStartRange(U_km.get());
    internalLoopbackDPS4D = operation.isInternalLoopback();
    // A zero start range becomes -20 km here on any model, unlike the BCD decoder.
    if(dim.sHeight == 0.0){ // DPS-4D test loopback for control parameters
      dim.sHeight = -20;
    }
    dim.iHeight = uniPreface.getRangeStep(U_km.get());
    dim.tHeight = uniPreface.getNumberOfRanges();
    dim.eHeight = dim.sHeight + dim.tHeight*dim.iHeight;
    adjustEmptyHeights();

    sp.schedule     = uniPreface.getSchedNumber();
    sp.program      = uniPreface.getProgNumber();
    sp.pulse_rate   = (int)Math.round(operation.getPulseRate());
    sp.radio_silent = !operation.getTransmitterModeEnabled();
    sp.phase_code   = operation.getWaveform().getIdent();
    sp.phase_switched = operation.getInterpulsePhaseSwitchingEnabled();
    // Converts the delay to ms, then multiplies by 299792.458/10000, so 1 ms gives 29.
    double delay_ms = Const.getShortestInterpulsePeriodUnits().qy(operation.getSamplingStartDelay()).get(U_ms.get());
    sp.delay        = (int)(299792.458*delay_ms/10000);
    sp.freq_search_preface   = 0;
    sp.frequency_search      = false;
    sp.nominal_freq_prelude = true;
    sp.base_gain_code = operation.getRxGainCode();
    sp.auto_gain      = operation.getAutoGainControlEnabled();
    sp.base_gain_db   = getGain_dB(sp.base_gain_code);
    // Integration repetitions give n as their exact base-2 logarithm, and N is rebuilt as 2^n.
    sp.n              = Util.getExactLogOf2(uniPreface.getNumberOfIntegReps());
    sp.N              = 1<<sp.n;
    sp.o_and_x        = operation.getPolarizations() == 0;
    int testedAntenna = -1;
    // The antenna option's base-2 log is used only for systems with at most 4 antennas. If none is
    // found, the sequence is 7 for directional data and 0 otherwise; a tested antenna k gives k+1.
    if(Const.getMaxNumberOfAntennas() <= 4){
      testedAntenna = Util.getExactLogOf2(operation.getAntennaOption());
    }
    if(testedAntenna < 0){
      if(operation.isDirectional()) sp.ant_seq = 7;
      else                          sp.ant_seq = 0;
    }
     else sp.ant_seq = (byte)(testedAntenna+1);

    sp.alt_antenna    = false;
    sp.operating_mode = operation.isDirectional() ? OM_BEAM : OM_VI;
    sp.n_dopplers     = 8;
    sp.n_beams        = 7;

    sp.thresholded = false;
    sp.const_gain_code= operation.getConstantGainCode();
    sp.const_gain_db  = getConstGain_dB(sp.const_gain_code);

    if(sp.data_format == DF_SBF){
      sp.z       = 13;     //DRIFT IONOGRAM
      sp.z_prime = 5;
      sp.t_prime = sp.t = 1;
    }
    else{
      sp.t = sp.z = sp.l = sp.z_prime = sp.shift = sp.t_prime = 0;            // No direction in the name
    }
    sp.fillAvailableDirections();
    sp.todb = 3;
    sp.pulse_width = 10;
    set_doppler_table();
    calculatePixelCorrection();
    // Same format flags as unpackToLegacePreface passes to unpack.
    ionogram_dfs = operation.isDirectional() ? 2 : 4;
    sl.setUniPreface(uniPreface);
  }

  /**
   * Get legacy-DPS-format preface, contained in GIRO-format data block 1 header,
   * from unified GIRO header (preface structure).
   * @param pref unified preface
   * @return legacy preface bytes
   */
  private static byte[] makeLegacyPreface(Preface pref) {

    // BCD layout read back by decode_preface_FF; the offsets must match that decoder. Bytes 1-2
    // hold the day of year, which the decoder does not read.
    byte[] preface = new byte[57];
    TimeScale ts = pref.getStartTime();
    preface[0] =  FC.byteToBCD2((byte) (ts.get(Calendar.YEAR)%100));
    FC.shortToBCD4((short) ts.get(Calendar.DAY_OF_YEAR), preface, 1);
    preface[3] =  FC.byteToBCD2((byte) (ts.get(Calendar.MONTH)+1));
    preface[4] =  FC.byteToBCD2((byte) (ts.get(Calendar.DAY_OF_MONTH)));
    preface[5] =  FC.byteToBCD2((byte) (ts.get(Calendar.HOUR_OF_DAY)));
    preface[6] =  FC.byteToBCD2((byte) (ts.get(Calendar.MINUTE)));
    preface[7] =  FC.byteToBCD2((byte) (ts.get(Calendar.SECOND)));

    int sid = ((Station)pref.getStation()).getSID();
    // The SID is written as three ASCII digits, so the code assumes values 0-999.
    preface[8] = (byte)('0' + (sid/100)); // ionosonde id
    preface[9] = (byte)('0' + ((sid/10)%10));
    preface[10] = (byte)('0' + sid%10);

    OpSpec_Sounding operation = (OpSpec_Sounding) pref.getOperation();
    if(!operation.isObliqueSoundingMode()){
      preface[11] = preface[8];                             // TRANSMITTER SID
      preface[12] = preface[9];                             // TRANSMITTER SID
      preface[13] = preface[10];                            // TRANSMITTER SID
    } else{
      String strSID = operation.getTransmitterID();
      preface[11] = (byte)strSID.charAt(3);             // TRANSMITTER SID
      preface[12] = (byte)strSID.charAt(4);             // TRANSMITTER SID
      preface[13] = (byte)strSID.charAt(5);             // TRANSMITTER SID
    }
    // Schedule and program wrap into 1..15, so 16 gives 1; a schedule of 0 or less leaves byte 14
    // at 0.
    if(pref.getSchedNumber() > 0) preface[14] = (byte)(1+(pref.getSchedNumber()-1)%15);// SCHEDULE number
    preface[15] = (byte)(1+(pref.getProgNumber()-1)%15);// PROGRAM number

    // Frequencies in 100 Hz units with the same bi-frequency shift as fillFrom.
    int lowerFreq_100Hz = (int)Math.round(operation.getLowerFreqLimit(U_Hz.get(100)));
    int upperFreq_100Hz = (int)Math.round(operation.getUpperFreqLimit(U_Hz.get(100)));

    if(operation.getWaveform().isBiFreqSignal()){
      int twinFreqOffset_100Hz = (int)Math.round(operation.getWaveform().getChipFreq_Hz()/2.0/100.0);
      if(operation.getFreqsSelectedCode() == 2){
        lowerFreq_100Hz -= twinFreqOffset_100Hz;
        upperFreq_100Hz -= twinFreqOffset_100Hz;
      }
      else if(operation.getFreqsSelectedCode() == 1){
        lowerFreq_100Hz += twinFreqOffset_100Hz;
        upperFreq_100Hz += twinFreqOffset_100Hz;
      }
    }

    FC.intToBCD6(lowerFreq_100Hz, preface, 16);// starting frequency in 100Hz
    FC.shortToBCD4((short)operation.getCoarseFreqStep(U_kHz.get()), preface, 19); // coarse freq step in 1kHz
    FC.intToBCD6(upperFreq_100Hz, preface, 21);// ending frequency in 100Hz

    if(operation.getNumberOfFineSteps() > 1){
      FC.shortToBCD4((short)operation.getFineFreqStep(U_kHz.get()), preface, 24);// fine freq step in 1kHz

    } else{
      FC.shortToBCD4((short)0, preface, 24);// fine freq step in 1kHz
    }
    preface[26] = (byte)operation.getNumberOfFineSteps(); // number of small steps
    // A negative count marks multiplexing off; the decoder reads a positive byte as multiplexed.
    if(!operation.getFineStepMultiplexingEnabled()) preface[26] = (byte)-preface[26];// multiple frequencies inside a pulse group
    byte waveform = (byte)operation.getWaveform().getIdent();
    // Adding 8 flags phase switching off, which the decoder undoes.
    if(!operation.getInterpulsePhaseSwitchingEnabled()) waveform += 8;
    preface[27] = FC.byteToBCD2(waveform);   // Pulse code or reflected phase

    int testedAntenna = -1;
    if(Const.getMaxNumberOfAntennas() <= 4){
      testedAntenna = Util.getExactLogOf2(operation.getAntennaOption());
    }

    // 7 selects all antennas except for SBF, which keeps 0; bit 8 then marks single polarisation
    // for codes 1 and 2.
    if(testedAntenna < 0){
      if(!operation.isSBF()) preface[28] = 7; // all antennas are selected
    }
    else preface[28] = (byte)(testedAntenna+1);

    if((operation.getPolarizations() == 1) || (operation.getPolarizations() == 2)) preface[28] |= 8; // single polarization only
    byte power2 = (byte)Util.getExactLogOf2(pref.getNumberOfIntegReps());
    preface[29] = FC.byteToBCD2(power2); // log2 of number of integrations
    FC.shortToBCD4((short)operation.getPulseRate(), preface, 30); // pulse rate
    FC.shortToBCD4((short)pref.getStartRange (U_km.get()), preface, 32);// height in km
    preface[34] = FC.byteToBCD2((byte)pref.getRangeStep (U_km.get())); // Height step
    short numRanges = (short)pref.getNumberOfRanges();
    // Rounds up to a whole number of 128-gate blocks, e.g. 200 gives 256.
    numRanges = (short)(((numRanges - 1)/128 + 1)*128);// integer number of 128 values/gates
    FC.shortToBCD4(numRanges, preface, 35);            // total number of heights
    FC.shortToBCD4((short)0, preface, 37);                                // delay added to pulse 0
    byte gain = (byte)operation.getRxGainCode();

    // For range steps over 10 km, bytes 30, 32 and 34 are overwritten with values based on ms
    // instead of km.
    if(pref.getRangeStep(U_km.get()) > 10){// large range step: range values are given in ms
       FC.shortToBCD4((short)(1/operation.getRangeStep(U_s.get())), preface, 30);// pulse rate = 1/(range step)
       FC.shortToBCD4((short)pref.getStartRange(U_ms.get()), preface, 32);// range start in ms
       preface[34] = FC.byteToBCD2((byte)pref.getRangeStep(U_ms.get()));  // range step in ms
    }

    if(operation.getAutoGainControlEnabled()) gain += 8;
    preface[39] = FC.byteToBCD2(gain);// base gain code
    preface[40] = 0;//  frequency search code : no frequency search

    // Byte 41 carries the operating mode and byte 42 the data format, which decode_preface_FF
    // reads directly.
    if(operation.isDirectional()){
      preface[41] =  5; // operating mode is BEAM
      preface[42] =  4; // data format is RSF
    }else{
      preface[41] =  0; // operating mode is VERTICAL INCIDENCE
      preface[42] =  5; // data format is SBF
    }
    // Constant-gain code, which the decoder also compares with the measurement range to detect
    // DPS-4D loopback.
    preface[45] = (byte)operation.getConstantGainCode();
    return preface;
  }


}
