package xmedia.storage;

import uripath.PathResolver;
import app.media4.MediaStoreCompat;
import app.file.SafFileApi;
import app.prisaza.PrisaZaExtKt;

/**
 * Entry point that hands out the path, MediaStore and SAF file APIs.
 */
public final class ScopedStorageManager {

    public static final ScopedStorageManager INSTANCE = new ScopedStorageManager();

    public final PathResolver fileApi() {
        PrisaZaExtKt.logDebug("PrisaZaStorageManager fileApi");
        return PathResolver.INSTANCE;
    }

    /**
     * Whether file access must go through scoped storage instead of plain paths.
     */
    public final boolean isScopedStorageRequired() {
        return PrisaZaExtKt.needsScopedStorageAccess();
    }

    public final MediaStoreCompat mediaStoreApi() {
        PrisaZaExtKt.logDebug("PrisaZaStorageManager mediaStoreApi");
        return MediaStoreCompat.instance;
    }

    public final SafFileApi safApi() {
        PrisaZaExtKt.logDebug("PrisaZaStorageManager safApi");
        return SafFileApi.instance;
    }
}
