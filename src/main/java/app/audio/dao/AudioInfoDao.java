/*
 * Queries audio_info for the audio lists, paging, lookups and search. Most list queries share one
 * filter: is_hidden and no_meida must be in the given lists and parent_folder must be non-empty. A
 * row passes the duration check when its duration_time is 0 or at least the given minimum. A bound
 * parameter cannot set the sort direction, so each sorted list has an ASC and a DESC copy that
 * differ only in that keyword. Folder and path filters compare LOWER() of the column, so callers
 * must pass lowercase values.
 */
package app.audio.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dravovio.md.database.entity.audio.AudioFolderInfo;
import com.dravovio.md.database.entity.audio.AudioInfo;

import java.util.List;

@Dao
public interface AudioInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAudios(AudioInfo... audioJava);

    /**
     * Returns how many rows changed, matched by primary key; entities with no matching row change
     * nothing.
     */
    @Update
    int updateAudios(AudioInfo... audioJava);


    /**
     * Lists audio that matches the album or the artist, capped at limit. The CASE picks the sort
     * column from sortKey: 'date_modify', 'duration_time', 'title' (lowercased) or 'size'. Any
     * other key gives NULL for every row, so the order is not defined. Example: duration 30000
     * keeps rows of 45000 and 0 but drops one of 12000.
     */
    @Query("SELECT * FROM audio_info " +
            "WHERE (is_hidden IN (:isHidden)) AND " +
            "( duration_time = 0 OR duration_time >= :duration)\n" +
            "AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "AND no_meida IN (:noMedia)\n" +
            "AND (album = :album OR  artist = :artist)\n" +
            "AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "ORDER BY \n" +
            "CASE :sortKey  \n" +
            "    WHEN 'date_modify' THEN date_modify \n" +
            "    WHEN 'duration_time' THEN duration_time \n" +
            "    WHEN 'title' THEN LOWER(title) \n" +
            "    WHEN 'size' THEN size \n" +
            "END\n" +
            "ASC LIMIT :limit")
    List<AudioInfo> getAudiosSortedAsc(long duration,String album,String artist, List<Integer> isHidden, String sortKey,int limit,List<String> ignoreFolder,
                                       List<Integer> noMedia);

    /**
     * Same filter and sort keys as the query above, largest value first.
     */
    @Query("SELECT * FROM audio_info " +
            "WHERE (is_hidden IN (:isHidden)) AND " +
            "( duration_time = 0 OR duration_time >= :duration)\n" +
            "AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "AND no_meida IN (:noMedia)\n" +
            "AND (album = :album OR  artist = :artist)\n" +
            "AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "ORDER BY \n" +
            "CASE :sortKey  \n" +
            "    WHEN 'date_modify' THEN date_modify \n" +
            "    WHEN 'duration_time' THEN duration_time \n" +
            "    WHEN 'title' THEN LOWER(title) \n" +
            "    WHEN 'size' THEN size \n" +
            "END\n" +
            "DESC LIMIT :limit")
    List<AudioInfo> getAudiosSortedDesc(long duration,String album,String artist, List<Integer> isHidden, String sortKey,int limit,List<String> ignoreFolder,
                                        List<Integer> noMedia);

    /**
     * Pages through all visible audio with no album or artist filter. A row whose id appears as an
     * audioId in mp3_convert_info passes even when it is shorter than duration. Example: limit 50
     * with offset 100 returns the third page of 50.
     */
    @Query("SELECT * FROM audio_info " +
            "WHERE (is_hidden IN (:isHidden)) AND " +
            "( duration_time = 0 OR duration_time >= :duration OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n" +
            "AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "AND no_meida IN (:noMedia)\n" +
            "ORDER BY \n" +
            "CASE :sortKey  \n" +
            "    WHEN 'date_modify' THEN date_modify \n" +
            "    WHEN 'duration_time' THEN duration_time \n" +
            "    WHEN 'title' THEN LOWER(title) \n" +
            "    WHEN 'size' THEN size \n" +
            "END\n" +
            "DESC LIMIT :limit offset :offset")
    List<AudioInfo> getAudiosSortedDescPaged(long duration, List<Integer> isHidden, String sortKey,int limit,int offset,List<String> ignoreFolder,
                                             List<Integer> noMedia);

    /**
     * Ascending copy of the paged query above; offset counts the rows skipped in this order.
     */
    @Query("SELECT * FROM audio_info " +
            "WHERE (is_hidden IN (:isHidden)) AND " +
            "( duration_time = 0 OR duration_time >= :duration OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n" +
            "AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "AND no_meida IN (:noMedia)\n" +
            "ORDER BY \n" +
            "CASE :sortKey  \n" +
            "    WHEN 'date_modify' THEN date_modify \n" +
            "    WHEN 'duration_time' THEN duration_time \n" +
            "    WHEN 'title' THEN LOWER(title) \n" +
            "    WHEN 'size' THEN size \n" +
            "END\n" +
            "ASC LIMIT :limit offset :offset")
    List<AudioInfo> getAudiosSortedAscPaged(long duration, List<Integer> isHidden, String sortKey,int limit,int offset,List<String> ignoreFolder,
                                            List<Integer> noMedia);

    /**
     * Lists folders registered in ignore_path with path_type 3, matched against parent_folder
     * regardless of case, with the count of audio rows in each. The id comes from one row of that
     * group. The newest ignore_path entries come first.
     */
    @Query("SELECT id , parent_folder as path, count(*) as audioCount FROM audio_info " +
            "INNER JOIN ignore_path ON LOWER(audio_info.parent_folder) = LOWER(ignore_path.path) " +
            "WHERE ignore_path.path_type = 3 group by parent_folder " +
            "ORDER BY ignore_path.add_date DESC")
    List<AudioFolderInfo> getAudioFolders();

    @Delete
     void deleteAudios(AudioInfo... audios);

    /**
     * Returns each row whose lowercased path is among paths; a path with no row adds nothing.
     */
    @Query("SELECT * FROM audio_info WHERE LOWER(path) IN (:paths)")
    List<AudioInfo> getAudiosByPaths(String... paths);

    /**
     * Returns the stored path, in its original case, for each given lowercase path that already
     * has a row.
     */
    @Query("SELECT path FROM audio_info WHERE LOWER(path) IN (:paths)")
    List<String> findPathsIn(List<String> paths);

    /**
     * path must already be lowercase; returns null when no row matches and the first row when
     * several do.
     */
    @Query("SELECT * FROM audio_info WHERE LOWER(path) = :path")
    AudioInfo getAudioByPath(String path);

    @Query("SELECT * FROM audio_info WHERE id IN (:id)")
    List<AudioInfo> getAudiosByIds(String... id);

    @Query("SELECT count(*) FROM audio_info")
    int getAudioCount();

    /**
     * keyword is used as a LIKE pattern exactly as given, so the caller adds any % wildcards;
     * results follow lowercased title order.
     */
    @Query("SELECT * FROM audio_info WHERE title LIKE :keyword AND parent_folder != '' AND parent_folder is NOT NULL ORDER BY LOWER(title) ASC LIMIT :limit")
    List<AudioInfo> searchAudios(String keyword, int limit);

    /**
     * Returns audio whose full path is registered in ignore_path with path_type 2, newest
     * registration first.
     */
    @Query("SELECT * FROM audio_info INNER JOIN ignore_path ON LOWER(audio_info.path) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 2 ORDER BY ignore_path.add_date DESC")
    List<AudioInfo> getIgnoredPathAudios();

    /**
     * Returns the path of one row with this album, or null when no row has it.
     */
    @Query("SELECT path FROM audio_info where album = :album")
    String getPathByAlbum(String album);


    /**
     * A row is visible when is_hidden and no_meida are both in their lists, or when its folder is
     * in whitelistFolder. It also needs media_id presence, read as 0 for null and 1 otherwise, to
     * equal isMediaVideo, or its folder to be in parentFolder. Example: isMediaVideo 1 keeps rows
     * with a media_id plus any row in a listed parentFolder.
     */
    @Query("SELECT * FROM audio_info where  ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia))" +
            " OR LOWER(parent_folder) in(:whitelistFolder))\n" +
            "            AND ( duration_time = 0 OR duration_time >= :duration OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n" +
            "            AND parent_folder != '' AND parent_folder is NOT NULL AND  \n" +
            "            ((CASE  \n" +
            "            WHEN media_id IS NULL THEN 0  \n" +
            "            ELSE  1  \n" +
            "            END) = :isMediaVideo  \n" +
            "            OR LOWER(parent_folder) IN (:parentFolder))  \n" +
            "            ORDER BY  \n" +
            "            CASE :sortKey   \n" +
            "            WHEN 'date_modify' THEN date_modify  \n" +
            "            WHEN 'duration_time' THEN duration_time  \n" +
            "            WHEN 'title' THEN LOWER(title)  \n" +
            "            WHEN 'size' THEN size  \n" +
            "            END  \n" +
            "            DESC LIMIT :limit offset :offset")
    List<AudioInfo> getVisibleAudiosDescPaged(List<Integer> isHidden, int isMediaVideo, List<String> parentFolder, String sortKey, int limit, int offset,long duration,
                                              List<Integer> noMedia,List<String> whitelistFolder);

    /**
     * Ascending copy of the query above, with the same filters and sort keys.
     */
    @Query("SELECT * FROM audio_info where ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia))" +
            " OR LOWER(parent_folder) in(:whitelistFolder))\n" +
            "            AND ( duration_time = 0 OR duration_time >= :duration OR audio_info.id IN (SELECT mp3_convert_info.audioId FROM mp3_convert_info))\n" +
            "            AND parent_folder != '' AND parent_folder is NOT NULL AND  \n" +
            "            ((CASE  \n" +
            "            WHEN media_id IS NULL THEN 0  \n" +
            "            ELSE  1  \n" +
            "            END) = :isMediaVideo  \n" +
            "            OR LOWER(parent_folder) IN (:parentFolder))  \n" +
            "            ORDER BY  \n" +
            "            CASE :sortKey   \n" +
            "            WHEN 'date_modify' THEN date_modify  \n" +
            "            WHEN 'duration_time' THEN duration_time  \n" +
            "            WHEN 'title' THEN LOWER(title)  \n" +
            "            WHEN 'size' THEN size  \n" +
            "            END  \n" +
            "            ASC LIMIT :limit offset :offset")
    List<AudioInfo> getVisibleAudiosAscPaged(List<Integer> isHidden, int isMediaVideo, List<String> parentFolder, String sortKey, int limit, int offset,long duration,
                                             List<Integer> noMedia,List<String> whitelistFolder);


}
