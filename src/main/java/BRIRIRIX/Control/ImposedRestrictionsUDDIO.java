/*
 * Loads drift and ionospheric restricted frequency lists, plus a version number, from a settings
 * file read with BaseSettings. The three parameter codes given to the constructor select which
 * entries are read. read() parses the whole file, converts integer pairs into double pairs, and
 * builds and checks one RestFreqList per kind. It updates the target ImposedRestrictions only when
 * every step succeeds. write() does nothing and reports success.
 */
package BRIRIRIX.Control;

import CyvaVo.BadUddException;
import CyvaVo.BaseSettings;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.ImposedRestrictionsIO;
import IxreDor.Data.Program.RestFreq.RestFreqList;

import java.io.File;
import java.util.Vector;

public class ImposedRestrictionsUDDIO
		implements ImposedRestrictionsIO
{
	private String filename;
	
	private int restFreqVersionParCode;
	private int driftRestFreqListParCode;
	private int ionoRestFreqListParCode;

	public ImposedRestrictionsUDDIO(
	                                String filename,
	                                int restFreqVersionParCode,
	                                int driftRestFreqListParCode,
	                                int ionoRestFreqListParCode)
	{
		this.filename = filename;
		this.restFreqVersionParCode = restFreqVersionParCode;
		this.driftRestFreqListParCode = driftRestFreqListParCode;
		this.ionoRestFreqListParCode = ionoRestFreqListParCode;
	}

	@Override
	public boolean read(GenImposedRestrictions imposedRestrictions)
	{
		// The argument must be an ImposedRestrictions, because the cast fails for any other
		// GenImposedRestrictions subtype.
		return readRFIL((ImposedRestrictions)imposedRestrictions, filename);
	}
	
	@Override
	public boolean write(GenImposedRestrictions imposedRestrictions)
	{
		return true;
	}

	
	private boolean readRFIL(ImposedRestrictions imposedRestrictions,
	                         String fileName)
	{
		// A missing file returns false and leaves the restrictions untouched. The warning is shown
		// only in instrument online mode.
		if(!(new File(fileName)).exists())
		{
			if(Const.getCP().isInstrumentOnlineMode()){
			    Util.showWarn("ImposedRestrictionsUDDIO.readRFIL(): file " + fileName + " does not exist");
			}
			return false;
		}

		boolean result = true;
		RestFreqList driftRestFreqList = RestFreqList.getEmptyRestFreqList();
		RestFreqList ionoRestFreqList = RestFreqList.getEmptyRestFreqList();

		BaseSettings settings = null;

		// Stays 1 if the file has no version entry.
		int version = 1;

		Vector<double[]> vDriftFreqList = new Vector<double[]>(50, 50);
		double[][] driftFreqList = new double[0][2];
		Vector<double[]> vIonoFreqList = new Vector<double[]>(50, 50);
		double[][] ionoFreqList = new double[0][2];

		try
		{
			settings = new BaseSettings(fileName);
			while(true)
			{
				int parCode = settings.getNextParameterText();
				// A code of 0 ends the loop, and only then are the collected pairs copied into
				// arrays. Codes that match none of the three are skipped.
				if(parCode == 0)
				{
					driftFreqList = new double[vDriftFreqList.size()][2];
					for(int i = 0; i < vDriftFreqList.size(); i++)
					{
						driftFreqList[i] = vDriftFreqList.get(i);
					}
					ionoFreqList = new double[vIonoFreqList.size()][2];
					for(int i = 0; i < vIonoFreqList.size(); i++)
					{
						ionoFreqList[i] = vIonoFreqList.get(i);
					}
					break;
				}
				
				if(parCode == restFreqVersionParCode)
				{
					version = settings.parseInteger();
				}
				else if(parCode == driftRestFreqListParCode)
				{
					// Repeated list entries accumulate. Two drift entries of 3 and 2 pairs give 5
					// drift ranges, each integer pair widened to a pair of doubles.
					int[][] intDriftFreqList = settings.parseIntPairsArray();
					for(int i = 0; i < intDriftFreqList.length; i++)
					{
						vDriftFreqList.add(new double[] { intDriftFreqList[i][0],
															intDriftFreqList[i][1]});
					}
				}
				else if(parCode == ionoRestFreqListParCode)
				{
					int[][] intIonoFreqList = settings.parseIntPairsArray();
					for(int i = 0; i < intIonoFreqList.length; i++)
					{
						vIonoFreqList.add(new double[] { intIonoFreqList[i][0],
															intIonoFreqList[i][1]});
					}
				}

			}
		}
		catch(BadUddException e)
		{
			result = false;
			Util.showError("ImposedRestrictionsUDDIO.read(): " + e.toString());
		}
		if(result)
		{
			driftRestFreqList = new RestFreqList();
			try
			{
				// Frequencies are read in the first of the fine human frequency units. check()
				// returns null when the list is valid and an error message otherwise.
				driftRestFreqList.putFreqs(driftFreqList,
				                           Const.getFreqHumanFineUnits()[0]);
				String errMsg = driftRestFreqList.check();
				if(errMsg != null)
				{
					result = false;
					Util.showError("ImposedRestrictionsUDDIO.read(): Drift: "
					                    + errMsg);
					
					return result;
				}
			}
			catch(IllegalDataFieldException e)
			{
				result = false;
				Util.showError("ImposedRestrictionsUDDIO.read(): Drift: "
				                    + e.toString());
				return result;
			}
			if(result)
			{
				String errMsg = driftRestFreqList.check();
				if(errMsg != null)
				{
					result = false;
					Util.showError("ImposedRestrictionsUDDIO.read(): Drift: "
					                    + errMsg);
					
					return result;
				}
			}
			
			ionoRestFreqList = new RestFreqList();
			try
			{
				ionoRestFreqList.putFreqs(ionoFreqList,
				                          Const.getFreqHumanFineUnits()[0]);
				String errMsg = ionoRestFreqList.check();
				if(errMsg != null)
				{
					result = false;
					Util.showError("ImposedRestrictionsUDDIO.read(): Iono: "
					                    + errMsg);
					
					return result;
				}
			}
			catch(IllegalDataFieldException e)
			{
				result = false;
				Util.showError("ImposedRestrictionsUDDIO.read(): Iono: "
				                    + e.toString());
				return result;
			}
			if(result)
			{
				String errMsg = ionoRestFreqList.check();
				if(errMsg != null)
				{
					result = false;
					Util.showError("ImposedRestrictionsUDDIO.read(): Iono: "
					                    + errMsg);
					
					return result;
				}
			}
			
			// Reached only after both lists pass. setVersion throws IllegalArgumentException for a
			// version below 1 or above 254, so a file version of 255 throws here instead of
			// returning false.
			imposedRestrictions.setVersion(version);
			imposedRestrictions.setDriftRFIL(driftRestFreqList);
			imposedRestrictions.setIonoRFIL(ionoRestFreqList);
		}
		
		return result;
	}
}
