/*
 * Models a cartridge program as a branched structure: an operation-code field selects which
 * operation structure is the active branch. The operations come from AppSpecificForge, either the
 * default set or a version-specific set. Almost every query and update is passed to the active
 * branch, cast to AbstractProgram. When no branch is present, each method returns a fixed default
 * instead. For serialization, the program is replaced by a parameter object, and copy2Par and put
 * move values between the two forms, operation code first and then the branch's own fields.
 */
package IxreDor.Data.Program;

import General.IllegalDataFieldException;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.StrParams;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ProField;
import IxreDor.Data.SEBranchedStruct;
import IxreDor.Data.Upgradeable;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A common structure for the concrete programs of the cartridge. 
 * Implements the presentation level methods which process all 
 * <code>Program</code> parameter fields rather than application level methods which 
 * characterize the program in terms of application aspects.
 */
public class Program extends SEBranchedStruct implements AbstractProgram, Serializable 
{
/**
 * An equality threshold for distances.
 */
public static final double DIST_EPS = 0.001;

/**
 * The sampling period measured in ms.
 */
public static final double SAMPLING_PERIOD_MS = Const.getSamplingPeriod_us() / 1000.0;

/**
 * The minimum length of a space between two neighboring pulses measured in sampling periods. 
 */
public static final int SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD = Const.getSamplesInShortestInterpulsePeriod();

public static final String MNEMONIC = "PR";
public static final String NAME = "Program";

/**
 * With zero consistency errors, errConsistencies is an empty array.
 */
public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

public static final String[] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];  

public Program() 
{
 		// Uses the default operation set from the forge; the Program(int) constructor below asks
 		// the forge for the set that belongs to a given version.
 		super(MNEMONIC,NAME,new F_OperationCode(),
 							AppSpecificForge.getProgramOperations());			
}
public Program(int version) 
{
		super(MNEMONIC,NAME,new F_OperationCode(),
							AppSpecificForge.getProgramOperations(version));			
}
public Program(byte[] data) throws IllegalDataFieldException 
{
		// Parses from the start of the array.
		this(data,0);
}
public Program(byte[] data,int byteOffset) throws IllegalDataFieldException 
{
		// Builds the structure and fills it from data starting at byteOffset; malformed content is
		// reported through IllegalDataFieldException.
		super(MNEMONIC,NAME,new F_OperationCode(),
							AppSpecificForge.getProgramOperations(),data,byteOffset);
}

private static final long serialVersionUID = -773043545173466001L;

/**
 * <code>Program</code>'s replacement in stream upon serialization;
 * the replacement object is to be stored in stream instead.
 */
public Object  writeReplace() throws ObjectStreamException 
{
		// The stream gets the parameter form built by getPar, so the operation code and the
		// branch's fields are what get written, not the structure itself.
		return getPar();
}

/**
 * <code>Program</code>'s replacement in stream while restoring;
 * the replacement object is to be recovered from stream instead.
 */
public Object readResolve() throws ObjectStreamException 
{
		// Resolves to a new parameter object from the forge rather than to a Program.
		return AppSpecificForge.getProgramPar();
}

/**
 * A default-constructed instance kept only so the static length queries below can ask a real
 * structure for its bounds.
 */
private static Program prog = new Program();

/**
 * @return the minimum length of a program in bytes
 */
public static int getMinLength()
{
		return prog.getMinWholeBytesLength();
}

/**
 * @return the maximum length of a program in bytes
 */
public static int getMaxLength()
{
		return prog.getMaxWholeBytesLength();
}

public int getLength()
{
		// The bit length rounded up to whole bytes, so a length such as 17 bits reports 3 bytes.
		return getRoundUpBytesLength();
}

public boolean isEmpty()
{
		// Emptiness is judged by the forge, not by this structure's own fields.
		return AppSpecificForge.isEmptyProgram(this);
}

public int getOperationCode()
{
		return getSwitchCode();
}
public FieldStruct getOperation()
{
		return (FieldStruct)getBranch();
}
public void putOperationCode(int value)
{											
		putSwitchCode(value);
}
public void putOperation(Object obj)
{
		putBranch(obj);
}

public String check() 
{
		return super.check();
}

public AbstractProgramPar getPar()
{
		// Creates a fresh parameter object on each call and fills it, so callers never share the
		// result.
		AbstractProgramPar par = AppSpecificForge.getProgramPar();
		copy2Par(par); 
		return par;
}
public void copy2Par(AbstractProgramPar param)
{
		// The code is written before the branch fills the remaining fields; with no branch, only
		// the code is set.
		param.putOperationCode(getOperationCode());

		if (getBranch() != null)	
			((AbstractProgram)getBranch()).
												copy2Par(param);
}
public void put (AbstractProgramPar param) 
{ 
		// The code is put before the branch is read, so the parameters go to whatever branch the
		// new code leaves selected.
		putOperationCode(param.getOperationCode());

		if (getBranch() != null)	
			((AbstractProgram)getBranch()).
												put(param);
}

public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData)
{
		// Any call to this method throws.
		throw new RuntimeException("illegal call");
}

public int getOperationOption()
{
		// -1 means there is no operation to ask.
		int option = -1;
		AbstractProgram operation = (AbstractProgram)getOperation();
		if (operation != null)
			option = operation.getOperationOption();
		return option;
}
public void putOperationOption(int option) 
{
		AbstractProgram operation = (AbstractProgram)getOperation();
		if (operation != null)
			operation.putOperationOption(option);
}
public void put(AbstractProgram program) 
{
		// Same order as put(AbstractProgramPar): the code first, then the source program's
		// operation is copied into the branch that is now active.
		putOperationCode(program.getOperationCode());			
		if (getBranch() != null)			
			((AbstractProgram)getBranch()).
								put((AbstractProgram)program.getOperation());			
}
public int getNumberOfPulses() 
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getNumberOfPulses();
		// The methods below share one pattern: delegate to the active branch, or return a default
		// when it is null, such as 0 for counts, durations and limits, -1 for the antenna,
		// polarization and code counts, false for flags and null for objects.
		return 0;
}
public Units<?> getDurationUnits()
{
		// Durations are always reported in microseconds, whatever the branch is.
		return U_us.get();
}
public int getNumberOfAntennas()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getNumberOfAntennas();
		return -1;
}
public int getNumberOfPolarizations()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getNumberOfPolarizations();
		return -1;
}
public AbstractWaveform getWaveform()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getWaveform();
		return null;
}
public boolean isSignalCoded()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).isSignalCoded();
		return false;
}
public int getNumberOfCodes()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getNumberOfCodes();
		return -1;
}
public void estimateTimes()
{
		if (getBranch() != null)
			((AbstractProgram)getBranch()).
				estimateTimes();
}
public long getDuration_us()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getDuration_us();
		return 0;
}
public double getDuration(Units<?> units) 
{
		if (getBranch() != null)
			return 		
						((AbstractProgram)getBranch()).
															getDuration(units);
		return 0;	
}
public long getGroupDuration_us()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).getGroupDuration_us();
		return 0;
}
public int getLowerFreqLimit() 
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getLowerFreqLimit();
		return 0;
}
public double getLowerFreqLimit(Units<?> units) 
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getLowerFreqLimit(units);
		return 0;	
}
public int getUpperFreqLimit() 
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getUpperFreqLimit();
		return 0;
}
public double getUpperFreqLimit(Units<?> units) 
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getUpperFreqLimit(units);
		return 0;	
}
public boolean isMeasurement()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).isMeasurement();
		return false;
}
public boolean isEngineering()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).isEngineering();
		return false;
}
public boolean isInternalLoopback()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				isInternalLoopback();
		return false;
}
public boolean isTestPattern() 
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				isTestPattern();
		return false;
}
public double[] getUniqueFrequencyList_Hz()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getUniqueFrequencyList_Hz();
		return null;
}
public boolean needToRecalcUniqueFrequencyList(AbstractProgram program)
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				needToRecalcUniqueFrequencyList(program);
		// With no branch there is nothing cached, so a recalculation is always reported as needed.
		return true;
}
public void recalcUniqueFrequencyList()
{
		if (getBranch() != null)
			((AbstractProgram)getBranch()).
								recalcUniqueFrequencyList();
}
public int getTotalUniqueFrequencies()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getTotalUniqueFrequencies();
		// A program with no operation still counts as having one unique frequency, not zero.
		return 1;
}
public String[] getMnemsOfMutableFields()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getMnemsOfMutableFields();
		return null;
}
public DataProcessing getAllDataProcessing()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getAllDataProcessing();
		return null;
}
public void putAllDataProcessing(DataProcessing dp)
{
		if (getBranch() != null)
			((AbstractProgram)getBranch()).
								putAllDataProcessing(dp);
}
public DataProcessing getESCDataProcessing()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getESCDataProcessing();
		return null;
}
public double getDutyCycle()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getDutyCycle();
		return 0;
}
public void putESCDataProcessing(DataProcessing dp)
{
		if (getBranch() != null)
			((AbstractProgram)getBranch()).
							putESCDataProcessing(dp);
}

public int getOutputFormat()				
{
		// Fixed at 0 here; the branch is not asked.
		return 0;
}
public int getSizeOfRawDataGroup()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getSizeOfRawDataGroup();
		return 0;

}
public long[] getTelemetryDataVolume()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getTelemetryDataVolume();
		return null;
}
public double getConsumedEnergy_J()
{
		// Energy support is checked before the branch, so an unsupported configuration throws even
		// when no operation is set.
		if (!Const.getEnergyAwarenessSupported())
			throw new RuntimeException("illegal call");
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getConsumedEnergy_J();
		return 0;
}
public double getVariablePartOfIdleConsumedEnergy_J()
{
		if (!Const.getEnergyAwarenessSupported())
			throw new RuntimeException("illegal call");
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getVariablePartOfIdleConsumedEnergy_J();
		return 0;
}

public int getBinFormat()				
{
		return 0;
}

public StrParams getEditorParams()
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getEditorParams();
		return null;
}
public void setEditorParams(StrParams editorParams)
{
		if (getBranch() != null)
			((AbstractProgram)getBranch()).
								setEditorParams(editorParams);
}
public int[] getProcessingSteps(String paramMnem)	
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getProcessingSteps(paramMnem);
		// Falls back to RAW_IDENT when no operation is present.
		return RAW_IDENT;
}
public boolean isEditableInPreface()				
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
							isEditableInPreface();
		return false;
}

public boolean isVariableSizeMeasurment()			
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				isVariableSizeMeasurment();
		return false;
}
public long getExpectedSizeOfMeasurement()			
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getExpectedSizeOfMeasurement();
		return 0;
}
public boolean isVariableSizeRawMeasurment()		
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				isVariableSizeRawMeasurment();
		return false;
}
public long getExpectedSizeOfRawMeasurement()		
{
		if (getBranch() != null)
			return ((AbstractProgram)getBranch()).
				getExpectedSizeOfRawMeasurement();
		return 0;
}

			 /* methods of class "java.lang.Object" overriden */

public boolean equals(Object obj)
{
		boolean equaled = false;
		// Equality requires the same class, the same operation code, and either two equal
		// operations or two missing ones; an operation present on only one side makes the objects
		// unequal.
		if (obj != null && obj instanceof Program)
		{
			Program prog = (Program)obj;
			if (prog.getOperationCode() == getOperationCode())
			{
				ProField op = prog.getOperation();
				if (op != null && getBranch() != null)
					equaled = op.equals(getBranch());
				else
				if (op == null && getBranch() == null)
					equaled = true;
			}
		}
		return equaled;
}
}
