// Stand-in for CastContext of the Google Cast framework (not served): it publishes the Cast routes
// to MediaRouter, starts a CastSession when one of them is selected and ends it when it is
// unselected, and tells the cast-state and session listeners.
package com.google.android.gms.cast.framework;

import android.content.Context;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastContext {
    private static CastContext instance;
    private final Context context;
    private final SessionManager sessionManager;
    private final CastMediaRouteProvider provider;
    private final MediaRouteSelector selector;
    private final CopyOnWriteArrayList<CastStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private int castState = -1;

    private CastContext(Context context) {
        this.context = context.getApplicationContext();
        this.sessionManager = new SessionManager(this);
        this.provider = new CastMediaRouteProvider(this.context);
        this.selector = new MediaRouteSelector.Builder().addControlCategory(CastMediaRouteProvider.category()).build();
        MediaRouter router = MediaRouter.getInstance(this.context);
        router.addProvider(this.provider);
        router.addCallback(this.selector, new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                if (CastMediaRouteProvider.isCastRoute(route)) {
                    sessionManager.startSession(route);
                }
                updateState();
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                if (CastMediaRouteProvider.isCastRoute(route)) {
                    sessionManager.endCurrentSession(true);
                }
                updateState();
            }

            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                updateState();
            }

            @Override
            public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
                updateState();
            }
        }, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext(context);
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return this.sessionManager;
    }

    public MediaRouteSelector getMergedSelector() {
        return this.selector;
    }

    public int getCastState() {
        if (this.sessionManager.getCurrentCastSession() != null) {
            return CastState.CONNECTED;
        }
        return CastMediaRouteProvider.devices.isEmpty() ? CastState.NO_DEVICES_AVAILABLE : CastState.NOT_CONNECTED;
    }

    public void addCastStateListener(CastStateListener listener) {
        this.stateListeners.addIfAbsent(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        this.stateListeners.remove(listener);
    }

    void updateState() {
        int state = getCastState();
        if (state != this.castState) {
            this.castState = state;
            for (CastStateListener listener : this.stateListeners) {
                listener.onCastStateChanged(state);
            }
        }
    }
}
