package BRIRIRIX.Comm;

import General.C;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.PayloadCmdBusBuilder;

import java.io.IOException;

/**
 * PayloadCmdBus - команда программирования Bus-интерфейса подсистемы обработки
 */
public class PayloadCmdBus extends PayloadBRIRIRIX {

  /**
   * Признак пакета, который используется для определения его типа
   */
  public static final String NAME = "CMD_BUS";

  /**
   * Тип пакета, используется при конструировании пакета в проекте, связанном с принимающей
   * подсистемой
   */
  public static final int TYPE = 0x30;

  // Используемые размеры полей (в байтах)
  private static final int BYTES_PER_BUS_ADDRESS = Const.getBytesPerBusAddress();
  /**
   * One command entry is an address followed by its data; with the one-byte operation header this
   * fixes MIN_LENGTH.
   */
  private static final int BYTES_PER_BUS_DATA = Const.getBytesPerBusData();
  private static final int BYTES_PER_BUS_PAIR = BYTES_PER_BUS_ADDRESS + BYTES_PER_BUS_DATA;

  // Длина заголовка
  private static final int HEADER_LENGTH = 1;

  /**
   * Минимальная допустимая длина пакета
   */
  public static final int MIN_LENGTH = HEADER_LENGTH + BYTES_PER_BUS_PAIR;
  /**
   * Максимально допустимая длина пакета (-1 - не ограничена)
   */
  public static final int MAX_LENGTH = -1;


  // ------------- Тип ошибки, специфичный только для этого класса ------------
  public final static int ERR_ILLEGAL_OPERATION = 4;

  /**
   * Holds only the text for ERR_ILLEGAL_OPERATION (4), the class-specific code after the general
   * Payload codes.
   */
  private static final String[] MY_ERR_MES = {
              "Illegal operation, should be 0 for WRITE and 1 for READ"
  };
  public static final int MY_NUMBER_OF_ERRORS = 8;

  private String fileName;

  /**
   * Конструктор
   * @param operation int - операция над адресуемыми Bus-устройствами (0 - запись, 1 - чтение)
   * @param fileName String - имя файла с адресами и данными
   * @throws IOException
   */
  public PayloadCmdBus(int operation, String fileName) throws IOException {
    // toByteArray validates the operation code and prepends it as the one-byte header.
    this(toByteArray(operation, fileName));
    this.fileName = fileName;
  }


  public PayloadCmdBus(byte[] data) {
    this(data, data.length);
  }


  public PayloadCmdBus(byte[] data, int length) {
    super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
    // The first byte is validated in check(), so a bad operation is reported as an error.
  }


  // -------------------------- Специальные методы, специфичные для класса -----------------------

  /**
   * Возвращает массив данных для установки в качестве поля data в описываемом пакете
   * @param operationCode int - операция над адресуемыми Bus-устройствами (0 - запись, 1 - чтение)
   * @param fileName String - имя файла с адресами и данными
   * @return byte[]
   * @throws IOException
   */
  public static byte[] toByteArray(int operationCode, String fileName) throws IOException {
    int error;
    if((error = checkOperationCode(operationCode)) != 0)
      throw new IllegalArgumentException(getErrText(error));

    byte[] commandData = PayloadCmdBusBuilder.toByteArray(operationCode, fileName);
    byte[] data = new byte[HEADER_LENGTH + commandData.length];
    // The operation code must be 0 or 1 here, so narrowing it to a byte loses nothing.
    data[0] = (byte)operationCode;
    System.arraycopy(commandData, 0, data, HEADER_LENGTH, commandData.length);
    return data;
  }

  //-----------------------------------------------------------------------------------

  /**
   * Метод, в котором реализуются проверки полученного пакета по частным критериям
   * @return int
   */
  public int check() {
    int err = super.check();
    if(err == 0 && (err = checkOperationCode()) != 0)
      error = err;
    return err;
  }

  /**
   * Метод, в котором производится обработка полученного пакета (если нет ошибок) либо действия
   * по ошибкам (если таковые имеются) с данным пакетом. Специфичен для каждого класса-наследника
   * базового класса Payload.
   */
  public void process() {
    // The first byte is the operation code; the rest is address/data pairs.
    int numberOfPairs = PayloadCmdBusBuilder.getNumberOfPairs(length - HEADER_LENGTH);
    if(error == 0) {
      Util.showMsg(
          getInfoStart() + NAME + " packet: " + "Operation " + getOperationName() +
          ", command's count = " + numberOfPairs +
          (fileName != null? C.EOL + "file: " + fileName: ""));
    } else
      showError();
  }

  /**
   * Возвращает код операции
   * @return int - операция над адресуемыми Bus-устройствами (0 - запись, 1 - чтение)
   */
  public int getOperationCode() {
    // Masked so that the byte is read as 0..255; a negative byte can never pass
    // checkOperationCode.
    return (int) data[0] & 0xff;
  }

  /**
   * Возвращает название операции
   * @return String
   */
  public String getOperationName() {
    int operationCode = getOperationCode();
    // Checked before indexing so that an unknown code gives "UNKNOWN" rather than an index
    // exception.
    return checkOperationCode(operationCode) == 0? Const.BUS_OPERATION_NAMES[operationCode] : "UNKNOWN";
  }

  /**
   * Возвращает 0 или код ошибки 4 (некорректный код операции)
   * @return int
   */
  public int checkOperationCode() {
    return checkOperationCode( getOperationCode() );
  }

  /**
   * Статическая версия метода, возвращающего 0 или код ошибки 4 (некорректный код операции)
   * @param operationCode int - код операции (0 - запись, 1 - чтение)
   * @return int
   */
  public static int checkOperationCode(int operationCode) {
    // Only 0 (write) and 1 (read) are accepted.
    if(! (operationCode == 1 || operationCode == 0) ) {
      return ERR_ILLEGAL_OPERATION;
    }
    return 0;
  }

  /**
   * Возвращает текстовое сообщение по типу ошибки. Сообщения об ошибках могут быть общими и/или
   * специфичным для каждого класса-наследника Payload
   * @return String - сообщение об ошибке, приведённой в поле error
   */
  public String getErrText() {
    return getErrText(MY_ERR_MES);
  }

  /**
   * Возвращает текстовое сообщение по коду ошибки
   * @param err int - код ошибки
   * @return String
   */
  public static String getErrText(int err) {
    return getErrText(err, MY_ERR_MES);
  }

}
