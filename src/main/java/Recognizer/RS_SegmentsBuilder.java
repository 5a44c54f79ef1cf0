package Recognizer;

/**
 * Recognition step that builds trace segments from clustered rotors.
 */
public abstract class RS_SegmentsBuilder extends RecognitionStep {

    /**
     * The input must be clusters; the output is trace segments.
     */
    public String getInputContentClassName() {
        return "Recognizer.Clusters";
    }

    public String getOutputContentClassName() {
        return "Recognizer.TraceSegments";
    }

    abstract void buildSegments();

    /**
     * Segments are built in one step.
     */
    public boolean nextStep() {
        // The whole build runs in this first call, and false ends the caller's step loop at once.
        buildSegments();
        return false;
    }
}
