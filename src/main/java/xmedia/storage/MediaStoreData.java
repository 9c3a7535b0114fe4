/*
 * Immutable value holder for a media item's file path with its optional MediaStore id and content
 * URI, compared, hashed and printed by all three fields.
 */
package xmedia.storage;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class MediaStoreData {
    public final String path;
    public final Long mediaId;
    public final Uri uri;

    public MediaStoreData(String path, Long mediaId, Uri uri) {
        // path must be non-null, and this call throws on null; mediaId and uri may be null.
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.path = path;
        this.mediaId = mediaId;
        this.uri = uri;
    }

    public final String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MediaStoreData) {
            MediaStoreData mediaStoreData = (MediaStoreData) obj;
            // Fields are compared with null-safe equality, so two items with null ids and equal
            // paths and URIs are equal.
            if (Intrinsics.areEqual(this.path, mediaStoreData.path) && Intrinsics.areEqual(this.mediaId, mediaStoreData.mediaId) && Intrinsics.areEqual(this.uri, mediaStoreData.uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int uriHash = 0;
        String pathValue = this.path;
        int pathHash = (pathValue != null ? pathValue.hashCode() : 0) * 31;
        Long mediaIdValue = this.mediaId;
        // Combines as (pathHash * 31 + idHash) * 31 + uriHash, with 0 for any null field, so items
        // that are equal under equals also hash alike.
        int partialHash = (pathHash + (mediaIdValue != null ? mediaIdValue.hashCode() : 0)) * 31;
        Uri uriValue = this.uri;
        if (uriValue != null) {
            uriHash = uriValue.hashCode();
        }
        return partialHash + uriHash;
    }

    @Override
    public String toString() {
        return "MediaStoreData(path=" + this.path + ", mediaId=" + this.mediaId + ", uri=" + this.uri + ")";
    }
}
