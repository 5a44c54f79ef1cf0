/*
 * Keeps a Vector of TimeOrderedMetric records in time order and provides lookup, insertion,
 * deletion, filtering and naming over it. Subclasses supply two factories: one builds a record for
 * a given time in minutes, the other an empty list of the same kind. The record factory is also
 * used to build throw-away probe records, so that the Search helpers can find positions by time
 * alone. addRecord keeps the order by inserting at the position Search.rightNearest reports and
 * refusing a second record with an equal time. Names and file names are derived from the times of
 * the records at given indices, and the file-name variants place them in Const.getTempDir().
 */
package General;

import IxreDor.Const;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

/*
A basic class for objects containing a vector of time-ordered objects of
TimeOrderedMetric class.
 */


public abstract class BasicRecordList
{
//********************
//    Constants
//********************
    public static final int DELETE_NO       = 0;
    /**
     * Result codes of delete(int): DELETE_NO when the index is out of range and nothing is
     * removed, DELETE_YES_NOT_LAST when a record is removed and others remain, DELETE_YES_LAST
     * when the removal empties the list.
     */
    public static final int DELETE_YES_NOT_LAST= 1;
    public static final int DELETE_YES_LAST = 2;

//****************
//    Variables
//****************
    protected Vector<TimeOrderedMetric> list;

//******************
//    Methods
//******************
    public BasicRecordList()
    {
       // Initial capacity 100; each time the Vector runs out of room its capacity grows by 500
       // slots rather than doubling.
       list = new Vector<TimeOrderedMetric>(100,500);
    }
//**********************
//    Creating Record
//**********************
    public abstract TimeOrderedMetric createRecord(double tInMinutes);
    /**
     * Must return an empty list of the same concrete kind; getSubset fills it with records taken
     * from this list.
     */
    public abstract BasicRecordList createRecordList();

    /**
     * Converts the TimeScale to minutes and hands it to the subclass factory, so every
     * TimeScale-based lookup below ends up in createRecord(double).
     */
    public TimeOrderedMetric createRecord(TimeScale ts) {return createRecord( ts.getTimeInMinutes() );}
//****************************
//    General Information
//****************************
    public Vector<TimeOrderedMetric> getList() { return list; }
    /**
     * Index-based methods in this class check against this count and return NaN or null instead of
     * throwing when an index is outside 0..totalRecords()-1.
     */
    public int totalRecords() { return list.size(); }
    public void clear() { list.removeAllElements(); }

    /**
     * NaN is returned for a bad index; test it with Double.isNaN, because NaN compares unequal
     * even to itself.
     */
    public double getTimeInMinutes(int index)
    {
        if ( index>=0 && index<totalRecords() )
           return getRecord(index).getTimeInMinutes();
        else return Double.NaN;
    }

    public TimeScale getTime(int index)
    {
        if ( index>=0 && index<totalRecords() )
           return getRecord(index).getTime();
        else return null;
    }

//***************************************************************************************
//
//    Modifying List  -  Add/Remove
//
//***************************************************************************************
      public int delete(double tInMin) { return delete( indexOf(tInMin) ); }
      /**
       * The index found by indexOf goes straight to delete(int), so a time that yields an index
       * outside the list removes nothing and gives DELETE_NO.
       */
      public int delete(TimeScale ts)  { return delete( indexOf(ts) ); }

      public int delete(TimeOrderedMetric item) {return delete(indexOf(item)); }

      /**
       * Example: with one record, delete(0) removes it, the size drops to 0 and DELETE_YES_LAST is
       * returned; delete(1) or delete(-1) on that list returns DELETE_NO and leaves it unchanged.
       */
      public int delete(int index)
      {
          int code= DELETE_NO;

          if ( index>=0 && index<totalRecords() )
          {
             code= DELETE_YES_NOT_LAST;

             remove_Record(index);

             if ( totalRecords()==0 )
               code=DELETE_YES_LAST;
          }

          return code;
      }
//**********************************************************
      public double getFirstTimeInMinutes(){ return getTimeInMinutes(0); }

      public TimeScale getFirstTime() { return getTime(0); }

      /**
       * On an empty list this returns NaN, as getFirstTimeInMinutes does through the range check
       * in getTimeInMinutes.
       */
      public double getLastTimeInMinutes()
      {
         if ( totalRecords()>0  )
            return getTimeInMinutes( totalRecords()-1 );
         else return Double.NaN;
      }

      /**
       * Returns null for an empty list, so callers must check before using the TimeScale.
       */
      public TimeScale getLastTime()
      {
         if ( totalRecords()>0 )
           return getTime( totalRecords()-1 );
         else return null;
      }

//**************************************************************************
//
//    Direct access to the list
//
//**************************************************************************
      public TimeOrderedMetric getRecord(int ind)
      {
          // Returns null rather than throwing for an out-of-range index; getTimeAsString below
          // does not guard against that null.
          if ( ind>=0 && ind<totalRecords() )
             return list.get(ind);
          else return null;
      }

      /**
       * Returns the position where the record was inserted, or -1 when a record with exactly the
       * same time in minutes already exists; the double values are compared with ==, with no
       * tolerance.
       */
      public int addRecord(TimeOrderedMetric record)
      {
           int ind= Search.rightNearest(list,record);

           // -1 from rightNearest is taken to mean that no slot was found, so the record is
           // appended at the end.
           if ( ind==-1 )
              ind= list.size();
           else {
              // Example: times 10, 20, 30. If rightNearest gives 1 for a new record at 20, the
              // times match and the record is rejected; if it gives 2 for 25, the record is
              // inserted before 30.
              if ( list.get(ind).getTimeInMinutes()==record.getTimeInMinutes() )
                  ind=-1;
           }
           
           // ind equals list.size() only in the append case; any other non-negative value shifts
           // the later records right by one.
           if ( ind>=0 ) {
               if ( ind==list.size() )
                 list.addElement(record);
               else
                 list.insertElementAt(record, ind);
           }

           return ind;
      }

//*************************************
      public int getLeftNearest(double tInMin) { return Search.leftNearest(list, createRecord(tInMin)); }

      /**
       * Every lookup by time builds a fresh probe record through the subclass factory, so that
       * Search can compare it with the stored records.
       */
      public int getLeftNearest(TimeScale ts) { return Search.leftNearest(list, createRecord(ts)); }

      public int getLeftNearest(double tInMin, int startInd, int endInd) { return Search.leftNearest(list, createRecord(tInMin), startInd, endInd); }

      public int getLeftNearest(TimeScale ts, int startInd, int endInd) { return Search.leftNearest(list, createRecord(ts), startInd, endInd); }
//-------------------------------------
      public int getRightNearest(double tInMin) { return Search.rightNearest(list, createRecord(tInMin)); }

      public int getRightNearest(TimeScale ts) { return Search.rightNearest(list, createRecord(ts)); }
//-------------------------------------
      public int getClosest(double tInMin) { return Search.closest(list, createRecord(tInMin)); }

      public int getClosest(TimeScale ts) { return Search.closest(list, createRecord(ts)); }

//*************************************
     public int indexOf(double tInMin) { return Search.scanOrdered(list, createRecord(tInMin)); }

     /**
      * The result is an index of the list; the delete overloads pass it to delete(int), which
      * range-checks it.
      */
     public int indexOf(TimeScale ts) { return Search.scanOrdered(list, createRecord(ts)); }

     public int indexOf(TimeOrderedMetric record) { return Search.scanOrdered(list, record); }

     public int indexOf(TimeOrderedMetric record, int startInd, int endInd) { return Search.scanOrdered(list, record, startInd, endInd); }

//**************************************************************************
//    Statistical Methods For Intervals  Statistic.getMostProbableInterval
//**************************************************************************
  public double getMostProbableInterval()                                 { return Statistic.getMostProbableInterval(list); }
  /**
   * Delegates to Statistic with the list; getTimeRangeAsString uses the whole-list form of this
   * value as its threshold.
   */
  public double getMostProbableInterval(int ind1, int ind2)               { return Statistic.getMostProbableInterval(list,ind1,ind2); }
  public double getMostProbableInterval(TimeScale ts1, TimeScale ts2)     { return Statistic.getMostProbableInterval(list,ts1,ts2); }

//********************************************************************
      public void leaveElements(TimeScale startTs,  TimeScale endTs,
                                int offsetInSec, int stepInSec, int diapInSec )
      {
         // Keeps only the records for which isHit is true and removes the rest in place.
         if ( totalRecords()==0 ) return;

         for( int i=0; i<totalRecords(); i++ )
         {
            if ( !isHit(getTime(i), startTs, endTs, offsetInSec,stepInSec,diapInSec) )
            {
               // After removeElementAt the next record moves into slot i, so i is stepped back to
               // test that record; without this, the second of two adjacent misses would be
               // skipped.
               remove_Record(i);
               i--;
            }
         }
      }
      
      /**
       * Returns true when ts lies within the optional [startTs, endTs] window and its time of day
       * falls within diapInSec of a point offsetInSec + k*stepInSec, checked on both sides of that
       * point.
       */
      public static boolean isHit(TimeScale ts, TimeScale startTs, TimeScale endTs, int offsetInSec, int stepInSec, int diapInSec )
      {
          boolean result= false;
          // A null start or end leaves that side of the window open; both bounds are inclusive,
          // because only before and after exclude.
          if ( startTs==null || !ts.before(startTs) )
             if ( endTs==null || !ts.after(endTs) )             
               {
                  // Seconds since midnight, ignoring the date: for example, 10:04:00 gives 36240.
                  int total= (ts.get(Calendar.HOUR_OF_DAY)*60 + ts.get(Calendar.MINUTE))*60 + ts.get(Calendar.SECOND);
                  // Times of day earlier than the offset never match, so the residue below is
                  // never negative.
                  if ( total < offsetInSec ) return false;

                  // A stepInSec of zero makes this integer remainder throw ArithmeticException.
                  int divRest= (total-offsetInSec) % stepInSec;
                  // Example with offset 0, step 3600 and diap 300: 10:04 gives remainder 240
                  // (hit), 10:56 gives 3360 >= 3300 (hit) and 10:30 gives 1800 (miss).
                  result = divRest<=diapInSec || divRest>=stepInSec-diapInSec;
               }
          return result;
      }
//***********************************************************************
     public BasicRecordList getSubset(int stepInMinutes, int diapInMinutes)
     {
        // Returns null, not an empty list, when there is nothing to filter.
        if ( totalRecords()==0 ) return null;

        // Records are added with add_record, in their existing order, so the new list stays
        // time-ordered and holds the same record objects as this one.
        BasicRecordList newList= createRecordList();

        for( int i=0; i<totalRecords(); i++ )
         {
            TimeScale ts= getTime(i);
            // Minutes since midnight; seconds and the date are ignored, unlike in isHit.
            int total= ts.get(Calendar.HOUR_OF_DAY)*60 + ts.get(Calendar.MINUTE);
            int divRest= total % stepInMinutes;

            // Both comparisons are strict, unlike in isHit. Example with step 60 and diap 5: 10:03
            // gives 3 < 5 (kept); 10:05 gives 5 and 10:55 gives 55, both dropped. A step of 0
            // throws ArithmeticException.
            if ( divRest>(stepInMinutes-diapInMinutes) || divRest<diapInMinutes )
               newList.add_record( getRecord(i) );
         }

        return newList;
     }

//***************************************************************************************
//
//    Modifying List  -  Add/Remove
//
//***************************************************************************************
    protected void add_record(TimeOrderedMetric record) { list.addElement(record); }

    /**
     * Neither add_record nor insert_record checks time order or duplicates, so subclasses that use
     * them must keep the list sorted themselves.
     */
    protected void insert_record(TimeOrderedMetric record, int ind) { list.insertElementAt(record,ind); }

    /**
     * Used only by delete and leaveElements; the range check happens in the caller.
     */
    private void remove_Record(int ind) { list.removeElementAt(ind); }
//***************************************************************************************
//
//    Names
//
//***************************************************************************************

       public String createFullFileName(int ind)
       {
          // A null name, from an index that is out of range, passes through as null instead of
          // becoming a bare directory path.
          String name= createFileName(ind);
          if ( name!=null ) name= new File(Const.getTempDir(),name).getPath();
          return name;
       }

       public String createFullTempFileName(int ind)
       {
          String name= createTempFileName(ind);
          if ( name!=null ) name= new File(Const.getTempDir(),name).getPath();
          return name;
       }

       public String createFullFileName(int ind1, int ind2)
       {
          String name= createFileName(ind1, ind2);
          if ( name!=null ) name= new File(Const.getTempDir(),name).getPath();
          return name;
       }

       public String createFullTempFileName(int ind1, int ind2)
       {
          String name= createTempFileName(ind1, ind2);
          if ( name!=null ) name= new File(Const.getTempDir(),name).getPath();
          return name;
       }


       /**
        * All four single-index name variants return the same string, taken from the record's own
        * createName.
        */
       public String createName(int ind) { return create_Name(ind); }

       public String createTempName(int ind) { return create_Name(ind); }

       public String createFileName(int ind) { return create_Name(ind); }

       public String createTempFileName(int ind) { return create_Name(ind); }

    /**
     * Returns null when the index is outside the list.
     */
    private String create_Name(int ind)
    {
       String name=null;
       TimeOrderedMetric record= getRecord(ind);
       if ( record!=null ) name= record.createName();

       return name;
    }

    public String createName(int ind1, int ind2) { return create_Name(ind1,ind2); }

    public String createTempName(int ind1, int ind2) { return create_Name(ind1,ind2); }

    public String createFileName(int ind1, int ind2) { return create_Name(ind1,ind2); }

    public String createTempFileName(int ind1, int ind2) { return create_Name(ind1,ind2); }

    /**
     * The same index on both sides gives the record's own name; otherwise the name is the
     * time-range string, which ignores the records' createName.
     */
    private String create_Name(int ind1, int ind2)
    {
       if ( ind1==ind2 )
          return createName(ind1);
       else // several records
          return getTimeRangeAsString(ind1,ind2);
    }

//-----------------------------------------

    public final String getTimeAsString(int ind)
    {
       // Throws NullPointerException for an out-of-range index, because getRecord returns null
       // there.
       return getRecord(ind).getTimeAsString();
    }

//-----------------------------------------

    public final String getTimeRangeAsString(int ind1, int ind2)
    {
       // Returns null if either index is out of range; otherwise the form of the name depends on
       // how far apart the two times are.
       if ( ind1==ind2 ) return getTimeAsString(ind1);

       String name=null;

       TimeOrderedMetric record1= getRecord(ind1);
       TimeOrderedMetric record2= getRecord(ind2);

       if ( record1!=null && record2!=null )
       {
         TimeScale ts1=record1.getTime();
         TimeScale ts2=record2.getTime();

         // A pattern that reads as year, month, day and day-of-year, used when only the date is
         // wanted.
         String oneDayFormat= "yyyyMMdd(DDD)";
         int len=0;

         // Records on different calendar days: up to 5 whole days apart, both full time strings
         // are joined with '-'; beyond that, only the two dates are joined.
         if ( !ts1.startOfDay().equals(ts2.startOfDay()) )
         {
             len= (int)(ts2.diffWholeIn(Calendar.DAY_OF_MONTH,ts1));
             if ( len<=5 )   // a few days apart
               name=record1.getTimeAsString() + "-" + record2.getTimeAsString();
                else
               name=record1.getTimeAsString(oneDayFormat) + "-" + record2.getTimeAsString(oneDayFormat);
         }
         else // same day
         {
            // Same day: the span in whole minutes is compared with three times the most probable
            // interval between records.
            len= (int)ts2.diffWholeIn(Calendar.MINUTE,ts1);
            // Example: an interval of 10 and a 60-minute span give 1440 - 60 = 1380 > 30, so a
            // start-end name ending in HHmmss; a 1420-minute span gives 20 < 30, so only the date
            // is used.
            if ( 24*60 - len > 3 * getMostProbableInterval() )// seconds will be displayed, too
              name=record1.getTimeAsString() + "-" + record2.getTimeAsString("HHmmss");
            else
              name=record1.getTimeAsString(oneDayFormat);
         }
      }

      return name;
    }

//***************************************************************************************
//
//    Sort
//
//***************************************************************************************
    public Sort sort()
     {
        Sort sort= null;

        if ( totalRecords()>=0 )
        {
          // copyInto stores each record into an Ordered array, so every TimeOrderedMetric held
          // must also be an Ordered, or an ArrayStoreException follows.
          Ordered[] arr= new Ordered[list.size()];
          list.copyInto(arr);

          sort= new Sort(arr);
          // The list field is reassigned to whatever doSort returns, so a Vector obtained earlier
          // from getList() should be fetched again. The third argument is 5 × size, capped at 500:
          // 50 records give 250 and 200 give 500.
          list= (Vector<TimeOrderedMetric>)sort.doSort(list, list.size(), Math.min(500, 5*list.size()) );
        }

        return sort;
     }

//***************************************************************************************
//
//    Shift
//
//***************************************************************************************
     public void shiftCircularly(int amount)
     {
        // Rotates the elements in place; afterwards the list may be out of time order, and
        // addRecord uses the position it finds as an insertion point in an ordered list.
        ArrVec.shiftCircularly(list, amount);
     }
}
