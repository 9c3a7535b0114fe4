/*
 * Locates, names and classifies download files. An in-progress download lives at the target path
 * plus ".xdl", and resolveDownloadFile turns any leftover ".tmp" file into that form.
 * generateUniqueFileName cleans up a proposed name and adds a counter until neither the plain name
 * nor its ".xdl" form exists in the directory. The MIME helpers strip ".tmp" and ".xdl" before
 * looking names up through URLConnection and Android's MimeTypeMap. getFileType maps the MIME
 * prefix to a media category.
 */
package app.download3;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import app.context.AppContextHolder;

import fileaccess.FileCompatKt;

import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;

import kotlin.collections.ArraysKt;

import xmedia.storage.MediaType2;

import kotlin.jvm.internal.StringCompanionObject;
import kotlin.jvm.internal.Intrinsics;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();
    /**
     * When URLConnection cannot name a type, guessMimeType reports one of these extensions as
     * "text/" plus the extension.
     */
    public static final String[] SUBTITLE_EXTENSIONS = {"srt", "sub", "ssa", "ass", "sbv", "smi", "sami", "ttml", "vtt"};

    private FileUtils() {
    }

    /**
     * Only IOException is swallowed. Runtime exceptions thrown by close still reach the caller.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException iOException) {

        }
    }

    public static File resolveDownloadFile(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // Both names are formed by appending a suffix to the full path, e.g. "/d/a.mp4" gives
        // "/d/a.mp4.tmp" and "/d/a.mp4.xdl".
        File file = new File(Intrinsics.stringPlus(filePath, ".tmp"));
        File file2 = new File(Intrinsics.stringPlus(filePath, ".xdl"));

        // A leftover .tmp file becomes the .xdl file, or is deleted when the .xdl file already exists.
        if (file.exists()) {
            if (!file2.exists()) {
                // The result of the rename is not checked, so the .tmp file may still be there
                // afterwards.
                FileCompatKt.renameToCompat(file, AppContextHolder.getAppContext(), file2);
            } else {
                FileCompatKt.deleteCompat(file,  AppContextHolder.getAppContext());
            }
        }
        // The .xdl file is returned whether or not it exists on disk.
        return file2;
    }

    public static File getDownloadFile(String downloadDir, String name) {
        Intrinsics.checkNotNullParameter(downloadDir, "downloadDir");
        Intrinsics.checkNotNullParameter(name, "name");
        String absolutePath = new File(downloadDir, name).getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "File(downloadDir, name).absolutePath");
        return INSTANCE.resolveDownloadFile(absolutePath);
    }

    public static String resolveMimeType(String fileName, String mimeType) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        // Only the generic "application/octet-stream" is replaced by a guess from the file name,
        // and that guess may itself be "application/octet-stream".
        return Intrinsics.areEqual(mimeType, "application/octet-stream") ? INSTANCE.guessMimeType(fileName) : mimeType;
    }

    /**
     * Sizes below one unit print as raw bytes, e.g. 999 with si gives "999 B". Otherwise the unit
     * is picked from the logarithm: 1536 with si false gives log 1, prefix 'K', 1536/1024 = 1.5,
     * so the result is "1.5 KB".
     */
    public static String formatFileSize(long size, boolean si) {
        float c = si ? 1000.0f : 1024.0f;
        float f = (float) size;
        if (f < c) {
            return size + " B";
        }
        // The floor of log base c of size gives the power of c, and that power minus one indexes
        // the prefix string. So 1 means kilo and 6 means exa.
        int log = (int) (((float) Math.log((float) size)) / ((float) Math.log(c)));
        String str = String.valueOf((si ? "kMGTPE" : "KMGTPE").charAt(log - 1));
        StringCompanionObject constantsHolder = StringCompanionObject.INSTANCE;
        Locale locale = Locale.ENGLISH;
        String format = String.format(locale, "%.1f %sB", Arrays.copyOf(new Object[]{Float.valueOf(f / ((float) Math.pow(c, log))), str}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        return format;
    }

    /**
     * When MimeTypeMap finds no extension, the fallback takes whatever follows the last dot, e.g.
     * "clip.final.mkv" gives "mkv". With no dot at all, the empty or null result from MimeTypeMap
     * is returned.
     */
    public static String getFileExtension(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null) {
            extension = null;
        }
        if ((extension == null || extension.length() == 0)) {
            // Searches backwards from the last character, so it finds the last dot in the string.
            int dotIndex = StringsKt.lastIndexOf(url, ".", StringsKt.getLastIndex(url), false);
            if (dotIndex >= 0) {
                return url.substring(dotIndex + 1, url.length());
            }
        }
        return extension;
    }

    public static MediaType2 getFileType(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        String mimeType = getMimeType(fileName);
        // The prefix checks are case-sensitive. An empty MIME type, meaning the extension is
        // unknown, falls through to DOWNLOADS.
        return StringsKt.startsWith(mimeType, "video", false) ? MediaType2.VIDEO : StringsKt.startsWith(mimeType, "audio", false) ? MediaType2.AUDIO : StringsKt.startsWith(mimeType, "image", false) ? MediaType2.IMAGE : MediaType2.DOWNLOADS;
    }

    public static String guessMimeType(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Every occurrence of ".tmp" and ".xdl" is removed, so "movie.mp4.xdl" is looked up as
        // "movie.mp4".
        String replace = StringsKt.replace(StringsKt.replace(fileName, ".tmp", "", false), ".xdl", "", false);
        String guessContentTypeFromName = URLConnection.guessContentTypeFromName(replace);
        if ((guessContentTypeFromName == null || guessContentTypeFromName.length() == 0)) {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(replace);
            // For example, "film.srt" with no type known to URLConnection gives "text/srt". An
            // extension outside the subtitle list gives "application/octet-stream".
            return ArraysKt.contains(SUBTITLE_EXTENSIONS, fileExtension) ? Intrinsics.stringPlus("text/", fileExtension) : "application/octet-stream";
        }
        return guessContentTypeFromName;
    }

    public static String getMimeType(String fileName) {
        String fileExtension = INSTANCE.getFileExtension(StringsKt.replace(StringsKt.replace(fileName, ".tmp", "", false), ".xdl", "", false));
        String mimeTypeFromExtension = fileExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) : null;
        // An unknown or missing extension gives an empty string rather than null.
        return mimeTypeFromExtension == null ? "" : mimeTypeFromExtension;
    }

    /**
     * Returns null only when the URL, the Content-Disposition and the MIME type are all null or
     * empty.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        String guessFileName;
        if ((url == null || url.length() == 0)
                && (contentDisposition == null || contentDisposition.length() == 0)
                && (mimeType == null || mimeType.length() == 0)) {
            return null;
        }
        if (contentDisposition != null && StringsKt.contains(contentDisposition, "filename=", false)) {
            // When the header contains "filename=", the name is first guessed with a null MIME
            // type. Only if that comes back empty is URLUtil asked again with the given MIME type.
            guessFileName = URLUtil.guessFileName(url, contentDisposition, (String) null);
        } else {
            guessFileName = null;
        }
        return (guessFileName == null || guessFileName.length() == 0) ? URLUtil.guessFileName(url, contentDisposition, mimeType) : guessFileName;
    }

    public static String generateUniqueFileName(String parentDir, String filename) {
        Intrinsics.checkNotNullParameter(parentDir, "parentDir");
        Intrinsics.checkNotNullParameter(filename, "filename");
        // Path separators, wildcard and quote characters, angle brackets, whitespace and '#' each
        // become '_', e.g. "my file?.mp4" becomes "my_file_.mp4".
        String filename2 = new Regex("[/\\\\:*?|\"<>\\s#]").replace(filename, "_");
        // The split happens at the last dot, so the extension keeps its dot, e.g. "a.b.mp4" splits
        // into "a.b" and ".mp4".
        int dotIndex = StringsKt.contains(filename2, ".", false) ? StringsKt.lastIndexOf(filename2, ".", StringsKt.getLastIndex(filename2), false) : -1;
        String substring = dotIndex != -1 ? filename2.substring(0, dotIndex) : filename2;
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        String substring2 = dotIndex != -1 ? filename2.substring(dotIndex) : "";
        Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
        // Only the base name is cut to 60 characters. The extension is kept whole.
        if (substring.length() > 60) {
            substring = substring.substring(0, 60);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        int i2 = 0;
        String str;
        // Tries "name.ext", then "name(1).ext", "name(2).ext" and so on, checking each against
        // both the finished file and its ".xdl" in-progress file. If "a.mp4" exists, for example,
        // the result is "a(1).mp4".
        while (true) {
            if (i2 == 0) {
                str = Intrinsics.stringPlus(substring, substring2);
            } else {
                str = substring + "(" + i2 + ")" + substring2;
            }
            File buildFileWrapper = new File(parentDir, str);
            File buildFileWrapper2 = new File(parentDir, Intrinsics.stringPlus(str, ".xdl"));
            i2 += 1;
            if (!buildFileWrapper.exists() && !buildFileWrapper2.exists()) {
                return str;
            }
        }
    }
}
