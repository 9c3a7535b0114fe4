/*
 * Holds a music cover path, compared and hashed by path alone, so two instances built from the
 * same string act as the same key in hash-based collections.
 */
package app.media.cover

/**
 *
 * 音乐封面model
 * @param path 路径
 */
class MusicCoverModel(val path: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MusicCoverModel
        if (path != other.path) return false
        return true
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun toString(): String {
        return "MusicCoverModel(path='$path')"
    }
}
