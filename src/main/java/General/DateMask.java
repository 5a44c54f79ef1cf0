/*
 * Filters the matches of an underlying text mask down to those that form a valid date, and records
 * the time span each accepted match denotes. firstMatch and nextMatch take each match from the
 * inherited matcher and call extractDate. extractDate reads the fields through the subclass hooks,
 * where -1 means unset, and builds a TimeScale. A match whose fields give no date is skipped by
 * asking for the next match. The date and range fields hold the result of the most recent accepted
 * match, so getters are only meaningful after a successful match.
 */
package General;

public abstract class DateMask extends Mask{

  protected TimeScale date = null;
  private int year;
  private int month;
  private int dayOfMonth;
  private int dayOfYear;
  private int hour;
  private int minute;
  private int second;
  private long definedStartTime;
  private long definedEndTime;
  /**
   * Length of the last accepted match, or -1 when there is none, either before any search or after
   * the search is exhausted.
   */
  private int lastMatchedLength = -1;

  public DateMask(){
  }

  public DateMask(MaskInterface mi){
    this.mi = mi;
  }

  public DateMask(final Mask m){
    // Adapts a plain Mask into the MaskInterface, forwarding both match calls to m.
    mi = new MaskInterface(){
      public int firstMatch(String str){
        return m.firstMatch(str);
      }
      public int nextMatch(String str){
        return m.nextMatch(str);
      }
    };
  }

  public int firstMatch(String str){
    lastMatchedLength = super.firstMatch(str);
	// A first hit whose fields give no date falls through to nextMatch, which keeps searching
	// until a hit extracts or matching ends.
	if( (lastMatchedLength >= 0) && !extractDate() ) lastMatchedLength = nextMatch(str);
	return lastMatchedLength;
  }

  public int nextMatch(String str){
    // Stops at once if no earlier search is in progress or the last one ended, so firstMatch must
    // be called before nextMatch.
    if( lastMatchedLength == -1 ) return lastMatchedLength;
	lastMatchedLength = super.nextMatch(str);
	while( (lastMatchedLength >= 0) && !extractDate() )
	  lastMatchedLength = super.nextMatch(str);
	return lastMatchedLength;
  }

  public final TimeScale getDate(){
    return date;
  }

  public final TimeScale[] getDateRange(){
    return new TimeScale[] { new TimeScale(definedStartTime), new TimeScale(definedEndTime) };
  }

  public final int getRangeInSec(){
    // Whole seconds, truncated by the long division and then cast to int.
    return (int)((definedEndTime - definedStartTime)/1000);
  }

  protected abstract int extractYear();

  protected abstract int extractMonth();

  protected abstract int extractDayOfMonth();

  protected abstract int extractDayOfYear();

  protected abstract int extractHour();

  protected abstract int extractMinute();

  protected abstract int extractSecond();

  protected boolean extractDate(){
	year = extractYear();
	month = extractMonth();
	dayOfMonth = extractDayOfMonth();
	dayOfYear = extractDayOfYear();
	hour = extractHour();
	minute = extractMinute();
	second = extractSecond();
	date = TimeScale.createFromFields(year, month, dayOfMonth, dayOfYear, hour, minute, second);
	if( date == null ) return false;
	definedStartTime = date.getTimeInMilliSeconds();
	// The span ends at the end of the coarsest unit left unset. A year alone spans to the end of
	// that year. Year and month with no day span to the end of that month. A full date with no
	// hour spans to the end of that day. A value with every field set gives a zero-length span.
	if( (month == -1) && (dayOfYear == -1) )
	  definedEndTime = date.endOfYear().getTimeInMilliSeconds();
	else if( (dayOfYear == -1) && ((month == -1) || (dayOfMonth == -1)) )
	  definedEndTime = date.endOfMonth().getTimeInMilliSeconds();
	else if( hour == -1 )
	  definedEndTime = date.endOfDay().getTimeInMilliSeconds();
    else if( minute == -1 )
      definedEndTime = date.endOfHour().getTimeInMilliSeconds();
	else if( second == -1 )
      definedEndTime = date.endOfMinute().getTimeInMilliSeconds();
	else
      definedEndTime = definedStartTime;
	return date == null ? false : true;
  }

  private boolean allFieldsDefined(){
	return !( (year == -1) ||
	          ((dayOfYear == -1) && ((month == -1) || (dayOfMonth == -1))) ||
			  (hour == -1) || (minute == -1) || (second == -1) );
  }

  public boolean isInInterval(TimeScale startTime, TimeScale endTime){
    // Overlap test: the span is rejected only if it ends before startTime or begins after endTime.
    // A null bound is open on that side.
    if( (startTime != null) && (definedEndTime < startTime.getTimeInMilliSeconds()) )
	  return false;
    if( (endTime != null) && (definedStartTime > endTime.getTimeInMilliSeconds()) )
	  return false;
	return true;
  }

  public static DateMask createDateMask(final Mask[] masks, final int dateMaskInd){
	// Matching uses the combined mask array, while every field hook reads from masks[dateMaskInd],
	// which must be a DateMask or the cast fails at extraction.
	return new DateMask(MaskBuilder.exactArrayOfMasksMask(masks)) {

      protected int extractYear(){
        return ((DateMask)masks[dateMaskInd]).extractYear();
      }

      protected int extractMonth(){
        return ((DateMask)masks[dateMaskInd]).extractMonth();
      }

      protected int extractDayOfMonth(){
        return ((DateMask)masks[dateMaskInd]).extractDayOfMonth();
      }

      protected int extractDayOfYear(){
        return ((DateMask)masks[dateMaskInd]).extractDayOfYear();
      }

      protected int extractHour(){
        return ((DateMask)masks[dateMaskInd]).extractHour();
      }

      protected int extractMinute(){
        return ((DateMask)masks[dateMaskInd]).extractMinute();
      }

      protected int extractSecond(){
        return ((DateMask)masks[dateMaskInd]).extractSecond();
      }

    };
  }
}
