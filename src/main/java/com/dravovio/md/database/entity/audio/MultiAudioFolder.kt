/*
 * Groups several audio folders and compares groups by folder path. The non-empty paths are
 * collected once at construction, and both equality and a cached, order-independent hash are based
 * on them.
 */
package com.dravovio.md.database.entity.audio

data class MultiAudioFolder(
    val folderInfo: List<AudioFolderInfo>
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
        if (other !is MultiAudioFolder) {
            return false
        }

        // Size is compared on the unfiltered folder list, so folders with a null or empty path
        // still count here.
        if (other.folderInfo.size != this.folderInfo.size) {
            return false
        }

        // Membership is checked one way only, with contains on each path.
        other.folderPaths.forEach {
            if (!this.folderPaths.contains(it)) {
                return false
            }
        }

        return true
    }

    /**
     * The value -1 means the hash has not been computed yet.
     */
    private var hashCode = -1

    override fun hashCode(): Int {
        if (hashCode != -1) {
            return hashCode
        }

        var hashCode = 0
        this.folderPaths.forEach {
            hashCode += it.hashCode()
        }

        // A path sum of zero, for example when no folder has a path, falls back to the identity
        // hash.
        this.hashCode = if (hashCode != 0) hashCode else super.hashCode()
        return this.hashCode
    }
}
