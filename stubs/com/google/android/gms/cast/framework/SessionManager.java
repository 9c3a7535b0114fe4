// Stand-in for SessionManager of the Google Cast framework (not served): one CastSession at a time,
// with the session listeners told of its start and end.
package com.google.android.gms.cast.framework;

import androidx.mediarouter.media.MediaRouter;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final CastContext castContext;
    private final CopyOnWriteArrayList<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArrayList<>();
    private CastSession current;
    private int sessionCount;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        this.listeners.addIfAbsent((SessionManagerListener<CastSession>) listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        this.listeners.remove((SessionManagerListener<CastSession>) listener);
    }

    public CastSession getCurrentCastSession() {
        return this.current;
    }

    void startSession(MediaRouter.RouteInfo route) {
        if (this.current != null) {
            endCurrentSession(true);
        }
        CastSession session = new CastSession(route.getId(), route.getName());
        for (SessionManagerListener<CastSession> listener : this.listeners) {
            listener.onSessionStarting(session);
        }
        this.current = session;
        String sessionId = route.getId() + "#" + (++this.sessionCount);
        for (SessionManagerListener<CastSession> listener : this.listeners) {
            listener.onSessionStarted(session, sessionId);
        }
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = this.current;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : this.listeners) {
            listener.onSessionEnding(session);
        }
        this.current = null;
        if (stopCasting) {
            session.getRemoteMediaClient().stopOnDevice();
        }
        for (SessionManagerListener<CastSession> listener : this.listeners) {
            listener.onSessionEnded(session, 0);
        }
    }
}
