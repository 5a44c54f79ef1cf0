/*
 * Base for sensor groups stored as field structures. Each constructor has the subclass define its
 * fields through setFields, can decode them from a byte array at an offset, and then computes
 * offsets. isGoStatus and getFailedSensorDescs read each descriptor's value by mnemonic and apply
 * that descriptor's own go check.
 */
package IxreDor.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

import java.util.Vector;

public abstract class AbstractSensorGroup extends FieldStruct {
    public AbstractSensorGroup(String mnemonic, String name) {
        super(mnemonic, name);
        setFields();
        calcOffset();
    }
    
    public AbstractSensorGroup(String mnemonic, String name, byte[] data, int offset) 
                                  throws IllegalDataFieldException {
        super(mnemonic, name);
        // setFields must run before extract, because extract fills the fields it defines.
        setFields();
        extract(data, offset);
        calcOffset();
    }
    
    
    /**
     * Called from the superclass constructor, so it runs before the subclass's own instance fields
     * are initialized.
     */
    protected abstract void setFields();
    

    /**
     * True for an empty array. Stops at the first value that fails.
     */
    public boolean isGoStatus(SensorDesc[] descs) {
        
        for (int i=0; i<descs.length; i++) {
            if (!(descs[i].isGoStatus((int) longValue(descs[i].getMnemonic())))) return false;
        }
        
        return true;
    }
    
    
    // Find failed sensors
    public SensorDesc[] getFailedSensorDescs(SensorDesc[] descs) {
        // Starts with room for 50 entries and grows by 20.
        Vector<SensorDesc> vFailedSensorDescs = new Vector<>(50, 20);

        for (int i=0; i<descs.length; i++) {
            if (!(descs[i].isGoStatus((int) longValue(descs[i].getMnemonic())))) 
                vFailedSensorDescs.add(descs[i]);
        }
        
        if (vFailedSensorDescs.size()==0) return new SensorDesc[0];
        SensorDesc[] failedSensorDescs = new SensorDesc[vFailedSensorDescs.size()];
        vFailedSensorDescs.copyInto(failedSensorDescs);
        return failedSensorDescs;
    }
}
