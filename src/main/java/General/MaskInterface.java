package General;

/**
 * The matcher of a Mask: firstMatch gives the length of the first prefix of a string that the
 * mask matches, each nextMatch the length of a further one; -1 when there is none (more).
 */
public abstract class MaskInterface implements Cloneable {

  public abstract int firstMatch(String str);

  public abstract int nextMatch(String str);

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
