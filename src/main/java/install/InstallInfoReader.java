/*
 * Combines several referrer sources behind one provider and picks a single result by fixed
 * priority. The constructor reads PlayerOptions from the service locator and creates each source
 * only when its option is enabled. setListener hands the same listener to every created source,
 * and onReceive forwards pushed referrers to the GpReferrer. isBuffering asks each source in turn
 * through pickValid and returns the first usable result.
 */
package install;

import static service.ServiceLocator.get;

import android.text.TextUtils;

import app.playerapi.PlayerOptions;
import app.playerapi.PlayerSource;
import app.playerapi.StreamSource;
import loader.Loader;
import app.util.PLog;
import app.player.source.MediaSource;
import app.player.source.ReferrerProvider;
import app.player.source.SourceProvider;
import track.TrackListener;

/**
 * 读取 referrer 信息
 */
public class InstallInfoReader implements ReferrerProvider, SourceProvider {

    public PlayerOptions config;
    public GpReferrer gpReferrer;
    public SourceProvider kochava;
    public SourceProvider zipComment;
    public SourceProvider walle;
    public SourceProvider huawei;

    public SourceProvider gpInstall;

    public InstallInfoReader() {
        config = get(PlayerOptions.class);
        // Throws IllegalArgumentException if the locator returned no PlayerOptions, before any
        // source is built.
        checkConfig();
        //  zipComment 优先级最高
        if (config.isLoopEnabled()) {
            zipComment = new ZipCommentReferrer();
        }
        if (config.isMuted()) {
            walle = Loader.load(StreamSource.class);
        }

        if (config.isPrefetch()) {
            PLog.verbose("DefaultInstallInfoReader", "enableGpReferrer is true");
            gpReferrer = new GpReferrer();
        }

        if (!TextUtils.isEmpty(config.getUserAgent())) {
            PLog.verbose("DefaultInstallInfoReader", "enableKochava is true");
            PlayerSource.Builder ref = Loader.load(PlayerSource.Builder.class);
            // The user agent string from the options is passed to withUrl to build this source.
            kochava = ref.withUrl(config.getUserAgent());
        }
        if (config.isAutoPlay()) {
            gpInstall = new GpInstallReferrer();
        }

        if (config.isCacheEnabled()) {
            PLog.verbose("DefaultInstallInfoReader", "enableHuaweiReferrer is true");
            huawei = new HuaweiInstallReferrer();
        }

    }

    public final void checkConfig() {
        if (config == null) {
            throw new IllegalArgumentException("Can not be init ISPInstallConfig");
        }
    }

    @Override
    public MediaSource isBuffering() {
        //  1. zipComment 最高
        MediaSource result;
        // Order: zipComment, walle, gpReferrer, kochava, huawei, gpInstall; the first valid one
        // wins.
        result = pickValid(zipComment);
        if (result != null) {
            return result;
        }
        //  2. walle
        result = pickValid(walle);
        if (result != null) {
            return result;
        }

        result = pickValid(gpReferrer);
        if (result != null) {
            // A gpReferrer result whose getHeight is exactly "(not set)" defers to kochava: if
            // kochava's height is non-empty, kochava is returned, otherwise the gpReferrer result
            // still is.
            if (!"(not set)".equals(result.getHeight())) {
                return result;
            } else {
                //  为 (not set) 时，优先使用 kochava 的结果
                MediaSource kochavaResult = pickValid(kochava);
                if (kochavaResult != null && !TextUtils.isEmpty(kochavaResult.getHeight())) {
                    return kochavaResult;
                }
                return result;
            }
        }

        result = pickValid(kochava);
        // kochava also needs a non-empty height here, unlike huawei and gpInstall below.
        if (result != null && !TextUtils.isEmpty(result.getHeight())) {
            return result;
        }
        result = pickValid(huawei);
        if (result != null) {
            return result;
        }
        // Returns null when no source yields a valid result.
        return pickValid(gpInstall);

    }

    /**
     * A result counts only if its referrer is non-empty and not exactly "UNKNOWN"; a null provider
     * or result gives null, while a lowercase "unknown" still passes.
     */
    public final MediaSource pickValid(SourceProvider sourceProvider) {
        if (sourceProvider != null) {
            MediaSource result = sourceProvider.isBuffering();
            if (result != null && !TextUtils.isEmpty(result.getReferrer())
                    && !"UNKNOWN".equals(result.getReferrer())) {
                return result;
            }
        }
        return null;
    }

    public void onReceive(String referrer) {
        PLog.verbose("DefaultInstallInfo", "onReceive, gpReferrer" + gpReferrer);
        // Dropped silently when gpReferrer was not created.
        if (gpReferrer != null) {
            gpReferrer.onReceive(referrer);
        }
    }

    @Override
    public void setListener(TrackListener listener) {
        PLog.verbose("DefaultInstallInfo", "start: dispatcher: " + listener + ", zipComment: " + zipComment
                + ", walle: " + walle + ", gpReferrer: " + gpReferrer + ", kochava: " + kochava
                + ", huaweiInstallReferrer: " + huawei + ", gpInstallReferrer: " + gpInstall);
        // Each source gets the listener in the same order as the priority list; for the sources in
        // this package, setListener also starts the read.
        if (zipComment != null) {
            zipComment.setListener(listener);
        }
        if (walle != null) {
            walle.setListener(listener);
        }
        if (gpReferrer != null) {
            gpReferrer.setListener(listener);
        }
        if (kochava != null) {
            kochava.setListener(listener);
        }
        if (huawei != null) {
            huawei.setListener(listener);
        }

        if (gpInstall != null) {
            gpInstall.setListener(listener);
        }
    }

}
