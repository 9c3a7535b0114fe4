/*
 * Static helpers used while setting up playback from a PlayerConfigImpl or its url array. The
 * three url helpers share one layout: urls[0] is the video file and urls[1] an optional separate
 * audio file, while in audio-only mode urls[0] is the audio file. Each returns a Pair of video
 * then audio values, or null for a null or empty array. resolveEncryptIndex writes its result and
 * the indexDecrypted flag back into the config.
 */
package app.ixsavia;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.PermissionChecker;

import com.dravovio.library.encrypt.EncryptIndex;

import java.io.File;
import java.util.UUID;

import app.media3.CodecUtil;
import app.media.crypt.VideoIndexUtil;
import device.DeviceUtils;
import device.FileUtils;
import device.MediaUtils;
import device.PrefsUtils;
import app.util2.UrlUtils;

public class PlayerUtils {
    public static boolean isEnabled() {
        return MediaUtils.supportsJellyBean();
    }

    public static EncryptIndex getEncryptIndex(PlayerConfig.PlayerConfigImpl params, Context context) {
        // Passes force=false, so it only returns an index the config already holds and never loads
        // one from file.
        return resolveEncryptIndex(params, context, false);
    }

    public static EncryptIndex resolveEncryptIndex(PlayerConfig.PlayerConfigImpl params, Context context, boolean force) {
        if (params == null || context == null) {
            return null;
        }
        // For web URLs the stored index is returned as is, with no file read.
        if (UrlUtils.isWebUrl(params.urls)) {
            return params.encryptIndex;
        }
        // the index is read from the file at most once
        if (params.encryptIndex == null && force && !params.indexDecrypted) {
            params.encryptIndex = VideoIndexUtil.loadIndexFromPath(params.urls[0], context);
            // Set even when the load returns null, so a failed load is not retried on later forced
            // calls.
            params.indexDecrypted = true;
        }
        return params.encryptIndex;
    }

    public static Pair getFileSizes(String[] urls, boolean audioOnly) {
        if (urls == null || urls.length == 0) return null;
        // -1 means no size, because the file is missing or no audio path was given; for urls
        // {"/a.mp4"} with audioOnly false the result is (length of /a.mp4, -1).
        long videoFileSize = -1, audioFileSize = -1;
        if (!audioOnly) {
            File videoFile = new File(urls[0]);
            videoFileSize = videoFile.exists() ? videoFile.length() : -1;
            if (urls.length > 1) {
                File audioFile = new File(urls[1]);
                audioFileSize = audioFile.exists() ? audioFile.length() : -1;
            }
        } else {
            File videoFile = new File(urls[0]);
            audioFileSize = videoFile.exists() ? videoFile.length() : -1;
        }
        return Pair.create(videoFileSize, audioFileSize);
    }

    public static String buildProxyUrl(String path, boolean audioOnly) {
        // Targets a local decrypting proxy, with the path URL-encoded and pure_audio_mode set to 1
        // for audio-only and 0 otherwise.
        return "http://127.0.0.1:59999" + "?type=decrypt&path=" + Uri.encode(path) + "&pure_audio_mode=" + (audioOnly ? 1 : 0);
    }

    public static int getStoragePermission(Context context) {
        // 0 equals PermissionChecker.PERMISSION_GRANTED, so a null context or a pre-M device
        // reports the permission as granted.
        int granted = 0;
        if (context!= null && context.getApplicationContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted = PermissionChecker.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return granted;
    }

    public static String buildCacheKey(Context context, PlayerConfig.PlayerConfigImpl builder) {
        // Joins the url hash, wall-clock time, uptime, a random UUID and the Android id, so each
        // call gives a different key even for the same url; urls[0] must be non-null.
        return builder.urls[0].hashCode() + "" + System.currentTimeMillis() + "" + SystemClock.elapsedRealtime() + UUID.randomUUID().toString() + DeviceUtils.getAndroidId(context);
    }

    public static Pair getFileExtensions(String[] urls, boolean audioOnly) {
        if (urls == null || urls.length == 0) return null;
        String videoFileExt = "", audioFileExt = "";
        if (!audioOnly) {
            String type = urls[0];
            String[] parts = type.split("\\.");
            videoFileExt = parts.length > 1 ? parts[parts.length - 1] : "";
            if (!TextUtils.isEmpty(videoFileExt) && videoFileExt.contains("?")) {
                videoFileExt = videoFileExt.substring(0, videoFileExt.indexOf("?"));
            }
            if (urls.length > 1) {
                type = urls[1];
                parts = type.split("\\.");
                audioFileExt = parts.length > 1 ? parts[parts.length - 1] : "";
                if (!TextUtils.isEmpty(audioFileExt) && audioFileExt.contains("?")) {
                    audioFileExt = audioFileExt.substring(0, audioFileExt.indexOf("?"));
                }
            }
        } else {
            String type = urls[0];
            String[] parts = type.split("\\.");
            audioFileExt = parts.length > 1 ? parts[parts.length - 1] : "";
            if (!TextUtils.isEmpty(audioFileExt) && audioFileExt.contains("?")) {
                audioFileExt = audioFileExt.substring(0, audioFileExt.indexOf("?"));
            }
        }
        return Pair.create(videoFileExt, audioFileExt);
    }

    public static String hashUrl(String url) {
       // The result is the extension FileUtils finds in the url; no digest is computed here.
       return FileUtils.getFileExtension(url);
    }

    public static Pair getFilePaths(String[] urls, boolean audioOnly) {
        if (urls == null || urls.length == 0) return null;
        // Empty strings, not null, mark a missing video or audio path in the returned Pair.
        String videoFilePath = "", audioFilePath = "";
        if (!audioOnly) {
            videoFilePath = urls[0];
            if (urls.length > 1) {
                audioFilePath = urls[1];
            }
        } else {
            audioFilePath = urls[0];
        }
        return Pair.create(videoFilePath, audioFilePath);
    }

    public static void initStorage(Context context) {
        PrefsUtils.init(context);
        CodecUtil.detectEac3();
    }
}
