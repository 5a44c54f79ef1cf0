package BRIRIRIX.Data.ScData;

import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.BadPrefaceException;
import CyvaVo.BadUddException;
import CyvaVo.Ion2PicOptions;
import CyvaVo.RsfFile;
import CyvaVo.SbfFile;
import CyvaVo.SourcesList;

import General.FileRW;
import General.TimeScale;
import General.Util;

import Ion2Png.Ion2Png_2;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ScData.AbstractMeasurementWriter;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.IxreDor_ControlPar;

import java.io.File;

/** This implementation of the <tt>AbstractMeasurementWriter</tt> interface
 * saves observational data as DPS ionogram (RSF, SBF).
 */
public class IonogramWriter_DPS extends AbstractMeasurementWriter
{
	/** extensions of files according to output format codes */
	private static final String[] FILE_FORMAT_EXTENSIONS = Const.getFileFormatExtensions();
	/** names of files according to output format codes */
	private static final String[] FILE_FORMAT_NAMES = Const.getFileFormatNames();
	// system link
	private static IxreDor_ControlPar cp = Const.getCP();
	// passed system components
	private AbstractScPreface preface;
	private TimeScale startTime;
	private AbstractProgram program;

	private OpSpec_Sounding operation;

	private String fileExtension = "";

	// other link
	private double zenithThreshold_deg;
	private boolean simpleAntennaAverageAmplitude;

	private SourcesList sl = null;
	private FileRW fileRW;

	// main state variables
	private int numberOfFrequencies;
	private int numberOfFrequenciesForLegacyFormat;
	private int freqIndex;
	private int freqIndexForLegacyFormat;
	private long length; // length in bytes of saved file
	private int numberOfGaps; // number of spaces between consecutive frequencies
	private boolean truncated;
	private boolean completed, errorOccurred;

	private int numberOfAddedFreqs;

	private Ion2Png_2 ion2Png = new Ion2Png_2();

	/** Gets ready for it to execute add(IonDataGroup)'s.
	 * @param data <tt>GeneralDataGroup<tt> contains preface of the measurement
	 * @param fileRW system resources
	 */
	public boolean initialize(GeneralDataGroup data, FileRW fileRW)
	{
		this.fileRW = fileRW;

		// initialize system property fields
		freqIndex = -1;
		// Starts at -1 so the first group with number 0 does not count as a gap; frequency indices
		// left at -1 mean nothing was stored yet.
		freqIndexForLegacyFormat = -1;
		length = 0;
		numberOfGaps = 0;
		truncated = false;
		completed = false;
		errorOccurred = false;

		numberOfAddedFreqs = 0;

		preface = data.getPreface(); // static parameters of measurement
		startTime = preface.getStartTime();

		//-- initialize other link
		program = data.getProgram();
		operation = (OpSpec_Sounding)program.getOperation();
		fileExtension = FILE_FORMAT_EXTENSIONS[operation.getOutputFormat()];
		// obtain global processing parameters
		CommonGlobalProcessingParameters globalParams = (CommonGlobalProcessingParameters)preface.getUniPreface().getGlobalProcessingParameters();
		zenithThreshold_deg = globalParams.getZenithAngle_deg();
		simpleAntennaAverageAmplitude = globalParams.getSimpleAntennaAverageAmplitudeEnabled();

		sl = new SourcesList(Const.getApplicationName()); // virtual input
		ion2Png.setSourcesList(sl);
		Exception exception = null;
		boolean error = true;
		try {
			// prepare log of operation startings using PREFACE
			sl.SC.DP.unpackToLegacePreface((Preface)preface.getUniPreface()); // DPS

			sl.ionogramFileType = FILE_FORMAT_NAMES[operation.getOutputFormat()];
			// create filler of parameters table
			sl.PZAD.readTable(sl.SC.DP);
			// virtual input
			sl.addIonogram(cp.util.standardIndividualDataFileName(startTime, fileExtension),0,-1,"RAW", -1,false);

			// allocate memory, copy meta meembers
			sl.II.allocate_memory(sl.SC.DP);
			sl.II.good = true;
			sl.II.setZenithThreshold_deg(zenithThreshold_deg);
			sl.II.setSimpleAntennaAverageAmplitudeEnabled(simpleAntennaAverageAmplitude);


			numberOfFrequencies = (int)preface.getUniPreface().getNumberOfGroups();
			numberOfFrequenciesForLegacyFormat =
				numberOfFrequencies - preface.getUniPreface().getNumberOfFineSteps();
			error = false;
		}
		catch(BadUddException exc) { exception = exc; }
		catch(BadPrefaceException exc) { exception = exc; }
		finally {
			// The error flag is cleared only when the whole try block ends, so any unchecked
			// exception also marks the writer as failed, though only the two caught exceptions get
			// a message.
			if(error) {
				errorOccurred = true;
				if(exception != null) Util.showError("UMSWriter.initialize(): "+exception.toString());
			}
		}
		return !errorOccurred;
	}

	/** Adds data of one frequency to the ionogram. */
	public boolean add(GeneralDataGroup data)
	{
		if(errorOccurred) return false;

		IonogramFreqData ifd = (IonogramFreqData)data;

		int fInd = (int)data.getGroupHeader().getGroupNumber(); // ordinal number of current frequency

		// Group numbers at or past the total are repeats of the boundary frequency and are
		// ignored, while add still returns true.
		if(fInd < numberOfFrequencies) { // skip repetition of boundary frequency
			// Any jump larger than one from the last index counts as one gap, however many groups
			// are missing; for example 3 followed by 7 adds a single gap.
			if(fInd > freqIndex + 1) numberOfGaps++;
			freqIndex = fInd;

			// Groups past the legacy count still move freqIndex forward, so they affect truncation
			// but are never written.
			if(freqIndex < numberOfFrequenciesForLegacyFormat) {
				sl.II.fillFreqData(ifd, sl.PZAD);
				sl.II.fillOneFrequencyUsingMPA(freqIndex);
				// The index after the last stored group sets how many frequencies the file writer
				// takes, for example 159 gives 160.
				freqIndexForLegacyFormat = fInd;
				numberOfAddedFreqs++;
			}
		}
		return true;
	}

	public boolean finalizeData()
	{
		if(errorOccurred) return false;
		// An ionogram with no stored frequencies is not written and sl stays open.
		if(this.numberOfAddedFreqs == 0) {
			Util.showError("IonogramWriter_DPS.finalizeData(): no frequencies were added");
			return false;
		}
		boolean ok = true;

		BRIRIRIX_ControlPar cp = (BRIRIRIX_ControlPar)Const.getCP();

		// determine success of writing
		truncated = freqIndex < numberOfFrequencies-1;
		completed = !truncated && numberOfGaps == 0;

		// write output file
		ok = false;
		try {
			// Only format codes 2 (RSF) and 3 (SBF) write a file; any other code leaves length at
			// 0 and still reports success.
			if(operation.getOutputFormat() == 2) {
				length = RsfFile.writeFile(sl.II, operation.getIonoReductionEnabled(), fileRW, freqIndexForLegacyFormat+1);
			}
			if(operation.getOutputFormat() == 3) {
				length = SbfFile.writeFile(sl.II, operation.getIonoReductionEnabled(), fileRW, freqIndexForLegacyFormat+1);
			}
			ok = true;
		}
		finally {
			// Returning from finally drops any exception thrown by the file writer, so the caller
			// only sees false.
			if(!ok) {
				completed = false;
				sl.close();
				sl = null;
				return false;
			}
		}

		// Picture creation comes after the file is written, and any Throwable from it is only
		// logged so it never changes the result.
		try {
			if(cp.getCreateIonPicWithoutScaling() && new File(cp.getIonSecurePicDir()).isDirectory()) {
				String name = cp.util.standardIndividualDataFileName(startTime, null);
				String normal = new File(cp.getIonSecurePicDir(), name).getPath() + "_io.png";
				Ion2PicOptions options = null;
				// When Ion2Png.ini exists, the options passed are null.
				if(!(new File("Ion2Png.ini").isFile())) {
					options = new Ion2PicOptions();
					// standard options
					options.setThumbnailWidth(150);
					options.setThumbnailHeight(150);
				}

				ion2Png.setOptions(options);

				// Scaling changes sl.II, so it must come after the data file has been written,
				// which keeps the file unscaled.
				sl.II.fillUsingMPA(); // standard scaling
				String small;

				String tnDirName = cp.getIonSecurePicDir() + File.separator + "tn";
				if(new File(tnDirName).isDirectory()) {
					small = new File(tnDirName, name).getPath() + "_io_tn.png";
					ion2Png.setFilenames(new String[] {normal, small});
					ion2Png.draw();
				} else {
					ion2Png.setFilenames(new String[] {normal});
					ion2Png.draw();
				}
			}
		}
		catch(Throwable exc) {
			Util.printThreadStackTrace(exc);
		}
		finally {
			// sl is closed and set to null on every path that reaches this point, so the writer
			// must be initialized again before it is reused.
			sl.close();
			sl = null;
		}

		return true;
	}

	public boolean isCompleted() { return completed; }

	public long getLengthOfmeasurement() {return length;}
}
