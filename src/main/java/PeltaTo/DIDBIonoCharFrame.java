/*
 * Shows the selected characteristics as a text table, querying the database record by record. For
 * each record time in sl, it looks up the measurement id and, when the confidence score is
 * requested, that measurement's scaling header. It then runs one prepared Param query per selected
 * characteristic. Every record fills one slot of canvas.times and canvas.selectedValues whether or
 * not its line is printed, and calcStatistics receives the canvas for the optional summary.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.DIDBConnect;
import CyvaVo.Location;
import CyvaVo.ScalingHeader;
import CyvaVo.Scalings;

import General.FC;
import General.MessageWindow;
import General.TimeScale;
import General.WaitWindow;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

public class DIDBIonoCharFrame extends TXToutFrame {
  public DIDBIonoCharFrame (SAOX_Frame mf, String title)
  {
    super(mf, title);
  }

  @Override
  public void getData() {
    // These boxes only mirror the options; the code below reads them from mf.
    ckbFromListOnly.setSelected(mf.charsFromListOnly);
    ckbShowEmpty.setSelected(mf.charsShowEmpty);
    ckbShowCScore.setSelected(mf.charsShowCScore);
    ckbShowQD.setSelected(mf.charsShowQDletters);
    ckbShowStatistics.setSelected(mf.charsShowStatistics);
    ckbShowHeader.setSelected(mf.charsShowHeader);

    // Reuses the canvas list object when present and refills it with the checked indices in table
    // row order.
    if (canvas.vListOfSelected != null)
     canvas.vListOfSelected.removeAllElements();
    else
     canvas.vListOfSelected = new Vector<Integer> ();

    for (int row=0; row<mf.vCharacteristics.size(); row++)
     if (mf.isCharacteristicSelected(row))
     {
      canvas.vListOfSelected.addElement(mf.getCharacteristicIndex(row));
     }

    // With no selection, the text is cleared and the database is not touched.
    if (canvas.vListOfSelected.size()==0)
    {
      new MessageWindow(this, "Warning", true, "No characteristics were selected from the table.\nUse check boxes in the column 'Show'").setVisible(true);
      taTextPresentation.setText("");
      return;
    }
    WaitWindow f = new WaitWindow (mf, "Reading only Characteristics ...");

    try {
      taTextPresentation.setText("");
      if (mf.charsShowHeader)
       taTextPresentation.append(sl.SC.DP.station.getLoc().name+"\n"+sl.SC.DP.station.getLoc().ursi+"\n"+"Geographic latitude  " + FC.DoubleToString(sl.SC.DP.station.getLoc().lat, 6, 1) + "\nGeographic longitude " + FC.DoubleToString(sl.SC.DP.station.getLoc().lon, 6, 1) + "\n\n");

      Statement statement = sl.didb.createStatement();

      int locationID = Location.seekLocationIdent(statement, sl.SC.DP.station.getLoc().ursi);

      f.setVisible(true);
      // write the column title
      int countSAO = sl.totalRecords();
      String tmpStr = OptionFrame.timeFormat;
      if (mf.charsShowCScore)
       tmpStr += " C-score";
      Enumeration<Integer> en = canvas.vListOfSelected.elements();
      while (en.hasMoreElements()) {
       int iParam = en.nextElement().intValue();
       tmpStr += FC.padLeft(CH.NAME[iParam],  CH.FORMAT[iParam][0] + (mf.charsShowQDletters ? 4 : 1));
      }
      // Both arrays are sized to the record count up front, so they have countSAO columns even
      // when some lines are hidden.
      canvas.times = new TimeScale[countSAO];
      canvas.selectedValues = new double[canvas.vListOfSelected.size()][countSAO];
      taTextPresentation.append(tmpStr + "\n");
      taTextPresentation.append("\n");

      // Prepared once and reused for every record and characteristic. Its second parameter is the
      // database category id, which is the index plus one.
      PreparedStatement psParamValue = sl.didb.prepareStatement("SELECT Val, QLetter, DLetter FROM Param WHERE MeasurementID = ? AND ParamCatID = ?");

      sl.didb.commit();
      for (int i=0; i<countSAO; i++) {
       // Progress is given as a fraction; for example, record 25 of 100 gives 0.25.
       f.setProgressBarValue((double) i / (double) countSAO);

       TimeScale recordTime = sl.getRecordTime(i);
       long measurementID = DIDBConnect.getMeasurementID(statement, locationID, recordTime);

       canvas.times[i] = recordTime;
       tmpStr = recordTime.toFormatUT(OptionFrame.timeFormat);
       boolean empty = true;
       if (mf.charsShowCScore) {
        ScalingHeader scalingHeader;
        // A negative measurement id is treated as having no scaling header.
        if (measurementID >= 0)
         scalingHeader = sl.didb.getScalingHeader(statement, measurementID);
        else
         scalingHeader = null;
        // A confidence score of -1 counts as absent, as does a missing header. Either case prints
        // '     ---', the same eight-character width as a padded score.
        if (scalingHeader != null && scalingHeader.confidenceScore != -1) {
         tmpStr += FC.padLeft(""+scalingHeader.confidenceScore, 8);
         empty = false;
        }
        else
         tmpStr += "     ---";
       }

       // ii follows the order of vListOfSelected, matching the header columns and the first index
       // of selectedValues.
       int ii = 0;
       Enumeration<Integer> en1 = canvas.vListOfSelected.elements();
       while (en1.hasMoreElements()) {
        int iParam = en1.nextElement().intValue();

         psParamValue.setLong(1, measurementID);
         psParamValue.setInt(2, iParam+1);
         ResultSet rs = psParamValue.executeQuery();

         double paramValue;
         char qLetter;
         char dLetter;
         // Only the first matching row is read. With no row, the value becomes 9999 with '-'
         // flags.
         if (rs.next()) {
          paramValue = rs.getDouble(1);
          qLetter = rs.getString(2).charAt(0);
          dLetter = rs.getString(3).charAt(0);
         }
         else {
          paramValue = 9999;
          qLetter = '-';
          dLetter = '-';
         }

        // values below 50 of characteristic 31 are treated as missing
        if (iParam == 31 && paramValue < 50)
          paramValue = 9999;

        // Stored before the no_value test, so the canvas gets the raw value or 9999 even when the
        // cell prints '---'.
        canvas.selectedValues[ii++][i] = paramValue;

        String s;
        if (paramValue>=Scalings.no_value(iParam))
        {
         s = "---";
         if (mf.charsShowQDletters)
          s += " --";
        }
        else
        {
         s = FC.DoubleToString(paramValue, CH.FORMAT[iParam][0], CH.FORMAT[iParam][1]);
         if (mf.charsShowQDletters)
          s += " "+qLetter+dLetter;
         // A line counts as non-empty only if it has a value below the no_value limit or a present
         // confidence score.
         empty = false;
        }
        tmpStr += FC.padLeft(s, CH.FORMAT[iParam][0]+(mf.charsShowQDletters ? 4 : 1) );
       }
       // Hidden lines still keep their slot in canvas.times and selectedValues.
       if (mf.charsShowEmpty || !empty)
        taTextPresentation.append(tmpStr+"\n");
      }
      if (mf.charsShowStatistics) {
       tmpStr = "\n";
       tmpStr += calcStatistics(sl, canvas, mf.charsShowQDletters);
       taTextPresentation.append(tmpStr);
      }
     }
     catch (Exception ex) {
       // Failures are only printed. Canvas slots not yet reached keep their initial null times and
       // zero values.
       ex.printStackTrace();
     }
   finally {
     // The wait window is disposed on every path, including failures.
     f.dispose();
   }
  }
}
