package EllaLia;

import Recognizer.Dots;
import Recognizer.RecognitionStep;
import Recognizer.Rotors;

/**
 * Runs the EllaLia trace recognizer (Anna rotor network, clustering, segments, trace collection)
 * on the dot pattern, one EllaLia step per step; the output is its list of traces.
 */
public class RS_Anna extends RecognitionStep {

    /**
     * One recognizer per step, reused by every startOver.
     */
    private EllaLia_2 ellaLia = new EllaLia_2();

    public RS_Anna() {
        tuneParametersEnabled = true;
        ellaLia.setConsoleMode(true); // the conveyor draws the results
    }

    public String getStepShortName() {
        return "Anna";
    }

    public String getStepFullName() {
        return "EllaLia trace recognizer (Anna)";
    }

    public String getInputContentClassName() {
        return "Recognizer.Dots";
    }

    public String getOutputContentClassName() {
        return "Recognizer.Traces";
    }

    /** The input dots become the rotors of EllaLia */
    public void startOver() {
        super.startOver();
        Dots dots = (Dots) inputContent;
        Rotors rotors = ellaLia.getRotors();
        // Reset first so that dots from an earlier run don't remain among the rotors.
        rotors.reset();
        for (int i = 0; i < dots.totalNumber(); i++)
            rotors.add((int) Math.round(dots.getX(i)), (int) Math.round(dots.getY(i)), (float) dots.getWeight(i));
        ellaLia.startOver();
        // Fetched after ellaLia.startOver, so a list replaced there is the one returned.
        outputContent = ellaLia.getTraceList();
    }

    public boolean nextStep() {
        return ellaLia.nextStep();
    }

    public void tuneParameters() {
        // The host frame is passed on every call, since it may be set after construction.
        ellaLia.setHostFrame(hostFrame);
        ellaLia.tuneParameters();
    }
}
