package IxreDor.Data;

/** Source of the data elements that a processor takes one by one. */
public interface DataProducer {
  /**
   * Waits for the next data element.
   * @return the next data element
   * @throws InterruptedException the wait is interrupted
   */
  public Object getAbstractData() throws InterruptedException;
}
