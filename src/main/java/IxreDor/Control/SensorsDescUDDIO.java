package IxreDor.Control;

import CyvaVo.BadUddException;
import CyvaVo.BaseSettings;

import General.C;
import General.FC;
import General.Quantities.MeasureCat;
import General.Quantities.Units;
import General.Sort;
import General.StrUtil;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.SensorConst;
import IxreDor.Data.HkData.SensorDesc;
import IxreDor.Data.HkData.SensorsDesc;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class SensorsDescUDDIO implements SensorsDescIO {

  private static final String READ_ERRROR_PREF = "SensorsDescUDDIO.read(): ";

  private String filename;
  private int parameterCode;
  private Vector<String> previouslyReadLines;

  public SensorsDescUDDIO(String filename, int parameterCode) {
    this.filename = filename;
    this.parameterCode = parameterCode;
  }

  @Override
  public SensorsDesc read() {
    //  read lines
    Object[] readResult = readLines();
    // A null result means the file is missing or could not be read; the warning or error has
    // already been shown.
    if (readResult == null)
      return null;
    Vector<String>  lines = (Vector<String>)readResult[0];
    Vector<Integer> lineNumbers = (Vector<Integer>)readResult[1];
    // Returns null when nothing changed, so the caller keeps its current description.
    if (!contentChanged(lines))
      return null;   // content is the same like before
    SensorsDesc sensorsDesc = new SensorsDesc();
    for (int i=0; i<lines.size(); i++) {
      // it is expected that each sensor's description contain ONLY variable parts, i.e.
      // data between angle brackets: few numbers (separated by commas) or string for command ASSIGN
      String str = lines.get(i);
      str = extractStringValue(str);
      int lineNumber = lineNumbers.get(i);
      // A malformed line is reported with its file line number and skipped, and the remaining
      // lines are still processed.
      if (null == str) {
        Util.showError(new StringBuilder(READ_ERRROR_PREF)
                                    .append("can't find angle brackets (<...>), line# ")
                                    .append(lineNumber).toString().toString());
        continue;
      }
      // split string to array and check to have a minimum numbers of parts
      String[] elements = StrUtil.listToArray( str, ", ", true);
      if (elements.length < 1) {
        Util.showError(new StringBuilder(READ_ERRROR_PREF)
                                    .append("empty content between angle brackets (<>), line# ")
                                    .append(lineNumber).toString());
        continue;
      }
      String errMsg = null;
      if (elements[0].equalsIgnoreCase("ASSIGN")) 
        errMsg = decodeAssign(sensorsDesc, str);
      else {
        String mnemonic = elements[0];
        // get type of the sensor 
        SensorDesc sensorDesc = sensorsDesc.getSensorDesc(mnemonic, true);
        if (sensorDesc == null) {
          errMsg = "sensor "+mnemonic+" is not found";
        }
        else if (sensorDesc.isAnalog()){
          errMsg = decodeAnalogSensorDesc(sensorDesc, elements);
        }
        else if (!sensorDesc.isMultiValueSensor()){
          errMsg = decodeDigitalSensorDesc(sensorDesc, elements);
        }
        else {  // MVD sensor
          errMsg = decodeMultivalueDigitalSensorDesc(sensorDesc, elements);
        }
      }
      if (errMsg != null)
        Util.showError(new StringBuilder(READ_ERRROR_PREF)
                                    .append(errMsg).append(", line# ")
                                    .append(lineNumber).toString());
    }
    // This is stored only after the whole file has been processed, including lines that had
    // errors, so an identical file is not parsed or reported again.
    previouslyReadLines = lines;
    return sensorsDesc;
  }

  private String decodeAssign( SensorsDesc sensorsDesc, String str) {        
    String[] elements = StrUtil.listToArray(str, ',');
    if (elements.length < 6)
      return "ASSIGN command should consists of 6 elements";
    String groupMnem = elements[1].trim();
    int groupType = SensorConst.getGroupType(groupMnem);
    if (groupType < 0)
      return "unknown Sensor's Group Mnemonic, "+groupMnem;
    String val = elements[2].trim();
    if (!StrUtil.isOnlyDigits(val))
      return "sensor's Slot, "+val+", must consist of digits";
    int slotNumber = Integer.parseInt(val);
    String mnemonic = elements[3].trim();
    String shortName = elements[4].trim();
    // ASSIGN is split on commas alone, not on ", " as in read(), so a short name or comment may
    // contain spaces; each field is trimmed. Field layout: 0 ASSIGN, 1 group mnemonic, 2 slot, 3
    // mnemonic, 4 short name, 5 comment, then optional units and analog limits.
    String comment = elements[5].trim();
    // check availability of the sensor 
    SensorDesc sensorDesc = sensorsDesc.getSensor(groupType, slotNumber);
    if (sensorDesc == null)  // not existing slot
      return "unknown slot# "+slotNumber+" for Group "+groupMnem;
    // check pluggability
    if (!sensorDesc.isPluggable())  // non-pluggable slot
      return "Slot# "+slotNumber+" for Group "+groupMnem+" is not assignable";
    // check status
    if (sensorDesc.isAssigned())   // sensor is already assigned
      return "Slot# "+slotNumber+" for Group "+groupMnem+" is already assigned";
    // continue checking (and assignment) depends on sensor's type
    if (sensorDesc.isAnalog() || sensorDesc.isMultiValueSensor()) {  // ANALOG or Digital-Multivaue sensor should be assigned
      // check minimum number of elements
      if (elements.length < 7)
        return "ASSIGN for Analog or Digital-Multivaue sensor should consists of at least 7 elements";
      // get units
      val = elements[6].trim();
      Units<?> units = MeasureCat.getUnitsByName(val);
      if (units == null)
        return "ASSIGN command contains illegal units, "+val;
      if (sensorDesc.isAnalog() || !sensorDesc.isMultiValueSensor()) {   // ANALOG sensor assignment
        if (elements.length != 12)
          return "ASSIGN for Analog sensor should consists of 12 elements";
        // get minLegalValue, maxLegalValue and pecialValue
        val = elements[7].trim();
        if (!StrUtil.isIntegerNumber(val))
          return "minLegalValue (8th item) is not an integer number, "+val;
        int minLegalValue = Integer.parseInt(val);
        val = elements[8].trim();
        if (!StrUtil.isIntegerNumber(val))
          return "maxLegalValue (9th item) is not an integer number, "+val;
        int maxLegalValue = Integer.parseInt(val);
        val = elements[9].trim();
        if (!StrUtil.isIntegerNumber(val))
          return "specialValue (10th item) is not an integer number, "+val;
        int specialValue = Integer.parseInt(val);
        if (minLegalValue > maxLegalValue)
          return "minLegalValue > maxLegalValue (8th and 9th items), "+minLegalValue+" > "+maxLegalValue;
        // The special value marks an out-of-range reading, so it must lie strictly outside
        // [minLegalValue, maxLegalValue]. For example, with 0..4095 a special value of -1 or 4096
        // passes, but 100 is rejected.
        if ((specialValue >= minLegalValue) && (specialValue <= maxLegalValue))
          return "specialValue (10th item) is between minLegalValue (8th) and maxLegalValue (9th), "+
              minLegalValue+" <= "+specialValue+" <= "+maxLegalValue;
        String alertName = elements[10].trim().toUpperCase();
        Const.SensAlert specValAlert = Const.SensAlert.get(alertName);
        if (specValAlert == null)
          return "Alert Name, "+alertName+", (11th item) is not legal";
        String commentForSpecVal = elements[11].trim();
        // change sensor's status to Physical and assigned and assign Mnemonic and Short Name and others ...
        sensorsDesc.assignSensor(groupType, slotNumber, mnemonic,
                    shortName, comment, units, minLegalValue, maxLegalValue, 
                    specialValue, specValAlert, commentForSpecVal);
      }
      else {   // Digital-Multivaue sensor
        // A Digital-Multivalue ASSIGN carries exactly 7 fields; its raw/physical value table comes
        // later from the sensor's own description line.
        if (elements.length != 7)
          return "ASSIGN for Digital-Multivaue sensor should consists of 7 elements";
        // change sensor's status to Physical and assigned and assign Mnemonic and Short Name and others ...
        sensorsDesc.assignSensor(groupType, slotNumber, mnemonic,
                    shortName, comment, units);
      }
    }
    else {  // DIGITAL sensor should be assigned
      // A plain digital sensor takes no units, so its ASSIGN must have exactly 6 fields.
      if (elements.length != 6)
        return "ASSIGN for Digital sensor should consists of 6 elements";
      // change sensor's status to Physical and assigned and assign Mnemonic and Short Name and others ...
      sensorsDesc.assignSensor(groupType, slotNumber, mnemonic,
                  shortName, comment);
    }
    return null;
  }

  @Override
  public boolean write(SensorsDesc sensorsDesc) {
    throw new RuntimeException("not implemented");
  }

  protected String decodeAnalogSensorDesc( SensorDesc sensorDesc,
                                           String[] elements) {
    // check if it has at least 5 elements
    if (elements.length < 5)
      return "less than 5 items";
    // check items 1 thru 4 to be numbers
    for (int i=1; i<5; i++)
      if (!StrUtil.isFloating(elements[i]))
        return "item with index "+i+" is not a number";
    // decode items 1 thru 4 (loLimitRed, loLimitYellow, HiLimitYellow, HiLimitRed)
    double redLow = FC.StringToDouble(elements[1]);
    double yellowLow = FC.StringToDouble(elements[2]);
    double yellowHigh = FC.StringToDouble(elements[3]);
    double redHigh = FC.StringToDouble(elements[4]);
    // check before continue
    if (redLow > yellowLow)
      return "redLow > yellowLow";
    if (yellowLow > yellowHigh)
      return "yellowLow > yellowHigh";
    if (yellowHigh > redHigh)
      return "yellowHigh > redHigh";
    // assign redLow, yellowLow, redHigh, yellowHigh
    sensorDesc.setRedLow(redLow);
    sensorDesc.setYellowLow(yellowLow);
    sensorDesc.setRedHigh(redHigh);
    sensorDesc.setYellowHigh(yellowHigh);
    // if there is something else in the sensor description
    // it could be a polinom description
    if (elements.length == 5) // nothing more
      return null;
    // decode polinom data
    // check if the element 5 contains 'par' 
    if (!elements[5].equals("par")) {   // no variable polinom coefficients (or NO at all)
      // check if all the other elements are numbers
      for (int i=5; i<elements.length; i++)
        if (!StrUtil.isFloating(elements[i]))
          return "item with index "+i+" is not a number";
      // get polinom coeficients
      double[] polinomCoeffs = new double[elements.length-5];
      for (int i=0; i<polinomCoeffs.length; i++)
        polinomCoeffs[i] = FC.StringToDouble(elements[5+i]);
      // assign polinom coefficients
      sensorDesc.setPolinomCoeff(polinomCoeffs);    
    } // constant polinom coefficients decoded
    else {   // variable polinom coefficients    
      // A bare "par" with nothing after it clears the variable coefficients.
      if (elements.length == 6) {  // turn off variable polinom coeffs
        sensorDesc.setVariablePolinomCoeff(null);
        return null;
      }
      // Items after "par" are the named coefficient groups, for example "a0 1 2 a1 3".
      String[]  coeffElements = Arrays.copyOfRange(elements, 6, elements.length);
      Object[]  result = decodeVariablePolinomCoeff(coeffElements);
      if (result[0] != null)
        return (String)result[0];
      // assign variable polinom coefficients
      sensorDesc.setVariablePolinomCoeff( (double[][]) result[1]);    
    } // decoded variable polinom coefficients
    return null;
  }  

  private Object[] decodeVariablePolinomCoeff(String[] elements) {
    double[][]  vPolinomCoeff = null;
    // get positions of elements with coefficient names
    Object[] result = getCoeffPosition(elements);
    if (result[0] != null) {  // error, load just an error message
      Object[] errResult = new Object[2];
      errResult[0] = result[0];  // error message
      return errResult;
    }
    // continue variable polinom coefficients decoding
    int[][] pos = (int[][]) result[1];
    // create array of variable polinom coefficients, absent ones default to {0}
    vPolinomCoeff = new double[pos[pos.length-1][1]+1][];
    for (int i=0; i<vPolinomCoeff.length; i++)
      vPolinomCoeff[i] = new double[]{0.};
    // get elements with coefficients
    for (int i=0; i<pos.length; i++) {
      int index = pos[i][1];
      int len;
      // A coefficient's values run up to the next name, or to the end of the list for the last
      // name. A name with no numbers after it gets an empty array.
      if (i < pos.length-1)
        len = pos[i+1][0] - pos[i][0] - 1;
      else
        len = elements.length - pos[i][0] - 1;
      // get array with coefficient values
      vPolinomCoeff[index] = new double[len];
      for (int j=0; j<len; j++)
        vPolinomCoeff[index][j] = FC.StringToDouble(elements[pos[i][0]+j+1]);
    }
    Object[] output = new Object[2];
    output[1] = vPolinomCoeff; 
    return output;
  }

  /**
   * Returns {errorMessage, positions}. Exactly one of the two is non-null. Each position is {index
   * in elements, coefficient number}.
   */
  private Object[] getCoeffPosition(String[] elements) {
    String errMsg = null;
    int[][] pos = null;
    Vector<int[]> vPos = new Vector<int[]>();
    // check first element -- should be coeffficient name
    if (!isCoeffName(elements[0])) {
      Object[] errResult = new Object[2];
      errResult[0] = "illegal items encountered, "+elements[0];  // error message
      return errResult;
    }
    int lastCoeffNumber = getCoeffNumber(elements[0]);
    vPos.add(new int[]{0, lastCoeffNumber});
    int i = 1;
    while (i<elements.length) {
      // if not a number (floating point) -- it should be a coeff name
      if (!StrUtil.isFloating(elements[i])) {
        // should be coeff name
        if (!isCoeffName(elements[i])) { // error: illegal text was found
          errMsg = "illegal items encountered, "+elements[i];
          break;
        }
        // it is a coeff name, get coeff number
        int coeffNumber = getCoeffNumber(elements[i]);
        if (coeffNumber <= lastCoeffNumber) { // ascending order failed !
          errMsg = "illegal items encountered, "+elements[i];
          break;
        }
        // OK
        lastCoeffNumber = coeffNumber;
        vPos.add(new int[]{i, lastCoeffNumber});
      }
      i++;
    } 
    if (errMsg == null) {
      pos = new int[vPos.size()][];
      vPos.copyInto(pos);
    }
    return new Object[]{errMsg, pos};
  }

  /**
   * A coefficient name is 'a' followed by at least one digit, for example "a0" or "a12". A lone
   * "a" is rejected.
   */
  private boolean isCoeffName(String str) {
    if (str.length() < 2)
      return false;
    if (str.charAt(0) != 'a')
      return false;
    return StrUtil.isOnlyDigits(str.substring(1));
  }

  private int getCoeffNumber(String str) {
    return FC.StringToInteger(str.substring(1));
  }

  protected String decodeDigitalSensorDesc(SensorDesc sensorDesc, String[] elements) {
    // check if it has 2 elements
    if (elements.length != 2)
      return "Number of items != 2";
    // check item 1 to be an integer number
    if (!StrUtil.isIntegerNumber(elements[1]))
      return "2nd item is not an integer number";
    // get Normal state for a Digital sensor
    int normalState = FC.StringToInteger(elements[1]);
    // check if it is 1 or 0
    if (normalState != 0 && normalState != 1)
      return "Normal State should be 1 or 0";
    // assign the Normal State
    sensorDesc.setNormalState(normalState);
    return null;
  }
  
  protected String decodeMultivalueDigitalSensorDesc(SensorDesc sensorDesc, String[] elements) {
    // check if it has 7+1 minimum elements
    if (elements.length < 7+1)
      return "Number of items should not be less than 8";
    // check item 1 (Number of sets) 
    if (!StrUtil.isOnlyDigits(elements[1]))
      return "2nd item (Number Of Values) is not an integer number";
    int numberOfValues = FC.StringToInteger(elements[1]);
    // check numberOfValues (not to be less than 2)
    if (numberOfValues < 2)
      return "2nd item (Number Of Values) should not be less than 2";
    // calculate the expected length of the list of values
    int minListLength = 2 + 3*numberOfValues;
    if (minListLength > elements.length)
      return "Raw/GoFlag/Physical Values triplets list is shorter than expected";
    // check number of elements
    if (minListLength < elements.length)
      return "Raw/GoFlag/Physical Values triplets list is longer than expected";
    // all checks OK, get values
    // create arrays
    int[]     rawValues = new int[numberOfValues];
    boolean[] goValues = new boolean[numberOfValues];
    double[]  physValues = new double[numberOfValues];
    // get Values
    int k = 2;
    for (int i=0; i<numberOfValues; i++) {
      if (!StrUtil.isIntegerNumber(elements[k]))
        return "item "+k+" (Legal Raw Value) is not an integer number";
      rawValues[i] = FC.StringToInteger(elements[k]);
      // k is pre-incremented to step through the triplet: raw at k, go flag at k+1, physical at
      // k+2. It then advances to the next triplet.
      if (!StrUtil.isIntegerNumber(elements[++k]))
        return "item "+k+" (GoValue Value) is not an integer number";
      int tmp = FC.StringToInteger(elements[k]);
      if (tmp != 0 && tmp != 1)
        return "item "+k+" (GoValue Value) should be 0 or 1";
      goValues[i] = (tmp != 0);
      if (!StrUtil.isFloating(elements[++k]))
        return "item "+k+" (Physical Value) is not an integer or real number";
      physValues[i] = FC.StringToDouble(elements[k]);
      k++;
    }
    // physValues should be sorted out according to rawValues
    // sort it out
    Sort sort = new Sort(rawValues);
    // sort values according to order
    physValues = sort.doSort(physValues);
    goValues = sort.doSort(goValues);
    // double check rawValues for duplications
    for (int i=0; i<numberOfValues-1; i++)
      if (rawValues[i] == rawValues[i+1])
        return "duplicated Raw Values were found";
    // assign values into Sensor Description
    sensorDesc.setMulivalueDigitalValues(rawValues, goValues, physValues);
    return null;
  }

  private Object[] readLines() {
    if (!new File(filename).exists()) {
      Util.showWarn(new StringBuilder(READ_ERRROR_PREF).append("file ")
                                  .append(filename).append(" does not exist")
                                  .append(C.EOL)
                                  .append("sensor's related data might be interpreted incorrectly")
                                  .toString());
      return null;
    }
    // lineNumbers runs parallel to lines, so each error message can cite the line's position in
    // the file.
    Vector<String>  lines = new Vector(100, 50);
    Vector<Integer> lineNumbers = new Vector(100, 50);
    boolean ok = false;
    BaseSettings settings = null;
    try {  // search for any ...sensor's parameter line
      settings = new BaseSettings(filename);
      while (true) {
        int parCode = settings.getNextParameterText();
        // A code of 0 marks the end of content; only reaching it counts as a complete read.
        if (parCode == 0) {  // end of content reached
          ok = true;
          break;
        }
        if (parCode == parameterCode) {
          lines.add(settings.getLine());
          lineNumbers.add(settings.getLineNumber());
        }
      }
    }
    catch (BadUddException e) {
      Util.showError(new StringBuilder(READ_ERRROR_PREF)
                                    .append(e.toString()).toString());
    }
    finally {
      // The settings reader is closed on every path, including when the file fails to parse.
      if (settings != null)
        settings.close();
    }
    // When the file failed to parse, the call returns null rather than a partial list, and
    // previouslyReadLines is left unchanged.
    if (!ok)
      return null;
    return new Object[]{lines, lineNumbers};
  }

  private boolean contentChanged(Vector<String> lines) {
    // On the first read there is nothing to compare against, so the content always counts as
    // changed.
    if (previouslyReadLines == null)
      return true;
    if (previouslyReadLines.size() != lines.size())
      return true;
    int qty = lines.size();
    for (int i=0; i<qty; i++)
      if (!lines.get(i).equals(previouslyReadLines.get(i)))
        return true;
    return false;
  }

  // extract a string between angle brackets
  private String extractStringValue(String line) {
    //  find left angle bracket
    int pos1 = line.indexOf( '<');
    if (pos1 < 0)
      return null;   
    // find right angle bracket
    int pos2 = line.indexOf( '>', pos1);
    if (pos2 < 0)
      return null;   
    // extract sub-string
    return line.substring(pos1+1, pos2).trim();
  }
}
