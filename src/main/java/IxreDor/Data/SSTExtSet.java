package IxreDor.Data;

import java.io.Serializable;

/**
 * Set of the SST extensions that a schedule brings along.
 */
public class SSTExtSet implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Cannot happen, as the class is Cloneable; rethrown unchecked.
      throw new RuntimeException(e);
    }
  }
}
