package app.fileutil

import java.io.File

/** Empties a folder and keeps the folder itself. */
object FileCleanup {
    fun clear(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
