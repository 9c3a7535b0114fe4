/*
 * Implements the collection queries against a RoomDatabase. getAllVideoCollections runs a pooled
 * query and maps each cursor row into a VideoCollectionInfo. deleteAll reuses one shared statement
 * inside a transaction. The constructor also builds an insert-or-replace adapter and a
 * delete-by-videoId adapter, and both bind a null videoId as SQL NULL.
 */
package app.audio.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravovio.md.database.entity.video.VideoCollectionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollectionVideoInfoDaoImpl implements CollectionVideoInfoDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<VideoCollectionInfo> __insertionAdapterOfVideoCollectionInfo;

  public final EntityDeletionOrUpdateAdapter<VideoCollectionInfo> __deletionAdapterOfVideoCollectionInfo;

  /**
   * One compiled DELETE statement reused across deleteAll calls, so each acquire must be paired
   * with a release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CollectionVideoInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoCollectionInfo = new EntityInsertionAdapter<VideoCollectionInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `video_collection_info` (`videoId`,`collection_time`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoCollectionInfo value) {
        // A null videoId goes through bindNull, so the column receives SQL NULL.
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
        // collection_time is a primitive long, so it is always bound as a number.
        stmt.bindLong(2, value.getCollectionTime());
      }
    };
    this.__deletionAdapterOfVideoCollectionInfo = new EntityDeletionOrUpdateAdapter<VideoCollectionInfo>(__db) {
      @Override
      public String createQuery() {
        // Matches on videoId alone, so only the key of the passed entity matters.
        return "DELETE FROM `video_collection_info` WHERE `videoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoCollectionInfo value) {
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM video_collection_info";
        return _query;
      }
    };
  }

  @Override
  public List<VideoCollectionInfo> getAllVideoCollections() {
    final String _sql = "SELECT * FROM video_collection_info";
    // The statement takes zero arguments, comes from a shared pool and goes back to the pool in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; a missing column throws instead of
      // reading the wrong data.
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_time");
      // The list is sized to the row count, so an empty table gives an empty list, not null.
      final List<VideoCollectionInfo> _result = new ArrayList<VideoCollectionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoCollectionInfo _item;
        final String _tmpVideoId;
        // NULL in the database becomes a null videoId, not an empty string.
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        final long _tmpCollectionTime;
        _tmpCollectionTime = _cursor.getLong(_cursorIndexOfCollectionTime);
        _item = new VideoCollectionInfo(_tmpVideoId,_tmpCollectionTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // The delete commits only when setTransactionSuccessful runs; an exception skips that call,
    // and endTransaction then rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to the pool for later deleteAll calls.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * No type converters are needed, because the two columns map to a String and a long.
   */
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
