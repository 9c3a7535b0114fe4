/*
 * Wraps the audio, history and MP3-convert DAOs of the media database behind three wrapper
 * objects, keeping the raw DAOs private. LowerCaseAudioInfoDao lowercases path and folder
 * arguments, runs the query and sends the rows through prepareAudioInfos. prepareAudioInfos
 * deletes entries whose files are gone, moves rows whose media id now maps to another path, and
 * attaches playlist data from PlaylistCache and history from an in-memory map. That map is built
 * lazily on first read and rebuilt after every write through HistoryInfoDaoWrapper. Entries
 * collected as invalid are deleted in one batch and then passed to missingFileListener.
 */
package app.audio

import app.audio.dao.AudioHistoryDao
import app.audio.dao.AudioInfoDao
import app.audio.dao.Mp3ConvertDao
import app.media.scan.CollectionUtils
import app.media.scan.FileTypeChecker
import app.media.scan.MediaInfoFactory
import app.media2.AudioMediaQuery
import app.prisaza.isDocumentUri
import app.prisaza.toDocumentFileFromPath
import com.dravovio.md.database.MediaDatabase
import com.dravovio.md.database.entity.audio.AudioFolderInfo
import com.dravovio.md.database.entity.audio.AudioHistoryInfo
import com.dravovio.md.database.entity.audio.AudioInfo
import com.dravovio.md.database.entity.audio.Mp3ConvertInfo
import java.io.File
import java.util.Locale

object AudioRepository {
    /**
     * Held while a missing file is remapped, so the lookup, the update and the deletes for one
     * entry run as a unit; it is public, so other code can take the same lock.
     */
    val dbLock = Any()
    /**
     * Guards only the rebuild of historyCache; the null check in ensureHistoryCache and the reads
     * in prepareAudioInfos do not take it.
     */
    private val historyLock = Any()
    private val pathMappingStore = AudioMediaQuery()
    private val audioInfoDao = MediaDatabase.getInstance().audioInfoDao()
    private val historyInfoDao = MediaDatabase.getInstance().historyAudioInfoDao()
    private val mp3ConvertInfoDao = MediaDatabase.getInstance().mp3ConvertInfoDao()
    /**
     * Keyed by audioId and null until the first load; each reload swaps in a whole new map rather
     * than editing this one.
     */
    private var historyCache: Map<String, AudioHistoryInfo>? = null
    val lowerCaseAudioInfoDao: AudioInfoDao = LowerCaseAudioInfoDao()
    val historyInfoDaoWrapper: AudioHistoryDao = HistoryInfoDaoWrapper()
    val mp3ConvertInfoDaoWrapper: Mp3ConvertDao = Mp3ConvertInfoDaoWrapper()
    /**
     * Receives only the entries collected as invalid in prepareAudioInfos; rows deleted in its
     * remap branch are not passed here.
     */
    var missingFileListener: ((List<AudioInfo>) -> Unit)? = null

    /**
     * The map holds only the rows fetched with arguments 50 and 0, so an audio whose history row
     * is not in that page gets a null historyInfo.
     */
    private fun loadHistoryCache() {
        synchronized(historyLock) {
            val newCache = mutableMapOf<String, AudioHistoryInfo>()
            val historyList = historyInfoDao.getHistoryPage(50, 0)
            for (item in historyList) {
                newCache[item.audioId] = item
            }
            historyCache = newCache
        }
        // Runs after the lock is released and uses the raw DAO, not HistoryInfoDaoWrapper, so
        // writing the rows back does not start another reload.
        val staleRecords = historyInfoDao.getHistoryPage(Int.MAX_VALUE, 50)
        // The DAO has no update: insertHistory (REPLACE) writes the rows back.
        historyInfoDao.insertHistory(*staleRecords.toTypedArray())
    }

    /**
     * Loads only while historyCache is still null, which in this code happens only before the
     * first load.
     */
    private fun ensureHistoryCache() {
        if (historyCache == null) loadHistoryCache()
    }

    /**
     * Forces a rebuild; every write method of HistoryInfoDaoWrapper calls it.
     */
    fun reloadHistoryCache() {
        loadHistoryCache()
    }

    /**
     * Returns null for null input and also when prepareAudioInfos drops the entry, for example
     * because its file is gone. Otherwise it returns the same object, updated in place.
     */
    fun refreshAudioInfo(audioInfo: AudioInfo?): AudioInfo? {
        if (audioInfo == null) return null
        val list = prepareAudioInfos(listOf(audioInfo))
        return list.firstOrNull()
    }

    // Drops entries whose files are gone, remaps moved ones and attaches playlist and history info
    private fun prepareAudioInfos(audioInfos: List<AudioInfo>): List<AudioInfo> {
        // Entries are changed in place (path, title, collectionInfo, historyInfo), and the output
        // keeps the input order minus the dropped entries.
        val validInfos = mutableListOf<AudioInfo>()
        val invalidFiles = mutableListOf<AudioInfo>()

        // Both caches must be loaded before the attach loop below, which reads them without
        // further checks.
        PlaylistCache.ensureAudioLoaded()
        ensureHistoryCache()

        for (audioInfo in audioInfos) {
            // An entry without a path is left out of the result but is neither deleted nor
            // reported.
            val audioPath = audioInfo.path ?: continue
            if (audioPath.isDocumentUri()) {
                val documentFile = audioPath.toDocumentFileFromPath()
                // A document path that resolves to null is kept; only one that resolves and does
                // not exist counts as invalid.
                if (documentFile != null && !documentFile.exists()) {
                    invalidFiles.add(audioInfo)
                    continue
                }
            } else {
                val file = File(audioPath)
                // Entries with these extensions skip the existence and remap checks and are always
                // kept.
                // The existence test was missing here (every audio without a media id was dropped on
                // each read); only a file that is gone goes on to the remap, as for videos.
                if (!FileTypeChecker.isAPkExtFile(audioPath) && !FileTypeChecker.isARarExtFile(audioPath) &&
                    !FileTypeChecker.isTsExtFile(file) && !file.exists()) {
                    // Without a media id there is nothing to look up a new path by, so the entry
                    // is treated as missing.
                    if (audioInfo.mediaId.isNullOrEmpty()) {
                        invalidFiles.add(audioInfo)
                        continue
                    }
                    val remapped = synchronized(dbLock) {
                        val mediaInfo = pathMappingStore.queryMediaById(audioInfo.mediaId!!, audioInfo.path ?: "")
                        // 如果 file 不存在 且 pathKey 不一样 ，则当成legal音频文件
                        if (mediaInfo == null || mediaInfo.path == audioInfo.path) {
                            audioInfoDao.deleteAudios(audioInfo)
                            return@synchronized false
                        }

                        // Read before the update so that any row already stored under the new path
                        // can be removed afterwards, leaving one row for that path.
                        val oldAudioBean = audioInfoDao.getAudioByPath(mediaInfo.path)

                        audioInfo.path = mediaInfo.path
                        audioInfo.parentFolder = File(mediaInfo.path).parentFile.absolutePath
                        // The title is the last path segment, so /sdcard/Music/a.mp3 becomes
                        // a.mp3. A path without a slash is used whole, and a document path uses
                        // the document's name or an empty string.
                        audioInfo.title = if (mediaInfo.path.isDocumentUri()) {
                            mediaInfo.path.toDocumentFileFromPath()?.name ?: ""
                        } else {
                            if (mediaInfo.path.isEmpty() || !mediaInfo.path.contains("/")) {
                                mediaInfo.path
                            } else {
                                mediaInfo.path.substring(mediaInfo.path.lastIndexOf("/") + 1)
                            }
                        }
                        audioInfoDao.updateAudios(audioInfo)
                        oldAudioBean?.let { audioInfoDao.deleteAudios(it) }
                        true
                    }
                    // false means the row was deleted inside the lock, so the entry is left out of
                    // the result.
                    if (!remapped) continue
                }
            }
            validInfos.add(audioInfo)
        }

        val result = mutableListOf<AudioInfo>()
        for (audioInfo in validInfos) {
            audioInfo.collectionInfo = PlaylistCache.getAudioRef(audioInfo.id)
            // The !! relies on ensureHistoryCache having set the map earlier in this call; an
            // audio with no cached history gets null.
            audioInfo.historyInfo = historyCache!![audioInfo.id]
            result.add(audioInfo)
        }

        if (invalidFiles.isNotEmpty()) {
            // One batched delete through the raw DAO, so the playlist and history removal in
            // LowerCaseAudioInfoDao.deleteAudios does not run for these rows.
            audioInfoDao.deleteAudios(*invalidFiles.toTypedArray())
            missingFileListener?.invoke(invalidFiles)
        }
        return result
    }

    fun scanAudioFile(file: File): AudioInfo {
        // Only builds the AudioInfo from the file, flagging whether it sits in a hidden folder;
        // nothing here stores it.
        return MediaInfoFactory.instance.createAudioInfoFromFile(file, MediaInfoFactory.instance.isInHiddenFolder(file))
    }

    /**
     * Folder and path arguments are lowercased with Locale.ENGLISH, so the query does not depend
     * on device-locale case rules. Every method returning AudioInfo rows except
     * getIgnoredPathAudios passes them through prepareAudioInfos. Counts, folders, path lookups
     * and writes go straight to the DAO.
     */
    class LowerCaseAudioInfoDao : AudioInfoDao {
        /**
         * Rows come back as stored, without file checks or playlist and history data.
         */
        override fun getIgnoredPathAudios(): List<AudioInfo> {
            return audioInfoDao.getIgnoredPathAudios()
        }

        override fun insertAudios(vararg audioInfo: AudioInfo) {
            audioInfoDao.insertAudios(*audioInfo)
        }

        override fun getPathByAlbum(album: String): String? {
            return audioInfoDao.getPathByAlbum(album)
        }

        override fun getAudiosSortedAsc(
            startTime: Long, album: String, artist: String, isHidden: List<Int>,
            sortKey: String, ascending: Int, ignoreFolder: List<String>, noMedia: List<Int>
        ): List<AudioInfo> {
            // Only the folder list is lowercased; album, artist and sortKey reach the query
            // unchanged.
            val lowerExtensions = ignoreFolder.map { it.lowercase(Locale.ENGLISH) }.toMutableList()
            return prepareAudioInfos(audioInfoDao.getAudiosSortedAsc(startTime, album, artist, isHidden,
                sortKey, ascending, lowerExtensions, noMedia)
            )
        }

        override fun getVisibleAudiosDescPaged(
            isHidden: List<Int>, lastPlay: Int, parentFolder: List<String>, sortKey: String,
            limit: Int, offset: Int, startTime: Long, noMedia: List<Int>, whitelistFolder: List<String>
        ): List<AudioInfo> {
            val lowerExtensions = whitelistFolder.map { it.lowercase(Locale.ENGLISH) }.toMutableList()
            val result = mutableListOf<AudioInfo>()
            // Counts all stored rows, not only those matching the filters, so the end offset is
            // capped by table size alone.
            val dbCount = audioInfoDao.getAudioCount()

            // Above 500 stored rows the caller's range is read in pages of at most 500, starting
            // at its offset and stopping at its limit or the row count; with offset 0 and limit
            // 1200 on 1200 rows this reads offsets 0, 500 and 1000. At 500 or fewer a single
            // query with the caller's limit and offset is made.
            if (dbCount > 500) {
                var pageOffset = offset
                // Computed in Long so that offset plus a huge limit such as Int.MAX_VALUE cannot
                // overflow before the cap. The result fits in an Int because it is at most
                // dbCount.
                val endOffset = minOf(dbCount.toLong(), offset.toLong() + limit).toInt()
                while (pageOffset < endOffset) {
                    result.addAll(
                        audioInfoDao.getVisibleAudiosDescPaged(isHidden, lastPlay, parentFolder, sortKey, minOf(500, endOffset - pageOffset), pageOffset, startTime, noMedia, lowerExtensions)
                    )
                    pageOffset += 500
                }
            } else {
                return prepareAudioInfos(audioInfoDao.getVisibleAudiosDescPaged(isHidden, lastPlay, parentFolder, sortKey, limit, offset, startTime, noMedia, lowerExtensions))
            }

            // All pages are checked in one prepareAudioInfos call, so dropped entries can leave
            // fewer than limit items.
            return prepareAudioInfos(result)
        }

        override fun getVisibleAudiosAscPaged(
            isHidden: List<Int>, lastPlay: Int, parentFolder: List<String>, sortKey: String,
            limit: Int, offset: Int, startTime: Long, noMedia: List<Int>, whitelistFolder: List<String>
        ) : List<AudioInfo> {
            val lowerExtensions = whitelistFolder.map { it.lowercase(Locale.ENGLISH) }.toMutableList()
            val result = mutableListOf<AudioInfo>()
            val dbCount = audioInfoDao.getAudioCount()

            // Same paging as getVisibleAudiosDescPaged, with the ascending query.
            if (dbCount > 500) {
                var pageOffset = offset
                val endOffset = minOf(dbCount.toLong(), offset.toLong() + limit).toInt()
                while (pageOffset < endOffset) {
                    result.addAll(
                        audioInfoDao.getVisibleAudiosAscPaged(isHidden, lastPlay, parentFolder, sortKey, minOf(500, endOffset - pageOffset), pageOffset, startTime, noMedia, lowerExtensions)
                    )
                    pageOffset += 500
                }
            } else {
                return prepareAudioInfos(audioInfoDao.getVisibleAudiosAscPaged(isHidden, lastPlay, parentFolder, sortKey, limit, offset, startTime, noMedia, lowerExtensions))
            }

            return prepareAudioInfos(result)
        }

        override fun getAudiosSortedDescPaged(
            startTime: Long, isHidden: List<Int>, sortKey: String, limit: Int, offset: Int,
            ignoreFolder: List<String>, noMedia: List<Int>
        ): List<AudioInfo> {
            val lowerExtensions = ignoreFolder.map { it.lowercase(Locale.ENGLISH) }.toMutableList()
            val result = mutableListOf<AudioInfo>()
            val dbCount = audioInfoDao.getAudioCount()

            // Example: offset 300 and limit 400 on 900 rows give endOffset 700, so one page of 400
            // rows is read at offset 300, then pageOffset 800 ends the loop.
            if (dbCount > 500) {
                var pageOffset = offset
                val endOffset = minOf(dbCount.toLong(), offset.toLong() + limit).toInt()
                while (pageOffset < endOffset) {
                    result.addAll(
                        audioInfoDao.getAudiosSortedDescPaged(
                            startTime,
                            isHidden,
                            sortKey,
                            minOf(500, endOffset - pageOffset),
                            pageOffset,
                            lowerExtensions,
                            noMedia
                        )
                    )
                    pageOffset += 500
                }
            } else {
                // For small tables the caller's limit and offset are passed through.
                return prepareAudioInfos(audioInfoDao.getAudiosSortedDescPaged(startTime, isHidden, sortKey, limit, offset, lowerExtensions, noMedia))
            }

            return prepareAudioInfos(result)
        }

        /**
         * Raw row count, including hidden rows and files that may no longer exist.
         */
        override fun getAudioCount(): Int {
            return audioInfoDao.getAudioCount()
        }

        override fun searchAudios(keyword: String, plugIn: Int): List<AudioInfo> {
            // The keyword is passed unchanged, unlike the path and folder arguments.
            return prepareAudioInfos(audioInfoDao.searchAudios(keyword, plugIn))
        }

        override fun getAudiosSortedDesc(
            startTime: Long, album: String, artist: String, isHidden: List<Int>, sortKey: String, ascending: Int,
            ignoreFolder: List<String>, noMedia: List<Int>
        ): List<AudioInfo> {
            val lowerExtensions = ignoreFolder.map { it.lowercase(Locale.ENGLISH) }.toMutableList()
            return prepareAudioInfos(audioInfoDao.getAudiosSortedDesc(startTime, album, artist, isHidden, sortKey, ascending, lowerExtensions, noMedia))
        }

        override fun getAudiosSortedAscPaged(
            startTime: Long, isHidden: List<Int>, sortKey: String, limit: Int, offset: Int,
            ignoreFolder: List<String>, noMedia: List<Int>
        ): List<AudioInfo> {
            val lowerExtensions = ignoreFolder.map { it.lowercase(Locale.ENGLISH) }.toMutableList()
            val result = mutableListOf<AudioInfo>()
            val dbCount = audioInfoDao.getAudioCount()

            // Same paging as getAudiosSortedDescPaged, with the ascending query.
            if (dbCount > 500) {
                var pageOffset = offset
                val endOffset = minOf(dbCount.toLong(), offset.toLong() + limit).toInt()
                while (pageOffset < endOffset) {
                    result.addAll(
                        audioInfoDao.getAudiosSortedAscPaged(
                            startTime,
                            isHidden,
                            sortKey,
                            minOf(500, endOffset - pageOffset),
                            pageOffset,
                            lowerExtensions,
                            noMedia
                        )
                    )
                    pageOffset += 500
                }
            } else {
                return prepareAudioInfos(audioInfoDao.getAudiosSortedAscPaged(startTime, isHidden, sortKey, limit, offset, lowerExtensions, noMedia))
            }

            return prepareAudioInfos(result)
        }

        override fun getAudiosByIds(vararg id: String): List<AudioInfo> {
            return prepareAudioInfos(audioInfoDao.getAudiosByIds(*id))
        }

        override fun getAudioByPath(path: String): AudioInfo? {
            // Null when no row matches the lowercased path, or when the row is dropped as missing.
            return refreshAudioInfo(audioInfoDao.getAudioByPath(path.lowercase(Locale.ENGLISH)))
        }

        override fun updateAudios(vararg audioInfo: AudioInfo): Int {
            // No file checks are made; the DAO's update count is returned.
            return audioInfoDao.updateAudios(*audioInfo)
        }

        override fun deleteAudios(vararg audioInfo: AudioInfo) {
            // Playlist refs and history rows go in batches of 20 ids before the audio rows are
            // deleted; 45 items give batches of 20, 20 and 5.
            val ids = audioInfo.map { it.id }
            for (batch in ids.chunked(20)) {
                val batchArray = batch.toTypedArray()
                PlaylistCache.removeAudioRefs(*batchArray)
                // Uses the raw history DAO, so historyCache is not reloaded here and may keep
                // entries for deleted ids until the next reload.
                historyInfoDao.deleteHistoryByAudioIds(*batchArray)
            }
            audioInfoDao.deleteAudios(*audioInfo)
        }

        override fun getAudiosByPaths(vararg paths: String): List<AudioInfo> {
            // Paths are matched in lowercase, as in getAudioByPath.
            val lowerPaths = paths.map { it.lowercase(Locale.ENGLISH) }
            return prepareAudioInfos(audioInfoDao.getAudiosByPaths(*lowerPaths.toTypedArray()))
        }

        override fun getAudioFolders(): List<AudioFolderInfo> {
            return audioInfoDao.getAudioFolders()
        }

        override fun findPathsIn(paths: List<String>): List<String> {
            // Paths are passed unchanged, unlike in getAudiosByPaths.
            return audioInfoDao.findPathsIn(paths)
        }
    }

    /**
     * Each write is followed by a full cache rebuild so that prepareAudioInfos sees it;
     * getHistoryPage passes straight through.
     */
    class HistoryInfoDaoWrapper : AudioHistoryDao {
        override fun getHistoryPage(start: Int, end: Int) = historyInfoDao.getHistoryPage(start, end)
        override fun deleteHistoryByAudioIds(vararg audioIds: String): Int {
            // The cache reloads after the write, so it reflects the table including this change.
            val count = historyInfoDao.deleteHistoryByAudioIds(*audioIds)
            reloadHistoryCache()
            return count
        }
        override fun deleteHistory(vararg historyVideo: AudioHistoryInfo) {
            historyInfoDao.deleteHistory(*historyVideo)
            reloadHistoryCache()
        }
        override fun insertHistory(vararg historyVideo: AudioHistoryInfo) {
            historyInfoDao.insertHistory(*historyVideo)
            reloadHistoryCache()
        }
    }

    /**
     * A member extension of the object, so callers need AudioRepository in scope as receiver. The
     * lookup sends path keys to findPathsIn without lowercasing them.
     */
    fun <T> List<T>.partitionByPath(getPath: (T) -> String) : Pair<List<T>, List<T>>
            = CollectionUtils.partitionWithLookup(this, getPath) {
        pathKeys -> audioInfoDao.findPathsIn(pathKeys)
    }

    /**
     * Checks the ids against the table in chunks of 20; empty input gives an empty result.
     */
    fun filterExistingIds(idLists: List<String>) : List<String> {
        val result = mutableListOf<String>()
        for (sourceRange in idLists.chunked(20)) {
            val rows = audioInfoDao.getAudiosByIds(*sourceRange.toTypedArray())
            // When every id in a chunk is found, the chunk is kept as given. Otherwise only the
            // ids of the returned rows are kept, in DAO order, so 20 ids with 18 stored yield
            // those 18.
            if (rows.size == sourceRange.size) {
                result.addAll(sourceRange)
                continue
            }

            result.addAll(rows.map { it.id })
        }
        return result
    }

    /**
     * Plain delegation: the returned AudioInfo rows skip prepareAudioInfos, so they carry no
     * playlist or history data and are not checked for missing files.
     */
    class Mp3ConvertInfoDaoWrapper : Mp3ConvertDao {
        override fun insert(mp3ConvertInfo: Mp3ConvertInfo) {
            mp3ConvertInfoDao.insert(mp3ConvertInfo)
        }
        override fun getAudioInfoByVideoId(videoId: String): List<AudioInfo> {
            return mp3ConvertInfoDao.getAudioInfoByVideoId(videoId)
        }
    }
}
