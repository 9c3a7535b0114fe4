/*
 * Reads a raw extra-info string embedded in the installed APK, saves it to preferences and wraps
 * it in a PubReferrer that isBuffering returns. The constructor first rebuilds info from any saved
 * string, so a value is available before the APK is read. setListener then rereads the APK and
 * tells the new listener about the result.
 */
package attribution;

import android.text.TextUtils;

import apkextra.ApkExtraReader;
import app.player.source.BaseMediaSource;
import app.player.source.MediaSource;
import app.playerapi.StreamSource;
import appdata.ApkPathProvider;
import util.PrefsStore;
import app.util.PLog;
import referrer.PubReferrer;
import track.TrackListener;

import java.io.File;

public class ChannelLoader implements StreamSource {

    public BaseMediaSource info;
    public TrackListener listener;

    public ChannelLoader() {
        restoreSaved();
    }


    public final void loadFromFile() {
        String intactFile = ApkPathProvider.getApkPath();
        if (TextUtils.isEmpty(intactFile)) {
            return;
        }
        File source = new File(intactFile);
        if (!source.exists()) {
            return;
        }
        String broughtInfo = ApkExtraReader.readRaw(source);

        if (TextUtils.isEmpty(broughtInfo)) {
            return;
        }
        // Saved so that restoreSaved can rebuild info on a later start without reading the APK
        // again.
        PrefsStore.putString("key_v2_intact_info", broughtInfo);
        PLog.verbose("Walle", " Save V2 extraInfo = " + broughtInfo);
        parseInfo(broughtInfo);
        if (listener != null) {
            listener.onTracksChanged(info);
        }
    }

    /**
     * Returns null until either a saved string or a string read from the APK has been parsed.
     */
    @Override
    public MediaSource isBuffering() {
        return info;
    }

    public final void restoreSaved() {
        String detailInfo = PrefsStore.getString("key_v2_intact_info", "");
        if (!TextUtils.isEmpty(detailInfo)) {
            parseInfo(detailInfo);
        }
    }

    public final void parseInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        // A string that matches the current referrer, ignoring case, keeps the existing object
        // rather than building a new one.
        if (this.info != null && info.equalsIgnoreCase(this.info.getReferrer())) {
            return;
        }
        this.info = new PubReferrer(info);
    }

    @Override
    public void setListener(TrackListener listener) {
        this.listener = listener;
        // The APK is read only after the listener is stored, so the listener receives the freshly
        // read value.
        loadFromFile();
    }
}
