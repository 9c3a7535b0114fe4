package provider;

import callback.ProcessorCallback;
import server.ServiceProcessor;

/**
 * A platform plugin that adds a data-provider processor to every server (WhisperLinkUtil
 * buildServerProcessor); used only when the platform was given one.
 */
public interface DataProviderFactory {
    ServiceProcessor createProcessor(ServiceProcessor[] processors, ProcessorCallback callback);
}
