/*
 * Runs the CacheDlSpanDao operations on a RoomDatabase using three objects the constructor
 * prepares once: an insert-or-replace adapter for all six columns, a delete adapter keyed on the
 * three primary-key columns, and a shared statement that deletes every span of a task. Each write
 * checks that it is not inside a suspending transaction and opens a transaction. It marks the
 * transaction successful only after the SQL ran and ends it in a finally block, so a thrown error
 * leaves the table unchanged. getAll reads through a pooled query and a cursor, building one
 * DbCacheDlSpan per row.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CacheDlSpanDaoImpl
  implements CacheDlSpanDao
{
  public final RoomDatabase db;
  public final EntityInsertionAdapter<DbCacheDlSpan> insertionAdapter;
  public final EntityDeletionOrUpdateAdapter<DbCacheDlSpan> deletionAdapter;
  public final SharedSQLiteStatement deleteStatement;
  
  public CacheDlSpanDaoImpl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<DbCacheDlSpan>(db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DbCacheDlSpan value) {
        // Bind positions 1 to 6 follow the INSERT column list; only the two text columns can be
        // null, and the four longs are always bound as integers.
        if (value.getTaskKey() == null) {
          statement.bindNull(1);
        }
        else {
          statement.bindString(1, value.getTaskKey());
        }
        if (value.getFilePath() == null) {
          statement.bindNull(2);
        }
        else {
          statement.bindString(2, value.getFilePath());
        }
        statement.bindLong(3, value.getPositionInFile());
        statement.bindLong(4, value.getPositionInTask());
        statement.bindLong(5, value.getSpanLength());
        statement.bindLong(6, value.getTime());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbCacheDlSpan` (`task_key`,`file_path`,`pos_in_file`,`pos_in_task`,`span_length`,`time`) VALUES (?,?,?,?,?,?)";
      }
    };
    // Binds only task_key, file_path and pos_in_file, the entity's composite primary key, so a
    // delete matches the stored row whatever its other columns hold.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DbCacheDlSpan>(db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final DbCacheDlSpan value) {
        if (value.getTaskKey() == null) {
          statement.bindNull(1);
        }
        else {
          statement.bindString(1, value.getTaskKey());
        }
        if (value.getFilePath() == null) {
          statement.bindNull(2);
        }
        else {
          statement.bindString(2, value.getFilePath());
        }
        statement.bindLong(3, value.getPositionInFile());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `DbCacheDlSpan` WHERE `task_key` = ? AND `file_path` = ? AND `pos_in_file` = ?";
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM DbCacheDlSpan WHERE task_key = ?";
      }
    };
  }
  
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
  
  @Override
  public void deleteByTaskKey(final String taskKey) {
    this.db.assertNotSuspendingTransaction();
    // A null taskKey is bound as NULL; since task_key = NULL is never true in SQL, that call
    // deletes nothing.
    final SupportSQLiteStatement acquire = this.deleteStatement.acquire();
    if (taskKey == null) {
      acquire.bindNull(1);
    }
    else {
      acquire.bindString(1, taskKey);
    }
    this.db.beginTransaction();
    try {
      acquire.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    }
    finally {
      this.db.endTransaction();
      // Released in the finally block so the shared statement is returned even when the delete or
      // the transaction fails.
      this.deleteStatement.release(acquire);
    }
  }
  
  @Override
  public void delete(final DbCacheDlSpan cacheDlSpan) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting a span that is not stored
      // completes quietly.
      this.deletionAdapter.handle(cacheDlSpan);
      this.db.setTransactionSuccessful();
    }
    finally {
      this.db.endTransaction();
    }
  }
  
  @Override
  public void insert(final DbCacheDlSpan... cacheDlSpans) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // All spans of one call share a single transaction. If one insert throws,
      // setTransactionSuccessful is skipped and none of them are kept. A span whose key already
      // exists replaces the old row.
      this.insertionAdapter.insert(cacheDlSpans);
      this.db.setTransactionSuccessful();
    }
    finally {
      this.db.endTransaction();
    }
  }
  
  @Override
  public List<DbCacheDlSpan> getAll() {
    final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM DbCacheDlSpan", 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor query = DBUtil.query(this.db, acquire, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws here
      // rather than while reading rows.
      final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "task_key");
      final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
      final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "pos_in_file");
      final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "pos_in_task");
      final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "span_length");
      final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "time");
      final List<DbCacheDlSpan> list = new ArrayList<>(query.getCount());
      while (query.moveToNext()) {
        // Null text columns become null arguments, which the DbCacheDlSpan constructor rejects, so
        // a row with a null key or path makes the whole read fail.
        list.add(new DbCacheDlSpan(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getLong(columnIndexOrThrow5), query.getLong(columnIndexOrThrow6)));
      }
      return list;
    }
    finally {
      // The cursor is closed and the query released back to Room's pool even when reading throws;
      // an empty table yields an empty list.
      query.close();
      acquire.release();
    }
  }
}
