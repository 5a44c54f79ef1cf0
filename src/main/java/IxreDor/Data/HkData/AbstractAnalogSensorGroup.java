/*
 * Builds the slot layout of analog sensor fields and checks decoded readings against warning
 * limits. A subclass calls setFields with descriptors sorted by slot, and filler fields pad every
 * unused slot so each sensor sits at its slot times bytesPerSensor. isWarningStatus and
 * getWarningSensorDescs read each sensor's value by mnemonic and use the same test. The value must
 * first pass the go check. It then warns if it equals the special value and that value's alert
 * level is WARN, or if its physical value lies outside the yellow band.
 */
package IxreDor.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.F_BytesFill;

import java.util.Vector;

public abstract class AbstractAnalogSensorGroup extends  AbstractSensorGroup {
    public AbstractAnalogSensorGroup(String mnemonic, String name) {
        super(mnemonic, name);
    }
    
    public AbstractAnalogSensorGroup(String mnemonic, String name, byte[] data, int offset) 
                                  throws IllegalDataFieldException {
        super(mnemonic, name, data, offset);
    }
    
    
    /**
     * Descriptors must be in ascending slot order. A slot below nextSlotNumber, whether a
     * duplicate or out of order, fails both tests and is dropped. Example: slots 0 and 3 give
     * sensor, fill, fill, sensor.
     */
    protected void setFields(AnalogSensorDesc_Ix[] descs, int bytesPerSensor) {
        
        int nextSlotNumber = 0;
        for (int i=0; i<descs.length; i++) {
            int slotNumber = descs[i].getSlotNumber();
            if (slotNumber>nextSlotNumber) {
                // fill unused slots before this sensor
                for (int j=nextSlotNumber; j<slotNumber; j++) 
                    add(new F_BytesFill(bytesPerSensor));
                nextSlotNumber = slotNumber;
            }
            if (slotNumber==nextSlotNumber) {
                add(new F_AnalogSensor(descs[i], bytesPerSensor));
                nextSlotNumber = slotNumber+1;
            }
        }
    }
    
    
    /**
     * Returns on the first warning sensor it finds. Values failing the go check never count as
     * warnings here; getFailedSensorDescs reports those.
     */
    public boolean isWarningStatus(SensorDesc[] descs) {
        int value;
        for (int i=0; i<descs.length; i++) {
            SensorDesc desc = descs[i];
            // The long field value is narrowed to int before every descriptor check.
            value = (int) longValue(desc.getMnemonic());
            if (desc.isGoStatus(value)) {
                if (value==desc.getSpecialValue()) {
                    if (desc.getAlertLevelOfSpecialValue()==Const.SensAlert.WARN) {
                        return true;
                    }
                }
                else {
                    double physValue = desc.getPhysicalValue(value);
                    if (physValue<desc.getYellowLow() || 
                        physValue>desc.getYellowHigh()) return true;
                }
            }    
        }
        return false;
    }
    
    
    // Find descriptors of warning sensors
    public SensorDesc[] getWarningSensorDescs(SensorDesc[] descs) {
        int value;
        Vector<SensorDesc> vWarningSensorDescs = new Vector<>();

        for (int i=0; i<descs.length; i++) {
            SensorDesc desc = descs[i];
            value = (int) longValue(desc.getMnemonic());
            if (desc.isGoStatus(value)) {
                if (value==desc.getSpecialValue()) {
                    if (desc.getAlertLevelOfSpecialValue()==Const.SensAlert.WARN) {
                        vWarningSensorDescs.add(desc);
                    }
                }
                else {
                    double physValue = desc.getPhysicalValue(value);
                    if (physValue<desc.getYellowLow() || 
                        physValue>desc.getYellowHigh()) vWarningSensorDescs.add(desc);
                }
            }
        }
        
        // Returns an empty array, not null, when nothing warns.
        if (vWarningSensorDescs.size()==0) return new SensorDesc[0];
        SensorDesc[] warningSensorDescs = new SensorDesc[vWarningSensorDescs.size()];
        vWarningSensorDescs.copyInto(warningSensorDescs);
        return warningSensorDescs;
    }
}
