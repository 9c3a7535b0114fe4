/*
 * Glide cache key for a VideoCoverModel: equality and hash follow the model, while the disk cache
 * key is built from the model's path.
 */
package app.media.cover;

import com.dravovio.feature.cover.model.VideoCoverModel;
import app.util2.ClassLoaders;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;

public final class VideoModelKey
  implements Key
{
  public final VideoCoverModel model;
  
  public VideoModelKey(VideoCoverModel model)
  {
    Intrinsics.checkNotNullParameter(model, "model");
    this.model = model;
  }
  
  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest)
  {
    Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");
    // The disk key bytes are the path in Key.CHARSET, then a fixed byte 4, then 1 or 0 depending
    // on whether ClassLoaders.getClassLoader() is non-null. The same path therefore gives two
    // different disk keys depending on that condition.
    String url = model.getPath();
    Charset charset = Key.CHARSET;
    Intrinsics.checkNotNullExpressionValue(charset, "CHARSET");
    byte[] bytes = url.getBytes(charset);
    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
    messageDigest.update(bytes);
    messageDigest.update((byte)4);
    messageDigest.update(ClassLoaders.getClassLoader() != null ? (byte) 1 : (byte) 0);
  }
  
  @Override
  public boolean equals(Object other)
  {
    boolean equal;
    if ((other instanceof VideoModelKey)) {
      // Only the model takes part, matching hashCode.
      equal = Intrinsics.areEqual(((VideoModelKey)other).model, this.model);
    } else {
      equal = false;
    }
    return equal;
  }
  
  @Override
  public int hashCode()
  {
    return this.model.hashCode();
  }
  
  @Override
  public String toString()
  {
    return "CustomVideoModelKey{model=" + this.model + '}';
  }
}
