package General.Quantities;

/**
 * Класс описывает единицы измерения их свойства (категория и относительный размер - factor).
 * @see MeasureCat
 * @see Qy
 */
public abstract class Units<C extends MeasureCat> {

   private String name = null;
   
   private C category = null;
   
   private double factor = 1;
    
   /**
    * Бросает IllegalArgumentException при null-параметрах или неположительном factor.
    */
   protected Units(String name, C category, double factor) {
      // A null name or category would break equals, hashCode and getCatName later, so both are
      // rejected here.
      if ((name==null) || (category==null)) {
         throw new IllegalArgumentException("Units constructor: null parameters!");
      }
      // A zero or negative factor would break conversion and the division in getEffectiveFactor,
      // so only positive factors are accepted.
      if (factor<=0) {
         throw new IllegalArgumentException("Units constructor: <factor> should be greater than 0!");
      }
      this.name = name;
      this.category = category;
      this.factor = factor;
   }
   
   /** Возвращает ранее зарегистрированные в категории единицы с таким именем (или null);
    * бросает исключение, если их factor отличается.
    */
   protected static Units<?> getUnits(String name, MeasureCat cat, double factor) {
      // A unit is identified by its name within a category. The factors are compared exactly as
      // doubles.
      Units<?> u = cat.getUnits(name);
      if ((u!=null) && (u.getFactor()!=factor)) {
         throw new IllegalArgumentException("Units: units "+name+" already registered with different factor!");
      }
      return u;
   }

   public String getName() {
      return name;
   }
   
   public String getHumanName() {
      return name;
   }

   public String getNameForBrowser() {
      return name;
   }
   
   public C getCategory() {
      return category;
   }
   
   /**
    * Множитель используется для конвертирования единиц из одной в другое
    */
   public double getFactor() {
      return factor;
   }
   
   /**
    * Метод для конвертирования единиц из одной в другое
    */
   public double convert(double v, Units<?> to) {
      // Conversion goes through the subclass's qy, so each subclass must return a Qy bound to
      // itself.
      return qy(v).get(to);
   }
   
   public String getCatName() {
      return category.getName();
   }
   
   /**
    * Позволяет проверить допустимость операции сложения/вычитания величин в тек. единицах
    */
   public boolean isComparable(Units<?> u) {
      // Two units are comparable only if their categories have equal names. Factors are not
      // considered.
      return getCatName().equals(u.getCatName());
   }
   
   public abstract Qy<?> qy(double v);      

   /** Имя единиц в квадратных скобках
    */
   public String getNameSq() {
      return "["+name+"]";
   }
   
   @Override
   public boolean equals(Object u) {
      if ((u==null) || !(u instanceof Units<?>)) {
         return false;
      }
      // Equality uses only the name, so units with the same name in different categories count as
      // equal.
      return name.equals(((Units<?>) u).name);
   }
   
   @Override
   public String toString() {
      return name;
   }
   
   @Override
   public int hashCode() {
      // The hash uses the name, which matches equals.
      return toString().hashCode();
   }
   
   /**
    * Имя для единиц с множителем: при mult != 1 перед именем ставится множитель, например "2m"
    */
   protected static String getEffectiveName(String name, int mult) {
      checkMultiplier(mult);
      // With mult 5 and "mm" the result is "5mm". The number is placed in front without a
      // separator.
      return mult==1? name: mult+name;
   }

   /**
    * Коэффициент для единиц с множителем: factor/mult
    */
   protected static double getEffectiveFactor(double factor, int mult) {
      checkMultiplier(mult);
      // For example, a factor of 1e3 with mult 4 gives 250. Integer mult is converted to double,
      // so the division is not truncated.
      return mult==1? factor: factor/mult;
   }
   
   protected static void checkMultiplier(int mult) {
      // Zero is rejected because it would otherwise lead to a division by zero.
      if (mult<=0) {
         throw new IllegalArgumentException("multiplier* should be positive, "+mult);
      }
   }         

}
