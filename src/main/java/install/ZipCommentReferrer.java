/*
 * Holds a referrer taken from the APK's zip comment. The constructor restores the last stored
 * comment. setListener stores the listener, reads the comment from the APK path, persists it,
 * wraps it in an NmtpReferrer and notifies the listener.
 */
package install;

import android.text.TextUtils;

import app.util.PLog;
import referrer.NmtpReferrer;
import app.player.source.BaseMediaSource;
import app.player.source.MediaSource;
import app.player.source.SourceProvider;
import track.TrackListener;
import util.PrefsStore;
import appdata.ApkPathProvider;
import app.zip.ZipCommentReader;

public class ZipCommentReferrer implements SourceProvider {

    public TrackListener dispatcher;
    public BaseMediaSource info;

    public ZipCommentReferrer() {
        loadCache();
    }

    @Override
    public MediaSource isBuffering() {
        return info;
    }

    public final void loadCache() {
        // Only a previously persisted comment is used here; the APK is not read until setListener.
        String referrer = PrefsStore.getString("key_v1_intact_info", "");
        if (!TextUtils.isEmpty(referrer)) {
            saveComment(referrer);
        }
    }

    public final void saveComment(String comment) {
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        // Equal text, ignoring case, keeps the current object instead of replacing it.
        if (info != null && comment.equalsIgnoreCase(info.getReferrer())) {
            //  和之前读取到的相同
            return;
        }

        info = new NmtpReferrer(comment);
    }

    public final void readZipComment() {
        String apkPath = ApkPathProvider.getApkPath();
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        String comment = ZipCommentReader.getZipComment(apkPath);
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        PrefsStore.putString("key_v1_intact_info", comment);
        PLog.verbose("ZipComment", " Save V1 comment = " + comment);
        saveComment(comment);
        // Fires even when the comment matched the cached one, so each setListener call with a
        // readable comment notifies again.
        if (dispatcher != null && info != null) {
            dispatcher.onTracksChanged(info);
        }
    }

    @Override
    public void setListener(TrackListener listener) {
        dispatcher = listener;
        readZipComment();
    }
}
