package app.audio.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dravovio.md.database.entity.audio.AudioFolderInfo;
import com.dravovio.md.database.entity.audio.AudioInfo;
import com.dravovio.md.database.entity.FileInfo;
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
public final class AudioInfoDaoImpl implements AudioInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AudioInfo> __insertionAdapterOfAudioInfo;

  private final EntityDeletionOrUpdateAdapter<AudioInfo> __deletionAdapterOfAudioInfo;

  private final EntityDeletionOrUpdateAdapter<AudioInfo> __updateAdapterOfAudioInfo;

  public AudioInfoDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioInfo = new EntityInsertionAdapter<AudioInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `audio_info` (`id`,`duration_time`,`parent_folder`,`date_modify`,`size`,`mime_type`,`is_external_sd`,`is_new`,`is_hidden`,`artist`,`artist_id`,`album`,`album_id`,`no_meida`,`is_load_detail`,`path`,`title`,`media_id`,`ext`,`insert_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AudioInfo entity) {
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
        statement.bindLong(5, entity.getSize());
        if (entity.getMimeType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMimeType());
        }
        final int _tmp = entity.isExternalSD() ? 1 : 0;
        statement.bindLong(7, _tmp);
        final int _tmp_1 = entity.isNew() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        statement.bindLong(9, entity.isHidden());
        if (entity.getArtist() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getArtist());
        }
        statement.bindLong(11, entity.getArtistId());
        if (entity.getAlbum() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAlbum());
        }
        statement.bindLong(13, entity.getAlbumId());
        statement.bindLong(14, entity.getNoMeida());
        final int _tmp_2 = entity.isLoadDetail() ? 1 : 0;
        statement.bindLong(15, _tmp_2);
        if (entity.getPath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPath());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getTitle());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getMediaId());
        }
        if (entity.getExt() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getExt());
        }
        statement.bindLong(20, entity.getInsertTime());
      }
    };
    this.__deletionAdapterOfAudioInfo = new EntityDeletionOrUpdateAdapter<AudioInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `audio_info` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AudioInfo entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfAudioInfo = new EntityDeletionOrUpdateAdapter<AudioInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `audio_info` SET `id` = ?,`duration_time` = ?,`parent_folder` = ?,`date_modify` = ?,`size` = ?,`mime_type` = ?,`is_external_sd` = ?,`is_new` = ?,`is_hidden` = ?,`artist` = ?,`artist_id` = ?,`album` = ?,`album_id` = ?,`no_meida` = ?,`is_load_detail` = ?,`path` = ?,`title` = ?,`media_id` = ?,`ext` = ?,`insert_time` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AudioInfo entity) {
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
        statement.bindLong(5, entity.getSize());
        if (entity.getMimeType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMimeType());
        }
        final int _tmp = entity.isExternalSD() ? 1 : 0;
        statement.bindLong(7, _tmp);
        final int _tmp_1 = entity.isNew() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        statement.bindLong(9, entity.isHidden());
        if (entity.getArtist() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getArtist());
        }
        statement.bindLong(11, entity.getArtistId());
        if (entity.getAlbum() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAlbum());
        }
        statement.bindLong(13, entity.getAlbumId());
        statement.bindLong(14, entity.getNoMeida());
        final int _tmp_2 = entity.isLoadDetail() ? 1 : 0;
        statement.bindLong(15, _tmp_2);
        if (entity.getPath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPath());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getTitle());
        }
        if (entity.getMediaId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getMediaId());
        }
        if (entity.getExt() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getExt());
        }
        statement.bindLong(20, entity.getInsertTime());
        if (entity.getId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getId());
        }
      }
    };
  }

  @Override
  public void insertAudios(final AudioInfo... audioJava) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAudioInfo.insert(audioJava);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAudios(final AudioInfo... audios) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAudioInfo.handleMultiple(audios);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAudios(final AudioInfo... audioJava) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfAudioInfo.handleMultiple(audioJava);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AudioInfo> getAudiosSortedAsc(final long duration, final String album,
      final String artist, final List<Integer> isHidden, final String sortKey, final int limit,
      final List<String> ignoreFolder, final List<Integer> noMedia) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info WHERE (is_hidden IN (");
    final int _inputSize = isHidden == null ? 1 : isHidden.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND LOWER(parent_folder) NOT IN (");
    final int _inputSize_1 = ignoreFolder == null ? 1 : ignoreFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND no_meida IN (");
    final int _inputSize_2 = noMedia == null ? 1 : noMedia.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND (album = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR  artist = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND parent_folder != '' AND parent_folder is NOT NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("ORDER BY ");
    _stringBuilder.append("\n");
    _stringBuilder.append("CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'date_modify' THEN date_modify ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'duration_time' THEN duration_time ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'title' THEN LOWER(title) ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'size' THEN size ");
    _stringBuilder.append("\n");
    _stringBuilder.append("END");
    _stringBuilder.append("\n");
    _stringBuilder.append("ASC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 5 + _inputSize + _inputSize_1 + _inputSize_2;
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
    _statement.bindLong(_argIndex, duration);
    _argIndex = 2 + _inputSize;
    if (ignoreFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_1 : ignoreFolder) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    _argIndex = 2 + _inputSize + _inputSize_1;
    if (noMedia == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_2 : noMedia) {
        if (_item_2 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_2);
        }
        _argIndex++;
      }
    }
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2;
    if (album == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, album);
    }
    _argIndex = 3 + _inputSize + _inputSize_1 + _inputSize_2;
    if (artist == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, artist);
    }
    _argIndex = 4 + _inputSize + _inputSize_1 + _inputSize_2;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 5 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfo _item_3;
        _item_3 = __entityCursorConverterAudioInfo(_cursor);
        _result.add(_item_3);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> getAudiosSortedDesc(final long duration, final String album,
      final String artist, final List<Integer> isHidden, final String sortKey, final int limit,
      final List<String> ignoreFolder, final List<Integer> noMedia) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info WHERE (is_hidden IN (");
    final int _inputSize = isHidden == null ? 1 : isHidden.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND LOWER(parent_folder) NOT IN (");
    final int _inputSize_1 = ignoreFolder == null ? 1 : ignoreFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND no_meida IN (");
    final int _inputSize_2 = noMedia == null ? 1 : noMedia.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND (album = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR  artist = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND parent_folder != '' AND parent_folder is NOT NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("ORDER BY ");
    _stringBuilder.append("\n");
    _stringBuilder.append("CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'date_modify' THEN date_modify ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'duration_time' THEN duration_time ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'title' THEN LOWER(title) ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'size' THEN size ");
    _stringBuilder.append("\n");
    _stringBuilder.append("END");
    _stringBuilder.append("\n");
    _stringBuilder.append("DESC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 5 + _inputSize + _inputSize_1 + _inputSize_2;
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
    _statement.bindLong(_argIndex, duration);
    _argIndex = 2 + _inputSize;
    if (ignoreFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_1 : ignoreFolder) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    _argIndex = 2 + _inputSize + _inputSize_1;
    if (noMedia == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_2 : noMedia) {
        if (_item_2 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_2);
        }
        _argIndex++;
      }
    }
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2;
    if (album == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, album);
    }
    _argIndex = 3 + _inputSize + _inputSize_1 + _inputSize_2;
    if (artist == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, artist);
    }
    _argIndex = 4 + _inputSize + _inputSize_1 + _inputSize_2;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 5 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfo _item_3;
        _item_3 = __entityCursorConverterAudioInfo(_cursor);
        _result.add(_item_3);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> getAudiosSortedDescPaged(final long duration, final List<Integer> isHidden,
      final String sortKey, final int limit, final int offset, final List<String> ignoreFolder,
      final List<Integer> noMedia) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info WHERE (is_hidden IN (");
    final int _inputSize = isHidden == null ? 1 : isHidden.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND LOWER(parent_folder) NOT IN (");
    final int _inputSize_1 = ignoreFolder == null ? 1 : ignoreFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND parent_folder != '' AND parent_folder is NOT NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND no_meida IN (");
    final int _inputSize_2 = noMedia == null ? 1 : noMedia.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("ORDER BY ");
    _stringBuilder.append("\n");
    _stringBuilder.append("CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'date_modify' THEN date_modify ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'duration_time' THEN duration_time ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'title' THEN LOWER(title) ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'size' THEN size ");
    _stringBuilder.append("\n");
    _stringBuilder.append("END");
    _stringBuilder.append("\n");
    _stringBuilder.append("DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 4 + _inputSize + _inputSize_1 + _inputSize_2;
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
    _statement.bindLong(_argIndex, duration);
    _argIndex = 2 + _inputSize;
    if (ignoreFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_1 : ignoreFolder) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    _argIndex = 2 + _inputSize + _inputSize_1;
    if (noMedia == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_2 : noMedia) {
        if (_item_2 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_2);
        }
        _argIndex++;
      }
    }
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 3 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 4 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfo _item_3;
        _item_3 = __entityCursorConverterAudioInfo(_cursor);
        _result.add(_item_3);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> getAudiosSortedAscPaged(final long duration, final List<Integer> isHidden,
      final String sortKey, final int limit, final int offset, final List<String> ignoreFolder,
      final List<Integer> noMedia) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info WHERE (is_hidden IN (");
    final int _inputSize = isHidden == null ? 1 : isHidden.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND LOWER(parent_folder) NOT IN (");
    final int _inputSize_1 = ignoreFolder == null ? 1 : ignoreFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND parent_folder != '' AND parent_folder is NOT NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("AND no_meida IN (");
    final int _inputSize_2 = noMedia == null ? 1 : noMedia.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("ORDER BY ");
    _stringBuilder.append("\n");
    _stringBuilder.append("CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'date_modify' THEN date_modify ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'duration_time' THEN duration_time ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'title' THEN LOWER(title) ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHEN 'size' THEN size ");
    _stringBuilder.append("\n");
    _stringBuilder.append("END");
    _stringBuilder.append("\n");
    _stringBuilder.append("ASC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 4 + _inputSize + _inputSize_1 + _inputSize_2;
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
    _statement.bindLong(_argIndex, duration);
    _argIndex = 2 + _inputSize;
    if (ignoreFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_1 : ignoreFolder) {
        if (_item_1 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_1);
        }
        _argIndex++;
      }
    }
    _argIndex = 2 + _inputSize + _inputSize_1;
    if (noMedia == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (Integer _item_2 : noMedia) {
        if (_item_2 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item_2);
        }
        _argIndex++;
      }
    }
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 3 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 4 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfo _item_3;
        _item_3 = __entityCursorConverterAudioInfo(_cursor);
        _result.add(_item_3);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioFolderInfo> getAudioFolders() {
    final String _sql = "SELECT id , parent_folder as path, count(*) as audioCount FROM audio_info INNER JOIN ignore_path ON LOWER(audio_info.parent_folder) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 3 group by parent_folder ORDER BY ignore_path.add_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfPath = 1;
      final int _cursorIndexOfAudioCount = 2;
      final List<AudioFolderInfo> _result = new ArrayList<AudioFolderInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioFolderInfo _item;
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
        final int _tmpAudioCount;
        _tmpAudioCount = _cursor.getInt(_cursorIndexOfAudioCount);
        _item = new AudioFolderInfo(_tmpId,_tmpAudioCount,_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> getAudiosByPaths(final String... paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info WHERE LOWER(path) IN (");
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
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfo _item_1;
        _item_1 = __entityCursorConverterAudioInfo(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> findPathsIn(final List<String> paths) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT path FROM audio_info WHERE LOWER(path) IN (");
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
  public AudioInfo getAudioByPath(final String path) {
    final String _sql = "SELECT * FROM audio_info WHERE LOWER(path) = ?";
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
      final AudioInfo _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverterAudioInfo(_cursor);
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
  public List<AudioInfo> getAudiosByIds(final String... id) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info WHERE id IN (");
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
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfo _item_1;
        _item_1 = __entityCursorConverterAudioInfo(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getAudioCount() {
    final String _sql = "SELECT count(*) FROM audio_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> searchAudios(final String keyword, final int limit) {
    final String _sql = "SELECT * FROM audio_info WHERE title LIKE ? AND parent_folder != '' AND parent_folder is NOT NULL ORDER BY LOWER(title) ASC LIMIT ?";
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
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfo _item;
        _item = __entityCursorConverterAudioInfo(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> getIgnoredPathAudios() {
    final String _sql = "SELECT * FROM audio_info INNER JOIN ignore_path ON LOWER(audio_info.path) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 2 ORDER BY ignore_path.add_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfo _item;
        _item = __entityCursorConverterAudioInfo(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getPathByAlbum(final String album) {
    final String _sql = "SELECT path FROM audio_info where album = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (album == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, album);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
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
  public List<AudioInfo> getVisibleAudiosDescPaged(final List<Integer> isHidden,
      final int isMediaVideo, final List<String> parentFolder, final String sortKey,
      final int limit, final int offset, final long duration, final List<Integer> noMedia,
      final List<String> whitelistFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info where  ((is_hidden IN (");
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
    _stringBuilder.append("            AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND parent_folder != '' AND parent_folder is NOT NULL AND  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ((CASE  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN media_id IS NULL THEN 0  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ELSE  1  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            OR LOWER(parent_folder) IN (");
    final int _inputSize_3 = parentFolder == null ? 1 : parentFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append("))  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ORDER BY  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("   ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'date_modify' THEN date_modify  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'duration_time' THEN duration_time  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'title' THEN LOWER(title)  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'size' THEN size  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            END  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 5 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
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
    _statement.bindLong(_argIndex, duration);
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, isMediaVideo);
    _argIndex = 3 + _inputSize + _inputSize_1 + _inputSize_2;
    if (parentFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_3 : parentFolder) {
        if (_item_3 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_3);
        }
        _argIndex++;
      }
    }
    _argIndex = 3 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 4 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 5 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfo _item_4;
        _item_4 = __entityCursorConverterAudioInfo(_cursor);
        _result.add(_item_4);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioInfo> getVisibleAudiosAscPaged(final List<Integer> isHidden,
      final int isMediaVideo, final List<String> parentFolder, final String sortKey,
      final int limit, final int offset, final long duration, final List<Integer> noMedia,
      final List<String> whitelistFolder) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM audio_info where ((is_hidden IN (");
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
    _stringBuilder.append("            AND ( duration_time = 0 OR duration_time >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND parent_folder != '' AND parent_folder is NOT NULL AND  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ((CASE  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN media_id IS NULL THEN 0  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ELSE  1  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            OR LOWER(parent_folder) IN (");
    final int _inputSize_3 = parentFolder == null ? 1 : parentFolder.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append("))  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ORDER BY  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            CASE ");
    _stringBuilder.append("?");
    _stringBuilder.append("   ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'date_modify' THEN date_modify  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'duration_time' THEN duration_time  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'title' THEN LOWER(title)  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHEN 'size' THEN size  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            END  ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ASC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(" offset ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 5 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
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
    _statement.bindLong(_argIndex, duration);
    _argIndex = 2 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, isMediaVideo);
    _argIndex = 3 + _inputSize + _inputSize_1 + _inputSize_2;
    if (parentFolder == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item_3 : parentFolder) {
        if (_item_3 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item_3);
        }
        _argIndex++;
      }
    }
    _argIndex = 3 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 4 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 5 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioInfo _item_4;
        _item_4 = __entityCursorConverterAudioInfo(_cursor);
        _result.add(_item_4);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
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
