/*
 * Contract for a storage device that reports a long timestamp.
 */
package app.documents;

public interface StorageDevice {
    long getTimestamp();
}
