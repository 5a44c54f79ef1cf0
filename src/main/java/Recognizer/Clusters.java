/*
 * Holds one cluster label per dot index in number and answers every query by scanning that array.
 * The queries are the size of a label, its member indices, the largest cluster and how many
 * distinct labels exist. allocateMemory must run before any query; new labels start at 0.
 */
package Recognizer;

import java.util.Vector;

public class Clusters extends Content {
public int[] number;
public Rotors rotors;
public boolean active = false;

public void	allocateMemory(int len)
	{ number = null; number = new int[len]; }

public void	allocateMemory(Rotors rotors)
	{ number = null; this.rotors = rotors; number = new int[rotors.totalNumber()]; }

public int length(int cluster_number) {
	int dotCounter=0;
	for (int i=0; i < number.length; i++) if (number[i]==cluster_number) dotCounter++;
	return dotCounter;
}

public int[] collectDotIndeces(int cluster_number) {
	int[] indexArray = new int[length(cluster_number)];
	int dotCounter=0;
	for (int i=0; i < number.length; i++) if (number[i]==cluster_number) indexArray[dotCounter++]=i;
	return indexArray;
}

public int findBiggestCluster() {
	int biggest = -1;
	int maxLength = 0;
	for (int i=0; i < number.length; i++)
		if (number[i]==i) { int currLength = length(i); if (currLength > maxLength) { biggest = i; maxLength = currLength; } }
	return biggest;
}

public int quantity() {
	int qty=0;
	Vector clusterNumbers = new Vector(20,50);
	for (int i=0; i < number.length; i++) {
		Integer current = new Integer(number[i]);
		// Each label is looked up by linear search, so counting grows quadratically with the
		// number of dots.
		if (! clusterNumbers.contains(current )) {
			clusterNumbers.addElement(current );
			qty++;
		}
	}
	clusterNumbers = null;
	return qty;
}

}
