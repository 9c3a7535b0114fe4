package pendrive

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import app.context.AppContextHolder
import app.documents.FileTreeScanner

/**
 * FileTreeScanner over a SAF document tree: tells the observer when the provider reports a change
 * below the root.
 */
class DocumentFileScanner(private val root: DocumentFile) : FileTreeScanner {
    private val callbacks = mutableListOf<FileTreeScanner.ScanCallback>()

    override fun getDocumentFile(): DocumentFile = root

    override fun observeDocument(action: (DocumentFile) -> Unit) {
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(root.uri, DocumentsContract.getDocumentId(root.uri))
        AppContextHolder.getAppContext().contentResolver.registerContentObserver(childrenUri, true,
            object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) {
                    action(root)
                }
            })
    }

    override fun register(callback: FileTreeScanner.ScanCallback) {
        callbacks.add(callback)
    }
}
