package playersupport;

import android.content.Context;
import android.webkit.WebResourceResponse;

/**
 * Serves the web player's requests from local copies. The tree ships no local copies of the
 * player's resources, so every request goes on to the network (null).
 */
public class ResourceLoader {

    private static volatile ResourceLoader instance;

    public Context context;

    private ResourceLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ResourceLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceLoader.class) {
                if (instance == null) {
                    instance = new ResourceLoader(context);
                }
            }
        }
        return instance;
    }

    public WebResourceResponse loadResource(String url) {
        return null;
    }
}
