package app.download3;

import app.util.PLog;

import hp.n_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.engine.EngineConfig;

import util.collection.m_2;

public final class DownloadUtilsKt {
    /**
     * Returns the first key matching without regard to case; with several such keys, map iteration
     * order decides.
     */
    public static final String getIgnoreCase(Map<String, String> $this$getIgnoreCase, String key) {
        m_2.f($this$getIgnoreCase, "<this>");
        m_2.f(key, "key");
        for (String caseKey : $this$getIgnoreCase.keySet()) {
            if (n_2.r(key, caseKey, true)) {
                return $this$getIgnoreCase.get(caseKey);
            }
        }
        return null;
    }

    public static final void logDebug(String str) {
        m_2.f(str, "msg");
        if (EngineConfig.INSTANCE.isDebug()) {
            PLog.verbose("download_sdk", str);
        }
    }

    public static final void logInfo(String str) {
        m_2.f(str, "msg");
        PLog.debug("download_sdk", str);
    }

    public static final void logError(String str, Throwable th) {
        m_2.f(str, "msg");
        PLog.errorWithThrowable("download_sdk", str, th);
    }

    /**
     * Bit 2 of the mask means the throwable was omitted and is set to null.
     */
    public static void logError$default(String str, Throwable th, int i, Object obj) {
        if ((i & 2) != 0) {
            th = null;
        }
        logError(str, th);
    }

    /**
     * Full-size chunks are subList views over the input, while a list no longer than the size is
     * copied; an empty list or non-positive size gives no chunks.
     */
    public static final <T> List<List<T>> chunked(List<? extends T> list, int i) {
        m_2.f(list, "<this>");
        ArrayList arrayList = new ArrayList();
        if (list.isEmpty() || i <= 0) {
            return arrayList;
        }
        if (list.size() <= i) {
            arrayList.add(new ArrayList<>(list));
            return arrayList;
        }
        int size = list.size() % i == 0 ? list.size() / i : (list.size() / i) + 1;
        for (int i2 = 0; i2 < size; i2++) {
            if (i2 < size - 1) {
                arrayList.add(list.subList(i2 * i, (i2 + 1) * i));
            } else {
                arrayList.add(list.subList(i2 * i, list.size()));
            }
        }
        return arrayList;
    }
}
