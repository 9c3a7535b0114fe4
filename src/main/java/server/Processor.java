package server;

import app.discovery.rpc.ServiceDescription;
import org.apache.thrift.TProcessor;

/**
 * Something a ProcessorServer serves: the Thrift processor for its calls, the object behind it,
 * and the description it is announced under.
 */
public interface Processor {
    TProcessor getProcessor();

    Object getHandler();

    ServiceDescription getDescription();

    boolean isDataProvider();
}
