/*
 * Exposes the referrer entry point as a SubtitleTrackSource and forwards isBuffering, onReceive
 * and setListener to one InstallInfoReader that it creates in its constructor.
 */
package install;

import static service.ServiceLocator.get;

import app.util.PLog;
import app.player.source.MediaSource;
import app.player.source.ReferrerProvider;
import track.SubtitleTrackSource;
import track.TrackListener;

/**
 * 对外的 referrer 入口，委托给 InstallInfoReader
 */
public class ReferrerReporter implements SubtitleTrackSource, ReferrerProvider {

    public InstallInfoReader reader;

    /**
     * Returns the instance registered in the service locator rather than a new one, so callers
     * share it.
     */
    public static SubtitleTrackSource getInstance() {
        SubtitleTrackSource source = get(SubtitleTrackSource.class);
        PLog.verbose("InstallManager", "getInstance: " + source);
        return source;
    }

    public ReferrerReporter() {
        // Construction reads PlayerOptions, so they must be available from the locator or the
        // reader throws.
        reader = new InstallInfoReader();
    }

    @Override
    public MediaSource isBuffering() {
        return reader.isBuffering();
    }

    public void onReceive(String referrer) {
        reader.onReceive(referrer);
    }

    @Override
    public void setListener(TrackListener listener) {
        reader.setListener(listener);
    }
}
