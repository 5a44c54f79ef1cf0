package CyvaVo;

/**
 * Allows to use some information about files without their directly using. This
 * information is file names, directories and so on.
 */
public class DPSFileNames {

    /**
     * When the property is unset the suffix is empty, so only NHPC depends on the platform. DDAS
     * and DDAV always keep ".exe".
     */
    private static final String SYS_EXE_EXT =
            System.getProperty("system.executable.ext") == null ? "" : System.getProperty("system.executable.ext");
    public static final String NHPC = "nhpc" + SYS_EXE_EXT;
    public static final String DDAS = "ddas.exe";
    public static final String DDAV = "ddav.exe";
    public static final String UDD_DIR = "UDD";     //name of direcory with UDD-files
    public static final String UDD_EXT = "UDD";        //extension of UDD-files
    public static final String PZAD_DIR = "PZAD";    //name of direcotary with PZAD data
    public static final String SUNSPOT = "Sunspt.asc";
    /**
     * Prefix and extension pairs used to build model and SAO description file names.
     */
    public static final String URSI_MODEL_PREF = "URSI";
    public static final String URSI_MODEL_EXT = "ASC";
    public static final String SAO_DESC_PREF = "SAO";
    public static final String SAO_DESC_EXT = "AFS";
    public static final String GEOPACKDATA = "geopackdata.txt";
    public static final String IGRFDATA = "igrfdata.txt";
}
