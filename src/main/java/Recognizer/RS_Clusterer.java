package Recognizer;

import General.StrictProperties;

/**
 * Groups the dots into clusters: each dot is linked to its nearest dot at a higher x within
 * linkRangeX columns and linkRangeY rows (the rotor's next, its fit the link length, its
 * projection the link direction), and dots joined by links form a cluster. Several dots may link
 * to the same next dot; the segment builders sort that out.
 */
public class RS_Clusterer extends RecognitionStep {

    public double linkRangeX = 3;
    public double linkRangeY = 3;

    private Clusters clusters = new Clusters();

    public String getStepShortName() {
        return "Clusterer";
    }

    public String getStepFullName() {
        return "Cluster dots by links to their nearest right neighbours";
    }

    public String getInputContentClassName() {
        return "Recognizer.Dots";
    }

    public String getOutputContentClassName() {
        return "Recognizer.Clusters";
    }

    /**
     * The rotors are the dots ordered by x, so every link leads to a higher index.
     */
    public boolean nextStep() {
        // A new Rotors is built from the input dots on every call.
        Rotors rotors = new Rotors((Dots) inputContent);
        if (rotors.totalNumber > 1) rotors.orderDotsByX();
        int total = rotors.totalNumber;
        clusters.allocateMemory(rotors);
        for (int i = 0; i < total; i++) {
            // Every dot starts as its own cluster root.
            clusters.number[i] = i;
            rotors.setNext(i, Rotor.NO_NEXT);
            int best = Rotor.NO_NEXT;
            for (int j = i + 1; j < total; j++) {
                double dx = rotors.getX(j) - rotors.getX(i), dy = rotors.getY(j) - rotors.getY(i);
                // Only dots strictly to the right and inside the link box count; dots in the same
                // column never link.
                if (dx <= 0 || dx > linkRangeX || Math.abs(dy) > linkRangeY) continue;
                // Strictly smaller, so equal distances keep the lower index.
                if (best == Rotor.NO_NEXT || rotors.distance(i, j) < rotors.distance(i, best)) best = j;
            }
            if (best == Rotor.NO_NEXT) continue;
            // dx is above 0, so length is too and the projections are defined.
            double length = rotors.distance(i, best);
            rotors.setNext(i, best);
            rotors.setFit(i, length);
            // Unit vector along the link: dx 3, dy 4 give length 5, projections 0.6 and 0.8.
            rotors.setProjX(i, (float) ((rotors.getX(best) - rotors.getX(i)) / length));
            rotors.setProjY(i, (float) ((rotors.getY(best) - rotors.getY(i)) / length));
        }
        // Links are joined only after all of them are found; a join on a single root leaves it
        // unchanged.
        for (int i = 0; i < total; i++)
            if (rotors.getNext(i) != Rotor.NO_NEXT) join(root(i), root(rotors.getNext(i)));
        // Each entry then holds the lowest index of its cluster, since join always keeps the lower
        // root.
        for (int i = 0; i < total; i++) clusters.number[i] = root(i);
        outputContent = clusters;
        return false;
    }

    private int root(int i) {
        while (clusters.number[i] != i) i = clusters.number[i];
        return i;
    }

    /** The lower index becomes the root of both */
    private void join(int a, int b) {
        if (a < b) clusters.number[b] = a;
        else clusters.number[a] = b;
    }

    public void setAlgorithmParameters(StrictProperties p) {
        linkRangeX = p.get("LinkRangeX", linkRangeX);
        linkRangeY = p.get("LinkRangeY", linkRangeY);
    }

    public void getAlgorithmParameters(StrictProperties p) {
        p.put("LinkRangeX", linkRangeX);
        p.put("LinkRangeY", linkRangeY);
    }
}
