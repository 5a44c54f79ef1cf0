package IxreDor.Data.ScData;

import General.C;
import General.ExtMath;
import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;

/**
 * Class performing the processing for creating IONOGRAM based on 
 * a precision range measurement with 2 subsequent Frequencies
 */
public class IonogramCalcWithPrecisionRanging extends ScienceDataOperator {
	
	/**
	 * Flag of processing MULTIBEAM data
	 */
	protected static final boolean MULTIBEAM_PROCESSING = Const.getMultibeamProcessing();
		
	/**
	 * Maximum possible number of antennas
	 */
	public static final int MAX_NUMBER_OF_ANTENNAS = IonogramCalc.MAX_NUMBER_OF_ANTENNAS;
	
	/**
	 * Array of bit masks for each antenna bit
	 */
	public static final int [] BIT_MASK = IonogramCalc.BIT_MASK;
	
	/**
	 * Numbers of Doppler bin containing the maximum signal
	 */
	protected short [][] doppler;
	
	/**
	 *  Phase difference between the two subsequent ionograms
	 */
	protected double [][] phase;
	
	/**
	 * Ionogram amplitude phase of signal
	 */
	protected double [][][][] iono_amp_ph; // [polarisations][ranges][antennas][abs],[phases]
	
	
	/***************************************************************************
	 * VAR
	 **************************************************************************/
	
	/**
	 * Multibeam processor for calulating INPHASE and SUMED
	 */
	protected MultibeamProcessor multibeamProcessor;
	
	/**
	 * Beam direction and other values
	 */
	protected BeamDirection beamDirection = new BeamDirection();
		
	/**
	 * Multibeam processor for calulating INPHASE and SUMED
	 */
	protected MultibeamProcessor multibeamProcessor2;
	
	/**
	 * Beam direction and other values
	 */
	protected BeamDirection beamDirection2 = new BeamDirection();
	
	
	/**
	 * Constructor
	 */
	public IonogramCalcWithPrecisionRanging() {
		// The constructor fails at once unless multibeam processing is enabled, since both beam
		// processors are required.
		super();
		// check parameter
		if (!MULTIBEAM_PROCESSING) {
			throw new RuntimeException("Precision Ranging ionogram requires Multibeam processing enabled");
		}
	}
	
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
		phase = null;
	}

	/**
	 * Returns the number of fine steps of the operation as accumulation
	 */
	public int getAccumulated(UniCommonScPreface preface) {
		AbstractReceptionProgram operation = (AbstractReceptionProgram)preface.getOperation();
		return operation.getNumberOfFineSteps();
	}
	
	public int getReduction(UniCommonScPreface preface){
		AbstractReceptionProgram operation = (AbstractReceptionProgram)preface.getOperation();
		return operation.getNumberOfFineSteps();
	}
	
	/**
	 * Indicates whether the passed data group is modified in place.
	 * @return false, a new data group is created
	 */
	public boolean isDataModifiedInPlace() { return false; }
	
	/**
	 * Gets two subsequent Doppler data groups (frequencies) and creates the ionogram
	 * data group with the phase difference between them.
	 * The end of measurement marker is passed through.
	 *
	 * @return the ionogram data group, the end of measurement marker, or null.
	 *
	 * @throws RequestForChangeDataProcessingException
	 * @throws InterruptedException 
	 *
	 */
	public AbstractDataGroup get () throws RequestForChangeDataProcessingException, InterruptedException {
		AbstractDataGroup				abstractData1	        = null;
		AbstractDataGroup				abstractData2	        = null;
		GeneralReceptionDataGroup			data1	            = null;// abstract product
		GeneralReceptionDataGroup			data2	            = null;// abstract product
		IonogramFreqData         		ionoData 	        = null; // output single product
		DopplerFreqData              		dopplerData1        = null; // DOPPLER frequency domain data
		DopplerFreqData              		dopplerData2        = null; // DOPPLER frequency domain data

		if (eod) return null;
				
		// Get next data
		// read 2 subsequent packets (frequencies) 
		abstractData1  = processor.get();
		
		// if it is the last data (EndOfMeasurement)
		if (abstractData1 == null || abstractData1.isEndOfMeasurementMarker()) {
			// An end marker on either read releases both processors and resets them for the next
			// measurement. If it arrives as the second read, the first group of the pair is
			// dropped.
			if (!measurementFinalized) {
				// release devices
				multibeamProcessor.release();
				multibeamProcessor2.release();
				
				// clear references
				multibeamProcessor = null;
				multibeamProcessor2 = null;

				measurementFinalized = true;
			}
			// return marker
			return abstractData1;
		}
		
		abstractData2  = processor.get();

		// if it is the last data (EndOfMeasurement)
		if (abstractData2 == null || abstractData2.isEndOfMeasurementMarker()) {
			if (!measurementFinalized) {
				// release devices
				multibeamProcessor.release();
				multibeamProcessor2.release();
				
				// clear references
				multibeamProcessor = null;
				multibeamProcessor2 = null;

				measurementFinalized = true;
			}
			// return marker
			return abstractData2;
		}
		

		// ----------
		// FIRST DATA
		// cast to GeneralReceptionDataGroup
		data1 = (GeneralReceptionDataGroup)abstractData1;
		
		// test data type
		if ( !(data1 instanceof DopplerFreqData) ) {
			Util.showError ("IonogramCalcWithPrecisionRanging: " +
							"First frequency is not a Doppler Data object" + C.EOL + "Stop processing"
							);
			eod = true;
			return null;
		}

		// ----------
		// SECOND DATA
		// cast to GeneralReceptionDataGroup
		data2 = (GeneralReceptionDataGroup)abstractData2;
		// test data type
		if ( !(data2 instanceof DopplerFreqData) ) {
			Util.showError ("IonogramCalcWithPrecisionRanging: " +
							"Second frequency is +not a Doppler Data object" + C.EOL + "Stop processing" 
							);
			eod = true;
			return null;
		}
		
		// get data as DopplerDataGroup
		dopplerData1 = (DopplerFreqData)data1;
		// get data as DopplerDataGroup
		dopplerData2 = (DopplerFreqData)data2;
		
		
		// ------------
		// IONOGRAM
		// ------------
		// *****AT START OF MEASUREMENT*****
		if (measurementFinalized) {
			// init memories and settings
			initAtStartOfMeas(dopplerData1);
			
			// Processors are created once and reused across measurements until released. Both are
			// set from the first group's preface and start time.
			if (multibeamProcessor == null) multibeamProcessor = AppSpecificForge.getMultibeamProcessor();
			multibeamProcessor.setSystem(data1.getPreface().getUniPreface(), data1.getStartTime());
			
			if (multibeamProcessor2 == null) multibeamProcessor2 = AppSpecificForge.getMultibeamProcessor();
			multibeamProcessor2.setSystem(data1.getPreface().getUniPreface(), data1.getStartTime());
			
			// now the processor is set up
			measurementFinalized = false;
		}
		
		
		// *****PROCESSING*****
		// get the Amplitudes and Phases
		doppler       = new short[numberOfPolarizations][numberOfRanges];
		iono_amp_ph   = new double[numberOfPolarizations][numberOfRanges][numberOfAntennas][2];
		phase         = new double[numberOfPolarizations][numberOfRanges];
		
		// get the APPLIED FREQ from the data
		multibeamProcessor.setFreq_kHz(dopplerData1.getAppliedFreq(U_kHz.get()));
		multibeamProcessor2.setFreq_kHz(dopplerData2.getAppliedFreq(U_kHz.get()));
		
		// 2 pairs of arrays containing DOPPLER DOMAIN signal (RE, IM)
		double [] re  = new double[numberOfAntennas];
		double [] im  = new double[numberOfAntennas];
		double [] re2  = new double[numberOfAntennas];
		double [] im2  = new double[numberOfAntennas];
		
		double [][][][]  amp_ph = null; // [numberOfPolarizations][numberOfRanges][numberOfAntennas][numberOfDopplers*2]
		
		// Loop over polarisations and ranges, all Dopplers, sum amp for each bin over all antennas, find signal in bandpass with best SNR
		for (int polInd = 0; polInd < numberOfPolarizations; polInd++){
			for (int rangeInd = 0; rangeInd < numberOfRanges; rangeInd++){
				// find the Doppler index of the bandpass containing maximum power
				// integrated over all antennas with enabled bit
				// (no antenna => bestDopInd = 0)
				amp_ph = dopplerData1.amp_ph;
				// The best Doppler bin is chosen from the first frequency only and is then also
				// used to sample the second, so both phases come from the same bin.
				short bestDopInd = (short)IonogramCalc.findBestDoppler(amp_ph[polInd][rangeInd], numberOfAntennas, numberOfDopplers, enabledAntennas);
				
				for (int antInd = 0; antInd < numberOfAntennas; antInd++){
					
					// Save the Amplitude and Phase of all antennas
					iono_amp_ph[polInd][rangeInd][antInd][0] = dopplerData1.amp_ph[polInd][rangeInd][antInd][bestDopInd + bestDopInd];
					iono_amp_ph[polInd][rangeInd][antInd][1] = dopplerData1.amp_ph[polInd][rangeInd][antInd][bestDopInd + bestDopInd + 1];
					
					// prepare RE and IM for Multibeam processing
					double amp = dopplerData1.amp_ph[polInd][rangeInd][antInd][bestDopInd + bestDopInd];
					// Stored phases are in degrees; they are converted to radians to form the re
					// and im parts of each antenna's complex sample.
					double ph  = Math.toRadians(dopplerData1.amp_ph[polInd][rangeInd][antInd][bestDopInd + bestDopInd + 1]);
					re[antInd] = amp * Math.cos(ph);
					im[antInd] = amp * Math.sin(ph);
				}
				
				// beam steering
				// from 1st
				beamDirection = multibeamProcessor.run(re, im);
				
				//from 2nd
				for (int antInd = 0; antInd < numberOfAntennas; antInd++){
					double amp = dopplerData2.amp_ph[polInd][rangeInd][antInd][bestDopInd + bestDopInd];
					double ph  = Math.toRadians(dopplerData2.amp_ph[polInd][rangeInd][antInd][bestDopInd + bestDopInd + 1]);
					re2[antInd] = amp * Math.cos(ph);
					im2[antInd] = amp * Math.sin(ph);					
				}
				// runOne evaluates the second frequency in the beam direction found for the first,
				// so the two summed phases are taken along the same direction.
				beamDirection2 = multibeamProcessor2.runOne(re2, im2, beamDirection);
				
				// calculate phase difference
				doppler[polInd][rangeInd] = bestDopInd;
				
				// subtract Phase2 from Phase1
				double delta = beamDirection.summedInPhasePhase - beamDirection2.summedInPhasePhase;
				
				// left-align
				while (delta <  0         ) delta += 2*Math.PI;
				
				phase[polInd][rangeInd] = ExtMath.toDegree(delta); 
			} // ranges
		} // polarisations
		
		// *****GENERATE DATA GROUP****
		try {
			// get header, set numbering an preface, set doppler and iono arrays
			ReceptionDataGroupHeader	groupHeader		= (ReceptionDataGroupHeader)data1.getGroupHeader().clone();
			// Halving the group number gives consecutive numbers to output groups built from
			// pairs, e.g. input groups 6 and 7 both give 3.
			groupHeader.putGroupNumber(groupHeader.getGroupNumber() / 2);
			groupHeader.setPreface (getOutPreface (groupHeader.getPreface ()));
			// create IONOGRAM DATA GROUP
			ionoData = new IonogramFreqData(
							groupHeader,							// groupHeader
							doppler,								// numbers of maximum Doppler bins
							iono_amp_ph,							// ionogram data
							phase);									// phase 
		} catch (IllegalDataFieldException e) {
			Util.showError (e.toString () + C.EOL + "Stop procesiing");
		}
				
		if (ionoData == null) eod = true;
		
		return ionoData;
	}
	

	/**
	 * true if EndOfMeasurement has been given
	 */
	protected boolean measurementFinalized = true; 
	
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
		for (int i = 0; i < this.numberOfAntennas; i++) {
			if ( (antennaEnableMask & BIT_MASK[i]) != 0 ) {
				this.enabledAntennas[i] = true;
			} else {
				this.enabledAntennas[i] = false;
			}
		}
		
	}
	
	/**
	 * The release runs here too, in case the operator is discarded before any end marker has
	 * arrived.
	 */
	public void finalize () throws Throwable{
		super.finalize();
		if (multibeamProcessor != null ) multibeamProcessor.release();
		if (multibeamProcessor2 != null ) multibeamProcessor2.release();
	}
	
	
}
