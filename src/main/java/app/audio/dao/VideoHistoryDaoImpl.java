/*
 * Implements VideoHistoryDao over a RoomDatabase, storing per-video playback state in
 * video_history_info. Writes go through an insertion adapter that maps each VideoHistoryInfo field
 * to one of thirteen columns, while the four read methods run a SELECT, resolve column indices
 * once and rebuild VideoHistoryInfo objects row by row with the same column-to-field mapping.
 * Nullable fields travel as SQL NULL in both directions, and the enable flag is stored as 1 or 0.
 * Inserts and deletes are wrapped in a transaction, and every query closes its cursor and releases
 * its pooled statement in a finally block.
 */
package app.audio.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravovio.md.database.entity.video.VideoHistoryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class VideoHistoryDaoImpl implements VideoHistoryDao {
  /**
   * Database every statement runs against, and the owner of the transactions begun in insert and
   * deleteByVideoIds.
   */
  public final RoomDatabase __db;

  /**
   * Writes VideoHistoryInfo values with INSERT OR REPLACE, so a row that collides on a key is
   * replaced whole by the new values.
   */
  public final EntityInsertionAdapter<VideoHistoryInfo> __insertionAdapterOfVideoHistoryInfo;

  /**
   * Reusable statement that empties the whole table; the upper-case table name still matches
   * video_history_info because SQLite names are case-insensitive.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement that clears the enable flag on every row at once while keeping the rows
   * themselves.
   */
  public final SharedSQLiteStatement __preparedStmtOfDisableAll;

  /**
   * Builds the insert adapter and both shared statements up front, all tied to the same database
   * passed in.
   */
  public VideoHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoHistoryInfo = new EntityInsertionAdapter<VideoHistoryInfo>(__db) {
      @Override
      public String createQuery() {
        // The thirteen placeholders are filled by bind below in this exact column order; adding a
        // column means changing both lists together.
        return "INSERT OR REPLACE INTO `video_history_info` (`videoId`,`current_pos`,`play_time`,`subbtitle_path`,`subbtitle_offset`,`subbtitle_text_size`,`subttitle_color`,`video_mode`,`decoder_type`,`select_subtitle_id_or_path`,`audio_track_id`,`position_key_value`,`is_enable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called for each entity being inserted, filling slots 1 to 13 to match the column list in
      // createQuery.
      @Override
      public void bind(SupportSQLiteStatement stmt, VideoHistoryInfo value) {
        // videoId goes to slot 1; a null id is bound as SQL NULL so that every later slot number
        // stays fixed.
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
        // current_pos and play_time are primitive longs, so they are always bound as numbers with
        // no null case.
        stmt.bindLong(2, value.getCurrentPos());
        stmt.bindLong(3, value.getPlayTime());
        // subbtitle_path is a string column; an unset path becomes NULL here and comes back as
        // null on read.
        if (value.getSubbtitlePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubbtitlePath());
        }
        // The boxed offset, size, color, mode and decoder values up to slot 9 are each bound as
        // NULL when unset, so an unset value reads back as null rather than 0.
        if (value.getSubbtitleOffset() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSubbtitleOffset());
        }
        if (value.getSubbtitleTextSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSubbtitleTextSize());
        }
        if (value.getSubttitleColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSubttitleColor());
        }
        if (value.getVideoMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getVideoMode());
        }
        if (value.getDecoderType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDecoderType());
        }
        // Slots 10 to 12 hold strings and follow the same null rule.
        if (value.getSelectSubtitleIdOrPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSelectSubtitleIdOrPath());
        }
        if (value.getAudioTrackId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioTrackId());
        }
        if (value.getPositionKeyValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPositionKeyValue());
        }
        final int _tmp;
        // The enable flag becomes 1 for true and 0 for false, the same 0 that the disable-all
        // statement writes.
        _tmp = value.isEnable() ? 1 : 0;
        stmt.bindLong(13, _tmp);
      }
    };
    // createQuery supplies the SQL this shared statement compiles when it is acquired.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VIDEO_HISTORY_INFO";
        return _query;
      }
    };
    this.__preparedStmtOfDisableAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE video_history_info SET is_enable = 0";
        return _query;
      }
    };
  }

  /**
   * Every column maps to a String, a number or a boolean handled inline, so no type converters are
   * listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes all given entries in one transaction: if any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back, so inserting three entries where the third fails stores
   * none of them.
   */
  @Override
  public void insert(final VideoHistoryInfo... videoHistoryInfos) {
    // Checks that no suspending transaction is open before the blocking one begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoHistoryInfo.insert(videoHistoryInfos);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths; if setTransactionSuccessful did not run, the transaction ends as a
      // rollback.
      __db.endTransaction();
    }
  }

  /**
   * Returns the first row whose videoId equals the argument, or null when none matches.
   */
  @Override
  public VideoHistoryInfo getVideoHistory(final String videoId) {
    final String _sql = "SELECT * FROM video_history_info WHERE videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null videoId is bound as NULL, and since videoId = NULL is never true in SQL, such a call
    // returns null.
    if (videoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoId);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly rather than copied first; null means the query has
    // no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index lookup throws if the result lacks that column, so a schema change fails here
      // rather than filling the wrong field.
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfCurrentPos = CursorUtil.getColumnIndexOrThrow(_cursor, "current_pos");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      final int _cursorIndexOfSubbtitlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_path");
      final int _cursorIndexOfSubbtitleOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_offset");
      final int _cursorIndexOfSubbtitleTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_text_size");
      final int _cursorIndexOfSubttitleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subttitle_color");
      final int _cursorIndexOfVideoMode = CursorUtil.getColumnIndexOrThrow(_cursor, "video_mode");
      final int _cursorIndexOfDecoderType = CursorUtil.getColumnIndexOrThrow(_cursor, "decoder_type");
      final int _cursorIndexOfSelectSubtitleIdOrPath = CursorUtil.getColumnIndexOrThrow(_cursor, "select_subtitle_id_or_path");
      final int _cursorIndexOfAudioTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track_id");
      final int _cursorIndexOfPositionKeyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "position_key_value");
      final int _cursorIndexOfIsEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enable");
      final VideoHistoryInfo _result;
      // Only the first row is read; if more rows matched, the rest are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        // current_pos and play_time are read straight as longs with no null check, because the
        // entity holds them as primitives.
        final long _tmpCurrent_pos;
        _tmpCurrent_pos = _cursor.getLong(_cursorIndexOfCurrentPos);
        final long _tmpPlay_time;
        _tmpPlay_time = _cursor.getLong(_cursorIndexOfPlayTime);
        final String _tmpSubbtitlePath;
        if (_cursor.isNull(_cursorIndexOfSubbtitlePath)) {
          _tmpSubbtitlePath = null;
        } else {
          _tmpSubbtitlePath = _cursor.getString(_cursorIndexOfSubbtitlePath);
        }
        // Nullable columns are checked with isNull first so that a stored NULL becomes a null
        // field instead of 0.
        final Long _tmpSubbtitleOffset;
        if (_cursor.isNull(_cursorIndexOfSubbtitleOffset)) {
          _tmpSubbtitleOffset = null;
        } else {
          _tmpSubbtitleOffset = _cursor.getLong(_cursorIndexOfSubbtitleOffset);
        }
        // subbtitle_text_size, subttitle_color, video_mode and decoder_type come back as boxed
        // Integer, while subbtitle_offset above is a Long, matching how the adapter binds them.
        final Integer _tmpSubbtitleTextSize;
        if (_cursor.isNull(_cursorIndexOfSubbtitleTextSize)) {
          _tmpSubbtitleTextSize = null;
        } else {
          _tmpSubbtitleTextSize = _cursor.getInt(_cursorIndexOfSubbtitleTextSize);
        }
        final Integer _tmpSubttitleColor;
        if (_cursor.isNull(_cursorIndexOfSubttitleColor)) {
          _tmpSubttitleColor = null;
        } else {
          _tmpSubttitleColor = _cursor.getInt(_cursorIndexOfSubttitleColor);
        }
        final Integer _tmpVideoMode;
        if (_cursor.isNull(_cursorIndexOfVideoMode)) {
          _tmpVideoMode = null;
        } else {
          _tmpVideoMode = _cursor.getInt(_cursorIndexOfVideoMode);
        }
        final Integer _tmpDecoderType;
        if (_cursor.isNull(_cursorIndexOfDecoderType)) {
          _tmpDecoderType = null;
        } else {
          _tmpDecoderType = _cursor.getInt(_cursorIndexOfDecoderType);
        }
        // The three trailing string columns use the same isNull check, so an empty string and NULL
        // stay distinct.
        final String _tmpSelectSubtitleIdOrPath;
        if (_cursor.isNull(_cursorIndexOfSelectSubtitleIdOrPath)) {
          _tmpSelectSubtitleIdOrPath = null;
        } else {
          _tmpSelectSubtitleIdOrPath = _cursor.getString(_cursorIndexOfSelectSubtitleIdOrPath);
        }
        final String _tmpAudioTrackId;
        if (_cursor.isNull(_cursorIndexOfAudioTrackId)) {
          _tmpAudioTrackId = null;
        } else {
          _tmpAudioTrackId = _cursor.getString(_cursorIndexOfAudioTrackId);
        }
        final String _tmpPositionKeyValue;
        if (_cursor.isNull(_cursorIndexOfPositionKeyValue)) {
          _tmpPositionKeyValue = null;
        } else {
          _tmpPositionKeyValue = _cursor.getString(_cursorIndexOfPositionKeyValue);
        }
        // Any non-zero is_enable value reads as true, so only 0 means disabled.
        final boolean _tmpIs_enable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnable);
        _tmpIs_enable = _tmp != 0;
        // Arguments follow the same column order the insert adapter writes, from videoId through
        // the enable flag.
        _result = new VideoHistoryInfo(_tmpVideoId,_tmpCurrent_pos,_tmpPlay_time,_tmpSubbtitlePath,_tmpSubbtitleOffset,_tmpSubbtitleTextSize,_tmpSubttitleColor,_tmpVideoMode,_tmpDecoderType,_tmpSelectSubtitleIdOrPath,_tmpAudioTrackId,_tmpPositionKeyValue,_tmpIs_enable);
      } else {
        // No matching row gives null rather than an empty object, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows whose videoId is among the arguments, in whatever order the database yields;
   * a repeated id does not repeat its row.
   */
  @Override
  public List<VideoHistoryInfo> getVideoHistoriesByIds(final String... videoIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is rebuilt on every call because the placeholder count follows the argument count:
    // three ids give IN (?,?,?) and three bound slots.
    _stringBuilder.append("SELECT * FROM video_history_info WHERE videoId IN (");
    final int _inputSize = videoIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The pooled statement is sized to exactly the number of placeholders appended above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    // Arguments are bound in order from slot 1; a null id is bound as NULL and matches no row.
    for (String _item : videoIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // As in the single lookup, the cursor is used uncopied and the query has no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every read method resolves all thirteen columns because each one selects every column of
      // the table.
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfCurrentPos = CursorUtil.getColumnIndexOrThrow(_cursor, "current_pos");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      final int _cursorIndexOfSubbtitlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_path");
      final int _cursorIndexOfSubbtitleOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_offset");
      final int _cursorIndexOfSubbtitleTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_text_size");
      final int _cursorIndexOfSubttitleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subttitle_color");
      final int _cursorIndexOfVideoMode = CursorUtil.getColumnIndexOrThrow(_cursor, "video_mode");
      final int _cursorIndexOfDecoderType = CursorUtil.getColumnIndexOrThrow(_cursor, "decoder_type");
      final int _cursorIndexOfSelectSubtitleIdOrPath = CursorUtil.getColumnIndexOrThrow(_cursor, "select_subtitle_id_or_path");
      final int _cursorIndexOfAudioTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track_id");
      final int _cursorIndexOfPositionKeyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "position_key_value");
      final int _cursorIndexOfIsEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enable");
      // The list starts at the cursor's row count; an id with no stored row adds nothing, so the
      // list can be shorter than the input.
      final List<VideoHistoryInfo> _result = new ArrayList<VideoHistoryInfo>(_cursor.getCount());
      // moveToNext starts before the first row, so each pass handles one matching row and the loop
      // ends after the last.
      while(_cursor.moveToNext()) {
        final VideoHistoryInfo _item_1;
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        final long _tmpCurrent_pos;
        _tmpCurrent_pos = _cursor.getLong(_cursorIndexOfCurrentPos);
        final long _tmpPlay_time;
        _tmpPlay_time = _cursor.getLong(_cursorIndexOfPlayTime);
        final String _tmpSubbtitlePath;
        if (_cursor.isNull(_cursorIndexOfSubbtitlePath)) {
          _tmpSubbtitlePath = null;
        } else {
          _tmpSubbtitlePath = _cursor.getString(_cursorIndexOfSubbtitlePath);
        }
        final Long _tmpSubbtitleOffset;
        if (_cursor.isNull(_cursorIndexOfSubbtitleOffset)) {
          _tmpSubbtitleOffset = null;
        } else {
          _tmpSubbtitleOffset = _cursor.getLong(_cursorIndexOfSubbtitleOffset);
        }
        final Integer _tmpSubbtitleTextSize;
        if (_cursor.isNull(_cursorIndexOfSubbtitleTextSize)) {
          _tmpSubbtitleTextSize = null;
        } else {
          _tmpSubbtitleTextSize = _cursor.getInt(_cursorIndexOfSubbtitleTextSize);
        }
        final Integer _tmpSubttitleColor;
        if (_cursor.isNull(_cursorIndexOfSubttitleColor)) {
          _tmpSubttitleColor = null;
        } else {
          _tmpSubttitleColor = _cursor.getInt(_cursorIndexOfSubttitleColor);
        }
        final Integer _tmpVideoMode;
        if (_cursor.isNull(_cursorIndexOfVideoMode)) {
          _tmpVideoMode = null;
        } else {
          _tmpVideoMode = _cursor.getInt(_cursorIndexOfVideoMode);
        }
        final Integer _tmpDecoderType;
        if (_cursor.isNull(_cursorIndexOfDecoderType)) {
          _tmpDecoderType = null;
        } else {
          _tmpDecoderType = _cursor.getInt(_cursorIndexOfDecoderType);
        }
        final String _tmpSelectSubtitleIdOrPath;
        if (_cursor.isNull(_cursorIndexOfSelectSubtitleIdOrPath)) {
          _tmpSelectSubtitleIdOrPath = null;
        } else {
          _tmpSelectSubtitleIdOrPath = _cursor.getString(_cursorIndexOfSelectSubtitleIdOrPath);
        }
        final String _tmpAudioTrackId;
        if (_cursor.isNull(_cursorIndexOfAudioTrackId)) {
          _tmpAudioTrackId = null;
        } else {
          _tmpAudioTrackId = _cursor.getString(_cursorIndexOfAudioTrackId);
        }
        final String _tmpPositionKeyValue;
        if (_cursor.isNull(_cursorIndexOfPositionKeyValue)) {
          _tmpPositionKeyValue = null;
        } else {
          _tmpPositionKeyValue = _cursor.getString(_cursorIndexOfPositionKeyValue);
        }
        final boolean _tmpIs_enable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnable);
        _tmpIs_enable = _tmp != 0;
        // Each row becomes a new VideoHistoryInfo appended in cursor order.
        _item_1 = new VideoHistoryInfo(_tmpVideoId,_tmpCurrent_pos,_tmpPlay_time,_tmpSubbtitlePath,_tmpSubbtitleOffset,_tmpSubbtitleTextSize,_tmpSubttitleColor,_tmpVideoMode,_tmpDecoderType,_tmpSelectSubtitleIdOrPath,_tmpAudioTrackId,_tmpPositionKeyValue,_tmpIs_enable);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Cleanup runs even if a row fails to map, so a thrown exception does not leave the cursor
      // open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row of the table with no filter or ordering, so list order is whatever SQLite
   * returns.
   */
  @Override
  public List<VideoHistoryInfo> getAllVideoHistory() {
    final String _sql = "SELECT * FROM video_history_info";
    // Zero argument slots, as the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Like the other reads, this query runs outside any explicit transaction, unlike the write
    // methods.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfCurrentPos = CursorUtil.getColumnIndexOrThrow(_cursor, "current_pos");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      final int _cursorIndexOfSubbtitlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_path");
      final int _cursorIndexOfSubbtitleOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_offset");
      final int _cursorIndexOfSubbtitleTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_text_size");
      final int _cursorIndexOfSubttitleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subttitle_color");
      final int _cursorIndexOfVideoMode = CursorUtil.getColumnIndexOrThrow(_cursor, "video_mode");
      final int _cursorIndexOfDecoderType = CursorUtil.getColumnIndexOrThrow(_cursor, "decoder_type");
      final int _cursorIndexOfSelectSubtitleIdOrPath = CursorUtil.getColumnIndexOrThrow(_cursor, "select_subtitle_id_or_path");
      final int _cursorIndexOfAudioTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track_id");
      final int _cursorIndexOfPositionKeyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "position_key_value");
      final int _cursorIndexOfIsEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enable");
      // An empty table yields an empty list, never null.
      final List<VideoHistoryInfo> _result = new ArrayList<VideoHistoryInfo>(_cursor.getCount());
      // Same row mapping as the other read methods; a change to one column's handling has to be
      // made in all four copies.
      while(_cursor.moveToNext()) {
        final VideoHistoryInfo _item;
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        final long _tmpCurrent_pos;
        _tmpCurrent_pos = _cursor.getLong(_cursorIndexOfCurrentPos);
        final long _tmpPlay_time;
        _tmpPlay_time = _cursor.getLong(_cursorIndexOfPlayTime);
        final String _tmpSubbtitlePath;
        if (_cursor.isNull(_cursorIndexOfSubbtitlePath)) {
          _tmpSubbtitlePath = null;
        } else {
          _tmpSubbtitlePath = _cursor.getString(_cursorIndexOfSubbtitlePath);
        }
        final Long _tmpSubbtitleOffset;
        if (_cursor.isNull(_cursorIndexOfSubbtitleOffset)) {
          _tmpSubbtitleOffset = null;
        } else {
          _tmpSubbtitleOffset = _cursor.getLong(_cursorIndexOfSubbtitleOffset);
        }
        final Integer _tmpSubbtitleTextSize;
        if (_cursor.isNull(_cursorIndexOfSubbtitleTextSize)) {
          _tmpSubbtitleTextSize = null;
        } else {
          _tmpSubbtitleTextSize = _cursor.getInt(_cursorIndexOfSubbtitleTextSize);
        }
        final Integer _tmpSubttitleColor;
        if (_cursor.isNull(_cursorIndexOfSubttitleColor)) {
          _tmpSubttitleColor = null;
        } else {
          _tmpSubttitleColor = _cursor.getInt(_cursorIndexOfSubttitleColor);
        }
        final Integer _tmpVideoMode;
        if (_cursor.isNull(_cursorIndexOfVideoMode)) {
          _tmpVideoMode = null;
        } else {
          _tmpVideoMode = _cursor.getInt(_cursorIndexOfVideoMode);
        }
        final Integer _tmpDecoderType;
        if (_cursor.isNull(_cursorIndexOfDecoderType)) {
          _tmpDecoderType = null;
        } else {
          _tmpDecoderType = _cursor.getInt(_cursorIndexOfDecoderType);
        }
        final String _tmpSelectSubtitleIdOrPath;
        if (_cursor.isNull(_cursorIndexOfSelectSubtitleIdOrPath)) {
          _tmpSelectSubtitleIdOrPath = null;
        } else {
          _tmpSelectSubtitleIdOrPath = _cursor.getString(_cursorIndexOfSelectSubtitleIdOrPath);
        }
        final String _tmpAudioTrackId;
        if (_cursor.isNull(_cursorIndexOfAudioTrackId)) {
          _tmpAudioTrackId = null;
        } else {
          _tmpAudioTrackId = _cursor.getString(_cursorIndexOfAudioTrackId);
        }
        final String _tmpPositionKeyValue;
        if (_cursor.isNull(_cursorIndexOfPositionKeyValue)) {
          _tmpPositionKeyValue = null;
        } else {
          _tmpPositionKeyValue = _cursor.getString(_cursorIndexOfPositionKeyValue);
        }
        final boolean _tmpIs_enable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnable);
        _tmpIs_enable = _tmp != 0;
        // Built with the thirteen values in constructor order.
        _item = new VideoHistoryInfo(_tmpVideoId,_tmpCurrent_pos,_tmpPlay_time,_tmpSubbtitlePath,_tmpSubbtitleOffset,_tmpSubbtitleTextSize,_tmpSubttitleColor,_tmpVideoMode,_tmpDecoderType,_tmpSelectSubtitleIdOrPath,_tmpAudioTrackId,_tmpPositionKeyValue,_tmpIs_enable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows whose is_enable equals 1 for true or 0 for false.
   */
  @Override
  public List<VideoHistoryInfo> getVideoHistoryByEnable(final boolean enabled) {
    final String _sql = "SELECT * FROM video_history_info WHERE is_enable = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The boolean is bound as 1 or 0, so a row holding any other non-zero value, though read back
    // as true, is matched by neither call.
    _tmp = enabled ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfCurrentPos = CursorUtil.getColumnIndexOrThrow(_cursor, "current_pos");
      final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      final int _cursorIndexOfSubbtitlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_path");
      final int _cursorIndexOfSubbtitleOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_offset");
      final int _cursorIndexOfSubbtitleTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "subbtitle_text_size");
      final int _cursorIndexOfSubttitleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subttitle_color");
      final int _cursorIndexOfVideoMode = CursorUtil.getColumnIndexOrThrow(_cursor, "video_mode");
      final int _cursorIndexOfDecoderType = CursorUtil.getColumnIndexOrThrow(_cursor, "decoder_type");
      final int _cursorIndexOfSelectSubtitleIdOrPath = CursorUtil.getColumnIndexOrThrow(_cursor, "select_subtitle_id_or_path");
      final int _cursorIndexOfAudioTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track_id");
      final int _cursorIndexOfPositionKeyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "position_key_value");
      final int _cursorIndexOfIsEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enable");
      // If every row holds the other flag value, the loop never runs and an empty list is
      // returned.
      final List<VideoHistoryInfo> _result = new ArrayList<VideoHistoryInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoHistoryInfo _item;
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        final long _tmpCurrent_pos;
        _tmpCurrent_pos = _cursor.getLong(_cursorIndexOfCurrentPos);
        final long _tmpPlay_time;
        _tmpPlay_time = _cursor.getLong(_cursorIndexOfPlayTime);
        final String _tmpSubbtitlePath;
        if (_cursor.isNull(_cursorIndexOfSubbtitlePath)) {
          _tmpSubbtitlePath = null;
        } else {
          _tmpSubbtitlePath = _cursor.getString(_cursorIndexOfSubbtitlePath);
        }
        final Long _tmpSubbtitleOffset;
        if (_cursor.isNull(_cursorIndexOfSubbtitleOffset)) {
          _tmpSubbtitleOffset = null;
        } else {
          _tmpSubbtitleOffset = _cursor.getLong(_cursorIndexOfSubbtitleOffset);
        }
        final Integer _tmpSubbtitleTextSize;
        if (_cursor.isNull(_cursorIndexOfSubbtitleTextSize)) {
          _tmpSubbtitleTextSize = null;
        } else {
          _tmpSubbtitleTextSize = _cursor.getInt(_cursorIndexOfSubbtitleTextSize);
        }
        final Integer _tmpSubttitleColor;
        if (_cursor.isNull(_cursorIndexOfSubttitleColor)) {
          _tmpSubttitleColor = null;
        } else {
          _tmpSubttitleColor = _cursor.getInt(_cursorIndexOfSubttitleColor);
        }
        final Integer _tmpVideoMode;
        if (_cursor.isNull(_cursorIndexOfVideoMode)) {
          _tmpVideoMode = null;
        } else {
          _tmpVideoMode = _cursor.getInt(_cursorIndexOfVideoMode);
        }
        final Integer _tmpDecoderType;
        if (_cursor.isNull(_cursorIndexOfDecoderType)) {
          _tmpDecoderType = null;
        } else {
          _tmpDecoderType = _cursor.getInt(_cursorIndexOfDecoderType);
        }
        final String _tmpSelectSubtitleIdOrPath;
        if (_cursor.isNull(_cursorIndexOfSelectSubtitleIdOrPath)) {
          _tmpSelectSubtitleIdOrPath = null;
        } else {
          _tmpSelectSubtitleIdOrPath = _cursor.getString(_cursorIndexOfSelectSubtitleIdOrPath);
        }
        final String _tmpAudioTrackId;
        if (_cursor.isNull(_cursorIndexOfAudioTrackId)) {
          _tmpAudioTrackId = null;
        } else {
          _tmpAudioTrackId = _cursor.getString(_cursorIndexOfAudioTrackId);
        }
        final String _tmpPositionKeyValue;
        if (_cursor.isNull(_cursorIndexOfPositionKeyValue)) {
          _tmpPositionKeyValue = null;
        } else {
          _tmpPositionKeyValue = _cursor.getString(_cursorIndexOfPositionKeyValue);
        }
        final boolean _tmpIs_enable;
        // _tmp_1 is a separate local because _tmp already holds the bound flag in this method.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEnable);
        _tmpIs_enable = _tmp_1 != 0;
        _item = new VideoHistoryInfo(_tmpVideoId,_tmpCurrent_pos,_tmpPlay_time,_tmpSubbtitlePath,_tmpSubbtitleOffset,_tmpSubbtitleTextSize,_tmpSubttitleColor,_tmpVideoMode,_tmpDecoderType,_tmpSelectSubtitleIdOrPath,_tmpAudioTrackId,_tmpPositionKeyValue,_tmpIs_enable);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The pooled statement goes back to the pool only after the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every row whose videoId is among the arguments and returns how many rows were removed:
   * ids a and b where only a is stored returns 1.
   */
  @Override
  public int deleteByVideoIds(final String... videoIds) {
    __db.assertNotSuspendingTransaction();
    // The statement is compiled per call rather than shared, since its placeholder count changes
    // with the argument count.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Delete FROM video_history_info WHERE videoId IN (");
    final int _inputSize = videoIds.length;
    // With no arguments nothing is appended, so the SQL ends in IN ().
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Bind order matches placeholder order; a null id is bound as NULL and deletes nothing.
    for (String _item : videoIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction starts; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // The count comes from executeUpdateDelete, which reports the rows changed by this single
      // statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // Returning inside try still runs endTransaction in finally after the success flag is set,
      // so the delete is committed before the count reaches the caller.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
