/*
 * Wraps one row of cell values and orders rows by the column and direction that their shared
 * OrderableTable reports at the moment of each call.
 */
package General;

public class OrderedWrapperRow implements Ordered {

	OrderableTable table;
	private Object[] objects;

	public OrderedWrapperRow(OrderableTable table, Object[] objects) {
		if (table == null) throw new IllegalArgumentException("*table* is null");
		if (objects == null) throw new IllegalArgumentException("*objects* is null");
		this.table = table;
		this.objects = objects;
	}

	public Object get(int colIndex) {
		return objects[colIndex];
	}

	public void put(int colIndex, Object object) {
		objects[colIndex] = object;
	}

	/**
	 * The argument must be another row of the same table, or the cast or the check throws. Two
	 * strings compare lexicographically. Otherwise non-numbers, including null, count as
	 * Long.MAX_VALUE, so ascending 3 versus "abc" gives 3 < Long.MAX_VALUE, which is true.
	 * Descending order swaps the operands.
	 */
	public boolean before(Object object) {
		OrderedWrapperRow wrapper = (OrderedWrapperRow)object;
		if (table != wrapper.table) throw new RuntimeException("rows from different tables");
		int orderIndex = table.getOrderIndex();
		boolean descending = table.isDescending();
		double doubleVal1, doubleVal2;
		if (!descending) {
			if (objects[orderIndex] instanceof String && wrapper.objects[orderIndex] instanceof String) {
				if (((String)objects[orderIndex]).compareTo((String)wrapper.objects[orderIndex]) < 0) return true;
				else return false;
			} else {
				if (objects[orderIndex] instanceof Number) doubleVal1 = ((Number)objects[orderIndex]).doubleValue(); else doubleVal1 = Long.MAX_VALUE;
				if (wrapper.objects[orderIndex] instanceof Number) doubleVal2 = ((Number)wrapper.objects[orderIndex]).doubleValue(); else doubleVal2 = Long.MAX_VALUE;
				if (doubleVal1 < doubleVal2) return true; else return false;
			}
		} else {
			if (objects[orderIndex] instanceof String && wrapper.objects[orderIndex] instanceof String) {
				if (((String)wrapper.objects[orderIndex]).compareTo((String)objects[orderIndex]) < 0) return true;
				else return false;
			} else {
				if (wrapper.objects[orderIndex] instanceof Number) doubleVal1 = ((Number)wrapper.objects[orderIndex]).doubleValue(); else doubleVal1 = Long.MAX_VALUE;
				if (objects[orderIndex] instanceof Number) doubleVal2 = ((Number)objects[orderIndex]).doubleValue(); else doubleVal2 = Long.MAX_VALUE;
				if (doubleVal1 < doubleVal2) return true; else return false;
			}
		}
	}

	/**
	 * Uses equals on the order column, so Integer 1 and Double 1.0 are not equivalent.
	 */
	public boolean equiv(Object object) {
		OrderedWrapperRow wrapper = (OrderedWrapperRow)object;
		if (table != wrapper.table) throw new RuntimeException("rows from different tables");
		int orderIndex = table.getOrderIndex();
		return objects[orderIndex].equals(wrapper.objects[orderIndex]);
	}
}
