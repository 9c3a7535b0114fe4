// Stand-in for a DLNA media renderer (a TV): an org.jupnp device with AVTransport and RenderingControl on this machine.
package stub.dlna;

import app.dlna.DlnaServiceConfiguration;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.ModelUtil;
import org.jupnp.model.message.Connection;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PlayMode;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.HttpExchangeUpnpStream;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;

/**
 * A DLNA media renderer stand-in: a jupnp device with AVTransport and RenderingControl that keeps
 * the state the actions leave (URI, transport state, position, volume) and answers from it. It
 * announces itself by SSDP and serves its descriptors and SOAP control over a JDK HTTP server.
 */
public final class StandInRenderer {
    /** Its own name and UDN: SSDP is host-wide, and other test runs on this host may have a renderer up. */
    public final java.util.UUID id = java.util.UUID.randomUUID();
    public final String name = "Stand-in Renderer " + id;
    public final Transport transport = new Transport();
    public final Rendering rendering = new Rendering();
    private UpnpService upnp;

    public void start() throws Exception {
        upnp = new UpnpServiceImpl(new DlnaServiceConfiguration() {
            @Override
            public StreamServer createStreamServer(NetworkAddressFactory factory) {
                return new JdkStreamServer();
            }
        });
        upnp.startup();
        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
        @SuppressWarnings("unchecked")
        LocalService<AbstractAVTransportService> avt = binder.read(AbstractAVTransportService.class);
        avt.setManager(new DefaultServiceManager<AbstractAVTransportService>(avt, null) {
            @Override
            protected AbstractAVTransportService createServiceInstance() {
                return transport;
            }
        });
        @SuppressWarnings("unchecked")
        LocalService<AbstractAudioRenderingControl> rc = binder.read(AbstractAudioRenderingControl.class);
        rc.setManager(new DefaultServiceManager<AbstractAudioRenderingControl>(rc, null) {
            @Override
            protected AbstractAudioRenderingControl createServiceInstance() {
                return rendering;
            }
        });
        LocalDevice device = new LocalDevice(
                new DeviceIdentity(new UDN(id)),
                new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails(name, new ManufacturerDetails("stand-in"),
                        new ModelDetails("StandInRenderer", "DLNA renderer stand-in", "1")),
                new LocalService[]{avt, rc});
        upnp.getRegistry().addDevice(device);
    }

    public void stop() {
        if (upnp != null) {
            upnp.shutdown();
        }
    }

    /** AVTransport: the state machine a renderer runs for the actions the app sends. */
    public static final class Transport extends AbstractAVTransportService {
        public volatile String uri = "";
        public volatile TransportState state = TransportState.NO_MEDIA_PRESENT;
        public volatile long positionSeconds;
        public final long durationSeconds = 600;

        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes id, String currentURI, String metaData) {
            uri = currentURI;
            positionSeconds = 0;
            state = TransportState.STOPPED;
        }

        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes id, String nextURI, String metaData) {
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes id) {
            return new MediaInfo(uri, "");
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes id) {
            return new TransportInfo(state);
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes id) {
            String duration = uri.isEmpty() ? "00:00:00" : ModelUtil.toTimeString(durationSeconds);
            String position = ModelUtil.toTimeString(positionSeconds);
            return new PositionInfo(1, duration, uri, position, position);
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes id) {
            return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes id) {
            return new TransportSettings(PlayMode.NORMAL);
        }

        @Override
        public void stop(UnsignedIntegerFourBytes id) {
            state = TransportState.STOPPED;
            positionSeconds = 0;
        }

        @Override
        public void play(UnsignedIntegerFourBytes id, String speed) throws AVTransportException {
            if (uri.isEmpty()) {
                throw new AVTransportException(701, "no media");
            }
            state = TransportState.PLAYING;
        }

        @Override
        public void pause(UnsignedIntegerFourBytes id) {
            if (state == TransportState.PLAYING) {
                state = TransportState.PAUSED_PLAYBACK;
            }
        }

        @Override
        public void record(UnsignedIntegerFourBytes id) {
        }

        @Override
        public void seek(UnsignedIntegerFourBytes id, String unit, String target) {
            positionSeconds = Math.min(durationSeconds, ModelUtil.fromTimeString(target));
        }

        @Override
        public void next(UnsignedIntegerFourBytes id) {
        }

        @Override
        public void previous(UnsignedIntegerFourBytes id) {
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes id, String newPlayMode) {
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes id, String newRecordQualityMode) {
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes id) {
            return new TransportAction[]{TransportAction.Play, TransportAction.Pause, TransportAction.Stop, TransportAction.Seek};
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }
    }

    /** RenderingControl: volume and mute of the master channel. */
    public static final class Rendering extends AbstractAudioRenderingControl {
        public volatile int volume = 50;
        public volatile boolean mute;

        @Override
        public boolean getMute(UnsignedIntegerFourBytes id, String channel) {
            return mute;
        }

        @Override
        public void setMute(UnsignedIntegerFourBytes id, String channel, boolean desiredMute) {
            mute = desiredMute;
        }

        @Override
        public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes id, String channel) {
            return new UnsignedIntegerTwoBytes(volume);
        }

        @Override
        public void setVolume(UnsignedIntegerFourBytes id, String channel, UnsignedIntegerTwoBytes desiredVolume) {
            volume = desiredVolume.getValue().intValue();
        }

        @Override
        protected Channel[] getCurrentChannels() {
            return new Channel[]{Channel.Master};
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }
    }

    /** jupnp's HTTP server side on the JDK's com.sun.net.httpserver (the renderer end only). */
    static final class JdkStreamServer implements StreamServer<StreamServerConfiguration> {
        private HttpServer server;

        @Override
        public void init(InetAddress bindAddress, Router router) throws InitializationException {
            try {
                server = HttpServer.create(new InetSocketAddress(bindAddress, 0), 0);
            } catch (IOException e) {
                throw new InitializationException("cannot bind " + bindAddress, e);
            }
            server.createContext("/", exchange -> router.received(new HttpExchangeUpnpStream(router.getProtocolFactory(), exchange) {
                @Override
                protected Connection createConnection() {
                    return new Connection() {
                        @Override
                        public boolean isOpen() {
                            return true;
                        }

                        @Override
                        public InetAddress getRemoteAddress() {
                            return exchange.getRemoteAddress().getAddress();
                        }

                        @Override
                        public InetAddress getLocalAddress() {
                            return exchange.getLocalAddress().getAddress();
                        }
                    };
                }
            }));
            server.setExecutor(router.getConfiguration().getStreamServerExecutorService());
        }

        @Override
        public int getPort() {
            return server.getAddress().getPort();
        }

        @Override
        public void stop() {
            server.stop(0);
        }

        @Override
        public StreamServerConfiguration getConfiguration() {
            return () -> 0;
        }

        @Override
        public void run() {
            server.start();
        }
    }
}
