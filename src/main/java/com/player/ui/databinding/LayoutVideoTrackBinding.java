/*
 * Binds layout_video_track to typed fields: a LinearLayout root with an ImageView, two plain
 * Views, two LongPressViews, three TextViews and a RecyclerView. The inflate overloads end in
 * bind, which runs nine child lookups plus one root cast. bind either returns an instance with
 * every field set or throws, and videoTrackLayout is the root itself, not a child.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.widget.LongPressView;

public final class LayoutVideoTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final LongPressView pvPlus;

  @NonNull
  public final LongPressView pvSub;

  @NonNull
  public final TextView tvSyncAdjuse;

  @NonNull
  public final TextView tvSyncTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout videoTrackLayout;

  @NonNull
  public final RecyclerView videoTrackList;

  /**
   * videoTrackLayout and rootView receive the same object from bind, so changes made through
   * either affect the one root view.
   */
  private LayoutVideoTrackBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull View line2, @NonNull View line3, @NonNull LongPressView pvPlus,
      @NonNull LongPressView pvSub, @NonNull TextView tvSyncAdjuse, @NonNull TextView tvSyncTime,
      @NonNull TextView tvTitle, @NonNull LinearLayout videoTrackLayout,
      @NonNull RecyclerView videoTrackList) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.line2 = line2;
    this.line3 = line3;
    this.pvPlus = pvPlus;
    this.pvSub = pvSub;
    this.tvSyncAdjuse = tvSyncAdjuse;
    this.tvSyncTime = tvSyncTime;
    this.tvTitle = tvTitle;
    this.videoTrackLayout = videoTrackLayout;
    this.videoTrackList = videoTrackList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent only when attachToParent is true;
   * that case needs a non-null parent.
   */
  @NonNull
  public static LayoutVideoTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_video_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nine lookups run in alphabetical field order and stop at the first null, so the error always
   * names the earliest missing id in that order.
   */
  @NonNull
  public static LayoutVideoTrackBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // line2 and line3 are typed as View, so a view of any class carrying these ids satisfies the
      // lookup.
      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.pvPlus;
      // The result is cast to the declared type on assignment, so a view of another class carrying
      // this id throws ClassCastException instead of being reported as missing.
      LongPressView pvPlus = ViewBindings.findChildViewById(rootView, id);
      if (pvPlus == null) {
        break missingId;
      }

      id = R.id.pvSub;
      LongPressView pvSub = ViewBindings.findChildViewById(rootView, id);
      if (pvSub == null) {
        break missingId;
      }

      id = R.id.tvSyncAdjuse;
      TextView tvSyncAdjuse = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncAdjuse == null) {
        break missingId;
      }

      id = R.id.tvSyncTime;
      TextView tvSyncTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This cast runs after the eight lookups above, so a missing child is reported before a root
      // that is not a LinearLayout is detected.
      LinearLayout videoTrackLayout = (LinearLayout) rootView;

      // The last lookup: if tvTitle and video_track_list are both missing, the message names
      // tvTitle, because that lookup breaks out first.
      id = R.id.video_track_list;
      RecyclerView videoTrackList = ViewBindings.findChildViewById(rootView, id);
      if (videoTrackList == null) {
        break missingId;
      }

      return new LayoutVideoTrackBinding((LinearLayout) rootView, ivBack, line2, line3, pvPlus,
          pvSub, tvSyncAdjuse, tvSyncTime, tvTitle, videoTrackLayout, videoTrackList);
    }
    // The message carries the resource name of the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
