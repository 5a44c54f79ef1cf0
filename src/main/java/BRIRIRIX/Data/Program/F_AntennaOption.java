package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * The Antenna Option field: bit i set means antenna i (counted from 0) is enabled.
 */
public class F_AntennaOption extends IntegerField {
  public F_AntennaOption() {
    super(FD_AntennaOption.desc);
  }

  /**
   * @param antIndex index of the antenna, from 0
   * @return true if the antenna is enabled
   */
  public boolean getAntennaSelected(int antIndex) {
    // Java uses only the low five bits of an int shift count, so an index of 32 would read bit 0;
    // this check stops that.
    if (antIndex < 0 || antIndex >= FD_AntennaOption.MAX_NUMBER_OF_ANTENNAS)
      throw new IllegalArgumentException("illegal antenna index, " + antIndex);
    // Example: a value of 5 (binary 101) enables antennas 0 and 2.
    return ((intValue() >> antIndex) & 1) != 0;
  }

  /**
   * @return enabled status of every antenna, of length MAX_NUMBER_OF_ANTENNAS
   */
  public boolean[] getSelectedStatus() {
    boolean[] selected = new boolean[FD_AntennaOption.MAX_NUMBER_OF_ANTENNAS];
    for (int i = 0; i < selected.length; i++)
      selected[i] = getAntennaSelected(i);
    return selected;
  }
}
