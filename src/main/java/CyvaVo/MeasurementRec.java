/*
 * Describes the Measurement table's six columns to TableRec and converts the loaded values into
 * typed fields. The order of entries in fillTableDesc sets the positions that assignFieldValues
 * reads, and assign copies another MeasurementRec field by field.
 */
package CyvaVo;

import General.TimeScale;

import java.sql.Statement;

/**
* Program presentation of a record from measurement table.
*/

public class MeasurementRec extends TableRec
{
    // Field quantity in TableDesc
    public final static int NumberOfFields = 6;

    public int ident;
    public TimeScale timeUT;
    public int locationID;
    public int equipmentID;
    public int programID;
    public boolean isPublic;

    /**
     * Creates new instance of this class.
     */
    public MeasurementRec()
    {
    }
     
    public MeasurementRec(Statement stat, int ident)
    {
        super(stat, ident);
    }
    
    protected void fillTableDesc()
    {
        this.tableName = "Measurement";
        this.keyFieldName = "Ident";
        // NumberOfFields must equal the number of entries written below, or the arrays overflow.
        this.fieldNames = new String[NumberOfFields];
        this.fieldTypes = new int[NumberOfFields];
        this.fieldValues = new Object[NumberOfFields]; 
        
        int i = 0;
        fieldNames[i] = "Ident";
        fieldTypes[i++] = 0;
        fieldNames[i] = "TimeUT";
        fieldTypes[i++] = 4;
        fieldNames[i] = "LocationID";
        fieldTypes[i++] = 0;
        fieldNames[i] = "EquipmentID";
        fieldTypes[i++] = 0;
        fieldNames[i] = "ProgramID";
        fieldTypes[i++] = 0;
        fieldNames[i] = "Public";
        fieldTypes[i++] = 3;
    }
    
    protected void assignFieldValues(Object[] fieldValues)
    {
        this.ident = ((Integer)fieldValues[0]).intValue();
        // The TimeScale object is kept by reference, and assign shares that same reference.
        this.timeUT = (TimeScale)fieldValues[1];
        this.locationID = ((Integer)fieldValues[2]).intValue();
        this.equipmentID = ((Integer)fieldValues[3]).intValue();
        this.programID = ((Integer)fieldValues[4]).intValue();
        // The Public column is a string: any value starting with 'y' or 'Y' gives true, and
        // anything else gives false. An empty string throws StringIndexOutOfBoundsException.
        this.isPublic = 
            (((String)fieldValues[5]).toUpperCase().charAt(0) == 'Y');
    }

    protected void assign(TableRec source)
    {
        MeasurementRec measurementSource = (MeasurementRec)source;
        
        this.ident = measurementSource.ident;
        this.timeUT = measurementSource.timeUT;
        this.locationID = measurementSource.locationID;
        this.equipmentID = measurementSource.equipmentID;
        this.programID = measurementSource.programID;
        this.isPublic = measurementSource.isPublic;
    }

}
