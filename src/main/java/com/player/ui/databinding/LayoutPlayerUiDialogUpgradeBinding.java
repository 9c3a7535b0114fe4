/*
 * Inflates the upgrade dialog layout and binds it: a LinearLayout root with a Button and an
 * ImageView found by id. Both inflate overloads end in bind. bind looks the two views up in order
 * and either returns a binding holding them or throws a NullPointerException naming the first id
 * it could not find.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutPlayerUiDialogUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUpgrade;

  @NonNull
  public final ImageView ivClose;

  private LayoutPlayerUiDialogUpgradeBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnUpgrade, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerUiDialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerUiDialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params, and addView attaches afterwards. That call fails
    // with a NullPointerException if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.layout_player_ui_dialog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerUiDialogUpgradeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up first. If btnUpgrade is missing, ivClose is never searched and the error names
      // R.id.btnUpgrade.
      id = R.id.btnUpgrade;
      Button btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // Reached only when both views exist. A root that is not a LinearLayout throws a
      // ClassCastException here.
      return new LayoutPlayerUiDialogUpgradeBinding((LinearLayout) rootView, btnUpgrade, ivClose);
    }
    // The id of the failed lookup is resolved to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
