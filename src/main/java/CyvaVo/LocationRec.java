/*
 * Describes the Location table's columns to TableRec and copies the loaded values into typed
 * fields. fillTableDesc lists twelve columns, and their order sets the positions that
 * assignFieldValues reads. assign copies the fields of another LocationRec.
 */
package CyvaVo;

import java.sql.Statement;

/**
 * Program presentation of a record from location table.
 */
public class LocationRec extends TableRec
{
  // Field quantity in TableDesc
  private final static int NUMBER_OF_FIELDS = 12;

  public int ident;
  public String ursiCode;
  public String name;
  public float latitude;
  public float longitude;
  public String wmoid1;
  public String wmoid2;
  public String wmoid3;
  public String description;

  /**
  * Creates new instance of this class.
  */
  public LocationRec()
  {
  }
  
  public LocationRec(Statement stat, int ident)
  {
    super(stat, ident);
  }
  
  protected void fillTableDesc()
  {
    this.tableName = "Location";
    this.keyFieldName = "Ident";
    // All three arrays are sized by NUMBER_OF_FIELDS, which must equal the number of entries
    // written below (twelve). Adding a column without raising it would overrun the arrays.
    this.fieldNames = new String[NUMBER_OF_FIELDS];
    this.fieldTypes = new int[NUMBER_OF_FIELDS];
    this.fieldValues = new Object[NUMBER_OF_FIELDS]; 
    
    int i = 0;
    fieldNames[i] = "Ident";
    fieldTypes[i++] = 0;
    fieldNames[i] = "UrsiCode";
    fieldTypes[i++] = 3;
    fieldNames[i] = "Name";
    fieldTypes[i++] = 3;
    fieldNames[i] = "Lat";
    fieldTypes[i++] = 1;
    fieldNames[i] = "Lon";
    fieldTypes[i++] = 1;
    fieldNames[i] = "DipAngle";
    fieldTypes[i++] = 1;
    fieldNames[i] = "Declination";
    fieldTypes[i++] = 1;
    fieldNames[i] = "fh";
    fieldTypes[i++] = 1;
    fieldNames[i] = "wmoid1";
    fieldTypes[i++] = 3;
    fieldNames[i] = "wmoid2";
    fieldTypes[i++] = 3;
    fieldNames[i] = "wmoid3";
    fieldTypes[i++] = 3;
    fieldNames[i] = "Description";
    fieldTypes[i++] = 3;
  }
  
  /**
   * Positions follow the order in fillTableDesc, so wmoid1 is at 8, after DipAngle, Declination
   * and fh at 5 to 7, which have no fields here. Null WMO codes and a null description become "".
   * ursiCode and name are trimmed and must not be null.
   */
  protected void assignFieldValues(Object[] fieldValues)
  {
    this.ident = ((Integer)fieldValues[0]).intValue();
    this.ursiCode = ((String)fieldValues[1]).trim();
    this.name = ((String)fieldValues[2]).trim();
    this.latitude = ((Float)fieldValues[3]).floatValue();
    this.longitude = ((Float)fieldValues[4]).floatValue();
    this.wmoid1 = (String)fieldValues[8];
    this.wmoid1 = this.wmoid1 == null ? "" : this.wmoid1;
    this.wmoid2 = (String)fieldValues[9];
    this.wmoid2 = this.wmoid2 == null ? "" : this.wmoid2;
    this.wmoid3 = (String)fieldValues[10];
    this.wmoid3 = this.wmoid3 == null ? "" : this.wmoid3;
    this.description = (String)fieldValues[11];
    this.description = this.description == null ? "" : this.description;
  }

  protected void assign(TableRec source)
  {
    // Throws ClassCastException if source is not a LocationRec.
    LocationRec locationSource = (LocationRec)source;
    
    this.ident = locationSource.ident;
    this.ursiCode = locationSource.ursiCode;
    this.name = locationSource.name;
    this.latitude = locationSource.latitude;
    this.longitude = locationSource.longitude;
    this.wmoid1 = locationSource.wmoid1;
    this.wmoid2 = locationSource.wmoid2;
    this.wmoid3 = locationSource.wmoid3;
    this.description = locationSource.description;
  }

}
