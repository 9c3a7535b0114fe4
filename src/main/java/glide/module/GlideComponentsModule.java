/*
 * Deprecated callback contract through which a module adds components to Glide's registry.
 */
package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

@Deprecated
public abstract interface GlideComponentsModule
{
  public abstract void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
