/*
 * Describes a sounding operation as an ordered list of program fields, each added together with
 * the processing-step identifiers it affects. setFields builds the field list and a parallel
 * procStepIdents vector, so getProcessingSteps can find a field's identifiers by its index.
 * copy2Par and put move every field to and from a flat ProgramPar, storing frequencies in Hz and
 * ranges in km, and rebuilding the two data-processing descriptors from packed optional-step
 * bytes. check validates the design against transmitter mode, oblique or compatible sounding mode
 * and the chosen output format. The duration, size and frequency-report methods estimate what a
 * run will occupy and produce.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.TxStations;

import CyvaVo.BadUddException;
import CyvaVo.DFTEntryHeader;
import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;

import General.C;
import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_MHz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_m;
import General.Quantities.U_s;
import General.Quantities.Units;
import General.StrParams;
import General.TimeScale;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FA_FlexListFrequencies;
import IxreDor.Data.Program.FD_FreqSteppingLaw;
import IxreDor.Data.Program.F_AutoGainControl;
import IxreDor.Data.Program.F_CoarseFreqStep;
import IxreDor.Data.Program.F_FineFreqStep;
import IxreDor.Data.Program.F_FineStepMultiplexing;
import IxreDor.Data.Program.F_FixedFreq;
import IxreDor.Data.Program.F_FixedFreqRep;
import IxreDor.Data.Program.F_FlexListSize;
import IxreDor.Data.Program.F_FreqSteppingLaw;
import IxreDor.Data.Program.F_InterPulsePeriod;
import IxreDor.Data.Program.F_InterpulsePhaseSwitching;
import IxreDor.Data.Program.F_LowerFreqLimit;
import IxreDor.Data.Program.F_MultipleFreqOperation;
import IxreDor.Data.Program.F_NumberOfFineSteps;
import IxreDor.Data.Program.F_NumberOfIntegReps;
import IxreDor.Data.Program.F_Polarizations;
import IxreDor.Data.Program.F_RxGain;
import IxreDor.Data.Program.F_UpperFreqLimit;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.Upgradeable;
import IxreDor.IxreDor_ControlPar;

import java.util.Vector;

public class OpSpec_Sounding extends OpSpec_GeneralReception {

    /**
     * Cached unit instances, used by the presentation check and the RSF/SBF step checks.
     */
    private static final Units<?> HZ = U_Hz.get();
    private static final Units<?> KHZ = U_kHz.get();
    /**
     * Extra duration for auto gain code 1, which is 12 s in microseconds; the frequency report
     * divides it by 1000 to give 12000 ms.
     */
    private static final int CREATE_AUTOGAIN_DURATION_US = 12*1000000;
    private static final int MAX_NUMBER_FOR_AUTO_GAIN_TRIALS = 3;
    /**
     * Bit count used in put when unpacking each optional-processing byte into switches for
     * operation code 1.
     */
    private static final int NUMBER_OF_OPTIONAL_PROC_STEPS = AllProcSteps.getNumberOfOptionalProcSteps(1);    
    public static final String MNEMONIC = "SOUNDING_OP";
    public static final String NAME = "Sounding Operation";

    /**
     * Byte size of one block in the RSF, SBF and DFT size estimates.
     */
    private static final int LEGACY_BLOCK_LENGTH = 4096;
    /**
     * Upper limit on DFT spectra per block, applied even when a spectrum is short enough for more
     * to fit.
     */
    private static final int MAX_NUMBER_DFT_SPECTRA_IN_BLOCK=34;
    /**
     * Smallest coarse or fine step, in kHz, accepted for RSF and SBF output.
     */
    private static final int MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ=10;

    // indexes for arrays dealing with different file formats 
    static final int RSF_INDEX=0;
    static final int SBF_INDEX=1;

    /**
     * Frequency groups per block: row 0 is RSF, row 1 is SBF, and columns are 256, 512 and 1024
     * ranges. For example, SBF with 512 ranges allows 8 groups per block.
     */
    private static final int[][] NUMBER_OF_FREQ_GROUPS_PER_BLOCK = 
	    { {8,4,2}, {15,8,4} };
    
    // Local reference to the Transmitter stations table.
    private TxStations ts = TxStations.getTransmitterStations();
    
	/**
	 * Parallel to the field list: entry i holds the processing-step identifiers of field index i,
	 * so entries must be added in the same order as the fields.
	 */
	private Vector<int[]> procStepIdents;

    /**
     * Static prototype, used only to answer the min and max byte-length queries without a
     * caller-supplied instance.
     */
    private static OpSpec_Sounding op=new OpSpec_Sounding();

    /**
     * Builds an empty program and sets the default oblique editor parameters.
     */
    public OpSpec_Sounding() {
    	super(MNEMONIC, NAME);
    	editorParams = getDefaultEditorParams();
    }
    
	/**
	 * Decodes a program from the start of the byte array.
	 */
	public OpSpec_Sounding(byte[] data) throws IllegalDataFieldException {
	    this (data,0);
    }
    
    /**
     * Decodes fields from data starting at offset; editor parameters are always reset to their
     * defaults here, whatever the bytes contain.
     */
    public OpSpec_Sounding(byte[] data,int offset) throws IllegalDataFieldException {
        super(MNEMONIC,NAME,data,offset);
    	editorParams = getDefaultEditorParams();
    }

    /**
     * Defaults are an oblique path of 0 km with automatic distance and delay calculation switched
     * on.
     */
    private StrParams getDefaultEditorParams() {
		return new StrParams(new String[][] {
			{"obliquePath_km", "0"},
			{"obliqueAutoCalcDist", "true"},
			{"obliqueAutoCalcDelay", "true"}
		});
	}
    
	/**
	 * Treats the second-to-last entry of the program version list as the previous version, so at
	 * least two versions must exist or the index is out of range. The old program is flattened
	 * into that version's parameter object, upgraded into the current ProgramPar, then loaded into
	 * a fresh instance through put.
	 */
	public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        int versions[] = Const.getProgramVersions();
        int numberOfVersions = versions.length;
        AbstractProgramPar prevProgramPar = AppSpecificForge.getNotVersionedProgramPar(
            versions[numberOfVersions-2]);
        ((AbstractProgram) previousData).copy2Par(prevProgramPar);
        AbstractProgramPar programPar = new ProgramPar();
        programPar = (AbstractProgramPar) programPar.upgradeFromPreviousVersion(prevProgramPar);
        OpSpec_Sounding program = new OpSpec_Sounding();
        program.put(programPar);
        return program;
    }
    
    
    
    @Override
	public boolean isListenOnlyOperation() {
		return false;
	}

	/**
	 * Applies only to compatible and oblique-compatible modes. CIT gets 950000 added and is
	 * truncated to a multiple of 100000; for example 2030000 becomes 2980000 and then 2900000.
	 * Duration is that CIT times one more than the coarse count, further multiplied by the
	 * fine-step count unless multiplexing is on, minus 60000. With cit 2900000, 10 coarse
	 * frequencies and multiplexing, that gives 2900000*11-60000 = 31840000.
	 */
	@Override
	public void estimateTimes() {
		super.estimateTimes();
		// Overhead is added only in compatible or oblique compatible sounding mode
		if (!isObliqueCompatibleSoundingMode() && !isCompatibleSoundingMode())
			return;
		// Add overhead to CIT and round it to a multiple of 100000
		cit = ((cit + 950000)/100000)*100000;
		int numberOfCoarseFreqs = getNumberOfCoarseFreqs();
		numberOfCoarseFreqs += 1;
		if(getFineStepMultiplexingEnabled()) {
			duration = cit*numberOfCoarseFreqs;
		} else {
			duration = cit*numberOfCoarseFreqs*getNumberOfFineSteps();
		}
		duration -= 60000;
	}
    
    protected void setFields() {
		// Must be created before the first add below, because the private add writes into this
		// vector.
		procStepIdents = new Vector<int[]>(50, 50);

		add(new F_OpOption(1), RAW_IDENT);
		add(new AllDataProcessing(1), -1);
		add(new ESCDataProcessing(1), -2);
		add(new F_FileFormat(), -3);
		add(new F_BinFormat(), -3);
		add(new F_LowerFreqLimit(), RAW_IDENT);
		add(new F_UpperFreqLimit(), RAW_IDENT);
		add(new F_FixedFreq(), RAW_IDENT);
		add(new F_FixedFreqRep(), RAW_IDENT);
		add(new F_FreqSteppingLaw(), RAW_IDENT);
		add(new F_FlexListSize(), RAW_IDENT);
		add(new F_CoarseFreqStep(), RAW_IDENT);
		add(new F_FineFreqStep(), RAW_IDENT);
		add(new F_NumberOfFineSteps(), RAW_IDENT);
		add(new F_FineStepMultiplexing(), RAW_IDENT);
		add(new F_MultipleFreqOperation(), RAW_IDENT);
		add(new F_Waveform(), RAW_IDENT);
		add(new F_InterpulsePhaseSwitching(), RAW_IDENT);
		add(new F_TransmitterMode(), RAW_IDENT);
		add(new F_AntennaOption(), RAW_IDENT);
		add(new F_Polarizations(), RAW_IDENT);
		add(new F_NumberOfIntegReps(), RAW_IDENT);
		add(new F_InterPulsePeriod(), RAW_IDENT);
		add(new F_StartRange(), RAW_IDENT);
		add(new F_EndRange(), RAW_IDENT);
		add(new F_RangeStep(), RAW_IDENT);
		add(new F_ConstantGain(), RAW_IDENT);
		add(new F_RxGain(), RAW_IDENT);
		add(new F_AutoGainControl(), RAW_IDENT);
		add(new F_AutoDrift(), RAW_IDENT);
		add(new F_SaveRawData(), -2);
		add(new F_DontSaveProductData(), -3);
		add(new F_IonoReduction(), 5);
		add(new F_IonoPGHMode(), 5);
		add(new F_FreqSelected(), 9);
		setAligned(true);
		add(new F_TopOfRangeWindow(), 4);
		add(new F_BottomOfRangeWindow(), 4);
		add(new F_NumberOfRangesToOutput(), 4);

		FA_OrderOfPulseSequencing fldOrderOfPulseSequencing = new FA_OrderOfPulseSequencing();
		// Sized before it is added so it matches the fixed length that getOrderOfPulseSequencing
		// reads and putOrderOfPulseSequencing requires.
		fldOrderOfPulseSequencing.setArraySize(FD_PulseOrderingCode.getNumberOfOrderings());
		// Added with the raw ident, so its entry in procStepIdents keeps later fields aligned
		// with their indexes.
		add(fldOrderOfPulseSequencing, RAW_IDENT);
		add(new F_SamplingStartDelay(), RAW_IDENT);
		add(new F_TxStationModel(), RAW_IDENT);
		add(new FS_TransmitterID(), RAW_IDENT);
		add(new FA_FlexListFrequencies(), RAW_IDENT);
		setArrayType("FLEX_FREQS", "FLEX_SIZE");

	}
      
	/**
	 * Wraps a single identifier into a one-element array.
	 */
	private void add(ProField field, int procStepIdent) {
		add(field, new int[] { procStepIdent } );
	}

	/**
	 * Appends the identifiers just before the field itself, which keeps vector index and field
	 * index equal; adding a field any other way would shift every later lookup.
	 */
	private void add(ProField field, int[] idents) {
		procStepIdents.add(idents);
		add(field);
	}

	/**
	 * Flattens the fields into a ProgramPar; frequencies are read in Hz and truncated to whole Hz
	 * by the long cast, and ranges are read in km. Optional-step switches are packed left to right
	 * into bytes and only the first byte is stored; an empty switch array stores 0.
	 */
	public void copy2Par(AbstractProgramPar param) {
		ProgramPar par = (ProgramPar) param;
		
		par.opOption = getOperationOption();
		
		DataProcessing dp = getAllDataProcessing();
		par.setAllDPIndex(dp.getDPIndex());
		boolean[] tmpUnchainedProcSteps = dp.getOptionalProcStepSwitches();
		if(tmpUnchainedProcSteps.length > 0) {
    		par.setAllOptionalProc(
    			FC.booleanArray2Bytes_left2right(tmpUnchainedProcSteps)[0]
    		);
		} else {
    		par.setAllOptionalProc(0);
		}
		
		dp = getESCDataProcessing();
		par.setDESCDPIndex(dp.getDPIndex());
		tmpUnchainedProcSteps = dp.getOptionalProcStepSwitches();
		if(tmpUnchainedProcSteps.length > 0) {
    		par.setDESCOptionalProc(
    			FC.booleanArray2Bytes_left2right(tmpUnchainedProcSteps)[0]
    		);
		} else {
    		par.setDESCOptionalProc(0);
		}

		par.fileFormat = getOutputFormat();
		par.binFormat = getBinFormat();
		par.lowerFreqLimit_Hz = (long) getLowerFreqLimit(U_Hz.get());
		par.upperFreqLimit_Hz = (long) getUpperFreqLimit(U_Hz.get());
		par.fixedFreq_Hz = (long) getFixedFreq(U_Hz.get());
		par.fixedFreqRep = getFixedFreqRep();
		par.freqSteppingLaw = getFreqSteppingLaw();
		par.coarseFreqStep_Hz = (long) getCoarseFreqStep(U_Hz.get());
		par.fineFreqStep_Hz = (long) getFineFreqStep(U_Hz.get());
		par.numberOfFineSteps = getNumberOfFineSteps();
		par.fineStepMultiplexing = getFineStepMultiplexing();
		par.numberOfIntegReps = getNumberOfIntegReps();
		par.interPulsePeriod = getInterPulsePeriod();
		par.startRange = getStartRange(U_km.get());
		par.rangeStep = getRangeStep(U_km.get());
		par.endRange = getEndRange(U_km.get());
		par.constantAttenuation = getConstantGainCode();
		par.rxAttenuation = getRxGainCode();
		par.autoGainControl = getAutoGainControl();
		// Converted from the field's kHz values; null stays null.
		par.flexListFrequencies_Hz = getFlexListFrequencies_Hz();
		par.multipleFreqOperation = getMultipleFreqOperation();
        par.waveForm = getWaveform().getIdent();
		par.interpulsePhaseSwitching = getInterpulsePhaseSwitching();
		par.transmitterMode = getTransmitterMode();
		par.antennaOptions = getAntennaOption();
		par.polarizations = getPolarizations();
		par.autoDrift = getAutoDrift();
		par.makeRawFile = getSaveRawData();
		par.dontSaveProduct = getDontSaveProduct();
		par.ionoReduction = getIonoReduction();
		par.ionoPGHMode = getIonoPGHMode();
		par.topOfRangeWindow_km = getTopOfRangeWindow(U_km.get());
		par.bottomOfRangeWindow_km = getBottomOfRangeWindow(U_km.get());
		par.numberOfRangesToOutput = getNumberOfRangesToOutput();
		par.orderOfPulseSequencing = getOrderOfPulseSequencing();
		par.delayInSamplingStartEncoded = getSamplingStartDelay();
		par.txStationModel = getTxStationModel();
		par.transmitterID = getTransmitterID();
		par.editorParams = editorParams.getParamsAsStrArr();
		
	}
	/**
	 * Multiplies each kHz entry by 1000, so 5000 kHz becomes 5000000 Hz; a null list returns null.
	 */
	private long[] getFlexListFrequencies_Hz() {
        int[] freqs_kHz=getFlexListFrequencies();
        if(freqs_kHz == null) {
            return null;
        }
        long[] freqs_Hz=new long[freqs_kHz.length];
        for(int i=0;i<freqs_kHz.length;i++)
            freqs_Hz[i] = freqs_kHz[i]*1000;
        return freqs_Hz;
    }
	
	/**
	 * Inverse of copy2Par. Each data-processing descriptor is rebuilt from the operation code, its
	 * index and its low optional byte, unpacked into NUMBER_OF_OPTIONAL_PROC_STEPS switches. A
	 * rejected descriptor is printed and rethrown as a RuntimeException with no message, so the
	 * fields after it are left untouched.
	 */
	public void put(AbstractProgramPar param) {
		ProgramPar par = (ProgramPar) param;
		
		putOperationOption(par.opOption);
		
		DataProcessing dp = null;
		try {
			dp = new AllDataProcessing(getOperationCode(),
				par.getAllDPIndex(),
				FC.bytes2BooleanArray_left2right(new byte[] {(byte) par.getAllOptionalProc()}, NUMBER_OF_OPTIONAL_PROC_STEPS)
        	);
			putAllDataProcessing(dp);
			dp = new ESCDataProcessing(getOperationCode(),
				par.getDESCDPIndex(),
				FC.bytes2BooleanArray_left2right(new byte[] {(byte) par.getDESCOptionalProc()}, NUMBER_OF_OPTIONAL_PROC_STEPS)
	        );
			putESCDataProcessing(dp);
		} catch (IllegalDataFieldException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
		
		putFileFormat(par.fileFormat);
		putBinFormat(par.binFormat);
		putLowerFreqLimit(U_Hz.get(), par.lowerFreqLimit_Hz);
		putUpperFreqLimit(U_Hz.get(), par.upperFreqLimit_Hz);
		putFixedFreq(U_Hz.get(), par.fixedFreq_Hz);
		putFixedFreqRep(par.fixedFreqRep);
		putFreqSteppingLaw(par.freqSteppingLaw);
		putFlexListSize(par.getFlexListSize());
		putCoarseFreqStep(U_Hz.get(), par.coarseFreqStep_Hz);
		putFineFreqStep(U_Hz.get(), par.fineFreqStep_Hz);
		putNumberOfFineSteps(par.numberOfFineSteps);
		putFineStepMultiplexing(par.fineStepMultiplexing);
		putPolarizations(par.polarizations);
		putNumberOfIntegReps(par.numberOfIntegReps);
		putInterPulsePeriod(par.interPulsePeriod);
		putStartRange(U_km.get(), par.startRange);
		putRangeStep(U_km.get(), par.rangeStep);
		putEndRange(U_km.get(), par.endRange);
		putConstantGainCode(par.constantAttenuation);
		putRxGainCode(par.rxAttenuation);
		putAutoGainControl(par.autoGainControl);
		putFlexListFrequencies(par.flexListFrequencies_Hz);
		putMultipleFreqOperation(par.multipleFreqOperation);
        putWaveform(par.waveForm);
		putInterpulsePhaseSwitching(par.interpulsePhaseSwitching);
		putTransmitterMode(par.transmitterMode);
		putAntennaOption(par.antennaOptions);
		putPolarizations(par.polarizations);
		putAutoDrift(par.autoDrift);
		putSaveRawData(par.makeRawFile);
		putDontSaveProduct(par.dontSaveProduct);
		putIonoReduction(par.ionoReduction);
		putIonoPGHMode(par.ionoPGHMode);
		putTopOfRangeWindow(U_km.get(), par.topOfRangeWindow_km);
		putBottomOfRangeWindow(U_km.get(), par.bottomOfRangeWindow_km);
		putNumberOfRangesToOutput(par.numberOfRangesToOutput);
		putOrderOfPulseSequencing(par.orderOfPulseSequencing);
		putSamplingStartDelay(par.delayInSamplingStartEncoded);
		putTxStationModel(par.txStationModel);
		putTransmitterID(par.transmitterID);
		// A null editor-parameter array falls back to the defaults rather than leaving older
		// parameters in place.
		if(par.editorParams != null) {
			editorParams = new StrParams(par.editorParams);
		} else {
			editorParams = getDefaultEditorParams();
		}
	}
	
	/**
	 * Divides each Hz value by 1000 with truncation, so 5000999 Hz becomes 5000 kHz; null clears
	 * the list through the int[] overload.
	 */
	private void putFlexListFrequencies(long[] freqs_Hz) {
		if(freqs_Hz == null) {
			putFlexListFrequencies((int[]) null);
			return;
		}
		int[] freqs_kHz = new int[freqs_Hz.length];
		for(int i=0; i<freqs_Hz.length; i++) {
			freqs_kHz[i] = (int) (freqs_Hz[i]/1000);
		}
		putFlexListFrequencies(freqs_kHz);
	}
	
	/**
	 * Fixed code 1 for this operation; put passes it to the data-processing constructors and
	 * isHeightReduced uses it to look up data types.
	 */
	public int getOperationCode() {
        return 1;
    }
	
	public FieldStruct getOperation() {
        return this;
    }

    @Override
    public void putOperation(Object object) {
        super.put(object);
    }

	/**
	 * Auto gain code 1 adds a flat 12 s. Code 3 adds six shortest inter-pulse periods per
	 * frequency; with a 5000 us period and 100 frequencies that adds 3000000 us. Any other code
	 * leaves the superclass duration unchanged.
	 */
	public long getDuration_us() {
        if(this.getAutoGainControl() == 1) {
            return super.getDuration_us() + CREATE_AUTOGAIN_DURATION_US;
        } else if(this.getAutoGainControl() == 3) {
        	return super.getDuration_us() + 
        			6*Const.getShortestInterpulsePeriod_us()*getTotalNumberOfFreqs();
        } else {
            return super.getDuration_us();
        }
    }

    /**
     * Looks at the last operator identifier of the data processing. The program counts as height
     * reduced only when that identifier's data type is DopplerFreqData or a subtype and at least
     * one range is output; with no identifiers the answer is false.
     */
    @Override
    public boolean isHeightReduced(){
    	int opIdents[]=getAllDataProcessing().getOperatorIdents();
        if(opIdents.length==0) {
            return false;
        }
        
        Class<?> dataType=AppSpecificForge.getDataType(
            getOperationCode(),opIdents[opIdents.length-1]
        );
        if(DopplerFreqData.class.isAssignableFrom(dataType) && getNumberOfRangesToOutput() > 0) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Height span of the output ranges: 8 ranges at a 5000 m step give 35000 m. Throws when there
	 * is no height reduction.
	 */
	public double getReducedHeightSize_m() {
	    if(!isHeightReduced()) {
	        throw new RuntimeException("program does not perform height reduction");
	    }
	    return (getNumberOfRangesToOutput()-1)*getRangeStep(U_m.get());
	}
	
	/**
	 * Returns the very array stored in procStepIdents, not a copy, so changing it changes the
	 * stored identifiers. An unknown mnemonic throws.
	 */
	public int[] getProcessingSteps(String paramMnem) {
        int index = getIndex(paramMnem);
        if(index >= 0) {
        	return procStepIdents.get(index);
        } else {
        	throw new IllegalArgumentException(
                "paramMnem (=" + paramMnem + ") is unknown mnemonic"
        	);
        }
    }

    public boolean isEditableInPreface() {
        return true;
    }
    
    /**
     * Pulse processing is off only when the transmitter is disabled in standard mode, that is
     * neither oblique nor compatible.
     */
    public boolean isPulseProcessingEnabled() {
        if(!getTransmitterModeEnabled() && isStandardSoundingMode()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Both length queries use the static prototype, so they reflect a default-built program.
     */
    public static int getMinLength() {
        return op.getMinWholeBytesLength();
    }
    
    public static int getMaxLength() {
        return op.getMaxWholeBytesLength();
    }
    
    public int getOperationOption() {
    	return (int) longValue("OP_OPTION_S");
    }
    public int getInterpulsePhaseSwitching(){
       return (int) longValue("IPS");
    }
    /**
     * Any nonzero code counts as enabled; the other Enabled getters below follow the same rule.
     */
    public boolean getInterpulsePhaseSwitchingEnabled(){
    	if( getInterpulsePhaseSwitching()!=0 )
    	    return true;
    	else
    	    return false;
    }
    public int getTransmitterMode(){
       return (int) longValue("TM");
    }

    public boolean getTransmitterModeEnabled(){
    	if( getTransmitterMode()!=0 )
    	    return true;
    	else
    	    return false;
	}
	
    public int getMultipleFreqOperation(){
       return (int) longValue("M");
    }
	
	/**
	 * Frequency search is always reported off for sounding.
	 */
	@Override
	public boolean getFreqSearchEnabled() {
		return false;
	}

    public int getAutoDrift(){
       return (int) longValue("AUTO_DRIFT");
    }

    public boolean getAutoDriftEnabled(){
    	if( getAutoDrift()!=0 )
    	    return true;
    	else
    	    return false;
    }
    
	public int getSaveRawData(){
       return (int) longValue("SAVE_RAW_DATA");
    }

	@Override
    public boolean getSaveRawDataEnabled(){
    	if( getSaveRawData()!=0 )
    	    return true;
    	else
    	    return false;
    }
    
    public int getDontSaveProduct(){
       return (int) longValue("DONT_SAVE_PRODUCT");
    }

    public boolean getDontSaveProductEnabled(){
    	if( getDontSaveProduct()!=0 )
    	    return true;
    	else
    	    return false;
    }
    
    public int getIonoReduction(){
       return (int) longValue("IONO_REDUC");
    }

    public boolean getIonoReductionEnabled(){
    	if( getIonoReduction()!=0 )
    	    return true;
    	else
    	    return false;
    }
    
    public int getIonoPGHMode(){
       return (int) longValue("IONO_PGH");
    }

    @Override
    public boolean getIonoPGHModeEnabled(){
    	if( getIonoPGHMode()!=0 )
    	    return true;
    	else
    	    return false;
    }
    
    public int getFreqsSelectedCode(){
       return (int) longValue("SEL_FREQS");
    }
    
    public int getTopOfRangeWindow(){
       return (int) longValue("TOP_RANGE");
    }

	/**
	 * Converts the raw field value out of the field description's external units into the
	 * requested units.
	 */
	public double getTopOfRangeWindow(Units<?> units) {
		return FD_TopOfRangeWindow.desc.getExtUnits().qy(getTopOfRangeWindow()).get(units);
	}

	public int getBottomOfRangeWindow(){
       return (int) longValue("BOT_RANGE");
    }

	public double getBottomOfRangeWindow(Units<?> units) {
		return FD_BottomOfRangeWindow.desc.getExtUnits().qy(getBottomOfRangeWindow()).get(units);
	}

    public int getNumberOfRangesToOutput(){
       return (int) longValue("NRO");
    }

	/**
	 * Copies the boxed PULSE_SEQ values into an int array whose length is the number of pulse
	 * orderings.
	 */
	public int[] getOrderOfPulseSequencing() {
    	int[] orderOfPulseSeq = new int[FD_PulseOrderingCode.getNumberOfOrderings()];
        Object[] intArray = (Object[])getProField("PULSE_SEQ").get();
        for (int i = 0; i < orderOfPulseSeq.length; i++) {
            orderOfPulseSeq[i] = ((Integer) intArray[i]).intValue();
        }
        return orderOfPulseSeq;
    }
	
	public int getSamplingStartDelay() {
		return (int) longValue("DELAY");
	}
	
	public int getTxStationModel(){
		return (int) longValue("TX_ST_MODEL");
	}
	
	public String getTransmitterID(){
       return ((FS_TransmitterID)getProField("TX_ID")).strValue();
	}
	
	/**
	 * Any non-empty transmitter ID makes the program oblique.
	 */
	public boolean isObliqueSoundingMode() {
		if( getTransmitterID().length()>0)
			return true;
		else
		    return false;
	}
	
	/**
	 * Compatible mode means not oblique and a transmitter model code equal to DPS_4's, so it never
	 * overlaps oblique-compatible mode.
	 */
	public boolean isCompatibleSoundingMode() {
    	if( !isObliqueSoundingMode() &&
    			getTxStationModel() == DigisondeModel.DPS_4.getCode())
			return true;
		else
		    return false;
	}
	
	/**
	 * Standard mode is neither oblique nor compatible; oblique-compatible programs are oblique, so
	 * they are excluded as well.
	 */
	public boolean isStandardSoundingMode() {
    	if( !isObliqueSoundingMode() &&
    			!isCompatibleSoundingMode())
			return true;
		else
		    return false;
	}
	
	/**
	 * Oblique with a transmitter model code of DPS_1 or DPS_4.
	 */
	public boolean isObliqueCompatibleSoundingMode() {
	  	if( isObliqueSoundingMode() && ( getTxStationModel() == DigisondeModel.DPS_1.getCode() ||  
		      getTxStationModel() == DigisondeModel.DPS_4.getCode()) )
			return true;
		else
		    return false;
	}
	
	public void putOperationOption(int value) {
		put("OP_OPTION_S", value);
    }
	
	public void putInterpulsePhaseSwitching(int value){
        put("IPS",value);
     }
	public void putInterpulsePhaseSwitchingEnabled(boolean value){
        putInterpulsePhaseSwitching(value?1:0);
	}
    
	public void putTransmitterMode(int value){
        put("TM",value);
    }
    
	public void putTransmitterModeEnabled(boolean value) {
	    putTransmitterMode(value?1:0);
    }
	
    public void putMultipleFreqOperation(int value){
        put("M",value);
    }
    
	public void putAutoDrift(int value){
        put("AUTO_DRIFT",value);
    }
	
	public void putAutoDriftEnabled(boolean value) {
	    putAutoDrift(value?1:0);
    }
	
	public void putSaveRawData(int value) {
        put("SAVE_RAW_DATA",value);
    }

	public void putSaveRawDataEnabled(boolean value) {
        putSaveRawData(value?1:0);
    }

	public void putDontSaveProduct(int value) {
        put("DONT_SAVE_PRODUCT",value);
    }

	public void putDontSaveProductEnabled(boolean value) {
        putDontSaveProduct(value?1:0);
    }
    
	public void putIonoReduction(int value){
        put("IONO_REDUC",value);
    }
	
	public void putIonoReductionEnabled(boolean value) {
	    putIonoReduction(value?1:0);
    }
	
	public void putIonoPGHMode(int value){
        put("IONO_PGH",value);
    }

	public void putIonoPGHModeEnabled(boolean value) {
        putIonoPGHMode(value?1:0);
    }
	
    public void putFreqsSelectedCode(int freqsSelectedCode){
        put("SEL_FREQS",freqsSelectedCode);
    }

	public void putTopOfRangeWindow(int value) {
        put("TOP_RANGE",value);
    }

	/**
	 * Converts value into the field's external units and rounds to the nearest integer before
	 * storing, so 350.6 in those units is stored as 351.
	 */
	public void putTopOfRangeWindow(Units<?> units, double value) {
		value = units.qy(value).get(FD_TopOfRangeWindow.desc.getExtUnits());
		put("TOP_RANGE", (int) Math.round(value));
	}

	public void putBottomOfRangeWindow(int value) {
        put("BOT_RANGE",value);
    }

	/**
	 * Same conversion and rounding as the top of the window, but for BOT_RANGE.
	 */
	public void putBottomOfRangeWindow(Units<?> units, double value) {
		value = units.qy(value).get(FD_BottomOfRangeWindow.desc.getExtUnits());
		put("BOT_RANGE", (int) Math.round(value));
	}

	public void putNumberOfRangesToOutput(int value) {
        put("NRO",value);
    }

	/**
	 * The array must be non-null and exactly as long as the number of orderings; each entry is
	 * boxed before it is stored.
	 */
	public void putOrderOfPulseSequencing(int[] sequence) {
        if (sequence == null) {
            throw new IllegalArgumentException("array sequence is null");
        } else {
            if (sequence.length != FD_PulseOrderingCode.getNumberOfOrderings())
                throw new IllegalArgumentException(
                    "Dimension of sequence should be " +
                    FD_PulseOrderingCode.getNumberOfOrderings() + ", but is " + sequence.length);
            Integer[] intArray = new Integer[FD_PulseOrderingCode.getNumberOfOrderings()];
            for (int i = 0; i < sequence.length; i++)
                intArray[i] = new Integer(sequence[i]);
            put("PULSE_SEQ", intArray);
        }
    }
	
	public void putSamplingStartDelay(int value){
		put("DELAY", value);
	}

    public void putTxStationModel(int modelCode) {
    	put("TX_ST_MODEL", modelCode);
    }

    public void putTransmitterID(String value) {
    	((FS_TransmitterID)getProField("TX_ID")).put(value);
    }
    
    public boolean isTxStationModelLegal() {
    	return ((F_TxStationModel)getProField("TX_ST_MODEL")).isLegal();
    }
    
	//------------------------------------------------------------------//
    //                        Services                                  //
    //------------------------------------------------------------------//
	public String check() {
		// Runs the superclass check first and only continues when it passes. Later tests each run
		// only while errMsg is still null, so the first failure is reported and gets the program
		// name appended.
		String errMsg = super.check();
		if(errMsg == null) {
			// A test pattern skips the transmitter-mode, oblique, compatible and
			// constant-attenuation checks below.
			boolean testPattern = isTestPattern();
			
			if (getAntennaOption() == 0) {
				errMsg = "At least one antenna must be enabled to operate";
			}
			else if (!getTransmitterModeEnabled()) {
				if(!testPattern && isObliqueSoundingMode() && !isTxStationModelLegal()) {
					errMsg = "Transmitter Station Model Code is illegal, " + getTxStationModel();
				}
				else if (!testPattern && isCompatibleSoundingMode()) {
					errMsg = "Transmitter must be enabled in Compatible Sounding Mode";
				}
			} else {
				// With the transmitter enabled, data-processing index 5 and oblique sounding are
				// both rejected.
				if(!testPattern && getAllDataProcessing().getDPIndex() == 5) {
					errMsg = "'Time Domain Averaged' processing is valid only in Radio Silent mode";
				} else if (!testPattern && isObliqueSoundingMode()) {
					errMsg = "Oblique sounding operation requires Radio Silent mode";
				}
			}

			// For data-processing index 3 the window must be ordered and must hold enough ranges.
			// Bottom index 10 and top index 20 give 11 ranges, so 12 ranges to output fails.
			if (errMsg == null && getAllDataProcessing().getDPIndex() == 3) {
				int bottomIndex = getIndexByRange(getBottomOfRangeWindow(U_km.get()),U_km.get());
				int topIndex = getIndexByRange(getTopOfRangeWindow(U_km.get()),U_km.get());

				if (topIndex < bottomIndex) {
	    			errMsg = "Top height of the search window is less than its bottom height";
				} else if (topIndex-bottomIndex+1 < getNumberOfRangesToOutput())
	    			errMsg = "Difference between top and bottom height of the search window is too small";
	    	}
			
			// output format 1: DFT
			if (errMsg == null && getOutputFormat() == 1 
				&& !getDontSaveProductEnabled()) 
            {
				// A BadUddException raised while building the DFT header becomes the error text.
				try {
					errMsg = checkCompatibilityWithDFTFormat();
				}
				catch(BadUddException ex) {
					errMsg=ex.toString();
				}
	            if (errMsg != null) {
                    errMsg = "Program design is incompatible with the DFT-format:"
		                	+C.EOL+ errMsg;
	            }
			// output format 2: RSF
			} else if (errMsg == null && getOutputFormat() == 2
					&& !getDontSaveProductEnabled()) {
				errMsg = checkCompatibilityWithRSFFormat();
				if (errMsg != null)
					errMsg = "Program design is incompatible with the RSF-format:"
							+ C.EOL + errMsg;
			// output format 3: SBF
			} else if (errMsg == null && getOutputFormat() == 3
					&& !getDontSaveProductEnabled()) {
				errMsg = checkCompatibilityWithSBFFormat();
				if (errMsg != null)
					errMsg = "Program design is incompatible with the SBF-format:"
							+ C.EOL + errMsg;
			// output format 0: UMS
			} else if(errMsg == null && getOutputFormat() == 0
					&& !getDontSaveProductEnabled() 
					&& getAllDataProcessing().getDPIndex() == 4
					) {
				// UMS with data-processing index 4 needs all antennas when directional, and cannot
				// carry PGH data when non-directional.
				if (  getAntennaOption() != FD_AntennaOption.ALL_ENABLED && 
						isDirectional()
					 ) {
					errMsg = "All antennas have to be enabled to produce directional ionogram UMS file"+ 
							 C.EOL + "or you have to use either non-directional UMS format"+
							 C.EOL + "or SBF format file";
				} else if (getIonoPGHModeEnabled() && 
						!isDirectional() 
						) {
					errMsg = "PGH data is not maintained in non-directional UMS format";
				}
			}

			// PGH mode needs fine-step multiplexing; the bin-format test runs only when this
			// passes.
			if(errMsg == null && getIonoPGHModeEnabled() && !getFineStepMultiplexingEnabled()) {
				errMsg = "Fine frequencies multiplexing requires for PGH mode";
			} else if (errMsg == null) {
				errMsg = ((F_BinFormat) getProField("BIN_FORMAT"))
					.checkCompatibility(getAllDataProcessing().getDPIndex());
				if(errMsg == null && !testPattern) {
					// An oblique program whose transmitter state is 4 reports the matching UDD
					// state text.
					if(isObliqueSoundingMode() && isTransmitterEqualsToThisDigisonde()) {
						errMsg = TxStations.UDD_STATES[4];
					} else if(isObliqueCompatibleSoundingMode() || isCompatibleSoundingMode()) {
						String strMode = "COMPATIBLE OBLIQUE";
						if(!isObliqueSoundingMode()) {
							strMode = "COMPATIBLE";
						}
						// Compatible modes forbid auto gain code 1 and non-linear stepping, then
						// check the constant attenuation code like every other mode.
						if(getAutoGainControl() == 1) {
							errMsg = "Autogain mode CREATE GAIN TABLE is illegal for "+
								strMode + " mode";
						} else if (getFreqSteppingLaw() != FD_FreqSteppingLaw.LINEAR) {
							errMsg = "Frequensy Stepping Law must be LINEAR for "+
								strMode+" mode";
						}
						if(errMsg != null) {
							// handled in above if-block		
						} else if(!FD_ConstantGain.isLegalCode(getConstantGainCode(), isInternalLoopback()) ) {
							errMsg = "Illegal Constant Attenuation Code, "+getConstantGainCode()+
								", for "+(isInternalLoopback()?"internal loopback":"measurement");
						}
					} else if(!FD_ConstantGain.isLegalCode(getConstantGainCode(), isInternalLoopback()) ) {
						errMsg = "Illegal Constant Attenuation Code, "+getConstantGainCode()+
							", for "+(isInternalLoopback()?"internal loopback":"measurement");
					}
				}
			}
			if(errMsg != null) {
				errMsg += C.EOL + "(" + getName() + ")";
			}
		}
		return errMsg;
	}
	
	
	
	/**
	 * Returns false in two cases. The first is products being saved while the most advanced
	 * processing step identifier is 0. The second is raw saving being off both globally and for
	 * this program, which is either the per-program option or this program's flag. Every other
	 * case returns true.
	 */
	public boolean isRawMeasurementExpected() {
		IxreDor_ControlPar cp = Const.getCP();
		if((!cp.isNoDataProductsSelected() && !getDontSaveProductEnabled() &&
				getAllDataProcessing().getIdentOfTheMostAdvancedStep() == 0) ||
			!(cp.getSaveRawDataEnabled() || 
			  (cp.getSaveRawDataPerProgramEnabled() && getSaveRawDataEnabled()))
		) {
			return false;
		}
		return true;
	}
	
    /**
     * Data products are expected unless the control parameters select none or this program
     * disables product saving.
     */
    public boolean isDataProductExpected() {
		if((Const.getCP().isNoDataProductsSelected() || getDontSaveProductEnabled())){
			return false;
		}
		return true;
    }

	/**
	 * Variable raw size is only reported when a raw measurement is expected at all.
	 */
	@Override
	public boolean isVariableSizeRawMeasurment() {
		if(isRawMeasurementExpected()) {
			return super.isVariableSizeMeasurment();
		} else {
			return false;
		}
	}
	 
	@Override
	public long getExpectedSizeOfRawMeasurement() {
		// Without an expected raw measurement the size estimate is 0.
		if(isRawMeasurementExpected()) {
			return super.getExpectedSizeOfRawMeasurement();			
		} else {
			return 0;
		}
	}
    
	/**
	 * Only UMS output (format 0) can vary in size.
	 */
	@Override
	public boolean isVariableSizeMeasurment() {
		if(isDataProductExpected() && getOutputFormat() == 0) {
			return super.isVariableSizeMeasurment();			
		} else {
			return false;
		}
	}
	 
	/**
	 * Returns 0 without products and the superclass UMS estimate for format 0; RSF, SBF and DFT
	 * are estimated here in whole 4096-byte blocks, and any other format throws.
	 */
	@Override
	public long getExpectedSizeOfMeasurement() {
		if(!isDataProductExpected()) {
			return 0;
		}
		
		int format = getOutputFormat();
		if(format == 0) {
			//Use superclass method returning UMS file size
			return super.getExpectedSizeOfMeasurement();
		}
		
        UniPreface preface = getFakedPreface().getUniPreface();
        // getting used number of frequencies
        int numberOfGroups = (int) preface.getNumberOfGroups();
        int numberOfPolarizations;
		if(format == 2 || format == 3) {
			// RSF or SBF format
			numberOfPolarizations = 2;
			// RSF and SBF always count two polarizations and exclude the fine-step groups from the
			// preface group count.
			numberOfGroups -= preface.getNumberOfFineSteps();
			int numberOfRanges = getNumberOfRanges();
			if( numberOfRanges != 256 && numberOfRanges != 512 && numberOfRanges != 1024 ) {
				throw new RuntimeException("illegal number of heights, " + 
					numberOfRanges + ", for RSF/SBF format");
			}
			// Maps 256, 512 and 1024 ranges to column 0, 1 or 2 of the groups-per-block table.
			int index = (int) Math.round(ExtMath.log(numberOfRanges/256, 2));
			int formatIndex = format==2?RSF_INDEX:SBF_INDEX;
			int numberOfFreqGroupsPerBlock = NUMBER_OF_FREQ_GROUPS_PER_BLOCK[formatIndex][index];
			int numberOfFreqGroups=numberOfGroups*numberOfPolarizations;
			// Ceiling division. For RSF with 512 ranges (4 groups per block) and 96 groups, 192
			// frequency groups need 48 blocks, or 196608 bytes.
			int numberOfBlocks = (numberOfFreqGroups+numberOfFreqGroupsPerBlock-1)/numberOfFreqGroupsPerBlock;
			return numberOfBlocks*LEGACY_BLOCK_LENGTH;
		} else if(format == 1 ) {
			// DFT format
			numberOfPolarizations = getNumberOfPolarizations();
			int numberOfRanges = getNumberOfRangesToOutput();
			
			int numberOfSpectra = numberOfGroups * numberOfRanges * numberOfPolarizations;
			int numberOfAntennas = Const.getMaxNumberOfAntennas();
			int numberOfDopplers = getNumberOfIntegReps();
			int spectrumLength = numberOfAntennas*numberOfDopplers;
			// Spectrum length is antennas times Doppler count. With 4 antennas and 16 repeats that
			// is 64, so 2048/64 gives 32 spectra per block, under the cap of 34.
			int numberOfSpectraPerBlock = Math.min(2048/spectrumLength, MAX_NUMBER_DFT_SPECTRA_IN_BLOCK);
			// For example, 10 groups, 8 ranges and 2 polarizations give 160 spectra; at 32 per
			// block that is 5 blocks, or 20480 bytes.
			int numberOfBlocks = (numberOfSpectra+numberOfSpectraPerBlock-1)/numberOfSpectraPerBlock;
			return numberOfBlocks*LEGACY_BLOCK_LENGTH;
		} else {
			throw new IllegalArgumentException("Unknown file format code, "+format);
		}
	}
	
	/**
	 * Uses a fresh snapshot of the transmitter table; true when the UDD state is 4.
	 */
	public boolean isTransmitterEqualsToThisDigisonde() {
    	return isTransmitterEqualsToThisDigisonde(ts.getSnapshot());
    }
    
    public boolean isTransmitterEqualsToThisDigisonde(TxStations.Snapshot snapshot) {
        if (getTransmitterState(snapshot)==4) {
            return true;
        } else {
        	return false;
        }
    }
    
    public int getTransmitterState() {
    	return getTransmitterState(ts.getSnapshot());
    }
    
	/**
	 * Parses the transmitter ID as a station ID; a non-positive result gives state 0 without
	 * consulting the table.
	 */
	public int getTransmitterState(TxStations.Snapshot snapshot) {
		int sid = FC.StringToInteger(getTransmitterID());
		if(sid>0) {
			return ts.getUDDState(snapshot,sid);
		} else {
	    	return 0;
	    }
	}
	
    /**
     * Consistent when there is no transmitter ID, when the station state is nonzero, or when the
     * station's system specs at the snapshot time carry the same model code as this program.
     */
    public boolean isTxModelConsistentWithTxStation(TxStations.Snapshot snapshot) {
        int sid = FC.StringToInteger(getTransmitterID());
        if( sid==0 ) {
            return true;
        }
        if( getTransmitterState(snapshot)!=0 ) {
            return true;
        }
        int index=ts.getIndex(snapshot,sid);
        Station station=ts.getStation(snapshot,index);
        SystemSpecs sys=station.getSys(snapshot.getTimestamp());
        if( sys.getModelCode() == getTxStationModel() ) {
            return true;
        } else {
        	return false;
        }
    }

    /**
     * Returns null when the program can be presented. Otherwise it needs linear stepping, and,
     * when fine stepping is on without PGH, fine step times fine-step count must match the coarse
     * step in Hz within the 1E-5 tolerance of ExtMath.areClose.
     */
    public String checkCompatibilityWithPresentation(){
    	if(getFreqSteppingLaw()!=FD_FreqSteppingLaw.LINEAR) {
    		return "Frequency Stepping Law is not Linear";
    	} else if(isFineFrequencySteppingEnabled() && 
  				!getIonoPGHModeEnabled() &&
  				!ExtMath.areClose(
    				getFineFreqStep(HZ)*getNumberOfFineSteps(),
    				getCoarseFreqStep(HZ),
					1E-5)
			){
				return "Fine Frequency Steps are placed unevenly between the Coarse Frequency Steps";
			}
    	return null;
    }

	/**
	 * Auto gain code 1 validates the arguments and, if the control parameters count auto-gain
	 * programs, reports one 0 to 12000 ms interval at the midpoint frequency; 2 MHz to 20 MHz
	 * gives 11 MHz. Otherwise, and for auto drift, the report is empty; other programs use the
	 * superclass report.
	 */
	@Override
	public ProgramFreqReport getFrequencyReport(long startFreq_Hz, long endFreq_Hz,
			int thresholdSticky_ms) {
		if(getAutoGainControl() == 1) {
			if(startFreq_Hz > endFreq_Hz) {
				throw new IllegalArgumentException("startFreq_Hz > endFreq_Hz");
			} else if(thresholdSticky_ms < 0) {
				throw new IllegalArgumentException("thresholdSticky_ms < 0");
			}
			// The control parameters must be a BRIRIRIX_ControlPar, otherwise this cast throws.
			BRIRIRIX_ControlPar briririxCP = (BRIRIRIX_ControlPar) Const.getCP();
			if(briririxCP.getConsiderAutoGainProgramsForFreqReport()) {
				return new ProgramFreqReport(
					new int[][] {{0, CREATE_AUTOGAIN_DURATION_US/1000}},
					new long[][] {{(startFreq_Hz + endFreq_Hz)/2}}
				);
			} else {
				return new ProgramFreqReport(
						new int[][] {},
						new long[][] {}
				);
			}
		} else if(getAutoDriftEnabled()) {
            return new ProgramFreqReport(
                new int[][] {},
                new long[][] {}
            );
        } else {
			return super.getFrequencyReport(startFreq_Hz, endFreq_Hz, thresholdSticky_ms);
		}
	}
	
    /**
     * RSF adds an all-antennas requirement on top of the shared RSF/SBF checks.
     */
    private String checkCompatibilityWithRSFFormat() {
		String errMsg = null;
		errMsg = checkCompatibilityWithRsfSbfFormat();

		if (errMsg == null && getAntennaOption() != FD_AntennaOption.ALL_ENABLED) {
			errMsg = "All antennas have to be enabled to make RSF multi-beam ionograms" + C.EOL
					+ "or you have to use SBF format file";
		}
		return errMsg;
	}

	/**
	 * SBF adds a no-PGH requirement on top of the shared RSF/SBF checks.
	 */
	private String checkCompatibilityWithSBFFormat() {
		String errMsg = null;
		errMsg = checkCompatibilityWithRsfSbfFormat();

		if (errMsg == null && getIonoPGHModeEnabled()) {
			errMsg = "PGH data is not maintained in SBF-format";
		}
		return errMsg;
	}
	
	/**
	 * Needs linear stepping and at most 128 repeats. Without PGH, fine step times fine-step count
	 * must equal the coarse step exactly in raw field values, for example 10 times 5 equals 50;
	 * the step-size minimum is tested last.
	 */
	private String checkCompatibilityWithRsfSbfFormat(){
		String errMsg=null;
		if(getFreqSteppingLaw()!=FD_FreqSteppingLaw.LINEAR){
			errMsg="Frequency Stepping Law can be only LINEAR";
		}else if(getNumberOfIntegReps()>128){
			errMsg="Number of integrated repeats is greater than 128";
		}else if (isFineFrequencySteppingEnabled() && 
				  !getIonoPGHModeEnabled() && 
				  getFineFreqStep()*getNumberOfFineSteps() != getCoarseFreqStep()) {	
			errMsg="Fine Frequency Steps are placed unevenly between the Coarse Frequency Steps."+
			C.EOL+"Make sure that NFS * FFS = CFS";
		}else{
			errMsg=checkFreqStepForRsfSbfFormat();
		}
		
		return errMsg;
	}
	
	/**
	 * The coarse step must be at least 10 kHz, and so must the fine step when fine stepping is on
	 * without PGH.
	 */
	private String checkFreqStepForRsfSbfFormat(){
		String errMsg=null;
		if(getCoarseFreqStep(KHZ)<MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ){
			errMsg="Coarse Frequency Step is less than " +
							MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ + " " + KHZ.getName();
		}else if( !getIonoPGHModeEnabled() &&
				  isFineFrequencySteppingEnabled() && 
				  getFineFreqStep(KHZ)<MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ){
			errMsg="Fine Frequency Step is less than " + 
					MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ + " " + KHZ.getName();			
		}
    	return errMsg;
	}
	
	/**
	 * After the general tests it builds a DFT header with the current time, program and schedule
	 * number 1, and the station ID (-1 when the control parameters hold no station), then lets the
	 * header validate itself.
	 */
	public String checkCompatibilityWithDFTFormat() throws BadUddException {
        // time for creating of DFT Preface
		TimeScale startTime=new TimeScale();
        int progNumber=1;
        int schedNumber=1;
        String retValue=null;

        //Some general tests
        
        if(getFreqSteppingLaw()!=FD_FreqSteppingLaw.FIXED) {
            retValue = "Frequency Stepping Law must be FIXED";	
        } else if(getNumberOfIntegReps()>128) {
            retValue = "Number of integrated repeats is greater than 128";
        } else if(getNumberOfRangesToOutput()==0) {
            retValue = "Number of ranges to output is 0";
        } else if(getAntennaOption()!=FD_AntennaOption.ALL_ENABLED) {
            retValue = "All antennas have to be enabled to make DFT measurements";
        
        // DFT header check
        } else {
        	DFTEntryHeader header=new DFTEntryHeader();
        	// Get the id of the station this program operates on
    		Station station = (Station) Const.getCP().getStation();
    		int sid = (station != null ? station.getSID() : -1);
    		fillDFTEntryHeader(header, sid, startTime, progNumber, schedNumber);
            retValue=header.checkPrefaceValues();
        }

        return(retValue);
    }
    
    /**
     * Refreshes the time estimates first, before getCIT is read below. Start and end frequency
     * both get the fixed frequency truncated to whole MHz, and the coarse-step field gets the
     * fixed-frequency repeat count. Pulses per second is the truncated reciprocal of the
     * inter-pulse period, so 0.005 s gives 200; CIT is truncated to whole seconds.
     */
    public void fillDFTEntryHeader(
    	DFTEntryHeader header, int stationID, 
    	TimeScale startTime, int progNumber, int schedNumber)
		throws BadUddException 
	{
               
        // fill DFT Preface
        estimateTimes();
        header.setTime(startTime);
        header.setSchedule(schedNumber);
        header.setProgram(progNumber);
        header.setFirstHeight(getStartRange(U_km.get()));
        header.setHeightResolution(getRangeStep(U_km.get()));
        int startFrequency=(int)getFixedFreq(U_MHz.get());
        header.setStartFrequency(startFrequency);
        header.setEndFrequency(startFrequency);
        header.setCoarseFreqStep(getFixedFreqRep());
        header.setFineFreqStep(getFineFreqStep(U_kHz.get()));
        header.setFineFreqStepsQty(getNumberOfFineSteps());
        header.setFreqMultiplexingEnable(getFineStepMultiplexingEnabled());
        header.setNumberOfPolarizations(getNumberOfPolarizations());
        header.setFreqSearchEnable(false);
        header.setBottomHeight(getBottomOfRangeWindow(U_km.get()));
        header.setTopHeight(getTopOfRangeWindow(U_km.get()));
        header.setStationID(stationID);
        header.setNumberOfDopplers(getNumberOfIntegReps());
        header.setPulsesPerSecond((int)(1./getInterPulsePeriod(U_s.get())));
        header.setPhaseCode(getWaveform().getIdent());
        header.setPhaseSwitchEnable(getInterpulsePhaseSwitchingEnabled());
        header.setLengthOfCIT((int)getCIT(U_s.get()));
        header.setStartGain(getConstantGainCode());
        header.setBaseGain(getRxGainCode());
        header.setAutoGainEnable(getAutoGainControlEnabled());
        header.setNumberOfHeightsToOutput(getNumberOfRangesToOutput());
    }
    
    /**
     * True for SBF output with products saved, or when product saving is off and not all antennas
     * are enabled; && binds tighter than ||.
     */
    public boolean isSBF() {
    	if(!getDontSaveProductEnabled() && getOutputFormat()==3 ||  
    		getDontSaveProductEnabled() && !isAllAntennasEnabled())
    		return true;
    	else 
    		return false;    	
    }

}
