/*
 * Keeps per-download metadata (redirect URL, content type, content length and an extra string map)
 * in a static in-memory map backed by a database DAO. initDatabase must run first: every method
 * except initDatabase, updateMetadata and closeDatabase checks the static database field and
 * throws IllegalStateException while it is null. Reads go through findMetadata, which tries the
 * task key from TaskKeyProvider and then the raw URL, with loadMetadata filling the cache on a
 * database hit. recordOpenResult creates an entry when none is found, then updateMetadata merges
 * the open result into it and writes it to the database.
 */
package app.download.engine;

import app.download.datasource.DataSource;
import app.download.db.DbMetadataInfo;
import app.download2.DownloadUrl;
import app.download3.DownloadUtilsKt;

import com.dravovio.dl.db.DownloadDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
* 本类中的方法必须在 initDatabase() 之后调用，否则会抛出 IllegalStateException
* */
public final class DownloadMetadataStore {
    public static final DownloadMetadataStore INSTANCE = new DownloadMetadataStore();
    /**
     * Keyed by task key, or by the raw URL when loadMetadata found the entry through the URL
     * lookup in findMetadata.
     */
    public static final HashMap<String, DbMetadataInfo> metadataCache = new HashMap<>();
    public static DownloadDatabase database;

    // 记录打开结果
    public static void recordOpenResult(@NotNull DownloadUrl downloadUrl, @NotNull DataSource.OpenResult openResult) {
        if (database == null) throw new IllegalStateException("please call init method first");
        String taskKey = TaskKeyProvider.generateTaskKey(downloadUrl);
        // The entry found may be one stored under the raw URL, in which case that same object is
        // updated rather than a new one keyed by taskKey.
        DbMetadataInfo info = findMetadata(downloadUrl);
        if (info == null) {
            // A fresh entry starts with only the task key set. It is cached before updateMetadata
            // fills it, so that method mutates the cached object in place.
            info = new DbMetadataInfo(taskKey, null, 0L, null, null, 30, null);
            metadataCache.put(taskKey, info);
        }
        updateMetadata(openResult, info);
    }

    /**
     * Only meaningful values overwrite stored ones: an empty actual URL or content type, a length
     * of -1 or a null ext keeps the old value. For example, an open result with length -1 leaves a
     * stored 1024 as is. Insert failures are swallowed, so the cache can hold values the database
     * lacks.
     */
    public static void updateMetadata(DataSource.OpenResult openResult, DbMetadataInfo info) {
        if (openResult.getActualUrl().length() > 0) info.setRedirectUrl(openResult.getActualUrl());
        if (openResult.getContentType().length() > 0) info.setContentType(openResult.getContentType());
        if (openResult.getContentLength() != -1L) info.setContentLength(openResult.getContentLength());
        if (openResult.getExt() != null) info.setExt(openResult.getExt());
        try {
            database.metadataInfoDao().insert(info);
        } catch (Exception ignored) {
        }

    }

    // 删除元数据
    public static void removeMetadata(@NotNull String taskKey) {
        if (DownloadMetadataStore.database == null)
            throw new IllegalStateException("please call init method first");
        // The cache entry is dropped before the database delete, so it is gone from memory even
        // when the delete fails and only a log line records that failure.
        metadataCache.remove(taskKey);
        try {
            DownloadDatabase database = DownloadMetadataStore.database;
            database.metadataInfoDao().deleteByTaskKey(taskKey);
        } catch (Exception e) {
            DownloadUtilsKt.logError("delete metadata by taskKey error, " + e, null);
        }
    }

    // 获取文件总大小
    public static long getTotalSize(@NotNull DownloadUrl downloadUrl) {
        if (database == null) throw new IllegalStateException("please call init method first");
        DbMetadataInfo metadataInfo = findMetadata(downloadUrl);
        if (metadataInfo == null) {
            // -1 is the same value an open result uses for an unknown length, so callers see one
            // sentinel for both cases.
            return -1L;
        }
        return metadataInfo.getContentLength();
    }

    // 获取内容类型
    public static String getContentType(@NotNull DownloadUrl downloadUrl) {
        if (database == null) throw new IllegalStateException("please call init method first");
        DbMetadataInfo metadataInfo = findMetadata(downloadUrl);
        if (metadataInfo == null) {
            return null;
        }
        return metadataInfo.getContentType();
    }

    public static Map<String, String> getHeaders(@NotNull DownloadUrl downloadUrl) {
        if (database == null) throw new IllegalStateException("please call init method first");
        DbMetadataInfo metadataInfo = findMetadata(downloadUrl);
        if (metadataInfo == null) {
            return null;
        }
        return metadataInfo.getExt();
    }

    // 先按 taskKey 查找，找不到再按原始 url 查找
    public static DbMetadataInfo findMetadata(DownloadUrl downloadUrl) {
        if (database == null) throw new IllegalStateException("please call init method first");
        String taskKey = TaskKeyProvider.generateTaskKey(downloadUrl);
        // The raw URL is tried only when the task key has no entry, so an entry under the task key
        // always wins.
        DbMetadataInfo info = loadMetadata(taskKey);
        if (info == null) {
            info = loadMetadata(downloadUrl.getUrl());
        }
        return info;
    }

    @Nullable
    public static DbMetadataInfo loadMetadata(String taskKey) {
        if (DownloadMetadataStore.database == null)
            throw new IllegalStateException("please call init method first");
        // Only hits are cached. A miss, whether null or a swallowed exception, leaves no entry, so
        // the next lookup for that key queries the database again.
        DbMetadataInfo info = metadataCache.get(taskKey);
        if (info == null) {
            try {
                DownloadDatabase database = DownloadMetadataStore.database;
                info = database.metadataInfoDao().getByTaskKey(taskKey);
            } catch (Exception ignored) {
            }
            if (info != null) {
                metadataCache.put(taskKey, info);
            }
        }
        return info;
    }

    public static void initDatabase(File file) {
        // The cache is not cleared here; entries loaded under an earlier database stay until
        // closeDatabase.
        database = DownloadDatabase.Companion.getDatabase(file);
    }

    public static void closeDatabase() {
        // After this call, every checking method throws IllegalStateException until initDatabase
        // runs again.
        metadataCache.clear();
        database = null;
    }
}
