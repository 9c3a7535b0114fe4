/*
 * A singleton that keeps LiveData caches of audio lists, backed by AudioRepository: all audio,
 * per-folder, per-album, per-artist, search, playlist, largest-first and total size. When items
 * change, notifyAudioInfoChange picks the folder keys whose paths hold the changed items. It then
 * hands off to notifyDataChange, which runs one transform over every cached list and posts only
 * the lists the transform reports as changed. The keyed LiveData classes remove their map entries
 * when their last observer leaves, so later changes skip those lists. After each change pass, a
 * coroutine refreshes the largest-list and size LiveData, but only if they are observed.
 */
package com.dravovio.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dravovio.md.database.entity.Playlist
import com.dravovio.md.database.entity.audio.AlbumInfo
import com.dravovio.md.database.entity.audio.ArtistInfo
import com.dravovio.md.database.entity.audio.AudioFolderInfo
import com.dravovio.md.database.entity.audio.AudioInfo
import com.dravovio.md.database.entity.audio.MultiAudioFolder
import com.dravovio.md.database.entity.video.VideoInfo
import app.config.ignore.IgnorePathConfig
import app.config.ignore.MediaPrefs
import app.config.ignore.ScanConfig
import app.io.IoScopes
import app.migrate.AudioModel
import androidx.lifecycle.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.playlist.BaseDataManager
import app.query.AudioQueryCondition
import app.query.MediaKind
import app.query.RefreshState
import app.query.SortType
import app.audio2.AudioRepository
import app.audio2.MediaRepository
import app.media.scan.FileTypeChecker
import app.media.scan.MediaSorter
import app.prisaza.isDocumentUri
import app.prisaza.toDocumentFileFromPath
import source.PlaylistSource
import app.util.PLog
import java.io.File
import kotlin.system.measureTimeMillis

object AudioDataManager : BaseDataManager<AudioInfo, AudioModel>(), PlaylistSource {
    /**
     * The one repository used for every query here; it is also exposed as playlistDao.
     */
    private val audioRepository = AudioRepository()

    val audioListLiveData by lazy { MutableLiveData<List<AudioInfo>>() }
    private val audioStatusLiveData by lazy { MutableLiveData<RefreshState>() }

    /**
     * The list the transform runs on for audioListLiveData; notifyDataChange replaces it with the
     * changed copy after each pass.
     */
    var cachedAudioList: MutableList<AudioInfo>? = null
    var firstLoad = true
    val audioVideoPairLiveData by lazy { MutableLiveData<List<Pair<AudioInfo, VideoInfo>>>() }

    val defaultStatusLiveData by lazy { MutableLiveData<RefreshState>() }

    // ---------------------------- Album  ----------------------------
    val albumListLiveData by lazy { MutableLiveData<List<AlbumInfo>>() }
    private val albumStatusLiveData by lazy { MutableLiveData<RefreshState>() }
    /**
     * Keyed by album string; each value is re-posted by notifyDataChange when the transform
     * changes it.
     */
    val albumAudioListMap by lazy { mutableMapOf<String, MutableLiveData<List<AudioInfo>>>() }
    val albumAudioStatusMap by lazy { mutableMapOf<String, MutableLiveData<RefreshState>>() }


    // ---------------------------- Artist  ----------------------------
    val artistListLiveData by lazy { MutableLiveData<List<ArtistInfo>>() }
    val artistAudioListMap by lazy { mutableMapOf<String, MutableLiveData<List<AudioInfo>>>() }
    val artistAudioStatusMap by lazy { mutableMapOf<String, MutableLiveData<RefreshState>>() }


    private val pendingLiveData by lazy { MutableLiveData<Any>() }

    /**
     * 所有音频
     */
    val allAudioLiveData by lazy { MutableLiveData<List<AudioInfo>>() }
    val objectLiveData by lazy { MutableLiveData<Any>() }

    val audioFolderListLiveData by lazy { MutableLiveData<List<AudioFolderInfo>>() }
    private val allAudioStatusLiveData by lazy { MutableLiveData<RefreshState>() }
    /**
     * notifyAudioInfoChange selects keys of this map by matching an item's parentFolder against
     * the key's folderPaths.
     */
    val folderAudioListMap by lazy { mutableMapOf<MultiAudioFolder, MutableLiveData<List<AudioInfo>>>() }
    val folderAudioStatusMap by lazy { mutableMapOf<MultiAudioFolder, MutableLiveData<RefreshState>>() }

    /**
     * The value is never reset when observers leave. notifyDataChange skips this list while it is
     * null or empty.
     */
    val searchAudioListLiveData by lazy {
        object : MutableLiveData<List<AudioInfo>>() {
            override fun removeObserver(observer: Observer<in List<AudioInfo>>) {
                super.removeObserver(observer)
                // Despite the note above, the list is cleared to empty when the last observer
                // leaves, which makes notifyDataChange skip it until a new result is set.
                if (!hasObservers()) {
                    postValue(emptyList())
                }
            }
        }
    }

    val ignoredAudioLiveData by lazy {
        // The emitted paths are not used; each emission of ignorePaths triggers a fresh query of
        // all audio, run inside the map function.
        ignorePaths.map {
            audioRepository.getAllAudio()
        }
    }
    override val ignoreConfig: IgnorePathConfig
        get() = ScanConfig.audioFileConfig
    override val folderIgnoreConfig: IgnorePathConfig
        get() = ScanConfig.audioFolderConfig
    val ignoredFolderLiveData by lazy {
        folderIgnorePaths.map {
            audioRepository.getAudioFolders()
        }
    }

    val largestAudioListLiveData by lazy {
        object : MutableLiveData<List<AudioInfo>>() {
            /**
             * Every activation starts a new query on the IoScopes dispatcher, with no check for an
             * existing value.
             */
            override fun onActive() {
                super.onActive()
                IoScopes.INSTANCE.dispatcher.launch {
                    postValue(queryLargestAudioList())
                }
            }
        }
    }

    val audioSpaceLiveData by lazy {
        object : MutableLiveData<Long>() {
            override fun onActive() {
                super.onActive()
                // On first activation it posts a count that may reuse allAudioLiveData's current
                // list, then a full count with default arguments. If both posts land before the
                // main thread runs, postValue delivers only the second.
                if (value == null) {
                    IoScopes.INSTANCE.dispatcher.launch {
                        postValue(countAudioSpace(fromCache = true))
                        postValue(countAudioSpace())
                    }
                } else {
                    // With a value already present, the old total stays visible until the recount
                    // is posted.
                    IoScopes.INSTANCE.dispatcher.launch {
                        postValue(countAudioSpace())
                    }
                }
            }
        }
    }

    override val playlistDao: MediaRepository<AudioInfo, AudioModel>
        get() = audioRepository

    override fun getVideosByIds(ids: List<String>): List<AudioInfo> {
        return audioRepository.queryAudioInfoByIds(ids)
    }

    val sortType: SortType
        get() = MediaPrefs.INSTANCE.getSortType(MediaKind.AUDIO)
    val isSortDescending: Boolean
        get() = MediaPrefs.INSTANCE.isDesc(MediaKind.AUDIO)

    override fun notifyVideosAdded(fileInfoList: List<AudioInfo>) {
        notifyAudioInfoChange(*fileInfoList.toTypedArray())
    }

    fun notifyAudioInfoChange(vararg audioInfos: AudioInfo) {
        PLog.verbose("xmedia", "notifyAudioInfoChange audioInfos.size = ${audioInfos.size}")
        // Example: key folderPaths [/a, /b] and an item with parentFolder /b put that key in the
        // set; the set holds the key once even if many items match it.
        val changeSet = mutableSetOf<MultiAudioFolder>()
        audioInfos.forEach { audioInfo ->
            folderAudioListMap.keys.forEach {
                if (it.folderPaths.contains(audioInfo.parentFolder)) {
                    changeSet.add(it)
                }
            }
        }
        // The transform copies the list and replaces the first element equal to each changed item.
        // For example, [A, B, C] with B' equal to B gives (true, [A, B', C]). With no match it
        // gives false and nothing is posted.
        notifyDataChange(changeSet) { audioList ->
            val modify = audioList.toMutableList()
            var replace = false
            audioInfos.forEach { audioInfo ->
                val index = modify.indexOf(audioInfo)
                if (index >= 0) {
                    modify[index] = audioInfo
                    replace = true
                }
            }
            Pair(replace, modify)
        }
    }

    fun notifyDataChange(
        changeSet: Set<MultiAudioFolder>?,
        transform: (List<AudioInfo>) -> Pair<Boolean, List<AudioInfo>>,
    ) {
        // Each list is passed as a copy of the current value, so the transform never works on the
        // instance observers already hold.
        postFilteredAudioList(allAudioLiveData, allAudioLiveData.value?.toMutableList(), transform)
        // A null or empty changeSet leaves every folder list untouched; keys missing from the map
        // are skipped.
        if (!changeSet.isNullOrEmpty()) {
            changeSet.forEach {
                folderAudioListMap[it]?.also { videoLiveData ->
                    postFilteredAudioList(videoLiveData, videoLiveData.value?.toMutableList(), transform)
                }
            }
        }
        // Search results are transformed only while non-empty, which after the last observer
        // leaves means never.
        if (!searchAudioListLiveData.value.isNullOrEmpty()) {
            postFilteredAudioList(searchAudioListLiveData, searchAudioListLiveData.value?.toMutableList(), transform)
        }
        // While the live list is null or empty, cachedAudioList is transformed only if its size
        // differs. Example: cached 5 items and live empty gives 5 vs 0, so it runs; both null
        // gives null vs null, so it skips.
        if (audioListLiveData.value.isNullOrEmpty()) {
            if (cachedAudioList?.size != audioListLiveData.value?.size) {
                cachedAudioList = postFilteredAudioList(audioListLiveData, cachedAudioList, transform)
            }
        } else {
            cachedAudioList = postFilteredAudioList(audioListLiveData, cachedAudioList, transform)
        }
        // Playlist lists get a post-process step before posting: it fills each missing
        // playlistCrossRef from the repository for the map key and stores the list via
        // updatePlaylistVideos.
        playlistVideoListMap.forEach { entry ->
            postFilteredAudioList(entry.value, entry.value.value?.toMutableList(), transform) { fileInfoList, _ ->
                fileInfoList.forEach {
                    // Only null references are fetched; existing ones are kept.
                    if (it.playlistCrossRef == null) {
                        it.playlistCrossRef = audioRepository.getPlaylistCrossRef(
                            entry.key, it.id
                        )
                    }
                }
                updatePlaylistVideos(entry.key, fileInfoList.toMutableList())
                fileInfoList
            }
        }
        albumAudioListMap.forEach { entry ->
            postFilteredAudioList(entry.value, entry.value.value?.toMutableList(), transform)
        }
        artistAudioListMap.forEach { entry ->
            postFilteredAudioList(entry.value, entry.value.value?.toMutableList(), transform)
        }
        // Runs when the live list is non-empty or its size differs from videoList. Example: live
        // value null and videoList size 3 gives 3 vs null, so it runs. A null result is stored as
        // an empty ArrayList.
        if (!videoListLiveData.value.isNullOrEmpty() || videoList.size != videoListLiveData.value?.size) {
            val newVideoList = postFilteredAudioList(videoListLiveData, videoList, transform)
            videoList = newVideoList ?: arrayListOf()
        }
        // Launched without waiting, so notifyDataChange returns before the largest-list and size
        // refresh finishes.
        IoScopes.INSTANCE.dispatcher.launch {
            notifyOtherLiveDataIfNeeded()
        }
    }


    /**
     * @return 处理后的列表，无变化时返回原列表
     */
    fun postFilteredAudioList(
        liveData: MutableLiveData<List<AudioInfo>>,
        audioList: MutableList<AudioInfo>?,
        transform: (List<AudioInfo>) -> Pair<Boolean, List<AudioInfo>>,
        postProcess: ((List<AudioInfo>, MutableLiveData<List<AudioInfo>>) -> List<AudioInfo>)? = null,
    ): MutableList<AudioInfo>? {
        // A null or empty list returns unchanged; transform is not called and nothing is posted.
        audioList?.also {
            if (it.isNotEmpty()) {
                val pair = transform(it)
                if (pair.first) {
                    // postProcess, when given, gets the changed list and the target LiveData, and
                    // its result is what gets posted and returned.
                    val newList = postProcess?.invoke(pair.second, liveData) ?: pair.second
                    liveData.postValue(newList)
                    // Returns a new mutable copy, so callers caching the result do not share the
                    // posted instance.
                    return newList.toMutableList()
                }
            }
        }
        return audioList
    }

    override fun sortPlaylistVideos(
        playlist: Playlist, fileInfoList: List<AudioInfo>
    ): List<AudioInfo> {
        // playlist.sortType holds an ordinal of SortType. Unknown ordinals fall back to PLAYLIST_TIME.
        return when (playlist.sortType) {
            SortType.PLAYLIST_TIME.ordinal -> {
                MediaSorter.instance.sortAudios(fileInfoList, SortType.PLAYLIST_TIME, playlist.isDesc)
            }

            SortType.SIZE.ordinal -> {
                MediaSorter.instance.sortAudios(fileInfoList, SortType.SIZE, playlist.isDesc)
            }

            SortType.NAME.ordinal -> {
                MediaSorter.instance.sortAudios(fileInfoList, SortType.NAME, playlist.isDesc)
            }

            SortType.LENGTH.ordinal -> {
                MediaSorter.instance.sortAudios(fileInfoList, SortType.LENGTH, playlist.isDesc)
            }

            SortType.PLAYLIST_CUSTOMIZE.ordinal -> {
                // Custom order always sorts with the descending flag true, ignoring
                // playlist.isDesc.
                MediaSorter.instance.sortAudios(fileInfoList, SortType.PLAYLIST_CUSTOMIZE, true)
            }

            else -> {
                MediaSorter.instance.sortAudios(fileInfoList, SortType.PLAYLIST_TIME, playlist.isDesc)
            }
        }
    }

    override fun savePlaylistVideos(playlist: Playlist, fileInfoList: List<AudioInfo>) {
        // Stores a mutable copy on the playlist; loadCachedVideos reads it back.
        playlist.audioList = fileInfoList.toMutableList()
    }

    override fun loadPlaylistVideos(playlist: Playlist): List<AudioInfo> {
        // The repository query uses the global audio sort preference, but the result is re-sorted,
        // so the playlist's own sortType and isDesc decide the final order.
        val list = audioRepository.queryAudioInfoList(
            AudioQueryCondition(
                AudioQueryCondition.QueryType.PLAYLIST, sortType, isSortDescending, null, null, 9999, playlist.id, null, null
            ), false
        ).toMutableList()
        return sortPlaylistVideos(playlist, list)
    }

    override suspend fun queryPlaylistDetailById(id: String?): Playlist? {
        // A null id returns null without a query; a found playlist gets its audioList filled
        // before it is returned.
        return queryPlaylistById(id ?: return null)?.let {
            it.audioList = loadPlaylistVideos(it)
            it
        }
    }

    /**
     * Sums the size of every item whose path contains pathFilter, or of all items when pathFilter
     * is null or empty. Entries with no path, no document file, or a failed type check add nothing.
     */
    override suspend fun countAudioSpace(pathFilter: String?, fromCache: Boolean?): Long {
        return withContext(Dispatchers.IO) {
            var fileSize = 0L
            val useTime: Long = measureTimeMillis {
                // The cached list is used only when fromCache is exactly true and allAudioLiveData
                // has a value; otherwise all audio is queried sorted by size.
                val fileList =
                    if (fromCache == true && allAudioLiveData.value != null) allAudioLiveData.value!!
                    else audioRepository.queryAudioInfoList(
                        AudioQueryCondition(AudioQueryCondition.QueryType.ALL, SortType.SIZE, true, null, null, 9999, null, null, null), true)
                fileList.forEach { audioInfo ->
                    val filePath = audioInfo.path ?: return@forEach
                    // A plain substring match: the filter /Music counts /sdcard/Music/a.mp3, and
                    // also /Music2/b.mp3.
                    if (pathFilter.isNullOrEmpty() || filePath.contains(pathFilter)) {
                        // Document URIs are measured through their DocumentFile; plain paths must
                        // pass FileTypeChecker before their length counts.
                        fileSize += if (filePath.isDocumentUri()) {
                            val documentFile = filePath.toDocumentFileFromPath() ?: return@forEach
                            documentFile.length()
                        } else {
                            val file = File(filePath)
                            if (!FileTypeChecker.isValid(file)) return@forEach
                            file.length()
                        }
                    }
                }
            }
            // Logs the total bytes and the elapsed milliseconds from measureTimeMillis.
            PLog.debug("xmedia", "countAudioSpace space = $fileSize useTime = $useTime")
            return@withContext fileSize
        }
    }

    suspend fun notifyOtherLiveDataIfNeeded() {
        withContext(Dispatchers.IO) {
            // Unobserved LiveData are skipped here; their onActive reloads them when observed
            // again.
            if (largestAudioListLiveData.hasObservers()) {
                largestAudioListLiveData.postValue(queryLargestAudioList())
            }
            if (audioSpaceLiveData.hasObservers()) {
                audioSpaceLiveData.postValue(countAudioSpace())
            }
        }
    }

    suspend fun queryLargestAudioList(): List<AudioInfo> {
        return withContext(Dispatchers.IO) {
            // Sorted by size with the descending flag set, so the largest items come first.
            audioRepository.queryAudioInfoList(
                AudioQueryCondition(AudioQueryCondition.QueryType.ALL, SortType.SIZE, true, null, null, 9999, null, null, null), true)
        }
    }

    override val defaultPlaylistId: String
        get() = "collection_audio_palylist_id"

    override fun loadCachedVideos(playlist: Playlist): List<AudioInfo> {
        // Empty when savePlaylistVideos has not run for this playlist.
        return playlist.audioList ?: emptyList()
    }

}
