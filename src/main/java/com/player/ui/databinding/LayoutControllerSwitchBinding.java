/*
 * Inflates the switch controller layout and binds its FrameLayout root and one ViewStub found by
 * id. Either inflate overload hands the root to bind, which returns a binding with the stub or
 * throws a NullPointerException naming the missing id.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutControllerSwitchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewStub viewStubSwitchNext;

  private LayoutControllerSwitchBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub viewStubSwitchNext) {
    this.rootView = rootView;
    this.viewStubSwitchNext = viewStubSwitchNext;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControllerSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControllerSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params here. With attachToParent true, parent must be
    // non-null for addView to succeed.
    View root = inflater.inflate(R.layout.layout_controller_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControllerSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The one required view, so a missing stub always reports R.id.view_stub_switch_next.
      id = R.id.view_stub_switch_next;
      ViewStub viewStubSwitchNext = ViewBindings.findChildViewById(rootView, id);
      if (viewStubSwitchNext == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with a ClassCastException.
      return new LayoutControllerSwitchBinding((FrameLayout) rootView, viewStubSwitchNext);
    }
    // The failed id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
