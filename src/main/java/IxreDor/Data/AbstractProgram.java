package IxreDor.Data;

import General.IllegalDataFieldException;
import General.Quantities.Units;
import General.StrParams;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.DataProcessing;

/** Общие методы для пакета программ.
 */
public interface AbstractProgram extends Upgradeable, Cloneable {
  /** Тип используемых параметров - обработка. */
  public static final int PARAM_TYPE_DATA_PROCESSING = -1;
  /** Тип используемых параметров - онлайн. */
  public static final int PARAM_TYPE_ONLINE = -2;
  /** Тип используемых параметров - выходные. */
  public static final int PARAM_TYPE_OUTPUT = -3;
  /** Коды операций с исходными (raw) данными. */
  public static final int [] RAW_IDENT = {Const.getPsCodeRaw()};
  /** Вспомогательная структура - отчет по частотам программы. */
  public static class ProgramFreqReport {
    /** частоты. */
    public long [][] freqs;
    /** смещения. */
    public int [][] offsets;
    /** Конструктор.
     * @param offsets смещения.
     * @param freqs частоты.
     */
    public ProgramFreqReport(int [][] offsets, long [][] freqs) {
      // Only the outer lengths are checked: offsets[i] and freqs[i] belong to the same entry, but
      // their inner lengths may differ. Example: three offset rows need three frequency rows. A
      // null argument fails here with NullPointerException rather than IllegalArgumentException.
      if (offsets.length != freqs.length)
        throw new IllegalArgumentException("offsets.length != freqs.length");
      // The arrays are stored by reference, not copied, so later changes by the caller show
      // through this report. The public fields can also be reassigned afterwards without any
      // length check.
      this.offsets = offsets;
      this.freqs = freqs;
    }
  }
  /** Вспомогательная структура - отчет по частотам. */
  public static class FreqReport {
    /** интервалы. */
    public TimeScale [][] intervals;
    /** номера программ. */
    public int [][] progNumbers;
    /** частоты. */
    public long [][][] progFreqs;
    /** Конструктор.
     * @param intervals интервалы.
     * @param progNumbers номера программ.
     * @param progFreqs частоты.
     */
    public FreqReport(TimeScale [][] intervals, int [][] progNumbers, long [][][] progFreqs) {
      // intervals, progNumbers and progFreqs are parallel arrays: entry i of each describes the
      // same item, so all three outer lengths must match. Example: two intervals need two rows of
      // program numbers and two rows of frequencies. Inner lengths are not checked, so
      // intervals[i] and progNumbers[i] may differ in length.
      if (intervals.length != progNumbers.length)
        throw new IllegalArgumentException("intervals.length != progNumbers.length");
      // Reached only when the first check passed, so when both lengths differ the message names
      // progNumbers.
      if (intervals.length != progFreqs.length)
        throw new IllegalArgumentException("intervals.length != progFreqs.length");
      // Stored by reference, as in ProgramFreqReport. A null argument fails earlier, with
      // NullPointerException, in the length checks.
      this.intervals = intervals;
      this.progNumbers = progNumbers;
      this.progFreqs = progFreqs;
    }
  }
  /** Создание копии объекта.
   * @return новый объект, эквивалентный вызываемому.
   */
  public Object clone();
  /** Копирование данных в указанную структуру параметров.
   * @param par структура параметров-приемник.
   */
  public void copy2Par(AbstractProgramPar par);
  /** Копирование данных из указанной структуры.
   * @param from данные-источник.
   */
  public void put(AbstractProgramPar from);
  /** Копирование данных из указанной программы.
   * @param from данные-источник.
   */
  public void put(AbstractProgram from);
  /** Возврат кода операции.
   * @return код операции.
   */
  public int getOperationCode();
  /** Установка кода операции.
   * @param code код операции.
   */
  public void putOperationCode(int code);
  /** Возврат структуры управления.
   * @return структура управления.
   */
  public FieldStruct getOperation();
  /** Установка структуры управления.
   * @param operationStruct структура управления.
   */
  public void putOperation(Object operationStruct);
  /** Возврат структуры обработки всех данных.
   * @return структура обработки всех данных.
   */
  public DataProcessing getAllDataProcessing();
  /** Установка структуры обработки всех данных.
   * @param dataProc структура обработки всех данных.
   */
  public void putAllDataProcessing(DataProcessing dataProc);
  /** Возврат структуры обработки ESC.
   * @return структура обработки ESC.
   */
  public DataProcessing getESCDataProcessing();
  /** Установка структуры обработки ESC.
   * @param escDataProc структура обработки ESC.
   */
  public void putESCDataProcessing(DataProcessing escDataProc);
  /** Возврат кода опции операции.
   * @return код опции операции.
   */
  public int getOperationOption();
  /** Установка кода опции операции.
   * @param code код опции операции.
   */
  public void putOperationOption(int code);
  /** Возврат числа антенн.
   * @return число антенн.
   */
  public int getNumberOfAntennas();
  /** Возврат числа поляризаций.
   * @return число поляризаций.
   */
  public int getNumberOfPolarizations();
  /** Возврат параметров зондирования.
   * @return параметры зондирования.
   */
  public AbstractWaveform getWaveform();
  /** возврат признака сигнала с кодом.
   * @return признак сигнала с кодом.
   */
  public boolean isSignalCoded();
  /** Возврат числа различных кодов.
   * @return число различных кодов.
   */
  public int getNumberOfCodes();
  /** Возврат числа зондирующих импульсов.
   * @return число зондирующих импульсов.
   */
  public int getNumberOfPulses();
  /** Оценка времени выполнения программы. */
  public void estimateTimes();
  /** Возврат длительности в микросекундах.
   * @return длительность в микросекундах.
   */
  public long getDuration_us();
  /** Возврат длительности.
   * @param units единицы измерения.
   * @return длительность.
   */
  public double getDuration(Units<?> units);
  /** Возврат длительности группы в микросекундах.
   * @return длительность группы в микросекундах.
   */
  public long getGroupDuration_us();
  /** Возврат нижней границы диапазона измеряемых частот.
   * @return нижняя граница диапазона измеряемых частот.
   */
  public int getLowerFreqLimit();
  /** Возврат нижней границы диапазона измеряемых частот.
   * @param units единицы измерения.
   * @return нижняя граница диапазона измеряемых частот.
   */
  public double getLowerFreqLimit(Units<?> units);
  /** Возврат верхней границы диапазона измеряемых частот.
   * @return верхняя граница диапазона измеряемых частот.
   */
  public int getUpperFreqLimit();
  /** Возврат верхней границы диапазона измеряемых частот.
   * @param units единицы измерения.
   * @return верхняя граница диапазона измеряемых частот.
   */
  public double getUpperFreqLimit(Units<?> units);
  /** Возврат числа уникальных частот.
   * @return число уникальных частот.
   */
  public int getTotalUniqueFrequencies();
  /** Определение признака измерительной операции.
   * @return признак измерительной операции.
   */
  public boolean isMeasurement();
  /** Определение признака технологической операции.
   * @return признак технологической операции.
   */
  public boolean isEngineering();
  /** Определение признака внутренней технологической петли.
   * @return признак внутренней технологической петли.
   */
  public boolean isInternalLoopback();
  /** Определение признака измерительной операции по тестовому паттерну.
   * @return признак измерительной операции по тестовому паттерну.
   */
  public boolean isTestPattern();
  /** Возврат списка уникальных частот в Гц.
   * @return список уникальных частот в Гц.
   */
  public double [] getUniqueFrequencyList_Hz();
  /** Проверка необходимости пересчета списка уникальных частот при установке новых параметров.
   * @param program параметры операции.
   * @return признак необходимости пересчета списка частот.
   */
  public boolean needToRecalcUniqueFrequencyList(AbstractProgram program);
  /** Пересчет списка частот. */
  public void recalcUniqueFrequencyList();
  /** Запись данных в массив байтов.
   * @return массив байтов описания программы.
   * @exception IllegalDataFieldException ошибка в данных.
   */
  public byte [] getBytes() throws IllegalDataFieldException;
  /** Возврат формата исходной измерительной информации.
   * @return формат исходной измерительной информации.
   */
  public int getOutputFormat();
  /** Возврат размера группы исходной измерительной информации.
   * @return размер группы исходной измерительной информации.
   */
  public int getSizeOfRawDataGroup();
  /** Возврат объема телеметрии.
   * @return  объем телеметрии.
   */
  public long [] getTelemetryDataVolume();

  /** Возврат потребления энергии.
   * @return потребление энергии [Дж].
   */
  public double getConsumedEnergy_J();
  /** Возврат переменной части потребления энергии в режиме ожидания.
   * @return переменная часть потребления энергии [Дж].
   */
  public double getVariablePartOfIdleConsumedEnergy_J();

  /** Возврат формата двоичных данных.
   * @return формат двоичных данных.
   */
  public abstract int getBinFormat();

  /** Возврат параметров для редактора.
   * @return параметры для редактора.
   */
  public StrParams getEditorParams();
  /** Установка параметров для редактора.
   * @param params параметры для редактора.
   */
  public void setEditorParams(StrParams params);

  /** Возврат списка шагов обработки.
   * @param name наименование.
   * @return список шагов обработки.
   */
  public int [] getProcessingSteps(String name);

  /** Возврат признака возможности редактирования операции в заголовочной части.
   * @return признак возможности редактирования операции.
   */
  public boolean isEditableInPreface();

  /** Возврат признака измерения с переменным размером.
   * @return признак измерения с переменным размером.
   */
  public boolean isVariableSizeMeasurment();
  /** Возврат ожидаемого размера измерительной информации.
   * @return ожидаемый размер измерительной информации.
   */
  public long getExpectedSizeOfMeasurement();

  /** Возврат признака измерения с исходной информацией с переменным размером.
   * @return признак измерения с исходной информацией с переменным размером.
   */
  public boolean isVariableSizeRawMeasurment();
  /** Возврат ожидаемого размера исходной измерительной информации.
   * @return ожидаемый размер исходной измерительной информации.
   */
  public long getExpectedSizeOfRawMeasurement();

  /** Возврат списка изменяемых полей.
   * @return список изменяемых полей.
   */
  public String[] getMnemsOfMutableFields();

  /** Возврат скважности.
   * @return скважность.
   */
  public double getDutyCycle();
}
