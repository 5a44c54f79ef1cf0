package IxreDor;

import General.Search;

/**
 * This class is the same as {@link OperationDPs} except it satisfies an additional
 * constraint: the <code>stepIdents</code> array must be ordered in ascending order.
 * 
 */
public class OperationOrderedDPs extends OperationDPs {
  
    // Fields:

private int[] dpIndexes; 

    // Constructor:

public OperationOrderedDPs(int[] dpIndexes, String[] names, String[] mnems, int[][] stepIdents, int[] optionalStepIdents, boolean[] reapplicableOptionalSteps) {
  super(names, mnems, stepIdents, optionalStepIdents, reapplicableOptionalSteps);
  if (dpIndexes==null) {
    throw new IllegalArgumentException("dpIndexes is null");
  }
  if (dpIndexes.length==0) {
    throw new IllegalArgumentException("array dpIndexes is empty");
  }
  if (dpIndexes.length!=names.length) {
    throw new IllegalArgumentException("array dpIndexes and names have different length");
  } 
  checkForDup(dpIndexes, "dpIndexes");
  // Each neighbouring pair must be strictly increasing under isLess, which also rules out equal
  // entries. A single-entry array always passes.
  for (int i=0; i<stepIdents.length-1; i++) {
    if (!isLess(stepIdents[i],stepIdents[i+1])) {
      throw new IllegalArgumentException("stepIdents is not ordered");
    }
  } 
  this.dpIndexes = dpIndexes;
}


    // Methods:

public int getDPIndex(int index) {
  // dpIndexes runs parallel to names, so index i here is the same position as in the base class
  // arrays.
  return dpIndexes[index];
}

protected int getIndex(int dpIndex) {
  // Linear search for the DP value; the result is the position in dpIndexes rather than the value.
  return Search.scan(dpIndexes, dpIndex);
}

public int getLastDPIndex() {
  return dpIndexes[numberOfDPs-1];
}

public int[] getLastStepIdents() {
  return stepIdents[numberOfDPs-1];
}

} // end of class OperationOrderedDPs.
