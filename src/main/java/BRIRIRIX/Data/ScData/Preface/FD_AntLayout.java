/*
 * Describes a one-byte header field holding an antenna layout code, limited to three listed codes,
 * each paired with a readable name. The static part builds the description text from those pairs
 * before it creates the single shared descriptor, whose private constructor registers the codes
 * and names.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.C;
import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;

/**
 * Field's content is a code of antenna array layout,
 * of U_code units
 */
public final class FD_AntLayout extends ByteFieldDesc {

  /** non-standard layout */
  public static final int ANT_LAYOUT_NON_STANDARD = 0;

  /** standard layout */
  public static final int ANT_LAYOUT_STANDARD = 3;

  /** mirrored layout */
  public static final int ANT_LAYOUT_MIRRORED = 4;

  /** array of legal codes */
  public static final int[] ANT_LAYOUT_CODES = { ANT_LAYOUT_NON_STANDARD,
                                                 ANT_LAYOUT_STANDARD,
                                                 ANT_LAYOUT_MIRRORED };

  /** array of antennas' layout names */
  public static final String[] ANT_LAYOUT_NAMES = { "Non-standard",
                                                    "four-antenna standard",
                                                    "four-antenna mirrored" };

  public static final String NAME = "Antennas' Layout";
  public static final String MNEMONIC = "ANT_LOUT";
  public static final int LENGTH = 1;

  private static String tmpDesc = "Antennas' Layout:";
  static {
    // ANT_LAYOUT_CODES and ANT_LAYOUT_NAMES are matched by index, so names needs at least as many
    // entries as codes or this loop throws; it yields "Antennas' Layout:" followed by lines such
    // as "3 - four-antenna standard".
    for (int i = 0; i < ANT_LAYOUT_CODES.length; i++)
      tmpDesc += C.EOL+ANT_LAYOUT_CODES[i]+" - "+ANT_LAYOUT_NAMES[i];
  }
  public static final String DESCRIPTION = tmpDesc;

  /**
   * Static initializers run in text order, so this must stay below DESCRIPTION; placed above it,
   * the constructor would receive a null description.
   */
  public static final FD_AntLayout desc = new FD_AntLayout();

  private FD_AntLayout () {
    super(NAME, U_code.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
    setCodesNames(ANT_LAYOUT_CODES, ANT_LAYOUT_NAMES);
    checkInit();
  }

}
