package IxreDor.Data.Time;

import General.C;
import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.FieldStruct;

import java.util.GregorianCalendar;

/**
 * This class represents a time stamp.
 * The content is written/read according to the description in the
 * fields.
 * 
 *
 */
public class Timestamp extends FieldStruct {
   public static final String MNEMONIC = "TS";
   public static final String NAME = "TimeStamp";
   /** Length */
   public static final int LENGTH = FD_Year.LENGTH + FD_Month.LENGTH + FD_Day.LENGTH 
      + FD_Hour.LENGTH + FD_Minute.LENGTH + FD_Second.LENGTH + FD_Millisec.LENGTH;
   // Consistency static final fields
   public static final int ERR_ILLEGAL_DAY = 0;
   public static final int ERR_ILLEGAL_YEAR_MONTH_DAY = 1;
   public static final int NUMBER_OF_CONSISTENCY_ERRORS = 2;
   // Consistency error messages
   public static final String[] errConsistencies = {
      "Illegal day",
      "Illegal year/month/day combination"
   };
   
   /** Static field representation of this data type */
   private static Timestamp ts = new Timestamp();
   
   /**
    * Constructor out of a byte array at index 0
    * @param data - byte array
    */
   public Timestamp(byte[] data) throws IllegalDataFieldException {
      this(data, 0);
   }
   
   /**
    * Constructor out of a byte array at index offset
    * @param data - byte array
    * @param offset
    */
   public Timestamp(byte[] data, int offset) throws IllegalDataFieldException {
      super(MNEMONIC, NAME);
      setFields();
      // The fields must already be added, because extract reads them in setFields order.
      extract(data, offset);
      calcOffset();
   }
   
   /**
    * Constructor
    * @param time - time stamp
    */
   public Timestamp(TimeScale time) throws IllegalDataFieldException {
      super(MNEMONIC, NAME);
      setFields();
      putTimeScale(time);
      // Checking here makes the constructor reject impossible dates such as Feb 30 with
      // IllegalArgumentException.
      String errMsg = check();
      if (errMsg != null) throw new IllegalArgumentException(errMsg);
      calcOffset();
   }
   
   /**
    * Empty constructor
    */
   public Timestamp() {
      super(MNEMONIC, NAME);
      setFields();
      calcOffset();
   }
   
   /**
    * Assemble all time fields.
    */
   private void setFields() {
      // The order of these adds sets the wire order: year first, milliseconds last.
      add(new F_Year());
      add(new F_Month());
      add(new F_Day());
      add(new F_Hour());
      add(new F_Minute());
      add(new F_Second());
      add(new F_Millisec());
   }
   
   /**
    * @return minimum length of this field
    */
   public static int getMinLength() {
      return ts.getMinWholeBytesLength();
   }

   /**
    * @return maximum length of this field
    */
   public static int getMaxLength() {
      return ts.getMaxWholeBytesLength();
   }
   
   /**
    * @returns timestamp
    */
   public TimeScale getTimeScale() {
      // Months are stored 1-based but passed to TimeScale 0-based, so March (3) becomes 2.
      TimeScale tm = new TimeScale(getYear(), getMonth()-1, getDay(), getHour(), 
           getMinute(), getSecond());
      // The six-field constructor does not set milliseconds, so they are set separately.
      tm.set(GregorianCalendar.MILLISECOND, getMillisec());
      return tm;
   }
   
   /**
    * @return year
    */
   public int getYear() {
      return (int) longValue(FD_Year.MNEMONIC);
   }
   
   /**
    * @return month - 1=Jan, 2=Feb etc.
    */
   public int getMonth() {
      return (int) longValue(FD_Month.MNEMONIC);
   }
   
   /**
    * @return day
    */
   public int getDay() {
      return (int) longValue(FD_Day.MNEMONIC);
   }
   
   /**
    * @return hour
    */
   public int getHour() {
      return (int) longValue(FD_Hour.MNEMONIC);
   }
   
   /**
    * @return minute
    */
   public int getMinute() {
      return (int) longValue(FD_Minute.MNEMONIC);
   }
   
   /**
    * @return second
    */
   public int getSecond() {
      return (int) longValue(FD_Second.MNEMONIC);
   }
   
   /**
    * @return milliseconds
    */
   public int getMillisec() {
      return (int) longValue(FD_Millisec.MNEMONIC);
   }
   
   /**
    * Fill in the time stamp information
    * @param time - time stamp
    */
   public void putTimeScale(TimeScale time) {
      put(FD_Year.MNEMONIC,      time.get(GregorianCalendar.YEAR));
      // The calendar month is 0-based; adding 1 stores January as 1 to fit the 1..12 range.
      put(FD_Month.MNEMONIC,     time.get(GregorianCalendar.MONTH) + 1);
      put(FD_Day.MNEMONIC,       time.get(GregorianCalendar.DAY_OF_MONTH));
      put(FD_Hour.MNEMONIC,      time.get(GregorianCalendar.HOUR_OF_DAY));
      put(FD_Minute.MNEMONIC,    time.get(GregorianCalendar.MINUTE));
      put(FD_Second.MNEMONIC,    time.get(GregorianCalendar.SECOND));
      put(FD_Millisec.MNEMONIC,  time.get(GregorianCalendar.MILLISECOND));
   }
   
   /**
    * Checks the consistency of this time stamp.
    * @return error string or null (legal content)
    */
   @Override
   public String check() {
      // The range checks run first, so the date checks below only see values already within their
      // field limits.
      String errMsg = super.check();
      // Check time stamp
      if (errMsg == null) {
         
         // Check  day
         if (!TimeScale.checkDay(getMonth(), getDay())) errMsg = errConsistencies[ERR_ILLEGAL_DAY];
         // Check year/month/day combination
         else if (!TimeScale.checkDay(getYear(), getMonth(), getDay())
            ) errMsg = errConsistencies[ERR_ILLEGAL_YEAR_MONTH_DAY];
         // Write error head
         if (errMsg != null) errMsg = errMsg + C.EOL + getName();
      }
      return errMsg;
   }

}
