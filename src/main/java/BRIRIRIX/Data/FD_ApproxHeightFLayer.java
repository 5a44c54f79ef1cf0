package BRIRIRIX.Data;

import General.Quantities.U_km;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * Two-byte field for the F-layer height, kept in the program-wide distance units, not fixed km.
 */
public final class FD_ApproxHeightFLayer extends ByteFieldDesc {

  /**
   * Единицы измерения расстояний
   */
  public static final Units<?> distanceUnits   = Const.getDistanceUnits();

  /**
   * Минимальное значение расстояния (MIN_DIST = 0 km)
   */
  public static final int    MIN_DIST =
      (int) U_km.get().qy(0).get(distanceUnits);

  /**
   * Максимальное значение расстояния (MAX_DIST = 2000 km)
   */
  public static final int    MAX_DIST =
      (int) U_km.get().qy(2000).get(distanceUnits);

  /**
   * Название поля (NAME = "Approximate Height of F-Layer")
   */
  public final static String NAME = "Approximate Height of F-Layer";
  /**
   * Аббревиатура поля (MNEMONIC = "H_F-LAYER")
   */
  public final static String MNEMONIC = "H_F-LAYER";
  /**
   * Длина поля в байтах (LENGTH = 2)
   */
  public final static int    LENGTH   = 2;
  /**
   * Описание поля
   * (DESCRIPTION = "Approximate Height of F-Layer for Auto-drift mode, in ...")
   */
  public final static String DESCRIPTION =
      "Approximate Height of F-Layer for Auto-drift mode, in " +
      distanceUnits.getNameSq() + " units";
  /**
   * Описатель объекта "FD_ApproxHeightFLayer"
   */
  public final static FD_ApproxHeightFLayer desc =
      new FD_ApproxHeightFLayer();

  /**
   * Private so the single desc instance is the only descriptor; checkInit runs after the limits
   * are set.
   */
  private FD_ApproxHeightFLayer() {
    super(NAME, distanceUnits, 0, LENGTH, MNEMONIC, DESCRIPTION);
    setMinMaxVal(MIN_DIST, MAX_DIST);
    checkInit();
  }
}
