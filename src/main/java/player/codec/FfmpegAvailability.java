/*
 * Reports whether an FFmpeg extension's native library is usable by reflectively calling its
 * singleton's isJniAvailable(); any failure, including a missing class, yields false.
 */
package player.codec;

import app.util2.ClassLoaders;

public class FfmpegAvailability {
    public static boolean isFfmpegAvailable() {
        try {
            Class<?> fClazz = ClassLoaders.loadClass("com.google.android.exoplayer2.ext.ffmpeg.convert.FFmpegHandler");
            Object fObj = fClazz.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            Object available = fClazz.getMethod("isJniAvailable", new Class[0]).invoke(fObj, new Object[0]);
            // A null or non-Boolean result throws here and is caught below, giving false.
            return (Boolean) available;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
