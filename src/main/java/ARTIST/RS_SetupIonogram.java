package ARTIST;

import CyvaVo.Ionogram;

import General.StrictProperties;

/**
 * Starts the ionogram afresh: the amplitudes are filled again from the measured ones that stand
 * above the most probable amplitude of their frequency by more than the noise threshold, so the
 * cleaning of a previous pass is undone.
 */
public class RS_SetupIonogram extends IonogramStep {

    public int noiseThreshold_dB = 6;

    public String getStepShortName() {
        return "SetupIonogram";
    }

    public String getStepFullName() {
        return "Setup ionogram amplitudes above the noise threshold";
    }

    void process(Ionogram ionogram) {
        // The threshold is set before fillUsingMPA so the refill uses this value.
        ionogram.setNoiseThreshold_dB(noiseThreshold_dB);
        ionogram.fillUsingMPA();
    }

    public void setAlgorithmParameters(StrictProperties p) {
        // The current value is the fallback for the property.
        noiseThreshold_dB = p.get("NoiseThreshold_dB", noiseThreshold_dB);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("NoiseThreshold_dB", noiseThreshold_dB);
    }
}
