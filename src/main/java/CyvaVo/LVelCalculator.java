/*
 * Computes line-of-sight velocity entries for sky records by running the external ddav.exe
 * program. setOptions must be called before createEntry. It stores the options, picks the station,
 * derives that station's parameter file path and rewrites values in that file from the LVCOptions.
 * createEntry then hands the record's bytes, the station URSI and the parameter file to ddav.exe,
 * moves its drift.dvl output into the temp directory and finds or creates a DVLEntry in the shared
 * dvlData (and in ddList when one is given). It then loads that entry's contents from the moved
 * output file.
 */
package CyvaVo;

import General.AbstractEntryCalc;
import General.AbstractOptions_Ix;
import General.AbstractStation;
import General.C;
import General.CommonConst;
import General.CopyUtil;
import General.Exec;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.StrUtil;
import General.TimeScale;
import General.UniqueFile;
import General.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * The line-of-sight velocities calculation (using ddav.exe)
 * Fields:
 * AbstractStation station - текущая станция
 * String paramFileName - файл с коэффициентами вычисления LVel для текущей станции
 * Exec exec - для запуска ddav.exe
 * UniqueFile uniqueFile - временный файл для хранения части скогового файла
 * DVLData dvlData - для хранения данных об LVel
 * DriftDataList ddList - для хранения данных об параметрах дрейфа (опционально)
 */
public class LVelCalculator extends AbstractEntryCalc
{
//********************** Fields**************************
	private static final String SHARE_DIR  = CommonConst.getShareResourcesDir();
	private static final String USER_DIR   = CommonConst.getUserDir();
	/**
	 * Per-station parameter files live in the ONL subfolder of the user directory; setStation
	 * builds the name "dda_" + lower-cased URSI + ".onl" inside it.
	 */
	public  static final String DDA_PARAM_DIR = new File(USER_DIR, "ONL").getPath();
	public	static final String	TEMP_DIR= CommonConst.getTempDir();
	/**
	 * Passed to Exec in milliseconds, so the limit given is 5 * 1000 = 5000 ms.
	 */
	private static final int	MAX_EXEC_TIME_IN_SEC = 5; // 5 sec

	/**
	 * Shared store that createEntry searches by station and time and adds new entries to; the
	 * constructor rejects null.
	 */
	private DVLData dvlData;
	/**
	 * Optional; when null, createEntry skips registering drift data.
	 */
	private DriftDataList ddList;

	/**
	 * station, options and paramFileName stay null until setOptions runs, and createEntry uses
	 * station and paramFileName without checking them.
	 */
	private AbstractStation	station = null;
	private LVCOptions	  options = null;
	private String paramFileName  = null;

	private Exec		exec;
	private UniqueFile 	uniqueFile;

	//********************** Methods***************************
	public LVelCalculator(DVLData dvlData, DriftDataList ddList)
//*************************************************************
	{
		super();
		// One Exec is built here and reused for every createEntry call.
		exec		 = new Exec(new File(SHARE_DIR, "ddav.exe").getPath(), MAX_EXEC_TIME_IN_SEC*1000);
		uniqueFile   = new UniqueFile(TEMP_DIR);
		if(dvlData != null)
			this.dvlData = dvlData;
		else
			throw new IllegalArgumentException("dvlData is null");
		this.ddList = ddList;
	}

	/**
	 * Returns false when the parameter file is missing or empty; the options are still stored in
	 * that case, but the file is not rewritten.
	 */
	public boolean	setOptions(AbstractStation station, AbstractOptions_Ix options)
//*************************************************************
	{
		if(options == null)
			throw new IllegalArgumentException("options is null");
		if(!(options instanceof LVCOptions))
			throw new IllegalArgumentException(
				"options must be instance of " + LVCOptions.class.getName() +
				" but is " + options.getClass().getName());
		this.options = (LVCOptions)options;

		boolean result = false;
		// Must run before the file checks because it is what sets paramFileName.
		setStation(station);

		File temp = new File(paramFileName);
		if(!temp.isFile())
			System.out.println("File " + paramFileName + " doesn't exist!");
		else
		if(temp.length() == 0)
			System.out.println("File " + paramFileName + " is zero length!");
		else
		{
			setOptionsForDDA((LVCOptions)options);
			result = true;
		}
		return result;
	}

	/**
	 * Returns null when the record has no file name, when ddav.exe exits non-zero or leaves no
	 * drift.dvl, when the output is empty, or when its reference part cannot be read.
	 */
	public DVLEntry	createEntry(PersistentEntry entry)
//*************************************************************
//	allocate RAM and create persistent file
//	If the entry already exists it will be replaced
//	Return NULL if the entry is not created or the Persistent file is not created
	{
		if(entry == null)
			throw new IllegalArgumentException("entry is null");
		if(!(entry instanceof SKYEntry))
			throw new IllegalArgumentException(
				"entry must be instance of " + SKYEntry.class.getName() +
				" but is " + entry.getClass().getName());
		SKYEntry skyEntry = (SKYEntry)entry;

		DVLEntry	dvlEntry= null;
		String 		tempInputFileName = null;

		String  inputFileName = skyEntry.getFileName();
		long	offset = skyEntry.getOffset();
		long	length = skyEntry.getLength();

		boolean	deleteInput = false;

		if(inputFileName == null)
		{	System.out.println("No source file name for SKY record!");
			return null;
		}
		// The original file is passed as is only when the record covers all of it, e.g. offset 0
		// and length 4096 for a 4096-byte file; any other case copies the byte range into a unique
		// temp file.
		if(offset == 0 && (new File(inputFileName)).length() == length)
		{	// SkyEntry is the whole  in-file
			tempInputFileName = inputFileName;
			deleteInput = false;
		}
		else
		{	// SkyEntry is part of block (file)
			tempInputFileName = uniqueFile.create();
			CopyUtil.copyPartOfFile(inputFileName, offset, length, tempInputFileName);
			deleteInput = true;
		}
		// execute DDAV.EXE
		File resultFile = new File("drift.dvl");
		// drift.dvl is a relative path, so it sits in the current working directory; deleting it
		// first keeps output from an earlier run from being taken as this run's result.
		resultFile.delete();
		int exitValue = exec.run(station.getUrsi() + " " + StrUtil.quote(tempInputFileName) + " " +
			StrUtil.quote(paramFileName));
		// The temp copy is removed right after the run whatever the exit code, but an original
		// input file is never deleted.
		if(deleteInput)
			(new File(tempInputFileName)).delete();

		// Only exit codes that Exec classifies as external errors are printed.
		if(exitValue != 0 && Exec.isExternalError(exitValue))
			System.out.println("DDAV.EXE: exit code = " + exitValue);

		if(exitValue == 0 && resultFile.isFile())
		{	// EXE worked OK, read result file to "dvlEntry"
			if(resultFile.length() > 0)
			{
				// The output is moved to TEMP_DIR under a name from the sky entry plus ".dvl",
				// deleting any older file of that name first so the move has a free target; that
				// path is later kept as the entry's recalcEntryFile.
				String outFileName = skyEntry.createTempName(station) + ".dvl";
				File   outFile     = new File(TEMP_DIR, outFileName);
				outFile.delete();
				String fullOutFileName = outFile.getPath();
				resultFile.renameTo(outFile);

				TimeScale timeS = skyEntry.getTime();
				// An existing record for this station and time is reused; a negative index means
				// the station is not in dvlData yet, so a new entry is created and added.
				int stInd = dvlData.getStationIndex(station);
				if(stInd >= 0)
					dvlEntry = (DVLEntry)(dvlData.getRecord(stInd, timeS));
				if(dvlEntry == null)
				{
					dvlEntry = new DVLEntry(skyEntry.getTimeInMinutes());
					dvlData.add(dvlEntry, station);
				}

				if(ddList != null)
				{
					ddList.add(dvlEntry, 2, station);
				}

				FileRW reader = null;
				DVLEntryLocAndIdent entryAndIdent = null;
				try
				{	// fill DVLEntry data
					// Only the location and version are read here; a read error is printed and
					// leaves entryAndIdent null.
					reader = new FileRW(fullOutFileName);
				// Save only location and probe_ID of dvlEntry (for later recalculation)

					entryAndIdent = (new DVLEntryData()).readForReference(reader, null);
				}
				catch(IOException ex)
				{
					System.out.println(ex.toString());
				}
				catch(BadPrefaceException ex)
				{
					System.out.println(ex.toString());
				}
				finally
				{
					if(reader != null)
						try
						{ reader.close(); }
						catch(IOException ex)
						{ Util.printThreadStackTrace(ex); }
					reader = null;
				}
				if(entryAndIdent != null)
				{	// read dvlEntry data from  completed "dvlEntry"
					// Pointing the location at the moved output file makes the following
					// dvlEntry.read() load its data from there; location and version are set
					// before read is called.
					DVLEntryLocation location = entryAndIdent.location;
					location.recalcEntryFile = fullOutFileName;
					dvlEntry.setLocation(location);
					dvlEntry.setVersion(entryAndIdent.version);
					try
					{	dvlEntry.read();
					}
					catch(IOException ex)
					{
						System.out.println(ex.toString());
					}
					catch(IllegalDataFieldException ex)
					{
						System.out.println(ex.toString());
					}
					catch(BadUddException ex)
					{
						System.out.println(ex.toString());
					}
					catch(BadPrefaceException ex)
					{
						System.out.println(ex.toString());
					}
				}
				else
					dvlEntry = null;
			}
			else
				resultFile.delete();
		}
		return dvlEntry;
	}
	//*************************************************************
	//                      Private
	//*************************************************************
//***************************************************************
	private void setStation(AbstractStation station)
//***************************************************************
	{	this.station  = station;
		// The URSI is lower-cased for the file name, e.g. station URSI "XY123" gives
		// dda_xy123.onl.
		paramFileName = new File(DDA_PARAM_DIR, "dda_" + station.getUrsi().toLowerCase() + ".onl").getPath();
	}
//***************************************************************
	private Vector<String> fileToStringVector(String fileName)
//***************************************************************
	{
		// Starts with room for 200 lines and grows by 500 at a time.
		Vector<String> lines = new Vector<String>(200, 500);
		BufferedReader br = null;
		String line = null;
		try
		{
			br = new BufferedReader(new FileReader(fileName));
			// Reading stops when no more input is ready or readLine returns null; on an
			// IOException the lines gathered so far are returned, possibly none.
			while(br.ready())
			{
				line = br.readLine();
				if(line == null)
					break;
				lines.addElement(line);
			}
		}
		catch(IOException e)
		{
			System.out.println(e.toString());
		}
		finally
		{
			if(br != null)
				try
				{ br.close(); }
				catch(IOException ex)
				{ Util.printThreadStackTrace(ex); }
		}
		return lines;
	}
//***************************************************************
	private void stringVectorToFile(Vector<String> lines, String fileName)
//***************************************************************
	{
		(new File(fileName)).delete();
		BufferedWriter bw = null;
		try
		{
			bw = new BufferedWriter(new FileWriter(fileName));
			for(int i = 0; i < lines.size(); i++)
			{
				// Each line is written with C.EOL appended, so every line ends the same way
				// whatever endings the source had.
				bw.write(lines.elementAt(i)+C.EOL);
			}
		}
		catch(IOException e)
		{
			// Write errors are only printed, so the file may be left incomplete.
			System.out.println(e.toString());
		}
		finally
		{
			if(bw != null)
				try { bw.close(); } catch(IOException e) {}
			bw = null;
		}
	}
//***************************************************************
	private void setOptionsForDDA(LVCOptions options)
//***************************************************************
	{
		this.options = options;
		Vector<String> lines	= fileToStringVector(paramFileName);
		String  	   line		= null;
		int		code = -1;
		int      	val  = -1;
		String  	valStr = null;
		boolean 	set    = false;
		for(int i = 0; i < lines.size(); i++)
		{	line = lines.elementAt(i);
			// Only lines starting with '*' are parameter lines; the three characters after it are
			// the code, e.g. "*146 ... <4>" gives 146.
			if(line.length() == 0 || line.charAt(0) != '*')
				continue;

			code = FC.StringToInteger(line.substring(1, 4), 3, -999);
			set  = true;
			// Codes not listed fall to default, which clears set so the line is written back
			// unchanged.
			switch(code)
			{
				case 136: valStr = options.getWeightFactor() +"";
						break;
				case 137: valStr = (options.getDivideFactorByPosRMSEnable()? 1: 0) +"";
						break;
				case 138: valStr = options.getMinSourcesPerSubcase() +"";
						break;
				case 140: // remove all separations from location if any
						// The range is written only when casting away is enabled with both keep
						// and high off; otherwise 0.
						val = 0;
						if(options.getCastAwaySomeSLEnable() &&
						  !options.getCastAwaySL().getKeepEnable() &&
						  !options.getCastAwaySL().getHighEnable()
						  )
							val = options.getCastAwaySL().getRange();
						valStr = val +"";
						break;
				case 142: // remove some sources from high location
						// With casting away enabled, high-only gives the negated range and
						// keep-only the positive range, e.g. range 3 gives -3 or 3; every other
						// combination gives 0.
						val = 0;
						if(options.getCastAwaySomeSLEnable())
						{	if(!options.getCastAwaySL().getKeepEnable() &&
								options.getCastAwaySL().getHighEnable())
								val = -options.getCastAwaySL().getRange();
							else
							if(options.getCastAwaySL().getKeepEnable() &&
							  !options.getCastAwaySL().getHighEnable())
								val =  options.getCastAwaySL().getRange();
						}
						valStr = val +"";
						break;
				case 143:
						val = 0;
						if(!options.getUseZenithMaxFromSkymapEnable())
							val = options.getZenithMax();
						valStr = val +"";
						break;
				case 144:
						val = 0;
						if(options.getUseMaxPositionalErrorEnable())
							val = options.getMaxPositionalError();
						valStr = val +"";
						break;
				// The SNR is divided by 1.5 and truncated, e.g. 10 gives 6.67, written as 6.
				case 146: valStr = ((int)(options.getSubcaseSNR()/1.5)) +"";
						break;
				case 148:
						val = 0;
						if(options.getUseHowFarBelowPeakEnable())
							val = options.getHowFarBelowPeak();
						valStr = val +"";
						break;
				case 150: valStr = options.getMinSignal() +""; // min signal
						break;
				case 152: valStr = "0";  // lowest freq
						break;
				case 154: valStr = "200";  // highest freq
						break;
				case 156: valStr = "2000";  // height below minimum
						break;
				case 158: valStr = "0";  // degrees below crossover
						break;
				case 160: valStr = options.getSSOrder() +"";  // sub-sampling order
						break;
				case 161: valStr = options.getVrFilter() +"";  // velocity averaging
						break;
				// The stored binning is written plus one, e.g. 0 becomes 1.
				case 166: valStr = (options.getFreqRangeSourceBinning() + 1) + "";   // source binning
						break;
				case 167: valStr = "1";      // pulse-pairs average
						break;
				case 162:
						val = 0;
						if(options.getUseMaxRadialVelocityErrorEnable())
							val = options.getMaxRadialVelocityError();
						valStr = val +"";
						break;
				case 168: valStr = options.getMaxRange() +"";
						break;
				case 169: valStr = options.getMinRange() +"";
						break;
				default : set = false;
						break;
			} // ending switch CODE
			if(set)
			{	// replace the value between '<' and '>'
				// Only the text between the first '<' and the next '>' is replaced, e.g. "*150 x
				// <3>" with value 5 becomes "*150 x <5>"; lines lacking either bracket stay as
				// they were.
				int pos1 = line.indexOf('<');
				if(pos1 > 0)
				{	int pos2 = line.indexOf('>', pos1+1);
					if(pos2 > 0)
					{	line = line.substring(0, pos1+1) + valStr + line.substring(pos2);
						lines.setElementAt(line, i);
					}
				}
			}
		} // ending FOR...for each  line in parameters file
		// The whole file is written back, including unchanged and non-parameter lines.
		stringVectorToFile(lines, paramFileName);
	}

}
