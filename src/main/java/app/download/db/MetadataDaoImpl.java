/*
 * Implements MetadataDao on a RoomDatabase. It pairs SQL strings with bind code that writes
 * DbMetadataInfo fields into numbered statement slots, and reads them back from a cursor by column
 * name. The ext map crosses into and out of the table as JSON text through one StringMapConverter
 * instance. Each insert and each delete runs in its own transaction. Pooled statements are
 * released in finally blocks, so failure paths return them as well.
 */
package app.download.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MetadataDaoImpl implements MetadataDao {
    /**
     * Shared by the insert binder and getByTaskKey, so the map is written and parsed by the same
     * converter.
     */
    public final StringMapConverter __stringMapConverter = new StringMapConverter();
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<DbMetadataInfo> __insertionAdapterOfMetadataInfo;
    public final EntityDeletionOrUpdateAdapter<DbMetadataInfo> __deletionAdapterOfMetadataInfo;
    /**
     * One compiled DELETE reused across calls. Each acquire must be paired with a release.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

    public MetadataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMetadataInfo = new EntityInsertionAdapter<DbMetadataInfo>(__db) {
            @Override
            public String createQuery() {
                // The placeholder order must match the bind indices below: 1 task_key, 2
                // redirect_url, 3 content_length, 4 content_type, 5 ext.
                return "INSERT OR REPLACE INTO `DbMetadataInfo` (`task_key`,`redirect_url`,`content_length`,`content_type`,`ext`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbMetadataInfo value) {
                // Absent strings go through bindNull, because SQLite statements take nulls only
                // that way.
                if (value.getTaskKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTaskKey());
                }
                if (value.getRedirectUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRedirectUrl());
                }
                stmt.bindLong(3, value.getContentLength());
                if (value.getContentType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContentType());
                }
                // The map becomes JSON text before binding. A null result binds SQL NULL.
                final String _tmp = __stringMapConverter.toJson(value.getExt());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
            }
        };
        this.__deletionAdapterOfMetadataInfo = new EntityDeletionOrUpdateAdapter<DbMetadataInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DbMetadataInfo` WHERE `task_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbMetadataInfo value) {
                if (value.getTaskKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTaskKey());
                }
            }
        };
        this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM DbMetadataInfo WHERE task_key = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final DbMetadataInfo downloadTask) {
        // Throws when called from inside a suspending (coroutine) transaction context.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMetadataInfo.insert(downloadTask);
            // Without this mark, endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByTaskKey(final String taskKey) {
        __db.assertNotSuspendingTransaction();
        // The shared statement may still hold the previous key, so the parameter is rebound on
        // every call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskKey.acquire();
        if (taskKey == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, taskKey);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Runs after endTransaction, even when the delete throws, so the shared statement goes
            // back to the pool.
            __preparedStmtOfDeleteByTaskKey.release(_stmt);
        }
    }

    @Override
    public DbMetadataInfo getByTaskKey(final String taskKey) {
        final String _sql = "SELECT * FROM DbMetadataInfo WHERE task_key = ?";
        // Takes a pooled query with one argument slot. It is released in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (taskKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, taskKey);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so their order in the table does not matter. A missing
            // column throws.
            final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "task_key");
            final int _cursorIndexOfRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "redirect_url");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final DbMetadataInfo _result;
            // Only the first row is read, since task_key is the primary key and at most one row
            // matches. No match returns null.
            if(_cursor.moveToFirst()) {
                final String _tmpTaskKey;
                if (_cursor.isNull(_cursorIndexOfTaskKey)) {
                    _tmpTaskKey = null;
                } else {
                    _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
                }
                final String _tmpRedirectUrl;
                if (_cursor.isNull(_cursorIndexOfRedirectUrl)) {
                    _tmpRedirectUrl = null;
                } else {
                    _tmpRedirectUrl = _cursor.getString(_cursorIndexOfRedirectUrl);
                }
                final long _tmpContentLength;
                _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpExt;
                if (_cursor.isNull(_cursorIndexOfExt)) {
                    _tmpExt = null;
                } else {
                    _tmpExt = _cursor.getString(_cursorIndexOfExt);
                }
                final Map<String, String> _tmpMap = __stringMapConverter.fromJson(_tmpExt);
                // The converter and the DbMetadataInfo constructor both check for null. A NULL in
                // ext, task_key, redirect_url or content_type therefore makes this lookup throw
                // rather than return a partial object.
                _result = new DbMetadataInfo(_tmpTaskKey,_tmpRedirectUrl,_tmpContentLength,_tmpContentType,_tmpMap);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty list: this DAO needs no converter instances supplied from outside, because it creates
     * its StringMapConverter itself.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
