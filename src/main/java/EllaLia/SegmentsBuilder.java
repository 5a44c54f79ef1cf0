/*
 * Builds trace segments from rotor clusters: run clears the segment list and visits each cluster
 * root whose cluster reaches minAdmittableSegmentLength. Under the order-by-X algorithm a cluster
 * gives at most one segment, holding a single dot per x column. Otherwise the cluster is split
 * into chains that follow rotors.getNext links within the cluster. allocateMemory must be called
 * before run, which uses the rotors, clusters and traceSegments set there.
 */
package EllaLia;

import General.SmoothingFilter;

import Recognizer.Clusters;
import Recognizer.Drawing;
import Recognizer.Rotors;
import Recognizer.TraceSegment;
import Recognizer.TraceSegments;

import java.util.Vector;

/**
 * Turns clusters of rotors into trace segments. The tracel pool of the segments holds the rotors
 * in the same order, so rotor indices are tracel indices.
 */
public class SegmentsBuilder {
    public static final String BUILDER_FOLLOW_LINKS = "Follow rotor links";
    public static final String BUILDER_ORDER_BY_X = "Order cluster by X";
    public static final String[] segmentBuilderAlgorithmTitles = { BUILDER_FOLLOW_LINKS, BUILDER_ORDER_BY_X };

    public String builderAlgorithm = BUILDER_FOLLOW_LINKS;
    public int minAdmittableSegmentLength = 3;
    public boolean batchMode = false, consoleMode = false, stepMode = false, verboseOption = false;

    private SmoothingFilter filter;
    private Drawing drawing;
    private Rotors rotors;
    private Clusters clusters;
    private TraceSegments traceSegments;

    public SegmentsBuilder(SmoothingFilter filter) {
        this.filter = filter;
    }

    public void setDrawing(Drawing drawing) {
        this.drawing = drawing;
    }

    public void allocateMemory(Rotors rotors, Clusters clusters, TraceSegments traceSegments) {
        this.rotors = rotors;
        this.clusters = clusters;
        this.traceSegments = traceSegments;
    }

    public void run() {
        traceSegments.removeAllSegments();
        int total = rotors.totalNumber();
        for (int root = 0; root < total; root++) {
            // A rotor is a root when its cluster number is its own index, so each cluster is
            // handled once; small clusters are skipped before their members are collected.
            if (clusters.number[root] != root || clusters.length(root) < minAdmittableSegmentLength) continue;
            int[] members = clusters.collectDotIndeces(root);
            if (BUILDER_ORDER_BY_X.equals(builderAlgorithm)) {
                addSegment(oneDotPerColumn(members));
            } else {
                // Sized by the total rotor count because members and links are global rotor
                // indices.
                boolean[] linkedTo = new boolean[total];
                for (int k = 0; k < members.length; k++) {
                    int next = rotors.getNext(members[k]);
                    // Negative links and links leaving the cluster do not count.
                    if (next >= 0 && clusters.number[next] == root) linkedTo[next] = true;
                }
                // every chain starts at a member no other member links to
                for (int k = 0; k < members.length; k++) {
                    if (linkedTo[members[k]]) continue;
                    Vector chain = new Vector(20, 20);
                    int i = members[k];
                    // The contains check ends a chain when a link returns to one of its own
                    // members.
                    while (i >= 0 && clusters.number[i] == root && !chain.contains(new Integer(i))) {
                        chain.addElement(new Integer(i));
                        i = rotors.getNext(i);
                    }
                    int[] indeces = new int[chain.size()];
                    for (int c = 0; c < indeces.length; c++) indeces[c] = ((Integer) chain.elementAt(c)).intValue();
                    addSegment(indeces);
                }
            }
        }
        // Set even when no segment was added.
        traceSegments.active = true;
    }

    /**
     * Members sorted by x; of several in one column the heaviest is kept.
     */
    private int[] oneDotPerColumn(int[] members) {
        rotors.orderDotsByX(members);
        Vector kept = new Vector(20, 20);
        for (int k = 0; k < members.length; k++) {
            int last = kept.isEmpty() ? -1 : ((Integer) kept.lastElement()).intValue();
            // Members come sorted by x, so dots sharing a column are adjacent; for x 5, 5, 6 with
            // weights 2, 3, 1 the second and third are kept, and on equal weights the earlier one
            // stays.
            if (last >= 0 && rotors.getX(last) == rotors.getX(members[k])) {
                if (rotors.getWeight(members[k]) > rotors.getWeight(last))
                    kept.setElementAt(new Integer(members[k]), kept.size() - 1);
            } else kept.addElement(new Integer(members[k]));
        }
        int[] indeces = new int[kept.size()];
        for (int c = 0; c < indeces.length; c++) indeces[c] = ((Integer) kept.elementAt(c)).intValue();
        return indeces;
    }

    private void addSegment(int[] indeces) {
        // Checked again because a chain or column-thinned list can be shorter than its cluster.
        if (indeces.length < minAdmittableSegmentLength) return;
        traceSegments.addSegment(new TraceSegment(indeces, traceSegments.tracelPool, filter));
    }
}
