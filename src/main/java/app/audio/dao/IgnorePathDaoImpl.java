/*
 * Implements IgnorePathDao over a RoomDatabase: getByPathType binds the path type, walks the
 * sorted cursor and turns each row into an IgnorePath, then closes the cursor and releases the
 * pooled statement whatever happens. An insertion adapter writes IgnorePath values with INSERT OR
 * REPLACE.
 */
package app.audio.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravovio.md.database.entity.IgnorePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class IgnorePathDaoImpl implements IgnorePathDao {
  public final RoomDatabase __db;

  /**
   * Writes IgnorePath values; when a row conflicts on a key, REPLACE swaps the old row for the new
   * one instead of failing.
   */
  public final EntityInsertionAdapter<IgnorePath> __insertionAdapterOfIgnorePath;

  public IgnorePathDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIgnorePath = new EntityInsertionAdapter<IgnorePath>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ignore_path` (`path`,`path_type`,`add_date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IgnorePath value) {
        // A null path is stored as SQL NULL, while path_type and add_date are bound as numbers in
        // every case.
        if (value.getPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPath());
        }
        stmt.bindLong(2, value.getPathType());
        stmt.bindLong(3, value.getAddDate());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<IgnorePath> getByPathType(int pathType) {
    final String _sql = "SELECT * FROM ignore_path where path_type = ? ORDER BY add_date DESC";
    // Takes a pooled statement with one argument slot; the finally block releases it back to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pathType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once before the loop, and a missing column throws instead of
      // reading a wrong slot.
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfPathType = CursorUtil.getColumnIndexOrThrow(_cursor, "path_type");
      final int _cursorIndexOfAddDate = CursorUtil.getColumnIndexOrThrow(_cursor, "add_date");
      final List<IgnorePath> _result = new ArrayList<IgnorePath>(_cursor.getCount());
      // Rows arrive newest add_date first; no matching rows gives an empty list, not null.
      while(_cursor.moveToNext()) {
        final IgnorePath _item;
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpPathType;
        _tmpPathType = _cursor.getInt(_cursorIndexOfPathType);
        final long _tmpAddDate;
        _tmpAddDate = _cursor.getLong(_cursorIndexOfAddDate);
        _item = new IgnorePath(_tmpPath,_tmpPathType,_tmpAddDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
