/*
 * Inflates the left-tip layout and binds it: a LinearLayout root with a close ImageView and two
 * TextViews reached by id. The root is also exposed as llLeftTip. inflate hands the root to bind,
 * which checks the children in order and throws a NullPointerException naming the first missing
 * id.
 */
package com.player.ui.databinding;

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

public final class LayoutLeftTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCloseLeftTip;

  @NonNull
  public final LinearLayout llLeftTip;

  @NonNull
  public final TextView tvLeftAction;

  @NonNull
  public final TextView tvLeftTip;

  private LayoutLeftTipBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCloseLeftTip,
      @NonNull LinearLayout llLeftTip, @NonNull TextView tvLeftAction,
      @NonNull TextView tvLeftTip) {
    this.rootView = rootView;
    this.ivCloseLeftTip = ivCloseLeftTip;
    this.llLeftTip = llLeftTip;
    this.tvLeftAction = tvLeftAction;
    this.tvLeftTip = tvLeftTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLeftTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLeftTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through addView, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_left_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLeftTipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first. If the close icon is missing, no cast of the root has happened yet, and the
      // error names R.id.ivCloseLeftTip.
      id = R.id.ivCloseLeftTip;
      ImageView ivCloseLeftTip = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseLeftTip == null) {
        break missingId;
      }

      // The root view itself is the llLeftTip layout.
      LinearLayout llLeftTip = (LinearLayout) rootView;

      // llLeftTip is not searched for, so it can never be the id this method reports missing. If
      // the root is not a LinearLayout, the earlier cast throws a ClassCastException before this
      // lookup.
      id = R.id.tvLeftAction;
      TextView tvLeftAction = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftAction == null) {
        break missingId;
      }

      id = R.id.tvLeftTip;
      TextView tvLeftTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftTip == null) {
        break missingId;
      }

      // rootView and llLeftTip are the same object, so getRoot() and the llLeftTip field refer to
      // one view.
      return new LayoutLeftTipBinding((LinearLayout) rootView, ivCloseLeftTip, llLeftTip,
          tvLeftAction, tvLeftTip);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
