/*
 * Computes a sort permutation once and reuses it. A constructor sorts its input with one of the
 * static quicksort routines and repeats every swap in templateOrder, which starts as the identity
 * 0..size-1. doSort and doSortObjArray then apply that permutation to any parallel array or
 * vector, so several related arrays can be reordered by the key of one of them. elementAt maps a
 * sorted rank to its original index, and positionOfElement maps an original index back to its
 * rank. The static qsort overloads also sort in place for callers that pass null for the mirror
 * array.
 */
package General;

import java.util.Vector;

public class Sort {

    //  The array templateOrder stores the position of the i-th smallest
    //  element in the array by which the constructor was called.
    //  Example:
    //  The array dFunct = {10, 11, 7, 20} results in the array
    //  templateOrder = {2, 0, 1, 3}
    //  dFunct[templateOrder[i]] is therefore sorted.
    public int [] templateOrder;
    /**
     * Length of the constructor's input. Every doSort reads exactly this many elements, so arrays
     * passed later must be at least this long.
     */
    int size;

    public Sort(Vector v) {
        initTemplateOrder(v.size());
        String[] array = new String[size];
        // The vector's elements are copied into a String[], so each one must be a String or
        // copyInto throws ArrayStoreException. The vector itself keeps its original order.
        v.copyInto (array);
        // Inputs of length 0 or 1 are already sorted, so templateOrder stays the identity.
        if ( size > 1 ) Sort.qsort (array, 0, (array.length-1), templateOrder);
    }

    public Sort(int[] array) {
        initTemplateOrder(array.length);
        // Unlike the Vector constructor, this constructor and the other array constructors also
        // sort the caller's array in place.
        if ( size > 1 ) Sort.qsort (array, 0, (array.length-1), templateOrder);
    }

    public Sort(long[] array) {
        initTemplateOrder(array.length);
        if ( size > 1 ) Sort.qsort ( array, 0, (array.length-1), templateOrder);
    }

    public Sort(double[] array) {
        initTemplateOrder(array.length);
        if ( size > 1 ) Sort.qsort ( array, 0, (array.length-1), templateOrder);
    }

    public Sort(String[] array) {
        initTemplateOrder(array.length);
        if ( size > 1 ) Sort.qsort ( array, 0, (array.length-1), templateOrder);
    }

    public Sort(Ordered[] array) {
        initTemplateOrder(array.length);
        if ( size > 1 ) Sort.qsort ( array, 0, (array.length-1), templateOrder);
    }

    /**
     * Must run before qsort, because qsort swaps templateOrder entries in step with the data and
     * needs the identity as its starting point.
     */
    private void initTemplateOrder(int size) {
        this.size = size;
        templateOrder = new int[size];
        for(int i=0; i<size; i++) templateOrder[i] = i;
    }

  //  If doSort() is called on the vector v the constructor was called with,
  //  the elements of v will be arranged in sorted order.
    public Vector<? extends Object> doSort(Vector<? extends Object> v) {
        return doSort(v, size, 100);
    }

  //  If doSort() is called on the vector v the constructor was called with,
  //  the elements of v will be arranged in sorted order.
    public Vector<? extends Object> doSort(Vector<? extends Object> v, int initialCapacity, int capacityIncrement) {
        // Builds a new vector and leaves v unchanged. Element i of the result is
        // v[templateOrder[i]], so with the example above the result starts with v's element 2.
        final Vector<Object> ret = new Vector<Object>(initialCapacity, capacityIncrement);
        for(int i=0; i<size; i++)
            ret.addElement(v.elementAt(templateOrder[i]));
        return ret;
    }


    public Object[] doSortObjArray(Object[] obj) {
        final Object[] sorted = new Object[size];
    for(int i=0; i<size; i++)
      sorted[i] = obj[templateOrder[i]];
    return sorted;
  }


    public int[] doSort(int[] value) {
    final int[] sorted = new int[size];
    for(int i=0; i<size; i++)
      sorted[i] = value[templateOrder[i]];
    return sorted;
  }


    public double[] doSort(double[] dFunct) {
    final double[] sorted = new double[size];
    for (int i=0; i<size; i++)
      sorted[i] = dFunct[templateOrder[i]];
    return sorted;
  }


    public String[] doSort(String[] value) {
    final String[] sorted = new String[size];
    for(int i=0; i<size; i++)
      sorted[i] = value[templateOrder[i]];
    return sorted;
  }


    /**
     * Only the row references are reordered; each inner array is shared with value, not copied.
     */
    public String[][] doSort(String[][] value) {
    final String[][] sorted = new String[size][];
    for(int i=0; i<size; i++)
      sorted[i] = value[templateOrder[i]];
    return sorted;
  }

    public boolean[] doSort(boolean[] bol) {
    final boolean[] sorted = new boolean[size];
    for(int i=0; i<size; i++)
      sorted[i] = bol[templateOrder[i]];
    return sorted;
  }


    public int size() {
    return size;
  }


    /**
     * Returns the original index of the element ranked i after sorting, for example 2 for i=0 in
     * the example above.
     */
    public int elementAt(int i) {
    return templateOrder[i];
  }


    /**
     * Inverse lookup by a linear scan over size entries: it finds the rank j whose templateOrder
     * entry is i. With templateOrder={2,0,1,3}, i=1 gives 2.
     */
    public int positionOfElement(int i) {
    for ( int j=0; j<size; j++ )
      if ( i == templateOrder[j] )
        return j;
    // Reached when no slot holds i, and then indistinguishable from a real rank 0.
    return 0;
  }




    public static void qsort( final String[] a ) {
    Sort.qsort(a, 0, a.length - 1);
  }

    public static void qsort( final String[] a, final int l, final int r ) {
    Sort.qsort ( a, l, r, null);
  }

    /**
     * Hoare-style partition around the middle element. i moves right past values below the pivot,
     * j moves left past values above it, and the pair is swapped. Equal values stop both scans,
     * and the pivot value always lies in the range, so the scans stay within l..r. Trace for
     * a={3,1,2}, b={0,1,2}: pivot 1, swapping slots 0 and 1 gives {1,3,2}/{1,0,2}. The recursion
     * on 1..2 with pivot 3 then gives {1,2,3}/{1,2,0}, so b lists the original indexes in sorted
     * order.
     */
    public static void qsort( final String[] a, final int l, final int r, final int[] b ) {
      // Covers empty ranges (r=-1 from the no-range overloads on an empty array) and single
      // elements.
      if (r <= l) return;
      int i = l, j = r;
      final String x = a[(l + r)/2];
      do {
    while (a[i].compareTo(x) < 0) i++;
    while (x.compareTo(a[j]) < 0) j--;
    if (i <= j) {
      final String w = a[i]; a[i] = a[j]; a[j] = w;
      // When b is given, it receives the identical swap, so b[k] keeps following the value now at
      // a[k]. b must have at least r+1 entries.
      if ( b != null ) { final int tempInt = b[i]; b[i] = b[j]; b[j] = tempInt;}
      i++; j--;
    }
    if (i > j) break;
      } while (true);
      // After the pointers cross, l..j holds values <= pivot and i..r holds values >= pivot. Each
      // side is recursed into only when it has two or more elements.
      if (l < j) Sort.qsort(a, l, j, b);
      if (i < r) Sort.qsort(a, i, r, b);
  }

    public static void qsort( final double[] a ) {
    Sort.qsort(a, 0, a.length - 1);
  }

    public static void qsort( final double[] a, final int l, final int r ) {
    Sort.qsort ( a, l, r, null);
  }

    public static void qsort( final double[] a, final int l, final int r, final int[] b ) {
      if (r <= l) return;
      int i = l, j = r;
      final double x = a[(l + r)/2];
      do {
    while (a[i] < x) i++;
    while (x < a[j]) j--;
    if (i <= j) {
      final double w = a[i]; a[i] = a[j]; a[j] = w;
      if ( b != null ) { final int tempInt = b[i]; b[i] = b[j]; b[j] = tempInt;}
      i++; j--;
    }
    if (i > j) break;
      } while (true);
      if (l < j) Sort.qsort(a, l, j, b);
      if (i < r) Sort.qsort(a, i, r, b);
  }

    public static void qsort( final int[] a ) {
    Sort.qsort(a, 0, a.length - 1);
  }

    public static void qsort( final int[] a, final int l, final int r ) {
    Sort.qsort ( a, l, r, null );
  }

    public static void qsort( final int[] a, final int l, final int r, final int[] b ) {
      if (r <= l) return;
      int i = l, j = r;
      final int x = a[(l + r)/2];
      do {
    while (a[i] < x) i++;
    while (x < a[j]) j--;
    if (i <= j) {
      final int w = a[i]; a[i] = a[j]; a[j] = w;
      if ( b != null ) { final int tempInt = b[i]; b[i] = b[j]; b[j] = tempInt;}
      i++; j--;
    }
    if (i > j) break;
      } while (true);
      if (l < j) Sort.qsort(a, l, j, b);
      if (i < r) Sort.qsort(a, i, r, b);
  }

    public static void qsort( final long[] a ) {
    Sort.qsort(a, 0, a.length - 1);
  }

    public static void qsort( final long[] a, final int l, final int r ) {
    Sort.qsort(a, l, r, null);
  }

    public static void qsort( final long[] a, final int l, final int r, final int[] b ) {
      if (r <= l) return;
      int i = l, j = r;
      final long x = a[(l + r)/2];
      do {
    while (a[i] < x) i++;
    while (x < a[j]) j--;
    if (i <= j) {
      final long w = a[i]; a[i] = a[j]; a[j] = w;
      if ( b != null ) { final int tempInt = b[i]; b[i] = b[j]; b[j] = tempInt;}
      i++; j--;
    }
    if (i > j) break;
      } while (true);
      if (l < j) Sort.qsort(a, l, j, b);
      if (i < r) Sort.qsort(a, i, r, b);
  }

    public static void qsort( final float[] a ) {
    Sort.qsort(a, 0, a.length - 1);
  }

    public static void qsort( final float[] a, final int l, final int r ) {
    Sort.qsort( a, l, r, null );
  }


    public static void qsort( final float[] a, final int l, final int r, final int[] b ) {
      if (r <= l) return;
      int i = l, j = r;
      final float x = a[(l + r)/2];
      do {
    while (a[i] < x) i++;
    while (x < a[j]) j--;
    if (i <= j) {
      final float w = a[i]; a[i] = a[j]; a[j] = w;
      if ( b != null ) { final int tempInt = b[i]; b[i] = b[j]; b[j] = tempInt;}
      i++; j--;
    }
    if (i > j) break;
      } while (true);
      if (l < j) Sort.qsort(a, l, j, b);
      if (i < r) Sort.qsort(a, i, r, b);
  }

    public static void qsort( final Ordered[] a ) {
    Sort.qsort(a, 0, a.length - 1);
  }

    public static void qsort( final Ordered[] a, final int l, final int r ) {
    Sort.qsort( a, l, r, null );
  }

    /**
     * The order comes from Ordered.before. x.before(y) must act as a strict less-than, because the
     * scans stop at elements for which it returns false.
     */
    public static void qsort( final Ordered[] a, final int l, final int r, final int[] b ) {
      if (r <= l) return;
      int i = l, j = r;
      final Ordered x = a[(l + r)/2];
      do {
    while (a[i].before(x)) i++;
    while (x.before(a[j])) j--;
    if (i <= j) {
      final Ordered w = a[i]; a[i] = a[j]; a[j] = w;
      if ( b != null ) { final int tempInt = b[i]; b[i] = b[j]; b[j] = tempInt;}
      i++; j--;
    }
    if (i > j) break;
      } while (true);
      if (l < j) Sort.qsort(a, l, j, b);
      if (i < r) Sort.qsort(a, i, r, b);
  }

    public static void qsort( final Vector<?> a ) {
    Sort.qsort(a, 0, (a.size() - 1));
  }

    public static void qsort( final Vector<?> a, final int l, final int r ) {
    Sort.qsort(a, l, r, null);
  }

    public static void qsort( final Vector<?> a, final int l, final int r, final int[] b ) {
    // Unchecked cast: elements are not checked here, and one that is not Ordered throws
    // ClassCastException only when it is read as Ordered during the scans. The vector is sorted in
    // place through set().
    final Vector<Ordered> ord = (Vector<Ordered>) a;
      if (r <= l) return;
      int i = l, j = r;
      final Ordered x = ord.get((l + r)/2);
      do {
    while (ord.get(i).before(x)) i++;
    while (x.before(ord.get(j))) j--;
    if (i <= j) {
      final Ordered w = ord.get(i); ord.set(i, ord.get(j)); ord.set(j, w);
      if ( b != null ) { final int tempInt = b[i]; b[i] = b[j]; b[j] = tempInt;}
      i++; j--;
    }
    if (i > j) break;
      } while (true);
      if (l < j) Sort.qsort(a, l, j, b);
      if (i < r) Sort.qsort(a, i, r, b);
  }


}
