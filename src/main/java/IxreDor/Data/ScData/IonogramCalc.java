package IxreDor.Data.ScData;

import General.C;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.IxreDor_ControlPar;

/**
 * Class performing the processing for creating IONOGRAM
 */
public class IonogramCalc extends ScienceDataOperator {
	
	/**
	 * Reference to parameters of application
	 */
	protected static final IxreDor_ControlPar  cp  = Const.getCP ();
	
	/**
	 * Flag of processing MULTIBEAM data
	 */
	protected static final boolean MULTIBEAM_PROCESSING = Const.getMultibeamProcessing();
		
	/**
	 * Maximum possible number of antennas
	 */
	public static final int MAX_NUMBER_OF_ANTENNAS = Const.getMaxNumberOfAntennas();
	
	/**
	 * Array of bit masks for each antenna bit
	 */
	public static final int [] BIT_MASK;
	static {
		// Bit i of the antenna option selects antenna i, so BIT_MASK[i] is 1 << i, e.g.
		// BIT_MASK[3] = 8. An int holds only 32 distinct bits, and a zero maximum makes the store
		// into index 0 throw at class load.
		BIT_MASK = new int[MAX_NUMBER_OF_ANTENNAS];
		BIT_MASK[0] = 1;
		for (int i = 1; i < MAX_NUMBER_OF_ANTENNAS; i++){
			BIT_MASK[i] = BIT_MASK[i - 1] << 1;
		}
	}
	
	/**
	 * Numbers of Doppler bin containing the maximum signal
	 */
	protected short [][] doppler;
	
	/**
	 * Ionogram amplitude and phase of signal
	 */
	protected double [][][][] iono_amp_ph; // [polarisations][ranges][antennas][abs],[phases]
	
	/***************************************************************************
	 * FLAGS
	 **************************************************************************/
	
	/**
	 * Switch of debugging output
	 */
	protected static boolean 	debug           = true;
	
	/**
	 * Constructor
	 */
	public IonogramCalc() {super();}
	
	/**
	 * Returns known parameters of the operator.
	 * @return Two-dimensional array with parameter info in two column:
	 * column 0: Parameter mnemonics;
	 * column 1: Parameter description.
	 */
	public String[][] getParameters () {
		return new String[0][];
	}
	
	/**
	 * Inits the operator.
	 */
	public void  init () {
		super.init ();
		doppler = null;
		iono_amp_ph = null;
	}
	
	/**
	 * Indicates whether the passed data group is modified in place.
	 * @return false, a new data group is created
	 */
	public boolean isDataModifiedInPlace() { return false; }
	
	/**
	 * Gets the next Doppler data group and creates the ionogram data group from it.
	 * The end of measurement marker is passed through.
	 *
	 * @return the ionogram data group, the end of measurement marker, or null.
	 *
	 * @throws RequestForChangeDataProcessingException
	 * @throws InterruptedException 
	 *
	 */
	public AbstractDataGroup get () throws RequestForChangeDataProcessingException, InterruptedException {
		AbstractDataGroup	abstractData	        = null;
		GeneralReceptionDataGroup			data	= null; // abstract product
		IonogramFreqData         		ionoData 	    = null; // output single product
		DopplerFreqData              		dopplerData     = null; // DOPPLER frequency domain data

		if (eod) return null;

		// Get next data
		abstractData = processor.get();
		
		// if it is not the last data (EndOfMeasurement)
		if (abstractData != null && !abstractData.isEndOfMeasurementMarker()) {
			
			// cast to GeneralReceptionDataGroup
			data = (GeneralReceptionDataGroup)abstractData;
			
			// ----------
			// IONOGRAM
			// ----------
			if (data instanceof DopplerFreqData) {
				dopplerData = (DopplerFreqData)data;
				
				// *****AT START OF MEASUREMENT*****
				if (measurementFinalized) {
					// init memories and settings
					initAtStartOfMeas(dopplerData);
					measurementFinalized = false;
				}
				
				// get the Amplitudes and Phases
				doppler       = new short[numberOfPolarizations][numberOfRanges];
				iono_amp_ph   = new double[numberOfPolarizations][numberOfRanges][numberOfAntennas][2];
				double [][][][] amp_ph = dopplerData.amp_ph;
				
				// Loop over polarisations, ranges, antennas and Dopplers
				for (int polInd = 0; polInd < numberOfPolarizations; polInd++){
					for (int rangeInd = 0; rangeInd < numberOfRanges; rangeInd++){
						
						// find the Doppler index of the bandpass containing maximum power
						// integrated over all antennas with enabled bit
						// (no antenna => dop = 0)
						short dopInd = (short)findBestDoppler(amp_ph[polInd][rangeInd], numberOfAntennas, numberOfDopplers, enabledAntennas);
						doppler[polInd][rangeInd] = dopInd;
						for (int antInd = 0; antInd < numberOfAntennas; antInd++){
							// amp_ph interleaves each Doppler bin as an (amplitude, phase) pair,
							// so bin d sits at 2*d and 2*d+1; for d = 5 that is indices 10 and 11.
							iono_amp_ph[polInd][rangeInd][antInd][0] = amp_ph[polInd][rangeInd][antInd][dopInd + dopInd];
							iono_amp_ph[polInd][rangeInd][antInd][1] = amp_ph[polInd][rangeInd][antInd][dopInd + dopInd + 1];
						}			
					}
				}
				
				// Generate ionogram data group
				try {
					// The header is cloned so that replacing the preface does not change the input
					// Doppler group.
					ReceptionDataGroupHeader	groupHeader		= (ReceptionDataGroupHeader)data.getGroupHeader().clone();
					groupHeader.setPreface (getOutPreface (groupHeader.getPreface ()));
					
					ionoData = new IonogramFreqData(
							groupHeader,							// groupHeader
							doppler,								// numbers of maximum Doppler bins
							iono_amp_ph,							// ionogram data
							null);									// phase is not stored for normal ionogram 
				}catch (IllegalDataFieldException e) {
					Util.showError (e.toString () + C.EOL + "Stop procesiing");
				}
			}
			else {
				Util.showError ("IonogramCalc: not Doppler Data on input!" + C.EOL + "Stop processing");
			}
					
			// A failed construction or a wrong input type sets eod, so every later call returns
			// null at once.
			if (ionoData == null) eod = true;
			
			return ionoData;
			
		// ----------------------------------
		// last data (EndOfMeasurement) given
		// ----------------------------------
		} else {
			
			// An end marker or a null is passed through unchanged, and it re-arms
			// initAtStartOfMeas for the next measurement.
			if (!measurementFinalized) {
				measurementFinalized = true;
			}
			
			return abstractData;
		}
		
	}
	
	protected boolean measurementFinalized = true; // true if EndOfMeasurement has been given
	
	// some values at start of measurement
	private int numberOfPolarizations;
	private int numberOfRanges;
	private int numberOfDopplers;
	private int numberOfAntennas;
	private boolean [] enabledAntennas = new boolean[MAX_NUMBER_OF_ANTENNAS];
	
	// **********************************************************************
	// INIT AT START OF A MEASUREMENT:
	// Do some common things (could be done once), which can just be
	// done out of the initial preface of the chart
	// **********************************************************************
	private void initAtStartOfMeas (DopplerFreqData data){
		// get operation specific for receiption
		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) data.getOperation();
		
		// get global values
		this.numberOfPolarizations = data.getNumberOfPolarizations();
		this.numberOfRanges        = data.getNumberOfRanges();
		this.numberOfAntennas      = data.getNumberOfAntennas(); 
		this.numberOfDopplers      = data.getNumberOfDopplers();
		
		// initialize the antenna enables array
		int antennaEnableMask = operation.getAntennaOption();
		// Only the first numberOfAntennas entries are rewritten; higher entries keep older values
		// but are never read, since loops stop at numberOfAntennas.
		for (int i = 0; i < this.numberOfAntennas; i++) {
			if ( (antennaEnableMask & BIT_MASK[i]) != 0 ) {
				this.enabledAntennas[i] = true;
			} else {
				this.enabledAntennas[i] = false;
			}
		}
	}

	/**
	 * Finds the doppler bin with maximum amplitudes
	 * @param amp_ph an array [numberOfAntennas][2 * numberOfDopplers] of (<code>amp</code>, <code>ph</code>) pairs
	 * @param numberOfAntennas
	 * @param numberOfDopplers
	 * @param enabledAntennas which antennas should be taken into account
	 * @return the doppler bin with maximum amplitudes
	 */
	public static int findBestDoppler (double[][] amp_ph, int numberOfAntennas, int numberOfDopplers, boolean[] enabledAntennas) {
		// Find Doppler bin with maximum sum of amplitudes
		int dopInd = numberOfDopplers/2;  // defaults to the "middle"
		double tmpAmp;
		// Because bestAmp starts at -1, bin 0 wins when all sums are zero, for example when no
		// antenna is enabled, so the middle default holds only with no bins at all.
		double bestAmp = -1;
		
		// Loop over all Doppler bins ant take it were the sum of the amplitudes is highest 
		for (int dop = 0; dop < numberOfDopplers; dop++){
			tmpAmp = 0;
			for (int ant = 0; ant < numberOfAntennas; ant++){
				if (enabledAntennas[ant]) {
					tmpAmp += amp_ph[ant][dop+dop];
				}
			}
			// A strict comparison keeps the lowest bin on ties.
			if (tmpAmp > bestAmp) {
				bestAmp = tmpAmp;
				dopInd = dop;
			}
		}
		
		return dopInd;
	}
	
}
