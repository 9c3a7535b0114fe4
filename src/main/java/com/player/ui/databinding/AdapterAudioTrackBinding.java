/*
 * Binds the adapter_audio_track row layout: inflate builds the view tree, then bind looks up the
 * select icon and track-name text by id and keeps them in final fields beside the root. Both
 * inflate overloads end in bind, which can also wrap a row that was inflated elsewhere.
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

public final class AdapterAudioTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SkinColorPrimaryImageView ivSelect;

  @NonNull
  public final TextView tvTrackName;

  private AdapterAudioTrackBinding(@NonNull LinearLayout rootView,
      @NonNull SkinColorPrimaryImageView ivSelect, @NonNull TextView tvTrackName) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.tvTrackName = tvTrackName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAudioTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterAudioTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is done separately below, so the
    // returned root is always the inflated row and never the parent.
    View root = inflater.inflate(R.layout.adapter_audio_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAudioTrackBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup sets id before searching, so breaking out leaves id naming the first missing
    // view; ivSelect is checked first.
    missingId: {
      id = R.id.ivSelect;
      SkinColorPrimaryImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tvTrackName;
      TextView tvTrackName = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type fails here with a
      // ClassCastException instead of the missing-view message.
      return new AdapterAudioTrackBinding((LinearLayout) rootView, ivSelect, tvTrackName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
