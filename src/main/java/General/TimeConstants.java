package General;

    /**
        Интерфейс TimeConstants представляет набор
    констант, относящихся к измерению времени.
    */
public interface TimeConstants
  {
    // код всемирного времени (Universal Time)
    public static final int TIME_TYPE_UNIVERSAL           = 0;

    // код местного среднего времени (Local Mean Time)
    public static final int TIME_TYPE_LOCAL_MEAN           = 1;

    // код зонального времени (Abstract Zone Time)
    public static final int TIME_TYPE_ABSTRACT_ZONE       = 2;


    // количество типов времени, используемых данным классом
    public static final int NUMBER_OF_TIME_TYPES          = 3;


    // сокращенное обозначение типов времени
    public static final String TIME_TYPE_CODES[] =
      {  "UT",   "LMT",  "AZT"                           };

    // мнемоники для типа времени
    public static final String TIME_TYPE_NAMES[] =
      {  "Universal Time",       "Local Mean Time",      "Abstract Zone Time"            };


    // минимальный код для местного времени
    public static final int TIME_TYPE_MIN_LOCAL_INDEX  = TIME_TYPE_LOCAL_MEAN;

    // максимальный код для местного времени
    public static final int TIME_TYPE_MAX_LOCAL_INDEX  = TIME_TYPE_ABSTRACT_ZONE;



    // коды измерения времени
    public static final int TIME_MEASURE_MILLISECOND      = 0;
    /**
     * Unit codes run from smallest to largest. They index TIME_MEASURE_NAMES, and code i converts
     * to code i+1 through TIME_MEASURE_COEFFS[i].
     */
    public static final int TIME_MEASURE_SECOND           = 1;
    public static final int TIME_MEASURE_MINUTE           = 2;
    public static final int TIME_MEASURE_HOUR             = 3;
    public static final int TIME_MEASURE_DAY              = 4;
    public static final int TIME_MEASURE_MONTH            = 5;
    public static final int TIME_MEASURE_YEAR             = 6;
    public static final int TIME_MEASURE_DECENNIUM        = 7;
    public static final int TIME_MEASURE_CENTENNIUM       = 8;
    public static final int TIME_MEASURE_MILLENNIUM       = 9;

    // количество единиц измерения, используемых классом
    public static final int QTY_OF_TIME_MEASURES          = 10;

    // индексы форм названий единиц измерения
    public static final int SHORT_NAME                    = 0;
    /**
     * These are column indices into each row of TIME_MEASURE_NAMES.
     */
    public static final int NORMAL_NAME                   = 1;
    public static final int FULL_NAME                     = 2;


    // читабельные формы единиц измерения, каждый элемент весит:
    // [0] - короткие значения
    // [1] - нормальные значения
    // [2] - полные названия
    public static final String TIME_MEASURE_NAMES[][] =
      {  {"ms", "ms",    "millisecond" },
         {"s" , "sec",   "second"      },
         {"m" , "min",   "minute"      },
         {"h" , "hr",    "hour"        },
         {"day","day",   "day"         },
         {"mo", "mon",   "month"       },
         {"y" , "yr",    "year"        },
         {"dec","decen", "decennium"   },
         {"cen","centen","centennium"  },
         {"mil","millen","millennium"  } };

    // коэффициенты взаимного перехода при измерении времени
    public static final int TIME_MEASURE_COEFFS[] =
      {  1000, // millisecond
         60, // second
         60, // minute
         24, // hour
         30, // day
         12, // month
         10, // year
         10, // decennium
         10  // centennium
        };
  }
