/*
 * Inflates the controller loading layout and binds it: a ConstraintLayout root with an ImageView,
 * a LinearLayout, a ProgressBar and two TextViews reached by id. Either inflate overload inflates
 * and then hands the root to bind. bind resolves the five children in order and throws a
 * NullPointerException naming the first id it cannot find, so a returned binding has every field
 * set.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutControllerLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSlogon;

  @NonNull
  public final LinearLayout llBuffering;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvBuffering;

  @NonNull
  public final TextView tvBufferingText;

  private LayoutControllerLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSlogon, @NonNull LinearLayout llBuffering,
      @NonNull ProgressBar progressBar, @NonNull TextView tvBuffering,
      @NonNull TextView tvBufferingText) {
    this.rootView = rootView;
    this.ivSlogon = ivSlogon;
    this.llBuffering = llBuffering;
    this.progressBar = progressBar;
    this.tvBuffering = tvBuffering;
    this.tvBufferingText = tvBufferingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControllerLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControllerLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so the parent only shapes layout params here. attachToParent
    // set to true with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.layout_controller_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControllerLoadingBinding bind(@NonNull View rootView) {
    // Stays assigned after a break so the throw can report which lookup failed.
    int id;
    missingId: {
      // The order matters for the error. If ivSlogon and llBuffering resolve but progressBar does
      // not, id is left at R.id.progressBar and tvBuffering and tvBufferingText are never
      // searched.
      id = R.id.ivSlogon;
      ImageView ivSlogon = ViewBindings.findChildViewById(rootView, id);
      if (ivSlogon == null) {
        break missingId;
      }

      id = R.id.llBuffering;
      LinearLayout llBuffering = ViewBindings.findChildViewById(rootView, id);
      if (llBuffering == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvBuffering;
      TextView tvBuffering = ViewBindings.findChildViewById(rootView, id);
      if (tvBuffering == null) {
        break missingId;
      }

      id = R.id.tvBufferingText;
      TextView tvBufferingText = ViewBindings.findChildViewById(rootView, id);
      if (tvBufferingText == null) {
        break missingId;
      }

      // Only reached when all five views were found. A root that is not a ConstraintLayout fails
      // here with a ClassCastException.
      return new LayoutControllerLoadingBinding((ConstraintLayout) rootView, ivSlogon, llBuffering,
          progressBar, tvBuffering, tvBufferingText);
    }
    // The resource name of the failed id, not its number, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
