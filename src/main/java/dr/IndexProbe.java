package dr;

import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportState;

/**
 * The renderer's transport status (AVTransport GetTransportInfo): its state and status text.
 */
public final class IndexProbe {
    public TransportState state = TransportState.NO_MEDIA_PRESENT;
    public String status = "OK";

    public IndexProbe() {
    }

    public IndexProbe(TransportInfo info) {
        this.state = info.getCurrentTransportState();
        this.status = info.getCurrentTransportStatus() == null ? "" : info.getCurrentTransportStatus().getValue();
    }

    public TransportState getState() {
        return this.state;
    }
}
