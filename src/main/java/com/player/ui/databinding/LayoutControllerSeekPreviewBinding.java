/*
 * Inflates the seek-preview controller layout and binds its FrameLayout root and one ViewStub
 * found by id. inflate hands the new root to bind, which returns a binding holding that stub or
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

public final class LayoutControllerSeekPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewStub viewStubSeekbarImgbg;

  private LayoutControllerSeekPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub viewStubSeekbarImgbg) {
    this.rootView = rootView;
    this.viewStubSeekbarImgbg = viewStubSeekbarImgbg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControllerSeekPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControllerSeekPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens through addView, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_controller_seek_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControllerSeekPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The single lookup. If it fails, the break leaves id set to R.id.view_stub_seekbar_imgbg
      // for the error message.
      id = R.id.view_stub_seekbar_imgbg;
      ViewStub viewStubSeekbarImgbg = ViewBindings.findChildViewById(rootView, id);
      if (viewStubSeekbarImgbg == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws a ClassCastException here, even though the stub
      // was found.
      return new LayoutControllerSeekPreviewBinding((FrameLayout) rootView, viewStubSeekbarImgbg);
    }
    // Resolves the failed id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
