package ao;

import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Hands the Application's lifecycle calls on to the registered services that listen for them
 * (those of service.ServiceLocator implementing ComponentCallbacks / ComponentCallbacks2).
 */
public final class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    private Context baseContext;
    private boolean created;

    public static ServiceLocator getInstance() {
        return instance;
    }

    public void onAttachBaseContext(Context base) {
        this.baseContext = base;
    }

    public void onCreate() {
        this.created = true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Object service : service.ServiceLocator.all()) {
            if (service instanceof ComponentCallbacks) {
                ((ComponentCallbacks) service).onConfigurationChanged(newConfig);
            }
        }
    }

    public void onLowMemory() {
        for (Object service : service.ServiceLocator.all()) {
            if (service instanceof ComponentCallbacks) {
                ((ComponentCallbacks) service).onLowMemory();
            }
        }
    }

    public void onTerminate() {
        this.created = false;
    }

    public void onTrimMemory(int level) {
        for (Object service : service.ServiceLocator.all()) {
            if (service instanceof ComponentCallbacks2) {
                ((ComponentCallbacks2) service).onTrimMemory(level);
            }
        }
    }
}
