package app.media;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import datasource.ExternalDataSource;

/**
 * A {@link DataSource.Factory} that produces {@link CacheAwareDataSource} instances.
 */
public final class ContextDataSourceFactory implements DataSource.Factory {

    private final Context context;
    @Nullable
    private final TransferListener transferListener;
    private final DataSource.Factory baseDataSourceFactory;

    private app.media.EncryptIndexProvider bandwidthMeter;
    private ExternalDataSource.Factory httpDataSourceFactory;

    /**
     * Creates an instance with a custom {@link DataSource.Factory} for media and other data.
     *
     * @param context                A context.
     * @param baseDataSourceFactory  A {@link DataSource.Factory} to be used to create
     *                               media other data.
     */
    public ContextDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
        this(context, /* listener= */ null, baseDataSourceFactory);
    }

    /**
     * Creates an instance with a custom {@link DataSource.Factory} for media and other data.
     * A {@link TransferListener} can also be added.
     *
     * @param context                A context.
     * @param listener               An optional listener.
     * @param baseDataSourceFactory  A {@link DataSource.Factory} to be used to create
     *                               media other data.
     */
    public ContextDataSourceFactory(
            Context context,
            @Nullable TransferListener listener,
            DataSource.Factory baseDataSourceFactory) {
        // Holds the application context so sources do not keep the caller's context alive.
        this.context = context.getApplicationContext();
        this.transferListener = listener;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public CacheAwareDataSource createDataSource() {
        CacheAwareDataSource dataSource = new CacheAwareDataSource(
                context, baseDataSourceFactory.createDataSource());
        // Meter and HTTP factory are read when each source is created, so setters affect only
        // sources created afterwards; either may still be null.
        dataSource.setBandwidthMeter(bandwidthMeter).setHttpDataSourceFactory(httpDataSourceFactory);
        if (transferListener != null) {
            // The listener is optional and is attached to each new source only when one was given.
            dataSource.addTransferListener(transferListener);
        }
        return dataSource;
    }


    /**
     * Returns this so setters can be chained.
     */
    public ContextDataSourceFactory setBandwidthMeter(EncryptIndexProvider bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
        return this;
    }

    public ContextDataSourceFactory setHttpDataSourceFactory(ExternalDataSource.Factory httpDataSourceFactory) {
        this.httpDataSourceFactory = httpDataSourceFactory;
        return this;
    }
}
