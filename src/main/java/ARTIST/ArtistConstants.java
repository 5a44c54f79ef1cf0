package ARTIST;

/**
 * Names and defaults of the ARTIST automatic scaling program.
 */
public interface ArtistConstants {
    public static final String APPLICATION_NAME = "ARTIST";
    public static final String APPLICATION_VERSION = "5.0.2";
    /**
     * Read when no -i key is given on the command line.
     */
    public static final String DEFAULT_INI_FILE = "ARTIST5.ini";
}
