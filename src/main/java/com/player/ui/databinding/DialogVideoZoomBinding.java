/*
 * Binds a dialog layout rooted in a ScrollView to its title text and a LinearLayout called
 * llVideoZoom, so calling code can change them directly. Both inflate overloads feed bind, which
 * checks the two children before building the holder.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class DialogVideoZoomBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout llVideoZoom;

  @NonNull
  public final TextView tvTitle;

  private DialogVideoZoomBinding(@NonNull ScrollView rootView, @NonNull LinearLayout llVideoZoom,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llVideoZoom = llVideoZoom;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // getRoot is declared to return ScrollView, matching the root's actual type, so callers need
    // no cast.
    return rootView;
  }

  @NonNull
  public static DialogVideoZoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached here; the optional attach follows as a separate addView call.
    View root = inflater.inflate(R.layout.dialog_video_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoZoomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // llVideoZoom is checked before tvTitle. When neither exists, the exception names
      // llVideoZoom.
      id = R.id.llVideoZoom;
      LinearLayout llVideoZoom = ViewBindings.findChildViewById(rootView, id);
      if (llVideoZoom == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException after both lookups
      // have succeeded.
      return new DialogVideoZoomBinding((ScrollView) rootView, llVideoZoom, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
