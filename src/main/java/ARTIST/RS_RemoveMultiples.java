package ARTIST;

import CyvaVo.Ionogram;

/**
 * Removes the echoes of the second and third hop.
 */
public class RS_RemoveMultiples extends IonogramStep {

    public String getStepShortName() {
        return "RemoveMultiples";
    }

    public String getStepFullName() {
        return "Remove multiple hop echoes";
    }

    /**
     * Changes the ionogram in place; this step has no parameters of its own.
     */
    void process(Ionogram ionogram) {
        ionogram.removeMultiples();
    }
}
