package IxreDor.Data;

/** Structure followed in the data by an array whose length it knows. */
public interface AttachedArraySupport {
  /** @return current length of the attached array */
  public int getLengthOfAttachedArray();
  /** @return maximal length of the attached array */
  public int getMaxLengthOfAttachedArray();
  /** @return minimal length of the attached array */
  public int getMinLengthOfAttachedArray();
}
