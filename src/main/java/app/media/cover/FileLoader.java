package app.media.cover;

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
 * Turns a local path into a SourceModel for the video decoder. Paths with no resolvable name, or
 * rejected by the filter, give null.
 */
public final class FileLoader
  implements ModelLoader<String, SourceModel>
{
  @Override
  public ModelLoader.LoadData<SourceModel> buildLoadData(String model, int width, int height, Options options)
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
    // Checked after the document lookup, so an existing file's name overrides the document name.
    if (new File(model).exists()) {
      name = new File(model).getName();
    }
    if (name == null || name.length() == 0) {
      return null;
    }
    // A configured predicate fully replaces the extension check.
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
      while (true) {
        if (i < length)
        {
          String extension = videoExtensions[i];
          String suffix = Intrinsics.stringPlus(".", extension);
          // The match is case-sensitive and needs a dot, so "clip.MP4" fails against "mp4".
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
    SourceModel sourceModel = new SourceModel(model);
    return new ModelLoader.LoadData<>(new VideoModelKey(sourceModel), new FileFetcher(sourceModel));
  }
  
  @Override
  public boolean handles(String model)
  {
    Intrinsics.checkNotNullParameter(model, "model");
    // Any string starting with "http" is left to other loaders. The check is case-sensitive.
    return !StringsKt.startsWith(model, "http", false);
  }
  
  public static final class Factory
	implements ModelLoaderFactory<String, SourceModel>
  {
    @Override
    public void teardown() {}
    
    @Override
    public ModelLoader<String, SourceModel> build(MultiModelLoaderFactory multiFactory)
    {
      Intrinsics.checkNotNullParameter(multiFactory, "multiFactory");
      return new FileLoader();
    }
  }
  
  /**
   * Hands the already built model straight to the decoder; there is no I/O here.
   */
  public static final class FileFetcher
	implements DataFetcher<SourceModel>
  {
    public final SourceModel model;
    
    public FileFetcher(SourceModel model)
    {
      Intrinsics.checkNotNullParameter(model, "model");
      this.model = model;
    }
    
    @Override
    public Class<SourceModel> getDataClass()
    {
      return SourceModel.class;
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
    public void loadData(Priority priority, DataFetcher.DataCallback<? super SourceModel> callback)
    {
      Intrinsics.checkNotNullParameter(priority, "priority");
      Intrinsics.checkNotNullParameter(callback, "callback");
      callback.onDataReady(model);
    }
  }
}
