/*
 * Gives typed access to the views of the item_video_resolution layout: a LinearLayout root holding
 * a SkinColorPrimaryImageView, two ImageViews and a TextView. Either inflate creates the layout
 * and hands it to bind, or bind is called on a view tree that already exists. bind looks up every
 * child by id and throws if one is absent, so a returned instance never holds a null view.
 */
package com.dravovio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;

public final class ItemVideoResolutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SkinColorPrimaryImageView ivSelect;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final ImageView ivVip2;

  @NonNull
  public final TextView tvType;

  private ItemVideoResolutionBinding(@NonNull LinearLayout rootView,
      @NonNull SkinColorPrimaryImageView ivSelect, @NonNull ImageView ivVip,
      @NonNull ImageView ivVip2, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.ivVip = ivVip;
    this.ivVip2 = ivVip2;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while attaching
    // waits for the next step; with attachToParent true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.item_video_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoResolutionBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.ivSelect;
      SkinColorPrimaryImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.ivVip2;
      ImageView ivVip2 = ViewBindings.findChildViewById(rootView, id);
      if (ivVip2 == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The root must really be a LinearLayout; any other root class fails this cast with a
      // ClassCastException.
      return new ItemVideoResolutionBinding((LinearLayout) rootView, ivSelect, ivVip, ivVip2, tvType);
    }
    // Reached only by a break, with id left on the failed lookup, so if ivVip2 is absent the
    // message ends in id/ivVip2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
