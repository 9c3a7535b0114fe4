package pendrive

import androidx.documentfile.provider.DocumentFile
import com.dravovio.md.database.entity.audio.AudioInfo
import com.dravovio.md.database.entity.video.VideoInfo

/** A sub folder of a scanned pen-drive folder (not descended into: count stays 0). */
data class FolderEntry(val documentFile: DocumentFile, val count: Int, val name: String)

/** One scanned pen-drive folder: its sub folders and the videos and audios directly in it. */
data class FileEntry(
    val documentFile: DocumentFile,
    val folders: List<FolderEntry>,
    val videos: List<VideoInfo>,
    val audios: List<AudioInfo>,
    val parent: FileEntry? = null
)
