/*
 * Gathers shared constants and small helpers: end-of-line and end-of-stream markers, an ISO-8859-1
 * charset with pools that supply its encoders and decoders, executable-file extensions, padding
 * strings, character sets, Unicode symbols and unit conversions. getVirtScrSize computes the
 * combined bounds of all screens once, on first call, and caches them. Hot-key setup builds HTML
 * colour and underline tags from COLOR_HOT_KEY and passes them, together with the button, text and
 * key, to HotKeyButton.setKey.
 */
package General;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import javax.swing.AbstractButton;

/**
 * Constants, utility methods
 */
public class C
{

	/**
	 * Taken from the running platform, so it may be "\n" or "\r\n" depending on the system.
	 */
	public static final String EOL= System.getProperty("line.separator");
    public static final char CR= 19;
    public static final char LF= 16;

    /**
     * -1 is the value that java.io read methods return at the end of input; EOS and EOD share it.
     */
    public static final int EOF= -1;
    public static final int EOS= -1; // end of stream
    public static final int EOD= -1; // end of data

    /**
     * File.equals follows the platform's rules for comparing paths, so two names that differ only
     * in case are equal exactly when the file system ignores case.
     */
    public static final boolean CASE_SENSITIVE_FILE_SYSTEM= !new File("a").equals(new File("A"));

    /**
     * Maps each byte value 0 to 255 to the character with the same code, so decoding and encoding
     * through it are one-to-one for that range.
     */
    public static final Charset ISO_8859_1= Charset.forName("ISO-8859-1");

    // CharsetEncoder and CharsetDecoder instances are not thread safe,
    // so pools of them are kept here.
    public static final PoolOfObjects<CharsetDecoder> DECODERS= new PoolOfObjects<CharsetDecoder>()
    {
		@Override
		protected CharsetDecoder[] createArrayOfObjects(int numberOfObjects)
		{
			// The pool asks the subclass for a typed array to hold its instances.
			return new CharsetDecoder[numberOfObjects];			
		}
		@Override
		protected CharsetDecoder createInstanceOfObject()
		{
			// Each pooled decoder is a new, independent decoder for ISO_8859_1.
			return C.ISO_8859_1.newDecoder();
		}
    };
    
    /**
     * The same arrangement as DECODERS, but for encoders.
     */
    public static final PoolOfObjects<CharsetEncoder> ENCODERS= new PoolOfObjects<CharsetEncoder>()
    {
		@Override
		protected CharsetEncoder[] createArrayOfObjects(int numberOfObjects)
		{
			return new CharsetEncoder[numberOfObjects];			
		}
		@Override
		protected CharsetEncoder createInstanceOfObject()
		{
			return C.ISO_8859_1.newEncoder();
		}
    };
    
	/**
	 * The name of a system property, not a value; the three constants below hold the extensions.
	 */
	public static final String SYS_EXE_EXT_PROP_NAME= "system.executable.ext";

	public static final String WIN_EXE_EXT="."+"exe";
	public static final String UNX_EXE_EXT="."+"bin";
	public static final String MAC_EXE_EXT="."+"app";
	
    // Some information about display (virtual)
    //********************************************
    private static Rectangle SCR=null;    // union of the bounds of all screen configurations
    /**
     * Computed once: later calls return the cached Rectangle, and screens added or moved after the
     * first call are not reflected.
     */
    public static Rectangle getVirtScrSize()
      {
	  if( SCR==null )
	  {
          // The null test is repeated inside the lock so that two threads arriving together do not
          // both compute the bounds.
          synchronized(C.class)
          {
        	  if ( SCR==null )
        	  {
		        Rectangle virtualBounds = new Rectangle();
		        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		        GraphicsDevice[] gds = ge.getScreenDevices();
		        // Each device may have several configurations; all their bounds are merged into
		        // one rectangle covering every screen.
		        for (GraphicsDevice gd: gds)
		        {
		        	GraphicsConfiguration[] gcs = gd.getConfigurations();
		            for (GraphicsConfiguration gc: gcs) {
			        	virtualBounds = virtualBounds.union(gc.getBounds());
		            }
		        }
		        
		        SCR= virtualBounds;
        	  }
          }
	    } // if
	  
	  return SCR; 
      } // getVirtScrSize()
    
    // Frequently used combinations of symbols
    //***************************************
    public static final String STR_BLANKS="                                                                                                                            ";
    public static final String STR_ZEROES="0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
    public static final String STR_STARS= "****************************************************************************************************************************";
	/**
	 * The longest padding available from STR_BLANKS; padding requests beyond this length cannot be
	 * served from it.
	 */
	public static final int STR_PAD_LENGTH= STR_BLANKS.length();
    
    /**
     * Builds "#" followed by two hexadecimal digits for each of red, green and blue: for example,
     * 154, 50, 24 becomes the pairs 9A, 32 and 18.
     */
    public static String getHtmlColorStr(Color color) {
    	String str= "#";
    	str= str+FC.int2HexStr(color.getRed(),2)+FC.int2HexStr(color.getGreen(),2)+FC.int2HexStr(color.getBlue(),2);
    	return str;
    }    

    // Frequently utilized strings
    //**************************************
    public static final String DIGITS=       "0123456789";
    /**
     * Digit values match their positions in the string, so indexOf('A') gives 10.
     */
    public static final String HEX_DIGITS=   "0123456789ABCDEF";
    public static final String SMALL_ALPHA=  "abcdefghijklmnopqrstuvwxyz";
    public static final String CAP_ALPHA=    "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Lower-case letters come first, so positions 0 to 25 are a to z and 26 to 51 are A to Z.
     */
    public static final String ALPHA=        SMALL_ALPHA+CAP_ALPHA;

    public static final int BITS_PER_BYTE= 8;

    /**
     * A mask for the lowest 8 bits of an int: x & 255 gives 0 to 255.
     */
    public static final int LOW_BYTE= 255;
    /**
     * As an int literal this has every bit set, which equals -1.
     */
    public static final int ALL_ONES= 0xFFFFFFFF;
    public static final long ALL_ONES_LONG= 0xFFFFFFFFFFFFFFFFL;
    
    // Constants related to hot key setting
    //****************************************
    public static final Color COLOR_HOT_KEY= new Color(154, 50, 24);
    /**
     * Worked out once, while the class is initialised, from COLOR_HOT_KEY.
     */
    private static final String COLOR_HOT_KEY_STR= getHtmlColorStr(COLOR_HOT_KEY);
    /**
     * Opening and closing tags that only colour the hot-key character.
     */
    private static final String HOT_KEY_START_TAG_COLOR= "<FONT COLOR=\""+COLOR_HOT_KEY_STR+"\">";
    private static final String HOT_KEY_END_TAG_COLOR= "</FONT>";    
    /**
     * Colour plus underline; the closing tag closes U before FONT, mirroring the nesting of the
     * opening tag.
     */
    private static final String HOT_KEY_START_TAG_COLOR_AND_UNDERLINE= "<FONT COLOR=\""+
                                                                            COLOR_HOT_KEY_STR+
                                                                       "\"><U>";
    private static final String HOT_KEY_END_TAG_COLOR_AND_UNDERLINE= "</U></FONT>";
    /**
     * Underline only, with no colour.
     */
    private static final String HOT_KEY_START_TAG_UNDERLINE= "<U>";                           
    private static final String HOT_KEY_END_TAG_UNDERLINE= "</U>";       

    /**
     * Each setHotKey overload selects the key either by character or by position in the text; this
     * pair applies the colour-only tags.
     */
    public static void setHotKey(AbstractButton button, String text, char key)
    {
    	HotKeyButton.setKey(button, text, key, HOT_KEY_START_TAG_COLOR, HOT_KEY_END_TAG_COLOR);
    }

    public static void setHotKey(AbstractButton button, String text, int position)
    {
    	HotKeyButton.setKey(button, text, position, HOT_KEY_START_TAG_COLOR, HOT_KEY_END_TAG_COLOR);
    }

    /**
     * This pair passes the colour-and-underline tags.
     */
    public static void setHotKey_cu(AbstractButton button, String text, char key)
    {
    	HotKeyButton.setKey(button, text, key, HOT_KEY_START_TAG_COLOR_AND_UNDERLINE, HOT_KEY_END_TAG_COLOR_AND_UNDERLINE);
    }

    public static void setHotKey_cu(AbstractButton button, String text, int position)
    {
    	HotKeyButton.setKey(button, text, position, HOT_KEY_START_TAG_COLOR_AND_UNDERLINE, HOT_KEY_END_TAG_COLOR_AND_UNDERLINE);
    }
    
    /**
     * This pair passes the underline-only tags.
     */
    public static void setHotKey_u(AbstractButton button, String text, char key)
    {
    	HotKeyButton.setKey(button, text, key, HOT_KEY_START_TAG_UNDERLINE, HOT_KEY_END_TAG_UNDERLINE);
    }

    public static void setHotKey_u(AbstractButton button, String text, int position)
    {
    	HotKeyButton.setKey(button, text, position, HOT_KEY_START_TAG_UNDERLINE, HOT_KEY_END_TAG_UNDERLINE);
    }

    /** constants (and methods) applicable when measured physical quantity needs being converted to or readily converted from/into inches **/
    public static final double INCH_TO_CM= 2.54d;    
    /**
     * Example: 10 cm × CM_TO_INCH ≈ 3.937 inches.
     */
    public static final double   CM_TO_INCH= 1d/INCH_TO_CM;
    /**
     * At 72 pixels per inch, 1 inch = 72 px and 1 cm ≈ 28.35 px.
     */
    public static final int CONVENTIONAL_SCR_RES_IN_PPI= 72; // pixels per inch
        
    
	/** a run of spaces to take indents from **/
    public static final String SPACES= "                                ";

	/** information volume units **/
    public static final String[] INFO_VOLUME_UNITS_NAMES= new String[]{"B","KB","MB","GB","TB","PB","EB","ZB","YB"};

	
    // The codes of nonalphabetical and non-Latin symbols
    //******************************************************	
    public static final String NBSP="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

    /**
     * Unicode arrows pointing left, up, right and down.
     */
    public static final char UC_ARROW_LT= '\u2190';
    public static final char UC_ARROW_UP= '\u2191';
    public static final char UC_ARROW_RT= '\u2192';
    public static final char UC_ARROW_DN= '\u2193';
    
    public static final char UC_ARROW_UP_WITH_PEDESTAL= '\u21A5';
    
    public static final char UC_GREEK_OMEGA_CAP= '\u2126';
    public static final char UC_GREEK_PHI= '\u03C6';
    public static final char UC_GREEK_PHI_CAP= '\u03D5';
    public static final char UC_GREEK_PSI= '\u03C8';
    public static final char UC_GREEK_PSI_CAP= '\u03A8';
    public static final char UC_GREEK_MU= '\u03BC';

    public static final char UC_LESS_OR_EQUAL= '\u2264';
    
    public static final char UC_INFINITY= '\u221E';
    
    public static final char UC_APPROX_EQUAL= '\u2248';
    
    public static final char UC_DEGREE= '\u00B0';
    
    public static final char UC_CELSIUS_DEG= '\u2103';
   
    public static final char UC_MIDDLE_DOT= '\u00B7';  	

        
    /**
     * The exact defined value in km/s; the rounded constant below is for rough estimates.
     */
    public static final double SPEED_OF_LIGHT_KM_PER_S= 299792.4580d;
    public static final double ROUNDED_SPEED_OF_LIGHT_KM_PER_S= 300000d;

}
