/*
 * Reads video entries from the Android MediaStore and turns each kept row into an immutable
 * MediaVideoData record. Listing goes through loadMediaData, which queries either the combined
 * external video collection or, on API 29 and above, each external volume, filtering on
 * date_modified. All row decoding funnels through parseCursor, which drops rows whose path is
 * empty, skipped, excluded or under an excluded directory. notifyMediaAdd inserts a new path,
 * broadcasts a scan request and starts a MediaScannerConnection scan whose completion re-queries
 * the scanned uri and hands the first record to the caller.
 */
package app.media2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.context.AppContextHolder;

import files.FileHelper;

import filter.MediaPathFilter;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.util.PLog;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class MediaVideoSource {
    public static final Companion Companion = new Companion();
    /**
     * Bound to the main looper when the class loads, so anything posted through it runs on the UI
     * thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public List<ContentObserver> contentObservers = new ArrayList<>();

    /**
     * Applies the default for before: when bit value 2 is set in mask the passed before is ignored
     * and false is used, so rows newer than limitTime are selected; marker is not read.
     */
    public static List loadMediaData$default(MediaVideoSource source, Long limitTime, boolean before, int mask,
            Object marker) {
        return source.loadMediaData(limitTime, (mask & 2) != 0 ? false : before);
    }

    /**
     * Completion step of notifyMediaAdd's scan: re-reads the scanned uri with the unfiltered query
     * overload and passes the first surviving record to callback, which may be null. A null uri
     * gives an empty list, so callback is skipped and null is logged.
     */
    public static final void onMediaScanned(MediaVideoSource source, Function1<? super MediaVideoData, Unit> callback,
            String path, Uri uri) {
        List<MediaVideoData> list = source.queryMediaData(uri);
        MediaVideoData data;
        if (!list.isEmpty()) {
            data = list.get(0);
            if (callback != null) {
                callback.invoke(data);
            }
        } else {
            data = null;
        }
        PLog.debug("xmedia", "notifyMediaAdd sucess result  Info  = " + data);
    }

    /**
     * Below API 29 only the default external uri is queried; from 29 on each volume is queried
     * separately and results are appended in the set's iteration order, so the list is sorted
     * newest first only within each volume. A null limitTime becomes 0, so with before false every
     * row with date_modified above 0 is returned.
     */
    public final List<MediaVideoData> loadMediaData(Long limitTime, boolean before) {
        PLog.debug("xmedia", "start loadMediaData  limitTime = " + limitTime);
        List<MediaVideoData> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 29) {
            list.addAll(queryMediaData(getExternalContentUri(), before, limitTime));
        } else {
            Set<String> externalVolumeNames = MediaStore.getExternalVolumeNames(AppContextHolder.getAppContext());
            for (String volumeName : externalVolumeNames) {
                Uri contentUri = MediaStore.Video.Media.getContentUri(volumeName);
                list.addAll(queryMediaData(contentUri, before, limitTime));
            }
        }
        PLog.debug("xmedia", "MediaVideoDataSource loadData cursor.count = " + list.size());
        return list;
    }

    /**
     * Inserts a row whose _data column is path into the volume chosen by parseVideoExternalUri. An
     * IllegalArgumentException from insert is logged and ends the method, so neither the broadcast
     * nor the scan happens and callback is never called. On success the inserted uri is broadcast
     * as a scan request and a scan of path starts; callback runs later from onMediaScanned.
     */
    public final void notifyMediaAdd(String path, Function1<? super MediaVideoData, Unit> callback) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        ContentResolver contentResolver = AppContextHolder.getAppContext().getContentResolver();
        Uri uri;
        try {
            uri = contentResolver.insert(parseVideoExternalUri(path), values);
        } catch (IllegalArgumentException e) {
            if (Build.VERSION.SDK_INT >= 29) {
                Set<String> externalVolumeNames = MediaStore.getExternalVolumeNames(AppContextHolder.getAppContext());
                PLog.errorWithThrowable("xmedia",
                        externalVolumeNames + " = " + externalVolumeNames + "  parseVideoExternalUri = "
                                + parseVideoExternalUri(path), e);
            } else {
                PLog.errorWithThrowable("xmedia", "parseVideoExternalUri = " + parseVideoExternalUri(path), e);
            }
            return;
        }
        AppContextHolder.getAppContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        MediaVideoSource source = this;
        MediaScannerConnection.scanFile(AppContextHolder.getAppContext(), new String[]{path}, null,
                (scannedPath, scannedUri) -> onMediaScanned(source, callback, scannedPath, scannedUri));
    }

    /**
     * Picks the content uri of the external volume that contains the given path,
     * falling back to the default external video uri.
     */
    public final Uri parseVideoExternalUri(String path) {
        // Below API 29 no volume matching is attempted and the default external uri is returned.
        if (Build.VERSION.SDK_INT >= 29) {
            Set<String> externalVolumeNames = MediaStore.getExternalVolumeNames(AppContextHolder.getAppContext());
            for (String volumeName : externalVolumeNames) {
                String separator = File.separator;
                // A volume matches when its name appears as a whole path segment, in any letter
                // case, e.g. "/storage/1234-ABCD/x.mp4" contains "/1234-abcd/". The first matching
                // volume in the set's iteration order wins.
                if (kotlin.text.StringsKt.contains(path, "" + separator + volumeName + separator, true)) {
                    return MediaStore.Video.Media.getContentUri(volumeName);
                }
            }
        }
        // Reached when no volume name appears as a whole path segment, or on API levels below 29.
        return getExternalContentUri();
    }

    /**
     * Selects rows strictly older (before true) or strictly newer than limitTime, newest first; a
     * row whose date_modified equals limitTime is excluded either way. limitTime is compared with
     * the raw column, while MediaVideoData.dateModify holds that column times 1000, so a record
     * with dateModify 1700000000000 matches the bound 1700000000.
     */
    public final List<MediaVideoData> queryMediaData(Uri uri, boolean before, Long limitTime) {
        List<MediaVideoData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppContextHolder.getAppContext().getApplicationContext().getContentResolver()
                    .query(uri, null, before ? "date_modified < ?" : "date_modified > ?",
                    new String[]{String.valueOf(limitTime == null ? 0L : limitTime.longValue())},
                    "date_modified DESC");
            if (cursor != null) {
                list.addAll(parseCursor(cursor));
            }
        } catch (Exception e) {
            PLog.errorWithThrowable("xmedia", "MediaStoreVideoSource loadMediaData error", e);
            // Any query or parse failure yields the shared empty list from kotlin.collections.CollectionsKt.emptyList(), not the
            // partially filled one.
            return kotlin.collections.CollectionsKt.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Looks up one row by _id on the volume derived from path, so the id must belong to that
     * volume's collection. Returns null when the cursor is null, when parseCursor filters the row
     * out, or on any exception.
     */
    public final MediaVideoData queryMediaById(String mediaId, String path) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = AppContextHolder.getAppContext().getApplicationContext().getContentResolver();
            Uri uri = parseVideoExternalUri(path);
            cursor = contentResolver.query(uri, null, "_id = ?", new String[]{mediaId}, null);
            if (cursor == null) {
                return null;
            }
            List<MediaVideoData> list = parseCursor(cursor);
            return list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            PLog.error("xmedia", e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads every row at uri with no selection, arguments or sort order. A null uri, a null cursor
     * or any exception each yield an empty list.
     */
    public final List<MediaVideoData> queryMediaData(Uri uri) {
        if (uri == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        Cursor cursor = null;
        try {
            cursor = AppContextHolder.getAppContext().getApplicationContext().getContentResolver()
                    .query(uri, null, null, null, null);
            if (cursor == null) {
                return kotlin.collections.CollectionsKt.emptyList();
            }
            return parseCursor(cursor);
        } catch (Exception e) {
            PLog.error("xmedia", "MediaStoreVideoSource loadMediaData error");
            return kotlin.collections.CollectionsKt.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Consumes the cursor from its current position to the end and leaves closing it to the
     * caller. The excluded-path list is fetched once per call rather than per row.
     * getColumnIndexOrThrow throws if the cursor lacks any column read below; every caller in this
     * class queries with a null projection.
     */
    public final List<MediaVideoData> parseCursor(Cursor cursor) {
        List<MediaVideoData> list = new ArrayList<>();
        MediaPathFilter filter = MediaPathFilter.INSTANCE;
        Context context = AppContextHolder.getAppContext();
        List<String> excludedPaths = filter.getExcludedPaths(context, 8);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            // Rows with a null or empty _data path are dropped before any file check.
            if (!TextUtils.isEmpty(path)) {
                MediaPathFilter pathFilter = MediaPathFilter.INSTANCE;
                if (pathFilter.shouldSkip(path)) {
                    continue;
                }
                File file = new File(path);
                if (!FileHelper.INSTANCE.isExcluded(file) && pathFilter.accept(file)) {
                    // skip files under any of the excluded directories
                    boolean excluded = false;
                    for (String excludedPath : excludedPaths) {
                        // Plain case-sensitive prefix match, so an excluded entry "/a/b" also
                        // drops "/a/bc/x.mp4".
                        if (kotlin.text.StringsKt.startsWith(path, excludedPath, false)) {
                            excluded = true;
                            break;
                        }
                    }
                    if (excluded) {
                        continue;
                    }
                    // size comes from the file on disk rather than from a column and is 0 when the
                    // file does not exist. date_modified is multiplied by 1000, e.g. 1700000000
                    // becomes 1700000000000. _id is read with getInt and stored as a string.
                    list.add(new MediaVideoData(path, String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))),
                            cursor.getString(cursor.getColumnIndexOrThrow("resolution")), new File(path).length(),
                            cursor.getLong(cursor.getColumnIndexOrThrow("duration")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")) * 1000,
                            cursor.getString(cursor.getColumnIndexOrThrow("mime_type")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("width")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("height"))));
                }
            }
        }
        return list;
    }

    /**
     * Both branches name the combined external video collection; from API 29 it is built from the
     * volume name "external".
     */
    public final Uri getExternalContentUri() {
        Uri uri;
        if (Build.VERSION.SDK_INT < 29) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Video.Media.getContentUri("external");
        }
        return uri;
    }

    public static final class Companion {
        public Companion() {}
    }

    /**
     * Immutable record for one video row; every field is final and set only by the constructor.
     * dateModify is the row's date_modified times 1000, size is the on-disk length in bytes, and
     * the other values are copied unchanged from the row.
     */
    public static final class MediaVideoData {
        public final String path;
        public final String mediaId;
        public final String resolution;
        public final long size;
        public final long duration;
        public final long dateModify;
        public final String mimeType;
        public final int width;
        public final int height;

        public MediaVideoData(String path, String mediaId, String resolution, long size, long duration,
                long dateModify, String mimeType, int width, int height) {
            this.path = path;
            this.mediaId = mediaId;
            this.resolution = resolution;
            this.size = size;
            this.duration = duration;
            this.dateModify = dateModify;
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
        }

        public final long getDateModify() {
            return dateModify;
        }

        public final long getDuration() {
            return duration;
        }

        public final int getHeight() {
            return height;
        }

        public final String getMediaId() {
            return mediaId;
        }

        public final String getMimeType() {
            return mimeType;
        }

        /**
         * Compares all nine fields, using null-safe checks for the strings, so two records for the
         * same file are unequal if any size, date or metadata value differs.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MediaVideoData)) {
                return false;
            }
            MediaVideoData other = (MediaVideoData) o;
            if (!Objects.equals(path, other.path)) {
                return false;
            }
            if (!Objects.equals(mediaId, other.mediaId)) {
                return false;
            }
            if (!Objects.equals(resolution, other.resolution)) {
                return false;
            }
            if (size != other.size) {
                return false;
            }
            if (duration != other.duration) {
                return false;
            }
            if (dateModify != other.dateModify) {
                return false;
            }
            if (!Objects.equals(mimeType, other.mimeType)) {
                return false;
            }
            if (width != other.width) {
                return false;
            }
            return height == other.height;
        }

        public final String getPath() {
            return path;
        }

        public final String getResolution() {
            return resolution;
        }

        public final long getSize() {
            return size;
        }

        /**
         * Combines the same nine fields as equals, in declaration order, with the multiplier 31,
         * counting a null string as 0, which keeps equal records at equal hash codes.
         */
        @Override
        public int hashCode() {
            int result = path.hashCode() * 31;
            String mediaId = this.mediaId;
            int result1 = (result + (mediaId == null ? 0 : mediaId.hashCode())) * 31;
            String resolution = this.resolution;
            int result2 = ((((result1 + (resolution == null ? 0 : resolution.hashCode())) * 31
                    + Long.hashCode(size)) * 31 + Long.hashCode(duration)) * 31
                    + Long.hashCode(dateModify)) * 31;
            String mimeType = this.mimeType;
            return ((result2 + (mimeType != null ? mimeType.hashCode() : 0)) * 31 + width) * 31 + this.height;
        }

        public final int getWidth() {
            return width;
        }

        /**
         * Lists every field in declaration order; onMediaScanned logs records in this form.
         */
        @Override
        public String toString() {
            return "MediaVideoData(path=" + path + ", mediaId=" + mediaId + ", resolution=" + resolution + ", size="
                    + size + ", duration=" + duration + ", dateModify=" + dateModify + ", mimeType=" + mimeType
                    + ", width=" + width + ", height=" + height + ")";
        }
    }
}
