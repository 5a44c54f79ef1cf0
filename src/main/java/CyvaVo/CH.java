/*
 * Parallel tables indexed by characteristic number: names, descriptions and unit codes are written
 * out, and the static block derives each print format from the unit code. unitsNameInBrackets
 * turns a unit code into a bracketed label, resolving the specially coded entries by their index.
 * Every table shares the same index, so adding or reordering a characteristic means editing all of
 * them together.
 */
package CyvaVo;

/**
 * The 49 scaled ionospheric characteristics, in the order of group 4 of the SAO-4 format:
 * their names, descriptions, units and the width and decimals they are printed with.
 * <p>UNITS: 0 - no units, 1 - MHz, 2 - km, 3 - specially coded (M(D), delta foF2, TEC).
 */
public class CH
{
  /**
   * Length of the tables: the static block sizes FORMAT by it and loops over it, so UNITS needs at
   * least this many entries.
   */
  public static final int NUMBER_OF_CHARS = 49;

  public static final String[] NAME = {
    "foF2", "foF1", "M(D)", "MUF(D)", "fmin", "foEs", "fminF", "fminE", "foE", "fxI",
    "h'F", "h'F2", "h'E", "h'Es", "zmE", "yE", "QF", "QE", "DownF", "DownE",
    "DownEs", "FF", "FE", "D", "fMUF", "h'(fMUF)", "delta_foF2", "foEp", "f(h'F)", "f(h'F2)",
    "foF1p", "zmF2", "zmF1", "zhalfNm", "foF2p", "fminEs", "yF2", "yF1", "TEC", "scaleF2",
    "B0", "B1", "D1", "foEa", "h'Ea", "foP", "h'P", "fbEs", "typeEs"};

  public static final String[] DESCRIPTION = {
    "F2 layer critical frequency",
    "F1 layer critical frequency",
    "MUF(D)/foF2",
    "Maximum usable frequency for ground distance D",
    "Minimum frequency of ionogram echoes",
    "Es layer critical frequency",
    "Minimum frequency of F-trace",
    "Minimum frequency of E-trace",
    "E layer critical frequency",
    "Maximum frequency of F-trace (top frequency)",
    "Minimum virtual height of F-trace",
    "Minimum virtual height of F2 trace",
    "Minimum virtual height of E-trace",
    "Minimum virtual height of Es-trace",
    "Peak height of E layer",
    "Half thickness of E layer",
    "Average range spread of F-trace",
    "Average range spread of E-trace",
    "Lowering of F-trace to the leading edge",
    "Lowering of E-trace to the leading edge",
    "Lowering of Es-trace to the leading edge",
    "Frequency spread between fxF2 and fxI",
    "Frequency spread beyond foE",
    "Distance for MUF calculation",
    "MUF(D)/obliquity factor",
    "Virtual height at fMUF",
    "Change of foF2 from the previous ionogram",
    "Predicted foE",
    "Frequency at which h'F is measured",
    "Frequency at which h'F2 is measured",
    "Predicted foF1",
    "Peak height of F2 layer",
    "Peak height of F1 layer",
    "True height at half peak electron density",
    "Predicted foF2",
    "Minimum frequency of Es-trace",
    "Half thickness of F2 layer (parabolic model)",
    "Half thickness of F1 layer (parabolic model)",
    "Total electron content",
    "Scale height at the F2 peak",
    "IRI thickness parameter",
    "IRI profile shape parameter",
    "IRI profile shape parameter of F1 layer",
    "Critical frequency of auroral E layer",
    "Minimum virtual height of auroral E-trace",
    "Highest frequency of F-trace in the polarization mode of foF2",
    "Minimum virtual height of the trace used to determine foP",
    "Blanketing frequency of Es layer",
    "Type of Es layer"};

  /**
   * Unit codes drive both FORMAT and unitsNameInBrackets; the code 3 entries (indices 2, 26 and
   * 38) get their label, and some their format, by index instead.
   */
  public static final int[] UNITS = {
    1, 1, 3, 1, 1, 1, 1, 1, 1, 1,
    2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
    2, 1, 1, 2, 1, 2, 3, 1, 1, 1,
    1, 2, 2, 2, 1, 1, 2, 2, 3, 2,
    2, 0, 0, 1, 2, 1, 2, 1, 0};

  /** Width and decimals each characteristic is printed with. */
  public static final int[][] FORMAT = new int[NUMBER_OF_CHARS][];

  static
  {
    for (int i = 0; i < NUMBER_OF_CHARS; i++)
    {
      // Example: foF2 has code 1, so it prints 7 wide with 3 decimals; h'F has code 2 and gets 1
      // decimal; codes 0 and 3 get 2 decimals.
      switch (UNITS[i])
      {
        case 1:  FORMAT[i] = new int[] {7, 3}; break;
        case 2:  FORMAT[i] = new int[] {7, 1}; break;
        default: FORMAT[i] = new int[] {7, 2}; break;
      }
    }
    // The overrides must run after the loop: delta_foF2 has code 3 but is a frequency, so it gets
    // the 3 decimals of MHz values instead of 2.
    FORMAT[26] = new int[] {7, 3};
    // typeEs has code 0 but is printed as a whole number, with 0 decimals.
    FORMAT[48] = new int[] {7, 0};
  }

  /** The units of characteristic i in brackets, "" when it has none. */
  public static String unitsNameInBrackets(int i)
  {
    // i must be a valid index; one outside 0..48 throws ArrayIndexOutOfBoundsException.
    switch (UNITS[i])
    {
      case 1: return "[MHz]";
      case 2: return "[km]";
      case 3:
        // Index 26, delta foF2, is in MHz and index 38, TEC, in 1e16 per square metre; M(D) at
        // index 2 is a ratio and gets no label.
        if (i == 26) return "[MHz]";
        if (i == 38) return "[1e16/m2]";
        return "";
      default: return "";
    }
  }
}
