package General;

import java.util.Vector;

public final class ArrVec {
    /**
     * Adds all components of one vector to a second vector
     * @param vFrom
     * @param vTo
     */
    public static <T> void addVectorToVector(Vector<T> vFrom, Vector<T> vTo){
      if (vFrom == null) {
          return;
      }
      for (int i = 0; i < vFrom.size(); i++) 
            vTo.addElement(vFrom.elementAt(i));
    }
    /**
     * Adds all components of one array to a vector
     * @param arr
     * @param vec
     */
    public static <T> void addArrayToVector(T [] arr, Vector<T> vec){
      if (arr == null) {
          return;
      }
      for (int i = 0; i < arr.length; i++) 
            vec.addElement(arr[i]);
    }    
    /**
     * Shifts an array around circularly.
     *
     * @param object    array to shift
     * @param shift signed shift value: if it is positive, array elements
     * move to right and last (right) element becomes first
     *                    if it is negative, array elements move to left and
     * first (left) element becomes last
     */
    public static void shiftCircularly(Object object[], int shift) {
        if (shift == 0) {
            return;
        }
        if (object == null || object.length <= 1) {
            return;
        }

        boolean dir = shift > 0;
        shift = Math.abs(shift);
        // After taking the absolute value the shift is reduced modulo the length; a shift that is
        // a multiple of the length leaves the array unchanged and returns below.
        shift %= object.length;
        if (shift == 0) {
            return;
        }
        // Shifting by k one way equals shifting by length-k the other way, so the shorter
        // direction is taken to keep the temp buffer at most half the array. E.g. length 10, shift
        // +8 becomes shift 2 to the left.
        if (shift > object.length / 2) {
            shift = object.length - shift;
            dir = !dir;
        }

        // The temp buffer keeps the elements that would be overwritten before they are moved to
        // the other end.
        Object temp[] = new Object[shift];
        if (dir) { // to the right
            System.arraycopy(object, object.length - shift, temp, 0, shift);
            // Right shift copies from the high end downward so each source element is read before
            // it is overwritten.
            for (int i = object.length - 1; i >= shift; i--) 
                 object[i] = object[i - shift];
            System.arraycopy(temp, 0, object, 0, shift);
            return;
        }
        // to the left
        System.arraycopy(object, 0, temp, 0, shift);
        // Left shift copies from the low end upward for the same reason.
        for (int i = 0; i < object.length - shift; i++) 
              object[i] = object[i + shift];
        System.arraycopy(temp, 0, object, object.length - shift, shift);

    }

  /**
   * Shifts a <code>Vector</code> around circularly.
   * @param vector The vector to shift
   * @param shift signed shift value: if it is positive, array elements move to right and last (right) element becomes first
   *  if shift negative array elements move to left and
   * first (left) element becomes last
   */
  public static <T> void shiftCircularly(Vector<T> vector, int shift) {
    if (shift == 0)
      return;
    if (vector == null || vector.size() <= 1)
      return;

    boolean dir = shift > 0;
    shift = Math.abs(shift);
    shift %= vector.size();
    if (shift == 0)
      return;
    // Same direction flip as for arrays: a shift longer than half the size is done as the shorter
    // shift the other way.
    if (shift > vector.size() / 2){
      shift = vector.size() - shift;
      dir = !dir;
    }

    // The temp vector is filled with nulls first because setElementAt only replaces existing
    // slots.
    Vector<T> temp = new Vector<>(shift);
    for (int i=0; i<shift; i++)
      temp.addElement(null);

    if (dir) { // to the right
      for(int i=0; i<shift; i++)
        temp.setElementAt(vector.elementAt(vector.size() - shift + i),i);
      // Moves run from the end toward the start so no element is overwritten before it is read.
      for (int i = vector.size() - 1; i >= shift; i--)
        vector.setElementAt(vector.elementAt(i - shift),i);
      for(int i=0; i<shift; i++)
        vector.setElementAt(temp.elementAt(i),i);
      return;
    }
    // to the left
    for(int i=0; i<shift; i++)
      temp.setElementAt(vector.elementAt(i), i);
    for (int i = 0; i < vector.size() - shift; i++)
      vector.setElementAt(vector.elementAt(i + shift), i);
    for(int i=0; i<shift; i++)
      vector.setElementAt(temp.elementAt(i), vector.size() - shift + i);
  }


    /**
   * Revert an array
   * @param arr
   */
  public static void mirror(double [] arr){
    mirror(arr,0,arr.length);
  }
    /**
   * Revert a fragment of an array
   * @param arr
   * @param from
   * @param nSize
   */
  public static void mirror(double [] arr, int from, int nSize){
    // Fragments of zero or one element are already their own mirror image.
    if (nSize<2)
      return;
    double val;
    // i and j start at the two ends of the fragment [from, from+nSize-1] and meet in the middle;
    // an odd-sized fragment leaves its centre element in place.
    int i=from, j=from+nSize-1;
    while (i<j){
      val=arr[i];
      arr[i]=arr[j];
      arr[j]=val;
      i++; j--;
    }
  }

  /**
   * Revert an array
   *
   * @param arr
   */
  public static void mirror(int [] arr){
    mirror(arr,0,arr.length);
  }
  /**
   * Revert a fragment of an array
   *
   * @param arr
   * @param from
   * @param nSize
   */
  public static void mirror(int [] arr, int from, int nSize){
    if (nSize<2)
      return;
    int val;
    int i=from, j=from+nSize-1;
    while (i<j){
      val=arr[i];
      arr[i]=arr[j];
      arr[j]=val;
      i++; j--;
    }
  }

  /**
   * Revert an array of Objects
   *
   * @param arr
   */
  public static void mirror(Object [] arr){
    mirror(arr,0,arr.length);
  }

  /**
   * Revert a fragment of an array of objects
   *
   * @param arr
   * @param from
   * @param nSize
   */
  public static void mirror(Object [] arr, int from, int nSize){
    if (nSize<2)
      return;
    Object val;
    int i=from, j=from+nSize-1;
    while (i<j){
      val=arr[i];
      arr[i]=arr[j];
      arr[j]=val;
      i++; j--;
    }
  }

}
