package app.dlna;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.binding.xml.DeviceDescriptorBinder;
import org.jupnp.binding.xml.RecoveringUDA10DeviceDescriptorBinderImpl;
import org.jupnp.binding.xml.ServiceDescriptorBinder;
import org.jupnp.binding.xml.UDA10ServiceDescriptorBinderSAXImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

/**
 * The control point's jupnp configuration. jupnp's default configuration refuses to run on
 * Android ("use AndroidUpnpServiceConfiguration", a class org.jupnp 2.x no longer ships), so the
 * runtime check is skipped here, as cling's Android configuration did, with its SAX service
 * binder. HTTP requests go through UrlStreamClient (the default client needs Jetty); there is no
 * HTTP server (the renderer's state is polled, no GENA events are received). SSDP search and
 * announcements stay jupnp's own (multicast on the LAN interfaces).
 */
public class DlnaServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public DlnaServiceConfiguration() {
        super(false);
    }

    @Override
    public StreamClient createStreamClient() {
        return new UrlStreamClient(getSyncProtocolExecutorService(), 10);
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        return null;
    }

    @Override
    protected DeviceDescriptorBinder createDeviceDescriptorBinderUDA10() {
        return new RecoveringUDA10DeviceDescriptorBinderImpl();
    }

    @Override
    protected ServiceDescriptorBinder createServiceDescriptorBinderUDA10() {
        return new UDA10ServiceDescriptorBinderSAXImpl();
    }
}
