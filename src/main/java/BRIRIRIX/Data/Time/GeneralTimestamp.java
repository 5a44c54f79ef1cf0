package BRIRIRIX.Data.Time;

import General.C;
import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.FieldStruct;

import java.util.Calendar;

/**
 * Object to hold and work with time stamp.  It provides only
 * mechanism for holding time stamp values and checking their
 * validity independent of semantics such as whether they represent
 * relative delta offset or an absolute time.
 */
public abstract class GeneralTimestamp extends FieldStruct
{
//public constants...

    /** Length of Timestamp field: # bytes used in message. */
    public static final int LENGTH = FD_Year.LENGTH +
                                     FD_Month.LENGTH +
                                     FD_Day.LENGTH +
                                     FD_Hour.LENGTH +
                                     FD_Minute.LENGTH +
                                     FD_Second.LENGTH +
                                     FD_Millisec.LENGTH;

//errors...

    /** Illegal day in month. */
    public static final int ERR_ILLEGAL_DAY = 0;

    /**Illegal combination of year, month, day in month. */
    public static final int ERR_ILLEGAL_YEAR_MONTH_DAY = 1;

    /** Number of consistency errors. */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 2;

    /** Error message strings. */
    public static final String[] errConsistencies =
    {
        "Illegal day",
        "Illegal year/month/day combination"
    };


    /**
     * Constructs object based on the next valid data in the specified byte array
     * starting at beginning of byte array.
     * @param mnemonic Data dictionary mnemonic for this unit
     * @param name Data dictionary name string for this struct
     * @param data Byte array containing data
     * @throws IllegalDataFieldException If any value in this object does not correspond to its
     * field descriptor.
     */
    public GeneralTimestamp(String mnemonic, String name, byte[] data)
    throws IllegalDataFieldException
    {
        // This constructor reads the timestamp from the start of the array.
        this(mnemonic, name, data, 0);
    }


    /**
     * Constructs object based on the next valid data in the specified byte array.
     * @param mnemonic Data dictionary mnemonic for this unit
     * @param name Data dictionary name string for this struct
     * @param data Byte array containing data
     * @param offset Offset into buffer at which data represented by this object starts
     * @throws IllegalDataFieldException If any value in this object does not correspond to its
     * field descriptor.
     */
    public GeneralTimestamp(String mnemonic, String name, byte[] data, int offset)
    throws IllegalDataFieldException
    {
        // The fields must be added before extract, because extract parses the bytes into the
        // fields in the order they were added.
        super(mnemonic, name);
        setFields();
        extract(data, offset);
        calcOffset();  //force correct initialization of offset
    }


    /**
     * Constructs object based on the specified time stamp.
     * @param mnemonic Data dictionary mnemonic for this unit
     * @param name Data dictionary name string for this struct
     * @param time Time stamp to use.
     * @throws IllegalDataFieldException If any value in this object does not correspond to its
     * field descriptor.
     */
    public GeneralTimestamp(String mnemonic, String name, TimeScale time)
    throws IllegalDataFieldException
    {
        super(mnemonic, name);
        setFields();
        // The values taken from TimeScale are checked, so an invalid date throws an exception here
        // instead of being stored.
        putTime(time);
        String errMsg = check();
        if (errMsg!= null)
            throw new IllegalDataFieldException(errMsg);
        calcOffset();  //force correct initialization of offset
    }

    /**
     * Constructs object to be filled by user.
     * @param mnemonic Data dictionary mnemonic for this unit
     * @param name Data dictionary name string for this struct
     */
    public GeneralTimestamp(String mnemonic, String name)
    {
        super(mnemonic, name);
        setFields();
        calcOffset();  //force correct initialization of offset
    }


    //specify the fields incorporated within this struct
    private void setFields()
    {
        // This order (year down to millisecond) sets the byte layout in messages and must agree
        // with LENGTH.
        add(new F_Year());
        add(new F_Month());
        add(new F_Day());
        add(new F_Hour());
        add(new F_Minute());
        add(new F_Second());
        add(new F_Millisec());
    }

    /**
     * Returns time as a TimeScale.
     * @return Time as a TimeScale.
     */
    public TimeScale getTimeScale()
    {
        // The stored month is 1 to 12, but TimeScale expects 0 to 11, so for example a stored 3
        // becomes 2.
        TimeScale tm = new TimeScale(getYear(),
                                     getMonth()-1,
                                     getDay(),
                                     getHour(),
                                     getMinute(),
                                     getSecond());
        tm.set(Calendar.MILLISECOND,getMillisec());
        return tm;
    }

    /**
     * Returns the year.
     * @return The year.
     */
    public int getYear()
    {
        return (int)longValue(FD_Year.MNEMONIC);
    }


    /**
     * Returns the month.
     * @return The month.
     */
    public int getMonth()
    {
        return (int)longValue(FD_Month.MNEMONIC);
    }


    /**
     * Returns the day.
     * @return The day.
     */
    public int getDay()
    {
        return (int)longValue(FD_Day.MNEMONIC);
    }


    /**
     * Returns the hour.
     * @return The hour.
     */
    public int getHour()
    {
        return (int)longValue(FD_Hour.MNEMONIC);
    }


    /**
     * Returns the minute.
     * @return The Minute.
     */
    public int getMinute()
    {
        return (int)longValue(FD_Minute.MNEMONIC);
    }


    /**
     * Returns the second.
     * @return The second.
     */
    public int getSecond()
    {
        return (int)longValue(FD_Second.MNEMONIC);
    }


    /**
     * Returns the millisecond.
     * @return The millisecond.
     */
    public int getMillisec()
    {
        return (int)longValue(FD_Millisec.MNEMONIC);
    }


    /**
     * Sets the timestamp's time to that of the specified timestamp.
     * @param time Time stamp value to be set.
     */
    public void putTime(TimeScale time)
    {
        put(FD_Year.MNEMONIC,time.get(Calendar.YEAR));
        // Calendar months are 0 to 11, so 1 is added here to fit FD_Month's range of 1 to 12.
        put(FD_Month.MNEMONIC,(time.get(Calendar.MONTH)+1)); //TimeScale month in [0,11]
        put(FD_Day.MNEMONIC,time.get(Calendar.DATE));
        put(FD_Hour.MNEMONIC,time.get(Calendar.HOUR_OF_DAY));
        put(FD_Minute.MNEMONIC,time.get(Calendar.MINUTE));
        put(FD_Second.MNEMONIC,time.get(Calendar.SECOND));
        put(FD_Millisec.MNEMONIC,time.get(Calendar.MILLISECOND));
    }

    /**
     * Checks this object for values which are forbidden by the field descriptors,
     * or illegal combinations of values.
     * @return Null if all values fully consistent (that is, the timestamp will
     * be a valid input to TimeScale constructor: year, month/day, hour, etc.)
     * Otherwise, returns a very brief message describing the consistency error.
     */
    public String check()
    {
        // The date checks below run only after each field passes its own min/max limits, so
        // getMonth and getDay are already in range.
        String errMsg = super.check(); //perform the default check..
        if (errMsg == null)
        {
            //check date: the check of time is handled automatically within
            //FieldStruct.check() when FD_Hour, FD_Minute, etc. are checked for
            //min/max vales satisfaction
            if (!TimeScale.checkDay(getMonth(),getDay()))
                errMsg = errConsistencies[ERR_ILLEGAL_DAY];
            else if (!TimeScale.checkDay(getYear(),getMonth(),getDay()))
                errMsg = errConsistencies[ERR_ILLEGAL_YEAR_MONTH_DAY];

            //modify error message to include name of this object
            if (errMsg != null)
                errMsg = errMsg + C.EOL + getName();
        }
        return errMsg;
    }

}
