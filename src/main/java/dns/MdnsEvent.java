package dns;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

/** An mDNS service event (JmDNS): the service's instance name, type and, once resolved, its info. */
public final class MdnsEvent {
    private final ServiceEvent event;

    public MdnsEvent(ServiceEvent event) {
        this.event = event;
    }

    public String getServiceName() {
        return this.event.getName();
    }

    public String getServiceType() {
        return this.event.getType();
    }

    public ServiceInfo getServiceInfo() {
        return this.event.getInfo();
    }
}
