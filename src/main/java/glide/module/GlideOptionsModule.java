/*
 * Deprecated callback contract through which a module sets options on a GlideBuilder.
 */
package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

@Deprecated
public abstract interface GlideOptionsModule
{
  public abstract void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
