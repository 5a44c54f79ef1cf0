package CyvaVo;

/**
 * Shared constants and plasma-frequency/density conversions; the two conversion pairs are inverses
 * of each other.
 */
public class CONST {
	public static final int MAX_HEIGHTS	    = 512; 
	
	public static final int ORDINARY            = 0;
	public static final int EXTRA_ORDINARY      = 1;
	public static final int MIXED_POLARIZATION  = 2;
	public static final int BOTH_POLARIZATION   = 3;
	
	public static final int MODE_SCAN = 0;
	public static final int MODE_READ = 1;

	public static final int CONTINUE     = 1001;
	public static final int COMPLETE     = 1002;
	public static final int ABORT        = 1003;
	public static final int INTERIM_STEP = 1004;	
//----------------------------------------------------------------------------
	// electron concentration multiplier
	private static final double coef2Ne = 12406.94789081886;  // Ne(cm-3) = coef2Ne * freq_MHz^2
	/**
	 * Times 1e6 because one cubic metre holds 1e6 cubic centimetres.
	 */
	private static final double coef2Ne_m3=coef2Ne*1.0e+6;    // Ne(m3) = coef2Ne_m3 * freq_MHz^2
	
	// Conversion from critical frequency to electron concentration.
	// Frequency in Megahertz, concentration in cubic centimeter 
	public static double freq2Concentration(double freq_MHz)
	{	return coef2Ne*freq_MHz*freq_MHz; }
	
	// Conversion from electron concentration to critical frequency.
	// Frequency in Megahertz, concentration in cubic centimeter 
	public static double concentraion2Freq(double concentration)
	{	return Math.sqrt(concentration/coef2Ne);	}
	
	// Conversion from critical frequency to electron density.
	// Frequency in Megahertz, density in cubic meter 
	public static double freq2density_m3(double freq_MHz)
	{	return coef2Ne_m3*freq_MHz*freq_MHz; }
	
	// Conversion from electron density to critical frequency.
	// Frequency in Megahertz, density in cubic meter 
	public static double density2freq_m3(double density_m3)
	{	return Math.sqrt(density_m3/coef2Ne_m3);	}
	
}
