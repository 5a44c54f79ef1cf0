package IxreDor.Data;

import General.AbstractStation;
import General.TimeScale;

/** Данные для заголовочной части программы. */
public interface AbstractCommonPreface {
  /** Возврат станции.
   * @return станция.
   */
  public AbstractStation getStation();
  /** Возврат времени начала исполнения программы.
   * @return время начала работы.
   */
  public TimeScale getStartTime();
  /** Возврат номера расписания.
   * @return номер расписания.
   */
  public int getSchedNumber();
  /** Возврат номера программы.
   * @return номер программы.
   */
  public int getProgNumber();
  /** Возврат программы.
   * @return программа.
   */
  public AbstractProgram getProgram();
  /** Возврат структуры операции.
   * @return поле данных операции.
   */
  public ProField getOperation();
}
