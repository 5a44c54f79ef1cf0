/*
 * Holds a flat set of public parameters that covers many operation types; OpSpec_TrackerCal uses
 * only opOption, constantAttenuation, rxAttenuation and bands_Hz. Each field starts at a sentinel
 * value, so a value that was never assigned can be told apart from a real zero. fillFrom copies
 * every field by name from any AbstractProgramPar using reflection. The source class therefore
 * needs a public field with a matching name and a compatible type for each field here. The
 * operation code is the one private field and is read through its accessor method instead.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.AbstractProgramPar;

import java.lang.reflect.InvocationTargetException;

public class ProgramPar extends AbstractProgramPar {

    //-----------------------------------------------
    // pre-defined fields

    private int operationCode = Integer.MIN_VALUE;


    //-----------------------------------------------
    // program fields

    // Op_Mode
    public int opOption = Integer.MIN_VALUE;
    /**
     * Sentinels: int fields start at Integer.MIN_VALUE, long fields at Long.MIN_VALUE, double
     * fields at NaN, and arrays and strings at null. The one exception is orderOfPulseSequencing,
     * which is allocated at construction.
     */
    public int allChainedProc = Integer.MIN_VALUE;
    public int allUnchainedProc = Integer.MIN_VALUE;
    public int descChainedProc = Integer.MIN_VALUE;
    public int descUnchainedProc = Integer.MIN_VALUE;
    public int fileFormat = Integer.MIN_VALUE;

    // Op_Mode + Op_SCAN
    public long lowerFreqLimit_Hz = Long.MIN_VALUE;
    public long upperFreqLimit_Hz = Long.MIN_VALUE;

    // Op_REPEAT
    public long fixedFreq_Hz = Long.MIN_VALUE;
    public int fixedFreqRep = Integer.MIN_VALUE;

    // Op_COHERENT
    public int freqSteppingLaw = Integer.MIN_VALUE;
    public long coarseFreqStep_Hz = Long.MIN_VALUE;
    public long fineFreqStep_Hz = Long.MIN_VALUE;
    public int numberOfFineSteps = Integer.MIN_VALUE;
    public int fineStepMultiplexing = Integer.MIN_VALUE;
    public int interpulsePhaseSwitching = Integer.MIN_VALUE;

    // Op_Diopt
    public int transmitterMode = Integer.MIN_VALUE;
    public int numberOfIntegReps = Integer.MIN_VALUE;
    public int interPulsePeriod = Integer.MIN_VALUE;

    // Range
    public double startRange = Double.NaN;
    public double endRange = Double.NaN;
    public double rangeStep = Double.NaN;

    // Op_ADAPTFREQ + Op_Coher + Op_Status
    public int multipleFreqOperation = Integer.MIN_VALUE;

    // Op_ST_MON + Op_TOPSIDE_ISR + Op_TEST
    public int waveForm = Integer.MIN_VALUE;
    public int antennaOptions = Integer.MIN_VALUE;
    public int polarizations = Integer.MIN_VALUE;

    // Op_Mode + Op_SCAN + Op_REPEAT +Op_ADAPTFREQ
    public int constantRxAttenuation = Integer.MIN_VALUE;

    public int constantAttenuation = Integer.MIN_VALUE;
    public int baseRxAttenuation = Integer.MIN_VALUE;

    public int rxAttenuation = Integer.MIN_VALUE;
    public int autoGainControl = Integer.MIN_VALUE;

    // Op_Coher
    public long[] flexListFrequencies_Hz = null;


    // F_AutoDrift
    public int autoDrift = Integer.MIN_VALUE;

    // F_MakeRawFile
    public int makeRawFile = Integer.MIN_VALUE;

    // F_TopOfRange + F_BottomOfRange
    public double topOfRangeWindow_km = Double.NaN;
    public double bottomOfRangeWindow_km = Double.NaN;

    // F_NumberOfRangesToOutput
    public int numberOfRangesToOutput = Integer.MIN_VALUE;

    // F_OrderOfPulseSequencing
    public int[] orderOfPulseSequencing = new int[FD_PulseOrderingCode.getNumberOfOrderings()];

    // F_DelayInSamplingStart
    public int delayInSamplingStartEncoded = Integer.MIN_VALUE;

    // F_TxStationModel
    public int txStationModel = Integer.MIN_VALUE;

    // F_TransmitterID
    public String transmitterID = null;

    // F_DontSave
    public int dontSaveProduct = Integer.MIN_VALUE;

    // additional parameters, which are absent in AbstractProgramPar
    public int binFormat = Integer.MIN_VALUE;
    public int ionoReduction = Integer.MIN_VALUE;
    public int ionoPGHMode = Integer.MIN_VALUE;

    // for UHF_DIRECT_ECHO_TRACKER_CAL
    public long frequency_Hz = Long.MIN_VALUE;
    /**
     * Each row is [start, step] in Hz. The array stays null until OpSpec_TrackerCal.copy2Par or
     * fillFrom assigns it, and OpSpec_TrackerCal.put needs one row per band.
     */
    public long[][] bands_Hz = null;

    // editor-specific parameters
    public String[][] editorParams = null;

    //--------------------------------------------------------------------------
    // Implementation of AbstractProgramPar

    public int getOperationCode() {
	return operationCode;
    }
    public void putOperationCode(int value) {
	operationCode = value;
    }


    //--------------------------------------------------------------------------
    // Specific methods

    public int getFlexListSize() {
	// A null list counts as empty, so callers get 0 instead of a NullPointerException.
	if (flexListFrequencies_Hz == null) return 0;
	else return flexListFrequencies_Hz.length;
    }

    /**
     * The DP index and optional-processing accessors are aliases for the four chained and
     * unchained processing fields.
     */
    public int getAllDPIndex() {
	return allChainedProc;
    }
    public void setAllDPIndex(int val) {
	allChainedProc = val;
    }

    public int getAllOptionalProc() {
	return allUnchainedProc;
    }
    public void setAllOptionalProc(int val) {
	allUnchainedProc = val;
    }

    public int getDESCDPIndex() {
	return descChainedProc;
    }
    public void setDESCDPIndex(int val) {
	descChainedProc = val;
    }

    public int getDESCOptionalProc() {
	return descUnchainedProc;
    }
    public void setDESCOptionalProc(int val) {
	descUnchainedProc = val;
    }


    //--------------------------------------------------------------------------

    public AbstractProgramPar upgradeFromPreviousVersion(AbstractProgramPar previousProgramPar) {
	// This is the first version, so there is never an earlier version to upgrade from; the method
	// always throws.
	throw new RuntimeException("illegal call: this is the first version");
    }


    public void fillFrom(AbstractProgramPar par) {

	// Class.getField finds public fields, including inherited ones, by name. A missing name raises
	// NoSuchFieldException, and the fields assigned before the failure keep their new values.
	Class<?> cl = par.getClass();
    	String errMsg = null;

	try {

	    // pre-defined fields

	    operationCode = (Integer)cl.getMethod("getOperationCode").invoke(par);

	    // Op_Mode
	    opOption = cl.getField("opOption").getInt(par);
	    // getInt and getLong widen smaller primitive types. A field of an incompatible type makes
	    // them throw IllegalArgumentException, which none of the catch clauses below handles, so
	    // it propagates unchanged.
	    allChainedProc = cl.getField("allChainedProc").getInt(par);
	    allUnchainedProc = cl.getField("allUnchainedProc").getInt(par);
	    descChainedProc = cl.getField("descChainedProc").getInt(par);
	    descUnchainedProc = cl.getField("descUnchainedProc").getInt(par);
	    fileFormat = cl.getField("fileFormat").getInt(par);

	    // Op_Mode + Op_SCAN
	    lowerFreqLimit_Hz = cl.getField("lowerFreqLimit_Hz").getLong(par);
	    upperFreqLimit_Hz = cl.getField("upperFreqLimit_Hz").getLong(par);

	    // Op_REPEAT
	    fixedFreq_Hz = cl.getField("fixedFreq_Hz").getLong(par);
	    fixedFreqRep = cl.getField("fixedFreqRep").getInt(par);

	    // Op_COHERENT
	    freqSteppingLaw = cl.getField("freqSteppingLaw").getInt(par);
	    coarseFreqStep_Hz = cl.getField("coarseFreqStep_Hz").getLong(par);
	    fineFreqStep_Hz = cl.getField("fineFreqStep_Hz").getLong(par);
	    numberOfFineSteps = cl.getField("numberOfFineSteps").getInt(par);
	    fineStepMultiplexing = cl.getField("fineStepMultiplexing").getInt(par);
	    interpulsePhaseSwitching = cl.getField("interpulsePhaseSwitching").getInt(par);

	    // Op_Diopt
	    transmitterMode = cl.getField("transmitterMode").getInt(par);
	    numberOfIntegReps = cl.getField("numberOfIntegReps").getInt(par);
	    interPulsePeriod = cl.getField("interPulsePeriod").getInt(par);

	    // Range
	    startRange = cl.getField("startRange").getDouble(par);
	    endRange = cl.getField("endRange").getDouble(par);
	    rangeStep = cl.getField("rangeStep").getDouble(par);

	    // Op_ADAPTFREQ + Op_Coher + Op_Status
	    multipleFreqOperation = cl.getField("multipleFreqOperation").getInt(par);

	    // Op_ST_MON + Op_TOPSIDE_ISR + Op_TEST
	    waveForm = cl.getField("waveForm").getInt(par);
	    antennaOptions = cl.getField("antennaOptions").getInt(par);
	    polarizations = cl.getField("polarizations").getInt(par);

	    constantRxAttenuation = cl.getField("constantRxAttenuation").getInt(par);

	    constantAttenuation = cl.getField("constantAttenuation").getInt(par);
	    baseRxAttenuation = cl.getField("baseRxAttenuation").getInt(par);

	    rxAttenuation = cl.getField("rxAttenuation").getInt(par);
	    autoGainControl = cl.getField("autoGainControl").getInt(par);

	    // Op_Coher
	    flexListFrequencies_Hz = (long[])cl.getField("flexListFrequencies_Hz").get(par);


	    // F_AutoDrift
	    autoDrift = cl.getField("autoDrift").getInt(par);

	    // F_MakeRawFile
	    makeRawFile = cl.getField("makeRawFile").getInt(par);

	    // F_TopOfRange + F_BottomOfRange
	    topOfRangeWindow_km = cl.getField("topOfRangeWindow_km").getDouble(par);
	    bottomOfRangeWindow_km = cl.getField("bottomOfRangeWindow_km").getDouble(par);

	    // F_NumberOfRangesToOutput
	    numberOfRangesToOutput = cl.getField("numberOfRangesToOutput").getInt(par);

	    // F_OrderOfPulseSequencing
	    orderOfPulseSequencing = (int[])cl.getField("orderOfPulseSequencing").get(par);

	    // F_DelayInSamplingStart
	    delayInSamplingStartEncoded = cl.getField("delayInSamplingStartEncoded").getInt(par);

	    // F_TxStationModel
	    txStationModel = cl.getField("txStationModel").getInt(par);

	    // F_TransmitterID
	    transmitterID = (String)cl.getField("transmitterID").get(par);

	    // F_DontSave
	    dontSaveProduct = cl.getField("dontSaveProduct").getInt(par);

	    binFormat = cl.getField("binFormat").getInt(par);
	    ionoReduction = cl.getField("ionoReduction").getInt(par);
	    ionoPGHMode = cl.getField("ionoPGHMode").getInt(par);

	    // for UHF_DIRECT_ECHO_TRACKER_CAL
	    frequency_Hz = cl.getField("frequency_Hz").getLong(par);
	    bands_Hz = (long[][])cl.getField("bands_Hz").get(par);

	    editorParams = (String[][])cl.getField("editorParams").get(par);
	}

	catch(InvocationTargetException ex) {
	    // All four reflection exceptions are handled the same way: only their string form is kept
	    // and then rethrown after the try block.
	    errMsg = ex.toString();
	}
	catch(NoSuchMethodException ex) {
	    errMsg = ex.toString();
	}
	catch(NoSuchFieldException ex) {
	    errMsg = ex.toString();
	}
	catch(IllegalAccessException ex) {
	    errMsg = ex.toString();
	}

	// Raised only after the try block has ended, and the RuntimeException carries just that
	// message text.
	if (errMsg != null) throw new RuntimeException(errMsg);
    }


}
