/*
 * Lists the media collections that MediaStoreUris can build URIs and column names for.
 */
package xmedia.storage;

public enum MediaType2 {
    VIDEO,
    AUDIO,
    IMAGE,
    DOWNLOADS
}
