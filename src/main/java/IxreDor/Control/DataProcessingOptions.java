package IxreDor.Control;

import General.ApplicationProperties;

import IxreDor.AllProcSteps;
import IxreDor.Data.Program.DataProcessing;

/**
 * Data processing applied to the data of one operation; the switches of its optional processing
 * steps are saved under the key prefix + "DataProcessing_" + operation mnemonic.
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
		dataProcessing = DataProcessing.getOneOfTheSmallestDataProcessing(operationCode);
	}

	//************************************************************
	private String getKey()
	{ return prefix + "DataProcessing_" + AllProcSteps.getOpMnem(operationCode); }

	//************************************************************
	public void get(ApplicationProperties ap)
	{
		boolean[] switches = ap.get(getKey(), dataProcessing.getOptionalProcStepSwitches());
		// A stored list of another length belongs to another set of steps and is ignored.
		if (switches.length == dataProcessing.getOptionalProcStepSwitches().length)
			dataProcessing.putOptionalProcStepSwitches(switches);
	}

	//************************************************************
	public void put(ApplicationProperties ap)
	{
		ap.put(getKey(), dataProcessing.getOptionalProcStepSwitches());
	}

	//************************************************************
	public DataProcessing getDataProcessing()
	{ return dataProcessing; }

	//************************************************************
	public void setDataProcessing(DataProcessing value)
	{ dataProcessing = value; }
}
