package General;

/**
 * Debugging switches of the whole program: the debug flag and the verbose level, 0 (quiet) to 4
 * (everything).
 */
public class DebugParam {

  public static boolean debug = false;

  public static int verboseLevel = 0;

  private static final String[] VERBOSE_LEVEL_NAMES = { "Quiet", "Low", "Medium", "High", "Full" };

  // the name of a level; levels outside 0..4 are taken as the nearest one
  public static String getVerboseLevelName(int level) {
    // The level is clamped into the name table: -3 gives "Quiet", 9 gives "Full".
    return VERBOSE_LEVEL_NAMES[Math.max(0, Math.min(VERBOSE_LEVEL_NAMES.length - 1, level))];
  }

  // the level of a name (any case), def for an unknown name
  public static int getVerboseLevelIdent(String name, int def) {
    for (int i = 0; i < VERBOSE_LEVEL_NAMES.length; i++) {
      // White space around the name is ignored; a null name throws a NullPointerException.
      if (VERBOSE_LEVEL_NAMES[i].equalsIgnoreCase(name.trim())) return i;
    }
    return def;
  }
}
