package BRIRIRIX.Comm;

import General.C;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.PayloadCmdBusBuilder;

import java.io.IOException;

/**
 * PayloadBusReply - ответ на Bus-команду (пакет BUS_REPLY)
 */


public class PayloadBusReply extends PayloadBRIRIRIX {
  /**
   * Признак пакета, который используется для определения его типа
   */
  public static final String NAME = "BUS_REPLY";
  /**
   * Тип пакета, используется при конструировании пакета в проекте, связанном с принимающей
   * подсистемой
   */
  public static final int TYPE = 0xdd;
  // Используемые размеры полей (в байтах)
  private static final int BYTES_PER_BUS_ADDRESS = Const.getBytesPerBusAddress();
  /**
   * Each bus entry is an address followed by its data; the pair size fixes the minimum packet
   * length.
   */
  private static final int BYTES_PER_BUS_DATA = Const.getBytesPerBusData();
  private static final int BYTES_PER_BUS_PAIR = BYTES_PER_BUS_ADDRESS + BYTES_PER_BUS_DATA;

  // Длина заголовка
  private static final int HEADER_LENGTH = 0;

  /**
   * Минимальная допустимая длина пакета
   */
  public static final int MIN_LENGTH = HEADER_LENGTH + BYTES_PER_BUS_PAIR;
  /**
   * Максимально допустимая длина пакета (-1 - не ограничена)
   */
  public static final int MAX_LENGTH = -1;

  /**
   * Set only when the packet is built from a file, and then only shown in the outgoing message.
   */
  private String fileName;

  /**
   * Массив сообщений по ошибкам
   */
  private static final String[] MY_ERR_MES = {};

  /**
   * Конструктор
   * @param fileName String - имя файла с адресами и данными
   * @throws IOException
   */
  public PayloadBusReply(String fileName) throws IOException {
    // The file is read into bytes before the base constructor runs, so a missing or unreadable
    // file throws IOException and no packet is built.
    this(toByteArray(fileName));
    this.fileName = fileName;
  }


  public PayloadBusReply(byte[] data) {
    this(data, data.length);
  }


  public PayloadBusReply(byte[] data, int length) {
    super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
  }

  // -------------------------- Специальные методы, специфичные для класса -----------------------

  /**
   * Возвращает массив данных для установки в качестве поля data в описываемом пакете
   * @param fileName String - имя файла с адресами и данными
   * @return byte[]
   * @throws IOException
   */
  public static byte[] toByteArray(String fileName) throws IOException {
    return PayloadCmdBusBuilder.toByteArray(HEADER_LENGTH, fileName);
  }

  //-----------------------------------------------------------------------------------

  /**
   * Метод, в котором реализуются проверки полученного пакета по частным критериям
   * @return int
   */
  public int check() {
    return super.check();
  }

  /**
   * Метод, в котором производится обработка полученного пакета (если нет ошибок) либо действия
   * по ошибкам (если таковые имеются) с данным пакетом. Специфичен для каждого класса-наследника
   * базового класса Payload.
   */
  public void process() {
    if(error == 0) {
      // There is no header, so the whole payload is address/data pairs; a trailing partial pair is
      // handled by getNumberOfPairs.
      int numberOfPairs = PayloadCmdBusBuilder.getNumberOfPairs(length - HEADER_LENGTH);
      if(out)
        Util.showMsg(
            getInfoStart() + NAME + " packet: command's count = " + numberOfPairs +
           (fileName != null? C.EOL + "file: " + fileName: ""));
      else {
        // Received replies are printed as address/data pairs and also loaded into the bus panel of
        // the development window.
        String s = Util.addrDataPairs2Str(data, 0, numberOfPairs,
                                          BYTES_PER_BUS_ADDRESS, BYTES_PER_BUS_DATA, false);
        Util.showMsg(
            getInfoStart() + NAME + " packet: " + C.EOL + s + C.EOL);
        cp.getClnCP().getDevelopmentPanel().getBusPanel().
            setAddrData(data, 0, numberOfPairs);
      }
    } else
      showError();
  }

  /**
   * Возвращает текстовое сообщение по типу ошибки. Сообщения об ошибках могут быть общими и/или
   * специфичным для каждого класса-наследника Payload
   * @return String - сообщение об ошибке, приведённой в поле error
   */
  public String getErrText() {
    return getErrText(MY_ERR_MES);
  }

}
