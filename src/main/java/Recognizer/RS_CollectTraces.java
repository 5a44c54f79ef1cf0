/*
 * Reads TraceSegments and writes Traces in a single call to nextStep, which returns false like the
 * other one-pass steps.
 */
package Recognizer;

import General.StrictProperties;

/**
 * Each segment becomes a trace, snapped to whole x with its gaps filled in; traces shorter than
 * minTraceLength points are left out.
 */
public class RS_CollectTraces extends RecognitionStep {

    public int minTraceLength = 10;

    private Traces traces = new Traces();

    public String getStepShortName() {
        return "CollectTraces";
    }

    public String getStepFullName() {
        return "Collect traces from segments";
    }

    public String getInputContentClassName() {
        return "Recognizer.TraceSegments";
    }

    public String getOutputContentClassName() {
        return "Recognizer.Traces";
    }

    public boolean nextStep() {
        TraceSegments segments = (TraceSegments) inputContent;
        // The same Traces object is the output of every run, so traces from the previous run are
        // cleared first.
        traces.removeAllTraces();
        for (int i = 0; i < segments.size(); i++) {
            TraceSegment segment = segments.getSegment(i);
            // Segments with fewer than two tracels are skipped and never snapped.
            if (segment.totalTracels < 2) continue;
            Tracel[] tracels = Trace.snapTraceToXGridWithGapInterpolation(segment.getTracels());
            // A null result is dropped, and the minimum is checked against the length of the
            // snapped array, not against the segment's tracel count.
            if (tracels != null && tracels.length >= minTraceLength) traces.addTrace(new Trace(tracels));
        }
        outputContent = traces;
        return false;
    }

    public void setAlgorithmParameters(StrictProperties p) {
        minTraceLength = p.get("MinTraceLength", minTraceLength);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("MinTraceLength", minTraceLength);
    }
}
