/*
 * Binds layout_video_rate to typed fields: a FrameLayout root, a RecyclerView and a LinearLayout.
 * The inflate overloads end in bind, which returns a filled instance or throws, and flParent is
 * the root itself rather than a child.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutVideoRateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flParent;

  @NonNull
  public final RecyclerView rateRecycle;

  @NonNull
  public final LinearLayout videoRateLayout;

  /**
   * flParent and rootView are the same object, so getRoot() and flParent can be used
   * interchangeably.
   */
  private LayoutVideoRateBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flParent,
      @NonNull RecyclerView rateRecycle, @NonNull LinearLayout videoRateLayout) {
    this.rootView = rootView;
    this.flParent = flParent;
    this.rateRecycle = rateRecycle;
    this.videoRateLayout = videoRateLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is added to parent only when attachToParent is true, and then parent must be
   * non-null.
   */
  @NonNull
  public static LayoutVideoRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_video_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoRateBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      // No lookup is done here; the cast runs before any child is checked, so a root that is not a
      // FrameLayout throws ClassCastException before a missing child could be reported.
      FrameLayout flParent = (FrameLayout) rootView;

      // Lookups follow alphabetical order: if both rateRecycle and video_rate_layout are missing,
      // the error names rateRecycle.
      id = R.id.rateRecycle;
      RecyclerView rateRecycle = ViewBindings.findChildViewById(rootView, id);
      if (rateRecycle == null) {
        break missingId;
      }

      id = R.id.video_rate_layout;
      LinearLayout videoRateLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoRateLayout == null) {
        break missingId;
      }

      return new LayoutVideoRateBinding((FrameLayout) rootView, flParent, rateRecycle,
          videoRateLayout);
    }
    // id holds the id of the first lookup that returned null, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
