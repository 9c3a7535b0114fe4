/*
 * Binds a layout whose FrameLayout root has one required child, the FrameLayout flAdContainer, and
 * exposes that child as a typed field. With only one child to check, bind tests it directly
 * instead of using the labeled block the larger bindings use.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutControllerAdComingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flAdContainer;

  private LayoutControllerAdComingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flAdContainer) {
    this.rootView = rootView;
    this.flAdContainer = flAdContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControllerAdComingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControllerAdComingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so the caller decides through attachToParent whether
    // it joins the parent.
    View root = inflater.inflate(R.layout.layout_controller_ad_coming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControllerAdComingBinding bind(@NonNull View rootView) {
    // A null result means the layout lacks the id and leads straight to the exception below.
    FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, R.id.flAdContainer);
    if (flAdContainer == null) {
      // The name is resolved from the same constant used in the lookup, giving the readable
      // package:type/entry form in the message.
      String missingId = rootView.getResources().getResourceName(R.id.flAdContainer);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Both fields hold FrameLayouts; the root comes from casting the argument and the container
    // from the lookup.
    return new LayoutControllerAdComingBinding((FrameLayout) rootView, flAdContainer);
  }
}
