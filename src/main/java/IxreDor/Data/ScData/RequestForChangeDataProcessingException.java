package IxreDor.Data.ScData;

/**
 * Thrown up the chain of processing steps when a new data processing arrives in the middle of
 * the data, so that the processor rebuilds its steps.
 */
public class RequestForChangeDataProcessingException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A checked exception, so every step's get() must declare it to pass it up, as DeSpiker does.
     */
    public RequestForChangeDataProcessingException() {
        super("request for change of data processing");
    }
}
