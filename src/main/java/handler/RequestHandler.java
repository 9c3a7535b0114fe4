package handler;

/** Handles the requests an HttpTransport receives on a registered path (upnp.transport SPI). */
public interface RequestHandler {
}
