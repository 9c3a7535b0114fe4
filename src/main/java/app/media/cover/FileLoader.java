/*
 * Gives Glide load data for string paths that do not start with "http", passing each accepted path
 * on unchanged as a VideoCoverModel so that a decoder for that type, such as
 * VideoThumbnailDecoder, does the frame work. buildLoadData first needs a non-empty file name,
 * taken from a document URI or an existing file. It then applies MediaConfig's predicate or, when
 * none is set, its video extension list. The returned LoadData pairs a VideoModelKey for caching
 * with a FileFetcher that does no I/O, and a null result tells Glide this loader has nothing for
 * the path.
 */
package app.media.cover;

import com.dravovio.feature.cover.model.VideoCoverModel;
import androidx.documentfile.provider.DocumentFile;

import app.query.MediaConfig;
import app.prisaza.PrisaZaExtKt;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Turns a local path into a VideoCoverModel for the video decoder. Paths with no resolvable name, or
 * rejected by the filter, give null.
 */
public final class FileLoader
  implements ModelLoader<String, VideoCoverModel>
{
  @Override
  public ModelLoader.LoadData<VideoCoverModel> buildLoadData(String model, int width, int height, Options options)
  {
    Intrinsics.checkNotNullParameter(model, "model");
    Intrinsics.checkNotNullParameter(options, "options");
    CharSequence name = null;
    if (PrisaZaExtKt.isDocumentUri(model))
    {
      DocumentFile df = PrisaZaExtKt.toDocumentFileFromPath(model);
      if (df != null) {
        name = df.getName();
      }
    }
    // An existing plain file takes priority over a document name; if neither check yields a name,
    // name stays null.
    if (new File(model).exists()) {
      name = new File(model).getName();
    }
    if (name == null || name.length() == 0) {
      return null;
    }
    // A configured predicate replaces the extension check entirely, so only one of the two filters
    // ever runs.
    boolean hasPredicate = MediaConfig.instance.getPredicate() != null;
    if (hasPredicate)
    {
      Function1<String, Boolean> predicate = MediaConfig.instance.getPredicate();
      Intrinsics.checkNotNull(predicate);
      if (!predicate.invoke(model).booleanValue()) {
        return null;
      }
    }
    else
    {
      boolean isVideo = false;
      String[] videoExtensions = MediaConfig.instance.getVideoExtensions();
      int length = videoExtensions.length;
      int i = 0;
      // Scans the extensions until one matches. The match is case-sensitive on "." plus the
      // extension, so with "mp4" configured, "a.mp4" passes and "a.MP4" does not. An empty list
      // leaves isVideo false and returns null.
      while (true) {
        if (i < length)
        {
          String extension = videoExtensions[i];
          String suffix = Intrinsics.stringPlus(".", extension);
          if (StringsKt.endsWith(model, suffix, false))
          {
            isVideo = true;
          }
          else
          {
            i += 1;
            continue;
          }
        }
        if (!isVideo) {
          return null;
        }
        break;
      }
    }
    VideoCoverModel sourceModel = new VideoCoverModel(model);
    return new ModelLoader.LoadData<>(new VideoModelKey(sourceModel), new FileFetcher(sourceModel));
  }
  
  @Override
  public boolean handles(String model)
  {
    Intrinsics.checkNotNullParameter(model, "model");
    // Rejects any model starting with lowercase "http", which also covers "https"; every other
    // string reaches buildLoadData.
    return !StringsKt.startsWith(model, "http", false);
  }
  
  public static final class Factory
	implements ModelLoaderFactory<String, VideoCoverModel>
  {
    @Override
    public void teardown() {}
    
    @Override
    public ModelLoader<String, VideoCoverModel> build(MultiModelLoaderFactory multiFactory)
    {
      Intrinsics.checkNotNullParameter(multiFactory, "multiFactory");
      return new FileLoader();
    }
  }
  
  /**
   * Hands back the model it was built with synchronously, so there is nothing to cancel or clean
   * up.
   */
  public static final class FileFetcher
	implements DataFetcher<VideoCoverModel>
  {
    public final VideoCoverModel model;
    
    public FileFetcher(VideoCoverModel model)
    {
      Intrinsics.checkNotNullParameter(model, "model");
      this.model = model;
    }
    
    @Override
    public Class<VideoCoverModel> getDataClass()
    {
      return VideoCoverModel.class;
    }
    
    @Override
    public void cleanup() {}
    
    @Override
    public void cancel() {}
    
    @Override
    public DataSource getDataSource()
    {
      return DataSource.LOCAL;
    }
    
    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super VideoCoverModel> callback)
    {
      Intrinsics.checkNotNullParameter(priority, "priority");
      Intrinsics.checkNotNullParameter(callback, "callback");
      callback.onDataReady(model);
    }
  }
}
