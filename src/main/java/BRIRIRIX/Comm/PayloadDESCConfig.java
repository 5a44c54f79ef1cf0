/*
 * Handles the fixed-length DESC_CONF packet. check() accepts only a length equal to the DESCConfig
 * minimum and decodes the bytes into config. process() stores the decoded configuration in the
 * control parameters for incoming packets and logs a one-line summary in both directions.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DESCConfigConst;

import General.C;
import General.DebugParam;
import General.IllegalDataFieldException;
import General.Util;

/**
 * PayloadDESCConfig - обработка принятого/отправленного пакета "DESC_CONF"
 */
public class PayloadDESCConfig extends PayloadBRIRIRIX {
  /** Признак пакета, который используется для определения его типа */
  public static final String NAME = "DESC_CONF";
  /** Тип пакета, используется при конструировании пакета в проекте, связанном с принимающей
   * подсистемой */
  public static final int TYPE = 0x07;

  /** Длина пакета, зависит от длины данных о конфигурации DESC*/
  public static final int LENGTH = DESCConfig.getMinLength();
  /**
   * No class-specific messages; only the shared error texts apply.
   */
  private static final String[] MY_ERR_MES = new String[0];

  private DESCConfig config;


  public PayloadDESCConfig(DESCConfig config) {
    super(NAME, LENGTH, LENGTH, TYPE, buildPayload(config));
    // The field starts empty; the values serialised from the argument are decoded back into it by
    // check().
    this.config = new DESCConfig();
  }

  public PayloadDESCConfig(byte[] data) {
    this(data, data.length);
  }


  public PayloadDESCConfig(byte[] data, int length) {
    super(NAME, LENGTH, LENGTH, TYPE, data, length);
    config = new DESCConfig();
  }


  private static byte[] buildPayload(DESCConfig config) {
    try {
      return config.getBytes();
    } catch(IllegalDataFieldException e) {
      System.out.println( e.toString() );
      return null;
    }
  }


  /**
   * A length error returns at once; a decoding problem gives error 3.
   */
  public int check() {
    if((error = super.check()) != 0) return error;
    // Проверка по частным критериям
    try {
      errMsg = config.extract(data, 0);
    } catch(IllegalDataFieldException e) {
      error = 3;
      if(!DebugParam.debug)
        throw new RuntimeException(e);
      Util.printThreadStackTrace(e);
    }
    // A message from extract, such as a bad field, turns an otherwise clean check into error 3.
    if(errMsg != null)
      error = 3;

    return error;
  }

  public void process() {
    if(error == 0) {
      if(!out) {
        cp.setESCConfiguration(config);
      }
      Util.showMsg(getInfoStart() + NAME + " packet: " + getConfigAsString());
    } else {
      Util.showError(getInfoStart() + NAME + " packet with error:" + C.EOL + getErrText());
    }
  }

  /**
   * Lists the DESC version, whether DMA is used and each card, breaking the line after the
   * receiver.
   */
  public String getConfigAsString() {

    return "DESC v." + config.getESCVersion() +
          (config.isDESCwithDMA()? " with DMA": " without DMA") + ", " +
          getInfo(DESCConfigConst.PREPROCESSOR.mnem) + ", " +
          getInfo(DESCConfigConst.TRANSMITTER.mnem)  + ", " +
          getInfo(DESCConfigConst.RECEIVER.mnem)     + ", " +
                    C.EOL +
          getInfo(DESCConfigConst.BIT.mnem)   + ", " +
          getInfo(DESCConfigConst.TRACKER1.mnem) + ", " +
          getInfo(DESCConfigConst.TRACKER2.mnem) + ", " +
          getInfo(DESCConfigConst.TRACKER3.mnem) + ", " +
          getInfo(DESCConfigConst.TRACKER4.mnem) + ", " +
          getInfo(DESCConfigConst.ANTENNA_SWITCH.mnem);

  }

  /**
   * Gives the card mnemonic with its version name, or with "absent".
   */
  private String getInfo(String cardMnem) {
    boolean isPresent = config.isCardPresent(cardMnem);
    if(isPresent)
      return cardMnem + " " + config.getCardVerName(cardMnem);
    return cardMnem + " absent";
  }

  public String getErrText() {
    return getErrText(MY_ERR_MES);
  }
}
