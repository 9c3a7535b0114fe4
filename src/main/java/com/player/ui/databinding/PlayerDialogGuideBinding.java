/*
 * Binds player_dialog_guide to typed fields: a ConstraintLayout root with an inner
 * ConstraintLayout, an ImageView and four TextViews. The inflate overloads end in bind, which
 * checks six children in alphabetical order and returns a filled instance or throws. The public
 * field root is set from the root view itself rather than looked up, so it and getRoot() return
 * the same object.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class PlayerDialogGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clText;

  @NonNull
  public final ImageView ivTop;

  /**
   * Assigned the same object as rootView in bind, so no child with a matching id has to exist.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvNegative;

  @NonNull
  public final TextView tvPositive;

  @NonNull
  public final TextView tvTitle;

  /**
   * Every argument comes from bind after its lookup succeeded; root and rootView are the same
   * view.
   */
  private PlayerDialogGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clText, @NonNull ImageView ivTop, @NonNull ConstraintLayout root,
      @NonNull TextView tvContent, @NonNull TextView tvNegative, @NonNull TextView tvPositive,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clText = clText;
    this.ivTop = ivTop;
    this.root = root;
    this.tvContent = tvContent;
    this.tvNegative = tvNegative;
    this.tvPositive = tvPositive;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerDialogGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to parent only when attachToParent is true, and that case needs a non-null
   * parent.
   */
  @NonNull
  public static PlayerDialogGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_dialog_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Six lookups run, clText, ivTop, tvContent, tvNegative, tvPositive, tvTitle; the first that
   * returns null ends the block with its id kept for the error message.
   */
  @NonNull
  public static PlayerDialogGuideBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.clText;
      ConstraintLayout clText = ViewBindings.findChildViewById(rootView, id);
      if (clText == null) {
        break missingId;
      }

      id = R.id.ivTop;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      // This cast runs after the clText and ivTop lookups, so a missing one of those is reported
      // before a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvNegative;
      TextView tvNegative = ViewBindings.findChildViewById(rootView, id);
      if (tvNegative == null) {
        break missingId;
      }

      id = R.id.tvPositive;
      TextView tvPositive = ViewBindings.findChildViewById(rootView, id);
      if (tvPositive == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast again here for the private field; the earlier cast has already proved the
      // type.
      return new PlayerDialogGuideBinding((ConstraintLayout) rootView, clText, ivTop, root,
          tvContent, tvNegative, tvPositive, tvTitle);
    }
    // If tvPositive is the only absent child, id still holds its id and the message names
    // tvPositive.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
