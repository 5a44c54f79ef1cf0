package IxreDor.Control;

import General.ApplicationProperties;
import General.ReadOptions;

/** Опции чтения измерительной информации.
 */
public class IxreDorReadOptions extends ReadOptions {
  /** Признак - включать ли расширение файла тестового паттерна. */
  private boolean includeTestPatternFileExtension;
  /** Префикс. */
  private String prefix;
  /** Конструктор с пустым префиксом. */
  public IxreDorReadOptions() { this (""); }
  /** Конструктор.
   * @param prefix префикс.
   */
  public IxreDorReadOptions(String prefix) {
    this.prefix = prefix;
    // Runs after prefix is assigned. It resets includeTestPatternFileExtension to true on top of
    // the base defaults.
    setDefaults();
  }
  /** Возврат префикса.
   * @return префикс.
   */
  @Override public String getPrefix() { return prefix; }
  /** Установка префикса.
   * @param prefix префикс.
   */
  @Override public void setPrefix(String prefix) { this.prefix = prefix; }
  /** Установка значений по умолчанию. */
  @Override public void setDefaults() {
    super.setDefaults();
    includeTestPatternFileExtension = true;
  }
  /** Инициализация значений из свойств приложения.
   * @param props свойства приложения.
   */
  @Override public void get(ApplicationProperties props) {
    super.get(props);
    // Base values are read first. A missing key keeps the current flag.
    includeTestPatternFileExtension = props.get(prefix + "IncludeTestPatternFileExtension",
      includeTestPatternFileExtension);
  }
  /** Запись значений в свойства приложения.
   * @param props свойства приложения.
   */
  @Override public void put(ApplicationProperties props) {
    super.put(props);
    props.put(prefix + "IncludeTestPatternFileExtension",
      includeTestPatternFileExtension);
  }
  /** Переписывание данных.
   * @param  opt объект-источник. */
  public void set(IxreDorReadOptions opt) {
    super.set (opt);
    includeTestPatternFileExtension = opt.includeTestPatternFileExtension;
    // prefix is copied here, so clone, which starts from an empty prefix, ends with the source
    // prefix.
    prefix = opt.prefix;
  }
  /** Копирование объекта. */
  @Override public Object clone() {
    IxreDorReadOptions o = new IxreDorReadOptions();
    o.set(this);
    return o;
  }
  /** Проверка на равенство объектов. */
  @Override public boolean equals(Object o) {
    boolean result = false;
    if (o != null && o instanceof IxreDorReadOptions) {
      IxreDorReadOptions opt = (IxreDorReadOptions)o;
      result =
        super.equals(o) &&
        includeTestPatternFileExtension == opt.includeTestPatternFileExtension;
    }
    return result;
  }
  /** Возврат признака - включать ли расширение файла тестового паттерна.
   * @return признак - включать ли расширение файла тестового паттерна.
   */
  public boolean getIncludeTestPatternFileExtensionEnable() {
    return includeTestPatternFileExtension;
  }
  /** Установка признака - включать ли расширение файла тестового паттерна.
   * @param enable признак - включать ли расширение файла тестового паттерна.
   */
  public void setIncludeTestPatternFileExtensionEnable(boolean enable) {
    includeTestPatternFileExtension = enable;
  }
}
