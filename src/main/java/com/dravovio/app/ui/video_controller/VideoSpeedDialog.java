/*
 * Shows the playback-speed menu as a vertical list of the speeds from PlayerViewModel, colouring
 * the one equal to the group value "speed" and scrolling to it. Picking a speed logs a play
 * action. A speed of 1.0 is then applied at once, and any other speed goes through
 * NetDiskLogicHelper's limit check with a callback. Applying shows a toast and sends EVENT_SPEED
 * with the speed to the "player_vm" receiver. isLimitAdvFeature, set from the video info in
 * initView, drives both the lock badges and that check. The dialog fills the width in portrait and
 * the height in landscape.
 */
package com.dravovio.app.ui.video_controller;

import by.kirich1409.viewbindingdelegate.internal.UtilsKt;

import player.model.PlayerUiEntity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;
import app.common2.ToastUtils;

import app.isp.NetDiskLogicHelper;

import app.util.PLog;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;

import ci.PlayerStateGetter;

import viewbinding.BindingDelegates;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovio.app.android.R;
import com.dravovio.app.databinding.LayoutVideoSpeedBinding;
import com.dravovio.ff.app.player.core.controller.dialog.BaseMenuControllerDialog;
import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel;

import di.AssistPlay2;
import di.PlayerEvents;


import kotlin.reflect.KProperty;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import li.EventBundles;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import colors.ColorHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

@SuppressWarnings({"unchecked", "unused", "RedundantSuppression"})
public final class VideoSpeedDialog extends BaseMenuControllerDialog {

    private final int layoutId;
    // Set in initView before the adapter binds any row; SpeedAdapter reads it for the lock badge.
    private boolean isLimitAdvFeature;

    private final ViewBindingProperty bindingDelegate;

    public VideoSpeedDialog(Context context) {
        super(context, null, 2, null);
        Intrinsics.checkNotNullParameter(context, "context");
        layoutId = R.layout.layout_video_speed;
        bindingDelegate = BindingDelegates.viewBinding(this, UtilsKt.emptyVbCallback(), new SpeedBindingFactory());
    }

    @Override
    public LayoutVideoSpeedBinding getBinding() {
        return (LayoutVideoSpeedBinding) bindingDelegate.getValue(this, $$delegatedProperties[0]);
    }

    @Override
    public String getSubTag() {
        return "video_speed_dialog";
    }

    @Override
    public void initView(Bundle bundle) {
        PlayerStateGetter playerStateGetter = getPlayerStateGetter();
        // initView needs a player state getter and current video info; if either is null, it
        // throws here.
        Intrinsics.checkNotNull(playerStateGetter);
        PlayerUiEntity videoInfo = playerStateGetter.getVideoInfo();
        Intrinsics.checkNotNull(videoInfo);
        isLimitAdvFeature = NetDiskLogicHelper.INSTANCE.isShareOrSdirVisible(videoInfo);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Alias captured by the click listener and by SpeedChangeCallback.
        final VideoSpeedDialog dialog = this;
        getBinding().rv.setLayoutManager(manager);
        // Click positions index straight into this list, so its order must match the adapter data
        // set just below.
        List speedList = kotlin.collections.ArraysKt.toList(PlayerViewModel.Companion.getSpeeds());
        float currentSpeed = this.getGroupValue().getFloat("speed");
        RecyclerView recyclerView = getBinding().rv;
        BaseQuickAdapter adapter = new SpeedAdapter();
        adapter.setNewData(speedList);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Intrinsics.checkNotNullParameter(speedList, "$speedList");
            Intrinsics.checkNotNullParameter(dialog, "this$0");
            Intrinsics.checkNotNullParameter(videoInfo, "$videoInfo");
            float speed = ((Number)speedList.get(position)).floatValue();
            EventTracker.trackPlayAction(
                    TuplesKt.to("type", "video"),
                    TuplesKt.to("from", "video_play"),
                    TuplesKt.to("act", "speed_play"),
                    TuplesKt.to("state", String.valueOf(speed))
            );
            // Passed to the limit check as the continuation; it applies the speed only when
            // invoked with true, and false does nothing.
            final class SpeedChangeCallback extends Lambda implements Function1 {
                SpeedChangeCallback() {
                    super(1);
                }

                public final void notifySpeedChange(boolean isFree) {
                    if (isFree) {
                        String tipText = dialog.getContext().getString(R.string.slide_to_adjust_tips);
                        Intrinsics.checkNotNullExpressionValue(tipText, "context.getString(R.string.slide_to_adjust_tips)");
                        // Shows the speed as a percentage after the tip; for example, speed 1.5
                        // gives "150.0%" through float concatenation.
                        ToastUtils.showToast(tipText + " " + speed * 100 + "%", 0, 2, null);
                        BaseMenuControllerDialog controllerDialog = dialog;
                        int speedEventCode = PlayerEvents.EVENT_SPEED;
                        // The speed travels in the bundle under float_data.
                        Bundle eventBundle = EventBundles.obtain();
                        eventBundle.putFloat("float_data", speed);
                        controllerDialog.notifyReceiverPrivateEvent("player_vm", speedEventCode, eventBundle);
                    }
                }

                @Override
                public Object invoke(Object p1) {
                    this.notifySpeedChange((((Boolean)p1).booleanValue()));
                    return Unit.INSTANCE;
                }
            }
            Function1 callback = new SpeedChangeCallback();
            // Exact float comparison: only normal speed skips the limit check.
            boolean isFree = speed == 1.0F;
            if (!isFree) {
                NetDiskLogicHelper netDiskHelper = NetDiskLogicHelper.INSTANCE;
                Context context = dialog.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                AssistPlay2 assistPlay = dialog.requireAssistPlay();
                Object scopeResult;
                // getPlayerLifecycleScope may throw; the failure is logged and a main scope is
                // used instead (kotlin.Result's inline members are not callable from Java).
                try {
                    scopeResult = dialog.getPlayerLifecycleScope();
                } catch (Throwable e) {
                    PLog.error("playerLifecycleScope", e.toString());
                    // Falls back to a main scope when the player lifecycle scope is unavailable.
                    scopeResult = CoroutineScopeKt.MainScope();
                }
                // A false result means the helper did not take over, so the speed is applied here;
                // on true, only the callback handed to the helper can apply it.
                if (!netDiskHelper.onLimitAdvFeatureClick("speed", context, videoInfo, assistPlay, (CoroutineScope)scopeResult, callback)) {
                    callback.invoke(true);
                }
            } else {
                callback.invoke(true);
            }
            // The dialog is dismissed right after every click, even when the helper has not called
            // back yet.
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);
        // lastIndex is -1 when the current speed matches no listed value exactly.
        int lastIndex = speedList.indexOf(currentSpeed);
        manager.scrollToPosition(lastIndex);
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public int getHeight() {
        // -2 and -1 are the LayoutParams WRAP_CONTENT and MATCH_PARENT values: portrait wraps the
        // height and fills the width, and landscape does the reverse.
        return isPortrait() ? -2 : -1;
    }

    @Override
    public int getWidth() {
        return isPortrait() ? -1 : -2;
    }
    // Inner class, so each row reads the dialog's isLimitAdvFeature and group value when bound.
    public final class SpeedAdapter extends BaseQuickAdapter {

        public SpeedAdapter() {
            super(R.layout.item_video_speed);
            Intrinsics.checkNotNullParameter(VideoSpeedDialog.this, "this$0");
        }

        @SuppressLint("SetTextI18n")
        public void convert(BaseViewHolder helper, float item) {
            Intrinsics.checkNotNullParameter(helper, "helper");
            View ivLock = helper.getView(R.id.ivLock);
            Intrinsics.checkNotNullExpressionValue(ivLock, "ivLock");
            // The lock appears for every speed except exactly 1.0, and only while
            // isLimitAdvFeature is true.
            boolean isShow = !(item == 1.0F) && isLimitAdvFeature;
            ivLock.setVisibility(isShow ? View.VISIBLE : View.GONE);
            TextView tvSpeed = (TextView) helper.getView(R.id.tvSpeed);
            helper.setText(R.id.tvSpeed, item + "x");
            // The row equal to the group's speed is coloured colorPrimary; the others get -1,
            // which as an ARGB int is opaque white.
            boolean isSelect = VideoSpeedDialog.this.getGroupValue().getFloat("speed") == item;
            tvSpeed.setTextColor(isSelect ? ColorHelper.getColor(VideoSpeedDialog.this.getContext(), R.color.colorPrimary) : -1);
        }

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            // Unboxes the list element and forwards it to the float overload.
            convert(helper, ((Number) item).floatValue());
        }
    }
    // Sole property reference, for "binding", read by getBinding through bindingDelegate.
    public static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(VideoSpeedDialog.class, "binding", "getBinding()Lcom/dravovio/app/databinding/LayoutVideoSpeedBinding;", 0))};
}
