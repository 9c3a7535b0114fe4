/*
 * Declares a contract that exposes a DocumentFile, accepts an observing function over it, and
 * registers marker-only scan callbacks.
 */
package app.documents;

import androidx.documentfile.provider.DocumentFile;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public interface FileTreeScanner {
    interface ScanCallback {

    }
    DocumentFile getDocumentFile();
    void observeDocument(Function1<? super DocumentFile, Unit> action);
    void register(ScanCallback callback);
}
