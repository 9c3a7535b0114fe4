/*
 * Lists the available video zoom modes in a player control dialog and marks the mode stored in the
 * group values as current. Opening the dialog records a zoom analytics event with the current
 * mode's name and number. initView inflates one row per mode id, sets its title, and shows a
 * selected or unselected circle depending on whether the id equals the current mode. Tapping a row
 * swaps the circle images, puts the chosen mode in a bundle, and sends it as a private video-mode
 * event to the receiver keyed player_vm. The dialog then dismisses itself.
 */
package com.dravovio.ff.app.player.core.controller.dialog;

import by.kirich1409.viewbindingdelegate.internal.UtilsKt;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;

import com.dravovio.app.android.R;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel;
import com.dravovio.pl.base.dialog.BaseDialog;
import com.player.ui.databinding.DialogVideoZoomBinding;

import viewbinding.BindingDelegates;

import di.PlayerEvents;


import analytics.EventTracker;

import kotlin.reflect.KProperty;

import li.EventBundles;

import kotlin.TuplesKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class VideoModeDialog extends BaseControllerDialog {

  public static final /* synthetic */ KProperty<Object>[] $$delegatedProperties;

  static {
    KProperty<Object>[] kProperty = new KProperty[1];
    kProperty[0] = Reflection.property1(
        new PropertyReference1Impl(
            VideoModeDialog.class,
            "binding",
            "getBinding()Lcom/player/ui/databinding/DialogVideoZoomBinding;",
            0
        )
    );
    $$delegatedProperties = kProperty;
  }

  private final ViewBindingProperty bindingDelegate;
  private final int layoutId;
  /**
   * Points at the circle of the row that was current when the list was built, so a click can turn
   * it back to unselected. It is not updated on click, because the dialog dismisses right after.
   */
  private ImageView lastImageView;

  public VideoModeDialog(Context context) {
    super(context, null, 2, null);
    Intrinsics.checkNotNullParameter(context, "context");
    this.layoutId = R.layout.dialog_video_zoom;
    this.bindingDelegate = BindingDelegates.viewBinding(
        this,
        UtilsKt.emptyVbCallback(),
        new Function1<BaseDialog, DialogVideoZoomBinding>() {
          @Override
          public DialogVideoZoomBinding invoke(BaseDialog dialog) {
            return DialogVideoZoomBinding.bind(BindingDelegates.rootView(dialog));
          }
        }
    );
  }

  @Override
  public int getBackgroundColor() {
    // Alpha cc is 204 of 255, about 80% opaque, over a dark grey.
    return Color.parseColor("#cc292929");
  }

  @Override
  public DialogVideoZoomBinding getBinding() {
    return (DialogVideoZoomBinding) bindingDelegate.getValue(
        (BaseDialog) this, $$delegatedProperties[0]
    );
  }

  @Override
  public int getLayoutId() {
    return this.layoutId;
  }

  @Override
  public String getSubTag() {
    return "video_mode_dialog";
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    // Clearing first stops rows from being added twice if initView runs again on the same binding.
    getBinding().llVideoZoom.removeAllViews();
    Object obj = getGroupValue().get("video_mode");
    // The current mode must already be in the group values under video_mode. checkNotNull throws
    // if it is missing, and the cast requires a PlayerViewModel.VideoMode.
    Intrinsics.checkNotNull(obj);
    PlayerViewModel.VideoMode videoMode = (PlayerViewModel.VideoMode) obj;
    EventTracker.trackPlayAction(
        TuplesKt.to("type", "video"),
        TuplesKt.to("from", "video_play"),
        TuplesKt.to("act", "zoom_PU"),
        TuplesKt.to("item_name", videoMode.getName()),
        TuplesKt.to("state", String.valueOf(videoMode.getMode()))
    );
    // Rows follow the order of the id array. Every id needs an entry in the mode map, or the
    // checkNotNull below throws.
    int[] modeIds = PlayerViewModel.Companion.getVideoModeIds();
    int length = modeIds.length;
    int i = 0;
    while (i < length) {
      int modeId = modeIds[i];
      i++;
      View inflate = LayoutInflater.from(getContext())
          .inflate(R.layout.layout_video_zoom, getBinding().llVideoZoom, false);
      getBinding().llVideoZoom.addView(inflate);
      Object videoMode2 = PlayerViewModel.Companion.getVideoModes()
          .get(modeId);
      Intrinsics.checkNotNull(videoMode2);
      final PlayerViewModel.VideoMode videoMode3 = (PlayerViewModel.VideoMode) videoMode2;
      TextView textView = (TextView) inflate.findViewById(R.id.tvContent);
      SkinColorPrimaryImageView skinColorPrimaryImageView = (SkinColorPrimaryImageView) inflate.findViewById(
          R.id.ivSelect
      );
      skinColorPrimaryImageView.setAutoFilterLightColor(false);
      textView.setText(getContext().getString(videoMode3.getTitleRes()));
      // Rows are matched by comparing the current mode's number with the id. For example, if
      // getMode returns 2, only the row built for id 2 starts selected and is stored in
      // lastImageView.
      if (videoMode.getMode() == modeId) {
        this.lastImageView = skinColorPrimaryImageView;
        skinColorPrimaryImageView.setImageResource(R.drawable.ic_circle_selected_track);
      } else {
        skinColorPrimaryImageView.setImageResource(R.drawable.ic_circle_unselected_track);
      }
      skinColorPrimaryImageView.setSelected(
          videoMode.getMode() == modeId
      );
      // Each listener captures its own row's circle and mode, so the value sent is the tapped
      // row's mode and not the current one.
      inflate.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View it) {
          skinColorPrimaryImageView.setImageResource(R.drawable.ic_circle_selected_track);
          ImageView imageView2 = VideoModeDialog.this.lastImageView;
          if (imageView2 != null) {
            imageView2.setImageResource(R.drawable.ic_circle_unselected_track);
          }
          int videoModeEvent = PlayerEvents.EVENT_VIDEO_MODE;
          // The whole VideoMode object goes in under serializable_data, which requires VideoMode
          // to implement Serializable for putSerializable to accept it.
          Bundle newBundle = EventBundles.obtain();
          newBundle.putSerializable(
              "serializable_data",
              videoMode3
          );
          Unit unit = Unit.INSTANCE;
          // The event goes only to the receiver keyed player_vm, not to all receivers, and it is
          // sent before the dialog dismisses itself.
          VideoModeDialog.this.notifyReceiverPrivateEvent(
              "player_vm",
              videoModeEvent,
              newBundle
          );
          VideoModeDialog.this.dismiss();
        }
      }
      );
    }
  }
}
