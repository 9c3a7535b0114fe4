/*
 * Defines the SQLite schema behind MediaDatabase and hands out its data-access objects.
 * createOpenHelper wraps a RoomOpenHelper delegate that does four jobs: it creates the nine tables
 * on a fresh file, drops them on destructive migration, turns on foreign keys at every open, and
 * checks each live table against the expected column, index and foreign-key layout. The
 * invalidation tracker watches the same nine tables. clearAllTables empties all of them in one
 * transaction. Each DAO getter builds its implementation on first call, passing this database, and
 * caches it in a volatile field that all threads share.
 */
package com.dravovio.md.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.audio.dao.AudioHistoryDao;
import app.audio.dao.AudioHistoryDaoImpl;
import app.audio.dao.AudioInfoDao;
import app.audio.dao.AudioInfoDaoImpl;
import app.audio.dao.CollectionVideoInfoDao;
import app.audio.dao.CollectionVideoInfoDaoImpl;
import app.audio.dao.IgnorePathDao;
import app.audio.dao.IgnorePathDaoImpl;
import app.audio.dao.Mp3ConvertDao;
import app.audio.dao.Mp3ConvertDaoImpl;
import app.audio.dao.PlaylistDao;
import app.audio.dao.PlaylistDaoImpl;
import app.audio.dao.VideoDao;
import app.audio.dao.VideoDaoImpl;
import app.audio.dao.VideoHistoryDao;
import app.audio.dao.VideoHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete MediaDatabase for schema version 10, whose layout appears twice below: once as CREATE
 * statements and once as TableInfo descriptions. The two must stay in step. Any difference in a
 * column's type, nullability or key position, or in an index or foreign key, makes
 * onValidateSchema report a mismatch for that table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaDatabase_Impl extends MediaDatabase {
  // Each DAO field starts null and is set once by its getter while holding the lock on this
  // object. volatile lets the unlocked null check in a getter see a fully built instance that
  // another thread has published.
  private volatile VideoDao _videoInfoDao;

  private volatile VideoHistoryDao _historyVideoInfoDao;

  private volatile CollectionVideoInfoDao _collectionVideoInfoDao;

  private volatile PlaylistDao _videoPlaylistDao;

  private volatile AudioInfoDao _audioInfoDao;

  private volatile AudioHistoryDao _historyAudioInfoDao;

  private volatile Mp3ConvertDao _mp3ConvertInfoDao;

  private volatile IgnorePathDao _ignorePathDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate receives schema version 10. The first string after it is the identity hash that
    // createAllTables stores in room_master_table, and the open helper compares it with the stored
    // one to detect a file whose schema no longer matches. The second string is a legacy hash the
    // helper also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Runs only for a database file with no schema yet. The IF NOT EXISTS clauses make a
      // repeated call harmless instead of failing on tables that already exist.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed by the text id, so each video appears once. Columns without NOT NULL here, such as
        // parent_folder, path and is_encrpypted, must be marked notNull false in the validation
        // map, or validation fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_info` (`id` TEXT NOT NULL, `duration_time` INTEGER NOT NULL, `parent_folder` TEXT, `date_modify` INTEGER NOT NULL, `resolution` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `rotation_degrees` INTEGER NOT NULL, `size` INTEGER NOT NULL, `mime_type` TEXT, `is_external_sd` INTEGER NOT NULL, `is_encrpypted` INTEGER, `is_new` INTEGER NOT NULL, `is_load_detail` INTEGER NOT NULL, `audio_path` TEXT, `thumbnail_path` TEXT, `is_hidden` INTEGER NOT NULL, `no_meida` INTEGER NOT NULL, `path` TEXT, `title` TEXT, `media_id` TEXT, `ext` TEXT, `insert_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Both video_info indexes are plain and non-unique, so several rows may share a path or a
        // parent_folder.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_video_info_path` ON `video_info` (`path`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_video_info_parent_folder` ON `video_info` (`parent_folder`)");
        // One history row per videoId. There is no foreign key to video_info, so a history row
        // stays when the video row it names is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_history_info` (`videoId` TEXT NOT NULL, `current_pos` INTEGER NOT NULL, `play_time` INTEGER NOT NULL, `subbtitle_path` TEXT, `subbtitle_offset` INTEGER, `subbtitle_text_size` INTEGER, `subttitle_color` INTEGER, `video_mode` INTEGER, `decoder_type` INTEGER, `select_subtitle_id_or_path` TEXT, `audio_track_id` TEXT, `position_key_value` TEXT, `is_enable` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
        // One collection row per videoId, again with no foreign key, so deleting a video does not
        // remove its collection entry.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_collection_info` (`videoId` TEXT NOT NULL, `collection_time` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
        // name and cover are NOT NULL TEXT, so inserting a playlist without either fails.
        // last_play_video_id, file_type and description accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_play_list` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `dateAdd` INTEGER NOT NULL, `sortType` INTEGER NOT NULL, `is_desc` INTEGER NOT NULL, `last_play_video_id` TEXT, `file_type` INTEGER, `description` TEXT, PRIMARY KEY(`id`))");
        // The composite key (playlistId, videoId) allows a video at most once per playlist but in
        // any number of playlists. Deleting the video_play_list row with id p1 also deletes every
        // cross-ref row whose playlistId is p1, but only because onOpen turns foreign keys on.
        // videoId has no foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_video_cross_ref` (`playlistId` TEXT NOT NULL, `videoId` TEXT NOT NULL, `addDate` INTEGER NOT NULL, `playOrder` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `videoId`), FOREIGN KEY(`playlistId`) REFERENCES `video_play_list`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Separate indexes on each key column serve lookups from the playlist side and from the
        // video side.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_video_cross_ref_playlistId` ON `playlist_video_cross_ref` (`playlistId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_video_cross_ref_videoId` ON `playlist_video_cross_ref` (`videoId`)");
        // Same shape as video_info minus the video-only columns, plus artist and album fields.
        // artist_id and album_id are NOT NULL, unlike their text companions.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audio_info` (`id` TEXT NOT NULL, `duration_time` INTEGER NOT NULL, `parent_folder` TEXT, `date_modify` INTEGER NOT NULL, `size` INTEGER NOT NULL, `mime_type` TEXT, `is_external_sd` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `is_hidden` INTEGER NOT NULL, `artist` TEXT, `artist_id` INTEGER NOT NULL, `album` TEXT, `album_id` INTEGER NOT NULL, `no_meida` INTEGER NOT NULL, `is_load_detail` INTEGER NOT NULL, `path` TEXT, `title` TEXT, `media_id` TEXT, `ext` TEXT, `insert_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_info_path` ON `audio_info` (`path`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_info_parent_folder` ON `audio_info` (`parent_folder`)");
        // One play-time row per audioId, with no foreign key to audio_info.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audio_history_info` (`audioId` TEXT NOT NULL, `play_time` INTEGER NOT NULL, PRIMARY KEY(`audioId`))");
        // The primary key is audioId alone, so each audio row has at most one conversion record,
        // while one videoId may appear in many. Removing an audio_info row cascades here and
        // removes its record.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mp3_convert_info` (`videoId` TEXT NOT NULL, `audioId` TEXT NOT NULL, `addDate` INTEGER NOT NULL, PRIMARY KEY(`audioId`), FOREIGN KEY(`audioId`) REFERENCES `audio_info`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Keyed by path, so inserting the same path twice conflicts on the key instead of adding a
        // second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ignore_path` (`path` TEXT NOT NULL, `path_type` INTEGER NOT NULL, `add_date` INTEGER NOT NULL, PRIMARY KEY(`path`))");
        // room_master_table holds the schema identity hash that the open helper reads to decide
        // whether the file matches this schema. dropAllTables leaves this table in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id. Re-running creation overwrites
        // the stored hash instead of adding another row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7de194397e5e1a114ef7417118402eba')");
      }

      // Used for destructive migration. It drops the nine data tables but not room_master_table,
      // then notifies each registered callback in list order. A null mCallbacks skips the loop.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `video_info`");
        _db.execSQL("DROP TABLE IF EXISTS `video_history_info`");
        _db.execSQL("DROP TABLE IF EXISTS `video_collection_info`");
        _db.execSQL("DROP TABLE IF EXISTS `video_play_list`");
        _db.execSQL("DROP TABLE IF EXISTS `playlist_video_cross_ref`");
        _db.execSQL("DROP TABLE IF EXISTS `audio_info`");
        _db.execSQL("DROP TABLE IF EXISTS `audio_history_info`");
        _db.execSQL("DROP TABLE IF EXISTS `mp3_convert_info`");
        _db.execSQL("DROP TABLE IF EXISTS `ignore_path`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called once the tables exist on a new file. It adds no rows of its own and only forwards
      // to registered callbacks, in registration order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open of the file. mDatabase is stored first so that later steps, and code
      // reached through callbacks, use this connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker on this connection before any callback's onOpen runs.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes full-text-search sync triggers before migrations run. This schema declares no FTS
      // tables, so the call has nothing of its own to drop.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: with no FTS tables there are no triggers to recreate after migrating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table in creation order, builds the expected TableInfo, reads the live one with
      // TableInfo.read and compares them. It returns failure at the first table that differs, with
      // both descriptions in the message, so later tables go unchecked. Success with a null
      // message comes only when all nine match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 23 equals the column count. Each Column takes a name, SQL type, not-null flag,
        // position in the primary key, default value and origin. Position 0 means the column is
        // not in the key, and 1 marks the first key column, so id is the only key column here.
        final HashMap<String, TableInfo.Column> _columnsVideoInfo = new HashMap<String, TableInfo.Column>(23);
        _columnsVideoInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("duration_time", new TableInfo.Column("duration_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("parent_folder", new TableInfo.Column("parent_folder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("date_modify", new TableInfo.Column("date_modify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("rotation_degrees", new TableInfo.Column("rotation_degrees", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("is_external_sd", new TableInfo.Column("is_external_sd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("is_encrpypted", new TableInfo.Column("is_encrpypted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("is_load_detail", new TableInfo.Column("is_load_detail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("audio_path", new TableInfo.Column("audio_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("no_meida", new TableInfo.Column("no_meida", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("media_id", new TableInfo.Column("media_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfo.put("insert_time", new TableInfo.Column("insert_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected. The two indexes must match the CREATE INDEX statements by
        // name, non-uniqueness, column list and ASC order.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoInfo = new HashSet<TableInfo.Index>(2);
        _indicesVideoInfo.add(new TableInfo.Index("index_video_info_path", false, Arrays.asList("path"), Arrays.asList("ASC")));
        _indicesVideoInfo.add(new TableInfo.Index("index_video_info_parent_folder", false, Arrays.asList("parent_folder"), Arrays.asList("ASC")));
        final TableInfo _infoVideoInfo = new TableInfo("video_info", _columnsVideoInfo, _foreignKeysVideoInfo, _indicesVideoInfo);
        final TableInfo _existingVideoInfo = TableInfo.read(_db, "video_info");
        // equals compares the expected and live descriptions. A failure message gives the table
        // name and its entity class name, then prints Expected and Found so the differing column
        // or index can be spotted.
        if (! _infoVideoInfo.equals(_existingVideoInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "video_info(com.heflash.feature.mediadata.database.entity.video.VideoInfo).\n"
                  + " Expected:\n" + _infoVideoInfo + "\n"
                  + " Found:\n" + _existingVideoInfo);
        }
        // Thirteen columns with only videoId in the key. The subtitle, mode, decoder and track
        // columns are nullable, matching the CREATE statement, while current_pos, play_time and
        // is_enable are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsVideoHistoryInfo = new HashMap<String, TableInfo.Column>(13);
        _columnsVideoHistoryInfo.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("current_pos", new TableInfo.Column("current_pos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("play_time", new TableInfo.Column("play_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("subbtitle_path", new TableInfo.Column("subbtitle_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("subbtitle_offset", new TableInfo.Column("subbtitle_offset", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("subbtitle_text_size", new TableInfo.Column("subbtitle_text_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("subttitle_color", new TableInfo.Column("subttitle_color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("video_mode", new TableInfo.Column("video_mode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("decoder_type", new TableInfo.Column("decoder_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("select_subtitle_id_or_path", new TableInfo.Column("select_subtitle_id_or_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("audio_track_id", new TableInfo.Column("audio_track_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("position_key_value", new TableInfo.Column("position_key_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoHistoryInfo.put("is_enable", new TableInfo.Column("is_enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoHistoryInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoHistoryInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoHistoryInfo = new TableInfo("video_history_info", _columnsVideoHistoryInfo, _foreignKeysVideoHistoryInfo, _indicesVideoHistoryInfo);
        final TableInfo _existingVideoHistoryInfo = TableInfo.read(_db, "video_history_info");
        if (! _infoVideoHistoryInfo.equals(_existingVideoHistoryInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "video_history_info(com.heflash.feature.mediadata.database.entity.video.VideoHistoryInfo).\n"
                  + " Expected:\n" + _infoVideoHistoryInfo + "\n"
                  + " Found:\n" + _existingVideoHistoryInfo);
        }
        // Two columns: videoId as the sole key column, and collection_time, which is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsVideoCollectionInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsVideoCollectionInfo.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoCollectionInfo.put("collection_time", new TableInfo.Column("collection_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoCollectionInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoCollectionInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoCollectionInfo = new TableInfo("video_collection_info", _columnsVideoCollectionInfo, _foreignKeysVideoCollectionInfo, _indicesVideoCollectionInfo);
        final TableInfo _existingVideoCollectionInfo = TableInfo.read(_db, "video_collection_info");
        if (! _infoVideoCollectionInfo.equals(_existingVideoCollectionInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "video_collection_info(com.heflash.feature.mediadata.database.entity.video.VideoCollectionInfo).\n"
                  + " Expected:\n" + _infoVideoCollectionInfo + "\n"
                  + " Found:\n" + _existingVideoCollectionInfo);
        }
        // Nine columns. id is the key, and name and cover carry notNull true to mirror NOT NULL
        // TEXT in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsVideoPlayList = new HashMap<String, TableInfo.Column>(9);
        _columnsVideoPlayList.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayList.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayList.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayList.put("dateAdd", new TableInfo.Column("dateAdd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayList.put("sortType", new TableInfo.Column("sortType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayList.put("is_desc", new TableInfo.Column("is_desc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayList.put("last_play_video_id", new TableInfo.Column("last_play_video_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayList.put("file_type", new TableInfo.Column("file_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayList.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPlayList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoPlayList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPlayList = new TableInfo("video_play_list", _columnsVideoPlayList, _foreignKeysVideoPlayList, _indicesVideoPlayList);
        final TableInfo _existingVideoPlayList = TableInfo.read(_db, "video_play_list");
        if (! _infoVideoPlayList.equals(_existingVideoPlayList)) {
          return new RoomOpenHelper.ValidationResult(false, "video_play_list(com.heflash.feature.mediadata.database.entity.Playlist).\n"
                  + " Expected:\n" + _infoVideoPlayList + "\n"
                  + " Found:\n" + _existingVideoPlayList);
        }
        // playlistId has key position 1 and videoId has position 2, which reproduces PRIMARY
        // KEY(playlistId, videoId) in that order.
        final HashMap<String, TableInfo.Column> _columnsPlaylistCrossRef = new HashMap<String, TableInfo.Column>(4);
        _columnsPlaylistCrossRef.put("playlistId", new TableInfo.Column("playlistId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistCrossRef.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistCrossRef.put("addDate", new TableInfo.Column("addDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistCrossRef.put("playOrder", new TableInfo.Column("playOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistCrossRef = new HashSet<TableInfo.ForeignKey>(1);
        // A ForeignKey takes the referenced table, the on-delete action, the on-update action, the
        // local columns and the referenced columns. Here that is CASCADE and NO ACTION from
        // playlistId to video_play_list.id.
        _foreignKeysPlaylistCrossRef.add(new TableInfo.ForeignKey("video_play_list", "CASCADE", "NO ACTION", Arrays.asList("playlistId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPlaylistCrossRef = new HashSet<TableInfo.Index>(2);
        _indicesPlaylistCrossRef.add(new TableInfo.Index("index_playlist_video_cross_ref_playlistId", false, Arrays.asList("playlistId"), Arrays.asList("ASC")));
        _indicesPlaylistCrossRef.add(new TableInfo.Index("index_playlist_video_cross_ref_videoId", false, Arrays.asList("videoId"), Arrays.asList("ASC")));
        final TableInfo _infoPlaylistCrossRef = new TableInfo("playlist_video_cross_ref", _columnsPlaylistCrossRef, _foreignKeysPlaylistCrossRef, _indicesPlaylistCrossRef);
        final TableInfo _existingPlaylistCrossRef = TableInfo.read(_db, "playlist_video_cross_ref");
        if (! _infoPlaylistCrossRef.equals(_existingPlaylistCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "playlist_video_cross_ref(com.heflash.feature.mediadata.database.entity.PlaylistCrossRef).\n"
                  + " Expected:\n" + _infoPlaylistCrossRef + "\n"
                  + " Found:\n" + _existingPlaylistCrossRef);
        }
        // Capacity 20 equals the audio_info column count. As in video_info, id is the only key
        // column and both non-unique indexes are expected.
        final HashMap<String, TableInfo.Column> _columnsAudioInfo = new HashMap<String, TableInfo.Column>(20);
        _columnsAudioInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("duration_time", new TableInfo.Column("duration_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("parent_folder", new TableInfo.Column("parent_folder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("date_modify", new TableInfo.Column("date_modify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("is_external_sd", new TableInfo.Column("is_external_sd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("no_meida", new TableInfo.Column("no_meida", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("is_load_detail", new TableInfo.Column("is_load_detail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("media_id", new TableInfo.Column("media_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioInfo.put("insert_time", new TableInfo.Column("insert_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioInfo = new HashSet<TableInfo.Index>(2);
        _indicesAudioInfo.add(new TableInfo.Index("index_audio_info_path", false, Arrays.asList("path"), Arrays.asList("ASC")));
        _indicesAudioInfo.add(new TableInfo.Index("index_audio_info_parent_folder", false, Arrays.asList("parent_folder"), Arrays.asList("ASC")));
        final TableInfo _infoAudioInfo = new TableInfo("audio_info", _columnsAudioInfo, _foreignKeysAudioInfo, _indicesAudioInfo);
        final TableInfo _existingAudioInfo = TableInfo.read(_db, "audio_info");
        if (! _infoAudioInfo.equals(_existingAudioInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "audio_info(com.heflash.feature.mediadata.database.entity.audio.AudioInfo).\n"
                  + " Expected:\n" + _infoAudioInfo + "\n"
                  + " Found:\n" + _existingAudioInfo);
        }
        // Two columns: audioId as the sole key column, and play_time, which is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsAudioHistoryInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsAudioHistoryInfo.put("audioId", new TableInfo.Column("audioId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioHistoryInfo.put("play_time", new TableInfo.Column("play_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioHistoryInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioHistoryInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioHistoryInfo = new TableInfo("audio_history_info", _columnsAudioHistoryInfo, _foreignKeysAudioHistoryInfo, _indicesAudioHistoryInfo);
        final TableInfo _existingAudioHistoryInfo = TableInfo.read(_db, "audio_history_info");
        if (! _infoAudioHistoryInfo.equals(_existingAudioHistoryInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "audio_history_info(com.heflash.feature.mediadata.database.entity.audio.AudioHistoryInfo).\n"
                  + " Expected:\n" + _infoAudioHistoryInfo + "\n"
                  + " Found:\n" + _existingAudioHistoryInfo);
        }
        // videoId comes first in the map but has key position 0. audioId, at position 1, is the
        // whole primary key.
        final HashMap<String, TableInfo.Column> _columnsMp3ConvertInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsMp3ConvertInfo.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMp3ConvertInfo.put("audioId", new TableInfo.Column("audioId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMp3ConvertInfo.put("addDate", new TableInfo.Column("addDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMp3ConvertInfo = new HashSet<TableInfo.ForeignKey>(1);
        // Mirrors the CREATE statement: deleting the referenced audio_info row cascades to this
        // table, while updates take no action.
        _foreignKeysMp3ConvertInfo.add(new TableInfo.ForeignKey("audio_info", "CASCADE", "NO ACTION", Arrays.asList("audioId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMp3ConvertInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMp3ConvertInfo = new TableInfo("mp3_convert_info", _columnsMp3ConvertInfo, _foreignKeysMp3ConvertInfo, _indicesMp3ConvertInfo);
        final TableInfo _existingMp3ConvertInfo = TableInfo.read(_db, "mp3_convert_info");
        if (! _infoMp3ConvertInfo.equals(_existingMp3ConvertInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "mp3_convert_info(com.heflash.feature.mediadata.database.entity.audio.Mp3ConvertInfo).\n"
                  + " Expected:\n" + _infoMp3ConvertInfo + "\n"
                  + " Found:\n" + _existingMp3ConvertInfo);
        }
        // Three NOT NULL columns, with path as the only key column and no indexes or foreign keys.
        final HashMap<String, TableInfo.Column> _columnsIgnorePath = new HashMap<String, TableInfo.Column>(3);
        _columnsIgnorePath.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIgnorePath.put("path_type", new TableInfo.Column("path_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIgnorePath.put("add_date", new TableInfo.Column("add_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIgnorePath = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIgnorePath = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIgnorePath = new TableInfo("ignore_path", _columnsIgnorePath, _foreignKeysIgnorePath, _indicesIgnorePath);
        final TableInfo _existingIgnorePath = TableInfo.read(_db, "ignore_path");
        if (! _infoIgnorePath.equals(_existingIgnorePath)) {
          return new RoomOpenHelper.ValidationResult(false, "ignore_path(com.heflash.feature.mediadata.database.entity.IgnorePath).\n"
                  + " Expected:\n" + _infoIgnorePath + "\n"
                  + " Found:\n" + _existingIgnorePath);
        }
        // Reached only when all nine tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7de194397e5e1a114ef7417118402eba", "716940d0914141f191dae95415326f1e");
    // Configures the helper with the database name from the Room configuration, where a null name
    // gives an in-memory database, and with the callback above, which drives create, migrate,
    // validate and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the SQLite implementation. The file opens when a
    // readable or writable database is first requested, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Registers the nine table names so that writes to any of them notify observers. The empty maps
  // mean no FTS shadow tables and no views sit on these tables. A table missing from this list
  // would change without notifying anyone.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "video_info","video_history_info","video_collection_info","video_play_list","playlist_video_cross_ref","audio_info","audio_history_info","mp3_convert_info","ignore_path");
  }

  // Deletes every row from all nine tables while keeping the schema, and rolls back if any DELETE
  // fails. assertNotMainThread guards against calls from the main thread.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // From API 21 (LOLLIPOP), foreign-key checks are deferred to commit inside the transaction. On
    // older releases, enforcement is switched off for the whole operation instead.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // SQLite ignores changes to foreign_keys inside a transaction, so this must run before
        // beginTransaction.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys resets when the transaction ends, so it has to follow
        // beginTransaction. Constraint checks then wait until commit, when every table is already
        // empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deletion order does not matter to constraint checks, because they are deferred or
      // disabled. On API 21 and above, deleting video_play_list and audio_info rows may already
      // cascade into their child tables before those tables' own DELETE runs.
      _db.execSQL("DELETE FROM `video_info`");
      _db.execSQL("DELETE FROM `video_history_info`");
      _db.execSQL("DELETE FROM `video_collection_info`");
      _db.execSQL("DELETE FROM `video_play_list`");
      _db.execSQL("DELETE FROM `playlist_video_cross_ref`");
      _db.execSQL("DELETE FROM `audio_info`");
      _db.execSQL("DELETE FROM `audio_history_info`");
      _db.execSQL("DELETE FROM `mp3_convert_info`");
      _db.execSQL("DELETE FROM `ignore_path`");
      // If any DELETE throws, this line is skipped and endTransaction rolls back, leaving every
      // table as it was.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded. On older releases, foreign keys are switched
      // back on only after the transaction has ended, for the same reason they were switched off
      // before it began.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint writes the write-ahead log back into the main file. The cursor is closed
      // at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If the caller still holds an outer transaction
      // on this connection, the file is left unvacuumed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each of the eight DAO interfaces to the converter class list reported by a static method
  // on its implementation. The method names differ from class to class, and whatever list each
  // returns is stored unchanged.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(VideoDao.class, VideoDaoImpl.getEmptyClassList());
    _typeConvertersMap.put(CollectionVideoInfoDao.class, CollectionVideoInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoHistoryDao.class, VideoHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistDao.class, PlaylistDaoImpl.noClasses());
    _typeConvertersMap.put(AudioInfoDao.class, AudioInfoDaoImpl.emptyClassList());
    _typeConvertersMap.put(AudioHistoryDao.class, AudioHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(Mp3ConvertDao.class, Mp3ConvertDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(IgnorePathDao.class, IgnorePathDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are required, so a new empty set is returned on every call.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations are defined. Arrays.asList over an empty array yields a fixed-size empty
  // list, so callers cannot add to it.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  // Double-checked locking: the fast path returns the cached DAO without locking. On first use,
  // the lock on this object serialises creation, and the second null check stops two threads that
  // both saw null from building two instances.
  @Override
  public VideoDao videoInfoDao() {
    if (_videoInfoDao != null) {
      return _videoInfoDao;
    } else {
      synchronized(this) {
        if(_videoInfoDao == null) {
          _videoInfoDao = new VideoDaoImpl(this);
        }
        // Returning inside the block reads the field while the lock is still held, so the caller
        // gets the instance stored by this thread or by an earlier one.
        return _videoInfoDao;
      }
    }
  }

  // Same pattern for the video history DAO. Because every getter locks this same object,
  // first-time creation of different DAOs is serialised as well.
  @Override
  public VideoHistoryDao historyVideoInfoDao() {
    if (_historyVideoInfoDao != null) {
      return _historyVideoInfoDao;
    } else {
      synchronized(this) {
        if(_historyVideoInfoDao == null) {
          _historyVideoInfoDao = new VideoHistoryDaoImpl(this);
        }
        return _historyVideoInfoDao;
      }
    }
  }

  // Builds CollectionVideoInfoDaoImpl at most once per database object and returns that same
  // instance on every later call.
  @Override
  public CollectionVideoInfoDao collectionVideoInfoDao() {
    if (_collectionVideoInfoDao != null) {
      return _collectionVideoInfoDao;
    } else {
      synchronized(this) {
        if(_collectionVideoInfoDao == null) {
          _collectionVideoInfoDao = new CollectionVideoInfoDaoImpl(this);
        }
        return _collectionVideoInfoDao;
      }
    }
  }

  // Returns the single PlaylistDaoImpl built on the first call to this getter.
  @Override
  public PlaylistDao videoPlaylistDao() {
    if (_videoPlaylistDao != null) {
      return _videoPlaylistDao;
    } else {
      synchronized(this) {
        if(_videoPlaylistDao == null) {
          _videoPlaylistDao = new PlaylistDaoImpl(this);
        }
        return _videoPlaylistDao;
      }
    }
  }

  // Lazily builds and caches the AudioInfoDaoImpl, taking the lock only while the field is still
  // null.
  @Override
  public AudioInfoDao audioInfoDao() {
    if (_audioInfoDao != null) {
      return _audioInfoDao;
    } else {
      synchronized(this) {
        if(_audioInfoDao == null) {
          _audioInfoDao = new AudioInfoDaoImpl(this);
        }
        return _audioInfoDao;
      }
    }
  }

  // Lazily builds and caches the AudioHistoryDaoImpl under the shared lock on this object.
  @Override
  public AudioHistoryDao historyAudioInfoDao() {
    if (_historyAudioInfoDao != null) {
      return _historyAudioInfoDao;
    } else {
      synchronized(this) {
        if(_historyAudioInfoDao == null) {
          _historyAudioInfoDao = new AudioHistoryDaoImpl(this);
        }
        return _historyAudioInfoDao;
      }
    }
  }

  // Lazily builds and caches the Mp3ConvertDaoImpl. Once set, the field never changes for the life
  // of this database object.
  @Override
  public Mp3ConvertDao mp3ConvertInfoDao() {
    if (_mp3ConvertInfoDao != null) {
      return _mp3ConvertInfoDao;
    } else {
      synchronized(this) {
        if(_mp3ConvertInfoDao == null) {
          _mp3ConvertInfoDao = new Mp3ConvertDaoImpl(this);
        }
        return _mp3ConvertInfoDao;
      }
    }
  }

  // Lazily builds and caches the IgnorePathDaoImpl. After the first call, reads need no lock.
  @Override
  public IgnorePathDao ignorePathDao() {
    if (_ignorePathDao != null) {
      return _ignorePathDao;
    } else {
      synchronized(this) {
        if(_ignorePathDao == null) {
          _ignorePathDao = new IgnorePathDaoImpl(this);
        }
        return _ignorePathDao;
      }
    }
  }
}
