/*
 * Holds the shared header of a science-data record as a field structure: schedule and program
 * numbers, optional schedule-program and RFIL version fields, the program itself and, when
 * enabled, a copy of the global processing parameters. Reception queries (frequencies,
 * polarizations, ranges, codes, group counts) check that the program's operation is a reception
 * operation, cast it and delegate to it, adjusting for the processing steps already applied. The
 * kind of data (raw, time domain, Doppler, ionogram) comes from the last applied step, looked up
 * through AppSpecificForge. Two caches are filled lazily: group count and binary format by
 * oneTimeCalculationPerPreface, reset by putProgram and putAppliedProcSteps; and a unique
 * frequency list built under its own lock, which no method here clears.
 */
package IxreDor.Data.ScData.Preface;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_m;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.Search;
import General.Sort;
import General.TimeScale;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractCommonScPreface;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.GlobalParams;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.ScienceDataOperator;
import IxreDor.Data.ScData.ScienceDataProcessor;

import java.util.Arrays;
import java.util.Vector;

/**
 * Subclasses define the field layout in setFields and the start-time field; the methods here read
 * and write fields by the keys SN, PN, PR, PS_VER, RFIL_VER and GLOBAL_PARAMS.
 */
public abstract class UniCommonScPreface extends FieldStruct implements AbstractCommonScPreface
{
	/**
	 * Read once from Const at class load; when a flag is false its version field is never written
	 * and its getter returns -1.
	 */
	private static final boolean PROGSCHED_VERSION_MAINTAINED = Const.getProgschedVersionMaintained();
	private static final boolean RFIL_VERSION_MAINTAINED = Const.getRFILVersionMaintained();

	private static final String FILE_EXT_RAW_DATA = Const.getFileExtRawData();
	private static final String FILE_EXT_TIME_DOMAIN_DATA = Const.getFileExtTimeDomainData();
	private static final String FILE_EXT_DOPPLER_DATA = Const.getFileExtDopplerData();
	private static final String FILE_EXT_IONOGRAM_DATA = Const.getFileExtIonogramData();

	/**
	 * When true the preface carries a GLOBAL_PARAMS field; getGlobalParams, getRxRevision and
	 * putGlobalParams throw when it is false.
	 */
	private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();

	public static final Units<?> DIST_UNITS = Const.getDistanceUnits();
	/**
	 * Added before truncating a converted distance to int, so a value such as 299.99999999 becomes
	 * 300 rather than 299.
	 */
	public static final double DIST_EPS = 1e-7;

	/**
	 * Only assigned by the second constructor; protected so subclasses can read it.
	 */
	protected boolean fake;
	/**
	 * Taken from Const.getCP() at construction and in addFields, replaced by
	 * setGlobalProcessingParameters; used to build operators and the GLOBAL_PARAMS copy.
	 */
	private GenGlobalProcessingParameters globalProcessingParameters;
	/**
	 * Extra name/value rows appended after the global parameters when copyToGlobalParams builds
	 * GLOBAL_PARAMS.
	 */
	private String[][] additionToGlobalPar;
	/**
	 * Set after a successful extract; from then on setGlobalProcessingParameters no longer
	 * overwrites GLOBAL_PARAMS, so the values read from the data are kept.
	 */
	private boolean extracted;

	/**
	 * The transient fields are left out of Java serialization and are recomputed on demand.
	 */
	protected transient boolean oneTimeCalculationPerPrefaceDone = false;
	private transient ScienceDataOperator[] operators;
	private transient int reduction;
	private transient int multiplication;
	private transient int numberOfGroups;
	private transient int binFormat;
	/**
	 * A null value means the frequency cache below it has not been built yet.
	 */
	private transient double[] uniqueFreqList_Hz;
	private transient int[] uniqueFreqListIndexes;
	private transient double minFreq_Hz;
	private transient double maxFreq_Hz;
	private transient boolean isNoFreqDuplication;
	private transient boolean isFreqMonotonic;
	private transient boolean isFreqLinearMonotonic;
	/**
	 * Lock used only by createUniqueFrequencyList_Hz.
	 */
	private transient Object syncFreqList;

	/**
	 * Writes no fields and does not call setFields.
	 */
	public UniCommonScPreface(String mnemonic, String name)
	{
		super(mnemonic, name);

		syncFreqList = new Object();
		globalProcessingParameters = Const.getCP().getGlobalProcessingParameters();
	}

	/**
	 * setFields must run before the put calls because put writes into fields it creates; the
	 * version fields are not written by this constructor.
	 */
	public UniCommonScPreface(String mnemonic, String name, boolean fake, TimeScale startTime, int schedNumber, int progNumber, AbstractProgram program)
	{
		super(mnemonic, name);

		syncFreqList = new Object();
		this.fake = fake;
		globalProcessingParameters = Const.getCP().getGlobalProcessingParameters();

		setFields();
		putStartTime(startTime);
		putSchedNumber(schedNumber);
		putProgNumber(progNumber);
		putProgram(program);
	}

	public UniCommonScPreface(String mnemonic, String name, TimeScale startTime, int schedNumber, int progNumber, AbstractProgram program, int psVer, int rfilVer)
	{
		super(mnemonic, name);

		// Fails before any field is created unless both version flags are on, since both versions
		// are written below.
		if (!PROGSCHED_VERSION_MAINTAINED || !RFIL_VERSION_MAINTAINED)
			throw new RuntimeException("both, PS Version and RFIL Version must be maintained");
		syncFreqList = new Object();
		globalProcessingParameters = Const.getCP().getGlobalProcessingParameters();

		setFields();
		putStartTime(startTime);
		putSchedNumber(schedNumber);
		putProgNumber(progNumber);
		putProgSchedVersion(psVer);
		putRFILVersion(rfilVer);
		putProgram(program);
	}

	protected abstract void setFields();

	public abstract void putStartTime(TimeScale time);

	/**
	 * Refreshes the parameters from Const and, when the flag is on, appends the GLOBAL_PARAMS
	 * field and fills it; getGlobalParams relies on this field existing.
	 */
	protected void addFields()
	{
		globalProcessingParameters = Const.getCP().getGlobalProcessingParameters();
		if(MAINTAIN_PROC_PARAMS_IN_PREFACE)
		{
			add(new GlobalParams());

			copyToGlobalParams();
		}
	}

	public String extract(byte[] data, int byteOffset) throws IllegalDataFieldException
	{
		String errMsg = super.extract(data, byteOffset);

		// A null message means success; only then is the preface marked as extracted.
		if (errMsg == null)
			extracted = true;

		return errMsg;
	}

	public abstract int getNumberOfBitsPerESCSample();

	public AbstractStation getStation()
	{
		return Const.getCP().getStation();
	}

	public String[][] getGlobalParams()
	{
		if(MAINTAIN_PROC_PARAMS_IN_PREFACE)
			return ((GlobalParams) getProField("GLOBAL_PARAMS")).getParams();

		throw new RuntimeException("illegal call");
	}

	/**
	 * Returns -1 when parameters are kept in the preface and throws otherwise.
	 */
	public int getRxRevision()
	{
		if(MAINTAIN_PROC_PARAMS_IN_PREFACE)
			return -1;

		throw new RuntimeException("illegal call");
	}

	private void putGlobalParams(GlobalParams params)
	{
		if(MAINTAIN_PROC_PARAMS_IN_PREFACE)
			put("GLOBAL_PARAMS", params);
		else
			throw new RuntimeException("illegal call");
	}

	public GenGlobalProcessingParameters getGlobalProcessingParameters()
	{
		return globalProcessingParameters;
	}

	public void setGlobalProcessingParameters(GenGlobalProcessingParameters globalProcessingParameters, String[][] additionToGlobalPar)
	{
		// A null argument is rejected before any state changes.
		if (globalProcessingParameters == null)
			throw new IllegalArgumentException("globalProcessingParameters is null");

		this.globalProcessingParameters = globalProcessingParameters;
		this.additionToGlobalPar = additionToGlobalPar;

		// Data already extracted keeps its recorded GLOBAL_PARAMS; only a freshly built preface is
		// refreshed.
		if (!extracted && MAINTAIN_PROC_PARAMS_IN_PREFACE)
			copyToGlobalParams();
	}

	/**
	 * Merges offline parameters with those recorded in the preface. Without the preface copy it
	 * simply installs the new parameters. Otherwise the result starts with every offline row, adds
	 * recorded rows whose names the offline set lacks, and then restores the recorded value of
	 * each parameter that belongs to an already applied step. Example: recorded {A=1,B=2}, offline
	 * {A=5,C=7}, raw step owning A: result A=1, C=7, B=2.
	 */
	public void setGlobalParamsForOffline(GenGlobalProcessingParameters globalParams)
	{
		if(!MAINTAIN_PROC_PARAMS_IN_PREFACE)
		{
			setGlobalProcessingParameters(globalParams, null);
			return;
		}

		String[][] strOriginalGlobalParams = getGlobalParams();
		String[][] strOfflineGlobalParams = globalParams.getParameters();

		Vector<String[]> vStrResultGlobalParams = new Vector<String[]>();
		for (int i = 0; i < strOfflineGlobalParams.length; i++)
		{
			vStrResultGlobalParams.add(strOfflineGlobalParams[i]);
		}

		// добавляем "устаревшие"
		for (int i = 0; i < strOriginalGlobalParams.length; i++)
		{
			boolean found = false;
			String[] param = strOriginalGlobalParams[i];
			for (int j = 0; j < strOfflineGlobalParams.length; j++)
			{
				if(param[0].equals(strOfflineGlobalParams[j][0]))
				{
					found = true;
					break;
				}
			}

			if(!found)
				vStrResultGlobalParams.add(param);
		}

		String[][] strResultGlobalParams = new String[vStrResultGlobalParams.size()][];
		vStrResultGlobalParams.copyInto(strResultGlobalParams);

		// The raw step is put first so its parameters are restored too; with no applied steps
		// nothing is restored and offline values win.
		int[] appliedProcSteps = getAppliedProcSteps();
		if(appliedProcSteps.length > 0)
		{
			int[] tmp = new int[appliedProcSteps.length + 1];
			tmp[0] = Const.getPsCodeRaw();
			System.arraycopy(appliedProcSteps, 0, tmp, 1, appliedProcSteps.length);
			appliedProcSteps = tmp;
		}

		for (int i = 0; i < appliedProcSteps.length; i++)
		{
			String[] paramNames = globalParams.getParameterNames(appliedProcSteps[i]);

			for (int j = 0; j < paramNames.length; j++)
			{
				// Only the last applied step may exclude parameters through isNotApplied.
				if(i == appliedProcSteps.length - 1)
				{
					if(isNotApplied(paramNames[j], appliedProcSteps[i]))
						continue;
				}

				String paramValue = null;
				for (int k = 0; k < strOriginalGlobalParams.length; k++)
				{
					if(!paramNames[j].equals(strOriginalGlobalParams[k][0]))
						continue;

					paramValue = strOriginalGlobalParams[k][1];
					break;
				}

				// A parameter not recorded in the preface keeps its offline value.
				if(paramValue == null)
					continue;

				for (int k = 0; k < strResultGlobalParams.length; k++)
				{
					if(!paramNames[j].equals(strResultGlobalParams[k][0]))
						continue;

					strResultGlobalParams[k][1] = paramValue;
					break;
				}
			}
		}

		try
		{
			// The merged field is built first; setGlobalProcessingParameters may rewrite
			// GLOBAL_PARAMS from the plain offline set, so putGlobalParams must come after it to
			// leave the merged result in place.
			GlobalParams resultGlobalParams = new GlobalParams(strResultGlobalParams);
			setGlobalProcessingParameters(globalParams, null);
			putGlobalParams(resultGlobalParams);
		}
		catch (IllegalDataFieldException e)
		{
			// Rethrown unchecked, keeping only the message.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Hook for subclasses; by default every parameter of the last step counts as applied.
	 */
	protected boolean isNotApplied(String paramName, int procStepIdent)
	{
		return false;
	}

	public int getProgSchedVersion()
	{
		if(PROGSCHED_VERSION_MAINTAINED)
			return (int) longValue("PS_VER");

		return -1;
	}

	public int getRFILVersion()
	{
		if(RFIL_VERSION_MAINTAINED)
			return (int) longValue("RFIL_VER");

		return -1;
	}

	public int getSchedNumber()
	{
		return (int) longValue("SN");
	}

	public int getProgNumber()
	{
		return (int) longValue("PN");
	}

	public AbstractProgram getProgram()
	{
		return (AbstractProgram) getProField("PR");
	}

	public ProField getOperation()
	{
		return getProgram().getOperation();
	}

	/**
	 * In this class no steps are recorded, so the data counts as raw and the Doppler and ionogram
	 * checks are false; subclasses override these.
	 */
	public int[] getAppliedProcSteps()
	{
		return new int[0];
	}

	public int getNumberOfESCProcSteps()
	{
		return 0;
	}

	public int getIndexOfProcStepAppliedSoFar()
	{
		return 0;
	}

	/**
	 * Computed on first use and cached until the program or the applied steps change.
	 */
	public long getNumberOfGroups()
	{
		if (!oneTimeCalculationPerPrefaceDone)
			oneTimeCalculationPerPreface();

		return numberOfGroups;
	}

	/**
	 * Maps a group index to a frequency by data kind. Time domain: after complementary summing
	 * each group covers one look per code, so with 2 codes group 3 reads look 6. Doppler: the
	 * group is the frequency number. Ionogram with PGH mode: each group spans the fine steps, so
	 * with 4 fine steps group 2 reads frequency number 8.
	 */
	public double getFrequencyByGroupNo_Hz(long groupNumber)
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();
		int[] procSteps = getAppliedProcSteps();

		if (isTimeDomainData())
		{
			if (Search.scan(procSteps, Const.getPsCodeSumComplementary()) >= 0)
				return operation.getFrequencyHzByLookNo(operation.getNumberOfCodes() * groupNumber);

			return operation.getFrequencyHzByLookNo(groupNumber);
		}

		if (isDopplerData())
			return operation.getFrequencyHzByFreqNo((int) groupNumber);

		if (isIonogramData())
		{
			if (!operation.getIonoPGHModeEnabled())
				return operation.getFrequencyHzByFreqNo((int) groupNumber);

			return operation.getFrequencyHzByFreqNo(operation.getNumberOfFineSteps() * (int) groupNumber);
		}

		throw new RuntimeException("Not Time Domain, Dopler or Ionogram Data");
	}

	public double getFrequencyByGroupNo(long groupNumber, Units<?> units)
	{
		return U_Hz.get().qy(getFrequencyByGroupNo_Hz(groupNumber)).get(units);
	}

	/**
	 * The frequency getters below build the cache on first use; all read the same computed list.
	 */
	public double[] getFrequencyList_Hz()
	{
		if (uniqueFreqList_Hz == null)
			createUniqueFrequencyList_Hz();

		return uniqueFreqList_Hz;
	}

	public int[] getFrequencyListIndexes()
	{
		if (uniqueFreqList_Hz == null)
			createUniqueFrequencyList_Hz();

		return uniqueFreqListIndexes;
	}

	public double getMinFreq_Hz()
	{
		if (uniqueFreqList_Hz == null)
			createUniqueFrequencyList_Hz();

		return minFreq_Hz;
	}

	public double getMaxFreq_Hz()
	{
		if (uniqueFreqList_Hz == null)
			createUniqueFrequencyList_Hz();

		return maxFreq_Hz;
	}

	public boolean isNoFreqDuplication()
	{
		if (uniqueFreqList_Hz == null)
			createUniqueFrequencyList_Hz();

		return isNoFreqDuplication;
	}

	public boolean isFreqMonotonic()
	{
		if (uniqueFreqList_Hz == null)
			createUniqueFrequencyList_Hz();

		return isFreqMonotonic;
	}

	public boolean isFreqLinearMonotonic()
	{
		if (uniqueFreqList_Hz == null)
			createUniqueFrequencyList_Hz();

		return isFreqLinearMonotonic;
	}

	/**
	 * Frequency-group data reports the operation's overall polarization setting for every group.
	 */
	public int getPolarizationByGroupNo(long groupNumber)
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();
		int[] procSteps = getAppliedProcSteps();

		if (isTimeDomainData())
		{
			if (Search.scan(procSteps, Const.getPsCodeSumComplementary()) >= 0)
				return operation.getPolarizationByLookNo(operation.getNumberOfCodes() * groupNumber);

			return operation.getPolarizationByLookNo(groupNumber);
		}

		if (isDopplerData())
			return operation.getPolarizations();

		if (isIonogramData())
			return operation.getPolarizations();

		throw new RuntimeException("not Time Domain, Dopler or Ionogram Data");
	}

	/**
	 * Returns -1 for Doppler and ionogram data, which callers such as getNumberOfGroupsPerFreq use
	 * as a marker; complementary summing merges codes into one.
	 */
	public int getNumberOfCodes()
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();
		int[] procSteps = getAppliedProcSteps();

		if (isTimeDomainData())
		{
			AbstractWaveform waveform = operation.getWaveform();

			if (waveform.getNumberOfCodes() == 1)
				return 1;

			if (Search.scan(procSteps, Const.getPsCodeSumComplementary()) >= 0)
				return 1;

			return waveform.getNumberOfCodes();
		}

		if (isDopplerData() || isIonogramData())
			return -1;

		throw new RuntimeException("not Time Domain, Dopler or Ionogram Data");
	}

	/**
	 * In PGH ionogram data each group already spans the fine steps, matching the multiplication in
	 * getFrequencyByGroupNo_Hz, so one fine step is reported.
	 */
	public int getNumberOfFineSteps()
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();
		if (operation.getIonoPGHModeEnabled() && isIonogramData())
			return 1;

		return operation.getNumberOfFineSteps();
	}

	public int getNumberOfIntegReps()
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		return operation.getNumberOfIntegReps();
	}

	/**
	 * Integer range in DIST_UNITS; DIST_EPS guards the truncation.
	 */
	public int getStartRange()
	{
		return (int) (getStartRange(DIST_UNITS) + DIST_EPS);
	}

	public double getStartRange(Units<?> units)
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		return operation.getStartRange(units);
	}

	public int getEndRange()
	{
		return (int) (getEndRange(DIST_UNITS) + DIST_EPS);
	}

	public double getEndRange(Units<?> units)
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		return operation.getEndRange(units);
	}

	public int getRangeByIndex(int index)
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		return operation.getRangeByIndex(index);
	}

	public double getRangeByIndex(int index, Units<?> units)
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		return operation.getRangeByIndex(index, units);
	}

	public int getIndexByRange(double range)
	{
		return _getIndexByRange(range, DIST_UNITS, false);
	}

	public int getIndexByRange(double range, Units<?> units)
	{
		return _getIndexByRange(range, units, false);
	}

	public int getIndexByRange(double range, Units<?> units, boolean unsafe)
	{
		return _getIndexByRange(range, units, unsafe);
	}

	/**
	 * The unsafe flag is passed through unchanged to the operation.
	 */
	private int _getIndexByRange(double range, Units<?> units, boolean unsafe)
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		return operation.getIndexByRange(range, units, unsafe);
	}

	public int getRangeStep()
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		return operation.getRangeStep();
	}

	public double getRangeStep(Units<?> units)
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		return operation.getRangeStep(units);
	}

	/**
	 * For height-reduced frequency data the count is floor((reducedHeight_m + 0.01) / step_m) + 1;
	 * with 3000 m and a 150 m step that gives 20 + 1 = 21, and the 0.01 stops 2999.999 from
	 * dropping a range.
	 */
	public int getNumberOfRanges()
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		if (!isHRFrequencyGroupData())
			return operation.getNumberOfRanges();

		return (int) ((operation.getReducedHeightSize_m() + 0.01) / operation.getRangeStep(U_m.get())) + 1;
	}

	public long getCIT_us()
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		return operation.getCIT_us();
	}

	public final double getCIT(Units<?> units)
	{
		return U_us.get().qy(getCIT_us()).get(units);
	}

	/**
	 * Returns -1 when there is only one code, including after complementary summing.
	 */
	public int getCodeByGroupNo(long groupNumber)
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		if (getNumberOfCodes() == 1)
			return -1;

		return operation.getCodeByLookNo(groupNumber);
	}

	public int getNumberOfGroupsPerFreq()
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		// Doppler and ionogram data hold one group per frequency; they have no code count.
		if (getNumberOfCodes() < 0)
			return 1;

        // Example: 10 integration repetitions, 2 codes and 2 polarizations give 40 groups per
        // frequency.
        return getNumberOfIntegReps() * getNumberOfCodes() * operation.getNumberOfPolarizations();
	}

	/**
	 * With fine-step multiplexing the groups of all fine steps fall within one CIT, so 40 groups
	 * per frequency and 4 fine steps give 160.
	 */
	public int getNumberOfGroupsPerCIT()
	{
		checkForReceptionOperation();

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();

		int groupsPerCIT = getNumberOfGroupsPerFreq();

		if (operation.getFineStepMultiplexingEnabled())
            groupsPerCIT *= getNumberOfFineSteps();

		return groupsPerCIT;
	}

	/**
	 * True also when no steps are applied, since the last step then defaults to the raw code.
	 */
	public final boolean isRawData()
	{
		if (getLastProcessingStepApplied() == Const.getPsCodeRaw())
			return true;

		return false;
	}

	/**
	 * Any reception data that is not frequency-group data counts as time domain, including raw
	 * data.
	 */
	public boolean isTimeDomainData()
	{
		if (!(getOperation() instanceof OpSpec_AbstractGeneralReception))
			return false;

		if (isDopplerData() || isIonogramData())
			return false;

		return true;
	}

	/**
	 * True when the last applied step equals the final non-no-op step of the program's full
	 * processing, or when the program defines no steps.
	 */
	public boolean isDataProduct()
	{
		int[] allProcSteps = ((AbstractProgram) getOperation()).getAllDataProcessing().getOperatorIdentsWithoutNoOp();
		int lastAppliedIdent = getLastProcessingStepApplied();

		if ((0 != allProcSteps.length) && (allProcSteps[allProcSteps.length - 1] != lastAppliedIdent))
			return false;

		return true;
	}

	/**
	 * The data class registered for the operation code and the last applied step decides the kind;
	 * with no steps it is false.
	 */
	public boolean isDopplerData()
	{
		int[] procSteps = getAppliedProcSteps();

		if (procSteps.length == 0)
			return false;

		Class<?> _class = AppSpecificForge.getDataType(getProgram().getOperationCode(), procSteps[procSteps.length - 1]);

		return (DopplerFreqData.class.isAssignableFrom(_class));
	}

	public boolean isIonogramData()
	{
		int[] procSteps = getAppliedProcSteps();

		if (procSteps.length == 0)
			return false;

		Class<?> _class = AppSpecificForge.getDataType(getProgram().getOperationCode(), procSteps[procSteps.length - 1]);

		return (IonogramFreqData.class.isAssignableFrom(_class));
	}

	public boolean isAvgHeightsApplied()
	{
		if (!(getOperation() instanceof OpSpec_AbstractGeneralReception))
			return false;

		if (Search.scan(getAppliedProcSteps(), Const.getPsCodeAvgHeights()) >= 0)
			return true;

		return false;
	}

	public boolean isFrequencyGroupData()
	{
		if (!isDopplerData() && !isIonogramData())
			return false;

		return true;
	}

	/**
	 * Height reduction only matters for Doppler and ionogram data.
	 */
	public boolean isHRFrequencyGroupData()
	{
		if (!(getOperation() instanceof OpSpec_AbstractGeneralReception))
			return false;

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();
		if (isFrequencyGroupData() && operation.isHeightReduced())
			return true;

		return false;
	}

	public boolean isHRDopplerData()
	{
		if (!(getOperation() instanceof OpSpec_AbstractGeneralReception))
			return false;

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();
		if (isDopplerData() && operation.isHeightReduced())
			return true;

		return false;
	}

	public boolean isHRIonogramData()
	{
		if (!(getOperation() instanceof OpSpec_AbstractGeneralReception))
			return false;

		OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) getOperation();
		if (isIonogramData() && operation.isHeightReduced())
			return true;

		return false;
	}

	public int getBinFormat()
	{
		if (!oneTimeCalculationPerPrefaceDone)
			oneTimeCalculationPerPreface();

		return binFormat;
	}

	public String getFileExtension()
	{
		String ext;

		// Raw is tested first because raw reception data would also pass the time-domain test.
		if (isRawData())
			ext = FILE_EXT_RAW_DATA;
		else if (isTimeDomainData())
			ext = FILE_EXT_TIME_DOMAIN_DATA;
		else if (isDopplerData())
			ext = FILE_EXT_DOPPLER_DATA;
		else if (isIonogramData())
			ext = FILE_EXT_IONOGRAM_DATA;
		else
			throw new RuntimeException("unknown processing step: " + AllProcSteps.getPsName(getLastProcessingStepApplied()));

		return ext;
	}

	/**
	 * The raw code stands in for "nothing applied yet".
	 */
	public int getLastProcessingStepApplied()
	{
		int[] opers = getAppliedProcSteps();

		if (opers.length > 0)
			return opers[opers.length - 1];

		return Const.getPsCodeRaw();
	}

	public void putProgSchedVersion(int value)
	{
		if(PROGSCHED_VERSION_MAINTAINED)
			put("PS_VER", value);
	}

	public void putRFILVersion(int value)
	{
		if(RFIL_VERSION_MAINTAINED)
			put("RFIL_VER", value);
	}

	public void putSchedNumber(int value)
	{
		put("SN", value);
	}

	public void putProgNumber(int value)
	{
		put("PN", value);
	}

	public void putProgram(AbstractProgram program)
	{
		// The processing setup is taken from the argument before storing and then set on the
		// program read back through PR; the group cache is cleared, but the frequency cache is
		// not.
		DataProcessing dp = program.getAllDataProcessing();

		put("PR", program);
		getProgram().putAllDataProcessing(dp);

		oneTimeCalculationPerPrefaceDone = false;
	}

	public void putAppliedProcSteps(int[] steps)
	{
		// The steps are not stored in this class; only the group cache is invalidated.
		oneTimeCalculationPerPrefaceDone = false;
	}

	public void putNumberOfESCProcSteps(int n)
	{
	}

	/**
	 * Synchronized, and the flag is rechecked inside, so concurrent callers compute once. One
	 * operator is built per applied step; getReduction returns [reduction, multiplication]. Groups
	 * = pulses * multiplication / reduction with integer division, e.g. 1000 pulses, 1 and 4 give
	 * 250. The flag is set last, so a failure leaves the cache marked invalid.
	 */
	protected synchronized void oneTimeCalculationPerPreface()
	{
		if (oneTimeCalculationPerPrefaceDone)
			return;

		int[] operatorIdents = getAppliedProcSteps();
		operators = new ScienceDataOperator[operatorIdents.length];
		for (int i = 0; i < operatorIdents.length; i++)
			operators[i] = AppSpecificForge.getScienceDataOperator(operatorIdents[i], (AbstractProgram) getOperation(), globalProcessingParameters);

		int[] tmp = ScienceDataProcessor.getReduction(operators, this);
		reduction = tmp[0];
		multiplication = tmp[1];

		numberOfGroups = getProgram().getNumberOfPulses() * multiplication / reduction;

		// Intermediate products use binary format 0; only the final product takes the program's
		// format.
		if (isDataProduct())
			binFormat = ((AbstractProgram) getOperation()).getBinFormat();
		else
			binFormat = 0;

		oneTimeCalculationPerPrefaceDone = true;
	}

	/**
	 * Builds GLOBAL_PARAMS from the current parameters followed by any addition rows; a null or
	 * empty addition keeps the parameter array itself.
	 */
	private void copyToGlobalParams()
	{
		GlobalParams globalParams = null;

		String[][] params = globalProcessingParameters.getParameters();

		String[][] resultParams;
		if(additionToGlobalPar == null || additionToGlobalPar.length == 0)
		{
			resultParams = params;
		}
		else
		{
			resultParams = new String[params.length + additionToGlobalPar.length][];
			System.arraycopy(params, 0, resultParams, 0, params.length);
			System.arraycopy(additionToGlobalPar, 0, resultParams, params.length, additionToGlobalPar.length);
		}

		try
		{
			globalParams = new GlobalParams(resultParams);
		}
		catch (IllegalDataFieldException e)
		{
			throw new RuntimeException(e.toString());
		}

		putGlobalParams(globalParams);
	}

	/**
	 * Computes every group's frequency, its minimum and maximum, whether the sequence strictly
	 * rises and whether it rises by a constant step, taken from the first pair. Example: 10, 20,
	 * 30 is linear; 10, 20, 35 is monotonic but not linear; 10, 10 is not monotonic. With zero
	 * groups the list is empty and min and max keep their sentinel values.
	 */
	private void createUniqueFrequencyList_Hz()
	{
		synchronized (syncFreqList)
		{
			// Checked again under the lock so a list built by another thread is not rebuilt.
			if (uniqueFreqList_Hz != null)
				return;

			minFreq_Hz = Double.MAX_VALUE;
			maxFreq_Hz = -Double.MAX_VALUE;
			isNoFreqDuplication = true;
			isFreqMonotonic = true;
			isFreqLinearMonotonic = true;
			double delta = 0;

			int totalNumber = (int) getNumberOfGroups();
			double[] freqs = new double[totalNumber];
			int[] indexes = new int[totalNumber];
			for (int i = 0; i < totalNumber; i++)
			{
				freqs[i] = getFrequencyByGroupNo_Hz(i);
				indexes[i] = i;

				if (freqs[i] < minFreq_Hz)
					minFreq_Hz = freqs[i];

				if (freqs[i] > maxFreq_Hz)
					maxFreq_Hz = freqs[i];

				// Equal neighbours break monotony, so a monotonic list never holds duplicates and
				// needs no deduplication.
				if ((isFreqMonotonic) && (i > 0))
				{
					if (freqs[i] > freqs[i - 1])
					{
						if (isFreqLinearMonotonic)
						{
							if ((i > 1) && (delta != freqs[i] - freqs[i - 1]))
								isFreqLinearMonotonic = false;
							else
								delta = freqs[i] - freqs[i - 1];
						}
					}
					else
						isFreqMonotonic = false;
				}
			}

			// Non-monotonic lists are sorted with their group indexes and compacted to one entry
			// per frequency. Example: frequencies 5, 3, 5, 3 give unique 3 and 5 with group
			// indexes 1 and 0.
			if (!isFreqMonotonic)
			{
				isFreqLinearMonotonic = false;
				Sort.qsort(freqs, 0, totalNumber - 1, indexes);

				double prevFreq = -1;
				// putInd is the slot of the last unique entry written; it starts before the array.
				int putInd = -1;
				for (int i = 0; i < totalNumber; i++)
				{
					if (freqs[i] != prevFreq) // так можно, хотя это и FP
					{
						if (i != ++putInd)
						{
							freqs[putInd] = freqs[i];
							indexes[putInd] = indexes[i];
						}
						prevFreq = freqs[i];
					}
					else
						if (indexes[i] < indexes[putInd])
							indexes[putInd] = indexes[i]; // сохраним минимальный из них

				}

				// The increment turns the last written slot into the number of unique entries.
				if (++putInd == totalNumber)
				{
					uniqueFreqList_Hz = freqs;
					uniqueFreqListIndexes = indexes;
				}
				else
				{
					uniqueFreqList_Hz = Arrays.copyOf(freqs, putInd);
					uniqueFreqListIndexes = Arrays.copyOf(indexes, putInd);

					isNoFreqDuplication = false;
				}

				return;
			}

			uniqueFreqList_Hz = freqs;
			uniqueFreqListIndexes = indexes;
		}
	}

	/**
	 * Guard shared by all reception queries; it throws for any operation that is not a reception.
	 */
	private void checkForReceptionOperation()
	{
		if (!(getOperation() instanceof OpSpec_AbstractGeneralReception))
			throw new RuntimeException("Not a Reception/Sounding");
	}
}
