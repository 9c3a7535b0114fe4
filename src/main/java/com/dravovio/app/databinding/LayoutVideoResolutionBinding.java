/*
 * Caches the views of the layout_video_resolution layout, whose root is a LinearLayout. Both
 * inflate overloads pass the inflated tree to bind, which finds three required children by ID and
 * throws a NullPointerException naming the first one absent. The root is exposed twice, through
 * getRoot and as videoTrackLayout, and both point at the same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutVideoResolutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvTitle;

  /**
   * Same object as rootView; it is taken from the root itself rather than looked up, so it can
   * never trigger the missing-view error.
   */
  @NonNull
  public final LinearLayout videoTrackLayout;

  private LayoutVideoResolutionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView rv, @NonNull TextView tvTitle,
      @NonNull LinearLayout videoTrackLayout) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rv = rv;
    this.tvTitle = tvTitle;
    this.videoTrackLayout = videoTrackLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only lends layout parameters; addView attaches it next,
    // which fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_video_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoResolutionBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This cast runs only after all three lookups succeed, so a root that is not a LinearLayout
      // but has every child ends in ClassCastException rather than the missing-view error.
      LinearLayout videoTrackLayout = (LinearLayout) rootView;

      return new LayoutVideoResolutionBinding((LinearLayout) rootView, ivBack, rv, tvTitle,
          videoTrackLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
