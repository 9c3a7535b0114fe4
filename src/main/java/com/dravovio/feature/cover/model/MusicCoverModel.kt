/*
 * Holds a file path with value semantics: instances of the same class with equal paths are equal,
 * share a hash and print the path.
 */
package com.dravovio.feature.cover.model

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
