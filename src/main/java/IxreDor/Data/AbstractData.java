package IxreDor.Data;

/** Root type of the data elements passed from a {@link DataProducer} to a {@link DataConsumer}. */
public abstract class AbstractData {
}
