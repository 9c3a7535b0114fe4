/*
 * Holds typed references to the views of the layout_controller_fullscreen layout: a
 * ConstraintLayout root with image views, text views, nested layouts, a SeekBar and two ViewStubs
 * beneath it. inflate creates the layout and passes it to bind, and bind can also be called on a
 * tree inflated elsewhere. bind walks the ids in a fixed order, builds the object only when all
 * are found and otherwise throws with the name of the first missing id, so the public fields are
 * never null.
 */
package com.dravovio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravovio.app.android.R;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.dravovio.pl.base.widget.MarqueeTextView;
import com.dravovio.pl.base.widget.TipImageView;

/**
 * The private constructor leaves bind as the only factory, and bind passes only views it has
 * checked for null.
 */
public final class LayoutControllerFullscreenBinding implements ViewBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot hands out this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backBtn;

  /**
   * Field names follow the ids in camel case, so bottom_controller becomes bottomController and
   * back_btn becomes backBtn; look up the snake-case id in bind when changing the layout.
   */
  @NonNull
  public final LinearLayout bottomController;

  @NonNull
  public final ConstraintLayout clContent;

  /**
   * A descendant whose id is constraintLayout, not the root, because the lookup never matches the
   * root view itself.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout controlLayout;

  /**
   * A TextView, so it shows text only; passing an int to setText is taken as a string resource id,
   * not as a number to print.
   */
  @NonNull
  public final TextView duration;

  @NonNull
  public final FrameLayout flCast;

  @NonNull
  public final FrameLayout flDownload;

  @NonNull
  public final FrameLayout flFloat;

  /**
   * Same as duration: a TextView, where setText with an int would look up a resource rather than
   * print the number.
   */
  @NonNull
  public final TextView hasPlayed;

  @NonNull
  public final ImageView ivCast;

  @NonNull
  public final ImageView ivCastLock;

  @NonNull
  public final ImageView ivCloseShareGuide;

  @NonNull
  public final ImageView ivFloat;

  @NonNull
  public final ImageView ivFloatLock;

  /**
   * Declared with the subclass type, so bind fails with ClassCastException if the layout puts a
   * plain ImageView at ivLock.
   */
  @NonNull
  public final SkinColorPrimaryImageView ivLock;

  @NonNull
  public final SkinColorPrimaryImageView ivMute;

  /**
   * Typed as TipImageView; as with ivLock, the view at this id must be that class or a subclass of
   * it.
   */
  @NonNull
  public final TipImageView ivPlaylist;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final LinearLayout llLeftContainer;

  @NonNull
  public final LinearLayout llRightContainer;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llShareInner;

  @NonNull
  public final ImageView nextBtn;

  /**
   * An ImageView despite its name; it holds no orientation value.
   */
  @NonNull
  public final ImageView orientation;

  @NonNull
  public final ImageView playBtn;

  /**
   * A MarqueeTextView, so a plain TextView at player_title would fail the typed lookup in bind.
   */
  @NonNull
  public final MarqueeTextView playerTitle;

  @NonNull
  public final ImageView previousBtn;

  @NonNull
  public final TextView rateVideo;

  /**
   * A FrameLayout child whose id is root; it is not the object returned by getRoot, which is the
   * ConstraintLayout rootView.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView scaleButton;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final LinearLayout titlePart;

  @NonNull
  public final TextView tvCenterTip;

  @NonNull
  public final TextView tvResolution;

  @NonNull
  public final TextView tvShareGuide;

  /**
   * Comes from the id video_More, the one id here with an upper-case letter after an underscore.
   */
  @NonNull
  public final TipImageView videoMore;

  /**
   * Typed as plain View, so any view class at viewNightMode passes bind.
   */
  @NonNull
  public final View viewNightMode;

  /**
   * A ViewStub removes itself from its parent when inflated, so after that this field points to a
   * detached stub; use the view returned by inflate instead.
   */
  @NonNull
  public final ViewStub viewStubFastWardClick;

  /**
   * Like the other stub, it can be inflated once; a second inflate call throws
   * IllegalStateException since the stub has no parent any more.
   */
  @NonNull
  public final ViewStub viewStubFastWardTitle;

  /**
   * Arguments are matched by position and many share the type ImageView, LinearLayout or TextView,
   * so swapping two of them still compiles but binds the wrong views; keep this list, the fields
   * and the call in bind in the same order.
   */
  private LayoutControllerFullscreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backBtn, @NonNull LinearLayout bottomController,
      @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout constraintLayout,
      @NonNull ConstraintLayout controlLayout, @NonNull TextView duration,
      @NonNull FrameLayout flCast, @NonNull FrameLayout flDownload, @NonNull FrameLayout flFloat,
      @NonNull TextView hasPlayed, @NonNull ImageView ivCast, @NonNull ImageView ivCastLock,
      @NonNull ImageView ivCloseShareGuide, @NonNull ImageView ivFloat,
      @NonNull ImageView ivFloatLock, @NonNull SkinColorPrimaryImageView ivLock,
      @NonNull SkinColorPrimaryImageView ivMute, @NonNull TipImageView ivPlaylist,
      @NonNull ImageView ivSave, @NonNull ImageView ivShare, @NonNull ImageView ivVip,
      @NonNull LinearLayout llLeftContainer, @NonNull LinearLayout llRightContainer,
      @NonNull LinearLayout llShare, @NonNull LinearLayout llShareInner,
      @NonNull ImageView nextBtn, @NonNull ImageView orientation, @NonNull ImageView playBtn,
      @NonNull MarqueeTextView playerTitle, @NonNull ImageView previousBtn,
      @NonNull TextView rateVideo, @NonNull FrameLayout root, @NonNull ImageView scaleButton,
      @NonNull SeekBar seekbar, @NonNull LinearLayout titlePart, @NonNull TextView tvCenterTip,
      @NonNull TextView tvResolution, @NonNull TextView tvShareGuide,
      @NonNull TipImageView videoMore, @NonNull View viewNightMode,
      @NonNull ViewStub viewStubFastWardClick, @NonNull ViewStub viewStubFastWardTitle) {
    // Views are stored as given, with no further check, so the non-null promise rests on bind.
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bottomController = bottomController;
    this.clContent = clContent;
    this.constraintLayout = constraintLayout;
    this.controlLayout = controlLayout;
    this.duration = duration;
    this.flCast = flCast;
    this.flDownload = flDownload;
    this.flFloat = flFloat;
    this.hasPlayed = hasPlayed;
    this.ivCast = ivCast;
    this.ivCastLock = ivCastLock;
    this.ivCloseShareGuide = ivCloseShareGuide;
    this.ivFloat = ivFloat;
    this.ivFloatLock = ivFloatLock;
    this.ivLock = ivLock;
    this.ivMute = ivMute;
    this.ivPlaylist = ivPlaylist;
    this.ivSave = ivSave;
    this.ivShare = ivShare;
    this.ivVip = ivVip;
    this.llLeftContainer = llLeftContainer;
    this.llRightContainer = llRightContainer;
    this.llShare = llShare;
    this.llShareInner = llShareInner;
    this.nextBtn = nextBtn;
    this.orientation = orientation;
    this.playBtn = playBtn;
    this.playerTitle = playerTitle;
    this.previousBtn = previousBtn;
    this.rateVideo = rateVideo;
    this.root = root;
    this.scaleButton = scaleButton;
    this.seekbar = seekbar;
    this.titlePart = titlePart;
    this.tvCenterTip = tvCenterTip;
    this.tvResolution = tvResolution;
    this.tvShareGuide = tvShareGuide;
    this.videoMore = videoMore;
    this.viewNightMode = viewNightMode;
    this.viewStubFastWardClick = viewStubFastWardClick;
    this.viewStubFastWardTitle = viewStubFastWardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Always the root passed to bind, typed as ConstraintLayout so callers need no cast.
    return rootView;
  }

  @NonNull
  public static LayoutControllerFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params, so the layout_ attributes on the
    // root of the XML are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControllerFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent is only a source of layout params, and attaching
    // is done below so that bind receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.layout_controller_fullscreen, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControllerFullscreenBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    // The success path returns inside this block, so the code after it runs only when a lookup
    // broke out.
    missingId: {
      // Lookups run in this order and stop at the first miss: if both has_played and seekbar were
      // absent, has_played is checked first and is the one reported.
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottom_controller;
      LinearLayout bottomController = ViewBindings.findChildViewById(rootView, id);
      if (bottomController == null) {
        break missingId;
      }

      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.control_layout;
      ConstraintLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.flCast;
      FrameLayout flCast = ViewBindings.findChildViewById(rootView, id);
      if (flCast == null) {
        break missingId;
      }

      id = R.id.flDownload;
      FrameLayout flDownload = ViewBindings.findChildViewById(rootView, id);
      if (flDownload == null) {
        break missingId;
      }

      id = R.id.flFloat;
      FrameLayout flFloat = ViewBindings.findChildViewById(rootView, id);
      if (flFloat == null) {
        break missingId;
      }

      id = R.id.has_played;
      TextView hasPlayed = ViewBindings.findChildViewById(rootView, id);
      if (hasPlayed == null) {
        break missingId;
      }

      id = R.id.ivCast;
      ImageView ivCast = ViewBindings.findChildViewById(rootView, id);
      if (ivCast == null) {
        break missingId;
      }

      id = R.id.ivCastLock;
      ImageView ivCastLock = ViewBindings.findChildViewById(rootView, id);
      if (ivCastLock == null) {
        break missingId;
      }

      id = R.id.ivCloseShareGuide;
      ImageView ivCloseShareGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseShareGuide == null) {
        break missingId;
      }

      id = R.id.ivFloat;
      ImageView ivFloat = ViewBindings.findChildViewById(rootView, id);
      if (ivFloat == null) {
        break missingId;
      }

      id = R.id.ivFloatLock;
      ImageView ivFloatLock = ViewBindings.findChildViewById(rootView, id);
      if (ivFloatLock == null) {
        break missingId;
      }

      id = R.id.ivLock;
      // The assignment to the declared type casts the found view, so a view of another class at
      // ivLock throws ClassCastException here instead of reporting a missing id.
      SkinColorPrimaryImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ivMute;
      SkinColorPrimaryImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.ivPlaylist;
      TipImageView ivPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaylist == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.llLeftContainer;
      LinearLayout llLeftContainer = ViewBindings.findChildViewById(rootView, id);
      if (llLeftContainer == null) {
        break missingId;
      }

      id = R.id.llRightContainer;
      LinearLayout llRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (llRightContainer == null) {
        break missingId;
      }

      id = R.id.llShare;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.llShareInner;
      LinearLayout llShareInner = ViewBindings.findChildViewById(rootView, id);
      if (llShareInner == null) {
        break missingId;
      }

      id = R.id.next_btn;
      ImageView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.orientation;
      ImageView orientation = ViewBindings.findChildViewById(rootView, id);
      if (orientation == null) {
        break missingId;
      }

      id = R.id.play_btn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.player_title;
      MarqueeTextView playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }

      id = R.id.previous_btn;
      ImageView previousBtn = ViewBindings.findChildViewById(rootView, id);
      if (previousBtn == null) {
        break missingId;
      }

      id = R.id.rate_video;
      TextView rateVideo = ViewBindings.findChildViewById(rootView, id);
      if (rateVideo == null) {
        break missingId;
      }

      // Finds the FrameLayout whose id is root among the descendants; rootView itself is never
      // matched, as the search only goes through its children.
      id = R.id.root;
      FrameLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.scale_button;
      ImageView scaleButton = ViewBindings.findChildViewById(rootView, id);
      if (scaleButton == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.title_part;
      LinearLayout titlePart = ViewBindings.findChildViewById(rootView, id);
      if (titlePart == null) {
        break missingId;
      }

      id = R.id.tvCenterTip;
      TextView tvCenterTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterTip == null) {
        break missingId;
      }

      id = R.id.tvResolution;
      TextView tvResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvResolution == null) {
        break missingId;
      }

      id = R.id.tvShareGuide;
      TextView tvShareGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvShareGuide == null) {
        break missingId;
      }

      id = R.id.video_More;
      TipImageView videoMore = ViewBindings.findChildViewById(rootView, id);
      if (videoMore == null) {
        break missingId;
      }

      id = R.id.viewNightMode;
      View viewNightMode = ViewBindings.findChildViewById(rootView, id);
      if (viewNightMode == null) {
        break missingId;
      }

      id = R.id.viewStubFastWardClick;
      // If the stub was inflated before bind is called, it is no longer in the tree, so this
      // lookup fails and bind throws naming viewStubFastWardClick.
      ViewStub viewStubFastWardClick = ViewBindings.findChildViewById(rootView, id);
      if (viewStubFastWardClick == null) {
        break missingId;
      }

      id = R.id.viewStubFastWardTitle;
      ViewStub viewStubFastWardTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewStubFastWardTitle == null) {
        break missingId;
      }

      // All lookups succeeded; the cast requires the root to be a ConstraintLayout, and the
      // argument order must match the constructor.
      return new LayoutControllerFullscreenBinding((ConstraintLayout) rootView, backBtn,
          bottomController, clContent, constraintLayout, controlLayout, duration, flCast,
          flDownload, flFloat, hasPlayed, ivCast, ivCastLock, ivCloseShareGuide, ivFloat,
          ivFloatLock, ivLock, ivMute, ivPlaylist, ivSave, ivShare, ivVip, llLeftContainer,
          llRightContainer, llShare, llShareInner, nextBtn, orientation, playBtn, playerTitle,
          previousBtn, rateVideo, root, scaleButton, seekbar, titlePart, tvCenterTip, tvResolution,
          tvShareGuide, videoMore, viewNightMode, viewStubFastWardClick, viewStubFastWardTitle);
    }
    // id still holds the failing lookup, and getResourceName turns it into a package:id/entry
    // name, such as one ending in id/seekbar.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers that do not catch it crash on a layout that
    // lacks any of these ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
