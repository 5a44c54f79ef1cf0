/*
 * Turns successive IQ looks from the upstream processor into Doppler spectra, one CIT at a time.
 * get() pulls looks until it has numberOfIntegReps × fine frequencies × polarizations of them,
 * copies their Re/Im samples into re_im, and checks that program, look numbers and timing stay
 * consistent. Each per-range, per-antenna series is then optionally shifted and windowed, Fourier
 * transformed, reordered, normalized and turned into amplitude/phase in amp_ph. The finished CIT
 * is handed out as one DopplerFreqData per fine frequency over consecutive get() calls, optionally
 * cut to a window of ranges around the strongest echo.
 */
package IxreDor.Data.ScData;

import General.C;
import General.ExtMath;
import General.IllegalDataFieldException;
import General.Quantities.U_m;
import General.Quantities.U_ms;
import General.R2;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;
import IxreDor.Data.ScData.Preface.UniPreface;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Radix2;

/**
 * An operator producing Dopplers from IQ samples.
 *
 */

public class DopplerCalc extends ScienceDataOperator {
  // some parameters of transformation === begin ===
  private int desiredRefAntIndex; // desired 0-associated index of reference antenna
  // to be used to determine the best echo height intervals.
  private boolean applyShift = true;
  /**
   * Both flags only act when a CIT has more than two repetitions, and together they select the
   * normalization multiplier.
   */
  private boolean applyConvolution = true;

  // === end === some parameters of transformation 

  private int refAntIndex;
  /**
   * Look that broke off a rejected CIT; it is kept and tried as the first look of the next CIT
   * instead of being lost.
   */
  private GeneralLook nextCITData;
  private UniPreface preface;
  private AbstractProgram program;
  /**
   * Per fine-frequency header values, taken from the look with dopInd 0 and polInd 0 of each fine
   * frequency; a non-null freqGroupNumber means a computed CIT still has frequencies waiting to be
   * output.
   */
  private int[] freqGroupNumber;
  private int[] freqOffset;
  private boolean[] restrictedFreq;
  private int[] attenuations;
  /**
   * Largest saturation seen over all looks of the current CIT, shared by every output group of
   * that CIT.
   */
  private int saturation = 0;
  private long[] offsets_ms;

  private double[][][][][] amp_ph; // [frOffset#][pol.][range][antenna#][ind]:
  // amplitude, phase, amplitude, phase, ...
  private double[][][][][] re_im; // [frOffset#][pol.][range][antenna#][ind]:
  // Re, Im, Re, Im, ...
  private double[][][][] output_amp_ph; // [pol.][range(height)][antenna#][ind]
  private boolean avgHeightsApplied; // true if raw looks have
  // averaged heights
  private int nextFreqOut = 0;
  /**
   * Starts true and is set true again when upstream returns null or an end marker, so the first
   * CIT after that recomputes normalizedCoeff and rangesPerChip; set false once an output group is
   * produced.
   */
  private boolean measurementFinalized = true;

  /**
   * Dimensions of the current CIT, refreshed from each CIT's first look and used by the output and
   * internal helpers.
   */
  private int numberOfIntegReps;
  private int numberOfPolarizations;
  private int numberOfAntennas;
  private int numberOfRanges;
  private OpSpec_AbstractGeneralReception operation = null;
  /**
   * Spectrum scale: 1 / numberOfIntegReps, times a fixed factor chosen by applyShift and
   * applyConvolution when there are more than two repetitions.
   */
  private double normalizedCoeff;
  /**
   * Height in metres of the first output range; set only when the operation reduces heights.
   */
  private long startHeight_m;
  private int rangesPerChip;

  //--------------- constructors ----------------------------------

  /**
   * Constructs a DopplerCalc instance with reference antenna 1.
   * Other params: <code>applyShift = true, applyConvolution = true</code>.
   */
  public DopplerCalc() {
    this(1, true, true);
  }

  /**
   * Constructs a DopplerCalc instance with specified 1-associated
   * index of reference antenna.
   * Other params: <code>applyShift = true, applyConvolution = true</code>.
   * @param  refAntenna <code>desired 1-associated index of
   * reference antenna</code>
   * @throws IllegalArgumentException if <code>refAntenna > Const.getMaxNumberOfAntennas</code>
   */
  public DopplerCalc(int refAntenna) {
    this(refAntenna, true, true);
  }

  /**
   * Constructor which allows to specify  some parameters of transformation
   * @param refAntenna  desired 1-associated index of reference antenna
   * @param applyShift  specifies apply spectrum shift on/off
   * @param applyConvolution specifies apply Hanning windowing on/off
   * @throws IllegalArgumentException if <code>refAntenna > Const.getMaxNumberOfAntennas</code>
   */
  public DopplerCalc(int refAntenna, boolean applyShift, boolean applyConvolution) {
    // Values below 1 are also rejected, although the javadoc names only the upper bound.
    if (refAntenna < 1) {
      throw new IllegalArgumentException("refAntenna, " + refAntenna);
    }
    if (refAntenna > Const.getMaxNumberOfAntennas()) {
      throw new IllegalArgumentException("refAntenna, " + refAntenna + ", is greater than maximum admissible, " +
              Const.getMaxNumberOfAntennas());
    }
    // Both start equal; refAntIndex is later clamped per CIT to the last antenna the data actually
    // has.
    desiredRefAntIndex = refAntenna - 1;
    refAntIndex = refAntenna - 1;
    this.applyShift = applyShift;
    this.applyConvolution = applyConvolution;
  }

  //--------------------------------------------------------------

  public String[][] getParameters() {
    // Reports refAntIndex, so after a CIT with fewer antennas this can show the clamped value
    // rather than the requested one.
    return new String[][]{{"RefAntenna", "" + (refAntIndex + 1)},
                          {"ApplyShift", "" + applyShift},
                          {"ApplyConvolution", "" + applyConvolution}};
  }

  //------------------------------ interface -------------------------

  public void init() {
    // Clears the CIT state; re_im and the dimension fields are left as they are because the next
    // CIT reallocates and reloads them.
    super.init();
    nextCITData = null;
    freqGroupNumber = null;
    freqOffset = null;
    restrictedFreq = null;
    attenuations = null;
    saturation = 0;
    offsets_ms = null;
    amp_ph = null;
    output_amp_ph = null;
    nextFreqOut = 0;
    avgHeightsApplied = false;
  }

  /**
   * Returns the number of accumulated looks for the specified preface.
   */
  public int getAccumulated(UniCommonScPreface preface) {
    // Looks consumed per output CIT, e.g. 2 polarizations, 16 reps and 4 fine steps give 2 × 16 ×
    // 4 = 128; a polarization count of 0 counts as 1.
    AbstractReceptionProgram operation = (AbstractReceptionProgram) preface.getOperation();
    int numberOfIntegFineFreqs = 1;
    if (operation.getFineStepMultiplexingEnabled()) {
      numberOfIntegFineFreqs = preface.getNumberOfFineSteps();
    }
    return Math.max(1, operation.getNumberOfPolarizations()) *
            preface.getNumberOfIntegReps() *
            numberOfIntegFineFreqs;
  }

  /**
   * Like getAccumulated but without the fine-step factor, e.g. 2 × 16 = 32, matching one output
   * group per fine frequency.
   */
  public int getReduction(UniCommonScPreface preface) {
    AbstractReceptionProgram operation = (AbstractReceptionProgram) preface.getOperation();
    return Math.max(1, operation.getNumberOfPolarizations()) *
            preface.getNumberOfIntegReps();
  }

  /**
   * Input samples are copied into this operator's own re_im buffers and transformed there, so
   * incoming groups are not altered.
   */
  public boolean isDataModifiedInPlace() {
    return false;
  }

  /**
   * Gets an output data group.
   * @return group with data, the end of measurement marker,
   * or null if no data available
   * @throws RequestForChangeDataProcessingException
   * if thrown by the input processor
   */
  public AbstractDataGroup get() throws RequestForChangeDataProcessingException,
                                        InterruptedException {
    AbstractDataGroup scData = null;
    GeneralLook data = null;
    // ------------------------------------
    if (eod) {
      return null;
    }

    // A CIT computed earlier still has fine frequencies to emit; they are returned one per call
    // before any new input is read.
    if (freqGroupNumber != null) {
      if (nextFreqOut < freqGroupNumber.length) {
        DopplerFreqData dopplerData;
        try {
          fillOutputDataArray(operation, nextFreqOut);
          dopplerData = new DopplerFreqData(
                  (ReceptionDataGroupHeader)
                  AppSpecificForge.createDataGroupHeader(
                          processor.getOutPreface(),
                          freqGroupNumber[nextFreqOut],
                          offsets_ms[nextFreqOut],
                          freqOffset[nextFreqOut],
                          restrictedFreq[nextFreqOut],
                          startHeight_m,
                          attenuations[nextFreqOut],
                          saturation),
                          output_amp_ph);
        } catch (IllegalDataFieldException e) {
          Util.showError("DopplerCalc: " + e.toString());
          return null;
        }
        nextFreqOut++;
        if (measurementFinalized) {
          measurementFinalized = false;
        }
        return dopplerData;
      }
      // All frequencies of the previous CIT are out; state is cleared so a new CIT can be
      // assembled.
      init();
    }

    // These counters live only for this call, so skipped-look reports never span separate get()
    // calls.
    ConvolutionWindow convWindow = null;
    int skippedPulsesBeforeCIT = 0;
    boolean skippingBadCIT = false;
// --------------------------- CIT loop --------------------------------------------------------------------
    while (true) {
      if (nextCITData == null) { // if no pulse in hand
        scData = processor.get(); // we request pulse
        // Upstream exhaustion or an end marker marks the measurement finished, so the next CIT is
        // treated as a first CIT again.
        if ((scData == null) || scData.isEndOfMeasurementMarker()) {
          if (!measurementFinalized) {
            measurementFinalized = true;
          }
        }
        if (scData == null) { // if data not available
          data = null;
          break;
        } else {
          // End markers are passed straight downstream; clearing freqGroupNumber stops any stale
          // frequency output.
          if (scData.isEndOfMeasurementMarker()) {
            freqGroupNumber = null;
            return scData;
          } else if (scData instanceof GeneralLook) {
            data = (GeneralLook) scData;
          } else {
            throw new RuntimeException("DopplerCalc.get(): not General Reception Data on input!");
          }
        } // if end of measurement
      } else {
        data = nextCITData; // pulse from previous CIT
        nextCITData = null;
      } // if no pulse in hand
      if (data == null) {
        break; // normal end of measurements
      }

      // CIT parameters come from the first look, and all later looks of the CIT must share its
      // program.
      preface = data.getPreface().getUniPreface();
      program = data.getProgram();
      operation = (OpSpec_AbstractGeneralReception) program.getOperation();
      numberOfAntennas = data.getNumberOfAntennas();
      // Requested reference antenna is used if present, else the last antenna, e.g. desired index
      // 3 with 2 antennas gives 1.
      if (desiredRefAntIndex < numberOfAntennas) {
        refAntIndex = desiredRefAntIndex;
      } else {
        refAntIndex = numberOfAntennas - 1;
      }

      int numberOfIntegFineFreqs; // number of fine-frequencies per CIT
      if (!operation.getFineStepMultiplexingEnabled()) {
        numberOfIntegFineFreqs = 1;
      } else {
        numberOfIntegFineFreqs = preface.getNumberOfFineSteps();
      }
      numberOfPolarizations = operation.getNumberOfPolarizations();
      numberOfIntegReps = preface.getNumberOfIntegReps();
      // Looks per CIT in acquisition order, also used below to derive the frequency group number
      // from a look number.
      int numberOfLooksInBuffer = numberOfPolarizations * numberOfIntegReps *
              numberOfIntegFineFreqs;
// examine special case when number of  groups per CIT
// is greater number codes
      avgHeightsApplied = preface.isAvgHeightsApplied();
      // When groups per CIT divided by codes gives ratio r > 1, only looks with (lookNumber + 1) %
      // r == 1 may start a CIT; with r = 4, looks 0, 4, 8 start one and look 1 gives 2 % 4 = 2 and
      // is skipped.
      if ((preface.getNumberOfGroupsPerCIT() / operation.getNumberOfCodes()) > 1) {
        if ((data.getLookNumber() + 1) % (preface.getNumberOfGroupsPerCIT() / operation.getNumberOfCodes()) !=
                1) { // if this group is not the first group in the CIT burst
          if (skippedPulsesBeforeCIT == 0) {
          Util.showMsg("DopplerCalc: look# " + data.getLookNumber() +
                  " is skipped as it's not the start of CIT");
          }
          skippedPulsesBeforeCIT++;
          continue; // skipping this invalid look and next get()
        }
      }
      // After a rejected CIT the skip count is kept but not reported here; otherwise a nonzero
      // count is reported once and reset.
      if (skippingBadCIT) {
        skippingBadCIT = false;
      } else if (skippedPulsesBeforeCIT > 0) { // if we skipped some
        Util.showMsg("DopplerCalc: number of looks skipped before CIT = " +
                skippedPulsesBeforeCIT);
        skippedPulsesBeforeCIT = 0;
      }
// now first look in current CIT
      numberOfRanges = data.getNumberOfRanges();
      // Both values are truncated to whole milliseconds, so the spacing check below compares
      // integer ms.
      int milliSecsBetweenLooks = (int) operation.getInterPulsePeriod(U_ms.get());
      int prevLookMillisec = (int) data.getTimeOffset_ms();
// now memory allocation:
      freqGroupNumber = new int[numberOfIntegFineFreqs];
      freqOffset = new int[numberOfIntegFineFreqs];
      restrictedFreq = new boolean[numberOfIntegFineFreqs];
      attenuations = new int[numberOfIntegFineFreqs];
      saturation = 0;
      offsets_ms = new long[numberOfIntegFineFreqs];
      amp_ph = new double[numberOfIntegFineFreqs][numberOfPolarizations][numberOfRanges][numberOfAntennas][2 *
              numberOfIntegReps];
      re_im = new double[numberOfIntegFineFreqs][numberOfPolarizations][numberOfRanges][numberOfAntennas][2 *
              numberOfIntegReps];

      // Phase ramp for the spectral shift, built for this CIT's repetition count.
      double[] shiftCoeff = calcShiftCoeff(numberOfIntegReps);
      if (applyConvolution) {
        convWindow = new HanningWindow(numberOfIntegReps);
      }
      // Radix-2 transform, so numberOfIntegReps is expected to be a power of two.
      ComplexDoubleFFT_Radix2 complexFFT = new ComplexDoubleFFT_Radix2(numberOfIntegReps);
      // With complementary codes a group spans all codes, so the expected spacing between groups
      // is the pulse period times the number of codes.
      if (operation.getComplementaryCodeEnabled()) {
        milliSecsBetweenLooks *= operation.getNumberOfCodes();
      }
      int nextLookNo = data.getLookNumber();
      boolean first = true;
      // Looks arrive with polarization varying fastest, then fine frequency, then Doppler
      // repetition, which is the nesting of these loops.
      for (int dopInd = 0; dopInd < numberOfIntegReps; dopInd++) {
        for (int fineFreqInd = 0; fineFreqInd < numberOfIntegFineFreqs; fineFreqInd++) {
          for (int polInd = 0; polInd < numberOfPolarizations; polInd++) {
            // The first look is already in hand from the top of the CIT loop; every other look is
            // fetched here and validated.
            if (!first) { // only the initial look has "prolog"
              scData = processor.get();
              if ((scData == null) || scData.isEndOfMeasurementMarker()) {
                if (!measurementFinalized) {
                  measurementFinalized = true;
                }
              }
              if (scData == null) {
                // Upstream ran dry mid-CIT; the partial CIT is dropped after the loops exit.
                eod = true;
                break;
              } else if (scData.isEndOfMeasurementMarker()) {
                // An end marker mid-CIT discards the partial CIT and is returned at once.
                freqGroupNumber = null;
                return scData;
              } else if (scData instanceof GeneralLook) {
                data = (GeneralLook) scData;
              } else {
                throw new RuntimeException("not Sounding Data on input");
              }
              // A look from another program means the CIT is inconsistent; breaking keeps this
              // look in data so it can be retried as the next CIT start.
              if (!program.equals(data.getProgram())) { // program changed
                skippingBadCIT = true;
                Util.showError("DopplerCalc: different program encountered inside of one CIT!");
                Util.showError("DopplerCalc: skipping this CIT");
                break;
              }
              // Every look must follow the previous one; a gap or repeat rejects the CIT.
              if (data.getLookNumber() != nextLookNo) {
                skippingBadCIT = true;
                Util.showError("Doppler Calculation: wrong sequence of look numbers!" + C.EOL +
                        "should be " + nextLookNo + ", but is " + data.getLookNumber());
                Util.showError("DopplerCalc: skipping this CIT");
                break;
              }
              int curLookMillisec = (int) data.getTimeOffset_ms();
              // Time spacing is checked only for raw looks without height averaging, and must
              // equal milliSecsBetweenLooks exactly.
              if (!avgHeightsApplied) {
                if (((curLookMillisec - prevLookMillisec) != milliSecsBetweenLooks)) {
                  skippingBadCIT = true;
                  Util.showError("DopplerCalc: time difference between raw looks " +
                          (curLookMillisec - prevLookMillisec) + C.EOL +
                          "Should be " + milliSecsBetweenLooks + " ms " + C.EOL +
                          "Raw Looks# " +
                          ((nextLookNo-1) * operation.getNumberOfCodes()) + " and " +
                          (nextLookNo * operation.getNumberOfCodes()));
                  Util.showError("DopplerCalc: skipping this CIT");
                  break;
                }
              }
              prevLookMillisec = curLookMillisec;
            } // if not first look in this CIT
            first = false;
            // Header fields come from each fine frequency's first look; e.g. 4 fine steps and 64
            // looks per CIT, look 128, fineFreqInd 0 gives 4 × (128 / 64) + 0 = 8.
            if (dopInd == 0 && polInd == 0) { // if this is first group
              freqGroupNumber[fineFreqInd] =
                      numberOfIntegFineFreqs * (data.getLookNumber() / numberOfLooksInBuffer) +
                      fineFreqInd;
              freqOffset[fineFreqInd] =
                      (int) ((ReceptionDataGroupHeader)data.getGroupHeader()).getFreqOffset(Const.getFreqOffsetUnits());
              restrictedFreq[fineFreqInd] = data.getRestrictedFreqFlag();
              attenuations[fineFreqInd] = data.getRxAttenuation_dB();
              offsets_ms[fineFreqInd] = data.getTimeOffset_ms();
            } // if this is first group
            saturation = Math.max(saturation, data.getSaturation());
            double[][] oneset_ReIm = data.getReIm();
            // Repetition dopInd occupies slots 2·dopInd (Re) and 2·dopInd+1 (Im) of each time
            // series.
            int m = dopInd + dopInd;
            int n = m + 1;
            for (int antInd = 0; antInd < numberOfAntennas; antInd++) {
              int k = 0;
              for (int rangeInd = 0; rangeInd < numberOfRanges; rangeInd++) {
                // Input rows hold Re, Im pairs per range for one antenna; they are rearranged so
                // each range/antenna gets its own time series over repetitions.
                re_im[fineFreqInd][polInd][rangeInd][antInd][m] = oneset_ReIm[antInd][k];
                re_im[fineFreqInd][polInd][rangeInd][antInd][n] = oneset_ReIm[antInd][k + 1];
                k = k + 2;
              }
            }
            nextLookNo++;
          } // polarizations
          if (eod || skippingBadCIT) {
            break;
          }
        } // freq
        if (eod || skippingBadCIT) {
          break;
        }
      } // dopInd <- #dopplerLooks per CIT
      // A rejected CIT is discarded entirely; the look that caused it is carried over to be
      // checked as the start of a new CIT.
      if (skippingBadCIT) { // drop the bad CIT and look for the next one
        init();
        nextCITData = data; // the interrupting look may start the next CIT
        continue;
      }
//--------------------------- end of CIT =====================
      if (eod) {
        // Partial CIT after end of data is discarded and no output is produced.
        init();
        data = null;
        break; // takes control out of CIT loop
      } else {
        // Normalization is fixed on the first CIT of a measurement and reused for later ones,
        // since it depends on numberOfIntegReps and the flags.
        if (measurementFinalized) { // if this is first CIT
          normalizedCoeff = 1.0 / numberOfIntegReps;
          if (numberOfIntegReps > 2) {
            if (applyConvolution && applyShift) {
              normalizedCoeff *= 2.4077d;
            } else if (applyConvolution) {
              normalizedCoeff *= 2.0648d;
            } else {
              if (applyShift) {
                normalizedCoeff *= 1.5703d;
              }
            }
          }
          rangesPerChip = operation.getNumberOfRangesPerChip();
        } // first CIT encountered
        for (int fineFreqInd = 0; fineFreqInd < numberOfIntegFineFreqs; fineFreqInd++) {
          for (int polInd = 0; polInd < numberOfPolarizations; polInd++) {
            for (int rangeInd = 0; rangeInd < numberOfRanges; rangeInd++) {
              for (int antInd = 0; antInd < numberOfAntennas; antInd++) {
                // Shift and window are skipped for two or fewer repetitions; the transform and
                // normalization still run.
                if (numberOfIntegReps > 2) {
                  if (applyShift) {
                    shiftData(re_im[fineFreqInd][polInd][rangeInd][antInd], shiftCoeff);
                  }
                  if (applyConvolution) {
                    convWindow.applyComplex(re_im[fineFreqInd][polInd][rangeInd][antInd]);
                  }
                }
                // Overwrites the time series in re_im with its spectrum and writes amplitude/phase
                // pairs into amp_ph.
                calcDopplers(re_im[fineFreqInd][polInd][rangeInd][antInd],
                        amp_ph[fineFreqInd][polInd][rangeInd][antInd],
                        numberOfIntegReps, complexFFT);
              } // for antenna
            } // for range
          } // for polarization
        } // fineFreqInd
        // One complete CIT is ready; leave the loop to output its first fine frequency.
        break;
      } // not-eod
    } // while-loop until data to output found
// ------------------------------------------
    if (data == null) {
      eod = true;
      if (skippedPulsesBeforeCIT > 0) {
        Util.showMsg("DopplerCalc: number of pulses skipped before EOF = " +
                skippedPulsesBeforeCIT);
        skippedPulsesBeforeCIT = 0;
      }
      return null;
    }
    // The first fine frequency is output now; the rest are returned by the branch at the top of
    // later calls.
    nextFreqOut = 0;
    DopplerFreqData dopplerData;
    try {
      AbstractScPreface pref = getOutPreface(data.getPreface());
      fillOutputDataArray(operation, nextFreqOut);
      dopplerData = new DopplerFreqData(
              (ReceptionDataGroupHeader)
              AppSpecificForge.createDataGroupHeader(
                      pref,
                      freqGroupNumber[nextFreqOut],
                      offsets_ms[nextFreqOut],
                      freqOffset[nextFreqOut],
                      restrictedFreq[nextFreqOut],
                      startHeight_m,
                      attenuations[nextFreqOut],
                      saturation),
                      output_amp_ph);
    } catch (IllegalDataFieldException e) {
      Util.showError("DopplerCalc: " + e.toString());
      return null;
    }
    // An output group has been produced, so the measurement is no longer at its start.
    if (measurementFinalized) {
      measurementFinalized = false;
    }
    nextFreqOut++;
    return dopplerData;
  }

// ///////////////////////////////////////////////////////////////////////////
// /////////////// internals /////////////////////////////////////////////////
// ///////////////////////////////////////////////////////////////////////////
  private void fillOutputDataArray(OpSpec_AbstractGeneralReception operation, int fineFreqInd) {
    // With height reduction, picks reducedHeightSize ranges centred on the best echo found between
    // bottom and top for the reference antenna, sliding the window to stay inside those bounds.
    if (operation.isHeightReduced()) {
      int bottom = operation.getIndexBottomOfRangeWindow();
      int top = operation.getIndexTopOfRangeWindow();
      int numberOfRangesToOutput = operation.getReducedHeightSize();
      int bestRangeIndex = DopplerFreqData.findRangeIndexOfBestEcho(bottom, top,
              0, refAntIndex, amp_ph[fineFreqInd], numberOfIntegReps,
              rangesPerChip);
      // E.g. bottom 10, top 100, size 20: best 15 gives 5..24, shifted to 10..29; best 95 gives
      // 85..104, shifted to 81..100.
      int firstIndex = bestRangeIndex - numberOfRangesToOutput / 2;
      int lastIndex = firstIndex + numberOfRangesToOutput - 1;
      if (firstIndex < bottom) {
        lastIndex = lastIndex + (bottom - firstIndex);
        firstIndex = bottom;
      } else if (lastIndex > top) {
        firstIndex = firstIndex - (lastIndex - top);
        lastIndex = top;
      }
      // The 0.01 added before truncating to int keeps a range that computes just below a whole
      // metre from losing a metre.
      startHeight_m = (int) (preface.getRangeByIndex(firstIndex, U_m.get()) + 0.01);
      output_amp_ph = new double[numberOfPolarizations][numberOfRangesToOutput][][];
      for (int i = 0; i < numberOfPolarizations; i++) {
        int k = 0;
        for (int j = firstIndex; j <= lastIndex; j++) {
          // Rows are references into amp_ph, not copies, so the output shares this CIT's arrays.
          output_amp_ph[i][k++] = amp_ph[fineFreqInd][i][j];
        }
      }
    } else {
      // No reduction: the output refers to the whole amp_ph block for this frequency.
      output_amp_ph = amp_ph[fineFreqInd];
    }
  }

  /**
   * Interleaved cos/−sin pairs of angle π·i/length, a phase ramp of half a frequency bin across
   * the series; for length 4, i = 1 gives 0.7071, −0.7071.
   */
  private double[] calcShiftCoeff(int length) {
    double[] coeff = new double[2 * length];
    int j = 0;
    for (int i = 0; i < length; i++) {
      coeff[j] = Math.cos(Math.PI * (double) i / (double) length);
      coeff[j + 1] = -Math.sin(Math.PI * (double) i / (double) length);
      j = j + 2;
    }
    return coeff;
  }

  /**
   * Multiplies each complex sample in place by the matching ramp value, moving the spectrum by
   * half a bin.
   */
  private void shiftData(double[] antData, double[] shiftCoeff) {
    int length = shiftCoeff.length / 2;
    int j = 0;
    double re;
    for (int i = 0; i < length; i++) {
      // The new real part is held in a temporary because the imaginary part must still use the
      // original real value.
      re = antData[j] * shiftCoeff[j] - antData[j + 1] * shiftCoeff[j + 1];
      antData[j + 1] = antData[j] * shiftCoeff[j + 1] + antData[j + 1] * shiftCoeff[j];
      antData[j] = re;
      j = j + 2;
    }
  }

  private void calcDopplers(double[] antDataReIm,
                            double[] antDataAP, int len, ComplexDoubleFFT complexFFT) {
// at the input of this method antDataReIm contains time-domain samples
// while on exit there are Doppler samples at this place.
// Format: (re, im)
    int last = 2 * len;
    if (len > 1) {
      // Transform is done in place on the interleaved Re/Im array.
      complexFFT.transform(antDataReIm);
      // Swaps the first len doubles with the second len, i.e. the two halves of the len/2...
      // complex pairs, so zero frequency moves to the middle of the spectrum.
      int k = len;
      for (int i = 0; i < len; i++) {
        double val = antDataReIm[i];
        antDataReIm[i] = antDataReIm[k];
        antDataReIm[k] = val;
        k++;
      }
// now normalizing the spectrum ...
      k = 0;
      // Every Re and Im is scaled by normalizedCoeff, computed on the first CIT of the
      // measurement.
      for (int i = 0; i < len; i++) {
        antDataReIm[k] = antDataReIm[k] * normalizedCoeff;
        antDataReIm[k + 1] = antDataReIm[k + 1] * normalizedCoeff;
        k = k + 2;
      }
    }
// calculate amplitude and phases ...
    for (int i = 0; i < last; i = i + 2) {
      // Amplitude is the modulus of each complex bin; the phase is converted to degrees.
      antDataAP[i] = Math.sqrt(antDataReIm[i] * antDataReIm[i] +
              antDataReIm[i + 1] * antDataReIm[i + 1]);
      antDataAP[i + 1] = ExtMath.toDegree(R2.phaseAngle(antDataReIm[i], antDataReIm[i + 1]));
      // Phases of 360 or more, or below 0, are replaced by 0, so stored phases stay within [0,
      // 360).
      if (antDataAP[i + 1] >= 360) {
        antDataAP[i + 1] = 0.d;
      }
      if (antDataAP[i + 1] < 0.d) {
        antDataAP[i + 1] = 0.d;
      }
    }
  }
}
