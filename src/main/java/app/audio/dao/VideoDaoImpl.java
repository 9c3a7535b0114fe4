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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dravovio.md.database.entity.video.VideoFolderInfo;
import com.dravovio.md.database.entity.video.VideoInfo;
import com.dravovio.md.database.entity.FileInfo;
import java.lang.Boolean;
import java.lang.Class;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoDaoImpl implements VideoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoInfo> __insertionAdapterOfVideoInfo;

  private final EntityDeletionOrUpdateAdapter<VideoInfo> __deletionAdapterOfVideoInfo;

  private final EntityDeletionOrUpdateAdapter<VideoInfo> __updateAdapterOfVideoInfo;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePathTitleFolderByMediaId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMediaId;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePathAndMediaIdByTitleAndFolder;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDuration;

  private final SharedSQLiteStatement __preparedStmtOfUpdateExt;

  public VideoDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoInfo = new EntityInsertionAdapter<VideoInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `video_info` (`id`,`duration_time`,`parent_folder`,`date_modify`,`resolution`,`width`,`height`,`rotation_degrees`,`size`,`mime_type`,`is_external_sd`,`is_encrpypted`,`is_new`,`is_load_detail`,`audio_path`,`thumbnail_path`,`is_hidden`,`no_meida`,`path`,`title`,`media_id`,`ext`,`insert_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VideoInfo entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getDurationTime());
        if (entity.getParentFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getParentFolder());
        }
        statement.bindLong(4, entity.getDateModify());
        if (entity.getResolution() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getResolution());
        }
        statement.bindLong(6, entity.getWidth());
        statement.bindLong(7, entity.getHeight());
        statement.bindLong(8, entity.getRotationDegrees());
        statement.bindLong(9, entity.getSize());
        if (entity.getMimeType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getMimeType());
        }
        final int _tmp = entity.isExternalSD() ? 1 : 0;
        statement.bindLong(11, _tmp);
        final Integer _tmp_1 = entity.isEncrpypted() == null ? null : (entity.isEncrpypted() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_1);
        }
        final int _tmp_2 = entity.isNew() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        final int _tmp_3 = entity.isLoadDetail() ? 1 : 0;
        statement.bindLong(14, _tmp_3);
        if (entity.getAudioPath() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getAudioPath());
        }
        if (entity.getThumbnailPath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getThumbnailPath());
        }
        statement.bindLong(17, entity.isHidden());
        statement.bindLong(18, entity.getNoMeida());
        if (entity.getPath() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPath());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getTitle());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getMediaId());
        }
        if (entity.getExt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getExt());
        }
        statement.bindLong(23, entity.getInsertTime());
      }
    };
    this.__deletionAdapterOfVideoInfo = new EntityDeletionOrUpdateAdapter<VideoInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `video_info` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VideoInfo entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfVideoInfo = new EntityDeletionOrUpdateAdapter<VideoInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `video_info` SET `id` = ?,`duration_time` = ?,`parent_folder` = ?,`date_modify` = ?,`resolution` = ?,`width` = ?,`height` = ?,`rotation_degrees` = ?,`size` = ?,`mime_type` = ?,`is_external_sd` = ?,`is_encrpypted` = ?,`is_new` = ?,`is_load_detail` = ?,`audio_path` = ?,`thumbnail_path` = ?,`is_hidden` = ?,`no_meida` = ?,`path` = ?,`title` = ?,`media_id` = ?,`ext` = ?,`insert_time` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VideoInfo entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getDurationTime());
        if (entity.getParentFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getParentFolder());
        }
        statement.bindLong(4, entity.getDateModify());
        if (entity.getResolution() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getResolution());
        }
        statement.bindLong(6, entity.getWidth());
        statement.bindLong(7, entity.getHeight());
        statement.bindLong(8, entity.getRotationDegrees());
        statement.bindLong(9, entity.getSize());
        if (entity.getMimeType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getMimeType());
        }
        final int _tmp = entity.isExternalSD() ? 1 : 0;
        statement.bindLong(11, _tmp);
        final Integer _tmp_1 = entity.isEncrpypted() == null ? null : (entity.isEncrpypted() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_1);
        }
        final int _tmp_2 = entity.isNew() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        final int _tmp_3 = entity.isLoadDetail() ? 1 : 0;
        statement.bindLong(14, _tmp_3);
        if (entity.getAudioPath() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getAudioPath());
        }
        if (entity.getThumbnailPath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getThumbnailPath());
        }
        statement.bindLong(17, entity.isHidden());
        statement.bindLong(18, entity.getNoMeida());
        if (entity.getPath() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getPath());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getTitle());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getMediaId());
        }
        if (entity.getExt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getExt());
        }
        statement.bindLong(23, entity.getInsertTime());
        if (entity.getId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getId());
        }
      }
    };
    this.__preparedStmtOfUpdatePathTitleFolderByMediaId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE video_info SET path = ?, title = ?, parent_folder = ?  WHERE media_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMediaId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE video_info SET media_id = ? WHERE path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePathAndMediaIdByTitleAndFolder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE video_info SET path = ?, media_id = ? WHERE LOWER(title) = ? and LOWER(parent_folder) = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDuration = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE video_info SET duration_time = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateExt = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE video_info SET ext = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertVideos(final VideoInfo... videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoInfo.insert(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVideos(final VideoInfo... videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideoInfo.handleMultiple(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateVideos(final VideoInfo... videos) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfVideoInfo.handleMultiple(videos);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updatePathTitleFolderByMediaId(final String path, final String title,
      final String parentFolder, final String mediaId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePathTitleFolderByMediaId.acquire();
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex = 2;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 3;
    if (parentFolder == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentFolder);
    }
    _argIndex = 4;
    if (mediaId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mediaId);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdatePathTitleFolderByMediaId.release(_stmt);
    }
  }

  @Override
  public int updateMediaId(final String mediaId, final String path) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaId.acquire();
    int _argIndex = 1;
    if (mediaId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mediaId);
    }
    _argIndex = 2;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateMediaId.release(_stmt);
    }
  }

  @Override
  public void updatePathAndMediaIdByTitleAndFolder(final String path, final String mediaId,
      final String title, final String parentFolderPath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePathAndMediaIdByTitleAndFolder.acquire();
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex = 2;
    if (mediaId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mediaId);
    }
    _argIndex = 3;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 4;
    if (parentFolderPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentFolderPath);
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
      __preparedStmtOfUpdatePathAndMediaIdByTitleAndFolder.release(_stmt);
    }
  }

  @Override
  public int updateDuration(final String videoId, final long duration) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDuration.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, duration);
    _argIndex = 2;
    if (videoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, videoId);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDuration.release(_stmt);
    }
  }

  @Override
  public int updateExt(final String ext, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExt.acquire();
    int _argIndex = 1;
    if (ext == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ext);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateExt.release(_stmt);
    }
  }

  @Override
  public List<VideoInfo> getAllVideos() {
    final String _sql = "SELECT * FROM video_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfo _item;
        _item = __entityCursorConverterVideoInfo(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoInfo getVideoById(final String id) {
    final String _sql = "SELECT * FROM video_info WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final VideoInfo _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverterVideoInfo(_cursor);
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
  public List<VideoInfo> getVideosByIds(final String... id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info WHERE id IN (");
    final int _inputSize = id == null ? 1 : id.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : id) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfo _item_1;
        _item_1 = __entityCursorConverterVideoInfo(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> findVideosByPaths(final String... paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info WHERE LOWER(path) IN (");
    final int _inputSize = paths == null ? 1 : paths.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (paths == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : paths) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfo _item_1;
        _item_1 = __entityCursorConverterVideoInfo(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> findVideosByPathsIgnoreCase(final String... paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info WHERE LOWER(path) IN (");
    final int _inputSize = paths == null ? 1 : paths.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (paths == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : paths) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfo _item_1;
        _item_1 = __entityCursorConverterVideoInfo(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoInfo getVideoByPath(final String path) {
    final String _sql = "SELECT * FROM video_info WHERE LOWER(path) = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final VideoInfo _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverterVideoInfo(_cursor);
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
  public VideoInfo getVideoByFolderAndTitle(final String parentFolderPath, final String title) {
    final String _sql = "SELECT * FROM video_info WHERE LOWER(parent_folder) = ? and LOWER(title)= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (parentFolderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentFolderPath);
    }
    _argIndex = 2;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final VideoInfo _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverterVideoInfo(_cursor);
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
  public List<VideoInfo> searchVideosByTitle(final String keyword, final int limit) {
    final String _sql = "SELECT * FROM video_info WHERE title LIKE ? AND parent_folder != '' AND parent_folder is NOT NULL ORDER BY LOWER(title) ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfo _item;
        _item = __entityCursorConverterVideoInfo(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getVideosWithIgnorePathType() {
    final String _sql = "SELECT * FROM video_info INNER JOIN ignore_path ON LOWER(video_info.path) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 0 ORDER BY ignore_path.add_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfo _item;
        _item = __entityCursorConverterVideoInfo(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoFolderInfo> getVideoFoldersWithPathType() {
    final String _sql = "SELECT id , parent_folder as path, count(*) as videoCount, sum(is_new) as newCount FROM video_info INNER JOIN ignore_path ON LOWER(video_info.parent_folder) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 1 group by parent_folder  ORDER BY ignore_path.add_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfPath = 1;
      final int _cursorIndexOfVideoCount = 2;
      final int _cursorIndexOfNewCount = 3;
      final List<VideoFolderInfo> _result = new ArrayList<VideoFolderInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoFolderInfo _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpVideoCount;
        _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
        final int _tmpNewCount;
        _tmpNewCount = _cursor.getInt(_cursorIndexOfNewCount);
        _item = new VideoFolderInfo(_tmpId,_tmpVideoCount,_tmpPath,_tmpNewCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getExistingPaths(final List<String> paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT path FROM video_info WHERE LOWER(path) IN (");
    final int _inputSize = paths == null ? 1 : paths.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (paths == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : paths) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getFilteredVideosSortedDesc(final List<Integer> isHidden, final int limit,
      final List<String> whitelistFolder, final String sortKey, final int isMediaVideo,
      final List<String> ignoreFolder, final List<Integer> noMedia,
      final List<String> parentFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info where ((is_hidden IN (");
    final int _inputSize = isHidden == null ? 1 : isHidden.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND no_meida IN (");
    final int _inputSize_1 = noMedia == null ? 1 : noMedia.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    final int _inputSize_2 = whitelistFolder == null ? 1 : whitelistFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")) AND LOWER(parent_folder) NOT IN (");
    final int _inputSize_3 = ignoreFolder == null ? 1 : ignoreFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append(") AND");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ((CASE");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN media_id IS NULL THEN 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ELSE  1");
    _stringBuilder.append("\n");
    _stringBuilder.append("            END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("            OR LOWER(parent_folder) IN (");
    final int _inputSize_4 = parentFolder == null ? 1 : parentFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_4);
    _stringBuilder.append("))");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ORDER BY");
    _stringBuilder.append("\n");
    _stringBuilder.append("            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'date_modify' THEN date_modify");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'duration_time' THEN duration_time");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'title' THEN LOWER(title)");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'size' THEN size");
    _stringBuilder.append("\n");
    _stringBuilder.append("            END");
    _stringBuilder.append("\n");
    _stringBuilder.append("            DESC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 3 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (isHidden == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : isHidden) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize;
    if (noMedia == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_1 : noMedia) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1;
    if (whitelistFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_2 : whitelistFolder) {
        if (_item_2 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_2);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1 + _inputSize_2;
    if (ignoreFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_3 : ignoreFolder) {
        if (_item_3 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_3);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    _statement.bindLong(_argIndex, isMediaVideo);
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    if (parentFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_4 : parentFolder) {
        if (_item_4 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_4);
        }
        _argIndex++;
      }
    }
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 3 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfo _item_5;
        _item_5 = __entityCursorConverterVideoInfo(_cursor);
        _result.add(_item_5);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getFilteredVideosSortedAsc(final List<Integer> isHidden, final int limit,
      final List<String> whitelistFolder, final String sortKey, final int isMediaVideo,
      final List<String> ignoreFolder, final List<Integer> noMedia,
      final List<String> parentFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info where ((is_hidden IN (");
    final int _inputSize = isHidden == null ? 1 : isHidden.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND no_meida IN (");
    final int _inputSize_1 = noMedia == null ? 1 : noMedia.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    final int _inputSize_2 = whitelistFolder == null ? 1 : whitelistFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")) AND LOWER(parent_folder) NOT IN (");
    final int _inputSize_3 = ignoreFolder == null ? 1 : ignoreFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append(") AND");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ((CASE");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN media_id IS NULL THEN 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ELSE  1");
    _stringBuilder.append("\n");
    _stringBuilder.append("            END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            OR LOWER(parent_folder) IN (");
    final int _inputSize_4 = parentFolder == null ? 1 : parentFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_4);
    _stringBuilder.append("))");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ORDER BY");
    _stringBuilder.append("\n");
    _stringBuilder.append("            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'date_modify' THEN date_modify ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'duration_time' THEN duration_time ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'title' THEN LOWER(title) ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'size' THEN size ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            END ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ASC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 3 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (isHidden == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : isHidden) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize;
    if (noMedia == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_1 : noMedia) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1;
    if (whitelistFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_2 : whitelistFolder) {
        if (_item_2 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_2);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1 + _inputSize_2;
    if (ignoreFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_3 : ignoreFolder) {
        if (_item_3 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_3);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    _statement.bindLong(_argIndex, isMediaVideo);
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    if (parentFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_4 : parentFolder) {
        if (_item_4 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_4);
        }
        _argIndex++;
      }
    }
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 3 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3 + _inputSize_4;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfo _item_5;
        _item_5 = __entityCursorConverterVideoInfo(_cursor);
        _result.add(_item_5);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getVisibleVideosSortedDesc(final List<Integer> isHidden,
      final String sortKey, final int limit, final List<String> whitelistFolder,
      final List<Integer> noMedia, final List<String> ignoreFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info where ((is_hidden IN (");
    final int _inputSize = isHidden == null ? 1 : isHidden.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND no_meida IN (");
    final int _inputSize_1 = noMedia == null ? 1 : noMedia.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    final int _inputSize_2 = whitelistFolder == null ? 1 : whitelistFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")) AND LOWER(parent_folder) NOT IN (");
    final int _inputSize_3 = ignoreFolder == null ? 1 : ignoreFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND parent_folder != '' AND parent_folder is NOT NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ORDER BY");
    _stringBuilder.append("\n");
    _stringBuilder.append("            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'date_modify' THEN date_modify ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'duration_time' THEN duration_time ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'title' THEN LOWER(title) ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'size' THEN size ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            END ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (isHidden == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : isHidden) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize;
    if (noMedia == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_1 : noMedia) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1;
    if (whitelistFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_2 : whitelistFolder) {
        if (_item_2 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_2);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1 + _inputSize_2;
    if (ignoreFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_3 : ignoreFolder) {
        if (_item_3 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_3);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfo _item_4;
        _item_4 = __entityCursorConverterVideoInfo(_cursor);
        _result.add(_item_4);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoInfo> getVisibleVideosSortedAsc(final List<Integer> isHidden,
      final String sortKey, final int limit, final List<String> whitelistFolder,
      final List<Integer> noMedia, final List<String> ignoreFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM video_info where ((is_hidden IN (");
    final int _inputSize = isHidden == null ? 1 : isHidden.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND no_meida IN (");
    final int _inputSize_1 = noMedia == null ? 1 : noMedia.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    final int _inputSize_2 = whitelistFolder == null ? 1 : whitelistFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")) AND LOWER(parent_folder) NOT IN (");
    final int _inputSize_3 = ignoreFolder == null ? 1 : ignoreFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND parent_folder != '' AND parent_folder is NOT NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ORDER BY");
    _stringBuilder.append("\n");
    _stringBuilder.append("            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'date_modify' THEN date_modify ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'duration_time' THEN duration_time ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'title' THEN LOWER(title) ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'size' THEN size ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            END ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ASC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (isHidden == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : isHidden) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize;
    if (noMedia == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_1 : noMedia) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1;
    if (whitelistFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_2 : whitelistFolder) {
        if (_item_2 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_2);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1 + _inputSize_2;
    if (ignoreFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_3 : ignoreFolder) {
        if (_item_3 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_3);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoInfo _item_4;
        _item_4 = __entityCursorConverterVideoInfo(_cursor);
        _result.add(_item_4);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoFolderInfo> getVideoFoldersFiltered(final List<Integer> isHidden,
      final List<String> whitelistFolder, final List<Integer> noMedia,
      final List<String> ignoreFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT id , parent_folder as path, count(*) as videoCount, sum(is_new) as newCount FROM video_info where ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ((is_hidden IN (");
    final int _inputSize = isHidden == null ? 1 : isHidden.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND no_meida IN (");
    final int _inputSize_1 = noMedia == null ? 1 : noMedia.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")) OR LOWER(parent_folder) in(");
    final int _inputSize_2 = whitelistFolder == null ? 1 : whitelistFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append("))");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND LOWER(parent_folder) NOT IN (");
    final int _inputSize_3 = ignoreFolder == null ? 1 : ignoreFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND parent_folder != '' AND parent_folder is NOT NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND LOWER(path) not in (select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 0)");
    _stringBuilder.append("\n");
    _stringBuilder.append("        group by parent_folder");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ORDER BY parent_folder");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (isHidden == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item : isHidden) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize;
    if (noMedia == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_1 : noMedia) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1;
    if (whitelistFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_2 : whitelistFolder) {
        if (_item_2 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_2);
        }
        _argIndex++;
      }
    }
    _argIndex = 1 + _inputSize + _inputSize_1 + _inputSize_2;
    if (ignoreFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_3 : ignoreFolder) {
        if (_item_3 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_3);
        }
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfPath = 1;
      final int _cursorIndexOfVideoCount = 2;
      final int _cursorIndexOfNewCount = 3;
      final List<VideoFolderInfo> _result = new ArrayList<VideoFolderInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VideoFolderInfo _item_4;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpVideoCount;
        _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
        final int _tmpNewCount;
        _tmpNewCount = _cursor.getInt(_cursorIndexOfNewCount);
        _item_4 = new VideoFolderInfo(_tmpId,_tmpVideoCount,_tmpPath,_tmpNewCount);
        _result.add(_item_4);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteVideosByPaths(final String... paths) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM video_info WHERE LOWER(path) IN (");
    final int _inputSize = paths == null ? 1 : paths.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (paths == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : paths) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getEmptyClassList() {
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
