/*
 * Inflates the more-info layout and binds it: a LinearLayout root with a SkinColorPrimaryImageView
 * and three nested LinearLayouts found by id. inflate hands the root to bind, which resolves the
 * four children in a fixed order. On the first one that is missing, bind throws a
 * NullPointerException naming its id, so a returned binding never holds null.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;

public final class LayoutFilieMoreInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SkinColorPrimaryImageView ivArrow;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final LinearLayout llStreamList;

  @NonNull
  public final LinearLayout llStreamParent;

  private LayoutFilieMoreInfoBinding(@NonNull LinearLayout rootView,
      @NonNull SkinColorPrimaryImageView ivArrow, @NonNull LinearLayout llMore,
      @NonNull LinearLayout llStreamList, @NonNull LinearLayout llStreamParent) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.llMore = llMore;
    this.llStreamList = llStreamList;
    this.llStreamParent = llStreamParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFilieMoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFilieMoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and addView does the attaching. That call throws a
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_filie_more_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFilieMoreInfoBinding bind(@NonNull View rootView) {
    // Keeps the last attempted id after a break so the failure can be named.
    int id;
    missingId: {
      // The lookups run in this order. For example, if ivArrow and llMore exist but llStreamList
      // does not, the block exits with id at R.id.llStreamList and llStreamParent is not searched.
      id = R.id.ivArrow;
      SkinColorPrimaryImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.llMore;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.llStreamList;
      LinearLayout llStreamList = ViewBindings.findChildViewById(rootView, id);
      if (llStreamList == null) {
        break missingId;
      }

      id = R.id.llStreamParent;
      LinearLayout llStreamParent = ViewBindings.findChildViewById(rootView, id);
      if (llStreamParent == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. A root that is not a LinearLayout fails with
      // a ClassCastException.
      return new LayoutFilieMoreInfoBinding((LinearLayout) rootView, ivArrow, llMore, llStreamList,
          llStreamParent);
    }
    // Reports the failed view by its resource name, not by its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
