/*
 * Binds the adapter_subtitle_language row layout to typed fields for its select icon,
 * language-name text and LinearLayout root. inflate creates the tree and hands it to bind, which
 * checks each required child and builds the binding only when all of them are found.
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

public final class AdapterSubtitleLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SkinColorPrimaryImageView ivSelect;

  @NonNull
  public final LinearLayout llLanguageParent;

  @NonNull
  public final TextView tvLanguageName;

  private AdapterSubtitleLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull SkinColorPrimaryImageView ivSelect, @NonNull LinearLayout llLanguageParent,
      @NonNull TextView tvLanguageName) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.llLanguageParent = llLanguageParent;
    this.tvLanguageName = tvLanguageName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSubtitleLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSubtitleLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent only supplies layout parameters; addView runs
    // afterwards only when attaching is asked for.
    View root = inflater.inflate(R.layout.adapter_subtitle_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSubtitleLanguageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order, so if several views are missing, the message names the first
    // one: ivSelect before tvLanguageName.
    missingId: {
      id = R.id.ivSelect;
      SkinColorPrimaryImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      // llLanguageParent is the root view itself rather than a child lookup, so it needs no null
      // check and holds the same object that getRoot returns.
      LinearLayout llLanguageParent = (LinearLayout) rootView;

      id = R.id.tvLanguageName;
      TextView tvLanguageName = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageName == null) {
        break missingId;
      }

      return new AdapterSubtitleLanguageBinding((LinearLayout) rootView, ivSelect, llLanguageParent,
          tvLanguageName);
    }
    // Reached only through a break above; getResourceName turns the numeric id left in id into its
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
