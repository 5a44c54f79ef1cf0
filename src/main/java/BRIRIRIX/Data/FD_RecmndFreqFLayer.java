package BRIRIRIX.Data;

import General.Quantities.U_kHz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * Two-byte field for the recommended F-layer frequency, always in kHz.
 */
public final class FD_RecmndFreqFLayer extends ByteFieldDesc {

  /**
   * Единицы в которых измеряется значение
   */
  private static final Units<?> UNITS     = U_kHz.get();

  /**
   * Минимальное значение частоты
   */
  private static final int MIN_FREQ = 0;

  /**
   * Максимальное значение частоты
   */
  private static final int MAX_FREQ = 30000;

  /**
   * Название поля (NAME = "Recommended Frequency for F-Layer")
   */
  public final static String NAME = "Recommended Frequency for F-Layer";
  /**
   * Аббревиатура поля (MNEMONIC = "FR_F-Layer")
   */
  public final static String MNEMONIC = "FR_F-Layer";

  /**
   * Длина поля в байтах (LENGTH = 2)
   */
  public final static int    LENGTH   = 2;
  /**
   * Описание поля
   * (DESCRIPTION = "Recommended Frequency for F-Layer, in ...")
   */
  public final static String DESCRIPTION =
      "Recommended Frequency for F-Layer, in " +
      UNITS.getNameSq() + " units";
  /**
   * Описатель объекта "FD_RecmndFreqFLayer"
   */
  public final static FD_RecmndFreqFLayer desc =
      new FD_RecmndFreqFLayer();

  /**
   * MIN_FREQ is passed both as the constructor argument and as the lower limit, so changing it
   * moves both.
   */
  private FD_RecmndFreqFLayer() {
    super(NAME, UNITS, MIN_FREQ, LENGTH, MNEMONIC, DESCRIPTION);
    setMinMaxVal((double) MIN_FREQ, (double) MAX_FREQ);
    checkInit();
  }
}
