/*
 * Glide loader that finds a cover for an AlbumCoverModel by asking the audio DAO for a file path
 * and then reading that file's embedded picture. The model's getPath value is used as the album
 * lookup argument, not as the file that is read. Load data is keyed by ObjectKey(model), and
 * handles accepts every model. CoverFetcher creates a MediaMetadataRetriever lazily, uses it in
 * loadData and releases it in cleanup.
 */
package app.media.cover;

import android.media.MediaMetadataRetriever;

import app.audio.AudioRepository;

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

public final class VideoCoverLoader
  implements ModelLoader<AlbumCoverModel, ByteBuffer>
{
  @Override
  public ModelLoader.LoadData<ByteBuffer> buildLoadData(AlbumCoverModel model, int width, int height, Options options)
  {
	Intrinsics.checkNotNullParameter(model, "model");
	Intrinsics.checkNotNullParameter(options, "options");
	// Caching relies on AlbumCoverModel's equals and hashCode through ObjectKey; the resolved file
	// path is not part of the key.
	return new ModelLoader.LoadData<>(new ObjectKey(model), new CoverFetcher(model));
  }
  
  @Override
  public boolean handles(AlbumCoverModel model)
  {
	Intrinsics.checkNotNullParameter(model, "model");
	return true;
  }
  
  public static final class Factory
	implements ModelLoaderFactory<AlbumCoverModel, ByteBuffer>
  {
	@Override
	public void teardown() {}
	
	@Override
	public ModelLoader<AlbumCoverModel, ByteBuffer> build(MultiModelLoaderFactory multiFactory)
	{
	  Intrinsics.checkNotNullParameter(multiFactory, "multiFactory");
	  return new VideoCoverLoader();
	}
  }
  
  public static final class CoverFetcher
	implements DataFetcher<ByteBuffer>
  {
	public final AlbumCoverModel model;
	
	public final Lazy retriever;
	
	public CoverFetcher(AlbumCoverModel model)
	{
	  Intrinsics.checkNotNullParameter(model, "model");
	  this.model = model;
	  // Lazy per-fetcher retriever. It is not created when the DAO returns no path, but cleanup
	  // still creates and releases one in that case.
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
		getRetriever().release();
	  }
	  catch (Throwable t)
	  {
		// Exceptions from release escape unchecked.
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
		// The DAO call runs inside the try, so a failing lookup is reported as "load failed" like
		// any read error.
		String coverPath = AudioRepository.INSTANCE.getLowerCaseAudioInfoDao().getPathByAlbum(model.getPath());
		// If the album has no path, the load fails with "no cover" without opening a retriever.
		if (coverPath != null)
		{
		  getRetriever().setDataSource(coverPath);
		  byte[] cover = getRetriever().getEmbeddedPicture();
		  boolean noCover;
		  // An empty or missing embedded picture is treated the same as a missing path.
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
		else
		{
		  callback.onLoadFailed(new IllegalStateException("no cover"));
		}
	  }
	  catch (Exception e)
	  {
		// The caught exception is dropped, and the callback only sees a generic failure.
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
	   * Shared stateless factory; every invoke builds a new retriever.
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
