/*
 * Reads every row of video_collection_info in no set order, or deletes all of them in one
 * statement.
 */
package app.audio.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.dravovio.md.database.entity.video.VideoCollectionInfo;

import java.util.List;

@Dao
public interface CollectionVideoInfoDao {

    @Query("SELECT * FROM video_collection_info")
    List<VideoCollectionInfo> getAllVideoCollections();

    @Query("Delete FROM video_collection_info")
    void deleteAll();
}
