/*
 * Inflates the subtitle controller layout and binds its ConstraintLayout root and one LinearLayout
 * child found by id. Both inflate overloads end in bind, which either returns a binding holding
 * that layout or throws a NullPointerException naming the id it could not find.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutControllerSubtitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout subtitleLayout;

  private LayoutControllerSubtitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout subtitleLayout) {
    this.rootView = rootView;
    this.subtitleLayout = subtitleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControllerSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is neither attached nor given parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControllerSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater. A true attachToParent with a null
    // parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.layout_controller_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControllerSubtitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one view is required, so a failed lookup always reports R.id.subtitle_layout.
      id = R.id.subtitle_layout;
      LinearLayout subtitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLayout == null) {
        break missingId;
      }

      // Reached only when subtitleLayout exists. A root of any type other than ConstraintLayout
      // throws a ClassCastException at this cast.
      return new LayoutControllerSubtitleBinding((ConstraintLayout) rootView, subtitleLayout);
    }
    // The id is turned into its resource name before it goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
