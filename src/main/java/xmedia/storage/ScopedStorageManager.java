/*
 * Static accessors hand out shared instances of a path resolver, a MediaStore helper and a SAF
 * file API, logging a debug line on each access. isScopedStorageEnabled forwards a check from the
 * same extension helpers.
 */
package xmedia.storage;

import uripath.PathResolver;
import app.media4.MediaStoreCompatAPI;
import app.file.SafFileApi;
import app.prisaza.PrisaZaExtKt;

public final class ScopedStorageManager {

    public static final ScopedStorageManager INSTANCE = new ScopedStorageManager();

    // Static, as the callers reach them (Kotlin: ScopedStorageManager.getFileApi()).
    public static final PathResolver getFileApi() {
        PrisaZaExtKt.logDebug("PrisaZaStorageManager fileApi");
        return PathResolver.INSTANCE;
    }

    public static final boolean isScopedStorageEnabled() {
        // Evaluated on every call and never cached, so the answer reflects the current state of
        // the helper.
        return PrisaZaExtKt.needsScopedStorageAccess();
    }

    public static final MediaStoreCompatAPI getMediaStoreApi() {
        PrisaZaExtKt.logDebug("PrisaZaStorageManager mediaStoreApi");
        return MediaStoreCompatAPI.INSTANCE;
    }

    public static final SafFileApi getSafApi() {
        PrisaZaExtKt.logDebug("PrisaZaStorageManager safApi");
        return SafFileApi.INSTANCE;
    }
}
