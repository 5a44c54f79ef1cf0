package BRIRIRIX.Comm;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.HkData.TrkCalData;
import BRIRIRIX.Data.HkData.TrkCalDataV1;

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
import IxreDor.Data.ScData.HotDataQueueViewer;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Display.DataShowQueueContainer;
import IxreDor.OneDayFileMaintImpl;
import IxreDor.OneDayFileMaintainable;
import IxreDor.IxreDor_Util;

import java.io.IOException;

/**
 * PayloadTrkCal - tracker calibration data ("TRK_CAL_DATA"): the measured tracker voltages per
 * antenna and frequency step. BRIRIRIX receives it from DESC and also sends stored calibration
 * data to DESC.
 */
public class PayloadTrkCal extends PayloadBRIRIRIX implements DataProducer, DataShowQueueContainer {
  /** File extension of the daily raw tracker calibration file. */
  public static final String FILE_EXT = BRIRIRIX_Constants.FILE_EXT_TRK_CAL_DATA;
  public static final String NAME = "TRK_CAL_DATA";
  public static final int TYPE = 0x06;
  public static final int MIN_LENGTH = TrkCalDataV1.getMinLength();
  public static final int MAX_LENGTH = TrkCalDataV1.getMaxLength();

  /**
   * Static fields are shared by every instance, so all of them write to one daily file.
   */
  private static OneDayFileMaintainable maint;
  private static Runnable assignNewFile;
  private static final Object syncAssignNewFile = new Object();

  private TrkCalDataV1 trkCalDataV1;
  /** Current-version data, filled from trkCalDataV1 by check(). */
  private TrkCalData trkCalData;
  private AbstractProgram operation;
  // one-element queue: a viewer that falls behind sees only the latest data
  private MSQueue queue = new MSQueue(1);
  private HotDataQueueViewer hotDataViewerQueue = new HotDataQueueViewer(queue);

  public PayloadTrkCal() {
    super();
    category = Payload.Cat.HK;
    trkCalDataV1 = new TrkCalDataV1();
    trkCalData = new TrkCalData();
    // Only non-outgoing payloads need the daily file that saveAsRawFormat writes to.
    if (!out) initMaint();
  }

  public PayloadTrkCal(TrkCalDataV1 trkCalDataV1) {
    this(buildPayloadArray(trkCalDataV1));
    // check() extracts received data into this same object, replacing its fields.
    this.trkCalDataV1 = trkCalDataV1;
  }

  public PayloadTrkCal(byte[] data) {
    this(data, data.length);
  }

  public PayloadTrkCal(byte[] data, int length) {
    super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
    category = Payload.Cat.HK;
    trkCalDataV1 = new TrkCalDataV1();
    trkCalData = new TrkCalData();
    // The emulator never saves calibration data, so it gets no file maintainer or midnight job.
    if (!out && !escEmulator) initMaint();
  }

  private static byte[] buildPayloadArray(TrkCalDataV1 trkCalDataV1) {
    try {
      return trkCalDataV1.getBytes();
    } catch (IllegalDataFieldException e) {
      throw new RuntimeException(e.toString());
    }
  }

  // only one maintainer and one midnight job are ever created
  private static void initMaint() {
    if (assignNewFile == null) {
      synchronized (syncAssignNewFile) {
        // maint is assigned before assignNewFile, and the midnight job is registered once per run.
        if (assignNewFile == null) {
          maint = new OneDayFileMaintImpl(FILE_EXT);
          assignNewFile = new Runnable() {
            public void run() {
              IxreDor_Util.assignNewDayFile(maint);
            }
          };
          // The job is registered under the upper-cased file extension.
          Const.getCP().getTimer().addUTMidnightJob(assignNewFile, FILE_EXT.toUpperCase());
        }
      }
    }
  }

  public TrkCalDataV1 getTrkCalDataV1() {
    return trkCalDataV1;
  }

  public int check() {
    // Cleared first so a failed check keeps no operation from an earlier packet.
    operation = null;
    if ((error = super.check()) != 0)
      return error;
    try {
      errMsg = trkCalDataV1.extract(data);
    } catch (IllegalDataFieldException e) {
      error = 3;
      if (!DebugParam.debug)
        throw new RuntimeException(e);
      Util.printThreadStackTrace(e);
    }
    if (error == 0) {
      if (errMsg != null)
        error = 3;
      else {
        operation = trkCalDataV1.getOperation();
        // Upgrading returns the current-version object; the station ID and offset are set on it,
        // not on trkCalDataV1.
        trkCalData = (TrkCalData) trkCalData.upgradeFromPreviousVersion(trkCalDataV1);
        trkCalData.setStationID(cp.getStation().getUniqueCode());
        trkCalData.calcOffset();
      }
    }
    return error;
  }

  public void process() throws InterruptedException {
    if (error == 0) {
      // In the emulator the data only arrives as calibration sent by BRIRIRIX, so no program runs.
      if (!out && !escEmulator) {
        // A calibration packet is handled as a whole program: started, made the active operation,
        // stored and shown, then finished.
        cp.eventProgramStarted(trkCalData.getSchedNumber(), trkCalData.getProgNumber());
        cp.setActiveOperation(4);
        // The header is cloned so the shown parameters do not change when this payload is reused
        // for a later packet.
        cp.setHKParams(new HKHeaderInfo((HKHeaderIx)trkCalData.getHKHeader().clone(),
            "0x" + FC.int2HexStr(TYPE, 2) + ", " + NAME), false);
        // Raw data are saved only for product selection 1 and never for test patterns; operation
        // is set by a successful check.
        if (cp.getDataProductsSelection() == 1 && !operation.isTestPattern())
          saveAsRawFormat();
        hotDataViewerQueue.putDataForHotViewer(trkCalData, false);
        cp.eventProgramFinished(trkCalData.getSchedNumber(), trkCalData.getProgNumber());
        cp.setActiveOperation(-1);
      }
      Util.showMsg(getInfoStart() + NAME + " packet");
    } else {
      showError();
    }
  }

  public MSQueue getDataShowQueue() {
    return queue;
  }

  public Object getAbstractData() throws InterruptedException {
    // Takes the latest data from the one-element queue.
    return queue.pend(0);
  }

  // Written as the first housekeeping measurement version, with the data as the instrument sent
  // them: the form TrkCalMeasurementV1 reads back (e.g. as trackers.dat) to send to the instrument.
  private void saveAsRawFormat() {
    SEHKData hkData = new SEHKData();
    hkData.putSwitchCode(1);
    hkData.putBranch(trkCalDataV1);
    // Provisional header values; the length and the completeness fields are filled below, once the
    // whole measurement exists.
    MeasGenHeader measGenHeader = new MeasGenHeader(0L, 0, true, 1);
    HKMeasurement hkMeasurement = new HKMeasurement(hkData, measGenHeader);
    // Rounded up to whole bytes; this is also the amount added to the files volume.
    long length = hkMeasurement.getRoundUpBytesLength();
    // The header held by the measurement is fetched again, so the values below go into the bytes
    // that are written.
    measGenHeader = hkMeasurement.getMeasGenHeader();
    measGenHeader.putMeasLength(length);
    measGenHeader.putMeasCompleteness(100);
    measGenHeader.putMeasTruncated(false);
    measGenHeader.putMeasNumberOfGaps(0);
    // Opens today's file if none is assigned yet and counts it as a new file.
    if (maint.getToday() == null) {
      IxreDor_Util.assignNewDayFile(maint);
      cp.incFilesCounter(1);
    }
    FileRW file = maint.getFileRW();
    try {
      file.write(hkMeasurement.getBytes());
      // The volume is counted only after a successful write; a failed write is printed and the
      // packet is otherwise processed as usual.
      cp.incFilesVolume(length);
    } catch (IOException e) {
      Util.printThreadStackTrace(e);
    } catch (IllegalDataFieldException e) {
      Util.printThreadStackTrace(e);
    }
  }

  /**
   * Measurement size with the generic HK payload swapped for tracker calibration data; the +1
   * is the one-byte switch code written before the branch.
   */
  public static int getLengthOfMeasurement() {
    return HKMeasurement.getMaxLength() - SEHKData.getMaxLength() + 1 +
        TrkCalDataV1.getMaxLength();
  }

  public String getErrText() {
    return getErrText((String[])null);
  }
}
