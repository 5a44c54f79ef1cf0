package IxreDor.Control;

import General.ApplicationProperties;
import General.IllegalDataFieldException;

import IxreDor.AllProcSteps;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;

/**
 * Data processing applied to the data of one operation, saved under the keys
 * prefix + "DPIndex_" + operation mnemonic (the index of the chain of steps) and
 * prefix + "OptionalProcSteps_" + operation mnemonic (the switches of its optional steps).
 * By default the greatest data processing with its optional steps on.
 */
public class DataProcessingOptions
{
	private String prefix;
	private int operationCode;
	private DataProcessing dataProcessing;

	//************************************************************
	public DataProcessingOptions(String aPrefix, int operationCode)
	{
		prefix = aPrefix;
		this.operationCode = operationCode;
		// The default set here is also the fallback that get uses for missing keys.
		dataProcessing = DataProcessing.getOneOfTheGreatestDataProcessing(operationCode, true);
	}

	//************************************************************
	public void get(ApplicationProperties ap)
	{
		String mnem = AllProcSteps.getOpMnem(operationCode);
		int dpIndex = ap.get(prefix + "DPIndex_" + mnem, dataProcessing.getDPIndex());
		// The two keys are read separately; if the index and switches do not make a valid pair,
		// the whole current processing is kept.
		boolean[] switches = ap.get(prefix + "OptionalProcSteps_" + mnem, dataProcessing.getOptionalProcStepSwitches());
		// Values that do not make a data processing of the operation keep the current one.
		try {
			dataProcessing = new AllDataProcessing(operationCode, dpIndex, switches);
		}
		catch (IllegalDataFieldException e) {
		}
	}

	//************************************************************
	public void put(ApplicationProperties ap)
	{
		// The operation mnemonic in the key keeps the settings of different operations apart under
		// one prefix.
		String mnem = AllProcSteps.getOpMnem(operationCode);
		ap.put(prefix + "DPIndex_" + mnem, dataProcessing.getDPIndex());
		ap.put(prefix + "OptionalProcSteps_" + mnem, dataProcessing.getOptionalProcStepSwitches());
	}

	//************************************************************
	public DataProcessing getDataProcessing()
	{ return dataProcessing; }

	//************************************************************
	public void setDataProcessing(DataProcessing value)
	{ dataProcessing = value; }
}
