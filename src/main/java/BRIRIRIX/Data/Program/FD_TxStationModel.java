package BRIRIRIX.Data.Program;

import CyvaVo.DigisondeModel;

import General.C;
import General.Quantities.U_number;
import General.Search;

import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Transmitter Station Model*. 
 */
public final class FD_TxStationModel extends ByteFieldDesc {
  // Constants ======================================================================================
  /** Supported models of Transmitter. */
  static final public DigisondeModel[] TX_MODELS = DigisondeModel.getTxModels();
  /** Default model of Transmitter. */
  static final public DigisondeModel DEFAULT_MODEL = DigisondeModel.DPS_4D;
  
  static final public String NAME =  "Tx Station Model";
  static final public String MNEMONIC = "TX_ST_MODEL";
  static final public int LENGTH = 1;
  
  /**
   * The code/name lines are appended in TX_MODELS order at class load.
   */
  static private String description = "Transmitter Station Model: ";
  static {
    for( int i=0; i<TX_MODELS.length; i++)
      description += C.EOL + TX_MODELS[i].getCode() + " - " + TX_MODELS[i].getName();
  }
  static final public String DESCRIPTION = description;
  
  /**
   * Declared after DESCRIPTION so the constructor sees the finished text.
   */
  static final public FD_TxStationModel desc = new FD_TxStationModel();
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_TxStationModel() {
    // No code set is registered, so any value that fits the byte passes; getIndex is what ties a
    // code to a supported model.
    super( NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    checkInit();
  }
  // Static Methods =================================================================================
  /**
   * Returns index of default model within array of supported models. 
   */
  static public int getDefaultIndex() { 
    // Gives the position of DPS_4D in TX_MODELS, which depends on the order returned by
    // getTxModels.
    return getIndex( DEFAULT_MODEL);
  }
  /**
   * Returns index of specified model code within array of supported models. 
   */
  static public int getIndex( int code) {
    // The code is first resolved to a model, then that model's position in TX_MODELS is returned.
    return getIndex( DigisondeModel.get( code));
  }
  /**
   * Returns index of specified model within array of supported models. 
   */
  static public int getIndex( DigisondeModel model) {
    // Compares the model against each supported entry in turn and returns its position.
    return Search.strictScan( TX_MODELS, model); 
  }
}
