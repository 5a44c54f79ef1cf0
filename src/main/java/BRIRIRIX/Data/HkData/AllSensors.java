package BRIRIRIX.Data.HkData;

import BRIRIRIX.Control.GlobalProcessingParameters;

import General.C;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.GeneralSensorDesc_Ix;
import IxreDor.Data.HkData.SensorDesc;
import IxreDor.Data.HkData.SensorsDesc;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * All the sensors of a BIT with their description: their raw and physical values and their
 * status, reported as XML.
 */
public class AllSensors {
    /** Status of a sensor in the report. */
    public static final String GO = "GO", WARN = "WARN", NOGO = "NOGO";

    /**
     * The report methods need setData first; data starts null.
     */
    private GlobalProcessingParameters parameters;
    private SensorsDesc sensorsDesc;
    private BITData data;

    public AllSensors(GlobalProcessingParameters parameters, SensorsDesc sensorsDesc) {
        this.parameters = parameters;
        this.sensorsDesc = sensorsDesc;
    }

    public void setData(BITData data) {
        this.data = data;
    }

    /**
     * Status of a raw value: NOGO if its sensor is not go; WARN for the special value of warning
     * level, or an analog value outside the yellow limits; else GO.
     */
    public static String getStatus(SensorDesc desc, int raw) {
        // Go status is checked first, so NOGO wins over any warning.
        if (!desc.isGoStatus(raw)) return NOGO;
        if (!desc.isAnalog() || !desc.isAssigned()) return GO;
        // The special value is no measurement: its alert level decides, and it is never converted.
        if (raw == desc.getSpecialValue())
            return desc.getAlertLevelOfSpecialValue() == Const.SensAlert.WARN ? WARN : GO;
        double physValue = desc.getPhysicalValue(raw);
        // The yellow limits themselves count as GO.
        if (physValue < desc.getYellowLow() || physValue > desc.getYellowHigh()) return WARN;
        return GO;
    }

    /**
     * Writes the report of the BIT data set by setData; an error is shown, not thrown.
     */
    public void saveReport_BitXml(String fileName) {
        Writer writer = null;
        try {
            // The writer is closed in finally; a failing close is only printed, after the report
            // has been written.
            writer = new FileWriter(fileName);
            writer.write(getReport_BitXml());
        } catch (IOException e) {
            Util.showError("AllSensors.saveReport_BitXml: can not write " + fileName + ": " + e);
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                    Util.printThreadStackTrace(e);
                }
        }
    }

    /** @return the XML report of the BIT data set by setData */
    public String getReport_BitXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(C.EOL);
        sb.append("<BIT station=\"").append(data.getStationID())
          .append("\" time=\"").append(xml(data.getStartTime().toTimestamp()))
          .append("\" schedule=\"").append(data.getSchedNumber())
          .append("\" program=\"").append(data.getProgNumber()).append("\">").append(C.EOL);
        sb.append(" <Hardware preprocessor=\"").append(parameters.getPreprocVersion())
          .append("\" antennaSwitch=\"").append(parameters.getAntSwitchRevision())
          .append("\" transmitter=\"").append(parameters.getTxRevision()).append("\"/>")
          .append(C.EOL);
        // Static groups pass -1, so they get no case attribute.
        appendGroup(sb, "StaticDigital", -1, SensorsDesc.GROUP_STATIC_DIGITAL,
                    SensorConstants.ANONYM_STATIC_DIGITAL_SENSORS_ENUMS,
                    data.getStaticDigitalSensors());
        appendGroup(sb, "StaticAnalog", -1, SensorsDesc.GROUP_STATIC_ANALOG,
                    SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS,
                    data.getStaticAnalogSensors());
        DynamicAnalogCases cases = data.getDynamicAnalogCases();
        // One DynamicAnalog group per analog case, numbered from 0, all using the same slot
        // descriptions.
        for (int i = 0; i < SensorConstants.NUMBER_OF_ANALOG_CASES; i++)
            appendGroup(sb, "DynamicAnalog", i, SensorsDesc.GROUP_DYNAMIC_ANALOG,
                        SensorConstants.DYNAMIC_ANALOG_SENSORS_ENUMS, cases.getCase(i));
        sb.append("</BIT>").append(C.EOL);
        return sb.toString();
    }

    /** Appends the assigned sensors of a group; the raw value of a slot is read by its field. */
    private void appendGroup(StringBuilder sb, String tag, int caseIndex, int groupType,
                             GeneralSensorDesc_Ix[] slots, FieldStruct values) {
        sb.append(" <").append(tag);
        if (caseIndex >= 0) sb.append(" case=\"").append(caseIndex).append("\"");
        sb.append(">").append(C.EOL);
        for (int slot = 0; slot < slots.length; slot++) {
            // The slot number serves both to look up the description and to pick the field of the
            // value.
            SensorDesc desc = sensorsDesc.getSensor(groupType, slot);
            if (desc == null || !desc.isAssigned()) continue;
            int raw = (int) values.longValue(slots[slot].getMnemonic());
            sb.append("  <Sensor slot=\"").append(slot)
              .append("\" mnemonic=\"").append(xml(desc.getMnemonic()))
              .append("\" name=\"").append(xml(desc.getShortName()))
              .append("\" raw=\"").append(raw);
            // The special value gets only its raw value: no physical value or units.
            if (desc.isAnalog() && raw != desc.getSpecialValue())
                sb.append("\" value=\"").append(desc.getPhysicalValue(raw))
                  .append("\" units=\"").append(xml(desc.getUnits().getName()));
            sb.append("\" status=\"").append(getStatus(desc, raw)).append("\"/>").append(C.EOL);
        }
        sb.append(" </").append(tag).append(">").append(C.EOL);
    }

    private static String xml(String s) {
        // The ampersand is replaced first; otherwise "<" would end up as "&amp;lt;". Apostrophes
        // are kept, as every attribute is in double quotes.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
