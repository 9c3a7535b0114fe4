package com.dravovio.md.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.audio.dao.AudioHistoryDao;
import app.audio.dao.AudioInfoDao;
import app.audio.dao.CollectionVideoInfoDao;
import app.audio.dao.IgnorePathDao;
import app.audio.dao.Mp3ConvertDao;
import app.audio.dao.PlaylistDao;
import app.audio.dao.VideoDao;
import app.audio.dao.VideoHistoryDao;
import app.context.AppContextHolder;

import com.dravovio.md.database.entity.IgnorePath;
import com.dravovio.md.database.entity.Playlist;
import com.dravovio.md.database.entity.PlaylistCrossRef;
import com.dravovio.md.database.entity.audio.AudioHistoryInfo;
import com.dravovio.md.database.entity.audio.AudioInfo;
import com.dravovio.md.database.entity.audio.Mp3ConvertInfo;
import com.dravovio.md.database.entity.video.VideoCollectionInfo;
import com.dravovio.md.database.entity.video.VideoHistoryInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

/**
 * The media library database (schema version 10, see MediaDatabase_Impl). One instance per process,
 * opened on the application context that AppContextHolder holds.
 */
@Database(entities = {VideoInfo.class, VideoHistoryInfo.class, VideoCollectionInfo.class, Playlist.class, PlaylistCrossRef.class,
        AudioInfo.class, AudioHistoryInfo.class, Mp3ConvertInfo.class, IgnorePath.class}, version = 10, exportSchema = false)
public abstract class MediaDatabase extends RoomDatabase {
    public static final String DB_NAME = "media_data.db";
    private static volatile MediaDatabase instance;

    public abstract VideoDao videoInfoDao();

    public abstract VideoHistoryDao historyVideoInfoDao();

    public abstract CollectionVideoInfoDao collectionVideoInfoDao();

    public abstract PlaylistDao videoPlaylistDao();

    public abstract AudioInfoDao audioInfoDao();

    public abstract AudioHistoryDao historyAudioInfoDao();

    public abstract Mp3ConvertDao mp3ConvertInfoDao();

    public abstract IgnorePathDao ignorePathDao();

    public static MediaDatabase getInstance() {
        MediaDatabase db = instance;
        if (db == null) {
            synchronized (MediaDatabase.class) {
                db = instance;
                if (db == null) {
                    db = Room.databaseBuilder(AppContextHolder.getAppContext(), MediaDatabase.class, DB_NAME).build();
                    instance = db;
                }
            }
        }
        return db;
    }
}
