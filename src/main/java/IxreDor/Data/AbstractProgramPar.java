package IxreDor.Data;

/** Общие методы для пакета параметров программ.
 */
public abstract class AbstractProgramPar implements Upgradeable, Cloneable {

  /** Возврат кода операции.
   * @return код операции.
   */
  public abstract int getOperationCode();
  /** Установка кода операции.
   * @param value код операции.
   */
  public abstract void putOperationCode(int value);
  /** Преобразование из предыдущей версии данных.
   * @param data экземпляр предыдущей версии данных.
   * @return экземпляр текущей версии данных.
   */
  @Override public Upgradeable upgradeFromPreviousVersion(Upgradeable data) {
    // Upgrading is not supported at this level. A subclass that does not override this throws on
    // every call.
    throw new RuntimeException("illegal call");
  }
  /** Создание копии объекта.
   * @return новый объект, эквивалентный вызываемому.
   */
  @Override public Object clone() {
    // Object.clone makes a shallow copy, so mutable fields are shared with the source. The checked
    // exception cannot occur because the class implements Cloneable.
    try { return super.clone(); }
    catch (CloneNotSupportedException e) { throw new RuntimeException("see root cause", e); }
  }
  /** Заполнение данными объекта program.
   * @param program объект-источник данных.
   */
  public void fillFrom(AbstractProgramPar program) {
  }
}
