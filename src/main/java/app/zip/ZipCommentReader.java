/*
 * Reads the comment stored at the end of a ZIP archive such as an APK. getZipComment is the entry
 * point. On API 19 and later it asks java.util.zip.ZipFile. Otherwise readZipCommentFromFile loads
 * the file's last bytes, and parseZipComment scans them for the end-of-central-directory record,
 * whose fixed 22-byte layout stores the comment length and is followed by the comment.
 */
package app.zip;

import android.os.Build;

import app.util.PLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipCommentReader {

    public static String readZipCommentFromFile(String apkFilePath) {
        String comment = null;
        try {
            File file = new File(apkFilePath);
            int fileLen = (int) file.length();
            FileInputStream fileInputStream = new FileInputStream(file);
            // read at most the last 8 KB of the file
            int readLen = Math.min(fileLen, 8192);
            byte buffer[] = new byte[readLen];
            // A single read follows the skip, so readLen can end below the buffer size, and
            // parseZipComment gets that count rather than the array length. An empty or unopenable
            // file leaves comment null.
            fileInputStream.skip(fileLen - readLen);
            readLen = fileInputStream.read(buffer);
            if (readLen > 0) {
                comment = parseZipComment(buffer, readLen);
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comment;
    }

    public static String parseZipComment(byte[] buffer, int len) {
        // here we have to check that all
        // 4 of 0x50, 0x4b, 0x05, 0x06 are adjacent, in this order.
        // It would be very strange if this is not the case,
        // but just to be on the safe side.
        byte[] magicDirEnd = {0x50, 0x4b, 0x05, 0x06};
        int buffLen = Math.min(buffer.length, len);
        // Check the buffer from the end
        for (int ii = buffLen - magicDirEnd.length - 22; ii >= 0; ii--) {
            boolean isMagicStart = true;
            for (int jj = 0; jj < magicDirEnd.length; jj++) {
                if (buffer[ii + jj] != magicDirEnd[jj]) {
                    isMagicStart = false;
                    break;
                }
            }
            if (isMagicStart) {
                // Magic Start found!
                int commentLen = (buffer[ii + 20] & 0xff) + (buffer[ii + 21] & 0xff) * 256;
                int realLen = buffLen - ii - 22;
                PLog.debug("ZipCommentReader", "ZIP comment found at buffer position "
                        + (ii + 22) + " with len=" + commentLen + ", good!");
                if (commentLen != realLen) {
                    PLog.debug("ChannelParser", "WARNING! ZIP comment size mismatch: directory says len is "
                            + commentLen + ", but file ends after " + realLen + " bytes!");
                }
                // Clamping to realLen keeps the read inside the buffer when the stated length is
                // too large. The bytes are decoded with the platform default charset.
                String comment = new String(buffer, ii + 22, Math.min(commentLen, realLen));

                return comment;
            }
        }
        PLog.info("ZipCommentReader", "ERROR! ZIP comment NOT found!");
        return null;
    }

    public static String getZipComment(String path) {
        String comment = "";
        // The branches fail differently. ZipFile errors give an empty string, while the fallback
        // gives null when the file is unreadable or has no record, so callers must handle both.
        if (Build.VERSION.SDK_INT >= 19) {
            ZipFile zf = null;
            try {
                zf = new ZipFile(new File(path));
                comment = zf.getComment();
            } catch (Exception e) {
                e.printStackTrace();
                comment = "";
            } finally {
                if (zf != null) {
                    try {
                        zf.close();
                        zf = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            comment = readZipCommentFromFile(path);
        }

        PLog.verbose("ZipCommentReader", "comment = " + comment);
        return comment;
    }
}
