package General;

import IxreDor.Data.ScData.MultibeamProcessor;

import java.util.Arrays;
import java.util.Vector;

/** Calculation of direction of arrival of source of RF wave using phases of several antennas.*/

public class DirOfArrivalCalc
{
  public static final int MAJOR_VERSION = 5;
  public static final int MINOR_VERSION = 1;

  public static final int IND_ZENITH_DEG = 0;
  public static final int IND_AZIMUTH_DEG = 1;
  public static final int IND_RMS_ERR_DEG = 2;

  /** Default phase measurement precision */
  private static final double DEFAULT_PHASE_PRECISION_DEG = 5;
  /** Small epsilon to detect close-to-zero values */
  private static final double SMALL_EPSILON = 1e-8;
  /** Maximal number of error messages printed by algorithm */
  private static final int MAX_NUMBER_OF_ERR_MSG = 5;

  /** X-index of X-Y-Z coordinates */
  private static final int X = 0;
  /** Y-index of X-Y-Z coordinates */
  private static final int Y = 1;
  /** Z-index of X-Y-Z coordinates */
  private static final int Z = 2;
  /** Value of full phase angle period in degrees */
  private static final double FULL_PERIOD_DEG = 360.0;

  /** Number of possible phase sets (information only) */
  public static long totalNumberOfPossiblePhaseSets = 0;
  /** Total time spend on the method "getPossibleAntPhaseSets", ms (information only) */
  public static double totalTimeSpendOnPossiblePhaseSets_ms = 0;

  ////////////////////////////////////////
  // *** Object-specific Variables ***
  ////////////////////////////////////////

  /** Vector of antenna's coordinates */
  private R3[] antCoord;

  /** Max zenith, deg */
  private double maxZenith_deg = 90; // zenith=90 at horizon
  /** Known frequency of the source, kHz */
  private double freq_kHz = -1;
  /** Phase measurement precision, degrees */
  private double phasePrecision_deg = DEFAULT_PHASE_PRECISION_DEG;
  /** Multibeam processor */
  private MultibeamProcessor multibeamProcessor;

  /** Zenith ranges (zenith in deg.) of the target region */
  private double[][] zenithRanges_deg;
  /** True value of max. zenith, deg */
  private double trueMaxZenith_deg = maxZenith_deg;

  /** Distances between antenna's couples, m */
  private double[][] distances_m;
  /** Max distance, m */
  private double maxDist_m;

  /** Distances between antenna's couples, degrees */
  private double[][] distances_deg;
  /** Max distance, degrees */
  private double maxDist_deg;

  /** Number of antennas */
  private int numberOfAntennas;

  /** Information about the known source position (not calculated) */
  private boolean sourceKnown;
  private double sourceZenith; // deg
  private double sourceAzimuth; // deg
  private double sourceZenithDelta; // deg
  private double sourceAzimuthDelta; // deg

  /** Number of antennas minus 1 */
  private int numOfAntBut1;
  /** Number of terms in the equation set (F1 = ... = Fn = 0, i.e. (n-1)*n/2) */
  private int numOfTerms;

  /** d(antenna's Xs) for the equation set */
  private double[] dx;
  /** d(antenna's Ys) for the equation set */
  private double[] dy;
  /** sum(dx_i * dx_i), i=0..(n-1)*n/2 */
  private double dX;
  /** sum(dy_i * dy_i), i=0..(n-1)*n/2 */
  private double dY;
  /** sum(dx_i * dy_i), i=0..(n-1)*n/2 */
  private double dXY;
  /** Determinant of the equation set */
  private double det;

  /** Absolute value of k */
  private double absOf_k;
  /** Squared absolute value of k */
  private double absOf_k_sq;
  /** Number of error messages written to stderr by algorithm */
  private int numberOfErrMsgSoFar;

  //////////////////////////////////////////////////////////////////////////////////////
  // ***************** PUBLIC ****************** //

  /** Constructor of n=4 antennas
  * @param ant1Coord- coordinates of 1st antenna; should be {0, 0, 0} !!
  * @param ant2Coord- coordinates of 2nd antenna
  * @param ant3Coord- coordinates of 3rd antenna
  * @param ant4Coord- coordinates of 4th antenna
  */

  public DirOfArrivalCalc(double[] ant1Coord, double[] ant2Coord, double[] ant3Coord,
    double[] ant4Coord)
  { setAntennas(new double[][]{ant1Coord, ant2Coord, ant3Coord, ant4Coord});
  }

  /** Constructor of n antennas
  * @param antCoords- coordinates of the antennas;
  * the coordinates of the antenna 1 should be 0
  */

  public DirOfArrivalCalc(double[][] antCoords)
  { setAntennas(antCoords);
    // Phase precision of a full period here, unlike the 4-antenna constructor without max zenith.
    phasePrecision_deg = FULL_PERIOD_DEG;
  }

  /** Constructor of 4 antennas
  * @param ant1Coord- coordinates of 1st antenna; should be {0, 0, 0} !!
  * @param ant2Coord- coordinates of 2nd antenna
  * @param ant3Coord- coordinates of 3rd antenna
  * @param ant4Coord- coordinates of 4th antenna
  * @param maxZenith_deg- maximal zenith, deg
  */

  public DirOfArrivalCalc(double[] ant1Coord, double[] ant2Coord, double[] ant3Coord,
    double[] ant4Coord, double maxZenith_deg)
  {
    setAntennas(new double[][]{ant1Coord, ant2Coord, ant3Coord, ant4Coord});
    setMaxZenith_deg(maxZenith_deg);
    phasePrecision_deg = FULL_PERIOD_DEG;
  }

  private void setAntennas(double[][] coords)
  { String errMsg = checkCoords(coords);
    if(errMsg!=null)
      throw new IllegalArgumentException(errMsg);

    this.antCoord = new R3[coords.length];
    for(int i=0; i<coords.length; i++)
      antCoord[i] = new R3(coords[i]);
    numOfAntBut1 = numberOfAntennas-1;
    numOfTerms = numberOfAntennas*numOfAntBut1/2;
    calcDistances_m();
    calcCoefficients();
  }

  /** Set multibeam processor */
  public void setMultibeamProcessor(MultibeamProcessor multibeamProcessor)
  { this.multibeamProcessor = multibeamProcessor; }

  /** Set one frequency of source
  * @param freq_kHz- frequency of source of RF waves, kHz:
  * zenith is calculated from freq_kHz and phase shift for full period = 2pi
  * (allowed for all cases)
  */

  public void setFreq_kHz(double freq_kHz)
  { if(freq_kHz<=0) throw new IllegalArgumentException("illegal freq_kHz, "+freq_kHz);

    this.freq_kHz = freq_kHz;
    calcMaxDist_deg();
    // Wave number in degrees per metre: 360/wavelength, with wavelength = 299792.458/freq_kHz m.
    // For 3000 kHz the wavelength is about 99.93 m and absOf_k about 3.6025 deg/m.
    absOf_k = FULL_PERIOD_DEG*freq_kHz/C.SPEED_OF_LIGHT_KM_PER_S;
    absOf_k_sq = absOf_k*absOf_k;
    // A new frequency restarts the limited budget of stderr messages from calc1.
    numberOfErrMsgSoFar = 0;
  }

  /** Returns max zenith, deg */
  public double getMaxZenith_deg()
  { return maxZenith_deg; }

  /** Set max zenith, deg
  * @param maxZenith_deg- max zenith (90 = horizon);
  * by default zenith<=90 is considered as eligible
  */

  public void setMaxZenith_deg(double maxZenith_deg)
  { if(maxZenith_deg<=0 || maxZenith_deg>90)
      throw new IllegalArgumentException("illegal maxZenith_deg, "+maxZenith_deg);

    this.maxZenith_deg = maxZenith_deg;
    setTrueMaxZenith_deg();
    calcMaxDist_deg();
  }

  /** Set zenith ranges of the target region
  * @param zenithRanges_deg- zenith ranges (array of arrays:
  * {{from1, to1}, {from2, to2}, ... }, from_i and to_i are zenith angles 0 <= from_i, to_i <= 90 degr.;
  * if null or empty, only the max zenith restricts the zenith)
  */

  public void setZenithRanges_deg(double[][] zenithRanges_deg)
  { if(zenithRanges_deg==null || zenithRanges_deg.length==0)
      this.zenithRanges_deg = null;
    else
    { checkZenithRanges(zenithRanges_deg);
      this.zenithRanges_deg = zenithRanges_deg;
    }
    setTrueMaxZenith_deg();
    calcMaxDist_deg();
  }

  /** Set (known) target source parameters,
  * after this information is set, the best source will be selected per each call
  * @param sourceZenith- source zenith, deg
  * @param sourceAzimuth- source azimuth, deg
  * @param sourceZenithDelta- acceptable deviation for source zenith, deg
  * @param sourceAzimuthDelta- acceptable deviation for source azimuth, deg
  */

  public void setKnownSource(double sourceZenith, double sourceAzimuth,
    double sourceZenithDelta, double sourceAzimuthDelta)
  { this.sourceZenith = sourceZenith;
    this.sourceAzimuth = sourceAzimuth;
    this.sourceZenithDelta = sourceZenithDelta;
    this.sourceAzimuthDelta = sourceAzimuthDelta;
    this.sourceKnown = true;
  }

  /** Calculates the zenith/azimuth angles/error of a source of RF waves using phases
  * (uses maxZenith_deg set before in constructor)
  * @param re- array of real part of the amplitudes
  * @param im- array of imag. part of the amplitudes
  * @return array of {zenith_deg, azimuth_deg, rmsErr}, use IND_ZENITH_DEG, IND_AZIMUTH_DEG,
  * IND_RMS_ERR_DEG to address the values
  * if multibeamProcessor is attached, it is used for direction calculations
  */
  public double[] calc(double[] re, double[] im)
  { double[] phases = new double[numberOfAntennas];
    for(int i=0; i<numberOfAntennas; i++)
      phases[i] = Math.toDegrees(R2.phaseAngle(re[i], im[i]));

    if(multibeamProcessor==null)
      return calc(phases);

    double[] result = { 0, 0, -1};
    double averageAmplitude = 0;
    for(int i=0; i<numberOfAntennas; i++)
      averageAmplitude += Math.sqrt(re[i]*re[i]+im[i]*im[i]);
    averageAmplitude /= numberOfAntennas;
    // With zero amplitude everywhere no direction can be found and the error stays -1.
    if(averageAmplitude == 0)
      return result;

    double smallestError = Double.MAX_VALUE;
    double bestRMSError = Double.MAX_VALUE;
    double inPhaseSumForBestRMSError = -1;
    int bestRMSErrorIndex = -1;
    double bestInPhaseSum = -1;
    double rmsErrorForBestInPhaseSum = -1;
    int bestInPhaseSumIndex = -1;

    double[][] possiblePhaseSets = getPossibleAntPhaseSets(phases);
    for(int i=0; i<possiblePhaseSets.length; i++)
    { double[] currResult = calc1(possiblePhaseSets[i]);
      if(!(currResult[2]>=0) || !isZenithEligible(currResult[0]))
          continue;
      double[] re_im = multibeamProcessor.summInPhase(freq_kHz,
        currResult[0], currResult[1], re, im);
      double inPhaseSum = Math.sqrt(re_im[0]*re_im[0]+re_im[1]*re_im[1]);
      // Score mixes the fit error as a fraction of a period with the relative loss of the in-phase
      // sum against the average amplitude; the lowest score wins.
      double error = currResult[2]/FULL_PERIOD_DEG + (averageAmplitude-inPhaseSum)/averageAmplitude;
      if(error < smallestError)
      { smallestError = error;
        result = currResult;
      }
    }
    return result;
  }


  /** Calculates the zenith/azimuth angles/error as for the sources of RF waves using phases
  * (uses maxZenith_deg set before in constructor)
  * @param phases- array of phases of EM wave at each antenna (degr.)
  * 0 <= phases[i] < 360
  * @return array of {zenith_deg, azimuth_deg, rmsErr}, use IND_ZENITH_DEG, IND_AZIMUTH_DEG,
  * IND_RMS_ERR_DEG to address the values
  */
  public double[] calc(double[] phases)
  { double bestRMSErrorSoFar = Double.MAX_VALUE;
    double[] result = { 0, 0, -1};
    double[][] possiblePhaseSets = getPossibleAntPhaseSets(phases);
    for(int i=0; i<possiblePhaseSets.length; i++)
    { double[] currResult = calc1(possiblePhaseSets[i]);
      // The error test also drops NaN values, since NaN>=0 is false.
      if(!(currResult[2]>=0) || !isZenithEligible(currResult[0]))
        continue;

      if(currResult[2]<bestRMSErrorSoFar)
      { bestRMSErrorSoFar = currResult[2];
        result = currResult;
        // Search stops at an exact fit or at the first improving fit inside the known-source
        // window.
        if(result[2] == 0.0 || sourceKnown &&
          currResult[0]>=sourceZenith-sourceZenithDelta &&
          currResult[0]<=sourceZenith+sourceZenithDelta &&
          currResult[1]>=sourceAzimuth-sourceAzimuthDelta &&
          currResult[1]<=sourceAzimuth+sourceAzimuthDelta
        ) return result;
      }
      else if(currResult[2]-bestRMSErrorSoFar < 1e-3 &&
          sourceKnown && currResult[0]>=sourceZenith-sourceZenithDelta &&
          currResult[0]<=sourceZenith+sourceZenithDelta &&
          currResult[1]>=sourceAzimuth-sourceAzimuthDelta &&
          currResult[1]<=sourceAzimuth+sourceAzimuthDelta)
      { result = currResult;
        return result;
      }
    }
    return result;
  }

  /** Calculates the zenith/azimuth angles/error as for one source of RF waves using phases
  * (uses maxZenith_deg set before in constructor)
  * @param phases- array of phases of EM wave at each antenna (degr.)
  * 0 <= phases[i] < 360
  * @return array of {zenith_deg, azimuth_deg, rmsErr}, use IND_ZENITH_DEG, IND_AZIMUTH_DEG,
  * IND_RMS_ERR_DEG to address the values
  */
  public double[] calc1(double[] phases)
  { if(freq_kHz<0) throw new RuntimeException("Frequency was not set");

    double[] result = { 0, 0, -1};
    // det is zero when all antennas lie on one line (and always for 2 antennas), so kx and ky
    // cannot be solved; the -1 error marks the result as unusable for callers.
    if(Math.abs(det)<1e-14)
      return result;

    // Pairs are visited in the same i<j order as in calcCoefficients, so dPhi[k] matches dx[k] and
    // dy[k]; changing either loop breaks the fit.
    double[] dPhi = new double[numOfTerms];
    int k=0;
    for(int i=0; i<numOfAntBut1; i++)
      for(int j=i+1; j<numberOfAntennas; j++)
        dPhi[k++] = phases[j]-phases[i];

    double dXPhi = 0;
    double dYPhi = 0;
    for(int i=0; i<numOfTerms; i++)
    { dXPhi -= dx[i]*dPhi[i];
      dYPhi -= dy[i]*dPhi[i];
    }

    // Least-squares fit of the horizontal wave vector: it minimises sum(dPhi_i + kx*dx_i +
    // ky*dy_i)^2 over all antenna pairs, solving the 2x2 normal equations by Cramer's rule with
    // the determinant from calcCoefficients.
    double kx = (dXPhi*dY-dYPhi*dXY)/det;
    double ky = (dX*dYPhi-dXY*dXPhi)/det;
    double kx_s = kx*kx;
    double ky_s = ky*ky;
    // A horizontal component longer than |k| has no real vertical component; the fit is rejected
    // with error -1.
    if(absOf_k_sq-kx_s-ky_s < 0)
      return result;

    // kz is taken as negative, i.e. the wave travels downward, so the zenith of the source is
    // acos(-kz/|k|).
    double kz = -Math.sqrt(absOf_k_sq-kx_s-ky_s);
    result[0] = Math.toDegrees(Math.acos(-kz/absOf_k));
    if(result[0] > trueMaxZenith_deg)
      return result;

    // The source lies opposite to the propagation direction, hence the negated kx and ky.
    result[1] = Math.toDegrees(R2.phaseAngle(-kx,-ky));
    if(result[1] >= 360.0)
      result[1] -= 360.0;

    // Expanded form of the residual sum(dPhi_i + kx*dx_i + ky*dy_i)^2, so the pairs need not be
    // looped over again; rounding can leave it slightly negative, which the clamp below absorbs.
    result[2] = kx_s*dX+ky_s*dY+2*kx*ky*dXY-2*kx*dXPhi-2*ky*dYPhi;
    for(int i=0; i<numOfTerms; i++)
      result[2] += dPhi[i]*dPhi[i];
    result[2] /= numOfTerms;
    if(Math.abs(result[2]) < SMALL_EPSILON) result[2] = 0;
    if(result[2]<0)
    { if(numberOfErrMsgSoFar < MAX_NUMBER_OF_ERR_MSG)
      { System.err.println(("DirOfArrivalCalc.calc1: squared RMS error is negative, ")+
          result[2]+(", corrected to 0"));
        numberOfErrMsgSoFar++;
      }
      result[2] = 0;
    }
    result[2] = Math.sqrt(result[2]); // degrees
    return result;
  }

  // ***************** PRIVATE **************** //

  private void calcDistances_m()
  { distances_m = new double[numberOfAntennas][numberOfAntennas];
    maxDist_m = 0;
    for(int i=0; i<numOfAntBut1; i++)
      for(int j=i+1; j<numberOfAntennas; j++)
      { distances_m[i][j] = antCoord[i].distance(antCoord[j]);
        distances_m[j][i] = distances_m[i][j];
        if(maxDist_m < distances_m[i][j])
          maxDist_m = distances_m[i][j];
      }
  }

  private void calcCoefficients()
  { dx = new double[numOfTerms];
    dy = new double[numOfTerms];
    dX = 0;
    dY = 0;
    dXY = 0;
    int k=0;
    for(int i=0; i<numOfAntBut1; i++)
      for(int j=i+1; j<numberOfAntennas; j++)
      { dx[k] = antCoord[j].getX()-antCoord[i].getX();
        dy[k] = antCoord[j].getY()-antCoord[i].getY();
        k++;
      }
    for(int i=0; i<numOfTerms; i++)
    { dX += dx[i]*dx[i];
      dY += dy[i]*dy[i];
      dXY += dx[i]*dy[i];
    }
    det = dX*dY-dXY*dXY;
  }

  /** Calculates the max. phase differences between antenna couples, degrees (only if frequency is set) */
  private void calcMaxDist_deg()
  { if(!(freq_kHz>0)) return;

    distances_deg = new double[numberOfAntennas][numberOfAntennas];
    maxDist_deg = 0;
    for(int i=0; i<numOfAntBut1; i++)
      for(int j=i+1; j<numberOfAntennas; j++)
      { distances_deg[i][j] = FULL_PERIOD_DEG * freq_kHz * (distances_m[i][j]/C.SPEED_OF_LIGHT_KM_PER_S) *
          Math.sin(Math.toRadians(trueMaxZenith_deg));
        distances_deg[j][i] = distances_deg[i][j];
        if(maxDist_deg < distances_deg[i][j])
          maxDist_deg = distances_deg[i][j];
      }
  }

  private String checkCoords(double[][] coords)
  { if(coords == null) return "*coords* is null";
    if(coords.length<2) return "at least 2 antennas needed for calculation";
    // Side effect: numberOfAntennas is set here, and setAntennas relies on it right after this
    // call.
    numberOfAntennas = coords.length;

    for(int i=0; i<numberOfAntennas; i++)
    { if(coords[i] == null) return "one of the antenna's coordinates array is null";
    }
    for(int i=0; i<numberOfAntennas; i++)
    { if(coords[i].length != Z+1)
        return "one of the antenna's coordinates array is not 3-dimensional";
    }
    // Antennas must lie in one horizontal plane; the fit uses only X and Y.
    for(int i=0; i<numberOfAntennas; i++)
    { if(coords[i][Z] != 0)
        return "one of the antenna's Z-coordinates is not zero";
    }
    for(int i=0; i<numberOfAntennas; i++)
    { if(coords[0][0] != 0 || coords[0][1]!=0 || coords[0][2]!=0)
        return "all coordinates of the antenna 1 should be 0";
    }
    if(isDuplicated(coords))
      return "antennas with the same coordinates were found";
    return null;
  }

  /** Return possible sets of antennas phases, using the coordinates of antennas.
  * @param phases- phases of antennas (0<=a<360, degr.)
  * @return Returned array- {{a1[0], a1[1], ...}, {a2[0], a2[1], ...}, ...}; where
  * a_i[k]- variant for phase of antenna k
  */
  public double[][] getPossibleAntPhaseSets(double[] phases)
  { if(freq_kHz<0) throw new RuntimeException("Frequency was not set");
    if(phases == null) throw new IllegalArgumentException("*phases* is null");
    if(phases.length != numberOfAntennas)
      throw new IllegalArgumentException("length of array *phases*, "+phases.length+
        ", not equals to number of antennas, "+numberOfAntennas);
    for(int i=0; i<numberOfAntennas; i++)
    { if(phases[i]<0 || phases[i]>=FULL_PERIOD_DEG)
        throw new RuntimeException("at least one of the phases is illegal, "+
          phases[i]+" (<0 or >=360)");
    }

    Vector<double[]> vSets = new Vector<double[]>();
    int[] ant = new int[numberOfAntennas];
    boolean[] canAdd2PI = new boolean[numberOfAntennas];
    for(int i=0; i<numberOfAntennas; i++)
    { ant[i] = i+1; // not 0!
      canAdd2PI[i] = true;
    }
    // The caller's array is cloned because it is sorted in place below.
    phases = phases.clone();
    Sort.qsort(phases, 0, numberOfAntennas-1, ant);
    addPossibleAntPhaseSets(phases, ant, canAdd2PI, vSets);

    double[][] sets = new double[vSets.size()][];
    vSets.copyInto(sets);
    return sets;
  }

  /** Recursive subroutine for getPossibleAntPhaseSets
  */
  private void addPossibleAntPhaseSets(double[] phases, int[] antNumbers, boolean[] canAdd2PI,
    Vector<double[]> vSets)
  { int last = numberOfAntennas-1;
    boolean moveFirst = false;
    // If the sorted phases span more than any antenna pair can produce, the lowest phase must be
    // raised by a full period; when that antenna may no longer be moved, this branch yields no
    // sets.
    if(phases[last]-phases[0] > maxDist_deg)
    { if(!canAdd2PI[0])
        return;
      moveFirst = true;
    }

    int antNumberAt1stPos = antNumbers[0];
    boolean canMoveAll = true;
    int maxNumberToMove = 0;
    for(int i=0; i<numberOfAntennas; i++)
    { if(canAdd2PI[i]) maxNumberToMove++;
    }

    // No antenna is flagged as movable any more: this branch ends and the candidate is kept if
    // antenna 1 passes isLegal.
    if(maxNumberToMove == 0)
    { if(isLegal(phases, antNumbers))
        addThisPhases(phases, antNumbers, vSets);
      return;
    }

    // Moving every antenna by 360 only shifts all phases equally and gives the same differences,
    // so the full subset is skipped in that case.
    if(maxNumberToMove == numberOfAntennas)
      canMoveAll = false;

    int[] antIndexesToMove = new int[maxNumberToMove];
    maxNumberToMove = 0;
    for(int i=0; i<numberOfAntennas; i++)
    { if(canAdd2PI[i]) antIndexesToMove[maxNumberToMove++] = i;
    }

    double[] ph = phases.clone();
    int[] ants = antNumbers.clone();
    boolean canAdd[] = new boolean[numberOfAntennas];

    if(moveFirst)
    { ph[0] += FULL_PERIOD_DEG;
      Sort.qsort(ph, 0, last, ants);
      maxNumberToMove--;
      // The first antenna has already been moved, so it is dropped from the list; after resorting,
      // the remaining indexes are shifted to follow the antennas to their new positions.
      antIndexesToMove = Arrays.copyOfRange(antIndexesToMove, 1, 1+maxNumberToMove);
      int tmpInd = Search.scan(ants, antNumberAt1stPos);
      canAdd[tmpInd] = true;
      for(int i=0; i<maxNumberToMove; i++)
      { if(antIndexesToMove[i] <= tmpInd)
          antIndexesToMove[i]--;
      }
    }

    // Every subset of the movable antennas, including the empty one, is tried once; each gets +360
    // and the recursion continues on the resorted phases.
    IntValuesSetEnum setEnum = new IntValuesSetEnum(antIndexesToMove);
    while(setEnum.hasMore())
    { int[] nextIndexesToMove = setEnum.next();
      // The largest subset is only used when canMoveAll allows it.
      if(nextIndexesToMove.length < maxNumberToMove || canMoveAll)
      { double[] phCopy = ph.clone();
        boolean[] canAddCopy = canAdd.clone();
        for(int i=0; i<nextIndexesToMove.length; i++)
        { phCopy[nextIndexesToMove[i]] += FULL_PERIOD_DEG;
          canAddCopy[nextIndexesToMove[i]] = true;
        }
        Sort sort = new Sort(phCopy);
        int[] antsCopy = sort.doSort(ants);
        canAddCopy = sort.doSort(canAddCopy);
        addPossibleAntPhaseSets(phCopy, antsCopy, canAddCopy, vSets);
      }
    }
  }

  /** Checks that antenna 1, if it is at either end of the sorted phases,
  * is within the phase precision of its neighbour */
  private boolean isLegal(double[] phases, int[] antNumbers)
  { int last = numberOfAntennas-1;
    // With the 4-antenna constructor without max zenith this is 5 degrees; the other constructors
    // set a full period.
    double err = phasePrecision_deg;
    if(antNumbers[0] == 1 && !(phases[1]-phases[0]<err))
      return false;
    if(antNumbers[last] == 1 && !(phases[last]-phases[last-1]<err))
      return false;
    return true;
  }

  private void addThisPhases(double[] phases, int[] antNumbers, Vector<double[]> vSets)
  { double shift = 0;
    // Shifts the whole set by a multiple of 360 so that the smallest phase falls into [0, 360);
    // e.g. a lowest phase of 370 gives a shift of -360, and -10 gives +360.
    if(phases[0] > 0)
      shift = -FULL_PERIOD_DEG*((int)(phases[0]/FULL_PERIOD_DEG));
    else if(phases[0] < 0)
    { int q = (int)(-phases[0]/FULL_PERIOD_DEG);
      if(q*FULL_PERIOD_DEG != -phases[0])
        q++;
      shift = FULL_PERIOD_DEG*q;
    }

    // Sorting by antenna number puts the phases back into antenna order, as callers of
    // getPossibleAntPhaseSets expect.
    Sort sort = new Sort(antNumbers.clone());
    double[] ph = sort.doSort(phases);
    if(shift != 0)
    { for(int i=0; i<ph.length; i++)
        ph[i] += shift;
    }

    vSets.add(ph);
  }

  private boolean isZenithEligible(double zenith_deg)
  { if(zenith_deg > trueMaxZenith_deg)
      return false;
    if(zenithRanges_deg == null)
      return true;
    else return inside(zenithRanges_deg, zenith_deg);
  }

  /**
   * With zenith ranges, the effective max zenith is reduced when maxZenith_deg itself is not
   * inside any range, using the range end found by Search.leftNearest among the sorted ends; if
   * none is found, maxZenith_deg is kept.
   */
  private void setTrueMaxZenith_deg()
  { if(zenithRanges_deg == null)
      this.trueMaxZenith_deg = maxZenith_deg;
    else // true = max('to', which is <= maxZenith)
    { if(!inside(zenithRanges_deg, maxZenith_deg))
      { double[] rightValues = new double[zenithRanges_deg.length];
        for(int i=0; i<zenithRanges_deg.length; i++)
          rightValues[i] = zenithRanges_deg[i][1];
        Sort.qsort(rightValues);
        int index = Search.leftNearest(rightValues, maxZenith_deg);
        if(index >= 0)
          trueMaxZenith_deg = rightValues[index];
        else
          trueMaxZenith_deg = maxZenith_deg;
      }
      else
        this.trueMaxZenith_deg = maxZenith_deg;
    }
  }

  /** Check if the given value is inside any of the given intervals */
  private boolean inside(double[][] intervals, double value)
  { boolean inside = false;
    for(int i=0; i<intervals.length; i++)
    { if(value>=intervals[i][0] && value<=intervals[i][1])
      { inside = true;
        break;
      }
    }
    return inside;
  }

  /** Check the zenith ranges and throw IllegalArgumentException if the ranges are wrong */
  private void checkZenithRanges(double[][] zenithRanges_deg)
  { String errMsg = null;
    for(int i=0; i<zenithRanges_deg.length; i++)
    { if(zenithRanges_deg[i] == null)
      { errMsg = "interval with index "+i+" is null";
        break;
      }
      if(zenithRanges_deg[i].length != 2)
      { errMsg = "interval with index "+i+" has length "+zenithRanges_deg[i].length+
          ", different from 2, ";
        break;
      }
      if(zenithRanges_deg[i][0]<0 || zenithRanges_deg[i][0]>90 ||
          zenithRanges_deg[i][1]<0 || zenithRanges_deg[i][1]>90)
      { errMsg = "interval with index "+i+": illegal zenith values, "+
          "should be >= 0 and <= 90 degrees";
        break;
      }
      if(zenithRanges_deg[i][0] > zenithRanges_deg[i][1])
      { errMsg = "interval with index "+i+": start is greater than end";
        break;
      }
    }
    if(errMsg != null)
      throw new IllegalArgumentException(errMsg);
  }

  /** Returns true, if given array contains equal non-null arrays */
  private static boolean isDuplicated(double[][] sets)
  { if(sets.length<=1) return false;
    boolean duplicated = false;
    for(int i=0; i<sets.length-1; i++)
    { double[] set = sets[i];
      if(set != null)
      { for(int j=i+1; j<sets.length; j++)
        { if(Arrays.equals(set, sets[j]))
          { duplicated = true;
            break;
          }
        }
      }
      if(duplicated) break;
    }
    return duplicated;
  }

  /** Enumeration of all set values */
  private static class IntValuesSetEnum
  { private int[] set;
	  private int maxNumberOfElements;
	  private boolean hasMore;
	  private int nextNumberOfElements = 0;
	  private int[] nextSet = new int[0];

    IntValuesSetEnum(int[] set)
    { hasMore = true;
      if(set==null) throw new IllegalArgumentException("*set* is null");
      this.set = set;
      maxNumberOfElements = set.length;
    }

    boolean hasMore()
    { return hasMore;
    }

    int[] next()
    { if(!hasMore)
        throw new RuntimeException("attemp to get next element after iteration is completed");

      int[] next = new int[nextNumberOfElements];
      for(int i=0; i<nextNumberOfElements; i++)
        next[i] = set[nextSet[i]];

      // Steps the index combination back like a counter: the rightmost index that can still move
      // left is decremented and those after it are packed to the right end.
      hasMore = false;
      for(int i=nextNumberOfElements-1; i>=0; i--)
      { int diff;
        if(i>0)
          diff = nextSet[i]-nextSet[i-1]-1;
        else diff = nextSet[i];
        if(diff > 0)
        { hasMore = true;
          nextSet[i]--;
          for(int k=i+1; k<nextNumberOfElements; k++)
            nextSet[k] = k+maxNumberOfElements-nextNumberOfElements;
          break;
        }
      }

      // When all combinations of this size are used, the next size starts with the rightmost
      // indexes.
      if(!hasMore && nextNumberOfElements<maxNumberOfElements)
      { hasMore = true;
        nextNumberOfElements++;
        nextSet = new int[nextNumberOfElements];
        for(int i=0; i<nextNumberOfElements; i++)
          nextSet[i] = i+maxNumberOfElements-nextNumberOfElements;
      }
      return next;
    }
  }

}
