package server;

import android.util.Log;
import app.session.SessionManager;
import app.discovery.rpc.ServiceDescription;
import app.connection.ServiceConnection;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryService;
import core.BaseService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import platform.ServiceRegistry;

/**
 * Serves a set of processors (services and callbacks) over Thrift binary on loopback/LAN sockets:
 * one server socket per processor, connections handled on a pool of the builder's size. A
 * callback is given its DeviceCallback (local device + "wlink_cb_" description with the port).
 */
public class ProcessorServer {
    private static final String TAG = "ProcessorServer";
    public final List<Processor> processors;
    public final String name;
    public final int threads;
    private final List<TServerSocket> sockets = new ArrayList<>();
    private ExecutorService pool;
    private volatile boolean serving;

    public static class Builder {
        public final List<Processor> processors;
        public int threads = 10;
        public String name;

        public Builder(List<? extends Processor> processors) {
            this.processors = new ArrayList<>(processors);
        }

        public Builder withPort(int threads) {
            this.threads = threads;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }
    }

    public ProcessorServer(Builder builder) {
        this.processors = builder.processors;
        this.name = builder.name;
        this.threads = Math.max(2, builder.threads);
    }

    public synchronized void start() throws TException {
        if (this.serving) {
            return;
        }
        this.pool = Executors.newFixedThreadPool(this.threads + this.processors.size());
        this.serving = true;
        for (final Processor processor : this.processors) {
            final TServerSocket socket = new TServerSocket(0);
            this.sockets.add(socket);
            int port = socket.getServerSocket().getLocalPort();
            if (processor instanceof BaseCallback) {
                ServiceDescription description = new ServiceDescription();
                description.setSid("wlink_cb_" + processor.getClass().getSimpleName() + (this.name == null ? "" : "_" + this.name));
                description.setPort(port);
                ((BaseCallback) processor).setCallback(description);
            } else if (processor.getDescription() != null) {
                processor.getDescription().setPort(port);
            }
            socket.listen();
            this.pool.execute(new Runnable() {
                @Override
                public void run() {
                    acceptLoop(socket, processor);
                }
            });
        }
        registerServices(true);
    }

    /**
     * App services (the Fling player service) are made known to the platform's registrar, reached
     * on the loopback "internal" channel at their port, so that controllers find them; they are
     * taken back when the server stops.
     */
    private void registerServices(boolean register) {
        if (ServiceRegistry.getInstance() == null) {
            return;
        }
        for (Processor processor : this.processors) {
            if (!(processor instanceof BaseService)) {
                continue;
            }
            try {
                ServiceConnection<DiscoveryService, DiscoveryClient> registrar = WhisperLinkUtil.connectToRegistrar();
                try {
                    if (register) {
                        registrar.getClient2().registerService(processor.getDescription(), Collections.singletonList("internal"));
                    } else {
                        registrar.getClient2().deregisterService(processor.getDescription());
                    }
                } finally {
                    registrar.close();
                }
            } catch (TException e) {
                Log.w(TAG, "registrar could not " + (register ? "register " : "deregister ") + processor.getDescription().getSid(), e);
            }
        }
    }

    private void acceptLoop(TServerSocket socket, final Processor processor) {
        while (this.serving) {
            final TTransport client;
            try {
                client = socket.accept();
            } catch (TTransportException e) {
                if (this.serving) {
                    Log.w(TAG, "accept failed", e);
                }
                return;
            }
            execute(new Runnable() {
                @Override
                public void run() {
                    TProcessor tProcessor = processor.getProcessor();
                    TProtocol protocol = new TBinaryProtocol(client);
                    SessionManager.setCurrentTransport(client);
                    try {
                        while (serving && tProcessor.process(protocol, protocol)) {
                        }
                    } catch (TException e) {
                        // the peer closed the connection
                    } finally {
                        SessionManager.setCurrentTransport(null);
                        client.close();
                    }
                }
            });
        }
    }

    public void execute(Runnable command) {
        ExecutorService p = this.pool;
        if (p == null || p.isShutdown()) {
            throw new IllegalStateException("server " + this.name + " is not running");
        }
        p.execute(command);
    }

    public boolean isServing() {
        return this.serving;
    }

    public Object getProcessorHandler(Class<?> type) {
        for (Processor processor : this.processors) {
            if (type.isInstance(processor)) {
                return processor;
            }
        }
        return null;
    }

    public synchronized void stop() {
        if (this.serving) {
            registerServices(false);
        }
        this.serving = false;
        for (TServerSocket socket : this.sockets) {
            socket.close();
        }
        this.sockets.clear();
        if (this.pool != null) {
            this.pool.shutdownNow();
            try {
                this.pool.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
