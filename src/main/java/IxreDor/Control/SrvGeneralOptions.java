package IxreDor.Control;

import General.ApplicationProperties;
import General.DebugParam;

import IxreDor.Const;

import java.util.Objects;
import java.util.Vector;

/** Опции сервера.
 */
public class SrvGeneralOptions {

  /**
   * Read once when the class loads. When it is false, getTerminateOnFatalErrorsEnable always
   * returns false, whatever the stored flag. The flag itself is still read, written, copied and
   * compared as stored.
   */
  private static final boolean TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE = Const.getTerminateOnFatalErrorsIsPossible();
  
  /** Префикс. */
  private String prefix;
  /** Подкаталог проекта. */
  private String projectSubdir;
  /** Признак автоматического создания таблицы СЗ. */
  private boolean autoSSTBuilding;
  /** Признак - выдавать ли отладочную информацию. */
  private boolean debugInfo;
  /** Уровень подробности вывода сообщений. */
  private int verboseLevel;
  /** Признак - завершать ли работу при фатальной ошибке. */
  private boolean terminateOnFatalErrors;
  /** Опции сохранения измерительной информации. */
  private SaveMeasOptions saveMeasOptions;
  
  /** Конструктор с пустым префиксом. */
  public SrvGeneralOptions() {
    this ("");
  }
  /** Конструктор.
   * @param prefix префикс.
   */
  public SrvGeneralOptions(String prefix) {
    projectSubdir = "";
    autoSSTBuilding = false;
    debugInfo = false;
    verboseLevel = 0;
    terminateOnFatalErrors = true;
    saveMeasOptions = new SaveMeasOptions();
    this.prefix = prefix;
  }
  /** Возврат префикса.
   * @return префикс.
   */
  public String getPrefix() { return prefix; }
  /** Установка префикса.
   * @param prefix префикс.
   */
  public void setPrefix(String prefix) { this.prefix = prefix;
  // The nested save options get the new prefix too, so both use the same prefix after this call.
  saveMeasOptions.setPrefix(prefix); }
  /** Инициализация значений из свойств приложения.
   * @param props свойства приложения.
   */
  public void get(ApplicationProperties props) {
    projectSubdir = props.get(prefix + "ProjectSubdir",
      projectSubdir);
    autoSSTBuilding = props.get(prefix + "AutoSSTBuilding",
      autoSSTBuilding);
    debugInfo = props.get(prefix + "DebugInfo",
      debugInfo);
    // The level is stored in the properties as its name, not its number. When the key is missing,
    // the default is the name of level 0. So a missing key does not keep the current verboseLevel,
    // as the other keys do.
    verboseLevel = DebugParam.getVerboseLevelIdent(
      props.get(prefix + "VerboseLevel",
        DebugParam.getVerboseLevelName(0)),
          0);
    terminateOnFatalErrors = props.get(prefix + "TerminateOnFatalErrors",
      terminateOnFatalErrors);
    // The nested save options are read only when Const allows control over them; otherwise they
    // keep their current values. put applies the same condition.
    if (Const.getControlOverSaveMeasOptionsPossible()) {
      saveMeasOptions.get(props);
    }
  }
  /** Запись значений в свойства приложения.
   * @param props свойства приложения.
   */
  public void put(ApplicationProperties props) {
    props.put(prefix + "ProjectSubdir",
      projectSubdir);
    props.put(prefix + "AutoSSTBuilding",
      autoSSTBuilding);
    props.put(prefix + "DebugInfo",
      debugInfo);
    props.put(prefix + "VerboseLevel",
      DebugParam.getVerboseLevelName(verboseLevel));
    props.put(prefix + "TerminateOnFatalErrors",
      terminateOnFatalErrors);
    if (Const.getControlOverSaveMeasOptionsPossible()) {
      saveMeasOptions.put(props);
    }
  }
  /** Переписывание данных.
   * @param  opt объект-источник. */
  public void set(SrvGeneralOptions opt) {
    prefix                  = opt.prefix;
    projectSubdir           = opt.projectSubdir;
    autoSSTBuilding         = opt.autoSSTBuilding;
    debugInfo               = opt.debugInfo;
    verboseLevel            = opt.verboseLevel;
    terminateOnFatalErrors  = opt.terminateOnFatalErrors;
    // The nested options are cloned so the two objects never share them. Listener lists are not
    // copied: a target keeps its own listeners, and a clone starts with none.
    saveMeasOptions         = (SaveMeasOptions)opt.saveMeasOptions.clone();
  }
  /** Копирование объекта. */
  @Override public Object clone() {
    SrvGeneralOptions o = new SrvGeneralOptions();
    o.set(this);
    return o;
  }
  /** Проверка на равенство объектов. */
  @Override public boolean equals(Object o) {
    boolean result = false;
    if (o != null && o instanceof SrvGeneralOptions) {
      SrvGeneralOptions opt = (SrvGeneralOptions)o;
      // prefix is not compared, so options read under different prefixes can be equal.
      result =
        Objects.equals(projectSubdir, opt.projectSubdir) &&
        autoSSTBuilding         == opt.autoSSTBuilding &&
        debugInfo               == opt.debugInfo &&
        verboseLevel            == opt.verboseLevel &&
        terminateOnFatalErrors  == opt.terminateOnFatalErrors &&
        saveMeasOptions.equals(opt.saveMeasOptions);
    }
    return result;
  }
  /** Возврат подкаталога проекта.
   * @return каталог проекта.
   */
  public String getProjectSubdir() { return projectSubdir; }
  /** Установка подкаталога проекта.
   * @param dir каталог проекта.
   */
  public void setProjectSubdir(String dir) { projectSubdir = dir; }
  /** Возврат признака автоматического пополнения таблицы СЗ.
   * @return признак автоматического пополнения таблицы СЗ.
   */
  public boolean getAutoSSTAdditionEnabled() { return autoSSTBuilding; }
  /** Установка признака автоматического пополнения таблицы СЗ.
   * @param enable признак автоматического пополнения таблицы СЗ.
   */
  public void setAutoSSTAdditionEnabled(boolean enable) {
    // The compare, the assignment and the notification share one lock, so listeners hear only of
    // real changes, in the order they happened. Listeners run while the lock is held.
    synchronized(autoSSTEventSync) {
      if (enable != autoSSTBuilding) {
        autoSSTBuilding = enable;
        fireSSTAutoBuildModeChanged();
      }
    }
  }
  /** Возврат признака выдачи отладочной информации.
   * @return признак выдачи отладочной информации.
   */
  public boolean getDebugInfoEnable() { return debugInfo; }
  /** Установка признака выдачи отладочной информации.
   * @param enable признак выдачи отладочной информации.
   */
  public void setDebugInfoEnable(boolean enable) { debugInfo = enable; }
  /** Возврат уровня подробности вывода сообщений.
   * @return уровень подробности вывода сообщений.
   */
  public int getVerboseLevel() { return verboseLevel; }
  /** Установка уровня подробности вывода сообщений.
   * @param level уровень подробности вывода сообщений.
   */
  public void setVerboseLevel(int level) { verboseLevel = level; }
  /** Возврат признака - завершать ли работу при фатальной ошибке.
   * @return признак - завершать ли работу при фатальной ошибке.
   */
  public boolean getTerminateOnFatalErrorsEnable() {
    // Both the class-wide permission and the per-object flag must be true. put writes the raw
    // flag, not this result, to the properties.
    if (TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE && terminateOnFatalErrors) {
      return true;
    }
    return false;
  }
  /** Установка признака - завершать ли работу при фатальной ошибке.
   * @param enable признак - завершать ли работу при фатальной ошибке.
   */
  public void setTerminateOnFatalErrorsEnable(boolean enable) {
    terminateOnFatalErrors = enable;
  }
  /** Возврат опций сохранения измерительной информации.
   * @return опции сохранения измерительной информации.
   */
  public SaveMeasOptions getSaveMeasOptions() { return saveMeasOptions; }
  /** Установка опций сохранения измерительной информации.
   * @param opt опции сохранения измерительной информации.
   */
  public void setSaveMeasOptions(SaveMeasOptions opt) {
    synchronized(saveMeasOptionsSync) {
      if (!saveMeasOptions.equals(opt)) {
        // Snapshots are taken before set: opt1 copies the incoming options and opt2 the previous
        // ones, so later changes do not alter the event. set updates the existing object in place,
        // so references obtained from getSaveMeasOptions see the new values.
        SaveMeasOptions opt1 = (SaveMeasOptions)opt.clone();
        SaveMeasOptions opt2 = (SaveMeasOptions)saveMeasOptions.clone();
        saveMeasOptions.set(opt);
        fireSaveMeasOptionsEvent(new SaveMeasOptionsEvent(this, opt1, opt2));
      }
    }
  }
  //==========================================================================
  /** Синхронизатор для работы с признаком создания таблицы СЗ в событиях. */
  private final transient Object autoSSTEventSync = new Object();
  /** Список слушателей изменений признака создания таблицы СЗ. */
  private transient Vector<SSTAutoBuildModeListener> sstListeners =
      new Vector<SSTAutoBuildModeListener>();
  /** Добавление слушателя изменения признака создания таблицы СЗ.
   * @param l слушатель изменения признака создания таблицы СЗ.
   */
  public void addSSTAutoBuildModeListener(SSTAutoBuildModeListener l) {
    synchronized(autoSSTEventSync) { sstListeners.add(l); }
  }
  /** Удаление слушателя изменения признака создания таблицы СЗ.
   * @param l слушатель изменения признака создания таблицы СЗ.
   */
  public void removeSSTAutoBuildModeListener(SSTAutoBuildModeListener l) {
    synchronized(autoSSTEventSync) { sstListeners.remove(l); }
  }
  /** Генерация события изменения признака создания таблицы СЗ.
   * @param event событие изменения признака создания таблицы СЗ.
   */
  private void fireSSTAutoBuildModeEvent(SSTAutoBuildModeEvent event) {
    synchronized(autoSSTEventSync) {
      int size = sstListeners.size();
      // Runs from last to first, so a listener that removes itself during notification only shifts
      // entries that were already visited. The most recently added listener is notified first.
      for (int i = size - 1; i >= 0; i--) {
        sstListeners.elementAt(i).stateChanged(event);
      }
    }
  }
  /** Генерация события изменения признака создания таблицы СЗ. */
  private void fireSSTAutoBuildModeChanged() {
    fireSSTAutoBuildModeEvent(new SSTAutoBuildModeEvent(this, autoSSTBuilding));
  }
  //==========================================================================
  /** Синхронизатор для работы с опциями сохранения измерительной информации в событиях. */
  private final transient Object saveMeasOptionsSync = new Object();
  /** Список слушателей изменений опций сохранения измерительной информации. */
  private transient Vector<SaveMeasOptionsListener> saveMeasOptionsListeners =
      new Vector<SaveMeasOptionsListener>();
  /** Добавление слушателя изменения опций сохранения измерительной информации.
   * @param l слушатель изменения опций сохранения измерительной информации.
   */
  public void addSaveMeasOptionsListener(SaveMeasOptionsListener l) {
    synchronized(saveMeasOptionsSync) { saveMeasOptionsListeners.add(l); }
  }
  /** Удаление слушателя изменения опций сохранения измерительной информации.
   * @param l слушатель изменения опций сохранения измерительной информации.
   */
  public void removeSaveMeasOptionsListener(SaveMeasOptionsListener l) {
    synchronized(saveMeasOptionsSync) { saveMeasOptionsListeners.remove(l); }
  }
  /** Генерация события изменения опций сохранения измерительной информации.
   * @param event событие изменения опций сохранения измерительной информации.
   */
  private void fireSaveMeasOptionsEvent(SaveMeasOptionsEvent event) {
    synchronized(saveMeasOptionsSync) {
      int size = saveMeasOptionsListeners.size();
      for (int i = size - 1; i >= 0; i--) {
        saveMeasOptionsListeners.elementAt(i).stateChanged(event);
      }
    }
  }
  //==========================================================================
  /** Синхронизатор для работы с событиями СЗ. */
  private final transient Object sstBuildEventSync = new Object();
  /** Список слушателей изменений текущей таблицы СЗ. */
  private final transient Vector<SSTBuildListener> sstBuildListeners =
      new Vector<SSTBuildListener>();
  /** Добавление слушателя изменения текущей таблицы СЗ.
   * @param l слушатель изменения текущей таблицы СЗ.
   */
  public void addSSTBuildingListener(SSTBuildListener l) {
    synchronized(sstBuildEventSync) { sstBuildListeners.add(l); }
  }
  /** Удаление слушателя изменения текущей таблицы СЗ.
   * @param l слушатель изменения текущей таблицы СЗ.
   */
  public void removeSSTBuildingListener(SSTBuildListener l) {
    synchronized(sstBuildEventSync) { sstBuildListeners.remove(l); }
  }
  /** Генерация события изменения текущей таблицы СЗ.
   * @param event событие изменения текущей таблицы СЗ.
   */
  public void fireSSTBuildingEvent(SSTBuildEvent event) {
    // Unlike the two other fire methods this one is public, so table change events are raised from
    // outside this class.
    synchronized(sstBuildEventSync) {
      int size = sstBuildListeners.size();
      for (int i = size - 1; i >= 0; i--) {
        sstBuildListeners.elementAt(i).stateChanged(event);
      }
    }
  }
}
