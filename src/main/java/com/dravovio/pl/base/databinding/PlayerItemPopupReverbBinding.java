/*
 * Wraps the player_item_popup_reverb layout, whose root is itself the only bound view, a TextView.
 * bind does no id lookup: it casts the given root, so rootView and tv refer to the same object.
 */
package com.dravovio.pl.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravovio.app.android.R;

public final class PlayerItemPopupReverbBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tv;

  private PlayerItemPopupReverbBinding(@NonNull TextView rootView, @NonNull TextView tv) {
    this.rootView = rootView;
    this.tv = tv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerItemPopupReverbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerItemPopupReverbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.player_item_popup_reverb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerItemPopupReverbBinding bind(@NonNull View rootView) {
    // This check turns a null root into a NullPointerException with the message rootView. Without
    // it, casting null would succeed and yield a binding holding null references.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tv = (TextView) rootView;

    return new PlayerItemPopupReverbBinding((TextView) rootView, tv);
  }
}
