/*
 * Handles changed paths by removing their videos, then finding each loaded folder whose paths,
 * with document URIs turned into file paths, include a changed path. It reloads those folders one
 * at a time, waiting for each, and then posts the repository's folder list.
 */
package com.dravovio.md.datamanager.impl

import android.net.Uri
import app.prisaza.isDocumentUri
import com.dravovio.md.database.entity.video.MultiVideoFolder
import xmedia.storage.ScopedStorageManager

suspend fun updateFolderList(changed: Set<String>) {
    if(changed.isNotEmpty()){
        VideoDataManager.videoRepository.removeVideos(changed)
    }

    // Collect every folder that contains one of the changed paths
    val updateFolders = mutableSetOf<MultiVideoFolder>()
    changed.forEach { path ->
        VideoDataManager.folderVideoLists.forEach { (folder, _) ->
            val folderPaths = folder.folderPaths.map {
                // A URI that cannot be mapped gives null and is dropped, so it never matches; the
                // set reloads a folder matched by several paths only once.
                if (it.isDocumentUri()) {
                    ScopedStorageManager.getFileApi().uriToPath(Uri.parse(it))
                } else {
                    it
                }
            }.filterNotNull()

            if (folderPaths.contains(path)) {
                updateFolders.add(folder)
            }
        }
    }
    updateFolders.forEach { folder ->
        VideoDataManager.preloadFolderVideos(folder)
        // Wait for the reload started for this folder, if any
        VideoDataManager.folderLoadJobs[folder]?.join()
    }

    VideoDataManager.folderListLiveData.postValue(VideoDataManager.videoRepository.getAllFolderList())
}
