/*
 * Keeps one static registry of measurement categories keyed by name, each with its own table of
 * units. The static block creates fourteen categories through the named getters, each of which
 * finds the category by name or constructs it, and the constructor adds each new category to the
 * registry. registerUnits adds units to their category, while getUnitsByName loads a U_ class by
 * reflection. Qy compares categories by reference, so each name must map to one instance.
 */
package General.Quantities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * MeasureCat cathegory defining a package of units belong to the same physical measure.
 * It gives possibility to convert a measure to other measures within the same Cat.
 * Cat is a real constant and not allow to convert units to others Cat!
 */
public class MeasureCat {

  /**
   * Keyed by category name. It is declared above the static block because static initializers run
   * in textual order, and registerAllCategories writes to this table.
   */
  private static Hashtable<String, MeasureCat> regCategories = new Hashtable<String, MeasureCat>(60, 0.75f);
  private Hashtable<String, Units> regUnits = new Hashtable<String, Units>(20, 0.75f);
  private String name = null;
  private String unitsName = null;

  static {
    registerAllCategories();
  }

  /**
   * The category enters regCategories only after all checks pass. Both names must be non-null, the
   * category name must be new, and the units name must be unused by every other category, so "kg"
   * cannot back a second category.
   */
  protected MeasureCat (String name, String unitsName) {

    if (name == null || unitsName == null) {
      throw new IllegalArgumentException("MeasureCat constructor: null parameters!");
    }

    if (regCategories.containsKey(name)) {
      throw new IllegalArgumentException("MeasureCat constructor: category " + name + " already registedred!");
    }

    for (Enumeration<MeasureCat> i = regCategories.elements(); i.hasMoreElements();) {
      MeasureCat cat = i.nextElement();
      if (cat.getUnitsName().equals(unitsName)) {
        throw new IllegalArgumentException("MeasureCat constructor: the same unitsName" +
            " (" + unitsName + ") already indicated" +
            " for category (" + cat.getName() + ")!");
      }
    }

    this.name = name;
    this.unitsName = unitsName;

    regCategories.put(name, this);
  }

  public String getName() {
    return this.name;
  }

  public String getUnitsName() {
    return this.unitsName;
  }

  /**
   * Searches this category only, so a units name registered under another category gives null
   * here.
   */
  public Units getUnits(String name) {
    return regUnits.get(name);
  }

  /**
   * The check scans all categories, so a units name is unique across the whole registry. On
   * success the units are stored under the category they report.
   */
  static void registerUnits(Units units) {

    Units u = getUnitsFromTable(units.getName());

    if (u == null) {
      units.getCategory().regUnits.put(units.getName(), units);
    } else {
      throw new IllegalArgumentException("MeasureCat: units " + units.getName() +
          " is already registedred " +
          " for category  (" + u.getCategory().getName() + ")!");
    }
  }

  public static MeasureCat getTime() {
    return getCategory("Time", "sec");
  }

  public static MeasureCat getMass() {
    return getCategory("Mass", "kg");
  }

  public static MeasureCat getLength() {
    return getCategory("Length", "m");
  }

  public static MeasureCat getElectricCurrent() {
    return getCategory("Electric Current", "A");
  }

  public static MeasureCat getTemperature() {
    return getCategory("Temperature", "K");
  }

  public static MeasureCat getForce() {
    return getCategory("Force", "N");
  }

  public static MeasureCat getEnergy() {
    return getCategory("Energy", "J");
  }

  public static MeasureCat getPower() {
    return getCategory("Power", "W");
  }

  public static MeasureCat getElectricPotential() {
    return getCategory("Electric Potential", "V");
  }

  public static MeasureCat getElectricCharge() {
    return getCategory("Electric Charge", "C");
  }

  public static MeasureCat getFrequency() {
    return getCategory("Frequency", "Hz");
  }

  public static MeasureCat getLogRatio() {
    return getCategory("LogRatio", "dB");
  }

  public static MeasureCat getAngle() {
    return getCategory("Angle", "deg");
  }

  public static MeasureCat getCount() {
    return getCategory("Count", "");
  }

  /**
   * Works as find-or-create. The first call constructs the category and later calls return that
   * same instance, so a second getTime() gives the Time category made by the static block. The
   * same name with a different units name throws.
   */
  private static final MeasureCat getCategory(String catName, String unitsName) {
    MeasureCat category = getCategory(catName);

    if (category == null) {
      category = new MeasureCat(catName, unitsName);
    } else if (!category.getUnitsName().equals(unitsName)) {
      throw new IllegalArgumentException("MeasureCat constructor: category " + catName
          + " already registedred with different unitsName"
          + " (" + category.getUnitsName() + ")!");
    }
    return category;
  }

  private static void registerAllCategories() {
    getTime();
    getMass();
    getLength();
    getElectricCurrent();
    getTemperature();
    getForce();
    getEnergy();
    getPower();
    getElectricPotential();
    getElectricCharge();
    getFrequency();
    getLogRatio();
    getAngle();
    getCount();
  }

  public static MeasureCat getCategory(String name) {
    return regCategories.get(name);
  }

  /**
   * Loads General.Quantities.U_<name> and invokes its no-argument static get, so "kW" yields
   * U_kW.get(). An unknown class returns null. A missing or inaccessible get, or an exception
   * thrown inside it, is printed to standard error and also returns null.
   */
  public static Units getUnitsByName(String name) {
    Class<?> classUnits = null;

    // throws ExceptionInInitializerError, LinkageError
    try {
      classUnits = Class.forName("General.Quantities.U_" + name);
    } catch (ClassNotFoundException e) {
      return null;
    }

    Units units = null;
    try {
      Method method = classUnits.getMethod("get", (Class<?>[])null);
      units = (Units)method.invoke(null);
    } catch (NoSuchMethodException e1) {
      System.err.println(e1.toString());
    } catch (IllegalAccessException e2) {
      System.err.println(e2.toString());
    } catch (InvocationTargetException e3) {
      System.err.println(e3.toString());
    }
    return units;
  }

  /**
   * Linear search through every category's units, returning the first units with an equal name or
   * null.
   */
  private static Units getUnitsFromTable(String name) {
    for (Enumeration<MeasureCat> i = regCategories.elements(); i.hasMoreElements();) {
      MeasureCat cat = i.nextElement();
      for (Enumeration<Units> j = cat.regUnits.elements(); j.hasMoreElements();) {
        Units u = j.nextElement();
        if (u.getName().equals(name)) {
          return u;
        }
      }
    }
    return null;
  }
}
