package BRIRIRIX.Comm;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.Error.ErrorMes;
import BRIRIRIX.Data.HKHeader;

import General.C;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;

/**
 * PayloadBRIRIRIX - базовый класс пакетов BRIRIRIX
 */

public class PayloadBRIRIRIX extends Payload {
  // Параметры управления BRIRIRIX
  protected BRIRIRIX_ControlPar cp;

  /**
   * Конструктор
   */
  protected PayloadBRIRIRIX() {
    // The shared control parameters must be of the BRIRIRIX type, or this cast throws
    // ClassCastException.
    cp = (BRIRIRIX_ControlPar)Const.getCP();
    escEmulator = cp.isESCEmulator();
  }


  /**
   * Конструктор
   * @param name String - Имя пакета
   * @param minLength int - минимальная длина пакета
   * @param maxLength int - максимальная длина (для пакетов переменной длины)
   * @param type int - тип пакета
   * @param data byte[] - данные пакета
   */
  protected PayloadBRIRIRIX(String name, int minLength, int maxLength, int type, byte[] data) {
    this(name, minLength, maxLength, type, data, data.length);
  }


  /**
   * Конструктор
   * @param name String - Имя пакета
   * @param minLength int - минимальная длина пакета
   * @param maxLength int - максимальная длина (для пакетов переменной длины)
   * @param type int - тип пакета
   * @param data byte[] - данные пакета
   * @param length int - длина пакета
   */
  protected PayloadBRIRIRIX(String name, int minLength, int maxLength, int type, byte[] data,
                       int length) {
    super(type, length, data);
    this.name          = name;
    minTypeLength   = minLength;
    maxTypeLength   = maxLength;
    cp              = (BRIRIRIX_ControlPar)Const.getCP();
    escEmulator     = cp.isESCEmulator();
  }

  /**
   * Проверяет и обрабатывает пакет; при эмуляции ESC посылает в очередь подтверждение
   * или сообщение об ошибке
   */
  public void handle(MSQueue queue) throws InterruptedException {
    // Проверяем пакет на корректность
    check();
    // Обрабатываем пакет в зависимости от его типа
    process();
    // Steps that need no acknowledgement stop here, after the packet has been checked and
    // processed.
    if(queue == null) return;
    // Подтверждения формируются только в режиме эмуляции ESC
    if(!escEmulator) return;
    // Для исходящих пакетов подтверждения не формируются
    if(out) return;

    Payload p = null;
    // Without an HK header from DESC no acknowledgement or error packet is built.
    HKHeader hk = cp.getDESC().getHKHeader();
    if(hk != null) {
      if(error == 0)
        // Если ошибки нет, то используем метод формирования пакета подтверждения
        p = getAckPacket();
      else {
        // Сначала формируем сообщение об ошибке
        ErrorMes errorMes = null;
        try {
          // The error packet carries the failing packet type so the sender can match it.
          errorMes = new ErrorMes(error, new int[]{ type });
          p = new PayloadErr(hk, errorMes, name);
        } catch(IllegalDataFieldException e) {
          Util.showError(e.toString());
        }
      }
      // A full queue drops the acknowledgement and only reports it.
      if(p != null)
        if(!queue.post(p))
          Util.showError("Ack/Err queue is full!");
    }

  }


  /**
   * Метод, в котором реализуются проверки полученного пакета по общим критериям (критериям для
   * всех пакетов)
   * @return int - код ошибки (или 0, если ошибки отсутствуют). Устанавливается и в свойстве error
   */
  public int check() {
    error = 0;
    errMsg = null;

    // maxTypeLength == -1 означает неограниченную длину
    if(length < minTypeLength || maxTypeLength != -1 && length > maxTypeLength) {
      error = 2;
      errMsg = Payload.ERR_MES[error];
      if(maxTypeLength == -1)
        errMsg += ", should be >= " + minTypeLength + ", but is " + length;
      else
        errMsg += ", should be between " + minTypeLength + " and "+ maxTypeLength +
                ", but is " + length;
      // Counts every rejected length, regardless of packet type.
      cp.incBadPktLengthCounter();
      return error;
    }

    return error;
  }

  /**
   * Возвращает код ошибки
   * @return int в соответствии с константами, определёнными в классе Payload или в
   * классе-наследнике
   */
  public int getError() {
    return error;
  }

  /**
   * Выдаёт сообщение об ошибке
   */
  protected void showError() {
    Util.showError(getInfoStart() + "bad " + name + " packet, " + C.EOL +
            "Error: " + getErrText());
  }

  // Метод получения текста ошибки
  protected String getErrText(String[] myErrMes) {
    // A length error (2) gets the actual length and allowed range; an extraction error (3) shows
    // the message stored by check().
    if(error == 2) {
      return getErrText(error, myErrMes) + ", " + length + ", but shoud be " +
          getRangeMessage(minTypeLength, maxTypeLength);
    } else
      return error == 3 && errMsg != null? errMsg : getErrText(error, myErrMes);
  }

}
