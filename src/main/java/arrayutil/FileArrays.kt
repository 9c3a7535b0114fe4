package arrayutil

import java.io.File

/** The first file of the listing. */
fun Array<File>.firstFile(): File = first()

/** The most recently modified file of the listing, or null when it is empty. */
fun Array<File>.latestFile(): File? = maxByOrNull { it.lastModified() }
