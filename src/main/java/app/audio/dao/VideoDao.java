/*
 * Room access interface for the video_info table, covering lookups by id, path, title and folder,
 * bulk writes, and filtered, sorted listings. Many queries lower-case the stored column but not
 * the argument, so callers must pass lower-case paths, titles and folders for matches to occur.
 * The ignore_path table is matched on a video's path when path_type is 0 and on its parent_folder
 * when path_type is 1. Folder listings group rows by parent_folder into VideoFolderInfo rows
 * carrying a row count and a sum of is_new.
 */
package app.audio.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dravovio.md.database.entity.video.VideoFolderInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

import java.util.List;

@Dao
public interface VideoDao {
    @Query("SELECT * FROM video_info")
    List<VideoInfo> getAllVideos();

    @Query("SELECT * FROM video_info WHERE id = :id")
    VideoInfo getVideoById(String id);

    /**
     * Room expands the varargs into one placeholder per element, so all the ids go into a single
     * query.
     */
    @Query("SELECT * FROM video_info WHERE id IN (:id)")
    List<VideoInfo> getVideosByIds(String... id);

    /**
     * Only lower-case arguments can match, since just the column is lower-cased.
     */
    @Query("SELECT * FROM video_info WHERE LOWER(path) IN (:paths)")
    List<VideoInfo> findVideosByPaths(String... paths);

    @Query("SELECT * FROM video_info WHERE LOWER(path) IN (:paths)")
    List<VideoInfo> findVideosByPathsIgnoreCase(String... paths);

    @Query("SELECT * FROM video_info WHERE LOWER(path) = :path")
    VideoInfo getVideoByPath(String path);

    @Query("SELECT * FROM video_info WHERE LOWER(parent_folder) = :parentFolderPath and LOWER(title)= :title")
    VideoInfo getVideoByFolderAndTitle(String parentFolderPath, String title);

    /**
     * keyword is used as the LIKE pattern as given, so the caller supplies any % wildcards; rows
     * with an empty or null parent_folder are left out.
     */
    @Query("SELECT * FROM video_info WHERE title LIKE :keyword AND parent_folder != '' AND parent_folder is NOT NULL ORDER BY LOWER(title) ASC LIMIT :limit")
    List<VideoInfo> searchVideosByTitle(String keyword, int limit);

    @Query("SELECT * FROM video_info INNER JOIN ignore_path ON LOWER(video_info.path) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 0 ORDER BY ignore_path.add_date DESC")
    List<VideoInfo> getVideosWithIgnorePathType();

    /**
     * One row per ignored folder: videoCount counts its videos, newCount sums their is_new values,
     * and the newest ignore entries come first.
     */
    @Query("SELECT id , parent_folder as path, count(*) as videoCount, sum(is_new) as newCount FROM video_info INNER JOIN ignore_path ON LOWER(video_info.parent_folder) = LOWER(ignore_path.path) WHERE ignore_path.path_type = 1 group by parent_folder  ORDER BY ignore_path.add_date DESC")
    List<VideoFolderInfo> getVideoFoldersWithPathType();

    /**
     * Returns the number of rows changed, which is 0 when no row has this media_id.
     */
    @Query("UPDATE video_info SET path = :path, title = :title, parent_folder = :parentFolder  WHERE media_id = :mediaId")
    int updatePathTitleFolderByMediaId(String path, String title, String parentFolder, String mediaId);

    /**
     * Matches on the lower-cased path but returns the path as stored, in its original case.
     */
    @Query("SELECT path FROM video_info WHERE LOWER(path) IN (:paths)")
    List<String> getExistingPaths(List<String> paths);

    /**
     * Compares path with its exact case, unlike the lower-cased lookups above.
     */
    @Query("UPDATE video_info SET media_id = :mediaId WHERE path = :path")
    int updateMediaId(String mediaId, String path);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVideos(VideoInfo... videos);

    /**
     * Returns how many of the given rows were found by primary key and updated.
     */
    @Update
    int updateVideos(VideoInfo... videos);

    @Query("UPDATE video_info SET path = :path, media_id = :mediaId WHERE LOWER(title) = :title and LOWER(parent_folder) = :parentFolderPath")
    void updatePathAndMediaIdByTitleAndFolder(String path, String mediaId, String title, String parentFolderPath);

    /**
     * Deletes rows matched by the entities' primary keys.
     */
    @Delete
    void deleteVideos(VideoInfo... videos);


    @Query("UPDATE video_info SET duration_time = :duration WHERE id = :videoId")
    int updateDuration(String videoId, long duration);

    @Query("UPDATE video_info SET ext = :ext WHERE id = :id")
    int updateExt(String ext, String id);

    @Query("DELETE FROM video_info WHERE LOWER(path) IN (:paths)")
    int deleteVideosByPaths(String... paths);

    /**
     * A row passes if its is_hidden and no_meida values are both listed or its folder is
     * whitelisted, and its folder is not ignored. It must also match isMediaVideo, where 1 means
     * media_id is set and 0 means it is null, unless its folder is in parentFolder. Example: with
     * isMediaVideo 1, a row with a null media_id in folder /a passes only if /a is in
     * parentFolder. sortKey picks the sort column; any other key sorts every row on NULL, leaving
     * the order undefined.
     */
    @Query("SELECT * FROM video_info where ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) OR LOWER(parent_folder) in(:whitelistFolder)) AND LOWER(parent_folder) NOT IN (:ignoreFolder) AND\n" +
            "            ((CASE\n" +
            "            WHEN media_id IS NULL THEN 0\n" +
            "            ELSE  1\n" +
            "            END) = :isMediaVideo\n" +
            "            OR LOWER(parent_folder) IN (:parentFolder))\n" +
            "            ORDER BY\n" +
            "            CASE :sortKey \n" +
            "            WHEN 'date_modify' THEN date_modify\n" +
            "            WHEN 'duration_time' THEN duration_time\n" +
            "            WHEN 'title' THEN LOWER(title)\n" +
            "            WHEN 'size' THEN size\n" +
            "            END\n" +
            "            DESC LIMIT :limit")

    List<VideoInfo> getFilteredVideosSortedDesc(List<Integer> isHidden, int limit, List<String> whitelistFolder, String sortKey, int isMediaVideo, List<String> ignoreFolder, List<Integer> noMedia, List<String> parentFolder);


    /**
     * The same filter as getFilteredVideosSortedDesc, returned in ascending order.
     */
    @Query("SELECT * FROM video_info where ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) OR LOWER(parent_folder) in(:whitelistFolder)) AND LOWER(parent_folder) NOT IN (:ignoreFolder) AND\n" +
            "            ((CASE\n" +
            "            WHEN media_id IS NULL THEN 0\n" +
            "            ELSE  1\n" +
            "            END) = :isMediaVideo \n" +
            "            OR LOWER(parent_folder) IN (:parentFolder))\n" +
            "            ORDER BY\n" +
            "            CASE :sortKey  \n" +
            "            WHEN 'date_modify' THEN date_modify \n" +
            "            WHEN 'duration_time' THEN duration_time \n" +
            "            WHEN 'title' THEN LOWER(title) \n" +
            "            WHEN 'size' THEN size \n" +
            "            END \n" +
            "            ASC LIMIT :limit")
    List<VideoInfo> getFilteredVideosSortedAsc(List<Integer> isHidden, int limit, List<String> whitelistFolder, String sortKey, int isMediaVideo, List<String> ignoreFolder, List<Integer> noMedia, List<String> parentFolder);


    /**
     * The same hidden, whitelist and ignore filter with no media_id test, but rows with an empty
     * or null parent_folder are dropped.
     */
    @Query("SELECT * FROM video_info where ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) OR LOWER(parent_folder) in(:whitelistFolder)) AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "            AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "            ORDER BY\n" +
            "            CASE :sortKey  \n" +
            "            WHEN 'date_modify' THEN date_modify \n" +
            "            WHEN 'duration_time' THEN duration_time \n" +
            "            WHEN 'title' THEN LOWER(title) \n" +
            "            WHEN 'size' THEN size \n" +
            "            END \n" +
            "            DESC LIMIT :limit\n" +
            "        \n" +
            "    ")
    List<VideoInfo> getVisibleVideosSortedDesc(List<Integer> isHidden, String sortKey, int limit, List<String> whitelistFolder, List<Integer> noMedia, List<String> ignoreFolder);


    @Query("SELECT * FROM video_info where ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) OR LOWER(parent_folder) in(:whitelistFolder)) AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "            AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "            ORDER BY\n" +
            "            CASE :sortKey  \n" +
            "            WHEN 'date_modify' THEN date_modify \n" +
            "            WHEN 'duration_time' THEN duration_time \n" +
            "            WHEN 'title' THEN LOWER(title) \n" +
            "            WHEN 'size' THEN size \n" +
            "            END \n" +
            "            ASC LIMIT :limit\n" +
            "        \n" +
            "    ")
    List<VideoInfo> getVisibleVideosSortedAsc(List<Integer> isHidden, String sortKey, int limit, List<String> whitelistFolder, List<Integer> noMedia, List<String> ignoreFolder);

    /**
     * Applies the visible-video filter, also drops videos whose own path is ignored with path_type
     * 0, then returns one count row per folder, sorted by folder path.
     */
    @Query("\n" +
            "        SELECT id , parent_folder as path, count(*) as videoCount, sum(is_new) as newCount FROM video_info where \n" +
            "        ((is_hidden IN (:isHidden) AND no_meida IN (:noMedia)) OR LOWER(parent_folder) in(:whitelistFolder))\n" +
            "        AND LOWER(parent_folder) NOT IN (:ignoreFolder)\n" +
            "        AND parent_folder != '' AND parent_folder is NOT NULL\n" +
            "        AND LOWER(path) not in (select LOWER(ignore_path.path) from ignore_path WHERE ignore_path.path_type = 0)\n" +
            "        group by parent_folder\n" +
            "        ORDER BY parent_folder\n" +
            "    ")
    List<VideoFolderInfo> getVideoFoldersFiltered(List<Integer> isHidden,List<String> whitelistFolder, List<Integer> noMedia,List<String> ignoreFolder);
}
