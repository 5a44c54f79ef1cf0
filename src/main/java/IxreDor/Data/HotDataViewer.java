package IxreDor.Data;

/** Viewer of the data as they come in: a {@link DataConsumer} that shows what it is given. */
public abstract class HotDataViewer implements DataConsumer {
}
