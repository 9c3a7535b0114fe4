/*
 * Passes reads from an upstream DataSource through while copying the bytes into a DataSink. b must
 * run first: it stores upstream's returned length in bytesRemaining and, unless that is 0, marks
 * the instance opened and hands the spec to the sink. read and readAndCache forward to upstream
 * and write what arrives to the sink, and close shuts upstream, then the sink if opened.
 */
package app.media;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.dravovio.bpl.local.exo.CacheDataSinkX;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import o7.DataSink;
import o7.DataSpec;
import o7.TransferListener;
import o7.g_2;

import q7.Assertions;

/**
 * A {@link DataSource} that reads and caches from an upstream {@link DataSource}.
 */
public final class CachingDataSource implements DataSource {

    public final DataSource upstream;
    public final DataSink sink;

    /**
     * Set by b only after a non-zero length and cleared by close, so the sink is closed at most
     * once per such b call.
     */
    public boolean opened;
    /**
     * A value of -1 means the length is unknown and is never counted down; only 0 makes read and
     * readAndCache return -1 without calling upstream.
     */
    public long bytesRemaining;

    /**
     * Constructs an instance with the given sink and source.
     *
     * @param upstream The upstream {@link DataSource} from which data should be
     *                 read.
     * @param sink     The sink to which data should be written.
     */
    public CachingDataSource(DataSource upstream, DataSink sink) {
        this.upstream = Assertions.e(upstream);
        this.sink = Assertions.e(sink);
    }

    @Override
    public void a(long pos) {
        try {
            g_2.b(this, pos);

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public long b(DataSpec dataSpec) throws IOException {
        bytesRemaining = upstream.b(dataSpec);
        if (bytesRemaining == 0) {
            return 0;
        }
        // When the spec's h field is -1 but upstream reported a length, the sink receives the spec
        // from h(0, bytesRemaining) instead of the original.
        if (dataSpec.h == -1 && bytesRemaining != -1) {
            dataSpec = dataSpec.h(0, bytesRemaining);
        }
        opened = true;
        sink.b(dataSpec);
        return bytesRemaining;
    }

    @Override
    public void c(TransferListener transferListener) {
        this.upstream.c(transferListener);
    }

    @Override
    public void close() throws IOException {
        try {
            upstream.close();
        } finally {
            // The finally block closes the sink even when upstream.close throws, and that
            // exception still propagates afterwards.
            if (opened) {
                opened = false;
                sink.close();
            }
        }
    }

    @Override
    public Map<String, List<String>> d() {
        return upstream.d();
    }

    public int readAndCache(byte[] buffer, int offset, int readLength, long remainLength) throws IOException {
        if (bytesRemaining == 0) {
            return -1;
        }
        int bytesRead = upstream.read(buffer, offset, readLength);
        if (bytesRead > 0) {
            //默认缓存前10Mb的内容。
            if (remainLength < 1024 * 1024 * 10) {
                if (upstream instanceof CacheAwareDataSource) {
                    if (((CacheAwareDataSource) upstream).n() &&
                            sink instanceof CacheDataSinkX) {
                        ((CacheDataSinkX) sink).e(true);
                    }
                }
                sink.write(buffer, offset, bytesRead);
            }
            // The count drops whether or not the chunk reached the sink; e.g. with remainLength
            // 20,000,000, which is above 10,485,760, nothing is written, yet bytesRemaining still
            // falls by bytesRead.
            if (bytesRemaining != -1) {
                bytesRemaining -= bytesRead;
            }
        }
        return bytesRead;
    }

    @Override
    public String getScheme() {
        if (upstream != null) {
            return upstream.getScheme();
        }
        return null;
    }

    @Override
    @Nullable
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (bytesRemaining == 0) {
            return -1;
        }
        int bytesRead = upstream.read(buffer, offset, readLength);
        if (bytesRead > 0) {
            sink.write(buffer, offset, bytesRead);
            if (bytesRemaining != -1) {
                bytesRemaining -= bytesRead;
            }
        }
        return bytesRead;
    }

    /**
     * Throws the given Throwable unchanged, checked or not; the null return is never reached and
     * only lets a caller write throw rethrow(...).
     */
    private static RuntimeException rethrow(Throwable throwable) {
        typeNoCheck(throwable);
        return null;
    }

    private static <T extends Throwable> void typeNoCheck(Throwable t) throws T {
        //noinspection unchecked
        throw (T) t;
    }
}
