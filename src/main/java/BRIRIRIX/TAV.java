/*
 * Command-line tool that reads every file with the "tav" extension in a directory, each file
 * holding a sequence of measurements made of Look groups, and writes amplitude or phase values per
 * range to text files. main parses an optional -sd shared-resources directory and four or five
 * positional arguments into static fields (domain, valType, outAntenna, fileType), which every
 * export method then reads. After setting up application constants and control parameters, it runs
 * readMeasurements, sortAndRemoveDups and export in that order. Reading makes two passes: the
 * files are first walked to count measurements so the array can be sized, then read again to fill
 * it. Any exception in the read and export stage is printed as a stack trace, after which main
 * simply returns.
 */
package BRIRIRIX;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.Data.ScData.Group.Look;

import General.C;
import General.ExecStringParam;
import General.ExtFilter;
import General.ExtMath;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.R2;
import General.Search;
import General.Sort;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.UMSReader;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Scanner;

/**
 * - TD/FD – time domain vs. freq domain - Amp/Phase - for amplitude, then one
 * of: ant#/avg - for single antenna or all antennas; then one of: -
 * byfreq/onefile - either separate files by freq or one file
 *
 * So TAV is the tool that will go through all the Tav looks, and extract the
 * amplitude or phase values of each look
 *
 */ public class TAV {
    /**
     * Each key has one matching entry in KEY_TYPES, and both go to checkParams together. The
     * static block stops class initialization with a RuntimeException if the two arrays ever
     * differ in length.
     */
    private static final String[] KEYS = {"sd", "h"};
    private static final int[] KEY_TYPES = {1, 0};
    static {
        if (KEYS.length != KEY_TYPES.length) {
            throw new RuntimeException("KEYS.length != KEY_TYPES.length");
        }
    }

    /**
     * The position that Search.scan finds in each option array is stored directly as the mode
     * value, so every constant must equal its word's index: "td" at 0 is DOMAIN_TIME and "fd" at 1
     * is DOMAIN_FREQ.
     */
    private static final int DOMAIN_TIME = 0;
    private static final int DOMAIN_FREQ = 1;
    private static final String[] DOMAIN_OPTIONS = new String[] {"td", "fd"};

    private static final int VALUES_AMP = 0;
    private static final int VALUES_PHASE = 1;
    private static final String[] VAL_TYPES_OPTIONS = new String[] {"amp", "ph"};

    /**
     * avg sits at index 0 and ant1 to ant4 at 1 to 4, so outAntenna - 1 is the zero-based antenna
     * row in exportOneLook; for example "ant3" gives 2.
     */
    private static final int ANT_TYPE_AVG = 0;
    private static final String[] ANT_OPTIONS =
        new String[] {"avg", "ant1", "ant2", "ant3", "ant4"};

    private static final int FILE_OPTIONS_BYFREQ = 0;
    private static final int FILE_OPTIONS_ONEFILE = 1;
    private static final String[] FILE_OPTIONS = new String[] {"byfreq", "onefile"};



    /**
     * Set once in main and read by export, createWriter and exportOneLook. outAntenna is never
     * assigned in phase mode, so it keeps its default of 0 (ANT_TYPE_AVG).
     */
    private static int domain; // one of DOMAIN_TIME, DOMAIN_FREQ
    private static int outAntenna; // one of allowed values only if valType==VALUES_AMP
    private static int valType; // one of VAL_TYPES_OPTIONS
    private static int fileType; // one of FILE_OPTIONS

    public static void main(String[] args) {
        ExecStringParam execStringParam = new ExecStringParam(args);
        String errMsg;

        errMsg =
                execStringParam.checkParams(KEYS, KEY_TYPES, true);
        if (errMsg != null) {
            showHelpAndExit(errMsg);
        }

        // if sharedResourcesDir is specified
        if (execStringParam.isKeyExists("sd")) {
            // The directory is turned into its canonical path before it is stored. A missing
            // value, a path that is not a directory, or an IOException each show help and exit
            // with code 1.
            String shareDir = execStringParam.getKeyValue("sd");

            if (shareDir == null) {
                errMsg = "key sd must be followed by value: -sd:<value>";
            } else {
                if (new File(shareDir).isDirectory()) {
                    try {
                        shareDir = new File(shareDir).getCanonicalPath();
                    } catch (IOException e) {
                        errMsg = e.toString();
                    }

                } else {
                    errMsg =
                            "Illegal directory " + shareDir + " does not exist";
                }
            }

            if (errMsg != null) {
                showHelpAndExit(errMsg);
            }
            Const.setShareResourcesDir(shareDir);
        }

        // analyze non-keyed parameters (command line arguments, not options)

        String dirName;
        String[] notKeyArgs = execStringParam.getNotKeyParams();
        // Phase takes four positional arguments (directory, domain, ph, file option), while
        // amplitude takes five, with the antenna choice in fourth place.
        if (notKeyArgs.length < 4 || notKeyArgs.length > 5) {
            showHelpAndExit("illegal number of parameters, must be 4 or 5");
        }

        dirName = notKeyArgs[0];

        // Matching is case-insensitive because each argument is lowercased first; for example "FD"
        // matches "fd" and gives DOMAIN_FREQ.
        domain = Search.scan(DOMAIN_OPTIONS, notKeyArgs[1].toLowerCase());
        if (domain < 0) {
            showHelpAndExit("Second parameter is illegal, " + notKeyArgs[1]);
        }

        valType = Search.scan(VAL_TYPES_OPTIONS, notKeyArgs[2].toLowerCase());
        if (valType < 0) {
            showHelpAndExit("Third parameter is illegal, " + notKeyArgs[2]);
        }

        if (valType == VALUES_PHASE) { // for phase, selecting an antenna or averaging antennas is not offered
            if (notKeyArgs.length > 4) {
                // An empty message is still non-null, so this prints the help and exits with code
                // 1.
                showHelpAndExit("");
            }
            fileType = Search.scan(FILE_OPTIONS, notKeyArgs[3].toLowerCase());
            if (fileType < 0) {
                showHelpAndExit("Fourth parameter is illegal, " +
                                notKeyArgs[3]);
            }
        } else {
            outAntenna = Search.scan(ANT_OPTIONS, notKeyArgs[3].toLowerCase());
            if (outAntenna < 0) {
                showHelpAndExit("Fourth parameter is illegal, " +
                                notKeyArgs[3]);
            }

            fileType = Search.scan(FILE_OPTIONS, notKeyArgs[4].toLowerCase());
            if (fileType < 0) {
                showHelpAndExit("Fifth parameter is illegal, " +
                                notKeyArgs[4]);
            }
        }

        // Global application constants and the data forge are set before the control-parameter
        // objects are built.
        SetConst.set();
        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());

              BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(args,
                2);    
        new ClnBRIRIRIX_ControlPar(cp, new String[] { });
        
        // read and export

        File dir = new File(dirName);
        // Only names with the tav extension are kept, and they are read in the order that
        // File.list returns them; sortAndRemoveDups later imposes time order.
        String[] filenames = dir.list(new ExtFilter("tav"));
        Look[][] measurements = null;

        try {
            measurements = readMeasurements(dirName, filenames);
            measurements = sortAndRemoveDups(measurements);
            export(measurements);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A non-null message is printed first and sets exit code 1, while null gives exit code 0. Exit
     * waits until a line is read from standard input.
     */
    private static void showHelpAndExit(String errMsg) {
        int errCode = 0;
        if (errMsg != null) {
            System.out.println(errMsg);
            System.out.println();
            errCode = 1;
        }
        System.out.println("Sample calls:");
        System.out.println();
        System.out.println("TAV [-sd:<share resources dir>] <directory> { td | fd } amp {avg | ant1 | ant2 | ant3 | ant4 } { byfreq | onefile}");
        System.out.println("or");
        System.out.println("TAV [-sd:<share resources dir>] <directory> { td | fd } ph {byfreq | onefile}");
        System.out.println();
        System.out.println("<directory> directory where tav-file(s) is(are) located");
        System.out.println("td          values will be taken in time domain");
        System.out.println("fd          values will be taken in frequency domain");
        System.out.println("amp         amplitude values will be taken");
        System.out.println("ph          phase values will be taken");
        System.out.println("avg         average over antennas amplitudes will be taken. Used only when amp is selected");
        System.out.println("ant[1-4]    amplitudes for specified antenna will be taken. Used only when amp is selected");
        System.out.println("onefile     result will be written in one file. One line per tav-look, ordered by time");
        System.out.println("byfreq      for each frequency, separate file will be created. One line per tav-look, ordered by time");
        System.out.println("-sd         Shared resources directory (default=working directory)");
        System.out.println("-h          print this help and terminate");
        System.out.println();
        printMessageAndExit(null, errCode); 
    }

    private static void printMessageAndExit(String msg, int exitCode) {
      if (msg != null) System.out.println(msg);
      System.out.print("type <Enter> key to exit");
      
      Scanner scanner = new Scanner(System.in);                 
      scanner.nextLine();
      
      System.exit(exitCode);
    }

    /**
     * Flags mirror the shape of measurements. Each exportNextFreq call writes at least the first
     * still-unflagged look, so the loop always ends. For example, byfreq looks at 3000, 5000 and
     * 3000 kHz take two calls: the first writes both 3000 looks and the second writes the 5000
     * look.
     */
    private static void export(Look[][] measurements) throws IOException {
        int totNumberOfLooks = 0;
        boolean[][] exportedFlags = new boolean[measurements.length][];
        int numberOfLooksExportedSoFar = 0;
        for (int i = 0; i < measurements.length; i++) { //count total number of Look's and allocate work array
            totNumberOfLooks += measurements[i].length;
            exportedFlags[i] = new boolean[measurements[i].length];
        }
        while (numberOfLooksExportedSoFar < totNumberOfLooks) {
            //extract,write and set flag for the next group of measurements with the same freq
            numberOfLooksExportedSoFar =
                    exportNextFreq(measurements, exportedFlags, numberOfLooksExportedSoFar);
        }
    }

    /**
     * The first unflagged look fixes the frequency for this pass and opens the output file. In
     * byfreq mode, later looks are written only if their frequency exactly equals it. The writer
     * is closed in finally even if a write fails, and the returned count includes the looks
     * written here.
     */
    private static int exportNextFreq(Look[][] measurements, boolean[][] exportedFlags,
                                      int numberOfLooksExportedSoFar) throws IOException {    
        boolean firstLook = true;
        double freq_kHz = 0.0;
        FileRW fileRW = null;
        try {
            for (int i = 0; i < measurements.length; i++) {
                for (int j = 0; j < measurements[i].length; j++) {
                    double currFreq_kHz = measurements[i][j].getSuggestedFreq(U_kHz.get());
                    // In onefile mode the frequency test never applies, so a single pass writes
                    // every remaining look.
                    if (exportedFlags[i][j] || (fileType == FILE_OPTIONS_BYFREQ && !firstLook &&
                                                currFreq_kHz != freq_kHz)) {
                        continue;
                    }
                    if (firstLook) {
                        freq_kHz = currFreq_kHz;
                        // The file name takes its frequency and date from this first look only; in
                        // onefile mode, looks from other dates go into the same file.
                        fileRW = createWriter(measurements[i][j]);
                        firstLook = false;
                    }
                    exportedFlags[i][j] = true;
                    numberOfLooksExportedSoFar++;
                    exportOneLook(measurements[i][j], fileRW);
                } // for j
            } // for i
        } finally {
            if (fileRW != null) {
                fileRW.close();
                fileRW = null;
            }
        }
        return numberOfLooksExportedSoFar;
    }

    /**
     * Writes one line per Look for amplitude, either the average for avg or a single antenna, and one
     * line per antenna for phase. Rows in re_im hold interleaved pairs: range j uses elements 2j
     * and 2j+1.
     */
    private static void exportOneLook(Look look, FileRW fileRW) throws IOException {
        int numberOfRanges = look.getNumberOfRanges();
        int numberOfAntennas = look.getNumberOfAntennas();
        
        // For amplitude of one antenna the range collapses to a single index; for example, ant2
        // gives first = last = 1, and the later divisor is 1.
        int firstAntIndex = 0; // index of the first antenna to be exported. All antennas are exported if (outAntenna == ANT_TYPE_AVG) or (valType == VALUES_PHASE)
        int lastAntIndex = numberOfAntennas - 1;
        if (outAntenna != ANT_TYPE_AVG && valType == VALUES_AMP) {
            firstAntIndex = outAntenna - 1; //antenna-1 is always equal to index
            lastAntIndex = firstAntIndex;
        }
        // A fresh accumulator for each look, holding one sum per range across the chosen antennas.
        double[] amps = new double[numberOfRanges];
        double[][] re_im;
        // Rows of re_im are indexed by antenna. The frequency-domain data is computed from the
        // look by GeneralLook.getFreqDomain.
        if (domain == DOMAIN_TIME) {
            re_im = look.getReIm();
        } else {
            re_im = GeneralLook.getFreqDomain(look);
        }
        // Every value is written 11 characters wide with 4 decimals.
        int wd = 11;
        TimeScale time = look.getStartTime();
        // The line timestamp is the look start time plus its time offset, truncated to whole
        // milliseconds.
        time.add(Calendar.MILLISECOND, (int) look.getTimeOffset_ms());
        String timeStr = time.toFormatUT("yyMMdd HHmmss.SSS") + " ";
        // The frequency is written as whole kHz, truncated and 5 characters wide.
        String freqStr = FC.IntegerToString((int) look.getSuggestedFreq(U_kHz.get()), 5) + " ";
        String timeAndFreqStr = timeStr + freqStr;
        // Phase writes one line per antenna, each with its own time and frequency prefix.
        // Amplitude only accumulates here and writes a single line after this loop.
        for (int i = firstAntIndex; i <= lastAntIndex; i++) {
            if (valType == VALUES_PHASE) {
                fileRW.write(timeAndFreqStr);
            }
            for (int j = 0; j < numberOfRanges; j++) {
                if (valType == VALUES_AMP) {
                    // In avg mode the magnitudes are summed over antennas here and divided by
                    // their number when written, so four antennas of magnitude 1 write 1.0.
                    amps[j] += Math.sqrt(re_im[i][2 * j] * re_im[i][2 * j] + re_im[i][2 * j + 1] *
                                         re_im[i][2 * j + 1]);
                } else {
                    // convert to degrees first
                    double tmp = ExtMath.toDegree(R2.phaseAngle(re_im[i][2 * j], re_im[i][2 * j + 1]));
                    fileRW.write(FC.DoubleToString(tmp, wd, 4));
                }
            }
            if (valType == VALUES_PHASE) {
                fileRW.write(C.EOL);
            }
        }
        if (valType == VALUES_AMP) {
            fileRW.write(timeAndFreqStr);
            for (int i = 0; i < numberOfRanges; i++) {
                // write to output file.
                fileRW.write(FC.DoubleToString(amps[i] / (lastAntIndex - firstAntIndex + 1), wd, 4));
            }
            fileRW.write(C.EOL);
        }

    }

    /**
     * Builds a name such as TavFDAnt2Amp4500_ followed by the yyyyMMdd start date (fd, amp, ant2,
     * byfreq, 4500.7 kHz). Phase in td and onefile mode gives TavTDPhAll_ plus the date.
     */
    private static FileRW createWriter(Look look) throws IOException {
        String filename;
        String domainStr = "TD";
        if (domain == DOMAIN_FREQ) {
            domainStr = "FD";
        }
        String antStr = "Avg";
        if (outAntenna != ANT_TYPE_AVG) {
            antStr = "Ant" + outAntenna;
        }
        if (valType == VALUES_PHASE) { // for phase, antenna in file name makes no sense
            antStr = "";
        } 
        String freqStr = "All";
        if (fileType == FILE_OPTIONS_BYFREQ) {
            freqStr = "" + ((int) (look.getSuggestedFreq(U_kHz.get())));
        }
        filename =
                "Tav" + domainStr + antStr + (valType == VALUES_AMP ? "Amp" : "Ph") + freqStr + "_" +
                look.getStartTime().toFormatUT("yyyyMMdd");
        // The relative name puts the file in the working directory, and any file with that name is
        // deleted before the writer opens it.
        new File(filename).delete();
        return new FileRW(filename, "rw");
    }

    // returns measurements sorted by start time of the first Look, without measurements having the same start time
    private static Look[][] sortAndRemoveDups(Look[][] measurements) {
        // sort by time
        double[] times = new double[measurements.length];
        for (int i = 0; i < times.length; i++) {
            times[i] = measurements[i][0].getStartTime().getTimeInMinutes();
        }
        Sort sort = new Sort(times);
        Look[][] sorted = new Look[times.length][];
        for (int i = 0; i < times.length; i++) {
            // templateOrder is used as the permutation that puts times in ascending order.
            sorted[i] = measurements[sort.templateOrder[i]];
        }
        // detect qty duplicates
        int qtyOfDups = 0;
        for (int i = 0; i < sorted.length; i++) {
            if (i > 0 && sorted[i][0].getStartTime().equals(sorted[i - 1][0].getStartTime())) {
                qtyOfDups++;
            }
        }
        // remove duplicates
        if (qtyOfDups == 0) {
            return sorted;
        }
        Look[][] withoutDups = new Look[sorted.length - qtyOfDups][];
        int next = 0;
        for (int i = 0; i < sorted.length; i++) {
            if (i == 0 ||
                !sorted[i][0].getStartTime().equals(sorted[i - 1][0].getStartTime())) {
                withoutDups[next++] = sorted[i];
            }
        }
        return withoutDups;
    }

    /**
     * The write position pos is carried across files, so the measurements of all files fill one
     * array in file order.
     */
    private static Look[][] readMeasurements(String dirName, String[] filenames) throws IOException,
                                                                                              IllegalDataFieldException {
        int numberOfMeasurements = countNumberOfMeasurements(dirName, filenames);
        Look[][] measurements = new Look[numberOfMeasurements][];
        File dir = new File(dirName);
        int pos = 0;
        for (int i = 0; i < filenames.length; i++) {
            pos = readMeasurements(new File(dir, filenames[i]).getPath(), measurements, pos);
        }
        return measurements;
    }

    private static int countNumberOfMeasurements(String dirName, String[] filenames) throws IOException,
                                                                                   IllegalDataFieldException {
        int numberOfMeasurements = 0;
        File dir = new File(dirName);
        for (int i = 0; i < filenames.length; i++) {
            numberOfMeasurements +=
                    countNumberOfMeasurements(new File(dir, filenames[i]).getPath());
        }
        return numberOfMeasurements;
    }

    /**
     * Measurements lie back to back: a UMSReader opened at pos reads the header there, its
     * data-group count sizes the Look row, and pos advances by the measurement length in that
     * header until it reaches the file length. Returns the next free slot in measurements.
     */
    private static int readMeasurements(String filename, Look[][] measurements, int measPos) throws IOException,
                                                                                    IllegalDataFieldException {
        UMSReader reader = null;
        FileRW fileRW = null;
        int pos = 0;
        try {
            fileRW = new FileRW(filename);
            long fileLength = fileRW.length();
            while (pos < fileLength) {
                reader = new UMSReader(fileRW, pos);
                int numberOfLooks = (int) reader.getNumberOfDataGroups();
                measurements[measPos] = new Look[numberOfLooks];
                for (int i = 0; i < numberOfLooks; i++) {
                    measurements[measPos][i] = (Look) reader.readNext();
                }
                pos +=
                        reader.getMeasHeader().getMeasGenHeader().getMeasLength();
                measPos++;
            }
        } finally {
            if (fileRW != null) {
                fileRW.close();
            }
        }
        return measPos;
    }

    /**
     * Must step through exactly the same offsets as the reading pass, because the array sized from
     * this count has to hold every measurement that pass stores.
     */
    private static int countNumberOfMeasurements(String filename) throws IOException,
                                                                                  IllegalDataFieldException {
        int numberOfMeasurements = 0;
        UMSReader reader = null;
        FileRW fileRW = null;
        int pos = 0;
        try {
            fileRW = new FileRW(filename);
            long fileLength = fileRW.length();
            while (pos < fileLength) {
                reader = new UMSReader(fileRW, pos);
                pos +=
                        reader.getMeasHeader().getMeasGenHeader().getMeasLength();
                numberOfMeasurements++;
            }
        } finally {
            if (fileRW != null) {
                fileRW.close();
            }
        }
        return numberOfMeasurements;
    }

}
