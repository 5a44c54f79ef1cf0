package General;

/**
 * An object lent by a PoolOfObjects and the index of its slot there, to give back with free.
 */
public class PoolObjectDesc<E> {

  /**
   * The slot in the pool; free needs this same value.
   */
  public int index;
  public E object;

  public PoolObjectDesc(int index, E object) {
    this.index = index;
    this.object = object;
  }
}
