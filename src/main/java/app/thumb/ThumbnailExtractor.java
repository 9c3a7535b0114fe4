/*
 * Reads a picture stored at the tail of a file, laid out as picture bytes, then a 4-byte length,
 * then a 12-byte tag. extractThumbnail checks the tag with hasThumbnailTag, reads the length, and
 * reads that many bytes just before it. A missing file, absent tag, bad length, short read or I/O
 * error yields null.
 */
package app.thumb;

import android.content.Context;

import fileaccess.RandomAccessFileCompat;

import java.io.File;
import java.io.IOException;

import app.media.crypt.ByteUtils;
import device.Logger2;
import android.text.TextUtils;

public class ThumbnailExtractor {
    public static final String TAG = "b";

    // Checks the 12-byte tag at the end of the file that marks an embedded thumbnail
    public static boolean hasThumbnailTag(RandomAccessFileCompat fileCompat) {
        byte[] tagbuf;
        if (fileCompat == null) {
            return false;
        }
        try {
            fileCompat.seek(fileCompat.getLength() - 12);
            tagbuf = new byte[12];
            fileCompat.read(tagbuf, 0, 12);
            // The 12 tail bytes are decoded as UTF-8 and compared with a fixed marker string.
            return "8t654fa4d3c8".equals(ByteUtils.decodeUtf8(tagbuf));
        } catch (IOException e) {
            Logger2.logWarning(TAG, "get thumbnail tag err=" + e.toString());
            return false;
        }
    }

    public static byte[] extractThumbnail(String key, Context mContext) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        RandomAccessFileCompat keyFile = null;
        File file;
        // A null context returns null before the file is touched, because the reader is opened
        // with it.
        if (mContext == null) {
            return null;
        } else {
            file = new File(key);
        }
        byte[] pic_buf = null;
        if (!file.exists()) {
            return null;
        }
        try {
            keyFile = new RandomAccessFileCompat(mContext, file, "r");
            long file_len = keyFile.getLength();
            if (hasThumbnailTag(keyFile)) {
                // The picture length is stored in the 4 bytes before the tag, the picture itself before that
                long pos = (file_len - 12) - 4;
                keyFile.seek(pos);
                byte[] tagbuf = new byte[4];
                keyFile.read(tagbuf, 0, 4);
                int pic_len = ByteUtils.readInt(tagbuf);
                // Rejects negative lengths and any length that would start before the beginning of
                // the file.
                if (pic_len >= 0 && pic_len <= pos) {
                    keyFile.seek(pos - ((long) pic_len));
                    byte[] picbuf = new byte[pic_len];
                    int ret = keyFile.read(picbuf, 0, pic_len);
                    // A short read discards the buffer instead of returning a partial picture.
                    pic_buf = ret == pic_len ? picbuf : null;
                }
            }
            return pic_buf;
        } catch (IOException e) {
            Logger2.logWarning(TAG, "retrieve error=" + e.toString());
            return null;
        } finally {
            // Once opened, the reader is closed on every path; a close error is only logged.
            if (keyFile != null) {
                try {
                    keyFile.close();
                } catch (IOException e) {
                    Logger2.logWarning(TAG, "close error=" + e.toString());
                }
            }
        }
    }
}
