/*
 * Binds the player_ui_layout_fast_ward_arrow layout's three ImageViews, iv1, iv2 and iv3, into a
 * parent the caller supplies. inflate adds the layout's views into that parent and binds the
 * parent itself, so getRoot returns the caller's container and lookups run over every child it
 * holds, including views it held before.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class PlayerUiLayoutFastWardArrowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv3;

  private PlayerUiLayoutFastWardArrowBinding(@NonNull View rootView, @NonNull ImageView iv1,
      @NonNull ImageView iv2, @NonNull ImageView iv3) {
    this.rootView = rootView;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.iv3 = iv3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerUiLayoutFastWardArrowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.player_ui_layout_fast_ward_arrow, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerUiLayoutFastWardArrowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go iv1, iv2, iv3; with iv2 absent, id still holds the iv2 id when the block is left,
    // so the exception names iv2 and iv3 is never searched.
    missingId: {
      id = R.id.iv1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv3;
      ImageView iv3 = ViewBindings.findChildViewById(rootView, id);
      if (iv3 == null) {
        break missingId;
      }

      return new PlayerUiLayoutFastWardArrowBinding(rootView, iv1, iv2, iv3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
