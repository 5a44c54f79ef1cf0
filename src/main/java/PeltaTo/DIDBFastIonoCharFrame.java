/*
 * Reads the selected characteristics for one station and time window with a single joined query
 * and shows them as a text table. The other frame in this package runs one query per record
 * instead. getData first collects the checked characteristic indices from the main frame and
 * builds the SQL. It then walks the time-ordered rows, grouping consecutive rows with equal time
 * into one output line, and passes each group to builtOutputLine, which formats the line and
 * records its values. Afterwards the collected values and times are copied into the canvas arrays,
 * and calcStatistics is given the canvas for the optional summary. setTimeRange must be called
 * before getData, because the query uses start and stop.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.IonoList;
import CyvaVo.Location;
import CyvaVo.Scalings;

import General.FC;
import General.Interbase;
import General.MessageWindow;
import General.Search;
import General.SearchResult;
import General.TimeScale;
import General.WaitWindow;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

public class DIDBFastIonoCharFrame extends TXToutFrame {
  /**
   * Inclusive bounds of the TimeUT window in the query. They stay null until setTimeRange is
   * called.
   */
  private TimeScale start;
  private TimeScale stop;

  public DIDBFastIonoCharFrame (SAOX_Frame mf, String title)
  {
    super(mf, title);
    ckbFromListOnly.setVisible(true);
  }

  public void setTimeRange (TimeScale start, TimeScale stop)
  {
   this.start = start;
   this.stop = stop;
  }

  @Override
  public void getData() {
    // Mirrors the main frame's options into the check boxes. The code below reads the options from
    // mf, not from the boxes.
    ckbFromListOnly.setSelected(mf.charsFromListOnly);
    ckbShowEmpty.setSelected(mf.charsShowEmpty);
    ckbShowCScore.setSelected(mf.charsShowCScore);
    ckbShowQD.setSelected(mf.charsShowQDletters);
    ckbShowStatistics.setSelected(mf.charsShowStatistics);
    ckbShowHeader.setSelected(mf.charsShowHeader);

    // Reuses the canvas list object when one exists. It ends up holding the selected
    // characteristic indices in table row order.
    if (canvas.vListOfSelected != null)
     canvas.vListOfSelected.removeAllElements();
    else
     canvas.vListOfSelected = new Vector<Integer> ();

    for (int row=0; row<mf.vCharacteristics.size(); row++)
     if (mf.isCharacteristicSelected(row))
     {
      canvas.vListOfSelected.addElement(mf.getCharacteristicIndex(row));
     }
    int numberOfChars = canvas.vListOfSelected.size();
    // With nothing selected, the text is cleared and no query runs. This also guarantees that
    // values.get(0) further down exists.
    if (numberOfChars==0)
    {
      new MessageWindow(this, "Warning", true, "No characteristics were selected from the table.\nUse check boxes in the column 'Show'").setVisible(true);
      taTextPresentation.setText("");
      return;
    }
    int[] charIdents = new int[numberOfChars];
    int i;
    for (i=0; i<numberOfChars; i++)
     charIdents[i] = canvas.vListOfSelected.get(i).intValue();
    // Database category ids are the characteristic index plus one: indices 2 and 5 give 'IN
    // (3,6)', and a single index 4 gives '= 5'. The addition is evaluated before the string
    // append, so the numbers are added rather than joined as text.
    String charIdentsList;
    if (numberOfChars > 1) {
      charIdentsList = "IN (";
      for (i=0; i<numberOfChars; i++) {
        if (i > 0)
          charIdentsList += ",";
        charIdentsList += charIdents[i]+1;
      }
      charIdentsList += ")";
    }
    else {
      charIdentsList = "= " + (charIdents[0]+1);
    }


    // Holds one Vector per selected characteristic. builtOutputLine appends one value to each per
    // printed line, so every list stays as long as times.
    Vector<Vector<Double>> values = new Vector<Vector<Double>> (canvas.vListOfSelected.size());
    for (i=0; i<canvas.vListOfSelected.size(); i++)
     values.add( new Vector(sl.totalRecords()) );

    Vector<TimeScale> times = new Vector<TimeScale> (sl.totalRecords());

    WaitWindow f = new WaitWindow (mf, "Reading only Characteristics ...");

    try {
      taTextPresentation.setText("");
      if (mf.charsShowHeader)
       taTextPresentation.append(sl.SC.DP.station.getLoc().name+"\n"+sl.SC.DP.station.getLoc().ursi+"\n"+"Geographic latitude  " + FC.DoubleToString(sl.SC.DP.station.getLoc().lat, 6, 1) + "\nGeographic longitude " + FC.DoubleToString(sl.SC.DP.station.getLoc().lon, 6, 1) + "\n\n");

      Statement statement = sl.didb.createStatement();

      int locationID = Location.seekLocationIdent(statement, sl.SC.DP.station.getLoc().ursi);

      f.setVisible(true);

      // write the column title
      String tmpStr = OptionFrame.timeFormat;
      // The time format pattern itself heads the time column. ' C-score' is eight characters, the
      // same width as each confidence cell printed below.
      if (mf.charsShowCScore)
       tmpStr += " C-score";
      Enumeration<Integer> en = canvas.vListOfSelected.elements();
      while (en.hasMoreElements()) {
       int iParam = en.nextElement().intValue();
       // Each heading is padded to the format width plus one separator space, or plus four when
       // the three-character ' QD' suffix follows each value, matching builtOutputLine.
       tmpStr += FC.padLeft(CH.NAME[iParam],  CH.FORMAT[iParam][0] + (mf.charsShowQDletters ? 4 : 1));
      }
      taTextPresentation.append(tmpStr + "\n");
      taTextPresentation.append("\n");

      sl.didb.commit();

      String query;
      int parCatNum, valNum, qLetNum, dLetNum;

      String strJoin;
      // With empty rows requested, outer joins keep measurements that have no matching Param or
      // ScalingHeader row; those columns then read as SQL NULL.
      strJoin = " INNER JOIN";
      if (mf.charsShowEmpty)
       strJoin = " LEFT OUTER JOIN";
      if (mf.charsShowCScore) {
        // Keeps only the scaling header with the highest Quality for each measurement. When empty
        // rows are shown, a NULL Quality is also accepted.
        query = "SELECT m.TimeUT, CAST(m.TimeUT AS CHAR(24)), s.Confidence, p.ParamCatID, p.Val, p.QLetter, p.DLetter FROM Measurement m"+strJoin+" Param p "+
                "ON m.Ident = p.MeasurementID AND "+
                "p."+"ParamCatID "+charIdentsList+strJoin+" ScalingHeader s ON m.Ident = s.MeasurementID "+
                "WHERE "+
                "m.LocationID = " + locationID + " AND "+
                "m.TimeUT >= '" + start.toTimestamp()+"' AND m.TimeUT <= '"+stop.toTimestamp()+"' AND "+
                (mf.charsShowEmpty ? "( s.Quality IS NULL OR " : "") + "s.Quality = (SELECT MAX(S1.Quality) FROM ScalingHeader s1 WHERE s1.MeasurementID = s.MeasurementID) " + (mf.charsShowEmpty ? ") " : "")+
                "ORDER BY m.TimeUT";
        // These are one-based result columns; the extra confidence column shifts the Param columns
        // one place right compared with the query below.
        parCatNum = 4;
        valNum = 5;
        qLetNum = 6;
        dLetNum = 7;
      }
      else {
        query = "SELECT m.TimeUT, CAST(m.TimeUT AS CHAR(24)), p.ParamCatID, p.Val, p.QLetter, p.DLetter FROM Measurement m"+strJoin+" Param p "+
                "ON m.Ident = p.MeasurementID AND "+
                "p."+"ParamCatID "+charIdentsList+" "+
                "WHERE "+
                "m.LocationID = " + locationID + " AND "+
                "m.TimeUT >= '" + start.toTimestamp()+"' AND m.TimeUT <= '"+stop.toTimestamp()+"' "+
                "ORDER BY m.TimeUT";
        parCatNum = 3;
        valNum = 4;
        qLetNum = 5;
        dLetNum = 6;
      }


      // Rows arrive sorted by time, and one measurement can yield several Param rows. Values
      // therefore accumulate in vals, the letter arrays and charExists until the time changes.
      TimeScale prevTime = null;
      String strConfScore = null;
      boolean firstChar = true;

      boolean[] charExists = new boolean[numberOfChars];
      boolean empty = true;
      double[] vals = new double[numberOfChars];
      char qLetters[] = new char[numberOfChars], dLetters[] = new char[numberOfChars];

      // These zero-length rows are replaced by the filled array after the loop and stay empty if
      // an exception stops the read.
      canvas.selectedValues = new double[canvas.vListOfSelected.size()][0];

      SearchResult searchResult = null;
      IonoList ionoList = mf.SL.getList();

      boolean include = true;
      ResultSet rs=statement.executeQuery(query);
      while (rs.next()) {
       TimeScale time = Interbase.getTimescale(rs, 1, 2);

       // A new time closes the previous group. That group is printed only if it passed the list
       // filter and either empty rows are shown or it held a value or score.
       if (!time.equals(prevTime)) {
        if (prevTime != null && include && (mf.charsShowEmpty || !empty)) {
         times.add(prevTime);
         tmpStr = prevTime.toFormatUT(OptionFrame.timeFormat);
         if (mf.charsShowCScore)
          tmpStr += strConfScore;
         tmpStr += builtOutputLine (canvas.vListOfSelected, charExists, vals, qLetters, dLetters, values, mf.charsShowQDletters);
         taTextPresentation.append(tmpStr);
        }

        // Flags are cleared only after an included group. An excluded group skips every update
        // below through continue, so the flags are still clear when the next group starts.
        if (prevTime != null && include){
         firstChar = true;
         empty = true;
         for (i=0; i<numberOfChars; i++)
          charExists[i] = false;
        }
        prevTime = time;
        // The list lookup uses a fixed time pattern. Once a search has run, its result index is
        // passed to the next search.
        if (mf.charsFromListOnly) {
          String timeString = time.toFormatUT("yyyy.MM.dd (DDD) HH:mm:ss.SSS");
          if (searchResult != null)
            searchResult = ionoList.search(timeString, searchResult.index);
          else
            searchResult = ionoList.search(timeString);
          include = searchResult.exists;
        }

       }

       if (!include)
        continue;

       // The confidence score is read once per time group, from the group's first row. A NULL
       // score prints as '     ---', which is eight characters like a padded score.
       if (mf.charsShowCScore && firstChar) {
        int confScore = rs.getInt(3);
        if (!rs.wasNull()) {
         strConfScore = FC.padLeft(""+confScore, 8);
         empty = false;
        }
        else
         strConfScore = "     ---";
        firstChar = false;
       }

       // Turns the row's category id back into a zero-based index and finds its slot in
       // charIdents. wasNull checks that getInt, so outer-joined rows without a Param leave the
       // slots untouched.
       int index = Search.scan(charIdents, rs.getInt(parCatNum)-1);
       if (!rs.wasNull()) {
        vals[index] = rs.getDouble(valNum);
        charExists[index] = true;
        empty = false;
        // Only the first character of each flag string is kept.
        qLetters[index] = rs.getString(qLetNum).charAt(0);
        dLetters[index] = rs.getString(dLetNum).charAt(0);
       }
      }
      // The last group has no later time change to close it, so it is flushed here under the same
      // conditions.
      if (prevTime!=null && (mf.charsShowEmpty || !empty) && include) {
       times.add(prevTime);
       tmpStr = prevTime.toFormatUT(OptionFrame.timeFormat);
       if (mf.charsShowCScore)
        tmpStr += strConfScore;
       tmpStr += builtOutputLine (canvas.vListOfSelected, charExists, vals, qLetters, dLetters, values, mf.charsShowQDletters);
       taTextPresentation.append(tmpStr);
      }

      // Each printed line added one value per characteristic, so the first list's size is the line
      // count. For example, 120 lines with two characteristics give a 2 by 120 array.
      int numberOfScalings = values.get(0).size();
      canvas.selectedValues = new double[canvas.vListOfSelected.size()][numberOfScalings];
      for (i=0; i<canvas.vListOfSelected.size(); i++)
       for (int j=0; j<numberOfScalings; j++)
        canvas.selectedValues[i][j] = values.get(i).get(j).doubleValue();

      // times holds the printed times in the same order, keeping canvas.times aligned with the
      // columns of selectedValues.
      canvas.times = new TimeScale[times.size()];
      times.copyInto(canvas.times);

      if (mf.charsShowStatistics) {
       tmpStr = "\n";
       tmpStr += calcStatistics(sl, canvas, mf.charsShowQDletters);
       taTextPresentation.append(tmpStr);
      }
     }
     catch (Exception ex) {
       // Errors are only printed; the text area keeps whatever was appended before the failure.
       ex.printStackTrace();
     }
   finally {
     // The wait window is disposed on every path, including failures.
     f.dispose();
   }
  }

  /**
   * Formats one output row and also appends one value per characteristic to values, which keeps
   * the plot data aligned with the printed lines.
   */
  private static String builtOutputLine (Vector<Integer> charIDs, boolean[] charExists, double[] vals, char[] qLetters, char[] dLetters, Vector<Vector<Double>> values, boolean showQDletters)
  {
     String line = "";
     int iParam;
     int numberOfChars = charIDs.size();
     for (int i=0; i<numberOfChars; i++) {
      double paramValue;
      char qLetter;
      char dLetter;
      // A characteristic with no row in the group gets 9999 and '-' flags.
      if (charExists[i] ) {
       paramValue = vals[i];
       qLetter = qLetters[i];
       dLetter = dLetters[i];
      }
      else {
       paramValue = 9999;
       qLetter = '-';
       dLetter = '-';
      }

      iParam = charIDs.get(i).intValue();
      // values below 50 of characteristic 31 are treated as missing
      if (iParam == 31 && paramValue < 50)
       paramValue = 9999;
      values.get(i).add(Double.valueOf(paramValue));
      String s;
      // Values at or above the characteristic's no_value limit print as '---'. When flags are
      // shown, ' --' is added so the column keeps its width; the raw value has already been stored
      // above.
      if (paramValue>=Scalings.no_value(iParam))
      {
       s = "---";
       if (showQDletters)
        s += " --";
      }
      else
      {
       s = FC.DoubleToString(paramValue, CH.FORMAT[iParam][0], CH.FORMAT[iParam][1]);
       if (showQDletters)
        s += " "+qLetter+dLetter;
      }
      // For example, a format width of 5 with flags shown gives a 9-character cell, the same width
      // as its heading.
      line += FC.padLeft(s, CH.FORMAT[iParam][0]+(showQDletters ? 4 : 1) );
     }
     line += "\n";
     return line;
  }

}
