/*
 * Writes per-look derived values from a stored measurement into a text table, one row per look.
 * export() opens the input with UMSReader and the output file, then starts a ScienceDataProcessor
 * thread that gets this object as both data producer and consumer: getAbstractData hands it looks
 * read from the file, and putAbstractData receives processed GeneralLook objects. The first look
 * fixes the antenna and range counts and triggers the header; each look then has its needed
 * buffers recomputed and one line printed. A null look, or any failure, goes through exportFinish,
 * which closes reader and writer and clears exportIsWorking so the instance can run again.
 */
package IxreDor.Data.ScData;

import General.C;
import General.Complex;
import General.Distribution;
import General.ExtMath;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Mixed;
import jnt.FFT.ComplexDoubleFFT_Radix2;

//   ****************************   ExportLookData   ******************************

public class ExportLookData implements DataProducer, DataConsumer {

  /**
   * Shared control parameters; startProcessor takes the offline global processing parameters and
   * the measurement writer parameters from here.
   */
  public static final IxreDor_ControlPar cp = Const.getCP();
  public static final int OP_SOUNDING = Const.getOpCodeSounding();

  /**
   * Prefix for processor thread names; with the static counter below, processors get names such as
   * ExportDataProcessor_0, ExportDataProcessor_1.
   */
  private final static String PROCESS_NAME = "ExportDataProcessor_";
  /**
   * Shared by all instances and advanced only through the synchronized getNextProcessorNumber, so
   * two exports started at once never draw the same number.
   */
  private static int nextProcessorNumber = 0;
//
  public static final int MODE_DATA        = 0;
  /**
   * The export mode selects the header and row printers; the constructor accepts only values from
   * 0 to NUMBER_OF_EXPORT_MODES - 1.
   */
  public static final int MODE_DERIVATIVES = 1;
  public static final int NUMBER_OF_EXPORT_MODES = 2;
//
  public static final int DERIVATIVES_MAX_MAG          = 0;
  /**
   * Derivative codes are the entries of whatToExport; each code writes a pair of 10-character
   * columns per exported antenna, and the first code in the array also picks the output file
   * suffix.
   */
  public static final int DERIVATIVES_SPECTRUM_MAX_MAG = 1;
  public static final int DERIVATIVES_MAX_RE           = 2;
  public static final int DERIVATIVES_SPECTRUM_MAX_RE  = 3;
  public static final int NUMBER_OF_DERIVATIVES        = 4;
//
  public static final int ALL_ANTENNAS = -1;

  /**
   * Input measurement path, also the base of outputFilename; replaced on every export() call.
   */
  private String filename; // measurement filename
  private int antenna;
  private int exportMode;
  private int[] whatToExport;

  /**
   * Opened in openFile, read from the processor thread through getAbstractData, closed and nulled
   * in exportFinish.
   */
  private UMSReader fr; // from the input measurement
  /**
   * Built by createWriter and reported by exportFinish when the export ends without an error.
   */
  private String outputFilename;

  private UniPreface preface;
  private AbstractProgram program;
  private GeneralLook look;

  /**
   * Taken from the first look of each export; the derived buffers are sized from these counts once
   * and reused for every later look of that export.
   */
  int numberOfAntennas;
  int numberOfRanges;
//
  private double[][] re_im; // in lin.units, 2 * numberOfRanges values per antenna
  /**
   * Like re_im, each antenna row interleaves one pair per range: the even index holds the real
   * part (here the magnitude), the odd index the imaginary part (here the phase in degrees).
   */
  private double[][] magPh; // converted to magnitude-phase
  private double[][] spectrumReIm; // in lin.units, 2 * numberOfRanges values per antenna
  private double[][] spectrumMagPh; // converted to magnitude-phase
//
  private boolean needMagPh;
  /**
   * The need flags are fixed by the constructor from whatToExport and tell calcDerivativeData
   * which buffers to fill for each look.
   */
  private boolean needSpectrumReIm;
  private boolean needSpectrumMagPh;

  /**
   * Created by createWriter before the processor starts; the header and rows are written to it
   * from the processor thread.
   */
  private BufferedWriter bw; // txt file output
//-----------------------------------------------------------------------

  private static synchronized int getNextProcessorNumber() {
    // Post-increment returns the current value and then advances it, so the first processor is
    // numbered 0.
    return nextProcessorNumber++;
  }

  /**
   * Reset by export(), so each new file gets its own sizing and header.
   */
  private boolean exportWriterInit = false; // true when writer is initialized after 1st look read;
  /**
   * A non-null value makes getAbstractData return null instead of reading; exportFinish shows the
   * message and clears it.
   */
  private String errMsg = null;
  /**
   * Set just before the processor thread starts and cleared in exportFinish; export() refuses to
   * start while it is true.
   */
  private boolean exportIsWorking;
//-----------------------------------------------------------------------
//-----------------------------------------------------------------------

  public ExportLookData(int exportYype, int[] what, int ant) {
    // Every argument is checked before any field is assigned. Example: what =
    // {DERIVATIVES_MAX_MAG, DERIVATIVES_SPECTRUM_MAX_RE} sets needMagPh and needSpectrumReIm, and
    // the output name takes the _max_amp_time suffix.
    if (exportYype < 0 || exportYype >= NUMBER_OF_EXPORT_MODES) {
      throw new IllegalArgumentException("illegal export mode, " + exportYype);
    }
    if (what == null) {
      throw new IllegalArgumentException("*whatToExport* is null");
    }
    if (what.length == 0) {
      throw new IllegalArgumentException("whatToExport.length is zero");
    }

    needMagPh = false;
    needSpectrumReIm = false;
    needSpectrumMagPh = false;
    for (int i = 0; i < what.length; i++) {
      if (what[i] < 0 || what[i] >= NUMBER_OF_DERIVATIVES) {
        throw new IllegalArgumentException("illegal derivative code, " + what[i]);
      }
      setDerivativeDataTypeNeeded(what[i]);
    }

    // Accepts ALL_ANTENNAS (-1) for every antenna or a zero-based antenna index; the headers label
    // index i as Antenna i+1.
    if (ant != ALL_ANTENNAS && ant < 0) {
      throw new IllegalArgumentException("illegal antenna, " + ant);
    }
    exportMode = exportYype;
    whatToExport = what;
    antenna = ant;
  }

//-----------------------------------------------------------------------

  public synchronized void export(String fileName, DataProcessing worksheet) {
    // Returns as soon as the processor thread is started; rows are written asynchronously and
    // exportFinish reports the outcome. Being synchronized, the exportIsWorking check and the
    // thread start cannot interleave with another export() call on the same instance.
    if (fileName == null) {
      throw new IllegalArgumentException("filename is null");
    }
    if (worksheet == null) {
      throw new IllegalArgumentException("dataProcessing is null");
    }
    filename = fileName;

    if (exportIsWorking) {
      Util.showError("Attempt to run export on " + this.getClass().getName()
              + " instance while previous export is in progress");
      return;
    }

    // Dropping the old buffers makes calcDerivativeData and convertToMagPhase allocate new ones
    // sized for this file's first look.
    re_im = null;
    magPh = null;
    spectrumReIm = null;
    spectrumMagPh = null;

    fr = null;
    bw = null;
    
    exportWriterInit = false; 
    errMsg = null;

    // A failed open or writer creation leaves its text in errMsg; exportFinish shows it and closes
    // whatever was already opened.
    if (!exportReaderInit()) {
      exportFinish();
      return;
    }

    startProcessor(worksheet);
  }

  //-----------------------------------------------------------------------
  //-----------------------------------------------------------------------

  private boolean startProcessor(DataProcessing dataProcessing) {

    // The processor is chosen by the operation code of the program stored in the file.
    UniPreface un = fr.getPreface().getUniPreface();
    AbstractProgram origProgram = un.getProgram();

    ScienceDataProcessor processor = AppSpecificForge.getScienceDataProcessor(
            origProgram.getOperationCode(), this, this);
    processor.setName(PROCESS_NAME + "" + getNextProcessorNumber());
    processor.setPriority(2);

    // The preface and the message get a clone of the offline parameters rather than the instance
    // held by the control parameters.
    GenGlobalProcessingParameters genGlobProcPar = (GenGlobalProcessingParameters) cp.getClnCP().getOfflineGlobalProcessingParameters().clone();
    un.setGlobalParamsForOffline(genGlobProcPar);
    MeasWriterParams measWriterParams = cp.getClnCP().getMeasWriterParams();

    MessageForDataProcessor mess = new MessageForDataProcessor(
            fr.getProgram(), 
            dataProcessing, 
            un.getAppliedProcSteps(), 
            false,
            genGlobProcPar, 
            measWriterParams, 
            true);

    processor.setDataProcessing(mess);
    processor.setDataProductCallerForcibleRule(2);
    processor.acceptNewDataProcessing();

    // The flag is set before start(): set afterwards, the thread could already have reached
    // exportFinish, and the late assignment would leave the instance marked busy for good.
    exportIsWorking = true;
    processor.start();

    return true;
  }

  ///-----------------------------------------------------------------------
  ///-----------------------------------------------------------------------
  @Override
  public Object getAbstractData() throws InterruptedException {
    // Called for each input look; once an error is recorded it returns null instead of reading
    // further.
    if (errMsg != null) {
      return null;
    }
    return fr.readNext();
  }

  ///-------------------------------------------------------
  ///-------------------------------------------------------
  @Override
  public boolean putAbstractData(Object dataElement, boolean processingChanged) 
                                                    throws InterruptedException {
    // A null element marks the end of the data and finishes the export. The first non-null look
    // sizes the buffers and prints the header; every look then gets its derived buffers refreshed
    // and one row printed. Header or row errors are stored in errMsg, which stops further reads
    // through getAbstractData; an exception instead finishes the export at once and is rethrown as
    // InterruptedException.
    try {
      if (dataElement == null) {
        exportFinish();
        return true;
      }
      look = (GeneralLook) dataElement;

      if (!exportWriterInit) {
        exportWriterInit();
        // Set before printHeader, so a failed header is not attempted again for later looks.
        exportWriterInit = true;
        if ((errMsg = printHeader()) != null) {
          return true;
        }
      }

      calcDerivativeData();
      if ((errMsg = printLook()) != null) {
        return true;
      }
    } catch (Exception e) {
      errMsg = e.toString();
      exportFinish();
      Util.printThreadStackTrace(e);
      throw new InterruptedException(e.getMessage());
    }

    return true;
  }

  ///-----------------------------------------------------------------------

  private boolean exportReaderInit() {
    // Order matters: createWriter builds the output name from filename, and startProcessor needs
    // the reader opened here.
    if ((errMsg = openFile(filename)) != null) {
      return false;
    }
    if ((errMsg = createWriter()) != null) {
      return false;
    }

    return true;
  }

  ///-------------------------------------------------------

  private void exportWriterInit() {
    numberOfAntennas = look.getNumberOfAntennas();
    numberOfRanges = look.getNumberOfRanges();
  }

  ///-------------------------------------------------------

  private synchronized void exportFinish() {
    // Synchronized because it is reached both from export() on the caller's thread and from
    // putAbstractData on the processor thread. An error is shown in place of the success message,
    // and nulling fr and bw lets a repeated call skip them.
    boolean failed = errMsg != null;
    if (failed) {
      Util.showError(errMsg);
      errMsg = null;
    }

    if (fr != null) {
      fr.close();
      fr = null;
    }
    if (bw != null) {
      try {
        bw.close();
      } catch (IOException e) {
        Util.showError(e.toString());
      }
      bw = null;
    }
    if (!failed) {
      Util.showMsg("Exported derivative look data measurement: " + outputFilename);
    }
    errMsg = null;
    exportIsWorking = false;
  }

//-----------------------------------------------------------------------

  private void calcDerivativeData() {
    // Buffers are allocated only on first use and then overwritten for each look.
    // needSpectrumMagPh alone still fills spectrumReIm first, because the magnitude-phase spectrum
    // is converted from it.
    re_im = look.getReIm();
    if (needMagPh) {
      magPh = convertToMagPhase(re_im, magPh);
    }
    if (needSpectrumReIm || needSpectrumMagPh) {
      if (spectrumReIm == null) {
        spectrumReIm = new double[numberOfAntennas][2 * numberOfRanges];
      }
      GeneralLook.calcFreqDomain(look, spectrumReIm);
    }
    if (needSpectrumMagPh) {
      spectrumMagPh = convertToMagPhase(spectrumReIm, spectrumMagPh);
    }
  }

//-----------------------------------------------------------------------

  private String printHeader() {
    // Any mode other than MODE_DATA takes the derivatives branch.
    if (exportMode == MODE_DATA) {
      return printLookDataHeader();
    } else {
      return printLookDerivativesHeader();
    }
  }

  /**
   * Writes two ';'-prefixed lines. The leading ';' plus a 9-wide label match the 10-wide frequency
   * field of each row, and each antenna title is padded to 20 characters per derivative. Example:
   * two codes with only antenna index 1 give ';' and 9 characters, then 'Antenna 2' padded to 40
   * characters. Returns null on success or the IOException text.
   */
  private String printLookDerivativesHeader() {
    String errMsg = null;
    try {
      int antFirstInd = 0;
      int antLastInd = numberOfAntennas - 1;
      if (antenna >= 0) {
        antFirstInd = antenna;
        antLastInd = antenna;
      }
      int oneAntDataWidth = 20 * whatToExport.length;

      String[] firstComponentName = new String[whatToExport.length];
      String[] secondComponentName = new String[whatToExport.length];
      for (int i = 0; i < whatToExport.length; i++) {
        // Amplitude codes yield magnitude and phase columns; the two Re codes yield real and
        // imaginary parts.
        if (whatToExport[i] == DERIVATIVES_MAX_MAG || whatToExport[i] == DERIVATIVES_SPECTRUM_MAX_MAG) {
          firstComponentName[i] = "Amp,lin";
          secondComponentName[i] = "Phase,deg";
        } else {
          firstComponentName[i] = "Re,lin";
          secondComponentName[i] = "Im,lin";
        }
      }
      // header1
      bw.write(";" + "Station " + preface.getStation().getUrsi() + ", time " + look.getStartTime().toTimestamp()
              + ", derivatives: max value" + C.EOL);
      // Only the first of Const.getFreqHumanFineUnits() is used, here for the label and in
      // printLookDerivatives for the values.
      bw.write(";" + FC.padLeft("Freq," + Const.getFreqHumanFineUnits()[0].getName(), 9));
      for (int i = antFirstInd; i <= antLastInd; i++) {
        bw.write(FC.padLeft("Antenna " + (i+1), oneAntDataWidth));
      }
      bw.write(C.EOL);
      // header2
      bw.write(";" + FC.padLeft("", 9));
      for (int i = antFirstInd; i <= antLastInd; i++) {
        for (int j = 0; j < whatToExport.length; j++) {
          bw.write(FC.padLeft(firstComponentName[j], 10));
          bw.write(FC.padLeft(secondComponentName[j], 10));
        }
      }
      bw.write(C.EOL);

    } catch (IOException e) {
      errMsg = e.toString();
    }
    return errMsg;
  }
  
  private String printLookDataHeader() {
    throw new RuntimeException("ExportLookData.printLookDataHeader() not implemented yet");
  }

  private String printLook() {
    if (exportMode == MODE_DATA) {
      return printLookData();
    } else {
      return printLookDerivatives();
    }
  }

  private String printLookData() {
    throw new RuntimeException("ExportLookData.printLookData() not implemented yet");
  }

  /**
   * Writes one row: the look's applied frequency, then for each exported antenna and each code the
   * first two values from getDerivative, 10 characters with 3 decimals each. The index that
   * getMaxAbsValue returns as a third element is not written.
   */
  private String printLookDerivatives() {
    String errMsg = null;
    try {
      int antFirstInd = 0;
      int antLastInd = numberOfAntennas - 1;
      if (antenna >= 0) {
        antFirstInd = antenna;
        antLastInd = antenna;
      }
      // In Hz the frequency is printed as a truncated integer, so 4500.7 Hz becomes 4500; other
      // units keep 3 decimals.
      if (!Const.getFreqHumanFineUnits()[0].equals(U_Hz.get())) {
        bw.write(FC.DoubleToString(look.getAppliedFreq(Const.getFreqHumanFineUnits()[0]), 10, 3));
      } else {
        bw.write(FC.padLeft("" + (int) look.getAppliedFreq(Const.getFreqHumanFineUnits()[0]), 10));
      }
      for (int i = antFirstInd; i <= antLastInd; i++) {
        for (int j = 0; j < whatToExport.length; j++) {
          double[] result = getDerivative(whatToExport[j], i);
          bw.write(FC.DoubleToString(result[0], 10, 3));
          bw.write(FC.DoubleToString(result[1], 10, 3));
        }
      }
      bw.write(C.EOL);
    } catch (IOException e) {
      errMsg = e.toString();
    }
    return errMsg;
  }

//-----------------------------------------------------------------------

  private double[][] convertToMagPhase(final double[][] data, double[][] magPhData) {
    // A buffer passed in is overwritten in place; null allocates one sized from the current
    // counts.
    if (magPhData == null) {
      magPhData = new double[numberOfAntennas][2 * numberOfRanges];
    }

    double phase;
    int qty = 2 * numberOfRanges;
    for (int i = 0; i < numberOfAntennas; i++) {
      for (int j = 0; j < qty; j += 2) {
        // Example: the pair (3, 4) becomes magnitude 5 and phase atan2(4, 3) ≈ 53.13 degrees;
        // Math.atan2 keeps the phase within -180 to 180.
        magPhData[i][j] = Math.sqrt(data[i][j] * data[i][j] + data[i][j + 1] * data[i][j + 1]);
        phase = Math.toDegrees(Math.atan2(data[i][j + 1], data[i][j]));
        if (phase > 180.) {
          phase -= 360.;
        }
        magPhData[i][j + 1] = phase;
      }
    }
    return magPhData;
  }

  /**
   * Maps a code to its source buffer. The spectrum-amplitude code passes the time-domain re_im
   * because calculateProratedSpectralMaximumAmpAndPhase runs its own FFT.
   */
  private double[] getDerivative(int derivativeCode, int antNumber) {
    switch (derivativeCode) {
      case DERIVATIVES_MAX_MAG : {
        return getMaxAbsValue(magPh, antNumber); // returns the maximum magnitude, its phase and range index
      }
      
      case DERIVATIVES_SPECTRUM_MAX_MAG : { 
        return getMaxSpectrumAmp(re_im, antNumber); // returns the amplitude and phase of the strongest spectral component
      }
      
      case DERIVATIVES_MAX_RE : {
        return getMaxAbsValue(re_im, antNumber); // returns the value of real part, imaginary part and range index
      }
      case DERIVATIVES_SPECTRUM_MAX_RE : {
        return getMaxAbsValue(spectrumReIm, antNumber); // returns the value of real part of the spectrum, imaginary part and freq. index
      }
      default : throw new IllegalArgumentException("ExportLookData.getDerivative"
              + "(): illegal code of derivative item, " + derivativeCode);
    }
  }

  /**
   * Called once per code from the constructor; both Re codes set the same flag, and a duplicate
   * code just sets a flag that is already true.
   */
  private void setDerivativeDataTypeNeeded(int derivativeCode) {
    switch (derivativeCode) {
      case DERIVATIVES_MAX_MAG : {
        needMagPh = true;
        break;
      }
      case DERIVATIVES_SPECTRUM_MAX_MAG : { 
        needSpectrumMagPh = true;
        break;
      }
      case DERIVATIVES_MAX_RE :
      case DERIVATIVES_SPECTRUM_MAX_RE : { 
        needSpectrumReIm = true;
        break;
      }
      default : throw new IllegalArgumentException("ExportLookData.getDerivative"
              + "(): illegal code of derivative item, " + derivativeCode);
    }
  }

  /**
   * Needs at least one range pair. Strict > keeps the earliest pair on ties, and the first
   * returned value is an absolute value, so its sign is lost. Example: first components 1, -5, 5
   * give maxValue 5, the second component of pair 1, and index 1.
   */
  private double[] getMaxAbsValue(double[][] data, int antNumber) {
    // returns the maximum absolute value of the first component of each pair,
    // the second component of that pair and the pair index
    int start = 0;
    double maxValue = Math.abs(data[antNumber][start]);
    double otherValue =data[antNumber][start+1];
    int index = start;
    int qty = 2 * numberOfRanges;
    start += 2;
    for (int i = start; i < qty; i += 2) {
      if (Math.abs(data[antNumber][i]) > maxValue) {
        maxValue = Math.abs(data[antNumber][i]);
        otherValue = data[antNumber][i+1];
        index = i / 2;
      }
    }

    return new double[]{maxValue, otherValue, index};
  }

  private double[] getMaxSpectrumAmp(double[][] data, int antNumber) {
// returns the amplitude and phase of the strongest spectral component
    return calculateProratedSpectralMaximumAmpAndPhase(data[antNumber]);
  }

  /**
   * Used by getSinalEnergy; the mode field is read right after calculate() has processed the data.
   */
  private double getMostProbableAmp(double[] data) {
    // returns the most probable value of magnitude
    Distribution distribution = new Distribution();
    distribution.calculate(data);
    return distribution.mode;
  }

  //-----------------------------------------------------------------------

  private String openFile(String filename) {
    // Sets fr, preface and program even when validation then fails, so exportFinish can still
    // close the reader. Only reception operations whose data is time-domain or has averaged
    // heights applied pass; returns null on success or the error text.
    String errMsg = null;
    try {
      fr = new UMSReader(filename);
      preface = fr.getPreface().getUniPreface();
      program = fr.getProgram();
      if (!(program.getOperation() instanceof OpSpec_AbstractGeneralReception)) {
        errMsg = "ExportLookData.openFile(): illegal class of operation "
                + program.getOperation().getClass().getName();
      } else if (!preface.isTimeDomainData() && !preface.isAvgHeightsApplied()) {
        errMsg = "ExportLookData.openFile(): not Time Domain data";
      }
    } catch (IOException e) {
      errMsg = "ExportLookData.openFile(): " + e.toString();
    } catch (IllegalDataFieldException e) {
      errMsg = "ExportLookData.openFile(): " + e.toString();
    }

    return errMsg;
  }

  private String createWriter() {
    String errMsg = null;
    // Only the first code affects the name. Example: with DERIVATIVES_SPECTRUM_MAX_MAG first, the
    // name is FileRW.getFileNameOnly(filename) followed by _max_amp_spectr.txt.
    outputFilename = FileRW.getFileNameOnly(filename) + getDerivativeName(whatToExport[0]) + ".txt";

    // The class-wide lock keeps one instance's delete-then-create sequence from interleaving with
    // another instance's sequence for the same name.
    synchronized (ExportLookData.class) {
      File file = new File(outputFilename);
      if (file.exists()) {
        if (!file.delete()) {
          return "Can not delete file " + outputFilename;
        }
      }

      try {
        // The writer buffers 20000 characters before writing to the file.
        bw = new BufferedWriter(new FileWriter(outputFilename), 20000);
      } catch (IOException e) {
        errMsg = e.toString();
      }
      return errMsg;
    }
  }

  private String getDerivativeName(int derivativeCode) {
    switch (derivativeCode) {
      case DERIVATIVES_MAX_MAG : {
        return "_max_amp_time";
      }
      case DERIVATIVES_SPECTRUM_MAX_MAG : { 
        return "_max_amp_spectr";
      }
      case DERIVATIVES_MAX_RE : {
        return "_max_re_time";
      }
      case DERIVATIVES_SPECTRUM_MAX_RE : {
        return "_max_re_spectr";
      }
      default : throw new IllegalArgumentException("ExportLookData.getDerivative"
              + "(): illegal code of derivative item, " + derivativeCode);
    }
  }

// "Cumulatives" methods group ---> 
//
// Find sub-harmonic, that coincides with a spectrum one.
// Suppose the sub-harmonic is a sine with slowly varying amplitude and initial phase.
// The goal of further steps is to retrieve the amplitude of the sub-harmonic, its phase in degrees
//.   and a pro-rated index of the coinciding spectral frequency, measured in index units.
  public static double[] calculateProratedSpectralMaximumAmpAndPhase(double[] data) {

    // data holds N interleaved complex samples, so N = data.length / 2. The FFT runs on a copy
    // because it transforms the array in place, and calcInterferingFreq needs the untouched
    // samples.
    int numberOfRanges = data.length/2;
    double[] antData = Arrays.copyOf(data, data.length);

    // A non-negative exact log means N is a power of two and selects the radix-2 transform; other
    // lengths use the mixed-radix transform.
    int log2 = Util.getExactLogOf2(numberOfRanges);
    ComplexDoubleFFT complexFFT;
    if ( log2 >= 0) {
      complexFFT = new ComplexDoubleFFT_Radix2(numberOfRanges);
    } else {
      complexFFT = new ComplexDoubleFFT_Mixed(numberOfRanges);
    }
    complexFFT.transform(antData);

    // The steps are: coarse peak bin, fractional refinement from one neighbour, then a direct
    // correlation of the original samples at that fractional frequency to get amplitude and phase.
    int maxAmplFreq = findMaxAmplFreqIndex(antData);

    double proratedIndex = calcProratedFreqIndex(antData, maxAmplFreq);

    double[] cosArr = new double[numberOfRanges];
    double[] sinArr = new double[numberOfRanges];
    calcCosSinArray(proratedIndex, cosArr, sinArr);

    Complex interferingFreq = calcInterferingFreq(data, cosArr, sinArr);
    // calc phase in degrees now
      double proratedPhase = Math.toDegrees(interferingFreq.getPhase());
      // Moves a phase above 180 degrees into the negative half, so 270 becomes -90.
      if (proratedPhase > 180.0) {
        proratedPhase = proratedPhase - 360.0;
      }

    return new double[]{interferingFreq.getModulus(), proratedPhase};
  }

  //----

  private static int findMaxAmplFreqIndex(double[] data) {
    // find maximum modulus in spectrum
    int maxInd = 0;
    // Compares squared moduli, which rank bins the same way as the moduli without any square root.
    // The result is a bin index, half the array index, and strict > keeps the lowest bin on ties.
    double maxVal = data[0] * data[0] + data[1] * data[1];
    int i;
    double tmpVal;
    for (i = 2; i < data.length; i+=2) {
      tmpVal =  data[i] * data[i] + data[i+1] * data[i+1] ;
      if ( tmpVal > maxVal ) {
        maxVal = tmpVal; 
        maxInd = i/2;
      }
    }
    return maxInd;
  }

  //----

  private static double calcProratedFreqIndex(double[] data, int exactFreqIndex)
  {
    // When interfering frequency locates not exactly at the maximum spectral freq. index,
    //.  the interference modulus is bitten by the border between peaks, at the exact index.
    //
    // If the interference sub-harmonic has constant frequency, it means that the phase of the interfering frequency
    //.  varies linearily from one EVEN index of the DFT index (corresponding the real part of demodulated signal)
    //.  to the next EVEN index. To calculate this variable phase it is necessary to retrieve the unbitten modulus.
    
    // First, measure the bitten modulus at the maximum frequency index
    double maxAmpl = Math.sqrt(data[2*exactFreqIndex] * data[2*exactFreqIndex] +  
                               data[2*exactFreqIndex+1] * data[2*exactFreqIndex+1]);
    
    // Then, find which neighbour of the exact frequency is coincident with the border between two peaks - left or right.
    // Calculate, how strong are each of the both neighbours. The neighbour with greater modulus  determines the new 
    //. frequency direction.
    int leftInd = 2*(exactFreqIndex-1);
    // Neighbours wrap around the spectrum: the left neighbour of bin 0 is the last bin, and the
    // right neighbour of the last bin is bin 0.
    if (leftInd < 0) {
      leftInd = data.length - 2;
    }
    
    double a = data[exactFreqIndex*2]-data[leftInd];
    double b = data[exactFreqIndex*2+1]-data[leftInd+1];
    // The side whose complex value differs more from the peak is taken as the direction of the
    // true frequency.
    double leftPhasedAmpl = a*a + b*b ;

    int rightInd = 2*(exactFreqIndex+1);
    if ( rightInd >= data.length ) {
      rightInd = 0;
    }
    a = data[exactFreqIndex*2]-data[rightInd];
    b = data[exactFreqIndex*2+1]-data[rightInd+1];
    double rightPhasedAmpl = a*a + b*b;

    double proratedFreqIndex;
    double ampl;

    if (rightPhasedAmpl > leftPhasedAmpl) {
      ampl = Math.sqrt(data[rightInd] * data[rightInd] + data[rightInd+1] * data[rightInd+1]);
      // Because the peak has the largest modulus, ampl <= maxAmpl and the offset lies from 0 to
      // 0.5 bin. Example: peak bin 5 with modulus 10 and right neighbour modulus 5 gives 5 + 5/15
      // ≈ 5.333.
      proratedFreqIndex = exactFreqIndex + calcProportion(ampl, maxAmpl);
    }
    else {
      ampl = Math.sqrt(data[leftInd] * data[leftInd] + data[leftInd+1] * data[leftInd+1]);
      proratedFreqIndex = exactFreqIndex - calcProportion(ampl, maxAmpl);
    }

    // A left shift from bin 0 wraps to the top of the range: with N = 64, bin 0 and an offset of
    // 0.2 give 63.8.
    if (proratedFreqIndex < 0.0) {
      proratedFreqIndex += (double)(data.length / 2);
    }

    return proratedFreqIndex;
  }

  //----

  private static void calcCosSinArray(double freqIndex, double[] cosArr, double[] sinArr) {
    // Samples a unit complex exponential at the fractional bin freqIndex: the phase grows by
    // 2π·freqIndex/N per sample, so freqIndex 2.5 and N = 8 give a step of about 1.963 rad.
    int i;
    int len = cosArr.length;
    double deltaPhi = freqIndex * 2.0 * Math.PI / len;
    double phi = 0.0;
    for ( i = 0; i < len; i++ ) {
      sinArr[i] = Math.sin(phi);
      cosArr[i] = Math.cos(phi);
      phi += deltaPhi;
    }
  }
  
  //----
  
  private static Complex calcInterferingFreq(double[] data, double[] cosArr, double[] sinArr) {

    // interfereRe = (sum(Re[i]*cosArr) + sum(Im[i]*sinArr)) / n
    //.interfereIm = (-sum(Re[i]*sinArr) + sum(Im[i]*cosArr)) /n

    double re = 0.0;
    // Multiplies each sample by cos − i·sin of the matching phase and averages, giving one DFT
    // term at a fractional frequency. A pure tone of amplitude A and initial phase θ exactly at
    // that frequency returns A·e^(iθ), so the modulus is A.
    double im = 0.0;
    int i;
    int len = data.length/2;
    int k = 0;
    for ( i = 0; i < len; i++ ) {
      re +=  data[k] * cosArr[i] + data[k+1] * sinArr[i] ;
      im += -data[k] * sinArr[i] + data[k+1] * cosArr[i] ;
      k+=2;
    }

    return new Complex(re/len, im/len);
  }

  //----

  private static double calcProportion(double ampl, double maxAmpl)
  {
    // If both amplitudes are 0 this is 0/0 and yields NaN, which then passes into the frequency
    // index.
    return (ampl / (maxAmpl + ampl));
  }

  //<--- "Cumulatives" methods group

  private double getSinalEnergy(double[][] data, int antNumber) {
    // returns signal energy
    double[] magData = new double[numberOfRanges];
    // Converts only the first component of each pair to dB, one value per range.
    int qty = 2*numberOfRanges;
    int k = 0;
    for (int i = 0; i < qty; i += 2) {
      magData[k++] = ExtMath.linToDb(data[antNumber][i]);
    }
    double mostProbabeAmp_dB = getMostProbableAmp(magData);

    // Samples more than 20 dB above the most probable level count as signal; their dB values are
    // summed and the sum is converted back to linear.
    double threshold = 20.0;
    double signalEnergy = 0.0;
    for (int i = 0; i < numberOfRanges; i++) {
      if (magData[i] > mostProbabeAmp_dB + threshold) {
        signalEnergy += magData[i];
      }
    }
    return ExtMath.dbToLin(signalEnergy);
  }

}

//eof
