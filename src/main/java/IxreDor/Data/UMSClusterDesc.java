package IxreDor.Data;

import General.ClusteredRecordDesc;

import IxreDor.Const;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.IonogramFreqData;

/**
 * Description of the UMS clusters of one operation: one entry type for each data type that the
 * operation produces, the first one the rawest.
 */
public class UMSClusterDesc extends ClusteredRecordDesc {

  private int opCode;
  private String[] dataTypeNames;

  public UMSClusterDesc(int opCode) {
    this(opCode, AppSpecificForge.getDataTypeNames(opCode));
  }

  private UMSClusterDesc(int opCode, String[] dataTypeNames) {
    // The descriptor is named after the operation, e.g. code 3 gives "UMS3".
    super("UMS" + opCode, dataTypeNames.length, groupedExtensions(dataTypeNames),
          new String[] { Const.getFileExtRawData() }, entryClasses(dataTypeNames.length),
          shortNames(dataTypeNames), charIdents(dataTypeNames), parentIndexes(dataTypeNames.length));
    this.opCode = opCode;
    this.dataTypeNames = dataTypeNames;
  }

  /**
   * @param procStepIdent ident of the last processing step applied to the data
   * @return entry type of the data
   */
  public int getEntryType(int procStepIdent) {
    String name = AppSpecificForge.getDataTypeName(opCode, procStepIdent);
    // The first type whose name equals the step's data type wins.
    for (int i = 0; i < dataTypeNames.length; i++)
      if (dataTypeNames[i].equals(name)) return i;
    // The step yields a data type this operation does not produce.
    return DATA_TYPE_UNKNOWN;
  }

  private static Class<?> dataType(String name) {
    try {
      // Data type names are full class names; an unknown one makes the descriptor fail to build.
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("unknown data type, " + name);
    }
  }

  /** The grouped files of a data type take the extension of its kind of data. */
  private static String[][] groupedExtensions(String[] names) {
    String[][] extensions = new String[names.length][];
    for (int i = 0; i < names.length; i++) {
      Class<?> type = dataType(names[i]);
      String ext;
      // Tested in this order, so a type of more than one kind gets the first matching extension.
      if (DopplerFreqData.class.isAssignableFrom(type)) ext = Const.getFileExtDopplerData();
      else if (IonogramFreqData.class.isAssignableFrom(type)) ext = Const.getFileExtIonogramData();
      else if (GeneralLook.class.isAssignableFrom(type)) ext = Const.getFileExtTimeDomainData();
      else ext = Const.getFileExtRawData();
      extensions[i] = new String[] { ext };
    }
    return extensions;
  }

  /** Every entry is a UMS entry. */
  private static Class<?>[] entryClasses(int qty) {
    Class<?>[] classes = new Class<?>[qty];
    for (int i = 0; i < qty; i++) classes[i] = UMSEntry.class;
    return classes;
  }

  private static String[] shortNames(String[] names) {
    String[] shortNames = new String[names.length];
    for (int i = 0; i < names.length; i++)
      shortNames[i] = names[i].substring(names[i].lastIndexOf('.') + 1);
    return shortNames;
  }

  private static char[] charIdents(String[] names) {
    String[] shortNames = shortNames(names);
    char[] idents = new char[names.length];
    // Example: "IonogramFreqData" gives 'I'; types with the same initial get the same char.
    for (int i = 0; i < names.length; i++) idents[i] = Character.toUpperCase(shortNames[i].charAt(0));
    return idents;
  }

  /** Each entry type derives from the first one. */
  private static int[] parentIndexes(int qty) {
    int[] indexes = new int[qty];
    // The first type has no parent (-1).
    for (int i = 0; i < qty; i++) indexes[i] = i == 0 ? -1 : 0;
    return indexes;
  }
}
