/*
 * Builds a media player core for a configuration, and records once whether the device has a
 * decoder whose name contains "eac3". createMediaPlayer validates the configured player and
 * surface types, derives the type actually created, and configures a new or reused
 * MediaPlayerCore. On first run detectEac3 probes codecs on a background executor and caches 1 or
 * 0 under the "eac3" preference; later runs only log the codec count.
 */
package app.media3;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.dravovio.bpl.MediaPlayerCore;

import java.util.concurrent.Future;

import app.ixsavia.PlayerConfig;
import app.ixsavia.PlayerUtils;

import device.Logger2;
import device.PrefsUtils;

import playback.PlayerEventListener;

import task.TaskExecutor2;

public class CodecUtil {
    /**
     * Holds the pending probe result from a first-run detectEac3; it stays null when the
     * preference was already set.
     */
    public static Future<Boolean> eac3Probe;

    public static MediaPlayerCore createMediaPlayer(Context context, PlayerConfig.PlayerConfigImpl config, MediaPlayerCore mediaPlayerCore, PlayerEventListener eventListener) {
        // Stays 1008 only for type 1000 when PlayerUtils.isEnabled() is false, config.isPlaying is
        // true and the listener is seeking.
        int target = 1008;
        // only 1000..1008 and 2000..2001 are valid player types, anything else falls back to 1000
        int playerType = (config.playerType >= 1000 && config.playerType <= 2001 && (config.playerType <= 1008 || config.playerType >= 2000)) ? config.playerType : 1000;
        // Example: a player type of 1500 or 3000 becomes 1000, while 2001 is kept. A surface type
        // of -2 or 4 becomes 0.
        int surfaceType = (config.surfaceType < 0 || config.surfaceType > 3) ? 0 : config.surfaceType;
        // Type 1000 resolves to 1004 when PlayerUtils.isEnabled() and config.isPlaying, otherwise
        // to 1001 except in the seeking case above. Every other valid type is used as is.
        if (playerType == 1000) {
            if (!PlayerUtils.isEnabled() || !config.isPlaying) {
                if (!(eventListener.isSeeking() && config.isPlaying)) {
                    target = 1001;
                }
            } else {
                target = 1004;
                // In the 1004 case below API level 26, a muted config forces surface type 1
                // whatever was configured.
                if (Build.VERSION.SDK_INT < 26 && config.isMuted) {
                    surfaceType = 1;
                }
            }
        } else {
            target = playerType;
        }
        // A core passed in is reused and given the new callback; only a null one causes a fresh
        // core to be built.
        MediaPlayerCore mediaPlayerCore2 = mediaPlayerCore == null ? new MediaPlayerCore(context) : mediaPlayerCore;
        mediaPlayerCore2.setMediaPlayerCallback(eventListener);
        if (config.isPureAudioMode) {
            // Pure audio mode passes surface -1 and requests the controller only when both
            // videoToAudio and needControllerView are set.
            mediaPlayerCore2.createPlayer(target, -1, config.videoToAudio && config.needControllerView, config.needCoreBuffer);
        } else {
            mediaPlayerCore2.createPlayer(target, surfaceType, config.needControllerView, config.needCoreBuffer);
        }
        return mediaPlayerCore2;
    }

    public static void detectEac3() {
        // -1 is the default when the preference is unset, meaning no probe has stored a result
        // yet.
        if (PrefsUtils.getInt("eac3", -1) != -1) {
            checkCodecCount();
        } else {
            eac3Probe = TaskExecutor2.submit(() -> probeEac3());
        }
    }

    public static void checkCodecCount() {
        TaskExecutor2.submit(() -> logCodecCount());
    }

    public static Boolean logCodecCount() throws Exception {
        try {
            int count = MediaCodecList.getCodecCount();
            Logger2.logWarning("CodecUtil", "codecCount=" + count);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Only decoders count. The first one whose name contains "eac3" stores 1 and stops the scan.
     */
    public static Boolean probeEac3() throws Exception {
        try {
            int count = MediaCodecList.getCodecCount();
            for (int index = 0; index < count; index++) {
                MediaCodecInfo codecInfoAt = MediaCodecList.getCodecInfoAt(index);
                if (!codecInfoAt.isEncoder() && codecInfoAt.getName().contains("eac3")) {
                    PrefsUtils.putInt2("eac3", 1);
                    return true;
                }
            }
        } catch (Exception e) {
            // a failed lookup is recorded the same way as a missing decoder
        }
        // Because 0 is stored as well as 1, later detectEac3 calls skip probing and only log the
        // count.
        PrefsUtils.putInt2("eac3", 0);
        return false;
    }
}
