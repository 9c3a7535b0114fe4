/*
 * Binds the adapter_subtitle_select row layout to typed fields: the select icon, the description
 * and subtitle texts, and the LinearLayout root, which is exposed both through getRoot and as
 * llLanguageParent. inflate creates the tree and passes it to bind, which checks the children in
 * order and either returns a binding or throws naming the first missing id.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;

public final class AdapterSubtitleSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SkinColorPrimaryImageView ivSelect;

  @NonNull
  public final LinearLayout llLanguageParent;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvSubtitle;

  private AdapterSubtitleSelectBinding(@NonNull LinearLayout rootView,
      @NonNull SkinColorPrimaryImageView ivSelect, @NonNull LinearLayout llLanguageParent,
      @NonNull TextView tvDes, @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.llLanguageParent = llLanguageParent;
    this.tvDes = tvDes;
    this.tvSubtitle = tvSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSubtitleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSubtitleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the row itself, so bind always receives the layout's
    // root even when a parent is supplied.
    View root = inflater.inflate(R.layout.adapter_subtitle_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSubtitleSelectBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Breaking out of this block skips the constructor; id still holds the failed lookup for the
    // error below.
    missingId: {
      id = R.id.ivSelect;
      SkinColorPrimaryImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      // The root doubles as llLanguageParent; a root that is not a LinearLayout throws
      // ClassCastException here before the later lookups run.
      LinearLayout llLanguageParent = (LinearLayout) rootView;

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeeded, so every @NonNull field gets a real view.
      return new AdapterSubtitleSelectBinding((LinearLayout) rootView, ivSelect, llLanguageParent,
          tvDes, tvSubtitle);
    }
    // For example, if tvDes is missing, id was last set to R.id.tvDes, so its resource name is
    // what gets reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
