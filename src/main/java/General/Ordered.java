/*
 * Contract for objects with a strict ordering and an equivalence test.
 */
package General;

public interface Ordered {

  public boolean before(Object o);

  public boolean equiv(Object o);

}
