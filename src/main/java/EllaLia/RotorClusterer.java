/*
 * First each rotor picks at most one following rotor, the best-fitting one to its right within the
 * link ranges, and picks of the same target are thinned. Clusters are then merged through parent
 * pointers kept in clusters.number, with per-root x spans in minX and maxX refusing merges that
 * overlap too much. runBottomUpClustering does all of this in one call and reads the rotors'
 * positions, engagement and angles.
 */
package EllaLia;

import Recognizer.Clusters;
import Recognizer.Drawing;
import Recognizer.Rotors;

/**
 * Links every rotor to its best following rotor and groups linked rotors into clusters
 * (bottom-up). A cluster is labelled by its root: the member whose number is its own index.
 */
public class RotorClusterer {
    public static final String ALGORITHM_LINKS = "Next rotor links";
    public static final String ALGORITHM_NEIGHBOURS = "All close neighbours";
    public static final String[] clusteringAlgorithmTitles = { ALGORITHM_LINKS, ALGORITHM_NEIGHBOURS };
    public static final String CRITERION_ROTORS = "Rotors";
    public static final String CRITERION_DISTANCES = "Distances";
    public static final String[] closenessCriterionTitles = { CRITERION_ROTORS, CRITERION_DISTANCES };

    /**
     * Static, so a change here applies to every clusterer at once.
     */
    public static String clusteringAlgorithm = ALGORITHM_LINKS;
    public static String closenessCriterion = CRITERION_ROTORS;

    public float linkRangeX = 3.0f;
    public float linkRangeY = 6.0f;
    public float minFitForClusterConnection = 0.5f;
    public boolean removeConflictingNextRotorLinks = true;
    /** Largest overlap, in x columns, of two clusters that may still be joined */
    public int maximumClusterOverlap = 2;

    public boolean batchMode = false, consoleMode = false, stepMode = false, verboseOption = false;

    private Rotors rotors;
    private Drawing drawing;
    private double[] minX, maxX;

    public RotorClusterer(Rotors rotors, EllaLia_2 host) {
        this.rotors = rotors;
    }

    public void setDrawing(Drawing drawing) {
        this.drawing = drawing;
    }

    /**
     * Fit of the link from rotor i to rotor j, 0 (none) to 1 (perfect).
     */
    double linkFit(int i, int j) {
        double dx = rotors.getX(j) - rotors.getX(i);
        double dy = rotors.getY(j) - rotors.getY(i);
        // Only rotors strictly to the right count, so a rotor never links to itself or backwards.
        if (dx <= 0 || dx > linkRangeX || Math.abs(dy) > linkRangeY) return 0;
        // The fit is the inverse distance capped at 1: dx 3 and dy 4 give distance 5 and fit 0.2;
        // under the Rotors criterion this becomes the smaller cosine times sqrt(0.2), about 0.447
        // times the cosine.
        double distanceFit = Math.min(1.0, 1.0 / Math.sqrt(dx * dx + dy * dy));
        if (CRITERION_DISTANCES.equals(closenessCriterion)) return distanceFit;
        if (!rotors.isEngaged(i) || !rotors.isEngaged(j)) return 0;
        double cos = Math.min(Math.abs(rotors.cosAngleBetweenRotorAndTrace(i, j)),
                              Math.abs(rotors.cosAngleBetweenRotorAndTrace(j, i)));
        return cos * Math.sqrt(distanceFit);
    }

    public void runBottomUpClustering(Clusters clusters) {
        int total = rotors.totalNumber();
        clusters.rotors = rotors;
        minX = new double[total];
        maxX = new double[total];
        rotors.resetLinks();
        for (int i = 0; i < total; i++) {
            clusters.number[i] = i;
            minX[i] = maxX[i] = rotors.getX(i);
            rotors.setFit(i, 0);
        }
        // best following rotor of each rotor
        for (int i = 0; i < total; i++) {
            int best = -1;
            double bestFit = minFitForClusterConnection;
            for (int j = 0; j < total; j++) {
                double fit = linkFit(i, j);
                // Ties go to the later index because >= is used; fit > 0 keeps a zero fit from
                // winning when the minimum fit is 0.
                if (fit >= bestFit && fit > 0) { bestFit = fit; best = j; }
            }
            if (best != -1) { rotors.setNext(i, best); rotors.setFit(i, bestFit); }
        }
        if (removeConflictingNextRotorLinks) {
            // two rotors pointing to the same next rotor: only the better link stays
            for (int i = 0; i < total; i++) {
                if (rotors.getNext(i) < 0) continue;
                for (int j = i + 1; j < total; j++) {
                    if (rotors.getNext(j) != rotors.getNext(i)) continue;
                    // A strictly better later link removes i's link and ends the scan; otherwise
                    // the later link is dropped, so on equal fits the earlier rotor keeps its
                    // link. For example, rotors 2 and 5 both pointing to 7 with fits 0.6 and 0.8
                    // leave only rotor 5 linked.
                    if (rotors.getFit(j) > rotors.getFit(i)) { rotors.setNext(i, -1); break; }
                    rotors.setNext(j, -1);
                }
            }
        }
        for (int i = 0; i < total; i++) {
            if (ALGORITHM_NEIGHBOURS.equals(clusteringAlgorithm)) {
                // This algorithm ignores the next links and joins every pair whose fit reaches the
                // minimum.
                for (int j = 0; j < total; j++)
                    if (linkFit(i, j) >= minFitForClusterConnection && linkFit(i, j) > 0)
                        join(clusters, i, j);
            } else if (rotors.getNext(i) >= 0) {
                join(clusters, i, rotors.getNext(i));
            }
        }
        // every member points straight to its root
        for (int i = 0; i < total; i++) clusters.number[i] = root(clusters, i);
        if ((stepMode || verboseOption) && !consoleMode && drawing != null)
            drawing.setTitle("Clusters: " + clusters.quantity());
    }

    private int root(Clusters clusters, int i) {
        while (clusters.number[i] != i) i = clusters.number[i];
        return i;
    }

    private void join(Clusters clusters, int i, int j) {
        int a = root(clusters, i), b = root(clusters, j);
        if (a == b) return;
        // Spans count inclusive columns: 10..14 and 13..20 overlap by 2 and are joined at the
        // default limit, while 10..14 and 12..20 overlap by 3 and are not; disjoint spans give 0
        // or less.
        double overlap = Math.min(maxX[a], maxX[b]) - Math.max(minX[a], minX[b]) + 1;
        if (overlap > maximumClusterOverlap) return;
        // The smaller root wins, so each root is the lowest index in its cluster; minX and maxX
        // are kept up to date only at roots.
        int r = Math.min(a, b), o = Math.max(a, b);
        clusters.number[o] = r;
        minX[r] = Math.min(minX[a], minX[b]);
        maxX[r] = Math.max(maxX[a], maxX[b]);
    }
}
