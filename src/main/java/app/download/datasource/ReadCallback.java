/*
 * A pair of hooks around one read: first a start signal, then the byte count, a flag and the
 * elapsed milliseconds.
 */
package app.download.datasource;

public interface ReadCallback {
    void onReadFinished(int bytesRead, boolean flag, long durationMs);

    void onReadStarted(boolean flag);
}
