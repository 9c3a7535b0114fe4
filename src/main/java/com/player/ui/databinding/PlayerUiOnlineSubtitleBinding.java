/*
 * Holds typed references to the eleven child views of the player_ui_online_subtitle layout, whose
 * root is a LinearLayout. Both inflate overloads build the view tree from that layout and pass it
 * to bind. bind looks up each required child by id in a fixed order, and either builds the holder
 * or throws an exception naming the first id it could not find. Callers read the public fields
 * after binding; nothing here changes the views.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;

public final class PlayerUiOnlineSubtitleBinding implements ViewBinding {
  /**
   * The layout's root, kept private and exposed only through getRoot, while every child view is a
   * public field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etSubtitle;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final SkinColorPrimaryImageView ivPrimary;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvLanguageSelect;

  @NonNull
  public final TextView tvOpenSubtitle;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvSearchSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private PlayerUiOnlineSubtitleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText etSubtitle, @NonNull ImageView ivClear, @NonNull ImageView ivClose,
      @NonNull SkinColorPrimaryImageView ivPrimary, @NonNull TextView tvCancel,
      @NonNull TextView tvLanguage, @NonNull TextView tvLanguageSelect,
      @NonNull TextView tvOpenSubtitle, @NonNull TextView tvSearch,
      @NonNull TextView tvSearchSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etSubtitle = etSubtitle;
    this.ivClear = ivClear;
    this.ivClose = ivClose;
    this.ivPrimary = ivPrimary;
    this.tvCancel = tvCancel;
    this.tvLanguage = tvLanguage;
    this.tvLanguageSelect = tvLanguageSelect;
    this.tvOpenSubtitle = tvOpenSubtitle;
    this.tvSearch = tvSearch;
    this.tvSearchSubtitle = tvSearchSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static PlayerUiOnlineSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the inflater build layout params for the root even when attachToParent
   * is false. attachToParent set to true needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static PlayerUiOnlineSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and then added by hand. Because of this, the returned
    // root is the layout's own root view and never the parent.
    View root = inflater.inflate(R.layout.player_ui_online_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout with all eleven ids below it. A missing id throws
   * NullPointerException, and a root of another type fails the cast at the return with
   * ClassCastException.
   */
  @NonNull
  public static PlayerUiOnlineSubtitleBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each break leaves this block with id still holding the failed lookup, so the code after the
    // block reports exactly that view. Reaching the return means all eleven views were found.
    missingId: {
      id = R.id.etSubtitle;
      // Only rootView's descendants are searched, not rootView itself. Lookups run in field order
      // and stop at the first null.
      AppCompatEditText etSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (etSubtitle == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPrimary;
      SkinColorPrimaryImageView ivPrimary = ViewBindings.findChildViewById(rootView, id);
      if (ivPrimary == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvLanguageSelect;
      TextView tvLanguageSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageSelect == null) {
        break missingId;
      }

      id = R.id.tvOpenSubtitle;
      TextView tvOpenSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tvSearchSubtitle;
      TextView tvSearchSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PlayerUiOnlineSubtitleBinding((LinearLayout) rootView, etSubtitle, ivClear,
          ivClose, ivPrimary, tvCancel, tvLanguage, tvLanguageSelect, tvOpenSubtitle, tvSearch,
          tvSearchSubtitle, tvTitle);
    }
    // getResourceName turns the int id into its readable package:type/entry form, so the message
    // names the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
