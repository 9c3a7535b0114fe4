/*
 * Reads and writes media scan settings kept in the "ghoul_media_data" SharedPreferences file, most
 * of them split per MediaKind, where VIDEO picks the video key and default and any other kind
 * picks the audio ones. Getters fetch SharedPreferences again on each call and fall back to the
 * mutable static defaults when a key is absent. Focus folders, report percent and audio ignore
 * duration are read once and then held in static fields for the life of the process. Setters write
 * with apply(). Path helpers for suffix, focus-folder prefix and minimum size sit alongside and do
 * not touch preferences.
 */
package app.config.ignore;

import app.query.MediaKind;
import app.query.SortType;
import app.query.MediaConfig;

import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import app.util3.JsonUtils;

import app.common2.PreferenceUtils;

import app.context.AppContextHolder;

import app.util.PLog;

import kotlin.text.StringsKt;

public final class MediaPrefs {

    /**
     * Cache for getFocusFolders; null means not yet read, and once filled, later edits to
     * "key_focus" are not seen until this is set back to null.
     */
    public static List<String> focusFolders;

    /**
     * Cache for getReportPercent, with the same null-means-unread rule.
     */
    public static Integer reportPercent;

    /**
     * Cache for getIgnoreDurationAudio, with the same null-means-unread rule.
     */
    public static Long ignoreDurationAudio;

    public static final MediaPrefs INSTANCE = new MediaPrefs();

    /**
     * 60 * 1000 = 60000, used only when "key_ignore_duration_audio" is absent at the first read.
     */
    public static long defaultIgnoreDuration = (60 * 1000);

    public static boolean defaultIgnoreNoMediaVideo = true;

    public static boolean defaultIgnoreNoMediaAudio = true;

    public static boolean defaultIgnoreHideFileVideo = true;

    public static boolean defaultIgnoreHideFileAudio = true;

    public static SortType defaultSortTypeVideo = SortType.CREATE_TIME;

    public static SortType defaultSortTypeAudio = SortType.CREATE_TIME;

    public static boolean defaultDescVideo = true;

    public static boolean defaultDescAudio = true;

    public static int defaultMaxDepthVideo = 6;

    public static int defaultMaxDepthAudio = 6;

    public static int defaultIgnoreScanDirNumVideo = 100;

    public static int defaultIgnoreScanDirNumAudio = 100;

    /**
     * Returned by getFocusFolders when no JSON is stored; because it is public and mutable, a
     * change here only matters before the first read fills the cache.
     */
    public static List<String> defaultFocusFolders = CollectionsKt.emptyList();

    // Falls back to the default suffix list when bit 2 of the mask is set.
    public static boolean hasSuffix$default(MediaPrefs prefs, String path, String[] suffixList, int mask, Object marker) {
        return prefs.hasSuffix(path, (mask & 2) != 0 ? MediaConfig.videoExtensions : suffixList);
    }

    // Unknown stored values fall back to CREATE_TIME.
    public final SortType getSortType(MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        // The sort type is stored as an enum ordinal, so reordering the SortType constants would
        // change the meaning of values already saved.
        int storedOrdinal = getPrefs().getInt(getSortTypeKey(fileType),
                (fileType == MediaKind.VIDEO ? defaultSortTypeVideo : defaultSortTypeAudio).ordinal());
        if (storedOrdinal == SortType.CREATE_TIME.ordinal()) {
            return SortType.CREATE_TIME;
        }
        if (storedOrdinal == SortType.SIZE.ordinal()) {
            return SortType.SIZE;
        }
        if (storedOrdinal == SortType.NAME.ordinal()) {
            return SortType.NAME;
        }
        if (storedOrdinal == SortType.LENGTH.ordinal()) {
            return SortType.LENGTH;
        }
        return SortType.CREATE_TIME;
    }

    public final SharedPreferences getPrefs() {
        SharedPreferences preferences = PreferenceUtils.getSharedPreferences(AppContextHolder.getAppContext(), "ghoul_media_data");
        Intrinsics.checkNotNullExpressionValue(preferences, "getSharedPreferences(Com\u2026, XMediaConstant.SP_NAME)");
        return preferences;
    }

    /**
     * Each call starts a new Editor, so puts must be chained on the returned object and ended with
     * apply() or commit() to take effect.
     */
    public final SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor = PreferenceUtils.getSharedPreferences(AppContextHolder.getAppContext(), "ghoul_media_data").edit();
        Intrinsics.checkNotNullExpressionValue(editor, "getSharedPreferences(Com\u2026NAME)\n            .edit()");
        return editor;
    }

    public final List<String> getStringList(String key, List<String> list) {
        List<String> result;
        Intrinsics.checkNotNullParameter(key, "key");
        try {
            try {
                String string = getPrefs().getString(key, "");
                // Evaluates to 1 when the stored string is null or empty, so a missing key returns
                // the caller's list, or an empty list when that list is null, without parsing.
                if ((string != null && string.length() != 0 ? 0 : 1) != 0) {
                    return list == null ? CollectionsKt.emptyList() : list;
                }
                // Parses the stored JSON array into strings; for example,
                // ["/sdcard/DCIM","/sdcard/Movies"] gives a two-element list.
                result = JsonUtils.parseList(string, String.class);
                Intrinsics.checkNotNullExpressionValue(result, "{\n            val json =\u2026ng::class.java)\n        }");
            } catch (Error error) {
                PLog.errorWithThrowable(
                        "xmedia", "gson list error ", error
                );
                result = new ArrayList<>();
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows anything else unchanged, checked exceptions included, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Every kind other than VIDEO shares the audio key; the same split holds for the desc,
     * hide-file, scan-dir-num and migrate keys below.
     */
    public final String getSortTypeKey(MediaKind mediaKind) {
        return mediaKind == MediaKind.VIDEO ? "key_sort_type" : "key_sort_type_audio";
    }

    /**
     * Any kind besides VIDEO and AUDIO throws NoWhenBranchMatchedException, here and in
     * getPrepareTimeKey.
     */
    public final String getFileSyncTimeKey(MediaKind mediaKind) {
        switch (mediaKind) {
            case VIDEO:
                return "key_video_file_sync_data";
            case AUDIO:
                return "key_audio_file_sync_time";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final String getPrepareTimeKey(MediaKind mediaKind) {
        switch (mediaKind) {
            case VIDEO:
                return "key_prepare_data";
            case AUDIO:
                return "key_audio_sync_time";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final List<String> getFocusFolders() {
        // The first call loads and caches; getStringList never returns null, so after this the
        // cache stays filled.
        if (focusFolders == null) {
            focusFolders = getStringList("key_focus", defaultFocusFolders);
        }
        List<String> list = focusFolders;
        Intrinsics.checkNotNull(list);
        return list;
    }

    /**
     * Returns a random version 4 UUID in its 36-character text form, made fresh on each call and
     * not stored.
     */
    public final String generateId() {
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        return uuid;
    }

    public final long getIgnoreDurationAudio() {
        if (ignoreDurationAudio == null) {
            ignoreDurationAudio = getPrefs().getLong("key_ignore_duration_audio", defaultIgnoreDuration);
        }
        Long duration = ignoreDurationAudio;
        Intrinsics.checkNotNull(duration);
        return duration;
    }

    public final boolean isIgnoreNoMedia(MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        return getPrefs().getBoolean(getIgnoreNoMediaKey(fileType),
                (fileType == MediaKind.VIDEO) ? defaultIgnoreNoMediaVideo : defaultIgnoreNoMediaAudio);
    }

    public final String getIgnoreNoMediaKey(MediaKind mediaKind) {
        return mediaKind == MediaKind.VIDEO ? "key_ignore_no_media_audio" : "key_ignore_no_media_video";
    }

    public final List<Integer> getNoMediaFlags(MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        boolean ignoreNoMedia = isIgnoreNoMedia(fileType);
        Integer zero = 0;
        // Returns [0] when no-media folders are ignored for this kind and [0, 1] otherwise; with
        // the VIDEO default of true the result is [0].
        return ignoreNoMedia ? CollectionsKt.listOf(zero) : CollectionsKt.listOf(new Integer[]{zero, Integer.valueOf(1)});
    }

    public final int getIgnoreScanDirNum(MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        return getPrefs().getInt(getIgnoreScanDirNumKey(fileType),
                fileType == MediaKind.VIDEO ? defaultIgnoreScanDirNumVideo : defaultIgnoreScanDirNumAudio);
    }

    public final String getIgnoreScanDirNumKey(MediaKind mediaKind) {
        return mediaKind == MediaKind.VIDEO ? "key_is_ignore_scan_dir_num_video" : "key_is_ignore_scan_dir_num_audio";
    }

    public final long getInstallTime() {
        // Returns 0 when no install time has been stored.
        return getPrefs().getLong("key_x_media_install_data", 0L);
    }

    public final String getDescKey(MediaKind mediaKind) {
        return mediaKind == MediaKind.VIDEO ? "key_is_desc" : "key_is_desc_audio";
    }

    public final boolean isDesc(MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        return getPrefs().getBoolean(getDescKey(fileType), fileType == MediaKind.VIDEO ? defaultDescVideo : defaultDescAudio);
    }

    // Case-insensitive check whether the path starts with one of the focus folders.
    public final boolean isInFocusFolder(String path, List<String> focusFolder) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(focusFolder, "focusFolder");
        // Walks the list until a lowercased folder is a prefix of the lowercased path; an empty
        // list leaves match null and returns false.
        Iterator<String> it = focusFolder.iterator();
        String match;
        while (true) {
            if (!it.hasNext()) {
                match = null;
                break;
            }
            match = it.next();
            // Locale.ENGLISH keeps lowercasing independent of the device locale, so that, for
            // example, "I" does not turn into a dotless i under Turkish rules.
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            String lowerPath = path.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerPath, "this as java.lang.String).toLowerCase(locale)");
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            String lowerFolder = match.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerFolder, "this as java.lang.String).toLowerCase(locale)");
            // This is a plain string prefix test, so folder "/sdcard/Movies" also matches
            // "/sdcard/MoviesOld/a.mp4", and an empty folder string matches every path.
            if (StringsKt.startsWith(lowerPath, lowerFolder, false)) {
                break;
            }
        }
        if (match != null) {
            return true;
        }
        return false;
    }

    public final boolean isIgnoreHideFile(MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        return getPrefs().getBoolean(getIgnoreHideFileKey(fileType), fileType == MediaKind.VIDEO ? defaultIgnoreHideFileVideo : defaultIgnoreHideFileAudio);
    }

    public final String getIgnoreHideFileKey(MediaKind mediaKind) {
        return mediaKind == MediaKind.VIDEO ? "key_is_ignore_hide_file" : "key_is_ignore_hide_file_audio";
    }

    public final boolean isMigrated(MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        return getPrefs().getBoolean(getMigrateKey(fileType), false);
    }

    public final String getMigrateKey(MediaKind mediaKind) {
        return mediaKind == MediaKind.VIDEO ? "key_is_migrate" : "key_is_migrate_audio";
    }

    // Missing files and files of at most 10 KB count as too small.
    public final boolean isTooSmall(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // 10240 = 10 * 1024 bytes, and a file of exactly 10240 bytes still counts as too small.
        if (!file.exists() || file.length() <= 10240) {
            return true;
        }
        return false;
    }

    public final boolean hasSuffix(String path, String[] suffixList) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(suffixList, "suffixList");
        if (path.length() == 0) {
            return false;
        }
        for (String suffix : suffixList) {
            // The dot is prepended and case is ignored, so suffix "mp4" accepts "clip.MP4" but not
            // "clipmp4".
            if (StringsKt.endsWith(path, Intrinsics.stringPlus(".", suffix), true)) {
                return true;
            }
        }
        return false;
    }

    public final long getFileSyncTime(MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        // Returns 0 when no sync time has been stored for this kind.
        return getPrefs().getLong(
                getFileSyncTimeKey(fileType), 0L
        );
    }

    public final long getPrepareTime(MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        return getPrefs().getLong(getPrepareTimeKey(fileType), 0L);
    }

    public final int getMaxDepth(MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        SharedPreferences preferences;
        String str;
        int defaultDepth;
        switch (fileType) {
            case VIDEO:
                preferences = getPrefs();
                str = "key_max_depth_video";
                defaultDepth = defaultMaxDepthVideo;
                break;
            case AUDIO:
                preferences = getPrefs();
                str = "key_max_depth_audio";
                defaultDepth = defaultMaxDepthAudio;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The depth is 6 for both kinds unless a stored value or a changed static default says
        // otherwise.
        return preferences.getInt(str, defaultDepth);
    }

    public final int getReportPercent() {
        if (reportPercent == null) {
            // Defaults to 100 when the key is absent.
            reportPercent = getPrefs().getInt("key_report_percent", 100);
        }
        Integer percent = reportPercent;
        Intrinsics.checkNotNull(percent);
        return percent;
    }

    public final void setPrepareTime(long time, MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        // apply() writes to disk in the background, but getPrepareTime on the same
        // SharedPreferences sees the new value at once.
        getEditor().putLong(getPrepareTimeKey(fileType), time).apply();
    }

    public final void setHasOldCollection(boolean hasOldCollection) {
        getPrefs().edit().putBoolean("key_has_old_collection", hasOldCollection).apply();
    }

    public final void setMigrated(boolean migrated, MediaKind fileType) {
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        // Read back by isMigrated, which returns false for a kind never marked.
        getPrefs().edit().putBoolean(getMigrateKey(fileType), migrated).apply();
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked throwables escape with no throws clause at the
        // caller; the RuntimeException return type only lets callers write throw sneakyThrow(t),
        // since this method never returns.
        throw (T) thrown;
    }
}
