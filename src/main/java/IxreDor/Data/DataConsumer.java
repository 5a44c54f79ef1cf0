package IxreDor.Data;

/** Receiver of the data elements that a processor gives out. */
public interface DataConsumer {
  /**
   * @param abstractData data element
   * @param processingChanged whether the processing of the data has changed since the previous element
   * @return whether the element was taken
   * @throws InterruptedException the wait for the receiver is interrupted
   */
  public boolean putAbstractData(Object abstractData, boolean processingChanged) throws InterruptedException;
}
