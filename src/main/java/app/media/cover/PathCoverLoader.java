/*
 * Glide loader that reads the embedded cover picture of audio files given by a path string.
 * buildLoadData offers load data only when the file extension is in MediaConfig's audio extension
 * list and returns null otherwise, so Glide tries other loaders. handles accepts everything, which
 * makes the extension check the only filter. CoverFetcher opens the file with a lazily created
 * MediaMetadataRetriever in loadData, delivers the picture bytes as a ByteBuffer, and releases the
 * retriever in cleanup.
 */
package app.media.cover;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.query.MediaConfig;
import device.FileUtils;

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
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PathCoverLoader
  implements ModelLoader<String, ByteBuffer>
{
  @Override
  public ModelLoader.LoadData<ByteBuffer> buildLoadData(String path, int width, int height, Options options)
  {
	Intrinsics.checkNotNullParameter(path, "path");
	Intrinsics.checkNotNullParameter(options, "options");
	String extension = FileUtils.getFileExtension(path);
	// ArraysKt.contains compares with equals, so the extension returned by FileUtils must match a
	// configured entry exactly, including case. An empty extension is rejected before the lookup.
	if (!TextUtils.isEmpty(extension) && ArraysKt.contains(MediaConfig.instance.getAudioExtensions(), extension)) {
	  // The cache key is the path string alone, so a changed file at the same path maps to the
	  // same cache entry.
	  return new ModelLoader.LoadData<>(new ObjectKey(path), new CoverFetcher(path));
	}
	return null;
  }
  
  @Override
  public boolean handles(String path)
  {
	Intrinsics.checkNotNullParameter(path, "path");
	return true;
  }
  
  public static final class Factory
	implements ModelLoaderFactory<String, ByteBuffer>
  {
	@Override
	public void teardown() {}
	
	@Override
	public ModelLoader<String, ByteBuffer> build(MultiModelLoaderFactory multiFactory)
	{
	  Intrinsics.checkNotNullParameter(multiFactory, "multiFactory");
	  return new PathCoverLoader();
	}
  }
  
  public static final class CoverFetcher
	implements DataFetcher<ByteBuffer>
  {
	public final String path;
	
	public final Lazy retriever;
	
	public CoverFetcher(String path)
	{
	  Intrinsics.checkNotNullParameter(path, "path");
	  this.path = path;
	  // Each fetcher gets its own retriever, built on first access by RetrieverFactory.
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
		// If loadData never ran, getRetriever creates a retriever here only to release it;
		// failures from release propagate unchecked.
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
		getRetriever().setDataSource(path);
		byte[] cover = getRetriever().getEmbeddedPicture();
		boolean noCover;
		// Null and empty pictures both fail with "no cover", so callers see a failure rather than
		// an empty buffer.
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
		// Any exception from opening or reading the file becomes a generic failure without the
		// original cause.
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
