/*
 * Glide loader that turns a MusicCoverModel into the bytes of the picture embedded in the media
 * file at the model's path. Load data is keyed by ObjectKey(model), so cache hits depend on the
 * model's equals and hashCode. CoverFetcher creates its MediaMetadataRetriever lazily on the first
 * getRetriever call. loadData and cleanup therefore work on the same instance, and cleanup
 * releases it when Glide ends the fetch.
 */
package app.media.cover;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.ByteBuffer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MediaCoverLoader
  implements ModelLoader<MusicCoverModel, ByteBuffer>
{
  @Override
  public ModelLoader.LoadData<ByteBuffer> buildLoadData(MusicCoverModel model, int width, int height, Options options)
  {
	Intrinsics.checkNotNullParameter(model, "model");
	Intrinsics.checkNotNullParameter(options, "options");
	return new ModelLoader.LoadData<>(new ObjectKey(model), new CoverFetcher(model));
  }
  
  @Override
  public boolean handles(MusicCoverModel model)
  {
	Intrinsics.checkNotNullParameter(model, "model");
	// Accepts every model; there is no filtering step here or in buildLoadData.
	return true;
  }
  
  public static final class Factory
	implements ModelLoaderFactory<MusicCoverModel, ByteBuffer>
  {
	@Override
	public void teardown() {}
	
	@Override
	public ModelLoader<MusicCoverModel, ByteBuffer> build(MultiModelLoaderFactory multiFactory)
	{
	  Intrinsics.checkNotNullParameter(multiFactory, "multiFactory");
	  return new MediaCoverLoader();
	}
  }
  
  public static final class CoverFetcher
	implements DataFetcher<ByteBuffer>
  {
	public final MusicCoverModel model;
	
	/**
	 * Lazy holder for this fetcher's own retriever; RetrieverFactory builds a new one per fetcher,
	 * so fetchers never share one.
	 */
	public final Lazy retriever;
	
	public CoverFetcher(MusicCoverModel model)
	{
	  Intrinsics.checkNotNullParameter(model, "model");
	  this.model = model;
	  this.retriever = LazyKt.lazy(RetrieverFactory.INSTANCE);
	}
	
	@Override
	public Class<ByteBuffer> getDataClass()
	{
	  return ByteBuffer.class;
	}
	
	@Override
	public void cleanup()
	{
	  try
	  {
		// Calling getRetriever here creates a retriever if loadData never ran and then releases
		// it; anything release throws escapes unchecked through sneakyThrow.
		getRetriever().release();
	  }
	  catch (Throwable t)
	  {
		throw sneakyThrow(t);
	  }
	}
	
	public final MediaMetadataRetriever getRetriever()
	{
	  return (MediaMetadataRetriever)retriever.getValue();
	}
	
	@Override
	public void cancel() {}
	
	@Override
	public DataSource getDataSource()
	{
	  return DataSource.LOCAL;
	}
	
	@Override
	public void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback)
	{
	  Intrinsics.checkNotNullParameter(priority, "priority");
	  Intrinsics.checkNotNullParameter(callback, "callback");
	  try
	  {
		getRetriever().setDataSource(model.getPath());
		byte[] cover = getRetriever().getEmbeddedPicture();
		boolean noCover;
		// A null picture and a zero-length picture both count as no cover and fail the load.
		if (cover != null && cover.length != 0) {
		  noCover = false;
		} else {
		  noCover = true;
		}
		if (!noCover)
		{
		  callback.onDataReady(ByteBuffer.wrap(cover));
		}
		else
		{
		  callback.onLoadFailed(new IllegalStateException("no cover"));
		}
	  }
	  catch (Exception e)
	  {
		// Errors from setDataSource or from reading the picture are reported as a generic failure;
		// the caught exception itself is not passed on.
		callback.onLoadFailed(new IllegalStateException("load failed"));
	  }
	}
	
	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
	  throw (T) thrown;
	}
	
	public static final class RetrieverFactory
	  extends Lambda<MediaMetadataRetriever>
	  implements Function0<MediaMetadataRetriever>
	{
	  /**
	   * One stateless factory instance is shared, and each invoke returns a fresh retriever.
	   */
	  public static final RetrieverFactory INSTANCE = new RetrieverFactory();
	  
	  public RetrieverFactory()
	  {
		super(0);
	  }
	  
	  @Override
	  public final MediaMetadataRetriever invoke()
	  {
		return new MediaMetadataRetriever();
	  }
	}
  }
}
