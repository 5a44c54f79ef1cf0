package ARTIST;

import CyvaVo.Ionogram;

/**
 * Removes the echoes arriving from off the vertical.
 */
public class RS_RemoveNotVertical extends IonogramStep {

    public String getStepShortName() {
        return "RemoveNotVertical";
    }

    public String getStepFullName() {
        return "Remove oblique echoes";
    }

    /**
     * Changes the ionogram in place; this step has no parameters of its own.
     */
    void process(Ionogram ionogram) {
        ionogram.removeNotVertical();
    }
}
