package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

/**
 * The Tx Station Model field.
 */
public class F_TxStationModel extends IntegerField {
  public F_TxStationModel() {
    super(FD_TxStationModel.desc);
  }

  /**
   * @return true if the value is set and is the code of a supported transmitter model
   */
  public boolean isLegal() {
    // An unset field is never legal, whatever intValue returns.
    return isValueSet() && FD_TxStationModel.getIndex(intValue()) >= 0;
  }
}
