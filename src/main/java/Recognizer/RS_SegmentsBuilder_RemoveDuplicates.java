/*
 * Builds one trace segment from each cluster of rotors and hands all of them on as TraceSegments.
 * buildSegments first fills a tracel pool from the rotors in their order, so the rotor indices of
 * a cluster can be used as segment tracel indices. It then walks the cluster roots, reduces each
 * cluster's dots to one per x, keeping the heaviest, and drops clusters left with fewer than
 * minAdmittableSegmentLength dots. The segments and the pool share one smoothing filter.
 */
package Recognizer;

import General.SmoothingFilter;
import General.SmoothingFilterConst;
import General.StrictProperties;

/**
 *			Class 		RS_SegmentsBuilder_RemoveDuplicates
 *
 * 		Input:					Clusters
 *
 * 		Output:					TraceSegments
 *
 * 		Description:		One segment from each cluster: its dots ordered by x, of several dots
 * 						at one x the heaviest kept
 */
public class RS_SegmentsBuilder_RemoveDuplicates extends RS_SegmentsBuilder {

    /**
     * Counted after duplicates at one x are removed, so it is a number of distinct x values.
     */
    public int minAdmittableSegmentLength = RS_SegmentsBuilder_MultipleMembership.MIN_ADMITTABLE_SEGMENT_LENGTH;

    private SmoothingFilter smoothingFilter = new SmoothingFilterConst();

    public String getStepShortName() {
        return "SegmentsBuilderRemoveDuplicates";
    }

    public String getStepFullName() {
        return "Build segments from clusters, one dot per x";
    }

    /**
     * The tracel pool holds the rotors in their order, so rotor indices are tracel indices.
     */
    void buildSegments() {
        Clusters clusters = (Clusters) inputContent;
        Rotors rotors = clusters.rotors;
        Tracels tracelPool = new Tracels(rotors);
        tracelPool.setTracels(Tracels.buildTracelsFromRotors(rotors.r));
        TraceSegments traceSegments = new TraceSegments(tracelPool, smoothingFilter);
        for (int root = 0; root < clusters.number.length; root++) {
            // Only a root, whose number entry points to itself, starts a cluster, so each cluster
            // is collected once.
            if (clusters.number[root] != root) continue;
            int[] members = clusters.collectDotIndeces(root);
            rotors.orderDotsByX(members);
            int[] kept = new int[members.length];
            int total = 0;
            for (int k = 0; k < members.length; k++) {
                // With the members ordered by x, dots at one x lie next to each other, so
                // comparing with the last kept dot is enough; for x values 3, 3, 4 with weights 1,
                // 2, 1 the second dot replaces the first and total ends at 2.
                if (total > 0 && rotors.getX(kept[total - 1]) == rotors.getX(members[k])) {
                    // Strictly greater, so of equally heavy dots at one x the first stays.
                    if (rotors.getWeight(members[k]) > rotors.getWeight(kept[total - 1])) kept[total - 1] = members[k];
                }
                else kept[total++] = members[k];
            }
            if (total < minAdmittableSegmentLength) continue;
            int[] indeces = new int[total];
            // kept is sized for the case where no dots are dropped, so it is cut to its used
            // length.
            System.arraycopy(kept, 0, indeces, 0, total);
            traceSegments.addSegment(new TraceSegment(indeces, tracelPool, smoothingFilter));
        }
        // Set even when no cluster passes, giving an empty segment list.
        outputContent = traceSegments;
    }

    public void setAlgorithmParameters(StrictProperties p) {
        minAdmittableSegmentLength = p.get("MinSegmentLength", minAdmittableSegmentLength);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("MinSegmentLength", minAdmittableSegmentLength);
    }
}
