/*
 * Inflates the press-speed layout and binds it, with a SystemUILayout root that is also exposed as
 * layoutPressPlay, plus one TextView found by id. inflate hands the root to bind. The root is
 * taken by cast, so tvSpeedTextToast is the only view bind looks up, and it throws a
 * NullPointerException naming that id if the view is absent.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.widget.SystemUILayout;

public final class LayoutPressSpeedPlayBinding implements ViewBinding {
  @NonNull
  private final SystemUILayout rootView;

  @NonNull
  public final SystemUILayout layoutPressPlay;

  @NonNull
  public final TextView tvSpeedTextToast;

  private LayoutPressSpeedPlayBinding(@NonNull SystemUILayout rootView,
      @NonNull SystemUILayout layoutPressPlay, @NonNull TextView tvSpeedTextToast) {
    this.rootView = rootView;
    this.layoutPressPlay = layoutPressPlay;
    this.tvSpeedTextToast = tvSpeedTextToast;
  }

  @Override
  @NonNull
  public SystemUILayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPressSpeedPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPressSpeedPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params, and addView attaches afterwards. That needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_press_speed_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPressSpeedPlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the layoutPressPlay layout.
      SystemUILayout layoutPressPlay = (SystemUILayout) rootView;

      // id is set here before the only break, which keeps it definitely assigned for the throw. It
      // is also the only id the error can ever report.
      id = R.id.tvSpeedTextToast;
      TextView tvSpeedTextToast = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedTextToast == null) {
        break missingId;
      }

      // rootView and layoutPressPlay hold the same object. A root that is not a SystemUILayout
      // would already have failed the cast at the top of the block with a ClassCastException.
      return new LayoutPressSpeedPlayBinding((SystemUILayout) rootView, layoutPressPlay,
          tvSpeedTextToast);
    }
    // Resolves R.id.tvSpeedTextToast to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
