package IxreDor.Data;

import General.Quantities.Units;

/** Общие методы для программ приема.
 */
public interface AbstractReceptionProgram extends AbstractProgram {
  /** Возврат признака операции только приема (без зондирования).
   * @return признак операции только приема (без зондирования).
   */
  public boolean isListenOnlyOperation();
  /** Возврат признака режима передатчика.
   * @return признак режима передатчика.
   */
  public boolean getTransmitterModeEnabled();
  /** Возврат числа повторений интегрирования.
   * @return число повторений интегрирования.
   */
  public int getNumberOfIntegReps();
  /** Проверка на возможность делений внутри зондирования.
   * @return признак возможности делений внутри зондирования.
   */
  public boolean isFineStepsPossible();
  /** Возврат числа дополнительных шагов (делений внутри зондирования) для каждой частоты.
   * @return число дополнительных шагов (делений внутри зондирования) для каждой частоты.
   */
  public int getNumberOfFineSteps();
  /** Проверка на наличие изменения частоты внутри зондирования.
   * @return признак наличия изменения частоты внутри зондирования.
   */
  public boolean isFineFrequencySteppingEnabled();
  /** Возврат шага по частоте внутри зондирования.
   * @return шаг по частоте внутри зондирования.
   * */
  public double getFineFreqStep(Units<?> units);
  /** Проверка на использование мультиплексирования внутри зондирования.
   * @return признак использования мультиплексирования внутри зондирования.
   */
  public boolean getFineStepMultiplexingEnabled();
  /** Возврат кода закона изменения частоты между зондированиями.
   * @return код закона изменения частоты между зондированиями.
   */
  public int getFreqSteppingLaw();
  /** Возврат шага по частоте между зондированиями.
   * @return шаг по частоте между зондированиями.
   */
  public double getCoarseFreqStep(Units<?> units);
  /** Возврат числа радио импульсов в сложном (кодовом) сигнале.
   * @return число радио импульсов в сложном (кодовом) сигнале.
   */
  public int getNumberOfChipsInOneCode();
  /** Проверка на использование комплементарного кода.
   * @return признак использования комплементарного кода.
   */
  public boolean getComplementaryCodeEnabled();
  /** Проверка на использование межимпульсного переключения фаз.
   * @return признак межимпульсного переключения фаз.
   */
  public boolean getInterpulsePhaseSwitchingEnabled();
  /**
   * Возврат общего числа частот.
   * @return общее число частот.
   */
  public int getTotalNumberOfFreqs();
  /** Проверка на использование режима IonoPGH.
   * @return признак режима IonoPGH.
   */
  public boolean getIonoPGHModeEnabled();

  /** Возврат частоты по номеру зондирования.
   * @param lookNo номер зондирования.
   * @return частота [Гц].
   */
  public double getFrequencyHzByLookNo (long lookNo);
  /** Возврат числа импульсов на один интервал когерентного накопления.
   * @return число импульсов на один интервал когерентного накопления.
   */
  public int getNumberOfPulsesPerCIT();

  /** Возврат начальной высоты (дальности).
   * @return начальная высота (дальность).
   */
  public double getStartRange(Units<?> units);
  /** Возврат конечной высоты (дальности).
   * @return конечная высота (дальность).
   */
  public double getEndRange(Units<?> units);
  /** Возврат шага по высоте (дальности).
   * @return шаг по высоте (дальности).
   */
  public double getRangeStep(Units<?> units);
  /** Возврат числа высот (дальностей).
   * @return число высот (дальностей).
   */
  public int getNumberOfRanges();
  /** Возврат индекса по высоте (дальности).
   * @param range высота (дальность).
   * @return индекс по высоте (дальности).
   */
  public int getIndexByRange(double range, Units<?> units);
  /** Возврат индекса по высоте (дальности).
   * @param range высота (дальность).
   * @param accurate признак контроля дискретности значения.
   * @return индекс по высоте (дальности).
   */
  public int getIndexByRange(double range, Units<?> units, boolean accurate);
  /** Возврат высоты (дальности).
   * @param index индекс по высоте (дальности).
   * @return высота (дальность).
   */
  public double getRangeByIndex(int index, Units<?> units);

  /** Возврат начальной высоты (дальности) старый.
   * @return начальная высота (дальности).
   */
  public int getStartRange();
  /** Возврат конечной высоты (дальности) старый.
   * @return конечная высота (дальности).
   */
  public int getEndRange();
  /** Возврат шага по высоте (дальности) старый.
   * @return шаг по высоте (дальности).
   */
  public int getRangeStep();
  /** Возврат индекса по высоте (дальности) старый.
   * @param range высота (дальность).
   * @return индекс по высоте (дальности).
   */
  public int getIndexByRange(double range);
  /** Возврат высоты (дальности) старый.
   * @param index индекс по высоте (дальности).
   * @return высота (дальность).
   */
  public int getRangeByIndex(int index);

  /** Возврат признака использования автоматического регулирования усиления приемного тракта.
   * @return признак использования автоматического регулирования усиления приемного тракта.
   */
  public boolean getAutoGainControlEnabled();
  /** Возврат кода коэффициента усиления приемного тракта.
   * @return код коэффициента усиления приемного тракта.
   */
  public int getRxGainCode();
  /** Возврат ослабления в приемном тракте [дБ].
   * @return ослабление в приемном тракте [дБ].
   */
  public int getRxAttenuation_dB();

  /** Возврат двоичного логарифма числа повторений интегрирования.
   * @return двоичный логарифм числа повторений интегрирования.
   */
  public int getLog2OfNumberOfIntegReps();

  /** Возврат интервала между импульсами.
   * @param units единицы измерения.
   * @return интервал между импульсами.
   */
  public double getInterPulsePeriod(Units<?> units);
  /** Возврат длительности когерентного интервала в микросекундах.
   * @return длительность когерентного интервала в микросекундах.
   */
  public long getCIT_us();
  /** Возврат длительности когерентного интервала.
   * @param units единицы измерения.
   * @return длительность когерентного интервала.
   */
  double getCIT(Units<?> units);
  /** Возврат числа отсчетов в одном пакете.
   * @return число отсчетов в одном пакете.
   */
  public int getDatabinSizeInPacket();
  /** Возврат признака понижения высоты.
   * @return признак понижения высоты.
   */
  public boolean isHeightReduced();
  /** Возврат размера понижения высоты.
   * @return размер понижения высоты [м].
   */
  public double getReducedHeightSize_m();
  /** Проверка на использование обработки импульсов.
   * @return признак использования обработки импульсов.
   */
  public boolean isPulseProcessingEnabled();
}
