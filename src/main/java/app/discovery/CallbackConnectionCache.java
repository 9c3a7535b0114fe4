package app.discovery;

import com.amazon.whisperlink.exception.WPTException;
import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransportException;

import app.callbacks.CallbackRegistry;
import app.connection.BridgeExecutor;
import app.connection.CommonUtils;
import app.connection.Log2;
import app.connection.ServiceConnection;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.DeviceCallback;

/**
 * Provides a connection pool for Callbacks, providing a managed pool of connections that can be
 * called on-demand.
 * 
 */
public class CallbackConnectionCache {

    /**
     * Keyed by callback service id; all map and registry changes happen under the write lock,
     * lookups under the read lock.
     */
    private static final String TAG = "CallbackConnectionCache";

    /**
     * Connect timeout in milliseconds passed to connectWithTimeout.
     */
    private static final int TIMEOUT = 2000;

    public final ReadWriteLock lock = new ReentrantReadWriteLock();

    public final HashMap<String, CallbackConnection> connections = 
            new HashMap<String, CallbackConnection>();

    public final CallbackRegistry registry;

    /**
     * Instantiates the cache
     * 
     * @param types the callback types for which connections should be cached
     */
    public CallbackConnectionCache(Class<?>[] types) {
        registry = new CallbackRegistry(types);
    }

    /**
     * encapsulates a connection to a callback
     * 
     * @param <N> the client type
     * @param <T> the thrift type
     */
    public class CallbackConnection<N, T extends TServiceClient> {
        public final ServiceConnection<N, T> client;

        public final ExecutorService executor;

        public boolean active;

        public CallbackConnection(DeviceCallback callback, TServiceClientFactory<T> factory) {
            client = new ServiceConnection<N, T>(callback, factory);
            executor = BridgeExecutor.newExecutor("CallbackConnectionCache_Data");
            active = true;
        }

        /**
         * Synchronized so a deactivate from closeConnection is seen by invoker threads checking
         * before connecting.
         */
        public synchronized boolean isActive() {
            return active;
        }

        public synchronized void deactivate() {
            active = false;
        }
    }

    /**
     * The result of invoking a callback
     */
    public static enum CallbackResult {
        SUCCESS,

        /** 
         * unable to invoke callback because the callback data could not be queued because the data
         * executor blocked.
         */
        REJECTED_EXCEPTION,

        /** 
         * Unable to invoke callback because there was no cached callback data for this callback.
         */
        NO_CALLBACK_DATA;
    }

    /**
     * get the callback's service id
     * 
     * @param callback callback whose service id is sought
     * @return the service id
     */
    public static String requireServiceId(DeviceCallback callback) {
        // Rejects null callbacks, a missing callback service or an empty id; the id is the cache
        // key everywhere else.
        if (callback == null || callback.getCallbackService() == null
                || CommonUtils.isNullOrEmpty(callback.getCallbackService().getSid())) {
            throw new IllegalArgumentException(
                    "Invalid DeviceCallback -- must contain a callback service with a valid" 
                            + " service ID");
        }
        return callback.getCallbackService().getSid();
    }

    /**
     * add a callback for caching
     * 
     * @param <N> the client interface of the callback
     * @param <T> the thrift interface of the callback
     * 
     * @param callback callback to add
     * @param factory factory to instantiate clients wrapping the callback
     * @param type class type of the callback type
     */
    public <N, T extends TServiceClient> void addCallback(DeviceCallback callback,
            TServiceClientFactory<T> factory, Class<N> type) {

        // Only callbacks hosted on the local device are cached; remote ones are rejected.
        if (!isLocalCallback(callback)) {
            throw new IllegalArgumentException(
                    "Invalid DeviceCallback -- callback must be hosted on local device");
        }
        // Checked under the read lock first; addConnection re-checks under the write lock because
        // another thread may add between the two.
        if (!hasConnection(callback)) {
            // A copy is stored so later changes to the caller's object do not alter the cached key
            // or target.
            addConnection(callback.copy(), factory, type);
        }
    }

    public final <N, T extends TServiceClient> void addConnection(DeviceCallback callback,
            TServiceClientFactory<T> factory, Class<N> type) {

        lock.writeLock().lock();
        try {
            // Duplicate adds are logged and ignored, keeping the first connection and its
            // executor.
            if (connections.containsKey(requireServiceId(callback))) {
            
                // already cached: just log it and return.
                Log2.verbose(TAG, "Redundant call for addCallbackConnection for callback: " 
                        + WhisperLinkUtil.describeDeviceCallback(callback));
                return;
            }
            
            connections.put(requireServiceId(callback),
                    new CallbackConnection<N, T>(callback, factory));
            registry.add(type, callback);
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * close all of the callback connections
     */
    public void closeAll() {
        ArrayList<String> keys;
        lock.writeLock().lock();
        try {
            // Keys are copied because closeConnection removes entries; connections are closed
            // after the lock is released so invokers holding a connection can still remove it.
            keys = new ArrayList<String>(connections.keySet());
        }
        finally {
            lock.writeLock().unlock();
        }
        for (String key : keys) {
            closeConnection(key);
        }
    }

    /**
     * get a callback connection
     * 
     * @param <N> the client inteface of the callback
     * @param <T> the thrift interface of the callback
     * @param callback the callback whose connection is sought
     * 
     * @return the callback connection
     */
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public final <N, T extends TServiceClient> CallbackConnection<N, T> getConnection(
            DeviceCallback callback) {

        lock.readLock().lock();
        try {
            // Returns null when nothing is cached; a callback without a valid service id throws
            // instead.
            return connections.get(requireServiceId(callback));
        }
        finally {
            lock.readLock().unlock();
        }
    }

    /**
     * get a set of all of the callbacks for a particular interface.
     * 
     * @param interfaceType the interface type whose callbacks are sought
     * @return the set of callbacks for that type.
     */
    public Set<DeviceCallback> getCallbacks(Class<?> interfaceType) {
        lock.readLock().lock();
        try {
            return registry.get(interfaceType);
        }
        finally {
            lock.readLock().unlock();
        }
    }

    /**
     * check for a connection for a callback
     * 
     * @param callback callback to look for
     * @return true if connection is found, false otherwise
     */
    public final boolean hasConnection(DeviceCallback callback) {
        return getConnection(callback) != null;
    }

    /**
     * invoke a callback
     * 
     * @param <N> the callback client type
     * @param <T> the callback thrift interface
     * @param callback the callback to invoke
     * @param handler the handler used to invoke the connection
     * @return result of the callback attempt.
     */
    public <N, T extends TServiceClient> CallbackResult invokeCallback(DeviceCallback callback,
            ServiceConnection.ClientCallback<N> handler) {

        CallbackConnection<N, T> connection = getConnection(callback);
        if (connection != null) {
            try {
                // SUCCESS means only that the work was queued; connect or delivery failures
                // surface later through the handler.
                connection.executor.execute(new CallbackInvoker<N, T>(callback, handler, connection));
                return CallbackResult.SUCCESS;
            }
            catch (RejectedExecutionException rejectedEx) {
                Log2.info(TAG, "couldn't invoke callback on executor. reason: " 
                        + rejectedEx.getMessage());
                return CallbackResult.REJECTED_EXCEPTION;
            }
        }

        Log2.info(TAG,
                "No callback data found when trying to invoke callback: "
                        + WhisperLinkUtil.describeDeviceCallback(callback));
        return CallbackResult.NO_CALLBACK_DATA;
    }

    /**
     * Closes the connection for a callback if a connection cache entry exists for the item.
     * 
     * @param callback the callback to close the connection for
     */
    public void removeCallback(DeviceCallback callback) {
        if (isLocalCallback(callback)) {
            closeConnection(requireServiceId(callback));
        }
    }

    /**
     * remove a callback from the cached callbacks.
     * 
     * @param <N> the callback interface
     * @param <T> the callback thrift interface
     * @param key the cache key to look up the callback by
     * @return the removed callback connection.
     */
    public final <N, T extends TServiceClient> CallbackConnection<N, T> removeConnection(String key) {
        // The registry entry is removed under the same lock so the map and registry stay
        // consistent.
        lock.writeLock().lock();
        CallbackConnection<N, T> connection;
        try {
            connection = connections.remove(key);
            Log2.info(TAG, (connection == null ? "No callback entry found for: "
                    : "Removing callback connection for: ") + key);
            registry.remove(key);
        }
        finally {
            lock.writeLock().unlock();
        }
        return connection;
    }

    /** Closes the connection for a given key. */
    public final void closeConnection(String key) {
        CallbackConnection<?, ?> connection = removeConnection(key);
        if (connection != null) {
            connection.deactivate();
            connection.client.close();
            // shutdown lets already queued invokers run; they see the inactive flag and return
            // null.
            connection.executor.shutdown();
        }
    }

    /**
     * remove callback connections for any devices on the passed in id
     * 
     * @param deviceId id to search for
     */
    public void removeDeviceCallbacks(String deviceId) {
        Log2.debug(TAG, "removing device callbacks for: " + deviceId);
        // A null or empty device id returns at once; an empty string would otherwise match every
        // key.
        if (CommonUtils.isNullOrEmpty(deviceId)) {
            return;
        }
        ArrayList<String> keys;
        lock.writeLock().lock();
        try {
            keys = new ArrayList<String>(connections.keySet());
        }
        finally {
            lock.writeLock().unlock();
        }
        for (String key : keys) {
            // Matches by substring, so any key containing the device id is closed.
            if (key.contains(deviceId)) {
                // close every callback linked to the device
                closeConnection(key);
            }
        }
    }

    /**
     * check to see if a callback is on the local device.
     * 
     * @param callback callback to look up
     * @return true if the callback is local, otherwise false.
     */
    public boolean isLocalCallback(DeviceCallback callback) {
        return callback != null
                && callback.getDevice() != null
                && callback.getCallbackService() != null
                && !CommonUtils.isNullOrEmpty(callback.getCallbackService().getSid())
                && WhisperLinkUtil.isLocalDevice(callback.getDevice());
    }

    /**
     * background executor which invokes callbacks
     * 
     * @param <N> the callback interace
     * @param <T> the callback thrift interface
     */
    public class CallbackInvoker<N, T extends TServiceClient> implements Runnable {

        public final DeviceCallback callback;

        public final ServiceConnection.ClientCallback<N> handler;

        public final CallbackConnection<N, T> connection;

        public CallbackInvoker(DeviceCallback callback, ServiceConnection.ClientCallback<N> handler,
                CallbackConnection<N, T> connection) {

            this.callback = callback;
            this.handler = handler;
            this.connection = connection;
        }

        /**
         * Connects the callback client, waiting at most the timeout.
         * 
         * @param callbackClient the cached connection
         * @return the callback client, or null if connecting failed
         */
        public final N callWithTimeout(ServiceConnection<N, T> callbackClient) {
            // synchronize access through the connection object.
            N client = null;
            // Serializes connect attempts on one shared client so two invokers do not connect it
            // at once.
            synchronized (callbackClient) {
                try {
                    client = callbackClient.connectWithTimeout(TIMEOUT);
                } catch (TException e) {
                    logFailure(e, callback);
                    handleConnectFailure(e);
                    // The client is closed after a failed connect so the next attempt starts from
                    // a fresh transport.
                    callbackClient.close();
                }
            }
            return client;
        }

        /**
         * forces a connection for the callback
         * 
         * @return the connected client, or null if the transport is closing
         */
        public final N callIfConnected() {
            // Holds the connection lock so deactivate cannot run between the active check and the
            // connect.
            synchronized (connection) {
                return connection.isActive() ? callWithTimeout(connection.client) : null;
            }
        }

        /**
         * Only WPTException and TTransportException reach the handler; other exceptions are only
         * logged.
         */
        public final void handleConnectFailure(Exception e) {
            if (e instanceof WPTException) {
                WPTException wpte = (WPTException) e;
                // Type 1006 causes the cached callback to be dropped, and later invocations return
                // NO_CALLBACK_DATA.
                if (wpte.getType() == 1006) {
                    removeCallback(callback);
                }
                try {
                    handler.onError(wpte.getType());
                }
                catch (TException te) {
                    Log2.error(TAG, "handler.connectFail() throw exception", te);
                }
            }
            else if (e instanceof TTransportException) {
                TTransportException tte = (TTransportException) e;
                // A transport that is not open means the callback endpoint is gone, so its cache
                // entry is closed.
                if (tte.getType() == TTransportException.NOT_OPEN) {
                    removeCallback(callback);
                }
                try {
                    handler.onError(tte.getType());
                }
                catch (TException te) {
                    Log2.error(TAG, "handler.connectFail() throw exception", te);
                }
            }
        }

        /**
         * Delivers the connected client to the handler, holding the client's lock while doing so.
         * 
         * @param client the callback client to deliver
         */
        public final void deliver(final N client) {
            try {
                // Locks on the client so handlers using the same client instance do not interleave
                // calls.
                synchronized (client) {
                    handler.invoke(client);
                }
            }
            catch (Exception e) {
                logFailure(e, callback);
                handleConnectFailure(e);
            }
        }

        /**
         * log a failure to connect to a callback
         * 
         * @param e the exception thrown
         * @param callback the callback that failed
         */
        public final void logFailure(Exception e, DeviceCallback callback) {
            if (e instanceof WPTException) {
                Log2.warn(TAG, "Exception (WPTException), " + "when attempting to connect to callback:"
                        + WhisperLinkUtil.describeDeviceCallback(callback) + ", reason="
                        + ((WPTException) e).getType() + ", message=" + e.getMessage());
            }
            else if (e instanceof TTransportException) {
                Log2.warn(TAG, "Exception (TTransportException), "
                        + "when attempting to connect to callback:"
                        + WhisperLinkUtil.describeDeviceCallback(callback) + ", reason="
                        + ((TTransportException) e).getType() + ", message=" + e.getMessage());
            }
            else {
                Log2.error(TAG,
                        "Failed to connect to callback: "
                                + WhisperLinkUtil.describeDeviceCallback(callback), e);
            }
        }

        @Override
        public void run() {
            // A null client means the connection was inactive or connecting failed; failures were
            // already reported.
            N client = callIfConnected();
            if (client != null) {
                deliver(client);
            }
        }
    }
}
