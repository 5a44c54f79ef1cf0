package General;

/**
 * Интерфейс описывает все данные,
 * к которым можно применить пропорциональное распределение
 */

public interface TimeProratableData
  extends LinearVectorSpace
  {
    // пропорционально распределяет данные
    Object prorate(Object data, TimeScale time);
    /**
     * Scales data by a plain factor instead of by a time.
     */
    Object   prorate(Object data, double factor);
  }
