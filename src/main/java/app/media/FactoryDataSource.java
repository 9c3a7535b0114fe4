/*
 * Adapts an ExternalDataSource to the SeekableSource interface. open must come first: each call
 * asks the factory for a new source and opens it with the Uri, and seek, read, length and close
 * all forward to whatever source open stored.
 */
package app.media;

import android.net.Uri;

import io.SeekableSource;

import java.io.IOException;

import datasource.ExternalDataSource;

public class FactoryDataSource implements SeekableSource {
    public ExternalDataSource.Factory factory;
    public ExternalDataSource dataSource;

    public FactoryDataSource(ExternalDataSource.Factory factory) {
        this.factory = factory;
    }

    @Override
    public void seek(long pos) throws IOException {
        dataSource.seek(pos);
    }

    public void open(Uri url) throws IOException {
        dataSource = factory.create();
        // A null from the factory ends open early with no error, leaving nothing opened.
        if (dataSource == null) {
            return;
        }
        dataSource.open(url);
    }

    @Override
    public void close() throws IOException {
        dataSource.close();
    }

    @Override
    public long length() throws IOException {
        return dataSource.length();
    }

    @Override
    public int read(byte[] target) throws IOException {
        return dataSource.read(target, 0, target.length);
    }

    @Override
    public int read(byte[] target, int offset, int length) throws IOException {
        return dataSource.read(target, offset, length);
    }
}
