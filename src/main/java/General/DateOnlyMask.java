package General;

/**
 * For date-only formats: the time of day is left unset, so a match starts at midnight and its span
 * always ends at the end of the day or later.
 */
abstract class DateOnlyMask extends DateMask{

  public DateOnlyMask(){
  }
  
  public DateOnlyMask(Mask mask){
    super(mask);
  }

  protected final int extractHour(){
    return -1;
  }

  protected final int extractMinute(){
    return -1;
  }

  protected final int extractSecond(){
    return -1;
  }

}
