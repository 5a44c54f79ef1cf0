/*
 * Builds, for one base dot, a histogram of the directions from it to its close neighbours, using
 * TangentBins to map each offset to a bin. It then writes the fullest bin to the rotors as a
 * projection vector: the bin count is the length and the bin's angle is the direction. The
 * constructor calls reset to size the bins. run clears them itself, so one instance can be reused
 * for each base index in turn.
 */
package Recognizer;

import General.ExtMath;

public class AngularHistogram {

double[] histogram;
public boolean 	empty = true;
public double	bestTotal;
public double	bestAngleDegrees;
boolean	weight;

TangentBins tanBins = new TangentBins();

public AngularHistogram (float minAngleDegrees, float maxAngleDegrees, int totalBins, boolean weight)
	{ super(); reset(minAngleDegrees, maxAngleDegrees, totalBins, weight); }

public void reset(float minAngleDegrees, float maxAngleDegrees, int totalBins, boolean weight)
{
	this.weight = weight;
	histogram = new double[totalBins];
	tanBins.reset(minAngleDegrees, maxAngleDegrees, totalBins);
}

public void clear() {
	for (int i=0; i < histogram.length; i++)
		histogram[i] = 0;
	empty = true;
	bestTotal = 0;
}

public void run(Rotors rotors, int baseIndex) {
	Dots dots = (Dots)rotors;
	clear();
	double	base_x = dots.getX(baseIndex);
	double	base_y = dots.getY(baseIndex);
	for (int i = 0; i < dots.totalNumber; i++)
		if (i != baseIndex && dots.areClose(i, baseIndex)) {
			double dx = dots.getX(i) - base_x;
			double dy = dots.getY(i) - base_y;
			int histogramIndex = tanBins.tanToBin(dx, dy);
			if (histogramIndex != -1) {
				double deposit = 1;
				// With weighting, each neighbour adds the sum of both dots' weights instead of 1;
				// weights 2.0 and 0.5 add 2.5.
				if ( weight )
					deposit = dots.getWeight(baseIndex) + dots.getWeight(i);
				histogram[histogramIndex] += deposit;
				empty = false;
			}
		}
	if (!empty) {
		int bi = 0;
		// Strict comparison keeps the lowest bin index when counts tie.
		for (int i=1; i < histogram.length; i++)
			if (histogram[i] > histogram[bi]) bi = i;
		bestTotal = histogram[bi];
		bestAngleDegrees = tanBins.binToDegrees(bi);

			double field = bestTotal;
			double theta = ExtMath.toRadian(bestAngleDegrees);
			rotors.setProjX(baseIndex, (float)(field*Math.cos(theta)));
			rotors.setProjY(baseIndex, (float)(field*Math.sin(theta)));
			return;

	}
	// No neighbour landed in any bin, so the projection is set to zero.
	rotors.setProjX(baseIndex, 0);
	rotors.setProjY(baseIndex, 0);
}

}
