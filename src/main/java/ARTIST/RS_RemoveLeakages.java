package ARTIST;

import CyvaVo.Ionogram;

import General.StrictProperties;

/**
 * Removes the polarization leakage (a much weaker echo of the other polarization in the same
 * cell) and the code leakage (what is weaker than the strongest echo of its frequency by more
 * than codeLeakageThreshold_dB).
 */
public class RS_RemoveLeakages extends IonogramStep {

    public int codeLeakageThreshold_dB = 17;

    public String getStepShortName() {
        return "RemoveLeakages";
    }

    public String getStepFullName() {
        return "Remove polarization and code leakage";
    }

    void process(Ionogram ionogram) {
        ionogram.removePolarizationLeakage();
        // The threshold is handed to the ionogram before removeCodeLeakage runs, so a changed
        // parameter takes effect in this same pass.
        ionogram.setCodeLeakageThresholdLevel_dB(codeLeakageThreshold_dB);
        ionogram.removeCodeLeakage();
    }

    public void setAlgorithmParameters(StrictProperties p) {
        // The current value is the fallback for the property.
        codeLeakageThreshold_dB = p.get("CodeLeakageThreshold_dB", codeLeakageThreshold_dB);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("CodeLeakageThreshold_dB", codeLeakageThreshold_dB);
    }
}
