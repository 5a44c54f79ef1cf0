package General;

/**
 * A table whose rows (OrderedWrapperRow) are sorted by one column in one direction.
 */
public interface OrderableTable {

  /** @return the index of the column the rows are sorted by */
  int getOrderIndex();

  /**
   * Gives the direction of the ordering for the column from getOrderIndex.
   */
  boolean isDescending();
}
