package CyvaVo;

import General.PersistentEntry;
import General.TimeScale;

/**
 * A SKY record that carries the sources filter its statistics are made with (null for none).
 */
public class SKYRecordWithStat extends SKYRecord
{
  private final SKYSourcesFilter filter;

  public SKYRecordWithStat(TimeScale time, SKYSourcesFilter filter)
  {
    super(time);
    this.filter = filter;
  }

  public SKYRecordWithStat(double timeInMinutes, SKYSourcesFilter filter)
  {
    super(timeInMinutes);
    this.filter = filter;
  }

  public SKYSourcesFilter getFilter()
  {
    return filter;
  }

  /**
   * Empty entries keep this record's filter, so records created from it carry the same filter.
   */
  public PersistentEntry createEmptyPersistentEntry()
  {
    return new SKYRecordWithStat(0.0, filter);
  }

  public PersistentEntry createEmptyPersistentEntry(double timeInMinutes)
  {
    return new SKYRecordWithStat(timeInMinutes, filter);
  }
}
