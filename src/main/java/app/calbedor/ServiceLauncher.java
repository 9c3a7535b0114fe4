package app.calbedor;

import android.content.Intent;

import app.connection.Log2;

import platform.android.AbstractServiceDescriptor;
import platform.android.ServiceConfig;

/**
 * Starts the described package by its default launch intent, a custom activity or a custom service.
 */
public class ServiceLauncher extends AbstractServiceDescriptor {
    
    public ServiceLauncher(ServiceConfig config) {
        super(config);
    }
    
    @Override
    public void reset() {
        // With neither an activity nor a service named, the package's default launch intent is
        // used.
        if(this.ownerId == null && endpoint == null) {
            Log2.info("ServiceDescription", "Launching " + this.serviceId + " with default launch intent");
            Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(this.serviceId);
            // getLaunchIntentForPackage returns null for a package with no launcher activity, and
            // startActivity then fails.
            this.context.startActivity(intent);
            return;
        } else if(this.ownerId != null) {
            Log2.info("ServiceDescription", "Launching " + this.serviceId + " with custom action launch " + this.ownerId);
            Intent intent = new Intent();
            // NEW_TASK is needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(this.serviceId, this.ownerId);
            this.context.startActivity(intent);
            return;
        } else {
            Log2.info("ServiceDescription", "Launching " + this.serviceId + " with custom service launch " + this.endpoint);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(serviceId, this.endpoint);
            context.startService(intent);
            return;
        }
    }
}
