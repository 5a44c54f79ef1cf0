package General;

/**
 * For date-only formats: the time of day is fixed at midnight, so a match never leaves the hour
 * unset and its span always ends at the end of the day or later.
 */
abstract class DateOnlyMask extends DateMask{

  public DateOnlyMask(){
  }
  
  public DateOnlyMask(Mask mask){
    super(mask);
  }

  protected final int extractHour(){
    return 0;
  }

  protected final int extractMinute(){
    return 0;
  }

  protected final int extractSecond(){
    return 0;
  }

}
