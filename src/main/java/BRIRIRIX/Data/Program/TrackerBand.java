package BRIRIRIX.Data.Program;

import BRIRIRIX.Data.HkData.FD_SelBandCmd;

import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;

/**
 * One band of the tracker calibration sweep: start frequency, frequency step and the hardware
 * command that selects the band.
 */
public class TrackerBand extends FieldStruct {
  public static final String MNEMONIC = "TR_BAND";
  public static final String NAME = "Tracker Band";

  /** Constructs a band to be filled by the user. */
  public TrackerBand() {
    super(MNEMONIC, NAME);
    setFields();
    // Offsets are computed only after all fields are added.
    calcOffset();
  }

  /**
   * Constructs a filled band.
   * @param startFreq_kHz start frequency, kHz
   * @param stepFreq_kHz frequency step, kHz
   * @param selBandCmd select band command
   * @throws IllegalArgumentException if a value does not fit its field
   */
  public TrackerBand(int startFreq_kHz, int stepFreq_kHz, byte selBandCmd) {
    super(MNEMONIC, NAME);
    setFields();
    putStartFreq_kHz(startFreq_kHz);
    putStepFreq_kHz(stepFreq_kHz);
    putSelBandCmd(selBandCmd);
    // All three values are checked together; the band is never left half-built, since the
    // constructor throws.
    String errMsg = check();
    if (errMsg != null) throw new IllegalArgumentException(errMsg);
    // Runs last, after a successful check.
    calcOffset();
  }

  private void setFields() {
    // The order of these adds sets the order of the fields: start, step, command.
    add(new IntegerField(FD_TrackerBandStart.desc));
    add(new IntegerField(FD_TrackerBandStep.desc));
    add(new IntegerField(FD_SelBandCmd.desc));
  }

  public int getStartFreq_kHz() {
    return (int) longValue(FD_TrackerBandStart.MNEMONIC);
  }

  public int getStepFreq_kHz() {
    return (int) longValue(FD_TrackerBandStep.MNEMONIC);
  }

  /** The command is kept as an unsigned byte and returned as the signed byte it was given as. */
  public byte getSelBandCmd() {
    // Example: command (byte) 0xF0 is stored as 240 and comes back as -16.
    return (byte) longValue(FD_SelBandCmd.MNEMONIC);
  }

  public void putStartFreq_kHz(int value) {
    put(FD_TrackerBandStart.MNEMONIC, value);
  }

  public void putStepFreq_kHz(int value) {
    put(FD_TrackerBandStep.MNEMONIC, value);
  }

  public void putSelBandCmd(byte value) {
    // Masking stores the byte as 0 to 255, so negative commands fit an unsigned field.
    put(FD_SelBandCmd.MNEMONIC, value & 0xFF);
  }
}
