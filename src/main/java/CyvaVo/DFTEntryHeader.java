package CyvaVo;

import General.TimeScale;

import java.nio.ByteBuffer;

/**
 * The preface of a drift (DFT) measurement: time, station, program, frequencies, heights and
 * the sounding settings. Frequencies are in MHz; the coarse frequency step is in kHz, or the
 * number of repetitions of a fixed frequency when the start and end frequencies are equal.
 * <p>toPrefaceBytes/fromPrefaceBytes give its binary form of PREFACE_LENGTH bytes (big endian):
 * <pre>
 *  0 time, ms (8)    8 station ID (2)   10 schedule   11 program   12 start freq, 100 Hz (4)
 * 16 end freq, 100 Hz (4)   20 coarse step (2)   22 fine step, Hz (4)   26 fine steps
 * 27 flags: 1 multiplexing, 2 frequency search, 4 auto gain, 8 phase switching,
 *    16 complementary code, 32 DPS, 64 values set
 * 28 polarizations   29 phase code   30 antenna sequencing   31 Dopplers (2)   33 pulses/s (2)
 * 35 CIT length, s (2)   37 start gain   38 base gain   39 first height, m (4)
 * 43 height step, m (4)   47 heights to output (2)   49 bottom height, km (2)
 * 51 top height, km (2)   53 repetitions (2)
 * </pre>
 */
public class DFTEntryHeader
{
  /**
   * The fields fill 55 bytes. The last two bytes are never written and stay zero.
   */
  public static final int PREFACE_LENGTH = 57;

  protected TimeScale time = new TimeScale(0L);
  protected int stationID = -1;
  protected int schedule;
  protected int program;
  protected double startFrequency;
  protected double endFrequency;
  protected int coarseFreqStep;
  protected double fineFreqStep_kHz;
  protected int fineFreqStepsQty = 1;
  protected boolean freqMultiplexing;
  protected boolean freqSearch;
  protected boolean autoGain;
  protected boolean phaseSwitch;
  protected boolean complementaryCode;
  protected boolean dps = true;
  protected boolean valuesSet;
  protected int numberOfPolarizations = 1;
  protected int phaseCode;
  protected int multiAntennaSequencing = 7;
  protected int numberOfDopplers;
  protected int pulsesPerSecond;
  protected int lengthOfCIT;
  protected int startGain;
  protected int baseGain;
  protected double firstHeight;
  protected double heightResolution;
  protected int numberOfHeightsToOutput;
  protected double bottomHeight;
  protected double topHeight;
  protected int numberOfRepetitions = 1;

  public DFTEntryHeader()
  {
  }

  /** A copy of header. */
  public DFTEntryHeader(DFTEntryHeader header)
  {
    // The copy goes through the binary form, so values are rounded to its resolution. For example,
    // a bottom height of 90.4 km becomes 90.
    fromPrefaceBytes(header.toPrefaceBytes());
  }

  // binary form ==================================================================================
  public byte[] toPrefaceBytes()
  {
    ByteBuffer b = ByteBuffer.allocate(PREFACE_LENGTH);
    b.putLong(time.getTimeInMilliSeconds());
    // Written as a short. The default -1 is read back as -1 because getShort is signed.
    b.putShort((short)stationID);
    b.put((byte)schedule);
    b.put((byte)program);
    // Stored in units of 100 Hz, so 5.5 MHz becomes 55000.
    b.putInt((int)Math.round(startFrequency * 10000.0));
    b.putInt((int)Math.round(endFrequency * 10000.0));
    b.putShort((short)coarseFreqStep);
    b.putInt((int)Math.round(fineFreqStep_kHz * 1000.0));
    b.put((byte)fineFreqStepsQty);
    b.put((byte)((freqMultiplexing ? 1 : 0) | (freqSearch ? 2 : 0) | (autoGain ? 4 : 0) | (phaseSwitch ? 8 : 0)
                 | (complementaryCode ? 16 : 0) | (dps ? 32 : 0) | (valuesSet ? 64 : 0)));
    b.put((byte)numberOfPolarizations);
    b.put((byte)phaseCode);
    b.put((byte)multiAntennaSequencing);
    b.putShort((short)numberOfDopplers);
    b.putShort((short)pulsesPerSecond);
    b.putShort((short)lengthOfCIT);
    b.put((byte)startGain);
    b.put((byte)baseGain);
    b.putInt((int)Math.round(firstHeight * 1000.0));
    b.putInt((int)Math.round(heightResolution * 1000.0));
    b.putShort((short)numberOfHeightsToOutput);
    // Heights in this field are whole km, and any fraction is rounded off.
    b.putShort((short)Math.round(bottomHeight));
    b.putShort((short)Math.round(topHeight));
    b.putShort((short)numberOfRepetitions);
    return b.array();
  }

  public void fromPrefaceBytes(byte[] preface)
  {
    ByteBuffer b = ByteBuffer.wrap(preface, 0, PREFACE_LENGTH);
    time = new TimeScale(b.getLong());
    stationID = b.getShort();
    // Signed bytes: a value above 127 written here comes back negative. fineFreqStepsQty is the
    // only byte field read unsigned.
    schedule = b.get();
    program = b.get();
    startFrequency = b.getInt() / 10000.0;
    endFrequency = b.getInt() / 10000.0;
    coarseFreqStep = b.getShort();
    fineFreqStep_kHz = b.getInt() / 1000.0;
    fineFreqStepsQty = b.get() & 0xFF;
    // Read as a signed byte, but only bits 0..6 are tested, so the sign does not matter.
    int flags = b.get();
    freqMultiplexing = (flags & 1) != 0;
    freqSearch = (flags & 2) != 0;
    autoGain = (flags & 4) != 0;
    phaseSwitch = (flags & 8) != 0;
    complementaryCode = (flags & 16) != 0;
    // dps defaults to true, but a preface without flag 32 clears it.
    dps = (flags & 32) != 0;
    valuesSet = (flags & 64) != 0;
    numberOfPolarizations = b.get();
    phaseCode = b.get();
    multiAntennaSequencing = b.get();
    numberOfDopplers = b.getShort();
    pulsesPerSecond = b.getShort();
    lengthOfCIT = b.getShort();
    startGain = b.get();
    baseGain = b.get();
    firstHeight = b.getInt() / 1000.0;
    heightResolution = b.getInt() / 1000.0;
    numberOfHeightsToOutput = b.getShort();
    bottomHeight = b.getShort();
    topHeight = b.getShort();
    numberOfRepetitions = b.getShort();
  }

  // checks =======================================================================================
  /** True once the header was filled (by setTime) or read. */
  public boolean areValuesSet()
  {
    return valuesSet;
  }

  /** Why the values cannot be stored in a preface, null when they can. */
  public String checkPrefaceValues()
  {
    if (numberOfPolarizations != 1 && numberOfPolarizations != 2) return "Number of polarizations must be 1 or 2";
    // A single set bit means a power of two. The field is a short, so 16384 is the largest value
    // allowed; 48, for example, is rejected.
    if (numberOfDopplers <= 0 || Integer.bitCount(numberOfDopplers) != 1 || numberOfDopplers > Short.MAX_VALUE)
      return "Number of Dopplers must be a power of 2";
    // Stored as one unsigned byte.
    if (fineFreqStepsQty <= 0 || fineFreqStepsQty > 255) return "Number of fine frequency steps must be 1..255";
    if (numberOfHeightsToOutput <= 0 || numberOfHeightsToOutput > Short.MAX_VALUE) return "Number of heights to output must be positive";
    if (pulsesPerSecond <= 0 || pulsesPerSecond > Short.MAX_VALUE) return "Pulses per second must be positive";
    // Only the upper bound is checked, so the default -1 passes.
    if (stationID > Short.MAX_VALUE) return "Station ID is too large";
    // Example with 4 antennas: 256 Dopplers give 4036 / 2058 = 1 subcase, while 512 Dopplers give
    // 0.
    if (DFTBlock.getMaximumSubcasesInBlock(multiAntennaSequencing, numberOfDopplers) < 1)
      return "A subcase of " + numberOfDopplers + " Dopplers does not fit in a block";
    return null;
  }

  // values =======================================================================================
  public TimeScale getTime() { return time; }
  /**
   * Filling the time is what marks the header as set.
   */
  public void setTime(TimeScale time) { this.time = time; valuesSet = true; }
  public int getStationID() { return stationID; }
  public void setStationID(int stationID) { this.stationID = stationID; }
  public void setSchedule(int schedule) { this.schedule = schedule; }
  public void setProgram(int program) { this.program = program; }
  public double getStartFrequency() { return startFrequency; }
  /**
   * The setter takes whole MHz. Fractional frequencies come only from a read preface.
   */
  public void setStartFrequency(int freq_MHz) { startFrequency = freq_MHz; }
  public double getEndFrequency() { return endFrequency; }
  public void setEndFrequency(int freq_MHz) { endFrequency = freq_MHz; }
  public double getCoarseFreqStep() { return coarseFreqStep; }
  public void setCoarseFreqStep(int step) { coarseFreqStep = step; }
  /** The coarse step in MHz when the frequency is swept, else the number of repetitions. */
  public double getAdjustedCoarseFreqStep()
  {
    // Swept frequency: the step in kHz becomes MHz, so 100 gives 0.1. Fixed frequency: the field
    // is a repetition count and is returned as is.
    return startFrequency < endFrequency ? coarseFreqStep / 1000.0 : coarseFreqStep;
  }
  public void setFineFreqStep(double step_kHz) { fineFreqStep_kHz = step_kHz; }
  public int getFineFreqStepsQty() { return fineFreqStepsQty; }
  public void setFineFreqStepsQty(int qty) { fineFreqStepsQty = qty; }
  public boolean getFreqMultiplexingEnable() { return freqMultiplexing; }
  public void setFreqMultiplexingEnable(boolean flag) { freqMultiplexing = flag; }
  public boolean getFreqSearchEnable() { return freqSearch; }
  public void setFreqSearchEnable(boolean flag) { freqSearch = flag; }
  public boolean getAutoGainEnable() { return autoGain; }
  public void setAutoGainEnable(boolean flag) { autoGain = flag; }
  public void setPhaseSwitchEnable(boolean flag) { phaseSwitch = flag; }
  public boolean getComplementaryCodeEnable() { return complementaryCode; }
  public boolean isDPS() { return dps; }
  public int getNumberOfPolarizations() { return numberOfPolarizations; }
  public void setNumberOfPolarizations(int n) { numberOfPolarizations = n; }
  public int getPhaseCode() { return phaseCode; }
  public void setPhaseCode(int code) { phaseCode = code; }
  public int getMultiAntennaSequencing() { return multiAntennaSequencing; }
  /** Antennas of the sequencing code: 1..4, code 0 one antenna, codes from 4 on all four. */
  public int getNumberOfAntennas() { return Math.max(1, Math.min(4, multiAntennaSequencing)); }
  public int getNumberOfDopplers() { return numberOfDopplers; }
  public void setNumberOfDopplers(int n) { numberOfDopplers = n; }
  public int getPulsesPerSecond() { return pulsesPerSecond; }
  public void setPulsesPerSecond(int pps) { pulsesPerSecond = pps; }
  public void setLengthOfCIT(int seconds) { lengthOfCIT = seconds; }
  public int getStartGain() { return startGain; }
  public void setStartGain(int gain) { startGain = gain; }
  public void setBaseGain(int gain) { baseGain = gain; }
  public void setFirstHeight(double km) { firstHeight = km; }
  public double getHeightResolution() { return heightResolution; }
  public void setHeightResolution(double km) { heightResolution = km; }
  public int getNumberOfHeightsToOutput() { return numberOfHeightsToOutput; }
  public void setNumberOfHeightsToOutput(int n) { numberOfHeightsToOutput = n; }
  public void setBottomHeight(double km) { bottomHeight = km; }
  public void setTopHeight(double km) { topHeight = km; }
  /** Sets the repetitions: for a fixed frequency they are the coarse step field. */
  public void setNumberOfRepetetions(int n)
  {
    numberOfRepetitions = n;
    // Call after the start and end frequencies are set, since the test uses their current values.
    if (startFrequency >= endFrequency) coarseFreqStep = n;
  }

  /**
   * Length of the coherent integration in s: one pulse an antenna, polarization (and
   * multiplexed fine step; twice with complementary code) for each Doppler sample.
   */
  public double getCalculatedLengthOfCIT()
  {
    // Without a pulse rate, the stored CIT length is used as given.
    if (pulsesPerSecond <= 0) return lengthOfCIT;
    // Example: 128 Dopplers, 4 antennas, 2 polarizations, no multiplexing and no complementary
    // code give 1024 pulses, which at 100 pulses/s is 10.24 s.
    double pulses = (double)numberOfDopplers * getNumberOfAntennas() * numberOfPolarizations
                    * (freqMultiplexing ? fineFreqStepsQty : 1) * (complementaryCode ? 2 : 1);
    return pulses / pulsesPerSecond;
  }

  /** Doppler resolution in Hz, the inverse of the CIT length. */
  public double getDopplerResolution()
  {
    double cit = getCalculatedLengthOfCIT();
    // Returns 0, not infinity, when the CIT length is 0. With a 10.24 s CIT the resolution is
    // about 0.098 Hz.
    return cit > 0 ? 1.0 / cit : 0.0;
  }
}
