package ci;

import android.content.Context;

/**
 * The plain {@link BaseLayer} used as a receiver delegate; its tag is never used as a key.
 */
public class DefaultBaseLayer extends BaseLayer {

    public DefaultBaseLayer(Context context) {
        super(context);
    }

    @Override
    public String getTag() {
        return "";
    }
}
