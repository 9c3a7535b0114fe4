/*
 * Serves audio records from the local database and moves older audio data into it.
 * queryAudioInfoList picks a DAO query by the condition's type and passes preference-driven hide,
 * no-media and duration filters. It then reports timing to analytics and, when asked, drops
 * excluded paths and folders through filterExcluded. migrate collects every path named by migrated
 * history, playlists and MP3 conversions and scans those files into the database under
 * AudioStore.dbLock. It then links history, playlist entries and conversions to the stored records
 * by path.
 */
package app.audio2

import app.config.ignore.MediaPrefs
import app.config.ignore.ScanConfig
import app.audio.AudioRepository as AudioStore
import app.audio.PlaylistCache
import app.audio.VideoRepository
import app.media.scan.FileTypeChecker
import app.media2.AudioMediaQuery
import app.media2.MediaFolderScanner
import app.migrate.AudioModel
import app.query.AudioQueryCondition
import app.query.MediaKind
import analytics.EventTracker
import app.util.PLog
import app.util3.JsonUtils
import com.dravovio.md.database.entity.Playlist
import com.dravovio.md.database.entity.PlaylistCrossRef
import com.dravovio.md.database.entity.audio.AudioFolderInfo
import com.dravovio.md.database.entity.audio.AudioInfo
import com.dravovio.md.database.entity.audio.Mp3ConvertInfo
import java.io.File
import java.util.Locale

class AudioRepository : MediaRepository<AudioInfo, AudioModel>(), AudioQuery {

    // The user's ignored audio files and folders are among them
    var excludedPaths: List<String> = emptyList()
        get() = field + ScanConfig.audioFileConfig.lowerCasePaths()
    var excludedFolders: List<String> = emptyList()
        get() = field + ScanConfig.audioFolderConfig.lowerCasePaths()
    /**
     * Passed only to the MEDIA, FOLDER and MIX queries; filterExcluded doesn't read it.
     */
    var extraExcludes: List<String> = emptyList()

    val audioLoader = MediaFolderScanner(
        MediaPrefs.INSTANCE.getMaxDepth(MediaKind.AUDIO), MediaPrefs.INSTANCE.getIgnoreScanDirNum(MediaKind.AUDIO), emptyList())
    val playlistLoader = AudioMediaQuery()

    override fun queryAudioInfoList(condition: AudioQueryCondition, excludeFlag: Boolean): List<AudioInfo> {
        val time = System.currentTimeMillis()
        PLog.verbose("xmedia", "queryAudioInfoList start...    ")

        // Only index 0 is passed when hidden files are to be ignored; otherwise both 0 and 1 are
        // accepted.
        val ignoreHideIndexes: List<Int> = if (MediaPrefs.INSTANCE.isIgnoreHideFile(MediaKind.AUDIO)) {
            listOf(0)
        } else {
            listOf(0, 1)
        }
        // Read only by the MEDIA, FOLDER and MIX branches; without excludeFlag both 1 and 0 are
        // passed, while ALL and ALBUM/ARTIST always take the no-media flags from preferences.
        val ignoreIndexes: List<Int> = if (excludeFlag) {
            MediaPrefs.INSTANCE.getNoMediaFlags(MediaKind.AUDIO)
        } else listOf(1, 0)

        val datas = when (condition.type) {
            AudioQueryCondition.QueryType.ALL -> {
                if (condition.isDesc) {
                    AudioStore.lowerCaseAudioInfoDao
                        .getAudiosSortedDescPaged(MediaPrefs.INSTANCE.getIgnoreDurationAudio(), ignoreHideIndexes,
                            condition.sortType.value, condition.limit, 0, emptyList(),
                            MediaPrefs.INSTANCE.getNoMediaFlags(MediaKind.AUDIO))
                } else {
                    AudioStore.lowerCaseAudioInfoDao
                        .getAudiosSortedAscPaged(MediaPrefs.INSTANCE.getIgnoreDurationAudio(), ignoreHideIndexes,
                            condition.sortType.value, condition.limit, 0, emptyList(),
                            MediaPrefs.INSTANCE.getNoMediaFlags(MediaKind.AUDIO))
                }
            }
            AudioQueryCondition.QueryType.MEDIA,
            AudioQueryCondition.QueryType.FOLDER,
            AudioQueryCondition.QueryType.MIX -> {
                val dao = AudioStore.lowerCaseAudioInfoDao
                // FOLDER sends -1 as the query mode; MEDIA and MIX send 1.
                val queryType = if (condition.type == AudioQueryCondition.QueryType.FOLDER) -1 else 1
                // MEDIA ignores folderPaths; FOLDER and MIX lowercase them with the English
                // locale, so ["/Music/Rock"] becomes ["/music/rock"], and a null list becomes
                // empty.
                val folders = if (condition.type == AudioQueryCondition.QueryType.MEDIA) emptyList() else
                    condition.folderPaths?.map { folderPath -> folderPath.lowercase(Locale.ENGLISH) } ?: emptyList()
                if (condition.isDesc) {
                    dao.getVisibleAudiosDescPaged(ignoreHideIndexes, queryType, folders, condition.sortType.value,
                        condition.limit, 0, MediaPrefs.INSTANCE.getIgnoreDurationAudio(), ignoreIndexes, extraExcludes)
                } else {
                    dao.getVisibleAudiosAscPaged(ignoreHideIndexes, queryType, folders, condition.sortType.value,
                        condition.limit, 0, MediaPrefs.INSTANCE.getIgnoreDurationAudio(), ignoreIndexes, extraExcludes)
                }
            }
            AudioQueryCondition.QueryType.KEYWORD -> {
                // The keyword is wrapped in % on both sides and no preference filters apply, so
                // "rock" is sent as "%rock%".
                AudioStore.lowerCaseAudioInfoDao
                    .searchAudios("%${condition.keyword}%", condition.limit)
            }
            AudioQueryCondition.QueryType.ALBUM, AudioQueryCondition.QueryType.ARTIST -> {
                val dao = AudioStore.lowerCaseAudioInfoDao
                val d = MediaPrefs.INSTANCE.getIgnoreDurationAudio()
                // A null album or artist is sent as an empty string.
                val album = condition.album ?: ""
                val artist = condition.artist ?: ""
                if (condition.isDesc) {
                    dao.getAudiosSortedDesc(
                        d, album, artist,
                        ignoreHideIndexes, condition.sortType.value, condition.limit, emptyList(), MediaPrefs.INSTANCE.getNoMediaFlags(MediaKind.AUDIO))
                } else {
                    dao.getAudiosSortedAsc(
                        d,album, artist, ignoreHideIndexes,
                        condition.sortType.value, condition.limit, emptyList(), MediaPrefs.INSTANCE.getNoMediaFlags(MediaKind.AUDIO))
                }
            }
            AudioQueryCondition.QueryType.PLAYLIST -> {
                val playlistDao = PlaylistCache.getCachedDao()
                // A null playlistId is sent as an empty string; each returned AudioInfo gets its
                // playlist cross-ref set in place, so callers receive the entry's playlist data
                // with the track.
                playlistDao.getAudiosInPlaylist(condition.playlistId ?: "")
                    .map { playlistAudio ->
                        playlistAudio.audioInfo.apply {
                            playlistCrossRef = playlistAudio.playlistAudioCrossRef
                        }
                    }
            }
            else -> emptyList()
        }

        // The act label names only MEDIA, FOLDER and MIX; every other type, ALL and PLAYLIST
        // included, is reported as keyword.
        EventTracker.createParamEditor("xmedia_query_db")
            .put("act", when (condition.type) {
                AudioQueryCondition.QueryType.MEDIA -> "media"
                AudioQueryCondition.QueryType.FOLDER -> "folder"
                AudioQueryCondition.QueryType.MIX -> "mix"
                else -> "keyword"
            })
            .put("used_time", (System.currentTimeMillis() - time).toString())
            .put("count", datas.size.toString())
            .put("type", "audio")
            .put("object", JsonUtils.toJson(condition))
            .setMode(MediaPrefs.INSTANCE.getReportPercent())
        PLog.debug("xmedia",
            "queryAudioInfoList condition = $condition  datas.size = ${datas.size} time = ${System.currentTimeMillis() - time} ")

        // Exclusion runs after the query and after the count was reported, so a limited query can
        // return fewer than condition.limit items and fewer than the logged count.
        return if (excludeFlag) filterExcluded(datas) else datas
    }

    override fun getMediaType() = MediaKind.AUDIO

    /**
     * addToPlaylist in MediaRepository uses this to choose which ids become playlist entries.
     */
    override fun resolveIds(idLists: List<String>): List<String> {
        return AudioStore.filterExistingIds(idLists)
    }

    /**
     * Keeps order and drops items whose lowercased path is in excludedPaths or whose lowercased
     * parent folder is in excludedFolders; an item with null path and folder is kept.
     */
    fun filterExcluded(audios: List<AudioInfo>): List<AudioInfo> {
        val valid = arrayListOf<AudioInfo>()
        // Both getters build a new list on each read, so they are read once here rather than per
        // item.
        val paths = excludedPaths
        val folders = excludedFolders
        audios.forEach { item ->
            val path = item.path?.lowercase(Locale.ENGLISH)
            val parentFolder = item.parentFolder?.lowercase(Locale.ENGLISH)
            if (path in paths || parentFolder in folders) {
                return@forEach
            }
            valid.add(item)
        }
        return valid
    }

    override fun migrate(onMigrateListener: AudioModel) {
        PLog.error("xmedia", "audio onStartMigrate")

        // These reads happen outside the try, so a failure here reaches runMigration and leaves
        // the kind unmigrated, while failures inside the try are only logged and runMigration
        // still marks the kind migrated.
        val audioInfos = onMigrateListener.getAudioEntries()
        val playlists = onMigrateListener.getPlaylists()
        val mp3Converts = onMigrateListener.getMp3Entries()

        try {
            // Gather all unique file paths that need to exist in DB
            val allPaths = mutableSetOf<String>()

            // 1. Paths from AudioInfo entries (for history)
            audioInfos.mapTo(allPaths) { it.path }

            // 2. Paths from playlist files
            playlists.forEach { playlist ->
                playlist.files?.mapNotNull { it.path }?.forEach { path ->
                    allPaths.add(path)
                }
            }
            // 3. Paths from MP3 conversions (audio files)
            mp3Converts.mapTo(allPaths) { it.audioPath }

            // 4. Scan the collected audio files and store their records
            synchronized(AudioStore.dbLock) {
                // Only the first part of partitionByPath is scanned; a path is skipped when
                // FileTypeChecker doesn't take it as audio or scanAudioFile returns null, and the
                // lock is held for the whole loop.
                with(AudioStore) { allPaths.toList().partitionByPath { it } }.first.forEach files@{ path ->
                    val file = File(path)
                    if (!FileTypeChecker.isAudioFile(file)) return@files
                    val info = AudioStore.scanAudioFile(file) ?: return@files
                    AudioStore.lowerCaseAudioInfoDao.updateAudios(info)
                }
            }

            // Records are re-read by path in chunks of 20 so later steps can link by the exact
            // path string; a path with no stored record gets no map entry.
            val pathToInfoMap = mutableMapOf<String, AudioInfo>()
            allPaths.toList().chunked(20).forEach { chunk ->
                val dao = AudioStore.lowerCaseAudioInfoDao
                dao.getAudiosByPaths(*chunk.toTypedArray()).forEach {
                    pathToInfoMap[it.path!!] = it
                }
            }

            // History entries whose path has no stored record are dropped.
            audioInfos.forEach { audioItem ->
                pathToInfoMap[audioItem.path]?.let { audioInfo ->
                    audioItem.historyInfo.audioId = audioInfo.id
                    AudioStore.historyInfoDaoWrapper.insertHistory(audioItem.historyInfo)
                }
            }

            playlists.forEach { playlist ->
                val videoPlaylist = Playlist().apply {
                    name = playlist.name
                    cover = playlist.cover
                    dateAdd = playlist.dateAdd
                    sortType = playlist.sortType
                    isDesc = playlist.desc
                    lastPlayVideoId = playlist.lastPlayVideoId
                    description = playlist.description
                    fileType = MediaKind.AUDIO.value
                    // A collection playlist gets a fixed id, which the cross-refs below then use.
                    if (playlist.isCollection) id = "collection_audio_palylist_id"
                }
                PlaylistCache.getCachedDao().insertPlaylist(videoPlaylist)
                playlist.files?.forEach { item ->
                    val audioInfo = pathToInfoMap[item.path] ?: return@forEach
                    val ref = PlaylistCrossRef(videoPlaylist.id, audioInfo.id, item.dateAdd, item.sortIndex)
                    PlaylistCache.getCachedDao().insertCrossRefs(ref)
                }
            }

            mp3Converts.forEach { item ->
                val audioInfo = AudioStore.lowerCaseAudioInfoDao.getAudioByPath(item.audioPath)
                audioInfo ?: return@forEach
                val finalVideoInfo = VideoRepository.getVideoInfoProxy().getVideoByPath(item.videoPath)
                AudioStore.mp3ConvertInfoDaoWrapper.insert(Mp3ConvertInfo(finalVideoInfo?.id ?: "",
                    audioInfo.id, item.dateAdd))
            }
        } catch (e: Exception) {
            PLog.errorWithThrowable("xmedia", "migrate ", e)
        }
    }

    /**
     * 45 ids, for example, run as three queries of 20, 20 and 5, with results joined in batch
     * order.
     */
    fun queryAudioInfoByIds(audioIdList: List<String>): List<AudioInfo> {
        return queryInBatches(audioIdList) { batch ->
            AudioStore.lowerCaseAudioInfoDao.getAudiosByIds(*batch.toTypedArray())
        }
    }

    fun getAllAudio(): List<AudioInfo> {
        // Returns the DAO's getIgnoredPathAudios result without applying excludedPaths or
        // excludedFolders.
        return AudioStore.lowerCaseAudioInfoDao.getIgnoredPathAudios()
    }

    fun getAudioFolders(): List<AudioFolderInfo> {
        return AudioStore.lowerCaseAudioInfoDao.getAudioFolders()
    }

    /**
     * Runs query once per chunk of 20; an empty list runs no query and returns an empty list.
     */
    fun <T> queryInBatches(list: List<T>, query: (List<T>) -> List<AudioInfo>): List<AudioInfo> {
        val result = mutableListOf<AudioInfo>()
        list.chunked(20).forEach { chunk ->
            result.addAll(query(chunk))
        }
        return result
    }
}
