package datasource;

import android.net.Uri;

import java.io.IOException;

/**
 * An outside byte source the player reads a stream through (open, seek, read, close).
 */
public interface ExternalDataSource {
    long open(Uri uri) throws IOException;

    void seek(long pos) throws IOException;

    int read(byte[] dest, int offset, int limit) throws IOException;

    long length();

    void close() throws IOException;

    interface Factory {
        ExternalDataSource create();
    }
}
