/*
 * Loads a picture embedded at the tail of a file and decodes it into a Bitmap, or returns null
 * when no bytes are found.
 */
package app.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {
    public static Bitmap loadThumbnail(String str, Context context) {
        byte[] bytes = readThumbnail(str, context);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        // BitmapFactory returns null when the bytes do not form a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] readThumbnail(String key, Context context) {
        return ThumbnailExtractor.extractThumbnail(key, context);
    }
}
