/*
 * Binds player_dialog_file_info to typed fields: a LinearLayout root with a FileMoreInfoView, an
 * ImageView, a ScrollView, seven LinearLayouts and eight TextViews. Both inflate overloads end in
 * bind, which runs eighteen lookups in alphabetical field order and then casts the root. bind
 * returns an instance only when every lookup succeeds, so callers can use any field without a null
 * check.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.widget.FileMoreInfoView;

public final class PlayerDialogFileInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FileMoreInfoView fileMoreInfoView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llDate;

  @NonNull
  public final LinearLayout llDuration;

  @NonNull
  public final LinearLayout llFormat;

  @NonNull
  public final LinearLayout llPath;

  @NonNull
  public final LinearLayout llResolution;

  @NonNull
  public final LinearLayout llSize;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFormat;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPath;

  @NonNull
  public final TextView tvResolution;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTitle;

  /**
   * The nineteen parameters must stay in the same order as the call in bind; many share the types
   * LinearLayout or TextView, so swapping two of them still compiles but binds the wrong views.
   */
  private PlayerDialogFileInfoBinding(@NonNull LinearLayout rootView,
      @NonNull FileMoreInfoView fileMoreInfoView, @NonNull ImageView ivBack,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llDate,
      @NonNull LinearLayout llDuration, @NonNull LinearLayout llFormat,
      @NonNull LinearLayout llPath, @NonNull LinearLayout llResolution,
      @NonNull LinearLayout llSize, @NonNull ScrollView scrollView, @NonNull TextView tvDate,
      @NonNull TextView tvDuration, @NonNull TextView tvFormat, @NonNull TextView tvName,
      @NonNull TextView tvPath, @NonNull TextView tvResolution, @NonNull TextView tvSize,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.fileMoreInfoView = fileMoreInfoView;
    this.ivBack = ivBack;
    this.llContent = llContent;
    this.llDate = llDate;
    this.llDuration = llDuration;
    this.llFormat = llFormat;
    this.llPath = llPath;
    this.llResolution = llResolution;
    this.llSize = llSize;
    this.scrollView = scrollView;
    this.tvDate = tvDate;
    this.tvDuration = tvDuration;
    this.tvFormat = tvFormat;
    this.tvName = tvName;
    this.tvPath = tvPath;
    this.tvResolution = tvResolution;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerDialogFileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; the root is added to parent only when attachToParent is
   * true, and parent must then be non-null.
   */
  @NonNull
  public static PlayerDialogFileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_dialog_file_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup overwrites id before it runs, so when one returns null the break leaves id naming
   * exactly that view, and later lookups are skipped.
   */
  @NonNull
  public static PlayerDialogFileInfoBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.fileMoreInfoView;
      // findChildViewById searches beneath rootView, not rootView itself, and the assignment casts
      // the result, so a view of another class under this id throws ClassCastException.
      FileMoreInfoView fileMoreInfoView = ViewBindings.findChildViewById(rootView, id);
      if (fileMoreInfoView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The seven LinearLayout lookups are independent; a missing llContent stops the method
      // before llDate or any later view is checked.
      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.llDate;
      LinearLayout llDate = ViewBindings.findChildViewById(rootView, id);
      if (llDate == null) {
        break missingId;
      }

      id = R.id.llDuration;
      LinearLayout llDuration = ViewBindings.findChildViewById(rootView, id);
      if (llDuration == null) {
        break missingId;
      }

      id = R.id.llFormat;
      LinearLayout llFormat = ViewBindings.findChildViewById(rootView, id);
      if (llFormat == null) {
        break missingId;
      }

      id = R.id.llPath;
      LinearLayout llPath = ViewBindings.findChildViewById(rootView, id);
      if (llPath == null) {
        break missingId;
      }

      id = R.id.llResolution;
      LinearLayout llResolution = ViewBindings.findChildViewById(rootView, id);
      if (llResolution == null) {
        break missingId;
      }

      id = R.id.llSize;
      LinearLayout llSize = ViewBindings.findChildViewById(rootView, id);
      if (llSize == null) {
        break missingId;
      }

      // The ScrollView is required like every other field; without it, the error names scrollView
      // and no TextView lookups run.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvFormat;
      TextView tvFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvFormat == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPath;
      TextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      id = R.id.tvResolution;
      TextView tvResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvResolution == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // tvTitle is the last lookup: if tvSize and tvTitle are both absent, the message names
      // tvSize.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast comes after all eighteen lookups, so a root that is not a LinearLayout
      // surfaces only when every child was found.
      return new PlayerDialogFileInfoBinding((LinearLayout) rootView, fileMoreInfoView, ivBack,
          llContent, llDate, llDuration, llFormat, llPath, llResolution, llSize, scrollView, tvDate,
          tvDuration, tvFormat, tvName, tvPath, tvResolution, tvSize, tvTitle);
    }
    // Builds the message from the resource name of the first id whose lookup failed, for example
    // one ending in id/tvName when only tvName is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
