/*
 * Holds one ionogram frequency group. For each polarization and range cell it keeps a Doppler
 * index, an amplitude and an optional phase difference. It also keeps either per-antenna
 * amplitude/phase pairs or one amplitude with zenith and azimuth. Constructors take the group
 * header and run init() to derive antenna, polarization, range and format settings from the
 * operation, then parse a byte buffer via extractData or adopt caller arrays. extractData and
 * packData dispatch on the bin format read from the uni preface to paired decoders and encoders
 * that must agree bit for bit. In all-antenna mode, mean amplitude, direction and coherent sum are
 * computed per cell on first request and cached. With iono reduction on, a most probable amplitude
 * per polarization is estimated and weaker cells are packed at that level with zeroed Doppler and
 * directions.
 */
package IxreDor.Data.ScData;

import General.AbstractStation;
import General.DirOfArrivalCalc;
import General.Distribution;
import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.R2;
import General.TimeScale;

import java.util.Arrays;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.IxreDor_ControlPar;

/**
 * Data of a single ionogram's frequency group
 */
public final class IonogramFreqData extends GeneralReceptionDataGroup {
  /**
   * Shared control parameters, looked up once per class; they supply the multibeam settings, the
   * calculator factories, the zenith limit and the success/failure counters used in calcAmpZenAz.
   */
  private static final IxreDor_ControlPar cp = Const.getCP();
  /**
   * Fixed when the class loads; when false, calcAmpZenAz never derives zenith or azimuth, and the
   * coherent sum is just the mean amplitude.
   */
  protected static final boolean MULTIBEAM_PROCESSING = Const.getMultibeamProcessing();

  /**
   * Bin format codes. The value read from the uni preface indexes DBF_SIZES or DBF_PGH_SIZES and
   * selects the branch in extractData and packData, so codes 0 to 7 must stay contiguous.
   */
  public final static int DBF_ALL_ANT_2BYTES_PER_AMP_PH = 0;
  public final static int DBF_ALL_ANT_1BYTE_PER_AMP_PH = 1;
  public final static int DBF_2BYTES_PER_AMP_ZEN_AZ = 2;
  public final static int DBF_1BYTE_PER_AMP_ZEN_AZ = 3;
  public final static int DBF_RSF_LIKE = 4;
  public final static int DBF_NONDIR_2BYTES_PER_AMP = 5;
  public final static int DBF_NONDIR_1BYTE_PER_AMP = 6;
  public final static int DBF_NONDIR_1BYTE_PER_ALL = 7;
  /**
   * Codes 0 to 4 lie below this count, so a selector listing DBF_QTY entries only reaches the
   * directional formats.
   */
  public final static int DBF_QTY = 5;//nondir formats are not selectable directly, so they are hidden

  /**
   * Bytes per databin, indexed by format code. Worked sizes: 17 = 1 Doppler byte + 4 antennas x (2
   * amplitude + 2 phase bytes), 9 = 1 + 4 x 2, 7 = 1 + 2 amp + 2 zenith + 2 azimuth, and 4 = 1
   * Doppler + 3 bytes of packed amp/zenith/azimuth. The all-antenna entries therefore match four
   * antennas.
   */
  public final static int[]   DBF_SIZES = {17, 9, 7, 4, 2, 3, 2, 1};

  /** Databin sizes for the PGH mode, i.e. including the phase difference */
  public final static int[]   DBF_PGH_SIZES = {19, 10, 9, 5, 2, 3, 2, 1};

  private final static boolean USE_SIMPLE_MULTIBEAM_AS_PAD = false;
  /**
   * BIT_MASK[i] equals 1 << i. With eight entries, init can only test antenna indexes 0..7, so
   * numberOfAntennas must not exceed 8.
   */
  private final static int[]   BIT_MASK = {1, 2, 4, 8, 16, 32, 64, 128};

  //--------------------------------data-------------------------------
  private short[][]         doppler;  // [polarizationIndx][rangeIndx]
  /**
   * Phase difference in degrees. It is allocated and filled only when preciseRanging is true;
   * getPhaseDiff returns 0 otherwise.
   */
  private double[][]        phaseDiff;// [polarizationIndx][rangeIndx]  (range = height)
  /** [polarizationIndx][rangeIndx][antennaIndx][(amplitude,phase)] */
  private double[][][][]    amp_ph ;  //null unless all-antennas data
  /**
   * True after an all-antenna format is decoded or the all-antenna array constructor runs. It
   * decides whether amplitudes come from amp_ph (averaged over enabled antennas) or straight from
   * genAmp.
   */
  private boolean		    individualAntennasAvailable;
  /**
   * False for the three nondir formats. In that case getZenith, getAzimuth and
   * getCoherentIntegrationPhase throw, and isZenAzCalculable returns false.
   */
  private boolean		    directionsAvailable;

  //--------------------------------properties---------------------------
  private transient int antennaEnableMask;
  /**
   * Read once in init from the control parameters. When true, calcAmpZenAz uses
   * multibeamProcessor.run instead of dirCalc, and no success/failure counters are updated.
   */
  private boolean       useSimpleMultiBeamAnalysis;

  //--------------preprocessed data--------------------------
  private double[][]  genAmp ;  //generalized amp (with naive integration or with amp in databin)
  /**
   * Degrees from vertical. Decoders keep it within 0..90 and write 90 for cells whose direction is
   * unknown.
   */
  private double[][]  zenith ;    //zenith angle of arrival [polarizationIndx][rangeIndx]
  private double[][]  azimuth ;   // [polarizationIndx][rangeIndx]
  /**
   * Per-cell flag saying whether zenith and azimuth hold a real direction. Packers use it to
   * choose between a value and the reserved "unknown" code.
   */
  private boolean[][] zenAzCalculable;

  /**
   * When true, genAmp holds dB values. getPowerIntegrationAmplitude converts only when the caller
   * asks for the other scale.
   */
  private boolean           amplitudesInDB; //i.e. is genAmp in decibel units
  /**
   * Coherent-sum amplitude and phase. They are allocated only by calcAmpZenAz, so they stay null
   * outside all-antenna mode.
   */
  private double[][]        summedInPhaseAmp;
  private double[][]        summedInPhasePhase;
  /**
   * Per-cell cache flags for calcAmpZenAz; after the first computation for a cell, later calls
   * return at once.
   */
  private boolean[][]       calculated;
  /**
   * Getters return neutral values (0, or -1e6 dB) while this is true, and every packer throws.
   */
  private boolean           empty = true;

  //------------------------------------main parameters---------------------------------
  private boolean ionoReductionEnabled;
  private boolean ionoReductionApplied;
  /**
   * Per-polarization mode of the dB amplitude histogram, truncated to int. mpa_lin is
   * ceil(dbToLin(mpa_dB)), so the linear threshold is never below the dB one.
   */
  private int[] mpa_dB;//Most Probable Amplitude
  private int[] mpa_lin;
  /**
   * One histogram reused for every polarization in calcMPA. init fixes its range to 0..93 so modes
   * from different groups are comparable.
   */
  private Distribution dist;

  //----------------------------------run-time parameters--------------------------
  private transient double[]                        amp_dB;         //just a buffer for distribution
  private transient boolean                         allAntennaFormat;
  private transient OpSpec_AbstractGeneralReception operation;
  private transient int                             numberOfPolarizations;
  private transient int                             numberOfRanges;//heights or distances
  private transient boolean                         preciseRanging;//whether PGH data format is used
  private transient int                             bytesPerDatabin;
  private transient int                             binFormat;
  /**
   * Both calculators are created and retuned only in createDirOfArrivalCalc.
   */
  private transient MultibeamProcessor              multibeamProcessor;
  private transient DirOfArrivalCalc                dirCalc;
  /**
   * Per-antenna scratch vectors that each calcAmpZenAz call overwrites. They are shared between
   * cells, which is one reason the public accessors are synchronized.
   */
  private transient double[]                        re;
  private transient double[]                        im;
  private transient double[]                        ph;

  /**
   * Derived in init from antennaEnableMask. Averaging and summing loops use only these antennas;
   * packing and scale-factor loops still walk every antenna.
   */
  private transient int     numberOfEnabledAntennas;
  private transient int[]   enabledAntennaIndexes;


  //==============================================================================

  //the following constructor is light enough
  public IonogramFreqData(AbstractScPreface preface) throws IllegalDataFieldException {
    // Builds a header whose numeric fields are all zero. The longer argument list is used when the
    // autogain technique is enabled. The object stays empty until data is extracted or supplied.
    this((ReceptionDataGroupHeader)(
            Const.getAutogainTechniqueEnabled() ?
            AppSpecificForge.createDataGroupHeader(preface, 0L, 0L, 0, false, 0L, 0, 0) :
            AppSpecificForge.createDataGroupHeader(preface, 0L, 0L, 0, false, 0L, 0)));
  }

  //==============================================================================
  public IonogramFreqData(ReceptionDataGroupHeader freqGroupHeader) throws IllegalDataFieldException {
    // The superclass must store the header, preface and program first, because init reads them to
    // size every array.
    super(freqGroupHeader);
    init();
  }


  //extracts data from bytes
  public IonogramFreqData(AbstractScPreface preface, byte[] data,int offset)
          throws IllegalDataFieldException {

    // The group header is parsed at offset, and the databins start right after its whole byte
    // length.
    this(ReceptionDataGroupHeader.getDataGroupHeader(preface, data, offset));
    extractData(data, offset + groupHeader.getWholeBytesLength());
  }

 //extracts data from bytes
  public IonogramFreqData(ReceptionDataGroupHeader freqGroupHeader, byte[] data,int offset)
          throws IllegalDataFieldException {

    this(freqGroupHeader);
    // Here offset must already point past the header, at the first databin.
    extractData(data, offset);
  }

//==============================================================================
/** given arrays' links get stored in IonogramFreqData data (all-antennas format)
 */
  public IonogramFreqData(ReceptionDataGroupHeader freqGroupHeader,
                            short[][] doppler,  //[polarizationIndx][rangeIndx]
                          double[][][][] amp_ph,//[pol][rangeIndx][antennaIndx][amplitude,phase]
                          double[][] phaseDiff) //[pol][rangeIndx] should be filled if PGH mode
          throws IllegalDataFieldException {
    super(freqGroupHeader);
    // init must run before the checks, since numberOfPolarizations, numberOfRanges,
    // numberOfAntennas and preciseRanging come from it.
    init();
    individualAntennasAvailable = true;
    // Directions are not stored here; calcAmpZenAz derives them on demand from amp_ph.
    directionsAvailable = true;


    //check and set doppler
    if(doppler == null)
      throw new RuntimeException("doppler is null");
    if(amp_ph == null)
      throw new RuntimeException("amp_ph is null");
    // phaseDiff may be null unless the operation uses the PGH mode.
    if(preciseRanging && (phaseDiff == null))
      throw new RuntimeException("phaseDiff is null for PGH mode");

    if(doppler.length != numberOfPolarizations)
      throw new RuntimeException("doppler.length != noOfPolarizations");
    // Only the first row of each dimension is checked; every other row is assumed to have the same
    // length.
    if((doppler[0] == null)||( doppler[0].length != numberOfRanges))
      throw new RuntimeException("doppler[0].length != numberOfRanges");
    // The caller's array is kept by reference, so later writes by the caller change this object's
    // data.
    this.doppler = doppler;

    //check and set amp_ph
    if(amp_ph.length != numberOfPolarizations)
      throw new RuntimeException("amp_ph.length != noOfPolarizations");
    if((amp_ph[0] == null)||( amp_ph[0].length != numberOfRanges))
      throw new RuntimeException("amp_ph[0].length != numberOfRanges");
    // Each cell needs one (amplitude, phase) pair for every antenna, including disabled ones,
    // because packers write them all.
    if((amp_ph[0][0] == null)||( amp_ph[0][0].length != numberOfAntennas))
      throw new RuntimeException("amp_ph[0][0].length != numberOfAntennas");
    if((amp_ph[0][0][0] == null)||( amp_ph[0][0][0].length != 2))
      throw new RuntimeException("amp_ph[0][0][0].length != 2");
    this.amp_ph = amp_ph;

    //check and set phaseDiff if necessary
    if(preciseRanging) {
      if(phaseDiff.length != numberOfPolarizations)
        throw new RuntimeException("phaseDiff.length != noOfPolarizations");
      if((phaseDiff[0] == null)||(phaseDiff[0].length != numberOfRanges))
        throw new RuntimeException("phaseDiff[0].length != numberOfRanges");
      this.phaseDiff = phaseDiff;
    }
    empty   = false;//set it at the end, after checks
  }


//==============================================================================
/** given arrays' links get stored in IonogramFreqData data (not all-antennas format)
 */
  public IonogramFreqData(ReceptionDataGroupHeader freqGroupHeader,
                            short[][] doppler,  //[polarizationIndx][rangeIndx]
                           double[][] genAmp,   //naive integration
                           double[][] zenith,
                           double[][] azimuth,
                           double[][] phaseDiff)//fills if PGH mode
          throws IllegalDataFieldException {
    super(freqGroupHeader);
    init();
    directionsAvailable = true;
    // This constructor has no per-antenna arrays, so an all-antenna bin format would leave
    // packData with nothing to write.
    if(allAntennaFormat)
        throw new IllegalArgumentException("constructor is incompatible wth all-antennas databin format");

    //check and set doppler
    if(doppler == null)
      throw new RuntimeException("doppler is null");
    if(genAmp == null)
      throw new RuntimeException("genAmp is null");
    if(zenith == null)
      throw new RuntimeException("zenith is null");
    if(azimuth == null)
      throw new RuntimeException("azimuth is null");
    if(preciseRanging && (phaseDiff == null))
      throw new RuntimeException("phaseDiff is null for PGH mode");

    if(doppler.length != numberOfPolarizations)
      throw new RuntimeException("doppler.length != noOfPolarizations");
    if((doppler[0] == null)||( doppler[0].length != numberOfRanges))
      throw new RuntimeException("doppler[0].length != numberOfRanges");
    this.doppler = doppler;

    if(genAmp.length != numberOfPolarizations)
      throw new RuntimeException("genAmp.length != noOfPolarizations");
    if((genAmp[0] == null)||( genAmp[0].length != numberOfRanges))
      throw new RuntimeException("genAmp[0].length != numberOfRanges");
    this.genAmp = genAmp;

    if(zenith.length != numberOfPolarizations)
      throw new RuntimeException("zenith.length != noOfPolarizations");
    if((zenith[0] == null)||( zenith[0].length != numberOfRanges))
      throw new RuntimeException("zenith[0].length != numberOfRanges");
    this.zenith = zenith;

    if(azimuth.length != numberOfPolarizations)
      throw new RuntimeException("azimuth.length != noOfPolarizations");
    if((azimuth[0] == null)||( azimuth[0].length != numberOfRanges))
      throw new RuntimeException("azimuth[0].length != numberOfRanges");
    this.azimuth = azimuth;
    zenAzCalculable = new boolean[numberOfPolarizations][numberOfRanges];
    // Every supplied direction is treated as valid, so packers never emit the "unknown" code for
    // data built this way.
    for(boolean[] row : zenAzCalculable) Arrays.fill(row, true);

    //check and set phaseDiff if necessary
    if(preciseRanging) {
      if(phaseDiff.length != numberOfPolarizations)
        throw new RuntimeException("phaseDiff.length != noOfPolarizations");
      if((phaseDiff[0] == null)||(phaseDiff[0].length != numberOfRanges))
        throw new RuntimeException("phaseDiff[0].length != numberOfRanges");
    }
    // Stored even when PGH is off, possibly as null; getPhaseDiff then returns 0 because
    // preciseRanging is false.
    this.phaseDiff = phaseDiff;

    empty = false; //set it at the end, after checks
  }


  //#########################################  GET  ##########################################
  public boolean isEmpty(){ return empty; }

  /**
   * necessary to know what exact parameters are available
   * @return true if in has bin format DBF_ALL_ANT_2BYTES_PER_AMP_PH
   * or DBF_ALL_ANT_1BYTE_PER_AMP_PH.  Otherwise, false
   */
  public boolean isIndividualAntennasAvailable() {
    // Refreshes binFormat from the preface. The returned flag itself is set only by extraction or
    // the all-antenna constructor.
    setBinFormat();
    return individualAntennasAvailable;
  }

  public boolean isDirectionsAvailable(){ return directionsAvailable; }


  //###################################################################################
  private void init(){
    // Clears derived arrays so that calcAmpZenAz and the decoders allocate fresh ones sized for
    // this operation.
    genAmp   = null;
    amplitudesInDB = false;
    zenith = null;
    azimuth   = null;
    zenAzCalculable = null;
    summedInPhaseAmp      = null;
    summedInPhasePhase    = null;
    useSimpleMultiBeamAnalysis = //we shouldn't change the setting once in runtime
                    cp.getUseMultibeamAnalysisEnabled(preface.getUniPreface());
    calculated = null;

    //init fields that depends on prior assigned protected fields only
    operation = (OpSpec_AbstractGeneralReception) program.getOperation();
    // Bit i of the mask enables antenna i. For example, mask 0b1011 with 4 antennas gives 3
    // enabled antennas with indexes {0, 1, 3}.
    antennaEnableMask = operation.getAntennaOption();//bit i set means antenna i is enabled

    numberOfEnabledAntennas = 0;
    for(int i=0; i<numberOfAntennas; i++) {
      if ((antennaEnableMask & BIT_MASK[i])!=0)//current antenna is enabled
        numberOfEnabledAntennas++;
    }
    enabledAntennaIndexes = new int[numberOfEnabledAntennas]; //indexes of enabled antennas
    int j=0;
    // A second pass fills the index table in ascending antenna order, now that its length is
    // known.
    for(int i=0; i<numberOfAntennas; i++) {
      if ((antennaEnableMask & BIT_MASK[i])!=0)//current antenna is enabled
        enabledAntennaIndexes[j++] = i;
    }
    numberOfPolarizations = operation.getNumberOfPolarizations();
    // Range count comes from the superclass header data; with the polarization count it fixes
    // every per-cell array as [pol][range].
    numberOfRanges = getNumberOfRanges();
    preciseRanging = operation.getIonoPGHModeEnabled();
    // Sized for all antennas, not just enabled ones, because calcAmpZenAz fills every antenna and
    // the direction calculators receive the full vectors.
    re  = new double[numberOfAntennas]; //[i] = i-th antenna real part
    im  = new double[numberOfAntennas]; //[i] = i-th antenna imaginary part
    ph  = new double[numberOfAntennas]; //[i] = i-th antenna phase


    // Must follow the preciseRanging assignment, since the PGH size table is chosen from it.
    setBinFormat();
    ionoReductionEnabled = operation.getIonoReductionEnabled();
    ionoReductionApplied = false;

    mpa_dB = new int[numberOfPolarizations];
    mpa_lin = new int[numberOfPolarizations];
    // The mode taken from this histogram becomes mpa_dB in calcMPA.
    dist = new Distribution(31);
    dist.setFixedRangeCalc(0, 93);
  }//init


  //==================================== get main data ==========================================
  public boolean isReduced(){ return ionoReductionApplied; }
  public boolean isReduced(int pol,int range){
   // A cell counts as reduced when reduction was applied at the source and its truncated dB
   // amplitude is at or below the polarization's mode. This is the same test the packers use.
   return (ionoReductionApplied && (getAmp_dB(pol, range) <= mpa_dB[pol]));
  }

  public short getDoppler(int pol,int range) {
    // Values are Doppler bin indexes after decoding. For groups with more Dopplers than a format
    // can carry, the decoders have already shifted them back to the full index range.
    if(!empty)  return doppler[pol][range];
    else        return 0;
  }
  //================================ determine amplitude ========================================
  /** Calculates power-averaged amplitude (same as just naive averaged amplitude if only 1 antenna
   * in use and for AB amplitude) */
  public synchronized double getAmplitude_lin(int pol,int range){
    // Both the _lin and the plain names resolve to the same averaging; they differ from the _dB
    // variants only in scale.
    return getPowerIntegrationAmplitude(pol, range, false);
  }
  /** Calculates power-averaged amplitude (same as just naive averaged amplitude if only 1 antenna in use and for AB amplitude) */
  public synchronized double getAmplitude_dB(int pol,int range){
    return getPowerIntegrationAmplitude(pol, range, true);
  }
  /** Calculates power-averaged amplitude (same as just naive averaged amplitude if only 1 antenna in use and for AB amplitude) */
  public synchronized double getPowerIntegrationAmplitude_lin(int pol,int range){
    return getPowerIntegrationAmplitude(pol, range, false);
  }
  /** Calculates power-averaged amplitude (same as just naive averaged amplitude if only 1 antenna in use and for AB amplitude) */
  public synchronized double getPowerIntegrationAmplitude_dB(int pol,int range){
    return getPowerIntegrationAmplitude(pol, range, true);
  }

  /** Calculates power-averaged amplitude (same as just naive averaged amplitude if only 1 antenna in use and for AB amplitude) */
  private synchronized double getPowerIntegrationAmplitude(int pol,int range,boolean dbScale){
    // With per-antenna data the result is the arithmetic mean of the enabled antennas' linear
    // amplitudes. Example: enabled antennas 0, 1, 3 with amplitudes 2, 4, 6 give 4. Otherwise
    // genAmp is returned, converted only when its unit differs from the requested one.
    double amp=0;
    if(!empty){
      if(individualAntennasAvailable){
        for(int i=0; i< numberOfEnabledAntennas; i++)
          amp += amp_ph[pol][range][enabledAntennaIndexes[i]][0];
        if(!dbScale) return amp / numberOfEnabledAntennas;
        else return ExtMath.linToDb(amp/numberOfEnabledAntennas);
      }
      else{
        if(amplitudesInDB == dbScale) return genAmp[pol][range];
        if(dbScale) return(ExtMath.linToDb(genAmp[pol][range]));
        else        return(ExtMath.dbToLin(genAmp[pol][range]));
      }
    }
    else {
         // Empty data yields 0 linear or -1e6 dB. The dB value sits far below any real amplitude,
         // so it never wins a comparison against mpa_dB.
         if(!dbScale) return 0;
         else return -1e6;
    }
  }


  /** Vertical antenna's (i.e. AB in terminology) output amplitude imitation */
  public synchronized double getVerticalCoherentIntegrationAmp_lin(int pol,int range){
    return(getVerticalCoherentIntegrationAmp(pol, range, false));
  }
  /** Vertical antenna's (i.e. AB in terminology) output amplitude imitation */
  public synchronized double getVerticalCoherentIntegrationAmp_dB(int pol,int range){
    return(getVerticalCoherentIntegrationAmp(pol, range, true));
  }

  /** Vertical antenna's (i.e. AB in terminology) output amplitude imitation */
  public synchronized double getVerticalCoherentIntegrationAmp(int pol,int range,boolean dbScale){
    if(empty){
      if(!dbScale) return 0;
      else return -1e6;
    }
    // Without per-antenna phases a vector sum is impossible, so the averaged amplitude is returned
    // instead.
    if(!individualAntennasAvailable)  return getPowerIntegrationAmplitude(pol, range, dbScale);
    double re = 0, im=0;
    // Each enabled antenna becomes a phasor from its amplitude and phase in degrees. The mean
    // phasor's length is the result. Example: two antennas of amplitude 1 at 0 and 180 degrees
    // cancel to 0, while at equal phase they give 1.
    for(int i = 0; i< numberOfEnabledAntennas; i++){
      re +=  amp_ph[pol][range][enabledAntennaIndexes[i]][0] *Math.cos(Math.toRadians(amp_ph[pol][range][enabledAntennaIndexes[i]][1]));
      im +=  amp_ph[pol][range][enabledAntennaIndexes[i]][0] *Math.sin(Math.toRadians(amp_ph[pol][range][enabledAntennaIndexes[i]][1]));
    }
    re/= numberOfEnabledAntennas;
    im/= numberOfEnabledAntennas;
    double amplitude = Math.sqrt(re*re+im*im);
    if(!dbScale) return amplitude;
    else return ExtMath.linToDb(amplitude);
  }


  //==================================== determine direction ==================================

  /**
   * @param pol - polarizationIndx
   * @param range - heightIndx
   * @return whether zenith and azimuth could be determined
   */
  public synchronized boolean isZenAzCalculable(int pol,int range){
    // In all-antenna mode this triggers the lazy direction calculation for the cell. Otherwise the
    // flag set by decoding or the constructor is returned.
    if(!empty && directionsAvailable) {
      calcAmpZenAz(pol, range);
      return zenAzCalculable[pol][range];
    }
    return false;
  }


  public synchronized double getZenith(int pol,int range){
    // The nondir formats carry no direction, so asking for one is rejected rather than answered
    // with a fake 0.
    if(!directionsAvailable) throw new RuntimeException("illegal call");
    if(!empty){
      // Outside all-antenna mode calcAmpZenAz returns immediately and the decoded zenith is read
      // directly.
      calcAmpZenAz(pol,range);
      return(zenith[pol][range]);
    }
    else return(0.0);
  }


  public synchronized double getAzimuth(int pol,int range){
    if(!directionsAvailable) throw new RuntimeException("illegal call");
    if(!empty) {
      calcAmpZenAz(pol,range);
      return(azimuth[pol][range]);
    }
    return(0.0);
  }





  //================================= coherent integration stuff ====================================
  /** coherent integration amplitude imitation */
  public synchronized double getCoherentIntegrationAmp_lin(int pol,int range){
    return(getCoherentIntegrationAmp(pol, range, false));
  }

  /** coherent integration amplitude imitation */
  public synchronized double getCoherentIntegrationAmp_dB(int pol,int range){
    return(getCoherentIntegrationAmp(pol,range,true));
  }
  /** coherent integration amplitude imitation */
  private synchronized double getCoherentIntegrationAmp(int pol,int range,boolean dbScale){
    if(empty){
      if(!dbScale) return 0;
      else return -1e6;
    }
    // Without per-antenna data, this falls back to the averaged amplitude.
    if(!individualAntennasAvailable)  return getPowerIntegrationAmplitude(pol, range, dbScale);
    calcAmpZenAz(pol, range);
    // When the direction is unknown, including cells with fewer than four enabled antennas and
    // reduced cells, the averaged amplitude is returned instead of the cached sum.
    if(isZenAzCalculable(pol, range)){
      if(!dbScale) return summedInPhaseAmp[pol][range];
      else return ExtMath.linToDb(summedInPhaseAmp[pol][range]);
    }
    else return getPowerIntegrationAmplitude(pol, range, dbScale);
  }


  /** coherent integration phase imitation */
  public synchronized double getCoherentIntegrationPhase(int pol,int range){
    if(!directionsAvailable) throw new RuntimeException("illegal call");
    if(!empty){
      calcAmpZenAz(pol,range);
      // The phase is the one stored by calcAmpZenAz: the phase angle of the summed phasor, the
      // multibeam result, or 0 when multibeam processing is off.
      return(summedInPhasePhase[pol][range]);
    }
    else return(0.);
  }



  //===========================================================================================
  /**
   * @return 0 if the PGH mode is not used or empty==true
   */
  public double getPhaseDiff(int pol,int range) {
    // Without the PGH mode no phase difference is decoded, so 0 stands for "not present".
    if(!empty && preciseRanging)
      return phaseDiff[pol][range];
    return 0;
  }

  /**
   * @return antenna amplitude in linear scale
   */
  public double getAntAmplitude(int pol,int range,int ant){
      // Only the all-antenna formats and the all-antenna constructor keep amplitudes per antenna.
      if(!individualAntennasAvailable)
          throw new RuntimeException("Individual antenna's amplitudes are unaccessible for not-all-antennas data");
      if(!empty) return amp_ph[pol][range][ant][0];
      return 0;
  }

  /**
   * @return antenna phase, deg
   */
  public double getAntPhase(int pol,int range,int ant){
      // Phases are in degrees, as decoded: 0 up to just under 360.
      if(amp_ph != null) return amp_ph[pol][range][ant][1];
      return 0;
  }

  /**
   * Produces deep copy
   */
  @Override
  public Object clone(){
    // The superclass copy is taken first; the primary data arrays are then replaced by copies
    // level by level, so edits to the clone's samples do not reach this object.
    IonogramFreqData obj = (IonogramFreqData) super.clone();
    if(doppler != null){
      obj.doppler = doppler.clone();//shallow
      for(int i= 0; i<doppler.length;i++)
        obj.doppler[i] =   doppler[i].clone();
    }
    if(amp_ph != null){
      obj.amp_ph = amp_ph.clone();//shallow
      for(int i= 0; i<amp_ph.length;i++) {
        obj.amp_ph[i] = amp_ph[i].clone();
        for(int j= 0; j<amp_ph[0].length;j++) {
          obj.amp_ph[i][j] = amp_ph[i][j].clone();
          for(int k= 0; k<amp_ph[0][0].length;k++)
            obj.amp_ph[i][j][k] =   amp_ph[i][j][k].clone();
        }
      }
    }

    // genAmp is primary data only outside all-antenna mode; in all-antenna mode it is a lazily
    // derived array.
    if(!individualAntennasAvailable){
        if(genAmp != null){
          obj.genAmp =  genAmp.clone();
          for(int i= 0; i<genAmp.length;i++)
            obj.genAmp[i] =   genAmp[i].clone();
        }else genAmp = null;
    }

    // Zenith and azimuth are copied under the same condition, as decoded data that cannot be
    // recomputed from per-antenna values.
    if(!individualAntennasAvailable && directionsAvailable){
        if(zenith != null){
          obj.zenith =  zenith.clone();
          for(int i= 0; i<zenith.length;i++)
            obj.zenith[i] =   zenith[i].clone();
        }else zenith = null;
    }

    if(!individualAntennasAvailable && directionsAvailable){
        if(azimuth != null){
          obj.azimuth =  azimuth.clone();
          for(int i= 0; i<azimuth.length;i++)
            obj.azimuth[i] =   azimuth[i].clone();
        }else azimuth = null;
    }

    // Phase differences are copied only for formats that carry directions.
    if((phaseDiff != null) && directionsAvailable){
      obj.phaseDiff = phaseDiff.clone();
      for(int i= 0; i<phaseDiff.length;i++)
        obj.phaseDiff[i] = phaseDiff[i].clone();
    }

    return obj;
  }
//===========================================================================================
  @Override
  public Object shallowClone(){
          // Only the superclass copy is made, so arrays stay shared between the original and the
          // result.
          return super.clone();
  }


//===========================================================================================
  public int getNumberOfDopplers(){
    // Each Doppler bin corresponds to one integration repetition of the group.
    return getNumberOfIntegReps();
  }



  //#######################################  CONSTRUCTION OF ARRAYS ########################################
//=======================================================================================
  @Override
  public int getExpectedDatabinSize(){
    // The format is re-read first, so the size reflects the preface's current format and this
    // object's PGH setting.
    setBinFormat();
    return bytesPerDatabin;
  }

//=======================================================================================
  @Override
  public int getExpectedNumberOfDatabins(){
    // One databin per polarization and range. For example, 2 polarizations x 256 ranges = 512
    // databins, which at 7 bytes each is 3584 bytes.
    return numberOfPolarizations*numberOfRanges;
  }

//=======================================================================================
  @Override
  protected double getFactor(){
    // When reduction will be applied at packing time, the modes are computed first so mpa_lin is
    // valid for the adjusted maximum.
    if(ionoReductionEnabled && !ionoReductionApplied) calcMPA();
    if(individualAntennasAvailable) return getFactor_AllAnt();
    else                            return getFactor_GenAnt();
  }

//=========================================================================================
//scale factor which makes the largest antenna amplitude fit into 2 bytes
protected double getFactor_AllAnt(){
    // The returned factor is the largest amplitude divided by 65535, so packing with 1/factor maps
    // that amplitude to exactly 65535. All antennas are scanned because packers write every
    // antenna.
    double factor = 1;
    double maxValue = 0;
    boolean adjust = (ionoReductionEnabled && !ionoReductionApplied);
    double avrg = 0;
    for(int pol = 0; pol<numberOfPolarizations; pol++)
        for(int range = 0; range<numberOfRanges; range++) {
            if( adjust ) avrg = getAmplitude_lin(pol, range);
            for(int ant = 0; ant<numberOfAntennas; ant++){
              double value = amp_ph[pol][range][ant][0];
              // In a cell that will be reduced, every antenna is replaced by mpa_lin, matching
              // what packData writes. Otherwise the antenna's own value is kept.
              if( adjust ) value = ((int)avrg > mpa_lin[pol]) ? value : mpa_lin[pol];
              if(value > maxValue) maxValue=value;
            }
        }
    // Example: a maximum of 131070 gives factor 2, and 131070 / 2 = 65535. With no positive
    // amplitude the factor stays 1, which avoids a zero divisor in the packers.
    if(maxValue>0) factor = (maxValue/65535.);
    return (factor);
  }

//=========================================================================================
//scale factor which makes the largest generalized amplitude fit into 2 bytes
protected double getFactor_GenAnt(){
    double factor = 1;
    double maxValue = 0;
    boolean adjust = (ionoReductionEnabled && !ionoReductionApplied);
    for(int pol = 0; pol<numberOfPolarizations; pol++)
        for(int range = 0; range<numberOfRanges; range++) {
            double value = genAmp[pol][range];
            // Cells whose truncated amplitude does not exceed mpa_lin count as mpa_lin, as in the
            // all-antenna variant.
            if( adjust ) value = ((int)value > mpa_lin[pol]) ? value : mpa_lin[pol];
            if(value > maxValue) maxValue=value;
        }
    // Same scaling rule as getFactor_AllAnt, applied to the generalized amplitudes.
    if(maxValue>0) factor = (maxValue/65535.);
    return (factor);
  }


//#######################################  DATA EXTRACTION ########################################
//=======================================================================================
  @Override
  public void extractData(byte[] data, int offset){
    // The format must be refreshed before dispatch, because the decoder chosen also sets
    // individualAntennasAvailable, directionsAvailable and amplitudesInDB.
    setBinFormat();
    switch (binFormat) {
      case DBF_ALL_ANT_2BYTES_PER_AMP_PH: extractData_AllAnt2bytesPerAmpPh(data, offset);
                                          break;
      case DBF_ALL_ANT_1BYTE_PER_AMP_PH : extractData_AllAnt1bytePerAmpPh(data, offset);
                                          break;
      case DBF_2BYTES_PER_AMP_ZEN_AZ    : extractData_2bytesPerAmpZenAz(data, offset);
                                          break;
      case DBF_1BYTE_PER_AMP_ZEN_AZ     : extractData_1bytePerAmpZenAz(data, offset);
                                          break;
      case DBF_RSF_LIKE                 : extractData_RSFLike(data, offset);
                                          break;
      case DBF_NONDIR_2BYTES_PER_AMP    : extractData_nondir_2bytesPerAmp(data, offset);
                                          break;
      case DBF_NONDIR_1BYTE_PER_AMP     : extractData_nondir_1bytePerAmp(data, offset);
                                          break;
      case DBF_NONDIR_1BYTE_PER_ALL     : extractData_nondir_1bytePerAll(data, offset);
                                          break;
      default: throw new RuntimeException("Illegal databin format");
    }
    // Decoded data is marked as reduced whenever reduction is enabled; isReduced and the packers
    // then test cells against the newly computed modes.
    ionoReductionApplied = ionoReductionEnabled;
    empty   = false;//NB! this line must be before calling calcMPA();
    // The mode is recomputed from the just-decoded amplitudes, so isReduced reflects this group
    // rather than a previous one.
    if(ionoReductionEnabled) calcMPA();
  }

//=======================================================================================
private void extractData_AllAnt2bytesPerAmpPh(byte[] data, int offset) {//DBF_ALL_ANT_2BYTES_PER_AMP_PH
  amplitudesInDB          = false;
  // Raw amplitudes are multiplied by the header's scale factor, the inverse of the 1/factor
  // applied when packing.
  double factor = ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
  int maxNumberOfDopplers = 256;

  int finegrainedPhase    = 0xFFFF;
  // Each phase step is 360/65536, about 0.0055 degrees, so raw 32768 decodes to exactly 180
  // degrees.
  double finegrainedPhaseFactor = 360.0/(finegrainedPhase + 1);

  individualAntennasAvailable  = true;
  directionsAvailable = true;

  if( doppler == null)              doppler = new short[numberOfPolarizations][numberOfRanges];
  if(amp_ph   == null)              amp_ph  = new double[numberOfPolarizations][numberOfRanges][numberOfAntennas][2];
  // Arrays left from a previous extraction are reused, so repeated decoding into one object does
  // not reallocate.
  if(preciseRanging && phaseDiff == null) phaseDiff = new double[numberOfPolarizations][numberOfRanges];
  int numberOfDopplers = getNumberOfDopplers();
  // When a group has more Dopplers than one byte can index, only the central 256 are sent.
  // Example: 512 Dopplers give minindex (512 - 256) / 2 = 128, so a transmitted 10 becomes Doppler
  // 138.
  int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

  for(int pol = 0; pol<numberOfPolarizations; pol++)
    for(int range = 0; range<numberOfRanges; range++){
      // Layout per cell: 1 Doppler byte, then 2 amplitude and 2 phase bytes per antenna, then 2
      // phase-difference bytes in PGH mode. The offset advances in exactly that order.
      doppler[pol][range] = (short)FC.unsignedBytes2Int(data, offset,1);
      //if dopplerNumber > maxAllowedDopplerNumber then we consider that size central dopplers were transmitted
      if(numberOfDopplers > maxNumberOfDopplers)
        doppler[pol][range] += minindex;
      offset += 1;
      //extract 2 unsigned bytes ..65535
      for(int ant = 0; ant<numberOfAntennas; ant++){
          amp_ph[pol][range][ant][0] = factor * FC.unsignedBytes2Int(data, offset,2);
        offset += 2;
        amp_ph[pol][range][ant][1] = FC.unsignedBytes2Int(data, offset,2)*finegrainedPhaseFactor;
        //если максимальная фаза (360) то эта фаза НЕ ИЗВЕСТНА!
        if(amp_ph[pol][range][ant][1] >= 360) amp_ph[pol][range][ant][1] = 0;
        offset += 2;
      }
      if(preciseRanging){
        // The phase difference uses the same 360/65536 step as the antenna phases.
        phaseDiff[pol][range] = FC.unsignedBytes2Int(data, offset,2)*finegrainedPhaseFactor;
        if(phaseDiff[pol][range] > 360) phaseDiff[pol][range] = 360;
        offset += 2;
      }
    }
}//extractData_AllAnt2bytesPerAmpPh

//=========================================================================================
private void extractData_AllAnt1bytePerAmpPh(byte[] data, int offset) {//DBF_ALL_ANT_1BYTE_PER_AMP_PH
  amplitudesInDB          = false;
  double factor = ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
  int maxNumberOfDopplers = 256;

  // Antenna phases use 9 bits (360/512 = 0.703125 degrees per step); the PGH phase difference uses
  // 8 bits (360/256 = 1.40625 degrees).
  int ampPhase            = 0x01FF;
  int phaseDiffPhase      = 0x00FF;
  double ampPhaseFactor   = 360.0/(ampPhase + 1);
  double phaseDiffFactor  = 360.0/(phaseDiffPhase + 1);

  individualAntennasAvailable  = true;
  directionsAvailable = true;

  if( doppler == null)              doppler = new short[numberOfPolarizations][numberOfRanges];
  if(amp_ph   == null)              amp_ph  = new double[numberOfPolarizations][numberOfRanges][numberOfAntennas][2];
  if(preciseRanging && phaseDiff == null) phaseDiff = new double[numberOfPolarizations][numberOfRanges];
  int numberOfDopplers = getNumberOfDopplers();
  int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;


  for(int pol = 0; pol<numberOfPolarizations; pol++)
    for(int range = 0; range<numberOfRanges; range++){
      doppler[pol][range] = (short)FC.unsignedBytes2Int(data, offset,1);
      //if dopplerNumber > maxAllowedDopplerNumber then we consider that size central dopplers were transmitted
      if(numberOfDopplers > maxNumberOfDopplers)
        doppler[pol][range] += minindex;
      offset += 1;
      //extract unsigned byte
      for(int ant = 0; ant<numberOfAntennas; ant++){
          // Two bytes per antenna: the low 7 bits of the first byte hold amplitude in whole dB.
          // The high bit of the first byte is phase bit 0, and the second byte holds phase bits
          // 1..8. Example: 0x85, 0x40 gives 5 dB and phase (1 | 128) x 0.703125 = 90.703125
          // degrees.
          amp_ph[pol][range][ant][0] = factor * ExtMath.dbToLin(data[offset] & 0x7F);
          //теперь фаза*2 превосходит 255 и не помещается в unsigned byte, т.е. пользуемся 9 бит
          amp_ph[pol][range][ant][1] = (((data[offset] & 0x80) >> 7) | ((data[offset+1] & 0xff)<<1))*ampPhaseFactor;
          if(amp_ph[pol][range][ant][1] >= 360) amp_ph[pol][range][ant][1] = 0;
          offset += 2;
      }
      if(preciseRanging){
        // A single byte here, at 1.40625 degrees per step.
        phaseDiff[pol][range] = FC.unsignedBytes2Int(data, offset,1)*phaseDiffFactor;
        if(phaseDiff[pol][range] > 360) phaseDiff[pol][range] = 360;
        offset += 1;
      }
    }
}//extractData_AllAnt1bytePerAmpPh

//=========================================================================================
  private void extractData_2bytesPerAmpZenAz(byte[] data, int offset) {//DBF_2BYTES_PER_AMP_ZEN_AZ
    amplitudesInDB          = false;
    double factor = ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

    int maxNumberOfDopplers = 256;

    int finegrainedZenith  = 0xFFFF;
    int finegrainedAzimuth = 0xFFFF;
    int finegrainedPhase   = 0xFFFF;
    // Zenith divides by 65535 rather than 65536, so the top code 65535 is free as the "unknown"
    // marker. The largest real code, 65534, decodes to about 89.9986 degrees.
    double finegrainedZenithFactor   = 90.0/finegrainedZenith;
    double finegrainedAzimuthFactor  = 360.0/(finegrainedAzimuth + 1);
    double finegrainedPhaseFactor  = 360.0/(finegrainedPhase + 1);

    if( doppler == null)   doppler = new short[numberOfPolarizations][numberOfRanges];
    // Per-antenna data from an earlier decode is dropped so no getter mixes it with these
    // generalized amplitudes.
    if(amp_ph   != null)   amp_ph   = null;
    individualAntennasAvailable  = false;
    directionsAvailable = true;
    if(genAmp   == null)   genAmp  = new double[numberOfPolarizations][numberOfRanges];
    if(zenith   == null)   zenith  = new double[numberOfPolarizations][numberOfRanges];
    if(azimuth  == null)   azimuth  = new double[numberOfPolarizations][numberOfRanges];
    if(zenAzCalculable == null) zenAzCalculable = new boolean[numberOfPolarizations][numberOfRanges];

    if(preciseRanging && phaseDiff == null) phaseDiff = new double[numberOfPolarizations][numberOfRanges];
    int numberOfDopplers = getNumberOfDopplers();
    int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

    for(int pol = 0; pol<numberOfPolarizations; pol++)
      for(int range = 0; range<numberOfRanges; range++){
        doppler[pol][range] = (short)FC.unsignedBytes2Int(data, offset,1);
        //if dopplerNumber > maxAllowedDopplerNumber then we consider that size central dopplers were transmitted
        if(numberOfDopplers > maxNumberOfDopplers)
          doppler[pol][range] += minindex;
        offset += 1;
        //extract 2 unsigned bytes ..65535
        genAmp[pol][range] = factor * FC.unsignedBytes2Int(data, offset,2);
        offset += 2;
        //hidden special value indicates that zenith is NOT KNOWN
        int val = FC.unsignedBytes2Int(data, offset,2);
        // Example: raw 32767 gives 32767 x 90 / 65535 = 44.9993 degrees. Raw 65535 marks the cell
        // as having no direction; it gets zenith 90 and azimuth 0.
        if(val != finegrainedZenith) {
          zenAzCalculable[pol][range] = true;
          zenith[pol][range] = val*finegrainedZenithFactor;
        } else {
          zenAzCalculable[pol][range] = false;
          zenith[pol][range] = 90.0;
        }
        offset += 2;
        //extract azimuth depending on what is in zenith
        if(zenAzCalculable[pol][range])
          azimuth[pol][range] = FC.unsignedBytes2Int(data, offset,2)* finegrainedAzimuthFactor;
        else azimuth[pol][range] = 0;
        offset += 2;
        if(preciseRanging){
          //extract unsigned bytes ..65535
          phaseDiff[pol][range] = FC.unsignedBytes2Int(data, offset,2)*finegrainedPhaseFactor;
          offset += 2;
          // Phase differences wrap to 0 at 360, using 360/65536 per step.
          if(phaseDiff[pol][range] >= 360) phaseDiff[pol][range] = 0;
        }
        // Decoded directions are clamped to 0..90 degrees zenith and 0 up to under 360 degrees
        // azimuth.
        if(zenAzCalculable[pol][range]){
            if(zenith[pol][range] > 90) zenith[pol][range] = 90;
            if(azimuth[pol][range] >= 360) azimuth[pol][range] = 0;
        }
      }
  }// extractData_2bytesPerAmpZenAz


//=========================================================================================
  private void extractData_1bytePerAmpZenAz(byte[] data, int offset) {//DBF_1BYTE_PER_AMP_ZEN_AZ
    amplitudesInDB          = true;
    // Amplitudes stay in dB in this format, so the header's linear scale factor is converted once
    // to a dB offset that is added to each value.
    double factor_dB = ExtMath.linToDb(((ReceptionDataGroupHeader)groupHeader).getScaleFactor());

    int maxNumberOfDopplers = 256;

    int finegrainedAmp      = 127;
    int finegrainedZenith   = 127;
    // Without PGH the azimuth takes 10 bits (360/1024 = 0.3515625 degrees per step); with PGH it
    // takes 9 bits so a 9-bit phase difference fits in the same bytes.
    int finegrainedAzimuth  = preciseRanging?511:1023;
    int finegrainedPhDiff   = 511;

    double finegrainedZenithFactor   = 90.0/finegrainedZenith;
    double finegrainedAzimuthFactor  = 360.0/(finegrainedAzimuth + 1);
    double finegrainedPhaseDiffFactor  = 360.0/(finegrainedPhDiff+1);

    if( doppler == null)              doppler = new short[numberOfPolarizations][numberOfRanges];
    if(amp_ph   != null)              amp_ph   = null;
    individualAntennasAvailable  = false;
    directionsAvailable = true;

    if(genAmp   == null)   genAmp  = new double[numberOfPolarizations][numberOfRanges];
    if(zenith    == null)   zenith   = new double[numberOfPolarizations][numberOfRanges];
    if(azimuth   == null)   azimuth  = new double[numberOfPolarizations][numberOfRanges];
    if(zenAzCalculable == null) zenAzCalculable = new boolean[numberOfPolarizations][numberOfRanges];

    if(preciseRanging && phaseDiff == null) phaseDiff = new double[numberOfPolarizations][numberOfRanges];
    int numberOfDopplers = getNumberOfDopplers();
    int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;


    for(int pol = 0; pol<numberOfPolarizations; pol++)
      for(int range = 0; range<numberOfRanges; range++){
        doppler[pol][range] = (short)FC.unsignedBytes2Int(data, offset,1);
        //if dopplerNumber > maxAllowedDopplerNumber then we consider that size central dopplers were transmitted
        if(numberOfDopplers > maxNumberOfDopplers)
          doppler[pol][range] += minindex;
        // After the Doppler byte, the next byte's low 7 bits hold amplitude in dB, plus the
        // offset. The zenith's 7 bits are that byte's top bit followed by the low 6 bits of the
        // following byte, at 90/127 degrees per step, with 127 meaning unknown.
        offset += 1;

        //extract amplitude (stays in dB)
        genAmp[pol][range] = (data[offset] & finegrainedAmp) + factor_dB ;
        //extract zenith
        int val = (((data[offset] & 0x80) >> 7) | ((data[offset+1] & 63) << 1));
        if(val != finegrainedZenith) {
          zenAzCalculable[pol][range] = true;
          zenith[pol][range] = val*finegrainedZenithFactor;
        } else {
          zenAzCalculable[pol][range] = false;
          zenith[pol][range] = 90.0;
        }
        offset += 1;
        // The 10 azimuth bits are the top 2 bits of the byte holding the zenith's upper part, then
        // all 8 bits of the next byte. Example: raw 256 gives 256 x 0.3515625 = 90 degrees.
        if(!preciseRanging){
            //extract azimuth depending on what is in zenith
            if(zenAzCalculable[pol][range])
                azimuth[pol][range] = finegrainedAzimuthFactor*(((data[offset] & 192) >> 6) | ((data[offset+1] & 255) << 2));
            else azimuth[pol][range] = 0;
            offset += 2;
        }
        else{
            // In PGH mode the 9 azimuth bits are the top 2 bits of the current byte plus the low 7
            // bits of the next. The phase difference is that next byte's top bit plus the whole
            // byte after it, so three bytes are consumed instead of two.
            if(zenAzCalculable[pol][range])
                azimuth[pol][range] = finegrainedAzimuthFactor*(((data[offset] & 192) >> 6) | ((data[offset+1] & 127) << 2));
            else azimuth[pol][range] = 0;
            //extract  phase diff
            phaseDiff[pol][range] = finegrainedPhaseDiffFactor*(((data[offset+1] & 128) >> 7) | ((data[offset+2] & 255) << 1));
            offset += 3;
            if(phaseDiff[pol][range] >= 360) phaseDiff[pol][range] = 0;
        }
        if(zenAzCalculable[pol][range]) {
            if(zenith[pol][range] > 90) zenith[pol][range] = 90;
            if(azimuth[pol][range] >= 360) azimuth[pol][range] = 0;
        }
      }
}// extractData_1bytePerAmpZenAz



//=========================================================================================
  private void extractData_RSFLike(byte[] data, int offset) {//DBF_RSF_LIKE
    amplitudesInDB          = false;
    double factor = ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

    // The Doppler index has only 3 bits here, so at most 8 central Dopplers are carried.
    int maxNumberOfDopplers = 8;

    // Scales of this compact format: amplitude in 3 dB steps, non-PGH zenith in 8 degree steps,
    // azimuth and phase difference in 11.25 degree steps, and PGH azimuth in 60 degree sectors.
    double finegrainedAmpFactor      = 3;         //dB
    double finegrainedZenithFactor   = 8;         //deg
    double finegrainedAzimuthFactor  = 360.0/32;  //deg
    double finegrainedAzimutPGHFactor  = 60;   //deg
    double finegrainedPhDiffFactor = 360.0/32;//deg

    if(doppler == null)     doppler = new short[numberOfPolarizations][numberOfRanges];
    if(amp_ph != null)      amp_ph   = null;
    individualAntennasAvailable  = false;
    directionsAvailable = true;

    if(genAmp == null)   genAmp  = new double[numberOfPolarizations][numberOfRanges];
    if(zenith == null)   zenith   = new double[numberOfPolarizations][numberOfRanges];
    if(azimuth == null)  azimuth  = new double[numberOfPolarizations][numberOfRanges];
    if(zenAzCalculable == null) zenAzCalculable = new boolean[numberOfPolarizations][numberOfRanges];

    if(preciseRanging && (phaseDiff == null)) phaseDiff = new double[numberOfPolarizations][numberOfRanges];
    int numberOfDopplers = getNumberOfDopplers();
    int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;


    for(int pol = 0; pol<numberOfPolarizations; pol++)
      for(int range = 0; range<numberOfRanges; range++){
        // First byte: top 3 bits Doppler (0..7), low 5 bits amplitude code. Example: with 16
        // Dopplers, minindex is 4, so a transmitted 6 becomes Doppler 10.
        doppler[pol][range] = (short)((data[offset] & 0xE0) >>> 5);//doppler: 1st 3bits
        //if dopplerNumber > maxAllowedDopplerNumber then we consider that size central dopplers were transmitted
        if(numberOfDopplers > maxNumberOfDopplers)
          doppler[pol][range] += minindex;
        // The amplitude code times 3 dB is converted to linear and scaled. A code of 31 means 93
        // dB before scaling. The post-increment moves to the direction byte.
        genAmp[pol][range] = factor * ExtMath.dbToLin(finegrainedAmpFactor *(data[offset++] & 0x1F));
        //dir:
        if(!preciseRanging){
          // Non-PGH second byte: top 3 bits zenith code (0..6 gives 0..48 degrees), where 7 means
          // unknown. The low 5 bits are azimuth at 11.25 degrees, so code 8 gives 90 degrees.
          int val = ((data[offset] & 0xE0) >>> 5);
          if(val != 7) {
              zenAzCalculable[pol][range] = true;
              zenith[pol][range] = val * finegrainedZenithFactor;
          } else {
              zenAzCalculable[pol][range] = false;
              zenith[pol][range] = 90.0;
          }
          if(zenAzCalculable[pol][range])
              azimuth[pol][range] = (finegrainedAzimuthFactor * (data[offset] & 0x1F));
          else azimuth[pol][range] = 0F;
          ++offset;
        }else{
            //higher 3 bits code zenith and azimuth sector, 7 means not calculable
            int val = (data[offset] & 0xE0) >>> 5;
            // PGH second byte, top 3 bits: 0 means near-vertical (zenith 0). Codes 1..6 pick a 60
            // degree azimuth sector and decode to zenith 40 and azimuth (code - 1) x 60. Example:
            // code 3 gives azimuth 120.
            if(val != 7) {
                zenAzCalculable[pol][range] = true;
                if(val == 0) {//zen=0
                    zenith[pol][range] = 0;
                    azimuth[pol][range] = 0;//any value is allowed, we use 0
                } else {//val=001..110
                    if (val == 7) val = 1;//just make sure we don't get azimuth>360
                    azimuth[pol][range] = (val - 1) * finegrainedAzimutPGHFactor;
                    zenith[pol][range] = 40;
                }
            }else {//=111
              zenAzCalculable[pol][range] = false;
              zenith[pol][range] = 90;
              azimuth[pol][range] = 0;//any value is allowed, we use 0
            }
            // The low 5 bits carry the phase difference at 11.25 degrees per step.
            phaseDiff[pol][range] = finegrainedPhDiffFactor * (data[offset] & 0x1F);
            ++offset;
            if(phaseDiff[pol][range] >= 360) phaseDiff[pol][range] = 0;
        }
        // Non-PGH azimuth tops out at 31 x 11.25 = 348.75 degrees, so this clamp only guards the
        // range.
        if(azimuth[pol][range] >= 360) azimuth[pol][range] = 0;
      }
  }//extractData_RSFLike()

//=========================================================================================
  private void extractData_nondir_2bytesPerAmp(byte[] data, int offset) {//DBF_NONDIR_2BYTES_PER_AMP
    amplitudesInDB          = false;
    double factor = ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

    int maxNumberOfDopplers = 256;

    if( doppler == null) doppler = new short[numberOfPolarizations][numberOfRanges];
    if(amp_ph   != null) amp_ph   = null;
    individualAntennasAvailable  = false;
    // No direction fields exist in the nondir formats, so the direction getters will throw.
    directionsAvailable = false;
    if(genAmp   == null) genAmp  = new double[numberOfPolarizations][numberOfRanges];
    int numberOfDopplers = getNumberOfDopplers();
    int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

    for(int pol = 0; pol<numberOfPolarizations; pol++)
      for(int range = 0; range<numberOfRanges; range++){
        // Each cell is 1 Doppler byte and 2 linear amplitude bytes scaled by the header factor,
        // matching DBF_SIZES[5] = 3.
        doppler[pol][range] = (short)FC.unsignedBytes2Int(data, offset,1);
        //if dopplerNumber > maxAllowedDopplerNumber then we consider that size central dopplers were transmitted
        if(numberOfDopplers > maxNumberOfDopplers)
          doppler[pol][range] += minindex;
        offset += 1;
        //extract 2 unsigned bytes ..65535
        genAmp[pol][range] = factor * FC.unsignedBytes2Int(data, offset,2);
        offset += 2;
      }
  }//extractData_nondir_2bytesPerAmp

//=========================================================================================
  private void extractData_nondir_1bytePerAmp(byte[] data, int offset) {//DBF_NONDIR_1BYTE_PER_AMP
    amplitudesInDB          = true;
    double factor_dB = ExtMath.linToDb(((ReceptionDataGroupHeader)groupHeader).getScaleFactor());

    int finegrainedAmp        = 255; // 2^8 -1
    // One byte covers 0..127 dB in steps of 127/255, about 0.498 dB. Example: byte 120 gives about
    // 59.76 dB plus the offset.
    double finegrainedAmpFactor   = 127.0/finegrainedAmp; //in dB!

    int maxNumberOfDopplers = 256;

    if(doppler == null) doppler = new short[numberOfPolarizations][numberOfRanges];
    if(amp_ph  != null) amp_ph   = null;
    individualAntennasAvailable  = false;
    directionsAvailable = false;
    if(genAmp == null)  genAmp  = new double[numberOfPolarizations][numberOfRanges];
    int numberOfDopplers = getNumberOfDopplers();
    int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;


    for(int pol = 0; pol<numberOfPolarizations; pol++)
      for(int range = 0; range<numberOfRanges; range++){
        doppler[pol][range] = (short)FC.unsignedBytes2Int(data, offset,1);
        //if dopplerNumber > maxAllowedDopplerNumber then we consider that size central dopplers were transmitted
        if(numberOfDopplers > maxNumberOfDopplers)
            doppler[pol][range] += minindex;
        offset += 1;
        //extract amplitude (stays in dB)
        genAmp[pol][range] = finegrainedAmpFactor*(data[offset] & finegrainedAmp) + factor_dB ;
        offset += 1;
      }
  }//extractData_nondir_1bytePerAmp()

//=========================================================================================
  private void extractData_nondir_1bytePerAll(byte[] data, int offset) {//DBF_NONDIR_1BYTE_PER_ALL
    amplitudesInDB          = true;
    double factor_dB = ExtMath.linToDb(((ReceptionDataGroupHeader)groupHeader).getScaleFactor());

    // As in the RSF-like format, only 8 central Dopplers fit in 3 bits.
    int maxNumberOfDopplers = 8;
    int finegrainedAmp        = 31;//2^5-1
    double finegrainedAmpFactor   = 3; //db

    if(doppler       == null) doppler = new short[numberOfPolarizations][numberOfRanges];
    if(amp_ph        != null) amp_ph   = null;
    individualAntennasAvailable  = false;
    directionsAvailable = false;
    if(genAmp        == null) genAmp  = new double[numberOfPolarizations][numberOfRanges];
    int numberOfDopplers = getNumberOfDopplers();
    int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;


    for(int pol = 0; pol<numberOfPolarizations; pol++)
      for(int range = 0; range<numberOfRanges; range++){
        //extract doppler 3bits
        doppler[pol][range] = (short)((data[offset] & 0xE0) >>> 5);
        //if dopplerNumber > maxAllowedDopplerNumber then we consider that size central dopplers were transmitted
        if(numberOfDopplers > maxNumberOfDopplers)
          doppler[pol][range] += minindex;
        // One byte per cell: Doppler in the top 3 bits, amplitude in the low 5 bits at 3 dB per
        // step, kept in dB with the scale offset added.
        genAmp[pol][range] = finegrainedAmpFactor *  (data[offset++] & finegrainedAmp) + factor_dB ;
      }//for gate
  }//extractData_nondir_1bytePerAll()


//#######################################  DATA PACKING ########################################

//=======================================================================================
  @Override
  public void packData(byte[] data,int offset) throws IllegalDataFieldException {
    // The format is refreshed so the encoder matches the current preface; its output must fit
    // getExpectedDatabinSize() bytes per databin.
    setBinFormat();

    switch (binFormat) {
      case DBF_ALL_ANT_2BYTES_PER_AMP_PH: packData_AllAnt2bytesPerAmpPh(data, offset);
                                          break;
      case DBF_ALL_ANT_1BYTE_PER_AMP_PH : packData_AllAnt1bytePerAmpPh(data, offset);
                                          break;
      case DBF_2BYTES_PER_AMP_ZEN_AZ    : packData_2bytesPerAmpZenAz(data, offset);
                                          break;
      case DBF_1BYTE_PER_AMP_ZEN_AZ     : packData_1bytePerAmpZenAz(data, offset);
                                          break;
      case DBF_RSF_LIKE                 : packData_RSFLike(data, offset);
                                          break;
      case DBF_NONDIR_2BYTES_PER_AMP    : packData_nondir_2bytesPerAmp(data, offset);
                                          break;
      case DBF_NONDIR_1BYTE_PER_AMP     : packData_nondir_1bytePerAmp(data, offset);
                                          break;
      case DBF_NONDIR_1BYTE_PER_ALL     : packData_nondir_1bytePerAll(data, offset);
                                          break;
      default: throw new RuntimeException("Illegal databin format");
    }
  }


//=========================================================================================
private void packData_AllAnt2bytesPerAmpPh(byte[] data,int offset) throws IllegalDataFieldException {
 if(empty) throw new RuntimeException("IonogramFreqData is empty");
 // Encoders divide by the header's scale factor, the inverse of the decoders' multiplication. The
 // header factor is expected to be set, for example from getFactor, before packing.
 double factor = 1.0 / ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

 int finegrainedAmp      = 0xFFFF;
 int finegrainedPhase    = 0xFFFF;
 int maxNumberOfDopplers = 256;

 double finegrainedPhaseFactor    = (finegrainedPhase + 1)/360.0;
 int val;

 int numberOfDopplers = getNumberOfDopplers();
 int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

 //All antennas:
 boolean reduce = false;
 for(int pol = 0; pol<numberOfPolarizations; pol++){
    for(int range = 0; range<numberOfRanges; range++) {
        // A cell is reduced when reduction is enabled and its truncated dB amplitude is at or
        // below the polarization's mode. Such cells carry mpa_lin for every antenna, and Doppler
        // and phases of 0.
        reduce = ionoReductionEnabled && (getAmp_dB(pol, range) <= mpa_dB[pol]);
      //fill doppler
      int dop = reduce? 0 : doppler[pol][range];
      // The shift by minindex and the clamp keep the index in one byte. Example: with 512
      // Dopplers, 138 is sent as 10, while 50 clamps to 0 and 400 to 255.
      if(numberOfDopplers > maxNumberOfDopplers){
          //only central dopplers are transmitted
          dop -= minindex;
          dop = dop >= 0 ? dop : 0;
          dop = dop < maxNumberOfDopplers ? dop : maxNumberOfDopplers-1;
      }
      FC.convertInt2Bytes(dop, data, offset, 1);

      offset += 1;
      for(int ant = 0; ant<numberOfAntennas; ant++){
        // Amplitudes above 65535 after scaling are clipped; with the factor from getFactor_AllAnt,
        // the largest amplitude lands exactly on 65535.
        val = (int) ((reduce ? mpa_lin[pol] : amp_ph[pol][range][ant][0]) * factor);
        if(val > finegrainedAmp) val = finegrainedAmp;
        FC.convertInt2Bytes(val, data, offset, 2);
        offset += 2;
        // Example: 180 degrees x 65536/360 = 32768. A code past 65535 (a phase of 360) wraps to 0.
        val = reduce ? 0 : (int)(amp_ph[pol][range][ant][1]*finegrainedPhaseFactor);
        if(val > finegrainedPhase) val = 0;
        FC.convertInt2Bytes(val, data, offset, 2);
        offset += 2;
      }
      //fill phase difference
      if(preciseRanging){
        // Unlike antenna phases, an out-of-range phase difference saturates at 65535 instead of
        // wrapping.
        val = reduce ? 0 : (int)(phaseDiff[pol][range]*finegrainedPhaseFactor);
        if(val > finegrainedPhase) val = finegrainedPhase;
        FC.convertInt2Bytes(val, data, offset, 2);
        offset += 2;
      }
    }//ranges
  }
}//packData_AllAnt2bytesPerAmpPh

//=========================================================================================
private void packData_AllAnt1bytePerAmpPh(byte[] data,int offset) throws IllegalDataFieldException {
 if(empty) throw new RuntimeException("IonogramFreqData is empty");
 double factor = 1.0 / ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

 // Per antenna: 7 bits of amplitude in whole dB, plus a 9-bit phase split across two bytes; the
 // PGH phase difference gets one byte.
 int finegrainedAmp      = 127; //2^^7
 int finegrainedPhase    = 511;
 int finegrainedPhDiff   = 255;
 int maxNumberOfDopplers = 256;

 double finegrainedPhaseFactor    = (finegrainedPhase + 1)/360.0;
 double finegrainedPhDiffFactor   = (finegrainedPhDiff + 1)/360.0;
 int val;
 double amp;

 int numberOfDopplers = getNumberOfDopplers();
 int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

 //All antennas:
 boolean reduce = false;
 for(int pol = 0; pol<numberOfPolarizations; pol++){
   for(int range = 0; range<numberOfRanges; range++) {
       reduce = ionoReductionEnabled && (getAmp_dB(pol, range) <= mpa_dB[pol]);

      //fill doppler
      int dop = reduce? 0 : doppler[pol][range];
      if(numberOfDopplers > maxNumberOfDopplers){
          //only central dopplers are transmitted
          dop -= minindex;
          dop = dop >= 0 ? dop : 0;
          dop = dop < maxNumberOfDopplers ? dop : maxNumberOfDopplers-1;
      }
      FC.convertInt2Bytes(dop, data, offset, 1);

      offset += 1;
      for(int ant = 0; ant<numberOfAntennas; ant++){
        //linear->dB
        amp = (reduce ? mpa_lin[pol] : amp_ph[pol][range][ant][0]) * factor;
        // Scaled amplitudes of 1 or less would give a non-positive dB value, so they are written
        // as 0. Larger ones are limited to the 7-bit maximum.
        if(amp <= 1){
          amp = 0;
        }else{
            amp = Math.min(ExtMath.linToDb(amp),finegrainedAmp);
        }
        //first byte: amp
        val = (int) amp;
        // The first byte is assigned before its top bit is ORed with phase bit 0, so no stale bits
        // survive. Example: 30 dB at 90.7 degrees gives phase code 129, bytes 0x9E and 0x40.
        data[offset] = (byte)(val);
        val = reduce ? 0 : (int)(amp_ph[pol][range][ant][1]*finegrainedPhaseFactor);
        if(val > finegrainedPhase) val = 0;
        //lowest bit of phase goes to the highest bit of the first byte
        data[offset] |= ((val & 1) << 7);
        //the rest of phase goes to the second byte
        val >>= 1;
        data[offset+1] = (byte)(val);
        offset += 2;
      }
      //fill phase difference
      if(preciseRanging){
        if(!reduce){
            // Phase difference saturates at 255 (1.40625 degrees per step); reduced cells send 0.
            val = (int)(phaseDiff[pol][range]*finegrainedPhDiffFactor);
            if(val > finegrainedPhDiff) val = finegrainedPhDiff;
        }else val = 0;
        FC.convertInt2Bytes(val, data, offset, 1);
        offset += 1;
      }
    }//ranges
  }
}//packData_AllAnt1bytePerAmpPh

//=========================================================================================
private void packData_2bytesPerAmpZenAz(byte[] data,int offset) throws IllegalDataFieldException {
  if(empty) throw new RuntimeException("IonogramFreqData is empty");
  double factor = 1.0 / ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

  // Zenith uses 65535 steps over 90 degrees, and 65535 itself is the "unknown" code. Azimuth and
  // phase difference use 65536 steps over 360 degrees.
  int finegrainedZenith   = 0xFFFF; //...zenith       -2bytes
  int finegrainedAzimuth  = 0xFFFF; //...azimuth      -2bytes
  int finegrainedPhase    = 0xFFFF; //...phase        -2bytes
  int maxNumberOfDopplers = 256;    //<pol,range>doppler

  double finegrainedZenithFactor    = finegrainedZenith/90.0;
  double finegrainedAzimuthFactor   = (finegrainedAzimuth + 1)/360.0;
  double finegrainedPhaseDiffFactor = (finegrainedPhase + 1)/360.0;

  int val;

  int numberOfDopplers = getNumberOfDopplers();
  int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

  boolean reduce = false;
  for(int pol = 0; pol<numberOfPolarizations; pol++){
     for(int range = 0; range<numberOfRanges; range++) {
       reduce = ionoReductionEnabled && (getAmp_dB(pol, range) <= mpa_dB[pol]);
      //fill doppler
      val = reduce ? 0 : (int) doppler[pol][range];
      if(numberOfDopplers > maxNumberOfDopplers){
          //only central dopplers are transmitted
          val -= minindex;
          val = val >= 0 ? val : 0;
          val = val < maxNumberOfDopplers ? val : maxNumberOfDopplers-1;
      }
      FC.convertInt2Bytes(val, data, offset, 1);

      offset += 1;
      //amp
      val = (int) ((reduce ? mpa_lin[pol] : getAmplitude_lin(pol,range))*factor);//used WITH factor due to groupHeader.scaleFactor
      FC.convertInt2Bytes(val, data, offset,2);
      offset += 2;
      //Zenith:
      if(!reduce){
        //the highest value is reserved for not calculable direction
        if(isZenAzCalculable(pol, range)){
            // Example: 45 degrees x 65535/90 = 32767. Results are capped at 65534 so a real zenith
            // never collides with the unknown code.
            val = (int)(getZenith(pol,range)*finegrainedZenithFactor);
            if(val > finegrainedZenith-1) val = finegrainedZenith - 1;
        } else val = finegrainedZenith;
      }else val = 0;
      FC.convertInt2Bytes(val, data, offset,2);
      offset += 2;
      //Azimuth:
      if(!reduce){
        if(isZenAzCalculable(pol, range)){
            // Example: 180 degrees gives 32768. A full 360 degrees would exceed 65535 and is
            // wrapped to 0.
            val = (int)(getAzimuth(pol,range)*finegrainedAzimuthFactor);
            if(val > finegrainedAzimuth) val = 0;
        } else val = finegrainedAzimuth;
      }else val = 0;
      FC.convertInt2Bytes(val, data, offset, 2);
      offset += 2;
      //fill phase difference
      if(preciseRanging){
        // Reduced cells send 0; other values saturate at 65535.
        val = reduce ? 0 : (int)(phaseDiff[pol][range]*finegrainedPhaseDiffFactor);
        if(val > finegrainedPhase) val = finegrainedPhase;
        FC.convertInt2Bytes(val, data, offset, 2);
        offset += 2;
      }
    }
  }
}//packData_2bytesPerAmpZenAz


//=========================================================================================
private void packData_1bytePerAmpZenAz(byte[] data,int offset) throws IllegalDataFieldException {
 if(empty) throw new RuntimeException("IonogramFreqData is empty");
 double factor = 1.0 / ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

 int finegrainedAmp      = 255; //<pol,range>amp
 int finegrainedZenith   = 127; //...zenith, the highest value marks not calculable direction
 // The azimuth width mirrors the decoder: 10 bits without PGH, and 9 bits with PGH so the phase
 // difference fits.
 int finegrainedAzimuth  = preciseRanging?511:1023;//...azimuth
 int finegrainedPhDiff   = 511; //   PGH dir + phDiff
 int maxNumberOfDopplers = 256; //<pol,range>doppler

 double finegrainedZenithFactor   = finegrainedZenith/90.0;
 double finegrainedAzimuthFactor  = (finegrainedAzimuth + 1)/360.0;
 double finegrainedPhaseDiffFactor = (finegrainedPhDiff + 1)/360.0;

 int val;

 int numberOfDopplers = getNumberOfDopplers();
 int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

 boolean reduce = false;
 for(int pol = 0; pol<numberOfPolarizations; pol++){
    for(int range = 0; range<numberOfRanges; range++) {
        reduce = ionoReductionEnabled && (getAmp_dB(pol, range) <= mpa_dB[pol]);
        //doppler
        val = reduce ? 0 : (int) doppler[pol][range];
        if(numberOfDopplers > maxNumberOfDopplers){
            //only central dopplers are transmitted
            val -= minindex;
            val = val >= 0 ? val : 0;
            val = val < maxNumberOfDopplers ? val : maxNumberOfDopplers-1;
        }
        FC.convertInt2Bytes(val, data, offset, 1);
        offset += 1;
        //amp:   //used WITH factor due to groupHeader.scaleFactor
        double amp = (reduce ? mpa_lin[pol] : getAmplitude_lin(pol, range)) * factor;
        if (amp <= 1) {
            amp = 0;
        } else {
            amp = Math.min(ExtMath.linToDb(amp), finegrainedAmp);
        }
        data[offset] = (byte) amp;
        //zenith:
        if (!reduce) {
            if (isZenAzCalculable(pol, range)) {
                // Example: 45 degrees x 127/90 = 63.5, truncated to 63. Codes are capped at 126,
                // keeping 127 for the unknown direction.
                val = (int) (getZenith(pol, range) * finegrainedZenithFactor);
                if (val > finegrainedZenith-1) val = finegrainedZenith - 1;
            } else val = finegrainedZenith;
        } else val = 0;
        // Zenith bit 0 goes to the top bit of the amplitude byte, and bits 1..6 start the next
        // byte. That byte is assigned so the azimuth bits can be ORed into its top 2 bits.
        data[offset] |= (byte) ((val & 1) << 7);
        data[offset + 1] = (byte) (val >> 1);
        offset += 1;
        //Azimuth:
        if (!reduce) {
            if (isZenAzCalculable(pol, range)) {
                val = (int) (getAzimuth(pol, range) * finegrainedAzimuthFactor);
                if (val > finegrainedAzimuth) val = 0;
            } else val = finegrainedAzimuth;
        } else val = 0;
        // Without PGH, azimuth bits 0..1 go to the top of the shared byte and bits 2..9 fill the
        // next. Example: 90 degrees gives code 256, so 0 and then 64.
        if (!preciseRanging) {
            data[offset] |= ((val & 3) << 6);
            data[offset + 1] = (byte) (val >> 2);
            offset += 2;
        }else {
            // With PGH the 9-bit azimuth leaves the top bit of its second byte free. The phase
            // difference's bit 0 is ORed there after the byte has been assigned, and its bits 1..8
            // fill the following byte.
            data[offset] |= ((val & 3) << 6);
            data[offset + 1] = (byte) (val >> 2);
            offset += 1;
            //---------fill phase difference--------:
            val = reduce ? 0 : (int) (phaseDiff[pol][range] * finegrainedPhaseDiffFactor);
            if (val > finegrainedPhDiff) val = finegrainedPhDiff;
            data[offset] |= ((val & 1) << 7);
            data[offset + 1] = (byte) (val >> 1);
            offset += 2;
        }
    }//ranges
  }
}//packData_1bytePerAmpZenAz


//=========================================================================================
private void packData_RSFLike(byte[] data, int offset) throws IllegalDataFieldException {
 if(empty) throw new RuntimeException("IonogramFreqData is empty");
 double factor = 1.0 / ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

 int finegrainedAmp      = 31; //
 int finegrainedZenith   = 7;  //  7 marks not calculable direction
 int finegrainedAzimuth  = 31; //
 int finegrainedPhDiff   = 31; //
 int maxNumberOfDopplers = 8;  //

 // Inverse scales of the RSF-like decoder: 3 dB per amplitude step, 8 degrees per zenith step,
 // 11.25 degrees per azimuth or phase step, and 60 degree PGH azimuth sectors.
 double finegrainedAmpFactor      = 1.0/3;
 double finegrainedZenithFactor   = 1.0/8;
 double finegrainedAzimuthFactor  = (finegrainedAzimuth + 1)/360.0;
 double finegrainedAzimuth_grammageFactor  = 1.0/60;
 double finegrainedPhaseDiffFactor = (finegrainedPhDiff + 1)/360.0;

 byte nextByte;
 double val;
 int numberOfDopplers = getNumberOfDopplers();
 int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

 boolean reduce = false;
 for(int pol = 0; pol<numberOfPolarizations; pol++){
    for(int range = 0; range<numberOfRanges; range++) {
        reduce = ionoReductionEnabled && (getAmp_dB(pol, range) <= mpa_dB[pol]);
        int dop = reduce? 0 : (int) doppler[pol][range];
        if(numberOfDopplers > maxNumberOfDopplers){
            //only central dopplers are transmitted
            dop -= minindex;
            dop = dop >= 0 ? dop : 0;
            dop = dop < maxNumberOfDopplers ? dop : maxNumberOfDopplers-1;
        }
        // The clamped Doppler index goes into the top 3 bits of the first byte.
        nextByte = (byte)(dop<<5);

        // Example: a scaled amplitude of 40 dB gives 40/3 = 13.33, written as 13 and decoded as 39
        // dB. Codes cap at 31.
        val = (reduce ? mpa_lin[pol] : getAmplitude_lin(pol,range)) * factor;         //used WITH factor due to groupHeader.scaleFactor
        if(val <= 1) val = 0; else val = finegrainedAmpFactor*ExtMath.linToDb(val);  // linear to dB
        if(val > finegrainedAmp) val = finegrainedAmp;
        nextByte |= (byte)(val);

        data[offset++] = nextByte;
        //--------------------zenith & azimuth----------------------------:
        if(!preciseRanging){
            if(!reduce) {
                if (isZenAzCalculable(pol, range)) {
                    // Example: zenith 30 gives 3.75, written as 3 and decoded as 24 degrees. Codes
                    // cap at 6, leaving 7 for unknown.
                    val = getZenith(pol, range) * finegrainedZenithFactor;
                    if (val >= finegrainedZenith) val = finegrainedZenith-1;
                } else val = finegrainedZenith;
            }else val = 0;
            nextByte = (byte) (((int)val) << 5);
            if (!reduce) {
                if (isZenAzCalculable(pol, range)) {
                    // Example: azimuth 100 gives 100 x 32/360 = 8.89, written as 8 and decoded as
                    // 90 degrees. A full circle wraps to 0.
                    val = getAzimuth(pol, range) * finegrainedAzimuthFactor;
                    if (val >= finegrainedAzimuth + 1) val = 0;
                } else val = finegrainedAzimuth;
            } else val = 0;
            nextByte |= ((int)val);
            data[offset++] = nextByte;
        }else{
            //higher 3 bits: 0 for small zenith, 1..6 for azimuth sector, 7 for not calculable
            if(!reduce){
                if(isZenAzCalculable(pol, range)) {
                    // Zeniths under 20 degrees collapse to code 0, which decodes as vertical.
                    // Otherwise the 60 degree azimuth sector plus one is sent. Example: azimuth
                    // 130 gives sector 2 and code 3, decoded as 120 degrees at zenith 40.
                    val = (int) getZenith(pol,range);
                    if (val < 20) val = 0;
                    else {
                        int amarodiv = (int) (getAzimuth(pol, range) * finegrainedAzimuth_grammageFactor);
                        val = amarodiv + 1;
                        if(val == 7) val = 1;//just make sure we don't get the "not calculable" code
                    }
                }//zenAzCalculable
                else val = 7;//111  - "nonsense" value or not calculable
            }else val = 0;
            nextByte = (byte) (((int)val) << 5);
            // The phase difference fills the low 5 bits in 11.25 degree steps and wraps to 0 at
            // 360.
            val = reduce ? 0 : finegrainedPhaseDiffFactor * phaseDiff[pol][range];
            if (val >= finegrainedPhDiff + 1) val = 0;
            nextByte |= ((int)val);
            data[offset++] = nextByte;
        }
    }//ranges
  }
}//packData_RSFLike

//=========================================================================================
private void packData_nondir_2bytesPerAmp(byte[] data,int offset) throws IllegalDataFieldException {
  if(empty) throw new RuntimeException("IonogramFreqData is empty");
  double factor = 1.0 / ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

  int maxNumberOfDopplers = 256;
  int val;

  int numberOfDopplers = getNumberOfDopplers();
  int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

  boolean reduce = false;
  for(int pol = 0; pol<numberOfPolarizations; pol++)
     for(int range = 0; range<numberOfRanges; range++) {
        reduce = ionoReductionEnabled && (getAmp_dB(pol, range) <= mpa_dB[pol]);
      //fill doppler
      int dop = reduce ? 0 : (int) doppler[pol][range];
      if(numberOfDopplers > maxNumberOfDopplers){
          //only central dopplers are transmitted
          dop -= minindex;
          dop = dop >= 0 ? dop : 0;
          dop = dop < maxNumberOfDopplers ? dop : maxNumberOfDopplers-1;
      }
      FC.convertInt2Bytes(dop, data, offset, 1);
      offset += 1;
      //amp
      val = (int) ((reduce ? mpa_lin[pol] : getAmplitude_lin(pol, range)) * factor);//used WITH factor due to groupHeader.scaleFactor
      FC.convertInt2Bytes(val, data, offset,2);
      offset += 2;
    }
}



//=========================================================================================
private void packData_nondir_1bytePerAmp(byte[] data, int offset) throws IllegalDataFieldException {
 if(empty) throw new RuntimeException("IonogramFreqData is empty");
 double factor = 1.0 / ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

 int finegrainedAmp      = 255; //<pol,range>amp
 // The inverse of the decoder's 127/255 step: dB x 255/127. Example: 60 dB gives 120.47, written
 // as 120 and decoded as about 59.76 dB.
 double ampFactor_dB     = finegrainedAmp/127.0;
 int maxNumberOfDopplers = 256;    //<pol,range>doppler

 int numberOfDopplers = getNumberOfDopplers();
 int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

 boolean reduce = false;
 for(int pol = 0; pol<numberOfPolarizations; pol++)
    for(int range = 0; range<numberOfRanges; range++) {
        reduce = ionoReductionEnabled && (getAmp_dB(pol, range) <= mpa_dB[pol]);
      //fill doppler
      int dop = reduce ? 0 : (int) doppler[pol][range];
      if(numberOfDopplers > maxNumberOfDopplers){
          //only central dopplers are transmitted
          dop -= minindex;
          dop = dop >= 0 ? dop : 0;
          dop = dop < maxNumberOfDopplers ? dop : maxNumberOfDopplers-1;
      }
      FC.convertInt2Bytes(dop, data, offset, 1);
      offset += 1;
      //amp in dB, used WITH factor due to groupHeader.scaleFactor
      double amp = (reduce ? mpa_lin[pol] : getAmplitude_lin(pol,range)) * factor;
      // Scaled amplitudes of 1 or less, which have no positive dB value, are sent as 0; larger
      // values cap at 255.
      if(amp <= 1){
          amp =0;
      }else{
          amp = Math.min( ampFactor_dB * ExtMath.linToDb(amp), finegrainedAmp);
      }
      data[offset] = (byte)(amp);
      offset += 1;
    }
}//packData_nondir_1bytePerAmp


//=========================================================================================
private void packData_nondir_1bytePerAll(byte[] data, int offset) throws IllegalDataFieldException {
  if(empty) throw new RuntimeException("IonogramFreqData is empty");
  double factor = 1.0 / ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();

 int finegrainedAmp        = 31;
 double finegrainedAmpFactor   = 1.0/3;
 int maxNumberOfDopplers = 8;    //<pol,range>doppler

 int numberOfDopplers = getNumberOfDopplers();
 int minindex = (numberOfDopplers - maxNumberOfDopplers)/2;

 byte nextByte;
 double val;

 boolean reduce = false;
 for(int pol = 0; pol<numberOfPolarizations; pol++){
    for(int range = 0; range<numberOfRanges; range++) {
        reduce = ionoReductionEnabled && (getAmp_dB(pol, range) <= mpa_dB[pol]);
        int dop = reduce ? 0 : (int) doppler[pol][range];
      //fill doppler
        if(numberOfDopplers > maxNumberOfDopplers){
          //only central dopplers are transmitted
            dop -= minindex;
            dop = dop >= 0 ? dop : 0;
            dop = dop < maxNumberOfDopplers ? dop : maxNumberOfDopplers-1;
        }
        // The Doppler index takes the top 3 bits, and the amplitude code is ORed into the low 5.
        nextByte = (byte)(dop << 5);
        //amp
        val = (reduce ? mpa_lin[pol] : getAmplitude_lin(pol,range)) * factor;//used WITH factor due to groupHeader.scaleFactor
        if (val <= 1) {
            val = 0;
        } else {
            // This format rounds to the nearest 3 dB step. Example: 40 dB gives 13.33, rounded to
            // 13 and decoded as 39 dB.
            val = Math.round(finegrainedAmpFactor * ExtMath.linToDb(val));// linear to dB
        }
        if (val > finegrainedAmp) val = finegrainedAmp;
        nextByte |= (byte) val;

        data[offset++] = nextByte;
    }//ranges
 }
}//packData_nondir_1bytePerAll


//=====================================================================================================================
  private void calcAmpZenAz(int pol, int range){//used in all-antennas representation
    // Only per-antenna data can yield directions. For other formats the decoded or supplied arrays
    // are used unchanged.
    if(!individualAntennasAvailable)return;
    // All derived arrays are allocated together on first use; their existence is tied to the
    // calculated array.
    if(calculated == null){
      calculated = new boolean[numberOfPolarizations][numberOfRanges];
      genAmp       = new double[numberOfPolarizations][numberOfRanges];
      zenith       = new double[numberOfPolarizations][numberOfRanges];
      azimuth       = new double[numberOfPolarizations][numberOfRanges];
      summedInPhaseAmp   = new double[numberOfPolarizations][numberOfRanges];
      summedInPhasePhase = new double[numberOfPolarizations][numberOfRanges];
      zenAzCalculable = new boolean[numberOfPolarizations][numberOfRanges];
    }
    // Each cell is computed once; the flag is set before the work, so an early return below still
    // counts as computed.
    if(calculated[pol][range]) return;
    calculated[pol][range] = true;
    zenAzCalculable[pol][range] = false;

    // The generalized amplitude is the plain mean of enabled antennas' linear amplitudes, the same
    // value getPowerIntegrationAmplitude returns.
    genAmp[pol][range] = 0;
    for(int i = 0; i< numberOfEnabledAntennas; i++)
      genAmp[pol][range] += amp_ph[pol][range][enabledAntennaIndexes[i]][0];
    genAmp[pol][range]/= numberOfEnabledAntennas;

    // Reduced cells get no direction. Both coherent fields are set to mpa_lin, so
    // isZenAzCalculable stays false and callers fall back to averaging.
    if(ionoReductionEnabled && (((int)genAmp[pol][range]) <= mpa_lin[pol])){
        zenith[pol][range]=0;        azimuth[pol][range]=0;
        summedInPhaseAmp[pol][range]=mpa_lin[pol]; summedInPhasePhase[pol][range]  = mpa_lin[pol];
        return;
    }
    // Every antenna, enabled or not, is turned into a phasor; the direction calculators receive
    // the full vectors, and sums below pick enabled antennas by index.
    for(int i = 0; i<numberOfAntennas; i++){
        re[i] = amp_ph[pol][range][i][0] *Math.cos(  Math.toRadians(amp_ph[pol][range][i][1]));
        im[i] = amp_ph[pol][range][i][0] *Math.sin(  Math.toRadians(amp_ph[pol][range][i][1]));
        ph[i] = amp_ph[pol][range][i][1];
    }
    double[] dirResult;
    // With fewer than four enabled antennas no direction is attempted. Only the mean phasor length
    // and the phasor's phase angle are stored. Example: three antennas of amplitude 2 in phase
    // give 2.
    if(numberOfEnabledAntennas < 4){
        //summarize
        double x = 0, y = 0;
        for(int j = 0; j< numberOfEnabledAntennas; j++) {
          x += re[enabledAntennaIndexes[j]];
          y += im[enabledAntennaIndexes[j]];
        }
        summedInPhaseAmp[pol][range]= Math.sqrt(x*x+y*y) / numberOfEnabledAntennas;
        summedInPhasePhase[pol][range]= R2.phaseAngle(x, y);
        return;
    }
    if(MULTIBEAM_PROCESSING) {
        createDirOfArrivalCalc();
        // The calculator gets the raw phases in degrees. A non-negative third result element is
        // taken as success, with the first two elements as zenith and azimuth.
        if(!useSimpleMultiBeamAnalysis) dirResult = dirCalc.calc(ph);
        else                            dirResult= null;
        if(!useSimpleMultiBeamAnalysis && dirResult[2] >= 0) {
            zenith[pol][range] = dirResult[0];
            azimuth[pol][range] = dirResult[1];
            // The coherent sum is steered to the direction just found, at this group's frequency.
            calcInPhaseAmp(pol,range);

            zenAzCalculable[pol][range] = true;
            cp.incNumberOfIonoSuccessfulDirCalc();
        }else {
            if (useSimpleMultiBeamAnalysis){
                // The simple analysis always marks the direction as known. Its phase is converted
                // to degrees to match the other branches, and the azimuth is truncated to whole
                // degrees by the short cast.
                BeamDirection beamDirection = multibeamProcessor.run(re, im);
                zenith[pol][range] = beamDirection.zenith_deg;
                azimuth[pol][range] = (short) beamDirection.azimuth_deg;
                summedInPhaseAmp[pol][range] = beamDirection.summedInPhaseAmp;
                summedInPhasePhase[pol][range] = Math.toDegrees(beamDirection.summedInPhasePhase);
                zenAzCalculable[pol][range] = true;
            }

            // Only failures of the full direction calculation are counted; the simple analysis
            // never reaches this counter.
            if(!useSimpleMultiBeamAnalysis) cp.incNumberOfIonoFailedDirCalc();
        }
    }else{
        // Without multibeam processing, the coherent amplitude is just the mean amplitude with
        // phase 0, and the cell keeps zenAzCalculable false.
        summedInPhaseAmp[pol][range] = genAmp[pol][range];
        summedInPhasePhase[pol][range] = 0;
    }
  }


  /**
   * Computes coherent integration for the already determined direction
   */
  private void calcInPhaseAmp(int pol, int range){
    // Requires multibeamProcessor, which createDirOfArrivalCalc has set up before the only call
    // site reaches here.
    double[] ampPhase = multibeamProcessor.
            summInPhase(getAppliedFreq(U_kHz.get()), zenith[pol][range], azimuth[pol][range], re, im);
    summedInPhaseAmp[pol][range]   = ampPhase[0];
    summedInPhasePhase[pol][range] = ampPhase[1];
  }

  //these three are only used in createDirOfArrivalCalc() - creating lazy calc. It is done to save time
  private transient int  prevStationUniqueCode= -1;
  private transient long prevStartTime_ms     = -1;
  private transient long prevGroupNumber      = -1;

  /**
   * Lazy initialization: calculators are created on first use and then only renewed
   * for a new station or session, while a new frequency only updates their frequency
   */
  private void createDirOfArrivalCalc(){
      // The calculators are rebuilt when the one needed is missing, or at group 0 when the station
      // code or session start time differs from the cached one. A different group number alone
      // only retunes the frequency, which avoids rebuilding per frequency step.
      long groupNumber = groupHeader.getGroupNumber();
      if((!useSimpleMultiBeamAnalysis && (dirCalc == null)) || (useSimpleMultiBeamAnalysis && (multibeamProcessor == null)) ||
              groupNumber == 0 && (preface.getUniPreface().getStation().getUniqueCode() != prevStationUniqueCode ||
                                   preface.getStartTime().getTimeInMilliSeconds()      != prevStartTime_ms)){//new station/session
          AbstractStation station = preface.getUniPreface().getStation();
          TimeScale start = preface.getStartTime();
          prevStationUniqueCode = station.getUniqueCode();
          prevStartTime_ms      = start.getTimeInMilliSeconds();
          // The multibeam processor is created once and then reconfigured for the new station and
          // start time. The full calculator, when used, is recreated and linked to it.
          if(multibeamProcessor == null) multibeamProcessor = cp.createMultibeamProcessor();
          multibeamProcessor.setSystem(preface.getUniPreface(), start);
          if(!useSimpleMultiBeamAnalysis) {
              dirCalc = cp.createDirOfArrivalCalc(station, start);
              dirCalc.setMultibeamProcessor(multibeamProcessor);
              dirCalc.setFreq_kHz(getAppliedFreq(U_kHz.get()));
              dirCalc.setMaxZenith_deg(cp.getMaxDirectionalIonoDataZenith_deg(preface.getUniPreface()));

          }
          // The group number is cached so the next group of the same session takes the cheaper
          // retune branch.
          prevGroupNumber      = groupHeader.getGroupNumber();
          if(useSimpleMultiBeamAnalysis) multibeamProcessor.setFreq_kHz(getAppliedFreq(U_kHz.get()));
      }
      else if(groupNumber != prevGroupNumber) {//new frequency in scan mode
          // This branch assumes a calculator already exists from an earlier group in the session.
          prevGroupNumber = groupNumber;
          if (!useSimpleMultiBeamAnalysis)
              dirCalc.setFreq_kHz(getAppliedFreq(U_kHz.get()));

          if (useSimpleMultiBeamAnalysis) multibeamProcessor.setFreq_kHz(getAppliedFreq(U_kHz.get()));
      }
  }

  /**
   * Evaluate amplitude's Most Probable Value for every polarization by histogram distribution method
   */
  private synchronized void calcMPA(){
    for(int pol=0; pol < numberOfPolarizations; pol++) {
        // Linear amplitudes are converted to a dB row first, while dB-coded formats feed genAmp
        // directly. Either way the histogram sees dB values.
        if(!amplitudesInDB){
            fillAmp_dB(pol);
            dist.calculate(amp_dB);
        }else{
            dist.calculate(genAmp[pol]);
        }

        // The mode is truncated to whole dB. The linear threshold rounds up, so mpa_lin is the
        // smallest integer amplitude at or above that level.
        mpa_dB[pol] = (int)(dist.mode);
        mpa_lin[pol] = (int) Math.ceil(ExtMath.dbToLin(mpa_dB[pol]));
    }
  }//calcMPA()

//----------------------------------------------------------------------------------
  private void fillAmp_dB(int pol){
    // The buffer is allocated once and reused for each polarization.
    if(amp_dB == null) amp_dB = new double[numberOfRanges];
    for(int range = 0; range < numberOfRanges; range++){
      amp_dB[range] = getAmpAsDouble_dB(pol,range);
      // Negative dB values are clipped to 0 so all samples fall within the histogram's lower
      // bound.
      if(amp_dB[range] < 0) amp_dB[range] = 0;
    }
  }

  private int getAmp_dB(int pol,int range){
    // Truncates toward zero, so for example 20.9 dB compares as 20 against mpa_dB.
    return (int) getAmpAsDouble_dB(pol, range);
  }

  private double getAmpAsDouble_dB(int pol,int range){
    // Goes through the public linear getter, so with per-antenna data the value is the enabled
    // antennas' mean.
    return ExtMath.linToDb(getAmplitude_lin(pol,range));
  }


  private void setBinFormat(){
    // The format lives in the uni preface, not in this object, so every caller re-reads it before
    // sizing or dispatching.
    binFormat = preface.getUniPreface().getBinFormat();
    if(!preciseRanging)  bytesPerDatabin =    DBF_SIZES[binFormat];
    else                 bytesPerDatabin =    DBF_PGH_SIZES[binFormat];
    // Only format codes 0 and 1 carry per-antenna amplitude and phase; the array constructor for
    // directional data rejects them.
    allAntennaFormat = (binFormat == DBF_ALL_ANT_2BYTES_PER_AMP_PH) || (binFormat == DBF_ALL_ANT_1BYTE_PER_AMP_PH);

  }
}
