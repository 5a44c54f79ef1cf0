package IxreDor.Data;

import java.io.Serializable;

/**
 * Set of the meta-schedules of a program/schedule set.
 */
public class AllMetaSchedules implements Cloneable, Serializable {
  private static final long serialVersionUID = 1L;

  @Override
  public Object clone() {
    try {
      // Object.clone copies the fields shallowly. The exception cannot occur, because the class
      // implements Cloneable.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
