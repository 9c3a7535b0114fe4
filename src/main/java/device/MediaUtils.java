/*
 * Media helpers for a player. They give display names for language codes, extract a frame at a
 * given millisecond time through VideoFrameRetriever, and grab the current Surface contents with
 * PixelCopy. PixelCopy delivers its result on a main-looper Handler, and the capturing thread
 * blocks on a ConditionVariable until that callback opens it or two seconds pass. The remaining
 * methods are checks on API level, class presence, request codes and HTTP status.
 */
package device;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.Surface;

import app.util2.ClassLoaders;

import media.frame.VideoFrameRetriever;

import com.dravovio.library.encrypt.EncryptIndex;

import java.util.Locale;


/**
 * Media utility class.
 */
@SuppressWarnings({"unused", "TryFinallyCanBeTryWithResources"})
public class MediaUtils {
    public static String getLanguageDisplayName(String language) {
        String displayLanguage = "";
        // "und" is the standard code for an undetermined language, so it yields "" like null or
        // empty input.
        if (!TextUtils.isEmpty(language) && !"und".equals(language)) {
            // forLanguageTag parses full tags such as "pt-BR" and is used from API 21 onward.
            // Older devices pass the whole string to the Locale constructor as the language.
            Locale locale = Build.VERSION.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
            displayLanguage = locale.getDisplayLanguage();
        }
        return displayLanguage;
    }

    public static Bitmap getVideoFrame(String path, long time, Context context) {
        return getVideoFrame(path, time, context, null);
    }

    public static Bitmap getVideoFrame(String path, long time, Context context, EncryptIndex encryptIndex) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        VideoFrameRetriever retriver = null;
        try {
            retriver = new VideoFrameRetriever();
            // Paths starting with "http" go through setDataSource with the optional encryption
            // index. Any other path uses init2 and ignores the index.
            if (path.startsWith("http")) {
                retriver.setDataSource(context, path, encryptIndex);
            } else {
                retriver.init2(path, context);
            }
            // 设置的时间帧是微秒, 1毫秒（ms）=1e3微秒(us)
            Bitmap bitmap = retriver.fetchFrame(context, time * 1000);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Releases the retriever on success and on failure alike. An exception thrown during
            // release is printed and does not replace the returned value.
            if (retriver != null) {
                try {
                    retriver.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns whether the API level is at least 16.
     */
    public static boolean supportsJellyBean() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Return if Player supports FFMPEG software decoder.
     *
     * @return if supported
     */
    public static boolean isFfmpegVideoAvailable() {
        return ClassLoaders.isClassPresent("com.google.android.exoplayer2.ext.ffmpeg.video.FFmpegVideoRender");
    }

    /**
     * Captures the current frame of the surface with PixelCopy, waiting up to two seconds.
     * Returns null below API 24 or when the copy fails.
     */
    public static Bitmap captureSurfaceFrame(Surface surface, int width, int height, int rotation) {
        // Caps height at 1080 and scales width to keep the aspect ratio. For example, 1920×1440
        // becomes 1440×1080, and rotation 90 then turns it into 1080×1440.
        if (height > 1080) {
            // 最大宽高限制
            width = width * 1080 / height;
            height = 1080;
        }
        if (rotation == 90 || rotation == 270) {
            // swap dimensions for rotated video
            int w = width;
            width = height;
            height = w;
        }
        try {
            Bitmap bitmap = null;
            // Below API 24, bitmap stays null and null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                if (bitmap != null && surface != null) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    final ConditionVariable conditionVariable = new ConditionVariable();
                    // 必须是数组，否则不能作为内部类变量
                    final int[] copyResult = {-1};
                    PixelCopy.request(surface, bitmap, i -> onPixelCopyFinished(copyResult, conditionVariable, i), handler);
                    // Waits at most 2000 ms. If the callback has not run by then, copyResult still
                    // holds -1, which is not SUCCESS, so null is returned.
                    conditionVariable.block(2000);
                    if (copyResult[0] != PixelCopy.SUCCESS) {
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    // PixelCopy callback: records the result code, then opens the condition to release the thread
    // waiting in captureSurfaceFrame.
    public static void onPixelCopyFinished(int[] copyResult, ConditionVariable conditionVariable, int i) {
        Logger2.logWarning("ExoMediaPlayer", "copyResult=" + i);
        copyResult[0] = i;
        conditionVariable.open();
    }

    public static boolean isRequestSupported(int code) {
        // Only code 1001 is restricted; every other code is reported as supported.
        if (code != 1001) {
            return true;
        }

        // Request 1001 needs API 17 and is not supported on HUAWEI or OPPO devices.
        return Build.VERSION.SDK_INT >= 17
                && (!DeviceUtils.getBrand().contains("HUAWEI") && !DeviceUtils.getBrand().contains("huawei"))
                && (!DeviceUtils.getBrand().contains("OPPO") && !DeviceUtils.getBrand().contains("oppo"));
    }

    public static boolean isHttpClientError(int statusCode) {
        // The range is inclusive, so 400 and 499 count as client errors, while 399 and 500 do not.
        boolean isError = statusCode >= 400 && statusCode <= 499;
        return isError;
    }
}
