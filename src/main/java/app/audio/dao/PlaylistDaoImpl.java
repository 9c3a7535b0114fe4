package app.audio.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dravovio.md.database.entity.Playlist;
import com.dravovio.md.database.entity.PlaylistCrossRef;
import com.dravovio.md.database.entity.audio.AudioInfo;
import com.dravovio.md.database.entity.audio.AudioInfoAndPlayListCrossRef;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.md.database.entity.video.VideoInfoAndPlayListCrossRef;
import com.dravovio.md.database.entity.FileInfo;
import java.lang.Boolean;
import java.lang.Class;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistDaoImpl implements PlaylistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  private final EntityInsertionAdapter<PlaylistCrossRef> __insertionAdapterOfPlaylistCrossRef;

  private final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCrossRefsByPlaylistId;

  private final SharedSQLiteStatement __preparedStmtOfDeletePlaylistById;

  public PlaylistDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `video_play_list` (`id`,`name`,`cover`,`dateAdd`,`sortType`,`is_desc`,`last_play_video_id`,`file_type`,`description`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Playlist entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getCover() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCover());
        }
        statement.bindLong(4, entity.getDateAdd());
        statement.bindLong(5, entity.getSortType());
        final int _tmp = entity.isDesc() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getLastPlayVideoId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLastPlayVideoId());
        }
        if (entity.getFileType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getFileType());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescription());
        }
      }
    };
    this.__insertionAdapterOfPlaylistCrossRef = new EntityInsertionAdapter<PlaylistCrossRef>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `playlist_video_cross_ref` (`playlistId`,`videoId`,`addDate`,`playOrder`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PlaylistCrossRef entity) {
        if (entity.getPlaylistId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPlaylistId());
        }
        if (entity.getVideoId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getVideoId());
        }
        statement.bindLong(3, entity.getAddDate());
        statement.bindLong(4, entity.getPlayOrder());
      }
    };
    this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `video_play_list` SET `id` = ?,`name` = ?,`cover` = ?,`dateAdd` = ?,`sortType` = ?,`is_desc` = ?,`last_play_video_id` = ?,`file_type` = ?,`description` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Playlist entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getCover() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCover());
        }
        statement.bindLong(4, entity.getDateAdd());
        statement.bindLong(5, entity.getSortType());
        final int _tmp = entity.isDesc() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getLastPlayVideoId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLastPlayVideoId());
        }
        if (entity.getFileType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getFileType());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescription());
        }
        if (entity.getId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteCrossRefsByPlaylistId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM playlist_video_cross_ref WHERE playlistId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePlaylistById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM video_play_list WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPlaylist(final Playlist playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylist.insert(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCrossRefs(final PlaylistCrossRef... crossRefs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylistCrossRef.insert(crossRefs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePlaylists(final Playlist... playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPlaylist.handleMultiple(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePlaylist(final Playlist playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPlaylist.handle(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCrossRefsByPlaylistId(final String playlistId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCrossRefsByPlaylistId.acquire();
    int _argIndex = 1;
    if (playlistId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, playlistId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteCrossRefsByPlaylistId.release(_stmt);
    }
  }

  @Override
  public void deletePlaylistById(final String playlistId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaylistById.acquire();
    int _argIndex = 1;
    if (playlistId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, playlistId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeletePlaylistById.release(_stmt);
    }
  }

  @Override
  public List<VideoInfoAndPlayListCrossRef> getVideosInPlaylist(final String playlistId) {
    final String _sql = "SELECT * FROM video_info\n"
            + "            INNER JOIN playlist_video_cross_ref \n"
            + "            ON video_info.id=playlist_video_cross_ref.videoId \n"
            + "            WHERE playlist_video_cross_ref.playlistId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfAddDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addDate");
      final int _cursorIndexOfPlayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playOrder");
      final List<VideoInfoAndPlayListCrossRef> _result = new ArrayList<VideoInfoAndPlayListCrossRef>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfoAndPlayListCrossRef _item;
        final VideoInfo _tmpVideoInfo;
        _tmpVideoInfo = __entityCursorConverterVideoInfo(_cursor);
        final PlaylistCrossRef _tmpPlaylistVideoCrossRef;
        final String _tmpPlaylistId;
        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
          _tmpPlaylistId = null;
        } else {
          _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
        }
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        final long _tmpAddDate;
        _tmpAddDate = _cursor.getLong(_cursorIndexOfAddDate);
        final int _tmpPlayOrder;
        _tmpPlayOrder = _cursor.getInt(_cursorIndexOfPlayOrder);
        _tmpPlaylistVideoCrossRef = new PlaylistCrossRef(_tmpPlaylistId,_tmpVideoId,_tmpAddDate,_tmpPlayOrder);
        _item = new VideoInfoAndPlayListCrossRef(_tmpVideoInfo,_tmpPlaylistVideoCrossRef);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfoAndPlayListCrossRef> getAudiosInPlaylist(final String playlistId) {
    final String _sql = "SELECT * FROM audio_info\n"
            + "            INNER JOIN playlist_video_cross_ref \n"
            + "            ON audio_info.id=playlist_video_cross_ref.videoId \n"
            + "            WHERE playlist_video_cross_ref.playlistId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfAddDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addDate");
      final int _cursorIndexOfPlayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playOrder");
      final List<AudioInfoAndPlayListCrossRef> _result = new ArrayList<AudioInfoAndPlayListCrossRef>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfoAndPlayListCrossRef _item;
        final AudioInfo _tmpAudioInfo;
        _tmpAudioInfo = __entityCursorConverterAudioInfo(_cursor);
        final PlaylistCrossRef _tmpPlaylistAudioCrossRef;
        final String _tmpPlaylistId;
        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
          _tmpPlaylistId = null;
        } else {
          _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
        }
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        final long _tmpAddDate;
        _tmpAddDate = _cursor.getLong(_cursorIndexOfAddDate);
        final int _tmpPlayOrder;
        _tmpPlayOrder = _cursor.getInt(_cursorIndexOfPlayOrder);
        _tmpPlaylistAudioCrossRef = new PlaylistCrossRef(_tmpPlaylistId,_tmpVideoId,_tmpAddDate,_tmpPlayOrder);
        _item = new AudioInfoAndPlayListCrossRef(_tmpAudioInfo,_tmpPlaylistAudioCrossRef);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Playlist getPlaylistById(final String playlistId) {
    final String _sql = "SELECT * FROM video_play_list where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfDateAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdd");
      final int _cursorIndexOfSortType = CursorUtil.getColumnIndexOrThrow(_cursor, "sortType");
      final int _cursorIndexOfIsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "is_desc");
      final int _cursorIndexOfLastPlayVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_video_id");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final Playlist _result;
      if (_cursor.moveToFirst()) {
        _result = new Playlist();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _result.setCover(_tmpCover);
        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdd);
        _result.setDateAdd(_tmpDateAdd);
        final int _tmpSortType;
        _tmpSortType = _cursor.getInt(_cursorIndexOfSortType);
        _result.setSortType(_tmpSortType);
        final boolean _tmpIsDesc;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDesc);
        _tmpIsDesc = _tmp != 0;
        _result.setDesc(_tmpIsDesc);
        final String _tmpLastPlayVideoId;
        if (_cursor.isNull(_cursorIndexOfLastPlayVideoId)) {
          _tmpLastPlayVideoId = null;
        } else {
          _tmpLastPlayVideoId = _cursor.getString(_cursorIndexOfLastPlayVideoId);
        }
        _result.setLastPlayVideoId(_tmpLastPlayVideoId);
        final Integer _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        }
        _result.setFileType(_tmpFileType);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PlaylistCrossRef> getCrossRefsByPlaylistId(final String playlistId) {
    final String _sql = "SELECT * FROM playlist_video_cross_ref where playlistId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfAddDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addDate");
      final int _cursorIndexOfPlayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playOrder");
      final List<PlaylistCrossRef> _result = new ArrayList<PlaylistCrossRef>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlaylistCrossRef _item;
        final String _tmpPlaylistId;
        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
          _tmpPlaylistId = null;
        } else {
          _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
        }
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        final long _tmpAddDate;
        _tmpAddDate = _cursor.getLong(_cursorIndexOfAddDate);
        final int _tmpPlayOrder;
        _tmpPlayOrder = _cursor.getInt(_cursorIndexOfPlayOrder);
        _item = new PlaylistCrossRef(_tmpPlaylistId,_tmpVideoId,_tmpAddDate,_tmpPlayOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PlaylistCrossRef getCrossRef(final String playlistId, final String videoId) {
    final String _sql = "SELECT * FROM playlist_video_cross_ref where playlistId = ? AND videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    _argIndex = 2;
    if (videoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final int _cursorIndexOfAddDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addDate");
      final int _cursorIndexOfPlayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playOrder");
      final PlaylistCrossRef _result;
      if (_cursor.moveToFirst()) {
        final String _tmpPlaylistId;
        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
          _tmpPlaylistId = null;
        } else {
          _tmpPlaylistId = _cursor.getString(_cursorIndexOfPlaylistId);
        }
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        final long _tmpAddDate;
        _tmpAddDate = _cursor.getLong(_cursorIndexOfAddDate);
        final int _tmpPlayOrder;
        _tmpPlayOrder = _cursor.getInt(_cursorIndexOfPlayOrder);
        _result = new PlaylistCrossRef(_tmpPlaylistId,_tmpVideoId,_tmpAddDate,_tmpPlayOrder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Playlist> getPlaylistsByFileType(final int fileType) {
    final String _sql = "SELECT * FROM video_play_list where file_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfDateAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdd");
      final int _cursorIndexOfSortType = CursorUtil.getColumnIndexOrThrow(_cursor, "sortType");
      final int _cursorIndexOfIsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "is_desc");
      final int _cursorIndexOfLastPlayVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_video_id");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Playlist _item;
        _item = new Playlist();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final long _tmpDateAdd;
        _tmpDateAdd = _cursor.getLong(_cursorIndexOfDateAdd);
        _item.setDateAdd(_tmpDateAdd);
        final int _tmpSortType;
        _tmpSortType = _cursor.getInt(_cursorIndexOfSortType);
        _item.setSortType(_tmpSortType);
        final boolean _tmpIsDesc;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDesc);
        _tmpIsDesc = _tmp != 0;
        _item.setDesc(_tmpIsDesc);
        final String _tmpLastPlayVideoId;
        if (_cursor.isNull(_cursorIndexOfLastPlayVideoId)) {
          _tmpLastPlayVideoId = null;
        } else {
          _tmpLastPlayVideoId = _cursor.getString(_cursorIndexOfLastPlayVideoId);
        }
        _item.setLastPlayVideoId(_tmpLastPlayVideoId);
        final Integer _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        }
        _item.setFileType(_tmpFileType);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> noClasses() {
    return Collections.emptyList();
  }
  /**
   * Builds a VideoInfo from the current row; columns are looked up by name, so joins that add
   * columns after video_info's read the video_info ones (the first of each name).
   */
  private static VideoInfo __entityCursorConverterVideoInfo(Cursor _cursor) {
    final VideoInfo _entity = new VideoInfo(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "duration_time")),
        __string(_cursor, "parent_folder"),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date_modify")),
        __string(_cursor, "resolution"),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "width")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "height")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "rotation_degrees")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "size")),
        __string(_cursor, "mime_type"),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_external_sd")) != 0,
        _cursor.isNull(CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrpypted")) ? null : _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrpypted")) != 0,
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_new")) != 0,
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_load_detail")) != 0,
        __string(_cursor, "audio_path"),
        __string(_cursor, "thumbnail_path"),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_hidden")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "no_meida")));
    __fileColumns(_cursor, _entity);
    return _entity;
  }

  /**
   * Builds an AudioInfo from the current row; columns are looked up by name, so joins that add
   * columns after audio_info's read the audio_info ones (the first of each name).
   */
  private static AudioInfo __entityCursorConverterAudioInfo(Cursor _cursor) {
    final AudioInfo _entity = new AudioInfo(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "duration_time")),
        __string(_cursor, "parent_folder"),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date_modify")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "size")),
        __string(_cursor, "mime_type"),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_external_sd")) != 0,
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_new")) != 0,
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_hidden")),
        __string(_cursor, "artist"),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id")),
        __string(_cursor, "album"),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "album_id")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "no_meida")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_load_detail")) != 0);
    __fileColumns(_cursor, _entity);
    return _entity;
  }

  private static String __string(Cursor _cursor, String _column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, _column);
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }

  /**
   * The FileInfo columns shared by video_info and audio_info.
   */
  private static void __fileColumns(Cursor _cursor, FileInfo _entity) {
    _entity.setPath(__string(_cursor, "path"));
    _entity.setTitle(__string(_cursor, "title"));
    _entity.setMediaId(__string(_cursor, "media_id"));
    _entity.setExt(__string(_cursor, "ext"));
    _entity.setInsertTime(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time")));
  }
}
