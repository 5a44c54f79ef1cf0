package BRIRIRIX.Data.HkData;

import General.Quantities.U_number;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.HkData.AnalogSensorDesc_Ix;
import IxreDor.Data.HkData.DigitalSensorDesc_Ix;

/**
 * Sensors of the built-in test of the DPS. The static sensors are anonymous slots, which the
 * sensors description assigns to real sensors; the dynamic analog sensors are fixed. The mnemonic
 * of a sensor (also its toString) is the mnemonic of its field in the BIT data.
 */
public class HkEnumsDPS {

    /** Largest raw value of a two-byte analog sensor; it is the special value "not measured". */
    public static final int ANALOG_NOT_MEASURED = 0xFFFF;

    /** Anonymous static digital sensors, one bit each. */
    public static enum StaticDigitalSensors implements DigitalSensorDesc_Ix {
        /**
         * The slot number is the ordinal, so these sixteen slots run from 0 to 15; reordering the
         * constants moves the slots.
         */
        SD_0, SD_1, SD_2, SD_3, SD_4, SD_5, SD_6, SD_7,
        SD_8, SD_9, SD_10, SD_11, SD_12, SD_13, SD_14, SD_15;

        public String getMnemonic() { return name(); }
        public String getShortName() { return "Static digital sensor " + ordinal(); }
        public String getComment() { return "Anonymous static digital sensor, slot " + ordinal(); }
        public int getSlotNumber() { return ordinal(); }
        public boolean isDynamic() { return false; }
        public boolean isPluggable() { return true; }
        /**
         * Every slot has the normal state 1.
         */
        public int getNormalState() { return 1; }
    }

    /** Anonymous static analog sensors, two bytes each. */
    public static enum StaticAnalogSensors implements AnalogSensorDesc_Ix {
        /**
         * As with the digital slots, the ordinal is the slot, from 0 to 15.
         */
        SA_0, SA_1, SA_2, SA_3, SA_4, SA_5, SA_6, SA_7,
        SA_8, SA_9, SA_10, SA_11, SA_12, SA_13, SA_14, SA_15;

        public String getMnemonic() { return name(); }
        public String getShortName() { return "Static analog sensor " + ordinal(); }
        public String getComment() { return "Anonymous static analog sensor, slot " + ordinal(); }
        public int getSlotNumber() { return ordinal(); }
        public boolean isDynamic() { return false; }
        public boolean isPluggable() { return true; }
        public Units<?> getUnits() { return U_number.get(); }
        public int getMinLegalValue() { return 0; }
        /**
         * Legal raw values run from 0 to 0xFFFE (65534); only 0xFFFF is left for "not measured".
         */
        public int getMaxLegalValue() { return ANALOG_NOT_MEASURED - 1; }
        /**
         * A -1 from the instrument is all ones in two bytes, which is 0xFFFF.
         */
        public int getSpecialValue() { return ANALOG_NOT_MEASURED; }
        /**
         * A "not measured" reading raises a warning, not a legal value.
         */
        public Const.SensAlert getAlertLevelOfSpecialValue() { return Const.SensAlert.WARN; }
        public String getCommentForSpecialValue() { return "not measured"; }
    }

    /** Analog sensors measured while the instrument transmits, two bytes each. */
    public static enum DynamicAnalogSensors implements AnalogSensorDesc_Ix {
        /**
         * The order is fixed: the ordinal is the slot, so FWD_POWER is slot 0 and NOISE_LEVEL is
         * slot 7.
         */
        FWD_POWER("Forward power"),
        REFL_POWER("Reflected power"),
        TX_CURRENT("Transmitter current"),
        TX_VOLTAGE("Transmitter voltage"),
        SYNTH_1("Synthesizer 1 reading"),
        SYNTH_2("Synthesizer 2 reading"),
        RX_LEVEL("Receiver level"),
        NOISE_LEVEL("Noise level");

        private final String shortName;

        private DynamicAnalogSensors(String shortName) {
            this.shortName = shortName;
        }

        /**
         * @return sensor of the slot
         * @throws IllegalArgumentException if no sensor has the slot
         */
        public static DynamicAnalogSensors getDescBySlot(int slot) {
            // A linear search over the eight sensors; any slot outside 0 to 7 throws.
            for (DynamicAnalogSensors sensor : values())
                if (sensor.getSlotNumber() == slot) return sensor;
            throw new IllegalArgumentException("illegal slot of dynamic analog sensor, " + slot);
        }

        public String getMnemonic() { return name(); }
        public String getShortName() { return shortName; }
        public String getComment() { return shortName + ", raw value"; }
        public int getSlotNumber() { return ordinal(); }
        public boolean isDynamic() { return true; }
        /**
         * Not pluggable: these sensors are fixed, unlike the anonymous static slots.
         */
        public boolean isPluggable() { return false; }
        public Units<?> getUnits() { return U_number.get(); }
        public int getMinLegalValue() { return 0; }
        public int getMaxLegalValue() { return ANALOG_NOT_MEASURED - 1; }
        public int getSpecialValue() { return ANALOG_NOT_MEASURED; }
        public Const.SensAlert getAlertLevelOfSpecialValue() { return Const.SensAlert.WARN; }
        public String getCommentForSpecialValue() { return "not measured"; }
    }
}
