/*
 * Turns one ServiceConfig into a DescribedEndpoint; DefaultServiceFactory builds a
 * ServiceLauncher.
 */
package platform.android;

import app.discovery.DescribedEndpoint;

public interface ServiceFactory {
    public DescribedEndpoint create(ServiceConfig cfg);
}
