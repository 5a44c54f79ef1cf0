package ARTIST;

import CyvaVo.Ionogram;
import CyvaVo.PolarizationFilter;

import Recognizer.ImageContent;
import Recognizer.RecognitionStep;

/**
 * Turns the ionogram into the image the recognizer works on: data[frequency][height] holds the
 * amplitude (dB) of the polarization that the content's filter selects at that cell (O when the
 * content has no filter).
 */
public class RS_Ionogram2Image extends RecognitionStep {

    public String getStepShortName() {
        return "Ionogram2Image";
    }

    public String getStepFullName() {
        return "Ionogram to image";
    }

    public String getInputContentClassName() {
        return "ARTIST.IonogramContent";
    }

    public String getOutputContentClassName() {
        return "Recognizer.ImageContent";
    }

    public boolean nextStep() {
        IonogramContent content = (IonogramContent) inputContent;
        Ionogram ionogram = content.getIonogram();
        PolarizationFilter filter = content.getPolarizationFilter();
        // Polarization 0 is read only to size the image. Each cell is then filled from the
        // polarization the filter selects.
        int[][] amplitudes = ionogram.getAmplitudes(0);
        ImageContent image = new ImageContent();
        // An ionogram with no frequencies gives an empty image without touching amplitudes[0].
        image.data = new double[amplitudes.length][amplitudes.length == 0 ? 0 : amplitudes[0].length];
        for (int freq = 0; freq < image.data.length; freq++)
            for (int ht = 0; ht < image.data[freq].length; ht++)
                image.data[freq][ht] = ionogram.getAmplitude_dB(
                    filter == null ? PolarizationFilter.O_CHANNEL : filter.getPolarization(freq, ht), freq, ht);
        outputContent = image;
        // One call converts the whole ionogram.
        return false;
    }
}
