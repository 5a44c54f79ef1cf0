/*
 * Handles the BIT_DATA housekeeping packet. check() validates the length through the base class,
 * decodes the bytes into BITDataV1 and upgrades them into the current BITData, stamped with the
 * station code and offset. process() then, for incoming packets only, reports program start and
 * finish, publishes the HK header, and may write a raw measurement to a per-day file and an XML
 * report. It also feeds the data to the queue that getAbstractData reads. process() relies on
 * bitData and operation set by a successful check(), so check() must run first. The day-file
 * maintainer is static and shared by all instances.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Data.HkData.AllSensors;
import BRIRIRIX.Data.HkData.BITData;
import BRIRIRIX.Data.HkData.BITDataV1;

import General.DebugParam;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.DataProducer;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Data.HkData.HKHeaderIx;
import IxreDor.Data.HkData.HKMeasurement;
import IxreDor.Data.HkData.SEHKData;
import IxreDor.Data.HkData.SEVHKData;
import IxreDor.Data.ScData.HotDataQueueViewer;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Display.DataShowQueueContainer;
import IxreDor.OneDayFileMaintImpl;
import IxreDor.OneDayFileMaintainable;
import IxreDor.IxreDor_Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PayloadBIT - обработка принятого/отправленного пакета "BIT_DATA"
 */
public class PayloadBIT extends PayloadBRIRIRIX implements DataProducer, DataShowQueueContainer {
  /**
   * Names the day-file kind for the maintainer; upper-cased, it is also the key of the midnight
   * job.
   */
  public static final String FILE_EXT = "btd2";
  private static final String BIT_REPORT_FILE_SUFFIX = "_bit";
  private static final String BIT_REPORT_FILE_EXTENSION = "xml";


  /**
   * Признак пакета, который используется для определения его типа
   */
  public static final String NAME = "BIT_DATA";
  /**
   * Тип пакета, используется при конструировании пакета в проекте, связанном с принимающей
   * подсистемой
   */
  public static final int TYPE = 0x05;
  /**
   * Зависит от длины данных
   */
  public static final int MIN_LENGTH = BITDataV1.getMinLength();
  /**
   * Зависит от длины данных
   */
  public static final int MAX_LENGTH = BITDataV1.getMaxLength();


  // Массив сообщений по ошибкам
  private static final String[] MY_ERR_MES = new String[0];

  /**
   * maint and assignNewFile are created together once, in initMaint, and shared by every incoming
   * BIT packet; syncAssignNewFile guards their creation.
   */
  private static OneDayFileMaintainable maint;
  private static Runnable assignNewFile;
  private static Object syncAssignNewFile = new Object();;

  // ------------------------------------------------------------------------
  private BITDataV1 bitDataV1;
  /**
   * Current-version data, replaced in check() by the upgrade of bitDataV1; process() and both save
   * methods read this one.
   */
  private BITData   bitData;
  /**
   * Stays null unless check() decodes without error; process() reads it only when error is 0.
   */
  private AbstractProgram operation;
  // Очередь для отправки данных из PayloadBIT в Data Show
  private MSQueue queue = new MSQueue(1);
  /**
   * Wraps the same queue that getDataShowQueue returns and getAbstractData reads, so data posted
   * in process() reaches those readers.
   */
  private HotDataQueueViewer hotDataViewerQueue = new HotDataQueueViewer(queue);

  public PayloadBIT() {
    super();
    category = Payload.Cat.HK;
    bitDataV1 = new BITDataV1();
    bitData = new BITData();

    // Only incoming packets write day files, so only they need the maintainer and midnight job.
    if(!out) initMaint();
  }

  public PayloadBIT(BITDataV1 bitDataV1) {
    // Serialises the given data into payload bytes; a serialisation failure becomes a
    // RuntimeException.
    this(buildPayloadArray(bitDataV1));
  }

  public PayloadBIT(byte[] data) {
    this(data, data.length);
  }

  public PayloadBIT(byte[] data, int length) {
    super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
    category = Payload.Cat.HK;
    bitDataV1 = new BITDataV1();
    bitData = new BITData();

    if(!out) initMaint();
  }


  private static byte[] buildPayloadArray(BITDataV1 bitDataV1) {
    try {
      return bitDataV1.getBytes();
    } catch(IllegalDataFieldException e) {
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * The first null test skips the lock once setup is done; the second, under the lock, stops two
   * threads from each creating a maintainer and registering a second midnight job.
   */
  private static void initMaint() {
    if(assignNewFile == null) {
      synchronized(syncAssignNewFile) {
        if(assignNewFile == null) {
          maint = new OneDayFileMaintImpl(FILE_EXT);
          assignNewFile = new Runnable() {
            public void run() {
              IxreDor_Util.assignNewDayFile(maint);
            }
          };
          // At each UT midnight the job moves the maintainer to a new day file.
          Const.getCP().getTimer().addUTMidnightJob(assignNewFile, FILE_EXT.toUpperCase());
        }
      }
    }
  }

  public BITDataV1 getBITDataV1() {
    return bitDataV1;
  }

  /**
   * Per instance, so each PayloadBIT writes its debug dump at most once.
   */
  private boolean packetSaved = false;
  // ----------------------------------------------------------------------------------------------
  // Проверка пакета: сначала проверка по общим критериям в базовом классе, затем по частным
  // в этом классе
  public int check() {
    // Cleared first so that any failed check leaves operation null.
    operation = null;
    // Проверка по общим критериям в базовом классе
    if ((error = super.check()) != 0)
      return error;
    // Проверка по частным критериям
    try {
      // Debug aid: for an incoming packet in debug or verbose mode, the first check() writes
      // PAYLOAD_MAX_LENGTH bytes of data to bitData.pkt in the working directory.
      if (!packetSaved && !out && (DebugParam.debug || DebugParam.verboseLevel != 0)) {
        File file = new File("bitData.pkt");
        BufferedOutputStream os = null;
        try {
          os = new BufferedOutputStream( new FileOutputStream(file) );
          os.write(data, 0, PAYLOAD_MAX_LENGTH);
          os.flush();
          os.close();
        } catch (IOException ex) {
          Util.showError("Error during saving raw bit payload: " + ex.toString());
          Util.printThreadStackTrace(ex);
        } finally {
          if(os != null)
            try {
              os.close();
            } catch (IOException ex1) {
              Util.printThreadStackTrace(ex1);
            }
        }
        packetSaved = true;
      }
      // extract returns null on success or a message describing the bad field.
      errMsg = bitDataV1.extract(data);
    } catch(IllegalDataFieldException e) {
      // In debug mode the exception is only printed and check() returns 3; otherwise it propagates
      // as a RuntimeException.
      error = 3;
      if(!DebugParam.debug)
        throw new RuntimeException(e);
      Util.printThreadStackTrace(e);
    }
    if(error == 0) {
      if(errMsg != null)
        error = 3;
      else {
        operation = bitDataV1.getOperation();
        // Upgrading the previous version data to the current version
        bitData = (BITData) bitData.upgradeFromPreviousVersion(bitDataV1);
        // Station ID and offset are set on the upgraded object, so they must follow the upgrade.
        bitData.setStationID( cp.getStation().getUniqueCode());
        bitData.calcOffset();
      }
    }
    return error;
  }

  public void process() throws InterruptedException {
    if(error == 0) {
      if(!out) {
        // The start and finish events bracket the work, and the active operation is 2 during it
        // and -1 after.
        cp.eventProgramStarted(bitData.getSchedNumber(), bitData.getProgNumber());

        cp.setActiveOperation(2);
        cp.setHKParams(
            new HKHeaderInfo((HKHeaderIx)bitData.getHKHeader().clone(),
                             "0x" + FC.int2HexStr(TYPE, 2) + ", " + NAME), false);

        // Files are written only when data-product selection is 1 and the operation is not a test
        // pattern.
        if (cp.getDataProductsSelection() == 1 && !operation.isTestPattern()) {
          saveAsRawFormat();
          saveReport();
        }

        hotDataViewerQueue.putDataForHotViewer(bitData, false);
        cp.eventProgramFinished(bitData.getSchedNumber(), bitData.getProgNumber());
        cp.setActiveOperation(-1);
      }

      if(DebugParam.verboseLevel < 4)
        Util.showMsg(getInfoStart() + NAME + " packet");
      else {
        Util.showMsg(getInfoStart() + NAME + " packet");
      }
    } else {
      showError();
    }
  }

  public MSQueue getDataShowQueue() {
    return queue;
  }

  public Object getAbstractData() throws InterruptedException {
    return queue.pend(0);
  }



  /**
   * Wraps bitData as branch 0 of an SEVHKData record inside an HKMeasurement, then fills the
   * measurement's own header with its rounded-up length, full completeness, no truncation and no
   * gaps before appending it to today's file.
   */
  private void saveAsRawFormat() {

    SEVHKData hkData = new SEVHKData();
    hkData.putSwitchCode(0);
    hkData.putBranch(bitData);
    MeasGenHeader measGenHeader = new MeasGenHeader(0L, 0, true, 1);
    HKMeasurement hkMeasurement = new HKMeasurement(hkData, measGenHeader);

    long length = hkMeasurement.getRoundUpBytesLength();

    measGenHeader = hkMeasurement.getMeasGenHeader();
    measGenHeader.putMeasLength(length);
    measGenHeader.putMeasCompleteness(100); // Paranoia :)
    measGenHeader.putMeasTruncated(false);
    measGenHeader.putMeasNumberOfGaps(0); // I hope there is no gaps

    boolean error = true;

    // Covers a write before any file has been assigned, such as the first packet before the
    // midnight job has run; the new file is counted.
    if ( maint.getToday() == null ) {
      IxreDor_Util.assignNewDayFile(maint);
      cp.incFilesCounter(1);
    }
    FileRW file = maint.getFileRW();

    try {
      file.write(hkMeasurement.getBytes());
      error = false;
    } catch(IOException e) {
      Util.printThreadStackTrace(e);
    } catch (IllegalDataFieldException e) {
      Util.printThreadStackTrace(e);
    } finally {
      // The volume counter grows only if the write succeeded.
      if ( error == false )
        cp.incFilesVolume(length);
    }
  }

  /**
   * Takes the maximum HK measurement size, removes the maximum generic SE HK data size, and adds
   * the maximum BIT data size plus 1.
   */
  public static int getLengthOfMeasurement() {
    return HKMeasurement.getMaxLength() - SEHKData.getMaxLength() + 1 +
        BITData.getMaxLength();
  }

  /**
   * Writes the XML report into the outgoing folder, creating it if needed; the name is the
   * standard data-file name for the BIT start time plus "_bit.xml", so a standard name X gives
   * X_bit.xml.
   */
  private void saveReport() {
    File dir = new File( cp.getOutgoingDataFolder() );
    if ( !dir.exists() )
      dir.mkdirs();
    String filename = cp.util.standardIndividualDataFileName(
        bitData.getStartTime(), null)
        + BIT_REPORT_FILE_SUFFIX + "." + BIT_REPORT_FILE_EXTENSION;

    AllSensors allSensors = new AllSensors((GlobalProcessingParameters)cp.getGlobalProcessingParameters(),
                                           cp.getSensorsDesc());
    allSensors.setData(bitData);
    allSensors.saveReport_BitXml( new File(dir, filename).getPath() );
  }

  /**
   * The class adds no messages of its own, so only the shared error texts apply.
   */
  public String getErrText() {
    return getErrText(MY_ERR_MES);
  }
}
