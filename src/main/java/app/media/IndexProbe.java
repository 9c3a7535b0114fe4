package app.media;

import androidx.annotation.Nullable;

import com.dravovio.library.encrypt.EncryptIndex;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

/**
 * The HTTP data source factory of the ExoPlayer core: ExoPlayer's DefaultHttpDataSource with the
 * user agent, timeouts and redirect rule given, plus the fork's probe for the encrypt index of a
 * remote file.
 */
public class IndexProbe implements HttpDataSource.Factory {
    public final DefaultHttpDataSource.Factory factory;

    public IndexProbe(String userAgent, @Nullable TransferListener listener, int connectTimeoutMs, int readTimeoutMs, boolean allowCrossProtocolRedirects) {
        factory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setTransferListener(listener)
                .setConnectTimeoutMs(connectTimeoutMs)
                .setReadTimeoutMs(readTimeoutMs)
                .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects);
    }

    @Override
    public HttpDataSource createDataSource() {
        return factory.createDataSource();
    }

    @Override
    public IndexProbe setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        factory.setDefaultRequestProperties(defaultRequestProperties);
        return this;
    }

    /**
     * The fork read the encrypt index of a remote file here (by its marker type and key); ExoPlayer
     * 2.19 has no such hook and the stock extractors never ask, so no index is found.
     */
    @Nullable
    public EncryptIndex probeIndex(long available, int type, @Nullable byte[] key) {
        return null;
    }
}
