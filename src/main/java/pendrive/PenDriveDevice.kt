/*
 * Represents a removable volume named by fsUuid and reaches its files through the external storage
 * documents provider. Construction calls ensureMounted, which starts a DocumentFileScanner once
 * the tree can be opened and read. The scanner calls scanAndNotify once at start and again from
 * observeDocument callbacks. scanAndNotify runs on an IO dispatcher, reuses or builds a FileEntry
 * for each document URI, and publishes it through entryLiveData.
 */
package pendrive

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import app.context.AppContextHolder
import app.io.IoScopes
import com.dravovio.md.database.entity.audio.AudioInfo
import com.dravovio.md.database.entity.video.VideoInfo
import app.documents.FileTreeScanner
import app.documents.StorageDevice
import java.io.File
import kotlinx.coroutines.launch
import storage.scan.DocumentScanner

class PenDriveDevice(
    private val context: Context,
    val fsUuid: String,
    private val fsLabel: String,
    // The device's timestamp (PenDriveManager passes the time it found the volume).
    private val size: Long,
    val mountPoint: File?,
    private val volumePath: String?,
) : StorageDevice {

    private val documentsUri: Uri =
        Uri.parse(String.format("content://com.android.externalstorage.documents/tree/%s:/document/%s:", fsUuid, fsUuid))
    private val treeUri: Uri = Uri.parse(String.format("content://com.android.externalstorage.documents/tree/%s:", fsUuid))

    private var entry: FileEntry? = null
    private var videos: List<VideoInfo> = mutableListOf()
    private var audios: List<AudioInfo> = mutableListOf()

    private val videoLiveData = MutableLiveData<List<VideoInfo>>()
    private val audioLiveData = MutableLiveData<List<AudioInfo>>()
    private val entryLiveData = MutableLiveData<FileEntry>()

    /**
     * Cache of scanned entries keyed by document URI; it is read and written only inside
     * synchronized(entriesByUri).
     */
    private val entriesByUri: MutableMap<Uri, FileEntry> = mutableMapOf()

    private var scanner: FileTreeScanner? = null

    override fun getTimestamp(): Long = size

    init {
        ensureMounted()
    }

    /**
     * Returns false when the tree cannot be opened or read. A readable tree starts a scanner only
     * if none exists yet, so repeated calls don't stack scanners.
     */
    fun ensureMounted(): Boolean {
        val documentFile = DocumentFile.fromTreeUri(AppContextHolder.appContext, treeUri)
        return if (documentFile == null || !documentFile.canRead()) {
            false
        } else {
            if (scanner == null) {
                startScanner(documentFile)
            }
            true
        }
    }

    fun startScanner(documentFile: DocumentFile?) {
        if (documentFile != null) {
            scanner = DocumentFileScanner(documentFile).apply {
                scanAndNotify(documentFile)
                observeDocument { scanAndNotify(it) }
                register(object : FileTreeScanner.ScanCallback {

                })
            }
        }
    }

    fun scanAndNotify(file: DocumentFile, force: Boolean = false) {
        IoScopes.INSTANCE.dispatcher.launch {
            // Reuse the cached entry unless a rescan is forced or nothing is cached yet
            val cached = if (force) null else synchronized(entriesByUri) { entriesByUri[file.uri] }
            val scanned = (cached ?: DocumentScanner.INSTANCE.scanDocument(file))!!
            synchronized(entriesByUri) {
                entry = scanned
                entriesByUri[file.uri] = scanned
                // postValue is used because this block runs on the IO dispatcher, off the main
                // thread.
                entryLiveData.postValue(scanned)
            }
        }
    }

    companion object
}
