/*
 * Holds an album cover path, with equality and hash based on path alone; objects of any other
 * class, subclasses included, never compare equal.
 */
package app.media.cover

class AlbumCoverModel(val path: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AlbumCoverModel
        if (path != other.path) return false
        return true
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun toString(): String {
        return "AlbumCoverModel(path='$path')"
    }
}
