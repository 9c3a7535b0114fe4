/*
 * Room access interface for playlists, kept in video_play_list, and their membership rows, kept in
 * playlist_video_cross_ref. The two join queries return the video_info or audio_info rows whose id
 * equals a link's videoId for one playlist. Removing a playlist takes two calls,
 * deleteCrossRefsByPlaylistId and deletePlaylistById, because each delete touches only its own
 * table.
 */
package app.audio.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dravovio.md.database.entity.Playlist;
import com.dravovio.md.database.entity.PlaylistCrossRef;
import com.dravovio.md.database.entity.audio.AudioInfoAndPlayListCrossRef;
import com.dravovio.md.database.entity.video.VideoInfoAndPlayListCrossRef;

import java.util.List;

@Dao
public interface PlaylistDao {
    /**
     * Saving a playlist whose key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPlaylist(Playlist playlist);

    @Update
    void updatePlaylists(Playlist... playlist);

    @Update
    void updatePlaylist(Playlist playlist);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCrossRefs(PlaylistCrossRef... crossRefs);

    @Query("SELECT * FROM video_info\n" +
            "            INNER JOIN playlist_video_cross_ref \n" +
            "            ON video_info.id=playlist_video_cross_ref.videoId \n" +
            "            WHERE playlist_video_cross_ref.playlistId=:playlistId")
    List<VideoInfoAndPlayListCrossRef> getVideosInPlaylist(String playlistId);


    /**
     * Audio rows are joined through the same videoId column that holds video members.
     */
    @Query("SELECT * FROM audio_info\n" +
            "            INNER JOIN playlist_video_cross_ref \n" +
            "            ON audio_info.id=playlist_video_cross_ref.videoId \n" +
            "            WHERE playlist_video_cross_ref.playlistId=:playlistId")
    List<AudioInfoAndPlayListCrossRef> getAudiosInPlaylist(String playlistId);

    @Query("DELETE FROM playlist_video_cross_ref WHERE playlistId = :playlistId")
    void deleteCrossRefsByPlaylistId(String playlistId);

    @Query("DELETE FROM video_play_list WHERE id = :playlistId")
    void deletePlaylistById(String playlistId);

    @Query("SELECT * FROM video_play_list where id = :playlistId")
    Playlist getPlaylistById(String playlistId);

    @Query("SELECT * FROM playlist_video_cross_ref where playlistId = :playlistId")
    List<PlaylistCrossRef> getCrossRefsByPlaylistId(String playlistId);

    /**
     * Room returns null when no link exists for this playlist and id pair.
     */
    @Query("SELECT * FROM playlist_video_cross_ref where playlistId = :playlistId AND videoId = :videoId")
    PlaylistCrossRef getCrossRef(String playlistId, String videoId);

    @Query("SELECT * FROM video_play_list where file_type = :fileType")
    List<Playlist> getPlaylistsByFileType(int fileType);
}
