package General;

/**
 * Result of a search in an ordered list: whether the element exists and its index (where it is,
 * or where the search stopped).
 */
public class SearchResult {

  public boolean exists;
  /**
   * Check exists before taking index as the element's position.
   */
  public int index;

  public SearchResult(boolean exists, int index) {
    this.exists = exists;
    this.index = index;
  }

}
