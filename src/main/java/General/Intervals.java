package General;

import java.util.Vector;

/**
 * Класс, задающий множество непересекающихся отрезков
 */
public class Intervals {
  
  /**
   * Java-класс, на котором базируется множество
   */
  private Class orderedClass = null;
  
  /**
   * Множество непересекающихся отрезков
   * Храним классы Interval упорядоченными
   */
  private Vector intervals = new Vector(10, 10);
 
  /**
   * Класс, задающий тип объекта, на котором базируется отрезок(классы,
   * поддерживающие Ordered)
   * @see Interval#Interval(Class)
   * @throws NullPointerException
   * если orderedClass = null
   */
  public Intervals(Class orderedClass) {
    
    Class[] interfaces = orderedClass.getInterfaces();  
    boolean ok = false;
    
    for (int i = 0; i < interfaces.length; i++)
      if (interfaces[i].equals(Interval.ORDERED_CLASS)) {
        ok = true;
        break;
      };
    
    if (!ok) throw new IllegalArgumentException("Class " + orderedClass.getName() + 
                                                " doesn't implement interface " + 
                                                Interval.ORDERED_NAME);    
    this.orderedClass = orderedClass;
  }
  
  /**
   * Добавление замкнутого интервала.
   * При этом интервалы объединяются.
   * Если добавляемы интервал пустой он не учитывается
   * @throws IllegalArgumentException
   * в остальном см. спецификацию {@link Interval#Interval(Class, Object, Object, int)}
   */
  public void add(Object start, Object end) {
      add(start, end, 0);
  }

  
  public void add(Object start, Object end, int type) {
    add(new Interval(orderedClass, start, end, type));
  }
  
  /**
   * Rule kept: the vector stays sorted, holds no empty intervals, and no two stored intervals
   * intersect or are adjacent, so each stored one is a largest piece.
   */
  public void add(Interval interval) {
    if (interval.isEmpty()) return;
    // Проверка на включение интервала
    Interval lastInterval = null;
    
    if (intervals.size() > 0) lastInterval = (Interval) intervals.lastElement();
      
    // Fast path for input in ascending order: when the new interval lies strictly after the last
    // one and does not touch it, it is appended.
    if (lastInterval == null || 
        lastInterval.liesBefore(interval) && 
        !lastInterval.leftAdjacent(interval)) {
      intervals.addElement(interval);
    } else {      
      // A copy is merged so the caller's interval is not changed by envelope below.
      interval = new Interval(interval);    
      for (int i = 0; i < intervals.size(); ) {
        Interval curInterval = (Interval) intervals.elementAt(i);
        // Since the vector is sorted, the first stored interval that lies strictly after the
        // growing one marks where it goes in.
        if (interval.liesBefore(curInterval) && !interval.leftAdjacent(curInterval)) { // начиная с него добавляем в вектор
          intervals.insertElementAt(interval, i);
          interval = null;
          break;
        } else
          if (interval.joined(curInterval)) { // относится к curInterval:
            interval.envelope(curInterval);
            // i is not increased because removal shifts the next interval into slot i.
            intervals.removeElementAt(i);
          } else
            i++;
      }
      // Reached when the merged interval runs past every stored one.
      if (interval != null) 
        intervals.addElement(interval);
    }  
  }
  
  /**
   * Вычитание интервала, задаваемого границами и типом.
   * Базируется исключительно на {@link #subtract(Interval)}
   */
  public void subtract(Object start, Object end, int type) {
    subtract(new Interval(orderedClass, start, end, type));
  }
  
  public void subtract(Interval interval) {
    if (interval.isEmpty()) return;
    // Проверка на включение интервала
    Interval lastInterval = null;
    
    if (intervals.size() > 0) lastInterval = (Interval) intervals.lastElement();     
    // When the last stored interval lies strictly before the subtracted one, no stored interval
    // can overlap it, so nothing is done.
    if (!(lastInterval == null || 
          lastInterval.liesBefore(interval) && 
          !lastInterval.leftAdjacent(interval))) {
      
      int i = 0;
      while (i < intervals.size()) {
        Interval curInterval = (Interval) intervals.elementAt(i);
        // The vector is sorted, so once the subtracted interval lies before one stored interval it
        // lies before all later ones.
        if (interval.liesBefore(curInterval)) return;         
        if (interval.intersected(curInterval)) {
          Interval[] resultIntervals = Interval.subtract(curInterval, interval);
          if (resultIntervals[1] != null) {
            // A split in two can only happen when the subtracted interval lies inside this one, so
            // no later interval can be touched and the method stops.
            intervals.insertElementAt(resultIntervals[0], i);
            intervals.setElementAt(resultIntervals[1], i+1);
            return;
          }
          if (resultIntervals[0] == null) {
            intervals.removeElementAt(i);
          } else {
            intervals.setElementAt(resultIntervals[0], i++);
          }
        } else 
          i++;  
      }
    }    
  }
    
  public Vector getIntervals() {
    // The live vector is returned, so a caller that changes it can break the sorted, disjoint
    // order.
    return intervals;
  }
  
  /**
   * Возращает true, если точка выоды принадлежит множеству, в противном случае
   * возвращается false. 
   * Если множество пустое - false
   */
  public boolean inside(Object value) {
    boolean result = false;
    // The class is checked before the loop, so a wrong class throws even when the set is empty.
    if (!(value.getClass().equals(orderedClass)))    
      throw new IllegalArgumentException("Intervals.inside: Illegal class");
    
    for (int i = 0; i < intervals.size(); i++)
      if (((Interval) intervals.elementAt(i)).inside(value)) {
        result = true;
        break;
      }
    
    return result;
  }
}
