package BRIRIRIX.Data.ScData.Group;

import BRIRIRIX.Data.ScData.Preface.Preface;

import General.C;
import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;
import General.R2;
import General.Search;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.Preface.SEVPreface;

/** look information containment &mdash; an array of complex numbers */
public final class Look extends GeneralLook {

  /** data bin format: 2 bytes per real part plus 2 bytes per imaginary part */
  public static final int DBF_2BYTES_PER_RE_IM = 0;

  /** data bin format:
      1 byte per amplitude (all in dB) plus
      1 byte per phase (all in 360/256 degrees) */
  public static final int DBF_1BYTE_PER_AMP_PH = DBF_2BYTES_PER_RE_IM+1;

  /** quantity of supported databin formats */
  public static final int DBF_QTY = DBF_1BYTE_PER_AMP_PH+1;

  /** size, in bytes, per datum, for each of data bin formats */
  public static final int[] DBF_SIZES = { 4, 2 };

  /** short human-readable names of databin formats */
  public static final String[] DBF_NAMES = { "2-byte Re/Im",
                                             "1-byte Amp(dB)/Ph(360/256deg)" };

  /**
   * Largest magnitude of a signed 16-bit value; getFactor scales the data so that every Re/Im part
   * fits into the 2-byte databin.
   */
  private static final int MAX_VALUE = 0x7FFF;

  /** name of class of preface acceptable in constructors */
  private static final String[] LEGAL_PREFACE_CLASS_NAMES = {
    Preface.class.getName(),
    SEVPreface.class.getName()
  };

  /** printable list of classes of preface acceptable in constructors */
  private static String LEGAL_PREFACE_CLASS_NAMES_AS_LIST;

  static {
    // Builds the text used in checkPreface's error message: with two names it becomes EOL, indent,
    // first name, EOL, "or", EOL, indent, second name.
    LEGAL_PREFACE_CLASS_NAMES_AS_LIST = LEGAL_PREFACE_CLASS_NAMES[0];
    for (int i = 1; i < LEGAL_PREFACE_CLASS_NAMES.length; i++)
      LEGAL_PREFACE_CLASS_NAMES_AS_LIST += C.EOL +
                                           "    or" + C.EOL +
                                           "    " + LEGAL_PREFACE_CLASS_NAMES[i];
    // A multi-entry list starts on its own line so it reads apart from the message prefix.
    if (LEGAL_PREFACE_CLASS_NAMES.length > 1)
      LEGAL_PREFACE_CLASS_NAMES_AS_LIST = C.EOL +
                                          "    " + LEGAL_PREFACE_CLASS_NAMES_AS_LIST;
  }

  /** size of single databin in bytes */
  private transient int bytesPerDatabin;

  /** format of single databin: <code>DBF_1BYTE_PER_AMP_PH</code> or
      <code>DBF_2BYTES_PER_RE_IM</code> */
  private transient int binFormat;

  /** quantity of ranges */
  private transient int numberOfRanges;

  /**
   * constructs zero-array of complex numbers on the basis of specified
   * preface
   * @param preface preface to base on; only instances of {@link Preface} and
   *        {@link SEVPreface} are acceptable
   * @throws General.IllegalDataFieldException in case of illegal
   *         header content
   */
  public Look (AbstractScPreface preface) throws IllegalDataFieldException {
    // Only the autogain branch runs checkPreface and passes the extra trailing argument; the other
    // branch takes any preface unchecked.
    this((LookHeader)(Const.getAutogainTechniqueEnabled()? AppSpecificForge.createDataGroupHeader(checkPreface(preface), 0L, 0L, 0, false, 0L, 0, 0): AppSpecificForge.createDataGroupHeader(preface, 0L, 0L, 0, false, 0L, 0)));
  }

  /**
   * basic constructor
   * @param lookHeader header for which to construct the look
   * @throws General.IllegalDataFieldException in case of illegal
   *        header content
   */
  public Look (LookHeader lookHeader) throws IllegalDataFieldException {
    super(lookHeader);
    // Must run after super so that the header, preface and antenna count it reads are already in
    // place.
    init();
  }

  /**
   * basic constructor
   * @param lookHeader header for which to construct the look
   * @param re_im array of complex numbers of size ([number of antennas])&times;(2&times;[number of ranges]);
   *        real and imaginary parts of complex number alternate within each
   *        row; note that specified array won't be cloned: the very reference
   *        will be used
   */
  public Look (LookHeader lookHeader, double[][] re_im) {
    // re_im is kept by reference, so later changes by the caller show up in this look.
    super(lookHeader, re_im);
    init();
  }

  /**
   * master constructor &mdash; creates object from raw data containment
   * starting with the group header
   * @param preface preface to base on
   * @param data raw data containment
   * @param offset start index in bytes within data array
   * @throws General.IllegalDataFieldException in case of illegal
   *         group header content
   */
  public Look (AbstractScPreface preface, byte[] data, int offset) throws IllegalDataFieldException {
    this((LookHeader)ReceptionDataGroupHeader.getDataGroupHeader(preface, data, offset));
    // Group data follows the header, so reading starts after the header's whole length.
    extractData(data, offset+groupHeader.getWholeBytesLength());
  }

  /**
   * constructor &mdash; creates object from grouped raw data containment
   * (like it looks in files)
   * @param lookHeader header for which to construct the look
   * @param data data containment as in files: <b>without</b> headers
   * @param offset start index in bytes within data array
   * @throws General.IllegalDataFieldException in case of illegal
   *         group header content
   */
  public Look (LookHeader lookHeader, byte[] data, int offset) throws IllegalDataFieldException {
    this(lookHeader);
    extractData(data, offset);
  }

  /**
   * constructor &mdash; creates object from raw data containment
   * @param lookHeader header for which to construct the look
   * @param data data containment
   * @param offset start index in bytes within data array
   * @param fromDESC <code>true</code> if data are laid out as databins of
   *        DESC packet
   * @throws General.IllegalDataFieldException in case of illegal
   *         group header content
   */
  public Look (LookHeader lookHeader, byte[] data, int offset, boolean fromDESC) throws IllegalDataFieldException {
    this(lookHeader);
    extractData(data, offset, fromDESC);
  }

  /** Intializes some internal temporary fields */
  private void init () {
    // Cached because every pack and read loop uses it as the row length divided by two.
    numberOfRanges = getNumberOfRanges();
    setBinFormat();
  }

  /** Sets value of transient field {@link #binFormat} to currently preferred
      representation from preface of service header of <code>this</code> */
  private void setBinFormat () {
    // The format comes from the preface each time, so a later change to the preferred format takes
    // effect on the next pack or read.
    binFormat = preface.getUniPreface().getBinFormat();
    // Throws ArrayIndexOutOfBoundsException unless the format is 0 or 1.
    bytesPerDatabin = DBF_SIZES[binFormat];
  }

  /**
   * Overrides super version. Returns such factor that, being product of
   * it and any data element after <code>pack</code>, would result in
   * value length which is not more than length matching to data of
   * <code>short</code> type.
   */
  @Override
  protected double getFactor () {
    // Amplitude/phase packing works in dB, so no integer range scaling is needed.
    if (binFormat == DBF_1BYTE_PER_AMP_PH)
      return 1.;
    double factor = 1.;
    double maxValue = 0.;
    boolean allIntegers = true;
    for (int i = 0; i < numberOfAntennas; i++) {
      int k = 0;
      for (int j = 0; j < numberOfRanges; j++) {
        double tmp = Math.abs(re_im[i][k++]);
        if (tmp > maxValue)
          maxValue = tmp;
        // Once one non-integer part is seen, the remaining parts are no longer tested.
        if (allIntegers)
          allIntegers = (tmp == Math.ceil(tmp));
        tmp = Math.abs(re_im[i][k++]);
        if (tmp > maxValue)
          maxValue = tmp;
        if (allIntegers)
          allIntegers = (tmp == Math.ceil(tmp));
      }
    }
    // Scales only when some value exceeds the range or has a fraction; for example a max of 65534
    // gives 2.0. If all parts are zero or small integers, the factor stays 1 and values are packed
    // unscaled.
    if (maxValue > MAX_VALUE || !allIntegers)
      factor = maxValue/MAX_VALUE;
    return factor;
  }

  @Override
  public void extractData (byte[] data, int offset) throws IllegalDataFieldException {
    // Ordinary group data uses the header's bin format, not the DESC databin size.
    extractData(data, offset, false);
  }

  @Override
  public void packData (byte[] data, int offset) {
    // Refreshed before packing so the byte layout matches the currently preferred format, which
    // getExpectedDatabinSize also reports.
    setBinFormat(); // set bin format to preferred
    switch (binFormat) {
      case DBF_2BYTES_PER_RE_IM:
        packData_2bytesPerReIm(data, offset);
        break;
      case DBF_1BYTE_PER_AMP_PH:
        packData_1bytePerAmpPh(data, offset);
        break;
      default:
        throw new RuntimeException("illegal databin format");
    }
  }

  private void packData_2bytesPerReIm (byte[] data, int offset) {
    // Dividing by the header scale factor inverts the multiplication done in
    // readGroupData_2bytesPerReIm.
    double factor = 1/((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
    for (int i = 0; i < numberOfAntennas; i++) {
      int k = 0;
      for (int j = 0; j < numberOfRanges; j++) {
        // The cast truncates toward zero; values outside 16 bits are assumed to be kept away by
        // the scale factor from getFactor.
        FC.convertInt2Bytes((int)(re_im[i][k]*factor), data, offset, 2);
        offset += 2;
        FC.convertInt2Bytes((int)(re_im[i][k+1]*factor), data, offset, 2);
        offset += 2;
        k += 2;
      }
    }
  }

  private void packData_1bytePerAmpPh (byte[] data, int offset) {
    double factor = 1/((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
    // Maps 0..96 dB onto the 7-bit amplitude code 0..127.
    final double amp_dBFactor = 127./96.;
    // Phase uses 9 bits, 512 steps per full turn: 1 step is about 0.703 degrees.
    final double phaseFactor = 512./360.;
    R2 p = new R2();
    for (int i = 0; i < numberOfAntennas; i++) {
      int k = 0;
      for (int j = 0; j < numberOfRanges; j++) {
        p.setTo(re_im[i][k], re_im[i][k+1]);
        double amplitude;
        amplitude = factor*p.length();
        // Amplitudes up to 1 (0 dB or less) are stored as code 0.
        if (amplitude <= 1.)
          amplitude = 0.;
        else {
          // For example 48 dB gives 63.5, which truncates to code 63.
          amplitude = amp_dBFactor*ExtMath.linToDb(amplitude);
          if (amplitude > 127.)
            amplitude = 127;
        }
        double phase = phaseFactor*Math.toDegrees(p.phaseAngle());
        int byte1 = (int)amplitude;
        int byte2 = (int)phase;
        // Phase of 360 degrees or more wraps to 0; negative angles from phaseAngle are not
        // adjusted here.
        if (byte2 > 511)
          byte2 = 0;
        // lowest bit of 9-bit phase goes to the highest bit of amplitude byte
        byte1 |= (byte2 & 1) << 7;
        data[offset] = (byte)byte1;
        byte2 >>= 1;
        // The upper 8 of the 9 phase bits fill the second byte.
        data[offset+1] = (byte)byte2;
        offset += 2;
        k += 2;
      }
    }
  }

  @Override
  public Object shallowClone () {
    return super.clone();
  }

  @Override
  public int getExpectedDatabinSize () {
    // Also refreshes binFormat, which readGroupData and packData both depend on.
    setBinFormat(); // set bin format to preferred
    return bytesPerDatabin;
  }

  /**
   * @param fromDESC <code>true</code> causes data to be read as databins
   *        of the size they have in DESC packet, thus ignoring
   *        header binFormat
   */
  private void extractData (byte[] data, int offset, boolean fromDESC) throws IllegalDataFieldException {
    if (data == null)
      throw new IllegalArgumentException("data is null");
    AbstractReceptionProgram operation = (AbstractReceptionProgram)this.operation;
    // Checks are based on the header's size unless DESC layout overrides it.
    int databinSize = getDatabinSize();
    if (fromDESC)
      databinSize = operation.getDatabinSizeInPacket();
    // Checks the whole payload up front so the read loops never run past the end of the array.
    if (data.length < offset+numberOfAntennas*numberOfRanges*databinSize)
      throw new IllegalArgumentException("insufficient length of data array");
    if (fromDESC)
      readDESCLookData(data, offset);
    else
      readGroupData(data, offset);
  }

  private void readDESCLookData (byte[] data, int offset) {
    re_im = new double[numberOfAntennas][2*numberOfRanges];
    AbstractReceptionProgram operation = (AbstractReceptionProgram)this.operation;
    // The DESC stride can be larger than the 4 bytes read per bin; any extra bytes are skipped.
    int databinSize = operation.getDatabinSizeInPacket();
    for (int i = 0; i < numberOfAntennas; i++) {
      int k = 0;
      for (int j = 0; j < numberOfRanges; j++) {
        // DESC data are taken raw, with no scale factor applied.
        re_im[i][k] = getRealPart(data, offset);
        re_im[i][k+1] = getImaginaryPart(data, offset);
        offset += databinSize;
        k += 2;
      }
    }
  }

  private void readGroupData (byte[] data, int offset) {
    // Must match the format used when packing, or the bytes are misread.
    setBinFormat(); // set bin format to preferred
    switch (binFormat) {
      case DBF_2BYTES_PER_RE_IM:
        readGroupData_2bytesPerReIm(data, offset);
        break;
      case DBF_1BYTE_PER_AMP_PH:
        readGroupData_1bytePerAmpPh(data, offset);
        break;
      default:
        throw new RuntimeException("illegal databin format");
    }
  }

  private void readGroupData_2bytesPerReIm (byte[] data, int offset) {
    double factor  = ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
    re_im = new double[numberOfAntennas][2*numberOfRanges];
    for (int i = 0; i < numberOfAntennas; i++) {
      int k = 0;
      for (int j = 0; j < numberOfRanges; j++) {
        re_im[i][k] = factor*FC.bytes2Int(data, offset, 2);
        offset += 2;
        re_im[i][k+1] = factor*FC.bytes2Int(data, offset, 2);
        offset += 2;
        k += 2;
      }
    }
  }

  private void readGroupData_1bytePerAmpPh (byte[] data, int offset) {
    double factor  = ((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
    final double amp_dBFactor = 96./127.;
    final double phaseFactor  = 360./512.;
    re_im = new double[numberOfAntennas][2*numberOfRanges];
    for (int i = 0; i < numberOfAntennas; i++) {
      int k = 0;
      for (int j = 0; j < numberOfRanges; j++) {
        // Amplitude code uses 7 bits; code 0 reads back as factor times 1, which is the linear
        // value of 0 dB.
        double amplitude = factor*ExtMath.dbToLin(amp_dBFactor*(data[offset] & 0x7F));
        // Rebuilds the 9-bit phase: bit 0 from the top bit of the amplitude byte, bits 1-8 from
        // the second byte.
        double phase = phaseFactor*(((data[offset] & 0x80) >> 7) | ((data[offset+1] & 0xFF) << 1));
        // The 9-bit code gives at most about 359.3 degrees, so this test does not trigger on shown
        // input.
        if (phase >= 360.)
          phase = 0.;
        phase = Math.toRadians(phase);
        re_im[i][k] = amplitude*Math.cos(phase);
        re_im[i][k+1] = amplitude*Math.sin(phase);
        offset += 2;
        k += 2;
      }
    }
  }

  @Override
  public double[][] getReIm () {
    // Returns the internal array itself, not a copy.
    return re_im;
  }

  private double getRealPart (byte[] data, int offset) {
    return FC.bytes2Int(data, offset, 2);
  }

  private double getImaginaryPart (byte[] data, int offset) {
    // In a DESC databin the imaginary part follows the 2-byte real part.
    return FC.bytes2Int(data, offset+2, 2);
  }

  private static AbstractScPreface checkPreface (AbstractScPreface preface) {
    // Matches by exact class name, so subclasses of the listed prefaces are rejected.
    if (Search.scanStr(Look.LEGAL_PREFACE_CLASS_NAMES, preface.getClass().getName()) < 0)
      throw new IllegalArgumentException("preface is not instance of "+Look.LEGAL_PREFACE_CLASS_NAMES_AS_LIST);
    return preface;
  }

}
