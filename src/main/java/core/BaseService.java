package core;

import app.callbacks.CallbackRegistry;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.ServiceDescription;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.apache.thrift.transport.TTransportException;
import server.ServiceProcessor;

/**
 * Base of an app service served by a ProcessorServer (the Fling player service): its description
 * (the service id), the callbacks remote callers registered with it, and an executor to call them.
 */
public abstract class BaseService implements ServiceProcessor {
    public final ServiceDescription description;
    public final CallbackRegistry deviceCallbackRegistry = new CallbackRegistry();
    public TaskExecutor m_executor;

    public interface TaskExecutor {
        void execute(Runnable command) throws TTransportException;

        void shutdown();
    }

    public BaseService(String serviceId) {
        this.description = new ServiceDescription();
        this.description.setSid(serviceId);
    }

    public abstract Class<?>[] getCallbackInterfaces();

    @Override
    public ServiceDescription getDescription() {
        return this.description;
    }

    @Override
    public boolean isDataProvider() {
        return false;
    }

    public void setExecutor(TaskExecutor executor) {
        this.m_executor = executor;
    }

    public synchronized void initExecutor() {
        if (this.m_executor == null) {
            final ExecutorService pool = Executors.newCachedThreadPool();
            this.m_executor = new TaskExecutor() {
                @Override
                public void execute(Runnable command) {
                    pool.execute(command);
                }

                @Override
                public void shutdown() {
                    pool.shutdown();
                }
            };
        }
    }

    public void registerCallback(Class<?> type, DeviceCallback callback) {
        this.deviceCallbackRegistry.add(type, callback);
    }

    public void deregisterCallback(Class<?> type, DeviceCallback callback) {
        this.deviceCallbackRegistry.remove(type, callback);
    }
}
