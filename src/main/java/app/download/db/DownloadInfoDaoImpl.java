package app.download.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for task rows, in the shape of the other *DaoImpl classes; the url column
 * goes through DownloadUrlConverter.
 */
public final class DownloadInfoDaoImpl implements DownloadInfoDao {
    public final DownloadUrlConverter __downloadUrlConverter = new DownloadUrlConverter();
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<DbDownloadInfo> __insertionAdapterOfDownloadInfo;
    public final EntityDeletionOrUpdateAdapter<DbDownloadInfo> __deletionAdapterOfDownloadInfo;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

    public DownloadInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DbDownloadInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `DbDownloadInfo` (`task_key`,`url`,`file_dir`,`file_name`,`thread_count`,`part_support`,`state`,`content_length`,`content_type`,`error_code`,`error_reason`,`create_time`,`update_time`,`retry_count`,`download_duration`,`request_range_align`,`request_range_length`,`ext_info_data`,`download_source`,`referrer`,`limit_bytes_per_sec`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbDownloadInfo value) {
                bindString(stmt, 1, value.getTaskKey());
                bindString(stmt, 2, __downloadUrlConverter.toJson2(value.getDownloadUrl()));
                bindString(stmt, 3, value.getFileDir());
                bindString(stmt, 4, value.getFileName());
                stmt.bindLong(5, value.getThreadCount());
                stmt.bindLong(6, value.getPartSupport() ? 1 : 0);
                bindString(stmt, 7, value.getState());
                stmt.bindLong(8, value.getContentLength());
                bindString(stmt, 9, value.getContentType());
                stmt.bindLong(10, value.getErrorCode());
                bindString(stmt, 11, value.getErrorReason());
                stmt.bindLong(12, value.getCreateTime());
                stmt.bindLong(13, value.getUpdateTime());
                stmt.bindLong(14, value.getRetryCount());
                stmt.bindLong(15, value.getDownloadDuration());
                stmt.bindLong(16, value.getRequestRangeAlign() ? 1 : 0);
                stmt.bindLong(17, value.getRequestRangeLength());
                bindString(stmt, 18, value.getExtInfoData());
                bindString(stmt, 19, value.getDownloadSource());
                bindString(stmt, 20, value.getReferrer());
                if (value.getLimitBytesPerSec() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, value.getLimitBytesPerSec());
                }
            }
        };
        this.__deletionAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DbDownloadInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DbDownloadInfo` WHERE `task_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbDownloadInfo value) {
                bindString(stmt, 1, value.getTaskKey());
            }
        };
        this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM DbDownloadInfo WHERE task_key = ?";
            }
        };
    }

    private static void bindString(androidx.sqlite.db.SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void delete(final DbDownloadInfo dbDownloadInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfDownloadInfo.handle(dbDownloadInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByTaskKey(final String taskKey) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskKey.acquire();
        bindString(_stmt, 1, taskKey);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByTaskKey.release(_stmt);
        }
    }

    @Override
    public void insert(final DbDownloadInfo dbDownloadInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDownloadInfo.insert(dbDownloadInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public DbDownloadInfo getByTaskKey(final String taskKey) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbDownloadInfo WHERE task_key = ?", 1);
        bindString(_statement, 1, taskKey);
        List<DbDownloadInfo> list = query(_statement);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public DbDownloadInfo getByDirAndName(final String fileDir, final String fileName) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbDownloadInfo WHERE file_dir = ? AND file_name = ?", 2);
        bindString(_statement, 1, fileDir);
        bindString(_statement, 2, fileName);
        List<DbDownloadInfo> list = query(_statement);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<DbDownloadInfo> getByStates(final String... stateCondition) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM DbDownloadInfo WHERE state in (");
        final int _inputSize = stateCondition.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY create_time ASC");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
        int _argIndex = 1;
        for (String _item : stateCondition) {
            bindString(_statement, _argIndex, _item);
            _argIndex++;
        }
        return query(_statement);
    }

    @Override
    public List<DbDownloadInfo> getSuccessfulOrderedByUpdateTime() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM DbDownloadInfo WHERE state = 'SUCCESS' ORDER BY update_time ASC", 0));
    }

    private List<DbDownloadInfo> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<DbDownloadInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int limitIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_bytes_per_sec");
                _result.add(new DbDownloadInfo(
                        getString(_cursor, "task_key"),
                        __downloadUrlConverter.fromJson(getString(_cursor, "url")),
                        getString(_cursor, "file_dir"),
                        getString(_cursor, "file_name"),
                        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "thread_count")),
                        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "part_support")) != 0,
                        getString(_cursor, "state"),
                        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "content_length")),
                        getString(_cursor, "content_type"),
                        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "error_code")),
                        getString(_cursor, "error_reason"),
                        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "create_time")),
                        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "update_time")),
                        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count")),
                        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "download_duration")),
                        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "request_range_align")) != 0,
                        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "request_range_length")),
                        getString(_cursor, "ext_info_data"),
                        getString(_cursor, "download_source"),
                        getString(_cursor, "referrer"),
                        _cursor.isNull(limitIndex) ? null : _cursor.getLong(limitIndex)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
