/*
 * Hands out Vungle ad starters, but only for the "vungle" source. If building the manager throws,
 * the exception is swallowed and the delegate stays null, so every later request returns null.
 */
package adapter.vungle;

import android.content.Context;

import ads.vungle.VungleAdManager;

import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarterFactory;

/**
 * 包装 {@link VungleAdManager}
 */
public class VungleAdapter implements TaskStarterFactory {

    private VungleAdManager delegate;

    public VungleAdapter(Context context, String sid, Boolean isChildren) {
        try {
            delegate = new VungleAdManager(context, sid, isChildren);
        } catch (Exception e) {

        }
    }

    @Override
    public TaskStarter createStarter(String source, String placementId) {
        if (!"vungle".equals(source) || delegate == null) {
            return null;
        }
        return delegate.createAd(placementId);
    }
}
