/*
 * Groups several video folders and treats two groups as equal when their folder lists have the
 * same size and every non-empty path of one appears in the other. The paths are gathered at
 * construction and reused by equals and hashCode.
 */
package com.dravovio.md.database.entity.video

data class MultiVideoFolder(
    val folderInfo: List<VideoFolderInfo>
) {
    val folderPaths: List<String>

    init {
        val tmpFolderInfoList = folderInfo.filter {
            !it.path.isNullOrEmpty()
        }
        folderPaths = tmpFolderInfoList.map {
            it.path!!
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is MultiVideoFolder) {
            return false
        }

        // The count includes folders whose path was filtered out of folderPaths.
        if (other.folderInfo.size != this.folderInfo.size) {
            return false
        }

        other.folderPaths.forEach {
            if (!this.folderPaths.contains(it)) {
                return false
            }
        }

        return true
    }

    /**
     * Holds the cached hash, with -1 meaning not yet computed.
     */
    private var hashCode = -1

    override fun hashCode(): Int {
        if (hashCode != -1) {
            return hashCode
        }

        var hashCode = 0
        // Summing the path hashes makes the result independent of the order of the paths.
        this.folderPaths.forEach {
            hashCode += it.hashCode()
        }

        this.hashCode = if (hashCode != 0) hashCode else super.hashCode()
        return this.hashCode
    }
}
