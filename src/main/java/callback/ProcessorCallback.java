package callback;

/**
 * Handed to the data-provider processor of a server (DataProviderFactory.createProcessor) with the
 * server's processors; the processors tell through it which transport a call came on.
 */
public interface ProcessorCallback {
    void onTransport(String channel);
}
