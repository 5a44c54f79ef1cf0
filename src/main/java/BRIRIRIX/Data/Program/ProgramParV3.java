/*
 * Holds one program's settings as public fields, each starting at a sentinel (MIN_VALUE, NaN or
 * null) that marks it as unset, and carries them through Java serialization. writeObject stamps
 * the current program subversion into the object before default writing. readObject reads the
 * fields, rejects incompatible subversions, fills values that older streams left at their
 * sentinel, and reshapes fields that older subversions stored differently. fillFrom copies the
 * settings from another AbstractProgramPar by reflection on member names, so the source class must
 * expose public fields with these names and matching types, plus getOperationCode.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Const;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

public class ProgramParV3 extends AbstractProgramPar implements Serializable {
	private static final long serialVersionUID = 7899043522251346601L;
	/**
	 * Captured once at class initialisation; the static block repeats the call and throws at class
	 * load if a second call returns a different value, so every write in this run stamps the same
	 * number.
	 */
	private static final int MAX_SUBVERSION = Const.getProgramSubversion();
	static {
		if (MAX_SUBVERSION != Const.getProgramSubversion())
			throw new RuntimeException("Design error: MAX_SUBVERSION != "+
										"Const.getProgramSubversion()");
	}
	
	/**
	 * Serialized with the other fields: it holds the current subversion after writeObject, and the
	 * writer's subversion after readObject, which then selects the upgrade steps.
	 */
	private int subVersion = 0;
	public int getOperationCode()			{ return operationCode; }
	public void putOperationCode(int value)	{ operationCode = value; }
	/**
	 * Private, unlike the other settings, so fillFrom reads it through getOperationCode rather
	 * than through getField.
	 */
	private int operationCode = Integer.MIN_VALUE;
	public int		opOption = Integer.MIN_VALUE,
					allChainedProc = Integer.MIN_VALUE,
					allUnchainedProc = Integer.MIN_VALUE,
					descChainedProc = Integer.MIN_VALUE,
					descUnchainedProc = Integer.MIN_VALUE,
					fileFormat = Integer.MIN_VALUE;
	public long		lowerFreqLimit_Hz = Long.MIN_VALUE,
					upperFreqLimit_Hz = Long.MIN_VALUE,
					fixedFreq_Hz = Long.MIN_VALUE;
	public int		fixedFreqRep = Integer.MIN_VALUE,
					freqSteppingLaw = Integer.MIN_VALUE;
	public long		coarseFreqStep_Hz = Long.MIN_VALUE,
					fineFreqStep_Hz = Long.MIN_VALUE;
	public int		numberOfFineSteps = Integer.MIN_VALUE,
					fineStepMultiplexing = Integer.MIN_VALUE,
					interpulsePhaseSwitching = Integer.MIN_VALUE,
					transmitterMode = Integer.MIN_VALUE,
					numberOfIntegReps = Integer.MIN_VALUE,
					interPulsePeriod = Integer.MIN_VALUE;
	public double	startRange = Double.NaN,
					endRange = Double.NaN,
					rangeStep = Double.NaN;
	public int		multipleFreqOperation = Integer.MIN_VALUE,
					waveForm = Integer.MIN_VALUE,
					antennaOptions = Integer.MIN_VALUE,
					polarizations = Integer.MIN_VALUE,
					freqSearchNumberOfSteps = Integer.MIN_VALUE,
					freqSearchStep = Integer.MIN_VALUE,
					constantRxAttenuation = Integer.MIN_VALUE,
					constantAttenuation = Integer.MIN_VALUE,
					baseRxAttenuation = Integer.MIN_VALUE,
					rxAttenuation = Integer.MIN_VALUE,
					autoGainControl = Integer.MIN_VALUE;
	public long[]	flexListFrequencies_Hz = null;
	public int		autoDrift = Integer.MIN_VALUE,
					makeRawFile = Integer.MIN_VALUE;
	public double	topOfRangeWindow_km = Double.NaN,
					bottomOfRangeWindow_km = Double.NaN;
	/**
	 * orderOfPulseSequencing is the only field that does not start at a sentinel: it is a
	 * zero-filled array with one slot per pulse ordering, and fillFrom replaces the whole array
	 * reference.
	 */
	public int		numberOfRangesToOutput = Integer.MIN_VALUE,
					orderOfPulseSequencing[] =
									new int[FD_PulseOrderingCode.getNumberOfOrderings()],
					delayInSamplingStartEncoded = Integer.MIN_VALUE,
					txStationModel = Integer.MIN_VALUE;
	public String	transmitterID = null;
	public int		dontSaveProduct =Integer.MIN_VALUE,
					binFormat = Integer.MIN_VALUE,
					ionoReduction = Integer.MIN_VALUE,
					ionoPGHMode = Integer.MIN_VALUE;


//  ---  new fields  ---
	public long		frequency_Hz = Long.MIN_VALUE;
	//  ---  Flex Bands  ---
	public long[][]	bands_Hz = null;
	
	//  --- EDITORS
	public String[][]	editorParams = null;

//  ---  costructor  ---
	public ProgramParV3() { }


	/**
	 * Sets subVersion before defaultWriteObject so the stream carries the current subversion; as a
	 * side effect, this live object's subVersion also changes.
	 */
	private void writeObject(ObjectOutputStream oos)
									throws IOException, ClassNotFoundException {
		subVersion = MAX_SUBVERSION;
		oos.defaultWriteObject();
	}

	/**
	 * Order matters: fields must be read first so the compatibility check sees the writer's
	 * subVersion, and that check runs before any sentinel defaults or upgrades are applied.
	 */
	private void readObject(ObjectInputStream ois)
									throws IOException, ClassNotFoundException {

	//   ---   read   ---
		ois.defaultReadObject();

	//   ---   check compatibility   ---
		IxreDor_Util.checkProgschedIncompatibility(ProgSched.SubComponent.PROGRAMS,
								subVersion);

	//   ---   attenuations missing in older data   ---
		if (constantAttenuation == Integer.MIN_VALUE)
			constantAttenuation = Math.max(constantRxAttenuation, 0);
		// Each missing attenuation falls back to its older counterpart, clamped at zero: an older
		// value of 12 gives 12, while -5 or the MIN_VALUE sentinel gives 0.
		if (rxAttenuation == Integer.MIN_VALUE)
			rxAttenuation = Math.max(baseRxAttenuation, 0);

	//   ---   sampling start delay missing in older data   ---
		if (delayInSamplingStartEncoded == Integer.MIN_VALUE)
			delayInSamplingStartEncoded = 0;

	//   ---   station model missing in older data   ---
		if (txStationModel == Integer.MIN_VALUE)
			txStationModel = FD_TxStationModel.DEFAULT_MODEL.getCode();

	//   ---   re-encode unchained processing bits of older subversions   ---
		if (subVersion < 2) {
			// Keeps only bits 7 and 6 of the old value and moves them to bits 0 and 1; every other
			// bit is dropped. For example 0xC0 becomes 1|2 = 3, 0x80 becomes 1 and 0x40 becomes 2,
			// and a MIN_VALUE sentinel becomes 0.
			allUnchainedProc = (allUnchainedProc & 0x80) >>> 7 |
													(allUnchainedProc & 0x40) >>> 5;
			descUnchainedProc = (descUnchainedProc & 0x80) >>> 7 |
													(descUnchainedProc & 0x40) >>> 5;
		}
		
	//   ---   prepend default oblique path editor parameter for older subversions   ---
		if (subVersion < 3) {
			// For subversions below 3, a non-null editor table that does not already have 3 rows
			// gets a {"obliquePath_km", "0"} row prepended. A 2-row table becomes 3 rows, with the
			// old rows shifted down by one and sharing their row arrays. A null table is left
			// null.
			if ((this.editorParams != null) && (this.editorParams.length != 3)) {
				String[][] newEditoParams = new String[this.editorParams.length+1][];
				newEditoParams[0] = new String[]{"obliquePath_km", "0"};
				System.arraycopy(this.editorParams, 0, newEditoParams, 1,
				                 this.editorParams.length);
				this.editorParams = newEditoParams;
			}
		} else
			if ((subVersion == 3) && (this.editorParams != null) &&
				   		(this.editorParams.length == 2)) {
				// For subversion 3 the row is prepended only when the table has exactly 2 rows;
				// tables from subversions above 3 are left unchanged.
				String[][] newEditoParams = new String[this.editorParams.length+1][];
				newEditoParams[0] = new String[]{"obliquePath_km", "0"};
				System.arraycopy(this.editorParams, 0, newEditoParams, 1,
				                 this.editorParams.length);
				this.editorParams = newEditoParams;
			}
		
	}

	/**
	 * Always throws, so this class cannot be built by upgrading another version.
	 */
	public AbstractProgramPar upgradeFromPreviousVersion(AbstractProgramPar previousProgramPar) {
		throw new RuntimeException("illegal call: this is the first version");
	}
	
	/**
	 * Looks up each member of the source's runtime class by name, so getField finds only public
	 * fields, including inherited ones. A missing member, a failed accessor call or denied access
	 * is rethrown as a RuntimeException carrying that exception's text. Fields assigned before the
	 * failure keep their new values, and arrays are taken by reference, so they are shared with
	 * the source.
	 */
	public void fillFrom(AbstractProgramPar programPar) {
		Class<?> cl = programPar.getClass();
		String errMsg = null;
		try {
			// invoke returns the accessor's int boxed as an Integer; the cast unboxes it.
			operationCode = (Integer)cl.getMethod("getOperationCode").invoke(programPar);
			opOption = cl.getField("opOption").getInt(programPar);
			allChainedProc = cl.getField("allChainedProc").getInt(programPar);
			allUnchainedProc = cl.getField("allUnchainedProc").getInt(programPar);
			descChainedProc = cl.getField("descChainedProc").getInt(programPar);
			descUnchainedProc = cl.getField("descUnchainedProc").getInt(programPar);
			fileFormat = cl.getField("fileFormat").getInt(programPar);
			lowerFreqLimit_Hz = cl.getField("lowerFreqLimit_Hz").getLong(programPar);
			upperFreqLimit_Hz = cl.getField("upperFreqLimit_Hz").getLong(programPar);
			fixedFreq_Hz = cl.getField("fixedFreq_Hz").getLong(programPar);
			fixedFreqRep = cl.getField("fixedFreqRep").getInt(programPar);
			freqSteppingLaw = cl.getField("freqSteppingLaw").getInt(programPar);
			coarseFreqStep_Hz = cl.getField("coarseFreqStep_Hz").getLong(programPar);
			fineFreqStep_Hz = cl.getField("fineFreqStep_Hz").getLong(programPar);
			numberOfFineSteps = cl.getField("numberOfFineSteps").getInt(programPar);
			fineStepMultiplexing = cl.getField("fineStepMultiplexing").getInt(programPar);
			interpulsePhaseSwitching = cl.getField("interpulsePhaseSwitching").getInt(programPar);
			transmitterMode = cl.getField("transmitterMode").getInt(programPar);
			numberOfIntegReps = cl.getField("numberOfIntegReps").getInt(programPar);
			interPulsePeriod = cl.getField("interPulsePeriod").getInt(programPar);
			startRange = cl.getField("startRange").getDouble(programPar);
			endRange = cl.getField("endRange").getDouble(programPar);
			rangeStep = cl.getField("rangeStep").getDouble(programPar);
			multipleFreqOperation = cl.getField("multipleFreqOperation").getInt(programPar);
			waveForm = cl.getField("waveForm").getInt(programPar);
			antennaOptions = cl.getField("antennaOptions").getInt(programPar);
			polarizations = cl.getField("polarizations").getInt(programPar);
			constantRxAttenuation = cl.getField("constantRxAttenuation").getInt(programPar);
			baseRxAttenuation = cl.getField("baseRxAttenuation").getInt(programPar);
			constantAttenuation = cl.getField("constantAttenuation").getInt(programPar);
			rxAttenuation = cl.getField("rxAttenuation").getInt(programPar);
			autoGainControl = cl.getField("autoGainControl").getInt(programPar);
			flexListFrequencies_Hz = (long[])cl.getField("flexListFrequencies_Hz").get(programPar);
			autoDrift = cl.getField("autoDrift").getInt(programPar);
			makeRawFile = cl.getField("makeRawFile").getInt(programPar);
			topOfRangeWindow_km = cl.getField("topOfRangeWindow_km").getDouble(programPar);
			bottomOfRangeWindow_km = cl.getField("bottomOfRangeWindow_km").getDouble(programPar);
			numberOfRangesToOutput = cl.getField("numberOfRangesToOutput").getInt(programPar);
			// Replaces this object's preallocated array with the source's own array instead of
			// copying its entries into it.
			orderOfPulseSequencing = (int[])cl.getField("orderOfPulseSequencing").get(programPar);
			delayInSamplingStartEncoded = cl.getField("delayInSamplingStartEncoded").getInt(programPar);
			txStationModel = cl.getField("txStationModel").getInt(programPar);
			transmitterID = (String)cl.getField("transmitterID").get(programPar);
			dontSaveProduct = cl.getField("dontSaveProduct").getInt(programPar);
			binFormat = cl.getField("binFormat").getInt(programPar);
			ionoReduction = cl.getField("ionoReduction").getInt(programPar);
			ionoPGHMode = cl.getField("ionoPGHMode").getInt(programPar);
			frequency_Hz = cl.getField("frequency_Hz").getLong(programPar);
			bands_Hz = (long[][])cl.getField("bands_Hz").get(programPar);
			editorParams = (String[][])cl.getField("editorParams").get(programPar);
		} catch (InvocationTargetException e) {
			errMsg = e.toString();
		} catch (NoSuchMethodException e) {
			errMsg = e.toString();
		} catch (NoSuchFieldException e) {
			errMsg = e.toString();
		} catch (IllegalAccessException e) {
			errMsg = e.toString();
		}
		if (errMsg != null)
			throw new RuntimeException(errMsg);
	}
}
