/*
 * Accepts client connections on one server transport and forwards each one to a locally registered
 * service or callback, copying bytes in both directions. serve() listens, then loops on accept and
 * hands each connection to a ConnectionTask on BridgeExecutor. The task checks the requested
 * service with the RegistrarService, starts or locates it, opens a transport to it and runs
 * TransportBridge workers on the Backoff listener: one per direction, plus one for an associated
 * transport if present. A shared stopped flag, set by stop2() and reset by clearStopped(), ends
 * the accept loop, and each stage records its own metrics context when it finishes.
 */
package app.discovery;

import com.amazon.whisperlink.exception.WPTException;

import app.connection.Backoff;
import app.connection.BridgeExecutor;
import app.connection.Log2;
import app.connection.Log2.Metrics.MetricType;
import app.connection.Log2.Metrics.MetricsContext;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.ServiceDescription;
import app.service.ServiceInfo;
import transport.http.WhisperLinkServerTransport;
import transport.http.WhisperLinkTransport;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class ThreadPoolServiceRouter {

    /**
     * Timer name prefix; metricName appends the callback id taken from the service id and the
     * channel, and the timer runs from hand-off to the executor until the response headers are
     * written.
     */
    protected static final String SERVER_CONNECTION_SETUP_TIME_PREFIX = "SERVER_CONNECTION_SETUP_TIME_";

    /**
     * Followed by the exception type and the channel name, so a WPTException of type 1002 on
     * channel "x" counts under ROUTER_WPTE_ERROR_CODE_1002_x.
     */
    protected static final String ROUTER_WPTE_ERROR_CODE_PREFIX = "ROUTER_WPTE_ERROR_CODE_";

    protected static final String ROUTER_TTE_ERROR_CODE_PREFIX = "ROUTER_TTE_ERROR_CODE_";

    /**
     * Counter prefix for accepted connections, incremented once per connection handed to the
     * executor.
     */
    protected static final String ROUTER_ACCEPT_PREFIX = "ROUTER_ACCEPT_";

    /**
     * Public, static and mutable, so it is shared by every router; getTimeout passes it to
     * startAndWait as the wait for a service to start, 30,000 ms unless reassigned.
     */
    public static long timeoutMillis;

    static {
        // default timeout is 30 sec
        timeoutMillis =
                TimeUnit.SECONDS.toMillis(30);
    }

    /**
     * Used by the connection tasks to update device info, look up descriptions, start services,
     * open service transports and deregister services or callbacks that cannot be reached.
     */
    private final RegistrarService registry;

    /**
     * Starts false; stop2 sets it once, clearStopped resets it, and the accept loop reads it
     * before and after each accept.
     */
    private final AtomicBoolean stopped = new AtomicBoolean();

    /**
     * Replaced in the constructor by the tagged form, so this value is only the base of the
     * prefix.
     */
    private String logPrefix = "TThreadPoolServiceRouter";

    /**
     * Must match the resolved service's isSecure value or resolveService rejects the connection
     * with 404.
     */
    private final boolean secure;
    private final String channelName;

    /**
     * Not final, because setServerTransport may swap it while the router is stopped.
     */
    private TServerTransport serverTransport;
    /**
     * Runs the TransportBridge workers and, when a restart is pending, is shut down at the end of
     * serve.
     */
    private Backoff listener;
    private boolean restartPending;

    public ThreadPoolServiceRouter(TServerTransport serverTransport, RegistrarService registry, boolean isSecure, Backoff listener, String channelName) {
        // With channelName "wifi" the prefix becomes "TThreadPoolServiceRouter: WIFI: "; a null
        // name gives "TThreadPoolServiceRouter: null: " instead of throwing.
        this.logPrefix = String.format("%s: %s: ", logPrefix, channelName == null ? "null" : channelName.toUpperCase());
        this.secure = isSecure;
        this.restartPending = false;
        this.listener = listener;
        this.registry = registry;
        this.serverTransport = serverTransport;
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelName;
    }

    /**
     * Indicates whether the server transport is a WhisperLink server transport.
     */
    public boolean hasCustomTransport(){
        // Also true for subclasses of WhisperLinkServerTransport, since it is an instanceof test.
        return serverTransport instanceof WhisperLinkServerTransport;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isStopped() {
        return stopped.get();
    }

    /**
     * Blocks the calling thread until stop2 is called or a fatal transport error is rethrown.
     */
    public void serve() throws TTransportException {
        // A stopped router cannot serve again until clearStopped is called; the transport is
        // interrupted before the exception so nothing stays blocked on it.
        if (stopped.get() || serverTransport == null) {
            interruptServerSocket();
            throw new IllegalStateException("Fail to serve the thread pool, stopped=" + stopped.get()
                    + ", serverTransport=" + serverTransport);
        }

        try {
            Log2.info(logPrefix,"Starting to listen on :" + channelName + ": isSecure :" + isSecure());
            // listen must succeed before accept is called; a failure interrupts the transport and
            // is wrapped with the cause kept.
            serverTransport.listen();
        } catch (TTransportException ttx) {
            interruptServerSocket();
            throw new TTransportException("Error occurred during listening", ttx);
        }

        // Metrics context for this router's accept loop
        final MetricsContext metrics = Log2.newMetricsContext();

        try {
            // stop2 sets the flag and interrupts the transport, so a blocked accept returns or
            // throws and this check then ends the loop.
            while (!stopped.get()) {
                TTransport client = null;

                try {
                    client = serverTransport.accept();
                    Log2.info(logPrefix,"Accepted connection on :" + channelName + ": isSecure :" + isSecure() + ": client :" + client);
                } catch (WPTException wpte) {
                    // Log accept failures with their error code.
                    String metricName = ROUTER_WPTE_ERROR_CODE_PREFIX + wpte.getType() + "_" + channelName;
                    Log2.metric(metrics, metricName, MetricType.COUNTER, 1);


                    Log2.info(logPrefix, "Incoming connection exception. Code: " + wpte.getType() + " in " + channelName + ": is secure? " + isSecure());
                    // Type 699 is logged only at debug level, other types as a warning; in both
                    // cases the loop keeps accepting.
                    if (wpte.getType() == 699) {
                        Log2.debug(logPrefix, "Remote side closed prematurely. Ignoring exception.");
                    } else {
                        Log2.warningWithException(logPrefix, "Incoming connection failed: ", wpte);
                    }
                    continue;
                } catch (TTransportException ttx) {
                    String metricName = ROUTER_TTE_ERROR_CODE_PREFIX + ttx.getType() + "_" + channelName;
                    Log2.metric(metrics, metricName, MetricType.COUNTER, 1);

                    Log2.infoWithException(logPrefix, "Incoming connection failed during accept :" + ttx.getType(), ttx);
                    // Only type 6 is rethrown, leaving the loop through the outer catch and
                    // finally; every other type is counted and the loop continues.
                    if (ttx.getType() == 6) {
                        // A server socket failure ends the accept loop
                        Log2.info(logPrefix, "Server Socket exception. Exiting accept()");
                        throw ttx;
                    } else {
                        continue;
                    }
                }

                // A connection accepted after stop2 is closed unserved; the return still runs the
                // finally block, but skips the restart check below.
                if (stopped.get()) {
                    if (client != null && client.isOpen()) {
                        client.close();
                    }
                    return;
                }

                // Handles a rejected hand-off of the connection to the executor.
                String setupScope = null;
                // Separate per-connection context; once the task is submitted the task owns it and
                // records it in its own finally.
                final MetricsContext connMetrics = Log2.newMetricsContext();
                try {
                    // For a WhisperLink client with callback id "abc" on channel "inet" this gives
                    // "SERVER_CONNECTION_SETUP_TIME_abc_inet", the same name the task computes to
                    // stop the timer.
                    setupScope = metricName(client, SERVER_CONNECTION_SETUP_TIME_PREFIX);
                    Log2.metric(connMetrics, setupScope, MetricType.START_TIMER, 0);
                    Log2.metric(connMetrics, metricName(client, ROUTER_ACCEPT_PREFIX), MetricType.COUNTER, 1);
                    ConnectionTask task = new ConnectionTask(client);
                    task.setMetrics(connMetrics);
                    // The executor thread is named by the log prefix plus "_ConnId=" and the
                    // connection id, or "?" for other transports.
                    BridgeExecutor.execute(logPrefix + connectionTag(client), task);
                } catch (RejectedExecutionException e) {
                    Log2.metric(connMetrics, setupScope, MetricType.REMOVE_TIMER, 0);
                    Log2.metric(connMetrics, null, MetricType.RECORD, 0);
                    Log2.errorWithException(logPrefix,
                            "Execution Rejected, this should not be possible if "
                                    + "shutdowns are called correctly", e);
                    if (client instanceof WhisperLinkTransport) {
                        ((WhisperLinkTransport) client).setResponseCode(504);
                    }
                    if (client != null && client.isOpen()) {
                        client.close();
                    }
                }
            }
        } catch (Exception x) {
            Log2.warningWithException(logPrefix, "Exception while Serving...", x);
            throw x;
        } finally {
            // A failure while recording is caught and logged, so it cannot hide the exception that
            // ended the loop.
            try {
                Log2.metric(metrics, null, MetricType.RECORD, 0);
            } catch (Exception ise) {
                Log2.errorWithException(logPrefix, "Metrics bug", ise);
            }

        }

        if (restartPending) {
            listener.shutdown(2 * 1000, 5 * 1000);
        }
    }

    public void setServerTransport(TServerTransport serverTransport) {
        // Replacing is allowed only before any transport is set or while stopped; the order stop2,
        // setServerTransport, clearStopped, serve is the one that passes both this check and
        // serve's check.
        if (this.serverTransport != null && !stopped.get()) {
            throw new IllegalStateException("Cannot reset an active server transport for channel :" + channelName +
                                            ". is secure? :" + secure);
        }
        this.serverTransport = serverTransport;
    }

    public void clearStopped() {
        // Changes only true to false, so calling it on a running router has no effect.
        stopped.compareAndSet(true, false);
    }

    public void stop2() {
        // Only the caller that flips the flag interrupts the transport; later calls just log.
        if (stopped.compareAndSet(false, true)) {
            Log2.debug(logPrefix, "stop(), secure=" + secure);
            interruptServerSocket();
        } else {
            Log2.debug(logPrefix, "stop(), server socket already closed, secure="+secure);
        }
    }

    /**
     * Interrupts the underlying server transport
     */
    private void interruptServerSocket() {


        if (serverTransport != null) {
            Log2.debug(logPrefix, "Server socket stopping :"+ channelName +": is secure? :" + secure);
            // TServerTransport.interrupt is what unblocks a thread waiting in accept.
            serverTransport.interrupt();
        } else {
            Log2.debug(logPrefix, "Server socket null when stopping :"+ channelName +": is secure? :" + secure);

        }
    }

    /**
     * Used only as the thread name suffix passed to BridgeExecutor.
     */
    private String connectionTag(TTransport client) {
        if (client instanceof WhisperLinkTransport) {
            return "_ConnId=" + ((WhisperLinkTransport) client).getConnectionId();
        }
        return "_ConnId=" + "?";
    }

    /**
     * A task that handles one accepted client connection and bridges it to the target service.
     */
    private class ConnectionTask implements Runnable {
        private final TTransport client;
        private MetricsContext metrics = null;

        public ConnectionTask(final TTransport client) {
            this.client = client;
        }

        public void setMetrics(MetricsContext metrics) {
            this.metrics = metrics;
        }

        @Override
        public void run() {
            // Matches the setup timer name started in serve, so STOP_TIMER and REMOVE_TIMER here
            // act on that timer.
            String connectionStartTimerName = metricNameWithPrefix(
                    this.client, SERVER_CONNECTION_SETUP_TIME_PREFIX);

            TTransport svcTransport = null;
            try {
                try {
                    // Other transport types end in the outer catch, which closes the client.
                    if (!(client instanceof WhisperLinkTransport))
                        throw new TTransportException("Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.");
                    final WhisperLinkTransport wlClient = ((WhisperLinkTransport) client);
                    // Device info is updated before the service is resolved, so it is kept even
                    // when the lookup rejects the connection.
                    registry.updateDevice(wlClient.getAssembledDevice(), wlClient.getServiceHash());

                    String sid = wlClient.getServiceId();
                    Log2.info(logPrefix, String.format(
                            "Forwarding connection to Service: %s from Device: %s Connection Id: %s Channel: %s",
                            sid, wlClient.getLocalUuid(), wlClient.getConnectionId(), wlClient.getChannel()));

                    // On rejection resolveService has already set the response code before it
                    // throws.
                    final ServiceDescription service = resolveService(sid, wlClient);

                    // Two attempts in all: when the first connect fails with NOT_OPEN the service
                    // is deregistered and retry falls to 1; a second NOT_OPEN leaves retry at 0
                    // and connectSucceed false.
                    int retry = 2;
                    boolean connectSucceed = false;
                    boolean isCallback = false;
                    TTransport assocTransport = null;

                    // A callback gets a single attempt; a service is retried after being deregistered
                    while (retry > 0 && !isCallback && !connectSucceed) {
                        retry--;
                        // The description is resolved once before the loop, so a retry uses the
                        // same port and descriptor after deregistration.
                        int port = service.getPort();
                        if (WhisperLinkUtil.isCallbackDescriptor(service)) {
                            // Failures from connectCallback and connectService are thrown outside
                            // the inner try, so they skip the retry and go straight to the outer
                            // catch.
                            svcTransport = connectCallback(wlClient, sid, port);
                            isCallback = true;
                        } else {
                            svcTransport = connectService(wlClient, sid, port);
                            if (wlClient.hasAssocTransport()) {
                                assocTransport = registry.openServiceTransport(sid, port);
                            }
                        }
                        try {
                            // Response headers are written only after both bridges are running,
                            // and the setup timer stops only after that.
                            bridgeConnections(wlClient, svcTransport, assocTransport);
                            wlClient.writeResponseHeaders();
                            Log2.metric(metrics, connectionStartTimerName, MetricType.STOP_TIMER, 0);
                            connectSucceed = true;
                        } catch (WPTException wpte) {
                            // if there is an exception, we need to increase the error count
                            String metricName = ROUTER_WPTE_ERROR_CODE_PREFIX + wpte.getType() + "_" + channelName;
                            Log2.metric(metrics, metricName, MetricType.COUNTER, 1);
                            Log2.metric(metrics, connectionStartTimerName, MetricType.REMOVE_TIMER, 0);

                            // Type 1002 is reported as 503, any other type as 500; the rethrow
                            // leaves the loop without a retry.
                            if (wpte.getType() != 1002) {
                                wlClient.setResponseCode(500);
                            } else {
                                // set code to 503 (so it's clear this is for a service start issue)
                                wlClient.setResponseCode(503);
                            }
                            throw wpte;
                        } catch (TTransportException e) {
                            // If there is an exception, we need to increment the error count
                            Log2.metric(metrics, connectionStartTimerName, MetricType.REMOVE_TIMER, 0);

                            // Only NOT_OPEN counts as the target being gone and leads to
                            // deregistration and a retry; other types answer 500 and end the task.
                            if (e.getType() != TTransportException.NOT_OPEN) {
                                String metricName = ROUTER_TTE_ERROR_CODE_PREFIX + e.getType() + "_" + channelName;
                                Log2.metric(metrics, metricName, MetricType.COUNTER, 1);

                                wlClient.setResponseCode(500);
                                throw e;
                            }
                            Log2.info(logPrefix, "Unable to connect to service, deregistering: " + service);
                            // For a callback isCallback is already true, so the loop ends after
                            // removing it even though retry is still above 0.
                            if (WhisperLinkUtil.isCallbackDescriptor(service)) {
                                String metricName = ROUTER_TTE_ERROR_CODE_PREFIX + "CALLBACK_NOT_PRESENT" + "_" + channelName;
                                Log2.metric(metrics, metricName, MetricType.COUNTER, 1);
                                registry.removeCallback(service.getSid());
                            } else {
                                String metricName = ROUTER_TTE_ERROR_CODE_PREFIX + "SERVICE_NOT_PRESENT" + "_" + channelName;
                                Log2.metric(metrics, metricName, MetricType.COUNTER, 1);
                                registry.deregisterService(service);
                            }
                        }
                    }
                    // Reached when both attempts ended in NOT_OPEN.
                    if (!connectSucceed) {
                        wlClient.setResponseCode(500);
                        throw new TTransportException("Can't connect to the service after retry, sid=" + sid);
                    }
                } catch (Exception x) {
                    Log2.infoWithException(logPrefix, "Connection received but execution failed", x);
                    if (svcTransport != null) svcTransport.close();
                    if (client != null) client.close();
                }
            } finally {
                // The connection's metrics context is recorded on every exit path. This happens whether
                // the bridge was set up or not.
                Log2.metric(metrics, null, MetricType.RECORD, 0);
            }
        }

        /**
         * Checks run in a fixed order and the first failure wins: unknown sid 404, unknown device
         * for symmetric discovery 505, local-only 404, secure mismatch 404, app connection to a
         * service that is not online 506.
         */
        private ServiceDescription resolveService(String sid, WhisperLinkTransport transport) throws TException {
            final ServiceDescription service = registry.getServiceDescription(sid);
            if (service == null) {
                transport.setResponseCode(404);
                throw new TTransportException(
                        "No runnable service found for sid=" + sid);
            }
            ServiceInfo serviceInfo = new ServiceInfo(service);

            // Reject devices that are not known when the service requires symmetric discovery.
            String devUuid = transport.getLocalUuid();
            boolean symDiscovery = serviceInfo.requiresSymmetricDiscovery();
            Log2.debug(logPrefix, "Service: "+ serviceInfo.getName() +" requires symmetric discovery=" + symDiscovery);

            if (symDiscovery && WhisperLinkUtil.findDeviceByUuid(devUuid) == null) {
                transport.setResponseCode(505);
                throw new TTransportException(
                        "Incoming connection is from unknown device=" + devUuid);
            }
            // Local-only services can't be reached from a remote device
            if (serviceInfo.isLocalOnly()) {
                transport.setResponseCode(404);
                throw new TTransportException(
                        "Local service " + sid + " can't be executed from remote device!");
            }
            // Rejects both ways: a secure service on a plain router and a plain service on a
            // secure router.
            if (serviceInfo.isSecure() != isSecure()) {
                transport.setResponseCode(404);
                throw new TTransportException(
                        "This service requires a secure connection.");
            }

            if (transport.getAppConn()) {
                // Direct application connections are allowed only for online services.
                if (!WhisperLinkUtil.isOnlineType(service.flags)) {
                    transport.setResponseCode(506);
                    throw new TTransportException("Service does not allow direct application connection");
                }
            }

            return service;
        }

        /**
         * Remote details are copied onto the service transport before it is opened, and app
         * connection info is copied back after, so both ends see each other's settings.
         */
        private void bridgeConnections(WhisperLinkTransport remoteSide, TTransport serviceTransport, TTransport assoTransport)
                throws TException {
            TTransport localSide = serviceTransport;

            // copy the remote side's connection details onto the service transport
            if (serviceTransport instanceof WhisperLinkTransport) {
                ((WhisperLinkTransport) serviceTransport).copyFrom(remoteSide);
            }

            // Opening before any bridge starts means an open failure reaches run as a
            // TTransportException, where NOT_OPEN triggers the retry.
            localSide.open();

            if (localSide instanceof WhisperLinkTransport) {
                remoteSide.copyAppConnInfo((WhisperLinkTransport) localSide);
            }

            try {
                listener.execute(
                        "Ext-Svc:" + remoteSide.getConnectionId()
                        , new TransportBridge(remoteSide, localSide
                                            , "External->Service Connection Id: " + remoteSide.getConnectionId()));
                // serviceTransport is the same object as localSide, so the two bridges share one
                // pair of transports in opposite directions.
                listener.execute(
                        "Svc-Ext:" + remoteSide.getConnectionId()
                        , new TransportBridge(serviceTransport, remoteSide
                                , "Service->External Connection Id: " + remoteSide.getConnectionId()));

                // The associated bridge runs in one direction only, from the remote side's
                // transport into the associated service transport.
                if (assoTransport != null && remoteSide.hasAssocTransport()) {
                    assoTransport.open();
                    listener.execute("Assoc-Svc:" + remoteSide.getConnectionId(),
                            new TransportBridge(remoteSide.getTransport(), assoTransport, "External(Associated)->Service"));
                }
            } catch (RejectedExecutionException e) {
                Log2.error(logPrefix, "Transport bridge thread pool full. Connection Id: "
                        + remoteSide.getConnectionId() + " Cannot execute connection :" + e.getMessage());
                // run maps this type to a 500 response, since only 1002 gets 503.
                throw new WPTException(1001);
            }
        }


        /*
         * Open a service transport to a callback
         */
        private TTransport connectCallback(WhisperLinkTransport client, String sid, int port)
                throws TTransportException {
            final TTransport svcTransport = registry.openServiceTransport(sid, port);
            if (svcTransport == null) {
                // A callback with no transport is removed from the registry so later lookups do
                // not find it.
                registry.removeCallback(sid);
                client.setResponseCode(404);
                throw new TTransportException("No running callback found for connection, sid=" + sid);
            }
            return svcTransport;
        }

        /*
         * Start the service for the sid, then open a transport to it.
         */
        private TTransport connectService(final WhisperLinkTransport client, String sid, int port)
                throws TTransportException, InterruptedException {
            // Waits up to getTimeout() for the service to start; an InterruptedException ends the
            // task through the outer catch.
            registry.startAndWait(sid, getTimeout());
            final TTransport svcTransport = registry.openServiceTransport(sid, port);
            if (svcTransport == null) {
                Log2.warning(logPrefix, "Service is null: " + sid);
                client.setResponseCode(404);
                throw new TTransportException("No running service found for connection, sid=" + sid);
            }
            return svcTransport;
        }
    }

    private static String metricNameWithPrefix(TTransport client, String prefix) {
        return metricName(client, prefix);
    }

    /**
     * A null client gives null and a transport that is not WhisperLink gives its simple class name
     * with no prefix; otherwise the result is prefix, callback id, "_" and channel.
     */
    private static String metricName(TTransport client, String prefix) {
        if (client == null) return null;
        if (!(client instanceof WhisperLinkTransport)) return client.getClass().getSimpleName();
        WhisperLinkTransport wlClient = (WhisperLinkTransport) client;
        String transportId = wlClient.getChannel();
        transportId = String.format("%s%s_%s", prefix, WhisperLinkUtil.extractCallbackId(wlClient.getServiceId()), transportId);
        return transportId;
    }

    // Copies data from one transport to another until the input ends.
    private static class TransportBridge implements Runnable {

        private static final String SERVER_METHOD_CALL_PROCESSING_TIME_PREFIX = "SERVER_METHOD_CALL_PROCESSING_TIME_";

        /**
         * Despite the names, svcTransport is always the side read from and localTransport the side
         * written to.
         */
        private final TTransport svcTransport;
        private final TTransport localTransport;
        private final String name;
        private final String methodCallProcessingTimerName;
        private final MetricsContext metrics;

        public TransportBridge(TTransport svcTransport, TTransport localTransport, String name) {
            this.svcTransport = svcTransport;
            this.localTransport = localTransport;
            this.name = name;
            // The timer name comes from the read side, so the Svc-Ext bridge names it after the
            // service transport.
            this.methodCallProcessingTimerName = metricNameWithPrefix(svcTransport, SERVER_METHOD_CALL_PROCESSING_TIME_PREFIX);
            this.metrics = Log2.newMetricsContext();
        }

        @Override
        public void run() {
            TTransport in = svcTransport;
            TTransport out = localTransport;
            Log2.debug("TThreadPoolServiceRouter.TransportBridge", "Starting bridge " + name + ", in=" + in + ", out_=" + out);
            // With a missing side the bridge returns without closing the other one.
            if (in == null || out == null) {
                return;
            }
            try {
                byte[] buf = new byte[4096];
                int n;

                // Copies in chunks of up to 4096 bytes; a read returning 0 or less ends the copy
                // normally.
                while ((n = in.read(buf, 0, buf.length)) > 0) {
                    // The timer starts after a successful read and stops once the data is
                    // written and flushed to the other side.

                    Log2.metric(metrics, methodCallProcessingTimerName, MetricType.START_TIMER, 0);

                    out.write(buf, 0, n);
                    // Flushing each chunk forwards partial messages at once instead of waiting for
                    // a full buffer.
                    out.flush();
                    Log2.metric(metrics, methodCallProcessingTimerName, MetricType.STOP_TIMER, 0);

                }

            } catch (TTransportException e) {
                Log2.metric(metrics, methodCallProcessingTimerName, MetricType.REMOVE_TIMER, 0);

                // EOF and NOT_OPEN are the normal ways a bridge ends, so they are logged at debug
                // level; other types are errors.
                if (e.getType() == TTransportException.END_OF_FILE) {
                    Log2.debug("TThreadPoolServiceRouter.TransportBridge", name + " closed connection. EOF Reached. Message : " + e.getMessage());
                } else if (e.getType() == TTransportException.NOT_OPEN) {
                    Log2.debug("TThreadPoolServiceRouter.TransportBridge", name + " closed connection. Socket Not Open. Message : " + e.getMessage());
                } else {
                    Log2.errorWithException("TThreadPoolServiceRouter.TransportBridge", "Transport error on " + name, e);
                }
            } catch (Exception e) {
                Log2.metric(metrics, methodCallProcessingTimerName, MetricType.REMOVE_TIMER, 0);
                Log2.errorWithException("TThreadPoolServiceRouter.TransportBridge", "Error occurred during processing of message in " + name + " message:" + e.getMessage(), e);
            } finally {
                // Both bridges of a connection share these two transports, so closing them here
                // also closes the transports under the bridge running the opposite direction.
                out.close();
                in.close();
                Log2.metric(metrics, null, MetricType.RECORD, 0);
            }
        }
    }

    /**
     * Read on each service start, so a change to timeoutMillis applies to later connections.
     */
    private static long getTimeout() {
        return timeoutMillis;
    }

}
