package ARTIST;

import CyvaVo.Ionogram;

/**
 * Removes the echoes seen at one frequency only: an echo with no echo within one height step at
 * either neighbouring frequency (interference spikes, lone echoes).
 */
public class RS_RemoveSpikes extends IonogramStep {

    public String getStepShortName() {
        return "RemoveSpikes";
    }

    public String getStepFullName() {
        return "Remove single frequency spikes";
    }

    void process(Ionogram ionogram) {
        for (int pol = 0; pol < Ionogram.MAX_POLARIZATIONS; pol++) {
            int[][] amplitudes = ionogram.getAmplitudes(pol);
            // Spikes are marked first and cleared in a second pass, so clearing one echo cannot
            // turn its neighbour into a spike within the same pass.
            boolean[][] spike = new boolean[amplitudes.length][];
            for (int freq = 0; freq < amplitudes.length; freq++) {
                spike[freq] = new boolean[amplitudes[freq].length];
                for (int ht = 0; ht < amplitudes[freq].length; ht++)
                    spike[freq][ht] = amplitudes[freq][ht] > 0
                        && !echoNear(amplitudes, freq - 1, ht) && !echoNear(amplitudes, freq + 1, ht);
            }
            for (int freq = 0; freq < amplitudes.length; freq++)
                for (int ht = 0; ht < amplitudes[freq].length; ht++)
                    if (spike[freq][ht]) amplitudes[freq][ht] = 0;
        }
    }

    /** Any echo at the frequency within one height step of ht */
    private static boolean echoNear(int[][] amplitudes, int freq, int ht) {
        // The first and last frequencies have one neighbour only; the missing side counts as
        // having no echo.
        if (freq < 0 || freq >= amplitudes.length) return false;
        // The three-height window is clamped to the row, so heights 0 and the last height look at
        // two cells.
        for (int h = Math.max(0, ht - 1); h <= Math.min(amplitudes[freq].length - 1, ht + 1); h++)
            if (amplitudes[freq][h] > 0) return true;
        return false;
    }
}
