/*
 * Binds a layout whose ConstraintLayout root holds a ViewStub named viewStubError and exposes that
 * stub as a typed field. bind checks for that one child and throws with its resource name if it is
 * absent.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutControllerErrorStubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field keeps pointing at the stub itself. Once a ViewStub is inflated it leaves the
   * hierarchy, so this reference does not reach the inflated content, and inflating through it a
   * second time fails.
   */
  @NonNull
  public final ViewStub viewStubError;

  private LayoutControllerErrorStubBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub viewStubError) {
    this.rootView = rootView;
    this.viewStubError = viewStubError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControllerErrorStubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControllerErrorStubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_controller_error_stub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControllerErrorStubBinding bind(@NonNull View rootView) {
    // The stub is found like any other view. Its own lazily inflated content is not checked here,
    // only that the stub exists.
    ViewStub viewStubError = ViewBindings.findChildViewById(rootView, R.id.view_stub_error);
    if (viewStubError == null) {
      String missingId = rootView.getResources().getResourceName(R.id.view_stub_error);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout, or this cast throws ClassCastException after the stub
    // was found.
    return new LayoutControllerErrorStubBinding((ConstraintLayout) rootView, viewStubError);
  }
}
