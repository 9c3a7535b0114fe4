/*
 * Opens and holds one Thrift client connection to a service, either on a remote device or, when
 * the device is null or local, on this device. Each connect method runs through
 * connectWithMetrics, which counts attempts and outcomes, and then connectWithFailover, which
 * loops over doConnectOnce. In doConnectOnce, TransportManager picks a channel outside the
 * excluded set, and the transport is opened and a client built from it. Failures are mapped to
 * WPTException codes. A RetryableException allows one more try on the same channel, while
 * unreachable or transient errors exclude the channel and start again on another. The client is
 * cached until close, and every connect method and close synchronize on the instance.
 */
package app.connection;

import com.amazon.whisperlink.exception.RetryableException;
import com.amazon.whisperlink.exception.WPTException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import platform.ConnectionCallback;
import platform.ServiceRegistry;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.ServiceDescription;
import transport.http.CacheTransport;
import transport.http.TokenStore;
import transport.http.TransportManager;
import transport.http.WhisperLinkTransport;

public class ServiceConnection<N, T extends TServiceClient> {
    /**
     * Errno names searched for as substrings of an exception message. A match marks the device
     * unreachable (WPTException type 2), which isFailoverError treats as grounds to switch
     * channel.
     */
    public static final String[] RETRYABLE_ERRORS = new String[]{"ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED"};
    /**
     * The channel chosen by the last openTransport call. It is used in metric names and is the
     * channel excluded on fail-over.
     */
    public String channel;
    /**
     * The cached connected client. While it is non-null, connectWithFailover returns it without
     * reconnecting; close clears it.
     */
    public N client;
    public TServiceClientFactory<T> clientFactory;
    public Device2 device;
    public ServiceDescription description;
    public boolean metricsEnabled;
    public Log2.Metrics.MetricsContext metricsRecorder;
    /**
     * The protocol for the next attempt. connectWithFailover sets it from the caller, and
     * shouldRetry may replace it after a 501 response.
     */
    public String protocol;
    public List<String> preferredChannels;
    public TTransport transport;
    public String serviceId;
    public N wrappedClient;

    public interface ClientCallback<N> {
        void invoke(N n) throws TException;

        void onError(int i) throws TException;
    }

    /**
     * Bundles the inputs for TransportManager.getTransport. The callback is left null for callback
     * descriptors (see buildParams).
     */
    public static final class ConnectionParams {
        public ConnectionCallback callback;
        public final String channel;
        public final Device2 device;
        public final ServiceDescription description;

        public ConnectionParams(Device2 device2, ServiceDescription desc, String channel2, ConnectionCallback callback2) {
            this.device = device2;
            this.description = desc;
            this.channel = channel2;
            this.callback = callback2;
        }

        public String getChannel() {
            return this.channel;
        }

        public Device2 getDevice() {
            return this.device;
        }

        public ConnectionCallback getCallback() {
            return this.callback;
        }

        public ServiceDescription getDescription() {
            return this.description;
        }
    }

    public ServiceConnection(Device2 device2, ServiceDescription desc, TServiceClientFactory<T> factory) {
        // Delegates to the four-argument constructor, so a null device throws
        // IllegalArgumentException. Use the description-only constructor to target this device.
        this(device2, desc, factory, (List<String>) null);
        this.metricsEnabled = true;
    }

    public ServiceConnection(Device2 device2, ServiceDescription desc, TServiceClientFactory<T> factory, boolean enableMetrics) {
        this(device2, desc, factory, (List<String>) null);
        // Assigned after delegation, so it overrides the true set by the four-argument
        // constructor.
        this.metricsEnabled = enableMetrics;
    }

    public ServiceConnection(ServiceDescription desc, TServiceClientFactory<T> factory) {
        if (desc == null) {
            throw new IllegalArgumentException("Input Description is null");
        } else if (factory != null) {
            // No device is given, so the connection targets this device.
            init((Device2) null, desc, factory, (List<String>) null);
            this.metricsEnabled = true;
        } else {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
    }

    public ServiceConnection(DeviceCallback callback, TServiceClientFactory<T> factory) {
        if (callback == null) {
            throw new IllegalArgumentException("Input DeviceCallback is null");
        } else if (callback.getCallbackService() == null) {
            throw new IllegalArgumentException("Input DeviceCallback has null description");
        } else if (factory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        } else {
            // metricsEnabled is not set here and keeps its default false, so connections built
            // from a callback record no metrics.
            init(callback.getDevice(), callback.getCallbackService(), factory, (List<String>) null);
        }
    }

    public ServiceConnection(Device2 device2, ServiceDescription desc, TServiceClientFactory<T> factory, List<String> preferredChannels) {
        if (device2 == null) {
            throw new IllegalArgumentException("Input Device is null");
        } else if (desc == null) {
            throw new IllegalArgumentException("Input Description is null");
        } else if (factory != null) {
            init(device2, desc, factory, preferredChannels);
            this.metricsEnabled = true;
        } else {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
    }

    public final void init(Device2 d, ServiceDescription desc, TServiceClientFactory<T> factory, List<String> preferredChannels) {
        this.client = null;
        this.transport = null;
        this.clientFactory = factory;
        // A local device is stored as null, so every later "device == null" check means the target
        // is this device.
        this.device = (d == null || WhisperLinkUtil.isLocalDevice(d)) ? null : d;
        this.description = desc;
        // An empty preferred-channel list is stored as null; a non-empty list is copied.
        this.preferredChannels = (preferredChannels == null || preferredChannels.isEmpty()) ? null : new ArrayList<>(preferredChannels);
        // Callback descriptors take the local service id instead of the description's sid.
        // serviceId appears in every metric name.
        if (WhisperLinkUtil.isCallbackDescriptor(desc)) {
            this.serviceId = ServiceRegistry.getInstance().getLocalServiceId();
        } else {
            this.serviceId = desc.getSid();
        }
        this.metricsRecorder = Log2.createMetricsContext();
    }

    public boolean isUnknownDeviceTransportError(Exception e) {
        // Any transport error counts when the target is this device; handleConnectionError maps it
        // to 1006 or 1011.
        return (this.device == null || WhisperLinkUtil.isLocalDevice(this.device)) && (e instanceof TTransportException);
    }

    public boolean isConnectionRefusedOnLocal(Exception e) {
        // A refused connection to a local callback service gives code 1006 instead of 1011.
        if ((e instanceof TTransportException) && WhisperLinkUtil.isCallbackDescriptor(this.description) && ((this.device == null || WhisperLinkUtil.isLocalDevice(this.device)) && e.getMessage() != null && e.getMessage().contains("Connection refused"))) {
            return true;
        }
        return false;
    }

    public boolean isTransientTransportError(Exception e) {
        // Only for a remote device: transport error types 1 and 3 count as transient and become
        // code 1012, a fail-over error.
        if (!(this.device == null || WhisperLinkUtil.isLocalDevice(this.device) || !(e instanceof TTransportException))) {
            int type = ((TTransportException) e).getType();
            if (type == 1 || type == 3) {
                return true;
            }
        }
        return false;
    }

    public boolean isSocketTimeout(Exception e) {
        String msg = e.getMessage();
        // Detected from the message text alone, with a null or empty message giving false.
        // connectWithFailover uses it to count such errors under code 1007.
        if (CommonUtils.isEmpty(msg) || !msg.contains("SocketTimeoutException")) {
            return false;
        }
        return true;
    }

    public void clearCredentials(Device2 d) throws TTransportException {
        // Tokens are cleared only when a TokenStore service is registered; d must be non-null.
        if (ServiceRegistry.getInstance().hasService(TokenStore.class)) {
            ServiceRegistry.getInstance().getService(TokenStore.class).clearTokens(d.getUuid());
        }
    }

    public void handleConnectionError(Exception e) throws WPTException {
        // The checks run in order and the first match throws: no route (1); an unreachable errno
        // (2, after refreshing the registrar's record of the device); a local transport error
        // (1006 or 1011); a remote transient error (1012). If none matches, the method returns and
        // doConnectOnce goes on to handleResponseError.
        if (isNoRouteError(e)) {
            throw new WPTException(1, (Throwable) e);
        } else if (isUnreachableError(e)) {
            WhisperLinkUtil.updateRegistrarDevices(Arrays.asList(new Device2[]{this.device}));
            Log2.debug("Connection", "Return ERROR_DEVICE_UNREACHABLE");
            throw new WPTException(2, (Throwable) e);
        } else if (isUnknownDeviceTransportError(e)) {
            if (isConnectionRefusedOnLocal(e)) {
                throw new WPTException(1006, (Throwable) e);
            } else {
                throw new WPTException(1011, (Throwable) e);
            }
        } else if (isTransientTransportError(e)) {
            throw new WPTException(1012, (Throwable) e);
        }
    }

    public final void throwIfNotRetryable(boolean quiet, int retry, RetryableException ex) throws WPTException {
        Log2.debug("Connection", "Attempts per channel :" + retry + ": channel :" + this.channel + ": should Retry :" + quiet);
        // quiet is the retry permission passed down from connect. With permission, the first
        // RetryableException (retry = 1) returns so that the channel is tried again. The second
        // (retry = 2) throws type -1 wrapping ex.a(), so each channel gets at most two attempts.
        if (!quiet || retry >= 2) {
            throw new WPTException(-1, ex.a());
        }
    }

    public void handleResponseError(TTransport t, String protocol2, Exception e) throws RetryableException, TTransportException {
        // For other transports the method returns, and doConnectOnce then throws its generic -1
        // error.
        if (!(t instanceof WhisperLinkTransport)) {
            return;
        }
        int errorCode = getResponseCode((WhisperLinkTransport) t);
        if (errorCode == -1) {
            // With no readable status, rethrowAsWPTException always throws, so the lines below run
            // only with a real code.
            rethrowAsWPTException(e);
        }
        WPTException exception = WhisperLinkTransport.fromHttpStatus(errorCode);
        // The HTTP status becomes a WPTException, which is thrown directly or wrapped in a
        // RetryableException when shouldRetry allows another attempt.
        boolean performRetry = shouldRetry((WhisperLinkTransport) t, protocol2, errorCode);
        Log2.debug("Connection", "Error code obtained from response=" + errorCode + ", performRetry=" + performRetry);
        if (performRetry) {
            throw new RetryableException("Connection retry is possible", (Throwable) exception);
        }
        throw exception;
    }

    public void rethrowAsWPTException(Exception e) throws WPTException {
        // A WPTException with a non-zero type passes through unchanged. Anything else, including
        // type 0, becomes type -1 with e as its cause.
        if (!(e instanceof WPTException) || ((WPTException) e).getType() == 0) {
            throw new WPTException(-1, (Throwable) e);
        }
        throw ((WPTException) e);
    }

    public boolean isFailoverError(WPTException e) {
        // Unreachable (2) and remote transient (1012) errors are the only codes that trigger a
        // switch to another channel.
        return e.getType() == 2 || e.getType() == 1012;
    }

    /**
     * Repeated calls only log. Clearing client makes the next connect open a new transport.
     */
    public synchronized void close() {
        Log2.debug("Connection", "calling Connection.close for device() " + WhisperLinkUtil.describeDeviceRoutes(this.device));
        if (this.transport != null) {
            this.transport.close();
            this.transport = null;
        }
        this.wrappedClient = null;
        this.client = null;
    }

    public synchronized N connect() throws TException {
        // Passes a socket timeout of 0 and no channel, protocol or callback; retries are allowed.
        return connectWithMetrics((String) null, true, (String) null, 0, (ConnectionCallback) null);
    }

    public synchronized N connectWithTimeout(int socketTimeout) throws TException {
        return connectWithMetrics((String) null, true, (String) null, socketTimeout, (ConnectionCallback) null);
    }

    /**
     * A non-empty channel pins the connection to that channel. Fail-over is disabled (see
     * hasChannel), so errors are thrown instead.
     */
    public synchronized N connectWithChannel(String channel2, String connProtocol, int socketTimeout) throws TException {
        return connectWithMetrics(channel2, true, connProtocol, socketTimeout, (ConnectionCallback) null);
    }

    public final N getClientForProtocol(WhisperLinkTransport t) {
        // Returns null when the transport has no associated protocol.
        TProtocol p = t.getAssocProtocol();
        if (p != null) {
            return (N) getClientFactory().getClient(p);
        }
        return null;
    }

    public final synchronized N connectWithMetrics(String channel2, boolean logMetric, String connProtocol, int socketTimeout, ConnectionCallback callback) throws TException {
        N result;
        Set<String> excludedTransports = new HashSet<>();
        try {
            if (this.metricsEnabled) {
                Log2.logMetric(this.metricsRecorder, "CONNECTION_ATTEMPTS_" + this.serviceId, Log2.Metrics.MetricType.COUNTER, 1.0d);
            }
            // logMetric is passed on as the quiet flag of connectWithFailover, so false disables
            // retries.
            result = connectWithFailover(channel2, logMetric, connProtocol, socketTimeout, callback, excludedTransports);
            if (this.metricsEnabled) {
                // this.channel is the channel of the last try, so success and failure are counted
                // under the channel actually used.
                Log2.logMetric(this.metricsRecorder, String.format("%s%s_%s", "CONNECTION_SUCCESS_", this.serviceId, this.channel), Log2.Metrics.MetricType.COUNTER, 1.0d);
            }
            return result;
        } catch (TException ex) {
            if (this.metricsEnabled) {
                // failedChannels is filled during fail-over. Example: if channel A is excluded and
                // then channel B fails, one failure is counted for A and one for B.
                if (!excludedTransports.isEmpty()) {
                    for (String skippedTransport : excludedTransports) {
                        Log2.logMetric(this.metricsRecorder, String.format("%s%s_%s", "CONNECTION_FAILURE_", this.serviceId, skippedTransport), Log2.Metrics.MetricType.COUNTER, 1.0d);
                    }
                }
                Log2.logMetric(this.metricsRecorder, String.format("%s%s_%s", "CONNECTION_FAILURE_", this.serviceId, this.channel), Log2.Metrics.MetricType.COUNTER, 1.0d);
            }
            throw ex;
        } finally {
            if (this.metricsEnabled) {
                // The RECORD call runs on every path, after success or failure.
                Log2.logMetric(this.metricsRecorder, (String) null, Log2.Metrics.MetricType.RECORD, 0.0d);
            }
        }
    }

    public synchronized N connectWithFailover(String chanel, boolean quiet, String connProtocol, int timeout, ConnectionCallback callback, Set<String> failedChannels) throws TException {
        if (this.client != null) {
            return this.client;
        }
        // Each attempt uses this.protocol rather than connProtocol, so a protocol switched by
        // shouldRetry takes effect on the retry.
        this.protocol = connProtocol;
        while (true) {
            int currentAttempt = 0;
            boolean failedOver = false;
            // Retries stay on the current channel; a fail-over excludes it and restarts the attempt count.
            while (!failedOver) {
                Log2.debug("Connection", "Connection Attempt #:" + currentAttempt + ": Excluded transports :" + failedChannels);
                try {
                    try {
                        N connected = doConnectOnce(chanel, this.protocol, timeout, callback, failedChannels);
                        this.client = connected;
                        return connected;
                    } catch (RetryableException re) {
                        // The cause's WPTException type is counted before deciding whether to
                        // retry.
                        if ((re.a() instanceof WPTException) && this.metricsEnabled) {
                            WPTException wPTException = (WPTException) re.a();
                            Log2.logMetric(this.metricsRecorder, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", Integer.valueOf(wPTException.getType()), this.serviceId, this.channel), Log2.Metrics.MetricType.COUNTER, 1.0d);
                        }
                        currentAttempt++;
                        throwIfNotRetryable(quiet, currentAttempt, re);
                    } catch (WPTException e) {
                        if (this.metricsEnabled) {
                            if (isSocketTimeout(e)) {
                                Log2.logMetric(this.metricsRecorder, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", Integer.valueOf(1007), this.serviceId, this.channel), Log2.Metrics.MetricType.COUNTER, 1.0d);
                            } else {
                                Log2.logMetric(this.metricsRecorder, String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", Integer.valueOf(e.getType()), this.serviceId, this.channel), Log2.Metrics.MetricType.COUNTER, 1.0d);
                            }
                        }
                        Log2.warning("Connection", "Exception in connection. Exception code :" + e.getType() + "LogMetric :" + this.metricsEnabled);
                        // Fail-over happens only when the caller named no channel, the error is
                        // type 2 or 1012, and a channel was chosen; otherwise the error
                        // propagates.
                        if (hasChannel(chanel) || !isFailoverError(e) || this.channel == null) {
                            throw e;
                        }
                        Log2.info("Connection", "Excluded transport :" + this.channel);
                        if (this.metricsEnabled) {
                            Log2.logMetric(this.metricsRecorder, String.format("%s%s_%s", "CONNECTION_FAIL_OVER_", this.serviceId, this.channel), Log2.Metrics.MetricType.COUNTER, 1.0d);
                        }
                        // The set is the caller's, so it is passed as the excluded set to the next
                        // openTransport and is also counted by connectWithMetrics.
                        failedChannels.add(this.channel);
                        failedOver = true;
                    }
                } catch (Throwable th) {
                    // Any exception leaving the loop, including those rethrown from the catch
                    // blocks above, closes the transport first.
                    close();
                    throw th;
                }
                // Each failed attempt closes the transport and clears the client before the next
                // try.
                close();
            }
        }
    }

    public synchronized N doConnectOnce(String chanel, String connProtocol, int timeout, ConnectionCallback callback, Set<String> failedChannels) throws TException, RetryableException {
        Log2.debug("Connection", "doConnectOnce, device=" + WhisperLinkUtil.describeDeviceRoutes(this.device) + ", service=" + this.description + ", protocol=" + connProtocol + ", channel=" + chanel + "; excluded=" + failedChannels);
        try {
            // openTransport also sets this.channel, which the metric names below use.
            this.transport = openTransport(buildParams(chanel, callback), connProtocol, timeout, failedChannels);
            if (this.transport == null) {
                // A null transport throws type 1, which the catch below turns into the no-route
                // error through handleConnectionError.
                throw new WPTException(1);
            } else if (getCachedClient() == null) {
                if (this.metricsEnabled) {
                    Log2.logMetric(this.metricsRecorder, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.serviceId, this.channel), Log2.Metrics.MetricType.START_TIMER, 0.0d);
                }
                this.transport.open();
                if (this.transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport whisperLinkTransport = (WhisperLinkTransport) this.transport;
                    this.client = (N) getClientFactory().getClient(whisperLinkTransport.getProtocol());
                    this.wrappedClient = getClientForProtocol(whisperLinkTransport);
                } else {
                    this.client = (N) getClientFactory().getClient(WhisperLinkUtil.createBinaryProtocol(this.transport));
                }
                if (this.metricsEnabled) {
                    Log2.logMetric(this.metricsRecorder, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.serviceId, this.channel), Log2.Metrics.MetricType.STOP_TIMER, 0.0d);
                }
            }
        } catch (Exception ex) {
            Log2.errorWithCause("Connection", "Exception in connection:" + ex.getMessage(), ex);
            if (this.metricsEnabled) {
                // REMOVE_TIMER discards the setup timer if it had been started before the failure.
                Log2.logMetric(this.metricsRecorder, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", this.serviceId, this.channel), Log2.Metrics.MetricType.REMOVE_TIMER, 0.0d);
            }
            // Every failure goes through handleConnectionError and then handleResponseError, and
            // either may throw a more specific error. The generic -1 error applies only if neither
            // throws.
            handleConnectionError(ex);
            handleResponseError(this.transport, connProtocol, ex);
            throw new WPTException(-1, "Unknown error: " + ex.getClass().toString() + ":" + ex.getMessage());
        }
        if (this.client != null) {
            return this.client;
        }
        throw new WPTException(-1, "Connection client is null");
    }

    public final boolean isNoRouteError(Exception e) throws WPTException {
        // Only type 1 counts as no route; the device and service are logged before returning true.
        if (!(e instanceof WPTException) || ((WPTException) e).getType() != 1) {
            return false;
        }
        Log2.warning("Connection", "No route to service :" + this.description + ": on device :" + WhisperLinkUtil.describeDeviceInfo(this.device));
        return true;
    }

    public final boolean isUnreachableError(Exception e) throws WPTException {
        String msg = e.getMessage();
        if (msg == null) {
            return false;
        }
        // Returns on the first errno found, in list order, and counts it under that errno name
        // when metrics are on.
        for (String errorCode : RETRYABLE_ERRORS) {
            if (msg.contains(errorCode)) {
                Log2.warning("Connection", "Could not reach service." + this.description + "On device :" + WhisperLinkUtil.describeDeviceInfo(this.device) + ". Error code :" + errorCode);
                Log2.debug("Connection", "Message :" + msg);
                if (!this.metricsEnabled) {
                    return true;
                }
                Log2.logMetric(this.metricsRecorder, String.format("%s%s_%s_%s", "CLIENT_WPTE_ERROR_CODE_", errorCode, this.serviceId, this.channel), Log2.Metrics.MetricType.COUNTER, 1.0d);
                return true;
            }
        }
        return false;
    }

    public TransportManager getTransportFactory() {
        return TransportManager.getInstance();
    }

    public final TTransport openTransport(ConnectionParams p, String protocol2, int timeout, Set<String> failedChannels) throws TTransportException {
        TransportManager.TransportResult result = getTransportFactory().getTransport(p.getDevice(), p.getDescription(), p.getChannel(), protocol2, timeout, p.getCallback(), failedChannels);
        // The chosen channel is recorded before returning, so metrics and fail-over name the
        // channel actually used even when the caller passed none.
        this.channel = result.channel;
        return result.transport;
    }

    public final boolean hasChannel(String chanel) {
        // Non-empty means the caller asked for a specific channel.
        return !CommonUtils.isEmpty(chanel);
    }

    public int getResponseCode(WhisperLinkTransport t) {
        int responseCode = -1;
        try {
            // The result stays -1 when the read throws or itself returns -1.
            responseCode = t.readResponseCode();
            Log2.debug("Connection", "Error code obtained from response :" + responseCode);
        } catch (TTransportException e) {
            Log2.warning("Connection", "ErrorType: " + e.getType() + " " + e);
        }
        if (responseCode == -1) {
            Log2.error("Connection", "Could not get response code for connection failure to :" + this.description + ": on device :" + WhisperLinkUtil.describeDeviceInfo(this.device));
        }
        return responseCode;
    }

    public synchronized boolean shouldRetry(WhisperLinkTransport t, String tConnProtocol, int httpConnResponseCode) throws TTransportException {
        boolean quiet = true;
        // The result is true when a retry is allowed. For 401, a remote device's tokens are
        // cleared and one retry follows; for a local target (null device) there is no retry.
        // Unlisted codes give no retry.
        switch (httpConnResponseCode) {
            case 401:
                Log2.info("Connection", "Unable to authenticate with other device, clearing tokens and retrying (once).");
                if (this.device == null) {
                    quiet = false;
                } else {
                    clearCredentials(this.device);
                }
                break;
            case 501:
                // The peer lists the protocols it accepts; retry with another supported one.
                String protocols = t.getResponseHeader("x-amzn-avail-prots");
                Log2.info("Connection", "supported headers :" + protocols);
                String newProtocol = selectAlternativeProtocol(protocols);
                if (CommonUtils.isEmpty(newProtocol)) {
                    quiet = false;
                } else {
                    Log2.info("Connection", "Specified protocol " + tConnProtocol + " is not supported, attempting connection again with new protocol: " + newProtocol);
                    this.protocol = newProtocol;
                }
                break;
            case 505:
                quiet = false;
                // Only for a remote device: the local services are pushed to it through
                // ConnectionUtil.notifyService on the current channel, and a retry follows only if
                // that succeeds.
                if (this.device != null) {
                    Log2.info("Connection", "Service requires symmetric discovery but the local device is unknown on destination device");
                    if (ConnectionUtil.notifyService(this.device, getChannel())) {
                        quiet = true;
                    }
                }
                Log2.debug("Connection", "Error code is not recognized, code=" + httpConnResponseCode);
                break;
            default:
                quiet = false;
                Log2.debug("Connection", "Error code is not recognized, code=" + httpConnResponseCode);
                break;
        }
        return quiet;
    }

    /**
     * Example: with header "p1, p2" and this.protocol "p1", the method returns "p2" if
     * isSupportedProtocol accepts it. Entries are trimmed, and the current protocol is never
     * picked again.
     */
    public final String selectAlternativeProtocol(String supportedProtocols) {
        if (CommonUtils.isEmpty(supportedProtocols)) {
            return null;
        }
        String[] protocols = supportedProtocols.split(",");
        for (String candidate : protocols) {
            String selected = candidate.trim();
            if (isSupportedProtocol(selected) && !selected.equals(this.protocol)) {
                return selected;
            }
        }
        return null;
    }

    public boolean isSupportedProtocol(String p) {
        return WhisperLinkUtil.isSupportedProtocol(p);
    }

    public synchronized ConnectionParams buildParams(String chanel, ConnectionCallback callback) {
        // Callback descriptors get no ConnectionCallback.
        return new ConnectionParams(this.device, this.description, chanel, !WhisperLinkUtil.isCallbackDescriptor(this.description) ? callback : null);
    }

    public synchronized String getChannel() {
        return this.channel;
    }

    public synchronized N getClient2() {
        return this.client;
    }

    public synchronized TServiceClientFactory<T> getClientFactory() {
        return this.clientFactory;
    }

    public final N getCachedClient() {
        // For a CacheTransport, looks up a client by the transport's address and stores it in
        // client, counting a failure when none is found. For other transports, client is returned
        // unchanged.
        if (this.transport instanceof CacheTransport) {
            Log2.debug("Connection", "Returning a cache transport for " + this.description.getSid());
            this.client = (N) CacheTransport.lookup(((CacheTransport) this.transport).getAddress());
            if (this.client == null) {
                Log2.warning("Connection", "Unable to get client for CacheTransport: " + ((CacheTransport) this.transport).getAddress());
                if (this.metricsEnabled) {
                    Log2.logMetric(this.metricsRecorder, String.format("%s%s_%s", Log2.CACHE_CLIENT_FAILURE, this.serviceId, this.channel), Log2.Metrics.MetricType.COUNTER, 1.0d);
                }
            }
        }
        return this.client;
    }
}
