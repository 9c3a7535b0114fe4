package app.download3;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import app.context.AppContextHolder;

import fileaccess.FileCompatKt;

import hp.e_2;
import hp.n_2;
import hp.o_2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;

import arrayutil.j_2;

import xmedia.storage.MediaType2;

import util.collection.g0_2;
import util.collection.m_2;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();
    public static final String[] SUBTITLE_EXTENSIONS = {"srt", "sub", "ssa", "ass", "sbv", "smi", "sami", "ttml", "vtt"};

    private FileUtils() {
    }

    public final void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException iOException) {

        }
    }

    /**
     * The .xdl path is always returned, whether or not the file exists.
     */
    public final File resolveDownloadFile(String filePath) {
        m_2.f(filePath, "filePath");
        File file = new File(m_2.n(filePath, ".tmp"));
        File file2 = new File(m_2.n(filePath, ".xdl"));

        // A leftover .tmp file becomes the .xdl file, or is deleted when the .xdl file already exists.
        if (file.exists()) {
            if (!file2.exists()) {
                FileCompatKt.renameTo(file, AppContextHolder.getAppContext(), file2);
            } else {
                FileCompatKt.delete(file,  AppContextHolder.getAppContext());
            }
        }
        return file2;
    }

    public final File getDownloadFile(String downloadDir, String name) {
        m_2.f(downloadDir, "downloadDir");
        m_2.f(name, "name");
        String absolutePath = new File(downloadDir, name).getAbsolutePath();
        m_2.e(absolutePath, "File(downloadDir, name).absolutePath");
        return INSTANCE.resolveDownloadFile(absolutePath);
    }

    public final String resolveMimeType(String fileName, String mimeType) {
        m_2.f(fileName, "fileName");
        m_2.f(mimeType, "mimeType");
        return m_2.a(mimeType, "application/octet-stream") ? INSTANCE.guessMimeType(fileName) : mimeType;
    }

    public final String formatFileSize(long size, boolean si) {
        float c = si ? 1000.0f : 1024.0f;
        float f = (float) size;
        if (f < c) {
            return size + " B";
        }
        // The unit index is the base-c logarithm, e.g. 1536 in binary mode gives index 1 and "1.5
        // KB".
        int log = (int) (((float) Math.log((float) size)) / ((float) Math.log(c)));
        String str = String.valueOf((si ? "kMGTPE" : "KMGTPE").charAt(log - 1));
        g0_2 constantsHolder = g0_2.a;
        Locale locale = Locale.ENGLISH;
        String format = String.format(locale, "%.1f %sB", Arrays.copyOf(new Object[]{Float.valueOf(f / ((float) Math.pow(c, log))), str}, 2));
        m_2.e(format, "format(locale, format, *args)");
        return format;
    }

    public final String getFileExtension(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // An empty extension from the URL falls back to the text after the last dot, which may
        // include path or query text.
        if (extension == null) {
            extension = null;
        }
        if ((extension == null || extension.length() == 0)) {
            int dotIndex = o_2.d0(url, ".", 0, false, 6, null);
            if (dotIndex >= 0) {
                return url.substring(dotIndex + 1, url.length());
            }
        }
        return extension;
    }

    public final MediaType2 getFileType(String fileName) {
        m_2.f(fileName, "fileName");
        String mimeType = getMimeType(fileName);
        return n_2.G(mimeType, "video", false, 2, null) ? MediaType2.VIDEO : n_2.G(mimeType, "audio", false, 2, null) ? MediaType2.AUDIO : n_2.G(mimeType, "image", false, 2, null) ? MediaType2.IMAGE : MediaType2.DOWNLOADS;
    }

    public final String guessMimeType(String fileName) {
        m_2.f(fileName, "fileName");
        // Temporary suffixes are removed first so the real extension drives the guess; known
        // subtitle extensions map to text/ types.
        String replace = n_2.A(n_2.A(fileName, ".tmp", "", false, 4, null), ".xdl", "", false, 4, null);
        String guessContentTypeFromName = URLConnection.guessContentTypeFromName(replace);
        if ((guessContentTypeFromName == null || guessContentTypeFromName.length() == 0)) {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(replace);
            return j_2.s(SUBTITLE_EXTENSIONS, fileExtension) ? m_2.n("text/", fileExtension) : "application/octet-stream";
        }
        return guessContentTypeFromName;
    }

    public final String getMimeType(String fileName) {
        String fileExtension = INSTANCE.getFileExtension(n_2.A(n_2.A(fileName, ".tmp", "", false, 4, null), ".xdl", "", false, 4, null));
        String mimeTypeFromExtension = fileExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) : null;
        return mimeTypeFromExtension == null ? "" : mimeTypeFromExtension;
    }

    public final String guessFileName(String url, String contentDisposition, String mimeType) {
        String guessFileName;
        if ((url == null || url.length() == 0)
                && (contentDisposition == null || contentDisposition.length() == 0)
                && (mimeType == null || mimeType.length() == 0)) {
            return null;
        }
        // When the header names a file, it is tried without a MIME type so the type cannot
        // override the given extension.
        if (contentDisposition != null && o_2.L(contentDisposition, "filename=", false, 2, null)) {
            guessFileName = URLUtil.guessFileName(url, contentDisposition, (String) null);
        } else {
            guessFileName = null;
        }
        return (guessFileName == null || guessFileName.length() == 0) ? URLUtil.guessFileName(url, contentDisposition, mimeType) : guessFileName;
    }

    /**
     * Characters illegal in paths, whitespace and '#' become '_', the base name is cut to 60
     * characters, and "(n)" is appended until neither the name nor its .xdl form exists.
     */
    public final String generateUniqueFileName(String parentDir, String filename) {
        m_2.f(parentDir, "parentDir");
        m_2.f(filename, "filename");
        String filename2 = new e_2("[/\\\\:*?|\"<>\\s#]").b(filename, "_");
        int dotIndex = o_2.L(filename2, ".", false, 2, null) ? o_2.d0(filename2, ".", 0, false, 6, null) : -1;
        String substring = dotIndex != -1 ? filename2.substring(0, dotIndex) : filename2;
        m_2.e(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        String substring2 = dotIndex != -1 ? filename2.substring(dotIndex) : "";
        m_2.e(substring2, "this as java.lang.String).substring(startIndex)");
        if (substring.length() > 60) {
            substring = substring.substring(0, 60);
            m_2.e(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        int i2 = 0;
        String str;
        while (true) {
            if (i2 == 0) {
                str = m_2.n(substring, substring2);
            } else {
                str = substring + "(" + i2 + ")" + substring2;
            }
            File buildFileWrapper = new File(parentDir, str);
            File buildFileWrapper2 = new File(parentDir, m_2.n(str, ".xdl"));
            i2 += 1;
            if (!buildFileWrapper.exists() && !buildFileWrapper2.exists()) {
                return str;
            }
        }
    }
}
