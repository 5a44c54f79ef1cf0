package IxreDor;

import General.IllegalDataFieldException;
import General.Search;

import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;

/**
 * The data processings (DPs) of one operation. Each DP is a chain of process step idents that
 * starts with the raw step; its DP index is its position in the arrays given at construction.
 * Some steps are optional: they are switched on or off in a {@link DataProcessing}. A DP whose
 * chain begins with the chain of another DP belongs to the branch of that DP.
 */
public class OperationDPs {

    // Fields:

protected int numberOfDPs;
/**
 * names, mnems and stepIdents are parallel arrays indexed by position. The constructor checks that
 * they have equal lengths.
 */
protected String[] names;
protected String[] mnems;
protected int[][] stepIdents;
/**
 * The position of an ident here is its optional step index, which is also the index of its switch
 * in a DataProcessing. reapplicableOptionalSteps runs parallel to it.
 */
protected int[] optionalStepIdents;
protected boolean[] reapplicableOptionalSteps;

    // Constructors:

/**
 * An operation without data processing.
 */
public OperationDPs() {
  numberOfDPs = 0;
  names = new String[0];
  mnems = new String[0];
  stepIdents = new int[0][];
  optionalStepIdents = new int[0];
  reapplicableOptionalSteps = new boolean[0];
}

public OperationDPs(String[] names, String[] mnems, int[][] stepIdents, int[] optionalStepIdents, boolean[] reapplicableOptionalSteps) {
  if (names==null) throw new IllegalArgumentException("names is null");
  if (mnems==null) throw new IllegalArgumentException("mnems is null");
  if (stepIdents==null) throw new IllegalArgumentException("stepIdents is null");
  if (optionalStepIdents==null) throw new IllegalArgumentException("optionalStepIdents is null");
  if (reapplicableOptionalSteps==null) throw new IllegalArgumentException("reapplicableOptionalSteps is null");
  if (mnems.length!=names.length || stepIdents.length!=names.length)
    throw new IllegalArgumentException("arrays names, mnems and stepIdents have different length");
  if (reapplicableOptionalSteps.length!=optionalStepIdents.length)
    throw new IllegalArgumentException("arrays optionalStepIdents and reapplicableOptionalSteps have different length");
  // A duplicate would give one step two switch indexes.
  checkForDup(optionalStepIdents, "optionalStepIdents");
  // Each chain needs at least its raw step.
  for (int i=0; i<stepIdents.length; i++) {
    if (stepIdents[i]==null || stepIdents[i].length==0)
      throw new IllegalArgumentException("stepIdents["+i+"] is empty");
  }
  numberOfDPs = names.length;
  // The arrays are kept, not copied, so later changes by the caller show here.
  this.names = names;
  this.mnems = mnems;
  this.stepIdents = stepIdents;
  this.optionalStepIdents = optionalStepIdents;
  this.reapplicableOptionalSteps = reapplicableOptionalSteps;
}

    // Methods:

protected static void checkForDup(int[] values, String name) {
  for (int i=0; i<values.length; i++)
    for (int j=i+1; j<values.length; j++)
      if (values[i]==values[j])
        throw new IllegalArgumentException("array "+name+" has duplicated value "+values[i]);
}

/**
 * Lexicographic order of two chains; a chain is less than the chains it begins.
 */
protected static boolean isLess(int[] a, int[] b) {
  // Example: {1,2} < {1,3} and {1,2} < {1,2,5}.
  int n = Math.min(a.length, b.length);
  for (int i=0; i<n; i++) {
    if (a[i]!=b[i]) return a[i]<b[i];
  }
  return a.length<b.length;
}

/** true if chain b begins with chain a (a equal chain included). */
private static boolean startsWith(int[] b, int[] a) {
  if (a.length>b.length) return false;
  for (int i=0; i<a.length; i++)
    if (a[i]!=b[i]) return false;
  return true;
}

public boolean isEmpty() {
  return numberOfDPs==0;
}

public int getNumberOfDPs() {
  return numberOfDPs;
}

/**
 * DP index of the DP at the given position.
 */
public int getDPIndex(int index) {
  // DP index and position coincide in this class. The other methods still convert through
  // getDPIndex and getIndex.
  return index;
}

/**
 * Position of the DP with the given DP index, -1 if there is none.
 */
protected int getIndex(int dpIndex) {
  return (dpIndex>=0 && dpIndex<numberOfDPs) ? dpIndex : -1;
}

private int checkedIndex(int dpIndex) {
  int index = getIndex(dpIndex);
  if (index<0) throw new IllegalArgumentException("DP index "+dpIndex+" is illegal");
  return index;
}

public String getNameByDPIndex(int dpIndex) {
  return names[checkedIndex(dpIndex)];
}

public int[] getStepIdentsByDPIndex(int dpIndex) {
  return stepIdents[checkedIndex(dpIndex)];
}

/**
 * DP index of the DP with the longest chain among those beginning with the chain of dpIndex
 * (the first one when two are as long).
 */
public int getDPIndexOfGreatest(int dpIndex) {
  int[] steps = getStepIdentsByDPIndex(dpIndex);
  int best = checkedIndex(dpIndex);
  // Only a strictly longer chain replaces best, so ties keep the earlier candidate. Example: from
  // {0,1}, with {0,1,2} and {0,1,3} also present, the result is the DP of {0,1,2}.
  for (int i=0; i<numberOfDPs; i++)
    if (stepIdents[i].length>stepIdents[best].length && startsWith(stepIdents[i], steps))
      best = i;
  return getDPIndex(best);
}

/**
 * true when no other DP continues the chain of dpIndex.
 */
public boolean isGreatestInBranch(int dpIndex) {
  int[] steps = getStepIdentsByDPIndex(dpIndex);
  for (int i=0; i<numberOfDPs; i++)
    if (stepIdents[i].length>steps.length && startsWith(stepIdents[i], steps))
      return false;
  return true;
}

/**
 * DP index of the DP of the branch of dpIndex whose last not optional step is stepIdent;
 * trailing optional steps are included. -1 if there is none.
 */
public int getDPIndex(int dpIndex, int stepIdent) {
  int[] steps = getStepIdentsByDPIndex(dpIndex);
  int found = -1;
  for (int i=0; i<numberOfDPs; i++) {
    // Candidates are the DPs whose chain the chain of dpIndex begins with, dpIndex included.
    // Example, with 9 optional: for dpIndex {0,5,9,6} and stepIdent 5, the candidates {0,5} and
    // {0,5,9} both match, and the longer one, {0,5,9}, wins.
    if (!startsWith(steps, stepIdents[i])) continue;
    if (getLastNotOptional(stepIdents[i])!=stepIdent) continue;
    if (found<0 || stepIdents[i].length>stepIdents[found].length) found = i;
  }
  return found<0 ? -1 : getDPIndex(found);
}

private int getLastNotOptional(int[] steps) {
  for (int i=steps.length-1; i>=0; i--)
    if (!isOptionalStep(steps[i])) return steps[i];
  // -1 is returned only when every step of the chain is optional.
  return -1;
}

public int getNumberOfOptionalSteps() {
  return optionalStepIdents.length;
}

/**
 * Number of optional steps among the first maxIndex+1 steps of the chain of dpIndex.
 */
public int getNumberOfOptionalSteps(int dpIndex, int maxIndex) {
  int[] steps = getStepIdentsByDPIndex(dpIndex);
  int count = 0;
  // A maxIndex past the chain end is cut at the end. A negative maxIndex counts nothing.
  for (int i=0; i<=maxIndex && i<steps.length; i++)
    if (isOptionalStep(steps[i])) count++;
  return count;
}

public int getNumberOfNotOptionalSteps(int dpIndex) {
  return getNumberOfNotOptionalSteps(dpIndex, getStepIdentsByDPIndex(dpIndex).length-1);
}

/**
 * Number of not optional steps among the first maxIndex+1 steps of the chain of dpIndex.
 */
public int getNumberOfNotOptionalSteps(int dpIndex, int maxIndex) {
  int[] steps = getStepIdentsByDPIndex(dpIndex);
  int count = 0;
  for (int i=0; i<=maxIndex && i<steps.length; i++)
    if (!isOptionalStep(steps[i])) count++;
  return count;
}

/**
 * Names of the not optional steps among the first maxIndex+1 steps of the chain of dpIndex.
 */
public String[] getNamesOfNotOptionalSteps(int dpIndex, int maxIndex) {
  int[] steps = getStepIdentsByDPIndex(dpIndex);
  // The array is sized with the same bounds as the loop below, so k fills it exactly.
  String[] result = new String[getNumberOfNotOptionalSteps(dpIndex, maxIndex)];
  int k = 0;
  for (int i=0; i<=maxIndex && i<steps.length; i++)
    if (!isOptionalStep(steps[i])) result[k++] = AllProcSteps.getPsName(steps[i]);
  return result;
}

public String[] getOptionalStepNames() {
  String[] result = new String[optionalStepIdents.length];
  for (int i=0; i<result.length; i++)
    result[i] = AllProcSteps.getPsName(optionalStepIdents[i]);
  return result;
}

public int getOptionalStepIdent(int index) {
  return optionalStepIdents[index];
}

/**
 * Index of the optional step among the optional steps, -1 if the step is not optional.
 */
public int getOptionalStepIndex(int stepIdent) {
  return Search.scan(optionalStepIdents, stepIdent);
}

public boolean isOptionalStep(int stepIdent) {
  return getOptionalStepIndex(stepIdent)>=0;
}

/**
 * Position, counted in not optional steps (0 is the raw step), of the not optional step that the
 * optional step number index follows in the chain of dpIndex; -1 if the chain lacks the step.
 */
public int getPositionOfOptionalStep(int dpIndex, int index) {
  int[] steps = getStepIdentsByDPIndex(dpIndex);
  int position = -1;
  for (int i=0; i<steps.length; i++) {
    // Example, with 9 optional: in {0,5,9,6}, step 9 follows 5, giving position 1. In {0,9,5}, it
    // gives 0.
    if (steps[i]==optionalStepIdents[index]) return position;
    if (!isOptionalStep(steps[i])) position++;
  }
  return -1;
}

/**
 * The data processing that applies the given steps (raw step first): the DP whose not optional
 * steps are those given, with the optional steps given switched on.
 */
public DataProcessing getDataProcessing(int[] appliedStepIdents) {
  // The order of the not-optional steps must match a chain exactly. The optional steps are matched
  // in any order.
  int notOptional = 0;
  for (int i=0; i<appliedStepIdents.length; i++)
    if (!isOptionalStep(appliedStepIdents[i])) notOptional++;
  int[] wanted = new int[notOptional];
  boolean[] switches = new boolean[optionalStepIdents.length];
  int k = 0;
  for (int i=0; i<appliedStepIdents.length; i++) {
    int opt = getOptionalStepIndex(appliedStepIdents[i]);
    if (opt<0) wanted[k++] = appliedStepIdents[i];
    else switches[opt] = true;
  }
  // The first DP whose not-optional steps equal the wanted ones is used.
  for (int i=0; i<numberOfDPs; i++) {
    int[] own = new int[getNumberOfNotOptionalSteps(getDPIndex(i))];
    int m = 0;
    for (int j=0; j<stepIdents[i].length; j++)
      if (!isOptionalStep(stepIdents[i][j])) own[m++] = stepIdents[i][j];
    if (java.util.Arrays.equals(own, wanted)) {
      try {
        return new AllDataProcessing(getOperationCode(), getDPIndex(i), switches);
      }
      catch (IllegalDataFieldException e) {
        throw new IllegalArgumentException(e.getMessage());
      }
    }
  }
  throw new IllegalArgumentException("no data processing applies steps "+java.util.Arrays.toString(appliedStepIdents));
}

/**
 * Operation code under which this object is registered in {@link AllProcSteps}.
 */
private int getOperationCode() {
  // The search is by identity, so the object must be the one registered under some operation code.
  for (int i=0; i<Const.getNumberOfOperations(); i++)
    if (AllProcSteps.getOperationDPs(i)==this) return i;
  throw new IllegalStateException("OperationDPs is not registered in AllProcSteps");
}

} // end of class OperationDPs.
