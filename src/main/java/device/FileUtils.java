/*
 * Static file helpers for a player: recursive delete and folder size, guessing a text file's
 * charset, reading the head or tail of a file as a string, and a few checks on paths and URL
 * schemes. Storage figures come from StatFs on the external storage root and are given in
 * megabytes. detectEncoding tries a byte-order mark first and only then hands the whole file to
 * detectCharsetFromContent. I/O errors are mostly caught and printed, and the method then returns
 * null, an empty string or a partial total.
 */
package device;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import org.mozilla.universalchardet.UniversalDetector;
import wi.ByteStrings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Read file content utility class.
 */
@SuppressWarnings("unused")
public class FileUtils {
    /**
     * Recursively delete all contents.
     * <p>
     * param dir directory or file to delete
     */
    public static void deleteRecursively(File dir) {
        if (dir == null) {
            return;
        }

        // listFiles returns null for a plain file or an unreadable directory. In that case only
        // the final delete of dir itself runs.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteRecursively(file);
                }
                // Children are deleted after their own contents, because File.delete fails on a
                // non-empty directory. Return values are not checked, so a failed delete is
                // silent.
                file.delete();
            }
        }

        dir.delete();
    }

    public static String detectEncoding(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        // Combines the first two bytes big-endian. For example, bytes EF BB give 0xEFBB. On an
        // empty file both reads return -1, giving (-1 << 8) + -1 = -257, which falls to the
        // default branch.
        int p = (in.read() << 8) + in.read();
        in.close();

        String code = null;
        // detect encoding
        switch (p) {
            // These are the first two bytes of the UTF-8 byte-order mark and the UTF-16 little-
            // and big-endian marks.
            case 0xefbb:
                code = "UTF-8";
                break;
            case 0xfffe:
                code = "UTF-16LE";
                break;
            case 0xfeff:
                code = "UTF-16BE";
                break;
            default:
                code = detectCharsetFromContent(file);
                break;
        }

        // Two detector results are swapped for other charset names before returning. Every other
        // non-empty name passes through unchanged.
        if (!TextUtils.isEmpty(code)) {
            if ("IBM866".equals(code)) {
                code = "UTF-8";
            } else if ("MACCYRILLIC".equals(code)) {
                code = "WINDOWS-1256";
            }
        }

        // Covers the detector finding nothing (null), so callers always get a charset name.
        if (TextUtils.isEmpty(code)) {
            code = "UTF-8";
        }

        return code;
    }

    public static String detectCharsetFromContent(File file) {
        UniversalDetector cd = new UniversalDetector(null);
        byte[] buf = new byte[4096];

        java.io.FileInputStream fis = null;
        try {
            fis = new java.io.FileInputStream(file);

            int len;
            // Feeds the file in 4096-byte chunks and stops early once the detector reports it has
            // decided.
            while ((len = fis.read(buf)) > 0) {
                if (cd.isDone()) break;
                cd.handleData(buf, 0, len);
            }

            // dataEnd must come before getDetectedCharset so the detector can finish its guess.
            // The result may be null when no charset was recognised.
            cd.dataEnd();
            String cd2 = cd.getDetectedCharset();
            cd.reset();

            return cd2;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis);
        }

        return null;
    }

    /**
     * Get available storage space.
     *
     * @return available space
     */
    public static long getAvailableStorageMb() {
        // Uses the same StatFs path as getStorageMb, asking for available rather than total
        // blocks.
        return getStorageMb(false);
    }

    /**
     * Read start contents of file.
     *
     * @param file path of file
     * @param len  get length
     * @return string of content
     */
    public static String readFileHead(File file, int len) {
        String result = null;
        if (!file.exists()) {
            return result;
        }
        // Clamps the read length to the file size. For example, len 1024 on a 300-byte file reads
        // 300 bytes, and an empty file returns null without being opened.
        if (file.length() < len) {
            len = (int) file.length();
        }
        if (len == 0) {
            return result;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] data = new byte[len];
            inputStream.read(data);
            result = ByteStrings.decodeString(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * Read start contents of file.
     *
     * @param path path of file
     * @param len  get length
     * @return string of content
     */
    public static String readFileHead(String path, int len) {
        if (TextUtils.isEmpty(path)) return null;

        final File file = new File(path);
        return readFileHead(file, len);
    }

    // Reads the last len bytes; returns empty if the file is shorter than twice len, null on read errors.
    public static String readFileTail(File file, int len) {
        // The threshold is twice len, not len. With len 512, a 1000-byte file returns "" even
        // though 512 bytes could be read.
        if (!file.exists() || file.length() < len * 2) {
            return "";
        }

        String ret = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // Seeks to len bytes before the end, so the buffer covers the last len bytes.
            raf.seek(file.length() - len);
            byte[] data = new byte[len];
            raf.read(data);
            ret = ByteStrings.decodeString(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(raf);
        }

        return ret;
    }

    public static String readFileTail(String path, int len) {
        if (TextUtils.isEmpty(path)) return "";

        return readFileTail(new File(path), len);
    }

    public static boolean isNetworkUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Callers pass a URI's scheme (Uri.getScheme()), not a whole URL.
        boolean isNet = "http".equalsIgnoreCase(path)
                || "https".equalsIgnoreCase(path)
                || "rtmp".equalsIgnoreCase(path)
                || "rtsp".equalsIgnoreCase(path)
                || "ftp".equalsIgnoreCase(path);

        return isNet;
    }

    public static long getFolderSize(File file) {
        long size = 0;

        try {
            // For a path that is not a directory, listFiles returns null. The loop then throws,
            // the catch logs it, and the method returns whatever was summed so far, which is 0 at
            // that point.
            File[] fileList = file.listFiles();
            for (File f : fileList) {
                if (f.isDirectory()) {
                    size += getFolderSize(f);
                } else {
                    size = size + f.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Get SD storage size or available size.
     *
     * @param total if true, get total size; if false, get available size
     * @return MB storage
     */
    public static long getStorageMb(boolean total) {
        // 默认获取sd卡目录
        File path = Environment.getExternalStorageDirectory();
        final String dir = path.getAbsolutePath();
        StatFs statFs = new StatFs(dir);

        long blockSize;
        long availableBlocks;
        // Below API 18, the int-returning StatFs getters are used instead of the long ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBlocks = total ? statFs.getBlockCountLong() : statFs.getAvailableBlocksLong();
            blockSize = statFs.getBlockSizeLong();
        } else {
            availableBlocks = total ? statFs.getBlockCount() : statFs.getAvailableBlocks();
            blockSize = statFs.getBlockSize();
        }

        //（availableBlocks * blockSize）/1024 KB 计量单位
        //（availableBlocks * blockSize）/1024 /1024 MB 计量单位
        long length = availableBlocks * blockSize / 1024 / 1024;
        return length;
    }

    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // 获取后缀
        String[] split = path.split("\\.");
        String suffix = "";
        if (split.length > 1) {
            // 去掉查询参数
            suffix = split[split.length - 1];
            if (!TextUtils.isEmpty(suffix) && suffix.contains("?")) {
                suffix = suffix.substring(0, suffix.indexOf("?"));
            }
            if (suffix.contains("/")) {
                suffix = "";
            }
        }
        return suffix;
    }
}
