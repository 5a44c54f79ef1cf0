package BRIRIRIX.Data.Program;

import General.FC;

import IxreDor.Data.IntegerField;
import IxreDor.Data.Program.AbstractWaveform;

/**
 * Complex form of wave signal, contains Ident field and field property discource
 *
 */
public class F_Waveform extends IntegerField implements AbstractWaveform {

  private static final int CHIP_FREQ_HZ = 30000;

  // 1 / CHIP_FREQ_HZ, in us
  private static final double CHIP_LENGTH_US = 33.333333333333336;

  // 16 chips
  private static final double PHASE_CODED_16_CHIP_SIGNAL_LENGTH_US
      = 533.3333333333334;
  
  // 2 chips
  private static final double SHORT_SIGNAL_LENGTH_US 
      = 66.66666666666667;

  /**
   * The field description comes from FD_Waveform.desc, and check() in putIdent validates against
   * it.
   */
  public F_Waveform() {
    super(FD_Waveform.desc); 
  }

  public F_Waveform(int ident) {
    this();
    putIdent(ident);
  }
  
  @Override
  public int getIdent() {
    return intValue();
  }
  
  /**
   * The value is written first and then validated, so check() sees the new ident. A non-null check
   * message is rethrown as IllegalArgumentException.
   */
  public void putIdent(int ident) {
    put(ident);
    String errMsg = check();
    if (errMsg != null) { throw new IllegalArgumentException(errMsg); }
  }  
  
  
  @Override
  public boolean isCoded() {
    //TODO: BRIRIRIX: the constants in this method should be replaced with symbol Mnems
    int ident = getIdent();
    // Every ident switch in this class accepts only 0, 1 and 2 and throws RuntimeException for
    // anything else. A new ident must be added to all of them.
    switch (ident) {
      case 0: return false;
      case 1: return true;
      case 2: return true;
      default: throw new RuntimeException("unknown wave ident, " + ident);
    }
  }
  
  
  @Override
  public int getNumberOfCodes() {
    //TODO: BRIRIRIX: the constants in this method should be replaced with symbol Mnems
    int ident = getIdent();
    switch (ident) {
      case 0: return 1;
      case 1: return 2;
      case 2: return 1;
      default: throw new RuntimeException("unknown wave ident, " + ident);
    }
  }
  

  @Override
  public int getNumberOfChips() {
    //TODO: BRIRIRIX: the constants in this method should be replaced with symbol Mnems
    int ident = getIdent();
    switch (ident) {
      case 0: return 1;
      case 1: return 16;
      case 2: return 2;
      default: throw new RuntimeException("unknown wave ident, " + ident);
    }
  }

  
  @Override
  public int[] getCodeNumbers() {
    //TODO: BRIRIRIX: the constants in this method should be replaced with symbol Mnems
    int ident = getIdent();
    switch (ident) {
      // Ident 0 has no code, so callers must handle null.
      case 0: return null;
      // There are 16 entries, matching getNumberOfChips for ident 1. This code is paired with the
      // equally long complementary code in getComplCodeNumbers, which is why getNumberOfCodes
      // returns 2.
      case 1: return new int[] {-1, -1, 1, -1, -1, -1, -1, 1, -1, 1, 1, 1, -1, 1, -1, -1};
      case 2: return new int[] {1, 1 };
      default: throw new RuntimeException("unknown wave ident, " + ident);
    }
  }

  /**
   * @return complementary code numbers or null if wave has no complementary code
   */
  @Override
  public int[] getComplCodeNumbers() {
    //TODO: BRIRIRIX: the constants in this method should be replaced with symbol Mnems
    int ident = getIdent();
    switch (ident) {
      case 0: return null;
      case 1: return new int[] {1, 1, -1, 1, 1, 1, 1, -1, -1, 1, 1, 1, -1, 1, -1, -1};
      // Ident 2 has a code but no complementary one, so this returns null.
      case 2: return null;
      default: throw new RuntimeException("unknown wave ident, " + ident);
    }
  }
  
  
  /**
   * @return length of wave in us
   */
  @Override
  public double getLength_us() {
    //TODO: BRIRIRIX: the constants in this method should be replaced with symbol Mnems
    int ident = getIdent();
    // Each length is chips times chip length: 1 × 33.33 = 33.33 us, 16 × 33.33 = 533.33 us, 2 ×
    // 33.33 = 66.67 us.
    switch (ident) {
      case 0: return CHIP_LENGTH_US;
      case 1: return PHASE_CODED_16_CHIP_SIGNAL_LENGTH_US;
      case 2: return SHORT_SIGNAL_LENGTH_US;
      default: throw new RuntimeException("unknown wave ident, " + ident);
    }
  }

  
  @Override
  public double getChipLength_us() {
    //TODO: BRIRIRIX: the constants in this method should be replaced with symbol Mnems
    int ident = getIdent();
    switch (ident) {
      case 0: return CHIP_LENGTH_US;
      case 1: return CHIP_LENGTH_US;
      case 2: return CHIP_LENGTH_US;
      default: throw new RuntimeException("unknown wave ident, " + ident);
    }
  }

  
  /**
   * This is the same for every ident and does not check the ident value.
   */
  @Override
  public double getChipFreq_Hz() {
    return CHIP_FREQ_HZ;
  }

  
  /**
   * @return wave string name
   */
  @Override
  public String getName() {
    //TODO: BRIRIRIX: the constants in this method should be replaced with symbol Mnems
    int ident = getIdent();
    switch (ident) {
      case 0: return FC.doubleToString(getLength_us(), 2, true) + " us";
      case 1: return FC.doubleToString(getLength_us(), 2, true) + " us, " + getNumberOfChips() + "-chip phase-encoded, complementary";
      case 2: return FC.doubleToString(getLength_us(), 2, true) + " us";
      default: throw new RuntimeException("unknown wave ident, " + ident);
    }
  }

  @Override
  public boolean isBiFreqSignal() {
    int ident = getIdent();
    switch (ident) {
      case 0: return false;
      case 1: return true;
      case 2: return false;
      default: throw new RuntimeException("unknown wave ident, " + ident);
    }
  }
  
  
}
