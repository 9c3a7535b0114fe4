@file:JvmName("DownloadUtilsKt")

package app.download3

import app.download.engine.DownloadSettings
import app.util.PLog

/**
 * Returns the first key matching without regard to case; with several such keys, map iteration
 * order decides.
 */
fun Map<String, String>.getIgnoreCase(key: String): String? {
    for (caseKey in keys) {
        if (key.equals(caseKey, true)) {
            return get(caseKey)
        }
    }
    return null
}

fun logDebug(msg: String) {
    if (DownloadSettings.isDebug) {
        PLog.verbose("download_sdk", msg)
    }
}

fun logInfo(msg: String) {
    PLog.debug("download_sdk", msg)
}

fun logError(msg: String, th: Throwable? = null) {
    PLog.errorWithThrowable("download_sdk", msg, th)
}

/**
 * Full-size chunks are subList views over the input, while a list no longer than the size is
 * copied; an empty list or non-positive size gives no chunks.
 */
fun <T> chunked(list: List<T>, i: Int): List<List<T>> {
    val arrayList = ArrayList<List<T>>()
    if (list.isEmpty() || i <= 0) {
        return arrayList
    }
    if (list.size <= i) {
        arrayList.add(ArrayList(list))
        return arrayList
    }
    val size = if (list.size % i == 0) list.size / i else list.size / i + 1
    for (i2 in 0 until size) {
        if (i2 < size - 1) {
            arrayList.add(list.subList(i2 * i, (i2 + 1) * i))
        } else {
            arrayList.add(list.subList(i2 * i, list.size))
        }
    }
    return arrayList
}
