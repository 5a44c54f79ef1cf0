package ARTIST;

import CyvaVo.Ionogram;

import Recognizer.RecognitionStep;

/**
 * Recognition step that prepares the ionogram of the content in place; the content is handed on.
 */
public abstract class IonogramStep extends RecognitionStep {

    public String getInputContentClassName() {
        return "ARTIST.IonogramContent";
    }

    public String getOutputContentClassName() {
        return "ARTIST.IonogramContent";
    }

    abstract void process(Ionogram ionogram);

    /** Done in one step */
    public boolean nextStep() {
        // The ionogram is changed in place.
        process(((IonogramContent) inputContent).getIonogram());
        // Later steps receive the same content object, now modified.
        outputContent = inputContent;
        return false;
    }
}
