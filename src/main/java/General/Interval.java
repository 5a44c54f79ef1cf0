package General;

/** 
 * Базовый класс для реализации отрезков на базе любых линейно упорядоченных<br>
 * классов (поддерживающих интерфейс {@link Ordered}).<br>
 * <br>
 * Класс Interval поддерживает бесконечные и полуоткрытые интервалы.<br>
 * Для задания бесконечных промежутков используется предопределенные <br>
 * константы PLUS_INFINITY и MINUS_INFINITY.<br>
 */
 
public class Interval extends IntervalType {
  /**
   * Имя класса для автилаксической проверки классов, передаваемых конструкторам.<br>
   * Решается проблема цикличной зависимости
   * 
   */
  public static final String ORDERED_NAME = "General.Ordered";
  /**
   * Класс для автилаксической проверки классов, передаваемых конструкторам.<br>
   * Решается проблема цикличной зависимости 
   */
  public static final Class ORDERED_CLASS = Simple.getClassByName(ORDERED_NAME);
  
  /**
   * Константа, обыное значение, которое задает положительную бесконечность
   * @see #left
   * @see #right
   */
  public static final Object PLUS_INFINITY = new Object();
  /**
  * Константа, обыное значение, которое задает отрицательную бесконечность
  * @see #left
  * @see #right
  */
  public static final Object MINUS_INFINITY = new Object();
  
  /**
   * Ссылка на Java-класс, поддерживающий интерфейс Ordered.
   */
  private Class orderedClass = null; 
  /**
   * Левое(начальное) значение интервала.
   * Значение left всегда имеет класс orderedClass
   * или равно MINUS_INFINITY
   * @see #setLeft
   */
  protected Object left = MINUS_INFINITY;
  /**
   * Правое(конечное) значение интервала.
   * Значение right всегда имеет класс orderedClass
   * или равно PLUS_INFINITY
   * @see #setRight
   */
  protected Object right = PLUS_INFINITY;
  
  /**
   * Флаг, указывающий, является ли данный отрезок пустым.
   */
  private boolean empty = true;
 
  /**
   * Класс, задающий тип объекта, на котором базируется отрезок(классы,
   * поддерживающие Ordered). !!! Метод основан на {@link setClass}
   * @see #Interval(Class)
   * @throws NullPointerException
   * если orderedClass = null
   */
  public Interval(Class orderedClass) {
    setClass(orderedClass);
  }
 
  /**
   * Класс, задающий тип объекта, на котором базируется отрезок(классы,
   * поддерживающие Ordered). !!! Метод основан на {@link setInterval}
   * !!! Отрезок всегда считается замкнутым
   * @see #Interval(Class, Object, Object)
   * @throws IllegalArgumentException 
   * если {@link setInterval} генерирует IllegalArgumentException
   * @throws NullPointerException
   * если orderedClass = null
   * @see #setInterval(Object, Object)
   */
  public Interval(Class orderedClass, Object left, Object right) {
    setClass(orderedClass);
    setInterval(left, right);        
  }

  /**
   * Класс, задающий тип объекта, на котором базируется отрезок(классы,
   * поддерживающие Ordered). !!! Метод основан на {@link setInterval}
   * @see #Interval(Class, Object, Object)
   * @throws IllegalArgumentException 
   * если {@link setInterval} генерирует IllegalArgumentException
   * @throws NullPointerException
   * если orderedClass = null
   * @see #setInterval(Object, Object, int)
   */
  public Interval(Class orderedClass, Object left, Object right, int type) {
    setClass(orderedClass);
    setInterval(left, right, type);        
  }
  
  /**
   * Конструктор копирования
   */
  public Interval(Interval interval) {
    setClass(interval.getBaseClass()); 
    if (interval.isEmpty()) setEmpty();
    else setInterval(interval.left, interval.right, interval.type);
  }
  
  /**
   * Создание интервала, задаваемого только классом base class.
   * @throws IllegalArgumentException, если класс не поддерживает интерфейс Ordered
   * @throws NullPointerException, если base_class = null  
   */
  private void setClass(Class baseClass) { 
    
    // Only interfaces declared directly on the class are checked, so a class that gets Ordered
    // through a superclass or a subinterface is rejected.
    Class[] interfaces = baseClass.getInterfaces();  
    boolean ok = false;
    
    // Проверка, поддерживает ли класс oreed_class интерфейс Ordered:
    // bug: он не проверяет вскрытых предках.
    
    for (int i = 0; i < interfaces.length; i++)
      if (interfaces[i].equals(ORDERED_CLASS)) {
        ok = true;
        break;
      };
    
    if (!ok) throw new IllegalArgumentException("Class " + baseClass.getName() + 
                                                " doesn't implement interface " + 
                                                ORDERED_NAME);    
    orderedClass = baseClass;
  }
  
  /**
   * Создает пустой, с точки зрения init - значений, но без потери свойств класса интервал.
   * Это может потребоваться для итерационной обработки интервалов.
   */    
  public Interval getEmptyInterval() {
    return new Interval(orderedClass);
  }
  
  /**
   * Выдача Java - класса на котором базируется данный интервал
   * @see #Interval(Class)
   */ 
  public Class getBaseClass() {
    return orderedClass;
  }
  
  /**
   * Установка интервала.
   * Если значение left null - интепритируется как  MINUS_INFINITY
   * Если значение right null - интепритируется как  PLUS_INFINITY
   * @throws IllegalArgumentException
   * Если значения left или right не относяться к базовому класу интервала
   * Если start > end или start == end при незамкнутых границах интервала
   * При генерации исключения старое значение интервала не изменяется   
   * @see #setInterval(Object, Object, int)
   */
  public void setInterval(Object left, Object right) {
    // Both branches give 0, so this form always asks for a closed interval; setInterval then turns
    // an infinite end into an excluded one.
    int type = eq(left, right) ? 0 : 0;
    setInterval(left, right, type);    
  }
  
  /**
   * Установка интервала.
   * Если значение left = null - интепритируется как  MINUS_INFINITY
   * Если значение right = null - интепритируется как  PLUS_INFINITY
   * В уже проинициализированом интервале значение Object = PLUS(MINUS)_INFINITY 
   * будет приведено к типу INCL или EXCL в зависимости от оригинального значения типа
   * @param type - тип интервала
   * @throws IllegalArgumentException
   * Если значения left или right не относяться к базовому класу интервала
   * Если start > end или start == end при незамкнутых границах интервала
   * При генерации исключения старое значение интервала не изменяется
   */
  public void setInterval(Object left, Object right, int type) {
    
    // The class check must match exactly, so a subclass of the base class is rejected; the
    // infinity markers are let through because they are plain Objects.
    if (left != null && left != MINUS_INFINITY && !(left.getClass().equals(orderedClass)))
      throw new IllegalArgumentException("Illegal class for left end of Interval");     
    if (right != null && right != PLUS_INFINITY && !(right.getClass().equals(orderedClass)))
      throw new IllegalArgumentException("Illegal class for right end of Interval"); 
    // Type codes 0..3 follow the rest of the code: 0 closed, 1 open on both ends, 2 only the left
    // end included, 3 only the right end included.
    if (type < 0 || type > 3)
      throw new IllegalArgumentException("Illegal interval type: " + type);
        
    // null is mapped to an infinity only after the class checks, so a null end never reaches
    // getClass().
    if (left == null) left = MINUS_INFINITY;
    if (right == null) right = PLUS_INFINITY;
    
    // All checks run before any field is written, so a rejected call leaves the old interval
    // unchanged.
    if (before(right, left)) throw new IllegalArgumentException("end before start");
    // A single point is allowed only as [a,a]; a point with both ends at the same infinity is
    // always rejected.
    if (eq(left, right)) {
      if (left == MINUS_INFINITY)
        throw new IllegalArgumentException("Illegal interval: (-inf,-inf)");
      else if (left == PLUS_INFINITY)
        throw new IllegalArgumentException("Illegal interval: (+inf,+inf)");
      else if (type != 0)
        throw new IllegalArgumentException("Should be closed type of interval when left == right");
    }
    
    // теперь изменяем значения данного интервала
    this.left = left;
    // From here on the call cannot fail, so writing the fields is safe to do before the type is
    // adjusted.
    this.right = right;
    
    // бесконечная граница всегда исключается из интервала
    if (left == MINUS_INFINITY) {
      // An infinite left end is forced to be excluded: 0 becomes 3 and 2 becomes 1, so (-inf, x]
      // keeps its right end included.
      if (type == 0) type = 3;
      else if (type == 2) type = 1;
    }
    if (right == PLUS_INFINITY) {
      // This runs after the left-end step, so (-inf,+inf) requested as 0 goes 0 -> 3 -> 1, open on
      // both ends.
      if (type == 0) type = 2;
      else if (type == 3) type = 1;
    }
    this.type = type;

    // Even an interval that was earlier set empty becomes non-empty here.
    empty = false;    
  }
  
  /**
   * Операция доступа к данным на чтение
   * Чтение левого значения интервала
   * @return значение левого края интервала или
   * константа MINUS_INFINITY, если интервал начинается с минус бесконечности или
   * null, если интервал пустой.
   * @see #setLeft
   */
  public Object getLeft() {
    // The ends stay in the fields after setEmpty, so the getters hide them rather than return
    // stale values.
    if (!isEmpty()) return left;
    else return null;
  }
  
  /**
   * Операция доступа к данным на запись
   * Установка левого значения интервала
   * @param left значение левого края интервала или
   * null или константа MINUS_INFINITY, если интервал начинается с минус бесконечности .
   * @see #getLeft 
   */
  public void setLeft(Object left) {
    // On an empty interval this call is silently ignored, and it keeps the current type;
    // setInterval can still turn an included end into an excluded one when the new value is
    // infinite.
    if (!isEmpty()) setInterval(left, right, type);
  }

  /**
   * Операция доступа к данным на чтение
   * Выдача правого значения интервала
   * @return Значение правого края интервала или
   * константа PLUS_INFINITY, если интервал заканчивается с плюс бесконечности или 
   * null,  если интевал является пустым 
   */
  public Object getRight() {
    if (!isEmpty()) return right;
    else return null;
  }

  /**
   * Операция доступа к данным на запись   
   * Установка правого значения интервала
   * @param right значение правого края интервала или
   * null или константа PLUS_INFINITY, если интервал заканчивается плюс бесконечностью .
   * @see #getRight 
   */
  public void setRight(Object right) {
    if (!isEmpty()) setInterval(left, right, type);
  }

  /**
   * Возращает true, если отезок пустой, иначе возвращается false.  
   */
  public boolean isEmpty() {
    return empty;
  }
  
  /**
   * Устанавливает пустое значене интервала.  
   */
  public void setEmpty() {
    // Only the flag changes; left, right and type keep their last values, and setInterval or the
    // copy constructor will overwrite them.
    empty = true;
  }
     
  /**
   * Устанавливает левый конец интервала <b>включенным</b>
   * @param included признак включения
   * Если интервал начинается с бесконечности метод не выполняется   
   * Если интервал в состоянии empty метод не выполняется
   */    
  public void setLeftIncluded(boolean included) {
    if (isEmpty()) return;
    // An infinite end stays excluded, which keeps the rule that setInterval sets up.
    if (left == MINUS_INFINITY) return;
    super.setLeftIncluded(included);
  }
  
  /**
   * Устанавливает правый конец интервала <b>включенным</b>
   * @param included признак включения
   * Если интервал заканчивается с бесконечности метод не выполняется
   * Если интервал в состоянии empty метод не выполняется   
   */   
  public void setRightIncluded(boolean included) {    
    if (isEmpty()) return;
    if (right == PLUS_INFINITY) return;
    super.setRightIncluded(included);    
  }
  
  /**
   * Возращает true, если точка выоды принадлежит отрезку, в противном случае
   * возвращается false. 
   * Если отрезок пустой - false
   */
  public boolean inside(Object value) {
    if (isEmpty()) return false;
    // A null value throws NullPointerException here, but only when the interval is not empty.
    if (!(value.getClass().equals(orderedClass)))    
      throw new IllegalArgumentException("Intervals.inside: Illegal class");
    
    boolean result = false;
    
    // When value equals an end, neither before test holds, so the code falls through to the type
    // check below.
    if (before(value, left) || before(right, value)) result = false;
    else 
      if (before(left, value) && before(value, right)) result = true;
      else {
        // In [a,a] value equals both ends, and only type 0 can occur there, so checking against
        // the left end is enough.
        if (eq(value, left)) result = (type == 0 || type == 2); 
          else result = (type == 0 || type == 3);        
      }

    return result;
  }
    
  /**
   * Возращает true, если правая точка данного отрезка лежит раньше,
   * чем левая точка параметра interval2. Таким образом:   
   *
   *  true - не пересекающиеся отрезки
   *  false - пересекающиеся отрезки
   *  true - adjacent отрезки   
   * 
   * Отрезки -- адънтные, если
   * они не пересекаются, но их пересечение имеет размен 0
   * @see #adjacent
   * При этом точка пересечения принадлежит <b>только</b> одному из отрезков
   * Если данный интервал или interval2 - пустой то возвращается true
   */
  public boolean liesBefore(Interval interval2) {
    if (isEmpty() || interval2.isEmpty()) return true;
    // Two intervals that touch at one point lie apart unless both include that point; [1,2] and
    // (2,3] count as lying before, [1,2] and [2,3] do not.
    if (before(right, interval2.left)) return true;
    if (eq(right, interval2.left)) return !rightIncluded() || !interval2.leftIncluded();
    return false;
  }
  
  /**
   * Возращает true, если данный отрезок пересекается с отрезком interval2. 
   * В противном случае возвращается false.
   * Если одно из интервалов пустое - то возвращается false
   */
  public boolean intersected(Interval interval2) {
    return intersected(this, interval2);
  }
   
  /**
   * Возвращает true, если данный отрезок смежен слева с параметром interval2
   * см. {@link #leftAdjacent(Interval, Interval)}
   */
  public boolean leftAdjacent(Interval interval2) {
    return leftAdjacent(this, interval2);
  }
    
  /**
   * Возвращает true, если данный отрезок смежен справа с параметром interval2
   * см. {@link #rightAdjacent(Interval, Interval)}
   */
  public boolean rightAdjacent(Interval interval2) {
    return rightAdjacent(this, interval2);
  }

  /**
   * Возвращает true, если данный отрезок смежен параметром interval2
   * см. {@link #adjacent(Interval, Interval)}
   */
  public boolean adjacent(Interval interval2) {
    return adjacent(this, interval2);
  }
    
  /**
   * Определяет, возможно ли объединение отрезков в один отрезок.
   * см. {@link #joined(Interval, Interval)}
   */
  public boolean joined(Interval interval2) {
    return joined(this, interval2);
  }
  
  /**
   * Выполняет пересечение данного интервала с interval2 
   * В результате операции записывает в данный интервал результат пересечения
   * Если одно или оба операнда пусты, то результат пустой интервал
   * 
   * @see #intersect(Interval, Interval)
   */
  public Interval intersect(Interval interval2) {
    Interval result = intersect(this, interval2);
    // intersect returns null, not an empty interval, when there is no overlap.
    if (result != null) setInterval(result.left, result.right, result.type);
    else setEmpty();
    return this;
  }

  /**
   * Выполняет объединение данного интервала с interval2 
   * В результате операции записывает в данный интервал результат объединения
   * Если оба операнда пусты, то результат пустой интервал
   * 
   * @see #envelope(Interval, Interval)
   */
  public Interval envelope(Interval interval2) {
    Interval result = envelope(this, interval2);
    // When one side is empty, envelope returns the other operand itself, so its values are copied
    // into this.
    if (!result.isEmpty()) setInterval(result.left, result.right, result.type);
    else setEmpty();
    return this;
  }
  
  /**
   * Проверка на равенство интервалов 
   * Два отрезка равны, если их границы равны и задействован однин класс для их построения
   */
  public boolean equals(Object obj) {
    
   // Base classes are compared by reference, and an empty interval equals only another empty
   // interval of the same class, whatever its stale ends are.
   if (obj == null || !(obj instanceof Interval) ||
       orderedClass != ((Interval) obj).orderedClass) 
     return false;
   if (isEmpty()) return ((Interval) obj).isEmpty();
   if (((Interval) obj).isEmpty()) return false;
   if (!eq(left, ((Interval) obj).left) || 
       !eq(right, ((Interval) obj).right) || 
       type != ((Interval) obj).type) return false;
   return true;
  }
    
  /** 
  * Проверка на упорядоченость двух структур, задающих интервалы
  * @return true, если obj1 раньше obj2 или (если) obj1 = MINUS_INFINITY, или   
  * (если) obj2 = PLUS_INFINITY 
  */
  public static boolean before(Object obj1, Object obj2) {
    boolean result = false;
    // The markers are compared by identity before any cast, so Ordered.before is never called with
    // an infinity as its receiver; it can still get PLUS_INFINITY... no, that case is caught on
    // the line before, so it only gets a plain value.
    if (obj1 == MINUS_INFINITY) result = (obj2 != MINUS_INFINITY);
    else if (obj1 == PLUS_INFINITY) result = false;
    else if (obj2 == PLUS_INFINITY) result = true;
    else if (obj2 == MINUS_INFINITY) result = false;
    else result = ((Ordered) obj1).before(obj2);
    return result;
  }
    
  /**
   * Проверка на равенство двух структур, задающих интервалы
   * @return true если:
   * 1. Они оба равны PLUS_INFINITY
   * 2. Они оба равны MINUS_INFINITY  
   * 3. Они не равны ни PLUS_INFINITY, ни MINUS_INFINITY и
   * {@link General.Ordered#equiv(Object)}
   * @see {@link General.Ordered#equiv(Object)}
   */
  public static boolean eq(Object obj1, Object obj2) {
    // The markers equal only themselves, so an infinity is never passed to Ordered.equiv.
    if (obj1 == MINUS_INFINITY || 
        obj1 == PLUS_INFINITY || 
        obj2 == MINUS_INFINITY || 
        obj2 == PLUS_INFINITY)
      if (obj1 == obj2) return true;
      else return false;
    if (obj1 instanceof Ordered && obj2 instanceof Ordered) 
      return ((Ordered) obj1).equiv(obj2);
    if (obj1 != null) return obj1.equals(obj2);
    return obj2 == null;    
  }
  
  // STATIC METHOD
  
  /**
   * Возращает true, если два отрезка пересекаются.
   * В противном случае возвращается false.
   * Если один или два из интервалов пустые - то возвращается false
   */
  public static boolean intersected(Interval interval1, Interval interval2) {
    if (interval1.isEmpty() || interval2.isEmpty()) return false;
    // When the intervals touch at a point that only one of them includes, liesBefore is true and
    // the intervals do not count as intersecting.
    if (interval1.liesBefore(interval2) || interval2.liesBefore(interval1)) return false;
    return true;
  }
  
  /**
   * Отределяет, состоят ли два интервала в смежном доположении interval1 слева от interval2
   * Например, [1,2] и (2,3] - являются смежнами. 
   * 
   * <img src="doc-files/adjacent.gif">
   * 
   * Пустой интервал смежен со всеми интервалами
   * Если хоть один интервал пустой, то результат = true
   * Функция работает с учетом включения границ в интервал
   * @throws IllegalArgumentException
   * если интервалы построены на базе объектов разных классов
   */
  public static boolean leftAdjacent(Interval interval1, Interval interval2) {
    checkForBaseClass(interval1, interval2, true);
    // The empty check comes after the class check, so intervals of different classes throw even
    // when one of them is empty.
    if (interval1.isEmpty() || interval2.isEmpty()) return true;
    // Exactly one side must include the shared point: [1,2] with (2,3] gives true, [1,2] with
    // [2,3] gives false, and [1,2) with (2,3] gives false.
    return (eq(interval1.right, interval2.left) &&
            ((interval1.rightIncluded() && !interval2.leftIncluded()) ||
             (!interval1.rightIncluded() && interval2.leftIncluded())));
  }

  /**
   * Отределяет, состоят ли два интервала в смежном доположении interval1 справа от interval2
   * Например, (2,3] и [1,2] - являются смежнами. 
   * 
   * <img src="doc-files/adjacent.gif">
   * 
   * Пустой интервал смежен со всеми интервалами
   * Если хоть один интервал пустой, то результат = true
   * Функция работает с учетом включения границ в интервал
   * @throws IllegalArgumentException
   * если интервалы построены на базе объектов разных классов
   */
  public static boolean rightAdjacent(Interval interval1, Interval interval2) {
    return leftAdjacent(interval2, interval1);
  }
  
  /**
   * Проверяет, является ли два отрезка смежными
   * Пустой интервал смежен со всеми интервалами
   * Если хоть один интервал пустой, то результат = true
   * Функция работает с учетом включения границ в интервал
   * @throws IllegalArgumentException
   * если интервалы построены на базе объектов разных классов
   * @see #leftAdjacent(Interval, Interval)
   * @see #rightAdjacent(Interval, Interval)
   */
  public static boolean adjacent(Interval interval1, Interval interval2) {
    if (leftAdjacent(interval1, interval2) || rightAdjacent(interval1, interval2)) return true;
    return false;
  }
  
  /**
   * Отределяет, возможно ли объединение интервалов  в один интервал
   * 
   * <img src="doc-files/joined.gif">
   *
   * Если хоть один интервал пустой, то результат = false
   * Функция работает с учетом включения границ в интервал
   * @throws IllegalArgumentException
   * если интервалы построены на базе объектов разных классов
   */
   public static boolean joined(Interval interval1, Interval interval2) {
     checkForBaseClass(interval1, interval2, true);
     if (interval1.isEmpty() || interval2.isEmpty()) return false;
     // Intersected or adjacent means the union has no gap; [1,2) and (2,3] share no point and the
     // union misses 2, so the result is false.
     return (intersected(interval1, interval2) || adjacent(interval1, interval2));
   } 
      
  /**
   * Пересечение двух отрезков
   * 
   * <img src="doc-files/intersect.gif">
   * 
   * Если пересечение пусто или хоть один интервал пустой, то результат = null
   * @return результирующий интервал
   * @throws IllegalArgumentException
   * если интервалы построены на базе объектов разных классов
   */
  public static Interval intersect(Interval interval1, Interval interval2) {
    Interval result = null;
    checkForBaseClass(interval1, interval2, true);
    if (interval1.isEmpty() || interval2.isEmpty()) return null;
    
    // Поиск границ
    Object left;
    boolean leftIncluded;
    // The larger left end wins; when both are equal the point is kept only if both intervals
    // include it.
    if (before(interval1.left, interval2.left)) {
      left = interval2.left;
      leftIncluded = interval2.leftIncluded();
    } else {
      left = interval1.left; 
      if (before(interval2.left, interval1.left)) leftIncluded = interval1.leftIncluded();
      else leftIncluded = interval1.leftIncluded() && interval2.leftIncluded();
    }
    
    Object right;
    boolean rightIncluded;
    if (before(interval1.right, interval2.right)) {
      right = interval1.right;
      rightIncluded = interval1.rightIncluded();
    } else {
      right = interval2.right; 
      if (before(interval2.right, interval1.right)) rightIncluded = interval2.rightIncluded();
      else rightIncluded = interval1.rightIncluded() && interval2.rightIncluded();
    }
    // Создание результатов
    if (before(left, right)) {
      result = interval1.getEmptyInterval(); 
      // The two-argument setInterval first makes a closed or infinity-adjusted type, and the
      // setters below then set inclusion; they do nothing for an infinite end.
      result.setInterval(left, right);
      result.setLeftIncluded(leftIncluded);
      result.setRightIncluded(rightIncluded);
    } 
    else
      if (eq(left, right) && leftIncluded && rightIncluded) {
        result = interval1.getEmptyInterval(); 
        result.setInterval(left, right, 0);
      }
    return result; 
  }
  
  /**
   * Формирует наименьший отрезок, в который включаются два заданных 
   * 
   * <img src="doc-files/envelope.gif">
   *
   * Если хоть один интервал пустой, то результат = другой интервал
   * @return результирующий интервал
   * @throws IllegalArgumentException
   * если интервалы построены на базе объектов разных классов
   */
  public static Interval envelope(Interval interval1, Interval interval2) {
    Interval result = null;
    checkForBaseClass(interval1, interval2, true);
    // The operand itself is returned, not a copy, so changing the result changes the caller's
    // interval.
    if (interval1.isEmpty()) return interval2;
    if (interval2.isEmpty()) return interval1;
    
    // Поиск границ
    Object left;
    boolean leftIncluded;
    // The smaller left end wins; when both are equal the end is included if either interval
    // includes it.
    if (before(interval1.left, interval2.left)) {
      left = interval1.left;
      leftIncluded = interval1.leftIncluded();
    } else {
      left = interval2.left; 
      if (before(interval2.left, interval1.left)) leftIncluded = interval2.leftIncluded();
      else leftIncluded = interval1.leftIncluded() || interval2.leftIncluded();
    }
    
    Object right;
    boolean rightIncluded;
    if (before(interval1.right, interval2.right)) {
      right = interval2.right;
      rightIncluded = interval2.rightIncluded();
    } else {
      right = interval1.right; 
      if (before(interval2.right, interval1.right)) rightIncluded = interval1.rightIncluded();
      else rightIncluded = interval1.rightIncluded() || interval2.rightIncluded();
    }
    // Создание результатов
    result = interval1.getEmptyInterval(); 
    result.setInterval(left, right);
    result.setLeftIncluded(leftIncluded);
    result.setRightIncluded(rightIncluded);
    return result; 
  }
  
  /**
   * Разностное отображение одного интервала на другой:
   * Результатом является массив из двух интервалов, - каждый или null
   * в зависимости от взаимного расположения заданных интервалов
   * Если хоть один интервал пустой, то результат = interval1
   * <img src="doc-files/subtract.gif">
   */
   public static Interval[] subtract(Interval interval1, Interval interval2) {
    checkForBaseClass(interval1, interval2, true);
    Interval result1 = null;
    Interval result2 = null;
    
    // The result always holds a copy of interval1, so the caller's object is never shared; the
    // copy is empty when interval1 is empty.
    if (interval2.isEmpty() || !interval1.intersected(interval2)) 
      return new Interval[] {new Interval(interval1), null};
    // Здесь работаем с обоими отрезками не пустыми и пересекающимися 
    interval2 = intersect(interval1, interval2);
    // теперь interval2 - это пересечение начальных данных
    
    boolean leftIncluded = true;
    boolean rightIncluded = true;
    Object left = null;
    Object right = null;
    
    // Создаем результат1:
    if (before(interval1.left, interval2.left)) {
      left = interval1.left;    leftIncluded = interval1.leftIncluded();
      // The right piece ends where the common part starts, and includes that point only if the
      // common part excludes it: [1,5] minus [3,4] gives [1,3).
      right = interval2.left;   rightIncluded = !interval2.leftIncluded();
    } else if (interval1.leftIncluded() && !interval2.leftIncluded()) {
      // When both left ends are equal and only interval1 includes that point, the single point
      // [a,a] is left over.
      left = right = interval1.left;
      leftIncluded = rightIncluded = true;
    }
    
    if (left != null) {
      result1 = new Interval(interval1);
      // new Interval(interval1) is used only to keep the base class; its bounds are all replaced
      // on the next lines.
      result1.setInterval(left, right);
      result1.setLeftIncluded(leftIncluded);
      result1.setRightIncluded(rightIncluded);
    }
    
    // Создаем результат2:
    left = null;    
    // This is the same rule for the right side, [1,5] minus [3,4] gives (4,5]. When only one piece
    // is left it is always put in slot 0.
    if (before(interval2.right, interval1.right)) {
      right = interval1.right;  rightIncluded = interval1.rightIncluded();
      left = interval2.right;   leftIncluded = !interval2.rightIncluded();    
    } else if (interval1.rightIncluded() && !interval2.rightIncluded()) {
      left = right = interval1.right;
      leftIncluded = rightIncluded = true;
    }

    if (left != null) {
      Interval r = new Interval(interval1);
      r.setInterval(left, right);
      r.setLeftIncluded(leftIncluded);
      r.setRightIncluded(rightIncluded);
      if (result1 == null) result1 = r;
      else result2 = r;
    }
    return new Interval[] {result1, result2}; 
  }
  
  /**
   * Проверяет, относится ли данный интервал к одному базовому классу с параметром
   * @see #checkForBaseClass(Interval, Interval, boolean)
   * @throws IllegalArgumentException
   * Если интервалы содержат данные разных типов
   */
     
   private void checkForBaseClass(Interval interval) {
    if (!checkForBaseClass(this, interval, false))
      throw new IllegalArgumentException("Different base classes: should be " + 
        orderedClass.getName() + ", is " + interval.orderedClass.getName());
   }
   
   /**
    * Проверяет, относятся ли interval1 и interval2 к одному базовому классу
    * @param throwException Определяет тип обработки ошибки класса. 
    * @throws IllegalArgumentException
    * если throwException == true и интервалы содержат данные разных типов 
    */
  private static boolean checkForBaseClass(Interval interval1, Interval interval2,
                                           boolean throwException) {
    if (interval1.orderedClass != interval2.orderedClass) {
      if (throwException)
        throw new IllegalArgumentException("Different base classes: " + 
          interval1.orderedClass.getName() + " and " + interval2.orderedClass.getName());
      else
        return false;
    }
    return true;
  }
}
