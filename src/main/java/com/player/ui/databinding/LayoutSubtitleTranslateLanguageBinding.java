/*
 * Binds the views of layout_subtitle_translate_language to typed fields: a ConstraintLayout root
 * holding two AppCompatTextViews, a RecyclerView and a TextView. Both inflate overloads end in
 * bind, which can also be called on a view inflated elsewhere. Because bind either returns a
 * filled instance or throws, every public field is non-null once an instance exists.
 */
package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;

public final class LayoutSubtitleTranslateLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView cancelTv;

  @NonNull
  public final AppCompatTextView okTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleTv;

  /**
   * Only bind calls this, and only after every lookup has returned a view.
   */
  private LayoutSubtitleTranslateLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView cancelTv, @NonNull AppCompatTextView okTv,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.okTv = okTv;
    this.recyclerView = recyclerView;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent, so the returned root is detached and
   * has no parent layout params.
   */
  @NonNull
  public static LayoutSubtitleTranslateLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false still lets a non-null parent supply layout params; the view
   * is added only when attachToParent is true, and that case requires a non-null parent because
   * addView is called on it.
   */
  @NonNull
  public static LayoutSubtitleTranslateLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_subtitle_translate_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each id in alphabetical field order; the first null breaks out of the labeled block
   * with id still holding that view's id, so if okTv and titleTv are both absent the error names
   * okTv.
   */
  @NonNull
  public static LayoutSubtitleTranslateLanguageBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.cancelTv;
      AppCompatTextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.okTv;
      AppCompatTextView okTv = ViewBindings.findChildViewById(rootView, id);
      if (okTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root cast runs only after all four lookups succeed, so a root of the wrong type throws
      // ClassCastException rather than the missing-view error.
      return new LayoutSubtitleTranslateLanguageBinding((ConstraintLayout) rootView, cancelTv,
          okTv, recyclerView, titleTv);
    }
    // getResourceName returns the full package:type/entry name, so the message ends in id/okTv
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
