/*
 * Gathers shared helpers: it builds a Communication and the parser and framer threads around its
 * streams, posts program, schedule, SST and state payloads to the CommControl queue, converts
 * between range, sample and pulse units, rotates one-day data files, moves finished files to the
 * outgoing folder, and writes log lines and crash reports. Subclasses supply packet names,
 * content-aware payloads and data file names. For packet files, getStartPacketsInfo scans a file
 * forward and getEndPacketsInfo scans the file before it backward. getSplitPacketInfo then joins
 * the bytes straddling the boundary, and createSplitDataFile copies a measurement split across
 * both files into one temporary file.
 */
package IxreDor;

import General.C;
import General.CStyleFormat;
import General.Dir;
import General.ExtFilter;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LogTail;
import General.LookAndFeelMgr;
import General.MSQueue;
import General.MessageWindow;
import General.PartOfFileInputStream;
import General.Quantities.U_km;
import General.Quantities.U_ms;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.Search;
import General.Semaphore;
import General.StrUtil;
import General.TimeScale;
import General.UniqueFile;
import General.Util;
import General.WarningMsg;

import IxreDor.Comm.BasicFramer;
import IxreDor.Comm.BasicParser;
import IxreDor.Comm.CCSDSParserThread;
import IxreDor.Comm.CommFramerThread;
import IxreDor.Comm.CommParserThread;
import IxreDor.Comm.Communication;
import IxreDor.Comm.FileCommunication;
import IxreDor.Comm.FramerThread;
import IxreDor.Comm.ParserThread;
import IxreDor.Comm.Payload;
import IxreDor.Comm.SCCommCommand;
import IxreDor.Comm.TCPCommCommand;
import IxreDor.Comm.UDPCommunication;
import IxreDor.Control.CPCH;
import IxreDor.Control.CommControl;
import IxreDor.Control.CommOptions;
import IxreDor.Control.ConnectionOptions;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Control.ProgschedForwardCompatibilityException;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Data.ScData.DataPacketHeader;
import IxreDor.Data.ScData.GHeader.AbstractDataPacketGenHeader;
import IxreDor.Data.ScData.Group.DataPacketGroupHeader;
import IxreDor.Data.ScData.HKReader;
import IxreDor.Data.ScData.Preface.UniPacketPreface;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.Data.Schedule.Schedule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.text.ParseException;
import java.util.TimeZone;

import javax.swing.UIManager;

//------------------------------------------------------
public abstract class IxreDor_Util extends Util {
  //------------------------------------------------------
  private static final int PAYLOAD_MAX_LENGTH = Const.getPayloadMaxLength();
  /**
   * Together with PAYLOAD_MAX_LENGTH above, this caps how many groups calcOnWireDataVolume packs
   * into one packet, even when more would fit in the payload.
   */
  private static final int MAX_NUMBER_OF_GROUPS_IN_PACKET = Const.getMaxNumberOfGroupsInPacket();
  /**
   * Used by adjustFormattedText to turn 16-bit values read as unsigned back into negative numbers.
   */
  private static final int MAX_SHORT_UNSIGNED = 0xFFFF;

  /**
   * Indexed by process identifier, so every identifier in a process list must be a valid index
   * here or message building throws.
   */
  private static final String[] PS_NAMES = Const.getPsNames();
  /**
   * The unit of every integer named *_DistUnits in this class; all range conversions pass through
   * it.
   */
  private static final Units<?> distUnits = Const.getDistanceUnits();
  /**
   * Tolerance for convertToRoundupDistUnits, so a value only a floating-point hair above an
   * integer is not rounded up to the next one.
   */
  public static final double DIST_EPS = 1.e-3;

  /**
   * Stamp for each log line written by showMsg; every field is fixed width, so TIME_STR_LEN (23)
   * is also the length of every formatted stamp.
   */
  public static final String TIME_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";
  public static final int TIME_STR_LEN = TIME_FORMAT.length();

  /**
   * Sentinel name that the abstract packet-name lookups return for a type they do not know;
   * isLegalPacketType compares against it.
   */
  public static final String UNKNOWN_PACKET_TYPE = "UNKNOWN";

  /**
   * Length of one rPulse unit in milliseconds; calcMaxPossibleRange_ExtUnits multiplies a period
   * in those units by it.
   */
  private static final double SHORTEST_INTER_PULSE_PERIOD_MS = Const.getShortestInterpulsePeriod_us()/1000;
  /**
   * Floating division keeps the fractional part of the microsecond value after conversion to
   * milliseconds.
   */
  public static final double SAMPLING_PERIOD_MS = Const.getSamplingPeriod_us()/1000.;
  /**
   * Number of samples in one rPulse unit; the divisor that turns a sample count into rPulse units
   * in calcMinPossibleLookPeriod_rPulseUnits.
   */
  public static final int SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD = Const.getSamplesInShortestInterpulsePeriod();

  /**
   * Byte size of the buffered streams wrapped around the communication streams for the parser and
   * framer threads.
   */
  private static final int CAPACITY = 20000;

  /**
   * These JVM management handles are read only when a crash report is written.
   */
  private static final Runtime RUNTIME = Runtime.getRuntime();
  private static final RuntimeMXBean RUNTIME_MX = ManagementFactory.getRuntimeMXBean();
  private static final MemoryMXBean MEMORY_MX = ManagementFactory.getMemoryMXBean();
  private static final ThreadMXBean THREAD_MX = ManagementFactory.getThreadMXBean();

  /**
   * Same object as the constructor's controlPar; connOptions and commOptions keep the option
   * objects it returned at construction time.
   */
  protected IxreDor_ControlPar cp;
  protected ConnectionOptions connOptions;
  protected CommOptions commOptions;

  /**
   * Per-thread holder read by checkProgschedIncompatibility; a thread that never sets it gets the
   * strict path, where any newer subversion throws.
   */
  public static final ThreadLocal<CPCH> cc = new ThreadLocal<>();

  /**
   * Both the inherited controlPar field and cp point to the same object, so subclasses may use
   * either.
   */
  public IxreDor_Util(IxreDor_ControlPar controlPar) {
    this.controlPar = controlPar;
    cp = controlPar;
    connOptions = controlPar.getConnectionOptions();
    commOptions = controlPar.getCommOptions();
  }

  /**
   * Implementations must return UNKNOWN_PACKET_TYPE, never null, for an unknown type, because
   * isLegalPacketType calls equals on the result.
   */
  protected abstract String getCARTPacketName(int type);
  protected abstract String getESCPacketName(int type);

  //------------------------------------------
  public Payload createContentAwarePayload(Payload payload) {
    // The variant is picked by isESCEmulator here, whereas isLegalPacketType picks names by
    // isProject and getPacketName by a caller flag.
    if (!cp.isESCEmulator())
      return createCARTContentAwarePayload(payload);
    return createESCContentAwarePayload(payload);
  }

  protected abstract Payload createCARTContentAwarePayload(Payload payload);

  protected abstract Payload createESCContentAwarePayload(Payload payload);

  //----------------------------------------------------------------------------
  public String getPacketName(int type, boolean xCart) {
     // True selects the CART name table, false the ESC one.
     if (xCart) return getCARTPacketName(type);
     return getESCPacketName(type);
  }

  //----------------------------------------------
  public static void showErrorUnknownPacket(int type) {
    // Shares its text with getErrorUnknownPacket, so the logged message matches the one
    // getSplitPacketInfo stores.
    showError(getErrorUnknownPacket(type));
  }

  //----------------------------------------------
  public static String getErrorUnknownPacket(int type) {
    return "Packet type " +  packetType2HexStr(type) + " is unknown";
  }

  //----------------------------------------------
  public boolean isLegalPacketType(int type) {
    // A project picks the CART names, anything else the ESC names; the type is legal unless the
    // chosen lookup returns the sentinel.
    String packetName = cp.isProject() ? getCARTPacketName(type) : getESCPacketName(type);
    return !packetName.equals(UNKNOWN_PACKET_TYPE);
  }

  //---------------------------------------------------------------------------
  public ParserThread createParserThread(Communication comm, MSQueue payloadQueue, Semaphore terminated) {
    // The buffered stream is created in every case; it is what the CCSDS thread reads when that
    // path is enabled.
    InputStream is = new BufferedInputStream(comm.getInputStream(), CAPACITY);
    InputStream isForParser;
    // Connection type 2, which createCommunication maps to UDPCommunication, feeds the parser the
    // unbuffered stream; other types use the buffered one.
    if (connOptions.getConnectionType() == 2) {
      isForParser = comm.getInputStream();
    } else {
      isForParser = is;
    }

    if (cp.isProject() && AppSpecificForge.getReadCCSDSStreamEnabled()) {
      // CCSDS stream is unwrapped by a separate thread and passed to the parser through a pipe
      try {
        // The CCSDS thread reads the buffered stream and writes into pos, and the parser reads the
        // connected pis; if creating the pipe fails, the error is shown and the parser keeps the
        // stream chosen above.
        PipedInputStream pis = new PipedInputStream();
        PipedOutputStream pos = new PipedOutputStream(pis);
        (new CCSDSParserThread(Const.getCCSDS_MinApId(), Const.getCCSDS_MaxApId(), is, pos, terminated)).start();
        isForParser = pis;
      } catch (IOException e) {
        Util.showError("IxreDor_Util.createParserThread: " + e);
      }
    }

    // The basic parser is used only when enabled and the connection is not type 1 (the
    // SCCommCommand branch); otherwise the application-specific parser is used.
    if (commOptions.getBasicParserEnable() && connOptions.getConnectionType() != 1) {
      return new CommParserThread(comm, new BasicParser(isForParser), payloadQueue, terminated);
    } else {
      return new CommParserThread(comm, AppSpecificForge.getParser(isForParser), payloadQueue, terminated);
    }
  }

  //---------------------------------------------------------------------------
  public FramerThread createFramerThread(Communication comm, MSQueue framerQueue, Semaphore terminated) {
    // Uses the same choice rule as createParserThread, so a basic parser on one end is always
    // paired with a basic framer on the other.
    OutputStream os = new BufferedOutputStream(comm.getOutputStream(), CAPACITY);
    if (commOptions.getBasicParserEnable() && connOptions.getConnectionType() != 1) {
      return new CommFramerThread(comm, new BasicFramer(os), framerQueue, terminated);
    } else {
      return new CommFramerThread(comm, AppSpecificForge.getFramer(os), framerQueue, terminated);
    }
  }

  //------------------------------------------------------------
  public Communication createCommunication(ConnectionOptions connOptions) {
    // Client or server mode comes from the options' own connect-as-client flag.
    return createCommunication(connOptions, connOptions.getConnectAsClientEnable());
  }

  //----------------------------------------------------------------------------------------------
  public Communication createCommunication(ConnectionOptions connOptions, boolean asClient) {
    Communication communication;
    // Type 0 is TCP: a server listening on the port, or a client to address and port. Type 1 is
    // SCCommCommand. Any other value falls to UDP. asClient matters only for type 0.
    if (connOptions.getConnectionType() == 0) {
      if (!asClient) {
        communication = new TCPCommCommand(connOptions.getPort());
      } else {
        communication = new TCPCommCommand(connOptions.getIPAddress(), connOptions.getPort());
      }
    } else if (connOptions.getConnectionType() == 1) {
      communication = new SCCommCommand(connOptions.getComName(), connOptions.getRate(),
                                        connOptions.getHardwareFlowControlEnable());
      ((SCCommCommand)communication).setUseInConnectThread(true);
    } else {
      // The UDP variant is also given the maximum datagram size from Const.
      communication = new UDPCommunication(connOptions.getIPAddress(), connOptions.getPort(),
                                           Const.getUDPMaxSize());
    }
    // The receive buffer size is applied whatever the connection type.
    communication.setRcvBufferSize(connOptions.getRcvBufferSize());
    return communication;
  }

  //---------------------------------------------------------------------------------
  @Override
  protected void crashErrorReport(Thread crashedThread, Throwable error, TimeScale time) {
    // The report name is reused within the same time fields, so any existing file is removed first
    // and the report starts from an empty file.
    String filename = getCrashReportFilename(crashedThread, time);
    File file = new File(filename);
    if (file.exists())
      file.delete();

    FileRW fileRW = null;
    // Thread information is taken before the file is opened, so the snapshot reflects the moment
    // of the crash rather than the time spent writing.
    ThreadInfo[] threadInfo = getThreadInfo(0);
    try {
      fileRW = new FileRW(filename, "rw");

      // 1. Error information
      fileRW.write("Fatal error in thread \"" + crashedThread.getName() + "\" at time " + time.toFormatUT("yyyy/MM/dd (DDD) HH:mm:ss.SSS") + " UT" + C.EOL);
      if (error != null)
        Util.printThreadStackTrace(error, fileRW);
      fileRW.write(C.EOL);

      // 2. JVM System Properties
      fileRW.write("--- JVM's information ---" + C.EOL);
      fileRW.write("Running JVM name: " + RUNTIME_MX.getName() + C.EOL);
      fileRW.write("JVM specification name: " + RUNTIME_MX.getSpecName() + C.EOL);
      fileRW.write("JVM specification vendor: " + RUNTIME_MX.getSpecVendor() + C.EOL);
      fileRW.write("JVM specification version: " + RUNTIME_MX.getSpecVersion() + C.EOL);
      fileRW.write("Java Runtime name: " + System.getProperty("java.runtime.name") + C.EOL);
      fileRW.write("Java Runtime version: " + System.getProperty("java.runtime.version") + C.EOL);
      fileRW.write("JVM implemention name: " + RUNTIME_MX.getVmName() + C.EOL);
      fileRW.write("JVM implemention vendor: " + RUNTIME_MX.getVmVendor() + C.EOL);
      fileRW.write("JVM implemention version: " + RUNTIME_MX.getVmVersion() + C.EOL);
      fileRW.write(C.EOL);

      // 3. List of threads
      fileRW.write("--- Thread's information ---" + C.EOL);
      fileRW.write("Peak thread count: " + THREAD_MX.getPeakThreadCount() + C.EOL);
      fileRW.write("Total started thread count: " + THREAD_MX.getTotalStartedThreadCount() + C.EOL);
      // CPU times are printed only when measurement is both supported and enabled; otherwise
      // thread lines carry name, state and id only.
      boolean cpuSupported = THREAD_MX.isThreadCpuTimeSupported() && THREAD_MX.isThreadCpuTimeEnabled();
      for (int i = 0; i < threadInfo.length; ++i) {
        ThreadInfo info = threadInfo[i];
        fileRW.write("\"" + info.getThreadName() + "\" [" + info.getThreadState() + ", id=" + info.getThreadId());
        if (cpuSupported) {
          // ThreadMXBean returns -1 for a thread that is no longer alive, which is shown as
          // undefined.
          long cpu = THREAD_MX.getThreadCpuTime(info.getThreadId());
          // Nanoseconds are truncated to whole seconds: 2,500,000,000 ns prints as "cpu=2s".
          if (cpu >= 0)
            fileRW.write(", cpu=" + cpu / 1000000000 + "s");
          else
            fileRW.write(", cpu=undefined");
        }
        fileRW.write("]" + C.EOL);
      }
      fileRW.write(C.EOL);

      // 4. JVM memory information
      fileRW.write("--- JVM memory information ---" + C.EOL);
      long mem;
      MemoryUsage memUsage;
      // MemoryUsage reports -1 for values it does not define, such as init or max on some pools,
      // so each value is checked before formatting.
      memUsage = MEMORY_MX.getHeapMemoryUsage();
      mem = memUsage.getInit();
      fileRW.write("Heap memory init: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined")  + C.EOL);
      mem = memUsage.getUsed();
      fileRW.write("Heap memory used: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + C.EOL);
      mem = memUsage.getCommitted();
      fileRW.write("Heap memory committed: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + C.EOL);
      mem = memUsage.getMax();
      fileRW.write("Heap memory max: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + C.EOL);
      memUsage = MEMORY_MX.getNonHeapMemoryUsage();
      mem = memUsage.getInit();
      fileRW.write("Non-heap memory init: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + C.EOL);
      mem = memUsage.getUsed();
      fileRW.write("Non-heap memory used: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + C.EOL);
      mem = memUsage.getCommitted();
      fileRW.write("Non-heap memory committed: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + C.EOL);
      mem = memUsage.getMax();
      fileRW.write("NonHeap memory max: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + C.EOL);
      fileRW.write(C.EOL);

      // 5. OS information
      fileRW.write("--- OS' information ---" + C.EOL);
      fileRW.write("OS name: " + System.getProperty("os.name") + C.EOL);
      fileRW.write("OS version: " + System.getProperty("os.version") + C.EOL);
      fileRW.write("OS architecture: " + System.getProperty("os.arch") + C.EOL);
      fileRW.write("Number of processors: " + RUNTIME.availableProcessors() + C.EOL);
      fileRW.write(C.EOL);

      // 6. Process status
      fileRW.write("elapsed time: " + time.diffWholeIn(13, cp.getStartedTime()) + " seconds" + C.EOL);
      fileRW.write("start time: " + cp.getStartedTime().toFormatUT("yyyy/MM/dd (DDD) HH:mm:ss") + " UT" + C.EOL);
    } catch (IOException e) {
    } finally {
      // A write failure is swallowed above, so the report is best effort, but the file is still
      // closed here.
      if (fileRW != null) {
        try {
          fileRW.close();
        } catch (IOException e1) {}
      }
    }
  }

  //---------------------------------------------------------------------------------
  private String getCrashReportFilename(Thread crashedThread, TimeScale time) {
    // The name carries only the time fields 2, 5 and 11, each padded to two digits; if field 2
    // returns 7, the first pair is "08". Two crashes of a thread with the same name and the same
    // three fields produce the same filename.
    return "fe_" + Const.getApplicationName() + "_" +
           FC.padLeft(time.get(2) + 1 + "", 2, '0') + // +1, because months start from 0
           FC.padLeft(time.get(5) + "", 2, '0') +
           FC.padLeft(time.get(11) + "", 2, '0') + "_" +
           crashedThread.getName();
  }

  /**
   * The end range is raised to at least the waveform length converted to distance units and
   * rounded up, so a long signal sets the minimum period even for short ranges.
   */
  public static int calcMinPossibleLookPeriod_rPulseUnits(int endRange_DistUnits, AbstractWaveform waveform) {
    int lengthOfSignal_DistUnits = convertToRoundupDistUnits(waveform.getLength_us(), U_us.get());
    return calcMinPossibleLookPeriod_rPulseUnits(Math.max(endRange_DistUnits, lengthOfSignal_DistUnits));
  }

  //-------------------------------------------------------------------------------------------------
  public static int calcMinPossibleLookPeriod_rPulseUnits(int endRange_DistUnits) {
    // The range is turned into a travel time in milliseconds; the units converter handles the
    // light-speed relation between distance and time units.
    double lightTravelTime_ms = UnitsConverter.convert(endRange_DistUnits, distUnits, U_ms.get());
    // One sample is added to the time measured in sampling periods, so a zero range still needs
    // one sample.
    double numberOfSamples = lightTravelTime_ms/SAMPLING_PERIOD_MS + 1;
    // Rounds the sample count up to whole rPulse units: with 100 samples and 40 samples per unit,
    // (100 + 39) / 40 = 3.475, truncated to 3.
    return (int)((numberOfSamples + SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD - 1)/
                  SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD);
  }

  //--------------------------------------------------------------------------------------------
  public static int calcMaxPossibleRange_ExtUnits(int interPulsePeriod_rPulseUnits) {
    // The travel time in milliseconds times the speed in km/s, divided by 1000, gives kilometres;
    // at 300000 km/s, 1 ms gives 300 km out and back.
    double lightTravelTime_ms = interPulsePeriod_rPulseUnits*SHORTEST_INTER_PULSE_PERIOD_MS;
    double lightTravelDistance_km = lightTravelTime_ms*C.ROUNDED_SPEED_OF_LIGHT_KM_PER_S/1000.;
    // The distance is halved for the round trip, converted to distance units, nudged by 1e-7 so a
    // product like 149.9999999 truncates to 150, then truncated.
    int numberOfRanges = (int)(U_km.get().
                               qy(lightTravelDistance_km/2).get(distUnits) + 1e-7 );
    return numberOfRanges;
  }

  //--------------------------------------------------------------------------------------------
  public static int convertToRoundupDistUnits(double value, Units<?> units) {
    // Rounds up to whole distance units, but treats values within DIST_EPS of an integer as that
    // integer.
    double tmp = UnitsConverter.convert(value, units, distUnits);
    // Examples: 4.0005 gives (int)4.0015 = 4, and the remainder 0.0005 is within tolerance, so 4;
    // 4.9995 gives (int)5.0005 = 5 with a negative remainder, so 5.
    int valueInDistUnits = (int)(tmp + DIST_EPS);
    // Example: 4.3 gives (int)4.301 = 4 with remainder 0.3 above tolerance, so the result is
    // bumped to 5.
    if (tmp - valueInDistUnits > DIST_EPS) {
      ++valueInDistUnits;
    }
    return valueInDistUnits;
  }

  //-------------------------------------------------------------------
  public static String packetType2HexStr(int type) {
    return "0x" + FC.int2HexStr(type, 2);
  }

  //--------------------------------------------------------------------
  public static String packetError2HexStr(int error) {
    return  "0x" + FC.int2HexStr(error, 2);
  }

  //----------------------------------------------------------------------------------------------
  public static String concatPath(String path, String subPath) {
    // Root paths from File.listRoots already end with a separator, so none is added: "/" plus
    // "data" gives "/data", while "/home" or "/home/" plus "data" give "/home/data".
    if (!isRoot(path)) {
      if (path.endsWith(File.separator)) {
        return path + subPath;
      }
      return path + File.separator + subPath;
    }
    return path + subPath;
  }

  //-----------------------------------------
  public static boolean isRoot(String path) {
    return isRoot(new File(path));
  }

  //-----------------------------------------
  public static boolean isRoot(File path) {
    boolean result = false;
    // File.listRoots can return null when roots cannot be determined; that case counts as not a
    // root.
    File[] roots = File.listRoots();
    if (roots == null) return false;
    for (int i = 0; i < roots.length; ++i) {
      // File.equals compares abstract paths, so the match follows the platform's case rules and
      // must be exact, without extra separators.
      if (path.equals(roots[i])) {
        result = true;
        break;
      }
    }
    return result;
  }

  //---------------------------------------------------------
  public static boolean isLegalProcess(int ident, int[] processes) {
    // Search.scan returns a non-negative position when ident occurs in processes.
    if (Search.scan(processes, ident) >= 0)
      return true;
    return false;
  }
  //------------------------------------------------------------------------------------------------
  public static boolean isLegalProcessSequence(int[] sequence, int[] processes, int[][] orders,
                                               int[][] dependencies) {
    // A null sequence is always legal. Otherwise the method returns false at the first violation
    // of either check below.
    if (sequence == null) return true;
    String errMsg = null;
    for (int i = 0; i < sequence.length; i++) {
      for (int j = i + 1; j < sequence.length; j++) {
        // orders is indexed by position in the sequence: a 1 at [i][j] with i before j marks an
        // ordering that is not allowed. The array must be at least sequence.length square.
        if (orders[i][j] == 1) {
          errMsg = "Process " + PS_NAMES[processes[i]] + " is not allowed to be before " + PS_NAMES[processes[j]];
          break;
        }
      }
      if (errMsg != null) break;
    }
    if (errMsg == null) {
      // Each position from 1 onward must find every listed dependency in the earlier part of the
      // sequence (positions 0 up to i); dependencies of position 0 are not checked.
      for (int i = 1; i < sequence.length; i++) {
        for (int j = 0; j < dependencies[i].length; j++) {
          // A -1 from the bounded scan means that dependency is absent before position i.
          if (Search.scan(sequence,dependencies[i][j],0,i) == -1) {
            errMsg = "Process " + PS_NAMES[processes[i]] + " requires the following processes have been applied before: " + listProcesses(dependencies[i]);
            break;
          }
        }
        if (errMsg != null) break;
      }
    }
    if (errMsg == null) {
      return true;
    }
    return false;
  }

  //-------------------------------------------------------------------
  public boolean uploadProgram(int progIndex, AbstractProgram program) {
    // The payload is posted without a time limit; false is returned only when the wait for the
    // queue is interrupted.
    boolean result = true;
    CommControl commControl = cp.getCommControl();

    Payload payload = AppSpecificForge.getPayloadLoadProg(progIndex, program);
    try {
      commControl.post(payload);
    } catch (InterruptedException e) {
      Util.showWarn("IxreDor_Util.uploadProgram: interrupted!");
      result = false;
    }
    return result;
  }

  //-------------------------------------------------------------------------------
  public boolean uploadSchedule(int schedIndex, Schedule schedule) {
    boolean result = true;
    CommControl commControl = cp.getCommControl();

    Payload payload = AppSpecificForge.getPayloadLoadSchedule(schedIndex, schedule);
    try {
      commControl.post(payload);
    } catch (InterruptedException e) {
      Util.showWarn("IxreDor_Util.uploadSchedule: interrupted!");
      result = false;
    }
    return result;
  }

  //-------------------------------------------------------------------
  public boolean uploadSST(AbstractSST sst) {
    boolean result = true;
    CommControl commControl = cp.getCommControl();

    Payload payload = AppSpecificForge.getPayloadAddSST(sst);
    try {
      commControl.post(payload);
    } catch (InterruptedException e) {
      Util.showWarn("IxreDor_Util.uploadSST: interrupted!");
      result = false;
    }
    return result;
  }

  //-----------------------------------------------------------------------------
  public boolean uploadPrograms(AllPrograms programs) {
    // Slots are uploaded in index order from 0 to MAX_ITEMS - 1, stopping at the first interrupted
    // post; later slots are then not sent.
    boolean result = true;
    for (int i = 0; i < AllPrograms.MAX_ITEMS; ++i) {
      // The assignment inside the condition keeps the failing result, so the method returns false
      // after a break.
      if (!(result = uploadProgram(i, programs.getProgram(i)))) {
        break;
      }
    }
    return result;
  }

  //---------------------------------------------------------------------------------
  public boolean uploadSchedules(AllSchedules schedules) {
    boolean result = true;
    for (int i = 0; i < AllSchedules.MAX_ITEMS; ++i) {
      if (!(result = uploadSchedule(i, schedules.getSchedule(i)))) {
        break;
      }
    }
    return result;
  }

  //-------------------------------------------------------------------------------
  public boolean uploadSSTs(AllSSTs ssts) {
    return uploadSSTs(ssts, 0);
  }

  //-----------------------------------------------------------------------------------------
  public boolean uploadSSTs(AllSSTs ssts, int startIndex) {
    boolean result = true;
    for (int i = startIndex; i < AllSSTs.MAX_ITEMS; ++i) {
      // An empty slot ends the upload and still returns true: with startIndex 2 and slots 2 and 3
      // filled but 4 empty, only 2 and 3 are sent.
      if (ssts.getSST(i).isEmpty() || !(result = uploadSST(ssts.getSST(i)))) {
        break;
      }
    }
    return result;
  }

  //---------------------------------
  public boolean sendStateStandby() {
    return sendStateStandby(false);
  }

  //--------------------------------------------------------------
  public boolean sendStateStandby(int waitMillisec) {
    return sendStateStandby(false, waitMillisec);
  }

  //-------------------------------
  public boolean sendStateDiag() {
    return sendStateDiag(false);
  }

  //------------------------------------------------------------
  public boolean sendStateDiag(int waitMillisec) {
    return sendStateDiag(false, waitMillisec);
  }

  //--------------------------------
  public boolean sendStateOper() {
    return sendStateOper(false);
  }

  //-------------------------------------------------------------
  public boolean sendStateOper(int waitMillisec) {
    return sendStateOper(false, waitMillisec);
  }

  //--------------------------------------------
  public boolean sendStateStandby(boolean urgent) {
    return sendStateStandby(urgent, commOptions.getPostQueueWait());
  }

  //--------------------------------------------------------------------------------------
  public boolean sendStateStandby(boolean urgent, int waitMillisec) {
    // Only the standby transition also reports a stopped program to cp, and only after the payload
    // was queued; an interruption there is ignored and does not change the result.
    boolean result = send(AppSpecificForge.createPayloadStateStandby(), urgent, waitMillisec);
    try {
      if (result) cp.eventProgramStopped(0,0);
    } catch(InterruptedException e) {}
    return result;
  }

  //------------------------------------------
  public boolean sendStateDiag(boolean urgent) {
    return sendStateDiag(urgent, commOptions.getPostQueueWait());
  }

  //----------------------------------------------------------------------------------
  public boolean sendStateDiag(boolean urgent, int waitMillisec) {
    return send(AppSpecificForge.createPayloadStateDiag(), urgent, waitMillisec);
  }

  //-------------------------------------------
  public boolean sendStateOper(boolean urgent) {
    return sendStateOper(urgent, commOptions.getPostQueueWait());
  }

  //---------------------------------------------------------------------------------
  public boolean sendStateOper(boolean urgent, int waitMillisec) {
    return send(AppSpecificForge.createPayloadStateOper(), urgent, waitMillisec);
  }

  //------------------------------------------------------
  public boolean send(Payload payload, boolean urgent) {
    return send(payload, urgent, commOptions.getPostQueueWait());
  }

  //----------------------------------------------------------------------------------
  public boolean send(Payload payload, boolean urgent, int waitMillisec) {
    // The shorter overloads end here: no flag means not urgent, and no wait means
    // commOptions.getPostQueueWait().
    boolean result = true;
    try {
      if (urgent) {
        // Urgent payloads use postUrgent, which takes no wait time.
        result = cp.getCommControl().postUrgent(payload);
      } else {
        // Normal payloads wait up to waitMillisec for room in the queue; false means the wait ran
        // out.
        result = cp.getCommControl().post(payload, waitMillisec);
      }
      // A false post result is reported as a full framer queue; an interruption shows its message
      // and returns false.
      if (!result)  Util.showError("Framer queue is full");
    } catch(InterruptedException ex) {
      Util.showError(ex.getMessage());
      result = false;
    }
    return result;
  }

  //------------------------------------------------------------------------------------------------
  public String standardIndividualDataFileName(AbstractScPreface preface) {
    // The extension comes from the preface's uni-preface, so the name matches the kind of data it
    // describes.
    return standardIndividualDataFileName(preface, preface.getUniPreface().getFileExtension());
  }

  //----------------------------------------------------------------------------------------------------------
  public abstract String standardIndividualDataFileName(AbstractScPreface preface, String extension);
  public abstract String standardIndividualDataFileName(TimeScale time, String extension);
  public abstract String standardOneDayDataFileName(TimeScale time, String extension);
  public abstract String standardDataFileName(TimeScale time, String prefix, String extension);
  public abstract String standardDataFileNamePrefix();

  //--------------------------------------------------------------------------------------------------
  public static String adjustFormattedText(String formattedText, int[] infoItems) {
    // Rewrites a C-style format for Java's Formatter and fixes values in place. infoItems is
    // indexed by placeholder number across all d, x, X and u placeholders and is changed for the
    // caller.
    final int MAX_SIGNED_SHORT_VALUE = 32767;

    String placeHolder;
    char type;
    // Each row holds the start and the inclusive end index of one placeholder in the text.
    int[][] infoPlaceHolders = CStyleFormat.getInfoPlaceHoldersPositions(formattedText, "dxXu");
    if (infoPlaceHolders.length > 0) {
      String tmpText = formattedText;
      formattedText = "";
      // The text before the first placeholder is copied unchanged, as is the text between
      // placeholders and after the last one below.
      formattedText += tmpText.substring(0, infoPlaceHolders[0][0]);
      for (int i = 0; i < infoPlaceHolders.length; i++) {
        placeHolder = tmpText.substring(infoPlaceHolders[i][0], infoPlaceHolders[i][1] + 1);
        type = placeHolder.charAt(placeHolder.length() - 1);
        if (type == 'd') {
          // Values above 32767 are read back as 16-bit two's complement: 65535 becomes -(65535 -
          // 65535 + 1) = -1, and 40000 becomes -25536.
          if (infoItems[i] > MAX_SIGNED_SHORT_VALUE) {
            infoItems[i] = -(MAX_SHORT_UNSIGNED - infoItems[i] + 1); // repaire negatives values
                                                                     // parsed as huge values
          }
        } else if (type == 'u') {
          // Java's Formatter has no %u conversion, so the last character is swapped for d.
          // Example: "%u of %d" with {5, 65534} becomes "%d of %d" with {5, -2}.
          placeHolder = placeHolder.substring(0, placeHolder.length() - 1) + "d";
        }
        formattedText += placeHolder;
        if (i < infoPlaceHolders.length - 1) {
          formattedText += tmpText.substring(infoPlaceHolders[i][1] + 1, infoPlaceHolders[i+1][0]);
        }
        else {
          formattedText += tmpText.substring(infoPlaceHolders[i][1] + 1);
        }
      }
      return formattedText;
    }
    return formattedText;
  }

  /**
   * Joins names with ", ": identifiers {2, 0} give the name for 2, a comma, then the name for 0.
   */
  private static String listProcesses(int[] processes) {
    String list="";
    for(int i=0;i<processes.length;i++) {
      if (i>0) {
        list += ", " + PS_NAMES[processes[i]];
      } else {
        list += PS_NAMES[processes[i]];
      }
    }
    return list;
  }

  //--------------------------------------------------------------------------------------
  public static long[] calcOnWireDataVolume(UniPacketPreface preface) {
    // Returns {packets, bytes} needed on the wire for the measurement described by preface; the
    // preface's operation must be an AbstractProgram.
    long dataSizeInBytes = 0L, numberOfPackets = 0L;
    AbstractProgram program = (AbstractProgram)preface.getOperation();

    DataPacketGroupHeader packetHeader = AppSpecificForge.getEmptyDataPacketGroupHeader(program);
    AbstractDataPacketGenHeader packetGenHeader = AppSpecificForge.
          getDefaultDataPacketGenHeader(program.getOperationCode());
    // Every packet carries the general header plus the preface; groups fill the rest of the
    // payload.
    int packetHeaderSize = packetGenHeader.getRoundUpBytesLength() + preface.getRoundUpBytesLength();
    // A group is its header's largest whole-byte length plus the program's raw data per group.
    int groupSize = packetHeader.getMaxWholeBytesLength() + program.getSizeOfRawDataGroup();
    long numberOfGroups = preface.getNumberOfGroups();
    // Whole groups fit in a packet: each packet takes as many as fit, capped by the group limit,
    // and the last one takes the remainder.
    if (groupSize <= PAYLOAD_MAX_LENGTH - packetHeaderSize) {
      // Example: payload 1000, header 100 and group 200 give 900 / 200 = 4 groups per packet.
      int numberOfGroupsPerPacket = (PAYLOAD_MAX_LENGTH - packetHeaderSize)/groupSize;
      if (numberOfGroupsPerPacket > MAX_NUMBER_OF_GROUPS_IN_PACKET) {
        numberOfGroupsPerPacket = MAX_NUMBER_OF_GROUPS_IN_PACKET;
      }
      int packetSize = packetHeaderSize + numberOfGroupsPerPacket*groupSize;
      // Continuing the example with 10 groups: (10 + 3) / 4 = 3 packets, and the last one holds 10
      // - 4 * 2 = 2 groups.
      numberOfPackets = (numberOfGroups + numberOfGroupsPerPacket - 1)/numberOfGroupsPerPacket;
      // With zero groups, packets is 0 and the last packet counts a full load, so the total below
      // works out to 0.
      int numberOfGroupsInLastPacket = (int)(numberOfGroups -
                                             numberOfGroupsPerPacket*(numberOfPackets - 1));
      int lastPacketSize = packetHeaderSize + numberOfGroupsInLastPacket*groupSize;
      packetSize += Const.getCP().getPacketAuxLength();
      lastPacketSize += Const.getCP().getPacketAuxLength();
      // Example: 900 * 2 + 500 bytes plus three packet aux lengths, the aux length being added to
      // each packet.
      dataSizeInBytes = packetSize*(numberOfPackets - 1) + lastPacketSize;
    } else {
      // A group larger than one payload is spread over packets: 3 groups of 2000 bytes with 900
      // bytes of room give (6000 + 899) / 900 = 7 packets and 6000 + 7 * 100 = 6700 bytes.
      numberOfPackets = (numberOfGroups*groupSize + PAYLOAD_MAX_LENGTH - packetHeaderSize - 1)/
            (PAYLOAD_MAX_LENGTH - packetHeaderSize);
      dataSizeInBytes = numberOfGroups*groupSize + numberOfPackets*packetHeaderSize;
    }
    return new long[] {numberOfPackets, dataSizeInBytes};
  }

  //-----------------------------------------------------------------------------
  public static void assignNewDayFile(OneDayFileMaintainable maint) {
    // Locks on maint so concurrent rotations of the same maintainer run one at a time; maint's
    // today, filename and FileRW change together.
    synchronized(maint) {
      TimeScale now = new TimeScale();
      boolean todayWasNotSet = false;
      // A set day means a file is open: it is closed, then moved to the outgoing folder if it has
      // data or deleted if empty.
      if (maint.getToday() != null) {
        long size = 0;
        try {
          // If reading the length fails, size stays 0 and the file is deleted below rather than
          // moved.
          size = maint.getFileRW().length();
        } catch (IOException e) {
          Util.printThreadStackTrace(e);
        }

        try {
          maint.getFileRW().close();
        } catch (IOException e) {}
        maint.setFileRW(null);

        if (size > 0) {
          moveFile(maint.getFilename(), Const.getCP().getOutgoingDataFolder());
        } else if (size == 0) {
          new File(maint.getFilename()).delete();
        }
      } else {
        todayWasNotSet = true;
      }

      // The new day ends at the end of the current day; if that is less than one unit of field 12
      // away, it is advanced by one unit of field 5.
      maint.setToday(now.endOfDay());
      if (maint.getToday().diffWholeIn(12, now) < 1) {
        maint.getToday().add(5, 1);
      }

      String filename;
      FileRW fileRW;
      filename = Const.getUserDir() + File.separator +
                      maint.getFilenamePrefix() + "_" +
                      maint.getToday().toFormatUT(Const.getDataFormatOneDayPattern()) + "." +
                      maint.getFilenameExt();

      // If the file cannot be opened, maint keeps its old filename and a null FileRW.
      fileRW = createOrAppendFile(filename);
      if (fileRW != null) {
        maint.setFilename(filename);
        maint.setFileRW(fileRW);
      }

      // On the first rotation after start, a file left from the previous day is moved if it holds
      // data or deleted if empty.
      if (todayWasNotSet) {
        // The previous day is found by stepping back one unit of field 5 from the start of the new
        // day.
        TimeScale prevDay = maint.getToday().startOfDay();
        prevDay.add(5, -1);
        filename = Const.getUserDir() + File.separator +
                        maint.getFilenamePrefix() + "_" +
                        prevDay.toFormatUT(Const.getDataFormatOneDayPattern()) + "." +
                        maint.getFilenameExt();
        File file = new File(filename);
        if (file.exists()) {
          if (file.length() > 0) {
            moveFile(filename, Const.getCP().getOutgoingDataFolder());
          } else {
            file.delete();
          }
        }
      }
    }
  }

  //-----------------------------------------------------------------
  public static FileRW createOrAppendFile(String filename) {
    // Returns a handle positioned for writing at the end of the file, creating the file if needed,
    // or null after showing an error.
    FileRW file = null;
    boolean ok = false;
    try {
      if (new File(filename).exists()) {
        file = new FileRW(filename);
        // Seeking to the current length makes later writes append instead of overwriting existing
        // data.
        file.seek(file.length());
      } else {
        file = new FileRW(filename);
      }
      ok = true;
    } catch(IOException ex) {
      Util.showError(ex.toString());
    } finally {
      // On failure a partly opened handle is closed and null returned, so callers never get a
      // half-initialised file.
      if (!ok) {
        if (file != null) {
          try {
            file.close();
          } catch (IOException ex) {
            Util.printThreadStackTrace(ex);
          }
        }
        file = null;
      }
    }
    return file;
  }

  //-----------------------------------------------------------------------------------
  public static void movePreviousDayFiles(String ext) {
    // Moves or deletes every file with the extension in the user directory whose name starts with
    // the standard prefix, except today's one-day file.
    IxreDor_ControlPar cp = Const.getCP();
    String dir = cp.getOutgoingDataFolder();
    File currentFilename = new File(Const.getUserDir(), cp.util.
                                    standardOneDayDataFileName(new TimeScale(), ext));
    String[] list = new File(Const.getUserDir()).list(new ExtFilter(ext));
    String namePrefix = cp.util.standardDataFileNamePrefix();
    int prefLen = namePrefix.length();
    if (list != null && list.length > 0) {
      for (int i = 0; i < list.length; ++i) {
        File file = new File(Const.getUserDir(), list[i]);
        // Names shorter than the prefix cannot match and are skipped.
        if (!file.equals(currentFilename) && list[i].length() >= prefLen) {
          // Rebuilding the name with the prefix substituted gives an equal File only when the name
          // already starts with that prefix.
          File patternFile = new File(Const.getUserDir(), namePrefix + list[i].substring(prefLen));
          if (file.equals(patternFile)) {
            if (file.length() > 0) {
              // Files with data are moved to the outgoing folder; empty ones are deleted.
              moveFile(list[i], dir);
            } else {
              file.delete();
            }
          }
        }
      }
    }
  }

  //------------------------------------------------------------------
  public static void movePreviousPacketLogFiles() {
    String ext = "log";
    IxreDor_ControlPar cp = Const.getCP();
    String dir = cp.getOutgoingDataFolder();
    // Only files whose extracted day is strictly before today are handled; today's logs and names
    // without a readable time stay in place.
    TimeScale today = (new TimeScale()).startOfDay();
    String[] list = new File(Const.getUserDir()).list(new ExtFilter(ext));
    String namePrefix = cp.getParserOutputFilenamePreface() + "_";
    int prefLen = namePrefix.length();
    if (list != null && list.length > 0) {
      for (int i = 0; i < list.length; ++i) {
        File file = new File(Const.getUserDir(), list[i]);
        // cp decides which names are packet logs and how to read the time out of them.
        if (list[i].length() >= prefLen && cp.isPacketLogFilename(list[i])) {
          TimeScale time = cp.extractTimeFromPacketLogFilename(list[i]);
          if (time != null && time.startOfDay().before(today)) {
            if (file.length() > 0) {
              moveFile(list[i], dir);
            } else {
              file.delete();
            }
          }
        }
      }
    }
  }

  //----------------------------------------------------------
  public static void moveFile(String filename, String dir) {
    // Moves a file into dir under the same name, replacing any file already there.
    String name = new File(filename).getName();
    String newFullFilename = new File(dir, name).getPath();
    // The file is first renamed to a temporary name in dir, so an existing file with the final
    // name is deleted only once the source has reached the target folder.
    String fullFilenameTmp = newFullFilename + ".tmp";
    new File(fullFilenameTmp).delete();
    new File(filename).renameTo(new File(fullFilenameTmp));
    new File(newFullFilename).delete();
    new File(fullFilenameTmp).renameTo(new File(newFullFilename));
  }

  //----------------------------------------------------------------------------------------------------
  public static int getNotDamagedAntenna(int antenna, GenGlobalProcessingParameters gp) {
    // Antenna numbers are 1-based. If the requested one is not marked go, the lowest numbered
    // antenna marked go is returned instead; if none is, the request is returned unchanged.
    boolean[] goState = gp.getAntennasGoStatus();
    // Example: go states {false, true, true} and antenna 1 give antenna 2.
    if (goState[antenna - 1] == false) {
      int maxNumberOfAntennas = Const.getMaxNumberOfAntennas();
      for (int i = 0; i < maxNumberOfAntennas; ++i) {
        if (goState[i]) {
          antenna = i + 1;
          break;
        }
      }
    }
    return antenna;
  }

  //-----------------------------------------------------------------------------------------------------------
  public static void printThreadStackTrace(Throwable e, FileRW fileRW, LogTail logTail) throws IOException {
    // The error flag defaults to true.
    printThreadStackTrace(e, fileRW, logTail, true);
  }

  //-----------------------------------------------------------------------------------------------------------
  public static void printThreadStackTrace(Throwable e, FileRW fileRW, LogTail logTail, boolean error) throws IOException {
    // The first line is the throwable's own text and each stack frame follows on its own line,
    // indented by showMsg.
    StackTraceElement[] ste = e.getStackTrace();
    String[] lines = new String[ste.length + 1];
    lines[0] = e.toString();
    for (int i = 0; i < ste.length; i++) lines[i + 1] = ste[i].toString();
    showMsg(lines, fileRW, logTail, error);
  }

  //------------------------------------------------------------------------------------------
  public static void showMsg(String line, FileRW fileRW, LogTail logTail, boolean error) throws IOException {
    // The single-line form turns the error flag into an "*** ERROR: " prefix and passes false on
    // to the array form.
    if (!error) showMsg(new String[] { line }, fileRW, logTail, false);
    else {
      showMsg(new String[] { "*** ERROR: " + line }, fileRW, logTail, false);
    }
  }

  //-------------------------------------------------------------------------------------------
  public static void showError(String line, FileRW fileRW, LogTail logTail) throws IOException {
    showError(new String[] { line }, fileRW, logTail);
  }

  //--------------------------------------------------------------------------------------------
  public static void showError(String[] lines, FileRW fileRW, LogTail logTail) throws IOException {
    // The prefix is written into the caller's array at element 0, and the whole message is passed
    // on with the error flag set.
    if (lines.length > 0) {
      lines[0] = "*** ERROR: " + lines[0];
    }
    showMsg(lines, fileRW, logTail, true);
  }

  //----------------------------------------------------------------------------------------------
  public static void showMsg(String[] lines, FileRW fileRW, LogTail logTail, boolean error) throws IOException {
    // printSync is shared with other writers, so the lines of one message are never interleaved
    // with lines from another thread.
    synchronized(printSync) {
      // One stamp is taken per message, so every line of a multi-line message shares it.
      String timeStr = (new TimeScale(TimeZone.getDefault())).toFormatUT(TIME_FORMAT);
      if (lines.length > 0) {
        String line;
        line = timeStr + ": " + lines[0] + C.EOL;
        fileRW.write(line);
        logTail.addLine(line, error);
        for (int i = 1; i < lines.length; i++) {
          // Follow-on lines are indented by two spaces: a stack frame line becomes "  at ...".
          line = "                                                                                                                            ".substring(0, 2) + lines[i] + C.EOL;
          fileRW.write(line);
          logTail.addLine(line, error);
        }
      } else {
        String line = timeStr + ": " + C.EOL;
        fileRW.write(timeStr + ": " + C.EOL);
        logTail.addLine(line, error);
      }
    }
  }

  //--------------------------------------------------------------
  public static UMSReader createUMSReader(String filename) {
    // Returns null when opening fails; the error goes to a window in GUI mode or to the log in
    // console mode.
    return createUMSReader(filename, 0);
  }

  //---------------------------------------------------------------------------
  public static UMSReader createUMSReader(String filename, long offset) {
    // Both IO and data-field errors are caught, so callers only need to check for null.
    UMSReader reader = null;
    Exception exception = null;
    try {
      reader = new UMSReader(filename, offset);
    } catch(IOException ex) {
      exception = ex;
    } catch (IllegalDataFieldException ex) {
      exception = ex;
    }

    if (exception != null) {
      if (!Const.getCP().isConsoleMode()) {
        String errMsg = "Error during reading file " + filename + C.EOL +
                        "May be you chose wrong type file or file is destroyed" + C.EOL + C.EOL +
                        "The detailed message:" + C.EOL + C.EOL + exception.toString();
        new MessageWindow(errMsg).setVisible(true);
      } else {
        Util.showError(exception.toString());
      }
    }
    return reader;
  }

  //-------------------------------------------------------------
  public static HKReader createHKReader(String filename) {
    // The shorter overloads default offset to 0, class_ to null and manyMeasurements to false.
    return createHKReader(filename, 0, null);
  }

  //-------------------------------------------------------------
  public static HKReader createHKReader
        (String filename,Class<?> class_) {
    return createHKReader(filename, 0, class_);
  }

  //-------------------------------------------------------------
  public static HKReader createHKReader
        (String filename,Class<?> class_, boolean manyMeasurements) {
    return createHKReader(filename, 0, class_, manyMeasurements);
  }

  //-------------------------------------------------------------------
  public static HKReader createHKReader(String filename, long offset) {
    return createHKReader(filename, offset, null, false);
  }

  //---------------------------------------------------------------------------
  public static HKReader createHKReader
        (String filename,long offset, Class<?> class_) {
    return createHKReader(filename, offset, class_, false);
  }

  //--------------------------------------------------------------------
  public static HKReader createHKReader
        (String filename, long offset, Class<?> class_, boolean manyMeasurements) {
    // Fails the same way as createUMSReader: null result, with a window or a log message chosen by
    // console mode.
    HKReader reader = null;
    Exception exception = null;
    try {
      reader = new HKReader(filename, offset, class_, manyMeasurements);
    } catch(IOException ex) {
      exception = ex;
    } catch (IllegalDataFieldException ex) {
      exception = ex;
    }

    if (exception != null) {
      if (!Const.getCP().isConsoleMode()) {
        String errMsg = "Error during reading file " + filename + C.EOL +
                        "May be you chose wrong type file or file is destroyed" + C.EOL + C.EOL +
                        "The detailed message:" + C.EOL + C.EOL + exception.toString();
        new MessageWindow(errMsg).setVisible(true);
      } else {
        Util.showError(exception.toString());
      }
    }
    return reader;
  }

  //-----------------------------------------
  public static void logStationIsNotSetMsg() {
    // Writes to the log, while the next method shows a window instead.
    Util.showError(Const.getStationIsNotSetMsg());
  }

  //---------------------------------------------
  public static void showWinStationIsNotSetMsg() {
    new WarningMsg(Const.getStationIsNotSetMsg(), 5);
  }

  //--------------------------------------------------------------------------
  public static boolean deleteAllDataSubDirs(String directory) {
    // Each known file extension names a subdirectory of directory, which is removed recursively;
    // absent entries are fine.
    String[] exts = Const.getCP().getAllFileExtensions();
    boolean result = true;
    for (int i = 0; i < exts.length; ++i) {
      File file = new File(directory, exts[i]);
      // Every extension is tried; a failed delete makes the result false but does not stop the
      // loop.
      if (file.isDirectory()) {
        if (!Dir.deleteAll(file.getPath(), true)) {
          result = false;
        }
      } else if (file.exists()) {
        // A plain file with an extension's name is left in place and counts as a failure.
        result = false;
      }
    }
    return result;
  }

  //----------------------------------------------------------------------------------------
  public static TimeScale getTimeOfFirstPacket(IxreDor_ControlPar cp, String filename) {
    // Null when the forward scan finds no packet carrying a time.
    return getStartPacketsInfo(cp, filename).firstTimePacketTime;
  }

  //-------------------------------------------------------------------
  public static void checkProgschedIncompatibility(ProgSched.SubComponent component, int subversion) {
    // On a thread with a CPCH, a component already marked as first deserialized returns at once,
    // so the check and any prompt happen only on its first read there.
    final CPCH cpch = cc.get();
    if (cpch != null) {
      if(cpch.getFirstDeserialized(component)) return;
      cpch.setReadSubversion(component, subversion);
    }
    // Only a subversion newer than the one this code supports is incompatible; equal or older ones
    // pass.
    if (subversion > component.subversion()) {
      boolean allowed = false;
      if (cpch != null) {
        if (!cpch.getFirstDeserialized(component)) {
          // Without the ask flag, allowed stays false and the exception below is thrown, after the
          // incompatible flags are still set.
          if (cpch.askIfIncompatible) {
            MessageWindow mw =
                  new MessageWindow(getLine1(component, subversion) + C.EOL +
                    getLine2(component) + C.EOL + getLine3() + C.EOL +
                    "Do you prefer to Cancel operation ?");
            mw.addCancelButton("Continue");
            mw.setOKButtonText("Cancel");
            mw.setVisible(true);
            // An exit code of 1 is taken as the user choosing Continue: the component is marked
            // and a warning logged.
            if (mw.getExitCode() == 1) {
              allowed = true;
              cpch.setFirstDeserialized(component, true);
              Util.showWarn(getLine1(component, subversion) + C.EOL +
                            "  " + getLine2(component) + C.EOL + "  User chose to continue");
            }
          }
        } else {
          allowed = true;
        }
        // Incompatibility is recorded per component and as an overall flag whether or not the user
        // continued.
        cpch.setIncompatible(component, true);
        cpch.incompatible = true;
      }
      // Without a CPCH on this thread, any newer subversion throws.
      if (!allowed) {
        throw new ProgschedForwardCompatibilityException(getLine1(component, subversion) + C.EOL +
                    "  " + getLine2(component) + C.EOL + "  " + getLine3(),
                    component, subversion, component.subversion());
      }
   }

   // Marks the component as read, so later calls for it on this thread return early.
   if (cpch != null) {
     cpch.setFirstDeserialized(component, true);
   }
  }

  //-----------------------------------------------------------------------------
  private static String getLine1(ProgSched.SubComponent component, int subversion) {
    // Example: version 3, file subversion 5 and supported subversion 2 give "...has version 3.5,"
    // and "...incompatible with ... v3.2 ...".
    return "Component " + component + " of PROGSCHED data file has version " +
            component.version() + "." + subversion + "," ;
  }

  //-----------------------------------------------------------------------------
  private static String getLine2(ProgSched.SubComponent component) {
    return "which are incompatible with " + component + " v" +
            component.version() + "." + component.subversion() +
            " your " + Const.getApplicationName() + " can handle correctly" ;
  }

  //-----------------------------------
  private static String getLine3() {
    return "You need to upgrade " + Const.getApplicationName();
  }

  //--------------------------------------------------------------------------------------
  public static StartFilePktInfo getStartPacketsInfo(IxreDor_ControlPar cp, String filename) {
    // Scans a file forward and fills in the first correct packet, the first packet with a time and
    // the first science (SC) packet; fields it never reaches stay -1 or null.
    StartFilePktInfo pktInfo = new StartFilePktInfo();
    FileCommunication comm = new FileCommunication(filename, true);
    comm.connect();
    BasicParser parser = AppSpecificForge.getParser(comm.getInputStream());
    Payload payload = new Payload(), contentPayload;
    boolean correctPacketEncountered = false, timePacketEncountered = false;
    try {
      while(true) {
        // End of file ends the scan; the message names the first stage not reached.
        if(!parser.receive(payload)) { // end of bin file
          if (!correctPacketEncountered) {
            Util.showError("End of file encountered, no packet found in " + filename);
          } else if (pktInfo.firstTimePacketTime == null) {
            Util.showError("End of file encountered, no packet, containing time, found in " + filename);
          } else {
            Util.showWarn("End of file encountered, no science measurement packet was found in " + filename);
          }
          return pktInfo;
        }

        // An unknown type stops the scan, keeping what was found so far.
        contentPayload = cp.util.createContentAwarePayload(payload);
        if (contentPayload == null) {
          IxreDor_Util.showErrorUnknownPacket(payload.getType());
          Util.showError("Stop gathering start information in file " + filename);
          return pktInfo;
        }

        if (contentPayload.check() != 0) {
          Util.showError(contentPayload.getErrMsg() + C.EOL + "Stop gathering start information in file " + filename);
          break;
        }

        // The first packet that passes its check fixes firstPacketOffset, so leading garbage is
        // whatever lies before it.
        if (!correctPacketEncountered) {
          pktInfo.firstPacketOffset = parser.getLastPacketOffset();
          correctPacketEncountered = true;
        }

        // Until a packet with a time is seen, packets without one are skipped without being tested
        // as measurements.
        if (!timePacketEncountered) {
          if (!contentPayload.isPacketTimeAvailable()) {
            continue;
          }
          timePacketEncountered = true;
          pktInfo.firstTimePacketTime = contentPayload.getPacketTime();
          pktInfo.firstTimePacketOffset = parser.getLastPacketOffset();
        }

        Payload.Cat category = contentPayload.getCategory();
        // Other categories let the scan go on; the first SC packet whose header extracts ends it.
        if (category == Payload.Cat.SC) {
          DataPacketHeader dph = AppSpecificForge.getEmptyDataPacketHeader(contentPayload.getType());

          String errMsg = null;
          try {
            errMsg = dph.extract(contentPayload.getData());
          } catch(IllegalDataFieldException e) {
            errMsg = e.toString();
          }
          if (errMsg != null) {
            Util.showError(errMsg + C.EOL + "Stop gathering start information in file " + filename);
            return pktInfo;
          }

          pktInfo.firstMeasurementPacketOffset = parser.getLastPacketOffset();
          pktInfo.firstMeasurementPacketTime = contentPayload.getPacketTime();
          pktInfo.firstMeasurementPacketSerNumber = dph.getDataPacketGenHeader().getPacketNumber();
          pktInfo.firstMeasurementPacketOpCode = AllProcSteps.getOpCodeByDataType(contentPayload.getType());
          pktInfo.firstMeasurementPacketStartTime = dph.getPreface().getStartTime();

          break;
        }
      }
    } catch(IOException e) {
      // A read error returns a fresh object with every field unset, never partial data.
      pktInfo = new StartFilePktInfo();
      Util.printThreadStackTrace(e);
    } finally {
      comm.close();
    }
    return pktInfo;
  }

  //----------------------------------------------------------------
  public static EndFilePktInfo getEndPacketsInfo(IxreDor_ControlPar cp, String filename, String nextFilename) {
    // Scans a file backward from its end. "First" fields describe the packets nearest the end, and
    // the earliest fields track how far back the last measurement reaches. nextFilename must name
    // a readable file.
    FileRW file = null, nextFile = null;
    byte[] buffer = new byte[Const.getPacketMaxLength()];
    Payload payload = new Payload(), contentPayload;
    BasicParser parser;
    int preambleLength, len1, len2, ind, dataLength;
    boolean isParsed;
    EndFilePktInfo pktInfo = new EndFilePktInfo();
    long preambleOffset = -1;
    boolean preambleEncountered = false, correctPacketEncountered = false, timePacketEncountered = false,
            measurementPacketEncountered = false;
    try {
      file = new FileRW(filename, "r");
      nextFile = new FileRW(nextFilename, "r");
      // Up to preamble length - 1 bytes are read from the end of this file and from the start of
      // the next, to find a preamble split across both files.
      preambleLength = Const.getPreamble().length;
      len1 = (int)Math.min(file.length(), preambleLength - 1);
      len2 = (int)Math.min(nextFile.length(), preambleLength - 1);
      file.seek(file.length() - len1);
      file.read(buffer, 0, len1);
      nextFile.read(buffer, len1, len2);
      nextFile.close();
      nextFile = null;
      // The search buffer holds the tail bytes of this file followed by the head bytes of the
      // next.
      ind = Search.search(Const.getPreamble(), buffer, 0, len1 + len2);
      if (ind >= 0) {
        // The match index is mapped back to a file offset: with length 1000, len1 = 3 and a match
        // at 1, the offset is 1000 - 1 - 1 = 998.
        preambleOffset = file.length() -  (len1 - 1 - ind) - 1L ;
        preambleEncountered = true;
        pktInfo.firstPreambleOffset = preambleOffset;
      } else {
        // With no straddling preamble, the backward search starts from the end of the file.
        preambleOffset = file.length();
      }

      while(true) {
        // Each step looks back from the previous preamble, so the bytes between two preambles form
        // one candidate packet.
        long prevPreambleOffset = preambleOffset;
        file.seek(prevPreambleOffset);
        preambleOffset = (int)Search.searchBack(Const.getPreamble(), file, buffer, Const.getPacketMaxLength() - 1);
        if (preambleOffset == -1) {
          if (!preambleEncountered) {
            Util.showError("Start of file encountered, no packet's preamble found in " + filename);
          } else if (!correctPacketEncountered) {
            Util.showError("Start of file encountered, no packet found in " + filename);
          } else if (!timePacketEncountered) {
            Util.showError("Start of file encountered, no packet, containing time, found in " + filename);
          } else if (!measurementPacketEncountered) {
            Util.showWarn("Start of file encountered, no science measurement packet was found in " + filename);
          }
          break;
        }
        file.seek(preambleOffset);
        // At most one maximum-length packet is read, running from this preamble up to the next one
        // found later in the file.
        dataLength = (int)Math.min(Const.getPacketMaxLength(), prevPreambleOffset - preambleOffset);
        file.read(buffer, 0, dataLength);
        parser = AppSpecificForge.getParser(new ByteArrayInputStream(buffer, 0, dataLength));
        isParsed = parser.receive(payload);
        // Once a preamble has been seen, an unparseable packet ends the scan and the message names
        // the first stage not reached.
        if (!isParsed && preambleEncountered) {
          if (!correctPacketEncountered) {
            Util.showError("Stop gathering end packet's file info as bad packet encountered." + C.EOL +
                           "No correct packets found in " + filename);
          } else if (!timePacketEncountered) {
            Util.showError("Stop gathering end packet's file info as bad packet encountered." + C.EOL +
                           "No packets, containing time, found in " + filename);
          } else if (!measurementPacketEncountered) {
            Util.showWarn("Stop gathering end packet's file info as bad packet encountered." + C.EOL +
                          "No scientific measurement packet was found in " + filename);
          }
          break;
        }
        // The first preamble may start a packet cut off at the end of the file, so a parse failure
        // there is skipped and the scan goes on backward.
        if (!preambleEncountered) {
          preambleEncountered = true;
          pktInfo.firstPreambleOffset = preambleOffset;
          if (!isParsed) {
            continue;
          }
        }

        contentPayload = cp.util.createContentAwarePayload(payload);
        if (contentPayload == null) {
          IxreDor_Util.showErrorUnknownPacket(payload.getType());
          Util.showError("Stop gathering ending packet's information in file " + filename);
          break;
        }

        if (contentPayload.check() != 0) {
          Util.showError(contentPayload.getErrMsg() + C.EOL + "Stop gathering ending packet's information in file " + filename);
          break;
        }

        // Since the scan goes backward, this is the last correct packet in the file.
        if (!correctPacketEncountered) {
          pktInfo.firstPacketOffset = preambleOffset;
          correctPacketEncountered = true;
        }

        // Garbage is measured once, after the last correct packet: preamble gap 120, payload 100
        // and wrapper 12 leave 8 bytes.
        if (pktInfo.garbargeLength == -1) {
          pktInfo.garbargeLength = (int)((prevPreambleOffset - preambleOffset) -
                  (contentPayload.getLength() + Const.getPacketWrapperLength()));
        }

        if (!timePacketEncountered) {
          if (!contentPayload.isPacketTimeAvailable()) {
            continue;
          }
          timePacketEncountered = true;
          pktInfo.firstTimePacketTime = contentPayload.getPacketTime();
          pktInfo.firstTimePacketOffset = parser.getLastPacketOffset();
        }

        Payload.Cat category = contentPayload.getCategory();

        if (category == Payload.Cat.SC) {
          DataPacketHeader dph = AppSpecificForge.getEmptyDataPacketHeader(contentPayload.getType());

          String errMsg = null;
          try {
            errMsg = dph.extract(contentPayload.getData());
          } catch(IllegalDataFieldException e) {
            errMsg = e.toString();
          }
          if (errMsg != null) {
            Util.showError(errMsg + C.EOL + "Stop gathering ending ending packet's information in file " + filename);
            break;
          }

          // The first SC packet met is the last one in the file; its fields, including the
          // measurement's total packet count, are kept.
          if (!measurementPacketEncountered) {
            measurementPacketEncountered = true;
            pktInfo.firstMeasurementPacketOffset = preambleOffset;
            pktInfo.firstMeasurementPacketTime = contentPayload.getPacketTime();
            pktInfo.firstMeasurementPacketSerNumber = dph.getDataPacketGenHeader().getPacketNumber();
            pktInfo.firstMeasurementPacketNumberOfPackets = dph.getPreface().getProgram().getTelemetryDataVolume()[0];
            pktInfo.firstMeasurementPacketOpCode = AllProcSteps.getOpCodeByDataType(contentPayload.getType());
            pktInfo.firstMeasurementPacketStartTime = dph.getPreface().getStartTime();
          }

          // Packets sharing that measurement's start time move the earliest offset back; the scan
          // goes on until serial number 1 is reached.
          if (dph.getPreface().getStartTime().equals(pktInfo.firstMeasurementPacketStartTime)) {
            pktInfo.earliestMeasurementPacketOffset = preambleOffset;
            pktInfo.earliestMeasurementPacketSerNumber = dph.getDataPacketGenHeader().getPacketNumber();
            if (pktInfo.earliestMeasurementPacketSerNumber > 1) {
              continue;
            }
          }

          break;
        } else if (category == Payload.Cat.HK) {
          break;
        }
      }
    } catch(IOException e) {
      // A read error discards partial results and returns an object with every field unset.
      pktInfo = new EndFilePktInfo();
      Util.printThreadStackTrace(e);
    } finally {
      if (file != null) {
        try {
          file.close();
        } catch(IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
      if (nextFile != null) {
        try {
          nextFile.close();
        } catch(IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
    }
    return pktInfo;
  }

  //------------------------------------------------------------------------------------------------------------------
  public static SplitPacketFileInfo getSplitPacketInfo(IxreDor_ControlPar cp, String inputFilename, StartFilePktInfo startInfo,
                                                             String prevInputFilename, EndFilePktInfo prevInfo) {
    // Without a previous file the info is returned with tail and start null and every flag false.
    SplitPacketFileInfo info = new SplitPacketFileInfo(inputFilename, startInfo, prevInputFilename, prevInfo);
    if (prevInputFilename == null) return info;
    long prevFileLength = new File(prevInputFilename).length();
    InputStream is;
    FileRW file = null;
    byte[] tail = null, start = null;
    try {
      // tail stays null when the previous file had no preamble, and is empty when its last
      // preamble began a correct packet, so nothing trails it.
      if (prevInfo.firstPreambleOffset != -1) {
        tail = new byte[0];
        if (prevInfo.firstPreambleOffset != prevInfo.firstPacketOffset) {
          // The trailing fragment runs from the last preamble to the file end and is read only if
          // shorter than a maximum packet; otherwise tailIsTooBig is set.
          if (prevFileLength - prevInfo.firstPreambleOffset < Const.getPacketMaxLength()) {
            tail = new byte[(int) (prevFileLength - prevInfo.firstPreambleOffset)];
            file = new FileRW(prevInputFilename, "r");
            file.seek(prevInfo.firstPreambleOffset);
            file.read(tail, 0, tail.length);
            file.close();
            file = null;
          } else {
            info.tailIsTooBig = true;
          }
        }
      }
      info.tail = tail;
      // start stays null when the current file had no correct packet, and is empty when that
      // packet sits at offset 0.
      if (startInfo.firstPacketOffset != -1) {
        start = new byte[0];
        if (startInfo.firstPacketOffset > 0) {
          if (startInfo.firstPacketOffset > Const.getPacketMaxLength()) {
            info.startIsTooBig = true;
          }
          // Leading bytes are read when they are small enough, or when a usable tail exists to
          // join them to, even if they are large.
          if (!info.startIsTooBig || (info.tail != null && !info.tailIsTooBig && info.tail.length > 0)) {
            int len1 = 0;
            if (info.tail != null && !info.tailIsTooBig) {
              len1 = info.tail.length;
            }
            // The read fills whatever room the tail leaves in one maximum packet: maximum 2048,
            // tail 300 and leading offset 5000 give 1748 bytes.
            int len2 = (int) Math.min(Const.getPacketMaxLength() - len1, startInfo.firstPacketOffset);
            if (len2 == Const.getPacketMaxLength()) --len2;
            start = new byte[len2];
            file = new FileRW(inputFilename, "r");
            file.read(start, 0, start.length);
            file.close();
            file = null;
          }
        }
      }
      info.start = start;

      int type;

      // The loop body runs at most once; the breaks serve as early exits from the join.
      while (true) {
        if (info.tail != null && !info.tailIsTooBig && info.tail.length > 0 &&
            info.start != null && info.start.length > 0) {
          // The tail of the previous file and the head of the current one are parsed as one stream
          // to recover the packet cut by the file boundary.
          byte[] buffer = new byte[info.tail.length + info.start.length];
          System.arraycopy(info.tail, 0, buffer, 0, info.tail.length);
          System.arraycopy(info.start, 0, buffer, info.tail.length, info.start.length);
          is = new ByteArrayInputStream(buffer);
          BasicParser parser = AppSpecificForge.getParser(is);
          Payload payload = new Payload(), contentPayload;
          if (!parser.receive(payload)) break;
          info.rawPayload = payload;
          type = payload.getType();

          contentPayload = cp.util.createContentAwarePayload(payload);
          if (contentPayload == null) {
            info.contentPayloadErrorMessage = IxreDor_Util.getErrorUnknownPacket(type);
            break;
          }

          info.contentPayload = contentPayload;
          if (contentPayload.check() != 0) {
            info.contentPayloadErrorMessage = contentPayload.getErrMsg();
            break;
          }
          info.category = contentPayload.getCategory();
          if (!contentPayload.isPacketTimeAvailable()) {
            break;
          }
          info.packetTime = contentPayload.getPacketTime();
          // Only an SC packet goes on to header extraction; other categories keep the raw content
          // payload.
          if (info.category != Payload.Cat.SC) break;
          int opCode = AllProcSteps.getOpCodeByDataType(type);
          // The data is copied into a payload rebuilt for the packet's op code, so the content
          // payload no longer shares the parsed payload's array.
          byte[] data = contentPayload.getData().clone();
          contentPayload = AppSpecificForge.getDataProduciblePayload(opCode);
          contentPayload.setPayload(type, data.length, data, false);
          info.contentPayload = contentPayload;

          DataPacketHeader dph = AppSpecificForge.getEmptyDataPacketHeader(contentPayload.getType());

          String errMsg = null;
          try {
            errMsg = dph.extract(contentPayload.getData());
          } catch(IllegalDataFieldException e) {
            errMsg = e.toString();
          }
          if (errMsg != null) {
            info.contentPayloadErrorMessage = errMsg;
            break;
          }
          info.startTime = dph.getPreface().getStartTime();
          info.packetSerialNumber  = dph.getDataPacketGenHeader().getPacketNumber();
          info.opCode = AllProcSteps.getOpCodeByDataType(contentPayload.getType());
        }
        break;
      }

      // Garbage messages are checked in order: missing start, missing tail, oversized tail,
      // leading garbage, trailing fragment only, then garbage after the previous file's last
      // packet.
      if (info.start == null) {
        info.garbageErrMes = "No packets encountered in " + inputFilename;
      } else if (info.tail  == null) {
        info.garbageErrMes = "No packets encountered in " + prevInputFilename;
      } else if (info.tailIsTooBig) {
          info.garbageErrMes = "A lot of garbarge at the end of " + prevInputFilename;
        if (info.startIsTooBig) {
          info.garbageErrMes += ", and a lot of garbarge at the start of " + inputFilename;
        } else if (info.start.length > 0) {
          info.garbageErrMes += ", and " + info.start.length + " bytes of garbarge at the start of " + inputFilename;
        }
      } else if (info.startIsTooBig || info.start.length > 0) {
        // An empty tail means the previous file ended with a whole packet, so the leading bytes of
        // the current file are pure garbage.
        if (info.tail.length == 0) {
          if (info.prevInfo.garbargeLength > 0) {
            info.garbageErrMes = info.prevInfo.garbargeLength + " bytes of garbarge " +
                        "at the end of " + prevInputFilename + C.EOL + "   and ";
          } else {
            info.garbageErrMes = "";
          }
          if (info.startIsTooBig) {
            info.garbageErrMes += "a lot of garbarge at the start of " + inputFilename;
          } else {
            info.garbageErrMes += info.start.length + " bytes of garbarge " +
                                  "at the start of " + inputFilename;
          }
        } else {
          // A failed join reports the fragments on both sides as garbage, prefixed by the payload
          // error when one was parsed.
          if (info.rawPayload == null || info.contentPayloadErrorMessage != null) {
            if (info.rawPayload == null) {
              info.garbageErrMes = "";
            } else {
              info.garbageErrMes = info.contentPayloadErrorMessage + C.EOL + "  ";
            }
            if (info.startIsTooBig) {
              info.garbageErrMes += "  a lot of garbarge at the start of " + inputFilename;
            } else {
              info.garbageErrMes += "  " + info.start.length + " bytes of garbarge " +
                                         "at the start of " + inputFilename;
            }
            info.garbageErrMes += ", and " + info.tail.length + " bytes of garbarge " +
                                      "at the end of " + prevInputFilename;
          } else {
            if (info.startIsTooBig) {
              // After a good join, garbage begins where the joined packet ends in the current
              // file: packet length minus tail length.
              int packetLength = info.contentPayload.getLength() + Const.getPacketWrapperLength();
              info.garbageErrMes = "a lot of garbarge starting from offset " + (packetLength - info.tail.length) +
                                   " in " + inputFilename;
            } else {
              int packetLength = info.contentPayload.getLength() + Const.getPacketWrapperLength();
              // Example: tail 40, start 100 and packet 120 give 20 bytes of garbage from offset
              // 80.
              int gabargeLength = info.tail.length + info.start.length - packetLength;
              if (gabargeLength > 0) {
                info.garbageErrMes = gabargeLength + " bytes of garbarge starting from offset " + (packetLength - info.tail.length) +
                                     " in " + inputFilename;
              }
            }
          }
        }
      } else if (info.tail.length > 0) {
        // Only a trailing fragment is present, with no leading bytes in the current file.
        info.garbageErrMes = info.tail.length + " bytes of garbarge " +
                             "at the end of " + prevInputFilename;
      } else if (info.prevInfo.garbargeLength > 0) {
        // Neither fragment exists, but bytes followed the previous file's last correct packet.
        info.garbageErrMes = info.prevInfo.garbargeLength + " bytes of garbarge " +
                        "at the end of " + prevInputFilename;
      }

      // Without a measurement in the previous file, a split is found when the current file's first
      // measurement is not serial 1 and matches the joined packet's start time.
      if (prevInfo.firstMeasurementPacketOffset == -1) {
        if (startInfo.firstMeasurementPacketOffset != -1 && startInfo.firstMeasurementPacketSerNumber != 1) {
          info.splitMeasurement = startInfo.firstMeasurementPacketStartTime.equals(info.startTime);
          info.splitMeasurementWholePacketsInCurrent = info.splitMeasurement;
        }
      } else if (startInfo.firstMeasurementPacketOffset == -1) {
        // Without a measurement in the current file, a split is found when the previous file's
        // measurement is incomplete and matches the joined packet.
        if (prevInfo.firstMeasurementPacketSerNumber < prevInfo.firstMeasurementPacketNumberOfPackets) {
          info.splitMeasurement = prevInfo.firstMeasurementPacketStartTime.equals(info.startTime);
          info.splitMeasurementWholePacketsInPrevious = info.splitMeasurement;
        }
      } else if (startInfo.firstMeasurementPacketStartTime.equals(prevInfo.firstMeasurementPacketStartTime)) {
        // The same start time at both ends means whole packets of the measurement lie in both
        // files.
        info.splitMeasurement = true;
        info.splitMeasurementWholePacketsInPrevious = true;
        info.splitMeasurementWholePacketsInCurrent = true;
      } else if (prevInfo.firstMeasurementPacketStartTime.equals(info.startTime)) {
        // Otherwise only the side whose start time matches the joined packet holds the rest of the
        // measurement.
        info.splitMeasurement = true;
        info.splitMeasurementWholePacketsInPrevious = true;
      } else if (startInfo.firstMeasurementPacketStartTime.equals(info.startTime)) {
        info.splitMeasurement = true;
        info.splitMeasurementWholePacketsInCurrent = true;
      }
    } catch(IOException ex) {
      Util.printThreadStackTrace(ex);
    } finally {
      if (file != null) {
        try {
          file.close();
        } catch(IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
    }
    return info;
  }

  //-----------------------------------------------------------------------------------------
  public static String createSplitDataFile(IxreDor_ControlPar cp, SplitPacketFileInfo splitInfo) {
    // Writes the split measurement to a new temporary file: packets from the previous file, then
    // the joined packet, then packets from the current one. Returns null on a read or write error.
    String inputFilename = splitInfo.inputFilename, prevInputFilename = splitInfo.prevInputFilename;
    String filename = UniqueFile.create(Const.getTempDir());
    InputStream is = null;
    OutputStream os = null;
    long offset, length;
    BasicFramer framer;
    BasicParser parser;
    Payload payload = new Payload(), contentPayload;
    StartFilePktInfo startInfo = splitInfo.startInfo;
    EndFilePktInfo prevInfo = splitInfo.prevInfo;
    try {
      // Any file already at the unique name is removed before the output stream opens it.
      new File(filename).delete();
      os = new FileOutputStream(filename);
      framer = AppSpecificForge.getFramer(os);

      // Every SC packet from the measurement's earliest offset to the end of the previous file is
      // copied; the scan stops at an unknown or failing packet.
      if (splitInfo.splitMeasurementWholePacketsInPrevious) {
        offset = prevInfo.earliestMeasurementPacketOffset;
        length = (new File(prevInputFilename)).length();

        is = new PartOfFileInputStream(prevInputFilename, offset, length - offset);
        parser = AppSpecificForge.getParser(is);
        while (true) {
          if (!parser.receive(payload)) break;
          contentPayload = cp.util.createContentAwarePayload(payload);
          if (contentPayload == null || contentPayload.check() != 0) break;
          if (contentPayload.getCategory() != Payload.Cat.SC) continue;
          framer.send(contentPayload);
        }
        is.close();
        is = null;
      }

      // The joined packet is written whenever it parsed without error, whatever its category.
      if (splitInfo.contentPayload != null && splitInfo.contentPayloadErrorMessage == null) {
        framer.send(splitInfo.contentPayload);
      }

      // From the current file's first measurement, packets are copied while they share its start
      // time.
      if (splitInfo.splitMeasurementWholePacketsInCurrent) {
        offset = startInfo.firstMeasurementPacketOffset;
        length = (new File(inputFilename)).length();
        is = new PartOfFileInputStream(inputFilename, offset, length - offset);
        parser = AppSpecificForge.getParser(is);
        while (true) {
          if (!parser.receive(payload)) break;
          contentPayload = cp.util.createContentAwarePayload(payload);
          if (contentPayload == null || contentPayload.check() != 0) break;
          // MS packets are skipped, and a housekeeping packet ends the copy.
          if (contentPayload.getCategory() == Payload.Cat.MS) continue;
          if (contentPayload.getCategory() == Payload.Cat.HK) break;

          DataPacketHeader dph = AppSpecificForge.getEmptyDataPacketHeader(contentPayload.getType());

          String errMsg = null;
          try {
            errMsg = dph.extract(contentPayload.getData());
          } catch(IllegalDataFieldException e) {
            errMsg = e.toString();
          }
          if (errMsg != null) {
            Util.showError(errMsg);
            break;
          }

          if (startInfo.firstMeasurementPacketStartTime.equals(dph.getPreface().getStartTime())) {
            framer.send(contentPayload);
          } else {
            break;
          }
        }
        is.close();
        is = null;
      }
    } catch(IOException ex) {
      filename = null;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch(IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
      if (os != null) {
        try {
          os.close();
        } catch(IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
    }
    return filename;
  }

  //------------------------------------
  public static class EndFilePktInfo {
      /**
       * -1 or null means not found. Offsets are file positions of preambles, and "first" means
       * first met in the backward scan, nearest the file's end.
       */
      public long firstPreambleOffset = -1;
      public long firstPacketOffset = -1;

      /**
       * firstTimePacketOffset comes from the parser's last packet offset, not from the preamble
       * search.
       */
      public long firstTimePacketOffset = -1;
      public TimeScale firstTimePacketTime = null;

      /**
       * Describes the last SC packet in the file; firstMeasurementPacketNumberOfPackets is the
       * program's total packet count for that measurement.
       */
      public long firstMeasurementPacketOffset = -1;
      public TimeScale firstMeasurementPacketTime = null;
      public long firstMeasurementPacketSerNumber = -1;
      public long firstMeasurementPacketNumberOfPackets = -1;
      public int firstMeasurementPacketOpCode = -1;
      public TimeScale firstMeasurementPacketStartTime = null;

      /**
       * The lowest offset and serial number reached while walking back through packets with the
       * same start time.
       */
      public long earliestMeasurementPacketOffset = -1;
      public long earliestMeasurementPacketSerNumber = -1;

      /**
       * Bytes after the last correct packet; -1 until a correct packet is found.
       */
      public int garbargeLength = -1;
  }

  //--------------------------------------
  public static class StartFilePktInfo {
      /**
       * Filled by a forward scan, so "first" means nearest the start of the file; -1 or null means
       * not found.
       */
      public long firstPacketOffset = -1;

      public long firstTimePacketOffset = -1;
      public TimeScale firstTimePacketTime = null;

      public long firstMeasurementPacketOffset = -1;
      public TimeScale firstMeasurementPacketTime = null;
      public long firstMeasurementPacketSerNumber = -1;
      public int firstMeasurementPacketOpCode = -1;
      public TimeScale firstMeasurementPacketStartTime = null;
  }

  //-----------------------------------------
  public static class SplitPacketFileInfo {
      /**
       * The four inputs are kept as given, so getSplitMeasTime and getSplitMeasOpCode can read the
       * scan results.
       */
      public String inputFilename;
      public StartFilePktInfo startInfo;
      public String prevInputFilename;
      public EndFilePktInfo prevInfo;

      public byte[] tail; // Wholly or only needed tail
      /**
       * Set when the trailing fragment would exceed a maximum packet, in which case tail stays
       * empty.
       */
      public boolean tailIsTooBig;
      public byte[] start; // Wholly or at least bigger enough for packet - packet's preamble bytes,
                           //but may contain a part of the first packet
      public boolean startIsTooBig;
      /**
       * Null when no garbage was found.
       */
      public String garbageErrMes;
      public Payload rawPayload;
      public Payload contentPayload; // May be not only measurement packet
      public String contentPayloadErrorMessage;
      public Payload.Cat category;
      public TimeScale packetTime;
      public TimeScale startTime;
      public long packetSerialNumber;
      public int opCode;

      /**
       * splitMeasurement is set with at least one of the two side flags, which tell
       * createSplitDataFile which files to copy packets from.
       */
      public boolean splitMeasurement;
      public boolean splitMeasurementWholePacketsInPrevious;
      public boolean splitMeasurementWholePacketsInCurrent;

      public SplitPacketFileInfo(String inputFilename, StartFilePktInfo startInfo,
                                 String prevInputFilename, EndFilePktInfo prevInfo) {
        this.inputFilename = inputFilename;
        this.startInfo = startInfo;
        this.prevInputFilename = prevInputFilename;
        this.prevInfo = prevInfo;
      }

      /**
       * The previous file's start time wins whenever it holds whole packets of the split
       * measurement.
       */
      public TimeScale getSplitMeasTime() {
        if (!splitMeasurement) return null;
        if (splitMeasurementWholePacketsInPrevious)
          return prevInfo.firstMeasurementPacketStartTime;
        return startInfo.firstMeasurementPacketStartTime;
      }

      /**
       * Returns -1 when no split was detected, otherwise the op code from the same side
       * getSplitMeasTime uses.
       */
      public int getSplitMeasOpCode() {
        if (!splitMeasurement) return -1;
        if (splitMeasurementWholePacketsInPrevious)
          return prevInfo.firstMeasurementPacketOpCode;
        return startInfo.firstMeasurementPacketOpCode;
      }
  }

  //---------------------------------------------------------
  public static void startLookAndFeel(ClnIxreDor_ControlPar clnCP) {
    // Installs the chosen look and feel only when it differs from the current one, by name.
    String look = clnCP.getClnGeneralOptions().getLookAndFeelName();
    if (!UIManager.getLookAndFeel().getName().equals(look)) {
      if (!LookAndFeelMgr.install(look, false)) {
        Util.showWarn("Can not set up " + look + " Look and Feel, " +
                      "will set up Cross Platform Look and Feel");
        try {
          // On a failed install the cross-platform look is used, and its name is stored back into
          // the options so the saved choice matches what is shown.
          UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
          clnCP.getClnGeneralOptions().setLookAndFeelName(UIManager.getLookAndFeel().getName());
        } catch(Exception ex) {
          Util.showError( ex.toString());
        }
      }
    }
  }

  /**
   * Function getFileTime extracts date and time from base file names like
   * XXXXX_&lt;timestamp&gt;, where the sixth character is '_' and the timestamp
   * consists of digits only in one of the forms
   * YYYYDDDHHMMSS, YYYYMMDDHHMMSS, YYYYDDDHHMMSSmmm or YYYYMMDDHHMMSSmmm.
   * @param baseFilename  - file name with neither path nor extension
   * @return              extracted date and time, or null if the name does not match
   * YYYY - year; DDD - the day of the year; HH - hour; MM - minute; SS - second;
   * MM - month; DD - the day of the month; mmm - milliseconds.
   */
  public static TimeScale getFileTime(String baseFilename) {
    TimeScale time = null;
    // 19 is the 6-character prefix plus the shortest, 13-digit timestamp.
    if (baseFilename.length() < 19) return null;
    // Index 5 is the sixth character, which must be the underscore.
    if(baseFilename.charAt(5) != '_') return null;
    final String str = baseFilename.substring(6);
    // The timestamp is everything after the underscore and must be all digits.
    if (!StrUtil.isOnlyDigits(str)) return null;
    try {
      // The digit count picks the pattern; any other length, such as 15 or 18, leaves time null.
      if (str.length() == 13) {
          time = TimeScale.getTimestampFromString(str,"yyyyDDDHHmmss");
      } else if (str.length() == 14) {
          time = TimeScale.getTimestampFromString(str,"yyyyMMddHHmmss");
      } else if (str.length() == 16) {
          time = TimeScale.getTimestampFromString(str,"yyyyDDDHHmmssSSS");
      } else if (str.length() == 17) {
          time = TimeScale.getTimestampFromString(str,"yyyyMMddHHmmssSSS");
      }
    } catch (ParseException e) {
      // A parse failure prints the trace and null is returned.
      e.printStackTrace();
    }
    return time;
  }
}
