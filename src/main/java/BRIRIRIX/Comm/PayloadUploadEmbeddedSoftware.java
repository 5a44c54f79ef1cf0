package BRIRIRIX.Comm;

import General.C;
import General.Util;

import IxreDor.Const;

/**
 * Upload of embedded software payload
 */
public class PayloadUploadEmbeddedSoftware extends PayloadBRIRIRIX {

  /**
   * Name to be presented in file and console
   */
  public static final String NAME = "FSW_UPLOAD";

  /**
   * Embedded Software Upload payload type
   */
  public static final int TYPE = 112;
	
  /**
   * Minimal length of a chunk data
   */
  public static final int MIN_LENGTH = 1;

  /**
   * Maximal length of a chunk data
   */
  public static final int MAX_LENGTH = Const.getPayloadMaxLength();

  /**
   * Constructs Embedded Software Upload payload
   * @param data buffer with payload data
   * @param length length of payload data
   */
  public PayloadUploadEmbeddedSoftware(byte[] data, int length) {
    // Length bounds run from one byte up to the platform payload maximum, so an empty chunk falls
    // outside the declared range.
    super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
  }

  /**
   * Processes payload
   */
  public void process() {
    // Only an error-free payload counts; the command counter advances only for outgoing packets,
    // and a failed parse reports its errors instead.
    if (error == 0) {
      if (out) cp.incCommandCounter();
      Util.showMsg(getInfoStart() + NAME + " packet " + C.EOL);
    } else {
      showError();
    }
  }

  /**
   * Returns a text containing errors detected while parsing
   * @return a text containing errors detected while parsing
   */
  public String getErrText() {
    return getErrText(null);
  }
}
