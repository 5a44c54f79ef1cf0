package BRIRIRIX.Data;

import General.Quantities.U_kHz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;

/**
 * Two-byte field for the recommended E-layer frequency, always in kHz.
 */
public final class FD_RecmndFreqELayer extends ByteFieldDesc {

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
   * Название поля (NAME = "Recommended Frequency for E-Layer")
   */
  public final static String NAME = "Recommended Frequency for E-Layer";
  /**
   * Аббревиатура поля (MNEMONIC = "FR_E-Layer")
   */
  public final static String MNEMONIC = "FR_E-Layer";

  /**
   * Длина поля в байтах (LENGTH = 2)
   */
  public final static int    LENGTH   = 2;
  /**
   * Описание поля
   * (DESCRIPTION = "Recommended Frequency for E-Layer, in ...")
   */
  public final static String DESCRIPTION =
      "Recommended Frequency for E-Layer, in " +
      UNITS.getNameSq() + " units";
  /**
   * Описатель объекта "FD_RecmndFreqELayer"
   */
  public final static FD_RecmndFreqELayer desc =
      new FD_RecmndFreqELayer();

  /**
   * MIN_FREQ is passed both as the constructor argument and as the lower limit, so changing it
   * moves both.
   */
  private FD_RecmndFreqELayer() {
    super(NAME, UNITS, MIN_FREQ, LENGTH, MNEMONIC, DESCRIPTION);
    setMinMaxVal((double) MIN_FREQ, (double) MAX_FREQ);
    checkInit();
  }
}
