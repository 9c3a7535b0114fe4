/*
 * Adds up the byte sizes of video files, optionally only those whose path contains target. Quick
 * mode reuses the first non-null cached list in VideoDataManager before running a query, while
 * full mode always queries. Document URIs are measured through a DocumentFile, and plain paths
 * count only if FileTypeChecker accepts them. The elapsed time is logged.
 */
package com.dravovio.md.datamanager.impl

import app.media.scan.FileTypeChecker
import app.util.PLog
import app.prisaza.isDocumentUri
import app.prisaza.toDocumentFileFromPath
import java.io.File

internal suspend fun countVideoSpace(quick: Boolean, target: String?): Long {
    var space = 0L
    val start = System.currentTimeMillis()
    // Quick mode checks these three cached lists in this order and queries only when all three are
    // null.
    val videos = if (quick) {
        // 快速获取视频列表
        when {
            VideoDataManager.allVideoList.value != null -> {
                VideoDataManager.allVideoList.value!!
            }
            VideoDataManager.largestVideoList.value != null -> {
                VideoDataManager.largestVideoList.value!!
            }
            VideoDataManager.allVideoListLiveData.value != null -> {
                VideoDataManager.allVideoListLiveData.value!!
            }
            else -> {
                VideoDataManager.queryAllVideos()
            }
        }
    } else {
        VideoDataManager.queryAllVideos()
    }
    videos.forEach videoList@{
        val path = it.path
        if (path == null) {
            return@videoList
        }
        // A null or empty target counts every path; otherwise the substring must appear.
        if (!target.isNullOrEmpty() && !path.contains(target)) {
            return@videoList
        }
        if (path.isDocumentUri()) {
            // A document path that resolves to nothing adds zero instead of failing.
            val documentFile = path.toDocumentFileFromPath() ?: return@videoList
            space += documentFile.length()
        } else {
            val file = File(path)
            if (!FileTypeChecker.isVideoFile(file)) return@videoList
            space += file.length()
        }
    }
    val useTime = System.currentTimeMillis() - start
    PLog.debug("xmedia", "countVideoSpace space = $space useTime = $useTime")
    return space
}
