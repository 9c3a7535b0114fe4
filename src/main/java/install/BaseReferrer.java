/*
 * Keeps one referrer per source: subclasses load a cached string when constructed and start a live
 * read when a listener is set, and both paths feed saveReferrer.
 */
package install;

import referrer.UtmReferrer;
import app.player.source.Countable;
import app.player.source.MediaSource;
import app.player.source.SourceProvider;
import track.TrackListener;

/**
 * referrer 数据源的基类，读取到 referrer 后封装保存
 */
public abstract class BaseReferrer implements SourceProvider, Countable {

    public TrackListener dispatcher;
    public MediaSource info;

    public BaseReferrer() {
        // Runs before subclass field initializers, so loadCache must not rely on them.
        loadCache();
    }

    public abstract void start();

    public abstract void loadCache();

    @Override
    public MediaSource isBuffering() {
        return info;
    }

    @Override
    public void setListener(TrackListener listener) {
        dispatcher = listener;
        start();
    }

    public void saveReferrer(String referrer) {
        if (referrer == null) {
            return;
        }

        // A case-insensitive match keeps the existing object.
        if (info != null && referrer.equalsIgnoreCase(info.getReferrer())) {
            //  和之前读取到的相同
            return;
        }
        info = new UtmReferrer(getWidth(), referrer);
    }

}
