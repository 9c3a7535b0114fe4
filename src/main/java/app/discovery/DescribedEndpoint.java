package app.discovery;

import app.discovery.rpc.ServiceDescription;

/**
 * An endpoint that also exposes its service description.
 */
public interface DescribedEndpoint extends Endpoint {
    ServiceDescription getDescription();

    /** The app package that announced the service. */
    String getPackageName();
}
