package General;

/**
 * Класс расширяет OrderedMetric
 * функциональностью TimeMarked
 */

public abstract class TimeOrderedMetric
  extends OrderedMetric
  implements TimeMarked
  {
    /**
     * Default format used by getTimeAsString() and createTempName().
     */
    private static final String FILE_TIME_FORMAT =
        CommonConst.getFileTimeFormat();


    // получить метрику как значение времени в TimeScale
    public TimeScale getTime()
    {
      // получим время как вещественное число в минутах
      double time = getTimeInMinutes();
      // NaN means the time is undefined, so no TimeScale is created and null is returned.
      if(!Double.isNaN(time)) return new TimeScale(time);

      // иначе вернем неопределенное время
      return null;
    }


    // находится ли данный объект перед другим объектом
    public boolean before(Object obj)
    {
      // если нет объекта, или его класс не TimeMarked then false
      if(obj == null || !(obj instanceof TimeMarked)) return false;

      // получим время этого объекта в минутах
      double time1 = getTimeInMinutes();

      // а также время другого объекта
      double time2 = ((TimeMarked)obj).getTimeInMinutes();

      // если один из объектов является неопределенным by time, то false
      if(Double.isNaN(time1) || Double.isNaN(time2)) return false;

      // если данный объект имеет более раннее время, то true
      if(time1 < time2) return true;
      // NaN on either side returns false in both directions, so undefined times are never ordered.
      return false;
    }


    // имеет ли этот объект одинаковое время с другим объектом?
    public boolean equiv(Object obj)
    {
      // если нет объекта или его класс не TimeMarked then false
      if(obj == null || !(obj instanceof TimeMarked)) return false;

      // если нам дали ссылку на себя, то true
      if(this == obj) return true;

      // получим время этого объекта в минутах
      double time1 = getTimeInMinutes();

      // а также время другого объекта
      double time2 = ((TimeMarked)obj).getTimeInMinutes();

      // если один из объектов не имеет определенного времени, то
      if(Double.isNaN(time1) || Double.isNaN(time2))
      {
        // неопределенные времена одинаковы, а неодинаковые нет
        return Double.isNaN(time1) && Double.isNaN(time2);
      }

      // если данные объекты имеют одинаковое время, то
      if(time1 == time2) return true;

      // Two undefined times count as equivalent here, although before() never orders them.
      return false;
    }


    // вычисляет расстояние от данного метрического элемента до другого
    public double dist(Object obj)
    {
      double dist = Double.NaN;

      // если нет объекта или его класс не TimeMarked, то расстояние не определено
      if(obj != null && obj instanceof TimeMarked)
      {
        // получим время этого объекта в минутах
        double time1 = getTimeInMinutes();

        // а также время другого объекта
        double time2 = ((TimeMarked)obj).getTimeInMinutes();

        // если оба объекта имеют определенное время, то
        if(!(Double.isNaN(time1) || Double.isNaN(time2)))
        {
          dist = Math.abs(time1 - time2);
        }

      }

      // Gives NaN for a non-TimeMarked argument or an undefined time, otherwise the absolute
      // difference in minutes; for example, 90 and 30 give 60.
      return dist;
    }


    // получить имя файла, строящийся от даты и времени
    public String createFileName()
    {
      return getTimeAsString();
    }


    // получить имя файла, строящийся от даты и времени
    public String createFileName(String format)
    {
      return getTimeAsString(format);
    }


    // получить имя временного файла, строящийся от даты и времени
    public String createTempFileName()
    {
      return getTimeAsString();
    }


    // получить имя временного файла, строящийся от даты и времени
    public String createTempFileName(String format)
    {
      return getTimeAsString(format);
    }


    // получить имя временного буфера, строящийся от даты и времени
    public String createTempName()
    {
      return getTimeAsString(FILE_TIME_FORMAT);
    }


    // получить имя временного файла, строящийся от даты и времени
    public String createTempName(String format)
    {
      return getTimeAsString(format);
    }


    // получить имя буфера, строящийся от даты и времени
    public String createName()
    {
      return getTimeAsString();
    }


    // получить имя буфера, строящийся от даты и времени
    public String createName(String format)
    {
      return getTimeAsString(format);
    }


    // получить время данной записи как строку в дефолтном форматe
    public final String getTimeAsString()
    {
      return getTimeAsString(FILE_TIME_FORMAT);
    }


    // получить время данной записи в заданном формате
    public final String getTimeAsString(String format)
    {
      // getTime() returns null for an undefined time, so in that case the name is built
      // from the undefined value in minutes.
      TimeScale time = getTime();
      if(time == null) return String.valueOf(getTimeInMinutes());
      return time.toFormatUT(format);
    }
  }
