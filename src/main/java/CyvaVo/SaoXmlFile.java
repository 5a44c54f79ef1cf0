package CyvaVo;

import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.TimeScale;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The SAO.XML format of scalings: a SAORecordList of SAORecord elements, each with the station
 * and time as attributes, SystemInfo (scaler, confidence, spread F, comments), the
 * CharacteristicList (one URSI element a scaled characteristic, with name, value, units,
 * qualifying and descriptive letters, edit flag and bounds), the TraceList (frequencies, ranges,
 * amplitudes and Doppler numbers of each trace) and the ProfileList (the tabulated profile and
 * its bounds). setOptionalOutput leaves out traces, profile or bounds.
 */
public class SaoXmlFile
{
  /**
   * Bit flags combined with | for setOptionalOutput and tested with & in saveOneRecord.
   */
  public static final long OUTPUT_TRACES = 1;
  public static final long OUTPUT_PROFILE = 2;
  public static final long OUTPUT_BOUNDS = 4;
  /**
   * Written as the FormatVersion attribute of each record; readOneRecord does not check it.
   */
  public static final String FORMAT_VERSION = "5.0";
  private static final String EOL = "\r\n";
  /**
   * The same pattern formats StartTimeUTC on writing and parses it on reading, so the two agree;
   * the T and Z are literal text.
   */
  private static final String TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

  /**
   * Mask kept per instance; by default all three flags are set (value 7).
   */
  private long optionalOutput = OUTPUT_TRACES | OUTPUT_PROFILE | OUTPUT_BOUNDS;

  /** Sets which of OUTPUT_TRACES, OUTPUT_PROFILE and OUTPUT_BOUNDS are written. */
  public void setOptionalOutput(long selection)
  {
    // Replaces the whole mask, e.g. OUTPUT_TRACES | OUTPUT_BOUNDS (5) drops the ProfileList but
    // keeps the characteristic bounds.
    optionalOutput = selection;
  }

  /**
   * Call once before any saveOneRecord, and finishFile once after the last record, so every record
   * sits inside one SAORecordList root.
   */
  public static void startFile(FileRW fout) throws IOException
  {
    fout.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + EOL + "<SAORecordList>" + EOL);
  }

  public static void finishFile(FileRW fout) throws IOException
  {
    fout.write("</SAORecordList>" + EOL);
  }

  /** Writes the scaling of the current record of sl as one SAORecord. */
  public void saveOneRecord(SourcesList sl, FileRW fout) throws IOException, IllegalDataFieldException
  {
    Scalings SC = sl.SC;
    // Checked before anything is built, so no part of a record is written for a scaling without a
    // time.
    if (SC.DP.ts == null)
      throw new IllegalDataFieldException("The scaling has no time");
    // The record is built in memory and written with one write at the end, so an exception while
    // building it leaves nothing of it in the file.
    StringBuilder sb = new StringBuilder(8192);
    sb.append("<SAORecord FormatVersion=\"").append(FORMAT_VERSION)
      .append("\" StartTimeUTC=\"").append(SC.DP.ts.toFormatUT(TIME_PATTERN))
      .append("\" URSICode=\"").append(text(SC.DP.station.getUrsi()))
      .append("\" StationName=\"").append(text(SC.DP.station.getName()))
      .append("\" GeoLatitude=\"").append(num(SC.DP.station.getLoc().lat))
      .append("\" GeoLongitude=\"").append(num(SC.DP.station.getLoc().lon))
      .append("\" Source=\"Ionosonde\" ScalerType=\"").append(SC.scaler.isHuman() ? "manual" : "auto")
      .append("\">").append(EOL);

    sb.append("<SystemInfo>").append(EOL);
    // The scaler's first name goes to Name and its last name to Version; readOneRecord maps them
    // back the same way.
    sb.append("<Scaler Name=\"").append(text(SC.scaler.fName)).append("\" Version=\"").append(text(SC.scaler.lName))
      .append("\" LogName=\"").append(text(SC.scaler.logName))
      .append("\" ArtistVersion=\"").append(SC.version_ARTIST).append("\" ArtistBuild=\"").append(SC.build_ARTIST)
      .append("\" Confidence=\"").append(SC.getConfidenceLevel())
      .append("\" SpreadF=\"").append(SC.getSpreadFlevel()).append("\"/>").append(EOL);
    sb.append("<Comments>").append(text(SC.comments)).append("</Comments>").append(EOL);
    sb.append("</SystemInfo>").append(EOL);

    sb.append("<CharacteristicList>").append(EOL);
    // Only available characteristics are written; index i is the position in CH.NAME, which
    // readOneRecord uses to find the characteristic again by its name.
    for (int i = 0; i < Scalings.NUMBER_OF_CHARS; i++)
    {
      if (!SC.isAvailable(i)) continue;
      // Brackets are stripped from the units text, so a text such as [km] is written as km.
      sb.append("<URSI Name=\"").append(text(CH.NAME[i])).append("\" Val=\"").append(num(SC.get(i)))
        .append("\" Units=\"").append(CH.unitsNameInBrackets(i).replace("[", "").replace("]", ""))
        .append("\" QL=\"").append(letter(SC.qual_letter, i))
        .append("\" DL=\"").append(letter(SC.desc_letter, i))
        .append("\" Flag=\"").append(SC.status_flag[i]).append('"');
      // BoundaryType is written only when at least one bound exists, and no bound attribute at all
      // when OUTPUT_BOUNDS is cleared.
      if ((optionalOutput & OUTPUT_BOUNDS) != 0)
      {
        if (SC.upperBoundExists(i)) sb.append(" UpperBound=\"").append(num(SC.getUpperBound(i))).append('"');
        if (SC.lowerBoundExists(i)) sb.append(" LowerBound=\"").append(num(SC.getLowerBound(i))).append('"');
        if (SC.upperBoundExists(i) || SC.lowerBoundExists(i))
          sb.append(" BoundaryType=\"").append(SC.getBoundType(i)).append('"');
      }
      sb.append("/>").append(EOL);
    }
    sb.append("</CharacteristicList>").append(EOL);

    if ((optionalOutput & OUTPUT_TRACES) != 0)
    {
      sb.append("<TraceList>").append(EOL);
      // E, F1 and F2 share the ordinary oH/oA/oD arrays and differ only by their pixel range; Ea
      // passes null for Doppler, so its trace has no DopplerNumber list.
      trace(sb, SC, "E", SC.oH, SC.oA, SC.oD, SC.start_E(), SC.end_E());
      trace(sb, SC, "F1", SC.oH, SC.oA, SC.oD, SC.start_F1(), SC.end_F1());
      trace(sb, SC, "F2", SC.oH, SC.oA, SC.oD, SC.start_F2(), SC.end_F2());
      trace(sb, SC, "Es", SC.esH, SC.esA, SC.esD, SC.start_Es(), SC.end_Es());
      trace(sb, SC, "Ea", SC.eaH, SC.eaA, null, SC.start_Ea(), SC.end_Ea());
      sb.append("</TraceList>").append(EOL);
    }

    // The ProfileList needs a full profile with heights; the bound profiles are written only
    // alongside it.
    if ((optionalOutput & OUTPUT_PROFILE) != 0 && SC.th.fullProfile != null && SC.th.fullProfile.height != null)
    {
      sb.append("<ProfileList>").append(EOL);
      profile(sb, "Profile", SC.th.fullProfile);
      if ((optionalOutput & OUTPUT_BOUNDS) != 0 && SC.profileBoundsExist())
      {
        // The external bound is written as UpperBound and the internal one as LowerBound;
        // readOneRecord maps them back by this Type.
        profile(sb, "UpperBound", SC.thExternalBound.fullProfile);
        profile(sb, "LowerBound", SC.thInternalBound.fullProfile);
      }
      sb.append("</ProfileList>").append(EOL);
    }
    sb.append("</SAORecord>").append(EOL);
    fout.write(sb.toString());
  }

  private static void trace(StringBuilder sb, Scalings SC, String layer, double[] h, double[] a, int[] d,
                            int start, int end)
  {
    // A negative start means the layer has no trace, so no Trace element is written.
    if (start < 0) return;
    StringBuilder f = new StringBuilder(), r = new StringBuilder(), am = new StringBuilder(), dop = new StringBuilder();
    int n = 0;
    // Walks pixel indices from start to end inclusive, clipped to the array length; only pixels
    // that Scalings.isEcho accepts are kept, and each frequency is derived from its pixel index by
    // the passport.
    for (int p = start; p <= end && p < h.length; p++)
    {
      if (!Scalings.isEcho(h[p])) continue;
      f.append(' ').append(num(SC.DP.pixels_to_freq(p)));
      r.append(' ').append(num(h[p]));
      // Amplitudes are rounded to whole numbers, e.g. 12.6 is written as 13.
      am.append(' ').append((int)Math.round(a[p]));
      if (d != null) dop.append(' ').append(d[p]);
      n++;
    }
    // If no pixel in the range holds an echo, no empty Trace is written.
    if (n == 0) return;
    // Num is the count of kept pixels, the same in every list of the trace; the polarization is
    // always written as O.
    sb.append("<Trace Type=\"standard\" Layer=\"").append(layer).append("\" Polarization=\"O\" Num=\"").append(n).append("\">").append(EOL);
    sb.append("<FrequencyList Type=\"float\" SizeUnits=\"MHz\" Num=\"").append(n).append("\">").append(f.toString().trim()).append("</FrequencyList>").append(EOL);
    sb.append("<RangeList Type=\"float\" SizeUnits=\"km\" Num=\"").append(n).append("\">").append(r.toString().trim()).append("</RangeList>").append(EOL);
    sb.append("<TraceValueList Name=\"Amplitude\" Type=\"integer\" SizeUnits=\"dB\" Num=\"").append(n).append("\">").append(am.toString().trim()).append("</TraceValueList>").append(EOL);
    if (d != null)
      sb.append("<TraceValueList Name=\"DopplerNumber\" Type=\"integer\" SizeUnits=\"index\" Num=\"").append(n).append("\">").append(dop.toString().trim()).append("</TraceValueList>").append(EOL);
    sb.append("</Trace>").append(EOL);
  }

  private static void profile(StringBuilder sb, String type, FullProfile fp)
  {
    // Uses the shorter of the two arrays so that every height has its frequency.
    int n = Math.min(fp.height.length, fp.frequency.length);
    StringBuilder h = new StringBuilder(), f = new StringBuilder();
    for (int i = 0; i < n; i++)
    {
      h.append(' ').append(num(fp.height[i]));
      f.append(' ').append(num(fp.frequency[i]));
    }
    // Type is Profile, UpperBound or LowerBound, which readOneRecord reads back to choose where
    // the profile goes.
    sb.append("<Profile Type=\"").append(type).append("\"><Tabulated Num=\"").append(n).append("\">").append(EOL);
    sb.append("<AltitudeList>").append(h.toString().trim()).append("</AltitudeList>").append(EOL);
    sb.append("<ProfileValueList Name=\"PlasmaFrequency\" Type=\"float\" SizeUnits=\"MHz\">").append(f.toString().trim()).append("</ProfileValueList>").append(EOL);
    sb.append("</Tabulated></Profile>").append(EOL);
  }

  private static String num(double v)
  {
    // Locale.US forces a dot as separator; then trailing zeros and a dangling dot are cut: 2.5
    // gives 2.5000 then 2.5, 300 gives 300.0000, then 300., then 300, and 0 gives 0.
    String s = String.format(Locale.US, "%.4f", v);
    s = s.replaceAll("0+$", "");
    return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
  }

  private static String letter(String letters, int i)
  {
    // A position beyond the string, or a blank letter, gives an empty attribute.
    char c = i < letters.length() ? letters.charAt(i) : ' ';
    return c == ' ' ? "" : text(String.valueOf(c));
  }

  private static String text(String s)
  {
    if (s == null) return "";
    // & is replaced first; otherwise the & of the entities added after it would be escaped a
    // second time.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  // reading ======================================================================================
  /** A station of no UDD gets a system of unknown model, so that the record's system is never missing. */
  static void giveSystem(DataPassport DP)
  {
    if (DP.station.getSys() != null) return;
    // The new station keeps the SID and location and gets a system history of a single SystemSpecs
    // with a single TimeScale.
    DP.station = new Station(DP.station.getSID(), DP.station.getLoc(), new SystemSpecsHist(
        new SystemSpecs[] {new SystemSpecs(-1, new double[0], new double[0], new double[0], 0, 0, 1.0)},
        new TimeScale[] {new TimeScale(0L)}), null);
    // The time is set again because a new Station object has replaced the one whose time
    // readOneRecord set.
    DP.station.setTime(DP.ts);
  }

  /**
   * Reads the first SAORecord of the XML document from the file pointer of fin to the end of the
   * file into SC, with its time; the station of the DataPassport becomes the known station of the
   * record's URSI code, or one made of the record's station attributes, when it is another one.
   * @return false when the document holds no SAORecord
   */
  public static boolean readOneRecord(Scalings SC, FileRW fin) throws IOException, BadDigisondeFileException
  {
    // Takes every byte from the current file pointer to the end in one read.
    byte[] data = new byte[(int)(fin.length() - fin.getFilePointer())];
    fin.readFully(data);
    Document doc;
    try
    {
      // These features turn off external entities, external DTD loading and XInclude, so the parse
      // uses only the bytes read here.
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setXIncludeAware(false);
      doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(data));
    }
    catch (Exception e)
    {
      // Any parser or configuration failure is reported as a bad file with the parser's message.
      throw new BadDigisondeFileException("Bad SAO.XML: " + e.getMessage());
    }
    NodeList recs = doc.getElementsByTagName("SAORecord");
    // Returning false, rather than throwing, lets the caller tell an empty record list from a bad
    // file; only the first record is read.
    if (recs.getLength() == 0) return false;
    Element rec = (Element)recs.item(0);
    // SC is initialised only once a record is found, so a document without records leaves SC as it
    // was.
    SC.init();
    try
    {
      SC.DP.ts = new TimeScale(TimeScale.getTimestampFromString(rec.getAttribute("StartTimeUTC"), TIME_PATTERN)
                                 .getTimeInMilliSeconds());
    }
    catch (java.text.ParseException e)
    {
      throw new BadDigisondeFileException("Bad time in SAO.XML: " + rec.getAttribute("StartTimeUTC"));
    }
    // Any value but manual, including a missing attribute, is read as robotic.
    SC.scaler.setNature("manual".equals(rec.getAttribute("ScalerType")) ? Scaler.HUMAN : Scaler.ROBOTIC);
    String ursi = rec.getAttribute("URSICode");
    // The station is replaced only when the record gives a URSI code that differs from the current
    // one; a known station is preferred, otherwise one is built with SID_NOT_SET, where
    // coordinates that don't parse become 0.
    if (ursi.length() > 0 && !ursi.equals(SC.DP.station.getUrsi()))
      SC.DP.station = Stations.getStation(ursi) != null ? Stations.getStation(ursi)
          : new Station(Station.SID_NOT_SET, ursi, rec.getAttribute("StationName"),
                        toDouble(rec.getAttribute("GeoLatitude")), toDouble(rec.getAttribute("GeoLongitude")));
    // The time is set before giveSystem, which looks at the station's system.
    SC.DP.station.setTime(SC.DP.ts);
    giveSystem(SC.DP);
    // SaoFile writes the time and station of the preface: those of this record, in the preface's version
    byte[] p = SC.DP.preface;
    // The SID is padded to three digits, e.g. 7 becomes 007.
    String sid = String.format("%03d", SC.DP.station.getSID());
    // When no header has been read, the preface version is set nonzero, which selects the BCD
    // branch below.
    if (SC.DP.header_length == 0) SC.DP.preface_version = (byte)0xFE; // no preface read before
    SC.DP.header_length = (byte)Math.max(SC.DP.header_length, DataPassport.STARDARD_HEADER_LENGTH);
    if (SC.DP.preface_version == 0) // a decimal digit a byte, the station at 40
    {
      // The 11 characters of yyDDDHHmmss are each stored as a digit value, e.g. the character 5
      // becomes byte 5; the station digits go to bytes 40 to 42 only when the SID is set.
      String t = SC.DP.ts.toFormatUT("yyDDDHHmmss");
      for (int i = 0; i < 11; i++) p[i] = (byte)(t.charAt(i) - '0');
      for (int i = 0; i < 3 && SC.DP.station.getSID() != Station.SID_NOT_SET; i++) p[40 + i] = (byte)(sid.charAt(i) - '0');
    }
    else // binary-coded decimal year, day of year, month, day and time, the station in ASCII at 8 and 11
    {
      // The 16 characters split into 8 pairs (yy, 0D, DD, MM, dd, HH, mm, ss), each packed by
      // byteToBCD2; day 123 gives the pairs 01 and 23.
      String t = SC.DP.ts.toFormatUT("yy0DDDMMddHHmmss");
      for (int i = 0; i < 8; i++) p[i] = FC.byteToBCD2(Byte.parseByte(t.substring(2 * i, 2 * i + 2)));
      // The three-digit SID is written twice, filling bytes 8 to 13.
      if (SC.DP.station.getSID() != Station.SID_NOT_SET) System.arraycopy((sid + sid).getBytes(), 0, p, 8, 6);
    }

    // Without a Scaler element the scaler fields stay as init left them; missing numbers fall back
    // to 0, NO_CONFIDENCE_LEVEL or NO_SPREAD_F_LEVEL.
    Element scaler = first(rec, "Scaler");
    if (scaler != null)
    {
      SC.scaler.fName = scaler.getAttribute("Name");
      SC.scaler.lName = scaler.getAttribute("Version");
      SC.scaler.logName = scaler.getAttribute("LogName");
      SC.version_ARTIST = FC.StringToInteger(scaler.getAttribute("ArtistVersion"), 0);
      SC.build_ARTIST = FC.StringToInteger(scaler.getAttribute("ArtistBuild"), 0);
      SC.setConfidenceLevel(FC.StringToInteger(scaler.getAttribute("Confidence"), Scalings.NO_CONFIDENCE_LEVEL));
      SC.setSpreadFlevel(FC.StringToInteger(scaler.getAttribute("SpreadF"), Scalings.NO_SPREAD_F_LEVEL));
    }
    Element comments = first(rec, "Comments");
    if (comments != null) SC.comments = comments.getTextContent();

    // Letters are edited in builders that start from SC's current strings; setCharAt needs each
    // index within their length.
    StringBuilder ql = new StringBuilder(SC.qual_letter), dl = new StringBuilder(SC.desc_letter);
    NodeList chars = rec.getElementsByTagName("URSI");
    for (int k = 0; k < chars.getLength(); k++)
    {
      Element e = (Element)chars.item(k);
      // The Name is looked up in CH.NAME, and names not found there are skipped.
      int i = java.util.Arrays.asList(CH.NAME).indexOf(e.getAttribute("Name"));
      if (i < 0) continue;
      SC.set(i, toDouble(e.getAttribute("Val")), FC.StringToInteger(e.getAttribute("Flag"), 0));
      // Only the first character of QL and DL is used.
      if (e.getAttribute("QL").length() > 0) ql.setCharAt(i, e.getAttribute("QL").charAt(0));
      if (e.getAttribute("DL").length() > 0) dl.setCharAt(i, e.getAttribute("DL").charAt(0));
      // One BoundaryType applies to both bounds, and 0 is used when it is absent.
      int type = FC.StringToInteger(e.getAttribute("BoundaryType"), 0);
      if (e.hasAttribute("UpperBound")) SC.setUpperBound(i, toDouble(e.getAttribute("UpperBound")), type);
      if (e.hasAttribute("LowerBound")) SC.setLowerBound(i, toDouble(e.getAttribute("LowerBound")), type);
    }
    SC.qual_letter = ql.toString();
    SC.desc_letter = dl.toString();

    // getElementsByTagName searches every descendant of the record, not only its direct children.
    NodeList traces = rec.getElementsByTagName("Trace");
    for (int k = 0; k < traces.getLength(); k++)
      readTrace(SC, (Element)traces.item(k));

    NodeList profiles = rec.getElementsByTagName("Profile");
    for (int k = 0; k < profiles.getLength(); k++)
    {
      Element e = (Element)profiles.item(k);
      double[] h = numbers(first(e, "AltitudeList"));
      double[] f = numbers(first(e, "ProfileValueList"));
      int n = Math.min(h.length, f.length);
      // A profile with no height and frequency pairs is skipped; any Type other than UpperBound or
      // LowerBound, including Profile or none, fills the main profile.
      if (n == 0) continue;
      FullProfile fp = new FullProfile();
      fp.set(n, h, f);
      String type = e.getAttribute("Type");
      if (type.equals("UpperBound"))
      {
        SC.thExternalBound = new TrueHeight();
        SC.thExternalBound.fullProfile = fp;
      }
      else if (type.equals("LowerBound"))
      {
        SC.thInternalBound = new TrueHeight();
        SC.thInternalBound.fullProfile = fp;
      }
      else
        SC.th.fullProfile = fp;
    }
    return true;
  }

  private static void readTrace(Scalings SC, Element e)
  {
    String layer = e.getAttribute("Layer");
    double[] f = numbers(first(e, "FrequencyList"));
    double[] r = numbers(first(e, "RangeList"));
    double[] a = new double[0], d = new double[0];
    NodeList values = e.getElementsByTagName("TraceValueList");
    for (int k = 0; k < values.getLength(); k++)
    {
      Element v = (Element)values.item(k);
      if (v.getAttribute("Name").equals("Amplitude")) a = numbers(v);
      if (v.getAttribute("Name").equals("DopplerNumber")) d = numbers(v);
    }
    boolean es = layer.equals("Es"), ea = layer.equals("Ea");
    // Es and Ea write their own arrays; every other layer name writes the ordinary ones.
    double[] h = es ? SC.esH : ea ? SC.eaH : SC.oH;
    double[] am = es ? SC.esA : ea ? SC.eaA : SC.oA;
    int[] dop = es ? SC.esD : ea ? null : SC.oD;
    int first = -1, last = -1;
    // Each frequency is turned into a pixel, and pixels outside the array are dropped; a later
    // entry on the same pixel overwrites an earlier one, while first and last track the lowest and
    // highest pixel.
    for (int i = 0; i < f.length && i < r.length; i++)
    {
      int p = SC.DP.freq_to_pixels(f[i]);
      if (p < 0 || p >= h.length) continue;
      h[p] = r[i];
      // Missing amplitude or Doppler entries leave the existing values in place.
      if (i < a.length) am[p] = a[i];
      if (dop != null && i < d.length) dop[p] = (int)d[i];
      if (first < 0 || p < first) first = p;
      last = Math.max(last, p);
    }
    if (first < 0) return;
    // A layer name other than these five keeps its heights in the ordinary arrays but sets no
    // start or end.
    if (layer.equals("E")) { SC.start_E(first); SC.end_E(last); }
    else if (layer.equals("F1")) { SC.start_F1(first); SC.end_F1(last); }
    else if (layer.equals("F2")) { SC.start_F2(first); SC.end_F2(last); }
    else if (es) { SC.start_Es(first); SC.end_Es(last); }
    else if (ea) { SC.start_Ea(first); SC.end_Ea(last); }
  }

  private static Element first(Element parent, String tag)
  {
    NodeList list = parent.getElementsByTagName(tag);
    // Returns the first descendant with the tag, in document order, or null when there is none.
    return list.getLength() == 0 ? null : (Element)list.item(0);
  }

  private static double[] numbers(Element e)
  {
    // A missing element or blank text gives an empty array.
    if (e == null) return new double[0];
    String s = e.getTextContent().trim();
    if (s.length() == 0) return new double[0];
    String[] parts = s.split("\\s+");
    double[] v = new double[parts.length];
    for (int i = 0; i < parts.length; i++) v[i] = toDouble(parts[i]);
    return v;
  }

  private static double toDouble(String s)
  {
    // Text that does not parse gives 0.0 instead of an exception, e.g. abc becomes 0.0.
    try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0.0; }
  }
}
