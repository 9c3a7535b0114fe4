/*
 * Default factory that AndroidPlatform gives to ConfigParser: each parsed ServiceConfig becomes a
 * new ServiceLauncher.
 */
package platform.android;

import app.discovery.DescribedEndpoint;
import app.calbedor.ServiceLauncher;

public class DefaultServiceFactory implements ServiceFactory {
    @Override
    public DescribedEndpoint create(ServiceConfig cfg) {
        return new ServiceLauncher(cfg);
    }
}
