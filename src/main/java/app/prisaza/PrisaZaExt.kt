/*
 * Helpers for moving file data between plain paths and Storage Access Framework documents. Streams
 * are copied on the IO dispatcher in chunks, with a running byte total reported after each write,
 * and both streams are closed when copying stops. Activity results come from a headless
 * ActivityResultFragment kept under the tag "x_scoped"; the caller suspends until its callback
 * fires. Path strings and URIs become DocumentFile objects through the context from
 * AppContextHolder, and reading falls back to a plain File when no document is given.
 */
package app.prisaza

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import app.context.AppContextHolder
import app.util.PLog
import com.dravovio.feature.prisaza.ActivityResultFragment
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * A null receiver counts as success; only IOException is caught, so any other exception from close
 * propagates.
 */
fun Closeable?.closeQuietly(): Boolean {
    if (this == null) return true
    return try {
        close()
        true
    } catch (e: IOException) {
        false
    }
}

suspend fun InputStream.copyFile(
    output: OutputStream,
    bufferSize: Int = 1024,
    onProgress: ((Long) -> Unit)? = null
): Boolean = withContext(Dispatchers.IO) {
    // Inside withContext, `this` is the coroutine scope, so cancelling the caller stops the loop;
    // `this@copyFile` is the source stream.
    copyStreamWithProgress(this, this@copyFile, output, bufferSize, onProgress)
}

// 读取直到流结束或协程被取消，结束后关闭两端的流
fun copyStreamWithProgress(
    scope: CoroutineScope,
    ips: InputStream,
    out: OutputStream,
    bufferSize: Int,
    onProgress: ((Long) -> Unit)?
): Boolean {
    return try {
        val buffer = ByteArray(bufferSize)
        var total = 0L
        while (true) {
            // Cancellation is checked before each read; leaving here still runs the finally block
            // and returns true.
            if (!scope.isActive) break
            val byteCount = ips.read(buffer)
            // read gives -1 at end of stream; a zero count also ends the copy.
            if (byteCount <= 0) break
            out.write(buffer, 0, byteCount)
            total += byteCount
            // With bufferSize 1024 and a 2500-byte input, if each read fills the buffer, the
            // callback gets 1024, 2048, then 2500.
            onProgress?.invoke(total)
        }
        true
    } catch (e: Exception) {
        false
    } finally {
        ips.closeQuietly()
        out.closeQuietly()
    }
}

/**
 * A null path, a missing file or a file without write permission all give false.
 */
fun String?.isFileWritable(): Boolean {
    this?.let {
        val f = File(it)
        if (f.exists() && f.canWrite()) return true
    }
    return false
}

/**
 * 在 Activity 中查找或创建 ActivityResultFragment
 */
fun FragmentActivity.findOrCreateResultFragment(): ActivityResultFragment {
    // Looking up the tag first means repeated calls reuse one fragment instead of stacking new
    // ones.
    var fragment = supportFragmentManager.findFragmentByTag("x_scoped") as ActivityResultFragment?
    if (fragment == null) {
        fragment = ActivityResultFragment()
        // commitNow attaches the fragment synchronously, so it is ready before the caller starts
        // an activity through it.
        supportFragmentManager.beginTransaction()
            .add(fragment, "x_scoped")
            .commitNow()
    }
    return fragment
}

fun String.isDocumentUri(): Boolean {
    return DocumentFile.isDocumentUri(AppContextHolder.getAppContext(), this.toUri())
}

fun needsScopedStorageAccess(): Boolean {
    return when {
        // Scoped access is needed on Android 11+ only when the app has neither all-files access
        // nor legacy storage.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
            // Android 11+: 既没有所有文件访问权限，也不是 legacy storage 时需要 SAF
            !Environment.isExternalStorageManager() && !Environment.isExternalStorageLegacy()
        }

        Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> {
            // Android 10: 可能有 requestLegacyExternalStorage
            !Environment.isExternalStorageLegacy()
        }

        else -> false // Android <= 9
    }
}

/**
 * Starts the Intent through the ActivityResultFragment and suspends until the result
 * arrives; returns (resultCode == RESULT_OK, data).
 */
suspend fun FragmentActivity.awaitActivityResult(intent: Intent): Pair<Boolean, Intent?> {
    // suspendCoroutine does not react to cancellation; the caller resumes only when the fragment
    // delivers a result.
    return suspendCoroutine { cont ->
        val fragment = findOrCreateResultFragment()
        fragment.startActivityForResult(intent) { resultCode, data ->
            cont.resume((resultCode == Activity.RESULT_OK) to data)
        }
    }
}

suspend fun FragmentActivity.launchForResult(intent: Intent): Pair<Boolean, Intent?> {
    return awaitActivityResult(intent)
}

fun logError(msg: String, e: Throwable? = null) {
    PLog.e("x_scoped", msg, e)
}

fun logDebug(msg: String) {
    PLog.d("x_scoped", msg)
}

/**
 * The receiver file is opened only when the DocumentFile argument is null.
 */
fun File.openInputStreamOrDocument(file: DocumentFile?): InputStream {
    return file?.let {
        AppContextHolder.getAppContext().contentResolver.openInputStream(file.uri)
    } ?: FileInputStream(this)
}

// 无分隔符（或分隔符位于开头）时返回空字符串
fun String.subPathAfterSeparator(): String =
    lastIndexOf(File.separator).takeIf { it > 0 }?.let { substring(it + 1) } ?: ""

fun Uri.toDocumentFileFromUri(): DocumentFile? {
    // When fromTreeUri rejects the URI with IllegalArgumentException, it is treated as a single
    // document; a result that does not exist becomes null.
    val file = try {
        DocumentFile.fromTreeUri(AppContextHolder.getAppContext(), this)
    } catch (e: IllegalArgumentException) {
        DocumentFile.fromSingleUri(AppContextHolder.getAppContext(), this)
    }
    return file?.takeIf { it.exists() }
}

fun String.toDocumentFileFromPath(): DocumentFile? {
    return Uri.parse(this).toDocumentFileFromUri()
}
