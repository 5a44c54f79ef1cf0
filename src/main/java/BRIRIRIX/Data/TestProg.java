package BRIRIRIX.Data;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FA_TrackerBand;
import BRIRIRIX.Data.Program.FD_AntennaOption;
import BRIRIRIX.Data.Program.FD_PulseOrderingCode;
import BRIRIRIX.Data.Program.FD_TxStationModel;
import BRIRIRIX.Data.Program.TrackerBand;

import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Quantities.Units;
import General.Search;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.SEVProgram;

import java.io.File;

/** Test-and-init-programs of a BRIRIRIX SEV Program. <BR>
  * - test pattern programs for test and debugging purpose and <BR>
  * - default program for the operation code of the field data <BR>
  *
  * @see			IxreDor.Data.Program.SEVProgram
  * @see			IxreDor.Data.ProField
  * @see			IxreDor.Data.AbstractProgram
  */
public class  TestProg {

	/** Units for Frequency.*/
	public static final Units<?> freqCoarseUnits = Const.getFreqCoarseUnits();
	public static final Units<?> freqFineUnits = Const.getFreqFineUnits();
	
	/**
	 * Converts d from fromUnits into the coarse frequency units, truncating toward zero; a value
	 * below one coarse unit, such as 1 kHz when the coarse unit is larger, becomes 0.
	 */
	private static final int toFreqCoarseUnits(double d, Units<?> fromUnits){
		return (int)fromUnits.qy(d).get(freqCoarseUnits);
	}
	
	/**
	 * Same conversion into the fine units, also truncated toward zero.
	 */
	private static final int toFreqFineUnits(double d, Units<?> fromUnits){
		return (int)fromUnits.qy(d).get(freqFineUnits);
	}
	
	/** file location and name of test pattern file */
	public static final String TEST_PROG_FILENAME = "testprogs_d.dat"; //this name defines the file where the test pattern programs are stored
	/**
	 * A relative path, so the file resolves against the process working directory.
	 */
	public static final File TEST_PROG_FILE = new File(TEST_PROG_FILENAME);

	// Test pattern program types
	/** Short pattern */
	public static final int  SHORT_PATTERN   =    0;
    /** Number of test programs */
	public static final int  NUMBER_OF_TEST_PROGS =    1;

	// Position of the optional processing steps
	private static final int  RFIM_POS       =    Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 1);
	/**
	 * Both positions come from scanning SND_OPTIONAL_STEPS for step codes 1 and 7; the arrays
	 * indexed with them are sized by getNumberOfOptionalProcSteps(1), so a position outside that
	 * size throws ArrayIndexOutOfBoundsException the first time a default program is built.
	 */
	private static final int  CEQ_APPL_POS   =    Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 7);

	// Program array
	private static AbstractProgram[] programs = new AbstractProgram[NUMBER_OF_TEST_PROGS];

	static {
		// Runs at class load; init is empty, so loading the class leaves programs filled with
		// nulls.
		init();
	}

	/**
	 * Does nothing, so getTestPatternProg throws NullPointerException until setTestPatternProg has
	 * stored a program for that type.
	 */
	public static void init()  {}

	/** Returns a pf with an empty program <br>
	 * The operation code is set to zero. <br>
	 * @return A program with operation code zero. <br>
	 */
	public static SEVProgram getEmptyProg(){
		SEVProgram pf = new SEVProgram();
		pf.putOperationCode(0);
		return pf;
	}

	/** Returns the default program for different operation codes. <br>
	 * @param opCode operation code of the wanted program <br>
	 * @return The default program with the given operation code, or null if the default values could not be set. <br>
	 */
	public static SEVProgram getBuiltInDefaultProg(int opCode){
		// Operation code 0 leaves the branch unset and only stores the code.
		SEVProgram pf = new SEVProgram();
		try{
			switch(opCode){
			case 0: break; // no operation, do nothing
			case 1 : setSDefaultProgParam         ((AbstractProgram)pf.getBranch()); break; // sounding
			case 2 : setBITDefaultProgParam       ((AbstractProgram)pf.getBranch()); break; // BIT
			case 3 : setCEQDefaultProgParam       ((AbstractProgram)pf.getBranch()); break; // CEQ
			case 4 : setTrackerCalDefaultProgParam((AbstractProgram)pf.getBranch()); break; // tracker calibration
			// An unknown code escapes as an unchecked exception; only data-field errors are turned
			// into a null result.
			default    : throw new IllegalArgumentException("TestProg.getDefaultProg: illegal opCode, "+opCode);
			}
			// Stored after the branch is filled, so a failed fill never stores the code.
			pf.putOperationCode(opCode);
		}catch(IllegalDataFieldException e){
			Util.showError("TestProg.getDefaultProg: " +e.toString());
			// Callers must handle null; the error has already been shown to the user.
			pf = null;
		} return pf;
	}
	
	/** Returns the default program for AVH, high time resolution
	 * @return The default program for AVH, high time resolution
	 */
	public static SEVProgram getAVHGHTDefaultProgram(){
		SEVProgram pf = new SEVProgram();
		try{
			setAVHGHTDefaultProgParam((AbstractProgram)pf.getBranch()); 
		} catch(IllegalDataFieldException e){
			// Only the message is kept, so the original exception's type and stack trace are lost.
			throw new RuntimeException(e.getMessage());
		}
		return pf;
	}

	/** Returns a copy of a test pattern program.  <br>
	 * @param type Test pattern type (for numbering see constant <tt>SHORT_PATTERN</tt>).
	 * @return The test program of the given type. <br>
	 */
	public static AbstractProgram getTestPatternProg(int type){
		// Valid types are 0 to NUMBER_OF_TEST_PROGS-1, which is only 0 at present.
		if( type < 0 || type >= NUMBER_OF_TEST_PROGS)throw new IllegalArgumentException("*type* should be 0 but is "+type);
		// Hands back a clone, so callers can edit the result without changing the stored program.
		return (AbstractProgram)programs[type].clone();
	}

	/** Assigns a test program to the type number. <br>
	 * @param pf  The test program  <br>
	 * @param type  The type number of the test program <br>
	 */
	public static void setTestPatternProg(AbstractProgram pf, int type){
		if( type < 0 || type >= NUMBER_OF_TEST_PROGS)throw new IllegalArgumentException("*type* should be 0 but is "+type);
		// Stores the given reference without copying it, so later changes the caller makes to pf
		// affect what getTestPatternProg returns afterwards.
		programs[type] = pf;
	}



	/** Init a pf with the default program for Sounding. <br>
	* RFIM and CEQ_APPL are selected. <br>
	*
	* @param pf The default program for Sounding. <br>
	* @throws IllegalDataFieldException if an error occurs while inserting the default values <br>
	*/
	private static void setSDefaultProgParam(AbstractProgram pf)
	throws IllegalDataFieldException{
		// ---Set parameter of optional processing steps
		final int  numberOfOptionalProcSteps = AllProcSteps.getNumberOfOptionalProcSteps(1);
		// Every optional step starts false; only the two set below are switched on.
		final boolean[] optionalProcSteps = new boolean[numberOfOptionalProcSteps];
		optionalProcSteps[RFIM_POS    ] = true;
		optionalProcSteps[CEQ_APPL_POS] = true;

		final int  operationCode = 1; // sounding
		final int 					        dpIndex = 4;
		
		final int											       opOption = 3;
		final DataProcessing 				allDP   = new AllDataProcessing(operationCode,
																			             dpIndex,
																			optionalProcSteps);
		final DataProcessing 					    emptyDP = new ESCDataProcessing(operationCode,
                                                                                dpIndex,
	                                                                            optionalProcSteps);
		final int  totalSamplesQueryCode     = 2;
		final int  totalSamplesSelectedCode  = 0;

		// ---Set parameter for driver commands
        final int  lowerFreqLimit            = toFreqCoarseUnits(500, U_kHz.get());
		final int  upperFreqLimit            = toFreqCoarseUnits(1500, U_kHz.get());
		final int  fixedFreq                 = toFreqCoarseUnits(2000, U_kHz.get());
		final int  fixedFreqRep              = 4;
		final int  freqSteppingLaw           = 0;
		final int 						   flexListSize = 0;
        // With coarse units larger than 1 kHz, a small step like this can truncate, so check the
        // units before lowering it.
        final int  coarseFreqStep            = toFreqCoarseUnits(50, U_kHz.get()); // 50 kHz
		final int  fineFreqStep              = toFreqFineUnits(5, U_kHz.get()); // 5 kHz
		final int  numberOfFineSteps         = 2;
		final int  fineStepMultiplexing      = 1; // on
        final int  multipleFreqOperation     = 0;
        final int  waveForm                  = 1;
        final int  interpulsePhaseSwitching  = 0;
        final int  transmitterMode           = 1;
        final int  antennaOption             = FD_AntennaOption.ALL_ENABLED;
        final int  polarization              = 1;
        final int  numberOfIntegratedRepetitions = 32;
		final int  interPulsePeriod          = 1;
		final int  startRange                = 0;
		final int  endRange                  = 511;
        final int  rangeStep                 = 2;
        final int  constantRxAttenuation_dB  = 0;
        final int  baseRxAttenuation_dB      = 3;
        final int  autoGainControl           = 0;
        final int  autoDrift                 = 0;

		// ---Set parameter for data handling commands

		// DATA_PROCESSING command
        final boolean saveRawData = false;
        final boolean dontSaveProduct = false;

		// ION-optimization
        final boolean ionoReduction = false;

		/*
		 * Light weight reduction is on, if the parameters are set to the values:
		 * (dpIndex = 4, numberOfFineSteps = 2, fineFreqStep = 5)
		 */
		final boolean pghMode = (dpIndex == 4) && (numberOfFineSteps == 2) && (fineFreqStep == 5); 
        
        final int  freqSelectedCode          = 0;
        final int  topOfRangeWindow          = 400;
        final int  bottomOfRangeWindow       =  60;
        final int  numberOfRangesToOutput    =  0;
        // Pulse order as field values, given as the NPNP sequence.
        final int[] orderOfPulseSequencing   = {0,2,1,3}; // default value for NPNP sequence
		final int  samplingStartDelay        = 0;
		final int txStationModel = FD_TxStationModel.DEFAULT_MODEL.getCode();
		// Six transmitter IDs, all set to 32.
		final Integer[] transmitterID = new Integer[6];
		for (int i = 0; i < 6; ++i)
			transmitterID[i] = new Integer(32);
		// null is passed on as the value of the flex list; flexListSize above is 0 to match it.
		final double[] flexListFrequencies= null;
        
		
        // Positional payload: its order and length must match the sounding field layout, since put
        // receives plain values with no names; inserting, dropping or reordering one entry shifts
        // every later value into the wrong field.
        final Object[] dataFieldValue = {
                new Integer(opOption), allDP, emptyDP,
				new Integer(totalSamplesQueryCode), new Integer(totalSamplesSelectedCode),
				new Integer(lowerFreqLimit), new Integer(upperFreqLimit),
                new Integer(fixedFreq), new Integer(fixedFreqRep), new Integer(freqSteppingLaw),
				new Integer(flexListSize),new Integer(coarseFreqStep), new Integer(fineFreqStep),
				new Integer(numberOfFineSteps), new Integer(fineStepMultiplexing),
				new Integer(multipleFreqOperation),
				new Integer(waveForm), new Integer(interpulsePhaseSwitching),
				new Integer(transmitterMode), new Integer(antennaOption),new Integer(polarization),
				new Integer(numberOfIntegratedRepetitions),	new Integer(interPulsePeriod),
				new Integer(startRange), new Integer(endRange),
				new Integer(rangeStep), new Integer(constantRxAttenuation_dB),
				new Integer(baseRxAttenuation_dB), new Integer(autoGainControl),
		 		new Integer(autoDrift),
				// DATA_PROCESSING command
				new Integer(saveRawData ? 1 : 0),
				new Integer(dontSaveProduct ? 1 : 0),
				new Integer(ionoReduction ? 1 : 0), new Integer(pghMode ? 1 : 0),
				new Integer(freqSelectedCode),
				new Integer(topOfRangeWindow),
				new Integer(bottomOfRangeWindow),
				new Integer(numberOfRangesToOutput),
				orderOfPulseSequencing, new Integer(samplingStartDelay),				
				new Integer(txStationModel), transmitterID,
				flexListFrequencies
		};

		((ProField)pf).put(new Object[]{new Integer(operationCode), dataFieldValue});

		// check returns null when the values are valid, otherwise a message; calcOffset runs only
		// after a successful check, so an invalid program is never given offsets.
		String errMsg = ((ProField)pf).check();
		if(errMsg != null) throw new IllegalDataFieldException(errMsg);
		((ProField)pf).calcOffset();
    }


	/** Init a pf with the default program for High Time Resolution Avt. <br>
	 * RFIM is not selected and CEQ_APPL <br>
	 * is selected. <br>
	 *
	 * @param pf The default program for High Time Resolution AVT. <br>
	 * @throws IllegalDataFieldException if an error occurs while inserting the default values <br>
	 */
	private static void setAVHGHTDefaultProgParam(AbstractProgram pf) 
	throws IllegalDataFieldException {
		// ---Set parameter of optional processing steps
		final int operationCode  = 1;	
	    final int numberOfOptionalProcSteps = 
		    AllProcSteps.getNumberOfOptionalProcSteps(1);
		final boolean[] optionalProcSteps = new boolean[numberOfOptionalProcSteps];
		// Set explicitly to false, even though a new boolean array already starts false, to make
		// the selection visible.
		optionalProcSteps[RFIM_POS    ] = false;
		optionalProcSteps[CEQ_APPL_POS] = true;
	    final int dpIndex = 5;
	    final int opOption  = 3;
		final DataProcessing allDP = new AllDataProcessing(operationCode,
		    									           dpIndex,
			                                               optionalProcSteps); 
		final DataProcessing emptyDP = new ESCDataProcessing(operationCode,
                                                             dpIndex,
									                         optionalProcSteps);
		final int totalSamplesQueryCode = 0;
        final int totalSamplesSelectedCode = 0;

			// ---Set parameter for driver commands
        final int lowerFreqLimit   = toFreqCoarseUnits(500, U_kHz.get());// 500 kHz
        final int upperFreqLimit   = toFreqCoarseUnits(1000, U_kHz.get());// 1000 kHz
        final int fixedFreq = toFreqCoarseUnits(2000, U_kHz.get());
        final int fixedFreqRep = 4;
		final int freqSteppingLaw  = 0;
		final int flexListSize = 0;
		// With coarse units larger than kHz, this 1 kHz step truncates to 0 coarse units.
		final int coarseFreqStep   = toFreqCoarseUnits(1, U_kHz.get());// 1 kHz
		final int fineFreqStep     = toFreqFineUnits(5, U_kHz.get());// 5 kHz
		final int numberOfFineSteps  = 1;
        final int fineStepMultiplexing = 1; // on
        final int multipleFreqOperation = 0;
        final int waveForm         = 2;
        final int interpulsePhaseSwitching = 0;
        final int transmitterMode  = 0;
        final int antennaOption    = FD_AntennaOption.ALL_ENABLED;
        final int polarization     = 1;
        final int numberOfIntegratedRepetitions = 1;
        final int interPulsePeriod = 1;
        final int startRange       = 0;
        final int endRange         = 511;
        final int rangeStep = 2;
        final int constantRxAttenuation_dB  = 0;
        final int baseRxAttenuation_dB      = 3;
        final int autoGainControl  = 0;
        final int autoDrift        = 0;

		// ---Set parameter for data handling commands

		// DATA_PROCESSING command
        final boolean saveRawData = false;
        final boolean dontSaveProduct = false;

		// ION-optimization
        final boolean ionoReduction = false;
        final boolean pghMode = false;
        final int freqSelectedCode = 0;

        final int topOfRangeWindow = 400;
        final int bottomOfRangeWindow = 60;
        final int numberOfRangesToOutput = 0;
        final int[] orderOfPulseSequencing   = {0,2,1,3};
        // default value for NPNP sequence
		final int samplingStartDelay = 0;
		final int txStationModel = FD_TxStationModel.DEFAULT_MODEL.getCode();
		final Integer[] transmitterID = new Integer[6];
		for (int i = 0; i < 6; ++i) 
			transmitterID[i] = new Integer(32);
		final double[] flexListFrequencies = null;

        // Same positional layout as the sounding program, since the operation code is also 1; keep
        // the two arrays in step when the field changes.
        final Object[] dataFieldValue = {
           new Integer(opOption), allDP, emptyDP,
		   new Integer(totalSamplesQueryCode), new Integer(totalSamplesSelectedCode),     
		   new Integer(lowerFreqLimit), new Integer(upperFreqLimit),
		   new Integer(fixedFreq), new Integer(fixedFreqRep), new Integer(freqSteppingLaw), 
		   new Integer(flexListSize), new Integer(coarseFreqStep), new Integer(fineFreqStep),
		   new Integer(numberOfFineSteps), new Integer(fineStepMultiplexing), 
		   new Integer(multipleFreqOperation),
		   new Integer(waveForm), new Integer(interpulsePhaseSwitching), 
		   new Integer(transmitterMode), new Integer(antennaOption),new Integer(polarization),
		   new Integer(numberOfIntegratedRepetitions),  new Integer(interPulsePeriod),
		   new Integer(startRange), new Integer(endRange), 
	       new Integer(rangeStep), new Integer(constantRxAttenuation_dB),
	       new Integer(baseRxAttenuation_dB), new Integer(autoGainControl),
	       new Integer(autoDrift),
	       //DATA_PROCESSING command
		   new Integer(saveRawData ? 1 : 0),
		   new Integer(dontSaveProduct ? 1 : 0),
		   new Integer(ionoReduction ? 1 : 0), new Integer(pghMode ? 1 : 0), 
		   new Integer(freqSelectedCode),
		   new Integer(topOfRangeWindow),
		   new Integer(bottomOfRangeWindow), 
		   new Integer(numberOfRangesToOutput),	orderOfPulseSequencing, 
		   new Integer(samplingStartDelay), 
		   new Integer(txStationModel), transmitterID, 
		   flexListFrequencies                        
        };					
                    	
        ((ProField)pf).put(new Object[]{ new Integer(operationCode), dataFieldValue});
        				
		String errMsg = ((ProField)pf).check();
        if(errMsg != null) throw new IllegalDataFieldException(errMsg);
        ((ProField)pf).calcOffset();
	}


	
	/** Init a pf with the default program for CEQ. <br>
	* No optional processing step is selected. <br>
	*
	* @param pf The default program for CEQ. <br>
	* @throws IllegalDataFieldException if an error occurs while inserting the default values <br>
	*/
	private static void setCEQDefaultProgParam(AbstractProgram pf)
	throws IllegalDataFieldException {
		// The size is fixed at 8 here rather than queried from AllProcSteps as the sounding
		// setters do; all switches stay false, which is what leaves CEQ with no optional step
		// selected.
		final int  numberOfOptionalProcSteps =    8;
		final boolean[] optionalProcStepSwitches = new boolean[numberOfOptionalProcSteps];
		final int  operationCode             = 3;
        final int  opOption                  =    1;
        final DataProcessing allDP					 = new AllDataProcessing (operationCode,
                                                                              4,
                                                                              optionalProcStepSwitches);
        // Takes the index and switches from allDP so both entries stay consistent; changing
        // allDP's arguments is enough to change both.
        final DataProcessing emptyDP					 = new ESCDataProcessing(operationCode,
                                                                              allDP.getDPIndex(),
		                                                                          allDP.getOptionalProcStepSwitches());
        
		final int  lowerFreqLimit            = toFreqCoarseUnits(500, U_kHz.get());
		final int  upperFreqLimit            = toFreqCoarseUnits( 22000, U_kHz.get());
		final int  coarseFreqStep            = toFreqCoarseUnits(50, U_kHz.get());
        final int  waveForm                  = 1;
        final int  interpulsePhaseSwitching  = 0;
        final int  polarization              = 1;
        final int  numberOfIntegratedRepetitions = 2;
		final int  interPulsePeriod          = 1;
		final int  startRange                = 0;
		final int  endRange                  = 511;
        final int  rangeStep                 = 2;
        final int  constantRxAttenuation_dB  = 0;
        final int  baseRxAttenuation_dB      = 3;
        final int  autoGainControl           = 0;
		final int[] orderOfPulseSequencing    = FD_PulseOrderingCode.getDefault(false);

        // Shorter layout than sounding: the CEQ field has no query codes, fixed frequency, fine
        // steps or data-handling entries, so these values must not be copied across between the
        // two arrays.
        final Object[] dataFieldValue = {
           new Integer(opOption), allDP, emptyDP,
		   new Integer(lowerFreqLimit), new Integer(upperFreqLimit), 
		   new Integer(coarseFreqStep), 
		   new Integer(waveForm), new Integer(interpulsePhaseSwitching), 
		   new Integer(polarization),
		   new Integer(numberOfIntegratedRepetitions),  new Integer(interPulsePeriod),
		   new Integer(startRange), new Integer(endRange), 
	       new Integer(rangeStep), new Integer(constantRxAttenuation_dB),
	       new Integer(baseRxAttenuation_dB), new Integer(autoGainControl), 
		   orderOfPulseSequencing                   
        };					
                    	
        ((ProField)pf).put(new Object[]{ new Integer(operationCode), dataFieldValue});
        				
		final String errMsg = ((ProField)pf).check();
        if(errMsg != null) throw new IllegalDataFieldException(errMsg);
        ((ProField)pf).calcOffset();
    }

	/** Init <code>pf</code> with the default program for BIT. <br>
	 * @param pf The default program for BIT. <br>
	 * @throws IllegalDataFieldException if an error occurs while inserting the default values <br>
	 */
	private static void setBITDefaultProgParam(AbstractProgram pf)
	throws IllegalDataFieldException {
		final int  operationCode             = 2;
		final int  opOption                  =   0;
        // BIT needs only the operation option and a single frequency, 3000 kHz in coarse units.
        final int  frequency                 = toFreqCoarseUnits(3000, U_kHz.get());

        final Object[] dataFieldValue = {new Integer(opOption), new Integer(frequency)                   };

        ((ProField)pf).put(new Object[]{ new Integer(operationCode), dataFieldValue});
        final String errMsg = ((ProField)pf).check();
    if(errMsg != null) throw new IllegalDataFieldException(errMsg);
    ((ProField)pf).calcOffset();

	}

	/** Init <code>pf</code> with the default program for Tracker Calibration. <br>
	 * @param pf The default program for Tracker Calibration. <br>
	 * @throws IllegalDataFieldException if an error occurs while inserting the default values <br>
	 */
	private static void setTrackerCalDefaultProgParam(AbstractProgram pf)
	throws IllegalDataFieldException {
	/*
	 field 01: operation option
		02: constant attenuation
		03: receiver attenuation
		04: number of band entries
		05: band array
	*/
		final int  operationCode             = 4;
        final int  opOption                  =    1;
        final int  constantAttenuation       =    0;
        final int  rxAttenuation             =    0;

		// Each entry is given as three values, the last cast to byte; the array's order becomes
		// the band order in the field, and its length is written as the band count below.
		final TrackerBand[] bands = {
			new TrackerBand(100,   0, (byte)-8),
			new TrackerBand(500,   5, (byte)-7),
			new TrackerBand(1200, 10, (byte)-6),
			new TrackerBand(2920, 25, (byte)-5),
			new TrackerBand(7020, 50, (byte)-4),
			new TrackerBand(15670,100, (byte)-3),
			new TrackerBand(32000, 0, (byte)-2)
		};
		int numberOfbands = bands.length;
		FA_TrackerBand faBands = new FA_TrackerBand();
		// The array size is set before put so the field can hold every band; the count in
		// topLevelField_value is derived from the same length so the two cannot disagree.
		faBands.setArraySize(bands.length);
		faBands.put(bands);

		// Nested value for field 04/05: the count followed by the band array, matching the field
		// list above.
		Object[] topLevelField_value = {new Integer(numberOfbands), faBands};

		Object[] dataFieldValue = {
			new Integer(opOption), new Integer(constantAttenuation), new Integer(rxAttenuation), 
			topLevelField_value
		};
		
		((ProField)pf).put(new Object[]{ new Integer(operationCode), dataFieldValue} );
		
		final String errMsg = ((ProField)pf).check();
		if(errMsg != null) throw new IllegalDataFieldException(errMsg);
		((ProField)pf).calcOffset();

	}

}
