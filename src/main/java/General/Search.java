/*
 * Static lookup helpers that return an index, or -1 when nothing qualifies, over arrays, Vectors,
 * a DoubleArray and a file. Linear scans test positions from the left end with equals, == or
 * equalsIgnoreCase and stop at the first hit. The scanOrdered, leftNearest and rightNearest
 * families are binary searches that require the range to be sorted ascending and never check it.
 * The closest methods call leftNearest and then compare one neighbour. The byte-pattern methods
 * search a buffer forward or backward, and the file variant feeds blocks read from the end toward
 * the start into the backward buffer search; left/right and first/last bounds are inclusive
 * throughout.
 */
package General;

import java.io.IOException;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so calls share no state and may come in any order.
 */
public final class Search
{
	/**
	 * Whole-array form: passes 0 and length-1, so an empty array gives right=-1, the loop never
	 * runs and the result is -1.
	 */
	public static int scan(final Object[] objects, final Object whatToFind)
	{
		return scan(objects,whatToFind,0,objects.length-1);
	}
	/**
	 * Scans from left to the array's end; a left equal to or past the length makes the loop run
	 * zero times and returns -1.
	 */
	public static int scan(final Object[] objects, final Object whatToFind, final int left)
	{
		return scan(objects,whatToFind,left,objects.length-1);
	}
	/**
	 * Returns the first index in left..right whose element equals whatToFind, calling equals on
	 * whatToFind, so a null whatToFind throws NullPointerException. Bounds are not checked: an
	 * index outside the array throws ArrayIndexOutOfBoundsException, and left greater than right
	 * returns -1.
	 */
	public static int scan(final Object[] objects, final Object whatToFind, final int left, final int right)
	{
		int index=-1;
		for(int i=left;i<=right;i++)
		{
			if(whatToFind.equals(objects[i]))
			{
				index=i;
				break;
			}
		}
		return index;
	}
	public static int scan(final Vector<?> objects, final Object whatToFind)
	{
		return scan(objects,whatToFind,0,objects.size()-1);
	}
	public static int scan(final Vector<?> objects, final Object whatToFind, final int left)
	{
		return scan(objects,whatToFind,left,objects.size()-1);
	}
	/**
	 * Vector counterpart of the array scan, reading elements with get, so an index at or past the
	 * Vector's size throws ArrayIndexOutOfBoundsException from get.
	 */
	public static int scan(final Vector<?> objects, final Object whatToFind, final int left, final int right)
	{
		int index=-1;
		for(int i=left;i<=right;i++)
		{
			if(whatToFind.equals(objects.get(i)))
			{
				index=i;
				break;
			}
		}
		return index;
	}
	public static int strictScan(Object[] objects, Object whatToFind)
	{
		return strictScan(objects,whatToFind,0,objects.length-1);
	}
	public static int strictScan(Object[] objects, Object whatToFind, int left)
	{
		return strictScan(objects,whatToFind,left,objects.length-1);
	}
	/**
	 * Matches by reference identity instead of equals, so an equal but distinct object is skipped,
	 * and a null whatToFind finds the first null slot instead of throwing.
	 */
	public static int strictScan(Object[] objects, Object whatToFind, int left, int right)
	{
		int index=-1;
		for(int i=left;i<=right;i++)
		{
			if(whatToFind==objects[i])
			{
				index=i;
				break;
			}
		}
		return index;
	}
	public static int strictScan(Vector<?> objects, Object whatToFind)
	{
		return strictScan(objects,whatToFind,0,objects.size()-1);
	}
	public static int strictScan(Vector<?> objects, Object whatToFind, int left)
	{
		return strictScan(objects,whatToFind,left,objects.size()-1);
	}
	/**
	 * Identity match over a Vector; the scan stops at the first hit, so with repeated references
	 * the lowest index in the range is returned.
	 */
	public static int strictScan(Vector<?> objects, Object whatToFind, int left, int right)
	{
		int index=-1;
		for(int i=left;i<=right;i++)
		{
			if(whatToFind==objects.get(i))
			{
				index=i;
				break;
			}
		}
		return index;
	}

	public static int scan(int[] values, int whatToFind)
	{
		return scan(values,whatToFind,0,values.length-1);
	}
	public static int scan(int[] values, int whatToFind, int left)
	{
		return scan(values,whatToFind,left,values.length-1);
	}
	/**
	 * Primitive comparison with ==; the long and double versions below follow the same first-hit
	 * rule over left..right.
	 */
	public static int scan(int[] values, int whatToFind, int left, int right)
	{
		int index=-1;
		for(int i=left;i<=right;i++)
		{
			if(whatToFind==values[i])
			{
				index=i;
				break;
			}
		}
		return index;
	}
	public static int scan(long[] values, long whatToFind)
	{
		return scan(values,whatToFind,0,values.length-1);
	}
	public static int scan(long[] values, long whatToFind, int left)
	{
		return scan(values,whatToFind,left,values.length-1);
	}
	public static int scan(long[] values, long whatToFind, int left, int right)
	{
		int index=-1;
		for(int i=left;i<=right;i++)
		{
			if(whatToFind==values[i])
			{
				index=i;
				break;
			}
		}
		return index;
	}
	public static int scan(double[] values, double whatToFind)
	{
		return scan(values,whatToFind,0,values.length-1);
	}
	public static int scan(double[] values, double whatToFind, int left)
	{
		return scan(values,whatToFind,left,values.length-1);
	}
	/**
	 * Uses double ==, so a NaN whatToFind never matches, even against a NaN element, and 0.0
	 * matches -0.0.
	 */
	public static int scan(double[] values, double whatToFind, int left, int right)
	{
		int index=-1;
		for(int i=left;i<=right;i++)
		{
			if(whatToFind==values[i])
			{
				index=i;
				break;
			}
		}
		return index;
	}
	/**
	 * Case-sensitive lookup: delegates straight to the Object[] scan, which calls String.equals on
	 * str.
	 */
	public static int scanStr(String[] strings, String str)
	{
		return scan(strings, str);
	}
	public static int scanStrIgnoreCase(String[] strings, String str)
	{
		return scanStr(strings,str,true);
	}
	/**
	 * With ignoreCase true, scans the whole array with equalsIgnoreCase called on str, so str must
	 * be non-null; for example "ABC" finds "abc". With false it is the same equals scan as
	 * scanStr.
	 */
	public static int scanStr(String[] strings, String str, final boolean ignoreCase)
	{
		int index=-1;
		if(ignoreCase)
		{
			for(int i=0;i<strings.length;i++)
			{
				if(str.equalsIgnoreCase(strings[i]))
				{
					index=i;
					break;
				}
			}
		}
		else
		{
			index=scan(strings, str);
		}
		return index;
	}


	public static int scanOrdered(int[] arr, int whatToFind)
	{
		return scanOrdered(arr,whatToFind,0,arr.length-1);
	}
	public static int scanOrdered(int[] arr, int whatToFind, int left)
	{
		return scanOrdered(arr,whatToFind,left,arr.length-1);
	}
	/**
	 * Binary search over the sorted range left..right. After the range checks and the test against
	 * arr[right], the loop keeps arr[left] <= whatToFind < arr[right] and halves the gap until the
	 * indices are adjacent. left then ends on the last element not greater than whatToFind, so
	 * only that one slot needs the final equality test. With repeated values it returns the last
	 * occurrence in the range.
	 */
	public static int scanOrdered(int[] arr, int whatToFind, int left, int right)
	{
		// returns -1 if nothing found
		if(left>right)
		{
			return -1;
		}
		// Rejects values outside [arr[left], arr[right]] early; this also sets up the lower half
		// of the loop invariant, arr[left] <= whatToFind.
		if(whatToFind<arr[left] || arr[right]<whatToFind)
		{
			return -1;
		}
		// Handling the right end here makes arr[right] strictly greater than whatToFind during the
		// loop; without it a match sitting at right would be missed, because the final test only
		// looks at arr[left].
		if(whatToFind==arr[right])
		{
			return right;
		}
		// Example: arr {1,3,5,7,9}, whatToFind 5: middle 2 gives left=2, middle 3 gives right=3,
		// the gap is 1, and arr[2]==5 returns 2.
		while((right - left) > 1)
		{
			int middle=(left+right)/2;
			if(whatToFind<arr[middle])
			{
				right=middle;
			}
			else
			{
				left=middle;
			}
		}

		if(whatToFind==arr[left])
		{
			return left;
		}
		else
		{
			return -1;
		}
	}
	public static int scanOrdered(long[] arr, long whatToFind)
	{
		return scanOrdered(arr,whatToFind,0,arr.length-1);
	}
	public static int scanOrdered(long[] arr, long whatToFind, int left)
	{
		return scanOrdered(arr,whatToFind,left,arr.length-1);
	}
	/**
	 * Same algorithm as the int version, on long values.
	 */
	public static int scanOrdered(long[] arr, long whatToFind, int left, int right)
	{
		// returns -1 if nothing found
		if(left>right)
		{
			return -1;
		}
		if(whatToFind<arr[left] || arr[right]<whatToFind)
		{
			return -1;
		}
		if(whatToFind==arr[right])
		{
			return right;
		}
		while((right - left) > 1)
		{
			int middle=(left+right)/2;
			if(whatToFind<arr[middle])
			{
				right=middle;
			}
			else
			{
				left=middle;
			}
		}

		if(whatToFind==arr[left])
		{
			return left;
		}
		else
		{
			return -1;
		}
	}
	public static int scanOrdered(Ordered[] objects, Ordered whatToFind)
	{
		return scanOrdered(objects, whatToFind,0,objects.length-1);
	}
	public static int scanOrdered(Ordered[] objects, Ordered whatToFind, int left)
	{
		return scanOrdered(objects,whatToFind,left,objects.length-1);
	}
	/**
	 * Same binary search with before as the less-than test and equiv as the equality test; the
	 * range must be sorted so that no element is before an earlier one, or the halving can discard
	 * the match.
	 */
	public static int scanOrdered(Ordered[] objects, Ordered whatToFind, int left, int right)
	{
		// returns -1 if nothing found
		if(left>right)
		{
			return -1;
		}
		if(whatToFind.before(objects[left]) ||  objects[right].before(whatToFind))
		{
			return -1;
		}
		if(whatToFind.equiv(objects[right]))
		{
			return right;
		}
		while((right - left) > 1)
		{
			int middle=(left+right)/2;
			if(whatToFind.before(objects[middle]))
			{
				right=middle;
			}
			else
			{
				left=middle;
			}
		}

		if(whatToFind.equiv(objects[left]))
		{
			return left;
		}
		else
		{
			return -1;
		}
	}
	public static int scanOrdered(Vector<String> objects, String whatToFind)
	{
		return scanOrdered(objects, whatToFind,0,objects.size()-1);
	}
	/**
	 * Orders with String.compareTo but checks the hit with equals; for strings these agree, so the
	 * last equal entry in the range is returned.
	 */
	public static int scanOrdered(Vector<String> objects, String whatToFind, int left, int right)
	{
		// returns -1 if nothing found
		if(left>right)
		{
			return -1;
		}
		if(whatToFind.compareTo(objects.elementAt(left))<0 ||  objects.elementAt(right).compareTo(whatToFind)<0)
		{
			return -1;
		}
		if(whatToFind.equals(objects.elementAt(right)))
		{
			return right;
		}
		while((right - left) > 1)
		{
			int middle=(left+right)/2;
			if(whatToFind.compareTo(objects.elementAt(middle))<0)
			{
				right=middle;
			}
			else
			{
				left=middle;
			}
		}

		if(whatToFind.equals(objects.elementAt(left)))
		{
			return left;
		}
		else
		{
			return -1;
		}
	}
	public static int scanOrdered(Vector<? extends Ordered> objects, Ordered whatToFind)
	{
		return scanOrdered(objects,whatToFind,0,objects.size()-1);
	}
	public static int scanOrdered(Vector<? extends Ordered> objects, Ordered whatToFind, int left)
	{
		return scanOrdered(objects,whatToFind,left,objects.size()-1);
	}
	/**
	 * Vector form of the Ordered search, reading elements with elementAt.
	 */
	public static int scanOrdered(Vector<? extends Ordered> objects, Ordered whatToFind, int left, int right)
	{
		// returns -1 if nothing found
		if(left>right)
		{
			return -1;
		}
		if(whatToFind.before(objects.elementAt(left)) ||  objects.elementAt(right).before(whatToFind))
		{
			return -1;
		}
		if(whatToFind.equiv(objects.elementAt(right)))
		{
			return right;
		}

		while((right - left) > 1)
		{
			int middle=(left+right)/2;
			if(whatToFind.before(objects.elementAt(middle)))
			{
				right=middle;
			}
			else
			{
				left=middle;
			}
		}

		if(whatToFind.equiv(objects.elementAt(left)))
		{
			return left;
		}
		else
		{
			return -1;
		}
	}
	public static int scanOrdered(String[] objects, String whatToFind)
	{
		return scanOrdered(objects, whatToFind,0,objects.length-1);
	}
	public static int scanOrdered(String[] objects, String whatToFind, int left)
	{
		return scanOrdered(objects, whatToFind, left,objects.length-1);
	}
	/**
	 * String array form; a null whatToFind, or a null element reached by a comparison, throws
	 * NullPointerException.
	 */
	public static int scanOrdered(String[] objects, String whatToFind, int left, int right)
	{
		// returns -1 if nothing found
		if(left>right)
		{
			return -1;
		}
		if(whatToFind.compareTo(objects[left])<0 ||  objects[right].compareTo(whatToFind)<0)
		{
			return -1;
		}
		if(whatToFind.equals(objects[right]))
		{
			return right;
		}

		while((right - left) > 1)
		{
			int middle=(left+right)/2;
			if(whatToFind.compareTo(objects[middle])<0)
			{
				right=middle;
			}
			else
			{
				left=middle;
			}
		}

		if(whatToFind.equals(objects[left]))
		{
			return left;
		}
		else
		{
			return -1;
		}
	}

	public static int leftNearest(int[] arr, int whatToFind)
	{
		return leftNearest(arr,whatToFind,0,arr.length-1);
	}
	/**
	 * Example: arr {2,4,6,8}, whatToFind 5: neither early return applies, left=0 and right=3;
	 * middle 1 (value 4) moves left to 1, middle 2 (value 6) moves right to 2, and 1 is returned.
	 * With whatToFind 9 the right-end test returns 3 directly.
	 */
	public static int leftNearest(int[] arr, int whatToFind, int first, int last)
	{
		// повертається індекс останнього елемента arr, не більшого за whatToFind
		// повертається -1 якщо масив null або порожній масив, або first>last, або немає значень, які менші або дорівнюють whatToFind
		// arr повинен бути відсортованим, це не перевіряється
		// значення first та last, які передаються методу, повинні бути вірними
		if(arr==null || arr.length==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		if(whatToFind<arr[first])
		{
			return -1;
		}
		else
		{
			int right=last;
			// Checking the right end first keeps arr[right] > whatToFind during the loop, so left
			// ends at the last element not greater than whatToFind.
			if(arr[right]<=whatToFind)
				return right;
			else
			{
				int left=first;
				while((right - left) > 1)
				{
					int middle=(left+right)/2;
					if(whatToFind<arr[middle])
					{
						right=middle;
					}
					else
					{
						left=middle;
					}
				}
				return left;
			}
		}
	}
	public static int leftNearest(Vector<Integer> vArr, int whatToFind)
	{
		return leftNearest(vArr,whatToFind,0,vArr.size()-1);
	}
	/**
	 * Vector<Integer> form; each element is unboxed with intValue, so a null element read by the
	 * search throws NullPointerException.
	 */
	public static int leftNearest(Vector<Integer> vArr, int whatToFind, int first, int last)
	{
		// повертається індекс останнього елемента vArr, не більшого за whatToFind
		// повертається -1 якщо вектор null або порожній, або first>last, або немає значень, які менші або дорівнюють whatToFind
		// vArr повинен бути відсортованим, це не перевіряється
		// значення first та last, які передаються методу, повинні бути вірними
		if(vArr==null || vArr.size()==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		if(whatToFind<vArr.get(first).intValue())
		{
			return -1;
		}
		else
		{
			int right=last;
			if(vArr.get(right).intValue()<=whatToFind)
				return right;
			else
			{
				int left=first;
				while((right - left) > 1)
				{
					int middle=(left+right)/2;
					if(whatToFind<vArr.get(middle).intValue())
					{
						right=middle;
					}
					else
					{
						left=middle;
					}
				}
				return left;
			}
		}
	}
	public static int leftNearest(double[] arr, double whatToFind)
	{
		return leftNearest(arr,whatToFind,0,arr.length-1);
	}
	/**
	 * With repeated values equal to whatToFind, the index of the last one is returned, because an
	 * equal middle always moves left up.
	 */
	public static int leftNearest(double[] arr, double whatToFind, int first, int last)
	{
		// дв. пошук
		// повертається індекс першого контейнера з дійсним числом з лівого боку від whatToFind або дорівнює
		// логарифмічний алгоритм

		// повертається -1 якщо масив null або порожній масив, або first>last, або немає значень, які менші або дорівнюють whatToFind
		// arr повинен бути відсортованим, це не перевіряється
		// значення first та last, які передаються методу, повинні бути вірними
		if(arr==null || arr.length==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		if(whatToFind<arr[first])
		{
			return -1;
		}
		else
		{
			int right=last;
			if(arr[right]<whatToFind || arr[right]==whatToFind)
				return right;
			else
			{
				int left=first;
				while((right - left) > 1)
				{
					int middle=(left+right)/2;
					if(whatToFind<arr[middle])
					{
						right=middle;
					}
					else
					{
						left=middle;
					}
				}
				return left;
			}
		}
	}
	public static int leftNearest(DoubleArray arr, double whatToFind)
	{
		return leftNearest(arr,whatToFind,0,arr.size()-1);
	}
	/**
	 * Same search over a DoubleArray, reading values through element and the range end through
	 * size.
	 */
	public static int leftNearest(DoubleArray arr, double whatToFind, int first, int last)
	{
		// повертається індекс останнього елемента arr, не більшого за whatToFind
		// повертається -1 якщо масив null або порожній масив, або first>last, або немає значень, які менші або дорівнюють whatToFind
		// arr повинен бути відсортованим, це не перевіряється
		// значення first та last, які передаються методу, повинні бути вірними
		if(arr==null || arr.size()==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		if(whatToFind<arr.element(first))
		{
			return -1;
		}
		else
		{
			int right=last;
			if(arr.element(right)<whatToFind || arr.element(right)==whatToFind)
				return right;
			else
			{
				int left=first;
				while((right - left) > 1)
				{
					int middle=(left+right)/2;
					if(whatToFind<arr.element(middle))
					{
						right=middle;
					}
					else
					{
						left=middle;
					}
				}
				return left;
			}
		}
	}
	public static int leftNearest(String[] arr, String whatToFind)
	{
		return leftNearest(arr,whatToFind,0,arr.length-1);
	}
	/**
	 * String form, ordered by compareTo: returns the last index whose string sorts at or before
	 * whatToFind, for example 2 for {"a","c","e","g"} and "f".
	 */
	public static int leftNearest(String[] arr, String whatToFind, int first, int last)
	{
		if(arr==null || arr.length==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		if(whatToFind.compareTo(arr[first])<0)
		{
			return -1;
		}
		else
		{
			int right=last;
			if(arr[right].compareTo(whatToFind)<=0)
			{
				return right;
			}
			else
			{
				int left=first;
				while((right - left) > 1)
				{
					int middle=(left+right)/2;
					if(whatToFind.compareTo(arr[middle])<0)
					{
						right=middle;
					}
					else
					{
						left=middle;
					}
				}
				return left;
			}
		}
	}
	public static int leftNearest(Vector<String> v, String whatToFind)
	{
		return leftNearest(v,whatToFind,0,v.size()-1);
	}
	/**
	 * Vector<String> counterpart using elementAt.
	 */
	public static int leftNearest(Vector<String> v, String whatToFind, int first, int last)
	{
		if(v==null || v.size()==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		if(whatToFind.compareTo(v.elementAt(first))<0)
		{
			return -1;
		}
		else
		{
			int right=last;
			if(v.elementAt(right).compareTo(whatToFind)<=0)
			{
				return right;
			}
			else
			{
				int left=first;
				while((right - left) > 1)
				{
					int middle=(left+right)/2;
					if(whatToFind.compareTo(v.elementAt(middle))<0)
					{
						right=middle;
					}
					else
					{
						left=middle;
					}
				}
				return left;
			}
		}
	}
	public static int leftNearest(Ordered[] objects, Ordered whatToFind)
	{
		return leftNearest(objects, whatToFind,0,objects.length-1);
	}
	/**
	 * Ordered form: an element counts as not greater when it is before whatToFind or equiv to it,
	 * which is how the right-end test is written; inside the loop only before decides the
	 * direction.
	 */
	public static int leftNearest(Ordered[] objects, Ordered whatToFind, int first, int last)
	{
		if(objects==null || objects.length==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		if(whatToFind.before(objects[first]))
		{
			return -1;
		}
		else
		{
			int right=last;
			if(objects[right].before(whatToFind) || objects[right].equiv(whatToFind))
			{
				return right;
			}
			else
			{
				int left=first;
				while((right - left) > 1)
				{
					int middle=(left+right)/2;
					if(whatToFind.before(objects[middle]))
					{
						right=middle;
					}
					else
					{
						left=middle;
					}
				}
				return left;
			}
		}
	}
	public static int leftNearest(Vector<? extends Ordered> objects, Ordered whatToFind)
	{
		return leftNearest(objects, whatToFind, 0,objects.size()-1);
	}
	/**
	 * Vector counterpart of the Ordered array search.
	 */
	public static int leftNearest(Vector<? extends Ordered> objects, Ordered whatToFind, int first, int last)
	{
		if(objects==null || objects.size()==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		if(whatToFind.before(objects.elementAt(first)))
		{
			return -1;
		}
		else
		{
			int right=last;
			if(objects.elementAt(right).before(whatToFind) || objects.elementAt(right).equiv(whatToFind))
			{
				return right;
			}
			else
			{
				int left=first;
				while((right - left) > 1)
				{
					int middle=(left+right)/2;
					if(whatToFind.before(objects.elementAt(middle)))
					{
						right=middle;
					}
					else
					{
						left=middle;
					}
				}
				return left;
			}
		}
	}
	public static int rightNearest(int[] arr, int whatToFind)
	{
		return rightNearest(arr,whatToFind,0,arr.length-1);
	}
	/**
	 * Mirror of leftNearest: the loop keeps arr[left] < whatToFind <= arr[right], so right ends on
	 * the first element not less than whatToFind. Example: arr {2,4,6,8}, whatToFind 5: middle 1
	 * (value 4) sets left=1, middle 2 (value 6) sets right=2, and 2 is returned; with whatToFind 1
	 * the first-element test returns 0.
	 */
	public static int rightNearest(int[] arr, int whatToFind, int first, int last)
	{
		// повертається індекс першого елемента arr, не меншого за whatToFind
		// повертається -1 якщо масив null або порожній масив, або first>last, або немає значень, які більші або дорівнюють whatToFind
		// arr повинен бути відсортованим, це не перевіряється
		// значення first та last, які передаються методу, повинні бути вірними
		if(arr==null || arr.length==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		{
			int right=last;
			// If even the last element is smaller, nothing in the range qualifies; testing this
			// before the first element lets the loop rely on arr[right] >= whatToFind.
			if(arr[right]<whatToFind)
				return -1;
			else
			{
				// An element at first that is equal to or above whatToFind is already the answer;
				// otherwise arr[first] < whatToFind, which starts the loop invariant.
				if(whatToFind<arr[first] || whatToFind==arr[first])
					return first;
				else
				{
					int left=first;
					while((right - left) > 1)
					{
						int middle=(left+right)/2;
						if(arr[middle]<whatToFind)
						{
							left=middle;
						}
						else
						{
							right=middle;
						}
					}
					return right;
				}
			}
		}
	}
	public static int rightNearest(double[] arr, double whatToFind)
	{
		return rightNearest(arr, whatToFind,0,arr.length-1);
	}
	/**
	 * With repeated values equal to whatToFind, the index of the first one is returned, since an
	 * equal middle always moves right down.
	 */
	public static int rightNearest(double[] arr, double whatToFind, int first, int last)
	{
		// дв. пошук
		// повертається індекс першого контейнера з дійсним числом з правого боку від whatToFind або дорівнює
		// логарифмічний алгоритм

		// повертається -1 якщо масив null або порожній масив, або first>last, або немає значень, які більші або дорівнюють whatToFind
		// arr повинен бути відсортованим, це не перевіряється
		if(arr==null || arr.length==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		{
			int right=last;
			if(arr[right]<whatToFind)
				return -1;
			else
			{
				if(whatToFind<arr[first] || whatToFind==arr[first])
					return first;
				else
				{
					int left=first;
					while((right - left) > 1)
					{
						int middle=(left+right)/2;
						if(arr[middle]<whatToFind)
						{
							left=middle;
						}
						else
						{
							right=middle;
						}
					}
					return right;
				}
			}
		}
	}
	/**
	 * Tests for null and empty before reading objects.length, so a null array returns -1 here
	 * instead of throwing.
	 */
	public static int rightNearest(Ordered[] objects, Ordered whatToFind)
	{
		if(objects==null || objects.length==0)
			return -1;
		return rightNearest(objects, whatToFind,0,objects.length-1);
	}
	/**
	 * Ordered form: an element is treated as less than whatToFind when it is before it, and the
	 * first element qualifies when whatToFind is before it or equiv to it.
	 */
	public static int rightNearest(Ordered[] objects, Ordered whatToFind, int first, int last)
	{
		if(objects==null || objects.length==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		{
			int right=last;
			if(objects[right].before(whatToFind))
				return -1;
			else
			{
				if(whatToFind.before(objects[first]) || whatToFind.equiv(objects[first]))
					return first;
				else
				{
					int left=first;
					while((right - left) > 1)
					{
						int middle=(left+right)/2;
						if(objects[middle].before(whatToFind))
						{
							left=middle;
						}
						else
						{
							right=middle;
						}
					}
					return right;
				}
			}
		}
	}
	public static int rightNearest(String[] arr, String whatToFind)
	{
		return rightNearest(arr,whatToFind,0,arr.length-1);
	}
	/**
	 * String form; compareTo <= 0 at first makes an equal first string the answer. Example:
	 * {"a","c","e","g"} with "d" returns 2.
	 */
	public static int rightNearest(String[] arr, String whatToFind, int first, int last)
	{
		if(arr==null || arr.length==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		{
			int right=last;
			if(arr[right].compareTo(whatToFind)<0)
				return -1;
			else
			{
				if(whatToFind.compareTo(arr[first])<=0)
					return first;
				else
				{
					int left=first;
					while((right - left) > 1)
					{
						int middle=(left+right)/2;
						if(arr[middle].compareTo(whatToFind)<0)
						{
							left=middle;
						}
						else
						{
							right=middle;
						}
					}
					return right;
				}
			}
		}
	}
	public static int rightNearest(Vector<String> v, String whatToFind)
	{
		return rightNearest(v,whatToFind,0,v.size()-1);
	}
	/**
	 * Vector<String> counterpart using elementAt.
	 */
	public static int rightNearest(Vector<String> v, String whatToFind, int first, int last)
	{
		if(v==null || v.size()==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		{
			int right=last;
			if(v.elementAt(right).compareTo(whatToFind)<0)
				return -1;
			else
			{
				if(whatToFind.compareTo(v.elementAt(first))<=0)
					return first;
				else
				{
					int left=first;
					while((right - left) > 1)
					{
						int middle=(left+right)/2;
						if(v.elementAt(middle).compareTo(whatToFind)<0)
						{
							left=middle;
						}
						else
						{
							right=middle;
						}
					}
					return right;
				}
			}
		}
	}
	public static int rightNearest(Vector<? extends Ordered> objects, Ordered whatToFind)
	{
		return rightNearest(objects, whatToFind, 0,objects.size()-1);
	}
	/**
	 * At the first slot this calls equiv on the stored element with whatToFind as argument, the
	 * reverse of the array version's call.
	 */
	public static int rightNearest(Vector<? extends Ordered> objects, Ordered whatToFind, int first, int last)
	{
		// повертається індекс першого елемента objects, не меншого за whatToFind
		// повертається -1 якщо вектор null або порожній, або first>last, або немає значень, які більші або дорівнюють whatToFind
		// objects повинен бути відсортованим, це не перевіряється
		// значення first та last, які передаються методу, повинні бути вірними
		if(objects==null || objects.size()==0)
		{
			return -1;
		}
		if(first>last)
		{
			return -1;
		}
		{
			int right=last;
			if(objects.elementAt(right).before(whatToFind))
				return -1;
			else
			{
				if(whatToFind.before(objects.elementAt(first)) || objects.elementAt(first).equiv(whatToFind))
					return first;
				else
				{
					int left=first;
					while((right - left) > 1)
					{
						int middle=(left+right)/2;
						if(objects.elementAt(middle).before(whatToFind))
						{
							left=middle;
						}
						else
						{
							right=middle;
						}
					}
					return right;
				}
			}
		}
	}
	/**
	 * An empty array gives last -1, so both leftNearest and the fallback leave the result at -1.
	 */
	public static int closest(double[] arr, double what)
	{
		return closest(arr,what,0,arr.length-1);
	}
	/**
	 * Picks the index in first..last whose value is nearest to what. leftNearest gives the last
	 * value not above what, so the only other candidate is the next element, which wins only when
	 * strictly nearer; ties go to the lower index. Example: {1,4,10} with what 7 keeps index 1
	 * because 3 is not less than 3, while what 8 moves to index 2.
	 */
	public static int closest(double[] arr, double what, int first, int last)
	{
		int index=leftNearest(arr,what,first,last);
		if(index>=0)
		{
			// When index is last, every value in the range is at or below what, so the last one is
			// already nearest.
			if(index<last)
			{
				if((arr[index+1]-what)<(what-arr[index]))
					index++;
			}
		}
		else // leftNearest повернула  -1
		{
			// A -1 with a non-empty range means what lies below every value, so the first element
			// is nearest; an empty range keeps -1.
			if(first<=last)
				index=first;
		}

		return index;
	}
	public static int closest(DoubleArray arr, double what)
	{
		return closest(arr,what,0,arr.size()-1);
	}
	/**
	 * DoubleArray form of the same neighbour comparison.
	 */
	public static int closest(DoubleArray arr, double what, int first, int last)
	{
		int index=leftNearest(arr,what,first,last);
		if(index>=0)
		{
			if(index<last)
			{
				if((arr.element(index+1)-what)<(what-arr.element(index)))
					index++;
			}
		}
		else // leftNearest повернула  -1
		{
			if(first<=last)
				index=first;
		}

		return index;
	}
	public static int closest(OrderedMetric[] objects, OrderedMetric what)
	{
		return closest(objects,what,0,objects.length-1);
	}
	/**
	 * Uses the Ordered leftNearest for the split and dist from each stored element to what for the
	 * neighbour choice, so before, equiv and dist must describe the same ordering for the result
	 * to be the nearest. Ties keep the lower index.
	 */
	public static int closest(OrderedMetric[] objects, OrderedMetric what, int first, int last)
	{
		int index=leftNearest(objects,what,first,last);
		if(index>=0)
		{
			if(index<last)
			{
				if(objects[index+1].dist(what)<objects[index].dist(what))
					index++;
			}
		}
		else // leftNearest повернула -1
		{
			if(first<=last)
				index=first;
		}

		return index;
	}
	public static int closest(Vector<? extends OrderedMetric> objects, OrderedMetric what)
	{
		return closest(objects,what,0,objects.size()-1);
	}
	/**
	 * Vector counterpart of the OrderedMetric closest.
	 */
	public static int closest(Vector<? extends OrderedMetric> objects, OrderedMetric what, int first, int last)
	{
		int index=leftNearest(objects,what,first,last);
		if(index>=0)
		{
			if(index<last)
			{
				if(objects.elementAt(index+1).dist(what)<objects.elementAt(index).dist(what))
					index++;
			}
		}
		else // leftNearest повернула -1
		{
			if(first<=last)
				index=first;
		}

		return index;
	}
	/**
	 * Searches the whole file back to its start, since a negative maxOffsetFromEnd removes the
	 * lower limit.
	 */
	public static long	searchBack(byte[] what, String filename, byte[] buffer)										{return searchBack(what,filename,buffer,-1);}
	/**
	 * Validates the buffer before opening, opens the file read-only, seeks to its end and
	 * delegates. An IOException is printed with Util.printThreadStackTrace and the result stays
	 * -1; once opened, the file is closed in finally on every path.
	 */
	public static long	searchBack(byte[] what, String filename, byte[] buffer, long maxOffsetFromEnd)				{ if(buffer==null) throw new IllegalArgumentException("buffer is null"); if(buffer.length<what.length) throw new IllegalArgumentException("buffer.length < what.length"); long offset=-1;FileRW file=null;try{file=new FileRW(filename,"r");file.seek(file.length());offset=searchBack(what,file,buffer,maxOffsetFromEnd);}catch(IOException ex){Util.printThreadStackTrace(ex);}finally{if(file!=null){ try {file.close(); } catch(IOException ex) { Util.printThreadStackTrace(ex);}} } return offset;}
	/**
	 * Finds the last occurrence of what that ends before the current file pointer, reading blocks
	 * of up to buffer.length bytes toward the start, and returns its absolute file offset or -1.
	 * Each block's first what.length bytes are carried after the next block's bytes, so a match
	 * crossing the block boundary is still seen. The reads move the file pointer and it is not
	 * restored afterwards.
	 */
	public static long	searchBack(byte[] what, FileRW file, byte[] buffer, long maxOffsetFromEnd)
		throws IOException
	{
		long offset=-1;
		long pos=file.getFilePointer();
		// при отрицательном maxOffsetFromEnd поиск идёт до начала файла
		long minOffset=0;
		// Example: pos 10000 and maxOffsetFromEnd 99 give minOffset 9900, so at most the 100 bytes
		// 9900..9999 are searched.
		if(maxOffsetFromEnd>=0)
			minOffset=Math.max(pos-1-maxOffsetFromEnd,0);
		long startPos=Math.max(pos-buffer.length, minOffset);
		int numberOfBytesToRead=(int)(pos-startPos);
		// A window no longer than the pattern returns -1 before anything is read.
		if(numberOfBytesToRead<=what.length)
			return -1;
		int tailLength=0;
		// файл читается блоками от текущей позиции к началу
		for(;;)
		{
			file.seek(startPos);
			file.read(buffer,0,numberOfBytesToRead);
			// Adds tailLength so the bytes carried from the previous block, placed right after the
			// fresh ones, are part of the search; on the first pass tailLength is 0.
			int off=searchBack(what,buffer,numberOfBytesToRead+tailLength);
			if(off>=0)
			{
				// When the read fills the block, the pointer sits at startPos+numberOfBytesToRead,
				// so subtracting numberOfBytesToRead and adding off gives the match's absolute
				// offset.
				offset=file.getFilePointer()-numberOfBytesToRead+off;
				break;
			}
			// Reaching minOffset means the lowest allowed byte has already been searched, so the
			// loop ends with -1.
			if(startPos==minOffset)
				break;
			tailLength=what.length;
			// Each new block ends what.length bytes past the old startPos, so consecutive search
			// windows overlap by the pattern length. Example: buffer 4096, pattern 4, startPos 10000 gives
			// nextPos 5908.
			long nextPos=Math.max(startPos-buffer.length+tailLength, minOffset);
			numberOfBytesToRead=(int)(startPos-nextPos);
			// On every step the old head of the buffer is moved to sit right after the new
			// bytes, copying from the end so overlapping ranges stay intact.
			for(int i=what.length-1; i>=0;i--)
			{
				buffer[numberOfBytesToRead+i]=buffer[i];
			}
			startPos=nextPos;
	    }
		return offset;
	}
    /**
     * Returns the start of the rightmost occurrence of what inside searchBuffer[0..length-1], or
     * -1. The outer loop walks the possible end index i downward and k is the matching start, so
     * the first full match found is the last one in the buffer. Example: what {1,2} in {1,2,1,2}
     * with length 4 checks i=3, k=2 first and returns 2.
     */
    public static int searchBack(byte[] what/*what.length>0*/,byte[] searchBuffer/*searchBuffer.length>=what.length*/, int length /*<=searchBuffer.length*/) // поиск будет выполнятся в буфере searchBuffer на байтах [0...length]
    {
        int offset=-1;
        int i;
		int first=what.length-1;
        // Stopping at what.length-1 keeps k at or above 0.
        for(i=length-1;i>=first;i--)
        {
            boolean find=true;
            int k = i-what.length+1;
            for(int j=0;j<what.length;j++)
            {
                if(searchBuffer[k+j]!=what[j])
                {
                    find=false;
                    break;
                }
            }
            if(find)
			{
                offset=k;
                break;
            }
        }
        return offset;
    }
	public static int search(byte[] what/*what.length>0*/,byte[] searchBuffer/*searchBuffer.length>=what.length*/)
	{
		return search(what,searchBuffer,0,searchBuffer.length);
	}
	/**
	 * Forward counterpart: returns the start of the first occurrence of what inside
	 * searchBuffer[start..start+length-1], or -1. The range check rejects a window that runs past
	 * the buffer, and a window shorter than what makes the loop run zero times. Example: what
	 * {2,3} in {1,2,3,2,3} with start 0 and length 5 fails at i=0, then matches at i=1 and returns
	 * 1.
	 */
	public static int search(byte[] what/*what.length>0*/,byte[] searchBuffer/*searchBuffer.length*/, int start /*0<=start*/, int length /*0<=length*/)// поиск будет выполнятся в буфере searchBuffer на байтах [start...start+length]
	{// возвращает начало what (смещение обнаруженного what от начала searchBuffer)
		if(start<0||length<0 || start+length>searchBuffer.length)
			throw new IllegalArgumentException("some of the arguments, start or length, or their combination is illegal");
		int offset=-1;
		// The last start tried is start+length-what.length, the final position where the whole
		// pattern still fits inside the window.
		for(int i=start;i<=start+length-what.length;i++)
		{
			boolean find=true;
			for(int j=0;j<what.length;j++)
			{
				if(searchBuffer[i+j]!=what[j])
				{
					find=false;
					break;
				}
			}
			if(find)
			{
				offset=i;
				break;
			}
		}
		return offset;
	}
}
