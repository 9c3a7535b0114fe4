package app.migrate

import com.dravovio.md.database.entity.video.VideoCollectionInfo
import com.dravovio.md.database.entity.video.VideoHistoryInfo

/**
 * The legacy video store: play history and favourites, each by file path (VideoRepo.migrate maps
 * the paths to the new video ids).
 */
interface MigrationListener : VideoModel {
    class HistoryItem(val path: String, val historyInfo: VideoHistoryInfo)

    class CollectionItem(val path: String, val collectionInfo: VideoCollectionInfo)

    val histories: List<HistoryItem>

    val collections: List<CollectionItem>
}
