package app.media;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.dravovio.library.encrypt.EncryptIndex;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.media.crypt.FileDataSource;
import datasource.ExternalDataSource;

/**
 * The {@link DataSource} of {@link ContextDataSourceFactory}. The parts of an encrypted local file
 * that ExoMediaPlayerAdapter asks for ("file.ENCRYPT_VIDEO_SUFFIX" and "file.ENCRYPT_AUDIO_SUFFIX")
 * are read from the file through the app's crypt FileDataSource with the index the provider holds:
 * the video with its encrypted head decrypted, or the embedded audio block. Any other URI is read by
 * the base data source.
 */
public final class CacheAwareDataSource implements DataSource {
    public static final String ENCRYPT_VIDEO_SUFFIX = ".ENCRYPT_VIDEO_SUFFIX";
    public static final String ENCRYPT_AUDIO_SUFFIX = ".ENCRYPT_AUDIO_SUFFIX";

    private final Context context;
    private final DataSource baseDataSource;
    @Nullable
    private EncryptIndexProvider bandwidthMeter;
    @Nullable
    private ExternalDataSource.Factory httpDataSourceFactory;
    @Nullable
    private FileDataSource encryptedSource;
    @Nullable
    private Uri uri;
    private long bytesRemaining;

    public CacheAwareDataSource(Context context, DataSource baseDataSource) {
        this.context = context;
        this.baseDataSource = baseDataSource;
    }

    public CacheAwareDataSource setBandwidthMeter(@Nullable EncryptIndexProvider bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
        return this;
    }

    /** The outside data source factory the player was given (config "support_extern_datasource"). */
    public CacheAwareDataSource setHttpDataSourceFactory(@Nullable ExternalDataSource.Factory httpDataSourceFactory) {
        this.httpDataSourceFactory = httpDataSourceFactory;
        return this;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        baseDataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String path = dataSpec.uri.getPath();
        EncryptIndex index = bandwidthMeter != null ? bandwidthMeter.getEncryptIndex() : null;
        boolean audio = path != null && path.endsWith(ENCRYPT_AUDIO_SUFFIX);
        if (index == null || path == null || !(audio || path.endsWith(ENCRYPT_VIDEO_SUFFIX))) {
            return baseDataSource.open(dataSpec);
        }
        uri = dataSpec.uri;
        encryptedSource = new FileDataSource(audio);
        encryptedSource.setIndex(index);
        encryptedSource.open(path.substring(0, path.lastIndexOf('.')));
        encryptedSource.skip(dataSpec.position);
        long available = encryptedSource.available();
        bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? available : Math.min(dataSpec.length, available);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (encryptedSource == null) {
            return baseDataSource.read(buffer, offset, length);
        }
        if (length == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int read = encryptedSource.read(buffer, offset, (int) Math.min(length, bytesRemaining));
        if (read > 0) {
            bytesRemaining -= read;
        }
        return read;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return encryptedSource != null ? uri : baseDataSource.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return baseDataSource.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        if (encryptedSource != null) {
            encryptedSource.close();
            encryptedSource = null;
            uri = null;
            return;
        }
        baseDataSource.close();
    }
}
