/*
 * Links videos to audio rows made from them: insert writes (videoId, audioId, addDate) rows into
 * mp3_convert_info, and getAudioInfoByVideoId joins those rows back to audio_info to list the
 * audio for one video. The constructor builds one insertion adapter on the shared RoomDatabase,
 * and both methods reuse it and that database. Reading resolves every column index by name once,
 * then maps each joined cursor row to an AudioInfo through its constructor plus five setters.
 */
package app.audio.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravovio.md.database.entity.audio.AudioInfo;
import com.dravovio.md.database.entity.audio.Mp3ConvertInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Mp3ConvertDaoImpl implements Mp3ConvertDao {
    /**
     * Database that owns both tables; the adapter and both queries run against this one instance.
     */
    public final RoomDatabase __db;

    /**
     * Prepared insert built once in the constructor and reused by every insert call.
     */
    public final EntityInsertionAdapter<Mp3ConvertInfo> __insertionAdapterOfMp3ConvertInfo;

    public Mp3ConvertDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMp3ConvertInfo = new EntityInsertionAdapter<Mp3ConvertInfo>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes SQLite delete an existing row that clashes on a primary or
                // unique key before inserting, so storing the same link again overwrites it
                // instead of throwing.
                return "INSERT OR REPLACE INTO `mp3_convert_info` (`videoId`,`audioId`,`addDate`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Mp3ConvertInfo value) {
                // Android's bindString does not accept null, so null ids are bound as SQL NULL
                // through bindNull.
                if (value.getVideoId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVideoId());
                }
                if (value.getAudioId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAudioId());
                }
                // addDate is a primitive long, so it needs no null check and is always bound.
                stmt.bindLong(3, value.getAddDate());
            }
        };
    }

    @Override
    public void insert(Mp3ConvertInfo mp3ConvertInfo) {
        // Fails fast if the calling thread is inside a suspending transaction, where this blocking
        // call is not allowed.
        __db.assertNotSuspendingTransaction();
        // The transaction makes the insert atomic; if the adapter throws, setTransactionSuccessful
        // is skipped and endTransaction in finally rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMp3ConvertInfo.insert(mp3ConvertInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AudioInfo> getAudioInfoByVideoId(String videoId) {
        // The inner join keeps only audio rows that have a link row for this video, so a video
        // with no links yields an empty list; SELECT * returns both tables' columns, which are
        // looked up by name below.
        final String _sql = " SELECT * FROM audio_info INNER JOIN mp3_convert_info ON audio_info.id=mp3_convert_info.audioId WHERE mp3_convert_info.videoId=? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null videoId is bound as NULL, and NULL never equals anything in SQL, so a null
        // argument returns an empty list.
        if (videoId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, videoId);
        }
        __db.assertNotSuspendingTransaction();
        // The false argument uses the cursor as returned instead of copying it into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are resolved once before the loop; getColumnIndexOrThrow throws if the
            // joined result lacks a column, so a renamed column fails here before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_time");
            final int _cursorIndexOfParentFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_folder");
            final int _cursorIndexOfDateModify = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modify");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
            final int _cursorIndexOfIsExternalSd = CursorUtil.getColumnIndexOrThrow(_cursor, "is_external_sd");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
            final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hidden");
            final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
            final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
            final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            final int _cursorIndexOfNoMeida = CursorUtil.getColumnIndexOrThrow(_cursor, "no_meida");
            final int _cursorIndexOfIsLoadDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "is_load_detail");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_time");
            // Presized to the row count so adding the rows never grows the list.
            final List<AudioInfo> _result = new ArrayList<AudioInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final String _tmpParentFolder;
                if (_cursor.isNull(_cursorIndexOfParentFolder)) {
                    _tmpParentFolder = null;
                } else {
                    _tmpParentFolder = _cursor.getString(_cursorIndexOfParentFolder);
                }
                final long _tmpDateModify;
                _tmpDateModify = _cursor.getLong(_cursorIndexOfDateModify);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                final boolean _tmpIsExternalSd;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsExternalSd);
                // Stored integers become booleans by a non-zero test: 0 gives false, while 1 or 2
                // give true.
                _tmpIsExternalSd = _tmp != 0;
                final boolean _tmpIsNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_1 != 0;
                final int _tmpIsHidden;
                // is_hidden stays an int and is not reduced to a boolean; the same holds for
                // no_meida below.
                _tmpIsHidden = _cursor.getInt(_cursorIndexOfIsHidden);
                final String _tmpArtist;
                if (_cursor.isNull(_cursorIndexOfArtist)) {
                    _tmpArtist = null;
                } else {
                    _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                }
                final long _tmpArtistId;
                _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
                final String _tmpAlbum;
                if (_cursor.isNull(_cursorIndexOfAlbum)) {
                    _tmpAlbum = null;
                } else {
                    _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                }
                final long _tmpAlbumId;
                _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
                final int _tmpNoMeida;
                _tmpNoMeida = _cursor.getInt(_cursorIndexOfNoMeida);
                final boolean _tmpIsLoadDetail;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLoadDetail);
                _tmpIsLoadDetail = _tmp_2 != 0;
                // Argument order must match the AudioInfo constructor exactly; several neighbours
                // share a type (String, long), so a swapped pair would still compile and silently
                // fill the wrong fields.
                final AudioInfo _item = new AudioInfo(_tmpId,_tmpDuration,_tmpParentFolder,_tmpDateModify,_tmpSize,_tmpMimeType,_tmpIsExternalSd,_tmpIsNew,_tmpIsHidden,_tmpArtist,_tmpArtistId,_tmpAlbum,_tmpAlbumId,_tmpNoMeida,_tmpIsLoadDetail);
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                // path, title, mediaId, ext and insertTime are not constructor arguments and are
                // filled through setters after construction.
                _item.setPath(_tmpPath);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpMediaId;
                if (_cursor.isNull(_cursorIndexOfMediaId)) {
                    _tmpMediaId = null;
                } else {
                    _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                }
                _item.setMediaId(_tmpMediaId);
                final String _tmpExt;
                if (_cursor.isNull(_cursorIndexOfExt)) {
                    _tmpExt = null;
                } else {
                    _tmpExt = _cursor.getString(_cursorIndexOfExt);
                }
                _item.setExt(_tmpExt);
                final long _tmpInsertTime;
                _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
                _item.setInsertTime(_tmpInsertTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws: closes the cursor and returns the statement to
            // RoomSQLiteQuery's pool, after which it must not be used again.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * This DAO needs no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
