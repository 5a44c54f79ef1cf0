package ARTIST;

import CyvaVo.Ionogram;

import General.StrictProperties;

/**
 * Fills the runs of empty frequencies no wider than maxHole_kHz between frequencies with echoes.
 */
public class RS_FillSmallHoles extends IonogramStep {

    /**
     * Holes up to this width in kHz are filled.
     */
    public double maxHole_kHz = 60.;

    public String getStepShortName() {
        return "FillSmallHoles";
    }

    public String getStepFullName() {
        return "Fill small frequency holes";
    }

    void process(Ionogram ionogram) {
        ionogram.fillSmallHoles(maxHole_kHz);
    }

    public void setAlgorithmParameters(StrictProperties p) {
        // The value is kept when MaxHole_kHz is missing. getAlgorithmParameters writes the same
        // key.
        maxHole_kHz = p.get("MaxHole_kHz", maxHole_kHz);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("MaxHole_kHz", maxHole_kHz);
    }
}
